/*
 * Holds a Long id and an Integer database version number, each with a getter and setter; both are
 * boxed types, so either can be null, as happens when only the id constructor is used.
 */
package database;

public class ServerInfo {

    private Long id;
    private Integer databaseVersionNumber;

    public ServerInfo() {
    }

    public ServerInfo(Long id) {
        this.id = id;
    }

    public ServerInfo(Long id, Integer databaseVersionNumber) {
        this.id = id;
        this.databaseVersionNumber = databaseVersionNumber;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDatabaseVersionNumber() {
        return databaseVersionNumber;
    }

    public void setDatabaseVersionNumber(Integer databaseVersionNumber) {
        this.databaseVersionNumber = databaseVersionNumber;
    }
}

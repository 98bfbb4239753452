/*
 * Holds one stop's name; TestSupport.storeRoute builds one for each comma-separated stop of a
 * route.
 */
package database;

public class Locality {

    private String localityName;

    public Locality() {
    }

    public Locality(String localityName) {
        this.localityName = localityName;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }
}

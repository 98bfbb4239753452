/*
 * Holds one bus route as five string fields that BusRouteDao maps one-to-one onto the columns of
 * the BUS_ROUTE table, with routeId as the primary key. The DAO builds instances through the
 * five-argument constructor when it reads rows and updates them through the setters when it
 * refreshes one, so the constructor's argument order must match the column order the DAO reads.
 */
package database;

public class BusRoute {

    /**
     * Primary key, so insertOrReplace in BusRouteController overwrites any stored row with the
     * same value.
     */
    private String routeId;
    private String departureTimes;
    private String averageTimeInMin;
    private String localitiesDirection1;
    private String operator;

    public BusRoute(){

    }

    /**
     * Leaves every other field null, which the DAO stores as NULL columns.
     */
    public BusRoute(String routeId){
        this.routeId=routeId;
    }

    public BusRoute(String routeId, String departureTimes, String averageTimeInMin, String localitiesDirection1,
            String operator) {
        this.routeId = routeId;
        this.departureTimes = departureTimes;
        this.averageTimeInMin = averageTimeInMin;
        this.localitiesDirection1 = localitiesDirection1;
        this.operator = operator;
    }


    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getDepartureTimes() {
        return departureTimes;
    }

    public void setDepartureTimes(String departureTimes) {
        this.departureTimes = departureTimes;
    }

    public String getAverageTimeInMin() {
        return averageTimeInMin;
    }

    public void setAverageTimeInMin(String averageTimeInMin) {
        this.averageTimeInMin = averageTimeInMin;
    }

    public String getLocalitiesDirection1() {
        return localitiesDirection1;
    }

    public void setLocalitiesDirection1(String localitiesDirection1) {
        this.localitiesDirection1 = localitiesDirection1;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}

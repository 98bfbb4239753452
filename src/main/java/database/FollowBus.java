/*
 * Holds one followed route: a Long id, the route id, and the route stored as a JSON string, each
 * with a getter and setter.
 */
package database;

public class FollowBus {

    private Long id;
    private String routeId;
    private String jsonBusRoute;

    public FollowBus() {
    }

    public FollowBus(Long id) {
        this.id = id;
    }

    public FollowBus(Long id, String routeId, String jsonBusRoute) {
        this.id = id;
        this.routeId = routeId;
        this.jsonBusRoute = jsonBusRoute;
    }

    /**
     * Leaves id null, unlike the three-argument form.
     */
    public FollowBus( String routeId, String jsonBusRoute) {

        this.routeId = routeId;
        this.jsonBusRoute = jsonBusRoute;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getJsonBusRoute() {
        return jsonBusRoute;
    }

    public void setJsonBusRoute(String jsonBusRoute) {
        this.jsonBusRoute = jsonBusRoute;
    }
}

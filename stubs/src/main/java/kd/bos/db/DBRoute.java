package kd.bos.db;

/** Stand-in for the host platform: every route leads to the one database of DB. */
public class DBRoute {
    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}

/*
 * Runs a query on the database of the named route and returns each row as a map from column to
 * value.
 */
package kd.imc.rim.common.utils;

import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class DBUtils {
    public static List<Map<String, Object>> query(String route, String sql) {
        return DB.query(DBRoute.of(route), sql);
    }
}

/*
 * Writes each object with an SQL merge keyed on fid and gives a new object the table's largest id
 * plus one, where the platform generates ids itself; collection rows are deleted and inserted
 * again.
 */
package kd.bos.servicehelper.operation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Stand-in for the host platform: saves entity e into table t_e, a new object with id max + 1. A
 * collection property c replaces the object's rows of t_e_c; item property p_id is column p.
 */
public class SaveServiceHelper {
    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            String table = "t_" + object.getEntityName();
            if (object.get("id") == null) {
                object.set("id", DB.query(DBRoute.of(table), "select coalesce(max(fid), 0) + 1 id from " + table).get(0).get("ID"));
            }
            Map<String, Object> columns = new LinkedHashMap<>();
            object.getValues().forEach((key, value) -> {
                if (value instanceof DynamicObjectCollection items) {
                    DB.execute(DBRoute.of(table), "delete from " + table + "_" + key + " where fid = ?", object.get("id"));
                    for (DynamicObject item : items) {
                        Map<String, Object> itemColumns = new LinkedHashMap<>(Map.of("fid", object.get("id")));
                        item.getValues().forEach((property, itemValue) -> itemColumns.put(property.replaceAll("_id$", ""), itemValue));
                        write("insert into " + table + "_" + key, itemColumns, "");
                    }
                } else {
                    columns.put("f" + key, value);
                }
            });
            write("merge into " + table, columns, " key(fid)");
        }
    }

    private static void write(String into, Map<String, Object> columns, String key) {
        DB.execute(DBRoute.of(into), into + "(" + String.join(",", columns.keySet()) + ")" + key + " values("
            + String.join(",", Collections.nCopies(columns.size(), "?")) + ")", columns.values().toArray());
    }
}

/*
 * Fills objects from SQL rows by table and column naming, where the platform reads entity
 * metadata; every column is copied whatever fields lists, and fields only picks which collections
 * to load.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform: entity e is table t_e, property p column fp. A field that is no
 * column is a collection in table t_e_field, rows of parent id fid, column c as item property c_id.
 */
public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
        return load(entityName, fields, filters, null);
    }

    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters, String orderBy) {
        List<Object> params = new ArrayList<>();
        String sql = "select * from t_" + entityName + QFilter.where(filters, params)
            + (orderBy == null ? "" : " order by f" + orderBy);
        DBRoute route = DBRoute.of(entityName);
        List<DynamicObject> objects = new ArrayList<>();
        for (Map<String, Object> row : DB.query(route, sql, params.toArray())) {
            DynamicObject object = new DynamicObject(entityName);
            row.forEach((column, value) -> object.set(column.substring(1).toLowerCase(), value));
            for (String field : fields.split(",\\s*")) {
                if (!row.containsKey("F" + field.toUpperCase())) {
                    DynamicObjectCollection items = new DynamicObjectCollection(entityName + "_" + field);
                    for (Map<String, Object> itemRow : DB.query(route, "select * from t_" + entityName + "_" + field + " where fid = ?", row.get("FID"))) {
                        itemRow.remove("FID");
                        DynamicObject item = items.addNew();
                        itemRow.forEach((column, value) -> item.set(column.toLowerCase() + "_id", value));
                    }
                    object.set(field, items);
                }
            }
            objects.add(object);
        }
        return objects.toArray(new DynamicObject[0]);
    }
}

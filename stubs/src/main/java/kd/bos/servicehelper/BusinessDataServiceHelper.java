package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform: entity e is table t_e, property p is column fp; all columns are
 * loaded.
 */
public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
        return load(entityName, fields, filters, null);
    }

    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters, String orderBy) {
        List<Object> params = new ArrayList<>();
        String sql = "select * from t_" + entityName + QFilter.where(filters, params)
            + (orderBy == null ? "" : " order by f" + orderBy);
        List<DynamicObject> objects = new ArrayList<>();
        for (Map<String, Object> row : DB.query(DBRoute.of(entityName), sql, params.toArray())) {
            DynamicObject object = new DynamicObject(entityName);
            row.forEach((column, value) -> object.set(column.substring(1).toLowerCase(), value));
            objects.add(object);
        }
        return objects.toArray(new DynamicObject[0]);
    }
}

package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

/** Stand-in for the host platform: deletes the rows of table t_e that match. */
public class DeleteServiceHelper {
    public static void delete(String entityName, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        DB.execute(DBRoute.of(entityName), "delete from t_" + entityName + QFilter.where(filters, params), params.toArray());
    }
}

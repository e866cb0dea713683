/*
 * Returns the first object that a full load gives, or null when no row matches.
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Stand-in for the host platform: queries through BusinessDataServiceHelper. */
public class QueryServiceHelper {
    public static DynamicObject queryOne(String entityName, String fields, QFilter[] filters) {
        DynamicObject[] objects = BusinessDataServiceHelper.load(entityName, fields, filters);
        return objects.length == 0 ? null : objects[0];
    }
}

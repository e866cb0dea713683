/*
 * Finds an organisation's tax number by reading taxno from the bos_org row whose id matches; if no
 * row is found, the result is null.
 */
package kd.imc.rim.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class TenantUtils {
    public static String getTaxNoByOrgId(Long orgId) {
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "taxno", new QFilter[] {new QFilter("id", "=", orgId)});
        return org == null ? null : org.getString("taxno");
    }
}

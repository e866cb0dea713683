/*
 * Contract for a source that answers a JSON invoice query with a JSON result.
 */
package kd.imc.rim.common.invoice.deduction;

import com.alibaba.fastjson.JSONObject;

public interface DeductService {
    JSONObject queryInvoices(JSONObject param);
}

/*
 * Builds an invoice query request from a filter JSON and the org's tax number, then `doDown`
 * passes it to the `DeductService` that the subclass supplies for `orgId`. Callers must set
 * `orgId` before `downInvoice`, because it drives both the tax-number lookup and the service
 * lookup. The request carries the filter's date range both as `synccondition` and inside
 * `searchOpt`. Subclasses may override `doDown` to rewrite the request before it is sent.
 */
package kd.imc.rim.common.invoice.collector;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.Optional;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.imc.rim.common.constant.ResultContant;
import kd.imc.rim.common.invoice.deduction.DeductService;
import kd.imc.rim.common.utils.DateUtils;
import kd.imc.rim.common.utils.TenantUtils;

public abstract class InvoiceMainInfoDownService {
    protected AbstractFormPlugin plugin;
    protected Long orgId;

    public JSONObject downInvoice(JSONObject param) {
        String taxNo = TenantUtils.getTaxNoByOrgId(orgId);

        String invoiceType = param.getString("invoiceType");
        String manageStatus = param.getString("manageStatus");
        String invoiceStatus = param.getString("invoiceStatus");
        String deductFlag = param.getString("deductFlag");
        Date startDate = param.getDate("startDate");
        Date endDate = param.getDate("endDate");
        Date taxPeriod = param.getDate("taxPeriod");
        String invoiceCode = param.getString("invoiceCode");
        String invoiceNo = param.getString("invoiceNo");
        String startDateStr = DateUtils.format(startDate);
        String endDateStr = DateUtils.format(endDate);

        JSONObject paramJson = new JSONObject();
        paramJson.put("billType", param.getString("billType"));
        paramJson.put("taxNo", taxNo);
        // Sync type "04" is the default here; an overriding `doDown` may replace it.
        paramJson.put("synctype", "04");
        paramJson.put("versionNo", "");
        // Both dates are formatted first and joined as "start,end".
        paramJson.put("synccondition", startDateStr + "," + endDateStr);
        paramJson.put("currentOrgId", 0);
        JSONObject searchOpt = new JSONObject();
        searchOpt.put("startTime", startDateStr);
        searchOpt.put("endTime", endDateStr);
        // Missing number and code become empty strings rather than being left out.
        searchOpt.put("invoiceNo", Optional.ofNullable(invoiceNo).orElse(""));
        searchOpt.put("invoiceCode", Optional.ofNullable(invoiceCode).orElse(""));
        searchOpt.put("authenticateFlags", "");
        searchOpt.put("deductFlag", deductFlag);
        // The tax period is stored as a Date, not as text; a subclass can reformat it.
        if (taxPeriod != null) {
            searchOpt.put("taxPeriod", taxPeriod);
        }
        // "-1" means any type and is sent as an empty string, while a "-1" status below is simply
        // left out of `searchOpt`.
        if (!"-1".equals(invoiceType)) {
            searchOpt.put("invoiceType", invoiceType);
        } else {
            searchOpt.put("invoiceType", "");
        }
        if (!"-1".equals(invoiceStatus)) {
            searchOpt.put("invoiceStatus", invoiceStatus);
        }
        if (!"-1".equals(manageStatus)) {
            searchOpt.put("manageStatus", manageStatus);
        }
        paramJson.put("searchOpt", searchOpt);

        return doDown(paramJson);
    }

    /**
     * 初始化抵账方式
     */
    public abstract DeductService getDeductServiceImpl(Long orgId);

    /**
     * 进行下载
     */
    public JSONObject doDown(JSONObject paramJson) {
        DeductService deductService = getDeductServiceImpl(orgId);
        if (deductService == null) {
            // When no service is configured for the org, this returns result code "0002" with a
            // localized message instead of querying.
            return ResultContant.createJSONObject("0002", ResManager.loadKDString("税局接口配置错误", "InvoiceMainInfoDownService_0", "imc-rim-common"));
        }
        return deductService.queryInvoices(paramJson);
    }



}

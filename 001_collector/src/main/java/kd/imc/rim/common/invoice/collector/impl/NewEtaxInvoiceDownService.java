/*
 * Handles deduct service type "4" by reshaping the request that the base `downInvoice` built
 * according to `searchOpt.deductFlag`, then calling `queryInvoices`.
 */
package kd.imc.rim.common.invoice.collector.impl;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.imc.rim.common.constant.InputInvoiceTypeEnum;
import kd.imc.rim.common.constant.ResultContant;
import kd.imc.rim.common.invoice.collector.InvoiceMainInfoDownService;
import kd.imc.rim.common.invoice.deduction.DeductService;
import kd.imc.rim.common.invoice.deduction.DeductServiceFactory;
import kd.imc.rim.common.utils.DateUtils;

public class NewEtaxInvoiceDownService extends InvoiceMainInfoDownService{

    /**
     * The base class reads `orgId` for the tax number and the service lookup, so it is set here.
     */
    public NewEtaxInvoiceDownService(Long orgId) {
        this.orgId =orgId;
    }

    @Override
    public DeductService getDeductServiceImpl(Long orgId) {
        return DeductServiceFactory.newInstanceForDeduct("4", orgId);
    }

    @Override
    public JSONObject doDown(JSONObject paramJson) {
        DeductService deductService = getDeductServiceImpl(orgId);
        if (deductService == null) {
            return ResultContant.createJSONObject("0002", ResManager.loadKDString("税局接口配置错误", "InvoiceMainInfoDownService_0", "imc-rim-common"));
        }
        String billType = paramJson.getString("billType");
        JSONObject searchOpt = paramJson.getJSONObject("searchOpt");
        String deductFlag = searchOpt.getString("deductFlag");
        // The tax period is read before the branches because `clear()` below removes it from
        // `searchOpt`.
        Date taxPeriod = searchOpt.getDate("taxPeriod");
        // Flag "1" or "2" switches the query to a tax-period search with sync type "03", or "09"
        // for flag "2"; other flags fall through and send the request as the base built it.
        if ("1".equals(deductFlag) || "2".equals(deductFlag)) {
            //如果是勾选，取所属期
            paramJson.put("synctype", "03");
            // Dropping every filter leaves only the period, formatted as yyyyMM, and for bill type
            // "1" the customs invoice type.
            searchOpt.clear();
            if (taxPeriod != null) {
                searchOpt.put("taxPeriod", DateUtils.format(taxPeriod, "yyyyMM"));
            }
            if ("1".equals(billType)) {
                searchOpt.put("invoiceType", InputInvoiceTypeEnum.HGJKS.getAwsType());
            }

            if ("2".equals(deductFlag)) {
                paramJson.put("synctype", "09");
            }
        } else if ("0".equals(deductFlag)) {
            // Flag "0" keeps the date-range search but removes the period and sends
            // `authenticateFlags` "0".
            searchOpt.remove("taxPeriod");
            searchOpt.put("authenticateFlags", "0");
            //海关进口新接口调用按号码查询
            if ("1".equals(billType) || InputInvoiceTypeEnum.HGJKS.getAwsType().equals(searchOpt.getString("invoiceType"))) {
                // Customs declarations are searched by declaration number, so the entered invoice
                // number is copied into that field.
                searchOpt.put("customDeclarationNo", searchOpt.getString("invoiceNo"));
            }
        }
        return deductService.queryInvoices(paramJson);
    }
}

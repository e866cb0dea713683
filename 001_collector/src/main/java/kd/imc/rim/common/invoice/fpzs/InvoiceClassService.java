/*
 * A single shared instance creates invoice labels. Each call builds one new rim_invoice_class
 * record with the given name, number and creator, marks it as not default and saves it straight
 * away.
 */
package kd.imc.rim.common.invoice.fpzs;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 发票标签
 */
public class InvoiceClassService {
    private static final InvoiceClassService instance = new InvoiceClassService();

    public static InvoiceClassService getInstance() {
        return instance;
    }

    public void addInvoiceClass(String name, String number, Long creatorId) {
        DynamicObject invoiceClass = BusinessDataServiceHelper.newDynamicObject("rim_invoice_class");
        invoiceClass.set("name", name);
        invoiceClass.set("number", number);
        // A label made here is never a default one; isdefault is stored as the string "0", while
        // the chooser tests give the default label "1".
        invoiceClass.set("isdefault", "0");
        invoiceClass.set("creator", creatorId);
        SaveServiceHelper.save(new DynamicObject[] {invoiceClass});
    }
}

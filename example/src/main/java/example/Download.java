package example;

import com.alibaba.fastjson.JSON;

import kd.imc.rim.common.invoice.collector.impl.NewEtaxInvoiceDownService;

/**
 * Downloads invoice main information from the e-tax bureau. Arguments: ORG_ID PARAM_JSON.
 */
public class Download {
    public static void main(String[] args) {
        System.out.println(new NewEtaxInvoiceDownService(Long.valueOf(args[0])).downInvoice(JSON.parseObject(args[1])));
    }
}

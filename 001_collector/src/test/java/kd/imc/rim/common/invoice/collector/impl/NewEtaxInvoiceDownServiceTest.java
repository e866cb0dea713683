/*
 * Tests downloading customs documents through NewEtaxInvoiceDownService against a local EtaxServer
 * that serves three fixed records for tax number T1. Setup writes the records to a temp file,
 * starts the server on a free port, points etax.url at it and stores org 1 with tax number T1 in
 * t_bos_org. Each test then downloads as org 1 and compares the invoiceDate values it gets back.
 */
package kd.imc.rim.common.invoice.collector.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import etax.EtaxServer;

import java.nio.file.Files;
import java.nio.file.Path;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.imc.rim.common.invoice.deduction.DeductService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NewEtaxInvoiceDownServiceTest {
    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // One template serves all three records: the invoice number fills both invoiceNo and
        // customDeclarationNo through %2$s, while type 17 and the unchecked flags are fixed.
        String invoice = "{taxNo:'%s',invoiceNo:'%s',customDeclarationNo:'%2$s',invoiceDate:'%s',taxPeriod:'%s',invoiceType:'17',deductFlag:'0',authenticateFlags:'0'}";
        // There are two H1 records and one H2. The two H1 records differ only in date and tax
        // period, so only a date or period filter can tell them apart.
        Path file = Files.writeString(dir.resolve("invoices.json"), "[" + String.join(",", String.format(invoice, "T1", "H1", "2026-11-10", "202611"),
            String.format(invoice, "T1", "H2", "2026-11-30", "202611"), String.format(invoice, "T1", "H1", "2026-10-31", "202610")) + "]");
        // Port 0 lets the server pick a free port, and the port it actually bound is read back
        // into etax.url.
        System.setProperty("etax.url", "http://localhost:" + EtaxServer.start(0, file).getAddress().getPort() + "/");
        // merge instead of insert, so running the setup again does not clash with an existing row
        // for org 1.
        DB.execute(DBRoute.of("bos"), "merge into t_bos_org values(?, ?)", 1L, "T1");
    }

    /**
     * Runs one download for org 1, requires errcode 0000, and returns the invoiceDate of each row
     * in data, in the order received, as a list string.
     */
    static String found(String param) {
        JSONObject result = new NewEtaxInvoiceDownService(1L).downInvoice(JSON.parseObject(param));
        assertEquals("0000", result.getString("errcode"));
        return result.getJSONArray("data").stream().map(i -> ((JSONObject)i).getString("invoiceDate")).toList().toString();
    }

    @Test
    void customsDocumentByNumberInDateRange() {
        // Expects only the H1 record whose date lies inside the start and end range; the other H1
        // record and H2 must stay out.
        assertEquals("[2026-11-10]", found("{deductFlag:'0',billType:'1',invoiceNo:'H1',startDate:'2026-11-01',endDate:'2026-11-30',invoiceType:'-1',invoiceStatus:'-1',manageStatus:'-1'}"));
    }

    @Test
    void checkedInvoicesByTaxPeriod() {
        // With deductFlag 1, the expected result follows taxPeriod rather than the date range or
        // the invoice number H9: both records of that period come back, in file order.
        assertEquals("[2026-11-10, 2026-11-30]", found("{deductFlag:'1',billType:'1',taxPeriod:'2026-11-01',startDate:'2026-01-01',endDate:'2026-01-31',invoiceNo:'H9'}"));
    }

    @Test
    void noDeductServiceGivesConfigurationError() {
        // Overriding getDeductServiceImpl to return null simulates having no service; JSONObject
        // equality then requires exactly errcode 0002 and its description, with no other keys.
        NewEtaxInvoiceDownService service = new NewEtaxInvoiceDownService(1L) {
            @Override
            public DeductService getDeductServiceImpl(Long orgId) {
                return null;
            }
        };
        assertEquals(JSON.parseObject("{errcode:'0002',description:'税局接口配置错误'}"), service.downInvoice(new JSONObject()));
    }
}

/*
 * Drives the rim_invoice_class_chose label chooser through FormView on the H2 database. Before
 * each test, four labels are reset: one of user 7, one default, one of user 8, and one that
 * invoices 100 and 101 use. Each test opens the form as user 7 with custom params, works its
 * toolbar, OK button or close callback, and then checks the grid rows, selection, tips, returned
 * data and label tables.
 */
package kd.imc.rim.formplugin.collector;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.list.BillList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InvoiceClassChosePluginTest {
    FormView view;

    @BeforeEach
    void labels() {
        // Column order is id, number, name, isdefault, creator; label 4 is linked to both invoices
        // through t_rim_invoice_mul_class, and label 3 belongs to user 8.
        DB.execute(DBRoute.of("taxc"), "delete from t_rim_invoice_class; delete from t_rim_invoice_mul_class; merge into t_rim_invoice values(100), (101);"
            + "insert into t_rim_invoice_mul_class values(100, 4), (101, 4);"
            + "insert into t_rim_invoice_class values(1, 'a', 'Own', '0', 7), (2, 'b', 'Default', '1', 0), (3, 'c', 'Foreign', '0', 8), (4, 'd', 'Used', '0', 7)");
    }

    EntryGrid open(String customParams) throws Exception {
        // The form builds its rows while opening, so the user must be set first; the expected rows
        // are the labels of user 7 plus the default one.
        RequestContext.get().setUserId(7);
        view = FormView.open("rim_invoice_class_chose", JSON.parseObject(customParams));
        return (EntryGrid)view.getControl("entryentity");
    }

    /**
     * Lists the id of each grid row in order, as a list string.
     */
    String ids() {
        return view.getModel().getEntryEntity("entryentity").stream().map(row -> row.getString("id")).toList().toString();
    }

    static String query(String sql) {
        return DB.query(DBRoute.of("taxc"), sql).toString();
    }

    @Test
    void opensWithDefaultAndOwnLabelsSelectedAndLocked() throws Exception {
        // On opening, only row 2, which is label 4 passed in ids, is selected; the default label
        // in row 0 is not among the selected rows.
        assertArrayEquals(new int[] {2}, open("{ids:['4']}").getSelectRows());
        // Label 3 of user 8 is absent, and the default label comes first.
        assertEquals("[2, 1, 4]", ids());
        // Row 0 (default label 2) and row 2 (label 4, used by invoices) have number, name and
        // isdefault all disabled.
        for (String field : new String[] {"number", "name", "isdefault"}) {
            assertFalse(view.isEnable(0, field) || view.isEnable(2, field));
        }
    }

    @Test
    void addedLabelIsSavedAndReturnedWithSysIds() throws Exception {
        EntryGrid grid = open("{sysIds:['2']}");
        // add appends an empty row 3, which is then named Travel and selected together with row 1,
        // label 1.
        view.getControl("advcontoolbarap").itemClick("add");
        view.getModel().setValue("name", "Travel", 3);
        grid.selectRows(new int[] {1, 3}, 1);
        view.getControl("btnok").click();
        // The new label is saved with id 5, not default, and owned by the current user, 7.
        assertEquals("[{FNAME=Travel, FISDEFAULT=0, FCREATOR=7}]", query("select fname, fisdefault, fcreator from t_rim_invoice_class where fid = 5"));
        // The ids returned are the chosen labels 1 and 5 plus label 2 from sysIds, and OK also
        // closes the form.
        assertEquals("{choseIds=[1, 2, 5]}", view.returnData.toString());
        assertTrue(view.closed);
    }

    @Test
    void deleteKeepsDefaultAndUsedLabels() throws Exception {
        EntryGrid grid = open("{}");
        // Rows 0 and 1 hold default label 2 and own label 1; the default label blocks the whole
        // delete, so label 1 survives as well.
        grid.selectRows(new int[] {0, 1}, 0);
        view.getControl("advcontoolbarap").itemClick("del");
        // Row 2 is label 4, which is refused because invoices use it; the tip names the label.
        grid.selectRows(new int[] {2}, 2);
        view.getControl("advcontoolbarap").itemClick("del");
        assertEquals("[默认标签不能删除, 标签：【Used】 已被发票使用中，不允许删除]", view.tips.toString());
        assertEquals("[2, 1, 4]", ids());

        view.getControl("advcontoolbarap").itemClick("add");
        // The new unsaved row 3 and label 1 are then deleted together, which leaves labels 2 and
        // 4.
        grid.selectRows(new int[] {3, 1}, 3);
        view.getControl("advcontoolbarap").itemClick("del");
        assertEquals("[2, 4]", ids());
        // Label 1 is removed from the table, while label 3 of the other user is left untouched.
        assertEquals("[{FID=2}, {FID=3}, {FID=4}]", query("select fid from t_rim_invoice_class order by fid"));
    }

    @Test
    void okRewritesLabelsOfMainAndUncheckedInvoices() throws Exception {
        // mainIds gives invoice 100 as a string, and uncheckIds gives invoice 101 as a number.
        EntryGrid grid = open("{ids:['1'],sysIds:['2'],mainIds:['100'],uncheckIds:[101]}");
        view.getControl("advcontoolbarap").itemClick("add");
        grid.selectRows(new int[] {1, 3}, 1);
        view.getControl("btnok").click();
        // Both invoices now carry exactly labels 1 and 2: the chosen label 1 and label 2 from
        // sysIds, while their old link to label 4 is gone.
        assertEquals("[{FID=100, FBASEDATAID=1}, {FID=100, FBASEDATAID=2}, {FID=101, FBASEDATAID=1}, {FID=101, FBASEDATAID=2}]",
            query("select * from t_rim_invoice_mul_class order by 1, 2"));
        // The returned mainIds adds invoice 101 from uncheckIds after 100, each keeping the type
        // it was given.
        assertEquals("{\"mainIds\":[\"100\",101],\"uncheckIds\":[101]}", JSON.toJSONString(view.returnData));
    }

    @Test
    void closedChildClearsAndRefreshesBillList() throws Exception {
        open("{}");
        BillList billList = (BillList)view.getControl("billlistap");
        // Selects a bill list row, so the test can see the callback clear it.
        billList.selectRows(new int[] {0}, 0);
        view.closedCallBack();
        assertArrayEquals(new int[0], billList.getSelectRows());
        // One closed callback clears the selection and causes exactly one reload.
        assertEquals(1, billList.refreshCount);
    }
}

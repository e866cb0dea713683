/*
 * Lets a user pick invoice labels (rim_invoice_class records) from a grid, add or delete labels,
 * and then either hand the picked ids back to the calling form or write them onto invoices.
 * afterCreateNewData fills the grid and stores the indexes of preselected rows in the page cache,
 * and afterBindData reads them back to select those rows. The toolbar "add" item appends a row
 * with a generated number. The "del" item refuses default labels and labels in use, and removes
 * unused saved labels from the database inside checkUsed before it drops the grid rows. On OK,
 * unsaved rows are persisted first, the selected ids are resolved and sysIds are merged in, and
 * the result either replaces the mul_class entries of the invoices listed in mainIds/uncheckIds or
 * is returned as choseIds.
 */
package kd.imc.rim.formplugin.collector;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Sets;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.imc.rim.common.invoice.fpzs.InvoiceClassService;
import kd.imc.rim.common.utils.DBUtils;
import kd.imc.rim.common.utils.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.utils.Lists;

/**
 * 发票标签
 */
public class InvoiceClassChosePlugin extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject e) {
        // Toolbar items "add" and "del" are handled in itemClick, and the OK button is handled in
        // click.
        this.addItemClickListeners("advcontoolbarap");
        this.addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // The same custom parameters are read again in click and checkSysMulClass for mainIds,
        // uncheckIds and sysIds.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        this.initEntity(customParams);
    }

    @Override
    public void afterBindData(EventObject e) {

        // The selection is replayed here from the page cache because initEntity runs before the
        // grid is bound. The cache is only written when at least one row matched, so rows[0]
        // always exists. The key is removed so a later rebind does not reselect the rows.
        String selectedIdsStr = this.getView().getPageCache().get("selectedIds");
        if (StringUtils.isNotEmpty(selectedIdsStr)) {
            // The cached value is a JSON array of grid row indexes. For example, "[0,2]" becomes
            // rows {0, 2}, and the first index is passed as the second argument of selectRows.
            JSONArray selectRows = JSONArray.parseArray(selectedIdsStr);
            int[] rows = new int[selectRows.size()];
            for (int j = 0; j < selectRows.size(); j++) {
                rows[j] = (int)selectRows.get(j);
            }
            EntryGrid entryGrid = (EntryGrid)getView().getControl("entryentity");
            entryGrid.selectRows(rows, rows[0]);
            this.getView().getPageCache().remove("selectedIds");
        }
    }

    private void initEntity(Map<String, Object> customParams) {

        // The ids of labels to preselect may be absent, so the null check further down is needed
        // before contains is called.
        List<String> ids = (List<String>)customParams.get("ids");

        String userId = RequestContext.get().getUserId();
        // Shows system default labels plus the labels this user created; the user id string must
        // parse as a long or this throws.
        QFilter qFilter =
            new QFilter("isdefault", "=", "1").or(
                new QFilter("creator", "=", Long.parseLong(userId)));
        // Sorting isdefault descending puts the default labels at the top of the grid.
        DynamicObject[] invoiceClasses = BusinessDataServiceHelper.load("rim_invoice_class", "id,number,name,isdefault", new QFilter[] {qFilter}, "isdefault desc");
        // All rows are created in one batch first, so i is used as each record's row index while
        // the rows are filled.
        this.getModel().batchCreateNewEntryRow("entryentity", invoiceClasses.length);
        int i = 0;

        List<Integer> selectRows = Lists.newArrayList();
        for (DynamicObject obj : invoiceClasses) {
            String id = obj.getString("id");
            this.getModel().setValue("id", id, i);
            this.getModel().setValue("number", obj.getString("number"), i);
            this.getModel().setValue("name", obj.getString("name"), i);
            this.getModel().setValue("isdefault", obj.getString("isdefault"), i);
            if (StringUtils.isNotEmpty(id)) {
                // Rows that came from the database are read-only in these three columns, so saved
                // labels cannot be edited here; only new rows stay editable.
                this.getView().setEnable(Boolean.FALSE, i, new String[] {"number", "name", "isdefault"});
            }
            // Row indexes, not ids, are recorded because afterBindData selects rows by position.
            if (ids != null && ids.contains(id)) {
                selectRows.add(i);
            }

            i++;
        }

        if (selectRows.size() > 0) {
            this.getView().getPageCache().put("selectedIds", JSON.toJSONString(selectRows));
        }

    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String item = evt.getItemKey();
        if ("add".equals(item)) {
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            this.getModel().batchCreateNewEntryRow("entryentity", 1);

            // After the append, the count includes the new row, so the new row's index is count
            // minus one; with 3 rows the new row is index 3.
            int index = this.getModel().getEntryRowCount("entryentity");
            // The number is "class_", the current day as yyyyMMdd, an underscore and
            // UUID.getRandomNum(5); saveEntity later uses it to create the record, and click uses
            // it to look the id up.
            this.getModel().setValue("number", "class_" + today + "_" + UUID.getRandomNum(5), index - 1);
            EntryGrid entryGrid = (EntryGrid)getView().getControl("entryentity");
            entryGrid.focusCell(index - 1, "");
        } else if ("del".equals(item)) {
            EntryGrid list = (EntryGrid)this.getView().getControl("entryentity");

            int[] selectRows = list.getSelectRows();

            List<Integer> delRows = Lists.newArrayList();
            List<Integer> checkRows = Lists.newArrayList();
            List<String> ids = Lists.newArrayList();
            boolean hasDefault = false;
            // Each selected row goes into exactly one bucket: a default flag, unsaved rows that
            // can simply be dropped, or saved rows whose ids must be checked against invoices
            // first.
            for (int index : selectRows) {
                DynamicObject entryentity = this.getModel().getEntryRowEntity("entryentity", index);
                // 默认标签不能删除
                if ("1".equals(entryentity.getString("isdefault"))) {
                    hasDefault = true;
                } else {
                    String id = entryentity.getString("id");
                    // 新增的，还未保存的直接删除
                    if (StringUtils.isEmpty(id)) {
                        delRows.add(index);
                    }
                    // 已保存的，校验是否被发票使用过
                    else {
                        checkRows.add(index);
                        ids.add(id);
                    }
                }
            }
            // A single default label in the selection cancels the whole delete, including unsaved
            // rows.
            if (hasDefault) {
                this.getView().showTipNotification(
                    ResManager.loadKDString("默认标签不能删除", "InvoiceClassChosePlugin_1", "imc-rim-formplugin"));
                return;
            }

            // checkUsed has a side effect: when none of the ids are in use, it already deletes
            // those records from the database.
            List<String> usedList = checkUsed(ids);
            if (CollectionUtils.isNotEmpty(usedList)) {
                StringBuilder sb = new StringBuilder();
                for (String s : usedList) {
                    // Each used label name is wrapped in 【】, so labels A and B are reported as
                    // 【A】【B】.
                    sb.append("【").append(s).append("】");
                }

                this.getView().showTipNotification(String
                    .format(ResManager.loadKDString("标签：%1$s 已被发票使用中，不允许删除", "InvoiceClassChosePlugin_4", "imc-rim-formplugin"), sb));
                return;
            }

            // Saved rows get here only when checkUsed found no use and has already deleted them,
            // so the grid rows are now removed to match.
            delRows.addAll(checkRows);
            int[] rows = delRows.stream().mapToInt(Integer::intValue).toArray();

            this.getModel().deleteEntryRows("entryentity", rows);
            EntryGrid entryGrid = (EntryGrid)getView().getControl("entryentity");
            // An empty selection is passed so that no stale indexes stay selected after rows
            // shift.
            entryGrid.selectRows(new int[0], 0);
        }

    }

    private List<String> checkUsed(List<String> checkIds) {
        List<String> labelList = Lists.newArrayList();

        // Unsaved-only or empty selections skip both the query and the delete.
        if (checkIds == null || checkIds.size() == 0)
            return labelList;
        String ids = String.join(",", checkIds);
        // A class counts as used when its id appears as fbasedataid in the invoice-to-class link
        // table; the ids are joined with commas into the IN list.
        String sql =
            "select distinct a.fid, a.fname from t_rim_invoice_class a left join t_rim_invoice_mul_class b on a.fid = b.fbasedataid "
                + " where b.fbasedataid in (%s)";
        // The query runs against the "taxc" data source, and the result columns are read back
        // under the upper-case keys FID and FNAME.
        List<Map<String, Object>> result = DBUtils.query("taxc", String.format(sql, ids));
        if (CollectionUtils.isNotEmpty(result)) {
            for (Map<String, Object> c : result) {
                String fname = (String)c.get("FNAME");
                labelList.add(fname);

                String fid = String.valueOf(c.get("FID"));
                // This removes each used id from the caller's list, so the caller's ids list is
                // changed by this call.
                checkIds.remove(fid);
            }
        }
        // 删除未被使用的标签
        if (labelList.size() == 0) {
            long[] delIds = checkIds.stream().mapToLong(Long::parseLong).toArray();
            DeleteServiceHelper.delete("rim_invoice_class", new QFilter[] {new QFilter("id", "in", delIds)});
        }
        return labelList;
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control)evt.getSource()).getKey();
        if (StringUtils.equals("btnok", key)) {
            // New rows must be saved before the selection is read, because their ids are resolved
            // by number below.
            this.saveEntity();
            EntryGrid list = (EntryGrid)this.getView().getControl("entryentity");
            int[] selectRows = list.getSelectRows();
            Set<String> ids = Sets.newHashSet();
            if (selectRows.length > 0) {
                for (int selectRow : selectRows) {
                    DynamicObject entryentity = this.getModel().getEntryRowEntity("entryentity", selectRow);
                    String id = entryentity.getString("id");
                    // 新增的，还未保存的 前面已经保存一次了，理论上数据库能查到
                    if (StringUtils.isEmpty(id)) {
                        String number = entryentity.getString("number");
                        DynamicObject object = QueryServiceHelper.queryOne("rim_invoice_class", "id",
                                new QFilter[] {new QFilter("number", "=", number)});
                        if (object != null) {
                            id = object.getString("id");
                        }
                    }
                    if (StringUtils.isNotEmpty(id)) {
                        ids.add(id);
                    }
                }
            }
            // Adds every sysIds entry to the chosen set when the caller supplied them.
            checkSysMulClass(ids);//校验主副类标签 主类要手动打上副类标签
            Map<String, Object> returnMap = new HashMap<>();
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            JSONArray mainIds = (JSONArray)customParams.get("mainIds");
            JSONArray uncheckIds = (JSONArray)customParams.get("uncheckIds");
            // Invoices in uncheckIds are merged into mainIds, so they also get their labels
            // replaced; the merged array is the one returned under mainIds.
            if (mainIds != null && uncheckIds != null){
                mainIds.addAll(uncheckIds);
            }
            // Without any invoice ids the form only reports the chosen label ids and changes no
            // invoices.
            if (mainIds != null && mainIds.size() > 0){
                editInvoiceClass(mainIds, ids);
                returnMap.put("mainIds", mainIds);
                returnMap.put("uncheckIds", uncheckIds);
            }else {
                returnMap.put("choseIds", ids);
            }

            this.getView().returnDataToParent(returnMap);
            this.getView().close();
        }
    }

    /**
     * 主副类标签校验
     * @param ids 选中的标签id
     */
    private void checkSysMulClass(Set<String> ids) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        List<String> sysIds = (List<String>) customParams.get("sysIds");
        if (ids == null || sysIds == null){
            return;
        }
        // 如果选中的标签包含系统主副标签则不改变
        if (ids.containsAll(sysIds)){
            return;
        }
        ids.addAll(sysIds);
    }

    private void editInvoiceClass(JSONArray invoiceIds, Set<String> ids) {
        if (invoiceIds == null)
            return;
        // Each invoice id must parse as a long, and each label id in ids must parse too, when it
        // is written below.
        long[] invoicePks = invoiceIds.stream().mapToLong(m -> Long.parseLong(m.toString())).toArray();
        DynamicObject[] invoices = BusinessDataServiceHelper.load("rim_invoice",
            "id, mul_class",
            new QFilter[] {new QFilter("id", "in", invoicePks)});
        if (invoices != null) {
            for (DynamicObject invoice : invoices) {
                DynamicObjectCollection mul_class = invoice.getDynamicObjectCollection("mul_class");
                // Existing labels are cleared first, so each invoice ends up with exactly the
                // chosen set. For example, ids {101, 102} leaves two mul_class rows, and an empty
                // set removes all labels.
                mul_class.clear();
                for (String classid : ids) {
                    DynamicObject classInfo = mul_class.addNew();
                    classInfo.set("fbasedataid_id", Long.parseLong(classid));
                }
                // Each invoice is saved on its own, one save call per invoice.
                SaveServiceHelper.save(new DynamicObject[] {invoice});
            }
        }

    }

    private void saveEntity() {

        DynamicObjectCollection entryentity = this.getModel().getEntryEntity("entryentity");

        List<DynamicObject> saveList = Lists.newArrayList();
        for (DynamicObject obj : entryentity) {
            String id = obj.getString("id");
            // Only rows without an id are new; saved rows are never updated here.
            if (StringUtils.isEmpty(id)) {
                saveList.add(obj);
            }
        }
        if (CollectionUtils.isNotEmpty(saveList)) {
            for (DynamicObject obj : saveList) {
                String name = obj.getString("name");

                if (StringUtils.isEmpty(name)) {
                    continue;
                }
                // The current user is passed as creator, which lets initEntity show the label to
                // this user next time.
                InvoiceClassService.getInstance().addInvoiceClass(name,
                        obj.getString("number"), Long.valueOf(RequestContext.get().getCurrUserId()));
            }
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {

        // After a child form closes, the "billlistap" list control is cleared of its selection and
        // reloaded, so stale selected rows are not kept.
        BillList billlist = (BillList)this.getControl("billlistap");
        billlist.clearSelection();
        billlist.refresh();

    }

}

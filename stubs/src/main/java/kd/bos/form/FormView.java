package kd.bos.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Stand-in for the host platform: an open form, made by open from forms/FORM_ID.json on the classpath.
 */
public class FormView {
    private FormShowParameter formShowParameter;
    private final DataModel model = new DataModel();
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<DynamicObject, Set<String>> disabledCells = new HashMap<>();
    private AbstractFormPlugin plugin;
    public final List<String> tips = new ArrayList<>();
    public Object returnData;
    public boolean closed;

    public static FormView open(String formId, Map<String, Object> customParams) throws IOException, ReflectiveOperationException {
        JSONObject form = JSON.parseObject(FormView.class.getResourceAsStream("/forms/" + formId + ".json"), JSONObject.class);
        FormView view = new FormView();
        view.formShowParameter = new FormShowParameter(customParams);
        for (Map.Entry<String, Object> control : form.getJSONObject("controls").entrySet()) {
            view.controls.put(control.getKey(),
                (Control)Class.forName((String)control.getValue()).getConstructor(String.class).newInstance(control.getKey()));
        }
        view.plugin = (AbstractFormPlugin)Class.forName(form.getString("plugin")).getConstructor().newInstance();
        view.plugin.setView(view);
        EventObject e = new EventObject(view);
        view.plugin.registerListener(e);
        view.plugin.afterCreateNewData(e);
        view.plugin.afterBindData(e);
        return view;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public DataModel getModel() {
        return model;
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    public Control getControl(String key) {
        return controls.get(key);
    }

    public void setEnable(Boolean enable, int row, String... keys) {
        Set<String> cells = disabledCells.computeIfAbsent(model.getEntryRowEntity(null, row), o -> new HashSet<>());
        if (enable) {
            cells.removeAll(List.of(keys));
        } else {
            cells.addAll(List.of(keys));
        }
    }

    public boolean isEnable(int row, String key) {
        return !disabledCells.getOrDefault(model.getEntryRowEntity(null, row), Set.of()).contains(key);
    }

    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    public void close() {
        closed = true;
    }

    public void closedCallBack() {
        plugin.closedCallBack(new ClosedCallBackEvent(this));
    }
}

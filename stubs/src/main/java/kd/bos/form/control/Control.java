package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/** Stand-in for the host platform: a control; its clicks and item clicks reach the plugins that listen to it. */
public class Control {
    private final String key;
    private final List<AbstractFormPlugin> listeners = new ArrayList<>();

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addListener(AbstractFormPlugin plugin) {
        listeners.add(plugin);
    }

    public void click() {
        for (AbstractFormPlugin plugin : listeners) {
            plugin.click(new EventObject(this));
        }
    }

    public void itemClick(String itemKey) {
        for (AbstractFormPlugin plugin : listeners) {
            plugin.itemClick(new ItemClickEvent(this, itemKey));
        }
    }
}

package kd.bos.list;

import kd.bos.form.control.EntryGrid;

/** Stand-in for the host platform: a grid of bills that counts how often it was reloaded. */
public class BillList extends EntryGrid {
    public int refreshCount;

    public BillList(String key) {
        super(key);
    }

    public void clearSelection() {
        selectRows(new int[0], 0);
    }

    public void refresh() {
        refreshCount++;
    }
}

package kd.bos.form;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/** Stand-in for the host platform: the data of a form with one entry, its rows as DynamicObjects. */
public class DataModel {
    /**
     * Each entryKey argument is ignored here; on the platform the key picks the entry meant.
     */
    private final DynamicObjectCollection entry = new DynamicObjectCollection("entryentity");

    public void batchCreateNewEntryRow(String entryKey, int count) {
        for (int i = 0; i < count; i++) {
            entry.addNew();
        }
    }

    public void setValue(String key, Object value, int row) {
        entry.get(row).set(key, value);
    }

    public int getEntryRowCount(String entryKey) {
        return entry.size();
    }

    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return entry.get(row);
    }

    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return entry;
    }

    public void deleteEntryRows(String entryKey, int[] rows) {
        entry.removeAll(Arrays.stream(rows).mapToObj(entry::get).toList());
    }
}

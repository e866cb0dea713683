package kd.bos.dataentity.entity;

import java.util.ArrayList;

/** Stand-in for the host platform: the items of a collection property or of an entry. */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final String entityName;

    public DynamicObjectCollection(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject addNew() {
        DynamicObject item = new DynamicObject(entityName);
        add(item);
        return item;
    }
}

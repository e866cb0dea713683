package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform: a condition on property p, column fp. "in" takes an array.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public static String where(QFilter[] filters, List<Object> params) {
        List<String> conditions = new ArrayList<>();
        for (QFilter filter : filters) {
            conditions.add(filter.toSql(params));
        }
        return conditions.isEmpty() ? "" : " where " + String.join(" and ", conditions);
    }

    private String toSql(List<Object> params) {
        String sql = "f" + property + " " + cp + " ?";
        if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                params.add(Array.get(value, i));
            }
            sql = "f" + property + " " + cp + " (" + String.join(",", Collections.nCopies(length, "?")) + ")";
        } else {
            params.add(value);
        }
        for (QFilter filter : ors) {
            sql += " or " + filter.toSql(params);
        }
        return "(" + sql + ")";
    }
}

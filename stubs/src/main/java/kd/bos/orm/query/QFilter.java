package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Stand-in for the host platform: a condition on property p, column fp. "in" takes an array. */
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
        return " where " + Arrays.stream(filters).map(filter -> filter.toSql(params)).collect(Collectors.joining(" and "));
    }

    private String toSql(List<Object> params) {
        String marks = "?";
        if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                params.add(Array.get(value, i));
            }
            marks = "(" + String.join(",", Collections.nCopies(length, "?")) + ")";
        } else {
            params.add(value);
        }
        String sql = "f" + property + " " + cp + " " + marks;
        for (QFilter filter : ors) {
            sql += " or " + filter.toSql(params);
        }
        return "(" + sql + ")";
    }
}

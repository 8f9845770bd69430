package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.orm.EntityTable;

/**
 * Stand-in for the host platform's query filter: "property compare value", with or-ed filters,
 * turned into SQL with parameters (the column of a property is "F" + its name).
 */
public class QFilter {

    private final String property;
    private final String compareType;
    private final Object value;
    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String compareType, Object value) {
        this.property = property;
        this.compareType = compareType;
        this.value = value;
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public String toSql(List<Object> params) {
        String column = EntityTable.column(property);
        String sql;
        if ("in".equalsIgnoreCase(compareType)) {
            Collection<?> values = (Collection<?>) value;
            params.addAll(values);
            // An empty collection adds no parameters and gives "1=0", which matches no row.
            sql = values.isEmpty() ? "1=0" : column + " in (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")";
        } else {
            params.add(value);
            sql = column + " " + compareType + " ?";
        }
        StringBuilder text = new StringBuilder("(").append(sql);
        for (QFilter or : ors) {
            // Or-ed filters append their parameters after this filter's, in the same order as
            // their "?" marks.
            text.append(" or ").append(or.toSql(params));
        }
        return text.append(")").toString();
    }
}

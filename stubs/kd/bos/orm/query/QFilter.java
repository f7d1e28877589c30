// Stand-in for the platform's query filter: conditions joined by AND, as SQL with JDBC parameters.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

public class QFilter {
    private final StringJoiner sql = new StringJoiner(" AND ");
    private final List<Object> params = new ArrayList<>();

    public QFilter(String property, String cp, Object value) { and(property, cp, value); }

    public QFilter and(String property, String cp, Object value) {
        if (value instanceof Collection<?> values) {
            sql.add('"' + property + "\" " + cp + " (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")");
            params.addAll(values);
        } else {
            sql.add('"' + property + "\" " + cp + " ?");
            params.add(value);
        }
        return this;
    }

    public QFilter[] toArray() { return new QFilter[]{this}; }

    public String toSql(List<Object> params) {
        params.addAll(this.params);
        return sql.toString();
    }
}

// Stand-in for the platform's in-memory data set, with its join and group-by.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class DataSet {
    final List<String> names;
    final List<Object[]> rows;
    private int next;

    public DataSet(List<String> names, List<Object[]> rows) {
        this.names = names;
        this.rows = rows;
    }

    Object get(Object[] row, String field) { return row[names.indexOf(field)]; }

    public boolean hasNext() { return next < rows.size(); }

    public Row next() { return new Row(this, rows.get(next++)); }

    /**
     * Does nothing in this stub, unlike the platform's data set, whose close releases the
     * resources it holds.
     */
    public void close() {}

    public DataSet copy() { return new DataSet(names, rows); }

    public Join join(DataSet right) { return join(right, JoinType.INNER); }

    public Join join(DataSet right, JoinType joinType) { return new Join(this, right, joinType); }

    public GroupBy groupBy(String[] groupFields) { return new GroupBy(this, groupFields); }

    public static class Join {
        private final DataSet left, right;
        private final JoinType joinType;
        private final List<String[]> ons = new ArrayList<>();
        private String[] leftFields, rightFields;

        Join(DataSet left, DataSet right, JoinType joinType) {
            this.left = left;
            this.right = right;
            this.joinType = joinType;
        }

        public Join on(String leftField, String rightField) {
            ons.add(new String[]{leftField, rightField});
            return this;
        }

        public Join select(String[] leftFields, String[] rightFields) {
            this.leftFields = leftFields;
            this.rightFields = rightFields;
            return this;
        }

        public DataSet finish() {
            List<Object[]> out = new ArrayList<>();
            for (Object[] l : left.rows) {
                List<Object[]> matches = right.rows.stream().filter(r -> ons.stream().allMatch(on -> left.get(l, on[0]) != null && left.get(l, on[0]).equals(right.get(r, on[1])))).toList();
                if (matches.isEmpty() && joinType == JoinType.LEFT) {
                    matches = List.<Object[]>of(new Object[right.names.size()]);
                }
                for (Object[] r : matches) {
                    out.add(Stream.concat(Arrays.stream(leftFields).map(f -> left.get(l, f)), Arrays.stream(rightFields).map(f -> right.get(r, f))).toArray());
                }
            }
            return new DataSet(Stream.concat(Arrays.stream(leftFields), Arrays.stream(rightFields)).toList(), out);
        }
    }

    public static class GroupBy {
        private final DataSet source;
        private final String[] groupFields;
        private final List<String[]> sums = new ArrayList<>();

        GroupBy(DataSet source, String[] groupFields) {
            this.source = source;
            this.groupFields = groupFields;
        }

        public GroupBy sum(String field, String alias) {
            sums.add(new String[]{field, alias});
            return this;
        }

        public DataSet finish() {
            int n = groupFields.length;
            Map<List<Object>, Object[]> groups = new LinkedHashMap<>();
            for (Object[] row : source.rows) {
                List<Object> key = Arrays.stream(groupFields).map(f -> source.get(row, f)).toList();
                Object[] group = groups.computeIfAbsent(key, k -> Arrays.copyOf(k.toArray(), n + sums.size()));
                for (int i = 0; i < sums.size(); i++) {
                    BigDecimal value = (BigDecimal) source.get(row, sums.get(i)[0]);
                    if (value != null) {
                        group[n + i] = group[n + i] == null ? value : ((BigDecimal) group[n + i]).add(value);
                    }
                }
            }
            return new DataSet(Stream.concat(Arrays.stream(groupFields), sums.stream().map(s -> s[1])).toList(), new ArrayList<>(groups.values()));
        }
    }
}

// Stand-in for the platform's in-memory data set builder.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

public class DataSetBuilder {
    private final List<String> names;
    private final List<Object[]> rows = new ArrayList<>();

    DataSetBuilder(List<String> names) { this.names = names; }

    public void append(Object[] row) { rows.add(row); }

    public DataSet build() { return new DataSet(names, rows); }
}

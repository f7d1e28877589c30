// Stand-in for the platform's data set row.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Objects;

public class Row {
    private final DataSet dataSet;
    private final Object[] values;

    Row(DataSet dataSet, Object[] values) {
        this.dataSet = dataSet;
        this.values = values;
    }

    public String getString(String field) { return Objects.toString(dataSet.get(values, field), null); }

    public BigDecimal getBigDecimal(String field) { return (BigDecimal) dataSet.get(values, field); }

    public Date getDate(String field) { return (Date) dataSet.get(values, field); }
}

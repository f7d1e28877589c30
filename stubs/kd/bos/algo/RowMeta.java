// Stand-in for the platform's data set row description.
package kd.bos.algo;

import java.util.Arrays;
import java.util.List;

public class RowMeta {
    final List<String> names;

    public RowMeta(Field[] fields) { names = Arrays.stream(fields).map(f -> f.name).toList(); }
}

// Stand-in for the platform's data set field.
package kd.bos.algo;

public class Field {
    final String name;

    public Field(String name, DataType dataType) { this.name = name; }
}

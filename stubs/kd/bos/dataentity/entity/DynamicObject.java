// Stand-in for the platform's entity object: one row read from the stand-in database.
package kd.bos.dataentity.entity;

import kd.bos.algo.Row;

public class DynamicObject {
    private final Row row;

    public DynamicObject(Row row) { this.row = row; }

    public String getString(String property) { return row.getString(property); }
}

/*
 * Stand-in for a Realm row (the Realm version the code was made with is not served): one row of a
 * Table, read and written by column index.
 */
package io.realm.internal;

import java.util.Date;

public class Row {

    private final Table table;
    private final Object[] values;

    Row(Table table, Object[] values) {
        this.table = table;
        this.values = values;
    }

    public Table getTable() {
        return table;
    }

    /**
     * The row's place in its table now; rows after a removed one move up.
     */
    public long getIndex() {
        for (int i = 0; i < table.rows.size(); i++) {
            if (table.rows.get(i) == values) {
                return i;
            }
        }
        return -1;
    }

    public Object getValue(long column) {
        return values[(int) column];
    }

    public Date getDate(long column) {
        return (Date) values[(int) column];
    }

    public void setDate(long column, Date value) {
        values[(int) column] = value;
    }

    public long getLong(long column) {
        return (Long) values[(int) column];
    }

    /**
     * No type check here; real Realm rejects a value of the wrong column type.
     */
    public void setLong(long column, long value) {
        values[(int) column] = value;
    }

    public String getString(long column) {
        return (String) values[(int) column];
    }

    public void setString(long column, String value) {
        values[(int) column] = value;
    }
}

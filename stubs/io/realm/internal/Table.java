/*
 * Stand-in for a Realm table (the Realm version the code was made with is not served): named,
 * typed columns and rows of values, kept in memory and written out by Realm.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class Table {

    private final String name;
    final List<String> columnNames = new ArrayList<String>();
    final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
    final List<Object[]> rows = new ArrayList<Object[]>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String columnName) {
        columnNames.add(columnName);
        columnTypes.add(type);
        return columnNames.size() - 1;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long index) {
        return columnNames.get((int) index);
    }

    public ColumnType getColumnType(long index) {
        return columnTypes.get((int) index);
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public long size() {
        return rows.size();
    }

    public Row addEmptyRow() {
        Object[] values = new Object[columnNames.size()];
        for (int i = 0; i < values.length; i++) {
            // Strings and dates start as null here; real Realm gives them an empty string and a
            // zero date.
            values[i] = columnTypes.get(i) == ColumnType.INTEGER ? (Object) 0L : null;
        }
        rows.add(values);
        return new Row(this, values);
    }

    public Row getRow(long index) {
        return new Row(this, rows.get((int) index));
    }

    public void remove(Row row) {
        rows.remove((int) row.getIndex());
    }
}

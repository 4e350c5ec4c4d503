/*
 * Stand-in for Realm's ImplicitTransaction (the Realm version the code was made with is not
 * served): the set of tables of one Realm file, read from and written to that file.
 */
package io.realm.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImplicitTransaction {

    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * Gives the named table, making an empty one when there is none.
     */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    /**
     * Reads only the format writeTo makes, not Realm's own file format.
     */
    public void readFrom(File file) throws IOException {
        tables.clear();
        if (!file.exists()) {
            return;
        }
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            int tableCount = in.readInt();
            for (int t = 0; t < tableCount; t++) {
                Table table = getTable(in.readUTF());
                int columns = in.readInt();
                for (int c = 0; c < columns; c++) {
                    table.addColumn(ColumnType.valueOf(in.readUTF()), in.readUTF());
                }
                int rows = in.readInt();
                for (int r = 0; r < rows; r++) {
                    Row row = table.addEmptyRow();
                    for (int c = 0; c < columns; c++) {
                        if (!in.readBoolean()) {
                            continue;
                        }
                        switch (table.getColumnType(c)) {
                            case INTEGER:
                                row.setLong(c, in.readLong());
                                break;
                            case STRING:
                                row.setString(c, in.readUTF());
                                break;
                            case DATE:
                                row.setDate(c, new Date(in.readLong()));
                                break;
                        }
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    public void writeTo(File file) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(tables.size());
            for (Table table : tables.values()) {
                out.writeUTF(table.getName());
                out.writeInt((int) table.getColumnCount());
                for (int c = 0; c < table.getColumnCount(); c++) {
                    out.writeUTF(table.getColumnType(c).name());
                    out.writeUTF(table.getColumnName(c));
                }
                out.writeInt((int) table.size());
                for (Object[] values : table.rows) {
                    for (int c = 0; c < values.length; c++) {
                        out.writeBoolean(values[c] != null);
                        if (values[c] instanceof Long) {
                            out.writeLong((Long) values[c]);
                        } else if (values[c] instanceof String) {
                            out.writeUTF((String) values[c]);
                        } else if (values[c] instanceof Date) {
                            out.writeLong(((Date) values[c]).getTime());
                        }
                    }
                }
            }
        } finally {
            out.close();
        }
    }
}

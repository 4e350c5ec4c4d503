/*
 * Maps HistoryEvent fields onto a row of the class_HistoryEvent table. Each accessor first calls
 * realm.checkIfValid, then reads or writes the row column whose index comes from
 * Realm.columnIndices under the keys "HistoryEvent" and the field name. The static initTable and
 * validateTable create the three-column table or check an existing one. Equality and hashing
 * depend on row identity (realm path, table name, row index), not on field values.
 */
package io.realm;

import com.raldalix.tockle.historian.HistoryEvent;

import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryEventRealmProxy extends HistoryEvent {
    public Date getTimestamp() {
        realm.checkIfValid();
        return (java.util.Date)row.getDate(Realm.columnIndices.get("HistoryEvent").get("timestamp"));
    }

    public void setTimestamp(Date value) {
        realm.checkIfValid();
        row.setDate(Realm.columnIndices.get("HistoryEvent").get("timestamp"), value);
    }

    public int getEventType() {
        realm.checkIfValid();
        // The column is stored as a long and narrowed to int here. Values written through
        // setEventType fit in an int.
        return (int)row.getLong(Realm.columnIndices.get("HistoryEvent").get("eventType"));
    }

    public void setEventType(int value) {
        realm.checkIfValid();
        row.setLong(Realm.columnIndices.get("HistoryEvent").get("eventType"), (long) value);
    }

    public String getData() {
        realm.checkIfValid();
        return (java.lang.String)row.getString(Realm.columnIndices.get("HistoryEvent").get("data"));
    }

    public void setData(String value) {
        realm.checkIfValid();
        row.setString(Realm.columnIndices.get("HistoryEvent").get("data"), value);
    }

    /**
     * Adds the columns only when the table does not exist yet. An existing table is returned
     * unchanged, so validateTable is what checks its layout.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if(!transaction.hasTable("class_HistoryEvent")) {
            Table table = transaction.getTable("class_HistoryEvent");
            table.addColumn(ColumnType.DATE, "timestamp");
            table.addColumn(ColumnType.INTEGER, "eventType");
            table.addColumn(ColumnType.STRING, "data");
            return table;
        }
        return transaction.getTable("class_HistoryEvent");
    }

    public static void validateTable(ImplicitTransaction transaction) {
        // If the table is absent, nothing is checked and no exception is thrown.
        if(transaction.hasTable("class_HistoryEvent")) {
            Table table = transaction.getTable("class_HistoryEvent");
            // Requires exactly three columns. Because the names go into a map afterwards, column
            // order does not matter, only each name and its type.
            if(table.getColumnCount() != 3) {
                throw new IllegalStateException("Column count does not match");
            }
            Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
            for(long i = 0; i < 3; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            if (!columnTypes.containsKey("timestamp")) {
                throw new IllegalStateException("Missing column 'timestamp'");
            }
            if (columnTypes.get("timestamp") != ColumnType.DATE) {
                throw new IllegalStateException("Invalid type 'Date' for column 'timestamp'");
            }
            if (!columnTypes.containsKey("eventType")) {
                throw new IllegalStateException("Missing column 'eventType'");
            }
            if (columnTypes.get("eventType") != ColumnType.INTEGER) {
                throw new IllegalStateException("Invalid type 'int' for column 'eventType'");
            }
            if (!columnTypes.containsKey("data")) {
                throw new IllegalStateException("Missing column 'data'");
            }
            if (columnTypes.get("data") != ColumnType.STRING) {
                throw new IllegalStateException("Invalid type 'String' for column 'data'");
            }
        }
    }

    public static List<String> getFieldNames() {
        // Same names and order as the columns created in initTable.
        return Arrays.asList("timestamp", "eventType", "data");
    }

    @Override
    public String toString() {
        // Calls the getters, so it goes through realm.checkIfValid and reads live row values.
        return "HistoryEvent = [" +
                "{timestamp:" + getTimestamp() +
                "},{eventType:" + getEventType() +
                "},{data:" + getData() +
                "}]";
    }

    @Override
    public int hashCode() {
        // Standard 17/31 combination. For example, row index 5 contributes 5, because the upper 32
        // bits are zero and the XOR fold leaves the low bits as they are.
        int result = 17;
        String realmName = realm.getPath();
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        String tableName = row.getTable().getName();
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        long rowIndex = row.getIndex();
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal only if they point at the same row (same realm path, same table,
        // same row index), which matches hashCode. Two rows holding identical data are not equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HistoryEventRealmProxy aHistoryEvent = (HistoryEventRealmProxy)o;

        String realmName = realm.getPath();
        String otherRealmName = aHistoryEvent.realm.getPath();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aHistoryEvent.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aHistoryEvent.row.getIndex()) return false;

        return true;
    }

}

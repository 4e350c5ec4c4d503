/*
 * Stand-in for RealmQuery (the Realm version the code was made with is not served): equality
 * conditions on a table's columns, all of which a row must meet.
 */
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<Long> columns = new ArrayList<Long>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm realm, Class<E> clazz, Table table) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = table;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return condition(field, value);
    }

    public RealmQuery<E> equalTo(String field, int value) {
        // Against a non-integer column this never matches; real Realm throws on the type mismatch.
        return condition(field, (long) value);
    }

    private RealmQuery<E> condition(String field, Object value) {
        long column = table.getColumnIndex(field);
        if (column < 0) {
            throw new IllegalArgumentException("Field '" + field + "' does not exist.");
        }
        columns.add(column);
        values.add(value);
        return this;
    }

    /**
     * A one-time snapshot; real RealmResults stay live with table changes.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<E>();
        for (long i = 0; i < table.size(); i++) {
            Row row = table.getRow(i);
            boolean match = true;
            for (int c = 0; c < columns.size(); c++) {
                Object value = row.getValue(columns.get(c));
                if (value == null ? values.get(c) != null : !value.equals(values.get(c))) {
                    match = false;
                }
            }
            if (match) {
                found.add(realm.bind(clazz, row));
            }
        }
        return new RealmResults<E>(realm, found);
    }
}

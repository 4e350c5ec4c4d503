/*
 * Stand-in for Realm (the Realm version the code was made with is not served). One file in the
 * app's files folder holds every table; each commit writes it. createObject gives the generated
 * proxy (io.realm.<Class>RealmProxy) bound to a new row of the table its initTable makes.
 */
package io.realm;

import android.content.Context;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    /**
     * Column indices by class name, then field name; the generated proxies read them.
     */
    public static final Map<String, Map<String, Long>> columnIndices = new HashMap<String, Map<String, Long>>();

    private final File file;
    private final ImplicitTransaction transaction = new ImplicitTransaction();
    private boolean closed;
    private boolean inTransaction;

    private Realm(File file) {
        this.file = file;
        try {
            transaction.readFrom(file);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    public static Realm getInstance(Context context) {
        // Each call makes a new instance that reads the file once, so instances do not see each
        // other's commits and a later commit overwrites an earlier one; real Realm instances of
        // one file share their data.
        return new Realm(new File(context.getFilesDir(), "default.realm"));
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * Only closing is checked here; real Realm also throws when called from a thread other than
     * its own.
     */
    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public void beginTransaction() {
        checkIfValid();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        try {
            transaction.writeTo(file);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        inTransaction = false;
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public void close() {
        closed = true;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        checkInTransaction();
        Table table = table(clazz);
        return bind(clazz, table.addEmptyRow());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz, table(clazz));
    }

    /**
     * The table of a class, made by its proxy's initTable, with the proxy's columns indexed.
     */
    private Table table(Class<? extends RealmObject> clazz) {
        try {
            Class<?> proxy = proxyClass(clazz);
            Table table = (Table) proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, transaction);
            proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, transaction);
            Map<String, Long> indices = new HashMap<String, Long>();
            for (Object field : (List<?>) proxy.getMethod("getFieldNames").invoke(null)) {
                indices.put((String) field, table.getColumnIndex((String) field));
            }
            columnIndices.put(clazz.getSimpleName(), indices);
            return table;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No Realm proxy for " + clazz.getName(), e);
        }
    }

    <E extends RealmObject> E bind(Class<E> clazz, Row row) {
        try {
            @SuppressWarnings("unchecked")
            E object = (E) proxyClass(clazz).getDeclaredConstructor().newInstance();
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No Realm proxy for " + clazz.getName(), e);
        }
    }

    private static Class<?> proxyClass(Class<?> clazz) throws ClassNotFoundException {
        return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
    }
}

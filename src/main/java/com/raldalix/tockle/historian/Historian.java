/*
 * Writes, renames and deletes HistoryEvent rows in the app's Realm. Every method opens its own
 * Realm instance, runs a single transaction and closes the instance, all while holding the static
 * lock. No Realm instance outlives a call, and calls from any Historian instance run one at a
 * time.
 */
package com.raldalix.tockle.historian;

import android.content.Context;

import io.realm.Realm;

/**
 * Keeps the history entries in the app's Realm. One lock for all instances, since the
 * notification thread records too.
 */
public class Historian {

    private static final Object lock = new Object();

    private Context context;

    public Historian(Context context) {
        this.context = context;
    }

    /**
     * The event passed in is never stored itself. createObject makes a new managed row and the
     * three fields are copied into it, so changing the argument later does not touch the store.
     */
    public void addEvent(HistoryEvent event) {
        synchronized (lock) {
            Realm realm = Realm.getInstance(context);
            realm.beginTransaction();
            HistoryEvent stored = realm.createObject(HistoryEvent.class);
            stored.setTimestamp(event.getTimestamp());
            stored.setEventType(event.getEventType());
            stored.setData(event.getData());
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * Carries the entries of a renamed set or profile to its new data.
     */
    public void changeData(int eventType, String oldData, String newData) {
        synchronized (lock) {
            Realm realm = Realm.getInstance(context);
            realm.beginTransaction();
            // A row changes only if both the type and the data match. For example, renaming set
            // "Evening" to "Late Night" under type 0 rewrites type-0 rows holding "Evening" and
            // leaves rows of other types with that text alone.
            for (HistoryEvent event : realm.where(HistoryEvent.class)
                    .equalTo("eventType", eventType).equalTo("data", oldData).findAll()) {
                event.setData(newData);
            }
            realm.commitTransaction();
            realm.close();
        }
    }

    public void clear(int eventType, String data) {
        synchronized (lock) {
            Realm realm = Realm.getInstance(context);
            realm.beginTransaction();
            // This clear deletes the matching rows from the Realm. With no matches nothing is
            // removed, and the commit still runs.
            realm.where(HistoryEvent.class).equalTo("eventType", eventType).equalTo("data", data)
                    .findAll().clear();
            realm.commitTransaction();
            realm.close();
        }
    }
}

/*
 * Stand-in for RealmResults (the Realm version the code was made with is not served): the objects
 * a query found; clear() deletes their rows.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    @Override
    public void clear() {
        realm.checkInTransaction();
        for (E object : objects) {
            object.row.getTable().remove(object.row);
        }
        objects.clear();
    }
}

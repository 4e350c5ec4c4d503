/*
 * Stand-in for RealmObject (the Realm version the code was made with is not served): a managed
 * object is a generated proxy bound to its Realm and its table row.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Realm realm;
    protected Row row;
}

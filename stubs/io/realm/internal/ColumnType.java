/*
 * Stand-in for Realm's column types (the Realm version the code was made with is not served).
 */
package io.realm.internal;

public enum ColumnType {
    INTEGER, STRING, DATE
}

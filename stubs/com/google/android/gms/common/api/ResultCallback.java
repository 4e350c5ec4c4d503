/*
 * Stand-in for Google Play services' ResultCallback (the Play services app can't run here).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}

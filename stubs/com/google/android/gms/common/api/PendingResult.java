/*
 * Stand-in for Google Play services' PendingResult (the Play services app can't run here): the
 * stand-in's calls finish at once, so the result is already there.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // Runs now; the real one delivers later.
        callback.onResult(result);
    }
}

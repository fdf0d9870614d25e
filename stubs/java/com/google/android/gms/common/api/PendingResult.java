/*
 * Stand-in for Google Play services' pending result, which no registry here serves: the
 * stand-in services answer at once, so the result is handed to its callback when one is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}

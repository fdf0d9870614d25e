/*
 * Stand-in for Google Play's licensing library (LVL), which no registry here serves.
 * There is no licence server to ask, so every check is refused: checkAccess answers dontAllow.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** The reason handed to dontAllow: the licence server refused. */
    public static final int NOT_LICENSED = 0;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }

    public synchronized void onDestroy() {
    }
}

/*
 * Stand-in for Samsung's Zirconia licence library, which no registry here serves.
 * There is no licence server to reach, so every check ends in licenseCheckedAsInvalid, and
 * getError answers 11, the failed connection.
 */
package com.samsung.zirconia;

import android.content.Context;
import android.util.Log;

public class Zirconia {
    /** The error of a check whose licence server could not be reached. */
    public static final int ERROR_CONNECTION_FAILED = 11;

    private LicenseCheckListener listener;
    private int error = 0;

    public Zirconia(Context context) {
    }

    public void setLicenseCheckListener(LicenseCheckListener listener) {
        this.listener = listener;
    }

    public void checkLicense(boolean useCache, boolean retry) {
        error = ERROR_CONNECTION_FAILED;
        if (listener != null) {
            listener.licenseCheckedAsInvalid();
        }
    }

    public int getError() {
        return error;
    }

    /** Logs the state of the check. */
    public void doVariablesTest() {
        Log.d("Zirconia", "listener=" + listener + " error=" + error);
    }
}

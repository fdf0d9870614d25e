/*
 * Stand-in for Google Play's licensing library (LVL), which no registry here serves:
 * the policy handed to LicenseChecker. The stand-in checker never asks it, as it always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}

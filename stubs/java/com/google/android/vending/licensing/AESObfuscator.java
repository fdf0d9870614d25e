/*
 * Stand-in for Google Play's licensing library (LVL), which no registry here serves:
 * the obfuscator handed to the policy. Nothing here stores licence data, so it obfuscates nothing.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}

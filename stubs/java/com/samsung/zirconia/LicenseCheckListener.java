/*
 * Stand-in for Samsung's Zirconia licence library, which no registry here serves:
 * the listener that a licence check reports to.
 */
package com.samsung.zirconia;

public interface LicenseCheckListener {
    void licenseCheckedAsValid();

    void licenseCheckedAsInvalid();
}

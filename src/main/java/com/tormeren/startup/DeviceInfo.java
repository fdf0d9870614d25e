/*
 * Static holder for the OS release, MAC address and device model that DeviceReporter fills in.
 */
package com.tormeren.startup;

public class DeviceInfo {
static String osRelease;
static String macAddress;
static String deviceModel;
}

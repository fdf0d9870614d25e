package com.velvinia.sfhd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

/*
 * Keeps a Context together with a ScreenConfig built from that same Context at construction.
 */
package com.tormeren.startup;

import android.content.Context;

import com.tormeren.display.ScreenConfig;

/* 持有 Context */
public class ContextHolder {
    Context context;
    ScreenConfig screenConfig;

    ContextHolder(Context context) {
        this.context = context;
        this.screenConfig = new ScreenConfig(this.context);
    }
}

/*
 * While menuState is 1, every touch event, moves and releases included, calls
 * primaryButton.performClick. Returning false leaves the event unconsumed.
 */
package com.tormeren.startup;

import android.view.MotionEvent;
import android.view.View;

/* 触摸点击监听器 */
class TouchClickListener implements View.OnTouchListener {
    final StartUpMainActivity activity;

    TouchClickListener(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.menuState == 1) {
            this.activity.primaryButton.performClick();
        }
        return false;
    }
}

package com.tormeren.startup;

import android.view.View;

/* 切换状态的点击监听器 */
class ToggleClickListener implements View.OnClickListener {
    final StartUpMainActivity activity;

    ToggleClickListener(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pendingCount == 0) {
            activity.pendingCount = 1;
            activity.showDownloadingState();
        } else if (activity.pendingCount == 1) {
            activity.pendingCount = 0;
            activity.finish();
        }
    }
}

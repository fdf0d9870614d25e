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
        if (activity.updateDialogStep == 0) {
            activity.updateDialogStep = 1;
            activity.showDownloadingState();
        } else if (activity.updateDialogStep == 1) {
            activity.updateDialogStep = 0;
            activity.finish();
        }
    }
}

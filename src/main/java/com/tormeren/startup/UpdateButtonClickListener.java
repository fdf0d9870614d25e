/*
 * Handles the update button with the shared updateDialogStep: step 0 advances to 1 and shows the
 * downloading state, and step 1 resets to 0 and finishes the activity.
 */
package com.tormeren.startup;

import android.view.View;

/* 更新按钮点击监听器 */
class UpdateButtonClickListener implements View.OnClickListener {
    final StartUpMainActivity activity;

    UpdateButtonClickListener(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Step values other than 0 or 1 make the click do nothing.
        if (activity.updateDialogStep == 0) {
            activity.updateDialogStep = 1;
            activity.showDownloadingState();
        } else if (activity.updateDialogStep == 1) {
            activity.updateDialogStep = 0;
            activity.finish();
        }
    }
}

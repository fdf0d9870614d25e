/*
 * Handles the cancel button on the update dialog by advancing the activity's shared
 * updateDialogStep, so a first click changes the prompt and a second starts the downloading view.
 */
package com.tormeren.startup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/* 取消按钮点击监听器 */
class CancelButtonClickListener implements View.OnClickListener {
    final StartUpMainActivity activity;

    CancelButtonClickListener(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.updateDialogStep == 0) {
            activity.updateDialogStep = 1;
            Bitmap btm = BitmapFactory.decodeStream(activity.openAsset("updataback3.jpg"));
            activity.updateLayout.setBackgroundDrawable(new BitmapDrawable(btm));
            // Moves focus to the update button; step values other than 0 or 1 leave the click
            // without effect.
            activity.updateButton.requestFocus();
        } else if (activity.updateDialogStep == 1) {
            activity.showDownloadingState();
        }
    }
}

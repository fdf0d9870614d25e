package com.tormeren.startup;

import android.view.View;

/* 取消/更新按钮焦点监听器 */
class CancelButtonFocusListener implements View.OnFocusChangeListener {
    final StartUpMainActivity activity;

    CancelButtonFocusListener(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (activity.updateDialogStep == 0) {
                activity.setBackgroundFromAsset(activity.cancelButton, "cancelunfocus.png");
            } else {
                activity.setBackgroundFromAsset(activity.cancelButton, "updataunfocus.png");
            }
        } else if (activity.updateDialogStep == 0) {
            activity.setBackgroundFromAsset(activity.cancelButton, "cancel.png");
        } else {
            activity.setBackgroundFromAsset(activity.cancelButton, "updata.png");
        }
    }
}

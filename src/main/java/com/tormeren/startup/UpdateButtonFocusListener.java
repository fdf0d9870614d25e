/*
 * Focus listener that swaps updateButton's background asset on every focus change.
 * updateDialogStep picks the image pair: step 0 uses the updata images and any other step the
 * ensurecancel images. The unfocus-named file is used while the button has focus, and the plain
 * file otherwise.
 */
package com.tormeren.startup;

import android.view.View;

// 更新/确定按钮焦点监听器
class UpdateButtonFocusListener implements View.OnFocusChangeListener {
    final StartUpMainActivity activity;

    UpdateButtonFocusListener(StartUpMainActivity activity) {
        this.activity = activity;
    }

    /* 焦点变化 */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (this.activity.updateDialogStep == 0) {
                this.activity.setBackgroundFromAsset(this.activity.updateButton, "updataunfocus.png");
            } else {
                this.activity.setBackgroundFromAsset(this.activity.updateButton, "ensurecancelunfocus.png");
            }
        } else if (this.activity.updateDialogStep == 0) {
            this.activity.setBackgroundFromAsset(this.activity.updateButton, "updata.png");
        } else {
            this.activity.setBackgroundFromAsset(this.activity.updateButton, "ensurecancel.png");
        }
    }
}

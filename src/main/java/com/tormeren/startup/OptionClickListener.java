/*
 * Click handler that sends message code 0 with LaunchConfig.startState as arg1 and then acts on
 * that same state. A state of 0 launches the game, 1 finishes the activity, and any other value
 * does nothing beyond the message.
 */
package com.tormeren.startup;

import android.os.Message;
import android.view.View;

/* 选项点击事件监听器 */
class OptionClickListener implements View.OnClickListener {
    final StartUpMainActivity activity;

    OptionClickListener(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        /* 生成信息 */
        Message msg = new Message();
        /* 设置信息 */
        msg.what = 0;
        /* 设置信息参数1 */
        msg.arg1 = LaunchConfig.startState;
        /* 发送信息 */
        activity.messageHandler.sendMessage(msg);

        if (LaunchConfig.startState == 0) {
            activity.launchGame();
        } else if (LaunchConfig.startState == 1) {
            activity.finish();
        }
    }
}

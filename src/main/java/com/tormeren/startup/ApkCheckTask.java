/*
 * Runnable that looks for MotionElf.apk in the activity's files directory. If the file is missing
 * it starts a download in mode 0; if it is present it starts the installation and then sends
 * message code 8 to the activity's message handler.
 */
package com.tormeren.startup;

import android.os.Message;

import java.io.File;

/* APK检查任务：不存在则下载，存在则安装 */
class ApkCheckTask implements Runnable {
    final StartUpMainActivity activity;
    /* 消息对象 */
    Message message;

    ApkCheckTask(StartUpMainActivity activity) {
        this.activity = activity;
        // A Message may be sent only once, so each task owns one; running the same instance twice
        // would resend this object.
        this.message = new Message();
    }

    @Override
    public void run() {
        if (!new File(activity.filesPath + "/" + "MotionElf.apk").exists()) {
            /* 下载文件 */
            activity.downloadFile(StartUpMainActivity.motionElfUrl, activity.filesPath, "MotionElf.apk", 0);
        } else {
            /* 安装 */
            activity.installMotionElf(activity.filesPath);
            /* 信息 */
            message.what = 8;
            /* 发送信息 */
            activity.messageHandler.sendMessage(message);
        }
    }
}

/*
 * Click handler that first sends message code 1 with LaunchConfig.startState as arg1. If
 * ApkInstaller reports the app as not installed, it starts the download thread, shows the loading
 * popup and spins the progress image. Otherwise it launches the installed app right away.
 */
package com.tormeren.startup;

import android.os.Message;
import android.view.Gravity;
import android.view.View;

/*
启动安装精灵
 */
class InstallClickListener implements View.OnClickListener {
    final StartUpMainActivity activity;

    InstallClickListener(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        /* 生成 */
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = LaunchConfig.startState;
        activity.messageHandler.sendMessage(msg);
        //下载安装
        if (!activity.apkUtil.isMotionElfInstalled(activity.context)) {
            // 下载安装精灵
            activity.startDownloadThread();
            /* 显示弹窗 */
            activity.loadingPopup.showAtLocation(activity.loadingLayout, Gravity.CENTER_HORIZONTAL, 0, 0);
            /* 开始动画 */
            activity.progressImage.startAnimation(activity.rotateAnimation);
        } else {
            //启动精灵
            activity.launchMotionElf();
        }
    }
}

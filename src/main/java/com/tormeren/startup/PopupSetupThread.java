/*
 * Thread that builds the activity's loading popup, then its update popup, reaching the activity
 * through the given VersionCheckThread.
 */
package com.tormeren.startup;

class PopupSetupThread extends Thread {
    final VersionCheckThread task;

    PopupSetupThread(VersionCheckThread task) {
        this.task = task;
    }

    // 构建下载弹窗和更新弹窗
    @Override
    public void run() {

        this.task.activity.buildLoadingPopup();
        this.task.activity.buildUpdatePopup();
    }
}

package com.tormeren.startup;

class PopupSetupThread extends Thread {
    final VersionCheckThread task;

    PopupSetupThread(VersionCheckThread task) {
        this.task = task;
    }

    // 展示下载布局
    @Override
    public void run() {

        this.task.activity.showLoadingPopup();
        this.task.activity.showUpdateDialog();
    }
}

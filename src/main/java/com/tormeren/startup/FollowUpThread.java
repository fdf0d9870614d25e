package com.tormeren.startup;

class FollowUpThread extends Thread {
    final VersionCheckThread task;

    FollowUpThread(VersionCheckThread task) {
        this.task = task;
    }

    // 展示下载布局
    @Override
    public void run() {

        this.task.activity.showLoadingPopup();
        this.task.activity.showUpdateDialog();
    }
}

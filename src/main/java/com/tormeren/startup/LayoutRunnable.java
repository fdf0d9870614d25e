package com.tormeren.startup;

class LayoutRunnable implements Runnable {
    final StartUpMainActivity activity;

    LayoutRunnable(StartUpMainActivity activity) {
        this.activity = activity;
    }

    // 启动游戏
    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            this.activity.launchGame();
        }
    }
}

/*
 * Starts the game through the activity, but skips the launch when the activity is already
 * finishing, so a late run does nothing.
 */
package com.tormeren.startup;

class LaunchGameRunnable implements Runnable {
    final StartUpMainActivity activity;

    LaunchGameRunnable(StartUpMainActivity activity) {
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

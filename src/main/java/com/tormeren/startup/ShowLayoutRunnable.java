package com.tormeren.startup;

class ShowLayoutRunnable implements Runnable {
    final StartUpMainActivity activity;

    ShowLayoutRunnable(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.launchGame();
    }
}

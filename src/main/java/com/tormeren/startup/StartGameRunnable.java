/*
 * Runnable that starts the game through the activity, without the finishing check that
 * LaunchGameRunnable makes.
 */
package com.tormeren.startup;

class StartGameRunnable implements Runnable {
    final StartUpMainActivity activity;

    StartGameRunnable(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.launchGame();
    }
}

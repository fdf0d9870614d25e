/*
 * Thread whose only work is to post the activity's timerTask on its timerHandler with a 3000 ms
 * delay. It reaches the activity through the given StartupHandler.
 */
package com.tormeren.startup;

// 延迟启动线程
class DelayedStartThread extends Thread {
    final StartupHandler handler;

    DelayedStartThread(StartupHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // 启动定时器
        this.handler.activity.timerHandler.postDelayed(this.handler.activity.timerTask, 3000L);
    }
}

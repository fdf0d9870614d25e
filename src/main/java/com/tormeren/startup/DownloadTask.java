/*
 * Runnable that clears any existing copy of a named file from the activity's files directory with
 * a shell rm -rf. If the file is then absent, it downloads it from the given URL in mode 1. If the
 * file still exists, it hands the file to installApk.
 */
package com.tormeren.startup;

import android.os.Message;

import java.io.File;
import java.io.IOException;

class DownloadTask implements Runnable {
    final StartUpMainActivity activity;
    /* 文件名字 */
    private final String fileName;
    /* 文件远程路径 */
    private final String url;
    /* 消息对象 */
    Message message;

    DownloadTask(StartUpMainActivity activity, String fileName, String url) {
        this.activity = activity;
        /* 设置文件名字 */
        this.fileName = fileName;
        /* 设置文件远程路径 */
        this.url = url;
        this.message = new Message();
    }

    @Override
    public void run() {
        // A failed rm is only printed. The existence check that follows then decides between
        // downloading and installing.
        try {
            /* 执行命令，删除指定路径的文件 */
            activity.runShellCommand("rm -rf " + activity.filesPath + "/" + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //is has already downloaded it
        if (!new File(activity.filesPath + "/" + fileName).exists()) {
            //download
            activity.downloadFile(url, activity.filesPath, fileName, 1);
        } else {
            //install or update
            activity.installApk(activity.filesPath, fileName);
        }
    }
}

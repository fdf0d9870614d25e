/*
 * Handler that shows download progress on the activity's views. Code 0 recolours loadingText. Code
 * 1 builds a progress label from msg.obj and shows it on loadingText when arg1 is 0, or on
 * updateText with two colour spans when arg1 is 1. Code 2 ends a download: with arg1 0 it
 * dismisses loadingPopup, shows a toast and calls installMotionElf, and with arg1 1 it calls
 * installApk with the file name from msg.obj. Other codes and arg1 values are ignored.
 */
package com.tormeren.startup;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

// 进度消息处理器
class ProgressHandler extends Handler {
    final StartUpMainActivity activity;
    // Bundle
    Bundle bundle;

    ProgressHandler(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 是否中断
        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                case 0:
                    // 获取键值对
                    this.bundle = msg.getData();
                    this.bundle.getInt("datalength");
                    this.activity.loadingText.setTextColor(Color.WHITE);
                    return;
                case 1:
                    // msg.obj is joined by string concatenation, so a null obj shows as the text
                    // null.
                    String loadingText = "更新进度:  " + msg.obj;
                    // The text size scales a base of 28 by LaunchConfig.widthScale; for example,
                    // widthScale 0.5 gives 14.
                    if (msg.arg1 == 0) {
                        // 设置字号
                        this.activity.loadingText.setTextSize(28.0f * LaunchConfig.widthScale);
                        //设置文本演示内容
                        this.activity.loadingText.setText(loadingText);
                        //设置颜色
                        this.activity.loadingText.setTextColor(Color.WHITE);
                        return;
                    }
                    //下载更新
                    if (msg.arg1 == 1) {
                        //SpannableString字符串
                        SpannableString spannableString = new SpannableString(loadingText);
                        //ForegroundColorSpan字符串
                        spannableString.setSpan(new ForegroundColorSpan(-11141156), 5, loadingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Indices 0 to 4 cover the five-character label including its colon and
                        // stay white. From index 5 on, the two spaces and the progress value take
                        // the other colour.
                        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //设置文本演示内容
                        this.activity.updateText.setText(spannableString);
                        //设置字号
                        this.activity.updateText.setTextSize(28.0f * LaunchConfig.widthScale);
                        return;
                    }
                    return;
                case 2:
                    // On the arg1 1 path, msg.obj must be a String holding the file name, or the
                    // cast throws.
                    if (msg.arg1 == 0) {
                        //取消弹出窗口
                        this.activity.loadingPopup.dismiss();
                        //弹出消息提醒框
                        Toast.makeText(this.activity.getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                        //安装
                        this.activity.installMotionElf(this.activity.filesPath);
                        return;
                    } else if (msg.arg1 == 1) {
                        //安装
                        this.activity.installApk(this.activity.filesPath, (String) msg.obj);
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }
}

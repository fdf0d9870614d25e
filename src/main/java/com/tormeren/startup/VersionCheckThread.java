/*
 * Background thread that first builds the popups by calling PopupSetupThread's run inline, then
 * fetches and parses the version JSON. If err equals "0", it shows the version dialog with the new
 * and summary fields and stores download as downloadUrl. Any other err value, or any JSON error,
 * falls back to sendStartModeMessage.
 */
package com.tormeren.startup;

import org.json.JSONException;
import org.json.JSONObject;

// 版本检查线程
class VersionCheckThread extends Thread {
    final StartUpMainActivity activity;

    VersionCheckThread(StartUpMainActivity activity) {
        this.activity = activity;
    }

    /* 检查版本 */
    @Override
    public void run() {
        // 先构建弹窗，版本结果到达主线程时弹窗已就绪
        new PopupSetupThread(this).run();
        try {
            String onlineVersion = StringResolver.resolveString(StartUpMainActivity.versionCheckUrl);
            /* JSONObject初始化 */
            JSONObject json = new JSONObject(onlineVersion);
            // A missing key throws JSONException, and the dialog is requested before download is
            // read. So if download is missing, the dialog is shown and the start-mode fallback
            // still runs.
            if (json.getString("err").equals("0")) {
                /* 生成信息 */
                this.activity.showVersionDialog(json.getString("new"), json.getString("summary"));
                /* 保存下载地址 */
                StartUpMainActivity.downloadUrl = json.getString("download");
            } else {
                /* 开始模式 */
                this.activity.sendStartModeMessage();
            }
        } catch (JSONException e) {
            this.activity.sendStartModeMessage();
            e.printStackTrace();
        }
    }
}

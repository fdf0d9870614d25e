/*
 * Main-thread handler for the start screen, which ignores every message once the activity is
 * finishing. Codes 0 and 1 set selectedIndex and swap the two menu buttons between the force and
 * unforce image variants. For the primary button, arg1 picks the gotogame or backgame art. Code 2
 * branches on LaunchConfig.startState, either scheduling the delayed start or building the
 * selection screen. Code 3 blurs the background and shows updatePopup, and codes 4 and 8 dismiss
 * the update and loading popups respectively.
 */
package com.tormeren.startup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

// 启动消息处理器
class StartupHandler extends Handler {
    final StartUpMainActivity activity;

    StartupHandler(StartUpMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 界面正在关闭（如按了返回键）：不再弹窗或启动游戏
        if (this.activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            // Index 0 gives the primary button a force image and the secondary an unforce image,
            // and case 1 mirrors this. If arg1 is neither 0 nor 1, the primary background is left
            // as it was.
            case 0:
                // 信息位置
                this.activity.selectedIndex = 0;
                if (msg.arg1 == 0) {
                    // 解码
                    this.activity.bitmapCacheFirst = BitmapFactory.decodeStream(this.activity.openAsset("forcegotogame.png"));
                    this.activity.primaryButton.setBackgroundDrawable(new BitmapDrawable(this.activity.bitmapCacheFirst));
                } else if (msg.arg1 == 1) {
                    // 解码
                    this.activity.bitmapCacheFirst = BitmapFactory.decodeStream(this.activity.openAsset("forcebackgame.png"));
                    this.activity.primaryButton.setBackgroundDrawable(new BitmapDrawable(this.activity.bitmapCacheFirst));
                }
                // 设置边距
                this.activity.primaryButtonParams.setMargins((int) (965.0f * LaunchConfig.widthScale), (int) (504.0f * LaunchConfig.widthScale), 0, 0);

                // 解码
                this.activity.bitmapCacheSecond = BitmapFactory.decodeStream(this.activity.openAsset("unforcemoregame.png"));
                // Margins scale design coordinates by widthScale on both axes: x is 965, y is 504
                // for the primary and 590 for the secondary. Example: widthScale 0.5 places them
                // at (482, 252) and (482, 295).
                this.activity.secondaryButton.setBackgroundDrawable(new BitmapDrawable(this.activity.bitmapCacheSecond));

                // 设置边距
                this.activity.secondaryButtonParams.setMargins((int) (965.0f * LaunchConfig.widthScale), (int) (590.0f * LaunchConfig.widthScale), 0, 0);
                return;
            case 1:
                // 信息位置
                this.activity.selectedIndex = 1;
                if (msg.arg1 == 0) {
                    // 解码
                    this.activity.bitmapCacheFirst = BitmapFactory.decodeStream(this.activity.openAsset("unforcegotogame.png"));
                    this.activity.primaryButton.setBackgroundDrawable(new BitmapDrawable(this.activity.bitmapCacheFirst));
                } else if (msg.arg1 == 1) {
                    // 解码
                    this.activity.bitmapCacheFirst = BitmapFactory.decodeStream(this.activity.openAsset("unforcebackgame.png"));
                    this.activity.primaryButton.setBackgroundDrawable(new BitmapDrawable(this.activity.bitmapCacheFirst));
                }
                // 设置边距
                this.activity.primaryButtonParams.setMargins((int) (965.0f * LaunchConfig.widthScale), (int) (504.0f * LaunchConfig.widthScale), 0, 0);

                // 解析
                this.activity.bitmapCacheSecond = BitmapFactory.decodeStream(this.activity.openAsset("forcemoregame.png"));
                this.activity.secondaryButton.setBackgroundDrawable(new BitmapDrawable(this.activity.bitmapCacheSecond));

                // 设置边距
                this.activity.secondaryButtonParams.setMargins((int) (965.0f * LaunchConfig.widthScale), (int) (590.0f * LaunchConfig.widthScale), 0, 0);
                return;
            case 2:
                // State 0 hands off to DelayedStartThread, which posts timerTask after a delay.
                // State 1 sets the selection background, recomputes screen metrics, builds the
                // buttons for startMode and sets menuState to 1, which makes TouchClickListener
                // forward touches to primaryButton. Any other state does nothing.
                if (LaunchConfig.startState == 0) {
                    // 延迟启动
                    new DelayedStartThread(this).start();
                    return;
                } else if (LaunchConfig.startState == 1) {
                    Bitmap btm_background = BitmapFactory.decodeStream(this.activity.openAsset("selectbackground.jpg"));
                    this.activity.rootLayout.setBackgroundDrawable(new BitmapDrawable(btm_background));
                    this.activity.initScreenMetrics();
                    this.activity.setupButtons(LaunchConfig.startMode);
                    this.activity.menuState = 1;
                    return;
                } else {
                    return;
                }
            case 3:
                // 更新背景
                Bitmap btm_background = BitmapFactory.decodeStream(this.activity.openAsset("background.png"));
                // The blur runs synchronously on the handler's thread, so its cost delays every
                // message queued behind it.
                this.activity.rootLayout.setBackgroundDrawable(this.activity.blurToDrawable(btm_background));
                // 显示弹窗
                this.activity.updatePopup.showAtLocation(this.activity.loadingLayout, Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Codes 4 and 8 dismiss only when their popup is showing, so a repeated message is
            // ignored.
            case 4:
                // 是否显示
                if (this.activity.updatePopup.isShowing()) {
                    // 取消
                    this.activity.updatePopup.dismiss();
                    return;
                }
                break;
            case 8:
                // 是否显示
                if (this.activity.loadingPopup.isShowing()) {
                    // 取消
                    this.activity.loadingPopup.dismiss();
                    return;
                }
                break;
            default:
                break;
        }
    }
}

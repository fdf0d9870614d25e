package com.velvinia.sfhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vendorserver.VendorServer;

/**
 * The app's start under Robolectric, run only when named (see README): the launcher activity from
 * the manifest, with the vendor server replacement on loopback. Each activity the app starts is
 * followed, and each screen it reaches is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        VendorServer vendor = new VendorServer(Integer.getInteger("http.proxyPort"));
        vendor.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Dialog shownDialog = null;
            PopupWindow shownPopup = null;
            while (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                System.out.println("screen: " + screen.getName());
                intent = null;
                // let the main looper run as time passes, 100 ms at a time, for up to 10 s
                for (int step = 0; step < 100 && intent == null; step++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                        shownDialog = dialog;
                        System.out.println("dialog: " + shadowOf(dialog).getTitle());
                    }
                    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    if (popup != null && popup != shownPopup && popup.isShowing()) {
                        shownPopup = popup;
                        System.out.println("popup: " + popup.getContentView().getClass().getSimpleName());
                    }
                    Intent next = shadowOf(activity).getNextStartedActivity();
                    if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                        intent = next;
                    }
                }
            }
        } finally {
            vendor.stop();
        }
    }
}

/*
 * Helper for checking installed packages and opening the system installer on an APK.
 * isPackageInstalled takes the list from PackageManager.getInstalledPackages and passes it to
 * containsPackage for a linear search by name, and isMotionElfInstalled applies this to one fixed
 * package. installApk first runs chmod 644 on the file. Then, only when the file exists and its
 * path ends in .apk in any letter case, it starts an ACTION_VIEW intent with the APK MIME type.
 */
package com.tormeren.startup;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * APK 安装帮助类
 */
public class ApkInstaller {
    // context
    Context context;

    // 内容解析器
    public ContentResolver resolver;
    // 是否忙
    private boolean busy = false;
    // 是否准备
    public boolean ready = false;

    /**
     * The resolver is taken once from the given context and kept for the object's lifetime.
     */
    public ApkInstaller(Context context) {
        this.context = context;
        this.resolver = this.context.getContentResolver();
    }

    /**
     * 是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Any exception from the package manager is swallowed, so a failed query reads the same as
        // not installed.
        boolean ret = false;
        List pkgList = null;

        try {
            PackageManager pMgr = context.getPackageManager();
            pkgList = pMgr.getInstalledPackages(0);
            ret = containsPackage(context, packageName, pkgList);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Elements are cast to PackageInfo and compared with case-sensitive equals. A null or empty
     * list gives false, and so does a list where no match is found; null entries and null package
     * names are skipped. Example: for the list [a, null, com.game.motionelf] it stops at index 2
     * and returns true.
     */
    public static boolean containsPackage(Context context, String packageName, List pkgs) {
        int i = 0;
        boolean ret = false;

        if ((pkgs != null) && (pkgs.size() > 0)) {
            while (i < pkgs.size()) {
                if ((pkgs.get(i) != null) && (((PackageInfo) pkgs.get(i)).packageName != null) && (((PackageInfo) pkgs.get(i)).packageName.equals(packageName))) {
                    ret = true;
                    break;
                }

                ++i;
            }
        }

        return ret;
    }

    /**
     * 是否已安装精灵
     *
     * @param context
     * @return
     */
    public boolean isMotionElfInstalled(Context context) {
        return isPackageInstalled(context, "com.game.motionelf");
    }

    /* 安装apk */
    public void installApk(Context context, String filePath) {
        try {
            try {
                // 执行命令：安装器可读，其他应用不可写
                Process process = Runtime.getRuntime().exec(new String[] {"chmod", "644", filePath});
                // waitFor blocks until chmod exits. An IOException or interrupt is only printed,
                // and the install attempt still goes ahead.
                process.waitFor();
                process.destroy();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
            // 创建文件
            File file = new File(filePath);
            // 文件是否存在
            if (file.exists() && filePath.toLowerCase().endsWith(".apk")) {
                // 启动意图
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context
                // that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure here, including no activity able to handle the intent, is only printed,
            // and the caller gets no signal.
            e.printStackTrace();
        }

    }
}

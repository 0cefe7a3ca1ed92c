/*
 * Adds a home-screen shortcut for the app: hasShortcut asks each known launcher's content provider
 * for a favorite row with the given title, and creatShortCut broadcasts an install request whose
 * target is the app's own launch intent. creatShortCut does not query first, so a check for an
 * existing shortcut has to come from hasShortcut. The shared instance holds no state.
 */
package com.inter.trade.logic.business;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

/**
 * 桌面快捷方式：查询桌面是否已有本应用的快捷方式，没有则请求桌面创建一个（打开本应用的启动页）。
 */
public class ShortCutHelper {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /** 各版本桌面记录快捷方式的表 */
    private static final String[] LAUNCHER_AUTHORITIES = {
            "com.android.launcher.settings",
            "com.android.launcher2.settings",
            "com.android.launcher3.settings"
    };

    private static ShortCutHelper sInstance;

    public static synchronized ShortCutHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ShortCutHelper();
        }
        return sInstance;
    }

    private ShortCutHelper() {
    }

    /**
     * 桌面上是否已有名为 title 的快捷方式；桌面不提供查询时按没有处理。
     */
    public boolean hasShortcut(Context context, String title) {
        ContentResolver resolver = context.getContentResolver();
        // Authorities are tried in turn, and the first launcher that reports a matching row ends
        // the search with true.
        for (String authority : LAUNCHER_AUTHORITIES) {
            Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
            Cursor cursor = null;
            // A null cursor and an exception both move on to the next authority, and the finally
            // block closes the cursor even on the early return.
            try {
                cursor = resolver.query(uri, new String[] { "title" }, "title=?",
                        new String[] { title }, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                // 该桌面不存在或不允许查询
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * 请求桌面创建快捷方式：名称 title、图标 iconRes，点击打开本应用的启动界面。
     */
    public void creatShortCut(Context context, String title, int iconRes) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launch intent has nothing for the shortcut to open, so no request is
        // sent.
        if (launch == null) {
            return;
        }
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // The icon goes as a resource reference in this package, not as a bitmap, so the launcher
        // loads it itself.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        context.sendBroadcast(shortcut);
    }
}

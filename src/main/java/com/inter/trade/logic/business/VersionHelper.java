/*
 * Decides from cached server data whether a forced upgrade is due and, if so, shows a
 * non-cancelable prompt whose confirm button starts VersionTask. isNeedUpdate reads the server
 * version and the must-update flag from AppDataCache, so both must have been stored beforehand;
 * until then the defaults make it return false. Version strings are compared part by part as
 * numbers. showDialog offers a separate path that opens a URL in whatever app handles it.
 */
package com.inter.trade.logic.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.task.VersionTask;
import com.inter.trade.util.PhoneInfoUtil;
import com.inter.trade.view.dialog.TipDialog;

public class VersionHelper {

    private static VersionHelper sVersionHelper;

    public static synchronized VersionHelper getInstance() {

        if (sVersionHelper == null) {
            sVersionHelper = new VersionHelper();

        }
        return sVersionHelper;
    }

    public VersionHelper() {

    }

    /**
     * 判断是否需要根据接口返回的内容进行更新
     * 
     * @return
     */
    public boolean isNeedUpdate(Context context) {
        // Stays false whenever the must-update flag is not "1", whatever the versions are.
        boolean result = false;
        String serverVersion = AppDataCache.getInstance(context).getString("VERSION_KEY",
                "");
        String localVersion = PhoneInfoUtil.getVersionName(context);

        boolean isMustUpdate = AppDataCache.getInstance(context)
                .getString("VERSION_MSUT_UPDATE", "0").equals("1");
        if (isMustUpdate) {
            // compareVersion orders the versions part by part, numerically. Only a
            // server version that sorts after the local one returns true. Since comparison is
            // nonzero in this branch, comparison >= 0 means comparison > 0.
            int comparison = compareVersion(serverVersion, localVersion);
            if (comparison != 0) {
                if (comparison >= 0) {
                    result = true;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    private static int compareVersion(String v1, String v2) {
        // An empty server version splits into one empty part that reads as 0, so it never sorts
        // after a real local version.
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        // versionPart supplies 0 for parts past the shorter array, so "1.0" equals "1", and "1.10"
        // sorts after "1.9" because 10 > 9.
        int n = Math.max(p1.length, p2.length);
        for (int i = 0; i < n; i++) {
            long x = versionPart(p1, i);
            long y = versionPart(p2, i);
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits of the trimmed part: "2b" gives 2, a part with no leading
     * digit gives 0, and an index past the end gives 0.
     */
    private static long versionPart(String[] parts, int i) {
        long value = 0;
        if (i < parts.length) {
            String s = parts[i].trim();
            for (int k = 0; k < s.length() && Character.isDigit(s.charAt(k)); k++) {
                value = value * 10 + (s.charAt(k) - '0');
            }
        }
        return value;
    }

    public void showUpdate(FragmentActivity context) {
        if (isNeedUpdate(context)) {
            showNeedUpdate(context);
        }
    }

    public void startDownload(Context context, String url) {
        // Any failure, including no app able to view the URL or a null url, is caught and reported
        // with a toast rather than reaching the caller.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "未检测到浏览器！", Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog(final Context context, String title, String message, final String url) {
        //提示框
        TipDialog mTipdDialog = new TipDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button triggers the download; clicks on other ids do nothing in
                // this listener.
                switch (v.getId()) {
                    case R.id.dialog_btn_sure:
                        // 跳转到网页下载
                        startDownload(context, url);
                        break;
                }
            }
        });
        
        mTipdDialog.setTitle(title);
        mTipdDialog.setMessage(message);
        mTipdDialog.setContentGravity(Gravity.LEFT);
        mTipdDialog.setCancelable(false);
        mTipdDialog.show();
    }

    public void showNeedUpdate(final FragmentActivity context) {
        //提示框
        TipDialog mTipdDialog = new TipDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_btn_sure:
                        new VersionTask(context, false, false).execute("");
                        break;
                }
            }
        });
        
        mTipdDialog.setTitle("发现新版本");
        mTipdDialog.setMessage("请升级至最新版本!");
        mTipdDialog.setCancelable(false);
        mTipdDialog.show();
    }

}

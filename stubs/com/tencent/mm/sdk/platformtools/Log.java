/* Stand-in for the WeChat SDK's Log, which no registry serves: hands on to android.util.Log, with only the members this project calls. */
package com.tencent.mm.sdk.platformtools;

public final class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}

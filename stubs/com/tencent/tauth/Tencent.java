/* Stand-in for the Tencent QQ SDK, which no registry serves: QQ is not available here, so every call reports an error to its listener and never a success. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    /** Error code reported by every call: QQ is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Shares nothing; a non-null listener gets onError at once. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ is not available",
                    "shareToQQ for app " + mAppId));
        }
    }
}

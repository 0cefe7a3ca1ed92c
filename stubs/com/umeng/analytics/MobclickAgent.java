/* Stand-in for Umeng analytics, which no registry serves: records nothing, with only the members this project calls. */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }
}

/* Stand-in for the Xiaomi push SDK, which no registry serves: there is no push service here, so every call does nothing; only the members this project calls. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void unsubscribe(Context context, String topic, String category) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }
}

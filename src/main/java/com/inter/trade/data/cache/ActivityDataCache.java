/*
 * Stores one string per activity class and logged-in user in its own named cache, reached through
 * a lazily created singleton; each key is the class's simple name followed by the login name read
 * from AppDataCache, so each user sees only their own saved data for a screen.
 */
package com.inter.trade.data.cache;

import android.content.Context;

/**
 * 缓存
 */
public class ActivityDataCache extends BaseDataCache {

    private static final String CACHE_NAME = "ActivityDataCache";

    private static Context sContext;

    public static ActivityDataCache sDataCache;

    public static synchronized ActivityDataCache getInstance(Context context) {
        if (sDataCache == null) {
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            // Only the first call records the context, which the save, get and clear methods later
            // pass to AppDataCache; an instance built with a public constructor alone leaves it
            // unset.
            sContext = context;
            sDataCache = new ActivityDataCache(context, CACHE_NAME);
        }
        return sDataCache;
    }

    /**
     * 构造方法
     */
    public ActivityDataCache(Context appContext) {
        super(appContext);
    }

    public ActivityDataCache(Context appContext, String cacheName) {
        super(appContext, cacheName);
    }

    public void saveAvtivityData(Class mClass, String value) {
        String key =   mClass.getSimpleName() + AppDataCache.getInstance(sContext).getLoginname();
        putString(key, value);
    }

    public String getActivityData(Class mClass) {
        return getString(mClass.getSimpleName() + AppDataCache.getInstance(sContext).getLoginname());
    }

    public void clearActivityData(Class mClass) {
        remove(mClass.getSimpleName() + AppDataCache.getInstance(sContext).getLoginname());
    }
}

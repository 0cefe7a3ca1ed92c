/*
 * Keeps per-user lists, here a history of phone numbers, in a named cache behind a lazily created
 * singleton. Each list is stored under the current login name from AppDataCache followed by
 * AppConfig.TEL_HISTROY, so a different login name reads and writes a different history.
 */
package com.inter.trade.data.cache;

import android.content.Context;

import com.inter.trade.data.config.AppConfig;

import java.util.ArrayList;

/**
 * 缓存
 */
public class UserDataCache extends BaseDataCache {



    private static final String CACHE_NAME = "UserDataCache";

    private static Context sContext;

    public static UserDataCache sDataCache;


    public static synchronized UserDataCache getInstance(Context context) {
        if (sDataCache == null) {
            if (context == null) {
                throw new IllegalArgumentException("context is null!");
            }
            sContext = context;
            sDataCache = new UserDataCache(context, CACHE_NAME);
        }
        return sDataCache;
    }

    /**
     * 构造方法
     */
    public UserDataCache(Context appContext) {
        super(appContext);
    }

    public UserDataCache(Context appContext, String cacheName) {
        super(appContext, cacheName);
    }


    // 存入当前用户的号码历史记录
    public void saveTelHistroy(Context context, String value) {
        // Reads the whole list, appends the value only if it is not already there, then writes the
        // whole list back; entries keep the order in which they were first added.
        ArrayList<String> list = getTelHistroy(context);
        if (!list.contains(value)){
            list.add(value);
        }
        String user = AppDataCache.getInstance(context).getLoginname();
        UserDataCache.getInstance(context).putList(user+AppConfig.TEL_HISTROY,list);
    }

    public ArrayList<String> getTelHistroy(Context context){
        String user = AppDataCache.getInstance(context).getLoginname();
        ArrayList<String> list = UserDataCache.getInstance(context).getList(user+AppConfig.TEL_HISTROY);
        // A missing list is replaced by a new empty one, so callers never get null from this
        // method.
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }



    public void removeTelHistroy(Context context){
        String user = AppDataCache.getInstance(context).getLoginname();
        // Clears the history by storing an empty list under the same key instead of removing the
        // key.
        UserDataCache.getInstance(context).putList(user+AppConfig.TEL_HISTROY,new ArrayList<String>());
    }

}

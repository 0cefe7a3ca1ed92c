/*
 * Stores a count through AppDataCache, which keeps it as a string, and the getter parses it back
 * into an int.
 */
package com.inter.trade.logic.business;

import android.content.Context;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.util.StringUtils;

public class TryOutManager {

    private static TryOutManager sTryOutManager;
    
    public static synchronized TryOutManager getInstance() {

        if (sTryOutManager == null) {
            sTryOutManager = new TryOutManager();

        }
        return sTryOutManager;
    }

    public TryOutManager() {

    }
   
    public void setFdTestNum(Context context, String fd_test_num) {
        AppDataCache.getInstance(context).setFdTestNum(fd_test_num);
    }

    /**
     * Empty cached text counts as 0; any non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getFdTestNum(Context context) {
        String num = AppDataCache.getInstance(context).getFdTestNum();
        if (StringUtils.isEmpty(num)) {
            return 0;
        } else {
            return Integer.parseInt(num);
        }
    }

}

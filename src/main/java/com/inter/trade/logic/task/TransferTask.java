/*
 * Starts an AsyncLoadWork that sends an empty CommonData for "getCardLimit" under "ApiPayinfo "
 * with a ReadLimitParser and the caller's listener, then returns the already started task.
 */
package com.inter.trade.logic.task;

import android.app.Activity;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.parser.ReadLimitParser;

public class TransferTask {
    public static AsyncLoadWork<Void> readProdureType(Activity context,
                                                      AsyncLoadWork.AsyncLoadWorkListener asyncLoadWorkListener) {
        CommonData data = new CommonData();


        ReadLimitParser netParser = new ReadLimitParser();
        AsyncLoadWork<Void> task = new AsyncLoadWork<Void>(
                context, netParser, data, asyncLoadWorkListener);
        task.execute("ApiPayinfo ", "getCardLimit");
        return task;
    }

}

/*
 * Handles three kinds of push notices: balance transfer, real-name authentication and
 * trench-friend messages. Each receive method stores the MiPushEnitity through DBHelper and,
 * except where the caller turns it off, sends a broadcast. The matching isHave method reports
 * whether a record of that kind exists for the logged-in name from AppDataCache, and the read
 * method deletes those records. Balance-transfer methods use record type 6, real-name methods type
 * 1 and trench-friend methods type 3. Receiving a real-name notice can also update the cached
 * real-name flag.
 */
package com.inter.trade.logic.business;

import android.content.Context;
import android.content.Intent;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.db.DBHelper;
import com.inter.trade.data.enitity.MiPushEnitity;
import com.inter.trade.logic.broadcast.BroadcastAction;

public class MiPushHelper {

    /**
     * Lazily created by getInstance; synchronized so concurrent first calls still produce one
     * instance.
     */
    private static MiPushHelper sIntance;

    public static synchronized MiPushHelper getInstance(){
        if (sIntance == null){
            sIntance = new MiPushHelper();
        }
        return sIntance;
    }

    /**
     * 接收余额转账处理
     */
    public void receiveBalanceTransfer(Context context, MiPushEnitity enitity){
        //插入数据库
        DBHelper.getInstance(context).insertMiPushRecord(enitity);

        //发送广播
        Intent it = new Intent(BroadcastAction.ACTION_BALANCE_TRANSFER);
        // Sent after the insert, so a receiver that checks isHaveBalanceTransfer already finds the
        // new record.
        context.sendBroadcast(it);
    }

    /**
     * 读取转账通知处理
     */
    public void readBalanceTransfer(Context context){
        // Reading a notice means deleting every type-6 record for the current login name;
        // isHaveBalanceTransfer then returns false.
        DBHelper.getInstance(context).deleteMiPushRecordByType(6, AppDataCache.getInstance(context).getLoginname());
    }

    /**
     * 是否有转账通知
     */
    public boolean isHaveBalanceTransfer(Context context){
        // Any stored type-6 record for this login name counts; a null result means none.
        MiPushEnitity enitity = DBHelper.getInstance(context).getMiPushEnitityByType(6, AppDataCache.getInstance(context).getLoginname());
        if (enitity == null) return false;
        return true;

    }

    /**
     * 接收实名认证处理
     */
    public void receiveRealNameAuth(Context context, MiPushEnitity enitity){
        // A null message is ignored: nothing is stored and no broadcast is sent.
        if (enitity == null) return;
        //插入数据库
        DBHelper.getInstance(context).insertMiPushRecord(enitity);

        //发送广播
        Intent it = new Intent(BroadcastAction.ACTION_REAL_NAME_AUTH);
        context.sendBroadcast(it);


        //替换缓存
        if (enitity.getContent().contains("true") && enitity.getUsername().equals(AppDataCache.getInstance(context).getLoginname())){
            // Reached only when the content contains "true" and the message's username matches the
            // logged-in name, so a notice for another account leaves the cached flag unchanged.
            AppDataCache.getInstance(context).setIsrealcheck("1");
        }

    }

    /**
     * 读取实名认证
     */
    public void readRealNameAuth(Context context){
        // Deletes the type-1 records for the current login name, clearing what isHaveRealNameAuth
        // checks.
        DBHelper.getInstance(context).deleteMiPushRecordByType(1, AppDataCache.getInstance(context).getLoginname());
    }

    /**
     * 是否有实名认证通知
     */
    public boolean isHaveRealNameAuth(Context context){
        MiPushEnitity enitity = DBHelper.getInstance(context).getMiPushEnitityByType(1, AppDataCache.getInstance(context).getLoginname());
        if (enitity == null) return false;
        return true;
    }

    /**
     * 接收通知
     */
    public void receiveTrenchFriend(Context context, MiPushEnitity enitity, boolean isSendBroadcast){
        if (enitity == null) return;
        //插入数据库
        DBHelper.getInstance(context).insertMiPushRecord(enitity);
        // Lets callers store a notice silently, e.g. when the screen will query isHaveTrenchFriend
        // itself.
        if (isSendBroadcast){
            //发送广播
            Intent it = new Intent(BroadcastAction.ACTION_TRENCH_GET);
            context.sendBroadcast(it);
        }
    }

    /**
     * 读取通知
     */
    public void readTrenchFriend(Context context){
        // Deletes the type-3 records for the current login name.
        DBHelper.getInstance(context).deleteMiPushRecordByType(3, AppDataCache.getInstance(context).getLoginname());
    }

    /**
     * 查询通知
     */
    public boolean isHaveTrenchFriend(Context context){
        // True if at least one type-3 record exists for the current login name.
        MiPushEnitity enitity = DBHelper.getInstance(context).getMiPushEnitityByType(3, AppDataCache.getInstance(context).getLoginname());
        if (enitity == null) return false;
        return true;
    }
}

/*
 * Wraps the Xiaomi MiPushClient: subscribes the device to topics for user id, area, province and
 * city, sets an alias, pauses or resumes pushes and registers the app. The last value of each
 * topic is kept in the "topic" SharedPreferences file, so changing a value subscribes the new
 * topic, unsubscribes the old one and stores the new value, while an identical value does nothing.
 * setAlias shares the "userid" key with setUserIdTopic, so the two overwrite each other's stored
 * value. All methods are static and keep no state outside SharedPreferences.
 */
package com.inter.trade.logic.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.inter.trade.util.StringUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiPushOperator {
    private static final String TAG = MiPushOperator.class.getSimpleName();

    /**
     * Keys and the preference file name below are shared by all methods; the first three are
     * public for use outside this class.
     */
    public static final String SHARE_PRE_ALLOW_PUSH = "allow_push";
    public static final String SHARE_PRE_IS_REGISTER_SUCCESS = "is_register_success";
    public static final String SHARE_PRE_TOPIC = "topic";
    /**
     * Written by both setUserIdTopic (raw id) and setAlias ("android_"-prefixed id).
     */
    private static final String SHARE_PRE_TOPIC_USERID = "userid";
    private static final String SHARE_PRE_TOPIC_AREA = "area";
    private static final String SHARE_PRE_TOPIC_PROVINCE = "province";
    private static final String SHARE_PRE_TOPIC_CITY = "city";


    /**
     * Empty ids are ignored. Example: stored "a", call with "b": subscribe "b", unsubscribe "a",
     * store "b"; a second call with "b" does nothing.
     */
    public static void setUserIdTopic(Context context, String userid){
        if (StringUtils.isEmpty(userid))return;

        SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
        String curUserIdTopic = sp.getString(SHARE_PRE_TOPIC_USERID, "");
        if (StringUtils.isEmpty(curUserIdTopic)){
            setTopic(context, userid);

            // Committed synchronously so the next call compares against this value.
            sp.edit().putString(SHARE_PRE_TOPIC_USERID, userid).commit();
        }else{
            if (!curUserIdTopic.equals(userid)){
                // The new topic is subscribed before the old one is dropped.
                setTopic(context, userid);
                unSetTopic(context, curUserIdTopic);

                sp.edit().putString(SHARE_PRE_TOPIC_USERID, userid).commit();
            }
        }
    }

    /**
     * Same change-tracking pattern as setUserIdTopic, under the "area" key.
     */
    public static void setAreaTopic(Context context, String area){
        if (StringUtils.isEmpty(area)) return;

        SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
        String curAreaTopic = sp.getString(SHARE_PRE_TOPIC_AREA, "");
        if (StringUtils.isEmpty(curAreaTopic)){
            setTopic(context, area);

            sp.edit().putString(SHARE_PRE_TOPIC_AREA, area).commit();
        }else{
            if (!curAreaTopic.equals(area)){
                setTopic(context, area);
                unSetTopic(context, curAreaTopic);

                sp.edit().putString(SHARE_PRE_TOPIC_AREA, area).commit();
            }
        }
    }

    /**
     * Same pattern under the "province" key.
     */
    public static void setProvinceTopic(Context context, String province){
        if (StringUtils.isEmpty(province)) return;

        SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
        String curProvinceTopic = sp.getString(SHARE_PRE_TOPIC_PROVINCE, "");
        if (StringUtils.isEmpty(curProvinceTopic)){
            setTopic(context, province);

            sp.edit().putString(SHARE_PRE_TOPIC_PROVINCE, province).commit();
        }else{
            if (!curProvinceTopic.equals(province)){
                setTopic(context, province);
                unSetTopic(context, curProvinceTopic);

                sp.edit().putString(SHARE_PRE_TOPIC_PROVINCE, province).commit();
            }
        }
    }

    /**
     * Same pattern under the "city" key.
     */
    public static void setCityTopic(Context context, String city){
        if (StringUtils.isEmpty(city)) return;

        SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
        String curCityTopic = sp.getString(SHARE_PRE_TOPIC_CITY, "");
        if (StringUtils.isEmpty(curCityTopic)){
            setTopic(context, city);

            sp.edit().putString(SHARE_PRE_TOPIC_CITY, city).commit();
        }else{
            if (!curCityTopic.equals(city)){
                setTopic(context, city);
                unSetTopic(context, curCityTopic);

                sp.edit().putString(SHARE_PRE_TOPIC_CITY, city).commit();
            }
        }
    }

    /**
     * Empty topics are skipped so no blank subscription reaches MiPushClient.
     */
    private static void setTopic(Context context, String topic){
        if (!StringUtils.isEmpty(topic)){
            Log.e(TAG, "小米推送订阅标签：" + topic);
            MiPushClient.subscribe(context, topic, null);
        }
    }

    private static void unSetTopic(Context context, String topic){
        if (!StringUtils.isEmpty(topic)){
            Log.e(TAG, "小米推送取消订阅标签：" + topic);
            MiPushClient.unsubscribe(context, topic, null);
        }
    }

    /**
     * The registration id goes to a separate preference file under "clientid"; an empty id leaves
     * the stored one unchanged.
     */
    public static void saveRegId(Context context, String regId){
        if (!StringUtils.isEmpty(regId)){
            Log.e(TAG, "小米推送获取regId：" + regId);
            SharedPreferences sp = context.getSharedPreferences("com.yaochufa.pushinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("clientid", regId);
            editor.commit();
        }
    }

    /**
     * The alias is "android_" plus the id. Because the stored "userid" value may be a raw topic
     * id, setUserIdTopic("42") followed by setAlias(context, "42") sees "42" differ from
     * "android_42", so it sets the alias, calls unSetAlias with "42" and stores "android_42".
     */
    public static void setAlias(Context context, String userid){
        if (!StringUtils.isEmpty(userid)){
            String s = "android_" + userid;

            SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
            String curUserIdTopic = sp.getString(SHARE_PRE_TOPIC_USERID, "");
            if (StringUtils.isEmpty(curUserIdTopic)){
                MiPushClient.setAlias(context, s, null);
                sp.edit().putString(SHARE_PRE_TOPIC_USERID, s).commit();
            }else{
                if (!curUserIdTopic.equals(s)) {
                    MiPushClient.setAlias(context, s, null);
                    unSetAlias(context, curUserIdTopic);

                    sp.edit().putString(SHARE_PRE_TOPIC_USERID, s).commit();
                }else {
                    // An unchanged alias is still sent to MiPushClient again and rewritten to
                    // preferences.
                    MiPushClient.setAlias(context, s, null);
                    sp.edit().putString(SHARE_PRE_TOPIC_USERID, s).commit();
                }
            }


        }
    }

    /**
     * Empty values are skipped, so the first setAlias call, with nothing stored, unsets nothing.
     */
    public static void unSetAlias(Context context, String userid){
        if (!StringUtils.isEmpty(userid)){
            Log.e(TAG, "小米推送取消设置别名：" + userid);
            MiPushClient.unsetAlias(context, userid, null);
        }
    }

    /**
     * The allow_push flag is written before pausing so the stored setting is updated even if the
     * client call fails.
     */
    public static void pausePush(Context context){
        SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
        sp.edit().putBoolean(SHARE_PRE_ALLOW_PUSH, false).commit();
        MiPushClient.pausePush(context, null);
    }

    /**
     * Mirrors pausePush: allow_push becomes true, then pushes resume.
     */
    public static void resumePush(Context context){
        SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
        sp.edit().putBoolean(SHARE_PRE_ALLOW_PUSH, true).commit();
        MiPushClient.resumePush(context, null);
    }

    /**
     * Registers only while is_register_success is false, which is also its value when unset.
     */
    public static void registerPush(Context context){

        SharedPreferences sp = context.getSharedPreferences(SHARE_PRE_TOPIC, Context.MODE_PRIVATE);
        boolean isRegisterSuccess = sp.getBoolean(SHARE_PRE_IS_REGISTER_SUCCESS, false);

        if (!isRegisterSuccess){
            MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }
}

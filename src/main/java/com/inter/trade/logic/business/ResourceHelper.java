/*
 * Translates between display strings, resource ids and server codes through fixed tables and
 * ternary chains, and builds a styled radio button and a digit string from a lock pattern. Lookups
 * by name index shared arrays whose positions must stay aligned with the chains that read them.
 * Each lookup falls back to a default on null or unrecognised input instead of throwing. No method
 * changes instance state, so the lazily created singleton and separately constructed instances
 * behave the same.
 */
package com.inter.trade.logic.business;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.inter.trade.R;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.LockPatternView;

import java.util.List;

public class ResourceHelper {

    private static ResourceHelper sResourceHelper;
    
    /**
     * Created on the first call; synchronized so threads racing on that first call all get the
     * same object. The constructor is public, so this is not the only way to obtain an instance.
     */
    public static synchronized ResourceHelper getInstance() {

        if (sResourceHelper == null) {
            sResourceHelper = new ResourceHelper();

        }
        return sResourceHelper;
    }

    public ResourceHelper() {

    }

    /**
     * Menu labels paired by position with funcs_image; both hold five entries, and reordering one
     * without the other mismatches label and icon.
     */
    public String[] funcs_name = { "信用卡还款", "转账汇款", "我的钱包", "还贷款", "现金抵用券"};

    public int[] funcs_image = { R.drawable.ic_menu_card_visa, R.drawable.ic_menu_transfer,
            R.drawable.ic_menu_wallet, R.drawable.ic_menu_return_money, R.drawable.ic_menu_coupon };

    /**
     * Carrier logos sit at fixed positions that getExpressDrawable hard-codes, and position 15 is
     * the fallback for unrecognised names, so inserting or removing an entry shifts every later
     * lookup.
     */
    private int[] mExpressImages = { R.drawable.ic_express_tnt, R.drawable.ic_express_ems, R.drawable.ic_express_fedex,
            R.drawable.ic_express_guorui, R.drawable.ic_express_huitong, R.drawable.ic_express_quanyi,
            R.drawable.ic_express_shentong, R.drawable.ic_express_shunfeng, R.drawable.ic_express_suer,
            R.drawable.ic_express_tiantian, R.drawable.ic_express_ups, R.drawable.ic_express_yuantong,
            R.drawable.ic_express_yunda, R.drawable.ic_express_zhongtie, R.drawable.ic_express_zhongtong,
            R.drawable.ic_express_default, R.drawable.ic_express_debang, R.drawable.ic_express_quanfeng,
            R.drawable.ic_express_zaijisong };

    /**
     * Positions 0 to 18 follow the same carrier order as mExpressImages, so one index serves both
     * tables; positions 19 onward exist only here and are reached only through getExpressPhone.
     * Empty strings mark carriers with no number.
     */
    private String[] mExpressPhones = { "800-820-9868", // TNT
            "11183", // EMS
            "400-889-1888", // 联邦快递
            "", // 国瑞 暂无客服电话
            "400-956-5656", // 汇通
            "400-663-1111", // 全一快递
            "400-889-5543", // 申通
            "4008-111-111",  // 顺丰
            "400-158-9888",  // 速尔快递
            "400-188-8888",  // 天天快递 
            "400-820-8388",  // UPS快递
            "021-69777888",  // 圆通
            "400-821-6789",  // 韵达
            "",              // 申通 暂无客服电话
            "400-827-0270",  // 中通快递
            "",
            "400-830-5555",  // 德邦
            "400-100-0001",  // 全峰
            "400-6789-000",  // 宅急送
            "400-010-6660",  // 如风达
            "400-626-2356",  // 安信达
            "400-626-1166",  // 大田物流
            "400-111-0005",  // 共速达
            "400-808-6666",  // 华宇物流
            "400-000-0177",  // 汇强快递
            "400-820-5566",  // 佳吉快运
            "400-631-9999",  // 佳怡物流
            "416-979-8822",  // 加拿大邮政
            "400-830-4888",  // 快捷速递
            "021-39283333",  // 龙邦速递
            "0046-8-23-22-20",// 瑞典邮政
            "020-86298999",   // 全日通
            "4008-000-222",   // 新邦物流
            "400-820-4400",   // 新蛋物流
            "00852-2921-2222",// 香港邮政
            "400-111-1119",   // 优速快递
            "11183"           // 中邮物流
    };

    /**
     * Compares the name against each literal in turn and returns the logo at that hard-coded
     * index. The first match wins, and a short and a long spelling of the same carrier land on the
     * same index, such as the two spellings near the end that both map to 16. Null or any unlisted
     * name yields the fallback at index 15.
     */
    public int getExpressDrawable(String express) {

        return "EMS".equals(express) ? mExpressImages[1]
                : "联邦快递".equals(express) ? mExpressImages[2]
                : "国瑞".equals(express) ? mExpressImages[3]
                : "汇通".equals(express) ? mExpressImages[4]
                : "全一快递".equals(express) ? mExpressImages[5]
                : "申通".equals(express) ? mExpressImages[6]
                : "顺丰".equals(express) ? mExpressImages[7]
                : "速尔快递".equals(express) ? mExpressImages[8]
                : "天天快递".equals(express) ? mExpressImages[9]
                : "UPS快递".equals(express) ? mExpressImages[10]
                : "圆通".equals(express) ? mExpressImages[11]
                : "韵达".equals(express) ? mExpressImages[12]
                : "申通".equals(express) ? mExpressImages[13]
                : "中通快递".equals(express) ? mExpressImages[14]
                : "TNT快递".equals(express) ? mExpressImages[0]
                : "中通".equals(express) ? mExpressImages[14]
                : "EMS国内".equals(express) ? mExpressImages[1]
                : "EMS国际".equals(express) ? mExpressImages[1]
                : "天天".equals(express) ? mExpressImages[9]
                : "德邦".equals(express) ? mExpressImages[16]
                : "全峰".equals(express) ? mExpressImages[17]
                : "宅急送".equals(express) ? mExpressImages[18]
                : "德邦物流".equals(express) ? mExpressImages[16]
                : "申通快递".equals(express) ? mExpressImages[6]
                : "全峰快递".equals(express) ? mExpressImages[17]
                : "圆通快递".equals(express) ? mExpressImages[11]
                : mExpressImages[15];
    }

    /**
     * Uses the same ordered equality chain but reaches phone positions up to 36. Null or an
     * unlisted name returns an empty string, which callers cannot tell apart from a listed carrier
     * whose entry is empty.
     */
    public String getExpressPhone(String express) {
        return "EMS".equals(express) ? mExpressPhones[1]
                : "联邦快递".equals(express) ? mExpressPhones[2]
                : "国瑞".equals(express) ? mExpressPhones[3]
                : "汇通".equals(express) ? mExpressPhones[4]
                : "全一快递".equals(express) ? mExpressPhones[5]
                : "申通".equals(express) ? mExpressPhones[6]
                : "顺丰".equals(express) ? mExpressPhones[7]
                : "速尔快递".equals(express) ? mExpressPhones[8]
                : "天天快递".equals(express) ? mExpressPhones[9]
                : "UPS快递".equals(express) ? mExpressPhones[10]
                : "圆通".equals(express) ? mExpressPhones[11]
                : "韵达".equals(express) ? mExpressPhones[12]
                : "申通".equals(express) ? mExpressPhones[13]
                : "中通快递".equals(express) ? mExpressPhones[14]
                : "TNT快递".equals(express) ? mExpressPhones[0]
                : "中通".equals(express) ? mExpressPhones[14]
                : "EMS国内".equals(express) ? mExpressPhones[1]
                : "EMS国际".equals(express) ? mExpressPhones[1]
                : "天天".equals(express) ? mExpressPhones[9]
                : "德邦".equals(express) ? mExpressPhones[16]
                : "全峰".equals(express) ? mExpressPhones[17]
                : "宅急送".equals(express) ? mExpressPhones[18]
                : "德邦物流".equals(express) ? mExpressPhones[16]
                : "申通快递".equals(express) ? mExpressPhones[6]
                : "全峰快递".equals(express) ? mExpressPhones[17]
                : "圆通快递".equals(express) ? mExpressPhones[11]
                : "如风达".equals(express) ? mExpressPhones[19]
                : "安信达".equals(express) ? mExpressPhones[20]
                : "大田物流".equals(express) ? mExpressPhones[21]
                : "共速达".equals(express) ? mExpressPhones[22]
                : "华宇物流".equals(express) ? mExpressPhones[23]
                : "汇强快递".equals(express) ? mExpressPhones[24]
                : "佳吉快运".equals(express) ? mExpressPhones[25]
                : "佳怡物流".equals(express) ? mExpressPhones[26]
                : "加拿大邮政".equals(express) ? mExpressPhones[27]
                : "快捷速递".equals(express) ? mExpressPhones[28]
                : "龙邦速递".equals(express) ? mExpressPhones[29]
                : "瑞典邮政".equals(express) ? mExpressPhones[30]
                : "全日通".equals(express) ? mExpressPhones[31]
                : "新邦物流".equals(express) ? mExpressPhones[32]
                : "新蛋物流".equals(express) ? mExpressPhones[33]
                : "香港邮政".equals(express) ? mExpressPhones[34]
                : "优速快递".equals(express) ? mExpressPhones[35]
                : "中邮物流".equals(express) ? mExpressPhones[36] : "";
    }

    /**
     * 根据身份证件类型编码给出证件名称
     * 
     * @param idtype
     * @return
     */
    public String transferTypeToString(String idtype) {
        // Maps the numeric code string to a document name; null, unknown codes and "99" all
        // produce "其它".
        return "1".equals(idtype) ? "身份证"
                : "2".equals(idtype) ? "护照"
                : "4".equals(idtype) ? "军人证"
                : "7".equals(idtype) ? "回乡证"
                : "8".equals(idtype) ? "台胞证"
                : "10".equals(idtype) ? "港澳通行证"
                : "11".equals(idtype) ? "国际海员证"
                : "20".equals(idtype) ? "外国人永久居留证"
                : "25".equals(idtype) ? "户口簿"
                : "27".equals(idtype) ? "出生证明"
                : "99".equals(idtype) ? "其它" : "其它";
    }

    /**
     * 根据身份证件类型名称给出编码
     * 
     * @param str
     * @return
     */
    public String transferStringToType(String str) {
        // Reverses transferTypeToString for the listed names only. Any unmatched name, null, or
        // "其它" becomes "1", so a round trip starting from code "99" ends as "1".
        return "身份证".equals(str) ? "1"
                : "护照".equals(str) ? "2"
                : "出生证明".equals(str) ? "27"
                : "军人证".equals(str) ? "4"
                : "回乡证".equals(str) ? "7"
                : "台胞证".equals(str) ? "8"
                : "港澳通行证".equals(str) ? "10"
                : "国际海员证".equals(str) ? "11"
                : "外国人永久居留证".equals(str) ? "20"
                : "户口簿".equals(str) ? "25" : "1";
    }

    /**
     * 根据记录的客户类型确定参数要传出的值
     * 
     * @param select
     * @return
     */
    public String transfetIntToAgeRange(int select) {

        // This default covers any select outside 0 to 2, including negatives, so the switch needs
        // no default branch; for example, select 5 returns "ADU".
        String strAge = "ADU";
        switch (select) {
        case 0:
            strAge = "ADU";
            break;

        case 1:
            strAge = "CHI";
            break;

        case 2:
            strAge = "BAB";
            break;
        }
        return strAge;
    }

    /**
     * 初始化单选按钮
     * @param activityFragment
     * @param text
     * @param id
     * @return
     */
    public RadioButton generateRadioButton(Activity activityFragment, String text, int id) {
        // The activity supplies both the view context and the resources used for the colours, the
        // drawable and the density conversion.
        RadioButton mRbButton = new RadioButton(activityFragment);
        // The caller-supplied id identifies this button; duplicate ids among sibling buttons would
        // make them indistinguishable by id.
        mRbButton.setId(id);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRbButton.setLayoutParams(lp);
        // Padding is 16 dp left and right and 6 dp top and bottom, each value passed through
        // ScreenUtil.dip2px with this activity.
        mRbButton.setPadding(ScreenUtil.dip2px(activityFragment, 16), ScreenUtil.dip2px(
                activityFragment, 6), ScreenUtil.dip2px(activityFragment, 16), ScreenUtil.dip2px(
                activityFragment, 6));
        mRbButton.setText(text);
        // Text turns white when checked and blue otherwise, as built by createColorStateList.
        mRbButton.setTextColor(createColorStateList(activityFragment));
        // The cast requires the resource to inflate as a StateListDrawable; any other drawable
        // type throws ClassCastException here.
        mRbButton
                .setBackgroundDrawable((StateListDrawable)activityFragment.getResources().getDrawable(
                        R.drawable.selector_msshop_navigation));
        // A BitmapDrawable holding no bitmap draws nothing, which removes the standard radio
        // circle so that only the text colour and the selector background show the checked state.
        mRbButton.setButtonDrawable(new BitmapDrawable((Bitmap)null));
        return mRbButton;
    }
    
    private ColorStateList createColorStateList(Activity activityFragment) {
        
        // colors[i] applies to states[i]: white for the checked set, blue for the catch-all set.
        int checked = activityFragment.getResources().getColor(R.color.common_white);
        int normal = activityFragment.getResources().getColor(R.color.main_blue);
        int[] colors = new int[] { checked, normal };
        int[][] states = new int[2][];
        // The first matching state set wins, so the empty set, which matches any state, must stay
        // last. Reversing the two would show the normal colour even when checked.
        states[0] = new int[] { android.R.attr.state_checked };
        states[1] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);

        return colorList;
    }
    
    public String getState(String strState)
    {
        // Null, or any value other than "0", "-1" and "1", falls through to the same text as "0".
        return"0".equals(strState)?"未签收"
              :"-1".equals(strState)?"暂不可签收"
              :"1".equals(strState)?"已签收":"未签收";
    }
    
    /**
     * Encodes each cell as row * 3 + column on a 3 by 3 grid and appends the digits in drawing
     * order; for example, cells (0,0), (1,1), (2,2) give "048". Cells outside rows and columns 0
     * to 2 add nothing, an empty list gives an empty string, and a null list throws
     * NullPointerException at the loop.
     */
    public String lockPatternToString(List<LockPatternView.Cell> mLockCells ){
        String lockstr = "";
        for(LockPatternView.Cell cell :mLockCells){
            // At most one of the nine tests can hold for a given cell, so each cell adds at most
            // one digit.
            if(cell.getRow() == 0 && cell.getColumn() == 0){
            	lockstr += "0";
            }
            if(cell.getRow() == 0 && cell.getColumn() == 1){
            	lockstr += "1";
            }
            if(cell.getRow() == 0 && cell.getColumn() == 2){
            	lockstr += "2";
            }
            if(cell.getRow() == 1 && cell.getColumn() == 0){
            	lockstr += "3";
            }
            if(cell.getRow() == 1 && cell.getColumn() == 1){
            	lockstr += "4";
            }
            if(cell.getRow() == 1 && cell.getColumn() == 2){
            	lockstr += "5";
            }
            if(cell.getRow() == 2 && cell.getColumn() == 0){
            	lockstr += "6";
            }
            if(cell.getRow() == 2 && cell.getColumn() == 1){
            	lockstr += "7";
            }
            if(cell.getRow() == 2 && cell.getColumn() == 2){
            	lockstr += "8";
            }
        }
        return lockstr;
    }

}

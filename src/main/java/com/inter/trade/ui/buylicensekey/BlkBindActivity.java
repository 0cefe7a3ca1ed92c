/*
 * Binds a license key through the card reader. When a card is swiped, the reader's key code is
 * trimmed and shown in the edit box. The get-key button then reloads user info and sends the same
 * trimmed code through CardGetCodeTask. The activity registers itself as
 * PayApplication.sSwipListener in onCreate and clears it in onDestroy, so reader events reach
 * recieveCard, checkedCard and progress only while it exists. onResume opens the reader when
 * PayApplication.isSwipIn is set and swaps the swipe image to match.
 */
package com.inter.trade.ui.buylicensekey;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.task.CardGetCodeTask;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;

/**
 * 获取授权码，并绑定
 */
public class BlkBindActivity extends BaseUiActivity implements SwipListener {

    private Button mBtnBack;
    private TextView mTvTitle;
    private ImageView swip_card;
    private Button btn_get_key;
    private EditText card_edit;
    private TextView mTvTip;
    private CardGetCodeTask mCardGetCodeTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginHelper.detection(this);
        // Set before the layout is inflated, although recieveCard and checkedCard use card_edit
        // and swip_card, which are bound only later in initView.
        PayApplication.sSwipListener = this;
        setContentView(R.layout.activity_blk_bind);
        setStatusBarTint(this);

        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the reader state is rechecked after the user
        // leaves and comes back.
        initSwipPic(PayApplication.isSwipIn);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);

        mBtnBack.setOnClickListener(this);

        swip_card = (ImageView) findViewById(R.id.swip_card);
        btn_get_key = (Button) findViewById(R.id.btn_get_key);
        card_edit = (EditText) findViewById(R.id.card_edit);
        btn_get_key.setOnClickListener(this);
        mTvTip = (TextView) findViewById(R.id.tv_blk_tip);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTvTitle.setText("获取授权码");
        // The help text embeds the server number from AppDataCache, read once when the screen is
        // created.
        mTvTip.setText("温馨提示：" + "\n" + "若无法成功刷卡获取授权码，" + "\n" + "请联系　"
                + AppDataCache.getInstance(this).getServerNumber() + "，"
                + "\n" + "客服人员将为您解决问题。");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;
            case R.id.btn_get_key:
                if (checkInput()) {
                    // User info is loaded first; getAuthorCode is called only from its success
                    // callback, so if the load does not succeed, no code is sent.
                    LoadUserInfoTask userinfo = new LoadUserInfoTask(this,
                            false, new ResponseStateListener() {

                                @Override
                                public void onSuccess(Object info, Class obj) {
                                    getAuthorCode();
                                }
                            });
                    userinfo.execute();
                }
                break;
            default:
                break;
        }
    }

    private void getAuthorCode() {
        // Reads PayApplication.mKeyCode again instead of card_edit, so text typed into the edit
        // box is checked for emptiness but never sent.
        String keyCode = PayApplication.mKeyCode == null ? ""
                : PayApplication.mKeyCode;
        // Codes of 14 or more characters keep indexes 3 to 13 (eleven characters); for example,
        // "ABC12345678901Z" becomes "12345678901". Shorter codes pass unchanged, and a null code
        // becomes "".
        if (keyCode.length() >= 14) {
            keyCode = keyCode.substring(3, 14);
        }
        String cardNo = keyCode;
        mCardGetCodeTask = new CardGetCodeTask(this, cardNo,
                new OnRequestResultListener() {
                    @Override
                    public void onSuccess(Object protocolDataList,
                            Class responseClassType) {
                        // The screen closes only after a successful bind.
                        PromptHelper.showToast(BlkBindActivity.this, "授权码绑定成功");
                        finishAnimationActivity();
                    }

                    @Override
                    public void onFail(String errorMsg) {

                    }
                });
        mCardGetCodeTask.execute("");
    }

    /**
     * 检查输入条件
     */
    private boolean checkInput() {
        // Concatenating with "" turns the Editable into a String, so the emptiness check sees the
        // displayed text.
        String cardId = "" + card_edit.getText();

        if (TextUtils.isEmpty(cardId)) {
            PromptHelper.showToast(this, "请先进行一次刷卡");
            return false;
        }
        return true;
    }

    /**
     * 初始化刷卡图片
     */
    private void initSwipPic(boolean isSwipIn) {
        if (isSwipIn) {
            // The open result is only logged; the enabled image is shown whether or not the reader
            // opened.
            boolean status = PayApplication.openReaderNow();
            Logger.e("status : " + status);
            swip_card.setImageResource(R.drawable.ic_swip_enable);
        } else {
            swip_card.setImageResource(R.drawable.ic_swip_card_bg);
        }
    }

    @Override
    public void recieveCard(CardData card) {
        // Needs both a card number and a key code. The card number itself is not displayed; the
        // edit box gets the key code, trimmed the same way as in getAuthorCode.
        if (!TextUtils.isEmpty(card.pan)
                && !TextUtils.isEmpty(PayApplication.mKeyCode)) {
            String keyCode = PayApplication.mKeyCode == null ? ""
                    : PayApplication.mKeyCode;
            if (keyCode.length() >= 14) {
                keyCode = keyCode.substring(3, 14);
            }
            String cardNo = keyCode;
            card_edit.setText(cardNo);
        }
    }

    @Override
    public void checkedCard(boolean sign) {
        if (sign) {
            swip_card.setImageResource(R.drawable.ic_swip_enable);
        } else {
            swip_card.setImageResource(R.drawable.ic_swip_card_bg);
        }
    }

    @Override
    public void progress(int prog, String meg) {
        // Stage 0 and any other unlisted value are ignored; stages 1 and 2 both show the reader's
        // message as a toast.
        switch (prog) {
            case 0:
                break;
            case 1:
                PromptHelper.showToast(this, meg);
                break;
            case 2:
                PromptHelper.showToast(this, meg);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared listener so reader callbacks stop reaching this destroyed activity and
        // its released views.
        PayApplication.sSwipListener = null;
    }

}

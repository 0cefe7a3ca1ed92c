/*
 * Lets the user bind an authorization code to a swiped card, then return to the previous screen.
 * In onCreate the fragment registers itself as the app-wide swipe listener, and it clears that
 * listener in onDestroy. Swipe callbacks switch the card image and fill the edit field with a
 * slice of PayApplication.mKeyCode. Tapping the button requires that field to be non-empty, runs
 * LoadUserInfoTask, and only on its success runs CardGetCodeTask. That task is given the same
 * slice read again from mKeyCode, not the field's text. On success it toasts and pops the back
 * stack.
 */
package com.inter.trade.ui.buylicensekey;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.task.CardGetCodeTask;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;

/**
 * 购买授权码 获取授权码
 */
public class BuyLicenseKeyBindFragment extends BaseFragment implements View.OnClickListener, SwipListener {

    private static final String TAG = BuyLicenseKeyBindFragment.class.getName();
    /**
     * Holds the arguments bundle when one was supplied and otherwise stays null.
     */
    private Bundle data = null;
    private ImageView swip_card;
    private Button btn_get_key;
    private EditText card_edit;
    private CardGetCodeTask mCardGetCodeTask = null; // 绑定授权码

    public static BuyLicenseKeyBindFragment newInstance(Bundle args) {
        BuyLicenseKeyBindFragment fragment = new BuyLicenseKeyBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because this static slot is shared, swipe events reach only the most recently created
        // instance until onDestroy clears it.
        PayApplication.sSwipListener = this;
        Bundle args = getArguments();
        if (args != null) {
            data = args;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoginHelper.detection(getActivity());
        View view = inflater.inflate(R.layout.buy_licensekey_bind_layout, container, false);
        initView(view);
        setTitle("获取授权码");
        setBackVisibleForFragment();
        return view;
    }

    private void initView(View view) {
        swip_card = (ImageView) view.findViewById(R.id.swip_card);
        btn_get_key = (Button) view.findViewById(R.id.btn_get_key);
        card_edit = (EditText) view.findViewById(R.id.card_edit);

        btn_get_key.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_key:
                // The field is filled only by recieveCard, so a non-empty field means a swipe with
                // a key code has happened.
                if (checkInput()) {
                    // 先加载用户信息，成功后再绑定授权码
                    LoadUserInfoTask task = new LoadUserInfoTask(getActivity(), false, new ResponseStateListener() {
                        @Override
                        public void onSuccess(Object obj, Class cls) {
                            // The bind request starts only after user info loads successfully, so
                            // the two tasks run in this order.
                            getAuthorCode();
                        }
                    });
                    task.execute();
                }
                break;
        }
    }

    private void getAuthorCode() {
        // 密钥码长度足够时截取第3到第14位
        String cardNo = PayApplication.mKeyCode == null ? "" : PayApplication.mKeyCode;
        // Codes of 14 or more characters keep indices 3 to 13, which is 11 characters, so a
        // 16-character code loses its first 3 and last 2. Shorter codes, including an empty one,
        // are sent unchanged.
        if(cardNo.length()>=14){
        	cardNo = cardNo.substring(3, 14);
        }
        
        mCardGetCodeTask = new CardGetCodeTask(getActivity(), cardNo, new OnRequestResultListener() {
            @Override
            public void onSuccess(Object obj, Class cls) {
                PromptHelper.showToast(getActivity(), "授权码绑定成功");
                goBack();
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
        // The card number goes in through the constructor, and the empty execute argument only
        // satisfies the call.
        mCardGetCodeTask.execute("");
    }

    private boolean checkInput() {
        boolean flag = true;
        // Appending "" turns the Editable into a String for the emptiness check.
        String cardId = card_edit.getText() + "";

        if (TextUtils.isEmpty(cardId)) {
            PromptHelper.showToast(getActivity(), "请先进行一次刷卡");
            flag = false;
        }
        return flag;
    }

    /**
     * 返回上一级
     */
    private void goBack() {
        // The task's callback may run after the fragment has detached, when there is no activity
        // to navigate with.
        if (getActivity() == null) {
            Logger.d(TAG, "goBack()-->getActivity()==null");
        } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm == null) {
                Logger.d(TAG, "goBack()-->getSupportFragmentManager()==null");
            } else {
                int count = fm.getBackStackEntryCount();
                // With an empty back stack, nothing is popped and the fragment stays on screen.
                if (count > 0) {
                    fm.popBackStack();
                }
            }

        }
    }

    /**
     * Called from onResume with the shared isSwipIn flag, so the image reflects the device state
     * even if it changed while the fragment was paused.
     */
    private void initSwipPic(boolean isSwipIn) {
        if (isSwipIn) {
            swip_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.swip_enable));
        } else {
            swip_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.swip_card_bg));
        }
    }

    @Override
    public void checkedCard(boolean isChecked) {
        if (isChecked) {
            swip_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.swip_enable));
        } else {
            swip_card.setBackgroundDrawable(getResources().getDrawable(R.drawable.swip_card_bg));
        }
    }

    @Override
    public void recieveCard(CardData data) {
        // Both the swiped pan and the shared key code must be non-empty, and the field shows the
        // key-code slice rather than the pan.
        if (!TextUtils.isEmpty(data.pan) && !TextUtils.isEmpty(PayApplication.mKeyCode)) {
            String cardNo = PayApplication.mKeyCode == null ? "" : PayApplication.mKeyCode;
            if(cardNo.length()>=14){
            	cardNo = cardNo.substring(3, 14);
            }
            card_edit.setText(cardNo);
        }
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void progress(int type, String msg) {
        // Message types 1 and 2 are both shown as a toast, and every other type is ignored.
        switch (type) {
            case 1:
                PromptHelper.showToast(getActivity(), msg);
                break;
            case 2:
                PromptHelper.showToast(getActivity(), msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initSwipPic(PayApplication.isSwipIn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listener stops swipe callbacks from touching this fragment's views
        // after it is destroyed.
        PayApplication.sSwipListener = null;
    }

}

/*
 * Shows a form for adding a bank card record of type "bankcard" and submits it to the server.
 * onCreateView inflates the layout, wires the views and starts BankTask, whose callback fills
 * mBankList asynchronously; the bank button then offers those names in a picker and records the
 * chosen position. Tapping save passes a one-second debounce into myBankSave, which runs
 * checkInput to validate the fields in a fixed order and build mBankCardData, then hands its
 * values to SaveBankCardTask. On success the host activity receives RESULT_OK and closes.
 */
package com.inter.trade.ui.bank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankNameData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.BankTask;
import com.inter.trade.logic.task.SaveBankCardTask;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.util.IdcardUtil;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 添加银行卡fragment。
 *
 */
@SuppressLint("ValidFragment")
public class BankAddBankCardFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEtPersonName;// 开户姓名
    private EditText mEtPhone;// 开户手机
    private EditText mEtCardId;// 银行卡号
    private EditText mEtID;// 身份证
    private Button mBtnBank;// 银行
    private Button mBtnBankSave;// 保存
    private CheckBox cb_default_receive;// 设为当前默认收款

    // 返回值
    private DefaultBankCardData mBankCardData;
    /**
     * Null until BankTask's callback runs; while it is null, the bank button opens no picker and
     * no bank id is set on save.
     */
    private ArrayList<BankNameData> mBankList;
    /**
     * Position picked in the dialog, used directly as an index into mBankList; it starts at 0 and
     * only the picker changes it.
     */
    private int mSelectBankIndex;// 银行选中index
    /**
     * Set true on any tap of the bank button, even before a choice is made or the list has loaded,
     * so checkInput also requires non-empty button text.
     */
    private boolean mIsBank = false;

    // 防重复提交
    private long mSubmitTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_card_add, container, false);

        initView(view);
        initData();

        return view;
    }

    private void initView(View view) {
        mEtCardId = (EditText) view.findViewById(R.id.mybk_card_id_edit);
        mEtPersonName = (EditText) view.findViewById(R.id.mybk_person_name_edit);
        mEtPhone = (EditText) view.findViewById(R.id.mybk_phone_edit);
        cb_default_receive = (CheckBox) view.findViewById(R.id.cb_default_receive);
        mBtnBankSave = (Button) view.findViewById(R.id.btn_mybk_save);
        mBtnBankSave.setOnClickListener(this);

        mBtnBank = (Button) view.findViewById(R.id.btn_bank);
        mBtnBank.setOnClickListener(this);
        mEtID = (EditText) view.findViewById(R.id.et_id);
    }

    // 初始化数据
    private void initData() {
        // 设置CheckBox图片
        Drawable eshangle = getResources().getDrawable(R.drawable.selector_common_checkbox);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first: an
        // 18dp square converted to pixels.
        eshangle.setBounds(0, 0, ScreenUtil.dip2px(getActivity(), 18), ScreenUtil.dip2px(getActivity(), 18));
        cb_default_receive.setCompoundDrawables(eshangle, null, null, null);
        // 获取银行列表
        new BankTask(getActivity(), new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class cla) {
                // The list arrives later on the task callback, not during initData, so an early
                // tap on the bank button can still find mBankList null.
                mBankList = (ArrayList<BankNameData>) obj;
            }
        }).execute("");
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.btn_bank:// 选择银行	
            mIsBank = true;
            if (mBankList != null) {
                // The dialog shows getBankList's entries, and the chosen position is later used on
                // mBankList, so the two lists are expected to line up position by position.
                final List<String> items = CreditcardInfoHelper.getBankList(mBankList);
                PromptHelper.showSelectItemDialog(getActivity(), "选择所属银行", items, true, new ISelectItemListener() {

                    @Override
                    public void onSelectItem(String value, int position) {
                        mBtnBank.setText(items.get(position));
                        mSelectBankIndex = position;
                    }
                });
            }
            break;
        case R.id.btn_mybk_save:
        	// 防重复提交
        	long currentTime = System.currentTimeMillis();
        	// Example: a click accepted at 10,000 ms blocks others until 11,000 ms; a tap at
        	// 10,400 ms is dropped silently.
        	if ((currentTime - mSubmitTime) >= 1000) {
        		mSubmitTime = currentTime;
				myBankSave();// 保存
			}
            break;
        default:
            break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast and false; only when
     * all pass does it build a fresh mBankCardData, which myBankSave reads right after.
     */
    private boolean checkInput() {

        String bkname = "" + mBtnBank.getText().toString();
        String cardid = mEtCardId.getText().toString();
        String name = mEtPersonName.getText().toString();
        String phone = mEtPhone.getText().toString();
        String idNo = mEtID.getText().toString();// 身份证资料

        // 判断
        if (!mIsBank || "".equals(bkname)) {// 未选择银行
            PromptHelper.showToast(getActivity(), "请选择开户银行");
            return false;
        } else if (TextUtils.isEmpty(cardid)) {
            PromptHelper.showToast(getActivity(), "请输入银行卡号");
            return false;
        } else if (!UserInfoCheckHelper.checkBankCard(cardid)) {
            PromptHelper.showToast(getActivity(), "卡号格式不正确");
            return false;
        } else if (TextUtils.isEmpty(name)) {
            PromptHelper.showToast(getActivity(), "请输入开户人");
            return false;
        } else if (TextUtils.isEmpty(phone) || phone.length() != 11 || !UserInfoCheckHelper.checkMobilePhone(phone)) {
            PromptHelper.showToast(getActivity(), "请输入正确的手机号码");
            return false;
        } else if (TextUtils.isEmpty(idNo)) {
            PromptHelper.showToast(getActivity(), "请输入身份证号码");
            return false;
        } else if (!IdcardUtil.validateID(idNo)) {
            PromptHelper.showToast(getActivity(), "身份证号码格式不正确");
            return false;
        }

        mBankCardData = new DefaultBankCardData();
        mBankCardData.setBkcardbank("" + mBtnBank.getText().toString());
        mBankCardData.setBkcardno(cardid);
        mBankCardData.setBkcardbankman(name);
        mBankCardData.setBkcardbankphone(phone);
        mBankCardData.setBkcardidcard(idNo);
        // This form fixes the two other default flags at "0"; only the receiving-default flag
        // follows the checkbox.
        mBankCardData.setBkcardcardtype("bankcard");
        mBankCardData.setBkcardisdefault("0");
        mBankCardData.setBkcardfudefault("0");
        // 判断银行卡是否默认收款
        if (cb_default_receive.isChecked()) {
            mBankCardData.setBkcardshoudefault("1");
        } else {
            mBankCardData.setBkcardshoudefault("0");
        }
        // The bank id is copied only once the list has loaded; the "" + turns the id into a
        // string.
        if (mBankList != null && mSelectBankIndex != -1) {
            mBankCardData.setBkcardbankid("" + mBankList.get(mSelectBankIndex).bankid);
        }
        // 初始化未填
        mBankCardData.setBkcardyxmonth("");
        mBankCardData.setBkcardyxyear("");
        mBankCardData.setBkcardcvv("");

        return true;
    }

    // 我的银行卡-保存
    private void myBankSave() {
        // When a check fails nothing is sent, though the debounce time has already been recorded.
        if (!checkInput()) {
            return;
        }

        // The task takes its values by position: bank id, bank name, card number, holder, phone,
        // expiry month, expiry year, cvv, id number, card type, then the three default flags, so
        // this order must match what the task reads.
        new SaveBankCardTask(getActivity(), new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class cla) {
                // 返回成功
                getActivity().setResult(Activity.RESULT_OK, null);
                // RESULT_OK with no data tells the caller a card was added; finish then closes
                // this screen.
                getActivity().finish();
            }
        }).execute("" + mBankCardData.getBkcardbankid(), mBankCardData.getBkcardbank(), mBankCardData.getBkcardno(), mBankCardData.getBkcardbankman(), mBankCardData.getBkcardbankphone(),
                mBankCardData.getBkcardyxmonth(), mBankCardData.getBkcardyxyear(), mBankCardData.getBkcardcvv(), mBankCardData.getBkcardidcard(), mBankCardData.getBkcardcardtype(),
                mBankCardData.getBkcardisdefault(), mBankCardData.getBkcardfudefault(), mBankCardData.getBkcardshoudefault());
    }
}

/*
 * A form for adding a bank card. When the view is created it starts a background load of the bank
 * list, which fills the bank-selection dialog. A save click is debounced and then validated by
 * checkInput, which also builds mBankCardData. Its fields are sent positionally through
 * AddBankCardTask2, and on success the card goes back to the calling activity with result code 78.
 * The fragment also binds the title-bar back button. It holds a recharge-info request task whose
 * response parser stores result and message text in AppDataCache and appends entries to mList.
 */
package com.inter.trade.ui.creditcard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BankData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.MyBankListData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.ErrorUtil;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.QMoneyDenominationParser;
import com.inter.trade.logic.task.AddBankCardTask2;
import com.inter.trade.logic.task.BankTask;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 添加银行卡Fragment
 */
@SuppressLint("ValidFragment")
public class AddBankCardFragment extends BaseFragment implements View.OnClickListener {

    // 是否点击了月份Button
    private boolean isMonth = false;
    // 是否点击了年份Button
    private Boolean isYear = false;
    private Boolean isId = true;
    // Boolean校验是否点击了选择银行
    private boolean isBank = false;
    // 保存和删除按钮
    private Button btn_mybk_save, btn_mybk_delete;
    // 选择银行
    private Button btnBank;
    private Button btnChoose;
    // 提交按钮
    private Button btnSubmit;
    // 月份和年份
    private Button btnMonth, btnYear;
    private EditText agent_id_edit, agent_key_edit;
    // 银行名称,开户人,手机号,卡号
    private EditText mybk_bank_name_edit,
            mybk_person_name_edit, mybk_phone_edit, mybk_card_id_edit;
    /**
     * Starts as an empty Bundle and is replaced only when the one-argument constructor is used.
     */
    private Bundle bundle = new Bundle();
    private BuyTask mBuyTask;
    /**
     * Request payload that BuyTask hands to ProtocolHelper.getRequestDatas.
     */
    private CommonData mData = new CommonData();
    public CommonData mfeeData = new CommonData();
    /**
     * parserResponse appends to this list and nothing clears it, so a second parse adds to the
     * entries already there.
     */
    private ArrayList<MyBankListData> mList = new ArrayList<MyBankListData>();
    private ArrayList<BankData> bankList;
    /**
     * Position picked in the bank dialog. checkInput reads bankList at this position to get the
     * bank id. It is 0 until a pick is made.
     */
    private int bankIndex;
    /**
     * Filled by checkInput on successful validation. myBankSave then sends its fields and returns
     * the same object in the result intent.
     */
    public MyBankListData mBankCardData;

    /**
     * The framework recreates fragments through a public no-argument constructor, and in that case
     * bundle stays the empty default.
     */
    public AddBankCardFragment() {

    }

    public AddBankCardFragment(Bundle bundle) {
        this.bundle = bundle;
    }

    public static AddBankCardFragment create(Bundle bundle) {

        return new AddBankCardFragment(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.sms_bankcard_add_layout, container, false);

        // Binds only the card number, holder name and phone fields plus the save and bank buttons.
        // Every other view field stays null after this.
        initView(view);
        setMyBackVisible();

        // 加载银行列表
        new BankTask(getActivity(),
                new ResponseStateListener() {
                    @Override
                    public void onSuccess(Object result, Class claz) {
                        // bankList stays null until this request succeeds. Until then, tapping the
                        // bank button shows no dialog, so no bank can be chosen.
                        bankList = (ArrayList<BankData>) result;
                    }
                }, true).execute("");
        // The view is returned before the bank list request finishes, so the form can appear and
        // be filled while bankList is still null.
        return view;
    }

    private void initView(View view) {
        mybk_card_id_edit = (EditText) view.findViewById(R.id.mybk_card_id_edit);
        mybk_person_name_edit = (EditText) view
                .findViewById(R.id.mybk_person_name_edit);
        mybk_phone_edit = (EditText) view.findViewById(R.id.mybk_phone_edit);
        // 保存
        btn_mybk_save = (Button) view.findViewById(R.id.btn_mybk_save);
        btn_mybk_save.setOnClickListener(this);
        btnBank = (Button) view.findViewById(R.id.btn_bank);
        btnBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_month:
                isMonth = true;
                // The dialog index is used to read the same list back, so the text shown is the
                // resource string at that position.
                final List<String> months = Arrays.asList(getResources()
                        .getStringArray(R.array.months));
                PromptHelper.showSelectItemDialog(getActivity(), "选择月份", months, true, new ISelectItemListener() {
                    @Override
                    public void onSelectItem(String value, int index) {
                        btnMonth.setText(months.get(index));
                    }
                });
                break;
            case R.id.btn_year:
                isYear = true;
                final List<String> years = Arrays.asList(getResources()
                        .getStringArray(R.array.years));
                PromptHelper.showSelectItemDialog(getActivity(), "选择年份", years, true, new ISelectItemListener() {
                    @Override
                    public void onSelectItem(String value, int index) {
                        btnYear.setText(years.get(index));
                    }
                });
                break;
            case R.id.btn_bank:
                // 选择银行
                if (bankList != null) {
                    // checkInput later reads bankList at the index picked here, so these display
                    // items must keep the same order as bankList.
                    final List<String> items = CreditcardInfoHelper.getBankList(bankList);
                    PromptHelper.showSelectItemDialog(getActivity(), "选择所属银行", items, true, new ISelectItemListener() {
                        @Override
                        public void onSelectItem(String value, int index) {
                            // Only a real pick sets isBank. Without one, checkInput stops at the
                            // first check with the bank-selection toast.
                            isBank = true;
                            btnBank.setText(items.get(index));
                            bankIndex = index;
                        }
                    });
                }
                break;
            // 添加,一秒内重复点击忽略
            case R.id.btn_mybk_save:
                long currentTime = System.currentTimeMillis();
                // Saves are debounced. A click counts only if at least 1000 ms have passed since
                // the last accepted one. With mSubmitTime at 5000, a click at 5800 is ignored and
                // one at 6000 goes through. Ignored clicks do not move the window.
                if (currentTime - mSubmitTime >= 1000) {
                    mSubmitTime = currentTime;
                    myBankSave();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when every check passes. On failure it shows exactly one toast and leaves
     * mBankCardData as it was, either null or the card from an earlier successful check.
     */
    private boolean checkInput() {
        boolean result = false;
        String bk_name = btnBank.getText().toString()
                + "";
        String bk_id = mybk_card_id_edit.getText().toString();
        String bk_name_person = mybk_person_name_edit.getText().toString();
        String bk_phone = mybk_phone_edit.getText().toString();
        // Checks run in a fixed order and stop at the first failure, which shows one toast and
        // returns false. A bank must have been chosen and the button's text must be non-empty
        // before any field is looked at.
        if (isBank && !"".equals(bk_name)) {
            if (TextUtils.isEmpty(bk_id)) {
                PromptHelper.showToast(getActivity(), "请输入银行卡号");
            } else if (!UserInfoCheckHelper.checkBankCard(bk_id)) {
                PromptHelper.showToast(getActivity(), "卡号格式不正确");
            } else if (TextUtils.isEmpty(bk_name_person)) {
                PromptHelper.showToast(getActivity(), "请输入开户人");
            } else if (!TextUtils.isEmpty(bk_phone) && (bk_phone.length() == 11)
                    && UserInfoCheckHelper.checkMobilePhone(bk_phone)) {
                // 符合格式,继续

                mBankCardData = new MyBankListData();
                mBankCardData.bkcardbank = btnBank.getText()
                        .toString() + "";
                mBankCardData.bkcardno = bk_id;
                mBankCardData.bkcardbankman = bk_name_person;
                mBankCardData.bkcardbankphone = bk_phone;
                // Card type and default flag are fixed values rather than form input.
                mBankCardData.bkcardcardtype = "bankcard";
                mBankCardData.bkcardshoudefault = "1";
                // The index chosen in the dialog is used directly as a position in bankList.
                if (bankList != null && bankIndex != -1) {
                    mBankCardData.bkcardbankid = bankList.get(bankIndex).bankid + "";
                }
                // The form does not collect expiry, CVV or ID number, so these go out as empty
                // strings.
                mBankCardData.bkcardyxmonth = "";
                mBankCardData.bkcardyxyear = "";
                mBankCardData.bkcardcvv = "";
                mBankCardData.bkcardidcard = "";
                result = true;
            } else {
                PromptHelper.showToast(getActivity(), "请输入正确的手机号码");
            }
        } else {
            PromptHelper.showToast(getActivity(), "请选择开户银行");
        }
        return result;
    }

    /**
     * Starting at 0 lets the first save click through, because the current epoch time is far more
     * than 1000 ms past zero.
     */
    long mSubmitTime = 0L;

    private void myBankSave() {

        // Nothing is sent unless checkInput returns true, since the request array is read from the
        // mBankCardData that checkInput has just built.
        if (checkInput()) {
            // The task takes its parameters by position, 13 strings in all. The two literal "0"
            // values fill positions 11 and 12, between card type and the default flag, and the
            // order must match what AddBankCardTask2 reads.
            new AddBankCardTask2(getActivity(),
                    new ResponseStateListener() {
                        @Override
                        public void onSuccess(Object result, Class claz) {
                            Intent intent = new Intent();
                            intent.putExtra("bankcard", mBankCardData);
                            // The caller gets the card under the "bankcard" key only when it
                            // checks for result code 78.
                            getActivity().setResult(78, intent);
                            getActivity().finish();
                        }
                    }).execute(new String[]{
                    mBankCardData.bkcardbankid + "",
                    mBankCardData.bkcardbank,
                    mBankCardData.bkcardno,
                    mBankCardData.bkcardbankman,
                    mBankCardData.bkcardbankphone,
                    mBankCardData.bkcardyxmonth,
                    mBankCardData.bkcardyxyear,
                    mBankCardData.bkcardcvv,
                    mBankCardData.bkcardidcard,
                    mBankCardData.bkcardcardtype,
                    "0",
                    "0",
                    mBankCardData.bkcardshoudefault});
        }
    }

    /**
     * 用于初始化menu _back Button的点击事件
     */
    protected void setMyBackVisible() {

        // The back, menu and right buttons live in the host activity's title bar, so nothing is
        // bound while the fragment is not attached.
        if (getActivity() != null) {
            back = (Button) getActivity().findViewById(
                    R.id.title_back_btn);
            if (back != null) {
                back.setVisibility(View.VISIBLE);
                back.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        FragmentManager fragmentManager = getActivity()
                                .getSupportFragmentManager();
                        int count = fragmentManager.getBackStackEntryCount();

                        // Pops this fragment's back-stack entry if there is one. Otherwise it
                        // closes the whole activity.
                        if (count > 0) {
                            fragmentManager.popBackStack();
                        } else {
                            getActivity().finish();
                        }

                    }
                });

                // The menu and right buttons are hidden only inside the branch where the back
                // button was found.
                menu = (Button) getActivity().findViewById(
                        R.id.title_menu_btn);
                menu.setVisibility(View.GONE);

                Button right = (Button) getActivity().findViewById(
                        R.id.title_right_btn);
                right.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 4 returning result code 100 closes the activity. Every other
        // combination is ignored.
        switch (requestCode) {
            case 4:
                if (resultCode == 100) {
                    AgentToMainTFB();
                }
                break;
            default:
                break;
        }
    }

    private void AgentToMainTFB() {
        getActivity().finish();

    }

    /**
     * Fetches recharge denomination info for the "ApiQQRechangeInfo"/"readRechaMoneyinfo" call
     * from mData. A loading dialog is shown before the request and dismissed after it.
     */
    class BuyTask extends AsyncTask<String, Integer, Boolean> {

        ProtocolRspHelper mRsp;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                        "ApiQQRechangeInfo", "readRechaMoneyinfo", mData);


                QMoneyDenominationParser rechangeDenominationParser = new QMoneyDenominationParser();
                mRsp = HttpUtil.doRequest(rechangeDenominationParser, mDatas);

            } catch (Exception e) {
                e.printStackTrace();
                // A null mRsp makes onPostExecute show the network-error toast instead of parsing.
                mRsp = null;
            }
            // The Boolean result is always null. Success or failure is carried only by whether
            // mRsp is null.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismisses the dialog from onPreExecute on every outcome, before any toast is shown.
            PromptHelper.dissmiss();

            if (mRsp == null) {
                PromptHelper.showToast(getActivity(),
                        getString(R.string.net_error));
            } else {
                try {
                    List<ProtocolData> mDatas = mRsp.mActions;
                    parserResponse(mDatas);
                    // Runs only after parsing finishes without throwing, so it sees the response
                    // data that parserResponse just stored.
                    ErrorUtil.create().errorDeal(getActivity());
                } catch (Exception e) {
                    // Any exception from parsing or error handling is reduced to the generic
                    // request-error toast.
                    PromptHelper.showToast(getActivity(),
                            getString(R.string.req_error));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PromptHelper.showDialog(getActivity(), getActivity()
                    .getResources().getString(R.string.loading));
        }

    }

    // 解析respond
    private void parserResponse(List<ProtocolData> mDatas) {

        // The fresh ResponseData is published through the static LoginHelper.sResponseData before
        // the header is parsed into it, so other code reads this response's header values.
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;

        for (ProtocolData data : mDatas) {

            if (data.mKey.equals("msgheader")) {
                // 协议头标签
                ProtocolHelper.parserResponse(response, data);

            } else if (data.mKey.equals("msgbody")) {
                // 协议体标签
                List<ProtocolData> result_s = data
                        .find("/result");
                // find returns null when the path is absent. When it is present, only the first
                // match is stored.
                if (result_s != null) {
                    AppDataCache.getInstance(
                            PayApplication.getInstance()).setResult(
                            result_s.get(0).getmValue());
                }
                List<ProtocolData> message_list = data.find("/message");
                if (message_list != null) {
                    AppDataCache.getInstance(
                            PayApplication.getInstance())
                            .setMessage(message_list.get(0).getmValue());
                }

                // Each msgchild node becomes one MyBankListData in mList.
                List<ProtocolData> childList = data.find("/msgchild");

                if (childList != null) {
                    for (ProtocolData child : childList) {
                        MyBankListData picData = new MyBankListData();

                        if ((child.mChildren != null)
                                && (child.mChildren.size() > 0)) {

                            Set<String> keys = child.mChildren.keySet();
                            for (String s : keys) {
                                List<ProtocolData> items = child.mChildren
                                        .get(s);

                                for (ProtocolData protocolData : items) {

                                }

                            }

                        }

                        // An entry is added for every child, including children with no nested
                        // data.
                        mList.add(picData);
                    }

                }

            }

        }

    }
}

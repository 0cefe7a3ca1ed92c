/*
 * Lets the user pick a child agent and a number of licence keys, then sends a request to transfer
 * that many keys. The agent comes back from AlkChildAgentActivity through onMyActivityResult. The
 * quantity is kept in transNo by a text watcher that caps it at transMaxNo, and checkInput gates
 * the confirm button before AllotLicenseKeyToChildAgentTask sends the agent id and quantity. On
 * success the remaining count is derived from AlkFragment.totalKey and pushed to the registered
 * DataListener, and the form is cleared.
 */
package com.inter.trade.ui.allotlicensekey;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.ChildAgentData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.DataListener;
import com.inter.trade.logic.parser.AllotLicenseKeyToChildAgentParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;

/**
 * 分配授权码给下级代理商
 */
public class AlkToChildAgentFragment extends BaseFragment implements View.OnClickListener{
    public static final String TYPE_STRING = "TYPE_STRING";
    private LinearLayout ll_select_agent;//选择分配给什么下级代理商
    private TextView tv_agent_no;//分配的下级代理商名
    private EditText et_allot_no;//要分配的数量
    private Button btn_ok;//确认分配
    private DataListener dataListener;
    private AsyncLoadWork<String> asyncHotelListTask = null;
    /**
     * Agent chosen in the picker; its agentid and agentno must both be non-null before a transfer
     * is allowed.
     */
    private ChildAgentData mChildAgentData;
    /**
     * Upper bound for the quantity, taken from AlkFragment.totalKey when the view is built, so a
     * setData call made before initView is overwritten.
     */
    private int transMaxNo = 0;
    /**
     * Quantity currently entered, kept in step with the text by the watcher; zero means nothing
     * entered.
     */
    private int transNo = 0;
    /**
     * Holds the transferred quantity only while transferSuccess computes the remaining count.
     */
    private int transSuccessNo = 0;
    /**
     * 工厂方法
     */
    public  static AlkToChildAgentFragment instance(String type){
        AlkToChildAgentFragment fragment = new AlkToChildAgentFragment();
        Bundle argsBundle = new Bundle();
        argsBundle.putString(TYPE_STRING, type);
        fragment.setArguments(argsBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the window to keep the soft keyboard hidden when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LoginHelper.detection(getActivity());
        View view = inflater.inflate(R.layout.fragment_alk_to_child_agent, container, false);
        initView(view);
        setBackVisibleForFragment();
        setMyRightVisible();
        return view;
    }

    private void initView(View view) {
        ll_select_agent = (LinearLayout) view.findViewById(R.id.ll_select_agent);
        tv_agent_no = (TextView) view.findViewById(R.id.tv_agent_no);
        et_allot_no = (EditText) view.findViewById(R.id.et_allot_no);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        ll_select_agent.setOnClickListener(this);
        transMaxNo = AlkFragment.totalKey;
        transNo = 0;
        et_allot_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString() + "";
                if(TextUtils.isEmpty(str)){
                    transNo = 0;
                }else{
                    // With nothing to allot, any typed text is cleared; clearing fires this
                    // watcher again with empty text, which leaves transNo at 0.
                    if(transMaxNo == 0){
                        transNo = 0 ;
                        s.clear();
                        return;
                    }
                    try{
                        transNo = Integer.parseInt(str);
                        // Above the cap the text is rewritten to the cap: with a cap of 10, input
                        // 25 gives transNo 10 and text "10". setText fires the watcher again, but
                        // 10 no longer exceeds the cap, so it settles.
                        if(transNo > transMaxNo){
                            transNo = transMaxNo ;
                            et_allot_no.setText(transNo + "");
                        }
                    }catch(NumberFormatException e){
                        transNo = transMaxNo ;
                        et_allot_no.setText(transNo + "");
                    }
                }
            }
        });
    }
    /**
     * Returns true only when an agent with id and number is chosen, transMaxNo is not zero, and
     * the quantity is non-zero and no more than transMaxNo. Each failing case shows its own toast,
     * and the agent check runs first and returns at once.
     */
    private boolean checkInput() {
        boolean isPass = false;
        if(mChildAgentData == null || mChildAgentData.agentid == null || mChildAgentData.agentno== null){
            PromptHelper.showToast(getActivity(), "请选择代理商");
            return isPass;
        }
        if(transMaxNo == 0){
            PromptHelper.showToast(getActivity(), "没有授权码可以分配");
        }else if(transNo == 0 && transNo < transMaxNo){
            PromptHelper.showToast(getActivity(), "请输入分配数量");
        }else if (transNo > transMaxNo) {
            PromptHelper.showToast(getActivity(), "分配数量超过可分配授权码个数");
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * 设置右键
     * */
    private void setMyRightVisible() {
        if (null != getActivity()) {
            // The button belongs to the hosting activity's layout, not to this fragment's view.
            Button title_right_button = (Button) getActivity().findViewById(R.id.title_right_btn);
            title_right_button.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (asyncHotelListTask != null) {
            asyncHotelListTask.cancel(true);
        }
        if (transferKeyTask != null) {
            transferKeyTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (checkInput()){
                    // Only a passing check sends the request, so the agent and quantity are set
                    // when the request is built.
                    AllotLicenseKeyToChildAgentTask();
                }
                break;
            case R.id.ll_select_agent:
                selectChildAgent();
                break;
            default:
                break;
        }
    }
    /**
     * 打开选择子下级代理商页面
     */
    private void selectChildAgent() {
        Intent intent = new Intent(getActivity(), AlkChildAgentActivity.class);
        intent.putExtra("agentlvelid", "0");
        // Request code 3 is sent, but onMyActivityResult checks only the result code.
        startActivityForResult(intent, 3);
    }

    public void onMyActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 789 marks a return from the agent picker. A missing extra sets
        // mChildAgentData to null without changing the label, so checkInput then asks for an agent
        // again.
        if (resultCode == 789 && data != null) {//选取代理商界面返回
            mChildAgentData = (ChildAgentData) data.getSerializableExtra("ChildAgentData");
            if(mChildAgentData != null){
                tv_agent_no.setText(mChildAgentData.agentno);
            }
        }
    }
    /**
     * 分配授权码失败
     */
    private void transferFailure() {
        // Shows the message currently cached in AppDataCache.
        PromptHelper.showOnlyBtnTipDialog(getActivity(), null, AppDataCache.getInstance(getActivity()).getMessage(), "我知道了", null);
    }
    /**
     * 分配授权码成功
     */
    private void transferSuccess(Object protocolDataList, Bundle bundle) {
        String message = AppDataCache.getInstance(getActivity()).getMessage();
        PromptHelper.showOnlyBtnTipDialog(getActivity(), null, message, "我知道了", null);
        transSuccessNo = transNo;
        if(dataListener != null){
            // Remaining keys are derived from AlkFragment.totalKey, not transMaxNo. With 20 keys
            // and 5 transferred, the listener receives 15 and AlkFragment is flagged for refresh;
            // a negative result notifies nobody.
            int totalKey = AlkFragment.totalKey - transSuccessNo;
            if(totalKey >= 0){
                AlkFragment.isNeedUpdate = true;
                dataListener.onDataChanged(totalKey);
            }
        }
        transSuccessNo = 0;
        // Resetting the counts and the text readies the form for another transfer; clearing the
        // text fires the watcher, which also leaves transNo at 0.
        transNo = 0;
        et_allot_no.setText("");
    }

    private AsyncLoadWork<String> transferKeyTask;
    /**
     * 给下级代理商分配授权码
     */
    private void AllotLicenseKeyToChildAgentTask() {
        // Guards direct calls; onClick reaches here only after checkInput has required an agent.
        if(mChildAgentData == null ){
            return;
        }
        AllotLicenseKeyToChildAgentParser netParser = new AllotLicenseKeyToChildAgentParser();
        CommonData requsetData = new CommonData();
        //下级代理商id
        requsetData.putValue("childagentid", mChildAgentData.agentid + "");
        //分配数量
        requsetData.putValue("num", transNo + "");
        transferKeyTask = new AsyncLoadWork<String>(getActivity(), netParser, requsetData,
                new AsyncLoadWork.AsyncLoadWorkListener() {
                    @Override
                    public void onSuccess(Object protocolDataList, Bundle bundle) {
                        transferSuccess(protocolDataList, bundle);
                    }
                    @Override
                    public void onFailure(String msg) {
                        transferFailure();
                    }
                }, false, false, false, false, true);
        // The two strings name the service API and method that receive childagentid and num.
        transferKeyTask.execute("ApiAgentCodeInfo", "PaycodeToChildAgent");
    }
    public void setData(int totalKey) {
        // Replaces the cap used by the watcher and checkInput; the field is not re-clamped until
        // it next changes, though checkInput compares against the new cap on confirm.
        this.transMaxNo = totalKey;
    }
    public void setDataListener(DataListener dataListener) {
        // Receives the remaining key count after each successful transfer whose result is not
        // negative.
        this.dataListener = dataListener;
    }

}

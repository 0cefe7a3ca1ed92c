/*
 * Shows the agent the user is bound to, and lets the user rebind by typing a new agent number. On
 * creation every agent row is hidden and GetAgentTask loads the current agent. onSuccess(Object,
 * Bundle) then fills in and reveals the rows, and shows an edit button in the title bar only for
 * agent number "020001". Edit clears and enables the number field. Submit checks the field in
 * checkInfo, stores it in mAgentID and runs BindAgentTask. A success reported through
 * onSuccess(Object, Class) reloads the agent, so the rows show the new binding.
 */
package com.inter.trade.ui.agent;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.BindAgentTask;
import com.inter.trade.logic.task.GetAgentTask;
import com.inter.trade.ui.base.BaseFragment;

public class BindAgentFragment extends BaseFragment implements View.OnClickListener, AsyncLoadWork.AsyncLoadWorkListener,
        ResponseStateListener {

    public static String mProtocolType = "4";
    private EditText mEtAgentNo;

    private TextView mTvAgentArea;

    private TextView mTvAgentName;

    private TextView mTvAgentMobileTip;

    private TextView mTvAgentMobile;

    private Button mBtnBindAgentSubmit;

    /**
     * Set only by checkInfo from the number field, then passed as the argument to BindAgentTask.
     */
    private String mAgentID;// 机构号

    private LinearLayout mLlAgentNo;

    private LinearLayout mLlAgentArea;

    private LinearLayout mLlAgentName;
    private LinearLayout mLlAgentMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_agent_layout, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {

        mLlAgentNo = (LinearLayout) view.findViewById(R.id.ll_agent_no);
        mLlAgentArea = (LinearLayout) view.findViewById(R.id.ll_agent_area);
        mLlAgentName = (LinearLayout) view.findViewById(R.id.ll_agent_name);
        mLlAgentMobile = (LinearLayout) view.findViewById(R.id.ll_agent_mobile);

        // The rows stay hidden until GetAgentTask reports success, so empty rows are never shown
        // while loading or after a failure.
        mLlAgentNo.setVisibility(View.GONE);
        mLlAgentArea.setVisibility(View.GONE);
        mLlAgentName.setVisibility(View.GONE);
        mLlAgentMobile.setVisibility(View.GONE);

        mEtAgentNo = (EditText) view.findViewById(R.id.et_agent_no);
        mTvAgentArea = (TextView) view.findViewById(R.id.tv_agent_area);
        mTvAgentName = (TextView) view.findViewById(R.id.tv_agent_name);
        mTvAgentMobileTip = (TextView) view.findViewById(R.id.tv_agent_mobile_tip);
        mTvAgentMobile = (TextView) view.findViewById(R.id.tv_agent_mobile);
        mTvAgentMobile.setOnClickListener(this);
        // The underline marks the number as tappable; setFlags replaces the paint's whole flag set
        // rather than adding to it.
        mTvAgentMobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The field stays read-only until the title edit button enables it.
        mEtAgentNo.setEnabled(false);
        mBtnBindAgentSubmit = (Button) view.findViewById(R.id.bind_agent_submit);
        mBtnBindAgentSubmit.setOnClickListener(this);

    }

    private void initData() {
        setTitle(getActivity().getString(R.string.left_bind_agent));
        setBackVisible();
        // The result comes back through onSuccess(Object, Bundle) or onFailure on this fragment.
        new GetAgentTask(getActivity(), this).execute("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 编辑
            case R.id.title_right_btn:
                mBtnBindAgentSubmit.setVisibility(View.VISIBLE);
                mEtAgentNo.setEnabled(true);
                mEtAgentNo.requestFocus();
                mEtAgentNo.setText("");
                mLlAgentArea.setVisibility(View.GONE);
                mLlAgentName.setVisibility(View.GONE);
                mLlAgentMobile.setVisibility(View.GONE);
                showSoftBoard(mEtAgentNo);
                break;
            // 提交
            case R.id.bind_agent_submit:
                if (checkInfo()) {// 检查输入
                    // mAgentID is the untrimmed text; trimming in checkInfo is used only for the
                    // blank test, so " 123 " is sent with its spaces.
                    new BindAgentTask(getActivity(), this).execute(mAgentID);
                }
                break;
            case R.id.tv_agent_mobile:
                // Asks for confirmation before calling whatever number the mobile row currently
                // shows, including the fixed hotline.
                PromptHelper.showTipDialog(getActivity(), null, "确定拨打" + mTvAgentMobile.getText().toString() + "？", "确定", "取消",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // Only the confirm button is handled; other buttons in the
                                    // dialog start no call.
                                    case R.id.dialog_btn_sure:


                                        try {
                                            Intent intent = new Intent();
                                            // ACTION_CALL places the call directly and needs the
                                            // CALL_PHONE permission; without it startActivity
                                            // throws the SecurityException caught below.
                                            intent.setAction(Intent.ACTION_CALL);
                                            intent.setData(Uri.parse("tel:" + mTvAgentMobile.getText().toString()));
                                            getActivity().startActivity(intent);
                                        } catch (SecurityException se) {
                                            Toast.makeText(getActivity(), "拨号失败，请检查相关权限。", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            Toast.makeText(getActivity(), "拨号失败。", Toast.LENGTH_SHORT).show();
                                        }
                                        break;


                                }
                            }
                        });
                break;
        }
    }

    /**
     * Returns false, with a toast, when the text is empty or only whitespace: "  " fails and "123"
     * passes. It also returns false, without a toast, if the field is null.
     */
    private boolean checkInfo() {
        boolean isPass = false;
        if (mEtAgentNo != null) {
            mAgentID = mEtAgentNo.getText().toString();
            if (mAgentID != null && !mAgentID.trim().equals("")) {
                isPass = true;
            } else {
                PromptHelper.showToast(getActivity(), "请输入服务代号");

            }
        }
        return isPass;
    }

    @Override
    public void onSuccess(Object protocolDataList, Bundle bundle) {
        GetAgentTask.AgentInfo agentinfo = (GetAgentTask.AgentInfo) protocolDataList;
        mLlAgentNo.setVisibility(View.VISIBLE);
        mLlAgentArea.setVisibility(View.VISIBLE);
        mLlAgentName.setVisibility(View.VISIBLE);
        mLlAgentMobile.setVisibility(View.VISIBLE);
        // Display mode hides submit; only the edit button brings it back.
        mBtnBindAgentSubmit.setVisibility(View.GONE);
        mEtAgentNo.setEnabled(false);
        mEtAgentNo.setText(agentinfo.getAgentNo());
        mTvAgentArea.setText(agentinfo.getAgentArea());
        mTvAgentName.setText(agentinfo.getAgentname());
        mTvAgentMobile.setText(agentinfo.getAgentmobile());

        // Agent number "020001" gets no name row, a fixed hotline in place of the agent's mobile,
        // and the edit button. Every other agent has the title button hidden, so the edit path is
        // unreachable for them.
        if ("020001".equals(agentinfo.getAgentNo())) {
            mLlAgentName.setVisibility(View.GONE);
            mTvAgentMobileTip.setText("代理商服务热线: ");
            mTvAgentMobile.setText("4000000000");
            mTvAgentMobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            setRightVisible(this, "编辑");

        } else {
            // The edit button belongs to the activity's title bar, not to this fragment's view, so
            // it is looked up through the activity.
            Button button = (Button) getActivity().findViewById(R.id.title_right_btn);

            button.setVisibility(View.GONE);

        }
    }

    /**
     * Failures are ignored, so the rows stay hidden and nothing is shown.
     */
    @Override
    public void onFailure(String errMsg) {
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        // Reloads the agent so the rows and the edit button reflect the new binding.
        new GetAgentTask(getActivity(), this).execute("");
    }


}

/*
 * Shows the user's bound service agent and lets them bind a different one. On start it fetches the
 * agent with GetAgentTask while a TipsLayout shows loading; on failure the TipsLayout shows a
 * failed state whose retry tap repeats the fetch. A successful fetch fills in and reveals the
 * agent rows, and one specific agent number gets a hotline layout and an edit button. Edit mode
 * reopens the number field with a submit button, and submitting runs BindAgentTask with the typed
 * number. The Class-typed success callback then starts a fresh fetch, so the screen redraws from
 * the server.
 */
package com.inter.trade.ui.account;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.BindAgentTask;
import com.inter.trade.logic.task.GetAgentTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.TipsLayout;

public class AccountServiceActivity extends BaseUiActivity implements AsyncLoadWork.AsyncLoadWorkListener,ResponseStateListener {
    private Button mBtnBack;
    private Button mBtnEdit;
    private Button mBtnBindAgentSubmit;
    private EditText mEtAgentNo;
    private RelativeLayout mRlAgentNo;
    private RelativeLayout mRlAgentArea;
    private RelativeLayout mRlAgentName;
    private RelativeLayout mRlAgentMobile;
    private TextView mTvAgentArea;
    private TextView mTvAgentName;
    private TextView mTvAgentMobileTip;
    private TextView mTvAgentMobile;
    private TextView mTvTitle;

    private String mAgentID;

    private TipsLayout mTlLoading;

    public static String mProtocolType = "4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_service);
        setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);
        mBtnEdit = (Button) findViewById(R.id.title_right_btn);
        mRlAgentNo = (RelativeLayout) findViewById(R.id.rl_agent_no);
        mRlAgentArea = (RelativeLayout) findViewById(R.id.rl_agent_area);
        mRlAgentName = (RelativeLayout) findViewById(R.id.rl_agent_name);
        mRlAgentMobile = (RelativeLayout) findViewById(R.id.rl_agent_mobile);
        // The four detail rows stay hidden until a fetch succeeds, so empty fields never show
        // while loading.
        mRlAgentNo.setVisibility(View.GONE);
        mRlAgentArea.setVisibility(View.GONE);
        mRlAgentName.setVisibility(View.GONE);
        mRlAgentMobile.setVisibility(View.GONE);
        mEtAgentNo = (EditText) findViewById(R.id.et_agent_no);
        mTvAgentArea = (TextView) findViewById(R.id.tv_agent_area);
        mTvAgentName = (TextView) findViewById(R.id.tv_agent_name);
        mTvAgentMobileTip = (TextView) findViewById(R.id.tv_agent_mobile_tip);
        mTvAgentMobile = (TextView) findViewById(R.id.tv_agent_mobile);
        mTvAgentMobile.setOnClickListener(this);
        Drawable manage = getResources().getDrawable(R.drawable.ic_agent_phone);
        // setCompoundDrawables draws only inside the drawable's bounds, so the phone icon gets an
        // explicit 16 dp square before it is attached to the left of the number.
        manage.setBounds(0, 0, ScreenUtil.dip2px(this, 16), ScreenUtil.dip2px(this, 16));
        mTvAgentMobile.setCompoundDrawables(manage, null, null, null);
        mEtAgentNo.setEnabled(false);
        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
        mBtnBindAgentSubmit = (Button) findViewById(R.id.bind_agent_submit);
        mBtnBindAgentSubmit.setOnClickListener(this);

    }

    private void initData() {
        mTvTitle.setText(getString(R.string.account_service));
        // Only the load-failed button is handled; tapping it re-runs the same fetch, which first
        // puts the layout back into its loading state.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    case R.id.layout_load_faile:
                        getAgentData();
                        break;
                }
            }
        });
        getAgentData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;
            case R.id.tv_agent_mobile:
                // The call is placed only after the user confirms. The number is read from the
                // view at tap time, so it is whatever the last successful fetch displayed,
                // including the cached hotline.
                PromptHelper.showTipDialog(this, null, "确定拨打" + mTvAgentMobile.getText().toString() + "？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_btn_sure:
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + mTvAgentMobile.getText().toString()));
                                    startActivity(intent);
                                } catch (SecurityException e) {
                                    PromptHelper.showToast(AccountServiceActivity.this, "拨号失败，请检查相关权限");
                                } catch (Exception e) {
                                    PromptHelper.showToast(AccountServiceActivity.this, "拨号失败");
                                }
                                break;
                        }
                    }
                });
                break;
            case R.id.bind_agent_submit:
                // Binding is skipped when the field is blank; checkInfo has already stored the
                // typed text in mAgentID for the task.
                if (checkInfo()) {
                    BindAgentTask bindAgentTask = new BindAgentTask(this, this);
                    bindAgentTask.execute(mAgentID);
                }
                break;
            case R.id.title_right_btn:
                // Edit mode clears, enables and focuses the number field and shows the keyboard.
                // It hides the detail rows and the edit button and shows the submit button, while
                // the agent number row stays visible for typing.
                mBtnBindAgentSubmit.setVisibility(View.VISIBLE);
                mEtAgentNo.setEnabled(true);
                mEtAgentNo.requestFocus();
                mEtAgentNo.setText("");
                mRlAgentArea.setVisibility(View.GONE);
                mRlAgentName.setVisibility(View.GONE);
                mRlAgentMobile.setVisibility(View.GONE);
                mBtnEdit.setVisibility(View.GONE);
                showSoftInput();
                break;
        }
    }

    private void getAgentData() {
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        // The task gets a single empty string argument, and its results come back through this
        // activity's onSuccess or onFailure.
        new GetAgentTask(this, this).execute(new String[]{""});
    }

    private boolean checkInfo() {
        boolean isAllCompleted = false;
        if (mEtAgentNo != null) {
            mAgentID = mEtAgentNo.getText().toString();
            // Whitespace-only input such as "  " counts as blank, but mAgentID keeps the untrimmed
            // text. If the field reference is null the method returns false without a toast.
            if (mAgentID != null && !mAgentID.trim().equals("")) {
                isAllCompleted = true;
            } else {
                PromptHelper.showToast(this, "请输入服务代号");
            }
        }
        return isAllCompleted;
    }

    @Override
    public void onSuccess(Object protocolDataList, Bundle bundle) {
        mTlLoading.hide();
        // The result is cast to the agent-info type, so this overload expects only GetAgentTask
        // output. Every success returns the screen to display mode: rows shown, submit hidden,
        // number field disabled.
        GetAgentTask.AgentInfo agentInfo = (GetAgentTask.AgentInfo) protocolDataList;
        mRlAgentNo.setVisibility(View.VISIBLE);
        mRlAgentArea.setVisibility(View.VISIBLE);
        mRlAgentName.setVisibility(View.VISIBLE);
        mRlAgentMobile.setVisibility(View.VISIBLE);
        mBtnBindAgentSubmit.setVisibility(View.GONE);
        mEtAgentNo.setEnabled(false);
        mEtAgentNo.setText(agentInfo.getAgentNo());
        mTvAgentArea.setText(agentInfo.getAgentArea());
        mTvAgentName.setText(agentInfo.getAgentname());
        mTvAgentMobile.setText(agentInfo.getAgentmobile());

        // For this one agent number the name row is dropped and the number label becomes a hotline
        // label. The shown number is replaced with the cached server number and underlined, and
        // the title bar's right button becomes an edit button. Any other agent hides the edit
        // button, so rebinding is offered only in this case.
        if ("020001".equals(agentInfo.getAgentNo())) {
            mRlAgentName.setVisibility(View.GONE);
            mTvAgentMobileTip.setText("代理商服务热线");
            mTvAgentMobile.setText(AppDataCache.getInstance(this).getServerNumber());
            mTvAgentMobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            setRightVisible(this, "编辑");
        } else {
            mBtnEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        // The failed state exposes the retry button handled in initData.
        mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
    }

    @Override
    public void onSuccess(Object entity, Class dataParser) {
        // Any result arriving through this overload triggers a full reload instead of updating the
        // views from the returned entity.
        getAgentData();
    }
}

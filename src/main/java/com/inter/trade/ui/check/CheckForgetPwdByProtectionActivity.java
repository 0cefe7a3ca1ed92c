/*
 * Runs the security-question step of password recovery. The screen receives a phone number, a list
 * of question entries and a clean flag from its Intent. The user picks a question from a dialog
 * built from the entries' question texts and types an answer. Submit checks that both fields are
 * filled and runs AccountCheckProtectionTask with the answer text; a non-null result opens
 * CheckUpdateNewPwdActivity with the phone and the flag. An activity result with code 100 closes
 * this screen too.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.config.AppConfig;
import com.inter.trade.data.enitity.PwdSafetyValidateUserData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AccountCheckProtectionTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码
 */
public class CheckForgetPwdByProtectionActivity extends BaseUiActivity {

    /**
     * initData overwrites this with the "phone" extra, which can be null if the extra is absent.
     */
    private String mPhoneNumber = "";
    private RelativeLayout mRlPwdSafetySet;
    private EditText mEtPwdSafetySet;
    private ImageView mIvPwdSafetySet;
    private EditText mEtPwdSafetyReply;
    /**
     * Question entries from the "list" extra; if null or empty, the question picker does not open.
     */
    private ArrayList<PwdSafetyValidateUserData> mDataList;
    private Button mBtnBack;
    private TextView mTvTitle;
    private Button mBtnSubmit;
    private TextView mTvUserName;
    private AccountCheckProtectionTask mAccountCheckProtectionTask;
    /**
     * Taken from the AppConfig.CLEAN_FLAG extra, defaulting to true, and passed unchanged to the
     * new-password screen.
     */
    private boolean mIsClean = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_forget_pwd_by_protection);
        //状态栏着色
        setStatusBarTint(this);
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);
        mBtnSubmit = (Button) findViewById(R.id.submit);
        mBtnSubmit.setOnClickListener(this);
        mRlPwdSafetySet = (RelativeLayout) findViewById(R.id.pwdsafety_set_layout1);
        mEtPwdSafetySet = (EditText) findViewById(R.id.pwdsafety_set_edittext1);
        mIvPwdSafetySet = (ImageView) findViewById(R.id.pwdsafety_set_chosen1);
        mEtPwdSafetyReply = (EditText) findViewById(R.id.pwdsafety_reply_edittext1);
        mTvUserName = (TextView) findViewById(R.id.username);
        // The icon, the row and the text field all open the same question picker.
        mIvPwdSafetySet.setOnClickListener(this);
        mRlPwdSafetySet.setOnClickListener(this);
        mEtPwdSafetySet.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTvTitle.setText("核对密保问题");
        mPhoneNumber = getIntent().getStringExtra("phone");
        mTvUserName.setText(mPhoneNumber);
        mDataList = (ArrayList<PwdSafetyValidateUserData>) getIntent().getSerializableExtra("list");
        mIsClean = getIntent().getBooleanExtra(AppConfig.CLEAN_FLAG, true);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.submit:
                // checkInput shows its own toast on failure, so nothing else is done here when it
                // returns false.
                if (checkInput()) {
                    mAccountCheckProtectionTask = new AccountCheckProtectionTask(CheckForgetPwdByProtectionActivity.this, new ResponseStateListener() {
                        @Override
                        public void onSuccess(Object obj, Class cla) {
                            if (null != obj) {
                                safetyModifyPwdFragment();
                            }
                        }
                    });
                    // Only the answer is sent; the chosen question text is checked for emptiness
                    // but not passed to the task.
                    mAccountCheckProtectionTask.execute(mEtPwdSafetyReply.getText().toString());

                }
                break;
            case R.id.pwdsafety_set_layout1:
            case R.id.pwdsafety_set_chosen1:
            case R.id.pwdsafety_set_edittext1:
                showPwdSafetyDialog();
                break;
        }
    }


    /**
     * 输入校验
     *
     * @return 校验是否通过
     */
    private boolean checkInput() {
        // The question is checked before the answer, so only one toast appears at a time; the
        // answer must be neither null nor "".
        boolean validateSuccess = false;// 校验结果
        // 取值
        String pwdsafety_set_str1 = mEtPwdSafetySet.getText().toString();
        String pwdsafety_reply_str1 = mEtPwdSafetyReply.getText().toString();

        if (StringUtils.isEmpty(pwdsafety_set_str1)) {// 判断密保问题为空
            PromptHelper.showToast(this, "请选择密保问题");
        } else if ((pwdsafety_reply_str1 == null)
                || ("".equals(pwdsafety_reply_str1))) {// 判断密保答案为空
            PromptHelper.showToast(this, "请回答密保问题");
        } else {
            validateSuccess = true;
        }

        return validateSuccess;
    }

    /**
     * 跳转到设置新密码页面
     */
    private void safetyModifyPwdFragment() {
        // The clean flag is forwarded unchanged from this screen's own Intent.
        Intent it = new Intent(CheckForgetPwdByProtectionActivity.this, CheckUpdateNewPwdActivity.class);
        it.putExtra("phone", mPhoneNumber);
        it.putExtra(AppConfig.CLEAN_FLAG, mIsClean);
        startAnimationActivity(it);
    }

    /**
     * list 转化为问题文字列表
     */
    private List<String> mListToStringArray(ArrayList<PwdSafetyValidateUserData> mList) {
        // Keeps list order, so dialog position i corresponds to mList.get(i).que.
        List<String> psgDataStr = new ArrayList<String>();
        for (PwdSafetyValidateUserData psgData : mList) {// 循环取值
            psgDataStr.add(psgData.que);
        }
        return psgDataStr;
    }

    /**
     * 选择密保问题
     */
    private void showPwdSafetyDialog() {
        if (null == mDataList || 0 == mDataList.size()) {
            return;
        }
        final List<String> items = mListToStringArray(mDataList);
        PromptHelper.showSelectItemDialog(CheckForgetPwdByProtectionActivity.this, "选择密保问题", items, false, new ISelectItemListener() {
            @Override
            public void onSelectItem(String value, int position) {
                // The text is looked up by position in items; the value argument is not used.
                mEtPwdSafetySet.setText(items.get(position));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only a result code of 100 finishes this screen.
        if (resultCode == 100) {
            finishAnimationActivity();
        }
    }
}

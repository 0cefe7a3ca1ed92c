/*
 * Lets a logged-in user choose a security question and save an answer for it. onCreate starts an
 * AsyncLoadWork that fills mQuestions with the question list. chooseQuestion builds a dialog from
 * that list and stores the picked entry in mChosen. submit checks mChosen and the answer, then
 * sends the question id and answer in a second AsyncLoadWork. On success it sets a preference flag
 * and returns RESULT_OK to the caller.
 */
package com.inter.trade.ui.check;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.PwdSafetyGetData;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置密保问题：从服务端的问题列表（ApiSafeGuard/readQuestionList）中选一个问题，填写答案后提交
 * （ApiSafeGuard/setUserSecurity: queid, answer）。忘记登录密码时可回答这个问题找回。
 */
public class CheckPwdSetProtectionActivity extends BaseUiActivity {

    private RelativeLayout mRlQuestion;
    private EditText mEtQuestion;
    private EditText mEtAnswer;
    private Button mBtnSubmit;

    /**
     * Starts as an empty list, so chooseQuestion only shows the "no questions" toast before
     * loading finishes. The loader later replaces it with its own result, which may be null, hence
     * the null check in chooseQuestion.
     */
    private List<PwdSafetyGetData> mQuestions = new ArrayList<PwdSafetyGetData>();
    /**
     * Stays null until the user picks from the dialog; submit refuses to send anything while it is
     * null.
     */
    private PwdSafetyGetData mChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginHelper.detection(this);
        setContentView(R.layout.activity_check_pwd_set_protection);
        setStatusBarTint(this);

        Button back = (Button) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("设置密保问题");
        mRlQuestion = (RelativeLayout) findViewById(R.id.pwdsafety_set_layout1);
        mEtQuestion = (EditText) findViewById(R.id.pwdsafety_set_edittext1);
        mEtAnswer = (EditText) findViewById(R.id.pwdsafety_reply_edittext1);
        mBtnSubmit = (Button) findViewById(R.id.submit);

        mRlQuestion.setOnClickListener(this);
        mEtQuestion.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

        loadQuestions();
    }

    private void loadQuestions() {
        NetParser parser = new NetParser() {
            @Override
            public Object parserResult(ProtocolData body, Bundle bundle) {
                // toList turns the response body into PwdSafetyGetData entries, which reach
                // onSuccess as the data object.
                return toList(body, bundle, PwdSafetyGetData.class);
            }
        };
        new AsyncLoadWork<PwdSafetyGetData>(this, parser, new CommonData(),
                new AsyncLoadWork.AsyncLoadWorkListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(Object data, Bundle bundle) {
                        mQuestions = (List<PwdSafetyGetData>) data;
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                }).execute("ApiSafeGuard", "readQuestionList");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.pwdsafety_set_layout1:
            // The row and its field both open the chooser, so tapping either one picks a question
            // instead of typing into the field.
            case R.id.pwdsafety_set_edittext1:
                chooseQuestion();
                break;
            case R.id.submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void chooseQuestion() {
        if (mQuestions == null || mQuestions.isEmpty()) {
            PromptHelper.showToast(this, "暂无可选的密保问题");
            return;
        }
        // Titles are added in list order, so the dialog position at 434 indexes straight back into
        // mQuestions to get the matching id.
        List<String> items = new ArrayList<String>();
        for (PwdSafetyGetData question : mQuestions) {
            items.add(question.quecontent);
        }
        PromptHelper.showSelectItemDialog(this, "请选择密保问题", items, true, new ISelectItemListener() {
            @Override
            public void onSelectItem(String type, int position) {
                mChosen = mQuestions.get(position);
                mEtQuestion.setText(mChosen.quecontent);
            }
        });
    }

    private void submit() {
        if (mChosen == null) {
            PromptHelper.showToast(this, "请选择密保问题");
            return;
        }
        // The answer is trimmed before the empty check and before sending, so an answer of only
        // spaces is rejected and edge spaces are never stored.
        String answer = mEtAnswer.getText().toString().trim();
        if (StringUtils.isEmpty(answer)) {
            PromptHelper.showToast(this, "请输入密保答案");
            return;
        }
        CommonData data = new CommonData();
        // Only the id of the chosen question goes to the server; its text is used just for display
        // in the field.
        data.putValue("queid", mChosen.queid);
        data.putValue("answer", answer);
        new AsyncLoadWork<Object>(this, new NetParser() {
        }, data, new AsyncLoadWork.AsyncLoadWorkListener() {
            @Override
            public void onSuccess(Object result, Bundle bundle) {
                // The IS_SET_PWDSAFETY flag is written only from onSuccess, so a failed request
                // leaves the stored state unchanged.
                PreferenceHelper.instance(CheckPwdSetProtectionActivity.this)
                        .putBoolean(PreferenceConfig.IS_SET_PWDSAFETY, true);
                PromptHelper.showToast(CheckPwdSetProtectionActivity.this, "密保问题设置成功");
                setResult(RESULT_OK);
                finishAnimationActivity();
            }

            @Override
            public void onFailure(String error) {
            }
        }).execute("ApiSafeGuard", "setUserSecurity");
    }
}

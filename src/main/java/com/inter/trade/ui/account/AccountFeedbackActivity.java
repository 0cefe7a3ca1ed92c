/*
 * Collects feedback text and an optional contact, checks the text, and posts both to the server
 * with FeedbackTask. A tap on the feedback button runs checkInput, which is the only place
 * content_string and contact_string are set. The task then builds its request from those fields,
 * sends it and keeps the response in mRsp. onPostExecute passes the response actions to
 * parserResoponse, which writes result and message into the shared AppDataCache, then shows that
 * message and closes the screen on "success".
 */
package com.inter.trade.ui.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AuthorfeedbckParser;
import com.inter.trade.logic.parser.ProtocolParser;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 意见反馈界面
 */
public class AccountFeedbackActivity extends BaseUiActivity {

    private EditText content, contact;
    private Button mBtnBack;
    private TextView mTvTitle;
    private Button feedback;
    private String content_string, contact_string;
    private ProtocolRspHelper mRsp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_feedback);
        setStatusBarTint(this);
        LoginHelper.detection(AccountFeedbackActivity.this);
        initView();
        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        // This activity handles clicks for both buttons; onClick dispatches by view id.
        mBtnBack.setOnClickListener(this);
        content = (EditText) findViewById(R.id.content);
        contact = (EditText) findViewById(R.id.contact);
        feedback = (Button) findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;
            case R.id.feedback:
                // The task starts only after validation passes, because getRequestDatas reads the
                // fields that checkInput fills.
                if (checkInput()) {
                    new FeedbackTask().execute("");
                }
                break;

            default:
                break;
        }
    }

    private boolean checkInput() {
        String tempString = content.getText().toString();
        // Accepts 10 to 200 characters inclusive: empty text, 9 characters or 201 characters each
        // show their own toast and return false. Length counts UTF-16 units, so each Chinese
        // character counts as one.
        if (null == tempString || "".equals(tempString)) {
            PromptHelper.showToast(this, "请输入反馈内容");
        } else if (tempString.length() < 10) {
            PromptHelper.showToast(this, "请输入10个字符以上的反馈意见");
        } else if (tempString.length() > 200) {
            PromptHelper.showToast(this, "反馈内容超过200字，请确定在200字以内");
        } else {
            content_string = tempString;
            String conString = contact.getText().toString();
            // The contact is optional; an empty field is sent as an empty string.
            if (conString == null || conString.length() == 0) {
                conString = "";
            }
            contact_string = conString;
            return true;
        }
        return false;
    }

    private List<ProtocolData> getRequestDatas() {
        CommonData data = new CommonData();
        data.putValue("fdcontent", content_string);
        data.putValue("fdlinkmethod", contact_string);
        // The request is addressed by API name and method name and carries the two form fields as
        // values.
        List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorfeedbck", "authorFeedbck", data);
        return mDatas;
    }


    class FeedbackTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            List<ProtocolData> mDatas = getRequestDatas();
            AuthorfeedbckParser authorRegParser = new AuthorfeedbckParser();
            // The parser is registered with the ProtocolParser singleton as well as passed to
            // doRequest.
            ProtocolParser.instance().setParser(authorRegParser);
            // mRsp is written here on the background thread and read in onPostExecute; null there
            // means the request got no response.
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
            return null;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The loading dialog opened in onPreExecute is dismissed first, whatever the outcome.
            PromptHelper.dissmissLoadingDialog();
            try {
                if (mRsp == null) {
                    PromptHelper.showToast(AccountFeedbackActivity.this, getString(R.string.net_error));
                } else {
                    List<ProtocolData> mDatas = mRsp.mActions;
                    parserResoponse(mDatas);
                    // The cached result is checked only when handleNetWorkError returns true;
                    // otherwise nothing more is shown here.
                    if (NetWorkErrorHandler.getInstance().handleNetWorkError(AccountFeedbackActivity.this)) {
                        // Result and message come from AppDataCache, just filled by
                        // parserResoponse. On "success" the message is shown and the screen
                        // closes; otherwise the message is shown and the user stays to edit.
                        if (AppDataCache.getInstance(PayApplication.getInstance()).getResult()
                                .equals("success")) {
                            PromptHelper.showToast(AccountFeedbackActivity.this, AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
                            finishAnimationActivity();
                        } else {
                            PromptHelper.showToast(AccountFeedbackActivity.this, AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or reading the result, such as a null cached result,
                // ends here with the generic request error toast.
                e.printStackTrace();
                PromptHelper.showToast(AccountFeedbackActivity.this, getString(R.string.req_error));
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PromptHelper.showLoadingDialog(AccountFeedbackActivity.this, "正在反馈...");
        }
    }

    /**
     * 解析响应报文
     *
     * @param params
     */
    private void parserResoponse(List<ProtocolData> params) {
        // A fresh ResponseData is published in LoginHelper.sResponseData before the header is
        // parsed into it.
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        for (ProtocolData data : params) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                // Only the first /result and /message nodes are used; a missing node leaves the
                // cached value from an earlier request in place.
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }
            }
        }
    }

}

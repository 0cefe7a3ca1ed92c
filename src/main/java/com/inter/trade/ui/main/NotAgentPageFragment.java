/*
 * Shows the agent website in a LoadingWebView as the second main tab, for users without an agent
 * id. The web view is given the title text and the back button. The back button steps back through
 * the page's own history.
 */
package com.inter.trade.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.config.HttpUrlConfig;
import com.inter.trade.view.widget.LoadingWebView;

public class NotAgentPageFragment extends Fragment implements View.OnClickListener{
    
    private LoadingWebView mLoadingWebView;
    private TextView mTvTitle;
    private Button mBtnBack;
    
    public static NotAgentPageFragment newInstance(Bundle data) {
        NotAgentPageFragment fragment = new NotAgentPageFragment();
        fragment.setArguments(data);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.default_webview_layout, null);
        initView(view);
        return view;
    }
    
    private void initView(View view){
        mBtnBack = (Button)view.findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(this);
        // Starts hidden, then is passed to the web view through setBtnBack below.
        mBtnBack.setVisibility(View.GONE);
        mLoadingWebView = (LoadingWebView)view.findViewById(R.id.wv_loading);
        mTvTitle= (TextView) view.findViewById(R.id.tv_title);
        mLoadingWebView.initWebView(true);
        mLoadingWebView.setTitleView(mTvTitle);
        mLoadingWebView.setBtnBack(mBtnBack);
        mLoadingWebView.addProgressBar();
        mLoadingWebView.loadMessageUrl(HttpUrlConfig.AGENT_WEBSITE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the web view together with the fragment.
        mLoadingWebView.destroyWebView();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            // Goes back only within the web view's history; on the first page the click does
            // nothing.
            if(mLoadingWebView != null && mLoadingWebView.canGoBack()){
                mLoadingWebView.goBack();
            }
            break;
        }
    }
}

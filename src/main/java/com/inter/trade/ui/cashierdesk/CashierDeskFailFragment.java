/*
 * Cashier-desk page for a failed payment. It reuses the success layout and fills tv_message with
 * the failure text. It sets the host title on each resume. Its loading, refresh and timeout hooks
 * are empty, so it makes no requests of its own.
 */
package com.inter.trade.ui.cashierdesk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.ui.main.PayApplication;

/**
 * 失败信息页：显示服务端给出的失败原因（参数 "message"，没有时为最近一次响应的消息）。
 * “我知道了”关闭收银台，未支付的订单留待下次支付。
 */
public class CashierDeskFailFragment extends CashierDeskBaseFragment {

    TextView tv_message;

    public static CashierDeskFailFragment getInstance(Bundle bundle) {
        CashierDeskFailFragment fragmentUI = new CashierDeskFailFragment();
        fragmentUI.setArguments(bundle);
        return fragmentUI;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume so the title is restored when the page shows again.
        setTopTitle("支付失败");
    }

    @Override
    protected void onAsyncLoadData() {
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The success layout supplies both tv_message and btn_know.
        View view = inflater.inflate(R.layout.fra_cashierdesk_success, null);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        Button know = (Button) view.findViewById(R.id.btn_know);
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host closes the whole cashier desk rather than stepping back one
                // page.
                getActivity().finish();
            }
        });
        String message = getArguments() == null ? null : getArguments().getString("message");
        // A null or empty "message" argument falls back to the cached message of the last
        // response.
        if (message == null || message.length() == 0) {
            message = AppDataCache.getInstance(PayApplication.getInstance()).getMessage();
        }
        tv_message.setText(message);
        return view;
    }

    @Override
    public void onRefreshDatas() {
    }

    /**
     * Empty, so this page takes no action when BaseFragment reports a timeout.
     */
    @Override
    public void onTimeout() {
    }
}

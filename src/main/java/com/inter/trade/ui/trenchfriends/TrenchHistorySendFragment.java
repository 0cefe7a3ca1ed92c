/*
 * Loads the user's sent red-envelope history through the ApiRedEnvelope/GetRedList request and
 * shows a header (avatar, total amount, count) above a clickable list. onCreateView inflates the
 * layout, initView resets the adapter, and initData shows the loading tips and starts
 * TrenchHistoryTask. onPostExecute replaces mDataList with the list returned by parserResponse,
 * which also fills the header views. setAdapter then attaches an adapter once per inflated view
 * and afterwards only notifies it. Tapping the failure tips runs a new task.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrenchRedCollarData;
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchHistoryGetParse;
import com.inter.trade.ui.adapter.TrenchHistorySendAdapter;
import com.inter.trade.ui.base.BaseWorkerFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.IListView;
import com.inter.trade.view.widget.RoundImageView;
import com.inter.trade.view.widget.TipsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TrenchHistorySendFragment extends BaseWorkerFragment implements View.OnClickListener , AdapterView.OnItemClickListener{

    private IListView mListView ;

    private TrenchHistorySendAdapter mAdapter;

    /**
     * Replaced by a newly parsed list on each successful load rather than refilled. onItemClick
     * reads rows from whatever list this field holds.
     */
    private List<TrenchRedCollarData> mDataList;

    private TextView mTvMoney ,mTvNum;

    private RoundImageView mIvHead;

    private TipsLayout mTlLoading;

    private ProtocolRspHelper mRsp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_trench_histroy,null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        // Created only when absent, so a recreated view starts from the rows already held.
        if(mDataList == null){
            mDataList = new ArrayList<>();
        }

        mIvHead = (RoundImageView)view.findViewById(R.id.iv_head);
        mTvMoney = (TextView)view.findViewById(R.id.tv_money);
        mTvNum = (TextView)view.findViewById(R.id.tv_num);

        String logo = AppDataCache.getInstance(getActivity()).getLogo();
        ImageLoader.getInstance().displayImage(logo,mIvHead, DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));

        mListView = (IListView)view.findViewById(R.id.lv_user);
        mListView.setOnItemClickListener(this);
        // Reset so that the next setAdapter call builds an adapter and attaches it to this newly
        // inflated list view. setAdapter attaches only when the adapter is null.
        mAdapter = null;

        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
    }

    private void initData(){
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int id) {
                // Only a tap on the load-failed area shows the loading state and retries.
                switch (id) {
                    case R.id.layout_load_faile:
                        mTlLoading.show(TipsLayout.TYPE_LOADING);
                        getData();
                        break;
                }
            }
        });
        // The failure state replaces the loading state after a failure, as set in onPostExecute.
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        getData();
    }

    private void getData(){
        // Each load uses a new task, because an AsyncTask runs only once.
        TrenchHistoryTask trenchHistoryTask = new TrenchHistoryTask();
        trenchHistoryTask.execute();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),TrenchDetailActivity.class);
        TrenchRedCollarData redCollarData = mDataList.get(position);
        // The detail screen gets issend true, the row's red_id, and its out-of-date flag. The flag
        // comes from red_isoutmoney.
        intent.putExtra("issend",true);
        intent.putExtra("id",redCollarData.getRed_id());
        intent.putExtra("isoutdate",redCollarData.isOutDate());
        getActivity().startActivity(intent);
    }

    /**
     * Builds and attaches the adapter only on the first call after initView; later calls only
     * notify. The adapter keeps the list it was constructed with.
     */
    private void setAdapter() {
        if (null == mAdapter) {
            mAdapter = new TrenchHistorySendAdapter(getActivity(), mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same walk as the received history: header fields go into a fresh ResponseData stored in
     * LoginHelper.sResponseData, and result and message go to AppDataCache. The count and amount
     * views are updated directly, which requires the UI thread. Each msgchild node with children
     * yields one row.
     */
    private List<TrenchRedCollarData> parserResponse(List<ProtocolData> mDatas) {
        List<TrenchRedCollarData> recordList = new ArrayList<>();
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            }
            List<ProtocolData> result = data.find("/result");
            if (result!=null){
                AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
            }
            List<ProtocolData> message = data.find("/message");
            if (message!=null){
                AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
            }
            List<ProtocolData> countmoney = data.find("/countmoney");
            if(countmoney!=null){
                mTvMoney.setText(countmoney.get(0).getmValue()+"元");
            }
            List<ProtocolData> countnum = data.find("/countnum");
            if(countnum!=null){
                String count = countnum.get(0).getmValue();
                SpannableStringBuilder num = new SpannableStringBuilder("共发出红包"+count+"个");
                // The prefix 共发出红包 is 5 characters, so the span covers only the count digits. For
                // count "3", the span 5 to 6 colours character 5.
                num.setSpan(new ForegroundColorSpan(getResources().getColor(com.inter.trade.R.color.common_text_red)),5, 5+count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvNum.setText(num);
            }
            List<ProtocolData> aupic = data.find("/msgchild");
            if (aupic != null) {
                for (ProtocolData child : aupic) {
                    if (child.mChildren != null && child.mChildren.size() > 0) {
                        Set<String> keys = child.mChildren.keySet();
                        TrenchRedCollarData historyData = new TrenchRedCollarData();
                        for (String key : keys) {
                            List<ProtocolData> lsd = child.mChildren.get(key);
                            for (ProtocolData tpd : lsd) {
                                if (tpd.mKey.equals("red_id")) {
                                    historyData.setRed_id(tpd.mValue);
                                } else if (tpd.mKey.equals("red_type")) {
                                    // For sent envelopes, the envelope type is stored in the No
                                    // field.
                                    historyData.setNo(tpd.mValue);
                                }else if (tpd.mKey.equals("money")) {
                                    historyData.setMoney(tpd.mValue);
                                }else if (tpd.mKey.equals("num")) {
                                    // A non-numeric value makes parseInt throw, and onPostExecute
                                    // turns that into the load-failed tips.
                                    historyData.setNum(Integer.parseInt(tpd.mValue));
                                }else if(tpd.mKey.equals("acceptnum")){
                                    historyData.setAcceptnum(Integer.parseInt(tpd.mValue));
                                }else if(tpd.mKey.equals("addtime")){
                                    historyData.setAddtime(tpd.mValue);
                                }else if(tpd.mKey.equals("red_isoutmoney")){
                                    // Only the exact string "1" marks the envelope as out of date;
                                    // every other value gives false.
                                    historyData.setIsOutDate(tpd.mValue.equals("1"));
                                }
                            }
                        }
                        recordList.add(historyData);
                    }
                }
            }
        }
        return recordList;
    }

    class TrenchHistoryTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Written by doInBackground on the worker thread and read by onPostExecute on the UI
         * thread. It stays null if the request threw.
         */
        private ProtocolRspHelper mRsp;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                CommonData mData = new CommonData();
                List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope","GetRedList",mData);
                // Reuses the received-history parser for the GetRedList response.
                TrenchHistoryGetParse myParser = new TrenchHistoryGetParse();
                mRsp = HttpUtil.doRequest(myParser,mDatas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if(null != mRsp){
                    List<ProtocolData> datas = mRsp.mActions;

                    // Tips are hidden once any response exists. Rows are built only when
                    // handleNetWorkError returns true.
                    mTlLoading.hide();
                    /*网络连通 无错误处理*/
                    if(NetWorkErrorHandler.getInstance().handleNetWorkError(getActivity())){
                        // Must precede setAdapter, so that a first-time adapter is built over the
                        // parsed rows.
                        mDataList = parserResponse(datas);
                        setAdapter();
                    }
                } else{
                    mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during parsing or binding shows the load-failed tips, which offer
                // a retry.
                mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
            }
        }

    }

}

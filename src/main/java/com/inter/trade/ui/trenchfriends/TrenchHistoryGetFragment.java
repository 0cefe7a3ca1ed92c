/*
 * Loads the user's received red-envelope history through the ApiRedEnvelope/GetRedLog request on a
 * background task. It shows the result as a header (avatar, total amount, count) above a clickable
 * list. onCreateView builds the views, then initData shows the loading tips and starts
 * TrenchHistoryTask. The task's onPostExecute passes the response actions to parserResponse, which
 * writes the header text views directly and returns the list rows. mDataList is the one list
 * shared with TrenchHistoryGetAdapter and is refilled in place on each load, and tapping the
 * failure tips starts the same task again.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.inter.trade.ui.adapter.TrenchHistoryGetAdapter;
import com.inter.trade.ui.base.BaseWorkerFragment;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.view.widget.IListView;
import com.inter.trade.view.widget.RoundImageView;
import com.inter.trade.view.widget.TipsLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TrenchHistoryGetFragment extends BaseWorkerFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    private IListView mListView ;

    private TrenchHistoryGetAdapter mAdapter;

    /**
     * Backing list for the adapter and for onItemClick. onPostExecute clears and refills it rather
     * than replacing it, so the instance the adapter was built with always holds the latest rows.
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
        // Created only when absent, so a view recreated for the same fragment instance keeps the
        // rows already loaded.
        if(mDataList == null){
            mDataList = new ArrayList<>();
        }

        mIvHead = (RoundImageView)view.findViewById(R.id.iv_head);
        mTvMoney = (TextView)view.findViewById(R.id.tv_money);
        mTvNum = (TextView)view.findViewById(R.id.tv_num);

        // The avatar comes from the cached logo, and the image options use common_ic_user as the
        // placeholder.
        String logo = AppDataCache.getInstance(getActivity()).getLogo();
        ImageLoader.getInstance().displayImage(logo,mIvHead, DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));

        mListView = (IListView)view.findViewById(R.id.lv_user);
        mListView.setOnItemClickListener(this);

        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
    }

    private void initData(){
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int id) {
                // Only a tap on the load-failed area retries; any other tip id is ignored.
                switch (id) {
                    case R.id.layout_load_faile:
                        mTlLoading.show(TipsLayout.TYPE_LOADING);
                        getData();
                        break;
                }
            }
        });
        // The loading state is shown while the request runs and the failure state after a failed
        // load, as set in onPostExecute.
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        getData();
    }

    private void getData(){
        // A new task is built for every load, because an AsyncTask instance can be executed only
        // once.
        TrenchHistoryTask trenchHistoryTask = new TrenchHistoryTask();
        trenchHistoryTask.execute();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped row. position indexes mDataList directly, which
        // lines up with the list because the adapter holds the same list. ispersonal is true only
        // when the envelope's num is exactly 1, and issend is false for this history.
        Intent intent = new Intent(getActivity(),TrenchDetailActivity.class);
        TrenchRedCollarData redCollarData = mDataList.get(position);
        intent.putExtra("ispersonal",redCollarData.getNum()==1);
        intent.putExtra("issend",false);
        intent.putExtra("id",redCollarData.getRed_id());
        getActivity().startActivity(intent);
    }

    /**
     * Creates the adapter on first use and reattaches it on every call. notifyDataSetChanged then
     * redraws the rows from the refilled mDataList.
     */
    protected void setAdapter() {
        if (null == mAdapter) {
            mAdapter = new TrenchHistoryGetAdapter(getActivity(), mDataList);
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Walks every top-level protocol node. Header fields go into a fresh ResponseData published
     * through LoginHelper.sResponseData, and result and message go to AppDataCache. countmoney and
     * countnum update the header views as a side effect, so this must run on the UI thread. Each
     * msgchild node that has children becomes one TrenchRedCollarData.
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
                // The amount is shown with the yuan suffix, for example countmoney 88.00 becomes
                // 88.00元.
                mTvMoney.setText(countmoney.get(0).getmValue()+"元");
            }
            List<ProtocolData> countnum = data.find("/countnum");
            if(countnum!=null){
                String count = countnum.get(0).getmValue();
                SpannableStringBuilder num = new SpannableStringBuilder("共收到红包"+count+"个");
                // The prefix 共收到红包 is 5 characters long, so the span from 5 to 5+count.length()
                // colours only the number. For count "12", the span 5 to 7 colours characters 5
                // and 6.
                num.setSpan(new ForegroundColorSpan(getResources().getColor(com.inter.trade.R.color.common_text_red)),5, 5+count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvNum.setText(num);
            }
            List<ProtocolData> aupic = data.find("/msgchild");
            if (aupic != null) {
                for (ProtocolData child : aupic) {
                    // Child nodes with no fields are skipped, so they add no empty row.
                    if (child.mChildren != null && child.mChildren.size() > 0) {
                        Set<String> keys = child.mChildren.keySet();
                        TrenchRedCollarData historyData = new TrenchRedCollarData();
                        for (String key : keys) {
                            List<ProtocolData> lsd = child.mChildren.get(key);
                            // A non-numeric num or acceptnum makes Integer.parseInt throw.
                            // onPostExecute catches that and shows the load-failed tips.
                            for (ProtocolData tpd : lsd) {
                                if (tpd.mKey.equals("red_id")) {
                                    historyData.setRed_id(tpd.mValue);
                                } else if (tpd.mKey.equals("no")) {
                                    // ignored
                                }else if (tpd.mKey.equals("money")) {
                                    historyData.setMoney(tpd.mValue);
                                }else if (tpd.mKey.equals("num")) {
                                    historyData.setNum(Integer.parseInt(tpd.mValue));
                                }else if(tpd.mKey.equals("acceptnum")){
                                    historyData.setAcceptnum(Integer.parseInt(tpd.mValue));
                                }else if(tpd.mKey.equals("addtime")){
                                    historyData.setAddtime(tpd.mValue);
                                }else if(tpd.mKey.equals("truename")){
                                    // A non-empty truename becomes the display name whatever order
                                    // the keys come in. If username came first, its value is
                                    // overwritten here; if truename came first, the username
                                    // branch below leaves it alone.
                                    historyData.setNo(tpd.mValue);
                                }else if(tpd.mKey.equals("username")){
                                    if(TextUtils.isEmpty(historyData.getNo())){
                                        historyData.setNo(tpd.mValue);
                                    }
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
         * The task's own response holder, written on the worker thread in doInBackground and read
         * on the UI thread in onPostExecute.
         */
        private ProtocolRspHelper mRsp;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                CommonData mData = new CommonData();
                // Builds the GetRedLog request from an empty CommonData. Any exception here leaves
                // mRsp null, which onPostExecute reports as a load failure. The Boolean result is
                // not read.
                List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope","GetRedLog",mData);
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

                    // The loading tips are hidden as soon as any response exists. Rows are parsed
                    // only when handleNetWorkError returns true.
                    mTlLoading.hide();
                    /*网络连通 无错误处理*/
                    if(NetWorkErrorHandler.getInstance().handleNetWorkError(getActivity())){
                        List<TrenchRedCollarData> parsed = parserResponse(datas);
                        // Clearing and refilling keeps the list instance the adapter already
                        // holds, so the later notify shows the new rows.
                        mDataList.clear();
                        mDataList.addAll(parsed);
                        setAdapter();
                    }
                } else{
                    mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
                }
            } catch (Exception e) {
                // Any exception while parsing or binding falls back to the load-failed tips, whose
                // tap handler retries.
                e.printStackTrace();
                mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
            }
        }

    }

}

/*
 * Lists the user's past hotel orders in a pull-to-refresh list that loads more rows as the user
 * scrolls. mStartIndex is the offset sent with each request: a refresh resets it to zero and
 * rebuilds the adapter, while a load-more appends to it. After each success the offset becomes the
 * server's loaded count, and when that equals the total count the list is marked as fully loaded.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HbMyHotelHistoryPageAdapter;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

public class HbMyHotelHistoryPageFragment extends HbBaseFragment {

    private MyListView mListView;
    /**
     * Offset for the next request; it only rises above zero after a success has created mAdapter,
     * so appending always finds an adapter.
     */
    private int mStartIndex = 0;
    private HbMyHotelHistoryPageAdapter mAdapter;

    public static HbMyHotelHistoryPageFragment newInstance() {
        HbMyHotelHistoryPageFragment fragment = new HbMyHotelHistoryPageFragment();
        return fragment;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_fragment_mylist, container, false);
        initView(view);

        return view;
    }

    private void initView(View rootView) {

        mListView = (MyListView) rootView
                .findViewById(R.id.mm_listview);

        mListView.setonRefreshListener(onRefreshListener);
        mListView.setOnPullDownListener(onPullDownListener);
        // Lets the list ask for more rows by itself as the user reaches its end, which calls
        // onMore.
        mListView.setEnableAutoFetchMore(true);
    }

    MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onMore() {
            // Continues from the current offset, so rows are appended rather than replaced.
            onAsyncLoadData();
        }
    };

    MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull to refresh restarts from the first row, so the reply replaces the adapter
            // instead of appending.
            mStartIndex = 0;
            onAsyncLoadData();
        }
    };

    @Override
    protected void onAsyncLoadData() {
        // The offset is sent as text; the empty third argument is passed unchanged on every call.
        HttpRequestHelper.getInstance().getOrderDealList(
                getActivity(), mStartIndex + "", "",
                new AsyncLoadWork.AsyncLoadWorkListener() {

                    @Override
                    public void onSuccess(Object protocolDataList,
                                          Bundle bundle) {
                        // Drops the reply if the fragment has been detached while the request ran.
                        if (getActivity() == null) {
                            return;
                        }
                        ArrayList<HotelbookOrderListEntity> tempList = (ArrayList<HotelbookOrderListEntity>) protocolDataList;
                        if (mStartIndex > 0) {
                            mAdapter.addDatas(tempList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter = new HbMyHotelHistoryPageAdapter(getActivity(),
                                    tempList);
                            mListView.setAdapter(mAdapter);
                        }

                        // For example, a first reply with 10 of 25 rows sets the offset to 10, and
                        // the next onMore asks from 10.
                        mStartIndex = bundle
                                .getInt("mLoadedCount");
                        mListView.setProgressGone();
                        mListView.setIsFetchMoreing(false);
                        mListView.setLoadMoreText();
                        mListView.onRefreshComplete();

                        // 已加载全部数据
                        if (bundle
                                .getInt("mLoadedCount") == bundle
                                .getInt("mTotalCount")) {
                            mListView.setProgressGone();
                            mListView.setIsFetchMoreing(true);
                            mListView.onRefreshComplete();
                            mListView.setLoadFinished();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // The offset is unchanged on failure, so the next attempt asks for the
                        // same rows again.
                        mListView.setProgressGone();
                        mListView.setIsFetchMoreing(false);
                        mListView.onRefreshComplete();

                    }
                });
    }

    @Override
    public void onRefreshDatas() {
        ((HbManageActivity) getActivity()).setTopTitle("我的酒店");
    }

    @Override
    public void onTimeout() {

    }
}

/*
 * Lists hotels for a city and date range held in the arguments bundle, with paging,
 * pull-to-refresh and two filter panels for price type and business district. Every load goes
 * through getHotelListInfo, which reads the current areaId, priceType and mStartIndex fields.
 * Refresh and filter picks reset mStartIndex to 1 so the adapter is rebuilt, while scrolling to
 * the end keeps the index so new rows are appended. The filter option lists are fetched once at
 * start, and the panels are inflated lazily from them. Tapping a hotel copies the active filters
 * and the hotel into the same bundle and pushes the detail screen.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelAreaDistrictAndPrice;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.logic.business.HotelbookApiHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HotelbookListAdapter;
import com.inter.trade.ui.adapter.HotelbookPopupWindowAdapter;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;
import com.inter.trade.view.popupWindow.HotelPopupWindow;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

/**
 * 酒店预订_酒店列表页面
 */
@SuppressWarnings("unchecked")
public class HotelbookListFragment extends IBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private static final String TAG = HotelbookListFragment.class.getName();
    private Bundle data = null;
    private View rootView;
    private HotelbookListAdapter mAdapter;
    private MyListView mListView;
    private LinearLayout linearLayoutStar , linearLayoutAreaDistrict;
    private HotelPopupWindow popupWindow;
    /**
     * Page index of the next request, starting at 1. A value of 1 means a fresh list and anything
     * above means append; after each success it is set from the server's loaded count.
     */
    private int mStartIndex = 1;
    /**
     * Option lists filled asynchronously by goShangquanOrPrice; they stay null until that reply
     * arrives and are handed as they are to the panel adapters.
     */
    private ArrayList<HotelAreaDistrictAndPrice> hotelPrices = null;
    private ArrayList<HotelAreaDistrictAndPrice> hotelAreaDistrict = null;
    /**
     * 0 selects the price panel and 1 the district panel; only onClick writes it.
     */
    private int selecteMark = 0;
    /**
     * Active filters sent with every list request; priceType starts with the arguments value and
     * areaId starts empty.
     */
    private String priceType = "";
    private String areaId = "";

    public static HotelbookListFragment newInstance(Bundle bundle){
        HotelbookListFragment fragment = new HotelbookListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mbundle = getArguments();
        if(mbundle != null){
            data = mbundle;
            priceType = data.getString("priceType");
        }
    }

    /**
     * Requires the arguments bundle, since cityId and the dates are read from data here and in
     * getHotelListInfo.
     */
    private void initViews(View view) {
        view.findViewById(R.id.price_selecte).setOnClickListener(this);
        view.findViewById(R.id.shangquan_selecte).setOnClickListener(this);
        mListView = (MyListView)view.findViewById(R.id.mm_listview);
        mListView.setOnItemClickListener(this);
        mListView.setonRefreshListener(onRefreshListener);
        mListView.setOnPullDownListener(onPullDownListener);
        mListView.setEnableAutoFetchMore(true);
        // These three requests run concurrently and may finish in any order, so a panel can be
        // opened before its options arrive.
        getHotelListInfo();
        goShangquanOrPrice("", "getPriceType");
        goShangquanOrPrice(data.getString("cityId"), "getAreaDistrict");
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hotelbook_list_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onAsyncLoadData() {

    }



    /**
     * Category Function : 酒店列表
     * 按城市id、商圈id、价格类型id、开始时间、结束时间、起始页码查询
     */

    private void getHotelListInfo(){
        HotelbookApiHelper.getHotelList(getActivity(), data.getString("cityId"), areaId, priceType,data.getString("startDate"),data.getString("endDate"),mStartIndex+"", new AsyncLoadWork.AsyncLoadWorkListener() {
            @Override
            public void onSuccess(Object protocolDataList,Bundle bundle) {
                // The reply can arrive after the fragment is detached; with no activity there is
                // nothing to build the adapter with, so it is dropped.
                if(getActivity() == null){
                    return;
                }
                ArrayList<HotelListEntity> tempList = (ArrayList<HotelListEntity>) protocolDataList;
                // Page 1 replaces the adapter outright, which is how refresh and filter changes
                // clear the old rows; later pages are appended to the existing adapter.
                if (mStartIndex > 1) {
                    mAdapter.addDatas(tempList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter = new HotelbookListAdapter(getActivity(),tempList);
                    mListView.setAdapter(mAdapter);
                }

                // The next page follows the count the server reports as loaded; for example, a
                // reply with mLoadedCount 2 makes the next request page 3.
                mStartIndex = bundle.getInt("mLoadedCount") + 1;
                mListView.setProgressGone();
                mListView.setIsFetchMoreing(false);
                mListView.setLoadMoreText();
                mListView.onRefreshComplete();
                // End of data: with mLoadedCount 2 and mTotalCount 30, 2*15 = 30 reaches the
                // total, so more-fetching is marked busy and the last-row text is shown. A total
                // of 0 never enters this branch.
                if(bundle.getInt("mLoadedCount")*15 >= bundle.getInt("mTotalCount") && bundle.getInt("mTotalCount") != 0){
                    mListView.setProgressGone();
                    mListView.setIsFetchMoreing(true);
                    mListView.onRefreshComplete();
                    mListView.setLastText();
                }
            }

            @Override
            public void onFailure(String error) {
                // Only the loading indicators are reset and mStartIndex is kept, so the next pull
                // or scroll retries the same page.
                mListView.setProgressGone();
                mListView.setIsFetchMoreing(false);
                mListView.onRefreshComplete();
            }
        });
    }


    /**
     * Category Function : 商圈或价格类型
     * @param cityId
     * 城市id或者空串
     * @param funcName
     * getPriceType 或 getAreaDistrict
     */

    private void goShangquanOrPrice(String cityId, final String funcName){
        HotelbookApiHelper.getAreaDistrictAndPrice(getActivity(), cityId, funcName, new AsyncLoadWork.AsyncLoadWorkListener() {
            @Override
            public void onSuccess(Object protocolDataList,Bundle bundle) {
                // funcName decides which list the reply fills. Clearing the matching panel makes
                // showPopupWindow inflate it again with the fresh list on the next open.
                if(funcName.equals("getPriceType")){
                    hotelPrices = (ArrayList<HotelAreaDistrictAndPrice>) protocolDataList;
                    linearLayoutStar = null;
                }else {
                    hotelAreaDistrict = (ArrayList<HotelAreaDistrictAndPrice>) protocolDataList;
                    linearLayoutAreaDistrict = null;
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Category Function : 上拉加载接口
     */

    com.inter.trade.view.widget.MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onMore() {
            // mStartIndex is not reset here, so the requested page is appended to the current
            // rows.
            getHotelListInfo();
        }
    };

    /**
     * Category Function : 下拉刷新接口
     */

    MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Going back to the first page makes the success path build a new adapter instead of
            // appending.
            mStartIndex = 1;
            getHotelListInfo();
        }
    };
    /**
     * Shared by both panels and left pointing at whichever panel was inflated last.
     */
    GridView contentGridView;
    HotelbookPopupWindowAdapter priceAdapter = null;
    HotelbookPopupWindowAdapter areaAdapter = null;


    @Override
    public void onRefreshDatas() {
            ((UIManagerActivity)getActivity()).setTopTitle("酒店列表");
    }

    @Override
    public void onTimeout() {

    }

    /**
     * Category Function : 弹出窗口
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.price_selecte:
                selecteMark = 0;
                showPopupWindow(selecteMark);
                break;
            case R.id.shangquan_selecte:
                selecteMark = 1;
                showPopupWindow(selecteMark);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions are offset by one row, so position 1 maps to item 0; the position right
        // after the last item is ignored, e.g. with 10 items position 11 returns here.
        if(mAdapter==null || mAdapter.getCount() == position - 1){
            return;
        }
        HotelListEntity hotelListEntity = null;
        if (mAdapter != null) {
            hotelListEntity = (HotelListEntity) mAdapter.getItem(position - 1);
        }
        if (hotelListEntity != null) {
            // The filters and hotel go into the arguments bundle itself, so the next screen also
            // receives the city and dates.
            data.putString("hotelId",hotelListEntity.hotelId);
            data.putString("priceType", priceType);
            data.putString("areaId", areaId);
            data.putString("hotelType", hotelListEntity.startRate);
            data.putString("hotelImg", hotelListEntity.hotelImg);
            data.putSerializable("hotelListEntity",hotelListEntity);
            // Pushes screen 114 with that bundle.
            addFragmentToStack(114, 1, data);
        }
    }


    /**
     * Category Function : 滑出弹出窗口
     * @param flag
     * 0 为价格选择，其他为热门商圈
     */

    private void showPopupWindow(int flag){
        if(flag == 0){
            // The price panel is inflated once and reused. It is inflated again on the next open
            // after the price options arrive, so its adapter gets the received hotelPrices.
            if(linearLayoutStar == null){
                linearLayoutStar = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.hotelbook_price_selecte_layout, null, false);
                linearLayoutStar.findViewById(R.id.ll_bg).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closes whichever popup is current, since popupWindow is reassigned on
                        // every open.
                        popupWindow.dismiss();
                    }
                });
                ((TextView)linearLayoutStar.findViewById(R.id.title_name)).setText("价格选择");
                contentGridView = (GridView)linearLayoutStar.findViewById(R.id.contentGridView);
                priceAdapter = new HotelbookPopupWindowAdapter(getActivity(), hotelPrices, new HotelbookPopupWindowAdapter.ListViewButtonListener() {

                    @Override
                    public void clickAtPosition(int ItemPos) {
                        popupWindow.dismiss();
                        // A price pick sets priceType, keeps the current areaId and restarts at
                        // page 1, which rebuilds the list with the new filter.
                        if(priceAdapter == null || priceAdapter.getSelectedData() == null){
                            return;
                        }
                        HotelAreaDistrictAndPrice selectedPrice = priceAdapter.getSelectedData();
                        if(selectedPrice != null){
                            priceType = selectedPrice.getPriceTypeId();
                            mStartIndex = 1;
                            getHotelListInfo();
                        }
                    }
                },0);
                contentGridView.setAdapter(priceAdapter);
            }
            // A reused panel can still be attached to the previous popup's view tree, and an
            // Android view may have only one parent, so it is detached first.
            ViewGroup parent = (ViewGroup) linearLayoutStar.getParent();
            if(parent != null){
                parent.removeView(linearLayoutStar);
            }
            // A new popup is built on each open; the dismiss listeners reach it through the
            // popupWindow field.
            popupWindow = new HotelPopupWindow(getActivity());
            popupWindow.play(rootView, linearLayoutStar);
        }else{
            // Inflated once and rebuilt only after goShangquanOrPrice clears it, the same as the
            // price panel.
            if(linearLayoutAreaDistrict == null){
                linearLayoutAreaDistrict = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                        R.layout.hotelbook_price_selecte_layout, null, false);
                linearLayoutAreaDistrict.findViewById(R.id.ll_bg).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                ((TextView)linearLayoutAreaDistrict.findViewById(R.id.title_name)).setText("热门商圈");
                contentGridView = (GridView)linearLayoutAreaDistrict.findViewById(R.id.contentGridView);
                // District names use two columns; the price panel keeps the layout's own column
                // count.
                contentGridView.setNumColumns(2);
                areaAdapter = new HotelbookPopupWindowAdapter(getActivity(), hotelAreaDistrict, new HotelbookPopupWindowAdapter.ListViewButtonListener() {

                    @Override
                    public void clickAtPosition(int ItemPos) {
                        popupWindow.dismiss();
                        if(areaAdapter == null || areaAdapter.getSelectedData() == null){
                            return;
                        }
                        HotelAreaDistrictAndPrice selectedArea = areaAdapter.getSelectedData();
                        if(selectedArea != null){
                            // A district pick sets areaId, keeps the current priceType and reloads
                            // from page 1.
                            areaId =selectedArea.getDisId();
                            mStartIndex = 1;
                            getHotelListInfo();

                        }
                    }
                });
                contentGridView.setAdapter(areaAdapter);
            }
            ViewGroup parent = (ViewGroup) linearLayoutAreaDistrict.getParent();
            if(parent != null){
                parent.removeView(linearLayoutAreaDistrict);
            }
            popupWindow = new HotelPopupWindow(getActivity());
            popupWindow.play(rootView, linearLayoutAreaDistrict);
        }
    }
}

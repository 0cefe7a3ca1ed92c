/*
 * Shows a city picker for hotel booking as an expandable list with groups for hot cities, search
 * results and the letters A to Z. initData gives every group one placeholder child, then
 * onAsyncLoadData requests the hot cities. Clicking a group whose first child is still a
 * placeholder requests that letter's cities, and typing in the header search field requests
 * matching cities in the background. Responses reach updateList through onSuccess, which swaps in
 * the child list of the group named by mGroupIndex and installs a new adapter. Picking a real city
 * hands it to HbManageActivity and removes this fragment.
 */
package com.inter.trade.ui.hotelbook;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.parser.ApiAirticketGetCityParser;
import com.inter.trade.logic.task.AirTicketCityListTask;
import com.inter.trade.ui.adapter.AirTicketCityAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HbSelectCityFragment extends HbBaseFragment implements ResponseStateListener {

    private ExpandableListView mElvCity;

    private AirTicketCityListTask mAirTicketCityListTask;

    private AirTicketCityAdapter mAdapter;

    private List<String> mGroupList = null;
    /**
     * One child list per entry of mGroupList, at the same index; updateList replaces a whole entry
     * with the list the server returned.
     */
    private ArrayList<ArrayList<ApiAirticketGetCityData>> mChildList = null;
    private ArrayList<ApiAirticketGetCityData> mNetCityList;

    /**
     * Key of the group the next response is written to; an empty string matches the first group,
     * so the initial hot-city load lands at index 0.
     */
    private String mGroupIndex = "";

    private View mHeadView;
    private EditText mEtSearch;
    /**
     * Set by a search so that updateList puts focus back on the search field instead of scrolling
     * to the updated group; cleared once used.
     */
    private boolean mIsSearch = false;

    public static HbSelectCityFragment newInstance() {
        HbSelectCityFragment fragment = new HbSelectCityFragment();
        return fragment;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotelbook_select_city,
                container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void onAsyncLoadData() {
        initData();
        // Must run after initData, because updateList indexes into mGroupList and mChildList. With
        // isHot "1" and an empty group key, the result goes into the hot-city group.
        runAsyncTask("1", mGroupIndex, "", false);
    }

    @Override
    public void onRefreshDatas() {
        setTitleBar();
    }

    private void setTitleBar() {
        ((HbManageActivity) getActivity()).setTopTitle("城市选择");
    }

    /**
     * Results come back through onSuccess and go to whichever group mGroupIndex named when they
     * were requested.
     */
    private void runAsyncTask(String isHot, String firstLetter,
                              String cityName, boolean isbackground) {
        ApiAirticketGetCityParser myParser = new ApiAirticketGetCityParser();
        CommonData mData = new CommonData();
        mData.putValue("isHot", isHot);
        mData.putValue("pId", "");
        mData.putValue("code", firstLetter);
        mData.putValue("cityName", cityName);
        // Captured at request time because a click or keystroke can change mGroupIndex before this
        // response arrives; updateList reads the field itself, so the field is set back to this
        // value just before the result is handled.
        final String targetGroup = mGroupIndex;
        mAirTicketCityListTask = new AirTicketCityListTask(getActivity(),
                myParser, mData, isbackground, new ResponseStateListener() {
                    @Override
                    public void onSuccess(Object obj, Class cla) {
                        mGroupIndex = targetGroup;
                        HbSelectCityFragment.this.onSuccess(obj, cla);
                    }
                });
        mAirTicketCityListTask.execute(new String[]{"ApiHotel", "getCity"});
    }

    private void initData() {

        // The position in this list is the group position, so "热门城市" is 0, "搜索结果" is 1 and "B" is
        // 3; updateList finds a group by this key.
        mGroupList = Arrays.asList(
                "热门城市", "搜索结果", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
                "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
                "X", "Y", "Z");
        mChildList = new ArrayList<ArrayList<ApiAirticketGetCityData>>();
        // Each group starts with a placeholder child whose cityId holds the group key
        for (int i = 0; i < mGroupList.size(); i++) {
            ArrayList<ApiAirticketGetCityData> cityDatas = new ArrayList<ApiAirticketGetCityData>();
            ApiAirticketGetCityData cityData = new ApiAirticketGetCityData();
            cityData.cityNameCh = "";
            cityData.cityCode = "";
            cityData.cityId = mGroupList.get(i);
            cityDatas.add(cityData);
            mChildList.add(cityDatas);
        }
    }

    private void initViews(View rootView) {
        mElvCity = (ExpandableListView) rootView.findViewById(R.id.expandablelist);
        mElvCity.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (mAdapter != null && mChildList != null) {
                    ArrayList<ApiAirticketGetCityData> groupCityData = mChildList.get(groupPosition);
                    if (groupCityData != null && groupCityData.size() > 0) {
                        ApiAirticketGetCityData cityData = (ApiAirticketGetCityData) mAdapter.getChild(groupPosition, 0);
                        // A child with no name is left to the list's default expand and collapse
                        // handling.
                        if (cityData != null && cityData.cityNameCh == null) {
                            return false;
                        } else {
                            String cityId = cityData.cityId;
                            // Only a placeholder, with an empty name and the group key in cityId,
                            // starts a fetch, so each letter is loaded once. For example, clicking
                            // "B" sends code "B" and the result replaces group 3. A group whose
                            // response was an empty list has no child 0 and is not fetched again.
                            if (cityData.cityNameCh.equals("") && !cityId.equals("")) {
                                mGroupIndex = cityId;
                                runAsyncTask("0", mGroupIndex, "", false);
                            }
                        }
                    }
                }
                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }
        });
        mElvCity.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (mAdapter != null) {
                    ApiAirticketGetCityData cityData = (ApiAirticketGetCityData) mAdapter.getChild(groupPosition, childPosition);
                    // Placeholders have an empty name and cannot be picked.
                    if (cityData.cityNameCh == null || cityData.cityNameCh.equals("")) {
                        return false;
                    } else {
                        ((HbManageActivity) getActivity()).hotelbookCityData = cityData;
                        removeFragmentToStack();
                    }
                }
                return false;
            }
        });
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search, mElvCity, false);
        mEtSearch = (EditText) mHeadView.findViewById(R.id.search_city);
        mEtSearch.setHint("搜索入住城市");
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change starts a new background request, so typing "sh" one letter
                // at a time sends two. Clearing the field sends nothing and leaves the last
                // results in place.
                if (s.toString().length() >= 1) {
                    mIsSearch = true;
                    mGroupIndex = "搜索结果";
                    runAsyncTask("0", "", s.toString(), true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mElvCity.addHeaderView(mHeadView);
    }

    /**
     * Replaces the first group whose key equals mGroupIndex, or group 0 when the key is empty,
     * then installs a new adapter and expands that group. If no key matches, nothing is replaced
     * and group 0 is expanded.
     */
    private void updateList(ArrayList<ApiAirticketGetCityData> list) {
        int groupPos = 0;
        for (int i = 0; i < mGroupList.size(); i++) {
            if (mGroupIndex.equals("") || mGroupList.get(i).equals(mGroupIndex)) {
                mChildList.set(i, list);
                groupPos = i;
                break;
            }
        }
        mAdapter = new AirTicketCityAdapter(getActivity(), mGroupList, mChildList);
        mElvCity.setAdapter(mAdapter);
        // After a search, focus returns to the field so typing can go on; after a letter fetch,
        // the list scrolls to that group. The initial hot-city load does neither.
        if (!mGroupIndex.equals("")) {
            if (mIsSearch) {
                mIsSearch = false;
                mEtSearch.requestFocus();
            } else {
                mElvCity.setSelectedGroup(groupPos);
            }
        }
        mElvCity.expandGroup(groupPos);
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        // The result is cast to a city list; a null result leaves the list unchanged.
        mNetCityList = (ArrayList<ApiAirticketGetCityData>) obj;
        if (mNetCityList != null) {
            updateList(mNetCityList);
        }
    }

    @Override
    public void onTimeout() {

    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

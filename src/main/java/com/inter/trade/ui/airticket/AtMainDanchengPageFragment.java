/*
 * One-way search page. It shows the departure city, arrival city and date held by AtMainActivity,
 * and it sends taps on those fields to the activity's picker methods. initData copies the
 * activity's current values into local fields and button texts; it runs when the view is built and
 * again after each picker result. Submit validates the button texts and, if all are filled, starts
 * AtQueryActivity with the local copies in a Bundle.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.PromptHelper;

/**
 * 机票预订 - 单程
 * */
public class AtMainDanchengPageFragment extends Fragment implements View.OnClickListener {
    private Button mBtnSubmit, mBtnStart, mBtnEnd, mBtnDate;
    private RelativeLayout mRlDate; // 日期相关的布局
    private LinearLayout mLlStart, mLlEnd;
    private String mAirDate;
    private ApiAirticketGetCityData mAirStartData, mAirEndData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here; the real value arrives through initData once the view exists.
        mAirDate = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_at_dancheng, container, false);
        initView(view);
        // initData writes to the buttons that initView assigns, so this order is needed.
        initData();
        return view;
    }

    private void initView(View rootView) {
        mBtnSubmit = (Button) rootView.findViewById(R.id.submit);
        mBtnSubmit.setOnClickListener(this);
        mBtnDate = (Button) rootView.findViewById(R.id.btn_date);
        mBtnStart = (Button) rootView.findViewById(R.id.btn_start);
        mBtnEnd = (Button) rootView.findViewById(R.id.btn_end);
        mLlStart = (LinearLayout) rootView.findViewById(R.id.ll_start);
        mLlEnd = (LinearLayout) rootView.findViewById(R.id.ll_end);
        mRlDate = (RelativeLayout) rootView.findViewById(R.id.rl_date);
        // for customer to select date
        mBtnDate.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnEnd.setOnClickListener(this);
        mLlStart.setOnClickListener(this);
        mLlEnd.setOnClickListener(this);
        mRlDate.setOnClickListener(this);
    }

    /** 刷新数据 **/
    public void initData() {
        // getActivity is null while the fragment is detached, and then nothing is read or shown. A
        // null field leaves that button's text as it was.
        if (null != getActivity()) {
            mAirDate = ((AtMainActivity) getActivity()).mDanDate;
            mAirStartData = ((AtMainActivity) getActivity()).mAirStartData;
            mAirEndData = ((AtMainActivity) getActivity()).mAirEndData;
            if (null != mAirDate && null != mAirDate) {
                mBtnDate.setText(mAirDate);
            }
            if (null != mAirStartData) {
                mBtnStart.setText(mAirStartData.getCityNameCh());
            }
            if (null != mAirEndData) {
                mBtnEnd.setText(mAirEndData.getCityNameCh());
            }
        }
    }

    /** 检查填写信息 */
    private boolean checkInfos() {
        boolean isSuccess = false;
        // Checks run in the order start city, end city, date, and only the first empty one is
        // reported.
        if (mBtnStart.getText().toString().equals("")) {
            PromptHelper.showToast(getActivity(), "请选择出发城市");
        } else if (mBtnEnd.getText().toString().equals("")) {
            PromptHelper.showToast(getActivity(), "请选择到达城市");
        } else if (mBtnDate.getText().toString().equals("")) {
            PromptHelper.showToast(getActivity(), "请选择出发日期");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit: {// 查询:单程
        	// Counted on every tap, before validation, so rejected searches are counted too.
        	CountHelper.getInstance().countEvent(getActivity(), "air_find");
            if (checkInfos()) {
                Intent it = new Intent(getActivity(), AtQueryActivity.class);
                Bundle bundle = new Bundle();
                // Values come from the copies made by the last initData, not from the activity. A
                // one-way search sends danOrFan 0, an empty returnDate and searchType S, against
                // 1, a return date and D on the round-trip page.
                bundle.putInt("danOrFan", 0);
                bundle.putString("departCityCode", mAirStartData.getCityCode());
                bundle.putString("arriveCityCode", mAirEndData.getCityCode());
                bundle.putString("departDate", mAirDate);
                bundle.putString("returnDate", "");// 单程
                bundle.putString("searchType", "S");
                bundle.putString("departCityNameCh", mAirStartData.getCityNameCh());
                bundle.putString("arriveCityNameCh", mAirEndData.getCityNameCh());
                bundle.putString("departCityId", mAirStartData.getCityId());
                bundle.putString("arriveCityId", mAirEndData.getCityId());
                it.putExtras(bundle);
                getActivity().startActivity(it);
            }
        }
            break;
        // Each row shares a case with its button, so tapping either one opens the same picker.
        case R.id.ll_start:
        case R.id.btn_start: {// 出发
            ((AtMainActivity) getActivity()).selectDanStartCity();
        }
            break;
        case R.id.ll_end:
        case R.id.btn_end: {// 到达
            ((AtMainActivity) getActivity()).selectDanEndCity();
        }
            break;
        case R.id.rl_date:
        case R.id.btn_date: {// 日历
        	((AtMainActivity) getActivity()).selectDanDate();
        }
            break;
        }
    }
}

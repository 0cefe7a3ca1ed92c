/*
 * Lets the user pick exactly one saved contact for an air ticket order, and add or delete saved
 * contacts. initData starts a PassengerListTask, and its result comes back through onSuccess.
 * There the list is marked against AtMainActivity.sSelectContactList and shown through a
 * ContactAdapter. That static list is the shared state: it is read to pre-check rows, replaced
 * when the list loads, and replaced again with the confirmed choice before the activity finishes
 * with RESULT_OK. Row clicks open a delete dialog that calls the deletePassenger service, and the
 * add button opens AtSelectContactAddActivity, whose OK result reloads the list.
 */
package com.inter.trade.ui.airticket;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.IAdapterClickListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.parser.ApiAirticketDeletePeopleParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.PassengerListTask;
import com.inter.trade.ui.adapter.ContactAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

public class AtSelectContactActivity extends BaseUiActivity implements ResponseStateListener, IAdapterClickListener {

    /**
     * Matched in onActivityResult to tell the add-contact result apart from any other result.
     */
    private static final int REQUEST_CODE_ADD_CONTACT = 101;
    private Button mBtnBack;
    private Button mBtnSend;
    private TextView mTvTitle;
    private Button mBtnChoose;
    private ListView mLvPassenger;
    private ContactAdapter mContactAdapter;
    private PassengerListTask mPassengerListTask;
    private AsyncLoadWork<String> mDeleteLoadWork = null;
    private ArrayList<PassengerData> mDataList;
    /**
     * filterDatas returns the list it is given, so after loading this holds the same list object
     * as mDataList, not a copy.
     */
    private ArrayList<PassengerData> mRealList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_select_contact);
        super.setStatusBarTint(this);
        initView();
        initData();
    }


    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);
        mBtnSend = (Button) findViewById(R.id.title_right_btn);
        mBtnSend.setVisibility(View.VISIBLE);
        mBtnSend.setOnClickListener(this);
        mBtnSend.setText("确认");
        mBtnChoose = (Button) findViewById(R.id.btn_choose);
        mBtnChoose.setOnClickListener(this);

        Drawable addImg = getResources().getDrawable(R.drawable.common_ic_add_blue);
        // setCompoundDrawables draws a drawable only within its bounds, so without a 20dp square
        // set here the icon would not show.
        addImg.setBounds(0, 0, ScreenUtil.dip2px(this, 20), ScreenUtil.dip2px(this, 20));
        mBtnChoose.setCompoundDrawables(addImg, null, null, null);

        mLvPassenger = (ListView) findViewById(R.id.lv_passenger);

    }

    private void initData() {
        mTvTitle.setText("选择联系人");
        mPassengerListTask = new PassengerListTask(this, this);
        // This activity is passed as the listener, so the loaded list comes back through
        // onSuccess.
        mPassengerListTask.execute("2");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;

            case R.id.title_right_btn:
                // The adapter exists only after the first list load, so tapping confirm before
                // then does nothing.
                if (mContactAdapter != null) {
                    ArrayList<PassengerData> selectedList = mContactAdapter.getSelectedList();
                    if (selectedList.size() == 0) {
                        PromptHelper.showToast(this, "亲,请您选中至少一个联系人!");
                    } else if (selectedList.size() == 1) {
                        // The choice goes back through the static list rather than the result
                        // Intent, which is left empty.
                        AtMainActivity.sSelectContactList = selectedList;
                        Intent it = new Intent();
                        setResult(RESULT_OK, it);

                        super.finishAnimationActivity();
                    } else {
                        PromptHelper.showToast(this, "亲,只能选择一个联系人!");
                    }
                }

                break;

            case R.id.btn_choose:
                Intent it = new Intent(this, AtSelectContactAddActivity.class);
                super.startAnimationActivityForResult(it, REQUEST_CODE_ADD_CONTACT);
                break;

            default:
                break;
        }
    }

    @Override
    public void onIAdapterClick(final int position, int viewId) {

        // position comes from the adapter, which was built on mRealList, the same list as
        // mDataList.
        if (mDataList != null && mDataList.get(position) != null) {
            PromptHelper.showTipDialog(this, "删除联系人", "确定要删除：" + mDataList.get(position).getName() + "-" + mDataList.get(position).getPhoneNumber() + "?", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.dialog_btn_sure:

                            ApiAirticketDeletePeopleParser authorRegParser = new ApiAirticketDeletePeopleParser();
                            CommonData mData = new CommonData();
                            // A contact with a null id is sent with an empty id string rather than
                            // skipped.
                            mData.putValue("id", mDataList.get(position).getId() != null ? mDataList.get(position).getId() : "");
                            mData.putValue("type", "2");

                            mDeleteLoadWork = new AsyncLoadWork<String>(AtSelectContactActivity.this, authorRegParser,
                                    mData, new AsyncLoadWork.AsyncLoadWorkListener() {

                                @Override
                                public void onSuccess(Object protocolDataList, Bundle bundle) {
                                    // The row is removed only after the service call succeeds, and
                                    // a failure leaves the list unchanged.
                                    mDataList.remove(position);
                                    // The filter is run again on the shortened list so that check
                                    // marks still match the shared selection.
                                    mRealList = filterDatas(mDataList);
                                    mContactAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(String msg) {

                                }
                            }, false, true);
                            mDeleteLoadWork.execute(new String[]{"ApiAirticket", "deletePassenger"});

                            break;
                    }
                }
            });
        }

    }

    @Override
    public void onSuccess(Object obj, Class clazz) {
        mDataList = (ArrayList<PassengerData>) obj;
        System.out.println("乘机人的" + mDataList.size());
        // Rows matching the current shared selection are pre-checked before the adapter is built.
        mRealList = filterDatas(mDataList);
        mContactAdapter = new ContactAdapter(this, mRealList, this);
        mLvPassenger.setAdapter(mContactAdapter);
        ArrayList<PassengerData> selectedList = mContactAdapter.getSelectedList();
        // The shared selection is replaced with whatever the new adapter reports as selected, so
        // it follows the freshly loaded list.
        AtMainActivity.sSelectContactList = selectedList;


    }

    // Marks passengers that match an already selected contact (same phone and name) as checked
    private ArrayList<PassengerData> filterDatas(ArrayList<PassengerData> passengerDatas) {

        // When no selection has been shared yet, the list is returned unmarked.
        ArrayList<PassengerData> checkDatas = AtMainActivity.sSelectContactList;
        if (checkDatas != null) {
            for (int i = 0; i < passengerDatas.size(); i++) {
                PassengerData passengerData = passengerDatas.get(i);
                for (int j = 0; j < checkDatas.size(); j++) {
                    if (checkDatas.get(j).getPhoneNumber().equals(passengerData.getPhoneNumber()) &&
                            checkDatas.get(j).getName().equals(passengerData.getName())) {
                        // Rows are only ever set to checked here, never cleared. For example, a
                        // row with name A and phone P is checked if any shared entry has both name
                        // A and phone P.
                        passengerData.setCheck(true);
                    }
                }
            }
        }
        return passengerDatas;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the task held in the field is cancelled. Each reload from initData replaces it with
        // a new task.
        if (mPassengerListTask != null && !mPassengerListTask.isCancelled()) {
            mPassengerListTask.cancel(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_CONTACT:
                    // The add screen returns RESULT_OK only after the new contact was saved, so
                    // the whole list is fetched again to include it.
                    initData();
                    break;
            }
        }
    }
}

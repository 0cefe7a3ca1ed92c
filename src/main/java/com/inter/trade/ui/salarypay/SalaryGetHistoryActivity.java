/*
 * Loads every salary entry with one "All","all" list query, groups the entries by wagemonth and
 * shows one expandable group per month, in the order MonthComparator gives. Only one group stays
 * open: expanding a group collapses all the others. A group click also flips that group's
 * animation state in the adapter and resets every other group to 0. After loading, the first group
 * is expanded and its first entry's anmiState is set to 3.
 */
package com.inter.trade.ui.salarypay;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.SalaryGetData;
import com.inter.trade.logic.business.MonthComparator;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.GetPayGetListTask;
import com.inter.trade.ui.adapter.SalaryGetHistoryAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class SalaryGetHistoryActivity extends BaseUiActivity implements  ResponseStateListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private RelativeLayout mRlTitleContainer;
	private SalaryGetHistoryAdapter adapter ;
	/**
	 * Flat list from the last query, before grouping.
	 */
	private ArrayList<SalaryGetData> mDatas ;
	private ExpandableListView listView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_get_history);
		setStatusBarTint(SalaryGetHistoryActivity.this,getResources().getColor(R.color.salary_pay_head_color));
		 initView();
		 initData();
	}
	
	private void initView(){
		mRlTitleContainer = (RelativeLayout) findViewById(R.id.title_layout);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack  = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		listView  = (ExpandableListView) findViewById(R.id.lv_history);
		TextView  tv_empty = (TextView) findViewById(R.id.tv_empty);
		Drawable empty = getResources().getDrawable(R.drawable.ic_empty_get_salary);
		empty.setBounds(0, 0, ScreenUtil.dip2px(this, 70),ScreenUtil.dip2px(this, 70));
		tv_empty.setCompoundDrawables(null, empty, null, null);
		listView.setEmptyView(tv_empty);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Groups exist only after onSuccess has set the adapter, so adapter is non-null
				// here.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                    	listView.collapseGroup(i);
                    }
                }
			}
		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {
				  // State 0 or 1 becomes 2, and 2 becomes 1. Any other value, such as the 3 set in
				  // onSuccess, is left unchanged for the clicked group, though the loop below
				  // still resets all other groups to 0.
				  Integer amimation = adapter.getAnmiState(position);
	                if (amimation == 0 || amimation == 1) {
	                	adapter.setAnmiStateAtPosition(position,
	                            2);
	                } else if (amimation == 2) {
	                	adapter.setAnmiStateAtPosition(position,
	                            1);
	                }
	                for (int i = 0; i < adapter.getGroupCount(); i++) {
	                    if (i != position)
	                    	adapter.setAnmiStateAtPosition(i,
	                                0);

	                }
	                adapter.notifyDataSetChanged();
		        
				// Returning false lets ExpandableListView expand or collapse the group itself,
				// which then fires onGroupExpand above.
				return false;
			}
		});
	}
	
	private void initData(){
		mTvTitle.setText("历史记录");
		mRlTitleContainer.setBackgroundColor(getResources().getColor(R.color.salary_pay_head_color));
		GetPayGetListTask task  = new GetPayGetListTask(this, this);
		task.execute("All","all");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		default:
			break;
		}
	}


	@Override
	public void onSuccess(Object object, Class clazz) {
			// The result class is not checked; the object is taken to be the entry list.
			mDatas = (ArrayList<SalaryGetData>) object ;
			ArrayList<ArrayList<SalaryGetData>> groups = groupList(mDatas);
			adapter = new SalaryGetHistoryAdapter(SalaryGetHistoryActivity.this, groups);
			listView.setAdapter(adapter);
			// Guarded because groups.get(0).get(0) would throw on an empty result. Each group
			// built by groupList holds at least one entry.
			if(!ListUtils.isEmpty(mDatas)){
				listView.expandGroup(0);
				groups.get(0).get(0).anmiState = 3 ;
				adapter.notifyDataSetChanged();
			}
	}

	
	/**
	 * Buckets entries by wagemonth in a HashMap, keeping each month's entries in the order
	 * received. Entries with months A, B, A give two groups, [A1, A2] and [B1]. Entries with a
	 * null wagemonth share one group, since HashMap accepts a null key.
	 */
	private  ArrayList<ArrayList<SalaryGetData>>  groupList(ArrayList<SalaryGetData> datas){
		ArrayList<ArrayList<SalaryGetData>> lists = new ArrayList<ArrayList<SalaryGetData>>();
		ArrayList<SalaryGetData> list ;
		HashMap<String,ArrayList<SalaryGetData>> hashMap = new HashMap<String,ArrayList<SalaryGetData>>();
		for (SalaryGetData data : datas) {
			if (hashMap.containsKey(data.wagemonth)) {
				ArrayList<SalaryGetData> sList = hashMap.get(data.wagemonth);
				sList.add(data);
				hashMap.remove(data.wagemonth);
				hashMap.put(data.wagemonth, sList);
			}else{
				ArrayList<SalaryGetData> sList = new ArrayList<SalaryGetData>();
				sList.add(data);
				hashMap.put(data.wagemonth, sList);
			}
		}
		Iterator<String> it = hashMap.keySet().iterator();
		while(it.hasNext()){
			list = hashMap.get(it.next());
			lists.add(list);
		}
		// HashMap iteration order is undefined, so the groups must be sorted before display.
		Collections.sort(lists,new MonthComparator());
		return lists ;
	}

	
}

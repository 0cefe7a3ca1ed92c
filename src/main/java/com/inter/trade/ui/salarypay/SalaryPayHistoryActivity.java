/*
 * Shows red-packet history as an expandable list in which expanding one group collapses the
 * others. onCreate binds the views and starts a GetSalaryHistoryTask that reports back to this
 * activity. onSuccess builds the adapter from the returned SalaryData list and opens the first
 * group, and the group listeners keep each group's adapter animation state in step with taps.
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
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.SalaryData;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.GetSalaryHistoryTask;
import com.inter.trade.ui.adapter.SalaryPayHistoryAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

public class SalaryPayHistoryActivity extends BaseUiActivity implements
		ResponseStateListener {
	private Button mBtnBack;
	private TextView mTvTitle;
	private RelativeLayout mRlTitleContainer;

	private ExpandableListView listView;
	private SalaryPayHistoryAdapter adapter;
	private ArrayList<SalaryData> mDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_get_history);
		setStatusBarTint(this, getResources().getColor(R.color.salary_pay_head_color));
		initView();
		initData();
	}

	private void initView() {
		mRlTitleContainer = (RelativeLayout) findViewById(R.id.title_layout);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		listView = (ExpandableListView) findViewById(R.id.lv_history);

		//加载空图标
		TextView emptyView = (TextView) findViewById(R.id.tv_empty);
		emptyView.setText("亲，您还没有发过红包哦！");
		Drawable empty = getResources().getDrawable(R.drawable.ic_empty_get_salary);
		// Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, uses the drawable's own bounds; 70 dp is converted to pixels here.
		empty.setBounds(0, 0, ScreenUtil.dip2px(this, 70), ScreenUtil.dip2px(this, 70));
		emptyView.setCompoundDrawables(null, empty, null, null);
		listView.setEmptyView(emptyView);
		// Each expansion collapses every other group, so tapping a second header swaps which group
		// is open.
		listView.setOnGroupExpandListener( new ExpandableListView.OnGroupExpandListener() {  
			 
	           public void onGroupExpand(int groupPosition) {  
	               for (int i=0; i<adapter.getGroupCount(); i++) {  
	                   if (groupPosition != i) {// 关闭其他分组 
	                       listView.collapseGroup(i);  
	                   }  
	               }  
	           }  
	     });

		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {
				// The tapped group goes from 0 or 1 to 2 and from 2 to 1, while every other group
				// is reset to 0. Any other value, such as 3, matches neither branch and is kept.
				// For example, tapping a group in state 0 sets it to 2.
				Integer anmiState = adapter.getAnmiState(position);
				if (anmiState == 0 || anmiState == 1) {
					adapter.setAnmiStateAtPosition(position, 2);
				} else if (anmiState == 2) {
					adapter.setAnmiStateAtPosition(position, 1);
				}

				for (int i = 0; i < adapter.getGroupCount(); i++) {
					//先收缩掉其他不相干的
					if (i != position) {
						adapter.setAnmiStateAtPosition(i, 0);
					}
				}

				// Returning false lets the list run its own expand or collapse after the state
				// change, which in turn fires the expand listener.
				adapter.notifyDataSetChanged();
				//如果返回true，则表明不能关闭已经展开的项
				return false;
			}
		});


	}

	private void initData() {
		mTvTitle.setText("历史记录");
		mRlTitleContainer.setBackgroundColor(getResources().getColor(R.color.salary_pay_head_color));
		// Uses the cached bossAuthorid and falls back to the logged-in user's authorid when none
		// is stored.
		String bossauthorid=AppDataCache
				.getInstance(this)
				.getString("bossAuthorid",
						AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid());
		new GetSalaryHistoryTask(this, this).execute("All","all",bossauthorid);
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
	public void onSuccess(Object obj, Class cla) {
		// Results of any class other than SalaryData are ignored.
		if (SalaryData.class.equals(cla)) {
			mDatas = (ArrayList<SalaryData>) obj;
			adapter = new SalaryPayHistoryAdapter(this, mDatas);
			listView.setAdapter(adapter);

			if (!ListUtils.isEmptyList(mDatas)) {
				// Runs only for a non-empty list; expanding group 0 also triggers the expand
				// listener.
				listView.expandGroup(0);
				mDatas.get(0).anmiState = 3;
			}
	     }
	}

}

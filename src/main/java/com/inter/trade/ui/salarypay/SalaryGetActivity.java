/*
 * Shows one month of salary entries that can be claimed. It opens on the month before the current
 * one, and buttons step the month back or forward or open the history screen. Each month change
 * rewrites currentDate, updates the label and starts a new GetPayGetListTask, whose result comes
 * back through onSuccess. There the adapter is rebuilt and listDate is recorded. A claim from the
 * adapter's button callback runs PayGetTask with listDate and the entry's wageid. A String result
 * shows a dialog whose confirm button reloads the current month.
 */
package com.inter.trade.ui.salarypay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.SalaryGetData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.task.GetPayGetListTask;
import com.inter.trade.logic.task.PayGetTask;
import com.inter.trade.ui.adapter.SalaryGetAdapter;
import com.inter.trade.ui.bank.BankReceiveCardActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SalaryGetActivity extends BaseUiActivity implements  ResponseMoreStateListener,SalaryGetAdapter.SalaryGetListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private RelativeLayout mRlTitleContainer;
	private TextView tvDate ;
	private Button btnBefore;
	private Button btnAfter ;
	/**
	 * The month on screen, as formatted by DateUtil. The list query reads it.
	 */
	private String currentDate ;
	/** The month that the displayed list was loaded for. PayGetTask reads it. */
	private String listDate ;
	private SalaryGetAdapter adapter ;
	private ArrayList<SalaryGetData> list ;
	private Button title_right_btn ;
	private TextView tv_empty ;
	/**
	 * Holds only the most recently started list task, which is the one onStop cancels.
	 */
	private GetPayGetListTask getTask;
	/**
	 * The entry picked by the last onClickButton call.
	 */
	private SalaryGetData salaryGet ;
	private TextView tvText  ;
	private View line ;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_get);
		setStatusBarTint(SalaryGetActivity.this,getResources().getColor(R.color.salary_pay_head_color));
		 initView();
		 initData();
	}
	
	private void initView(){
		mRlTitleContainer = (RelativeLayout) findViewById(R.id.title_layout);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack  = (Button) findViewById(R.id.title_back_btn);
		// The back, history and month buttons all route to onClick, which switches on the view id.
		mBtnBack.setOnClickListener(this);
		 title_right_btn = (Button) findViewById(R.id.title_right_btn);
		 title_right_btn.setVisibility(View.VISIBLE);
		 title_right_btn.setText("历史记录");
		 title_right_btn.setOnClickListener(this);
		 btnAfter = (Button) findViewById(R.id.after_month);
		 btnBefore = (Button) findViewById(R.id.before_month);
		 mListView =(ListView) findViewById(R.id.listview);
		 tvText = (TextView) findViewById(R.id.tv_text);
		 line = findViewById(R.id.line);
		 tv_empty = (TextView) findViewById(R.id.tv_empty);
		 Drawable empty = getResources().getDrawable(R.drawable.ic_empty_get_salary);
		 // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
		 // first or the icon has no size.
		 empty.setBounds(0, 0, ScreenUtil.dip2px(this, 70),ScreenUtil.dip2px(this, 70));
		 tv_empty.setCompoundDrawables(null, empty, null, null);
		 btnAfter.setOnClickListener(this);
		 btnBefore.setOnClickListener(this);
		 tvDate = (TextView) findViewById(R.id.calendar);
		 // The ListView shows tv_empty in place of the rows whenever the adapter has no items.
		 mListView.setEmptyView(tv_empty);
	}
	
	private void initData(){
		String title =  getIntent().getStringExtra("title");
		// Falls back to the default title when the extra is missing or empty.
		if(StringUtils.isEmpty(title)){
			mTvTitle.setText("红包签收");
		}else{
			mTvTitle.setText(title);
		}
		
		mRlTitleContainer.setBackgroundColor(getResources().getColor(R.color.salary_pay_head_color));
		Calendar calendar = Calendar.getInstance();
		// Going back one month through Calendar rolls over the year, so January opens on December
		// of the previous year.
		calendar.add(Calendar.MONTH, -1);
		Date date = calendar.getTime();
		currentDate = DateUtil.getYYYYMMFormatStr(date);
		tvDate.setText(currentDate);
		Drawable dateG = getResources().getDrawable(R.drawable.ic_salary_date);
		dateG.setBounds(0, 0, ScreenUtil.dip2px(this, 17),ScreenUtil.dip2px(this, 16));
		tvDate.setCompoundDrawables(dateG, null, null, null);
		Drawable befoDrawable = getResources().getDrawable(R.drawable.ic_before_month);
		befoDrawable.setBounds(0, 0, ScreenUtil.dip2px(this, 10),ScreenUtil.dip2px(this, 16));
		btnBefore.setCompoundDrawables(befoDrawable, null, null, null);
		Drawable afterDrawable = getResources().getDrawable(R.drawable.ic_next_month);
		afterDrawable.setBounds(0, 0, ScreenUtil.dip2px(this, 10),ScreenUtil.dip2px(this, 16));
		btnAfter.setCompoundDrawables(null, null, afterDrawable, null);
		// Initial load for the starting month.
		getCurrentMonthSalary();
	}

	private void getCurrentMonthSalary() {
		getTask = new GetPayGetListTask(this,this);
		// The "month" argument with currentDate asks for a single month. The history screen passes
		// "All","all" to the same task.
		getTask.execute("month",currentDate);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.title_right_btn:
			startAnimationActivity(new Intent(SalaryGetActivity.this,SalaryGetHistoryActivity.class));
			break;
		case R.id.before_month:
			// getDate must run before the label and query, because both read the currentDate that
			// it rewrites.
			getDate(false);
			tvDate.setText(currentDate);
			getCurrentMonthSalary();
			break;
		case R.id.after_month:
			getDate(true);
			tvDate.setText(currentDate);
			getCurrentMonthSalary();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Parses currentDate back into a Date, moves it one month with Calendar and formats it again,
	 * so year boundaries roll over. Stepping forward from December gives January of the next year.
	 * No upper or lower limit is enforced.
	 */
	private void getDate(boolean isNext) {
		Date date = DateUtil.getDateForYYYYMM(currentDate);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (isNext) {
			c.add(Calendar.MONTH, 1);
		} else {
			c.add(Calendar.MONTH, -1);
		}
		date = c.getTime();
		currentDate = DateUtil.getYYYYMMFormatStr(date);
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// cancel(true) also asks for the running task to be interrupted, so a result does not
		// arrive after the screen is stopped.
		if (getTask != null) {
			if (!getTask.isCancelled()) {
				getTask.cancel(true);
			}
		}
	};


	@Override
	public void onSuccess(Object object, Class clazz) {
		// The task reports results tagged by class: a String is a message to show, and
		// SalaryGetData marks a list of entries.
		if(String.class.equals(clazz)){
			String msg = (String) object ;
				PromptHelper.showOnlyBtnTipDialog(this, "提示", msg, "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_btn_sure:
							// Confirming reloads the month on screen so the list reflects the
							// latest state.
							getCurrentMonthSalary();
							break;
						default:
							break;
						}
					}
				});
		}else if(SalaryGetData.class.equals(clazz)){
			list = (ArrayList<SalaryGetData>) object ;
			// Pins the month this list belongs to. The user may step currentDate before claiming,
			// and a claim must go out with the month its wageid came from.
			listDate = currentDate ;
			// Passing this as listener routes each row's button to onClickButton with the row
			// position.
			adapter = new SalaryGetAdapter(this, list, this);
			mListView.setAdapter(adapter);
			// A null or empty list hides the header text and divider. INVISIBLE keeps their space
			// in the layout, and the empty view shows instead of rows.
			if(list!=null&&list.size()>0){
			     tvText.setVisibility(View.VISIBLE);
			     line.setVisibility(View.VISIBLE);
			}else{
				 tvText.setVisibility(View.INVISIBLE);
				 line.setVisibility(View.INVISIBLE);
			}
			
		}
	}


	@Override
	public void onFailure(Object object, Class clazz) {
		String msg = (String) object ;
		// Only a failure whose message contains the checked text gets a dialog. Other failures,
		// and a null message, are ignored.
		if(msg!=null&&msg.contains("未补充")){
			PromptHelper.showTipDialog(this, "提示", msg, "马上绑定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dialog_btn_sure:
						startAnimationActivity(new Intent(SalaryGetActivity.this,BankReceiveCardActivity.class));
						break;
					default:
						break;
					}
				}
			});
		}
	}


	@Override
	public void onClickButton(int position) {
		// position indexes the list from the last onSuccess. The claim is sent with listDate
		// and the entry's wageid.
		salaryGet = list.get(position);
		// A null entry is skipped, while a position beyond the list would make list.get throw.
		if(salaryGet!=null){
			  PayGetTask task = new PayGetTask(this, this);
			  task.execute(listDate,salaryGet.wageid);
		}
	}
	
}

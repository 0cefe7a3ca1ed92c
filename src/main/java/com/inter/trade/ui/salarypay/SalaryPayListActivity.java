/*
 * Lists employees and their red-packet amounts for the previous month under a boss id, and lets
 * the user add, edit, pay, submit or send back that month's list. Loading is a chain of tasks that
 * all report to onSuccess, which dispatches on the result class. An EmployerData result sets
 * button states and, when the list is non-empty, requests PayInfo. The PayInfo result builds the
 * adapter and summary, a String result reloads the list, and any other result opens the payment
 * page. When bossAuthorid differs from the logged-in user's id, the screen runs in finance mode:
 * the bottom buttons are hidden and submit-to-boss is shown.
 */
package com.inter.trade.ui.salarypay;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.EmployerData;
import com.inter.trade.data.enitity.PayInfo;
import com.inter.trade.logic.business.LoginTimeoutHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.BackToFinancialTask;
import com.inter.trade.logic.task.FinancialSubmitTask;
import com.inter.trade.logic.task.GetEmployerListTask;
import com.inter.trade.logic.task.GetSalaryInfoTask;
import com.inter.trade.logic.task.NomoreEditTask;
import com.inter.trade.ui.adapter.EmployerListAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 发工资列表页面
 * 
 */
public class SalaryPayListActivity extends BaseUiActivity implements
		ResponseStateListener,EmployerListAdapter.EditButtonListener {

	/**
	 * The month before today, formatted by DateUtil, and sent to every list, pay and back task.
	 */
	private String currentDate = null;
	private Button mBtnBack;
	private TextView mTvTitle;
	private RelativeLayout mRlTitleContainer;

	private ListView mListView;
	private EmployerListAdapter adapter;
	/**
	 * Replaced on each EmployerData response; the click handlers and checks below read the current
	 * list.
	 */
	private ArrayList<EmployerData> mDatas;

	private Button btnAddAssistant, btnAdd, btnCommit, title_right_btn,btnGoBack,btn_submittoboss;
	private TextView tvDate, tvSummary;

	private EmployerData employer;
	/**
	 * Filled only by the PayInfo response. Until then, isPay skips its amount checks and the
	 * go-back button does nothing.
	 */
	private PayInfo payInfo;

	/**
	 * Taken from the intent extra, else the cached value, else the user's own authorid. Comparing
	 * it with the user's authorid decides boss or finance mode throughout the class.
	 */
	private String bossAuthorid;
	private LinearLayout ll_bottom_btn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_pay_list);
		setStatusBarTint(this, getResources().getColor(R.color.salary_pay_head_color));
		initView();

		initData();

	}

	@Override
	public void onResume() {
		super.onResume();
		if(LoginTimeoutHelper.get().isTimeout()){
			LoginTimeoutHelper.get().cleanTimeoutState();
		}
		// Because onResume follows onCreate, the list is requested here as well as in initData,
		// and again after returning from any child screen.
		onRefreshDatas();// 使列表实时刷新
	}

	public void onRefreshDatas() {
		new GetEmployerListTask(this, this).execute(currentDate,bossAuthorid);
		String finacialbind=AppDataCache.getInstance(this).getFinacialBind("0");
		// The go-back button is shown only when the cached binding flag is "1"; a missing value
		// defaults to "0" and hides it.
		if("1".equals(finacialbind)){
			btnGoBack.setVisibility(View.VISIBLE);
		}else{
			btnGoBack.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// 标题背景
		mRlTitleContainer = (RelativeLayout) findViewById(R.id.title_layout);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText("历史记录");
		title_right_btn.setOnClickListener(this);

		// 加载列表空布局
		mListView = (ListView) findViewById(R.id.listview);
		TextView emptyView = (TextView) findViewById(R.id.tv_empty);
		Drawable employee = getResources().getDrawable(
				R.drawable.ic_empty_employee);
		employee.setBounds(0, 0, ScreenUtil.dip2px(this, 70),
				ScreenUtil.dip2px(this, 70));
		emptyView.setCompoundDrawables(null, employee, null, null);
		mListView.setEmptyView(emptyView);

		// 虚拟员工
		btnAddAssistant = (Button) findViewById(R.id.btn_add_assistant);
		// 退回到编辑
		btnGoBack=(Button) findViewById(R.id.btn_goback);
		// 提交
		btnCommit = (Button) findViewById(R.id.btn_commit);
		// 日期
		tvDate = (TextView) findViewById(R.id.tv_date);
		// 添加薪资
		btnAdd = (Button) findViewById(R.id.btn_employee_add);
		// 统计
		tvSummary = (TextView) findViewById(R.id.tv_summary);
		// 提交到老板
		btn_submittoboss=(Button)findViewById(R.id.btn_submittoboss);

		ll_bottom_btn=(LinearLayout)findViewById(R.id.ll_bottom_btn);

		btnAddAssistant.setOnClickListener(this);
		btnGoBack.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btn_submittoboss.setOnClickListener(this);

	}

	private void initData() {
		mTvTitle.setText("发放红包");
		mRlTitleContainer.setBackgroundColor(getResources().getColor(R.color.salary_pay_head_color));
		Calendar calendar = Calendar.getInstance();
		// 将时间定位到上一月
		calendar.add(Calendar.MONTH, -1);
		// 获取日期对象
		Date date = calendar.getTime();
		currentDate = DateUtil.getYYYYMMFormatStr(date);

		tvDate.setText(currentDate);

		// 像素适配绘图
		Drawable employee = getResources().getDrawable(
				R.drawable.btn_add_employee);
		employee.setBounds(0, 0, ScreenUtil.dip2px(this, 70),
				ScreenUtil.dip2px(this, 70));
		btnAddAssistant.setCompoundDrawables(null, employee, null, null);
		Drawable salaray = getResources()
				.getDrawable(R.drawable.btn_add_salary);
		salaray.setBounds(0, 0, ScreenUtil.dip2px(this, 70),
				ScreenUtil.dip2px(this, 70));
		btnAdd.setCompoundDrawables(null, salaray, null, null);
		Drawable date2 = getResources().getDrawable(R.drawable.ic_salary_date);
		date2.setBounds(0, 0, ScreenUtil.dip2px(this, 17),
				ScreenUtil.dip2px(this, 16));
		tvDate.setCompoundDrawables(date2, null, null, null);

		bossAuthorid=getIntent().getStringExtra("bossauthorid");
		if(bossAuthorid==null){
			 bossAuthorid=AppDataCache
					.getInstance(this)
					.getString("bossAuthorid",
							AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid());
		}
		// Finance mode: assistants and the bottom bar are hidden, and submit-to-boss is shown
		// instead.
		if(!bossAuthorid.equals(AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid())){
			btnAddAssistant.setVisibility(View.GONE);
			ll_bottom_btn.setVisibility(View.GONE);
			btn_submittoboss.setVisibility(View.VISIBLE);
		}

		new GetEmployerListTask(this, this).execute(currentDate,bossAuthorid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		// 历史记录
		case R.id.title_right_btn:
			startAnimationActivity(new Intent(this, SalaryPayHistoryActivity.class));
			break;
		case R.id.btn_commit:// 提交
			if (isPay()) {
				// Payment opens directly only when the first row has a canEdit value and no row
				// still has canEdit "1". Otherwise the user must confirm that the list is locked.
				// NomoreEditTask is started from that confirmation, and its result comes back
				// through onSuccess.
				if(mDatas!=null&&mDatas.size()>0&&mDatas.get(0)!=null&&mDatas.get(0).canEdit!=null&&!isHasEditItem()) {
					gotoPayPage();
				} else {
					PromptHelper
							.showTipDialog(
									this,
									"提示",
									"开始支付后本月红包信息将不能再更改，请确认红包清单是否已核对完毕？",
									"确定", "取消", new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											switch (view.getId()) {
											case R.id.dialog_btn_sure:
												new NomoreEditTask(
														SalaryPayListActivity.this,
														SalaryPayListActivity.this)
														.execute(
																currentDate,bossAuthorid);
												break;
											default:
												break;
											}

										}
									});

				}

			}
			break;
			case R.id.btn_submittoboss:
				// An empty list is also stopped by canSubmit: no row is zero, but the sum is 0, so
				// isSumZero blocks it before mDatas.get(0) is read.
				if(canSubmit()){
					new FinancialSubmitTask(
							this,
							this)
							.execute(bossAuthorid,mDatas.get(0).wagelistid);
				}
				break;
			case R.id.btn_goback:
				if(payInfo!=null){
					// Needs payInfo for the wagelistid, so taps before the PayInfo response
					// arrives are ignored.
					new  BackToFinancialTask(this,this).execute(currentDate,payInfo.wagelistid,"1");
				}
				break;
		//添加虚拟员工
		case R.id.btn_add_assistant:
			Intent it = new Intent(this, SalaryPayAddEmployeeActivity.class);
			it.putExtra("isNormal", false);
			startAnimationActivity(it);
			break;
		// 添加薪资
		case R.id.btn_employee_add:
			Intent is = new Intent(this, SalaryPayAddMoneyActivity.class);
			is.putExtra("type", "add");
			is.putExtra("month", currentDate);
			startAnimationActivity(is);
			break;
		default:
			break;
		}

	}

	private boolean isPay() {
		// The checks run in order: finance user, then empty list, then the amounts. The first one
		// that fails shows its toast and stops.
		if (!bossAuthorid.equals(AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid())) {
			PromptHelper.showToast(this, "亲,当前版本暂不支持财务人员支付!", true);
			return false;
		}

		if (mDatas == null || mDatas.size() == 0) {
			PromptHelper.showToast(this, "亲,当前的月份没有需要支付的红包!", true);
			return false;
		} else {
			if (payInfo != null) {
				// Both amounts arrive as strings and are parsed here. For example, wageallmoney
				// "500" with needpaymoney "0" passes the zero-total check but fails as already
				// paid. If payInfo is still null, the method returns true.
				double needpaymoney=Double.parseDouble(payInfo.needpaymoney);
				double allmoney=Double.parseDouble(payInfo.wageallmoney);
				if(allmoney==0){
					PromptHelper.showToast(this, "亲,当前月份的红包为0元!", true);
					return false;
				}
				if (needpaymoney<=0) {
					PromptHelper.showToast(this, "亲,当前月份的红包已支付!", true);
					return false;
				}
			}

			return true;
		}

	}

	private boolean canSubmit(){
		// A single row whose money parses to 0, such as "0.00", blocks submission even if the
		// total is positive.
		if (isHasZeroItem()) {
			PromptHelper.showToast(this, "亲,当前月份的红包包含为0的记录!", true);
			return false;
		}
		if (isSumZero()) {
			PromptHelper.showToast(this, "亲,当前月份的红包为0元!", true);
			return false;
		}
		return true;
	}

	private void gotoPayPage() {
		Intent it = new Intent(this, SalaryPayConfirmActivity.class);
		it.putExtra("date", currentDate);
		// The count is taken from the adapter, so the adapter must already be built by onSuccess.
		it.putExtra("personnumber", adapter.getCount());
		it.putExtra("wagelistid", mDatas.get(0).wagelistid);
		startAnimationActivity(it);
	}

	@Override
	public void onClickEdit(int position) {
		// Called by the adapter's edit button. The row is passed as the "data" extra, with type
		// "update" so the add-money screen edits it instead of adding.
		employer = mDatas.get(position);
		Intent is = new Intent(this, SalaryPayAddMoneyActivity.class);
		is.putExtra("type", "update");
		is.putExtra("data", employer);
		startAnimationActivity(is);
	}

	private boolean isHasEditItem() {
		for (EmployerData e : mDatas) {
			if ("1".equals(e.canEdit))
				return true;
			}
		return false;
	}
	private boolean isHasZeroItem() {
		for (EmployerData e : mDatas) {
			if (Double.parseDouble(e.money) == 0.0d)
				return true;
		}
		return false;
	}

	private boolean isSumZero() {
		double sum = 0;
		for (EmployerData e : mDatas) {
			sum = sum + Double.parseDouble(e.money);
		}
		if (sum == 0.0d) {
			return true;
		} else {
			return false;
		}
	}

	private String getSum(){
		double sum = 0;
		for (EmployerData e : mDatas) {
			sum = sum + Double.parseDouble(e.money);
		}
		// Rounds the total to cents before formatting. For example, 10.1 + 20.2 gives
		// 30.299999999999997; times 100 and rint gives 3030, and dividing by 100 gives 30.3.
		return NumberFormatUtil.format2(""+Math.rint(sum*100)/100);

	}

	private boolean isHasCWEditItem(){
		for (EmployerData e : mDatas) {
			if ("1".equals(e.cwcanEdit))
				return true;
		}
		return false;
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		if (EmployerData.class.equals(cla)) {
			mDatas = (ArrayList<EmployerData>) obj;
			// Go-back is enabled only while some row still has canEdit "1". Submit-to-boss is
			// enabled only while some row has cwcanEdit "1".
			if(isHasEditItem()){
				btnGoBack.setEnabled(true);
			}else{
				btnGoBack.setEnabled(false);
			}
			if(isHasCWEditItem()){
				btn_submittoboss.setEnabled(true);
			}else{
				btn_submittoboss.setEnabled(false);
			}
			// Adding money is allowed for the boss at any time, and for a finance user only while
			// some row has cwcanEdit "1".
			if((isHasCWEditItem())||(bossAuthorid.equals(AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid()))){
				btnAdd.setEnabled(true);
			}else{
				btnAdd.setEnabled(false);
			}

			if (!ListUtils.isEmptyList(mDatas)) {
				// For a non-empty list the adapter is not built here. It waits for the PayInfo
				// result so the rows and summary appear together.
				new GetSalaryInfoTask(this, this,false)
						.execute(currentDate, mDatas.get(0).wagelistid);
			}else {
				adapter = new EmployerListAdapter(this, mDatas, this, false);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				String string = getString(R.string.salarypay_summary);
				// An empty month shows a summary of 0 people and 0 in money.
				String format = String.format(string, "0", "0");
				tvSummary.setText(format);
			}
		} else if (String.class.equals(cla)) {
			// Any String result is treated as a signal to reload the list.
			new GetEmployerListTask(this, this).execute(currentDate,bossAuthorid);
		} else if (PayInfo.class.equals(cla)) {
			payInfo = (PayInfo) obj;
			if (!bossAuthorid.equals(AppDataCache.getInstance(PayApplication.getInstance()).getAuthorid())){
				// The last adapter argument is true only when the viewer is the boss.
				adapter = new EmployerListAdapter(this, mDatas, this, false);
			}else{
				adapter = new EmployerListAdapter(this, mDatas, this, true);
			}
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			String string = getString(R.string.salarypay_summary);
			String format = String.format(string, mDatas.size() + "", getSum());
			tvSummary.setText(format);
		} else {
			// Results of any other class fall through to the payment page.
			gotoPayPage();
		}
	}


}

/*
 * Collects red-envelope recipients into phoneDataList from the results of AddFriendsActivity and
 * passes them on to RedEnvelopesActivity. onActivityResult merges either a list of imported
 * contacts (result code 0) or one manually entered "name|phone" entry (result code 1), skipping
 * duplicates. It then flags the first getPayCardNum() entries with licenseKey and refreshes the
 * adapter, the count label and the next-step button. The swipe delete callback removes entries and
 * keeps the adapter's total in step. The next-step click encodes the list into one string inside a
 * HongBaoData; a String EventBus event finishes the screen.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HongBaoData;
import com.inter.trade.data.enitity.PhoneData;
import com.inter.trade.data.enitity.TrenchFriendsInfoData;
import com.inter.trade.ui.adapter.PaymentListAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.view.sortview.SortModel;
import com.inter.trade.view.widget.SwipeListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 红包发放器二级界面
 *
 */
public class TrenchFriendsActivity extends BaseUiActivity implements View.OnClickListener {
	public static final String TAG = TrenchFriendsActivity.class.getSimpleName();
	/**
	 * Passed to PaymentListAdapter at construction; each change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<PhoneData> phoneDataList = new ArrayList<PhoneData>();
	private SwipeListView mLvPaymentList;
	private ImageView mIvAddFriends;
	private Button mBtnNextStep;
	private TextView mTvPaymentNum;
	private TextView mTvPaymentHistory;
	private TextView mTvNotFriends;
	private PaymentListAdapter mAdapter;
	/**
	 * Starts as a fresh TrenchFriendsInfoData and is replaced by the object carried in each
	 * add-friends result; its getPayCardNum() limits how many entries get licenseKey.
	 */
	private TrenchFriendsInfoData trenchData;
	private static final int resultCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_friends_layout);
		initView();
		EventBus.getDefault().register(this); //注册事件
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));  //设置沉浸式状态栏
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		mLvPaymentList = (SwipeListView) findViewById(R.id.lv_payMent_list);
		mIvAddFriends = (ImageView) findViewById(R.id.iv_add_friends);
		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
		mTvPaymentNum = (TextView) findViewById(R.id.tv_payment_num);
		mTvPaymentHistory = (TextView) findViewById(R.id.tv_payment_history);
		mTvNotFriends = (TextView) findViewById(R.id.tv_not_friends);
		mIvAddFriends.setOnClickListener(this);
		mBtnNextStep.setOnClickListener(this);
		setTitle(getString(R.string.red_envolopes));
		setBackVisible();
		mTvPaymentHistory.setOnClickListener(this);
		mTvPaymentNum.setText(phoneDataList.size()+"");
		trenchData = new TrenchFriendsInfoData();
		mAdapter = new PaymentListAdapter(this, phoneDataList, mLvPaymentList.getRightViewWidth());
		mAdapter.trenchData = trenchData;
		// total starts at the pay-card count and drops by one for each deleted entry that had
		// licenseKey set.
		mAdapter.total = trenchData.getPayCardNum();
		mLvPaymentList.setAdapter(mAdapter);
		//删除操作
		mAdapter.setOnRightItemClickListener(new PaymentListAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// position is a list position, so subtracting the first visible position gives the
				// index among the on-screen child views.
				mLvPaymentList.deleteItem(mLvPaymentList.getChildAt(position - mLvPaymentList.getFirstVisiblePosition()));
				// A null licenseKey counts as unset.
				if (phoneDataList.get(position).getLicenseKey() != null && phoneDataList.get(position).getLicenseKey()) {
					mAdapter.total--;
				}
				phoneDataList.remove(position);
				mTvPaymentNum.setText(phoneDataList.size() + "");
				mAdapter.notifyDataSetChanged();
				// Hiding the button stops an empty list from being sent on.
				if (phoneDataList.size() == 0) {
					mBtnNextStep.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		// onActivityResult runs before onResume when returning from AddFriendsActivity, so this
		// toggle sees the merged list; it also sets the empty-list hint, which onActivityResult
		// does not touch.
		if (phoneDataList.size() > 0) {
			mLvPaymentList.setVisibility(View.VISIBLE);
			mTvNotFriends.setVisibility(View.GONE);
		} else {
			mTvNotFriends.setVisibility(View.VISIBLE);
			mLvPaymentList.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * 接收手动输入或者通讯录导入的好友
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// Read first so that its customer state applies to the imported contacts below.
				trenchData = (TrenchFriendsInfoData) bundle.getSerializable("trench");
			}
			if (resultCode == 0 && bundle != null) { //是否从通讯录添加好友
				// Imported contacts are deduplicated by name: a contact whose name already appears
				// among the entries present before this import is skipped.
				ArrayList<SortModel> list = bundle.getParcelableArrayList("paymentList");
				if (list != null && list.size() > 0) {
					int size = list.size();
					// size_1 is taken before anything is added, so contacts in the same batch are
					// not compared with each other.
					int size_1 = phoneDataList.size();
					for (int i = 0; i < size; i++) {
						PhoneData d = new PhoneData();
						if (trenchData.getCustomerState() == 1) {
							d.setLevel3(true);
						} else {
							d.setLevel3(false);
						}
						d.setName(list.get(i).getName());
						d.setPhone(list.get(i).getPhone());
						if (size_1 > 0) {
							int j = 0;
							for (j = 0; j < size_1; j++) {
								if (list.get(i).getName().equals(phoneDataList.get(j).getName())) {
									break;
								}
							}
							if (j >= size_1) {
								phoneDataList.add(d);
							}
						} else {
							phoneDataList.add(d);
						}
					}
				}
			}
			if (resultCode == 1 && bundle != null) { // 判断是否是手动输入 
				trenchData = (TrenchFriendsInfoData) bundle.getSerializable("manually");
				PhoneData d = new PhoneData();
				int size = phoneDataList.size();
				if (trenchData.getCustomerState() == 1) {
					d.setLevel3(true);
				} else {
					d.setLevel3(false);
				}				
				// The manual entry arrives as "name|phone": name is the part before the first pipe
				// and phone the part after it.
				String name = trenchData.getPhones().split("\\|")[0];
				String phone = trenchData.getPhones().split("\\|")[1];
				d.setName(name);
				d.setPhone(phone);
				// Manual entries are deduplicated by phone rather than by name.
				if (size > 0) {
					int j = 0;
					for (j = 0; j < size; j++) {
						if (phone.equals(phoneDataList.get(j).getPhone())) {
							break;
						}
					}
					if (j >= size) {
						phoneDataList.add(d);
					}
				} else {
					phoneDataList.add(d);
				}
			}
		}
		/*
		 * 为前 getPayCardNum() 个好友设置 licenseKey 为 true
		 */
		if (phoneDataList.size() > trenchData.getPayCardNum()) {
			// Both branches flag the first min(list size, pay-card count) entries: with a count of
			// 3, a list of 5 flags indices 0 to 2 and a list of 2 flags both. Flags already set
			// are not cleared.
			for (int i = 0; i < trenchData.getPayCardNum(); i++) {
				PhoneData pd = phoneDataList.get(i);
				if (pd != null) {
					pd.setLicenseKey(true);
				}
			}
		} else {
			for (int i = 0; i < phoneDataList.size(); i++) {
				PhoneData pd = phoneDataList.get(i);
				if (pd != null) {
					pd.setLicenseKey(true);
				}
			}
		}
		if (phoneDataList.size() > 0) {
			mLvPaymentList.setVisibility(View.VISIBLE);
		} else {
			mLvPaymentList.setVisibility(View.GONE);
		}
		// The adapter's total is reset to the full pay-card count after every result, whatever was
		// deleted before.
		mAdapter.trenchData = trenchData;
		mAdapter.total = trenchData.getPayCardNum();
		mAdapter.notifyDataSetChanged();
		mTvPaymentNum.setText(phoneDataList.size()+"");
		if (phoneDataList.size() > 0) {
			mBtnNextStep.setVisibility(View.VISIBLE);
		} else {
			mBtnNextStep.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击事件监听，跳入相应的界面
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_add_friends: //点击添加好友
			// The current phones are sent comma-joined, for example "p1,p2", under "numbers"; the
			// result comes back through onActivityResult with request code 0.
			StringBuilder numbers = new StringBuilder();
			int l = phoneDataList.size();
			for (int i = 0; i < l; i++) {
				PhoneData data = phoneDataList.get(i);
				numbers.append(data.getPhone());
				if (i != l -1) {
					numbers.append(",");
				}
			}
			intent.putExtra("numbers", numbers.toString());
			intent.setClass(TrenchFriendsActivity.this, AddFriendsActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_payment_history: //查看支付历史记录
			intent.setClass(TrenchFriendsActivity.this, PaymentHistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_next_step: //下一步，进入设定红包参数调转
			Bundle bundle = new Bundle();
			HongBaoData hb = new HongBaoData();
			int size = phoneDataList.size();
			// A list of more than 100 recipients is refused before anything is built.
			if (size > 100) {
				Toast.makeText(this, getString(R.string.not_allow_over_100), Toast.LENGTH_LONG).show();
				return;
			}
			StringBuilder str = new StringBuilder();
			hb.setPayNum(size);
			for (int i = 0; i < size; i++) {
				PhoneData data = phoneDataList.get(i);
				// Commas and pipes in names become spaces because they separate entries and
				// fields; String.valueOf turns a null name into "null".
				str.append(String.valueOf(data.getName()).replace(",", " ").replace("|", " "));
				str.append("|");
				str.append(data.getPhone());
				str.append("|");
				// Each entry reads "name|phone|licenseKey|level3", with the flags as 1 or 0 and a
				// null licenseKey giving 0. Entries are joined by commas, so two recipients yield
				// something like "A|p1|1|0,B|p2|0|1".
				str.append(data.getLicenseKey() == null ? "0" : data.getLicenseKey() ? "1" : "0");
				str.append("|");
				str.append(data.getLevel3() ? "1" : "0");
				if (i != size - 1) {
					str.append(",");
				}
			}
			hb.setPhoneMsg(str.toString());
			bundle.putSerializable("hongbao", hb);
			intent.putExtras(bundle);
			intent.setClass(TrenchFriendsActivity.this, RedEnvelopesActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	/**
	 * 关闭当前界面
	 * @param bus
	 */
	public void onEventMainThread(String bus){
		// Any String posted to the bus closes this screen, as it closes RedEnvelopesActivity,
		// which listens for the same type.
		finish();
	}
}

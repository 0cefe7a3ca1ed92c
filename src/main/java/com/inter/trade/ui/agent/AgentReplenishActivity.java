/*
 * Shows how many card readers the area has, taken from the launching intent, and fetches the
 * products that can be restocked from ApiAgentInfo/readReplenishList. The parser turns the
 * response into AgentRecordData objects; the listener formats each one as a text row with name,
 * unit price and the per-order quantity range, and shows an ArrayAdapter of those rows. A failure
 * puts the error message into the empty-state text.
 */
package com.inter.trade.ui.agent;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.AgentRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域充值 / 刷卡器补货：显示本区已售刷卡器数（extra "areapaycardnum"），并列出可补货的产品
 * （ApiAgentInfo/readReplenishList：每条 msgchild 为 AgentRecordData，含单价和每次补货的数量上下限）。
 */
public class AgentReplenishActivity extends BaseUiActivity {

	private TextView mTvCardNum;
	private TextView mTvEmpty;
	private ListView mLvProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginHelper.detection(this);
		setContentView(R.layout.fragment_agent_replenish);
		setStatusBarTint(this);
		setTitle("刷卡器补货");
		setBackVisible();
		mTvCardNum = (TextView) findViewById(R.id.tv_card_num);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		mLvProduct = (ListView) findViewById(R.id.lv_product);

		String num = getIntent().getStringExtra("areapaycardnum");
		// A missing extra shows 0 readers.
		mTvCardNum.setText("本区刷卡器：" + (num == null ? "0" : num) + " 台");
		load();
	}

	private void load() {
		NetParser parser = new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				// The parsed list is what onSuccess receives as data and casts back to
				// List<AgentRecordData>.
				return toList(body, bundle, AgentRecordData.class);
			}
		};
		new AsyncLoadWork<AgentRecordData>(this, parser, new CommonData(),
				new AsyncLoadWork.AsyncLoadWorkListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object data, Bundle bundle) {
						List<String> rows = new ArrayList<String>();
						for (AgentRecordData record : (List<AgentRecordData>) data) {
							// Example: a product named X with nowprice 99.5 and limits 10 and 50
							// gives "X  ￥99.50  （每次10-50台）".
							rows.add(record.produrename + "  \uFFE5" + String.format("%.2f", record.nowprice)
									+ "  （每次" + record.limitminnum + "-" + record.limitmaxnum + "台）");
						}
						mLvProduct.setAdapter(new ArrayAdapter<String>(AgentReplenishActivity.this,
								android.R.layout.simple_list_item_1, rows));
						// Cleared when there are products, so the empty-state text only shows for
						// an empty list.
						mTvEmpty.setText(rows.isEmpty() ? "暂无可补货的产品" : "");
					}

					@Override
					public void onFailure(String error) {
						mTvEmpty.setText(error);
					}
				}).execute("ApiAgentInfo", "readReplenishList");
	}
}

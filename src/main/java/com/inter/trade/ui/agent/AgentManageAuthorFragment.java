/*
 * Lets an agent authorize a registered user as a lower-level agent: it shows the user's details
 * from the arguments bundle, lets the agent choose the level to grant, and builds the new agent
 * and contract numbers from a prefix plus typed digits. initView wires the views, fills the
 * spinner for agent level "1" or "2", and starts two network loads. One load fills the rate
 * fields; the other, for a level-1 agent, adds a second spinner option. Picking a level-two agent
 * in ChildAgentActivity returns through onActivityResult and changes the prefix. The authorize
 * button runs checkInput and then AgentManageAuthorTask, which posts AddChildAgent and goes back
 * to the previous fragment on success.
 */
package com.inter.trade.ui.agent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.enitity.AgentReadChildAuthorData;
import com.inter.trade.data.enitity.ChildAgentData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.logic.business.BuyLicenseKeyHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.parser.AgentManageAuthorParser;
import com.inter.trade.logic.parser.AgentReadChildAuthorListParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.allotlicensekey.ChildAgentActivity;
import com.inter.trade.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AgentManageAuthorFragment extends BaseFragment implements
		View.OnClickListener
{

	// 二级代理商
	private LinearLayout ll_two_level_agent;

	private TextView tv_two_level_agent;

	// 授权手机号
	private TextView tv_author_phone;

	// 注册时间
	private TextView tv_regtime;

	// 地区
	private TextView tv_author_area;

	// 所属代理商编号
	private TextView tv_belongto_agent_no;

	// 合同到期日
	private TextView tv_contract_expired;

	// 授权按钮
	private Button btn_authorize;

	// 合同编号
	private EditText et_contract_no;

	// 代理商编号
	private TextView tv_agent_no;

	// 费率1
	private TextView tv_rate_1;

	// 费率2
	private TextView tv_rate_2;

	// 费率3
	private TextView tv_rate_3;

	// 代理商编号手动输入
	private EditText et_agent_no;

	// 用户管理
	private Spinner sp_author_manage;

	/**
	 * Spinner options, created only when agentlevel is "1" or "2"; for any other level it stays
	 * null and the spinner gets no adapter. Position 0 is the default grant, and position 1 exists
	 * only after readHasChildAgent succeeds for a level-1 agent.
	 */
	private List<String> spinnerManageList;

	private ArrayAdapter<String> adapterManage;

	private AsyncLoadWork<String> addChildAgentTask;

	private AsyncLoadWork<AgentReadChildAuthorData> readAgentLevelTask;

	/**
	 * Last rate list received; it is kept only as the result of the unchecked cast in onSuccess.
	 */
	private ArrayList<AgentReadChildAuthorData> dataList;

	/**
	 * Scratch values reused for each record in the rate loop; after the loop they hold the last
	 * record's values, with null replaced by "".
	 */
	private String agentRate1;

	private String agentRate2;

	private String agentRate3;

	/**
	 * Rates from the record whose levelid is "2", used when granting level 2. They stay null until
	 * the rate list arrives, and ratesLoaded tests agentRateOne1 for that.
	 */
	private String agentRateOne1;

	private String agentRateOne2;

	private String agentRateOne3;

	/**
	 * Rates from the record whose levelid is "3", used when granting level 3; ratesLoaded tests
	 * agentRateTwo1.
	 */
	private String agentRateTwo1;

	private String agentRateTwo2;

	private String agentRateTwo3;

	/**
	 * Level being granted, "2" or "3". It decides which rates, length filter and validation rule
	 * apply, and it is sent as awardagentlevel.
	 */
	private String awardagentlevel = "2";

	// 是否含有下级代理商
	private boolean hasTwoLevelAgent = false;

	private String authorPhone;

	/**
	 * Current prefix of the new agent number. It starts as the argument agentno and is replaced by
	 * the chosen level-two agent's number; awardagentno and the default contract number are this
	 * prefix plus et_agent_no.
	 */
	private String belongtoAgentNo;

	/**
	 * Unchanged copy of the argument agentno, so that choosing spinner position 0 again restores
	 * the original prefix.
	 */
	private String ownAgentNo;

	private String contractenddate;

	private String childauthorid;

	private String agentlevel;

	private String areaname;

	private String regTime;

	private Bundle data = null;

	/**
	 * Passes the bundle through setArguments; onCreate reads the keys authorPhone, regTime,
	 * childauthorid, agentlevel, agentno, contractenddate and areaname.
	 */
	public static AgentManageAuthorFragment newInstance(Bundle data)
	{
		AgentManageAuthorFragment fragment = new AgentManageAuthorFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// With no arguments every field stays null, no spinner adapter is built and checkInput
		// accepts any level combination.
		if (null != bundle)
		{
			data = bundle;

			authorPhone = data.getString("authorPhone");
			regTime = data.getString("regTime");

			childauthorid = data.getString("childauthorid");
			agentlevel = data.getString("agentlevel");
			belongtoAgentNo = data.getString("agentno");
			ownAgentNo = belongtoAgentNo;
			contractenddate = data.getString("contractenddate");
			areaname = data.getString("areaname");

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		LoginHelper.detection(getActivity());

		View view = inflater.inflate(R.layout.agent_manageauthor_layout,
				container, false);
		initView(view);

		setTitle("用户管理");
		setBackVisibleForFragment();

		return view;
	}

	private void initView(View view)
	{
		sp_author_manage = (Spinner) view.findViewById(R.id.sp_author_manage);

		// 二级代理商
		ll_two_level_agent = (LinearLayout) view
				.findViewById(R.id.ll_two_level_agent);
		tv_two_level_agent = (TextView) view
				.findViewById(R.id.tv_two_level_agent);
		ll_two_level_agent.setOnClickListener(this);

		tv_author_phone = (TextView) view.findViewById(R.id.tv_author_phone);
		tv_author_phone.setText(authorPhone);

		tv_regtime = (TextView) view.findViewById(R.id.tv_regtime);
		tv_regtime.setText(regTime);

		tv_author_area = (TextView) view.findViewById(R.id.tv_author_area);
		tv_author_area.setText(areaname);

		tv_belongto_agent_no = (TextView) view
				.findViewById(R.id.tv_belongto_agent_no);
		tv_belongto_agent_no.setText(belongtoAgentNo);

		tv_contract_expired = (TextView) view
				.findViewById(R.id.tv_contract_expired);
		tv_contract_expired.setText(contractenddate);

		btn_authorize = (Button) view.findViewById(R.id.btn_authorize);
		btn_authorize.setOnClickListener(this);

		et_contract_no = (EditText) view.findViewById(R.id.et_contract_no);
		et_contract_no.setText(belongtoAgentNo);

		tv_agent_no = (TextView) view.findViewById(R.id.tv_agent_no);
		tv_agent_no.setText(belongtoAgentNo);

		tv_rate_1 = (TextView) view.findViewById(R.id.tv_rate_1);
		tv_rate_2 = (TextView) view.findViewById(R.id.tv_rate_2);
		tv_rate_3 = (TextView) view.findViewById(R.id.tv_rate_3);
		// The third rate row appears only when level 3 is granted, set either by the spinner or by
		// the rate load for a level-2 agent.
		tv_rate_3.setVisibility(View.GONE);

		et_agent_no = (EditText) view.findViewById(R.id.et_agent_no);

		// The granting agent's level fixes the default grant and the suffix length. Level "1"
		// grants "2" with 2 digits (prefix "12" plus "05" gives "1205"); level "2" grants "3" with
		// 3 digits.
		if ("1".equals(agentlevel))
		{
			awardagentlevel = "2";
			et_agent_no.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			spinnerManageList = new ArrayList<String>();
			spinnerManageList.add("授权二级代理商");
			adapterManage = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, spinnerManageList);
			adapterManage
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sp_author_manage.setAdapter(adapterManage);

		} else if ("2".equals(agentlevel))
		{
			awardagentlevel = "3";
			et_agent_no.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			spinnerManageList = new ArrayList<String>();
			spinnerManageList.add("授权三级代理商");
			adapterManage = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, spinnerManageList);
			adapterManage
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sp_author_manage.setAdapter(adapterManage);
		}

		// Fires for the initial selection and for each later change, so it resets awardagentlevel,
		// rate labels, filter and prefix every time.
		sp_author_manage
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id)
					{

						if ("1".equals(agentlevel))
						{
							if (0 == position)
							{
								awardagentlevel = "2";
								// These labels use whatever agentRateOne values are present at
								// selection time; the rate load sets the labels again when it
								// finishes.
								tv_rate_1.setText("一级代理商　" + agentRateOne1);
								tv_rate_2.setText("二级代理商　" + agentRateOne2);
								tv_rate_3.setVisibility(View.GONE);

								ll_two_level_agent.setVisibility(View.GONE);
								et_agent_no.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										2) });
								// Going back to a level-two grant drops any chosen level-two
								// agent's prefix, although mChildAgentData is kept.
								applyAgentPrefix(ownAgentNo);

							} else if (1 == position)
							{
								awardagentlevel = "3";
								tv_rate_1.setText("一级代理商　" + agentRateTwo1);
								tv_rate_2.setText("二级代理商　" + agentRateTwo2);
								tv_rate_3.setText("三级代理商　" + agentRateTwo3);
								tv_rate_3.setVisibility(View.VISIBLE);

								ll_two_level_agent.setVisibility(View.VISIBLE);
								// The prefix becomes the chosen agent's number only if one was
								// already picked; otherwise it changes later in onActivityResult.
								if (null != mChildAgentData)
								{
									applyAgentPrefix(mChildAgentData.agentno);
								}
								// A new LengthFilter limits only later edits and does not trim
								// text already typed, so checkInput checks the length again.
								et_agent_no.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										3) });
							}

						} else if ("2".equals(agentlevel))
						{
							awardagentlevel = "3";
							tv_rate_1.setText("一级代理商　" + agentRateTwo1);
							tv_rate_2.setText("二级代理商　" + agentRateTwo2);
							tv_rate_3.setText("三级代理商　" + agentRateTwo3);
							tv_rate_3.setVisibility(View.VISIBLE);
							ll_two_level_agent.setVisibility(View.GONE);
							et_agent_no.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									3) });
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
						// Do nothing.

					}
				});

		et_agent_no.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Do nothing

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Keeps the contract number equal to prefix plus suffix after every edit (prefix
				// "12", typed "05" gives "1205"), overwriting any hand edit of et_contract_no.
				String agentnoString = s.toString() + "";

				if (TextUtils.isEmpty(agentnoString))
				{
					et_contract_no.setText(belongtoAgentNo);
				} else
				{
					et_contract_no.setText(belongtoAgentNo + agentnoString);
				}
			}
		});

		// The two loads run independently and can finish in either order; each callback changes
		// only its own fields and views.
		readAgentLevelListTask();

		readHasChildAgentTask();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_two_level_agent:
			selectChildAgent();
			break;

		case R.id.btn_authorize:
			if (checkInput())
			{
				AgentManageAuthorTask();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uses request code 3 and the extra "agentlvelid" set to "2"; onActivityResult checks only the
	 * result code, not this request code.
	 */
	private void selectChildAgent()
	{
		Intent intent = new Intent();

		intent.setClass(getActivity(), ChildAgentActivity.class);
		intent.putExtra("agentlvelid", "2");
		startActivityForResult(intent, 3);
	}

	/**
	 * Applies the same prefix-plus-suffix rule as the text watcher, so the contract number keeps
	 * the digits already typed.
	 */
	private void applyAgentPrefix(String prefix)
	{
		belongtoAgentNo = prefix;
		tv_agent_no.setText(belongtoAgentNo);
		tv_belongto_agent_no.setText(belongtoAgentNo);
		String agentnoString = et_agent_no.getText() + "";
		et_contract_no.setText(TextUtils.isEmpty(agentnoString) ? belongtoAgentNo
				: belongtoAgentNo + agentnoString);
	}

	/**
	 * Blocks submission until the rates for the chosen grant have arrived. Level 1 granting "2"
	 * needs agentRateOne1, and any grant of "3" needs agentRateTwo1; any other combination passes.
	 */
	private boolean ratesLoaded()
	{
		if ("1".equals(agentlevel) && "2".equals(awardagentlevel))
		{
			return null != agentRateOne1;
		}
		if ("3".equals(awardagentlevel))
		{
			return null != agentRateTwo1;
		}
		return true;
	}

	/**
	 * Each check runs in order and the first failure shows one toast and returns false. For
	 * example, level 1 granting "3" with no chosen agent stops at the first check, and suffix "7"
	 * when granting "2" fails the length check.
	 */
	private boolean checkInput()
	{
		boolean isSubmit = false;

		if ("1".equals(agentlevel) && "3".equals(awardagentlevel)
				&& null == mChildAgentData)
		{
			PromptHelper.showToast(getActivity(), "请选择从属的二级代理商");
		} else
		{
			String agentnoString = et_agent_no.getText() + "";

			if (TextUtils.isEmpty(agentnoString))
			{
				PromptHelper.showToast(getActivity(), "请输入代理商编号");
			} else if ("2".equals(awardagentlevel)
					&& agentnoString.length() != 2)
			{
				PromptHelper.showToast(getActivity(), "请输入2位代理商编号，范围01-00");
			} else if ("3".equals(awardagentlevel)
					&& agentnoString.length() != 3)
			{
				PromptHelper
						.showToast(getActivity(), "请输入3位代理商编号，范围001-000");
			} else
			{

				String contractString = et_contract_no.getText() + "";

				if (TextUtils.isEmpty(contractString))
				{
					PromptHelper.showToast(getActivity(), "请输入合同编号");
				} else if (!ratesLoaded())
				{
					PromptHelper.showToast(getActivity(), "费率信息未获取，请稍后再试");
				} else
				{

					isSubmit = true;
				}
			}

		}

		return isSubmit;
	}

	/**
	 * awardagentno is always prefix plus typed suffix, while contractno is read from its own
	 * field, which the user may have edited.
	 */
	private void AgentManageAuthorTask()
	{
		AgentManageAuthorParser netParser = new AgentManageAuthorParser();

		CommonData requsetData = new CommonData();

		requsetData.putValue("childauthorid", childauthorid + "");
		requsetData.putValue("awardagentno", belongtoAgentNo
				+ et_agent_no.getText());
		requsetData.putValue("contractno", et_contract_no.getText() + "");
		requsetData.putValue("awardagentlevel", awardagentlevel + "");

		String twolevelagentid = "";
		String firstRate = "";
		String secondRate = "";
		String thirdRate = "";
		// At most one of these three blocks matches. Any other level combination leaves
		// twolevelagentid and the three rates as empty strings.
		if ("1".equals(agentlevel) && "3".equals(awardagentlevel))
		{
			if (null != mChildAgentData)
			{
				twolevelagentid = mChildAgentData.agentid;
			}
			firstRate = agentRateTwo1 + "";
			secondRate = agentRateTwo2 + "";
			thirdRate = agentRateTwo3 + "";
		}

		if ("1".equals(agentlevel) && "2".equals(awardagentlevel))
		{
			// For a level-two grant, the user being authorized is sent as its own level-two agent
			// id.
			twolevelagentid = childauthorid + "";
			firstRate = agentRateOne1 + "";
			secondRate = agentRateOne2 + "";
			thirdRate = "";
		}

		if ("2".equals(agentlevel) && "3".equals(awardagentlevel))
		{
			// A level-2 agent granting level 3 sends its own stored agent id, or "0" when none is
			// stored.
			twolevelagentid = PreferenceHelper.instance(getActivity())
					.getString(PreferenceConfig.AGENT_ID, "0");
			firstRate = agentRateTwo1 + "";
			secondRate = agentRateTwo2 + "";
			thirdRate = agentRateTwo3 + "";
		}

		requsetData.putValue("twolevelagentid", twolevelagentid + "");

		requsetData.putValue("firstfeeperent", firstRate + "");

		requsetData.putValue("twofeeperent", secondRate + "");

		requsetData.putValue("threefeeperent", thirdRate + "");

		addChildAgentTask = new AsyncLoadWork<String>(getActivity(), netParser,
				requsetData, new AsyncLoadWork.AsyncLoadWorkListener()
				{

					@Override
					public void onSuccess(Object protocolDataList, Bundle data)
					{
						// Success and failure both show the message held in AppDataCache; only
						// success returns to the previous fragment.
						PromptHelper
								.showToast(getActivity(), AppDataCache
										.getInstance(getActivity())
										.getMessage());
						BuyLicenseKeyHelper.goBackToLastFragment(getActivity());
					}

					@Override
					public void onFailure(String error)
					{
						PromptHelper.showToast(getActivity(), AppDataCache
								.getInstance(getActivity()).getMessage());

					}
				}, false, false, false, false, true);
		addChildAgentTask.execute(new String[] { "ApiAgentImpower",
				"AddChildAgent" });
	}

	private void readAgentLevelListTask()
	{
		AgentReadChildAuthorListParser netParser = new AgentReadChildAuthorListParser();
		CommonData requsetData = new CommonData();

		readAgentLevelTask = new AsyncLoadWork<AgentReadChildAuthorData>(
				getActivity(), netParser, requsetData,
				new AsyncLoadWork.AsyncLoadWorkListener()
				{

					@Override
					public void onSuccess(Object protocolDataList, Bundle data)
					{
						dataList = (ArrayList<AgentReadChildAuthorData>) protocolDataList;
						// An empty or missing list leaves every rate null, so ratesLoaded keeps
						// blocking submission.
						if (null == dataList || 0 == dataList.size())
						{
							return;
						}

						// Records with a levelid other than "2" or "3" are ignored, and a later
						// record with the same levelid overwrites an earlier one.
						for (AgentReadChildAuthorData dat : dataList)
						{

							agentRate1 = dat.firstfeeperent;
							agentRate2 = dat.twofeeperent;
							agentRate3 = dat.threefeeperent;

							agentRate1 = (agentRate1 == null ? "" : agentRate1);
							agentRate2 = (agentRate2 == null ? "" : agentRate2);
							agentRate3 = (agentRate3 == null ? "" : agentRate3);

							if ("2".equals(dat.levelid))
							{
								agentRateOne1 = agentRate1;
								agentRateOne2 = agentRate2;
							} else if ("3".equals(dat.levelid))
							{
								agentRateTwo1 = agentRate1;
								agentRateTwo2 = agentRate2;
								agentRateTwo3 = agentRate3;
							}

						}

						// 显示初始化默认要授权的信息
						if ("1".equals(agentlevel))
						{
							tv_rate_1.setText("一级代理商　" + agentRateOne1);
							tv_rate_2.setText("二级代理商　" + agentRateOne2);
							tv_rate_3.setVisibility(View.GONE);

						}

						else if ("2".equals(agentlevel))
						{
							tv_rate_1.setText("一级代理商　" + agentRateTwo1);
							tv_rate_2.setText("二级代理商　" + agentRateTwo2);
							tv_rate_3.setText("三级代理商　" + agentRateTwo3);
							tv_rate_3.setVisibility(View.VISIBLE);

						}

					}

					@Override
					public void onFailure(String error)
					{

					}
				}, false, false, false, false, true);
		readAgentLevelTask
				.execute(new String[] { "ApiAgentImpower", "readAgentLevelList" });
	}

	private void readHasChildAgentTask()
	{
		AgentReadChildAuthorListParser netParser = new AgentReadChildAuthorListParser();
		CommonData requsetData = new CommonData();

		AsyncLoadWork<ChildAgentData> readHasChildAgentTask = new AsyncLoadWork<ChildAgentData>(
				getActivity(), netParser, requsetData,
				new AsyncLoadWork.AsyncLoadWorkListener()
				{

					// Any successful response counts and its payload is ignored. For a level-1
					// agent it adds the level-three option at position 1.
					@Override
					public void onSuccess(Object protocolDataList, Bundle data)
					{

						hasTwoLevelAgent = true;
						if ("1".equals(agentlevel))
						{
							spinnerManageList.add("授权三级代理商");
							adapterManage.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String error)
					{

					}
				}, false, false, false, false, true);
		readHasChildAgentTask
				.execute(new String[] { "ApiAgentInfo", "readHasChildAgent" });
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// ChildAgentActivity's result is accepted only with result code 789 and a non-null intent.
		if (resultCode == 789
				&& null != data)
		{
			mChildAgentData = (ChildAgentData) data
					.getSerializableExtra("ChildAgentData");

			if (null != mChildAgentData)
			{
				// Unlike applyAgentPrefix, this sets the contract number to the prefix alone; the
				// typed suffix is added back on the next edit of et_agent_no.
				belongtoAgentNo = mChildAgentData.agentno;
				tv_agent_no.setText(belongtoAgentNo);

				et_contract_no.setText(belongtoAgentNo);
				tv_belongto_agent_no.setText(belongtoAgentNo);
				tv_two_level_agent.setText(belongtoAgentNo);
			}
		}

	}

	/**
	 * Level-two agent chosen in ChildAgentActivity, null until one is picked. checkInput requires
	 * it when a level-1 agent grants level 3, and its agentid is then sent as twolevelagentid.
	 */
	private ChildAgentData mChildAgentData;

	@Override
	public void onTimeout()
	{

	}

}

/*
 * Lets the user edit or delete one saved bank card passed in the fragment arguments under "data".
 * onCreate reads that card into mBankCardData, onCreateView fills the inputs from it and starts
 * BankTask to load the list of banks into bankList. Save runs checkInput, which writes the inputs
 * back into mBankCardData before EditBankCardTask sends them. Delete sends only the card id to
 * DeleteBankCardTask. A successful save, a successful delete and the title back button all leave
 * the screen the same way: pop the back stack if it has entries, otherwise finish the activity.
 */
package com.inter.trade.ui.creditcard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BankData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.MyBankListData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.ErrorUtil;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.QMoneyDenominationParser;
import com.inter.trade.logic.task.BankTask;
import com.inter.trade.logic.task.DeleteBankCardTask;
import com.inter.trade.logic.task.EditBankCardTask;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 编辑银行卡
 */
@SuppressLint("ValidFragment")
public class MyBankCardEditFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener{
	
	//是否已选择月份
	private boolean isMonth = false; 

	private EditText mybk_card_id_edit, mybk_person_name_edit, mybk_phone_edit;
	private EditText agent_id_edit;
	private EditText agent_key_edit;
	private EditText mybk_bank_name_edit;
	private CheckBox cb_default, cb_default_receive;
	private Button btn_mybk_save, btn_mybk_delete;
	/**
	 * The card being edited: initView reads it to fill the form, and checkInput overwrites its
	 * fields before they are sent.
	 */
	public  MyBankListData mBankCardData;
	private Button btnSubmit;
	private Button btnMonth;
	private Button btnYear;
	private Button btnChoose;
	private Button btnBank;
	private Boolean isYear =false;
	private Boolean isId = true;
	/**
	 * Set when a bank is shown from the loaded card or the bank button is pressed; checkInput
	 * refuses to save while it is false.
	 */
	private boolean isBank = false;
	/**
	 * Stays -1 until a bank is picked in the dialog, so the card's bank id is kept unless the user
	 * picks again.
	 */
	private int bankIndex = -1;

	public static MyBankCardEditFragment create(Bundle bundle){
	        return new MyBankCardEditFragment(bundle);
	}
    
	/**
	 * Filled asynchronously by BankTask and null until that task succeeds, so the bank dialog
	 * cannot open before then.
	 */
	private ArrayList<BankData> bankList;
	
    public MyBankCardEditFragment(){
    }

    public MyBankCardEditFragment(Bundle bundle){
            setArguments(bundle);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create(bundle) keeps the bundle as the arguments, which the system hands back when it
        // recreates the fragment through the no-argument constructor. It needs a serializable
        // "data" entry.
        mBankCardData = (MyBankListData) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mybank_card_edit_layout, container, false);
        initView(view);
        setTitle( "编辑银行卡");
        setMyBackVisible();
        
        // Only stores the loaded banks; the bank dialog and checkInput read them later.
        new BankTask(getActivity(), new ResponseStateListener(){
			@Override
			public void onSuccess(Object obj, Class cla) {
				bankList = (ArrayList<BankData>) obj;
			}}).execute("");
        return view;
    }
    
    /**
     * 初始化界面
     */
    private void initView(View view){
    	mybk_card_id_edit   = (EditText) view.findViewById(R.id.mybk_card_id_edit);    //--输入的银行卡号 
    	mybk_person_name_edit   = (EditText) view.findViewById(R.id.mybk_person_name_edit );  //--输入的开户人
    	mybk_phone_edit   = (EditText) view.findViewById(R.id.mybk_phone_edit  );        //--输入的手机号码

		// Gaining focus clears the card number field (see onFocusChange), so the masked number is
		// replaced, never partly edited.
		mybk_card_id_edit.setOnFocusChangeListener(this);
    	cb_default_receive = (CheckBox) view.findViewById(R.id.cb_default_receive);
    	 //--系统默认收款银行卡 的checkbox  ID 
    	btnBank = (Button)view.findViewById(R.id.btn_bank);     //选择开户银行
		btnBank.setOnClickListener(this);
		
		btn_mybk_save   = (Button)view.findViewById(R.id.btn_mybk_save);  
		btn_mybk_delete = (Button)view.findViewById(R.id.btn_mybk_delete);
		
		btn_mybk_save.setOnClickListener(this);
		btn_mybk_delete.setOnClickListener(this);
		
		// Without card data the form stays empty and isBank stays false.
		if(mBankCardData != null){
			btnBank.setText(mBankCardData.bkcardbank);//显示银行卡名称
			// The card number is shown masked; checkInput masks the stored number the same way to
			// tell whether the user left it unchanged.
			mybk_card_id_edit.setText(hideCardNo(mBankCardData.bkcardno));//隐藏中间位数的银行卡号码
			mybk_person_name_edit.setText(mBankCardData.bkcardbankman);//显示开户人
			mybk_phone_edit.setText(mBankCardData.bkcardbankphone); //显示预留手机号码
			
			isBank = true;
			
			if("1".equals(mBankCardData.bkcardshoudefault)){
				cb_default_receive.setChecked(true);           //设置系统默认收款银行卡
			}else{
				cb_default_receive.setChecked(false);
			}
		}
	}
    
    /**
     * Returns "" for null or numbers under 15 characters, otherwise the first 4 and last 4
     * characters around eight stars, e.g. "6222021234567890123" becomes "6222********0123".
     */
    public String hideCardNo(String cardNo){
    	String s = "";
    	if(cardNo != null){
    		if(cardNo.length() < 15){
    			
    		}else{
        		StringBuilder sb = new StringBuilder(cardNo.substring(0, 4));
        		sb.append("********");
        		sb.append(cardNo.substring(cardNo.length() - 4, cardNo.length()));
        		return sb.toString();
    		}
    		return s;
    	}
    	return s;
    }
    

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_month:
			
			// 月份
			isMonth = true;
			final List<String> months = Arrays.asList(getResources().getStringArray(R.array.months));

					PromptHelper.showSelectItemDialog(getActivity(), "选择月份", months, true,
							new ISelectItemListener() {

								@Override
								public void onSelectItem(String value, int position) {
									btnMonth.setText(months.get(position));
								}
			});
			
			break;
		case R.id.btn_year:
			// 选择年份
			isYear = true;
			final List<String> years = Arrays.asList(getResources().getStringArray(R.array.years));
							PromptHelper.showSelectItemDialog(getActivity(), "选择年份", years, true,
									new ISelectItemListener() {
										@Override
										public void onSelectItem(String value, int position) {
											btnYear.setText(years.get(position));
										}
							});
			break;					
		case R.id.btn_bank:
			isBank = true;
			
			// Before the bank list loads, a click only sets isBank and shows no dialog.
			if(bankList != null)
			{
				
				final List<String> banks = CreditcardInfoHelper.getBankList(bankList);
				PromptHelper.showSelectItemDialog(getActivity(), "选择所属银行", banks, true,
						new ISelectItemListener() {

							@Override
							public void onSelectItem(String value, int position) {
								btnBank.setText(banks.get(position));
								// The picked position is later used as an index into bankList to
								// take the bank id.
								bankIndex = position;
							}
						});
			}

			break;
		
		case R.id.btn_mybk_save:
			// Save and delete share the time field, so any second click on either within 1000 ms
			// of the last accepted one is ignored.
			long now = System.currentTimeMillis();
			if (now - time < 1000) return;
			time = now;
			myBankSave(); 
			break;
		case R.id.btn_mybk_delete:
			long now2 = System.currentTimeMillis();
			if (now2 - time < 1000) return;
			time = now2;
			myBankDelete();
			break;	
		}
	}
	
	/**
	 * 检查输入
	 * @return
	 */
	private boolean checkInput(){
		String bank = btnBank.getText().toString() + "";
		String bankNo = mybk_card_id_edit.getText().toString();
		// If the field still holds exactly the masked text, the full stored number is used; a
		// newly typed number is used as typed.
		String maskedCardNo = hideCardNo(mBankCardData.bkcardno);
		if(maskedCardNo.equals(bankNo)){
			bankNo = mBankCardData.bkcardno;
		}
		
		String name = mybk_person_name_edit.getText().toString();
		String phone = mybk_phone_edit.getText().toString();
		
		// Checks run in this order and only the first failing one shows a toast; nothing is
		// changed on failure.
		if(!isBank || "".equals(bank)){
			PromptHelper.showToast(getActivity(), "请选择开户银行");
		}else if(TextUtils.isEmpty(bankNo)){
			PromptHelper.showToast(getActivity(), "请输入银行卡号");
		}else if(!UserInfoCheckHelper.checkBankCard(bankNo)){
			PromptHelper.showToast(getActivity(), "卡号格式不正确");
		}else if(TextUtils.isEmpty(name)){
			PromptHelper.showToast(getActivity(), "请输入开户人");
		}else if(TextUtils.isEmpty(phone) || phone.length() != 11 || !UserInfoCheckHelper.checkMobilePhone(phone)){
			PromptHelper.showToast(getActivity(), "请输入正确的手机号码");
		}else{
			
			// Only reached when every check passes, so mBankCardData is changed only for a valid
			// form.
			mBankCardData.bkcardbank= bank;
			mBankCardData.bkcardno = bankNo;
			mBankCardData.bkcardbankman = name;
			mBankCardData.bkcardbankphone= phone;	
			
			// Fixed values for a debit card: not the default card, and expiry month, year, CVV and
			// ID card number blank.
			mBankCardData.bkcardcardtype= "bankcard";
			mBankCardData.bkcardisdefault = "0";
			// Replaces the bank id only when a bank was picked in this session and the list is
			// loaded.
			if(bankList != null && bankIndex != -1){
				mBankCardData.bkcardbankid= bankList.get(bankIndex).bankid + "";
			}
			mBankCardData.bkcardyxmonth = "";
			mBankCardData.bkcardyxyear = "";
			mBankCardData.bkcardcvv = "";
			mBankCardData.bkcardidcard = "";
			
			// The checkbox maps to "1" or "0" for the default receiving card.
			if(cb_default_receive.isChecked()){//判断是否设置系统默认收款银行卡
				mBankCardData.bkcardshoudefault = "1";
			}else{
				mBankCardData.bkcardshoudefault = "0";
			}
			
			return true;
		}
		return false;
	}
	
	
	/**
	 * Time in milliseconds of the last accepted save or delete click, used by onClick to drop
	 * repeat clicks.
	 */
	long time = 0;
	/**
	 * 编辑卡-提交保存
	 */
	private void myBankSave() {
		    if(checkInput()){
		    	// The fourteen string arguments below are passed in a fixed order that
		    	// EditBankCardTask depends on.
		    	new EditBankCardTask(getActivity(), new ResponseStateListener(){
					@Override
					public void onSuccess(Object obj, Class cla) {
						// Leaves the edit screen after saving: back to the previous fragment if
						// one is stacked, else closes the activity.
						FragmentManager manager = getActivity().getSupportFragmentManager();
						int count = manager.getBackStackEntryCount();
						if(count > 0)
						{
							manager.popBackStack();
						}
						else
						{
							getActivity().finish();
						}
					}}).execute(mBankCardData.bkcardbankid + "", mBankCardData.bkcardbank, mBankCardData.bkcardno, mBankCardData.bkcardbankman, 
			    			mBankCardData.bkcardbankphone, mBankCardData.bkcardyxmonth, mBankCardData.bkcardyxyear, mBankCardData.bkcardcvv, 
			    			mBankCardData.bkcardidcard, mBankCardData.bkcardcardtype, mBankCardData.bkcardisdefault, mBankCardData.bkcardid + "",
			    			mBankCardData.bkcardisdefault, mBankCardData.bkcardshoudefault);
		        }
	}
	
	private void myBankDelete() {
		//删除选中的银行卡
		new DeleteBankCardTask(getActivity(), new ResponseStateListener(){
			@Override
			public void onSuccess(Object obj, Class cla) {
				FragmentManager manager = getActivity().getSupportFragmentManager();
				int count = manager.getBackStackEntryCount();
				if(count > 0)
				{
					manager.popBackStack();
				}
				else
				{
					getActivity().finish();
				}
			}}).execute(mBankCardData.bkcardid + "");
	}
	
	
	/**
	 * The title bar buttons belong to the activity, so they are looked up there; nothing changes
	 * if there is no activity or no back button.
	 */
	protected void setMyBackVisible() 
	    {
	    	if(getActivity() != null)
	    	{
	    		back = (Button) getActivity().findViewById(R.id.title_back_btn);
	    		if (back != null) 
	            {
		    		back.setVisibility(View.VISIBLE);
		    		// Back uses the same navigation as after save or delete.
		    		back.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FragmentManager manager = getActivity().getSupportFragmentManager();
							int count = manager.getBackStackEntryCount();
							if(count > 0)
							{
								manager.popBackStack();
							}
							else
							{
								getActivity().finish();
							}
						}
					});
		    		
		    		// The menu and right-hand title buttons are hidden while this screen is shown.
		    		menu = (Button) getActivity().findViewById(R.id.title_menu_btn);
		    		menu.setVisibility(View.GONE);
		    		Button right = (Button) getActivity().findViewById(R.id.title_right_btn);
		    		right.setVisibility(View.GONE);
	            }
	    	}
	    }
	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  switch (requestCode) { 
		    // Only request code 4 with result code 100 closes the activity; any other result is
		    // ignored.
		    case 4:
		     if (resultCode==100) {
		      AgentToMainTFB(); 
		     } 
		     break; 
		   
		  } 
	}
	
	
	private void AgentToMainTFB() {
    	getActivity().finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The title is set again on resume because the activity's title bar is shared with other
		// screens.
		setTitle( "编辑银行卡");
	}
	

	
	private ArrayList<MyBankListData> mList =new ArrayList<MyBankListData>(); 
	/**
	 * Parses a response: the message header goes into a new ResponseData that is also stored in
	 * LoginHelper.sResponseData, the result and message go to AppDataCache, and each msgchild
	 * entry adds one MyBankListData to mList.
	 */
	private void parserResponse(List<ProtocolData> mDatas) {
		String result = "";
		ResponseData mResponseData = new ResponseData();
		LoginHelper.sResponseData = mResponseData;
		for(ProtocolData data: mDatas){
			if(data.mKey.equals("msgheader")){
				ProtocolHelper.parserResponse(mResponseData, data); 
			}
			if(data.mKey.equals("msgbody")){
				List<ProtocolData> resultList = data.find("/result");
				if(resultList !=null){
					// Only the first matching element is read.
					result = resultList.get(0).getmValue();
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result);
				}
				List<ProtocolData> rep_msg = data.find("/message");
				
				if(rep_msg !=null){
				String	rep_msg2 = rep_msg.get(0).getmValue();
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(rep_msg2);
				}
				
				
				List<ProtocolData> aupic =  data.find("/msgchild");
				if(aupic!=null){
					MyBankListData picData;
					for(ProtocolData child: aupic){
						picData =new MyBankListData();
						if(child.mChildren != null && child.mChildren.size() > 0){
							Set<String> keys = child.mChildren.keySet();
							for (String key : keys) {
								List<ProtocolData> rs = child.mChildren.get(key);
								for (ProtocolData item : rs) {
									
									
								}
							}
						}
						mList.add(picData);
					}
				}
			}
		}
	}

	/**
	 * Sends a request built from mData with QMoneyDenominationParser in the background; any
	 * exception leaves mRsp null, which onPostExecute reports as a network error.
	 */
	class BuyTask extends AsyncTask<String, Integer, Boolean> {
		ProtocolRspHelper mRsp;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiQQRechangeInfo", "readRechaMoneyinfo", mData);
				QMoneyDenominationParser rechangeDenominationParser = new QMoneyDenominationParser();
				mRsp = HttpUtil.doRequest(rechangeDenominationParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				mRsp = null;
			}
			// The Boolean result is always null; onPostExecute decides only by mRsp.
			return null;    }

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			
			// Closes the loading dialog opened in onPreExecute before showing any result.
			PromptHelper.dissmiss();
			
			if (mRsp == null) {
				PromptHelper.showToast(  getActivity(), getString(R.string.net_error));
			} else {
				try {
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResponse(mDatas);
					// A parse failure shows the request error toast instead of the network one.
					ErrorUtil.create().errorDeal(getActivity());
				} catch (Exception e) {
					PromptHelper.showToast(  getActivity(), getString(R.string.req_error));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PromptHelper.showDialog(getActivity(), getActivity().getResources().getString(R.string.loading));
		}   
	}
	
	/**
	 * Request data passed to BuyTask's request.
	 */
	private CommonData mData = new CommonData(); //请求数据
	private BuyTask mBuyTask;

	public  CommonData mfeeData = new CommonData();		//请求数据

	/**
	 * Registered only on the card number field, so focusing it always clears the shown number and
	 * the user must type the whole number again.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus)
		{
			mybk_card_id_edit.setText("");
		}
	}
	
}

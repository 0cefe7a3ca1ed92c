/*
 * Drives a hotel booking order-entry screen. It reads room, hotel and list entities from the
 * fragment arguments, then lets the user pick a room count from 1 to 8, enter one guest name per
 * room, a contact phone and a remark, and choose a latest arrival time before submitting. The
 * arguments bundle also stores the request parameters: onCreate, showAtime and getOrderReqData
 * write keys into it, and that same bundle goes to both the availability query and the order call.
 * Each room count change goes through checkHotelBookState first. Its success callback stores the
 * returned availability entity, moves roomNum to the queried count and redraws the price, name
 * rows and guarantee notice. Submission runs checkUserInfos, which fills namesStr, before
 * getOrderReqData, which reads it.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.data.enitity.HotelbookIsBookEntity;
import com.inter.trade.data.enitity.HotelbookOrderReqEntity;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.util.DateUtil;

import java.util.ArrayList;

/**
 * Needs HbManageActivity as its host, because onRefreshDatas casts getActivity() to it for the
 * title and stay dates.
 */
public class HbOrderEditFragment extends HbBaseFragment implements View.OnClickListener {

	private View rootView;
	
	/**
	 * Holds the arguments bundle itself, not a copy, so every key put here also changes
	 * getArguments(). It is null when the fragment was built without arguments, and checkUserInfos
	 * then refuses submission.
	 */
	private Bundle data = null;
	private HotelbookDescEntity hotelbookRoomDescEntity;
	private HotelbookDescEntity hotelBaseInfo;
	HotelListEntity hotelListEntity;
	
	private TextView hotel_name;
	private TextView hotel_room_type;
	private TextView hotel_date;
	private TextView check_in_date;
	private TextView room_num;
	private TextView hotel_total_price;
	private EditText hotelbook_phone_edit;
	private EditText hotelbook_export_edit;
	private TextView conmint;
	
	/**
	 * Eight guest name rows, one per room. showNameEdits shows the first roomNum of them, and
	 * checkNameEdits reads only the visible ones, so text left in a hidden row is never sent.
	 */
	private RelativeLayout hotelbook_name_layout1;
	private RelativeLayout hotelbook_name_layout2;
	private RelativeLayout hotelbook_name_layout3;
	private RelativeLayout hotelbook_name_layout4;
	private RelativeLayout hotelbook_name_layout5;
	private RelativeLayout hotelbook_name_layout6;
	private RelativeLayout hotelbook_name_layout7;
	private RelativeLayout hotelbook_name_layout8;
	
	private EditText name_edit1;
	private EditText name_edit2;
	private EditText name_edit3;
	private EditText name_edit4;
	private EditText name_edit5;
	private EditText name_edit6;
	private EditText name_edit7;
	private EditText name_edit8;
	
	private LinearLayout ll_cancel_danbao;
	private TextView danbao_zhidu;
	private TextView canal_time;
	
	/**
	 * Room count, kept within 1..8 by add and del to match the eight name rows. It changes only
	 * inside the availability success callback.
	 */
	private int roomNum=1;
	/**
	 * Parsed copy of the server total, set in refushData; submission sends the string total from
	 * hotelbookIsBookEntity instead.
	 */
	private float totalPrice=0;
	/**
	 * Guest names, each followed by a comma, for example "A,B,". checkNameEdits rebuilds it on
	 * every submit attempt and getOrderReqData strips the last comma.
	 */
	private String namesStr="";
	
	/**
	 * Latest availability result. It stays null until the first query succeeds, and a failed query
	 * leaves the previous result in place.
	 */
	private HotelbookIsBookEntity hotelbookIsBookEntity;
	public HbOrderEditFragment() {
		
	}
	
	/**
	 * Arguments should carry serializable entities under "hotelbookRoomDescEntity",
	 * "hotelBaseInfo" and "hotelListEntity"; onCreate leaves any missing one null.
	 */
	public static HbOrderEditFragment newInstance(Bundle args){
		HbOrderEditFragment fragment = new HbOrderEditFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			data = bundle;
			// Copies roomId and bedType, and below the hotel name and address, into flat string
			// keys so the request helpers can read them from the bundle.
			if(data.getSerializable("hotelbookRoomDescEntity") != null){
				hotelbookRoomDescEntity = (HotelbookDescEntity)data.getSerializable("hotelbookRoomDescEntity");
				data.putString("roomId",hotelbookRoomDescEntity.roomId);
				data.putString("bedType", hotelbookRoomDescEntity.bedType);
			}
			if(data.getSerializable("hotelBaseInfo") != null){
				hotelBaseInfo = (HotelbookDescEntity)data.getSerializable("hotelBaseInfo");
			}
			if(data.getSerializable("hotelListEntity") != null){
				hotelListEntity = (HotelListEntity)data.getSerializable("hotelListEntity");
				data.putString("hotelName", hotelListEntity.hotelName);
				data.putString("hotelAddress", hotelListEntity.address);
			}
		} 
	}
	
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hotelbook_order_edit, container, false);
		// initView must run first, because initData writes into the views it looks up and starts
		// the availability query.
		initView(rootView);
		initData();
		return rootView;
	}
	
	private void initView(View rootView){
		hotel_name = (TextView)rootView.findViewById(R.id.hotel_name);
		hotel_room_type = (TextView)rootView.findViewById(R.id.hotel_room_type);
		hotel_date = (TextView)rootView.findViewById(R.id.hotel_date);
		
		rootView.findViewById(R.id.room_num_del).setOnClickListener(this);
		room_num = (TextView)rootView.findViewById(R.id.room_num);
		rootView.findViewById(R.id.room_num_add).setOnClickListener(this);
		
		rootView.findViewById(R.id.hotelbook_in_date_layout).setOnClickListener(this);
		check_in_date = (TextView)rootView.findViewById(R.id.check_in_date);
		check_in_date.setOnClickListener(this);
		hotelbook_phone_edit = (EditText)rootView.findViewById(R.id.hotelbook_phone_edit);
		hotelbook_export_edit = (EditText)rootView.findViewById(R.id.hotelbook_export_edit);
		hotel_total_price = (TextView)rootView.findViewById(R.id.hotel_total_price);
		conmint = (TextView)rootView.findViewById(R.id.conmint);
		conmint.setOnClickListener(this);
		
		hotelbook_name_layout1 = (RelativeLayout)rootView.findViewById(R.id.hotelbook_name_layout1);
		hotelbook_name_layout2 = (RelativeLayout)rootView.findViewById(R.id.hotelbook_name_layout2);
		hotelbook_name_layout3 = (RelativeLayout)rootView.findViewById(R.id.hotelbook_name_layout3);
		hotelbook_name_layout4 = (RelativeLayout)rootView.findViewById(R.id.hotelbook_name_layout4);
		hotelbook_name_layout5 = (RelativeLayout)rootView.findViewById(R.id.hotelbook_name_layout5);
		hotelbook_name_layout6 = (RelativeLayout)rootView.findViewById(R.id.hotelbook_name_layout6);
		hotelbook_name_layout7 = (RelativeLayout)rootView.findViewById(R.id.hotelbook_name_layout7);
		hotelbook_name_layout8 = (RelativeLayout)rootView.findViewById(R.id.hotelbook_name_layout8);
		
		name_edit1 = (EditText)rootView.findViewById(R.id.name_edit1);
		name_edit2 = (EditText)rootView.findViewById(R.id.name_edit2);
		name_edit3 = (EditText)rootView.findViewById(R.id.name_edit3);
		name_edit4 = (EditText)rootView.findViewById(R.id.name_edit4);
		name_edit5 = (EditText)rootView.findViewById(R.id.name_edit5);
		name_edit6 = (EditText)rootView.findViewById(R.id.name_edit6);
		name_edit7 = (EditText)rootView.findViewById(R.id.name_edit7);
		name_edit8 = (EditText)rootView.findViewById(R.id.name_edit8);
		
		ll_cancel_danbao = (LinearLayout)rootView.findViewById(R.id.ll_cancel_danbao);
		danbao_zhidu = (TextView)rootView.findViewById(R.id.danbao_zhidu);
		canal_time = (TextView)rootView.findViewById(R.id.canal_time);
		
	}
	
	private void danbaoState(HotelbookIsBookEntity hbe){
		// Only the exact string "T" counts as guaranteed; any other value hides the guarantee and
		// cancellation block.
		if(hotelbookRoomDescEntity.isGuarantee.equals("T")){
			ll_cancel_danbao.setVisibility(View.VISIBLE);
			danbao_zhidu.setText("*担保制度："+hbe.guaranteeText);
			// A 'T' between date and time in cancleStart is replaced by a space for display, and a
			// null value shows an empty cancellation line.
			canal_time.setText("*取消制度："+(hbe.cancleStart != null ? hbe.cancleStart.replace('T', ' ') : ""));
		}else{
			ll_cancel_danbao.setVisibility(View.GONE);
		}
	}
	
	private void initData(){
		// Without both entities nothing is filled in and no availability query runs, so
		// hotelbookIsBookEntity stays null and submission is refused.
		if(hotelbookRoomDescEntity != null&&hotelListEntity!=null){
			hotel_name.setText(hotelListEntity.hotelName);
			hotel_room_type.setText(hotelbookRoomDescEntity.bedType);
			// The default arrival time matches the first option offered by showAtime.
			data.putString("arriveDate","20:00:00");
			// Step -1 with roomNum at its floor of 1 queries one room. The callback sets roomNum
			// to 1 - (-1) = 2 and del() brings it back to 1, so the first query and first render
			// are both for one room.
			checkHotelBookState(-1);
		}
	}

	protected void onAsyncLoadData() {
	}
	
	public void onRefreshDatas() {
		((HbManageActivity)getActivity()).setTopTitle("订单确认");
		// Needs both check-in and check-out dates. Each string goes through DateUtil into a
		// Chinese month-day form, and the two are joined with "-".
		if(((HbManageActivity)getActivity()).hotelDate != null && ((HbManageActivity)getActivity()).hotelDateOut!=null){
			String date = DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(((HbManageActivity)getActivity()).hotelDate))+"-"
					+DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(((HbManageActivity)getActivity()).hotelDateOut));
			hotel_date.setText(date);
		}
	}

	public void onTimeout() {

	}
	
	private void del(){
		// At the floor of 1 the count stays put, but the view is still refreshed so the newest
		// availability total is shown.
		if(roomNum<=1){
			refushData();
		}else{
			roomNum--;
			refushData();
		}
	}
	private void add(){
		// Same at the ceiling of 8, which matches the eight guest name rows.
		if(roomNum>=8){
			refushData();
		}else{
			roomNum++;
			refushData();
		}
	}
	private void refushData(){
		room_num.setText(""+roomNum);
		if(hotelbookIsBookEntity!=null){
			// The shown price is the server total for the queried count, not a unit price times
			// roomNum. An empty or missing total counts as 0.
			totalPrice = TextUtils.isEmpty(hotelbookIsBookEntity.total) ? 0 : Float.valueOf(hotelbookIsBookEntity.total);
			hotel_total_price.setText("￥"+hotelbookIsBookEntity.total);
		}
		showNameEdits();
	}
	
	private void showNameEdits(){
		// Values outside 1..8 fall to default and leave the rows as they were; add and del keep
		// roomNum inside that range.
		switch (roomNum) {
		case 1:
			hotelbook_name_layout1.setVisibility(View.VISIBLE);
			hotelbook_name_layout2.setVisibility(View.GONE);
			hotelbook_name_layout3.setVisibility(View.GONE);
			hotelbook_name_layout4.setVisibility(View.GONE);
			hotelbook_name_layout5.setVisibility(View.GONE);
			hotelbook_name_layout6.setVisibility(View.GONE);
			hotelbook_name_layout7.setVisibility(View.GONE);
			hotelbook_name_layout8.setVisibility(View.GONE);
			break;
		case 2:
			hotelbook_name_layout1.setVisibility(View.VISIBLE);
			hotelbook_name_layout2.setVisibility(View.VISIBLE);
			hotelbook_name_layout3.setVisibility(View.GONE);
			hotelbook_name_layout4.setVisibility(View.GONE);
			hotelbook_name_layout5.setVisibility(View.GONE);
			hotelbook_name_layout6.setVisibility(View.GONE);
			hotelbook_name_layout7.setVisibility(View.GONE);
			hotelbook_name_layout8.setVisibility(View.GONE);
			break;
		case 3:
			hotelbook_name_layout1.setVisibility(View.VISIBLE);
			hotelbook_name_layout2.setVisibility(View.VISIBLE);
			hotelbook_name_layout3.setVisibility(View.VISIBLE);
			hotelbook_name_layout4.setVisibility(View.GONE);
			hotelbook_name_layout5.setVisibility(View.GONE);
			hotelbook_name_layout6.setVisibility(View.GONE);
			hotelbook_name_layout7.setVisibility(View.GONE);
			hotelbook_name_layout8.setVisibility(View.GONE);
			break;
		case 4:
			hotelbook_name_layout1.setVisibility(View.VISIBLE);
			hotelbook_name_layout2.setVisibility(View.VISIBLE);
			hotelbook_name_layout3.setVisibility(View.VISIBLE);
			hotelbook_name_layout4.setVisibility(View.VISIBLE);
			hotelbook_name_layout5.setVisibility(View.GONE);
			hotelbook_name_layout6.setVisibility(View.GONE);
			hotelbook_name_layout7.setVisibility(View.GONE);
			hotelbook_name_layout8.setVisibility(View.GONE);
			break;
		case 5:
			hotelbook_name_layout1.setVisibility(View.VISIBLE);
			hotelbook_name_layout2.setVisibility(View.VISIBLE);
			hotelbook_name_layout3.setVisibility(View.VISIBLE);
			hotelbook_name_layout4.setVisibility(View.VISIBLE);
			hotelbook_name_layout5.setVisibility(View.VISIBLE);
			hotelbook_name_layout6.setVisibility(View.GONE);
			hotelbook_name_layout7.setVisibility(View.GONE);
			hotelbook_name_layout8.setVisibility(View.GONE);
			break;
		case 6:
			hotelbook_name_layout1.setVisibility(View.VISIBLE);
			hotelbook_name_layout2.setVisibility(View.VISIBLE);
			hotelbook_name_layout3.setVisibility(View.VISIBLE);
			hotelbook_name_layout4.setVisibility(View.VISIBLE);
			hotelbook_name_layout5.setVisibility(View.VISIBLE);
			hotelbook_name_layout6.setVisibility(View.VISIBLE);
			hotelbook_name_layout7.setVisibility(View.GONE);
			hotelbook_name_layout8.setVisibility(View.GONE);
			break;
		case 7:
			hotelbook_name_layout1.setVisibility(View.VISIBLE);
			hotelbook_name_layout2.setVisibility(View.VISIBLE);
			hotelbook_name_layout3.setVisibility(View.VISIBLE);
			hotelbook_name_layout4.setVisibility(View.VISIBLE);
			hotelbook_name_layout5.setVisibility(View.VISIBLE);
			hotelbook_name_layout6.setVisibility(View.VISIBLE);
			hotelbook_name_layout7.setVisibility(View.VISIBLE);
			hotelbook_name_layout8.setVisibility(View.GONE);
			break;
		case 8:
			hotelbook_name_layout1.setVisibility(View.VISIBLE);
			hotelbook_name_layout2.setVisibility(View.VISIBLE);
			hotelbook_name_layout3.setVisibility(View.VISIBLE);
			hotelbook_name_layout4.setVisibility(View.VISIBLE);
			hotelbook_name_layout5.setVisibility(View.VISIBLE);
			hotelbook_name_layout6.setVisibility(View.VISIBLE);
			hotelbook_name_layout7.setVisibility(View.VISIBLE);
			hotelbook_name_layout8.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	private boolean checkNameEdits(){
		// Reset so an earlier failed attempt leaves no partial names behind.
		namesStr = "";
		// Rows are checked from 1 to 8 and the first empty visible one stops the check with a
		// prompt. Two rooms named "A" and "B" give "A,B,".
		if(hotelbook_name_layout1.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(name_edit1.getText())){
				PromptHelper.showToast(getActivity(), "请输入姓名");
				return false;
			}else{
				namesStr = namesStr + name_edit1.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout2.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(name_edit2.getText())){
				PromptHelper.showToast(getActivity(), "请输入姓名");
				return false;
			}else{
				namesStr = namesStr + name_edit2.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout3.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(name_edit3.getText())){
				PromptHelper.showToast(getActivity(), "请输入姓名");
				return false;
			}else{
				namesStr = namesStr + name_edit3.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout4.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(name_edit4.getText())){
				PromptHelper.showToast(getActivity(), "请输入姓名");
				return false;
			}else{
				namesStr = namesStr + name_edit4.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout5.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(name_edit5.getText())){
				PromptHelper.showToast(getActivity(), "请输入姓名");
				return false;
			}else{
				namesStr = namesStr + name_edit5.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout6.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(name_edit6.getText())){
				PromptHelper.showToast(getActivity(), "请输入姓名");
				return false;
			}else{
				namesStr = namesStr + name_edit6.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout7.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(name_edit7.getText())){
				PromptHelper.showToast(getActivity(), "请输入姓名");
				return false;
			}else{
				namesStr = namesStr + name_edit7.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout8.getVisibility()==View.VISIBLE){
			if(TextUtils.isEmpty(name_edit8.getText())){
				PromptHelper.showToast(getActivity(), "请输入姓名");
				return false;
			}else{
				namesStr = namesStr + name_edit8.getText().toString()+",";
			}
		}
		return true;
	}
	
	private void showAtime(){
		// These labels must match the strings compared in onSelectItem exactly.
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("20:00之前");
		arrayList.add("23:59之前");
		arrayList.add("凌晨06:00之前");
		
		PromptHelper.showSelectItemDialog(getActivity(),"选择到店时间",arrayList,true,new ISelectItemListener() {
			
			@Override
			public void onSelectItem(String title, int position) {
				check_in_date.setText(title);
				// Maps the chosen label to arriveDate. Any label other than the two compared here,
				// including "20:00之前", falls back to 20:00:00.
				if(check_in_date.getText().toString().equals("23:59之前"))
					data.putString("arriveDate", "23:59:00");
				else if(check_in_date.getText().toString().equals("凌晨06:00之前"))
					data.putString("arriveDate", "06:00:00");
				else
				data.putString("arriveDate", "20:00:00");
			}
		});
	}
	
	private boolean checkUserInfos(){
		// Checks run in order and stop at the first failure. checkNameEdits has to pass here
		// before getOrderReqData runs, because it rebuilds namesStr.
		if(data == null){
			PromptHelper.showToast(getActivity(), "用户信息异常");
			return false;
		}else if(!checkNameEdits()){
			PromptHelper.showToast(getActivity(), "请输入姓名");
			return false;
		}else if(TextUtils.isEmpty(hotelbook_phone_edit.getText())){
			PromptHelper.showToast(getActivity(), "请输入联系电话");
			return false;
		}else if(hotelbookIsBookEntity == null || TextUtils.isEmpty(hotelbookIsBookEntity.total)){
			PromptHelper.showToast(getActivity(), getActivity().getResources().getString(R.string.net_error));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotelbook_in_date_layout://最晚到店时间
		case R.id.check_in_date://到店时间点击
			showAtime();
			break;
		case R.id.conmint:
			if(checkUserInfos() && hotelbookRoomDescEntity != null){
				// Guaranteed rooms pass the filled bundle to addFragmentToStack with id 118
				// instead of creating the order here.
				if(hotelbookRoomDescEntity.isGuarantee.equals("T")){
					addFragmentToStack(118, 1, getOrderReqData());
				}else{
					// Non-guaranteed rooms create the order directly; onFailure does nothing, so
					// the user stays on this screen.
					HttpRequestHelper.getInstance().createHotelDeal(getActivity(), getOrderReqData(), null, new AsyncLoadWork.AsyncLoadWorkListener() {	
						@Override
						public void onSuccess(Object protocolDataList, Bundle bundle) {
							// On success it returns to the home fragment first, then adds the
							// first returned order entity to the shared bundle and passes it on
							// with id 120.
							backHomeFragment();
							ArrayList<HotelbookOrderReqEntity> hotelbookOrderReqEntity = (ArrayList<HotelbookOrderReqEntity>)protocolDataList;
							data.putSerializable("hotelbookOrderReqEntity", hotelbookOrderReqEntity.get(0));
							addFragmentToStack(120, 1, data);
						}
						@Override
						public void onFailure(String msg) {}
					});
				}
			}
			break;
		case R.id.room_num_del://减
			// The room count buttons do not change roomNum themselves; the change takes effect
			// only once the availability query for the new count succeeds.
			checkHotelBookState(-1);
			break;
		case R.id.room_num_add://加
			checkHotelBookState(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Call only after checkUserInfos has passed: total is read from hotelbookIsBookEntity before
	 * the null check below, and namesStr must contain a comma. That holds because the availability
	 * result is set only in a callback that also runs showNameEdits, which makes at least row 1
	 * visible. Writes into the shared bundle and returns it.
	 */
	private Bundle getOrderReqData(){
		 if(data != null){
			data.putString("total", hotelbookIsBookEntity.total);
			data.putString("roomNum", ""+roomNum);
			// Drops the trailing comma, so "A,B," becomes "A,B".
			data.putString("customNames", namesStr.substring(0, namesStr.lastIndexOf(",")));
			data.putString("dealText", ""+hotelbook_export_edit.getText().toString());
			data.putString("phoneNumber", ""+hotelbook_phone_edit.getText().toString());
			
			if (hotelbookIsBookEntity != null) {
				
				data.putString("isGuarante",hotelbookRoomDescEntity.isGuarantee);
				// Null guarantee and cancellation fields are sent as empty strings.
				data.putString("guaranteeCode", hotelbookIsBookEntity.guaranteeCode != null ? hotelbookIsBookEntity.guaranteeCode : "");
				data.putString("cancleStart", hotelbookIsBookEntity.cancleStart != null ? hotelbookIsBookEntity.cancleStart : "");
				data.putString("cancleEnd", hotelbookIsBookEntity.cancleEnd != null ? hotelbookIsBookEntity.cancleEnd : "");
			}
		 }
		 return data;
	}
	
	// Queries availability for the adjusted room count (1..8) before applying the change
	private void checkHotelBookState(final int step){
		// Works out the count to query: one step from roomNum, clamped to 1..8. For example,
		// roomNum 3 with step 1 queries 4, and roomNum 8 with step 1 queries 8 again.
		int num = -1;
		if(step==-1 && roomNum==1){
			num = roomNum;
		}else if(step==1 && roomNum==8){
			num = roomNum;
		}else if(step==-1)
			num = roomNum -1;
		else
			num = roomNum +1;
		final int target = num;
		// The shared bundle supplies the hotel, room and arrival keys, and the count to check is
		// passed separately.
		HttpRequestHelper.getInstance().getHotelIsBook(getActivity(), data, num, new AsyncLoadWork.AsyncLoadWorkListener() {	
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				ArrayList<HotelbookIsBookEntity> hbiEntities = (ArrayList<HotelbookIsBookEntity>)protocolDataList;
				hotelbookIsBookEntity = hbiEntities.get(0);
				// Sets roomNum one step behind target so that del or add lands exactly on it.
				// Target 4 with step 1 gives 3, then add makes 4. At the bounds, target 8 gives 7
				// then 8, and target 1 with step -1 gives 2 then 1. Starting from target rather
				// than the current roomNum ties the result to the count that was queried.
				roomNum = target - step;
				if(step==-1)
					del();
				else
					add();
				// Runs after the count update and reads hotelbookRoomDescEntity.isGuarantee, which
				// initData checked for null before the first query.
				danbaoState(hotelbookIsBookEntity);
			}
			@Override
			public void onFailure(String msg) {}
		});
	}
	
	
}

/*
 * Collects a hotel room order: onCreate takes the room, hotel-base and hotel-list entities from
 * the argument Bundle and copies some of their fields into that same Bundle, which then serves as
 * the request parameters for every call and for the fragments pushed next. After the views are
 * bound, refushInfo asks HotelbookApiHelper.getHotelIsBook about one room. Each reply replaces
 * hotelbookIsBookEntity, sets roomNum and redraws the price, the guest-name rows and the guarantee
 * section. The add and remove buttons request a new count between 1 and 8. Submitting validates
 * the input, then either pushes another fragment or creates the deal, based on the room's
 * isGuarantee flag.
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
import com.inter.trade.logic.business.HotelbookApiHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;
import com.inter.trade.util.DateUtil;

import java.util.ArrayList;

public class HotelbookOrderEditFragment extends IBaseFragment implements
		View.OnClickListener {
	private static final String TAG = HotelbookOrderEditFragment.class
			.getName();
	/**
	 * Inflated layout returned by onInitView; initViews looks up every widget from it.
	 */
	private View rootView;
	/**
	 * Room chosen earlier, read from the "hotelbookRoomDescEntity" argument; its isGuarantee value
	 * picks both the guarantee display and the submit path.
	 */
	private HotelbookDescEntity hotelbookRoomDescEntity;
	private HotelbookDescEntity hotelBaseInfo;
   //base
	private TextView hotel_name;
	private TextView hotel_room_type;
	private TextView hotel_date;
   //room num 
	private TextView room_num;
   //time
	private TextView check_in_date;
   //user
	private EditText hotelbook_phone_edit;
	private EditText hotelbook_export_edit;
	
	private TextView hotel_total_price;
	private TextView conmint;
	/**
	 * The argument Bundle itself, not a copy. onCreate, refushInfo, showAtime, getOrderReqData and
	 * the deal callback all add keys to it, so every later request or pushed fragment sees the
	 * earlier keys such as roomId and arriveDate.
	 */
	private Bundle data = null;
	/**
	 * Current room count, kept within 1 to 8; it changes only when an availability reply arrives,
	 * never directly on a button press.
	 */
	private int roomNum = 1;
	/**
	 * Parsed from the latest reply's total in refushData; an empty total gives 0.
	 */
	private float totalPrice = 0;
	/**
	 * Guest names joined with a trailing comma, rebuilt on each checkNameEdits run, for example
	 * "A,B," for two rooms.
	 */
	private String namesStr = "";
	//edits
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
	private LinearLayout danbao_zhidu_layout;
	private TextView danbao_zhidu;
	private LinearLayout canal_time_layout;
	private TextView canal_time;
	/**
	 * Latest getHotelIsBook reply; null until the first successful reply, and the submit check
	 * fails while it is null.
	 */
	private HotelbookIsBookEntity hotelbookIsBookEntity;
	HotelListEntity hotelListEntity;
	public static HotelbookOrderEditFragment newInstance(Bundle data) {
		HotelbookOrderEditFragment fragment = new HotelbookOrderEditFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each entity is read only when present; a missing one leaves its field null, and
		// refushInfo then skips the first availability request.
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.data = bundle;
			if(this.data.getSerializable("hotelbookRoomDescEntity") != null){
				this.hotelbookRoomDescEntity = (HotelbookDescEntity) this.data
						.getSerializable("hotelbookRoomDescEntity");
				// roomId and bedType are copied into the Bundle so that the Bundle handed to
				// HotelbookApiHelper and to later fragments carries them as plain strings.
				this.data
						.putString("roomId", this.hotelbookRoomDescEntity.roomId);
				this.data.putString("bedType", this.hotelbookRoomDescEntity.bedType);
			}
			if (this.data.getSerializable("hotelBaseInfo") != null) {
				this.hotelBaseInfo = (HotelbookDescEntity) this.data
						.getSerializable("hotelBaseInfo");
			}
			if(this.data.getSerializable("hotelListEntity") != null){
				this.hotelListEntity = (HotelListEntity) this.data.getSerializable("hotelListEntity");
				// hotelName and hotelAddress are copied into the shared Bundle in the same way.
				this.data
				.putString("hotelName", this.hotelListEntity.hotelName);
				this.data.putString("hotelAddress", this.hotelListEntity.address);
			}

		}

	}

	/**
	 * Only looks up views and sets click listeners; it sets no text. The room-count buttons, the
	 * arrival-time row and the arrival-time label, and the submit view all route to onClick.
	 */
	private void initViews(View rootView) {
		hotel_name = (TextView) rootView.findViewById(R.id.hotel_name);
		hotel_room_type = (TextView) rootView
				.findViewById(R.id.hotel_room_type);
		hotel_date = (TextView) rootView.findViewById(R.id.hotel_date);

		rootView.findViewById(R.id.room_num_del).setOnClickListener(this);
		room_num = (TextView) rootView.findViewById(R.id.room_num);
		rootView.findViewById(R.id.room_num_add).setOnClickListener(this);

		rootView.findViewById(R.id.hotelbook_in_date_layout).setOnClickListener(this);
		
		check_in_date = (TextView) rootView.findViewById(R.id.check_in_date);
		check_in_date.setOnClickListener(this);

		hotelbook_phone_edit = (EditText) rootView
				.findViewById(R.id.hotelbook_phone_edit);
		hotelbook_export_edit = (EditText) rootView
				.findViewById(R.id.hotelbook_export_edit);

		hotel_total_price = (TextView) rootView
				.findViewById(R.id.hotel_total_price);
		conmint = (TextView) rootView.findViewById(R.id.conmint);
		conmint.setOnClickListener(this);
		hotelbook_name_layout1 = (RelativeLayout) rootView.findViewById(R.id.hotelbook_name_layout1);
		hotelbook_name_layout2 = (RelativeLayout) rootView.findViewById(R.id.hotelbook_name_layout2);
		hotelbook_name_layout3 = (RelativeLayout) rootView.findViewById(R.id.hotelbook_name_layout3);
		hotelbook_name_layout4 = (RelativeLayout) rootView.findViewById(R.id.hotelbook_name_layout4);
		hotelbook_name_layout5 = (RelativeLayout) rootView.findViewById(R.id.hotelbook_name_layout5);
		hotelbook_name_layout6 = (RelativeLayout) rootView.findViewById(R.id.hotelbook_name_layout6);
		hotelbook_name_layout7 = (RelativeLayout) rootView.findViewById(R.id.hotelbook_name_layout7);
		hotelbook_name_layout8 = (RelativeLayout) rootView.findViewById(R.id.hotelbook_name_layout8);
		name_edit1 = (EditText) rootView.findViewById(R.id.name_edit1);
		name_edit2 = (EditText) rootView.findViewById(R.id.name_edit2);
		name_edit3 = (EditText) rootView.findViewById(R.id.name_edit3);
		name_edit4 = (EditText) rootView.findViewById(R.id.name_edit4);
		name_edit5 = (EditText) rootView.findViewById(R.id.name_edit5);
		name_edit6 = (EditText) rootView.findViewById(R.id.name_edit6);
		name_edit7 = (EditText) rootView.findViewById(R.id.name_edit7);
		name_edit8 = (EditText) rootView.findViewById(R.id.name_edit8);
		danbao_zhidu_layout  = (LinearLayout) rootView.findViewById(R.id.danbao_zhidu_layout);
		danbao_zhidu  = (TextView) rootView.findViewById(R.id.danbao_zhidu);
		canal_time_layout =  (LinearLayout) rootView.findViewById(R.id.canal_time_layout);
		canal_time  = (TextView) rootView.findViewById(R.id.canal_time);

	}
	/**
	 * The show-or-hide decision uses the field hotelbookRoomDescEntity.isGuarantee, not the
	 * parameter; the parameter supplies only the texts. When the flag is "T", both rows show. A
	 * cancleStart value that uses 'T' between its date and time part is shown with a space there
	 * instead, and null shows as empty. Any other flag hides both rows.
	 */
	private void danbaoState(HotelbookIsBookEntity hotelbookIsBookEntity){
		if(this.hotelbookRoomDescEntity.isGuarantee.equals("T")){
			danbao_zhidu_layout.setVisibility(View.VISIBLE);
			canal_time_layout.setVisibility(View.VISIBLE);
			danbao_zhidu.setText(hotelbookIsBookEntity.guaranteeText);
			canal_time.setText(hotelbookIsBookEntity.cancleStart != null ? hotelbookIsBookEntity.cancleStart.replace('T', ' ') : "");
		}else{
			danbao_zhidu_layout.setVisibility(View.GONE);
			canal_time_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hotelbook_order_edit_layout,
				container, false);
		initViews(rootView);
		// Fills the fields that depend on the arguments, then starts the first price request.
		refushInfo();
		return rootView;
	}

	/**
	 * Sets the default arriveDate to "20:00:00", the same value that the first choice in showAtime
	 * maps to. It then calls checkHotelBookState(-1) while roomNum is 1, which clamps to a request
	 * for one room, so the price loads without changing the count.
	 */
	private void refushInfo() {
		if (this.hotelbookRoomDescEntity != null && hotelListEntity != null) {
			hotel_name.setText(hotelListEntity.hotelName);
			hotel_room_type.setText(hotelbookRoomDescEntity.bedType);
			data.putString("arriveDate", "20:00:00");
			checkHotelBookState(-1);
		}
	}

	@Override
	protected void onAsyncLoadData() {

	}

	/**
	 * Sets the top title and builds the date range from the activity's hotelDate and hotelDateOut,
	 * each formatted by DateUtil and joined with "-"; if either date is null, hotel_date keeps its
	 * previous text.
	 */
	@Override
	public void onRefreshDatas() {
		((UIManagerActivity) getActivity()).setTopTitle("\u8ba2\u5355\u786e\u8ba4");
		String date = "";
		if (((UIManagerActivity) getActivity()).hotelDate != null
				&& ((UIManagerActivity) getActivity()).hotelDateOut != null) {
			date = DateUtil
					.getMMddFormatChinaStr(DateUtil
							.getDateForYYYYMMDD(((UIManagerActivity) getActivity()).hotelDate))
					+ "-"
					+ DateUtil.getMMddFormatChinaStr(DateUtil
							.getDateForYYYYMMDD(((UIManagerActivity) getActivity()).hotelDateOut));
			hotel_date.setText(date);
		}
	}

	@Override
	public void onTimeout() {

	}

	/**
	 * Redraws the count, and the price when a reply is present. The price label shows the raw
	 * total string after a fixed symbol, while totalPrice holds its float value; Float.valueOf
	 * throws on a non-numeric total.
	 */
	private void refushData() {
		room_num.setText(roomNum + "");
		if(hotelbookIsBookEntity != null){
			totalPrice = TextUtils.isEmpty(hotelbookIsBookEntity.total) ? 0 : Float.valueOf(hotelbookIsBookEntity.total);
			hotel_total_price.setText("\uffe5" + hotelbookIsBookEntity.total);
		}
		showNameEdits();

	}
	/**
	 * Shows rows 1 to roomNum and hides the others. For example, roomNum 3 shows rows 1 to 3. A
	 * value outside 1 to 8 matches no case and leaves visibility as it was.
	 */
	private void showNameEdits(){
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

		}

	}
	/**
	 * Walks the visible rows in order. At the first empty one it shows a prompt and returns false,
	 * leaving namesStr only partly built. Text typed into rows that were later hidden is ignored.
	 * Success always leaves namesStr ending in a comma, which getOrderReqData relies on.
	 */
	private boolean checkNameEdits(){
		namesStr = "";
		if(hotelbook_name_layout1.getVisibility() == View.VISIBLE){
			
			if(TextUtils.isEmpty(name_edit1.getText())){
				PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d");
				return false;
			}else{
				namesStr = namesStr+name_edit1.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout2.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(name_edit2.getText())){
				PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d");
				return false;
			}else{
				namesStr = namesStr+name_edit2.getText().toString()+",";
			}
			
		}
		if(hotelbook_name_layout3.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(name_edit3.getText())){
				PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d");
				return false;
			}else{
				namesStr = namesStr+name_edit3.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout4.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(name_edit4.getText())){
				PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d");
				return false;
			}else{
				namesStr = namesStr+name_edit4.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout5.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(name_edit5.getText())){
				PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d");
				return false;
			}else{
				namesStr = namesStr+name_edit5.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout6.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(name_edit6.getText())){
				PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d");
				return false;
			}else{
				namesStr = namesStr+name_edit6.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout7.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(name_edit7.getText())){
				PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d");
				return false;
			}else{
				namesStr = namesStr+name_edit7.getText().toString()+",";
			}
		}
		if(hotelbook_name_layout8.getVisibility() == View.VISIBLE){
			if(TextUtils.isEmpty(name_edit8.getText())){
				PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d");
				return false;
			}else{
				namesStr = namesStr+name_edit8.getText().toString()+",";
			}
		}
		return true;

	}
	/**
	 * Offers three arrival-time labels. The chosen label is written to check_in_date and then
	 * compared as text to set arriveDate: the second label gives "23:59:00", the third "06:00:00",
	 * and anything else "20:00:00".
	 */
	private void showAtime() {
		final ArrayList<String> times = new ArrayList<String>();
		times.add("20:00\u4e4b\u524d");
		times.add("23:59\u4e4b\u524d");
		times.add("\u51cc\u666806:00\u4e4b\u524d");
		PromptHelper.showSelectItemDialog(getActivity(), "\u9009\u62e9\u5230\u5e97\u65f6\u95f4",
				times, true, new ISelectItemListener() {
					@Override
					public void onSelectItem(String title, int position) {
						check_in_date.setText(times.get(position));
						if(check_in_date.getText().toString().equals("23:59\u4e4b\u524d")){
							data.putString("arriveDate", "23:59:00");
						}else if(check_in_date.getText().toString().equals("\u51cc\u666806:00\u4e4b\u524d")){
							data.putString("arriveDate", "06:00:00");
						}else{
							data.putString("arriveDate", "20:00:00");
						}
					}
				});

	}
	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing that check's
	 * message. checkNameEdits also rebuilds namesStr, so this method has to run before
	 * getOrderReqData. The last check needs an availability reply with a non-empty total.
	 */
	private boolean checkUserInfos(){
		if(data == null){
			PromptHelper.showToast(getActivity(), "\u7528\u6237\u4fe1\u606f\u5f02\u5e38");
			return false;
		}else if(!checkNameEdits()){
			PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u59d3\u540d");
			return false;
		}else if(TextUtils.isEmpty(hotelbook_phone_edit.getText())){
			PromptHelper.showToast(getActivity(), "\u8bf7\u8f93\u5165\u8054\u7cfb\u7535\u8bdd");
			return false;
		}else if(hotelbookIsBookEntity == null || TextUtils.isEmpty(hotelbookIsBookEntity.total)){
			PromptHelper.showToast(getActivity(),  getActivity().getResources()
					.getString(R.string.net_error));
			return false;
		}
		return true;
	}
	/**
	 * The count buttons only send a request through checkHotelBookState; the count itself changes
	 * in that request's success callback.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.room_num_del:
			checkHotelBookState(-1);
			break;
		case R.id.room_num_add:
			checkHotelBookState(1);
			break;
		case R.id.hotelbook_in_date_layout:
		case R.id.check_in_date:
			showAtime();
			break;
		case R.id.conmint:
			if(checkUserInfos()){
				// A guaranteed room ("T") pushes fragment 118 with the completed order Bundle and
				// creates no deal here; any other flag creates the deal directly.
				if(hotelbookRoomDescEntity == null){
					return;
				}
				if(hotelbookRoomDescEntity.isGuarantee.equals("T")){
					addFragmentToStack(118,
							1,getOrderReqData());
					return;
				}
				// getOrderReqData runs once on this path, so the Bundle sent to createHotelDeal
				// already holds the order fields.
				HotelbookApiHelper.createHotelDeal(getActivity(), getOrderReqData(),
						null, new AsyncLoadWork.AsyncLoadWorkListener() {

							@Override
							public void onSuccess(Object protocolDataList,
									Bundle data) {
								// On success it returns to the home fragment, stores the first
								// reply entity in the outer Bundle, and pushes fragment 120 with
								// that Bundle. The callback's own data parameter shadows the
								// field, so the outer Bundle is reached through
								// HotelbookOrderEditFragment.this. A failure does nothing.
								backHomeFragment();
								HotelbookOrderReqEntity hotelbookOrderReqEntity = ((ArrayList<HotelbookOrderReqEntity>) protocolDataList).get(0);
								HotelbookOrderEditFragment.this.data
								.putSerializable("hotelbookOrderReqEntity", hotelbookOrderReqEntity);
								addFragmentToStack(120,
								1,HotelbookOrderEditFragment.this.data);
							}
							@Override
							public void onFailure(String error) {
								
							}
						});
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Writes the order fields into the shared Bundle and returns that same Bundle. customNames
	 * drops the last comma from namesStr, so "A,B," becomes "A,B". The guarantee fields use empty
	 * strings in place of null reply values.
	 */
	private Bundle getOrderReqData(){
		if(this.data != null){
			this.data.putString("total", this.hotelbookIsBookEntity.total);
		this.data.putString("roomNum", roomNum+"");
		this.data.putString("customNames", namesStr.substring(0, namesStr.lastIndexOf(",")));
		this.data.putString("dealText", hotelbook_export_edit.getText().toString()+"");
		this.data.putString("phoneNumber", hotelbook_phone_edit.getText().toString()+"");
		if(hotelbookIsBookEntity != null){
			this.data.putString("isGuarante", this.hotelbookRoomDescEntity.isGuarantee);
			this.data.putString("guaranteeCode", hotelbookIsBookEntity.guaranteeCode != null ? hotelbookIsBookEntity.guaranteeCode : "");
			this.data.putString("cancleStart", hotelbookIsBookEntity.cancleStart != null ? hotelbookIsBookEntity.cancleStart : "");
			this.data.putString("cancleEnd", hotelbookIsBookEntity.cancleEnd != null ? hotelbookIsBookEntity.cancleEnd : "");
		}
		}
		return data;
	}
	/**
	 * step is -1 or 1. The requested count is clamped to 1..8: a step of -1 at 1 stays 1, a step
	 * of +1 at 8 stays 8, and otherwise roomNum 3 with +1 requests 4. roomNum is not touched until
	 * the reply arrives, and a failed request leaves the count, price and rows as they were.
	 */
	private void checkHotelBookState(final int step){
		int requrnum;
		if(step == -1 && roomNum == 1){
			requrnum = roomNum;
		}else if(step == 1 && roomNum == 8){
			requrnum = roomNum;
		}else if(step == -1){
			requrnum = roomNum - 1;
		}else{
			requrnum = roomNum + 1;
		}
		// A final copy is needed because the anonymous listener captures it, and it lets the reply
		// set the count that was actually requested.
		final int requestedNum = requrnum;
		HotelbookApiHelper.getHotelIsBook(getActivity(), this.data, requrnum, new AsyncLoadWork.AsyncLoadWorkListener() {
			
			@Override
			public void onSuccess(Object protocolDataList, Bundle data) {
				ArrayList<HotelbookIsBookEntity> datas = (ArrayList<HotelbookIsBookEntity>) protocolDataList;
				hotelbookIsBookEntity = datas.get(0);
				// The count is set to the one this reply was requested for, after
				// hotelbookIsBookEntity is replaced, so refushData shows the total for that count.
				roomNum = requestedNum;
				refushData();
				// Runs after refushData so the guarantee texts come from the same reply as the
				// displayed total.
				danbaoState(hotelbookIsBookEntity);
			}
			@Override
			public void onFailure(String error) {
				
			}
		});
	}
}

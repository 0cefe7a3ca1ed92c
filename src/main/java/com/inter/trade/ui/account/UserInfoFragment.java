/*
 * Shows the logged-in user's profile (name, ID number, email, optional licence text) with four
 * picture slots, and submits it through the hosting UserInfoActivity. onCreateView restores the
 * picture list and the static LoginHelper.mUserInfo from a saved bundle, fills the fields from
 * that user object, and loads any stored pictures into the slots with the activity's ImageFetcher.
 * Taps on slots and rows go to UserInfoActivity.showPicture with a code from 1 to 4, and the
 * activity can hand a chosen bitmap back through one of the setBG methods. The title-bar action
 * needs the activity to report pictures present and checkInput to pass before it calls the
 * activity's upload.
 */
package com.inter.trade.ui.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.PicData;
import com.inter.trade.data.enitity.RigesterData;
import com.inter.trade.data.enitity.UserInfo;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.business.UserInfoHelper;
import com.inter.trade.logic.imageloader.ImageFetcher;
import com.inter.trade.ui.base.BaseFragment;

import java.util.ArrayList;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "Fragment";

	private LinearLayout ll_one;
	private LinearLayout ll_two;
	private LinearLayout ll_three;

	private TextView tv_idpositive;
	private TextView tv_idnegative;
	/**
	 * checkInput fills this in order: name, then ID number, then email, then licence. A failed
	 * check leaves the fields stored before it in place.
	 */
	public RigesterData mRigesterData = new RigesterData();
	// 选中身份证的正反面后 id
	public static int IDENTITY_FIRST = 1;
	/**
	 * onClick passes these codes to showPicture: identity_1 sends 1, identity_2 sends 2, ll_two
	 * sends 3 and ll_three sends 4. They are static and not final, so they are shared by all
	 * instances.
	 */
	public static int IDENTITY_SECOND = 2;
	public static int IDENTITY_THIRD = 3;
	public static int IDENTITY_FOUTH = 4;
	// 身份证n正反面图片
	public  ImageView identity_1;
	public  ImageView identity_2;

	public  ImageView identity_3;
	public  ImageView identity_4;
	private ArrayList<PicData> datas;
	/**
	 * These flags are static, so every instance shares them and they outlive the fragment.
	 * initIdentity sets a flag to true when its slot gets a stored picture, and this class never
	 * sets one back to false.
	 */
	public  static boolean isChange1 =false;
	public  static boolean isChange2 =false;
	public  static boolean isChange3 =false;
	public  static boolean isChange4 =false;
	// 用户信息,姓名 、身份证号,邮箱 、营业执照,用户等级，身份证正反面图片
	private EditText name_edit;
	private EditText identity_edit;
	private EditText email_edit;
	private EditText et_businesslicense;
	// 用户等级
	private TextView tv_user_level;
	
	// 提交审核
	public  boolean isClickUpload=false;

	/**
	 * These plus icons belong to slots 3 and 4. setBGThi and setBGFor hide them once a bitmap is
	 * set.
	 */
	public ImageView iv_plus_1, iv_plus_2;

	// 返回键
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackVisible();
	}

	// 旋转后 数据丢失
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The user object is saved with the list because LoginHelper.mUserInfo is static state
		// that onCreateView reads straight away. UserInfo must be Serializable to go into the
		// bundle.
		outState.putSerializable("datas", datas);
		outState.putSerializable("mUserInfo", LoginHelper.mUserInfo);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The restore runs before LoginHelper.detection and before any field is read, so the
		// restored user object is the one copied into the views below.
		if (null != savedInstanceState) {
			datas = (ArrayList<PicData>) savedInstanceState.getSerializable("datas");
			LoginHelper.mUserInfo = (UserInfo) savedInstanceState.getSerializable("mUserInfo");
		}
		LoginHelper.detection(getActivity());
		View v = inflater.inflate(R.layout.userinfo_set_layout, container, false);

		// 身份证图片
		identity_1 = (ImageView) v.findViewById(R.id.identity_1);
		identity_2 = (ImageView) v.findViewById(R.id.identity_2);
		// Only the first two slots get the add-picture image here. initIdentity may then replace
		// any slot with a stored picture.
		identity_1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_pic));
		identity_2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_pic));
		
		// 获取用户信息 （姓名、身份证号、邮箱、营业执照(选填)、）
		name_edit = (EditText) v.findViewById(R.id.name_edit);
		identity_edit = (EditText) v.findViewById(R.id.identity_edit);
		email_edit = (EditText) v.findViewById(R.id.email_edit);
		et_businesslicense = (EditText) v.findViewById(R.id.et_businesslicense);
		// 用户等级
		tv_user_level = (TextView) v.findViewById(R.id.tv_user_level);
		ll_one = (LinearLayout) v.findViewById(R.id.ll_one);
		ll_two = (LinearLayout) v.findViewById(R.id.ll_two);
		ll_three = (LinearLayout) v.findViewById(R.id.ll_three);
		tv_idpositive = (TextView) v.findViewById(R.id.tv_idpositive);
		tv_idnegative = (TextView) v.findViewById(R.id.tv_idnegative);
		
		identity_3 = (ImageView) v.findViewById(R.id.identity_3);
		identity_4 = (ImageView) v.findViewById(R.id.identity_4);
		
		// 加号
		iv_plus_1 = (ImageView) v.findViewById(R.id.iv_plus_1);
		iv_plus_2 = (ImageView) v.findViewById(R.id.iv_plus_2);
		// datas is reassigned from the user object after the bundle restore above, so from here on
		// the list in use is mUserInfo.mPicData.
		datas = LoginHelper.mUserInfo.mPicData;
		
		// 初始化用户信息
		initIdentity();
		// ll_one opens the user-level page, while ll_two and ll_three choose pictures for slots 3
		// and 4.
		ll_one.setOnClickListener(this);
		ll_two.setOnClickListener(this);
		ll_three.setOnClickListener(this);

		
		name_edit.setText(LoginHelper.mUserInfo.autruename);
		identity_edit.setText(LoginHelper.mUserInfo.autrueidcard);
		email_edit.setText(LoginHelper.mUserInfo.auemail);
		et_businesslicense.setText(LoginHelper.mUserInfo.aulicense);

		
		// 展示图片
		identity_1.setOnClickListener(this);
		identity_2.setOnClickListener(this);
		// 提交审核
		setRightVisible(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In this class isClickUpload is set to true only right after upload is called.
				// After one successful submit, later taps do nothing while the flag stays true.
				if (isClickUpload != true) {
					if (getActivity() instanceof UserInfoActivity) {

						// Pictures are checked before the text fields. checkInput shows its own
						// toast on failure and also writes the passing values into mRigesterData
						// before upload runs.
						if (!((UserInfoActivity) getActivity()).isPicInput()) {
							PromptHelper.showToast(getActivity(), "请添加身份证照片");
							
						} else {
							if (checkInput()) {
								if (getActivity() instanceof UserInfoActivity) {
									((UserInfoActivity) getActivity()).upload();
									isClickUpload = true;
								}

							}
						}
					}
				}
			}
		}, "提交审核");
		return v;
	}

	// 初始化身份证照片信息
	private void initIdentity() {

		// Index i of datas fills identity_(i+1). Indices 0 to 3 are read when the list has
		// them. An entry is skipped when it is null or its picpath fails isValidPicURL.
		if (getActivity() instanceof UserInfoActivity) {
			// The fetcher comes from the activity, so under any other host no slot is loaded and
			// no isChange flag is set.
			ImageFetcher mFetcher = ((UserInfoActivity) getActivity()).getFetcher();
			if (null != datas && datas.size() > 0) {

				// Index 0 relies on the outer size() > 0 test, while indexes 1 to 3 test the size
				// themselves. For example, a two-entry list loads slots 1 and 2 and leaves 3 and 4
				// as they were.
				if (null != datas.get(0) && UserInfoHelper.isValidPicURL(datas.get(0).picpath)) {
					
					mFetcher.loadImage(datas.get(0).picpath, identity_1);
					isChange1 = true;
					try {
						// This pauses the calling thread for 500 ms after each of the first three
						// loads, so four valid entries add 1.5 s. Any exception from the sleep is
						// caught and ignored.
						Thread.sleep(500);
					} catch (Exception e) {
						
					}
				}
				if (datas.size() > 1 && null != datas.get(1) && UserInfoHelper.isValidPicURL(datas.get(1).picpath)) {
					mFetcher.loadImage(datas.get(1).picpath, identity_2);
					isChange2 = true;
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						
					}
				}
				if (datas.size() > 2 && null != datas.get(2) && UserInfoHelper.isValidPicURL(datas.get(2).picpath)) {
					mFetcher.loadImage(datas.get(2).picpath, identity_3);
					isChange3 = true;
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						
					}
				}
				if (datas.size() > 3 && null != datas.get(3) && UserInfoHelper.isValidPicURL(datas.get(3).picpath)) {
					isChange4 = true;
					mFetcher.loadImage(datas.get(3).picpath, identity_4);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Views are matched by id, and any other id is ignored. ll_one is the only branch that
		// does not open the picture chooser.
		switch (v.getId()) {
		case R.id.identity_1:
			showPicture(IDENTITY_FIRST);
			break;
		case R.id.identity_2:
			showPicture(IDENTITY_SECOND);
			break;
		case R.id.ll_two:
			showPicture(IDENTITY_THIRD);
			break;
		case R.id.ll_one:
		
			// The level introduction replaces the content of func_container and goes on the back
			// stack, so Back returns to this form.
			FragmentTransaction	ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.func_container, new UserLevelIntroductionFragment());
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.ll_three:
			showPicture(IDENTITY_FOUTH);
			break;
		}
	}

	/**
	 * Name, ID number and email are checked in that order. The method stops at the first failure
	 * with a toast and returns false; the licence text is stored without any check.
	 */
	private boolean checkInput() {
		// 姓名
		String true_name = name_edit.getText() + "";

		if (TextUtils.isEmpty(true_name)) {
			PromptHelper.showToast(getActivity(), "请输入姓名");
			return false;
		}
		if (!UserInfoCheckHelper.checkName(true_name)) {
			PromptHelper.showToast(getActivity(), "姓名格式不正确");
			return false;
		}
		mRigesterData.setName(true_name);
		// 身份证
		String identity_card = identity_edit.getText().toString();
		
		// Only an input of exactly 18 characters reaches checkIdentity. For example, a
		// 15-character entry gets the input-error toast without being checked.
		if (identity_card != null && identity_card.length() == 18) {

			if (UserInfoCheckHelper.checkIdentity(identity_card)) {
				mRigesterData.setIdentity(identity_card);
			} else {
				PromptHelper.showToast(getActivity(), "身份证格式不正确");
				return false;
			}
		} else {
			PromptHelper.showToast(getActivity(), "身份证输入有误");
			return false;
		}

		String email = email_edit.getText().toString();

		if (TextUtils.isEmpty(email)) {
			PromptHelper.showToast(getActivity(), "请输入邮箱");
			return false;
		}
		if (UserInfoCheckHelper.checkEmail(email)) {
			mRigesterData.setEmail(email);
		} else {
			PromptHelper.showToast(getActivity(), "邮箱格式不正确");
			return false;
		}
		// 营业执照(选填)
		mRigesterData.setAulicense(et_businesslicense.getText() + "");


		return true;
	}

	// 选择身份证照片
	private void showPicture(int identity_id) {
		// The request is forwarded only when the host is UserInfoActivity; otherwise the tap has
		// no effect.
		if (getActivity() instanceof UserInfoActivity) {
			((UserInfoActivity) getActivity()).showPicture(identity_id);
		}
	}
	
	
	/**
	 * Each setter clears its slot's background, shows the bitmap and hides that slot's hint: the
	 * text label for slots 1 and 2, the plus icon for 3 and 4. Call them only after onCreateView
	 * has found these views.
	 */
	public void setBGFirst(Bitmap bitmap){
		identity_1.setBackgroundDrawable(null);
		identity_1.setImageBitmap(bitmap);
		tv_idpositive.setVisibility(View.GONE);
	}
	public void setBGSec(Bitmap bitmap){
		identity_2.setBackgroundDrawable(null);
		identity_2.setImageBitmap(bitmap);
		tv_idnegative.setVisibility(View.GONE);
	}
	public void setBGThi(Bitmap bitmap){
		identity_3.setBackgroundDrawable(null);
		identity_3.setImageBitmap(bitmap);
		iv_plus_1.setVisibility(View.GONE);
	}
	public void setBGFor(Bitmap bitmap){
		identity_4.setBackgroundDrawable(null);
		identity_4.setImageBitmap(bitmap);
		iv_plus_2.setVisibility(View.GONE);
	}
	
	 @Override
	    public void onResume() {
		 super.onResume();
		 // The title is set on every resume, so it is restored whenever this fragment returns to
		 // the screen.
		 setTitle(getTitle(R.string.userinfo_title));
	 }
}

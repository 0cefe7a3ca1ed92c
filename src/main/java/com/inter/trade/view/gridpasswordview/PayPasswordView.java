/*
 * Wraps a PassGuardEdit, which takes the password through its own keyboard, together with a
 * GridPasswordView that echoes the typed text. Construction only inflates the layout and finds
 * both children. initGuardEdit must then run to set the cipher key, configure the keyboard and
 * attach the text watcher, and startKeyBoard opens the keyboard. On every text change the grid is
 * updated. When the text reaches six characters, the listener receives the edit's AES ciphertext
 * together with the key held in mCipherKey.
 */
package com.inter.trade.view.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.passguard.PassGuardEdit;

import com.inter.trade.R;
import com.inter.trade.util.MD5Util;
import com.inter.trade.util.StringUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 支付密码控件：包含一个PassGuardEdit用于（AES加密）输入密码，并用GridPasswordView显示输入进度
 */
public class PayPasswordView extends RelativeLayout {

	private Context mContext;
	/**
	 * Stays empty until initGuardEdit runs, so getCipherKey and the finish callback report an
	 * empty key before then.
	 */
	private String mCipherKey = "";
	private GridPasswordView mGridPasswordView;
	private PassGuardEdit mPassGuardEdit;

	public PayPasswordView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public PayPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PayPasswordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Null until set; the watcher checks for null, so with no listener a completed password simply
	 * goes unreported.
	 */
	private IPasswordInputListener mIPasswordInputListener;

	/**
	 * 设置密码输入完毕的监听器
	 * 
	 * @param l
	 */
	public void setIPasswordInputListener(IPasswordInputListener l) {
		mIPasswordInputListener = l;
	}

	/**
	 * 完整输入密码后的回调
	 */
	public interface IPasswordInputListener {
		void onPasswordInputFinish(String cipherText, String cipherKey);
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attach set to true adds the layout's views directly under this
		// RelativeLayout; both ids must exist in that layout, or the fields stay null and the
		// later calls on them fail.
		View contentview = mInflater.inflate(R.layout.widget_pay_password, this, true);
		mPassGuardEdit = (PassGuardEdit) contentview.findViewById(R.id.et_password);
		mGridPasswordView = (GridPasswordView) contentview.findViewById(R.id.gp_password);
	}

	/**
	 * 初始化一些密键盘的信息
	 * 
	 * @param cipherKey
	 */
	public void initGuardEdit(String cipherKey) {
		// When no key is passed, a fresh one is made from the MD5Util.Md5 hash of a random
		// 128-bit value. Each such call therefore replaces the previous key, so a caller must read
		// getCipherKey afterwards to pair it with the ciphertext.
		if (StringUtils.isEmpty(cipherKey)) {
			mCipherKey = MD5Util.Md5(generatorRandomNumber());
		} else {
			mCipherKey = cipherKey;
		}
		mPassGuardEdit.setMatchRegex("^[a-zA-Z]+[0-9]+$"); // 限制密码内容是字母开头、数字结尾
		mPassGuardEdit.setCipherKey(mCipherKey); // 设置cipherKey
		mPassGuardEdit.setButtonPressAnim(true); // 如果需要保留系统按键触动效果，可使用该API
		mPassGuardEdit.useNumberPad(true); // 数字密码请加上此句代码
		mPassGuardEdit.setMaxLength(6); // 最大密码长度
		mPassGuardEdit.initPassGuardKeyBoard();// 设置最大长度等属性之后再调用这个使设置生效
		mPassGuardEdit.setCursorVisible(false); // 设置密码输入框是否显示光标
		PassGuardEdit
				.setLicense("QVlsRzVCTU12aE1DaGhQVgB9NAgNPVk8VBDsxDOPUvugJvpTOOj3MqdNPEfov6JMKb4VVCoVc04iN1M1QSGaHFO0Um8hFejTMuhCn25fBCdQCMBQD5jiSZG5fIuMUFQ2Wk02FSfCSX4IH8AmToOGvRyXQHXXKLq3aLt1AfqiWz8Rkaz1bPBeg0f0AGWSfLRLZmBqEkWEf49OoTFeOZBWnpKDPSQ8qyFkpljmJXsecWTdXoVzMxB7vONnRgZfno1xpRQ5KcncpWApl8ChTYZ6QkErt54cwM06ZBBjlHJmMMGeSPwwBFEaoMhlXF0fJlgyFjmTjzP9cQBvvQUuNMEbkCD8Or4dtWH0Df3=");
		// Each call attaches one more watcher, so calling initGuardEdit twice makes every change
		// reach the grid and the listener twice.
		initInteraction();
	}

	private void initInteraction() {
		mPassGuardEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mGridPasswordView.setPassword(s.toString());
				String content = s.toString();
				// Six matches setMaxLength(6): when the sixth digit is typed the length goes from
				// 5 to 6 and the callback fires once; deleting a digit and typing it again fires
				// it again.
				if (!StringUtils.isEmpty(content) && content.length() == 6) {
					if (mIPasswordInputListener != null) {
						mIPasswordInputListener.onPasswordInputFinish(mPassGuardEdit.getAESCiphertext(), mCipherKey);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 生成随机数的密钥
	 * 
	 * @return 密钥
	 */
	private String generatorRandomNumber() {
		SecureRandom random = new SecureRandom();
		// Yields a uniformly random integer from 0 to 2^128 - 1 written in decimal, up to 39
		// digits, which initGuardEdit then hashes into the key.
		return new BigInteger(128, random).toString();
	}

	/**
	 * 打开键盘
	 */
	public void startKeyBoard() {
		mPassGuardEdit.StartPassGuardKeyBoard();
	}

	/**
	 * 获取key
	 * 
	 * @return
	 */
	public String getCipherKey() {
		return mCipherKey;
	}

	/**
	 * 获取原始密码
	 * 
	 * @return
	 */
	public String getText() {
		return mPassGuardEdit.getText().toString();
	}

	/**
	 * 获取加密后的密码
	 * 
	 * @return
	 */
	public String getAESCiphertext() {
		return mPassGuardEdit.getAESCiphertext();
	}

	/**
	 * 清除密码
	 */
	public void clear() {
		mPassGuardEdit.clear();
	}
}

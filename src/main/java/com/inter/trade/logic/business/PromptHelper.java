/*
 * Static helpers that show toasts, dialogs and prompt screens, each building a new dialog or
 * Intent from the caller's Context and, except in showCustomTipDialog, doing nothing when that
 * Context is null. Two dialogs are shared through static fields: one loading dialog, replaced by
 * each showLoadingDialog call and closed by dissmissLoadingDialog, and one session-failure
 * TipDialog kept per Activity. Several tip builders wrap the caller's click listener so that null
 * is allowed and the caller tells the buttons apart by view id. The flows that end a session clear
 * LoginHelper.sIsLogin and the cached login data before opening a login screen.
 */
package com.inter.trade.logic.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.NegativeListener;
import com.inter.trade.logic.listener.PositiveListener;
import com.inter.trade.logic.listener.SmsCodeSubmitListener;
import com.inter.trade.ui.check.CheckLoginChangeAccountActivity;
import com.inter.trade.ui.check.CheckLoginGestureActivity;
import com.inter.trade.ui.check.CheckPwdSetProtectionActivity;
import com.inter.trade.ui.main.NoticeDialogActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.dialog.LoadingDialog;
import com.inter.trade.view.dialog.SelectCarNumberDialog;
import com.inter.trade.view.dialog.SelectItemDialog;
import com.inter.trade.view.dialog.ShareDialog;
import com.inter.trade.view.dialog.ShowCarInfoDialog;
import com.inter.trade.view.dialog.SmsCodeDialog;
import com.inter.trade.view.dialog.ThreeButtonDialog;
import com.inter.trade.view.dialog.TipDialog;
import com.inter.trade.view.dialog.TrenchSuccessDialog;

import java.util.List;

public class PromptHelper {

	/**
	 * The one loading dialog that showLoadingDialog, showDialog, dissmissLoadingDialog and
	 * dissmiss all work on; it keeps the Context it was built with until the next
	 * showLoadingDialog call replaces it.
	 */
	public static LoadingDialog sLoadingdialog;

	/**
	 * Reused while showRealFail is called from the same Activity, and cleared once it is dismissed.
	 */
	public static TipDialog sTipDialog;

	/**
	 * Uses the short duration; a null Context shows nothing.
	 */
	public static void showToast(Context con, String str) {
		showToast(con, str, false);
	}

	/**
	 * When longDuration is true the toast uses LENGTH_LONG, otherwise LENGTH_SHORT.
	 */
	public static void showToast(Context con, String str, boolean longDuration) {
		if (con != null) {
			if (longDuration) {
				Toast.makeText(con, str, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(con, str, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void showLoadingDialog(Context con, String msg) {
		if (con != null) {
			// A dialog that is still showing is closed before the field is overwritten, otherwise
			// it would stay on screen with nothing left to dismiss it. A dialog that was already
			// hidden is simply replaced.
			if (sLoadingdialog != null && sLoadingdialog.isShowing()) {
				dissmissLoadingDialog();
				sLoadingdialog = null;
			}
			sLoadingdialog = new LoadingDialog(con);
			// A null or empty msg leaves the message unset, so the dialog shows whatever
			// LoadingDialog sets up itself.
			if (!StringUtils.isEmpty(msg)) {
				sLoadingdialog.setMessage(msg);
			}
			// Touching outside the dialog cancels it, so the loading state can be left without
			// dissmissLoadingDialog being called.
			sLoadingdialog.setCanceledOnTouchOutside(true);
			sLoadingdialog.show();
		}
	}

	/**
	 * Any exception thrown by dismiss is printed and swallowed, so callers can call this whatever
	 * state the dialog is in. The field is not cleared here, so a later call dismisses the same
	 * dialog again.
	 */
	public static void dissmissLoadingDialog() {
		try {
			if (sLoadingdialog != null) {
				sLoadingdialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showRealFail(final Activity context, String msg) {
		if (context != null) {
			// A new dialog is built for a different Activity. Later calls from the same one only
			// change the message and show the dialog again.
			if (sTipDialog == null || sTipDialog.getOwnerActivity() != context) {
				sTipDialog = new TipDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int id = view.getId();
						if (id == R.id.dialog_btn_sure) {
							// The confirm button ends the session: it drops the login flag and
							// cached login data and starts the timeout state before it opens the
							// login screen.
							LoginHelper.sIsLogin = false;
							AppDataCache.getInstance(context).clearLoginData();
							LoginTimeoutHelper.get().startTimeoutState();
							showLogin(context);
						}
					}
				});
				sTipDialog.setOwnerActivity(context);
				// The field is cleared only if it still holds this dialog. If a dialog for another
				// Activity has replaced it in the meantime, the older dialog's dismissal must not
				// drop the newer one.
				sTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (sTipDialog == dialog) {
							sTipDialog = null;
						}
					}
				});
			}
			sTipDialog.setMessage(msg);
			// Only the confirm button is shown, so the session-ending action is the only choice
			// the dialog gives.
			sTipDialog.setBtnCancelVisible(View.GONE);
			sTipDialog.show();
		}
	}

	public static void showSelectItemDialog(Context con, String title, List<String> list,
											boolean cancelOutSide, ISelectItemListener listener) {
		if (con != null) {
			SelectItemDialog selectItemDialog = new SelectItemDialog(con, listener);
			selectItemDialog.setListItem(list);
			if (!StringUtils.isEmpty(title)) {
				selectItemDialog.setTitle(title);
			}
			selectItemDialog.setCanceledOnTouchOutside(cancelOutSide);
			selectItemDialog.show();
		}
	}

	/**
	 * The same as showSelectItemDialog except that the list is passed through setListAll instead
	 * of setListItem.
	 */
	public static void showSelectItemAllDialog(Context con, String title, List<String> list,
											   boolean cancelOutSide, ISelectItemListener listener) {

		if (con != null) {
			SelectItemDialog selectItemDialog = new SelectItemDialog(con, listener);
			selectItemDialog.setListAll(list);
			if (!StringUtils.isEmpty(title)) {
				selectItemDialog.setTitle(title);
			}
			selectItemDialog.setCanceledOnTouchOutside(cancelOutSide);
			selectItemDialog.show();
		}
	}

	public static void showSelectGridItemDialog(Context con, List<String> list,
												boolean cancelOutSide, ISelectItemListener listener) {
		if (con != null) {
			SelectCarNumberDialog selectItemDialog = new SelectCarNumberDialog(con, listener);
			selectItemDialog.setListItem(list);
			selectItemDialog.setCanceledOnTouchOutside(cancelOutSide);
			selectItemDialog.show();
		}
	}

	public static void showCarInfoDialog(Context con, boolean cancelOutSide, int Res, String url) {
		if (con != null) {
			ShowCarInfoDialog showCarInfoDialog = new ShowCarInfoDialog(con);
			showCarInfoDialog.setCanceledOnTouchOutside(cancelOutSide);
			// -1 means no image resource. When a url is also given, it is applied after the
			// resource.
			if (Res != -1) {
				showCarInfoDialog.setImage(Res);
			}
			if (!TextUtils.isEmpty(url)) {
				showCarInfoDialog.setImage(url);
			}
			showCarInfoDialog.show();
		}
	}

	public static void showTrenchSuccessDialog(Context con, boolean cancelOutSide,
											   View.OnClickListener onClickListener) {
		if (con != null) {
			TrenchSuccessDialog showSuccessDialog = new TrenchSuccessDialog(con, onClickListener);
			showSuccessDialog.setCanceledOnTouchOutside(cancelOutSide);
			showSuccessDialog.show();
		}
	}

	public static void showThreeBtnDialog(Context con, String title, String msg, String btnOne,
										  String btnTwo, String btnThree,
										  final View.OnClickListener listener) {
		if (con != null) {
			// Every click is forwarded with its View, so the caller must check the view id to tell
			// the three buttons apart.
			ThreeButtonDialog mThreeButtonDialog = new ThreeButtonDialog(con, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClick(view);
					}
				}
			});
			if (!StringUtils.isEmpty(title)) {
				mThreeButtonDialog.setTitle(title);
			}
			mThreeButtonDialog.setMessage(msg);
			mThreeButtonDialog.setBtnOne(btnOne);
			mThreeButtonDialog.setBtnTwo(btnTwo);
			mThreeButtonDialog.setBtnThree(btnThree);
			// Back cannot close this dialog; only its buttons can.
			mThreeButtonDialog.setCancelable(false);
			mThreeButtonDialog.show();
		}
	}

	/**
	 * There is no null check on con here. The button row is hidden and no listener is set, so the
	 * returned dialog is how the caller closes it.
	 */
	public static TipDialog showCustomTipDialog(Context con, View layout) {
		TipDialog mTipdDialog = new TipDialog(con, null);
		mTipdDialog.setBottomVisible(View.GONE);
		mTipdDialog.setCustomContentView(layout);
		mTipdDialog.show();
		return mTipdDialog;
	}

	public static void showOnlyBtnCustomTipDialog(Context con, String btn, View layout,
												  final View.OnClickListener listener) {
		if (con != null) {
			TipDialog mTipdDialog = new TipDialog(con, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClick(view);
					}
				}
			});
			// Only the confirm button is shown, labelled with btn, above the caller's custom
			// layout.
			mTipdDialog.setBtnCancelVisible(View.GONE);
			mTipdDialog.setBtnSure(btn);
			mTipdDialog.setCustomContentView(layout);
			mTipdDialog.show();
		}
	}

	public static void showSmsCodeDialog(Context context, SmsCodeSubmitListener listener) {
        if (context != null) {
            SmsCodeDialog sms = new SmsCodeDialog(context, listener);
            // Unlike the tip dialogs, this one can be closed with Back.
            sms.setCancelable(true);
            sms.show();
        }
    }

	public static void showTipDialog(Context con, String title, String msg, String btnSure,
									 String btnCancel, final View.OnClickListener listener) {
		if (con != null) {
			TipDialog mTipdDialog = new TipDialog(con, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClick(view);
					}
				}
			});
			if (!StringUtils.isEmpty(title)) {
				mTipdDialog.setTitle(title);
			}
			// msg and the button labels are set even when empty; only the title is skipped when
			// empty.
			mTipdDialog.setMessage(msg);
			mTipdDialog.setBtnSure(btnSure);
			mTipdDialog.setBtnCancel(btnCancel);
			mTipdDialog.setCancelable(false);
			mTipdDialog.show();
		}
	}

	public static void showOnlyBtnTipDialog(Context con, String title, String msg, String btnSure,
											final View.OnClickListener listener) {
		if (con != null) {
			TipDialog mTipdDialog = new TipDialog(con, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClick(view);
					}
				}
			});
			if (!StringUtils.isEmpty(title)) {
				mTipdDialog.setTitle(title);
			}
			mTipdDialog.setMessage(msg);
			mTipdDialog.setBtnSure(btnSure);
			mTipdDialog.setBtnCancelVisible(View.GONE);
			mTipdDialog.setCancelable(false);
			mTipdDialog.show();
		}
	}

	public static void showTwoButtonDialog(String title, String msg,
										   final PositiveListener positiveListener,
										   final NegativeListener negativeListener, Activity con) {
		if (con != null) {
			// Clicks are routed by view id: dialog_btn_sure calls onPositive and dialog_btn_cancel
			// calls onNegative. Any other id, or a null listener, does nothing.
			TipDialog mTipdDialog = new TipDialog(con, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.dialog_btn_sure:
							if (positiveListener != null) {
								positiveListener.onPositive();
							}
							break;
						case R.id.dialog_btn_cancel:
							if (negativeListener != null) {
								negativeListener.onNegative();
							}
							break;
					}
				}
			});
			// The title is set without the empty check used by the other builders, and both button
			// labels are fixed here, not taken from the caller.
			mTipdDialog.setTitle(title);
			mTipdDialog.setMessage(msg);
			mTipdDialog.setCancelable(false);
			mTipdDialog.setBtnSure("信用卡支付");
			mTipdDialog.setBtnCancel("借记卡支付");
			// Both buttons get the same text colour.
			mTipdDialog.setBtnCalcelColor(con.getResources().getColor(R.color.common_text_black));
			mTipdDialog.setBtnSureColor(con.getResources().getColor(R.color.common_text_black));
			mTipdDialog.show();
		}
	}

	public static void showNoticeDialog(String title, String msg, Context con) {
		if (con != null) {
			// No click listener is passed; the cancel button is hidden and Back is disabled.
			TipDialog mTipdDialog = new TipDialog(con, null);
			mTipdDialog.setTitle(title);
			mTipdDialog.setMessage(msg);
			mTipdDialog.setBtnCancelVisible(View.GONE);
			mTipdDialog.setCancelable(false);
			mTipdDialog.show();
		}
	}

	public static void showLogoutTips(final Activity activity, String msg) {
		if (activity != null) {
			TipDialog mTipdDialog = new TipDialog(activity, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.dialog_btn_sure:
							LoginHelper.sIsLogin = false;
							AppDataCache.getInstance(activity).clearLoginData();
							// NEW_TASK together with CLEAR_TASK empties the current task, so after
							// switching account the user cannot go back to screens that belonged
							// to the old session.
							Intent intent = new Intent(activity, CheckLoginChangeAccountActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							activity.startActivity(intent);
							break;
						default:
							break;
					}
				}
			});
			mTipdDialog.setMessage(msg);
			mTipdDialog.setBtnCancelVisible(View.GONE);
			mTipdDialog.setCancelable(false);
			mTipdDialog.show();
		}
	}

	public static void showLogin(Context con) {
		if (con != null) {
			Intent intent = new Intent(con, CheckLoginGestureActivity.class);
			// Always passes isLoadMain=false to the gesture login screen.
			intent.putExtra("isLoadMain", false);
			con.startActivity(intent);
		}
	}

	/**
	 * 公告：打开公告页（NoticeDialogActivity）显示标题和内容。公告页只有一个按钮，由它自己处理，
	 * 所以 btnSure、listener 不用（调用处都传 null）。
	 */
	public static void showNoticeDialog(String title, String msg, String btnSure,
										View.OnClickListener listener, Context con) {
		if (con != null) {
			Intent intent = new Intent(con, NoticeDialogActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("content", msg);
			con.startActivity(intent);
		}
	}

	/**
	 * 提示设置密保问题：确定打开设置密保页面，取消则不再提示（IS_SET_PWDSAFETY 记为已提示）。
	 */
	public static void showPwdSafetyDialog(final Activity activity) {
		if (activity != null) {
			TipDialog mTipdDialog = new TipDialog(activity, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The preference is written before the button is checked, so the confirm
					// button also marks the prompt as shown, not only the cancel button.
					PreferenceHelper.instance(activity).putBoolean(PreferenceConfig.IS_SET_PWDSAFETY, true);
					if (view.getId() == R.id.dialog_btn_sure) {
						activity.startActivity(new Intent(activity, CheckPwdSetProtectionActivity.class));
					}
				}
			});
			mTipdDialog.setTitle("设置密保问题");
			mTipdDialog.setMessage("您还没有设置密保问题，设置后可通过回答密保问题找回登录密码。");
			mTipdDialog.setBtnSure("立即设置");
			mTipdDialog.setBtnCancel("以后再说");
			mTipdDialog.setCancelable(false);
			mTipdDialog.show();
		}
	}

	/**
	 * 分享：底部弹出微信好友、朋友圈两个选项，点击的 View（tv_friend 或 tv_friend_circle）交给 listener。
	 */
	public static void showShareDialog(Context con, View.OnClickListener listener) {
		if (con != null) {
			// The listener is passed to ShareDialog as it is, with no null check here.
			ShareDialog shareDialog = new ShareDialog(con, listener);
			shareDialog.show();
		}
	}

	/**
	 * 加载中提示框，同 showLoadingDialog；由 dissmiss 关闭
	 */
	public static void showDialog(Context con, String msg) {
		showLoadingDialog(con, msg);
	}

	/**
	 * Closes the shared loading dialog, whichever of showDialog or showLoadingDialog opened it.
	 */
	public static void dissmiss() {
		dissmissLoadingDialog();
	}
}

/*
 * Shows a QR code for an app download link tied to the user's agent number, and lets it be shared
 * through WechatHelper. initView starts GetAgentTask with this activity as its listener. onSuccess
 * builds the link from qrPath plus the returned agent number, or defaultAgentNo when that is
 * blank, then renders the QR bitmap and saves it to qrImageFile. A null result or onFailure shows
 * the bundled qrcode drawable instead. sendToWechat needs qrImageFile, so sharing before the file
 * exists restarts the agent request and asks the user to try again.
 */
package com.inter.trade.ui.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.inter.trade.R;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.qrsacncode.QRCodeUtils;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.GetAgentTask;
import com.inter.trade.ui.base.BaseUiActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * app下载
 */
public class DownloadActivity extends BaseUiActivity implements AsyncLoadWork.AsyncLoadWorkListener {

	private static final String qrPath = "http://www.paydownload.example/mobilepay/download/agent.php?agentcode=";//代理商二维码路径
	private static String defaultAgentNo = "020001";//默认代理商编号
	private ImageView qrImageView;
	/**
	 * Starts with the default agent's link and is replaced in setAgentQRImage; sharing sends this
	 * value as the page link.
	 */
	private String qrUrl = qrPath + defaultAgentNo;//二维码图片路径
	/**
	 * Stays null until a QR bitmap has been saved; sendToWechat uses this null check to decide
	 * whether sharing can go ahead.
	 */
	private File qrImageFile = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_download);
		initView();
		setStatusBarTint(this);
	}

	private void initView() {
		qrImageView = (ImageView) findViewById(R.id.dimencode);
		setTitle("APP下载");
		// The request is asynchronous; the image is filled in later by onSuccess or onFailure.
		getAgentCode();	//获取代理商编号以生成二维码
		setBackVisible();
		setShareVisible(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WechatHelper wechatUtils = WechatHelper.get(DownloadActivity.this);
				// When the client is not installed, a one-item dialog offering to open its store
				// page replaces the share dialog.
				if (wechatUtils.checkWXAppISInstalled()) {
					PromptHelper.showShareDialog(DownloadActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {							
							case R.id.tv_friend:	//发送给朋友
								sendToWechat(true);
								break;
							case R.id.tv_friend_circle://分享到朋友圈
								sendToWechat(false);
								break;
							}
						}
					});
				} else {
					List<String> items = new ArrayList<String>();
					items.add("立即前往下载");
					PromptHelper.showSelectItemDialog(DownloadActivity.this,
							getString(R.string.common_text_not_install), items,
							true, new ISelectItemListener() {

								@Override
								public void onSelectItem(String value, int postion) {
									// 下载微信
									Uri uri = Uri
											.parse("market://details?id=com.tencent.mm");
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);

								}
							});
				}
			}
		});
		
	}
	
	/**
	 * 获取代理商编号
	 */
	private void getAgentCode(){
		// Called from initView and again from sendToWechat, so several requests can be in flight,
		// and each success redraws the image.
		GetAgentTask getAgentTask = new GetAgentTask(this,this);
		getAgentTask.execute("");
	}

	/**
	 * 根据代理商编号设置二维码图片
	 * @param agentno 代理商编号
	 */
	private void setAgentQRImage(String agentno){
		try {
			// qrUrl is updated before encoding so the shared link matches the image; agent 020001
			// yields qrPath followed by 020001.
			qrUrl = qrPath+agentno;
			Bitmap bitmap = QRCodeUtils.createCommonQRCode(qrUrl);
			qrImageView.setImageBitmap(bitmap);
			qrImageFile = QRCodeUtils.saveBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		if(protocolDataList ==null){
			// A null result gets the bundled image but no saved file, so sharing stays unavailable
			// until a later request succeeds.
			qrImageView.setImageResource(R.drawable.qrcode);
		}else {
			GetAgentTask.AgentInfo agentInfo = (GetAgentTask.AgentInfo)protocolDataList;
			String agentNo = agentInfo.getAgentNo();
			if (agentNo ==null || agentNo.equals("")) {
				agentNo = defaultAgentNo;	//无代理商时使用默认值
			}
			setAgentQRImage(agentNo);
		}
	}

	@Override
	public void onFailure(String failureReason) {
		// qrImageFile is left unchanged here, so a later share tap with no saved file retries the
		// request.
		qrImageView.setImageResource(R.drawable.qrcode);
	}

	/**
	 * 前往下载微信
	 */
	private void showDownLoadWechat() { // 假如没有安装微信的点击事件
		Uri uri = Uri.parse("market://details?id=com.tencent.mm");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);

	}
	
	/**
	 * 分享到微信
	 * @param is2friends boolean true 发送给好友  false 分享到朋友圈
	 */
	private void sendToWechat(boolean is2friends){
		if(qrImageFile != null){
			// The page link is the current qrUrl, and the saved QR image file is sent along with
			// it.
			WechatHelper wechatUtils = WechatHelper.get(this);
			wechatUtils.sendwebpage("掌中金——移动金融领航者", "点击下载掌中金，安全便捷的金融服务与购物平台，话费充值全国最便宜。",
					qrUrl, qrImageFile, is2friends);
		}else{
			getAgentCode();
			PromptHelper.showToast(this, "正在生成二维码,请稍后再试");
		}

	}
}

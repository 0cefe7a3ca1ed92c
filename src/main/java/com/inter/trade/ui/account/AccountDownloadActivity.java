/*
 * Shows a QR code for an agent-specific download page and lets the user share that page to WeChat
 * or QQ. Startup sets up the views and starts a GetAgentTask with this activity as its listener.
 * onSuccess picks the returned agent number, or DEFAULT_AGENT_NO when it is missing or empty, and
 * setAgentQRImage builds the URL, draws the bitmap and saves it to a file. mQrUrl and mFileCode
 * are shared with the share paths: WeChat sharing needs the saved file, while QQ sharing uses only
 * the URL.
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
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.qrsacncode.QRCodeUtils;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.GetAgentTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 下载
 *
 */
public class AccountDownloadActivity extends BaseUiActivity implements AsyncLoadWork.AsyncLoadWorkListener{

	private ImageView mIvQrCode;
	private static final String DEFAULT_AGENT_NO = "020001";	//默认代理商编号
	private static final String QR_PATH = "http://download.example/mobilepay/download/agent.php?agentcode=";
	/**
	 * Starts as the default agent's URL, so the QQ share has a link even before the agent lookup
	 * returns or if it fails.
	 */
	private String  mQrUrl = QR_PATH+DEFAULT_AGENT_NO;
	/**
	 * Stays null until a QR bitmap has been saved; sendToWechat checks it to decide whether it can
	 * share yet.
	 */
	private File mFileCode = null;
	
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_download);
        setStatusBarTint(this);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
    	mIvQrCode = (ImageView)findViewById(R.id.dimencode);
    	// A long press on the code opens the same share chooser as the title bar's share button.
    	mIvQrCode.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				share();
				return false;
			}
		});
    	setTitle("APP下载");
    	// Runs asynchronously; the QR image is set later in onSuccess, or a placeholder in
    	// onFailure.
    	getAgentCode();
    	setBackVisible();
        setShareVisible(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        final WechatHelper wechatUtils = WechatHelper.get(AccountDownloadActivity.this);
        // The chooser depends on WeChat being installed; without it, the only option opens the app
        // market page for WeChat, and QQ is not offered either.
        boolean isInstalled = wechatUtils.checkWXAppISInstalled();
        if (isInstalled) {
            List<String> items = new ArrayList<String>();
            items.add("微信好友");
            items.add("微信朋友圈");
            items.add("QQ");
            PromptHelper.showSelectItemDialog(AccountDownloadActivity.this, "分享到", items, true, new ISelectItemListener() {
                @Override
                public void onSelectItem(String value, int position) {
                    // Positions follow the item order above: 0 sends to a friend (flag true), 1 to
                    // moments (flag false), 2 to QQ.
                    if (position == 0) {
                        sendToWechat(true);
                    } else if (position == 1) {
                        sendToWechat(false);
                    } else if (position == 2) {
                        sendToQq();
                    }
                }
            });
        } else {
            List<String> items = new ArrayList<String>();
            items.add("立即前往下载");
            PromptHelper.showSelectItemDialog(AccountDownloadActivity.this, getString(R.string.common_text_not_install),
                    items, true, new ISelectItemListener() {
                        @Override
                        public void onSelectItem(String value, int position) {
                            Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
        }

    }
    
    /**
     * 获取代理商编号
     */
    private void getAgentCode() {
		new GetAgentTask(this, this).execute(new String[]{""});
	}
    
    /**
     * 设置二维码
     * @param agentno
     */
    private void setAgentQRImage(String agentno) {
    	try {
    		// mQrUrl is updated before encoding, so if WriterException is thrown the share link
    		// already names the new agent while the image and saved file stay as they were.
    		mQrUrl = QR_PATH +  agentno;
    		// Width, height and the last size are given in dp and converted to pixels for the
    		// current screen, e.g. 200 dp for each side.
    		Bitmap bitmap = QRCodeUtils.createAddLogoQRCode(this, mQrUrl, ScreenUtil.dip2px(this, 200), ScreenUtil.dip2px(this, 200), ScreenUtil.dip2px(this, 15));
			mIvQrCode.setImageBitmap(bitmap);
			mFileCode = QRCodeUtils.saveBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// A null result leaves mQrUrl at the default URL and mFileCode null, so WeChat sharing
		// will retry the lookup.
		if(protocolDataList == null){
			mIvQrCode.setImageResource(R.drawable.common_ic_qrcode);
		}else{
			GetAgentTask.AgentInfo info = (GetAgentTask.AgentInfo) protocolDataList;
	    	String agentNo = info.getAgentNo();
	    	if(agentNo == null || agentNo.equals("")){
	    		agentNo = DEFAULT_AGENT_NO;	//没有获取到,使用默认编号
	    	}
	    	setAgentQRImage(agentNo);
		}
	}

	@Override
	public void onFailure(String error) {
		// A failed lookup is handled like an empty result: placeholder image, no saved file.
		mIvQrCode.setImageResource(R.drawable.common_ic_qrcode);
	}

    /*
     * true 微信好友 false 微信朋友圈
     */
    private void sendToWechat(boolean flag){
    	// The shared web page links to mQrUrl and carries the saved QR file. Without the file, the
    	// lookup is started again and the user is asked to retry; a successful response then
    	// creates the file.
    	if (mFileCode != null){
    		String title = "通付宝——移动金融领航者",text = "点击下载通付宝，安全便捷的金融服务与购物平台，话费充值全国最便宜。";
    		WechatHelper wechatUtils = WechatHelper.get(AccountDownloadActivity.this);
            wechatUtils.sendwebpage(title, text, mQrUrl,mFileCode,flag);
       	}else{
       		getAgentCode();
       		PromptHelper.showToast(this,"正在生成二维码,请稍后再试");
       	}
    }
    
    /**
     *  分享到QQ好友
     * 
     */
    private void sendToQq() {
        // The QQ share runs on a new thread and reads mQrUrl when it runs, so it uses whichever
        // URL is current at that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	QQHelper.getInstance(AccountDownloadActivity.this).share(
            			mQrUrl, 
						"通付宝——移动金融领航者", "", 
						"点击下载通付宝，安全便捷的金融服务与购物平台，话费充值全国最便宜。", null);
            }
        }).start();
    }
}

/*
 * Shows the current agent's promotion QR code and shares it. GetAgentTask runs asynchronously on
 * create, and its result arrives in onSuccess or onFailure. onSuccess picks the agent number,
 * falling back to DEFAULT_AGENT_NO when it is empty. setAgentQRImage then builds mQrUrl from
 * QR_PATH, draws the code, saves it to mFileCode and overlays the logo. Both WeChat shares need
 * mFileCode and send mQrUrl. The QQ share needs only mQrUrl, which holds the default agent's URL
 * until a result replaces it.
 */
package com.inter.trade.ui.agent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.qrsacncode.QRCodeUtils;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.GetAgentTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AgentDownloadActivity extends BaseUiActivity implements
        AsyncLoadWork.AsyncLoadWorkListener
{

    /** 二维码图片 */
    private ImageView mIvCode;
    
    /** 微信 */
    private ImageView mIvWeixin;

    /** 微信朋友圈 */
    private ImageView mIvWeixinCircle;

    /** qq分享 */
    private ImageView mIvQq;

    /**
     * Label set in onSuccess to "专属二维码" followed by the agent number.
     */
    private TextView mTvCode;
    
    /** 用户名 */
    private TextView mTvName;

    /**
     * Shows the cached logo beside the user name.
     */
    private RoundImageView mRivUser;
    
    /**
     * Shows the logo on top of the QR code. It stays hidden until a code has been generated.
     */
    private RoundImageView mRivHead;
    

    /** 默认使用020001 */
    private static final String DEFAULT_AGENT_NO = "020001";

    /**
     * Base of the QR content; the agent number is appended to it.
     */
    private static final String QR_PATH = "http://www.agent-share.example/mobilepay/download/agent.php?agentcode=";

    /** 代理商id */
    private String mAgentNo = DEFAULT_AGENT_NO;

    /** 微信分享的二维码文件 */
    private File mFileCode = null;

    /** qr路径 */
    private String mQrUrl = QR_PATH + DEFAULT_AGENT_NO;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_download);
        setStatusBarTint(this);
        initView();
        initData();
    }


    /** initialization view. */
    private void initView()
    {
        mIvCode = (ImageView) findViewById(R.id.dimencode);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mTvName = (TextView) findViewById(R.id.tv_name);
        
        mRivUser = (RoundImageView) findViewById(R.id.riv_user);
        mRivHead = (RoundImageView) findViewById(R.id.riv_head);
        
        mIvWeixin = (ImageView) findViewById(R.id.iv_weixin);
        mIvWeixinCircle = (ImageView) findViewById(R.id.iv_weixin_circle);
        mIvQq = (ImageView) findViewById(R.id.iv_qq);
        mIvWeixin.setOnClickListener(this);
        mIvWeixinCircle.setOnClickListener(this);
        mIvQq.setOnClickListener(this);
        setTitle("推广二维码");
    }

    /** initialization data. */
    private void initData()
    {
        // Asynchronous; the rest of initData runs before any result arrives.
        getAgentCode();
        setBackVisible();
        // Hidden here so no logo overlay shows without a QR code underneath; setAgentQRImage makes
        // it visible again.
        mRivHead.setVisibility(View.GONE);
        AppDataCache agent = AppDataCache.getInstance(this);
        mTvName.setText(agent.getRealname());
        ImageLoader.getInstance().displayImage(agent.getLogo(), mRivUser,
                DisplayImageOptionsFactory
                        .getInstance(R.drawable.common_ic_user));
    }

    /** 获取代理商id */
    private void getAgentCode()
    {
        new GetAgentTask(this, this).execute("");
    }

    /**
     * 设置代理的二维码 <br>
     * @param agent
     */
    private void setAgentQRImage(String agent)
    {
        try
        {
            // Example: agent "020001" gives QR_PATH + "020001". mQrUrl is set before encoding, so
            // if encoding throws, the URL already names the new agent while the image and
            // mFileCode keep their old values.
            mQrUrl = QR_PATH + agent;
            // Draws a square code of 250dp converted to pixels for this screen.
            Bitmap bitmap = QRCodeUtils.createCommonQRCode(mQrUrl,
                    ScreenUtil.dip2px(this, 250), ScreenUtil.dip2px(this, 250));
            mIvCode.setImageBitmap(bitmap);
            // Keeps the saved file so the WeChat share can attach the code image.
            mFileCode = QRCodeUtils.saveBitmap(bitmap);
            
            mRivHead.setVisibility(View.VISIBLE);
            AppDataCache agentCache = AppDataCache.getInstance(this);
            ImageLoader.getInstance().displayImage(agentCache.getLogo(), mRivHead,
                    DisplayImageOptionsFactory
                            .getInstance(R.drawable.common_ic_user));
            
            
        }
        catch (WriterException e)
        {
            // On failure the head overlay stays hidden and no file is saved.
            e.printStackTrace();
        }
    }
    
    @Override
    public void onSuccess(Object object, Bundle bundle)
    {
        // A null result leaves mAgentNo and mQrUrl at their defaults and only shows the
        // placeholder image.
        if (object == null)
        {
            mIvCode.setImageResource(R.drawable.common_ic_qrcode);
        }
        else
        {
            GetAgentTask.AgentInfo agentInfo = (GetAgentTask.AgentInfo) object;
            String agent = agentInfo.getAgentNo();
            // A null or empty agent number falls back to DEFAULT_AGENT_NO, so a QR code is still
            // generated.
            if(agent == null || agent.equals("")){
                agent = DEFAULT_AGENT_NO;
            }
            mAgentNo = agent;
            // The label text passes through StringUtils.ToDBC before it is displayed.
            String code = StringUtils.ToDBC("专属二维码 " + mAgentNo);
            mTvCode.setText(code);
            setAgentQRImage(mAgentNo);
        }

    }

    @Override
    public void onFailure(String errorMsg)
    {
        mIvCode.setImageResource(R.drawable.common_ic_qrcode);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_weixin:// 微信好友
                share(0);
                break;
            case R.id.iv_weixin_circle:// 朋友圈
                share(1);
                break;
            case R.id.iv_qq:// qq
                sendToQq();
                break;
            default:
                break;
        }

    }

    /**
     * 微信分享 <br>
     * @param shareType 0:好友,1:朋友圈
     */
    private void share(int shareType)
    {
        // The event is counted on every tap, before the install check, so it counts even when the
        // share cannot go ahead.
        CountHelper.getInstance().countEvent(this, "tgewm_share");
        WechatHelper wechatUtils = WechatHelper.get(this);
        boolean installed = wechatUtils.checkWXAppISInstalled();
        if (installed)
        {
            // 0 sends to a friend and 1 to the circle; any other value does nothing.
            if (shareType == 0)
            {
                sendToWechat(true);
            }
            else if (shareType == 1)
            {
                sendToWechat(false);
            }
        }
        else
        {
            // The dialog has a single item, so any selection opens the market page for the app
            // through an ACTION_VIEW intent.
            List<String> items = new ArrayList<String>();
            items.add("立即前往下载");
            PromptHelper.showSelectItemDialog(this,
                    getString(R.string.common_text_not_install), items, true,
                    new ISelectItemListener()
                    {
                        @Override
                        public void onSelectItem(String name, int index)
                        {
                            Uri uri = Uri
                                    .parse("market://details?id=com.tencent.mm");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
        }
    }

    /**
     * 微信分享 <br>
     * @param isFriends
     */
    private void sendToWechat(boolean isFriends)
    {
        // Until a QR file exists, the agent lookup runs again and the user is asked to retry
        // instead of sharing without an image.
        if (mFileCode != null)
        {
            WechatHelper.get(this).sendwebpage(
                    "云钱包——移动金融领航者",
                    "点击下载云钱包，安全便捷的金融服务与购物平台，话费充值全国最便宜。",
                    mQrUrl, mFileCode, isFriends);
        }
        else
        {
            getAgentCode();
            PromptHelper.showToast(this, "正在生成二维码,请稍后再试");
        }
    }

    /**
     * 发送qq <br>
     */
    private void sendToQq()
    {
        // Runs on a new thread and reads mQrUrl when it runs. If the agent task has not returned
        // yet, this shares the default agent's URL.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                QQHelper.getInstance(AgentDownloadActivity.this).share(mQrUrl,
                        "云钱包——移动金融领航者", "",
                        "点击下载云钱包，安全便捷的金融服务与购物平台，话费充值全国最便宜。", null);
            }
        }).start();

    }

}

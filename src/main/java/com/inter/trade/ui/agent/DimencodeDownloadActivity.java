/*
 * Shows a QR code that encodes a download address ending in the user's agent number, and lets the
 * user share that address. initView starts GetAgentTask. onSuccess then builds the code for the
 * returned number, using the default number when it is empty. The code is drawn and saved to
 * qrImageFile, while a failed or empty lookup shows a bundled image instead. The share button
 * offers two targets when WechatHelper reports the app installed, and otherwise a market page.
 * sendToWechat needs qrImageFile from a successful build and restarts the lookup when it is
 * missing.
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

public class DimencodeDownloadActivity extends BaseUiActivity implements AsyncLoadWork.AsyncLoadWorkListener {
    private final static String qrPath = "http://download.example/mobilepay/download/agent.php?agentcode=";
    private final static String defaultAgentNo = "020001";

    private ImageView qrImageView;
    private TextView tv_dimencode;
    /**
     * Starts at the default number, so qrUrl below is valid even before the lookup returns.
     */
    private String mAgentNo = defaultAgentNo;// 机构号
    private File qrImageFile = null;
    /**
     * This works because mAgentNo is declared above and initialized first; setAgentQRImage later
     * rewrites qrUrl for the real number.
     */
    private String qrUrl = qrPath + mAgentNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_download);
        initView();
        setStatusBarTint(this);
    }

    private void initView() {
        qrImageView = (ImageView) findViewById(R.id.dimencode);
        tv_dimencode = (TextView) findViewById(R.id.tv_dimencode);
        setTitle("推广二维码");
        // The lookup runs asynchronously, so the title and back button are set while it is
        // pending.
        getAgentCode();
        setBackVisible();
        setShareVisible(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WechatHelper wechatUtils = WechatHelper.get(DimencodeDownloadActivity.this);
                // The friend target passes true and the circle target passes false to
                // sendToWechat.
                if (wechatUtils.checkWXAppISInstalled()) {
                    PromptHelper.showShareDialog(DimencodeDownloadActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            switch (view.getId()) {
                                case R.id.tv_friend:
                                    sendToWechat(true);
                                    break;
                                case R.id.tv_friend_circle:
                                    sendToWechat(false);
                                    break;
                            }

                        }
                    });
                } else {
                    // The list has one entry, and the listener ignores value and index, so any
                    // choice opens the market page.
                    List<String> items = new ArrayList<>();
                    items.add("立即前往下载");

                    PromptHelper.showSelectItemDialog(DimencodeDownloadActivity.this, getString(R.string.common_text_not_install), items, true, new ISelectItemListener() {
                        @Override
                        public void onSelectItem(String value, int index) {
                            Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);

                        }
                    });

                }

            }
        });
    }

    private void getAgentCode() {
        new GetAgentTask(this, this).execute("");
    }

    /**
     * If encoding throws WriterException, the image is left as it was and qrImageFile keeps its
     * earlier value, which stays null if no build has succeeded.
     */
    private void setAgentQRImage(String agentno) {
        try {
            qrUrl = qrPath + agentno;
            Bitmap qr = QRCodeUtils.createCommonQRCode(qrUrl);
            qrImageView.setImageBitmap(qr);
            // This saved file is the thumbnail that sendToWechat attaches to the shared page.
            qrImageFile = QRCodeUtils.saveBitmap(qr);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Object protocolDataList, Bundle bundle) {
        // A null result leaves qrImageFile null, so a later share restarts the lookup instead of
        // sending.
        if (protocolDataList == null) {
            qrImageView.setImageResource(R.drawable.qrcode);
        } else {
            GetAgentTask.AgentInfo agentinfo = (GetAgentTask.AgentInfo) protocolDataList;
            String agentNo = agentinfo.getAgentNo();
            // A null or "" number becomes "020001"; any other value is used as returned.
            agentNo = agentNo == null || agentNo.equals("") ? defaultAgentNo : agentNo;
            mAgentNo = agentNo;
            tv_dimencode.setText("本二维码专属" + mAgentNo + "，用户扫描下载体验一次交易即可绑定。");
            setAgentQRImage(mAgentNo);
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        qrImageView.setImageResource(R.drawable.qrcode);
    }

    private void sendToWechat(boolean isFriend) {
        // A null file means no code has been built yet, so the lookup is restarted and the user is
        // asked to try again.
        if (qrImageFile != null) {
            WechatHelper.get(DimencodeDownloadActivity.this).sendwebpage(
                    "易支付——移动金融领航者",
                    "点击下载易支付，安全便捷的金融服务与购物平台，话费充值全国最便宜。",
                    qrUrl, qrImageFile, isFriend);
        } else {
            getAgentCode();
            PromptHelper.showToast(this, "正在生成二维码,请稍后再试");
        }
    }

}

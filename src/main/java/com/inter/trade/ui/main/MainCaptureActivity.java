package com.inter.trade.ui.main;

/**
 * 扫一扫（新版首页 MainTfbPageFragment 打开的页面）：与 CaptureActivity 相同。
 */
public class MainCaptureActivity extends CaptureActivity {
}

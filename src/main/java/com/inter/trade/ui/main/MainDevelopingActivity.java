package com.inter.trade.ui.main;

/**
 * 功能开发中（新版首页 MainTfbPageFragment 打开的页面）：与 DevelopingActivity 相同。
 */
public class MainDevelopingActivity extends DevelopingActivity {
}

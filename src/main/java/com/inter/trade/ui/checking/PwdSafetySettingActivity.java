package com.inter.trade.ui.checking;

import com.inter.trade.ui.check.CheckPwdSetProtectionActivity;

/**
 * 密保问题设置（设置页的入口）：与密码管理中的“设置密保问题”是同一个页面。
 */
public class PwdSafetySettingActivity extends CheckPwdSetProtectionActivity {
}

package com.inter.trade.ui.base;

import com.inter.trade.ui.hotelbook.HbManageActivity;

/**
 * 酒店预订模块管理界面的旧名。The module host is HbManageActivity: the title bar, the back
 * button, the check-in and check-out dates and the chosen city are all its members.
 */
public class UIManagerActivity extends HbManageActivity {
}

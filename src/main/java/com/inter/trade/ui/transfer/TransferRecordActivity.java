package com.inter.trade.ui.transfer;

/**
 * 转账历史记录 (TransferMainActivity 的“历史记录”)：与 TranserRecordActivity 是同一个界面，
 * 按 extra "TYPE_STRING"（SUPER_TRANSER 当日到账 / USUAL_TRANSER 次日到账）列出记录。
 */
public class TransferRecordActivity extends TranserRecordActivity {
}

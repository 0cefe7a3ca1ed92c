package com.inter.trade.data.enitity;

public class DLCellData {

	public DLCellData() {
	}

	// 下载状态 0:下载未开始 1:正在下载 2:暂停 3:完成 4:错误
	public int state;

	/**
	 * Both default to 0; guard total of 0 before dividing, e.g. 512 of 2048 is 25%.
	 */
	public long current;

	public long total;

}

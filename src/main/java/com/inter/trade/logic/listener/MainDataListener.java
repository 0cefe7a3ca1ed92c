package com.inter.trade.logic.listener;

import com.inter.trade.data.enitity.ExtendData;

import java.util.ArrayList;

/**
 * 主页面小角标数据通知
 * 
 *
 */
public interface MainDataListener {
    /**
     * 公告，消息有变动的时候
     * @param datas 扩展数据
     */
	public void notify(ArrayList<ExtendData> datas);
		
}

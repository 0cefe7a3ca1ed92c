package com.inter.trade.logic.business;

import com.inter.trade.data.enitity.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * 响应结果：按报文顺序保存 msgheader 与 msgbody 两个节点。
 */
public class ProtocolRspHelper {

	/** 响应报文的节点（键为 "msgheader" 或 "msgbody"） */
	public List<ProtocolData> mActions = new ArrayList<ProtocolData>();
}

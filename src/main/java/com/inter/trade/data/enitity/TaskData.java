/*
 * A queued network request, in which the parser, function and API names, and request data travel
 * together in one object.
 */
package com.inter.trade.data.enitity;

import com.inter.trade.logic.parser.NetParser;

/**
 * 任务队列实体
 */
public class TaskData extends BaseData {

	private static final long serialVersionUID = -328722392171433823L;

	/**解析类**/
	public NetParser mNetParser;
	/**方法名**/
	public String funcName;
	/**接口名**/
	public String apiName;
	/**上传数据等信息**/
	public CommonData mCommonData;
}

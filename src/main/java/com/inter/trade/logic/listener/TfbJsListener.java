package com.inter.trade.logic.listener;

/**
 * 客户端与h5交互接口回调
 *
 */
public interface TfbJsListener {
	/** 回退事件*/
	public void backButton(String title, String url);
	
	/** 右边按钮事件*/
	public void goButton(String title, String url);
	
	/** 改变title事件*/
	public void updateTitle(String title, String url);
	
	/** 去某个activity*/
	public void activityGo(String title, String url);
	
	/** alerttip*/
	public void alertTip(String title, String url);
	
	/** paypassword*/
	public void payPassword(String title, String url);
	
	/** dateselect*/
	public void dateSelect(String title, String url);
	
	/** share*/
	public void share(String title, String url);
	
	/** selectitem*/
	public void selectItem(String title, String url);
	
	/**关闭h5页面*/
	public void finish(String title, String url);

}

/*
 * Serializable holder for one picture: its id, type, display path and upload details, all as
 * public strings.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class PicData implements Serializable{
	
	private static final long serialVersionUID = -6735429530081839796L;
	/**商品相片ID**/
	public String picid;
	/**商品相片类型**/
	public String pictype;
	/**需要显示的相片**/
	public String picpath;
	/**是否要上传**/
	public String uploadpictype;
	/**需要上传的相片URL**/
	public String uploadurl;
	
	public String uploadmethod;
	
	public String serverPath;
}

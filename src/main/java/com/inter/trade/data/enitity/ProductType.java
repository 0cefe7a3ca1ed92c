/*
 * Serializable product category with id, label and sort order, all strings, so sorting numerically
 * means parsing protypesort first.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class ProductType implements Serializable {

	private static final long serialVersionUID = 2719657490005532370L;
	
	/**产品类别id：01储蓄卡01；02信用卡001/002号快还宝业务邮储卡/建行卡；03平安 ；04手机通**/
	public String protypeid;
	/**产品类别名称：标签、标题名称**/
	public String protypename;
	/**排列顺序**/
	public String protypesort;
}

package com.inter.trade.data.enitity;

import java.io.Serializable;

/**
 * 代付-雇主信息实体类
 * 
 */
public class EmployerData implements Serializable {
	private static final long serialVersionUID = 1388956249076440502L;
	public String id; // 雇主ID
	public String name; // 雇主姓名
	public String phone; // 雇主电话
	public String bankAccount; // 雇主卡号
	/**
	 * hasRegister, canEdit and cwcanEdit are flags held as strings, not booleans, so compare them
	 * as text.
	 */
	public String hasRegister; // 是否注册
	public String canEdit; // 是否可编辑---信息已认证，无需编辑
	public String cwcanEdit; // 是否可编辑---财务信息已认证，无需编辑
	public String wagelistid;// 工资雇主id
	public String money; // 工资
	public String bossauthorid;// 雇主授权
	/**
	 * One String holds all months.
	 */
	public String month; // 所有代付月份
}

package com.inter.trade.data.enitity;

/**
 * 记录详情的一行：名称与值，例如 "充值金额:" 与 "50.00元"。
 * Lists of these travel in Intents as Serializable extras ("record").
 */
public class RecordData extends BaseEnitity {

	private static final long serialVersionUID = 8187338231590521187L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

/*
 * Declares no fields of its own; all it carries comes from BaseEnitity.
 */
package com.inter.trade.data.enitity;

/**
 * 授权商户列表中的一项 (ApiAuthorInfo GetpaycardList 的结果类型)。
 */
public class BuyLicenseKeyData extends BaseEnitity {

	private static final long serialVersionUID = -6975237465520936170L;
}

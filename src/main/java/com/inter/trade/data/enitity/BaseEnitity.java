/*
 * Empty Serializable base. Subclasses such as BankNameData and CardPayData become Serializable
 * through it.
 */
package com.inter.trade.data.enitity;

import java.io.Serializable;

public class BaseEnitity implements Serializable {
	
	private static final long serialVersionUID = -3358254715931927046L;
}

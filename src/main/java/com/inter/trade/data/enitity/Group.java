/*
 * An ArrayList that is itself a SunType, so a whole list can go wherever one entity can.
 */
package com.inter.trade.data.enitity;

import java.util.ArrayList;

/**
 * 实体列表：Parser 解析 JSON 数组得到的一组实体。
 */
public class Group<T extends SunType> extends ArrayList<T> implements SunType {

	private static final long serialVersionUID = 5265893744376468125L;
}

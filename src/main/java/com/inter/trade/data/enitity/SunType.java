package com.inter.trade.data.enitity;

import java.io.Serializable;

/**
 *  enitity基类
 * 
 */
public interface SunType extends Serializable {

}

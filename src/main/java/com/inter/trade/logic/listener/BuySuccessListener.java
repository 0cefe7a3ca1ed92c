/*
 * Declares a callback that receives a ResultData model and a message string.
 */
package com.inter.trade.logic.listener;

import com.inter.trade.data.enitity.ResultData;

public interface BuySuccessListener {

    void requestBuySuccess(ResultData model, String showMessage);
}

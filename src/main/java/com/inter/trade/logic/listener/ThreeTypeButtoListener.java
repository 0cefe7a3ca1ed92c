/*
 * Declares three click callbacks, each receiving the item position as an int.
 */
package com.inter.trade.logic.listener;

public interface ThreeTypeButtoListener {
    void clickButtonDelete(int position);

    void clickButtonPay(int position);

    void clickButtonRefund(int position);
}

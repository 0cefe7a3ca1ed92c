/*
 * Declares two click callbacks, each receiving the item position as an int.
 */
package com.inter.trade.logic.listener;

public interface OnLeftMoveButtonsListener {
    void clickButtonOne(int position);

    void clickButtonTwo(int position);
}

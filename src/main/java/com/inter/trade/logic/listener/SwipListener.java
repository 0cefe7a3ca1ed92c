/*
 * Declares callbacks for a received CardData, a boolean check result, and progress with text.
 */
package com.inter.trade.logic.listener;

import com.inter.trade.data.enitity.CardData;

/**
 * @ClassName: SwipListener
 * @Description: 刷卡监听
 */
public interface SwipListener {
    public void recieveCard(CardData cardData);
    public void checkedCard(boolean criteria);
    public void progress(int progress, String str);
}

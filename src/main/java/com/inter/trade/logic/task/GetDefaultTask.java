/*
 * Finds one card among the user's bound cards, paging through the list until it turns up.
 * doInBackground takes the card type and default flag from execute, then calls readCardPages with
 * a matcher built on isWanted, so paging stops at the first page holding a wanted card.
 * onPostExecute parses only that last page, updating LoginHelper.sResponseData and AppDataCache,
 * and picks the first wanted card in it. The static parseCard is also used by GetBankListTask to
 * read each card.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.MyBankCardListParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;
import java.util.Set;

/**
 * 查询默认银行卡：读取用户的快捷支付卡列表 (ApiAuthorKuaibkcardInfo readKuaibkcardLists)，取出默认卡。
 * execute(cardType, isdefault): the first card whose bkcardisdefault equals isdefault ("1") and,
 * when cardType is not empty, whose bkcardcardtype equals it. The listener hears only of a card
 * found; with none (or a failed request) it is not called, and the page keeps its other pay ways.
 * The lookup runs quietly, without a loading dialog.
 */
public class GetDefaultTask extends AsyncTask<String, Void, Void> {

	/** 一次读取的卡数 */
	private static final String PAGE_SIZE = "15";

	private Activity mActivity;
	private ResponseStateListener mListener;
	private ProtocolRspHelper mRsp;
	/**
	 * Empty means any card type. It is replaced by the first execute argument when that is present
	 * and non-null.
	 */
	private String mCardType = "";
	/**
	 * Stays "1" when execute gives no second argument or a null one.
	 */
	private String mIsDefault = "1";

	public GetDefaultTask(Activity activity, ResponseStateListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	protected Void doInBackground(String... params) {
		// The filter is set here, before the matcher is built, because isWanted reads mCardType
		// and mIsDefault while paging runs on this thread.
		if (params.length > 0 && params[0] != null) {
			mCardType = params[0];
		}
		if (params.length > 1 && params[1] != null) {
			mIsDefault = params[1];
		}
		try {
			// The matcher parses each card so it can reuse isWanted, so paging and the final pick
			// in parserResponse apply the same test.
			mRsp = readCardPages(new CardMatcher() {
				@Override
				public boolean matches(ProtocolData card) {
					return isWanted(parseCard(card));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Null means the request threw; nothing is shown and the listener is not called.
		if (mRsp == null) {
			return;
		}
		try {
			// Only the last page read is searched. With a 15-card page size, a wanted card on page
			// 2 is found, because paging stopped on that page.
			DefaultBankCardData card = parserResponse(mRsp.mActions);
			if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity, false, false)
					&& card != null && mListener != null) {
				mListener.onSuccess(card, DefaultBankCardData.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Tells whether a card of readKuaibkcardLists (a msgchild element) is the one looked for. */
	public interface CardMatcher {
		boolean matches(ProtocolData card);
	}

	/**
	 * Reads the user's cards (readKuaibkcardLists) a page of PAGE_SIZE at a time, until a page
	 * holds a card that the matcher takes or is not full, and returns the last page read.
	 */
	public static ProtocolRspHelper readCardPages(CardMatcher matcher) throws Exception {
		ProtocolRspHelper rsp;
		// With PAGE_SIZE 15, msgstart runs 0, 15, 30 and so on. A second page of 15 cards with
		// none wanted triggers a third request; a second page of 9 cards ends the loop there.
		int start = 0;
		do {
			CommonData data = new CommonData();
			data.putValue("msgstart", String.valueOf(start));
			data.putValue("msgdisplay", PAGE_SIZE);
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAuthorKuaibkcardInfo",
					"readKuaibkcardLists", data);
			// A null reply ends the loop and is returned as it is, so the caller sees null.
			rsp = HttpUtil.doRequest(new MyBankCardListParser(), datas);
			// The offset advances after each request whether or not another page follows.
			start += Integer.parseInt(PAGE_SIZE);
		} while (rsp != null && needNextPage(rsp.mActions, matcher));
		return rsp;
	}

	/**
	 * Only the first msgbody is examined. The result is true only when that page is full and none
	 * of its cards match. Null data or a reply with no msgbody gives false.
	 */
	private static boolean needNextPage(List<ProtocolData> datas, CardMatcher matcher) {
		if (datas == null) {
			return false;
		}
		for (ProtocolData data : datas) {
			if (!data.mKey.equals("msgbody")) {
				continue;
			}
			List<ProtocolData> cards = data.find("/msgchild");
			// The short-page check runs before any matching. For example, a page of 14 cards ends
			// paging without the matcher being asked, while a full page of 15 with a match at any
			// position also ends it.
			if (cards == null || cards.size() < Integer.parseInt(PAGE_SIZE)) {
				return false;
			}
			for (ProtocolData child : cards) {
				if (matcher.matches(child)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Both tests are exact string equality. With mIsDefault "1" and mCardType "", any card whose
	 * bkcardisdefault is "1" qualifies. A card with a null default flag never does.
	 */
	private boolean isWanted(DefaultBankCardData card) {
		return mIsDefault.equals(card.getBkcardisdefault())
				&& (mCardType.length() == 0 || mCardType.equals(card.getBkcardcardtype()));
	}

	/**
	 * Every msgchild is parsed, but only the first wanted card is kept; later matches in the same
	 * reply are ignored.
	 */
	private DefaultBankCardData parserResponse(List<ProtocolData> datas) {
		DefaultBankCardData found = null;
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : datas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> resultData = data.find("/result");
				if (resultData != null) {
					cache.setResult(resultData.get(0).mValue);
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					cache.setMessage(message.get(0).mValue);
				}
				List<ProtocolData> cards = data.find("/msgchild");
				if (cards == null) {
					// A body without cards still had its result and message stored above; found
					// stays as it was.
					continue;
				}
				for (ProtocolData child : cards) {
					DefaultBankCardData card = parseCard(child);
					// Checking found first makes the earliest match win.
					if (found == null && isWanted(card)) {
						found = card;
					}
				}
			}
		}
		return found;
	}

	/**
	 * One card of a reply (a msgchild element) read into a DefaultBankCardData.
	 */
	static DefaultBankCardData parseCard(ProtocolData child) {
		DefaultBankCardData card = new DefaultBankCardData();
		// A card element without children yields an empty DefaultBankCardData rather than null, so
		// callers always get an object back.
		if (child.mChildren == null) {
			return card;
		}
		Set<String> keys = child.mChildren.keySet();
		for (String key : keys) {
			// Only the first value under each child key is used, and keys not listed below are
			// ignored. Key order does not matter because each key sets its own field.
			String value = child.mChildren.get(key).get(0).mValue;
			if (key.equals("bkcardid")) {
				card.setBkcardid(value);
			} else if (key.equals("bkcardno")) {
				card.setBkcardno(value);
			} else if (key.equals("bkcardbankid")) {
				card.setBkcardbankid(value);
			} else if (key.equals("bkcardbank")) {
				card.setBkcardbank(value);
			} else if (key.equals("bkcardbankcode")) {
				card.setBkcardbankcode(value);
			} else if (key.equals("bkcardbanklogo")) {
				card.setBkcardbanklogo(value);
			} else if (key.equals("banklogo")) {
				card.setBanklogo(value);
			} else if (key.equals("bkcardbankman")) {
				card.setBkcardbankman(value);
			} else if (key.equals("bkcardbankphone")) {
				card.setBkcardbankphone(value);
			} else if (key.equals("bkcardyxmonth")) {
				card.setBkcardyxmonth(value);
			} else if (key.equals("bkcardyxyear")) {
				card.setBkcardyxyear(value);
			} else if (key.equals("bkcardcvv")) {
				card.setBkcardcvv(value);
			} else if (key.equals("bkcardidcard")) {
				card.setBkcardidcard(value);
			} else if (key.equals("bkcardcardtype")) {
				card.setBkcardcardtype(value);
			} else if (key.equals("bkcardisdefault")) {
				card.setBkcardisdefault(value);
			} else if (key.equals("bkcardfudefault")) {
				card.setBkcardfudefault(value);
			} else if (key.equals("bkcardshoudefault")) {
				card.setBkcardshoudefault(value);
			}
		}
		return card;
	}
}

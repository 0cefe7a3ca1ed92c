package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.CridetHistoryData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiPayinfo/readTransferList (TransferRecordFragment): each msgchild is
 * one transfer, handed to the listener as a CridetHistoryData.
 */
public class TransferRecordParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, CridetHistoryData.class);
	}
}

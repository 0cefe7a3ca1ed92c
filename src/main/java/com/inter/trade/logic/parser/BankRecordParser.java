package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiPayinfo/readshoucardList (TransferBankListPageFragment): each
 * msgchild is one saved payee account, handed to the listener as a BankRecordData.
 */
public class BankRecordParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, BankRecordData.class);
	}
}

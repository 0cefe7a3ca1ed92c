package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.AdData;
import com.inter.trade.data.enitity.AdEnitity;
import com.inter.trade.data.enitity.ProtocolData;

import java.util.List;

/**
 * Request/reply parser for ApiAdInfo/readAdList (AdListTask).
 * The reply becomes one AdData: adallcount and one AdEnitity per msgchild.
 */
public class AdListParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		AdData adData = new AdData();
		adData.setAdList(toList(body, bundle, AdEnitity.class));
		List<ProtocolData> count = body.find("/adallcount");
		if (count != null) {
			adData.setAdallcount(count.get(0).mValue);
		}
		return adData;
	}
}

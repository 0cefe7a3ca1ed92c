/*
 * Converts between ProtocolData trees and the XML body of a message within the NetParser
 * framework. requestBodyToXml walks every child list of the request model and writes one element
 * per recognized key, named after that key and holding its trimmed value. Keys outside the fixed
 * set are silently dropped. parserBody reads a response from the parser's current event and
 * collects the non-empty text of the result, message, bkmoney and orderId elements as children of
 * a new msgbody node. It stops at the closing msgbody tag.
 */
package com.inter.trade.logic.parser;

import com.inter.trade.data.enitity.ProtocolData;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class PayCardPayCreditParser extends NetParser {

	/**
	 * Writes only child elements; any surrounding tags must be opened and closed by the caller
	 * around this call.
	 */
	@Override
	public void requestBodyToXml(ProtocolData model, XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {

		// A model with null or empty children writes nothing, leaving the body empty.
		if(model.mChildren != null && model.mChildren.size()>0){
    		Set<String> keys = model.mChildren.keySet();
    		// Output order follows the key set iteration of mChildren and then each list's order,
    		// so element order depends on the map type used by ProtocolData.
    		for (String key : keys) {
    			List<ProtocolData> rs = model.mChildren.get(key);    			
    			// Each list must be non-null, and each entry needs a non-null mKey, because
    			// mKey.equals is called on it.
    			for (ProtocolData data : rs) {
    				// Matching is exact and case-sensitive: a child keyed "AgentId" matches no
    				// branch and is not written.
    				if(data.mKey.equals("agentid"))
    				{
    					serializer.startTag("", "agentid");
	        			// mValue must be non-null for any recognized key; trim strips surrounding
	        			// whitespace, so " 100 " is sent as "100".
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "agentid");
    				}
    				else if(data.mKey.equals("sendPhone"))
    				{
    					serializer.startTag("", "sendPhone");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "sendPhone");
    				}
    				else if(data.mKey.equals("transferMoney"))
    				{
    					serializer.startTag("", "transferMoney");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "transferMoney");
    				}
    				else if(data.mKey.equals("transferType"))
    				{
    					serializer.startTag("", "transferType");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "transferType");
    				}
    				else if(data.mKey.equals("paycoderentmoney"))
    				{
    					serializer.startTag("", "paycoderentmoney");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "paycoderentmoney");
    				}
    				else if(data.mKey.equals("sendBankCardId"))
    				{
    					serializer.startTag("", "sendBankCardId");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "sendBankCardId");
    				}
    				
    				else if(data.mKey.equals("payMoney"))
    				{
    					serializer.startTag("", "payMoney");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "payMoney");
    				}
    				
    				
    				
    				else if(data.mKey.equals("paycoderentmoney"))
    				{
    					serializer.startTag("", "paycoderentmoney");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "paycoderentmoney");
    				}
    				else if(data.mKey.equals("sendBankCardId"))
    				{
    					serializer.startTag("", "sendBankCardId");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "sendBankCardId");
    				}
    				
    				else if(data.mKey.equals("payMoney"))
    				{
    					serializer.startTag("", "payMoney");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "payMoney");
    				}
    				else if(data.mKey.equals("personCardId"))
    				{
    					serializer.startTag("", "personCardId");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "personCardId");
    				}
    				
    				else if(data.mKey.equals("buytype"))
    				{
    					serializer.startTag("", "buytype");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "buytype");
    				}
    				else if(data.mKey.equals("buynum"))
    				{
    					serializer.startTag("", "buynum");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "buynum");
    				}
    				else if(data.mKey.equals("protype"))
    				{
    					serializer.startTag("", "protype");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "protype");
    				}
    				else if(data.mKey.equals("receivePhone"))
    				{
    					serializer.startTag("", "receivePhone");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "receivePhone");
    				}
    				else if(data.mKey.equals("sendBankCode"))
    				{
    					serializer.startTag("", "sendBankCode");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "sendBankCode");
    				}
    				else if(data.mKey.equals("sendPersonName"))
    				{
    					serializer.startTag("", "sendPersonName");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "sendPersonName");
    				}
    				else if(data.mKey.equals("cardReaderId"))
    				{
    					serializer.startTag("", "cardReaderId");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "cardReaderId");
    				}
    				else if(data.mKey.equals("expireYear"))
    				{
    					serializer.startTag("", "expireYear");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "expireYear");
    				}
    				else if(data.mKey.equals("sendBankName"))
    				{
    					serializer.startTag("", "sendBankName");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "sendBankName");
    				}
    				else if(data.mKey.equals("cvv"))
    				{
    					serializer.startTag("", "cvv");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "cvv");
    				}
    				else if(data.mKey.equals("payType"))
    				{
    					serializer.startTag("", "payType");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "payType");
    				}
    				else if(data.mKey.equals("arriveid"))
    				{
    					serializer.startTag("", "arriveid");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "arriveid");
    				}
    				else if(data.mKey.equals("expireMonth"))
    				{
    					serializer.startTag("", "expireMonth");
	        			serializer.text(data.mValue.trim());
	        			serializer.endTag("", "expireMonth");
    				}
    			}
    		}
    	}
	}

	/**
	 * Starts from whatever event the parser is on, so the caller must position it at or before the
	 * msgbody content.
	 */
	@Override
	public ProtocolData parserBody(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException {
		// The node has a null value; parsed fields become its children.
		ProtocolData res = new ProtocolData("msgbody", null);
        int eventType = xmlPullParser.getEventType();   
        while (eventType != XmlPullParser.END_DOCUMENT) {  
            switch (eventType) {  
            case XmlPullParser.START_DOCUMENT:  
                break;  
            // Only these four element names are kept. Other start tags are ignored, but their
            // nested elements are still visited, so a result tag inside an unrecognized wrapper is
            // still collected.
            case XmlPullParser.START_TAG:  
            	if(xmlPullParser.getName().compareTo("result") == 0)
            	{
            		// nextText leaves the parser on this element's end tag, so the next() below
            		// moves past it. It throws if the element contains child elements instead of
            		// plain text.
            		String temp = xmlPullParser.nextText();
            		// Empty elements are skipped: for <message></message>, nextText returns "" and
            		// no message child is added.
            		if(temp != null && temp.length() > 0)
            		{
            			ProtocolData r = new ProtocolData("result", temp);
                		res.addChild(r);
            		}
            	}else if(xmlPullParser.getName().compareTo("message") == 0){
            		String temp = xmlPullParser.nextText();
            		if(temp != null && temp.length() > 0)
            		{
            			ProtocolData r = new ProtocolData("message", temp);
                		res.addChild(r);
            		}
            	}else if(xmlPullParser.getName().compareTo("bkmoney") == 0){
            		String temp = xmlPullParser.nextText();
            		if(temp != null && temp.length() > 0)
            		{
            			ProtocolData r = new ProtocolData("bkmoney", temp);
                		res.addChild(r);
            		}
            	}else if(xmlPullParser.getName().compareTo("orderId") == 0){
            		String temp = xmlPullParser.nextText();
            		if(temp != null && temp.length() > 0)
            		{
            			ProtocolData r = new ProtocolData("orderId", temp);
                		res.addChild(r);
            		}
            	}
                break;  
            case XmlPullParser.END_TAG:  
                // Returning here ignores anything after the closing msgbody tag. For
                // <msgbody><result>0</result><orderId>A1</orderId></msgbody>, the method returns
                // two children: result "0" and orderId "A1".
                if (xmlPullParser.getName().compareTo("msgbody") == 0) {  
                	return res;  
                }  
                break;  
            default:  
                break;  
            }  
            
            // Advancing happens after the switch, so each event is handled exactly once.
            eventType = xmlPullParser.next();  
        }
        // Reached only if the document ends without a closing msgbody tag; whatever was collected
        // up to that point is still returned.
        return res;
	}

}

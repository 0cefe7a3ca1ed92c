/*
 * Relays posted messages to an IMainHandlerProcess callback on the thread whose Looper this
 * handler is bound to.
 */
package com.inter.trade.logic.business;

import android.os.Handler;
import android.os.Message;

import com.inter.trade.logic.listener.IMainHandlerProcess;

public class IMainHandler extends Handler {
	
	// UI
	public static final int HANDLE_UI = 1;
	
	private IMainHandlerProcess process;
	
	public IMainHandler(IMainHandlerProcess process){
		this.process = process;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Only HANDLE_UI is acted on, passing both int arguments and the Bundle; other what codes
		// are dropped.
		switch(msg.what){
		case HANDLE_UI:
			process.handlerUI(msg.arg1, msg.arg2,
					msg.getData());
			break;
		
		}
	}

}

/*
 * Runs result callbacks on this handler's thread: what 0 means failure and 1 success, and obj
 * picks the target, either a ResBean (whose item goes to success) or an InitCallBack. Other what
 * values and obj types are ignored.
 */
package com.jalbedor.sdk;

import android.os.Handler;
import android.os.Message;

public class SdkHandler extends Handler {


	/**
	 * Pairs an item with the callback that receives it, so one Message obj can carry both.
	 */
	class ResBean{
		InfoAd.InfoItem infoItem;
		InfoCallBack infoCallBack;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: //fail
			if(msg.obj !=null && msg.obj instanceof ResBean){
				ResBean resBean=(ResBean) msg.obj;
				if(resBean.infoCallBack != null){
					resBean.infoCallBack.fail();
				}
			}else if(msg.obj != null && msg.obj instanceof InitCallBack){
				InitCallBack initCallBack = (InitCallBack) msg.obj;
				if(initCallBack != null){
					initCallBack.fail();
				}
			}
			break;
		case 1: //success
			if(msg.obj !=null && msg.obj instanceof ResBean){
				ResBean resBean=(ResBean) msg.obj;
				if(resBean.infoCallBack != null){
					resBean.infoCallBack.success(resBean.infoItem);
				}
			}else if(msg.obj != null && msg.obj instanceof InitCallBack){
				InitCallBack initCallBack = (InitCallBack) msg.obj;
				if(initCallBack != null){
					initCallBack.success();
				}
			}
			break;
		default:
			break;
		}
	}
}

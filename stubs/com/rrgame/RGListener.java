// Stand-in for the Ader (rrgame) SDK's callback interface.
package com.rrgame;

public interface RGListener {
	void RGLoadSuccessCallback();

	void RGLoadFailedCallback(int errorCode, String errorMsg);

	void RGQueryCallback(boolean success, long score, String msg);

	void RGCloseActionCallback();

	void RGSpendCallback(boolean success, String msg);
}

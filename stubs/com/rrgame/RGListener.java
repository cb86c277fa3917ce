// Stand-in for the Ader (rrgame) SDK's callback interface.
package com.rrgame;

public interface RGListener {
	void RGQueryCallback(boolean success, long score, String msg);
}

// Stand-in for the Yijifen (emar) SDK's score callback.
package com.emar.escore.sdk.widget;

public interface UpdateScordNotifier {
	void updateScoreFailed(int type, int code, String msg);

	void updateScoreSuccess(int type, int score, int changed, String msg);
}

// Stand-in for the Lmmob (immob) SDK's score callback.
package cn.immob.sdk.listener;

public interface AdUtilityListener {
	void onReceiveScore(int type, int score);

	void onReceiveScoreFailed(int type, int errorCode);
}

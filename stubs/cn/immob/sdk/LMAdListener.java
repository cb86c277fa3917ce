// Stand-in for the Lmmob (immob) SDK's wall view callback.
package cn.immob.sdk;

public interface LMAdListener {
	void onDismissScreen(ImmobView view);

	void onFailedToReceiveAd(ImmobView view, int errorCode);

	void onLeaveApplication(ImmobView view);

	void onPresentScreen(ImmobView view);

	void onAdReceived(ImmobView view);
}

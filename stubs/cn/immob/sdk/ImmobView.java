// Stand-in for the Lmmob (immob) SDK's wall view: a plain view that reports itself received and shows on display().
package cn.immob.sdk;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import standin.wall.PlainWallActivity;

public class ImmobView extends LinearLayout {
	private final String adUnitId;
	private LMAdListener listener;
	public boolean displayed;

	public ImmobView(Context context, String adUnitId) {
		super(context);
		this.adUnitId = adUnitId;
	}

	public void setAdListener(LMAdListener adListener) {
		listener = adListener;
		PlainWallActivity.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdReceived(ImmobView.this);
				}
			}
		});
	}

	public void display() {
		TextView text = new TextView(getContext());
		Integer score = AdUtility.scores.get(adUnitId);
		text.setText("Lmmob 积分墙: " + (score == null ? 0 : score));
		addView(text);
		displayed = true;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}

/*
 * Hosts a full-screen ImmobView ad wall whose ad unit ID arrives in the launching intent. The
 * activity forwards pause, resume and destroy to the view, displays the wall once an ad is
 * received, and finishes when the wall's screen is dismissed.
 */
package net.bradavo.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;

import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;

public class LmmobAdwallActivity extends Activity implements LMAdListener{

	private ImmobView view = null;
	public String adUnitID = "YOUR_AD_UNIT_ID";
	private LinearLayout layout = null;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout = new LinearLayout(this);
		layout.setLayoutParams(params);
		this.setContentView(layout);
		
		Intent intent = getIntent();
		// Replaces the placeholder ID with the intent extra; getStringExtra returns null when the
		// extra is absent.
		adUnitID = intent.getStringExtra("adUnitID");

		view = new ImmobView(this, adUnitID);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(layoutParams);
		// Registers this activity for the ad callbacks below, which drive display and closing.
		view.setAdListener(LmmobAdwallActivity.this);
		layout.addView(view);
		layout.setBackgroundColor(Color.WHITE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(view != null){
			view.destroy();
		}
	}

	@Override
	public void onDismissScreen(ImmobView adView) {
		finish();
		L.i(MogoOffersUtil.ADSMOGO, "力美积分墙屏幕关闭");
	}

	@Override
	public void onFailedToReceiveAd(ImmobView adView, int errorCode) {
	}

	@Override
	public void onLeaveApplication(ImmobView adView) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Assumes onCreate has built the view, since there is no null check here or in onResume.
		view.onPause();
	}

	@Override
	public void onPresentScreen(ImmobView adView) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onAdReceived(ImmobView adView) {
		if (view != null) {
			// The wall is shown only after an ad arrives, not when the view is created.
			view.display();
		}
	}


}

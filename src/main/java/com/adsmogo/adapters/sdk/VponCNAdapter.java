/*
 * Loads Vpon ad views (ad type 2 only) through the AdsMogo framework. handle() picks a view size
 * from the screen width, chooses the CN or TW platform, sets the ration key as the license key and
 * adds the view to the layout. The SDK then calls onRecevieAd or onFailedToRecevieAd, which report
 * through sendResult(). A timer started in handle() reports failure via requestTimeOut() if
 * neither callback arrives.
 */
package com.adsmogo.adapters.sdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;
import com.vpon.adon.android.AdListener;
import com.vpon.adon.android.AdOnPlatform;
import com.vpon.adon.android.AdView;

import java.lang.ref.WeakReference;

public class VponCNAdapter extends AdsMogoAdapter implements AdListener {
	private AdsMogoConfigInterface adsMogoConfigInterface;
	private Activity activity;
	private AdsMogoConfigCenter configCenter;
	private AdView adView;
	
	/**
	 * Static, so a value set through setVponStart() applies to every instance and overrides the
	 * country code from config; while null, the config decides.
	 */
	private static VponPlatform vponStart;

	public enum VponPlatform {
		TW, CN
	}
	
	public VponCNAdapter(AdsMogoConfigInterface adsMogoLayoutReference,
			Ration ration) {
		super(adsMogoLayoutReference, ration);
	}
	
	@Override
	public void handle() {
		adsMogoConfigInterface = adsMogoConfigInterfaceReference.get();
		if (adsMogoConfigInterface == null) {
			return;
		}
		WeakReference<Activity> ac = adsMogoConfigInterface
				.getActivityReference();
		if (ac == null) {
			return;
		}
		activity = ac.get();
		if (activity == null) {
			return;
		}
		configCenter = adsMogoConfigInterface.getAdsMogoConfigCenter();
		if (configCenter == null) {
			return;
		}
		// The timer starts before the type check; an unsupported type stops it at once through
		// sendResult().
		startTimer();

		if (configCenter.getAdType() == 2) {
			try{
				int wm = 320;
				int hm = 48;
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Three width tiers: below 480 px gives 320x48, 480 to 719 gives 480x72, 720 and
				// up gives 720x108; a 1080 px wide screen, for example, gets 720x108.
				if (dm.widthPixels < 480) {
					wm = 320;
					hm = 48;
				} else if (dm.widthPixels >= 480 && dm.widthPixels < 720) {
					wm = 480;
					hm = 72;
				} else {
					wm = 720;
					hm = 108;
				}
				String countryCodeStr = "cn";
				if (vponStart != null) {
					L.i("AdsMOGO SDK", "vponStart not null");
					if(vponStart==VponPlatform.CN){
						countryCodeStr="cn";
					}else{
						countryCodeStr="us";
					}
				}else{
					if (configCenter!=null) {
			    		countryCodeStr = configCenter.getCountryCode();
			    		L.i("AdsMOGO SDK", "countryCodeStr :"+countryCodeStr);
			    	} 
				}
				
				adView = new AdView(activity, wm, hm);
				
				// Any code other than exactly "cn", including null from config, selects TW;
				// setVponStart(TW) arrives here as "us".
				if (!"cn".equals(countryCodeStr)){
					L.i("AdsMOGO SDK", "vpon AdOnPlatform.TW");
					adView.setLicenseKey(getRation().key, AdOnPlatform.TW, false);
				}else{
					L.i("AdsMOGO SDK", "vpon AdOnPlatform.CN");
					adView.setLicenseKey(getRation().key, AdOnPlatform.CN, false);
				}
				
				adView.setAdListener(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				adsMogoConfigInterface.addMogoView(adView, params);
			}catch(IllegalArgumentException e){
				// adView may still be null here if the exception came before its construction.
				sendResult(false, adView);
				return;
			}
		} else {
			L.e("AdsMOGO SDK", "nonsupport type");
			sendResult(false, null);
			return;
		}

	}

	@Override
	public void requestTimeOut() {
		L.e("AdsMOGO SDK", "vpon time out");
		sendResult(false, adView);
	}

	@Override
	public Ration click() {
		return getRation();
	}

	@Override
	public void onRecevieAd(AdView view) {
		// Detaching the listener keeps this view from reporting again after its first result.
		view.setAdListener(null);
		if (!activity.isFinishing()) {
			L.d("AdsMOGO SDK", "Vpon success");
			sendResult(true, view);
		}
	}

	@Override
	public void onFailedToRecevieAd(AdView view) {
		view.setAdListener(null);
		if (!activity.isFinishing()) {
			L.d("AdsMOGO SDK", "Vpon failure");
			sendResult(false, view);
		}
	}

	@Override
	public void finish() {
		L.d("AdsMOGO SDK", "Vpon Finished");
		// Clearing the listener makes any later callback or timeout report nothing.
		adsMogoCoreListener = null;
	}

	/**
	 * 方法描述：向AdsMogoLayout回传请求广告结果
	 * 
	 * @param isSuccessed
	 *            成功返回true,失败返回false
	 */
	private void sendResult(boolean isSuccessed, ViewGroup adsogadView) {
		// Stops the timer, sends one report and clears the listener, so only the first result
		// reaches the core.
		shoutdownTimer();
		if (activity != null && !activity.isFinishing()) {
			if (null != adsMogoCoreListener) {
				if (!isSuccessed) {
					adsMogoCoreListener.requestAdFail(adsogadView);
				} else {
					adsMogoCoreListener.requestAdSuccess(adsogadView, 30);//Vpon type = 30
				}
				adsMogoCoreListener = null;
			}
		}
	}
	
	public static void setVponStart(VponPlatform vponPla) {
		vponStart = vponPla;
	}

}

/*
 * Adapter for the Tapjoy wall. The constructor reads appID, secretKey and currencyID from the JSON
 * in offer.key and connects through TapjoyConnect on each construction. getPoints only hands a
 * notifier to getTapPoints and returns 0; the total comes back through AdsMogoTapjoyNotifier,
 * which forwards it to MogoOffer.pointChange. showOffer uses the currency-specific wall when a
 * currencyID is configured.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import net.bradavo.show.util.L;

import org.json.JSONObject;

public class TapjoyOfferAdapter extends MogoOfferAdapter {
	private String appID;
	private String secretKey;
	private String currencyID;
	
	public TapjoyOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO,"Tapjoy积分墙 loaded ");
		appID = getIdOrKey(offer.key, "appID");
		secretKey = getIdOrKey(offer.key, "secretKey");
		currencyID = getIdOrKey(offer.key, "currencyID");
		try {
			TapjoyConnect.requestTapjoyConnect(context, appID, secretKey);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"Tapjoy积分墙 初始化失败： "+e.getMessage());
		}
	}
	
	@Override
	@Deprecated
	public void handle(Context context) {
	}

	@Override
	public void clear() { 
		L.i(MogoOffersUtil.ADSMOGO,"释放 Tapjoy积分墙 资源");
		// Works on the shared TapjoyConnect instance, not on one held by this adapter.
		TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO,"Tapjoy积分墙 展示积分墙");
        try {
        	// currencyID keeps getIdOrKey's default when the key JSON lacks it, which selects the
        	// plain showOffers wall.
        	if("".equals(currencyID)){
        		TapjoyConnect.getTapjoyConnectInstance().showOffers();	
        	}else{
        		TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(currencyID, true);
        	}
        } catch (Exception e) {
        	L.e(MogoOffersUtil.ADSMOGO,"Tapjoy积分墙 展示积分墙失败："+e.getMessage());
        }
	}

	@Override
	public long getPoints(Context context , int payType) {
		L.i(MogoOffersUtil.ADSMOGO,"Tapjoy积分墙 获取积分");
		try {
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new AdsMogoTapjoyNotifier());	
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"Tapjoy积分墙 获取积分失败："+e.getMessage());
		}
		// Always 0; callers must take the balance from the pointChange report instead.
		return 0;	
	}
	
	/**
	 * An inner class so the callback can reach the outer adapter's context, offer and instance.
	 */
	private class AdsMogoTapjoyNotifier implements TapjoyNotifier{
		@Override
		public void getUpdatePoints(String currencyName, int pointTotal) {
			MogoOffer.pointChange(context, TapjoyOfferAdapter.this, offer.type,  pointTotal);
		}
		
		@Override
		public void getUpdatePointsFailed(String errorString) {
			L.e(MogoOffersUtil.ADSMOGO,"Tapjoy积分墙获取积分失败： "+errorString);
		}
	}

	@Override
	@Deprecated
	public void addPoints(Context context,int pointCount) {
	}
	@Override
	@Deprecated
	public void spendPoints(Context context,int pointCount) {
	}
	
	
	/**
	 * Uses the same JSON lookup as the Momark adapter: an unparsable offer.key or a missing field
	 * is logged and leaves the default value.
	 */
	public String getIdOrKey(String keyStr, String name) {
		String key = "";
		try {
			JSONObject json = new JSONObject(keyStr);
			key = json.getString(name);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"请检查您Tapjoy积分墙ID填写是否正确; "+e.getMessage());
		}
		return key;
	}
	
}

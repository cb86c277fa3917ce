/*
 * Connects the Baidu offer wall to MogoOfferAdapter. The constructor sets the app id and secret
 * from the offer's JSON key on the static OffersManager. getPoints reads the balance
 * synchronously, reports it through MogoOffer.pointChange and returns it. showOffer opens the
 * wall, and the add, spend and handle methods do nothing.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.baidu.mobads.appoffers.OffersManager;

import net.bradavo.show.util.L;

import org.json.JSONObject;

public class BaiDuOfferAdapter extends MogoOfferAdapter {

	public BaiDuOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		try {
			// A missing AppID or AppSEC is not fatal here: getIdOrKey logs it and "" is passed on.
			OffersManager.setAppSid(getIdOrKey(offer.key, "AppID"));
			OffersManager.setAppSec(getIdOrKey(offer.key, "AppSEC"));
			L.i(MogoOffersUtil.ADSMOGO,"打开百度积分墙");
		} catch (Exception e) {
			L.i(MogoOffersUtil.ADSMOGO,"打开百度积分墙失败:"+e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void addPoints(Context context, int pointCount) {

	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO,"释放百度积分墙");
	}

	/**
	 * Returns the string under keyOrId in the JSON offerKey, or "" after logging if parsing or
	 * lookup fails.
	 */
	public String getIdOrKey(String offerKey, String keyOrId) {
		String str = "";
		try {
			JSONObject jsonObject = new JSONObject(offerKey);
			str = jsonObject.getString(keyOrId);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "百度积分墙 请检查您积分墙ID填写是否正确; " + e.getMessage());
		}
		return str;
	}

	@Override
	public long getPoints(Context context, int payType) {
		// Stays 0 if OffersManager.getPoints throws, and pointChange is then skipped. If only
		// pointChange throws, the balance already read is still returned.
		int myPoints = 0;
		try {
			myPoints = OffersManager.getPoints(context);
			MogoOffer.pointChange(context, this,offer.type, myPoints); 
			L.i(MogoOffersUtil.ADSMOGO,"获取百度积分墙积分");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "百度积分墙获取积分失败："+e.getMessage());
		}
		return myPoints;
	}

	@Override
	@Deprecated
	public void handle(Context context) {
	} 

	@Override
	public void showOffer(Context context) {
		try {
			// Errors from the SDK are logged and not rethrown to the caller.
			OffersManager.showOffers(context);
			L.i(MogoOffersUtil.ADSMOGO,"展示百度积分墙");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "百度积分墙显示失败："+e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int pointCount) {
	}

}

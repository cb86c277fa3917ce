/*
 * Connects the Lmmob offer wall to MogoOfferAdapter using the raw offer key as the ad unit id.
 * getPoints asks AdUtility for the score and returns 0. The score arrives in the inner
 * AdsMogoAdUtilityListener, which forwards it through MogoOffer.pointChange. showOffer starts
 * LmmobAdwallActivity with the same unit id. The add, spend and handle methods do nothing.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.content.Intent;

import cn.immob.sdk.AdUtility;
import cn.immob.sdk.listener.AdUtilityListener;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.LmmobAdwallActivity;
import net.bradavo.show.util.L;

public class LmmobOfferAdapter extends MogoOfferAdapter {
	private String adUnitID;

	public LmmobOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙 loaded");
		// The whole key string is used unparsed, unlike the JSON keys read by the other adapters.
		adUnitID = offer.key;
	}

	@Override
	@Deprecated
	public void addPoints(Context context, int pointCount) {
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放力美积分墙");
	}

	@Override
	public long getPoints(Context context, int payType) {
		L.i(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙 获取积分");
		try {
			// A new listener is created for each query. Errors thrown synchronously are logged,
			// while later failures reach onReceiveScoreFailed.
			AdUtility.getScore(adUnitID, context,
					new AdsMogoAdUtilityListener(), null);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
					"lmmob（力美）积分墙， 查询积分错误：" + e.getMessage());
		}
		return 0;
	}

	@Override
	@Deprecated
	public void handle(Context context) {
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "lmmob（力美）积分墙 展示积分墙");
		try {
			// The activity receives the unit id as the "adUnitID" extra and must be able to start
			// from this context.
			Intent intent = new Intent(context, LmmobAdwallActivity.class);
			intent.putExtra("adUnitID", adUnitID);
			context.startActivity(intent);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
					"lmmob（力美）积分墙，展示错误：" + e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int pointCount) {
	}

	/**
	 * Callback type 1 is a query and type 2 a spend. Both report the returned score as the new
	 * balance, and other types are ignored.
	 */
	private class AdsMogoAdUtilityListener implements AdUtilityListener {
		public void onReceiveScore(int type, final int score) {
			switch (type) {
			case 1: // query
				MogoOffer.pointChange(context, LmmobOfferAdapter.this,offer.type, score);
				break;
			case 2: // spend
				MogoOffer.pointChange(context, LmmobOfferAdapter.this,offer.type, score);
				break;
			}

		}

		/**
		 * Failures are only logged with their error code, and no balance change is reported.
		 */
		public void onReceiveScoreFailed(int type, int errorCode) {
			switch (type) {
			case 1: // query
				L.e(MogoOffersUtil.ADSMOGO,
						"lmmob（力美）积分墙，查询积分错误，错误码是：" + errorCode);
				break;
			case 2: // spend
				L.e(MogoOffersUtil.ADSMOGO,
						"lmmob（力美）积分墙，减少积分错误，错误码是：" + errorCode);
				break;
			}
		}

	}
}

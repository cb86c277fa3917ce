/*
 * Adapter for the AdwoAppOffer wall. One static SDK instance, created by the first construction
 * with that offer's key, serves every adapter until clear drops it. getPoints reads the SDK's
 * point total and reports it to MogoOffer.pointChange; adding and spending are not handled here.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.adwo.appoffer.AdwoAppOffer;

import net.bradavo.show.util.L;

public class AdwoOfferAdapter extends MogoOfferAdapter {

	/**
	 * Shared by all instances; while it is non-null, later constructions reuse it and ignore their
	 * own offer key.
	 */
	private static AdwoAppOffer appOffer;

	public AdwoOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "Adwo（安沃）积分墙 loaded");
		try {
			// A failed getInstance leaves appOffer null, and the next construction tries again.
			if (appOffer == null) {
				appOffer = AdwoAppOffer.getInstance(context, offer.key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e(MogoOffersUtil.ADSMOGO,
					"Adwo（安沃）积分墙，初始化错误：" + e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void handle(Context context) {
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放安沃积分墙");
		// Nulling the instance makes the next construction create a new one.
		appOffer = null;
	}

	@Override
	public long getPoints(Context context, int type) {
		L.i(MogoOffersUtil.ADSMOGO, "Adwo（安沃）积分墙 获取积分");
		int score = 0;
		// If appOffer is null or the read throws, the error is logged and 0 is returned.
		try {
			score = appOffer.getOfferPoints();
			MogoOffer.pointChange(context, this, offer.type, score);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
					"Adwo（安沃）积分墙，获取积分失败：" + e.getMessage());
		}
		return score;
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "Adwo（安沃）积分墙 展示积分墙");
		try {
			// A null appOffer throws here, and the exception is caught and logged.
			appOffer.showOffer(context);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
					"Adwo（安沃）积分墙，展示失败：" + e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int count) {
	}

	@Override
	@Deprecated
	public void addPoints(Context context, int count) {
	}

}

/*
 * Adapter for the offer wall provided through MainLoadCavasManager. The first construction hands
 * that manager the AdsMogo key. getPoints reads the score, caches it and reports it to
 * MogoOffer.pointChange. spendPoints and addPoints change the score directly and report the new
 * total the same way, but a spend is refused when it exceeds the cached balance.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOffersManager;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.MainLoadCavasManager;
import net.bradavo.show.util.L;

public class AduuOfferAdapter extends MogoOfferAdapter {

	private static boolean aduuFlag = false; // aduu 是否已初始化

	public static int aduuPoint;

	public AduuOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "aduu积分墙 loaded");
		// The flag is set before the try, so a failed or skipped configuration is not retried
		// until clear resets it; configuration is skipped entirely while MogoOffer has no manager.
		if (aduuFlag == false) {
			aduuFlag = true;
			try {
				if (MogoOffer.mogoOffersManager != null) {
					MainLoadCavasManager
							.setAdMogoKey(MogoOffersManager.keyAdMogo);
					MainLoadCavasManager.setPlatformKey("xxx");
					MainLoadCavasManager.serverID = 2;
				}
			} catch (Exception e) {
				L.e(MogoOffersUtil.ADSMOGO,
						"aduu积分墙 初始化失败：" + e.getMessage());
			}
		}
	}

	@Override
	@Deprecated
	public void handle(Context context) {
	}

	@Override
	public void clear() {
		aduuFlag = false;
		L.i(MogoOffersUtil.ADSMOGO, "释放aduu积分墙");
	}

	@Override
	public long getPoints(Context context, int type) {
		L.i(MogoOffersUtil.ADSMOGO, "获取 aduu积分墙 积分");
		// point stays 0 when reading the score throws, and that 0 is returned.
		int point = 0;
		try {
			point = MainLoadCavasManager.getScore(context);

			// Kept for the balance check in spendPoints; it is only as fresh as the last getPoints
			// call, less what spendPoints has taken since.
			aduuPoint = point;

			MogoOffer.pointChange(context, this, offer.type, point);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
					"aduu积分墙,获取  积分失败：" + e.getMessage());
		}
		return point;
	}

	@Override
	public void showOffer(Context context) {
		try {
			L.i(MogoOffersUtil.ADSMOGO, "展示aduu积分墙");
			MainLoadCavasManager.openOffer(context);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,
					"展示aduu积分墙失败：" + e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int count) {
		System.out.println("Mogo消费积分 外" + count);
		// Example: with a cached balance of 50, spending 20 deducts it, leaves 30 and reports the
		// new score, while spending 60 does nothing.
		if (count <= aduuPoint) {
			System.out.println("Mogo消费积分 内");
			MainLoadCavasManager.minusScore(context, count);
			aduuPoint -= count;
			// 积分变动
			MogoOffer.pointChange(context, this, offer.type,
					MainLoadCavasManager.getScore(context));
		}
	}

	@Override
	@Deprecated
	public void addPoints(Context context, int count) {
		// aduuPoint is not raised here, so a later spend is checked against the balance from the
		// last getPoints.
		MainLoadCavasManager.plusScore(context, count);
		// 积分变动
		MogoOffer.pointChange(context, this, offer.type,
				MainLoadCavasManager.getScore(context));
	}

}

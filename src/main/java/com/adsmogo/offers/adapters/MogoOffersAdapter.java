/*
 * Adapter for type 270 that hands the wall and the point balance to MainLoadCavasManager. The
 * static mogoFlag lets the constructor pass the key to setAdMogoKey only once, until clear resets
 * the flag. mogoPoint caches the last balance read by getPoints, and spendPoints uses it as its
 * limit.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.util.Log;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOffersManager;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.MainLoadCavasManager;
import net.bradavo.show.util.L;

public class MogoOffersAdapter extends MogoOfferAdapter {

	private static boolean mogoFlag = false;
	public static int mogoPoint; 

	public MogoOffersAdapter(Context context, Offer offer) {
		super(context, offer);
		// Runs on every construction, before the once-only key setup.
		MainLoadCavasManager.serverID = 0;
		L.i(MogoOffersUtil.ADSMOGO,"自动配置积分墙 loaded");
		if(!mogoFlag){
			try{
				// The key is set only when MogoOffer.mogoOffersManager exists, but the flag is set
				// either way, so later constructions do not retry.
				if(MogoOffer.mogoOffersManager!=null){
					MainLoadCavasManager.setAdMogoKey(MogoOffersManager.keyAdMogo);
				}
			}catch (Exception e) {
				Log.w(MogoOffersUtil.ADSMOGO,"请检查您MogoID填写是否正确");
			}
			mogoFlag = true;
		}
	}
	
	@Override
	public void handle(Context context) {
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO,"释放 自动配置积分墙 ");
		mogoFlag = false;
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO,"展示 自动配置积分墙 ");
		MainLoadCavasManager.openOffer(context);
	}

	@Override
	public long getPoints(Context context,int payType) {
		int score = MainLoadCavasManager.getScore(context);
		mogoPoint = score;
		L.i(MogoOffersUtil.ADSMOGO,"自动配置积分墙 获取积分");
		MogoOffer.pointChange(context, this, offer.type, score);
		return score;	
	}

	@Override
	public void addPoints(Context context, int pointCount) {
		MainLoadCavasManager.plusScore(context, pointCount);
		// Reports the balance re-read from MainLoadCavasManager after adding, not a locally
		// computed sum.
		MogoOffer.pointChange(context, this, offer.type, MainLoadCavasManager.getScore(context));
	}

	@Override
	public void spendPoints(Context context, int pointCount) {
		System.out.println("Mogo消费积分 外"+pointCount);
		// Spends only when pointCount is within mogoPoint, which only getPoints refreshes. For
		// example, after getPoints returned 50, spending 60 does nothing and reports no change.
		if (pointCount <= mogoPoint) {
			System.out.println("Mogo消费积分 内");
			MainLoadCavasManager.minusScore(context, pointCount);
			MogoOffer.pointChange(context, this, offer.type, MainLoadCavasManager.getScore(context));
		}
	}

}

/*
 * Connects the MainLoadCavasManager/DataLoaderForYijifenGeneral layer to MogoOfferAdapter. Every
 * constructor call sets the platform key and serverID, but the static loader is built only while
 * YJFFlag is false and only if MogoOffer.mogoOffersManager is non-null. getPoints fetches on a
 * worker thread, caches the result in YJFPoint, reports it through pointChange and returns 0 at
 * once. spendPoints deducts only when the cached YJFPoint covers the amount.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOffersManager;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.DataLoaderForYijifenGeneral;
import net.bradavo.show.MainLoadCavasManager;
import net.bradavo.show.util.L;

 public class YJFOfferAdapter extends MogoOfferAdapter {
	/**
	 * Set before the try block, so a failed init is not retried until clear resets it.
	 */
	private static boolean YJFFlag = false;
	private static DataLoaderForYijifenGeneral dataLoaderForYijifenGeneral;
	public static int YJFPoint = 0;
	public YJFOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "易积分 积分墙 loaded");
		MainLoadCavasManager.setPlatformKey(offer.key);
		MainLoadCavasManager.serverID = 4;
		if (!YJFFlag) {
			YJFFlag = true;
			try {
				if (MogoOffer.mogoOffersManager!=null) {
					MainLoadCavasManager.setAdMogoKey(MogoOffersManager.keyAdMogo);
					// getPoints relies on this loader; if the manager was null, it stays null and
					// the worker's call throws, which its catch logs.
					dataLoaderForYijifenGeneral = new DataLoaderForYijifenGeneral(context, null);
				}
			} catch (Exception e) {
				L.e(MogoOffersUtil.ADSMOGO, "易积分 积分墙 初始化失败："+e.getMessage()+"  StackTrace:  "+e.getStackTrace());
			}
		}
	}

	@Override
	@Deprecated
	public void addPoints(Context context, int points){
		MainLoadCavasManager.plusScore(context, points);
		// Reports the score read back from the manager rather than a locally computed sum.
		MogoOffer.pointChange(context, this, offer.type, MainLoadCavasManager.getScore(context));// 获取当前积分
	}
	
	@Override
	public void clear() {
		// Only the flag is reset; the loader and YJFPoint keep their values.
		YJFFlag = false;
	}

	@Override
	public long getPoints(final Context context, int payType) {
		L.i(MogoOffersUtil.ADSMOGO, "获取 易积分 积分墙 积分");
		// pointChange runs on this worker thread, after getPoints has already returned 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int yijifenPoints = dataLoaderForYijifenGeneral.getPoints();
					YJFPoint = yijifenPoints;
					MogoOffer.pointChange(context, YJFOfferAdapter.this, offer.type, yijifenPoints);// 获取当前积分
					L.i(MogoOffersUtil.ADSMOGO, "易积分 通用积分墙  获取积分 adapter："+yijifenPoints);
				} catch (Exception e) {
					L.e(MogoOffersUtil.ADSMOGO, "易积分 积分墙,获取  积分失败："+e.getMessage()+"  StackTrace:  "+e.getStackTrace());
				}
			}
		}).start();
		return 0;
	}

	@Override
	@Deprecated
	public void handle(Context context) {
		
	}

	@Override
	public void showOffer(Context context) {
		MainLoadCavasManager.openOffer(context);
	}
	
	@Override
	@Deprecated
	public void spendPoints(Context context, int points) {
		System.out.println("Mogo消费积分 外"+points);
		// With YJFPoint 50, spending 30 deducts and leaves 20. Before any getPoints fetch
		// completes, YJFPoint is 0, so any positive spend is skipped.
		if(points<=YJFPoint){
			System.out.println("Mogo消费积分 内");
			MainLoadCavasManager.minusScore(context, points);// 扣除积分
			YJFPoint -= points;
			MogoOffer.pointChange(context,this, offer.type,MainLoadCavasManager.getScore(context));
		}
		
	}

}

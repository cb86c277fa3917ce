/*
 * Adapter that drives the RGManager offer wall. The first construction initializes the SDK with
 * the offer's key and installs a listener, and clear destroys the SDK so the next construction
 * initializes it again. getPoints only asks the SDK for a query; the score arrives later through
 * the listener, which forwards it to MogoOffer.pointChange. Adding and spending points are not
 * handled here.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.rrgame.RGDevMode;
import com.rrgame.RGListener;
import com.rrgame.RGManager;

import net.bradavo.show.util.L;

public class AderOfferAdapter extends MogoOfferAdapter
{
	/**
	 * Shared across the process, so the SDK and listener are set up once for all instances until
	 * clear runs.
	 */
	private static boolean isInit = false;

	public AderOfferAdapter(Context context, Offer offer)
	{
		super(context, offer);
		if (!isInit) {
			try{
			RGManager.init(context,offer.key, RGDevMode.RELEASE_MODE);
			// The listener captures this instance, so reported scores use the context and offer
			// type of the adapter that initialized the SDK.
			RGManager.getInstance().setListener(new RGListener(){

				//积分墙加载成功
				public void RGLoadSuccessCallback() {
					L.i(MogoOffersUtil.ADSMOGO, "艾德尔积分墙广告请求成功");
				}
				//加载积分墙失败
				public void RGLoadFailedCallback(int errorCode, String errorMsg) {
					L.e(MogoOffersUtil.ADSMOGO,"艾德尔积分墙开启服务失败,errorCode:"+errorCode+",errorMsg:"+errorMsg);
				}
				//请求到积分，可以获取最新积分。
				public void RGQueryCallback(boolean success,long score, String msg) {
					L.i(MogoOffersUtil.ADSMOGO, "艾德尔积分墙获取积分成功，score:"+score);
					// The long score is cast to int for pointChange.
					MogoOffer.pointChange(AderOfferAdapter.this.context, AderOfferAdapter.this,
							AderOfferAdapter.this.offer.type, (int) score);
				}
				//积分墙关闭动作
				public void RGCloseActionCallback() {
					L.i(MogoOffersUtil.ADSMOGO, "艾德尔积分墙关闭");
				}
				//消费积分回调，未处理
				public void RGSpendCallback(boolean success, String msg) {}

			});
			// Set only after init and setListener succeed, so a failed attempt is retried by the
			// next construction.
			isInit = true;
			L.i(MogoOffersUtil.ADSMOGO, "初始化艾德尔积分墙成功");
			} catch (Exception e) {
				L.e(MogoOffersUtil.ADSMOGO, "初始化艾德尔积分墙失败："+e.getMessage());
			}
		}
	}

	@Deprecated
	public void addPoints(Context context, int addPoints) {
	}

	@Deprecated
	public void spendPoints(Context context, int subPoints) {
	}

	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO, "释放艾德尔积分墙");
		isInit = false;
		RGManager.getInstance().destroy();
	}

	/**
	 * Always returns 0; the actual total reaches pointChange later through RGQueryCallback.
	 */
	public long getPoints(Context context, int type) {
		try {
			RGManager.getInstance().query();
			L.i(MogoOffersUtil.ADSMOGO, "获取艾德尔积分墙分数");
		}catch(Exception e){
			L.e(MogoOffersUtil.ADSMOGO, "获取艾德尔积分墙分数失败,"+e.getMessage());
		}
		return 0;
	}

	@Deprecated
	public void handle(Context context) {

	}

	public void showOffer(Context context) {
		try {
			RGManager.getInstance().show();
			L.i(MogoOffersUtil.ADSMOGO, "展示艾德尔积分墙");
		}catch(Exception e){
			L.e(MogoOffersUtil.ADSMOGO, "展示艾德尔积分墙失败，"+e.getMessage());
		}
	}


}

/*
 * Connects the WiOffer SDK to the MogoOfferAdapter interface. The constructor reads AppKey and
 * SecretKey from the offer's JSON key. While the static isInit flag is false, it initializes the
 * SDK and registers an inner callback client. showOffer and getPoints only trigger SDK calls, and
 * getPoints returns 0; the balance arrives later in the client's wyCoinsGot callback, which
 * reconciles it with the static points tally and reports it through MogoOffer.pointChange. clear
 * resets the flag, so the next adapter built initializes again.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.wiyun.offer.WiOffer;
import com.wiyun.offer.WiOfferClient;

import net.bradavo.show.util.L;

import org.json.JSONObject;

/**
 * 微云积分adapter
 */
public class WiYunOfferAdapter extends MogoOfferAdapter{

	/**
	 * Shared by all instances and set only after both init and client registration succeed, so if
	 * init throws, the next constructor retries.
	 */
	private static boolean isInit = false;
	/**
	 * Only the instance that performed initialization holds a client; other instances leave this
	 * null.
	 */
	private AdsMogoWiOfferClient adsMogoWiOfferClient;
	/**
	 * A static running tally kept by the client callbacks: rewards raise it, used coins lower it,
	 * and wyCoinsGot compares it with the server's count.
	 */
	private static int points = 0;
	
	private String AppKey;
	private String SecretKey;
	
	/***
	 * 构造方法
	 * @param context
	 * @param offer
	 */
	public WiYunOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "微云积分墙 loaded");
		// getIdOrKey yields an empty string on bad JSON or a missing name, so init can receive
		// empty credentials.
		AppKey = getIdOrKey(offer.key, "AppKey");
		SecretKey = getIdOrKey(offer.key, "SecretKey");
		try{
			if (!isInit) {
				WiOffer.init(context, AppKey, SecretKey);
				adsMogoWiOfferClient = new AdsMogoWiOfferClient();
				WiOffer.addWiOfferClient(adsMogoWiOfferClient);
				isInit = true;
				
			}
		}catch(Exception e){
			L.e(MogoOffersUtil.ADSMOGO, "微云积分墙 初始化失败："+e.getMessage());
		}
	    
	}

	/**
	 * Parses jsonString as a JSON object and returns the named string value. Any exception, such
	 * as invalid JSON or a missing name, is logged and an empty string is returned instead.
	 */
	public String getIdOrKey(String jsonString, String name) {
		String returnStr = "";
		try {
			JSONObject obj = new JSONObject(jsonString);
			returnStr = obj.getString(name);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "请检查您点微云积分墙ID填写是否正确; "+e.getMessage());
		}
		return returnStr;
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#addPoints(android.content.Context, int)
	 */
	@Override
	@Deprecated
	public void addPoints(Context context, int points) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#clear()
	 */
	@Override
	public void clear() {
		WiOffer.clearExtraInfos();
		// Only the flag is reset; the static points tally survives, and a later init registers a
		// new client.
		isInit = false;
		L.i(MogoOffersUtil.ADSMOGO, "释放微云积分墙");
	}

	/*
	 * (non-Javadoc)
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#getPoints(android.content.Context, int)
	 */
	@Override
	public long getPoints(Context context, int payType) {
		L.i(MogoOffersUtil.ADSMOGO, "微云积分墙 获取积分");
		try{
			// The return value is ignored; the result is delivered through wyCoinsGot or
			// wyGetCoinsFailed on the registered client.
			WiOffer.getCoins();
		}catch(Exception e){
			L.e(MogoOffersUtil.ADSMOGO, "微云积分墙获取积分失败："+e.getMessage());
		}
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#handle(android.content.Context)
	 */
	@Override
	@Deprecated
	public void handle(Context context) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#showOffer(android.content.Context)
	 */
	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "微云积分墙 展示积分墙");
		try{
		    WiOffer.showOffers();
		}catch(Exception e){
			L.e(MogoOffersUtil.ADSMOGO, "微云积分墙展示失败："+e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#spendPoints(android.content.Context, int)
	 */
	@Override
	@Deprecated
	public void spendPoints(Context context, int points) {
	}
	
	
	
	private class AdsMogoWiOfferClient extends WiOfferClient
	{
		@Override
		public void wyCoinsAdded(int count)
		{
			L.i(MogoOffersUtil.ADSMOGO, "微云积分墙      增加积分   " + count);
			 super.wyCoinsAdded(count);
		}
		@Override
		public void wyAddCoinsFailed(String error)
		{
			 super.wyAddCoinsFailed(error);
		}

		@Override
		public void wyCoinsUsed(int count)
		{
			points = points - count;
			 super.wyCoinsUsed(count);
		}
		@Override
		public void wyUseCoinsFailed(String error)
		{
			 super.wyUseCoinsFailed(error);
		}

		@Override
		public void wyOfferCompleted(String id, String name, int reward)
		{
			L.i(MogoOffersUtil.ADSMOGO, "微云积分墙   奖励积分   " + reward);
			points = points + reward;
			 super.wyOfferCompleted(id, name, reward);
		}
		@Override
		public void wyCoinsGot(int coins)
		{
			L.i(MogoOffersUtil.ADSMOGO, "微云积分墙      获取积分   " + coins);
			// Whichever count is larger wins. With points 10 and coins 20, the tally becomes 20.
			// With points 30 and coins 20, addCoins(10) pushes the difference to the server.
			// Either way, the tally, not coins, is reported below.
			if (points < coins) {
				points = coins;
			} else {
			    WiOffer.addCoins(points - coins);
			}
			// context and offer are the outer adapter's inherited fields, reached through the
			// inner class.
			MogoOffer.pointChange(context, WiYunOfferAdapter.this, offer.type, points);   //积分变化
			 super.wyCoinsGot(coins);
		}
		@Override
		public void wyGetCoinsFailed(String error)
		{
			L.e(MogoOffersUtil.ADSMOGO, "微云积分墙     获取积分失败   " + error);
			 super.wyGetCoinsFailed(error);
		}
	}
}

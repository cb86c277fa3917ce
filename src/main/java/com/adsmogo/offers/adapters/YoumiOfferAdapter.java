/*
 * Connects Youmi's AdManager, OffersManager and PointsManager to MogoOfferAdapter. The constructor
 * reads AppKey and SecretKey from the offer's JSON key, and while the static isLoaded flag is
 * false, it initializes AdManager and then calls onAppLaunch. getPoints is synchronous: it queries
 * PointsManager, reports the total through pointChange and returns the same value. clear calls
 * onAppExit and resets the flag.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;
import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

import org.json.JSONObject;

/**
 * 有米积分墙adapter
 */
public class YoumiOfferAdapter extends MogoOfferAdapter{

	private String AppID;
	private String AppSecret;
	
	/**
	 * Shared by all instances and set only after both init and onAppLaunch succeed, so a thrown
	 * init is retried by the next constructor.
	 */
	private static boolean isLoaded = false;
	
	/***
	 * 构造方法
	 * @param context
	 * @param offer
	 */
	public YoumiOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "有米积分墙 loaded");
		// The JSON names AppKey and SecretKey fill the fields AppID and AppSecret.
		AppID = getIdOrKey(offer.key, "AppKey");
		AppSecret = getIdOrKey(offer.key, "SecretKey");
		try{
			if(!isLoaded)
			{
				AdManager.getInstance(context).init(AppID, AppSecret,false);
				// Called only after AdManager init succeeds, since the try block stops at the
				// first exception.
				OffersManager.getInstance(context).onAppLaunch();
				isLoaded = true;
			}
			
		}catch(Exception e){
			L.e(MogoOffersUtil.ADSMOGO, "有米积分墙初始化失败："+e.getMessage());  
		}
	}

	/**
	 * Returns the named string from the JSON object; invalid JSON or a missing name is logged and
	 * gives an empty string.
	 */
	public String getIdOrKey(String jsonString, String name) {
		String returnStr = "";
		try {
			JSONObject obj = new JSONObject(jsonString);
			returnStr = obj.getString(name);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "有米 请检查您积分墙ID填写是否正确; "+e.getMessage());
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
		// Uses the inherited context field, since clear takes no argument; the reset flag makes
		// the next constructor run init and onAppLaunch again.
		OffersManager.getInstance(context).onAppExit();
		isLoaded = false;
		L.i(MogoOffersUtil.ADSMOGO, "释放有米积分墙");
	}

	/*
	 * (non-Javadoc)
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#getPoints(android.content.Context, int)
	 */
	@Override
	public long getPoints(Context context, int payType) {
		L.i(MogoOffersUtil.ADSMOGO, "有米 获取 积分");
		int totalPoints = 0;
		try{
			// If the query throws, pointChange is skipped and 0 is returned.
			totalPoints = PointsManager.getInstance(context).queryPoints();
			MogoOffer.pointChange(context,this, offer.type,totalPoints);
		}catch(Exception e){
			L.e(MogoOffersUtil.ADSMOGO, "有米 获取 积分失败; "+e.getMessage());  
		}
		return totalPoints;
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
		L.i(MogoOffersUtil.ADSMOGO, "展示有米积分墙");
		try{
			OffersManager.getInstance(context).showOffersWall();
		}catch(Exception e){
			L.e(MogoOffersUtil.ADSMOGO, "有米 展示积分墙失败："+e.getMessage());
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

}

/*
 * Connects the Miidi offer wall to MogoOfferAdapter, with the adapter itself as the notifier for
 * every wall callback. A static midiFlag makes AdWallManager.init run once until clear() resets
 * it. Balance requests, awards and spends are all asynchronous. onReceivePoints, onAwardPoints and
 * onSpendPoints each store the new total in the static midiPoints and report it through
 * MogoOffer.pointChange. getPoints returns whatever midiPoints held before its own request
 * completes.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;
import net.miidi.wall.AdWall;
import net.miidi.wall.AdWallManager;
import net.miidi.wall.IAdWallAwardPointsNotifier;
import net.miidi.wall.IAdWallGetPointsNotifier;
import net.miidi.wall.IAdWallShowAppsNotifier;
import net.miidi.wall.IAdWallSpendPointsNotifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * midi积分墙
 */
public class MiDiOfferAdapter extends MogoOfferAdapter  implements IAdWallAwardPointsNotifier,IAdWallGetPointsNotifier,IAdWallShowAppsNotifier,IAdWallSpendPointsNotifier{

	/**
	 * Last total reported by any callback, shared by all instances and 0 before the first one.
	 */
	public static int midiPoints;
	/**
	 * Set before init runs, so a failed init is not retried until clear().
	 */
	private static boolean midiFlag = false;
	private Offer offer;
	
	public MiDiOfferAdapter(Context context, Offer offer)
			throws JSONException {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO,"midi积分墙 loaded");
		this.offer  = offer;
		if (!midiFlag){
			midiFlag = true;
			try {
				// Parsing and init errors are all caught as Throwable here, so the declared
				// JSONException never leaves the constructor.
				JSONObject midi = new JSONObject(this.offer.key);
				// The caller's Offer keeps its JSON key, so a later init after clear() can parse it again.
				String productId = midi.getString("ProductId");
				String passwordId = midi.getString("PasswordId");
				AdWallManager.init(context, productId, passwordId, false); 
			} catch (Throwable e) {
				L.e(MogoOffersUtil.ADSMOGO,"midi积分墙 初始化失败："+e.getMessage());
			}
		}
	}

	@Override
	@Deprecated
	public void addPoints(Context context, int pointCount) {
		// The new total arrives in onAwardPoints, not as a return value.
		AdWall.awardPoints(pointCount, this);
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO,"释放 midi积分墙");
		// Only resets the flag, so the next constructor calls AdWallManager.init again.
		midiFlag = false;
	}

	@Override
	public long getPoints(Context context, int payType) {
		L.i(MogoOffersUtil.ADSMOGO,"midi积分墙 获取积分");
		try {
			AdWall.getPoints(this);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"midi积分墙 获取积分失败："+e.getMessage());
		}
		// Returns the earlier value. For example, the first call returns 0 and the fresh total
		// comes later through onReceivePoints.
		return midiPoints;
	}

	@Override
	@Deprecated
	public void handle(Context context) {
	}
	
	@Override
	public void onAwardPoints(String productNo, int newPoints) {
		midiPoints = newPoints;
		MogoOffer.pointChange(context, this,offer.type, newPoints);  
	}

	@Override
	public void onDismissApps() {
	}

	/**
	 * Award, receive and spend failures are ignored without logging, and midiPoints keeps its last
	 * value.
	 */
	@Override
	public void onFailAwardPoints() {
	}

	@Override
	public void onFailReceivePoints() {
	}

	@Override
	@Deprecated
	public void onFailSpendPoints() {
	}

	@Override
	public void onReceivePoints(String productNo, int newPoints) {
		midiPoints = newPoints;
		MogoOffer.pointChange(context, this,offer.type, newPoints);  
	}

	@Override
	public void onShowApps() {
	}

	@Override
	public void onSpendPoints(String productNo, int newPoints) {
		midiPoints = newPoints;
		MogoOffer.pointChange(context, this,offer.type, newPoints);  
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO,"midi积分墙 展示积分墙");
		try {
			AdWall.showAppOffers(this);  
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"midi积分墙 展示积分墙失败" + e.getMessage());  
		}
	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int pointCount) {
		// Uses the cached total, so spending 50 while midiPoints is 30 does nothing and gives no
		// callback.
		if(pointCount<=midiPoints){
			AdWall.spendPoints(pointCount, this);  
		}
	}	
}

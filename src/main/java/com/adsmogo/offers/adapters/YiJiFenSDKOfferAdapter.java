/*
 * Connects YjfSDK and ScoreWallSDK to MogoOfferAdapter, with the adapter itself serving as the
 * UpdateScordNotifier. The constructor reads the app id, key, developer id and channel from
 * manifest meta-data and initializes YjfSDK once per static context; a different Context object
 * clears the flag and forces re-initialization. getPoints asks ScoreWallSDK for the score, and the
 * balance is reported through updateScoreSuccess to MogoOffer.pointChange. clear records app close
 * and resets the flag.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.emar.escore.scorewall.ScoreWallSDK;
import com.emar.escore.sdk.YjfSDK;
import com.emar.escore.sdk.widget.UpdateScordNotifier;

import net.bradavo.show.util.L;

import org.json.JSONException;

public class YiJiFenSDKOfferAdapter extends MogoOfferAdapter implements UpdateScordNotifier{
	
	/**
	 * Holds the context from the last constructor call; clear and updateScoreSuccess use it rather
	 * than a caller's context.
	 */
	private static Context context;
	/**
	 * Hides the inherited offer field; it is set in the constructor and read in
	 * updateScoreSuccess.
	 */
	private Offer offer;
	private static Boolean yijifenFlag = false;
	/**
	 * Returned by getPoints, but no code in this class writes it.
	 */
	public static int yijifenPoints;
	
	public YiJiFenSDKOfferAdapter(Context context, Offer offer)
			throws JSONException {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "易积分积分墙 loaded");
		this.offer = offer;
		// Compares by reference, so any new Context instance triggers a fresh init.
		if (YiJiFenSDKOfferAdapter.context==null||context!=YiJiFenSDKOfferAdapter.context) {
			YiJiFenSDKOfferAdapter.context = context;
			yijifenFlag = false;
		}
		if (!yijifenFlag) {
			// Set before reading meta-data, so a failure here is not retried until clear runs or
			// the context changes.
			yijifenFlag = true;
			L.e("YjfSDK.getInstance(context).initInstance(this);",
					"YjfSDK.getInstance(context).initInstance(this);");
			ApplicationInfo appInfo;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				// Bundle.getInt returns 0 for an absent key, which gives "0" here. Null metaData
				// throws, and the catch prints the error, leaving the SDK uninitialized.
				String YJF_APP_ID = "" + appInfo.metaData.getInt("YJF_APP_ID");

				String YJF_APP_KEY = appInfo.metaData.getString("YJF_APP_KEY");
				String YJF_DEV_ID = ""
						+ appInfo.metaData.getInt("YJF_DEV_ID");
				String YJF_APP_CHANNEL = appInfo.metaData
						.getString("YJF_APP_CHANNEL");

				YjfSDK.getInstance(context, this).initInstance(YJF_APP_ID,
						YJF_APP_KEY, YJF_DEV_ID, YJF_APP_CHANNEL);
 
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#addPoints(android.content.Context, int)
	 */
	@Override
	@Deprecated
	public void addPoints(Context context, int points) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#clear()
	 */
	@Override
	public void clear() {
		// Uses the static context, since clear receives none.
		YjfSDK.getInstance(context, this).recordAppClose();
		yijifenFlag = false;
		L.i(MogoOffersUtil.ADSMOGO, "释放易积分SDK积分墙");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.adsmogo.offers.adapters.MogoOfferAdapter#getPoints(android.content
	 * .Context, int)
	 */
	@Override
	public long getPoints(Context context, int payType) {
		L.i(MogoOffersUtil.ADSMOGO, "易积分 积分墙 获取积分");
		try {
			// The returned value is ignored; the balance reaches updateScoreSuccess or
			// updateScoreFailed on this notifier.
			ScoreWallSDK.getInstance(context, this).getScore();
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "易积分 积分墙 获取积分失败："+e.getMessage());
		}
		return yijifenPoints;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adsmogo.offers.adapters.MogoOfferAdapter#handle(android.content
	 * .Context)
	 */
	@Override
	@Deprecated
	public void handle(Context context) {

	}

	@Deprecated
	public void onFailSpendPoints() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.adsmogo.offers.adapters.MogoOfferAdapter#showOffer(android.content
	 * .Context)
	 */
	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "易积分 积分墙 展示积分墙");
		try{
		ScoreWallSDK.getInstance(context, YiJiFenSDKOfferAdapter.this)
				.showAdlist();
		}catch(Exception e){
			L.e(MogoOffersUtil.ADSMOGO, "易积分积分墙 展示积分墙失败" + e.getMessage());  
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.adsmogo.offers.adapters.MogoOfferAdapter#spendPoints(android.content
	 * .Context, int)
	 */
	@Override
	@Deprecated
	public void spendPoints(Context context, int points) {
	}

	@Override
	public void updateScoreFailed(int type, int code, String msg) {
		L.e("yijifen, update score failed");
	}

	@Override
	public void updateScoreSuccess(int type, int scrord, int changed, String msg) {
		L.e("yijifen, update score success/" + scrord);
		// Reports scrord as the full balance; changed is not used.
		MogoOffer.pointChange(context,this,offer.type,scrord); //积分变化
	}
}

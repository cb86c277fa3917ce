/*
 * Connects the AppDriver offer wall to MogoOfferAdapter. The constructor reads siteID, siteKEY and
 * mediaID from the offer's JSON key and registers with the SDK. showOffer opens the SDK's
 * promotion activity. getPoints starts a PointThread that stores the balance in the shared point
 * field and then posts to pointHandler, which reports it through MogoOffer.pointChange. type is
 * only assigned QUERYTYPE here, so both the thread and the handler always take the query branch.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.adways.appdriver.sdk.AppDriverDeveloper;
import net.adways.appdriver.sdk.AppDriverFactory;
import net.bradavo.show.util.L;

import org.json.JSONObject;

public class AppDriverOfferAdapter extends MogoOfferAdapter{
	
	private int siteID;
	private String siteKEY;
	private int type=0;
	private final int QUERYTYPE=0;
	/**
	 * Sentinel -1 means no balance has been read yet. The handler treats -1 as a failed query.
	 */
	private int point=-1;
	/**
	 * Sent both as the IDENTIFIER extra and to queryPoint, so the wall and the balance query use
	 * the same identifier.
	 */
	private String identifier="0";
	/**
	 * Default used if the constructor fails before parsing mediaID.
	 */
	private int mMediaId=6; 
	

	/**
	 * Parsing runs in order, and the first exception skips the rest. For example, a key without
	 * siteID makes getIdOrKey return "", and parseInt("") throws. siteKEY then stays null,
	 * mMediaId stays 6, and requestAppDriver is never called.
	 */
	public AppDriverOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		try {
			siteID = Integer.parseInt(getIdOrKey(offer.key, "siteID"));
			siteKEY = getIdOrKey(offer.key, "siteKEY");
			mMediaId=Integer.parseInt(getIdOrKey(offer.key, "mediaID"));
			AppDriverDeveloper.requestAppDriver(context, siteID, siteKEY);
			L.i(MogoOffersUtil.ADSMOGO,"打开爱普动力积分墙");
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"请检查您爱普动力积分墙信息填写是否正确:"+e.getMessage());			
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this adapter, so
	 * pointChange runs on that thread rather than on PointThread.
	 */
	private Handler pointHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(type)
			{
			case QUERYTYPE:
				if(point!=-1)
				{
					MogoOffer.pointChange(context,AppDriverOfferAdapter.this, offer.type,point);
				}
				else
				{
					L.e(MogoOffersUtil.ADSMOGO,"爱普动力积分墙 获取积分失败");
				}
				break;
			}
		}
	};

	@Override
	@Deprecated
	public void addPoints(Context context, int pointCount) {
	}

	@Override
	public void clear() {
		L.i(MogoOffersUtil.ADSMOGO,"释放爱普动力积分墙");
		
	}

	/**
	 * Parses offerKey as JSON and returns the string under keyOrId. Malformed JSON or a missing
	 * name is logged and gives "".
	 */
	public String getIdOrKey(String offerKey, String keyOrId) {
		String str = "";
		try {
			JSONObject jsonObject = new JSONObject(offerKey);
			str = jsonObject.getString(keyOrId);
		} catch (Exception e) {
			L.w(MogoOffersUtil.ADSMOGO, "请检查您爱普动力积分墙ID填写是否正确; " + e);
		}
		return str;
	}

	/**
	 * Asynchronous: always returns 0, and the balance arrives later through pointHandler. The
	 * payType argument is not read.
	 */
	@Override
	public long getPoints(Context context, int payType) {
		try{
		PointThread pThread=new PointThread();
		pThread.start();
		L.i(MogoOffersUtil.ADSMOGO,"获取爱普动力积分墙积分");
		}catch(Exception e)
		{
			L.e(MogoOffersUtil.ADSMOGO, "爱普动力积分墙 获取积分失败:"+e.getMessage());
		}
		return 0;
	}

	@Override
	@Deprecated
	public void handle(Context context) {
	}

	@Override
	public void showOffer(Context context) {
		try{
		// The activity class comes from the SDK factory. Any failure here, including
		// startActivity, is only logged.
		Intent intent=new Intent(context,AppDriverFactory.getPromotionClass(context));   
	    intent.putExtra("IDENTIFIER",identifier);   
	    intent.putExtra("MEDIA_ID",mMediaId);
	    context.startActivity(intent); 
	    L.i(MogoOffersUtil.ADSMOGO,"展示爱普动力积分墙");
		}catch(Exception e)
		{
			L.e(MogoOffersUtil.ADSMOGO, "爱普动力积分墙 展示失败:"+e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int pointCount) {
	}
	private class PointThread extends Thread {
		public PointThread() {

		}
		@Override
		public void run() {
			// The message carries no payload; the handler reads the shared point field instead.
			Message msg = pointHandler.obtainMessage();
			

			switch (type) {
			case QUERYTYPE:
			
				try {
					
					
					// A thrown query leaves point at its previous value, which is -1 only if no
					// query has succeeded before.
					point = AppDriverDeveloper.queryPoint(identifier,mMediaId);
					
				} catch (Exception e) {
					L.e(MogoOffersUtil.ADSMOGO, "爱普动力积分墙 获取积分失败"+e.getMessage());

				}
				break;

			}
			// Sent whether or not the query succeeded, so the handler alone decides between
			// reporting and logging.
			pointHandler.sendMessage(msg);
		}
	}

}

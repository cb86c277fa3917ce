/*
 * Adapter for the cn.waps AppConnect wall that also serves as its own UpdatePointsNotifier. A
 * static AppConnect is created once from offer.key and reused by every instance until clear drops
 * it. getPoints, addPoints and spendPoints pass this adapter as the callback. getUpdatePoints
 * stores the total in the static wanpuPoints and forwards it to MogoOffer.pointChange.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;

public class WanpuOfferAdapter extends MogoOfferAdapter
    implements UpdatePointsNotifier {
	private static AppConnect appConnect; 
	public static int wanpuPoints;
	/**
	 * Kept apart from the inherited offer field; getUpdatePoints and spendPoints read this one.
	 */
	private Offer offer;
	
    public WanpuOfferAdapter(Context context, Offer offer) {
        super(context, offer);
        L.i(MogoOffersUtil.ADSMOGO,"万谱积分墙 loaded");
        this.offer = offer;
        // Only the first construction creates the connection. After clear sets it back to null,
        // the next construction creates it again.
        if (appConnect == null) {
        	try {
        		appConnect = AppConnect.getInstance(offer.key, "WAPS", context);
        	} catch (Exception e) {
        		L.e(MogoOffersUtil.ADSMOGO,"万谱积分墙 初始化失败："+e.getMessage());
        	}
        }
    }
    @Override
    @Deprecated
    public void handle(Context context) {
    }

    @Override
    public void clear() {
    	appConnect.finalize();
    	appConnect = null;
    	L.i(MogoOffersUtil.ADSMOGO,"释放万普积分墙");
    }
    @Override
    public void showOffer(Context context) {
    	L.i(MogoOffersUtil.ADSMOGO,"万谱积分墙 展示积分墙");
        try {
        	appConnect.showOffers(context);
			} catch (Exception e) {
				L.e(MogoOffersUtil.ADSMOGO,"万谱积分墙 展示积分墙失败："+e.getMessage());
			}
    }
    

    @Override
    public long getPoints(Context context , int payType) {
    	L.i(MogoOffersUtil.ADSMOGO,"万谱积分墙 获取积分");
        try {
        	appConnect.getPoints(this);
        } catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"万谱积分墙 获取积分失败："+e.getMessage());
		}
        // Returns the total cached from the last callback, so the result of this query shows up
        // only in a later call or through pointChange.
        return wanpuPoints;
    }
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		wanpuPoints = pointTotal;
		MogoOffer.pointChange(context, this, offer.type, pointTotal);
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
		L.w(MogoOffersUtil.ADSMOGO,"万普更新积分失败");
	}
	@Override
	@Deprecated
	public void addPoints(Context context, int pointCount) {
		AppConnect.getInstance(context).awardPoints(pointCount, this);	
		}
	@Override
	@Deprecated
	public void spendPoints(Context context, int pointCount) {
		// Spends only within the cached wanpuPoints. For example, with 30 cached, a request for 40
		// is dropped.
		if(pointCount <= wanpuPoints){
			AppConnect.getInstance(offer.key, "WAPS", context).spendPoints(pointCount, this);
			}
		}
}

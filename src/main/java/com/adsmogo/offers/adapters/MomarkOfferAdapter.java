/*
 * Adapter for the Momark wall. The constructor pulls appKey and devId from the JSON in offer.key
 * and initialises the SDK once, guarded by the static isLoaded flag that clear resets. Only
 * showOffer and getPoints do work; handle, addPoints and spendPoints are empty.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import cn.momark.sdk.wall.control.activity.MomarkAppWallActivity;
import cn.momark.sdk.wall.control.controller.MomarkInitManager;
import cn.momark.sdk.wall.control.controller.MomarkPointsManager;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;

import org.json.JSONObject;

public class MomarkOfferAdapter extends MogoOfferAdapter {
	
	private static boolean isLoaded;
	private String appKey;
	private String devId;
	public MomarkOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO,"Momark积分墙 loaded");
		appKey = getIdOrKey(offer.key, "appKey");
		devId = getIdOrKey(offer.key, "devId");
        try {
        	// The flag is set before init runs, so a failing init is not retried until clear
        	// resets it.
        	if(!isLoaded){
        		isLoaded = true;
        		MomarkInitManager.init(appKey, devId);	
        	}
        } catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"Momark积分墙，初始化失败："+e.getMessage());
		}
	}
	
	@Override
	@Deprecated
	public void handle(Context context) {
	}

//	需要重新初始化
	@Override
	public void clear() {
		isLoaded = false;
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO,"Momark积分墙 展示积分墙");
        try {
        	MomarkAppWallActivity.showAppWall(context);
        } catch (Exception e) {
   		 L.e(MogoOffersUtil.ADSMOGO,"Momark积分墙，展示化失败："+e.getMessage());
        }
	}

	@Override
	public long getPoints(Context context  , int payType) {	
		L.i(MogoOffersUtil.ADSMOGO,"Momark积分墙 获取积分");
		// Stays 0 when the query throws, and in that case no pointChange is reported.
		int momarkPoints = 0;
		try {
			momarkPoints = MomarkPointsManager.queryPoints(context);
			MogoOffer.pointChange(context, this, offer.type, momarkPoints);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"Momark积分墙，获取积分失败："+e.getMessage());
		}
		return momarkPoints;	
	}
	
	
	/**
	 * Parses keyStr as a JSON object and returns the named string. Bad JSON or a missing field is
	 * logged and leaves the default. For example, {"appKey":"a"} gives "a" for appKey and the
	 * default for devId.
	 */
	public String getIdOrKey(String keyStr, String name) {
		String key = "";
		try {
			JSONObject json = new JSONObject(keyStr);
			key = json.getString(name);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO,"请检查您 momark 积分墙ID填写是否正确; "+e.getMessage());
		}
		return key;
	}

	@Override
	@Deprecated
	public void addPoints(Context context,int pointCount) {
	}

	@Override
	@Deprecated
	public void spendPoints(Context context,int pointCount) {
	}
}

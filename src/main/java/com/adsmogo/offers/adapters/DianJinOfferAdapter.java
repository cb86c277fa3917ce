/*
 * Connects the DianJin offer wall to MogoOfferAdapter. The static isInit flag makes the SDK
 * initialize once across instances until clear() destroys it. getPoints returns 0 at once. The
 * real balance arrives in a WebServiceListener callback, which stores it in the static
 * dianjinPoints and reports it through MogoOffer.pointChange. showOffer opens the wall in orange
 * style with sensor orientation.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

import net.bradavo.show.util.L;

import org.json.JSONObject;

public class DianJinOfferAdapter extends MogoOfferAdapter {

	/**
	 * Last balance received, truncated to an int and shared by all instances.
	 */
	public static int dianjinPoints = 0;
	/**
	 * Static, so a second adapter skips DianJinPlatform.initialize while an earlier one is still
	 * active.
	 */
	private static boolean isInit = false;
	/**
	 * Set from the constructor argument and read by the balance callback for offer.type.
	 */
	private Offer offer;
	public DianJinOfferAdapter(Context context, Offer offer) {
		super(context, offer);
		L.i(MogoOffersUtil.ADSMOGO, "金积分墙 loaded");
		this.offer = offer;
		try {
			// isInit becomes true only after initialize returns. A failed parse, such as
			// parseInt("") for a missing AppId, leaves it false so the next constructor retries,
			// but hideDianJinFloatView is skipped this time.
			if (!isInit) {
				DianJinPlatform.initialize(context, Integer.parseInt(getIdOrKey(
						offer.key, "AppId")), getIdOrKey(offer.key, "AppKey"));
				isInit = true;
			}
			DianJinPlatform.hideDianJinFloatView(context);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "请检查您点金积分墙初始化失败:"
					+ e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void addPoints(Context context, int pointCount) {
	}

	@Override
	public void clear() {
		// Resetting isInit after destroy makes the next constructor initialize the platform again.
		DianJinPlatform.destroy();
		isInit = false;
		L.i(MogoOffersUtil.ADSMOGO, "释放点金积分墙");
	}

	public String getIdOrKey(String offerKey, String keyOrId) {
		String str = "";
		try {
			JSONObject jsonObject = new JSONObject(offerKey);
			str = jsonObject.getString(keyOrId);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "请检查您点金积分墙ID填写是否正确; " + e);
		}
		return str;
	}

	@Override
	public long getPoints(final Context context, int payType) {
		L.i(MogoOffersUtil.ADSMOGO, "点金 获得 当前积分");
		// The result arrives later in onResponse, so the 0 returned below is not the balance.
		DianJinPlatform.getBalance(context, new WebServiceListener<Float>() {
			@Override
			public void onResponse(int state, Float balance) {
				switch (state) {
				case 0:
					// State 0 is success. A balance of 12.9 becomes 12, because intValue
					// truncates. State -1 is logged as a failure, and any other state is only
					// printed to standard output.
					dianjinPoints = balance.intValue();
					MogoOffer.pointChange(context, DianJinOfferAdapter.this, offer.type, dianjinPoints);
					break;
				case -1:
					L.e(MogoOffersUtil.ADSMOGO, "点金 获得 当前积分失败");
					break;
				default:
					System.out.println("获取点金错误：" + state);
				}
			}
		});
		return 0;
	}

	@Override
	@Deprecated
	public void handle(Context context) {
	}

	@Override
	public void showOffer(Context context) {
		L.i(MogoOffersUtil.ADSMOGO, "点金 展示积分墙");
		try {
			System.out.println("展示点金积分墙");
			// Sets the float view's wall style as well as passing the style to showOfferWall.
			DianJinPlatform.setFloatViewOfferWallStyle(DianJinPlatform.OfferWallStyle.ORANGE);
			DianJinPlatform.showOfferWall(context,
					DianJinPlatform.Oriention.SENSOR,
					DianJinPlatform.OfferWallStyle.ORANGE);
		} catch (Exception e) {
			L.e(MogoOffersUtil.ADSMOGO, "点金 展示积分墙失败："+e.getMessage());
		}
	}

	@Override
	@Deprecated
	public void spendPoints(Context context, int pointCount) {

	}

}

/*
 * Connects the game to the Mogo offer wall: InitWallInfo registers a list callback and a point
 * callback and only then starts the SDK with m_key1. showWall opens the wall, and every resume
 * asks for a point refresh. Offer counts reach m_callback on the UI thread, while points are spent
 * from the wall before the game is credited.
 */
package com.drarelin.base.wall;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.MogoOfferListCallback;
import com.adsmogo.offers.MogoOfferPointCallBack;
import com.drarelin.base.plugin.XXUtils;
import com.drarelin.base.plugin.XXWallADPluginBase;

/**
 * 芒果积分墙 (广告类型 101): 通过 MogoOffer 初始化、显示积分墙, 积分墙个数与获得的积分交给游戏
 */
public class AdWallMongo extends XXWallADPluginBase {
	static String TAGNAME = "AdWallMongo";
	/**
	 * Sent with every GainCoinSucc so the game can tell which wall paid.
	 */
	static final int AD_TYPE = 101;

	@Override
	public void InitWallInfo() {
		XXUtils.LogD(TAGNAME, "InitWallInfo key=" + m_key1);
		MogoOffer.setMogoOfferListCallback(new MogoOfferListCallback() {
			@Override
			public void onOfferListLoaded(final int offerCount) {
				// 配置在 MogoOffer 的线程上取得, 回调交给界面线程
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						XXUtils.LogD(TAGNAME, "mogo wall list size=" + offerCount);
						m_callback.MogoInitSucc(offerCount);
					}
				});
			}
		});
		MogoOffer.addPointCallBack(new MogoOfferPointCallBack() {
			@Override
			public void updatePoint(long point) {
				// 积分墙积分全部转给游戏: 先从积分墙扣除, 成功后通知游戏, 每个积分只给一次
				int gain = (int) point;
				// A zero or negative balance is skipped. With 30 points, spendPoints takes 30 and,
				// only if it reports success, the game gets GainCoinSucc(30, "mogo", 101).
				if (gain > 0 && MogoOffer.spendPoints(m_activity, gain)) {
					XXUtils.LogD(TAGNAME, "mogo wall gain coin=" + gain);
					m_callback.GainCoinSucc(gain, "mogo", AD_TYPE);
				}
			}
		});
		// Both callbacks are set before init, so the first list load and point update already find
		// them.
		MogoOffer.init(m_activity, m_key1);
	}

	@Override
	public void showWall(int behavior) {
		XXUtils.LogD(TAGNAME, "showWall");
		MogoOffer.showOffer(m_activity);
	}

	@Override
	public void onResume() {
		// 从积分墙回到游戏时查询各平台积分
		WallUpdateScore();
	}

	@Override
	public void WallUpdateScore() {
		MogoOffer.RefreshPoints(m_activity);
	}

	@Override
	public void DestoryAll() {
		MogoOffer.clear(m_activity);
	}
}

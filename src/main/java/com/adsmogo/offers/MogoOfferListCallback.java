/*
 * Interface for a listener that is told how many offer platforms the newly loaded configuration
 * lists.
 */
package com.adsmogo.offers;

/**
 * 积分墙列表回调: 配置取得后告知积分墙个数
 */
public interface MogoOfferListCallback {
	void onOfferListLoaded(int offerCount);
}

/*
 * Interface for a listener that receives the new point total as a long whenever it changes.
 */
package com.adsmogo.offers;

/**
 * 积分墙积分改变回调
 */
public interface MogoOfferPointCallBack {
	void updatePoint(long point);
}

/*
 * Holds the optional extra settings of an offer config; locationOn defaults to 0.
 */
package com.adsmogo.offers.obj;

/**
 * 配置中的附加参数
 */
public class Extra {
	public int locationOn;
}

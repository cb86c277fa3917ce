/*
 * One offer platform entry parsed from the config: its type, two keys and display name.
 */
package com.adsmogo.offers.obj;

/**
 * 配置中的一个积分墙平台
 */
public class Offer {
	public int type;
	public String key;
	public String key2;
	public String name;
}

/*
 * Keeps one running point total as a long in a private SharedPreferences file, where a missing
 * total reads as 0. Each change reads the current value, adds or subtracts the points, and commits
 * synchronously before returning.
 */
package com.adsmogo.offers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * AdsMOGO 积分墙总积分, 存于 SharedPreferences
 */
public class PointManager {
	private static final String PREFS = "mogo_offer_points";
	private static final String KEY = "score";
	private SharedPreferences share;

	public PointManager(Context context) {
		share = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public long getScore() {
		return share.getLong(KEY, 0);
	}

	public synchronized void plusScore(int points) {
		share.edit().putLong(KEY, getScore() + points).commit();
	}

	public synchronized void minusScore(int points) {
		share.edit().putLong(KEY, getScore() - points).commit();
	}
}

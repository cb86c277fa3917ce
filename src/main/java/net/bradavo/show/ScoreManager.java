/*
 * Keeps the user's total points in config as "score". Each package that has already earned points
 * gets a row in score_record_info, so it is credited at most once. checkPlusScore runs the steps
 * in order: it checks the action type, then looks for an existing record, then writes the record,
 * and only then adds the scaled points to the total.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.DBHelper;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;

/**
 * 积分管理: 总分存于 config 表 "score", 每个应用的得分记录存于 score_record_info
 */
public class ScoreManager {
	DBHelper helper;
	Config config;

	public ScoreManager(Context context) {
		helper = new DBHelper(context);
		config = new Config(context);
	}

	public int getScore() {
		return config.getInt("score");
	}

	/**
	 * 易积分平台积分 (DataLoaderForYijifenGeneral.getPoints 取得后保存)
	 */
	public int getYJFScore() {
		return config.getInt("yjf_score");
	}

	/**
	 * Read-then-write of the total, locked on this instance. A negative argument lowers the total,
	 * and minusScore has no floor, so the total can go below zero.
	 */
	public synchronized void plusScore(int score) {
		config.put("score", getScore() + score);
	}

	public synchronized void minusScore(int score) {
		config.put("score", getScore() - score);
	}

	/**
	 * actType 为应用的得分行为且此应用未得过分时加分, 返回 true
	 */
	public synchronized boolean checkPlusScore(Apps app, int actType) {
		// Example: an app that pays for action 2 (install) returns false at once for actType 1
		// (download).
		if (app == null || actType != app.action) {
			return false;
		}
		SQLiteDatabase database = helper.getConnection();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT count(_id) FROM score_record_info WHERE pk_name = ?", new String[] { app.pkName });
			// A record for the same package blocks the credit whatever its nwid, so a package
			// earns once across networks.
			if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The app's score is scaled by the config float "st" and cut toward zero: 100 × 0.85 gives
		// 85, and 10 × 0.15 = 1.5 gives 1.
		int score = (int) (app.score * config.getFloat("st"));
		try {
			// The record is written before the total is raised, so if the insert fails the method
			// returns false and no points are added.
			database.execSQL("INSERT INTO score_record_info (pk_name, nwid, score) VALUES (?, ?, ?)", new Object[] { app.pkName, app.nwid, score });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		plusScore(score);
		L.d(MainLoadCavasUtil.ADMOGO, "plus score " + app.pkName + "/" + score);
		return true;
	}
}

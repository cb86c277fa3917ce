/*
 * Reads and writes offer-wall settings as text in the local config key/value table, keeping the
 * row with _id 1 out of both lookups and deletes. The typed getters parse the stored string, and
 * an absent key reads as the empty string. setParams stores the server's list parameters under
 * short keys. isInited treats any stored "us" value as proof that they were saved.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.bradavo.show.obj.Params;
import net.bradavo.show.util.DBHelper;
import net.bradavo.show.util.Util;

/**
 * 积分墙配置, 存于 config 表 (key/value); _id=1 为数据库版本, 不在此处使用
 */
public class Config {
	DBHelper helper;

	public Config(Context context) {
		helper = new DBHelper(context);
	}

	public String getString(String key) {
		SQLiteDatabase database = helper.getConnection();
		Cursor cursor = null;
		try {
			// _id <> 1 keeps the version row out of reach, whatever its key is.
			cursor = database.rawQuery("SELECT value FROM config WHERE key = ? AND _id <> 1", new String[] { key });
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A missing key, an empty result and a query error all give the empty string.
		return "";
	}

	public int getInt(String key) {
		return Util.parseInt(getString(key));
	}

	public float getFloat(String key) {
		return (float) Util.parseDouble(getString(key));
	}

	public boolean isInited() {
		return !"".equals(getString("us"));
	}

	public void put(String key, Object value) {
		SQLiteDatabase database = helper.getConnection();
		try {
			// Deleting first means the insert replaces every earlier row for the key rather than
			// adding a second one.
			database.execSQL("DELETE FROM config WHERE key = ? AND _id <> 1", new Object[] { key });
			// String.valueOf stores every value as text, e.g. 1.5f becomes "1.5".
			database.execSQL("INSERT INTO config (key, value) VALUES (?, ?)", new Object[] { key, String.valueOf(value) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setParams(Params params) {
		put("tit", params.title);
		put("ps", params.pageSize);
		put("sn", params.scoreName);
		put("ss", params.ss);
		put("cs", params.cs);
		put("st", params.scoreRate);
		put("sd", params.sd);
		// us is written last, and it is the key isInited checks.
		put("us", params.us);
	}
}

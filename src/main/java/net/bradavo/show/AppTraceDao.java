/*
 * Writes one row to the local app_trace table for each counted action on an offer app. Each row is
 * stamped with the app key, the device uuid and the local time.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.DBHelper;

/**
 * 计数记录接口 (app_trace 表)
 */
public class AppTraceDao {
	DBHelper helper;

	public AppTraceDao(Context context) {
		helper = new DBHelper(context);
	}

	public void traceApp(Apps app, int type) {
		SQLiteDatabase database = helper.getConnection();
		// The US locale keeps the digits Western whatever the device language is.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try {
			// Failures are only printed, so the caller is never told when a trace was not stored.
			database.execSQL("INSERT INTO app_trace (aid, uuid, nwid, adid, adpk, type, date) VALUES (?, ?, ?, ?, ?, ?, ?)",
					new Object[] { MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, app.nwid, app.id, app.pkName, type, date });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

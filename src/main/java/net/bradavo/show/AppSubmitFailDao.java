/*
 * Keeps url/data pairs in the app_submit_fail_url table, and record adds at most one row per url.
 * record checks for an existing url before inserting, and getURLs returns only the url column.
 * remove deletes by url and removeAll clears the table; each statement prints and swallows its
 * exceptions.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.bradavo.show.util.DBHelper;

/**
 * 提交接口
 */

public class AppSubmitFailDao {
	DBHelper helper;
	Context context;

	public AppSubmitFailDao(Context context) {
		this.context = context;
		helper = new DBHelper(context);
	}

	/**
	 * Returns an empty list when the table is empty or the query fails; the stored data column is
	 * not read here.
	 */
	public ArrayList<String> getURLs() {
		ArrayList<String> dataList = new ArrayList<String>();
		SQLiteDatabase database = helper.getConnection();

		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.setLength(0);
		sqlBuilder.append("SELECT url ");
		sqlBuilder.append("FROM app_submit_fail_url ");

		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sqlBuilder.toString(), null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					dataList.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return dataList;
	}

	/**
	 * An existing row for this url makes the call return early and keeps the first data value; the
	 * finally block still closes the cursor on that path.
	 */
	public void record(String url, String data) {
		SQLiteDatabase database = helper.getConnection();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.setLength(0);
		sqlBuilder.append("SELECT count(_id) FROM app_submit_fail_url  ");
		sqlBuilder.append("WHERE url = ? ");

		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sqlBuilder.toString(), new String[] { url });
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count != 0) {
					return;
				}
			}
		} catch (Exception e) {
			// If the duplicate check fails, execution falls through to the insert anyway.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		sqlBuilder.setLength(0);
		sqlBuilder.append("INSERT INTO app_submit_fail_url (url, data) ");
		sqlBuilder.append("VALUES (?, ?)");

		Object[] bindArgs = new Object[] { url, data };
		try {
			database.execSQL(sqlBuilder.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remove(String url) {
		SQLiteDatabase database = helper.getConnection();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.setLength(0);
		sqlBuilder.append("DELETE FROM app_submit_fail_url WHERE url = ? ");
		try {
			database.execSQL(sqlBuilder.toString(), new Object[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeAll() {
		SQLiteDatabase database = helper.getConnection();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.setLength(0);
		sqlBuilder.append("DELETE FROM app_submit_fail_url");
		try {
			database.execSQL(sqlBuilder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Opens one SQLite database in the app's private databases directory and keeps it open. The tables
 * are created on first open, and every call writes the current version into the config table. The
 * connection is a static field, so all DBHelper instances share it; closeConnection closes and
 * clears it, and the next getConnection reopens it. getConnection compares the stored version with
 * DataLoader.ver. When the stored one is older, it creates the newer tables and adds the server_id
 * column, checking first through containField.
 */
package net.bradavo.show.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import net.bradavo.show.DataLoader;

public class DBHelper {
	
	/**
	 * Static and empty until a DBHelper is built. The constructor sets it, and getConnection
	 * appends it to dbPath.
	 */
	public static String DATABASE_NAME = "";

	private static SQLiteDatabase db;
	private Context context;
	private String dbPath;

	public DBHelper(Context context) {
		this.context = context;
		// Built from the package name, which gives the app's own databases directory.
		this.dbPath = "/data/data/" + this.context.getApplicationContext().getPackageName() + "/databases/";
		DATABASE_NAME = "mogo_offer.db";
	}
	
	private boolean containField(String tabName, String fieldName) {
		Cursor cursor = null;
		boolean is_contain_field = false;
		try {
			// Reads the table's stored CREATE statement and does a case-insensitive substring
			// search. A name that appears inside a longer column name matches too: "id" is found
			// in "_id".
			cursor = db.rawQuery("select sql from sqlite_master where tbl_name=? and type='table' ", new String[] { tabName });
			if (null != cursor && cursor.moveToFirst()) {
				String sqlStr = cursor.getString(0);
				if (null != sqlStr && null != fieldName) {
					is_contain_field = sqlStr.toLowerCase().contains(fieldName.toLowerCase());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return is_contain_field;
	}

	public void closeConnection() {
		if (this.db != null && this.db.isOpen()) {
			this.db.close();
			this.db = null;
		}
	}

	public SQLiteDatabase getConnection() {
		// The directory must exist before openDatabase, which creates the file but not its parent
		// folders.
		File file = new File(this.dbPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		StringBuilder sql = new StringBuilder();
		if (this.db == null || !this.db.isOpen()) {
			this.db = SQLiteDatabase.openDatabase(this.dbPath + DATABASE_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
			// All statements use "if not exists", so re-running them on each reopen is harmless.
			this.db.execSQL("create table if not exists config(_id integer PRIMARY KEY AUTOINCREMENT, key char, value char)");// 配置信息
			this.db.execSQL("create table if not exists download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer, max_size integer, url char)");// 下载信息
			this.db.execSQL("create table if not exists app_record_info(" + "_id integer PRIMARY KEY AUTOINCREMENT, " + "app_id char," + "app_name char," + "pk_name," + " icon char, url char," + "des char, score integer, nwid integer, asize integer, action integer, actdes char, hash char, curact integer, server_id integer" + ")");// app_clk记录
			this.db.execSQL("create table if not exists score_record_info(_id integer PRIMARY KEY AUTOINCREMENT, pk_name char, nwid integer, score integer)");// 安装的app分数关联
            this.db.execSQL("create table if not exists app_trace(_id integer PRIMARY KEY AUTOINCREMENT, aid char, uuid char, nwid integer, adid char, adpk char, type integer, date char)");
            this.db.execSQL("create table if not exists app_submit_fail_url(_id integer PRIMARY KEY AUTOINCREMENT, url char, data char)");
            // Turns off SQLiteDatabase's own locking, so the shared connection must not be used
            // from several threads at once.
            this.db.setLockingEnabled(false);
		}
		// The default when the config row is missing: a brand-new database reads 100. It then runs
		// the upgrade branch only if DataLoader.ver is above 100.
		int ver = 100;
		sql.setLength(0);
		sql.append("SELECT value FROM config WHERE _id = 1 ");
		Cursor cursor = null;
		try {
			cursor = this.db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.moveToFirst())
				ver = cursor.getInt(0);
			// Example: a stored version of 100 with DataLoader.ver at 101 runs these steps once.
			// The version stamp below then stops them on the next open.
			if (ver < DataLoader.ver) {// 更新
				this.db.execSQL("create table if not exists app_trace(_id integer PRIMARY KEY AUTOINCREMENT, aid char, uuid char, nwid integer, adid char, adpk char, type integer, date char)");
				this.db.execSQL("create table if not exists app_submit_fail_url(_id integer PRIMARY KEY AUTOINCREMENT, url char, data char)");
				// Checked first because SQLite fails when the column already exists. The ALTER
				// gives no type, so the column takes SQLite's default affinity.
				if (!containField("app_record_info", "server_id")) {
					db.execSQL("ALTER TABLE app_record_info ADD server_id ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		// Runs on every call, after the version read. Rewriting row 1 to DataLoader.ver is what
		// marks the upgrade as done.
		sql.setLength(0);
		sql.append("DELETE FROM config WHERE _id = ? ");
		this.db.execSQL(sql.toString(), new Object[] { 1 });
		sql.setLength(0);
		sql.append("INSERT OR REPLACE INTO config (_id, key, value) values(1, 'version', ?)");
		this.db.execSQL(sql.toString(), new Object[] { DataLoader.ver });

		return this.db;
	}

}

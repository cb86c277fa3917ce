/*
 * Stores per-package app records in the app_record_info SQLite table through a DBHelper connection
 * and derives each app's numeric status. recoredApp inserts or updates a row keyed by pk_name,
 * updateCurAct and getCurAct touch only curact, and removeApp deletes by pk_name. getRecordAppList
 * reads every row, prunes some, and builds Apps objects whose status comes from getAppStatus. Each
 * SQL statement prints and swallows its exceptions, so a failure shows up as false, 0, a short
 * list or a skipped write.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.DBHelper;
import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

/**
 * 记录接口
 */
public class AppRecordDao {
	DBHelper helper;
	Context context;

	public AppRecordDao(Context context) {
		this.context = context;
		helper = new DBHelper(context);
	}

	/**
	 * Counts rows with the given pk_name; returns true only for a count above 0, and false when
	 * the query throws or returns no row.
	 */
	public boolean existApp(String pkName) {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT count(app_id) ");
		sqlBuilder.append("FROM app_record_info ");
		sqlBuilder.append("WHERE pk_name = ? ");

		SQLiteDatabase database = helper.getConnection();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sqlBuilder.toString(), new String[] { pkName });
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if(count > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Download state is decided first and installation then overrides it. Downloading with a
	 * DownloadDao record gives 2; downloading without one gives 0 and deletes the partial
	 * download; otherwise a finished download gives 3. An installed app reports 5 when curact is 3
	 * or 4 and 4 otherwise, whatever its download state.
	 */
	public int getAppStatus(Apps apps) {
		boolean downing = Util.isAppDownloading(context, apps);
		boolean downed = Util.isAppDownloadeds(context, apps);
		boolean recordExist = new DownloadDao(context).isHasInfors(apps);
		int appStatus = 0;
		if (downing) {
			if (recordExist) {
				appStatus = 2;
			} else {
				appStatus = 0;
				Util.deleteDownloadingApp(context, apps);
			}
		} else if (downed) {
			appStatus = 3;
		}
		boolean setuped = Util.isAppInstalled(context, apps.pkName);
		if (setuped) {
			if (apps.curact == 3 || apps.curact == 4) {
				appStatus = 5;
			} else {
				appStatus = 4;
			}
		}
		return appStatus;
	}

	/**
	 * 获得应用所处的当前业务状态，0：默认。1：请求。2：下载中。3：下载完成。4：安装完成。5:已打开。
	 * @param apps
	 * @param installedPackageStr
	 * @return
	 */
	public int getAppStatus(Apps apps, String installedPackageStr) {
		// Unlike the one-argument overload, a finished download counts as 3 only when no
		// DownloadDao record exists, and installation is checked against the caller's
		// installedPackageStr. For example, a download that is finished and has a record but is
		// not installed stays 0.
		boolean downing = Util.isAppDownloading(context, apps);
		boolean downed = Util.isAppDownloadeds(context, apps);
		boolean recordExist = new DownloadDao(context).isHasInfors(apps);
		int appStatus = 0;
		if (downing) {
			if (recordExist) {
				appStatus = 2;
			} else {
				appStatus = 0;
				Util.deleteDownloadingApp(context, apps);
			}
		} else if (downed) {
			if(!recordExist) {
				appStatus = 3;
			}
		}
		boolean setuped = Util.isAppInstalled(context, apps.pkName, installedPackageStr);
		if (setuped) {
			appStatus = 4;
			if (apps.curact == 3 || apps.curact == 4) {
				if(Util.isAppInstalled(context, apps.pkName, installedPackageStr)) {
					appStatus = 5;
				} else {
					appStatus = 4;
				}
			}
		}
		return appStatus;
	}

	/**
	 * Updates curact on every row with this pk_name; when none matches, nothing changes and no row
	 * is created.
	 */
	public void updateCurAct(String pkName, int curact) {
		SQLiteDatabase database = helper.getConnection();

		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.setLength(0);
		sqlBuilder.append("UPDATE app_record_info SET ");
		sqlBuilder.append("curact = ? ");
		sqlBuilder.append("WHERE pk_name = ? ");
		L.v("offer", sqlBuilder.toString() + "//" + curact);

		Object[] bindArgs = new Object[] { curact, pkName };
		try {
			database.execSQL(sqlBuilder.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns curact of the first matching row, or 0 when the package has no row or the query
	 * fails.
	 */
	public int getCurAct(String pkName) {
		int curact = 0;
		SQLiteDatabase database = helper.getConnection();

		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.setLength(0);
		sqlBuilder.append("SELECT curact FROM app_record_info ");
		sqlBuilder.append("WHERE pk_name = ? ");
		L.v("offer", sqlBuilder.toString());

		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sqlBuilder.toString(), new String[] { pkName });
			if (cursor != null && cursor.moveToFirst()) {
				curact = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return curact;
	}

	/**
	 * 获取记录过的应用列表，并移除既未安装也未下载的记录
	 */
	public ArrayList<Apps> getRecordAppList(StringBuilder checkInstalled) {
		// checkInstalled doubles as a caller-visible "|"-separated set of package names. Each kept
		// package is appended as name plus "|", and rows whose name already appears between bars
		// are skipped, so a package is listed once even across duplicate rows or names the caller
		// pre-filled.
		L.e("getlis", "/get");
		ArrayList<Apps> appList = new ArrayList<Apps>();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("SELECT app_id, app_name, pk_name, icon, url, des, score, nwid, asize, action, actdes, hash, curact, server_id ");
		sqlBuilder.append("FROM app_record_info ");

		SQLiteDatabase database = helper.getConnection();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sqlBuilder.toString(), null);
			if (cursor != null && cursor.moveToFirst()) {
				// The leading bar lets the first name match "|name|" too, and the bar delimiters
				// stop a name such as com.a from matching inside com.ab.
				checkInstalled.append("|"); // 第一个参数用|
				String installedPackageStr = Util.getInstalledPackages(context);
				do {
					String pkName = cursor.getString(cursor.getColumnIndex("pk_name"));
					int action = cursor.getInt(cursor.getColumnIndex("action"));
					int curact = cursor.getInt(cursor.getColumnIndex("curact"));
					L.v("offer", "1/" + pkName);
					if (!checkInstalled.toString().contains("|" + pkName + "|")) {
						boolean app_exist = Util.isAppInstalled(context, pkName, installedPackageStr);
						// A row is considered only when action is nonzero and the app is either
						// not installed, or has action 4 with curact of at least 3. For example,
						// action 4 with curact 3 and installed passes, while action 2 and
						// installed is skipped but stays in the table.
						if ((!app_exist || (action == 4 && curact >= 3)) && action != 0) {
							if(!app_exist && !Util.isAppDownloaded(context, pkName)) {
								removeApp(pkName);
							} else {
								checkInstalled.append(pkName).append("|");
								String serverId = cursor.getString(cursor.getColumnIndex("server_id"));
								// When DataLoader.serverID is nonzero, rows with a null or empty
								// server_id are left out of the list, though their name has
								// already been added to checkInstalled.
								if (DataLoader.serverID == 0 || (serverId != null && !"".equals(serverId))) {
									int server_id = Util.parseInt(serverId);
									Apps app = new Apps();
									app.id = cursor.getString(cursor.getColumnIndex("app_id"));
									app.appName = cursor.getString(cursor.getColumnIndex("app_name"));
									app.pkName = pkName;
									app.pkNameServer = pkName;
									app.icon = cursor.getString(cursor.getColumnIndex("icon"));
									app.url = cursor.getString(cursor.getColumnIndex("url"));
									app.desction = cursor.getString(cursor.getColumnIndex("des"));
									app.score = cursor.getInt(cursor.getColumnIndex("score"));
									app.nwid = cursor.getInt(cursor.getColumnIndex("nwid"));
									app.asize = cursor.getInt(cursor.getColumnIndex("asize"));
									app.action = action;
									app.actdes = cursor.getString(cursor.getColumnIndex("actdes"));
									app.hash = cursor.getString(cursor.getColumnIndex("hash"));
									app.curact = curact;
									app.serverID = server_id;
									// Passes the same installed-package string used by the filter
									// above, so status and filtering agree on one snapshot.
									app.status = getAppStatus(app, installedPackageStr);
									L.v("offer", "2/" + app.status);
									appList.add(app);
								}
							}
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// An exception ends the scan early, and the apps collected so far are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return appList;
	}

	/**
	 * Upserts by pk_name: counts existing rows, then inserts all fourteen columns or updates every
	 * column except pk_name. If the count query fails, recordExist stays false and an insert is
	 * attempted.
	 */
	public void recoredApp(Apps apps) {
		SQLiteDatabase database = helper.getConnection();
		StringBuilder sqlBuilder = new StringBuilder();

		boolean recordExist = false;

		sqlBuilder.append("SELECT count(_id) FROM app_record_info WHERE pk_name = ? ");
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sqlBuilder.toString(), new String[] { apps.pkName });
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					recordExist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (!recordExist) {
			sqlBuilder.setLength(0);
			sqlBuilder.append("INSERT INTO app_record_info (app_id, app_name, pk_name, icon, url, des, score, nwid, asize, action, actdes, hash, curact, server_id) ");
			sqlBuilder.append("VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");

			L.v("offer", sqlBuilder.toString());

			// Argument order must match the column list above, position by position.
			Object[] bindArgs = new Object[] { apps.id, apps.appName, apps.pkName, apps.icon, apps.url, apps.desction, apps.score, apps.nwid, apps.asize, apps.action,
					apps.actdes, apps.hash, apps.curact, apps.serverID };
			try {
				database.execSQL(sqlBuilder.toString(), bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			sqlBuilder.setLength(0);
			sqlBuilder.append("UPDATE app_record_info SET ");
			sqlBuilder.append("app_id = ?, app_name = ?, icon = ?, url = ?, des = ?, score = ?,  ");
			sqlBuilder.append("nwid = ?, asize = ?, action = ?, actdes = ?, hash = ?, curact = ?, server_id = ? ");
			sqlBuilder.append("WHERE pk_name = ? ");
			L.v("offer", sqlBuilder.toString());

			// pk_name goes last here because it binds the WHERE clause rather than a SET column.
			Object[] bindArgs = new Object[] { apps.id, apps.appName, apps.icon, apps.url, apps.desction, apps.score, apps.nwid, apps.asize, apps.action, apps.actdes,
					apps.hash, apps.curact, apps.serverID, apps.pkName };
			try {
				database.execSQL(sqlBuilder.toString(), bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void removeApp(String pkName) {
		SQLiteDatabase database = helper.getConnection();
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("DELETE FROM app_record_info WHERE pk_name = ? ");
		Object[] bindArgs = new Object[] { pkName };
		try {
			database.execSQL(sqlBuilder.toString(), bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

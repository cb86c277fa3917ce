/*
 * Stores resumable download progress in the download_info table, one row per download thread and
 * URL. The connection comes from DBHelper. The methods work together: isHasInfors tells whether
 * rows exist for a URL, saveInfos writes new segments, updataInfos moves one segment's completed
 * size forward, getInfos reads them back in thread order, and delete drops them all. Every SQL
 * error is printed and swallowed, so callers see false, an empty list or no change, never an
 * exception.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.DBHelper;

/**
 * 下载信息接口 (download_info 表)
 */
public class DownloadDao {
	DBHelper helper;

	public DownloadDao(Context context) {
		helper = new DBHelper(context);
	}

	public boolean isHasInfors(String url) {
		SQLiteDatabase database = helper.getConnection();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT count(_id) FROM download_info WHERE url = ?", new String[] { url });
			// A count query always returns one row, so this is true exactly when at least one
			// segment is stored for the URL.
			return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public boolean isHasInfors(Apps apps) {
		return isHasInfors(apps.url);
	}

	public void saveInfos(List<DownloadInfo> infos) {
		SQLiteDatabase database = helper.getConnection();
		// Each row is inserted on its own with no transaction, so an error in one insert leaves
		// the rows before it saved and still tries the rest.
		for (DownloadInfo info : infos) {
			try {
				database.execSQL("INSERT INTO download_info (thread_id, start_pos, end_pos, compelete_size, max_size, url) VALUES (?, ?, ?, ?, ?, ?)",
						new Object[] { info.getThreadId(), info.getStartPos(), info.getEndPos(), info.getCompeleteSize(), info.getMaxSize(), info.getUrl() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public List<DownloadInfo> getInfos(String url) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase database = helper.getConnection();
		Cursor cursor = null;
		try {
			// Ordering by thread_id makes list position follow thread number, with thread 0 first.
			cursor = database.rawQuery("SELECT thread_id, start_pos, end_pos, compelete_size, max_size, url FROM download_info WHERE url = ? ORDER BY thread_id", new String[] { url });
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(new DownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4), cursor.getString(5)));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Synchronized so threads sharing one DownloadDao write their progress one at a time. Only
	 * compelete_size changes, and only on the row that matches both the thread and the URL.
	 */
	public synchronized void updataInfos(int threadId, int compeleteSize, String url) {
		SQLiteDatabase database = helper.getConnection();
		try {
			database.execSQL("UPDATE download_info SET compelete_size = ? WHERE thread_id = ? AND url = ?", new Object[] { compeleteSize, threadId, url });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete(String url) {
		SQLiteDatabase database = helper.getConnection();
		try {
			// Removes every segment for the URL, whatever its thread.
			database.execSQL("DELETE FROM download_info WHERE url = ?", new Object[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

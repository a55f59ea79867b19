/*
 * Stores per-thread download progress in the appdownlog table, one row per app id, storage type
 * and thread id, through the DatabaseManager set by setSqlite. insertLogs creates the rows for a
 * download, updateLogs rewrites their lengths, loadLogEntry and sumDownLength read them back, and
 * deleteLogs or deleteAllLogs remove them. insertLogs and updateLogs run their statements in one
 * transaction; the deletes run without one.
 */
package com.mellario.appstore.sqllite;

import android.database.Cursor;

import com.mellario.appstore.common.VLog;

import java.util.Map;

public class DownloadLogManager {
	// 数据管理器
	DatabaseManager sqlite = null;

	/**
	 * 构造函数
	 */
	public DownloadLogManager() {
		VLog.debug("DownloadLogManager Construct..");
	}

	/**
	 * 设置数据库管理器
	 * 
	 * @param sqlite
	 *            数据库管理器
	 */
	public void setSqlite(DatabaseManager sqlite) {
		// Must be called first; every other method dereferences this field.
		this.sqlite = sqlite;
	}

	/***
	 * 获取下载记录
	 * 
	 * @param appid
	 *            待获取记录的应用
	 * @param type
	 *            待获取的类型
	 * @return
	 */
	public final int sumDownLength(int appid, byte type) {
		int downlength = 0;
		Cursor cursor = null;

		try {
			cursor = sqlite
					.getSQLite()
					.rawQuery(
							"select downlength from appdownlog where appid=? and type =?",
							new String[] { Integer.toString(appid),
									String.valueOf(type) });

			// Adds the length of each thread row; e.g. rows of 100 and 250 give 350, and no rows
			// give 0.
			while (cursor.moveToNext()) {
				downlength += cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}

		}

		return downlength;
	}

	/***
	 * 加载下载记录
	 * 
	 * @param appid
	 *            待加载的应用程序
	 * @param type
	 *            待加载的类型
	 * @return 返回下载记录
	 */
	public final DownloadLogEntry loadLogEntry(int appid, byte type) {
		Cursor cursor = null;
		// Returned even when nothing matches or the query throws, so callers get zeros and an
		// empty map rather than null.
		DownloadLogEntry entry = new DownloadLogEntry();

		try {
			cursor = sqlite.getSQLite().rawQuery(
					"select threadid,downlength,appsize,appversion,downlocation from appdownlog where appid=? and type =?",
					new String[] { Integer.toString(appid),
							String.valueOf(type) });

			while (cursor.moveToNext()) {
				int thread = cursor.getInt(0);
				int downlength = cursor.getInt(1);
				entry.downLength += downlength;
				entry.threadLengths.put(thread, downlength);
				// Size, version and location are repeated on each thread row, so the last row read
				// supplies them.
				entry.appSize = cursor.getInt(2);
				entry.appVersion = cursor.getInt(3);
				entry.location = cursor.getString(4);
				// Counts rows read, which equals the thread count when thread ids are distinct.
				entry.threadCount++;
			}
		} catch (Exception mex) {
			// The error is printed and the partly filled entry is returned.
			mex.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		return entry;
	}

	/***
	 * 按照给定的信息插入数据
	 * 
	 * @param appid
	 *            下载应用程序
	 * @param type
	 *            存储类型
	 * @param threads
	 *            程序下载线程信息
	 * @param appSize
	 *            应用大小
	 * @param appversion
	 *            应用版本
	 * @param savePath
	 *            应用存储路径
	 */
	public final void insertLogs(int appid, byte type,
			Map<Integer, Integer> threads, int appSize, String appversion,
			String savePath) {
		this.sqlite.getSQLite().beginTransaction();
		try {
			// Each map entry becomes one row holding the thread id and its downloaded length;
			// since all run in one transaction, an exception leaves none of them inserted.
			for (Map.Entry<Integer, Integer> entry : threads.entrySet()) {
				this.sqlite
						.getSQLite()
						.execSQL(
								"insert into appdownlog(appid,threadid,downlength,appversion,appsize,downlocation,type) values(?,?,?,?,?,?,?)",
								new Object[] { appid, entry.getKey(),
										entry.getValue(), appversion, appSize,
										savePath, type });
			}
			this.sqlite.getSQLite().setTransactionSuccessful();
		} finally {

			this.sqlite.getSQLite().endTransaction();
		}
	}

	public final void updateLogs(int appid, byte type,
			Map<Integer, Integer> threads, String appversion, String path) {
		this.sqlite.getSQLite().beginTransaction();

		try {
			// Only rows already present for this app, type and thread change; a thread with no row
			// is not added, and appsize keeps its stored value.
			for (Map.Entry<Integer, Integer> entry : threads.entrySet()) {
				this.sqlite
						.getSQLite()
						.execSQL(
								"update appdownlog set downlength=?,appversion=?, downlocation=? where appid=? and threadid =? and type =?",
								new Object[] { entry.getValue(), appversion,
										path, appid, entry.getKey(), type });
			}
			this.sqlite.getSQLite().setTransactionSuccessful();
		} finally {
			this.sqlite.getSQLite().endTransaction();
		}
	}

	public final void deleteLogs(int appid, byte type) {
		// Opens no transaction; removes every thread row for this app and type.
		this.sqlite.getSQLite().execSQL(
				"delete from appdownlog where appid=? and type=?",
				new Object[] { appid, type });
	}

	public final void deleteAllLogs() {
		// Empties the whole table, for all apps and types.
		this.sqlite.getSQLite().execSQL("delete from appdownlog");
	}
}

/*
 * Records per-thread download progress in the appdownlog table, one row per app id, item type and
 * thread id, through a DatabaseManager given with setSqlite. insertLog writes a row for each
 * thread of a new download, updateLog rewrites those same rows, loadLog and getDownloadedLength
 * read them back, and the delete methods clear them. Updates touch only existing rows, so a thread
 * id must be inserted before its progress can be recorded.
 */
package com.mellario.appstore.plugin.db;

import android.database.Cursor;

import java.util.Map;

public class DownloadLogManager
{
	DatabaseManager sqlite = null;

	public DownloadLogManager()
	{
	}

	public void setSqlite(DatabaseManager sqlite)
	{
		this.sqlite = sqlite;
	}

	/**
	 * 获取特定appid的下载长度
	 * 
	 * @param appid
	 * @param type
	 * @return
	 */
	public final int getDownloadedLength(int appid, byte type)
	{
		// Sums downlength over every thread row of the app and type, for example 100 and 250 give
		// 350; returns 0 when no rows exist.
		Cursor cursor = null;
		int downLength = 0;
		try
		{
			cursor = sqlite
					.getSQLite()
					.rawQuery(
							"select downlength from appdownlog where appid=? and type =?",
							new String[] { Integer.toString(appid),
									String.valueOf(type) });

			while (cursor.moveToNext())
			{
				downLength += cursor.getInt(0);
			}
		}
		finally
		{
			if (cursor != null)
			{
				try
				{
					cursor.close();
				}
				catch (Exception e)
				{

				}
			}
		}
		return downLength;
	}

	public final DownloadLogEntry loadLog(int appid, byte type)
	{
		Cursor cursor = null;
		DownloadLogEntry log = new DownloadLogEntry();
		try
		{
			cursor = sqlite
					.getSQLite()
					.rawQuery(
							"select threadid,downlength,appsize,appversion,downlocation from appdownlog where appid=? and type =?",
							new String[] { Integer.toString(appid),
									String.valueOf(type) });

			// appSize, appVersion and location are overwritten by each row, so they hold the last
			// row's values, while threadCount counts the rows.
			while (cursor.moveToNext())
			{
				int id = cursor.getInt(0);
				int downLength = cursor.getInt(1);

				log.totalLength += downLength;
				log.threadLengths.put(id, downLength);

				log.appSize = cursor.getInt(2);
				log.appVersion = cursor.getInt(3);
				log.location = cursor.getString(4);

				log.threadCount += 1;
			}
		}
		catch (Exception e)
		{
			// Errors are printed and swallowed, and the partly filled entry is still returned,
			// never null.
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				try
				{
					cursor.close();
				}
				catch (Exception e)
				{

				}
			}
		}
		return log;
	}

	/**
	 * 插入下载文件时的线程信息
	 * 
	 * @param appid
	 * @param type
	 * @param threadList
	 */
	public final void insertLog(int appid, byte type,
			Map<Integer, Integer> threadList, int appsize, String appVersion,
			String downloadLocation)
	{

		// One row per map entry, with the key as threadid and the value as downlength, all in one
		// transaction so a failure inserts none of them.
		sqlite.getSQLite().beginTransaction();

		try
		{
			for (Map.Entry<Integer, Integer> entry : threadList.entrySet())
			{
				sqlite.getSQLite()
						.execSQL(
								"insert into appdownlog(appid,threadid,downlength,appversion,appsize,"
										+ "downlocation,type) values(?,?,?,?,?,?,?)",
								new Object[] { appid, entry.getKey(),
										entry.getValue(), appVersion, appsize,
										downloadLocation, type });
			}

			sqlite.getSQLite().setTransactionSuccessful();
		}
		finally
		{
			sqlite.getSQLite().endTransaction();
		}
	}

	public final void updateLog(int appid, byte type,
			Map<Integer, Integer> threadList, String appVersion,
			String downloadLocation)
	{
		sqlite.getSQLite().beginTransaction();

		try
		{
			for (Map.Entry<Integer, Integer> entry : threadList.entrySet())
			{
				// Matched on appid, threadid and type; a thread id with no existing row changes
				// nothing.
				sqlite.getSQLite()
						.execSQL(
								"update appdownlog set downlength=?,appversion=?, downlocation=? where appid=? and threadid =? and type =?",
								new Object[] { entry.getValue(), appVersion,
										downloadLocation, appid, entry.getKey(),type });
			}

			sqlite.getSQLite().setTransactionSuccessful();
		}
		finally
		{
			sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * 删除对应应用的线程信息
	 * 
	 * @param appid
	 * @param type
	 */
	public final void deleteLog(int appid, byte type)
	{
		// Runs as a single statement with no transaction.
		sqlite.getSQLite().execSQL(
				"delete from appdownlog where appid=? and type=?",
				new Object[] { appid, type });
	}

	/**
	 * Clears the rows of every app and type.
	 */
	public final void deleteAll()
	{
		sqlite.getSQLite().execSQL("delete from appdownlog");
	}
}

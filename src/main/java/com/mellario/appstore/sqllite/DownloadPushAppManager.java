/*
 * Keeps push settings per app id in the down_push table, converting between its integer columns
 * and DownloadAppPushEntry objects. Each public method that touches the database opens its own
 * transaction, and the private findPushEntry and doUpdatePushEntry run inside it. savePushEntry
 * looks the app id up first to choose between update and insert. setSqlite must be called before
 * any database access.
 */
package com.mellario.appstore.sqllite;

import android.database.Cursor;

public class DownloadPushAppManager {

	// 数据管理器
	private DatabaseManager sqlite = null;

	/**
	 * 设置数据管理器
	 * 
	 * @param sqlite
	 *            数据管理器
	 */
	public void setSqlite(DatabaseManager sqlite) {
		this.sqlite = sqlite;
	}

	/**
	 * 根据app id获取应用其相关的推送应用相关信息
	 * 
	 * @param appid
	 *            应用id
	 * @return 返回推送应用对象
	 */
	public final DownloadAppPushEntry getPushEntry(final int appid) {
		// Ids of zero or below return null without querying.
		if (appid <= 0) {
			return null;
		}

		sqlite.getSQLite().beginTransaction();
		try {
			DownloadAppPushEntry entry = findPushEntry(appid);
			sqlite.getSQLite().setTransactionSuccessful();
			return entry;

		} finally {
			sqlite.getSQLite().endTransaction();
		}
	}

	public final void savePushEntry(DownloadAppPushEntry entry) {
		// fromPush is stored as 1 on every insert; silentPush becomes 1 or 0 from the entry's
		// flag.
		int fromPush = 1;
		int silentPush = 0;
		if (entry.isSilentPush()) {
			silentPush = 1;
		} else {
			silentPush = 0;
		}

		sqlite.getSQLite().beginTransaction();
		try {
			DownloadAppPushEntry dbEntry = findPushEntry(entry.getAppid());
			// For an existing row only installLevel, remindTimes and remindShowTime change;
			// fromPush and silentPush keep their stored values.
			if (dbEntry != null) {
				doUpdatePushEntry(entry);
			} else {
				sqlite.getSQLite().execSQL(
						"insert into down_push(appid,fromPush,silentPush,installLevel,remindTimes,remindShowTime) values (?,?,?,?,?,?)",
						new String[] { Integer.toString(entry.getAppid()),
								Integer.toString(fromPush),
								Integer.toString(silentPush),
								Integer.toString(entry.getInstallLevel()),
								Integer.toString(entry.getRemindTimes()),
								Long.toString(entry.getRemindShowTime()) });
			}

			sqlite.getSQLite().setTransactionSuccessful();

		} finally {
			sqlite.getSQLite().endTransaction();
		}
	}

	private DownloadAppPushEntry findPushEntry(int appid) {
		DownloadAppPushEntry entry = null;

		Cursor cur = null;
		try {
			cur = sqlite.getSQLite().rawQuery(
					"select appid,fromPush,silentPush,installLevel,remindTimes,remindShowTime from down_push where appid = ? ",
					new String[] { Integer.toString(appid) });

			// Stays null when no row matches; with several rows for one app id, the last one read
			// wins.
			while ((cur != null) && (cur.moveToNext())) {
				if (entry == null) {
					entry = new DownloadAppPushEntry();
				}

				entry.setAppid(cur.getInt(0));
				// Set true for any row found; the stored fromPush column is not read.
				entry.setFromPush(true);
				// Only a stored value of exactly 1 counts as silent; 0 or any other value reads as
				// false.
				entry.setSilentPush(cur.getInt(2) == 1 ? true : false);
				entry.setInstallLevel(cur.getInt(3));
				entry.setRemindTimes(cur.getInt(4));
				entry.setRemindShowTime(cur.getLong(5));
			}
		} finally {

			if (cur != null) {
				try {
					cur.close();

				} catch (Exception e) {
				}

			}
		}
		return entry;
	}

	public final void updatePushEntry(DownloadAppPushEntry entry) {
		// A null entry is a no-op; an app id with no row updates nothing and inserts nothing.
		if (entry == null) {
			return;
		}

		// 启动事务
		this.sqlite.getSQLite().beginTransaction();

		try {
			// 更新db中的记录
			doUpdatePushEntry(entry);

			// 标记事务成功完成
			this.sqlite.getSQLite().setTransactionSuccessful();
		} finally {

			// 结束事务
			this.sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * The caller supplies the transaction; appid is the only key matched.
	 */
	private void doUpdatePushEntry(DownloadAppPushEntry entry) {
		sqlite.getSQLite().execSQL(
				"update down_push set installLevel = ?,remindTimes = ?,remindShowTime = ? where appid = ? ",
				new String[] { Integer.toString(entry.getInstallLevel()),
						Integer.toString(entry.getRemindTimes()),
						Long.toString(entry.getRemindShowTime()),
						Integer.toString(entry.getAppid()) });
	}

	public final void deletePushEntry(int appid) {
		sqlite.getSQLite().beginTransaction();
		try {
			// Removes every row with this app id.
			sqlite.getSQLite()
					.execSQL("delete from down_push where appid = ?",
							new String[] { Integer.toString(appid) });

			sqlite.getSQLite().setTransactionSuccessful();
		} finally {
			sqlite.getSQLite().endTransaction();
		}
	}
}

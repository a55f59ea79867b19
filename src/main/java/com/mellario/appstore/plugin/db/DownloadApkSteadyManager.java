/*
 * Reads and writes rows of the apk_info_steady table, one per app id and version code, through the
 * connection of a DatabaseManager supplied with setSqlite. saveEntry looks up that pair with
 * queryEntry and then updates or inserts, so the pair acts as the row's key although the table
 * declares no unique constraint. The two delete methods remove one version, or every version below
 * a given one. setSqlite must be given a manager with an open database before any other method
 * runs, since each goes through getSQLite.
 */
package com.mellario.appstore.plugin.db;

import android.database.Cursor;

public class DownloadApkSteadyManager {

	/**
	 * Null until setSqlite is called; every method dereferences it.
	 */
	DatabaseManager sqlite;

	public void setSqlite(DatabaseManager sqlite) {
		this.sqlite = sqlite;
	}

	// 删除指定的稳定版
	public final void deleteEntry(int appid, int appVerCode) {
		// Removes rows matching both appid and appVerCode exactly; no match is not an error.
		sqlite.getSQLite().beginTransaction();
		try {
			sqlite.getSQLite().execSQL("delete from apk_info_steady where appid = ? and appVerCode = ?", new Object[] {appid, appVerCode});
			sqlite.getSQLite().setTransactionSuccessful();
		} finally {
			sqlite.getSQLite().endTransaction();
		}
	}

	// 删除老版本的稳定版相关信息，本次不改动指定版本
	public final void deleteOlderVersions(int appid, int appVerCode) {
		// The comparison is strictly less than: for appVerCode 5, rows with 3 and 4 are removed
		// while 5 and 6 stay.
		sqlite.getSQLite().beginTransaction();
		try {
			sqlite.getSQLite().execSQL("delete from apk_info_steady where appid = ? and appVerCode < ?", new Object[] {appid, appVerCode});
			sqlite.getSQLite().setTransactionSuccessful();
		} finally {
			sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * 保存新的稳定版的包信息到数据库中
	 * 
	 * @param apkSteadyEntry
	 */
	public final void saveEntry(ApkSteadyEntry apkSteadyEntry) {
		// Update-or-insert keyed by appid and appVerCode: a found row has all its other columns
		// overwritten, otherwise a new row is added. No transaction is opened here, unlike in the
		// delete methods.
		ApkSteadyEntry entry = queryEntry(apkSteadyEntry.getAppid(), apkSteadyEntry.getAppVerCode());
		if (entry != null) {
			// appid and appVerCode are the last two bind values because they feed the WHERE
			// clause, not the SET list.
			sqlite.getSQLite().execSQL("update  apk_info_steady set incUrl=?,apkUrl=?,apkType=?,updateType=?,fullApkSize=?," +
					"incApkSize=?,fullApkMd5=?,locSize=?,cenSize=?,dynlocSize=?,dyncenSize=?,dynlocPath=?,dyncenPath=?," +
					"loccenMd5=?,loccenUrl=? where appid=? and appVerCode=?",
					new Object[] { apkSteadyEntry.getIncUrl(), apkSteadyEntry.getApkUrl(), apkSteadyEntry.getApkType(), apkSteadyEntry.getUpdateType(), apkSteadyEntry.getFullApkSize(),
							apkSteadyEntry.getIncApkSize(),apkSteadyEntry.getFullApkMd5(), apkSteadyEntry.getLocSize(), apkSteadyEntry.getCenSize(), apkSteadyEntry.getDynlocSize(), apkSteadyEntry.getDyncenSize(), 
							apkSteadyEntry.getDynlocPath(), apkSteadyEntry.getDyncenPath(), apkSteadyEntry.getLoccenMd5(), apkSteadyEntry.getLoccenUrl(), apkSteadyEntry.getAppid(), apkSteadyEntry.getAppVerCode()});
		}else {
			// Bind values follow the column list order; the id column is left to autoincrement.
			sqlite.getSQLite().execSQL("insert into apk_info_steady(appid,appVerCode,incUrl,apkUrl,apkType,updateType,fullApkSize,incApkSize," +
					"fullApkMd5,locSize,cenSize,dynlocSize,dyncenSize,dynlocPath,dyncenPath,loccenMd5,loccenUrl) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { apkSteadyEntry.getAppid(), apkSteadyEntry.getAppVerCode(), apkSteadyEntry.getIncUrl(), apkSteadyEntry.getApkUrl(), apkSteadyEntry.getApkType(),
							apkSteadyEntry.getUpdateType(), apkSteadyEntry.getFullApkSize(),apkSteadyEntry.getIncApkSize(), apkSteadyEntry.getFullApkMd5(), apkSteadyEntry.getLocSize(), apkSteadyEntry.getCenSize(), 
							apkSteadyEntry.getDynlocSize(), apkSteadyEntry.getDyncenSize(), apkSteadyEntry.getDynlocPath(), apkSteadyEntry.getDyncenPath(),
							apkSteadyEntry.getLoccenMd5(), apkSteadyEntry.getLoccenUrl() });
		}
	}

	/**
	 * 根据appid和appVerCode获取数据库稳定版的信息
	 * @param appid
	 * @param appVerCode
	 * @return
	 */
	public final ApkSteadyEntry queryEntry(int appid, int appVerCode) {
		// Returns null when no row matches; when several rows match, only the first is read.
		Cursor cursor = null;
		ApkSteadyEntry entry = null;
		try {
			cursor = sqlite
					.getSQLite()
					.rawQuery(
							"select id,appid,appVerCode,incUrl,apkUrl,apkType,updateType,fullApkSize,incApkSize,"
					+"fullApkMd5,locSize,cenSize,dynlocSize,dyncenSize,dynlocPath,dyncenPath,loccenMd5,loccenUrl"
							+" from apk_info_steady where appid = ? and appVerCode = ? ",
						new String[] { String.valueOf(appid), String.valueOf(appVerCode) } );
			if (cursor != null && cursor.moveToNext()) {
				entry = new ApkSteadyEntry();
				// Column 0 is the row id, stored into extraFlag directly rather than through a
				// setter.
				entry.extraFlag = cursor.getInt(0);
				entry.setAppid(cursor.getInt(1));
				entry.setAppVerCode(cursor.getInt(2));
				entry.setIncUrl(cursor.getString(3));
				entry.setApkUrl(cursor.getString(4));
				entry.setApkType(cursor.getInt(5));
				entry.setUpdateType(cursor.getInt(6));
				entry.setFullApkSize(cursor.getInt(7));
				entry.setIncApkSize(cursor.getInt(8));
				entry.setFullApkMd5(cursor.getString(9));
				entry.setLocSize(cursor.getInt(10));
				entry.setCenSize(cursor.getInt(11));
				entry.setDynlocSize(cursor.getInt(12));
				entry.setDyncenSize(cursor.getInt(13));
				entry.setDynlocPath(cursor.getString(14));
				entry.setDyncenPath(cursor.getString(15));
				entry.setLoccenMd5(cursor.getString(16));
				entry.setLoccenUrl(cursor.getString(17));
			}
			
		} finally {
			// The cursor is closed in finally even when reading throws, and close failures are
			// ignored.
			if(cursor != null){
				try {
					cursor.close();
				}catch (Exception e) {
					
				}
			}
		}
		return entry;
	}
}

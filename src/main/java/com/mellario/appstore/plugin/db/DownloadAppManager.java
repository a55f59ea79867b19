/*
 * Stores and queries download records in the apk_info table through the connection of a
 * DatabaseManager given with setSqlite. Rows are identified by package name, version name and
 * version code, and a blank version name becomes "1.0" before every insert, update, delete and
 * lookup by that triple, so blank and "1.0" match the same row. saveEntry finds a row by the
 * triple and then updates or inserts inside one transaction, while the list methods copy cursor
 * rows into DownloadAppEntry objects. Integers are bound as strings, and state is filtered by the
 * fixed values 3, 4 and 6.
 */
package com.mellario.appstore.plugin.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 应用程序下载管理
 * 
 */
public final class DownloadAppManager {

	/**
	 * Null until setSqlite is called; every method dereferences it.
	 */
	private DatabaseManager sqlite = null;

	public DownloadAppManager() {
	}

	public final void setSqlite(DatabaseManager sqlite) {
		this.sqlite = sqlite;
	}

	/**
	 * 插入下载信息
	 * 
	 * @param entry
	 */
	public final void insertEntry(DownloadAppEntry entry) {

		// Opens no transaction of its own, so saveEntry can call it inside one; bind values must
		// follow the column list order, with the byte star widened to int before conversion.
		String newVersionName = StringUtils.isBlank(entry.getVersionName()) ? "1.0"
				: entry.getVersionName();

		sqlite.getSQLite()
				.execSQL(
						"insert into apk_info(packageName,aid,appLable,fileSize,versionCode,state,stars,versionName,path,type) values (?,?,?,?,?,?,?,?,?,?)",
						new String[] { entry.getPackageName(),
						Integer.toString(entry.getAppid()),
								entry.getAppName(),
								Integer.toString(entry.getAppSize()),
								Integer.toString(entry.getVersionCode()),
								Integer.toString(entry.getState()),
								Integer.toString(entry.getStar()),
								newVersionName, entry.getPath(),
								String.valueOf(entry.getItemType()) });
	}

	/**
	 * @description 保存下载应用信息
	 * 
	 * @param entry
	 */
	public final void saveEntry(DownloadAppEntry entry) {
		// The lookup and the following update or insert share this transaction, so they commit or
		// roll back together.
		sqlite.getSQLite().beginTransaction();
		try {
			DownloadAppEntry oldEntry = findEntry(entry.getPackageName(),
					entry.getVersionName(), entry.getVersionCode());

			if (oldEntry != null) {
				updateRow(entry);
			} else {
				insertEntry(entry);
			}
			sqlite.getSQLite().setTransactionSuccessful();
		} finally {
			sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * 根据器应用程序的包名，从本地数据库中删除安装失败的应用程序的应用程序包的状态提示信息
	 * 
	 * @param packageName
	 *            应用程序的包名
	 */
	public final void deleteByPackage(String packageName) {
		// Removes only rows of that package whose state is 6, inside its own transaction.
		sqlite.getSQLite().beginTransaction();
		try {
			deleteFailedByPackage(packageName);
			sqlite.getSQLite().setTransactionSuccessful();

		} finally {
			sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * 删除指定包名且状态为 6 的记录，不开启事务
	 * 
	 * @param packageName
	 */
	public final void deleteFailedByPackage(String packageName) {
		// Opens no transaction, so a caller can run it inside one of its own.
		String newPackageName = packageName;
		sqlite.getSQLite()
				.execSQL(
						"delete from apk_info where packageName = ? and state = ? ",
						new String[] { newPackageName,
								Integer.toString(6) });
	}

	/**
	 * 删除包名、版本号、版本名全部相同的应用
	 * 
	 * @param packageName
	 * @param versionName
	 * @param versionCode
	 */
	public final void deleteVersion(String packageName, String versionName,
			int versionCode) {

		// Null, empty or whitespace-only package names return before any SQL runs.
		if (packageName == null || packageName.trim().length() == 0) {
			return;

		}

		sqlite.getSQLite().beginTransaction();
		try {

			// The same blank-to-"1.0" rule as on insert, so a row saved with a blank version name
			// is found and deleted here.
			String newVersionName = StringUtils.isBlank(versionName) ? "1.0"
					: versionName;

			sqlite.getSQLite()
					.execSQL(
							"delete from apk_info where packageName = ? and versionName = ? and versionCode = ?",
							new String[] { packageName, newVersionName,
									Integer.toString(versionCode) });

			sqlite.getSQLite().setTransactionSuccessful();
		} finally {
			sqlite.getSQLite().endTransaction();
		}

	}

	/**
	 * 删除所有在本地数据库中状态值不大于 3 的数据
	 */
	public final void deleteInactive() {
		sqlite.getSQLite().beginTransaction();
		try {
			// Applies to every package: states 0 through 3 are removed, while 4 and above remain.
			sqlite.getSQLite().execSQL("delete from apk_info where state <= ? ",
					new String[] { Integer.toString(3) });
			sqlite.getSQLite().setTransactionSuccessful();

		} finally {
			sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * 更新本地数据库中应用程序包的信息
	 * 
	 * @param entry
	 *            应用程序包信息的实体
	 */
	public final void updateEntry(DownloadAppEntry entry) {
		// A null entry is ignored without touching the database.
		if (entry != null) {
			sqlite.getSQLite().beginTransaction();
			try {
				updateRow(entry);
				sqlite.getSQLite().setTransactionSuccessful();
			} finally {
				sqlite.getSQLite().endTransaction();
			}
		}
	}

	/**
	 * 更新一条本地数据库中的应用程序包信息
	 * 
	 * @param entry
	 *            应用程序包信息
	 */
	private void updateRow(DownloadAppEntry entry) {
		// Changes only name, size, state, app id, path and stars; the type column and the three
		// key columns keep their values. Callers supply the transaction.
		String newVersionName = StringUtils.isBlank(entry.getVersionName()) ? "1.0"
				: entry.getVersionName();

		sqlite.getSQLite()
				.execSQL(
						"update apk_info set appLable = ?,fileSize = ?,state =?,aid = ? ,path = ? ,stars = ? where versionCode = ? and packageName = ? and versionName = ?",
						new String[] { entry.getAppName(),
								Integer.toString(entry.getAppSize()),
								Integer.toString(entry.getState()),
								Integer.toString(entry.getAppid()),
								entry.getPath(),
								Integer.toString(entry.getStar()),
								Integer.toString(entry.getVersionCode()),
								entry.getPackageName(), newVersionName });
	}

	/**
	 * Returns null when no row matches; if several rows share the triple, each one overwrites the
	 * fields, so the last row read wins. The key fields come from the arguments, with the version
	 * name already normalized.
	 */
	private DownloadAppEntry findEntry(String packageName, String versionName,
			int versionCode) {
		/* 根据 packageName、versionName、versionCode 来查询本地数据库是否存在 */
		Cursor cursor = null;
		DownloadAppEntry cinfo = null;
		try {
			String newVersionName = StringUtils.isBlank(versionName) ? "1.0"
					: versionName;

			cursor = sqlite
					.getSQLite()
					.rawQuery(
							"select aid,appLable,fileSize,state,stars,path,type from apk_info where packageName = ? and versionName = ? and versionCode = ?",
							new String[] { packageName, newVersionName,
									Integer.toString(versionCode) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (cinfo == null) {
						cinfo = new DownloadAppEntry();
						cinfo.setPackageName(packageName);
						cinfo.setVersionName(newVersionName);
						cinfo.setVersionCode(versionCode);
					}
					cinfo.setAppid(cursor.getInt(0));
					cinfo.setAppName(cursor.getString(1));
					cinfo.setAppSize(cursor.getInt(2));
					cinfo.setState(cursor.getInt(3));
					cinfo.setStar((byte) cursor.getInt(4));
					cinfo.setPath(cursor.getString(5));
					// The type column is varchar(3), so it is read as text and parsed; a value
					// that does not parse as a byte throws out of this method and so out of
					// saveEntry.
					cinfo.setItemType(Byte.parseByte(cursor.getString(6)));
				}

			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
		}
		return cinfo;
	}

	/**
	 * 获取所有的下载安装的应用程序包的信息
	 * 
	 * @return
	 */
	public final List<DownloadAppEntry> getAll() {
		List<DownloadAppEntry> list = new ArrayList<DownloadAppEntry>();

		Cursor cursor = null;

		try {

			// The read runs inside a transaction that finally always ends; an exception is
			// rethrown without the transaction being marked successful.
			sqlite.getSQLite().beginTransaction();

			cursor = sqlite
					.getSQLite()
					.rawQuery(
							"select packageName,appLable,fileSize,versionCode ,versionName,aid,state,stars,path,type from apk_info",
							new String[] {});

			while (cursor != null && cursor.moveToNext()) {
				DownloadAppEntry cinfo = new DownloadAppEntry();
				cinfo.setPackageName(cursor.getString(0));
				cinfo.setAppName(cursor.getString(1));
				cinfo.setAppSize(cursor.getInt(2));
				cinfo.setVersionCode(cursor.getInt(3));
				cinfo.setVersionName(cursor.getString(4));
				cinfo.setAppid(cursor.getInt(5));
				cinfo.setState(cursor.getInt(6));
				cinfo.setStar((byte) cursor.getInt(7));
				cinfo.setPath(cursor.getString(8));
				try {
					// Text that does not parse as a byte, including null, falls back to item type
					// 1.
					cinfo.setItemType(Byte.parseByte(cursor.getString(9)));
				} catch (Exception e) {
					cinfo.setItemType(1);
				}
				list.add(cinfo);
			}

			sqlite.getSQLite().setTransactionSuccessful();
		} catch (Exception e) {

			throw e;
		} finally {
			sqlite.getSQLite().endTransaction();
			if(cursor != null){
				try { 
					cursor.close();
				}catch (Exception e) {
					
				}
			}
		}

		return list;
	}

	/**
	 * 查询指定 type 且状态为 4 的数据
	 * 
	 * @param type
	 * @return
	 */
	public final List<DownloadAppEntry> getByItemType(byte type) {
		// Returns only rows with the given type and state 4, or an empty list; state and item type
		// are set from the query arguments rather than read back, and no transaction is opened.
		Cursor cursor = null;

		List<DownloadAppEntry> cinfos = new ArrayList<DownloadAppEntry>();
		try {
			
			// The type byte is formatted as a decimal string to compare against the text type
			// column.
			cursor = sqlite.getSQLite().rawQuery(
							"select packageName,aid,appLable,fileSize,versionCode,"
									+ "versionName,stars,path from apk_info where type = ? and state = ? ",
							new String[] { Integer.toString(type),
									Integer.toString(4) });
			while (cursor != null && cursor.moveToNext()) {
				DownloadAppEntry appEntry = new DownloadAppEntry();
				appEntry.setPackageName(cursor.getString(0));
				appEntry.setAppid(cursor.getInt(1));
				appEntry.setAppName(cursor.getString(2));
				appEntry.setAppSize(cursor.getInt(3));
				appEntry.setVersionCode(cursor.getInt(4));
				appEntry.setVersionName(cursor.getString(5));
				appEntry.setStar((byte) cursor.getInt(6));
				appEntry.setPath(cursor.getString(7));
				appEntry.setItemType(type);
				appEntry.setState(4);
				cinfos.add(appEntry);
			}
		} finally {
			if (cursor != null) {
				try {

					cursor.close();

				} catch (Exception e) {

				}
			}
		}
		return cinfos;
	}
}

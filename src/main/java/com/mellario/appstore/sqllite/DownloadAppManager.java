/*
 * Reads and writes rows of the apk_info table, where a row is keyed by package name, version name
 * and version code, through the DatabaseManager given to setSqlite. saveApp, removeByPackage,
 * removeStaleEntries, removeByVersion and updateEntry wrap their SQL in begin, mark-successful and
 * end transaction calls, so an exception leaves the table unchanged. insertApp,
 * deleteByPackageName and the private helpers open no transaction and run inside whatever
 * transaction the caller has open. A blank version name is replaced by "1.0" before every insert,
 * update, lookup and versioned delete, so the stored key stays matchable.
 */
package com.mellario.appstore.sqllite;

import android.database.Cursor;

import com.mellario.appstore.common.VLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class DownloadAppManager {

	// 数据管理器
	private DatabaseManager sqlite = null;

	/**
	 * 构造函数
	 * 
	 */
	public DownloadAppManager() {

		// 打印调试信息
		VLog.debug("DownloadAppManager Construct..");
	}

	/**
	 * 设置数据管理器
	 * 
	 * @param sqlite
	 *            数据管理器
	 */
	public final void setSqlite(DatabaseManager sqlite) {

		// Must be called before any method that reaches the database; until then sqlite is null
		// and those calls fail with a NullPointerException.
		this.sqlite = sqlite;
	}

	/**
	 * 保存一条应用程序的记录
	 * 
	 * @param entry
	 *            待保存的应用对象
	 */
	public final void saveApp(DownloadAppEntry entry) {

		// 开始事务
		this.sqlite.getSQLite().beginTransaction();

		// The lookup and the write share one transaction, so the row ends up either inserted or
		// updated, or unchanged if an exception escapes.
		try {
			// 查找db中是否有保存
			DownloadAppEntry dbEntry = findEntry(entry.getPackageName(), entry
					.getVersionName(), entry.getVersionCode());
			// A match needs package name, version name (blank read as "1.0") and version code all
			// equal; e.g. saving a package at version 2.1, code 21 a second time updates the first
			// row instead of adding another.
			if (dbEntry != null) {
				// 更新
				updateRow(entry);
			} else {
				// 没有保存，insert
				insertApp(entry);
			}

			// 标记事务成功完成
			this.sqlite.getSQLite().setTransactionSuccessful();

		} finally {
			// 结束事务
			this.sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * 插入一条应用程序的记录
	 * 
	 * @param entry
	 *            待保存的应用对象
	 */
	public final void insertApp(DownloadAppEntry entry) {

		// 版本名称为空时按"1.0"保存
		String versionName = entry.getVersionName();
		// Stored as "1.0" so lookups, which apply the same replacement, find this row; e.g. a null
		// version name with code 5 is saved as ("1.0", 5). The bind values follow the column list
		// in order, ints as decimal strings and the type byte through String.valueOf.
		if (StringUtils.isBlank(versionName)) {
			versionName = "1.0";
		}
		// 插入数据库
		sqlite.getSQLite().execSQL("insert into apk_info(packageName,aid,appLable,fileSize,versionCode,state,stars,versionName,path,type) values (?,?,?,?,?,?,?,?,?,?)",
				new String[] { entry.getPackageName(),
						Integer.toString(entry.getAppid()), entry.getAppName(),
						Integer.toString(entry.getAppSize()),
						Integer.toString(entry.getVersionCode()),
						Integer.toString(entry.getState()),
						Integer.toString(entry.getStar()),
						versionName, entry.getPath(),
						String.valueOf(entry.getItemType()) });
	}

	/**
	 * 删除指定包名的应用程序记录
	 * 
	 * @param packageName
	 *            应用程序包名
	 */
	public final void removeByPackage(final String packageName) {

		// 启动一个事务
		this.sqlite.getSQLite().beginTransaction();
		// Deletes only this package's rows whose state is 6, through deleteByPackageName, inside
		// this method's own transaction; rows in other states are kept.
		try {

			// 删除匹配包名的所有应用程序记录
			deleteByPackageName(packageName);

			// 成功标识
			this.sqlite.getSQLite().setTransactionSuccessful();
		} finally {

			// 结束事务回话
			this.sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * 移除无效的应用程序记录
	 */
	public final void removeStaleEntries() {

		// 启动事务
		this.sqlite.getSQLite().beginTransaction();
		// Removes every row with state 3 or lower; e.g. a row in state 3 is deleted, while rows in
		// state 4 or 6 stay.
		try {

			// 删除状态值不大于3的应用程序记录
			sqlite.getSQLite().execSQL("delete from apk_info where state <= ? ",
					new String[] { Integer.toString(3) });

			// 成功标识
			this.sqlite.getSQLite().setTransactionSuccessful();
		} finally {

			// 结束事务回话
			this.sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * Opens no transaction, so outside a caller's transaction the delete commits at once; a row
	 * goes only when both the package name and state 6 match.
	 */
	public final void deleteByPackageName(String packageName) {
		sqlite.getSQLite().execSQL(
				"delete from apk_info where packageName = ? and state = ? ",
				new String[] { packageName,
						Integer.toString(6) });
	}

	/**
	 * 根据应用的包名、服务端的版本号等删除
	 * 
	 * @param packageName
	 * @param versionName
	 * @param versionCode
	 */
	public final void removeByVersion(final String packageName,
			final String versionName, final int versionCode) {

		// 安全判断
		if (packageName == null || packageName.trim().length() == 0) {
			// Null or whitespace-only package names return before any database access.
			return;
		}

		// 启动事务
		this.sqlite.getSQLite().beginTransaction();
		try {

			// 删除匹配包名的单个版本的应用程序记录
			String version = versionName;
			// Same "1.0" replacement as insertApp, so a row saved without a version name is still
			// found; all three key columns must match for the delete.
			if (StringUtils.isBlank(versionName)) {
				version = "1.0";
			}
			this.sqlite.getSQLite().execSQL(
					"delete from apk_info where packageName = ? and versionName = ? and versionCode = ?",
					new String[] { packageName, version,
							Integer.toString(versionCode) });

			// 成功标识
			this.sqlite.getSQLite().setTransactionSuccessful();
		} finally {

			// 结束事务回话
			this.sqlite.getSQLite().endTransaction();
		}
	}

	public final void updateEntry(DownloadAppEntry entry) {

		// A null entry is a no-op; if no row has the entry's key, the update matches nothing and,
		// unlike saveApp, no row is added.
		if (entry == null) {
			return;
		}

		// 启动事务
		this.sqlite.getSQLite().beginTransaction();

		try {

			// 更新db中的记录
			updateRow(entry);

			// 标记事务成功完成
			this.sqlite.getSQLite().setTransactionSuccessful();
		} finally {

			// 结束事务
			this.sqlite.getSQLite().endTransaction();
		}
	}

	/**
	 * Overwrites label, size, state, app id, path and stars of the row keyed by version code,
	 * package name and version name; the type column keeps its stored value. The caller supplies
	 * the transaction.
	 */
	private void updateRow(DownloadAppEntry entry) {

		String versionName = entry.getVersionName();
		if (StringUtils.isBlank(versionName)) {
			versionName = "1.0";
		}
		sqlite.getSQLite().execSQL(
				"update apk_info set appLable = ?,fileSize = ?,state =?,aid = ? ,path = ? ,stars = ? where versionCode = ? and packageName = ? and versionName = ?",
				new String[] { entry.getAppName(),
						Integer.toString(entry.getAppSize()),
						Integer.toString(entry.getState()),
						Integer.toString(entry.getAppid()), entry.getPath(),
						Integer.toString(entry.getStar()),
						Integer.toString(entry.getVersionCode()),
						entry.getPackageName(), versionName });

	}

	/**
	 * 查找应用程序记录，通过包名及版本号
	 * 
	 * @param packagename
	 *            应用程序包名
	 * @param versionName
	 *            服务端版本名称
	 * @param versionCode
	 *            服务端版本号
	 * 
	 * @return 返回应用程序记录
	 */
	private DownloadAppEntry findEntry(String packagename, String versionName,
			int versionCode) {

		// 变量定义
		DownloadAppEntry entry = null;
		Cursor cur = null;

		// 异常处理
		try {

			// 查询数据库,某个应用专有的所有应用程序的版本
			if (StringUtils.isBlank(versionName)) {
				versionName = "1.0";
			}
			cur = sqlite.getSQLite().rawQuery(
					"select aid,appLable,fileSize,state,stars,path,type from apk_info where packageName = ? and versionName = ? and versionCode = ?",
					new String[] { packagename, versionName,
							Integer.toString(versionCode) });

			// 遍历
			while (cur != null && cur.moveToNext()) {

				// 为null创建
				if (entry == null) {
					// The entry is created on the first row only, so null is returned when nothing
					// matches; if several rows share the key, later rows overwrite earlier values.
					entry = new DownloadAppEntry();
					entry.setPackageName(packagename);
					// Receives the replaced version name, so a blank argument comes back as "1.0".
					entry.setVersionName(versionName);
					entry.setVersionCode(versionCode);
				}

				// 获取内容
				entry.setAppid(cur.getInt(0));
				entry.setAppName(cur.getString(1));
				entry.setAppSize(cur.getInt(2));
				entry.setState(cur.getInt(3));
				entry.setStar((byte) cur.getInt(4));
				entry.setPath(cur.getString(5));
				// The type column is read as text and parsed as a byte; here a parse failure
				// propagates, while getAll falls back to 1.
				entry.setItemType(Byte.parseByte(cur.getString(6)));
			}
		} finally {
			if (cur != null) {

				// 关闭
				try {
					// Close failures are swallowed so they cannot replace an exception thrown by
					// the query.
					cur.close();
				} catch (Exception e) {
				}
			}
		}

		// 返回应用程序记录
		return entry;
	}

	/**
	 * Returns every row of apk_info, or an empty list for an empty table; the transaction is
	 * marked successful only after the whole loop has run.
	 */
	public final List<DownloadAppEntry> getAll() {

		// 结果列表
		List<DownloadAppEntry> entrys = new ArrayList<DownloadAppEntry>();

		// 游标
		Cursor cur = null;

		// 异常处理
		try {
			// 开启事务
			sqlite.getSQLite().beginTransaction();

			// 查询数据库
			cur = sqlite.getSQLite().rawQuery("select packageName,appLable,fileSize,versionCode ,versionName,aid,state,stars,path,type from apk_info",
					new String[] {});

			// 遍历
			while (cur != null && cur.moveToNext()) {

				// 创建应用记录
				DownloadAppEntry entry = new DownloadAppEntry();
				entry.setPackageName(cur.getString(0));// 0.packagename
				entry.setAppName(cur.getString(1));// 1.appName
				entry.setAppSize(cur.getInt(2));// 2.appSize
				entry.setVersionCode(cur.getInt(3));// 3.versioncode
				entry.setVersionName(cur.getString(4));// 4.versionName
				entry.setAppid(cur.getInt(5));// 5.appId
				entry.setState(cur.getInt(6));// 6.appState
				entry.setStar((byte) cur.getInt(7));// 7.Stars
				entry.setPath(cur.getString(8));// 8.path
				// Defaults to 1 when the type text is null or not a byte; e.g. "abc" and "300"
				// (above the byte range) both fall back to 1.
				byte itemType = 1;
				try {
					itemType = Byte.parseByte(cur.getString(9));
				} catch (Exception e) {
				}
				entry.setItemType(itemType);// 9.type

				// 添加到结果
				entrys.add(entry);
			}

			// 标识事务成功完成
			sqlite.getSQLite().setTransactionSuccessful();
		} catch (Exception ex) {
			// Rethrown unchanged; the finally block then ends the transaction without it having
			// been marked successful.
			throw ex;
		} finally {

			// 结束事务
			sqlite.getSQLite().endTransaction();
			if (cur != null) {

				// 游标关闭
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}

		// 返回
		return entrys;
	}

	/**
	 * Lists only rows of the given type whose state is exactly 4; the type is bound as its decimal
	 * string, e.g. type 2 as "2".
	 */
	public final List<DownloadAppEntry> getEntriesByType(byte type) {

		// 结果列表
		List<DownloadAppEntry> entrys = new ArrayList<DownloadAppEntry>();

		// 游标
		Cursor cur = null;

		// 异常处理
		try {

			// 查询数据库,指定类型且状态为4的应用程序记录
			cur = sqlite.getSQLite().rawQuery(
					"select packageName,aid,appLable,fileSize,versionCode,versionName,stars,path from apk_info where type = ? and state = ? ",
					new String[] { Integer.toString(type),
							Integer.toString(4) });

			// 遍历
			while (cur != null && cur.moveToNext()) {

				// 创建应用记录
				DownloadAppEntry entry = new DownloadAppEntry();
				entry.setPackageName(cur.getString(0));
				entry.setAppid(cur.getInt(1));
				entry.setAppName(cur.getString(2));
				entry.setAppSize(cur.getInt(3));
				entry.setVersionCode(cur.getInt(4));
				entry.setVersionName(cur.getString(5));
				entry.setStar((byte) cur.getInt(6));
				entry.setPath(cur.getString(7));
				// Type and state are copied from the query's filter values instead of read from
				// the row; the where clause makes them equal.
				entry.setItemType(type);
				entry.setState(4);

				// 添加到结果
				entrys.add(entry);
			}
		} finally {

			// 游标关闭
			if (cur != null) {

				// 关闭
				try {
					cur.close();
				} catch (Exception e) {
				}
			}
		}

		// 返回
		return entrys;
	}
}

/*
 * Builds the create and drop statements for the apk_info_steady table, which DatabaseManager's
 * helper runs when it builds and rebuilds the schema.
 */
package com.mellario.appstore.plugin.db;

class TDownloadApkSteadyAttrs {
	public static String getCreateTableStatement() {
		StringBuilder sbu = new StringBuilder();
		// IF NOT EXISTS makes repeated creation harmless; appid and appVerCode carry no unique
		// constraint, so one row per pair relies on DownloadApkSteadyManager.saveEntry looking the
		// pair up before inserting.
		sbu.append("CREATE TABLE IF NOT EXISTS apk_info_steady");
		// 自增id，主键
		sbu.append("(id integer primary key autoincrement, appid INTEGER , appVerCode INTEGER , incUrl varchar(100) , apkUrl varchar(100), apkType INTEGER , ");
		// 更新类型：全包还是增量包，还包括包大小等
		sbu.append("updateType INTEGER , fullApkSize INTEGER , incApkSize INTEGER , fullApkMd5 varchar(50), ");
		// 本地merge信息
		sbu.append("locSize INTEGER , cenSize INTEGER , dynlocSize INTEGER , dyncenSize INTEGER , dynlocPath varchar(100), dyncenPath varchar(100), ");
		// 中心merge信息
		sbu.append("loccenMd5 varchar(100), loccenUrl varchar(100))");
		return sbu.toString();
	}

	public static String getDropTableStatement() {
		StringBuilder sbu = new StringBuilder();
		sbu.append("DROP TABLE IF EXISTS apk_info_steady");
		return sbu.toString();
	}
}

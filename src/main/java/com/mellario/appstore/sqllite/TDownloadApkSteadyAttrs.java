package com.mellario.appstore.sqllite;

/***
 * 存储apk 安装包增量，稳定的相关信息
 */

class TDownloadApkSteadyAttrs {
	/**
	 * 返回创建表的sql语句
	 * 
	 * @return 返回创建表的sql语句
	 */
	public static String getCreateTableStatement() {

		// IF NOT EXISTS lets this run on every start without failing when the table already
		// exists.
		return "CREATE TABLE " + "IF NOT EXISTS apk_info_steady" + "("
				+ "id integer primary key autoincrement, "
				+ "appid INTEGER , "
				+ "appVerCode INTEGER , "
				// 增量包的下载地址
				+ "incUrl varchar(100) , "
				// 完整的下载地址
				+ "apkUrl varchar(100), "
				// 完整apk的类型
				+ "apkType INTEGER , "
				// 更新类型
				+ "updateType INTEGER , "
				// 完整的安装包大小
				+ "fullApkSize INTEGER , "
				// 增量升级包的传输大小
				+ "incApkSize INTEGER , "
				// 完整安装包的MD5校验
				+ "fullApkMd5 varchar(50), "
				// 本地文件大小
				+ "locSize INTEGER , "
				// 中央文件大小
				+ "cenSize INTEGER , "
				// 本地动态信息大小
				+ "dynlocSize INTEGER , "
				// 中央动态信息大小
				+ "dyncenSize INTEGER , "
				// 本地动态信息存放的地址
				+ "dynlocPath varchar(100), "
				// 中央动态信息存放的地址
				+ "dyncenPath varchar(100), "
				// 分组的MD5校验
				+ "loccenMd5 varchar(100), "
				// 分组存放的地址
				+ "loccenUrl varchar(100))";
	}

	/**
	 * 返回删除表的sql语句
	 * 
	 * @return 返回删除表的sql语句
	 */
	public static String getDropTableStatement() {

		return "DROP TABLE IF EXISTS " + "apk_info_steady";
	}

}

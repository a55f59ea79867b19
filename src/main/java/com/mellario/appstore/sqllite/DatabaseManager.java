/*
 * Opens and owns the app's single SQLite database, which other managers reach through getSQLite.
 * Construction builds a DBOpenHelper and requests a writable database; that request runs onCreate
 * for a new file, or onUpgrade/onDowngrade when the stored schema version differs from 1. Both of
 * those drop every table and rebuild it, and the "DB_CURR_VER" preference records which schema was
 * built. onCreate also resets the "init" install flag on a first install, which makes DBDataInit
 * run its first-run scan.
 */
package com.mellario.appstore.sqllite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;

import java.io.File;

/**
 * 数据库管理对象
 * 
 */
public class DatabaseManager
{
    /**
     * 数据库帮助对象
     */
    private static DBOpenHelper openHelper = null;

    /**
     * 数据库句柄
     */
    private static SQLiteDatabase database = null;

    /**
     * 构造DatabaseManager方法
     */
    public DatabaseManager()
    {
        // The helper and handle are static, so each new instance replaces them for all callers.
        // getWritableDatabase runs any create or upgrade callbacks synchronously here.
        openHelper = new DBOpenHelper(StoreInfo.getContext());
        database = openHelper.getWritableDatabase();
        VLog.debug("DatabaseManager Construct..");
    }

    /**
     * getSQLite返回SQLite
     * 
     * @return SQLite
     */
    public SQLiteDatabase getSQLite()
    {
        // Returns the shared static handle, so every instance returns the handle opened most
        // recently.
        return database;
    }

    /**
     * 关闭数据库
     */
    public static void closeDatabases()
    {
        // Does nothing if no instance was ever constructed.
        if (openHelper != null)
        {
            openHelper.close();
        }
    }

    /**
     * DBOpenHelper
     * 
     */
    private final class DBOpenHelper extends SQLiteOpenHelper
    {
        private SharedPreferences prefs = null;

        /**
         * Set by onUpgrade and onDowngrade so that onCreate skips the preference check and only
         * creates the tables.
         */
        private boolean downgrading = false;

        private Context context = null;

        /**
         * 构造DBOpenHelper
         * 
         * @param context
         *            上下文
         */
        private DBOpenHelper(Context context)
        {
            // Schema version 1. A file with any other version is routed through onUpgrade or
            // onDowngrade.
            super(context, "skyAppStroeNew.db", null, 1);
            this.context = context;
            prefs = Sharedp.getDefaultPreferences(context);
        }

        @Override
        public final void onCreate(SQLiteDatabase db)
        {
            // 先删除老版本的数据库文件
            try
            {
                // Removes the database file under the old name, if present. Any error is swallowed
                // so that table creation still runs.
                File oldDBFile = getOldDBFile();
                if (oldDBFile != null)
                {
                    if (oldDBFile.exists())
                    {
                        oldDBFile.delete();
                    }

                    // SQLite keeps a "-journal" file beside the database, so it is deleted as
                    // well.
                    File oldDBJournalFile = new File(
                            oldDBFile.getAbsolutePath() + "-journal");
                    if (oldDBJournalFile.exists())
                    {
                        oldDBJournalFile.delete();
                    }
                }
            } catch (Exception e)
            {
            }

            if (downgrading)
            {
                // 升级或降级时表已删除,直接创建所有表
                createTables(db);
            } else
            {
                // 获得当前版本号
                int version = prefs.getInt("DB_CURR_VER", -1);
                // 如果当前版本号为-1，说明第一次启动应用程序,初始化所有表
                if (version == -1)
                {
                    // A first launch clears "init" so that DBDataInit rebuilds its data from
                    // installed packages.
                    SharedPreferences.Editor editor = Sharedp.getInstallPreferences(context).edit();
                    editor.putBoolean("init", false);
                    editor.commit();

                    createTables(db);
                } else if (version > 1) // 降级,先删除所有表,再初始化所有表
                {
                    // A stored version above 1: the tables are dropped, then created again.
                    System.out.println("数据库降级中..");
                    dropTables(db);
                    createTables(db);
                } else
                { // 升级,先删除所有表,再初始化所有表
                    // A stored value of 0 or 1 also drops and recreates. An example is 1 left in
                    // preferences while the database file itself was removed.
                    System.out.println("数据库升级中..");
                    dropTables(db);
                    createTables(db);
                }
            }
        }

        /**
         * 初始化所有的表
         * 
         * @param db
         *            SQLiteDatabase数据库实例句柄
         */
        private void createTables(SQLiteDatabase db)
        {
            // Any failing statement skips the rest through the catch, yet the version preference
            // below is still written.
            try
            {

                // appdownlog数据表
                db.execSQL("CREATE TABLE IF NOT EXISTS appdownlog ("
                        + "id integer primary key autoincrement,"
                        + "appid INTEGER," + "threadid INTEGER, "
                        + "downlength INTEGER ," + "appsize INTEGER ,"
                        + "downlocation INTEGER ,"
                        + "appversion varchar(100) ,"
                        + "type varchar(3) default '1')");

                // apk_info数据表
                db.execSQL("CREATE TABLE IF NOT EXISTS apk_info("
                        + "id integer primary key autoincrement,"
                        + "aid INTEGER , " + "packageName varchar(200) , "
                        + "appLable varchar(100), " + "fileSize INTEGER , "
                        + "versionName varchar(100), "
                        + "state varchar(100), " + "stars INTEGER ,"
                        + "path varchar(100)," + "versionCode varchar(100),"
                        + "type varchar(3) default '1')");

                // Stores push settings per appid; DownloadPushAppManager reads them back for
                // DBDataInit.
                db.execSQL("CREATE TABLE IF NOT EXISTS down_push ("
                        + "id integer primary key autoincrement,"
                        + "appid INTEGER," + "fromPush INTEGER,"
                        + "silentPush INTEGER,"+"installLevel INTEGER,"+"remindTimes INTEGER,"
                        + "remindShowTime NUMERIC)");

                
                // The apk_info_steady table used by DownloadApkSteadyManager; its schema comes
                // from TDownloadApkSteadyAttrs.
                db.execSQL(TDownloadApkSteadyAttrs
                        .getCreateTableStatement());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // Always records version 1 once creation has been attempted.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("DB_CURR_VER", 1);
            editor.commit();
        }

        @Override
        public final void onDowngrade(SQLiteDatabase db, int oldVersion,
                int newVersion)
        {
            // Shares the upgrade path; the downgrading flag set here is set again by onUpgrade.
            downgrading = true;
            onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion)
        {
            // Drops first, then lets onCreate rebuild, with downgrading already true so no
            // preference check happens.
            downgrading = true;
            dropTables(db);
            onCreate(db);
        }

        /**
         * 获取老数据库文件
         * 
         * @return File
         */
        private File getOldDBFile()
        {
            // The old file lives in this app's database directory.
            return context.getApplicationContext().getDatabasePath(
                    "skyAppStroe.db");
        }

        /**
         * 删除所有的表
         * 
         * @param db
         *            数据库实例
         */
        private void dropTables(SQLiteDatabase db)
        {
            // 删除apk_info数据表
            db.execSQL("DROP TABLE IF EXISTS apk_info");

            db.execSQL("DROP TABLE IF EXISTS appdownlog");
            db.execSQL("DROP TABLE IF EXISTS down_push");

            db.execSQL(TDownloadApkSteadyAttrs.getDropTableStatement());
        }
    }
}

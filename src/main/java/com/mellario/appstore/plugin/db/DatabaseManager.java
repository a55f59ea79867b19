/*
 * Opens one writable SQLite database for the download tables and keeps it in static fields, so
 * every DatabaseManager instance and closeDatabases share the same connection. Constructing an
 * instance builds a DBOpenHelper and asks it for a writable database, which makes the platform
 * helper run onCreate, onUpgrade or onDowngrade as needed. Those callbacks delete an older
 * database file, drop and recreate the three tables, and record the schema version in preferences.
 * Other managers reach the connection through getSQLite, and closeDatabases releases it and nulls
 * both fields so the next construction opens a fresh one.
 */
package com.mellario.appstore.plugin.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Sharedp;

import java.io.File;

public class DatabaseManager
{
	/**
	 * Shared by all instances; each new DatabaseManager replaces it, so the latest construction
	 * wins.
	 */
	private static DBOpenHelper helper = null;

	private static SQLiteDatabase database = null;
	

	/**
	 * getWritableDatabase is where SQLiteOpenHelper creates or migrates the file, so the table
	 * callbacks below run inside this constructor, and getSQLite returns non-null only after it.
	 */
	public DatabaseManager()
	{
		helper = new DBOpenHelper(this, StoreInfo.getContext());
		database = helper.getWritableDatabase();
	}

	/**
	 * The helper is closed before the database, and each close failure is ignored so both fields
	 * are still nulled; a second call finds nulls and does nothing.
	 */
	public static void closeDatabases()
	{
		if (helper != null)
		{
			try
			{
				helper.close();
			}
			catch (Exception e)
			{
			}

			helper = null;
		}
		if (database != null)
		{
			try
			{
				database.close();
			}
			catch (Exception e)
			{
			}

			database = null;
		}
	}

	/**
	 * Returns null until a DatabaseManager has been constructed, and again after closeDatabases.
	 */
	public SQLiteDatabase getSQLite()
	{
		return DatabaseManager.database;
	}

	static final class DBOpenHelper extends SQLiteOpenHelper
	{
		private static final int DB_VERSION = 1;

		private static final String DB_FILE_NAME = "skyAppStroeNew.db";

		final DatabaseManager manager;
		/**
		 * Holds DB_CURR_VER, the schema version last written by createTables; onCreate reads it to
		 * tell a first install from a rebuild.
		 */
		private SharedPreferences preferences = null;

		private DBOpenHelper(DatabaseManager manager, Context context)
		{
			super(context, DB_FILE_NAME, null, DB_VERSION);
			this.manager = manager;
			this.context = context;

			preferences = Sharedp.getDbPreferences(context);
		}

		/**
		 * Set by onUpgrade and onDowngrade so that the onCreate they trigger skips the
		 * stored-version check and only creates tables; it stays set for the life of this helper.
		 */
		private boolean recreating = false;
		private Context context = null;

		/**
		 * Every statement uses IF NOT EXISTS, so running this on an existing schema is harmless;
		 * an SQL failure is printed and swallowed, and the version is written even when a
		 * statement throws.
		 */
		private void createTables(SQLiteDatabase db)
		{			
			try
			{
				db.execSQL("CREATE TABLE IF NOT EXISTS appdownlog (id integer primary key autoincrement,appid INTEGER,threadid INTEGER,"
						+ " downlength INTEGER "
						+ ",appsize INTEGER ,downlocation INTEGER "
						+ ",appversion varchar(100) ,type varchar(3) default '1')");
				db.execSQL("CREATE TABLE IF NOT EXISTS apk_info(id integer primary key autoincrement,aid INTEGER , packageName varchar(200) , appLable varchar(100), fileSize INTEGER , versionName varchar(100), state varchar(100), stars INTEGER ,path varchar(100),versionCode varchar(100),type varchar(3) default '1')");

				db.execSQL(TDownloadApkSteadyAttrs.getCreateTableStatement());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("DB_CURR_VER", DB_VERSION);
			editor.commit();
		}

		/**
		 * Drops the same three tables that createTables builds, using IF EXISTS so missing tables
		 * are not an error.
		 */
		private static void dropTables(SQLiteDatabase db)
		{
			db.execSQL("DROP TABLE IF EXISTS apk_info");
			db.execSQL("DROP TABLE IF EXISTS appdownlog");
			db.execSQL(TDownloadApkSteadyAttrs.getDropTableStatement());
		}

		/**
		 * Resolves the older database name under the app's database directory, for onCreate to
		 * delete.
		 */
		private File getOldDBFile()
		{
			Context context = this.context.getApplicationContext();
			return context.getDatabasePath("skyAppStroe.db");
		}

	
		/**
		 * Deleting the old file and its -journal companion runs first, and any failure there is
		 * ignored so table creation still goes ahead.
		 */
		@Override
		public final void onCreate(SQLiteDatabase db)
		{
			try
			{
				File sourceFile = getOldDBFile();
				if (sourceFile != null)
				{
					if (sourceFile.exists())
					{
						sourceFile.delete();
					}
					File sourceJournalFile = new File(
							sourceFile.getAbsolutePath() + "-journal");
					if (sourceJournalFile.exists())
					{
						sourceJournalFile.delete();
					}
				}

			}
			catch (Exception e)
			{

			}
			// is recreating db?
			if (recreating)
			{
				createTables(db);
			}
			else
			{
				// -1 means no version was ever stored, as on a fresh install or after the
				// preferences were cleared.
				int db_current_version = preferences.getInt("DB_CURR_VER", -1);

				// no version stored yet
				if (db_current_version == -1)
				{
					// Besides building the tables, this first-install branch sets the init flag in
					// a separate preferences file to false.
					SharedPreferences.Editor editor = Sharedp.getInitPreferences(
							context).edit();
					editor.putBoolean("init", false);
					editor.commit();
					createTables(db);
				}
				else
				{
					// maybe to downgrade db
					if (db_current_version > DB_VERSION)
					{
						System.out.println("数据库降级中..");
					}
					else
					{
						// to upgrade db
						System.out.println("数据库升级中..");
					}

					// Whether the stored version is higher (say 2 against DB_VERSION 1) or not,
					// only the printed line differs; both paths drop and recreate all three
					// tables, emptying them.
					dropTables(db);
					createTables(db);
				}
			}
		}

		

		@Override
		public final void onDowngrade(SQLiteDatabase db, int oldVer, int newVer)
		{
			// A downgrade is handled exactly like an upgrade: rebuild from scratch rather than
			// migrate.
			recreating = true;
			onUpgrade(db, oldVer, newVer);
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer)
		{
			// Set before onCreate so it takes the recreating branch; any version change therefore
			// discards all stored rows.
			recreating = true;
			dropTables(db);
			onCreate(db);
		}
	}

}

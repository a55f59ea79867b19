/*
 * Reads and writes the rows of the apk_info_steady table, keyed by appid and appVerCode, through
 * the shared handle from DatabaseManager. saveSteadyEntry uses querySteadyEntry to choose between
 * UPDATE and INSERT, so each key pair is meant to match a single row. deleteSteadyEntry removes
 * rows by that pair. setSqlite must be called before any other method.
 */
package com.mellario.appstore.sqllite;

import android.database.Cursor;

/**
 * 应用包增量更新信息的DB层的管理对象
 * 
 */
public class DownloadApkSteadyManager
{
    /**
     * Injected through setSqlite. Every method dereferences it, so calling one before injection
     * throws NullPointerException.
     */
    DatabaseManager sqlite;

    /**
     * @param sqlite
     *            sqlite to set
     */
    public void setSqlite(DatabaseManager sqlite)
    {
        this.sqlite = sqlite;
    }

    /**
     * deleteSteadyEntry
     * 
     * @param appId
     *            应用Id
     * @param appVerCode
     *            版本
     */
    public final void deleteSteadyEntry(int appId, int appVerCode)
    {
        // Runs in its own transaction; if execSQL throws, endTransaction in finally rolls back and
        // the exception propagates.
        sqlite.getSQLite().beginTransaction();
        try
        {
            // Deletes every row with this appid and appVerCode pair; no match is not an error.
            sqlite.getSQLite().execSQL("delete from apk_info_steady where appid = ? and appVerCode = ?",
                    new Object[] {appId,appVerCode});
            sqlite.getSQLite().setTransactionSuccessful();
        } finally
        {
            sqlite.getSQLite().endTransaction();

        }
    }

    
    /**
     * 保存特定应用包对象信息
     * 
     * @param sbaseInfoEntry
     *            应用包
     */
    public final void saveSteadyEntry(ApkSteadyEntry sbaseInfoEntry)
    {
        // Upsert: an existing row for the pair is updated in place, otherwise a new row is
        // inserted. The lookup and the write are separate statements with no enclosing transaction
        // here. In the UPDATE, the 15 SET values come first and the key pair is bound last for the
        // WHERE clause.
        if (null != querySteadyEntry(sbaseInfoEntry.getAppid(), sbaseInfoEntry.getAppVerCode()))
        {
            // update the data
            sqlite.getSQLite().execSQL("update  apk_info_steady set incUrl=?,apkUrl=?,apkType=?,updateType=?,fullApkSize=?,incApkSize=?,fullApkMd5=?,locSize=?,cenSize=?,dynlocSize=?,dyncenSize=?,dynlocPath=?,dyncenPath=?,loccenMd5=?,loccenUrl=? where appid=? and appVerCode=?",
                    new Object[] { sbaseInfoEntry.getIncUrl(),
                    		sbaseInfoEntry.getApkUrl(),
                    		sbaseInfoEntry.getApkType(),
                    		sbaseInfoEntry.getUpdateType(),
                    		sbaseInfoEntry.getFullApkSize(),
                    		sbaseInfoEntry.getIncApkSize(),
                    		sbaseInfoEntry.getFullApkMd5(),
                    		sbaseInfoEntry.getLocSize(),
                    		sbaseInfoEntry.getCenSize(),
                    		sbaseInfoEntry.getDynlocSize(),
                    		sbaseInfoEntry.getDyncenSize(),
                    		sbaseInfoEntry.getDynlocPath(),
                    		sbaseInfoEntry.getDyncenPath(),
                    		sbaseInfoEntry.getLoccenMd5(),
                    		sbaseInfoEntry.getLoccenUrl(),
                    		sbaseInfoEntry.getAppid(),
                    		sbaseInfoEntry.getAppVerCode() });

        } else
        {
            // The 17 bound values follow the column list in order, with the key pair first.
            sqlite.getSQLite().execSQL("insert into apk_info_steady(appid,appVerCode,incUrl,apkUrl,apkType,updateType,fullApkSize,incApkSize,fullApkMd5,locSize,cenSize,dynlocSize,dyncenSize,dynlocPath,dyncenPath,loccenMd5,loccenUrl) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[] {
            			sbaseInfoEntry.getAppid(),
            			sbaseInfoEntry.getAppVerCode(),
                   		sbaseInfoEntry.getIncUrl(),
	                    sbaseInfoEntry.getApkUrl(),
	                    sbaseInfoEntry.getApkType(),
	                    sbaseInfoEntry.getUpdateType(),
	                    sbaseInfoEntry.getFullApkSize(),
	                    sbaseInfoEntry.getIncApkSize(),
	                    sbaseInfoEntry.getFullApkMd5(),
	                    sbaseInfoEntry.getLocSize(),
	                    sbaseInfoEntry.getCenSize(),
	                    sbaseInfoEntry.getDynlocSize(),
	                    sbaseInfoEntry.getDyncenSize(),
	                    sbaseInfoEntry.getDynlocPath(),
	                    sbaseInfoEntry.getDyncenPath(),
	                    sbaseInfoEntry.getLoccenMd5(),
	                    sbaseInfoEntry.getLoccenUrl()});
        }
    }

    /**
     * 根据应用Id和版本查询应用包信息
     * 
     * @param appId
     *            应用Id
     * @param appVerCode
     *            版本
     * @return ApkSteadyEntry
     */
    public final ApkSteadyEntry querySteadyEntry(int appId,int appVerCode)
    {
    	ApkSteadyEntry steadyEntry = null;
        Cursor cursor = null;
        try
        {
            // rawQuery takes only string arguments, so both ints are converted; SQLite compares
            // them against the INTEGER columns.
            cursor = sqlite.getSQLite().rawQuery(
                    "select id,appid,appVerCode,incUrl,apkUrl,apkType,updateType,fullApkSize,incApkSize,fullApkMd5,locSize,cenSize,dynlocSize,dyncenSize,dynlocPath,dyncenPath,loccenMd5,loccenUrl from apk_info_steady where appid = ? and appVerCode = ? ",
                    new String[] {
                            String.valueOf(appId),String.valueOf(appVerCode) });

            // Reads only the first matching row. A null cursor or an empty result leaves
            // steadyEntry null.
            if (cursor != null && cursor.moveToNext())
            {
                	steadyEntry = new ApkSteadyEntry(); 
                	// Column indexes follow the SELECT list: 0 is the row id, stored in flag, and
                	// 1 to 17 map to the setters in the same order.
                	steadyEntry.flag  = cursor.getInt(0);
                	steadyEntry.setAppid(cursor.getInt(1));
                	steadyEntry.setAppVerCode(cursor.getInt(2));
                	steadyEntry.setIncUrl(cursor.getString(3)); 
                    steadyEntry.setApkUrl(cursor.getString(4)); 
                    steadyEntry.setApkType(cursor.getInt(5)); 
                    steadyEntry.setUpdateType(cursor.getInt(6)); 
                    steadyEntry.setFullApkSize(cursor.getInt(7)); 
                    steadyEntry.setIncApkSize(cursor.getInt(8)); 
                    steadyEntry.setFullApkMd5(cursor.getString(9)); 
                    steadyEntry.setLocSize(cursor.getInt(10)); 
                    steadyEntry.setCenSize(cursor.getInt(11)); 
                    steadyEntry.setDynlocSize(cursor.getInt(12)); 
                    steadyEntry.setDyncenSize(cursor.getInt(13)); 
                    steadyEntry.setDynlocPath(cursor.getString(14)); 
                    steadyEntry.setDyncenPath(cursor.getString(15)); 
                    steadyEntry.setLoccenMd5(cursor.getString(16)); 
                    steadyEntry.setLoccenUrl(cursor.getString(17)); 
            }
        } finally
        {
            // The cursor is closed even if reading throws; an error while closing is ignored.
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception e)
                {
                }
            }
        }
        // Null means no row exists for the pair, which is how saveSteadyEntry chooses INSERT.
        return steadyEntry;
    }
}

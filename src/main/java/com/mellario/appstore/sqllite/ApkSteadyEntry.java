/*
 * Mutable data holder with one private field and one getter/setter pair per value, plus a public
 * flag field that is accessed directly. Nothing here validates or derives values: each setter
 * stores its argument as given and each getter returns it unchanged.
 */
package com.mellario.appstore.sqllite;

public class ApkSteadyEntry {
    /**
     * Each int field starts at 0 until its setter is called, so a reader cannot tell an unset
     * value from an explicit 0.
     */
    private int appid = 0;
    private int appVerCode= 0;
    private int apkType = 0;
    private int updateType = 0;
    private int fullApkSize = 0;
    private int incApkSize = 0;
    private int locSize = 0;
    private int cenSize = 0;
    private int dynlocSize = 0;
    private int dyncenSize = 0;
    /**
     * Each String field starts as null, so a getter called before its setter returns null.
     */
    private String dynlocPath = null;
    private String dyncenPath = null;
    private String loccenMd5 = null;
    private String loccenUrl = null;
    private String incUrl = null;
    private String apkUrl= null;
    private String fullApkMd5 = null;
    /**
     * flag has no accessor and no initializer, so it reads 0 until code assigns it directly.
     */
    public int flag;
    public int getAppid() {
        return appid;
    }
    
    /**
     * The setters accept any int, including negatives and 0, with no range check.
     */
    public void setAppid(int p_appid) {
        appid=p_appid;
    }
    
    public int getAppVerCode() {
        return appVerCode;
    }
    
    public void setAppVerCode(int p_appVerCode) {
        appVerCode=p_appVerCode;
    }
    
    public String getIncUrl() {
        return incUrl;
    }
    
    public void setIncUrl(String p_incUrl) {
        incUrl = p_incUrl;
    }
    
    public String getApkUrl() {
        return apkUrl;
    }
    
    public void setApkUrl(String p_apkUrl) {
        apkUrl=p_apkUrl;
    }
    
    public int getApkType() {
        return apkType;
    }
    
    public void setApkType(int p_apkType) {
        apkType=p_apkType;
    }
    
    public int getUpdateType() {
        return updateType;
    }
    
    public void setUpdateType(int p_updateType) {
        updateType=p_updateType;
    }
    
    public int getFullApkSize() {
        return fullApkSize;
    }
    
    /**
     * Sizes are stored as int, so they cover only the int range.
     */
    public void setFullApkSize(int p_fullApkSize) {
        fullApkSize=p_fullApkSize;
    }
    
    public int getIncApkSize() {
        return incApkSize;
    }
    
    public void setIncApkSize(int p_incApkSize) {
        incApkSize=p_incApkSize;
    }
    
    public String getFullApkMd5(){
        return fullApkMd5;
    }
    
    /**
     * The string is stored and returned as given, with no check of its length, case or format.
     */
    public void setFullApkMd5(String p_fullApkMd5){
        fullApkMd5=p_fullApkMd5;
    }
    
    public int getLocSize() {
        return locSize;
    }
    
    public void setLocSize(int p_locSize) {
        locSize=p_locSize;
    }
    
    public int getCenSize() {
        return cenSize;
    }
    
    public void setCenSize(int p_cenSize) {
        cenSize=p_cenSize;
    }
    
    public int getDynlocSize() {
        return dynlocSize;
    }
    
    public void setDynlocSize(int p_dynlocSize) {
        dynlocSize=p_dynlocSize;
    }
    
    public int getDyncenSize() {
        return dyncenSize;
    }
    
    public void setDyncenSize(int p_dyncenSize) {
        dyncenSize=p_dyncenSize;
    }
    
    public String getDynlocPath() {
        return dynlocPath;
    }
    
    /**
     * Path and URL strings are kept as plain text; nothing here checks that they exist or parse.
     */
    public void setDynlocPath(String p_dynlocPath) {
        dynlocPath=p_dynlocPath;
    }
    
    public String getDyncenPath() {
        return dyncenPath;
    }
    
    public void setDyncenPath(String p_dyncenPath) {
        dyncenPath=p_dyncenPath;
    }
    
    public String getLoccenMd5() {
        return loccenMd5;
    }
    
    public void setLoccenMd5(String p_loccenMd5) {
        loccenMd5=p_loccenMd5;
    }
    
    public String getLoccenUrl() {
        return loccenUrl;
    }
    
    /**
     * As with the other setters, passing null clears the field back to its initial state.
     */
    public void setLoccenUrl(String p_loccenUrl) {
        loccenUrl=p_loccenUrl;
    }
}

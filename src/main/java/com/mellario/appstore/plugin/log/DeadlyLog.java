/*
 * Writes one JSON error record per call to a log file chosen by the Logger's type. The crash type
 * goes to crash.data and the error type to error.data; any other type writes nothing. Each record
 * holds an error type code, a formatted stack trace, the throwable's message, the current time and
 * the session id. Records are appended, so the file builds up as comma-separated JSON objects.
 * Failures while writing or building JSON are printed and otherwise swallowed.
 */
package com.mellario.appstore.plugin.log;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

public class DeadlyLog extends BaseAction {

    public final void saveErrorLog(Logger action) {
        String category = null;
        JSONObject jsObj = new JSONObject();

        try {
            jsObj.put("@LogCategory", "mkt.client.error");
            switch (action.getType()) {
                case Logger.TYPE_APPSTORE_CRASH:
                    category = "crash.data";
                    jsObj.put("ERROR_TYPE", 1);
                    break;
                case Logger.TYPE_APPSTORE_ERROR:
                    category = "error.data";
                    jsObj.put("ERROR_TYPE", 2);
                    break;
                default:
                    break;
            }
            if (category != null) {
                StringBuilder sb = new StringBuilder("");
                if (action.getThrowable() != null) {
					for (StackTraceElement ste : action.getThrowable().getStackTrace()) {
						sb.append("          at ").append(ste.getClassName())
								.append(".java(").append(ste.getMethodName())
								.append(":").append(ste.getLineNumber())
								.append(")\n");
					}
				}
                // Only the first 1024 characters of the trace are kept, so a 3000-character trace
                // is cut to 1024; with no throwable the value is an empty string.
                jsObj.put("ERROR_DESC", sb.toString().length() > 1024 ? sb.toString().substring(0, 1024) : sb.toString());
                
                jsObj.put("EXCEPTION_DESC", action.getThrowable() != null ? action.getThrowable().getMessage() : null);
                
                jsObj.put("ACCESS_TIME", DateUtils.formatNow(DateUtils.TIME_FORMAT));
                // The session id bytes are decoded with the platform default charset.
                jsObj.put("SESSION_ID", new String(this.getSessionId()));
                File logFile = LogUtils.getLogFile(category);
                if (logFile != null) {
                    VLog.debug("ACTION-LOG", "save Log to Disk.." + jsObj.toString() + ",file:" + logFile.getAbsolutePath());
                    FileOutputStream fos = null;
                	try {
						fos = new FileOutputStream(logFile, true);
						// A comma goes before every record except the first, so a file holding A
						// and then B reads A,B with no enclosing brackets.
						if (logFile.length()>0) {
							fos.write((","+jsObj.toString()).getBytes("utf-8"));
						}else{
							fos.write(jsObj.toString().getBytes("utf-8"));
						}
						fos.flush();
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						try {
							if (fos != null)
								fos.close();
						} catch (Exception e) {
						}
					}
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

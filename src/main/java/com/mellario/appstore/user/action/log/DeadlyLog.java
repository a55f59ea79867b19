/*
 * Writes an error or crash record for a Logger as a JSON object and appends it to a log file. The
 * file is chosen from the Logger's type. The record holds a truncated stack trace, the exception
 * message, the current time and the session id.
 */
package com.mellario.appstore.user.action.log;

import org.json.JSONException;
import org.json.JSONObject;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;

public class DeadlyLog extends BaseAction {

    public DeadlyLog() {
        super();
        VLog.debug("DeadlyLog Construct..");
    }

    public final void saveLog(Logger log) {
        JSONObject json = new JSONObject();
        try {
            json.put("@LogCategory", "mkt.client.error");
            String fileName = null;

            // Type 99 writes to error.data with ERROR_TYPE 2, and type 100 writes to crash.data
            // with ERROR_TYPE 1. Any other type leaves fileName null, so nothing is written.
            switch (log.getType()) {
                case 99:
                    fileName = "error.data";
                    json.put("ERROR_TYPE", 2);
                    break;

                case 100:
                    fileName = "crash.data";
                    json.put("ERROR_TYPE", 1);
                    break;
            }

            if (fileName != null) {

                StringBuilder content = new StringBuilder("");

                if (log.getThrowable() != null) {
                    StackTraceElement[] traces = log.getThrowable().getStackTrace();

                    for (StackTraceElement trace : traces) {
                        content.append("          at ").append(trace.getClassName()).append(".java(")
                                .append(trace.getMethodName()).append(":").append(trace.getLineNumber()).append(")\n");
                    }
                }

                // The trace is cut to its first 1024 characters, so a long trace loses its deeper
                // frames.
                json.put("ERROR_DESC", content.toString().length() > 1024 ? content.toString().substring(0, 1024) : content.toString());
                json.put("EXCEPTION_DESC", log.getThrowable().getMessage());
                json.put("ACCESS_TIME", DateUtils.formatNow(DateUtils.DATETIME_PATTERN));
                // The session bytes are decoded with the platform default charset.
                json.put("SESSION_ID", new String(getSessionId()));

                File logFile = LogUtils.getLogFile(fileName);
                if (logFile != null) {
                    VLog.debug("ACTION-LOG", "save Log to Disk.." + json.toString() + ",file:" + logFile.getAbsolutePath());

                    FileOutputStream fos = null;
                    try {
                        // Append mode keeps earlier records, so the length check below still sees
                        // the existing content.
                        fos = new FileOutputStream(logFile, true);

                        // records are appended comma-separated
                        if (logFile.length() > 0) {
                            // Every record after the first is prefixed with a comma, so the file
                            // holds JSON objects joined by commas with no enclosing brackets.
                            fos.write(("," + json.toString()).getBytes("utf-8"));
                        } else {
                            fos.write(json.toString().getBytes("utf-8"));
                        }
                        fos.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions reach the caller.
            e.printStackTrace();
        }
    }
}

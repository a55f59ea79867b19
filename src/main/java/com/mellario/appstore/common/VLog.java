/*
 * A static logging front end that sends each message to logcat at one of five levels. When
 * enabled, it also appends a timestamped line to a date-named file on external storage, and it can
 * forward errors to a remote reporter. Every public method ends up in the five-argument writeLog,
 * which writes to logcat first, then appends to the file under a class-wide lock, then does the
 * optional upload. The file append happens only when both logToFile and sdcardState are true.
 */
package com.mellario.appstore.common;

import android.util.Log;

import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.user.action.log.Logger;

import java.io.FileOutputStream;

public abstract class VLog {

	/**
	 * Built once when the class loads, so the date in the file name is the day the class was first
	 * used; a process that runs past midnight keeps appending to that same file.
	 */
	private static final String logFilePath = "/mnt/sdcard/sale." + DateUtils.formatNow("yyyyMMdd") + ".log";

	private static boolean sdcardState = true;
	
	/**
	 * Package-private and false by default, so file output stays off until code in this package
	 * turns it on.
	 */
	static boolean logToFile = false; 
	
	public static void setSdcardState(boolean state) {
		sdcardState = state;
	}

	private static void writeLog(int level, String tag, String message) {
		// Passes no throwable and no upload request, so the verbose, debug, info and warn calls
		// reach logcat and, if enabled, the file, but never the uploader.
		writeLog(level, tag, message, null, false);
	}
	
	// level: 0 VERBOSE, 1 DEBUG, 2 INFO, 3 WARN, 4 ERROR
	private static void writeLog(int level, String tag, String message, Throwable e, boolean upload){
		// A null or empty tag falls back to "renralix" for logcat, the file line and nothing
		// else.
		if (tag == null || "".equals(tag)) {
			tag = "renralix";
		}
		
		String logLevel = "VERBOSE";
		FileOutputStream outputStream = null;
		// Only level 4 hands the throwable to logcat. An out-of-range level logs nothing to logcat
		// but still produces a file line, labelled VERBOSE because logLevel keeps its initial
		// value.
		switch (level) {
		case 0:
			logLevel = "VERBOSE"; 
			Log.v(tag, message);
			break;
		case 1:
			logLevel = "DEBUG"; 
			Log.d(tag, message);
			break;
		case 2:
			// INFO and WARN are padded with a trailing space to five characters, matching DEBUG
			// and ERROR so the level column lines up in the file.
			logLevel = "INFO ";
			Log.i(tag, message);
			break;
		case 3:
			logLevel = "WARN ";
			Log.w(tag, message);
			break;
		case 4:
			logLevel = "ERROR";
			Log.e(tag, message, e);
			break;
		default:
			break;
		}

        if (logToFile) {
            // Locking on the class keeps lines from concurrent callers from interleaving in the
            // shared file.
            synchronized(VLog.class){
                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append("[").append(DateUtils.formatNow(DateUtils.DATETIME_PATTERN)).append("]")
                        .append("[").append(logLevel).append("]");

                stringBuilder.append("[").append(tag).append("]");
                stringBuilder.append(" ").append(message).append("\n");

                if(e != null) {
                    StackTraceElement[] s = e.getStackTrace();
                    // Each frame is written as, for example, "          at
                    // com.x.Foo.java(run:42)", using the class name, method name and line number
                    // from the stack trace element.
                    for (int i = 0; i < s.length; i++) {
                        stringBuilder.append("          at ");
                        stringBuilder.append(s[i].getClassName());
                        stringBuilder.append(".java(");
                        stringBuilder.append(s[i].getMethodName()).append(":")
                                .append(s[i].getLineNumber());
                        stringBuilder.append(")\n");
                    }
                }

                String path = logFilePath;
                String content = stringBuilder.toString();

                // 仅当SD卡状态正常时才写入日志
                if (sdcardState) {
                    try {
                        // Opened in append mode for each message and closed in finally, so no
                        // handle is held between calls; a failed write is printed and otherwise
                        // ignored.
                        outputStream = new FileOutputStream(path, true);
                        outputStream.write(content.getBytes());
                    }
                    catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            }
                            catch (Exception e2) {
                            }
                        }
                    }
                }

            }
        }

        if (upload) {
            // A "_log_crash" message goes to Logger(100) only when crash upload is enabled. If
            // that flag is off, the message falls through to the next branch and still goes to
            // Logger(99) when error upload is on.
            if("_log_crash".equals(message) && BshPropertyUtils.isNeedUploadCrashLog()){
                new Logger(100).reportError(e, message);
            }else if(BshPropertyUtils.isNeedUploadErrorLog()){
                new Logger(99).reportError(e, message);
            }
        }
	}
	
	public static void verbose(String tag, String message) {
		writeLog(0, tag, message);
	}
	
	public static void verbose(String message) {
		writeLog(0, null, message);
	}

	public static void debug(String tag, String message) {
		// Passing no varargs gives debugFormat an empty array, so the message is logged unchanged
		// and a '%' in it is never read as a format specifier.
		debugFormat(tag, message);
	}

	public static void debugFormat(String tag, String message, Object... args){
		try{
			if(args == null || args.length == 0){
				writeLog(1, tag, message);
			} else{
				// A bad format string or an argument mismatch throws here, and the catch below
				// drops the whole line without logging anything.
				writeLog(1, tag, String.format(message,args));
			}
		}catch(Exception e){}
	}

	public static void debug(String message) {
		debug(null, message);
	}

	public static void info(String tag, String message) {
		writeLog(2, tag, message);
	}

	public static void info(String message) {
		writeLog(2, null, message);
	}

	public static void warn(String tag, String message) {
		writeLog(3, tag, message);
	}

	public static void warn(String message) {
		writeLog(3, null, message);
	}

	/**
	 * 记录一个错误日志
	 * @param upload 是否需要上传服务器
	 */
	public static void error(String tag, String message, Throwable e, boolean upload) {
		// This is the only overload that can request an upload; the shorter error overloads all
		// pass false.
		writeLog(4, tag, message, e, upload);
	}
	
	/**
	 * 记录一个错误日志
	 */
	public static void error(String tag, String message, Throwable e){
		error(tag, message, e, false);
	}

	public static void error(String tag, String message) {
		error(tag, message, null, false);
	}

	public static void error(String message) {
		error(null, message, null, false);
	}
}

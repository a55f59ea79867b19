/*
 * Holds one app's download progress as loadLogEntry builds it: totals plus each thread id's
 * downloaded length.
 */
package com.mellario.appstore.sqllite;

import java.util.HashMap;

public class DownloadLogEntry {
	public int downLength;
	public int appSize;
	public int appVersion;
	public int threadCount;
	public String location;
	public HashMap<Integer, Integer> threadLengths = new HashMap<Integer, Integer>();
}

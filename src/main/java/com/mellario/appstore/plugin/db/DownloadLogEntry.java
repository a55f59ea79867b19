/*
 * Holds the progress loaded by DownloadLogManager.loadLog: downloaded lengths per thread id, their
 * total and the thread count.
 */
package com.mellario.appstore.plugin.db;

import java.util.HashMap;

public class DownloadLogEntry
{
	public int appVersion;
	public int totalLength;
	public int appSize;
	public String location;
	public HashMap<Integer, Integer> threadLengths = new HashMap<Integer, Integer>();
	public int threadCount;
}

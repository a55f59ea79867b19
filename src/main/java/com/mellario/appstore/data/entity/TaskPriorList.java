/*
 * Lazily created singleton that reads a comma-separated id string once, at construction, and turns
 * each non-blank token into a DownloadInfo with only appId filled in.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TaskPriorList {

	private static TaskPriorList instance = null;

	private List<DownloadInfo> priorList = null;

	public static TaskPriorList getInstance() {
		if (instance == null) {
			synchronized (TaskPriorList.class) {
				if (instance == null) {
					instance = new TaskPriorList();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns null when the property gave no string, because the list is created only when there
	 * is a chunk to parse.
	 */
	public List<DownloadInfo> getList() {
		return priorList;
	}

	private TaskPriorList() {
		getPriorList();
	}

	private void getPriorList() {
		String idChunk = BshPropertyUtils.getPriorList();
		if (idChunk != null) {
			String[] idArray = idChunk.split(",");
			priorList = new ArrayList<DownloadInfo>();
			for (int i = 0; i < idArray.length; i++) {
				// Blank tokens, such as those from "3,,5" or a trailing comma, are skipped; other
				// tokens go to parseInt as they are, so surrounding spaces make it throw.
				if (StringUtils.isNotBlank(idArray[i])) {
					VLog.debug("TaskPriorList", "appId:" + idArray[i]);
					DownloadInfo entry = new DownloadInfo();
					entry.appId = Integer.parseInt(idArray[i]);
					priorList.add(entry);
				}

			}
		}
	}
}

/*
 * Resource download variant of AbsDownload. It supplies the hooks for resuming from a saved log,
 * detecting an existing local file, fetching a missing URL, learning the file size and requesting
 * one byte range.
 */
package com.mellario.appstore.download;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.data.protocol.IDataLoader;
import com.mellario.appstore.data.protocol.base.ResDownloadUrlData;
import com.mellario.appstore.data.protocol.base.entry.ResDownloadUrlResponse;
import com.mellario.appstore.networklayer.http.Get;
import com.mellario.appstore.networklayer.http.IHttpService;
import com.mellario.appstore.sqllite.DownloadLogEntry;
import com.mellario.appstore.sqllite.DownloadLogManager;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.commons.lang.StringUtils;

class ResDownload extends AbsDownload {

	@Override
    protected final boolean canResume(DownloadLogEntry downLog, int iThread) {
	    boolean resume = false;
		// A saved log is resumed only when it was written with the same thread count as now; for
		// example, a log for 3 threads with 5 threads now means no resume.
		if (downLog.threadCount == iThread) {
			resume = true;
		}
		return resume;
    }

	@Override
    protected final DownloadLogEntry loadLogEntry(DownloadInfo info) {
	    DownloadLogEntry log = null;
        try {
            // Any failure while loading is ignored, so a failed read and a missing log both return
            // null.
            log = BeanHelper.getBean(DownloadLogManager.class).loadLogEntry(info.appId, info.type);
        } catch (Exception e) {
        }
		return log;
    }

	@Override
    protected final boolean isCompleted(DownloadInfo info) {
        // Completed means a matching local file is found; findLocalPath may also set extraTextOne
        // on info.
        return DownloadTools.findLocalPath(info) != null;
    }

	@Override
    protected final Object resolveUrl(DownloadInfo info) {
        // Only a blank URL triggers a request. On any error info.url keeps its old blank value and
        // is returned as it is.
        if (StringUtils.isBlank(info.url)) {
            try {
                ResDownloadUrlResponse resp = (ResDownloadUrlResponse) BeanHelper.getBean(IDataLoader.class)
                        .request(new ResDownloadUrlData(info));
                info.url = resp.getUrl();
            } catch (Exception e) {
            }
        }
        return info.url;
    }

	@Override
    protected final int getFileSize(int fileSize, int count) {
		try {
	    	// A positive size is returned unchanged. Otherwise the content length is requested for
	    	// remark when downloadType is 0 and remark is not blank, else for url, and any
	    	// exception gives 0.
	    	if (fileSize <= 0) {
		        fileSize = BeanHelper.getBean(IHttpService.class).getContentLength(
		                downloadInfo.downloadType == 0 && StringUtils.isNotBlank(downloadInfo.remark)
		                   ? downloadInfo.remark : downloadInfo.url);
	    	}
	    } catch (Exception e) {
	        fileSize = 0;
	    }
		return fileSize;
    }

	@Override
	@SneakyThrows
    protected final HttpResponse requestBlock(int startPos, int endPos) {
        // Sends a GET for the range startPos..endPos to downloadInfo.url; @SneakyThrows lets
        // checked exceptions from execute propagate without being declared.
        return BeanHelper.getBean(IHttpService.class).execute(downloadInfo.url, new Get(startPos, endPos));
    }
	
}

package com.mellario.appstore.data.entity;

import com.mellario.appstore.download.DownloadInfo;

public class BWInfo$WhiteInfo {
    public int index;
    public DownloadInfo downloadInfo;

    /**
     * Both values are stored as given; neither is checked.
     */
    public BWInfo$WhiteInfo(int index, DownloadInfo downloadInfo) {
        this.index = index;
        this.downloadInfo = downloadInfo;
    }
}

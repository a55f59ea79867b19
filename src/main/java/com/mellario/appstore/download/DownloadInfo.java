/*
 * Holds one downloadable item's identity, version, size, progress, state and display extras as
 * public fields, shared by the download list, the service and the download engine. equals and
 * hashCode use the package name alone, so two versions of one package compare equal. getItemKey
 * builds image cache keys, and copy clones through super.clone.
 */
package com.mellario.appstore.download;

import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.LeafExpandModel;
import com.mellario.appstore.data.entity.ProductBrief;

import java.io.File;

/**
 * 一个可下载条目(应用, 壁纸, 铃声)的实体; 数据库中对应 sqllite.DownloadAppEntry.
 * <p>状态: -1 用户暂停, 0 排队/下载中, 1 未下载, 2 暂停, 3 失败, 4 已下载, 5 可更新, 6 已安装, 8 已取消
 */
public class DownloadInfo extends BaseItemModel implements Cloneable {
	private static final long serialVersionUID = 1L;

	/** 应用编号, -1 表示从本机扫描得到的应用 **/
	public int appId;
	public int id;
	public int itemId;
	public String packageName;
	public String appName;
	public int versionCode;
	public String versionName;
	public int fileSize;
	public String sizeInfo;

	/** 下载状态 **/
	public int state = 1;
	/** 开始下载前的状态 **/
	public int updateMode;
	/** 已下载的字节数 **/
	public int progress;
	/** 续传位置或增量包大小 **/
	public int position;
	public String filePath;
	public String url;
	public String cdnUrl;
	public String iconUrl;
	public String detailUrl;
	/** downloadType 为 0 时的直接下载地址 **/
	public String remark;
	public byte downloadType;
	public int sourceType;
	public String sourceId;
	public boolean retrying;
	public boolean resumable;
	public boolean autoInstall;

	/** 推送 **/
	public boolean fromPush;
	public boolean silentPush;
	public boolean selfSilent;
	public int installLevel;
	/** 提醒次数 **/
	public int mode;
	/** 提醒时间 **/
	public long extraTime;

	/** 价格(分) **/
	public int extraCode;
	public byte isFree;
	public boolean isTrial;
	public int extraInt;
	public int extraIntTwo;
	public int extraCount;
	public String extraName;
	public String extraString;
	public String extraTextOne;
	public String extraTextTwo;
	public String extraTextThree;
	public String extraTextFour;
	public String extraTextFive;

	public int priority;
	public int ignoredVersionCode;
	public byte movableFlag;
	public byte behaviorType;
	public boolean updateOrdered;
	public boolean commented;

	/** 本次下载会话的起点, 用于测速统计 **/
	public long startTime;
	public int startProgress;

	public LeafExpandModel expandModel = new LeafExpandModel();

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 图标缓存的键: 商店条目以 "HTTP" 开头, 其后是包名, 版本号和 "_" 类型, 例如 "HTTPa.b3_1";
	 * flag 为 true 时取大图的键.
	 */
	@Override
	public String getItemKey(boolean... flag) {
		// flag is varargs, so a missing or empty argument asks for the small key; banner items
		// asked for the big key return their own banner key.
		boolean big = flag != null && flag.length != 0 && flag[0];
		if (big && isBanner()) {
			return getBannerImgKey();
		}
		StringBuilder sb = new StringBuilder();
		// Items scanned from the device (appId -1) get no "HTTP" prefix, and the big key adds
		// "_B": package "a.b", version 3, type 1 gives "a.b3_1_B".
		if (appId != -1) {
			sb.append("HTTP");
		}
		if (packageName != null) {
			sb.append(packageName);
		}
		sb.append(versionCode).append("_").append(type);
		if (big) {
			sb.append("_B");
		}
		return sb.toString();
	}

	public DownloadInfo copy() {
		try {
			// Wraps the checked exception so callers need no handler.
			return (DownloadInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/** 用详情数据补全条目 **/
	public void fillFromBrief(ProductBrief brief) {
		appName = brief.appName;
		versionName = brief.appVersionName;
		fileSize = brief.appFileSize;
		expandModel.commentStar = brief.appCommentStars;
		expandModel.commentCount = brief.appCommentNums;
	}

	public boolean isApkDownFinished() {
		// True only when filePath names an existing regular file, not a directory or a missing
		// path.
		return filePath != null && new File(filePath).isFile();
	}

	public boolean isMovable() {
		// Flag 0 means movable; any other value means not movable.
		return movableFlag == 0;
	}

	/** 结束一次下载会话 **/
	public void endSession() {
		// AbsDownload.runDownload sets these at the start of each session; this clears them.
		startTime = 0;
		startProgress = 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DownloadInfo)) {
			return false;
		}
		DownloadInfo other = (DownloadInfo) obj;
		// Version code is not compared, so different versions of one package are the same entry in
		// hash-based collections; hashCode uses the same field to stay consistent.
		return packageName == null ? other.packageName == null : packageName.equals(other.packageName);
	}

	@Override
	public int hashCode() {
		return packageName == null ? 0 : packageName.hashCode();
	}
}

/*
 * Helpers for the download code. They find an already downloaded file across the SD card
 * locations, build the local base file name from package, version and store ids, and pick how many
 * threads to split a download over by file size. findLocalPath relies on buildFileName for the
 * name it searches for.
 */
package com.mellario.appstore.download;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.SDCardExtHelper;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.CommonUtils;

import java.io.File;
import java.util.Map;

/**
 * 下载工具类，提供文件路径处理、下载文件名称处理以及下载线程计算的基础函数。
 */
class DownloadTools {

	/**
	 * 10M阀值。10M以内的文件每2M采用一个线程。
	 */
	private static final int THRESHOLD_THREAD1 = 10485760;

	/**
	 * 最低2线程阀值（低至2M）。10M以内的文件，每2M采用一个新线程。
	 */
	private static final int THRESHOLD_THREAD2 = 2097152;

	/**
	 * 10M以上的文件每5M采用一个线程，最多5个。
	 */
	private static final int THRESHOLD_THREAD5 = 5242880;

	/**
	 * 查找已下载到本地的文件路径。
	 */
	protected static String findLocalPath(DownloadInfo info) {
		Map<String, String> pathMap = SDCardExtHelper.getSDCardLocations();
		if (pathMap != null && info != null) {
			// Locations are read by string keys from size-1 down to "0", and a missing key is
			// skipped. Every location except key 0 gets the download root folder appended.
			int index = pathMap.size() - 1;
			for (; index >= 0; index--) {
				String uriString = pathMap.get(String.valueOf(index));
				if (uriString == null) {
					continue;
				}
				
				File file = new File(uriString);
				if (index > 0 && StoreInfo.getDownloadRootPath() != null) {
					file = new File(file, StoreInfo.getDownloadRootPath());
				}

				// 应用类型的文件后缀为.apk
				if (AppUtil.isAppType(info.type)) {
					// Side effect on the passed info: app types get extraTextOne set to .apk, so
					// they always take the exact-file branch below.
					info.extraTextOne = ".apk";
				}

				// 未指定后缀，搜索目标文件夹，返回包含此文件名的文件夹路径
				if (info.extraTextOne == null) {
					// 读取指定路径下文件列表
					File[] total = file.listFiles();
					if (total == null) {
						// An unlistable folder ends the whole search (break, not continue), so
						// locations with lower keys are not checked.
						break;
					}
					
					for (int i = 0; i < total.length; i++) {
						// Without a suffix, any entry whose name contains the base name matches,
						// and the folder path is returned. With a suffix, the full file path is
						// returned, so callers get different kinds of path for the two cases.
						if (total[i].getName().contains(buildFileName(info))) {
							return file.getPath();
						}
					}
				}
				// 后缀名已经指定，生成实际文件名
				else {
					File realFile = new File(file, buildFileName(info)
							+ info.extraTextOne);
					if (realFile.exists()) {
						return realFile.getPath();
					}
				}

			}
		}
		return null;
	}
	
    /**
     * 生成下载到本地的文件名（不含扩展名），格式为：包名_版本号，商店母包再追加_商店id与记录id。
     */
	protected static String buildFileName(DownloadInfo info) {
        if (info == null) {
            // throw null raises a NullPointerException for a null info.
            throw null;
        }
        // 拼接要保存在本地的文件名称
        StringBuilder builder = new StringBuilder(CommonUtils.stripPunctuation(info.packageName));
        builder.append("_");
        builder.append(info.versionCode);
        
        // 商店母包添加商店ID
        if (StoreInfo.isOpenMarket()) {
        	builder.append("_");
        	builder.append(StoreInfo.getStoreId());
			// The store id and the item id are appended with no separator between them; app types
			// use extraIntTwo, others use appId. Without the open market, versionCode 12 gives
			// "<stripped package>_12".
			builder.append(AppUtil.isAppType(info.type) ? info.extraIntTwo
					: info.appId);
        }
        return builder.toString();
    }
	
	/**
	 * 根据文件大小计算线程个数
	 * 低端机使用1个线程；10M以内的文件每2M一个；10M以上每5M一个，最多5个
	 * @return 线程个数
	 */
	protected static int calcThreadCount(int iFileSize) {
		
		int sum = 5;
		if (PhoneInfo.isLowPhone()) {
			return 1;
		}
		// Example: 5 MiB (5242880) is above 2 MiB, and 5242880/2097152 is 2 with remainder
		// 1048576, giving 3 threads; exactly 10 MiB gives 5. 12 MiB is 2 fives with a remainder,
		// giving 3; 40 MiB gives 8, capped to 5. Zero or negative sizes land in the first case and
		// get 1.
		if (iFileSize <= THRESHOLD_THREAD1) {// 10M以内，2M一个
			if (iFileSize <= THRESHOLD_THREAD2)
				sum = 1;
			else
				sum = (iFileSize % THRESHOLD_THREAD2) == 0 ? (iFileSize / THRESHOLD_THREAD2)
						: (iFileSize / THRESHOLD_THREAD2 + 1);
		} else {// 10M以上，5M一个
			sum = iFileSize % THRESHOLD_THREAD5 == 0 ? iFileSize
					/ THRESHOLD_THREAD5 : iFileSize / THRESHOLD_THREAD5 + 1;
			sum = sum <= 5 ? sum : 5;
		}
		return sum;
	}

}

/*
 * A lazily created singleton that extends AppList to track installed apps. Besides the parent's
 * item list, it keeps a map from package name to DownloadInfo and sorts non-system apps into an
 * external-storage list and an internal list. Adding goes through the parent's mergeDownloadInfo,
 * then the map, then the storage lists, and removal undoes all three. The storage lists are
 * touched only once the shared AsyncTaskRunnable reports it has finished, so changes made before
 * that reach the map and the parent list but not the two lists. Writes to the map and list clears
 * lock on the class object; list additions and iterations do not.
 */
package com.mellario.appstore.data.entity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.AsyncTaskRunnable;
import com.mellario.appstore.common.util.AndrUtils;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledAppList extends AppList {
	/**
	 * Assigned only inside getInstance and never set back to null, so the same object lives for
	 * the whole process.
	 */
	private static InstalledAppList instance = null;

	final public List<BaseItemModel> externalList ;
	final public List<BaseItemModel> internalList ;
	/**
	 * Keyed by DownloadInfo.packageName as written in putDownloadInfo, so a second info for the
	 * same package replaces the first.
	 */
	final public Map<String,DownloadInfo> downloadInfos ;

	final private AsyncTaskRunnable asyncTask = new AsyncTaskRunnable();
	
	private InstalledAppList() {
		super();
		downloadInfos =new HashMap<String,DownloadInfo>(150);
		externalList = new ArrayList<BaseItemModel>(50);
		internalList = new ArrayList<BaseItemModel>(50);
	}

	/**
	 * The first null check skips the lock once the instance exists. The second check, made inside
	 * the lock, stops two threads that both saw null from each creating an instance.
	 */
	public static InstalledAppList getInstance() {
		if (instance == null) {
			synchronized(InstalledAppList.class){
				if (instance == null) {
					instance = new InstalledAppList();
				}
			}
		}
		return instance;
	}

	public AsyncTaskRunnable getAsyncTask() {
		return asyncTask;
	}

	public List<BaseItemModel> getExternalList() {
		return externalList;
	}

	public List<BaseItemModel> getInternalList() {
		return internalList;
	}

	/**
	 * The size check skips taking the lock when both lists are already empty. Only the two storage
	 * lists are cleared; the map and the parent's items are left as they are.
	 */
	public final void clearLists() {
		if (externalList.size() > 0 || internalList.size() > 0) {
			synchronized (InstalledAppList.class) {
				externalList.clear();
				internalList.clear();
			}
		}
	}
	
	/**
	 * Reads the map without locking and returns null for a package never added or already removed.
	 */
	public final DownloadInfo getDownloadInfo(String pkg) {
		return downloadInfos.get(pkg);
	}

	/**
	 * Returns the entry that was removed, or null when nothing was mapped to that package.
	 */
	private DownloadInfo removeDownloadInfo(String info) {
		synchronized (InstalledAppList.class) {
			return downloadInfos.remove(info);
		}
	}

	private void putDownloadInfo(DownloadInfo downloadInfo) {
		synchronized (InstalledAppList.class) {
			downloadInfos.put(downloadInfo.packageName, downloadInfo);
		}
	}
	
	/**
	 * Scans the parent's items linearly and casts each one to DownloadInfo, so items must hold
	 * only DownloadInfo objects. The first match wins, and null means no match.
	 */
	@Override
	public final DownloadInfo findByPackage(String packageName){
		final int len = items.size();
		for (int i = 0; i < len; i++) {
			DownloadInfo d = (DownloadInfo) items.get(i);
			if(d.packageName.equals(packageName)) return d;
		}
		return null;
	}
	
	/**
	 * Does the same work as mergeDownloadInfo, but fills the map before the lists. When asked, it
	 * posts a DataChangedEvent with code 6; removeItem posts code 8.
	 */
	public final DownloadInfo addApp(DownloadInfo downloadInfo,boolean isPostDataChanged){
		super.mergeDownloadInfo(downloadInfo);
		putDownloadInfo(downloadInfo);
		addToLists(downloadInfo);
		if(isPostDataChanged){
			postDataChanged(6);
		}
		return downloadInfo;
	}
	
	private static void postDataChanged(int TYPE_CODE) {
		BusProvider.get().post(new DataChangedEvent(TYPE_CODE));
	}
	
	@Override
	public final DownloadInfo mergeDownloadInfo(DownloadInfo downloadInfo) {
		super.mergeDownloadInfo(downloadInfo);
		addToLists(downloadInfo);
		putDownloadInfo(downloadInfo);
		return downloadInfo;
	}

	/**
	 * Removes at most one entry: the first match, searching the external list and then the
	 * internal list. Returning right after remove means the for-each loop never advances over a
	 * list it has just changed, which would otherwise throw ConcurrentModificationException. Null
	 * slots are skipped.
	 */
	private void removeFromLists(String pkg) {
		if (!asyncTask.isFinished())
			return;
		for (BaseItemModel ii : externalList) {
			if (ii == null)
				continue;
			DownloadInfo downloadInfo = (DownloadInfo)ii;
			if (downloadInfo.packageName.equals(pkg)) {
				externalList.remove(downloadInfo);
				return;
			}
		}
		for (BaseItemModel ii : internalList) {
			if (ii == null)
				continue;
			DownloadInfo downloadInfo = (DownloadInfo)ii;
			if (downloadInfo.packageName.equals(pkg)) {
				internalList.remove(downloadInfo);
				return ;
			}
		}
	}

	// Puts a non-system app other than this store into the external or internal list by install location
	private void addToLists(DownloadInfo downloadInfo) {
		// Until the async task finishes, nothing is added, so this entry will not appear in either
		// list.
		if (!asyncTask.isFinished())
			return;
		
		ApplicationInfo info = null;
		try {
			PackageManager packageManager=AndrUtils.getPackageManager(StoreInfo.getContext());
			info = packageManager.getApplicationInfo(downloadInfo.packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A package the system no longer knows is left out of both lists.
			return;
		}
		if ((0 != (info.flags & ApplicationInfo.FLAG_SYSTEM))
				|| StoreInfo.getPackageName().equals(info.packageName)) {
			return;
		}

		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager=AndrUtils.getPackageManager(StoreInfo.getContext());
			// GET_UNINSTALLED_PACKAGES makes the lookup also find apps that were uninstalled but
			// still have data kept.
			packageInfo = packageManager.getPackageInfo(
					info.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		
		byte movableFlag = 0;
		try {
			// Any exception while working out the install location also drops the app from both
			// lists.
			movableFlag=AppUtil.getInstallLocation(info, packageInfo);
		} catch (Exception e) {
			return;
		}
		
		// An app already on external storage gets movableFlag 0 and goes to externalList.
		// Otherwise it keeps the flag computed above and goes to internalList.
		if (0 != (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE)) {
			downloadInfo.movableFlag = 0;
			externalList.add(downloadInfo);
		} else {
			downloadInfo.movableFlag = movableFlag;
			internalList.add(downloadInfo);
		}
		
	}

	@Override
	public final DownloadInfo removeItem(DownloadInfo downloadInfo) {
		// Removal runs in the order parent list, map, storage lists, and then posts event code 8.
		super.removeItem(downloadInfo);
		removeDownloadInfo(downloadInfo.packageName);			
		removeFromLists(downloadInfo.packageName);
		postDataChanged(8);
		return downloadInfo;
	}

	@Override
	public final DownloadInfo removeByPackage(String packageName) {
		// Takes the DownloadInfo from the map rather than from the parent's items, passes whatever
		// was mapped (possibly null) to the parent's removeItem, and posts no event.
		DownloadInfo downloadInfo=removeDownloadInfo(packageName);
		removeFromLists(packageName);
		return super.removeItem(downloadInfo);
	}
	
	@Override
	public final DownloadInfo removeByPackageAndVersion(String packageName,int versionCode) {
		// Removes by package name only, exactly like removeByPackage; versionCode does not affect
		// which entry is removed.
		DownloadInfo downloadInfo=removeDownloadInfo(packageName);
		removeFromLists(packageName);
		return super.removeItem(downloadInfo);
	}
}

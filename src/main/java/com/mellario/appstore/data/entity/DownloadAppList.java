/*
 * Keeps the single shared download registry. Beside the inherited items, it sorts each
 * DownloadInfo into downloading or downloaded by state, mirrors visible entries into loadedManage
 * and keeps push entries in silentPush. addDownloadInfo, updateDownloadState and the remove
 * methods keep these lists in step with items, and most of them post a DataChangedEvent with a
 * status code on the bus. The constructor registers the instance on the bus, so onEventMainThread
 * removes entries when a package event of type 0 arrives. delPosition and hasDel remember where
 * the last removal from loadedManage happened.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DataChangedEvent;
import com.mellario.appstore.eventbus.event.PackageChangeEvent;
import com.mellario.appstore.notification.DownloadNotification;
import com.mellario.appstore.sqllite.DownloadPushAppManager;

import java.util.ArrayList;
import java.util.List;

public final class DownloadAppList extends AppList {

	private static DownloadAppList instance = null;
	private boolean hasDel = false;
	//已经下载管理里面删除的位置
	private int delPosition = 0;

	public  final ArrayList<BaseItemModel> downloading = new ArrayList<BaseItemModel>(50);
	public  final ArrayList<BaseItemModel> downloaded = new ArrayList<BaseItemModel>(50);
	//下载管理中的下载item列表,不包括静默下载
	public  final ArrayList<BaseItemModel> loadedManage = new ArrayList<BaseItemModel>(50);
	//静默下载list，由fromPush 为true的判断来添加
	public   final ArrayList<BaseItemModel> silentPush = new ArrayList<BaseItemModel>(10);
	

	/**
	 * Runs once from getInstance; the DownloadNotification is constructed and not kept here, and
	 * the bus registration is what lets onEventMainThread receive events.
	 */
	private DownloadAppList(){
		new DownloadNotification();
		BusProvider.get().register(this);
	}

	public final ArrayList<BaseItemModel> getDownloading() {
		return this.downloading;
	}

	public static DownloadAppList getInstance() {

		if (instance == null) {
			synchronized (DownloadAppList.class) {
				if (instance == null) {
					instance = new DownloadAppList();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 下载管理中是否存在删除之前的item
	 */
	public final void setHasDel(boolean isHasDel){
		this.hasDel = isHasDel;
	}
	
	/**
	 * 下载管理中是否删除之前的item
	 */
	public final boolean getHasDel(){
		return hasDel;
	}
	
	/**
	 * 设置已经下载管理里面删除的位置
	 */
	public final void setDelPosition(int delPosition){
		this.delPosition = delPosition;
	}
	/**
	 * 获取删除的位置
	 */
	public final int getDelPosition(){
		return delPosition;
	}
	
	/**
	 * Builds a new list on each call holding the downloaded entries of an app type in state 4 or
	 * 10.
	 */
	public final List<BaseItemModel> getDownloadedList(){
		List<BaseItemModel> list = new ArrayList<BaseItemModel>();
		
			for(BaseItemModel item : downloaded){
				if(AppUtil.isAppType(item.type)&&(4 == ((DownloadInfo)item).getState()||10 == ((DownloadInfo)item).getState())){
					list.add(item);
				}
			}
		return list;
	}
	/**
	 * Returns the live list, so caller changes affect the registry itself.
	 */
	public final List<BaseItemModel> getloadedManageList(){
		return loadedManage;
	}
	public final List<BaseItemModel> getSilentPushList(){
		return silentPush;
	}
	public final boolean hasPendingDownloads() {
		return this.getDownloadingWithoutPushNum() > 0;
	}
	public final boolean hasLoadedManageItems() {
		return this.loadedManage.size() > 0;
	}
	/**
	 * Counts downloading entries that are neither silentPush nor selfSilent; insertions into
	 * loadedManage use this count as the index of the end of the visible downloading block.
	 */
	public final int getDownloadingWithoutPushNum() {
		
		int count = 0;

		for (BaseItemModel item : downloading) {
			DownloadInfo info = (DownloadInfo) item;
			if (!info.silentPush &&!info.selfSilent) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the first downloading entry with selfSilent set, or null.
	 */
	public  final DownloadInfo findFirstPush() {
		for (BaseItemModel item : downloading) {
			DownloadInfo pack = (DownloadInfo) item;
			if (pack.selfSilent)
				return pack;
		}
		return null;
	}

	/**
	 * Returns the first downloading entry with silentPush set, or null.
	 */
	public final DownloadInfo findFirstPaused() {
		for (BaseItemModel item : downloading) {
			DownloadInfo pack = (DownloadInfo) item;
			if (pack.silentPush)
				return pack;
		}
		return null;
	}

	/**
	 * App-type entries in state 4 or 10 are inserted at the visible downloading count, so they sit
	 * after the visible downloading block. selfSilent entries are added only when the
	 * install-packages permission setting is not 0. Non-app entries in those states only record
	 * their delete position and set hasDel.
	 */
	private void addToLoadedManage(DownloadInfo info) {
		if((AppUtil.isAppType(info.type) && (4==info.getState() || 10==info.getState()))){
		
			if (!this.loadedManage.contains(info)&&!info.silentPush &&(!info.selfSilent || !(0==SettingData.getInstallPackagesPermission()))){	
				// The index must not exceed loadedManage's size, or ArrayList.add throws
				// IndexOutOfBoundsException.
				this.loadedManage.add(this.getDownloadingWithoutPushNum() ,info);
			}
		}else if (!AppUtil.isAppType(info.type) && (4 ==info.getState()||10 == info.getState())) {
				updateDelPosition(info);
				setHasDel(true);
		}

	}

	/**
	 * Merges through the base class first, so the returned object may be the cached instance
	 * rather than dlInfo, and that object is what every list receives.
	 */
	public final DownloadInfo addDownloadInfo(final DownloadInfo dlInfo, boolean ui) {
		DownloadInfo downloadInfo = super.mergeDownloadInfo(dlInfo);
		// A leaf in state 4 whose APK download is not finished is set back to state 2, which sends
		// it down the downloading branch below.
		if(downloadInfo.getState() == 4 && downloadInfo.isLeaf() && !downloadInfo.isApkDownFinished()){
			downloadInfo.setState(2);
		}
		if (downloadInfo.getState() == 4) {
			if (!downloaded.contains(downloadInfo)) {
				downloaded.add(downloadInfo);
				addToLoadedManage(downloadInfo); // 在下载管理的已装在列表中
			}
		} else {
			// fromPush entries never enter downloading, so this check passes for them every time;
			// the contains checks on the other lists keep them from being added twice.
			if (!downloading.contains(downloadInfo)) {
				if (!(downloadInfo.fromPush)) {
					downloading.add(downloadInfo);
				}
				//判断是否是静默下载。是：存储在静默下载列表;否：存储在下载管理下载列表。
				if (!loadedManage.contains(downloadInfo)&&!downloadInfo.silentPush &&!downloadInfo.selfSilent) {
						// The entry was just appended to downloading, so the count minus one is
						// its place at the end of the visible block: with three visible
						// downloading entries including this one, it goes to index 2.
						this.loadedManage.add(this.getDownloadingWithoutPushNum()-1 , downloadInfo);
				}
				if (!silentPush.contains(downloadInfo)&&downloadInfo.fromPush) {
					silentPush.add(downloadInfo);
				}
			}
		}
		// Trial entries post -100 instead of their state.
		if(ui)
		postDataChanged((downloadInfo.isTrial) ? -100
				: downloadInfo.state);
		return downloadInfo;
	}

	@Override
	public final DownloadInfo removeByPackage(final String packageName) {
		// Only the first base-list match by package is removed, and that same object is then taken
		// out of the other lists.
		DownloadInfo locPck = super.removeByPackage(packageName);
		if (locPck != null) {
			// The base list, the two state lists, loadedManage and silentPush are cleaned here.
			downloaded.remove(locPck);
			downloading.remove(locPck);
			loadedManage.remove(locPck);
			if (locPck.fromPush) {
				silentPush.remove(locPck);
			}
		}
		return locPck;
	}

	@Override
	public final DownloadInfo removeByPackageAndVersion(final String packageName, final int versionCode) {
		// locPck is the probe built by the base class, so the removals below find the stored
		// entries through DownloadInfo.equals.
		DownloadInfo locPck = super.removeByPackageAndVersion(packageName, versionCode);

		if (locPck != null) {
			downloaded.remove(locPck);
			downloading.remove(locPck);

			// The position must be read before the entry leaves loadedManage; afterwards
			// lastIndexOf would give -1.
			updateDelPosition(locPck);
			loadedManage.remove(locPck);
			
			if (locPck.fromPush) {
				silentPush.remove(locPck);
			}
		}
		return locPck;
	}

	/**
	 * Moves info between lists by its current state and optionally posts that state. State 8 drops
	 * it from every list except silentPush, and state 4 moves it into downloaded. States 3, 2, 0
	 * and -1 put it in downloading, and any other state removes it from both state lists and
	 * loadedManage.
	 */
	public final void updateDownloadState(final DownloadInfo info, boolean isNotify) {
		final int state = info.getState();

		if (state == 8) {
			// An entry is expected in only one of the two state lists, so downloading is tried
			// only when downloaded held nothing.
			if (!downloaded.remove(info)) {
				downloading.remove(info);
			}
			loadedManage.remove(info);
			super.removeItem(info);
		} else {
			final boolean bFindDownloaded = downloaded.contains(info);
			final boolean bFindDownloading = downloading.contains(info);
			final boolean bFindSilentPush = silentPush.contains(info);
			
			if (state == 4) {
				if(!bFindDownloaded){
					downloaded.add(info);
				}
				if (bFindDownloading) {
					downloading.remove(info);
				}
				if (bFindSilentPush) {
					silentPush.remove(info);
				}
				// Only an entry that moves from downloading into downloaded on this call is
				// re-placed, by removing it and reinserting it through addToLoadedManage after the
				// visible downloading block.
				if(!bFindDownloaded && bFindDownloading ){
					loadedManage.remove(info);
					addToLoadedManage(info);
				}

			} else {
				if (bFindDownloaded) {
					downloaded.remove(info);
					loadedManage.remove(info);
				}

				// Example: state 5 with the entry in downloading removes it from downloading and
				// loadedManage; state 2 with the entry absent adds it, unless it is fromPush.
				if ((state!=3)&&(state!=2)&&(state!=0)&&(state!=-1)) {
					if (bFindDownloading) {
						downloading.remove(info);
						loadedManage.remove(info);
					}
				} else {

					if (!(bFindDownloading || info.fromPush)) {
						downloading.add(info);
						// Here the entry is appended at the end of loadedManage, not at the
						// visible-count index used elsewhere.
						if(!info.selfSilent&&!info.silentPush)loadedManage.add(info);
					}
				}
			}
		}
		System.out.println("------------------>:::"+info.state);
		if (isNotify)
			postDataChanged(info.state);
	}

	/**
	 * Stores the last index of locPck in loadedManage, -1 when it is absent, or 0 when the list is
	 * empty.
	 */
	private void updateDelPosition (DownloadInfo locPck) {
		if(loadedManage != null && loadedManage.size() != 0){
			delPosition = loadedManage.lastIndexOf(locPck);
		}else{
			delPosition = 0;
		}
	}
	/**
	 * Returns null and posts nothing when dlInfo is not in the base list. Otherwise it removes the
	 * entry from the state list chosen by its state, records its position in loadedManage, drops
	 * it there and posts 8.
	 */
	public final DownloadInfo removeDownloadInfo(final DownloadInfo dlInfo) {
		DownloadInfo locPck = super.removeItem(dlInfo);
		if (locPck == null) {
			locPck = null;
		} else {
			if (locPck.getState() == 4) {
				downloaded.remove(locPck);
			} else {
				downloading.remove(locPck);
			}
			
			updateDelPosition(locPck);  // 记录删除的位置
			loadedManage.remove(locPck);
			postDataChanged(8); // 刷新

		}
		return locPck;
	}

	@Override
	public final void clearItems() {
		super.clearItems();
		downloading.clear();
		loadedManage.clear();
		delPosition = 0;
		for(BaseItemModel item : downloaded){
			if(AppUtil.isAppType(item.type) && !((DownloadInfo)item).silentPush && (4 == ((DownloadInfo)item).getState()||10 == ((DownloadInfo)item).getState()))
				loadedManage.add(item);
		}
		
		
		
		items.addAll(downloaded);
		postDataChanged(3);

	}
	
	public final void clearSilentPush() {
		silentPush.clear();
		

	}

	/**
	 * Only event type 0 is handled: the entry matching package and version is removed, and if one
	 * was found the method posts 6 and sets hasDel; other types are ignored.
	 */
	public final void onEventMainThread(PackageChangeEvent event) {
		int eventType = event.eventType;
		String packageName = event.packageName;
		int versionCode = event.versionCode;

		switch (eventType) {
		case 0:
			if (instance != null) {
				DownloadInfo info = removeByPackageAndVersion(packageName, versionCode);
				if (info != null) {
					postDataChanged(6);
					setHasDel(true);//删除卸载应用的item
				}
			}
			break;
		}
	}
	
	private static void postDataChanged(int status){
		BusProvider.get().post(new DataChangedEvent(status));
	}
	
	/**
	 * Compares package names ignoring case, first in downloading and then in downloaded; each
	 * entry needs a non-null packageName.
	 */
	public final Boolean containsPackage(String packageName){
		if ((downloading != null) && (downloading.size() > 0)) {
			Boolean flag = false;
			for (BaseItemModel item : downloading) {
				if ( ((DownloadInfo) item).packageName.compareToIgnoreCase(packageName) == 0 ) {
					flag = true;
					break;
				}
			}
			if (flag) return flag;
		}
		
		if ((downloaded != null) && (downloaded.size() > 0)) {
			Boolean flag = false;
			for (BaseItemModel item : downloaded) {
				if ( ((DownloadInfo) item).packageName.compareToIgnoreCase(packageName) == 0 ) {
					flag = true;
					break;
				}
			}
			if (flag) return flag;
		}
		return false;
	}
	
	/**
	 * Same search as containsPackage but returns the first matching entry, preferring downloading
	 * over downloaded, or null; unlike findByPackage it ignores case and skips the base list.
	 */
	public final DownloadInfo findByPackage2(String packName) {
		if ((downloading != null) && (downloading.size() > 0)) {
			for (BaseItemModel item : downloading) {
				DownloadInfo info = (DownloadInfo) item;
				if (info.packageName.compareToIgnoreCase(packName) == 0) {
					return info;
				}
			}
		}
		if ((downloaded != null) && (downloaded.size() > 0)) {
			for (BaseItemModel item : downloaded) {
				DownloadInfo info = (DownloadInfo) item;
				if (info.packageName.compareToIgnoreCase(packName) == 0) {
					return info;
				}
			}
		}
		return null;
	}
	
	/**
	 * 查找应用在静默下载列表中是否存在。
	 * @param packName
	 * @return
	 */
	public final DownloadInfo findInSilentPush(String packName ) {
		if ((silentPush != null) && (silentPush.size() > 0)) {
			for (BaseItemModel item : silentPush) {
				DownloadInfo info = (DownloadInfo) item;
				if (info.packageName.compareToIgnoreCase(packName) == 0) {
					return info;
				}
			}
		}
		return null;
	}
	
	/**
	 * 查找静默下载列表中progress为0且包名不同的项
	 * @param packageName
	 * @return
	 */
	public final DownloadInfo findSilentPushOther(String packageName ) {
		// Skips entries whose progress is not 0 and the entry for packageName itself, ignoring
		// case, and returns the first remaining one.
		DownloadInfo info = null;
		if ((silentPush != null) && (silentPush.size() > 0)) {
			for (BaseItemModel item : silentPush) {
				info = (DownloadInfo) item;
				if (info.progress==0) {
					if(info.packageName.compareToIgnoreCase(packageName) == 0)continue;					
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Deletes the stored push entry by appId through DownloadPushAppManager before removing df
	 * from the list; with an empty list neither step runs.
	 */
	public final void removeSilentPush(DownloadInfo df){
		if (silentPush != null && silentPush.size() > 0) {
			BeanHelper.getBean(DownloadPushAppManager.class).deletePushEntry(df.appId);
			silentPush.remove(df);
		}
	}
}

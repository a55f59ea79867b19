/*
 * Loads app icons one at a time for a queued list of welcome-list items. startDownload wraps each
 * queued item in a DownloadInfo model, and start creates an AppIconController, registers this
 * object on the event bus and requests the icon at currentIndex. Each ImgLoadedEvent is passed to
 * AppListDataManager and moves the chain to the next index, until the models run out and the
 * object unregisters. reset drops the controller and the queued data, so a later startDownload
 * begins a new chain.
 */
package com.mellario.appstore.welcomeui.host;

import com.renralix.share.inteface.appside.params.IListItemInfo;
import com.mellario.appstore.Cache;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;

import java.util.ArrayList;
import java.util.List;

public final class AppIconDownloader {
    private static AppIconDownloader instance = new AppIconDownloader();

    private AppIconDownloader(){

    }


    public static AppIconDownloader getInstance() {

        return instance;
    }

    /**
     * Set by AppListDataManager to its own list of items, so indexes here match the indexes that
     * onImgLoaded uses there.
     */
    private List<IListItemInfo> downloadIconList = null;
    private int currentIndex = 0;
    private List<BaseItemModel> iconItems = null;
    private AppIconController iconController = null;

    private List<IListItemInfo> getDownloadIconList() {
        return downloadIconList;
    }


    public final void setDownloadIconList(List<IListItemInfo> downloadIconList) {
        this.downloadIconList = downloadIconList;
    }


    /**
     * With 3 models, events move the index 0→1→2; the third event makes it 3, which is not below
     * the size, so the chain clears its models, unregisters and drops the controller.
     */
    private void startDownloadNext(){
        currentIndex++;
        if (iconItems != null && iconItems.size() > currentIndex) {
            iconController.loadIcon(currentIndex);
        } else {
            currentIndex = 0;
            iconItems = null;
            BusProvider.get().unregister(instance);
            iconController = null;
        }
    }

    public final void startDownload(){
        if(getDownloadIconList() != null && getDownloadIconList().size()>0){
           // An existing model list is reused, so a second call before the chain ends appends to
           // it, and start only begins a chain when no controller exists.
           if(iconItems == null){
               iconItems = new ArrayList<BaseItemModel>();
           }
            if (iconItems != null) {
                DownloadInfo iconModel = null;
                for(IListItemInfo item :getDownloadIconList()){
                    if (item != null) {
                        iconModel = new DownloadInfo();
                        iconModel.versionCode = item.getAppVersion();
                        iconModel.packageName = item.getAppPackageName();
                        iconModel.type = 1;
                        iconModel.appId = item.getAppID();
                        iconModel.fileSize = item.getAppSize();
                        iconModel.sourceType = 1;
                        iconModel.state = 1;
                        iconModel.progress = 0;
                        iconModel.position = 0;
                        iconModel.url = null;
                        iconModel.iconUrl = null;
                        iconModel.appName = item.getAppName();
                        iconModel.versionName = null;
                    } else {
                        // A null item still takes a slot, so each model's index stays equal to its
                        // item's index in the queued list.
                        iconModel = null;
                    }
                    iconItems.add(iconModel);
                }
            }
            // The index is reset only when no chain is running, so an active chain keeps its
            // position.
            if (iconController == null) {
                currentIndex = 0;
            }
            this.start();

        }
    }

    /**
     * Called by the event bus on the main thread while registered; each event moves to the next
     * icon, whether or not the data manager finds a loaded image.
     */
    public void onEventMainThread(ImgLoadedEvent event){
        AppListDataManager.getInstance().onImgLoaded(event);
        startDownloadNext();
    }

    private void start(){
        if(iconItems != null && iconItems.size()>0){
            if(iconController == null){
                iconController = new AppIconController(iconItems,Cache.getOSImageCache());
                // Registered before the first load request so that the first loaded event is
                // received.
                BusProvider.get().register(instance);
                iconController.loadIcon(currentIndex);
            }
        }
    }

    /**
     * Clears the queued data and drops any running controller, so the next start begins a new chain.
     */
    public final void reset() {
        // The bus is unregistered only when a controller exists, which is the only time this
        // object is registered.
        if (iconController != null) {
            BusProvider.get().unregister(instance);
            iconController = null;
            currentIndex = 0;
        }
        if(downloadIconList != null){
            downloadIconList = null;
        }
        if (iconItems != null) {
            iconItems = null;
        }
    }

}

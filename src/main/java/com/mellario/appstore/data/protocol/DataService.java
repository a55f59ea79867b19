/*
 * Turns each store feature request into a request object, sends it through the injected
 * IDataLoader and maps the reply into client entities. The features are tips, self-update,
 * installed-app update checks, app detail, recommendations, search, comments, feedback, push,
 * payment orders, log and app-data uploads, download URLs, the welcome list and the daily pick.
 * setDataLoader must run before any request method, because every request goes through dataLoader.
 * Shared state is selfUpdateInfo and the static MarketInfo fields, install SharedPreferences, and
 * the UpdateAppList, ItemCache, UrlInfoCache and byte-cache singletons. The update check runs
 * getUpdatedListUriProcessor, then fillUpdateFileSizes, then getUrlInfos, and the returned
 * processor later calls getUrlInfos again for apps still missing from UrlInfoCache.
 */
package com.mellario.appstore.data.protocol;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ByteCache;
import com.mellario.appstore.activity.search.AssociateWord;
import com.mellario.appstore.activity.search.IAssociateWord;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.UrlInfoCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.entity.AppList;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CheckUpdateAppList;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.DayWondfulDataBrief;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.data.entity.FeedbackCondition;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.entity.SearchBean;
import com.mellario.appstore.data.entity.SearchCondition;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.data.protocol.base.AbsBaseData;
import com.mellario.appstore.data.protocol.base.AbsReqData;
import com.mellario.appstore.data.protocol.base.CheckAppsUpdateData;
import com.mellario.appstore.data.protocol.base.CommentHotData;
import com.mellario.appstore.data.protocol.base.CommentListData;
import com.mellario.appstore.data.protocol.base.CommentSubmittalData;
import com.mellario.appstore.data.protocol.base.CommentVoiceData;
import com.mellario.appstore.data.protocol.base.DayWondfulData;
import com.mellario.appstore.data.protocol.base.DetailData;
import com.mellario.appstore.data.protocol.base.DownloadUrlData;
import com.mellario.appstore.data.protocol.base.FeedbackData;
import com.mellario.appstore.data.protocol.base.GetFeedbackData;
import com.mellario.appstore.data.protocol.base.MarketSelfUpdateData;
import com.mellario.appstore.data.protocol.base.OpenMarketSelfUpdateData;
import com.mellario.appstore.data.protocol.base.PayOrderData;
import com.mellario.appstore.data.protocol.base.PushGetData;
import com.mellario.appstore.data.protocol.base.RecommendData;
import com.mellario.appstore.data.protocol.base.ReportData;
import com.mellario.appstore.data.protocol.base.SameDevData;
import com.mellario.appstore.data.protocol.base.SearchAppData;
import com.mellario.appstore.data.protocol.base.SearchHotwordData;
import com.mellario.appstore.data.protocol.base.SearchPrewordData;
import com.mellario.appstore.data.protocol.base.SearchTrendData;
import com.mellario.appstore.data.protocol.base.TipData;
import com.mellario.appstore.data.protocol.base.UpLoadLogData;
import com.mellario.appstore.data.protocol.base.UploadAppInfoData;
import com.mellario.appstore.data.protocol.base.WelcomeListItemData;
import com.mellario.appstore.data.protocol.base.entry.CheckAppsUpdateResponse;
import com.mellario.appstore.data.protocol.base.entry.CheckAppsUpdateResponseItem;
import com.mellario.appstore.data.protocol.base.entry.CommentListResponse;
import com.mellario.appstore.data.protocol.base.entry.CommentListResponseItem;
import com.mellario.appstore.data.protocol.base.entry.CommentSubmittalResponse;
import com.mellario.appstore.data.protocol.base.entry.CommentVoiceResponse;
import com.mellario.appstore.data.protocol.base.entry.DayWondfulDataResponse;
import com.mellario.appstore.data.protocol.base.entry.DayWondfulRecommendItem;
import com.mellario.appstore.data.protocol.base.entry.DetailResponse;
import com.mellario.appstore.data.protocol.base.entry.DownloadUrlItem;
import com.mellario.appstore.data.protocol.base.entry.DownloadUrlResponse;
import com.mellario.appstore.data.protocol.base.entry.FeedbackResponse;
import com.mellario.appstore.data.protocol.base.entry.GetFeedbackResponse;
import com.mellario.appstore.data.protocol.base.entry.MarketSelfUpdateResponse;
import com.mellario.appstore.data.protocol.base.entry.OpenMarketSelfUpdateResponse;
import com.mellario.appstore.data.protocol.base.entry.PayOrderResponse;
import com.mellario.appstore.data.protocol.base.entry.PushGetResponse;
import com.mellario.appstore.data.protocol.base.entry.Recommend;
import com.mellario.appstore.data.protocol.base.entry.RecommendResponse;
import com.mellario.appstore.data.protocol.base.entry.ReportResponse;
import com.mellario.appstore.data.protocol.base.entry.SearchHotwordResponse;
import com.mellario.appstore.data.protocol.base.entry.SearchPrewordResponse;
import com.mellario.appstore.data.protocol.base.entry.SearchTrendResponse;
import com.mellario.appstore.data.protocol.base.entry.SearchTrendResponseItem;
import com.mellario.appstore.data.protocol.base.entry.TipContent;
import com.mellario.appstore.data.protocol.base.entry.TipResponse;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListItemResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.local.active.startcal.ActionApplicationEntry;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.appstore.payment.PayOrder;
import com.mellario.appstore.payment.PayUtil;
import com.mellario.appstore.push.PushBean;
import com.mellario.appstore.user.action.log.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;

/**
 * Most methods catch their own failures and return null, false or an empty result, while some let
 * loader exceptions reach the caller, so each method's failure contract is noted on it below.
 */
public class DataService implements IBussCode, IDataService {

    /**
     * Null until setDataLoader is called; every request method and both factory methods use it, so
     * a call made before injection works with a null loader.
     */
    private IDataLoader dataLoader = null;
    // 客户端自更新信息
    private MarketInfo selfUpdateInfo = null;

    /**
     * Only the session id is read from it, as the gate for the installed-app update check.
     */
    StoreApplication app = null;

    public DataService() {
        VLog.debug("DataService", "DataService Construct..");
        // The cast expects the global context to be the StoreApplication instance; any other
        // Context type makes construction fail with a ClassCastException.
        app = (StoreApplication) StoreInfo.getContext();
    }

    public void setDataLoader(IDataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    @Override
    public IGetImageService getImageService() {
        // A new service object is created on every call, sharing this instance's loader, so it
        // sees a later setDataLoader only if it is created afterwards.
        return new GetImageService(dataLoader);
    }

    @Override
    public IMainService getMainService() {
        // Same pattern as getImageService: a fresh MainDataService per call, bound to whatever
        // loader is set at that moment.
        return new MainDataService(dataLoader);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> getTips() {
        // Returns null on any failure instead of throwing, including a missing list or a list with
        // no usable entry. For example, tips with texts "A", blank and "B" give ["A","B"], while
        // all-blank texts raise the internal exception and the method returns null. Callers must
        // therefore treat null as "no tips".
        List<String> _tips = null;
        try {
            // 封装Tips请求数据报文并提交到服务端
            AbsReqData params = new TipData();
            // The unchecked cast of the list to TipContent happens in the loop below; a null
            // element would throw there and also end in the null return.
            TipResponse response = (TipResponse) dataLoader.request(params);
            List<?> tips = response.getList();
            if (tips == null)
                throw new RuntimeException("运营提示语为空!");
            _tips = new ArrayList<String>();
            // 逐条获取有效的提示语
            for (TipContent tipContent : (List<TipContent>) tips)
                if (StringUtils.isNotBlank(tipContent.getTipContext()))
                    _tips.add(tipContent.getTipContext());
            if (_tips.size() == 0)
                throw new RuntimeException("未获取到有效的运营提示语!");
        } catch (Exception e) {
            // 获取提示语情况下捕获的任何异常,不影响客户端操作,丢出日志即刻
            VLog.error("DataService", "获取到运营提示语列表发生错误 !", e);
            return null;
        }
        VLog.debug("DataService", "从服务端获取到[" + _tips.size() + "]条运营提示语!");
        return _tips;
    }

    // 获取冒泡大师(开放商店)的更新信息
    private MarketInfo fetchOpenMarketUpdate() {
        // Self-update check for open-market builds; the result is null when no update is due or
        // anything fails, because exceptions are only logged.
        MarketInfo _marketInfo = null;
        OpenMarketSelfUpdateResponse response = null;
        try {
            // 封装MarketSelfUpdate请求数据报文并提交到服务端
            AbsReqData params = new OpenMarketSelfUpdateData();
            // 构建响应对象&解析
            response = (OpenMarketSelfUpdateResponse) dataLoader.requestWithParams(
                    params, new int[] {
                            6000, 6001, 6002
                    });
            // The loader accepts the three codes 6000, 6001 and 6002 here; 6000 ends the check
            // with null, and either other code goes on to build a MarketInfo from the response.
            if (response.getRespCode() == 6000) {
                VLog.warn("DataService", "冒泡大师不需要更新!");
                return null;
            }
            // 构建自更新信息
            new SelfUpdateBuilder();
            // The builder method is static, so the instance created on the line above is not used
            // to produce the result.
            _marketInfo = SelfUpdateBuilder.buildFromOpenResponse(response);
        } catch (Exception e) {
            VLog.error("DataService", "检查冒泡大师自更新时发生错误!" + e.getMessage());
        }
        return _marketInfo;
    }

    // 获取冒泡市场的更新信息
    private MarketInfo fetchMarketUpdate() {
        // Same flow as fetchOpenMarketUpdate, using the market request and response types and
        // buildFromMarketResponse; it also returns null on code 6000 or on any exception.
        MarketInfo _marketInfo = null;
        MarketSelfUpdateResponse response = null;
        try {
            // 封装MarketSelfUpdate请求数据报文并提交到服务端
            AbsReqData params = new MarketSelfUpdateData();
            // 构建响应对象&解析
            response = (MarketSelfUpdateResponse) dataLoader.requestWithParams(params, new int[] {
                    6000, 6001, 6002
            });
            // As in the open-market variant, 6000 among the accepted codes 6000, 6001 and 6002
            // means there is nothing to build.
            if (response.getRespCode() == 6000) {
                VLog.warn("DataService", "冒泡市场不需要更新!");
                return null;
            }
            // 构建自更新信息
            new SelfUpdateBuilder();
            _marketInfo = SelfUpdateBuilder.buildFromMarketResponse(response);
        } catch (Exception e) {
            VLog.error("DataService", "检查冒泡市场自更新时发生错误!" + e.getMessage());
        }
        return _marketInfo;
    }

    @Override
    public final MarketInfo getMarketInfo(boolean isHotStart) {
        // Self-update info comes from one of two sources. If a version code was saved earlier and
        // DownloadAppList holds this store package at that version, the info is rebuilt offline
        // from preferences. Otherwise it is fetched from the server and, when present, saved for
        // next time. The result is also kept in selfUpdateInfo, which getProductBrief reads.
        SharedPreferences settings = Sharedp.getInstallPreferences(StoreInfo.getContext());
        int selfVerCode = -1;
        // -1 means no self-update was ever saved, which forces the network branch below.
        selfVerCode = settings.getInt("selfVerCode", -1);
        // 得到是否已经被安装完成
        if (selfVerCode != -1
                && ((AppList) DownloadAppList.getInstance())
                        .findByPackageAndVersion(StoreInfo.getPackageName(), selfVerCode) != null) {
            // 有下载,且已经安装完成
            selfUpdateInfo = new MarketInfo();
            // The DownloadInfo is keyed by the store's own package and the saved version code, so
            // the lookup below can find an existing shared entry.
            DownloadInfo dinfo = new DownloadInfo();
            dinfo.packageName = StoreInfo.getPackageName();
            dinfo.versionCode = selfVerCode;
            // cacheInfo may hand back a different, shared instance, so dinfo is reassigned before
            // the name, feature text and version fields are set; otherwise those values would land
            // on an object nobody else holds.
            dinfo = ItemCache.getInstance().cacheInfo(dinfo);
            dinfo.appName = StoreInfo.getContext().getString(R.string.store_project_name);

            // These static MarketInfo fields are restored from the keys written by the network
            // branch, so every reader of MarketInfo sees the saved self-update flags again.
            MarketInfo.defineVer = settings.getInt("defineVer", -1);
            MarketInfo.themeType = settings.getInt("themeType", -1);
            MarketInfo.updateMust = settings.getBoolean("updatemust", false);
            MarketInfo.updateSilent = settings.getBoolean("updatesilent", false);
            MarketInfo.selfVerCode = selfVerCode;
            // Saved feature text is used only when the cached entry has none, so text already on
            // the shared entry wins.
            if (dinfo.extraTextFour == null) {
                dinfo.extraTextFour = settings.getString("selffeature", null);
            }
            dinfo.extraIntTwo = MarketInfo.defineVer;
            // 有升级文件，控制文件读取升级信息
            selfUpdateInfo.downloadInfo = dinfo;
            // A mandatory update or a hot start returns the info straight away. With update
            // notifications turned off it returns null. Otherwise control falls through to the
            // final return, which gives the same info.
            if (MarketInfo.updateMust || isHotStart) {
                return selfUpdateInfo;
            } else if (!SettingData.notifyUpdates) {
                return null;
            }
        } else {
            // 没有下载完成本地数据库没有记录的情况
            boolean isOpenMarket = StoreInfo.isOpenMarket();
            // The build type decides which endpoint is asked; both helpers return null on "no
            // update" or on failure, which also clears any earlier selfUpdateInfo.
            if (isOpenMarket) {
                // 如果是开放商店产品的情况手动处理
                selfUpdateInfo = fetchOpenMarketUpdate();
            } else {
                selfUpdateInfo = fetchMarketUpdate();
            }

            // 客户端自更新信息保存至本地
            if (null != selfUpdateInfo && null != selfUpdateInfo.downloadInfo) {
                // Persists the values that the offline branch above reads back. updatesilent comes
                // from downloadInfo.selfSilent, and the other flags come from the static
                // MarketInfo fields filled during the fetch. commit writes synchronously before
                // the method returns.
                SharedPreferences.Editor settings2 = settings.edit();
                settings2.putInt("defineVer", MarketInfo.defineVer);
                settings2.putInt("themeType", MarketInfo.themeType);
                settings2.putInt("selfVerCode", MarketInfo.selfVerCode);
                settings2.putBoolean("updatesilent", selfUpdateInfo.downloadInfo.selfSilent);
                settings2.putBoolean("updatemust", MarketInfo.updateMust);
                settings2.putString("selffeature", selfUpdateInfo.downloadInfo.extraTextFour);
                settings2.commit();
            }
        }
        // Null here means either no update info or notifications off; callers cannot tell which.
        return selfUpdateInfo;
    }

    /**
     * 查询本地手机安装列表是否有需要更新的应用
     */
    @Override
    @SuppressWarnings("unchecked")
    public final UpdatedListURIProcessor getUpdatedListUriProcessor() {
        // Asks the server which locally installed apps have newer versions and keeps UpdateAppList
        // in sync. Its status field acts as a guard: 1 while a check runs and 2 once the list is
        // filled; both values make later calls skip the check. The method returns null whenever
        // the check fails or is skipped, so callers must handle null.
        UpdatedListURIProcessor processor = null;
        VLog.debug("jdoe", " checkAppsUpdate()");
        // 获取一次本地需检查更新的列表内容
        List<BaseItemModel> localAppList = CheckUpdateAppList.getInstance().getData();
        List<DownloadInfo> needToUpdateApps = null;
        boolean checkStarted = false;
        int priorStatus = 0;
        // With no installed apps, a processor holding null is returned; its refreshUrlInfos then
        // returns at once, and UpdateAppList status is left untouched.
        if (localAppList.size() == 0) {
            VLog.warn("DataService", "本地没有安装应用??");
            return new UpdatedListURIProcessor(this, null);
        }
        try {
            // A missing session id, or a status of 1 or 2, throws here on purpose; the catch block
            // then treats this as a skipped check, not an error.
            VLog.debug("jdoe", " UpdateAppList.getInstance().getStatus()="
                    + UpdateAppList.getInstance().getStatus());
            // 检查是否用户已经登录和列表初始化是否完成
            if (null == app.getSessionId() || UpdateAppList.getInstance().getStatus() == 2
                    || UpdateAppList.getInstance().getStatus() == 1)
                throw new IllegalAccessException("忽略这次检查,条件未满足[sessionId:" + app.getSessionId() + "]!"
                        + "或可更新的列表数据已经初始完成!");
            VLog.debug("jdoe", " checkAppsUpdate() start");
            // The prior status is kept so a failure after this point can undo the switch to 1,
            // letting a later call retry.
            priorStatus = UpdateAppList.getInstance().getStatus();
            UpdateAppList.getInstance().setStatus(1);
            // Marks that status was changed, so the catch restores it only when this method itself
            // set it to 1.
            checkStarted = true;
            // 服务器端验证各应用更新情况
            CheckAppsUpdateData params = new CheckAppsUpdateData(localAppList);
            // The request is encoded by the loader and parsed by the request type's own static
            // parser, not by dataLoader.request.
            CheckAppsUpdateResponse response = (CheckAppsUpdateResponse) CheckAppsUpdateData.buildUpdateResponse(dataLoader
                    .encode(params));
            // 记录需要更新的app
            needToUpdateApps = new ArrayList<DownloadInfo>();
            List<CheckAppsUpdateResponseItem> serverUpdateApps = response.getAppItems();
            // The ignore preferences map a package name to an ignored version code.
            Map<String, ?> ignoreSet = Sharedp.getIgnoreUpdatePreferences(
                    StoreInfo.getContext()).getAll();
            // For each local app, the first server item with the same package whose version is not
            // ignored is taken, and the inner loop breaks. Example: ignore holds com.a to 12. A
            // server entry for com.a at 12 is skipped, while one at 13 is added.
            for (BaseItemModel localApp : localAppList) {
                DownloadInfo newInfo = ((DownloadInfo) localApp).copy();
                for (CheckAppsUpdateResponseItem serverApp : serverUpdateApps) {
                    if (ignoreSet != null) {
                        boolean isIgnored = false;
                        Object ignoreObj = ignoreSet.get(serverApp.getPkg());
                        if (ignoreObj != null) {
                            if ((Integer) ignoreObj == serverApp.getAppVer())
                                isIgnored = true;
                        }
                        if (isIgnored)
                            continue;
                    }
                    if (serverApp.getPkg() != null && serverApp.getPkg().equals(newInfo.packageName)) {
                        newInfo.appId = serverApp.getAppId();
                        newInfo.versionName = serverApp.getAppShowVer();
                        newInfo.versionCode = serverApp.getAppVer();
                        // 5 is the same state value getProductBrief assigns in place of 1 for the
                        // store's own package.
                        newInfo.setState(5);
                        // Reassigned because cacheInfo may return the shared cached entry; the
                        // feature text, release time and size set next are written onto that
                        // entry.
                        newInfo = ItemCache.getInstance().cacheInfo(newInfo);
                        newInfo.extraTextFour = serverApp.getNewFeatureDesc();
                        newInfo.extraTextFive = DateUtils.formatMillis(serverApp.getCreateTime());
                        // This server-reported size may be replaced by fillUpdateFileSizes below
                        // when a download URL record for the same app id is returned.
                        newInfo.fileSize = serverApp.getApkSize();
                        needToUpdateApps.add(newInfo);
                        break;
                    }
                }
            }
            // 从服务端获取各更新应用的文件大小
            needToUpdateApps = fillUpdateFileSizes(needToUpdateApps);
            VLog.info("DataService", "本地检查到[" + needToUpdateApps.size() + "]个应用有更新的版本!");
            // The cached update list is cleared and refilled only when at least one update was
            // found; with none, the earlier contents stay in UpdateAppList.
            if (null != needToUpdateApps && needToUpdateApps.size() > 0) {
                // 清空缓存
                UpdateAppList.getInstance().getData().clear();
                // 插入获得的版本
                UpdateAppList.getInstance().mergeList(needToUpdateApps);
            }
            // Status 2 is set even when nothing needs updating, so later calls skip the check
            // until something resets the status.
            UpdateAppList.getInstance().setStatus(2);
            processor = new UpdatedListURIProcessor(this, needToUpdateApps);
        } catch (Exception e) {
            VLog.error("DataService", "检查更新失败!" + e.getMessage());
            // Restores the status from before this call, so a failed check does not leave the list
            // stuck at 1.
            if (checkStarted) {
                UpdateAppList.getInstance().setStatus(priorStatus);
            }
            // Also reached when the guard above threw before any status change. If the status is
            // still neither 1 nor 2, an empty merge is done so UpdateAppList still gets a merge
            // call.
            if (UpdateAppList.getInstance().getStatus() != 2
                    && UpdateAppList.getInstance().getStatus() != 1) {
                // 无论如何都要插入记录使得进入到inited状态
                UpdateAppList.getInstance().mergeList(null, true);
            }
        }
        // Null on every failure path; a non-null processor means the check finished.
        return processor;
    }

    /**
     * Stores each returned UrlInfo in UrlInfoCache and copies its size onto the matching
     * DownloadInfo, matched by appId. apkType does not change which field is written; updateType
     * does. 0 writes the full size into fileSize, and 1 writes the incremental size into position.
     * Example: appId 7 with updateType 1 and incSize 2048 sets that entry's position to 2048 and
     * keeps its fileSize. The service is looked up through BeanHelper, not taken from a
     * DataService instance.
     */
    private static List<DownloadInfo> fillUpdateFileSizes(List<DownloadInfo> infos) {
        // Null and empty input come back as they were, with no request made.
        if (null == infos || infos.size() == 0) {
            VLog.warn("DataService", "没有需要更新的APP");
            return infos;
        }
        try {
            IDataService dataService = BeanHelper.getBean(IDataService.class);
            List<UrlInfo> urlInfos = dataService.getUrlInfos(infos);
            if (null != urlInfos && urlInfos.size() > 0) {
                for (UrlInfo urlInfo : urlInfos) {
                    UrlInfoCache.getInstance().put(urlInfo);
                    for (DownloadInfo info : infos) {
                        if (urlInfo.getAppId() == info.appId) {
                            // 全量更新取完整大小,增量更新取增量大小
                            if (urlInfo.getApkType() == 0 && urlInfo.getUpdateType() == 0) {
                                info.fileSize = urlInfo.getSize();
                            } else if (urlInfo.getApkType() == 0 && urlInfo.getUpdateType() == 1) {
                                info.position = urlInfo.getIncSize();
                            } else if (urlInfo.getApkType() == 1 && urlInfo.getUpdateType() == 0) {
                                info.fileSize = urlInfo.getSize();
                            } else if (urlInfo.getApkType() == 1 && urlInfo.getUpdateType() == 1) {
                                info.position = urlInfo.getIncSize();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            VLog.error("DataService", "检查增量更新FIleSize失败!" + e.getMessage());
        }
        return infos;
    }

    @Override
    public final ProductBrief getProductBrief(DownloadInfo requestInfo)
            throws DataException, IllegalAccessException {
        // A null request is rejected before any cache or network access.
        if (requestInfo == null)
            throw new IllegalAccessException("参数不能为空!");
        // 获取业务Code
        Condition code = requestInfo.getCondition();
        VLog.debug("DataService", "查看应用的详情:Name " + requestInfo.appName + ",Id " + requestInfo.appId + ",V "
                + requestInfo.versionCode);
        // 先尝试从一小时内的缓存中读取详情内容
        String key = Cache.getDetailKey(requestInfo);
        // Entries in the byte cache count as fresh for 3600000 ms, which is one hour; older
        // entries are ignored and fetched again.
        ByteCache cache = Cache.getByteCache();
        boolean fresh = cache.isFileFresh(key, 3600000L);
        DetailResponse response = null;
        if (fresh) {
            // A fresh entry with null data leaves response null, so the network branch below runs.
            byte[] bytes = (byte[]) cache.get(key).getData();

            if (bytes != null)
                response = dataLoader.decodeBytes(bytes, DetailResponse.class);
        }
        ProductBrief detail;
        try {
            // Only runs on a cache miss. A non-blank detailUrl is fetched and decoded directly;
            // otherwise a DetailData request is posted with the whole DownloadInfo.
            if (response == null) {
                if (StringUtils.isNotBlank(requestInfo.detailUrl)) {
                    VLog.debug("DataService", "GET方式获取详情数据.." + requestInfo.detailUrl);
                    response = dataLoader.decodeString(requestInfo.detailUrl, DetailResponse.class);
                } else {
                    VLog.debug("DataService", "POST方式获取详情数据..");
                    AbsReqData params = new DetailData(requestInfo);
                    response = (DetailResponse) dataLoader.request(params);
                }
            }
            if (null == response)
                throw new RuntimeException("response is null");

            // A response with app id 0 and no package is treated as empty and goes to the generic
            // error below.
            if (response.getAppId() == 0 && response.getAppPackage() == null) {
                throw new RuntimeException("response is null 2");
            }

            DownloadInfo info = null;
            detail = new ProductBrief();
            // The version code is taken from the request, not the response, so the brief describes
            // the version the caller asked about.
            detail.appVersionCode = requestInfo.versionCode;
            detail.appId = response.getAppId();
            detail.appName = response.getAppName();
            detail.appPackageName = response.getAppPackage();
            detail.appVersionName = response.getAppShowVer();
            detail.appFileSize = response.getApkSize();
            detail.appAuthorId = response.getDeveloperId();
            detail.appAuthorName = response.getDeveloperName();
            detail.appDescrible = response.getDescription();
            detail.appReleaseTime = DateUtils.formatMillis(response.getCreateDate());
            detail.isSafe = response.getAuthentic();
            detail.appDownloadTimes = response.getCurrentDc();
            detail.appCommentNums = response.getCurrentCc();
            detail.appCommentStars = response.getCommentScore();
            // Screenshot lists stay empty when the response carries no picture versions; only
            // non-empty lists are assigned to the brief below.
            List<String> screenshots = new ArrayList<String>(10);
            if (null != response && null != response.getPicVers()
                    && null != response.getPicVers().getPicVerList()) {
                screenshots.addAll(response.getPicVers().getPicVerList());
            }
            List<String> thSmall = new ArrayList<String>(10);
            if (null != response.getThumbnailVers()
                    && null != response.getThumbnailVers().getPicVerList()) {
                thSmall.addAll(response.getThumbnailVers().getPicVerList());
            }
            if (null != screenshots && screenshots.size() > 0)
                detail.thumbKey = screenshots;
            // Without small thumbnails the full screenshot list is reused; when both are empty,
            // thumbSmallKey gets whatever thumbKey already held.
            if (null != thSmall && thSmall.size() > 0) {
                detail.thumbSmallKey = thSmall;
            } else {
                detail.thumbSmallKey = detail.thumbKey;
            }
            // -1 marks an unknown app id, which is filled in from the response; a known id is
            // kept. The package and version name always come from the response.
            requestInfo.appId = requestInfo.appId == -1 ? detail.appId : requestInfo.appId;
            requestInfo.packageName = detail.appPackageName;
            requestInfo.versionName = detail.appVersionName;
            // Changes below go to the shared cached instance, not necessarily to requestInfo.
            info = ItemCache.getInstance().cacheInfo(requestInfo);
            // For the store's own package, state 1 becomes 5 when either the detail version is
            // newer than the running build or a self-update from getMarketInfo is pending.
            if (info.packageName.equals(StoreInfo.getPackageName())) {
                if ((info.versionCode > StoreInfo.getVersionCode())
                        || (selfUpdateInfo != null && selfUpdateInfo.downloadInfo != null)) {
                    if (info.state == 1) {
                        info.state = 5;
                    }
                }
            }
            // The brief's values are copied onto the cached item; the raw response is then stored
            // under the key of that item.
            info.fillFromBrief(detail);

            // 缓存数据
            cache.putAndEvict(Cache.getDetailKey(info), response.data);
        } catch (Exception e) {
            // Every failure inside the try, including an empty response, reaches the caller as a
            // DataException with a generic busy-network message; the original message only goes to
            // the log.
            VLog.error("DataService", "查看详情信息时出现错误!" + e.getMessage());
            throw new DataException("网络忙,请稍候再试!");
        } finally {
            // Clears the condition's tag on success and on failure, the same way searchApps and
            // getComments release theirs.
            code.tag = null;
        }
        return detail;
    }

    /**
     * 获取应用推荐列表.
     * 
     * @param condition
     *            请求的一些过滤条件
     * @return 应用的推荐列表
     */
    @Override
    public final synchronized List<DownloadInfo> getRecommendApps(
            RecommendAppsCondition condition) throws IllegalAccessException {
        // The method is synchronized, so at most one recommendation request per service instance
        // is in flight; null is returned when the server answers 5001.
        List<DownloadInfo> infos = null;
        if (condition == null)
            throw new IllegalAccessException("参数不能为空!");
        try {
            AbsReqData params = new RecommendData(condition);
            RecommendResponse response = (RecommendResponse) dataLoader.requestWithParams(params,
                    new int[] {
                            2000, 5001
                    });
            // 5001 is one of the two accepted codes, 2000 and 5001, and it yields a null list
            // instead of an empty one.
            if (response.getRespCode() == 5001)
                return infos;
            ArrayList<Recommend> recommends = response.getItem().getItems();
            // A missing item list throws, is logged by the catch below and rethrown unchanged,
            // like every other failure in this method.
            if (recommends == null)
                throw new RuntimeException("推荐列表为空!");
            // 转换服务端包推荐信息并用以构建Item列表
            infos = new ArrayList<DownloadInfo>();
            DownloadInfo itemInfo = null;
            for (Recommend reItem : recommends) {
                itemInfo = new DownloadInfo();
                itemInfo.appId = reItem.getAppId();
                itemInfo.versionCode = reItem.getVersionCode();
                itemInfo.appName = reItem.getAppName();
                itemInfo.packageName = reItem.getPackageName();
                itemInfo.expandModel.commentStar = reItem.getCommentStar();
                infos.add(itemInfo);
            }
        } catch (Exception e) {
            VLog.error("DataService", "获取应用推荐时出现错误!", e);
            throw e;
        }
        return infos;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<DownloadInfo> getSameDeveloperApps() {
        // 封装同作者数据
        SameDevData sameDevParam = new SameDevData();
        // No exception handling here: encode or parse failures reach the caller, and the parsed
        // object is cast to a list without a check.
        return (List<DownloadInfo>) SameDevData.parseSameDev(dataLoader.encode(sameDevParam)).getObj();
    }

    /**
     * 提交应用搜索.
     * 
     * @param condition
     *            过滤条件.
     * @return 搜索的应用列表.
     */
    @Override
    public final SearchBean searchApps(SearchCondition condition) throws DataException {
        // A null condition returns an empty SearchBean. A request identical to one in progress
        // returns null. The key joins subKey, the app version name, start and offset, so "qq",
        // version 2.1, start 0 and offset 20 give "qq2.1020".
        SearchBean bean = null;
        if (null == condition) {
            return new SearchBean();
        }
        String subKey = condition.getSubKey();
        StringBuffer sb = new StringBuffer(subKey);
        sb.append(StoreInfo.getVersionName());
        sb.append(condition.start);
        sb.append(condition.offset);
        subKey = sb.toString();
        // String.valueOf turns a null tag into the text "null", so the null check never fails and
        // a match means the same key is already marked in flight.
        String tag = String.valueOf(condition.tag);
        if (null != tag && subKey.equals(tag))
            return bean;
        // The key is stored in condition.tag as an in-flight marker and cleared in the finally,
        // even when the request fails.
        condition.tag = subKey;
        try {
            // 封装搜索参数并提交至服务端
            SearchAppData params = new SearchAppData(condition);
            // Codes 2000, 3000, 5000 and 5001 are accepted by the loader; the response is parsed
            // by SearchAppData itself and its object cast to SearchBean.
            bean = (SearchBean) SearchAppData.parseResponse(dataLoader.encodeWithParams(
                    params, new int[] {
                            2000, 3000, 5000, 5001
                    })).getObj();
        } catch (Exception e) {
            VLog.error("DataService", "搜索时发生错误!", e);
            throw e;
        } finally {
            // 业务标识同步增加起到确保请求完成需要释放字段中的标识
            condition.tag = null;
        }
        return bean;
    }

    /**
     * 提交应用搜索预关键字.
     * 
     * @return 应用的关键字的列表.
     */
    @Override
    public List<String> getSearchPreWord() {
        // 封装搜索预置关键字并提交至服务端
        SearchPrewordData params = new SearchPrewordData();
        // No try block, so loader errors reach the caller. Items are only logged: an entry of ten
        // or more characters is logged as its first nine, so "abcdefghij" appears as "abcdefghi".
        // The returned list is the response's own list.
        SearchPrewordResponse response = (SearchPrewordResponse) dataLoader.request(params);
        List<String> items = response.getItems();
        if (items != null)
            for (String item : items) {
                if (StringUtils.isNotBlank(item)) {
                    if (item.length() >= 10)
                        item = item.substring(0, 9);
                    VLog.debug("DataService", "搜索预设词:" + item);
                }
            }
        return items;
    }

    @Override
    public List<SearchTrendResponseItem> getSearchTrendWord() {
        // Returns null when the request fails or the response has no items; failures are only
        // logged.
        List<SearchTrendResponseItem> searchTrendItemList = null;
        try {
            // 封装搜索风向标请求并提交至服务端
            SearchTrendData params = new SearchTrendData();
            SearchTrendResponse response = (SearchTrendResponse) dataLoader.request(params);
            searchTrendItemList = response.getItems();
        } catch (Exception e) {
            VLog.error("DataService", "获取搜索风向标出现错误!", e);
        }
        return searchTrendItemList;
    }

    /**
     * 提交应用搜索热词.
     * 
     * @param source
     *            过滤条件.
     */
    @Override
    public final void requestAsync(String source, Handler handler, boolean clearHistory) {
        // The request runs on the calling thread; only the result goes through the handler, as
        // message code 2 carrying an AssociateWord. A null handler returns before any request is
        // made.
        if (null == handler)
            return;
        SearchHotwordResponse response = null;
        List<String> items = null;
        try {
            SearchHotwordData params = new SearchHotwordData(source);
            response = (SearchHotwordResponse) dataLoader.request(params);
            items = response.getItems();
        } catch (Exception e) {
            VLog.error("DataService", "获取搜索热词(搜索联想词)出现错误!", e);
            // On failure nothing is sent to the handler, so the UI receives no message in that
            // case.
            return;
        }
        // An empty or missing item list also sends no message and stores nothing.
        if (items != null && items.size() > 0) {
            StringBuilder words = new StringBuilder();
            for (String word : items) {
                VLog.debug("DataService", "搜索热词(搜索联想词):" + word);
                words.append(word).append(",");
            }
            // With saveFlag 1 the words are stored under the source key as one comma-joined
            // string; items "a" and "b" are saved as "a,b," with a trailing comma.
            if (response.getSaveFlag() == 1) {
                List<String> hotKeys = new ArrayList<String>();
                hotKeys.add(source);
                Map<String, String> words_temp = new HashMap<String, String>();
                words_temp.put(source, words.toString());
                BeanHelper.getBean(IAssociateWord.class).updateWords(hotKeys, words_temp);
            }
            handler.obtainMessage(2, new AssociateWord(source, items,
                    clearHistory)).sendToTarget();
        }
    }

    /**
     * 提交客服反馈.
     * 
     * @param requestInfo
     *            反馈的需求信息请求.
     */
    @Override
    public final String postFeedback(Condition requestInfo) throws DataException {
        // A null request sends nothing. A transport failure becomes a DataException with a generic
        // message. A reply code other than 2000 throws with the server's reason, and a null
        // response passes silently. The return value is null on every path.
        if (null != requestInfo) {
            VLog.debug("DataService", "正在提交客服反馈..");
            FeedbackResponse response;
            try {
                // 生成并提交结果至服务端
                FeedbackData params = new FeedbackData((FeedbackCondition) requestInfo);
                response = (FeedbackResponse) dataLoader.requestWithParams(params,
                        null);
            } catch (Exception e) {
                VLog.error("DataService", "提交客服反馈时出现错误!", e);
                throw new DataException("网络忙,请稍候再试!");
            }
            if (response != null && response.getRespCode() != 2000)
                throw new DataException(response.getFailReason());
        }
        return null;
    }

    @Override
    public final List<FeedBackBean> getFeedbackList(String imei) {
        VLog.debug("DataService", "正在获取我的反馈列表..");
        // The imei travels in the content field of the condition, and the first 200 entries
        // starting at 0 are requested.
        FeedbackCondition requestCondition = new FeedbackCondition();
        requestCondition.content = imei;
        requestCondition.start = 0;
        requestCondition.offset = 200;
        try {
            AbsReqData params = new GetFeedbackData(requestCondition);
            GetFeedbackResponse response = (GetFeedbackResponse) dataLoader.requestWithParams(params,
                    null);
            // Any failure prints the stack trace and returns null, so callers see null for both
            // errors and a missing response.
            return response != null ? response.getFeedBacks() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 提交应用评论.
     * 
     * @param requestInfo
     *            品论的信息.
     */
    @Override
    public final String submitComment(CommentInfo requestInfo) throws IllegalAccessException {
        // Returns null when the comment is accepted with 2000 and the server's reason text on
        // 3000. Loader exceptions are not caught and reach the caller.
        String errorMsg = null;
        if (null == requestInfo)
            throw new IllegalAccessException("参数不能为空!");

        // 封装评论数据并提交到服务端
        AbsReqData params = new CommentSubmittalData(requestInfo);
        CommentSubmittalResponse response = (CommentSubmittalResponse) dataLoader.requestWithParams(
                params, new int[] {
                        2000, 3000
                });
        if (response.getRespCode() == 3000)
            errorMsg = response.getReason();
        return errorMsg;
    }

    /**
     * 获取该应用评论列表.
     * 
     * @param condition
     *            过滤条件.
     * @return 应用的评论列表.
     */
    @Override
    @SneakyThrows
    public final List<CommentInfo> getComments(CommentCondition condition) {
        // @SneakyThrows lets this checked exception, and the rethrow below, leave a method that
        // declares no checked exceptions.
        if (null == condition)
            throw new IllegalAccessException("参数不能为空!");
        List<CommentInfo> comments = null;
        try {
            // Page 1 loads hot comments, page 2 loads voice data, and any other value loads the
            // normal list; every path clears the tag in the finally.
            switch (condition.page) {
            case 1: {
                VLog.debug("DataService", "获取热门评论..");
                AbsReqData params = new CommentHotData(condition);
                CommentListResponse response = (CommentListResponse) dataLoader.requestWithParams(params,
                        new int[] {
                                2000, 3000, 5000, 5001
                        });
                // 如果不是成功的，直接返回。
                if (response.getRespCode() != 2000) {
                    VLog.warn("DataService", "获取热门评论失败," + response.getReason());
                    // Any accepted code other than 2000 returns null, not an empty list.
                    return comments;
                }
                List<CommentListResponseItem> items = response.getCommentListResponseItems()
                        .getCommentListResponseItemList();
                if (null == items || items.size() <= 0)
                    return comments;
                comments = new ArrayList<CommentInfo>();
                for (CommentListResponseItem item : items) {
                    if (null != item) {
                        comments.add(new CommentInfo(condition.rating, item));
                    }
                }
                break;
            }
            case 2: {
                VLog.debug("DataService", "获取语音评论..");
                CommentVoiceData params = new CommentVoiceData(condition);
                CommentVoiceResponse response = (CommentVoiceResponse) dataLoader.requestWithParams(
                        params, new int[] {
                                2000, 3000
                        });
                if (null != response) {
                    byte[] bytes = response.getVoiceData();
                    if (null != bytes) {
                        // Voice bytes are put in the byte cache under condition.text, and this
                        // case always returns null comments, so callers read the audio from the
                        // cache.
                        Cache.getByteCache().put(condition.text, bytes);
                    }
                }
                break;
            }
            default: {
                VLog.debug("DataService", "获取普通评论..");
                AbsReqData params = new CommentListData(condition);
                CommentListResponse response = (CommentListResponse) dataLoader.requestWithParams(params,
                        new int[] {
                                2000, 3000, 5000, 5001
                        });
                // 如果不是成功的，直接返回。
                if (response.getRespCode() != 2000) {
                    VLog.warn("DataService", "获取评论列表失败," + response.getReason());
                    return comments;
                }
                List<CommentListResponseItem> items = response.getCommentListResponseItems()
                        .getCommentListResponseItemList();
                if (null == items || items.size() <= 0)
                    return comments;
                comments = new ArrayList<CommentInfo>();
                for (CommentListResponseItem item : items) {
                    if (null != item) {
                        comments.add(new CommentInfo(condition.rating, item));
                    }
                }
            }
            }
        } catch (Exception e) {
            // Exceptions are rethrown unchanged; the catch exists so the finally can clear the tag
            // first.
            throw e;
        } finally {
            // 业务标识同步增加起到确保请求完成需要释放字段中的标识
            condition.tag = null;
        }
        return comments;
    }

    @Override
    public PushBean getPush() {
        // Never returns null. The flag is 1 when the response carried a push object, 0 when it
        // carried none and -1 when the request or parsing failed.
        PushBean pushBean = new PushBean();
        PushGetResponse response = null;
        try {
            PushGetData params = new PushGetData();
            // Only codes 7001 and 7002 are accepted by the loader; any other code reaches the
            // catch and yields flag -1.
            response = PushGetData.parsePush(dataLoader.encodeWithParams(
                    params, new int[] {
                            7001, 7002
                    }));
            if (null != response.getObj()) {
                pushBean = (PushBean) response.getObj();
                pushBean.setFlag(1);
            } else {
                Log.d("SkyPush", "getPush is null");
                pushBean.setFlag(0);
            }
        } catch (Exception e) {
            // Push的情况下捕获的任何异常,不影响客户端操作,丢出日志即刻
            VLog.error("DataService", "获取Push消息时发生错误!", e);
            pushBean.setFlag(-1);
            return pushBean;
        }
        return pushBean;
    }

    /**
     * 提交举报
     */
    @Override
    public final void reportStatus(int errCode, int errTime, String percent) throws Exception {
        // Code 3000 throws with the server's failure reason; 2000 returns normally, and loader
        // errors reach the caller.
        VLog.info("DataService", "正在提交举报..");
        AbsReqData params = new ReportData(errCode, errTime, percent);
        ReportResponse response = (ReportResponse) dataLoader.requestWithParams(params, new int[] {
                2000,
                3000
        });
        if (response.getRespCode() != 2000 && response.getRespCode() == 3000) {
            throw new Exception(response.getFailReason());
        }
        return;
    }

    /**
     * 创建支付订单
     */
    @Override
    public final PayOrder createPayOrder(DownloadInfo itemInfo, String macAddr) {
        // Any failure, including a parse error in PayUtil, returns null and is not logged.
        PayOrder payOrder = null;
        try {
            PayOrderData params = new PayOrderData(itemInfo, macAddr);
            PayOrderResponse response = (PayOrderResponse) dataLoader.request(params);
            payOrder = PayUtil.parseOrder(response.getContent());
        } catch (Exception e) {
            return null;
        }
        return payOrder;
    }

    /**
     * 上传应用的各数据至服务端.
     * 
     * @param entry
     *            数据实体.
     */
    @Override
    public final boolean shouldStartAction(ActionApplicationEntry entry) {
        // Returns true when the upload request finished without an exception; the server's reply
        // is not inspected. A null entry is logged and returns false.
        boolean result = true;
        try {
            if (null == entry) {
                throw new IllegalArgumentException("参数为空!");
            }
            AbsBaseData param = new UploadAppInfoData(entry);
            dataLoader.encode(param);
        } catch (Exception e) {
            VLog.error("DataService", "将应用的各数据传至服务端时出现错误!", e);
            return false;
        }
        return result;
    }

    /**
     * 上传日志数据
     */
    @Override
    public final boolean verifyData(byte[] sdPhoneLog) {
        // A null array returns false. An empty array returns true without sending anything.
        // Otherwise the bytes are uploaded as log type 1, and any exception returns false.
        boolean result = true;
        try {
            if (null == sdPhoneLog) {
                throw new IllegalArgumentException("参数为空!");
            }
            if (sdPhoneLog.length != 0) {
                VLog.debug("DataService", "上传日志数据的长度[" + sdPhoneLog.length + "]");
                AbsBaseData param = new UpLoadLogData(1, sdPhoneLog);
                dataLoader.encode(param);
            }
        } catch (Exception e) {
            VLog.error("DataService", "上传日志时出现错误", e);
            return false;
        }
        return result;
    }

    /**
     * crash/error日志上传
     */
    @Override
    public final boolean uploadLog(int count) {
        // count chooses the file: 1 is path.data, 2 is crash.data and 3 is error.data; any other
        // value returns false without reading. The same name is looked up in both the SD-card and
        // phone log folders, and both parts are sent in one upload of type count.
        boolean result = false;
        // 生成文件名称
        String name = null;
        if (count == 2)
            name = "crash.data";
        else if (count == 3)
            name = "error.data";
        else if (count == 1)
            name = "path.data";
        if (null != name) {
            VLog.debug("DataService", "上传Error日志的文件名称[" + name + "]");
            // 获取Error日志文件大小
            File sdcardLogFile = LogUtils.getLogSdcardPath();
            if (null != sdcardLogFile)
                sdcardLogFile = new File(sdcardLogFile, name);
            File phoneLogFile = LogUtils.getPhonePath();
            if (null != phoneLogFile)
                phoneLogFile = new File(phoneLogFile, name);
            // 从SD卡上获取错误日志的二进制数据
            int sdcardLen = 0;
            if (null != sdcardLogFile && sdcardLogFile.exists()) {
                sdcardLen = (int) sdcardLogFile.length();
                // 307200 bytes is 300 KiB; a larger file is deleted and left out instead of being
                // sent.
                if (sdcardLen > 307200) {
                    sdcardLogFile.delete();
                    sdcardLen = 0;
                    sdcardLogFile = null;
                }
            }
            // 从手机上获取错误日志的二进制数据
            int phoneLen = 0;
            if (null != phoneLogFile && phoneLogFile.exists()) {
                phoneLen = (int) phoneLogFile.length();
                if (phoneLen > 307200) {
                    phoneLogFile.delete();
                    phoneLen = 0;
                    phoneLogFile = null;
                }
            }
            int readLen = sdcardLen + phoneLen;
            VLog.debug("DataService", "上传Error日志时读取到的总长度:" + readLen);
            // With no bytes in either file there is nothing to upload, and false is returned.
            if (readLen == 0)
                return false;
            // One extra byte is reserved for the comma placed between the two parts. Example: SD
            // 100 bytes and phone 50 bytes give a 151-byte buffer, with the SD bytes at 0 to 99,
            // the comma at 100 and the phone bytes from 101.
            if (sdcardLen > 0 && phoneLen > 0)
                readLen++;
            // 构建数据
            int posCount = 0;
            byte[] buffer = new byte[readLen];
            if (sdcardLen > 0) {
                // The next write position comes from readFile's return value, which places the
                // comma and the phone part after the SD bytes.
                posCount = LogUtils.readFile(sdcardLogFile, sdcardLen, buffer, 0);
            }
            if (sdcardLen > 0 && phoneLen > 0) {
                buffer[posCount] = (byte) ',';
                posCount++;
            }
            if (phoneLen > 0) {
                LogUtils.readFile(phoneLogFile, readLen, buffer, posCount);
            }
            try {
                AbsBaseData params = new UpLoadLogData(count, buffer);
                // 提交至服务端
                dataLoader.encode(params);
                // Files are deleted only after the upload call returns without an exception, so a
                // failed upload keeps them for a later attempt.
                if (sdcardLogFile != null && sdcardLogFile.exists())
                    sdcardLogFile.delete();
                if (phoneLogFile != null && phoneLogFile.exists())
                    phoneLogFile.delete();
                result = true;
            } catch (Exception e) {
                VLog.error("DataService", "上传Error的日志时出现错误!", e);
            }
        }
        return result;
    }

    @Override
    public final List<UrlInfo> getUrlInfos(List<DownloadInfo> infos) {
        // Never returns null: a failed request gives an empty list, and a failure partway through
        // keeps the entries already converted.
        List<UrlInfo> result = new ArrayList<UrlInfo>();
        try {
            DownloadUrlData param = new DownloadUrlData(infos);
            DownloadUrlResponse response = (DownloadUrlResponse) dataLoader.request(param);
            if (response.getUrls() != null)
                for (DownloadUrlItem urlInfo : response.getUrls()) {
                    // Null entries in the server list are skipped instead of ending the
                    // conversion.
                    if (null == urlInfo)
                        continue;
                    UrlInfo info = new UrlInfo();
                    info.setAppId(urlInfo.getAppid());
                    info.setAppVer(urlInfo.getAppVer());
                    info.setUrl(urlInfo.getApkUrl());
                    info.setSize(urlInfo.getFullApkSize());
                    info.setIncUrl(urlInfo.getIncrementApkUrl());
                    info.setIncSize(urlInfo.getIncrementApkSize());
                    info.setMd5(urlInfo.getFullApkMd5());
                    info.setApkType(urlInfo.getApkType());
                    info.setUpdateType(urlInfo.getUpdateType());
                    result.add(info);
                }
        } catch (Exception e) {
            VLog.error("DataService", "批量获取应用的下载Url时失败!" + e.getMessage());
        }
        return result;
    }

    @Override
    public WelcomeListItemResponse getWelcomeList() {
        // Returns null when the server answers 7000 or the request throws; otherwise the raw
        // response with code 2000 is returned.
        WelcomeListItemResponse _response = null;
        try {
            AbsReqData params = new WelcomeListItemData();
            _response = (WelcomeListItemResponse) dataLoader.requestWithParams(params,
                    new int[] {
                            2000, 7000
                    });
            if (_response.getRespCode() == 7000) {
                return null;
            }
        } catch (Exception e) {
            VLog.error("DataService", "获取welcome列表发生错误 !" + e.getMessage());
        }
        return _response;
    }

    // 获取应用每日一个应用信息
    @Override
    public final DayWondfulDataBrief getDayWondfulBrief(String curdate) throws IllegalAccessException {
        // The date string must have at least 8 characters; shorter or null input is rejected
        // before any request.
        if (null == curdate || curdate.length() < 8)
            throw new IllegalAccessException("参数错误!");
        AbsReqData params = new DayWondfulData(curdate);
        // Request failures are not caught here and reach the caller.
        DayWondfulDataResponse response = (DayWondfulDataResponse) dataLoader.request(params);
        DayWondfulDataBrief itemData = new DayWondfulDataBrief();
        itemData.id = response.getAppId();
        itemData.versionCode = response.getAppVer();
        itemData.apkDownTime = response.getApkDownTime();
        itemData.firstImageUrl = response.getBigImageFileId();
        itemData.packageName = response.getPkgName();
        // The second and third slots are filled only when at least two recommended items exist.
        // Items 0 and 1 fill them in that order, and further items are ignored.
        if (null != response.getAppItems() && response.getAppItems().size() >= 2) {
            itemData.itemId = ((DayWondfulRecommendItem) response.getAppItems().get(0)).getAppId();
            itemData.title = ((DayWondfulRecommendItem) response.getAppItems().get(0)).getAppName();
            itemData.linkType = ((DayWondfulRecommendItem) response.getAppItems().get(0)).getAppStyle();
            itemData.secondImageUrl = ((DayWondfulRecommendItem) response.getAppItems().get(0)).getFileId();

            itemData.thirdId = ((DayWondfulRecommendItem) response.getAppItems().get(1)).getAppId();
            itemData.subtitle = ((DayWondfulRecommendItem) response.getAppItems().get(1)).getAppName();
            itemData.thirdLinkType = ((DayWondfulRecommendItem) response.getAppItems().get(1)).getAppStyle();
            itemData.thirdImageUrl = ((DayWondfulRecommendItem) response.getAppItems().get(1)).getFileId();
        }
        return itemData;
    }

    /**
     * Holds the update list found by one check, plus the service used to fetch download URLs for
     * it later.
     */
    public static class UpdatedListURIProcessor {
        final DataService service;
        private final List<DownloadInfo> infos;

        UpdatedListURIProcessor(DataService service, List<DownloadInfo> _updateAppsInfo) {
            this.service = service;
            infos = _updateAppsInfo;
        }

        /**
         * 根据更新列表更新缓存的FileUrl和FileSize.
         */
        public final void refreshUrlInfos() {
            // A processor built for an empty local install list holds null and does nothing.
            if (null == infos)
                return;
            List<DownloadInfo> updateAppsInfo = infos;
            UrlInfoCache urlCache = UrlInfoCache.getInstance();
            List<DownloadInfo> apps = new ArrayList<DownloadInfo>();
            // 剔除已经取出过的ETag
            {
                // Only apps whose appId and versionCode pair is not already in UrlInfoCache are
                // asked for again, so repeated refreshes skip entries already fetched.
                for (DownloadInfo dInfo : updateAppsInfo) {
                    if (!urlCache.contains(dInfo.appId, dInfo.versionCode)) {
                        apps.add(dInfo);
                    }
                }
            }
            if (apps.size() == 0)
                return;
            // getUrlInfos never returns null, so saveUrlInfos can iterate without a check; on
            // failure it gets an empty list.
            List<UrlInfo> urlInfos = service.getUrlInfos(apps);
            saveUrlInfos(urlInfos);
        }

        /**
         * Every UrlInfo returned is put into the shared UrlInfoCache, which the filter in
         * refreshUrlInfos checks on the next call.
         */
        private static void saveUrlInfos(List<UrlInfo> urlInfos) {
            UrlInfoCache urlCache = UrlInfoCache.getInstance();
            for (UrlInfo urlInfo : urlInfos)
                // 将新的DownloadUrl信息存储入缓存中
                urlCache.put(urlInfo);
        }

    }
}

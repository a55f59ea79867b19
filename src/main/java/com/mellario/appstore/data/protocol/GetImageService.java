/*
 * Loads images for store items from the server into an ImageCache: app and node icons, wallpaper
 * thumbnails, big pictures, preview pictures, push images, daily-feature images and the logo file.
 * Most loaders follow the same path. They check the cache, ask dataLoader for a URL with a
 * protocol request object, and fetch the bytes through downloadImageBytes. They then decode the
 * bytes with ImageUtils.decodeBitmapSafe and put the bitmap back under the item's key. Big
 * pictures also keep a version string per item in the shared byteCache, so the server can answer
 * that nothing changed. Icons may come from the local package manager or from an APK file without
 * any network call.
 */
package com.mellario.appstore.data.protocol;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ByteCache;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.FileIOUtils;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.IconCondition;
import com.mellario.appstore.data.entity.LogoModel;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.data.protocol.base.ImgUrlAppIconData;
import com.mellario.appstore.data.protocol.base.ImgUrlBigimgData;
import com.mellario.appstore.data.protocol.base.ImgUrlEbookData;
import com.mellario.appstore.data.protocol.base.ImgUrlFileIdData;
import com.mellario.appstore.data.protocol.base.ImgUrlLogoData;
import com.mellario.appstore.data.protocol.base.ImgUrlNodeIconData;
import com.mellario.appstore.data.protocol.base.ImgUrlPreViewPicData;
import com.mellario.appstore.data.protocol.base.ImgUrlPushData;
import com.mellario.appstore.data.protocol.base.ImgUrlWondfulData;
import com.mellario.appstore.data.protocol.base.WallpaperData;
import com.mellario.appstore.data.protocol.base.entry.DayWondfulImgUrlResponse;
import com.mellario.appstore.data.protocol.base.entry.ImgUrlResponse;
import com.mellario.appstore.data.protocol.base.entry.WallpaperResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.networklayer.http.IHttpService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @description: 获取图片服务
 */
class GetImageService implements IGetImageService {
    /**
     * Sends the protocol requests that turn item keys, names or ids into image URLs.
     */
    final IDataLoader dataLoader;
    /**
     * Holds big-picture version strings under keys prefixed with "B", shared by every call to
     * loadBigImage.
     */
    final ByteCache byteCache = Cache.getByteCache();

    public GetImageService(IDataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    @Override
    public final void loadImages(Condition condition, ImageCache ic) throws IllegalAccessException {
        // mType 1 selects preview pictures, where condition.nodes holds name strings; any other
        // value treats nodes as item models and loads the icon of the node at condition.start.
        if (1 == condition.mType) {
            loadPreviewImages(condition, ic);// 预览图
        } else {
            loadNodeIcons(condition, ic); // 图标
        }
    }

    /**
     * Returns the cached thumbnail if present; otherwise it requests the URL with a WallpaperData
     * of the single model, downloads it and caches the decoded bitmap. Every failure, including
     * those raised inside the try, is rethrown as one Exception whose message gets the outer
     * prefix.
     */
    private Bitmap loadWallpaperThumbnail(BaseItemModel nodemodel, ImageCache ic) throws Exception {
        try {
            String nodeNamekey = nodemodel.getItemKey(true);
            Bitmap bitmap_1 = (Bitmap) ic.get(nodeNamekey).getData();
            if (bitmap_1 == null) {
                List<BaseItemModel> modelList = new ArrayList<BaseItemModel>();
                modelList.add(nodemodel);
                WallpaperData wd = new WallpaperData(modelList, 8);
                String url = ((WallpaperResponse) dataLoader.request(wd)).getUrl();
                if (StringUtils.isNotBlank(url)) {
                    byte[] data = downloadImageBytes(url, 8);
                    if (data != null && data.length > 0) {
                        bitmap_1 = ImageUtils.decodeBitmapSafe(data);
                        if (bitmap_1 == null || ic == null) {
                            System.gc();
                            throw new Exception("byte[]转为bitmap失败!");
                        } else {
                            ic.put(nodeNamekey, bitmap_1);
                            return bitmap_1;
                        }
                    }
                }
                // Reached when the URL is blank or the download returned no bytes.
                throw new Exception("url为空!");
            }
            return bitmap_1;
        } catch (Exception e) {
            throw new Exception("获取壁纸缩略图出现错误," + e.getMessage());
        }
    }

    @Override
    public final Bitmap getItemBitmap(BaseItemModel nodemodel, ImageCache ic) throws Exception {
        return loadWallpaperThumbnail(nodemodel, ic);
    }

    @Override
    @SneakyThrows
    public final void loadNodeIcons(Condition condition, ImageCache ic) {
        Exception error = null;
        if (condition == null || condition.nodes.size() == 0) {
            throw new IllegalAccessException("参数错误!");
        }
        int start = condition.start;
        // Only the node at condition.start is handled per call, and condition must be an
        // IconCondition or the cast below fails.
        BaseItemModel model0 = (BaseItemModel) condition.nodes.get(start);
        // Other model types are skipped silently and the cache is left unchanged.
        if (!(model0 instanceof NodeModel) && !(model0 instanceof DownloadInfo)) {
            return;
        }
        boolean isBigPic = ((IconCondition) condition).bigIcon;
        String name = "";
        String key = null;
        Bitmap bitmap_0;
        if (model0 instanceof NodeModel) {
            NodeModel nodemodel = (NodeModel) model0;
            name = nodemodel.nodeName;
            key = nodemodel.getItemKey();
            bitmap_0 = (Bitmap) ic.get(key).getData();
            if (bitmap_0 != null) {
                return;
            }
        } else {
            DownloadInfo dlinfo = (DownloadInfo) model0;
            name = dlinfo.appName;
            key = dlinfo.getItemKey();
            bitmap_0 = (Bitmap) ic.get(key).getData();
            // A type 1 download entry for the store's own package always takes its icon from the
            // installed package and replaces any cached bitmap.
            if (dlinfo.downloadType == 1
                    && dlinfo.packageName.equals(StoreInfo.getPackageName())) {
                Bitmap bp = AppUtil.getPackageIcon(StoreInfo.getContext().getPackageManager(), StoreInfo.getPackageName());
                ic.put(key, bp);
                return;
            } else if (bitmap_0 == null && !key.startsWith("HTTP")) {
                try {
                    bitmap_0 = AppUtil.getPackageIcon(StoreInfo.getContext().getPackageManager(), dlinfo.packageName);
                    ic.put(key, bitmap_0);
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    if (dlinfo.filePath != null) {
                        BitmapDrawable drawable = (BitmapDrawable) AppUtil.getApkIcon(dlinfo.filePath);
                        if (drawable != null) {
                            bitmap_0 = drawable.getBitmap();
                            ic.put(key, bitmap_0);
                            return;
                        }
                    }
                }
            }
        }
        // In display mode "2" no network fetch is made, so the icon stays uncached.
        if ("2".equals(SettingData.displayMode)) {
            return;
        }
        ImgUrlResponse imgUrlResponse = null;
        WallpaperResponse wallpaperResponse = null;

        // A blank model0.name means no icon URL is known yet, so a URL request is sent. Big icons
        // use the node-icon form; otherwise the form is chosen by model type 1, 2 or 3, and other
        // types send nothing. Request failures are kept in error for the message below.
        if (StringUtils.isBlank(model0.name)) {
            VLog.debug("GetImageService", new StringBuilder().append("[").append(name).append("]图标URL翻译..").toString());

            try {
                if (isBigPic) {
                    imgUrlResponse = (ImgUrlResponse) dataLoader.request(new ImgUrlNodeIconData(model0));
                } else {
                    List<BaseItemModel> list = new ArrayList<BaseItemModel>(1);
                    list.add(model0);
                    switch (model0.type) {
                        case 1:
                            imgUrlResponse = (ImgUrlResponse) dataLoader.request(new ImgUrlAppIconData(list));
                            break;
                        case 2:
                            imgUrlResponse = (ImgUrlResponse) dataLoader.request(new ImgUrlEbookData(list));
                            break;
                        case 3:
                            wallpaperResponse = (WallpaperResponse) dataLoader.request(new WallpaperData(list, 7));
                            break;
                    }
                }
            } catch (Exception e) {
                imgUrlResponse = null;
                error = e;
                wallpaperResponse = null;
            }
        }

        // Only model0.name is used as the URL afterwards, and the responses are checked here for
        // null only, so a filled name passes even when no request was made.
        if (imgUrlResponse == null && wallpaperResponse == null && !StringUtils.isNotBlank(model0.name)) {
            throw new RuntimeException(new StringBuilder().append("名称[").append(name).append("]翻译的url为空!")
                    .append(error != null ? error.getMessage() : "").toString());
        }

        if (StringUtils.isBlank(model0.name)) {
            throw new RuntimeException(new StringBuilder().append("[").append(name).append("]图标url为空!").toString());
        }
        VLog.debug("GetImageService", new StringBuilder().append("名称[").append(name).append("]的图标URL:").append(model0.name).toString());

        // If decoding yields no bitmap, nothing is cached and a RuntimeException is raised.
        byte[] imageBytes = downloadImageBytes(model0.name, 0);
        Bitmap bitmap_2 = ImageUtils.decodeBitmapSafe(imageBytes);
        if (bitmap_2 != null) {
            ic.put(model0.getItemKey(), bitmap_2);
        } else {
            throw new RuntimeException("byte[]转bitmap失败!bytes is null");
        }
    }

    @Override
    public final void loadBigImage(Condition condition, ImageCache ic) throws Exception {
        if (condition == null || condition.nodes.size() == 0) {
            throw new IllegalAccessException("参数错误!");
        } else {
            int start = condition.start;
            BaseItemModel model = (BaseItemModel) condition.nodes.get(start);
            String versionKey = "";
            // For a non-banner item, an index of 5 and a subIndex of 2 give "5md52", which becomes
            // "B5md52" on the next line.
            versionKey = model.isBanner() ? model.getBannerImgKey() : model.index + "md5" + (int) model.subIndex;
            versionKey = "B" + versionKey;

            String version = "0";//从cache中读出的值
            byte[] data = (byte[]) byteCache.get(versionKey).getData();
            Bitmap bitmap_1 = (Bitmap) ic.get(model.getItemKey(true)).getData();
            if (data != null && data.length > 0) {
                // A stored version younger than an hour, together with a cached bitmap, ends the
                // call. A stale entry or a missing bitmap falls through to the server.
                if (byteCache.isFileFresh(versionKey, 3600000L)) {//一个小时
                    if (bitmap_1 != null) return;
                }
                try {
                    version = new String((byte[]) byteCache.get(versionKey).getData());
                    // A stored version of 32 or more characters is treated as corrupt: the entry
                    // is deleted and "0" is sent instead.
                    if (version.length() >= 32) throw new RuntimeException("非法版本号!");
                } catch (Exception ex) {
                    version = "0";
                    byteCache.removeAndDelete(versionKey);
                }
            }
            //从网络获取的url
            String bigImgUrl = null;
            // Returns before any request in this mode, so a missing bitmap stays missing.
            if (SettingData.isDisplayMode4Thrift()) return;//流量模式
            try {
                if (model.isBanner()) {
                    // Banners use the resolved imgPath and fall back to a file-id request, taking
                    // the first URL in the reply.
                    bigImgUrl = Constants.resolveImageUrl(model.imgPath);
                    if (StringUtils.isBlank(bigImgUrl)) {
                        // 获取url
                        ImgUrlResponse urlResponse = (ImgUrlResponse) dataLoader.request(new ImgUrlFileIdData(model));
                        bigImgUrl = (String) urlResponse.getUrlList().get(0);
                    }
                } else {
                    bigImgUrl = Constants.resolveImageUrl(model.name);
                    if (StringUtils.isBlank(bigImgUrl)) {
                        // 获取url
                        VLog.debug("GetImageService", "当前大图的版本号:" + version);
                        // Version "0" is sent when no bitmap is cached, so the server returns a
                        // URL. Codes 2000 and 6000 are passed as accepted replies, and a 6000
                        // reply ends the call without a download.
                        ImgUrlResponse urlResponse = (ImgUrlResponse) dataLoader.requestWithParams(new ImgUrlBigimgData(model, bitmap_1 == null ? "0" : version), new int[]{2000, 6000});
                        if (urlResponse.getRespCode() == 6000) {
                            VLog.debug("GetImageService", "图片不需要更新!");
                            return;
                        }
                        bigImgUrl = urlResponse.getBigPicResponseItem().getPicURL();
                        VLog.debug("GetImageService", "大图新版本号:" + urlResponse.getBigPicResponseItem().getPicVersion());
                        // The new version is stored before downloading; if the download then
                        // fails, the catch below deletes it.
                        byteCache.putAndEvict(versionKey, urlResponse.getBigPicResponseItem().getPicVersion().getBytes());
                    }
                }
            } catch (Exception ex) {
                // Any request failure leaves the URL null, which is reported below as a single
                // blank-URL Exception.
                bigImgUrl = null;
            }
            if (StringUtils.isBlank(bigImgUrl)) {
                throw new Exception("翻译,获取大图url为空!");
            }
            // The condition's tag holds model.index only while the download runs; the finally
            // block clears it on every path.
            model.getCondition().tag = model.index;
            try {
                byte[] data_p = downloadImageBytes(bigImgUrl, 6);
                if (data_p != null && data_p.length > 0) {
                    bitmap_1 = ImageUtils.decodeBitmapSafe(data_p);
                    if (bitmap_1 != null)
                        ic.put(model.getItemKey(true), bitmap_1);
                    else
                        throw new RuntimeException("byte[]转bitmap失败!");
                } else {
                    throw new RuntimeException("获取图片数据失败!data len=0");
                }
            } catch (Exception ex) {
                // Dropping the version key makes the next call send "0" or no stored version,
                // instead of getting a 6000 reply for a picture that was never cached.
                byteCache.removeAndDelete(versionKey);
                throw ex;
            } finally {
                model.getCondition().tag = null;
            }
        }
    }

    @Override
    public final void loadPreviewImages(Condition condition, ImageCache ic) throws IllegalAccessException {
        if (condition == null || condition.nodes.size() == 0) {
            throw new IllegalAccessException("参数错误!");
        } else {
            List<?> nodes = condition.nodes;
            // The end index is clamped to the list size: with start 4, offset 10 and 8 nodes,
            // offEnd is 8 rather than 14.
            int offEnd = (condition.offset + condition.start > nodes.size())
                    ? nodes.size()
                    : condition.offset + condition.start;
            List<String> names = new ArrayList<String>();
            // Blank names and names already cached are skipped; only the rest are sent to the
            // server.
            for (int i = condition.start; i < offEnd; i++) {
                String name = (String) nodes.get(i);
                if (!StringUtils.isBlank(name)) {
                    Bitmap bp = (Bitmap) ic.get(name).getData();
                    if (bp == null) {
                        names.add(name);
                    }
                }
            }
            // In data-saving mode the method stops after scanning the cache, without any request.
            if (SettingData.isDisplayMode4Thrift()) return;

            ImgUrlResponse response = (ImgUrlResponse) dataLoader.request(new ImgUrlPreViewPicData(names));
            List<String> urls = null;
            try {
                // A reply without a preview item leaves urls null, which becomes an empty list, so
                // nothing is loaded.
                urls = response.getPrePicResponseItem().getImageUrlList();//默认的预览图
            } catch (Exception e) {
            }
            if (urls == null) {
                urls = new ArrayList<String>(1);
            }
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                if (StringUtils.isNotBlank(url)) {
                    byte[] data = downloadImageBytes(url, 2);
                    if (data != null && data.length > 0) {
                        // The i-th URL is cached under the i-th uncached name, so the reply's
                        // order must match the order of names sent.
                        String key = names.get(i);
                        Bitmap bitmap_1 = ImageUtils.decodeBitmapSafe(data);
                        if (bitmap_1 != null) {
                            ic.put(key, bitmap_1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void loadDayWondfulImages(List<String> idList,
            com.mellario.appstore.data.control.DayWondfulImageController.IDayWondfulImageLoadListener listener)
            throws IllegalAccessException {
        // A null or empty id list is rejected before any request.
        if (idList == null || idList.size() == 0) {
            throw new IllegalAccessException("参数错误!");
        } else {
            DayWondfulImgUrlResponse response = (DayWondfulImgUrlResponse) dataLoader.request(new ImgUrlWondfulData(idList));
            List<String> urls = response.getUrls();
            if (urls == null || urls.size() == 0) throw new RuntimeException("获取url为空!");
            // Each decoded picture is reported with its position in the reply's URL list. A decode
            // failure or exception calls onFailed, while an empty or null download triggers
            // neither callback.
            for (int i = 0; i < urls.size(); i++) {
                if (!StringUtils.isBlank(urls.get(i))) {
                    try {
                        byte[] data = downloadImageBytes(urls.get(i), 10);
                        if (data != null && data.length > 0) {
                            Bitmap bp = ImageUtils.decodeBitmapSafe(data);
                            if (bp != null) {
                                listener.onLoaded(i, bp);
                            } else {
                                new Exception("byte[]转bitmap失败");
                                listener.onFailed();
                            }
                        }
                    } catch (Exception ex) {
                        listener.onFailed();
                    }
                }
            }
        }
    }

    @Override
    public final void loadPushImage(String key, ImageCache ic) throws Exception {
        // The key's bytes form the request, only the first URL in the push reply is downloaded,
        // and the bitmap is cached under the same key.
        ImgUrlResponse ir = (ImgUrlResponse) dataLoader.request(new ImgUrlPushData(key.getBytes()));
        List<String> urls = ir.getPushPicResponseItem().getImageUrlList();
        // 只取第一个url
        byte[] data = downloadImageBytes(urls.get(0), 4);
        Bitmap bp = ImageUtils.decodeBitmapSafe(data);
        if (bp != null) {
            ic.put(key, bp);
        } else {
            throw new Exception("byte[]转bitmap失败!");
        }
    }

    /**
     * 根据网络地址获取byte [],如果未获取到则为null<br/>
     * catch异常,记录翻译的地址<br/>
     *
     * @param url
     * @param timeouttype
     */
    private static byte[] downloadImageBytes(final String url, int timeouttype) {
        // Returns null for a blank URL or for any failure during the request or read; failures are
        // logged with the URL rather than thrown.
        byte[] bytes = null;
        if (StringUtils.isNotBlank(url)) {
            HttpEntity http = null;
            try {
                http = BeanHelper.getBean(IHttpService.class).execute(url, timeouttype).getEntity();
                bytes = EntityUtils.toByteArray(http);
            } catch (Exception ex) {
                bytes = null;
                VLog.warn("GetImageService", new StringBuilder().append("获取图片byte[]失败:").append(url).toString());
            } finally {
                // consumeContent releases the entity's content on every path, and any error it
                // raises is ignored.
                if (http != null) {
                    try {
                        http.consumeContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return bytes;
    }

    @Override
    public final LogoModel loadLogo() throws FileNotFoundException {
        ImgUrlResponse ir = (ImgUrlResponse) dataLoader.request(new ImgUrlLogoData());

        // Only a reply with code 2000 and a logo item is used; every other outcome returns null.
        if (ir != null && ir.getRespCode() == 2000 && ir.getLogoResponseItem() != null) {
            long beginTime = ir.getLogoResponseItem().getValidDateBegin();
            long endTime = ir.getLogoResponseItem().getValidDateEnd();
            String md5 = ir.getLogoResponseItem().getLogoVersion();
            // A logo outside its validity window is not downloaded.
            if (!LogoModel.isValid(beginTime, endTime)) {
                return null;
            }
            // The file name is built from the begin and end times, so a window already saved is
            // not fetched again, and in that case null is returned as well.
            String filePath = LogoModel.getLogoPath(StoreInfo.getContext(), beginTime + "_" + endTime);
            if (!new File(filePath).exists()) {
                String logoUrl = ir.getLogoResponseItem().getImageUrl();
                byte[] data = null;
                if (!TextUtils.isEmpty(logoUrl)) {
                    data = downloadImageBytes(logoUrl, 5);
                }
                if (data != null) {
                    FileOutputStream fos = new FileOutputStream(filePath);
                    // The logo settings are updated only when writeBytes reports success.
                    if (FileIOUtils.writeBytes(fos, data)) {
                        SettingData.setLogoValideBegin(beginTime);
                        SettingData.setLogoValideEnd(endTime);
                        SettingData.setLogoFilePath(filePath);
                        SettingData.setLogoMd5(md5);
                        return new LogoModel(beginTime, endTime, filePath);
                    }
                }
            }
        } else {
            VLog.info("devuser", " else");
        }

        return null;
    }
}

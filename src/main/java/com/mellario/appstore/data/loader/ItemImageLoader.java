/*
 * Makes sure each item in items[start, end) has an icon bitmap in the memory cache, trying cheaper
 * sources first. Nodes and app items are looked up in the memory ImageCache. An app missing there
 * loads from its installed package, or from iconPath if that package is absent, unless its icon
 * key starts with HTTP, in which case it joins a remote batch with the uncached nodes. One image
 * URL request sets url on the batched items, and each url is then downloaded, decoded and cached.
 */
package com.mellario.appstore.data.loader;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.cache.ImageCache;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;
import com.mellario.appstore.data.loader.entry.WallpaperResponse;
import com.mellario.appstore.download.DownloadInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.commons.lang.StringUtils;

/**
 * 查询 应用 电子书 icon
 */
class ItemImageLoader extends AbsLoader
{

    /**
     * start and end bound a half-open range over items, since the loop runs while i < end.
     */
    private int start = 0;

    private int end = 0;

    private List<BaseItemModel> items = null;

    /**
     * The memory cache is checked first and is given every bitmap obtained here.
     */
    private final ImageCache imageCache = ImageCache.getInstance();

    /**
     * When true, the remote batch goes out as a section icon request whatever the item types are.
     */
    private final boolean nodeIcons;

    /**
     * @param nodeIcons 是否查询栏目图标
     */
    public ItemImageLoader(List<BaseItemModel> items, int start, int end, boolean nodeIcons)
    {
        this.items = items;
        this.start = start;
        this.end = end;
        this.nodeIcons = nodeIcons;

    }

    /**
     * Runs the cache checks, local loading, the URL request and every download on the calling
     * thread before returning.
     */
    void get()
    {
        try
        {
            // Collects the items that need a URL from the server; the capacity is the size of the
            // range.
            final List<BaseItemModel> imgUrlInfoList = new ArrayList<BaseItemModel>(end - start);
            // Second cache in which each loaded bitmap is also stored and retained, alongside
            // imageCache.
            final ImageCache imgUrlCache = ImageCache.getTempNeverExpiresImageCache();
            // Counts up from start once for each item queued for the remote batch; if it still
            // equals start afterwards, nothing needs fetching. With start 5, end 10 and two
            // uncached HTTP icons it ends at 7.
            int removeCount = start;
            for (int i = start; i < end; i++)
            {
                final BaseItemModel model = items.get(i);

                // Nodes have no local source, so any node missing from the memory cache is queued
                // for the remote batch.
                if (model instanceof NodeModel)
                {
                    final NodeModel nodeModel = (NodeModel) model;
                    final String cacheKey = nodeModel.getCacheKey();
                    Bitmap bitmap = (Bitmap) imageCache.get(cacheKey);
                    if (bitmap == null)
                    {
                        removeCount++;
                        imgUrlInfoList.add(nodeModel);
                    }

                }
                else if (model instanceof DownloadInfo)
                {
                	final DownloadInfo downloadInfo = (DownloadInfo) model;
                    final String cacheKey = downloadInfo.getIconKey();
                    Bitmap bitmap = (Bitmap) imageCache.get(cacheKey);
                    // The store's own entry always takes its icon from the installed package,
                    // replacing any cached bitmap, so it is not queued when that icon loads.
                    if (downloadInfo.selfFlag == 1 && downloadInfo.packageName.equals(StoreInfo.getPackageName())) {
                    	bitmap = AppUtil.getAppIcon(StoreInfo.getContext().getPackageManager(), StoreInfo.getPackageName());
                    	imageCache.put(cacheKey, bitmap);
                    	imgUrlCache.store(cacheKey, bitmap);
                    	imgUrlCache.retain(cacheKey, bitmap);
                    }
                    if (bitmap == null)
                    { // 判断是否有缓存图标
                        // 应用从手机本地查询
                        if (!cacheKey.startsWith("HTTP"))
                        {
                            // Keys not starting with HTTP name a local app, whose icon comes from
                            // the package manager and, only if that package is missing, from
                            // iconPath; such items are never queued remotely, even when both
                            // sources fail.
                            try
                            {
                                if (false)
                                {
                                    // keeps the catch below legal when the call does not declare the exception
                                    throw (PackageManager.NameNotFoundException) null;
                                }
                                bitmap = AppUtil.getAppIcon(StoreInfo.getContext().getPackageManager(), downloadInfo.packageName);
                                imageCache.put(cacheKey, bitmap);
                                imgUrlCache.store(cacheKey, bitmap);
                                imgUrlCache.retain(cacheKey, bitmap);

                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                            	if (downloadInfo.iconPath != null) {
                            		BitmapDrawable bd = (BitmapDrawable) AppUtil.loadDrawable(downloadInfo.iconPath);
                            		if (bd != null) {
                            			bitmap = bd.getBitmap();
                            			imageCache.put(cacheKey, bitmap);
                            			imgUrlCache.store(cacheKey, bitmap);
                            			imgUrlCache.retain(cacheKey, bitmap);
                            		}
                            	}
                            }
                        }
                        else
                        {
                            // An HTTP key needs a URL from the server before its icon can be
                            // downloaded.
                            imgUrlInfoList.add(downloadInfo);
                            removeCount++;
                        }
                    }
                }
            }
            // Every item in range was cached or resolved locally, so no request is made.
            if (removeCount == start)
            {
                return;
            }

            // 2：不联网获取图标
            if ("2".equals(SettingData.iconLoadMode))
            {
                // This check comes after the local pass, so installed app icons still load in this
                // mode while queued items stay without a bitmap.
                return;
            }

            ImgUrlResponse imgRes = null;
            WallpaperResponse imgResponse = null;
            try
            {
                if (nodeIcons)
                {// 栏目图标
                    imgRes = (ImgUrlResponse) dataLoader.load(new ImgUrlNodeIconData(imgUrlInfoList));
                }
                else
                {
                    // The first queued item's type picks the request for the whole batch, so the
                    // range should hold one item type. Type 4 and any unlisted value send nothing,
                    // and get then returns at the null check below.
                    switch (((DownloadInfo) imgUrlInfoList.get(0)).type)
                    {
                        case 1:
                            imgRes = (ImgUrlResponse) dataLoader.load(new ImgUrlAppIconData(imgUrlInfoList));
                            break;
                        case 2:
                            imgRes = (ImgUrlResponse) dataLoader.load(new ImgUrlEbookData(imgUrlInfoList));
                            break;
                        case 3:
                            // Wallpaper items use WallpaperData with argument 7, and their reply
                            // is a WallpaperResponse, so it needs its own variable.
                            imgResponse = (WallpaperResponse) dataLoader.load(new WallpaperData(imgUrlInfoList, 7));
                            break;
                        case 4:
                            break;
                    }
                }
            }
            catch (Exception e)
            {
                // Any load failure propagates, and the outer catch passes it on unchanged.
                throw e;
            }
            // No request was sent, so there are no urls to download.
            if (imgRes == null && imgResponse == null)
                return;

            // Downloads each queued item's url as set during parsing; a blank url, a null response
            // or a null stream skips that item without stopping the others.
            for (int i = 0; i < imgUrlInfoList.size(); i++)
            {
                if (StringUtils.isBlank(imgUrlInfoList.get(i).url))
                {
                    continue;
                }
                InputStream inputStream = null;
                try
                {
                    final HttpResponse response = httpService.request(imgUrlInfoList.get(i).url,
                            0);
                    if (response == null)
                    {
                        continue;
                    }
                    inputStream = response.getEntity().getContent();
                    if (inputStream == null)
                    {
                        continue;
                    }

                    final String cacheKey = imgUrlInfoList.get(i).getCacheKey();
                    // A stream that fails to decode yields null, which goes only into imageCache
                    // and never into the second cache.
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
                    imageCache.put(cacheKey, bitmap);
                    if (bitmap != null)
                    {
                        imgUrlCache.storeWithOptions(cacheKey, bitmap, null);
                        imgUrlCache.retain(cacheKey, bitmap);
                    }
                }
                catch (Exception e)
                {
                    // A failure on one download is logged, and the loop moves on to the next item.
                    VLog.error("ItemImageLoader", "下载图标数据时出现错误!",
                            e);
                }
                finally
                {
                    // The stream is closed whether the download succeeded or not, and a failure to
                    // close is ignored.
                    if (inputStream != null)
                    {
                        try
                        {
                            inputStream.close();
                        }
                        catch (Exception e)
                        {
                            ;
                        }
                    }
                }
            }
        }
        catch (Throwable undeclared)
        {
            // Lets any checked exception from the loaders escape get without a throws clause,
            // unchanged and unwrapped.
            throw rethrowUnchecked(undeclared);
        }

    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is unchecked at run time because of generic erasure, so the original
        // throwable itself is thrown; the RuntimeException return type only lets the caller write
        // throw and is never produced.
        throw (T) thrown;
    }

}

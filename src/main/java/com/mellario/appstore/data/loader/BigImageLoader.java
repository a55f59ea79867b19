/*
 * Loads one item's large image through two caches. ByteCache keeps, under an id-based key, the
 * server's URL reply followed by the image bytes. Decoded bitmaps go to the ImageCache singleton
 * for mode 3 items and to Constants.bigImageCache otherwise. loadBigImage first restores the
 * bitmap from cached bytes and stops if that entry is under an hour old. Otherwise, unless
 * SettingData.isDisplayMode4Thrift() is true, it asks for the image URL, downloads and decodes the
 * image, and rewrites both caches.
 */
package com.mellario.appstore.data.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.cache.ByteCache;
import com.mellario.appstore.common.cache.ImageCache;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;

import org.apache.http.HttpResponse;
import org.apache.commons.lang.StringUtils;

class BigImageLoader extends AbsLoader {
    private ImageCache imageCache = null;
    private BaseItemModel item = null;
    private ByteCache byteCache = null;

    public BigImageLoader(BaseItemModel item) {
        super();
        this.item = item;
        this.byteCache = ByteCache.getInstance();
        if (item.mode == 3) {
            this.imageCache = ImageCache.getInstance();
        } else {
            this.imageCache = Constants.bigImageCache;
        }
    }

    /**
     * 大图片拉取
     */
    final void loadBigImage() {
        HttpResponse resRes = null;
        String imgUrl = null;
        BaseItemModel item = null;
        String cacheKey = null;
        byte[] bytesCache = null;
        try {
            item = this.item;
            // loadingId marks the item as loading; the finally block clears it on every exit,
            // including early returns and exceptions.
            this.item.loadingId = item.id;
            try {
                cacheKey = this.buildCacheKey(item);
                bytesCache = (byte[]) byteCache.get(cacheKey);
                String bigImgKey = item.getImageKey(true);
                if (bytesCache != null) {
                    Bitmap bitmap = (Bitmap) imageCache.get(bigImgKey);
                    // A missing or recycled bitmap is decoded again from the cached bytes before
                    // the freshness check.
                    if (bitmap == null || bitmap.isRecycled())
                        this.extractPicUrl(item, bytesCache, true);
                    // An entry written within 3600000 ms, one hour, ends the load; an older one
                    // supplies its stored URL, which is passed with the new request.
                    if (!byteCache.isFresh(cacheKey, 3600000L)) {
                        imgUrl = extractPicUrl(item, bytesCache, false);
                    } else {
                        return;
                    }
                }
                // When this setting is true nothing is fetched, so only the cached bitmap is used.
                if (!SettingData.isDisplayMode4Thrift()) {
                    // 获取大图片的URL
                    ImgUrlResponse bigImagedUrlRes = (ImgUrlResponse) dataLoader.sendRequest(new ImgUrlBigimgData(item, imgUrl));
                    imgUrl = bigImagedUrlRes.getBigPicResponseItem().getPicURL();
                    // A blank URL in the reply ends the load without a download.
                    if (StringUtils.isNotBlank(imgUrl)) {
                        resRes = httpService.downloadImage(imgUrl, 6);
                        byte[] bytes = AppUtil.readBytes(resRes.getEntity().getContent());
                        // On an empty download, the old cached bytes, if any, restore a bitmap
                        // missing from the image cache.
                        if (bytes == null || bytes.length <= 0) {
                            if (imageCache.get(bigImgKey) == null) {
                                if (bytesCache != null) {
                                    this.extractPicUrl(item, bytesCache, true);
                                }
                            }
                            return;
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,
                                    0, bytes.length);
                            // Bytes that don't decode drop the ByteCache entry, so the next call
                            // fetches again.
                            if (bitmap == null) {
                                this.byteCache.remove(cacheKey);
                                return;
                            }
                            this.imageCache.put(bigImgKey, bitmap,
                                    bytes);

                            // The new entry is the URL reply's raw bytes followed by the tagged
                            // image, the layout extractPicUrl later reads.
                            WriteBuffer wb = new WriteBuffer();
                            wb.writeBytes((byte[]) bigImagedUrlRes
                                    .getObj());
                            wb.writeTaggedBytes(bytes);
                            byteCache.put(cacheKey, wb.getData(), null);
                        }

                    }
                }
            } catch (Exception ex) {
                imageCache.get(item.getImageKey(true));
                // Rethrows the original exception unchanged, checked or not, without wrapping it.
                throw BigImageLoader.<RuntimeException>throwUnchecked(ex);
            }
        } finally {
            this.item.loadingId = null;
            // consumeContent releases the response body; errors while doing so are ignored.
            if (resRes != null && resRes.getEntity() != null) {
                try {
                    resRes.getEntity().consumeContent();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Reads the reply code at offset 8, which needs at least 12 bytes. Code 6000 deletes the cache
     * entry and gives null, and any code but 2000 gives null. For 2000, records of 4-byte type and
     * 4-byte length follow: 2502 image bytes are decoded into the image cache when isGenBigImg is
     * true, and 2506 is the URL. The last URL seen is returned.
     */
    private String extractPicUrl(BaseItemModel item, byte[] response, boolean isGenBigImg) {
        int beginPosition = 8;
        if (response.length < beginPosition + 4) {
            return null;
        }
        int rescode = ReadBuffer.readIntEndian(response, beginPosition, true);// 响应码
        if (6000 == rescode) {
            String key = this.buildCacheKey(item);
            this.byteCache.delete(key);
            return null;
        } else if (rescode != 2000) {
            return null;
        } else {
            int type = -1;
            int length = -1;
            int maxPosition = response.length;
            String imageUrl = null;
            beginPosition += 4;
            while (beginPosition < maxPosition) {
                // Fewer than 8 bytes left cannot hold a type and a length; e.g. 30 bytes at
                // position 25 leaves 5, so the reply is rejected.
                if (maxPosition - beginPosition < 8) {
                    return null;
                }
                type = ReadBuffer
                        .readIntEndian(response, beginPosition, true);
                beginPosition += 4;
                length = ReadBuffer.readIntEndian(response, beginPosition,
                        true);// length
                beginPosition += 4;
                // A negative length, or one that runs past the end, rejects the whole reply.
                if (length < 0 || length > maxPosition - beginPosition) {
                    return null;
                }
                switch (type) {
                case 2502:
                    if (isGenBigImg) {
                        String bigImgKey = item.getImageKey(true);
                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(response,
                                    beginPosition, length);
                            if (bitmap == null) {
                                this.byteCache.remove(this.buildCacheKey(item));
                                return null;
                            }
                            this.imageCache.putRange(bigImgKey, bitmap,
                                    response, beginPosition, length);
                        } catch (Exception ex) {
                            return null;
                        }
                    }
                    break;
                case 2506:
                    imageUrl = new String(response, beginPosition, length);
                    break;
                }
                beginPosition += length;
            }
            return imageUrl;
        }
    }

    private static String buildCacheKey(BaseItemModel item) {
        // The key is the id, then "md5", then imageType as an int; e.g. id 42 and type 1 give
        // "42md51".
        return item.id + "md5" + (int) item.imageType;
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable t) throws T {
        // The cast to T is unchecked, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write throw.
        throw (T) t;
    }
}

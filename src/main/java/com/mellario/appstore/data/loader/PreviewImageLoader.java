/*
 * Fetches preview images for one page of picture IDs that are not yet in the image cache. get()
 * picks the uncached IDs in the page and asks the server for their URLs through
 * ImgUrlPreViewPicData. It then downloads each URL and stores the decoded bitmap under the
 * matching ID. Nothing is fetched when SettingData.isDisplayMode4Thrift() returns true.
 */
package com.mellario.appstore.data.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.cache.ImageCache;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.loader.entry.ImgUrlResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.commons.lang.StringUtils;

class PreviewImageLoader extends AbsLoader {

    private ImageCache             imageCache     = null;

    private PreviewImageCondition condition = null;

    public PreviewImageLoader(PreviewImageCondition condition) {
        this.condition = condition;
        // The cache is the shared Constants.imageCache, so bitmaps stored here are visible to
        // every other user of it.
        this.imageCache = Constants.imageCache;
    }

    public void get() {
        List<?> imageList = condition.picIdList;
        int size = imageList.size();
        // The page end is clamped to the list size. With startIndex 10, pageSize 10 and 15 IDs,
        // end becomes 15 and indices 10 to 14 are scanned.
        int end = condition.startIndex + condition.pageSize;
        if (end > size) {
            end = size;
        }
        List<String> picIds = new ArrayList<String>();
        Bitmap bpmap = null;
        for (int i = condition.startIndex; i < end; i++) {
            String picId = (String) imageList.get(i);
            // Blank IDs are skipped and cached ones are left out, so only IDs missing from the
            // cache reach the URL request.
            if (StringUtils.isBlank(picId)) {
                continue;
            }
            bpmap = (Bitmap) this.imageCache.get(picId);
            if (bpmap == null) {
                picIds.add(picId);
            }
        }

        if (!SettingData.isDisplayMode4Thrift()) {
            long startTime = System.currentTimeMillis();
            ImgUrlResponse response = (ImgUrlResponse) dataLoader
                    .load(new ImgUrlPreViewPicData(picIds));
            List<String> imageUrlList = null;
            try {
                // A null response or item throws here. The empty catch then leaves imageUrlList
                // null, so nothing is downloaded.
                imageUrlList = response.getPrePicResponseItem().getImageUrlList();
            } catch (Exception e) {
            }
            if (imageUrlList != null && imageUrlList.size() > 0) {
                byte[] picdata = null;
                for(int i = 0;i < imageUrlList.size();i++) {
                    String url = imageUrlList.get(i);
                    if(TextUtils.isEmpty(url)){
                        continue;
                    }
                    HttpResponse httpResponse = null;
                    try {
                        httpResponse = httpService.request(url, 2);
                        picdata = AppUtil.readStream(httpResponse.getEntity().getContent());
                        if (picdata != null && picdata.length > 0) {
                        	// The URL at position i is paired with picIds entry i, so this relies
                        	// on the server returning URLs in the order the IDs were sent.
                        	String imageId = picIds.get(i);
    						Bitmap bpmap2 = BitmapFactory.decodeByteArray(picdata, 0, picdata.length);
    						// Bytes that do not decode to a bitmap are dropped without being
    						// cached.
    						if (bpmap2 != null) {
    							this.imageCache.putBitmap(imageId, bpmap2, picdata);
    						}
    					}
                        
                    } catch (Exception e) {
                        VLog.error("PreviewImageLoader", "下载预览图数据时出现错误!", e);
                    } finally {
                        try {
                            if (httpResponse != null && httpResponse.getEntity() != null) {
                                // The entity is consumed even after a failed read, so its stream
                                // is not left holding unread content.
                                httpResponse.getEntity().consumeContent();
                            }
                        } catch (Exception e2) {
                        }
                    }
                }
                long tms = System.currentTimeMillis() - startTime;
                // The logged rate is the last image's byte count times 1000, divided by elapsed
                // milliseconds times 1024. For example, 51200 bytes after 500 ms logs 100. The tms
                // > 0 check prevents division by zero.
                if (picdata != null && tms > 0) {
                    VLog.debug("PreviewImageLoader", "[" + tms + ":" + picdata.length + ":"
                            + (picdata.length * 1000L / (tms * 1024)) + "]");
                }
            }
        }
    }

}

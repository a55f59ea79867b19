package com.mellario.appstore.data.protocol;

import android.graphics.Bitmap;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.data.control.DayWondfulImageController.IDayWondfulImageLoadListener;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.LogoModel;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * @description: 获取图片服务
 */
public interface IGetImageService
{

    /**
     * 获取条件下的图片并且存放到缓存中
     * @param condition 图片获取条件
     */
    void loadImages(Condition condition, ImageCache ic) throws IllegalAccessException;

    /**
     * 下载图标
     *
     * @param condition 条件
     * @param ic
     */
    void loadNodeIcons(Condition condition, ImageCache ic);
    
    /**
     * 获取壁纸缩略图
     * @param nodemodel
     * @param ic
     */
    Bitmap getItemBitmap(BaseItemModel nodemodel, ImageCache ic) throws Exception;

    /**
     * 下载大图
     *
     * @param condition 条件
     * @throws Exception
     */
    void loadBigImage(Condition condition, ImageCache ic) throws Exception;

    /**
     * 下载预览图
     *
     * @param condition 条件
     * @throws IllegalAccessException
     */
    void loadPreviewImages(Condition condition, ImageCache ic) throws IllegalAccessException;

    /**
     * <ul>
     * <li>获取精彩推荐图片</li>
     * <li>必须是key,不能为空</li>
     *
     * @param ids      item key list
     * @param ic       loader call back
     * @throws IllegalAccessException
     */
    void loadDayWondfulImages(List<String> ids, IDayWondfulImageLoadListener ic) throws IllegalAccessException;

    /**
     * 下载推送图标
     *
     * @param key      item key
     * @param ic       image cache
     * @throws Exception
     */
    void loadPushImage(String key, ImageCache ic) throws Exception;

    /**
     * 下载商标
     */
    public LogoModel loadLogo() throws FileNotFoundException;
}

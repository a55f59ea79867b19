/*
 * Declares the data operations the store's screens call against the server. These cover market
 * info, search with tips, pre-words and trends, comments, feedback, recommendations, product
 * briefs, payment orders, download URLs, status reports, log upload and push. Queries are
 * described by entity or condition objects passed in, and several calls declare DataException or
 * IllegalAccessException for failures. Image loading and main-page lists are not declared here
 * directly; callers reach them through getImageService and getMainService.
 */
package com.mellario.appstore.data.protocol;

import android.os.Handler;

import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.DayWondfulDataBrief;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.entity.SearchBean;
import com.mellario.appstore.data.entity.SearchCondition;
import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.data.protocol.base.entry.SearchTrendResponseItem;
import com.mellario.appstore.data.protocol.base.entry.WelcomeListItemResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.local.active.startcal.ActionApplicationEntry;
import com.mellario.appstore.networklayer.http.DataException;
import com.mellario.appstore.payment.PayOrder;
import com.mellario.appstore.push.PushBean;

import java.util.List;

/**
 * The type also exposes a processor class nested in DataService and a Handler-based asynchronous
 * request, so results can arrive either as return values or as handler messages.
 */
public interface IDataService
{
    // 获取服务器数据
    /**
     * 获取同一开发者的其他应用
     */
    List<DownloadInfo> getSameDeveloperApps();

    /**
     * 获取UpdatedList解析处理类
     */
    DataService.UpdatedListURIProcessor getUpdatedListUriProcessor();

    /**
     * 获取市场中的基本信息
     */
    MarketInfo getMarketInfo(boolean isConnectDisplay);

    /**
     * 创建下载链接
     *
     * @param downloadInfo 下载的信息
     */
    List<UrlInfo> getUrlInfos(List<DownloadInfo> downloadInfo);

    /**
     * 上报状态
     *
     * @param reportFlag 上报的节点
     * @param state      状态
     * @param paramList  参数列表
     * @throws Exception
     */
    void reportStatus(int reportFlag, int state, String paramList) throws Exception;

    /**
     * 以Handler回调方式请求数据
     */
    void requestAsync(String key, Handler handler, boolean flag);

    /**
     * 校验数据
     */
    boolean verifyData(byte[] data);

    /**
     * @param condition: 条件
     */
    String postFeedback(Condition condition) throws DataException;

    /**
     * 获取状态信息
     */
    boolean uploadLog(int type);

    /**
     * 获取精彩推荐内容
     *
     * @throws IllegalAccessException
     */
    List<DownloadInfo> getRecommendApps(RecommendAppsCondition dsc) throws IllegalAccessException;

    /**
     * 获取搜索的tips
     */
    List<String> getTips();

    /**
     * 获取创建订单
     *
     * @return 返回的信息
     */
    PayOrder createPayOrder(DownloadInfo dlinfo, String payCode);

    /**
     * 搜索请求
     *
     * @param condition
     */
    SearchBean searchApps(SearchCondition condition) throws DataException;

    /**
     * 获取搜索预提示
     */
    List<String> getSearchPreWord();

    /**
     * 获取搜索热门趋势
     */
    List<SearchTrendResponseItem> getSearchTrendWord();

    /**
     * 获取欢迎列表
     */
    WelcomeListItemResponse getWelcomeList();

    /**
     * 获取产品简介
     */
    ProductBrief getProductBrief(DownloadInfo downloadinfo) throws DataException, IllegalAccessException;

    /**
     * 根据condition包装的信息来查询评论集合
     *
     * @param condition 要查询的条件信息
     * @return 从服务器返回的评论集合
     */
    List<CommentInfo> getComments(CommentCondition condition);

    /**
     * 提交评论信息
     *
     * @param info 要提交的评论
     * @return 服务器返回的报文
     */
    String submitComment(CommentInfo info) throws IllegalAccessException;

    /**
     * 获取意见列表
     *
     * @param feedBackType 意见类型
     */
    List<FeedBackBean> getFeedbackList(String feedBackType);

    /**
     * 获取精彩点评
     */
    DayWondfulDataBrief getDayWondfulBrief(String key) throws IllegalAccessException;


    /**
     * 验证是否可以执行start action
     * @param applicationEntry
     */
    boolean shouldStartAction(ActionApplicationEntry applicationEntry);

    /**
     * Returns the service for main-page work: building item models from list responses, requesting
     * lists by type and parent id, reading the frame tabs, registering beanshell listeners, and
     * the CDN paging pair, where checkList's reply feeds loadCdnList.
     */
    IMainService getMainService();

    /**
     * @return the imageService
     */
    IGetImageService getImageService();

    /**
     * 获取推送
     */
    PushBean getPush();
}

/*
 * Declares the operations through which the rest of the store reaches its data: black and white
 * lists, item models, search, comments, feedback, market and push information, icon and preview
 * image loading, pay orders, feature flags and several word lists. Callers depend only on these
 * signatures, so an implementation may satisfy them however it chooses. Only search and loadText
 * declare the checked DataException, and report declares a broad Exception; every other method
 * declares no checked exception, so callers cannot learn of failure through one there. The only
 * callback path declared is registerBeanshellListener, whose listener receives code as a String
 * rather than as a return value.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.common.net.http.DataException;
import com.mellario.appstore.data.entity.BWInfo;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.data.entity.IconCondition;
import com.mellario.appstore.data.entity.ItemCondition;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.entity.PreviewImageCondition;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.entity.PushBean;
import com.mellario.appstore.data.entity.RecommendAppsCondition;
import com.mellario.appstore.data.entity.SearchBean;
import com.mellario.appstore.data.entity.SearchCondition;
import com.mellario.appstore.data.entity.TableModel$MainTab;
import com.mellario.appstore.data.entity.UrlInfo;
import com.mellario.appstore.data.loader.entry.SearchTrendResponseItem;
import com.mellario.appstore.data.loader.entry.WelcomeListItemResponse;
import com.mellario.appstore.data.startcal.activelist$appInfo;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.payment.PayOrder;

import java.util.List;

public interface IDataService
{
	public BWInfo getBlackWhiteLists();

	public ItemModel getItem(ItemCondition condition);

	public void refresh();

	public List<DownloadInfo> getSameDeveloperApps();

	public List<String> getSearchPreWord();

	public TableModel$MainTab[] getFrameTabs();

	/**
	 * A failed search is the only lookup here that callers must handle as a checked DataException;
	 * the result comes back as one SearchBean.
	 */
	public SearchBean search(SearchCondition condition) throws DataException;

	public void loadPreviewImages(PreviewImageCondition condition);

	public void loadIcons(IconCondition condition);

	/**
	 * Declares plain Exception, so callers must handle any checked failure; the interface does not
	 * fix what the action and appId ints mean.
	 */
	public void report(int action, int appId, String otherVal) throws Exception;

	public List<CommentInfo> listComments(CommentCondition condition);

	/**
	 * Like search, a failure here reaches the caller as DataException rather than as a null or
	 * empty result.
	 */
	public String loadText(Condition condition) throws DataException;

	public List<FeedBackBean> getFeedBacks(String query);

	public MarketInfo getMarketInfo(boolean refresh);

	public ProductBrief getProductBrief(DownloadInfo downloadInfo);

	public String getItemKey(BaseItemModel itemModel);

	public List<UrlInfo> getUrlInfos(List<DownloadInfo> downloadInfos);

	public PushBean getPush();

	public byte[] encodeBytes(byte[] data);

	public List<DownloadInfo> toDownloadInfos(List<BaseItemModel> itemModels);

	public String getStringById(int id);

	public String formatComment(CommentInfo commentInfo);

	/**
	 * The interface declares no matching method to remove a listener once it is registered.
	 */
	public void registerBeanshellListener(IGetBeanshellCodeListener listener);

	public PayOrder createPayOrder(DownloadInfo downloadInfo, String payType);

	public boolean isFeatureEnabled(int feature);

	public List<DownloadInfo> listRecommendApps(RecommendAppsCondition condition);

	public List<String> listWords(String input);

	public boolean isActiveApp(activelist$appInfo activeAppInfo);

	public boolean verifyData(byte[] data);

	public List<String> getTips();

	public List<SearchTrendResponseItem> getSearchTrendWord();

	public WelcomeListItemResponse getWelcomeList();
}

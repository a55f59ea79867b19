/*
 * Fetches one page of a resource list and posts it as an AppListLoadedEvent with code 203. The
 * page comes either from a CDN page URL or from the non-CDN getItem call. For CDN lists, checkList
 * first returns the list's page URLs, and the requested offset is mapped to one of them. If
 * checkList returns no URLs, the tab URL from TabTree is used with today's date appended. Every
 * successful load is reported to Logger with its action path extended by the list's display mode.
 */
package com.mellario.appstore.data.control;

import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.MDict;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.entity.ItemCondition;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.data.protocol.base.entry.ListItemResponse;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppListLoadedEvent;
import com.mellario.appstore.user.action.log.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * List controller class
 * 
 */
public final class AppListController extends BaseController {
    
    /**
     * 获取资源列表
     * 
     * @param listId 列表ID
     * @param start 起始ID
     * @param offset 每页列表条数
     * @param path 调用链
     */
    public final void loadList(final int listId, final String listType, final int start,
            final int offset, final String path) {
        // The result and the executed flag reach onSuccess through BaseController.executeListener,
        // which runs load on the appropriate thread.
        execute(new IDataListener<ItemModel>() {
            @Override
            public ItemModel load() {
                return loadItem();
            }

            private ItemModel loadItem() {
                boolean isCdn = false;
                // The private exclusive list is never fetched via CDN, whether it is matched by
                // the property or by the environment value. A non-numeric environment value makes
                // parseInt throw, and the load then fails through onError.
                if ((BshPropertyUtils.getPrivateExclusiveListId() == listId && listId > 0)
                        || listId == Integer.parseInt(MDict
                                .getEnvValue("id.private.exclusive.list"))) {
                    isCdn = false;
                } else {
                    isCdn = BshPropertyUtils.getListIsGet4CDN();
                }
                VLog.debug("MainService","获取列表[CDN:" + isCdn +
                        "],列表ID:" + listId + ",start:" + start + ",offset:" + offset);
                final IDataService service = BeanHelper.getBean(IDataService.class);
                
                final ItemCondition condition = new ItemCondition(listId, listType);
                condition.start = start;
                condition.offset = offset;
                condition.mPath = path;
                ItemModel data = null;
                try {
                    if (isCdn) {
                        String url = null;
                        ListItemResponse response = service
                                .getMainService().checkList(listId, listType, path);
                        if (response != null && response.getPageUrls() != null
                                && response.getPageUrls().size() > 0) {
                            VLog.info("MainService", "CheckList["
                                    + listId + "]成功!,urls=" + response.getPageUrls().size());
                            for (String pageUrl : response.getPageUrls()) {
                                VLog.debug("MainService", "List[" + listId
                                        + "] pageUrl:" + pageUrl);
                            }
                            try {
                                int perPageItem = Constants.PAGE_MAX_INDEX + 1;
                                // Pages hold PAGE_MAX_INDEX + 1 items, and the offset is rounded
                                // up to a 1-based page number. For example, if PAGE_MAX_INDEX is
                                // 19, an offset of 40 gives page 2 and an offset of 41 gives page
                                // 3.
                                int position1 = (offset / perPageItem);

                                if ((offset % perPageItem) > 0) {
                                    position1++;
                                }
                                VLog.debug("MainService", "offset[" + offset + "]计算出位于列表索引:"
                                        + position1);
                                // An offset of 0 gives page 0, and get(-1) throws. The catch below
                                // only prints it, so url stays null when it reaches loadCdnList;
                                // the same happens for an offset beyond the last page.
                                url = response.getPageUrls().get(position1 - 1);
                                // More pages exist unless the chosen page is the last URL.
                                response.setHasMore(position1 < response.getPageUrls().size());
                                // Page k spans indexes (k-1)(PAGE_MAX_INDEX+1) to
                                // k(PAGE_MAX_INDEX+1)-1. With PAGE_MAX_INDEX 19 and page 2, start
                                // is 20 and offset is 39.
                                response.setStart((position1 - 1) * Constants.PAGE_MAX_INDEX
                                        + (position1 - 1));
                                response.setOffset((position1) * Constants.PAGE_MAX_INDEX + (position1 - 1));
                                VLog.info("MainService", "列表[" + listId + "]::" + position1
                                        + ",start:" + response.getStart() + ",offset:"
                                        + response.getOffset() + ",hasNext:" + response.isHasMore());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            // url is always null on this branch, so the TabTree fallback always
                            // runs when checkList gives no page URLs.
                            if (StringUtils.isBlank(url)) {
                                url = TabTree.getInstance().getTabNameById(listId);
                                if (StringUtils.isNotBlank(url)) {
                                    // The yyyyMMdd date is appended either directly after an
                                    // existing empty lastModifyTime= or as a new query parameter.
                                    if (url.endsWith("lastModifyTime=")) {
                                        url += DateUtils.formatNow("yyyyMMdd");
                                    } else {
                                        url += "&lastModifyTime=" + DateUtils.formatNow("yyyyMMdd");
                                    }
                                }
                                VLog.debug(
                                        "MainService",
                                        "CheckList失败! List[" + listId
                                        + "]将使用框架中内置的频道子Tab URL:" + url);
                            }
                        }
                        // response may be null here when checkList returned nothing.
                        data = service.getMainService().loadCdnList(url, condition, response);
                    } else {
                        VLog.warn("MainService", "列表[" + listId + "]不走CDN..");
                        data = service.getMainService().getItem(condition);
                    }
                } catch (Exception ex) {
                    // The exception is rethrown so executeListener reports it through onError. The
                    // finally block still runs but logs nothing, because data is null.
                    throw ex;
                } finally {
                    if (data != null) {
                        // The path gains "_双" for display mode MODE_2 and "_单" otherwise.
                        condition.mPath = condition.mPath + "_"
                                + (data.displayMode == ItemModel.MODE_2 ? "双" : "单");
                        String title_ = "";
                        if (StringUtils.isNotBlank(condition.mPath)) {
                            // The title is the text after the last colon. If the colon is missing
                            // or first, the title stays empty.
                            int index = condition.mPath.lastIndexOf(":");
                            if (index > 0) {
                                title_ = condition.mPath.substring(index + 1);
                            }
                        }
                        new Logger(1).setActionPath(condition.mPath)
                                .setId(condition.itemId).setTitle(title_).report();
                    }
                }
                return data;
            }

            @Override
            public void onSuccess(ItemModel item1, boolean executed) {
                final Message message = new Message();
                // The event is posted after failures too, with obj null, because executeListener
                // calls onSuccess regardless of outcome.
                message.what = 203;
                message.arg1 = listId;
                message.obj = item1;

                BusProvider.get().post(new AppListLoadedEvent(message));
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }

        });
    }
}

package com.mellario.appstore.data.protocol;

import com.mellario.appstore.data.entity.ItemCondition;
import com.mellario.appstore.data.entity.ItemModel;
import com.mellario.appstore.data.entity.TableModel;
import com.mellario.appstore.data.protocol.base.IGetBeanshellCodeListener;
import com.mellario.appstore.data.protocol.base.entry.ListItemResponse;

/**
 * @description: 主页面的服务接口
 */
public interface IMainService
{
    /**
     * 根据条件获取Item对象
     *
     * @param condition
     */
    ItemModel getItem(ItemCondition condition);

    /**
     * 根据listItem创建ItemModel
     *
     * @param pid
     * @param condition
     * @param resListItem
     */
    ItemModel buildItem(String pid, ItemCondition condition, ListItemResponse resListItem);

    /**
     * 获取数据列表.
     *
     * @param type
     * @param pid
     * @param sortId
     */
    ListItemResponse requestList(int type, String pid, String sortId);

    /**
     * 获取主表.
     */
    TableModel.MainTab[] getFrameTabs();

    /**
     * 注册一个 beanshell 回调
     *
     * @param listener
     */
    void registerBeanshellListener(IGetBeanshellCodeListener listener);

    /**
     * 检查列表的CDN分页地址
     */
    ListItemResponse checkList(int listId, String listVersion, String path);

    /**
     * 从CDN分页地址获取列表, 分页信息取自checkList的应答
     */
    ItemModel loadCdnList(String url, ItemCondition condition, ListItemResponse pages);
}

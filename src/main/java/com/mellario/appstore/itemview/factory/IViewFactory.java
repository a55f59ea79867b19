package com.mellario.appstore.itemview.factory;

/**
 * 创建每个item对应的view
 *
 */
public interface IViewFactory {

}

package com.mellario.appstore.itemview.factory;

import android.view.View;

/**
 * Base for factories that map a numeric item type to a row view.
 */
public abstract class AbsViewFactory implements IViewFactory{

	/**
	 * 创建一个界面
	 * 每个界面对应的Item类型, 1:应用列表Item 2:节点列表Item 3:实时数据列表Item 
	 * 4:专题列表Item 5:精品推荐 6:管理应用列表Item 7:管理节点列表Item 8:首页幻灯Item
	 * 9: sd卡的应用程序 10。double应用什么的  11. double节点 12:可移动的item
	 * 13.评论列表 14.搜索项
	 * 
	 * 16 电子书
	 * 17 手机铃声item
	 * 18 手机壁纸item
	 * @return
	 */
	public abstract View createView(int viewType, AbsContent content) ;
	
}

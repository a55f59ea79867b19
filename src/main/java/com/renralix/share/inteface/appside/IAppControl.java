package com.renralix.share.inteface.appside;

import android.content.Context;

import java.util.Map;

/**
 * 主程序一侧的控制接口: 界面(jar一侧)按类名创建它, 取显示参数和事件监听.
 */
public interface IAppControl {

	/**
	 * 取显示参数. 列表数据放在键 "PARAM_MAPKEY_LISTINFO" 下(IListInfo), 没有数据时不放.
	 */
	Map<String, Object> getParamMap(Context context);

	/**
	 * 界面事件的接收者.
	 */
	IEventListener getEventListener();
}

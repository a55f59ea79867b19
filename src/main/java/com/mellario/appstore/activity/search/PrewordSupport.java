/*
 * Holds preset search words in memory, backed by a SharedPreferences store whose entries are the
 * words plus a historyTime stamp. The constructor uses the stored words unless the store is empty
 * or older than a day; in that case it starts a fetch and begins with an empty list. A fetch runs
 * through BaseController, replaces the list contents under the list's lock and rewrites the store.
 * getPreword returns a random word, or returns null and triggers a fetch while the list is empty.
 */
package com.mellario.appstore.activity.search;

import android.content.SharedPreferences;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.data.control.BaseController;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.protocol.IDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PrewordSupport implements IPrewordSupport{
	final List<String> prewords;
	final SharedPreferences prefs;
	/**
	 * Guards against starting a second fetch while one is outstanding.
	 */
	boolean fetching = false;
	
	public PrewordSupport() {
		VLog.debug("PrewordSupport Construct..");
		prefs = Sharedp.getPrewordPreferences(StoreInfo.getContext());
		prewords = getPrewords4Local();
	}
	
	/**
	 * 从本地获取热词
	 */
	private List<String> getPrewords4Local(){
		List<String> prewords = null;
		Map<String, ?> prefMap = prefs.getAll();
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, so stored words older than one day count as empty
		// and are fetched again.
		boolean resultEmpty = (prefMap == null) 
				|| (prefMap.size() == 0 || (System.currentTimeMillis() - (24 * 60 * 60 * 1000) 
				> prefs.getLong("historyTime", 0))); 
		if(resultEmpty){
			fetchPrewords();
			prewords = new ArrayList<String>();
		}else{
			// historyTime is excluded so only the word entries become the list.
			prewords = CommonUtils.valuesExcludingKeys((Map<String, String>) prefMap, new String[]{"historyTime"});
		}
		return prewords;
	}

	
	/**
	 * 从服务器拉取热词
	 */
	private void fetchPrewords() {
		if(!fetching){
			fetching = true;
			VLog.debug("PrewordSupport", "获取搜索预设词..");
			BaseController controller = new BaseController();
			controller.execute(new IDataListener<Object>() {
				@Override
				public final Object load() {
					List<String> data = BeanHelper.getBean(IDataService.class).getSearchPreWord();
					if(data!=null && data.size()>0){
						synchronized (prewords) {
							prewords.clear();
							prewords.addAll(data);
						}
						//本地存储
						SharedPreferences.Editor editor = prefs.edit();
						historyPreword(data, editor);
					}
					return null;
				}
				@Override
				public final void onSuccess(Object model, boolean cached) {
					// Resets the guard to the listener's cached flag, so a new fetch can start
					// when it is false.
					fetching = cached;
				}
				@Override
				public final void onError(Throwable t) {
					VLog.error("PrewordSupport", "获取搜索预设词出现错误!" + t.getMessage());
				}
			});
		}
	}
	
	/**
	 * 保存热词设置历史时间
	 */
	private void historyPreword(List<String> batchWords,SharedPreferences.Editor editor) {
		// Clears the old words first, then stores the non-blank words under consecutive keys:
		// ["a", " ", "b"] is saved as "0"=a, "1"=b.
		editor.clear();
		//记录热词设置的历史时间
		editor.putLong("historyTime", System.currentTimeMillis());
		int i = 0;
		for (String key : batchWords) {
			if(StringUtils.isNotBlank(key)){
				editor.putString(String.valueOf(i), key);
				i++;
			}
		}
		editor.commit();
	}
	
	@Override
	public String getPreword() {
		String preword = null;
		if(prewords!=null && prewords.size() != 0){
			synchronized (prewords) {
				if(prewords.size()>0){
					preword = prewords.get(CommonUtils.randomInt(0, prewords.size()-1));
				}
			}
		}else{
			fetchPrewords();
		}
		return preword;
	}
}

package com.mellario.appstore.activity.search;

import java.util.List;
import java.util.Map;

/**
 * 联想词
 */
public interface IAssociateWord {

	/**
	 * 初始化联想词
	 */
	void reinit();

	/**
	 * 返回联想词集合
	 */
	List<String> getAssociateWords(String key);

	/**
	 * 刷新联想词
	 */
	void updateWords(List<String> wordList, Map<String, String> map);
	
	/**
	 * 序列联想词
	 */
	void serialize();
}

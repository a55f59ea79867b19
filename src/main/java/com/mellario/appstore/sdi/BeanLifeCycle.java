/*
 * Caches bean instances by id in a Guava CacheBuilder map with soft values. Under memory pressure
 * the garbage collector may drop an instance; get then returns null and BeanContext builds the
 * bean again.
 */
package com.mellario.appstore.sdi;

import com.google.common.cache.CacheBuilder;

import java.util.concurrent.ConcurrentMap;

/** 
 * <p>Description: Bean生命周期管理</p> 
 *  
 */
class BeanLifeCycle {
	
	private ConcurrentMap<String, Object> container = null;
	
	/** 
	 * constructor method 
	 *  
	 */
	public BeanLifeCycle(){
		container = CacheBuilder.newBuilder().softValues().<String, Object> build().asMap();
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder("");
		for(String obj : container.keySet()){
			sb.append("已存在实例:" + obj).append("\n");
		}
		return sb.toString();
	}
	
	public void add(String id, Object obj){
		// putIfAbsent keeps the first instance stored for an id and ignores later ones.
		container.putIfAbsent(id, obj);
	}
	
	public Object get(String key){
		return container.containsKey(key) ? container.get(key) : null;
	}
}

/*
 * Keeps search suggestion words in a StringCache keyed by typed text, each value a comma-separated
 * list. reinit fills an empty cache from a serialized file; failing that, it fills it on a
 * background thread from a bundled zip of key#value text files and then serializes it. updateWords
 * adds server entries and sets the dirty flag, and serialize writes the cache back only while that
 * flag is set. getAssociateWords splits a cached value into its non-blank words.
 */
package com.mellario.appstore.activity.search;

import android.content.Context;

import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ESDUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 搜索联想词
 */
public class AssociateWordSupport implements IAssociateWord {
	
	Context context = null;
	StringCache cache = null;
	/**
	 * Set when the cache holds entries not yet written to the serialized file; serialize clears it
	 * after writing.
	 */
	boolean dirty = false;
	
	public AssociateWordSupport() {
		this.context = StoreInfo.getContext();
		cache = new StringCache();
		VLog.debug("AssociateWordSupport Construct..");
	}

	@Override
	public void reinit() {
		// Runs only on an empty cache, so a second call after a successful load does nothing.
		if(cache.getSize()<=0){
			long startTime = System.currentTimeMillis();
			/**
			 * 从序列化文件中初始化缓存
			 */
			File serialFile = new File(ESDUtils.getFilesSubDir(context,"serialization"),"associate.seria");
			boolean result = cache.loadFromFile(serialFile.getAbsolutePath());
			// The zip path runs off the calling thread, so reinit returns before the cache is
			// filled and lookups meanwhile find nothing.
			if(!result){
				/**
				 * 从压缩包中加载并初始化缓存
				 */
				new Thread(new Runnable(){
					public void run() {
						long startTime = System.currentTimeMillis();
						File cacheDir = ESDUtils.getFilesSubDir(context, "associate");
						if(!cacheDir.exists()){
							cacheDir.mkdirs();
						}
						try{
							copyAssetZip(context,new File(cacheDir,"associate.zip"));
							ZipUtils.unzip(new File(cacheDir,"associate.zip"),cacheDir.getAbsolutePath());
							// Loads each unzipped entry whose name does not end in .zip, so the
							// archive copied into the same directory is skipped.
							for(String childDir :cacheDir.list()){
								if(childDir!=null && !childDir.endsWith(".zip")){
									loadFromFile(new File(cacheDir,childDir).getAbsolutePath());
								}
							}
							File zip = new File(cacheDir,"associate.zip");
							if (zip.exists()) {
								zip.delete();
							}
						}catch(Exception e){
							VLog.error("AssociateWordSupport", "解压并加载搜索联想词失败!" + e);
						}
						VLog.debug("AssociateWordSupport", "从压缩文件中初始化联想词缓存:"+ cache.getSize() + ",耗时:" + (System.currentTimeMillis() - startTime) + " ms");
						// Writes the serialized file only if something loaded, so the next reinit
						// can take the faster file path.
						if(cache.getSize() > 0){
							dirty = true; 
							serialize();
						}
					}
				}).start();
			}else{
				VLog.debug("AssociateWordSupport", "从序列化文件中初始化联想词缓存:" + cache.getSize() + ",耗时:" + (System.currentTimeMillis() - startTime) + " ms");
			}
		}
	}
	
	/**
	 * 根据输入的关键字 查询关联的关键字
	 */
	@Override
	public final List<String> getAssociateWords(String key) {
		List<String> associateWords = new ArrayList<String>();
		if(cache.get(key)!=null && cache.get(key).getData()!=null){
			String val = (String)cache.get(key).getData();		
			// For example, the value "a,,b, " gives ["a", "b"]; a missing key gives an empty list,
			// never null.
			String[] data = val.split(",");
			for(String str : data){
				if(StringUtils.isNotBlank(str)){
					associateWords.add(str);
				}
			}
		}
		return associateWords;
	}
	
	/**
	 * 对内存里面的map序列化
	 */
	@Override
	final public void serialize(){
		if(dirty){
			long startTime = System.currentTimeMillis();
			cache.saveToFile(new File(ESDUtils.getFilesSubDir(context, "serialization"), "associate.seria").getAbsolutePath());
			VLog.info("AssociateWordSupport", "已序列化联想词. " + "耗时:" + (System.currentTimeMillis() - startTime) + " ms");
			dirty = false;
		}
	}
	
	@Override
	public final void updateWords(List<String> wordList, Map<String, String> map) {
		for (String key : wordList) {
			// Keys absent from the map, or with a blank key or value, are skipped; nothing reaches
			// disk until serialize runs.
			if(StringUtils.isNotBlank(key) && map.get(key)!=null && StringUtils.isNotBlank(map.get(key))){
				cache.put(key, map.get(key));
				VLog.debug("AssociateWordSupport", "更新联想词:key=" + key + "#val=" + map.get(key));
				dirty = true;	
			}
		}
	}
	
	/**
	 * 从文件加载缓存
	 */
	final void loadFromFile(String file){
		InputStream in = null;
		BufferedReader br = null;
		try {
			in = new FileInputStream(file);
			br = new BufferedReader(new InputStreamReader(in,"utf-8"));
			String record = br.readLine();
			while (record != null) {
				// Splits at the first '#': "qq#qq music,qq mail" gives key "qq" and value "qq
				// music,qq mail"; lines with no '#' or a blank side are dropped.
				if(StringUtils.indexOf(record, "#")>=0){
					String key = StringUtils.substringBefore(record, "#");
					String value = StringUtils.substringAfter(record, "#");
					if(StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)){
						cache.put(key, value);
					}
				}
				record = br.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(br!=null){
				try {
					br.close();
				} catch (Exception e) {}
			}
			if(in!=null){
				try {
					in.close();
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Copy the bundled associate.zip over from assets
	 */
	private static void copyAssetZip(Context context, File zipfile) throws IOException {
		InputStream source = null;
		OutputStream os = null;
		try {
			os = new FileOutputStream(zipfile);
			// Copies the asset in 1 KB chunks; an I/O error propagates to the loader thread's
			// catch, which logs it.
			source = context.getAssets().open("associate.zip");
			byte[] buffer = new byte[1024];
			int length;
			while ((length = source.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}

			os.flush();
		} finally {
			if (source != null) {
				try {
					source.close();
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}
}

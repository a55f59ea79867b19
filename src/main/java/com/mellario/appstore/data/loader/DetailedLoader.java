/*
 * Fetches the server-side detail of one app and turns it into a ProductBrief. loadDetail sends a
 * DetailData request through the inherited dataLoader and may submit a log entry. It then copies
 * the response fields and picture lists into a new ProductBrief. Any failure is logged and
 * rethrown, and the finally block clears the DownloadInfo attachment either way.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.entity.ProductBrief;
import com.mellario.appstore.data.loader.entry.DetailResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.plugin.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**加载应用详情*/
class DetailedLoader extends AbsLoader{
	
	private DownloadInfo downloadInfo = null;
	public DetailedLoader(DownloadInfo info){
		this.downloadInfo = info;
	}

	final ProductBrief loadDetail(){
		StringBuilder sb  = new StringBuilder("查看应用的详情:").
				 append("Name ").append(downloadInfo.appName)
				 .append(",Id ").append(downloadInfo.appId)
				 .append(",V ").append(downloadInfo.appVersionCode);
		VLog.debug("DetailedLoader",sb.toString());
		DownloadInfo info = downloadInfo;
		ProductBrief p = null; 
		try {
			DetailData data = new DetailData(downloadInfo);
			DetailResponse bean = (DetailResponse)dataLoader.sendRequest(data);
			/**上报日志*/
			if( data.reportLog == 1 ){
				// Logging depends on the reportLog flag on the request object, checked after the
				// send; the title falls back to the server's app name when the local name is null.
				new Logger(2).setActionPath(info.actionPath)
				 .setId(info.appId)
				 .setTitle(info.appName == null ? bean.getAppName() : info.appName)
				 .setVerCode(info.appVersionCode).submit();
			}
			p = new ProductBrief();
			// Version code and icon come from the local DownloadInfo; every other field is copied
			// from the response.
			p.appVersionCode = info.appVersionCode; 
			p.iconUrl =  info.getIconUrl();
			p.appId = bean.getAppId();
			p.appName = bean.getAppName();
			p.appPackage = bean.getAppPackage();
			p.appShowVer = bean.getAppShowVer();
			p.apkSize =  bean.getApkSize();
			p.developerId = bean.getDeveloperId();
			p.developerName = bean.getDeveloperName();
			p.description = bean.getDescription();
			p.createDate = DateUtils.formatDate(bean.getCreateDate());
			p.authentic = bean.getAuthentic();
			p.currentDc = bean.getCurrentDc();
			p.currentCc = bean.getCurrentCc();
			p.commentScore = bean.getCommentScore();
			List<String> list = new ArrayList<String>(10);
			List<String> thumbList;
			if (bean!=null && bean.getPicVers()!=null && bean.getPicVers().getPicVerList()!=null)
				list.addAll(bean.getPicVers().getPicVerList());
			thumbList = new ArrayList<String>(10);
			if (bean.getThumbnailVers()!=null && bean.getThumbnailVers().getPicVerList()!=null)
				thumbList.addAll(bean.getThumbnailVers().getPicVerList());
			// An empty picture list leaves picVers unassigned, and thumbnails fall back to
			// picVers, so with both lists empty thumbnailVers gets whatever picVers already holds.
			if(list.size()>0)
				p.picVers = list;
			if(thumbList.size()>0)
				p.thumbnailVers = thumbList;
			else
				p.thumbnailVers = p.picVers;
		} catch (Exception e) {
			VLog.error("DetailedLoader","查看详情信息时出现错误!",e);
			throw e;
		}finally{
			// Runs on success and on failure, so the attachment is dropped even when the request
			// throws.
			info.attachment = null;
		}
		return p;
	}
}

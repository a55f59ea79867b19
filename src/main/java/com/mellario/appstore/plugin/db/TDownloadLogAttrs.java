package com.mellario.appstore.plugin.db;

/**
 * 应用下载信息
 * 
 */
class TDownloadLogAttrs {

}

/*
 * Base for server request definitions: subclasses supply the protocol path, build the outgoing
 * packet and parse the reply. This class supplies the shared ByteCache singleton, a public
 * requestState field and URL assembly. It also gives defaults of no cached data and a long
 * connection.
 */
package com.mellario.appstore.data.loader;

import com.renralix.appstore.commons.codec.bean.AbsInPacket;
import com.renralix.appstore.commons.codec.bean.AbsOutPacket;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.IServerInterface;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.cache.ByteCache;

import java.io.UnsupportedEncodingException;

abstract class AbsBaseData implements IServerInterface {
  
  protected ByteCache cache = null;
  public int requestState = 0;
  
  public AbsBaseData() {
    cache = ByteCache.getInstance();
  }

  @Override
  public abstract String getProtocolUrl();

  @Override
  public abstract AbsOutPacket getRequestBean();

  @Override
  public abstract void parseResponse(byte[] response, AbsInPacket requestBean) throws Exception;
  
  protected byte[] getExpandFramewrokVersion() {
    if (Constants.expandFrameworkVersion == null)
      try {
        // Lazily fills the shared Constants value with an empty UTF-8 array, so later calls return
        // a non-null array.
        Constants.expandFrameworkVersion = "".getBytes("utf-8");
      } catch (UnsupportedEncodingException e) {
      }
    return Constants.expandFrameworkVersion;
  }  
  
  @Override
  public byte[] getDataFromCache() {
    return null;
  }

  protected byte[] getSessionId() {
    return Constants.sessionId;
  }

  public String buildUrl(String host, int port) {
    String requestUrl = null;
    if (this.getProtocolUrl() != null && this.getProtocolUrl().startsWith("http://")) {
      VLog.print("request url:" + this.getProtocolUrl());
      return this.getProtocolUrl();
    } else {
      if (!host.startsWith("http://")) {
        host = new String("http://" + host);
      }
      StringBuilder ret = new StringBuilder(host);
      if (port != -1) {
        ret.append(":").append(port);
      }
      ret.append(this.getProtocolUrl());
      requestUrl = ret.toString();
      VLog.print("request url:"+requestUrl);
      return requestUrl;
    }
  }

  @Override
  public boolean isLongConntion() {
    return true;
  }
}

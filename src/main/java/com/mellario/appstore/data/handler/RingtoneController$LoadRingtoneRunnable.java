/*
 * Fetches the opening part of a ringtone and saves it as a local audition file, then reports
 * through the controller's main-looper Handler. run looks the URL up through the data service when
 * it is blank, opens a ranged HTTP stream with getRingInputStream and writes it to disk with
 * saveRingtone. The message has what 1 and the file path on success, and what 0 otherwise.
 */
package com.mellario.appstore.data.handler;

import android.os.Message;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.net.http.Get;
import com.mellario.appstore.common.net.http.IHttpService;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.incommon.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.commons.lang.StringUtils;

class RingtoneController$LoadRingtoneRunnable implements Runnable {

  private final DownloadInfo downloadInfo;
  /**
   * Number of bytes requested, capped at 81920.
   */
  private int size;
  final RingtoneController controller;


  public RingtoneController$LoadRingtoneRunnable(RingtoneController controller, DownloadInfo downloadInfo) {

    this.downloadInfo = downloadInfo;
    this.controller = controller;
  }

  @Override
  public void run() {
    if (StringUtils.isBlank(downloadInfo.ringtoneUrl)) {
      downloadInfo.ringtoneUrl = ((IDataService) StoreApplication.getBeanContext().getBean("dataService"))
          .getStringById(downloadInfo.id);
    }
    Message msg = new Message();
    msg.what = 0;
    // Only a null URL skips the download; that, or a failed stream or save, leaves what at 0.
    if (null != downloadInfo.ringtoneUrl) {
      String filename = null;
      InputStream is = getRingInputStream();
      if (is != null && !StringUtils.isBlank(filename = saveRingtone(is))) {
        msg.what = 1;
        msg.obj = filename;
      }

    }
    this.controller.handler.sendMessage(msg);
  }

  private InputStream getRingInputStream() {
    InputStream is = null;
    String url = downloadInfo.ringtoneUrl;
    try {
      int fileSize = ((IHttpService) StoreApplication.getBeanContext().getBean("httpService")).getContentRangeTotal(
          url, new Get(0, 10));
      VLog.debug("RingtoneHandler", "file size->" + fileSize);
      // Caps the range at 81920 bytes: a 200000-byte file gets bytes 0 to 81919, a 50000-byte file
      // all of its bytes.
      size = fileSize > 81920 ? 81920 : fileSize;
      HttpResponse response = ((IHttpService) StoreApplication.getBeanContext().getBean("httpService")).getResponse(
          url, new Get(0, size - 1));
      // The suffix is taken from the response only when none is set yet.
      if (downloadInfo != null && downloadInfo.suffix == null) {
        downloadInfo.suffix = HttpUtils.getSuffix(response);
      }
      is = response.getEntity().getContent();

    } catch (Exception e) {
      VLog.error("RingtoneHandler", "获取铃音数据流时出现错误[" + url + "]!", e);
    }
    // Returns null on any exception, and run then reports failure.
    return is;
  }

  private String saveRingtone(InputStream is) {
    // Creates the audition directory if needed; if that fails nothing is written and null is
    // returned.
    File auditDir = new File(AppUtil.getAuditionFileDir());
    boolean bExists = true;
    if (!auditDir.exists()) {
      bExists = auditDir.mkdirs();
    }
    String filePath = null;
    if (bExists) {
      File file = new File(auditDir, AppUtil.getAuditionFileName(downloadInfo));
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(file);
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
        try {
          is.close();
        } catch (IOException e) {

        }
        return null;
      }
      byte[] tmp = new byte[2046];
      int len;
      try {
        while ((len = is.read(tmp, 0, tmp.length)) != -1) {
          out.write(tmp, 0, len);
        }
        // The path is set only after the whole stream is copied, so a read or write error returns
        // null.
        filePath = file.toString();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // The input stream is closed on every path, as it is on the open failure above.
        try {
          is.close();
        } catch (IOException e) {

        }
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {

          }
        }
      }
    }
    return filePath;
  }
}

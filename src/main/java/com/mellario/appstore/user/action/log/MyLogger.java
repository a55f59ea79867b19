/*
 * Turns a Logger record into one JSON log entry chosen by its numeric type, stamps it with access
 * path, time and session, and then either appends it to the CalDataWorker queue for batched upload
 * or sends it at once through IDataService. Types excluded by configuration are dropped before any
 * JSON is built, and a type with no matching case produces no entry at all. An immediate upload
 * wraps the single entry in a "json" array, the same envelope the queue worker builds for its
 * batches. If verifyData reports failure, the entry falls back to the queue.
 */
package com.mellario.appstore.user.action.log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.mellario.android.toolkit.IDUtils;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.user.action.speedcollect.CalDataWorker;

import java.util.ArrayList;
import java.util.List;

public class MyLogger extends BaseAction
{

	public MyLogger()
	{
		super();
		VLog.debug("MyLogger Construct..");
	}

	/**
	 * The switch sets the category and type-specific fields, and logSupUrgency picks the delivery
	 * path: types 3, 8 and 10 always send at once, type 6 sends at once unless its entry type is
	 * 10, 11 or 12, and every other type is queued.
	 */
	public final void recordLog(Logger logger) throws JSONException
	{
		// The exclusion check runs first, so an excluded type never touches the logger's other
		// getters or the queue.
		if (BshPropertyUtils.isUploadLogExcluded(logger.getType()))
		{
			VLog.debug("ACTION-LOG", "this type of logs are Excluded:type="
					+ logger.getType());
			return;
		}

		// 为true时立即上传,否则加入日志队列
		boolean logSupUrgency = false;
		JSONObject json = null;
		switch (logger.getType())
		{
		case 1:// 专题下载日志
			json = new JSONObject();
			json.put("@LogCategory", "mkt.section.download");
			json.put("SECTION_ID", logger.getId());
			json.put("SECTION_TITLE", logger.getTitle());
			break;
		case 2:// 应用详情日志
			json = new JSONObject();
			json.put("@LogCategory", "mkt.detail.download");
			json.put("APP_ID", logger.getId());
			json.put("APP_TITLE", logger.getTitle());
			json.put("APP_VER", logger.getVerCode());
			break;
		case 3:// APK下载
			json = new JSONObject();
			json.put("@LogCategory",
					"mkt.app.apk.download");
			json.put("APP_ID", logger.getId());
			json.put("APP_TITLE", logger.getTitle());
			json.put("APP_VER", logger.getVerCode());
			json.put("STATUS", logger.getAppState());
			
			// Each immediate-send category (3, 6, 8, 10) gets a freshly generated UUID per call,
			// so two logs of the same app and version still carry distinct ids.
			json.put("UUID", IDUtils.generateId());
			logSupUrgency = true;
			break;
		case 4:// APK安装
			json = new JSONObject();
			json.put("@LogCategory",
					"mkt.app.apk.install");
			json.put("APP_ID", logger.getId());
			json.put("APP_TITLE", logger.getTitle());
			json.put("APP_VER", logger.getVerCode());
			json.put("STATUS", logger.getAppState());
			// A negative install style leaves INSTALL_STYLE out of the entry; zero and above are
			// written.
			if (logger.getInstallStyle() >= 0)
			{
				json.put("INSTALL_STYLE", logger.getInstallStyle());
			}
			break;
		case 5:// APK卸载
			json = new JSONObject();
			json.put("@LogCategory",
					"mkt.app.apk.uninstall");
			json.put("APP_ID", logger.getId());
			json.put("APP_TITLE", logger.getTitle());
			json.put("APP_VER", logger.getVerCode());
			json.put("STATUS", logger.getAppState());
			break;
		case 6:// 启动日志
			json = new JSONObject();
			json.put("@LogCategory", "mkt.appstore.startup");
			json.put("APP_ID", logger.getId());
			json.put("APP_TITLE", logger.getTitle());
			json.put("APP_VER", logger.getVerCode());
			json.put("STATUS", logger.getEntryType());
			json.put("UUID", IDUtils.generateId());
			// 入口类型10、11、12加入队列,其余立即上传
			if (logger.getEntryType() != 10 && logger.getEntryType() != 11
					&& logger.getEntryType() != 12)
			{
				logSupUrgency = true;
			}
			break;

		case 7: // 模块化推荐安装记录
			json = new JSONObject();
			json.put("@LogCategory",
					"mkt.section.apk.install");
			json.put("SECTION_ID", logger.getId());
			// Type 7 requires a non-null recommend object; all three fields are read from it.
			json.put("INSTALL_NUM", logger.getRecommend()
					.getInsSize());
			json.put("SPLIT_INDEX", logger.getRecommend()
					.getStartPos());
			json.put("LIST_NUM", logger.getRecommend().getListSize());
			break;
		case 8:// 铃声下载日志

			json = new JSONObject();
			json.put("@LogCategory", "mkt.ring.download");
			json.put("RESOURCE_ID", logger.getId());
			json.put("UUID", IDUtils.generateId());
			json.put("RESOURCE_SIZE",
					logger.getReserve() != null ? (Integer) logger.getReserve() : 0);
			json.put("STATUS", logger.getReserve2()==null?"":logger.getReserve2().toString());
			logSupUrgency = true;

			break;
		case 9:// 铃声操作日志
			json = new JSONObject();
			json.put("@LogCategory", "mkt.ring.operation");
			// Here reserve and reserve2 go in unconverted, and org.json's put with a null value
			// removes the key, so a null reserve omits RESOURCE_SIZE instead of writing 0 as type
			// 8 does.
			json.put("RESOURCE_TYPE", logger.getReserve2());
			json.put("STATUS", logger.getAppState());
			json.put("RESOURCE_ID", logger.getId());
			json.put("RESOURCE_SIZE", logger.getReserve());

			break;
		case 10:// 壁纸下载日志
			json = new JSONObject();
			json.put("@LogCategory", "mkt.wallpaper.download");
			json.put("RESOURCE_ID", logger.getId());
			json.put("RESOURCE_SIZE",
					logger.getReserve() != null ? (Integer) logger.getReserve() : 0);
			json.put("STATUS", logger.getReserve2()==null?"":logger.getReserve2().toString());
			json.put("UUID", IDUtils.generateId());
			logSupUrgency = true;

			break;
		case 11:// 壁纸操作日志
			json = new JSONObject();
			json.put("@LogCategory", "mkt.wallpaper.operation");
			json.put("RESOURCE_TYPE", logger.getReserve2());
			json.put("STATUS", logger.getAppState());
			json.put("RESOURCE_ID", logger.getId());
			json.put("RESOURCE_SIZE", logger.getReserve());
			break;
		case 12:// 支付记录
			json = new JSONObject();
			json.put("@LogCategory", "mkt.resource.pay");
			// Type 12 requires a non-null pay object for type, price and action.
			json.put("RESOURCE_TYPE", logger.getPay().getItemType());
			json.put("RESOURCE_ID", logger.getId());
			json.put("RESOURCE_SIZE", logger.getReserve());
			json.put("RESOURCE_PRICE", logger.getPay().getPrice());
			json.put("STATUS", logger.getPay().getAction());
			break;
		case 13:
			json = new JSONObject();
			json.put("@LogCategory", "mkt.entry.data");
			json.put("ENTRY_TYPE", logger.getEntryType());
			break;
		case 14:
			json = new JSONObject();
			json.put("@LogCategory", "mkt.onestep.install");
			// Type 14 requires a non-null welcomeui object; all six fields come from it.
			json.put("ENTRY_TYPE", logger.getWelcomeui().getItemType());
			json.put("LIST_NUM", logger.getWelcomeui().getListSize());
			json.put("SECTION_ID", logger.getWelcomeui().getListID());
			json.put("LIST_STYLE", logger.getWelcomeui().getShowType());
			json.put("LIST_TYPE", logger.getWelcomeui().getListType());
			json.put("LIST_SHOW", logger.getWelcomeui().getListSubType());
			break;
		case 15:// 未完成的APK下载统计
			
			json = new JSONObject();
			json.put("@LogCategory", "mkt.apk.undone.download");
			json.put("STATUS", logger.getReserve());
			break;
			
		case 16:// 增量升级APK下载日志
			json = new JSONObject();
			json.put("@LogCategory", "mkt.apk.increment.download");
			json.put("APP_ID", logger.getId());
			json.put("APP_VER", logger.getVerCode());
			json.put("STATUS", logger.getReserve());
			break;
			
		case 17:// 每日推荐应用启动统计
			json = new JSONObject();
			json.put("@LogCategory", "mkt.daily.recommend.startup");
			json.put("APP_ID", logger.getId());
			json.put("APP_VER", logger.getVerCode());
			json.put("POSITION", logger.getAppState());
			
			json.put("PAGE_TIME", logger.getReserve());
			break;
		case 18:         //市场客户端PUSH消息推送统计    
			json = new JSONObject();
			VLog.info("devtag", " Logger.TYPE_PATH_APK_PUSH type="+logger.getPushlog().getType());
			json.put("@LogCategory", "mkt.push.action");
			json.put("PUSH_ID", logger.getPushlog().getId());
			// Store and channel come from the global StoreInfo rather than from the logger.
			json.put("STORE_ID", StoreInfo.getStoreId());
			json.put("CHANNEL_NO", StoreInfo.getChannelId());
			// Each optional push field is written only when positive, so an unset field (int
			// default 0) is left out of the entry.
			if(logger.getPushlog().getType()>0)
			json.put("TYPE", logger.getPushlog().getType());
			if(logger.getPushlog().getPosition()>0)
			json.put("POSITION", logger.getPushlog().getPosition());
			if(logger.getPushlog().getContent()>0)
			json.put("CONTENT", logger.getPushlog().getContent());
			if(logger.getPushlog().getDownloadway()>0)
			json.put("DOWNLOAD", logger.getPushlog().getDownloadway());
			if(logger.getPushlog().getInstallWay()>0)
			json.put("INSTALL", logger.getPushlog().getInstallWay());
			if(logger.getPushlog().getClickCount()>0)
			json.put("CLICK", logger.getPushlog().getClickCount());
			break;
		}

		// json stays null only when the type matched no case, and then nothing is queued or sent.
		if (json != null)
		{
			json.put("ACCESS_PATH", logger.getActionPath());
			json.put("ACCESS_TIME",
					DateUtils.formatNow(DateUtils.DATETIME_PATTERN));
			// Without a session the field is an empty string rather than missing.
			json.put("SESSION_ID",
					this.getSessionId() != null ? new String(this.getSessionId())
							: "");

			if (!logSupUrgency)
			{
				// 加入日志队列
				BeanHelper.getBean(CalDataWorker.class).append(json);
			} else
			{
				VLog.debug("ACTION-LOG", "需立即上传至服务端的日志类别:"
						+ logger.getType());
				// 及时上传服务器
				final JSONObject wrapper = new JSONObject();
				List<Object> list = new ArrayList<Object>();
				list.add(json);
				wrapper.put("json", new JSONArray(list));
				// A final alias of the entry so the anonymous Runnable can re-queue exactly this
				// object on failure.
				final JSONObject entry = json;
				BusProvider
						.get()
						.post(new ThreadServiceEvent(new Runnable()
						{
							@Override
							public void run()
							{
								boolean ret = BeanHelper
										.getBean(IDataService.class).verifyData(
												wrapper.toString().getBytes());
								// A failed immediate upload is appended to the queue, where it is
								// retried with the next batch.
								if (!ret)
								{
									VLog.warn("ACTION-LOG", "失败了,加入队列..");
									// 及时上传失败,把日志加入队列
									BeanHelper.getBean(CalDataWorker.class)
											.append(entry);
								}
							}
						}));
			}
		}
	}

}

/*
 * Turns a Logger event into one JSON log record chosen by its numeric type, then either queues it
 * for the file-writing worker or uploads it at once. Types that BshPropertyUtils excludes are
 * dropped before anything is built. The switch fills in the fields for each category, and the
 * common block then adds access path, time and session to every record. Types 3, 6, 8 and 10 clear
 * writeLog, so their record is wrapped as {"json":[record]} and posted to a background Runnable
 * that sends it through the data service. If that send fails, the bare record goes to the same
 * logWorker queue instead.
 */
package com.mellario.appstore.plugin.log;

import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.DateUtils;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.data.speedcal.CalDataWorker;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.IDUtils;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用商店日志生成插件.
 */
public class MyLogger extends BaseAction {

	/**
	 * Any JSONException from building the record escapes before the record is queued or posted.
	 */
	public final void logEvent(Logger log) throws JSONException {
		// The check runs before any JSON is built, so excluded types are never written and never
		// sent.
		if (BshPropertyUtils.isExcludedLogType(log.getType())) {
			VLog.info("ACTION-LOG", "this type of logs are Excluded:type=" + log.getType());
			return;
		}
		
		// Stays null for any type the switch does not match, and the common block then skips such
		// logs without a trace.
		JSONObject oJson = null;//日志信息数据对象，准备写入文件
		// Defaults to file writing; only the cases that set it to false take the immediate-upload
		// branch.
		boolean writeLog = true;//如果是ture，表示要写入文件，否则表将需要立即上报服务端（主要是配置更新，行为命令等日志）

		switch (log.getType()) {
		
		case 1://进入到栏目频道内的日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.section.download");
			oJson.put("SECTION_ID", log.getId());
			oJson.put("SECTION_TITLE", log.getTitle());
			
			break;
		case 2://应用详细信息中的日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.detail.download");
			oJson.put("APP_ID", log.getId());
			oJson.put("APP_TITLE", log.getTitle());
			oJson.put("APP_VER", log.getVerCode());
			break;
		case 3://下载事件的日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.app.apk.download");
			oJson.put("APP_ID", log.getId());
			oJson.put("APP_TITLE", log.getTitle());
			oJson.put("APP_VER", log.getVerCode());
			oJson.put("STATUS", log.getAppState());
			oJson.put("UUID", IDUtils.getUUID());
			writeLog = false;
			break;
		case 4://安装事件的日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.app.apk.install");
			oJson.put("APP_ID", log.getId());
			oJson.put("APP_TITLE", log.getTitle());
			oJson.put("APP_VER", log.getVerCode());
			oJson.put("STATUS", log.getAppState());
			// A negative install style means the INSTALL_STYLE key is left out of the record.
			if(log.getInstallStyle()>=0){
			    oJson.put("INSTALL_STYLE", log.getInstallStyle());//安装方式（自动安装还是引导安装）
			}
			
			break;
		case 5://卸载事件的日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.app.apk.uninstall");
			oJson.put("APP_ID", log.getId());
			oJson.put("APP_TITLE", log.getTitle());
			oJson.put("APP_VER", log.getVerCode());
			oJson.put("STATUS", log.getAppState());
			
			break;
		case 6://应用商店启动的日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.appstore.startup");
			oJson.put("APP_ID", log.getId());
			oJson.put("APP_TITLE", log.getTitle());
			oJson.put("APP_VER", log.getVerCode());
			oJson.put("STATUS", log.getEntryType());
			oJson.put("UUID", IDUtils.getUUID());
			writeLog = false;
			break;
		case 7://栏目安装事件完成之后的日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.section.apk.install");
			oJson.put("SECTION_ID", log.getId());
			// Type 7 requires a recommend object on the log; its install size, start position and
			// list size become INSTALL_NUM, SPLIT_INDEX and LIST_NUM.
			oJson.put("INSTALL_NUM", log.getRecommend().getInsSize());
			oJson.put("SPLIT_INDEX", log.getRecommend().getStartPos());
			oJson.put("LIST_NUM", log.getRecommend().getListSize());
			
			break;
		case 8://铃声下载日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.ring.download");
			oJson.put("RESOURCE_ID", log.getId());
			oJson.put("UUID", IDUtils.getUUID());
			// Reserve must be an Integer when it is present, and null becomes 0. For example,
			// reserve 2048 with reserve2 null gives RESOURCE_SIZE 2048 and STATUS "".
			oJson.put("RESOURCE_SIZE", log.getReserve()!=null ? (Integer)log.getReserve() : 0);
			oJson.put("STATUS", log.getReserve2()==null ? "" : log.getReserve2().toString());
			writeLog = false;
			break;
		case 9://铃声操作日志（如设置，删除铃声操作日志）
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.ring.operation");
			// Unlike the download cases, these values are put as they are, and org.json removes
			// the key when the value is null.
			oJson.put("RESOURCE_TYPE", log.getReserve2());
			oJson.put("STATUS", log.getAppState());
			oJson.put("RESOURCE_ID", log.getId());
			oJson.put("RESOURCE_SIZE", log.getReserve());
			
			break;
		case 10://壁纸下载日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.wallpaper.download");
			oJson.put("RESOURCE_ID", log.getId());
			oJson.put("RESOURCE_SIZE", log.getReserve()!=null ? (Integer)log.getReserve() : 0);
			oJson.put("STATUS", log.getReserve2()==null ? "" : log.getReserve2().toString());
			oJson.put("UUID", IDUtils.getUUID());
			writeLog = false;
			break;
		case 11://壁纸操作日志（如设置，删除壁纸操作日志）
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.wallpaper.operation");
			oJson.put("RESOURCE_TYPE", log.getReserve2());
			oJson.put("STATUS", log.getAppState());
			oJson.put("RESOURCE_ID", log.getId());
			oJson.put("RESOURCE_SIZE", log.getReserve());
			
			break;
		case 12://资源支付事件日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.resource.pay");
			// Type 12 requires a pay object, which supplies the item type, price and action.
			oJson.put("RESOURCE_TYPE", log.getPay().getItemType());
			oJson.put("RESOURCE_ID", log.getId());
			oJson.put("RESOURCE_SIZE", log.getReserve());
			oJson.put("RESOURCE_PRICE", log.getPay().getPrice());
			oJson.put("STATUS", log.getPay().getAction());
			
			break;
			
		case 13:
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.entry.data");
			// Type 13 records only the entry type besides the common fields.
			oJson.put("ENTRY_TYPE", log.getEntryType());
			
			break;
			
		case 14:
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.onestep.install");
			// Type 14 requires a welcomeui object; all list fields are read from it.
			oJson.put("ENTRY_TYPE", log.getWelcomeui().getItemType());
			oJson.put("LIST_NUM", log.getWelcomeui().getListSize());
			oJson.put("SECTION_ID", log.getWelcomeui().getListID());
			oJson.put("LIST_STYLE", log.getWelcomeui().getShowType());
			oJson.put("LIST_TYPE", log.getWelcomeui().getListType());
			oJson.put("LIST_SHOW", log.getWelcomeui().getListSubType());
			
			break;
		case 15:
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.apk.undone.download");
			// Type 15 carries its status in reserve.
			oJson.put("STATUS", log.getReserve());
			
			break;
			
		case 16://增量下载事件日志
			oJson = new JSONObject();
			oJson.put("@LogCategory", "mkt.apk.increment.download");
			oJson.put("APP_ID", log.getId());
			oJson.put("APP_VER", log.getVerCode());
			oJson.put("STATUS", log.getReserve());
			
			break;
		}
		
		//把一些公共日志属性加入
		if(oJson != null){
			// The common fields are added after the switch, so every category carries them, and
			// the time is taken when logEvent runs.
			oJson.put("ACCESS_PATH", log.getActionPath());
			oJson.put("ACCESS_TIME", DateUtils.formatNow(DateUtils.DATE_TIME_PATTERN));
			// An empty string stands in when there is no session id.
			oJson.put("SESSION_ID", (getSessionId()!=null) ? new String(getSessionId()) : "");
			if(writeLog){
				//把日志信息对象交给写文件的线程对象
				((CalDataWorker)StoreApplication.getBeanContext().getBean("logWorker")).append(oJson);
			}else{
				VLog.info("ACTION-LOG", "需立即上传至服务端的日志类别:"+log.getType());
				//普通性的日志，使用post的模式
				JSONObject oSendData = new JSONObject();
				// Each upload holds exactly one record, wrapped in a list under the key "json".
				java.util.List jsonList = new java.util.ArrayList();
				jsonList.add(oJson);
				oSendData.put("json", jsonList);
				//利用线程服务
				BusProvider.get().post(new ThreadServiceEvent(2, new Runnable(){
					
					// Item keeps the bare record for the retry queue and payload keeps the wrapped
					// form that is sent. Both are set through setData before posting, because the
					// anonymous class takes no constructor arguments.
					private JSONObject item = null;
					private JSONObject payload = null;
					
					@Override
					public void run() {
						//通过传递数据类型和数据来与服务端交互
						boolean sucess = ((IDataService)StoreApplication.getBeanContext().getBean("dataService")).verifyData(payload.toString().getBytes());
						// When the send fails, the record joins the records that the file worker
						// writes and is no longer sent at once.
						if (!sucess) {
							//动作日志失败了,立即加入队列，尝试重发..
							VLog.debug("ACTION-LOG", "失败了,加入队列..");
							((CalDataWorker)StoreApplication.getBeanContext().getBean("logWorker")).append(item);
						}
						
					}
					
					// Returns this so that the Runnable can be set up and passed to the event
					// within one expression.
					private Runnable setData(JSONObject data, JSONObject bak) {
						this.payload = data;
						this.item = bak;
						
						return this;
					}
				}.setData(oSendData, oJson)));
			}
		}
	}

}

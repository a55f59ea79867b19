/*
 * Keeps a rotating list of tip strings and returns them one at a time through getOperationsTip.
 * The list starts with built-in tips, followed by tips cached in the tips preferences by an
 * earlier run. On the first First0LoadedEvent, a task is handed to the ITimeBomb engine. That task
 * posts a ThreadServiceEvent whose runnable refreshes tips from IDataService at most once per day
 * and uploads logs at most once per hour. The runnable then calls refreshUrlInfos on the
 * updated-list URI processor. Once that processor exists, the object unregisters from the event,
 * so the scheduling happens only once.
 */
package com.mellario.appstore.operations;

import android.content.Context;
import android.content.SharedPreferences;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.data.protocol.DataService;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.First0LoadedEvent;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.timebomb.ITimeBomb;
import com.mellario.appstore.timebomb.RunnableTask;
import com.mellario.appstore.timebomb.TimeBombEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 运营支持
 */
public class OperationsSupport implements IOperationsSupport {

    final Context context;

    /**
     * 定时任务引擎
     */
    private final ITimeBomb timeBomb;

    final IDataService dataService;

    /**
     * Number of built-in tips at the front of tips; a server refresh keeps only this prefix and
     * appends new tips after it.
     */
    int tipPresetCount = 10;

    /**
     * Position that the next getOperationsTip call reads; it wraps to 0 when it passes the end and
     * is reset on refresh.
     */
    int tipIndex = 0;

    /**
     * Built-in tips come first, followed by cached or server tips; the refresh reassigns this
     * field.
     */
    List<String> tips = new ArrayList<String>();

    /**
     * Non-null while a task is scheduled, so repeated First0LoadedEvents do not schedule twice; it
     * is cleared only when no URI processor is available.
     */
    Integer timeBombTaskId = null;

    public OperationsSupport(Context context) {
        this.context = context;

        timeBomb = BeanHelper.getBean(ITimeBomb.class);
        dataService = BeanHelper.getBean(IDataService.class);

        // Without this registration onEvent is never called and no refresh or upload task is ever
        // scheduled.
        BusProvider.get().register(this, First0LoadedEvent.class);

        tips.add("亲，下载应用后也别忘了回来给应用点个赞哦！");
        tips.add("设置中可打开“省流量模式”为您节省流量！");
        tips.add("SD卡空间不足？试试安装包管理吧！不影响已经安装的应用哦！");
        tips.add("手机内存太满？试试应用搬家，说不定有惊喜！");
        tips.add("预约下载，能很好地为您省掉不必要的流量消耗！");
        tips.add("想一键更新？尝试一下在可更新页面点击菜单按钮！");
        tips.add("每周专题会有小编推荐的精彩内容，期待您的关注！");
        tips.add("使用中有任何问题，可查阅帮助或者进行客服反馈！");
        tips.add("设置中可进行市场的定制，个性化属于你的市场！");
        tips.add("切换页面不一定要点击，试试左右滑动更方便哦！");

        // Recounted after adding the built-ins, so with the ten entries above it is 10 and a
        // refresh truncates tips to indices 0..9.
        tipPresetCount = tips.size();

        SharedPreferences oradPref = Sharedp.getTipsPreferences(this.context);
        if (null != oradPref) {
            // The refresh below writes every entry as a string, under "time" and "tip_N" keys,
            // which is why the cast to a string map is used.
            Map<String, String> prefMap = (Map<String, String>) oradPref.getAll();
            if (null != prefMap && prefMap.size() > 0) {
                // The "time" timestamp is excluded so that only cached tip texts are appended for
                // display.
                List<String> tipsList = CommonUtils.valuesExcludingKeys(prefMap, new String[]{"time"});
                tips.addAll(tipsList);
            }
        }

        VLog.debug("OperationsSupport", "启动时已初始化运营提示语[" + tips.size() + "]");
    }

    /**
     * Runs on the bus for First0LoadedEvent; it only schedules work, and all network and
     * preference work happens in the posted runnable.
     */
    public void onEvent(First0LoadedEvent event) {
        if (null == this.timeBombTaskId) {
            VLog.info("OperationsSupport", "收到[First0LoadedEvent]事件.." + this.timeBombTaskId);
            VLog.info("devuser", "收到[First0LoadedEvent]事件.." + this.timeBombTaskId);
            // The engine receives the delay argument 20 * 1000; the returned id marks the task as
            // scheduled.
            this.timeBombTaskId = timeBomb.putInto(new TimeBombEntry(new RunnableTask() {
                @Override
                public Object execute() {
                    BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
                        @Override
                        public void run() {
                            // 获取运营提示语
                            long lastTime = Long.parseLong(Sharedp.getTipsPreferences(context).getString("time", "0"));
                            // 24*60*60*1000 = 86,400,000 ms, compared against currentTimeMillis,
                            // so tips are fetched at most once a day.
                            if (System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000) {
                                VLog.info("OperationsSupport", "获取运营提示语..");
                                List<String> serverTips = dataService.getTips();
                                final SharedPreferences.Editor oradEditor = Sharedp.getTipsPreferences(context).edit();
                                // On an empty or null reply only the timestamp is updated; cached
                                // tips stay, and no new fetch happens for another day.
                                if (null == serverTips || serverTips.size() == 0) {
                                    oradEditor.putString("time", "" + System.currentTimeMillis());
                                    oradEditor.commit();
                                } else {
                                    synchronized (tips) {
                                        // Rotation restarts from the first tip after the list is
                                        // rebuilt.
                                        tipIndex = 0;
                                        if (tipPresetCount > 0) {
                                            // Drops earlier server tips and keeps the built-ins;
                                            // for example, 10 built-in plus 5 cached tips (15)
                                            // become the first 10.
                                            tips = tips.subList(0, tipPresetCount);
                                        }
                                        if (null != serverTips && serverTips.size() > 0) {
                                            // Caps the in-memory additions at 30; for example, 45
                                            // server tips add only the first 30, giving 40 tips
                                            // with 10 built-ins.
                                            if (serverTips.size() > 30) {
                                                tips.addAll(serverTips.subList(0, 30));
                                            } else {
                                                tips.addAll(serverTips);
                                            }
                                        }
                                    }
                                    VLog.debug("OperationsSupport", "从服务端获取运营提示语[" + (serverTips != null ? serverTips.size() : 0) + "], 预设["+tipPresetCount+"],提示语总数[" + tips.size() + "]");
                                    // Clearing removes the old tip_N keys before the new ones are
                                    // written, so the cache holds only the latest reply.
                                    oradEditor.clear();
                                    oradEditor.putString("time", "" + System.currentTimeMillis());
                                    String key = null;
                                    int i = 0;
                                    // Blank tips are skipped without using up a key number, so the
                                    // keys stay consecutive, running from tip_0 up to at most
                                    // tip_30.
                                    for (String tip : serverTips) {
                                        if (StringUtils.isNotBlank(tip) && i <= 30) {
                                            key = "tip_" + i;
                                            oradEditor.putString(key, tip);
                                            i++;
                                        }
                                    }
                                    oradEditor.commit();
                                }
                            }

                            //上传Crash log
                            long lastUploadErrorLogTime = Sharedp.getDefaultPreferences(context).getLong("uploadErrorLogTime",0L);
                            if (System.currentTimeMillis() - lastUploadErrorLogTime >= 60 * 60 * 1000){
                                final SharedPreferences.Editor defaultEditor = Sharedp.getDefaultPreferences(context).edit();
                                // The timestamp is committed before uploading, so the next attempt
                                // waits an hour whatever the uploads do.
                                defaultEditor.putLong("uploadErrorLogTime",System.currentTimeMillis());
                                defaultEditor.commit();
                                // Each upload is gated by its own BshPropertyUtils check and
                                // passes its own code to uploadLog.
                                if (BshPropertyUtils.isNeedUploadCrashLog()){
                                    dataService.uploadLog(2);
                                }
                                if (BshPropertyUtils.isNeedUploadErrorLog()){
                                    dataService.uploadLog(3);
                                }
                            }


                            VLog.debug("devuser", " OperationsSupport checkAppsUpdate");
                            DataService.UpdatedListURIProcessor uriProcessor = dataService.getUpdatedListUriProcessor();
                            // With no processor, the task id is cleared and the object stays
                            // registered, so the next First0LoadedEvent schedules the whole task
                            // again.
                            if(null == uriProcessor){
                                OperationsSupport.this.timeBombTaskId = null;
                                return;
                            }
                            // Unregistering before refreshUrlInfos stops later events from
                            // scheduling again; timeBombTaskId stays set.
                            BusProvider.get().unregister(OperationsSupport.this, First0LoadedEvent.class);
                            uriProcessor.refreshUrlInfos();
                        }
                    }));
                    return null;
                }
            }, 20 * 1000));
        }
    }

    @Override
    public String getOperationsTip() {
        String tip = "";
        if (null == tips || tips.size() == 0) {
            tipIndex = 0;
            return tip;
        } else {
            if (tipIndex < tips.size()) {
                tip = tips.get(tipIndex);
            } else {
                tipIndex = 0;
                tip = tips.get(tipIndex);
            }
            tipIndex = tipIndex + 1;
        }

        return tip;
    }

}

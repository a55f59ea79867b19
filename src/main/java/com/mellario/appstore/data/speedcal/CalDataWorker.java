/*
 * Takes batches of JSON log records from the "jsonLogQueue" queue and either uploads them or
 * writes them to a persistence file. With no network, as the sticky NetStateEvent reports, handler
 * persists the whole batch. Otherwise it posts an UploadLOGDataRunnable on the bus, which sends
 * the batch in chunks of at most 150 records through the "dataService" bean and persists each
 * chunk that fails.
 */
package com.mellario.appstore.data.speedcal;

import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.data.loader.IDataService;
import com.mellario.appstore.incommon.BusProvider;
import com.mellario.appstore.incommon.event.NetStateEvent;
import com.mellario.appstore.incommon.event.ThreadServiceEvent;
import com.mellario.appstore.relqueue.BaseQueueWorker;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CalDataWorker extends BaseQueueWorker{

	/**
	 * Chunk size for UploadLOGDataRunnable only; the queue's own batch size comes from
	 * getBatchSize.
	 */
	protected final int batchSize = 150;
    
    public CalDataWorker(){
    	super(StoreInfo.getContext(),"jsonLogQueue");
    }

	@Override
	public int getBatchSize() {
		return BshPropertyUtils.getUploadLogNumber();
	}
	
	@Override
	public int getIntervalTime() {
		return BshPropertyUtils.getUploadLogExpire();
	}
	
	
	@Override
	public void handler(List<Object> objectList) {
		
		NetStateEvent netstatEvent = BusProvider.get().getStickyEvent(NetStateEvent.class);
		if(!netstatEvent.isEnabled) {
			VLog.b("QueueConsumer","上传日志时发现无网络,将日志队列持久化至文件..");
			persistenceWrite(objectList);
		} else {
			VLog.b("QueueConsumer","上传Log中,队列大小:"+objectList.size());
			BusProvider.get().post(new ThreadServiceEvent(2, new UploadLOGDataRunnable(this,objectList)));
		}
	}

	@Override
	protected String getExceptionPersistencePath() {
		// Uses a "queue" folder under the SD card's store root when an SD card directory exists,
		// else one from ESDUtils.a; any exception yields null.
		String persistencePath = null;
		try {
			File sdcardDir = ESDUtils.getSdcardDir();
			if(sdcardDir != null){
				File folder = new File(sdcardDir,StoreInfo.getESDRootPath() + "queue");
				persistencePath = folder.getAbsolutePath();
			} else {
				//手机内存
				File folder = ESDUtils.a(context, "queue");
				persistencePath = folder.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return persistencePath;
	}

	@Override
	public void handlerError(Throwable e, List<Object> failedItems) {
		// Only prints the trace; failedItems is neither persisted nor retried here.
		e.printStackTrace();
	}
	
	/**
	 * 上传日志多线程
	 */
	class UploadLOGDataRunnable implements Runnable{
		
		final CalDataWorker worker;
		List<Object> items = null;// 源
		int chunkCount = 1;// 分块数
		int total = 0;// 总条数
		
		public UploadLOGDataRunnable(final CalDataWorker worker,List<Object> list){
			// Copies the list, so later changes to the caller's list leave the chunks unchanged.
			items = new ArrayList<Object>();
			for (Object object : list) {
				items.add(object);
			}
			this.worker = worker;
			total = items.size();
			// Example: 320 records give 320/150 = 2 with remainder 20, so 3 chunks; 150 or fewer
			// records keep chunkCount at 1.
			if (items.size() > batchSize) {
				chunkCount = total % batchSize == 0 ? total / batchSize
						: total / batchSize + 1;
			}
		}
		
		private Vector<JSONObject> toJsonVector(List<Object> objectList){
			if (objectList == null) {
				return null;
			}
			Vector<JSONObject> v = new Vector<JSONObject>(objectList.size());
			for (Object json : objectList) {
				v.add((JSONObject) json);
			}
			return v;
		}

		@Override
		public void run() {
			// Each chunk that serializes to a non-empty payload is sent, or persisted on failure.
			for (int i = 0; i < chunkCount; i++) {
				int start = i * batchSize;
				int end = (start + batchSize >= total) ? total : start + batchSize;
				List<Object> list = items.subList(start, end);
				VLog.b("QueueConsumer","日志分片["+(i+1)+"],list size:"+list.size());
				
				JSONObject jo = new JSONObject();
				try {
					jo.put("json", toJsonVector(list));
				} catch (JSONException e1) {
					// A JSONException ends the whole run, so this chunk and all later ones are
					// neither sent nor persisted.
					return;
				}
				byte[] date = jo.toString().getBytes();
				
				if(date != null && date.length > 0){
					IDataService dataService = (IDataService)StoreApplication.getBeanContext().getBean("dataService");
					if(!dataService.b(date)) {
						VLog.b("QueueConsumer","上传日志时失败,持久化..");
						worker.persistenceWrite(list);
					} else {
						// restore runs after each chunk that sends successfully.
						worker.restore();
					}
				}
			}
		}
		
	}
}

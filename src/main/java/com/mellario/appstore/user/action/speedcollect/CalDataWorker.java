/*
 * Queue worker for "jsonLogQueue" that receives lists of JSON log entries, uploads them in chunks
 * through IDataService.verifyData, and persists them to storage when the network is off or a chunk
 * fails. Batch size and interval for the base worker come from configuration, while the upload
 * chunk size is the fixed batchSize field. Entries are persisted as JSON text, and processMessage
 * turns those strings back into JSONObject before handing them to the base class.
 */
package com.mellario.appstore.user.action.speedcollect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ESDUtils;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.relqueue.BaseQueueWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CalDataWorker extends BaseQueueWorker
{

	/**
	 * Upload chunk size used only by handler, fixed at 120; separate from the configured value
	 * returned by getBatchSize.
	 */
	protected final int batchSize;

	public CalDataWorker()
	{
		super(StoreInfo.getContext(), "jsonLogQueue");
		batchSize = 120;
		VLog.debug("QueueConsumer", "CalDataWorker Construct..");
	}

	@Override
	public int getBatchSize()
	{
		return BshPropertyUtils.getUploadLogNumber();
	}

	@Override
	public int getIntervalTime()
	{
		return BshPropertyUtils.getUploadLogExpire();
	}

	@Override
	public void handler(List<Object> jsonObjList)
	{
		// The sticky NetStateEvent holds the last network state posted on the bus.
		NetStateEvent event = (NetStateEvent) BusProvider.get().getStickyEvent(
				NetStateEvent.class);
		boolean isNetOn = event.isEnabled;
		if (!isNetOn)
		{
			VLog.debug("QueueConsumer", "上传日志时发现无网络,将日志队列持久化至文件..");
			// 如果网络断开,直接持久化队列,不再尝试网络上传
			persistenceWrite(jsonObjList);
		} else
		{
			VLog.debug("QueueConsumer", "上传Log中,队列大小:" + jsonObjList.size());
			BusProvider.get().post(
					new ThreadServiceEvent(new Runnable()
					{
						List<Object> logs = null;
						int segmentCount = 1;
						int total = 0;
						
						{
							//列表分片
							logs = new ArrayList<Object>();
							for (Object obj : jsonObjList)
							{
								logs.add(obj);
							}
							total = logs.size();
							if (logs.size() > batchSize)
							{
								// Ceiling division: 250 entries give 250/120 = 2 with remainder
								// 10, so 3 segments; 240 give exactly 2. With 120 or fewer,
								// segmentCount stays 1.
								segmentCount = (total % batchSize) == 0 ? (total / batchSize)
										: (total / batchSize + 1);
							}
						}

						private Vector<JSONObject> toJsonVector(
								List<Object> list)
						{
							if (list == null)
							{
								return null;
							} else
							{
								Vector<JSONObject> vector = new Vector<JSONObject>(
										list.size());
								// Unchecked cast: every element must be a JSONObject, or the loop
								// throws ClassCastException.
								for (JSONObject bean : (List<JSONObject>) (List) list)
								{
									vector.add(bean);
								}
								return vector;
							}
						}

						@Override
						public void run()
						{
							for (int index = 0; index < segmentCount; index++)
							{
								List<Object> list = null;
								byte[] data = null;
								int fromPos = index * batchSize;
								// toPos is clamped to total; with 250 entries, index 2 gives
								// fromPos 240 and toPos 250.
								int toPos = fromPos + batchSize >= total ? total
										: fromPos + batchSize;
								list = logs.subList(fromPos, toPos);
								
								VLog.debug("QueueConsumer", "日志分片["
											+ (index + 1) + "],list size:" + list.size());
								JSONObject jsonObj = new JSONObject();
								try
								{
									jsonObj.put("json", new JSONArray(toJsonVector(list)));
									data = jsonObj.toString()
											.getBytes();
								} catch (JSONException e)
								{
									// A JSON or out-of-memory error leaves the loop, so this chunk
									// and every later one is neither uploaded nor persisted.
									break;
								}  catch (OutOfMemoryError  e2)
								{
									//内存不够,
									break;
								}

								if (data != null && data.length > 0)
								{
									boolean ret = BeanHelper.getBean(IDataService.class).verifyData(data);
									if (!ret)
									{
										VLog.debug("QueueConsumer", "上传日志时失败,持久化..");
										// Only the failed chunk is persisted; chunks already sent
										// are not written again.
										persistenceWrite(list);
									} else
									{
										restore();
									}
								}
							}
						}
					}));
		}
	}

	/**
	 * org.json的JSONObject不可序列化: 日志以JSON文本持久化, 恢复后由processMessage还原
	 */
	@Override
	public void persistenceWrite(List<Object> jsonObjList)
	{
		// Each entry is stored through toString, which for a JSONObject is its JSON text.
		List<Object> texts = new ArrayList<Object>(jsonObjList.size());
		for (Object obj : jsonObjList)
		{
			texts.add(obj.toString());
		}
		super.persistenceWrite(texts);
	}

	@Override
	protected void processMessage(Object message)
	{
		// Strings from persisted storage are parsed back to JSONObject, an unparsable string is
		// dropped without reaching the base class, and other message types pass through unchanged.
		if (message instanceof String)
		{
			try
			{
				message = new JSONObject((String) message);
			} catch (JSONException e)
			{
				return;
			}
		}
		super.processMessage(message);
	}

	@Override
	protected String getExceptionPersistencePath()
	{
		String path = null;

		try
		{
			File root = ESDUtils.getSdcardDir();
			// Prefers the SD card root plus the store's root path and "queue", falls back to the
			// app files subdirectory "queue", and returns null if either lookup throws.
			path = (root != null ? new File(root, StoreInfo.getESDRootPath() + "queue").getAbsolutePath() : ESDUtils
					.getFilesSubDir(context, "queue").getAbsolutePath());
		} catch (Exception e)
		{
		}

		return path;
	}

	@Override
	public void handlerError(Throwable ex, List<Object> jsonObjList)
	{
		// Errors are only printed; the list is not persisted here.
		ex.printStackTrace();
	}

}

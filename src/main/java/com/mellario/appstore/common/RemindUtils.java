/*
 * Builds the three reminder lists shown to the user: installed apps never launched, downloaded
 * apps waiting to be installed, and apps with updates, each as a list of DownloadInfo. Each
 * builder fetches a source list and drops silent-push entries (or launched ones). It then orders
 * the list with sortByWeight using a WeightCreator, and prioritizeTasks moves TaskPriorList
 * entries to the front, so task priority overrides weight. indexOfInfo decides whether two entries
 * are the same app, by positive appId or by package name. addToLaunchedList feeds
 * LaunchedListManager, whose records both filter the launchable list and weight the updatable one.
 */
package com.mellario.appstore.common;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.DownloadAppList;
import com.mellario.appstore.data.entity.InstalledAppList;
import com.mellario.appstore.data.entity.TaskPriorList;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.sqllite.DownloadAppEntry;
import com.mellario.appstore.sqllite.DownloadAppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 提示下载、安装、更新
 * 
 * 这里负责过滤已发布静默推送的应用，和显示顺序
 */
public final class RemindUtils
{
	// ////////////////////////静态常量///////////////////////////////

	private static final WeightCreator launchedCountWeight = new WeightCreator()
	{

		// Weight is the value LaunchedListManager.getLaunchTime returns for the package, narrowed
		// to int; higher values sort earlier in the update list.
		@Override
		public final int computeWeight(DownloadInfo info)
		{
			return (int) LaunchedListManager.getInstance().getLaunchTime(info.packageName);
		}

	};

	private static final WeightCreator randomWeight = new WeightCreator()
	{

		// A weight is drawn once per entry inside sortByWeight, so the sort compares fixed values
		// even though they are random.
		@Override
		public final int computeWeight(DownloadInfo info)
		{
			return CommonUtils.randomInt(0, 100);
		}
	};

	// ////////////////////////方法///////////////////////////////

	/**
	 * 获取 可启动 软件列表
	 * 
	 */
	public static List<DownloadInfo> getLaunchableList()
	{
		List<DownloadInfo> result = getMyInstalledList();
		List<DownloadInfo> launchedList = LaunchedListManager.getInstance().getList();

		// Walks backwards so removing index i does not shift the entries still to be checked.
		for (int i = result.size() - 1; i >= 0; i--)
		{
			// 去掉曾启动过的App
			if (indexOfInfo(launchedList, result.get(i)) >= 0)
			{
				result.remove(i);
			}
		}

		// Matches the store's own package by name only (see indexOfOwnApp), so the store itself is
		// never offered for launch.
		int index = indexOfOwnApp(result);
		if (index >= 0)
		{
			result.remove(index);
		}

		// 防止每次都显示相同
		sortByWeight(result, randomWeight);
		// Runs after the random sort so TaskPriorList entries end up ahead of the shuffled ones.
		prioritizeTasks(result);

		return result;
	}

	/**
	 * 获取 可安装 软件列表
	 * 
	 */
	public static List<DownloadInfo> getInstallableList()
	{
		List<DownloadInfo> result = toDownloadInfoList(DownloadAppList.getInstance().getDownloadedList());

		// 防止每次都显示相同
		sortByWeight(result, randomWeight);
		prioritizeTasks(result);

		return result;
	}

	/**
	 * 获取 可更新 软件列表
	 * 
	 */
	public static List<DownloadInfo> getUpdatableList()
	{
		List<DownloadInfo> result = toDownloadInfoList(UpdateAppList.getInstance().getData());
		sortByWeight(result, launchedCountWeight);
		prioritizeTasks(result);

		int index = indexOfOwnApp(result);
		// index 0 is already first and -1 means absent, so only index > 0 moves. This runs after
		// prioritizeTasks, so the store's own update ends ahead even of prioritized tasks.
		if (index > 0)
		{// 如果有自己，把自己放第一位
			result.add(0, result.remove(index));
		}

		return result;
	}

	/**
	 * 已安装App中找可启动的App
	 */
	private static List<DownloadInfo> getMyInstalledList()
	{
		List<DownloadInfo> installedList = null;
		// 先尝试从apkEntry中获取，如果改库出问题则使用缺省方式
		try
		{
			// The installed set comes from the download database. If reading it throws, the
			// fallback uses InstalledAppList and strips entries without a positive appId,
			// mirroring the appId > 0 check here.
			List<DownloadAppEntry> appEntries = BeanHelper.getBean(DownloadAppManager.class).getAll();
			if (appEntries != null)
			{
				installedList = new ArrayList<DownloadInfo>();
				for (DownloadAppEntry item : appEntries)
				{
					// 状态6：已安装
					if (item.getState() == 6 && item.getAppid() > 0)
					{
						installedList.add(BeanUtils.toDownloadInfo(item));
					}
				}
			}
		}
		catch (Exception ex)
		{
			installedList = toDownloadInfoList(InstalledAppList.getInstance().getData());
			removeInvalid(installedList);
		}
		return installedList;
	}

	// ////////////////////////辅助///////////////////////////////

	/**
	 * 过滤已发布静默提示的应用
	 */
	private static List<DownloadInfo> toDownloadInfoList(List<BaseItemModel> list)
	{
		// Copied to a final local for use in the anonymous subclass initializer. Every element
		// must be a DownloadInfo or the cast throws. Silent-push entries are skipped and the
		// source list is left untouched.
		final List<BaseItemModel> l = list;
		return new ArrayList<DownloadInfo>(list.size())
		{
			{
				for (BaseItemModel model : l)
				{
					BaseItemModel item = model;
					if (((DownloadInfo) item).silentPush)
					{
						continue;
					}
					add((DownloadInfo) item);
				}
			}
		};
	}

	/**
	 * 去掉appId无效的项
	 */
	private static void removeInvalid(List<DownloadInfo> list)
	{
		for (int i = list.size() - 1; i >= 0; i--)
		{
			if (list.get(i).appId <= 0)
			{
				list.remove(i);
			}
		}
	}

	/**
	 * Walks the priority list from last to first, moving each match to the front, so the first
	 * priority entry finishes at index 0. Example: list [A,B,C,D], order [C,A]: A is already at 0
	 * and stays, then C at 2 moves, giving [C,A,B,D]. Priority entries missing from the list are
	 * ignored.
	 */
	private static void prioritizeTasks(List<DownloadInfo> list)
	{
		List<DownloadInfo> order = TaskPriorList.getInstance().getList();

		if (order != null)
		{
			for (int i = order.size() - 1; i >= 0; i--)
			{
				int index = indexOfInfo(list, order.get(i));
				if (index > 0)
				{
					list.add(0, list.remove(index));
				}
			}
		}
	}

	/**
	 * Pairs each entry with a weight computed once, sorts the pairs descending (see
	 * UtilItemForSort.compareTo), then rewrites the caller's list in place. Collections.sort is
	 * stable, so equal weights keep their input order.
	 */
	private static void sortByWeight(List<DownloadInfo> list, WeightCreator scorer)
	{
		final List<DownloadInfo> l = list;
		final WeightCreator ws = scorer;
		ArrayList<UtilItemForSort> itemList = new ArrayList<UtilItemForSort>()
		{
			{
				for (DownloadInfo info : l)
				{
					add(new UtilItemForSort(info, ws.computeWeight(info)));
				}
			}
		};

		Collections.sort(itemList);

		// 使结果顺序与itemList中排列一致
		list.clear();
		int size = itemList.size();
		for (int i = 0; i < size; i++)
		{
			list.add(itemList.get(i).info);
		}
	}

	private static int indexOfOwnApp(List<DownloadInfo> list)
	{
		// appId -1 disables the id branch of indexOfInfo, so only the package name from StoreInfo
		// can match.
		return indexOfInfo(list, new DownloadInfo()
		{
			{
				appId = -1;
				packageName = StoreInfo.getPackageName();
			}
		});
	}

	public static int indexOfInfo(List<DownloadInfo> list, DownloadInfo info)
	{
		for (int i = 0; i < list.size(); i++)
		{
			// && binds tighter than ||. An entry matches when info has a positive appId equal to
			// the entry's, or when info's package name is non-null and equal. Returns the first
			// matching index, or -1 for no match or an empty list.
			if (info.appId > 0 && info.appId == list.get(i).appId || info.packageName != null
					&& info.packageName.equals(list.get(i).packageName))
			{
				return i;
			}
		}

		return -1;
	}

	// ////////////////////////启动记录///////////////////////////////
	public static void addToLaunchedList(final DownloadInfo info)
	{
		LaunchedListManager.getInstance().recordLaunched(new ArrayList<String>()
		{
			{
				add(info.packageName);
			}
		});
	}

	// ////////////////////////辅助类///////////////////////////////
	static class UtilItemForSort implements Comparable

	{
		final DownloadInfo info;

		final int weight;

		@Override
		public int compareTo(Object another)
		{
			// Subtracting in reverse gives descending order. Example: weight 80 against 20 gives
			// 20 - 80 = -60, so the 80 entry sorts first.
			return ((UtilItemForSort) another).weight - weight;
		}

		public UtilItemForSort(DownloadInfo info, int weight)
		{
			this.info = info;
			this.weight = weight;
		}

	}

	interface WeightCreator
	{
		int computeWeight(DownloadInfo info);
	}
}

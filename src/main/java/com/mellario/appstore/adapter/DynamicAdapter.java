/*
 * Pages list data from a Condition. loadData fetches comments or search results off the main
 * thread, and the main-thread handler applies the result by setting loadingStatus, appending the
 * page and refreshing the list. After a full page loadingStatus is 3, after a short page 1, and
 * after a failure 2; in states 2 and 3 getCount adds a footer row. Binding that footer calls
 * MoreLoader.loadMore, which posts a ThreadServiceEvent whose run calls loadData for the next
 * page. loadPending allows one page request at a time, and clicking the footer after a failure
 * retries. Subclasses supply the item rows through createItemView.
 */
package com.mellario.appstore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.control.BaseController;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.entity.Condition;
import com.mellario.appstore.data.entity.SearchBean;
import com.mellario.appstore.data.entity.SearchCondition;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.factory.AbsViewFactory;
import com.mellario.appstore.itemview.factory.ItemViewFactory;
import com.mellario.appstore.itemview.factory.item.OnItemEventChangeListener;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.networklayer.http.NetworkException;
import com.mellario.appstore.widgets.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DynamicAdapter extends AbsAdapter implements OnScrollListener, IEventAdapter
{

	final Context context;
	final Condition condition;
	protected List<Object> data;
	/**
	 * True while the list is not scrolling; set by onScrollStateChanged and read through
	 * getIsIdle.
	 */
	private boolean idle;
	int loadingStatus;
	/** 是否有分页加载正在进行 */
	private boolean loadPending;
	protected OnItemEventChangeListener itemEventListener;
	/** 内容Id，集合 */
	protected Map<Integer, BaseItemModel> itemModels;
	/** UI更新控制器 */
	private final Handler handler;
	protected ImageCache imageCache;
	protected AbsViewFactory viewFactory;

	public void onLoadFinished()
	{
	}

	public DynamicAdapter(Context context, List<?> data, Condition condition, ImageCache mImageCache)
	{
		this.idle = true;
		this.loadingStatus = 3;
		this.itemModels = new HashMap(100);
		// Runs on the main looper, so loadData can report from a worker thread: msg.what becomes
		// the new status and msg.obj carries the page, which may be null.
		this.handler = new Handler(Looper.getMainLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				loadingStatus = msg.what;
				// Cleared for every outcome, including failure, so the next loadMore can post
				// again.
				loadPending = false;
				if (moreLoader != null)
				{
					moreLoader.updateFooter();
				}
				List<?> list = (List<?>) msg.obj;
				switch (loadingStatus)
				{
				case 1:
				case 3:
					// A null page still triggers a refresh, so the footer row appears or
					// disappears as the status changes.
					if (list != null)
					{
						addData(list);
					}
					notifyDataSetChanged();
					break;

				// After a failure the data is kept, and the footer shown by updateFooter offers a
				// retry.
				case 2:
					break;
				}
			}
		};
		imageCache = null;

		this.context = context;
		this.condition = condition;

		if (data == null)
		{
			this.data = new ArrayList<Object>();
			System.out.println("DynamicAdapter asyncExecute..");
			// 没有初始数据时异步加载第一页
			this.loadPending = true;
			// Only load() matters here: loadData reports through the handler, so the listener
			// callbacks do nothing.
			new BaseController().execute(new IDataListener<Object>() {

				@Override
				public Object load()
				{
					loadData();
					return null;
				}

				@Override
				public void onSuccess(Object data, boolean isFromCache)
				{

				}

				@Override
				public void onError(Throwable throwable)
				{

				}

			});
		}
		else
		{
			this.data = (List<Object>) data;
			// A supplied list at least a page long (itemModels included) is assumed to have more
			// pages after it; a shorter list is treated as complete.
			this.loadingStatus = getStartPos() >= Constants.pageSize ? 3 : 1;
		}
		this.imageCache = mImageCache;

		this.viewFactory = new ItemViewFactory(getContext(), this);
		((ItemViewFactory) viewFactory).setItemCtx(mImageCache);
	}

	public DynamicAdapter(Context context, Condition condition, ImageCache mImageCache, boolean... isFirst)
	{
		// A null varargs, or a first flag of false, passes an empty list and skips the first load.
		// No flag, or true, passes null, which starts the asynchronous first-page load.
		this(context, (isFirst == null || isFirst.length != 0 && !isFirst[0]) ? new ArrayList() : null, condition,
				mImageCache);
	}

	public void addData(List<?> list)
	{
		data.addAll(list);
	}

	protected boolean getIsIdle()
	{
		return idle;
	}

	@Override
	public void release()
	{
		BusProvider.get().unregister(this);
		// After release, itemModels is null, so getStartPos and loadData must not run.
		itemModels = null;
		viewFactory = null;
	}

	public final void resetLoadingStatus()
	{
		loadingStatus = 1;
	}

	public Condition getCondition()
	{
		return condition;
	}

	public Context getContext()
	{
		return context;
	}

	@Override
	public int getCount()
	{
		int count = data.size();
		// Statuses 2 and 3 add one footer row after the data; status 1 adds none.
		if (loadingStatus == 1)
		{
			count += 0;
		}
		else
		{
			count += 1;
		}
		return count;
	}

	public List<?> getData()
	{
		return data;
	}

	@Override
	public Object getItem(int position)
	{
		Object result;
		try
		{
			// Positions out of range, such as the footer row, give null instead of throwing.
			result = data.get(position);
		}
		catch (Exception e)
		{
			result = null;
		}

		return result;
	}

	@Override
	public long getItemId(int position)
	{
		return 0L;
	}

	@Override
	public int getItemViewType(int position)
	{
		int viewType = 1;
		// Only the position just after the data is footer type 0, and position 0 never is, so with
		// empty data row 0 goes to createItemView.
		if (position != 0 && position == data.size())
		{
			viewType = 0;
		}
		return viewType;
	}

	public int getLoadingStatus()
	{
		return loadingStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The first call creates the footer controller and makes this adapter the parent list's
		// scroll listener, replacing any listener set before.
		if (moreLoader == null)
		{
			moreLoader = new MoreLoader(this);
			if (parent instanceof AbsListView)
			{
				((AbsListView) parent).setOnScrollListener(this);
			}
		}
		View resultView = null;
		if (getItemViewType(position) == 0)
		{
			resultView = moreLoader.getView();
			// Every bind of the footer asks for the next page; loadMore's guards stop duplicate
			// requests.
			moreLoader.loadMore();
		}
		else
		{
			resultView = createItemView(position, convertView, parent);
		}
		return resultView;
	}

	protected abstract View createItemView(int position, View convertView, ViewGroup parent);

	@Override
	public void setOnItemViewChangeListener(OnItemEventChangeListener listener)
	{
		itemEventListener = listener;
	}

	protected final void notifyItemViewChanged(AppViewHolder holder, DownloadInfo downloadInfo)
	{
		if (itemEventListener != null)
		{
			itemEventListener.onItemChanged(holder, downloadInfo);
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	protected int getStartPos()
	{
		// The next page starts after both the listed data and the cached itemModels entries; 18
		// rows and 2 cached models start at 20.
		return data.size() + itemModels.size();
	}

	public final boolean loadData()
	{
		int msgState = 1;

		boolean flag;
		if (condition == null)
		{
			throw new NullPointerException(this + " condition can't be null!");
		}

		// Requests the window from start up to start + pageSize; start 40 gives an offset of 40 +
		// pageSize.
		condition.start = getStartPos();
		condition.offset = condition.start + Constants.pageSize;

		List items = null;
		Object obj = null;
		try
		{
			// Only comment and search conditions are queried; any other kind leaves items null and
			// reports status 1 with no data.
			if (condition instanceof CommentCondition)
			{
				obj = BeanHelper.getBean(IDataService.class).getComments((CommentCondition) condition);
			}
			else if (condition instanceof SearchCondition)
			{ // 这里获取所搜APK
				((SearchCondition) condition).baseUrl = com.mellario.appstore.common.Constants.cachedBaseUrl;
				obj = BeanHelper.getBean(IDataService.class).searchApps((SearchCondition) condition);
			}

			if (obj != null)
			{
				// 搜索列表的资源BEAN
				if (obj instanceof SearchBean)
				{
					items = ((SearchBean) obj).items;
				}
				else
				{
					items = (List<?>) obj;
				}
			}
			// A full page means another may follow (3); a shorter or empty result ends paging (1).
			if (items != null && items.size() >= Constants.pageSize)
			{
				msgState = 3;
			}
		}
		catch (Exception e)
		{
			if (e instanceof NetworkException)
			{
				ToastUtil.showText(e.getMessage());
			}
			// A failure keeps status 1 if it was already 1; otherwise status 2 switches the footer
			// to its failure state, and false is returned.
			if (loadingStatus == 1)
			{
				msgState = 1;
			}
			else
			{
				msgState = 2;
			}
			Message msg = Message.obtain(handler, msgState, items);
			msg.sendToTarget();
			flag = false;
			return flag;
		}
		Message msg = Message.obtain(handler, msgState, items);
		msg.sendToTarget();
		// On this path msgState is only 1 or 3, so a fetch that completes returns true.
		if (2 == msgState)
		{
			flag = false;
		}
		else
		{
			flag = true;
		}
		return flag;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// When scrolling stops, the whole list is rebound.
		this.idle = scrollState == OnScrollListener.SCROLL_STATE_IDLE;
		if (idle)
		{
			notifyDataSetChanged();
		}
	}

	public void setData(List<?> data)
	{
		this.data = (List<Object>) data;
	}

	public void setLoadingStatus(int loadingStatus)
	{
		this.loadingStatus = loadingStatus;
	}


	class MoreLoader implements OnClickListener, Runnable
	{

		final DynamicAdapter adapter;

		@Override
		public void onClick(View view)
		{
			// Clicks act only on the failure footer: they switch to status 3, show the loading
			// text and request the page again.
			if (2 == adapter.loadingStatus)
			{
				adapter.loadingStatus = 3;
				updateFooter();
				loadMore();
			}
		}

		@Override
		public void run()
		{
			// Fetches the next page wherever the ThreadServiceEvent is executed; the result comes
			// back through the adapter's handler.
			adapter.loadData();
		}

		final void updateFooter()
		{
			// Creates the footer view first if needed, so a status change before any footer bind
			// still has a view; status 1 leaves the view unchanged.
			if (adapter.loadingView == null)
			{
				getView();
			}
			switch (adapter.loadingStatus)
			{
			default:
				break;
			case 3:
				adapter.loadingView.setStatus(3, R.string.loading_more);
				break;
			case 2:
				adapter.loadingView.setStatus(2, R.string.loading_failed);
				break;
			}
		}

		final void loadMore()
		{
			// 条件未设置tag且不处于加载失败状态时，提交后台加载任务
			if (adapter.condition.tag == null && adapter.loadingStatus != 2 && !adapter.loadPending)
			{
				// Set before posting, so another footer bind before the result arrives posts
				// nothing; the main-thread handler clears it.
				adapter.loadPending = true;
				BusProvider.get().post(new ThreadServiceEvent(this));
			}
		}

		final View getView()
		{
			// One LoadingView per adapter is reused for every footer row, and it also acts as the
			// retry button.
			if (adapter.loadingView != null)
			{
				return adapter.loadingView;
			}
			else
			{
				adapter.loadingView = new LoadingView(context);
				adapter.loadingView.setOnClickListener(this);
				return adapter.loadingView;
			}
		}

		MoreLoader(DynamicAdapter adapter1)
		{
			super();
			this.adapter = adapter1;
		}
	}

	MoreLoader moreLoader;
	LoadingView loadingView;
}

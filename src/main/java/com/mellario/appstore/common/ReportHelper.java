/*
 * Shows a report dialog for one app: a single-choice ListView whose options come from splitting
 * the reportType string on spaces. The chosen text goes to IDataService.reportStatus on a
 * background thread. A click records the choice twice: in Data.selected, which
 * ReportAdapter.getView reads when redrawing recycled rows, and in the ListView's tag, holding
 * either the row position (Integer) or the row's EditText. ReportListener reads that tag when the
 * right button is pressed, checks it, removes the dialog and posts the network call through the
 * event bus. R.string.reportType also serves as the dialog id for removeDialog and dismissDialog.
 */
package com.mellario.appstore.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.TipDialog;

import java.util.ArrayList;
import java.util.List;

public class ReportHelper
{
	/**
	 * The app being reported; its appId and versionCode are sent with the report text.
	 */
	final DownloadInfo info;

	/**
	 * Supplies strings, the layout inflater and dialog management; ReportAdapter and
	 * ReportListener reach it through owner.
	 */
	final Activity activity;

	public ReportHelper(Activity activity, DownloadInfo info)
	{
		this.activity = activity;
		this.info = info;
	}

	public final Dialog createDialog()
	{
		ListView listView = new ListView(activity);
		ItemViewUtils.setDivider(listView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(R.drawable.item_selector);
		List<Data> data = getReportList();
		listView.setAdapter(new ReportAdapter(this, data));
		setItemClickListener(listView);
		// ReportListener gets the same ListView and option list so it can read the selection tag
		// written by setItemClickListener.
		return NotifyDialog.createWithViewAndButtons(activity, R.string.reportType, new ReportListener(this,
				listView, data), listView, "举报", false);
	}

	private List<Data> getReportList()
	{
		List<Data> list = new ArrayList<Data>();
		// Each space-separated word becomes one option. Consecutive spaces would produce empty
		// options, which the isEmpty check rejects at submit.
		for (String str : activity.getString(R.string.reportType).split(" "))
		{
			list.add(new Data(this, str));
		}
		return list;
	}

	private void setItemClickListener(ListView listView)
	{
		final ListView view = listView;
		view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// Position of the previous choice, -1 before any click. It lives as long as this
			// listener, that is, one dialog.
			int selectedPosition = -1;

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long arg3)
			{
				if (-1 != selectedPosition)
				{
					Data data = (Data) parent.getAdapter().getItem(selectedPosition);
					data.selected = false;

					// Child views cover only the visible rows, so the position is offset by the
					// first visible one. The result is null when the row is scrolled off; getView
					// then redraws it from Data.selected.
					View oldItemView = parent.getChildAt(selectedPosition - parent.getFirstVisiblePosition());
					if (oldItemView != null)
					{
						Cache cache = (Cache) oldItemView.getTag();
						cache.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected, 0,
								0, 0);
						if (cache.editText != null)
						{
							cache.editText.setVisibility(View.GONE);
						}
					}
				}
				Data data = (Data) parent.getAdapter().getItem(position);
				data.selected = true;
				selectedPosition = position;

				Cache cache = (Cache) itemView.getTag();
				cache.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected, 0, 0, 0);

				if (cache.editText != null)
				{
					cache.editText.setVisibility(View.VISIBLE);
					cache.editText.requestFocus(View.FOCUS_FORWARD);

					ToastUtil.showText(cache.editText.isFocused() + "");

					// The tag tells ReportListener what to submit: the EditText's content for free
					// text, otherwise the text of the Data at this position.
					view.setTag(cache.editText);
				}
				else
				{
					view.setTag(position);
				}
			}
		});
	}

	// //////////////////////////辅助类/////////////////////////////
	static class ReportAdapter extends BaseAdapter
	{
		final ReportHelper owner;

		List<Data> data;

		ReportAdapter(ReportHelper owner, List data)
		{
			this.owner = owner;
			this.data = data;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public int getViewTypeCount()
		{
			// Declaring two view types keeps a recycled edit-layout row from being reused as a
			// plain row, and the reverse.
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			// 目前所有项都使用同一种布局
			if (position == getCount() - 1)
			{
			}
			// Every position reports type 0, so getView inflates progress_txt for every row and
			// editText stays null.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			// View holder: a Cache is created with each new row and kept in its tag, so recycled
			// rows skip findViewById.
			Cache cache = null;
			if (convertView == null)
			{
				cache = new Cache(owner);
				if (getItemViewType(position) == 1)
				{
					convertView = owner.activity.getLayoutInflater().inflate(R.layout.report_edit_view, null);
					cache.editText = (EditText) convertView.findViewById(R.id.reportOthers);
					cache.editText.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent)
						{
							if (motionEvent.getAction() == MotionEvent.ACTION_UP)
							{
								ToastUtil.showText(view.isFocused() + "");
							}
							return false;
						}
					});
				}
				else
				{
					convertView = owner.activity.getLayoutInflater().inflate(R.layout.progress_txt, null);
				}
				cache.textView = (TextView) convertView.findViewById(R.id.progressText);
				ItemViewUtils.setNameTextViewStyle(cache.textView);

				convertView.setTag(cache);
			}
			else
			{
				cache = (Cache) convertView.getTag();
			}

			// Selection is redrawn from Data every time because a recycled view may last have
			// shown another row.
			Data item = (Data) getItem(position);
			if (item.selected)
			{
				cache.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected, 0, 0, 0);
				if (cache.editText != null)
				{
					cache.editText.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				cache.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselected, 0, 0, 0);
				if (cache.editText != null)
				{
					cache.editText.setVisibility(View.GONE);
				}
			}
			cache.textView.setText(data.get(position).text);
			return convertView;
		}
	}

	final static class Data
	{
		final ReportHelper owner;

		boolean selected;

		String text;

		public Data(ReportHelper owner, String text)
		{
			this.owner = owner;
			this.text = text;
		}

		public final String toString()
		{
			return text;
		}
	}

	final static class Cache
	{
		final ReportHelper owner;

		Cache(ReportHelper owner)
		{
			this.owner = owner;
		}

		TextView textView;

		EditText editText;
	}

	static class ReportListener implements NotifyDialog.NotifyDialogKeyListener
	{
		private final View view;

		private final List<Data> data;

		final ReportHelper owner;

		public ReportListener(ReportHelper owner, View view, List<Data> data)
		{
			this.owner = owner;
			this.view = view;
			this.data = data;
		}

		@Override
		public void onClick(View v)
		{
			// The right button submits; any other button closes the dialog with dismissDialog.
			if (v.getId() == NotifyDialog.rightButtonId)
			{
				final String reportText;

				Object obj = view.getTag();

				// A null tag means no row has been clicked yet.
				if (obj == null)
				{
					ToastUtil.showResourceText(R.string.selectReportType);
					return;
				}
				else if (obj instanceof Integer)
				{
					reportText = data.get((Integer) obj).text;
				}
				else
				{
					EditText editText = (EditText) obj;

					reportText = editText.getText().toString();
				}

				// Rejects both an empty free-text field and an option with empty text.
				if (TextUtils.isEmpty(reportText))
				{
					ToastUtil.showResourceText(R.string.selectReportType);
					return;
				}

				// removeDialog drops the managed dialog, so the next showDialog with this id
				// builds a fresh list with nothing selected.
				owner.activity.removeDialog(R.string.reportType);

				TipDialog.showDefaultTip(owner.activity, null);
				// The Runnable travels to the bus inside a ThreadServiceEvent. The tip is
				// dismissed on both success and failure, and a failure toasts the exception
				// message.
				BusProvider.get().post(new ThreadServiceEvent(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							BeanHelper.getBean(IDataService.class).reportStatus(owner.info.appId,
									owner.info.versionCode, reportText);
							TipDialog.dismissTip();

							ToastUtil.showResourceText(R.string.reportSuccess);
						}
						catch (Exception e)
						{
							TipDialog.dismissTip();

							ToastUtil.showText(e.getMessage());
						}

					}
				}));
			}
			else
			{
				owner.activity.dismissDialog(R.string.reportType);
			}
		}

		@Override
		public final boolean onKeyPressed(int keyCode)
		{
			return false;
		}

	}
}

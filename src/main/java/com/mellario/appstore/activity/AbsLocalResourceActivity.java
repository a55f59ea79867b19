/*
 * Base activity for a screen that lists the locally stored resources of one type, lets the user
 * select and delete them in an edit mode, and switches between the list and an empty view.
 * onCreate registers the handler with LocalResManager, reloads and fetches the items for
 * getType(), then builds the header, the subclass list view, the empty view and the delete bar. A
 * handler message, and every onResume, redraws the title and list through refreshList. The
 * selection lives in selectedItems, which subclasses change through addSelected, removeSelected
 * and isSelected. A tap on the delete bar opens dialog 28, and its confirm button runs
 * deleteSelectedItems.
 */
package com.mellario.appstore.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.AbsResourceAdapter;
import com.mellario.appstore.common.LocalResManager;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.RingtonePlayEntity;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.TipDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbsLocalResourceActivity extends BaseActivity implements View.OnClickListener {
	/** 列表头，主要显示标题，以及全选等操作 */
	private LinearLayout headerLayout = null;
	/** 列表容器 */
	private LinearLayout listContainer = null;
	private LinearLayout emptyView = null;
	private TextView titleView = null;
	private TextView selectAllButton = null;
	private LinearLayout deleteBar = null;
	private TextView bottomTipView = null;

	/**
	 * True only between enterEditState and exitEditState; it decides what back does and what the
	 * header button does.
	 */
	private boolean editState = false;
	/**
	 * Item count recorded by refreshList; only the deprecated isDataChanged reads it.
	 */
	private int lastItemCount = 0;

	/** 资源集合 */
	protected List<BaseItemModel> items = null;
	/**
	 * Never assigned in this class; refreshList and enterEditState check it for null, but
	 * setAllChildrenChecked uses it directly.
	 */
	protected AbsResourceAdapter adapter = null;

	/** 被选中的 */
	private final List<BaseItemModel> selectedItems = new ArrayList<BaseItemModel>();

	/** 用于刷新列表的Handler */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only messages whose what is 100 are acted on; all others are ignored.
			if (100 == msg.what) {
				if (!TipDialog.isCanceled()) {
					TipDialog.dismissTip();
				}
				refreshList();
			}
		}
	};

	// ==============================默认工具方法
	@Override
	public void onBackPressed() {
		// In edit mode, back leaves edit mode and keeps the activity open.
		if (editState) {
			exitEditState();
		} else {
			finish();
		}
    }
	
	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.back_button) {// 后退按钮
			onBackPressed();
		} else if (viewId == R.id.local_res_goto) {
			final int type = getType();
			int defaultTab = 0; // 在主页中显示的一级Tab标签
			int defaultTabItem = 0; // 在主页中显示的某一级Tab的某个子菜单，即列表的Tab

			// Type 3 maps to logical tab 1 and type 4 to logical tab 2 (type 4 also stops ringtone
			// playback); any other type returns without navigating.
			switch (type) {
				case 3 :
					defaultTab = 1;
					break;
				case 4 :
					defaultTab = 2;
					RingtonePlayEntity.stopPlaying();// 停止播放铃声
					break;
				default :
					return;
			}

			// Order matters: the sub-tab is looked up from the logical index before defaultTab is
			// overwritten with its position.
			defaultTabItem = TabTree.getInstance().getMediaTabItem(defaultTab);
			defaultTab = TabTree.getInstance().getMediaTabPosition(defaultTab);

			// A position of -1 means no such tab exists, so no activity is started.
			if (defaultTab != -1) {
				Intent intent = new Intent(this, MainTabActivity.class);

				Bundle bundle = new Bundle();
				bundle.putInt("MainTab", defaultTab);
				bundle.putInt("subTab", defaultTabItem);

				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 将该activity上面的其它activity都关闭
				startActivity(intent);
			}

		} else if (viewId == selectAllButton.getId()/* 全选或结束编辑 */) {
			// The button's current label decides the action: while it reads select-all, every item
			// is selected and the label flips to select-none; otherwise the selection is cleared.
			// updateSelectAllButton must keep this label in step with selectedItems.
			if (editState) {
				if (TextUtils.equals(getString(R.string.local_res_select_all), selectAllButton.getText())) {
					selectedItems.clear();
					selectedItems.addAll(items);
					updateBottomTip();
					// Only the child views currently attached to the list are updated here.
					setAllChildrenChecked(true);
					selectAllButton.setText(R.string.local_res_select_none);
				} else {
					selectedItems.clear();
					updateBottomTip();
					setAllChildrenChecked(false);
					selectAllButton.setText(R.string.local_res_select_all);
				}
			} else {
				enterEditState();
			}
		} else if (viewId == deleteBar.getId()/* 删除 */) {
			// The confirm dialog opens only when at least one item is selected; otherwise a toast
			// is shown.
			if (selectedItems.size() > 0) {
				showDialog(28);
			} else {
				ToastUtil.showResourceText(R.string.local_res_none_selected);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.local_res_manage);

		// onDestroy undoes this registration.
		LocalResManager.registerHandler(handler);
		// 从数据库(或扫描下载目录)载入本类型的本地资源
		LocalResManager.reloadItems(getType());

		selectedItems.clear();
		// deleteSelectedItems removes entries directly from whatever list this call returns.
		items = LocalResManager.getItems(getType());

		// 初始化标题区域
		headerLayout = (LinearLayout) findViewById(R.id.head_layout);
		((ImageView) headerLayout.findViewById(R.id.back_button)).setOnClickListener(this); // 后退箭头
		selectAllButton = (TextView) headerLayout.findViewById(R.id.local_res_select_all);
		selectAllButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.head_title);
		ItemViewUtils.setHeadViewColor(titleView);
		updateTitle();

		listContainer = (LinearLayout) findViewById(R.id.local_res_list);
		listContainer.addView(createListView());

		emptyView = (LinearLayout) findViewById(R.id.local_res_empty);
		// Hidden at first; refreshList decides between list and empty view on every resume.
		emptyView.setVisibility(View.GONE);
		((TextView) findViewById(R.id.local_res_empty_text)).setText(getString(R.string.local_res_empty, getResName()));
		((Button) findViewById(R.id.local_res_goto)).setText(getString(R.string.local_res_goto) + getResName());
		((Button) findViewById(R.id.local_res_goto)).setOnClickListener(this);

		deleteBar = (LinearLayout) findViewById(R.id.local_res_delete_bar);
		deleteBar.setOnClickListener(this);
		// Shown only in edit mode.
		deleteBar.setVisibility(View.GONE);

		bottomTipView = (TextView) findViewById(R.id.local_res_bottom_tip);
		bottomTipView.setCompoundDrawablePadding(PixValue.dip.toPixels(15.0F));
		bottomTipView.setText(getBottomTip());

	}

	// ==============================公开的调用方法
	protected final void deleteSelectedItems() {
		// Every selected item must be a DownloadInfo or the casts below throw; onItemRemoved must
		// not change selectedItems, because that list is being iterated.
		for (final BaseItemModel item : selectedItems) {
			if (item != null) {
				VLog.debug("LocalResourceActivity", "本地资源被删除..");

				// 内部删除数据等处理
				items.remove(item);

				((DownloadInfo) item).setState(8);

				// 由子类实现的删除操作
				onItemRemoved(item);

				/* 删除文件并通知删除数据 */
				deleteDownload((DownloadInfo) item);
			}
		}
		// Cleared only after the loop; exitEditState then refreshes the list and title.
		selectedItems.clear();
		updateTitle();
		exitEditState();
	}

	// ==============================内部通用的操作
	final void refreshList() {
		updateTitle();

		lastItemCount = items.size();

		// With zero items the list is hidden and the empty view shown; the adapter is only
		// notified when there is something to show.
		if (lastItemCount > 0) {
			listContainer.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		} else {
			listContainer.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	// ==============================私有的内部通用操作
	private void updateTitle() {
		// getToolTitle must name a format string that takes the item count; a null list counts as
		// 0.
		titleView.setText(getString(getToolTitle(), items != null ? items.size() : 0));
		// The edit/select-all button is hidden when there is nothing to edit.
		selectAllButton.setVisibility((items == null || items.size() <= 0) ? View.GONE : View.VISIBLE);
	}

	private void exitEditState() {
		editState = false;
		selectedItems.clear();
		selectAllButton.setText(R.string.local_res_edit);
		deleteBar.setVisibility(View.GONE);
		// Removes the 50dip bottom padding that enterEditState adds while the delete bar is
		// visible.
		listContainer.setPadding(0, 0, 0, 0);
		refreshList();
	}

	protected void enterEditState() {
		// With a null or empty list this does nothing, so edit mode is never entered.
		if (null != items && !items.isEmpty()) {
			editState = true;
			selectAllButton.setText(R.string.local_res_select_all);
			deleteBar.setVisibility(View.VISIBLE);
			listContainer.setPadding(0, 0, 0, PixValue.dip.toPixels(50.0F));
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void setAllChildrenChecked(boolean checked) {
		AbsListView listView = adapter.getListView();
		View child;
		for (int i = listView.getChildCount() - 1; i >= 0; i--) {
			child = listView.getChildAt(i);
			setItemChecked(child, checked);
		}
	}

	protected final void updateBottomTip() {
		// Does nothing while the tip is hidden; the label switches to the delete action as soon as
		// one item is selected.
		if (bottomTipView.getVisibility() == View.VISIBLE) {
			if (selectedItems.size() > 0) {
				bottomTipView.setText(R.string.action_delete);
				bottomTipView.setCompoundDrawablesWithIntrinsicBounds(ImageUtils.getDrawable(this, R.drawable.ic_delete_tip), null, null, null);
			} else {
				bottomTipView.setText(getBottomTip());
				bottomTipView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}

	protected final void updateSelectAllButton() {
		// For example, with 3 of 5 items selected the label reads select-all, and with 5 of 5 it
		// reads select-none.
		selectAllButton.setText(selectedItems.size() < items.size() ? R.string.local_res_select_all : R.string.local_res_select_none);
	}

	// ==============================公开的回调（由子类实现）
	protected abstract void setItemChecked(View child, boolean checked);

	protected abstract void onItemRemoved(BaseItemModel item);

	protected abstract View createListView();

	protected abstract BaseAdapter getAdapter();

	protected abstract int getToolTitle();

	protected abstract String getResName();

	protected abstract byte getType();

	protected abstract String getBottomTip();

	protected abstract String getDeleteAllTip();

	// ==============================重写Activity生命周期
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 28 is the delete confirmation that showDialog(28) requests; any other id falls
		// through to the default handling.
		if (id == 28) {
			return NotifyDialog.createWithButtons(this, id, new NotifyDialog.NotifyDialogKeyListener() {
				@Override
				public boolean onKeyPressed(int keyCode) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						try {
							// dismissDialog throws if the dialog was never shown, so the exception
							// is swallowed.
							dismissDialog(28);
						} catch (Exception e) {}
					}
					return false;
				}

				@Override
				public void onClick(View buttonView) {
					try {
						dismissDialog(28);
					} catch (Exception e) {}
					// Only the right button deletes; any other button just closes the dialog.
					if (NotifyDialog.rightButtonId == buttonView.getId()) {// 确认
						deleteSelectedItems();
					}
				}
			}, getString(R.string.action_delete), getString(R.string.action_cancel), getDeleteAllTip());
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops handler refresh messages and frees the adapter before the views are dropped.
		LocalResManager.unregisterHandler(handler);
		if (null != adapter) {
			adapter.release();
			adapter = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on every resume, so changes made elsewhere show up when the screen returns.
		refreshList();
	}

	@Deprecated
	private boolean isDataChanged() {
		// Reports whether the item count changed since the last refreshList.
		return lastItemCount != items.size();
	}

	public boolean isEditState() {
		return editState;
	}

	protected static AppViewHolder getViewHolder(View view) {
		AppViewHolder holder;
		try {
			// A tag that is not an AppViewHolder throws ClassCastException, which is caught, so
			// the result is null.
			holder = view == null ? null : (AppViewHolder) view.getTag();
		} catch (final Exception e) {
			VLog.debug("getting ViewHolder error! ");
			holder = null;
		}
		return holder;
	}

	public final boolean isSelected(DownloadInfo item) {
		if (item != null) {
			Iterator<BaseItemModel> iterator = selectedItems.iterator();
			while (iterator.hasNext()) {
				// Membership is decided by DownloadInfo.equals, not by identity.
				if (item.equals(iterator.next())) {
					return true;
				}
			}
		}
		return false;
	}

	protected final void addSelected(DownloadInfo item) {
		if (item != null) {
			// Adds without checking for duplicates; removeSelected removes only the first match.
			selectedItems.add(item);
		}
	}

	protected final void removeSelected(DownloadInfo item) {
		if (item != null) {
			selectedItems.remove(item);
		}
	}
}

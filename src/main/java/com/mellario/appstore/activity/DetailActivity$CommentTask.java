package com.mellario.appstore.activity;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.widgets.TipDialog;

import java.util.List;

/**
 * One Runnable acts as its own state machine: modes 0 and 1 do the work on a worker thread, then
 * set a result mode (200, 400, 201, 401) and post themselves to the UI thread.
 */
class DetailActivity$CommentTask implements Runnable {
	List<CommentInfo> comments;
	final DetailActivity outer;
	// 0: 加载首条评论, 1: 加载评论列表; 其余为回到UI线程后的结果
	int mode;
	DetailActivity activity;

	DetailActivity$CommentTask(DetailActivity theDetailActivity, int mode, DetailActivity activity) {
		this.outer = theDetailActivity;
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity != null) {
			// Waits 100 ms before any work, in every mode, including the UI-thread runs.
			synchronized (this) {
				try {
					this.wait(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (0 == mode) {
				try {
					IDataService service = BeanHelper.getBean(IDataService.class);
					CommentCondition condition = new CommentCondition(this.activity.downloadInfo.appId, 1);
					comments = service.getComments(condition);
				} catch (Exception e) {
				}
				mode = (comments != null && comments.size() != 0) ? 200 : 400;
				if (activity != null) {
					activity.runOnUiThread(this);
				}
			} else if (1 == mode) {
				mode = !(this.activity.getCommentData()) ? 401
						: 201;
				if (activity != null) {
					activity.runOnUiThread(this);
				}
			} else if (200 == mode) {
				if (activity.loadingView != null) {
					activity.loadingView.showState(1);
				}
				activity.showCommentList(comments);
			} else if (201 == mode) {
				if (!(this.activity.isFinishing())) {
					TipDialog.dismissTip();// dismiss progress dialog
				}

				this.activity.commentListView
						.setAdapter(this.activity.commentAdapter);
				int count = this.activity.commentAdapter.getCount();
				// Only raises the stored count, to the number of comments the adapter actually
				// loaded; it never lowers it.
				if (this.activity.downloadInfo.expandModel.commentCount < count) {// 以api实际的评论总数据为准
					this.activity.downloadInfo.expandModel.commentCount = count;
					this.activity.setCommentCount(count);
				}

				// This tag marks the list as loaded for the comment button.
				activity.commentListView.setTag(Integer.valueOf(0));
				activity.screen.setCurrent(1);
			} else if (400 == mode) {
				activity.loadingView.showStateWithMessages(
						1,
						new String[] { activity
								.getString(R.string.de_comment_none) });
			} else {
				if (!(this.activity.isFinishing())) {
					TipDialog.dismissTip();// dismiss progress dialog
				}
			}
		}
	}
}

/*
 * Loads an app's comments for a CommentCondition and submits new comments through the shared
 * dataLoader. loadComments chooses the request by condition.type: 2 fetches voice comments, 1 the
 * hot list, and anything else the paged list. Both list results pass through toCommentInfos. The
 * list requests accept codes 2000, 3000, 5000 and 5001, but only 2000 yields items. Errors are
 * logged and rethrown to the caller.
 */
package com.mellario.appstore.data.loader;

import com.mellario.appstore.common.VLog;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.loader.entry.CommentListResponse;
import com.mellario.appstore.data.loader.entry.CommentListResponseItem;
import com.mellario.appstore.data.loader.entry.CommentSubmittalResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * App评论加载器<br>
 * 获取评论列表、提交评论、获取语音评论
 *
 */
class CommentInfosLoader extends AbsLoader {

	/**
	 * 根据查询条件，获取一组、多组、全部评论
	 *
	 * @param condition
	 * @return
	 */
	final List<CommentInfo> loadComments(CommentCondition condition) {
		try {
			// Type 2 only sends the voice request and returns null; the decoded reply is not used
			// here.
			if (condition.type == 2) {
				// 获取语音评论
				try {
					dataLoader.sendRequestWithOptions(new CommentVoiceData(condition),
							ResCode.ERROR_CODE_2000, ResCode.ERROR_CODE_3000);
				} catch (Exception ex) {
					VLog.error("loadVoice", "获取评论时出现错误!", ex);
					throw ex;
				}
				return null;
			} else if (condition.type == 1) {
				return toCommentInfos(loadHotComments(condition),
						condition.appId);
			} else {
				return toCommentInfos(loadCommentList(condition),
						condition.appId);
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			// Runs on both success and error, so condition.result never outlives a call.
			condition.result = null;
		}
	}

	/**
	 * 提交评论
	 *
	 * @param commentInfo
	 * @return 如果提交失败(!=null)，则返回错误原因
	 */
	final String submitComment(CommentInfo commentInfo) {
		String rspCode = null;
		// Codes other than 2000 and 3000 make dataLoader throw, so respData here holds one of
		// those two.
		CommentSubmittalResponse respData = (CommentSubmittalResponse) dataLoader
				.sendRequestWithOptions(new CommentSubmittalData(commentInfo),
						ResCode.ERROR_CODE_2000, ResCode.ERROR_CODE_3000);
		// A 3000 reply returns its reason text, while 2000 returns null.
		if (respData.getRespCode() == ResCode.ERROR_CODE_3000) {
			rspCode = respData.getReason();
		}

		return rspCode;
	}

	/**
	 * 获取热门评论
	 *
	 * @param condition
	 * @return
	 */
	private List<CommentListResponseItem> loadHotComments(
			final CommentCondition condition) {
		try {
			CommentListResponse respData = (CommentListResponse) dataLoader.sendRequestWithOptions(new CommentHotData(condition),
					ResCode.ERROR_CODE_2000, ResCode.ERROR_CODE_3000, ResCode.ERROR_CODE_5000, ResCode.ERROR_CODE_5001);

			List<CommentListResponseItem> commentList = null;
			// dataLoader accepts 3000, 5000 and 5001, so they arrive here and produce a warning
			// and a null list instead of an exception.
			if (respData.getRespCode() != ResCode.ERROR_CODE_2000) {
				VLog.warn("commentLoader",
						"获取热门评论失败," + respData.getReason());
			} else {
				commentList = respData.getCommentListResponseItems()
						.getCommentListResponseItemList();
				// An empty list becomes null, so the caller sees a single value for "no comments".
				if (commentList == null || commentList.size() <= 0) {
					commentList = null;
				}
			}
			return commentList;
		} catch (Exception ex) {
			VLog.error("commentLoader", "获取评论时出现错误!", ex);
			throw ex;
		}
	}

	/**
	 * 获取评论列表
	 *
	 * @param condition
	 * @return
	 */
	private List<CommentListResponseItem> loadCommentList(
			final CommentCondition condition) {
		try {
			CommentListResponse respData = (CommentListResponse) dataLoader.sendRequestWithOptions(new CommentListData(
							condition), ResCode.ERROR_CODE_2000,
					ResCode.ERROR_CODE_3000, ResCode.ERROR_CODE_5000,
					ResCode.ERROR_CODE_5001);

			List<CommentListResponseItem> commentList = null;
			// Same handling as loadHotComments: only 2000 yields items, and an empty list becomes
			// null.
			if (respData.getRespCode() != ResCode.ERROR_CODE_2000) {
				VLog.warn("commentLoader", "获取评论列表失败," + respData.getReason());
			} else {
				commentList = respData.getCommentListResponseItems()
						.getCommentListResponseItemList();
				if (commentList == null || commentList.size() <= 0) {
					commentList = null;
				}
			}
			return commentList;
		} catch (Exception ex) {
			VLog.error("commentLoader", "获取评论时出现错误!", ex);
			throw ex;
		}
	}

	/**
	 * Maps server items to CommentInfo using the appId from the condition, not from each item. A
	 * null list gives an empty result, and null entries are skipped.
	 */
	private static List<CommentInfo> toCommentInfos(
			List<CommentListResponseItem> commentList, int appId) {
		List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
		if (commentList != null) {
			for (CommentListResponseItem commentItem : commentList) {
				if (commentItem != null) {
					CommentInfo commentInfo = new CommentInfo(appId,
							commentItem.getAppVersion(), commentItem.getUser(),
							commentItem.getRating(), commentItem.getContent(),
							commentItem.getVoiceTxt(),
							commentItem.getVoiceDuring(), commentItem.getTime());
					commentInfos.add(commentInfo);
				}
			}
		}
		return commentInfos;
	}
}

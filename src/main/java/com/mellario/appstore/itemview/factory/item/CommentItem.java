/*
 * Renders one user comment as a list row and lets a voice comment be played or paused in place.
 * createView builds the row and stores one CommentViewHolder as the tag of the root view and of
 * the two clickable texts. setContent fills the row from the CommentInfo that bindCondition takes
 * out of the CommentContent. Taps and the start, pause and error callbacks of the MediaTress
 * listener all go through togglePlayback, which treats comment.hasVoice as the playing flag. A tap
 * flips that flag and starts or pauses playback, while the callbacks only redraw the title, icon
 * and duration to match the flag.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.Cache;
import com.mellario.appstore.R;
import com.mellario.appstore.acache.ByteCache;
import com.mellario.appstore.common.ClickValider;
import com.mellario.appstore.common.MediaTress;
import com.mellario.appstore.common.MediaTress.MediaListener;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.factory.CommentContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.CommentViewHolder;

import java.io.File;

public class CommentItem extends AbsListItem implements View.OnClickListener,
		MediaListener {
	
	/**
	 * Static, so one guard is shared by every comment row; onClick ignores a tap whenever
	 * isNotValid returns true.
	 */
	private static final ClickValider clickValider = new ClickValider();
	
	/**
	 * Assigned in bindCondition; validate and setContent read it, so they need bindCondition to
	 * have run first.
	 */
	protected CommentContent commentContent;
	public CommentItem(Context context, AbsContent content) {
		super(context, content);
	}

	@Override
	protected final void validate() {
		if (commentContent.getCommentInfo() == null) {
			throw new IllegalArgumentException("评论实体不能为空");
		}
	}

	@Override
	protected final void bindCondition() {
		commentContent = (CommentContent) this.getCondition();
	}

	@Override
	protected final AbsViewHolder createViewHolder(View view) {
		return null;
	}

	@Override
	protected final View createView() {
		final View self = RelativeLayout.inflate(context, R.layout.commentlist,
				null);
		final CommentViewHolder holder = new CommentViewHolder();

		holder.userNameText = (TextView) self
				.findViewById(R.id.commentlist_Sender);
		holder.dateText = (TextView) self.findViewById(R.id.commDate);
		holder.contentText = (TextView) self.findViewById(R.id.commentlist_body);
		holder.likeText = (TextView) self
				.findViewById(R.id.commentlist_play);
		holder.replyText = (TextView) self
				.findViewById(R.id.commentlist_reply);
		holder.rootView = (View) self.findViewById(R.id.commentlist_dealView);
		holder.ratingBar = (RatingBar) self.findViewById(R.id.commnet_rating);
		
		// Both clickable texts carry the holder, so onClick can recover the row's comment and
		// position from whichever one was tapped.
		holder.replyText.setTag(holder);
		holder.likeText.setTag(holder);
		
		ItemViewUtils.setSizeTextViewStyle(holder.userNameText,holder.contentText);
		ItemViewUtils.setNameTextViewStyle(holder.dateText,holder.likeText);
		// The root keeps the same holder; setContent and the player callbacks fetch it through
		// getView().getTag().
		self.setTag(holder);
		return self;
	}

	@Override
	protected void setContent(BaseItemModel item) {
		final CommentViewHolder holder = (CommentViewHolder) this.getView().getTag();
		CommentInfo comment = commentContent.getCommentInfo();
		if (comment != null) {
			// commentType 0 shows the text in dateText and hides the voice controls, and 1 does
			// the reverse; any other value leaves visibility as it was and only refreshes the
			// shared fields below.
			switch (comment.commentType) {
			case 0: // text comment
				holder.rootView.setVisibility(View.GONE);
				holder.dateText.setVisibility(View.VISIBLE);
				holder.dateText.setText(comment.getTxt());
				break;
			case 1: // voice comment
				holder.rootView.setVisibility(View.VISIBLE);
				holder.dateText.setVisibility(View.GONE);
				// An empty title falls back to the comment_play label, which togglePlayback treats
				// as a standard label it may rewrite.
				final String title = TextUtils.isEmpty(comment.title) ? context
						.getString(R.string.comment_play) : comment.title;
				holder.likeText.setText(title);

				// When hasVoice is set the row is in its playing state, so the measured
				// voiceLength and the play icon are shown; otherwise voiceDuration is formatted
				// and the download icon is shown.
				if (comment.hasVoice) {
					holder.replyText.setText(AppUtil.formatDuration(comment.voiceLength));
					holder.replyText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.comment_play, 0, 0);
				} else {
					holder.replyText
							.setText(formatDuration(comment.voiceDuration));
					holder.replyText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.comment_play_download, 0, 0);
				}
				holder.likeText.setOnClickListener(this);
				holder.replyText.setOnClickListener(this);
				break;
			default:
				break;
			}
			// Kept on the holder because onClick and the media callbacks reach the comment only
			// through it.
			holder.comment = commentContent.getCommentInfo();
			holder.position = commentContent.getPosition();

			holder.userNameText.setText(comment.getLabel());
			// The rating is halved and rounded for the bar: 7 becomes 3.5, and Math.round gives 4.
			holder.ratingBar.setRating(Math.round(comment.rating / 2.0F));
			// Without an appVersion, contentText is left untouched.
			if (!TextUtils.isEmpty(comment.appVersion)) {
				holder.contentText.setText(context.getString(
						R.string.detail_version_format, comment.appVersion));

			}
			View itemView = this.getView();
			final int position = holder.position;
			if (itemView != null) {
				// Odd and even positions get different backgrounds, so position 3 uses
				// cate_item_bg and position 4 uses cate_item_bg_focus.
				if ((position & 1) == 1) {
					itemView.setBackgroundResource(R.drawable.cate_item_bg);
				} else {
					itemView.setBackgroundResource(R.drawable.cate_item_bg_focus);
				}
				// 3dp is converted to pixels and applied on all four sides.
				final int padding = PixValue.dip.toPixels(3.0F);
				itemView.setPadding(padding, padding, padding, padding);
			}
		}
	}

	@Override
	protected int getDefaultDrawable() {
		return 0;
	}

	@Override
	public final void bindData(AbsViewHolder holder, BaseItemModel item) {
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() == null) {
			return;
		}
		if (clickValider.isNotValid()) {
			return;
		}
		final CommentViewHolder holder = (CommentViewHolder) v.getTag();
		togglePlayback(holder, true);
	}

	/**
	 * Given true, it handles a tap: a comment already flagged hasVoice is paused, otherwise its
	 * audio file is found, played and the flag set. Called with no argument, it only redraws the
	 * title and icon to match the current flag, which the player callbacks rely on after they
	 * change it.
	 */
	private void togglePlayback(CommentViewHolder holder, boolean... play) {
		final boolean isPlay = play != null && play.length != 0 && play[0];
		final int position = holder.position;
		final CommentInfo comment = holder.comment;
		final String watting = context.getString(R.string.comment_stop);
		final String normal = context.getString(R.string.comment_play);
		// likeText is rewritten only while it shows one of the two standard labels, so a custom
		// comment title survives every toggle.
		final boolean isSyncTitle = holder.likeText.getText().equals(normal)
				|| holder.likeText.getText().equals(watting);
		if (comment.hasVoice) {
			if (isSyncTitle) {
				holder.likeText.setText(isPlay ? normal : watting);
			}
			if (isPlay) {
				// Clearing the flag before pausing lets the next tap take the play branch.
				comment.hasVoice = false;
				MediaTress.attach(this).pause();
			}
			holder.replyText.setCompoundDrawablesWithIntrinsicBounds(0,
					isPlay ? R.drawable.comment_play_download
							: R.drawable.comment_play, 0, 0);
		} else {
			if (isSyncTitle) {
				holder.likeText.setText(isPlay ? watting : normal);
			}
			if (isPlay) {
				final String path;
				// voiceMd5 is first tried as a file path; if nothing is there, the ByteCache file
				// for that key is used instead.
				File media = new File(comment.voiceMd5);
				if (!media.exists()) {
					media = ((ByteCache) Cache.getByteCache())
							.getCacheFile(comment.voiceMd5);
					if (!media.exists()) {
						holder.replyText.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.comment_play_ready, 0, 0);
						// When the cache file is missing too, only its name is passed to play, and
						// the ready icon is shown.
						path = media.getName();
					} else {
						holder.replyText.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.comment_play, 0, 0);
						path = media.getAbsolutePath();
					}
				} else {
					holder.replyText.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.comment_play, 0, 0);
					path = media.getAbsolutePath();
				}
				// Set before play, so the onStart callback, which toggles with no argument, draws
				// the stop title and the play icon.
				comment.hasVoice = true;
				MediaTress.attach(this).play(path, position);
			} else {
				holder.replyText.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.comment_play_download, 0, 0);
			}
		}

	}

	@Override
	public final void onCompleted() {
	}

	@Override
	public final void onError(int errorCode) {
		// A callback that arrives while the item has no view or holder is ignored.
		if (this.getView() == null) {
			return;
		}
		final CommentViewHolder holder = (CommentViewHolder) this.getView()
				.getTag();
		if (holder == null) {
			return;
		}
		final CommentInfo comment = holder.comment;
		// Clearing the flag and restoring the voiceDuration text returns the row to its
		// not-playing look when togglePlayback redraws it.
		comment.hasVoice = false;
		holder.replyText.setText(formatDuration(comment.voiceDuration));
		togglePlayback(holder);
	}

	/**
	 * A value with ':' after its first character, such as "1:05", is returned as it is; otherwise
	 * it is parsed as an int and formatted by AppUtil. Null, non-numeric or out-of-int-range input
	 * throws inside the try and yields "0:00".
	 */
	private static String formatDuration(String duration) {
		try {
			if (duration.indexOf(":") > 0) {
				return duration;
			}
			long value = Integer.parseInt(duration);
			return AppUtil.formatDuration(value);
		} catch (Exception e) {
			return "0:00";
		}
	}

	@Override
	public final void onMessage(int what, String message) {
		// Every player message is handled as an error, with what passed on as the error code.
		onError(what);
	}

	@Override
	public final void onProgress(int position, long duration) {
		if (this.getView() == null) {
			return;
		}
		final CommentViewHolder holder = (CommentViewHolder) this.getView()
				.getTag();
		if (holder == null) {
			return;
		}
		// The reported duration is stored as voiceLength, which setContent shows on rebind while
		// hasVoice is set.
		holder.comment.voiceLength = duration;
		holder.replyText.setText(AppUtil.formatDuration(duration));
	}

	@Override
	public final void onStart(int arg) {
		if (this.getView() != null) {
			final CommentViewHolder holder = (CommentViewHolder) this.getView()
					.getTag();
			if (holder != null) {
				togglePlayback(holder);
			}
		}
	}

	@Override
	public final void onPause(int arg) {
		if (this.getView() == null) {
			return;
		}
		final CommentViewHolder holder = (CommentViewHolder) this.getView()
				.getTag();
		if (holder == null) {
			return;
		}
		// Pausing clears the flag, so the no-argument toggle shows the normal title and the
		// download icon.
		holder.comment.hasVoice = false;
		togglePlayback(holder);
	}
}

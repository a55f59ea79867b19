/*
 * Renders one ringtone row in a list and handles tap-to-preview, cycling a row between the idle,
 * loading and playing states named on the state field. A tap on the row takes a static lock,
 * records the row's position as the globally active one in RingtonePlayEntity, and either plays a
 * file already on disk or asks the shared static RingtoneController to fetch one. The controller's
 * runnable resolves the URL, saves at most the first 80K to the audition directory and reports
 * through a main-looper handler to onRingtoneLoaded, which starts MediaTress playback. A tap on
 * the action button goes to the download or set action instead.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.adapter.RingtoneViewHolder;
import com.mellario.appstore.common.MediaTress;
import com.mellario.appstore.common.RingUtils;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.HttpUtils;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.RingtonePlayEntity;
import com.mellario.appstore.data.protocol.IDataLoader;
import com.mellario.appstore.data.protocol.base.GetRingToneSourceDownloadUrlData;
import com.mellario.appstore.data.protocol.base.entry.GetRingToneSourceDownloadUrlResponse;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.networklayer.http.Get;
import com.mellario.appstore.networklayer.http.IHttpService;
import com.mellario.appstore.user.action.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.commons.lang.StringUtils;

/**
 * Acts as the list item, the click listener for both the row and its button, the MediaTress
 * listener and the controller's load listener, so all four callback paths land on the same per-row
 * state.
 */
public class RingtoneItem extends AbsListItem implements View.OnClickListener,
		MediaTress.MediaListener, OnRingtoneLoadedListener {
	// 0: 空闲, 1: 加载中, 2: 播放中
	public int state;
	// 定义音频播放锁，当加载或点击时，只允许一个铃声在播放，其它均要进行禁止操作
	private static final byte[] lock = new byte[] {};
	/**
	 * Set by createView and re-read from the view tag in setContent, so after recycling it points
	 * at the holder of the view now shown.
	 */
	public RingtoneViewHolder holder;
	/**
	 * Shared by all rows and bound to the main looper, so the frame animation always starts on the
	 * UI thread. Message 1000 carries the ImageView in obj, and the cast assumes that
	 * anim_ring_playing is an animation drawable.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message msg) {
			if (msg != null && msg.what == 1000) {
				ImageView imageView = (ImageView) msg.obj;
				if (imageView != null) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.drawable.anim_ring_playing);
					AnimationDrawable animationDrawable = (AnimationDrawable) imageView
							.getDrawable();
					animationDrawable.start();
				}
			}
		}
	};
	/**
	 * Guards the pre-draw listener so the name width is set only once for this item.
	 */
	boolean widthApplied;

	public RingtoneItem(Context context, AbsContent itemContent) {
		super(context, itemContent);
	}

	@Override
	protected void setView(View view) {
		if (view != null && view.getTag() != null) {
			RingtoneViewHolder holder = (RingtoneViewHolder) view.getTag();
			if (RingtonePlayEntity.isReadyCode(holder.ringtoneType)) {
				super.setView(view);
				return;
			}
		}
		super.setView(createView());
	}

	@Override
	final public View createView() {
		View view = LinearLayout.inflate(context,
				R.layout.common_info_list_ringtone_item, null);
		holder = new RingtoneViewHolder();
		holder.frameLayout = (FrameLayout) view
				.findViewById(R.id.common_info_container);
		holder.iconView = (ImageView) view.findViewById(R.id.left_icon);
		holder.thumbView = (ImageView) view.findViewById(R.id.logo);
		holder.iconView2 = (ImageView) view
				.findViewById(R.id.light_frame_animation);
		holder.container = (RelativeLayout) view.findViewById(R.id.container);
		// The negative left padding of 48.7dip pushes the container left so the control panel
		// starts hidden. slideIn and slideOut reset it to 0.
		holder.container.setPadding(-PixValue.dip.toPixels(48.7f), 0, 0, 0);
		// Measured width is only known once layout has run, so the name width is set at the first
		// pre-draw. For example, with a container of 400px and 48.7dip coming to about 97px, the
		// name gets about 303px. nameView is looked up below, but the listener fires only after
		// createView returns. Returning true lets the drawing go ahead.
		holder.container.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (!widthApplied) {
							int newWidth = holder.container.getMeasuredWidth();
							holder.nameView.setWidth(newWidth
									- PixValue.dip.toPixels(48.7f));
							widthApplied = true;
						}
						return true;
					}
				});
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.sizeView = (TextView) view.findViewById(R.id.size);
		holder.timeView = (TextView) view.findViewById(R.id.play_time);
		holder.statusView = (TextView) view.findViewById(R.id.progress_text);

		holder.downloadButton = (TextView) view.findViewById(R.id.progress_bar);
		holder.downloadButton.setOnClickListener(this);
		holder.downloadButton.setTag(holder);
		// 基类按下载状态设置的动作按钮即下载/设置按钮
		holder.nameText = holder.downloadButton;
		// A fresh view is marked idle, which is what setView checks before reusing it.
		holder.ringtoneType = 0;

		ItemViewUtils.setNameTextViewStyle(holder.nameView);
		ItemViewUtils.setSizeTextViewStyle(holder.sizeView);
		ItemViewUtils.setSizeTextViewStyle(holder.timeView);
		ItemViewUtils.setSizeTextViewStyle(holder.downloadButton);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void setContent(BaseItemModel content) {
		// Compares the play state stored for this position with the holder's ringtoneType, which
		// is the state the recycled view was last drawn in, and only animates on a real change.
		DownloadInfo downloadInfo = (DownloadInfo) content;
		holder = (RingtoneViewHolder) getView().getTag();
		if (holder == null || itemContent == null) {
			return;
		}
		holder.itemModel = downloadInfo;
		holder.appId = downloadInfo.appId;
		holder.position = itemContent.getPosition();
		ItemViewUtils.applyRowBackground(getView(), getPosition());
		ItemViewUtils.applyRowImage(holder.thumbView, itemContent.getPosition());
		// Read from the global registry by position because the item instance bound to a view can
		// be new after scrolling.
		this.state = RingtonePlayEntity.getPlayStateOf(holder.position);
		final int type = holder.ringtoneType;
		final int state = this.state;
		if (holder.frameLayout != null) {
			switch (state) {
			case 0:
				switch (type) {
				case 0:
					stopFrameAnimation(true);
					int width = holder.frameLayout.getWidth();
					int left = holder.frameLayout.getPaddingLeft();
					width = width + left;
					break;
				case 1:
					stopFrameAnimation(true);
					int width2 = holder.frameLayout.getWidth();
					int left2 = holder.frameLayout.getPaddingLeft();
					width2 = width2 + left2;
					// Hides the panel by a padding equal to its width plus its own left padding.
					// For example, width 90 and paddingLeft 8 give a padding of -98.
					holder.container.setPadding(-width2, 0, 0, 0);
					break;
				case 2:
					stopFrameAnimation(true);
					int width3 = holder.frameLayout.getWidth();
					int left3 = holder.frameLayout.getPaddingLeft();
					width3 = width3 + left3;
					holder.container.setPadding(-width3, 0, 0, 0);
					break;
				default:
					break;
				}
				break;
			case 1:
				switch (type) {
				case 0:
					setBackgroundImage(holder, null, false);
					slideIn(holder.container);
					holder.frameLayout.setVisibility(View.VISIBLE);
					break;
				case 2:
					stopFrameAnimation(false);
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (type) {
				case 0:
					startFrameAnimation();
					slideIn(holder.container);
					setBackgroundImage(holder, null, false);
					holder.frameLayout.setVisibility(View.VISIBLE);
					break;
				case 1:
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		final int currentState = this.state;
		// While some row is active, playingItem is re-pointed at this instance so later updates
		// reach the row on screen. For playing, the media listener is moved from the old item to
		// this one so errors arrive here.
		if (RingtonePlayEntity.playingId != -1) {
			switch (currentState) {
			case 1:
				RingtonePlayEntity.playingItem = this;
				break;
			case 2:
				MediaTress.attach(RingtonePlayEntity.playingItem).setMediaListener(
						this);
				RingtonePlayEntity.playingItem = this;
				break;
			default:
				break;
			}
		}
		// Stored on the holder so the next rebind compares against this state.
		holder.ringtoneType = this.state;
		if (holder.thumbView != null) {
			holder.thumbView.setVisibility(View.GONE);
		}
		holder.nameView.setText(downloadInfo.appName);
		holder.sizeView
				.setText(AppUtil.formatSize(AppUtil.parseSize(downloadInfo.sizeInfo)));
		// Uses integer division, so a fileSize of 5000 shows as "4K".
		holder.timeView.setText((downloadInfo.fileSize / 1024) + "K");

		if (downloadInfo.extraCode > 0) {
			// 显示价格
			holder.statusView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_remium));
			// An extraCode of 199 shows as "￥1.99".
			holder.statusView.setText("￥" + downloadInfo.extraCode / 100.0f); // 单位是分
		} else {
			// 显示免费
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.icon_free_3));
			holder.statusView.setText("");
		}

		// Listeners are set again because the view may now belong to a different item instance
		// than the one that created it.
		bindData(holder, downloadInfo);
		holder.downloadButton.setOnClickListener(this);
		// The row and the button both carry the holder as their tag, so onClick tells them apart
		// only by view type.
		getView().setOnClickListener(this);
	}

	@Override
	protected int getDefaultDrawable() {
		return R.drawable.call_ring_bg;
	}

	@Override
	final protected void setBackgroundImage(AbsViewHolder holder,
			BaseItemModel content, boolean addBg) {
		// Acts only for the loading or playing states. The content and addBg arguments are not
		// used here.
		if (state <= 0) {
			return;
		}
		if (holder == null) {
			return;
		}
		RingtoneViewHolder vh = (RingtoneViewHolder) holder;
		if (vh.frameLayout == null || vh.iconView == null) {
			return;
		}
		vh.iconView.setVisibility(View.VISIBLE);
		vh.frameLayout.setVisibility(View.VISIBLE);
		// Clears any earlier spin first, so the play icon never keeps rotating after leaving the
		// loading state.
		setSpinning(vh.iconView, false);
		if (RingtonePlayEntity.isLoadingCode(state)) {
			vh.iconView.setImageResource(R.drawable.ic_personal_local_set_spining);
			setSpinning(vh.iconView, true);
		} else if (RingtonePlayEntity.isPlayCode(state)) {
			vh.iconView.setImageResource(R.drawable.ic_personal_local_set_cannel);
		}
	}

	/**
	 * A true value spins the view about its own centre (pivot type 1, at 0.5 and 0.5), one full
	 * turn every 3000ms, repeating without end. Any other value cancels and removes the current
	 * animation.
	 */
	private static void setSpinning(ImageView view, final Boolean spinning) {
		if (view == null) {
			return;
		}
		if (spinning != null && spinning) {
			RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, 1,
					0.5f, 1, 0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setDuration(3000);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			view.setAnimation(rotateAnimation);
		} else {
			Animation animation = view.getAnimation();
			if (animation != null) {
				try {
					animation.cancel();
				} catch (Exception e) {
				}
			}
			view.setAnimation(null);
		}
	}

	/**
	 * Routed through the static handler so the drawable swap and start run on the main thread.
	 */
	private void startFrameAnimation() {
		// 开始播放动画
		if (holder != null && holder.iconView2 != null) {
			Message msg = new Message();
			msg.what = 1000;
			msg.obj = holder.iconView2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * When lazy is false and the view is not shown, it returns without touching it. When lazy is
	 * true, it always stops the animation and hides the view. The cast assumes the drawable was
	 * already set by the handler.
	 */
	public final void stopFrameAnimation(boolean lazy) {
		if (holder != null) {
			if (holder.iconView2 != null) {
				if (!lazy && !holder.iconView2.isShown()) {
					return;
				}
				AnimationDrawable frameAnimation = (AnimationDrawable) holder.iconView2
						.getDrawable();
				if (frameAnimation.isRunning()) {
					frameAnimation.stop();
				}
				holder.iconView2.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 仅当强制或本条目为当前播放条目时更新界面状态
	 */
	final public void updateState(int from, int to, boolean force) {
		// Without force, only the active row reacts. The failure path in onRingtoneLoaded forces
		// the update because it clears the playing id first.
		if (!force) {
			if (!RingtonePlayEntity.isCurrentPlaying(holder.position)) {
				return;
			}
		}
		// From idle to loading or playing shows the panel; from loading to idle stops the
		// animation and slides out; from playing to anything stops the frame animation, then
		// either slides out or refreshes the icon.
		switch (from) {
		case 0:
			switch (to) {
			case 1:
			case 2:
				if (holder != null && holder.container != null) {
					setBackgroundImage(holder, null, false);
					slideIn(holder.container);
				}
				// 开始动画
				if (RingtonePlayEntity.isPlayCode(to)) {
					startFrameAnimation();
				}
				break;
			default:
				break;
			}
			break;
		case 1:
			if (holder != null && holder.container != null) {
				switch (to) {
				case 0:
					stopFrameAnimation(false);
					slideOut(holder.container);
					break;
				case 1:
				case 2:
					setBackgroundImage(holder, null, false);
					if (RingtonePlayEntity.isPlayCode(to)) {
						startFrameAnimation();
					}
				default:
					break;
				}
			}
			break;
		case 2:
			if (holder != null && holder.container != null) {
				stopFrameAnimation(false);
				switch (to) {
				case 0:
					slideOut(holder.container);
					break;
				case 1:
				case 2:
					setBackgroundImage(holder, null, false);
				default:
					break;
				}
			}
		default:
			break;
		}
	}

	/**
	 * 面板进入
	 */
	private void slideIn(RelativeLayout container) {
		// Resets the padding to 0, then animates the container from the panel's negative width
		// back to 0 over 100ms. For example, a width of 90 plus padding 8 starts the slide 98px to
		// the left.
		if (container == null) {
			return;
		}
		if (holder == null) {
			return;
		}
		if (holder.frameLayout == null) {
			return;
		}
		int width = holder.frameLayout.getWidth();
		int left = holder.frameLayout.getPaddingLeft();
		width = width + left;
		holder.container.setPadding(0, 0, 0, 0);
		if (container != null) {
			TranslateAnimation animation = new TranslateAnimation(-width, 0,
					0, 0);
			animation.setFillAfter(true);
			animation.setDuration(100);
			container.startAnimation(animation);
		}
	}

	/**
	 * 面板退出
	 */
	private void slideOut(RelativeLayout container) {
		// Resets the padding to 0 but animates to the negative width. fillAfter keeps it there, so
		// the panel looks hidden even though the padding is 0.
		if (container == null) {
			return;
		}
		if (holder == null) {
			return;
		}
		if (holder.frameLayout == null) {
			return;
		}
		int width = holder.frameLayout.getWidth();
		int left = holder.frameLayout.getPaddingLeft();
		width = width + left;
		holder.container.setPadding(0, 0, 0, 0);
		if (container != null) {
			TranslateAnimation animation = new TranslateAnimation(0, -width, 0,
					0);
			animation.setFillAfter(true);
			animation.setDuration(100);
			container.startAnimation(animation);
		}
	}

	@Override
	public void onClick(View v) {
		RingtoneViewHolder holder = (RingtoneViewHolder) v.getTag();
		if (holder == null) {
			return;
		}
		DownloadInfo downloadInfo = (DownloadInfo) holder.itemModel;
		if (downloadInfo == null) {
			return;
		}
		// The action button is a TextView and gets the download action, with the position passed
		// as the second argument.
		if (v instanceof TextView) {
			performDownloadAction(downloadInfo, holder.position);
		} else {
			// The static lock serialises taps across all rows. While any ringtone is loading, taps
			// are ignored.
			synchronized (lock) {
				if (RingtonePlayEntity.isLoadingState()) { // 是否在加载
					return;
				}
				int from = state;
				if (RingtonePlayEntity.isReadyCode(state)) {
					byte behaviorType = downloadInfo.behaviorType;
					// 铃声点击行为
					new Logger(9)
							.setId(downloadInfo.appId)
							.setAppState(1)
							.setReserve(downloadInfo.fileSize)
							.setReserve2(0).report();

					// Stops another row's playback before this one starts.
					if (!RingtonePlayEntity.isCurrentPlaying(holder.position)) { // 非当前播放条目
						if (RingtonePlayEntity.isPlayState()) { // 是否播放
							RingtonePlayEntity.stopPlaying();
						}
					}

					// If another row was loading, it is forced back to idle, both in its view and
					// in its fields.
					if (!RingtonePlayEntity.isCurrentPlaying(holder.position)) {
						if (RingtonePlayEntity.isLoadingState()
								&& RingtonePlayEntity.playingItem != null) {
							RingtonePlayEntity.playingItem
									.updateState(
											RingtonePlayEntity.playingItem.state,
											0,
											false);
							RingtonePlayEntity.playingItem.holder.ringtoneType = 0;
							RingtonePlayEntity.playingItem.state = 0;
						}
					}

					// The id is claimed before updateState, because the non-forced update checks
					// isCurrentPlaying.
					RingtonePlayEntity.playingId = holder.position;
					state = 1;
					holder.ringtoneType = state;
					updateState(from, state, false);

					// Prefers the full local file, then the cached audition file, and plays either
					// one at once through onRingtoneLoaded. If neither exists, it falls back to a
					// download.
					if (RingUtils.getLocalFilePath(downloadInfo) != null) {
						onRingtoneLoaded(holder.position,
								1,
								RingUtils.getLocalFilePath(downloadInfo));
						RingtonePlayEntity.setPlayState(this);
					} else if (RingUtils.getAuditionFilePath(downloadInfo) != null) {
						onRingtoneLoaded(holder.position,
								1,
								RingUtils.getAuditionFilePath(downloadInfo));
						RingtonePlayEntity.setPlayState(this);
					} else {
						// A global loading state makes other taps return early until the result
						// arrives.
						RingtonePlayEntity.playState = 1;
						// The controller is shared by all rows. Listener and position are read
						// when the result arrives, so the last row to start loading receives it.
						controller.setDownloadItem(downloadInfo);
						controller.setListener(this);
						controller.setPosition(holder.position);
						controller.startLoading();
					}
				} else if (state == 1) {
					state = 0;
					holder.ringtoneType = state;
					updateState(from, state, false);
					RingtonePlayEntity.clearPlayingId();
				} else if (state == 2) {
					// A tap while playing pauses playback and returns the row to idle.
					MediaTress.attach(RingtoneItem.this).pause();
					state = 0;
					holder.ringtoneType = state;
					updateState(from, state, false);
					RingtonePlayEntity.clearPlayingId();
				}
			}
		}
	}

	/**
	 * States 10 and -1 do nothing. For state 4 the activity handles action 14, and only when the
	 * context is a BaseActivity. Every other state goes to the base class.
	 */
	@Override
	final protected void performDownloadAction(BaseItemModel content,
			int downloadBehaviorType) {
		// 将Content进行类型转换
		DownloadInfo downloadInfo = (DownloadInfo) content;
		if (downloadInfo.state == 10) {
			return;
		}
		if (downloadInfo.state == -1) {
			return;
		}
		if (downloadInfo.state == 4) {
			if ((context instanceof BaseActivity)) {
				BaseActivity uiContext = ((BaseActivity) context);
				uiContext.onAppAction(14,
						downloadInfo);
			}
		} else {
			super.performDownloadAction(downloadInfo, downloadBehaviorType);
		}
	}

	@Override
	final public void bindData(AbsViewHolder holder, BaseItemModel content) {
		DownloadInfo downloadInfo = (DownloadInfo) content;
		if (downloadInfo.state == 4) {
			((RingtoneViewHolder) holder).downloadButton
					.setText(R.string.common_button_set);
			Drawable start_btn = ImageUtils.getDrawable(context,
					R.drawable.call_interface_set_selector);
			((RingtoneViewHolder) holder).downloadButton
					.setCompoundDrawablesWithIntrinsicBounds(null, start_btn,
							null, null);
		} else {
			super.bindData(holder, downloadInfo);
		}
	}

	@Override
	final public void onError(int code) {
		if (getView() == null) {
			return;
		}
		if (RingtonePlayEntity.isCurrentPlaying(holder.position)) {
			if (code == 100) {
				state = 0;
				holder.ringtoneType = state;
				updateState(2, state, false);
				RingtonePlayEntity.clearPlayingId();
				RingtonePlayEntity.resetPlayState();
			}
		}
	}

	@Override
	final public void onMessage(int code, String message) {
		onError(code);
	}

	@Override
	final public void onCompleted() {
	}

	// 进度状态
	@Override
	final public void onProgress(int position, long progress) {
		if (getView() == null) {
			return;
		}
	}

	@Override
	final public void onStart(int position) {
		if (getView() == null) {
			return;
		}
	}

	@Override
	final public void onPause(int position) {
		if (getView() == null) {
			return;
		}
	}

	@Override
	final protected AbsViewHolder createViewHolder(View view) {
		return (RingtoneViewHolder) view.getTag();
	}

	@Override
	final public synchronized void onRingtoneLoaded(int position, int state,
			String filePath) {
		// Results for a position that is no longer active are dropped.
		if (RingtonePlayEntity.isCurrentPlaying(position)) {
			if (state == 1) { // 音频加载成功,开始播放
				if (MediaTress.attach(this).isPlaying()) {
					MediaTress.attach(RingtoneItem.this).pause();
				}
				// The row advances to playing only if it is still the active one. The global
				// playState and playback are set either way.
				if (RingtonePlayEntity.isCurrentPlaying(holder.position)) {
					int from = this.state;
					this.state = 2;
					holder.ringtoneType = this.state;
					updateState(from, this.state, false);
					RingtonePlayEntity.playingItem = this;
				}
				RingtonePlayEntity.playState = 2;
				MediaTress.attach(RingtoneItem.this).play(filePath, 0);
			} else {
				RingtonePlayEntity.stopPlaying();
				RingtonePlayEntity.resetPlayState();
				RingtonePlayEntity.clearPlayingId();

				stopFrameAnimation(true);
				// 加载失败，恢复为空闲状态
				this.state = 0;
				holder.ringtoneType = this.state;
				// Forced because clearPlayingId above means a non-forced update would return
				// early.
				updateState(1, this.state, true);
				ToastUtil.showOnUiThread("加载铃声失败");
			}
		}
	}

	/**
	 * One static controller means only one download target at a time. A new request overwrites its
	 * item, listener and position.
	 */
	private static RingtoneController controller = new RingtoneController();

	private static class RingtoneController {
		private DownloadInfo downloadItem;
		OnRingtoneLoadedListener listener;
		int position;

		public RingtoneController() {
		}

		public void setDownloadItem(DownloadInfo downloadItem) {
			this.downloadItem = downloadItem;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setListener(OnRingtoneLoadedListener listener) {
			this.listener = listener;
		}

		/**
		 * Runs on the main looper and forwards msg.what, which is 1 for success and 0 for failure,
		 * together with the path in obj to the current listener and position.
		 */
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (listener != null) {
					listener.onRingtoneLoaded(position, msg.what,
							(String) msg.obj);
				}
			}
		};

		public final void startLoading() {
			// The item is captured when the runnable is built, and the runnable is posted wrapped
			// in a ThreadServiceEvent. The only way back is this handler.
			Runnable runnable = new LoadRingtoneRunnable(downloadItem);
			BusProvider.get().post(new ThreadServiceEvent(runnable));
		}

		private class LoadRingtoneRunnable implements Runnable {
			private int chunkSize;
			private final DownloadInfo downloadInfo;

			public LoadRingtoneRunnable(DownloadInfo downloadInfo) {
				this.downloadInfo = downloadInfo;
			}

			@Override
			public void run() {
				// 判断是否已经为URL获取成功了
				if (StringUtils.isBlank(downloadInfo.url)) {
					try {
						GetRingToneSourceDownloadUrlResponse response = (GetRingToneSourceDownloadUrlResponse) BeanHelper.getBean(IDataLoader.class)
								.request(new GetRingToneSourceDownloadUrlData(
										downloadInfo.appId));
						downloadInfo.url = response.getDownloadUrl();
					} catch (Exception e) {
						VLog.error("ViewItem", "获取铃声Url时出现错误!", e);
					}
				}
				Message msg = new Message();
				msg.what = 0;
				if (downloadInfo.url != null) {
					InputStream is = getRingInputStream();
					// 从流中获取数据并保存
					if (is != null) {
						String filePath = saveToFile(is);
						if (!StringUtils.isBlank(filePath)) {
							msg.what = 1;
							msg.obj = filePath;
						}
					}
				}
				handler.sendMessage(msg);
			}

			private InputStream getRingInputStream() {
				InputStream is = null;
				String url = downloadInfo.url;
				try {
					// Asks for the content length first, then caps the range at 80*1024 = 81920
					// bytes. For example, a 200000-byte file requests 0 to 81919, while a
					// 50000-byte file requests 0 to 49999.
					int contentLength = BeanHelper.getBean(IHttpService.class)
							.getContentLength(url, new Get(0, 10));
					// 最多只取前 80K 数据
					chunkSize = contentLength > (80 * 1024) ? (80 * 1024)
							: contentLength;
					HttpResponse res = BeanHelper.getBean(IHttpService.class)
							.execute(url, new Get(0, chunkSize - 1));
					// The MIME type is recorded once, on the first fetch only.
					if (downloadInfo != null
							&& downloadInfo.extraTextOne == null) {
						downloadInfo.extraTextOne = HttpUtils.getMimeType(res);
					}
					is = res.getEntity().getContent();
				} catch (Exception e) {
					is = null;
					VLog.error("RingtoneHandler", "获取铃音数据流时出现错误[" + url
							+ "]!", e);
				}
				return is;
			}

			/**
			 * Copies the stream into a file named by RingUtils.getFileName in the audition
			 * directory. It returns the path only when the copy loop finishes without an
			 * IOException, and null otherwise. If the file cannot be opened, it closes the input
			 * and returns null. Both streams are closed in the finally block.
			 */
			private String saveToFile(InputStream is) {
				String localFilePath = null;
				File dir = new File(RingUtils.getAuditionFileDir());
				if (!dir.exists() && !dir.mkdirs()) {
					return localFilePath;
				}
				File file = new File(dir, RingUtils.getFileName(downloadInfo));
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					try {
						is.close();
					} catch (IOException e2) {
					}
					return localFilePath;
				}
				byte[] bytes = new byte[2046];
				try {
					int len = 0;
					while ((len = is.read(bytes, 0, bytes.length)) != -1) {
						fos.write(bytes, 0, len);
					}
					localFilePath = file.toString();
				} catch (IOException e) {
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
				}
				return localFilePath;
			}

		}
	}
}

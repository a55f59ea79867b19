/*
 * Single shared controller for playing audio files and recording microphone audio, reporting every
 * event to one MediaListener on the main thread. Callers get the instance from attach, which swaps
 * listeners, and play and record hand work to the event bus as ThreadServiceEvent jobs that reach
 * openAndPlay and startRecording. Player and recorder callbacks, plus once-a-second Timing tasks
 * on a shared Timer, build Msg objects whose type picks the listener method: 0 start, 1 progress,
 * 2 completed, 3 pause, 4 error, 5 text message. Kind 0 marks playback and kind 1 recording. stop
 * releases both media objects and then drops the listener.
 */
package com.mellario.appstore.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.Cache;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.data.entity.CommentCondition;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.factory.item.RingtoneItem;
import com.mellario.appstore.networklayer.http.DataException;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐播放器辅助类
 * 
 */
public class MediaTress implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener {

	/**
	 * Eagerly built sole instance; the constructor is private, so attach is the way to reach it.
	 */
	private static MediaTress instance = new MediaTress();
	MediaListener listener;
	MediaPlayer player;
	MediaRecorder recorder;
	String playPath;
	/**
	 * -1 means no index; openAndPlay treats the index as part of a track's identity, so the same
	 * path with another index counts as a different item.
	 */
	int playIndex = -1;
	Timing playTiming;
	Timing recordTiming;

	/**
	 * Bound to the main looper so listener callbacks run on the UI thread whatever thread posted
	 * the Msg; msg.obj is the Msg itself, posted by Msg.send with what equal to its type.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			Msg m = (Msg) msg.obj;
			if (m == null || listener == null)
				return;
			
			// ringtone listeners always receive the ringtone mode as kind
			if (MediaTress.ringtoneMode == 100)
				m.kind = MediaTress.ringtoneMode;

			if (MediaTress.this.listener == null)
				return;

			switch (m.type) {
			case 0:
				MediaTress.this.listener.onStart(m.value);
				break;
			case 1:
				MediaTress.this.listener.onProgress(m.kind, m.value);
				break;
			case 2:
				MediaTress.this.listener.onCompleted();
				break;
			case 3:
				MediaTress.this.listener.onPause(m.kind);
				break;
			case 4:
				MediaTress.this.listener.onError(m.kind);

				break;
			case 5:
				MediaTress.this.listener.onMessage(m.kind, m.message);

				break;
			// Reached by the -1 message from stop; the queue is ordered, so any reports that stop
			// triggered earlier still reach the listener before it is cleared here.
			default:
				MediaTress.this.listener = null;
			}

		}
	};
	/**
	 * One timer thread runs both the playback and the recording Timing tasks.
	 */
	Timer timer = new Timer();
	String recordPath;
	/**
	 * Set while a path without '/' waits to be fetched into the byte cache; it is compared again
	 * after the fetch, so a newer request stops the older one from playing.
	 */
	private String pendingPath;
	private int pendingIndex = -1;
	/**
	 * 100 when the latest attach got a RingtoneItem, else 0; the handler reads it on every
	 * message.
	 */
	static int ringtoneMode = 0;

	private MediaTress() {
	}

	/**
	 * Only the first listener counts. A different non-null listener makes the old one receive
	 * onError(1) once for each active record, play or pending path, called directly on the calling
	 * thread, before both sources are reset; null or the same listener leaves state alone.
	 */
	public static MediaTress attach(
			MediaListener... listeners) {
		MediaListener listener = listeners == null
				|| listeners.length == 0 ? null : listeners[0];
		
		if (listener instanceof RingtoneItem)
			ringtoneMode = 100;
		else
			ringtoneMode = 0;
		
		if (listener != null && instance.listener != listener) {
			if (instance.listener != null) {
				if (instance.recordPath != null) {
					instance.listener.onError(1);
					instance.recordPath = null;
				}
				if (instance.playPath != null) {
					instance.listener.onError(1);
				}
				if (instance.pendingPath != null) {
					instance.listener.onError(1);
				}
				// An empty array makes resetSource skip its type 4 replies, since the old listener
				// was already told above.
				instance.resetAll(new boolean[0]);
			}
			instance.listener = listener;
		}

		return instance;
	}

	public MediaListener getMediaListener() {
		return this.listener;
	}

	public MediaPlayer getMediaPlayer() {
		return this.player;
	}

	public MediaRecorder getMediaRecorder() {
		return this.recorder;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	public void onCompletion(MediaPlayer mp) {
		// Resetting with reply true sends type 4 for the finished path, which the handler routes
		// to onError with the kind.
		if (this.listener != null)
			resetSource(0, new boolean[] { true });
	}

	private void startPlayer() {
		this.player.start();

		if (this.listener != null) {
			if (this.playPath == null)
				return;

			// Milliseconds to whole seconds, rounded: 183456 ms gives 183.
			int duration = Math.round((float) this.player.getDuration()
					/ 1000.0F);

			Msg.create(this.handler, 0, this.playPath, 0, this.playIndex,
					duration).send();
			// Scheduled at once and then every second to report the remaining seconds.
			Timing timing = new Timing(duration);
			this.playTiming = timing;
			this.schedule(timing, 0);
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (this.listener != null) {
			String msg;
			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				msg = "media service died!";
			} else {
				msg = "what(" + what + ")extra(" + extra + ")";
			}
			Msg.create(this.handler, 5, this.playPath, 0, this.playIndex, 0,
					msg).send();
		}

		resetSource(0, new boolean[0]);
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	public void onError(MediaRecorder mr, int what, int extra) {
		if (this.listener != null && this.listener != null)
			Msg.create(this.handler, 5, this.recordPath, 1, 0, 0, "what("
					+ what + ")extra(" + extra + ")").send();
		resetSource(1, new boolean[0]);
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE)
			Msg.create(this.handler, 2, this.playPath, 0, this.playIndex, 0,
					"not support seeking!").send();

		return true;
	}

	public void onInfo(MediaRecorder mp, int what, int extra) {
		// RunRecorder passes 100 seconds, so a recording stops itself after 100000 ms or at the
		// file-size limit.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED)
			stopRecording();
		else if (this.listener != null)
			Msg.create(this.handler, 2, this.recordPath, 1, 0, 0, "what("
					+ what + ")extra(" + extra + ")").send();
	}

	/**
	 * Each media object is reset before release so its timer task is cancelled; the closing -1
	 * message clears the listener on the main thread.
	 */
	public final synchronized void stop() {
		if (this.player != null) {
			resetSource(0, new boolean[0]);
			this.player.release();
			this.player = null;
		}

		if (this.recorder != null) {
			resetSource(1, new boolean[0]);
			this.recorder.release();
			this.recorder = null;
		}

		this.handler.sendEmptyMessage(-1);
	}

	private synchronized void resetAll(boolean... valids) {
		this.resetSource(0, valids);
		this.resetSource(1, valids);
	}

	/**
	 * kind 0 is the player and kind 1 the recorder. Type 4 replies go out only when valids[0] is
	 * true and a listener is attached. For the player, both the playing and the pending path are
	 * cleared; for the recorder, recordPath is kept, so startPlaying can replay the last
	 * recording.
	 */
	private void resetSource(int kind, boolean... valids) {
		boolean reply = (this.listener != null && valids != null
				&& valids.length != 0 && valids[0]);
		switch (kind) {
		case 0:
			if (this.playTiming != null) {
				this.playTiming.cancel();
			}
			if (reply) {
				if (this.playPath != null)
					Msg.create(this.handler, 4, this.playPath, kind,
							this.playIndex, 0).send();
				if (this.pendingPath != null)
					Msg.create(this.handler, 4, this.pendingPath, kind,
							this.pendingIndex, 0).send();
			}

			if (this.player != null)
				this.player.reset();
			this.playPath = null;
			this.pendingPath = null;
			this.pendingIndex = -1;
			this.playIndex = -1;
			break;
		case 1:
			if (this.recordTiming != null) {
				this.recordTiming.cancel();
			}
			if ((reply) && (this.recordPath != null))
				Msg.create(this.handler, 4, this.recordPath, kind, 0, 0)
						.send();

			if (this.recorder != null)
				this.recorder.reset();
		}
	}

	public void setMediaListener(MediaListener l) {
		this.listener = l;
	}

	public static void clearListener() {
		instance.listener = null;
	}

	/**
	 * Prefers the last recording over the last played path; with neither set, openAndPlay returns
	 * at once on null.
	 */
	public void startPlaying() {
		if (this.recordPath != null)
			play(this.recordPath, new int[0]);
		else
			play(this.playPath, new int[0]);
	}

	/**
	 * A running track is first stopped with type 4 replies; opening happens later in PlayWorker
	 * through the event bus, with index -1 when none is given.
	 */
	public final synchronized void play(String path, int... indexes) {
		if (isPlaying())
			stopAll();
		BusProvider.get().post(
				new ThreadServiceEvent(new PlayWorker(firstOrDefault(indexes), path)));
	}

	private void openAndPlay(String path, int... indexes) {
		if (path == null)
			return;
		int index = firstOrDefault(indexes);
		// Moving to another index drops the current or pending item and tells the listener with
		// type 4.
		if (((this.pendingPath != null) && (index != this.pendingIndex))
				|| ((this.playPath != null) && (index != this.playIndex)))
			resetSource(0, new boolean[] { true });

		if (this.player == null) {
			// The player is built once and reused; each creation also raises the music stream by
			// one step.
			AudioManager mAudioManager = (AudioManager)StoreInfo.getContext().getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_ALLOW_RINGER_MODES);
			this.player = new MediaPlayer();
			this.player.setOnInfoListener(this);
			this.player.setOnErrorListener(this);
			this.player.setOnCompletionListener(this);
			this.player.setOnBufferingUpdateListener(this);
			this.player.setVolume(3.0F, 3.0F);
		}

		// a path without '/' is a remote id that must be downloaded to the cache first
		if (-1 == path.indexOf('/')) {
			if (Constants.currentBrief != null) {
				int pi = firstOrDefault(indexes);
				this.pendingPath = path;
				this.pendingIndex = pi;

				CommentCondition condition = new CommentCondition(
						Constants.currentBrief.appId, 2);
				condition.text = path;
				// The cache file is checked only after getComments returns; playback goes on only
				// if no later call replaced pendingPath or pendingIndex, and the recursive call
				// passes the absolute path, which contains '/', so it takes the local branch.
				try {
					BeanHelper.getBean(IDataService.class).getComments(
							condition);
					File file = Cache.getByteCache().getCacheFile(path);
					if (file.exists()) {
						if ((path.equals(this.pendingPath))
								&& (pi == this.pendingIndex)) {
							openAndPlay(file.getAbsolutePath(), indexes);
						}
					} else {
						// A missing file is turned into an exception so the catch below reports it
						// as a type 5 message.
						throw new DataException("出错了！");
					}
				} catch (Exception e) {
					Msg.create(this.handler, 5, path, 0, pi, 0,
							e.getMessage()).send();
				}
			}
		} else if ((this.playPath != null) && (this.playPath.equals(path))
				&& (index == this.playIndex)) {
			// Same path and index as the current track resumes it, as after pause, without
			// preparing again.
			startPlayer();
		} else {
			MediaPlayer localMediaPlayer = this.player;
			try {
				this.playPath = path;
				localMediaPlayer.reset();
				localMediaPlayer.setDataSource(path);
				this.playIndex = index;
				// prepare is synchronous, so this thread blocks until the file is ready.
				localMediaPlayer.prepare();
				startPlayer();
			} catch (Exception e) {
				if (this.listener != null)
					Msg.create(this.handler, 5, path, 0, index, 0, "文件播放出错，请稍后重试！").send();
				// On failure the player is released and nulled, so the next call builds a fresh
				// one.
				if (localMediaPlayer != null)
					localMediaPlayer.release();
				this.player = null;
				this.playPath = null;
				this.playIndex = -1;
			}
		}
	}

	public final void record(String path) {
		BusProvider.get().post(
				new ThreadServiceEvent(4, 
						new RunRecorder(path)));
	}

	/**
	 * max is in seconds. MediaRecorder needs this call order: source, output format, encoder,
	 * file, prepare, start; any exception releases the recorder, nulls it and reports a type 5
	 * message.
	 */
	static void startRecording(MediaTress tress, String path, int max) {
		if (path == null)
			return;

		if (tress.recorder == null) {
			tress.recorder = new MediaRecorder();
			tress.recorder.setOnInfoListener(tress);
			tress.recorder.setOnErrorListener(tress);
		}

		try {
			AudioManager mAudioManager = (AudioManager)StoreInfo.getContext().getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_ALLOW_RINGER_MODES);
			tress.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			tress.recorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			tress.recorder.setMaxDuration(1000 * max);
			tress.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			tress.recorder.setOutputFile(path);
			tress.recorder.prepare();
			tress.recorder.start();

			if (tress.listener != null) {
				tress.recordPath = path;
				Msg.create(tress.handler, 0, path, 1, 0, 0).send();
				Timing timing = tress.new Timing();
				tress.recordTiming = timing;
				// Starts 300 ms later and then counts up one second per tick.
				tress.schedule(timing, 300);
			}
		} catch (Exception e) {
			if (tress.listener != null)
				Msg.create(tress.handler, 5, path, 1, 0, 0, e.getMessage())
						.send();
			tress.recorder.release();
			tress.recorder = null;
		}
	}

	/**
	 * Cancelling the timer first stops progress ticks; a failed pause is ignored and type 3 is
	 * still sent.
	 */
	public final synchronized void pause() {
		if (this.player != null) {
			try {
				if (this.playTiming != null) {
					this.playTiming.cancel();
				}

				this.player.pause();
			} catch (Exception e) {
			}
			Msg.create(this.handler, 3, this.playPath, 0, this.playIndex, 0)
					.send();
		}
	}

	public final void stopRecording() {
		if (this.recorder != null)
			resetSource(1, new boolean[] { true });
	}

	private void schedule(Timing timing, int delay) {
		this.timer.schedule(timing, delay, 1000L);
	}

	private static int firstOrDefault(int... indexes) {
		return indexes == null || indexes.length == 0 ? -1 : indexes[0];
	}

	public boolean isPlaying() {
		try {
			return this.player != null && this.player.isPlaying();
		} catch (Exception e) {
			VLog.error("MediaTress", "获取播放状态出现异常");
		}
		// a failed state query is treated as still playing
		return true;
	}

	public final void stopAll() {
		resetAll(new boolean[] { true });
	}

	/**
	 * Carries a fixed 100-second limit into startRecording.
	 */
	final class RunRecorder extends Thread {
		final MediaTress owner;
		private final int maxDuration;
		private final String path;

		private RunRecorder(String path) {
			this.owner = MediaTress.this;
			this.path = path;
			this.maxDuration = 100;
		}

		public final void run() {
			MediaTress.startRecording(this.owner, this.path, this.maxDuration);
		}

	}

	final class PlayWorker implements Runnable {
		private final int index;
		private final String path;
		final MediaTress owner;

		private PlayWorker(int index, String path) {
			this.owner = MediaTress.this;
			this.index = index;
			this.path = path;
		}

		public final void run() {
			this.owner.openAndPlay(this.path, new int[] { this.index });
		}
	}

	/**
	 * One timer task per playback or recording. It reuses a single Msg and calls setValue, which
	 * re-sends it on each tick, so the handler reads whatever value that Msg holds when it runs.
	 */
	class Timing extends TimerTask {
		int elapsed;
		boolean playing;
		boolean countdown;
		Msg message;
		final MediaTress owner;

		public Timing() {
			this(0);
		}

		/**
		 * elapsed above 0 means playback: kind 0, current playIndex and playPath, value counted
		 * down. Otherwise recording: kind 1, index -1, recordPath, counted up from 0.
		 */
		public Timing(int elapsed) {
			this.owner = MediaTress.this;
			this.elapsed = elapsed;
			this.playing = (elapsed > 0);
			this.countdown = !this.playing;
			int kind = this.playing ? 0 : 1;
			int index = this.playing ? owner.playIndex : -1;
			String path = this.playing ? owner.playPath : owner.recordPath;
			this.message = Msg.create(owner.handler, 1, path, kind, index,
					elapsed);
		}

		/**
		 * Clearing countdown stops a tick that is already running from counting up, and purge
		 * drops cancelled tasks from the timer queue; the result is always true.
		 */
		public boolean cancel() {
			this.countdown = false;
			super.cancel();
			owner.timer.purge();
			return true;
		}

		public void run() {
			try {
				if (this.owner.isPlaying()) {
					// Remaining seconds: duration 65400 ms at position 20000 ms gives 45.4,
					// rounded to 45.
					this.elapsed = Math
							.round((float) (this.owner.player.getDuration() - this.owner.player
									.getCurrentPosition()) / 1000.0F);
					this.message.setValue(this.elapsed);
				} else if (this.countdown) {
					// Recording ticks send 1, 2, 3 and so on.
					this.message.setValue(++this.elapsed);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * kind arguments from the handler are 0 for playback, 1 for recording, or 100 while a
	 * RingtoneItem is attached.
	 */
	public static abstract interface MediaListener {
		public abstract void onStart(int maxVal);

		public abstract void onProgress(int kind, long progress);

		public abstract void onCompleted();

		public abstract void onPause(int kind);

		public abstract void onError(int kind);

		public abstract void onMessage(int kind, String msg);
	}
}

/*
 * Runs a dialog where the user rates a downloaded app and leaves a text or recorded voice comment.
 * The pages are switched by a Screen linked to a MenuBar. MediaTress callbacks (onStart, onError,
 * onPause, onProgress, onMessage) drive the static Stage machine, which moves from ready to
 * recording to recorded to playing and labels the record button. Submitting builds a CommentTask
 * that runs twice: first off the main thread to build and send a CommentInfo, then reposted to the
 * record button's handler to update the UI. Stage.current is static, so it is shared by every
 * dialog instance, and resetState or onCreate return it to a_ready.
 */
package com.mellario.appstore.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.ClickValider;
import com.mellario.appstore.common.MediaTress;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.CommentInfo;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class CommentDialog extends NotifyDialog implements DialogInterface.OnCancelListener,
    android.view.View.OnClickListener, MediaTress.MediaListener, Screen.OnScreenChangedListener
{

  EditText commentInput;

  View contentView;

  /**
   * Plays a 300 ms fade from half to full opacity on the record button at each stage change.
   */
  FadeEffect effect;

  TextImageButton recordButton;

  private View idleView, playbackView;

  View progressView;

  private AnimationDrawable animationDrawable;

  private PowerManager.WakeLock wakeLock;

  RatingBar ratingBar;

  TextImageButton submitButton;

  TextImageButton cancelButton;

  TextView statusText;

  /**
   * Supplies the app id and version for the comment, and is flagged commented after a successful
   * submit.
   */
  final DownloadInfo downloadInfo;

  /**
   * Passed to Activity.removeDialog in dismissDialog, so it must match the id the owning activity
   * used.
   */
  private final int dialogId;

  private Screen screen;

  private View recordingView;

  private InputMethodManager inputMethodManager;

  private final ClickValider clickValidator = new ClickValider();

  OnCommentListener commentListener;

  private final Context context;

  public static interface OnCommentListener
  {
    void onCommentSubmitted(Object data);
  }

  static class FadeEffect
  {
    final CommentDialog dialog;

    View view;
    private Animation animation;;

    FadeEffect(CommentDialog dialog, View view)
    {
      this.dialog = dialog;
      animation = new AlphaAnimation(0.5F, 1);
      animation.setDuration(300);
      this.view = view;
    }

    public final void playEffect()
    {
      if (null != view && null != animation)
      {
        view.startAnimation(animation);
      }
    }

    public Animation getAnimation()
    {
      return animation;
    }

    public void setAnimation(Animation animation)
    {
      this.animation = animation;
    }
  }

  File voiceFile;

  /**
   * The last progress value MediaTress reported with what equal to 1, sent as the voice length.
   */
  long duration;

  static enum Stage
  {
    a_ready, b_recording, c_recorded_stopped, d_playing;

    public static Stage current = a_ready;

    /**
     * Loaded once from a space-separated resource string and indexed by ordinal, so it needs at
     * least four words.
     */
    private static String[] labels = StoreInfo.getContext().getString(R.string.a12m_s1).split(" ");

    public static String currentLabel()
    {
      return labels[current.ordinal()];
    }

    public static String reset()
    {
      current = a_ready;
      return currentLabel();
    }

    /**
     * Moves to the stage whose ordinal is one higher. At d_playing nothing matches and the stage
     * stays put, so calling next twice from c_recorded_stopped leaves d_playing.
     */
    public static String next()
    {
      for (Stage stage : values())
      {
        if (stage.ordinal() == current.ordinal() + 1)
        {
          current = stage;
          break;
        }
      }
      return currentLabel();
    }

    /**
     * Moves one ordinal lower. At a_ready the stage does not change.
     */
    public static String previous()
    {
      for (Stage stage : values())
      {
        if (stage.ordinal() == current.ordinal() - 1)
        {
          current = stage;
          break;
        }
      }
      return currentLabel();
    }

    @Override
    public final String toString()
    {
      return labels[ordinal()];
    }
  }

  public CommentDialog(Context context, DownloadInfo downloadInfo, int dialogId)
  {
    super(context);
    this.context = context;
    findViewById(android.R.id.title).setVisibility(View.GONE);
    getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
    // An activity that implements the listener is registered automatically, so it hears about
    // successful submits without any extra setup.
    if (context instanceof OnCommentListener)
    {
      setOnCommentListener((OnCommentListener) context);
    }
    this.downloadInfo = downloadInfo;
    this.dialogId = dialogId;
  }

  public OnCommentListener getOnCommentListener()
  {
    return commentListener;
  }

  public final void dismissDialog()
  {
    // Any exception, including a context that is not an Activity, is swallowed. cancel then does
    // not run if removeDialog throws.
    try
    {
      ((Activity) context).removeDialog(dialogId);
      cancel();
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    // The submit button is disabled while a submission is in flight. Cancelling then keeps the
    // text and the recording state as they are.
    if (submitButton.isEnabled())
    {
      resetState();
      commentInput.setText("");
      submitButton.setEnabled(true);
    }
    if (null != wakeLock)
    {
      wakeLock.release();
    }
    // Stops any playback or recording still tied to this dialog.
    MediaTress.attach(this).stop();
  }

  static class CommentTask implements Runnable
  {
    CommentInfo info;

    /**
     * False for the network phase, true once the result is ready and only the UI phase is left.
     */
    boolean finished;

    /**
     * Null or empty means the server accepted the comment. Any other value is shown to the user.
     */
    String errorMessage;

    final CommentDialog dialog;

    private final String commentText;

    CommentTask(CommentDialog dialog)
    {
      this.dialog = dialog;
      commentText = dialog.getContext().getString(R.string.a0_comment);
    }

    @Override
    public void run()
    {
      if (finished)
      {
        final String errorMessage = this.errorMessage;
        dialog.progressView.setVisibility(View.GONE);
        dialog.contentView.setVisibility(View.VISIBLE);
        // The dialog is dismissed first, and the status and button updates below then apply to a
        // dialog that is already closed.
        if (TextUtils.isEmpty(errorMessage))
        {
          dialog.dismissDialog();
          ToastUtil.showResourceText(R.string.a12m_s3);
          dialog.statusText.setText(R.string.a12m_s3);
          dialog.submitButton.setEnabled(true);
          dialog.submitButton.setVisibility(View.GONE);
          dialog.cancelButton.setText(R.string.a11m_s13);
          dialog.downloadInfo.commented = true;
          if (null != dialog.commentListener)
          {
            // voiceData is non-null only when getVoiceData read voiceFile, so voiceFile is
            // non-null here.
            if (null != info.voiceData)
            {
              // 声音评论
              info.commentType = 1;
              info.voiceMd5 = dialog.voiceFile.getAbsolutePath();
            }
            info.setTime(System.currentTimeMillis());
            dialog.commentListener.onCommentSubmitted(info);
          }
        }
        else
        {
          dialog.submitButton.setText(R.string.retry);
          dialog.submitButton.setEnabled(true);
          dialog.statusText.setText(errorMessage);
          // A non-null tag makes the next submit click show the progress view before sending
          // again.
          dialog.submitButton.setTag(0);
        }
      }
      else
      {
        try
        {
          // The rating is doubled and cast to a byte, so 3.5 stars is sent as 7.
          info = new CommentInfo(dialog.downloadInfo.appId, dialog.downloadInfo.versionName, commentText, (byte) (dialog.ratingBar.getRating() * 2),
              dialog.commentInput.getText().toString(), dialog.getVoiceData(), String.valueOf(dialog.duration));
          errorMessage = BeanHelper.getBean(IDataService.class).submitComment(info);
        }
        catch (Exception e)
        {
          // Falls back to toString when the exception carries no message, so a failure never looks
          // like success.
          errorMessage = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
        }
        finished = true;
        if (null != dialog.recordButton)
        {
          // With no handler, for example when the button is detached, the UI phase never runs.
          if (null != dialog.recordButton.getHandler())
          {
            dialog.recordButton.getHandler().post(this);
          }
        }
      }

    }
  }

  @Override
  public void onClick(View v)
  {
    // Drops clicks that ClickValider rejects, which keeps one tap from starting two submissions.
    if (clickValidator.isNotValid())
    {
      return;
    }
    switch (v.getId())
    {
    case R.id.submit:
      if (null != v.getTag())
      {
        // 错误后重试
        progressView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        statusText.setText(R.string.a12m_s6);
        submitButton.setEnabled(false);
      }
      hideKeyboard();
      // Requires typed text or a voice file that exists and is not empty. Otherwise the user sees
      // a toast and nothing is sent.
      if (TextUtils.isEmpty(commentInput.getText()) && (null == voiceFile || !voiceFile.exists() || 0 == voiceFile.length()))
      {
        ToastUtil.showText(getContext().getResources().getString(R.string.comment_need));
        return;
      }
      MediaTress.attach(this).stopAll();
      findViewById(R.id.voice_panel).setVisibility(View.VISIBLE);
      playbackView.setVisibility(View.VISIBLE);
      idleView.setVisibility(View.GONE);
      submitButton.setEnabled(false);
      CommentTask submitTask = new CommentTask(this);
      // On screen 0 the task is handed to the event bus as a ThreadServiceEvent. On any other
      // screen it runs on a new thread.
      if (screen.getCurrent() == 0)
      {
        BusProvider.get().post(new ThreadServiceEvent(submitTask));
      }
      else
      {
        new Thread(submitTask).start();
      }
      break;
    case R.id.cancel:
      hideKeyboard();
      dismissDialog();
      break;
    case R.id.record:
      // The same button records, stops, plays and pauses, depending on the shared stage.
      switch (Stage.current)
      {
      case a_ready:
        startRecording();
        break;
      case b_recording:
        MediaTress.attach(this).stopRecording();
        break;
      case c_recorded_stopped:
        startPlaying();
        break;
      case d_playing:
        MediaTress.attach(this).pause();
        break;
      default:
        break;
      }
      break;
    case R.id.retry:
      // voiceFile keeps its path after the delete, so the next recording reuses that same path.
      voiceFile.delete();
      resetState();
      break;
    default:
      break;
    }
  }

  @Override
  public final void onError(int what)
  {
    // A what of 0 while playing returns to c_recorded_stopped. A what of 1 while recording moves
    // forward to c_recorded_stopped and shows the retry view.
    if (what == 0 && Stage.current == Stage.d_playing)
    {
      recordButton.setImageResource(R.drawable.record_selector);
      setStatusText(Stage.previous());
      effect.playEffect();
    }
    else if (what == 1 && Stage.current == Stage.b_recording)
    {
      recordButton.setImageResource(R.drawable.record_selector);
      recordingView.setVisibility(android.view.View.VISIBLE);
      setStatusText(Stage.next());
      effect.playEffect();
    }
    else if (null != animationDrawable)
    {
      animationDrawable.stop();
    }
  }

  @Override
  public final void onMessage(int what, String msg)
  {
    ToastUtil.showText(msg);
    resetState();
  }

  @Override
  public final void onCompleted()
  {
    // ignore;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    final boolean handled;
    // Back closes the dialog only when no input method is active. Otherwise it falls through to
    // the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && !getInputMethod().isActive())
    {
      dismissDialog();
      handled = true;
    }
    else
    {
      handled = super.onKeyUp(keyCode, event);
    }
    return handled;
  }

  @Override
  public final void onProgress(int what, long progress)
  {
    if (what == 1)
    {
      duration = progress;
    }
    // The time only appears if the stage label holds a format specifier, since setStatusText
    // passes it to String.format.
    setStatusText(Stage.currentLabel(), AppUtil.formatDuration(progress));
  }

  @Override
  public final void onScreenChanged(int pre, int position)
  {
    if (position != pre)
    {
      // Leaving page 1 while the text box has focus hides the keyboard first. Any page change also
      // discards the recording state.
      if (1 == pre && commentInput.hasFocus())
      {
        hideKeyboard();
      }
      resetState();
    }
  }

  @Override
  public final void onStart(int what)
  {
    // Re-enables the button that startRecording disabled while the recorder set up.
    recordButton.setEnabled(true); // 打开媒体操作按钮
    // Moves a_ready to b_recording, or c_recorded_stopped to d_playing.
    setStatusText(Stage.next(), AppUtil.formatDuration(what));
    effect.playEffect();
    startAnim();
  }

  @Override
  public final void onPause(int what)
  {
    // A pause takes the same stage transitions as an error.
    onError(what);
  }

  public void setOnCommentListener(OnCommentListener listener)
  {
    this.commentListener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.comment_dialog);
    setOnCancelListener(this);
    MenuBar menuBar = (MenuBar) findViewById(R.id.menu_bar);
    screen = (Screen) findViewById(R.id.screen);
    menuBar.setOnIndicatorChangeListener(screen);
    screen.addOnScreenChangedListener(menuBar);
    screen.addOnScreenChangedListener(this);
    idleView = findViewById(R.id.idle);
    playbackView = findViewById(R.id.playback);
    statusText = (TextView) findViewById(R.id.status);
    progressView = findViewById(R.id.progress);
    contentView = findViewById(R.id.content);
    // The view with id retry is shown after a recording finishes and lets the user discard it.
    recordingView = findViewById(R.id.retry);
    recordingView.setOnClickListener(this);
    recordButton = (TextImageButton) findViewById(R.id.record);
    recordButton.setOnClickListener(this);
    // Stores the inner image view so startAnim can fetch its AnimationDrawable. That drawable must
    // be an AnimationDrawable, or the cast there throws.
    recordButton.setTag(recordButton.findViewById(R.id.image));
    effect = new FadeEffect(this, recordButton);
    commentInput = (EditText) findViewById(R.id.content_input);
    ratingBar = (RatingBar) findViewById(R.id.rating);
    submitButton = (TextImageButton) findViewById(R.id.submit);
    submitButton.setOnClickListener(this);
    cancelButton = (TextImageButton) findViewById(R.id.cancel);
    cancelButton.setOnClickListener(this);
    ItemViewUtils.setNameTextViewStyle((TextView)findViewById(R.id.hint1));
    ItemViewUtils.setNameTextViewStyle((TextView)findViewById(R.id.hint2));
    // Clears any stage left behind by an earlier dialog, because the stage is static.
    setStatusText(Stage.reset());
  }

  private boolean prepareVoiceFile()
  {
    if (null == voiceFile)
    {
      try
      {
        // The directory must already exist, or createTempFile throws. The message is then toasted
        // and recording does not start. The file is created only once per dialog.
        voiceFile = File.createTempFile("voice", ".amr", new File(getPreferredDataDir() + StoreInfo.getPrefixPath() + StoreInfo.getPackageName()));
        voiceFile.deleteOnExit();
      }
      catch (Exception e)
      {
        ToastUtil.showText(e.getMessage());
        return false;
      }
    }
    return true;
  }

  private InputMethodManager getInputMethod()
  {
    return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  private void resetState()
  {
    try
    {
      final MediaTress mediaTress = MediaTress.attach(this);
      // Stops all media before the UI returns to its idle layout, so no callback moves the stage
      // afterwards.
      mediaTress.stopAll();
      recordButton.setEnabled(true);
      recordButton.setImageResource(R.drawable.start_selector);
      recordingView.setVisibility(View.GONE);
      idleView.setVisibility(android.view.View.VISIBLE);
      playbackView.setVisibility(android.view.View.GONE);
      setStatusText(Stage.reset());
    }
    catch (Exception e)
    {
      ToastUtil.showText(e.toString());
    }
  }

  private void setStatusText(String text, String... append)
  {
    if (null != append && append.length != 0)
    {
      // Only the first extra argument is used as the format argument.
      recordButton.setText(String.format(text, append[0]));
    }
    else
    {
      recordButton.setText(text);
    }
  }

  private void startAnim()
  {
    if (Stage.current == Stage.b_recording)
    {
      recordButton.setImageResource(R.drawable.start_selector);
    }
    animationDrawable = (AnimationDrawable) ((ImageView) recordButton.getTag()).getDrawable();
    animationDrawable.start();
  }

  private void startPlaying()
  {
    MediaTress.attach(this).startPlaying();
  }

  private void startRecording()
  {
    if (prepareVoiceFile())
    {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      // The screen-bright lock keeps the display on while recording, and onCancel releases it.
      wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "voicerecorder");
      wakeLock.acquire();
      setStatusText("设备初始化中...");
      recordButton.setEnabled(false);
      recordButton.setImageResource(R.drawable.stop_selector);
      final MediaTress mediaTress = MediaTress.attach(this);
      // The button stays disabled until MediaTress calls onStart.
      mediaTress.record(voiceFile.getAbsolutePath());
    }
  }

  String getPreferredDataDir()
  {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    else
    {
      return getContext().getCacheDir().getAbsolutePath();
    }
  }

  byte[] getVoiceData()
  {
    byte[] data = null;
    InputStream inputStream = null;
    if (null != voiceFile && voiceFile.exists())
    {
      try
      {
        inputStream = new FileInputStream(voiceFile);
        // Sizes the buffer from available() and fills it with a single read call. Any failure
        // makes the method return null.
        data = new byte[inputStream.available()];
        inputStream.read(data);
      }
      catch (Exception e)
      {
        data = null;
      }
      finally
      {
        try
        {
          // If opening the stream failed, inputStream is null here, and the resulting exception is
          // ignored.
          inputStream.close();
        }
        catch (Exception e)
        {
        }
      }
    }
    return data;
  }

  private void hideKeyboard()
  {
    if (null == inputMethodManager)
    {
      // Fetched lazily and cached for later calls.
      inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    View v = getCurrentFocus();
    if (null != v && inputMethodManager.isActive())
    {
      inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}

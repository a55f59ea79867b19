/*
 * Shows a swipeable gallery of wallpapers borrowed from the activity that opened this screen, lets
 * the user buy or download the selected one, and sets it as the system wallpaper. onCreate looks
 * up the first item in ItemCache. After that, onItemSelected replaces downloadInfo with the item
 * behind each gallery selection, and refreshViews rebinds the title, the price text and the click
 * listeners to that item. A tap on the bottom frame either applies a finished file or starts
 * payment or a download service, and download events from the bus apply the file once it
 * completes. Applying goes through setSystemWallpaper, which lets one WallpaperRunner thread at a
 * time decode the file and pass it to WallpaperManager, then reports back through a main-thread
 * Handler.
 */
package com.mellario.appstore.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.PhoneInfo;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.adapter.AbsResourceAdapter;
import com.mellario.appstore.adapter.WallpaperAdapter;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.ClickValider;
import com.mellario.appstore.common.ItemCache;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.itemview.holder.WallpaperGalleryViewHolder;
import com.mellario.appstore.payment.PaymentImpl;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.MarqueTextView;
import com.mellario.appstore.widgets.TextImageButton;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class WallpaperDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Key passed to ActivityStack.findActivity to locate the launching activity whose adapter this
     * screen reuses.
     */
    private String sourceTag;
    private MarqueTextView titleView;
    private Gallery gallery;
    /**
     * True only when the adapter came from PersonalityActivity; setBottomText shows a price or
     * free label only in that case.
     */
    private boolean fromPersonality;
    private ImageView backButton;
    private RelativeLayout bottomLayout;
    private TextImageButton actionButton;
    private TextView bottomText;
    /**
     * Consulted on every ACTION_DOWN in dispatchTouchEvent to reject presses that come too close
     * together.
     */
    private final ClickValider clickGuard = new ClickValider(800);
    /**
     * Shared with the launching activity rather than created here. It stays null when that
     * activity is neither of the two expected types, and then the gallery gets no adapter.
     */
    AbsResourceAdapter adapter;
    /**
     * Last selected gallery position. It is written on the main thread in onItemSelected and read
     * by the delayed worker threads to tell whether the selection has since moved on.
     */
    int index;
    /**
     * Static monitor for the check-and-set of wallpaperBusy; only its identity matters, so an
     * empty array is enough.
     */
    private static byte[] lock = {};
    /**
     * Static, so it is shared by all instances. It is set under lock before a WallpaperRunner
     * starts and cleared by the Handler when the runner replies; while it is set, further requests
     * are dropped, not queued.
     */
    static boolean wallpaperBusy = false;

    /**
     * Reacts only to events carrying a DownloadInfo. It acts on the currently selected downloadInfo
     * rather than the item in msg.obj. what 1000 with no error text and a finished file applies
     * the wallpaper automatically.
     */
    public void onEventMainThread(DownloadProcessEvent event) {
        // The message carries a what code, the item in obj, and a Bundle that may hold error text
        // under "info:err".
        Message msg = event.msg;
        // The cast filters nothing: the check only needs a non-null obj and a current selection.
        if ((DownloadInfo) msg.obj != null && downloadInfo != null) {

            // When the selected item's state is 3, an error toast is shown, using the bundle's
            // error text or a generic string when there is none.
            if (downloadInfo.state == 3) {
                String errinfo = msg.getData().getString("info:err");
                if (errinfo == null) {
                    ToastUtil.showResourceText(R.string.unkown_error);
                } else {
                    ToastUtil.showText(errinfo);
                }
            }

            if (msg.what == 1000) {
                String errorInfo = msg.getData().getString("info:err");
                if ((errorInfo != null)) {
                    VLog.verbose("Wallpaper", "HandlerListener, failed!");
                    ToastUtil.showText(errorInfo);

                } else if ((downloadInfo.filePath != null) && isFileReady(downloadInfo.filePath)) {
                    // Logs the apply with app state 2, the same report that onClick sends. Then
                    // the bottom text is refreshed, and since filePath is now set the price label
                    // drops out.
                    new Logger(11).setId(downloadInfo.appId)
                            .setAppState(2).setReserve(downloadInfo.fileSize)
                            .setReserve2(Integer.valueOf(0))
                            .report();
                    setBottomText(bottomText);
                    setSystemWallpaper(downloadInfo.filePath);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Only presses are filtered. Returning true consumes the rejected ACTION_DOWN, so no view
        // sees the start of that gesture.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (clickGuard.isNotValid()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be present. wallpaper_info is a package string, looked up with version
        // 0. When nothing is cached, the block below is skipped: there is no layout and no bus
        // registration.
        Bundle bundle = this.getIntent().getExtras();
        String pkg = (String) bundle.getSerializable("wallpaper_info");
        index = bundle.getInt("wallpaper_index");
        sourceTag = bundle.getString("wallpaper_source");
        downloadInfo = ItemCache.getInstance().getByPackageAndVersion(pkg, 0);
        if (downloadInfo != null) {
            // Registering here lets download progress events reach onEventMainThread for this
            // instance.
            BusProvider.get().register(this, DownloadProcessEvent.class);
            this.setContentView(R.layout.wallpaper_detail);
            gallery = (Gallery) findViewById(R.id.wallpaper_gallery);
            // The launching activity is found by its tag so that its adapter is reused, and the
            // passed index then addresses positions in that same adapter.
            AbsActivity activity = ActivityStack.findActivity(sourceTag);
            if (activity != null && activity instanceof PersonalityActivity) {
                adapter = ((PersonalityActivity) activity).getWallpaperAdapter();
                ((WallpaperAdapter) adapter).setGalleryActivity(WallpaperDetailActivity.this);
                fromPersonality = true;
            } else if (activity != null && activity instanceof LocalWallpaperActivity) {
                adapter = ((LocalWallpaperActivity) activity).getWallpaperAdapter();
                fromPersonality = false;
            }
            if (adapter != null) {
                if (gallery != null) {
                    adapter.setIsWallpaperGallery(true);
                    adapter.setGallery(gallery);
                    gallery.setAdapter(adapter);
                    // Selecting the starting position leads to onItemSelected, which replaces
                    // downloadInfo with the item from that position's view holder.
                    gallery.setSelection(index);
                    gallery.setOnItemSelectedListener(WallpaperDetailActivity.this);
                }
            }

            backButton = (ImageView) findViewById(R.id.detail_back_btn);
            backButton.setOnClickListener(WallpaperDetailActivity.this);
            titleView = (MarqueTextView) findViewById(R.id.wallpaper_name);
            actionButton = (TextImageButton) findViewById(R.id.detail_action_btn);
            bottomLayout = (RelativeLayout) findViewById(R.id.bottomFrame);
            bottomText = (TextView) findViewById(R.id.text_payinfo);
            refreshViews();
        }
    }

    private void refreshViews() {
        setTitleText(titleView);
        setBottomText(bottomText);
        if (downloadInfo != null) {
            actionButton.setOnClickListener(this);
            bottomLayout.setOnClickListener(this);
            // currentPath is saved from the new item's condition; onItemSelected later combines it
            // with the selected position.
            currentPath = downloadInfo.getCondition().mPath;
        } else {
            actionButton.setOnClickListener(null);
            bottomLayout.setOnClickListener(null);
        }
    }

    private void setTitleText(TextView title) {
        if (title != null) {
            if (downloadInfo == null) {
                title.setText(R.string.noname);
            } else {
                // Strips every '{' and '}' from the name: "{Sea}" shows as "Sea", while a name of
                // just "{}" becomes blank and falls back to noname.
                String showName = StringUtils.replaceChars(downloadInfo.appName, "{}", "");
                if (StringUtils.isNotBlank(showName)) {
                    title.setText(showName);
                } else {
                    title.setText(R.string.noname);
                }
                title.setTextColor(ItemViewUtils.getColor(R.color.wallpaper_title_color));
            }
        }
    }

    private void setBottomText(TextView bottom) {
        StringBuilder textViewString = new StringBuilder();
        if (bottom != null) {
            if (downloadInfo != null) {
                // The price part appears only for the personality source and only while no file
                // has been downloaded.
                if (fromPersonality && downloadInfo.filePath == null) {
                    if (downloadInfo.extraCode > 0) {
                        // extraCode is read as hundredths: 250 becomes 2.5, shown as "2.5" plus
                        // the currency unit before the set-wallpaper label. Values of 0 or less
                        // show the free label instead.
                        float price = downloadInfo.extraCode;
                        price /= 100;
                        textViewString.append(price + getString(R.string.cny_unit));
                    } else {
                        textViewString.append(getString(R.string.free));
                    }
                }
                // Every non-null item ends with the set-wallpaper label, so local or already
                // downloaded items show only that label.
                textViewString.append(getString(R.string.set_wallpaper));
                bottom.setText(textViewString.toString());
            } else {
                bottom.setText("");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_back_btn:
                finish();
                break;
            case R.id.detail_action_btn:
                shareApp(downloadInfo.appName);
                break;
            case R.id.bottomFrame:
                if (downloadInfo != null) {
                    // A non-null filePath means a download exists; a path ending in ".tmp" is
                    // treated as still in progress.
                    if (downloadInfo.filePath != null) {
                        if (isFileReady(downloadInfo.filePath)) {
                            new Logger(11).setId(downloadInfo.appId)
                                    .setAppState(2).setReserve(downloadInfo.fileSize)
                                    .setReserve2(Integer.valueOf(0))
                                    .report();
                            ToastUtil.showResourceText(R.string.set_sys_wallpaper);
                            setSystemWallpaper(downloadInfo.filePath);
                        } else {
                            ToastUtil.showResourceText(R.string.download_not_complete);
                        }
                    } else {
                        // The payment object is built with the current item, and the static
                        // payBeforeDownload then decides the next step: when it returns true, no
                        // download is started here.
                        new PaymentImpl(this, downloadInfo);
                        if (!PaymentImpl.payBeforeDownload()) {
                            ToastUtil.showResourceText(R.string.set_sys_wallpaper);
                            // Progress and completion return as DownloadProcessEvent; a what of
                            // 1000 with no error then applies the wallpaper automatically.
                            startService(DownloadHelper.createDownloadIntent(downloadInfo));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resyncs the shared adapter each time the screen returns to the foreground; only a
        // WallpaperAdapter also gets resumeGallery.
        if (adapter != null) {
            adapter.refresh();
        }
        if (adapter != null && adapter instanceof WallpaperAdapter) {
            ((WallpaperAdapter) adapter).resumeGallery();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.get().unregister(this, DownloadProcessEvent.class);
    }

    @Override
    protected final void onReturnRefresh() {
        super.onReturnRefresh();
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, final int currentIndex, long id) {
        // index is updated first, so delayed threads from earlier selections see a mismatch and do
        // nothing.
        index = currentIndex;
        adapter.setGallerySelected(currentIndex);
        // 画廊首次测量时即报选中, 其时尚未排布出条目视图: 取该位置的条目视图
        if (view == null) {
            view = adapter.getView(currentIndex, null, adapterView);
        }
        // The selected item comes from the view holder. Any other tag clears downloadInfo, and
        // refreshViews then detaches the click listeners.
        if (view.getTag() != null && view.getTag() instanceof WallpaperGalleryViewHolder) {
            downloadInfo = (DownloadInfo) ((WallpaperGalleryViewHolder) view.getTag()).itemModel;
        } else {
            downloadInfo = null;
        }
        refreshViews();
        if (downloadInfo != null) {
            // setPath combines the currentPath just read by refreshViews with the position as
            // text; position 3 passes "3".
            downloadInfo.getCondition().setPath(currentPath, Integer.toString(currentIndex),
                    downloadInfo.appName);
            if (adapter instanceof WallpaperAdapter) {
                // Only act if the selection is still the same after the delay
                new Thread() {
                    public void run() {
                        try {
                            // The wait debounces fast swipes. Flicking from 2 to 5 within the
                            // delay leaves the threads for 2, 3 and 4 seeing index 5, so they exit
                            // and only the thread for 5 logs and loads.
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (index == currentIndex) {
                            // downloadInfo is read here on the worker thread after the delay, so it is
                            // whatever the main thread last assigned, not necessarily the item
                            // captured when this selection was made.
                            new Logger(11).setId(downloadInfo.appId)
                                    .setAppState(1).setReserve(downloadInfo.fileSize)
                                    .setReserve2(Integer.valueOf(0))
                                    .report();
                            ((WallpaperAdapter) adapter).loadGalleryItem(currentIndex);
                        }
                    }
                }.start();
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Readiness is judged by the suffix alone: "a.jpg.tmp" is not ready and "a.jpg" is. Whether
     * the file exists is checked later, in setSystemWallpaper.
     */
    private static boolean isFileReady(String filePath) {
        return (!filePath.endsWith(".tmp"));
    }

    private static void setSystemWallpaper(final String wallpaper) {
        // An empty path or a missing file returns silently, with no toast, and leaves
        // wallpaperBusy untouched.
        if (TextUtils.isEmpty(wallpaper)) {
            return;
        }
        if (new File(wallpaper).exists()) {
            // Only one wallpaper is applied at a time
            synchronized (lock) {
                if (wallpaperBusy) {
                    return;
                } else {
                    wallpaperBusy = true;
                }
            }

            // The Handler binds to the calling thread's looper. The callers shown run on the main
            // thread, so handleMessage runs there too.
            new Thread(new WallpaperRunner(wallpaper, new Handler() {
                @Override
                public final void handleMessage(Message m) {
                    // Cleared on every reply, success or failure, before the result is examined,
                    // so a failed attempt does not block the next one.
                    wallpaperBusy = false;
                    if (m.obj == null) {
                        return;
                    }
                    Boolean result = (Boolean) m.obj;
                    if (result != null && result.booleanValue()) {
                        ToastUtil.showResourceText(R.string.set_sys_wallpaper_ok);
                    }
                }
            })).start();
        }
    }

    /**
     * Decodes the image file and applies it on a background thread, replying through the callback
     * with true when setBitmap succeeds and false when decoding or applying fails.
     */
    static class WallpaperRunner implements Runnable {
        String path;
        Handler callback;

        public WallpaperRunner(String path, Handler callback) {
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void run() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, which halves the decoded size; the
            // purgeable flags let the platform reclaim the pixel memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            if (PhoneInfo.isLowPhone()) {
                // A sample size of 2 halves each dimension: 1080x1920 decodes to 540x960, a
                // quarter of the pixels.
                options.inSampleSize = 2;
            }
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    long t = System.currentTimeMillis();
                    WallpaperManager.getInstance(StoreInfo.getContext()).setBitmap(bitmap);
                    VLog.debug("set wp use time: " + (System.currentTimeMillis() - t) + "ms");
                    Message message = callback.obtainMessage();
                    message.obj = true;
                    callback.sendMessage(message);
                } catch (Exception e) {
                    Message message = callback.obtainMessage();
                    message.obj = false;
                    callback.sendMessage(message);
                } finally {
                    // The bitmap is recycled after setBitmap has finished with it, whether or not
                    // the call succeeded.
                    bitmap.recycle();
                }

            } else {
                Message message = callback.obtainMessage();
                message.obj = false;
                callback.sendMessage(message);
            }
        }
    }


}

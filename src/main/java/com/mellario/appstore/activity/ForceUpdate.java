/*
 * Builds and drives the content view of a forced-update dialog for one DownloadInfo. The
 * constructor inflates the layout, chooses the first display from the download's state and
 * registers on the event bus, where it stays until unregisterFromBus is called. Download events
 * for the same download update the status text, the size/percent/progress widgets and the right
 * button's label; the event that reaches state 4 also starts the install. The right button either
 * installs or switches the download between states -1 and 2 through the download service. The
 * other button or key code 4 (KeyEvent.KEYCODE_BACK) dismisses dialog 24 and ends the process.
 */
package com.mellario.appstore.activity;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.DownloadProcessEvent;
import com.mellario.appstore.widgets.NotifyDialog;

import java.text.DecimalFormat;

public class ForceUpdate implements NotifyDialog.NotifyDialogKeyListener {
    /**
     * Always prints at least one integer digit and exactly two decimals, so 5242880 bytes /
     * 1048576 gives "5.00" and 0 gives "0.00".
     */
    private static final DecimalFormat sizeFormat = new DecimalFormat("#####0.00");

    View rootView;
    TextView statusText;
    TextView sizeText;
    TextView percentText;
    ProgressBar progressBar;
    /**
     * The only download this view follows; events carrying any other DownloadInfo are ignored.
     */
    DownloadInfo downloadInfo;
    /**
     * Checked for null before every use, so label changes are skipped while no dialog is set.
     */
    NotifyDialog dialog;

    /**
     * The progress bar, size text and percent text are always shown or hidden together.
     */
    void setViewVisible(int visible) {
        progressBar.setVisibility(visible);
        sizeText.setVisibility(visible);
        percentText.setVisibility(visible);
    }

    ForceUpdate(DownloadInfo info) {
        downloadInfo = info;
        Context context = StoreInfo.getContext();
        // Inflated with no parent, so the caller must attach rootView to the dialog itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_force_update, null);
        statusText = (TextView) rootView.findViewById(R.id.TextView1);
        statusText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        sizeText = (TextView) rootView.findViewById(R.id.TextView3);
        percentText = (TextView) rootView.findViewById(R.id.TextView2);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar1);
        // Hidden first; only the downloading branch below makes them visible.
        setViewVisible(View.INVISIBLE);

        // The maximum is the file size, so progress is set in bytes and not in percent.
        progressBar.setMax(info.fileSize);
        int state = info.getState();
        String data = null;
        // In states 1 and 5 the status is either the "wait check" text or, when extraTextFour
        // holds update notes, a small HTML block with a hint, a label and those notes.
        if (state == 1 || state == 5) {
        	data = info.extraTextFour;
        	if (TextUtils.isEmpty(data)) {
        	    data = context.getString(R.string.wait_check);
        	    statusText.setText(data);
        	} else {
        		StringBuilder b = new StringBuilder();
        		final String lines = "<br>";
        		final String small1 = "<small>";
        		final String small2 = "</small>";
        		b.append(small1);
        		b.append(context.getString(R.string.patch_check_hint));
        		b.append(small2);
        		b.append(lines);
        		b.append(lines);
        		b.append(small1+context.getString(R.string.pref_update_info)+":"+small2);
        		b.append(lines);
        		// Html.fromHtml treats plain newlines as spaces, so each "\n" becomes "<br>";
        		// "a\nb" shows as two lines.
        		b.append(" "+small1+data.replaceAll("\n", "<br>")+small2);
        		
        		Spanned cs = Html.fromHtml(b.toString());
            	statusText.setText(cs);
        	}
        	
        	
        } else if (state != 4) {
        	if (dialog != null) {
        		dialog.setRight("暂停");
        	}
        	data = context.getString(R.string.wait_download);
        	statusText.setText(data);
        	
        	// With progress 5242880 and fileSize 10485760 this reads "5.00M/10.00M".
        	String sizeText = sizeFormat.format(info.progress / 1048576f) + "M/"
                + sizeFormat.format(info.fileSize / 1048576f) + "M";
            setViewVisible(View.VISIBLE);
            progressBar.setProgress(info.progress);
            this.sizeText.setText(sizeText);
            // The 100L makes the product a long, so large byte counts don't overflow an int;
            // 5242880 of 10485760 gives "50%", truncated and not rounded.
            percentText.setText(info.progress * 100L / info.fileSize + "%");
        } else {
            data = context.getString(R.string.wait_install);
            statusText.setText(data);

        }
        

        // From here on this object gets DownloadProcessEvent callbacks until unregisterFromBus is
        // called.
        BusProvider.get().register(this);
    }

    public final void unregisterFromBus(){
    	BusProvider.get().unregister(this);
    }
    
    /**
     * Message code 1000 carries a state change; every other code is treated as a progress tick and
     * redraws the progress widgets the same way the constructor does.
     */
    public void onEventMainThread(DownloadProcessEvent event) {
    	Message msg = event.msg;
    	DownloadInfo info = (DownloadInfo) msg.obj;
    	// equals is called on the held downloadInfo, so events without a DownloadInfo or for
    	// another download return early.
    	if (info == null || !downloadInfo.equals(info)) {
    		return;
    	}
        switch (msg.what) {
        case 1000:
            int state = info.getState();
            // On state 4 the progress widgets are hidden and the install starts at once; the
            // button label also lets the user start it again by hand.
            if (state == 4) {
                statusText.setText(StoreInfo.getContext().getString(R.string.wait_install));
                setViewVisible(View.INVISIBLE);
                if (dialog != null) {
                    dialog.setRight("立即安装");
                }
                // A failed install is only logged, so the dialog stays open with the install
                // label.
                try {
                    final Install install = new Install(AppUtil.currentActivity, info);
                    install.install();
                } catch (Exception e) {
                    VLog.error("Install", "安装失败," + e.getMessage());
                }
            } else {
                // An error text, if the event's bundle has one under "info:err", replaces the size
                // text.
                String err = msg.getData().getString("info:err");
                if (err != null) {
                    sizeText.setText(err);
                }
                if (dialog != null) {
                	// State 3 gets the retry label; any other state apart from 4 gets the continue
                	// label.
                	if (state == 3) {
                		dialog.setRight("重试");
                	} else {
                		dialog.setRight("继续");
                	}
                }
            }
            break;
        default:
            if (dialog != null) {
                dialog.setRight("暂停");
            }
            String data = StoreInfo.getContext().getString(R.string.wait_download);
            statusText.setText(data);

            String sizeText = sizeFormat.format(info.progress / 1048576f) + "M/"
                    + sizeFormat.format(info.fileSize / 1048576f) + "M";
            setViewVisible(View.VISIBLE);
            progressBar.setProgress(info.progress);
            this.sizeText.setText(sizeText);
            percentText.setText(info.progress * 100L / info.fileSize + "%");
            break;
        }

    }
    
    @Override
    public void onClick(View view) {
        // The right button acts on the state read now, not on the label shown.
        if (view.getId() == NotifyDialog.rightButtonId) {
        	int state = downloadInfo.getState();
        	// In state 4 the button installs; in state -1 the download is moved to state 2,
        	// otherwise to state -1, and each change is sent to the download service as a new
        	// intent.
        	if (state == 4) {
        	    try {
        	        new Install(getCurrentActivity(), downloadInfo).install();
        	    } catch (Exception e) {
        	        VLog.error("Install", "安装失败," + e.getMessage());
        	    }
        	} else if (state == -1) {
        	    downloadInfo.setState(2);
        	    getCurrentActivity().startService(DownloadHelper.createDownloadIntent(downloadInfo));
        	    if (dialog != null) {
        	        dialog.setRight("继续");
        	    }
        	} else {
        	    downloadInfo.setState(-1);
        	    getCurrentActivity().startService(DownloadHelper.createDownloadIntent(downloadInfo));
        	    if (dialog != null) {
        	        dialog.setRight("暂停");
        	    }
        	}
        } else {
            // Any click that isn't the right button ends the whole process after dismissing the
            // dialog.
            dismissExitDialog();
            System.exit(0);
        }
    }
    
    @Override
    public final boolean onKeyPressed(int code) {
        boolean handled = false;
        // Only key code 4 is consumed; every other key returns false so the caller can handle it.
        if (code == 4) {
            dismissExitDialog();
            System.exit(0);
            handled = true;
        }
        return handled;
    }
    
    /**
     * Dismissing and removing are done in separate try blocks, so a failure in dismissDialog (for
     * example, when dialog 24 isn't showing) still lets removeDialog run; both failures are
     * silently ignored.
     */
    private void dismissExitDialog() {
        try {
            // Skipped while the activity is finishing.
            if (getCurrentActivity().isFinishing() == false) {
                getCurrentActivity().dismissDialog(24);
            }
        } catch (Exception e) {
        }
        try {
            if (getCurrentActivity().isFinishing() == false) {
                getCurrentActivity().removeDialog(24);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns whatever activity AppUtil currently holds; both install and the download service
     * calls depend on it being non-null.
     */
    public BaseActivity getCurrentActivity() {
        return AppUtil.currentActivity;
    }
}

/*
 * Builds themed modal dialogs from the dialog layout, which has a header with a title, a message
 * or custom content area, and a two-button bar. Callers go through the static factories. Each
 * factory runs the private constructor to look up the child views, then fills in text, visibility
 * and listeners. One NotifyDialogKeyListener handles clicks on both buttons and also hears every
 * key press through onKeyDown. The which value is stored with the dialog so the caller can read it
 * back.
 */
package com.mellario.appstore.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

public class NotifyDialog extends Dialog {

    private ViewGroup contentContainer;
    private ViewGroup backgroundView;
    /**
     * Identifies which dialog this is.
     */
    private int which;

    private Button rightButton;

    private Button leftButton;

    private TextView messageView;

    private TextView titleView;

    private NotifyDialog.NotifyDialogKeyListener keyListener;

    /**
     * Public and static, so these ids are shared by every instance; the private constructor writes
     * them again on each construction before it looks up the buttons.
     */
    public static int leftButtonId = R.id.dialog_right_button;
    public static int rightButtonId = R.id.dialog_left_button;
    private ViewGroup buttonBar;
    private LinearLayout headerLayout;

    /**
     * A message-only dialog that delegates with null button texts, so both buttons keep the labels
     * from the layout.
     */
    public static NotifyDialog createWithMessage(Context context, int which, NotifyDialog.NotifyDialogKeyListener listener, CharSequence message) {
        return createWithButtons(context, which, listener, null, null, message);
    }

    /**
     * 带有标题的对话框
     */
    public static NotifyDialog createWithTitleAndMessage(Context context, int which,
            NotifyDialog.NotifyDialogKeyListener listener, String title, CharSequence message) {
        // Unlike createWithButtons, this sets a title when one is given and leaves the button
        // labels untouched; a null or empty title keeps the layout's title text.
        NotifyDialog dialog = new NotifyDialog(context, which);
        TextView mTxtMessage = dialog.messageView;
        mTxtMessage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title))
            dialog.titleView.setText(title);
        dialog.setWhich(which);
        NotifyDialog diag = dialog;
        diag.leftButton.setOnClickListener(listener);
        diag.rightButton.setOnClickListener(listener);
        diag.setKeyListener(listener);
        if (null != message) {
            // Chooses line mode from the window width at this moment. The measured message width,
            // passed through PixValue.dip, is compared with the window width minus a 55 dip margin
            // converted the same way. Wider text becomes multi-line, left aligned, with 15 extra
            // pixels between lines; narrower text stays on one centred line. A null message leaves
            // the layout's text in place.
            WindowManager.LayoutParams layoutParams = diag.getWindow().getAttributes();
            int width = (int) mTxtMessage.getPaint().measureText(message.toString());
            width = PixValue.dip.toPixels(width);
            int maxWidth = layoutParams.width - PixValue.dip.toPixels(55.0F);
            if (width > maxWidth) {
                mTxtMessage.setSingleLine(false);
                mTxtMessage.setLineSpacing(15, 1);
                mTxtMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                mTxtMessage.setSingleLine(true);
                mTxtMessage.setGravity(Gravity.CENTER);
            }
            mTxtMessage.setText(message);
        }
        return dialog;
    }

    /**
     * Takes the same path as the message dialog but lets the caller relabel the buttons; a null
     * text keeps that button's layout label, and no title is set.
     */
    public static NotifyDialog createWithButtons(Context context, int which, NotifyDialog.NotifyDialogKeyListener listener, CharSequence rightText,
            CharSequence leftText, CharSequence message) {
        NotifyDialog dialog = new NotifyDialog(context, which);
        TextView mTxtMessage = dialog.messageView;
        mTxtMessage.setVisibility(View.VISIBLE);
        dialog.setWhich(which);
        NotifyDialog diag = dialog;
        diag.leftButton.setOnClickListener(listener);
        diag.rightButton.setOnClickListener(listener);
        diag.setKeyListener(listener);
        if (null != leftText) {
            diag.leftButton.setText(leftText);
        }
        if (null != rightText) {
            diag.rightButton.setText(rightText);
        }
        if (null != message) {

            WindowManager.LayoutParams layoutParams = diag.getWindow().getAttributes();
            int width = (int) mTxtMessage.getPaint().measureText(message.toString());
            width = PixValue.dip.toPixels(width);
            int maxWidth = layoutParams.width - PixValue.dip.toPixels(55.0F);
            if (width > maxWidth) {
                mTxtMessage.setSingleLine(false);
                mTxtMessage.setLineSpacing(15, 1);
                mTxtMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                mTxtMessage.setSingleLine(true);
                mTxtMessage.setGravity(Gravity.CENTER);
            }
            mTxtMessage.setText(message);
        }
        return dialog;
    }

    /**
     * 显示一个view
     */
    public static NotifyDialog createWithView(Context context, int which, View view, String title) {
        // A content-only dialog with no listener and a hidden button bar; the title is shown when
        // it is not empty.
        return createWithViewAndButtons(context, which, null, view, title, true);
    }

    public static NotifyDialog createWithViewAndButtons(Context context, int which, NotifyDialog.NotifyDialogKeyListener listener, View view,
            String title, boolean notPlayButton) {
        // Keeps the header and the window background, because -1 fails the backgroundId > 0 test
        // in createCustom.
        return createCustom(context, which, listener, view, title, notPlayButton, false, -1);
    }

    public static NotifyDialog createCustom(Context context, int which, NotifyDialog.NotifyDialogKeyListener listener, View view,
            String title, boolean notPlayButton, boolean hideTitle, int backgroundId) {
        NotifyDialog dialog = new NotifyDialog(context, which);

        // Only positive resource ids replace the background, so 0 or -1 keep the look from the
        // dialog style.
        if (dialog.backgroundView != null && backgroundId > 0) {
            dialog.backgroundView.setBackgroundResource(backgroundId);
        }

        dialog.setWhich(which);
        dialog.setKeyListener(listener);
        dialog.messageView.setVisibility(View.GONE);
        // Replaces whatever the layout placed in the content area with the caller's view; the
        // message view is hidden, not removed.
        dialog.contentContainer.removeAllViews();
        dialog.contentContainer.addView(view);

        // hideTitle hides the whole header and also skips setting the title text.
        if (hideTitle) {
            dialog.headerLayout.setVisibility(View.GONE);
        }

        if (!hideTitle && !TextUtils.isEmpty(title)) {
            dialog.titleView.setText(title);
        }
        // When notPlayButton is true the button bar is hidden; when false it is shown and both
        // button clicks go to the listener.
        if (!notPlayButton) {
            dialog.leftButton.setOnClickListener(listener);
            dialog.rightButton.setOnClickListener(listener);
            dialog.buttonBar.setVisibility(View.VISIBLE);
        } else {
            dialog.buttonBar.setVisibility(View.GONE);
        }
        return dialog;
    }

    public void setTextViewGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * Only runs the base Dialog constructor and leaves every view field null; the static factories
     * use the private constructor instead.
     */
    public NotifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the dialog opens, and pans the window rather than
        // resizing it when input appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private NotifyDialog(Context context, int which) {
        super(context, R.style.AlphaDialogStyle);

        // The content view has to be set before the findViewById calls below, which would
        // otherwise find nothing.
        setContentView(R.layout.dialog);
        this.which = which;

        leftButtonId = R.id.dialog_right_button;
        rightButtonId = R.id.dialog_left_button;
        headerLayout = (LinearLayout) findViewById(R.id.dialog_header);
        backgroundView = (ViewGroup) findViewById(R.id.dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.prompt);
        // Applies the shared name-text styling from ItemViewUtils to both text views.
        ItemViewUtils.setNameTextViewStyle(messageView);
        ItemViewUtils.setNameTextViewStyle(titleView);
        rightButton = (Button) findViewById(rightButtonId);
        leftButton = (Button) findViewById(leftButtonId);
        buttonBar = (ViewGroup) findViewById(R.id.dialog_navigator);
        contentContainer = (ViewGroup) findViewById(R.id.dialog_content_layout);
        // Theme style 2 forces white button text; every other value keeps the colours from the
        // layout.
        switch (Constants.themeStyle) {
            case 2:
                leftButton.setTextColor(Color.WHITE);
                rightButton.setTextColor(Color.WHITE);
                break;
        }
    }

    public NotifyDialog.NotifyDialogKeyListener getKeyListener() {
        return keyListener;
    }

    public int getWhich() {
        return which;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The base class decides the returned value. The listener is told about every key,
        // including ones the base class consumed, and its own boolean result is ignored.
        boolean handled = super.onKeyDown(keyCode, event);
        if (null != keyListener) {
            keyListener.onKeyPressed(keyCode);
        }
        return handled;
    }

    /**
     * Adds the view after any views already in the content container without clearing them, and
     * hides the message.
     */
    public void setCenterView(View view) {
        messageView.setVisibility(View.GONE);
        contentContainer.addView(view);
    }

    public void setKeyListener(NotifyDialog.NotifyDialogKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setLeft(String text) {
        leftButton.setText(text);
    }

    /**
     * Sets the window to 85% of Config.getWidth(), or to the full width when Config.isPortal() is
     * true; for example, a width of 1280 gives 1088. Line modes that the factories chose earlier
     * are not re-evaluated.
     */
    public final void adjustWidth() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        double percent = 0.85;
        if (Config.isPortal()) {
            percent = 1;
        }
        lp.width = (int) (percent * Config.getWidth());
        this.getWindow().setAttributes(lp);
    }

    public void setRight(String text) {
        rightButton.setText(text);
    }

    /**
     * Only changes the text; the line mode and gravity chosen by the factory stay as they were.
     * Returns this so calls can be chained.
     */
    public final NotifyDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    /**
     * Extending OnClickListener lets one object handle both button clicks through onClick and key
     * presses through onKeyPressed.
     */
    public interface NotifyDialogKeyListener extends View.OnClickListener {

            boolean onKeyPressed(int keyCode);

        }
}

/*
 * Lets the user send feedback and read earlier replies, switching one Screen container between an
 * edit form and a history list. The visibility of the top-bar right_menu button is the mode flag:
 * visible means edit mode, gone means history mode. Submissions and history queries go through
 * FeedbackUtil, which reports back to the Handler. A successful submit switches to the history
 * list for the entered contact. Back and the back arrow close the activity from edit mode, but
 * return to the form from history mode.
 */
package com.mellario.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.FeedbackUtil;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.TipDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    
    private static final String logTag = FeedbackActivity.class.getSimpleName();
    /**
     * Bound to the thread that constructs the activity, so FeedbackUtil results are handled there,
     * where views may be updated.
     */
    private final Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // 1: feedback list loaded, 0: submit result
            if (msg.what == 1) {
                List<FeedBackBean> feedbacks = (List<FeedBackBean>) msg.obj;
                showFeedbacks(feedbacks);
            } else if (msg.what == 0) {
                onSubmitResult(msg.obj);
            }
        }
    };

    /**
     * These tips are resolved once, when the class loads, from StoreInfo.getContext(), so that
     * context must already be available when the class is first used.
     */
    private static final String submittingTip = StoreInfo.getContext().getString(
            R.string.feedback_ing);

    private static final String contentInvalidTip = StoreInfo.getContext().getString(
            R.string.feedback_empty_content);
    private static final String contactEmptyTip = StoreInfo.getContext().getString(
            R.string.feedback_empty_contact);
    private static final String bothEmptyTip = StoreInfo.getContext().getString(
            R.string.feedback_empty_both);
    private static final String contactTooShortTip = StoreInfo.getContext().getString(
            R.string.feedback_contact_too_short);
    private static final String contactInvalidTip = StoreInfo.getContext().getString(
            R.string.feedback_contact_invalid);
    private static final String submitTooSoonTip = StoreInfo.getContext().getString(
            R.string.feedback_submit_too_soon);
    private static final String emptyListTip = StoreInfo.getContext().getString(
            R.string.feedback_empty_list);
    private static final String submitSuccessTip = StoreInfo.getContext().getString(
            R.string.feedback_submit_success);

    private View editView;
    private EditText contactEdit;
    private EditText contentEdit;
    private TextView callButton;
    private Screen screen;
    private ListView feedbackList;
    private FeedBackAdapter feedbackAdapter;

    private ImageView backButton;
    private ImageView submitButton;

    /**
     * Time of the last accepted submit in milliseconds. Starting at 0 lets the first submit pass
     * the 30 second check.
     */
    private long lastSubmitTime;
    /**
     * Contact last accepted by submitFeedback; reused when the history query is retried.
     */
    private String contactText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_activity);
       
        TextView tabTitle= (TextView) findViewById(R.id.textview_head_title);
        tabTitle.setText(R.string.settings_feedback);
		 ItemViewUtils.setHeadViewColor(tabTitle);
        
        backButton = (ImageView) findViewById(R.id.back_menu);
        submitButton = (ImageView) findViewById(R.id.right_menu);
        submitButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
           
        screen = (Screen) findViewById(R.id.full_screen_loading_layout);
        screen.setScrollable(false);
        // The form is the initial content, and right_menu was made visible above, so the activity
        // starts in edit mode.
        screen.addView(createEditView());        
    }

    private View createEditView(){
        editView = getLayoutInflater().inflate(R.layout.feedback_add, null);
        
        contentEdit = (EditText) editView.findViewById(R.id.feedback_content);
        contentEdit.requestFocus();
        // The keyboard is requested after 200 ms on a timer thread, since the form is only added
        // to the screen after this method returns.
        new Timer().schedule(new TimerTask(){
            @Override
            public void run() {
                focusContentInput();
            }}, 200);        
        
        contactEdit = (EditText) editView.findViewById(R.id.feedback_contact_edit);
        callButton = (TextView) editView.findViewById(R.id.feedback_call_us);
        callButton.setOnClickListener(this);
        ItemViewUtils.setNameTextViewStyle(callButton);
        // Prefills the contact field with the saved value when one exists.
        String temp = SettingData.getFeedBackValue();        
        if (!TextUtils.isEmpty(temp)) {
            contactEdit.setText(temp);
        }

        // This local shadows the top-bar submitButton field; isInEdit reads the field, not this
        // form button.
        TextView submitButton = (TextView) editView.findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(this);
        return editView;
    }

    final void focusContentInput() {
        showSoftKeyboard(contentEdit);            
    }
    
    private void hideKeyboard() {
        // Skipped until the form exists, since the window token comes from the content field.
        if (contentEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Edit mode closes the activity; history mode returns to the form instead.
        if (isInEdit()) {
            hideKeyboard();
            finish();
        } else {
            showEditView();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.back_menu) {
            if (isInEdit()) {
                hideKeyboard();
                finish();
            } else {
                showEditView();
            }
        } else if (id == R.id.right_menu) {
            // The top-bar button validates only the contact and opens the history for it, without
            // sending any content.
            hideKeyboard();
            submitFeedback();
        } else if (id == R.layout.no_item_view) {
            // Retry branch: shows a loading view and repeats the history query for the stored
            // contact.
            screen.removeAllViews();
            screen.addView(createLoadingView(false));
            FeedbackUtil.queryFeedback(contactText, handler);
        } else if (id == R.id.feedback_call_us) {
            hideKeyboard();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
            startActivity(intent);
        } else if (id == R.id.feedback_submit) {
            hideKeyboard();
            // Checked before validation, so a tap within 30 seconds of the last accepted submit
            // only shows the too-soon tip.
            if (isTimeInvalid()) {
                ToastUtil.showText(submitTooSoonTip);
            } else if (isInputValid()){
                // The time is recorded when sending starts, so the 30 second window applies even
                // if the request then fails.
                lastSubmitTime = System.currentTimeMillis();
                // The waiting tip stays up until onSubmitResult dismisses it.
                TipDialog.showAndWait(this, submittingTip, null);
                FeedbackUtil.submitFeedback(contactEdit.getText().toString(), contentEdit.getText().toString(), handler);
            }
        }
    }
    
    /**
     * Returns true only when the content trims to 2..500 characters and the contact trims to more
     * than 4 characters and matches the numeric or e-mail pattern; otherwise exactly one tip is
     * shown. Example: content "ok" with contact "1234" gives the too-short contact tip, because
     * length 4 counts as empty. An empty contact gives the same tip unless the content is also
     * invalid, which gives the both-empty tip.
     */
    private boolean isInputValid() {
        String contact = contactEdit.getText().toString();
        String content = contentEdit.getText().toString();
        boolean contactEmpty = TextUtils.isEmpty(contact);
        boolean contentEmpty = TextUtils.isEmpty(content);
        
        if (!contentEmpty) {
            int length = content.trim().length();
            if (length < 2 || length > 500) {
               contentEmpty = true;
            }
        }
        
        if (!contactEmpty) {
            int length = contact.trim().length();
            if (length <= 4) {
                contactEmpty = true;
            }
        }
        
        if (contentEmpty && contactEmpty) {
            ToastUtil.showText(bothEmptyTip);
        } else if (contactEmpty) {
            ToastUtil.showText(contactTooShortTip);
        } else if (contentEmpty) {
            ToastUtil.showText(contentInvalidTip);
        } else if (!isNumeric(contact) && !isEmail(contact)) {
            ToastUtil.showText(contactInvalidTip);
        } else {
            return true;
        }
        return false;        
    }

    private boolean isTimeInvalid() {
        // Example: a last submit at 100000 ms and a tap at 125000 ms give 25000 < 30000, so the
        // tap is too soon.
        return (System.currentTimeMillis() - lastSubmitTime) < 30000;
    }

    /**
     * submitFeedback hides right_menu on entering history mode and showEditView restores it.
     */
    private boolean isInEdit() {
        return submitButton.getVisibility() == View.VISIBLE;
    }
    
    /**
     * Rebuilds the form only when it was never created; otherwise the same view is re-added with
     * its typed text, the cursor is moved to the start and the keyboard is shown.
     */
    private void showEditView() {
        submitButton.setVisibility(View.VISIBLE);
        screen.removeAllViews();
        if (editView == null) {
            createEditView();
        }
        screen.addView(editView);
        
        contentEdit.requestFocus();       
        contentEdit.setCursorVisible(true);
        contentEdit.setSelection(0);
        focusContentInput();        
    }
    
    /**
     * Validates the contact with the same rules as isInputValid, then switches to history mode and
     * queries earlier feedback for that contact. On first use the list and an empty adapter are
     * built and a loading view is shown. Later calls re-add the existing list, which keeps its old
     * rows until a non-empty result replaces its adapter.
     */
    private void submitFeedback(){
        boolean ok = true;
        contactEdit.requestFocus();
        contactText = contactEdit.getText().toString();
        if (TextUtils.isEmpty(contactText)){
            ok = false;
            ToastUtil.showText(contactEmptyTip);
        } else if (contactText.trim().length() <= 4) {
            ok = false;
            ToastUtil.showText(contactTooShortTip);
        } else if (!isNumeric(contactText) && !isEmail(contactText)) {
            ok = false;
            ToastUtil.showText(contactInvalidTip);
        }
       
        if (ok) {
            submitButton.setVisibility(View.GONE);
            screen.removeAllViews();

            if (feedbackList != null){
                screen.addView(feedbackList);
                
            }else {
                feedbackAdapter = new FeedBackAdapter(this, new ArrayList<FeedBackBean>(), false);
                feedbackList = new ListView(this);
                feedbackList.setSelector(new ColorDrawable(0));
                feedbackList.setFadingEdgeLength(0);
                feedbackList.setCacheColorHint(0);
                feedbackList.setDividerHeight(0);
                feedbackList.setAdapter(feedbackAdapter);
                // The background follows the theme: 2 uses the list drawable, 3 uses black, any
                // other value uses light grey.
                switch (Constants.themeStyle) {
                case 2:
                    feedbackList.setBackgroundResource(R.drawable.nine_patch_bg_list_parent);
                    break;
                case 3:
                    feedbackList.setBackgroundColor(Color.BLACK);
                    break;
                default:
                    feedbackList.setBackgroundColor(0xffe6e6e6);
                    break;
                }
                screen.addView(createLoadingView(false));
            }
            
            FeedbackUtil.queryFeedback(contactText, handler);
        }
    }
    
    /**
     * Accepts a whole string made of a run of digits, optionally followed by one more character
     * and another digit run, e.g. "123456".
     */
    private static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]+(.[0-9]+)?");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    private static boolean isEmail(String str) {
        Pattern pattern = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = pattern.matcher(str);
        return m.find();
    }
    
    /**
     * Dropped when the user has already returned to the form. A non-empty result gets a new
     * adapter. A null or empty result shows the empty-list tip only while the current adapter is
     * empty, so rows already shown stay.
     */
    protected final void showFeedbacks(List<FeedBackBean> feedbacks) {
        if (isInEdit()) return;
        if (feedbacks != null && feedbacks.size() > 0) {
            feedbackAdapter = new FeedBackAdapter(this, feedbacks, false);
            feedbackList.setAdapter(feedbackAdapter);
            screen.removeAllViews();
            screen.addView(feedbackList);
        } else if (feedbackAdapter != null && feedbackAdapter.isEmpty()){
            screen.removeAllViews();
            View popupView = LayoutInflater.from(this).inflate(R.layout.no_item_view, null);
            // The paging and refresh controls of the shared empty layout are hidden here.
            popupView.findViewById(R.id.turn_page).setVisibility(View.GONE);
            popupView.findViewById(R.id.refresh_button).setVisibility(View.GONE);
            TextView emptyTextView = (TextView) popupView.findViewById(R.id.no_more_item_tip);
            emptyTextView.setText(emptyListTip);
            screen.addView(popupView);
        }
    }
    
    /**
     * Acts only while ActivityStack is non-empty. A non-null result counts as success and calls
     * submitFeedback, which switches to history mode and reloads the list for the contact. A null
     * result shows the connection error tip and leaves the form in place.
     */
    protected final void onSubmitResult(Object object) {
        if (ActivityStack.size() != 0) {
            TipDialog.dismissTip();
            if (object != null) {
                VLog.info(logTag, "反馈提交成功!");
                ToastUtil.showText(submitSuccessTip);
                submitFeedback();
            } else {
                ToastUtil.showText(StoreInfo.getContext().getString(R.string.connect_error_tip));
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (feedbackAdapter != null) {
            feedbackAdapter = null;
        }       
    }

    /**
     * Expandable history rows. Each bean's enabled flag holds its expanded state, so the state
     * survives row recycling and is applied in getView. In compact mode the arrow is i_icon and
     * the time is not set; otherwise i_icon1 is used and the time is shown.
     */
    static class FeedBackAdapter extends BaseAdapter implements View.OnClickListener {
        BaseActivity activity;
        List<FeedBackBean> items;
        LayoutInflater inflater;
        boolean compact = false;

        FeedBackAdapter(BaseActivity activity, List<FeedBackBean> items,
                boolean compact) {
            this.activity = activity;
            this.items = items;
            this.inflater = LayoutInflater.from(activity);
            this.compact = compact;
        }

        public int getCount() {
            // Null-safe count, so a null list shows no rows.
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            FeedBackHolder holder = null;
            // Views are inflated and wired once; recycled views reuse the holder stored in their
            // tag.
            if (view == null) {
                view = inflater.inflate(R.layout.feedback_history_item, null);
                holder = new FeedBackHolder();
                holder.rowLayout = (RelativeLayout) view
                        .findViewById(R.id.feedback_item_row);
                holder.titleView = (TextView) view.findViewById(R.id.i_name);
                ItemViewUtils.setNameTextViewStyle(holder.titleView);
                holder.timeView = (TextView) view
                        .findViewById(R.id.i_name_feedback_time);
                holder.contentView = (TextView) view
                        .findViewById(R.id.i_feedback_content);

                if (compact) {
                    holder.arrowView = (ImageView) view
                            .findViewById(R.id.i_icon);
                } else {
                    holder.arrowView = (ImageView) view
                            .findViewById(R.id.i_icon1);
                    holder.timeView.setVisibility(View.VISIBLE);
                }
                holder.arrowView.setVisibility(View.VISIBLE);
                // onClick reacts only to the row id, so taps on the content text do not toggle the
                // row.
                holder.rowLayout.setOnClickListener(this);
                holder.contentView.setOnClickListener(this);

                view.setTag(holder);
                ItemViewUtils.setNameTextViewStyle(holder.timeView,
                        holder.contentView);
            }
            holder = (FeedBackHolder) view.getTag();
            // The position is refreshed on every bind and the holder is set on the row, which is
            // how onClick finds the bean for a recycled view.
            holder.position = position;
            holder.rowLayout.setTag(holder);
            FeedBackBean feedback = null;
            // An out-of-range position leaves feedback null, so the row keeps whatever it last
            // showed.
            try {
                feedback = items.get(position);
            } catch (Exception exc) {
            }

            if (feedback != null) {
                if (feedback.enabled) {
                    holder.arrowView.setImageResource(R.drawable.module_setting_icon_up);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.rowLayout.setBackgroundResource(R.drawable.selector_item_bg_up);
                    if (!TextUtils.isEmpty(feedback.value)) {
                        holder.contentView.setText(feedback.value);
                        // Links in the reply text become clickable through LinkMovementMethod.
                        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else {
                    holder.arrowView.setImageResource(R.drawable.module_setting_icon_down);
                    holder.contentView.setVisibility(View.GONE);                    
                    holder.rowLayout.setBackgroundResource(R.drawable.selector_item_bg_none);
                }                
                
                holder.titleView.setText(feedback.key);
                if (!compact) {
                    holder.timeView.setText(feedback.extra);
                }
            }
            return view;
        }

        /**
         * Toggles the tapped row in place and flips the bean's enabled flag, without notifying the
         * adapter.
         */
        public void onClick(View v) {
            if (v.getId() == R.id.feedback_item_row) {
                FeedBackHolder holder = (FeedBackHolder) v.getTag();
                if (holder != null) {
                    FeedBackBean feedback = items.get(holder.position);
                    if (feedback.enabled) {
                        holder.rowLayout.setBackgroundResource(R.drawable.selector_item_bg_none);
                        holder.arrowView.setImageResource(R.drawable.module_setting_icon_down);
                        feedback.enabled = false;
                        holder.contentView.setVisibility(View.GONE);
                    } else {
                        holder.rowLayout.setBackgroundResource(R.drawable.selector_item_bg_up);
                        holder.arrowView.setImageResource(R.drawable.module_setting_icon_up);
                        feedback.enabled = true;
                        holder.contentView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(feedback.value)) {
                            holder.contentView.setText(feedback.value);
                            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                }
            }
        }
    }

    /**
     * Cached child views of one row, plus the position the row is currently bound to.
     */
    static class FeedBackHolder {
        RelativeLayout rowLayout;
        TextView titleView;
        TextView timeView;
        TextView contentView;
        ImageView arrowView;
        int position;
    }
   
}

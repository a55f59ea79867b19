/*
 * Adds a pull-to-refresh header to an AppListView and drives it with a touch state machine. The
 * header is measured once and hidden by a negative top padding equal to its height. While the list
 * sits at its first item, a third of the vertical drag distance slides the header into view.
 * Dragging past the header height arms release-to-refresh, and lifting the finger then sets the
 * adapter's forceRefresh flag, shows the progress bar and calls the OnRefreshListener. Pull
 * gestures are ignored until setOnRefreshListener or onRefreshComplete sets ready, and
 * onRefreshComplete hides the header again after a refresh.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.RealTimeAdapter;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 实时数据
 */
public class RealTimeListView extends AppListView {

    private LayoutInflater inflater;
    private LinearLayout headerView;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView lastUpdatedText;
    // 箭头旋转动画
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;
    // 用来保存组件初始高度
    private int headerHeight;
    /**
     * Header states. state starts at DONE, and updateHeader maps each state to the arrow, progress
     * bar and status text that are shown.
     */
    private static final int DONE = 3;
    private static final int PULL_To_REFRESH = 1;
    private static final int RELEASE_To_REFRESH = 0;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_MORE = 4;
    private static final String TAG = "[AppStoreTestCase]";
    // 当滚动到第一行是，y坐标值
    private int startY;
    // 当前状态
    private int state;
    // 是否由松开刷新状态返回，用于播放箭头回转动画
    private boolean needsRefresh;
    // 判断是否准备完毕，供对外输出调用
    private boolean ready;
    // 是否触摸
    private boolean touching;
    // 界面监听，刷新
    private RealTimeListView$OnRefreshListener refreshListener;

    /**
     * 带参数的构造函数
     */
    public RealTimeListView(final Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // 获取布局文件对象
        headerView = (LinearLayout)inflater.inflate(R.layout.list_header, null);
        // 获取各个组件
        arrowImage = (ImageView)headerView.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        progressBar = (ProgressBar)headerView.findViewById(R.id.head_progressBar);
        statusText = (TextView)headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView)headerView.findViewById(R.id.head_lastUpdatedTextView);

        ItemViewUtils.setNameTextViewStyle(statusText, lastUpdatedText);

        // 获取组件高度
        {
            // The header has not been laid out yet, so it is measured by hand to get its natural
            // height. Inflating with a null root leaves it without layout params, so the
            // MATCH_PARENT/WRAP_CONTENT defaults below are the usual case.
            View view = headerView;
            ViewGroup.LayoutParams p = view.getLayoutParams();
            if (p == null) {
                p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
            int lpHeight = p.height;
            int height;
            // A positive fixed height is measured exactly, while WRAP_CONTENT or MATCH_PARENT is
            // measured unbounded, so the result is the content height.
            if (lpHeight > 0) {
                height = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
            } else {
                height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            view.measure(width, height);
        }
        // headerHeight is the reference for every later padding: -headerHeight hides the header
        // and 0 shows all of it.
        headerHeight = headerView.getMeasuredHeight();

        // 调节偏移量，隐藏头部
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        // Passing false makes the header non-selectable, so it never acts as a clickable list
        // item.
        addHeaderView(headerView, null, false);

        // 绕自身中心旋转
        rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Both animations pivot on the arrow's centre. fillAfter keeps the end angle, so after
        // rotateUp the arrow stays flipped until rotateDown or clearAnimation.
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250L);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(200L);
        rotateDown.setFillAfter(true);

        state = DONE;
        ready = false;
    }

    /**
     * A null argument hides the timestamp, but every updateHeader state makes it visible again,
     * and onRefreshComplete overwrites the text.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    /**
     * 触摸事件，根据手指移动距离切换下拉刷新状态，准备完毕后才处理下拉刷新。
     * @see android.widget.ListView#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A positive firstItemIndex cancels an unfinished pull and re-hides the header without
        // calling updateHeader. In the other states it clears the adapter's forceRefresh flag. In
        // both cases the event still goes to ListView so the list keeps scrolling.
        if (firstItemIndex  > 0) {
            switch (state) {
                case PULL_To_REFRESH:
                case RELEASE_To_REFRESH:
                    state = DONE;
                    headerView.setPadding(0, -1 * headerHeight, 0, 0);
                    // 务必要保留的，否则，listview无法滑动，无法查看内容
                    return super.onTouchEvent(event);
                case REFRESHING:
                default:
                    ((RealTimeAdapter)this.getAdapter()).forceRefresh = false;
                    return super.onTouchEvent(event);
            }
        }

        if (!ready) {
            return super.onTouchEvent(event);
        }

        // Cleared only when a refresh starts on finger-up, which lets that event skip ListView.
        boolean eventConsumed = true;
        int tmp;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // startY is recorded only when the press starts at the first item; otherwise the
                // first MOVE seen at the top records it.
                if (firstItemIndex == 0) {
                    if (!touching) {
                        touching = true;
                        startY = (int) event.getY();
                        VLog.debug(TAG, "\u5728down\u65f6\u5019\u8bb0\u5f55\u5f53\u524d\u4f4d\u7f6e\u2018");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // needsRefresh is dropped so that a later pull does not replay the arrow's return
                // animation.
                touching = false;
                needsRefresh = false;
                if (state == REFRESHING || state == RELEASE_TO_MORE) {
                    break;
                }
                tmp = state;
                // Released before the threshold: the header snaps back hidden and no refresh
                // happens.
                if (state == PULL_To_REFRESH) {
                    state = DONE;
                    updateHeader();
                    VLog.debug(TAG, "\u7531\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\uff0c\u5230done\u72b6\u6001");
                }
                // 进入刷新状态
                if (state == RELEASE_To_REFRESH) {
                    ((RealTimeAdapter)this.getAdapter()).forceRefresh = true;
                    // forceRefresh is set on the adapter before onRefresh is called. The
                    // REFRESHING header stays fully open with its progress bar until
                    // onRefreshComplete.
                    state = REFRESHING;
                    updateHeader();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    VLog.debug(TAG, "\u7531\u677e\u5f00\u5237\u65b0\u72b6\u6001\uff0c\u5230done\u72b6\u6001");
                    // Clearing eventConsumed keeps this finger-up from ListView as long as
                    // getScrollY() is not negative.
                    startY = 0;
                    eventConsumed = false;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // tmp - startY is the drag distance, and the header moves by a third of it
                // (integer division).
                tmp = (int) event.getY();
                if (!touching && firstItemIndex == 0) {
                    // 判断滚动到顶部
                    VLog.debug(TAG, "\u5728move\u65f6\u5019\u8bb0\u5f55\u4e0b\u4f4d\u7f6e");
                    touching = true;
                    startY = tmp;
                }
                // Dragging changes nothing while refreshing. The checks below run in order, so one
                // event rises at most one step (DONE to PULL_To_REFRESH, or PULL_To_REFRESH to
                // RELEASE_To_REFRESH), but it can fall from release straight to DONE.
                if (state != REFRESHING && touching && state != RELEASE_TO_MORE) {
                    // 可以松手去刷新了
                    if (state == RELEASE_To_REFRESH) {
                        this.setSelection(0);
                        // 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
                        if (((tmp - startY) / 3 < headerHeight) && (tmp - startY) > 0) {
                            state = PULL_To_REFRESH;
                            updateHeader();
                            VLog.debug(TAG, "\u7531\u677e\u5f00\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230\u4e0b\u62c9\u5237\u65b0\u72b6\u6001");
                        } else if (tmp - startY <= 0) {// 一下子推到顶了
                            state = DONE;
                            updateHeader();
                            VLog.debug(TAG, "\u7531\u677e\u5f00\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230done\u72b6\u6001");
                        }
                    }
                    // 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
                    if (state == PULL_To_REFRESH) {
                        this.setSelection(0);
                        // 下拉到可以进入RELEASE_TO_REFRESH的状态
                        if ((tmp - startY) / 3 >= headerHeight) {
                            state = RELEASE_To_REFRESH;
                            needsRefresh = true;
                            updateHeader();
                            VLog.debug(TAG, "\u7531done\u6216\u8005\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230\u677e\u5f00\u5237\u65b0");

                        } else if (tmp - startY <= 0) {// 上推到顶了
                            state = DONE;
                            updateHeader();
                            VLog.debug(TAG, "\u7531DOne\u6216\u8005\u4e0b\u62c9\u5237\u65b0\u72b6\u6001\u8f6c\u53d8\u5230done\u72b6\u6001");
                        }
                    }
                    // done状态下
                    if (state == DONE) {
                        if (tmp - startY > 0) {
                            state = PULL_To_REFRESH;
                            updateHeader();
                        }
                    }
                    // 更新headView的size
                    headerView.setPadding(0, -1 * headerHeight + (tmp - startY) / 3, 0, 0);
                    // 更新headView的paddingTop
                    if (state == RELEASE_To_REFRESH) {
                        // Padding is drag / 3 - headerHeight. With headerHeight 60, a drag of 90
                        // gives -30 (half the header shows), 180 gives 0 (all of it shows) and 240
                        // gives 20 pixels of extra space.
                        headerView.setPadding(0, (tmp - startY) / 3 - headerHeight, 0, 0);
                    }
                }
                break;
            default:
                break;
        }
        // Reached with eventConsumed false only after a refresh starts. A non-negative scroll
        // offset returns true without calling ListView.
        if (!eventConsumed) {
            if (this.getScrollY() >= 0) {
                return true;
            }
        }
        // 当touch事件没有被占用时，去掉，否则ListView无法滚动。
        return super.onTouchEvent(event);
    }

    /**
     * 根据当前状态，改变界面显示,下拉头部
     */
    private void updateHeader() {
        if (headerView == null) {
            return;
        }
        // Only REFRESHING and DONE set the header padding here. The pull states leave it to
        // onTouchEvent, which recomputes it on every move.
        switch (state) {
            case RELEASE_To_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);
                // clearAnimation before rotateUp restarts the turn from 0 degrees even if an
                // earlier rotation is still held by fillAfter.
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUp);
                statusText.setText("\u677e\u5f00\u5237\u65b0");
                VLog.debug(TAG, "\u5f53\u524d\u72b6\u6001\uff0c\u677e\u5f00\u5237\u65b0");
                break;
            case PULL_To_REFRESH:
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                // 是由RELEASE_To_REFRESH状态转变来的
                if (needsRefresh) {
                    needsRefresh = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDown);
                }
                statusText.setText("\u4e0b\u62c9\u5237\u65b0");
                VLog.debug(TAG, "\u5f53\u524d\u72b6\u6001\uff0c\u4e0b\u62c9\u5237\u65b0");
                break;
            case REFRESHING:
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                statusText.setText("\u6b63\u5728\u5237\u65b0...");
                lastUpdatedText.setVisibility(View.VISIBLE);
                VLog.debug(TAG, "\u5f53\u524d\u72b6\u6001,\u6b63\u5728\u5237\u65b0...");
                break;
            case DONE:
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setBackgroundResource(R.drawable.pull2refresh_down);
                statusText.setText("\u4e0b\u62c9\u5237\u65b0");
                lastUpdatedText.setVisibility(View.VISIBLE);
                VLog.debug(TAG, "\u5f53\u524d\u72b6\u6001\uff0cdone");
                break;
            default:
                break;
        }
    }

    /**
     * Ends a refresh: the state returns to DONE (hiding the header), the timestamp is written, and
     * ready is set so gestures work even if no listener was registered.
     */
    public final void onRefreshComplete() {
        if (headerView != null) {
            VLog.debug("OnAppListLoaded->onRefreshComplete");
            state = DONE;
            updateHeader();
            // hh in the pattern is a 12-hour field with no AM/PM marker. The text replaces
            // anything passed to setLastUpdated.
            lastUpdatedText.setText("\u6700\u8fd1\u66f4\u65b0:" + new SimpleDateFormat(
                    "yyyy-MM-dd   hh:mm:ss").format(new Date()));
            ready = true;
        }
    }

    /**
     * 导出监听的方法
     */
    public void setOnRefreshListener(final RealTimeListView$OnRefreshListener refreshListener) {
        // Registering also enables pull gestures. With a null listener a released pull still shows
        // the refreshing header, but nothing is called back.
        this.ready = true;
        this.refreshListener = refreshListener;
    }
}

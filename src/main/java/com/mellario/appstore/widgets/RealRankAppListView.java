/*
 * List with a pull-to-refresh header. The constructor measures the header and hides it with a top
 * padding of minus its height. onTouchEvent moves between DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING by comparing a third of the finger's travel with headerHeight,
 * and updateHeaderView redraws the header for each new state. Releasing in RELEASE_TO_REFRESH
 * flags the adapter as refreshing and calls the listener's onRefresh. Pulls are handled only after
 * setRefreshListener sets ready, and the caller must call onRefreshComplete when data arrives so
 * the header is hidden again.
 */
package com.mellario.appstore.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.core.util.AppLogger;
import com.release_ua.appstore.R;
import com.mellario.appstore.adapter.AppListAdapter;
import com.mellario.appstore.common.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RealRankAppListView extends AppListView {
    /**
     * 列表头部下拉刷新的布局
     */
    private LinearLayout headerView;
    /**
     * 需要去掉的头部距离
     */
    private int headerHeight;
    /**
     * 指示下拉和释放的imageView的图片
     */
    private ImageView arrowImage;
    /**
     * 刷新时显示的进度条
     */
    private ProgressBar progressBar;
    /**
     * 指示下拉和释放的文字描述
     */
    private TextView tipsText;
    /**
     * 上次刷新时间的标题和时间
     */
    private TextView lastUpdatedText;
    /**
     * 上拉动画
     */
    private RotateAnimation flipUp;

    /**
     * 下拉动画
     */
    private RotateAnimation flipDown;

    private final static int STATE_RELEASE_TO_REFRESH = 0;
    private final static int STATE_PULL_TO_REFRESH = 1;
    private final static int STATE_REFRESHING = 2;
    private final static int STATE_DONE = 3;
    private final static int STATE_LOAD_MORE = 4;

    /**
     * 是否已记录下拉的起始位置
     */
    private boolean dragStarted;
    /**
     * 当需要松开刷新时，这个监听器注册的回调可以得到此信息
     */
    private OnRefreshListener listener;
    /**
     * 当前的状态
     */
    private int state;

    /**
     * 布局填充器，用将要显示下拉刷新的布局填充进来
     */
    private LayoutInflater inflater;
    /**
     * 是否可以下拉刷新
     */
    private boolean ready;
    /**
     * 记录y坐标
     */
    private int startY;
    /**
     * 是否需要播放箭头回转动画
     */
    private boolean pendingRefresh;

    public RealRankAppListView(final Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(R.layout.listview_scroll_loading_head, null);
        arrowImage = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        tipsText = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedText = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
        FormatUtils.applyTypeface(new TextView[] {tipsText, lastUpdatedText});
        View view = headerView;
        // The header is not attached yet, so its height is found by measuring it by hand. The
        // height spec is exact only for a fixed positive layout height; otherwise it is
        // unspecified, so the header takes its content height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int lpWidth = lp.width;

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lpWidth);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        headerHeight = headerView.getMeasuredHeight();
        // A negative top padding equal to the height hides the header; for example, a 60 px header
        // gets a padding of -60.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        // The header is added as not selectable, so taps on it are not treated as list item
        // clicks.
        addHeaderView(headerView, null, false);
        // Turns the arrow half a turn about its centre once the pull passes the threshold;
        // fillAfter keeps the end angle until the next animation.
        flipUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUp.setInterpolator(new LinearInterpolator());
        flipUp.setDuration(250);
        flipUp.setFillAfter(true);
        // Reverse turn, played only when the finger comes back under the threshold.
        flipDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDown.setInterpolator(new LinearInterpolator());
        flipDown.setDuration(200);
        flipDown.setFillAfter(true);

        // The list starts with the header hidden and ignores pulls until a listener is set.
        state = STATE_DONE;
        ready = false;
    }

    /**
     * 更新头部布局信息，这里根据不同的状态来设置
     */
    private void updateHeaderView() {
        if (headerView != null) {
            switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                // show
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);

                arrowImage.clearAnimation();
                arrowImage.startAnimation(flipUp);

                tipsText.setText("松开刷新");
                AppLogger.log("[AppStoreTestCase]", "当前状态，松开刷新");
                break;

            case STATE_PULL_TO_REFRESH:
                // show
                progressBar.setVisibility(View.GONE);
                tipsText.setVisibility(View.VISIBLE);
                lastUpdatedText.setVisibility(View.VISIBLE);

                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);

                // flipDown plays only on the way back from RELEASE_TO_REFRESH, because
                // pendingRefresh is set only on that transition. A first pull from DONE shows the
                // arrow without turning it.
                if (pendingRefresh) {
                    pendingRefresh = false;

                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipDown);
                }

                tipsText.setText("下拉刷新");
                AppLogger.log("[AppStoreTestCase]", "当前状态，下拉刷新");

                break;

            case STATE_REFRESHING:
                // show

                headerView.setPadding(0, 0, 0, 0);

                progressBar.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                tipsText.setText("正在刷新...");

                lastUpdatedText.setVisibility(View.VISIBLE);

                AppLogger.log("[AppStoreTestCase]", "当前状态,正在刷新...");
                break;

            case STATE_DONE:
                // Hides the header again and restores the down-arrow image.
                headerView.setPadding(0, -1 * headerHeight, 0, 0);

                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setBackgroundResource(R.drawable.z_arrow_down);
                tipsText.setText("下拉刷新");
                lastUpdatedText.setVisibility(View.VISIBLE);

                AppLogger.log("[AppStoreTestCase]", "当前状态，done");
                break;
            default:
                break;
            }
        }
    }

    /**
     * Setting a listener also turns on pull handling.
     */
    public final void setRefreshListener(OnRefreshListener refreshListener) {
        ready = true;
        listener = refreshListener;
    }

    /** 获取完数据 */
    public final void onRefreshComplete() {
        if (headerView != null) {
            AppLogger.log("OnAppListLoaded->onRefreshComplete");
            // Going back to DONE hides the header again; the method then stamps the local time and
            // turns pulling back on.
            state = STATE_DONE;
            updateHeaderView();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
            String date = format.format(new Date());
            lastUpdatedText.setText("最近更新:" + date);

            ready = true;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // When the list is scrolled past its first row, a pull in progress is dropped and the
        // header is hidden without updating its child views. In any other state the adapter's
        // refreshing flag is cleared instead. The event then gets normal list handling.
        if (firstVisibleItem > 0) {
            if (state == STATE_PULL_TO_REFRESH || state == STATE_RELEASE_TO_REFRESH) {
                state = STATE_DONE;
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
            } else {
                ((AppListAdapter) listAdapter).refreshing = false;
            }
            return super.onTouchEvent(event);
        }
        // Stays true unless this event starts a refresh; in that case the event is kept from the
        // list's own handling.
        boolean temp = true;
        if (ready) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded once per drag, and only while the first row is
                // visible.
                if (firstVisibleItem == 0 && !dragStarted) {
                    dragStarted = true;
                    startY = (int) event.getY();
                    AppLogger.log("[AppStoreTestCase]", "在down时候记录当前位置‘");
                }
                break;

            case MotionEvent.ACTION_UP:
                dragStarted = false;
                pendingRefresh = false;
                // Releasing in PULL_TO_REFRESH only cancels the pull; releasing in
                // RELEASE_TO_REFRESH starts the refresh. Nothing changes while a refresh or a
                // load-more is in progress.
                if (state != STATE_REFRESHING && state != STATE_LOAD_MORE) {
                    if (state == STATE_PULL_TO_REFRESH) {
                        state = STATE_DONE;

                        updateHeaderView();

                        AppLogger.log("[AppStoreTestCase]", "由下拉刷新状态，到done状态");
                    }
                    if (state == STATE_RELEASE_TO_REFRESH) {
                        ((AppListAdapter) listAdapter).refreshing = true;
                        state = STATE_REFRESHING;
                        updateHeaderView();
                        if (listener != null) {
                            listener.onRefresh();
                        }
                        AppLogger.log("[AppStoreTestCase]", "由松开刷新状态，到done状态");
                        startY = 0;
                        temp = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                // A drag that began below the top gets its start point here, at the first MOVE
                // seen with the first row visible.
                if (!dragStarted && firstVisibleItem == 0) {
                    AppLogger.log("[AppStoreTestCase]", "在move时候记录下位置");
                    dragStarted = true;
                    startY = tempY;
                }
                if (state != STATE_REFRESHING && dragStarted && state != STATE_LOAD_MORE) {
                    // 如果下拉距离不到head的高度，跳转到下拉刷新状态，到达状态，跳转到 松开刷新
                    if (state == STATE_RELEASE_TO_REFRESH) {

                        // setSelection(0) keeps the list pinned to the top while the header is
                        // being pulled.
                        setSelection(0);

                        // Travel is divided by 3, so with a 60 px header the finger must move 180
                        // px to pass the threshold. Coming back to 150 px (150 / 3 = 50, which is
                        // under 60) returns to PULL_TO_REFRESH, and returning to or above the
                        // start point goes to DONE.
                        if ((tempY - startY) / 3 < headerHeight && (tempY - startY) > 0) {
                            state = STATE_PULL_TO_REFRESH;
                            updateHeaderView();
                            AppLogger.log("[AppStoreTestCase]", "由松开刷新状态转变到下拉刷新状态");
                        } // 一下子推到顶了
                        else if (tempY - startY <= 0) {
                            state = STATE_DONE;
                            updateHeaderView();
                            AppLogger.log("[AppStoreTestCase]", "由松开刷新状态转变到done状态");
                        }
                    }
                    // The state blocks run one after another within the same event, so a state set
                    // in an earlier block is checked again here using the same travel.
                    if (state == STATE_PULL_TO_REFRESH) {
                        setSelection(0);
                        // 把顶部隐藏的距离完全显示出来
                        if ((tempY - startY) / 3 >= headerHeight) {
                            // pendingRefresh lets a later return to PULL_TO_REFRESH play the
                            // reverse arrow turn.
                            state = STATE_RELEASE_TO_REFRESH;
                            pendingRefresh = true;
                            updateHeaderView();
                            AppLogger.log("[AppStoreTestCase]", "由done或者下拉刷新状态转变到松开刷新");
                        }
                        // 上推到顶了
                        else if ((tempY - startY) <= 0) {
                            state = STATE_DONE;
                            updateHeaderView();
                            AppLogger.log("[AppStoreTestCase]", "由DOne或者下拉刷新状态转变到done状态");
                        }
                    }
                    // done状态下
                    if (state == STATE_DONE) {
                        // Any downward travel from DONE starts a pull.
                        if ((tempY - startY) > 0) {
                            state = STATE_PULL_TO_REFRESH;
                            updateHeaderView();
                        }
                    }
                    // 更新headview的size
                    headerView.setPadding(0, -1 * headerHeight + (tempY - startY) / 3, 0, 0);

                    // 更新headview的paddingTop
                    if (state == STATE_RELEASE_TO_REFRESH) {
                        // With a 60 px header and 210 px of travel, the padding is 70 - 60 = 10,
                        // which opens space above the fully shown header. At 150 px of travel it
                        // would be -10, showing 50 px of the header.
                        headerView.setPadding(0, (tempY - startY) / 3 - headerHeight, 0, 0);
                    }
                }

                break;
            }
        }
        // The event skips list handling only when this UP started a refresh and getScrollY is not
        // negative.
        if (!(temp == false && this.getScrollY() >= 0)) {
            return super.onTouchEvent(event);
        }
        return true;

    }

}

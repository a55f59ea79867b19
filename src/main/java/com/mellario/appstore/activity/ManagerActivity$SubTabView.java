package com.mellario.appstore.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.UpdateAppList;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.MenuBar;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.Screen.OnScreenChangedListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 子tab
 * 
 */
class SubTabView implements OnScreenChangedListener
{
    /**
     * Built in three forms: with a menu bar (tabIndex 2), with an optional header and no menu bar,
     * or wrapping a ready-made view with no Screen. tabIndex is set only by the menu-bar
     * constructor; the others leave it 0. menuBar is null except in the menu-bar form.
     */
    MenuBar menuBar;
    int tabIndex;
    /** 事件监听 */
    OnScreenChangedListener screenListener;

    Context context;
    private Screen screen;

    // 带Header的View所用
    RelativeLayout headerView;
    TextView titleView;
    TextView countView;

    private final ViewGroup rootView;

    /**
     * 按钮在下面的view
     * @param context
     * @param labels
     */
    public SubTabView(Context context, String... labels)
    {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.screen_menubar_down, null);

        int count = labels.length;
        tabIndex = 2;
        this.screen = (Screen) this.rootView.findViewById(R.id.screen);
        this.menuBar = (MenuBar) this.rootView.findViewById(R.id.menuBar);

        // 设置screen与menubar之间联系
        screen.setOnScreenChangedListener(this);
        menuBar.setOnIndicatorChangeListener(screen);
        screen.setMenuBar(menuBar);

        // 设置View左右不可滑动
        screen.setScrollable(false);

        // 添加按钮
        for (int i = 0; i < count; i++)
        {
            String label = labels[i];

            // The first button gets the left background and the rest the centre one.
            int bgId = i == 0 ? R.drawable.bootom_nav_left_button : R.drawable.bootom_nav_center_button;
            // Icon column: i = 0 -> column 1, i = 1 -> column 2 of row tabIndex.
            int rid = i == 0 ? ManagerActivity.tabIconIds[tabIndex][i * 2 + 1] : ManagerActivity.tabIconIds[tabIndex][i * 2];

            // 添加按钮

            View node = LayoutInflater.from(context).inflate(R.layout.custom_menubar_item, null);
            node.setBackgroundResource(bgId);

            TextView item = (TextView) node.findViewById(R.id.item_text);
            item.setText(label);

            item.setTextColor(ItemViewUtils.loadColorStateList(R.color.white));
            item.setCompoundDrawablePadding(PixValue.dip.toPixels(10.0F));
            item.setCompoundDrawablesWithIntrinsicBounds(rid, 0, 0, 0);

            menuBar.addItem(node);
        }
    }

    /**
     * 无menubar的view
     * @param context
     * @param ifAddHeader
     */
    public SubTabView(Context context, boolean ifAddHeader)
    {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.screen_no_menubar, null);
        headerView = (RelativeLayout) rootView.findViewById(R.id.header_view);
        titleView = (TextView) rootView.findViewById(2131493194);
        countView = (TextView) rootView.findViewById(R.id.txtDesc);
        // The header is made visible only when requested. Its title then starts all download tasks
        // on click.
        if (ifAddHeader)
        {
            headerView = (RelativeLayout) rootView.findViewById(R.id.header_view);
            headerView.setVisibility(View.VISIBLE);
            titleView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AppUtil.startDownloadTasks();
                }

            });
        }
        this.screen = (Screen) rootView.findViewById(R.id.screen);

        this.screen.setOnScreenChangedListener(this);
        this.screen.setScrollable(false);
    }

    /**
     * 用于本地界面
     * @param v
     */
    public SubTabView(View v)
    {
        // No Screen and no context. Header and list calls do nothing here, and getChildView needs
        // a Screen.
        rootView = (ViewGroup) v;
    }

    /**
     * 添加View
     * @param views
     * @return
     */
    public final boolean addViews(View... views)
    {
        boolean result = false;
        // Replaces all current children. A null or empty argument changes nothing and returns
        // false.
        if (screen != null && views != null && views.length != 0)
        {
            removeChildViews();
            int size = views.length;
            for (int i = 0; i < size; i++)
            {
                screen.addView(views[i]);
            }
            result = true;
        }
        return result;
    }

    /**
     * 在指定位置放置View
     * @param view
     * @param index
     * @return
     */
    public final boolean setViewAt(View view, int index)
    {
        boolean result = false;
        if (screen != null && view != null)
        {

            try
            {
                // Replaces the child at index, or inserts when none is there. An exception from
                // the insert is swallowed; the result is still true whenever a screen and view
                // exist.
                if (screen != null && screen.getChildAt(index) != null)
                {
                    screen.removeViewAt(index);
                }
                screen.addView(view, index);
            }
            catch (Exception e)
            {

            }

            result = true;
        }
        return result;
    }

    /**
     * 根据位置取得子View
     * @param index
     * @return
     */
    public final View getChildView(int index)
    {
        return screen.getChildAt(index);
    }

    public void setOnScreenChangeListener(OnScreenChangedListener l)
    {
        this.screenListener = l;
    }

    public View getView()
    {
        return rootView;
    }

    public Screen getScreen()
    {
        return screen;
    }

    public int getCurrentIndex()
    {
        // Returns 0 without a Screen.
        return screen == null ? 0 : screen.getCurrent();
    }

    public void setCurrentIndex(int index)
    {
        if (screen != null)
        {
            screen.setCurrent(index);
        }
    }

    public View getCurrentView()
    {
        return screen == null ? null : screen.getChildAt(screen.getCurrent());
    }

    /**
     * 使Header显示出来
     * 
     */
    public final void showHeader()
    {
        // Needs a Screen, title and header. Sums the bytes left for partly downloaded updates,
        // e.g. fileSize 10 MB at position 4 MB adds 6 MB. Items at position 0 add nothing. Every
        // item must be a DownloadInfo for the cast.
        if (screen != null && titleView != null && headerView != null)
        {
            headerView.setVisibility(View.VISIBLE);
            titleView.setText(context.getResources().getString(R.string.updateFix));
            // 计算总大小
            ArrayList<BaseItemModel> items = UpdateAppList.getInstance().getData();
            Iterator<BaseItemModel> iterator = items.iterator();
            int totalLength = 0;
            while (iterator.hasNext())
            {
                BaseItemModel tempItem = null;
                tempItem = iterator.next();
                DownloadInfo info = ((DownloadInfo) tempItem).copy();
                if (info.position > 0)
                {
                    totalLength += (info.fileSize - info.position);
                }
            }
            // The sum is an int; a total past Integer.MAX_VALUE wraps negative and the tips text
            // is shown.
            if (totalLength > 0)
            {
                countView.setVisibility(View.VISIBLE);
                countView.setText(AppUtil.fromHtmlText(context.getResources().getString(R.string.need_update_count,
                        new Object[] { AppUtil.wrapWithColor("#2BA3FF", AppUtil.formatSize(totalLength)) })));
            }
            else
            {
                countView.setVisibility(View.VISIBLE);
                countView.setText(context.getResources().getString(R.string.update_tips));
            }
        }
    }

    /**
     * 隐藏Header
     * 
     */
    public final void hideHeader()
    {
        if (screen != null && headerView != null)
        {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onScreenChanged(int from, int to)
    {
        // Forwards only real changes, passing tabIndex instead of the previous index.
        if ((from != to) && screenListener != null)
        {
            screenListener.onScreenChanged(tabIndex, to);
        }
    }

    /**
     * 回收资源
     */
    public final void release()
    {
        // Clears the children and drops the listener.
        removeChildViews();
        screenListener = null;
    }

    /**
     * 移除子View
     * 
     */
    private void removeChildViews()
    {
        if (screen != null && screen.getChildCount() > 0)
        {
            screen.removeAllViews();
        }
    }
}

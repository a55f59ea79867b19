/*
 * Shows an interim store screen with a logo or title bar, a tab menu bar, a left panel, a styled
 * bottom bar and a Screen area that starts with a loading view. Once a listener is set through
 * setErrorListener, showErrorView swaps the loading view for an error view; tapping it calls the
 * listener's retry and brings the loading view back. The activity registers itself in
 * ActivityStack on create and clears the interim reference on destroy. A custom OptionMenu stands
 * in for the system menu and offers an about dialog and an exit.
 */
package com.mellario.appstore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.ActivityStack;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.LoadView;
import com.mellario.appstore.widgets.MenuBar;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.OptionMenu;
import com.mellario.appstore.widgets.OptionMenuItem;
import com.mellario.appstore.widgets.OptionMenuListener;
import com.mellario.appstore.widgets.Screen;

import java.util.ArrayList;
import java.util.List;

public final class InterimActivity
  extends Activity
  implements OptionMenuListener
{
  Screen screen;
  protected OptionMenu optionMenu;
  protected NotifyDialog notifyDialog;
  /**
   * Only the first listener is kept. Later calls to setErrorListener are ignored until onDestroy
   * sets this back to null. While it is null, showErrorView does nothing.
   */
  LogoActivity.DialogListener errorListener;
  private View leftPanel;
  private MenuBar menuBar;

  public final synchronized void setErrorListener(LogoActivity.DialogListener listener)
  {
    if (this.errorListener == null)
      this.errorListener = listener;
  }

  /**
   * The panel's layout params must be LinearLayout.LayoutParams, or the cast throws. For a width
   * of 480, (480 - 6) / 3 = 158, and 158 - 26 = 132 pixels wide, with a 13 pixel left margin.
   */
  protected final void layoutLeftPanel(boolean requestLayout)
  {
    if (this.leftPanel != null)
    {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.leftPanel.getLayoutParams();
      params.width = (Math.round((Config.getWidth() - 6.0F) / 3.0F) - 26);
      params.leftMargin = 13;
      this.leftPanel.setLayoutParams(params);
      // onCreate passes true so the new size is applied at once.
      if (requestLayout)
        this.leftPanel.requestLayout();
    }
  }

  // Sets the icon and text color of a bottom tab; tab 1 starts selected.
  private void styleTab(int tabNumber, int textViewId)
  {
    // Tab 1, and any number outside 2 to 10, keeps this default icon.
    int iconResId = R.drawable.tab_icon_1;
    TextView tabView = (TextView)findViewById(textViewId);
    switch (tabNumber)
    {
    case 2:
      iconResId = R.drawable.tab_icon_2;
      break;
    case 3:
      iconResId = R.drawable.tab_icon_3;
      break;
    case 4:
      iconResId = R.drawable.tab_icon_4;
      break;
    case 5:
      iconResId = R.drawable.tab_icon_5;
      break;
    case 6:
      iconResId = R.drawable.tab_icon_6;
      break;
    case 7:
      iconResId = R.drawable.tab_icon_7;
      break;
    case 8:
      iconResId = R.drawable.tab_icon_8;
      break;
    case 9:
      iconResId = R.drawable.tab_icon_9;
      break;
    case 10:
      iconResId = R.drawable.tab_icon_10;
      break;
    default:
      break;
    }
    // The icon goes in the top slot, so it is drawn above the tab text at its own intrinsic size.
    tabView.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
    if (tabNumber == 1)
      tabView.setSelected(true);
    // The base color state list is set first. Theme 2 replaces it with one plain color and theme 4
    // with the dark state list, while every other theme keeps the base.
    tabView.setTextColor(ItemViewUtils.loadColorStateList(R.color.tab_text));
    switch (Constants.themeStyle)
    {
    case 2:
      tabView.setTextColor(ItemViewUtils.getColor(R.color.tab_text_plain));
      break;
    case 4:
      tabView.setTextColor(ItemViewUtils.loadColorStateList(R.color.tab_text_dark));
      break;
    default:
      break;
    }
  }

  /**
   * Both the screen and the listener must be non-null. The error layout is inflated with
   * ActivityStack.current as context, which can be another registered activity.
   */
  public final void showErrorView()
  {
    Screen screen = this.screen;
    if ((screen != null) && (this.errorListener != null))
    {
      View errorView = LayoutInflater.from(ActivityStack.current).inflate(R.layout.load_error, null);
      errorView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // Retry is called before the loading view replaces the error view.
          InterimActivity.this.errorListener.retry();
          InterimActivity.this.showLoadView(InterimActivity.this.screen);
        }
      });
      screen.removeAllViews();
      screen.addView(errorView);
    }
  }

  /**
   * finish only asks for the activity to end and does not return, so a non-null screen is still
   * replaced below.
   */
  protected final void showLoadView(Screen screen)
  {
    if (ActivityStack.current == null)
      finish();
    if (screen != null)
    {
      screen.removeAllViews();
      screen.addView(new LoadView(ActivityStack.current, true));
    }
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.interim);
    // These are set before showLoadView so that ActivityStack.current is this activity when the
    // loading view is built.
    ActivityStack.current = this;
    ActivityStack.interim = this;
    ImageView logoView = (ImageView)findViewById(R.id.interim_logo);
    TextView titleView = (TextView)findViewById(R.id.title_text);
    // Open market builds show the app name as text, and other builds show the logo image instead.
    if (StoreInfo.isOpenMarket())
    {
      logoView.setVisibility(View.GONE);
      titleView.setVisibility(View.VISIBLE);
      titleView.setText(getString(R.string.app_name));
    }
    else
    {
      titleView.setVisibility(View.GONE);
      logoView.setVisibility(View.VISIBLE);
    }
    ItemViewUtils.setTopbarTitleTextViewStyle(titleView);
    this.screen = ((Screen)findViewById(R.id.screen));
    showLoadView(this.screen);
    this.menuBar = ((MenuBar)findViewById(R.id.menu_bar));
    // Three labelled tab views are built for the menu bar.
    View[] menuViews = AppUtil.createMenuViews(this, "精品推荐", "最新上架", "装机必备");
    if ((menuViews == null) || (menuViews.length == 0))
      throw new IllegalArgumentException("Tab view must not be null or size 0");
    // The first tab starts selected, and the tabs are added in array order.
    menuViews[0].setSelected(true);
    for (int i = 0; i < menuViews.length; i++)
      this.menuBar.addTabView(menuViews[i]);
    ItemViewUtils.setMenuBarStyle(this.menuBar);
    this.screen.setMenuBar(this.menuBar);
    this.leftPanel = findViewById(R.id.tab_indicator);
    // Style types 2 and 3 stop screen scrolling and hide the left panel. layoutLeftPanel still resizes the
    // panel, which only matters if it is shown again later.
    switch (Constants.themeStyle)
    {
    case 2:
    case 3:
      this.screen.setScrollable(false);
      this.leftPanel.setVisibility(View.GONE);
      break;
    default:
      break;
    }
    // This runs after the theme switch, so the panel is sized even when it is hidden.
    layoutLeftPanel(true);
    styleTab(1, R.id.interim_tab1);
    styleTab(2, R.id.interim_tab2);
    styleTab(3, R.id.interim_tab3);
    styleTab(4, R.id.interim_tab4);
    styleTab(5, R.id.interim_tab5);
    // For a width of 480 this gives 96 pixels, and the height -1 means MATCH_PARENT. The width is
    // applied to the whole bottom bar container, not to each tab.
    int tabWidth = Math.round(Config.getWidth() / 5 + 0.0F);
    LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(tabWidth, -1);
    findViewById(R.id.interim_bottom_bar).setLayoutParams(bottomBarParams);
    // The menu is built last, from the list that getOptionMenuItems returns.
    this.optionMenu = new OptionMenu(this, getOptionMenuItems());
  }

  protected final void onDestroy()
  {
    super.onDestroy();
    if (this.screen != null)
      this.screen.removeAllViews();
    this.leftPanel = null;
    this.screen = null;
    this.errorListener = null;
    // The static reference is cleared only while it still points here, so a newer instance that
    // registered itself is left in place.
    if (ActivityStack.interim == this)
      ActivityStack.interim = null;
  }

  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back always finishes this activity and the event goes no further.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  protected final List<OptionMenuItem> getOptionMenuItems()
  {
    // Items are returned in display order: about first, then exit.
    List<OptionMenuItem> items = new ArrayList<OptionMenuItem>();
    OptionMenuItem aboutItem = new OptionMenuItem();
    aboutItem.setId(R.id.menu_item_about);
    aboutItem.setTitle(R.string.menu_about);
    aboutItem.setResId(R.drawable.menu_about);
    items.add(aboutItem);
    OptionMenuItem exitItem = new OptionMenuItem();
    exitItem.setId(R.id.menu_item_exit);
    exitItem.setTitle(R.string.menu_exit);
    exitItem.setResId(R.drawable.menu_exit);
    items.add(exitItem);
    return items;
  }

  /**
   * Each menu key press toggles the custom menu, either dismissing it or laying it out and showing
   * it. Returning false keeps the system menu from opening.
   */
  public final boolean onMenuOpened(int featureId, Menu menu)
  {
    if (this.optionMenu != null)
    {
      if (this.optionMenu.isShowing())
      {
        this.optionMenu.dismiss();
      }
      else
      {
        this.optionMenu.layoutMenu();
        View anchor = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        // The menu is anchored to the bottom of the first child of the content frame.
        this.optionMenu.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
      }
    }
    return false;
  }

  @Override
  public final void onMenuItemSelected(int menuId)
  {
    if (menuId == R.id.menu_item_about)
    {
      // With managed dialogs, onCreateDialog builds dialog 13 on first use, and onPrepareDialog
      // runs before each time it is shown.
      showDialog(13);
    }
    else if (menuId == R.id.menu_item_exit)
    {
      // The activity finishes first, and then the application's exit trigger fires.
      finish();
      ((StoreApplication)getApplication()).getExitTrigger().fire();
    }
  }

  public final boolean onCreateOptionsMenu(Menu menu)
  {
    // A placeholder item gives the system a non-empty menu, so the menu key reaches onMenuOpened.
    menu.add("menu");
    return super.onCreateOptionsMenu(menu);
  }

  protected final Dialog onCreateDialog(int id)
  {
    View dialogView;
    // Every dialog id gets the about dialog, and only the layout depends on the store type.
    if (StoreInfo.isSkyAppStore())
    {
      dialogView = getLayoutInflater().inflate(R.layout.about_dialog, null);
    }
    else
    {
      dialogView = getLayoutInflater().inflate(R.layout.about_dialog_open, null);
      // When the string is empty, the title logo is hidden and the title is moved left by 50
      // dip to take up its space.
      if (TextUtils.isEmpty(getString(R.string.about_vendor)))
      {
        dialogView.findViewById(R.id.title_logo).setVisibility(View.GONE);
        View titleView = dialogView.findViewById(R.id.title_text);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleView.getLayoutParams();
        // The margin is converted from dip to pixels, so on a density of 1.5 this is -75 pixels.
        params.leftMargin = PixValue.dip.toPixels(-50.0F);
        titleView.setLayoutParams(params);
      }
    }
    TextView line1 = (TextView)dialogView.findViewById(R.id.about_line1);
    TextView line2 = (TextView)dialogView.findViewById(R.id.about_line2);
    TextView line3 = (TextView)dialogView.findViewById(R.id.about_line3);
    TextView line4 = (TextView)dialogView.findViewById(R.id.about_line4);
    TextView line5 = (TextView)dialogView.findViewById(R.id.about_line5);
    ItemViewUtils.setNameTextViewStyle(line1, line2, line3, line4, line5);
    // The id and the about title are passed to NotifyDialog together with the inflated content.
    return NotifyDialog.createWithView(this, id, dialogView, getString(R.string.menu_about));
  }

  protected final void onPrepareDialog(int id, Dialog dialog)
  {
    if ((dialog instanceof NotifyDialog))
    {
      // The last prepared dialog is kept in this field, and its width is adjusted each time before
      // it is shown.
      this.notifyDialog = ((NotifyDialog)dialog);
      this.notifyDialog.adjustWidth();
    }
  }
}

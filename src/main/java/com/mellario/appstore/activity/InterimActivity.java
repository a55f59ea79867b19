package com.mellario.appstore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
  LogoActivity.DialogListener errorListener;
  private View leftPanel;
  private MenuBar menuBar;

  public final synchronized void setErrorListener(LogoActivity.DialogListener paramDialogListener)
  {
    // Only the first listener is kept, so later calls are ignored until onDestroy sets the field
    // back to null.
    if (this.errorListener == null)
      this.errorListener = paramDialogListener;
  }

  protected final void setP(boolean paramBoolean)
  {
    if (this.leftPanel != null)
    {
      LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)this.leftPanel.getLayoutParams();
      // Worked example: a 480 px wide screen gives round(474 / 3) - 26 = 158 - 26 = 132 px, and
      // the 13 px left margin is added on top of that.
      localLayoutParams.width = (Math.round((Config.getWidth() - 6.0F) / 3.0F) - 26);
      localLayoutParams.leftMargin = 13;
      this.leftPanel.setLayoutParams(localLayoutParams);
      // Call with true when the panel has already been laid out; onCreate also passes true, so the
      // new width is picked up on the first layout pass.
      if (paramBoolean)
        this.leftPanel.requestLayout();
    }
  }

  // Sets the icon and text color of a bottom tab; tab 1 starts selected.
  private void styleTab(int paramInt1, int paramInt2)
  {
    int i = 2130837703;
    TextView localTextView = (TextView)findViewById(paramInt2);
    switch (paramInt1)
    {
    case 2:
      i = 2130837699;
      break;
    case 3:
      i = 2130837706;
      break;
    case 4:
      i = 2130837704;
      break;
    case 5:
      i = 2130837705;
      break;
    case 6:
      i = 2130837698;
      break;
    case 7:
      i = 2130837702;
      break;
    case 8:
      i = 2130837701;
      break;
    case 9:
      i = 2130837711;
      break;
    case 10:
      i = 2130837707;
      break;
    default:
      break;
    }
    // Tab numbers outside 2 to 10, including 1, keep the default top drawable.
    localTextView.setCompoundDrawablesWithIntrinsicBounds(0, i, 0, 0);
    if (paramInt1 == 1)
      localTextView.setSelected(true);
    int j = 2131099708;
    localTextView.setTextColor(ItemViewUtils.loadColorStateList(j));
    // Style types 2 and 4 replace the default color state list. Type 2 sets one plain color, so
    // the tab's text color no longer changes when it is selected.
    switch (Constants.themeStyle)
    {
    case 2:
      localTextView.setTextColor(ItemViewUtils.getColor2(2131099673));
      break;
    case 4:
      localTextView.setTextColor(ItemViewUtils.loadColorStateList(2131099719));
      break;
    default:
      break;
    }
  }

  public final void showErrorView()
  {
    Screen localScreen = this.screen;
    // Without a listener, a tap would have nothing to retry, so no error view is shown and the
    // current content stays in place.
    if ((localScreen != null) && (this.errorListener != null))
    {
      View localView = LayoutInflater.from(ActivityStack.current).inflate(2130903066, null);
      localView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramView)
        {
          // The load view goes up right after retry() starts, and it stays until something calls
          // showErrorView again or replaces the screen's children.
          InterimActivity.this.errorListener.retry();
          InterimActivity.this.showLoadView(InterimActivity.this.screen);
        }
      });
      localScreen.removeAllViews();
      localScreen.addView(localView);
    }
  }

  protected final void showLoadView(Screen paramScreen)
  {
    // finish() does not return early, so a non-null screen is still cleared and given a LoadView
    // even while the activity is finishing.
    if (ActivityStack.current == null)
      finish();
    if (paramScreen != null)
    {
      paramScreen.removeAllViews();
      paramScreen.addView(new LoadView(ActivityStack.current, true));
    }
  }

  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903076);
    ActivityStack.current = this;
    ActivityStack.interim = this;
    ImageView localImageView = (ImageView)findViewById(2131493059);
    TextView localTextView = (TextView)findViewById(2131492869);
    if (StoreInfo.isOpenMarket())
    {
      localImageView.setVisibility(8);
      localTextView.setVisibility(0);
      localTextView.setText(getString(2131230720));
    }
    else
    {
      localTextView.setVisibility(8);
      localImageView.setVisibility(0);
    }
    ItemViewUtils.setTopbarTitleTextViewStyle(localTextView);
    this.screen = ((Screen)findViewById(2131492882));
    showLoadView(this.screen);
    this.menuBar = ((MenuBar)findViewById(2131492886));
    View[] arrayOfView = AppUtil.createMenuViews(this, "精品推荐", "最新上架", "装机必备");
    // Index 0 is marked selected on the next line, so an empty array has to be rejected first.
    if ((arrayOfView == null) || (arrayOfView.length == 0))
      throw new IllegalArgumentException("Tab view must not be null or size 0");
    arrayOfView[0].setSelected(true);
    for (int j = 0; j < arrayOfView.length; j++)
      this.menuBar.addTabView(arrayOfView[j]);
    ItemViewUtils.setMenuBarStyle(this.menuBar);
    this.screen.setMenuBar(this.menuBar);
    this.leftPanel = findViewById(2131492885);
    // Style types 2 and 3 stop screen scrolling and hide the left panel. setP still resizes the
    // panel, which only matters if it is shown again later.
    switch (Constants.themeStyle)
    {
    case 2:
    case 3:
      this.screen.setScrollable(false);
      this.leftPanel.setVisibility(8);
      break;
    default:
      break;
    }
    setP(true);
    styleTab(1, 2131493063);
    styleTab(2, 2131493064);
    styleTab(3, 2131493065);
    styleTab(4, 2131493066);
    styleTab(5, 2131493067);
    // The divisor is an int, so the width is truncated before the float add, and Math.round has
    // nothing to round. For example, 482 / 5 gives 96.
    int k = Math.round(Config.getWidth() / 5 + 0.0F);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(k, -1);
    findViewById(2131493069).setLayoutParams(localLayoutParams);
    this.optionMenu = new OptionMenu(this, getOptionMenuItems());
  }

  protected final void onDestroy()
  {
    // Clearing the fields releases the views and the listener, and lets setErrorListener accept a
    // new listener again.
    super.onDestroy();
    if (this.screen != null)
      this.screen.removeAllViews();
    this.leftPanel = null;
    this.screen = null;
    this.errorListener = null;
    if (ActivityStack.interim == this)
      ActivityStack.interim = null;
  }

  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 is KEYCODE_BACK, so Back always finishes this activity and the event goes no
    // further.
    if (paramInt == 4)
    {
      finish();
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  protected final List<OptionMenuItem> getOptionMenuItems()
  {
    List<OptionMenuItem> localArrayList = new ArrayList<OptionMenuItem>();
    OptionMenuItem localOptionMenuItem1 = new OptionMenuItem();
    localOptionMenuItem1.setId(2131493366);
    localOptionMenuItem1.setTitle(2131230907);
    localOptionMenuItem1.setResId(2130837774);
    localArrayList.add(localOptionMenuItem1);
    OptionMenuItem localOptionMenuItem2 = new OptionMenuItem();
    localOptionMenuItem2.setId(2131493367);
    localOptionMenuItem2.setTitle(2131230908);
    localOptionMenuItem2.setResId(2130837776);
    localArrayList.add(localOptionMenuItem2);
    return localArrayList;
  }

  public final boolean onMenuOpened(int paramInt, Menu paramMenu)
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
        OptionMenu localOptionMenu = this.optionMenu;
        View localView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
        // Gravity 80 is Gravity.BOTTOM, so the menu is anchored to the bottom of the first child
        // of the content frame.
        localOptionMenu.showAtLocation(localView, 80, 0, 0);
      }
    }
    // Returning false keeps the system menu panel from opening, since the custom OptionMenu is
    // shown or dismissed here instead.
    return false;
  }

  @Override
  public final void onMenuItemSelected(int paramInt)
  {
    if (paramInt == 2131493366)
    {
      showDialog(13);
    }
    else if (paramInt == 2131493367)
    {
      // The activity is finished first, and the application's exit trigger then ends the rest of
      // the app.
      finish();
      ((StoreApplication)getApplication()).getExitTrigger().fire();
    }
  }

  public final boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // A placeholder item is needed because the system calls onMenuOpened only when the menu has at
    // least one item.
    paramMenu.add("menu");
    return super.onCreateOptionsMenu(paramMenu);
  }

  protected final Dialog onCreateDialog(int paramInt)
  {
    View localView;
    if (StoreInfo.isSkyAppStore())
    {
      localView = getLayoutInflater().inflate(2130903040, null);
    }
    else
    {
      localView = getLayoutInflater().inflate(2130903041, null);
      // When the string is empty, the view 2131492871 is hidden and the title is moved left by 50
      // dip to take up its space.
      if (TextUtils.isEmpty(getString(2131230973)))
      {
        localView.findViewById(2131492871).setVisibility(8);
        View localTitleView = localView.findViewById(2131492869);
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)localTitleView.getLayoutParams();
        localLayoutParams.leftMargin = PixValue.dip.toPixels(-50.0F);
        localTitleView.setLayoutParams(localLayoutParams);
      }
    }
    TextView localTextView1 = (TextView)localView.findViewById(2131492864);
    TextView localTextView2 = (TextView)localView.findViewById(2131492866);
    TextView localTextView3 = (TextView)localView.findViewById(2131492868);
    TextView localTextView4 = (TextView)localView.findViewById(2131492865);
    TextView localTextView5 = (TextView)localView.findViewById(2131492867);
    ItemViewUtils.setNameTextViewStyle(localTextView1, localTextView2, localTextView3, localTextView4, localTextView5);
    return NotifyDialog.createWithView(this, paramInt, localView, getString(2131230907));
  }

  protected final void onPrepareDialog(int paramInt, Dialog paramDialog)
  {
    if ((paramDialog instanceof NotifyDialog))
    {
      // The last prepared NotifyDialog is kept here, and adjustWidth runs every time the dialog is
      // shown, not only when it is created.
      this.notifyDialog = ((NotifyDialog)paramDialog);
      this.notifyDialog.adjustWidth();
    }
  }
}

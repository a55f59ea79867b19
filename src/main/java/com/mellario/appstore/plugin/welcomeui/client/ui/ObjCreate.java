/*
 * Builds the welcome screen's view tree in code and keeps references so the screen can be
 * refreshed later. getMainLayout stacks four children inside one RelativeLayout: a title row at
 * the top, a tips row below it, a bottom bar with two buttons, and a list filling the space
 * between the tips row and the bottom bar. The RelativeLayout rules tie these rows together
 * through fixed view ids. Images and tip text come from the shared ListInfoHolder, while the app
 * list comes from the IListInfo passed in. Button clicks are forwarded to EventCommiter.
 * WelcomeLayout later calls refreshListView and updateInstallCount to push new data into the
 * adapter and button label already built.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.renralix.share.activity.AppUtil;
import com.renralix.share.inteface.appside.params.IListInfo;
import com.mellario.appstore.plugin.welcomeui.client.ui.adapters.WelcomeAdaptGroup;
import com.mellario.appstore.plugin.welcomeui.client.ui.adapters.WelcomeAdapterDouble;
import com.mellario.appstore.plugin.welcomeui.client.ui.adapters.WelcomeAdapterSingle;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.ListInfoHolder;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.PixValue;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.UIUtils;
import com.mellario.appstore.plugin.welcomeui.client.ui.widgets.PinnedHeaderListView;

public class ObjCreate {

	private Context context = null;
	private IListInfo listInfo = null;
	/**
	 * Each adapter is created lazily, at most once, on the first getMainLayout call that needs its
	 * list subtype. refreshListView feeds new data to whichever of the three exists.
	 */
	private WelcomeAdapterSingle singleAdapter = null;
	private WelcomeAdapterDouble doubleAdapter = null;
	private WelcomeAdaptGroup groupAdapter = null;
	/**
	 * The views built by getMainLayout are kept here so the update methods can reach them later;
	 * until getMainLayout runs, all of them stay null.
	 */
	private View titleView = null;
	private View tipsView = null;
	private ListView listView = null;
	private View bottomBar = null;
	private TextView leftButton = null;
	private TextView rightButton = null;
	/**
	 * Decides only the left button's label, since its click goes home either way.
	 */
	private boolean enterHome = false;
	private Context getContext() {
		return context;
	}
	
	private void setContext(Context context) {
		this.context = context;
	}
	
	public IListInfo getListInfo() {
		return listInfo;
	}
	public void setListInfo(IListInfo listInfo) {
		this.listInfo = listInfo;
	}
	
	public  ObjCreate(Context context,IListInfo listInfo,boolean enterHome){
		setContext(context);
		setListInfo(listInfo);
		this.enterHome = enterHome;
	}
	
	/**
	 * 创建主窗口
	 */
	public RelativeLayout getMainLayout(){
		// The method returns null when the context or the list info is missing, so callers must
		// check the result.
		RelativeLayout retULayout = null;
		if(getContext() == null || getListInfo() == null){
			
		}else{
			// listSubType picks the adapter. 1 gives the single adapter, 2 the double adapter, and
			// any other value the group adapter. Only 3 also gets a PinnedHeaderListView.
			int listSubType = getListInfo().getListSubType();
			retULayout = new RelativeLayout(getContext());
			retULayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
			{
				//加载banner
				LinearLayout linearLayout = new LinearLayout(getContext());
				// The title row is pinned to the top of the parent, and the tips row is placed
				// below it by id.
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				linearLayout.setLayoutParams(lParams);
				//显示LOGO
				ImageView imgView = new ImageView(getContext());
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imgParams.topMargin = PixValue.toPixels(8);
				imgParams.bottomMargin = PixValue.toPixels(8);
				imgParams.leftMargin = PixValue.toPixels(8);
				imgParams.gravity = Gravity.CENTER;
				// Every image here is read from ListInfoHolder rather than from the listInfo
				// field, so the holder must already hold a list info. WelcomeLayout.onCreate
				// stores it there before building this layout.
				imgView.setImageBitmap(ListInfoHolder.getInstance().getListInfo().getLogoBmp());
				imgView.setLayoutParams(imgParams);
				linearLayout.addView(imgView);
				//显示文字
				TextView welcome_textView = new TextView(getContext());
				LinearLayout.LayoutParams welcome_textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				welcome_textParams.topMargin = PixValue.toPixels(8);
				welcome_textParams.bottomMargin = PixValue.toPixels(8);

				welcome_textParams.gravity = Gravity.CENTER;
				welcome_textView.setLayoutParams(welcome_textParams);
				welcome_textView.setTextColor(0xff0f4091);
				welcome_textView.setText("冒泡市场欢迎你!");
				welcome_textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
				linearLayout.addView(welcome_textView);
				
				linearLayout.setBackgroundDrawable(new BitmapDrawable(ListInfoHolder.getInstance().getListInfo().getTitleBGBmp()));
				
				// The tips row's BELOW rule refers to this id, so the id and the rule must change
				// together.
				linearLayout.setId(2147422211);
				titleView = linearLayout;
				retULayout.addView(titleView);
			}
			//关于小提示栏目
			{
				RelativeLayout headLayout = new RelativeLayout(getContext());
				// The tips row has a fixed height of PixValue.toPixels(48) and sits under the
				// title row.
				RelativeLayout.LayoutParams hParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PixValue.toPixels(48));
				hParams.addRule(RelativeLayout.BELOW,2147422211);
				headLayout.setLayoutParams(hParams);
				
				ImageView imgView = new ImageView(getContext());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.rightMargin = PixValue.toPixels(8);
				// The tip icon is pinned to the right edge. The text below is laid out LEFT_OF
				// that icon, so a long tip is cut off before it reaches the icon.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
				imgView.setLayoutParams(layoutParams);
				imgView.setImageBitmap(ListInfoHolder.getInstance().getListInfo().getTipsBmp());
				imgView.setId(2147422214);
				headLayout.addView(imgView);
				
				TextView textView = new TextView(getContext());
				RelativeLayout.LayoutParams tlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tlayoutParams.rightMargin = PixValue.toPixels(8);
				tlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
				tlayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				tlayoutParams.addRule(RelativeLayout.LEFT_OF,2147422214);
				textView.setLayoutParams(tlayoutParams);
				textView.setPadding(PixValue.toPixels(8), 0, 0, 0);
				textView.setTextColor(Color.WHITE);
				//设置文字
				String tips = ListInfoHolder.getInstance().getListInfo().getTipsString();				
				// An empty or missing tip string falls back to a built-in default sentence.
				textView.setText(AppUtil.isEmpty(tips)?"冒泡市场为您精心挑选了以下装机应用:":tips);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
				textView.setId(2147422213);
				//设置只在同一个行上
				textView.setSingleLine(true);
				// TruncateAt.valueOf("END") resolves to TruncateAt.END, so overlong text ends with
				// an ellipsis on a single line.
				textView.setEllipsize(TruncateAt.valueOf("END"));
				headLayout.addView(textView);
				
				setTipsViewBG(headLayout);
				
				headLayout.setId(2147422209);
				tipsView = headLayout;
				retULayout.addView(tipsView);
			}
			//给列表底部添加一个层
			{
				LinearLayout bottomLayout = new LinearLayout(getContext());
				// The bottom bar has a fixed height of PixValue.toPixels(52) and is pinned to the
				// parent's bottom. The list's ABOVE rule keeps the list from overlapping it.
				RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PixValue.toPixels(52));
				
				fParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
				bottomLayout.setLayoutParams(fParams);
				StateListDrawable leftButtonDrawable = UIUtils.createNinePatchStateDrawable(
						getContext(),
						ListInfoHolder.getInstance().getListInfo().getBottomBarButtonNormalBmp(),
						ListInfoHolder.getInstance().getListInfo().getBottomBarButtonPressBmp());
				StateListDrawable rightButtonDrawable = UIUtils.createNinePatchStateDrawable(
						getContext(),
						ListInfoHolder.getInstance().getListInfo().getBottombarRightButtonNormalBmp(),
						ListInfoHolder.getInstance().getListInfo().getBottombarRightButtonPressBmp());
				
				leftButton = new TextView(getContext());
				// Both buttons share a base width of 20 px and weight 1, so the leftover width is
				// split evenly and the two buttons end up the same size.
				LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(20, LayoutParams.WRAP_CONTENT);
				leftButtonParams.weight = 1;
				leftButtonParams.leftMargin = PixValue.toPixels(8);
				leftButtonParams.rightMargin = PixValue.toPixels(8);
				leftButtonParams.topMargin = PixValue.toPixels(4);
				leftButtonParams.bottomMargin = PixValue.toPixels(4);
				leftButton.setGravity(Gravity.CENTER);
				
				leftButton.setBackgroundDrawable(leftButtonDrawable);
				leftButton.setPadding(PixValue.toPixels(10), 0, PixValue.toPixels(10), 0);
				leftButton.setLayoutParams(leftButtonParams);
				leftButton.setGravity(Gravity.CENTER);
				leftButton.setTextColor(Color.BLACK);
				// Only the label depends on enterHome. Both labels run the same go-home click
				// handler.
				if(enterHome){
					leftButton.setText("进入首页");
				}else{
					leftButton.setText("以后再说");
				}
				leftButton.setSingleLine(true);
				leftButton.setEllipsize(TruncateAt.valueOf("END"));
				leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				// A left button click calls clickCenterButton, which commits the go-home event.
				leftButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clickCenterButton();
					}
				});
				bottomLayout.addView(leftButton);
				ImageView splitView = new ImageView(getContext());
				// A thin image with a nine-patch line drawable, PixValue.toPixels(2) wide,
				// separates the two buttons.
				splitView.setLayoutParams(new LinearLayout.LayoutParams(PixValue.toPixels(2), PixValue.toPixels(48)));
				Bitmap lineBmp = ListInfoHolder.getInstance().getListInfo().getBottomBarLineBmp();
				splitView.setImageDrawable(UIUtils.createNinePatchDrawable(getContext(), lineBmp));
				bottomLayout.addView(splitView);
				
				rightButton = new TextView(getContext());
				LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(20, LayoutParams.WRAP_CONTENT);
				rightButtonParams.weight = 1;
				rightButtonParams.leftMargin = PixValue.toPixels(8);
				rightButtonParams.rightMargin = PixValue.toPixels(8);
				rightButtonParams.topMargin = PixValue.toPixels(4);
				rightButtonParams.bottomMargin = PixValue.toPixels(4);
				rightButton.setGravity(Gravity.CENTER);
				
				rightButton.setBackgroundDrawable(rightButtonDrawable);
				rightButton.setPadding(PixValue.toPixels(10), 0, PixValue.toPixels(10), 0);
				rightButton.setLayoutParams(rightButtonParams);
				rightButton.setTextColor(Color.WHITE);
				rightButton.setGravity(Gravity.CENTER);
				// The count is the app list size minus the group count. For example, 12 list
				// entries with 2 groups show "(10)".
				String tipsText = "一键安装(" + Integer.toString(ListInfoHolder.getInstance().getListInfo().getAppList().size() - ListInfoHolder.getInstance().getListInfo().getGroupNum()) + ")";
				rightButton.setText(tipsText);
				rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				// A right button click calls clickLeftButton, which commits the download of the
				// whole list.
				rightButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickLeftButton();
					}
				});
				bottomLayout.addView(rightButton);
				
				setBottomBarBG(bottomLayout);
				
				// The list's ABOVE rule refers to this id, just as its BELOW rule refers to the
				// tips row's id set above.
				bottomLayout.setId(2147422212);
				bottomBar = bottomLayout;
				retULayout.addView(bottomBar);
			}
			
			//添加列表 
			{
				// With no app list, no ListView is created and this.listView stays null. In that
				// case refreshListView returns at once.
				if(listInfo != null && listInfo.getAppList()!= null){
					ListView listView = null;
					if(listSubType != 3){
						listView = new ListView(getContext());
					}else{
						listView = new PinnedHeaderListView(getContext());

					}
					
					RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					// These two rules place the list between the tips row and the bottom bar. With
					// FILL_PARENT height, it takes all the vertical space left between them.
					contentParams.addRule(RelativeLayout.BELOW,2147422209);
					contentParams.addRule(RelativeLayout.ABOVE,2147422212);
					contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
					listView.setLayoutParams(contentParams);
					listView.setId(2147422210);
					// 设置不显示滚动条
					listView.setVerticalScrollBarEnabled(false);
					
					//设置数据
					
					if(listInfo != null && listInfo.getAppList() != null){
						// Because each adapter field is reused, a second getMainLayout call hands
						// the same adapter instance to the new ListView.
						if(listSubType == 1){
							if(singleAdapter == null){
								singleAdapter = new WelcomeAdapterSingle(getContext());
							}
							singleAdapter.setListInfo(listInfo.getAppList());
							listView.setAdapter(singleAdapter);
							setSingleBGDrawable(listView);
						}else if(listSubType == 2){
							if(doubleAdapter == null){
								doubleAdapter = new WelcomeAdapterDouble(getContext());
							}
							doubleAdapter.setListInfo(listInfo.getAppList());
							listView.setAdapter(doubleAdapter);
							setDoubleBGDrawable(listView);
						}else{
							if(groupAdapter == null){
								groupAdapter = new WelcomeAdaptGroup(getContext());				
							}
							groupAdapter.setListInfo(listInfo.getAppList());
							// The pinned header is inflated and attached only when the list really
							// is a PinnedHeaderListView, which happens only for subtype 3. Other
							// subtypes that fall into this branch use a plain ListView with no
							// header.
							if(listView instanceof PinnedHeaderListView){
								((PinnedHeaderListView)listView).setPinnedHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.welcome_pinned_header, listView, false));								
							}
							
							groupAdapter.setListInfo(listInfo.getAppList());
							listView.setAdapter(groupAdapter);
						}
						
						setDivider(listView);
					}
					
					// This field is stored for refreshListView, which does nothing while it is
					// null.
					this.listView = listView;
					retULayout.addView(listView);
				}
				
			}
			retULayout.setBackgroundResource(R.drawable.bg_welcome_list);
			
			
		}
		return retULayout;
		
	}
	/**
	 * 更新安装数目
	 */
	public final void updateInstallCount(IListInfo listInfo){
		// Before getMainLayout has built the bottom bar, or when listInfo is null, the call
		// returns without changing anything. Otherwise it replaces the stored list info and
		// recomputes the button count, as in getMainLayout.
		if(bottomBar == null || leftButton == null){
			
		}else{
		
			if(listInfo == null){
				return;
			}
			setListInfo(listInfo);
			
			String tipsText = "一键安装(" + Integer.toString(listInfo.getAppList().size() - listInfo.getGroupNum()) + ")";
			rightButton.setText(tipsText);
		}
	}
	/**
	 * 右按钮：一键安装
	 */
	private void clickLeftButton(){
		Log.i("DEBUG", "clickLeftButton,download list");
	
		// The download event is committed only when list info is present; a click with no list
		// info does nothing beyond the log line.
		if(getListInfo() != null){
			EventCommiter.getInstance().commitDownloadList(getListInfo());
		}
	}
	/**
	 * 左按钮：进入首页
	 */
	private void clickCenterButton(){
		
		EventCommiter.getInstance().commitGotoHome();
	}
	
	/**
	 * For list type 2, the dialog bottom image is used; for any other type, the bottom bar image.
	 * If the chosen image is null, the bar falls back to a flat dark color.
	 */
	private void setBottomBarBG(View view){
		if(view != null){
			Bitmap bmp = null;
			if(ListInfoHolder.getInstance().getListInfo().getListType() == 2){
				bmp = ListInfoHolder.getInstance().getListInfo().getDialogBottomBmp();
			}else{
				bmp = ListInfoHolder.getInstance().getListInfo().getBottombaBgBmp();
			}
			if(bmp != null){
				view.setBackgroundDrawable(UIUtils.createNinePatchDrawable(getContext(), bmp));
			}else{
				view.setBackgroundColor(0xff2b3034);
			}
		}
	}
	/**
	 * 刷新列表视图
	 */
	public final void refreshListView(IListInfo listInfo){
		Log.i("DEBUG", "refreshListView");
		// Before the list has been built, the call returns early and even the stored list info is
		// left unchanged.
		if(listInfo == null || this.listView == null){
			return;
		}
		setListInfo(listInfo);
		// Only the first non-null adapter in the order single, double, group is updated.
		// notifyDataSetChanged makes the existing ListView redraw with the new list.
		if(singleAdapter != null){
			singleAdapter.setListInfo(listInfo.getAppList());
			singleAdapter.notifyDataSetChanged();
		}else if(doubleAdapter != null){
			doubleAdapter.setListInfo(listInfo.getAppList());
			doubleAdapter.notifyDataSetChanged();
		}else if(groupAdapter != null){
			groupAdapter.setListInfo(listInfo.getAppList());
			groupAdapter.notifyDataSetChanged();
		}
	}
	
	private void setDivider(ListView listView){
		// Without a divider image, the ListView keeps its default divider. With one, the divider
		// height is set to PixValue.toPixels(2).
		Bitmap bmp = ListInfoHolder.getInstance().getListInfo().getDividerBmp();
		if(bmp != null){
			Log.i("DEBUG", "DIVIDER");
			listView.setDivider(UIUtils.createNinePatchDrawable(getContext(), bmp));
			listView.setDividerHeight(PixValue.toPixels(2));
		}
	}
	
	/**
	 * The list background becomes a state drawable made from the normal and selected images, used
	 * only for subtype 1.
	 */
	private void setSingleBGDrawable(ListView listView){
		Bitmap normal_bmp = ListInfoHolder.getInstance().getListInfo().getListNormalBmp();
		Bitmap selected_bmp = ListInfoHolder.getInstance().getListInfo().getListSelectedBmp();
		if(listView != null && normal_bmp != null && normal_bmp != null){
			listView.setBackgroundDrawable(
					UIUtils.createNinePatchStateDrawable(getContext(), normal_bmp, selected_bmp));
		}
	}
	/**
	 * Subtype 2 gets a single nine-patch background made from the normal image, with no selected
	 * state.
	 */
	private void setDoubleBGDrawable(ListView listView){
		Bitmap normal_bmp = ListInfoHolder.getInstance().getListInfo().getListNormalBmp();
		if(normal_bmp != null){
			listView.setBackgroundDrawable(UIUtils.createNinePatchDrawable(getContext(), normal_bmp));			
		}
	}
	
	/**
	 * Only list type 2 with a dialog top image gets an image background; every other case uses the
	 * same flat grey.
	 */
	private void setTipsViewBG(View view){
		if(view != null){
			if(ListInfoHolder.getInstance().getListInfo().getListType() == 2){
				Bitmap bmp = ListInfoHolder.getInstance().getListInfo().getDialogTopBmp();
				if(bmp != null){
					view.setBackgroundDrawable(UIUtils.createNinePatchDrawable(getContext(), bmp));
				}else{
					view.setBackgroundColor(0xff555555);		
				}
			}else{
				view.setBackgroundColor(0xff555555);
			}	
		}
	}
	
	private void setLayoutBG(View view){
		if(view != null){
			Bitmap bmp = ListInfoHolder.getInstance().getListInfo().getDialogBGBmp();
			if(bmp != null){
				view.setBackgroundDrawable(UIUtils.createNinePatchDrawable(getContext(), bmp));
			}
		}
	}
}

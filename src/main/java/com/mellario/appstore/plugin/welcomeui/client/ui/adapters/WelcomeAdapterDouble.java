/*
 * Shows the item list two per row. Each row is a horizontal LinearLayout with a left cell, a 1dp
 * divider and a right cell, all built in code instead of inflated. The row count is half the list
 * rounded up, and row p maps to items 2p and 2p+1. A DoubleItemHolder on the row and a
 * SingleItemHolder on each cell keep the child views for reuse. bindItem fills a cell, and
 * clearItem hides the cell's contents when the row has no item for it. Cell backgrounds and icon
 * images come from ListInfoHolder, which must hold list info before the first row is built.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralix.share.inteface.appside.params.IListItemInfo;
import com.mellario.appstore.adapter.AbsAdapter;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.plugin.welcomeui.client.ui.EventCommiter;
import com.mellario.appstore.plugin.welcomeui.client.ui.holders.DoubleItemHolder;
import com.mellario.appstore.plugin.welcomeui.client.ui.holders.SingleItemHolder;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.ListInfoHolder;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.UIUtils;

import java.util.List;

public class WelcomeAdapterDouble extends AbsAdapter{
	private Context context = null;
	/**
	 * Null until setListInfo is called and again after release. In that state getCount returns 0
	 * and getView returns null.
	 */
	private List<IListItemInfo> listInfo = null;
	
	public WelcomeAdapterDouble(Context context){
		setContext(context);
	}
	
	@Override
	public final void release(){
		this.listInfo = null;
	}
	
	private List<IListItemInfo> getListInfo(){
		return this.listInfo;
	}
	
	public void setListInfo(List<IListItemInfo> listInfo){
		this.listInfo = listInfo;
	}
	
	private Context getContext(){
		return this.context;
	}
	
	private void setContext(Context context){
		this.context = context;
	}
	

	@Override
	public int getCount() {
		int ret = 0;
		if(getListInfo()!=null){
			// Rounds the half up so that an odd last item gets its own row. For example, 5 items
			// give 5/2 = 2 with remainder 1, so 3 rows, while 4 items give 2 rows.
			ret = getListInfo().size()%2>0?(getListInfo().size()/2+1):(getListInfo().size()/2);
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		// A row holds two items, so no single item or id is returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		List<IListItemInfo> listInfo = getListInfo();
		if(listInfo!=null){
			int listSize = listInfo.size();
			IListItemInfo leftItem = null;
			// In the last row of an odd-sized list the right index falls past the end and
			// rightItem stays null. For example, with 5 items, row 2 has left index 4 and no right
			// item.
			if(listSize>2*position){
				leftItem = listInfo.get(2*position);
			}
			IListItemInfo rightItem = null;
			if(listSize>2*position+1){
				rightItem = listInfo.get(2*position+1);
			}
			// A new row panel is built only when there is nothing to recycle, and recycled panels
			// already carry their DoubleItemHolder.
			if(convertView==null){
				DoubleItemHolder doubleItemHolder = new DoubleItemHolder();
				LinearLayout doublePanel = new LinearLayout(getContext());
				convertView = doublePanel;
				/*
				 * left
				 */
				View leftItemV = createItemView();
				doublePanel.addView(leftItemV);
				SingleItemHolder leftItemHolder = (SingleItemHolder)leftItemV.getTag();
				doubleItemHolder.setLeftHolder(leftItemHolder);
				/*
				 * divider
				 */
				TextView divider = new TextView(getContext());
				// The divider is 1dp wide and as tall as the row.
				RelativeLayout.LayoutParams dividerLayoutParam = new RelativeLayout.LayoutParams(PixValue.dip.toPixels(1), LayoutParams.MATCH_PARENT);
				divider.setBackgroundColor(0xffdedfde);
				divider.setLayoutParams(dividerLayoutParam);
				doublePanel.addView(divider);
				/*
				 * right item
				 */
				View rightItemV = createItemView();
				doublePanel.addView(rightItemV);
				SingleItemHolder rightItemHolder = (SingleItemHolder)rightItemV.getTag();
				doubleItemHolder.setRightHolder(rightItemHolder);
				/*
				 * set holder
				 */
				doublePanel.setTag(doubleItemHolder);
			}
			DoubleItemHolder holder = (DoubleItemHolder)convertView.getTag();
			if(holder!=null){
				SingleItemHolder leftHolder = holder.getLeftHolder();
				SingleItemHolder rightHolder = holder.getRightHolder();
				// Each half is either bound or cleared, so a recycled panel never keeps items from
				// its previous row.
				if(leftItem!=null){
					bindItem(leftHolder,leftItem);
				}else{
					clearItem(leftHolder);
				}
				if(rightItem!=null){
					bindItem(rightHolder,rightItem);
				}else{
					clearItem(rightHolder);
				}
				ret = convertView;
			}else{
				// A panel without a holder tag yields null.
				ret = null;
			}
			
		}
		return ret;
	}
	

	/**
	 * Sets the data and makes every part visible again, which undoes any earlier clearItem on this
	 * recycled cell.
	 */
	private static void bindItem(SingleItemHolder holder,IListItemInfo itemInfo){
		if(holder!=null&&itemInfo!=null){
			holder.setItemInfo(itemInfo);
			holder.setIconImg(itemInfo.getAppIcon());
			holder.getImgIcon().setVisibility(View.VISIBLE);
			holder.setName(itemInfo.getAppName());
			holder.getAppName().setVisibility(View.VISIBLE);
			holder.setSize(UIUtils.formatFileSize(itemInfo.getAppSize()));
			holder.getTxtSize().setVisibility(View.VISIBLE);
			holder.setTxtDown("下载 ");
			holder.setTxtDownItemData(itemInfo);
			holder.getTxtDownButton().setVisibility(View.VISIBLE);
			String recomm = itemInfo.getAppRecommString();
			// An empty or null recommendation hides that line.
			if(recomm!=null && recomm.length()>0){
				holder.setRecomm(itemInfo.getAppRecommString());
				holder.getTxtRecomm().setVisibility(View.VISIBLE);
			}else{
				holder.getTxtRecomm().setVisibility(View.GONE);
			}
			
		}
	}
	

	/**
	 * Hides every part and drops the item, so the cell shows blank. The container stays in place,
	 * so its weight still keeps the other cell at half width.
	 */
	private static void clearItem(SingleItemHolder holder){
		if(holder!=null){
			holder.setItemInfo(null);
			holder.getImgIcon().setVisibility(View.GONE);
			holder.getAppName().setVisibility(View.GONE);
			holder.getTxtSize().setVisibility(View.GONE);
			holder.getTxtDownButton().setVisibility(View.GONE);
			holder.getTxtRecomm().setVisibility(View.GONE);
		}
	}
	
	private View createItemView(){
		View ret = null;
		SingleItemHolder holder = new SingleItemHolder();
		RelativeLayout containerLayout = new RelativeLayout(getContext());
		// Weight 1 in the row's LinearLayout makes both cells share the width equally around the
		// divider.
		containerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,1));
		setItemBGDrawable(containerLayout);
		// set padding
		containerLayout.setPadding(PixValue.dip.toPixels(8), 0, PixValue.dip.toPixels(8), PixValue.dip.toPixels(3));
		ret = containerLayout;
		/*
		 *img icon
		 * 
		 */
		ImageView imgIcon = new ImageView(getContext());
		RelativeLayout.LayoutParams imgIconLayout = new RelativeLayout.LayoutParams(PixValue.dip.toPixels(48),PixValue.dip.toPixels(48));
		// -1 is RelativeLayout.TRUE for these boolean rules.
		imgIconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		imgIconLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		imgIconLayout.topMargin = PixValue.dip.toPixels(8);
		imgIcon.setLayoutParams(imgIconLayout);
		// These fixed ids let the sibling rules below (RIGHT_OF, BELOW, ALIGN_LEFT) refer to this
		// view, so they must stay distinct within a cell.
		imgIcon.setId(2147422228);
		// getListInfo() is called without a null check, so list info must already be set. If the
		// drawable is null, the icon starts empty.
		StateListDrawable pictureDrawable = UIUtils.createBitmapStateDrawable(getContext(), ListInfoHolder.getInstance().getListInfo().getCornerNormalBmp(),ListInfoHolder.getInstance().getListInfo().getCornerPressedBmp());
		if(pictureDrawable!=null){
			imgIcon.setImageDrawable(pictureDrawable);
		}
		// The icon takes the container's pressed state, so its state drawable switches when the
		// cell is pressed.
		imgIcon.setDuplicateParentStateEnabled(true);
		holder.setImgIcon(imgIcon);
		containerLayout.addView(imgIcon);
		/*
		 * app name
		 * 
		 */
		TextView nameTxt = new TextView(getContext());
		RelativeLayout.LayoutParams nameTxtLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameTxtLayout.addRule(RelativeLayout.RIGHT_OF, 2147422228);
		nameTxtLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		nameTxtLayout.leftMargin = PixValue.dip.toPixels(8);
		nameTxtLayout.topMargin = PixValue.dip.toPixels(5);
		nameTxt.setSingleLine(true);
		nameTxt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		nameTxt.setTextColor(Color.BLACK);
		nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		nameTxt.setLayoutParams(nameTxtLayout);
		nameTxt.setId(2147422229);
		holder.setAppName(nameTxt);
		containerLayout.addView(nameTxt);
		
		/*
		 *size 
		 * 
		 */
		TextView sizeTxt = new TextView(getContext());
		RelativeLayout.LayoutParams sizeTxtLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The size text sits under the name and starts at the name's left edge.
		sizeTxtLayout.addRule(RelativeLayout.ALIGN_LEFT,2147422229);
		sizeTxtLayout.addRule(RelativeLayout.BELOW, 2147422229);
		sizeTxt.setTextColor(0xffb3b1b3);
		sizeTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		sizeTxt.setGravity(Gravity.BOTTOM);
		sizeTxt.setLayoutParams(sizeTxtLayout);
		sizeTxt.setId(2147422231);
		holder.setTxtSize(sizeTxt);
		containerLayout.addView(sizeTxt);
		/*
		 * down button
		 * 
		 */
		TextView downBt = new TextView(getContext());
		RelativeLayout.LayoutParams downBtLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downBtLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		downBtLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		// Pinned to the top-right with a 45dp top margin. The recommendation text is laid out
		// below it.
		downBtLayout.topMargin = PixValue.dip.toPixels(45);
		downBt.setLayoutParams(downBtLayout);
		downBt.setGravity(Gravity.CENTER);
		downBt.setTextColor(0xff3e98e2);
		downBt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		downBt.setClickable(true);
		downBt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v!=null){
					// The item is taken from the button's tag, not from the holder, so that tag
					// must carry the cell's current IListItemInfo.
					IListItemInfo itemInfo = (IListItemInfo)v.getTag();
					EventCommiter.getInstance().commitDownloadApk(itemInfo);
				}
			}
		    });
		downBt.setId(2147422232);
		downBt.setVisibility(View.VISIBLE);
		holder.setTxtDownButton(downBt);
		containerLayout.addView(downBt);
		/*
		 * recommend
		 * 
		 */
		TextView recommTxt = new TextView(getContext());
		RelativeLayout.LayoutParams recommTxtLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommTxtLayout.addRule(RelativeLayout.ALIGN_LEFT,2147422228);
		// Starts at the icon's left edge, below the download button, and wraps to at most two
		// lines.
		recommTxtLayout.addRule(RelativeLayout.BELOW, 2147422232);
		recommTxt.setLayoutParams(recommTxtLayout);
		recommTxt.setId(2147422233);
		recommTxt.setSingleLine(false);
		recommTxt.setMaxLines(2);
		recommTxt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		recommTxt.setTextColor(0xffb3b1b3);
		recommTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		holder.setTxtRecomm(recommTxt);
		containerLayout.addView(recommTxt);
		/*
		 * set holder
		 */
		containerLayout.setTag(holder);
		// A clickable container receives the pressed state that drives its state background and
		// the icon.
		containerLayout.setClickable(true);
		return ret;
	}
	
	private void setItemBGDrawable(View container){
		// Both bitmaps are read from the shared list info, which must be set. The background is
		// applied only when the container and the normal bitmap are present.
		Bitmap listNormalBmp = ListInfoHolder.getInstance().getListInfo().getListNormalBmp();
		Bitmap listSelectedbmp = ListInfoHolder.getInstance().getListInfo().getListSelectedBmp();
		if(container!=null && listNormalBmp!=null && listNormalBmp!=null){
			StateListDrawable listDrawable  = UIUtils.createNinePatchStateDrawable(getContext(),listNormalBmp,listSelectedbmp);
			container.setBackgroundDrawable(listDrawable);
		}
	}
}

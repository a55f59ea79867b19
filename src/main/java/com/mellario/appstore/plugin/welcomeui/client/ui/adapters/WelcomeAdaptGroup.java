/*
 * Turns a flat list of items into list rows, where each entry is either a group header or an app
 * row, and also fills the pinned header of a PinnedHeaderListView. getView inflates one layout
 * that holds both variants and switches which part is visible. It caches the child views in a
 * Holder stored as the view's tag. configureHeader finds the group that owns the scroll position
 * and writes that group's name into the header view. The download button's tag points back at its
 * Holder, so onClick can read the row's current item and pass it to EventCommiter. setListInfo
 * must be called before rows are shown, and release drops the list.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renralix.share.inteface.appside.params.IListInfo;
import com.renralix.share.inteface.appside.params.IListItemInfo;
import com.mellario.appstore.R;
import com.mellario.appstore.adapter.AbsAdapter;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.plugin.welcomeui.client.ui.EventCommiter;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.ListInfoHolder;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.UIUtils;
import com.mellario.appstore.plugin.welcomeui.client.ui.widgets.PinnedHeaderListView;

import java.util.Iterator;
import java.util.List;

public class WelcomeAdaptGroup extends AbsAdapter implements View.OnClickListener, PinnedHeaderListView.PinnedHeaderAdapter {
	/**
	 * Read by every method. It is null until setListInfo is called and again after release, and
	 * getCount then reports 0.
	 */
	private List<IListItemInfo> listInfo = null;
	private Context context = null;
	
	public WelcomeAdaptGroup(Context context){
		setContext(context);
	}
	
	
	private List<IListItemInfo> getListInfo() {
		return listInfo;
	}
	
	public void setListInfo(List<IListItemInfo> listInfo) {
		this.listInfo = listInfo;
	}


	private Context getContext() {
		return context;
	}


	private void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		int ret = 0;
		List<IListItemInfo> listInfo = getListInfo();
		if(listInfo!=null){
			ret = listInfo.size();
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		// Expects the list to be set and the position to lie inside it, since there is no bounds
		// or null check here.
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever the list changes.
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		VLog.info("devuser", "isEnabled");
		// Group header rows are not clickable. The size check keeps positions past the end from
		// indexing the list and passes them to the base class instead.
		if(listInfo.size() > position && listInfo.get(position).isGroup()) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	@Override
	public final void configureHeader(View headerView, int position, boolean forward) {
	    if (listInfo.size() == 0){
	      return;
	    }
	    if (forward){
	      // use the last group entry that comes before the given position
	      int Index = 0;
	      int cnt = 0;
	      Iterator<IListItemInfo> it = listInfo.iterator();
	      // Only entries before position are scanned, so a group sitting exactly at position is
	      // not picked. For example, with groups at 0 and 4 and position 6, the loop scans indexes
	      // 0 to 5 and ends with Index 4. Position 0 scans nothing and falls back to 0. When
	      // forward is false, position is used as given.
	      while (it.hasNext() && cnt < position) {
	    	  IListItemInfo info = it.next();
	    	  if(info.isGroup()) {
	    		  Index = cnt;
	    	  }
	    	  cnt++;
	      }
	      position = Index;
	    }
	    
	    // Child view lookup happens once per header view and is kept in its tag, so later calls
	    // only update the title text.
	    PinnedHeaderCache caches = (PinnedHeaderCache) headerView.getTag();
	    if (caches == null) {
	      caches = new PinnedHeaderCache();
	      caches.titleText = ((TextView)headerView.findViewById(R.id.item_group_title));
	      caches.textColors = caches.titleText.getTextColors();
	      caches.background = headerView.getBackground();
	      headerView.setTag(caches);
	    }
	    String title = listInfo.get(position).getGroupName();
	    // A null or one-character name is skipped, which leaves the header showing the previous
	    // title.
	    if(title != null && title.length()>1) {
		    caches.titleText.setText(title);
	    }
	}
	
	/**
	 * Stored in the header view's tag by configureHeader.
	 */
	final static class PinnedHeaderCache {
	    public TextView titleText;
	    public ColorStateList textColors;
	    public Drawable background;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		List<IListItemInfo> listInfo = getListInfo();
		// A missing list or an out-of-range position returns null instead of a view.
		if(listInfo!=null && listInfo.size()>position){
			IListItemInfo iteminfo = listInfo.get(position);
			// Views inflated here get a Holder tag, and the cast below relies on recycled views
			// carrying it.
			if(convertView == null){
				view  = LayoutInflater.from(context).inflate(R.layout.list_item_layout, null);
				Holder holder = new Holder();
				holder.groupLayout = view.findViewById(R.id.item_group_layout);
				holder.itemLayout =view.findViewById(R.id.illuststory_list_item);
				holder.groupTitle = (TextView) view.findViewById(R.id.item_group_title);
				holder.sizeText = (TextView) view.findViewById(R.id.item_size);
				holder.nameText = (TextView) view.findViewById(R.id.item_name);
				holder.ratingBar = (RatingBar) view.findViewById(R.id.item_rating_bar);
				holder.iconImage = (ImageView) view.findViewById(R.id.item_iconImage);
				holder.downButton = (TextView) view.findViewById(R.id.item_bt);
				holder.recommText = (TextView) view.findViewById(R.id.item_recomm);
				// The button's tag is the Holder, so onClick can reach the itemInfo of whatever
				// row the view currently shows.
				holder.downButton.setTag(holder);
				view.setTag(holder);
			} else {
				view = convertView;
			}
			Holder holder = (Holder)(view.getTag());
			// Both variants live in one layout, so every bind sets the visibility of both parts.
			// Otherwise a recycled view would show leftovers from its previous row.
			if(iteminfo.isGroup()) {
				holder.groupLayout.setVisibility(View.VISIBLE);
				holder.itemLayout.setVisibility(View.GONE);
				holder.recommText.setVisibility(View.GONE);
				holder.groupTitle.setText(iteminfo.getGroupName());
			} else {
				holder.groupLayout.setVisibility(View.GONE);
				holder.itemLayout.setVisibility(View.VISIBLE);
				// onClick reads this when the download button is tapped.
				holder.itemInfo = iteminfo;
				holder.nameText.setText(AppUtil.truncateByWidth(iteminfo.getAppName()));
				holder.sizeText.setText(AppUtil.formatSize(iteminfo.getAppSize()));
				if(holder.recommText != null){
					String strRecomm = iteminfo.getAppRecommString();
					if(!TextUtils.isEmpty(strRecomm)) {
						holder.recommText.setVisibility(View.VISIBLE);
						holder.recommText.setText(strRecomm);
					} else {
						holder.recommText.setVisibility(View.GONE);
					}
				}
				holder.downButton.setOnClickListener(this);
				holder.downButton.setText("下载 ");
				// The button images come from the shared list info. If it is absent, the button
				// keeps whatever drawable it already had.
				IListInfo listInfoBag = ListInfoHolder.getInstance().getListInfo();
				if(listInfoBag!=null){
					Bitmap normalBtBmp = listInfoBag.getDownNormalBmp();
					Bitmap pressedBtBmp = listInfoBag.getDownPressBmp();
					StateListDrawable pictureDrawable = UIUtils.createBitmapStateDrawable(getContext(), normalBtBmp, pressedBtBmp);
					holder.downButton.setCompoundDrawablesWithIntrinsicBounds(null, pictureDrawable, null, null);
				}
				// The level is halved for the rating bar, so a level of 7 shows 3.5 stars.
				holder.ratingBar.setRating(((float)iteminfo.getAppLevel())/2.0f);
				Bitmap bitmap = iteminfo.getAppIcon();
				holder.iconImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
		return view;
	}
	
	@Override
	public final void release()
	{
		// After release, getCount returns 0. isEnabled and configureHeader would throw, because
		// they do not check for null.
		listInfo = null;
        return;
	}
	
	/**
	 * Inner class that caches one row's child views and is set as that row view's tag.
	 */
	class Holder
    {
        public View groupLayout;
        public View itemLayout;
        public IListItemInfo itemInfo;
        public TextView groupTitle;
        public TextView nameText;
        public TextView recommText;
        public TextView sizeText;
        public RatingBar ratingBar;
        public ImageView iconImage;
        public TextView downButton;
    }

	@Override
	public void onClick(View view) {
		Holder holder = (Holder) view.getTag();
		// A download event is sent only for a tap on a TextView whose Holder has an item.
		if(holder!=null && view instanceof TextView){
			IListItemInfo itemInfo = holder.itemInfo;
			if(itemInfo!=null){
				EventCommiter.getInstance().commitDownloadApk(itemInfo);
			}
		}
	}
}

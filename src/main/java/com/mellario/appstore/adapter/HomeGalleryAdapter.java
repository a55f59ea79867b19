/*
 * Adapts a list of BaseItemModel items into a SkyGallery. getView builds each child through the
 * item view factory and asks the AppIconController to load an icon for items whose loadFlag is 0.
 * When an ImgLoadedEvent with code 204 arrives on the bus, the handler maps the data position to
 * an on-screen child and sets the bitmap cached under the item's key. A click records a path on
 * the item's condition, then launches a type 1 item through BriefLauncher or opens a category
 * intent for a type 0 item. The constructor registers on the bus and release unregisters;
 * setSkyGallery must run before any event arrives, because the handler reads the gallery.
 */
package com.mellario.appstore.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.AbsActivity;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.control.AppIconController;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ImgLoadedEvent;
import com.mellario.appstore.itemview.factory.AbsViewFactory;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.factory.ItemViewFactory;
import com.mellario.appstore.widgets.CImageView;
import com.mellario.appstore.widgets.SkyGallery;

import java.util.List;

public class HomeGalleryAdapter extends GalleryAdapter implements AdapterView.OnItemClickListener
{
	AbsActivity activity;
	List<BaseItemModel> items;
	protected AbsViewFactory viewFactory = null;
	ImageCache imageCache = null;
	/**
	 * Item count stored by getCount once it is nonzero; the event handler also uses it to map
	 * wrapped positions back to child indexes.
	 */
	int cachedCount;
	private AppIconController iconController;
	
	private SkyGallery gallery;
	/**
	 * Registers on the bus first, then builds the icon controller over the same list and cache
	 * that getView and the event handler read.
	 */
	public HomeGalleryAdapter(AbsActivity activity,List<BaseItemModel> items,ImageCache imageCache)
	{
		super();
		BusProvider.get().register(this);
		this.imageCache = imageCache;
		this.activity = activity;
		this.items = items;
		iconController = new AppIconController(items,imageCache);
		viewFactory = new ItemViewFactory(activity);
		((ItemViewFactory) viewFactory).setItemCtx(imageCache);
	}
	


	@Override
	public final void release() {
		BusProvider.get().unregister(this);
		// With the controller gone, getView stops requesting icon loads.
		iconController = null;
	}
	
	@Override
	public Object getItem(int position) {
		// Null only when the list itself is null; an out-of-range position throws from List.get.
		return items!=null?items.get(position):null;
	}
	
	@Override
	public void setSkyGallery(SkyGallery gallery)
	{
		this.gallery = gallery;
		// Routes the gallery's clicks to onItemClick below.
		gallery.setOnItemClickListener(this);
	}
	
	/**
	 * Only code 204 is handled; arg1 carries the data position of the item whose icon finished
	 * loading.
	 */
	public void onEventMainThread(ImgLoadedEvent event) {
		Message msg = event.msg;
		switch (msg.what) {
		case 204:
			int dataPosition = msg.arg1;
			// map the data position to the child index, the gallery may have wrapped around
			int itemPosition = dataPosition;
			int p = gallery.getFirstVisiblePosition();
			if (p <= itemPosition) {
				itemPosition = itemPosition - p;
			} else {
				// Wrapped case, e.g. cachedCount 10, first visible 8, data position 1: offset is
				// 2, so the child index is 3, after children for 8, 9 and 0.
				int offset = cachedCount - p;
				itemPosition = offset + itemPosition;
			}
			// Null when that item is not on screen, in which case nothing is redrawn.
			CImageView imageView = (CImageView) gallery.getChildAt(itemPosition);
			if (imageView != null)
			{
				BaseItemModel item = items.get(dataPosition);
				
				String key = item.getItemKey(true);
				Bitmap orgIcon = (Bitmap) imageCache.get(key).getData();
		
				// Only a non-null cached bitmap replaces the child's current image.
				if (orgIcon != null) {
					imageView.setImageBitmap(orgIcon);
				} 
			}
			
			break;
		default:
			break;
		}
	}
	
	// the size is cached on the first call
	@Override
	public final int getCount() {
		// A zero count is never stored, so an empty list is measured again on every call.
		if (cachedCount == 0) {
			return items == null ? 0 : (cachedCount = items.size());
		}
		return cachedCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseItemModel item = items.get(position);
		ItemContent itemContent = new ItemContent(item, convertView, position);
		convertView = viewFactory.createView(8, itemContent);
		
		// An icon load is requested only for items with loadFlag 0, and only while the controller
		// exists (before release).
		if (item.loadFlag == 0 && iconController != null) {
			iconController.loadIcon(position, true);
		}

		return convertView;
	}

	@Override
	public final void unregisterBus() {
	}
	
	@Override
	public int getBitmapHeight()
	{
		// Height is half the width.
		return (int)(getBitmapWidth()/2);
	}
	@Override
	public int getBitmapWidth()
	{
		// Example: screen width 1920 and orientation 2 give ratio 2.1, width 914 and height 457;
		// an orientation of 1 or less uses the full width.
		int orientation = Config.getOrientation();
		float ratio = orientation > 1 ? 2.1f : 1.0f;
		return (int) (Config.getWidth() / ratio);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked model comes from the view's tag; a view with no tag is ignored.
		BaseItemModel item = (BaseItemModel)view.getTag();
		 
		 if (item!=null )
		 {
			 // The path is set on the condition before navigating; both branches need the activity
			 // to be a BaseActivity.
			 if(item.type == 1)	{//downloadInfo 
				 item.getCondition().setPath(((BaseActivity)activity).getBasePath(),
					Integer.toString(position),Integer.toString(item.subIndex),((DownloadInfo)item).appName);
				BriefLauncher.launch(activity, (DownloadInfo) item);
			 } else if(item.type == 0){//node
				 item.getCondition().setPath(((BaseActivity)activity).getBasePath(),
					Integer.toString(position),Integer.toString(item.subIndex),((NodeModel)item).nodeName);
				 Intent intent = IntentUtils.categoryIntent(activity, item);
				 activity.startActivity(intent);
			 }
		 }
	}

}

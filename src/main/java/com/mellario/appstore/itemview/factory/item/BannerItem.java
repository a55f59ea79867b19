/*
 * Shows a banner image row and routes a tap by the kind of entry it holds. setContent stores the
 * model on the holder, draws the cached banner bitmap or a default one via bindImage, and makes
 * the whole row clickable; onClick then launches the entry through BriefLauncher, opens a
 * category, a main tab position or a web view. The row has no state label, so bindData does
 * nothing.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.AbsCache;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.BriefLauncher;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.entity.BannerPage;
import com.mellario.appstore.data.entity.BannerUrl;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppListViewHolder;

/**
 * 广告条
 *
 */
public class BannerItem extends AbsListItem implements View.OnClickListener {
	
    public BannerItem(Context context, AbsContent condition) {
        super(context, condition);
    }
    
    @Override
    protected final AbsViewHolder createViewHolder(View view){
        return (AppListViewHolder)view.getTag();
    }

    @Override
    protected int getDefaultDrawable() {
    	return 0;
    }
    
    @Override
    protected final View createView() {
		LayoutInflater mInflater = LayoutInflater.from(context);
		final View view = mInflater.inflate(
				R.layout.items_banner_main, null);
		AppListViewHolder holder = new AppListViewHolder();
		holder.imageView = (ImageView)view.findViewById(R.id.banner_image);
		view.setTag(holder);
		return view;
	}
	
    @Override
	public final void bindData(AbsViewHolder holder, BaseItemModel itemData) {}

	@Override
	protected void setContent(BaseItemModel data) {
	    ImageCache context = (ImageCache) getCondition().itemContext.get();
	    AppListViewHolder holder = (AppListViewHolder)getViewHolder();
	    holder.itemModel = data;
	    bindImage(holder.imageView, data, context);
	    getView().setOnClickListener(this);
	}
	
	/**
	 * Uses the badge-variant key; a missing or recycled bitmap is replaced by the default banner
	 * resource with loadFlag 0, otherwise loadFlag is 2. v must contain a view with id
	 * banner_image.
	 */
	public static void bindImage(View v, BaseItemModel o, AbsCache<String, Bitmap> context){
		if (v == null) {
			return;
		}
		final String key = o.getItemKey(true);
		Bitmap mBannerImages = (Bitmap)context.get(key).getData();

        if ((mBannerImages == null) || mBannerImages.isRecycled()) {
        	mBannerImages = BitmapFactory
            .decodeResource(
                    StoreInfo.getContext().getResources(),
                    R.drawable.common_default_banner);// 没取到本地图片就采用默认图片
        	o.loadFlag=0;
		} else {
			o.loadFlag=2;
		}
        ImageView iconView = (ImageView) v
                .findViewById(R.id.banner_image);
        iconView.setImageBitmap(mBannerImages);
	}
	
	/**
	 * 广告条被点击 以后的事件
	 */
	@Override
	public void onClick(View v) {
		// Uses this item's holder rather than the tapped view's tag; the path is base path,
		// "banner" and the row position.
		AppListViewHolder holder = (AppListViewHolder) getViewHolder();
		BaseItemModel bannerItemData = holder.itemModel;
		if (bannerItemData == null) {
			return;
		}
		
		bannerItemData.getCondition().setPath
		(((BaseActivity)context).getBasePath(), "banner", Integer.toString(getPosition()));
		
		if (bannerItemData.isLeaf()) {
			BriefLauncher.launch(context, (DownloadInfo) bannerItemData);
		} else if (bannerItemData.isNode()) {
			context.startActivity(IntentUtils.categoryIntent(context,
					bannerItemData));
		} else if (bannerItemData.isPage()) {
			BannerPage pageItem = (BannerPage) bannerItemData;
			final byte[] pagePoses = parsePagePos(pageItem.getPagePos());
			// Only exactly two non-negative numbers are accepted; e.g. with 4 main tabs, 4#2 opens
			// tab 4 slot 2, 4#3 is rejected, and 1#n needs n below tab 1's item count.
			if (pagePoses!=null && pagePoses.length == 2) {
	            if (pagePoses[0] < 0 || pagePoses[1] < 0) {
	                return;
	            }
	            
	            if (pagePoses[0] > TabTree.getInstance().getMainTabCount()) {
	                return;
	            }
	            
	            if (pagePoses[0] == TabTree.getInstance().getMainTabCount()) {
                    // 等于主Tab数时ppos须小于3
                    if (pagePoses[1] >= 3) {
                        return;
                    }
                } else if (pagePoses[1] >= TabTree.getInstance().getTabItemCount(pagePoses[0])) {
                    return;
                }
				
				context.startActivity(IntentUtils.mainTabIntent(
						context, pagePoses[0], pagePoses[1]));
			}
		} else if (bannerItemData.isUrlLink()) {
			String url = ((BannerUrl)bannerItemData).getUrl();
			context.startActivity(IntentUtils.webViewIntent(context, url, url, bannerItemData.getCondition().mPath));
		}
	}
	
	/**
	 * Splits on # and parses each part as a byte: 1#2 gives {1,2}, a null source gives an empty
	 * array, and any non-numeric or out-of-byte-range part makes the result null.
	 */
	private static byte[] parsePagePos(String source) {
		String[] ppos = new String[]{};
		if(source!=null){
			ppos = source.split("#");
		}
		byte[] byteppos = new byte[ppos.length];
		try {
			int i=0;
			for(String s : ppos){
				byteppos[i] = Byte.parseByte(s);
				i++;
			}
		} catch (Exception e) {
			byteppos = null;
		}
		return byteppos;
	}
}

/*
 * Shared base for list rows that show a download entry: it builds a view holder once the view
 * exists, renders the entry's state as a label and a static or animated icon, loads the cached
 * icon bitmap with per-type fallbacks, and turns a tap into the download, resume, install or
 * launch step for that state. The AbsMarketItem constructor calls bindCondition, then initView,
 * then the subclass's setContent; AppListItem's setContent goes on to call bindData and
 * setBackgroundImage, and its click handler calls performDownloadAction.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;

import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.Install;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.AppRunEvent;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.factory.ItemContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.payment.PaymentImpl;

public abstract class AbsListItem extends AbsItem {
    /**
     * This field has no initializer, so the value assigned by initView while the super constructor
     * runs is kept once this class's construction finishes.
     */
    private AbsViewHolder viewHolder;
    protected ItemContent itemContent;

    public AbsListItem(Context context, AbsContent condition) {
        super(context,condition);
    }
    
    /**
     * Final, so the holder is created right after the view is chosen; a null view leaves the
     * holder null, which AppListItem.setContent checks for.
     */
    @Override
    protected final void initView() {
        super.initView();
        if (getView() != null) {
            viewHolder = createViewHolder(getView());
        }
    }
    
    protected AbsViewHolder getViewHolder(){
        return viewHolder;
    }
    
    protected abstract AbsViewHolder createViewHolder(View view);
    
    @Override
    protected void bindCondition() {
        // Runs before initView and setContent in the constructor, so itemContent is ready when
        // subclasses bind content; the condition must be an ItemContent.
        itemContent = (ItemContent)getCondition();
    }
	
	/**
	 * Assumes data is a DownloadInfo and context a BaseActivity; records the click path as base
	 * path, row position and app name, and clears both push flags before acting on the state.
	 */
	protected void performDownloadAction(BaseItemModel data, int position) {
		DownloadInfo dInfo = (DownloadInfo) data;
		dInfo.getCondition().setPath(((BaseActivity)context).getBasePath(), Integer.toString(position), dInfo.appName);
		
		dInfo.silentPush = false;
	    dInfo.fromPush = false;
        switch (dInfo.state) {
            // State -1 is moved to 2 and the download intent is sent again.
            case -1:
                dInfo.setState(2);
                context
                        .startService(DownloadHelper
                                .createDownloadIntent(dInfo));// 重新开始下载
                break;
            case 1:
			// States 1 and 5 construct a PaymentImpl for this entry, then stop without downloading
			// if payment comes first or extraInt is positive; otherwise the service is started
			// when downloads are allowed.
			case 5: {
			    new PaymentImpl(context, dInfo);
				if (PaymentImpl.payBeforeDownload() || dInfo.extraInt > 0) {
				    return;
				}
				
			    if (AppUtil.isDownloadAllowed()) {
			    	context.startService(DownloadHelper
			                .createDownloadIntent(dInfo));
			    	// Bytes still to fetch: for fileSize 1000 and position 400, left is 600 and
			    	// the toast shows 600 formatted, but only for app types with partial progress
			    	// and not from UpdatableItem.
			    	int left = dInfo.fileSize - dInfo.position;
			    	
			    	// 是升级时（UpdatableItem）不给出提示
                    if (AppUtil.isAppType(dInfo.type) && dInfo.position > 0
                            && left > 0 && !(this instanceof UpdatableItem)) {
						ToastUtil.showText(context.getString(
								R.string.download_restart,
								AppUtil.formatSize(left)));
					}
				}
			}
			break;
			
			// States 2 and 3 both switch to -1 and restart the service, only when downloads are
			// allowed.
			case 2: {
				if (AppUtil.isDownloadAllowed()) {
					dInfo.setState(-1);
					context.startService(DownloadHelper
							.createDownloadIntent(dInfo));// 重新开始下载
				}
			}
            break;
            case 3: {
				if (AppUtil.isDownloadAllowed()) {
					dInfo.setState(-1);
					context.startService(DownloadHelper
							.createDownloadIntent(dInfo));// 重新开始下载
				}
			}
            break;
			// Install failures are logged and swallowed.
			case 4:
				try {
					Install install = new Install((BaseActivity) context, dInfo);
					install.install();
				} catch (Exception ex) {
					VLog.error("Install", "安装失败,"+ex.getMessage());
				}
				break;
			// Launches the installed package, then posts an AppRunEvent carrying this entry as a
			// Message's obj.
			case 6: {
                AppUtil.launchPackage(StoreInfo.getContext(), dInfo.packageName);
			    
			    Message msg = new Message();
                msg.obj = dInfo;
                BusProvider.get().post(new AppRunEvent(msg));
				break;
			}
			default:
				return;
		}
	}
	
    /**
     * The position argument plays no part; the call delegates with hasBadge false.
     */
    protected void setBackgroundImage(AbsViewHolder holder,BaseItemModel data, int position) {
    	setBackgroundImage(holder, data, false);
    }

    /**
     * Looks the bitmap up under the key for hasBadge in the ImageCache held by the condition's
     * itemContext; context.get must return an entry whose data is the bitmap or null.
     */
    protected void setBackgroundImage(AbsViewHolder holder, BaseItemModel data,
            boolean hasBadge) {
        String mKey = data.getItemKey(hasBadge);
        ImageCache context = (ImageCache) getCondition().itemContext.get();
        Bitmap mBackground = (Bitmap) context.get(mKey).getData();
        // A live bitmap becomes the icon background (only for an AppViewHolder), the mark-type
        // status icon is applied with any exception ignored, and loadFlag becomes 2.
        if ((mBackground != null) && !mBackground.isRecycled()) {
            if(holder instanceof AppViewHolder){
            	((AppViewHolder)holder).iconView
                    .setBackgroundDrawable(new BitmapDrawable(
                            mBackground));
            }
            
            try {
                ItemViewUtils.setStatusIcon(holder, ((ItemContent)getCondition()).getMarkType());
            } catch (Exception ex) {}
            
            data.loadFlag = 2;
        } else {
            // No usable bitmap: type 0 and app types use getDefaultDrawable with loadFlag 0; types
            // 4 and 3 get their own default icon; any other type keeps the current icon; every
            // non-app case sets loadFlag 2.
            if ((data.type == 0)
                    || (AppUtil.isAppType(data.type))) {
            	((AppViewHolder)holder).iconView.setBackgroundResource(getDefaultDrawable());
                data.loadFlag = 0;
            } else {
                if (data.type == 4) {
                	((AppViewHolder)holder).iconView
                            .setBackgroundResource(R.drawable.default_icon_type4);
                } else if (data.type == 3) {
                    ((AppViewHolder)holder).iconView.setBackgroundResource(R.drawable.default_icon_type3);
                }
                data.loadFlag = 2;
            }
        }
    }
    
    protected int getDefaultDrawable(){
    	return R.drawable.a_default_app;
    }
	
	@Override
	protected void bindData(AbsViewHolder viewHolder, final BaseItemModel data) {
        // A null holder or model leaves the row unchanged.
        if (viewHolder == null || data == null) {
            return;
        }
        
        DownloadInfo mData = (DownloadInfo) data;
        int resId = 0;
        int statusImageId = 0;
        // Maps state to a label and an icon; state 5 shows the queued pair once position is
        // positive, state 6 shows the self-update pair when the entry is this store's own package,
        // and unknown states fall back to the download pair.
        switch (mData.state) {
            case -1:
                resId = R.string.state_paused;
                statusImageId = R.drawable.ic_state_waiting;
                break;
            case 0:
                resId = R.string.action_pause;
                statusImageId = R.drawable.ic_state_pause;
                break;
            case 1:
                resId = R.string.action_download;
                statusImageId = R.drawable.ic_state_download;
                break;
            case 2:
                resId = R.string.action_resume;
                statusImageId = R.drawable.ic_state_resume;
                break;
            case 3:
                resId = R.string.action_retry;
                statusImageId = R.drawable.ic_state_download;
                break;
            case 4:
                resId = R.string.action_install;
                statusImageId = R.drawable.ic_state_install;
                break;
            case 5:
                if (mData.position > 0) {
                    resId = R.string.state_update_queued;
                    statusImageId = R.drawable.ic_state_update_queued;
                } else {
                    resId = R.string.action_update;
                    statusImageId = R.drawable.ic_state_update;
                }
                break;
            case 6:
                if (mData.packageName.equals(StoreInfo
                		.getPackageName())) {
                    resId = R.string.self_update;
                    statusImageId = R.drawable.ic_state_self_update;
                } else {
                    resId = R.string.state_installed;
                    statusImageId = R.drawable.ic_state_installed;
                }
                break;
            case 10:
            	resId = R.string.state_ordered;
            	statusImageId = R.drawable.ic_state_ordered;
            	break;
            default:
                resId = R.string.action_download;
                statusImageId = R.drawable.ic_state_download;
        }
        
        // While state is -1 the label is replaced by progress text built from the entry.
        if (mData.state == -1) {
            ((AppViewHolder)viewHolder).nameText.setText(AppUtil.getProgressText(mData));
        } else {
        	((AppViewHolder)viewHolder).nameText.setText(resId);
        }
        
        // 更改重试按钮的图标
        Drawable[] d = ((AppViewHolder)viewHolder).nameText.getCompoundDrawables();
        
        // States -1 and 10 get an animated top icon; it is replaced and started only when the top
        // drawable is not already an AnimationDrawable, so repeated binds do not restart it. This
        // relies on those resources being animation drawables.
        if (mData.state == -1 || mData.state == 10) {
            if (!(d[1] instanceof AnimationDrawable)) {
                ((AppViewHolder)viewHolder).nameText.setCompoundDrawablesWithIntrinsicBounds(null,
                        ImageUtils.getDrawable(context, statusImageId),
                        null, null);
                final Drawable drawable = ((AppViewHolder)viewHolder).nameText.getCompoundDrawables()[1];
                ((AnimationDrawable) (drawable)).start();
            }
        } else {
        	((AppViewHolder)viewHolder).nameText.setCompoundDrawablesWithIntrinsicBounds(null,
                    ImageUtils.getDrawable(context, statusImageId),
                    null, null);
        }
	}
}

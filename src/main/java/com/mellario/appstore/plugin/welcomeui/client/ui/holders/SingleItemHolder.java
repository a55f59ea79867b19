package com.mellario.appstore.plugin.welcomeui.client.ui.holders;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralix.share.activity.AppUtil;
import com.renralix.share.inteface.appside.params.IListItemInfo;
import com.mellario.appstore.plugin.welcomeui.client.ui.widgets.OwnRatingBar;

/**
 * Caches the views of one list row plus the item currently bound to it, so a recycled row is
 * refilled without lookups.
 */
public class SingleItemHolder {

	// ===============================================================================================//
	// Instance Variables
	// ===============================================================================================//

	// 对应的外部变量，使用者将其转化为适合的类型
	// 当前这个是真个Item的信息
	private IListItemInfo itemInfo = null;
	// 图标控件
	private ImageView imgIcon = null;
	// 应用名字
	private TextView appName = null;
	// 应用级别
	private OwnRatingBar appLevel = null;
	// 应用大小
	private TextView txtSize = null;
	// 应用下载
	private TextView txtDownButton = null;
	// 应用推荐语
	private TextView txtRecomm = null;

	// ===============================================================================================//
	// Getters and Setters
	// ===============================================================================================//

	/**
	 * @return the itemInfo
	 */
	public IListItemInfo getItemInfo() {
		return itemInfo;
	}

	/**
	 * @param itemInfo the itemInfo to set
	 */
	public void setItemInfo(IListItemInfo itemInfo) {
		this.itemInfo = itemInfo;
	}

	/**
	 * @return the imgIcon
	 */
	public ImageView getImgIcon() {
		return imgIcon;
	}

	/**
	 * @param imgIcon the imgIcon to set
	 */
	public void setImgIcon(ImageView imgIcon) {
		this.imgIcon = imgIcon;
	}

	/**
	 * 设置icon
	 * 
	 * @param bitmap
	 */
	public void setIconImg(Bitmap bitmap) {
		// The icon goes into the background, leaving the corner selector in the image slot drawn
		// on top as a frame.
		if (this.imgIcon != null && bitmap != null) {
			imgIcon.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	/**
	 * @return the appName
	 */
	public TextView getAppName() {
		return appName;
	}

	/**
	 * @param appName the appName to set
	 */
	public void setAppName(TextView appName) {
		this.appName = appName;
	}

	public void setName(String name) {
		// A null name leaves the previous text unchanged, which can show stale text on a recycled
		// row.
		if (this.appName != null && name != null) {
			appName.setText(name);
		}
	}

	/**
	 * @return the txtSize
	 */
	public TextView getTxtSize() {
		return txtSize;
	}

	/**
	 * @param txtSize the txtSize to set
	 */
	public void setTxtSize(TextView txtSize) {
		this.txtSize = txtSize;
	}

	/**
	 * 设置Size
	 * 
	 * @param size
	 */
	public void setSize(String size) {
		if (this.txtSize != null && size != null) {
			txtSize.setText(size);
		}
	}

	/**
	 * @return the txtDownButton
	 */
	public TextView getTxtDownButton() {
		return txtDownButton;
	}

	/**
	 * @param txtDownButton the txtDownButton to set
	 */
	public void setTxtDownButton(TextView txtDownButton) {
		this.txtDownButton = txtDownButton;
	}

	/**
	 * 设置TXTDownButton
	 * 
	 * @param text
	 */
	public void setTxtDown(String text) {
		if (this.txtDownButton != null && text != null) {
			txtDownButton.setText(text);
		}
	}

	/**
	 * 绑定Tag数据,同 setTxtDown一样的触发条件
	 * 
	 * @param data
	 */
	public void setTxtDownItemData(IListItemInfo data) {
		// A null item leaves the old tag in place, so a click could commit the item the row showed
		// before.
		if (this.txtDownButton != null && data != null) {
			txtDownButton.setTag(data);
		}
	}

	/**
	 * @return the txtRecomm
	 */
	public TextView getTxtRecomm() {
		return txtRecomm;
	}

	/**
	 * @param txtRecomm the txtRecomm to set
	 */
	public void setTxtRecomm(TextView txtRecomm) {
		this.txtRecomm = txtRecomm;
	}

	/**
	 * 设置recomm
	 * 
	 * @param recomm
	 */
	public void setRecomm(String recomm) {
		if (this.txtRecomm != null) {
			// An empty recommendation hides the view entirely, so the row shrinks instead of
			// showing an empty background.
			if (AppUtil.isEmpty(recomm)) {
				txtRecomm.setVisibility(View.GONE);
			} else {
				txtRecomm.setVisibility(View.VISIBLE);
				txtRecomm.setText(recomm);
			}
		}
	}

	/**
	 * @return the appLevel
	 */
	public OwnRatingBar getAppLevel() {
		return appLevel;
	}

	/**
	 * @param appLevel the appLevel to set
	 */
	public void setAppLevel(OwnRatingBar appLevel) {
		this.appLevel = appLevel;
	}

	/**
	 * 设置Level
	 * 
	 * @param level
	 */
	public void setLevel(int level) {
		if (this.appLevel != null) {
			appLevel.setLevel(level);
		}
	}

}

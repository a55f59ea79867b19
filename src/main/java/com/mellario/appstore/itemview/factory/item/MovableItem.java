/*
 * Builds a list row for a DownloadInfo that shows whether the app can be moved, plus its name and
 * file size. createView inflates the layout, builds a MoveViewHolder and stores it as the view's
 * tag, which createViewHolder later reads back. setContent copies the model's identifiers into
 * that holder, sets the name, and calls bindData for the move label and size text. Clicks on the
 * move label go to the OnClickItemListener taken from the MovableContent when the row is
 * constructed.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.adapter.OnClickItemListener;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ImageUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.factory.MovableContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.MoveViewHolder;

/**
 * drawId is read in bindCondition and used by bindData as the icon shown above the move label.
 */
public class MovableItem extends AbsListItem implements View.OnClickListener {

	private int drawId;
	
	private volatile OnClickItemListener listener = null ; //点击事件监听
	public MovableItem(Context context, AbsContent condition) {
		super(context, condition);
		// The condition must be a MovableContent, or this cast throws ClassCastException.
		this.listener = ((MovableContent)condition).getListener() ;
	}

    public void onClick(View view) {
    	if ( this.listener != null ) {
    		// The listener gets null as the item, so it only has the clicked view; that view's tag
    		// is the row's holder (set in createView).
    		this.listener.onClickItem(view, null);
    	}
    }

    /**
     * 校验
     */
    @Override
    protected final void validate() {

    }
    
    @Override
    protected final void bindCondition() {
        itemContent = (MovableContent)getCondition();
        // drawId is cached here so bindData does not have to cast the condition again on every
        // bind.
        drawId =((MovableContent)itemContent).getDrawId();
    }

    @Override
    public final void bindData(AbsViewHolder helper, BaseItemModel item) {	 	
    	// The item must be a DownloadInfo; any other BaseItemModel throws ClassCastException.
    	DownloadInfo app = (DownloadInfo)(DownloadInfo)item;
    	MoveViewHolder holder = (MoveViewHolder)helper;
    	if(app.isMovable())
    	{
    		// The second argument is the top slot, so the icon sits above the label text.
    		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, ImageUtils.getDrawable(context, drawId), null, null);
    		holder.nameText.setText("移动");
    	}
    	else
    	{
    		// All four drawables are cleared so an icon from an earlier bind of this view to a
    		// movable item does not stay.
    		holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    		holder.nameText.setText("不可移动");
    	}
    	// The title is the size label resource followed directly by the formatted size, with no
    	// separator added.
    	holder.titleText.setText(context.getString(R.string.download_title_size)+AppUtil.formatSize(app.fileSize));
    }

    @Override
    protected final AbsViewHolder createViewHolder(View view) {
        return (MoveViewHolder)view.getTag();
    }

    @Override
    public final View createView() {
    	
        View view = LinearLayout.inflate(context, R.layout.onlylistview, null);
        MoveViewHolder holder = new MoveViewHolder();
        holder.titleText = (TextView)view.findViewById(R.id.item_title);  
        holder.sizeText = (TextView)view.findViewById(R.id.application_name);
        holder.iconView = (ImageView)view.findViewById(R.id.application_item_imgview);
        holder.iconView.setImageDrawable(null);
        holder.nameText=(TextView)view.findViewById(R.id.item_nameText);
        holder.nameText.setOnClickListener(this);
        // The holder is tagged on the label too, so a click handler can get the row's holder from
        // the clicked view.
        holder.nameText.setTag(holder);
        ItemViewUtils.setNameTextViewStyle(holder.sizeText);
        ItemViewUtils.setSizeTextViewStyle(holder.nameText);
        ItemViewUtils.setSizeTextViewStyle(holder.titleText);
        view.setTag(holder);
        return view;
    }
    
    @Override
    protected void setContent(BaseItemModel model)
    {
        DownloadInfo app = (DownloadInfo)model;
        MoveViewHolder h = (MoveViewHolder)getViewHolder();
        h.itemModel = app;
        // index holds the app id and type holds the version code.
        h.index = app.appId;
        h.type = app.versionCode;

        h.sizeText.setText(AppUtil.truncateByWidth(app.appName));
        bindData(h, app); 
        this.setBackgroundImage(h, model, getPosition());

        ItemViewUtils.applyRowBackground(getView(), getPosition());
        ItemViewUtils.applyRowImage(h.iconView, getPosition());
    }
}

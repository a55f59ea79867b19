/*
 * Shows two category nodes per row in the two-cell layout of CoupleAppItem, with a node name and
 * an optional title in place of app details. Each cell is bound from a NodeModel and gets no
 * action label, because bindData does nothing. A tap on a cell container records the navigation
 * path and opens that node's category screen.
 */
package com.mellario.appstore.itemview.factory.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.util.IntentUtils;
import com.mellario.appstore.data.entity.BaseItemModel;
import com.mellario.appstore.data.entity.NodeModel;
import com.mellario.appstore.itemview.factory.AbsContent;
import com.mellario.appstore.itemview.holder.AbsViewHolder;
import com.mellario.appstore.itemview.holder.AppViewHolder;
import com.mellario.appstore.itemview.holder.CoupleViewHolder;

public class CoupleNodeItem extends CoupleAppItem implements View.OnClickListener {

	public CoupleNodeItem(Context context, AbsContent content) {
		super(context, content);
	}

	@Override
	protected final View createAppView() {
		final View self = LinearLayout.inflate(context,
				R.layout.node_list_light, null);
		final AppViewHolder holder = new AppViewHolder();
		holder.iconView = (ImageView) self.findViewById(R.id.ivAppIcon);
		holder.sizeText = (TextView) self.findViewById(R.id.tvApp_size_text);
		holder.countText = (TextView) self
				.findViewById(R.id.tvApp_count_textView);
		ItemViewUtils.setNameTextViewStyle(holder.sizeText);
		ItemViewUtils.setSizeTextViewStyle(holder.countText);
		self.setTag(holder);
		return self;
	}

	@Override
	protected final void bindAppHolder(AppViewHolder holder,
			BaseItemModel item, int sequence) {
		// Unlike the app version there is no type check here; the item is cast straight to
		// NodeModel.
		if (holder == null || item == null) {
			return;
		}
		final NodeModel nodeItem = (NodeModel) item;
		holder.itemModel = nodeItem;
		// Uses the same flat index as the app cells, the row index times two plus the side.
		holder.position = this.itemContent.getPosition() * 2 + sequence;

		holder.sizeText.setText(nodeItem.nodeName);
		// The title line is made visible only when there is a title; otherwise it is not hidden
		// here.
		if (holder.countText != null
				&& !TextUtils.isEmpty(nodeItem.title)) {
			holder.countText.setVisibility(View.VISIBLE);
			holder.countText.setText(nodeItem.title);
		}
		if (holder.thumbView != null) {
			holder.thumbView.setVisibility(View.GONE);
		}

		this.setBackgroundImage(holder, nodeItem, -1);

		ItemViewUtils.applyRowBackground(getView(),
				this.getPosition());
		ItemViewUtils.applyRowImage(holder.iconView,
				this.getPosition());

	}

	@Override
	protected final void bindData(AbsViewHolder holder, BaseItemModel item) {
	}

	@Override
	public void onClick(View view) {
		// Taps on the row view, which carries the CoupleViewHolder tag, are ignored; a cell
		// container's first child holds the node's holder.
		if (!(view.getTag() instanceof CoupleViewHolder)) {
			final LinearLayout itemLayout = (LinearLayout) view;
			final AppViewHolder holder = (AppViewHolder) itemLayout
					.getChildAt(0).getTag();
			final NodeModel nodeItem = (NodeModel) holder.itemModel;
			// The path is built from the activity's base path, the flat position and the node
			// name, so context must be a BaseActivity.
			nodeItem.getCondition().setPath(((BaseActivity) context).getBasePath(), Integer
					.toString(holder.position), nodeItem.nodeName);
			final Intent intent = IntentUtils.categoryIntent(context,
					holder.itemModel);
			context.startActivity(intent);
		}
	}
}

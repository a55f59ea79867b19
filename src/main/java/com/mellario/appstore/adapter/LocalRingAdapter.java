/*
 * Shows ringtone resources through the parent resource adapter, using content type 17. In edit
 * mode each row sends its clicks to the activity, which must implement OnItemCheckedListener. The
 * download button becomes a non-clickable marker that shows a local or an online drawable. Every
 * row has its status view hidden.
 */
package com.mellario.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.R;
import com.mellario.appstore.acache.ImageCache;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.data.entity.BaseItemModel;

import java.util.List;

public class LocalRingAdapter extends AbsResourceAdapter {

	public LocalRingAdapter(BaseActivity context, List<BaseItemModel> resList, ImageCache imageCache)
	{
		super(context, resList, 17, imageCache);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		if (convertView != null) {
			if (isEditMode()) {
				RingtoneViewHolder holder = (RingtoneViewHolder) convertView.getTag();
				if (holder != null) {
					convertView.setOnClickListener(this);
					holder.downloadButton.setClickable(false);
					holder.downloadButton.setText("");
					holder.downloadButton.setCompoundDrawablesWithIntrinsicBounds(
						activity.getResources().getDrawable(isLocalItem(position) ? R.drawable.bg_ring_local : R.drawable.bg_ring_online),
						null,
						null,
						null
					);
				}
			}
		}
		// Hides the status view; a null view or tag throws here and is swallowed, leaving the row
		// as the parent built it.
		try {
			RingtoneViewHolder holder = (RingtoneViewHolder) convertView.getTag();
			holder.statusView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * The cast requires the hosting activity to implement OnItemCheckedListener.
	 */
	@Override
	public void onClick(View v) {
		((LocalRingAdapter.OnItemCheckedListener)activity).onItemChecked(v);
	}

	/**
	 * Implemented by the activity to receive edit-mode row clicks.
	 */
	public interface OnItemCheckedListener {
		void onItemChecked(View v);
	}
}

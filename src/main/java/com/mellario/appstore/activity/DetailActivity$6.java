package com.mellario.appstore.activity;

import android.view.View;

import com.mellario.appstore.R;
import com.mellario.appstore.common.BriefLauncher;

class DetailActivity$6 implements View.OnClickListener {
	final DetailActivity activity;

	DetailActivity$6(DetailActivity theDetailActivity) {
		activity = theDetailActivity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both close and "more" only close the drawer.
		case R.id.de_drawer_close:
		case R.id.de_drawer_image_view_more:
			this.activity.closeSlider();
			break;
		case R.id.de_drawer_icon:
			// Sets the action path before opening the recommended app's page.
			this.activity.sliderInfo.getCondition().setPath(activity.getBasePath(),
					"求带走",
					this.activity.sliderInfo.appName);
			BriefLauncher.launch(activity, activity.sliderInfo);
			break;
		case R.id.de_drawer_button:
			this.activity.performSliderAction();
			break;
		default:
			break;
		}
	}
}

/*
 * Shows the help screen: a titled header with a back button and a ListView of feedback sections
 * placed inside a Screen that has scrolling turned off. The section list is static, so every
 * instance shares it; the first onCreate that finds it empty fills it through
 * Helper.addFeedBackSections, and later instances reuse the same items. The background follows
 * Constants.themeStyle, and the back button finishes the activity.
 */
package com.mellario.appstore.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.R;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.data.entity.FeedBackBean;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.Screen;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    /**
     * Shared by every instance for the life of the class; it is filled only when empty, so
     * sections are not added twice.
     */
    public static final List<FeedBackBean> feedbackList;
    protected Screen screen;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        TextView title = ((TextView) findViewById(R.id.F1TextView1));
        
        title.setText(R.string.notice_help);
        ItemViewUtils.setHeadViewColor(title);
        backButton = ((ImageView) findViewById(R.id.F1GoBack));
        backButton.setOnClickListener(this);
        
        screen = (Screen) findViewById(R.id.screen);
        // Scrolling is left to the ListView added below.
        screen.setScrollable(false);
        FeedbackActivity.FeedBackAdapter adapter;
        if (feedbackList.size() == 0) {
        	Helper.addFeedBackSections(feedbackList);
        }
        
        adapter = new FeedbackActivity.FeedBackAdapter(this, feedbackList, true);
        ListView mrollListView = new ListView(this);
        // A color of 0 is fully transparent, so rows show no selection highlight, fading edge,
        // cache tint or divider.
        mrollListView.setSelector(new ColorDrawable(0));
        mrollListView.setFadingEdgeLength(0);
        mrollListView.setCacheColorHint(0);
        mrollListView.setDividerHeight(0);
        mrollListView.setAdapter(adapter);
        
        // Style 2 uses a drawable, style 3 a black background, and every other value a light grey.
        switch (Constants.themeStyle) {
		default:
			screen.setBackgroundColor(0xffe6e6e6);
			break;
		case 2:
			screen.setBackgroundResource(R.drawable.bg_2);
			break;
		case 3:
			screen.setBackgroundColor(0xff000000);
			break;

		}
        
        
        screen.addView(mrollListView);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.F1GoBack) {
            this.finish();
        }
    }

    
    static {
    	// Starts empty with room for 50 items; the capacity doesn't limit how many sections are
    	// added.
    	feedbackList = new ArrayList<FeedBackBean>(50);
    }

}

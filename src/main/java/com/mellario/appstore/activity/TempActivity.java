package com.mellario.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards its own launching intent, extras included, to ToolActivity and then closes.
 */
public class TempActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent item = getIntent();
		item.setClass(this, ToolActivity.class);
		startActivity(item);
		finish();
	}
	
}

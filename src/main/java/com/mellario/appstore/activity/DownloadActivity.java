/*
 * Headless entry point that turns an intent carrying a package name and version code into a
 * download request: it starts the service intent built by DownloadHelper and closes at once
 * without showing anything.
 */
package com.mellario.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mellario.appstore.download.DownloadHelper;

import org.apache.commons.lang.StringUtils;

public class DownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String packageName = intent.getStringExtra("DOWNLOAD_APK_PACKAGENAME");
        int versionCode = intent.getIntExtra("DOWNLOAD_APK_VERSIONCODE", -1);

        Log.d("DownloadActivity", "packageName:[" + packageName + "],versionCode:[" + versionCode
                + "]");

        // A blank name or a missing version code (default -1) skips the download; the activity
        // still finishes.
        if (!StringUtils.isBlank(packageName) && versionCode >= 0) {
            Intent startServiceIntent = DownloadHelper.createDownloadIntent(packageName, versionCode);

            startService(startServiceIntent);
        }
        finish();
    }

}

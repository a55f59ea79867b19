/*
 * Callback for a changed download count and for one package's changed download state.
 */
package com.mellario.appstore.download;

interface OnDownloadStateListener {

	void onStateChanged(int downloadCount);
	
	void onPackageStateChanged(String packageName, int downloadState);
}

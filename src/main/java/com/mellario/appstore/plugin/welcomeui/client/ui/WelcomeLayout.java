/*
 * Serves as the welcome screen's entry point for the host through the IOutUIObj callbacks.
 * onCreate instantiates the host's IAppControl by class name. It then wires EventCommiter to it,
 * reads the list info from the control's parameter map, stores that in ListInfoHolder, and builds
 * the layout through ObjCreate. If any step fails, onCreate returns null. onConfigurationChanged
 * and refreshUI re-read the parameter map and update the existing views in place instead of
 * rebuilding them. The back key is turned into a go-home event.
 */
package com.mellario.appstore.plugin.welcomeui.client.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.renralix.share.inteface.appside.IAppControl;
import com.renralix.share.inteface.appside.params.IListInfo;
import com.renralix.share.inteface.jarside.IOutUIObj;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.plugin.welcomeui.client.ui.tools.ListInfoHolder;

public class WelcomeLayout implements IOutUIObj {
	private IListInfo listInfo = null;
	private Context context = null;
	private IAppControl appControl = null;
	private RelativeLayout mainLayout = null;
	/**
	 * Created only once, so later getMainlayout calls keep the context, list info and enterHome
	 * passed on the first call.
	 */
	private ObjCreate objCreate = null;
	private boolean enterHome = false;
	private Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private void setAppControl(IAppControl appControl) {
		this.appControl = appControl;
	}
	
	public static String getRelativeClassName(){
		return WelcomeLayout.class.getName();
	}
	/**
	 * 实现窗口
	 */
	private RelativeLayout getMainlayout() {
		// Each call returns a new view tree, but it comes from the same ObjCreate and therefore
		// reuses its adapters.
		if(objCreate == null){
			objCreate = new ObjCreate(getContext(), listInfo, enterHome);
		}
		return objCreate.getMainLayout();
	}
	/**
	 * 获取appControl
	 */
	private static IAppControl createAppControl(String classname){
		IAppControl retMUIObj = null;
		// A null or empty class name yields null. The class must have an accessible no-argument
		// constructor, because Class.newInstance is used. Lookup and instantiation failures are
		// logged, and null is returned.
		if(classname == null || classname.length() <= 0){
			return retMUIObj;
		}
		try {
			Class UIClass = Class.forName(classname);
			
			try {
				retMUIObj = (IAppControl)UIClass.newInstance();
			} catch (InstantiationException e) {
				Log.e("ERROR","getAppControl InstantiationException error");
			} catch (IllegalAccessException e) {
				Log.e("ERROR","getAppControl IllegalAccessException error");
			}
		} catch (ClassNotFoundException e) {
			Log.e("ERROR","getAppControl ClassNotFoundException error");
			
		}
		
		return retMUIObj;
	}
	/**
	 * The order matters here: the event listener and ListInfoHolder must be set before getObjects,
	 * because the views read images from the holder and their buttons commit through
	 * EventCommiter.
	 */
	@Override
	public RelativeLayout onCreate(Context ctx, String strAppControllerName) {
		setContext(ctx);
		appControl = createAppControl(strAppControllerName);
		if(appControl == null){
			Log.e("ERROR","RelativeLayout onCreate param is error:" + strAppControllerName);

			return null;
		}else{
			Log.i("DEBUG", "RelativeLayout onCreate");
			EventCommiter.getInstance().setContext(getContext());
			EventCommiter.getInstance().setEventListener(appControl.getEventListener());
			enterHome = Constants.enterHome;

			// The list info is looked up under the "PARAM_MAPKEY_LISTINFO" key and cast to
			// IListInfo; a missing entry leads to a null return below.
			listInfo = (IListInfo) appControl.getParamMap(getContext()).get("PARAM_MAPKEY_LISTINFO");
			if(listInfo != null){
				Log.i("DEBUG", "onCreate param is OK");
				
				ListInfoHolder.getInstance().setListInfo(listInfo);
				
				return getObjects();
			}else{
				Log.e("ERROR","RelativeLayout onCreate param is error:no list");
				Log.e("ERROR","RelativeLayout onCreate param is error:" + strAppControllerName);

				return null;
			}
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
	 /**
	  * A configuration change only refreshes data; it never recreates the layout.
	  */
	 @Override  
	    public void onConfigurationChanged(Configuration newConfig) {  
	      refreshUI();
	    }  

	public RelativeLayout getObjects() {
		mainLayout = getMainlayout();
		return mainLayout;// 返回可供填充的布局
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (returns true) and sends the same go-home event as the left
		// button. All other keys are left to the host.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EventCommiter.getInstance().commitGotoHome();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	@Override
	public void refreshUI(){
		// Nothing happens before onCreate has succeeded. After that, fresh list info goes into the
		// holder first, then into the list and the install count button.
		if(appControl == null || mainLayout == null){
			return;
		}
		listInfo = (IListInfo) appControl.getParamMap(getContext()).get("PARAM_MAPKEY_LISTINFO");
		if(listInfo != null){
			//刷新列表
			if(objCreate != null){
				ListInfoHolder.getInstance().setListInfo(listInfo);
				objCreate.refreshListView(listInfo);
				objCreate.updateInstallCount(listInfo);
			}
			
		}
	}
}

/*
 * Builds and runs the store's settings screen: a vertical list of toggles, option lists and labels
 * whose changes are written into SettingData and, for some keys, into shared preferences. Each
 * Pref reports user changes through one PrefCallback, which routes them through applySetting,
 * except that turning on auto-install first goes through a confirmation dialog and a root check on
 * a worker thread. Numbered dialogs handle list choices (14), clearing the cache (5), the version
 * check (4) and auto-install (25). Results come back to MyHandler on the main thread. SD card
 * events rebuild the download-location list, which is found by its fixed position in prefs.
 */
package com.mellario.appstore.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.appstore.BshPropertyUtils;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.setting.Pref;
import com.mellario.appstore.activity.setting.PrefButton;
import com.mellario.appstore.activity.setting.PrefCheckbox;
import com.mellario.appstore.activity.setting.PrefLabel;
import com.mellario.appstore.activity.setting.PrefList;
import com.mellario.appstore.activity.setting.PrefTitle;
import com.mellario.appstore.activity.setting.Type;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SDCardExtHelper;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.Sharedp;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.DisplayUtil;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.entity.TabTree;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.SDCardEvent;
import com.mellario.appstore.itemview.factory.item.ItemViewUtils;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.appstore.widgets.NotifyDialog.NotifyDialogKeyListener;
import com.mellario.appstore.widgets.OptionMenuItem;
import com.mellario.appstore.widgets.TipDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefActivity extends BaseActivity implements OnClickListener {

	/**
	 * Tags the message that MyThread sends back with the root-check result, so the dialog's
	 * handler can tell it apart from any other message.
	 */
	private final int rootCheckWhat = 0x00010000;
	private final int trueValue = 1;
	private final int falseValue = 0;

	public interface PrefCallback {
		void onPrefChanged(String key, String value);
	}

	/**
	 * Main-thread receiver for background results: case 6 finishes cache clearing and case 7
	 * carries the self-update check result. Once cancelled, it drops every message until the next
	 * one is sent.
	 */
	static class MyHandler extends Handler implements OnCancelListener {
        private boolean cancelled;
        final PrefActivity activity;
        
        MyHandler(PrefActivity activity){
        	this.activity=activity;
        }

        /**
         * Called when the handler serves as a dialog's cancel listener; results that arrive after
         * the user cancels are then ignored.
         */
        public void onCancel(DialogInterface dialog) {
            cancelled = true;
        }

        /**
         * Each send also goes through this method, so every new request clears the cancelled flag
         * from an earlier cancel.
         */
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            cancelled = false;
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!cancelled) {
                switch (msg.what) {
                    case 6:
                        TipDialog.dismissTip();
                      //显示清理成功
                        TextView cachesTv = (TextView)activity.prefContainer.findViewById(R.string.pref_time_key).findViewById(R.id.pref_label_subtext);
                        cachesTv.setText("0KB");
                        break;
                    case 7:
                    	// Dismissing the waiting dialog throws if it is not showing, and that case
                    	// is ignored so the result is still shown.
                    	try{
                    		activity.dismissDialog(4);
                    	}catch (Exception e) {
						}
                    	// Code 7 is the one passed to checkLatestVersion in onPrepareDialog. A
                    	// null result, or one without download info, means no update is offered.
                    	MarketInfo sih=(MarketInfo)msg.obj;
                    	if(sih!=null&&sih.downloadInfo!=null){
                    		//进行自更新提示
                    		activity.showInfoDialog(2, sih.downloadInfo);
                    	}else{
                    		ToastUtil.showText(activity.getString(R.string.no_new_version));
                    	}
                        break;
                }
            }
        }
    }
	
	/**
	 * Shared by the cache-clear and version-check paths, and used as the callback target for both.
	 */
	final MyHandler handler = new MyHandler(this);
	LinearLayout prefContainer;

	/**
	 * The order of this list sets the order on screen, and onEventMainThread finds the
	 * download-location entry by its index here.
	 */
	public List<Pref> prefs = new ArrayList<Pref>();
	/**
	 * The list whose dialog onCreateDialog builds for id 14. It is set by showListDialog.
	 */
	private PrefList selectedList;

	private PrefCallback callback;

	// 将设置项的新值写入 SettingData
	private static void applySetting(String key, String value) {
		// Boolean settings arrive as "1" for on and any other string for off. taskCountSet must be
		// a decimal integer string. Unknown keys and a null key change nothing.
		if (key != null) {
			if (key.equals("isOnlyDownloadWithWifi")) {
				SettingData.setOnlyDownloadWithWifi(value.equals("1"));
			} else if (key.equals("isAutoInstallApk")) {
				SettingData.autoInstallApk = value.equals("1");
			} else if (key.equals("isNightMode")) {
				SettingData.nightMode = value.equals("1");
			} else if (key.equals("isFirstpageTask")) {
				SettingData.firstPageTask = value.equals("1");
			} else if (key.equals("isDayBeautifulLock")) {
				SettingData.dayBeautifulLock = value.equals("1");
			} else if (key.equals("isNotifyUpdates")) {
				SettingData.notifyUpdates = value.equals("1");
			} else if (key.equals("isPush")) {
				SettingData.pushEnabled = value.equals("1");
			} else if (key.equals("isDeleteApkAfterInstall")) {
				SettingData.deleteApkAfterInstall = value.equals("1");
			} else if (key.equals("taskCountSet")) {
				SettingData.setDownloadTaskCount(Integer.parseInt(value));
			} else if (key.equals("imageDisplayMode")) {
				SettingData.displayMode = value;
			} else if (key.equals("down_location")) {
				SettingData.downLocation = value;
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen closes at once when flag is 0 and no main tabs are loaded.
		if (StoreInfo.flag == 0
				&& TabTree.getInstance().getMainTabCount() == 0 && StoreInfo.flag!=2) {
			this.finish();
		} else {
			// Registration lets onEventMainThread receive SD card changes while this screen is
			// open.
			BusProvider.get().register(this, SDCardEvent.class);// 注册
			LayoutInflater inflater = getLayoutInflater();
			View settingRootLayout = inflater.inflate(R.layout.setting, null);
			switch (Constants.themeStyle) {
			case 2:
				settingRootLayout.setBackgroundResource(R.drawable.activity_bg_simp);
				break;
			case 3:
				settingRootLayout.setBackgroundColor(Color.BLACK);
				break;
			default:
				settingRootLayout
						.setBackgroundResource(R.drawable.activity_bg);
				break;
			}
			setContentView(settingRootLayout);
			((ImageView)this.findViewById(R.id.pref_return)).setOnClickListener(this);

			// Static layout sizes for every Pref, set before any item is built below and before
			// prefContainer takes its padding.
			Pref.spacing = DisplayUtil.dpToPx(this, 10);
			Pref.padding = DisplayUtil.dpToPx(this, 15);
			
			final ImageView returnview = (ImageView)this.findViewById(R.id.pref_return);
			// A view keeps only one click listener, so this one replaces the activity listener set
			// on the same image just above.
			returnview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v==returnview){
					   PrefActivity.this.finish();
					}
				}
			});
			
			callback = new PrefCallback() {

				@Override
				public final void onPrefChanged(String key, String value) {
					// Changes reported before prefContainer is assigned near the end of onCreate
					// are ignored.
					if (prefContainer != null) {
						// Turning auto-install on while the install permission value is not 0 does
						// not apply the setting yet. Dialog 25 decides it instead, and writes the
						// preference itself.
						if ("isAutoInstallApk".equals(key)&&"1".equals(value)
								&&SettingData.getInstallPackagesPermission()!=0) {
							showDialog(25);
						} else {
							applySetting(key, value);
							if ("isNightMode".equals(key)) {
								DisplayUtil.setBrightness(PrefActivity.this, "1".equals(value));
							}else if("isDayBeautifulLock".equals(key)){
								
							}
						}
					}
				}
			};


			PrefTitle titleOne = new PrefTitle(this, getResources().getString(
					R.string.pref_group_general));
			PrefCheckbox night = new PrefCheckbox(this, callback, getResources()
					.getString(R.string.pref_night_title), "isNightMode",
					SettingData.nightMode);
			PrefCheckbox firstPageTask = new PrefCheckbox(this, callback,
					getResources().getString(R.string.pref_firstpage_task),
					"isFirstpageTask", SettingData.firstPageTask);
			PrefCheckbox notifyUpdates = new PrefCheckbox(this, callback,
					getResources().getString(R.string.pref_notify_title),
					"isNotifyUpdates", SettingData.notifyUpdates);
		 PrefCheckbox push=new
		 PrefCheckbox(this,callback,getResources().getString(R.string.pref_push_title),"isPush",SettingData.pushEnabled);
			

			PrefButton createShortcutButton = null;
			// The shortcut button exists only when this property is on. That flag also shifts
			// later indices in prefs by one.
			if(BshPropertyUtils.isCreateWonderfulShortcut()){
				 createShortcutButton = new PrefButton(this, this);
			}
			
			
			
			PrefTitle titleTwo = new PrefTitle(this, getResources().getString(
					R.string.pref_group_down_load));
			PrefCheckbox onlyDownloadWithWifi = new PrefCheckbox(this, callback,
					getResources().getString(R.string.pref_hide_ad_img_title),
					"isOnlyDownloadWithWifi",SettingData.isOnlyDownloadWithWifi());
			// 可同时下载任务数
			List<Map<String,String>> enableListDatas = AppUtil.buildOptionList(R.array.enable_download_task_count_entries,R.array.enable_download_task_count_values, 0);
			PrefList downloadTaskCountPref = new PrefList(this, callback,
					enableListDatas,
					"taskCountSet", Integer.toString(SettingData.getDownloadTaskCount()),
					getResources().getString(R.string.pref_task_count_set));
			
			
			
			
			PrefList imageDisplayMode = null;
			List<Map<String,String>> enableImageDataMode = AppUtil.buildOptionList(R.array.image_display_mode_entries,R.array.image_display_mode_values, R.array.image_display_mode_summary);
			imageDisplayMode = new PrefList(this, callback,
					enableImageDataMode,
					"imageDisplayMode", SettingData.displayMode+"",
					getResources().getString(R.string.pref_title_image_display_mode));
			PrefCheckbox autoInstallApk = new PrefCheckbox(this, callback,
					getResources().getString(R.string.pref_auto_install),
					"isAutoInstallApk", SettingData.autoInstallApk);
			
			PrefCheckbox deleteApkAfterInstall = new PrefCheckbox(this, callback,
					getResources().getString(R.string.pref_delete_apk_after_install),
					"isDeleteApkAfterInstall", SettingData.deleteApkAfterInstall);
			PrefList downLocationList = null;
			
			//下载位置
			List<Map<String,String>> enableList = getEnableLocationList();
			downLocationList = new PrefList(this, callback, enableList,
					"down_location", SettingData.downLocation,
			getResources().getString(R.string.pref_down_location));
			
			PrefTitle titleThree = new PrefTitle(this, getResources().getString(
					R.string.pref_group_other));
			String temp = getResources().getString(R.string.pref_cur_version_code) + StoreInfo.getVersionName();
			PrefLabel curVersionCode = new PrefLabel(this,
					R.string.pref_cur_version_code, temp,this);

			// Shows the current cache size. The activity handles clicks on it to offer clearing.
			PrefLabel ClearTimeKey = new PrefLabel(this,
					R.string.pref_time_key, getCacheSize(),this);

			// With the shortcut button, the download-location list sits at index 12; without it,
			// at 11. For example, titleOne 0, night 1, firstPageTask 2, notifyUpdates 3, push 4,
			// titleTwo 5, and so on up to downLocationList 11.
			prefs.add(titleOne);
			prefs.add(night);
			prefs.add(firstPageTask);
			prefs.add(notifyUpdates);
			 prefs.add(push);
			 if(BshPropertyUtils.isCreateWonderfulShortcut()&&createShortcutButton!=null){
				 prefs.add(createShortcutButton);
			 }
			prefs.add(titleTwo);
			prefs.add(onlyDownloadWithWifi);
			prefs.add(downloadTaskCountPref);
			prefs.add(imageDisplayMode);
			prefs.add(autoInstallApk);
			prefs.add(deleteApkAfterInstall);
			prefs.add(downLocationList);
			prefs.add(titleThree);
			prefs.add(curVersionCode);
			prefs.add(ClearTimeKey);

			prefContainer = (LinearLayout) findViewById(R.id.pref_content);
			prefContainer.setPadding(Pref.spacing, 0, Pref.spacing,
					Pref.spacing);
			int len=prefs.size();
			// Titles get a 30dp row. Other rows get a 50dp row and a background chosen by their
			// neighbours, so each group between titles looks like one block.
			for (int i = 0; i < len; i++) {
				Type type = prefs.get(i).type;
				View v = prefs.get(i).itemView;
				if (type.equals(Type.TITLE)) {
					prefContainer.addView(v);
					ItemViewUtils.setNameTextViewStyle((TextView)v);
					// Height is set after addView, because the layout params exist only once the
					// view is in the container.
					v.getLayoutParams().height=DisplayUtil.dpToPx(this, 30f);
				} else {
					int bgRid=0;
					// A row that follows another item row gets bg_4 if it ends its group (last in
					// list or next is a title), otherwise bg_2. For example, push at index 4 is
					// followed by titleTwo, so it gets bg_4.
					if(i!=0&&!prefs.get(i-1).type.equals(Type.TITLE)) {
						if(!prefs.get(i-1).type.equals(Type.TITLE)) {
							bgRid=(i==prefs.size()-1||prefs.get(i+1).type.equals(Type.TITLE))?
									R.drawable.listview_bg_4:R.drawable.listview_bg_2;
						} else {
							bgRid=0;
						}
					} else {
						// The first row after a title, or at index 0, gets bg_5 when it is also
						// the group's last row, otherwise bg_3. For example, night at index 1
						// follows titleOne and precedes firstPageTask, so it gets bg_3.
						bgRid=(i==prefs.size()-1||prefs.get(i+1).type.equals(Type.TITLE))?
								R.drawable.listview_bg_5:R.drawable.listview_bg_3;
					}
					v.setBackgroundResource(bgRid);
					prefContainer.addView(v);
					v.getLayoutParams().height=DisplayUtil.dpToPx(this, 50f);
				}
			}
			ItemViewUtils.setHeadViewColor((TextView)findViewById(R.id.main_title));
		}

	}

	/**
	 * The list is stored before showDialog(14) because onCreateDialog reads it; the dialog of an
	 * earlier list is removed first, so that onCreateDialog builds this list's own.
	 */
	public final void showListDialog(PrefList list) {
		this.selectedList = list;
		removeDialog(14);
		showDialog(14);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Kept final so the anonymous listeners below can pass the dialog id to NotifyDialog.
		final int tmpTaskId= id;
		switch (id) {
		case 14:
			if (selectedList != null) {
				dialog = selectedList.createDialog();
			} else {
				dialog = super.onCreateDialog(id);
			}
			break;

		case 5:
			String content = null;
			// Confirmation for clearing the cache. The right button shows a waiting tip and starts
			// the clear. MyHandler case 6 later dismisses the tip and sets the label to 0KB.
			dialog = NotifyDialog.createWithButtons(this, tmpTaskId, new NotifyDialogKeyListener() {
				
				@Override
				public void onClick(View v) {
					// If the dialog was not showing, dismissDialog throws and the click does
					// nothing.
					try {
						dismissDialog(5);
					} catch (Exception e) {
						return;
					}
					if (v.getId() == NotifyDialog.rightButtonId) {
						TipDialog.showAndWait(PrefActivity.this,
								getString(R.string.clear_cache_waiting_tip),
								null);
						SDCardExtHelper.clearCache(handler);
						Constants.clearCache(null);
					}
				}
				
				@Override
				public boolean onKeyPressed(int keyCode) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						try {
							dismissDialog(5);
						} catch (Exception e) {
						}
					}
					// Returning false leaves further handling of the key to the dialog.
					return false;
				}
			}, null, null, getString(R.string.clear_cache_tip));
			break;
		case 4:
			 // The waiting dialog for the version check. onPrepareDialog starts the check each
			 // time it is shown.
			 dialog=TipDialog.showDefaultTip(this, handler);
			break;
		case 25:
			content=getString(R.string.pref_auto_install_tip);
			dialog = NotifyDialog.createWithTitleAndMessage(this, tmpTaskId,
					new NotifyDialogKeyListener() {
						
						@Override
						public void onClick(final View v) {
							try {
								dismissDialog(25);
							} catch (Exception e) {
								return;
							}
							if (v.getId() == NotifyDialog.rightButtonId) {
								// Created inside a click on the main thread, so the worker's
								// result is handled on the main thread, where the checkbox can be
								// changed.
								Handler rootHandler = new Handler(){
									@Override
									public void handleMessage(Message msg) {
										if(msg!=null&&msg.what==rootCheckWhat){
											// arg1 1 means root access is available and 0 means it
											// is not. A positive result turns auto-install on and
											// stores "1". Otherwise the checkbox is reset and "0"
											// is stored.
											boolean result=0==msg.arg1?false:true;
											SharedPreferences p = Sharedp
													.getDefaultPreferences(StoreInfo.getContext());
											Editor edit = p.edit();
											if(result){
												SettingData.autoInstallApk = true;
												edit.putString("isAutoInstallApk", "1");
											}else{
												ToastUtil.showText("您的手机暂不支持ROOT权限的获取!");
												if (prefs != null) {
													for (Pref pref : prefs) {
														if ("isAutoInstallApk".equals(pref.key)) {
															((CheckBox) pref.itemView.findViewById(R.id.pref_checkbox_checkbox)).
															setChecked(false);
															break;
														}
													}
												}
												SettingData.autoInstallApk = false;
												edit.putString("isAutoInstallApk", "0");
											}
											// The preference is written here directly, because the
											// callback did not apply this change through
											// applySetting.
											edit.commit();
										}
									}
								};
								MyThread checkRootThread = new MyThread(rootHandler);
								checkRootThread.start();
							} else {
								if (prefs != null) {
									for (Pref pref : prefs) {
										if ("isAutoInstallApk".equals(pref.key)) {
											((CheckBox) pref.itemView.findViewById(R.id.pref_checkbox_checkbox)).
											setChecked(false);
											break;
										}
									}
								}
								SettingData.autoInstallApk = false;
								SharedPreferences p = Sharedp.getDefaultPreferences(StoreInfo.getContext());
								Editor edit = p.edit();
								edit.putString("isAutoInstallApk", "0");
								edit.commit();
							}
						}
						
						@Override
						public boolean onKeyPressed(int keyCode) {
							// Back acts like a rejection and resets auto-install to off, the same
							// as the other button.
							if(keyCode==KeyEvent.KEYCODE_BACK){
								if (prefs != null) {
									for (Pref pref : prefs) {
										if ("isAutoInstallApk".equals(pref.key)) {
											((CheckBox) pref.itemView.findViewById(R.id.pref_checkbox_checkbox)).
											setChecked(false);
											break;
										}
									}
								}
								SettingData.autoInstallApk = false;
								SharedPreferences p = Sharedp.getDefaultPreferences(StoreInfo.getContext());
								Editor edit = p.edit();
								edit.putString("isAutoInstallApk", "0");
								edit.commit();
							}
							return false;
						}
					}, "下载后自动安装", content);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Runs the root check off the main thread. It posts one rootCheckWhat message with arg1 set to
	 * 1 or 0 to the given handler.
	 */
	class MyThread extends Thread{
		final Handler r;
		public MyThread(Handler rootH){
			this.r=rootH;
		}
		public void run() {
			Boolean result=AppUtil.checkRootAccess(PrefActivity.this);
			if(r!=null){
				Message msg = new Message();
				msg.what=PrefActivity.this.rootCheckWhat;
				msg.arg1=0;
				if(result){
					msg.arg1=1;
				}
				r.sendMessage(msg);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of passing to the superclass behaviour.
		finish();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		removeItem(menu);
		return true;
	}

	/**
	 * Stops after the first match, because removing an item while looping would shift the
	 * remaining indices.
	 */
	private void removeItem(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.menu_item_admin) {
				menu.removeItem(R.id.menu_item_admin);
				break;
			}
		}

	}

	/**
	 * Also removes the admin entry from the custom option menu list before it is shown, matching
	 * removeItem for the system menu.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		List<OptionMenuItem> list = getOptionMenuItems();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == R.id.menu_item_admin) {
				list.remove(list.get(i));
				break;
			}
		}
		optionMenu.setItems(list);
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Label and button views use their string resource ids as view ids, which is why string
		// ids appear as cases here.
		case R.string.pref_time_key:
			showDialog(5);
			break;
		case R.string.pref_create_shortcut:
			// A shortcut is added only when the launcher has none with the market name, so
			// repeated taps do not make duplicates.
			if (!AppUtil.hasLauncherShortcut(this, getString(R.string.marketName))) {
				AppUtil.addWonderfulShortcut(this);
			}
			break;
		case R.string.pref_cur_version_code:
			//获取最新的版本
			showDialog(4);
			break;
		case R.id.pref_return:
		    beforeFinish();
		    this.finish();
        break;
			
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs on every showing of dialog 4, not just the first, so each open starts a fresh check
		// that reports back to the handler with code 7.
		if(id==4){
			((StoreApplication)getApplication()).getSelfUpdateProvider().checkLatestVersion(
					handler, 7);
		}
	}

	/**
	 * Entry "0" is always the phone. Then come values 1 to size-1, one per extra location. With 3
	 * locations the titles get numbers (SD卡1, SD卡2). With 2 locations there is one plain "SD卡"
	 * entry with value 1. With 0 or 1 location only the phone is listed.
	 */
	public List<Map<String,String>> getEnableLocationList(){
		Map<String, String> map = SDCardExtHelper.getSDCardLocations();
 		List<Map<String,String>> enableList = new ArrayList<Map<String,String>>();
		Map<String, String> valueTextAndChecked = new HashMap<String, String>();
		valueTextAndChecked.put("value", "0");
		valueTextAndChecked.put("text", "手机");
		enableList.add(valueTextAndChecked);
		for(int i=1;i<map.size();i++){
			String st=i+"";
			//如果大于2 ,就从SD卡1+..
			String title ="SD卡";
			if(map.size()>2){
				title=title+st;
			}
			valueTextAndChecked = new HashMap<String, String>();
			valueTextAndChecked.put("value", st);
			valueTextAndChecked.put("text", title);
			enableList.add(valueTextAndChecked);
		}
		return enableList;
	}
	
	/**
	 * Picks a new location from the mounted count: more than 2 gives "2", 0 gives "0", and
	 * otherwise the value is size-1 (1 gives "0", 2 gives "1"). The value is stored, and then the
	 * list's options and checked value are refreshed.
	 */
	public void onEventMainThread(SDCardEvent event) {
		Map<String, String> map = SDCardExtHelper.getSDCardLocations();
		// 更新SharePreferce 看当前的存储位置
		if (map.size() > 2) {
			SettingData.downLocation = "2";
		} else if (map.size() == 0) {
			SettingData.downLocation = "0";
		} else {
			SettingData.downLocation = map.size() - 1 + "";
		}
		SharedPreferences p = Sharedp.getDefaultPreferences(this);
		Editor edit = p.edit();
		edit.putString("down_location", SettingData.downLocation);
		edit.commit();
		PrefList pref = null;
		if(BshPropertyUtils.isCreateWonderfulShortcut()){
			// These indices follow the order of prefs built in onCreate. They must change if items
			// are added before the download-location list.
			pref = (PrefList) prefs.get(12);
		}else{
			pref = (PrefList) prefs.get(11);
		}
		pref.setList(getEnableLocationList());
		pref.setPrefListValue(SettingData.downLocation);
	}
	private String getCacheSize(){
		// Shows at most three decimals. For example, 512000 bytes gives 500KB and 1572864 bytes
		// gives 1.5MB.
		DecimalFormat decimalFormat=new DecimalFormat("#.###"); 
	    long size = SDCardExtHelper.getCacheFilesSize();
	    String cacheSizeStr = null;
	    if(size < 1024*1024) {
	    	cacheSizeStr = decimalFormat.format(size/1024f)+"KB";
	    } else {
	    	cacheSizeStr = decimalFormat.format(size/(1024*1024f))+"MB";
	    }
	    return cacheSizeStr;
	}
	

}

package com.mellario.appstore.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.libs.core.DeviceInfo;
import com.libs.core.util.AppLogger;
import com.libs.core.util.BackgroundExecutor;
import com.libs.core.support.debug.ErrorReporter;
import com.release_ua.appstore.R;
import com.mellario.appstore.AppContext;
import com.mellario.appstore.adapter.GridAdapter;
import com.mellario.appstore.adapter.ResultAdapter;
import com.mellario.appstore.config.AppCache;
import com.mellario.appstore.config.AppConfig;
import com.mellario.appstore.protocol.model.ContentList;
import com.mellario.appstore.protocol.model.ItemInfo;
import com.mellario.appstore.protocol.model.SearchParams;
import com.mellario.appstore.protocol.task.SearchController;
import com.mellario.appstore.protocol.task.SearchListener;
import com.mellario.appstore.common.ContentCache;
import com.mellario.appstore.common.DialogHolder;
import com.mellario.appstore.common.DisplayUtils;
import com.mellario.appstore.common.FormatUtils;
import com.mellario.appstore.common.GlobalData;
import com.mellario.appstore.common.LayoutHelper;
import com.mellario.appstore.common.LoadTask;
import com.mellario.appstore.common.ToastUtils;
import com.mellario.appstore.download.DownloadService;
import com.mellario.appstore.download.DownloadTask;
import com.mellario.appstore.receiver.StoreActionReciver;
import com.mellario.appstore.widgets.MetroContentView;
import com.mellario.appstore.widgets.MetroView;
import com.mellario.appstore.widgets.Screen;
import com.mellario.appstore.widgets.WaitDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search screen: a pager of three metro tiles (indices 0, 1, 2), an input box with a drop-down of
 * up to five past searches, and a result list that replaces the tiles once a search returns items.
 */
public class MetroSearchActivity extends BaseActivity implements
		View.OnClickListener, SearchListener {

	static final String TAG = MetroSearchActivity.class.getSimpleName();
	String presetWord = null;
	SuggestFilter suggestionFilter = new SuggestFilter(
			MetroSearchActivity.this);
	public static HashMap<String, ArrayList<String>> suggestionMap = new HashMap<String, ArrayList<String>>(); // 搜索联想词原始SUGGESTIONS
	List<String> historyList = new ArrayList<String>();
	List<String> searchLog = new ArrayList<String>(); // 经过过滤后的搜索日志列表
	ArrayAdapter<String> suggestAdapter;
	AutoCompleteTextView searchInput;
	public SearchController searchController; // 执行搜索
	public String extraText;
	SearchParams searchParams = new SearchParams(); // 搜索的参数实体
	private ResultAdapter resultAdapter;
	ListView resultList;
	private SharedPreferences searchLogPrefs;
	private Field blockCompletionField;
	private ImageView searchButton;
	private View inputLayout;
	public static boolean itemClicking = false;
	// true when the typed text is searched, false when the hint word is used
	boolean searchByInput;
	Screen screen;
	LoadTask loadTask;
	private final LayoutHelper layoutHelper = new LayoutHelper();

	static AppConfig appConfig = AppConfig.getInstance();
	static AppCache appSettings = AppCache.getInstance();
	
	ScrollView metroScroll;
	GridAdapter gridAdapter;
	
	private List<DownloadTask> pendingDownloads;

	public Handler handler = new SearchHandler(this);

	/**
	 * Writes the private "mBlockCompletion" field of the input box through reflection, so that
	 * text set in code does not trigger filtering. The field is looked up once and cached. Any
	 * failure is reported and swallowed, so completion may simply stay unblocked.
	 */
	private void setBlockCompletion(boolean z) {
		try {
			if (blockCompletionField == null)
				blockCompletionField = FormatUtils.findField(searchInput,
						"mBlockCompletion");
			blockCompletionField.set(searchInput, z);
		} catch (Exception e) {
			ErrorReporter.report(e, "setBlockCompletion错误");
		}
	}

	/**
	 * 处理搜索词,执行搜索
	 */
	final void doSearch() {
		AppLogger.debug(TAG, "当前预设词为:" + presetWord);
		// searchByInput is false until the user types; in that case the hint itself is searched.
		// wordFrom is 3 when the text equals the preset word, 1 for free typing and 2 for tile
		// clicks.
		if (searchByInput) {
			int searchWordFromType = -1;
			if ((presetWord != null) && (searchInput.getText() != null)
					&& presetWord.equals(searchInput.getText().toString()))
				searchParams.wordFrom = 3;
			else
				searchParams.wordFrom = 1;
			search(searchInput.getText().toString(), null, searchWordFromType);
		} else {
			String searchHintWord = searchInput.getHint().toString();
			// The literal "按关键字搜索" marks the default hint, so a hint that is not this text is a
			// preset word worth searching. Changing the literal here means changing it everywhere
			// it is compared.
			if (!"按关键字搜索".equals(searchHintWord)) {
				searchParams.wordFrom = 3;
				searchInput.setCursorVisible(true);
				searchInput.setHint("按关键字搜索");
				search(searchHintWord, null, -1);
				// Set after search() so the typed text shows the searched word. The cursor goes to
				// its end.
				searchInput.setText(searchHintWord);
				searchInput.setSelection(
						(searchHintWord.length()));
			}
		}
	}
	/**
	 * 过滤联想词,初始化联想词适配器
	 */
	@SuppressWarnings("unchecked")
	private void initSuggestions() {
		if (searchLogPrefs == null) {
			searchLogPrefs = getSharedPreferences("search_log", 0);
		}
		Map<String, String> log = (Map<String, String>) searchLogPrefs.getAll();
		int logSize = log.size();
		AppLogger.info(TAG, "初始化搜索联想词Log,size:" + logSize);
		// The log stores keys "0".."4" in recency order, so it is read by index rather than by
		// iterating the map. Missing and empty entries are skipped. Both lists start with the same
		// contents.
		if (log != null && logSize > 0)
			for (int index = 0; index < logSize; index++) {
				String logItem = log.get("" + index);
				if ((logItem != null) && ("".equals(logItem)) == false) {
					searchLog.add(logItem);
					historyList.add(logItem);
				}
			}
		suggestAdapter = new SuggestAdapter(MetroSearchActivity.this, MetroSearchActivity.this,
				(List<String>) searchLog);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The first change after a preset hint clears that hint. Every later change counts
				// as typed input.
				if (searchByInput && s.length() > 0) {
					searchInput.setCursorVisible(false);
					searchInput.setHint("");
				}
				searchByInput = true;
			}
		});

		searchInput.setAdapter(suggestAdapter);
		searchInput.setOnClickListener(this);
		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Guards against a stale position after an entry was deleted from searchLog.
				if ((position < 0) || (position >= searchLog.size())) {
					return;
				}
				search(searchLog.get(position), null, -1);
				searchInput.setText(searchLog.get(position));
				searchInput.setSelection((searchInput.getText().length()));
			}
		});
	}

	private void runLoadTask() {
		if (loadTask == null) {
			loadTask = new LoadTask(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
		BackgroundExecutor.execute(loadTask);
	}

	/**
	 * 保存搜索Log
	 */
	private void saveSearchLog() {
		SharedPreferences.Editor editor = searchLogPrefs.edit();
		for (int i = 0; i < 5; i++) {
			if (i < historyList.size()) {
				String item = historyList.get(i);
				editor.putString("" + i, item);
			} else {
				editor.remove("" + i);
			}
		}
		editor.commit();
	}

	private static void loadPresetWords() {
		// Only loads when the in-memory list is empty. Entries are read by keys "0".."size-1"; a
		// missing key is skipped.
		if( GlobalData.presetWords == null || GlobalData.presetWords.size()==0){
			AppLogger.debug(TAG, "从配置文件中加载预设词..");
	        SharedPreferences preword = AppContext.get().getSharedPreferences("preword", Context.MODE_PRIVATE);
	        Map map = preword.getAll();
	        if( map == null || map.size()==0){
	        	AppLogger.debug(TAG, "从配置文件中加载预设词失败!为空!");
	        	return;
	        }
	        for(int i =0;i<map.size();i++){
	        	if( map.get((i+"")) != null ){
	        		((List) GlobalData.presetWords).add( map.get((i+"")) );
	        	}
	        }
		}
	}

	@Override
	protected final void relayoutContent() {
		// Dialogs are dismissed before the relayout so that none stays bound to the old layout.
		if (DialogHolder.dialog != null && DialogHolder.dialog.isShowing()) {
			DialogHolder.dialog.dismiss();
			DialogHolder.dialog = null;
		}
		super.relayoutContent();
		
		if( metroScroll != null && metroScroll.getVisibility() == View.VISIBLE ){
			GridView grid = (GridView)metroScroll.findViewById(R.id.grid1);
			gridAdapter.exchange();
			// Uses half the item count as the column count, which lays the grid out in two rows.
			grid.setNumColumns(gridAdapter.getCount()/2);
		}
		FormatUtils.setField(searchInput, "mDropDownWidth",
				Integer.valueOf(DeviceInfo.screenWidth - DisplayUtils.dip.toPx(30.0F)));
		screen.removeAllViews();
		MetroContentView metro;
		// Tiles cached for the current orientation are reused. A cached tile that already has a
		// parent is replaced by a new one, because a view cannot belong to two parents.
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
			for(int i = 0 ; i < 3 ; i++ ){
				if( ContentCache.portraitViews.get(i) != null ){
					metro = ContentCache.portraitViews.get(i);
				}else{
					metro = new MetroContentView(MetroSearchActivity.this,i);
				}
		        if( metro.getParent() != null){
		        	metro = new MetroContentView(MetroSearchActivity.this,i);
		        }
				screen.addView(metro);
		        metro.loadContent();
			}
		}else {
			for(int i = 0 ; i < 3 ; i++ ){
				if( ContentCache.landscapeViews.get(i) != null ){
					metro = ContentCache.landscapeViews.get(i);
				}else{
					metro = new MetroContentView(MetroSearchActivity.this,i);
				}
		        if( metro.getParent() != null){
		        	metro = new MetroContentView(MetroSearchActivity.this,i);
		        }
				screen.addView(metro);
		        metro.loadContent();
			}
		}
	}

	@Override
	public final void onResult(Object result, int type, int status) {
		// -1 means nothing to do. -2 and empty results fall back to runLoadTask().
		if (status == -1) {
			return;
		}
		if (status == -2) {
			runLoadTask();
			return;
		}
		switch (type) {
		case 0:
			ContentList resultList = (ContentList) result;
			List<DownloadTask> itemList = resultList.items;
			if (itemList == null || itemList.size() == 0) {
				runLoadTask();
				return;
			}
			
			// On the first result the adapter is built: special items are keyed by their position
			// in the full list, and all others go to pendingDownloads. Later results reuse the
			// adapter and scroll back to the top.
			if (this.resultList.getAdapter() == null) {
				Map<Integer, ItemInfo> cacheMap = new HashMap(20);
				int i = 0;
				for (DownloadTask task : itemList) {
					if (FormatUtils.isSpecialItem(task ,false))
						cacheMap.put(i, task);
					else
						pendingDownloads.add(task);
					i++;
				}
				resultAdapter = new ResultAdapter(this, pendingDownloads, searchParams, cacheMap);
				this.resultList.setAdapter(resultAdapter);
				// Registered with static listener lists; onDestroy removes them again.
				DownloadService.addListener(resultAdapter);
				StoreActionReciver.addListener(resultAdapter);
				resultAdapter.attachTo(this.resultList);
			} else {
				resultAdapter.clear();
				resultAdapter.addItems(itemList);
				resultAdapter.refreshStates();
				resultAdapter.notifyDataSetChanged();
				this.resultList.setSelection(0);
			}
			screen.setVisibility(View.GONE);
			if( metroScroll != null ){
				metroScroll.setVisibility(View.GONE);
			}
			this.resultList.setVisibility(View.VISIBLE);
			break;

		case -1:
			FormatUtils.handleError(this, result);
			break;

		default:
			break;
		}
	}

	public final void search(String searchKey, String from, int fromIndex) {
		if (searchKey == null || searchKey.trim().length() == 0) {
			ToastUtils.show(R.string.search_key_null);
			return;
		}
		
		WaitDialog.show(this, getString(R.string.wait), this.searchParams);
		
		// The keyword is cut to 20 characters. Example: a 25-character key keeps characters 0 to
		// 19. The untrimmed searchKey is still what gets sent.
		String newKey = searchKey.substring(0, Math.min(20, searchKey.length()));
		if (!this.searchInput.getText().equals(newKey))
			try {
				setBlockCompletion(true);
				Editable searchKeyEdit = this.searchInput.getText();
				searchKeyEdit.replace(0, searchKeyEdit.length(), newKey);
				setBlockCompletion(false);
			} catch (Exception e) {
				ErrorReporter.reportError(e);
			}
		// A most-recent-first history with no duplicates, capped at five. Repeating an existing
		// word moves it to the front.
		if (historyList.contains(newKey))
			historyList.remove(newKey);
		this.historyList.add(0, newKey);
		if (this.historyList.size() > 5)
			this.historyList.remove(5);
		saveSearchLog();
		// Every new search asks for the first page, indices 0 to 19, which is 20 results.
		this.searchParams.startIndex = 0;
		this.searchParams.endIndex = 19;
		this.searchParams.setSource(sourceTag, from, fromIndex == -1 ? null : Integer.toString(fromIndex));
		// The keyword comparison has to come before setKeyword so the adapter can tell when the
		// keyword changed.
		if ((!searchKey.equals(this.searchParams.getKeyword())) && (this.resultAdapter != null))
			this.resultAdapter.onKeywordChanged();
		this.searchParams.setKeyword(searchKey);
		this.searchController.search(this.searchParams);
		return;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The drawing rect is in the view's own coordinates, while the event is in window
		// coordinates. A touch outside this rect hides the keyboard; the event is still dispatched
		// afterwards.
		Rect clickRect = new Rect();
		inputLayout.getDrawingRect(clickRect);
		int viewx = (int) ev.getX(), viewy = ((int) ev.getY());
		if (!clickRect.contains(viewx, viewy))
			hideKeyboard();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// Back closes layers from the top down: the dialog first, then the grid, then the results,
		// and only then the default back handling.
		if (DialogHolder.dialog != null && DialogHolder.dialog.isShowing()) {
			DialogHolder.dialog.dismiss();
			DialogHolder.dialog = null;
		}else if (metroScroll != null && metroScroll.getVisibility() == View.VISIBLE) {
			metroScroll.setVisibility(View.GONE);
			screen.setVisibility(View.VISIBLE);
		}else if(resultList.getVisibility() == View.VISIBLE){
			resultList.setVisibility(View.GONE);
			screen.setVisibility(View.VISIBLE);
		}else
			handleBackKey();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if( id == R.id.fliper_exchange ){
			gridAdapter.exchange();
		}
		
		if (id == R.id.input) {
			String searchKey = searchInput.getText().toString();
			if (!"按关键字搜索".equals(searchInput.getHint())
					&& searchKey.length() == 0) {
				searchInput.setCursorVisible(true);
				searchInput.setHint("按关键字搜索");
			}
			if (searchInput.getText().length() <= 0)
				searchInput.showDropDown();
			else
				suggestionFilter.filter(searchInput.getText(), searchInput);
		} else if (id == R.id.btn_search) {
			doSearch();
		} else if (id == R.id.delete) {
			// The delete button carries its row index as a tag. The matching history entry is
			// removed by value.
			int position = (Integer) v.getTag();
			try {
				String delString = searchLog.remove(position);
				int delIndex = historyList.indexOf(delString);
				if (delIndex >= 0)
					historyList.remove(delIndex);
				saveSearchLog();
				if (delString.equals(searchInput.getText() + ""))
					searchInput.setText("");
				else
					suggestAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				ErrorReporter.report(e, "删除联想词Log错误");
				AppLogger.error(TAG, "删除联想词Log错误:" + e);
			}
		} else if(v instanceof MetroView && !itemClicking){
			itemClicking = true;
			MetroView tile = (MetroView) v;
			int fromIndex = screen.getCurrentIndex();
			if (tile.item == null) {
				itemClicking = false;
				return;
			}
			searchParams.wordFrom = 2;
			if( (searchInput.getHint()).equals("按关键字搜索") == false ){
				searchInput.setHint("按关键字搜索");
				searchInput.setCursorVisible(true);
			}
			switch (tile.contentState) {
			case 0:
				search(tile.item.keyword, "metro", fromIndex);
				itemClicking = false;
				break;
			case 1:
				if (tile.item.app != null) {
					tile.item.app.recordClick(new String[] { this.sourceTag, "metro",
							Integer.toString(fromIndex), tile.item.app.statId });
					DownloadTask task = new DownloadTask();
					task.contentId = tile.item.app.contentId;
					task.contentKey = tile.item.app.contentKey;
					WaitDialog.showForTask(this, task);
					this.searchController.loadDetail(task);
				}itemClicking = false;
				break;
			default:
				break;
			}
			itemClicking = false;
		}
	}

	// unused tile colours
	private static final int[] colorPalette = { -6670298, -3171766,
			-10584933, -1920428, -7678874, -13458860 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search);
		
		MainTabActivity.currentTab = getIntent().getIntExtra("index", 0);
		searchInput = (AutoCompleteTextView) findViewById(R.id.input);
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key up (action 1) for the enter-type codes 23, 66 and 84.
				if (event.getAction() == 1
						&& (keyCode == 23 || keyCode == 66 || keyCode == 84)) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		searchInput.setOnClickListener(this);
		searchButton = (ImageView) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		resultList = (ListView) findViewById(R.id.list);
		
		FormatUtils.initListView(resultList);
		resultList.setBackgroundResource(R.drawable.list_item_normal_2);
		inputLayout = findViewById(R.id.search_input_auto_layout);
		
		screen = (Screen) findViewById(R.id.framework);
		MetroContentView app = new MetroContentView(MetroSearchActivity.this,0);
		MetroContentView book = new MetroContentView(MetroSearchActivity.this,1);
		MetroContentView game = new MetroContentView(MetroSearchActivity.this,2);
		screen.addView(app);
		screen.addView(book);
		screen.addView(game);
		app.loadContent();
		book.loadContent();
		game.loadContent();
		
		// Restyles the private popup and drop-down fields through reflection. Height -2 is the
		// wrap-content constant.
		FormatUtils.setField(FormatUtils.readField(searchInput, "mPopup",new Class[0]), "mBackground",getResources().getDrawable(R.drawable.bg_search_tip));
		FormatUtils.setField(searchInput, "mDropDownListHighlight",new ColorDrawable(0));
		FormatUtils.setField(searchInput, "mDropDownHeight",Integer.valueOf(-2));
		FormatUtils.setField(searchInput, "mDropDownWidth",Integer.valueOf( DeviceInfo.screenWidth - DisplayUtils.dip.toPx(30.0F)));
		FormatUtils.setField(searchInput, "mDropDownHorizontalOffset",Integer.valueOf(DisplayUtils.dip.toPx(10.0F)));
		
		// pendingDownloads is created only together with the controller. onResult depends on it
		// being non-null.
		if (searchController == null) {
			pendingDownloads = new ArrayList<DownloadTask>();
			SearchParams params = this.searchParams;
			searchController = new SearchController(this);
		}
		initSuggestions();
		sourceTag = FormatUtils.buildSourceTag(0);
		loadPresetWords();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.resultAdapter != null) {
			DownloadService.removeListener(this.resultAdapter);
			StoreActionReciver.removeListener(this.resultAdapter);
			this.resultAdapter = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		searchInput.requestFocus();
		hideKeyboard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A new random preset hint is picked only when the box is empty with the default hint, or
		// is still showing the previous preset.
		if (searchInput != null
				&& ("".equals(searchInput.getText().toString()) 
						&& "按关键字搜索".equals(searchInput.getHint())
						|| searchInput.getHint().equals(presetWord))) {
			if( GlobalData.presetWords == null || 
					GlobalData.presetWords.size()==0 ){
				searchInput.setHint("按关键字搜索");
				BackgroundExecutor.execute(new Runnable() {
					public void run() {
						loadPresetWords();
					}
				});
			}else{
				if (GlobalData.presetWords != null
						&& GlobalData.presetWords.size() != 0) {
					int which = (int) (Math.random() * GlobalData.presetWords.size());
					// Math.random() is below 1, so which already lies in 0..size-1. This line
					// leaves it unchanged.
					which = which >= GlobalData.presetWords.size() ? which-1 :(which == 0)?0:which;
					String word = GlobalData.presetWords.get(which);
					if (word != null && !"".equals(word)) {
						presetWord = word;
						searchInput.setHint(presetWord);
						searchInput.setCursorVisible(false);
					}
				}
			}
		}
		
		AppLogger.trace("appstore","dosearch->onresume");
	}

	@Override
	public void onTabChanged(String tabID) {
		sourceTag = FormatUtils.buildSourceTag(0);
	}
	

}

/*
 * Runs the search screen. Each edit fills a suggestion list from local associate words, and server
 * suggestions arrive later through the handler as message 2. search() sends the keyword, or the
 * preset word when the box is empty, to IDataService.searchApps on a BaseController, and
 * showResults shows the first page. Every search stores its SearchCondition in searchCondition,
 * and showResults drops any reply whose condition is not that same object. onCreate must run
 * before any listener fires, because it creates suggestAdapter and associateWord.
 */
package com.mellario.appstore.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.activity.search.AssociateWord;
import com.mellario.appstore.activity.search.IAssociateWord;
import com.mellario.appstore.activity.search.IPrewordSupport;
import com.mellario.appstore.adapter.SearchAdapter;
import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.control.BaseController;
import com.mellario.appstore.data.control.IDataListener;
import com.mellario.appstore.data.entity.SearchBean;
import com.mellario.appstore.data.entity.SearchCondition;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.networklayer.http.NetworkException;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 搜索页：输入框（预设词作提示）、联想词列表、搜索结果列表。
 * 由主页搜索键、IntentUtils.searchIntent 和主页搜索框（带 "path"、"preword"）打开。
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    private EditText searchInput;
    private ListView suggestList;
    private ListView resultList;
    /**
     * Cleared on every edit, then filled with local words and then server words; server words
     * already present are skipped.
     */
    private ArrayAdapter<String> suggestAdapter;
    private View emptyView;
    /**
     * Adapter of the shown results; it is released before being replaced and on destroy, so at
     * most one is live.
     */
    private SearchAdapter searchAdapter;
    /** 最近一次搜索的条件，较早搜索的结果晚到时不显示 */
    private SearchCondition searchCondition;
    /**
     * Local suggestion source; reinit() in onCreate and serialize() in onDestroy bracket its use.
     */
    private IAssociateWord associateWord;
    /** 预设词：输入框为空时搜索它 */
    private String preword;

    /** DataService.requestAsync 以消息 2 送回服务器的联想词 */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // searchInput is null until onCreate has run, so a message arriving earlier is
            // dropped.
            if (msg.what == 2 && searchInput != null) {
                AssociateWord word = (AssociateWord) msg.obj;
                // 只显示当前输入的联想词
                if (word.keyword.equals(searchInput.getText().toString().trim())) {
                    // A complete reply replaces everything listed, including the local words; a
                    // partial reply only adds to them.
                    if (word.complete) {
                        suggestAdapter.clear();
                    }
                    for (String candidate : word.candidates) {
                        // getPosition returns -1 for an absent string, so a word already listed,
                        // for example from the local words, is not added twice.
                        if (suggestAdapter.getPosition(candidate) < 0) {
                            suggestAdapter.add(candidate);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        searchInput = (EditText) findViewById(R.id.search_input);
        suggestList = (ListView) findViewById(R.id.search_suggest);
        resultList = (ListView) findViewById(R.id.search_result);
        emptyView = findViewById(R.id.search_empty);
        findViewById(R.id.search_button).setOnClickListener(this);

        // A preset word from the intent wins; the bean is asked only when the extra is missing or
        // blank.
        preword = getIntent().getStringExtra("preword");
        if (StringUtils.isBlank(preword)) {
            preword = BeanHelper.getBean(IPrewordSupport.class).getPreword();
        }
        if (StringUtils.isNotBlank(preword)) {
            // The preset word is only a hint here; search() copies it into the box when the user
            // searches with the box empty.
            searchInput.setHint(preword);
        }
        associateWord = BeanHelper.getBean(IAssociateWord.class);
        associateWord.reinit();

        suggestAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(this);
        // Listeners are attached after suggestAdapter exists, because afterTextChanged clears and
        // fills it.
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_button) {
            search();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 输入法的搜索键不带按键事件；回车键只在按下时搜索
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            search();
        }
        // Returning true consumes the action, so the Enter key-up is swallowed as well but does
        // not search a second time.
        return true;
    }

    /** 点联想词即搜索它 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String word = suggestAdapter.getItem(position);
        // setText fires afterTextChanged, which shows the suggestion list and asks the server
        // again; search() then hides the list.
        searchInput.setText(word);
        search();
    }

    /** 搜索输入框中的词，输入框为空时搜索预设词 */
    final void search() {
        String keyword = searchInput.getText().toString().trim();
        // Example: an empty box with preset word abc searches abc and writes it into the box; the
        // suggestion list this triggers is hidden a few lines below.
        if (keyword.length() == 0 && StringUtils.isNotBlank(preword)) {
            keyword = preword;
            searchInput.setText(keyword);
        }
        // Reached only when both the box and the preset word are blank.
        if (keyword.length() == 0) {
            ToastUtil.showResourceText(R.string.search_key_null);
            return;
        }
        suggestList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        hideSoftKeyboard();
        final SearchCondition condition = new SearchCondition();
        condition.setKey(keyword);
        condition.offset = Constants.pageSize;
        // Stored before the request starts, so showResults can compare by identity and ignore
        // replies for older condition objects.
        searchCondition = condition;
        // 第一页取回后才建列表：DynamicAdapter 只在有数据时排列行，之后的页由它自己加载
        new BaseController().execute(new IDataListener<SearchBean>() {
            @Override
            public SearchBean load() {
                // Uses the final local condition, not the field, so a later search cannot change
                // what this request asks for.
                return BeanHelper.getBean(IDataService.class).searchApps(condition);
            }

            @Override
            public void onSuccess(final SearchBean bean, boolean executed) {
                // Posted to the handler so that showResults runs on the main thread's queue,
                // whatever thread calls onSuccess.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResults(condition, bean);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                // Only network errors show a toast; other failures leave the screen as search()
                // left it, with the suggestion and empty views hidden.
                if (throwable instanceof NetworkException) {
                    ToastUtil.showText(throwable.getMessage());
                }
            }
        });
    }

    /** 显示最近一次搜索的第一页；没有结果时显示提示 */
    @SuppressWarnings("unchecked")
    final void showResults(SearchCondition condition, SearchBean bean) {
        // A result for any condition but the latest, or one that arrives while the activity is
        // finishing, is dropped without touching the views.
        if (condition != searchCondition || isFinishing()) {
            return;
        }
        if (searchAdapter != null) {
            // The previous adapter is released before either branch, so an empty result frees it
            // too.
            searchAdapter.release();
            searchAdapter = null;
        }
        // A null bean, a null item list or an empty list all count as no results.
        if (bean == null || bean.items == null || bean.items.isEmpty()) {
            resultList.setAdapter(null);
            resultList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // The raw List cast is what the unchecked suppression covers.
        searchAdapter = new SearchAdapter(this, (List) bean.items, condition, imageCache);
        searchAdapter.setListView(resultList);
        resultList.setAdapter(searchAdapter);
        resultList.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** 输入变化时显示本地联想词，并向服务器要联想词 */
    @Override
    public void afterTextChanged(Editable s) {
        final String key = s.toString().trim();
        // Cleared first on every edit, so suggestions never carry over from an earlier key.
        suggestAdapter.clear();
        // A blank box hides suggestions without asking the server; the result list keeps whatever
        // it showed.
        if (key.length() == 0) {
            suggestList.setVisibility(View.GONE);
            return;
        }
        for (String word : associateWord.getAssociateWords(key)) {
            suggestAdapter.add(word);
        }
        suggestList.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // requestAsync receives the handler, so its words arrive later as message 2 and are
        // checked against the box text then; this listener's own callbacks do nothing.
        new BaseController().execute(new IDataListener<Object>() {
            @Override
            public Object load() {
                BeanHelper.getBean(IDataService.class).requestAsync(key, handler, true);
                return null;
            }

            @Override
            public void onSuccess(Object data, boolean isFromCache) {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (searchAdapter != null) {
            searchAdapter.release();
            searchAdapter = null;
        }
        associateWord.serialize();
        super.onDestroy();
    }
}

/*
 * Keeps the state behind the store's search screen: suggestion words for the input box, a ten-word
 * search history, a shuffled list of trending terms and per-query related words. Suggestion words
 * and history persist in two SharedPreferences stores and are loaded lazily into static lists on
 * first use. Server loads run as Runnables posted through BusProvider inside a ThreadServiceEvent,
 * or on a LoadHotWordThread, and refill the static fields in place. Trending and related-word
 * loads then send a Handler message (what 1 or 2) telling the caller to read the results back with
 * getTrendWords or getHotWords.
 */
package com.mellario.appstore.common;

import android.content.SharedPreferences;
import android.os.Handler;

import com.mellario.appstore.StoreApplication;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.common.net.http.HttpThread;
import com.mellario.appstore.common.util.CommonUtils;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.data.protocol.base.entry.SearchTrendResponseItem;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/** 搜索辅助工具 */
public final class SearchUtil {

    /** 动作：添加、删除 */
    enum Operate {
        ADD, DELETE
    }

    /** 预加载搜索提示词 */
    static final SharedPreferences prewordPrefs = Sharedp
            .getPrewordPreferences(StoreInfo.getContext());
    /**
     * Null until the first read or server load; after that it holds the list that later server
     * loads clear and refill.
     */
    static List<String> prewords = null;

    /** 历史纪录缓存 */
    static final SharedPreferences historyPrefs = Sharedp
            .getSearchHistoryPreferences(StoreInfo.getContext());
    private static List<String> historyWords = null;

    /** 热门搜索 */
    private static List<TrendInfo> trendWords = null;
    
    /**
     * 预装搜索词
     */
    @Deprecated
    private static final String[] presetWords = { "百度视频", "微信", "腾讯视频", "高德",
            "团购", "啪啪", "飞狐外传", "雪山飞狐", "连城诀", "天龙八部", "射雕英雄传", "白马啸西风",
            "鹿鼎记", "笑傲江湖", "书剑恩仇录", "神雕侠侣", "侠客行", "倚天屠龙记", "碧血剑", "鸳鸯刀",
            "剑客行", "飘香剑雨", "情人箭", "大旗英雄传", "名剑风流", "武林外史", "浣花洗剑录", "绝代双骄",
            "流星蝴蝶剑", "铁血传奇", "多情剑客无情剑", "萧十一郎", "欢乐英雄", "大人物" };
    
    /**
     * Maps a query word to its related words; a word whose fetch returned null maps to an empty
     * list, so it is not fetched again.
     */
    static Map<String, List<String>> hotWordsCache = new HashMap<>();
    
    /**
     * 获取SharedPreferences中的提示词
     */
    private static List<String> getPrewordFromSharedP() {
        Map<String, ?> map = prewordPrefs.getAll();
        // The stored map also holds the "historyTime" timestamp, which is left out of the returned
        // values.
        boolean cacheEmpty = map == null || map.size() == 0
                || isPrewordOutOfTime();
        return cacheEmpty ? new ArrayList<String>() : CommonUtils.valuesExcludingKeys((Map<String, String>) map,
                new String[] { "historyTime" });
    }
    
    /**
     * 到期的提示词
     */
    private static boolean isPrewordOutOfTime() {
        // A missing timestamp reads as 0, so the words count as stale; for example, words saved at
        // time T are dropped once more than 86,400,000 ms (one day) have passed.
        return (System.currentTimeMillis()
                - TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS) > prewordPrefs
                .getLong("historyTime", 0));
    }
    
    /**
     * 获取随机的预加载搜索词
     * @return
     */
    public static String getRandomPreWord(){
        if(prewords == null){
            prewords = getPrewordFromSharedP();
        }
        // Returns null when there are no words; the index comes from CommonUtils.randomInt with size minus
        // one as its argument.
        return prewords.size()>0?prewords.get(CommonUtils.randomInt(0, prewords.size() - 1)):null;
    }
    
    /**
     * 从服务器加载预加载搜索词
     */
    public static void loadPrewordsFromServer(){
        BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
            
            @Override
            public void run() {
                List<String> newPrewords = ((IDataService) StoreApplication
                        .getBeanContext().getBean("dataService")).getSearchPreWord();
                if(newPrewords != null){
                    // Loads prewords here if getRandomPreWord has not done so yet; the list is
                    // refilled in place so the cached reference stays the same.
                    if(prewords == null){
                        prewords = getPrewordFromSharedP();
                    }
                    prewords.clear();
                    prewords.addAll(newPrewords);
                    // Writes the new words to preferences with a fresh timestamp, so they stay
                    // valid for another day.
                    savePrewords(newPrewords);
                }
            }
        }));
    }
    
    /**
     *  保存提示词到SharedPreferences
     */
    protected static void savePrewords(List<String> newPrewords) {
        if (newPrewords != null) {
            SharedPreferences.Editor editor = prewordPrefs.edit();
            // Clearing first removes the index keys from a longer earlier list; otherwise saving 3
            // words over 5 would leave keys "3" and "4" behind.
            editor.clear();
            editor.putLong("historyTime", System.currentTimeMillis());
            for (int i = 0; i < newPrewords.size(); i++) {
                // Keys are the list indexes "0", "1" and so on; the reader takes every value
                // except "historyTime".
                editor.putString(String.valueOf(i), newPrewords.get(i));
            }
            editor.commit();
        }
    }

    /**
     * 获取历史纪录
     */
    public static List<String> getHistoryWords() {
        // The first call loads from preferences and then trims, so the list and the stored entries
        // hold at most ten words from then on.
        if (historyWords == null) {
            historyWords = getHistoryFromSharedP();
            trimHistory();
        }
        return historyWords;
    }
    
    /** 保留指定数量的历史纪录 */
    private static void trimHistory() {
        final int histroySize = 10;

        // Index 10 is the eleventh and oldest word because the list is newest first; with 12 words
        // this removes two, deleting each from preferences as well.
        while (historyWords.size() > histroySize) {
            boolean cacheValid = historyWords != null
                    && histroySize < historyWords.size();
            if (!cacheValid) {
                break;
            }
            updateHistoryPref(Operate.DELETE, historyWords.remove(histroySize));
        }
    }

    /**
     * 获取SharedPreferences中的历史纪录
     */
    private static List<String> getHistoryFromSharedP() {
        // Each key is a search word and each value is its last-used time in milliseconds, written
        // by updateHistoryPref.
        Map<String, ?> map = historyPrefs.getAll();
        boolean cacheEmpty = map == null || map.size() == 0;
        if (cacheEmpty) {
            return new ArrayList<>();
        }

        List<HistoryItem> histories = new ArrayList<HistoryItem>();
        for (String key : map.keySet()) {
            histories.add(new HistoryItem(key, (Long) map.get(key)));
        }
        // sort by time desc
        Collections.sort(histories, new Comparator<HistoryItem>() {
            @Override
            public int compare(HistoryItem lhs, HistoryItem rhs) {
                // Negating the comparison sorts newest first, so the most recent search comes out
                // at index 0.
                return -lhs.time.compareTo(rhs.time);
            }
        });
        // retrieve data
        List<String> result = new ArrayList<>();
        for (HistoryItem item : histories) {
            result.add(item.word);
        }
        return result;
    }

    /**
     * 删除一条历史纪录
     */
    public static void removeHistoryWord(String word) {
        if (StringUtils.isBlank(word)) {
            return;
        }
        // Preferences are written only when the word was really in the list.
        if (getHistoryWords().remove(word)) {
            updateHistoryPref(Operate.DELETE, word);
        }
    }

    /**
     * 更新历史纪录缓存
     */
    private static void updateHistoryPref(Operate operate, String word) {
        if (StringUtils.isBlank(word)) {
            return;
        }
        // ADD stores the current time under the word, so a repeated search moves up when the list
        // is next loaded; DELETE removes the key.
        SharedPreferences.Editor editor = operate == Operate.ADD ? historyPrefs.edit().putLong(
                word, System.currentTimeMillis()) : historyPrefs.edit().remove(
                word);
        editor.commit();
    }

    /**
     * 添加一条历史纪录
     */
    public static void addHistoryWord(String word) {
        // getHistoryWords makes sure historyWords is loaded before the next line uses the field
        // directly; removing the word first keeps it unique, so adding b to [a, b, c] gives [b, a,
        // c].
        getHistoryWords().remove(word);// remove first
        historyWords.add(0, word);// add second

        // Saving before trimming lets trimHistory delete the overflowing eleventh word from
        // preferences too.
        updateHistoryPref(Operate.ADD, word);
        trimHistory();
    }

    /**
     * 获取热门搜索，顺序随机打乱
     */
    public static List<TrendInfo> getTrendWords() {
        // Shuffles the shared list in place, so every caller sees the same list in a new order; it
        // returns null until setTrendWords has received a non-null list.
        final List<TrendInfo> e = trendWords;
        if (trendWords != null) {
            // A temporary copy is needed because the source list is cleared and refilled from it.
            List<TrendInfo> bak = new ArrayList<TrendInfo>() {
                final List<TrendInfo> source = e;
                {
                    addAll(source);
                }
            };
            e.clear();
            while (bak.size() > 0) {
                // Each pass moves one entry from the copy into the list at a position from
                // CommonUtils.randomInt, until the copy is empty.
                e.add(bak.remove(CommonUtils.randomInt(0, bak.size() - 1)));
            }
        }
        return trendWords;
    }
    
    /**
     * 从网络载入热词
     */
    public static void loadTrendWords(final Handler handler) {
        BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
            
            @Override
            public void run() {
                List<SearchTrendResponseItem> list = ((IDataService) StoreApplication
                        .getBeanContext().getBean("dataService")).getSearchTrendWord();
                setTrendWords(list);
                
                // Message what 1 carries the number of items received, 0 when the service returned
                // null.
                handler.obtainMessage(1,
                        Integer.valueOf(list == null ? 0 : list.size())).sendToTarget();
                
            }
        }));
    }
    
    
    /**
     * 初始化热门词
     */
    protected static void setTrendWords(List<SearchTrendResponseItem> list) {
        // A null response keeps the previous trending words.
        if (list != null) {
            if (trendWords == null) {
                trendWords = new ArrayList<>();
            } else {
                trendWords.clear();
            }

            for (SearchTrendResponseItem item : list) {
            	trendWords.add(new TrendInfo(item.getWord(),item.getType()));
            }
        }
    }
    
    /**
     * 获取Hotwords缓存
     */
    public static List<String> getHotWords(String word){
        // Null means the word has not been loaded yet; an empty list means it was loaded and
        // nothing was found.
        return hotWordsCache.get(word);
    }
    
    /**
     * 加载Hotword
     */
    public static void loadHotWords(Handler handler,String word) {
        // Each call starts a new thread; a word that is already cached only triggers the reply
        // message.
        new LoadHotWordThread(word, handler).start();
    }
    
    
    static final class HistoryItem {
        public String word;
        public Long time;

        public HistoryItem(String word, Long time) {
            super();
            this.word = word;
            this.time = time;
        }

    }

    public static class TrendInfo {
        private final String word;
        private final byte type;
        public TrendInfo(String word, byte type) {
            this.word = word;
            this.type = type;
        }
        /**
         * 是否应该跳转到详细页面
         */
        public boolean isAppName(){
            // Type 1 marks the term as an app name rather than a plain query.
            return type == 1;
        }
        /**
         * 获取词组
         */
        public String getWord() {
            return word;
        }
        
    }
    
    public static class LoadHotWordThread extends HttpThread {

        private final String word;
        private final Handler handler;

        public LoadHotWordThread(String word, Handler handler) {
            super("hotword", 5);
            this.word = word;
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            // Looks up the cache first, so repeated queries send no new request.
            if (hotWordsCache.get(word) == null) {
                List<String> hotwords = ((IDataService) StoreApplication.getBeanContext()
                        .getBean("dataService")).listWords(word);
                hotWordsCache.put(word, hotwords == null ? new ArrayList<String>(0):hotwords);
            }

            // Sent whether or not a fetch happened; the handler reads the result by calling
            // getHotWords with the word carried in the message.
            handler.obtainMessage(2, word).sendToTarget();
        }
    }
    
}

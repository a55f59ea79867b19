/*
 * Data holder pairing ordered white collections with a string-keyed map of BlackInfo entries. Each
 * white collection is a list of WhiteInfo entries that tie an index to a DownloadInfo, and each
 * BlackInfo carries a word, type and weight. Both containers start empty rather than null.
 */
package com.mellario.appstore.data.entity;

import com.mellario.appstore.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BWInfo {
    public List<WhiteCollection> whiteCollections = new ArrayList<WhiteCollection>();
    public Map<String, BlackInfo> blackInfos = new HashMap<String, BlackInfo>();

    public static class BlackInfo {
        public String word;
        public int type;
        public int weight;
    
        @Override
        public String toString() {
    	
        	StringBuilder sb = new StringBuilder();
        	// Renders as word:type:weight, e.g. word "a", type 1, weight 5 gives "a:1:5"; a null
        	// word prints "null".
        	sb.append(word).append(':').append(type).append(':').append(weight);
        	return sb.toString();
        }
    }

    public static class WhiteCollection {
        public int collectionId;
        public List<WhiteInfo> items = new ArrayList<WhiteInfo>();
    }

    public static class WhiteInfo {
        public int index;
        public DownloadInfo downloadInfo;

        public WhiteInfo(int index, DownloadInfo downloadInfo) {
            this.index = index;
            this.downloadInfo = downloadInfo;
        }
    }
}

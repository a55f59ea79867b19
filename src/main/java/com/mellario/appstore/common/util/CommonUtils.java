/*
 * Small helpers: a random integer in a closed range, a map's values without some keys, punctuation
 * removal, and a one-call log report through Logger.
 */
package com.mellario.appstore.common.util;

import android.text.TextUtils;

import com.mellario.appstore.user.action.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CommonUtils {

	private CommonUtils() {}
	
	/**
	 * 取[MIN,MAX] 区间的一个整数
	 */
    public static int randomInt(int min,int max){
    	// Math.random() is in [0,1), so with min 3 and max 5 the product lies in [0,3); adding 3
    	// gives [3,6), and truncation yields 3, 4 or 5 with equal odds.
    	max = (int) (min + Math.random() * (max - min + 1));
    	return max;
    }

    /**
     * Returns a new list, never null. It is empty for a null map, holds every value when keys is
     * null, and follows the map's key-iteration order.
     */
    public static <T> List<T> valuesExcludingKeys(Map<String, T> source, String... keys) {
        List<T> result = null;
        if (source == null) {
            result = new ArrayList<T>();
            return result;
        }
        Iterator<String> iterator = source.keySet().iterator();
        result = new ArrayList<T>();
        
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (keys != null) {
                boolean excluded = false;
                for (String key2 : keys) {
                    if (key.equals(key2)) {
                        excluded = true;
                        break;
                    }
                }
                if (!excluded) {
                    result.add(source.get(key));
                }
            } else {
                result.add(source.get(key));
            }
        }
        return result;
    }
    
    public static String stripPunctuation(String originalString) {
        if (!TextUtils.isEmpty(originalString)) {
            // Removes the ASCII characters . : / , % ? & = < > | and the double quote, plus the
            // full-width period and comma, so "a.b/c" becomes "abc".
            String punctuationRegEx = "[\\.:/,%?&=<>|\"。，]";
            return originalString.replaceAll(punctuationRegEx, "");
        }
        return originalString;
    }

	/**
	 * 记录信息在日志上
	 */
	public static void logMessage(int type, String message) {
		new Logger(13).setActionPath(message).setEntryType(type).report();
	}
}

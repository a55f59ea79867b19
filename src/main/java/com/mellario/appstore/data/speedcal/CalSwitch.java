/*
 * Answers whether a numbered speed-statistics switch is on and caches each parsed digit; a missing
 * string, missing number or bad digit counts as on and is not cached.
 */
package com.mellario.appstore.data.speedcal;

import com.mellario.appstore.BshPropertyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 测速开关
 *
 */
public final class CalSwitch {
	
	final static Map<Integer,Integer> cache = new HashMap<Integer,Integer>(10);

	private CalSwitch(){}
	
	public static boolean isSwitchOn(int switchSeq){
		if(cache.get(switchSeq) != null){
			return	cache.get(switchSeq) == 1;
		}
		
		String switchStr = BshPropertyUtils.getSpeedStatisticsSwitch();
		
		if(switchStr == null){
			return true;
		} else {
			// Pads the number to two digits and reads the character three places later: for 5 in
			// "05:1" that is "1", so on.
			int beginIndex = switchStr.indexOf( switchSeq < 10 ? "0"+switchSeq : String.valueOf(switchSeq));
			if(beginIndex >= 0) {
				beginIndex += 3;
				try {
					int isValid = Integer.parseInt(switchStr.substring(beginIndex).substring(0,1));
					cache.put(switchSeq, isValid);
					return	isValid == 1;
				} catch (Exception e) {
					return true;
				}
			} else {
				return true;
			}
		}
	}
}

/*
 * Reads per-index on/off flags from the speedStatisticsSwitch setting and keeps each parsed flag
 * in a static map, so the setting is read only until that index has been parsed once. Indexes
 * match as two-digit keys, and the flag is the single digit three characters after the key; a
 * missing setting, a missing key or an unreadable digit all count as on.
 */
package com.mellario.appstore.user.action.speedcollect;

import com.mellario.appstore.BshPropertyUtils;

import java.util.HashMap;
import java.util.Map;

public final class CalSwitch
{
	private CalSwitch()
	{
	}

	/***
	 * 统计开关： speedStatisticsSwitch=01_1; 02_1; 编号后第3位：0-关闭；1-打开
	 */
	final static Map<Integer, Integer> cache = new HashMap<Integer, Integer>(10);

	/**
	 * For "01_1; 02_0;" and index 2, key "02" is at 6, the digit at 9 is 0, so it returns false
	 * and caches 0. Parse failures are not cached and are retried on the next call.
	 */
	public static boolean isSwitchOn(int index)
	{
		boolean on = true;

		if (cache.get(index) != null)
		{
			on = cache.get(index) == 1;
			return on;
		}

		final String speedStatisticsSwitch = BshPropertyUtils
				.getSpeedStatisticsSwitch();

		if (speedStatisticsSwitch != null)
		{
			String key = (index < 10 ? "0" + index : String.valueOf(index));
			int pos = speedStatisticsSwitch.indexOf(key);
			if (pos >= 0)
			{
				try
				{
					String substr = speedStatisticsSwitch.substring(pos + 3);
					substr = substr.substring(0, 1);
					int temp = Integer.parseInt(substr);
					cache.put(index, temp);
					on = temp == 1;
				} catch (Exception e)
				{
				}
			}
		}

		return on;

	}
}

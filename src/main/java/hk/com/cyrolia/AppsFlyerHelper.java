/*
 * Converts an event's String values into Integer, Double or Boolean wherever they parse as such,
 * then passes the event to the AppsFlyer SDK with the activity's context. trackEvent runs each
 * value through isInteger, isDouble and isBoolean in that order and stores the first type that
 * matches, or the String itself.
 */
package hk.com.cyrolia;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class AppsFlyerHelper
{
	public static void trackEvent(final String eventName, HashMap<String, Object> eventValues)
	{
		Map<String, Object> eventValuesTransformed = new HashMap<String, Object>();

		for (String in_key : eventValues.keySet())
		{
			// Keys and values must be Strings, or ClassCastException is thrown.
			String in_value = (String) eventValues.get(in_key);

			// Integer is tried before Double, so "5" is stored as Integer 5 rather than 5.0, while
			// "3000000000" overflows int and falls through to Double.
			if (isInteger(in_value))
			{
				eventValuesTransformed.put(in_key, Integer.parseInt(in_value));
			}
			else if (isDouble(in_value))
			{
				eventValuesTransformed.put(in_key, Double.parseDouble(in_value));
			}
			else if (isBoolean(in_value))
			{
				// Only the exact lowercase strings "true" and "false" match, so "TRUE" stays a
				// String.
				eventValuesTransformed.put(in_key, stringToBool(in_value));
			}
			else
			{
				eventValuesTransformed.put(in_key, in_value);
			}
		}

		AppsFlyerLib.getInstance().trackEvent(AppActivity.getContext(), eventName, eventValuesTransformed);
	}

	private static boolean isInteger(final String str)
	{
		try
		{
			Integer.parseInt(str);
		}
		catch (NumberFormatException | NullPointerException e)
		{
			return false;
		}

		return true;
	}

	private static boolean isDouble(final String str)
	{
		try
		{
			Double.parseDouble(str);
		}
		catch (NumberFormatException | NullPointerException e)
		{
			return false;
		}

		return true;
	}

	private static boolean isBoolean(final String str)
	{
		return (str.equals("true") || str.equals("false"));
	}

	private static boolean stringToBool(final String str)
	{
		return str.equals("true");
	}
}

/*
 * Static helpers that turn clock times, time spans, distances and unit values into display strings
 * or numbers. Clock times follow the device's 24-hour setting, read through the Application
 * context, and use shared static SimpleDateFormat instances. Distance strings and unit conversions
 * are delegated to NavigationSDK; any NavigationException is swallowed, and an empty string or the
 * unconverted metric value is returned instead.
 */
package com.garteren.navigation.app.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.garteren.navigation.app.Application;
import com.garteren.navigation.app.R;
import com.garteren.navigation.sdk.NavigationException;
import com.garteren.navigation.sdk.NavigationSDK;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeFormatter {
	private static SimpleDateFormat simpleDateFormatterMetric = new SimpleDateFormat("H:mm");
	/**
	 * Pattern "K" gives hours 0 to 11, so 13:05 formats as "1:05"; the AM or PM marker comes from
	 * formatTimeUnit.
	 */
	private static SimpleDateFormat simpleDateFormatterUS = new SimpleDateFormat("K:mm");
	/**
	 * Locale.US fixes the marker text to "AM" or "PM" whatever the device language.
	 */
	private static SimpleDateFormat simpleDateFormatterUSUnit = new SimpleDateFormat("a", Locale.US);
	private static SimpleDateFormat simpleDateFormatterRegistration = new SimpleDateFormat("dd.MM.yyyy");
	
	public static String formatTime(Date date) {
		String retVal = null;
		
		boolean is24 = DateFormat.is24HourFormat(Application.getContext());
		
		if(!is24)
		{
			retVal = simpleDateFormatterUS.format(date);
		}
		else
		{
			retVal = simpleDateFormatterMetric.format(date);
		}
		
		return retVal;
	}
	
	/**
	 * Returns "" in 24-hour mode, so callers can append the result without checking the mode.
	 */
	public static String formatTimeUnit(Date date) {
		String retVal = "";
		
		boolean is24 = DateFormat.is24HourFormat(Application.getContext());
		
		if(!is24)
		{
			retVal = simpleDateFormatterUSUnit.format(date);
		}
		
		return retVal;
	}
	
	public static String formatTimeFromTimeSpan(long timeInSeconds) {
		return formatTimeFromTimeSpan(timeInSeconds, false);
	}
	
	/**
	 * Gives the clock time after a span from now: at 14:10 a span of 3000 seconds gives 15:00; the
	 * span is cast to int before it is added.
	 */
	public static String formatTimeFromTimeSpan(long timeInSeconds, boolean withAMPM) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, (int)timeInSeconds);
		
		String retVal = formatTime(calendar.getTime());
		
		if(withAMPM)
		{
			String unit = formatTimeUnit(calendar.getTime());
			
			retVal = retVal + " " + unit; 
		}
		
		return retVal;
	}
	
	public static String formatDistance(long meters, boolean bSuppressDotZero)
	{
		return formatDistance(meters, bSuppressDotZero, false, "");
	}
	
	public static String formatDistance(long meters, boolean bSuppressDotZero, boolean bNow, String sNowText)
	{
		// The device locale's decimal separator is passed on, so the SDK's string matches the
		// local number format.
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();  
		char decsep = dfs.getDecimalSeparator();  
		
		String retVal = "";
		
		try {
			retVal = NavigationSDK.getLocalizedDistanceString((int)meters, bSuppressDotZero, bNow, sNowText, decsep);
				
		} catch (NavigationException e) {
		}
		
		return retVal;
	}
	
	public static String formatNowDistance(long meters, boolean bNow, String sNowText)
	{
		return formatDistance(meters, true, bNow, sNowText);
	}
	
	public static String formatTimeSpan(long timeInSeconds)
	{
		// Example: 5400 seconds gives days 0.0625, so hours 1 and minutes 30 yield "1:30"; 90000
		// seconds gives days about 1.04, which is above 1, so the result is "1.0".
		double days = timeInSeconds / 86400.0;
		long rest = timeInSeconds % 86400;
		long hour = rest / 3600;
		long mins = rest % 3600 / 60;
		
		return days > 1 ? String.format("%.1f", days) : String.format("%d:%02d", hour, mins);
	}

	public static String formatTimeSpanWithoutValue(long timeInSeconds, Context context)
	{
		double days = timeInSeconds / 86400.0;
		
		// Uses the same days > 1 test as formatTimeSpan so the unit matches the value shown.
		return days > 1 ? context.getResources().getString(R.string.unit_days) : context.getResources().getString(R.string.unit_hours);
	}
	
	public static String formatTimeSpanInMinutesAndHoursValue(long timeInSeconds)
	{
	    long hours = timeInSeconds / 3600;
	    long minutes = (timeInSeconds % 3600) / 60;
	    long seconds = (timeInSeconds % 3600) % 60;

	    // Rounds to the nearest minute: 3690 seconds is 1 h 1 min 30 s, giving "1:02".
	    if (seconds >= 30)
	    {
	        minutes = minutes + 1;
	    }

	    // carry a rounded-up full hour over when hours are shown
	    if (minutes == 60 && timeInSeconds > 60 * 60)
	    {
	        hours = hours + 1;
	        minutes = 0;
	    }

	    // Below an hour only minutes are shown, so 3590 seconds rounds to "60" with no carry.
	    return timeInSeconds >= 60 * 60 ? String.format("%d:%02d", hours, minutes) : String.format("%d", minutes);
	}	

	public static String formatTimeSpanInSecondsAndMinutesAndHoursValue(long timeInSeconds)
	{
	    // Under a minute the raw seconds are shown: 59 gives "59", while 60 gives "1".
	    return timeInSeconds >= 60 ? formatTimeSpanInMinutesAndHoursValue(timeInSeconds) : String.format("%d", timeInSeconds);
	}

	public static String formatTimeSpanInMinutesAndHoursUnit(long timeInSeconds, Context context)
	{
	    return timeInSeconds >= (60 * 60) ? context.getResources().getString(R.string.unit_hours) : context.getResources().getString(R.string.unit_minutes);
	}

	public static String formatTimeSpanInSecondsAndMinutesAndHoursUnit(long timeInSeconds, Context context)
	{
	    return timeInSeconds >= 60 ? formatTimeSpanInMinutesAndHoursUnit(timeInSeconds, context) : context.getResources().getString(R.string.unit_seconds);
	}	

	    
	    public static int roundToNextX(double value, int x)
	    {
	    	// Rounds to the nearest multiple of x: 47 with x = 10 gives round(4.7) * 10 = 50.
	    	return (int)(Math.round(value / x) * x);
	    }

	    public static double localizedUnitToKm(int unitvalue)
	    {
	    	// Multiplies by 1.609, so 5 gives 8.045.
	    	return unitvalue * 1.609;
	    }

	    
	    /**
	     * Calculate localized value
	     * @param type the unit type passed to the SDK
	     * @param bigunit whether the big unit is used
	     * @param metricvalue the metric value
	     * @return the localized value, or the metric value if no conversion is done
	     */
	    protected static double getLocalizedUnitValue(int type, boolean bigunit, double metricvalue)
	    {
	    	double newValue = metricvalue;
	    	
			try {
				// Conversion is asked of the SDK only when getMetric() is positive; otherwise, or
				// when the SDK throws, the metric value comes back unchanged.
				if(NavigationSDK.getMetric() > 0)
				{
					newValue = NavigationSDK.getLocalizedUnitValue(type, bigunit, metricvalue);
				}
			} catch (NavigationException e) {
			}
			
			return newValue;
	    }
	    
	    public static double localizedDistance(double metricvalue)
	    {
	    	return getLocalizedUnitValue(0, false, metricvalue);
	    }
	    
	    public static double localizedVelocity(double metricvalue)
	    {
	    	return getLocalizedUnitValue(2, true, metricvalue);
	    }	   
	    
	    public static String formatCurrentDateForRegistration()
	    {
	    	Date date = Calendar.getInstance().getTime();
	    	
	    	String retVal = simpleDateFormatterRegistration.format(date);
	    	
	    	return retVal; 
	    }
}

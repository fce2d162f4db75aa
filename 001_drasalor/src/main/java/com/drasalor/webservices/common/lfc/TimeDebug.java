/*
 * Prints labelled timing lines to standard output, each showing milliseconds since the previous
 * showTime call; the timer is static, so every caller shares it.
 */
package com.drasalor.webservices.common.lfc;

import java.util.Calendar;

public class TimeDebug
{
	private static long oldTime = 0;

	public static void resetTime()
	{
		oldTime = 0;
	}
	
	public static void showTime(String text)
	{
	    // Returns the current time in milliseconds
	    Calendar cal = Calendar.getInstance();
	    long now = cal.getTimeInMillis();
	    // A zero oldTime stands for no earlier mark, so the first call after class load or
	    // resetTime prints 0 and then starts the chain.
	    if(oldTime == 0)
	    	oldTime = now;
	    
	    System.out.println(text + " - " + String.valueOf(now - oldTime));

	    oldTime = now;
	    
	}
	
}

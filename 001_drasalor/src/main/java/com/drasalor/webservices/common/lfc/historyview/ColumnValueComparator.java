/*
 * Orders two strings as dates when the left one can be parsed, and otherwise by the locale-aware
 * CMComparator. The left value is first tried in full English date style, then with a list of
 * patterns. The format that finally parsed it is the one used to parse the right value. If the
 * right value doesn't parse, the error is logged and the plain string order is used. The
 * descending flag reverses the result in both paths.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class ColumnValueComparator implements Comparator<String> {

	final CMComparator cmComp;
	private boolean descending;
	private DateFormat df;
	private Locale locale;

	public ColumnValueComparator(String columnId, boolean descending, Locale locale) {
		cmComp = new CMComparator(locale);
		this.locale = locale;
		// The first attempt always uses the English full style, whatever the given locale. The
		// locale only affects the fallback patterns and the string comparator.
		df = DateFormat.getDateInstance(DateFormat.FULL, Locale.ENGLISH);
		this.descending  = descending;
	}

	@Override
	public int compare(String lhs, String rhs) {
		try {
		 	 Date lTime = null;
		 	 DateFormat df = this.df;
	    	 try {
	    		 lTime = df.parse(lhs);
	    	 }catch (ParseException e) {
	    	 // df is replaced on every attempt and keeps the last format tried. rhs is parsed with
	    	 // it; each call starts again from the full English date style.
	    	 if (lTime == null) {
	    		 // try further known formats in the given, English and German locale
	    		 String[] dateFormats = new String[] {"E MMM d H:m:s z yyyy","E MMM dd HH:mm:ss z yyyy","dd.MM.yyyy HH:mm:ss.SSS z", "yyyy-MM-dd HH:mm:ss"};
		    		// Each pattern is tried in the given locale, then English, then German, before
		    		// moving to the next pattern. The first success ends the search.
		    		for (String d : dateFormats) {
		    				try {
		    					df = new SimpleDateFormat(d, locale);
		    					lTime = df.parse(lhs);
		    				} catch (ParseException e1) {
		    				} if (lTime != null)  break;
		    				try {
		    					df = new SimpleDateFormat(d, Locale.ENGLISH);
		    					lTime = df.parse(lhs);
		    				} catch (ParseException e2) {
		    				}if (lTime != null)  break;
		    				try {
		    					df = new SimpleDateFormat(d, Locale.GERMAN);
		    					lTime = df.parse(lhs);
		    				} catch (ParseException e2) {
		    				}if (lTime != null)  break;
		    		}}
	    	 }
	    	 
		    	// If no format parsed the left value, lTime stays null and the string comparison
		    	// below is used.
		    	if (lTime != null) {
		    		// A right value in a different format throws here and is handled by the outer
		    		// catch.
		    		Date rTime = df.parse(rhs);
		    		if (rTime != null) {
		    			// Descending swaps the operands, so later dates come first.
		    			return descending?rTime.compareTo(lTime):lTime.compareTo(rTime);
		    		}
		    	} 	
	    	
			

		}catch (ParseException e) {
			// Only the message is logged, and the comparison then goes on as a string comparison.
			Logger.APPLICATION.error(e.getMessage());
		}
	    	// Reached when the left value isn't a date or the right one failed to parse. Swapping
	    	// arguments gives the descending order.
	    	return descending ? cmComp.compare(rhs, lhs) : cmComp.compare(lhs, rhs);
	   
	}
}

/*
 * Formats dates for display in the current thread's locale through CMDate. A date that CMDate
 * treats as its default value is shown as a dash instead.
 */
package com.drasalor.dashboard.common;

import com.drasalor.common.tools.types.CMDate;

import java.util.Date;

public class LagoUITools {

  // is used if a date is not set
  private static final String DEFAULT_DATE_REPRESENTATION = "-";
  
  public static String dateToUIString (final Date date) {
    
    // The default-date check runs before any formatting, and the locale used below falls back to
    // English when no session is set.
    if (CMDate.isDefaultDate(date)) {
      
      return DEFAULT_DATE_REPRESENTATION;
      
    } else {
      
      return CMDate.getInstance(LagoGlobalContext.getLocale()).dateToString(date);
    }
  }
 
  
  
  public static String dateTimeToUIString (final Date date) {
    
    if (CMDate.isDefaultDate(date)) {
      
      return DEFAULT_DATE_REPRESENTATION;
      
    } else {
      
      return CMDate.getInstance(LagoGlobalContext.getLocale()).datetimeToString(date);
    }
  }
  
}

package com.drasalor.lago.lfc.freedays;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.FrdData;

import java.util.Calendar;
import java.util.Date;

/**
 * One Calendar is mutated on every call, so an instance must not be shared between threads.
 */
public class FreeDaysChecker
{
  private Calendar calendar;    
  private boolean isWorkSaturday;
  private boolean isWorkSunday;  
  
  /**
   * Constructor, set the Administration Global configs for working on sat/sun
   * @param workSaturday
   * @param workSunday
   */
  public FreeDaysChecker(boolean workSaturday, boolean workSunday)
  {
    isWorkSaturday = workSaturday; 
    isWorkSunday = workSunday;
    calendar = Calendar.getInstance();
  }
   
  /**
   * check if a date is in a workday or free day 
   * @param date
   * @param freeDays
   * @return true if it is a workday
   */
  public boolean isWorkDay(Date date, FrdData[] freeDays)
  {
    int dayOfWeek;   // day of week
    Date fromDate = new Date();
    Date toDate = new Date();
    Date compareDate = new Date();
    boolean isWork = true;    
    
    // get the dates and cut off time for work out
    compareDate = date; 
    // The time is removed so the equality checks against the midnight range bounds can match.
    compareDate = CMDate.removeTime(compareDate);
    
    calendar.setTime(compareDate); 
    dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    int compareYear = calendar.get(Calendar.YEAR);

    // check work saturday and sunday
    if(dayOfWeek == Calendar.SATURDAY)
    {
      isWork = isWorkSaturday;
    }
    else if(dayOfWeek == Calendar.SUNDAY)
    {
      isWork = isWorkSunday;
    }
                 
    //then check the FREE_DAYs
    for(int i=0; (freeDays != null) && (i<freeDays.length) && (isWork == true); i++)
    {
      // get the year of from and to, and if freeday is not filled with year, use the compareDate year
      int year = freeDays[i].getFrdyeas();
      // Year 0 or 1900 marks a recurring free day, so the year of the checked date is used.
      if(year == 1900 || year == 0)
      {
        year = compareYear;
      }
      
      //get the date from freedays
      calendar.set(year, freeDays[i].getFrdfmos()-1, freeDays[i].getFrdfdys(),0,0,0);
      // Calendar months are 0-based, hence the -1 in the set calls.
      fromDate = calendar.getTime();
      calendar.set(year, freeDays[i].getFrdtmos()-1, freeDays[i].getFrdtdys(),0,0,0);  
      toDate = calendar.getTime();
      // A range over the turn of the year ends in the year after its start. A recurring one
      // checked before its start is the range that began the year before.
      if (0 < freeDays[i].getFrdtmos() && 0 < freeDays[i].getFrdtdys() && toDate.before(fromDate))
      {
        if ((year != freeDays[i].getFrdyeas()) && compareDate.before(fromDate))
        {
          calendar.setTime(fromDate);
          calendar.add(Calendar.YEAR, -1);
          fromDate = calendar.getTime();
        }
        else
        {
          calendar.setTime(toDate);
          calendar.add(Calendar.YEAR, 1);
          toDate = calendar.getTime();
        }
      }
      
      // The date stays a workday only if it is strictly before from or strictly after to, so both
      // bounds are free. For 24.12–26.12, the 26.12 is free and the 27.12 is a workday. The loop
      // stops at the first match.
      isWork = ((!compareDate.equals(fromDate)) && (!compareDate.after(fromDate))) || ((!compareDate.equals(toDate)) && (!compareDate.before(toDate))); 
    }
    
    return isWork;
  }
}

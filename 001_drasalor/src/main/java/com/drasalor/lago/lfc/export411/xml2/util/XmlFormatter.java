package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversion tools to be used in exporting Lago data to XML.
 * <p>
 * Calling them several times is very likely.
 */
public class XmlFormatter
  implements IFormatter
{
  /** Cached date time format for ISO dates <code>yyyy-MM-dd HH:mm:ss</code> */
  private final DateFormat dateTimeFormatter;

  /** Cached date format for ISO dates <code>yyyy-MM-dd</code> */
  private final DateFormat dateFormatter;

  /** Cached time format for ISO times <code>HH:mm:ss</code> */
  private final DateFormat timeFormatter;

  /** Cached numeric format for fixed-point arithmetic */
  private final NumberFormat numberFormat;

  /** Zero string */
  private final String NIL;

  /**
   * Object constructor.
   * <p>
   * Initializes the object with the locale of the current session.
   */
  public XmlFormatter ()
  {
    // Needs a current LagoSession for both the locale and the time zone.
    this(LagoSession.getCurrent().getLocale());
  }

  /**
   * Object constructor.
   * <p>
   * Initializes the object with the given locale.
   *
   * @param locale The locale the internal formatters will be configured for
   */
  public XmlFormatter (final Locale locale)
  {
    // Only the locale comes from the caller. The time zone is always the session's.
    this(locale, LagoSession.getCurrent().getTimeZone());
  }

  /**
   * Object constructor.
   * <p>
   * Initializes the object with the given locale.
   *
   * @param locale The locale the internal formatters will be configured for
   * @param timeZone The timezone the internal formatters will be configured for
   */
  public XmlFormatter (final Locale locale, final TimeZone timeZone)
  {
    /* Fetch the formatters according to the locale and the timezone */
    dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
    // Dates use the caller's locale and time zone, but numbers always use English.
    // SimpleDateFormat keeps mutable state, so one instance must not be shared between threads.
    dateTimeFormatter.setTimeZone(timeZone);
    dateFormatter = new SimpleDateFormat("yyyy-MM-dd", locale);
    dateFormatter.setTimeZone(timeZone);
    timeFormatter = new SimpleDateFormat("HH:mm:ss", locale);
    timeFormatter.setTimeZone(timeZone);

    /* Fetch the default number format, but set the specific maximum number
     * of digits: use the most significant digits first and
     * drop the less significant digits */
    numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
    // The English locale fixes '.' as the decimal separator. With 0 to 15 fraction digits, 2.0
    // becomes "2", 1.5 becomes "1.5", and further digits are rounded away.
    numberFormat.setMinimumFractionDigits(0);
    numberFormat.setMaximumFractionDigits(15);

    /* Disable any grouping separators as these cause problems after
     * parsing and re-formatting */
    numberFormat.setGroupingUsed(false);

    /* Cache zero number format */
    NIL = numberFormat.format(0.0);
  }

  /**
   * Format a date as <code>yyyy-MM-dd</code>.
   */
  public String formatDate (final java.util.Date date)
  {
    return dateFormatter.format(date);
  }

  /**
   * Format a date as <code>yyyy-MM-dd HH:mm:ss</code>.
   */
  public String formatDateTime (final java.util.Date datetime)
  {
    return dateTimeFormatter.format(datetime);
  }

  /**
   * Format a time as <code>HH:mm:ss</code>.
   */
  public String formatTime (final java.util.Date time)
  {
    return timeFormatter.format(time);
  }

  /**
   * Format a long value.
   */
  public String formatLong (final long value)
  {
    return Long.toString(value);
  }

  /**
   * Format a double value without grouping.
   */
  public String formatDouble (final double value)
  {
    return numberFormat.format(value);
  }

  /**
   * Format a decimal value; <code>null</code> is formatted as zero.
   */
  public String formatNumeric (final BigDecimal value)
  {
    // With no minimum fraction digits, the cached zero string is "0", so null gives "0".
    return (value != null ? numberFormat.format(value) : NIL);
  }

  /**
   * Format a price given in cents.
   */
  public String formatPrice (final String price)
  {
    /* Convert from cents to euro, keeping the sign apart from the digits */
    final boolean negative = price != null && price.startsWith("-");
    final String digits = negative ? price.substring(1) : price;
    String integral = getIntegralPart(digits);
    // The input is read as cents, right-aligned. For example "12345" gives "123.45", "45" gives
    // "0.45", "5" gives "0.05", and null or "" gives "0.00".
    String fraction = getFractionalPart(digits);

    /* Return corresponding price in EUR format */
    return (negative ? "-" : "") + integral + "." + fraction;
  }

  /**
   * Get the integral part of a given price.
   *
   * @param price price in Eurocent. Should have at least 2 decimals
   * @return integral part of the given price
   */
  private String getIntegralPart(final String price)
  {
    /* Check if price has at least 3 digits */
    if (price != null && price.length() >= 3) {
      /* Remove 2 digits from the right */
      return price.substring (0, price.length () - 2);
    }

    /* Price not put into usual format, return 0 */
    return "0";
  }

  /**
   * Get the fractional part of a given price.
   *
   * @param price price in Eurocent. Should have at least 2 decimals
   * @return fractional part of the given price with maximum 2 decimals
   */
  private String getFractionalPart(final String price)
  {
    /* Check if price exists */
    if(price == null || price.isEmpty())
    {
      /* Price is unreadable, thus 0 cents */
      return "00";
    }
      /* Check if price had only one digit */
    else if (price.length() == 1)
    {
      /* Leave one position free for zero, add digit to the right */
      return "0" + price;
    }
      /* Check if price has only two digits */
    else if (price.length() == 2)
    {
      /* Return price, as its already in the desired format */
      return price;
    }
      /* The fractional part is put into cents and thus should have 2 digits. If
       * more, then drop the rest and return those two */
    else
    {
      /* Return only the 2 right digits */
      return price.substring (price.length () - 2);
    }
  }

  /**
   * Return a string representation of a date in a specific FieldType.
   *
   * @param date date to format
   * @param type output format
   * @return String containing the formatted date
   */
  @Override
  public String formatDate (final java.util.Date date, final FieldType type)
  {
    // Non-date types take the date as epoch milliseconds. MONEY then reads those milliseconds as
    // cents.
    switch (type)
    {
      case DATE:
        return formatDate (date);

      case DATETIME:
        return formatDateTime (date);

      case INTEGER:
        return formatLong (date.getTime ());

      case MONEY:
        /* Return date as price */
        return formatPrice (Long.toString(date.getTime ()));

      case REAL:
        return formatDouble (date.getTime ());

      case STRING:
        /* Do not return date because string values should be filtered before
         * converting them to date and string again */
        return Long.toString(date.getTime ());

      case TIME:
        return formatTime (date);

      default:
        return Long.toString(date.getTime ());
    }
  }

  /**
   * Return a string representation of an integer in a specific FieldType.
   *
   * @param integer integer to format
   * @param type output format
   * @return String containing the formatted integer
   */
  @Override
  public String formatInteger (final long integer, final FieldType type)
  {
    switch (type)
    {
      case DATE:
        // The integer is read as epoch milliseconds.
        return formatDate (new java.util.Date(integer));

      case DATETIME:
        return formatDateTime (new java.util.Date(integer));

      case INTEGER:
        return formatLong (integer);

      case MONEY:
        /* Return integer as price */
        return this.formatPrice (Long.toString(integer));

      case REAL:
        return formatDouble (integer);

      case STRING:
        return formatLong (integer);

      case TIME:
        return formatTime (new java.util.Date(integer));

      default:
        return formatLong (integer);
    }
  }

  /**
   * Return a string representation of a double in a specific FieldType.
   *
   * @param real double to format
   * @param type output format
   * @return String containing the formatted double
   */
  @Override
  public String formatReal (final double real, final FieldType type)
  {
    switch (type)
    {
      case DATE:
        // The (long) cast truncates toward zero. For example 1.9 becomes 1 ms, and MONEY turns
        // 1234.7 into "12.34".
        return formatDate (new java.util.Date((long) real));

      case DATETIME:
        return formatDateTime (new java.util.Date((long) real));

      case INTEGER:
        return formatLong ((long) real);

      case MONEY:
          /* Return real as price */
          return this.formatPrice (Long.toString((long) real));

      case REAL:
        return formatDouble (real);

      case STRING:
        return formatDouble (real);

      case TIME:
        return formatTime (new java.util.Date((long) real));

      default:
        return formatDouble (real);
    }
  }

  /**
   * Return a string representation of a string in a specific FieldType.
   *
   * @param string string to format
   * @param type output format
   * @return String containing the formatted string
   */
  @Override
  public String formatString (final String string, final FieldType type)
  {
    switch (type)
    {
      case DATE:
        try
        {
          // An unparsable date or the default date gives "" instead of an exception. Only
          // IllegalArgumentException is caught here.
          java.util.Date date = CMDate.stringLocaleIndependentToDate (string);

          /* Return empty string on invalid date */
          if (date == null || CMDate.isDefaultDate(date)) return "";

          /* Parse string to get correct input value and return it as string */
          return formatDate (date);
        }
        catch (IllegalArgumentException e)
        {
          /* Return empty string on invalid date */
          return "";
        }

      case DATETIME:
        try
        {
          java.util.Date datetime = CMDate.stringLocaleIndependentToDatetime (string);

          /* Return empty string on invalid date */
          if (datetime == null || CMDate.isDefaultDate(datetime)) return "";

          /* Parse string to get correct input value and return it as string */
          return formatDateTime (datetime);
        }
        catch (IllegalArgumentException e)
        {
          /* Return empty string on invalid date */
          return "";
        }

      case INTEGER:
        return formatLong (NumberTools.parseLong (string));

      case MONEY:
          /* Return real as price */
          return this.formatPrice (Long.toString(NumberTools.parseLong (string)));

      case REAL:
        return formatDouble (NumberTools.parseDouble (string));

      case STRING:
        return string;

      case TIME:
        try
        {
          // Time is parsed with the datetime parser, and only its HH:mm:ss part is kept.
          java.util.Date time = CMDate.stringLocaleIndependentToDatetime (string);

          /* Return empty string on invalid date */
          if (time == null || CMDate.isDefaultDate(time)) return "";

          /* Parse string to get correct input value and return it as string */
          return formatTime (time);
        }
        catch (IllegalArgumentException e)
        {
          /* Return empty string on invalid date */
          return "";
        }

      default:
        return string;
    }
  }

  /**
   * Return a date object from a specific correctly formatted date string.
   *
   * @param value String containing a correctly formatted date
   * @return Date object containing the given value
   */
  public java.util.Date parseDate (final String value)
    throws java.text.ParseException
  {
    // Parsing uses the same locale and time zone as formatting, so formatDate output parses back
    // to the same day.
    return dateFormatter.parse(value);
  }

  /**
   * Return a date time object from a specific correctly formatted date string.
   *
   * @param value String containing a correctly formatted date
   * @return Date object containing the given value
   */
  public java.util.Date parseDateTime (final String value)
    throws java.text.ParseException
  {
    return dateTimeFormatter.parse(value);
  }

  /**
   * Return a time object from a specific correctly formatted time string.
   *
   * @param value String containing a correctly formatted time.
   * @return Date object containing the given value
   */
  public java.util.Date parseTime (final String value)
    throws java.text.ParseException
  {
    return timeFormatter.parse(value);
  }

  /**
   * Return a number object from a specific correctly formatted number string.
   *
   * @param value String containing a correctly formatted number
   * @return Number object containing the given value
   */
  public Number parseNumeric (final String value)
    throws java.text.ParseException
  {
    // English format without grouping. parse(String) stops at the first character it cannot read,
    // so "1,234" yields 1.
    return numberFormat.parse(value);
  }

  /**
   * Return a money amount object from a specific correctly formatted number string.
   *
   * @param value String containing a correctly formatted number
   * @return String containing the given monetary value
   */
  public String parseMoney (final String value)
    throws java.text.ParseException
  {
    /* Check if text has two decimals */
    if (value.length() < 3) throw new java.text.ParseException("Text too short.", value.length());
    // This reverses formatPrice. It needs '.' exactly three characters from the end: "123.45"
    // gives "12345", and "0.05" gives "005" with its leading zeros kept.
    if (value.charAt(value.length() - 3) != '.') throw new java.text.ParseException("Invalid decimal separator.", value.length() - 3);

    return value.substring(0, value.length() - 3) + value.substring(value.length() - 2);
  }

}

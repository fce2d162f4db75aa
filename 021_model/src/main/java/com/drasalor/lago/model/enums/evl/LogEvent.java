/*
 * Maps numeric event codes to event kinds and gives each kind a text listing the named record
 * fields it carries. getEnum turns a stored code back into a constant, and describe prints every
 * constant with its description to standard output.
 */
package com.drasalor.lago.model.enums.evl;

public enum LogEvent
{
  UNKNOWN(-1), LOGIN(0), ORDER(1), DOWNLOAD(2), REGISTER(3), COMPRESS_DOCUMENT(4), OPEN_DOCUMENT_PRELAYOUT(5),
  WEB_SERVICE_CALL(4);

  /**
   * Scans the constants in declaration order and returns the first whose value matches; a code no
   * constant carries, e.g. 9, yields UNKNOWN.
   */
  public static LogEvent getEnum( final int value )
  {
    LogEvent result = UNKNOWN;
    for( final LogEvent logEvent : values() ) {
      if( logEvent.value == value ) {
        result = logEvent;
        break;
      }
    }
    return result;
  }

  public static void describe()
  {
    final LogEvent[] values = LogEvent.values();
    for( int i = 0; i < values.length; i++ ) {
      System.out.println( "LogEvent " + values[i] + ", info = " + values[i].getDescription() );
    }

  }
  /**
   * Comma-separated Name:column pairs shared by the descriptions.
   */
  private static String KEYS = "User:EVLUSRC,LogEvent:EVLTYPI,ApplicationId:EVLAPPI,Timestamp:EVLTIMD";
  private static String[] INFO = new String[] {
        KEYS + ",LoginResult:EVLLF1I",
        KEYS,
        KEYS };

  /**
   * Uses value as the index into INFO, so LOGIN (0) gets the shared pairs plus the login result
   * pair, while ORDER (1) and DOWNLOAD (2) get the shared pairs only.
   */
  public String getDescription()
  {
    return INFO[this.value];
  }

  /**
   * Numeric code matched by getEnum and used as the INFO index.
   */
  public final int value;

  private LogEvent( final int value )
  {
    this.value = value;
  }

}

package com.drasalor.lago.lfc.export.event;

import com.drasalor.common.tools.misc.StringTools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class must be used as container to hold information on data objects, which are sent to the  registered
 * <b>IExportListener</b> instances.<br>
 *
 */
public class Envelope {

  private final MessageType type;

  private final String message;

  /**
   * Stays null unless the ProgressInfo constructor was used.
   */
  private ProgressInfo progressInfo;

  /**
   * Shared by all instances and used only by the Date constructor, in the default time zone.
   */
  private static final SimpleDateFormat datetime = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );


  /**
   * The standard constructor accepting only a MessageType and a static String value.
   *
   * @param type    Valid MessageType
   * @param message A message String which can be interpreted by the receivers.
   */
  public Envelope( final MessageType type, final String message ) {
    this.type = type;
    this.message = message;
  }

  /**
   * A construtor supporting a String variable to be included in the message.
   *
   * @param type    -
   * @param message The text which has to contain a '%var%' string as placeholder for the given <i>value</i>.
   * @param value   String to be inserted in the 'message' .
   */
  public Envelope( final MessageType type, final String message, final String value ) {
    this.type = type;
    // Message and value pass unchanged to StringTools.searchAndReplace, which puts value where
    // '%var%' occurs.
    this.message = StringTools.searchAndReplace( message, "%var%", value );
  }

  /**
   * A construtor supporting a String variable to be included in the message.
   *
   * @param type    -
   * @param message The text which has to contain a '%var%' string as placeholder for the given <i>value</i>.
   * @param value   LONG value to be inserted in the 'message'.
   */
  public Envelope( final MessageType type, final String message, final long value ) {
    // Formats the number in decimal, so 42 becomes "42".
    this( type, message, Long.toString( value ) );
  }

  /**
   * A construtor supporting a Date variable to be included in the message.
   *
   * @param type    -
   * @param message The text which has to contain a '%var%' string as placeholder for the given <i>value</i>.
   * @param value   Date value to be inserted in the 'message'.
   */
  public Envelope( final MessageType type, final String message, final Date value ) {
    // Formats the date as yyyy-MM-dd HH:mm:ss before the text is substituted.
    this( type, message, datetime.format( value ) );
  }

  /**
   * A constructor attaching progress information to the message.
   *
   * @param type         Valid MessageType
   * @param message      A message String which can be interpreted by the receivers.
   * @param progressInfo Progress information of the current step.
   */
  public Envelope( final MessageType type, final String message, final ProgressInfo progressInfo ) {
    // The message is kept as given, with no placeholder substitution.
    this( type, message );
    this.progressInfo = progressInfo;
  }

  /**
   * @return EnumType
   */
  public MessageType getType() {
    return type;
  }

  /**
   * @return message
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return progress information, or null if none was given
   */
  public ProgressInfo getProgressInfo() {
    return progressInfo;
  }
  
  @Override
  public String toString() {
    String result = "(" + type + ") " + message ;
    
    // PROGRESS envelopes need progress info, or this throws NullPointerException. Example:
    // "(PROGRESS) text [STEP 6 - 5 items left]" for EXPORT_ARTICLES.
    if ( type == MessageType.PROGRESS ) {
      result += " [STEP " + progressInfo.step.getValue() + " - " + progressInfo.subStepsLeft + " items left]";
    }
    
    return result ;
  }

}

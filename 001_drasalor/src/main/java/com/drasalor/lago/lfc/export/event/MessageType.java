package com.drasalor.lago.lfc.export.event;

/**
 * MessageType is an enumeration of possible types of Envelope instances.
 * 
 *  
 */
public enum MessageType {
  UNRECOVERABLE /** Broken process => cannot be recovered                                                 */,
  ERROR         /** Thrown when a not fatal error occured => the execution can continue                    */,
  WARNING       /** Works as error but with no recoversallowed / possible                                  */,
  /**
   * Envelope.toString appends step details only for this type, and then needs progress
   * information.
   */
  PROGRESS      /** Thrown when the data contains a % progress info value                                  */,
  USERCANCEL    /** Thrown when a cancel event happened, which was thrown by the application               */,
  INFO          /** Indicates an information and any messages which does not have to be handled separately */,
  NONE          /** No message                                                                             */;
}

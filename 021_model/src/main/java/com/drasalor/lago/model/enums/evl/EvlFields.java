/*
 * Integer field identifiers for event log records, grouped by event kind; the class only exposes
 * static constants and cannot be instantiated.
 */
package com.drasalor.lago.model.enums.evl;

public class EvlFields
{

  /**
   * Numbers repeat across groups, e.g. EVLLoginResult and EVLOrderObjName are both 10, so a value
   * only identifies a field together with its event kind.
   */
  public static final int EVLLoginResultEnum = 5;
  public static final int EVLLoginResult = 10;
  public static final int EVLLoginIPAddress = 11;
  public static final int EVLOrderObjKey = 5;
  public static final int EVLOrderObjName = 10;
  public static final int EVLOrderImgOrderFormat = 11;
  public static final int EVLOrderArchiveName = 12;
  public static final int EVLDownloadArchiveName = 10;
  public static final int EVLRegisterDisplayName = 10;
  public static final int EVLRegisterIPAddress = 11;
  public static final int EVLRegisterServiceName = 12;
  public static final int EVLRegisterServiceUrl = 13;

  private EvlFields()
  {}

}

/*
 * Holds the string ids of the web modules and lists them in declaration order.
 * WebModuleUrl.isValid checks ids against this list.
 */
package com.drasalor.lago.views.common;

import java.util.Arrays;
import java.util.List;

public class WebModuleId
{
  public static final String ADMIN = "Admin";
  public static final String PIM = "PIM";
  public static final String WHITEBOARD = "Whiteboard";
  public static final String PROOF = "Proof";
  public static final String DAM = "DAM";
  public static final String TEXT = "Text";
  public static final String HISTORY = "History";
  public static final String MONITOR = "Monitor";

  public static List<String> getAllModuleId()
  {
    // Arrays.asList returns a fixed-size list, so add or remove on it throws.
    return Arrays.asList(ADMIN, PIM, WHITEBOARD, PROOF, DAM, TEXT, HISTORY, MONITOR);
  }
}

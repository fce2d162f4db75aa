package com.drasalor.lago.views.common;

/***
 * The view mode is a common representation enumeration, which is used in the most view's<br>
 *
 */
public enum ViewMode
{
  /**
   * Icon and Text view<br>
   */
  PREVIEWS,

  /**
   * Simple list <br>
   */
  SIMPLE_LIST,

  /**
   * Table view<br>
   */
  DETAILS,

  /**
   * Hybrid view <br>
   * has icon and name in one row<br>
   */
  PREVIEW_TABLE;

  /**
   * Get enum from representation
   *
   * @param viewMode
   *          the enum name as string
   * @return the determine enum type
   */
  public static ViewMode getEnum(final String viewMode)
  {
    // Exact, case-sensitive match on the constant name. Null or unknown input returns null.
    for (ViewMode mode : ViewMode.values())
    {
      if (mode.name().equals(viewMode))
      {
        return mode;
      }
    }
    return null;
  }
}

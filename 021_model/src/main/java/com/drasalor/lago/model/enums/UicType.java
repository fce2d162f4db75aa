/*
 * Maps user interface container kinds to LagoDbObjType codes.
 */
package com.drasalor.lago.model.enums;

public enum UicType
{
  APP(LagoDbObjType.DBOBJTYPE_UIC_APP.value),
  LAY(LagoDbObjType.DBOBJTYPE_UIC_LAY.value),
  WEB(LagoDbObjType.DBOBJTYPE_UIC_WEB.value);

  public final short value;

  private UicType(final short value)
  {
    this.value = value;
  }

  /**
   * The nested holder class is initialised on first access, so the array is built only when
   * getEnum first runs.
   */
  private static class Values
  {
    public final static UicType[] Enums = UicType.values();
  }

  /**
   * Stops at the first match. An unknown code leaves result null.
   */
  public static UicType getEnum(final short value)
  {
    UicType result = null;
    for (UicType type : Values.Enums)
    {
      if (type.value == value)
      {
        result = type;
        break;
      }
    }
    return result;
  }
}

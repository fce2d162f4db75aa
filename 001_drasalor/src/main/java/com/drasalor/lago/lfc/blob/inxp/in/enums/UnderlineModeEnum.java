package com.drasalor.lago.lfc.blob.inxp.in.enums;

/** Underline mode (kUnderlineNone, kUnderlineSingle). */
public enum UnderlineModeEnum
{
  /** Underline: none. */
  kUnderlineNone((short) 0),
  /** Underline: single. */
  kUnderlineSingle((short) 1);

  /** value. */
  public final short value;

  private UnderlineModeEnum(short value)
  {
    this.value = value;
  }

  /** this is for performance reasons only */
  private static UnderlineModeEnum[] enums = null;

  /** returns enum for given value */
  public static UnderlineModeEnum getEnum(int value)
  {
    // for performance reasons only
    if (null == enums)
    {
      enums = UnderlineModeEnum.values();
    }

    UnderlineModeEnum rval = null;

    for (int i = 0; i < enums.length; i++)
    {
      if (enums[i].value == value)
      {
        rval = enums[i];
        break;
      }
    }

    if (rval == null)
    {
      throw new IllegalArgumentException("Undefined UnderlineModeEnum value: " + value);
    }

    return rval;
  }

}

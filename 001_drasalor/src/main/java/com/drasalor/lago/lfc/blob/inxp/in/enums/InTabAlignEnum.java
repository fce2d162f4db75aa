package com.drasalor.lago.lfc.blob.inxp.in.enums;

/** InTabALign (kTabAlignLeft, kTabAlignCenter, kTabAlignRight, kTabAlignChar) */
public enum InTabAlignEnum
{
  /** Left alignment. */
  kTabAlignLeft((short) 0),
  /** Center alignment. */
  kTabAlignCenter((short) 1),
  /** Right alignment. */
  kTabAlignRight((short) 2),
  /** Align char alignment. */
  kTabAlignChar((short) 3);

  /** value. */
  public final short value;

  private InTabAlignEnum(short value)
  {
    this.value = value;
  }

  /** helper */
  private static InTabAlignEnum[] enums = null;

  /** return given enum */
  public static InTabAlignEnum getEnum(short value)
  {
    InTabAlignEnum rval = null;

    if (null == enums)
    {
      enums = InTabAlignEnum.values();
    }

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
      throw new IllegalArgumentException("Undefined InTabAlign value: " + value);
    }

    return rval;
  }

}

package com.drasalor.lago.lfc.blob.inxp.in.enums;

/**
 * Position: kPosNormal, kPosSuperscript, kPosSubscript, kPosSuperior, kPosInferior, kPosNumerator, kPosDenominator.
 */
public enum PositionModeEnum
{
  /** Position: normal. */
  kPosNormal(0),
  /** Position: superscript. */
  kPosSuperscript(1),
  /** Position: subscript. */
  kPosSubscript(2),
  /** Position: superior. */
  kPosSuperior(3),
  /** Position: inferior. */
  kPosInferior(4),
  /** Position: numerator. */
  kPosNumerator(5),
  /** Position: denominator. */
  kPosDenominator(6);

  /** value */
  public final int value;

  /** private constructor - each value must be unique */
  private PositionModeEnum(int value)
  {
    this.value = value;
  }

  /** for performance */
  private static PositionModeEnum[] enums = null;

  /** factory method - returns EnumClass with given value */
  public static PositionModeEnum getEnum(int value)
  {
    if (null == enums)
    {
      enums = PositionModeEnum.values();
    }

    PositionModeEnum rval = null;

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
      throw new IllegalArgumentException("Undefined PositionModeEnum value: " + value);
    }

    return rval;
  }

}

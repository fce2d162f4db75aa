/*
 * Maps the short capitalization codes 0 to 3 to enum constants. getEnum does a linear lookup over
 * a lazily cached values() array and rejects unknown codes.
 */
package com.drasalor.lago.lfc.blob.inxp.in.enums;

/** Capitalization. */
public enum CapitalizeModeEnum
{
  /** Capitalization: normal. */
  kCapNormal((short) 0),
  /** Capitalization: small lowercase. */
  kCapSmallLowercase((short) 1),
  /** Capitalization: all. */
  kCapAll((short) 2),
  /** Capitalization: small everything. */
  kCapSmallEverything((short) 3);

  /** value. */
  public final short value;

  private CapitalizeModeEnum(short value)
  {
    this.value = value;
  }

  /** helper class fur efficiency */
  private static CapitalizeModeEnum[] enums = null;

  /** get enum */
  public static CapitalizeModeEnum getEnum(int value)
  {
    // values() returns a new copy on each call, so the first lookup stores it for reuse.
    if (null == enums)
    {
      enums = CapitalizeModeEnum.values();
    }

    CapitalizeModeEnum rval = null;

    for (int i = 0; i < enums.length; i++)
    {
      if (enums[i].value == value)
      {
        rval = enums[i];
        break;
      }
    }

    // Reached when no constant matched, for example getEnum(4) or getEnum(-1), so the code is
    // rejected instead of returning null.
    if (rval == null)
    {
      throw new IllegalArgumentException("Undefined CapitalizeModeEnum value: " + value);
    }

    return rval;
  }

}

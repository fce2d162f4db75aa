/*
 * Defines one constant whose short code is taken from LagoDbObjType.DBOBJTYPE_KDC, with a reverse
 * lookup over an array built once.
 */
package com.drasalor.lago.model.enums;

import java.util.Arrays;

public enum SnpTypeEnum
{
  CORR_DOCUMENT(LagoDbObjType.DBOBJTYPE_KDC.value);

  public final short value;

  SnpTypeEnum(final short value)
  {
    this.value = value;
  }

  private static final SnpTypeEnum[] VALUES = SnpTypeEnum.values();
  
  public static SnpTypeEnum getEnum(final short v)
  {
	// findFirst().get() throws NoSuchElementException for an unknown code instead of returning
	// null.
	return Arrays.stream(VALUES).filter(value -> (value.value == v) ).findFirst().get();
  }
}

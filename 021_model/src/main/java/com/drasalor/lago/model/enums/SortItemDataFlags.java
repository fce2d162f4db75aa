/*
 * Defines the SORT_NUMERIC bit (0x4) of a sort-item flags int, with instance helpers that use
 * plain bitwise operators.
 */
package com.drasalor.lago.model.enums;

public enum SortItemDataFlags {
  SORT_NUMERIC(0x00000004);

  public final int value;

  SortItemDataFlags(final int value) {
    this.value = value;
  }

  public boolean isSet(int flags) {
    return (flags & this.value) != 0;
  }

  /**
   * For example, removeFlag(0x5) gives 0x1 and leaves the other bits as they are.
   */
  public int removeFlag(int flags) {
    return flags & ~value;
  }

  public int setFlag(int flags) {
    return flags | value;
  }
}

package com.drasalor.lago.model.enums;

/**
 * Models the enum HIRFL_
 * <p>
 * @see HierarchyFlags
 * <p>
 */
public enum HirFlags {

   /**
    * Bit mask, so test with (flags & value) != 0 and give each new flag its own bit.
    */
   HIR_ROOT_FLAG(0b00000001);

   public final int value;

   HirFlags(final int value) {
      this.value = value;
   }
}

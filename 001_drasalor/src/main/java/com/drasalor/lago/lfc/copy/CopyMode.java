/*
 * Enumerates copy modes, each with an integer code, and resolves a mode from a stored code or a
 * configuration text. DUPLICATE and STRAIGHT_PREFERRED_DUPLICATE are the duplicating modes.
 */
package com.drasalor.lago.lfc.copy;

import com.drasalor.common.tools.misc.NumberTools;

/**
 * Control options for the copying process.
 */
public enum CopyMode {
   STRAIGHT(1),DUPLICATE(2),STRAIGHT_PREFERRED(3),STRAIGHT_PREFERRED_DUPLICATE(4);

   public final int value;
   
   CopyMode(final int value){
      this.value = value;
   }
   
   public boolean isDuplicate() {
      switch (this) {
         case DUPLICATE:
         case STRAIGHT_PREFERRED_DUPLICATE:
            return true;
         default:
            return false;
      }
   }
   
   public static CopyMode getEnum(final int copyMode) {
      for(final CopyMode mode: CopyMode.values()) {
         if(mode.value == copyMode) {
            return mode;
         }
      }
      // An unknown code such as 0 or 7 falls back to STRAIGHT.
      return STRAIGHT;
   }
   
   public static CopyMode fromCentralConfigEntry(final String value) {
      if (value == null || value.isEmpty()) {
         return null;
      }
      final String name = value.toUpperCase().trim();
      final int nValue = NumberTools.parseInt(value);
      for (final CopyMode mode : CopyMode.values()) {
         // Modes are tried in declaration order, matching either a name prefix or the parsed
         // number, so "ST" yields STRAIGHT and not STRAIGHT_PREFERRED. Returns null when nothing
         // matches.
         if (mode.name().startsWith(name)) {
            return mode;
         } else if (mode.value == nValue) {
            return mode;
         }
      }
      return null;
   }

   /**
    * Get the default copy mode.
    *
    */
   public static CopyMode getDefault() {
	  return CopyMode.STRAIGHT;
   }
}

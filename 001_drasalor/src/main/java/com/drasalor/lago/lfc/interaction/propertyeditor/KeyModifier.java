/*
 * Keyboard modifier constants with integer codes 0 to 3; getEnum scans them for a code and returns
 * null when none matches.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

public enum KeyModifier {
   NONE(0), ALT(1), SHIFT(2), CTRL(3);

   private KeyModifier(int v) {
      value = v;
   }

   public static KeyModifier getEnum(int v) {
      for (KeyModifier e : KeyModifier.values()) {
         if (e.value == v)
            return e;
      }
      return null;
   }

   public final int value;
}

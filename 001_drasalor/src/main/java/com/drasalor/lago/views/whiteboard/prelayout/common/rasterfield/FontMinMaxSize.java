/*
 * Holds an immutable pair of minimum and maximum font sizes, readable through public final fields
 * or getters.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield;

public class FontMinMaxSize {

   public final int min;
   public final int max;

   public int getMin() {
      return min;
   }

   public int getMax() {
      return max;
   }

   public FontMinMaxSize(final int min, final int max) {
      this.min = min;
      this.max = max;
   }
}

/*
 * Names the setting keys and the flag values used in raster field style tag definitions; each
 * exposes its literal string through the value field.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield;

public enum RasterFieldStyleChangesEnum {

   fontColor("FontColor"),
   fontSize("FontSize"),
   fontName("FontName"),
   bold("Bold"),
   italic("Italic"),
   lineBreak("br"),
   yes("y"),
   no("n");

   public final String value;

   RasterFieldStyleChangesEnum(final String value) {
      this.value = value;
   }
}

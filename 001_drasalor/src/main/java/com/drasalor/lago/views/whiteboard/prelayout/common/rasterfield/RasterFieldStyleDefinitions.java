/*
 * Builds the fonts, font metrics and per-tag style settings used to draw raster field captions and
 * details text. The constructor fills in defaults: Arial for the details font name, size 14 for
 * details and size 10 for captions. It loads a bundled TrueType font from the class's resources
 * and falls back to that font for details text when the requested family does not match. Last, it
 * parses the tag array into a map from tag name to key/value settings. An exception anywhere in
 * the constructor is logged, resets the font name and error message to null, and leaves any font
 * fields not yet assigned at null.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield;

import com.drasalor.common.tools.logging.Logger;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RasterFieldStyleDefinitions {

   private Integer captionsFontSize;
   private Integer detailsTextFontSize;
   private String detailsTextFontName;
   private FontMetrics captionFontMetrics;
   private FontMetrics detailsTextFontMetrics;
   private Font defaultTextFont;
   private Font detailsTextFont;
   private String errorMessage;
   private String[] tags;
   private Map<String, Map<String, String>> styleTagSettings = new HashMap<>();

   public RasterFieldStyleDefinitions(
      final String[] tags, final Integer captionsFontSize, final Integer detailsTextFontSize,
      final String detailsTextFontName, final String errorMessage) {
      this.tags = tags;
      this.captionsFontSize = captionsFontSize;
      this.detailsTextFontSize = detailsTextFontSize;
      this.detailsTextFontName = detailsTextFontName;
      this.errorMessage = errorMessage;

      try {
         if (this.detailsTextFontName == null || this.detailsTextFontName.isEmpty()) {
            this.detailsTextFontName = "Arial";
         }

         if (this.detailsTextFontSize == null) {
            this.detailsTextFontSize = 14;
         }

         // Must run before the fallback and the caption metrics below, because both derive their
         // fonts from defaultTextFont.
         final boolean defaultTextFontCreated = createDefaultTextFont();

         if (detailsTextFont == null) {
            detailsTextFont = new Font(this.detailsTextFontName, Font.PLAIN, this.detailsTextFontSize);
         }

         // Fall back to the bundled default font if the requested family is not available
         final boolean isContained = isContained(defaultTextFontCreated);
         // isContained is false when the bundled font was not created or when the details font
         // family does not contain the requested name. In that case the bundled font is used at
         // the details size.
         if (!isContained) {
            detailsTextFont = defaultTextFont.deriveFont(Font.PLAIN, this.detailsTextFontSize);
         }

         // FontMetrics has a protected constructor, so an empty anonymous subclass is needed to
         // get an instance for a font.
         detailsTextFontMetrics = new FontMetrics(detailsTextFont) {

            private static final long serialVersionUID = -7705378091975877394L;
         };

         if (this.captionsFontSize == null) {
            this.captionsFontSize = 10;
         }

         // Caption metrics always come from the bundled font at the caption size and ignore the
         // details font family.
         captionFontMetrics = new FontMetrics(defaultTextFont.deriveFont(Font.PLAIN, this.captionsFontSize)) {

            private static final long serialVersionUID = 1684449055972899541L;
         };

         createSettings();
      } catch (final Exception e) {
         this.detailsTextFontName = null;
         this.errorMessage = null;
         Logger.APPLICATION.error("Couldn't load Rasterfield Style Definitions", e);
      }
   }

   private boolean createDefaultTextFont() {
      boolean defaultTextFontCreated = false;

      // The resource is looked up relative to this class's package. A missing resource yields a
      // null stream and leaves the flag false without logging.
      try (InputStream is = RasterFieldStyleDefinitions.class.getResourceAsStream("RasterfieldStyleDefaultFont_Arial.ttf")) {
         if (is != null) {
            defaultTextFont = Font.createFont(Font.TRUETYPE_FONT, is);
            defaultTextFontCreated = true;
         }
      } catch (final FontFormatException|IOException e) {
         Logger.APPLICATION.error("Couldn't create font: RasterfieldStyleDefaultFont_Arial.ttf", e);
      }

      return defaultTextFontCreated;
   }

   private boolean isContained(final boolean defaultTextFontCreated) {
      boolean isContained = false;

      try {
         // A substring match on the family name, so a family such as "Arial Bold" would still
         // match a requested "Arial".
         isContained = defaultTextFontCreated && detailsTextFont.getFamily().contains(detailsTextFontName);
      } catch (final Exception t) {
         Logger.APPLICATION.error("Unable to access font management: " + t.getLocalizedMessage(), t);
      }

      return isContained;
   }

   /**
    * tags is a flat array of alternating tag names and settings strings. For example, {"h",
    * "FontSize=12,Bold=y"} gives h -> {FontSize=12, Bold=y}. A trailing name without a settings
    * string is skipped, and a repeated tag name replaces its earlier map. Each comma-separated
    * part must contain '=', because index 1 of the split is read.
    */
   public void createSettings() {
      if (this.tags != null) {
         for (int i = 0; i + 1 < this.tags.length; i += 2) {
            styleTagSettings.put(this.tags[i], new HashMap<String, String>());
            final String[] firstCut = this.tags[i + 1].split(",");
            for (final String s : firstCut) {
               final String[] secondCut = s.split("=");
               styleTagSettings.get(this.tags[i]).put(secondCut[0], secondCut[1]);
            }
         }
      }
   }

   /**
    * Is used to decide when to tell the Graphics Object to use another Font Style / Size.
    * This method can lead to several NullPointerExceptions as it is always assumed that all needed
    * attributes are correctly defined.
    *
    * @param styleTag String
    *
    * @return boolean
    */
   public boolean doesStyleChangeFont(final String styleTag) {
      // Only key presence is checked, so "Bold=n" still counts as a font change.
      final Map<String, String> settings = styleTagSettings.get(styleTag);

      return settings.containsKey(RasterFieldStyleChangesEnum.fontSize.value)
         || settings.containsKey(RasterFieldStyleChangesEnum.fontName.value)
         || settings.containsKey(RasterFieldStyleChangesEnum.bold.value)
         || settings.containsKey(RasterFieldStyleChangesEnum.italic.value);
   }

   /**
    * Is used to decide when to set a new color to the FontColor of the Graphics Object.
    *
    * @param styleTag String
    *
    * @return boolean
    */
   public boolean doesStyleTagChangeColor(final String styleTag) {
      final Map<String, String> settings = styleTagSettings.get(styleTag);

      // Only the presence of the FontColor key matters, not its value.
      return settings.containsKey(RasterFieldStyleChangesEnum.fontColor.value);
   }

   public FontMetrics getDefaultCaptionFont() {
      return captionFontMetrics;
   }

   public int getDefaultCaptionsFontSize() {
      return captionsFontSize;
   }

   public FontMetrics getDefaultDetailsFont() {
      return detailsTextFontMetrics;
   }

   public String getDefaultDetailsTextFontName() {
      return detailsTextFontName;
   }

   public int getDefaultDetailsTextFontSize() {
      return detailsTextFontSize;
   }

   public String getErrorMessage() {
      return errorMessage;
   }

   /**
    * Returns the stored settings map for the tag, or null for a tag that was never defined.
    */
   public Map<String, String> getSettingsFromStyleTag(final String styleTag) {
      return styleTagSettings.get(styleTag);
   }
}

/*
 * Ties each correction type to one of eight colour ints to name a specific icon. getEnum finds a
 * constant by that type-and-colour pair. All twelve types reuse the same eight values, each in its
 * own block, so a colour alone does not identify a constant. Within a type the eight values are
 * distinct, so a pair matches at most one constant.
 */
package com.drasalor.paladino.core.modules.proof.view.corrections;

import com.drasalor.lago.views.proof.correctiondocument.correctionmark.CorrectionTypeEnum;

public enum CorrectionTypeIcon {
  /**
   * Each block lists four plain colours followed by their _DONE forms, which carry values
   * different from the plain four.
   */
  COMMON_RED(CorrectionTypeEnum.COMMON, 15663231),
  COMMON_BLUE(CorrectionTypeEnum.COMMON, 40896),
  COMMON_GREEN(CorrectionTypeEnum.COMMON, 38464),
  COMMON_ORANGE(CorrectionTypeEnum.COMMON, 15962624),
  COMMON_RED_DONE(CorrectionTypeEnum.COMMON, 16759262),
  COMMON_BLUE_DONE(CorrectionTypeEnum.COMMON, 13432831),
  COMMON_GREEN_DONE(CorrectionTypeEnum.COMMON, 12705732),
  COMMON_ORANGE_DONE(CorrectionTypeEnum.COMMON, 16771520),

  /**
   * Same eight values and order as the COMMON block, repeated for every type below.
   */
  GRAPHIC_RED(CorrectionTypeEnum.GRAPHIC, 15663231),
  GRAPHIC_BLUE(CorrectionTypeEnum.GRAPHIC, 40896),
  GRAPHIC_GREEN(CorrectionTypeEnum.GRAPHIC, 38464),
  GRAPHIC_ORANGE(CorrectionTypeEnum.GRAPHIC, 15962624),
  GRAPHIC_RED_DONE(CorrectionTypeEnum.GRAPHIC, 16759262),
  GRAPHIC_BLUE_DONE(CorrectionTypeEnum.GRAPHIC, 13432831),
  GRAPHIC_GREEN_DONE(CorrectionTypeEnum.GRAPHIC, 12705732),
  GRAPHIC_ORANGE_DONE(CorrectionTypeEnum.GRAPHIC, 16771520),

  TEXT_RED(CorrectionTypeEnum.TEXT, 15663231),
  TEXT_BLUE(CorrectionTypeEnum.TEXT, 40896),
  TEXT_GREEN(CorrectionTypeEnum.TEXT, 38464),
  TEXT_ORANGE(CorrectionTypeEnum.TEXT, 15962624),
  TEXT_RED_DONE(CorrectionTypeEnum.TEXT, 16759262),
  TEXT_BLUE_DONE(CorrectionTypeEnum.TEXT, 13432831),
  TEXT_GREEN_DONE(CorrectionTypeEnum.TEXT, 12705732),
  TEXT_ORANGE_DONE(CorrectionTypeEnum.TEXT, 16771520),

  BUYER_RED(CorrectionTypeEnum.BUYER, 15663231),
  BUYER_BLUE(CorrectionTypeEnum.BUYER, 40896),
  BUYER_GREEN(CorrectionTypeEnum.BUYER, 38464),
  BUYER_ORANGE(CorrectionTypeEnum.BUYER, 15962624),
  BUYER_RED_DONE(CorrectionTypeEnum.BUYER, 16759262),
  BUYER_BLUE_DONE(CorrectionTypeEnum.BUYER, 13432831),
  BUYER_GREEN_DONE(CorrectionTypeEnum.BUYER, 12705732),
  BUYER_ORANGE_DONE(CorrectionTypeEnum.BUYER, 16771520),

  HIGHLIGHT_RED(CorrectionTypeEnum.HIGHLIGHT, 15663231),
  HIGHLIGHT_BLUE(CorrectionTypeEnum.HIGHLIGHT, 40896),
  HIGHLIGHT_GREEN(CorrectionTypeEnum.HIGHLIGHT, 38464),
  HIGHLIGHT_ORANGE(CorrectionTypeEnum.HIGHLIGHT, 15962624),
  HIGHLIGHT_RED_DONE(CorrectionTypeEnum.HIGHLIGHT, 16759262),
  HIGHLIGHT_BLUE_DONE(CorrectionTypeEnum.HIGHLIGHT, 13432831),
  HIGHLIGHT_GREEN_DONE(CorrectionTypeEnum.HIGHLIGHT, 12705732),
  HIGHLIGHT_ORANGE_DONE(CorrectionTypeEnum.HIGHLIGHT, 16771520),

  STRIKEOUT_RED(CorrectionTypeEnum.STRIKEOUT, 15663231),
  STRIKEOUT_BLUE(CorrectionTypeEnum.STRIKEOUT, 40896),
  STRIKEOUT_GREEN(CorrectionTypeEnum.STRIKEOUT, 38464),
  STRIKEOUT_ORANGE(CorrectionTypeEnum.STRIKEOUT, 15962624),
  STRIKEOUT_RED_DONE(CorrectionTypeEnum.STRIKEOUT, 16759262),
  STRIKEOUT_BLUE_DONE(CorrectionTypeEnum.STRIKEOUT, 13432831),
  STRIKEOUT_GREEN_DONE(CorrectionTypeEnum.STRIKEOUT, 12705732),
  STRIKEOUT_ORANGE_DONE(CorrectionTypeEnum.STRIKEOUT, 16771520),

  RECT_RED(CorrectionTypeEnum.RECT, 15663231),
  RECT_BLUE(CorrectionTypeEnum.RECT, 40896),
  RECT_GREEN(CorrectionTypeEnum.RECT, 38464),
  RECT_ORANGE(CorrectionTypeEnum.RECT, 15962624),
  RECT_RED_DONE(CorrectionTypeEnum.RECT, 16759262),
  RECT_BLUE_DONE(CorrectionTypeEnum.RECT, 13432831),
  RECT_GREEN_DONE(CorrectionTypeEnum.RECT, 12705732),
  RECT_ORANGE_DONE(CorrectionTypeEnum.RECT, 16771520),

  ELLIPSE_RED(CorrectionTypeEnum.ELLIPSE, 15663231),
  ELLIPSE_BLUE(CorrectionTypeEnum.ELLIPSE, 40896),
  ELLIPSE_GREEN(CorrectionTypeEnum.ELLIPSE, 38464),
  ELLIPSE_ORANGE(CorrectionTypeEnum.ELLIPSE, 15962624),
  ELLIPSE_RED_DONE(CorrectionTypeEnum.ELLIPSE, 16759262),
  ELLIPSE_BLUE_DONE(CorrectionTypeEnum.ELLIPSE, 13432831),
  ELLIPSE_GREEN_DONE(CorrectionTypeEnum.ELLIPSE, 12705732),
  ELLIPSE_ORANGE_DONE(CorrectionTypeEnum.ELLIPSE, 16771520),

  ARROW_RED(CorrectionTypeEnum.ARROW, 15663231),
  ARROW_BLUE(CorrectionTypeEnum.ARROW, 40896),
  ARROW_GREEN(CorrectionTypeEnum.ARROW, 38464),
  ARROW_ORANGE(CorrectionTypeEnum.ARROW, 15962624),
  ARROW_RED_DONE(CorrectionTypeEnum.ARROW, 16759262),
  ARROW_BLUE_DONE(CorrectionTypeEnum.ARROW, 13432831),
  ARROW_GREEN_DONE(CorrectionTypeEnum.ARROW, 12705732),
  ARROW_ORANGE_DONE(CorrectionTypeEnum.ARROW, 16771520),

  CLIP_RED(CorrectionTypeEnum.CLIP, 15663231),
  CLIP_BLUE(CorrectionTypeEnum.CLIP, 40896),
  CLIP_GREEN(CorrectionTypeEnum.CLIP, 38464),
  CLIP_ORANGE(CorrectionTypeEnum.CLIP, 15962624),
  CLIP_RED_DONE(CorrectionTypeEnum.CLIP, 16759262),
  CLIP_BLUE_DONE(CorrectionTypeEnum.CLIP, 13432831),
  CLIP_GREEN_DONE(CorrectionTypeEnum.CLIP, 12705732),
  CLIP_ORANGE_DONE(CorrectionTypeEnum.CLIP, 16771520),

  DOCUMENT_COMMENT_RED(CorrectionTypeEnum.DOCUMENT_COMMENT, 15663231),
  DOCUMENT_COMMENT_BLUE(CorrectionTypeEnum.DOCUMENT_COMMENT, 40896),
  DOCUMENT_COMMENT_GREEN(CorrectionTypeEnum.DOCUMENT_COMMENT, 38464),
  DOCUMENT_COMMENT_ORANGE(CorrectionTypeEnum.DOCUMENT_COMMENT, 15962624),
  DOCUMENT_COMMENT_RED_DONE(CorrectionTypeEnum.DOCUMENT_COMMENT, 16759262),
  DOCUMENT_COMMENT_BLUE_DONE(CorrectionTypeEnum.DOCUMENT_COMMENT, 13432831),
  DOCUMENT_COMMENT_GREEN_DONE(CorrectionTypeEnum.DOCUMENT_COMMENT, 12705732),
  DOCUMENT_COMMENT_ORANGE_DONE(CorrectionTypeEnum.DOCUMENT_COMMENT, 16771520),

  FREE_DRAW_RED(CorrectionTypeEnum.FREE_DRAW, 15663231),
  FREE_DRAW_BLUE(CorrectionTypeEnum.FREE_DRAW, 40896),
  FREE_DRAW_GREEN(CorrectionTypeEnum.FREE_DRAW, 38464),
  FREE_DRAW_ORANGE(CorrectionTypeEnum.FREE_DRAW, 15962624),
  FREE_DRAW_RED_DONE(CorrectionTypeEnum.FREE_DRAW, 16759262),
  FREE_DRAW_BLUE_DONE(CorrectionTypeEnum.FREE_DRAW, 13432831),
  FREE_DRAW_GREEN_DONE(CorrectionTypeEnum.FREE_DRAW, 12705732),
  FREE_DRAW_ORANGE_DONE(CorrectionTypeEnum.FREE_DRAW, 16771520);

  /**
   * Both fields are package-private and are read directly by getEnum.
   */
  CorrectionTypeEnum type;
  int color;

  /**
   * values() returns a fresh array each call; caching it once keeps getEnum from copying the 96
   * constants per lookup.
   */
  private static CorrectionTypeIcon[] enums = values();

  private CorrectionTypeIcon(final CorrectionTypeEnum type, final int color) {
    this.type = type;
    this.color = color;
  }

  /**
   * Linear scan comparing the type by identity and the colour by exact int equality; for example
   * getEnum(TEXT, 38464) returns TEXT_GREEN.
   */
  public static CorrectionTypeIcon getEnum(final CorrectionTypeEnum type, final int color) {
    for (int i = 0; i < enums.length; i++) {
      if (enums[i].type == type && enums[i].color == color) {
        return enums[i];
      }
    }
    // Reached when no constant has the pair, e.g. getEnum(TEXT, 0); the message uses the type's
    // value field, not its enum name.
    throw new IllegalArgumentException("Unsupported correction type: " + type.value + " and color: " + color);
  }

}

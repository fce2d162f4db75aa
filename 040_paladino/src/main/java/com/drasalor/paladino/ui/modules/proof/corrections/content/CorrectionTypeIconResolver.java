/*
 * Builds one fixed lookup from each CorrectionTypeIcon constant listed in its static block to a
 * relative PNG path, and hands those paths out through a single static method. The map is filled
 * once, when the class initializes, and is only read after that. Constants come in groups of
 * eight: four colours (blue, green, orange and red), plus a _DONE variant of each that points at
 * the "light-" file of the same shape. Callers pass a constant and get its path back. A constant
 * with no entry ends in an exception rather than a default icon.
 */
package com.drasalor.paladino.ui.modules.proof.corrections.content;

import com.drasalor.paladino.core.modules.proof.view.corrections.CorrectionTypeIcon;

import java.util.EnumMap;

public class CorrectionTypeIconResolver {

    /**
     * EnumMap keyed by the enum constants. Its initializer sits above the static block, so the map
     * exists before the block writes into it. Nothing outside the static block puts or removes
     * entries, so after class initialization the contents never change.
     */
    private static final EnumMap<CorrectionTypeIcon, String> iconMappings = new EnumMap<>(CorrectionTypeIcon.class);

    /**
     * Private so that no instance is ever made; every member is static.
     */
    private CorrectionTypeIconResolver() {
    }

    static {
	// Circle group. Each base colour maps to "circle_full_<colour>.png" and each _DONE key to
	// "circle_full_light-<colour>.png". For example, COMMON_GREEN_DONE gives
	// "./icons/corrections/circle_full_light-green.png". Adding a colour means adding both the
	// base key and its _DONE key, so that getIcon does not throw for either.
	iconMappings.put(CorrectionTypeIcon.COMMON_BLUE, "./icons/corrections/circle_full_blue.png");
	iconMappings.put(CorrectionTypeIcon.COMMON_GREEN, "./icons/corrections/circle_full_green.png");
	iconMappings.put(CorrectionTypeIcon.COMMON_ORANGE, "./icons/corrections/circle_full_orange.png");
	iconMappings.put(CorrectionTypeIcon.COMMON_RED, "./icons/corrections/circle_full_red.png");
	iconMappings.put(CorrectionTypeIcon.COMMON_BLUE_DONE, "./icons/corrections/circle_full_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.COMMON_GREEN_DONE, "./icons/corrections/circle_full_light-green.png");
	iconMappings.put(CorrectionTypeIcon.COMMON_ORANGE_DONE, "./icons/corrections/circle_full_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.COMMON_RED_DONE, "./icons/corrections/circle_full_light-red.png");

	// Same eight-key pattern with square file names: full colour for the base keys and
	// light-colour for the _DONE keys.
	iconMappings.put(CorrectionTypeIcon.GRAPHIC_BLUE, "./icons/corrections/square_full_blue.png");
	iconMappings.put(CorrectionTypeIcon.GRAPHIC_GREEN, "./icons/corrections/square_full_green.png");
	iconMappings.put(CorrectionTypeIcon.GRAPHIC_ORANGE, "./icons/corrections/square_full_orange.png");
	iconMappings.put(CorrectionTypeIcon.GRAPHIC_RED, "./icons/corrections/square_full_red.png");
	iconMappings.put(CorrectionTypeIcon.GRAPHIC_BLUE_DONE, "./icons/corrections/square_full_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.GRAPHIC_GREEN_DONE, "./icons/corrections/square_full_light-green.png");
	iconMappings.put(CorrectionTypeIcon.GRAPHIC_ORANGE_DONE, "./icons/corrections/square_full_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.GRAPHIC_RED_DONE, "./icons/corrections/square_full_light-red.png");

	// Same pattern with triangle file names.
	iconMappings.put(CorrectionTypeIcon.TEXT_BLUE, "./icons/corrections/triangle_full_blue.png");
	iconMappings.put(CorrectionTypeIcon.TEXT_GREEN, "./icons/corrections/triangle_full_green.png");
	iconMappings.put(CorrectionTypeIcon.TEXT_ORANGE, "./icons/corrections/triangle_full_orange.png");
	iconMappings.put(CorrectionTypeIcon.TEXT_RED, "./icons/corrections/triangle_full_red.png");
	iconMappings.put(CorrectionTypeIcon.TEXT_BLUE_DONE, "./icons/corrections/triangle_full_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.TEXT_GREEN_DONE, "./icons/corrections/triangle_full_light-green.png");
	iconMappings.put(CorrectionTypeIcon.TEXT_ORANGE_DONE, "./icons/corrections/triangle_full_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.TEXT_RED_DONE, "./icons/corrections/triangle_full_light-red.png");

	// Same pattern with diamond file names.
	iconMappings.put(CorrectionTypeIcon.BUYER_BLUE, "./icons/corrections/diamond_full_blue.png");
	iconMappings.put(CorrectionTypeIcon.BUYER_GREEN, "./icons/corrections/diamond_full_green.png");
	iconMappings.put(CorrectionTypeIcon.BUYER_ORANGE, "./icons/corrections/diamond_full_orange.png");
	iconMappings.put(CorrectionTypeIcon.BUYER_RED, "./icons/corrections/diamond_full_red.png");
	iconMappings.put(CorrectionTypeIcon.BUYER_BLUE_DONE, "./icons/corrections/diamond_full_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.BUYER_GREEN_DONE, "./icons/corrections/diamond_full_light-green.png");
	iconMappings.put(CorrectionTypeIcon.BUYER_ORANGE_DONE, "./icons/corrections/diamond_full_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.BUYER_RED_DONE, "./icons/corrections/diamond_full_light-red.png");

	// These file names start with a capital "Highlight_", unlike the other groups. The path string
	// must match the file name exactly wherever the file system is case-sensitive.
	iconMappings.put(CorrectionTypeIcon.HIGHLIGHT_BLUE, "./icons/corrections/Highlight_blue.png");
	iconMappings.put(CorrectionTypeIcon.HIGHLIGHT_GREEN, "./icons/corrections/Highlight_green.png");
	iconMappings.put(CorrectionTypeIcon.HIGHLIGHT_ORANGE, "./icons/corrections/Highlight_orange.png");
	iconMappings.put(CorrectionTypeIcon.HIGHLIGHT_RED, "./icons/corrections/Highlight_red.png");
	iconMappings.put(CorrectionTypeIcon.HIGHLIGHT_BLUE_DONE, "./icons/corrections/Highlight_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.HIGHLIGHT_GREEN_DONE, "./icons/corrections/Highlight_light-green.png");
	iconMappings.put(CorrectionTypeIcon.HIGHLIGHT_ORANGE_DONE, "./icons/corrections/Highlight_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.HIGHLIGHT_RED_DONE, "./icons/corrections/Highlight_light-red.png");

	// These file names contain a space, so the returned path also holds a space, which any code
	// turning it into a URI has to encode.
	iconMappings.put(CorrectionTypeIcon.STRIKEOUT_BLUE, "./icons/corrections/Zeichenflaeche 12_blue.png");
	iconMappings.put(CorrectionTypeIcon.STRIKEOUT_GREEN, "./icons/corrections/Zeichenflaeche 12_green.png");
	iconMappings.put(CorrectionTypeIcon.STRIKEOUT_ORANGE, "./icons/corrections/Zeichenflaeche 12_orange.png");
	iconMappings.put(CorrectionTypeIcon.STRIKEOUT_RED, "./icons/corrections/Zeichenflaeche 12_red.png");
	iconMappings.put(CorrectionTypeIcon.STRIKEOUT_BLUE_DONE, "./icons/corrections/Zeichenflaeche 12_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.STRIKEOUT_GREEN_DONE, "./icons/corrections/Zeichenflaeche 12_light-green.png");
	iconMappings.put(CorrectionTypeIcon.STRIKEOUT_ORANGE_DONE, "./icons/corrections/Zeichenflaeche 12_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.STRIKEOUT_RED_DONE, "./icons/corrections/Zeichenflaeche 12_light-red.png");

	// Outline rather than full files, still split into base colours and light-colour _DONE
	// variants.
	iconMappings.put(CorrectionTypeIcon.RECT_BLUE, "./icons/corrections/rectangle_outline_blue.png");
	iconMappings.put(CorrectionTypeIcon.RECT_GREEN, "./icons/corrections/rectangle_outline_green.png");
	iconMappings.put(CorrectionTypeIcon.RECT_ORANGE, "./icons/corrections/rectangle_outline_orange.png");
	iconMappings.put(CorrectionTypeIcon.RECT_RED, "./icons/corrections/rectangle_outline_red.png");
	iconMappings.put(CorrectionTypeIcon.RECT_BLUE_DONE, "./icons/corrections/rectangle_outline_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.RECT_GREEN_DONE, "./icons/corrections/rectangle_outline_light-green.png");
	iconMappings.put(CorrectionTypeIcon.RECT_ORANGE_DONE, "./icons/corrections/rectangle_outline_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.RECT_RED_DONE, "./icons/corrections/rectangle_outline_light-red.png");

	// Ellipse outline files, in the same eight-key pattern.
	iconMappings.put(CorrectionTypeIcon.ELLIPSE_BLUE, "./icons/corrections/ellipse_outline_blue.png");
	iconMappings.put(CorrectionTypeIcon.ELLIPSE_GREEN, "./icons/corrections/ellipse_outline_green.png");
	iconMappings.put(CorrectionTypeIcon.ELLIPSE_ORANGE, "./icons/corrections/ellipse_outline_orange.png");
	iconMappings.put(CorrectionTypeIcon.ELLIPSE_RED, "./icons/corrections/ellipse_outline_red.png");
	iconMappings.put(CorrectionTypeIcon.ELLIPSE_BLUE_DONE, "./icons/corrections/ellipse_outline_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.ELLIPSE_GREEN_DONE, "./icons/corrections/ellipse_outline_light-green.png");
	iconMappings.put(CorrectionTypeIcon.ELLIPSE_ORANGE_DONE, "./icons/corrections/ellipse_outline_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.ELLIPSE_RED_DONE, "./icons/corrections/ellipse_outline_light-red.png");

	// Arrow names carry only the colour part, as "arrow_<colour>" and "arrow_light-<colour>".
	iconMappings.put(CorrectionTypeIcon.ARROW_BLUE, "./icons/corrections/arrow_blue.png");
	iconMappings.put(CorrectionTypeIcon.ARROW_GREEN, "./icons/corrections/arrow_green.png");
	iconMappings.put(CorrectionTypeIcon.ARROW_ORANGE, "./icons/corrections/arrow_orange.png");
	iconMappings.put(CorrectionTypeIcon.ARROW_RED, "./icons/corrections/arrow_red.png");
	iconMappings.put(CorrectionTypeIcon.ARROW_BLUE_DONE, "./icons/corrections/arrow_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.ARROW_GREEN_DONE, "./icons/corrections/arrow_light-green.png");
	iconMappings.put(CorrectionTypeIcon.ARROW_ORANGE_DONE, "./icons/corrections/arrow_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.ARROW_RED_DONE, "./icons/corrections/arrow_light-red.png");

	// The CLIP keys reuse exactly the RECT file paths, so a clip and a rectangle of the same
	// colour and state show the same icon. Replacing one of those files changes both.
	iconMappings.put(CorrectionTypeIcon.CLIP_BLUE, "./icons/corrections/rectangle_outline_blue.png");
	iconMappings.put(CorrectionTypeIcon.CLIP_GREEN, "./icons/corrections/rectangle_outline_green.png");
	iconMappings.put(CorrectionTypeIcon.CLIP_ORANGE, "./icons/corrections/rectangle_outline_orange.png");
	iconMappings.put(CorrectionTypeIcon.CLIP_RED, "./icons/corrections/rectangle_outline_red.png");
	iconMappings.put(CorrectionTypeIcon.CLIP_BLUE_DONE, "./icons/corrections/rectangle_outline_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.CLIP_GREEN_DONE, "./icons/corrections/rectangle_outline_light-green.png");
	iconMappings.put(CorrectionTypeIcon.CLIP_ORANGE_DONE, "./icons/corrections/rectangle_outline_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.CLIP_RED_DONE, "./icons/corrections/rectangle_outline_light-red.png");

	// Bubble files, in the same eight-key pattern.
	iconMappings.put(CorrectionTypeIcon.DOCUMENT_COMMENT_BLUE, "./icons/corrections/bubble_full_blue.png");
	iconMappings.put(CorrectionTypeIcon.DOCUMENT_COMMENT_GREEN, "./icons/corrections/bubble_full_green.png");
	iconMappings.put(CorrectionTypeIcon.DOCUMENT_COMMENT_ORANGE, "./icons/corrections/bubble_full_orange.png");
	iconMappings.put(CorrectionTypeIcon.DOCUMENT_COMMENT_RED, "./icons/corrections/bubble_full_red.png");
	iconMappings.put(CorrectionTypeIcon.DOCUMENT_COMMENT_BLUE_DONE, "./icons/corrections/bubble_full_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.DOCUMENT_COMMENT_GREEN_DONE, "./icons/corrections/bubble_full_light-green.png");
	iconMappings.put(CorrectionTypeIcon.DOCUMENT_COMMENT_ORANGE_DONE, "./icons/corrections/bubble_full_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.DOCUMENT_COMMENT_RED_DONE, "./icons/corrections/bubble_full_light-red.png");

	// Polygon files, in the same eight-key pattern.
	iconMappings.put(CorrectionTypeIcon.FREE_DRAW_BLUE, "./icons/corrections/polygon_full_blue.png");
	iconMappings.put(CorrectionTypeIcon.FREE_DRAW_GREEN, "./icons/corrections/polygon_full_green.png");
	iconMappings.put(CorrectionTypeIcon.FREE_DRAW_ORANGE, "./icons/corrections/polygon_full_orange.png");
	iconMappings.put(CorrectionTypeIcon.FREE_DRAW_RED, "./icons/corrections/polygon_full_red.png");
	iconMappings.put(CorrectionTypeIcon.FREE_DRAW_BLUE_DONE, "./icons/corrections/polygon_full_light-blue.png");
	iconMappings.put(CorrectionTypeIcon.FREE_DRAW_GREEN_DONE, "./icons/corrections/polygon_full_light-green.png");
	iconMappings.put(CorrectionTypeIcon.FREE_DRAW_ORANGE_DONE, "./icons/corrections/polygon_full_light-orange.png");
	iconMappings.put(CorrectionTypeIcon.FREE_DRAW_RED_DONE, "./icons/corrections/polygon_full_light-red.png");
    }

    /**
     * Delivers the icon path for loading an image from the file system
     */
    public static String getIcon(CorrectionTypeIcon iconType) {
	// EnumMap.containsKey returns false for null. A null argument therefore falls through to the
	// throw below, where iconType.name() raises a NullPointerException instead of the
	// IllegalArgumentException.
	if (iconMappings.containsKey(iconType)) {
	    // new String(...) returns a distinct String object with the same characters as the stored
	    // path, so the caller never holds the map's own instance. equals on the result still
	    // matches the stored path.
	    return new String(iconMappings.get(iconType));
	}
	// Any constant without an entry, such as one not put in the static block, throws with the
	// constant's name in the message.
	throw new IllegalArgumentException("Unsupported correction icon type: " + iconType.name());
    }

}

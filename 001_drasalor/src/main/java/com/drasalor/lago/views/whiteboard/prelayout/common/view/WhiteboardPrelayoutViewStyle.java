/*
 * Maps each state of the prelayout navigation tree icons (visibility, editability, disband) to a
 * style name, and looks up a style name to find its constant.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.view;

import java.util.Arrays;

public enum WhiteboardPrelayoutViewStyle {
    STYLE_VISIBILITY_ICON_ON("WhiteboardPrelayoutNavTreeEyeOn"),
    STYLE_VISIBILITY_ICON_PARTLY_ON("WhiteboardPrelayoutNavTreeEyePartlyOn"),
    STYLE_VISIBILITY_ICON_OFF("WhiteboardPrelayoutNavTreeEyeOff"),
    STYLE_EDITABILITY_ICON_ON("WhiteboardPrelayoutNavTreePencilOn"),
    STYLE_EDITABILITY_ICON_PARTLY_ON("WhiteboardPrelayoutNavTreePencilPartlyOn"),
    STYLE_EDITABILITY_ICON_OFF("WhiteboardPrelayoutNavTreePencilOff"),
    STYLE_DISBAND_ICON_OFF("WhiteboardPrelayoutNavTreeDisbandOff"),

    ;

    private final String style;

    WhiteboardPrelayoutViewStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return this.style;
    }
    /**
     * Searches values() in declaration order with exact, case-sensitive equals. For example,
     * "WhiteboardPrelayoutNavTreeEyeOn" gives STYLE_VISIBILITY_ICON_ON. An unknown or null style
     * gives null instead of an exception.
     */
    public static WhiteboardPrelayoutViewStyle getEnum(String style) {
        return Arrays.stream(WhiteboardPrelayoutViewStyle.values())
                .filter(value -> value.getStyle().equals(style))
                .findFirst()
                .orElse(null);
    }


}

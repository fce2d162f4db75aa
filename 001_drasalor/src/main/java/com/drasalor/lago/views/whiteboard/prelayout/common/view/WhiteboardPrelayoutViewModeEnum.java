/*
 * The two prelayout view modes: a default mode and a pickup mode.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.view;

public enum WhiteboardPrelayoutViewModeEnum {
    DEFAULT,
    PICKUP_VIEW_MODE;
}

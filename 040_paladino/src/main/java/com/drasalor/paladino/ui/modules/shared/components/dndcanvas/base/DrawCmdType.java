/*
 * Canvas operations a DrawCmd can name: path steps, fills and strokes, text, shapes, style
 * settings and scaled images.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

public enum DrawCmdType {
    BEGIN_PATH, CLOSE_PATH, FILL_PATH, STROKE_PATH, MOVE_TO, LINE_TO, FILL_TEXT, FILL_RECT, STROKE_RECT, ELLIPSE, ARC, SET_STROKE_STYLE, SET_FILL_STYLE, SET_LINE_CAP,
    SET_LINE_JOIN, SET_LINE_WIDTH, SET_FONT, DRAW_SCALED_IMAGE
}

/*
 * Mutable drawing command: a DrawCmdType plus public slots for text, a left/top/width/height box,
 * one extra double and one extra boolean, which callers set directly.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.base;

public class DrawCmd {
    public DrawCmdType type;
    public String text;
    public double left, top, width, height, double1;
    public boolean bool1;

    @Override
    public String toString() {
        return "DrawCmd [type=" + type + ", text=" + text + ", left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + ", double1=" + double1
                + ", bool1=" + bool1 + "]";
    }

    /**
     * Private, so every command is created with a type.
     */
    private DrawCmd() {
    }

    public DrawCmd(DrawCmdType type) {
        this.type = type;
    }

    @Override
    protected DrawCmd clone() {
        var drawCmd = new DrawCmd(type);
        drawCmd.text = text;
        drawCmd.left = left;
        drawCmd.top = top;
        drawCmd.width = width;
        drawCmd.height = height;
        drawCmd.double1 = double1;
        drawCmd.bool1 = bool1;
        return drawCmd;
    }
}

/*
 * Drawing surface for layout spreads. A document is started and spreads are added, then colours
 * are set and lines, rectangles, text and images are drawn onto the spread. On close, the result
 * is written to a stream.
 */
package com.drasalor.lago.lfc.interaction.layout.print;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ILayoutPrinter {

    void startDocument();

    void addSpread(float width, float height);

    void setFillColor(int rgbColor);

    void setStrokeColor(int rgbColor);

    void setTextColor(int rgbColor);

    void drawLine(float x1, float y1, float x2, float y2);

    /**
     * Forwards with forceBounding set to true.
     */
    default void drawRect(float x, float y, float width, float height) {
        drawRect(x, y, width, height, true);
    }

    void drawRect(float x, float y, float width, float height, boolean forceBounding);

    Dimension2dFloat measureText(float textSize, boolean bold, String text);

    void drawText(float x, float y, float width, float height, boolean bold, String text);

    Dimension2dFloat drawImage(float x, float y, float width, float height, InputStream imageStream) throws IOException;

    void closeDocument(OutputStream outputStream) throws IOException;

}

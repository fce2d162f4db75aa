/*
 * Builds a Vaadin Image whose source is an inline PNG data URI with empty alt text, styled so it
 * sits outside the visible page.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas.whiteboard;

import com.vaadin.flow.component.html.Image;

public class TransparentDragImage extends Image {

    private static final long serialVersionUID = 1L;

    private static final String TRANSPARENT_PNG_DATA_URI =
            "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR4nGNgYAAAAAMAASsJTYQAAAAASUVORK5CYII=";

    public TransparentDragImage() {
        super(TRANSPARENT_PNG_DATA_URI, "");
        // Absolute position at -10000px places it off-screen at 1px size, and pointer-events none
        // keeps it from receiving mouse input.
        getStyle()
                .set("position", "absolute")
                .set("top", "-10000px")
                .set("left", "-10000px")
                .set("width", "1px")
                .set("height", "1px")
                .set("pointer-events", "none");
    }

}

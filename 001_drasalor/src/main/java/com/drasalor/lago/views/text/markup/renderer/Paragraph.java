/*
 * Paragraph element using the p tag; everything else comes from AbstractElement.
 */
package com.drasalor.lago.views.text.markup.renderer;

public class Paragraph extends AbstractElement{
    @Override
    public String getTag() {
        return "p";
    }
}

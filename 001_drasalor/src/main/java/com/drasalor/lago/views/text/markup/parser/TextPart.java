/*
 * Plain text element with type code 2, holding a fixed string that toString returns unchanged.
 */
package com.drasalor.lago.views.text.markup.parser;

public class TextPart extends HtmlElement {

    private String text;

    public TextPart(String txt) {
        this.text = txt;
        this.type = 2;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return getText();
    }

}

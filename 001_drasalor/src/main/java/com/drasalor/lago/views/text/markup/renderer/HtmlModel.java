/*
 * Keeps the paragraphs in order and renders the whole text by joining each paragraph's html, with
 * no separator between them.
 */
package com.drasalor.lago.views.text.markup.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The rendered text: its paragraphs in order.
 */
public class HtmlModel {

    private final List<Paragraph> paragraphs = new ArrayList<>();

    /**
     * Returns the live list, so anything added to it is rendered by the next getHtml call.
     */
    public List<Paragraph> getParagraphs() {
        return paragraphs;
    }

    public String getHtml() {
        StringBuilder sb = new StringBuilder();
        for (Paragraph paragraph : paragraphs) {
            sb.append(paragraph.getHtml());
        }
        return sb.toString();
    }
}

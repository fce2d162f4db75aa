/*
 * Base for renderer elements that contain children. getHtml writes the subclass's tag as an
 * opening tag, then the markup of each child in list order, then the closing tag.
 */
package com.drasalor.lago.views.text.markup.renderer;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractElement implements HtmlElement {

    private final List<HtmlElement> children = new ArrayList<HtmlElement>();

    public List<HtmlElement> getChildren() {
        return children;
    }

    @Override
    public String getHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(getTag()).append(">");
        for (HtmlElement element : children) {
            sb.append(element.getHtml());
        }
        sb.append("</").append(getTag()).append(">");
        return sb.toString();
    }
}

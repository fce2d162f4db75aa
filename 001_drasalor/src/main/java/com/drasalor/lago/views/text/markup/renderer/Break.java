/*
 * Renders a line break as a self-closing br tag with no children.
 */
package com.drasalor.lago.views.text.markup.renderer;

public class Break implements HtmlElement {

    @Override
    public String getTag() { return "br"; }

    @Override
    public String getHtml() {
        return "<" + getTag() + " />";
    }
}

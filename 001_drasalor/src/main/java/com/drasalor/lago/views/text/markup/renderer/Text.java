package com.drasalor.lago.views.text.markup.renderer;

/**
 * A text node; rendered with &amp;, &lt; and &gt; escaped.
 */
public class Text implements HtmlElement {

    private final String text;

    public Text(String text) {
        this.text = text;
    }

    @Override
    public String getTag() {
        return "";
    }

    @Override
    public String getHtml() {
        return escape(text);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Renderer element contract: a tag name plus the markup built from it.
 */
package com.drasalor.lago.views.text.markup.renderer;

public interface HtmlElement {

    String getTag();

    String getHtml();

}

/*
 * Marks a text range with a font style and reads size, name and attributes from that style.
 * getHtmlStyleAttributes turns those into HTML style declarations. isEmpty reports a mark without
 * a style.
 */
package com.drasalor.lago.views.text.markup;

import com.drasalor.common.tools.collections.Lists;

import java.util.List;

public abstract class StyleMark extends ExternalMark {

    protected FontStyleModel fontStyle;


    protected StyleMark(int startPos, int length, FontStyleModel fontStyle) {
        super(startPos, length);
        this.fontStyle = fontStyle;
    }


    public StyleMark(int externalId, int startPos, int len, FontStyleModel fontStyle) {
        super(externalId, startPos, len);
        this.fontStyle = fontStyle;
    }


    protected StyleMark(long id, int startPos, int length, final FontStyleModel fontStyle) {
        super(id, startPos, length);
        this.fontStyle = fontStyle;
    }


    /**
     * @return the fontStyle
     */
    public FontStyleModel getFontStyle() {
        return fontStyle;
    }


    /**
     * @param fontStyle the fontStyle to set
     */
    public void setFontStyle(FontStyleModel fontStyle) {
        this.fontStyle = fontStyle;
    }


    /**
     * Delegates to the style, so this and the other style getters throw NullPointerException when
     * isEmpty is true.
     */
    public double getFontSize() {
        return fontStyle.getFontSize();
    }


    public String getStyleName() {
        return fontStyle.getName();
    }


    public List<FontAttribute> getFontAttributes() {
        return fontStyle.getFontAttributes();
    }


    /**
     * Final, so subclasses change their HTML output only through the font style they carry.
     */
    @Override
    public final List<String> getHtmlStyleAttributes() {
        List<FontAttribute> fontAttributes = this.getFontAttributes();
        // Each font attribute is mapped through FontAttribute.STYLE_ATTR to one declaration; the
        // font size is appended after them.
        List<String> styleAttrs = Lists.transform(fontAttributes, FontAttribute.STYLE_ATTR);

        // font size
        double fontSize = getFontSize();
        // A size of zero or less adds no font-size entry.
        if (fontSize > 0) {
            // Rounds to whole points, so 10.6 becomes font-size:11pt; Math.round on a double
            // returns a long, which matches %d.
            styleAttrs.add(String.format("font-size:%dpt", Math.round(fontSize)));
        }
        return styleAttrs;
    }


    public boolean isEmpty() {
        return fontStyle == null;
    }
}

package com.drasalor.lago.views.text.markup.renderer;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.lago.views.text.markup.Mark;
import com.drasalor.lago.views.text.markup.MarkType;

/**
 * An html attribute of a rendered element. Attributes sort by name, then value.
 */
public class Attribute implements Comparable<Attribute> {

    private final String name;
    private String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * name="value" with &amp;, &lt;, &gt; and the quote escaped in the value.
     */
    public String getHtml() {
        String escaped = Text.escape(value).replace("\"", "&quot;");
        return name + "=\"" + escaped + "\"";
    }

    @Override
    public int compareTo(Attribute other) {
        int result = name.compareTo(other.name);
        return result != 0 ? result : value.compareTo(other.value);
    }

    public static Predicate<Attribute> nameIs(final String name) {
        return new Predicate<Attribute>() {

            @Override
            public boolean apply(Attribute attribute) {
                return attribute.getName().equals(name);
            }
        };
    }

    /**
     * True for attributes whose value contains a mark id of the given type, e.g. "lo-4" for
     * LAYOUT_OBJECT.
     */
    public static Predicate<Attribute> valueContains(final MarkType markType) {
        return new Predicate<Attribute>() {

            @Override
            public boolean apply(Attribute attribute) {
                return attribute.getValue() != null && attribute.getValue().contains(Mark.getMarkIdPrefix(markType));
            }
        };
    }
}

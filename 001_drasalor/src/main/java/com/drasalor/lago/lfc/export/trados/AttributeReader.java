/*
 * Reads named attribute values from a DOM attribute map set earlier through setAttributes,
 * returning a caller default when the attribute is absent or has no value. The int readers go
 * through getValue with an empty-string default and leave the parsing and fallback to
 * NumberTools.parseInt.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.misc.NumberTools;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads attribute values, falling back to defaults for missing attributes.
 */
final class AttributeReader {

    private NamedNodeMap attributes;

    public void setAttributes(final NamedNodeMap attributes) {
        this.attributes = attributes;
    }

    /**
     * Throws NullPointerException if setAttributes has not been called first, since the map is
     * used without a check.
     */
    public String getValue(final String attrName, final String defaultValue) {
        Node node = this.attributes.getNamedItem(attrName);

        String value = null;

        if (node != null) {
            value = ((Attr) node).getValue();
        }

        if (value == null) {
            value = defaultValue;
        }

        return value;
    }

    public int getInt(final String attrName, final int defaultValue) {
        String value = getValue(attrName, "");

        return NumberTools.parseInt(value, defaultValue);
    }

    public int getInt(final String attrName) {
        return getInt(attrName, 0);
    }
}

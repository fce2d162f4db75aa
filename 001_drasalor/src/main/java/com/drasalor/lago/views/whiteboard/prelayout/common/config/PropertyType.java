/*
 * Names the kinds of custom sidebar action; each property name becomes the suffix of a custom
 * setting key.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.config;

public enum PropertyType {
    TABLE_STICKER("TableSticker");

    private final String propertyName;

    private PropertyType(final String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return this.propertyName;
    }
}

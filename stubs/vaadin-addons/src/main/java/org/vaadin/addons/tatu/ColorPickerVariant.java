package org.vaadin.addons.tatu;

/**
 * Stand-in for the theme variants of the ColorPicker add-on (org.vaadin.addons.tatu), which cannot be had here.
 */
public enum ColorPickerVariant {
    COMPACT("compact");

    private final String variant;

    ColorPickerVariant(final String variant) {
        this.variant = variant;
    }

    public String getVariantName() {
        return variant;
    }
}

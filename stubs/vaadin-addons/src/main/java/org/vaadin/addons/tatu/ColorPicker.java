package org.vaadin.addons.tatu;

import com.vaadin.flow.component.AbstractSinglePropertyField;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasTheme;
import com.vaadin.flow.component.Tag;

/**
 * Stand-in for the ColorPicker add-on (org.vaadin.addons.tatu), which cannot be had here: a native
 * &lt;input type="color"&gt; whose value is the colour as "#rrggbb", synchronised on change.
 */
@Tag("input")
public class ColorPicker extends AbstractSinglePropertyField<ColorPicker, String> implements HasSize, HasTheme {
    private static final long serialVersionUID = 1L;

    public ColorPicker() {
        super("value", "#000000", false);
        getElement().setAttribute("type", "color");
        setSynchronizedEvent("change");
    }
}

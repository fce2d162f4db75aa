package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.textfield.TextField;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * A text field used as an HEX color value in text format.
 */
public class VHexInput extends TextField {

    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Name of CSS which is added to the component.
     */
    public static final String CSS_NAME = "hexInput";

    /** The value that is displayed. */
    private String value;

    /** The prefix '#'. */
    private final Div prefix;

    /**
     * Constructor to create the VHexInput.
     * @param minChar the min of char that can be typed in
     * @param maxChar the max of char that can be typed in
     */
    public VHexInput(int minChar, int maxChar) {

        // A random UUID makes the id unique for each instance.
        setId(AbstractStandardModuleView.getSimpleName(this) + "-" + UUID.randomUUID().toString());
        addClassName(CSS_NAME);

        prefix = new Div();
        prefix.setText("#");
        // "#" is only a prefix shown in the field. It is not part of the value, and getHexValue
        // adds it again for decoding.
        setPrefixComponent(prefix);

        // The pattern and the length limits apply to the hex digits only, without the prefix.
        setPattern("[a-fA-F0-9]+");
        setMinLength(minChar);
        setMaxLength(maxChar);

        // The colour is applied to both the prefix and the field through setStyle below.
        setStyle("color", "#434343");
    }

    /**
     * Sets the style property on both the prefix and the field.
     *
     * @param name the style property name
     * @param value the style property value
     */
    public void setStyle(final String name, final String value) {
        prefix.getElement().getStyle().set(name, value);
        getElement().getStyle().set(name, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(String value) {
        // This copy changes only through setValue, not through typing. getHexValue checks and
        // decodes the field's current value.
        this.value = value;
        super.setValue(value);
    }

    /**
     * Returns integer representation of the value.
     * @return the hex value
     */
    public Integer getHexValue() {
        Integer val = null;
        if (StringUtils.isNotBlank(getValue())) {
            try {
                // "ff8800" decodes as "#ff8800" to 16746496. Non-hex input or a value above
                // 7FFFFFFF throws and is logged, and null is returned.
                val = Integer.decode("#" + getValue());
            } catch (Exception e) {
                String msg = AbstractStandardModuleView.getSimpleName(this) + " cannot decode color value!";
                Logger.APPLICATION.info(msg, e);
            }
        }
        return val;
    }
}

/*
 * Edits an hour-and-minute property through a Vaadin time picker that fills the component's width.
 * The constructor builds the picker and two binders. bindComponent binds them, copies the property
 * time into the picker and then listens for picker changes, which write the picker's time back as
 * a TimeValue. Conversion runs in both directions: getIFValue turns the property value into a
 * LocalTime, and getValue turns the picker state into a TimeValue. Both fall back to 00:00 when
 * there is nothing usable.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITimePropertyData;
import com.drasalor.paladino.ui.ifconnector.components.binders.SimplePropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;
import com.vaadin.flow.component.AbstractField;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.timepicker.TimePicker;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.time.LocalTime;

import org.apache.commons.lang3.StringUtils;

/**
 * Input type widget to input a time of day (hours and minutes).
 *
 */
public class VTimeInput2 extends IBoundComponent {

    private static final long serialVersionUID = 1L;

    public static final String TIME_INPUT_CSS = "vTimeInput";

    private final transient ITimePropertyData propertyData;

    private final transient ComponentPropertiesBinder componentPropertiesBinder;
    
    private final SimplePropertyBinder ifPropertyBinder;

    private final TimePicker hmField;

    /**
     * Stored so the same serializable listener can be added on bind and removed through its
     * registration on unbind.
     */
    private final HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TimePicker, LocalTime>> propertyUpdater =
            (HasValue.ValueChangeListener<AbstractField.ComponentValueChangeEvent<TimePicker, LocalTime>> & Serializable) event ->
    propagateValueToPropertyData(event);

    private Registration hmFiledRegistration;

    public VTimeInput2(final ITimePropertyData data) {

        propertyData = data;

        addClassName(TIME_INPUT_CSS);

        hmField = new TimePicker();

        hmField.setWidth(100, Unit.PERCENTAGE);
        this.add(hmField);

        hmField.addClassName("NoExclamationMark");

        componentPropertiesBinder = new ComponentPropertiesBinder(propertyData, this);

        ifPropertyBinder = new SimplePropertyBinder(this, (IPropertyData) propertyData) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void updateSpecificProperties() {
                // A read-only property disables the picker rather than making it read-only, and
                // the picker's visibility follows the property.
                hmField.setEnabled(!VTimeInput2.this.propertyData.isReadOnly());
                hmField.setVisible(VTimeInput2.this.propertyData.isVisible());
            }

            @Override
            protected void propagateIfValueImpl() {
                hmField.setValue(VTimeInput2.this.getIFValue());
            }

            @Override
            protected void propagateVaadinValueImpl() {
                VTimeInput2.this.propertyData.setValue(VTimeInput2.this.getValue());
            }
        };
    }

    /**
     * The event itself is ignored. The value comes from getValue, so an invalid or cleared entry
     * is stored as 00:00.
     */
    private void propagateValueToPropertyData(AbstractField.ComponentValueChangeEvent<TimePicker, LocalTime> event) {
        propertyData.setValue(getValue());
    }

    @Override
    public void setEnabled(boolean enabled) {
        hmField.setEnabled(enabled);
    }

    /**
     * Returns the entered time value as a TimeValue element, or 00:00 if none is valid.
     */
    public ITimePropertyData.TimeValue getValue() {
        // A non-blank error message means the picker rejected the input; in that case, or when the
        // picker is empty, no time is taken from it. Example: 14:35 yields TimeValue(14, 35), and
        // a cleared picker yields TimeValue(0, 0).
        if (StringUtils.isBlank(hmField.getErrorMessage()) && hmField.getValue() != null) {
            try {
                int hours = hmField.getValue().getHour();
                int minutes = hmField.getValue().getMinute();
                return new ITimePropertyData.TimeValue(hours, minutes);
            } catch (final IllegalArgumentException e) {
                Logger.APPLICATION.error(AbstractStandardModuleView.getSimpleName(this) + " - Error by time value!", e);
            }
        }

        return new ITimePropertyData.TimeValue(0, 0);
    }

    public LocalTime getIFValue() {
        ITimePropertyData.TimeValue timeValue = propertyData.getValue();
        // A null property value is shown as 00:00.
        return timeValue != null ? LocalTime.of(timeValue.getHour(), timeValue.getMinute()) : LocalTime.of(0, 0);
    }

    @Override
    protected void bindComponent() {
        componentPropertiesBinder.bind();
        ifPropertyBinder.bind();
        
        // Set before the listener is registered, so the initial load is not written back to the
        // property.
        hmField.setValue(getIFValue());

        hmFiledRegistration = hmField.addValueChangeListener(propertyUpdater);
    }

    @Override
    protected void unbindComponent() {
        componentPropertiesBinder.unbind();
        ifPropertyBinder.unbind();

        // The null check lets unbind run before any bind, or twice in a row, without error.
        if (hmFiledRegistration != null) {
            hmFiledRegistration.remove();
            hmFiledRegistration = null;
        }
    }
}

/*
 * Binds a Checkbox to a boolean property, showing a null value as unchecked and sizing the box
 * from the data.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.checkbox.Checkbox;

public class BooleanPropertyBinder extends SimplePropertyBinder {

    private static final long serialVersionUID = 1L;
    private final Checkbox checkBox;
    private final IPropertyData<Boolean> data;
    /**
     * When true, the label from the data is never applied.
     */
    private final boolean noLabel;

    public BooleanPropertyBinder(Checkbox checkBox, IPropertyData<Boolean> data, boolean noLabel) {
        super(checkBox, data);
        this.checkBox = checkBox;
        this.data = data;
        this.noLabel = noLabel;
    }

    @Override
    public void updateSpecificProperties() {
        // Enabled exactly when not read-only, and visible as the data says.
        this.checkBox.setEnabled(!this.data.isReadOnly());
        this.checkBox.setVisible(this.data.isVisible());
    }

    @Override
    protected void propagateIfValueImpl() {
        // A null value shows as unchecked.
        checkBox.setValue(this.data.getValue() != null ? this.data.getValue() : false);
        if (IFComponent.isValueSet(data.getWidth())) {
            checkBox.setWidth(this.data.getWidth(), Unit.PIXELS);
        } else if (IFComponent.isValueSet(data.getPercentWidth())) {
            checkBox.setWidth(this.data.getPercentWidth(), Unit.PERCENTAGE);
        }
        // Pixel sizes win over percent sizes; with neither set the size is left unchanged.
        if (IFComponent.isValueSet(data.getHeight())) {
            checkBox.setHeight(this.data.getHeight(), Unit.PIXELS);
        } else if (IFComponent.isValueSet(data.getPercentHeight())) {
            checkBox.setHeight(this.data.getPercentHeight(), Unit.PERCENTAGE);
        }
        boolean labelWidthSet = IFComponent.isValueSet(data.getLabelWidth())
                || IFComponent.isValueSet(data.getLabelPercentWidth());
        // The label is set only when it is wanted and no label width is configured.
        if (!noLabel && !labelWidthSet) {
            setLabel(this.checkBox, this.data);
        }
    }

    @Override
    protected void propagateVaadinValueImpl() {
        this.data.setValue(checkBox.getValue());
    }
}

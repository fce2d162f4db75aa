/*
 * Combines an extra-text field with one small button per action tied to the property, laid out in
 * one horizontal row, and keeps the field in sync with a string property. The constructor creates
 * two binders. bindComponent binds them, loads the property value into the field and only then
 * listens for field edits; unbindComponent releases all three. Field edits and button clicks run
 * inside the thread-local context from paladinoUI, and any exception goes to the global error
 * handler instead of propagating to the caller.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.binders.SimplePropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.vbutton.VButton;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;

/**
 * Extra text field with a button for each associated action.
 */
public class VTextWithButtons extends IBoundComponent {

    private static final long serialVersionUID = 1L;

    private final ITypedPropertyData<String> propertyData;

    private final ComponentPropertiesBinder componentPropertiesBinder;
    
    private final SimplePropertyBinder ifPropertyBinder;
    
    private final HorizontalLayout layout = new HorizontalLayout();
    
    private final VExtraText extraTextField;

    /**
     * Kept in a field so the same listener instance is registered on each bind. The intersection
     * cast makes the method reference serializable together with the component.
     */
    private final HasValue.ValueChangeListener<HasValue.ValueChangeEvent<String>> propertyUpdater = (HasValue.ValueChangeListener<HasValue.ValueChangeEvent<String>> & Serializable) this::propagateValueToPropertyData;

    /**
     * Null while unbound; set by bindComponent and cleared by unbindComponent, so a repeated
     * unbind does nothing.
     */
    private Registration textFiledRegistration;

    public VTextWithButtons(ITypedPropertyData<String> propertyData, VExtraText vExtraText) {

        this.propertyData = propertyData;

        addClassName("v-extra-text-with-buttons-wrapper");
        this.add(layout);

        extraTextField = vExtraText;
        layout.add(extraTextField);

        this.propertyData.getAssociatedActions().forEach(this::addAction);

        // Each 24 px button gets 32 px of row space. With three actions the field becomes calc(
        // 100% - 96px ); with no actions it takes the whole row.
        int width = 32 * this.propertyData.getAssociatedActions().size();
        extraTextField.setWidth("calc( 100% - " + width + Unit.PIXELS.getSymbol() + " )");

        layout.addClassName("NoExclamationMark");

        componentPropertiesBinder = new ComponentPropertiesBinder(this.propertyData, this);

        // Anonymous binder that copies the property value into the field and the field value into
        // the property, with no extra properties of its own.
        ifPropertyBinder = new SimplePropertyBinder(this, this.propertyData) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void updateSpecificProperties() {
                // No additional properties are to be updated
            }

            @Override
            protected void propagateIfValueImpl() {
                final String text = propertyData.getValue();
                extraTextField.setValue(text);
            }

            @Override
            protected void propagateVaadinValueImpl() {
                final String text = extraTextField.getValue();
                propertyData.setValue(text);
            }
        };

    }

    private void addAction(IPropertiesGroupAction action) {
        VButton button = new VButton(action.getObjectId(), false, false);
        button.setWidth(24, Unit.PIXELS);
        button.setHeight(24, Unit.PIXELS);
        button.addClassName("extraAdditionalButton");
        // The action's icon id becomes a CSS class on the inner button, so the icon is drawn by
        // stylesheet rules.
        button.getButton().addClassName(action.getIconId());
        button.setTooltip(action.getToolTip(), false);

    	button.addClickListener((ComponentEventListener & Serializable) event -> {
    		// activate runs inside the thread-local context, and try-with-resources closes that
    		// context even when activate throws.
    		try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
                action.activate();
            } catch(Exception e) {
                PaladinoErrorHandler.handleUncaughtException(e);
            }
        });

        layout.add(button);
    }

    private void propagateValueToPropertyData(HasValue.ValueChangeEvent<String> event) {
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            // Stores getValue, which is the extra-text field's current value, rather than the
            // value carried by the event.
            propertyData.setValue(getValue());
        } catch (Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner field is enabled or disabled; the action buttons keep their state.
        extraTextField.setEnabled(enabled);
    }
    
    public void setReadOnly(boolean readOnly) {
    	extraTextField.getTextField().setReadOnly(readOnly);
    }
    
    public boolean isReadOnly() {
    	return extraTextField.getTextField().isReadOnly();
    }

    public String getValue() {
        return extraTextField.getValue();
    }
    
    @Override
    protected void bindComponent() {
        componentPropertiesBinder.bind();
        ifPropertyBinder.bind();
        
        String value = propertyData.getValue();
        // The value is written before the listener is added, so loading it does not trigger a
        // write back to the property.
        extraTextField.setValue(value);

        textFiledRegistration = extraTextField.addValueChangeListener(propertyUpdater);
    }

    @Override
    protected void unbindComponent() {
        componentPropertiesBinder.unbind();
        ifPropertyBinder.unbind();

        if (textFiledRegistration != null) {
            textFiledRegistration.remove();
            textFiledRegistration = null;
        }
    }

    public void setSpacing(boolean spacing) {
        layout.setSpacing(spacing);
    }
}

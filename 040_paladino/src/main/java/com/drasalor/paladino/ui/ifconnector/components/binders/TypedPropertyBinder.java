/*
 * Binds a string-valued field to typed property data, showing the data's prompt as the field's own
 * value while the prompt is enabled, the input text is blank and the field is unfocused, and
 * showing the real input text otherwise. Focus and blur listeners flip a shared focused flag that
 * chooses between the two presentations. Writes of the display value raise updatingDisplayValue so
 * the value-change events they cause are not copied back into the data. Every presentation change
 * also refreshes the placeholder and the italicText style class.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.vaadin.flow.component.AbstractSinglePropertyField;
import com.vaadin.flow.component.BlurNotifier;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.Focusable;
import com.vaadin.flow.component.HasPlaceholder;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.shared.HasValidationProperties;
import com.vaadin.flow.shared.Registration;

import org.apache.commons.lang3.StringUtils;

/**
 * Binder for text field components, handling focus, prompt and placeholder presentation.
 *
 */
public class TypedPropertyBinder extends SimplePropertyBinder {

    private static final long serialVersionUID = 1L;

    /**
     * Kept with its concrete type so getValue and setValue work on strings without casting
     * getComponent.
     */
    private final AbstractSinglePropertyField<?, String> textField;
    private final ITypedPropertyData<?> data;

    private Registration focusRegistration;
    private Registration blurRegistration;
    /**
     * True only inside setDisplayValue; while it is set, valueChanged and propagateVaadinValueImpl
     * return early, so a prompt shown as the value never becomes input text.
     */
    private boolean updatingDisplayValue;
    /**
     * True while the field shows the prompt instead of input; setPlaceholder then adds italicText
     * even when no placeholder applies.
     */
    private boolean promptDisplayed;
    /**
     * A focused field never shows the prompt, so the user edits the real input text.
     */
    private boolean focused;

    public TypedPropertyBinder(AbstractSinglePropertyField<?, String> textField, ITypedPropertyData<?> data) {
        super(textField, data, true);
        this.textField = textField;
        this.data = data;
    }

    @Override
    protected void addListeners() {
        // Nothing is registered here, so removeListeners later finds null registrations and skips
        // them.
        if (!isListenerRegistrationAllowed()) {
            return;
        }

        super.addListeners();

        // Non-focusable fields get no listeners and keep focused false.
        if (textField instanceof Focusable<?>) {
            Focusable focusable = (Focusable) textField;
            focusRegistration = focusable.addFocusListener(new ComponentEventListener<FocusNotifier.FocusEvent<?>>() {
                private static final long serialVersionUID = 1L;

                @Override
                public void onComponentEvent(FocusNotifier.FocusEvent<?> event) {
                    focused = true;
                    showInputText();
                }
            });
            blurRegistration = focusable.addBlurListener(new ComponentEventListener<BlurNotifier.BlurEvent<?>>() {
                private static final long serialVersionUID = 1L;

                @Override
                public void onComponentEvent(BlurNotifier.BlurEvent<?> event) {
                    focused = false;
                    // On blur the prompt comes back only if the input text is still blank.
                    updatePromptPresentation();
                }
            });
        }
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();
        // The null checks let removal run twice, or for fields that never got focus listeners.
        if (focusRegistration != null) {
            focusRegistration.remove();
            focusRegistration = null;
        }
        if (blurRegistration != null) {
            blurRegistration.remove();
            blurRegistration = null;
        }
    }

    @Override
    public void updateSpecificProperties() {
        textField.setReadOnly(data.isReadOnly());

        if (shouldFocusPromptField() && textField instanceof Focusable<?>) {
            ((Focusable<?>) textField).focus();
        }
        if (getComponent() instanceof HasValidationProperties) {
            HasValidationProperties component = (HasValidationProperties) getComponent();
            // Invalid only outside the don't-care state and with a non-blank message; an empty or
            // whitespace message keeps the field valid.
            component.setInvalid(!data.isCurrentlyDontCare() && StringUtils.isNotBlank(data.getValidationResult().getMessage()));
        }
    }

    private boolean shouldFocusPromptField() {
        return data.isShowPrompt() && StringUtils.isBlank(data.getPrompt()) && textField.isAttached();
    }

    @Override
    public void valueChanged(HasValue.ValueChangeEvent<?> event) {
        if (updatingDisplayValue) {
            return;
        }

        super.valueChanged(event);
    }

    @Override
    protected void propagateVaadinValueImpl() {
        if (updatingDisplayValue) {
            return;
        }

        // The user typed, so the value is real input; the flag is cleared before storing so the
        // italic decision in setPlaceholder sees the new text.
        promptDisplayed = false;
        ((ITypedPropertyData<?>) data).setInputText(textField.getValue());
        updatePrompt();
    }

    @Override
    public void handlePropertyChange(String propertyName, boolean initialPropagation) {
        super.handlePropertyChange(propertyName, initialPropagation);

        if (IPropertyData.Properties.dontCare.name().equals(propertyName)) {
            return;
        } else if (IPropertyData.Properties.FOCUS.name().equals(propertyName) && textField instanceof Focusable<?> && textField.isAttached() && data.hasFocus()) {

            // The focus request is consumed in the data before focusing; if the field is detached
            // or not focusable, the flag stays set.
            data.setFocus(false);

            ((Focusable<?>) textField).focus();
        } else if (isPromptProperty(propertyName)) {
            updatePromptPresentation();
        }
    }

    @Override
    protected void propagateIfValueImpl() {

        if (textField instanceof HasSize) {
            HasSize component = (HasSize) textField;
            // A value of -1 means unset, and pixels win over percent: width 200 with percentWidth
            // 50 gives 200px. If both are -1, the size is left unchanged.
            if (data.getWidth() != -1) {
                component.setWidth(data.getWidth(), Unit.PIXELS);
            } else if (data.getPercentWidth() != -1) {
                component.setWidth(data.getPercentWidth(), Unit.PERCENTAGE);
            }
            if (data.getHeight() != -1) {
                component.setHeight(data.getHeight(), Unit.PIXELS);
            } else if (data.getPercentHeight() != -1) {
                component.setHeight(data.getPercentHeight(), Unit.PERCENTAGE);
            }
        }

        updatePromptPresentation();
    }

    protected void updatePrompt() {
        setPlaceholder(getEffectivePrompt(data));
    }

    protected void setPlaceholder(String placeholder) {
        // Removed first so the class stays only when the current state calls for it again.
        textField.removeClassName("italicText");

        if (textField instanceof HasPlaceholder) {
            HasPlaceholder component = (HasPlaceholder) textField;
            component.setPlaceholder(placeholder);
        }

        // Input "" with placeholder "Name" gives italic text; input "abc" with no prompt shown
        // gives normal text.
        if (promptDisplayed || (StringUtils.isBlank(data.getInputText()) && StringUtils.isNotBlank(placeholder))) {
            textField.addClassName("italicText");
        }
    }

    @Override
    protected void decorateAsDontCare() {
        promptDisplayed = false;
        // The non-blank "?" also turns the text italic while the input text is blank.
        setPlaceholder("?");
    }

    private void updatePromptPresentation() {
        if (shouldDisplayPromptText()) {
            showPromptText();
        } else {
            showInputText();
        }
    }

    private boolean shouldDisplayPromptText() {
        // All four must hold: prompt enabled, prompt non-blank, input blank and the field not
        // focused.
        return data.isShowPrompt()
                && StringUtils.isNotBlank(data.getPrompt())
                && StringUtils.isBlank(data.getInputText())
                && !focused;
    }

    private void showPromptText() {
        promptDisplayed = true;
        setDisplayValue(data.getPrompt());
        updatePrompt();
    }

    private void showInputText() {
        promptDisplayed = false;
        setDisplayValue(getInputText());
        updatePrompt();
    }

    private String getInputText() {
        // Null becomes "" so the field shows an empty value.
        return data.getInputText() != null ? data.getInputText() : "";
    }

    private void setDisplayValue(String value) {
        // Set before the write and reset in finally, so a failing setValue cannot leave
        // value-change handling switched off.
        updatingDisplayValue = true;
        String nonNullValue = value != null ? value : "";
        try {
            // Equal values skip setValue and raise no needless value-change event.
            if (!nonNullValue.equals(textField.getValue())) {
                textField.setValue(nonNullValue);
            }
        } finally {
            updatingDisplayValue = false;
        }
    }
}

/*
 * Binds a search text field with a separator choice to a property whose value is a PairStringTO:
 * the first value holds the text, the second the separator. Model-to-field copies text, separator
 * and prompt. Field-to-model writes back only the parts that differ, except that an empty field is
 * always written. addListeners registers listeners for text, separator and Enter key, and
 * removeListeners removes them; Enter also runs the property's enter-key group action. Each
 * listener runs inside the paladinoUI thread-local context and passes exceptions to the error
 * handler.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.VSearchCriteriaExtraText;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.KeyPressEvent;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.shared.Registration;

public class SearchTextCriteriaPropertyBinder extends SimplePropertyBinder {
    private static final long serialVersionUID = 1L;
    private final VSearchCriteriaExtraText textField;
    /**
     * The same object given to the superclass, kept with its PairStringTO type for typed access.
     */
    private final ITypedPropertyData<PairStringTO> data;

    /**
     * Null until addListeners runs and again after removeListeners.
     */
    private Registration extraTextChangeRegistration;
    private Registration extraTextSeparatorChangeRegistration;
    private Registration extraTextOnEnterRegistration;

    public SearchTextCriteriaPropertyBinder(VSearchCriteriaExtraText textField, ITypedPropertyData<PairStringTO> data) {
        super(textField, data);
        this.textField = textField;
        this.data = data;
    }

    @Override public void updateSpecificProperties() {
        // A read-only property disables the field; no other specific property is updated here.
        textField.setEnabled(!data.isReadOnly());

    }

    @Override protected void propagateVaadinValueImpl() {
        // The stored pair is changed in place and then set back as the value.
        PairStringTO currentValue = data.getValue();
        boolean changed = false;
        // An empty field counts as a change even when the stored text matches. For example, stored
        // "" and field "" compare equal, yet setValue still runs.
        if (textField.getValue().isEmpty()) {
            changed = true;
        }
        if (StringTools.compare(currentValue.getFirstValue(), textField.getValue()) != 0) {
            currentValue.setFirstValue(textField.getValue());
            changed = true;
        }
        // The separator is compared on its own, so a separator-only change updates just the second
        // value.
        if (StringTools.compare(currentValue.getSecondValue(), textField.getSearchCriteriaSeparator()) != 0) {
            currentValue.setSecondValue(textField.getSearchCriteriaSeparator());
            changed = true;
        }
        if (changed) {
            data.setValue(currentValue);
        }
    }

    @Override protected void propagateIfValueImpl() {
        // The text and separator are copied before the prompt is refreshed.
        textField.setValue(data.getValue().getFirstValue());
        textField.setSearchCriteriaSeparator(data.getValue().getSecondValue());
        updatePrompt();

    }

    /**
     * Only validation-result and prompt properties are handled; other property names are ignored.
     */
    @Override public void handlePropertyChange(String propertyName, boolean initialPropagation) {
        if (CommonProperty.VALIDATION_RESULT.value.equals(propertyName) && textField.getTextField() != null) {
            TextField component = textField.getTextField();
            IValidationResult validationResult = ifProperty.getValidationResult();
            IPropertyData.ErrorDisplayPosition errorDisplayPosition = ifProperty.getErrorDisplayPosition();
            Component componentForError = getComponetForError(component, errorDisplayPosition);
            // A non-valid result shows its message unless the property is currently don't-care;
            // otherwise null is passed, which clears the message.
            if (validationResult.getState() != IValidationResult.State.VALID && !ifProperty.isCurrentlyDontCare()) {
                setErrorMessage(componentForError, validationResult.getMessage(), paladinoUI.getTooltipEnable());
            } else {
                setErrorMessage(componentForError, null, paladinoUI.getTooltipEnable());
            }
        } else if (isPromptProperty(propertyName)) {
            updatePrompt();
        }
    }

    private void updatePrompt() {
        textField.setInputPrompt(getEffectivePrompt(data));
    }

    @Override protected void decorateAsDontCare() {
        // The don't-care state shows a literal "?" in the field.
        textField.setValue("?");
    }

    @Override protected void addListeners() {
        // When registration is not allowed, neither the base listeners nor the three extra ones
        // are added.
        if (!isListenerRegistrationAllowed()) {
            return;
        }
        super.addListeners();
        // One listener serves both text and separator changes. The model write runs through
        // runWithoutListeners, and then the property state is pushed back to the field.
        HasValue.ValueChangeListener<HasValue.ValueChangeEvent<String>> valueChangeListener =
            new HasValue.ValueChangeListener<>() {
                @Override public void valueChanged(HasValue.ValueChangeEvent<String> event) {
                    try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
                        runWithoutListeners(SearchTextCriteriaPropertyBinder.this::propagateVaadinValueImpl);
                        propagateIfProperties();
                    } catch (Exception fieldExc) {
                        PaladinoErrorHandler.handleUncaughtException(fieldExc);
                    }
                }
            };
        extraTextChangeRegistration = textField.addValueChangeListener(valueChangeListener);
        extraTextSeparatorChangeRegistration = textField.addSeparatorChangeListener(valueChangeListener);
        // Enter also triggers the configured group action
        extraTextOnEnterRegistration = textField.getTextField()
            .addKeyPressListener(Key.ENTER, new ComponentEventListener<KeyPressEvent>() {
                // The field value is written to the model before the group action runs, so the
                // action sees the current text and separator.
                @Override public void onComponentEvent(KeyPressEvent event) {
                    try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
                        runWithoutListeners(SearchTextCriteriaPropertyBinder.this::propagateVaadinValueImpl);
                        propagateIfProperties();
                        updateGroupAction();
                    } catch (Exception fieldExc) {
                        PaladinoErrorHandler.handleUncaughtException(fieldExc);
                    }
                }
            });
    }

    @Override protected void removeListeners() {
        super.removeListeners();
        // Each registration is removed and then nulled, so a second call removes nothing more.
        if (extraTextChangeRegistration != null) {
            extraTextChangeRegistration.remove();
            extraTextChangeRegistration = null;
        }
        if (extraTextSeparatorChangeRegistration != null) {
            extraTextSeparatorChangeRegistration.remove();
            extraTextSeparatorChangeRegistration = null;
        }
        if (extraTextOnEnterRegistration != null) {
            extraTextOnEnterRegistration.remove();
            extraTextOnEnterRegistration = null;
        }
    }

    public void updateGroupAction() {
        // Only a non-null, non-empty enter-key action id triggers handleGroupAction. A
        // ComoException is rethrown unchecked and reaches the Enter listener's error handler.
        if ((data.getEnterKeyActionId() != null) && (!data.getEnterKeyActionId().isEmpty())) {
            try {
                this.data.getModel().handleGroupAction(data.getParentId(), data.getEnterKeyActionId(), null);
            } catch (ComoException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

}

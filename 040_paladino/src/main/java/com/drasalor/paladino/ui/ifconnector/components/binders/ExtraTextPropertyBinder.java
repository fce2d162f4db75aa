/*
 * Binds a VExtraText to typed property data and shows the prompt in place of empty input. User
 * edits go through the value change listener into propagateVaadinValueImpl and on to the other
 * properties. Data changes come back through propagateIfValueImpl and updatePromptPresentation.
 * Prompt text is written with updatingDisplayValue set, so neither path takes it for user input.
 * Focus and blur switch the field between the input and the prompt.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.VExtraText;
import com.vaadin.flow.component.BlurNotifier;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class ExtraTextPropertyBinder extends SimplePropertyBinder {
    private static final long serialVersionUID = 1L;

    private final VExtraText textField;
    private final ITypedPropertyData data;

    private Registration extraTextRegistration;
    private Registration focusRegistration;
    private Registration blurRegistration;
    /**
     * True only while setDisplayValue writes to the field. Both the value change listener and
     * propagateVaadinValueImpl return early while it is set, so prompt text is not stored as
     * input.
     */
    private boolean updatingDisplayValue;
    /**
     * True while the field shows the prompt rather than the input text. While it is set,
     * updatePromptStyle keeps the italic class on.
     */
    private boolean promptDisplayed;
    /**
     * Set on focus and cleared on blur. While it is set, shouldDisplayPromptText is false, so the
     * user edits the real input.
     */
    private boolean focused;

    public ExtraTextPropertyBinder(VExtraText textField, ITypedPropertyData data) {
	super(textField, data, true);
	this.textField = textField;
	this.data = data;
    }

    @Override
    public void updateSpecificProperties() {
	textField.setEnabled(!data.isReadOnly());
    }

    @Override
    protected void propagateVaadinValueImpl() {
	if (updatingDisplayValue) {
	    return;
	}

	promptDisplayed = false;
	// A null input text is always overwritten, so an empty field turns null into "". Equal values
	// are left alone.
	if (data.getInputText() == null || !data.getInputText().equals(textField.getValue())) {
	    data.setInputText(textField.getValue());
	}
	updatePromptStyle();
    }

    @Override
    protected void propagateIfValueImpl() {
	textField.setValue(data.getInputText());
	updatePromptPresentation();
    }

    @Override
    public void handlePropertyChange(String propertyName, boolean initialPropagation) {
	if (CommonProperty.VALIDATION_RESULT.value.equals(propertyName) && textField.getTextField() != null) {
	    TextField component = textField.getTextField();
	    IValidationResult validationResult = ifProperty.getValidationResult();
	    IPropertyData.ErrorDisplayPosition errorDisplayPosition = ifProperty.getErrorDisplayPosition();
	    Component componentForError = getComponetForError(component, errorDisplayPosition);
	    // A don't-care property shows no error even when the state is not VALID. Passing null
	    // clears any earlier message.
	    if (validationResult.getState() != IValidationResult.State.VALID && !ifProperty.isCurrentlyDontCare()) {
		setErrorMessage(componentForError, validationResult.getMessage(), paladinoUI.getTooltipEnable());
	    } else {
		setErrorMessage(componentForError, null, paladinoUI.getTooltipEnable());
	    }
	} else if (isPromptProperty(propertyName)) {
	    propagatePrompt();
	    updatePromptPresentation();
	}
    }

    @Override
    protected void decorateAsDontCare() {
	promptDisplayed = false;
	textField.setValue("?");
    }

    @Override
    protected void addListeners() {
	if (!isListenerRegistrationAllowed()) {
	    return;
	}

	super.addListeners();

	extraTextRegistration = textField.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
	    if (updatingDisplayValue) {
		return;
	    }

	    // Thread locals stay configured for the whole propagation and are closed with the try
	    // block. Listeners are suppressed so that writes back into the field do not re-enter this
	    // handler.
	    try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
		runWithoutListeners(this::propagateVaadinValueImpl);
		propagateIfProperties();
	    } catch (Exception e) {
		PaladinoErrorHandler.handleUncaughtException(e);
	    } finally {
		// listeners may have been removed during propagation; make sure they are registered again
		if (extraTextRegistration == null) {
		    addListeners();
		}
	    }
	});

	// Shows the real input on focus even when a prompt is configured.
	focusRegistration = textField.getTextField().addFocusListener((ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable) event -> {
	    focused = true;
	    showInputText();
	});

	blurRegistration = textField.getTextField().addBlurListener((ComponentEventListener<BlurNotifier.BlurEvent<TextField>> & Serializable) event -> {
	    focused = false;
	    updatePromptPresentation();
	});
    }

    @Override
    protected void removeListeners() {
	super.removeListeners();

	// Each registration is set to null after removal. The value change listener's finally block
	// relies on this to notice that listeners must be added again.
	if (extraTextRegistration != null) {
	    extraTextRegistration.remove();
	    extraTextRegistration = null;
	}

	if (focusRegistration != null) {
	    focusRegistration.remove();
	    focusRegistration = null;
	}

	if (blurRegistration != null) {
	    blurRegistration.remove();
	    blurRegistration = null;
	}
    }

    private void updatePromptPresentation() {
	textField.setInputPrompt(getEffectivePrompt(data));
	if (shouldDisplayPromptText()) {
	    showPromptText();
	} else {
	    showInputText();
	}
    }

    private boolean shouldDisplayPromptText() {
	// Example: showPrompt true, prompt "Name", input null and not focused gives true, so the field
	// shows "Name". Any non-blank input, or focus, gives false.
	return data.isShowPrompt() && StringUtils.isNotBlank(data.getPrompt()) && StringUtils.isBlank(data.getInputText()) && !focused;
    }

    private void showPromptText() {
	promptDisplayed = true;
	setDisplayValue(data.getPrompt());
	updatePromptStyle();
    }

    private void showInputText() {
	promptDisplayed = false;
	setDisplayValue(getInputText());
	updatePromptStyle();
    }

    private String getInputText() {
	// Null becomes "", so this path never hands null to the field.
	return data.getInputText() != null ? data.getInputText() : "";
    }

    private void setDisplayValue(String value) {
	updatingDisplayValue = true;
	try {
	    textField.setDisplayValue(value);
	} finally {
	    updatingDisplayValue = false;
	}
    }

    private void updatePromptStyle() {
	textField.getTextField().removeClassName("italicText");
	// Italic stays on while the input is blank and the effective prompt is not, even after focus
	// shows the empty input.
	if (promptDisplayed || (StringUtils.isBlank(data.getInputText()) && StringUtils.isNotBlank(getEffectivePrompt(data)))) {
	    textField.getTextField().addClassName("italicText");
	}
    }

}

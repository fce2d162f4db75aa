/*
 * Applies an input prompt (placeholder) to the Vaadin component held by a SimplePropertyBinder,
 * and listens for focus on that component while a non-empty prompt is set. propagateInputPrompt
 * writes the prompt first. It registers this object as focus listener the first time a non-empty
 * prompt arrives. When the prompt becomes null or empty, it runs one last propagation and removes
 * the listener. Each focus event calls the binder's propagateIfValue inside the UI's thread-local
 * scope.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.VExtraText;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.binders.SimplePropertyBinder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.HasPlaceholder;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;
import com.vaadin.flow.shared.Registration;

import org.springframework.beans.factory.annotation.Autowired;

public class PromptUtil
		implements ComponentEventListener<FocusNotifier.FocusEvent<?>>, IHasPaladinoUI {

	private static final long serialVersionUID = 1L;

	@Autowired
	protected PaladinoUI paladinoUI;

	private final SimplePropertyBinder binder;
	/**
	 * Null exactly while no listener is attached; this keeps propagateInputPrompt from registering
	 * a second listener for repeated non-empty prompts.
	 */
	private Registration focusListenerRegistration = null;

	public PromptUtil(final SimplePropertyBinder binder) {
		PaladinoUI.autowireBean(this);
		this.binder = binder;
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return paladinoUI;
	}

	public void propagateInputPrompt(final String inputPrompt) {
		setInputPrompt(this.binder.getVaadinProperty(), inputPrompt);
		if (isPromptValid(inputPrompt) && this.focusListenerRegistration == null) {
			if (this.binder.getVaadinProperty() instanceof final FocusNotifier vaadinComponent) {
				this.focusListenerRegistration = vaadinComponent.addFocusListener(this);
			}
		} else if (!isPromptValid(inputPrompt) && this.focusListenerRegistration != null) {
			// Propagation runs once with a null event before the listener goes away, just as it
			// would on a focus.
			onComponentEvent(null);
			if (this.binder.getVaadinProperty() instanceof FocusNotifier) {
				this.focusListenerRegistration.remove();
				this.focusListenerRegistration = null;
			}
		}

	}

	private boolean isPromptValid(final String inputPrompt) {
		return inputPrompt != null && !inputPrompt.isEmpty();
	}

	@Override
	public void onComponentEvent(final FocusNotifier.FocusEvent<?> event) {
		try (final AutoCloseable autoCloseable = paladinoUI.configueThreadLocals()) {
			this.binder.propagateIfValue();
		} catch (final Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	private void setInputPrompt(final Component vaadinProperty, final String inputPrompt) {
		// DateTimePicker gets the prompt for both its date and time parts. VExtraText is matched
		// before HasPlaceholder, so it uses its own setter even if it also has a placeholder. Any
		// other component only logs an error.
		switch (vaadinProperty) {
		case final DateTimePicker cmp -> {
			cmp.setDatePlaceholder(inputPrompt);
			cmp.setTimePlaceholder(inputPrompt);
		}
		case final VExtraText cmp -> cmp.setInputPrompt(inputPrompt);
		case final HasPlaceholder cmp -> cmp.setPlaceholder(inputPrompt);
		default -> Logger.APPLICATION.error("Can't set input prompt for " + vaadinProperty + " - " + inputPrompt);
		}
	}
}

/*
 * Extends the extra-text editor with a one-character separator field shown in its dialog below the
 * inherited content. The field is checked on every change: a blank value shows a mandatory message
 * and disables the dialog's OK button. Closing with OK stores the new separator and tells
 * separator listeners; any other button puts back the stored separator. While the text field has
 * focus, Enter passes the current value to setValue, and the key listener is removed again on
 * blur.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ValidatorsResId;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.vaadin.flow.component.AbstractField.ComponentValueChangeEvent;
import com.vaadin.flow.component.BlurNotifier;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Key;
import com.vaadin.flow.component.KeyPressEvent;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class VSearchCriteriaExtraText extends VExtraText {

	private static final long serialVersionUID = 1L;

	private static final String SEARCH_CRITERIA_SEPARATOR_STYLE_NAME = "search_criteria_separator";

	/**
	 * Built from the constructor's locale and used for the validation message; the dialog label
	 * instead uses the UI's locale.
	 */
	private final transient ResourceMgr resourceMgr;

	private final TextField separatorField;
	/**
	 * Empty until setSearchCriteriaSeparator is called, which never stores a blank value.
	 */
	private String searchCriteriaSeparator = "";
	private Registration enterKeyRegistration;

	public VSearchCriteriaExtraText(Locale locale) {
		super(true);
		resourceMgr = ResourceMgr.getInstance(locale);
		separatorField = new TextField();
		separatorField.addClassName(SEARCH_CRITERIA_SEPARATOR_STYLE_NAME);
		// The separator is limited to a single character.
		separatorField.setMaxLength(1);
		separatorField.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
			if (StringUtils.isBlank(separatorField.getValue())) {
				separatorField.setErrorMessage(resourceMgr.getText(ValidatorsResId.MandatoryMessage));
				// The dialog may not exist yet, so the OK button is toggled only when it does.
				if (dialog != null) {
					dialog.setButtonEnabled(IPEDialog.ButtonId.OK, false);
				}
			} else {
				separatorField.setErrorMessage(null);
				if (dialog != null) {
					dialog.setButtonEnabled(IPEDialog.ButtonId.OK, true);
				}
			}
		});

		textField.addFocusListener((ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable) event -> {
			// Registered on focus and removed on blur, so Enter acts only while the field has
			// focus and registrations do not build up.
			enterKeyRegistration = textField.addKeyPressListener(Key.ENTER, createEnterKeyListener());
		});

		textField.addBlurListener((ComponentEventListener<BlurNotifier.BlurEvent<TextField>> & Serializable) event -> {
			if (enterKeyRegistration != null) {
				enterKeyRegistration.remove();
				enterKeyRegistration = null;
			}
		});

	}

	/**
	 * The parent's close handling runs first; then OK commits the separator, and any other button
	 * throws away the edit by resetting the field to the stored value.
	 */
	@Override
	protected void dialogClose(IPEDialog.ButtonId pressedButton) {
		super.dialogClose(pressedButton);
		if (pressedButton == IPEDialog.ButtonId.OK) {
			String value = separatorField.getValue();
			if (!getSearchCriteriaSeparator().equals(value)) {
				String oldValue = getSearchCriteriaSeparator();
				setSearchCriteriaSeparator(value);
				// The field shows the value already, so its separator listeners are told here.
				ComponentUtil.fireEvent(separatorField, new ComponentValueChangeEvent<>(separatorField, separatorField, oldValue, false));
			}
		} else {
			separatorField.setValue(getSearchCriteriaSeparator());
		}
	}

	/**
	 * Null or blank input becomes a comma; for example, a single space is stored as ",".
	 */
	public void setSearchCriteriaSeparator(String separator) {
		searchCriteriaSeparator = StringUtils.isNotBlank(separator) ? separator : ",";
		separatorField.setValue(searchCriteriaSeparator);
	}

	public String getSearchCriteriaSeparator() {
		return searchCriteriaSeparator;
	}

	/**
	 * Listeners sit on the field itself, so they also receive its own value changes while it is
	 * being edited, not only the commit after OK.
	 */
	public Registration addSeparatorChangeListener(HasValue.ValueChangeListener<HasValue.ValueChangeEvent<String>> listener) {
		return separatorField.addValueChangeListener(listener);
	}

	/**
	 * The same separatorField instance is placed into the layout each time the dialog content is
	 * built.
	 */
	@Override
	protected VerticalLayout getDialogContentView() {
		VerticalLayout vertLayout = super.getDialogContentView();
		vertLayout.setSpacing(false);

		HorizontalLayout horLayout = new HorizontalLayout();
		horLayout.setSpacing(false);
		NativeLabel label = new NativeLabel(
				ResourceMgr.getInstance(paladinoUI.getLocale()).getText(CommonStringsResId.QuickSearchCriteriaSeparator));
		horLayout.add(label);
		horLayout.add(separatorField);
		vertLayout.add(horLayout);

		return vertLayout;
	}

	/**
	 * Runs setValue with the parent's currentValue inside the UI's thread-local context; any
	 * exception goes to the application's error handler.
	 */
	private ComponentEventListener<KeyPressEvent> createEnterKeyListener() {
		return (ComponentEventListener<KeyPressEvent> & Serializable) event -> {
			try (AutoCloseable ctx = paladinoUI.configueThreadLocals()) {
				setValue(currentValue);
			} catch (Exception e) {
				PaladinoErrorHandler.handleUncaughtException(e);
			}
		};
	}

}

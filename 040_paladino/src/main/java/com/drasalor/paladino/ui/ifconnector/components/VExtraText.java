package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoHorizontalLayout;
import com.vaadin.flow.component.BlurNotifier;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextArea;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.value.ValueChangeMode;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;

/**
 * A component layout for a text field with extra text dialog.
 */
public class VExtraText extends PaladinoHorizontalLayout
        implements HasValue.ValueChangeListener<HasValue.ValueChangeEvent<String>> {
    /** Default serial version uid. */
    private static final long serialVersionUID = 1L;
    /** CSS name of the component. */
    public static final String EXTRA_TEXT = "extra-text";
    /** CSS name of the text field. */
    public static final String EXTRA_TEXT_FIELD = "extra-text-field";
    /** The text field. */
    protected final TextField textField;
    /** The button 'show dialog'. */
    private final Button button;
    /** The dialog. */
    protected VDialog dialog;
    /** The text area. */
    private final TextArea textArea;
    /** The value. */
    protected String currentValue;
    /** {@code true} if the display value is managed and changes should not be notified. */
    private boolean updatingDisplayValue;

    /**
     * Creates a text field with an extra dialog button.
     *
     * @param showDlgEditBtn Whether the dialog (edit) button should be shown or not.
     */
    public VExtraText(boolean showDlgEditBtn) {
        setSpacing(false);
        // The layout has a fixed height of 26 px.
        setHeight(26, Unit.PIXELS);
        addClassName(EXTRA_TEXT);

        textField = new TextField();
        textField.addClassName(EXTRA_TEXT_FIELD);
        button = new Button();
        button.addClassName("extra-dot-button");

        add(textField);
        // The button is always created and wired. The flag only decides whether it is added to the
        // layout.
        if (showDlgEditBtn) {
            add(button);
        }

        textField.setSizeFull();
        // EAGER mode sends the value on every keystroke, so valueChanged keeps currentValue and
        // the text area up to date while typing.
        textField.setValueChangeMode(ValueChangeMode.EAGER);
        textField.setValueChangeTimeout(500);
        textField.addValueChangeListener(this);
        // On focus, the real value replaces any text shown through setDisplayValue. A null
        // currentValue becomes "".
        textField.addFocusListener(
                (ComponentEventListener<FocusNotifier.FocusEvent<TextField>> & Serializable) event -> setValue(
                        currentValue));
        // On blur, the field's content becomes the current value, with null turned into "".
        textField.addBlurListener((ComponentEventListener<BlurNotifier.BlurEvent<TextField>> & Serializable) event -> {
            currentValue = textField.getValue() != null ? textField.getValue() : "";
            setValue(currentValue);
        });

        button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> buttonClick(event));
        textArea = new TextArea();
        textArea.setWidthFull();
        // The text area is 350 - 40 = 310 px high.
        textArea.setHeight(VExtraList.OPTIONS_LIST_HEIGHT - 40, Unit.PIXELS);
    }

    /**
     * Opens dialog on button click.
     *
     * @param event The click event.
     */
    public void buttonClick(ClickEvent<Button> event) {
        // The thread-local context is closed even when showing the dialog fails.
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            // This resets the text area to the current value, dropping edits left from a cancelled
            // dialog. While currentValue is null, the area keeps its content.
            if (currentValue != null) {
                setValue(currentValue);
            }
            getDialog().show();
        } catch (final Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    /**
     * Returns the dialog instance. Builds it if it has not been built yet.
     *
     * @return The instance.
     */
    private VDialog getDialog() {
        // The dialog is built once and reused. The same text area instance is shown every time.
        if (dialog == null) {
            VerticalLayout vertLayout = getDialogContentView();
            dialog = VDialogFactory.createCustomViewDialog(vertLayout, AbstractSimpleDialog.OK_CANCEL);
            dialog.setDialogListener(this::dialogClose);
        }
        return dialog;
    }

    /**
     * Sets the value in the text field when the dialog is closed by clicking on the OK button. On cancel the value
     * remains the same.
     *
     * @param pressedButton The pressed button.
     */
    protected void dialogClose(IPEDialog.ButtonId pressedButton) {
        // Only OK applies the value, and only when it differs. Cancel keeps the current value.
        if (pressedButton == IPEDialog.ButtonId.OK) {
            String value = textArea.getValue();
            if (!StringTools.equals(getValue(), value)) {
                setValue(value);
            }
        }
    }

    /**
     * Returns the content displayed in the dialog.
     *
     * @return The dialog content.
     */
    protected VerticalLayout getDialogContentView() {
        VerticalLayout vertLayout = new VerticalLayout();
        vertLayout.setSpacing(false);
        vertLayout.setPadding(false);
        vertLayout.add(textArea);
        return vertLayout;
    }

    /**
     * Returns the current value.
     *
     * @return the value of text field.
     */
    public String getValue() {
        return currentValue;
    }

    /**
     * Sets the value to the text field.
     *
     * @param value the value to set for the text field.
     */
    public void setValue(String value) {
        // A null value becomes "". currentValue is set before the text field, so the resulting
        // valueChanged call sees equal values and returns early.
        value = value != null ? value : "";
        currentValue = value;
        textArea.setValue(value);
        // The text field is updated only when its value differs.
        if (!StringTools.equals(textField.getValue(), value)) {
            textField.setValue(value);
        }
    }

    /**
     * Takes over the text field's value as the current value.
     */
    @Override
    public void valueChanged(HasValue.ValueChangeEvent<String> event) {
        try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
            // Display-only updates must not overwrite currentValue or the text area.
            if (updatingDisplayValue) {
                return;
            }
            String value = textField.getValue() != null ? textField.getValue() : "";
            // A value equal to currentValue changes nothing.
            if (StringTools.equals(currentValue, value)) {
                return;
            }
            currentValue = value;
            textArea.setValue(value);
        } catch (final Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // This enables or disables both the field and the button, without changing the layout's
        // own enabled state.
        textField.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    /**
     * Sets the enabled state for the button.
     *
     * @param enabled The new enabled state.
     */
    public void setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    /**
     * Sets the visible state for the button.
     *
     * @param visible The new visible state.
     *
     */
    public void setButtonVisible(boolean visible) {
        button.setVisible(visible);
    }

    /**
     * Sets input prompt for the text field while it is empty.
     *
     * @param prompt prompt text
     */
    public void setInputPrompt(String prompt) {
        textField.setPlaceholder(prompt);
    }

    /**
     * Sets the value that is displayed in the {@link TextField} portion of this component, without actually updating
     * the value.
     *
     * @param value
     *            new display value
     */
    public void setDisplayValue(String value) {
        // While the flag is set, both valueChanged and the listeners from addValueChangeListener
        // ignore the change. currentValue and the text area keep their values.
        updatingDisplayValue = true;
        String s = value != null ? value : "";
        try {
            value = s;
            // Only update the text field if its value differs.
            if (!StringTools.equals(textField.getValue(), value)) {
                textField.setValue(value);
            }
        } finally {
            // The flag is cleared even if setting the text field fails.
            updatingDisplayValue = false;
        }
    }

    /**
     * Adds a value change listener. This listener is NOT notified, when the display value is updated.
     *
     * @param listener
     *            The {@link HasValue.ValueChangeListener}.
     * @return The registration handle.
     */
    public Registration addValueChangeListener(
            HasValue.ValueChangeListener<HasValue.ValueChangeEvent<String>> listener) {
        // The listener is wrapped. The returned registration removes the wrapper. Edits from
        // typing and from setValue are passed on; display-value updates are not.
        return textField.addValueChangeListener(
                (HasValue.ValueChangeListener<HasValue.ValueChangeEvent<String>> & Serializable) event -> {
                    if (!updatingDisplayValue) {
                        listener.valueChanged(event);
                    }
                });
    }

    /**
     * @return the textField
     */
    public TextField getTextField() {
        return textField;
    }

    /**
     * Returns button instance.
     *
     * @return button instance.
     */
    public Button getButton() {
        return button;
    }
}

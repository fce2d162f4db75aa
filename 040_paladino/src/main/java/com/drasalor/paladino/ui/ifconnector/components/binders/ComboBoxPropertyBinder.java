/*
 * Keeps a VComboBox and its popup property data in step in both directions. propagateIfValueImpl
 * pushes enabled state, size, options and value from the data to the combo box, and
 * propagateVaadinValueImpl writes the selected item back to the data. When the data allows
 * user-entered options and has a converter, typed text arrives through the client filter-changed
 * event and committed text through the custom-value-set event, and both go to
 * applyUserEnteredValue. The options map is shared by the label generator and
 * updateComboBoxOptions. The inChange and suppress flags keep the binder from reacting to changes
 * it made itself.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.VComboBox;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.ItemLabelGenerator;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.combobox.ComboBox;
import com.vaadin.flow.component.combobox.ComboBoxBase;
import com.vaadin.flow.dom.DomEventListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import tools.jackson.databind.JsonNode;

public class ComboBoxPropertyBinder<T> extends SimplePropertyBinder {

    private static final long serialVersionUID = 1L;

    private final VComboBox<T> comboBox;
    private final transient IPopupPropertyData<T> data;
    private boolean firstBindIsMade;
    /**
     * Item-to-label map read by the label generator; it keeps insertion order, so the user-entered
     * option is put before the data's own options.
     */
    private final transient Map<T, String> options;
    /**
     * Last option built from user text or from a user-entered data value; each options rebuild
     * puts it into the map again until it is cleared.
     */
    private transient Optional<PropertyOption<T>> userEnteredOption = Optional.empty();
    /**
     * Set while propagateIfValueImpl runs, so combo box events fired by its own setValue calls are
     * not written back and user text is ignored meanwhile.
     */
    private final AtomicBoolean inChange = new AtomicBoolean(false);
    private Registration filterChangeRegistration;
    private Registration customValueSetRegistration;
    /**
     * True while typed but uncommitted text has been written to the data and differs from the
     * combo box value; only then does emptying the text reset the data.
     */
    private boolean uncommittedUserEnteredValue;
    /**
     * Each of these two flags is set only while a runWithSuppressed method runs, so
     * propertyChanged and valueChanged ignore the echoes of this binder's own updates.
     */
    private boolean suppressOwnPropertyChange;
    private boolean suppressOwnValueChange;

    private static final String EVENT_DETAIL_VALUE = "event.detail.value";

    public ComboBoxPropertyBinder(VComboBox<T> comboBox, IPopupPropertyData<T> data) {
        // The last argument is true only when the data shows a prompt whose text is not empty.
        super(comboBox, data,
                data.isShowPrompt() && !StringTools.isEmpty(data.getPrompt()));
        this.comboBox = comboBox;
        this.data = data;
        this.options = new LinkedHashMap<>();
        // Labels come from the options map, looked up under the thread locals from
        // configureThreadLocals; any exception is reported and an empty label is shown instead.
        this.comboBox.setItemLabelGenerator((ItemLabelGenerator<T> & Serializable) item -> {
            try (@SuppressWarnings("unused") AutoCloseable context = configureThreadLocals()) {
                return this.options.get(item);
            } catch (Exception e) {
                PaladinoErrorHandler.handleUncaughtException(e);
                return "";
            }
        });
        this.comboBox.setPageSize(50);
        // Custom values are accepted only when the data allows user-entered options and also
        // supplies a converter.
        this.comboBox.setAllowCustomValue(boundDataAllowsUserEnteredOptions());
    }

    @Override
    protected void addListeners() {
        if (!isListenerRegistrationAllowed()) {
            return;
        }

        super.addListeners();
        // The user-entered listeners are added only when custom values are allowed; each add
        // method returns early if its registration exists, so repeated calls do not stack
        // listeners.
        if (boundDataAllowsUserEnteredOptions()) {
            addImmediateCustomValueChangedListener();
            addCommittedCustomValueChangedListener();
        }
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();
        // Registrations are removed and nulled so that a later addListeners registers them afresh.
        if (filterChangeRegistration != null) {
            filterChangeRegistration.remove();
            filterChangeRegistration = null;
        }
        if (customValueSetRegistration != null) {
            customValueSetRegistration.remove();
            customValueSetRegistration = null;
        }
    }

    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Skips property events raised by this binder's own data.setValue calls.
        if (suppressOwnPropertyChange) {
            return;
        }
        super.propertyChanged(event);
    }

    @Override
    public void valueChanged(HasValue.ValueChangeEvent<?> event) {
        // Skips value events raised by the combo box clear in clearUncommittedUserEnteredValue.
        if (suppressOwnValueChange) {
            return;
        }
        super.valueChanged(event);
    }

    /**
     * User-entered values are controlled via JavaScript filter-changed event (and
     * propagated to the Java code through change of user-entered data and its
     * option value)
     */
    private void addImmediateCustomValueChangedListener() {
        if (filterChangeRegistration != null) {
            return;
        }
        Element element = this.comboBox.getElement();
        String filterChangedAttr = "filter-changed";
        // Vaadin is asked to send event.detail.value with each event; a missing value is passed on
        // as an empty string, which clears pending uncommitted input.
        this.filterChangeRegistration = element.addEventListener(filterChangedAttr, (DomEventListener & Serializable) event -> {
            JsonNode eventData = event.getEventData().get(EVENT_DETAIL_VALUE);
            handleUserEnteredFilterChange(eventData != null ? eventData.asString() : "");
        })
                .addEventData(EVENT_DETAIL_VALUE);
    }

    private void addCommittedCustomValueChangedListener() {
        if (customValueSetRegistration != null) {
            return;
        }
        // Fires when the user commits text that matches no item; that text is applied with
        // commitToComboBox set.
        customValueSetRegistration = comboBox.addCustomValueSetListener(new ComponentEventListener<ComboBoxBase.CustomValueSetEvent<ComboBox<T>>>() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onComponentEvent(ComboBoxBase.CustomValueSetEvent<ComboBox<T>> event) {
                applyUserEnteredValue(event.getDetail(), true);
            }
        });
    }

    protected void handleUserEnteredFilterChange(String inputString) {
        applyUserEnteredValue(inputString, false);
    }

    private void applyUserEnteredValue(String inputString, boolean commitToComboBox) {
        // Input is ignored before binding, while propagateIfValueImpl runs, or when custom values
        // are not allowed.
        if (!this.bound || inChange.get() || !boundDataAllowsUserEnteredOptions()) {
            return;
        }
        if (StringTools.isEmpty(inputString)) {
            clearUncommittedUserEnteredValue();
            return;
        }
        IComboBoxValueConverter<T> comboBoxValueConverter = this.data.getUserEnteredValueConverter();
        // Text that the converter turns into null is ignored: no option is built and nothing
        // changes.
        T convertedUserInput = comboBoxValueConverter.convertToData(inputString);
        if (convertedUserInput != null) {
            PropertyOption<T> propertyOption = new PropertyOption<>(inputString, convertedUserInput);
            userEnteredOption = Optional.of(propertyOption);
            // On commit the options are rebuilt keeping this new option, then it is selected,
            // which flows back to the data through the normal value-change path.
            if (commitToComboBox) {
                uncommittedUserEnteredValue = false;
                updateComboBoxOptions(true);
                this.comboBox.setValue(convertedUserInput);
            } else {
                // Uncommitted text only updates the data. Example: text converting to 12 while the
                // combo box shows 10 marks the input uncommitted; if the data already holds 12 it
                // is not written again.
                uncommittedUserEnteredValue = !Objects.equals(convertedUserInput, this.comboBox.getValue());
                if (!Objects.equals(convertedUserInput, data.getValue())) {
                    setTypedDataValue(convertedUserInput);
                }
            }
        }
    }

    private void clearUncommittedUserEnteredValue() {
        if (!uncommittedUserEnteredValue) {
            return;
        }
        uncommittedUserEnteredValue = false;
        Optional<PropertyOption<T>> previousUserEnteredOption = userEnteredOption;
        userEnteredOption = Optional.empty();
        // The data is set to null and the combo box emptied only if the data still holds the
        // dropped option's value; otherwise the data has moved on and stays.
        if (previousUserEnteredOption.isPresent()
                && Objects.equals(previousUserEnteredOption.get().getData(), data.getValue())) {
            setSelectedDataValue(null);
            runWithSuppressedOwnValueChange(() -> {
                updateComboBoxOptions();
                this.comboBox.clear();
            });
        }
    }

    private void setTypedDataValue(T value) {
        runWithSuppressedOwnPropertyChange(() -> this.data.setValue(value, false));
    }

    private void setSelectedDataValue(T value) {
        runWithSuppressedOwnPropertyChange(() -> this.data.setValue(value));
    }

    private void runWithSuppressedOwnPropertyChange(Runnable valueUpdate) {
        suppressOwnPropertyChange = true;
        try {
            valueUpdate.run();
        } finally {
            suppressOwnPropertyChange = false;
        }
    }

    private void runWithSuppressedOwnValueChange(Runnable uiUpdate) {
        suppressOwnValueChange = true;
        try {
            uiUpdate.run();
        } finally {
            suppressOwnValueChange = false;
        }
    }

    private boolean boundDataAllowsUserEnteredOptions() {
        return this.data.isAllowsUserEnteredOptions() && this.data.getUserEnteredValueConverter() != null;
    }

    @Override
    public void updateSpecificProperties() {
    }

    private void updateComboBoxOptions() {
        updateComboBoxOptions(false);
    }

    private void updateComboBoxOptions(boolean preserveCurrentUserEnteredOption) {
        // First, clear the old options
        this.options.clear();
        // With preserve set, a current option whose value differs from the data value is kept
        // instead of being rebuilt from the data.
        if (shouldUpdateUserEnteredOptionFromData(preserveCurrentUserEnteredOption)) {
            userEnteredOption = Optional.of(
                    new PropertyOption<T>(
                            this.data.getUserEnteredValueConverter().convertToUserEnteredValue(this.data.getValue()),
                            this.data.getValue()));
        }

        userEnteredOption.ifPresent(op -> this.options.put(op.getData(), op.getText()));

        // second, add current options
        this.data.getPropertyOptions().forEach(op -> this.options.put(op.getData(), op.getText()));
        this.comboBox.setItemOptions(this.options);
        this.comboBox.getDataProvider().refreshAll();
        T value = this.data.getValue();
        // A data value that is not among the options leaves the combo box value untouched.
        if (this.options.keySet().contains(value)) {
            this.comboBox.setValue(value);
        }
    }

    private boolean shouldUpdateUserEnteredOptionFromData(boolean preserveCurrentUserEnteredOption) {
        // Example: with preserve true and the user option holding 12 while the data holds 7, this
        // is false; with no user option it is true.
        return this.data.isUserEnteredValue() && this.data.getUserEnteredValueConverter() != null
                && (!preserveCurrentUserEnteredOption
                        || userEnteredOption.map(option -> Objects.equals(option.getData(), this.data.getValue()))
                                .orElse(true));
    }

    @Override
    protected void decorateAsDontCare() {
        this.updateComboBoxOptions();
        // The don't-care state shows the current options with a question mark as placeholder.
        this.comboBox.setPlaceholder("?");
    }

    @Override
    protected void propagateIfValueImpl() {
        if (inChange.get()) {
            return;
        }
        inChange.set(true);

        // Each associated action takes 26 px off the width: a width of 300 with two actions gives
        // calc( 300px - 52px ). A pixel width wins over a percent width.
        int width = 26 * this.data.getAssociatedActions().size();

        this.comboBox.setEnabled(!this.data.isReadOnly());

        if (IFComponent.isValueSet(this.data.getWidth())) {
            this.comboBox.setWidth("calc( " + this.data.getWidth() + Unit.PIXELS.getSymbol() + " - " + width
                    + Unit.PIXELS.getSymbol() + " )");
        } else if (IFComponent.isValueSet(this.data.getPercentWidth())) {
            this.comboBox.setWidth("calc( " + this.data.getPercentWidth() + Unit.PERCENTAGE.getSymbol() + " - " + width
                    + Unit.PIXELS.getSymbol() + " )");
        }

        // Height prefers pixels over percent and is not reduced for actions.
        if (IFComponent.isValueSet(this.data.getHeight())) {
            this.comboBox.setHeight(this.data.getHeight(), Unit.PIXELS);
        } else if (IFComponent.isValueSet(this.data.getPercentHeight())) {
            this.comboBox.setHeight(this.data.getPercentHeight(), Unit.PERCENTAGE);
        }

        updateComboBoxOptions();

        T value = this.data.getValue();
        if (this.options.keySet().contains(value)) {
            this.comboBox.setValue(value);
        }

        // The prompt option is chosen only on the first propagation with a non-empty prompt, and
        // only if it differs from the current value.
        if (this.data.isShowPrompt() && !StringTools.isEmpty(this.data.getPrompt()) && !firstBindIsMade) {
            firstBindIsMade = true;
            if (this.data.isShowPrompt() && this.data.getPrompt() != null) {
                T promptValue = getPromptValue();
                if (promptValue != null && !promptValue.equals(value)) {
                    this.comboBox.setValue(promptValue);
                }
            }
        }

        // Released so that later user input and combo box value changes are handled again.
        inChange.set(false);
    }

    private T getPromptValue() {
        // Picks the first option whose label equals the prompt text; null when none matches.
        Optional<IPropertyOption<T>> option = this.data.getPropertyOptions().stream().filter(o -> this.data.getPrompt().equals(o.getText())).findFirst();
        return option.isPresent() ? option.get().getData() : null;
    }

    @Override
    protected void propagateVaadinValueImpl() {
        // Ignores combo box changes fired by propagateIfValueImpl.
        if (inChange.get()) {
            return;
        }

        T value = this.comboBox.getValue();
        this.data.setValue(value);

        // When a prompt is shown, it becomes the label of the first option whose value equals the
        // new value; a null value or no match leaves the prompt as it was.
        if (promptUtil != null) {
            if (this.data.isShowPrompt() && this.data.getPrompt() != null) {
                List<IPropertyOption<T>> propertyOptions = this.data.getPropertyOptions();
                for (IPropertyOption<T> option : propertyOptions) {
                    if (this.data.getValue() != null && this.data.getValue().equals(option.getData())) {
                        this.data.setPrompt(option.getText());
                        break;
                    }
                }
            }
        }
    }
}

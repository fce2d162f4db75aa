package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOptionColumnValueProvider;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoHorizontalLayout;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A component layout for a list with extra dialog.
 */
public class VExtraList<T extends IPropertyOption<?>> extends PaladinoHorizontalLayout {

    /** Default serial version UID. */
    private static final long serialVersionUID = 1L;

    /** Css class name fo the component. */
    public static final String EXTRA_LIST = "vExtraList";
    /** Css class name fo the list. */
    public static final String EXTRA_LIST_TEXT = "extra-list-text";
    /** Css classname which helps us to remove a <seealso cref="Select" />Select styles. */
    public static final String EXTRA_LIST_SELECT = "extra-list-select";

    /** Default dialog width. */
    public static final int DIALOG_WIDTH = 560;

    /** Options List height. */
    public static final int OPTIONS_LIST_HEIGHT = 350;

    /** Property data factory. */
    protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    /** The dialog button. */
    private final Button button;

    /** Text which represents the selected values in the "Text Area". */
    private final NativeLabel textLabel;

    /** a list of selcted options. */
    private final List<T> selectedOptions = new ArrayList<>();

    /** All available options for drop down. */
    private final transient List<T> options;

    /** A string to delimit different values in the representation. */
    private String optionDelimiter = "; ";

    /* Property id of the dialog table. */
    private transient IPropertyId dialogTablePropertyId;
    /* Property change listeners. */
    private final Set<IPropertyChangeListener> listeners = new HashSet<>();

    /**
     * Creates a list with extra button.
     * @param data the data needed for initialization
     */
    @SuppressWarnings("unchecked")
    public VExtraList(IListPropertyData<?> data) {
        // A label showing the selected options' texts, and a button that opens a multi-selection
        // table dialog. The selection is always made of entries from options.
        setSpacing(false);
        addClassName(EXTRA_LIST);

        textLabel = new NativeLabel();
        button = new Button();
        button.addClassName("extra-dot-button");
        textLabel.addClassName(EXTRA_LIST_TEXT);

        add(textLabel);
        add(button);

        textLabel.setSizeFull();

        // The table id is built from the data id with a fixed suffix. An id that prints as 42
        // gives "42_extraList".
        dialogTablePropertyId = createPropertyId(String.valueOf(data.getId()) + "_extraList");
        // The intersection cast with Serializable makes the lambda serializable together with the
        // component.
        button.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> showDialog(event));
        // This cast to T is unchecked. A mismatch shows up only where an element is used as T. The
        // options are copied into an ArrayList, so setAllOptions can clear and refill it.
        options = data.getPropertyOptions().stream().map(op -> (T) op)
                .collect(Collectors.toCollection(ArrayList::new));
        addClassName("NoExclamationMark");
        setSizeFull();
    }

    /**
     * Returns a property id with given number as String representation.
     *
     * @param id
     *            the prop id to create.
     * @return IPropertyId a property id with given number as String
     *         representation.
     */
    public static IPropertyId createPropertyId(final String id) {
        // Each call returns a new instance whose id is the given string.
        return () -> id;
    }

    /**
     * Enables or disables the dialog button.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only the button is affected. The label and the layout's own enabled state stay as they
        // are.
        button.setEnabled(enabled);
    }

    /**
     * Sets all options.
     *
     * @param options The list with options.
     */
    public void setAllOptions(List<T> options) {
        // The list is replaced in place. The current selection and the label text are not
        // recomputed here.
        this.options.clear();
        this.options.addAll(options);
    }

    /**
     * Sets input prompt for the NativeLabel.
     *
     * @param prompt prompt text
     */
    public void setInputPrompt(String prompt) {
        // The prompt shares the label with the selection text. The next setValue overwrites it,
        // even with an empty string.
        textLabel.setText(prompt);
    }

    /**
     * Shows the dialog with checkboxes.
     *
     * @param event Click event.
     */
    public void showDialog(ClickEvent<Button> event) {
        // Any failure while building or showing the dialog goes to the error handler instead of
        // out of the click listener.
        try {
            VDialog dlg = getDialog();
            dlg.show();
        } catch (final Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    /**
     * Returns pre-configured table data.
     *
     * @param propertyId
     *            property id
     * @return ITablePropertyData pre-configured table data.
     */
    @SuppressWarnings("unchecked")
    protected ITablePropertyData<IPropertyOption<?>> createTablePropertyData(IPropertyId propertyId) {
        Locale locale = paladinoUI.getLocale();
        // Create table columns
        StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, false);
        // The table has a single string column.
        String columnDisplayNameId = "displayName";
        // TODO: Localize
        dataInfo.addColumn(columnDisplayNameId, FieldTypeEnum.STRING, null);

        ITablePropertyData<IPropertyOption<?>> tablePropData = FACTORY.createTablePropertyData(propertyId,
                new PropertyOptionColumnValueProvider(locale), dataInfo.asTO(), "");
        // Several options can be checked at once. The status bar is hidden.
        tablePropData.setMultiselectionSupported(true);
        tablePropData.setShowStatusBar(false);
        return tablePropData;
    }

    /**
     * Returns the dialog with checkboxes.
     *
     * @return VDialog the dialog with checkboxes
     */
    private VDialog getDialog() {
        // The table data, component and dialog are built again on every click. Nothing is reused
        // between openings.
        final ITablePropertyData<IPropertyOption<?>> dialogTable = createTablePropertyData(dialogTablePropertyId);

        VerticalLayout vertLayout = new VerticalLayout();
        vertLayout.setSpacing(false);
        vertLayout.setPadding(false);
        IBoundComponent cmp = VComponentFactory.createStructuredDataComponent(dialogTable, null, true);
        cmp.setWidth(100, Unit.PERCENTAGE);
        cmp.setHeight(OPTIONS_LIST_HEIGHT, Unit.PIXELS);
        vertLayout.add(cmp);

        // When attached, this matches the selection against the current options again and
        // refreshes the label. setValue builds its result before clearing selectedOptions, so
        // passing that same list is safe.
        Registration registration = cmp
                .addAttachListener((ComponentEventListener<AttachEvent> & Serializable) event -> {
                    setValue(selectedOptions);
                });

        VDialog dialog = VDialogFactory.createCustomViewDialog(vertLayout, AbstractSimpleDialog.OK_CANCEL);
        dialog.setWidth(DIALOG_WIDTH, Unit.PIXELS);
        // Only OK takes over the table selection and notifies listeners. Other buttons leave the
        // selection and label unchanged.
        dialog.setDialogListener(pressedButton -> {
            if (pressedButton == IPEDialog.ButtonId.OK) {
                // The value is set before listeners run, so a listener calling getValue() sees the
                // new selection.
                setValue(getValue(dialogTable));
                PEPropertyChangeEvent changeEvent = new PEPropertyChangeEvent(dialogTable, true);
                // Notify listeners
                for (IPropertyChangeListener listener : listeners) {
                    listener.propertyChanged(changeEvent);
                }
                dialog.close();
                // The attach listener is removed only after OK.
                registration.remove();
            }
        });

        // Rebuild the option list
        rebuildOptionsList(dialogTable);

        // Set previously selected value
        List<String> selOps = selectedOptions.stream().map(IPropertyOption::getRealKey).toList();
        // The table selection is given as real keys. setValue, in contrast, matches options by
        // their data.
        dialogTable.setValue(Collections.emptyList());
        dialogTable.setValue(selOps);
        return dialog;
    }

    /**
     * Rebuilds the whole options list with all previously added options.
     *
     * @param dialogTable data table property
     */
    @SuppressWarnings("unchecked")
    public void rebuildOptionsList(ITablePropertyData<IPropertyOption<?>> dialogTable) {

        // This copy widens T to IPropertyOption<?> for the table. The row order follows options.
        ArrayList<IPropertyOption<?>> items = new ArrayList<>();
        for (T option : options) {
            items.add(option);
        }
        dialogTable.setRowData(items);
    }

    /**
     * Returns the textual representation displayed in the label.
     *
     * @return String textual representation displayed in the label.
     */
    public String getTexualRepresentation() {
        // This may be the input prompt rather than a selection text.
        return textLabel.getText();
    }

    /**
     * Returns values for given property table.
     *
     * @param dialogTable data table
     * @return List with selected options.
     */
    @SuppressWarnings("unchecked")
    public List<T> getValue(ITablePropertyData<IPropertyOption<?>> dialogTable) {
        // The table value is assumed to be a list of real-key strings. The result follows the
        // order of options, and every option whose real key is selected is included.
        List<String> selKeys = dialogTable.getValue();
        return options.stream().filter(op -> selKeys.contains(op.getRealKey()))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Returns a copy of the selected options.
     *
     * @return The selected options.
     */
    public List<T> getValue() {
        // The returned list is a copy. Changing it does not change the selection.
        return new ArrayList<>(selectedOptions);
    }

    /**
     * Selects the options whose data matches the given values and updates the label text.
     *
     * @param newValue The options to select.
     */
    public void setValue(List<T> newValue) {
        // Get the selected options with data
        ArrayList<T> selectedOps = new ArrayList<>();
        // A null list clears the selection and sets the label to an empty string.
        if (newValue != null) {
            for (T selectedData : newValue) {
                for (T option : options) {
                    // Matching uses data equality. Entries with null data are skipped. Every equal
                    // option is added, so two options with equal data both end up selected. The
                    // order follows newValue, then options.
                    if (selectedData.getData() != null && selectedData.getData().equals(option.getData())) {
                        selectedOps.add(option);
                    }
                }
            }
        }
        selectedOptions.clear();
        selectedOptions.addAll(selectedOps);

        // The texts "Red" and "Blue" give "Red; Blue". An empty selection gives "".
        String text = selectedOps.stream().map(IPropertyOption::getText).collect(Collectors.joining(optionDelimiter));
        textLabel.setText(text);
    }

    /**
     * Adds a listener that is notified when the selection is confirmed in the dialog.
     *
     * @param listener The listener.
     */
    public void addValueChangeListener(IPropertyChangeListener listener) {
        // Listeners are kept in a HashSet. Adding the same listener twice registers it once, and
        // the order of notification is not defined.
        listeners.add(listener);
    }

    /**
     * Removes a previously added listener.
     *
     * @param listener The listener.
     */
    public void removeValueChangeListener(IPropertyChangeListener listener) {
        listeners.remove(listener);
    }

}

/*
 * Models a selection control over typed options, holding the selected values, whether several may
 * be chosen and how it is shown. Each option gets a string UID from a per-unit counter, and the
 * DTO carries only these UIDs, so the selection is sent as the UIDs of matching options. Option
 * edits raise an attribute notification and set a flag so the full option list goes out only in
 * the next DTO.
 */
package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.component.bridge.transport.unit.NxBridgeSelectUnitDTO;
import com.drasalor.netix.component.bridge.transport.unit.NxBridgeUnitDTO;
import com.drasalor.netix.component.common.core.INxId;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class NxBridgeSelectUnit<T> extends NxBridgeUnit {

    private List<T>                          initValues;
    private List<NxBridgeSelectUnitOption<T>> options = new ArrayList<>();
    private List<T>                          values   = new ArrayList<>();
    private String label;
    private boolean withoutLabel;
    private boolean showAsList;

    /**
     * Only ever incremented, so UIDs stay unique within this unit even across setOptions calls.
     */
    private final AtomicInteger              maxOptionUId   = new AtomicInteger();
    /**
     * Set on each option change and cleared by createDTO once the options are placed in a DTO.
     */
    protected boolean                        optionsChanged = false;
    private boolean                          multiselect    = false;
    private boolean                          allowUserInput = false;

    public NxBridgeSelectUnit(final INxId id) {
        super(id, NxBridgeUnitTypeEnum.SELECT);
        setValues(null);
    }

    public boolean isMultiselect() {
        return multiselect;
    }

    public void setMultiselect(final boolean multiselect) {
        this.multiselect = multiselect;
    }

    public boolean isAllowUserInput() {
        return allowUserInput;
    }

    public void setAllowUserInput(final boolean allowUserInput) {
        this.allowUserInput = allowUserInput;
    }

    public List<T> getValues() {
        // Returns the held list itself, not a copy.
        return values;
    }

    /**
     * 
     * @return value of the first selected item; if {@link #isMultiselect()} is true always returns <code>null</code>!
     *         Make sure to use method {@link #getValues()} in multiselect mode (by checking it with
     *         {@link #isMultiselect()}
     */
    public T getValue() {
        if (isMultiselect()) {
            return null;
        }

        return values.isEmpty() ? null : values.get(0);
    }

    public void setValueOrFirstAvailable(final T value) {
        // Falls back in order: the given value if an option holds it, else the first option's
        // value, else an empty selection; e.g. with options holding 5 and 7, passing 9 selects 5.
        final NxBridgeSelectUnitOption<T> foundItem = getOptionByValue(value);
        if (foundItem != null) {
            setValue(value);
        } else if (!getOptions().isEmpty()) {
            setValue(getOptions().get(0).getValue());
        } else {
            setNoValue();
        }
    }

    public void setValue(final T value) {
        // Unlike setValues, the value is not checked against the options; one with no option stays
        // in values but createDTO leaves it out.
        values.clear();
        values.add(value);
        notifyValueChanged();
    }

    public void setNoValue() {
        values.clear();
        notifyValueChanged();
    }

    /**
     * If values contains any value that doesn't corresponds with any available option it will not be part of the
     * selectedValues! It will be ignored!
     * 
     * @param values
     */
    public void setValues(final List<T> values) {
        setValuesSilent(values);
        notifyValueChanged();
    }

    /**
     * If values contains any value that doesn't corresponds with any available option it will not be part of the
     * selectedValues! It will be ignored!
     * 
     * @param values
     */
    public void setValuesSilent(final List<T> values) {
        if (values == null || values.isEmpty()) {
            this.values = new ArrayList<>();
        } else {
            // Keeps option order and drops values with no option: options holding A, B, C and
            // values [C, X, A] give [A, C].
            this.values =
                    options.stream().map(NxBridgeSelectUnitOption::getValue).filter(values::contains).collect(Collectors.toList());
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public List<T> getInitValues() {
        return initValues;
    }

    @Override
    public void setInitialized(final boolean initialized) {
        super.setInitialized(initialized);
        if (initialized) {
            // copy, since setValue and setNoValue modify the current list in place
            initValues = new ArrayList<>(values);
        }
    }

    public List<NxBridgeSelectUnitOption<T>> getOptions() {
        return options;
    }

    public NxBridgeSelectUnitOption<T> getOptionByValue(final T value) {
        return options.stream().filter(o -> Objects.equals(o.getValue(), value)).findFirst().orElse(null);
    }

    public void setOptions(final List<NxBridgeSelectUnitOption<T>> options) {
        // Replaces the list rather than clearing it, so a list obtained earlier from getOptions
        // keeps the old options.
        this.options = new ArrayList<>(); // clear existing options
        optionsChanged = true;

        if (options != null && !options.isEmpty()) {
            // Stamps UIDs onto the caller's option objects; e.g. after earlier options took i0 to
            // i2, three new ones get i3, i4 and i5.
            options.forEach(this::setOptionUId);
            this.options.addAll(options);
        }

        notifyAttributesChanged();
    }

    private void setOptionUId(final NxBridgeSelectUnitOption<T> option) {
        option.setValueUID("i" + maxOptionUId.getAndIncrement());
    }

    public void addOption(final NxBridgeSelectUnitOption<T> option) {
        // The check goes through equals, which compares UIDs only, so adding an instance already
        // listed does nothing.
        if (!options.contains(option)) {
            optionsChanged = true;
            setOptionUId(option);
            options.add(option);
            notifyAttributesChanged();
        }
    }

    @Override
    protected NxBridgeUnitDTO createDTO() {
        final NxBridgeSelectUnitDTO retDTO = new NxBridgeSelectUnitDTO();
        retDTO.setLabel(label);
        retDTO.setWithoutLabel(withoutLabel);
        // Maps each selected value to its option's UID and drops values with no option.
        retDTO.setValue(values.stream().map(this::getOptionByValue).filter(Objects::nonNull).map(NxBridgeSelectUnitOption::getValueUID).collect(Collectors.toList()));

        // only send options if they are changed
        if (optionsChanged) {
            // Labels are HTML-escaped unless the unit is read-only; the flag is cleared here, so
            // only the first DTO after an option change carries options.
            retDTO.setOptions(options.stream().map(data -> data.getDTO(!isReadOnly())).collect(Collectors.toList()));
            optionsChanged = false;
        }

        retDTO.setMultiselect(multiselect);
        retDTO.setAllowUserInput(isAllowUserInput());
        retDTO.setShowAsList(isShowAsList());
        return retDTO;
    }

    @Override
    public void resetValue() {
        // Goes through setValues, so init values whose options have since gone are dropped; before
        // any initialization initValues is null and the selection empties.
        setValues(getInitValues());
    }

    public boolean isWithoutLabel() {
        return withoutLabel;
    }

    public void setWithoutLabel(boolean withoutLabel) {
        this.withoutLabel = withoutLabel;
    }

    public boolean isShowAsList() {
        return showAsList;
    }

    public void setShowAsList(boolean showAsList) {
        this.showAsList = showAsList;
    }
}

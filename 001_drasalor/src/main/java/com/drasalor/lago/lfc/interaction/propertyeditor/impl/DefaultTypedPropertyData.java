/*
 * Keeps a typed property's value and its displayed input text in step with each other.
 * setInputText parses text through a validator chosen by the value type and stores the parsed
 * value, while setValue and setDontCareValue format a value back into text. The prompt, focus,
 * orientation, column and submit-on-focus-lost settings are held as Boolean, String and Integer
 * property objects created with this instance as owner, and four of them are registered through
 * addProperty. An INVALID result from the last parsed input text takes precedence over the base
 * class's validation result. For single-line text controls, line breaks become placeholder symbols
 * in the text, and getValue turns them back.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.impl.validation.input.InputValidatorFactory;
import com.drasalor.lago.lfc.interaction.impl.validation.input.ValidDateValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPrompted;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.LinebreakUtils;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;

import java.awt.Point;
import java.util.Date;
import java.util.List;

/**
 * The default implementation for editing a typed property.
 */
public class DefaultTypedPropertyData<T> extends DefaultPropertyData<T> implements ITypedPropertyData<T> {
    /* Child property id used to denote the value text as property.  */

    public final static String VALUE_ID = "inputText";
    /**
     * Never null and fixed at construction; it picks both the validator in createInputValidator
     * and the formatting branch in setInputTextForValue.
     */
    private final PropertyValueTypeEnum valueType;
    private final BooleanProperty submitChangeEventOnFocusLost;
    private final BooleanProperty showPrompt;
    private final StringProperty inputText, prompt;
    private final BooleanProperty focus;
    private final BooleanProperty horizontalVertical;
    private final IntegerProperty columns;
    private final IInputValidator inputValidator;
    /**
     * Set by each validation of non-empty input text. It is cleared at the start of
     * setInputTextForValue and then recomputed from the formatted text whenever that text is
     * non-empty.
     */
    private IInputValidationResult inputValidationResult = null;
    private List<IPropertiesGroupAction> actions;
    /**
     * Starts as (-1, -1) until setCursorPosition is called; x holds the start position and y the
     * end position.
     */
    private Point cursorPosition;
    private Integer flagColor = null;
    private boolean showDlgEditBtn = true;

    /**
     * Constructor
     * 
     * @param id the id (must not be NULL)
     * @param valueType the type for the values this (must not be NULL)
     */
    public DefaultTypedPropertyData(IPropertyId id, PropertyValueTypeEnum valueType) {
        // Delegates with ControlType.UNDEFINED, which in turn makes the property editable.
        this(id, valueType, ControlType.UNDEFINED);
    }

    /**
     * Constructor
     * 
     * @param id the id (must not be NULL)
     * @param valueType the type for the values this (must not be NULL)
     * @param controlType the control type (may be NULL)
     */
    public DefaultTypedPropertyData(IPropertyId id, PropertyValueTypeEnum valueType, ControlType controlType) {
        this(id, valueType, controlType, true);
    }

    /**
     * Constructor
     * 
     * @param id the id (must not be NULL)
     * @param valueType the type for the values this (must not be NULL)
     * @param controlType the control type (may be NULL)
     * @param isEditable true, if the property data should *not* have Read Only enabled.
     */
    public DefaultTypedPropertyData(IPropertyId id, PropertyValueTypeEnum valueType, ControlType controlType, boolean isEditable) {
        // The base class receives the control type before valueType is checked, so a null
        // valueType still fails after the super constructor has run.
        super(id, controlType);
        if (valueType == null) {
            throw new IllegalArgumentException("The parameter valueType may not be NULL!");
        }
        this.valueType = valueType;
        this.submitChangeEventOnFocusLost = new BooleanProperty(CommonProperty.SUBMIT_CHANGEE_EVENT_ON_FOCUS_LOST.value, this);
        // False by default; the switch below turns it on only for STRING, INT, LONG, DOUBLE and
        // MONEY. SHORT, DATE, DATE_TIME and BOOLEAN keep false.
        this.submitChangeEventOnFocusLost.setValue(false);

        this.horizontalVertical = new BooleanProperty(IFComponent.Properties.horizontalVertical.name(), this);
        this.horizontalVertical.setValue(false);

        this.columns = new IntegerProperty(IFComponent.Properties.columns.name(), this);
        this.columns.setValue(0);

        // Goes through setSubmitChangeEventOnFocusLost, which writes the property created just
        // above, so that property must exist before this switch.
        switch (valueType) {
            case STRING:
            case INT:
            case LONG:
            case DOUBLE:
            case MONEY:
                this.setSubmitChangeEventOnFocusLost(true); // we do not want to submit changes on keyboard events, but when the cursor leaves the component!
                break;
        }

        this.showPrompt = new BooleanProperty("showPrompt", this);
        this.showPrompt.setValue(false);

        this.inputText = new StringProperty(VALUE_ID, this);
        this.inputText.setValue("");

        this.prompt = new StringProperty(IPrompted.Properties.prompt.name(), this);
        this.prompt.setValue("");

        this.focus = new BooleanProperty(IPropertyData.Properties.FOCUS.name(), this);
        this.focus.setValue(false);

        // The flag is inverted: isEditable true means read-only false.
        this.setReadOnly(!isEditable);

        // instantiate validator for general input text:
        this.inputValidator = createInputValidator();

        addProperty(this.inputText, valueType == PropertyValueTypeEnum.BOOLEAN); // VALUE_ID has the getReadOnly property, if the underlying value type is Boolean!!!!)
        addProperty(this.prompt, false);
        addProperty(this.showPrompt, false);
        addProperty(this.submitChangeEventOnFocusLost, false);

        this.cursorPosition = new Point(-1, -1);
    }

    /**
     * Constructor
     * 
     * @param id the id (must not be NULL)
     * @param valueType the type for the values this (must not be NULL)
     * @param controlType the control type (may be NULL)
     * @param actions associated actions
     */
    public DefaultTypedPropertyData(IPropertyId id, PropertyValueTypeEnum valueType, ControlType controlType, List<IPropertiesGroupAction> actions) {
        // The delegated constructor leaves actions null, so getAssociatedActions returns null
        // unless the object was built through this constructor.
        this(id, valueType, controlType);
        this.actions = actions;
    }

    /**
     * Returns a factory validator for the nine listed types, using the locale of the current
     * LagoSession, so a current session must exist at construction. Any other value type gets
     * null. In that case setInputText only stores non-empty text and leaves the value unchanged.
     */
    private IInputValidator createInputValidator() {
        switch (valueType) {
            case DATE:
            case DATE_TIME:
            case STRING:
            case INT:
            case SHORT:
            case LONG:
            case DOUBLE:
            case BOOLEAN:
            case MONEY:
                return InputValidatorFactory.forPropertyValueType(valueType, LagoSession.getCurrent().getLocale());

        }
        return null;
    }

    @Override
    public PropertyValueTypeEnum getPropertyValueType() {
        return this.valueType;
    }

    @Override
    public boolean isSubmitChangeEventOnFocusLost() {
        return this.submitChangeEventOnFocusLost.getValue();
    }

    @Override
    public void setSubmitChangeEventOnFocusLost(boolean submit) {
        this.submitChangeEventOnFocusLost.setValue(submit);
    }

    @Override
    public String getPrompt() {
        return this.prompt.getValue();
    }

    @Override
    public void setPrompt(String prompt) {
        this.prompt.setValue(prompt);
    }

    @Override
    public String getInputText() {
        return this.inputText.getValue();
    }

    @Override
    public void setInputText(String inputText) {
        setInputTextImpl(inputText, true);
    }

    /**
     * With setValue false, only the text and the validation result change, which is how values are
     * formatted without feeding back into the value. With setValue true and non-empty text, for
     * example "42" for INT, a VALID result stores the validator's parsed value. An invalid entry
     * such as "abc" stores null and keeps the INVALID result for getValidationResult.
     */
    private void setInputTextImpl(String inputText, boolean setValue) {
        this.inputText.setValue(inputText);

        if (this.inputValidator != null && inputText != null && inputText.length() > 0) {
            this.inputValidationResult = this.inputValidator.validate(inputText);

            // A non-VALID state always clears the value, so a stale valid value never survives bad
            // input.
            if (setValue && this.inputValidationResult.getState() == IValidationResult.State.VALID) {
                super.setValue((T) this.inputValidationResult.getValidatedValue());
            } else if (setValue) {
                super.setValue(null);
            }
        } else if (setValue && inputText == null) { // set value to null to avoid, that the inputText set above is not contained in the dialog and removed by the user.....
            super.setValue(null);
        } else if (setValue && inputText.isEmpty()) {
            if (getPropertyValueType() == PropertyValueTypeEnum.STRING) {
                super.setValue((T) "");
            } else {
                super.setValue(null);
            }
        }
    }

    @Override
    public boolean isShowPrompt() {
        return this.showPrompt.getValue();
    }

    @Override
    public void setShowPrompt(boolean show) {
        this.showPrompt.setValue(show);
    }

    @Override
    public void setHorizontalVertical(boolean horizontalVertical) {
        this.horizontalVertical.setValue(horizontalVertical);

    }

    @Override
    public boolean isHorizontalVertical() {
        return this.horizontalVertical.getValue();
    }

    @Override
    public void setColumns(int columns) {
        this.columns.setValue(columns);

    }

    @Override
    public int getColumns() {
        return columns.getValue();
    }

    @Override
    public void setDontCareValue(T value) {
        super.setDontCareValue(value); // we also need to set the input text!
        // Formatting runs after the base call because setInputTextForValue branches on
        // isCurrentlyDontCare. That state must already reflect the new don't-care value, so only
        // String values become text.
        setInputTextForValue(value);
    }

    @Override
    public void setValue(T value) {
        // Formatting runs both before and after the base store, because setInputTextForValue reads
        // isCurrentlyDontCare. The second pass sees the state after the base class has stored the
        // value.
        setInputTextForValue(value);

        super.setValue(value);

        setInputTextForValue(value); // make sure the validated constrained text is set correctly!
    }

    /**
     * In don't-care mode, only a String value is copied into the text; other values leave the text
     * as it was. Otherwise the value may arrive either as its typed object or as a String, which
     * is parsed first. A String that cannot be parsed throws NumberFormatException, and an
     * unexpected class throws ClassCastException. Value types without a case here leave the text
     * unchanged, with the validation result cleared.
     */
    private void setInputTextForValue(T value) {
        this.inputValidationResult = null;
        String setInputTextImplValue = null;
        if (!isCurrentlyDontCare()) {
            switch (valueType) {
                case DATE: {
                    if (value != null) {
                        IInputValidator validator = inputValidator;
                        // A Date value gets its own ValidDateValidator for formatting instead of
                        // the shared one; the false argument here and true under DATE_TIME control
                        // whether time is included.
                        if (value instanceof Date) {
                            // create special validator for formatting
                            validator = new ValidDateValidator((Date) value, false);
                        }
                        // A String value is first converted to a Date with the locale-independent
                        // parser and then formatted for display.
                        setInputTextImplValue = validator
                                .format(value instanceof String ? CMDate.stringLocaleIndependentToDate((String) value) : (Date) value);
                    }
                    setInputTextImpl(setInputTextImplValue, false);
                    break;
                }
                case DATE_TIME: {
                    if (value != null) {
                        IInputValidator validator = inputValidator;
                        if (value instanceof Date) {
                            // create special validator for formatting
                            validator = new ValidDateValidator((Date) value, true);
                        }
                        setInputTextImplValue = validator.format(value instanceof String ? CMDate.stringLocaleIndependentToDatetime((String) value)
                                : (Date) value);
                    }
                    setInputTextImpl(setInputTextImplValue, false);
                    break;
                }
                case STRING:
                    // Unlike the numeric cases, there is no null check here or under MONEY; the
                    // validator's format receives the value as it is, including null.
                    String textValue = inputValidator.format(value);
                    // These three control types show a single line, so line breaks are swapped for
                    // symbols here and swapped back in getValue.
                    if (getControlType() == ControlType.TEXT_FIELD || getControlType() == ControlType.TEXT_FIELD_WITH_BUTTONS || getControlType() == ControlType.TEXT_EXTRA_DIALOG) { // remove linebreaks with placeholder!
                        textValue = LinebreakUtils.replaceSpecialCharsWithSymbols(textValue);
                    }

                    setInputTextImpl(textValue, false);
                    break;

                case INT:
                    if (value != null) {
                        // Accepts a String, a Short widened to int, or an Integer; a Long, for
                        // example, would throw ClassCastException.
                        setInputTextImplValue = inputValidator.format(value instanceof String ? Integer.parseInt((String) value)
                                : value instanceof Short ? ((Short) value).intValue() : ((Integer) value).intValue());
                    }
                    setInputTextImpl(setInputTextImplValue, false);
                    break;
                case SHORT:
                    if (value != null) {
                        setInputTextImplValue = inputValidator.format(value instanceof String ? Short.parseShort((String) value) : ((Short) value).shortValue());
                    }
                    setInputTextImpl(setInputTextImplValue, false);
                    break;
                case LONG:
                    if (value != null) {
                        setInputTextImplValue = inputValidator.format(value instanceof String ? Long.parseLong((String) value) : ((Long) value).longValue());
                    }
                    setInputTextImpl(setInputTextImplValue, false);
                    break;

                case DOUBLE:
                    if (value != null) {
                        setInputTextImplValue = inputValidator.format(value instanceof String ? Double.parseDouble((String) value) : ((Double) value).doubleValue());
                    }
                    setInputTextImpl(setInputTextImplValue, false);
                    break;
                case BOOLEAN:
                    if (value != null) {
                        setInputTextImplValue = inputValidator.format(value instanceof String ? Boolean.parseBoolean((String) value) : ((Boolean) value).booleanValue());
                    }
                    setInputTextImpl(setInputTextImplValue, false);
                    break;
                case MONEY:
                    setInputTextImpl(inputValidator.format(value), false);
                    break;
            }
        } else if (value instanceof String) {
            setInputTextImpl((String) value, false);
        }
    }

    @Override
    public IValidationResult getValidationResult() {
        // A failed parse of the user's text wins over any base-class result. VALID or other states
        // fall through to the base class.
        if (this.inputValidationResult != null && this.inputValidationResult.getState() == IValidationResult.State.INVALID) {
            return this.inputValidationResult;
        }
        return super.getValidationResult();
    }

    @Override
    public List<IPropertiesGroupAction> getAssociatedActions() {
        return this.actions;
    }

    public PropertyValueTypeEnum getValueType() {
        return this.valueType;
    }

    @Override
    public Point getCursorPosition() {
        return this.cursorPosition;
    }

    @Override
    public void setCursorPosition(int startPosition, int endPosition) {
        // Replaces the Point instance rather than mutating it, so a Point previously returned by
        // getCursorPosition keeps its old values.
        this.cursorPosition = new Point(startPosition, endPosition);
    }

    @Override
    public Integer getFlagColor() {
        return this.flagColor;
    }

    @Override
    public void setFlagColor(Integer flagColor) {
        this.flagColor = flagColor;
    }

    @Override
    public boolean isShowDlgEditBtn() {
        return showDlgEditBtn;
    }

    @Override
    public void setShowDlgEditBtn(boolean showDlgEditBtn) {
        this.showDlgEditBtn = showDlgEditBtn;
    }

    @Override
    public void setFocus(boolean focus) {
        this.focus.setValue(focus);
    }

    @Override
    public boolean hasFocus() {
        return this.focus.getValue();
    }

    @Override
    public T getValue() {
        T retValue = super.getValue();

        /*
         * textfields with/without buttons are used instead of textarea sometimes
         * --> these, and only these, have been sent to a Dialog after symbols have been replaced before sending them!
         * --> we have to change the placeholder back on our own here
         */
        if (!isCurrentlyDontCare()) {
            // Don't-care values are returned unchanged; only a String value of a STRING property
            // on one of the three single-line controls gets its placeholders turned back into line
            // breaks.
            if ((valueType == PropertyValueTypeEnum.STRING)
                    && (getControlType() == ControlType.TEXT_FIELD || getControlType() == ControlType.TEXT_FIELD_WITH_BUTTONS || getControlType() == ControlType.TEXT_EXTRA_DIALOG)
                    && (retValue instanceof String)) {
                return (T) LinebreakUtils.replaceSymbolsWithSpecialChars((String) retValue);
            }
        }
        return retValue;
    }
}

/*
 * Validates date or date-time text typed by a user and formats Date values back to text, with the
 * mode fixed by the dateTime flag at construction. In date mode the text is parsed through CMDate
 * and the resulting Date is carried in the result. In date-time mode only a rough shape check is
 * made. Failure messages embed the locale's expected pattern so the user sees what to type.
 */
package com.drasalor.lago.lfc.interaction.impl.validation.input;

import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ToolsResId;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateInputValidator implements IInputValidator {
    private Locale locale;
    private final boolean dateTime;

	public DateInputValidator(Locale locale, boolean dateTime) {
		this.locale = locale;
        this.dateTime = dateTime;
	}

	@Override
	public IInputValidationResult validate(String inputText) {
        // Null input is valid and carries no value.
        if(inputText == null) {
            return new InputValidationResult(IValidationResult.State.VALID, null, null);
        }
        else {
            if(dateTime) {
               // quick syntactic check only
                if(inputText.length() > "01-01-2012".length() && inputText.contains(":")) {
                    return new InputValidationResult(IValidationResult.State.VALID, null, null);
                }
                else {
                    // The localized message receives the locale's date-time pattern, read from the
                    // SimpleDateFormat that CMDate returns for the locale.
                    String invalidMsg = CMMessageFormat.format(ResourceMgr.getInstance(locale).getText(ToolsResId.ValidatorWrongDateValue),
                                                        new Object[] {((SimpleDateFormat)CMDate.getInstance(locale).getDateTimeFormat()).toPattern()});
                    return new InputValidationResult(IValidationResult.State.INVALID, invalidMsg, null);
                }
            }
            else {
                // A null Date from CMDate means the text could not be parsed; a non-null one
                // becomes the validated value.
                Date date = CMDate.getInstance().stringToDate(inputText);
                if(date != null)
                    return new InputValidationResult(IValidationResult.State.VALID, null, date);
                else {
                    String invalidMsg = CMMessageFormat.format(ResourceMgr.getInstance(locale).getText(ToolsResId.ValidatorWrongDateValue),
                                                        new Object[] {((SimpleDateFormat)CMDate.getInstance(locale).getDateFormat()).toPattern()});
                    return new InputValidationResult(IValidationResult.State.INVALID, invalidMsg, null);
                }
            }
        }
    }

	/**
	 * The value must be a Date, and the same dateTime flag picks date-time or date-only text.
	 */
	public String format(Object value) {
        if(dateTime) {
		    return CMDate.getInstance().datetimeToString((Date)value);
        }
        else {
		    return CMDate.getInstance().dateToString((Date)value);
        }
	}
	
}

package com.drasalor.lago.lfc.interaction.impl.validation.input;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;

import java.util.Date;

/*
 * The name of this class is misleading. Here the value is already valid but not parsed, we have 
 * a date object and need a string representation thus we just format it and pass it through.
 */
public class ValidDateValidator implements IInputValidator {
	private Date date;
    private final boolean dateTime;

	public ValidDateValidator(Date date, boolean dateTime) {
		this.date = date;
        this.dateTime = dateTime;
	}

	/**
	 * Ignores the input text and always returns the Date given at construction as valid.
	 */
	@Override
	public IInputValidationResult validate(String inputText) {
        return new InputValidationResult(IValidationResult.State.VALID, null, date);
	}
	
	/**
	 * The value must be a Date or null. The dateTime flag chooses between date-time text and
	 * date-only text.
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

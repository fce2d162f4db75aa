/*
 * Validates locale-formatted money text against a regular expression built from the locale's
 * monetary decimal and grouping separators, then checks that its database form fits in
 * maxCharNumber characters. Every result carries the raw input text, valid or not. format converts
 * a value to the database form and back to the locale's display form.
 */
package com.drasalor.lago.lfc.interaction.impl.validation.input;

import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoneyInputValidator implements IInputValidator {
	/**
	 * Upper bound on the length of the database price string; longer values are invalid.
	 */
	public final static int maxCharNumber = 20;
	
	private final Pattern pattern;
	private final char radix;
	private final char seperator000;
	private final Locale locale;
	private final String invalidMsg;
	
	public MoneyInputValidator(Locale locale) {
		this.locale = locale;
		this.invalidMsg = ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_Money);
		
		DecimalFormatSymbols sym = new DecimalFormatSymbols(locale);
		this.radix = sym.getMonetaryDecimalSeparator();
        this.seperator000 = sym.getGroupingSeparator();
		
		// R and T mark where the decimal and grouping separators go: digits, optional groups of
		// three after a grouping separator, and an optional one or two decimals.
		String patternTempString = "[0-9]+(T[0-9]{3})*(R[0-9][0-9]?)?";
		
		patternTempString = patternTempString.replace('R', radix);
		patternTempString = patternTempString.replace('T', seperator000);
		// Escaping runs after both substitutions so a dot used as either separator matches only a
		// literal dot; e.g. Locale.GERMANY gives "[0-9]+(\.[0-9]{3})*(,[0-9][0-9]?)?", which
		// accepts "1.234,56".
		patternTempString = patternTempString.replace(".", "\\.");
		this.pattern=Pattern.compile(patternTempString);
	}
	
	@Override
	public IInputValidationResult validate(String inputText) {
		// Text failing the pattern is invalid with no message; text passing it must still convert
		// to the database form.
		if(isValidPrice(inputText)){
      		try{
	      		String value = CMPrice.convertToDBPrice(inputText);//TODO: Geht das bei den Commons unter Solaris problemlos?
	     		if(value.length() > maxCharNumber) {
					return new InputValidationResult(IValidationResult.State.INVALID, invalidMsg, inputText);
				}
      		}catch (Throwable t){
      			return new InputValidationResult(IValidationResult.State.INVALID, invalidMsg, inputText);
      		}
			return new InputValidationResult(IValidationResult.State.VALID, null, inputText);
		}
		else return new InputValidationResult(IValidationResult.State.INVALID, null, inputText);
	}

	@Override
	public String format(Object value) {
		// Expects a String, which is converted to the database form and back so the output uses
		// the locale's display formatting.
		String formated = CMPrice.convertToRealPrice(CMPrice.convertToDBPrice((String) value, locale),locale);
		return formated;
	}
	
	public boolean isValidPrice(String value) { 
		// The empty string is accepted before matching, because the pattern itself needs at least
		// one digit.
		if(value.equals("")){//Empty field is allowed
			return  true;
		}
		Matcher m = pattern.matcher(value);
		return m.matches();
	}

}

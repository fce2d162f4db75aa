/*
 * Checks that a string is a money amount in the locale's notation and that it converts to a price.
 * The constructor builds a regex from the locale's grouping separator and monetary decimal
 * separator. validate needs both a pattern match and a non-null price from the converter, and any
 * non-string value fails.
 */
package com.drasalor.netix.component.bridge.core.validation.internal;

import com.drasalor.netix.common.NxPrice;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnit;
import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnitTools;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidationResult;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidator;

import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NxBridgeCurrencyInternalValidator extends NxBridgeValidator {

    private final Locale locale;
    public static final int maxCharNumber = 20;

    private final Pattern pattern;

    private final char radix; // Radix character (monetary decimal separator)

    private final char seperator000;

    public NxBridgeCurrencyInternalValidator(Locale locale) {
        this.locale = locale;
        final DecimalFormatSymbols sym = new DecimalFormatSymbols(locale);
        this.radix = sym.getMonetaryDecimalSeparator();
        this.seperator000 = sym.getGroupingSeparator();

        // Template for digits, then optional groups of exactly three digits after a grouping
        // separator, then an optional decimal separator with one or two digits. With ',' for
        // grouping and '.' as the decimal separator, "1,234.5" matches but "1,23" and "1.234" do
        // not.
        String patternTempString = "[0-9]+(T[0-9]{3})*(R[0-9][0-9]?)?";
        patternTempString = patternTempString.replace('R', this.radix);
        patternTempString = patternTempString.replace('T', this.seperator000);
        // Escapes '.' so that a dot separator matches only a literal dot and not any character.
        patternTempString = patternTempString.replaceAll("\\.", "\\\\.");

        this.pattern = Pattern.compile(patternTempString);
    }

    @Override
    public NxBridgeValidationResult validate(final NxBridgeUnit unit, final Object newValue) {
        NxPrice price = null;
        if (newValue instanceof String && this.isValidPrice((String) newValue)) {
            price = NxBridgeUnitTools.convertToCurrency(newValue, this.locale);
        }
        if (price == null) {
            return NxBridgeValidationResult.inValid("Please enter a valid money value");
        }
        return NxBridgeValidationResult.valid();
    }
    
    public boolean isValidPrice(String value) {
        // An empty string passes here without matching, but validate still needs the converter to
        // return a non-null price.
        if (value.equals("")) {
            return true;
        } else {
            final Matcher matcher = this.pattern.matcher(value);
            return matcher.matches();
        }
    }
}

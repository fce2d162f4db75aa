/*
 * Accepts a string only if it reads as a Java locale of the form language, language_COUNTRY or
 * language_COUNTRY_variant. The language must appear in Locale.getISOLanguages, and a non-empty
 * country must appear in Locale.getISOCountries. A Locale built from the parts must also print
 * back the same text, ignoring case. Null or empty input passes. The message comes from the
 * factory and can be replaced through the setter.
 */
package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * validates Java locale according
 * {@linkplain java.util.Locale#toString() Locale toString}.<br>
 *
 *
 */
public class LocaleValidator implements IValidator<String> {

    private String invalidMessage;

    /**
     * private constructor - create by using factory methods
     *
     * @param invalidMessage message to be displayed of validation failed
     */
    private LocaleValidator(String invalidMessage) {
        this.invalidMessage = invalidMessage;
    }

    /**
     * factory to create a validator object.
     *
     * @param locale selected locale
     */
    public static LocaleValidator createValidator(Locale locale) {
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        String message = resourceMgr.getText(ValidatorsResId.ValidatorNotALocale);
        message = CMResourceFormat.bind(message, new Object[0]);
        return new LocaleValidator(message);
    }

    @Override
    public IValidationResult validate(IPropertyData<String> data) {

        String value = data.getValue();

        if (value != null && !value.isEmpty()) {

            // The limit of 3 keeps any further underscores inside the variant, so "de_DE_a_b"
            // splits into "de", "DE" and "a_b".
            String[] localeParts = value.split("_", 3);
            int len = localeParts.length;

            String language = localeParts[0];
            // Missing parts become empty strings. A leading underscore, as in "_DE", leaves an
            // empty language that fails the ISO language test.
            String country = len > 1 ? localeParts[1] : "";
            String variant = len > 2 ? localeParts[2] : "";

            // check for iso language
            if (!isIsoLanguage(language)) {
                return ValidationResult.invalid(this.invalidMessage);
            }

            // check for iso country
            if (!country.isEmpty()) {
                // The lookup is case-sensitive against upper-case ISO country codes, so "de_de"
                // fails here even though the final comparison ignores case.
                if (!isIsoCountry(country)) {
                    return ValidationResult.invalid(this.invalidMessage);
                }
            }

            // check if constructed Locale has same toString identiy
            Locale constructedLocale = new Locale(language, country, variant);

            // This rejects input the split alone accepts. For example, "de_" splits into "de" and
            // an empty country, but the built locale prints "de", which differs from the input.
            if (!constructedLocale.toString().equalsIgnoreCase(value)) {
                return ValidationResult.invalid(this.invalidMessage);
            }
        }

        return ValidationResult.valid();
    }

    private boolean isIsoCountry(String country) {
        // check for iso country
        String[] isoCountries = Locale.getISOCountries();
        // The ISO list is fetched and copied into a new set on every call.
        HashSet<String> set = new HashSet<>(Arrays.asList(isoCountries));
        return set.contains(country);
    }

    private boolean isIsoLanguage(String language) {
        String[] isoLanguages = Locale.getISOLanguages();
        HashSet<String> set = new HashSet<>(Arrays.asList(isoLanguages));
        return set.contains(language);
    }

    public String getInvalidMessage() {
        return invalidMessage;
    }

    /**
     * The replaced message is used by all later validate calls on this instance.
     */
    public void setInvalidMessage(String invalidMessage) {
        this.invalidMessage = invalidMessage;
    }
}

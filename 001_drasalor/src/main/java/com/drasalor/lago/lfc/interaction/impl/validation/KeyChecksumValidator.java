/*
 * Checks that a string of decimal digits ends with a check digit. Each digit before the last is
 * weighted by its 1-based position, and the weighted sum modulo 10 must equal the last digit. The
 * error message is resolved once in createValidator and reused for every failure. A null value
 * passes.
 */
package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;

import java.util.Locale;

/**
 * validates a key checksum string which as the following format:
 * <pre>
 *     last char represents a checksum of the preceding chars:
 *     sum += charAt(i) * (position + 1);
 *     checksum = sum % 10;
 * </pre>
 */
public class KeyChecksumValidator implements IValidator<String> {

    private String invalidMessage;

    /**
     * private constructor - create by using factory methods
     *
     * @param invalidMessage message to be displayed of validation failed
     */
    private KeyChecksumValidator(String invalidMessage) {
        this.invalidMessage = invalidMessage;
    }

    /**
     * factory to create a validator object.
     */
    public static KeyChecksumValidator createValidator(Locale locale) {
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        String message = resourceMgr.getText(CommonStringsResId.CommonStrings_invalidChecksum);
        message = CMResourceFormat.bind(message, new Object[0]);
        return new KeyChecksumValidator(message);
    }


    @Override
    public IValidationResult validate(IPropertyData<String> data) {
        IValidationResult result = ValidationResult.valid();
        String value = data.getValue();
        if (value != null) {
            // A value with fewer than two characters has no digit to check against, so empty and
            // one-character strings fail.
            if (value.length() < 2) {
                result = ValidationResult.invalid(this.invalidMessage);
            } else {
                int sum = 0;
                int i = 0;
                while (i < value.length()) {
                    try {
                        // Each character is parsed alone, so any non-digit, such as a letter or a
                        // sign, throws and fails the check.
                        int digit = Integer.parseInt(value.substring(i, i + 1));
                        if (i < value.length() - 1) {
                            // The weight is the 1-based position, so the first digit counts once,
                            // the second twice, and so on.
                            sum += (i + 1) * digit;
                        } else {
                            // Example: for "1235" the sum is 1*1 + 2*2 + 3*3 = 14, and 14 % 10 =
                            // 4, so the last digit 5 fails while "1234" passes.
                            if ((sum % 10) != digit) {
                                result = ValidationResult.invalid(this.invalidMessage);
                            }
                            break;
                        }
                    } catch (NumberFormatException nfe) {
                        result = ValidationResult.invalid(this.invalidMessage);
                        break;
                    }
                    ++i;
                }
            }
        }
        return result;
    }
}

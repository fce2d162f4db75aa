package com.drasalor.lago.lfc.interaction.impl.validation;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ValidatorsResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * checks if name is in list of notAllowedNames
 *
 */
public class NameUniquenessValidator implements IValidator<String> {

    /**
     * When built from a Collection, the caller's collection is used as given, so the caller's
     * later changes are seen here.
     */
    private final Collection<String> notAllowedNames;
    private String invalidMessage;
    /**
     * Matching is case-sensitive unless setIgnoreCase(true) is called; the setting applies to
     * later validate calls.
     */
    private boolean ignoreCase = false;

    /**
     * private constructor - create by using factory methods
     *
     * @param invalidMessage   the error message, used on every validation result that is not valid
     * @param notAllowedNames the names to check against
     */
    private NameUniquenessValidator(String invalidMessage,
                                    Collection<String> notAllowedNames) {
        this.invalidMessage = invalidMessage;
        this.notAllowedNames = notAllowedNames;
    }


    /**
     * factory to create a validator object.
     *
     * @param locale           locale for the error message
     * @param notAllowedNames all object names incl. current name, has
     *                         currently edited property to be removed
     * @return validator object
     */
    public static NameUniquenessValidator createValidator(Locale locale, String[] notAllowedNames) {
        // The array is copied into a new HashSet, duplicates collapse, and a null array gives an
        // empty set.
        Set<String> namesSet = new HashSet<>(Arrays.asList(notAllowedNames == null ?
                new String[0] : notAllowedNames));

        return createValidator(locale, namesSet);
    }


    /**
     * factory to create a validator object.
     *
     * @param locale          locale for the error message
     * @param notAllowedNames all object names incl. current name, has
     *                        currently edited property to be removed
     * @return validator object
     */
    public static NameUniquenessValidator createValidator(Locale locale,
                                                          Collection<String> notAllowedNames) {

        // Null becomes an immutable empty set, so every non-null name passes.
        Collection<String> namesSet = notAllowedNames != null ? notAllowedNames : Collections.emptySet();

        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

        // The current name must already be removed from the list. Otherwise an unchanged name
        // matches itself and is rejected; asFilteredSet can build such a list.
        return new NameUniquenessValidator(
                resourceMgr.getText(ValidatorsResId.ValidatorNameAlreadyUsed), namesSet);
    }

    /**
     * create a filtered Set out of array of Strings and
     * a String array containing strings which should be removed from the
     * original string array
     *
     * @param allNames     variable length strings array
     * @param toBeRemoved  variable length string array with all strings which should be
     *                     removed from the original string array
     * @return new Set with strings of array without strings which should be removed
     */
    public static Set<String> asFilteredSet(String[] allNames, String... toBeRemoved) {

        if (allNames == null) {
            // Returns an immutable empty set here, but a new mutable HashSet otherwise.
            return Collections.emptySet();
        }

        Set<String> namesSet = new HashSet<>(Arrays.asList(allNames));

        if (toBeRemoved != null) {
            // Removal is by exact, case-sensitive equality, e.g. {"A","B","C"} minus "B" gives
            // {"A","C"}; a null toBeRemoved removes nothing.
            namesSet.removeAll(Arrays.asList(toBeRemoved));
        }

        return namesSet;
    }

    @Override
    public IValidationResult validate(IPropertyData<String> data) {
        String value = data.getValue();

        // A null name is valid.
        if (value != null) {
            // A linear scan rather than contains() is used so that the ignoreCase comparison can
            // apply.
            for (String notAllowed : this.notAllowedNames) {
                boolean equals;
                if (this.ignoreCase) {
                    equals = notAllowed.equalsIgnoreCase(value);
                } else {
                    equals = notAllowed.equals(value);
                }
                if (equals) {
                    return ValidationResult.invalid(this.invalidMessage);
                }
            }
        }
        return ValidationResult.valid();
    }

    public String getInvalidMessage() {
        return invalidMessage;
    }

    public void setInvalidMessage(String invalidMessage) {
        this.invalidMessage = invalidMessage;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

}

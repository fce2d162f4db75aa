/*
 * Static helpers for upsert requests whose fields carry a name, a value and optional variant ids.
 * The two validators return error messages instead of throwing, and an empty list means no problem
 * was found. getFieldInVariant resolves a field's value for one variant and falls back to the
 * field's variant-free entry. The remaining helpers hand a value to a caller's setter, parsing
 * numbers on the way and throwing IllegalArgumentException on missing or malformed input.
 */
package com.drasalor.lago.link.v3.tools;

import com.drasalor.lago.link.v3.model.common.ComplexUpsertFieldApiModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class UpsertCommonTools {
    private UpsertCommonTools() {
        // Should not be instantiated
    }

    /**
     * Gathers unknown variant ids from all fields into one set, so each id is reported once and at
     * most one message is returned. The set has no fixed order, so the ids may appear in the
     * message in any order. Null fields give no errors, and a field with null variant ids is
     * skipped.
     */
    public static List<String> validateFieldVariants(ComplexUpsertFieldApiModel[] fields, List<String> availableVariants) {
        List<String> errors = new ArrayList<>();

        if (fields == null) {
            return errors;
        }

        Set<String> missingVariantIds = new HashSet<>();

        for (ComplexUpsertFieldApiModel field : fields) {
            if (field.getVariantIds() != null) {
                Stream.of(field.getVariantIds())
                        .filter(variantId -> !availableVariants.contains(variantId))
                        .forEach(missingVariantIds::add);
            }
        }

        if (!missingVariantIds.isEmpty()) {
            String notFoundVariantsStr = missingVariantIds.stream().collect(Collectors.joining(", "));
            errors.add(String.format("The following variants with ids [%s] are not found in the project.", notFoundVariantsStr));
        }

        return errors;
    }

    /**
     * Keys each entry as the name plus '-' plus the variant, so the same name may appear once per
     * variant. Example: 'color' with [v1, v2] followed by 'color' with [v2] yields one error
     * naming v2. A field with an empty variant array adds no key and is never reported.
     */
    public static List<String> validateNoDuplicateFields(ComplexUpsertFieldApiModel[] fields) {
        List<String> errors = new ArrayList<>();

        if (fields == null) {
            return errors;
        }

        Set<String> uniqueFields = new HashSet<>();

        for (ComplexUpsertFieldApiModel field : fields) {
            String fieldName = field.getName();

            if (field.getVariantIds() != null) {
                Set<String> duplicateVariantIds = new HashSet<>();
                for (String variantId : field.getVariantIds()) {
                    String compositeKey = fieldName + "-" + variantId;
                    if (!uniqueFields.add(compositeKey)) {
                        duplicateVariantIds.add(variantId);
                    }
                }

                if (!duplicateVariantIds.isEmpty()) {
                    errors.add("Duplicate field found with name [" + fieldName + "] and variants [" + String.join(", ", duplicateVariantIds) + "].");
                }
            } else {
                // Handling fields without variants
                String compositeKey = fieldName + "-default";
                // Fields with null variant ids share one key per name, so the second such field
                // with the same name is an error.
                if (!uniqueFields.add(compositeKey)) {
                    errors.add("Duplicate field found with name [" + fieldName + "] and no variant.");
                }
            }
        }

        return errors;
    }

    /**
     * Only null is rejected; an empty or blank string is still passed to the setter.
     */
    public static void setMandatoryValue(final Consumer<String> setter, String fieldName, String fieldValue) {
        if (fieldValue == null) {
            throw new IllegalArgumentException(String.format("No value found for the field [%s].", fieldName));
        }

        setter.accept(fieldValue);
    }

    /**
     * The first field whose name matches, ignoring case, and whose variant ids contain the variant
     * returns its value at once, even if that value is null. Otherwise the value of the last
     * matching field with null or empty variant ids becomes the default. A field with a null name
     * throws if it is reached before such a return. When the value is mandatory and no default was
     * found, the method throws.
     */
    public static String getFieldInVariant(ComplexUpsertFieldApiModel[] fields, String fieldName, String variantId, boolean mandatory) {
        String defaultValue = null;
        for (int i = 0; fields != null && i < fields.length; i++) {
            ComplexUpsertFieldApiModel field = fields[i];
            if (field.getName() == null) {
                throw new IllegalArgumentException("The field 'name' is mandatory.");
            }

            if (field.getName().equalsIgnoreCase(fieldName)) {
                if (field.getVariantIds() != null && Arrays.asList(field.getVariantIds()).contains(variantId)) {
                    return field.getValue();
                } else if (field.getVariantIds() == null || field.getVariantIds().length == 0) {
                    defaultValue = field.getValue();
                }
            }
        }

        if (mandatory && defaultValue == null) {
            throw new IllegalArgumentException(String.format("No value found for the field [%s].", fieldName));
        }
        return defaultValue;
    }

    /**
     * Null, empty or whitespace-only input returns false and leaves the setter uncalled. Any other
     * text must parse whole, so padded text such as ' 5' or a value outside the int range throws
     * IllegalArgumentException naming the field.
     */
    public static boolean setIntegerField(String fieldName, String fieldValule, final IntConsumer setter) {
        if (StringUtils.isNotBlank(fieldValule)) {
            try {
                setter.accept(Integer.parseInt(fieldValule));
                return true;
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(String.format("The '%s' field is not an integer: [%s].", fieldName, fieldValule));
            }
        }
        return false;
    }

    /**
     * Follows the same rules as setIntegerField but within the short range, so '40000' throws.
     */
    public static boolean setShortField(String fieldName, String fieldValule, final Consumer<Short> setter) {
        if (StringUtils.isNotBlank(fieldValule)) {
            try {
                setter.accept(Short.parseShort(fieldValule));
                return true;
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(String.format("The '%s' field is not a short: [%s].", fieldName, fieldValule));
            }
        }
        return false;
    }

}

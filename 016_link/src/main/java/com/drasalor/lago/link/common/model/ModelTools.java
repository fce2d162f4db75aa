/*
 * Static helpers that call a setter only for present input, plus a date check that returns errors
 * as text instead of throwing.
 */
package com.drasalor.lago.link.common.model;

import com.drasalor.lago.link.common.tools.CommonTools;

import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

public class ModelTools {

    /**
     * Holds result items and error texts side by side.
     */
    public record BulkOperationResult<T> (List<T> data, List<String> errors) {}

    private ModelTools() {}

    public static <T> void setIfNotNull(final Consumer<T> setter, final T value) {
        if (value != null) {
            setter.accept(value);
        }
    }

    /**
     * Checks valueToCheck but passes value to the setter, so value may itself be null.
     */
    public static <T> void setIfNotNull(final Consumer<T> setter, final T valueToCheck, final T value) {
        if (valueToCheck != null) {
            setter.accept(value);
        }
    }

    /**
     * Returns null when dateToCheck is null or parses, after the parsed Date has gone to the
     * setter; otherwise returns an error text naming messagePrefix and fieldName without calling
     * the setter.
     */
    public static String validateAndSetDateTime(String dateToCheck, Consumer<Date> setDateMethod, String fieldName,
            String messagePrefix) {
        if (dateToCheck != null) {
            if (CommonTools.isDateTime(dateToCheck)) {
                Date parsedDate = CommonTools.dateTimeFromStringWithoutTimeZoneConvertion(dateToCheck);
                setDateMethod.accept(parsedDate);
            } else {
                return String.format("%s has an invalid '%s' date [%s]. Accepted format is e.g. '2024-02-26T10:05:00Z'", messagePrefix, fieldName,
                        dateToCheck);
            }
        }
        return null;
    }
}

package com.drasalor.lago.lfc.placeholder.util;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Helper for formatting placeholder values.
 *
 */
public class MarketListStyleFormatter {

    /**
     * Joins a list of integer market list equivalencies to a single String separated
     * by an arbitrary String.
     *
     * @param marketListEquivalences The list of integer market list equivalencies to join
     * @param separator The arbitrary String representing the separator between the market list
     * equivalencies
     * @return The joined market list equivalencies as a String
     */
    public static String getFormattedMarketList(final List<Integer> marketListEquivalences,
            final String separator) {
        // A null list or null separator is rejected. A null element would make Object::toString
        // throw NullPointerException.
        SafeGuard.notNull(marketListEquivalences);
        SafeGuard.notNull(separator);
        // For example, [3, 12] with ", " gives "3, 12". An empty list gives "".
        return marketListEquivalences.stream().map(Object::toString).collect(Collectors.joining(separator));
    }

    /**
     * Formats a page number and returns it as a String.
     * <ul>
     * <li> The returned String starts with the constant String value "PG ".
     * <li> The value of the page number is represented numerically by at least 3 integer digits e.g. "001".
     * </ul>
     *
     * @param pageNumber The non-null, positive page number to be formatted
     * @return The formatted page number with a leading constant String "PG " and leading zeros for
     * integer values 0 < pageNumber < 100.
     */
    public static String getFormattedPageNumber(final Integer pageNumber) {
        SafeGuard.notNull(pageNumber);
        // Zero and negative page numbers are rejected.
        SafeGuard.greaterThan(pageNumber.intValue(), 0);
        // %03d pads to at least three digits, so 7 gives "PG 007" and 1234 gives "PG 1234".
        return "PG " + String.format("%03d", pageNumber.intValue());
    }

    /**
     * Formats a character set identifier and a price variant.<br>
     * The value of the {@link String} is represented by the word "Base" followed by the character set
     * identifier
     * followed by " - PRICE " and finally followed by the representation of an integer value.
     * If the character set identifier is empty, an empty String is returned.
     *
     * @param characterSetIdentifier The identifier for the character set.
     * @param priceVariant The positive integer price variant.
     *
     * @return The formatted value as a {@link String}.
     */
    public static String getFormattedHeadAndVariantStyle(final String characterSetIdentifier,
            final int priceVariant) {
        // Checked before the empty test, so a non-positive variant fails even when the result
        // would be "".
        SafeGuard.greaterThan(priceVariant, 0);
        if (!StringTools.isEmpty(characterSetIdentifier)) {
            // For example, "EN" and 2 give "Base EN - PRICE 2".
            return "Base " + characterSetIdentifier + " - PRICE " + priceVariant;
        } else {
            return "";
        }
    }

}

/*
 * Checks how NxBridgeUnitTools converts client input into dates, date-times and currency amounts,
 * using the locale and time zone passed with each call.
 */
package com.drasalor.netix.component.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.netix.component.bridge.core.unit.NxBridgeUnitTools;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class NxBridgeUnitToolsTest {

    /**
     * Berlin is at UTC+1 in March and at UTC+2 in July, which fixes the expected UTC instants
     * below.
     */
    private static final TimeZone BERLIN = TimeZone.getTimeZone("Europe/Berlin");

    @Test
    void datesAreReadInTheGivenZone() {
        // A date stands for midnight in the given zone: 2024-03-05 00:00 at UTC+1 is 2024-03-04
        // 23:00 UTC.
        assertEquals("2024-03-04T23:00:00Z",
                NxBridgeUnitTools.convertToDate("2024-03-05", Locale.GERMANY, BERLIN).toDate().toInstant().toString());
        // Summer time: 10:30 in Berlin is 08:30 UTC; seconds and offset are optional.
        assertEquals("2024-07-01T08:30:00Z",
                NxBridgeUnitTools.convertToDateTime("2024-07-01T10:30", Locale.GERMANY, BERLIN).toDate().toInstant().toString());
        // The trailing Z does not switch the reading to UTC; 10:30:15 is still taken as Berlin
        // time and becomes 08:30:15 UTC.
        assertEquals("2024-07-01T08:30:15Z",
                NxBridgeUnitTools.convertToDateTime("2024-07-01T10:30:15Z", Locale.GERMANY, BERLIN).toDate().toInstant().toString());

        // Empty or blank input gives a default date rather than null.
        assertTrue(NxBridgeUnitTools.convertToDate("", Locale.GERMANY, BERLIN).isDefaultDate());
        assertTrue(NxBridgeUnitTools.convertToDateTime(" ", Locale.GERMANY, BERLIN).isDefaultDate());
        // Only the ISO forms are read: a dotted German date, a date-time without a time part, and
        // a value that is not a string all give null.
        assertNull(NxBridgeUnitTools.convertToDate("05.03.2024", Locale.GERMANY, BERLIN));
        assertNull(NxBridgeUnitTools.convertToDateTime("2024-07-01", Locale.GERMANY, BERLIN));
        assertNull(NxBridgeUnitTools.convertToDate(20240305, Locale.GERMANY, BERLIN));
    }

    @Test
    void currencyUsesTheLocaleSeparators() {
        // With German separators the dot groups thousands and the comma marks decimals; 1234.5
        // comes back as 123450, the amount in hundredths.
        assertEquals("123450", NxBridgeUnitTools.convertToCurrency("1.234,5", Locale.GERMANY).getPrice());
        assertEquals("123450", NxBridgeUnitTools.convertToCurrency("1,234.50", Locale.US).getPrice());
        // Empty input gives a currency with an empty price rather than null.
        assertEquals("", NxBridgeUnitTools.convertToCurrency("", Locale.US).getPrice());
        // Non-digits, a nineteen-digit amount and a value that is not a string all give null.
        assertNull(NxBridgeUnitTools.convertToCurrency("12a", Locale.US));
        assertNull(NxBridgeUnitTools.convertToCurrency("1234567890123456789", Locale.US));
        assertNull(NxBridgeUnitTools.convertToCurrency(12, Locale.US));
    }
}

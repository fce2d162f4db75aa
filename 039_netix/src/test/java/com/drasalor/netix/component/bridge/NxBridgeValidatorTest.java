/*
 * Unit tests for three bridge validators: each one is built, given raw input values, and the
 * result's validity flag or invalid message is checked. Every call passes null as the first
 * argument, so the validators are expected to judge the value alone.
 */
package com.drasalor.netix.component.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasalor.netix.common.DayOfWeek;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeMandatoryValidator;
import com.drasalor.netix.component.bridge.core.validation.NxBridgeValidationResult;
import com.drasalor.netix.component.bridge.core.validation.custom.NxBridgeDateValidator;
import com.drasalor.netix.component.bridge.core.validation.internal.NxBridgeCurrencyInternalValidator;

import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class NxBridgeValidatorTest {

    @Test
    void mandatoryRejectsEmptyValues() {
        final NxBridgeMandatoryValidator validator = new NxBridgeMandatoryValidator();
        // Four kinds of emptiness get the same message: Java null, the JSON null sentinel, a blank
        // string and an empty list.
        for (Object empty : new Object[] { null, JSONObject.NULL, " ", List.of() }) {
            final NxBridgeValidationResult result = validator.validate(null, empty);
            assertFalse(result.isValid());
            assertEquals("This field is mandatory", result.getInvalidMessage());
        }
        assertTrue(validator.validate(null, "x").isValid());
        // A valid result carries no message, and a non-empty list counts as filled.
        assertNull(validator.validate(null, List.of("i0")).getInvalidMessage());
    }

    @Test
    void dateValidatorChecksBlockedDatesThenWeekdays() {
        final TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
        // 2024-03-05 is a Tuesday; midnight in Berlin is 23:00 UTC the day before.
        final NxBridgeDateValidator validator = new NxBridgeDateValidator(List.of(Date.from(Instant.parse("2024-03-04T23:00:00Z"))),
                List.of(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY), Locale.GERMANY, berlin);

        // The date string is read in the validator's zone, so it lands on the blocked instant and
        // is refused as a blocked date.
        assertEquals("This date is not allowed.", validator.validate(null, "2024-03-05").getInvalidMessage());
        // March 9, four days after that Tuesday, is a Saturday, one of the two non-working days.
        assertEquals("This day of week is not a working day.", validator.validate(null, "2024-03-09").getInvalidMessage());
        // Month 13 cannot be parsed and gets the generic date message.
        assertEquals("Please enter a valid date", validator.validate(null, "2024-13-01").getInvalidMessage());
        assertTrue(validator.validate(null, "2024-03-06").isValid());
    }

    @Test
    void currencyNeedsPatternAndConvertibleLength() {
        final NxBridgeCurrencyInternalValidator validator = new NxBridgeCurrencyInternalValidator(Locale.GERMANY);
        // With Locale.GERMANY the dot groups thousands and the comma marks decimals.
        assertTrue(validator.validate(null, "1.234,56").isValid());
        assertTrue(validator.validate(null, "").isValid());
        assertEquals("Please enter a valid money value", validator.validate(null, "1.234.56").getInvalidMessage());
        // A 21-digit value is refused even though it has no separators.
        assertFalse(validator.validate(null, "123456789012345678901").isValid());
    }
}

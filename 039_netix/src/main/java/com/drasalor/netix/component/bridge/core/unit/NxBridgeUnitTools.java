package com.drasalor.netix.component.bridge.core.unit;

import com.drasalor.netix.common.NxPrice;
import com.drasalor.netix.component.bridge.core.validation.internal.NxBridgeCurrencyInternalValidator;
import com.drasalor.netix.component.common.NxDate;
import com.drasalor.netix.component.common.NxDateTime;

import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts values coming from the client (Strings, Booleans, Lists of option UIDs) into unit
 * values. A blank text converts to the empty value (default date, no price). A value that does not
 * convert leaves the unit unchanged.
 */
public class NxBridgeUnitTools {

    private NxBridgeUnitTools() {
        // static tools only
    }

    /**
     * Converts "yyyy-MM-dd" read in the given zone; null for a non-String or unparsable value.
     */
    public static NxDate convertToDate(final Object value, final Locale locale, final TimeZone timeZone) {
        if (!(value instanceof String)) {
            return null;
        }
        final String text = (String) value;
        if (StringUtils.isBlank(text)) {
            return new NxDate();
        }
        try {
            return NxDate.localTimeZoneToUTC(text.trim(), locale, timeZone);
        } catch (final DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Converts "yyyy-MM-ddTHH:mm[:ss][offset]", a wall-clock time in the given zone; null for a
     * non-String or unparsable value.
     */
    public static NxDateTime convertToDateTime(final Object value, final Locale locale, final TimeZone timeZone) {
        if (!(value instanceof String)) {
            return null;
        }
        final String text = (String) value;
        if (StringUtils.isBlank(text)) {
            return new NxDateTime();
        }
        try {
            return NxDateTime.localTimeZoneToUTC(text.trim(), locale, timeZone);
        } catch (final DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Converts a money text written with the locale's separators, e.g. US "1,234.5" gives the price
     * "123450". Null for a non-String, a text that leaves other than digits, or a price longer than
     * NxBridgeCurrencyInternalValidator.maxCharNumber.
     */
    public static NxPrice convertToCurrency(final Object value, final Locale locale) {
        if (!(value instanceof String)) {
            return null;
        }
        final String dbPrice = NxPrice.convertToDBPrice(((String) value).trim(), locale);
        if (dbPrice.length() > NxBridgeCurrencyInternalValidator.maxCharNumber
                || !dbPrice.chars().allMatch(Character::isDigit)) {
            return null;
        }
        return new NxPrice(dbPrice);
    }

    /**
     * Stores a client value in the unit, which then reports the change. Labels, links, separators
     * and simple tables are not edited by the client and are left alone.
     */
    public static void setValue(final NxBridgeUnit unit, final Object value) {
        final String text = value instanceof String ? (String) value : null;
        switch (unit.getType()) {
            case CHECKBOX:
                ((NxBridgeCheckboxUnit) unit).setValue(value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(text));
                break;
            case INPUT_TEXT:
                ((NxBridgeInputTextUnit) unit).setValue(text);
                break;
            case INPUT_PASSWORD:
                ((NxBridgeInputPasswordUnit) unit).setValue(text);
                break;
            case TEXTAREA:
                ((NxBridgeTextAreaUnit) unit).setValue(text);
                break;
            case INPUT_NUMBER:
                try {
                    ((NxBridgeInputNumberUnit) unit).setValue(StringUtils.isBlank(text) ? 0L : Long.parseLong(text.trim()));
                } catch (final NumberFormatException e) {
                    // not a number: the unit keeps its value
                }
                break;
            case INPUT_FLOAT:
                try {
                    ((NxBridgeInputFloatUnit) unit).setValue(StringUtils.isBlank(text) ? 0.0f : Float.parseFloat(text.trim()));
                } catch (final NumberFormatException e) {
                    // not a number: the unit keeps its value
                }
                break;
            case INPUT_CURRENCY: {
                final NxBridgeInputCurrencyUnit currencyUnit = (NxBridgeInputCurrencyUnit) unit;
                final NxPrice price = convertToCurrency(value, currencyUnit.getLocale());
                if (price != null) {
                    currencyUnit.setValue(price);
                }
                break;
            }
            case DATE: {
                final NxBridgeDateUnit dateUnit = (NxBridgeDateUnit) unit;
                final NxDate date = convertToDate(value, dateUnit.getLocale(), dateUnit.getTimeZone());
                if (date != null) {
                    dateUnit.setValue(date);
                }
                break;
            }
            case DATE_TIME: {
                final NxBridgeDateTimeUnit dateTimeUnit = (NxBridgeDateTimeUnit) unit;
                final NxDateTime dateTime = convertToDateTime(value, dateTimeUnit.getLocale(), dateTimeUnit.getTimeZone());
                if (dateTime != null) {
                    dateTimeUnit.setValue(dateTime);
                }
                break;
            }
            case SELECT:
                // The client sends option UIDs, a list or a single one.
                setSelectValues((NxBridgeSelectUnit<?>) unit, value instanceof List ? (List<?>) value : text != null ? List.of(text) : List.of());
                break;
            default:
                break;
        }
    }

    private static <T> void setSelectValues(final NxBridgeSelectUnit<T> unit, final List<?> valueUIDs) {
        unit.setValues(unit.getOptions().stream()
                .filter(option -> valueUIDs.contains(option.getValueUID()))
                .map(NxBridgeSelectUnitOption::getValue)
                .toList());
    }
}

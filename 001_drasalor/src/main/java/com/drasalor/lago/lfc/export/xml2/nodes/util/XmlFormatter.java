/*
 * Formats and parses export values in fixed layouts: yyyy-MM-dd dates, yyyy-MM-dd HH:mm:ss
 * date-times and HH:mm:ss times in a given time zone, and numbers with English symbols, no
 * grouping and up to 15 fraction digits. Prices are strings of whole hundredths that get a point
 * inserted before the last two digits, and parseMoney removes that point again. The IFormatter
 * methods switch on FieldType to render a date, integer, real or string as the kind of output the
 * field type asks for. Instance methods are synchronized because the DateFormat and NumberFormat
 * objects keep mutable state and are shared by all callers.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class XmlFormatter implements IFormatter {
    private final transient DateFormat dateTimeFormatter;
    private final DateFormat dateTimeFormatterParser;
    private final DateFormat dateFormatter;
    private final DateFormat dateFormatterParser;
    private final DateFormat timeFormatter;
    private final DateFormat timeFormatterParser;
    private final NumberFormat numberFormat;
    private final NumberFormat numberFormatNumeric;
    private final NumberFormat numberFormatParseNumeric;
    private final String NIL;
    private final boolean emptyPrices;

    /**
     * Uses the current session's locale and time zone, with emptyPrices false, so an empty price
     * is written as "0.00".
     */
    public XmlFormatter() {
        this(LagoSession.getCurrent().getLocale(), LagoSession.getCurrent().getTimeZone(), false);
    }

    public XmlFormatter(final Xml2ExportConfig config) {
        this(config.getLocale(), config.getTimeZone(), config.isEmptyPrices());
    }

    /**
     * Parsing uses its own DateFormat objects, separate from the ones used for formatting. The
     * locale affects only the date symbols, and numbers always use English, so the decimal mark is
     * always '.'.
     */
    public XmlFormatter(Locale locale, TimeZone tz, boolean emptyPrices) {
        this.dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        this.dateTimeFormatter.setTimeZone(tz);
        this.dateTimeFormatterParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        this.dateTimeFormatterParser.setTimeZone(tz);
        this.dateFormatter = new SimpleDateFormat("yyyy-MM-dd", locale);
        this.dateFormatter.setTimeZone(tz);
        this.dateFormatterParser = new SimpleDateFormat("yyyy-MM-dd", locale);
        this.dateFormatterParser.setTimeZone(tz);
        this.timeFormatter = new SimpleDateFormat("HH:mm:ss", locale);
        this.timeFormatter.setTimeZone(tz);
        this.timeFormatterParser = new SimpleDateFormat("HH:mm:ss", locale);
        this.timeFormatterParser.setTimeZone(tz);
        (this.numberFormat = NumberFormat.getInstance(Locale.ENGLISH)).setMinimumFractionDigits(0);
        this.numberFormat.setMaximumFractionDigits(15);
        this.numberFormat.setGroupingUsed(false);
        (this.numberFormatNumeric = NumberFormat.getInstance(Locale.ENGLISH)).setMinimumFractionDigits(0);
        this.numberFormatNumeric.setMaximumFractionDigits(15);
        this.numberFormatNumeric.setGroupingUsed(false);
        (this.numberFormatParseNumeric = NumberFormat.getInstance(Locale.ENGLISH)).setMinimumFractionDigits(0);
        this.numberFormatParseNumeric.setMaximumFractionDigits(15);
        this.numberFormatParseNumeric.setGroupingUsed(false);
        // The text of zero in this number format, "0". It is returned for a null numeric value.
        this.NIL = this.numberFormat.format(0.0);
        this.emptyPrices = emptyPrices;
    }

    public synchronized String formatDate(final Date date) {
        return this.dateFormatter.format(date);
    }

    public synchronized String formatDateTime(final Date datetime) {
        return this.dateTimeFormatter.format(datetime);
    }

    public synchronized String formatTime(final Date time) {
        return this.timeFormatter.format(time);
    }

    public synchronized String formatLong(final long value) {
        return Long.toString(value);
    }

    public synchronized String formatDouble(final double value) {
        return this.numberFormat.format(value);
    }

    public synchronized String formatNumeric(final BigDecimal value) {
        return (value != null) ? this.numberFormatNumeric.format(value) : this.NIL;
    }

    public synchronized String formatPrice(final String price) {
        // With emptyPrices set, an empty price stays empty; otherwise it becomes "0.00".
        return doFormatPrice(price, !this.emptyPrices);
    }

    /**
     * Steps: null becomes "", any zero value becomes "0", a leading minus is split off and the
     * method recurses, and then a point is placed according to length. "0,0" and "0,00" are
     * matched before Double.parseDouble because it rejects commas. Other text that is not numeric
     * throws NumberFormatException from that call.
     */
    public static synchronized String doFormatPrice(String price, final boolean exportEmptyPricesAs0_00) {
        if (price == null) {
            price = "";
        }
        else if (!price.isEmpty() && (price.equals("0,0") || price.equals("0,00") || Double.parseDouble(price) == 0.0)) {
            price = "0";
        }
        if (price.startsWith("-")) {
            // The sign is kept apart from the digits, so "-5" gives "-0.05" as "5" gives "0.05".
            return "-" + doFormatPrice(price.substring(1), exportEmptyPricesAs0_00);
        }
        // Traced: "5" gives "0.05", "42" gives "0.42", and "0" gives "0.00". An empty price stays
        // "" unless exportEmptyPricesAs0_00 is set.
        switch (price.length()) {
            case 0: {
                if (exportEmptyPricesAs0_00) {
                    price = "0.00";
                    break;
                }
                break;
            }
            case 1: {
                price = "0.0" + price;
                break;
            }
            case 2: {
                price = "0." + price;
                break;
            }
            default: {
                // 46 is the character code of '.'. When a point is already present, the text is
                // rebuilt around it, so "12.5" comes out as "12.5".
                final int pos = price.indexOf(46);
                if (pos == -1) {
                    // Splits before the last two digits: "1234" gives index 2 and the result
                    // "12.34".
                    final int index = price.length() - 2;
                    price = price.substring(0, index) + "." + price.substring(index);
                    break;
                }
                price = price.substring(0, pos) + "." + price.substring(pos + 1);
                break;
            }
        }
        return price;
    }

    @Override
    public synchronized String formatDate(final Date date, final FieldType type) {
        switch (type) {
            case DATE: {
                return this.formatDate(date);
            }
            case DATETIME: {
                return this.formatDateTime(date);
            }
            case INTEGER: {
                return this.formatLong(date.getTime());
            }
            case MONEY: {
                return this.formatPrice(Long.toString(date.getTime()));
            }
            case REAL: {
                return this.formatDouble(date.getTime());
            }
            case STRING: {
                return Long.toString(date.getTime());
            }
            case TIME: {
                return this.formatTime(date);
            }
            default: {
                return Long.toString(date.getTime());
            }
        }
    }

    @Override
    public synchronized String formatInteger(final long integer, final FieldType type) {
        switch (type) {
            case DATE: {
                return this.formatDate(new Date(integer));
            }
            case DATETIME: {
                return this.formatDateTime(new Date(integer));
            }
            case INTEGER: {
                return this.formatLong(integer);
            }
            case MONEY: {
                return this.formatPrice(Long.toString(integer));
            }
            case REAL: {
                return this.formatDouble(integer);
            }
            case STRING: {
                return this.formatLong(integer);
            }
            case TIME: {
                return this.formatTime(new Date(integer));
            }
            default: {
                return this.formatLong(integer);
            }
        }
    }

    @Override
    public synchronized String formatReal(final double real, final FieldType type) {
        switch (type) {
            case DATE: {
                return this.formatDate(new Date((long)real));
            }
            case DATETIME: {
                return this.formatDateTime(new Date((long)real));
            }
            case INTEGER: {
                return this.formatLong((long)real);
            }
            case MONEY: {
                return this.formatPrice(Long.toString((long)real));
            }
            case REAL: {
                return this.formatDouble(real);
            }
            case STRING: {
                return this.formatDouble(real);
            }
            case TIME: {
                return this.formatTime(new Date((long)real));
            }
            default: {
                return this.formatDouble(real);
            }
        }
    }

    @Override
    public synchronized String formatString(final String str, final FieldType type) {
        switch (type) {
            case DATE: {
                try {
                    final Date date = CMDate.stringLocaleIndependentToDate(str);
                    if (date != null && !CMDate.isDefaultDate(date)) {
                        return this.formatDate(date);
                    }
                    return "";
                }
                catch (IllegalArgumentException exc) {
                    Logger.APPLICATION.trace(exc.getLocalizedMessage());
                    return "";
                }
            }
            case DATETIME: {
                try {
                    final Date datetime = CMDate.stringLocaleIndependentToDatetime(str);
                    if (datetime != null && !CMDate.isDefaultDate(datetime)) {
                        return this.formatDateTime(datetime);
                    }
                    return "";
                }
                catch (IllegalArgumentException exc) {
                    Logger.APPLICATION.trace(exc.getLocalizedMessage());
                    return "";
                }
            }
            case INTEGER: {
                return this.formatLong(NumberTools.parseLong(str));
            }
            case MONEY: {
                try {
                    // doFormatPrice throws NumberFormatException on text that is not numeric; the
                    // input is then returned unchanged.
                    return this.formatPrice(str);
                }
                catch (NumberFormatException e) {
                    Logger.APPLICATION.trace("Unable to format price for string '" + str + "'");
                    return str;
                }
            }
            case REAL: {
                return this.formatDouble(NumberTools.parseDouble(str));
            }
            case STRING: {
                return str;
            }
            case TIME: {
                try {
                    final Date time = CMDate.stringLocaleIndependentToDatetime(str);
                    if (time != null && !CMDate.isDefaultDate(time)) {
                        return this.formatTime(time);
                    }
                    return "";
                }
                catch (IllegalArgumentException exc) {
                    Logger.APPLICATION.trace(exc.getLocalizedMessage());
                    return "";
                }
            }
            default: {
                return str;
            }
        }
    }

    /**
     * Each parse method uses its own parser instance, so formatting and parsing never share
     * DateFormat state.
     */
    public synchronized Date parseDate(final String value) throws ParseException {
        return this.dateFormatterParser.parse(value);
    }

    public synchronized Date parseDateTime(final String value) throws ParseException {
        return this.dateTimeFormatterParser.parse(value);
    }

    public synchronized Date parseTime(final String value) throws ParseException {
        return this.timeFormatterParser.parse(value);
    }

    public synchronized Number parseNumeric(final String value) throws ParseException {
        return this.numberFormatParseNumeric.parse(value);
    }

    public synchronized String parseMoney(final String value) throws ParseException {
        // Expects exactly two digits after a point. "12.34" gives "1234". "1.5" fails at offset 0,
        // and any text shorter than three characters is rejected.
        if (value.length() < 3) {
            throw new ParseException("Text too short.", value.length());
        }
        if (value.charAt(value.length() - 3) != '.') {
            throw new ParseException("Invalid decimal separator.", value.length() - 3);
        }
        return value.substring(0, value.length() - 3) + value.substring(value.length() - 2);
    }
}

/*
 * Compares two cell strings by the column's declared field type, parsing them as long, float,
 * double or date before comparing, and negates the result for descending order. Null or
 * unparseable numbers count as 0 and unreadable dates fall back to the default date, so bad cells
 * sort together instead of throwing. String columns defer to BaseComparator with the given locale.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class ColumnComparator extends BaseComparator<String>
{
    private final DateFormat dateFormat;
    private final boolean descending;
    private final FieldTypeEnum columnType;
    private final CMDate cmDate;

    public ColumnComparator(Locale locale, boolean descending, DateFormat dateFormat, FieldTypeEnum columnType)
    {
        super(locale);
        this.cmDate = CMDate.getInstance(locale);
        this.descending = descending;
        this.columnType = columnType;
        this.dateFormat = dateFormat;
    }

    @Override
    public int compare(String value1, String value2)
    {
        int retval = 0;
        // Types not listed leave retval at 0, so every value in such a column compares equal.
        switch (columnType)
        {
        case STRING:
            retval = super.compare(value1, value2);
            break;
        case SHORT:
        case INTEGER:
        case LONG:
            // SHORT, INTEGER and LONG all compare as long, e.g. "9" sorts before "10".
            retval = asLong(value1).compareTo(asLong(value2));
            break;
        case FLOAT:
            retval = asFloat(value1).compareTo(asFloat(value2));
            break;
        case DOUBLE:
            retval = asDouble(value1).compareTo(asDouble(value2));
            break;
        case DATE:
            retval = asDate(value1).compareTo(asDate(value2));
            break;
        default:
            retval = 0;
        }
        return this.descending ? -retval : retval;
    }

    /**
     * Null or non-numeric text yields 0, e.g. "abc" and "0" compare equal and "-5" sorts before
     * "abc"; asFloat and asDouble follow the same rule.
     */
    private Long asLong(String value)
    {
        if (value == null)
        {
            return Long.valueOf(0);
        }
        try
        {
            return Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            return Long.valueOf(0);
        }

    }

    private Float asFloat(String value)
    {
        if (value == null)
        {
            return Float.valueOf(0);
        }
        try
        {
            return Float.parseFloat(value);
        }
        catch (NumberFormatException e)
        {
            return Float.valueOf(0);
        }

    }

    private Double asDouble(String value)
    {
        if (value == null)
        {
            return Double.valueOf(0);
        }
        try
        {
            return Double.parseDouble(value);
        }
        catch (NumberFormatException e)
        {
            return Double.valueOf(0);
        }
    }

    /**
     * Tries the supplied DateFormat, then the locale's CMDate datetime parser, then the
     * locale-independent parser, and uses convertDateWithFallbackFormat only when that last one
     * throws IllegalArgumentException. Exceptions from the first two steps are swallowed so the
     * next step runs.
     */
    private Date asDate(String value)
    {
        Date date = null;

        // Empty input maps to the default date, the same value used when every parse fails, so
        // blank and unreadable cells compare equal.
        if (StringTools.isEmpty(value))
        {
            date = CMDate.getDefaultDate();
        }
        else
        {
            try {
                // A null dateFormat throws here and is caught, so parsing moves on to the CMDate
                // steps.
                date = this.dateFormat.parse(value);
            } catch (Exception ex) {
                // left empty on purpose
            }

            if (date == null) {
                try {
                    date = this.cmDate.stringToDatetime(value);
                } catch (Exception ex) {
                    // left empty on purpose
                }
                if (date == null) {
                    try {
                        date = CMDate.stringLocaleIndependentToDate(value);
                    } catch (IllegalArgumentException ex) {
                        date = CMDate.convertDateWithFallbackFormat(value);
                    }
                }
            }

            // For consistency we return the default date if we are unable to parse.
            if (date == null) {
                Logger.APPLICATION.trace("Unable to parse date: " + value + " Using default date as fallback.");
                date = CMDate.getDefaultDate();
            }
        }
        return date;
    }
}

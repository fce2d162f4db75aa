/*
 * Turns an entry field's value into text, choosing the conversion by the field's declared type
 * rather than by the value's runtime class.
 */
package com.drasalor.webservices.common.lfc.common;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;

import java.util.Date;

public class Converter
{
    public static String asString(IEntryField<?> entryField)
    {
        Object value = entryField.getValue();

        // Each cast assumes the value's class matches the declared type; a mismatch throws
        // ClassCastException.
        switch (entryField.getType())
        {
        case SHORT:
            return String.valueOf((Short) value);
        case INTEGER:
            return String.valueOf((Integer) value);
        case LONG:
            return String.valueOf((Long) value);
        case DATE:
            return CMDate.datetimeToLocaleIndependentString((Date) value);
        case FLOAT:
            return String.valueOf((Float) value);
        case DOUBLE:
            return String.valueOf((Double) value);
        case STRING:
            return ((String) value);
        default:
            // Other types fall back to toString, which fails on a null value.
            return value.toString();
        }
    }
}

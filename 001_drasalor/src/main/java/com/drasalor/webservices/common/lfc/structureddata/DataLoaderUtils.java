/*
 * Static helpers for structured table data: turning an entry field's value into display text by
 * its field type, sorting rows in place by one column with a locale collator, and splitting or
 * building slash-separated keys whose segments have backslashes and slashes escaped.
 */
package com.drasalor.webservices.common.lfc.structureddata;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DataLoaderUtils
{
    public static String valueAsString(IEntryField<?> entryField, DateFormat dateFormat)
    {
        return Converter.asString(entryField, dateFormat);
    }

    private static class Converter
    {
        static String asString(IEntryField<?> entryField, DateFormat dateFormat)
        {

            Object value = entryField.getValue();
            // A null value gives an empty string whatever the field type.
            if (value == null)
            {
                return "";
            }
            switch (entryField.getType())
            {
            case STRING:
                // A STRING field's value must really be a String, or this cast throws
                // ClassCastException.
                return (String) value;
            case SHORT:
            case LONG:
            case INTEGER:
                return String.valueOf(value);
            case FLOAT:
                return String.valueOf(value);
            case DOUBLE:
                return String.valueOf(value);
            case DATE:
                // Without a DateFormat the date is written in CMDate's locale-independent form.
                if (dateFormat != null)
                {
                    return dateFormat.format((Date) value);
                }
                else
                {
                    return CMDate.dateToLocaleIndependentString((Date) value);
                }
            default:
                return value.toString();
            }
        }
    }

    /**
     * Sorts the data using the specified column and descending flag.
     *
     * @param ret the unsorted rows
     * @param columns the column ids
     * @param sortColumnId the column to sort (id)
     * @param descending the sort direction
     * @param locale the locale
     *
     * @return the sorted rows
     */
    public static <T> List<StructuredDataTO> sort(List<StructuredDataTO> ret, List<T> columns, final T sortColumnId, final boolean descending, final Locale locale)
    {
        // The sort column is found by equals in columns, and its position indexes each row's
        // column data; if it is absent, ret comes back unchanged.
        final int sortColumnIndex = columns.indexOf(sortColumnId);
        if (sortColumnIndex > -1)
        {
            // Sorts ret in place, so the list must be modifiable, and every row needs at least
            // sortColumnIndex + 1 cells.
            Collections.sort(ret, new Comparator<StructuredDataTO>()
            {
                CMComparator cmp = new CMComparator(Collator.getInstance(locale));

                @Override
                public int compare(StructuredDataTO o1, StructuredDataTO o2)
                {
                    return (descending ? -1 : 1) * cmp.compare(o1.getColumnData()[sortColumnIndex], o2.getColumnData()[sortColumnIndex]);
                }
            });
        }
        return ret;
    }

    public static List<String> splitKeySegments(String key)
    {
        // Splits at every slash, and any even-length run of backslashes right before a slash is
        // consumed with it as part of the separator, e.g. a/b gives a and b; String.split drops
        // trailing empty segments.
        return Lists.newArrayList(key.split("(\\\\{2})*/"));
    }

    public static String createKey(List<String> segments)
    {
        return Lists.join(Lists.transform(segments, new Function<String, String>()
        {
            @Override
            public String apply(String in)
            {
                // escapes '/'
                return in.replace("\\\\", "\\\\\\\\").replace("/", "\\\\/");
            }
        }), "/");
    }
}

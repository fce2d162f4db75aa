/*
 * Orders entries field by field, the way a multi-column sort key works: compare walks both entries
 * index by index and stops at the first field pair that differs. Each pair goes to a helper picked
 * by the field's FieldTypeEnum. String fields use the inherited BaseComparator compare, which gets
 * the constructor's locale. The other types use their boxed compareTo or a direct numeric test.
 * The descending flag, fixed at construction, flips the sign of the final result.
 */
package com.drasalor.webservices.common.lfc.filtersort.entry.comparators;

import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.DateField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.DoubleField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FloatField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IntField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.LongField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.ShortField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.StringField;

import java.util.Locale;

public class EntryStandardComparator extends BaseComparator<Entry> {

    private final boolean descending;

    public EntryStandardComparator(final boolean descending, final Locale locale) {
        super(locale);

        this.descending = descending;
    }

    @Override
    public int compare(final Entry entry1, final Entry entry2) {
        int ret = 0;

        // Entries with different field counts are not examined at all and compare as 0, that is,
        // equal.
        if (entry1.getFieldsCount() == entry2.getFieldsCount()) {
            // The ret == 0 guard ends the loop at the first differing field. For entries ("a", 5)
            // and ("a", 3), field 0 gives 0, then field 1 gives a positive result, which is
            // returned.
            for (int i = 0; ret == 0 && i < entry1.getFieldsCount(); i++) {
                ret = compareFields(entry1.getField(i), entry2.getField(i));
            }

        }

        // Descending order maps any positive result to -1 and any negative result to 1. An
        // ascending result of 7 becomes -1, and equal entries stay 0.
        if (this.descending) {
            if (ret > 0) {
                ret = -1;
            } else if (ret < 0) {
                ret = 1;
            }
        }

        return ret;
    }

    private int compareFields(final IEntryField field1, final IEntryField field2) {
        int ret = 0;
        // Fields whose types differ compare as 0. Each cast below relies on getType matching the
        // field class, as it does for every field class in this package.
        if (field1.getType().equals(field2.getType())) {
            switch (field1.getType()) {

            case STRING:
                ret = compareStringFields((StringField) field1, (StringField) field2);
                break;
            case INTEGER:
                ret = compareIntegerFields((IntField) field1, (IntField) field2);
                break;
            case LONG:
                ret = compareLongFields((LongField) field1, (LongField) field2);
                break;
            case SHORT:
                ret = compareShortFields((ShortField) field1, (ShortField) field2);
                break;
            case FLOAT:
                ret = compareFloatFields((FloatField) field1, (FloatField) field2);
                break;
            case DOUBLE:
                ret = compareDoubleFields((DoubleField) field1, (DoubleField) field2);
                break;
            case DATE:
                ret = compareDateFields((DateField) field1, (DateField) field2);
                break;
            }
        }
        return ret;
    }

    private int compareIntegerFields(final IntField field1, final IntField field2) {
        return field1.getValue().compareTo(field2.getValue());
    }

    private int compareLongFields(final LongField field1, final LongField field2) {
        return field1.getValue().compareTo(field2.getValue());
    }

    private int compareShortFields(final ShortField field1, final ShortField field2) {
        // Compares the primitive shorts explicitly and returns exactly -1, 0 or 1; for example 3
        // against 5 yields -1.
        return field1.getValue().shortValue() < field2.getValue().shortValue() ? -1 : field1.getValue().shortValue() == field2.getValue().shortValue() ? 0 : 1;
    }

    private int compareFloatFields(final FloatField field1, final FloatField field2) {
        // Float.compareTo orders NaN above every other value and -0.0 below 0.0, unlike the <
        // operator.
        return field1.getValue().compareTo(field2.getValue());
    }

    private int compareDoubleFields(final DoubleField field1, final DoubleField field2) {
        // Double.compareTo follows the same NaN and -0.0 ordering as Float.compareTo.
        return field1.getValue().compareTo(field2.getValue());
    }

    private int compareDateFields(final DateField field1, final DateField field2) {
        // DateField replaces null with the epoch, so getValue never returns null here.
        return field1.getValue().compareTo(field2.getValue());
    }

    private int compareStringFields(final StringField field1, final StringField field2) {
        // StringField maps null to an empty string, so both arguments to the inherited compare are
        // non-null.
        return super.compare(field1.getValue(), field2.getValue());
    }

    public boolean isDescending() {
        return this.descending;
    }
}

/*
 * Orders entries by a list of combined field indices, where the first index that differs decides;
 * text uses the locale-aware comparison of BaseComparator. Two ArticleEntry objects are compared
 * through their typed getters and the fieldTypes array. Other entries are compared field by field
 * according to each IEntryField type. In both paths, entries with different field counts compare
 * as equal.
 */
package com.drasalor.webservices.common.lfc.article2;

import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.DateField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.DoubleField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FloatField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IntField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.LongField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.ShortField;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.StringField;

import java.util.Locale;

class ArticleEntryComparator
extends BaseComparator<Entry>
{
	/**
	 * Indexed by combined index, including the two key indices.
	 */
	private final FieldTypeEnum[] fieldTypes;
	/**
	 * Combined indices in priority order; {5, 3} compares index 5 and looks at 3 only on a tie.
	 */
	private final int[] compareIndizesOrdered;

	public ArticleEntryComparator(Locale locale, 
			final FieldTypeEnum[] fieldTypes,
			final int[] compareIndizesOrdered)
	{
		super(locale);
		this.fieldTypes = fieldTypes;
		this.compareIndizesOrdered = compareIndizesOrdered;
	}

	@Override
	public int compare(Entry o1,
			Entry o2) 
	{
		if (o1 instanceof ArticleEntry && o2 instanceof ArticleEntry)
			return compare((ArticleEntry)o1, (ArticleEntry)o2);

		int ret = 0;
		if (o1.getFieldsCount() == o2.getFieldsCount()) 
		{
			int i,
			idx;
			for (i = 0 ; i < compareIndizesOrdered.length; i++) 
			{
				// compare indizes include the two key fields
				idx = compareIndizesOrdered[i] - 2;
				// Key indices 0 and 1 map below zero and are skipped, so generic entries are never
				// ordered by their key.
				if (0 <= idx && o1.getFieldsCount() > idx ) 
				{
					ret = compareFields(o1.getField(idx),
							o2.getField(idx));
					if (0 != ret)
						return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * Unlike the generic path, key indices 0 and 1 are compared here through getIntField.
	 */
	int compare(final ArticleEntry o1,
			final ArticleEntry o2) {
		int ret = 0;
		if (o1.getFieldsCount() == o2.getFieldsCount()) {
			for (int i = 0; i < compareIndizesOrdered.length; i++) {
				ret = compareField(o1, o2, compareIndizesOrdered[i]);
				if (0 != ret) {
					return ret;
				}
			}
		}
		return ret;
	}

	private int compareField(final ArticleEntry o1, final ArticleEntry o2,
			final int fieldIndex) {
		// Indices beyond the row's field count compare as equal.
		if (o1.fieldCount <= fieldIndex)
			return 0;

		switch (fieldTypes[fieldIndex]) {
		case INTEGER:
		case SHORT:
			// INTEGER and SHORT compare by their int difference, so 7 and 3 give 4. LONG and the
			// floating types use three-way tests, and a type with no case compares as equal.
			return o1.getIntField(fieldIndex) - o2.getIntField(fieldIndex);
		case LONG:
			return (o1.getLongField(fieldIndex) < o2.getLongField(fieldIndex) ? -1
					: (o1.getLongField(fieldIndex) == o2.getLongField(fieldIndex) ? 0
							: 1));
		case FLOAT:
		case DOUBLE:
			return (o1.getDoubleField(fieldIndex) < o2
					.getDoubleField(fieldIndex) ? -1 : (o1
					.getDoubleField(fieldIndex) == o2
					.getDoubleField(fieldIndex) ? 0 : 1));
		case STRING:
			return compareStrings(o1.getStringField(fieldIndex),
					o2.getStringField(fieldIndex));
		// The first row's date must not be null, since compareTo is called on it.
		case DATE:
			return o1.getDateField(fieldIndex).compareTo(
					o2.getDateField(fieldIndex));
		}
		return 0;
	}

	/**
	 * Fields of different types compare as equal; otherwise the matching typed comparison decides.
	 */
	private int compareFields(final IEntryField<?> o1,
			final IEntryField<?> o2)
	{
		int ret = 0;
		if (o1.getType().equals(o2.getType()))
		{
			switch (o1.getType()) 
			{
			case STRING:
				ret = compareStringFields((StringField)o1,
						(StringField)o2);
				break;
			case SHORT:
				ret = compareShortFields((ShortField)o1,
						(ShortField)o2);
				break;
			case INTEGER:
				ret = compareIntegerFields((IntField)o1,
						(IntField)o2);
				break;
			case LONG:
				ret = compareLongFields((LongField)o1,
						(LongField)o2);
				break;
			case FLOAT:
				ret = compareFloatFields((FloatField)o1,
						(FloatField)o2);
				break;
			case DOUBLE:
				ret = compareDoubleFields((DoubleField)o1,
						(DoubleField)o2);
				break;
			case DATE:
				ret = compareDateFields((DateField)o1,
						(DateField)o2);
				break;
			}
		}
		return ret;
	}

	private int compareIntegerFields(final IntField o1, final IntField o2) {
		return (o1.getValue().compareTo(o2.getValue()));
	}

	private int compareLongFields(final LongField o1, final LongField o2) {
		return (o1.getValue().compareTo(o2.getValue()));
	}

	private int compareShortFields(final ShortField o1, final ShortField o2) {
		return (o1.getValue().shortValue() < o2.getValue().shortValue() ? -1 : (o1
				.getValue().shortValue() == o2.getValue().shortValue() ? 0 : 1));
	}

	private int compareFloatFields(final FloatField o1, final FloatField o2) {
		return (o1.getValue().compareTo(o2.getValue()));
	}

	private int compareDoubleFields(final DoubleField o1, final DoubleField o2) {
		return (o1.getValue().compareTo(o2.getValue()));
	}

	private int compareDateFields(final DateField o1, final DateField o2) {
		return (o1.getValue().compareTo(o2.getValue()));
	}

	private int compareStringFields(final StringField o1, final StringField o2) {
		return compareStrings(o1.getValue(), o2.getValue());
	}

	/**
	 * Delegates to BaseComparator, which was built with the constructor's locale.
	 */
	private int compareStrings(final String o1, final String o2) {
		return super.compare(o1, o2);
	}
}

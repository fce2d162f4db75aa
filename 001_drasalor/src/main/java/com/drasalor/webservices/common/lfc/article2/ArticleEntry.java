/*
 * Holds one result row as an Entry addressed by combined indices. Indices 0 and 1 are the two
 * parts of a DoubleKey, and every later index maps to a base field shifted by two. Typed setters
 * write the base field and a per-index cache together: intArr holds int values and objArr holds
 * the others. Typed getters fill that cache from the base field when it is empty, converting
 * between compatible field types. The loader fills rows through the setters and the comparator
 * reads them through the getters, both with combined indices.
 */
package com.drasalor.webservices.common.lfc.article2;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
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
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DoubleKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;

import java.util.Date;

/*
 * layer for Entries with fast access to typed fields
 */
class ArticleEntry 
extends Entry
{
	/**
	 * Number of leading indices taken by the key; each combined index i of 2 or more maps to base
	 * field i - 2, so combined index 5 is base field 3.
	 */
	static final int PRIMARYKEY_FieldCount = 2;
	final int fieldCount;
	private final int[] intArr;
	/**
	 * One cache slot per combined index for strings, dates, longs and doubles. Each getter casts
	 * the slot to its own type, so an index should be read only with the getter matching the value
	 * stored there.
	 */
	private final Object[] objArr;
	private final DoubleKey key;

	/**
	 * Wraps existing fields and a key; fieldCount adds the two key indices to the given fields.
	 * With a null key the row gets its own zero key, but the base key is left unset.
	 */
	ArticleEntry(IEntryKey someKey,
			IEntryField<?>[] someFields) 
	{
		super(someKey, someFields);
		fieldCount = PRIMARYKEY_FieldCount + someFields.length;
		key = (null == someKey ? new DoubleKey(0, 0):(DoubleKey)someKey);
		intArr = new int[fieldCount];
		objArr = new Object[fieldCount];
		if (null != someKey)
		{
			intArr[0] = key.getKey();
			intArr[1] = key.getKey2();
			super.setKey(key);
		}
	}

	/**
	 * Creates an empty row sized by fieldTypes, which counts the two key indices, so the base gets
	 * fieldTypes.length - 2 empty field slots; 6 types give 4 fields.
	 */
	ArticleEntry(FieldTypeEnum[] fieldTypes) 
	{
		super(null, new IEntryField<?>[fieldTypes.length -PRIMARYKEY_FieldCount]);
		fieldCount = fieldTypes.length;
		key = new DoubleKey(0,0);
		intArr = new int[fieldCount];
		objArr = new Object[fieldCount];
	}

	/**
	 * Re-reads the value from the key or the base field on every call instead of trusting intArr,
	 * then caches it. Short, int and long fields are narrowed with intValue, and any other field
	 * type reaches SafeGuard.fail.
	 */
	int getIntField(int fieldindex)
	{
		// A negative index reaches the SafeGuard failure in the innermost else.
		if (fieldindex < PRIMARYKEY_FieldCount)
		{
			if (0 == fieldindex)
			{
				intArr[fieldindex] = getKey().getKey();
			}
			else if (1 == fieldindex)
			{
				intArr[fieldindex] = getKey().getKey2();
			}
			else
			{
				SafeGuard.fail("getIntField(index): unexpected index!");
			}
		}
		else
		{
			IEntryField<?> eField = super.getField(fieldindex -2);
			if (eField instanceof IntField)
				intArr[fieldindex] = ((IntField)eField).getValue().intValue();
			else if (eField instanceof ShortField)
				intArr[fieldindex] = ((ShortField)eField).getValue().intValue();
			else if (eField instanceof LongField)
				intArr[fieldindex] = ((LongField)eField).getValue().intValue();
			else
				SafeGuard.fail("getIntField(index) called for an index which is not an integer!");
		}
		return intArr[fieldindex];
	}

	/**
	 * Returns the cached string, or converts the base field once: numbers through toString and
	 * dates through CMDate's locale-independent form. A field of another type, or a null value,
	 * leaves nothing cached, so the lookup repeats on the next call.
	 */
	String getStringField(int fieldindex)
	{
		String string = (String)objArr[fieldindex];
		if (null == string)
		{
			IEntryField<?> eField = super.getField(fieldindex -PRIMARYKEY_FieldCount);
			if (eField instanceof StringField)
			{
				string = ((StringField)eField).getValue();
			}
			else if (eField instanceof ShortField)
			{
				string = ((ShortField)eField).getValue().toString();
			}
			else if (eField instanceof IntField)
			{
				string = ((IntField)eField).getValue().toString();
			}
			else if (eField instanceof LongField)
			{
				string = ((LongField)eField).getValue().toString();
			}
			else if (eField instanceof FloatField)
			{
				string = ((FloatField)eField).getValue().toString();
			}
			else if (eField instanceof DoubleField)
			{
				string = ((DoubleField)eField).getValue().toString();
			}
			else if (eField instanceof DateField)
			{
				string = CMDate.dateToLocaleIndependentString(((DateField)eField).getValue());
			}
			objArr[fieldindex] = string;
		}
		return string;
	}

	/**
	 * Only a DateField yields a date; any other field returns null.
	 */
	Date getDateField(int fieldindex)
	{
		Date date = (Date)objArr[fieldindex];
		if (null == date)
		{
			IEntryField<?> eField = super.getField(fieldindex -PRIMARYKEY_FieldCount);
			if (eField instanceof DateField)
			{
				date = ((DateField)eField).getValue();
			}
			objArr[fieldindex] = date;
		}
		return date;
	}

	/**
	 * Long and int fields are widened to long. Any other field returns 0 and is looked up again on
	 * the next call.
	 */
	long getLongField(int fieldindex)
	{
		Long lOng = (Long)objArr[fieldindex];
		if (lOng == null) 
		{
			IEntryField<?> eField = super.getField(fieldindex -PRIMARYKEY_FieldCount);
			if (eField instanceof LongField) 
			{
				lOng = ((LongField)eField).getValue();
			} 
			else if (eField instanceof IntField) 
			{
				lOng = (long)((IntField)eField).getValue().intValue();
			}
			objArr[fieldindex] = lOng;
		}
		return (lOng != null ? lOng : 0);
	}

	/**
	 * Double fields are returned as they are and float fields are widened; any other field returns
	 * 0.0.
	 */
	double getDoubleField(int fieldindex)
	{
		Double doubleField = (Double)objArr[fieldindex];
		if (doubleField == null) 
		{
			IEntryField<?> eField = super.getField(fieldindex -PRIMARYKEY_FieldCount);
			if (eField instanceof DoubleField) 
			{
				doubleField = ((DoubleField)eField).getValue();
			} 
			else if (eField instanceof FloatField) 
			{
				doubleField = ((FloatField)eField).getValue().doubleValue();
			}
			objArr[fieldindex] = doubleField;
		}
		return (doubleField != null ? doubleField : 0.);
	}

	/**
	 * Indices 0 and 1 update the row's own DoubleKey and push it to the base, so the key and
	 * intArr stay in step. Higher indices become an IntField at base index fieldindex - 2; the
	 * loader uses this overload to set the matching-strength column.
	 */
	void setField(int fieldindex,
			int fieldValue)
	{
		intArr[fieldindex] = fieldValue;
		if (fieldindex < PRIMARYKEY_FieldCount)
		{
			if (0 == fieldindex)
			{
				key.setKey(fieldValue);
			}
			else if (1 == fieldindex)
			{
				key.setKey2(fieldValue);
			}
			super.setKey(key);
		}
		else
		{
			IntField field = new IntField((Integer)fieldValue);
			super.setField(field, fieldindex-PRIMARYKEY_FieldCount);
		}
	}

	/**
	 * Each object setter fills the cache and the base field together, so the next getter returns
	 * the new value without converting it.
	 */
	void setField(int fieldindex,
			String fieldValue)
	{
		objArr[fieldindex] = fieldValue;
		StringField field = new StringField(fieldValue);
		super.setField(field, fieldindex -PRIMARYKEY_FieldCount);
	}

	void setField(int fieldindex,
			Date fieldValue)
	{
		objArr[fieldindex] = fieldValue;
		DateField field = new DateField(fieldValue);
		super.setField(field, fieldindex -PRIMARYKEY_FieldCount);
	}

	void setField(int fieldindex,
			long fieldValue)
	{
		objArr[fieldindex] = (Long)fieldValue;
		LongField field = new LongField((Long)fieldValue);
		super.setField(field, fieldindex -PRIMARYKEY_FieldCount);
	}

	void setField(int fieldindex,
			double fieldValue)
	{
		objArr[fieldindex] = (Double)fieldValue;
		DoubleField field = new DoubleField((Double)fieldValue);
		super.setField(field, fieldindex -PRIMARYKEY_FieldCount);
	}

	@Override
	public DoubleKey getKey()
	{
		return key;
	}

	/**
	 * Routes a new key through the int setter so that intArr and the row's own key object stay in
	 * step; someKey must be a DoubleKey.
	 */
	@Override
	public void setKey(IEntryKey someKey)
	{
		setField(0, ((DoubleKey)someKey).getKey());
		setField(1, ((DoubleKey)someKey).getKey2());
	}

	@Override
	public IEntryField<?> getField(final int indexZeroBased) 
	{
		return super.getField(indexZeroBased);
	}

	/**
	 * Treats indexZeroBased as a combined index and dispatches to the typed setters. SHORT reaches
	 * the int overload by widening, LONG is narrowed with intValue to int, and FLOAT reaches the
	 * double overload. The typed setters call the base setField directly, so this does not
	 * recurse.
	 */
	@Override
	public void setField(IEntryField<?> inputField, final int indexZeroBased) 
	{
		FieldTypeEnum fielType = inputField.getType();
		switch(fielType)
		{
		case SHORT:
			setField(indexZeroBased, ((ShortField)inputField).getValue().shortValue());
			break;
		case INTEGER:
			setField(indexZeroBased, ((IntField)inputField).getValue().intValue());
			break;
		case LONG:
			setField(indexZeroBased, ((LongField)inputField).getValue().intValue());
			break;
		case FLOAT:
			setField(indexZeroBased, ((FloatField)inputField).getValue().floatValue());
			break;
		case DOUBLE:
			setField(indexZeroBased, ((DoubleField)inputField).getValue().doubleValue());
			break;
		case STRING:
			setField(indexZeroBased, ((StringField)inputField).getValue());
			break;
		case DATE:
			setField(indexZeroBased, ((DateField)inputField).getValue());
			break;
		}
	}

	@Override
	public String toString()
	{
		return super.toString();
	}
}

package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

/**
 * Key of the dbi table, holding dbicodi and dbinums only. Unlike DbiData, its setters do not check
 * writeability. Its equals never matches a DbiData, but hashCode gives the same value as a DbiData
 * with the same key.
 */
public final class DbiKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	public static final int DBI_DBICODI_IDX = 0;
	public static final int DBI_DBINUMS_IDX = 1;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[]
		{
				new FieldInfo(0, 1, 2, "dbicodi", 0, 0),
				new FieldInfo(1, 1, 1, "dbinums", 0, 0),
		};

	public static final TableInfo TABLEINFO = new TableInfo("dbi", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[]  { 0, 1 };

	private int dbicodi;
	private short dbinums;

	@Override
	public DbiKeyObj clone() {
		return new DbiKeyObj(this);
	}

	/**
	 * Constructs an empty DbiKeyObj
	 */

	public DbiKeyObj()
	{
		super();
		clear();
	}

	/**
	 * Constructs a new DbiKeyObj key data object with the specified 
	 * key field values.
	 * 
	 * @param dbicodi Value of field dbicodi
	 * @param dbinums Value of field dbinums
	 */

	public DbiKeyObj(int dbicodi, short dbinums)
	{
		super();
		clear();
		this.dbicodi = dbicodi;
		this.dbinums = dbinums;
		// Both key fields count as modified, even when a value equals the default 0.
		modifiedFields.add(DBI_DBICODI_IDX);
		modifiedFields.add(DBI_DBINUMS_IDX);
	}
	
	/**
	 * Constructs a new DbiKeyObj with the same values as dataset.
	 * 
	 * @param dataset the dataset to assign
	 */
	public DbiKeyObj(DbiKeyObj dataset)
	{
		super();
		assign(dataset);
	}

	@Override
	public DbiData createReferencedDataSet()
	{
		// Returns an empty DbiData; this key's values are not copied into it.
		return (new DbiData());
	}

	public int numFields()
	{
		return (FIELDINFO.length);
	}

	public int getFieldType(int nIdx)
	{
		return (FIELDINFO[nIdx].getType());
	}

	public String getFieldName(int nIdx)
	{
		return (FIELDINFO[nIdx].getField());
	}

	public int getFieldFlags(int nIdx)
	{
		return (FIELDINFO[nIdx].getFlags());
	}

	public int getFieldLen(int nIdx)
	{
		return (FIELDINFO[nIdx].getLength());
	}

	@Override
	public DbiKeyObj createDataSet()
	{
		return (new DbiKeyObj());
	}

	public String getTabName()
	{
		return (TABLEINFO.getTable());
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return (FIELDINFO);
	}

	public TableInfo getTableInfo()
	{
		return (TABLEINFO);
	}

	public TableRefInfo[] getTableRefInfo()
	{
		// Creates a new empty array on each call, whereas DbiData returns a shared one.
		return (new TableRefInfo[]  { });
	}

	/**
	 * Replaces modified fields, conditions and non-bindable fields with the source's, leaving each
	 * empty when the source returns null.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof DbiKeyObj))
			throw (new IllegalArgumentException("Expected DbiKeyObj"));
		final DbiKeyObj dataset = (DbiKeyObj) value;
		this.dbicodi = dataset.dbicodi;
		this.dbinums = dataset.dbinums;

		modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
			modifiedFields.addAll(dataset.getModifiedFields());
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
			fieldConditions.putAll(dataset.getFieldConditions());
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
			notBindableFields.addAll(dataset.getNotBindableFields());
	}

	/***********
	 * Resets all fields to their default values.
	 */
	@Override
	public void clear()
	{
		// Resets the values and the modified fields; stored conditions remain.
		modifiedFields.clear();
		dbicodi = 0;
		dbinums = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		if (this == value)
			return (true);
		if ( value instanceof DbiKeyObj)
		{
			final DbiKeyObj other = (DbiKeyObj) value;
			return ((this.dbicodi == other.dbicodi) &&
					(this.dbinums == other.dbinums));
		}
		return (false);
	}

	private final int smear(int hashCode)
	{
		hashCode ^=  (hashCode >>> 20) ^ (hashCode >>> 12);
		return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
	}

	@Override
	public int hashCode()
	{
		final int hash = dbicodi ^ (dbinums << 16);
		return (smear(hash));
	}

	public int getCMHash()
	{
		return (dbicodi);
	}

	public short getShortField(int nIdx)
	{
		switch (nIdx)
		{
		case DBI_DBINUMS_IDX:
			return (dbinums);

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
	}

	public void setShortField(int nIdx, short value)
	{
		switch (nIdx)
		{
		case DBI_DBINUMS_IDX:
			dbinums = value;
			modifiedFields.add(nIdx);
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
	}

	/**
	 * Only dbicodi is readable here, and index 1 throws. Use getShortField or getNumericField for
	 * dbinums.
	 */
	public int getLongField(int nIdx)
	{
		final int value;
		switch (nIdx)
		{
		case DBI_DBICODI_IDX:
			value = dbicodi;
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
		return value;

	}

	public void setLongField(int nIdx, int value)
	{
		switch (nIdx)
		{
		case DBI_DBICODI_IDX:
			dbicodi = value;
			modifiedFields.add(nIdx);
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
	}

	@Override
	public int getNumericField(int nIdx)
	{
		final int value;
		switch (nIdx)
		{
		case DBI_DBICODI_IDX:
			value = dbicodi;
			break;
		case DBI_DBINUMS_IDX:
			value = dbinums;
			break;

		default:
			throw (new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString()));
		}
		return value;

	}

	public int[] getKeyList()
	{
		return (KEYLIST);
	}

	/***********
	 * @param value The new value to set
	 */

	public void setDbicodi(int value)
	{
		this.dbicodi = value;
		modifiedFields.add(DBI_DBICODI_IDX);
	}

	/***********
	 * @return int value of the field 'dbicodi'
	 */

	public int getDbicodi()
	{
		return (dbicodi);
	}

	/***********
	 * @param value The new value to set
	 * @param condition The new condition to set
	 */

	public void setDbicodi(int value, ConditionEnum condition)
	{
		setDbicodi(value);
		fieldConditions.put(DBI_DBICODI_IDX, condition);
	}

	/***********
	 * @param value The new value to set
	 */

	public void setDbinums(short value)
	{
		this.dbinums = value;
		modifiedFields.add(DBI_DBINUMS_IDX);
	}

	/***********
	 * @return short value of the field 'dbinums'
	 */

	public short getDbinums()
	{
		return (dbinums);
	}

	/***********
	 * @param value The new value to set
	 * @param condition The new condition to set
	 */

	public void setDbinums(short value, ConditionEnum condition)
	{
		setDbinums(value);
		fieldConditions.put(DBI_DBINUMS_IDX, condition);
	}

	/***********
	 * Creates a DbiKeyObj object by parsing its string representations 
	 * of the field container.
	 * 
	 * @param dbicodi The string representation of field dbicodi
	 * @param dbinums The string representation of field dbinums
	 * 
	 * @return DbiKeyObj Created object
	 */
	public static DbiKeyObj toDbiKeyObj(String dbicodi, String dbinums)
	{
		// Both strings must be decimal numbers within range. "40000" for dbinums throws
		// NumberFormatException instead of wrapping, and so does null.
		return new DbiKeyObj(Integer.parseInt(dbicodi), Short.parseShort(dbinums));
	}

}

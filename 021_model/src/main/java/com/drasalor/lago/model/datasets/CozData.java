package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

/**
 * Row of table coz with six fields. The first four, listed in KEYLIST, form the key. hashCode uses
 * only those four, while equals also compares cozflgi and cozdlad, so equal instances always hash
 * alike.
 */
public final class CozData extends DataSet implements Cloneable, CMHashable
{
	private static final long   serialVersionUID = 1L;
	
	// Index of the fields in the ordered list of fields for this table (0-based).
	public static final int COZ_COZCWOKEYI_IDX = 0;
	public static final int COZ_COZOBJKEYI_IDX = 1;
	public static final int COZ_COZTYPS_IDX = 2;
	public static final int COZ_COZKAVKEYI_IDX = 3;
	public static final int COZ_COZFLGI_IDX = 4;
	public static final int COZ_COZDLAD_IDX = 5;



	/**
	 * Entry order must match the _IDX constants and the field switches below, so FIELDINFO[i]
	 * describes the field with index i.
	 */
	public static final FieldInfo[] FIELDINFO = { new FieldInfo(0, 9, 2, "cozcwokeyi", 0, 0), new FieldInfo(1, 1, 2, "cozobjkeyi", 0, 0), new FieldInfo(2, 1, 1, "coztyps", 0, 0), new FieldInfo(3, 9, 2, "cozkavkeyi", 0, 0), new FieldInfo(4, 2, 2, "cozflgi", 0, 0), new FieldInfo(5, 2, 8, "cozdlad", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("coz", FIELDINFO, 0);
	/**
	 * Key order here sets which fields the key constructor marks as modified, and it matches the
	 * CozKeyObj constructor's argument order.
	 */
	private static final int[] KEYLIST = { COZ_COZCWOKEYI_IDX, COZ_COZOBJKEYI_IDX, COZ_COZTYPS_IDX, COZ_COZKAVKEYI_IDX };

	private int                 cozcwokeyi;
	private int                 cozobjkeyi;
	private short                 coztyps;
	private int                 cozkavkeyi;
	private int                 cozflgi;
	private java.util.Date      cozdlad;

	/**
	 * Creates a new empty instance of CozData.
	 */
	public CozData()
	{
		clear();
	}
	
	/**
	 * Creates a new data set with a key assigned.
	 */
	public CozData(CozKeyObj key)
	{
		clear();
		cozcwokeyi = key.getCozcwokeyi();
		cozobjkeyi = key.getCozobjkeyi();
		coztyps = key.getCoztyps();
		cozkavkeyi = key.getCozkavkeyi();
		// After this loop exactly the four key fields are marked modified, matching the
		// four-argument constructor. A null key throws NullPointerException at the first getter
		// call.
		modifiedFields.clear();
		for (int field : getKeyList())
		{
			modifiedFields.add(field);
		}
	}
	
	/**
	 * Creates a new data set with specific key field values.
	 */
	public CozData(int cozcwokeyi, int cozobjkeyi, short coztyps, int cozkavkeyi)
	{
		clear();
		this.cozcwokeyi = cozcwokeyi;
		this.cozobjkeyi = cozobjkeyi;
		this.coztyps = coztyps;
		this.cozkavkeyi = cozkavkeyi;
		modifiedFields.add(COZ_COZCWOKEYI_IDX);
		modifiedFields.add(COZ_COZOBJKEYI_IDX);
		modifiedFields.add(COZ_COZTYPS_IDX);
		modifiedFields.add(COZ_COZKAVKEYI_IDX);
	}
	
	/**
	 * Creates a new data set with values assigned by another data set.
	 */
	public CozData(CozData dataset)
	{
		// No clear() here: assign overwrites every field and all three tracking collections. A
		// null source is rejected through SafeGuard.notNull.
		assign(dataset);
	}

	/**
	 * Creates a clone of the current data set using assign().
	 */
	@Override
	public CozData clone()
	{
		return new CozData(this);
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: numCozFields
	// DESCRIPTION: Returns the number of fields in the data set.
	//----------------------------------------------------------------------------
	public static int numCozFields()
	{
		return FIELDINFO.length;
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getCozFieldType
	// DESCRIPTION: Returns the type of the field at the specified index.
	//----------------------------------------------------------------------------
	public static int getCozFieldType(int nIdx)
	{
		// The index is not checked; a value outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return FIELDINFO[nIdx].getType();
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getCozFieldName
	// DESCRIPTION: Returns the name of the field at the specified index.
	//----------------------------------------------------------------------------
	public static String getCozFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getCozFieldFlags
	// DESCRIPTION: Returns the flags of the field at the specified index.
	//----------------------------------------------------------------------------
	public static int getCozFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getCozFieldLength
	// DESCRIPTION: Returns the length of the field at the specified index.
	//----------------------------------------------------------------------------
	public static int getCozFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Find the index of the field with the given field name. If the index 
	 * cannot be found an IllegalArgumentException is thrown.
	 * 
	 * @param fieldName the name of the field
	 * @return the index of the field
	 */
	public static int findCozField(String fieldName)
	{		
		// indexOf reports an unknown name as -1, which is turned into an exception below.
		int idx = indexOf(CozData.class, fieldName);
		if (idx != -1)
		{
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	//----------------------------------------------------------------------------
	// METHOD NAME: numFields
	// DESCRIPTION: Returns the number of fields in the data set.
	//----------------------------------------------------------------------------
	public int numFields()
	{
		return FIELDINFO.length;
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getFieldType
	// DESCRIPTION: Returns the type of the field at the specified index.
	//----------------------------------------------------------------------------
	@Override
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getFieldName
	// DESCRIPTION: Returns the name of the field at the specified index.
	//----------------------------------------------------------------------------
	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getFieldFlags
	// DESCRIPTION: Returns the flags of the field at the specified index.
	//----------------------------------------------------------------------------
	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getFieldLen
	// DESCRIPTION: Returns the length of the field at the specified index.
	//----------------------------------------------------------------------------
	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Return an empty instance of this data set type.
	 */
	@Override
	public CozData createDataSet()
	{
		return new CozData();
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getTabName
	// DESCRIPTION: Returns the name of the table associated with this data set.
	//----------------------------------------------------------------------------
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getFieldInfoArr
	// DESCRIPTION: Returns the list of field descriptions for this data set.
	//----------------------------------------------------------------------------
	public FieldInfo[] getFieldInfoArr()
	{
		// Returns the shared static array itself, so a write to an element affects every caller.
		return FIELDINFO;
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getTableInfo
	// DESCRIPTION: Returns the metadata information for the table associated with 
	//				this data set.
	//----------------------------------------------------------------------------
	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}
	
	//----------------------------------------------------------------------------
	// METHOD NAME: getTableRefInfo
	// DESCRIPTION: Returns the metadata information for the relations between this
	//              data set and other tables that are implied by foreign key 
	//              relationships.
	//----------------------------------------------------------------------------
	public TableRefInfo[] getTableRefInfo()
	{
		// The relation metadata is the static array from CozDataRef, returned itself rather than
		// as a copy.
		return CozDataRef.TABLEREFINFO;
	}
	
	
	//----------------------------------------------------------------------------
	// METHOD NAME: assign
	// DESCRIPTION: Copies all field values, modified fields, field conditions and
	//				not bindable fields from the given data set.
	//----------------------------------------------------------------------------
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CozData)
		{
			final CozData dataset = (CozData) value;
			cozcwokeyi = dataset.cozcwokeyi;
			cozobjkeyi = dataset.cozobjkeyi;
			coztyps = dataset.coztyps;
			cozkavkeyi = dataset.cozkavkeyi;
			cozflgi = dataset.cozflgi;
			// The Date object itself is shared with the source, not copied. clone() and every
			// Builder copy therefore share it too, and mutating it through one instance changes
			// the others.
			cozdlad = dataset.cozdlad;
			// The tracking collections are replaced, not merged. After assign this instance
			// reports exactly the source's modified fields, conditions and not-bindable fields.
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
			{
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
			{
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
			{
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		}
		else
		{
			throw new IllegalArgumentException("Expected CozData");
		}
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: clear
	// DESCRIPTION: Set the values of each member of the data set to a default 
	//				value.
	//----------------------------------------------------------------------------
	public void clear()
	{
		// Only modifiedFields is reset here. fieldConditions and notBindableFields keep their
		// entries across clear().
		modifiedFields.clear();
		cozcwokeyi = 0;
		cozobjkeyi = 0;
		coztyps = 0;
		cozkavkeyi = 0;
		cozflgi = 0;
		// A new Date on each call, so clearing one instance never aliases another instance's
		// default date.
		cozdlad = new java.util.Date(CMDate.getDefaultDate().getTime());
	}

	@Override
	public boolean equals(final Object value)
	{
		if (this == value)
		{
			return true;
		}
		if (value instanceof CozData)
		{
			final CozData other = (CozData) value;
			// Objects.equals tolerates a null cozdlad, and Date equality compares millisecond
			// values.
			return (cozcwokeyi == other.cozcwokeyi) && (cozobjkeyi == other.cozobjkeyi) && (coztyps == other.coztyps) && (cozkavkeyi == other.cozkavkeyi) && (cozflgi == other.cozflgi) && Objects.equals(cozdlad, other.cozdlad);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Folds high bits into the low bits, so hash tables that index by the low bits still see the
	 * shifted key fields. An all-zero key gives 0.
	 */
	private final int smear(final int hashCode)
	{
		int rc = hashCode;
		rc ^= (rc >>> 20) ^ (rc >>> 12);
		return rc ^ (rc >>> 7) ^ (rc >>> 4);
	}
	
	@Override
	public int hashCode()
	{
		// Key fields are packed by shifting before smear. For keys 1, 2, 3 and 4 the packed value
		// is 0x04030201. Only the low 8 bits of cozkavkeyi survive the shift by 24. A negative
		// coztyps is sign-extended, so it sets bits 16 to 31 as well.
		return smear(cozcwokeyi^(cozobjkeyi<<8)^(coztyps<<16)^(cozkavkeyi<<24));	
	}
	
	/**
	 * Returns the CM hash of this data set, which is its cozcwokeyi value.
	 */
	public int getCMHash()
	{
		// Only cozcwokeyi feeds this hash. All rows sharing that value get the same CM hash,
		// whatever the other key fields hold.
		return cozcwokeyi;
	}
	
	//----------------------------------------------------------------------------
	// METHOD NAME: getShortField
	// DESCRIPTION: Returns the value of the short field at the specified index.
	// Use only on short fields.
	//----------------------------------------------------------------------------
	@Override
	public short getShortField(int nIdx)
	{
		// Only coztyps is a short. Every other index, including out-of-range ones, throws
		// DATASET_TYPE_MISMATCH.
		switch (nIdx)
		{

			case COZ_COZTYPS_IDX:
				return coztyps; //Returning coztyps

			case COZ_COZCWOKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZOBJKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZKAVKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZFLGI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZDLAD_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: setShortField
	// DESCRIPTION: Sets the value of short field at the specified index.
	// Use only on short fields.
	//----------------------------------------------------------------------------
	@Override
	public void setShortField(int nIdx, short value)
	{
		assertIsWriteable();
		switch (nIdx)
		{

			case COZ_COZTYPS_IDX:
				coztyps = value; //Setting coztyps
				modifiedFields.add(nIdx);
				break;

			case COZ_COZCWOKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZOBJKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZKAVKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZFLGI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZDLAD_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getLongField
	// DESCRIPTION: Returns the value of integer field at the specified index.
	// Use only on integer fields.
	//----------------------------------------------------------------------------
	@Override
	public int getLongField(int nIdx)
	{
		switch (nIdx)
		{

			case COZ_COZCWOKEYI_IDX:
				return cozcwokeyi;

			case COZ_COZOBJKEYI_IDX:
				return cozobjkeyi;

			case COZ_COZTYPS_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZKAVKEYI_IDX:
				return cozkavkeyi;

			case COZ_COZFLGI_IDX:
				return cozflgi;

			case COZ_COZDLAD_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: setLongField
	// DESCRIPTION: Sets the value of integer field at the specified index.
	// Use only on integer fields.
	//----------------------------------------------------------------------------
	@Override
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		switch (nIdx)
		{

			case COZ_COZCWOKEYI_IDX:
				cozcwokeyi = value; //Setting cozcwokeyi
				break;

			case COZ_COZOBJKEYI_IDX:
				cozobjkeyi = value; //Setting cozobjkeyi
				break;

			case COZ_COZTYPS_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZKAVKEYI_IDX:
				cozkavkeyi = value; //Setting cozkavkeyi
				break;

			case COZ_COZFLGI_IDX:
				cozflgi = value; //Setting cozflgi
				break;

			case COZ_COZDLAD_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Only the non-throwing cases reach this line. A type mismatch leaves both the value and
		// modifiedFields untouched.
		modifiedFields.add(nIdx);
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getDateTimeField
	// DESCRIPTION: Returns the value of date/time field at the specified index.
	// Use only on date/time fields.
	//----------------------------------------------------------------------------
	@Override
	public java.util.Date getDateTimeField(int nIdx)
	{
		switch (nIdx)
		{

			case COZ_COZCWOKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZOBJKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZTYPS_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZKAVKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZFLGI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZDLAD_IDX:
				// Returns the stored Date object itself; changes made to it by the caller alter
				// this row.
				return cozdlad; //Returning cozdlad

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: setDateTimeField
	// DESCRIPTION: Sets the value of date/time field at the specified index.
	// Use only on date/time fields.
	//----------------------------------------------------------------------------
	@Override
	public void setDateTimeField(int nIdx, java.util.Date value)
	{
		assertIsWriteable();
		// Null is rejected before the index is examined, so a null value fails even for a non-date
		// index.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{

			case COZ_COZCWOKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZOBJKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZTYPS_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZKAVKEYI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZFLGI_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			case COZ_COZDLAD_IDX:
				cozdlad = value; //Setting cozdlad
				modifiedFields.add(nIdx);
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getNumericField(final int nIdx)
	{
		switch (nIdx)
		{

			case COZ_COZCWOKEYI_IDX:
				return cozcwokeyi;

			case COZ_COZOBJKEYI_IDX:
				return cozobjkeyi;

			case COZ_COZTYPS_IDX:
				// coztyps is widened to int with its sign kept. This makes getNumericField the one
				// accessor that serves every non-date field.
				return coztyps;

			case COZ_COZKAVKEYI_IDX:
				return cozkavkeyi;

			case COZ_COZFLGI_IDX:
				return cozflgi;

			case COZ_COZDLAD_IDX:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public CozKeyObj createKeyObj()
	{
		// The new key starts with all four fields marked modified and no conditions, whatever is
		// tracked on this row.
		return new CozKeyObj(cozcwokeyi, cozobjkeyi, coztyps, cozkavkeyi);
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setCozcwokeyi(int value)
	{
		assertIsWriteable();
		cozcwokeyi = value;
		modifiedFields.add(COZ_COZCWOKEYI_IDX);
	}

	public int getCozcwokeyi()
	{
		return cozcwokeyi;
	}

	public void setCozcwokeyi(int value, ConditionEnum condition)
	{
		setCozcwokeyi(value);
		// The condition is stored only after the value was written, so a failed write records no
		// condition. A later plain setter call keeps the earlier condition in place.
		fieldConditions.put(COZ_COZCWOKEYI_IDX, condition);
	}

	public void setCozobjkeyi(int value)
	{
		assertIsWriteable();
		cozobjkeyi = value;
		modifiedFields.add(COZ_COZOBJKEYI_IDX);
	}

	public int getCozobjkeyi()
	{
		return cozobjkeyi;
	}

	public void setCozobjkeyi(int value, ConditionEnum condition)
	{
		setCozobjkeyi(value);
		fieldConditions.put(COZ_COZOBJKEYI_IDX, condition);
	}

	public void setCoztyps(short value)
	{
		assertIsWriteable();
		coztyps = value;
		modifiedFields.add(COZ_COZTYPS_IDX);
	}

	public short getCoztyps()
	{
		return coztyps;
	}

	public void setCoztyps(short value, ConditionEnum condition)
	{
		setCoztyps(value);
		fieldConditions.put(COZ_COZTYPS_IDX, condition);
	}

	public void setCozkavkeyi(int value)
	{
		assertIsWriteable();
		cozkavkeyi = value;
		modifiedFields.add(COZ_COZKAVKEYI_IDX);
	}

	public int getCozkavkeyi()
	{
		return cozkavkeyi;
	}

	public void setCozkavkeyi(int value, ConditionEnum condition)
	{
		setCozkavkeyi(value);
		fieldConditions.put(COZ_COZKAVKEYI_IDX, condition);
	}

	public void setCozflgi(int value)
	{
		assertIsWriteable();
		cozflgi = value;
		modifiedFields.add(COZ_COZFLGI_IDX);
	}

	public int getCozflgi()
	{
		return cozflgi;
	}

	public void setCozflgi(int value, ConditionEnum condition)
	{
		setCozflgi(value);
		fieldConditions.put(COZ_COZFLGI_IDX, condition);
	}

	public void setCozdlad(java.util.Date value)
	{
		// Null is checked before writability here, the reverse order of setDateTimeField. Either
		// failure happens before any state change.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		cozdlad = value;
		modifiedFields.add(COZ_COZDLAD_IDX);
	}

	public java.util.Date getCozdlad()
	{
		return cozdlad;
	}

	public void setCozdlad(java.util.Date value, ConditionEnum condition)
	{
		setCozdlad(value);
		fieldConditions.put(COZ_COZDLAD_IDX, condition);
	}


	/**
	 * A Builder for instances of the outer class; build() returns a copy.
	 */
	public final static class Builder 
	{
		/**
		 * The builder owns a private clone, and build() clones it again. Later setter calls
		 * therefore do not reach instances already built, apart from the shared cozdlad Date.
		 */
		private final CozData data;
		
		public Builder()
		{
			this.data = new CozData();
		}
		
		public Builder(CozData data)
		{
			// Cloning means builder setters never change the instance passed in.
			this.data = data.clone();
		}
		
		public CozData build()
		{
			return data.clone();
		}

		public Builder setCozcwokeyi(int value)
		{
		    data.setCozcwokeyi(value);
			return this;
		}

		public Builder setCozcwokeyi(int value, ConditionEnum condition)
		{
		    data.setCozcwokeyi(value, condition);
			return this;
		}
		public Builder setCozobjkeyi(int value)
		{
		    data.setCozobjkeyi(value);
			return this;
		}

		public Builder setCozobjkeyi(int value, ConditionEnum condition)
		{
		    data.setCozobjkeyi(value, condition);
			return this;
		}
		public Builder setCoztyps(short value)
		{
		    data.setCoztyps(value);
			return this;
		}

		public Builder setCoztyps(short value, ConditionEnum condition)
		{
		    data.setCoztyps(value, condition);
			return this;
		}
		public Builder setCozkavkeyi(int value)
		{
		    data.setCozkavkeyi(value);
			return this;
		}

		public Builder setCozkavkeyi(int value, ConditionEnum condition)
		{
		    data.setCozkavkeyi(value, condition);
			return this;
		}
		public Builder setCozflgi(int value)
		{
		    data.setCozflgi(value);
			return this;
		}

		public Builder setCozflgi(int value, ConditionEnum condition)
		{
		    data.setCozflgi(value, condition);
			return this;
		}
		public Builder setCozdlad(java.util.Date value)
		{
		    data.setCozdlad(value);
			return this;
		}

		public Builder setCozdlad(java.util.Date value, ConditionEnum condition)
		{
		    data.setCozdlad(value, condition);
			return this;
		}
	}

}

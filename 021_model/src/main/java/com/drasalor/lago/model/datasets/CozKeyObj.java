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
 * Holds only the four key fields of table coz. The index constants and FIELDINFO entries must stay
 * aligned with the first four fields of CozData, so key and row indexes name the same field.
 */
public final class CozKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	private static final long   serialVersionUID = 1L;
	
	// Index of the fields in the ordered list of fields for this table (0-based).
	public static final int COZ_COZCWOKEYI_IDX = 0;
	public static final int COZ_COZOBJKEYI_IDX = 1;
	public static final int COZ_COZTYPS_IDX = 2;
	public static final int COZ_COZKAVKEYI_IDX = 3;



	public static final FieldInfo[] FIELDINFO = { new FieldInfo(0, 9, 2, "cozcwokeyi", 0, 0), new FieldInfo(1, 1, 2, "cozobjkeyi", 0, 0), new FieldInfo(2, 1, 1, "coztyps", 0, 0), new FieldInfo(3, 9, 2, "cozkavkeyi", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("coz", FIELDINFO, 0);
	private static final int[] KEYLIST = { COZ_COZCWOKEYI_IDX, COZ_COZOBJKEYI_IDX, COZ_COZTYPS_IDX, COZ_COZKAVKEYI_IDX };

	private int                 cozcwokeyi;
	private int                 cozobjkeyi;
	private short                 coztyps;
	private int                 cozkavkeyi;
	
	/**
	 * Creates a new empty instance of CozKeyObj.
	 */
	public CozKeyObj()
	{
		clear();
	}
	
	/**
	 * Creates a new data set with specific key field values.
	 */
	public CozKeyObj(int cozcwokeyi, int cozobjkeyi, short coztyps, int cozkavkeyi)
	{
		clear();
		this.cozcwokeyi = cozcwokeyi;
		this.cozobjkeyi = cozobjkeyi;
		this.coztyps = coztyps;
		this.cozkavkeyi = cozkavkeyi;
		// All four key fields start out marked modified.
		modifiedFields.add(COZ_COZCWOKEYI_IDX);
		modifiedFields.add(COZ_COZOBJKEYI_IDX);
		modifiedFields.add(COZ_COZTYPS_IDX);
		modifiedFields.add(COZ_COZKAVKEYI_IDX);
	}
	
	/**
	 * Creates a new data set with values assigned by another data set.
	 */
	public CozKeyObj(CozKeyObj dataset)
	{
		// No clear() here: assign sets all four fields and replaces the three tracking
		// collections.
		assign(dataset);
	}

	/**
	 * Creates a clone of the current data set using assign().
	 */
	@Override
	public CozKeyObj clone()
	{
		return new CozKeyObj(this);
	}

	@Override
	public CozData createReferencedDataSet()
	{
		// Returns an empty row; this key's values are not copied into it.
		return new CozData();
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
	public CozKeyObj createDataSet()
	{
		return new CozKeyObj();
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
	//              data set and other tables; a key object has none.
	//----------------------------------------------------------------------------
	public TableRefInfo[] getTableRefInfo()
	{
		// Builds a new empty array on every call.
		return new TableRefInfo[0];
	}
	
	
	//----------------------------------------------------------------------------
	// METHOD NAME: assign
	// DESCRIPTION: Copies all field values, modified fields, field conditions and
	//				not bindable fields from the given data set.
	//----------------------------------------------------------------------------
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CozKeyObj)
		{
			final CozKeyObj dataset = (CozKeyObj) value;
			cozcwokeyi = dataset.cozcwokeyi;
			cozobjkeyi = dataset.cozobjkeyi;
			coztyps = dataset.coztyps;
			cozkavkeyi = dataset.cozkavkeyi;
			// Replaced rather than merged, so the copy reports exactly the source's tracking
			// state.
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
			throw new IllegalArgumentException("Expected CozKeyObj");
		}
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: clear
	// DESCRIPTION: Set the values of each member of the data set to a default 
	//				value.
	//----------------------------------------------------------------------------
	@Override
	public void clear()
	{
		// Only modifiedFields is reset; conditions and not-bindable fields remain.
		modifiedFields.clear();
		cozcwokeyi = 0;
		cozobjkeyi = 0;
		coztyps = 0;
		cozkavkeyi = 0;
	}

	@Override
	public boolean equals(final Object value)
	{
		if (this == value)
		{
			return true;
		}
		if (value instanceof CozKeyObj)
		{
			final CozKeyObj other = (CozKeyObj) value;
			return (cozcwokeyi == other.cozcwokeyi) && (cozobjkeyi == other.cozobjkeyi) && (coztyps == other.coztyps) && (cozkavkeyi == other.cozkavkeyi);
		}
		else
		{
			return false;
		}
	}
	
	private final int smear(final int hashCode)
	{
		int rc = hashCode;
		rc ^= (rc >>> 20) ^ (rc >>> 12);
		return rc ^ (rc >>> 7) ^ (rc >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Same formula as CozData.hashCode, so a key and a row with the same key values hash
		// alike. equals still never matches across the two classes.
		return smear(cozcwokeyi^(cozobjkeyi<<8)^(coztyps<<16)^(cozkavkeyi<<24));	
	}
	
	/**
	 * Returns the CM hash of this key, which is its cozcwokeyi value.
	 */
	public int getCMHash()
	{
		// Only cozcwokeyi counts, as in CozData.getCMHash, so keys and rows sharing that value
		// share a CM hash.
		return cozcwokeyi;
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getShortField
	// DESCRIPTION: Returns the value of the short field at the specified index.
	// Use only on short fields.
	//----------------------------------------------------------------------------
	public short getShortField(int nIdx)
	{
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

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: setShortField
	// DESCRIPTION: Sets the value of short field at the specified index.
	// Use only on short fields.
	//----------------------------------------------------------------------------
	public void setShortField(int nIdx, short value)
	{
		// Only coztyps is accepted. Any other index, including out-of-range ones, throws before
		// anything is stored.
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

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: getLongField
	// DESCRIPTION: Returns the value of integer field at the specified index.
	// Use only on integer fields.
	//----------------------------------------------------------------------------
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

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	//----------------------------------------------------------------------------
	// METHOD NAME: setLongField
	// DESCRIPTION: Sets the value of integer field at the specified index.
	// Use only on integer fields.
	//----------------------------------------------------------------------------
	public void setLongField(int nIdx, int value)
	{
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

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Only reached after a successful write. A mismatch throws before any state change.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(final int nIdx)
	{
		switch (nIdx)
		{

			case COZ_COZCWOKEYI_IDX:
				return cozcwokeyi;

			case COZ_COZOBJKEYI_IDX:
				return cozobjkeyi;

			case COZ_COZTYPS_IDX:
				// The short is widened to int with its sign kept.
				return coztyps;

			case COZ_COZKAVKEYI_IDX:
				return cozkavkeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**
	 * Key setters write without an assertIsWriteable check.
	 */
	public void setCozcwokeyi(int value)
	{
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
		fieldConditions.put(COZ_COZCWOKEYI_IDX, condition);
	}

	public void setCozobjkeyi(int value)
	{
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

	public static CozKeyObj toCozKeyObj(final String cozcwokeyi, final String cozobjkeyi, final String coztyps, final String cozkavkeyi)
	{
		// Arguments are parsed left to right, and each must be a decimal number within range.
		// Null, blank or out-of-range text throws NumberFormatException, such as "40000" for
		// coztyps, which exceeds the short range.
		return new CozKeyObj(Integer.parseInt(cozcwokeyi), Integer.parseInt(cozobjkeyi), Short.parseShort(coztyps), Integer.parseInt(cozkavkeyi));
	}
}

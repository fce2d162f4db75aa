/*
 * Carries only the hfckeyi primary-key value of an hfc row, with the same modified-field and
 * condition tracking as HfcData. It describes itself with a one-entry FIELDINFO under the same
 * table name and creates an empty HfcData through createReferencedDataSet. HfcData.createKeyObj
 * produces it, and HfcData's key constructor consumes it. Equality and hashing depend on the key
 * alone and use the same smear as HfcData, so a key and a row with that key hash alike.
 */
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

public final class HfcKeyObj
	extends DataSetKey
	implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	/** Index of field hfc/hfckeyi */
	public static final int HFC_HFCKEYI_IDX = 0;

	/** Database structure */
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(HFC_HFCKEYI_IDX, 1, 2, "hfckeyi", 0, 0)
	};

	/** Table meta information */
	public static final TableInfo	TABLEINFO	= new TableInfo("hfc", FIELDINFO, LagoDbVersionEnum.LAGO_5_21_0.value);

	/** List of constants for primes keys **/
	private static final int[]	KEYLIST	= { 
		HFC_HFCKEYI_IDX
	};

	/**
	 * Class properties
	 */
	private int hfckeyi;

  /**
   * Create an empty key object 
   */
	public HfcKeyObj ()
	{
		// Leaves the key at 0 with nothing marked modified.
		clear();
	}
	
  /**
   * Create a key object with the given keys
   * @param hfckeyi the key value
   */
  public HfcKeyObj (int hfckeyi )
	{
		clear();
		// For example, new HfcKeyObj(42) holds 42 with modifiedFields = {0}.
		this.hfckeyi = hfckeyi;
		modifiedFields.add(HFC_HFCKEYI_IDX);
	}

	/**
	 * Copy Constructor
	 */
	public HfcKeyObj( HfcKeyObj dataset )
	{
		// As in HfcData, assign overwrites the key and replaces the contents of the three
		// inherited collections, so no clear() is needed first.
		assign(dataset);
	}	

	/**
	 * Clone this DataSet.
	 *
	 * @return a clone of this DataSet.
	 */
	@Override
	public HfcKeyObj clone()
	{
		return new HfcKeyObj(this);
	}

	/**
	 * Creates an empty data set of the referenced table
	 */
	@Override
	public HfcData createReferencedDataSet() 
	{
		// The returned row is cleared with key 0 and does not take this key's value.
		return new HfcData();
  }

	@Override
	public  int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public  int getFieldType( int nIdx )
	{
		// getFieldInfoArr() returns FIELDINFO, so only index 0 is valid for these lookups.
		return getFieldInfoArr()[nIdx].getType();
	}

	@Override
	public  String getFieldName( int nIdx )
	{
		return getFieldInfoArr()[nIdx].getField();
	}

	@Override
	public  int getFieldFlags( int nIdx )
	{
		return getFieldInfoArr()[nIdx].getFlags();
	}

	@Override
	public  int getFieldLen( int nIdx )
	{
		return getFieldInfoArr()[nIdx].getLength();
	}

	@Override
	public  HfcKeyObj createDataSet()
	{
		return new HfcKeyObj();
	}

	@Override
	public  String getTabName()
	{
		return TABLEINFO.getTable();
	}

	@Override
	public  FieldInfo[] getFieldInfoArr() 
	{
		return FIELDINFO;
	}

	@Override
	public  TableInfo getTableInfo() 
	{
		return TABLEINFO;
	}
	
	@Override
	public  TableRefInfo[] getTableRefInfo() 
	{
		// A new empty array is made on each call, rather than a shared constant like HfcDataRef's.
		return new TableRefInfo[0];
	}	

	/**
	 * Methods for identity objects
	 */
	@Override
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof HfcKeyObj) {
			HfcKeyObj data = (HfcKeyObj) value;

			hfckeyi = data.hfckeyi;
			modifiedFields.clear();
			if (data.getModifiedFields() != null) {
				modifiedFields.addAll(data.getModifiedFields());
			}
			fieldConditions.clear();
			if (data.getFieldConditions() != null) {
				fieldConditions.putAll(data.getFieldConditions());
			}
			notBindableFields.clear();
			if (data.getNotBindableFields() != null){
				notBindableFields.addAll(data.getNotBindableFields());
			}
		} else
			throw new IllegalArgumentException("Expected HfcKeyObj");
	}

	@Override
	public void clear()
	{
		// Only modifiedFields and the key are reset, while fieldConditions and notBindableFields
		// keep their entries.
		modifiedFields.clear();
		hfckeyi = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		if ( this == value ) {
			return true;
		}
		
		if (!(value instanceof HfcKeyObj)) {
			return false;
		}

		HfcKeyObj data = (HfcKeyObj) value;
		// Only the key is compared, so changed-field sets and conditions don't affect equality.
		return ( ( hfckeyi == data.hfckeyi));
	}

	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Uses the same smear as HfcData, so new HfcData(7).hashCode() equals new
		// HfcKeyObj(7).hashCode().
		return smear(hfckeyi);
	}
	
	@Override
	public int getCMHash()
  {
		return hfckeyi;
  }

	public int getLongField(int nIdx)
	{
		int retValue;

		switch (nIdx) {
		case HFC_HFCKEYI_IDX:
			retValue = hfckeyi;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		return retValue;
	}

	public void setLongField(int nIdx , int value)
	{
		// Unlike HfcData.setLongField, there is no assertIsWriteable call before the write.
		switch (nIdx) {
		case HFC_HFCKEYI_IDX:
			hfckeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}	

	@Override
	public  int getNumericField(int nIdx)
	{
		int retValue;

		switch (nIdx) {
		case HFC_HFCKEYI_IDX:
			retValue = hfckeyi;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		return retValue;
	}

	/**
	 * Methods for setting/getting values
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setHfckeyi(int value)
	{
		// Unlike HfcData.setHfckeyi, this setter writes without an assertIsWriteable check and
		// marks index 0 on every call.
		hfckeyi = value;
		modifiedFields.add(HFC_HFCKEYI_IDX);
	}

	public int getHfckeyi()
	{
		return hfckeyi;
	}

	public void setHfckeyi(int value, ConditionEnum condition)
	{
		setHfckeyi(value);
		fieldConditions.put(HFC_HFCKEYI_IDX, condition);
	}
	
	public static HfcKeyObj toHfcKeyObj(String hfckeyi)
	{
		// Integer.parseInt accepts an optionally signed decimal int, so "42" gives key 42 marked
		// modified. Null, empty, non-numeric or out-of-range text throws NumberFormatException.
		return new HfcKeyObj(Integer.parseInt(hfckeyi));
	}
	
}

/*
 * Holds the single int key of the fpj table as a dataset key, with change tracking inherited from
 * DataSetKey. Each write path, whether a constructor, setFpjkeyi, setLongField or toFpjKeyObj,
 * stores fpjkeyi and adds index 0 to modifiedFields. Generic code reads the field by index and
 * describes it through the static FIELDINFO, TABLEINFO and KEYLIST, which every instance shares.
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

/**
 I am a readonly version of the {@link FpjData} class.
 <p>
 I provide readonly access to Fpj fields.
 @see FpjData
 */
public final class FpjKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Index of the field 'fpjkeyi' in DataSet {@link FpjData}.
	 */
	public static final int FPJ_FPJKEYI_IDX = 0;


	/**
	 * The entry's position and first argument both equal FPJ_FPJKEYI_IDX. The getField* methods
	 * index this array directly, so any index but 0 throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "fpjkeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("fpj", FIELDINFO, 0);

	private static final int[] KEYLIST = {0};
	private int fpjkeyi;

	/**
	 * Creates a new instance of FpjKey.
	 */
	public FpjKeyObj()
	{
		clear();
	}

	public FpjKeyObj(int fpjkeyi)
	{
		clear();
		this.fpjkeyi = fpjkeyi;
		// Marks the key as set: FpjKeyObj(7) reports index 0 as modified, while FpjKeyObj()
		// reports nothing.
		modifiedFields.add(FPJ_FPJKEYI_IDX);
	}

	/**
	 * Copy constructor, creates a new instance of FpjKey and copies the data from the given DataSet {@link FpjKeyObj}.
	 */
	public FpjKeyObj(final FpjKeyObj dataset)
	{
		assign(dataset);
	}

	@Override
	public FpjKeyObj clone()
	{
		return new FpjKeyObj(this);
	}


	@Override
	public FpjData createReferencedDataSet()
	{
		// Built with the no-argument constructor, so this key's value is not passed on.
		return new FpjData();
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx)
	{

		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx)
	{

		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public FpjKeyObj createDataSet()
	{
		return new FpjKeyObj();
	}

	public String getTabName()
	{
		return FpjKeyObj.TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}


	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo()
	{
		return new TableRefInfo[0];
	}			

	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		// FpjKeyObj is final, so only an exact FpjKeyObj passes; anything else gets
		// IllegalArgumentException.
		if (value instanceof FpjKeyObj)
		{
			final FpjKeyObj dataset = (FpjKeyObj)value;

			this.fpjkeyi = dataset.fpjkeyi;

			// Contents are copied into this object's own collections, so later changes to either
			// side stay separate. A null collection on the source leaves this one empty.
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}

			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}

			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}

		}
		else
		{
			throw new IllegalArgumentException("Expected FpjKeyObj");
		}
	}			


	@Override
	public void clear()
	{
		// Only the change marks and the key are reset; fieldConditions and notBindableFields keep
		// their entries.
		modifiedFields.clear();
		fpjkeyi = 0;

	}

	@Override
	public boolean equals(final Object value)
	{
		if (this == value) {
			return true;
		}
		if (value instanceof FpjKeyObj) {
			final FpjKeyObj other = (FpjKeyObj) value;
			return (this.fpjkeyi == other.fpjkeyi);
		}

		return false;

	}

   /**
    * Folds high bits into low ones. For 4096 the first step gives 4097, then 4097 ^ 32 ^ 256 =
    * 4385. Zero stays zero.
    */
   private final int smear(int hashCode) 
   {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }
	

	@Override
	public int hashCode()                          
	{
		return smear(fpjkeyi);

	}

	public int getCMHash()
	{
		// Unlike hashCode, this is the raw key: 4096 gives 4096 here but 4385 from hashCode.
		int cmhash = fpjkeyi;
		return cmhash;
	}

	public int getLongField(int nIdx)
	{
		{
			switch (nIdx)
			{
				case FPJ_FPJKEYI_IDX:
					return fpjkeyi;

				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

	}

	public void setLongField(int nIdx, int value)
	{
		{
			switch (nIdx)
			{
				case FPJ_FPJKEYI_IDX:
					this.fpjkeyi = value;
					break;																										
				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
			// Reached only after a valid index, so a rejected call marks nothing.
			modifiedFields.add(nIdx);
		}

	}

	@Override
	public int getNumericField(int nIdx)
	{
		{
			switch (nIdx)
			{
				case FPJ_FPJKEYI_IDX:
					return fpjkeyi;

				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

	}		

	public int[] getKeyList()
	{
		return KEYLIST;
	}			

	/**

	Fpjkeyi je vnitřní identifikátor projektu   */
	public void setFpjkeyi(int value)
	{
		this.fpjkeyi = value;
		modifiedFields.add(FPJ_FPJKEYI_IDX);

	}

	/**

	Fpjkeyi je vnitřní identifikátor projektu   */
	public int getFpjkeyi()
	{
		return fpjkeyi;

	}
	public void setFpjkeyi(int value, ConditionEnum condition)
	{
		setFpjkeyi(value);
		// The plain setter runs first, then the condition is stored under index 0.
		fieldConditions.put(FPJ_FPJKEYI_IDX, condition);
	}

	/**
	 @param fpjkeyi  je vnitřní identifikátor projektu
	 @return FpjKey built from the given String. 
	 */
	public static FpjKeyObj toFpjKeyObj(String fpjkeyi)
	{
		// Integer.parseInt throws NumberFormatException on null or non-decimal text; "42" yields
		// key 42, marked as modified.
		return new FpjKeyObj(Integer.parseInt(fpjkeyi));
	}

}

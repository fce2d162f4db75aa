package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * This class is a generated key object providing access to the key fields of ProSearchInfo.
 *
 */
public final class ProSearchInfoKeyObj extends DataSetKey implements Cloneable, CMHashable {
	// ---> start of generated code <-----
	/* all field indices of "ProSearchInfoKeyObj" */
	public static final int PROSEARCHINFO_PROKEYI_IDX = 0;
	public static final int PROSEARCHINFO_PROKAVKEYI_IDX = 1;
    
    /* all field informations of "ProSearchInfoKeyObj" */
	
	/** The field information array */
	private static final FieldInfo[] FIELDINFO = new FieldInfo[]
		{ new FieldInfo(1, 2, "prokeyi", 0)
		, new FieldInfo(1, 2, "prokavkeyi", 0)
		};
		
	/**
	 * getKeyList returns this array itself, so callers must not change it.
	 */
	private static final int[] KEYLIST = { PROSEARCHINFO_PROKEYI_IDX, PROSEARCHINFO_PROKAVKEYI_IDX };
    
    /* all member variables of "ProSearchInfoKeyObj" */
    
	private int prokeyi;
	private int prokavkeyi;

	/**
	 * Static lookup by index, needing no instance; an index outside 0 to 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getProSearchInfoFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public ProSearchInfoKeyObj() {
		clear();
	}
	
	/**
	 * Assigns both fields directly without clear(); with only these two fields, nothing else needs
	 * resetting.
	 */
	public ProSearchInfoKeyObj(int prokeyi, int prokavkeyi) {
		this.prokeyi = prokeyi;
		this.prokavkeyi = prokavkeyi;
	}
	
	
	/**
	 * Copies through assign, so a null source throws NullPointerException and no object is built.
	 */
	public ProSearchInfoKeyObj(final ProSearchInfoKeyObj dataset) {
		assign(dataset);
	}
	
	/**
	 * Spreads the bits of the combined key value.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode()
	{
		// Same mix as ProSearchInfoData.hashCode, so a key and the row it came from hash equally.
		// (1, 1) gives 65537 before smearing and 70160 after.
		return smear((this.prokeyi << 0) ^ (this.prokavkeyi << 16) ^ 0);
	}

	/**
	 * Get the CMHashable value, which is a key int value
	 */
	public int getCMHash() {
		// Only prokeyi is used, so keys differing only in prokavkeyi share this value.
		return getProkeyi();
	}
	  
	@Override
	public final boolean equals(final Object refObj)
	{
		if (refObj == this)
			return true;

		if (refObj == null)
			return false;

		// Exact class comparison, so a ProSearchInfoData row with the same key values is never
		// equal to this key, although both hash alike.
		if (refObj.getClass() != ProSearchInfoKeyObj.class)
			return false;

		ProSearchInfoKeyObj ref = (ProSearchInfoKeyObj)refObj;

		return this.prokeyi == ref.prokeyi 
			&& this.prokavkeyi == ref.prokavkeyi
			 ;
	}

    @Override
    public ProSearchInfoData createReferencedDataSet() {
        return new ProSearchInfoData();
    }
    
    @Override
    public ProSearchInfoKeyObj clone() {
        return new ProSearchInfoKeyObj(this);
    }
	
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public void assign(final AbstractDataSet dataSetObj) {
		if(dataSetObj == null) {
			throw new NullPointerException("DataKey object to assign missing");
		}
		if(!(dataSetObj instanceof ProSearchInfoKeyObj)) {
			throw new IllegalArgumentException("Illegal parameter type (found/expected: "+dataSetObj.getClass().getName() + '/' + "ProSearchInfoKeyObj" + ").");
		}
		final ProSearchInfoKeyObj dataset = (ProSearchInfoKeyObj) dataSetObj;
		this.prokeyi = dataset.prokeyi;
		this.prokavkeyi = dataset.prokavkeyi;
	}
	
	/**
	 * @param nIdx the field index
	 * @return the field type
	 * @throws IndexOutOfBoundsException if the field index is not in the known range
	 */
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	/**
	 * @param nIdx the field index
	 * @return the name of the field
	 * @throws IndexOutOfBoundsException if the field index is not in the known range
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * @param nIdx the field index
	 * @return the field flags
	 * @throws IndexOutOfBoundsException if the field index is not in the known range
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * @param nIdx the field index
	 * @return the length of the field
	 * @throws IndexOutOfBoundsException if the field index is not in the known range
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public ProSearchInfoKeyObj createDataSet() {
		return new ProSearchInfoKeyObj();
	}

	/**
	 * @return the name of the table for this dataset
	 */
	@Override	
	public String getTabName() {
		return "ProSearchInfo";
	}
	
	@Override
	public void clear() {
		this.prokeyi = 0;
		this.prokavkeyi = 0;
	}

	/**
	* @return the long value of the field as int
	* @throw IllegalArgumentException in case of Type mismatch
	*/
	@Override
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case PROSEARCHINFO_PROKEYI_IDX: return this.prokeyi;
			case PROSEARCHINFO_PROKAVKEYI_IDX: return this.prokavkeyi;
			default: break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	/**
	* @return the long value of the field as int
	* @throw IllegalArgumentException in case of Type mismatch
	*/
	@Override
	public int getLongField(int nIdx) {
		// Same as getNumericField; any index other than 0 or 1 throws the type-mismatch
		// IllegalArgumentException.
		switch(nIdx) {
			case PROSEARCHINFO_PROKEYI_IDX: return this.prokeyi;
			case PROSEARCHINFO_PROKAVKEYI_IDX: return this.prokavkeyi;
			default: break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	/**
	* set the value into a field
	* @throw IllegalArgumentException in case of Type mismatch
	*/
	@Override
	public void setLongField(int nIdx, int value) {
		// Unlike ProKeyObj, setting a field records no modification or condition; this key holds
		// values only.
		switch(nIdx) {
			case PROSEARCHINFO_PROKEYI_IDX: this.prokeyi = value; break;
			case PROSEARCHINFO_PROKAVKEYI_IDX: this.prokavkeyi = value; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * @return the key list
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
	
    public void setProkeyi(int value) {
        this.prokeyi = value;
    }
	public int getProkeyi() { return this.prokeyi; }
    public void setProkavkeyi(int value) {
        this.prokavkeyi = value;
    }
	public int getProkavkeyi() { return this.prokavkeyi; }
	// ---> end of generated code <-----
}

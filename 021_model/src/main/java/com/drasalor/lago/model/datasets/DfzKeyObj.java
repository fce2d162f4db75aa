/*
 * Holds the two integer key fields of the dfz table as a key object, with static field and table
 * metadata that callers read through index-based accessors. Both the named and the index-based
 * setters record each written field index in the inherited modifiedFields set. The setters that
 * take a ConditionEnum also store that condition per index in fieldConditions. Equality and
 * hashing use only the two key values. assign and the copy constructor carry over the values, the
 * modified indices, the conditions and the not-bindable indices from another instance.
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

import java.io.Serial;

@SuppressWarnings("all")
public final class DfzKeyObj extends DataSetKey implements Cloneable, CMHashable  {
 	
	@Serial
    private static final long serialVersionUID = 1L;
	
	/**
	 * Each index constant is its field's position in FIELDINFO and the case label used by the
	 * index-based getters and setters, so the two must stay in step.
	 */
	public static final int DFZ_DFZDVAKEYI_IDX	= 0;
	public static final int DFZ_DFZKAVKEYI_IDX	= 1;
	
	// Get metadata of this dataset
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(DFZ_DFZDVAKEYI_IDX, 9, 2, "dfzdvakeyi", 0, 0),
			new FieldInfo(DFZ_DFZKAVKEYI_IDX, 9, 2, "dfzkavkeyi", 0, 0)};

	// Get table definition
	public static final TableInfo TABLEINFO = new TableInfo("dfz", FIELDINFO, 0);

	// Define key list
	private static final int[] KEYLIST = new int[] {
		DFZ_DFZDVAKEYI_IDX,
		DFZ_DFZKAVKEYI_IDX
	};

	// Attributes
	private int dfzdvakeyi;
	private int dfzkavkeyi;

	/** Default constructor */
	public DfzKeyObj() {
		// Zeroes both keys and empties modifiedFields, so a fresh key reports no field as set.
		clear();
	}

	/** c'tor to set all key fields at once. */
	public DfzKeyObj(final int dfzdvakeyi, final int dfzkavkeyi) {
		// Unlike the default constructor, this one leaves both key indices marked as modified.
		clear();
		this.dfzdvakeyi = dfzdvakeyi;
		modifiedFields.add(DFZ_DFZDVAKEYI_IDX);
		this.dfzkavkeyi = dfzkavkeyi;
		modifiedFields.add(DFZ_DFZKAVKEYI_IDX);
	}

	public DfzKeyObj(final DfzKeyObj dataset) {
		// Delegates to assign, so the copy also takes over the source's modified indices,
		// conditions and not-bindable indices.
		assign(dataset);
	}
	
	@Override
	public DfzKeyObj clone() {
		// Goes through the copy constructor, so a clone keeps the bookkeeping state as well as the
		// values.
		return new DfzKeyObj(this);
	}
	
	@Override
	public DfzData createReferencedDataSet() {
		return new DfzData();
	}
	
	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public DfzKeyObj createDataSet() {
		return new DfzKeyObj();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	public TableRefInfo[] getTableRefInfo() {
		// No references are defined for this key, and each call returns a new empty array.
		return new TableRefInfo[] { };
	}

	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		// Only another DfzKeyObj is accepted; any other dataset type raises
		// IllegalArgumentException after the null guard.
		if (value instanceof DfzKeyObj) {
			final DfzKeyObj rhs = (DfzKeyObj)value;
			dfzdvakeyi = rhs.dfzdvakeyi;
			dfzkavkeyi = rhs.dfzkavkeyi;
			// Each bookkeeping collection is cleared before copying, so indices from earlier use
			// do not survive; a null collection on the source just leaves this one empty.
			modifiedFields.clear();
			if(rhs.getModifiedFields() != null) {
				modifiedFields.addAll(rhs.getModifiedFields());
			}
			fieldConditions.clear();
			if(rhs.getFieldConditions() != null) {
				fieldConditions.putAll(rhs.getFieldConditions());
			}
			notBindableFields.clear();
			if(rhs.getNotBindableFields() != null) {
				notBindableFields.addAll(rhs.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected DfzKeyObj");
		}
	}
	
	@Override
	public void clear() {
		modifiedFields.clear();
		dfzdvakeyi = 0;
		dfzkavkeyi = 0;
	}
	 
	@Override
	public boolean equals(final Object value) {
       if (this == value) {
            return true;
        }
        if (value instanceof DfzKeyObj) {
        	final DfzKeyObj other = (DfzKeyObj)value;
            return 
				       dfzdvakeyi == other.dfzdvakeyi
				    && dfzkavkeyi == other.dfzkavkeyi;
        }
        return false;
	}

    /** Spreads the higher bits of the hash code into the lower ones. */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    
	@Override
	public int hashCode() {
        // Packs the second key into the upper 16 bits before smearing: keys (1, 2) give 1 ^
        // 0x20000 = 0x20001. Bits of the second key above bit 15 are shifted out, so (1, 65536)
        // mixes to the same value as (1, 0), while equals still tells them apart.
        return smear(dfzdvakeyi ^ (dfzkavkeyi << 16));
	}

	public int getCMHash() {
		// Uses only the first key, which stays consistent with equals because equal keys share it.
		return dfzdvakeyi;
	}
		
	public int getLongField(final int nIdx) {
		switch (nIdx) {
			case DFZ_DFZDVAKEYI_IDX:
				return dfzdvakeyi;
			case DFZ_DFZKAVKEYI_IDX:
				return dfzkavkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			case DFZ_DFZDVAKEYI_IDX:
				this.dfzdvakeyi = value;
				break;
			case DFZ_DFZKAVKEYI_IDX:
				this.dfzkavkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a matching case, since the default case throws first, so an unknown
		// index never enters modifiedFields.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(final int nIdx)  {
		switch (nIdx) {
			case DFZ_DFZDVAKEYI_IDX:
				return dfzdvakeyi;
			case DFZ_DFZKAVKEYI_IDX:
				return dfzkavkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// Attribute setter/getter
	public void setDfzdvakeyi(final int value) {
		this.dfzdvakeyi = value;
		modifiedFields.add(DFZ_DFZDVAKEYI_IDX);
	}
	
	public int getDfzdvakeyi() {
		return dfzdvakeyi;
	}
	
	public void setDfzdvakeyi(final int value, final ConditionEnum condition) {
		setDfzdvakeyi(value);
		fieldConditions.put(DFZ_DFZDVAKEYI_IDX, condition);
	}

	
	public void setDfzkavkeyi(final int value) {
		this.dfzkavkeyi = value;
		modifiedFields.add(DFZ_DFZKAVKEYI_IDX);
	}
	
	public int getDfzkavkeyi() {
		return dfzkavkeyi;
	}
	
	public void setDfzkavkeyi(final int value, final ConditionEnum condition) {
		setDfzkavkeyi(value);
		fieldConditions.put(DFZ_DFZKAVKEYI_IDX, condition);
	}

	// Slow conversion helpers for Strings (use only for ad-hoc operations, never in fast loops!)
	public static DfzKeyObj toDfzKeyObj(final String dfzdvakeyi, final String dfzkavkeyi) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text, so no key
		// object is built from bad input.
		return new DfzKeyObj(Integer.parseInt(dfzdvakeyi), Integer.parseInt(dfzkavkeyi));
	}

}

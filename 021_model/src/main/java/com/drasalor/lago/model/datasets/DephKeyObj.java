/*
 * Represents the key of the deph table as a single int, dephlogkeyi, together with the field
 * metadata, copying, equality and hashing that the dataset framework calls. Values enter through
 * the constructors, the typed setter, the index-based setLongField or the string parser
 * toDephKeyObj. Each write adds the field index to the inherited modifiedFields set, and the
 * conditional setter also stores a ConditionEnum in fieldConditions. assign and the copy
 * constructor copy the value along with those tracking collections, so clone yields a key with the
 * same value, change state and condition state.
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

public final class DephKeyObj extends DataSetKey implements Cloneable, CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int DEPH_DEPHLOGKEYI_IDX = 0;

    /**
     * Metadata for the one column, at the position given by DEPH_DEPHLOGKEYI_IDX; numFields and
     * the getField* accessors index this array directly, so any index other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
        new FieldInfo(DEPH_DEPHLOGKEYI_IDX, 1, 2, "dephlogkeyi", 0x0, LagoDbVersionEnum.LAGO_5_22_0.value),
    };

    public static final TableInfo TABLEINFO = new TableInfo("deph", FIELDINFO, 0);
    /**
     * The key consists of this single field; getKeyList returns this array itself, so every caller
     * shares the same instance.
     */
    private static final int[] KEYLIST = new int[] { DEPH_DEPHLOGKEYI_IDX };

    private int dephlogkeyi;

    public DephKeyObj() {
		super();
		clear();
    }

    public DephKeyObj(int dephlogkeyi) {
		super();
		clear();
		this.dephlogkeyi = dephlogkeyi;
		// Marks the field as modified after clear has emptied the set; the no-argument constructor
		// leaves the set empty.
		modifiedFields.add(DEPH_DEPHLOGKEYI_IDX);
    }

    public DephKeyObj(DephKeyObj dataset) {
		super();
		// assign clears and refills all three tracking collections itself, so no clear is needed
		// first.
		assign(dataset);
    }

    @Override
	public DephKeyObj clone() {
		return new DephKeyObj(this);
    }

    @Override
	public DephData createReferencedDataSet() { return new DephData(); }

	public int numFields() { return FIELDINFO.length; }

	public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

	public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

	public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    
	public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

	@Override
	public DephKeyObj createDataSet() { return new DephKeyObj(); }

	public String getTabName() { return TABLEINFO.getTable(); }

	public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

	public TableInfo getTableInfo() { return TABLEINFO; }

	/**
	 * Returns a new empty array on each call, because the key has no table references.
	 */
	public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[0]; }

    public void assign(AbstractDataSet value) {
        // A null argument is rejected here, and any argument that is not a DephKeyObj throws
        // IllegalArgumentException below.
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof DephKeyObj) {
			DephKeyObj dataset = (DephKeyObj)value;
			this.dephlogkeyi = dataset.dephlogkeyi;
	    	this.modifiedFields.clear();
	    	if (dataset.getModifiedFields() != null)
			    this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
			    this.fieldConditions.putAll(dataset.getFieldConditions());
	        this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
	            this.notBindableFields.addAll(dataset.getNotBindableFields());
        }
        else {
            throw new IllegalArgumentException("Expected DephKeyObj");
        }
    }

    @Override
    public void clear() {
		// Resets only the value and modifiedFields; fieldConditions and notBindableFields keep
		// their entries.
		modifiedFields.clear();
		dephlogkeyi = 0;
    }

    @Override
    public boolean equals(Object value) {
    	if (this == value) {
    		return true;
    	}
    	if (value instanceof DephKeyObj) {
    	   final DephKeyObj that = (DephKeyObj) value;
   	
      		// Equality looks only at the key value, so keys with different modified or condition
      		// state still compare equal.
      		return this.dephlogkeyi == that.dephlogkeyi;
		}
		return false;
    }

    /**
     * Spreads higher bits into lower ones with unsigned shifts; for 4096 (0x1000) the first step
     * gives 0x1001, and the second gives 0x1001 ^ 0x20 ^ 0x100 = 0x1121.
     */
    private final int smear(int hashCode) {
    	hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
    	return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
		return smear(dephlogkeyi);
    }

    public int getCMHash() {
		// Unlike hashCode, this returns the raw key value without smearing.
		return dephlogkeyi;
    }

    public int getLongField(int nIdx) {
		switch (nIdx) {
	    case DEPH_DEPHLOGKEYI_IDX:
		    return dephlogkeyi;
		default:
		    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
    }

    public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case DEPH_DEPHLOGKEYI_IDX:
		    dephlogkeyi = value;
		    break;
		default:
		    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, because the default branch throws before anything is
		// marked.
		modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
		switch (nIdx) {
		case DEPH_DEPHLOGKEYI_IDX:
		    return dephlogkeyi;
		default:
		    throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
    }

    public int[] getKeyList() { return KEYLIST; }

    /** Getters/Setters */
    public void setDephlogkeyi(int value) {
    	this.dephlogkeyi = value;
    	this.modifiedFields.add(DEPH_DEPHLOGKEYI_IDX);
    }

    /** Properly gets the field and returns a pure Java type. */
    public int getDephlogkeyi() { return dephlogkeyi; }

    /** Getter/Setter with conditions */
    public void setDephlogkeyi(int value, ConditionEnum condition) {
    	setDephlogkeyi(value);
		// The condition is stored only if the setter returns; a later call for the same index
		// replaces the earlier condition.
		fieldConditions.put(DEPH_DEPHLOGKEYI_IDX, condition);
    }

    /** Conversion functions */
	
	
    public static DephKeyObj toDephKeyObj(String dephlogkeyi) {
    	// Integer.parseInt throws NumberFormatException for null or non-numeric text such as
    	// "12a"; the int constructor marks the field as modified.
    	return new DephKeyObj(Integer.parseInt(dephlogkeyi));
	}
	
		}

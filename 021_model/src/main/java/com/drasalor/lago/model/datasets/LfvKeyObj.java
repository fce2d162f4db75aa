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
 * LfvKeyObj is a primary key object for dbtable:lfv
 */
public final class LfvKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * field indices
	 */
	/* field indices */
    /* field LFVKEYI */
	public static final int LFV_LFVKEYI_IDX = 0;

	
	/**
	 * fieldinfo array
	 */
	/* fieldinfo array */
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(LFV_LFVKEYI_IDX, 1, 2, "lfvkeyi", 0, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("lfv", FIELDINFO, 0);

	/**
	 * key fields for dbtable lfv
	 */
	private static final int[] KEYLIST = { LFV_LFVKEYI_IDX };
	
	/**
	 * fields for dbtable lfv
	 */
	private int lfvkeyi; // LFVKEYI

	/**
	 * Default constructor
	 */
	public LfvKeyObj() {
		clear();
	}
	
	public LfvKeyObj(int lfvkeyi) {
		clear();
		this.lfvkeyi = lfvkeyi;
		// Only the key is marked modified, matching LfvData(int).
		modifiedFields.add(LFV_LFVKEYI_IDX);
	}
	
	/**
	 * Copy constructor
	 */
	public LfvKeyObj(final LfvKeyObj dataset) {
		// Null and non-LfvKeyObj arguments are rejected inside assign().
		assign(dataset);
	}

	@Override
	public LfvKeyObj clone() {
		// Goes through assign(), so modified fields and conditions are copied into this instance's
		// own collections.
		return new LfvKeyObj(this);
	}
	
	/**
	 * DataSet functionality
	 */
	@Override
    public LfvData createReferencedDataSet() {
		// Returns an empty dataset. The key value is not carried over.
		return new LfvData();
	}
	
	/**
	 * Dataset class specific functions
	 */
	/* Dataset class specific functions */
	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * DataSet functionality
	 */
	@Override
	public LfvKeyObj createDataSet() {
		return new LfvKeyObj();
	}

	/**
	 * TableInfo class methods
	 */
	/* TableInfo class methods */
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
		// A new empty array is built on each call.
		return new TableRefInfo[0];
	}
	
	/**
	 * assign/equals/serialize/hashCode methods
	 */
	/* assign & equals & serialize & hashCode methods */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof LfvKeyObj) {
			LfvKeyObj dataset = (LfvKeyObj)value;
			this.lfvkeyi = dataset.lfvkeyi;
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
		} else {
			throw new IllegalArgumentException("Expected LfvKeyObj");
		}
	}

	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.lfvkeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof LfvKeyObj) {
			LfvKeyObj other = (LfvKeyObj)value;
			// Only the key is compared. An LfvData with the same key is never equal, because of
			// the instanceof test.
			return lfvkeyi == other.lfvkeyi;
		}
		return false;
	}
	
	/**
	 * Same mixing as in LfvData, so a key object and a dataset with the same lfvkeyi produce equal
	 * hashCode values.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	 
	@Override
	public int hashCode() {
		return smear(lfvkeyi);
	} 

	public int getCMHash() {
		return lfvkeyi;
	}
	
	/**
	 * type specific Get method (based on field idx)
	 */
	/* type specific Get method (based on field idx) */
	public int getLongField(int nIdx) {
		switch(nIdx) {
		case LFV_LFVKEYI_IDX:
			return lfvkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * type specific Set method (based on field idx)
	 */
	/* type specific Set method (based on field idx) */
	public void setLongField(int nIdx, int value) {
		// Unlike LfvData.setLongField, there is no writeable check here.
		switch(nIdx) {
		case LFV_LFVKEYI_IDX:
			this.lfvkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for LFVKEYI, because the default branch throws.
		modifiedFields.add(nIdx);
	}

	/**
	 * search & sort methods
	 */
	/* search & sort methods */
	@Override
	public int getNumericField(final int nIdx) {
		switch(nIdx) {
		case LFV_LFVKEYI_IDX:
			return lfvkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/* all set/get methods */
	
	public void setLfvkeyi(final int value) {
		// No writeable check is made here, unlike LfvData.setLfvkeyi.
		this.lfvkeyi = value;
		modifiedFields.add(LFV_LFVKEYI_IDX);
	}
	public int getLfvkeyi() { return this.lfvkeyi; }
	public void setLfvkeyi(final int value, final ConditionEnum condition) {
		setLfvkeyi(value);
		fieldConditions.put(LFV_LFVKEYI_IDX, condition);
	}
	
	/* static conversion methods */
	
	public static LfvKeyObj toLfvKeyObj(final String lfvkeyi) {
		// Integer.parseInt throws NumberFormatException on null, empty, non-numeric or
		// out-of-range text, and does not trim whitespace. "42" and "-7" parse, " 42" throws.
		return new LfvKeyObj(Integer.parseInt(lfvkeyi));
	}

}

/*
 * The primary-key counterpart of AvzData: one int field, avzkeyi, described by one-entry FIELDINFO
 * and TABLEINFO objects that reuse the avz table name. It tracks set fields and conditions the
 * same way, through modifiedFields and fieldConditions. Instances come from AvzData.createKeyObj,
 * from toAvzKeyObj or from its constructors. createReferencedDataSet produces a blank AvzData.
 * Unlike AvzData, its setters do not call assertIsWriteable.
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

public final class AvzKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
	
	public static final int AVZ_AVZKEYI_IDX = 0;

    /** Internal field structure information */
    public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(AVZ_AVZKEYI_IDX, 1, 2, "avzkeyi", 0, 0)
    };

	/** Internal table structure information */
    public static final TableInfo TABLEINFO = new TableInfo("avz", FIELDINFO, 0);
	/**
	 * The single key field is also the only field, so the key list and the field list coincide.
	 */
	private static final int[] KEYLIST = { AVZ_AVZKEYI_IDX };

    //****************************************************************************************************
    // Field definitions for this datset
    //****************************************************************************************************

	private int avzkeyi;

    //****************************************************************************************************
    // Constructors
    //****************************************************************************************************

	/** Constructor used internally by common.tools */
	public AvzKeyObj() { clear(); }

    /** Constructor used internally by common.tools and for fixed key reference */
	public AvzKeyObj(int avzkeyi) {
		// clear empties modifiedFields, so after this only index 0 is marked modified.
		clear();
		this.avzkeyi = avzkeyi;
		modifiedFields.add(AVZ_AVZKEYI_IDX);
	}

    /** Copy constructor used internally by common.tools */
    public AvzKeyObj(AvzKeyObj dataset) { assign(dataset); }

    /**
     * The copy constructor's assign also copies modifiedFields, fieldConditions and
     * notBindableFields.
     */
    @Override
	public AvzKeyObj clone() { return new AvzKeyObj(this); }

	/**
	 * The returned AvzData has avzkeyi 0, not this key's value; callers must set the key
	 * themselves.
	 */
	@Override
	public AvzData createReferencedDataSet() { return new AvzData(); }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Methods from base DataSet class
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
	public int numFields() { return FIELDINFO.length; }

    /**
     * Only index 0 exists, so any other nIdx throws ArrayIndexOutOfBoundsException.
     */
    @Override
	public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }

    @Override
	public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }

    @Override
	public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }

    @Override
	public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

    @Override
	public AvzKeyObj createDataSet() { return new AvzKeyObj(); }

    @Override
	public String getTabName() { return TABLEINFO.getTable(); }

	@Override
	public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

	@Override
	public TableInfo getTableInfo() { return TABLEINFO; }

	/**
	 * The key has no outgoing links, and each call returns a new empty array.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[0]; }

    @Override
	public void assign(AbstractDataSet value) {
		// Null is rejected first, and AvzData or any other type throws, so only another AvzKeyObj
		// can be assigned.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof AvzKeyObj dataset) {
			this.avzkeyi = dataset.avzkeyi;
			// Each tracking collection is emptied before copying, so entries left over from this
			// object's earlier state do not survive.
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected AvzKeyObj");
		}
	}

    @Override
	public void clear() {
		// fieldConditions and notBindableFields are left as they are.
		this.modifiedFields.clear();
		this.avzkeyi = 0;
	}

    @Override
	public boolean equals(final Object value) {
		if (this == value) return true;
		if (value instanceof AvzKeyObj other) {
			// Equality depends on the key alone, so an AvzKeyObj never equals an AvzData even when
			// their keys match.
			return (this.avzkeyi == other.avzkeyi);
		} else {
			return false;
		}
	}

	/** Spreads the bits of the key value for better hash distribution */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

    /**
     * The same smear as AvzData.hashCode, so a key and a row with the same avzkeyi hash alike. For
     * example, 4096 gives 4385.
     */
    @Override
	public int hashCode() { return smear(this.avzkeyi); }

	@Override
	public int getCMHash() { return this.avzkeyi; }

    @Override
	public int getLongField(final int nIdx) {
		return switch (nIdx) {
			case AVZ_AVZKEYI_IDX -> this.avzkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

    @Override
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			// The index is recorded only on a match; any other index throws before the add.
			case AVZ_AVZKEYI_IDX -> { this.avzkeyi = value;	this.modifiedFields.add(nIdx); }
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(final int nIdx) {
		return switch (nIdx) {
			case AVZ_AVZKEYI_IDX -> this.avzkeyi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

    @Override
	public int[] getKeyList() {	return KEYLIST;	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Set/Get methods for field
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////////////////////////
	// Field registered as long
	public void setAvzkeyi(final int value) {
		// There is no write check here, unlike AvzData.setAvzkeyi; the literal 0 is
		// AVZ_AVZKEYI_IDX.
		this.avzkeyi = value;
		this.modifiedFields.add(0);
	}

	public int getAvzkeyi() { return this.avzkeyi; }

	/**
	 * The condition replaces any earlier one stored for the key field.
	 */
	public void setAvzkeyi(final int value, final ConditionEnum condition) { setAvzkeyi(value); this.fieldConditions.put(AVZ_AVZKEYI_IDX, condition); }


	/**
	 * Parses a decimal string, so "42" gives key 42, already marked modified. A null, blank or
	 * non-numeric string, or one with surrounding spaces, throws NumberFormatException.
	 */
	public static AvzKeyObj toAvzKeyObj(String avzkeyi){
		return new AvzKeyObj(Integer.parseInt(avzkeyi));
	}
}

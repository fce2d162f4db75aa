/*
 * Carries only the rol key column rolkeyi, with its own one-entry FIELDINFO and TABLEINFO and the
 * same modified-field and condition tracking as RolData. RolData builds one with createKeyObj and
 * accepts one in a constructor, while createReferencedDataSet goes the other way by returning an
 * empty RolData. Equality and hashing depend on rolkeyi alone, and toRolKeyObj builds a key from
 * text.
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

public final class RolKeyObj extends DataSetKey implements Cloneable, CMHashable {

	static final private long serialVersionUID = 1L;

	public static final int ROL_ROLKEYI_IDX = 0;


	/**
	 * Same metadata as RolData's first entry, so index 0 means rolkeyi in both classes.
	 */
	public static final FieldInfo FIELDINFO[] = {
		new FieldInfo(ROL_ROLKEYI_IDX, 1, 2, "rolkeyi", 0, 0),
	};

	static final public TableInfo TABLEINFO = new TableInfo("rol", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[] { ROL_ROLKEYI_IDX };

	private int rolkeyi;

	public RolKeyObj() {
		super();
		clear();
	}

	/**
	 * Marks index 0 as modified, as RolData(int) does.
	 */
	public RolKeyObj(int rolkeyi) {
		super();
		clear();
		this.rolkeyi = rolkeyi;
		modifiedFields.add(0);
	}

	public RolKeyObj(RolKeyObj dataset) {
		super();
		assign(dataset);
	}

	@Override
	public RolKeyObj clone() {
		return new RolKeyObj(this);
	}

	@Override
	public RolData createReferencedDataSet() {
		return new RolData();
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public RolKeyObj createDataSet() {
		return new RolKeyObj();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	@Override
	public TableRefInfo[] getTableRefInfo() {
		// A new empty array on each call: the key object has no references of its own.
		return new TableRefInfo[0];
	}

	/**
	 * Accepts only RolKeyObj, not a full RolData; the tracking collections are cleared and
	 * refilled as in RolData.assign.
	 */
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof RolKeyObj) {
			final RolKeyObj dataset = (RolKeyObj)value;
			rolkeyi = dataset.rolkeyi;
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected RolKeyObj");
		}
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		rolkeyi=0;
	}

	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof RolKeyObj) {
			final RolKeyObj other = (RolKeyObj)value;
			return (rolkeyi == other.rolkeyi);
		} else {
			return false;
		}
	}

    /**
     * Same smear as RolData, so a key object and a dataset with equal rolkeyi hash alike, for
     * example 4096 to 4385, though equals between the two classes is still false.
     */
    private final int smear(int hashCode) {
    	hashCode = hashCode ^ hashCode >>> 20 ^ hashCode >>> 12;
        return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
    }

	@Override
	public int hashCode() {
		return smear(rolkeyi);
	}

	@Override
	public int getCMHash() {
		return rolkeyi;
	}

	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {

		case ROL_ROLKEYI_IDX:
			return rolkeyi;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		// Marks index 0 only when the index matches; any other index throws before anything
		// changes.
		switch (nIdx) {

		case ROL_ROLKEYI_IDX:
			rolkeyi = value;
			modifiedFields.add(nIdx);
			break;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public int getNumericField(int nIdx) {
		// Same result as getLongField, since the key is the only column.
		switch (nIdx) {

		case ROL_ROLKEYI_IDX:
			return rolkeyi;

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());

		}
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setRolkeyi(int value) {
		rolkeyi = value;
		modifiedFields.add(0);
	}

	public int getRolkeyi() {
		return rolkeyi;
	}

	public void setRolkeyi(int value, ConditionEnum condition) {
		setRolkeyi(value);
		fieldConditions.put(0,condition);
	}

	/**
	 * Parses the given string as int and creates a new RolKeyObj with this value
	 * @param rolkeyi string representation of the key value
	 * @return RolKeyObj
	 */
	public static RolKeyObj toRolKeyObj(String rolkeyi) {
		// Integer.parseInt throws NumberFormatException for null, non-numeric or out-of-range text
		// such as "2147483648"; "42" gives a key of 42 with index 0 marked modified.
		return new RolKeyObj(Integer.parseInt(rolkeyi));
	}

}

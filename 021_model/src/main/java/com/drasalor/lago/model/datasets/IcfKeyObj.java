/*
 * Carries only the icfkeyi value of an icf row, with the same modified-field and condition
 * tracking as IcfData. IcfData.createKeyObj and the IcfData(IcfKeyObj) constructor move the key
 * between the two classes. Equality and hashing depend on icfkeyi alone. Its field metadata
 * repeats IcfData's entry for index 0, so a key is described with the same table name and field
 * info.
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

public final class IcfKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int ICF_ICFKEYI_IDX    = 0;

	/**
	 * Repeats IcfData's first entry, so both classes describe icfkeyi the same way.
	 */
	public static final FieldInfo[] FIELDINFO = 
	{
		new FieldInfo( ICF_ICFKEYI_IDX   , 1 , 2  , "icfkeyi"   , 0 , 0 )
	};

	public static final TableInfo TABLEINFO = new TableInfo("icf", FIELDINFO, 0);

	private static final int[] KEYLIST = { ICF_ICFKEYI_IDX };

	private int icfkeyi;

	public IcfKeyObj() {
		super();
		clear();
	}

	/**
	 * Marks the key field modified, as IcfData's int constructor does.
	 */
	public IcfKeyObj(int icfkeyi) {
		super();
		clear();
		this.icfkeyi = icfkeyi;
		this.modifiedFields.add(ICF_ICFKEYI_IDX);
	}

	/**
	 * Copy Constructor
	 * @param dataset
	 */
	public IcfKeyObj(IcfKeyObj dataset) {
		super();
		assign(dataset);
	}

	@Override
	public IcfKeyObj clone() {
		return new IcfKeyObj(this);
	}

	/**
	 * Returns an empty IcfData; this key's value is not copied into it.
	 */
	@Override
	public IcfData createReferencedDataSet() {
		return new IcfData();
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
	public IcfKeyObj createDataSet() {
		return new IcfKeyObj();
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

	/**
	 * Allocates a new empty array on each call; a key carries no table links of its own.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Follows the same copy rules as IcfData.assign: the tracking collections are replaced, and
	 * only another IcfKeyObj is accepted.
	 */
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if(value instanceof IcfKeyObj) {
			final IcfKeyObj dataset = (IcfKeyObj) value;
			this.icfkeyi = dataset.icfkeyi;
			this.modifiedFields.clear();
			if(dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if(dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if(dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
			return;
		}
		throw new IllegalArgumentException("Expected IcfKeyObj");
	}

	/**
	 * Resets the key and modifiedFields only; fieldConditions and notBindableFields stay as they
	 * are.
	 */
	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.icfkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if(this == value)
			return true;
		if(value instanceof IcfKeyObj) {
			final IcfKeyObj other = (IcfKeyObj) value;
			return (
				this.icfkeyi == other.icfkeyi
			);
		} else {
			return false;
		}
	}

	/**
	 * Same mixing as in IcfData, so a key and an IcfData with the same icfkeyi produce equal
	 * hashCode values, though equals between them is false.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(this.icfkeyi);
	}

	@Override
	public int getCMHash() {
		return this.icfkeyi;
	}

	@Override
	public int getLongField(int nIdx) {
		final int ret;
		switch(nIdx) {
			case ICF_ICFKEYI_IDX    : ret = this.icfkeyi;break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * No assertIsWriteable call precedes the write, here or in setIcfkeyi, unlike the setters in
	 * IcfData.
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			case ICF_ICFKEYI_IDX    : this.icfkeyi = value;break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		final int ret;
		switch(nIdx) {
			case ICF_ICFKEYI_IDX    : ret = this.icfkeyi;break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setIcfkeyi(int value) {
		this.icfkeyi = value;
		this.modifiedFields.add(ICF_ICFKEYI_IDX);
	}

	public int getIcfkeyi() {
		return this.icfkeyi;
	}

	/**
	 * Sets and marks the value first, then stores condition, replacing any earlier condition for
	 * the field.
	 */
	public void setIcfkeyi(int value, ConditionEnum condition) {
		setIcfkeyi(value);
		this.fieldConditions.put(ICF_ICFKEYI_IDX, condition);
	}

	/**
	 * Parses the text into a key with its field marked modified. For example, "42" gives icfkeyi
	 * 42, and text that is not a decimal int throws NumberFormatException.
	 */
	public static IcfKeyObj toIcfKeyObj(String icfkeyi) {
		return new IcfKeyObj(Integer.parseInt(icfkeyi));
	}
}

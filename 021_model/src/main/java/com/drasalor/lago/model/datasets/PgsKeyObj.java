/*
 * Holds only the pgs key field, the form used to identify one PgsData row, with the same
 * modification and condition tracking collections as the full row. The int constructor, the
 * setters and setLongField mark index 0 as modified. createReferencedDataSet supplies an empty
 * PgsData for the referenced row. Equality and hashing depend on pgskeyi alone, so a key object
 * and a PgsData with the same key hash alike.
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

public final class PgsKeyObj extends DataSetKey implements Cloneable, CMHashable {
	
	@Serial
	private static final long serialVersionUID = 1L;

	//@formatter:off
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "pgskeyi", 0, 0)
 	};

	public static final TableInfo TABLEINFO = new TableInfo ("pgs", FIELDINFO, 0); 

	//@formatter:on
	public static final int PGS_PGSKEYI_IDX = 0;

	private static final int[]	KEYLIST	= new int[] { PGS_PGSKEYI_IDX };

	private int pgskeyi;

	public PgsKeyObj() {
		clear();
	}

	public PgsKeyObj(final int pno) {
		clear();
		this.pgskeyi = pno;
		this.modifiedFields.add(PGS_PGSKEYI_IDX);
	}

	/**
	 * No clear() here, because assign overwrites the key and refills all three tracking
	 * collections from the source.
	 */
	public PgsKeyObj(final PgsKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public PgsKeyObj clone() {
		return new PgsKeyObj(this);
	}

	/**
	 * Returns an empty PgsData; nothing from this key is copied into it.
	 */
	@Override
	public PgsData createReferencedDataSet() {
		return new PgsData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(final int idx) {
		return FIELDINFO[idx].getType();
	}

	public String getFieldName(final int idx) {
		return FIELDINFO[idx].getField();
	}

	public int getFieldFlags(final int idx) {
		return FIELDINFO[idx].getFlags();
	}

	public int getFieldLen(final int idx) {
		return FIELDINFO[idx].getLength();
	}


	@Override
	public PgsKeyObj createDataSet() {
		return new PgsKeyObj();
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
	/**
	 * The key table has no references of its own, so an empty array is returned, newly built on
	 * each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {};
	}

	/**
	 * Copies the key and refills each tracking collection from the source, leaving a collection
	 * empty where the source's is null; any other type throws IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PgsKeyObj dataset) {
			this.pgskeyi = dataset.pgskeyi;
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
			throw new IllegalArgumentException("Expected PgsKeyObj");
		}
	}

	/**
	 * Resets the key and modifiedFields only; conditions and not-bindable entries remain.
	 */
	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.pgskeyi = 0;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof PgsKeyObj other) {
			return pgskeyi == other.pgskeyi;
		}
		return false;
	}

	/**
	 * Spreads entropy a little more evenly.
	 *
	 * @param hash
	 * @return hash
	 */
	private final int smear (int hash) {
		hash ^= (hash >>> 20) ^ (hash >>> 12);
		return hash ^ (hash >>> 7) ^ (hash >>> 4);
	}

	@SuppressWarnings("unused")
	@Override
	public int hashCode() {
		// Uses the same smear as PgsData, so key 16 hashes to 17 in both classes while getCMHash
		// returns 16.
		return smear(pgskeyi);
	}

	public int getCMHash() {
		return pgskeyi; 
	}

	public int getLongField(final int idx) {
		switch (idx) {
			case 0:
				return this.pgskeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The key is marked modified only after case 0 matches, so any other index throws with
	 * tracking untouched.
	 */
	public void setLongField(final int idx, final int value) {
		switch (idx) {
			case 0:
				this.pgskeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(idx);
	}


	@Override
	public int getNumericField(final int idx) {
		switch (idx) {
			case 0:
				return this.pgskeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setPgskeyi(final int value) {
		pgskeyi = value;
		this.modifiedFields.add(PGS_PGSKEYI_IDX);
	}

	public int getPgskeyi() {
		return pgskeyi;
	}

	/**
	 * Sets and marks the key, then records the condition for index 0 in fieldConditions.
	 */
	public void setPgskeyi(final int value, final ConditionEnum condition) {
		setPgskeyi(value);
		this.fieldConditions.put(PGS_PGSKEYI_IDX, condition);
	}

	/**
	 * Parses a decimal string with Integer.parseInt, so "42" yields key 42 marked modified, while
	 * null or non-numeric input throws NumberFormatException.
	 */
	public static PgsKeyObj toPgsKeyObj(String value) {
		return new PgsKeyObj(Integer.parseInt(value));
	}

}

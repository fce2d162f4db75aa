/*
 * Holds one isw row as an int key, a second int and a string, reachable by named accessors or by
 * index through switches that follow FIELDINFO. Each setter checks writeability, stores the value
 * and adds the field index to the inherited modifiedFields set. The variants taking a
 * ConditionEnum also store that condition per index in fieldConditions. The Builder edits a
 * private instance and hands out clones, and clone and assign copy the values together with that
 * bookkeeping. Equality compares all values, hashing uses only the key, and createKeyObj turns the
 * key into an IswKeyObj.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class IswData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each index addresses FIELDINFO and picks the branch in the generic get/set switches, so
	 * FIELDINFO entries must stay in this order.
	 */
	public static final int ISW_ISWKEYI_IDX = 0;
	public static final int ISW_ISWLANKEYI_IDX = 1;
	public static final int ISW_ISWWORC_IDX = 2;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(ISW_ISWKEYI_IDX, 1, 2, "iswkeyi", 0, 0),
		new FieldInfo(ISW_ISWLANKEYI_IDX, 8, 2, "iswlankeyi", 0, 0),
		new FieldInfo(ISW_ISWWORC_IDX, 0, 14, "iswworc", 200, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("isw", FIELDINFO, 0);
	
	/**
	 * The key is iswkeyi alone; the IswKeyObj constructor marks exactly these fields as modified.
	 */
	private static final int[] KEYLIST = new int[] {
		ISW_ISWKEYI_IDX
	};

	public static int numIswFields() {
		return FIELDINFO.length;
	}

	public static int getIswFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getIswFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getIswFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getIswFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * A result of -1 means no field has that name, and it is turned into IllegalArgumentException.
	 */
	public static int findIswField(final String fieldName) {
		final int indexOf = indexOf(IswData.class, fieldName);
		if (indexOf != -1) return indexOf;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	/** Builds instances of objects of type IswData. */
	public static final class Builder {
		private final IswData data;
	
		public Builder() { this.data = new IswData(); }
		public Builder(final IswData data) { this.data = data.clone(); }
		/**
		 * Returns a new clone on each call, so built objects stay independent of each other and of
		 * later setter calls on the builder.
		 */
		public IswData build() { return data.clone(); }
	
		public Builder setIswkeyi(final int value) { data.setIswkeyi(value); return this; }
		public Builder setIswkeyi(final int value, final ConditionEnum condition) { data.setIswkeyi(value, condition); return this; }
		public Builder setIswlankeyi(final int value) { data.setIswlankeyi(value); return this; }
		public Builder setIswlankeyi(final int value, final ConditionEnum condition) { data.setIswlankeyi(value, condition); return this; }
		public Builder setIswworc(final String value) { data.setIswworc(value); return this; }
		public Builder setIswworc(final String value, final ConditionEnum condition) { data.setIswworc(value, condition); return this; }
	}
	
	
	private int iswkeyi;
	private int iswlankeyi;
	private String iswworc;

	public IswData() {
		clear();
	}

	/** Constructor to use when a primary key object is available */
	public IswData(final IswKeyObj key) {
		clear();

		// Initialize all key elements
		iswkeyi = key.getIswkeyi();
		// After clear, the modified set is rebuilt from the key list, so the result reports only
		// iswkeyi as modified while the other fields keep their cleared defaults.
		modifiedFields.clear();
		for (final int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	public IswData(final int nIswkeyi) {
		clear();
		iswkeyi = nIswkeyi;
		modifiedFields.add(ISW_ISWKEYI_IDX);
	}

	public IswData(final IswData dataset) {
		assign(dataset);
	}

	@Override public IswData clone() { return new IswData(this); }
	public int numFields() { return FIELDINFO.length; }
	@Override public int getFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
	public String getFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
	public int getFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
	public int getFieldLen(final int nIdx) { return FIELDINFO[nIdx].getLength(); }
	@Override public IswData createDataSet() { return new IswData(); }
	public String getTabName() { return TABLEINFO.getTable(); }
	/**
	 * Returns the shared static array itself, not a copy.
	 */
	public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
	public TableInfo getTableInfo() { return TABLEINFO; }
	/**
	 * IswDataRef.TABLEREFINFO has no entries, so no references to other tables are declared.
	 */
	public TableRefInfo[] getTableRefInfo() { return IswDataRef.TABLEREFINFO; }

	/**
	 * Copies the three values, then replaces the modified set, field conditions and not-bindable
	 * set with the source's; a null source collection leaves the matching one here empty. A
	 * non-IswData argument throws IllegalArgumentException.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof IswData) {
			final IswData dataset = (IswData) value;
			this.iswkeyi = dataset.iswkeyi;
			this.iswlankeyi = dataset.iswlankeyi;
			this.iswworc = dataset.iswworc;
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
			throw new IllegalArgumentException("Expected IswData");
		}
	}

	/**
	 * The string resets to the empty string, never null, matching the setters' null rejection;
	 * field conditions and not-bindable fields are left as they are.
	 */
	public void clear() {
		modifiedFields.clear();
		iswkeyi = 0;
		iswlankeyi = 0;
		iswworc = "";
	}

	/** DataSet equality: All field values must be equal. */
	@Override
	public boolean equals(final Object value) {
		if (this == value) return true;
		if (value instanceof IswData) {
			final IswData other = (IswData) value;
			// Change tracking and conditions play no part, so copies with different modified sets
			// still compare equal.
			return iswkeyi == other.iswkeyi && iswlankeyi == other.iswlankeyi && Objects.equals(iswworc, other.iswworc);
		}
		return false;
	}

	/**
	 * Folds high bits into low ones. Example: 4096 gives h = 4096 ^ 1 = 4097, then 4097 ^ 256 ^ 32
	 * = 4385; for 1 every shift is zero and the result is 1.
	 */
	private final int smear(final int hashCode) {
		final int h = hashCode ^ (hashCode >>> 12) ^ (hashCode >>> 20);
		return h ^ (h >>> 4) ^ (h >>> 7);
	}

	/** Returns a hash code for this DataSet object based on its primary key (only).*/
	@Override
	public int hashCode() {
		// Uses the key only; equal objects have equal keys, so they always get equal hashes.
		return smear(
			(iswkeyi << 0)
		);
	}

	/** Returns the key based hash of this IswData DataSet object. */
	public int getCMHash() {
		return iswkeyi;
	}

	@Override
	public int getLongField(final int nIdx) {
		// Index 2, the string field, and unknown indexes throw a type-mismatch
		// IllegalArgumentException.
		switch (nIdx) {
		case ISW_ISWKEYI_IDX: return iswkeyi;
		case ISW_ISWLANKEYI_IDX: return iswlankeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
		case ISW_ISWKEYI_IDX: iswkeyi = value; break;
		case ISW_ISWLANKEYI_IDX: iswlankeyi = value; break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after the switch has accepted the index, so a rejected index changes
		// neither the value nor the modified set.
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
		case ISW_ISWWORC_IDX:
			return iswworc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		// The null check runs before the index check, so null is reported even for an index the
		// switch would reject.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case ISW_ISWWORC_IDX:
			iswworc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case ISW_ISWKEYI_IDX: return iswkeyi;
		case ISW_ISWLANKEYI_IDX: return iswlankeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public IswKeyObj createKeyObj() {
		// The int constructor of IswKeyObj marks iswkeyi as modified in the new key.
		return new IswKeyObj(iswkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setIswkeyi(final int iswkeyi) {
		assertIsWriteable();
		this.iswkeyi = iswkeyi;
		modifiedFields.add(ISW_ISWKEYI_IDX);
	}

	public int getIswkeyi() {
		return iswkeyi;
	}

	public void setIswkeyi(final int iswkeyi, final ConditionEnum condition) {
		setIswkeyi(iswkeyi);
		// Stored after the plain setter has tracked the change; a later call replaces the
		// condition for this field.
		fieldConditions.put(ISW_ISWKEYI_IDX, condition);
	}

	public void setIswlankeyi(final int iswlankeyi) {
		assertIsWriteable();
		this.iswlankeyi = iswlankeyi;
		modifiedFields.add(ISW_ISWLANKEYI_IDX);
	}

	public int getIswlankeyi() {
		return iswlankeyi;
	}

	public void setIswlankeyi(final int iswlankeyi, final ConditionEnum condition) {
		setIswlankeyi(iswlankeyi);
		fieldConditions.put(ISW_ISWLANKEYI_IDX, condition);
	}

	public void setIswworc(final String iswworc) {
		// Null is rejected before writeability is checked.
		SafeGuard.notNull(iswworc, "Set method called with null value");
		assertIsWriteable();
		this.iswworc = iswworc;
		modifiedFields.add(ISW_ISWWORC_IDX);
	}

	public String getIswworc() {
		return iswworc;
	}

	public void setIswworc(final String iswworc, final ConditionEnum condition) {
		setIswworc(iswworc);
		fieldConditions.put(ISW_ISWWORC_IDX, condition);
	}

}

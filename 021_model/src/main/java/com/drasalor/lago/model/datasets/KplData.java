/*
 * Holds one row of the kpl table: two key fields, kplkavkeyi and kplstakeys, plus the date
 * kpletsd, with its field and table layout in FIELDINFO and TABLEINFO. Setters, the generic typed
 * setters and the key constructors add the field index to the inherited modifiedFields. The
 * conditioned setters also store a ConditionEnum per field in fieldConditions. Generic callers
 * reach fields by index through the typed get/set methods, createKeyObj derives a KplKeyObj from
 * the key values, and the nested Builder edits a private copy.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

public final class KplData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// field idx of KplData
	public static final int KPL_KPLKAVKEYI_IDX = 0;
	public static final int KPL_KPLSTAKEYS_IDX = 1;
	public static final int KPL_KPLETSD_IDX = 2;

	/**
	 * FIELDINFO[i] describes the field whose index constant is i, and the lookups below index it
	 * directly, so an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KPL_KPLKAVKEYI_IDX, 9,2,"kplkavkeyi",0,0),
		new FieldInfo(KPL_KPLSTAKEYS_IDX, 9,1,"kplstakeys",0,0),
		new FieldInfo(KPL_KPLETSD_IDX, 2,8,"kpletsd",0,0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("kpl", FIELDINFO, 0);
	// field idxs of key fields
	private static final int [] KEYLIST= {
			KPL_KPLKAVKEYI_IDX,
			KPL_KPLSTAKEYS_IDX
	};
	// fields of KplData
	private int kplkavkeyi; // -- kpl.kplkavkeyi
	private short kplstakeys; // -- kpl.kplstakeys
	/**
	 * clear sets this to a new Date holding CMDate.getDefaultDate()'s time, and both date setters
	 * reject null.
	 */
	private Date kpletsd; // -- kpl.kpletsd
	
	public KplData() {
		clear();
	}
	/**
	 * Takes the two key values from key and then marks exactly the key fields as modified, while
	 * kpletsd keeps its default date; a null key fails with NullPointerException at the first
	 * getter.
	 */
	public KplData(final KplKeyObj key) {
		clear();
		kplkavkeyi = key.getKplkavkeyi();
		kplstakeys = key.getKplstakeys();
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	public KplData(
		final int kplkavkeyi,
		final short kplstakeys
	) {
		clear();
		this.kplkavkeyi = kplkavkeyi;
		this.kplstakeys = kplstakeys;
		modifiedFields.add(KPL_KPLKAVKEYI_IDX);
		modifiedFields.add(KPL_KPLSTAKEYS_IDX);
	}

	/**
	 * Everything comes from assign, including modified fields and conditions, and the kpletsd Date
	 * instance is shared with the source rather than copied, as it is for clone.
	 */
	public KplData(final KplData dataset) {
		assign(dataset);
	}

	@Override
	public KplData clone() {
		return new KplData(this);
	}
	
	// static methods for field info
	public static int numKplFields() {
		return FIELDINFO.length;
	}
	public static int getKplFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	public static String getKplFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	public static int getKplFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	public static int getKplFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	/**
	 * Turns the -1 that indexOf gives for an unknown name into IllegalArgumentException, so
	 * callers never receive -1.
	 */
	public static int findKplField(String fieldName) {
		int nIdx = indexOf(KplData.class, fieldName);
		if (nIdx != -1) return nIdx;

		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields() {
		return FIELDINFO.length;
	}
	@Override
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
	
	@Override 
	public KplData createDataSet() {
		return new KplData();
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
		return KplDataRef.TABLEREFINFO;
	}

	/**
	 * Each of the three bookkeeping collections is cleared first and refilled only when the
	 * source's getter returns non-null, so a null collection on the source leaves this one empty;
	 * a value of another type is rejected with IllegalArgumentException.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof KplData))
			throw new IllegalArgumentException("Expected KplData");

		KplData dataset = (KplData)value;
		this.kplkavkeyi = dataset.kplkavkeyi;
		this.kplstakeys = dataset.kplstakeys;
		this.kpletsd = dataset.kpletsd;
		modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
			modifiedFields.addAll(dataset.getModifiedFields());
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
			fieldConditions.putAll(dataset.getFieldConditions());
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
			notBindableFields.addAll(dataset.getNotBindableFields());
	}

	/**
	 * Resets only the values and modifiedFields; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	public void clear() {
		modifiedFields.clear();
		kplkavkeyi = 0;
		kplstakeys = 0;
		// KplData.kpletsd starts at the default date
		kpletsd = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Compares all three fields while hashCode uses only the key fields, so equal objects always
	 * hash alike and rows differing only in kpletsd just collide.
	 */
	@Override
	public boolean equals(final Object value) {
		if (this == value) return true;

		if (!(value instanceof KplData))
			return false;
		KplData other = (KplData)value;
		return kplkavkeyi == other.kplkavkeyi 
			&& kplstakeys == other.kplstakeys
			&& Objects.equals(kpletsd, other.kpletsd)
		;
	}
	/**
	 * For kplkavkeyi 5 and kplstakeys 1, hashCode passes 65541 here; the first step gives 65541 ^
	 * 16 = 65557, the second 65557 ^ 512 ^ 4097 = 70164.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}
	/**
	 * The short is shifted into the upper 16 bits; a negative kplstakeys is sign-extended first,
	 * so -1 contributes 0xFFFF0000.
	 */
	@Override
	public int hashCode() {
		return smear(kplkavkeyi ^ (kplstakeys << 16));
	}
	/**
	 * Depends on kplkavkeyi alone, so rows differing only in kplstakeys or kpletsd give the same
	 * value.
	 */
	public int getCMHash() {
		return kplkavkeyi;
	}

	// methods for numeric fields
	@Override
	public short getShortField(int nIdx) {
		// Only index 1 is a short; every other index, even a valid one of another type, throws
		// IllegalArgumentException with ErrorType.DATASET_TYPE_MISMATCH.
		switch(nIdx) {
			case KPL_KPLSTAKEYS_IDX: // 1 -- kpl.kplstakeys
				return kplstakeys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override 
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch(nIdx) {
			case KPL_KPLSTAKEYS_IDX: // 1 -- kpl.kplstakeys
				kplstakeys = value;
				modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case KPL_KPLKAVKEYI_IDX: // 0 -- kpl.kplkavkeyi
				return kplkavkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override 
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			case KPL_KPLKAVKEYI_IDX: // 0 -- kpl.kplkavkeyi
				kplkavkeyi = value;
				modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Accepts both numeric fields and widens the short to int, so a kplstakeys of -3 returns -3;
	 * index 2 throws.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case KPL_KPLKAVKEYI_IDX: // 0 -- kpl.kplkavkeyi
				return kplkavkeyi;
			case KPL_KPLSTAKEYS_IDX: // 1 -- kpl.kplstakeys
				return kplstakeys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	// methods for Date fields
	@Override 
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
			case KPL_KPLETSD_IDX: // 2 -- kpl.kpletsd
				return kpletsd;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override 
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		// The null check precedes the index switch, so a null value is reported even for an index
		// that would be rejected.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case KPL_KPLETSD_IDX: // 2 -- kpl.kpletsd
				kpletsd = value;
				modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override 
	public KplKeyObj createKeyObj() {
		// Uses only the current key values; the new key marks both its fields modified whatever
		// this object's modifiedFields hold.
		return new KplKeyObj(kplkavkeyi, kplstakeys);
	}
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKplkavkeyi(final int value) {
		assertIsWriteable();
		kplkavkeyi = value;
		modifiedFields.add(KPL_KPLKAVKEYI_IDX);
	}
	public int getKplkavkeyi() {
		return kplkavkeyi;
	}
	/**
	 * Goes through the plain setter, so the field is marked modified, then stores cond under the
	 * field index.
	 */
	public void setKplkavkeyi(final int value, final ConditionEnum cond) {
		setKplkavkeyi(value);
		fieldConditions.put(KPL_KPLKAVKEYI_IDX, cond);
	}

	public void setKplstakeys(final short value) {
		assertIsWriteable();
		kplstakeys = value;
		modifiedFields.add(KPL_KPLSTAKEYS_IDX);
	}
	public short getKplstakeys() {
		return kplstakeys;
	}
	public void setKplstakeys(final short value, final ConditionEnum cond) {
		setKplstakeys(value);
		fieldConditions.put(KPL_KPLSTAKEYS_IDX, cond);
	}

	public void setKpletsd(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		kpletsd = value;
		modifiedFields.add(KPL_KPLETSD_IDX);
	}
	public Date getKpletsd() {
		return kpletsd;
	}
	public void setKpletsd(final Date value, final ConditionEnum cond) {
		setKpletsd(value);
		fieldConditions.put(KPL_KPLETSD_IDX, cond);
	}

	/**
	 * use builder for easy creation of KplData
	 */
	public final static class Builder {
		/**
		 * The copying constructor clones its argument, so builder calls never change the caller's
		 * object.
		 */
		private final KplData data;
		public Builder() {
			data = new KplData();
		}
		public Builder(final KplData data) {
			this.data = data.clone();
		}

		/**
		 * Returns a clone, so one builder can produce several objects and later setter calls leave
		 * earlier results unchanged.
		 */
		public KplData build() {
			return data.clone();
		}

		public Builder setKplkavkeyi(final int value) {
			data.setKplkavkeyi(value);
			return this;
		}
		public Builder setKplkavkeyi(final int value, final ConditionEnum cond) {
			data.setKplkavkeyi(value, cond);
			return this;
		}

		public Builder setKplstakeys(final short value) {
			data.setKplstakeys(value);
			return this;
		}
		public Builder setKplstakeys(final short value, final ConditionEnum cond) {
			data.setKplstakeys(value, cond);
			return this;
		}

		public Builder setKpletsd(final Date value) {
			data.setKpletsd(value);
			return this;
		}
		public Builder setKpletsd(final Date value, final ConditionEnum cond) {
			data.setKpletsd(value, cond);
			return this;
		}
	}
}

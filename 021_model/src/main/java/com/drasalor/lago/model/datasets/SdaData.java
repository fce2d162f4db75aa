/*
 * Carries one row of table sda, with two int fields and a short that form the key plus a date, and
 * serves DataSet's generic access by index through FIELDINFO and type-specific switch statements.
 * Setters call assertIsWriteable, store the value and record the field index in modifiedFields,
 * and the overloads taking a ConditionEnum also put that condition in fieldConditions. assign
 * copies values together with those bookkeeping sets and backs the copy constructor, clone and the
 * Builder, which edits a private instance and hands out clones. createKeyObj and the SdaKeyObj
 * constructor convert between a row and its key.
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

/**
 * This Dataobject transfers Data between JAVA and the database table sda
 *
 */
public final class SdaData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int SDA_SDADOKKEYI_IDX = 0;
	public static final int SDA_SDAKAVKEYI_IDX = 1;
	public static final int SDA_SDASTAKEYS_IDX = 2;
	public static final int SDA_SDADLAD_IDX = 3;
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(0, 1, 2, "sdadokkeyi", 0, 0),
			new FieldInfo(1, 1, 2, "sdakavkeyi", 0, 0),
			new FieldInfo(2, 1, 1, "sdastakeys", 0, 0),
			new FieldInfo(3, 2, 8, "sdadlad", 0, 0),
	};
	public static final TableInfo TABLEINFO = new TableInfo("sda", FIELDINFO ,LagoDbVersionEnum.LAGO_5_21_0.value);
	/**
	 * Only the first three indices form the key; sdadlad is left out here, in hashCode and in
	 * createKeyObj.
	 */
	private static final int KEYLIST[] = {
		SDA_SDADOKKEYI_IDX,
		SDA_SDAKAVKEYI_IDX,
		SDA_SDASTAKEYS_IDX,
	};
	private int sdadokkeyi;
	private int sdakavkeyi;
	private short sdastakeys;
	private Date sdadlad;

	/**
	 * constructor for standard SdaData
	 */
	public SdaData() {
		clear();
	}

	/**
	 * constructor for SdaKeyObj
	 */
	public SdaData(final SdaKeyObj key) {
		// After clear, the key values come from the key object, then modifiedFields is refilled
		// from getKeyList, so exactly the key fields count as modified and the date keeps its
		// unmarked default.
		clear();
		this.sdadokkeyi = key.getSdadokkeyi();
		this.sdakavkeyi = key.getSdakavkeyi();
		this.sdastakeys = key.getSdastakeys();

		this.modifiedFields.clear();
		for (final int keys : this.getKeyList()) {
			this.modifiedFields.add(keys);
		}
	}

	public SdaData(final int sdadokkeyi, final int sdakavkeyi, final short sdastakeys) {
		// Ends in the same state as the key-object constructor: key fields marked, date at its
		// default and unmarked.
		clear();
		this.sdadokkeyi = sdadokkeyi;
		this.sdakavkeyi = sdakavkeyi;
		this.sdastakeys = sdastakeys;
		// Mark key fields as modified
		this.modifiedFields.add(SDA_SDADOKKEYI_IDX);
		this.modifiedFields.add(SDA_SDAKAVKEYI_IDX);
		this.modifiedFields.add(SDA_SDASTAKEYS_IDX);
	}

	public SdaData(final SdaData dataset) {
		// Through assign the new object takes the source's values and its modified, condition and
		// not-bindable sets; both objects then refer to the same Date instance.
		assign(dataset);
	}

	@Override
	public SdaData clone() {
		return new SdaData(this);
	}

	/** static field information methods
	 *  these methods are here to avoid the need to
	 *  instantiate an object for this information.
	 *
	 *  These methods can be used directly as "SdaData.MyMethod".
	 */
	static public int numSdaFields() {
		return FIELDINFO.length;
	}

	static public int getSdaFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	static public String getSdaFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	static public int getSdaFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	static public int getSdaFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	static public int findSdaField(final String fieldName) {
		// A result of -1 means the name is unknown and becomes IllegalArgumentException, so this
		// method never returns -1.
		final int findIdx = indexOf(SdaData.class, fieldName);
		if (findIdx != -1) return findIdx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public SdaData createDataSet() {
		return new SdaData();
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
		return SdaDataRef.TABLEREFINFO;
	}

	@Override
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof SdaData) {
			final SdaData dataset = (SdaData) value;
			this.sdadokkeyi = dataset.sdadokkeyi;
			this.sdakavkeyi = dataset.sdakavkeyi;
			this.sdastakeys = dataset.sdastakeys;
			this.sdadlad = dataset.sdadlad;

			// Each set is emptied before copying so no entry of this object survives; a null set
			// on the source leaves it empty here.
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected SdaData");
		}
	}

	@Override
	public void clear() {
		// Empties modifiedFields only; fieldConditions and notBindableFields keep their entries.
		this.modifiedFields.clear();
		this.sdadokkeyi = 0;
		this.sdakavkeyi = 0;
		this.sdastakeys = 0;
		// A new Date built from the default's time, so this object does not share the default Date
		// instance.
		this.sdadlad = new Date(CMDate.getDefaultDate().getTime());
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) return true;
		if (value instanceof SdaData) {
			final SdaData other = (SdaData) value;

			// All four fields are compared while hashCode uses only the three key fields, which
			// keeps equal objects at equal hashes; the bookkeeping sets play no part.
			return ((this.sdadokkeyi == other.sdadokkeyi) && (this.sdakavkeyi == other.sdakavkeyi) &&  (this.sdastakeys == other.sdastakeys) &&
				Objects.equals(this.sdadlad, other.sdadlad));
		}
		return false;
	}

	// Integer hash mixing to spread the bits of the key fields
	private final int smear(final int hashCode) {
		// Inputs below 16 pass through unchanged; 0x200401 becomes 0x22466F.
		int h = hashCode;
		h ^= (h >>> 20) ^ (h >>> 12);
		return h ^ (h >>> 7) ^ (h >>> 4);
	}

	@Override
	public int hashCode() {
		// sdadokkeyi 1, sdakavkeyi 1 and sdastakeys 1 give 1 ^ 0x400 ^ 0x200000 = 0x200401 before
		// mixing; only the low 22 bits of sdakavkeyi and the low 11 bits of sdastakeys survive the
		// shifts.
		return this.smear(this.sdadokkeyi ^ (this.sdakavkeyi << 10) ^ (this.sdastakeys << 21));
	}

	@Override
	public int getCMHash() {
		// Only sdadokkeyi, so rows differing in the other fields share this value.
		return (this.sdadokkeyi);
	}

	@Override
	public short getShortField(final int nIdx) {
		switch (nIdx) {
			case SDA_SDASTAKEYS_IDX: return this.sdastakeys;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		// assertIsWriteable runs before the index is examined, so its outcome comes ahead of the
		// type-mismatch error.
		assertIsWriteable();
		switch (nIdx) {
			case SDA_SDASTAKEYS_IDX: {
				this.sdastakeys = value;
				this.modifiedFields.add(nIdx);
				return;
			}
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(final int nIdx) {
		switch (nIdx) {
			case SDA_SDADOKKEYI_IDX: return this.sdadokkeyi;
			case SDA_SDAKAVKEYI_IDX: return this.sdakavkeyi;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case SDA_SDADOKKEYI_IDX: {
				this.sdadokkeyi = value;
				break;
			}
			case SDA_SDAKAVKEYI_IDX: {
				this.sdakavkeyi = value;
				break;
			}
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only through a valid case, since the default branch throws first; an invalid
		// index marks nothing.
		this.modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(final int nIdx) {
		switch (nIdx) {
			case SDA_SDADLAD_IDX: return this.sdadlad;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		// assertIsWriteable runs before the null check here, while setSdadlad checks null first,
		// so the two paths test in opposite order.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case SDA_SDADLAD_IDX: {
				this.sdadlad = value;
				this.modifiedFields.add(nIdx);
				return;
			}
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getNumericField(final int nIdx) {
		// Widens the short sdastakeys to int so all three key fields read numerically; the date
		// index throws.
		switch (nIdx) {
			case SDA_SDADOKKEYI_IDX: return this.sdadokkeyi;
			case SDA_SDAKAVKEYI_IDX: return this.sdakavkeyi;
			case SDA_SDASTAKEYS_IDX: return this.sdastakeys;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public SdaKeyObj createKeyObj() {
		// Carries only the three key fields; the date and the bookkeeping sets are dropped.
		return new SdaKeyObj(this.sdadokkeyi, this.sdakavkeyi, this.sdastakeys);
	}

	@Override
	public int[] getKeyList() {
		// Returns the shared static array, so writing into it changes the key list for every
		// instance and for the key-object constructor.
		return KEYLIST;
	}

	public void setSdadokkeyi(final int value) {
		assertIsWriteable();
		this.sdadokkeyi = value;
		this.modifiedFields.add(SDA_SDADOKKEYI_IDX);
	}

	public int getSdadokkeyi() {
		return this.sdadokkeyi;
	}

	public void setSdadokkeyi(final int value, final ConditionEnum condition) {
		setSdadokkeyi(value);
		// The plain setter runs first, so if it throws, no condition is stored.
		this.fieldConditions.put(SDA_SDADOKKEYI_IDX, condition);
	}

	public void setSdakavkeyi(final int value) {
		assertIsWriteable();
		this.sdakavkeyi = value;
		this.modifiedFields.add(SDA_SDAKAVKEYI_IDX);
	}

	public int getSdakavkeyi() {
		return this.sdakavkeyi;
	}

	public void setSdakavkeyi(final int value, final ConditionEnum condition) {
		setSdakavkeyi(value);
		this.fieldConditions.put(SDA_SDAKAVKEYI_IDX, condition);
	}

	public void setSdastakeys(final short value) {
		assertIsWriteable();
		this.sdastakeys = value;
		this.modifiedFields.add(SDA_SDASTAKEYS_IDX);
	}

	public short getSdastakeys() {
		return this.sdastakeys;
	}

	public void setSdastakeys(final short value, final ConditionEnum condition) {
		setSdastakeys(value);
		this.fieldConditions.put(SDA_SDASTAKEYS_IDX, condition);
	}

	public void setSdadlad(final Date value) {
		// The null check comes before assertIsWriteable, the reverse of setDateTimeField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.sdadlad = value;
		this.modifiedFields.add(SDA_SDADLAD_IDX);
	}

	public Date getSdadlad() {
		return this.sdadlad;
	}

	public void setSdadlad(final Date value, final ConditionEnum condition) {
		setSdadlad(value);
		this.fieldConditions.put(SDA_SDADLAD_IDX, condition);
	}


	/**
	 * Builder for SdaData instances
	 */
	public static final class Builder {

		/**
		 * Owned by the builder and never handed out; build returns clones, so objects already
		 * built are not changed by later setter calls.
		 */
		private final SdaData data;

		/**
		 * Creates a new builder with default values
		 */
		public Builder() {
			this.data = new SdaData();
		}

		/**
		 * Create a new builder, initialized by given data
		 * @param data - data set to initialize the Builder fields from
		 */
		public Builder(final SdaData data) {
			// Clones the argument so builder calls never alter the caller's object; a null
			// argument fails at data.clone().
			this.data = data.clone();
		}

		public SdaData build() {
			// Each call returns a new copy with the modified and condition sets; its Date is the
			// same instance the builder holds.
			return this.data.clone();
		}

		public Builder setSdadokkeyi(final int value) {
			this.data.setSdadokkeyi(value);
			return this;
		}

		public Builder setSdadokkeyi(final int value, final ConditionEnum condition) {
			this.data.setSdadokkeyi(value, condition);
			return this;
		}

		public Builder setSdakavkeyi(final int value) {
			this.data.setSdakavkeyi(value);
			return this;
		}

		public Builder setSdakavkeyi(final int value, final ConditionEnum condition) {
			this.data.setSdakavkeyi(value, condition);
			return this;
		}

		public Builder setSdastakeys(final short value) {
			this.data.setSdastakeys(value);
			return this;
		}

		public Builder setSdastakeys(final short value, final ConditionEnum condition) {
			this.data.setSdastakeys(value, condition);
			return this;
		}

		public Builder setSdadlad(final Date value) {
			this.data.setSdadlad(value);
			return this;
		}

		public Builder setSdadlad(final Date value, final ConditionEnum condition) {
			this.data.setSdadlad(value, condition);
			return this;
		}

	}
}

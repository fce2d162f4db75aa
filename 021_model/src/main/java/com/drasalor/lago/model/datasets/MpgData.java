/*
 * Holds one row of the mpg table as eight typed fields whose positions match the *_IDX constants
 * and the FIELDINFO entries, so the index-based accessors and the named getters and setters read
 * and write the same state. Each successful setter records its field index in the inherited
 * modifiedFields set, and the condition variants also store a ConditionEnum in fieldConditions
 * under that index. Identity rests on field 0: KEYLIST holds only index 0, hashCode and getCMHash
 * use only mpgkeyi, and createKeyObj turns it into an MpgKeyObj. The nested Builder works on a
 * private copy and hands out clones.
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

public final class MpgData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	public static final int MPG_MPGKEYI_IDX = 0;
	public static final int MPG_MPGBEZC_IDX = 1;
	public static final int MPG_MPGVGBKEYI_IDX = 2;
	public static final int MPG_MPGWIDI_IDX = 3;
	public static final int MPG_MPGHEII_IDX = 4;
	public static final int MPG_MPGFLGS_IDX = 5;
	public static final int MPG_MPGPGNI_IDX = 6;
	public static final int MPG_MPGINAC_IDX = 7;
	/**
	 * Entry n describes the field at index n, so each entry's first constructor argument must stay
	 * equal to its position and to the matching *_IDX constant; the static and instance lookups
	 * read from this array by index, so an index outside 0 to 7 raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = { new FieldInfo(0, 1, 2, "mpgkeyi", 0, 0),
			new FieldInfo(1, 0, 14, "mpgbezc", 100, 0),
			new FieldInfo(2, 10, 2, "mpgvgbkeyi", 0, 0),
			new FieldInfo(3, 2, 2, "mpgwidi", 0, 0),
			new FieldInfo(4, 2, 2, "mpgheii", 0, 0),
			new FieldInfo(5, 2, 1, "mpgflgs", 0, 0),
			new FieldInfo(6, 2, 2, "mpgpgni", 0, 0),
			new FieldInfo(7, 2, 14, "mpginac", 100, LagoDbVersionEnum.LAGO_6_7_5.value) };
	public static final TableInfo TABLEINFO = new TableInfo("mpg", FIELDINFO, LagoDbVersionEnum.LAGO_5_10_0.value);
	/**
	 * Only field 0 forms the key; getKeyList returns this array, and MpgData(MpgKeyObj) marks
	 * exactly these indices as modified.
	 */
	private static final int[] KEYLIST = new int[] { 0 };
	private int mpgkeyi;
	private String mpgbezc;
	private int mpgvgbkeyi;
	private int mpgwidi;
	private int mpgheii;
	private short mpgflgs;
	private int mpgpgni;
	private String mpginac;

	/**
	 * Starts from cleared values: numbers 0, strings empty, nothing marked modified.
	 */
	public MpgData() {
		clear();
	}

	public MpgData(MpgKeyObj key) {
		clear();
		mpgkeyi = key.getMpgkeyi();
		// Resets the marks so only the KEYLIST indices remain, so a row built from a key object
		// holding 42 reports field 0 as its only change.
		modifiedFields.clear();
		for (int field : getKeyList())
			modifiedFields.add(field);
	}

	/**
	 * Ends in the same state as the key-object constructor: mpgkeyi set and only index 0 marked
	 * modified.
	 */
	public MpgData(int mpgkeyi) {
		clear();
		this.mpgkeyi = mpgkeyi;
		modifiedFields.add(0);
	}

	/**
	 * Copies values and all three tracking collections through assign; a null argument fails in
	 * assign's SafeGuard check.
	 */
	public MpgData(MpgData dataset) {
		assign(dataset);
	}

	/**
	 * Goes through the copy constructor, so the copy gets the same values, modified fields,
	 * conditions and non-bindable fields by way of assign.
	 */
	public MpgData clone() {
		return new MpgData(this);
	}

	public static int numMpgFields() {
		return FIELDINFO.length;
	}

	public static int getMpgFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getMpgFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getMpgFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getMpgFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Resolves a column name through the inherited indexOf lookup on this class; a result of -1
	 * becomes an IllegalArgumentException naming the field, so callers never receive -1.
	 */
	public static int findMpgField(String name) {
		int nIdx = indexOf(MpgData.class, name);
		if (nIdx != -1)
			return nIdx;
		throw new IllegalArgumentException("Illegal field name: " + name);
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

	public MpgData createDataSet() {
		return new MpgData();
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
	 * Shares the single reference array from MpgDataRef, which links field 2 (mpgvgbkeyi) to field
	 * 0 of VgbData's table.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return MpgDataRef.TABLEREFINFO;
	}

	/**
	 * Accepts only another MpgData; anything else throws IllegalArgumentException after the null
	 * check. Field values are copied first, then each tracking collection is emptied and refilled
	 * from the source, skipping the refill when the source returns null, so the target ends with
	 * the source's marks rather than a union of both.
	 */
	public void assign(AbstractDataSet keyRef) {
		SafeGuard.notNull(keyRef, "DataSet to assign missing");
		if (keyRef instanceof MpgData) {
			MpgData sd = (MpgData) keyRef;
			mpgkeyi = sd.mpgkeyi;
			mpgbezc = sd.mpgbezc;
			mpgvgbkeyi = sd.mpgvgbkeyi;
			mpgwidi = sd.mpgwidi;
			mpgheii = sd.mpgheii;
			mpgflgs = sd.mpgflgs;
			mpgpgni = sd.mpgpgni;
			mpginac = sd.mpginac;
			modifiedFields.clear();
			if (sd.getModifiedFields() != null)
				modifiedFields.addAll(sd.getModifiedFields());
			fieldConditions.clear();
			if (sd.getFieldConditions() != null)
				fieldConditions.putAll(sd.getFieldConditions());
			notBindableFields.clear();
			if (sd.getNotBindableFields() != null)
				notBindableFields.addAll(sd.getNotBindableFields());
		} else
			throw new IllegalArgumentException("Expected MpgData");
	}

	/**
	 * Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
	 * entries. Strings reset to empty rather than null, and the string setters pass values through
	 * SafeGuard.notNull first.
	 */
	public void clear() {
		modifiedFields.clear();
		mpgkeyi = 0;
		mpgbezc = "";
		mpgvgbkeyi = 0;
		mpgwidi = 0;
		mpgheii = 0;
		mpgflgs = 0;
		mpgpgni = 0;
		mpginac = "";
	}

	/**
	 * Compares all eight field values, strings through Objects.equals; the tracking collections
	 * play no part. Equal rows share mpgkeyi and therefore share hashCode.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other instanceof MpgData) {
			MpgData sd = (MpgData) other;
			return mpgkeyi == sd.mpgkeyi && Objects.equals(mpgbezc, sd.mpgbezc) && mpgvgbkeyi == sd.mpgvgbkeyi
					&& mpgwidi == sd.mpgwidi && mpgheii == sd.mpgheii && mpgflgs == sd.mpgflgs
					&& mpgpgni == sd.mpgpgni && Objects.equals(mpginac, sd.mpginac);
		}
		return false;
	}

	/**
	 * Folds high bits into low bits with shifted XORs. For 4096: first step gives 4096 ^ 0 ^ 1 =
	 * 4097, then 4097 ^ (4097 >>> 7 = 32) ^ (4097 >>> 4 = 256) = 4385.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashes the key alone, giving the same value as MpgKeyObj.hashCode for the same key.
	 */
	public int hashCode() {
		return smear(mpgkeyi);
	}

	/**
	 * Unlike hashCode, returns the key unmixed, so 4096 stays 4096.
	 */
	public int getCMHash() {
		return mpgkeyi;
	}

	/**
	 * Only mpgflgs is stored as a short; every other index, including valid indices of other
	 * types, throws with the type-mismatch message.
	 */
	public short getShortField(int nIdx) {
		switch (nIdx) {
		case MPG_MPGFLGS_IDX:
			return mpgflgs;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setShortField(int nIdx, short value) {
		// The write check runs before the index is examined.
		assertIsWriteable();
		switch (nIdx) {
		case MPG_MPGFLGS_IDX:
			mpgflgs = value;
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Serves the five int fields; mpgflgs is a short and is read through getShortField or
	 * getNumericField instead.
	 */
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case MPG_MPGKEYI_IDX:
			return mpgkeyi;
		case MPG_MPGVGBKEYI_IDX:
			return mpgvgbkeyi;
		case MPG_MPGWIDI_IDX:
			return mpgwidi;
		case MPG_MPGHEII_IDX:
			return mpgheii;
		case MPG_MPGPGNI_IDX:
			return mpgpgni;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case MPG_MPGKEYI_IDX:
			mpgkeyi = value;
			break;
		case MPG_MPGVGBKEYI_IDX:
			mpgvgbkeyi = value;
			break;
		case MPG_MPGWIDI_IDX:
			mpgwidi = value;
			break;
		case MPG_MPGHEII_IDX:
			mpgheii = value;
			break;
		case MPG_MPGPGNI_IDX:
			mpgpgni = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a matched case, since default throws, so a rejected index marks
		// nothing modified.
		modifiedFields.add(nIdx);
	}

	public String getStringField(int nIdx) {
		switch (nIdx) {
		case MPG_MPGBEZC_IDX:
			return mpgbezc;
		case MPG_MPGINAC_IDX:
			return mpginac;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is rejected before the index switch, so a null value fails there whatever index is
		// passed.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case MPG_MPGBEZC_IDX:
			mpgbezc = value;
			break;
		case MPG_MPGINAC_IDX:
			mpginac = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Covers every non-string field, widening mpgflgs from short to int; the string indices 1 and
	 * 7 throw.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case MPG_MPGKEYI_IDX:
			return mpgkeyi;
		case MPG_MPGVGBKEYI_IDX:
			return mpgvgbkeyi;
		case MPG_MPGWIDI_IDX:
			return mpgwidi;
		case MPG_MPGHEII_IDX:
			return mpgheii;
		case MPG_MPGFLGS_IDX:
			return mpgflgs;
		case MPG_MPGPGNI_IDX:
			return mpgpgni;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The int constructor of MpgKeyObj marks its field 0 modified.
	 */
	public MpgKeyObj createKeyObj() {
		return new MpgKeyObj(mpgkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setMpgkeyi(int mpgkeyi) {
		assertIsWriteable();
		this.mpgkeyi = mpgkeyi;
		modifiedFields.add(0);
	}

	public int getMpgkeyi() {
		return mpgkeyi;
	}

	/**
	 * Calls the plain setter first, so the write check and modified mark happen before the
	 * condition is stored under index 0; if the setter throws, no condition is recorded.
	 */
	public void setMpgkeyi(int mpgkeyi, ConditionEnum cond) {
		setMpgkeyi(mpgkeyi);
		fieldConditions.put(0, cond);
	}

	/**
	 * Here the null check comes before the write check.
	 */
	public void setMpgbezc(String mpgbezc) {
		SafeGuard.notNull(mpgbezc, "Set method called with null value");
		assertIsWriteable();
		this.mpgbezc = mpgbezc;
		modifiedFields.add(1);
	}

	public String getMpgbezc() {
		return mpgbezc;
	}

	/**
	 * As with the key variant, the condition goes into fieldConditions under index 1 only after
	 * the setter succeeds.
	 */
	public void setMpgbezc(String mpgbezc, ConditionEnum cond) {
		setMpgbezc(mpgbezc);
		fieldConditions.put(1, cond);
	}

	public void setMpgvgbkeyi(int mpgvgbkeyi) {
		assertIsWriteable();
		this.mpgvgbkeyi = mpgvgbkeyi;
		modifiedFields.add(2);
	}

	public int getMpgvgbkeyi() {
		return mpgvgbkeyi;
	}

	public void setMpgvgbkeyi(int mpgvgbkeyi, ConditionEnum cond) {
		setMpgvgbkeyi(mpgvgbkeyi);
		fieldConditions.put(2, cond);
	}

	public void setMpgwidi(int mpgwidi) {
		assertIsWriteable();
		this.mpgwidi = mpgwidi;
		modifiedFields.add(3);
	}

	public int getMpgwidi() {
		return mpgwidi;
	}

	public void setMpgwidi(int mpgwidi, ConditionEnum cond) {
		setMpgwidi(mpgwidi);
		fieldConditions.put(3, cond);
	}

	public void setMpgheii(int mpgheii) {
		assertIsWriteable();
		this.mpgheii = mpgheii;
		modifiedFields.add(4);
	}

	public int getMpgheii() {
		return mpgheii;
	}

	public void setMpgheii(int mpgheii, ConditionEnum cond) {
		setMpgheii(mpgheii);
		fieldConditions.put(4, cond);
	}

	public void setMpgflgs(short mpgflgs) {
		assertIsWriteable();
		this.mpgflgs = mpgflgs;
		modifiedFields.add(5);
	}

	public short getMpgflgs() {
		return mpgflgs;
	}

	public void setMpgflgs(short mpgflgs, ConditionEnum cond) {
		setMpgflgs(mpgflgs);
		fieldConditions.put(5, cond);
	}

	public void setMpgpgni(int mpgpgni) {
		assertIsWriteable();
		this.mpgpgni = mpgpgni;
		modifiedFields.add(6);
	}

	public int getMpgpgni() {
		return mpgpgni;
	}

	public void setMpgpgni(int mpgpgni, ConditionEnum cond) {
		setMpgpgni(mpgpgni);
		fieldConditions.put(6, cond);
	}

	public void setMpginac(String mpginac) {
		SafeGuard.notNull(mpginac, "Set method called with null value");
		assertIsWriteable();
		this.mpginac = mpginac;
		modifiedFields.add(7);
	}

	public String getMpginac() {
		return mpginac;
	}

	/**
	 * The condition is stored under index 7 only once the non-null value has been accepted.
	 */
	public void setMpginac(String mpginac, ConditionEnum cond) {
		setMpginac(mpginac);
		fieldConditions.put(7, cond);
	}

	/**
	 * Accumulates values on its own MpgData, so neither the instance passed in nor any instance
	 * already returned by build changes when further setters are called.
	 */
	public static final class Builder {

		/**
		 * Working copy that is never handed out directly.
		 */
		private final MpgData data;

		/**
		 * Create a builder for this object by cloning the given object.
		 * 
		 * @param data instance to clone.
		 */
		public Builder(MpgData data) {
			this.data = data.clone();
		}

		/**
		 * Create a new builder for the construction of this object.
		 */
		public Builder() {
			this.data = new MpgData();
		}

		/**
		 * Create a new instance from the data collected by this builder.
		 * 
		 * @return new instance
		 */
		public MpgData build() {
			// Repeated build calls therefore yield separate objects, and later builder changes
			// leave earlier results untouched.
			return data.clone();
		}

		/**
		 * Set the field "mpgkeyi".
		 * 
		 * @param value data to set.
		 * @return builder
		 */
		public Builder setMpgkeyi(int value) {
			this.data.setMpgkeyi(value);
			return this;
		}

		/**
		 * Records the value and the condition on the working copy; both, with the modified mark,
		 * carry into built instances through clone.
		 */
		public Builder setMpgkeyi(int value, ConditionEnum cond) {
			this.data.setMpgkeyi(value, cond);
			return this;
		}

		/**
		 * Set the field "mpgbezc".
		 * 
		 * @param value data to set.
		 * @return builder
		 */
		public Builder setMpgbezc(String value) {
			this.data.setMpgbezc(value);
			return this;
		}

		public Builder setMpgbezc(String value, ConditionEnum cond) {
			this.data.setMpgbezc(value, cond);
			return this;
		}

		/**
		 * Set the field "mpgvgbkeyi".
		 * 
		 * @param value data to set.
		 * @return builder
		 */
		public Builder setMpgvgbkeyi(int value) {
			this.data.setMpgvgbkeyi(value);
			return this;
		}

		public Builder setMpgvgbkeyi(int value, ConditionEnum cond) {
			this.data.setMpgvgbkeyi(value, cond);
			return this;
		}

		/**
		 * Set the field "mpgwidi".
		 * 
		 * @param value data to set.
		 * @return builder
		 */
		public Builder setMpgwidi(int value) {
			this.data.setMpgwidi(value);
			return this;
		}

		public Builder setMpgwidi(int value, ConditionEnum cond) {
			this.data.setMpgwidi(value, cond);
			return this;
		}

		/**
		 * Set the field "mpgheii".
		 * 
		 * @param value data to set.
		 * @return builder
		 */
		public Builder setMpgheii(int value) {
			this.data.setMpgheii(value);
			return this;
		}

		public Builder setMpgheii(int value, ConditionEnum cond) {
			this.data.setMpgheii(value, cond);
			return this;
		}

		/**
		 * Set the field "mpgflgs".
		 * 
		 * @param value data to set.
		 * @return builder
		 */
		public Builder setMpgflgs(short value) {
			this.data.setMpgflgs(value);
			return this;
		}

		public Builder setMpgflgs(short value, ConditionEnum cond) {
			this.data.setMpgflgs(value, cond);
			return this;
		}

		/**
		 * Set the field "mpgpgni".
		 * 
		 * @param value data to set.
		 * @return builder
		 */
		public Builder setMpgpgni(int value) {
			this.data.setMpgpgni(value);
			return this;
		}

		public Builder setMpgpgni(int value, ConditionEnum cond) {
			this.data.setMpgpgni(value, cond);
			return this;
		}

		/**
		 * Set the field "mpginac".
		 * 
		 * @param value data to set.
		 * @return builder
		 */
		public Builder setMpginac(String value) {
			this.data.setMpginac(value);
			return this;
		}

		/**
		 * A null value fails on the working copy's notNull check before either the value or the
		 * condition is changed.
		 */
		public Builder setMpginac(String value, ConditionEnum cond) {
			this.data.setMpginac(value, cond);
			return this;
		}
	}
}

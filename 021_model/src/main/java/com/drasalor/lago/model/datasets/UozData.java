/*
 * Row dataset for table "uoz" with four int fields, all of which form its key. The fields are
 * reached by named accessors, by index through the _IDX constants, or through static helpers that
 * read FIELDINFO without an instance. Every setter first calls the inherited assertIsWriteable and
 * then records the index in modifiedFields; condition setters also store a ConditionEnum in
 * fieldConditions. createKeyObj and the UozKeyObj constructor convert to and from the matching
 * key, and Builder assembles a row on a private copy. Equality and hashing use only the four
 * values.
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

/**
 * Uoz
 */
public final class UozData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int UOZ_UOZUNJKEYI_IDX = 0;
	public static final int UOZ_UOZOBJKEYI_IDX = 1;
	public static final int UOZ_UOZTYPS_IDX = 2;
	public static final int UOZ_UOZVARKEYI_IDX = 3;
	/**
	 * All four entries are listed in KEYLIST. The getField* and getUoz* methods index this array
	 * directly, so an index outside 0..3 gives ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(0, 9, 2, "uozunjkeyi", 0, 0),
		new FieldInfo(1, 1, 2, "uozobjkeyi", 0, 0),
		new FieldInfo(2, 1, 2, "uoztyps", 0, 0),
		new FieldInfo(3, 1, 2, "uozvarkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("uoz", FIELDINFO, 0);
	private static final int[] KEYLIST = { 0, 1, 2, 3};
	
	private int uozunjkeyi;
	private int uozobjkeyi;
	private int uoztyps;
	private int uozvarkeyi;

	public UozData() {
		clear();
	}

	/**
	 * Reads the four key values, then marks every index from getKeyList as modified, so the new
	 * row reports all key fields as set. A null key throws NullPointerException at the first
	 * getter.
	 */
	public UozData(final UozKeyObj key) {
		clear();

		uozunjkeyi =key.getUozunjkeyi();
		uozobjkeyi =key.getUozobjkeyi();
		uoztyps =key.getUoztyps();
		uozvarkeyi =key.getUozvarkeyi();
		modifiedFields.clear();
		for (final int fld : getKeyList()) {
			modifiedFields.add(fld);
		}
	}

	public UozData(final int uozunjkeyi, final int uozobjkeyi, final int uoztyps, final int uozvarkeyi) {
		clear();


		this.uozunjkeyi = uozunjkeyi;
		this.uozobjkeyi = uozobjkeyi;
		this.uoztyps = uoztyps;
		this.uozvarkeyi = uozvarkeyi;
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
		modifiedFields.add(3);

	}

	/**
	 * Copies through assign, which replaces the values and all three bookkeeping collections, so
	 * the copy keeps the source's modified indices and conditions.
	 */
	public UozData(final UozData dataset) {
		assign(dataset);
	}

	@Override
	public UozData clone() {
		return new UozData(this);
	}

	public static int numUozFields() {
		return FIELDINFO.length;
	}

	public static int getUozFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getUozFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getUozFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getUozFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * DataSet.indexOf reports an unknown name as -1, which becomes IllegalArgumentException here,
	 * so -1 never reaches the caller.
	 */
	public static int findUozField(String fieldName) {
		int idx = DataSet.indexOf(UozData.class, fieldName);
		if (idx == -1) {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
		return idx;
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

  @Override
  public UozData createDataSet() {
    return new UozData();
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
	 * Unlike the key classes, this returns the shared UozDataRef.TABLEREFINFO array rather than a
	 * new empty one.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return UozDataRef.TABLEREFINFO;
	}

	/**
	 * Clears each collection before refilling it from the source, so no earlier state survives. An
	 * argument that is not a UozData, such as a UozKeyObj, throws IllegalArgumentException.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof UozData) {
			final UozData dataset = (UozData)value;
			uozunjkeyi = dataset.uozunjkeyi;
			uozobjkeyi = dataset.uozobjkeyi;
			uoztyps = dataset.uoztyps;
			uozvarkeyi = dataset.uozvarkeyi;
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
			return;
		}
		throw new IllegalArgumentException("Expected UozData");
	}

	public void clear() {
		modifiedFields.clear();
		uozunjkeyi = 0;
		uozobjkeyi = 0;
		uoztyps = 0;
		uozvarkeyi = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof UozData) {
			final UozData other = (UozData) value;
			return (uozunjkeyi == other.uozunjkeyi) &&
				(uozobjkeyi == other.uozobjkeyi) &&
				(uoztyps == other.uoztyps) &&
				(uozvarkeyi == other.uozvarkeyi);
		}
		return false;
	}

	private final int smear( final int hashCode) { // Hashcode hardener
		int theHash = hashCode;
		theHash ^= (theHash >>> 20) ^ (theHash >>> 12);
		return (theHash ^ (theHash >>> 7) ^ (theHash >>> 4));
	} 

	/**
	 * Each field is shifted 8 bits further than the one before it, then XORed in. Example: all
	 * four values 1 give 0x01010101, which smear turns into 0x01130233. Only the low 8 bits of
	 * uozvarkeyi survive the 24-bit shift, so 0 and 256 there give the same hash; equals still
	 * tells them apart.
	 */
	@Override
	public int hashCode() {
		int ret = uozunjkeyi;
		ret = ret ^ (uozobjkeyi << 8);
		ret = ret ^ (uoztyps << 16);
		ret = ret ^ (uozvarkeyi << 24);
		return smear(ret);
	}

	/**
	 * Uses only uozunjkeyi, so rows that share it but differ elsewhere give the same value.
	 */
	public int getCMHash() {
		return uozunjkeyi;
	}

	public int getLongField(final int nIdx) {
		switch(nIdx) {
			case UOZ_UOZUNJKEYI_IDX:
				return uozunjkeyi;
			case UOZ_UOZOBJKEYI_IDX:
				return uozobjkeyi;
			case UOZ_UOZTYPS_IDX:
				return uoztyps;
			case UOZ_UOZVARKEYI_IDX:
				return uozvarkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * assertIsWriteable runs before the index is checked. The index is marked modified only after
	 * the switch accepts it, so a bad index throws without marking anything.
	 */
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();

		switch(nIdx) {
			case UOZ_UOZUNJKEYI_IDX:
				uozunjkeyi = value;
				break;
			case UOZ_UOZOBJKEYI_IDX:
				uozobjkeyi = value;
				break;
			case UOZ_UOZTYPS_IDX:
				uoztyps = value;
				break;
			case UOZ_UOZVARKEYI_IDX:
				uozvarkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Identical to getLongField here, since all four fields are int.
	 */
	public int getNumericField(final int nIdx) {
		switch(nIdx) {
			case UOZ_UOZUNJKEYI_IDX:
				return uozunjkeyi;
			case UOZ_UOZOBJKEYI_IDX:
				return uozobjkeyi;
			case UOZ_UOZTYPS_IDX:
				return uoztyps;
			case UOZ_UOZVARKEYI_IDX:
				return uozvarkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Passes the four values in index order 0 to 3. The row's modified indices and conditions are
	 * not passed to the key.
	 */
	public UozKeyObj createKeyObj() {
		return new UozKeyObj(uozunjkeyi, uozobjkeyi, uoztyps, uozvarkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

  public void setUozunjkeyi(final int value) {
		assertIsWriteable();
		uozunjkeyi = value;
		modifiedFields.add(UOZ_UOZUNJKEYI_IDX);
	}
	public int getUozunjkeyi() {
		return uozunjkeyi;
	}
	/**
	 * Runs the plain setter first, so its writeability check and modified mark happen before the
	 * condition is stored.
	 */
	public void setUozunjkeyi(final int value, final ConditionEnum condition) {
		setUozunjkeyi(value);
		fieldConditions.put(UOZ_UOZUNJKEYI_IDX, condition);
	}
	

  public void setUozobjkeyi(final int value) {
		assertIsWriteable();
		uozobjkeyi = value;
		modifiedFields.add(UOZ_UOZOBJKEYI_IDX);
	}
	public int getUozobjkeyi() {
		return uozobjkeyi;
	}
	public void setUozobjkeyi(final int value, final ConditionEnum condition) {
		setUozobjkeyi(value);
		fieldConditions.put(UOZ_UOZOBJKEYI_IDX, condition);
	}
	public void setUoztyps(final int value) {
		assertIsWriteable();
		uoztyps = value;
		modifiedFields.add(UOZ_UOZTYPS_IDX);
	}
	public int getUoztyps() {
		return uoztyps;
	}
	public void setUoztyps(final int value, final ConditionEnum condition) {
		setUoztyps(value);
		fieldConditions.put(UOZ_UOZTYPS_IDX, condition);
	}
	public void setUozvarkeyi(final int value) {
		assertIsWriteable();
		uozvarkeyi = value;
		modifiedFields.add(UOZ_UOZVARKEYI_IDX);
	}
	public int getUozvarkeyi() {
		return uozvarkeyi;
	}
	public void setUozvarkeyi(final int value, final ConditionEnum condition) {
		setUozvarkeyi(value);
		fieldConditions.put(UOZ_UOZVARKEYI_IDX, condition);
	}
	
	/**
	 * Builder works on its own UozData. The copying constructor clones the given row, so the
	 * caller's object is not changed, and build returns a clone, so later setter calls do not
	 * alter rows already built.
	 */
	public static final class Builder {
		private final UozData data;

		public Builder() {
			data = new UozData();
		}

		public Builder(UozData data) {
			this.data = data.clone();
		}

		public UozData build() {
			return data.clone();
		}
		/**
		 * Each setter delegates to the row setter, including its writeability check, and returns
		 * this for chaining.
		 */
		public Builder setUozunjkeyi(final int value) {
			data.setUozunjkeyi(value);
			return this;
		}
		public Builder setUozunjkeyi(final int value, final ConditionEnum condition) {
			data.setUozunjkeyi(value, condition);
			return this;
		}
		public Builder setUozobjkeyi(final int value) {
			data.setUozobjkeyi(value);
			return this;
		}
		public Builder setUozobjkeyi(final int value, final ConditionEnum condition) {
			data.setUozobjkeyi(value, condition);
			return this;
		}
		public Builder setUoztyps(final int value) {
			data.setUoztyps(value);
			return this;
		}
		public Builder setUoztyps(final int value, final ConditionEnum condition) {
			data.setUoztyps(value, condition);
			return this;
		}
		public Builder setUozvarkeyi(final int value) {
			data.setUozvarkeyi(value);
			return this;
		}
		public Builder setUozvarkeyi(final int value, final ConditionEnum condition) {
			data.setUozvarkeyi(value, condition);
			return this;
		}
	}
}

/*
 * Holds one row of the tbf table as seven typed fields addressed by the TBF_*_IDX positions, which
 * also index FIELDINFO and select the cases of the typed get/set switches. Every setter, named or
 * index based, calls assertIsWriteable and records the field index in the inherited modifiedFields
 * set. The overloads taking a ConditionEnum also store that condition in fieldConditions, so a
 * caller can later tell which fields were written and what condition goes with each. tbfkeyi and
 * tbfkvtkeyi form the key used by KEYLIST, createKeyObj and hashCode, while equals compares all
 * seven values. Builder stages changes on a private copy and hands out clones.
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

import java.util.Arrays;
import java.util.Objects;

public final class TbfData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is both the position of its entry in FIELDINFO and the case label the typed
	 * accessors switch on, so the FIELDINFO entries must stay in this order.
	 */
	public static final int TBF_TBFKEYI_IDX = 0;
	public static final int TBF_TBFKVTKEYI_IDX = 1;
	public static final int TBF_TBFVGBKEYI_IDX = 2;
	public static final int TBF_TBFTBMKEYI_IDX = 3;
	public static final int TBF_TBFBEZC_IDX = 4;
	public static final int TBF_TBFTYPS_IDX = 5;
	public static final int TBF_TBFTBFB_IDX = 6;

	/**
	 * Per-column metadata in index order, read back by the static and instance getters below; an
	 * index outside 0 to 6 makes those getters throw ArrayIndexOutOfBoundsException.
	 */
	public final static FieldInfo[] FIELDINFO = {
		new FieldInfo(TBF_TBFKEYI_IDX, 1, 2, "tbfkeyi", 0, 0), //$NON-NLS-1$
		new FieldInfo(TBF_TBFKVTKEYI_IDX, 9, 2, "tbfkvtkeyi", 0, 0), //$NON-NLS-1$
		new FieldInfo(TBF_TBFVGBKEYI_IDX, 8, 2, "tbfvgbkeyi", 0, 0), //$NON-NLS-1$
		new FieldInfo(TBF_TBFTBMKEYI_IDX, 8, 2, "tbftbmkeyi", 0, 0), //$NON-NLS-1$
		new FieldInfo(TBF_TBFBEZC_IDX, 0, 14, "tbfbezc", 80, 0), //$NON-NLS-1$
		new FieldInfo(TBF_TBFTYPS_IDX, 2, 1, "tbftyps", 0, 0), //$NON-NLS-1$
		new FieldInfo(TBF_TBFTBFB_IDX, 2, 9, "tbftbfb", 0, 0) //$NON-NLS-1$
	};

	public final static TableInfo TABLEINFO = new TableInfo("tbf", FIELDINFO, 0); //$NON-NLS-1$

	/**
	 * Key columns, tbfkeyi then tbfkvtkeyi; getKeyList hands out this shared array, and the
	 * TbfKeyObj constructor uses it to mark those fields as modified.
	 */
	private final static int[] KEYLIST = new int[] {
			TBF_TBFKEYI_IDX, TBF_TBFKVTKEYI_IDX
	};

	private int tbfkeyi;
	private int tbfkvtkeyi;
	private int tbfvgbkeyi;
	private int tbftbmkeyi;
	private String tbfbezc;
	private short tbftyps;
	private byte[] tbftbfb;

	/**
	 * Starts with every field at its cleared value and no field marked as modified.
	 */
	public TbfData() {
		super();
		this.clear();
	}

	/**
	 * Copies only the two key values from keyObj; clearing modifiedFields and then adding KEYLIST
	 * leaves exactly indexes 0 and 1 marked as modified.
	 */
	public TbfData(TbfKeyObj keyObj) {
		super();
		this.clear();
		this.tbfkeyi = keyObj.getTbfkeyi();
		this.tbfkvtkeyi = keyObj.getTbfkvtkeyi();

		this.modifiedFields.clear();
		for (int field : this.getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Same result as the TbfKeyObj constructor: both key fields set and exactly indexes 0 and 1
	 * marked as modified.
	 */
	public TbfData(int tbfkeyi, int tbfkvtkeyi) {
		super();
		this.clear();

		this.tbfkeyi = tbfkeyi;
		this.tbfkvtkeyi = tbfkvtkeyi;

		this.modifiedFields.add(TBF_TBFKEYI_IDX);
		this.modifiedFields.add(TBF_TBFKVTKEYI_IDX);
	}

	/**
	 * Used by clone and by Builder; assign copies the values, a copy of the blob, and the
	 * modified, condition and not-bindable bookkeeping of dataset.
	 */
	public TbfData(TbfData dataset) {
		super();
		assign(dataset);
	}

	@Override
	public TbfData clone() {
		return new TbfData(this);
	}

	public static int numTbfFields() {
		return FIELDINFO.length;
	}

	public static int getTbfFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getTbfFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getTbfFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getTbfFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * The inherited indexOf reports a miss as -1, which is turned into an IllegalArgumentException
	 * naming the field.
	 */
	public static int findTbfField(String fieldName) {
        int nIdx = indexOf(TbfData.class, fieldName);
        if (nIdx != -1) {
            return nIdx;
        }
        throw new IllegalArgumentException("Illegal field name: " + fieldName); //$NON-NLS-1$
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
	public TbfData createDataSet() {
		return new TbfData();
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
		return TbfDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces both the values and the bookkeeping of this dataset with those of value. The blob
	 * is copied with Arrays.copyOf so the two objects do not share one array, while the String is
	 * shared, which is fine because Strings are immutable. Each of the three bookkeeping
	 * collections is cleared before copying, so marks from earlier writes to this object do not
	 * survive. A null collection on the source leaves the target one empty. Any other subtype is
	 * rejected with IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing"); //$NON-NLS-1$
		if (value instanceof TbfData) {
			TbfData dataset = (TbfData) value;
			this.tbfkeyi = dataset.tbfkeyi;
			this.tbfkvtkeyi = dataset.tbfkvtkeyi;
			this.tbfvgbkeyi = dataset.tbfvgbkeyi;
			this.tbftbmkeyi = dataset.tbftbmkeyi;
			this.tbfbezc = dataset.tbfbezc;
			this.tbftyps = dataset.tbftyps;
			this.tbftbfb = Arrays.copyOf(dataset.tbftbfb, dataset.tbftbfb.length);

			this.modifiedFields.clear();
			if (null != dataset.getModifiedFields()) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}

			this.fieldConditions.clear();
			if (null != dataset.getFieldConditions()) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}

			this.notBindableFields.clear();
			if (null != dataset.getNotBindableFields()) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected TbfData"); //$NON-NLS-1$
		}
	}

	/**
	 * Resets the values to zero, the empty string and the shared AbstractDataSet.emptyBlob, and
	 * forgets the modified marks; fieldConditions and notBindableFields are left as they are.
	 */
	public void clear() {
		this.modifiedFields.clear();

		this.tbfkeyi = 0;
		this.tbfkvtkeyi = 0;
		this.tbfvgbkeyi = 0;
		this.tbftbmkeyi = 0;
		this.tbfbezc = ""; //$NON-NLS-1$
		this.tbftyps = 0;
		this.tbftbfb = AbstractDataSet.emptyBlob;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof TbfData) {
			TbfData other = (TbfData) value;
			if (this.tbfkeyi == other.tbfkeyi
					&& this.tbfkvtkeyi == other.tbfkvtkeyi
					&& this.tbfvgbkeyi == other.tbfvgbkeyi
					&& this.tbftbmkeyi == other.tbftbmkeyi
					&& Objects.equals(this.tbfbezc, other.tbfbezc)
					&& this.tbftyps == other.tbftyps
					&& Arrays.equals(this.tbftbfb, other.tbftbfb)) {
				return true;
			}
		}
		return false;
	}

	// Spreads the bits of the raw hash value.
	private final int smear(int hashCode) {
		// Folds the high bits down in two rounds so that upper bits also affect the low-order bits
		// of the result.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Gets the hash code for this dataset. The hash is built out of the
	 * primary key fields.
	 *
	 * @return The hash code value.
	 */
	@Override
	public int hashCode() {
		// tbfkvtkeyi is shifted 16 bits left so that small values of the two keys occupy separate
		// bit ranges, and its upper 16 bits drop out of the shift. Example: tbfkeyi 1 and
		// tbfkvtkeyi 2 give 1 ^ 131072 = 131073. The first smear step makes that 131105, and
		// 131105 ^ 1024 ^ 8194 = 140323.
		return smear(this.tbfkeyi ^ (this.tbfkvtkeyi << 16));
	}

	/**
	 * Uses only tbfkeyi, so rows that differ only in tbfkvtkeyi get the same value.
	 */
	public int getCMHash() {
		return this.tbfkeyi;
	}

	/**
	 * tbftyps is the only short column; any other index, even a valid index of another type,
	 * throws IllegalArgumentException with DATASET_TYPE_MISMATCH.
	 */
	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
			case TBF_TBFTYPS_IDX: {
				return this.tbftyps;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	/**
	 * The field is marked as modified only inside the matching case, so a rejected index leaves
	 * modifiedFields unchanged.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
			case TBF_TBFTYPS_IDX: {
				this.tbftyps = value;
				this.modifiedFields.add(nIdx);
				break;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	/**
	 * Serves the four int key columns; the int value is returned as is.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case TBF_TBFKEYI_IDX: {
				return this.tbfkeyi;
			}
			case TBF_TBFKVTKEYI_IDX: {
				return this.tbfkvtkeyi;
			}
			case TBF_TBFVGBKEYI_IDX: {
				return this.tbfvgbkeyi;
			}
			case TBF_TBFTBMKEYI_IDX: {
				return this.tbftbmkeyi;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
			case TBF_TBFKEYI_IDX: {
				this.tbfkeyi = value;
				break;
			}
			case TBF_TBFKVTKEYI_IDX: {
				this.tbfkvtkeyi = value;
				break;
			}
			case TBF_TBFVGBKEYI_IDX: {
				this.tbfvgbkeyi = value;
				break;
			}
			case TBF_TBFTBMKEYI_IDX: {
				this.tbftbmkeyi = value;
				break;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
		// Reached only after one of the four cases has assigned a value, because the default
		// branch throws first, so a rejected index marks nothing.
		this.modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
			case TBF_TBFBEZC_IDX: {
				return this.tbfbezc;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// The null guard runs before the index switch, so a null value is caught whatever the
		// index.
		SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
		switch (nIdx) {
			case TBF_TBFBEZC_IDX: {
				this.tbfbezc = value;
				this.modifiedFields.add(nIdx);
				break;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	/**
	 * Returns the stored array itself; only the setters and assign make copies.
	 */
	public byte[] getBlobField(int nIdx) {
		switch (nIdx) {
			case TBF_TBFTBFB_IDX: {
				return this.tbftbfb;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	public void setBlobField(int nIdx, byte[] value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
		switch (nIdx) {
			case TBF_TBFTBFB_IDX: {
				// Stores a copy, so later changes to the caller's array do not reach this dataset.
				this.tbftbfb = Arrays.copyOf(value, value.length);
				this.modifiedFields.add(nIdx);
				break;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	/**
	 * Covers every numeric column: the four int keys, plus tbftyps widened from short to int. The
	 * tbfbezc and tbftbfb indexes (4 and 6) throw.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case TBF_TBFKEYI_IDX: {
				return this.tbfkeyi;
			}
			case TBF_TBFKVTKEYI_IDX: {
				return this.tbfkvtkeyi;
			}
			case TBF_TBFVGBKEYI_IDX: {
				return this.tbfvgbkeyi;
			}
			case TBF_TBFTBMKEYI_IDX: {
				return this.tbftbmkeyi;
			}
			case TBF_TBFTYPS_IDX: {
				return this.tbftyps;
			}
			default: {
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
            }
		}
	}

	/**
	 * Built from the current two key values, the reverse of the TbfData(TbfKeyObj) constructor.
	 */
	@Override
	public TbfKeyObj createKeyObj() {
		return new TbfKeyObj(tbfkeyi, tbfkvtkeyi);
	}

	/**
	 * Hands out the shared static array, so a change to it would affect every TbfData.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setTbfkeyi(int value) {
		assertIsWriteable();
		this.tbfkeyi = value;
		this.modifiedFields.add(TbfData.TBF_TBFKEYI_IDX);
	}

	public int getTbfkeyi() {
		return this.tbfkeyi;
	}

	/**
	 * Sets and marks the value as the one-argument setter does, then stores condition for the
	 * field, replacing any earlier condition for it; the other condition overloads follow the same
	 * pattern.
	 */
	public void setTbfkeyi(int value, ConditionEnum condition) {
		setTbfkeyi(value);
		this.fieldConditions.put(TbfData.TBF_TBFKEYI_IDX, condition);
	}

	public void setTbfkvtkeyi(int value) {
		assertIsWriteable();
		this.tbfkvtkeyi = value;
		this.modifiedFields.add(TbfData.TBF_TBFKVTKEYI_IDX);
	}

	public int getTbfkvtkeyi() {
		return this.tbfkvtkeyi;
	}

	public void setTbfkvtkeyi(int value, ConditionEnum condition) {
		setTbfkvtkeyi(value);
		this.fieldConditions.put(TbfData.TBF_TBFKVTKEYI_IDX, condition);
	}

	public void setTbfvgbkeyi(int value) {
		assertIsWriteable();
		this.tbfvgbkeyi = value;
		this.modifiedFields.add(TbfData.TBF_TBFVGBKEYI_IDX);
	}

	public int getTbfvgbkeyi() {
		return this.tbfvgbkeyi;
	}

	public void setTbfvgbkeyi(int value, ConditionEnum condition) {
		setTbfvgbkeyi(value);
		this.fieldConditions.put(TbfData.TBF_TBFVGBKEYI_IDX, condition);
	}

	public void setTbftbmkeyi(int value) {
		assertIsWriteable();
		this.tbftbmkeyi = value;
		this.modifiedFields.add(TbfData.TBF_TBFTBMKEYI_IDX);
	}

	public int getTbftbmkeyi() {
		return this.tbftbmkeyi;
	}

	public void setTbftbmkeyi(int value, ConditionEnum condition) {
		setTbftbmkeyi(value);
		this.fieldConditions.put(TbfData.TBF_TBFTBMKEYI_IDX, condition);
	}

	/**
	 * The null guard runs before assertIsWriteable here, unlike in the int and short setters.
	 */
	public void setTbfbezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
		assertIsWriteable();
		this.tbfbezc = value;
		this.modifiedFields.add(TbfData.TBF_TBFBEZC_IDX);
	}

	public String getTbfbezc() {
		return this.tbfbezc;
	}

	public void setTbfbezc(String value, ConditionEnum condition) {
		setTbfbezc(value);
		this.fieldConditions.put(TbfData.TBF_TBFBEZC_IDX, condition);
	}

	public void setTbftyps(short value) {
		assertIsWriteable();
		this.tbftyps = value;
		this.modifiedFields.add(TbfData.TBF_TBFTYPS_IDX);
	}

	public short getTbftyps() {
		return this.tbftyps;
	}

	public void setTbftyps(short value, ConditionEnum condition) {
		setTbftyps(value);
		this.fieldConditions.put(TbfData.TBF_TBFTYPS_IDX, condition);
	}

	/**
	 * The null guard runs first, and the stored copy keeps the caller's array separate from this
	 * dataset.
	 */
	public void setTbftbfb(byte[] value) {
		SafeGuard.notNull(value, "Set method called with null value"); //$NON-NLS-1$
		assertIsWriteable();
		this.tbftbfb = Arrays.copyOf(value, value.length);
		this.modifiedFields.add(TbfData.TBF_TBFTBFB_IDX);
	}

	/**
	 * Returns the stored array, not a copy.
	 */
	public byte[] getTbftbfb() {
		return this.tbftbfb;
	}

	public void setTbftbfb(byte[] value, ConditionEnum condition) {
		setTbftbfb(value);
		this.fieldConditions.put(TbfData.TBF_TBFTBFB_IDX, condition);
	}

	/**
	 * The Builder can be used to build TbfData structures with a specific
	 * field marked as modified.
	 */
	public final static class Builder {
		/**
		 * The working copy that the setters change; it is never handed out, because build returns
		 * a clone.
		 */
		private final TbfData data;

		/**
		 * Creates a new builder for a fresh TbfData object.
		 */
		public Builder() {
			this.data = new TbfData();
		}

		/**
		 * Creates a new builder and takes over the values from the given TbfData
		 * object.
		 *
		 * @param data An TbfData object to initialize the builder.
		 */
		public Builder(TbfData data) {
			// Cloning keeps later builder calls away from the caller's object and carries over its
			// modified marks and conditions.
			this.data = data.clone();
		}

		/**
		 * Build the TbfData object with the current data.
		 *
		 * @return The new TbfData instance with the current data.
		 */
		public TbfData build() {
			// A fresh clone on each call, so several build calls give independent objects, and
			// later builder calls do not reach objects already built.
			return this.data.clone();
		}

		/**
		 * Each builder setter calls the matching TbfData setter on the working copy, so the field
		 * is marked as modified and any condition is stored. It then returns this for chaining.
		 */
		public Builder setTbfkeyi(int value) {
			data.setTbfkeyi(value);
			return this;
		}

		public Builder setTbfkeyi(int value, ConditionEnum condition) {
			data.setTbfkeyi(value, condition);
			return this;
		}

		public Builder setTbfkvtkeyi(int value) {
			data.setTbfkvtkeyi(value);
			return this;
		}

		public Builder setTbfkvtkeyi(int value, ConditionEnum condition) {
			data.setTbfkvtkeyi(value, condition);
			return this;
		}

		public Builder setTbfvgbkeyi(int value) {
			data.setTbfvgbkeyi(value);
			return this;
		}

		public Builder setTbfvgbkeyi(int value, ConditionEnum condition) {
			data.setTbfvgbkeyi(value, condition);
			return this;
		}

		public Builder setTbftbmkeyi(int value) {
			data.setTbftbmkeyi(value);
			return this;
		}

		public Builder setTbftbmkeyi(int value, ConditionEnum condition) {
			data.setTbftbmkeyi(value, condition);
			return this;
		}

		public Builder setTbfbezc(String value) {
			data.setTbfbezc(value);
			return this;
		}

		public Builder setTbfbezc(String value, ConditionEnum condition) {
			data.setTbfbezc(value, condition);
			return this;
		}

		public Builder setTbftyps(short value) {
			data.setTbftyps(value);
			return this;
		}

		public Builder setTbftyps(short value, ConditionEnum condition) {
			data.setTbftyps(value, condition);
			return this;
		}

		public Builder setTbftbfb(byte[] value) {
			data.setTbftbfb(value);
			return this;
		}

		public Builder setTbftbfb(byte[] value, ConditionEnum condition) {
			data.setTbftbfb(value, condition);
			return this;
		}
	}

}

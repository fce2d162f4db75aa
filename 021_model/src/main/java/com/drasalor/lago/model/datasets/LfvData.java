/*
 * Holds one row of the lfv table as six typed fields, with static FieldInfo and TableInfo metadata
 * that describe each field by index. Every setter records the field's index in the inherited
 * modifiedFields set, and the conditional overloads also store a ConditionEnum in fieldConditions,
 * so the dataset tracks which fields were set and how. The generic index-based accessors dispatch
 * on the index constants to the same fields the named getters and setters use. Equality compares
 * all six values, while hashing uses only lfvkeyi, the single key field. The nested Builder works
 * on a private copy and hands out further copies.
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

/**
 * Dataset class for dbtable:lfv
 */
public final class LfvData extends DataSet implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * field indices
	 */
	
	/* field LFVKEYI */
	public static final int LFV_LFVKEYI_IDX = 0;
	/* field LFVLFSKEYI */
	public static final int LFV_LFVLFSKEYI_IDX = 1;
	/* field LFVLFTKEYI */
	public static final int LFV_LFVLFTKEYI_IDX = 2;
	/* field LFVPTHC */
	public static final int LFV_LFVPTHC_IDX = 3;
	/* field LFVLCKS */
	public static final int LFV_LFVLCKS_IDX = 4;
	/* field LFVSIZI */
	public static final int LFV_LFVSIZI_IDX = 5;
	
	/**
	 * fieldinfo array
	 */
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(LFV_LFVKEYI_IDX, 1, 2, "lfvkeyi", 0, 0),
		new FieldInfo(LFV_LFVLFSKEYI_IDX, 8, 2, "lfvlfskeyi", 0, 0),
		new FieldInfo(LFV_LFVLFTKEYI_IDX, 8, 2, "lfvlftkeyi", 0, 0),
		new FieldInfo(LFV_LFVPTHC_IDX, 0, 14, "lfvpthc", 250, 0),
		new FieldInfo(LFV_LFVLCKS_IDX, 2, 1, "lfvlcks", 0, 0),
		new FieldInfo(LFV_LFVSIZI_IDX, 2, 2, "lfvsizi", 0, 0) };

	/**
	 * The field accessors index FIELDINFO by position, so each entry must sit at the position
	 * equal to its own index constant.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("lfv", FIELDINFO, 0);

	/**
	 * key fields for dbtable lfv
	 */
	private static final int[] KEYLIST = { LFV_LFVKEYI_IDX };

	/**
	 * fields for dbtable lfv
	 */
	private int lfvkeyi; // LFVKEYI
	private int lfvlfskeyi; // LFVLFSKEYI
	private int lfvlftkeyi; // LFVLFTKEYI
	/**
	 * Starts as an empty string from clear, and both setLfvpthc and setStringField reject null.
	 */
	private String lfvpthc; // LFVPTHC
	private short lfvlcks; // LFVLCKS
	private int lfvsizi; // LFVSIZI

	/**
	 * Default constructor
	 */
	public LfvData() {
		// clear resets the values and modifiedFields, but leaves fieldConditions and
		// notBindableFields as they are.
		clear();
	}
	
	/**
	 * Constructor with key object
	 */
	public LfvData(final LfvKeyObj key) {
		// After the reset, exactly the fields in the key list are marked as modified, here only
		// index 0, so a dataset built from a key reports just its key as set.
		clear();
		this.lfvkeyi = key.getLfvkeyi();
		modifiedFields.clear();
		for (int field: getKeyList()) {
			modifiedFields.add(field);
		}
	}
	
	/**
	 * Same outcome as the key-object constructor: default values plus lfvkeyi, with only
	 * LFV_LFVKEYI_IDX marked as modified.
	 */
	public LfvData(int lfvkeyi) {
		clear();
		this.lfvkeyi = lfvkeyi;
		modifiedFields.add(LFV_LFVKEYI_IDX);
	}
	
	/**
	 * Copy constructor
	 */
	public LfvData(final LfvData dataset) {
		// No clear is needed here, because assign overwrites all six fields and replaces all three
		// tracking collections.
		assign(dataset);
	}

	@Override
	public LfvData clone() {
		// Copies through the copy constructor, so the clone carries the same modified fields,
		// conditions and not-bindable fields as the original.
		return new LfvData(this);
	}
	
	/**
	 * static methods
	 */
	/* static methods */
	public static int numLfvFields() {
		return FIELDINFO.length;
	}

	public static int getLfvFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getLfvFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getLfvFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getLfvFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findLfvField(String fieldName) {
		// A lookup miss comes back as -1 and is turned into an IllegalArgumentException, so
		// callers never see -1.
		int indexOf = DataSet.indexOf(LfvData.class, fieldName);
		if (indexOf != -1) return indexOf;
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
	public LfvData createDataSet() {
		return new LfvData();
	}

	/**
	 * TableInfo class methods
	 */
	/* TableInfo class methods */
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
		// The reference list comes from LfvDataRef, whose array is empty.
		return LfvDataRef.TABLEREFINFO;
	}
	
	/**
	 * assign/equals/serialize/hashCode/clear
	 */
	/* assign & equals & serialize & hashCode & clear methods */
	public void assign(AbstractDataSet value) {
		// A null argument is rejected first; any other type than LfvData then fails with
		// IllegalArgumentException, because the class is final and only exact instances pass the
		// check.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof LfvData) {
			LfvData dataset = (LfvData)value;
			this.lfvkeyi = dataset.lfvkeyi;
			this.lfvlfskeyi = dataset.lfvlfskeyi;
			this.lfvlftkeyi = dataset.lfvlftkeyi;
			this.lfvpthc = dataset.lfvpthc;
			this.lfvlcks = dataset.lfvlcks;
			this.lfvsizi = dataset.lfvsizi;
			// The tracking collections are replaced rather than merged; if the source returns null
			// for one of them, that collection stays empty here.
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
			throw new IllegalArgumentException("Expected LfvData");
		}
	}

	public void clear() {
		this.modifiedFields.clear();
		this.lfvkeyi = 0;
		this.lfvlfskeyi = 0;
		this.lfvlftkeyi = 0;
		this.lfvpthc = "";
		this.lfvlcks = 0;
		this.lfvsizi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		// Tracking state is ignored, so two datasets with the same values but different modified
		// fields compare equal.
		if (this == value) return true;
		if (value instanceof LfvData) {
			LfvData other = (LfvData)value;
			return lfvkeyi == other.lfvkeyi
			    && lfvlfskeyi == other.lfvlfskeyi
			    && lfvlftkeyi == other.lfvlftkeyi
			    && Objects.equals(lfvpthc, other.lfvpthc)
			    && lfvlcks == other.lfvlcks
			    && lfvsizi == other.lfvsizi;
		}
		return false;
	}
	
	private final int smear(int hashCode) {
		// Folds high bits into low ones: for 0x100000 the first step gives 0x100101, and the
		// second step XORs in 0x2002 and 0x10010 to give 0x112113, while a small key such as 1
		// stays 1.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	 
	@Override
	public int hashCode() {
		// Only the key is hashed; equal datasets always share lfvkeyi, so they also share a hash.
		return smear(lfvkeyi);
	} 
	
	public int getCMHash() {
		// Unlike hashCode, this returns the raw key without smearing.
		return lfvkeyi;
	}
	
	/**
	 * type specific Get method (based on field idx)
	 */
	/* type specific Get method (based on field idx) */
	@Override
	public short getShortField(int nIdx) {
		// Only index 4 holds a short; every other index is a type mismatch.
		switch(nIdx) {
		case LFV_LFVLCKS_IDX:
			return lfvlcks;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * type specific Set method (based on field idx)
	 */
	/* type specific Set method (based on field idx) */
	@Override
	public void setShortField(int nIdx, short value) {
		// The writeable check runs before the index is examined, so it applies even to an invalid
		// index.
		assertIsWriteable();
		switch(nIdx) {
		case LFV_LFVLCKS_IDX:
			this.lfvlcks = value;
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(int nIdx) {
		// The accessor returns int and covers the four int fields, at indexes 0, 1, 2 and 5.
		switch(nIdx) {
		case LFV_LFVKEYI_IDX:
			return lfvkeyi;
		case LFV_LFVLFSKEYI_IDX:
			return lfvlfskeyi;
		case LFV_LFVLFTKEYI_IDX:
			return lfvlftkeyi;
		case LFV_LFVSIZI_IDX:
			return lfvsizi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
		case LFV_LFVKEYI_IDX:
			this.lfvkeyi = value;
			break;
		case LFV_LFVLFSKEYI_IDX:
			this.lfvlfskeyi = value;
			break;
		case LFV_LFVLFTKEYI_IDX:
			this.lfvlftkeyi = value;
			break;
		case LFV_LFVSIZI_IDX:
			this.lfvsizi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid case, because the default branch throws first, so an invalid
		// index is never marked as modified.
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		switch(nIdx) {
		case LFV_LFVPTHC_IDX:
			return lfvpthc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// The null check runs before the switch, so a null value fails even when the index is
		// wrong.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case LFV_LFVPTHC_IDX:
			this.lfvpthc = value;
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * search & sort methods
	 */
	/* search & sort methods */
	public int getNumericField(final int nIdx) {
		// Covers every field except lfvpthc, with the short lfvlcks widened to int; index 3 and
		// any out-of-range index throw.
		switch(nIdx) {
		case LFV_LFVKEYI_IDX:
			return lfvkeyi;
		case LFV_LFVLFSKEYI_IDX:
			return lfvlfskeyi;
		case LFV_LFVLFTKEYI_IDX:
			return lfvlftkeyi;
		case LFV_LFVLCKS_IDX:
			return lfvlcks;
		case LFV_LFVSIZI_IDX:
			return lfvsizi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public LfvKeyObj createKeyObj() {
		// The new key object marks its key as modified, through its int constructor.
		return new LfvKeyObj(this.lfvkeyi);
	}
	
	public int[] getKeyList() {
		// Returns the shared static array itself rather than a copy.
		return KEYLIST;
	}
	
	/*
	 * all set/get methods
	 */
	/* all set/get methods */
	
	public void setLfvkeyi(final int value) {
		assertIsWriteable();
		this.lfvkeyi = value;
		modifiedFields.add(LFV_LFVKEYI_IDX);
	}
	public int getLfvkeyi() { return this.lfvkeyi; }
	/**
	 * The value is set first, which runs the writeable check and marks the field as modified; then
	 * the condition replaces any earlier one for that index.
	 */
	public void setLfvkeyi(final int value, final ConditionEnum condition) {
		setLfvkeyi(value);
		fieldConditions.put(LFV_LFVKEYI_IDX, condition);
	}
	
	public void setLfvlfskeyi(final int value) {
		assertIsWriteable();
		this.lfvlfskeyi = value;
		modifiedFields.add(LFV_LFVLFSKEYI_IDX);
	}
	public int getLfvlfskeyi() { return this.lfvlfskeyi; }
	public void setLfvlfskeyi(final int value, final ConditionEnum condition) {
		setLfvlfskeyi(value);
		fieldConditions.put(LFV_LFVLFSKEYI_IDX, condition);
	}
	
	public void setLfvlftkeyi(final int value) {
		assertIsWriteable();
		this.lfvlftkeyi = value;
		modifiedFields.add(LFV_LFVLFTKEYI_IDX);
	}
	public int getLfvlftkeyi() { return this.lfvlftkeyi; }
	public void setLfvlftkeyi(final int value, final ConditionEnum condition) {
		setLfvlftkeyi(value);
		fieldConditions.put(LFV_LFVLFTKEYI_IDX, condition);
	}
	
	public void setLfvpthc(final String value) {
		// Here the null check comes before the writeable check, the reverse of the order in
		// setStringField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.lfvpthc = value;
		modifiedFields.add(LFV_LFVPTHC_IDX);
	}
	public String getLfvpthc() { return this.lfvpthc; }
	public void setLfvpthc(final String value, final ConditionEnum condition) {
		setLfvpthc(value);
		fieldConditions.put(LFV_LFVPTHC_IDX, condition);
	}
	
	public void setLfvlcks(final short value) {
		assertIsWriteable();
		this.lfvlcks = value;
		modifiedFields.add(LFV_LFVLCKS_IDX);
	}
	public short getLfvlcks() { return this.lfvlcks; }
	public void setLfvlcks(final short value, final ConditionEnum condition) {
		setLfvlcks(value);
		fieldConditions.put(LFV_LFVLCKS_IDX, condition);
	}
	
	public void setLfvsizi(final int value) {
		assertIsWriteable();
		this.lfvsizi = value;
		modifiedFields.add(LFV_LFVSIZI_IDX);
	}
	public int getLfvsizi() { return this.lfvsizi; }
	public void setLfvsizi(final int value, final ConditionEnum condition) {
		setLfvsizi(value);
		fieldConditions.put(LFV_LFVSIZI_IDX, condition);
	}
	
	/**
	 * Builder
	 *
	 * usage: LfvData data = new LfvData.Builder().setter(value).setter(value)?.build();
	 *        LfvData data = new LfvData.Builder(otherLfvData).setter(value)?.build();
	 */
	public static final class Builder {
		
		/**
		 * Every setter mutates this private instance, and it is never handed out directly.
		 */
		private final LfvData data;
 
		public Builder() {
			this.data = new LfvData();
		}
		
		public Builder(LfvData data) {
			// The input is cloned, so chained setters never change the caller's dataset.
			this.data = data.clone();
		}
	
		public LfvData build() {
			// Each build returns a fresh clone, so later setter calls on the Builder do not alter
			// datasets already built.
			return data.clone();
		}
		
		/**
		 * all set methods
		 */
		/* all set methods */
		
		public Builder setLfvkeyi(final int value) {
			// Builder setters delegate to the dataset setters, so the same writeable checks, null
			// checks and modified tracking apply.
			data.setLfvkeyi(value);
			return this;
		}
		public Builder setLfvkeyi(final int value, final ConditionEnum condition) {
			data.setLfvkeyi(value, condition);
			return this;
		}
		
		public Builder setLfvlfskeyi(final int value) {
			data.setLfvlfskeyi(value);
			return this;
		}
		public Builder setLfvlfskeyi(final int value, final ConditionEnum condition) {
			data.setLfvlfskeyi(value, condition);
			return this;
		}
		
		public Builder setLfvlftkeyi(final int value) {
			data.setLfvlftkeyi(value);
			return this;
		}
		public Builder setLfvlftkeyi(final int value, final ConditionEnum condition) {
			data.setLfvlftkeyi(value, condition);
			return this;
		}
		
		public Builder setLfvpthc(final String value) {
			data.setLfvpthc(value);
			return this;
		}
		public Builder setLfvpthc(final String value, final ConditionEnum condition) {
			data.setLfvpthc(value, condition);
			return this;
		}
		
		public Builder setLfvlcks(final short value) {
			data.setLfvlcks(value);
			return this;
		}
		public Builder setLfvlcks(final short value, final ConditionEnum condition) {
			data.setLfvlcks(value, condition);
			return this;
		}
		
		public Builder setLfvsizi(final int value) {
			data.setLfvsizi(value);
			return this;
		}
		public Builder setLfvsizi(final int value, final ConditionEnum condition) {
			data.setLfvsizi(value, condition);
			return this;
		}
		
	}

}

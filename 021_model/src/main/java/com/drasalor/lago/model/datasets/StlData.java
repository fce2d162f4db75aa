/*
 * Holds one row of the stl table as six typed fields. It also records which field indices were
 * set, plus optional per-field conditions, in state inherited from DataSet. Static FIELDINFO and
 * TABLEINFO describe the columns, and each _IDX constant is that column's position there, so the
 * index-based getters and setters and the named setters all address the same slots. The first two
 * fields form the key: createKeyObj copies them into a StlKeyObj, and only they feed hashCode.
 * Builder wraps a private instance and hands out clones, and StlDataRef supplies the foreign-key
 * metadata returned by getTableRefInfo.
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

/**
 * Dataset class for table stl.
 */
public final class StlData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Column positions; each matches the first argument and array position of its FIELDINFO entry,
	 * and the switch statements below dispatch on them, so adding or moving a column means
	 * updating all three together.
	 */
	public static final int STL_STLKEYI_IDX = 0;
	public static final int STL_STLKVTKEYI_IDX = 1;
	public static final int STL_STLVGBKEYI_IDX = 2;
	public static final int STL_STLBEZC_IDX = 3;
	public static final int STL_STLCSTS_IDX = 4;
	public static final int STL_STLSTLB_IDX = 5;
	
	/**
	 * Column metadata in index order; FIELDINFO[i] must describe the field whose _IDX constant is
	 * i, because the static and instance lookups index this array directly and throw
	 * ArrayIndexOutOfBoundsException for any index outside 0 to 5.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] { 
	    new FieldInfo(0, 1, 2, "stlkeyi", 0, 0),
	    new FieldInfo(1, 9, 2, "stlkvtkeyi", 0, 0),
	    new FieldInfo(2, 8, 2, "stlvgbkeyi", 0, 0),
	    new FieldInfo(3, 2, 14, "stlbezc", 2000, 0),
	    new FieldInfo(4, 2, 1, "stlcsts", 0, 0),
	    new FieldInfo(5, 2, 9, "stlstlb", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("stl", FIELDINFO, 0);

	/**
	 * Indices of the two key columns; getKeyList returns this shared array, and the StlKeyObj
	 * constructor flags exactly these indices as modified.
	 */
	private static final int [] KEYLIST = {
		STL_STLKEYI_IDX,
		STL_STLKVTKEYI_IDX
	};
	
	private int stlkeyi;
	private int stlkvtkeyi;
	private int stlvgbkeyi;
	private String stlbezc;
	private short stlcsts;
	private byte [] stlstlb;

	public StlData() {
		clear();
	}

	/**
	 * Partial Copy-Constructor (key only)
	 */
	public StlData(final StlKeyObj key) {
		clear();
		this.stlkeyi = key.getStlkeyi();
		this.stlkvtkeyi = key.getStlkvtkeyi();
		// After this, exactly the two key indices are in modifiedFields, so the instance carries
		// the key values while the other fields keep their cleared defaults and are not flagged.
		this.modifiedFields.clear();
		
		for (int f:getKeyList()) this.modifiedFields.add(f);
	}

	/**
	 * Constructor (key only)
	 */
	public StlData(final int stlkeyi, final int stlkvtkeyi) {
		clear();
		this.stlkeyi = stlkeyi;
		this.stlkvtkeyi = stlkvtkeyi;
		this.modifiedFields.add(STL_STLKEYI_IDX);
		this.modifiedFields.add(STL_STLKVTKEYI_IDX);
	}

	/**
	 * Copy-Constructor
	 */
	public StlData(final StlData dataset) {
		// Copies every value plus the modified, condition and non-bindable bookkeeping from the
		// source via assign; a null source fails in SafeGuard.notNull.
		assign(dataset);
	}

	@Override
	public StlData clone() {
		// Cloning goes through the copy constructor, so the clone's blob is a new array rather
		// than the one held here.
		return new StlData(this);
	}
	
	public static int numStlFields() {
		return FIELDINFO.length;
	}

	public static int getStlFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getStlFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getStlFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getStlFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findStlField(final String fieldName) {
		// The base-class indexOf yields -1 for an unknown name, which is turned into an
		// IllegalArgumentException, so callers never receive -1.
		int indexOf = indexOf(StlData.class, fieldName);
		if (indexOf != -1) return indexOf;
		throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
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
	public StlData createDataSet() {
		return new StlData();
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

	public TableRefInfo [] getTableRefInfo() {
		// Returns the two references defined in StlDataRef, linking stlvgbkeyi to VgbData and
		// stlkvtkeyi to KvtData.
		return StlDataRef.TABLEREFINFO;
	}

	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only another StlData is accepted; any other AbstractDataSet subtype, including
		// StlKeyObj, is rejected before any field is touched.
		if (!(value instanceof StlData))
			throw new IllegalArgumentException("Expected StlData");

		StlData other = (StlData)value;
		this.stlkeyi = other.stlkeyi;
		this.stlkvtkeyi = other.stlkvtkeyi;
		this.stlvgbkeyi = other.stlvgbkeyi;
		this.stlbezc = other.stlbezc;
		this.stlcsts = other.stlcsts;
		// The blob is copied, so later writes into either dataset's byte array do not show in the
		// other.
		this.stlstlb = Arrays.copyOf(other.stlstlb, other.stlstlb.length);
		// Bookkeeping is replaced, not merged: each collection is cleared first, and a null
		// collection on the source leaves this one empty.
		this.modifiedFields.clear();
		if (other.getModifiedFields() != null)
			this.modifiedFields.addAll(other.getModifiedFields());
		this.fieldConditions.clear();
		if (other.getFieldConditions() != null)
			this.fieldConditions.putAll(other.getFieldConditions());
		this.notBindableFields.clear();
		if (other.getNotBindableFields() != null)
			this.notBindableFields.addAll(other.getNotBindableFields());
	}

	/**
	 * Resets the values and the modified set only; fieldConditions and notBindableFields keep
	 * their contents, and the blob becomes the shared AbstractDataSet.emptyBlob.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.stlkeyi = 0;
		this.stlkvtkeyi = 0;
		this.stlvgbkeyi = 0;
		this.stlbezc = "";
		this.stlcsts = 0;
		this.stlstlb = AbstractDataSet.emptyBlob;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value)
			return true;
		// Compares all six values, the string with null-safe equality and the blob by content;
		// modified flags and conditions play no part.
		if (value instanceof StlData) {
		    StlData other = (StlData)value;
			return this.stlkeyi == other.stlkeyi &&
			   this.stlkvtkeyi == other.stlkvtkeyi &&
			   this.stlvgbkeyi == other.stlvgbkeyi &&
			   Objects.equals(this.stlbezc, other.stlbezc) &&
			   this.stlcsts == other.stlcsts &&
			   Arrays.equals(this.stlstlb, other.stlstlb);
		} else
			return false;
	}

	/**
	 * Folds high bits into low bits with shifted XORs, so keys that differ only in upper bits
	 * still spread across hash buckets.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Only the key fields feed the hash, which stays consistent with equals because equal
		// datasets have equal keys; for stlkeyi 1 and stlkvtkeyi 1 the input is 0x10001, the first
		// step gives 0x10011 and the result is 0x11210 (70160).
		return this.smear(this.stlkeyi ^ (this.stlkvtkeyi << 16));
	}

	public int getCMHash() {
		// Returns stlkeyi alone, so rows that differ only in stlkvtkeyi share this value.
		return this.stlkeyi;
	}

	// methods for single-field access

	@Override
	public short getShortField(final int nIdx) {
		// Only stlcsts is served; any other index, even a valid column of another type, throws the
		// type-mismatch error.
		switch (nIdx) {
		case STL_STLCSTS_IDX:
			return this.stlcsts;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int nIdx, short value) {
		// Writeability is checked before the index, and the modified flag is set only when the
		// index matches.
		assertIsWriteable();
		switch (nIdx) {
		case STL_STLCSTS_IDX:
			this.stlcsts = value;
			this.modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(final int nIdx) {
		// Serves the three int columns; stlcsts, though numeric, is reachable only through
		// getShortField or getNumericField.
		switch (nIdx) {
		case STL_STLKEYI_IDX:
			return this.stlkeyi;
		case STL_STLKVTKEYI_IDX:
			return this.stlkvtkeyi;
		case STL_STLVGBKEYI_IDX:
			return this.stlvgbkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
    }

	@Override
	public void setLongField(final int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case STL_STLKEYI_IDX:
			this.stlkeyi = value;
			break;
		case STL_STLKVTKEYI_IDX:
			this.stlkvtkeyi = value;
			break;
		case STL_STLVGBKEYI_IDX:
			this.stlvgbkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a matching case because the default branch throws, so an unknown
		// index is never flagged as modified.
		this.modifiedFields.add(nIdx);
    }

	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
		case STL_STLBEZC_IDX:
			return this.stlbezc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, String value) {
		assertIsWriteable();
		// Null is refused before dispatch, so a null never replaces the empty-string default.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case STL_STLBEZC_IDX:
			this.stlbezc = value;
			this.modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public byte[] getBlobField(final int nIdx) {
		switch (nIdx) {
		case STL_STLSTLB_IDX:
			// Returns the stored array itself, not a copy.
			return this.stlstlb;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setBlobField(final int nIdx, byte[] value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case STL_STLSTLB_IDX:
			// The input is copied, so the caller can reuse its array afterwards without changing
			// this dataset.
			this.stlstlb = Arrays.copyOf(value, value.length);
			this.modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Widens stlcsts to int alongside the three int columns, giving one int view of every numeric
	 * field; the string and blob columns throw.
	 */
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case STL_STLKEYI_IDX:
			return this.stlkeyi;
		case STL_STLKVTKEYI_IDX:
			return this.stlkvtkeyi;
		case STL_STLVGBKEYI_IDX:
			return this.stlvgbkeyi;
		case STL_STLCSTS_IDX:
			return this.stlcsts;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
	}

	@Override
	public StlKeyObj createKeyObj() {
		// Builds a key object from the current key values; its constructor flags both key indices
		// as modified.
		return new StlKeyObj(this.stlkeyi, this.stlkvtkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// methods for multi-field access 
	public void setStlkeyi(final int value) {
		// Each named setter checks writeability, stores the value and flags its index, matching
		// the index-based setters, so both routes leave the same modified set.
		assertIsWriteable();
		this.stlkeyi = value;
		this.modifiedFields.add(STL_STLKEYI_IDX);
	}

	public int getStlkeyi() {
		return this.stlkeyi;
	}

	public void setStlkeyi(final int value, final ConditionEnum condition) {
		// The plain setter runs first, so a read-only dataset fails before any condition is
		// stored; the condition is then kept under the field index, replacing an earlier one for
		// that field.
		setStlkeyi(value);
		this.fieldConditions.put(STL_STLKEYI_IDX, condition);
	}

	public void setStlkvtkeyi(final int value) {
		assertIsWriteable();
		this.stlkvtkeyi = value;
		this.modifiedFields.add(STL_STLKVTKEYI_IDX);
	}

	public int getStlkvtkeyi() {
		return this.stlkvtkeyi;
	}

	public void setStlkvtkeyi(final int value, final ConditionEnum condition) {
		setStlkvtkeyi(value);
		this.fieldConditions.put(STL_STLKVTKEYI_IDX, condition);
	}

	public void setStlvgbkeyi(final int value) {
		assertIsWriteable();
		this.stlvgbkeyi = value;
		this.modifiedFields.add(STL_STLVGBKEYI_IDX);
	}

	public int getStlvgbkeyi() {
		return this.stlvgbkeyi;
	}

	public void setStlvgbkeyi(final int value, final ConditionEnum condition) {
		setStlvgbkeyi(value);
		this.fieldConditions.put(STL_STLVGBKEYI_IDX, condition);
	}

	public void setStlbezc(final String value) {
		// Here the null check precedes the writeability check, the reverse of setStringField, so a
		// null on a read-only dataset is reported as a null.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.stlbezc = value;
		this.modifiedFields.add(STL_STLBEZC_IDX);
	}

	public String getStlbezc() {
		return this.stlbezc;
	}

	public void setStlbezc(final String value, final ConditionEnum condition) {
		setStlbezc(value);
		this.fieldConditions.put(STL_STLBEZC_IDX, condition);
	}

	public void setStlcsts(final short value) {
		assertIsWriteable();
		this.stlcsts = value;
		this.modifiedFields.add(STL_STLCSTS_IDX);
	}

	public short getStlcsts() {
		return this.stlcsts;
	}

	public void setStlcsts(final short value, final ConditionEnum condition) {
		setStlcsts(value);
		this.fieldConditions.put(STL_STLCSTS_IDX, condition);
	}

	public void setStlstlb(final byte[] value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// Copied for the same reason as in setBlobField.
		this.stlstlb = Arrays.copyOf(value, value.length);
		this.modifiedFields.add(STL_STLSTLB_IDX);
	}

	public byte[] getStlstlb() {
		// Returns the internal array, not a copy.
		return this.stlstlb;
	}

	public void setStlstlb(final byte[] value, final ConditionEnum condition) {
		setStlstlb(value);
		this.fieldConditions.put(STL_STLSTLB_IDX, condition);
	}

	/**
	 * Accumulates values on a private StlData and hands out clones, so one builder can produce
	 * several independent datasets and later setter calls never alter one already built.
	 */
	public static final class Builder {
		private final StlData data;
		
		public Builder() {
			this.data = new StlData();
		}
		
		public Builder(final StlData data) {
			// Clones the argument so that building never modifies the caller's instance.
			this.data = data.clone();
		}

		public StlData build() {
			// Each build returns a fresh clone that carries the modified flags and conditions
			// collected so far.
			return this.data.clone();
		}
		
		public Builder setStlkeyi(final int value) {
			this.data.setStlkeyi(value);
			return this;
		}
		
		public Builder setStlkeyi(final int value, final ConditionEnum condition) {
			this.data.setStlkeyi(value, condition);
			return this;
		}
		
		public Builder setStlkvtkeyi(final int value) {
			this.data.setStlkvtkeyi(value);
			return this;
		}
		
		public Builder setStlkvtkeyi(final int value, final ConditionEnum condition) {
			this.data.setStlkvtkeyi(value, condition);
			return this;
		}

		public Builder setStlvgbkeyi(final int value) {
			this.data.setStlvgbkeyi(value);
			return this;
		}
		
		public Builder setStlvgbkeyi(final int value, final ConditionEnum condition) {
			this.data.setStlvgbkeyi(value, condition);
			return this;
		}

		public Builder setStlbezc(final String value) {
			this.data.setStlbezc(value);
			return this;
		}
		
		public Builder setStlbezc(final String value, final ConditionEnum condition) {
			this.data.setStlbezc(value, condition);
			return this;
		}

		public Builder setStlcsts(final short value) {
			this.data.setStlcsts(value);
			return this;
		}
		
		public Builder setStlcsts(final short value, final ConditionEnum condition) {
			this.data.setStlcsts(value, condition);
			return this;
		}

		public Builder setStlstlb(final byte[] value) {
			this.data.setStlstlb(value);
			return this;
		}
		
		public Builder setStlstlb(final byte[] value, final ConditionEnum condition) {
			this.data.setStlstlb(value, condition);
			return this;
		}

	}
}

/*
 * Holds one row of the uun table as seven primitive values, four of which (the KEYLIST indices 0
 * to 3) form the key shared with UunKeyObj. Every setter records the field index in the inherited
 * modifiedFields. This holds for the named, index-based and Builder setters alike. The
 * two-argument forms also store a ConditionEnum in fieldConditions. The index constants tie
 * together FIELDINFO order, KEYLIST and the switch-based accessors. createKeyObj and the
 * UunData(UunKeyObj) constructor convert between a row and its key.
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

public final class UunData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	/**
	 * Field indices; each must equal the position of its entry in FIELDINFO, since the metadata
	 * getters index that array directly and the switch accessors dispatch on these values.
	 */
	public static final int UUN_UUNUNTKEYI_IDX = 0;
	public static final int UUN_UUNUCAKEYI_IDX = 1;
	public static final int UUN_UUNOBJKEYI_IDX = 2;
	public static final int UUN_UUNMTYS_IDX = 3;
	public static final int UUN_UUNUNIKEYI_IDX = 4;
	public static final int UUN_UUNPRES_IDX = 5;
	public static final int UUN_UUNFLGI_IDX = 6;
	/**
	 * Column metadata, one entry per field, in the order of the index constants; numFields and the
	 * per-index metadata getters read it.
	 */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(UUN_UUNUNTKEYI_IDX, 9, 2, "uununtkeyi", 0, 0),
			new FieldInfo(UUN_UUNUCAKEYI_IDX, 9, 2, "uunucakeyi", 0, 0),
			new FieldInfo(UUN_UUNOBJKEYI_IDX, 1, 2, "uunobjkeyi", 0, 0),
			new FieldInfo(UUN_UUNMTYS_IDX, 1, 1, "uunmtys", 0, 0),
			new FieldInfo(UUN_UUNUNIKEYI_IDX, 8, 2, "uununikeyi", 0, 0),
			new FieldInfo(UUN_UUNPRES_IDX, 0, 1, "uunpres", 0, 0),
			new FieldInfo(UUN_UUNFLGI_IDX, 2, 2, "uunflgi", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("uun", FIELDINFO, 0);
	/**
	 * Key field indices, in the same order as the UunKeyObj constructor arguments; getKeyList
	 * hands out this array itself, so a caller writing into it changes it for every instance.
	 */
	private static final int[] KEYLIST = {
		UUN_UUNUNTKEYI_IDX,
		UUN_UUNUCAKEYI_IDX,
		UUN_UUNOBJKEYI_IDX,
		UUN_UUNMTYS_IDX
	};

	private int uununtkeyi;
	private int uunucakeyi;
	private int uunobjkeyi;
	private short uunmtys;
	private int uununikeyi;
	private short uunpres;
	private int uunflgi;

	public UunData() {
		clear();
	}

	/**
	 * Copies the four key values and marks exactly the KEYLIST fields as modified, so the row
	 * reports only its key as set; a null key fails with NullPointerException on the first getter
	 * call.
	 */
	public UunData(final UunKeyObj key) {
		clear();
		this.uununtkeyi = key.getUununtkeyi();
		this.uunucakeyi = key.getUunucakeyi();
		this.uunobjkeyi = key.getUunobjkeyi();
		this.uunmtys = key.getUunmtys();
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}
	
	public UunData(int uununtkeyi, int uunucakeyi, int uunobjkeyi, short uunmtys) {
		clear();

		this.uununtkeyi = uununtkeyi;
		this.uunucakeyi = uunucakeyi;
		this.uunobjkeyi = uunobjkeyi;
		this.uunmtys = uunmtys;
		modifiedFields.add(UUN_UUNUNTKEYI_IDX);
		modifiedFields.add(UUN_UUNUCAKEYI_IDX);
		modifiedFields.add(UUN_UUNOBJKEYI_IDX);
		modifiedFields.add(UUN_UUNMTYS_IDX);
	}

	/**
	 * Copies through assign, taking over values, modified fields, field conditions and
	 * not-bindable fields; clone and Builder rely on this.
	 */
	public UunData(UunData dataset) {
		assign(dataset);
	}

	public UunData clone() {
		return new UunData(this);
	}

	public static int numUunFields() {
		return FIELDINFO.length;
	}

	/**
	 * The static metadata lookups index FIELDINFO directly, so an index outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
	 */
	public static int getUunFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getUunFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getUunFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getUunFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Turns the -1 that indexOf returns for an unknown name into an IllegalArgumentException, so
	 * callers never receive -1.
	 */
	public static int findUunField(final String fieldName) {
		int index = indexOf(UunData.class, fieldName);
		if (index != -1) {
			return index;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	public int numFields() {
		return FIELDINFO.length;
	}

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

	public UunData createDataSet() {
		return new UunData();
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
	 * Returns the shared empty array from UunDataRef, so this table lists no references.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return UunDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces the whole state with value's: all seven values, then the modified, condition and
	 * not-bindable collections are cleared and refilled, so nothing of the old state survives. A
	 * null collection on the source leaves the target's empty. Any other type, including
	 * UunKeyObj, throws IllegalArgumentException after the SafeGuard.notNull check.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof UunData) {
			UunData dataset = (UunData) value;

			uununtkeyi = dataset.uununtkeyi;
			uunucakeyi = dataset.uunucakeyi;
			uunobjkeyi = dataset.uunobjkeyi;
			uunmtys = dataset.uunmtys;
			uununikeyi = dataset.uununikeyi;
			uunpres = dataset.uunpres;
			uunflgi = dataset.uunflgi;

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
			throw new IllegalArgumentException("Expected UunData");
		}
	}

	/**
	 * Zeroes every value and empties modifiedFields but leaves fieldConditions and
	 * notBindableFields as they were.
	 */
	public void clear() {
		modifiedFields.clear();
		uununtkeyi = 0;
		uunucakeyi = 0;
		uunobjkeyi = 0;
		uunmtys = 0;
		uununikeyi = 0;
		uunpres = 0;
		uunflgi = 0;
	}

	/**
	 * Compares all seven values and ignores modified fields and conditions, so rows filled through
	 * different paths are equal when their values match.
	 */
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof UunData) {
			UunData other = (UunData) value;
			return (uununtkeyi == other.uununtkeyi) && (uunucakeyi == other.uunucakeyi) && (uunobjkeyi == other.uunobjkeyi)
					&& (uunmtys == other.uunmtys) && (uununikeyi == other.uununikeyi) && (uunpres == other.uunpres) && (uunflgi == other.uunflgi);
		}
		return false;
	}

	/**
	 * Folds high bits into low ones with shifted XORs; 0 stays 0 and 1 stays 1, since every right
	 * shift of 1 is zero.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashes only the four key fields, which keeps rows that are equal in all seven values hashing
	 * equally and matches UunKeyObj.hashCode for the same key. Example: keys 1, 2, 3, 4 give 1 ^
	 * 512 ^ 196608 ^ 67108864 = 67305985 before smearing. Values of 256 or more, or a negative
	 * uunmtys after sign extension, overlap the bits of other fields.
	 */
	public int hashCode() {
		return smear(uununtkeyi ^ (uunucakeyi << 8) ^ (uunobjkeyi << 16) ^ (uunmtys << 24));
	}

	/**
	 * Uses only uununtkeyi, so rows that differ in any other field share this hash.
	 */
	public int getCMHash() {
		return uununtkeyi;
	}
	
	/**
	 * Typed access for the two short columns only; an int column index throws with
	 * DATASET_TYPE_MISMATCH, as does any unknown index.
	 */
	public short getShortField(int nIdx) {
		switch (nIdx) {
		case UUN_UUNMTYS_IDX: 		// uunmtys
			return uunmtys;
		case UUN_UUNPRES_IDX: 		// uunpres
			return uunpres;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * assertIsWriteable runs before the switch, and modifiedFields is updated only after a
	 * matching case, so a rejected index marks nothing.
	 */
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
		case UUN_UUNMTYS_IDX: 		// uunmtys
			uunmtys = value;
			break;
		case UUN_UUNPRES_IDX: 		// uunpres
			uunpres = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Covers the five int columns; the short ones must go through getShortField or
	 * getNumericField.
	 */
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case UUN_UUNUNTKEYI_IDX: 		// uununtkeyi
			return uununtkeyi;
		case UUN_UUNUCAKEYI_IDX: 		// uunucakeyi
			return uunucakeyi;
		case UUN_UUNOBJKEYI_IDX: 		// uunobjkeyi
			return uunobjkeyi;
		case UUN_UUNUNIKEYI_IDX: 		// uununikeyi
			return uununikeyi;
		case UUN_UUNFLGI_IDX: 		// uunflgi
			return uunflgi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case UUN_UUNUNTKEYI_IDX: 		// uununtkeyi
			uununtkeyi = value;
			break;
		case UUN_UUNUCAKEYI_IDX: 		// uunucakeyi
			uunucakeyi = value;
			break;
		case UUN_UUNOBJKEYI_IDX: 		// uunobjkeyi
			uunobjkeyi = value;
			break;
		case UUN_UUNUNIKEYI_IDX: 		// uununikeyi
			uununikeyi = value;
			break;
		case UUN_UUNFLGI_IDX: 		// uunflgi
			uunflgi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Reads any of the seven columns as int, widening the short ones with their sign, e.g. a
	 * uunmtys of -1 returns -1.
	 */
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
		case UUN_UUNUNTKEYI_IDX: 		// uununtkeyi
			return uununtkeyi;
		case UUN_UUNUCAKEYI_IDX: 		// uunucakeyi
			return uunucakeyi;
		case UUN_UUNOBJKEYI_IDX: 		// uunobjkeyi
			return uunobjkeyi;
		case UUN_UUNMTYS_IDX: 		// uunmtys
			return uunmtys;
		case UUN_UUNUNIKEYI_IDX: 		// uununikeyi
			return uununikeyi;
		case UUN_UUNPRES_IDX: 		// uunpres
			return uunpres;
		case UUN_UUNFLGI_IDX: 		// uunflgi
			return uunflgi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Builds a key from the current values; the key marks all four of its fields modified,
	 * whatever this row's own set holds.
	 */
	public UunKeyObj createKeyObj() {
		return new UunKeyObj(uununtkeyi, uunucakeyi, uunobjkeyi, uunmtys);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Each plain setter checks writeability first, then stores the value and marks the index; the
	 * two-argument form below calls it and then records the condition under the same index.
	 */
	public void setUununtkeyi(int value) {
		assertIsWriteable();
		this.uununtkeyi = value;
		modifiedFields.add(UUN_UUNUNTKEYI_IDX);
	}

	public int getUununtkeyi() {
		return uununtkeyi;
	}

	public void setUununtkeyi(int value, ConditionEnum condition) {
		setUununtkeyi(value);
		fieldConditions.put(UUN_UUNUNTKEYI_IDX, condition);
	}

	public void setUunucakeyi(int value) {
		assertIsWriteable();
		this.uunucakeyi = value;
		modifiedFields.add(UUN_UUNUCAKEYI_IDX);
	}

	public int getUunucakeyi() {
		return uunucakeyi;
	}

	public void setUunucakeyi(int value, ConditionEnum condition) {
		setUunucakeyi(value);
		fieldConditions.put(UUN_UUNUCAKEYI_IDX, condition);
	}

	public void setUunobjkeyi(int value) {
		assertIsWriteable();
		this.uunobjkeyi = value;
		modifiedFields.add(UUN_UUNOBJKEYI_IDX);
	}

	public int getUunobjkeyi() {
		return uunobjkeyi;
	}

	public void setUunobjkeyi(int value, ConditionEnum condition) {
		setUunobjkeyi(value);
		fieldConditions.put(UUN_UUNOBJKEYI_IDX, condition);
	}

	public void setUunmtys(short value) {
		assertIsWriteable();
		this.uunmtys = value;
		modifiedFields.add(UUN_UUNMTYS_IDX);
	}

	public short getUunmtys() {
		return uunmtys;
	}

	public void setUunmtys(short value, ConditionEnum condition) {
		setUunmtys(value);
		fieldConditions.put(UUN_UUNMTYS_IDX, condition);
	}

	public void setUununikeyi(int value) {
		assertIsWriteable();
		this.uununikeyi = value;
		modifiedFields.add(UUN_UUNUNIKEYI_IDX);
	}

	public int getUununikeyi() {
		return uununikeyi;
	}

	public void setUununikeyi(int value, ConditionEnum condition) {
		setUununikeyi(value);
		fieldConditions.put(UUN_UUNUNIKEYI_IDX, condition);
	}

	public void setUunpres(short value) {
		assertIsWriteable();
		this.uunpres = value;
		modifiedFields.add(UUN_UUNPRES_IDX);
	}

	public short getUunpres() {
		return uunpres;
	}

	public void setUunpres(short value, ConditionEnum condition) {
		setUunpres(value);
		fieldConditions.put(UUN_UUNPRES_IDX, condition);
	}

	public void setUunflgi(int value) {
		assertIsWriteable();
		this.uunflgi = value;
		modifiedFields.add(UUN_UUNFLGI_IDX);
	}

	public int getUunflgi() {
		return uunflgi;
	}

	public void setUunflgi(int value, ConditionEnum condition) {
		setUunflgi(value);
		fieldConditions.put(UUN_UUNFLGI_IDX, condition);
	}

	/**
	 * Collects changes on a private UunData and hands out only copies, so the builder never shares
	 * its instance with callers.
	 */
	public static final class Builder {
		
		private final UunData data;		
		
		public Builder() {			
			this.data = new UunData();			
		}
		
		/**
		 * Clones the given row, so later changes to it do not reach the builder; null throws
		 * NullPointerException.
		 */
		public Builder(final UunData data) {			
			this.data = data.clone();
		}
		
		/**
		 * Returns a fresh clone on each call, so one builder can produce several independent rows
		 * and keep accumulating after build.
		 */
		public UunData build() {
			return this.data.clone();
		}
		
		/**
		 * Delegates to the row's setter, so the writeability check and the modified-field mark
		 * apply as if the value were set directly.
		 */
		public Builder setUununtkeyi(int value) {
			this.data.setUununtkeyi(value);
			return this;
		}
		
		public Builder setUununtkeyi(int value, ConditionEnum condition) {
			this.data.setUununtkeyi(value, condition);
			return this;
		}
		
		public Builder setUunucakeyi(int value) {
			this.data.setUunucakeyi(value);
			return this;
		}
		
		public Builder setUunucakeyi(int value, ConditionEnum condition) {
			this.data.setUunucakeyi(value, condition);
			return this;
		}
		
		public Builder setUunobjkeyi(int value) {
			this.data.setUunobjkeyi(value);
			return this;
		}
		
		public Builder setUunobjkeyi(int value, ConditionEnum condition) {
			this.data.setUunobjkeyi(value, condition);
			return this;
		}
		
		public Builder setUunmtys(short value) {
			this.data.setUunmtys(value);
			return this;
		}
		
		public Builder setUunmtys(short value, ConditionEnum condition) {
			this.data.setUunmtys(value, condition);
			return this;
		}
		
		public Builder setUununikeyi(int value) {
			this.data.setUununikeyi(value);
			return this;
		}
		
		public Builder setUununikeyi(int value, ConditionEnum condition) {
			this.data.setUununikeyi(value, condition);
			return this;
		}
		
		public Builder setUunpres(short value) {
			this.data.setUunpres(value);
			return this;
		}
		
		public Builder setUunpres(short value, ConditionEnum condition) {
			this.data.setUunpres(value, condition);
			return this;
		}
		
		public Builder setUunflgi(int value) {
			this.data.setUunflgi(value);
			return this;
		}
		
		public Builder setUunflgi(int value, ConditionEnum condition) {
			this.data.setUunflgi(value, condition);
			return this;
		}
		
	}

}

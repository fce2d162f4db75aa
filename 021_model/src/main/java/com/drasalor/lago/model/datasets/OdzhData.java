/*
 * Holds one row of the odzh table as ten typed fields and exposes them two ways: named getters and
 * setters, and index-based accessors keyed by the _IDX constants, which are also positions in
 * FIELDINFO. Each setter first passes assertIsWriteable, then stores the value and adds its index
 * to the inherited modifiedFields set; the overloads taking a ConditionEnum also record a
 * condition per index in fieldConditions. Identity rests on the single key field odzhlogkeyi:
 * KEYLIST names index 0, createKeyObj wraps it, and hashCode and getCMHash derive from it. Builder
 * edits a private copy and hands out clones.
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
 * The persistent class for the odzh database table.
 */
public final class OdzhData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each constant is the position of its field in FIELDINFO and the case label in the typed
	 * accessor switches, so a constant and its array entry must change together.
	 */
	public static final int ODZH_ODZHLOGKEYI_IDX = 0;
	public static final int ODZH_ODZHACCS_IDX = 1;
	public static final int ODZH_ODZHATSD_IDX = 2;
	public static final int ODZH_ODZHAINC_IDX = 3;
	public static final int ODZH_ODZHDEPKEYI_IDX = 4;
	public static final int ODZH_ODZHOBJKEYI_IDX = 5;
	public static final int ODZH_ODZHTYPS_IDX = 6;
	public static final int ODZH_ODZHVARKEYI_IDX = 7;
	public static final int ODZH_ODZHNUMS_IDX = 8;
	public static final int ODZH_ODZHDLAD_IDX = 9;

	/**
	 * Entries must stay in _IDX order, because the metadata accessors read FIELDINFO[nIdx]
	 * directly and the first constructor argument repeats that index.
	 */
	public static final FieldInfo FIELDINFO[] = {
				new FieldInfo(ODZH_ODZHLOGKEYI_IDX,
                1,
                2,
                "odzhlogkeyi",
                0,
                LagoDbVersionEnum.LAGO_5_22_0.value),

				new FieldInfo(ODZH_ODZHACCS_IDX,
                0,
                1,
                "odzhaccs",
                0,
                0),

				new FieldInfo(ODZH_ODZHATSD_IDX,
                0,
                8,
                "odzhatsd",
                0,
                0),

				new FieldInfo(ODZH_ODZHAINC_IDX,
                2,
                14,
                "odzhainc",
                250,
                0),

				new FieldInfo(ODZH_ODZHDEPKEYI_IDX,
                8,
                2,
                "odzhdepkeyi",
                0,
                0),

				new FieldInfo(ODZH_ODZHOBJKEYI_IDX,
                8,
                2,
                "odzhobjkeyi",
                0,
                0),

				new FieldInfo(ODZH_ODZHTYPS_IDX,
                8,
                1,
                "odzhtyps",
                0,
                0),

				new FieldInfo(ODZH_ODZHVARKEYI_IDX,
                8,
                2,
                "odzhvarkeyi",
                0,
                0),

				new FieldInfo(ODZH_ODZHNUMS_IDX,
                2,
                1,
                "odzhnums",
                0,
                0),

				new FieldInfo(ODZH_ODZHDLAD_IDX,
                2,
                8,
                "odzhdlad",
                0,
                0)
		};


	/**
	 * Binds the table name "odzh" to FIELDINFO; getTabName and getTableInfo read from this shared
	 * instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("odzh", FIELDINFO, 0);

	/**
	 * The only key column is index 0 (odzhlogkeyi); the key-object constructor marks exactly these
	 * indices as modified.
	 */
	private static final int KEYLIST[] = {0};

	/**
	 * Defaults come from clear(): 0 for the int and short fields, an empty string for odzhainc,
	 * and the CMDate default time for both dates.
	 */
	private int   odzhlogkeyi;
	private short odzhaccs;
	private Date  odzhatsd;
	private String odzhainc;
	private int   odzhdepkeyi;
	private int   odzhobjkeyi;
	private short odzhtyps;
	private int   odzhvarkeyi;
	private short odzhnums;
	private Date  odzhdlad;

	public OdzhData() {
            // Leaves all fields at their defaults with no index marked as modified.
            clear();
	}

	public OdzhData(OdzhKeyObj key )  {
		// clear() already empties modifiedFields, so after the loop the set holds only the key
		// indices, which is {0} here.
		clear();
		this.odzhlogkeyi = key.getOdzhlogkeyi();
		modifiedFields.clear();
		for(int i : getKeyList()){
			modifiedFields.add(i);
		}
	}

	public OdzhData(int odzhlogkeyi ) {
		clear();
		// Gives the same result as the key-object constructor: default values with only index 0
		// marked as modified.
		this.odzhlogkeyi = odzhlogkeyi;
		modifiedFields.add(ODZH_ODZHLOGKEYI_IDX);
	}

	public OdzhData(OdzhData dataset) {
		// assign copies the field values and replaces the three tracking collections with the
		// source's contents, so the copy starts with the same modified set and conditions.
		assign(dataset);
	}

	@Override
	public OdzhData clone(){
		// Goes through the copy constructor rather than Object.clone, so tracking state is carried
		// over by assign.
		return new OdzhData(this);
	}

	public static int numOdzhFields() {
		return FIELDINFO.length;
	}

	public static int getOdzhFieldType(int nIdx) {
		// Valid indices are 0 to 9; any other value fails with the array bounds exception before
		// any lookup.
		return FIELDINFO[nIdx].getType();
	}

	public static String getOdzhFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getOdzhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getOdzhFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findOdzhField(String fieldName) {
            // indexOf, inherited from the base class, returns -1 for an unknown name, and that
            // case is turned into an IllegalArgumentException naming the field.
            int i = indexOf(OdzhData.class, fieldName);
            if (i != -1) {
                return i;
            } else {
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
            }
	}

	public int numFields() {
		// Instance counterpart of numOdzhFields; both report the length of the shared FIELDINFO
		// array, which is 10.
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
	public OdzhData createDataSet(){
		return new OdzhData();
	}

	public String getTabName() {
        return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr(){
		return FIELDINFO;
	}

	public TableInfo getTableInfo(){
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo(){
		// OdzhDataRef.TABLEREFINFO is declared with no entries, so this returns a zero-length
		// array.
		return OdzhDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet _value) {
		// The argument goes to SafeGuard.notNull before any type check or copying.
		SafeGuard.notNull(_value, "DataSet to assign missing" );
		if (_value instanceof OdzhData) {
			OdzhData l_merk = (OdzhData) _value;
			// Field values are copied first, then each tracking collection is cleared and
			// refilled, so the target ends up mirroring the source instead of merging with its own
			// earlier state.
			odzhlogkeyi = l_merk.odzhlogkeyi;
			odzhaccs = l_merk.odzhaccs;
			odzhatsd = l_merk.odzhatsd;
			odzhainc = l_merk.odzhainc;
			odzhdepkeyi = l_merk.odzhdepkeyi;
			odzhobjkeyi = l_merk.odzhobjkeyi;
			odzhtyps = l_merk.odzhtyps;
			odzhvarkeyi = l_merk.odzhvarkeyi;
			odzhnums = l_merk.odzhnums;
			odzhdlad = l_merk.odzhdlad;
			this.modifiedFields.clear();
			// A source whose tracking collection reports null leaves the target's collection empty
			// after the clear.
			if (l_merk.getModifiedFields() != null) {
				modifiedFields.addAll(l_merk.getModifiedFields());
			}
			fieldConditions.clear();
			if (l_merk.getFieldConditions() != null) {
				fieldConditions.putAll(l_merk.getFieldConditions());
			}
			notBindableFields.clear();
			if (l_merk.getNotBindableFields() != null) {
				notBindableFields.addAll(l_merk.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected OdzhData");
			}
	}

	public void clear() {
		// Among the tracking collections, only modifiedFields is reset here; fieldConditions and
		// notBindableFields keep their contents.
		modifiedFields.clear();
		odzhlogkeyi = 0;
		odzhaccs = 0;
		// Each date gets its own Date built from the default time, so separate instances do not
		// share one default Date object.
		odzhatsd = new Date(CMDate.getDefaultDate().getTime());
		odzhainc = "";
		odzhdepkeyi = 0;
		odzhobjkeyi = 0;
		odzhtyps = 0;
		odzhvarkeyi = 0;
		odzhnums = 0;
		odzhdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	@Override
	public boolean equals(Object _value) {
		if (this == _value) {
			return true;
		}
		if (!(_value instanceof OdzhData)) {
			return false;
		} else {
			OdzhData l_merk = (OdzhData) _value;
			// Compares all ten values but none of the tracking collections, so two rows with equal
			// data but different modified sets are equal. This agrees with hashCode, because equal
			// rows always share the key.
			return
				(odzhlogkeyi == l_merk.odzhlogkeyi) &&
				(odzhaccs == l_merk.odzhaccs) &&
				Objects.equals(odzhatsd, l_merk.odzhatsd) &&
				Objects.equals(odzhainc, l_merk.odzhainc) &&
				(odzhdepkeyi == l_merk.odzhdepkeyi) &&
				(odzhobjkeyi == l_merk.odzhobjkeyi) &&
				(odzhtyps == l_merk.odzhtyps) &&
				(odzhvarkeyi == l_merk.odzhvarkeyi) &&
				(odzhnums == l_merk.odzhnums) &&
				Objects.equals(odzhdlad, l_merk.odzhdlad);
		}
	}

	// Spreads the higher bits of the key downward for a better bucket distribution
    private final int smear(int hashCode) {
        // Example: key 0x100000 becomes 0x100101 after this step and 0x112113 after the next. Any
        // key below 16 comes out unchanged, because every shift drops it to zero.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

	@Override
	public int hashCode() {
		// Only the key feeds the hash, so rows that differ only in non-key fields land in the same
		// bucket.
		return smear(odzhlogkeyi);
	}

	public int getCMHash() {
		// Returns the raw key without smear, so key 42 gives 42, while hashCode returns the
		// smeared value.
		return odzhlogkeyi;
	}

	@Override
	public short getShortField(int nIdx) {
		short retVal;
		// Only the three short fields are served here. Asking for an int key index such as
		// ODZH_ODZHLOGKEYI_IDX raises the type-mismatch IllegalArgumentException; those fields are
		// read through getLongField.
		switch (nIdx) {
		case ODZH_ODZHACCS_IDX:
			retVal = odzhaccs;
			break;
		case ODZH_ODZHTYPS_IDX:
			retVal = odzhtyps;
			break;
		case ODZH_ODZHNUMS_IDX:
			retVal = odzhnums;
			break;
		default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retVal;
	}

	@Override
	public void setShortField(int nIdx, short _value) {
		assertIsWriteable();
		switch (nIdx) {
		case ODZH_ODZHACCS_IDX:
			this.odzhaccs = _value;
			break;
		case ODZH_ODZHTYPS_IDX:
			this.odzhtyps = _value;
			break;
		case ODZH_ODZHNUMS_IDX:
			this.odzhnums = _value;
			break;
		default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Marking happens after the switch, so an index of the wrong type throws without being
		// recorded as modified.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(int nIdx) {
		int retVal;
		// Despite the name, these are the four int fields; the method returns int, not long.
		switch (nIdx) {
		case ODZH_ODZHLOGKEYI_IDX:
			retVal = odzhlogkeyi;
			break;
		case ODZH_ODZHDEPKEYI_IDX:
			retVal = odzhdepkeyi;
			break;
		case ODZH_ODZHOBJKEYI_IDX:
			retVal = odzhobjkeyi;
			break;
		case ODZH_ODZHVARKEYI_IDX:
			retVal = odzhvarkeyi;
			break;
		default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retVal;
	}

	@Override
	public void setLongField(int nIdx, int _value) {
		assertIsWriteable();
		switch (nIdx) {
		case ODZH_ODZHLOGKEYI_IDX:
			this.odzhlogkeyi = _value;
			break;
		case ODZH_ODZHDEPKEYI_IDX:
			this.odzhdepkeyi = _value;
			break;
		case ODZH_ODZHOBJKEYI_IDX:
			this.odzhobjkeyi = _value;
			break;
		case ODZH_ODZHVARKEYI_IDX:
			this.odzhvarkeyi = _value;
			break;
		default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		String retVal;
		switch (nIdx) {
		case ODZH_ODZHAINC_IDX:
			retVal = odzhainc;
			break;
		default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retVal;
	}

	@Override
	public void setStringField(int nIdx, String _value) {
		assertIsWriteable();
		// The null check runs before the switch, so null is rejected even when the index is not a
		// string field.
		SafeGuard.notNull(_value, "Set method called with null value");
		switch (nIdx) {
		case ODZH_ODZHAINC_IDX:
			this.odzhainc = _value;
			// Marking sits inside the case, so the default branch throws before anything is
			// recorded.
			modifiedFields.add(nIdx);
			break;
		default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		Date retVal;
		switch (nIdx) {
		case ODZH_ODZHATSD_IDX:
			retVal = odzhatsd;
			break;
		case ODZH_ODZHDLAD_IDX:
			retVal = odzhdlad;
			break;
		default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retVal;
	}

	@Override
	public void setDateTimeField(int nIdx, Date _value) {
		assertIsWriteable();
		SafeGuard.notNull(_value, "Set method called with null value");
		switch (nIdx) {
		case ODZH_ODZHATSD_IDX:
			this.odzhatsd = _value;
			break;
		case ODZH_ODZHDLAD_IDX:
			this.odzhdlad = _value;
			break;
		default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Serves every int and short field, with shorts widened to int; the date and string indices
	 * throw the type-mismatch exception.
	 */
	public int getNumericField(int nIdx) {
		int retVal;
		switch (nIdx) {
		case ODZH_ODZHLOGKEYI_IDX:
			retVal = odzhlogkeyi;
			break;
		case ODZH_ODZHACCS_IDX:
			retVal = odzhaccs;
			break;
		case ODZH_ODZHDEPKEYI_IDX:
			retVal = odzhdepkeyi;
			break;
		case ODZH_ODZHOBJKEYI_IDX:
			retVal = odzhobjkeyi;
			break;
		case ODZH_ODZHTYPS_IDX:
			retVal = odzhtyps;
			break;
		case ODZH_ODZHVARKEYI_IDX:
			retVal = odzhvarkeyi;
			break;
		case ODZH_ODZHNUMS_IDX:
			retVal = odzhnums;
			break;
		default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retVal;
	}

	@Override
	public OdzhKeyObj createKeyObj() {
        // The key object is built from the current odzhlogkeyi value, so later changes to the row
        // do not affect a key created earlier.
        return new OdzhKeyObj(odzhlogkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setOdzhlogkeyi(int _value) {
		assertIsWriteable();
		odzhlogkeyi = _value;
		modifiedFields.add(ODZH_ODZHLOGKEYI_IDX);
	}

	public int getOdzhlogkeyi() {
		return this.odzhlogkeyi;
	}

	public void setOdzhlogkeyi(int _value, ConditionEnum _ele) {
		// The value is set first, so if setOdzhlogkeyi throws, no condition is stored for the
		// field.
		setOdzhlogkeyi(_value);
		fieldConditions.put(ODZH_ODZHLOGKEYI_IDX, _ele);
	}

	public void setOdzhaccs(short _value) {
		assertIsWriteable();
		odzhaccs = _value;
		modifiedFields.add(ODZH_ODZHACCS_IDX);
	}

	public short getOdzhaccs() {
		return this.odzhaccs;
	}

	public void setOdzhaccs(short _value, ConditionEnum _ele) {
		setOdzhaccs(_value);
		fieldConditions.put(ODZH_ODZHACCS_IDX, _ele);
	}

	public void setOdzhatsd(Date _value) {
		// For the named date and string setters, the null check comes before the writability
		// check; the index-based setters check writability first.
		SafeGuard.notNull(_value, "Set method called with null value");
		assertIsWriteable();
		odzhatsd = _value;
		modifiedFields.add(ODZH_ODZHATSD_IDX);
	}

	public Date getOdzhatsd() {
		return this.odzhatsd;
	}

	public void setOdzhatsd(Date _value, ConditionEnum _ele) {
		setOdzhatsd(_value);
		fieldConditions.put(ODZH_ODZHATSD_IDX, _ele);
	}

	public void setOdzhainc(String _value) {
		SafeGuard.notNull(_value, "Set method called with null value");
		assertIsWriteable();
		odzhainc = _value;
		modifiedFields.add(ODZH_ODZHAINC_IDX);
	}

	public String getOdzhainc() {
		return this.odzhainc;
	}

	public void setOdzhainc(String _value, ConditionEnum _ele) {
		setOdzhainc(_value);
		fieldConditions.put(ODZH_ODZHAINC_IDX, _ele);
	}

	public void setOdzhdepkeyi(int _value) {
		assertIsWriteable();
		odzhdepkeyi = _value;
		modifiedFields.add(ODZH_ODZHDEPKEYI_IDX);
	}

	public int getOdzhdepkeyi() {
		return this.odzhdepkeyi;
	}

	public void setOdzhdepkeyi(int _value, ConditionEnum _ele) {
		setOdzhdepkeyi(_value);
		fieldConditions.put(ODZH_ODZHDEPKEYI_IDX, _ele);
	}

	public void setOdzhobjkeyi(int _value) {
		assertIsWriteable();
		odzhobjkeyi = _value;
		modifiedFields.add(ODZH_ODZHOBJKEYI_IDX);
	}

	public int getOdzhobjkeyi() {
		return this.odzhobjkeyi;
	}

	public void setOdzhobjkeyi(int _value, ConditionEnum _ele) {
		setOdzhobjkeyi(_value);
		fieldConditions.put(ODZH_ODZHOBJKEYI_IDX, _ele);
	}

	public void setOdzhtyps(short _value) {
		assertIsWriteable();
		odzhtyps = _value;
		modifiedFields.add(ODZH_ODZHTYPS_IDX);
	}

	public short getOdzhtyps() {
		return this.odzhtyps;
	}

	public void setOdzhtyps(short _value, ConditionEnum _ele) {
		setOdzhtyps(_value);
		fieldConditions.put(ODZH_ODZHTYPS_IDX, _ele);
	}

	public void setOdzhvarkeyi(int _value) {
		assertIsWriteable();
		odzhvarkeyi = _value;
		modifiedFields.add(ODZH_ODZHVARKEYI_IDX);
	}

	public int getOdzhvarkeyi() {
		return this.odzhvarkeyi;
	}

	public void setOdzhvarkeyi(int _value, ConditionEnum _ele) {
		setOdzhvarkeyi(_value);
		fieldConditions.put(ODZH_ODZHVARKEYI_IDX, _ele);
	}

	public void setOdzhnums(short _value) {
		assertIsWriteable();
		odzhnums = _value;
		modifiedFields.add(ODZH_ODZHNUMS_IDX);
	}

	public short getOdzhnums() {
		return this.odzhnums;
	}

	public void setOdzhnums(short _value, ConditionEnum _ele) {
		setOdzhnums(_value);
		fieldConditions.put(ODZH_ODZHNUMS_IDX, _ele);
	}

	public void setOdzhdlad(Date _value) {
		SafeGuard.notNull(_value, "Set method called with null value");
		assertIsWriteable();
		odzhdlad = _value;
		modifiedFields.add(ODZH_ODZHDLAD_IDX);
	}

	public Date getOdzhdlad() {
		return this.odzhdlad;
	}

	public void setOdzhdlad(Date _value, ConditionEnum _ele) {
		setOdzhdlad(_value);
		fieldConditions.put(ODZH_ODZHDLAD_IDX, _ele);
	}

	/**
	 * Every builder setter delegates to the matching OdzhData setter, so writability checks, null
	 * checks and modified-field tracking behave exactly as on a row.
	 */
	public static final class Builder {
		private final OdzhData data;

		public Builder() {
			data = new OdzhData();
		}

		public Builder(OdzhData _value) {
			// Cloning the argument keeps builder edits from reaching the caller's instance.
			data = _value.clone();
		}

		public OdzhData build() {
			// Returns a clone each time, so the builder can keep being changed and built again
			// without altering rows it already returned.
			return data.clone();
		}

		public Builder setOdzhlogkeyi(int _value) {
			data.setOdzhlogkeyi(_value);
			return this;
		}

		public Builder setOdzhlogkeyi(int _value, ConditionEnum _condition) {
			data.setOdzhlogkeyi(_value, _condition);
			return this;
		}

		public Builder setOdzhaccs(short _value) {
			data.setOdzhaccs(_value);
			return this;
		}

		public Builder setOdzhaccs(short _value, ConditionEnum _condition) {
			data.setOdzhaccs(_value, _condition);
			return this;
		}

		public Builder setOdzhatsd(Date _value) {
			data.setOdzhatsd(_value);
			return this;
		}

		public Builder setOdzhatsd(Date _value, ConditionEnum _condition) {
			data.setOdzhatsd(_value, _condition);
			return this;
		}

		public Builder setOdzhainc(String _value) {
			data.setOdzhainc(_value);
			return this;
		}

		public Builder setOdzhainc(String _value, ConditionEnum _condition) {
			data.setOdzhainc(_value, _condition);
			return this;
		}

		public Builder setOdzhdepkeyi(int _value) {
			data.setOdzhdepkeyi(_value);
			return this;
		}

		public Builder setOdzhdepkeyi(int _value, ConditionEnum _condition) {
			data.setOdzhdepkeyi(_value, _condition);
			return this;
		}

		public Builder setOdzhobjkeyi(int _value) {
			data.setOdzhobjkeyi(_value);
			return this;
		}

		public Builder setOdzhobjkeyi(int _value, ConditionEnum _condition) {
			data.setOdzhobjkeyi(_value, _condition);
			return this;
		}

		public Builder setOdzhtyps(short _value) {
			data.setOdzhtyps(_value);
			return this;
		}

		public Builder setOdzhtyps(short _value, ConditionEnum _condition) {
			data.setOdzhtyps(_value, _condition);
			return this;
		}

		public Builder setOdzhvarkeyi(int _value) {
			data.setOdzhvarkeyi(_value);
			return this;
		}

		public Builder setOdzhvarkeyi(int _value, ConditionEnum _condition) {
			data.setOdzhvarkeyi(_value, _condition);
			return this;
		}

		public Builder setOdzhnums(short _value) {
			data.setOdzhnums(_value);
			return this;
		}

		public Builder setOdzhnums(short _value, ConditionEnum _condition) {
			data.setOdzhnums(_value, _condition);
			return this;
		}

		public Builder setOdzhdlad(Date _value) {
			data.setOdzhdlad(_value);
			return this;
		}

		public Builder setOdzhdlad(Date _value, ConditionEnum _condition) {
			data.setOdzhdlad(_value, _condition);
			return this;
		}
	}
}

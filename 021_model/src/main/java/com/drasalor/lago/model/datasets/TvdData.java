/*
 * Holds one row of table tvd as a mutable record of eight typed fields: two int key fields, five
 * strings and one short. It also tracks which fields were set. The index constants, the FIELDINFO
 * order and the switch cases in the generic get/set methods all use the same numbering, 0 to 7.
 * Every setter, named or by index, records its index in the inherited modifiedFields set, and the
 * overloads taking a ConditionEnum also record the condition in fieldConditions. Constructors
 * start from clear() and then mark only the key fields as modified; the nested Builder works on a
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

/**
 * Datenobjekt zu Tabelle Tvd
 */
public final class TvdData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions of each column in FIELDINFO and the nIdx values accepted by the generic field
	 * accessors; changing one means changing the matching FieldInfo entry and the switch cases
	 * that use it.
	 */
	public static final int TVD_TVDVGBKEYI_IDX   = 0;
	public static final int TVD_TVDKVTKEYI_IDX   = 1;
	public static final int TVD_TVDGRAC_IDX      = 2;
	public static final int TVD_TVDGRRC_IDX      = 3;
	public static final int TVD_TVDGRVS_IDX      = 4;
	public static final int TVD_TVDGRZC_IDX      = 5;
	public static final int TVD_TVDDPNC_IDX      = 6;
	public static final int TVD_TVDTPNC_IDX      = 7;


	/**
	 * Column descriptors in index order: the first argument equals the array position and the name
	 * matches the Java field. numTvdFields and the getTvdField* lookups index straight into this
	 * array, so an nIdx outside 0 to 7 throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 9, 2, "tvdvgbkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "tvdkvtkeyi", 0, 0),
		new FieldInfo(2, 2, 14, "tvdgrac", 20, 0),
		new FieldInfo(3, 2, 14, "tvdgrrc", 20, 0),
		new FieldInfo(4, 2, 1, "tvdgrvs", 0, 0),
		new FieldInfo(5, 2, 14, "tvdgrzc", 20, 0),
		new FieldInfo(6, 2, 14, "tvddpnc", 200, 0),
		new FieldInfo(7, 2, 14, "tvdtpnc", 200, 0)
	};

	/**
	 * Table descriptor shared by all instances; getTabName and getTableInfo read from it.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("tvd", FIELDINFO, 0);

	/**
	 * Indices of the two key columns, tvdvgbkeyi and tvdkvtkeyi; getKeyList returns this array
	 * itself, and the key-object constructor marks exactly these indices as modified.
	 */
	private static final int[] KEYLIST = new int[]{0,1};

	private int tvdvgbkeyi;
	private int tvdkvtkeyi;
	private String tvdgrac;
	private String tvdgrrc;
	private short tvdgrvs;
	private String tvdgrzc;
	private String tvddpnc;
	private String tvdtpnc;
	
	/**
	 * Leeres Dataset erzeugen.  Alle Felder haben Standard-Initialisierungen.
	 */
	public TvdData() {
		// clear sets strings to empty and numbers to zero, so no string field starts out null and
		// nothing counts as modified.
		clear();
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public TvdData(TvdKeyObj in) {
		// in is dereferenced without a null check; its getters supply both key values.
		clear();
		this.tvdvgbkeyi = in.getTvdvgbkeyi();
		this.tvdkvtkeyi = in.getTvdkvtkeyi();

		// clear already emptied the set; refilling it from getKeyList leaves only the key columns
		// marked, the same result the int constructor reaches by hand.
		modifiedFields.clear();
		for(int i : getKeyList()) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public TvdData(int tvdvgbkeyi, int tvdkvtkeyi) {
		clear();
		this.tvdvgbkeyi = tvdvgbkeyi;
		this.tvdkvtkeyi = tvdkvtkeyi;
		// Indices 0 and 1 are the same as KEYLIST, so only the key columns count as set.
		modifiedFields.add(0);
		modifiedFields.add(1);
	}

	/**
	 * Copy constructor
	 */
	public TvdData(TvdData pattern) {
		// No clear() here: assign overwrites every field and replaces the modified, condition and
		// not-bindable sets with those of pattern.
		assign(pattern);
	}

	/**
	 * Goes through the copy constructor, so the clone carries the same values, modified fields and
	 * conditions.
	 */
	public TvdData clone() {
		return new TvdData(this);
	}

	/**
	 * Anzahl Felder bestimmen
	 * @return Anzahl
	 */
	public static int numTvdFields() {
		return FIELDINFO.length;
	}

	public static int getTvdFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getTvdFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getTvdFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getTvdFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findTvdField(String fieldName) {
		// The inherited indexOf returns -1 for an unknown name; that case becomes an
		// IllegalArgumentException naming the field, so callers never receive -1.
		int ret = indexOf(TvdData.class, fieldName);
		if (ret != -1) return ret;
		throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * Instance forms of the static lookups, answering from the same FIELDINFO array.
	 */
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

	public TvdData createDataSet() {
		// A new, cleared row, not a copy of this one.
		return new TvdData();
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
	 * Tabellenreferenzen bestimmen
	 */
	public TableRefInfo[] getTableRefInfo() {
		// The two references declared in TvdDataRef, both ending in this table's key columns.
		return TvdDataRef.TABLEREFINFO;
	}
	
	public void assign(AbstractDataSet pattern) {
		// pattern goes through SafeGuard.notNull before use.
		SafeGuard.notNull(pattern, "DataSet to assign missing");
		// Any other DataSet type is rejected with IllegalArgumentException; the pattern variable
		// other is bound only when the test passes.
		if(!(pattern instanceof TvdData other)) throw new IllegalArgumentException("Expected TvdData");
		this.tvdvgbkeyi           = other.tvdvgbkeyi;
		this.tvdkvtkeyi           = other.tvdkvtkeyi;
		// Strings are immutable, so sharing the references with pattern is enough.
		this.tvdgrac              = other.tvdgrac;
		this.tvdgrrc              = other.tvdgrrc;
		this.tvdgrvs              = other.tvdgrvs;
		this.tvdgrzc              = other.tvdgrzc;
		this.tvddpnc              = other.tvddpnc;
		this.tvdtpnc              = other.tvdtpnc;


		/* Assign modified and condition fields */
		modifiedFields.clear();
		// Each tracking collection is cleared and then refilled from pattern, so afterwards it
		// matches pattern exactly instead of merging with this row's earlier state; a null
		// collection from pattern leaves it empty.
		if (pattern.getModifiedFields() != null) {
			modifiedFields.addAll(other.getModifiedFields());
		}
		fieldConditions.clear();
		if (pattern.getFieldConditions() != null) {
			fieldConditions.putAll(other.getFieldConditions());
		}
		notBindableFields.clear();
		if (pattern.getNotBindableFields() != null) {
			notBindableFields.addAll(other.getNotBindableFields());
		}
	}

	/**
	 * Alle Felder loeschen
	 */
	public void clear() {
		// Resets only modifiedFields among the tracking collections; fieldConditions and
		// notBindableFields keep their entries.
		modifiedFields.clear();
		this.tvdvgbkeyi           = 0;
		this.tvdkvtkeyi           = 0;
		// Empty strings rather than null keep the string getters non-null, in line with the
		// setters that refuse null.
		this.tvdgrac              = "";
		this.tvdgrrc              = "";
		this.tvdgrvs              = (short)0;
		this.tvdgrzc              = "";
		this.tvddpnc              = "";
		this.tvdtpnc              = "";
	}

	public boolean equals(Object pattern) {
		if (this == pattern) return true;
		// All eight fields are compared, not just the key, and Objects.equals lets two null
		// strings match; TvdData is final, so instanceof admits no subclass.
		if (!(pattern instanceof TvdData)) return false;
		TvdData other = (TvdData)pattern;
		return (
			this.tvdvgbkeyi == other.tvdvgbkeyi
		&&	this.tvdkvtkeyi == other.tvdkvtkeyi
		&&	Objects.equals(this.tvdgrac, other.tvdgrac)
		&&	Objects.equals(this.tvdgrrc, other.tvdgrrc)
		&&	this.tvdgrvs == other.tvdgrvs
		&&	Objects.equals(this.tvdgrzc, other.tvdgrzc)
		&&	Objects.equals(this.tvddpnc, other.tvddpnc)
		&&	Objects.equals(this.tvdtpnc, other.tvdtpnc)
		);
	}
	
	/**
	 * Folds high bits into the low bits with unsigned shifts; below bit 12 the first step changes
	 * nothing. Example: 1027 stays 1027, then 1027 ^ 8 ^ 64 = 1099.
	 */
	private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	public int hashCode() {
		// Only the key fields are hashed, which stays consistent with equals because equal rows
		// have equal keys. Example: keys 3 and 1 give 3 ^ (1 << 10) = 1027, which smear turns into
		// 1099; bits of tvdkvtkeyi above bit 21 are shifted out.
		int hashCode = tvdvgbkeyi ^ (tvdkvtkeyi << 10);
        return smear(hashCode);
	}
	
	public int getCMHash() {
		// First key field only, unmixed, so rows (5,1) and (5,2) both return 5.
		return tvdvgbkeyi;
	}

	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public short getShortField(int nIdx) {
		// Only index 4 holds a short; every other index, valid or not, ends in the
		// DATASET_TYPE_MISMATCH exception.
		switch(nIdx) {
		case 4 : return this.tvdgrvs;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setShortField(int nIdx, short value) {
		// The index is recorded only after the switch accepts it, so a rejected index leaves
		// modifiedFields untouched.
		assertIsWriteable();
		switch(nIdx) {
		case 4 : this.tvdgrvs = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public int getLongField(int nIdx) {
		// Indices 0 and 1 are the int key columns; the return type is int despite the method name.
		switch(nIdx) {
		case 0 : return this.tvdvgbkeyi;
		case 1 : return this.tvdkvtkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
		case 0 : this.tvdvgbkeyi = value; break;
		case 1 : this.tvdkvtkeyi = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public String getStringField(int nIdx) {
		switch(nIdx) {
		case 2 : return this.tvdgrac;
		case 3 : return this.tvdgrrc;
		case 5 : return this.tvdgrzc;
		case 6 : return this.tvddpnc;
		case 7 : return this.tvdtpnc;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is refused before the switch, so a null value fails on this check even with an
		// invalid index.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case 2 : this.tvdgrac = value; break;
		case 3 : this.tvdgrrc = value; break;
		case 5 : this.tvdgrzc = value; break;
		case 6 : this.tvddpnc = value; break;
		case 7 : this.tvdtpnc = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Covers every numeric column: the two int keys and the short at index 4, widened to int;
	 * string indices throw.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case 0 : return this.tvdvgbkeyi;
		case 1 : return this.tvdkvtkeyi;
		case 4 : return this.tvdgrvs;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * @return key object of dataset
	 */
	public TvdKeyObj createKeyObj() {
		// Built from the current values of both key fields, not from the values at construction.
		return new TvdKeyObj(tvdvgbkeyi, tvdkvtkeyi);
	}

	/**
	 * Get list of key field indices
	 * @return primary key fields
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
		
	public void setTvdvgbkeyi(int pattern) {
		assertIsWriteable();
		this.tvdvgbkeyi = pattern;
		modifiedFields.add(0);
	}

	public int getTvdvgbkeyi() {
		return tvdvgbkeyi;
	}
	
	public void setTvdvgbkeyi(int pattern, ConditionEnum condition) {
		// The plain setter runs first, so the value and modified flag are in place before the
		// condition is stored under the same index 0.
		setTvdvgbkeyi(pattern);
		fieldConditions.put(0, condition);
	}
		
	public void setTvdkvtkeyi(int pattern) {
		assertIsWriteable();
		this.tvdkvtkeyi = pattern;
		modifiedFields.add(1);
	}

	public int getTvdkvtkeyi() {
		return tvdkvtkeyi;
	}
	
	public void setTvdkvtkeyi(int pattern, ConditionEnum condition) {
		setTvdkvtkeyi(pattern);
		fieldConditions.put(1, condition);
	}
		
	public void setTvdgrac(String pattern) {
		// Unlike the numeric setters, the null check runs before assertIsWriteable.
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.tvdgrac = pattern;
		modifiedFields.add(2);
	}

	public String getTvdgrac() {
		return tvdgrac;
	}
	
	public void setTvdgrac(String pattern, ConditionEnum condition) {
		setTvdgrac(pattern);
		fieldConditions.put(2, condition);
	}
		
	public void setTvdgrrc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.tvdgrrc = pattern;
		modifiedFields.add(3);
	}

	public String getTvdgrrc() {
		return tvdgrrc;
	}
	
	public void setTvdgrrc(String pattern, ConditionEnum condition) {
		setTvdgrrc(pattern);
		fieldConditions.put(3, condition);
	}
		
	public void setTvdgrvs(short pattern) {
		assertIsWriteable();
		this.tvdgrvs = pattern;
		modifiedFields.add(4);
	}

	public short getTvdgrvs() {
		return tvdgrvs;
	}
	
	public void setTvdgrvs(short pattern, ConditionEnum condition) {
		setTvdgrvs(pattern);
		fieldConditions.put(4, condition);
	}
		
	public void setTvdgrzc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.tvdgrzc = pattern;
		modifiedFields.add(5);
	}

	public String getTvdgrzc() {
		return tvdgrzc;
	}
	
	public void setTvdgrzc(String pattern, ConditionEnum condition) {
		setTvdgrzc(pattern);
		fieldConditions.put(5, condition);
	}
		
	public void setTvddpnc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.tvddpnc = pattern;
		modifiedFields.add(6);
	}

	public String getTvddpnc() {
		return tvddpnc;
	}
	
	public void setTvddpnc(String pattern, ConditionEnum condition) {
		setTvddpnc(pattern);
		fieldConditions.put(6, condition);
	}
		
	public void setTvdtpnc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.tvdtpnc = pattern;
		modifiedFields.add(7);
	}

	public String getTvdtpnc() {
		return tvdtpnc;
	}
	
	public void setTvdtpnc(String pattern, ConditionEnum condition) {
		setTvdtpnc(pattern);
		fieldConditions.put(7, condition);
	}
		
	/**
	 * Accumulates values in a private TvdData that no caller can reach: the row-taking constructor
	 * copies its argument, and build returns a clone. Later builder calls therefore never change a
	 * row already built, and one builder can produce several rows.
	 */
	public static final class Builder {
		private final TvdData data;
		
		public Builder() {
			this.data = new TvdData();
		}
		
		public Builder(TvdData data) {
			// data is dereferenced for clone, so passing null fails here.
			this.data = data.clone();
		}
		
		public TvdData build() {
			return data.clone();
		}
		
		public Builder setTvdvgbkeyi(int pattern) {
			// Each builder setter forwards to the row's setter, so null checks, writeability
			// checks, modified flags and conditions behave as on TvdData, then returns this for
			// chaining.
			data.setTvdvgbkeyi(pattern);
			return this;
		}
		
		public Builder setTvdvgbkeyi(int pattern, ConditionEnum condition) {
			data.setTvdvgbkeyi(pattern, condition);
			return this;
		}
		
		public Builder setTvdkvtkeyi(int pattern) {
			data.setTvdkvtkeyi(pattern);
			return this;
		}
		
		public Builder setTvdkvtkeyi(int pattern, ConditionEnum condition) {
			data.setTvdkvtkeyi(pattern, condition);
			return this;
		}
		
		public Builder setTvdgrac(String pattern) {
			data.setTvdgrac(pattern);
			return this;
		}
		
		public Builder setTvdgrac(String pattern, ConditionEnum condition) {
			data.setTvdgrac(pattern, condition);
			return this;
		}
		
		public Builder setTvdgrrc(String pattern) {
			data.setTvdgrrc(pattern);
			return this;
		}
		
		public Builder setTvdgrrc(String pattern, ConditionEnum condition) {
			data.setTvdgrrc(pattern, condition);
			return this;
		}
		
		public Builder setTvdgrvs(short pattern) {
			data.setTvdgrvs(pattern);
			return this;
		}
		
		public Builder setTvdgrvs(short pattern, ConditionEnum condition) {
			data.setTvdgrvs(pattern, condition);
			return this;
		}
		
		public Builder setTvdgrzc(String pattern) {
			data.setTvdgrzc(pattern);
			return this;
		}
		
		public Builder setTvdgrzc(String pattern, ConditionEnum condition) {
			data.setTvdgrzc(pattern, condition);
			return this;
		}
		
		public Builder setTvddpnc(String pattern) {
			data.setTvddpnc(pattern);
			return this;
		}
		
		public Builder setTvddpnc(String pattern, ConditionEnum condition) {
			data.setTvddpnc(pattern, condition);
			return this;
		}
		
		public Builder setTvdtpnc(String pattern) {
			data.setTvdtpnc(pattern);
			return this;
		}
		
		public Builder setTvdtpnc(String pattern, ConditionEnum condition) {
			data.setTvdtpnc(pattern, condition);
			return this;
		}
	}
}

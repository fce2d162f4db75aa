/*
 * Holds one row of table dpg as typed fields and exposes them both through named getters and
 * setters and through index-based accessors keyed by the positions in FIELDINFO. Every setter
 * marks its field index in the inherited modifiedFields set; the two-argument setters also store a
 * ConditionEnum in fieldConditions, so callers can tell which fields were set and how. The primary
 * key is dpgdokkeyi, dpgkavkeyi and dpgsnrs, and it alone drives hashCode. Copies go through
 * assign, which also carries the modified, condition and not-bindable bookkeeping. Builder works
 * on its own clone and returns a fresh clone from each build.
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
 * Datenobjekt zu Tabelle Dpg
 */
public final class DpgData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each _IDX value is the field's position in FIELDINFO and the case label used by the index
	 * accessors and setters below; the three must stay in step.
	 */
	public static final int DPG_DPGDOKKEYI_IDX   = 0;
	public static final int DPG_DPGKAVKEYI_IDX   = 1;
	public static final int DPG_DPGSNRS_IDX      = 2;
	public static final int DPG_DPGGRDKEYI_IDX   = 3;
	public static final int DPG_DPGRASKEYI_IDX   = 4;
	public static final int DPG_DPGVF1C_IDX      = 5;
	public static final int DPG_DPGVF2C_IDX      = 6;
	public static final int DPG_DPGVF3C_IDX      = 7;
	public static final int DPG_DPGVF4C_IDX      = 8;
	public static final int DPG_DPGVF5C_IDX      = 9;
	public static final int DPG_DPGMPGKEYI_IDX   = 10;
	public static final int DPG_DPGSPNS_IDX      = 11;
	public static final int DPG_DPGSPOS_IDX      = 12;
	public static final int DPG_DPGHFGS_IDX      = 13;
	public static final int DPG_DPGHORI_IDX      = 14;
	public static final int DPG_DPGHGAI_IDX      = 15;
	public static final int DPG_DPGVFGS_IDX      = 16;
	public static final int DPG_DPGVERI_IDX      = 17;
	public static final int DPG_DPGVGAI_IDX      = 18;
	public static final int DPG_DPGMATI_IDX      = 19;
	public static final int DPG_DPGMABI_IDX      = 20;
	public static final int DPG_DPGMAII_IDX      = 21;
	public static final int DPG_DPGMAOI_IDX      = 22;
	public static final int DPG_DPGPGLI_IDX      = 23;
	public static final int DPG_DPGHGLC_IDX      = 24;
	public static final int DPG_DPGVGLC_IDX      = 25;
	public static final int DPG_DPGIMPC_IDX      = 26;


	/**
	 * The first argument of each entry equals its _IDX constant and the fourth is the column name.
	 * The fifth is nonzero only for the eight string columns: 2000, and 100 for dpgimpc.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 9, 2, "dpgdokkeyi", 0, 0),
		new FieldInfo(1, 9, 2, "dpgkavkeyi", 0, 0),
		new FieldInfo(2, 1, 1, "dpgsnrs", 0, 0),
		new FieldInfo(3, 10, 2, "dpggrdkeyi", 0, 0),
		new FieldInfo(4, 10, 2, "dpgraskeyi", 0, 0),
		new FieldInfo(5, 2, 14, "dpgvf1c", 2000, 0),
		new FieldInfo(6, 2, 14, "dpgvf2c", 2000, 0),
		new FieldInfo(7, 2, 14, "dpgvf3c", 2000, 0),
		new FieldInfo(8, 2, 14, "dpgvf4c", 2000, 0),
		new FieldInfo(9, 2, 14, "dpgvf5c", 2000, 0),
		new FieldInfo(10, 10, 2, "dpgmpgkeyi", 0, 0),
		new FieldInfo(11, 2, 1, "dpgspns", 0, 0),
		new FieldInfo(12, 2, 1, "dpgspos", 0, 0),
		new FieldInfo(13, 2, 1, "dpghfgs", 0, 0),
		new FieldInfo(14, 2, 2, "dpghori", 0, 0),
		new FieldInfo(15, 2, 2, "dpghgai", 0, 0),
		new FieldInfo(16, 2, 1, "dpgvfgs", 0, 0),
		new FieldInfo(17, 2, 2, "dpgveri", 0, 0),
		new FieldInfo(18, 2, 2, "dpgvgai", 0, 0),
		new FieldInfo(19, 2, 2, "dpgmati", 0, 0),
		new FieldInfo(20, 2, 2, "dpgmabi", 0, 0),
		new FieldInfo(21, 2, 2, "dpgmaii", 0, 0),
		new FieldInfo(22, 2, 2, "dpgmaoi", 0, 0),
		new FieldInfo(23, 2, 2, "dpgpgli", 0, 0),
		new FieldInfo(24, 2, 14, "dpghglc", 2000, 0),
		new FieldInfo(25, 2, 14, "dpgvglc", 2000, 0),
		new FieldInfo(26, 2, 14, "dpgimpc", 100, 0)
	};

	/**
	 * The table name given here is what getTabName returns.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("dpg", FIELDINFO, 0);

	/**
	 * Positions of dpgdokkeyi, dpgkavkeyi and dpgsnrs. getKeyList returns this array itself, so a
	 * caller that changes it changes the key list of every instance.
	 */
	private static final int[] KEYLIST = new int[]{0,1,2};

	/**
	 * Fields are declared in FIELDINFO order. clear sets every String field to "" and the named
	 * String setters refuse null.
	 */
	private int dpgdokkeyi;
	private int dpgkavkeyi;
	private short dpgsnrs;
	private int dpggrdkeyi;
	private int dpgraskeyi;
	private String dpgvf1c;
	private String dpgvf2c;
	private String dpgvf3c;
	private String dpgvf4c;
	private String dpgvf5c;
	private int dpgmpgkeyi;
	private short dpgspns;
	private short dpgspos;
	private short dpghfgs;
	private int dpghori;
	private int dpghgai;
	private short dpgvfgs;
	private int dpgveri;
	private int dpgvgai;
	private int dpgmati;
	private int dpgmabi;
	private int dpgmaii;
	private int dpgmaoi;
	private int dpgpgli;
	private String dpghglc;
	private String dpgvglc;
	private String dpgimpc;
	
	/**
	 * Leeres Dataset erzeugen.  Alle Felder haben Standard-Initialisierungen.
	 */
	public DpgData() {
		// After clear nothing is marked modified, so a new empty record reports no set fields.
		clear();
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public DpgData(DpgKeyObj in) {
		// Only the three key parts are copied. Afterwards exactly the indices from getKeyList (0,
		// 1, 2) are marked modified, regardless of what clear did.
		clear();
		this.dpgdokkeyi = in.getDpgdokkeyi();
		this.dpgkavkeyi = in.getDpgkavkeyi();
		this.dpgsnrs  = in.getDpgsnrs();

		modifiedFields.clear();
		for(int i : getKeyList()) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public DpgData(int dpgdokkeyi, int dpgkavkeyi, short dpgsnrs) {
		// Same result as the key-object constructor, but indices 0 to 2 are added directly instead
		// of through getKeyList.
		clear();
		this.dpgdokkeyi = dpgdokkeyi;
		this.dpgkavkeyi = dpgkavkeyi;
		this.dpgsnrs = dpgsnrs;
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
	}

	/**
	 * Copy constructor
	 */
	public DpgData(DpgData pattern) {
		// Copies all 27 values and replaces this record's modified, condition and not-bindable
		// sets with the pattern's.
		assign(pattern);
	}

	public DpgData clone() {
		// A new DpgData is filled through assign; Object.clone is not used, so the copy is built
		// by the copy constructor.
		return new DpgData(this);
	}

	/**
	 * Anzahl Felder bestimmen
	 * @return Anzahl
	 */
	public static int numDpgFields() {
		// Always 27, the number of FIELDINFO entries.
		return FIELDINFO.length;
	}

	public static int getDpgFieldType(int nIdx) {
		// An index outside 0 to 26 raises ArrayIndexOutOfBoundsException from the array access;
		// the same applies to the other index lookups.
		return FIELDINFO[nIdx].getType();
	}

	public static String getDpgFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getDpgFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getDpgFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findDpgField(String fieldName) {
		// indexOf returns -1 when no field has that name, and this becomes an
		// IllegalArgumentException naming the field.
		int ret = indexOf(DpgData.class, fieldName);
		if (ret != -1) return ret;
		throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * The instance versions return the same values as the static ones, for code that only holds
	 * the DataSet.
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

	public DpgData createDataSet() {
		return new DpgData();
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
		// References come from the separate DpgDataRef class and are shared by all instances.
		return DpgDataRef.TABLEREFINFO;
	}
	
	public void assign(AbstractDataSet pattern) {
		// A null pattern is rejected first; then any DataSet that is not DpgData raises
		// IllegalArgumentException before anything is copied.
		SafeGuard.notNull(pattern, "DataSet to assign missing");
		if(!(pattern instanceof DpgData other)) throw new IllegalArgumentException("Expected DpgData");
		// String values are shared by reference, which is harmless because String is immutable.
		this.dpgdokkeyi           = other.dpgdokkeyi;
		this.dpgkavkeyi           = other.dpgkavkeyi;
		this.dpgsnrs              = other.dpgsnrs;
		this.dpggrdkeyi           = other.dpggrdkeyi;
		this.dpgraskeyi           = other.dpgraskeyi;
		this.dpgvf1c              = other.dpgvf1c;
		this.dpgvf2c              = other.dpgvf2c;
		this.dpgvf3c              = other.dpgvf3c;
		this.dpgvf4c              = other.dpgvf4c;
		this.dpgvf5c              = other.dpgvf5c;
		this.dpgmpgkeyi           = other.dpgmpgkeyi;
		this.dpgspns              = other.dpgspns;
		this.dpgspos              = other.dpgspos;
		this.dpghfgs              = other.dpghfgs;
		this.dpghori              = other.dpghori;
		this.dpghgai              = other.dpghgai;
		this.dpgvfgs              = other.dpgvfgs;
		this.dpgveri              = other.dpgveri;
		this.dpgvgai              = other.dpgvgai;
		this.dpgmati              = other.dpgmati;
		this.dpgmabi              = other.dpgmabi;
		this.dpgmaii              = other.dpgmaii;
		this.dpgmaoi              = other.dpgmaoi;
		this.dpgpgli              = other.dpgpgli;
		this.dpghglc              = other.dpghglc;
		this.dpgvglc              = other.dpgvglc;
		this.dpgimpc              = other.dpgimpc;


		/* Assign modified and condition fields */
		modifiedFields.clear();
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
		// Only modifiedFields is emptied; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		this.dpgdokkeyi           = 0;
		this.dpgkavkeyi           = 0;
		this.dpgsnrs              = (short)0;
		this.dpggrdkeyi           = 0;
		this.dpgraskeyi           = 0;
		// Strings reset to "", not null.
		this.dpgvf1c              = "";
		this.dpgvf2c              = "";
		this.dpgvf3c              = "";
		this.dpgvf4c              = "";
		this.dpgvf5c              = "";
		this.dpgmpgkeyi           = 0;
		this.dpgspns              = (short)0;
		this.dpgspos              = (short)0;
		this.dpghfgs              = (short)0;
		this.dpghori              = 0;
		this.dpghgai              = 0;
		this.dpgvfgs              = (short)0;
		this.dpgveri              = 0;
		this.dpgvgai              = 0;
		this.dpgmati              = 0;
		this.dpgmabi              = 0;
		this.dpgmaii              = 0;
		this.dpgmaoi              = 0;
		this.dpgpgli              = 0;
		this.dpghglc              = "";
		this.dpgvglc              = "";
		this.dpgimpc              = "";
	}

	/**
	 * All 27 values are compared, but none of the bookkeeping, so records with equal values and
	 * different modified sets count as equal.
	 */
	public boolean equals(Object pattern) {
		if (this == pattern) return true;
		if (!(pattern instanceof DpgData)) return false;
		DpgData other = (DpgData)pattern;
		return (
			this.dpgdokkeyi == other.dpgdokkeyi
		&&	this.dpgkavkeyi == other.dpgkavkeyi
		&&	this.dpgsnrs == other.dpgsnrs
		&&	this.dpggrdkeyi == other.dpggrdkeyi
		&&	this.dpgraskeyi == other.dpgraskeyi
		&&	Objects.equals(this.dpgvf1c, other.dpgvf1c)
		&&	Objects.equals(this.dpgvf2c, other.dpgvf2c)
		&&	Objects.equals(this.dpgvf3c, other.dpgvf3c)
		&&	Objects.equals(this.dpgvf4c, other.dpgvf4c)
		&&	Objects.equals(this.dpgvf5c, other.dpgvf5c)
		&&	this.dpgmpgkeyi == other.dpgmpgkeyi
		&&	this.dpgspns == other.dpgspns
		&&	this.dpgspos == other.dpgspos
		&&	this.dpghfgs == other.dpghfgs
		&&	this.dpghori == other.dpghori
		&&	this.dpghgai == other.dpghgai
		&&	this.dpgvfgs == other.dpgvfgs
		&&	this.dpgveri == other.dpgveri
		&&	this.dpgvgai == other.dpgvgai
		&&	this.dpgmati == other.dpgmati
		&&	this.dpgmabi == other.dpgmabi
		&&	this.dpgmaii == other.dpgmaii
		&&	this.dpgmaoi == other.dpgmaoi
		&&	this.dpgpgli == other.dpgpgli
		&&	Objects.equals(this.dpghglc, other.dpghglc)
		&&	Objects.equals(this.dpgvglc, other.dpgvglc)
		&&	Objects.equals(this.dpgimpc, other.dpgimpc)
		);
	}
	
	private final int smear(int hashCode) {
        // Folds high bits into low bits so that keys differing only in upper bits still spread
        // across hash buckets.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	public int hashCode() {
		// Only the key fields feed the hash, which keeps it consistent with equals. For example,
		// keys 5, 1 and 2 give 5 ^ 1024 ^ 4194304 = 4195333 before smear. A negative dpgsnrs is
		// sign-extended before the shift.
		int hashCode = dpgdokkeyi ^ (dpgkavkeyi << 10) ^ (dpgsnrs << 21);
        return smear(hashCode);
	}
	
	public int getCMHash() {
		// Only dpgdokkeyi is used, so every record with the same dpgdokkeyi has the same CMHash.
		return dpgdokkeyi;
	}

	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public short getShortField(int nIdx) {
		// Covers the five short columns (2, 11, 12, 13, 16); any other index falls through to the
		// DATASET_TYPE_MISMATCH exception.
		switch(nIdx) {
		case 2 : return this.dpgsnrs;
		case 11 : return this.dpgspns;
		case 12 : return this.dpgspos;
		case 13 : return this.dpghfgs;
		case 16 : return this.dpgvfgs;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setShortField(int nIdx, short value) {
		// The write check comes first. The index is marked only after a matching case, so a wrong
		// index throws and leaves the record unchanged.
		assertIsWriteable();
		switch(nIdx) {
		case 2 : this.dpgsnrs = value; break;
		case 11 : this.dpgspns = value; break;
		case 12 : this.dpgspos = value; break;
		case 13 : this.dpghfgs = value; break;
		case 16 : this.dpgvfgs = value; break;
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
		// "Long" here means the 32-bit int columns: fourteen indices, none of them short or
		// String.
		switch(nIdx) {
		case 0 : return this.dpgdokkeyi;
		case 1 : return this.dpgkavkeyi;
		case 3 : return this.dpggrdkeyi;
		case 4 : return this.dpgraskeyi;
		case 10 : return this.dpgmpgkeyi;
		case 14 : return this.dpghori;
		case 15 : return this.dpghgai;
		case 17 : return this.dpgveri;
		case 18 : return this.dpgvgai;
		case 19 : return this.dpgmati;
		case 20 : return this.dpgmabi;
		case 21 : return this.dpgmaii;
		case 22 : return this.dpgmaoi;
		case 23 : return this.dpgpgli;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongField(int nIdx, int value) {
		// An index belonging to a short or String column reaches the default branch and throws
		// before anything is marked.
		assertIsWriteable();
		switch(nIdx) {
		case 0 : this.dpgdokkeyi = value; break;
		case 1 : this.dpgkavkeyi = value; break;
		case 3 : this.dpggrdkeyi = value; break;
		case 4 : this.dpgraskeyi = value; break;
		case 10 : this.dpgmpgkeyi = value; break;
		case 14 : this.dpghori = value; break;
		case 15 : this.dpghgai = value; break;
		case 17 : this.dpgveri = value; break;
		case 18 : this.dpgvgai = value; break;
		case 19 : this.dpgmati = value; break;
		case 20 : this.dpgmabi = value; break;
		case 21 : this.dpgmaii = value; break;
		case 22 : this.dpgmaoi = value; break;
		case 23 : this.dpgpgli = value; break;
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
		// Covers the eight String columns (5 to 9 and 24 to 26).
		switch(nIdx) {
		case 5 : return this.dpgvf1c;
		case 6 : return this.dpgvf2c;
		case 7 : return this.dpgvf3c;
		case 8 : return this.dpgvf4c;
		case 9 : return this.dpgvf5c;
		case 24 : return this.dpghglc;
		case 25 : return this.dpgvglc;
		case 26 : return this.dpgimpc;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Here the null check comes after the write check, the reverse of the named String
		// setters.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case 5 : this.dpgvf1c = value; break;
		case 6 : this.dpgvf2c = value; break;
		case 7 : this.dpgvf3c = value; break;
		case 8 : this.dpgvf4c = value; break;
		case 9 : this.dpgvf5c = value; break;
		case 24 : this.dpghglc = value; break;
		case 25 : this.dpgvglc = value; break;
		case 26 : this.dpgimpc = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Reads any of the 19 numeric columns as int, widening the short ones, so callers need not
	 * know which of the two types a column has. String indices throw.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case 0 : return this.dpgdokkeyi;
		case 1 : return this.dpgkavkeyi;
		case 2 : return this.dpgsnrs;
		case 3 : return this.dpggrdkeyi;
		case 4 : return this.dpgraskeyi;
		case 10 : return this.dpgmpgkeyi;
		case 11 : return this.dpgspns;
		case 12 : return this.dpgspos;
		case 13 : return this.dpghfgs;
		case 14 : return this.dpghori;
		case 15 : return this.dpghgai;
		case 16 : return this.dpgvfgs;
		case 17 : return this.dpgveri;
		case 18 : return this.dpgvgai;
		case 19 : return this.dpgmati;
		case 20 : return this.dpgmabi;
		case 21 : return this.dpgmaii;
		case 22 : return this.dpgmaoi;
		case 23 : return this.dpgpgli;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * @return key object of dataset
	 */
	public DpgKeyObj createKeyObj() {
		// Built from the current key values, not from whether those fields were marked modified.
		return new DpgKeyObj(dpgdokkeyi, dpgkavkeyi, dpgsnrs);
	}

	/**
	 * Get list of key field indices
	 * @return primary key fields
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
		
	public void setDpgdokkeyi(int pattern) {
		// Named setters follow one pattern: check that the record is writable, store the value,
		// then mark the index, so a failed check changes nothing.
		assertIsWriteable();
		this.dpgdokkeyi = pattern;
		modifiedFields.add(0);
	}

	public int getDpgdokkeyi() {
		return dpgdokkeyi;
	}
	
	public void setDpgdokkeyi(int pattern, ConditionEnum condition) {
		setDpgdokkeyi(pattern);
		// The plain setter runs first, so the field is both set and marked. If it throws, no
		// condition is stored.
		fieldConditions.put(0, condition);
	}
		
	public void setDpgkavkeyi(int pattern) {
		assertIsWriteable();
		this.dpgkavkeyi = pattern;
		modifiedFields.add(1);
	}

	public int getDpgkavkeyi() {
		return dpgkavkeyi;
	}
	
	public void setDpgkavkeyi(int pattern, ConditionEnum condition) {
		setDpgkavkeyi(pattern);
		fieldConditions.put(1, condition);
	}
		
	/**
	 * dpgsnrs is the short third key part; its condition setter below uses index 2.
	 */
	public void setDpgsnrs(short pattern) {
		assertIsWriteable();
		this.dpgsnrs = pattern;
		modifiedFields.add(2);
	}

	public short getDpgsnrs() {
		return dpgsnrs;
	}
	
	public void setDpgsnrs(short pattern, ConditionEnum condition) {
		setDpgsnrs(pattern);
		fieldConditions.put(2, condition);
	}
		
	public void setDpggrdkeyi(int pattern) {
		assertIsWriteable();
		this.dpggrdkeyi = pattern;
		modifiedFields.add(3);
	}

	public int getDpggrdkeyi() {
		return dpggrdkeyi;
	}
	
	public void setDpggrdkeyi(int pattern, ConditionEnum condition) {
		setDpggrdkeyi(pattern);
		fieldConditions.put(3, condition);
	}
		
	public void setDpgraskeyi(int pattern) {
		assertIsWriteable();
		this.dpgraskeyi = pattern;
		modifiedFields.add(4);
	}

	public int getDpgraskeyi() {
		return dpgraskeyi;
	}
	
	public void setDpgraskeyi(int pattern, ConditionEnum condition) {
		setDpgraskeyi(pattern);
		fieldConditions.put(4, condition);
	}
		
	public void setDpgvf1c(String pattern) {
		// String setters reject null before checking writability, keeping the empty-string default
		// as the only "no value" state.
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.dpgvf1c = pattern;
		modifiedFields.add(5);
	}

	public String getDpgvf1c() {
		return dpgvf1c;
	}
	
	public void setDpgvf1c(String pattern, ConditionEnum condition) {
		setDpgvf1c(pattern);
		fieldConditions.put(5, condition);
	}
		
	public void setDpgvf2c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.dpgvf2c = pattern;
		modifiedFields.add(6);
	}

	public String getDpgvf2c() {
		return dpgvf2c;
	}
	
	public void setDpgvf2c(String pattern, ConditionEnum condition) {
		setDpgvf2c(pattern);
		fieldConditions.put(6, condition);
	}
		
	public void setDpgvf3c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.dpgvf3c = pattern;
		modifiedFields.add(7);
	}

	public String getDpgvf3c() {
		return dpgvf3c;
	}
	
	public void setDpgvf3c(String pattern, ConditionEnum condition) {
		setDpgvf3c(pattern);
		fieldConditions.put(7, condition);
	}
		
	public void setDpgvf4c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.dpgvf4c = pattern;
		modifiedFields.add(8);
	}

	public String getDpgvf4c() {
		return dpgvf4c;
	}
	
	public void setDpgvf4c(String pattern, ConditionEnum condition) {
		setDpgvf4c(pattern);
		fieldConditions.put(8, condition);
	}
		
	public void setDpgvf5c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.dpgvf5c = pattern;
		modifiedFields.add(9);
	}

	public String getDpgvf5c() {
		return dpgvf5c;
	}
	
	public void setDpgvf5c(String pattern, ConditionEnum condition) {
		setDpgvf5c(pattern);
		fieldConditions.put(9, condition);
	}
		
	public void setDpgmpgkeyi(int pattern) {
		assertIsWriteable();
		this.dpgmpgkeyi = pattern;
		modifiedFields.add(10);
	}

	public int getDpgmpgkeyi() {
		return dpgmpgkeyi;
	}
	
	public void setDpgmpgkeyi(int pattern, ConditionEnum condition) {
		setDpgmpgkeyi(pattern);
		fieldConditions.put(10, condition);
	}
		
	/**
	 * The short setters mark the same indices that getShortField and setShortField use: 11 here,
	 * then 12, 13 and 16.
	 */
	public void setDpgspns(short pattern) {
		assertIsWriteable();
		this.dpgspns = pattern;
		modifiedFields.add(11);
	}

	public short getDpgspns() {
		return dpgspns;
	}
	
	public void setDpgspns(short pattern, ConditionEnum condition) {
		setDpgspns(pattern);
		fieldConditions.put(11, condition);
	}
		
	public void setDpgspos(short pattern) {
		assertIsWriteable();
		this.dpgspos = pattern;
		modifiedFields.add(12);
	}

	public short getDpgspos() {
		return dpgspos;
	}
	
	public void setDpgspos(short pattern, ConditionEnum condition) {
		setDpgspos(pattern);
		fieldConditions.put(12, condition);
	}
		
	public void setDpghfgs(short pattern) {
		assertIsWriteable();
		this.dpghfgs = pattern;
		modifiedFields.add(13);
	}

	public short getDpghfgs() {
		return dpghfgs;
	}
	
	public void setDpghfgs(short pattern, ConditionEnum condition) {
		setDpghfgs(pattern);
		fieldConditions.put(13, condition);
	}
		
	/**
	 * From here the int setters mark indices 14 to 23, except 16, which is the short dpgvfgs.
	 */
	public void setDpghori(int pattern) {
		assertIsWriteable();
		this.dpghori = pattern;
		modifiedFields.add(14);
	}

	public int getDpghori() {
		return dpghori;
	}
	
	public void setDpghori(int pattern, ConditionEnum condition) {
		setDpghori(pattern);
		fieldConditions.put(14, condition);
	}
		
	public void setDpghgai(int pattern) {
		assertIsWriteable();
		this.dpghgai = pattern;
		modifiedFields.add(15);
	}

	public int getDpghgai() {
		return dpghgai;
	}
	
	public void setDpghgai(int pattern, ConditionEnum condition) {
		setDpghgai(pattern);
		fieldConditions.put(15, condition);
	}
		
	public void setDpgvfgs(short pattern) {
		assertIsWriteable();
		this.dpgvfgs = pattern;
		modifiedFields.add(16);
	}

	public short getDpgvfgs() {
		return dpgvfgs;
	}
	
	public void setDpgvfgs(short pattern, ConditionEnum condition) {
		setDpgvfgs(pattern);
		fieldConditions.put(16, condition);
	}
		
	/**
	 * Marks index 17, the same slot getLongField and getNumericField read for dpgveri.
	 */
	public void setDpgveri(int pattern) {
		assertIsWriteable();
		this.dpgveri = pattern;
		modifiedFields.add(17);
	}

	public int getDpgveri() {
		return dpgveri;
	}
	
	public void setDpgveri(int pattern, ConditionEnum condition) {
		setDpgveri(pattern);
		fieldConditions.put(17, condition);
	}
		
	public void setDpgvgai(int pattern) {
		assertIsWriteable();
		this.dpgvgai = pattern;
		modifiedFields.add(18);
	}

	public int getDpgvgai() {
		return dpgvgai;
	}
	
	public void setDpgvgai(int pattern, ConditionEnum condition) {
		setDpgvgai(pattern);
		fieldConditions.put(18, condition);
	}
		
	public void setDpgmati(int pattern) {
		assertIsWriteable();
		this.dpgmati = pattern;
		modifiedFields.add(19);
	}

	public int getDpgmati() {
		return dpgmati;
	}
	
	public void setDpgmati(int pattern, ConditionEnum condition) {
		setDpgmati(pattern);
		fieldConditions.put(19, condition);
	}
		
	public void setDpgmabi(int pattern) {
		assertIsWriteable();
		this.dpgmabi = pattern;
		modifiedFields.add(20);
	}

	public int getDpgmabi() {
		return dpgmabi;
	}
	
	public void setDpgmabi(int pattern, ConditionEnum condition) {
		setDpgmabi(pattern);
		fieldConditions.put(20, condition);
	}
		
	public void setDpgmaii(int pattern) {
		assertIsWriteable();
		this.dpgmaii = pattern;
		modifiedFields.add(21);
	}

	public int getDpgmaii() {
		return dpgmaii;
	}
	
	public void setDpgmaii(int pattern, ConditionEnum condition) {
		setDpgmaii(pattern);
		fieldConditions.put(21, condition);
	}
		
	public void setDpgmaoi(int pattern) {
		assertIsWriteable();
		this.dpgmaoi = pattern;
		modifiedFields.add(22);
	}

	public int getDpgmaoi() {
		return dpgmaoi;
	}
	
	public void setDpgmaoi(int pattern, ConditionEnum condition) {
		setDpgmaoi(pattern);
		fieldConditions.put(22, condition);
	}
		
	/**
	 * Index 23 is the last int column; the String columns dpghglc, dpgvglc and dpgimpc follow at
	 * 24 to 26.
	 */
	public void setDpgpgli(int pattern) {
		assertIsWriteable();
		this.dpgpgli = pattern;
		modifiedFields.add(23);
	}

	public int getDpgpgli() {
		return dpgpgli;
	}
	
	public void setDpgpgli(int pattern, ConditionEnum condition) {
		setDpgpgli(pattern);
		fieldConditions.put(23, condition);
	}
		
	/**
	 * Like the other String setters, null is refused before the write check; the value may be of
	 * any length here, whatever limit FIELDINFO lists.
	 */
	public void setDpghglc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.dpghglc = pattern;
		modifiedFields.add(24);
	}

	public String getDpghglc() {
		return dpghglc;
	}
	
	public void setDpghglc(String pattern, ConditionEnum condition) {
		setDpghglc(pattern);
		fieldConditions.put(24, condition);
	}
		
	public void setDpgvglc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.dpgvglc = pattern;
		modifiedFields.add(25);
	}

	public String getDpgvglc() {
		return dpgvglc;
	}
	
	public void setDpgvglc(String pattern, ConditionEnum condition) {
		setDpgvglc(pattern);
		fieldConditions.put(25, condition);
	}
		
	/**
	 * dpgimpc is the last field, index 26, whose FIELDINFO entry carries 100 instead of 2000.
	 */
	public void setDpgimpc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.dpgimpc = pattern;
		modifiedFields.add(26);
	}

	public String getDpgimpc() {
		return dpgimpc;
	}
	
	public void setDpgimpc(String pattern, ConditionEnum condition) {
		setDpgimpc(pattern);
		// The condition is stored under index 26 only after setDpgimpc has accepted the value.
		fieldConditions.put(26, condition);
	}
		
	/**
	 * Each Builder setter forwards to the record's own setter, so modified marks and conditions
	 * build up as with direct calls. The build method hands out a clone, so later setter calls do
	 * not reach records already built.
	 */
	public static final class Builder {
		private final DpgData data;
		
		public Builder() {
			this.data = new DpgData();
		}
		
		public Builder(DpgData data) {
			// The given record is cloned, so building never changes the caller's object.
			this.data = data.clone();
		}
		
		public DpgData build() {
			// Each call returns a separate copy; two builds in a row give equal but distinct
			// records.
			return data.clone();
		}
		
		public Builder setDpgdokkeyi(int pattern) {
			data.setDpgdokkeyi(pattern);
			return this;
		}
		
		public Builder setDpgdokkeyi(int pattern, ConditionEnum condition) {
			// Forwards to the record's condition setter, so the key field is both marked and
			// conditioned in the built copy.
			data.setDpgdokkeyi(pattern, condition);
			return this;
		}
		
		public Builder setDpgkavkeyi(int pattern) {
			data.setDpgkavkeyi(pattern);
			return this;
		}
		
		public Builder setDpgkavkeyi(int pattern, ConditionEnum condition) {
			data.setDpgkavkeyi(pattern, condition);
			return this;
		}
		
		public Builder setDpgsnrs(short pattern) {
			data.setDpgsnrs(pattern);
			return this;
		}
		
		public Builder setDpgsnrs(short pattern, ConditionEnum condition) {
			data.setDpgsnrs(pattern, condition);
			return this;
		}
		
		public Builder setDpggrdkeyi(int pattern) {
			data.setDpggrdkeyi(pattern);
			return this;
		}
		
		public Builder setDpggrdkeyi(int pattern, ConditionEnum condition) {
			data.setDpggrdkeyi(pattern, condition);
			return this;
		}
		
		public Builder setDpgraskeyi(int pattern) {
			data.setDpgraskeyi(pattern);
			return this;
		}
		
		public Builder setDpgraskeyi(int pattern, ConditionEnum condition) {
			data.setDpgraskeyi(pattern, condition);
			return this;
		}
		
		/**
		 * Null is rejected by the record's setter, so the builder throws at this call and not at
		 * build time.
		 */
		public Builder setDpgvf1c(String pattern) {
			data.setDpgvf1c(pattern);
			return this;
		}
		
		public Builder setDpgvf1c(String pattern, ConditionEnum condition) {
			data.setDpgvf1c(pattern, condition);
			return this;
		}
		
		public Builder setDpgvf2c(String pattern) {
			data.setDpgvf2c(pattern);
			return this;
		}
		
		public Builder setDpgvf2c(String pattern, ConditionEnum condition) {
			data.setDpgvf2c(pattern, condition);
			return this;
		}
		
		public Builder setDpgvf3c(String pattern) {
			data.setDpgvf3c(pattern);
			return this;
		}
		
		public Builder setDpgvf3c(String pattern, ConditionEnum condition) {
			data.setDpgvf3c(pattern, condition);
			return this;
		}
		
		public Builder setDpgvf4c(String pattern) {
			data.setDpgvf4c(pattern);
			return this;
		}
		
		public Builder setDpgvf4c(String pattern, ConditionEnum condition) {
			data.setDpgvf4c(pattern, condition);
			return this;
		}
		
		public Builder setDpgvf5c(String pattern) {
			data.setDpgvf5c(pattern);
			return this;
		}
		
		public Builder setDpgvf5c(String pattern, ConditionEnum condition) {
			data.setDpgvf5c(pattern, condition);
			return this;
		}
		
		public Builder setDpgmpgkeyi(int pattern) {
			data.setDpgmpgkeyi(pattern);
			return this;
		}
		
		public Builder setDpgmpgkeyi(int pattern, ConditionEnum condition) {
			data.setDpgmpgkeyi(pattern, condition);
			return this;
		}
		
		/**
		 * Short setters take a short argument, so int expressions need a cast at the call site.
		 */
		public Builder setDpgspns(short pattern) {
			data.setDpgspns(pattern);
			return this;
		}
		
		public Builder setDpgspns(short pattern, ConditionEnum condition) {
			data.setDpgspns(pattern, condition);
			return this;
		}
		
		public Builder setDpgspos(short pattern) {
			data.setDpgspos(pattern);
			return this;
		}
		
		public Builder setDpgspos(short pattern, ConditionEnum condition) {
			data.setDpgspos(pattern, condition);
			return this;
		}
		
		public Builder setDpghfgs(short pattern) {
			data.setDpghfgs(pattern);
			return this;
		}
		
		public Builder setDpghfgs(short pattern, ConditionEnum condition) {
			data.setDpghfgs(pattern, condition);
			return this;
		}
		
		public Builder setDpghori(int pattern) {
			data.setDpghori(pattern);
			return this;
		}
		
		public Builder setDpghori(int pattern, ConditionEnum condition) {
			data.setDpghori(pattern, condition);
			return this;
		}
		
		public Builder setDpghgai(int pattern) {
			data.setDpghgai(pattern);
			return this;
		}
		
		public Builder setDpghgai(int pattern, ConditionEnum condition) {
			data.setDpghgai(pattern, condition);
			return this;
		}
		
		public Builder setDpgvfgs(short pattern) {
			data.setDpgvfgs(pattern);
			return this;
		}
		
		public Builder setDpgvfgs(short pattern, ConditionEnum condition) {
			data.setDpgvfgs(pattern, condition);
			return this;
		}
		
		public Builder setDpgveri(int pattern) {
			data.setDpgveri(pattern);
			return this;
		}
		
		public Builder setDpgveri(int pattern, ConditionEnum condition) {
			data.setDpgveri(pattern, condition);
			return this;
		}
		
		public Builder setDpgvgai(int pattern) {
			data.setDpgvgai(pattern);
			return this;
		}
		
		public Builder setDpgvgai(int pattern, ConditionEnum condition) {
			data.setDpgvgai(pattern, condition);
			return this;
		}
		
		public Builder setDpgmati(int pattern) {
			data.setDpgmati(pattern);
			return this;
		}
		
		public Builder setDpgmati(int pattern, ConditionEnum condition) {
			data.setDpgmati(pattern, condition);
			return this;
		}
		
		public Builder setDpgmabi(int pattern) {
			data.setDpgmabi(pattern);
			return this;
		}
		
		public Builder setDpgmabi(int pattern, ConditionEnum condition) {
			data.setDpgmabi(pattern, condition);
			return this;
		}
		
		public Builder setDpgmaii(int pattern) {
			data.setDpgmaii(pattern);
			return this;
		}
		
		public Builder setDpgmaii(int pattern, ConditionEnum condition) {
			data.setDpgmaii(pattern, condition);
			return this;
		}
		
		public Builder setDpgmaoi(int pattern) {
			data.setDpgmaoi(pattern);
			return this;
		}
		
		public Builder setDpgmaoi(int pattern, ConditionEnum condition) {
			data.setDpgmaoi(pattern, condition);
			return this;
		}
		
		public Builder setDpgpgli(int pattern) {
			data.setDpgpgli(pattern);
			return this;
		}
		
		public Builder setDpgpgli(int pattern, ConditionEnum condition) {
			data.setDpgpgli(pattern, condition);
			return this;
		}
		
		public Builder setDpghglc(String pattern) {
			data.setDpghglc(pattern);
			return this;
		}
		
		public Builder setDpghglc(String pattern, ConditionEnum condition) {
			data.setDpghglc(pattern, condition);
			return this;
		}
		
		public Builder setDpgvglc(String pattern) {
			data.setDpgvglc(pattern);
			return this;
		}
		
		public Builder setDpgvglc(String pattern, ConditionEnum condition) {
			data.setDpgvglc(pattern, condition);
			return this;
		}
		
		public Builder setDpgimpc(String pattern) {
			data.setDpgimpc(pattern);
			return this;
		}
		
		/**
		 * The last chained setter; like the others it returns this builder so calls can end with
		 * build.
		 */
		public Builder setDpgimpc(String pattern, ConditionEnum condition) {
			data.setDpgimpc(pattern, condition);
			return this;
		}
	}
}

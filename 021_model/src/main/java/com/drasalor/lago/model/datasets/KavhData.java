/*
 * Holds one row of the kavh table as 26 typed fields, each reachable through a named getter and
 * setter and through index-based accessors keyed by the _IDX constants and the matching FIELDINFO
 * entries. Every setter adds its field index to the inherited modifiedFields set, and the
 * condition variants also store a ConditionEnum per index in fieldConditions, so callers can tell
 * which columns were touched. The only key column is kavhlogkeyi at index 0: KEYLIST,
 * createKeyObj, hashCode and getCMHash use it alone, while equals compares all 26 values. clear
 * resets values to defaults, assign and the copy constructor copy values and tracking state from
 * another instance, and the nested Builder collects settings on a private instance and hands out
 * copies.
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
 * Datenobjekt zu Tabelle Kavh
 */
public final class KavhData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions of the 26 columns, 0 to 25; each value equals the first FieldInfo argument at the
	 * same array position, the case labels in the index-based accessors and the number the named
	 * setters add to modifiedFields, so all of these must change together.
	 */
	public static final int KAVH_KAVHLOGKEYI_IDX = 0;
	public static final int KAVH_KAVHACCS_IDX    = 1;
	public static final int KAVH_KAVHATSD_IDX    = 2;
	public static final int KAVH_KAVHAINC_IDX    = 3;
	public static final int KAVH_KAVHKEYI_IDX    = 4;
	public static final int KAVH_KAVHKATKEYI_IDX = 5;
	public static final int KAVH_KAVHKVTKEYI_IDX = 6;
	public static final int KAVH_KAVHKAVKEYI_IDX = 7;
	public static final int KAVH_KAVHZPLKEYI_IDX = 8;
	public static final int KAVH_KAVHSTOKEYI_IDX = 9;
	public static final int KAVH_KAVHBEZC_IDX    = 10;
	public static final int KAVH_KAVHSPES_IDX    = 11;
	public static final int KAVH_KAVHIMPC_IDX    = 12;
	public static final int KAVH_KAVHVF1C_IDX    = 13;
	public static final int KAVH_KAVHVF2C_IDX    = 14;
	public static final int KAVH_KAVHVF3C_IDX    = 15;
	public static final int KAVH_KAVHVF4C_IDX    = 16;
	public static final int KAVH_KAVHVF5C_IDX    = 17;
	public static final int KAVH_KAVHVF6C_IDX    = 18;
	public static final int KAVH_KAVHVF7C_IDX    = 19;
	public static final int KAVH_KAVHVF8C_IDX    = 20;
	public static final int KAVH_KAVHVF9C_IDX    = 21;
	public static final int KAVH_KAVHVF10C_IDX   = 22;
	public static final int KAVH_KAVHBPRC_IDX    = 23;
	public static final int KAVH_KAVHBPOC_IDX    = 24;
	public static final int KAVH_KAVHDSTD_IDX    = 25;


	/**
	 * Column metadata in index order, read by the static and instance lookup methods below through
	 * FIELDINFO[nIdx], so position i must hold the entry for index i. The third argument is the
	 * same for all fields of one Java type, and the fifth argument is non-zero only on String
	 * columns.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "kavhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(1, 0, 1, "kavhaccs", 0, 0),
		new FieldInfo(2, 0, 8, "kavhatsd", 0, 0),
		new FieldInfo(3, 2, 14, "kavhainc", 250, 0),
		new FieldInfo(4, 8, 2, "kavhkeyi", 0, 0),
		new FieldInfo(5, 8, 2, "kavhkatkeyi", 0, 0),
		new FieldInfo(6, 8, 2, "kavhkvtkeyi", 0, 0),
		new FieldInfo(7, 10, 2, "kavhkavkeyi", 0, 0),
		new FieldInfo(8, 10, 2, "kavhzplkeyi", 0, 0),
		new FieldInfo(9, 10, 2, "kavhstokeyi", 0, 0),
		new FieldInfo(10, 0, 14, "kavhbezc", 80, 0),
		new FieldInfo(11, 2, 1, "kavhspes", 0, 0),
		new FieldInfo(12, 2, 14, "kavhimpc", 100, 0),
		new FieldInfo(13, 2, 14, "kavhvf1c", 2000, 0),
		new FieldInfo(14, 2, 14, "kavhvf2c", 2000, 0),
		new FieldInfo(15, 2, 14, "kavhvf3c", 2000, 0),
		new FieldInfo(16, 2, 14, "kavhvf4c", 2000, 0),
		new FieldInfo(17, 2, 14, "kavhvf5c", 2000, 0),
		new FieldInfo(18, 2, 14, "kavhvf6c", 2000, 0),
		new FieldInfo(19, 2, 14, "kavhvf7c", 2000, 0),
		new FieldInfo(20, 2, 14, "kavhvf8c", 2000, 0),
		new FieldInfo(21, 2, 14, "kavhvf9c", 2000, 0),
		new FieldInfo(22, 2, 14, "kavhvf10c", 2000, 0),
		new FieldInfo(23, 2, 14, "kavhbprc", 20, 0),
		new FieldInfo(24, 2, 14, "kavhbpoc", 20, 0),
		new FieldInfo(25, 2, 8, "kavhdstd", 0, 0)
	};

	/**
	 * Table descriptor shared by all instances; getTabName and getTableInfo read it, so the table
	 * name comes from here and not from the class name.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("kavh", FIELDINFO, 0);

	/**
	 * The primary key is the single column at index 0, kavhlogkeyi. getKeyList returns this array
	 * itself, so writing into the result would change the key list for every instance.
	 */
	private static final int[] KEYLIST = new int[]{0};

	/**
	 * clear gives every String an empty string and every Date a fresh default date, and the String
	 * and Date setters guard against null, so values reaching these fields through clear and the
	 * setters are not null.
	 */
	private int kavhlogkeyi;
	private short kavhaccs;
	private Date kavhatsd;
	private String kavhainc;
	private int kavhkeyi;
	private int kavhkatkeyi;
	private int kavhkvtkeyi;
	private int kavhkavkeyi;
	private int kavhzplkeyi;
	private int kavhstokeyi;
	private String kavhbezc;
	private short kavhspes;
	private String kavhimpc;
	private String kavhvf1c;
	private String kavhvf2c;
	private String kavhvf3c;
	private String kavhvf4c;
	private String kavhvf5c;
	private String kavhvf6c;
	private String kavhvf7c;
	private String kavhvf8c;
	private String kavhvf9c;
	private String kavhvf10c;
	private String kavhbprc;
	private String kavhbpoc;
	private Date kavhdstd;
	
	/**
	 * Leeres Dataset erzeugen.  Alle Felder haben Standard-Initialisierungen.
	 */
	public KavhData() {
		// Starts from clear, so every field holds its default and nothing is marked modified.
		clear();
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public KavhData(KavhKeyObj in) {
		// clear runs first so all non-key fields hold defaults before the key is copied in from
		// the key object.
		clear();
		this.kavhlogkeyi = in.getKavhlogkeyi();

		// Resets the modified set and marks exactly the key indexes from getKeyList, here only 0,
		// so the key is the one column counted as set.
		modifiedFields.clear();
		for(int i : getKeyList()) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public KavhData(int kavhlogkeyi) {
		clear();
		this.kavhlogkeyi = kavhlogkeyi;
		// clear has already emptied the set, so index 0 ends up as the only modified entry, the
		// same outcome as the key-object constructor.
		modifiedFields.add(0);
	}

	/**
	 * Copy constructor
	 */
	public KavhData(KavhData pattern) {
		// Skips clear because assign overwrites all 26 fields and replaces the modified, condition
		// and not-bindable collections with the pattern's contents. Date and String fields are
		// copied by reference, so both objects then hold the same Date instances.
		assign(pattern);
	}

	/**
	 * Goes through the copy constructor rather than Object.clone, so no CloneNotSupportedException
	 * can arise and the copy carries the tracking state along with the values.
	 */
	public KavhData clone() {
		return new KavhData(this);
	}

	/**
	 * Anzahl Felder bestimmen
	 * @return Anzahl
	 */
	public static int numKavhFields() {
		// Always 26; the valid nIdx range for the lookups below is 0 to 25, and other values throw
		// ArrayIndexOutOfBoundsException from the array access.
		return FIELDINFO.length;
	}

	public static int getKavhFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getKavhFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getKavhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKavhFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Name lookup through the shared indexOf helper; a -1 result means no match and is turned into
	 * an IllegalArgumentException naming the field, so callers never receive -1.
	 */
	public static int findKavhField(String fieldName) {
		int ret = indexOf(KavhData.class, fieldName);
		if (ret != -1) return ret;
		throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * Instance versions of the static lookups, answering from the same FIELDINFO array so code
	 * holding only a DataSet reference can read metadata without knowing this class.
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

	/**
	 * Returns a fresh cleared instance, not a copy of this one; clone gives a copy.
	 */
	public KavhData createDataSet() {
		return new KavhData();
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
		// Table references are kept in KavhDataRef and returned as its shared array.
		return KavhDataRef.TABLEREFINFO;
	}
	
	/**
	 * Copies state from another KavhData; any other dataset type is rejected with
	 * IllegalArgumentException after the null guard. Values are copied first, then the three
	 * tracking collections are emptied and refilled, so afterwards this object reports the
	 * modified indexes, conditions and not-bindable fields of the pattern.
	 */
	public void assign(AbstractDataSet pattern) {
		SafeGuard.notNull(pattern, "DataSet to assign missing");
		if(!(pattern instanceof KavhData other)) throw new IllegalArgumentException("Expected KavhData");
		this.kavhlogkeyi          = other.kavhlogkeyi;
		this.kavhaccs             = other.kavhaccs;
		this.kavhatsd             = other.kavhatsd;
		this.kavhainc             = other.kavhainc;
		this.kavhkeyi             = other.kavhkeyi;
		this.kavhkatkeyi          = other.kavhkatkeyi;
		this.kavhkvtkeyi          = other.kavhkvtkeyi;
		this.kavhkavkeyi          = other.kavhkavkeyi;
		this.kavhzplkeyi          = other.kavhzplkeyi;
		this.kavhstokeyi          = other.kavhstokeyi;
		this.kavhbezc             = other.kavhbezc;
		this.kavhspes             = other.kavhspes;
		this.kavhimpc             = other.kavhimpc;
		this.kavhvf1c             = other.kavhvf1c;
		this.kavhvf2c             = other.kavhvf2c;
		this.kavhvf3c             = other.kavhvf3c;
		this.kavhvf4c             = other.kavhvf4c;
		this.kavhvf5c             = other.kavhvf5c;
		this.kavhvf6c             = other.kavhvf6c;
		this.kavhvf7c             = other.kavhvf7c;
		this.kavhvf8c             = other.kavhvf8c;
		this.kavhvf9c             = other.kavhvf9c;
		this.kavhvf10c            = other.kavhvf10c;
		this.kavhbprc             = other.kavhbprc;
		this.kavhbpoc             = other.kavhbpoc;
		this.kavhdstd             = other.kavhdstd;


		/* Assign modified and condition fields */
		modifiedFields.clear();
		// Here and for the two collections below, a null collection on the pattern leaves the
		// local one empty instead of failing.
		if (pattern.getModifiedFields() != null) {
			modifiedFields.addAll(other.getModifiedFields());
		}
		// putAll carries over the pattern's ConditionEnum per field index, replacing whatever
		// conditions this object held before.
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
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries, so a cleared object can still carry conditions from earlier setter calls.
		modifiedFields.clear();
		this.kavhlogkeyi          = 0;
		this.kavhaccs             = (short)0;
		// Each Date field gets its own new Date built from the default date's milliseconds, so the
		// two Date fields never share an instance after clear.
		this.kavhatsd             = new Date(CMDate.getDefaultDate().getTime());
		this.kavhainc             = "";
		this.kavhkeyi             = 0;
		this.kavhkatkeyi          = 0;
		this.kavhkvtkeyi          = 0;
		this.kavhkavkeyi          = 0;
		this.kavhzplkeyi          = 0;
		this.kavhstokeyi          = 0;
		this.kavhbezc             = "";
		this.kavhspes             = (short)0;
		this.kavhimpc             = "";
		this.kavhvf1c             = "";
		this.kavhvf2c             = "";
		this.kavhvf3c             = "";
		this.kavhvf4c             = "";
		this.kavhvf5c             = "";
		this.kavhvf6c             = "";
		this.kavhvf7c             = "";
		this.kavhvf8c             = "";
		this.kavhvf9c             = "";
		this.kavhvf10c            = "";
		this.kavhbprc             = "";
		this.kavhbpoc             = "";
		this.kavhdstd             = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Compares all 26 values and ignores the modified set, conditions and not-bindable fields, so
	 * objects with equal values but different tracking state are equal. Equal objects always have
	 * equal kavhlogkeyi, which keeps this consistent with hashCode, which looks only at the key.
	 */
	public boolean equals(Object pattern) {
		if (this == pattern) return true;
		if (!(pattern instanceof KavhData)) return false;
		KavhData other = (KavhData)pattern;
		// Strings and Dates go through Objects.equals, which handles null on either side; Dates
		// compare by their millisecond value.
		return (
			this.kavhlogkeyi == other.kavhlogkeyi
		&&	this.kavhaccs == other.kavhaccs
		&&	Objects.equals(this.kavhatsd, other.kavhatsd)
		&&	Objects.equals(this.kavhainc, other.kavhainc)
		&&	this.kavhkeyi == other.kavhkeyi
		&&	this.kavhkatkeyi == other.kavhkatkeyi
		&&	this.kavhkvtkeyi == other.kavhkvtkeyi
		&&	this.kavhkavkeyi == other.kavhkavkeyi
		&&	this.kavhzplkeyi == other.kavhzplkeyi
		&&	this.kavhstokeyi == other.kavhstokeyi
		&&	Objects.equals(this.kavhbezc, other.kavhbezc)
		&&	this.kavhspes == other.kavhspes
		&&	Objects.equals(this.kavhimpc, other.kavhimpc)
		&&	Objects.equals(this.kavhvf1c, other.kavhvf1c)
		&&	Objects.equals(this.kavhvf2c, other.kavhvf2c)
		&&	Objects.equals(this.kavhvf3c, other.kavhvf3c)
		&&	Objects.equals(this.kavhvf4c, other.kavhvf4c)
		&&	Objects.equals(this.kavhvf5c, other.kavhvf5c)
		&&	Objects.equals(this.kavhvf6c, other.kavhvf6c)
		&&	Objects.equals(this.kavhvf7c, other.kavhvf7c)
		&&	Objects.equals(this.kavhvf8c, other.kavhvf8c)
		&&	Objects.equals(this.kavhvf9c, other.kavhvf9c)
		&&	Objects.equals(this.kavhvf10c, other.kavhvf10c)
		&&	Objects.equals(this.kavhbprc, other.kavhbprc)
		&&	Objects.equals(this.kavhbpoc, other.kavhbpoc)
		&&	Objects.equals(this.kavhdstd, other.kavhdstd)
		);
	}
	
	/**
	 * Bit mixer that folds higher bits of the key into the lower bits, so keys differing only in
	 * upper bits still spread over hash buckets. Example with key 4096 (bit 12 set): the first
	 * step gives 4096 ^ 0 ^ 1 = 4097, the second 4097 ^ 32 ^ 256 = 4385. Key 0 stays 0.
	 */
	private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	/**
	 * Uses only the key column so it agrees with equals: equal objects share kavhlogkeyi and
	 * therefore the same smeared value.
	 */
	public int hashCode() {
		int hashCode = kavhlogkeyi;
        return smear(hashCode);
	}
	
	/**
	 * Unlike hashCode this returns the raw key without smear, for example 4096 for key 4096 where
	 * hashCode gives 4385.
	 */
	public int getCMHash() {
		return kavhlogkeyi;
	}

	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public short getShortField(int nIdx) {
		// Only the two short columns, indexes 1 and 11, are served; every other index, including
		// valid int, String or Date indexes, falls through to the type-mismatch exception.
		switch(nIdx) {
		case 1 : return this.kavhaccs;
		case 11 : return this.kavhspes;
		}
		// The message is the DATASET_TYPE_MISMATCH error type's string, shared by every typed
		// accessor in this class, so it does not name the failing index.
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setShortField(int nIdx, short value) {
		// The writeable check runs before anything changes, so a refused call leaves both the
		// value and the modified set untouched.
		assertIsWriteable();
		switch(nIdx) {
		case 1 : this.kavhaccs = value; break;
		case 11 : this.kavhspes = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a successful assignment, so an invalid index throws without marking
		// anything modified.
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public int getLongField(int nIdx) {
		// Serves the seven int columns, 0 and 4 to 9; the short columns are not widened here, so
		// index 1 or 11 throws and must be read with getShortField or getNumericField.
		switch(nIdx) {
		case 0 : return this.kavhlogkeyi;
		case 4 : return this.kavhkeyi;
		case 5 : return this.kavhkatkeyi;
		case 6 : return this.kavhkvtkeyi;
		case 7 : return this.kavhkavkeyi;
		case 8 : return this.kavhzplkeyi;
		case 9 : return this.kavhstokeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	/**
	 * Same index set as getLongField; like the other typed setters it checks writeability, assigns
	 * through the switch and only then adds nIdx to modifiedFields.
	 */
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
		case 0 : this.kavhlogkeyi = value; break;
		case 4 : this.kavhkeyi = value; break;
		case 5 : this.kavhkatkeyi = value; break;
		case 6 : this.kavhkvtkeyi = value; break;
		case 7 : this.kavhkavkeyi = value; break;
		case 8 : this.kavhzplkeyi = value; break;
		case 9 : this.kavhstokeyi = value; break;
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
		// Covers the fifteen String columns: 3, 10 and 12 to 24.
		switch(nIdx) {
		case 3 : return this.kavhainc;
		case 10 : return this.kavhbezc;
		case 12 : return this.kavhimpc;
		case 13 : return this.kavhvf1c;
		case 14 : return this.kavhvf2c;
		case 15 : return this.kavhvf3c;
		case 16 : return this.kavhvf4c;
		case 17 : return this.kavhvf5c;
		case 18 : return this.kavhvf6c;
		case 19 : return this.kavhvf7c;
		case 20 : return this.kavhvf8c;
		case 21 : return this.kavhvf9c;
		case 22 : return this.kavhvf10c;
		case 23 : return this.kavhbprc;
		case 24 : return this.kavhbpoc;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// The writeable check runs before the null guard here; the named String and Date setters
		// run the null guard first.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case 3 : this.kavhainc = value; break;
		case 10 : this.kavhbezc = value; break;
		case 12 : this.kavhimpc = value; break;
		case 13 : this.kavhvf1c = value; break;
		case 14 : this.kavhvf2c = value; break;
		case 15 : this.kavhvf3c = value; break;
		case 16 : this.kavhvf4c = value; break;
		case 17 : this.kavhvf5c = value; break;
		case 18 : this.kavhvf6c = value; break;
		case 19 : this.kavhvf7c = value; break;
		case 20 : this.kavhvf8c = value; break;
		case 21 : this.kavhvf9c = value; break;
		case 22 : this.kavhvf10c = value; break;
		case 23 : this.kavhbprc = value; break;
		case 24 : this.kavhbpoc = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public Date getDateTimeField(int nIdx) {
		// Returns the stored Date itself, not a copy, so changing it through the result alters
		// this dataset without adding the index to modifiedFields.
		switch(nIdx) {
		case 2 : return this.kavhatsd;
		case 25 : return this.kavhdstd;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	/**
	 * Stores the caller's Date reference directly; later changes to that Date object show up here
	 * without being recorded as modifications.
	 */
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case 2 : this.kavhatsd = value; break;
		case 25 : this.kavhdstd = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Reads every int and short column as int; String and Date indexes throw the type-mismatch
	 * exception.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case 0 : return this.kavhlogkeyi;
		// The short is widened with its sign kept, so kavhaccs holding (short)-3 yields -3.
		case 1 : return this.kavhaccs;
		case 4 : return this.kavhkeyi;
		case 5 : return this.kavhkatkeyi;
		case 6 : return this.kavhkvtkeyi;
		case 7 : return this.kavhkavkeyi;
		case 8 : return this.kavhzplkeyi;
		case 9 : return this.kavhstokeyi;
		case 11 : return this.kavhspes;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * @return key object of dataset
	 */
	public KavhKeyObj createKeyObj() {
		// Key object built from kavhlogkeyi alone, the counterpart of the KavhKeyObj constructor;
		// the other 25 fields play no part.
		return new KavhKeyObj(kavhlogkeyi);
	}

	/**
	 * Get list of key field indices
	 * @return primary key fields
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
		
	/**
	 * Marks index 0 modified like any other column. hashCode and getCMHash follow the new value,
	 * so an object already stored in a hash-based collection would then sit under its old hash.
	 */
	public void setKavhlogkeyi(int pattern) {
		assertIsWriteable();
		this.kavhlogkeyi = pattern;
		modifiedFields.add(0);
	}

	public int getKavhlogkeyi() {
		return kavhlogkeyi;
	}
	
	/**
	 * Delegates to the plain setter first, so the condition is stored only if that call returns
	 * normally; a later call for the same field replaces the earlier condition. Every condition
	 * setter below follows this pattern with its own index.
	 */
	public void setKavhlogkeyi(int pattern, ConditionEnum condition) {
		setKavhlogkeyi(pattern);
		fieldConditions.put(0, condition);
	}
		
	public void setKavhaccs(short pattern) {
		assertIsWriteable();
		this.kavhaccs = pattern;
		modifiedFields.add(1);
	}

	public short getKavhaccs() {
		return kavhaccs;
	}
	
	public void setKavhaccs(short pattern, ConditionEnum condition) {
		setKavhaccs(pattern);
		fieldConditions.put(1, condition);
	}
		
	/**
	 * The null guard runs before the writeable check here, whereas setStringField and
	 * setDateTimeField run the writeable check first.
	 */
	public void setKavhatsd(Date pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhatsd = pattern;
		modifiedFields.add(2);
	}

	/**
	 * Returns the stored Date instance, with the same effect as getDateTimeField when the caller
	 * mutates it.
	 */
	public Date getKavhatsd() {
		return kavhatsd;
	}
	
	public void setKavhatsd(Date pattern, ConditionEnum condition) {
		setKavhatsd(pattern);
		fieldConditions.put(2, condition);
	}
		
	public void setKavhainc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhainc = pattern;
		modifiedFields.add(3);
	}

	public String getKavhainc() {
		return kavhainc;
	}
	
	public void setKavhainc(String pattern, ConditionEnum condition) {
		setKavhainc(pattern);
		fieldConditions.put(3, condition);
	}
		
	/**
	 * Int and short setters have no null guard since the value is primitive; only writeability is
	 * checked before the assignment.
	 */
	public void setKavhkeyi(int pattern) {
		assertIsWriteable();
		this.kavhkeyi = pattern;
		modifiedFields.add(4);
	}

	public int getKavhkeyi() {
		return kavhkeyi;
	}
	
	public void setKavhkeyi(int pattern, ConditionEnum condition) {
		setKavhkeyi(pattern);
		fieldConditions.put(4, condition);
	}
		
	public void setKavhkatkeyi(int pattern) {
		assertIsWriteable();
		this.kavhkatkeyi = pattern;
		modifiedFields.add(5);
	}

	public int getKavhkatkeyi() {
		return kavhkatkeyi;
	}
	
	public void setKavhkatkeyi(int pattern, ConditionEnum condition) {
		setKavhkatkeyi(pattern);
		fieldConditions.put(5, condition);
	}
		
	public void setKavhkvtkeyi(int pattern) {
		assertIsWriteable();
		this.kavhkvtkeyi = pattern;
		modifiedFields.add(6);
	}

	public int getKavhkvtkeyi() {
		return kavhkvtkeyi;
	}
	
	public void setKavhkvtkeyi(int pattern, ConditionEnum condition) {
		setKavhkvtkeyi(pattern);
		fieldConditions.put(6, condition);
	}
		
	public void setKavhkavkeyi(int pattern) {
		assertIsWriteable();
		this.kavhkavkeyi = pattern;
		modifiedFields.add(7);
	}

	public int getKavhkavkeyi() {
		return kavhkavkeyi;
	}
	
	public void setKavhkavkeyi(int pattern, ConditionEnum condition) {
		setKavhkavkeyi(pattern);
		fieldConditions.put(7, condition);
	}
		
	public void setKavhzplkeyi(int pattern) {
		assertIsWriteable();
		this.kavhzplkeyi = pattern;
		modifiedFields.add(8);
	}

	public int getKavhzplkeyi() {
		return kavhzplkeyi;
	}
	
	public void setKavhzplkeyi(int pattern, ConditionEnum condition) {
		setKavhzplkeyi(pattern);
		fieldConditions.put(8, condition);
	}
		
	public void setKavhstokeyi(int pattern) {
		assertIsWriteable();
		this.kavhstokeyi = pattern;
		modifiedFields.add(9);
	}

	public int getKavhstokeyi() {
		return kavhstokeyi;
	}
	
	public void setKavhstokeyi(int pattern, ConditionEnum condition) {
		setKavhstokeyi(pattern);
		fieldConditions.put(9, condition);
	}
		
	/**
	 * kavhbezc is the only String column whose second FieldInfo argument is 0 instead of 2, the
	 * same value as kavhaccs and kavhatsd.
	 */
	public void setKavhbezc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhbezc = pattern;
		modifiedFields.add(10);
	}

	public String getKavhbezc() {
		return kavhbezc;
	}
	
	public void setKavhbezc(String pattern, ConditionEnum condition) {
		setKavhbezc(pattern);
		fieldConditions.put(10, condition);
	}
		
	/**
	 * Second short column; index 11 is the same one served by getShortField and setShortField.
	 */
	public void setKavhspes(short pattern) {
		assertIsWriteable();
		this.kavhspes = pattern;
		modifiedFields.add(11);
	}

	public short getKavhspes() {
		return kavhspes;
	}
	
	public void setKavhspes(short pattern, ConditionEnum condition) {
		setKavhspes(pattern);
		fieldConditions.put(11, condition);
	}
		
	public void setKavhimpc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhimpc = pattern;
		modifiedFields.add(12);
	}

	public String getKavhimpc() {
		return kavhimpc;
	}
	
	public void setKavhimpc(String pattern, ConditionEnum condition) {
		setKavhimpc(pattern);
		fieldConditions.put(12, condition);
	}
		
	/**
	 * The ten kavhvf columns use consecutive indexes 13 to 22 in the order of their numbers, so
	 * kavhvf1c is 13 and kavhvf10c is 22.
	 */
	public void setKavhvf1c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf1c = pattern;
		modifiedFields.add(13);
	}

	public String getKavhvf1c() {
		return kavhvf1c;
	}
	
	public void setKavhvf1c(String pattern, ConditionEnum condition) {
		setKavhvf1c(pattern);
		fieldConditions.put(13, condition);
	}
		
	public void setKavhvf2c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf2c = pattern;
		modifiedFields.add(14);
	}

	public String getKavhvf2c() {
		return kavhvf2c;
	}
	
	public void setKavhvf2c(String pattern, ConditionEnum condition) {
		setKavhvf2c(pattern);
		fieldConditions.put(14, condition);
	}
		
	public void setKavhvf3c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf3c = pattern;
		modifiedFields.add(15);
	}

	public String getKavhvf3c() {
		return kavhvf3c;
	}
	
	public void setKavhvf3c(String pattern, ConditionEnum condition) {
		setKavhvf3c(pattern);
		fieldConditions.put(15, condition);
	}
		
	public void setKavhvf4c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf4c = pattern;
		modifiedFields.add(16);
	}

	public String getKavhvf4c() {
		return kavhvf4c;
	}
	
	public void setKavhvf4c(String pattern, ConditionEnum condition) {
		setKavhvf4c(pattern);
		fieldConditions.put(16, condition);
	}
		
	public void setKavhvf5c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf5c = pattern;
		modifiedFields.add(17);
	}

	public String getKavhvf5c() {
		return kavhvf5c;
	}
	
	public void setKavhvf5c(String pattern, ConditionEnum condition) {
		setKavhvf5c(pattern);
		fieldConditions.put(17, condition);
	}
		
	public void setKavhvf6c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf6c = pattern;
		modifiedFields.add(18);
	}

	public String getKavhvf6c() {
		return kavhvf6c;
	}
	
	public void setKavhvf6c(String pattern, ConditionEnum condition) {
		setKavhvf6c(pattern);
		fieldConditions.put(18, condition);
	}
		
	public void setKavhvf7c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf7c = pattern;
		modifiedFields.add(19);
	}

	public String getKavhvf7c() {
		return kavhvf7c;
	}
	
	public void setKavhvf7c(String pattern, ConditionEnum condition) {
		setKavhvf7c(pattern);
		fieldConditions.put(19, condition);
	}
		
	public void setKavhvf8c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf8c = pattern;
		modifiedFields.add(20);
	}

	public String getKavhvf8c() {
		return kavhvf8c;
	}
	
	public void setKavhvf8c(String pattern, ConditionEnum condition) {
		setKavhvf8c(pattern);
		fieldConditions.put(20, condition);
	}
		
	public void setKavhvf9c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf9c = pattern;
		modifiedFields.add(21);
	}

	public String getKavhvf9c() {
		return kavhvf9c;
	}
	
	public void setKavhvf9c(String pattern, ConditionEnum condition) {
		setKavhvf9c(pattern);
		fieldConditions.put(21, condition);
	}
		
	public void setKavhvf10c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhvf10c = pattern;
		modifiedFields.add(22);
	}

	public String getKavhvf10c() {
		return kavhvf10c;
	}
	
	public void setKavhvf10c(String pattern, ConditionEnum condition) {
		setKavhvf10c(pattern);
		fieldConditions.put(22, condition);
	}
		
	/**
	 * kavhbprc and kavhbpoc sit at indexes 23 and 24, right after the kavhvf block.
	 */
	public void setKavhbprc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhbprc = pattern;
		modifiedFields.add(23);
	}

	public String getKavhbprc() {
		return kavhbprc;
	}
	
	public void setKavhbprc(String pattern, ConditionEnum condition) {
		setKavhbprc(pattern);
		fieldConditions.put(23, condition);
	}
		
	public void setKavhbpoc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhbpoc = pattern;
		modifiedFields.add(24);
	}

	public String getKavhbpoc() {
		return kavhbpoc;
	}
	
	public void setKavhbpoc(String pattern, ConditionEnum condition) {
		setKavhbpoc(pattern);
		fieldConditions.put(24, condition);
	}
		
	/**
	 * Last column, index 25, the second Date field next to kavhatsd at index 2.
	 */
	public void setKavhdstd(Date pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kavhdstd = pattern;
		modifiedFields.add(25);
	}

	public Date getKavhdstd() {
		return kavhdstd;
	}
	
	public void setKavhdstd(Date pattern, ConditionEnum condition) {
		setKavhdstd(pattern);
		fieldConditions.put(25, condition);
	}
		
	/**
	 * Collects settings on a private KavhData and hands out copies; each setter calls the matching
	 * KavhData setter, so the same guards and the same modified-field and condition tracking
	 * apply, and returns the builder for chaining.
	 */
	public static final class Builder {
		/**
		 * Never handed out directly: the constructor that takes an object and build both go
		 * through clone.
		 */
		private final KavhData data;
		
		public Builder() {
			this.data = new KavhData();
		}
		
		/**
		 * Clones the given object so builder calls never change the caller's instance; a null
		 * argument fails with NullPointerException on the clone call.
		 */
		public Builder(KavhData data) {
			this.data = data.clone();
		}
		
		/**
		 * Returns a new copy on each call, so the builder can keep being changed and called again
		 * without altering objects it already built. Since clone goes through assign, each copy
		 * includes modified indexes and conditions, while Date values stay shared with the
		 * builder's instance.
		 */
		public KavhData build() {
			return data.clone();
		}
		
		/**
		 * A builder made with the no-argument constructor starts with an empty modified set, so
		 * the built object reports exactly the fields set through calls like this one.
		 */
		public Builder setKavhlogkeyi(int pattern) {
			data.setKavhlogkeyi(pattern);
			return this;
		}
		
		/**
		 * The condition lands in fieldConditions of the builder's instance and is copied into
		 * every object built afterwards.
		 */
		public Builder setKavhlogkeyi(int pattern, ConditionEnum condition) {
			data.setKavhlogkeyi(pattern, condition);
			return this;
		}
		
		public Builder setKavhaccs(short pattern) {
			data.setKavhaccs(pattern);
			return this;
		}
		
		public Builder setKavhaccs(short pattern, ConditionEnum condition) {
			data.setKavhaccs(pattern, condition);
			return this;
		}
		
		/**
		 * The Date passed here is stored by reference and, because build copies references, shared
		 * with every object built afterwards.
		 */
		public Builder setKavhatsd(Date pattern) {
			data.setKavhatsd(pattern);
			return this;
		}
		
		public Builder setKavhatsd(Date pattern, ConditionEnum condition) {
			data.setKavhatsd(pattern, condition);
			return this;
		}
		
		public Builder setKavhainc(String pattern) {
			data.setKavhainc(pattern);
			return this;
		}
		
		public Builder setKavhainc(String pattern, ConditionEnum condition) {
			data.setKavhainc(pattern, condition);
			return this;
		}
		
		public Builder setKavhkeyi(int pattern) {
			data.setKavhkeyi(pattern);
			return this;
		}
		
		public Builder setKavhkeyi(int pattern, ConditionEnum condition) {
			data.setKavhkeyi(pattern, condition);
			return this;
		}
		
		public Builder setKavhkatkeyi(int pattern) {
			data.setKavhkatkeyi(pattern);
			return this;
		}
		
		public Builder setKavhkatkeyi(int pattern, ConditionEnum condition) {
			data.setKavhkatkeyi(pattern, condition);
			return this;
		}
		
		public Builder setKavhkvtkeyi(int pattern) {
			data.setKavhkvtkeyi(pattern);
			return this;
		}
		
		public Builder setKavhkvtkeyi(int pattern, ConditionEnum condition) {
			data.setKavhkvtkeyi(pattern, condition);
			return this;
		}
		
		public Builder setKavhkavkeyi(int pattern) {
			data.setKavhkavkeyi(pattern);
			return this;
		}
		
		public Builder setKavhkavkeyi(int pattern, ConditionEnum condition) {
			data.setKavhkavkeyi(pattern, condition);
			return this;
		}
		
		public Builder setKavhzplkeyi(int pattern) {
			data.setKavhzplkeyi(pattern);
			return this;
		}
		
		public Builder setKavhzplkeyi(int pattern, ConditionEnum condition) {
			data.setKavhzplkeyi(pattern, condition);
			return this;
		}
		
		public Builder setKavhstokeyi(int pattern) {
			data.setKavhstokeyi(pattern);
			return this;
		}
		
		public Builder setKavhstokeyi(int pattern, ConditionEnum condition) {
			data.setKavhstokeyi(pattern, condition);
			return this;
		}
		
		public Builder setKavhbezc(String pattern) {
			data.setKavhbezc(pattern);
			return this;
		}
		
		public Builder setKavhbezc(String pattern, ConditionEnum condition) {
			data.setKavhbezc(pattern, condition);
			return this;
		}
		
		public Builder setKavhspes(short pattern) {
			data.setKavhspes(pattern);
			return this;
		}
		
		public Builder setKavhspes(short pattern, ConditionEnum condition) {
			data.setKavhspes(pattern, condition);
			return this;
		}
		
		public Builder setKavhimpc(String pattern) {
			data.setKavhimpc(pattern);
			return this;
		}
		
		public Builder setKavhimpc(String pattern, ConditionEnum condition) {
			data.setKavhimpc(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf1c(String pattern) {
			data.setKavhvf1c(pattern);
			return this;
		}
		
		public Builder setKavhvf1c(String pattern, ConditionEnum condition) {
			data.setKavhvf1c(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf2c(String pattern) {
			data.setKavhvf2c(pattern);
			return this;
		}
		
		public Builder setKavhvf2c(String pattern, ConditionEnum condition) {
			data.setKavhvf2c(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf3c(String pattern) {
			data.setKavhvf3c(pattern);
			return this;
		}
		
		public Builder setKavhvf3c(String pattern, ConditionEnum condition) {
			data.setKavhvf3c(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf4c(String pattern) {
			data.setKavhvf4c(pattern);
			return this;
		}
		
		public Builder setKavhvf4c(String pattern, ConditionEnum condition) {
			data.setKavhvf4c(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf5c(String pattern) {
			data.setKavhvf5c(pattern);
			return this;
		}
		
		public Builder setKavhvf5c(String pattern, ConditionEnum condition) {
			data.setKavhvf5c(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf6c(String pattern) {
			data.setKavhvf6c(pattern);
			return this;
		}
		
		public Builder setKavhvf6c(String pattern, ConditionEnum condition) {
			data.setKavhvf6c(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf7c(String pattern) {
			data.setKavhvf7c(pattern);
			return this;
		}
		
		public Builder setKavhvf7c(String pattern, ConditionEnum condition) {
			data.setKavhvf7c(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf8c(String pattern) {
			data.setKavhvf8c(pattern);
			return this;
		}
		
		public Builder setKavhvf8c(String pattern, ConditionEnum condition) {
			data.setKavhvf8c(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf9c(String pattern) {
			data.setKavhvf9c(pattern);
			return this;
		}
		
		public Builder setKavhvf9c(String pattern, ConditionEnum condition) {
			data.setKavhvf9c(pattern, condition);
			return this;
		}
		
		public Builder setKavhvf10c(String pattern) {
			data.setKavhvf10c(pattern);
			return this;
		}
		
		public Builder setKavhvf10c(String pattern, ConditionEnum condition) {
			data.setKavhvf10c(pattern, condition);
			return this;
		}
		
		public Builder setKavhbprc(String pattern) {
			data.setKavhbprc(pattern);
			return this;
		}
		
		public Builder setKavhbprc(String pattern, ConditionEnum condition) {
			data.setKavhbprc(pattern, condition);
			return this;
		}
		
		public Builder setKavhbpoc(String pattern) {
			data.setKavhbpoc(pattern);
			return this;
		}
		
		public Builder setKavhbpoc(String pattern, ConditionEnum condition) {
			data.setKavhbpoc(pattern, condition);
			return this;
		}
		
		/**
		 * Adding a column means touching every place index 25 appears: constant, FIELDINFO entry,
		 * field, clear, assign, equals, typed switches, named accessors and a builder pair like
		 * this one.
		 */
		public Builder setKavhdstd(Date pattern) {
			data.setKavhdstd(pattern);
			return this;
		}
		
		public Builder setKavhdstd(Date pattern, ConditionEnum condition) {
			data.setKavhdstd(pattern, condition);
			return this;
		}
	}
}

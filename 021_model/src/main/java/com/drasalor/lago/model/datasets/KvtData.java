/*
 * Holds one row of the kvt table as typed fields and exposes them in two ways: named getters and
 * setters, and index-based accessors keyed by the positions in FIELDINFO and the _IDX constants.
 * Every successful setter records its field index in the inherited modifiedFields. The overloads
 * taking a ConditionEnum also store that condition in fieldConditions, so callers can see which
 * fields were set and with which condition. Equality compares all 23 fields, while hashing uses
 * only the key field kvtkeyi. The nested Builder edits a private copy and hands out copies, so
 * built objects stay independent of it.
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
 * Datenobjekt zu Tabelle Kvt
 */
public final class KvtData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is the position of its field in FIELDINFO and the case label used by the
	 * index-based accessors; the setters also mark the same number in modifiedFields, so
	 * renumbering one place means renumbering all of them together.
	 */
	public static final int KVT_KVTKEYI_IDX      = 0;
	public static final int KVT_KVTKTYKEYI_IDX   = 1;
	public static final int KVT_KVTCLTKEYI_IDX   = 2;
	public static final int KVT_KVTLANKEYI_IDX   = 3;
	public static final int KVT_KVTBEZC_IDX      = 4;
	public static final int KVT_KVTKVTKEYI_IDX   = 5;
	public static final int KVT_KVTCTRS_IDX      = 6;
	public static final int KVT_KVTCURC_IDX      = 7;
	public static final int KVT_KVTDLAD_IDX      = 8;
	public static final int KVT_KVTIMPC_IDX      = 9;
	public static final int KVT_KVTSRTC_IDX      = 10;
	public static final int KVT_KVTLOCC_IDX      = 11;
	public static final int KVT_KVTINAC_IDX      = 12;
	public static final int KVT_KVTVF1C_IDX      = 13;
	public static final int KVT_KVTVF2C_IDX      = 14;
	public static final int KVT_KVTVF3C_IDX      = 15;
	public static final int KVT_KVTVF4C_IDX      = 16;
	public static final int KVT_KVTVF5C_IDX      = 17;
	public static final int KVT_KVTVF6C_IDX      = 18;
	public static final int KVT_KVTVF7C_IDX      = 19;
	public static final int KVT_KVTVF8C_IDX      = 20;
	public static final int KVT_KVTVF9C_IDX      = 21;
	public static final int KVT_KVTVF10C_IDX     = 22;


	/**
	 * Entries are in index order: the first argument of each matches its array position and the
	 * matching _IDX constant, so FIELDINFO[n] describes the field that the switch statements below
	 * handle under case n.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "kvtkeyi", 0, 0),
		new FieldInfo(1, 8, 2, "kvtktykeyi", 0, 0),
		new FieldInfo(2, 10, 2, "kvtcltkeyi", 0, 0),
		new FieldInfo(3, 10, 2, "kvtlankeyi", 0, 0),
		new FieldInfo(4, 0, 14, "kvtbezc", 80, 0),
		new FieldInfo(5, 10, 2, "kvtkvtkeyi", 0, 0),
		new FieldInfo(6, 2, 1, "kvtctrs", 0, 0),
		new FieldInfo(7, 2, 14, "kvtcurc", 250, 0),
		new FieldInfo(8, 2, 8, "kvtdlad", 0, 0),
		new FieldInfo(9, 2, 14, "kvtimpc", 100, 0),
		new FieldInfo(10, 2, 14, "kvtsrtc", 250, 0),
		new FieldInfo(11, 2, 14, "kvtlocc", 250, 0),
		new FieldInfo(12, 2, 14, "kvtinac", 100, 0),
		new FieldInfo(13, 2, 14, "kvtvf1c", 2000, 0),
		new FieldInfo(14, 2, 14, "kvtvf2c", 2000, 0),
		new FieldInfo(15, 2, 14, "kvtvf3c", 2000, 0),
		new FieldInfo(16, 2, 14, "kvtvf4c", 2000, 0),
		new FieldInfo(17, 2, 14, "kvtvf5c", 2000, 0),
		new FieldInfo(18, 2, 14, "kvtvf6c", 2000, 0),
		new FieldInfo(19, 2, 14, "kvtvf7c", 2000, 0),
		new FieldInfo(20, 2, 14, "kvtvf8c", 2000, 0),
		new FieldInfo(21, 2, 14, "kvtvf9c", 2000, 0),
		new FieldInfo(22, 2, 14, "kvtvf10c", 2000, 0)
	};

	/**
	 * Table descriptor built over FIELDINFO; getTabName and getTableInfo both read from this
	 * single shared instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("kvt", FIELDINFO, 0);

	/**
	 * The primary key is the single field at index 0 (kvtkeyi); the key-based constructor,
	 * createKeyObj and the hash methods all rely on that one field.
	 */
	private static final int[] KEYLIST = new int[]{0};

	/**
	 * Row values; clear sets their starting state: 0 for the numeric fields, empty strings for the
	 * text fields and a default Date for kvtdlad, so none of them starts out null.
	 */
	private int kvtkeyi;
	private int kvtktykeyi;
	private int kvtcltkeyi;
	private int kvtlankeyi;
	private String kvtbezc;
	private int kvtkvtkeyi;
	private short kvtctrs;
	private String kvtcurc;
	private Date kvtdlad;
	private String kvtimpc;
	private String kvtsrtc;
	private String kvtlocc;
	private String kvtinac;
	private String kvtvf1c;
	private String kvtvf2c;
	private String kvtvf3c;
	private String kvtvf4c;
	private String kvtvf5c;
	private String kvtvf6c;
	private String kvtvf7c;
	private String kvtvf8c;
	private String kvtvf9c;
	private String kvtvf10c;
	
	/**
	 * Leeres Dataset erzeugen.  Alle Felder haben Standard-Initialisierungen.
	 */
	public KvtData() {
		// clear runs first so every field starts at its default and modifiedFields starts empty; a
		// new object therefore reports no modified fields.
		clear();
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public KvtData(KvtKeyObj in) {
		clear();
		this.kvtkeyi  = in.getKvtkeyi();

		// modifiedFields is reset and then filled from getKeyList; with KEYLIST = {0} only index 0
		// ends up marked, so the object reports just its key as set, for example after new
		// KvtData(keyObj) modifiedFields holds only 0.
		modifiedFields.clear();
		for(int i : getKeyList()) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public KvtData(int kvtkeyi) {
		clear();
		this.kvtkeyi = kvtkeyi;
		// Marks index 0 directly instead of walking getKeyList; the outcome matches the KvtKeyObj
		// constructor while the key list is {0}.
		modifiedFields.add(0);
	}

	/**
	 * Copy constructor
	 */
	public KvtData(KvtData pattern) {
		// No clear call is needed here because assign overwrites every field and empties and
		// refills all three tracking collections.
		assign(pattern);
	}

	/**
	 * Copies through the copy constructor, so it is only as deep as assign: Strings and the Date
	 * are shared with this object, and the clone gets the same modified fields and conditions.
	 */
	public KvtData clone() {
		return new KvtData(this);
	}

	/**
	 * Anzahl Felder bestimmen
	 * @return Anzahl
	 */
	public static int numKvtFields() {
		// Always 23, one per FIELDINFO entry; valid indices for every index-based method are 0
		// through 22.
		return FIELDINFO.length;
	}

	/**
	 * The static lookups index FIELDINFO directly; an nIdx outside 0..22 raises
	 * ArrayIndexOutOfBoundsException, not IllegalArgumentException.
	 */
	public static int getKvtFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getKvtFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getKvtFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKvtFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findKvtField(String fieldName) {
		// indexOf signals a miss with -1; that case is turned into an IllegalArgumentException
		// naming the field, so callers never receive -1.
		int ret = indexOf(KvtData.class, fieldName);
		if (ret != -1) return ret;
		throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * Instance versions read the same static FIELDINFO as the numKvtFields family, so every
	 * instance gives the same answers as the static methods.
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
	 * Returns a new, cleared instance rather than a copy of this one; use clone to copy.
	 */
	public KvtData createDataSet() {
		return new KvtData();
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
		// Returns a static array held by KvtDataRef, the same array for every instance.
		return KvtDataRef.TABLEREFINFO;
	}
	
	public void assign(AbstractDataSet pattern) {
		// A null pattern goes to SafeGuard.notNull before the type check; a non-null object of
		// another DataSet type throws IllegalArgumentException before any field is touched.
		SafeGuard.notNull(pattern, "DataSet to assign missing");
		if(!(pattern instanceof KvtData other)) throw new IllegalArgumentException("Expected KvtData");
		// Plain field-by-field assignment: primitives are copied by value, Strings and the kvtdlad
		// Date by reference, so afterwards both objects point at the same Date instance.
		this.kvtkeyi              = other.kvtkeyi;
		this.kvtktykeyi           = other.kvtktykeyi;
		this.kvtcltkeyi           = other.kvtcltkeyi;
		this.kvtlankeyi           = other.kvtlankeyi;
		this.kvtbezc              = other.kvtbezc;
		this.kvtkvtkeyi           = other.kvtkvtkeyi;
		this.kvtctrs              = other.kvtctrs;
		this.kvtcurc              = other.kvtcurc;
		this.kvtdlad              = other.kvtdlad;
		this.kvtimpc              = other.kvtimpc;
		this.kvtsrtc              = other.kvtsrtc;
		this.kvtlocc              = other.kvtlocc;
		this.kvtinac              = other.kvtinac;
		this.kvtvf1c              = other.kvtvf1c;
		this.kvtvf2c              = other.kvtvf2c;
		this.kvtvf3c              = other.kvtvf3c;
		this.kvtvf4c              = other.kvtvf4c;
		this.kvtvf5c              = other.kvtvf5c;
		this.kvtvf6c              = other.kvtvf6c;
		this.kvtvf7c              = other.kvtvf7c;
		this.kvtvf8c              = other.kvtvf8c;
		this.kvtvf9c              = other.kvtvf9c;
		this.kvtvf10c             = other.kvtvf10c;


		/* Assign modified and condition fields */
		modifiedFields.clear();
		// Each tracking collection is emptied and then refilled from the pattern, so afterwards
		// this object reports exactly the pattern's modified fields, conditions and non-bindable
		// fields; a null collection on the pattern leaves the matching one here empty.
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
		// Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries,
		// so a cleared object can still carry conditions set before the call.
		modifiedFields.clear();
		this.kvtkeyi              = 0;
		this.kvtktykeyi           = 0;
		this.kvtcltkeyi           = 0;
		this.kvtlankeyi           = 0;
		// Text fields start as empty strings, in line with the setters, which send every String
		// through SafeGuard.notNull.
		this.kvtbezc              = "";
		this.kvtkvtkeyi           = 0;
		this.kvtctrs              = (short)0;
		this.kvtcurc              = "";
		// A new Date carrying the default time gives this object its own instance, so changing its
		// time does not alter the Date that CMDate.getDefaultDate returned.
		this.kvtdlad              = new Date(CMDate.getDefaultDate().getTime());
		this.kvtimpc              = "";
		this.kvtsrtc              = "";
		this.kvtlocc              = "";
		this.kvtinac              = "";
		this.kvtvf1c              = "";
		this.kvtvf2c              = "";
		this.kvtvf3c              = "";
		this.kvtvf4c              = "";
		this.kvtvf5c              = "";
		this.kvtvf6c              = "";
		this.kvtvf7c              = "";
		this.kvtvf8c              = "";
		this.kvtvf9c              = "";
		this.kvtvf10c             = "";
	}

	/**
	 * Compares every data field, Strings and the Date through Objects.equals; the tracking
	 * collections are not compared, so two rows with equal values but different modifiedFields or
	 * conditions are equal.
	 */
	public boolean equals(Object pattern) {
		if (this == pattern) return true;
		if (!(pattern instanceof KvtData)) return false;
		KvtData other = (KvtData)pattern;
		return (
			this.kvtkeyi == other.kvtkeyi
		&&	this.kvtktykeyi == other.kvtktykeyi
		&&	this.kvtcltkeyi == other.kvtcltkeyi
		&&	this.kvtlankeyi == other.kvtlankeyi
		&&	Objects.equals(this.kvtbezc, other.kvtbezc)
		&&	this.kvtkvtkeyi == other.kvtkvtkeyi
		&&	this.kvtctrs == other.kvtctrs
		&&	Objects.equals(this.kvtcurc, other.kvtcurc)
		&&	Objects.equals(this.kvtdlad, other.kvtdlad)
		&&	Objects.equals(this.kvtimpc, other.kvtimpc)
		&&	Objects.equals(this.kvtsrtc, other.kvtsrtc)
		&&	Objects.equals(this.kvtlocc, other.kvtlocc)
		&&	Objects.equals(this.kvtinac, other.kvtinac)
		&&	Objects.equals(this.kvtvf1c, other.kvtvf1c)
		&&	Objects.equals(this.kvtvf2c, other.kvtvf2c)
		&&	Objects.equals(this.kvtvf3c, other.kvtvf3c)
		&&	Objects.equals(this.kvtvf4c, other.kvtvf4c)
		&&	Objects.equals(this.kvtvf5c, other.kvtvf5c)
		&&	Objects.equals(this.kvtvf6c, other.kvtvf6c)
		&&	Objects.equals(this.kvtvf7c, other.kvtvf7c)
		&&	Objects.equals(this.kvtvf8c, other.kvtvf8c)
		&&	Objects.equals(this.kvtvf9c, other.kvtvf9c)
		&&	Objects.equals(this.kvtvf10c, other.kvtvf10c)
		);
	}
	
	/**
	 * Folds high bits of the key into the low bits so that keys differing only in upper bits
	 * spread out; for 4096: 4096 ^ (4096>>>12 = 1) gives 4097, then 4097 ^ (4097>>>7 = 32) ^
	 * (4097>>>4 = 256) gives 4385.
	 */
	private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	public int hashCode() {
		// Hashes only kvtkeyi; because equals requires equal kvtkeyi, equal objects always get
		// equal hash codes, while rows that differ only in non-key fields share a hash.
		int hashCode = kvtkeyi;
        return smear(hashCode);
	}
	
	public int getCMHash() {
		// Returns the raw key without smear, so it can differ from hashCode: key 4096 gives 4096
		// here but 4385 from hashCode.
		return kvtkeyi;
	}

	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public short getShortField(int nIdx) {
		// Only index 6 holds a short; any other index, including valid indices of other types,
		// throws IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
		switch(nIdx) {
		case 6 : return this.kvtctrs;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setShortField(int nIdx, short value) {
		// Writability is checked before the switch, and the index is marked modified only after a
		// case matched, so an index of another type leaves both the field and modifiedFields
		// unchanged.
		assertIsWriteable();
		switch(nIdx) {
		case 6 : this.kvtctrs = value; break;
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
		// Returns the int fields at indices 0, 1, 2, 3 and 5; index 6 is a short and is rejected
		// here, so read it through getShortField or getNumericField.
		switch(nIdx) {
		case 0 : return this.kvtkeyi;
		case 1 : return this.kvtktykeyi;
		case 2 : return this.kvtcltkeyi;
		case 3 : return this.kvtlankeyi;
		case 5 : return this.kvtkvtkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongField(int nIdx, int value) {
		// Same order as setShortField: the writability check, then the switch, then marking the
		// index only once a case has matched.
		assertIsWriteable();
		switch(nIdx) {
		case 0 : this.kvtkeyi = value; break;
		case 1 : this.kvtktykeyi = value; break;
		case 2 : this.kvtcltkeyi = value; break;
		case 3 : this.kvtlankeyi = value; break;
		case 5 : this.kvtkvtkeyi = value; break;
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
		// String fields are at indices 4, 7 and 9 through 22; index 8 is the Date field and must
		// go through getDateTimeField.
		switch(nIdx) {
		case 4 : return this.kvtbezc;
		case 7 : return this.kvtcurc;
		case 9 : return this.kvtimpc;
		case 10 : return this.kvtsrtc;
		case 11 : return this.kvtlocc;
		case 12 : return this.kvtinac;
		case 13 : return this.kvtvf1c;
		case 14 : return this.kvtvf2c;
		case 15 : return this.kvtvf3c;
		case 16 : return this.kvtvf4c;
		case 17 : return this.kvtvf5c;
		case 18 : return this.kvtvf6c;
		case 19 : return this.kvtvf7c;
		case 20 : return this.kvtvf8c;
		case 21 : return this.kvtvf9c;
		case 22 : return this.kvtvf10c;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setStringField(int nIdx, String value) {
		// Writability is checked first, then null; if either throws, the field and modifiedFields
		// stay as they were.
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case 4 : this.kvtbezc = value; break;
		case 7 : this.kvtcurc = value; break;
		case 9 : this.kvtimpc = value; break;
		case 10 : this.kvtsrtc = value; break;
		case 11 : this.kvtlocc = value; break;
		case 12 : this.kvtinac = value; break;
		case 13 : this.kvtvf1c = value; break;
		case 14 : this.kvtvf2c = value; break;
		case 15 : this.kvtvf3c = value; break;
		case 16 : this.kvtvf4c = value; break;
		case 17 : this.kvtvf5c = value; break;
		case 18 : this.kvtvf6c = value; break;
		case 19 : this.kvtvf7c = value; break;
		case 20 : this.kvtvf8c = value; break;
		case 21 : this.kvtvf9c = value; break;
		case 22 : this.kvtvf10c = value; break;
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
		// kvtdlad at index 8 is the only Date field, and the stored reference itself is returned,
		// so changing the returned Date changes this row's value.
		switch(nIdx) {
		case 8 : return this.kvtdlad;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		// The Date reference is stored as given, so later changes the caller makes to that Date
		// object show up in this row.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case 8 : this.kvtdlad = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Covers every integral field: the five int fields plus the short at index 6, widened to int,
	 * so a kvtctrs of -3 comes back as -3; String and Date indices throw.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case 0 : return this.kvtkeyi;
		case 1 : return this.kvtktykeyi;
		case 2 : return this.kvtcltkeyi;
		case 3 : return this.kvtlankeyi;
		case 5 : return this.kvtkvtkeyi;
		case 6 : return this.kvtctrs;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * @return key object of dataset
	 */
	public KvtKeyObj createKeyObj() {
		// Wraps kvtkeyi, the only index listed in KEYLIST, so the key object carries nothing else
		// from the row.
		return new KvtKeyObj(kvtkeyi);
	}

	/**
	 * Get list of key field indices
	 * @return primary key fields
	 */
	public int[] getKeyList() {
		// Returns the shared static array itself, so writing into it would change the key list
		// seen by every instance.
		return KEYLIST;
	}
		
	/**
	 * Each plain setter checks writability, stores the value and marks its own index; the literal
	 * index must match the field's _IDX constant and FIELDINFO position.
	 */
	public void setKvtkeyi(int pattern) {
		assertIsWriteable();
		this.kvtkeyi = pattern;
		modifiedFields.add(0);
	}

	public int getKvtkeyi() {
		return kvtkeyi;
	}
	
	/**
	 * Calls the plain setter first, so the condition is stored only after the value has been
	 * accepted; setting a condition again for the same field replaces the earlier one, since
	 * fieldConditions is keyed by index.
	 */
	public void setKvtkeyi(int pattern, ConditionEnum condition) {
		setKvtkeyi(pattern);
		fieldConditions.put(0, condition);
	}
		
	public void setKvtktykeyi(int pattern) {
		assertIsWriteable();
		this.kvtktykeyi = pattern;
		modifiedFields.add(1);
	}

	public int getKvtktykeyi() {
		return kvtktykeyi;
	}
	
	public void setKvtktykeyi(int pattern, ConditionEnum condition) {
		setKvtktykeyi(pattern);
		fieldConditions.put(1, condition);
	}
		
	public void setKvtcltkeyi(int pattern) {
		assertIsWriteable();
		this.kvtcltkeyi = pattern;
		modifiedFields.add(2);
	}

	public int getKvtcltkeyi() {
		return kvtcltkeyi;
	}
	
	public void setKvtcltkeyi(int pattern, ConditionEnum condition) {
		setKvtcltkeyi(pattern);
		fieldConditions.put(2, condition);
	}
		
	public void setKvtlankeyi(int pattern) {
		assertIsWriteable();
		this.kvtlankeyi = pattern;
		modifiedFields.add(3);
	}

	public int getKvtlankeyi() {
		return kvtlankeyi;
	}
	
	public void setKvtlankeyi(int pattern, ConditionEnum condition) {
		setKvtlankeyi(pattern);
		fieldConditions.put(3, condition);
	}
		
	public void setKvtbezc(String pattern) {
		// Unlike the int setters, the String setters send the value through SafeGuard.notNull
		// before the writability check and before the field changes.
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtbezc = pattern;
		modifiedFields.add(4);
	}

	public String getKvtbezc() {
		return kvtbezc;
	}
	
	public void setKvtbezc(String pattern, ConditionEnum condition) {
		setKvtbezc(pattern);
		fieldConditions.put(4, condition);
	}
		
	public void setKvtkvtkeyi(int pattern) {
		assertIsWriteable();
		this.kvtkvtkeyi = pattern;
		modifiedFields.add(5);
	}

	public int getKvtkvtkeyi() {
		return kvtkvtkeyi;
	}
	
	public void setKvtkvtkeyi(int pattern, ConditionEnum condition) {
		setKvtkvtkeyi(pattern);
		fieldConditions.put(5, condition);
	}
		
	/**
	 * Takes a short, so an int value needs an explicit cast at the call site; the value is stored
	 * as given.
	 */
	public void setKvtctrs(short pattern) {
		assertIsWriteable();
		this.kvtctrs = pattern;
		modifiedFields.add(6);
	}

	public short getKvtctrs() {
		return kvtctrs;
	}
	
	public void setKvtctrs(short pattern, ConditionEnum condition) {
		setKvtctrs(pattern);
		fieldConditions.put(6, condition);
	}
		
	public void setKvtcurc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtcurc = pattern;
		modifiedFields.add(7);
	}

	public String getKvtcurc() {
		return kvtcurc;
	}
	
	public void setKvtcurc(String pattern, ConditionEnum condition) {
		setKvtcurc(pattern);
		fieldConditions.put(7, condition);
	}
		
	/**
	 * Stores the caller's Date reference, not a copy, after the null and writability checks.
	 */
	public void setKvtdlad(Date pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtdlad = pattern;
		modifiedFields.add(8);
	}

	public Date getKvtdlad() {
		return kvtdlad;
	}
	
	public void setKvtdlad(Date pattern, ConditionEnum condition) {
		setKvtdlad(pattern);
		fieldConditions.put(8, condition);
	}
		
	public void setKvtimpc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtimpc = pattern;
		modifiedFields.add(9);
	}

	public String getKvtimpc() {
		return kvtimpc;
	}
	
	public void setKvtimpc(String pattern, ConditionEnum condition) {
		setKvtimpc(pattern);
		fieldConditions.put(9, condition);
	}
		
	public void setKvtsrtc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtsrtc = pattern;
		modifiedFields.add(10);
	}

	public String getKvtsrtc() {
		return kvtsrtc;
	}
	
	public void setKvtsrtc(String pattern, ConditionEnum condition) {
		setKvtsrtc(pattern);
		fieldConditions.put(10, condition);
	}
		
	public void setKvtlocc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtlocc = pattern;
		modifiedFields.add(11);
	}

	public String getKvtlocc() {
		return kvtlocc;
	}
	
	public void setKvtlocc(String pattern, ConditionEnum condition) {
		setKvtlocc(pattern);
		fieldConditions.put(11, condition);
	}
		
	public void setKvtinac(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtinac = pattern;
		modifiedFields.add(12);
	}

	public String getKvtinac() {
		return kvtinac;
	}
	
	public void setKvtinac(String pattern, ConditionEnum condition) {
		setKvtinac(pattern);
		fieldConditions.put(12, condition);
	}
		
	/**
	 * The kvtvf1c through kvtvf10c setters use indices 13 through 22 in order and follow the same
	 * check, store and mark sequence as setKvtbezc.
	 */
	public void setKvtvf1c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf1c = pattern;
		modifiedFields.add(13);
	}

	public String getKvtvf1c() {
		return kvtvf1c;
	}
	
	public void setKvtvf1c(String pattern, ConditionEnum condition) {
		setKvtvf1c(pattern);
		fieldConditions.put(13, condition);
	}
		
	public void setKvtvf2c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf2c = pattern;
		modifiedFields.add(14);
	}

	public String getKvtvf2c() {
		return kvtvf2c;
	}
	
	public void setKvtvf2c(String pattern, ConditionEnum condition) {
		setKvtvf2c(pattern);
		fieldConditions.put(14, condition);
	}
		
	public void setKvtvf3c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf3c = pattern;
		modifiedFields.add(15);
	}

	public String getKvtvf3c() {
		return kvtvf3c;
	}
	
	public void setKvtvf3c(String pattern, ConditionEnum condition) {
		setKvtvf3c(pattern);
		fieldConditions.put(15, condition);
	}
		
	public void setKvtvf4c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf4c = pattern;
		modifiedFields.add(16);
	}

	public String getKvtvf4c() {
		return kvtvf4c;
	}
	
	public void setKvtvf4c(String pattern, ConditionEnum condition) {
		setKvtvf4c(pattern);
		fieldConditions.put(16, condition);
	}
		
	public void setKvtvf5c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf5c = pattern;
		modifiedFields.add(17);
	}

	public String getKvtvf5c() {
		return kvtvf5c;
	}
	
	public void setKvtvf5c(String pattern, ConditionEnum condition) {
		setKvtvf5c(pattern);
		fieldConditions.put(17, condition);
	}
		
	public void setKvtvf6c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf6c = pattern;
		modifiedFields.add(18);
	}

	public String getKvtvf6c() {
		return kvtvf6c;
	}
	
	public void setKvtvf6c(String pattern, ConditionEnum condition) {
		setKvtvf6c(pattern);
		fieldConditions.put(18, condition);
	}
		
	public void setKvtvf7c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf7c = pattern;
		modifiedFields.add(19);
	}

	public String getKvtvf7c() {
		return kvtvf7c;
	}
	
	public void setKvtvf7c(String pattern, ConditionEnum condition) {
		setKvtvf7c(pattern);
		fieldConditions.put(19, condition);
	}
		
	public void setKvtvf8c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf8c = pattern;
		modifiedFields.add(20);
	}

	public String getKvtvf8c() {
		return kvtvf8c;
	}
	
	public void setKvtvf8c(String pattern, ConditionEnum condition) {
		setKvtvf8c(pattern);
		fieldConditions.put(20, condition);
	}
		
	public void setKvtvf9c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf9c = pattern;
		modifiedFields.add(21);
	}

	public String getKvtvf9c() {
		return kvtvf9c;
	}
	
	public void setKvtvf9c(String pattern, ConditionEnum condition) {
		setKvtvf9c(pattern);
		fieldConditions.put(21, condition);
	}
		
	public void setKvtvf10c(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.kvtvf10c = pattern;
		modifiedFields.add(22);
	}

	public String getKvtvf10c() {
		return kvtvf10c;
	}
	
	public void setKvtvf10c(String pattern, ConditionEnum condition) {
		setKvtvf10c(pattern);
		fieldConditions.put(22, condition);
	}
		
	/**
	 * Collects values on a private KvtData; since both the copying constructor and build clone,
	 * neither the passed-in object nor objects built earlier change when the builder is used
	 * further.
	 */
	public static final class Builder {
		private final KvtData data;
		
		public Builder() {
			// Starts from a cleared object, so any field never set keeps the default from clear
			// and is not marked modified.
			this.data = new KvtData();
		}
		
		public Builder(KvtData data) {
			// The clone carries over the source's values, modified fields and conditions, so all
			// of them appear in every object built from this builder.
			this.data = data.clone();
		}
		
		public KvtData build() {
			// Returns a fresh clone on each call, so build can be called repeatedly and later
			// setter calls do not reach objects already built.
			return data.clone();
		}
		
		/**
		 * Delegates to the KvtData setter, so the same writability and null checks apply, and
		 * returns this for chaining; if a setter throws, the chain stops with the earlier calls
		 * already applied to the builder's data.
		 */
		public Builder setKvtkeyi(int pattern) {
			data.setKvtkeyi(pattern);
			return this;
		}
		
		public Builder setKvtkeyi(int pattern, ConditionEnum condition) {
			data.setKvtkeyi(pattern, condition);
			return this;
		}
		
		public Builder setKvtktykeyi(int pattern) {
			data.setKvtktykeyi(pattern);
			return this;
		}
		
		public Builder setKvtktykeyi(int pattern, ConditionEnum condition) {
			data.setKvtktykeyi(pattern, condition);
			return this;
		}
		
		public Builder setKvtcltkeyi(int pattern) {
			data.setKvtcltkeyi(pattern);
			return this;
		}
		
		public Builder setKvtcltkeyi(int pattern, ConditionEnum condition) {
			data.setKvtcltkeyi(pattern, condition);
			return this;
		}
		
		public Builder setKvtlankeyi(int pattern) {
			data.setKvtlankeyi(pattern);
			return this;
		}
		
		public Builder setKvtlankeyi(int pattern, ConditionEnum condition) {
			data.setKvtlankeyi(pattern, condition);
			return this;
		}
		
		public Builder setKvtbezc(String pattern) {
			data.setKvtbezc(pattern);
			return this;
		}
		
		public Builder setKvtbezc(String pattern, ConditionEnum condition) {
			data.setKvtbezc(pattern, condition);
			return this;
		}
		
		public Builder setKvtkvtkeyi(int pattern) {
			data.setKvtkvtkeyi(pattern);
			return this;
		}
		
		public Builder setKvtkvtkeyi(int pattern, ConditionEnum condition) {
			data.setKvtkvtkeyi(pattern, condition);
			return this;
		}
		
		public Builder setKvtctrs(short pattern) {
			data.setKvtctrs(pattern);
			return this;
		}
		
		public Builder setKvtctrs(short pattern, ConditionEnum condition) {
			data.setKvtctrs(pattern, condition);
			return this;
		}
		
		public Builder setKvtcurc(String pattern) {
			data.setKvtcurc(pattern);
			return this;
		}
		
		public Builder setKvtcurc(String pattern, ConditionEnum condition) {
			data.setKvtcurc(pattern, condition);
			return this;
		}
		
		public Builder setKvtdlad(Date pattern) {
			data.setKvtdlad(pattern);
			return this;
		}
		
		public Builder setKvtdlad(Date pattern, ConditionEnum condition) {
			data.setKvtdlad(pattern, condition);
			return this;
		}
		
		public Builder setKvtimpc(String pattern) {
			data.setKvtimpc(pattern);
			return this;
		}
		
		public Builder setKvtimpc(String pattern, ConditionEnum condition) {
			data.setKvtimpc(pattern, condition);
			return this;
		}
		
		public Builder setKvtsrtc(String pattern) {
			data.setKvtsrtc(pattern);
			return this;
		}
		
		public Builder setKvtsrtc(String pattern, ConditionEnum condition) {
			data.setKvtsrtc(pattern, condition);
			return this;
		}
		
		public Builder setKvtlocc(String pattern) {
			data.setKvtlocc(pattern);
			return this;
		}
		
		public Builder setKvtlocc(String pattern, ConditionEnum condition) {
			data.setKvtlocc(pattern, condition);
			return this;
		}
		
		public Builder setKvtinac(String pattern) {
			data.setKvtinac(pattern);
			return this;
		}
		
		public Builder setKvtinac(String pattern, ConditionEnum condition) {
			data.setKvtinac(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf1c(String pattern) {
			data.setKvtvf1c(pattern);
			return this;
		}
		
		public Builder setKvtvf1c(String pattern, ConditionEnum condition) {
			data.setKvtvf1c(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf2c(String pattern) {
			data.setKvtvf2c(pattern);
			return this;
		}
		
		public Builder setKvtvf2c(String pattern, ConditionEnum condition) {
			data.setKvtvf2c(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf3c(String pattern) {
			data.setKvtvf3c(pattern);
			return this;
		}
		
		public Builder setKvtvf3c(String pattern, ConditionEnum condition) {
			data.setKvtvf3c(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf4c(String pattern) {
			data.setKvtvf4c(pattern);
			return this;
		}
		
		public Builder setKvtvf4c(String pattern, ConditionEnum condition) {
			data.setKvtvf4c(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf5c(String pattern) {
			data.setKvtvf5c(pattern);
			return this;
		}
		
		public Builder setKvtvf5c(String pattern, ConditionEnum condition) {
			data.setKvtvf5c(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf6c(String pattern) {
			data.setKvtvf6c(pattern);
			return this;
		}
		
		public Builder setKvtvf6c(String pattern, ConditionEnum condition) {
			data.setKvtvf6c(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf7c(String pattern) {
			data.setKvtvf7c(pattern);
			return this;
		}
		
		public Builder setKvtvf7c(String pattern, ConditionEnum condition) {
			data.setKvtvf7c(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf8c(String pattern) {
			data.setKvtvf8c(pattern);
			return this;
		}
		
		public Builder setKvtvf8c(String pattern, ConditionEnum condition) {
			data.setKvtvf8c(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf9c(String pattern) {
			data.setKvtvf9c(pattern);
			return this;
		}
		
		public Builder setKvtvf9c(String pattern, ConditionEnum condition) {
			data.setKvtvf9c(pattern, condition);
			return this;
		}
		
		public Builder setKvtvf10c(String pattern) {
			data.setKvtvf10c(pattern);
			return this;
		}
		
		/**
		 * Last setter of the chain; like the others it forwards the condition to KvtData, which
		 * stores it under index 22.
		 */
		public Builder setKvtvf10c(String pattern, ConditionEnum condition) {
			data.setKvtvf10c(pattern, condition);
			return this;
		}
	}
}

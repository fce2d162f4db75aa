/*
 * Holds one row of table acg as nine typed fields, described by FIELDINFO and TABLEINFO. Generic
 * code reads and writes the fields by index through the typed get/set*Field switches, and other
 * code uses the per-field getters and setters. Every successful write records its index in the
 * inherited modifiedFields set. The two-argument setters also store a ConditionEnum under the same
 * index in fieldConditions. The primary key is acgkeyi alone, so hashing and AcgKeyObj conversion
 * use only it, while equals compares every field value. The nested Builder edits a private clone
 * and hands out further clones.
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

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * Datenobjekt zu Tabellentabelle Acg
 */
public final class AcgData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions of the fields in FIELDINFO; the same numbers are the cases in the index-based
	 * accessors and the keys put into modifiedFields and fieldConditions.
	 */
	public static final int ACG_ACGKEYI_IDX      = 0;
	public static final int ACG_ACGBEZC_IDX      = 1;
	public static final int ACG_ACGTYPI_IDX      = 2;
	public static final int ACG_ACGINFC_IDX      = 3;
	public static final int ACG_ACGAFGS_IDX      = 4;
	public static final int ACG_ACGDLAD_IDX      = 5;
	public static final int ACG_ACGVNRS_IDX      = 6;
	public static final int ACG_ACGDESC_IDX      = 7;
	public static final int ACG_ACGDATB_IDX      = 8;


	/**
	 * One descriptor per field in index order; numFields and the type, name, flag and length
	 * lookups read this array by index, so an index outside 0 to 8 throws
	 * ArrayIndexOutOfBoundsException there.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "acgkeyi", 0, 0),
		new FieldInfo(1, 0, 14, "acgbezc", 80, 0),
		new FieldInfo(2, 0, 2, "acgtypi", 0, 0),
		new FieldInfo(3, 2, 14, "acginfc", 2000, 0),
		new FieldInfo(4, 0, 1, "acgafgs", 0, 0),
		new FieldInfo(5, 2, 8, "acgdlad", 0, 0),
		new FieldInfo(6, 2, 1, "acgvnrs", 0, 0),
		new FieldInfo(7, 2, 14, "acgdesc", 250, 0),
		new FieldInfo(8, 2, 9, "acgdatb", 0, 0)
	};

	/**
	 * Table descriptor for acg built over FIELDINFO; getTabName returns its table name.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("acg", FIELDINFO, 0);

	/**
	 * The primary key consists of field index 0 only; getKeyList hands out this same array.
	 */
	private static final int[] KEYLIST = new int[]{0};

	/**
	 * clear gives every reference field a non-null default, and each setter passes reference
	 * values to SafeGuard.notNull before storing them.
	 */
	private int acgkeyi;
	private String acgbezc;
	private int acgtypi;
	private String acginfc;
	private short acgafgs;
	private Date acgdlad;
	private short acgvnrs;
	private String acgdesc;
	private byte[] acgdatb;
	
	/**
	 * Leeres Dataset erzeugen.  Alle Felder haben Standard-Initialisierungen.
	 */
	public AcgData() {
		// Resets every field to its default and empties modifiedFields, so a new instance reports
		// no changes.
		clear();
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public AcgData(AcgKeyObj in) {
		clear();
		// Only the key is taken from the key object; all other fields keep the defaults set by
		// clear.
		this.acgkeyi  = in.getAcgkeyi();

		// Replaces the tracking set with exactly the key indexes, so with KEYLIST {0} the set ends
		// as {0} and only acgkeyi counts as modified.
		modifiedFields.clear();
		for(int i : getKeyList()) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public AcgData(int acgkeyi) {
		clear();
		this.acgkeyi = acgkeyi;
		// clear has already emptied modifiedFields, so a key-only instance reports just index 0.
		modifiedFields.add(0);
	}

	/**
	 * Copy constructor
	 */
	public AcgData(AcgData pattern) {
		// assign copies values, blob bytes, modified fields, conditions and non-bindable fields;
		// clear is not called, so every field comes from the pattern.
		assign(pattern);
	}

	public AcgData clone() {
		// Goes through the copy constructor, so the clone gets its own blob array and its own
		// tracking collections filled from this instance.
		return new AcgData(this);
	}

	/**
	 * Anzahl Felder bestimmen
	 * @return Anzahl
	 */
	public static int numAcgFields() {
		return FIELDINFO.length;
	}

	public static int getAcgFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getAcgFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getAcgFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getAcgFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findAcgField(String fieldName) {
		// indexOf returns -1 for an unknown name; that case is turned into an
		// IllegalArgumentException rather than returned as an index.
		int ret = indexOf(AcgData.class, fieldName);
		if (ret != -1) return ret;
		throw new IllegalArgumentException("Illegal field name: "+fieldName);
	}

	/**
	 * Instance versions of the static lookups above, so code holding only a data set reference
	 * gets the same metadata.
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

	public AcgData createDataSet() {
		// Returns a new empty instance, not a copy of this one.
		return new AcgData();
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
		// AcgDataRef lists no references, so this returns an empty array that every instance
		// shares.
		return AcgDataRef.TABLEREFINFO;
	}
	
	public void assign(AbstractDataSet pattern) {
		SafeGuard.notNull(pattern, "DataSet to assign missing");
		// Only another AcgData is accepted; the pattern variable binds it for the field copies
		// that follow.
		if(!(pattern instanceof AcgData other)) throw new IllegalArgumentException("Expected AcgData");
		this.acgkeyi               = other.acgkeyi;
		this.acgbezc               = other.acgbezc;
		this.acgtypi               = other.acgtypi;
		this.acginfc               = other.acginfc;
		this.acgafgs               = other.acgafgs;
		// The Date object itself is assigned, not copied, so both instances refer to the same
		// Date.
		this.acgdlad               = other.acgdlad;
		this.acgvnrs               = other.acgvnrs;
		this.acgdesc               = other.acgdesc;
		// The blob is copied, so later changes to the source array are not seen here.
		this.acgdatb               = Arrays.copyOf(other.acgdatb, other.acgdatb.length);


		/* Assign modified and condition fields */
		modifiedFields.clear();
		// Tracking state is replaced, not merged: each collection is emptied and then filled from
		// the pattern whenever the pattern returns one.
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
		// Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		this.acgkeyi               = 0;
		this.acgbezc               = "";
		this.acgtypi               = 0;
		this.acginfc               = "";
		this.acgafgs               = 0;
		// A fresh Date with the default date's time, so each instance owns its own Date object.
		this.acgdlad               = new Date(CMDate.getDefaultDate().getTime());
		this.acgvnrs               = (short)0;
		this.acgdesc               = "";
		// Shared empty array; setAcgdatb and assign replace the reference with a copy instead of
		// writing into it.
		this.acgdatb               = AbstractDataSet.emptyBlob;
	}

	public boolean equals(Object pattern) {
		if (this == pattern) return true;
		if (!(pattern instanceof AcgData)) return false;
		AcgData other = (AcgData)pattern;
		// Compares values only: the tracking collections take no part, strings and dates go
		// through Objects.equals, and the blob is compared by content.
		return (
			this.acgkeyi == other.acgkeyi
		&&	Objects.equals(this.acgbezc, other.acgbezc)
		&&	this.acgtypi == other.acgtypi
		&&	Objects.equals(this.acginfc, other.acginfc)
		&&	this.acgafgs == other.acgafgs
		&&	Objects.equals(this.acgdlad, other.acgdlad)
		&&	this.acgvnrs == other.acgvnrs
		&&	Objects.equals(this.acgdesc, other.acgdesc)
		&& Arrays.equals(this.acgdatb, other.acgdatb)
		);
	}
	
	/**
	 * Folds high bits into low ones; for 4096 the first step gives 4096 ^ 1 = 4097, then 4097 ^ 32
	 * ^ 256 = 4385.
	 */
	private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	public int hashCode() {
		// Only the key feeds the hash, which agrees with equals because equal objects always have
		// equal acgkeyi.
		int hashCode = acgkeyi;
        return smear(hashCode);
	}
	
	public int getCMHash() {
		// The raw key without smear; for acgkeyi 4096 this gives 4096 while hashCode gives 4385.
		return acgkeyi;
	}

	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public short getShortField(int nIdx) {
		// Only the two short fields, indexes 4 and 6, are served; any other index falls through to
		// the exception.
		switch(nIdx) {
		case 4 : return this.acgafgs;
		case 6 : return this.acgvnrs;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setShortField(int nIdx, short value) {
		// The writeability check runs before the index is looked at.
		assertIsWriteable();
		switch(nIdx) {
		case 4 : this.acgafgs = value; break;
		case 6 : this.acgvnrs = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a successful assignment; a wrong index throws first and leaves
		// modifiedFields unchanged.
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public int getLongField(int nIdx) {
		// Indexes 0 and 2 hold the int fields; despite the method name the value is a Java int.
		switch(nIdx) {
		case 0 : return this.acgkeyi;
		case 2 : return this.acgtypi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
		case 0 : this.acgkeyi = value; break;
		case 2 : this.acgtypi = value; break;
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
		case 1 : return this.acgbezc;
		case 3 : return this.acginfc;
		case 7 : return this.acgdesc;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is checked after writeability and before the index switch.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case 1 : this.acgbezc = value; break;
		case 3 : this.acginfc = value; break;
		case 7 : this.acgdesc = value; break;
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
		switch(nIdx) {
		// Index 5 is the only date field.
		case 5 : return this.acgdlad;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		case 5 : this.acgdlad = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public byte[] getBlobField(int nIdx) {
		switch(nIdx) {
		// Returns the stored array itself, so changing its bytes changes this instance without
		// adding index 8 to modifiedFields.
		case 8 : return this.acgdatb;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setBlobField(int nIdx, byte[] value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
		// Stores a copy, so later changes to the caller's array do not reach this instance.
		case 8 : this.acgdatb = Arrays.copyOf(value, value.length); break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Covers the int and the short fields, widening the shorts; a short -1 at index 4 comes back
	 * as int -1.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case 0 : return this.acgkeyi;
		case 2 : return this.acgtypi;
		case 4 : return this.acgafgs;
		case 6 : return this.acgvnrs;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * @return key object of dataset
	 */
	public AcgKeyObj createKeyObj() {
		// The key object carries acgkeyi only, with index 0 marked modified by its constructor.
		return new AcgKeyObj(acgkeyi);
	}

	/**
	 * Get list of key field indices
	 * @return primary key fields
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
		
	public void setAcgkeyi(int pattern) {
		assertIsWriteable();
		this.acgkeyi = pattern;
		modifiedFields.add(0);
	}

	public int getAcgkeyi() {
		return acgkeyi;
	}
	
	/**
	 * Value first, then the condition; if the setter throws, no condition is stored for index 0.
	 */
	public void setAcgkeyi(int pattern, ConditionEnum condition) {
		setAcgkeyi(pattern);
		fieldConditions.put(0, condition);
	}
		
	public void setAcgbezc(String pattern) {
		// For reference-typed fields the null check comes before the writeability check.
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.acgbezc = pattern;
		modifiedFields.add(1);
	}

	public String getAcgbezc() {
		return acgbezc;
	}
	
	public void setAcgbezc(String pattern, ConditionEnum condition) {
		setAcgbezc(pattern);
		fieldConditions.put(1, condition);
	}
		
	public void setAcgtypi(int pattern) {
		assertIsWriteable();
		this.acgtypi = pattern;
		modifiedFields.add(2);
	}

	public int getAcgtypi() {
		return acgtypi;
	}
	
	public void setAcgtypi(int pattern, ConditionEnum condition) {
		setAcgtypi(pattern);
		fieldConditions.put(2, condition);
	}
		
	public void setAcginfc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.acginfc = pattern;
		modifiedFields.add(3);
	}

	public String getAcginfc() {
		return acginfc;
	}
	
	public void setAcginfc(String pattern, ConditionEnum condition) {
		setAcginfc(pattern);
		fieldConditions.put(3, condition);
	}
		
	public void setAcgafgs(short pattern) {
		assertIsWriteable();
		this.acgafgs = pattern;
		modifiedFields.add(4);
	}

	public short getAcgafgs() {
		return acgafgs;
	}
	
	public void setAcgafgs(short pattern, ConditionEnum condition) {
		setAcgafgs(pattern);
		fieldConditions.put(4, condition);
	}
		
	public void setAcgdlad(Date pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.acgdlad = pattern;
		modifiedFields.add(5);
	}

	public Date getAcgdlad() {
		return acgdlad;
	}
	
	public void setAcgdlad(Date pattern, ConditionEnum condition) {
		setAcgdlad(pattern);
		fieldConditions.put(5, condition);
	}
		
	public void setAcgvnrs(short pattern) {
		assertIsWriteable();
		this.acgvnrs = pattern;
		modifiedFields.add(6);
	}

	public short getAcgvnrs() {
		return acgvnrs;
	}
	
	public void setAcgvnrs(short pattern, ConditionEnum condition) {
		setAcgvnrs(pattern);
		fieldConditions.put(6, condition);
	}
		
	public void setAcgdesc(String pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		this.acgdesc = pattern;
		modifiedFields.add(7);
	}

	public String getAcgdesc() {
		return acgdesc;
	}
	
	public void setAcgdesc(String pattern, ConditionEnum condition) {
		setAcgdesc(pattern);
		fieldConditions.put(7, condition);
	}
		
	public void setAcgdatb(byte[] pattern) {
		SafeGuard.notNull(pattern, "Set method called with null value");
		assertIsWriteable();
		// Stores a copy of the given array, as assign and setBlobField also do.
		this.acgdatb = Arrays.copyOf(pattern, pattern.length);
		modifiedFields.add(8);
	}

	public byte[] getAcgdatb() {
		// Returns the stored array, not a copy.
		return acgdatb;
	}
	
	public void setAcgdatb(byte[] pattern, ConditionEnum condition) {
		setAcgdatb(pattern);
		fieldConditions.put(8, condition);
	}
	
	/**
	 * Collects settings on a private AcgData and produces independent copies of it; each setter
	 * forwards to the same-named AcgData setter and returns this builder for chaining.
	 */
	public static final class Builder {
		private final AcgData data;
		
		public Builder() {
			this.data = new AcgData();
		}
		
		public Builder(AcgData data) {
			// Cloned so the builder's setters never change the caller's instance.
			this.data = data.clone();
		}
		
		public AcgData build() {
			// Each call returns a new clone, so later setter calls on the builder leave objects
			// already built unchanged, and build can be called repeatedly.
			return data.clone();
		}
		
		public Builder setAcgkeyi(int pattern) {
			data.setAcgkeyi(pattern);
			return this;
		}
		
		public Builder setAcgkeyi(int pattern, ConditionEnum condition) {
			data.setAcgkeyi(pattern, condition);
			return this;
		}
		
		public Builder setAcgbezc(String pattern) {
			data.setAcgbezc(pattern);
			return this;
		}
		
		public Builder setAcgbezc(String pattern, ConditionEnum condition) {
			data.setAcgbezc(pattern, condition);
			return this;
		}
		
		public Builder setAcgtypi(int pattern) {
			data.setAcgtypi(pattern);
			return this;
		}
		
		public Builder setAcgtypi(int pattern, ConditionEnum condition) {
			data.setAcgtypi(pattern, condition);
			return this;
		}
		
		public Builder setAcginfc(String pattern) {
			data.setAcginfc(pattern);
			return this;
		}
		
		public Builder setAcginfc(String pattern, ConditionEnum condition) {
			data.setAcginfc(pattern, condition);
			return this;
		}
		
		public Builder setAcgafgs(short pattern) {
			data.setAcgafgs(pattern);
			return this;
		}
		
		public Builder setAcgafgs(short pattern, ConditionEnum condition) {
			data.setAcgafgs(pattern, condition);
			return this;
		}
		
		public Builder setAcgdlad(Date pattern) {
			data.setAcgdlad(pattern);
			return this;
		}
		
		public Builder setAcgdlad(Date pattern, ConditionEnum condition) {
			data.setAcgdlad(pattern, condition);
			return this;
		}
		
		public Builder setAcgvnrs(short pattern) {
			data.setAcgvnrs(pattern);
			return this;
		}
		
		public Builder setAcgvnrs(short pattern, ConditionEnum condition) {
			data.setAcgvnrs(pattern, condition);
			return this;
		}
		
		public Builder setAcgdesc(String pattern) {
			data.setAcgdesc(pattern);
			return this;
		}
		
		public Builder setAcgdesc(String pattern, ConditionEnum condition) {
			data.setAcgdesc(pattern, condition);
			return this;
		}
		
		public Builder setAcgdatb(byte[] pattern) {
			data.setAcgdatb(pattern);
			return this;
		}
		
		public Builder setAcgdatb(byte[] pattern, ConditionEnum condition) {
			data.setAcgdatb(pattern, condition);
			return this;
		}
	}
}

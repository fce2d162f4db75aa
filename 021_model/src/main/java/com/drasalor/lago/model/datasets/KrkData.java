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
 * Row of table krk. Fields are reached both by named accessors and by index, so the *_IDX
 * constants, the FIELDINFO order and the switch cases in the typed accessors must all agree.
 * Equality and hashing follow the stored values only.
 */
public final class KrkData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	
	// field index constants
	public static final int KRK_KRKKEYI_IDX = 0; // krkkeyi
	public static final int KRK_KRKKORKEYI_IDX = 1; // krkkorkeyi
	public static final int KRK_KRKSDSKEYI_IDX = 2; // krksdskeyi
	public static final int KRK_KRKBNAC_IDX = 3; // krkbnac
	public static final int KRK_KRKDTAD_IDX = 4; // krkdtad
	public static final int KRK_KRKTXTC_IDX = 5; // krktxtc
	public static final int KRK_KRKDELS_IDX = 6; // krkdels
	public static final int KRK_KRKDLAD_IDX = 7; // krkdlad
	
	// table and field information
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "krkkeyi", 0, 0),// idx 0
		new FieldInfo(1, 8, 2, "krkkorkeyi", 0, 0),// idx 1
		new FieldInfo(2, 8, 2, "krksdskeyi", 0, 0),// idx 2
		new FieldInfo(3, 2, 14, "krkbnac", 20, 0),// idx 3
		new FieldInfo(4, 2, 8, "krkdtad", 0, 0),// idx 4
		new FieldInfo(5, 2, 14, "krktxtc", Integer.MAX_VALUE, 0),// idx 5
		new FieldInfo(6, 2, 1, "krkdels", 0, 0),// idx 6
		new FieldInfo(7, 2, 8, "krkdlad", 0, 0)// idx 7
	};
	/**
	 * Built from FIELDINFO, so it sees the same field order and indices.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("krk",FIELDINFO,LagoDbVersionEnum.LAGO_5_18_0.value);
	
	// indices of the key fields
	private static final int[] KEYLIST = new int[] {
		0// krkkeyi
	};
	
	// fields
	private int krkkeyi; // idx 0
	private int krkkorkeyi; // idx 1
	private int krksdskeyi; // idx 2
	/**
	 * String and date fields never hold null: clear() fills defaults, every setter rejects null,
	 * and assign copies from another KrkData that keeps the same rule.
	 */
	private String krkbnac; // idx 3
	private Date krkdtad; // idx 4
	private String krktxtc; // idx 5
	private short krkdels; // idx 6
	private Date krkdlad; // idx 7
	
	/**
	 * Default constructor for krk data set
	 */
	public KrkData() {
		super();
		// All values start at their defaults and no field is marked modified.
		clear();
	}

	/**
	 * creates data set from given key object
	 * @param key The key object to create data set from
	 */
	public KrkData(KrkKeyObj key) {
		super();
		clear();
		
		// A null key throws NullPointerException here.
		this.krkkeyi = key.getKrkkeyi();
		
		// only key fields are ready, so mark them for see what's ready yet
		modifiedFields.clear();
		// Marks exactly the indices in KEYLIST, which holds only krkkeyi.
		for (int fieldIdx : getKeyList()) {
			modifiedFields.add(fieldIdx);
		}
	}

	/**
	 * creates data set from key fields only
	 * @param krkkeyi Field krkkeyi
	 */
	public KrkData(int krkkeyi) {
		super();
		clear();
		
		this.krkkeyi = krkkeyi;
		
		// only key fields are ready, so mark them for see what's ready yet
		modifiedFields.add(KRK_KRKKEYI_IDX);
	}

	/**
	 * Copy Constructor for krk data set
	 * @param dataset Data set to copy from
	 */
	public KrkData(KrkData dataset) {
		super();
		// assign overwrites every value field and all three tracking collections, so no clear() is
		// needed first.
		assign(dataset);
	}

	/**
	 * Clones this data set via Copy Constructor
	 * @return Clone of this data set
	 * @see DataSet#assign(AbstractDataSet)
	 */
	public KrkData clone() {
		// Date objects are shared by reference with the source, so changing one in place shows in
		// both data sets.
		return new KrkData(this);
	}

	/**
	 * Returns how many fields data set has
	 * @return Number of table fields
	 */
	public static int numKrkFields() {
		return FIELDINFO.length;
	}
	
	/**
	 * Returns type of field with certain index of this data set
	 * @param nIdx Index of field to get type of
	 * @return Field type
	 */
	public static int getKrkFieldType(int nIdx) {
		// nIdx outside 0..7 throws ArrayIndexOutOfBoundsException, unlike the typed accessors,
		// which throw IllegalArgumentException.
		return FIELDINFO[nIdx].getType();
	}
	
	/**
	 * Returns name of field with certain index of this data set
	 * @param nIdx Index of field to get name of
	 * @return Name of field
	 */
	public static String getKrkFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	/**
	 * Returns flags of field with certain index of this data set
	 * @param nIdx Index of field to get flags of
	 * @return flags of field
	 */
	public static int getKrkFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	/**
	 * Returns length of field with certain index of this data set
	 * @param nIdx Index of field to get length of
	 * @return Length of field
	 */
	public static int getKrkFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Finds index of field by name
	 * @param fieldName Name of field to find index of
	 * @return index of field
	 * @throws IllegalArgumentException if field with fieldName can not be found
	 */
	public static int findKrkField(String fieldName) {
		// indexOf yields -1 for an unknown name, and that case becomes an exception, so callers
		// never receive -1.
		int nIdx = indexOf(KrkData.class, fieldName);
		if (nIdx != -1)
			return nIdx;
		
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
	
	public KrkData createDataSet() {
		return new KrkData();
	}
	
	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	public FieldInfo[] getFieldInfoArr() {
		// Returns the shared static array, so changes to it affect every instance.
		return FIELDINFO;
	}
	
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	public TableRefInfo[] getTableRefInfo() {
		// Links krkkorkeyi and krksdskeyi to KorData, as set up in KrkDataRef.
		return KrkDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		// Since the class is final, only a KrkData passes; any other data set type is rejected
		// even if it has the same table.
		if (!(value instanceof KrkData)) {
			throw new IllegalArgumentException("Expected KrkData");
		}

		KrkData dataset = (KrkData) value;

		krkkeyi = dataset.krkkeyi;
		krkkorkeyi = dataset.krkkorkeyi;
		krksdskeyi = dataset.krksdskeyi;
		krkbnac = dataset.krkbnac;
		krkdtad = dataset.krkdtad;
		krktxtc = dataset.krktxtc;
		krkdels = dataset.krkdels;
		krkdlad = dataset.krkdlad;

		// Tracking state is replaced, not merged; a null source collection leaves the target one
		// empty.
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
	}

	/**
	 * Resets values and the modified marks only; field conditions and non-bindable fields stay as
	 * they were.
	 */
	public void clear() {
		modifiedFields.clear();
		krkkeyi = 0;
		krkkorkeyi = 0;
		krksdskeyi = 0;
		krkbnac = "";
		// Each clear makes a fresh Date, so instances never share the default object.
		krkdtad = new Date(CMDate.getDefaultDate().getTime());
		krktxtc = "";
		krkdels = 0;
		krkdlad = new Date(CMDate.getDefaultDate().getTime());
	}
	
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}

		if (!(value instanceof KrkData)) {
			return false;
		}

		KrkData other = (KrkData) value;

		// Compares every value field and ignores conditions and modified marks.
		return (krkkeyi == other.krkkeyi) && (krkkorkeyi == other.krkkorkeyi) && (krksdskeyi == other.krksdskeyi)
				&& Objects.equals(krkbnac, other.krkbnac) && Objects.equals(krkdtad, other.krkdtad)
				&& Objects.equals(krktxtc, other.krktxtc) && (krkdels == other.krkdels)
				&& Objects.equals(krkdlad, other.krkdlad);
	}

	private final int smear(int hashCode) {
		// Folds high bits into low bits, so tables that index by low bits spread keys better.
		// Example: 0x100000 becomes 0x100101 after this line and 0x112113 after the next.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	public int hashCode() {
		// Only the key enters the hash. Equal data sets share krkkeyi, so this agrees with equals,
		// and rows that differ only in other fields collide.
		return smear(krkkeyi);
	}

	public int getCMHash() {
		// Raw key without smear.
		return krkkeyi;
	}

	public short getShortField(int nIdx) {
		
		switch (nIdx) {
		case KRK_KRKDELS_IDX:
			return krkdels;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	} 
	
	public void setShortField(int nIdx, short value) {
		// The writability check runs before the index is examined, so a read-only data set fails
		// the same way for any index.
		assertIsWriteable();
		
		switch (nIdx) {
		case KRK_KRKDELS_IDX:
			krkdels = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		// Reached only for valid indices, since the default case throws.
		modifiedFields.add(nIdx);
	}

	public int getLongField(int nIdx) {
		
		switch (nIdx) {
		case KRK_KRKKEYI_IDX:
			return krkkeyi;
		case KRK_KRKKORKEYI_IDX:
			return krkkorkeyi;
		case KRK_KRKSDSKEYI_IDX:
			return krksdskeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	} 
	
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		
		switch (nIdx) {
		case KRK_KRKKEYI_IDX:
			krkkeyi = value;
			break;
		case KRK_KRKKORKEYI_IDX:
			krkkorkeyi = value;
			break;
		case KRK_KRKSDSKEYI_IDX:
			krksdskeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(nIdx);
	}

	public String getStringField(int nIdx) {
		
		switch (nIdx) {
		case KRK_KRKBNAC_IDX:
			return krkbnac;
		case KRK_KRKTXTC_IDX:
			return krktxtc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	} 
	
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is rejected before the index is looked at.
		SafeGuard.notNull(value, "Set method called with null value");
		
		switch (nIdx) {
		case KRK_KRKBNAC_IDX:
			krkbnac = value;
			break;
		case KRK_KRKTXTC_IDX:
			krktxtc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(nIdx);
	}

	public Date getDateTimeField(int nIdx) {
		
		switch (nIdx) {
		case KRK_KRKDTAD_IDX:
			return krkdtad;
		case KRK_KRKDLAD_IDX:
			return krkdlad;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	} 
	
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		
		switch (nIdx) {
		case KRK_KRKDTAD_IDX:
			krkdtad = value;
			break;
		case KRK_KRKDLAD_IDX:
			krkdlad = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		
		switch (nIdx) {
		case KRK_KRKKEYI_IDX:
			return krkkeyi;
		case KRK_KRKKORKEYI_IDX:
			return krkkorkeyi;
		case KRK_KRKSDSKEYI_IDX:
			return krksdskeyi;
		case KRK_KRKDELS_IDX:
			// The short is widened to int, which keeps its value.
			return krkdels;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	} 
	
	public KrkKeyObj createKeyObj() {
		// The new key marks krkkeyi as modified whether or not it is marked here.
		return new KrkKeyObj(krkkeyi);
	}
	
	public int[] getKeyList() {
		// Shared static array that callers must not change.
		return KEYLIST;
	}
	
	public void setKrkkeyi(int value){
		assertIsWriteable();
		krkkeyi = value;
		modifiedFields.add(KRK_KRKKEYI_IDX);
	}
	
	public int getKrkkeyi() {
		return krkkeyi;
	}
	
	public void setKrkkeyi(int value, ConditionEnum condition){
		setKrkkeyi(value);
		// A later plain setter keeps this condition, and a new condition for the same field
		// replaces it.
		fieldConditions.put(KRK_KRKKEYI_IDX, condition);
	}
	
	public void setKrkkorkeyi(int value){
		assertIsWriteable();
		krkkorkeyi = value;
		modifiedFields.add(KRK_KRKKORKEYI_IDX);
	}
	
	public int getKrkkorkeyi() {
		return krkkorkeyi;
	}
	
	public void setKrkkorkeyi(int value, ConditionEnum condition){
		setKrkkorkeyi(value);
		fieldConditions.put(KRK_KRKKORKEYI_IDX, condition);
	}
	
	public void setKrksdskeyi(int value){
		assertIsWriteable();
		krksdskeyi = value;
		modifiedFields.add(KRK_KRKSDSKEYI_IDX);
	}
	
	public int getKrksdskeyi() {
		return krksdskeyi;
	}
	
	public void setKrksdskeyi(int value, ConditionEnum condition){
		setKrksdskeyi(value);
		fieldConditions.put(KRK_KRKSDSKEYI_IDX, condition);
	}
	
	public void setKrkbnac(String value){
		// The null check comes before the writability check, so a null value is reported even on a
		// read-only data set.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		krkbnac = value;
		modifiedFields.add(KRK_KRKBNAC_IDX);
	}
	
	public String getKrkbnac() {
		return krkbnac;
	}
	
	public void setKrkbnac(String value, ConditionEnum condition){
		setKrkbnac(value);
		fieldConditions.put(KRK_KRKBNAC_IDX, condition);
	}
	
	public void setKrkdtad(Date value){
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		krkdtad = value;
		modifiedFields.add(KRK_KRKDTAD_IDX);
	}
	
	public Date getKrkdtad() {
		return krkdtad;
	}
	
	public void setKrkdtad(Date value, ConditionEnum condition){
		setKrkdtad(value);
		fieldConditions.put(KRK_KRKDTAD_IDX, condition);
	}
	
	public void setKrktxtc(String value){
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		krktxtc = value;
		modifiedFields.add(KRK_KRKTXTC_IDX);
	}
	
	public String getKrktxtc() {
		return krktxtc;
	}
	
	public void setKrktxtc(String value, ConditionEnum condition){
		setKrktxtc(value);
		fieldConditions.put(KRK_KRKTXTC_IDX, condition);
	}
	
	public void setKrkdels(short value){
		assertIsWriteable();
		krkdels = value;
		modifiedFields.add(KRK_KRKDELS_IDX);
	}
	
	public short getKrkdels() {
		return krkdels;
	}
	
	public void setKrkdels(short value, ConditionEnum condition){
		setKrkdels(value);
		fieldConditions.put(KRK_KRKDELS_IDX, condition);
	}
	
	public void setKrkdlad(Date value){
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		krkdlad = value;
		modifiedFields.add(KRK_KRKDLAD_IDX);
	}
	
	public Date getKrkdlad() {
		return krkdlad;
	}
	
	public void setKrkdlad(Date value, ConditionEnum condition){
		setKrkdlad(value);
		fieldConditions.put(KRK_KRKDLAD_IDX, condition);
	}
	
	/**
	 * krk DataSet-Builder used for creating immutable instances
	 */
	public static final class Builder {
		private final KrkData data;

		/**
		 * Default constructor for krk DataSet-Builder
		 */
		public Builder() {
			data = new KrkData();
		}

		/**
		 * Copy Constructor for krk DataSet-Builder
		 * @param data Data set to copy from
		 */
		public Builder(KrkData data) {
			// Copies the given data set, so later changes to it don't reach the builder, except
			// in-place changes to shared Date objects.
			this.data = data.clone();
		}

		/**
		 * Builds current builder setup and returns its corresponding krk DataSet
		 * @return krk DataSet which is built from this builder
		 */
		public KrkData build() {
			// Returns a fresh copy each time, so later setter calls on the builder don't alter
			// data sets already built.
			return data.clone();
		}

		public Builder setKrkkeyi(int value){
			data.setKrkkeyi(value);
			return this;
		}
		
		public Builder setKrkkeyi(int value, ConditionEnum condition){
			data.setKrkkeyi(value, condition);
			return this;
		}
		
		public Builder setKrkkorkeyi(int value){
			data.setKrkkorkeyi(value);
			return this;
		}
		
		public Builder setKrkkorkeyi(int value, ConditionEnum condition){
			data.setKrkkorkeyi(value, condition);
			return this;
		}
		
		public Builder setKrksdskeyi(int value){
			data.setKrksdskeyi(value);
			return this;
		}
		
		public Builder setKrksdskeyi(int value, ConditionEnum condition){
			data.setKrksdskeyi(value, condition);
			return this;
		}
		
		public Builder setKrkbnac(String value){
			data.setKrkbnac(value);
			return this;
		}
		
		public Builder setKrkbnac(String value, ConditionEnum condition){
			data.setKrkbnac(value, condition);
			return this;
		}
		
		public Builder setKrkdtad(Date value){
			data.setKrkdtad(value);
			return this;
		}
		
		public Builder setKrkdtad(Date value, ConditionEnum condition){
			data.setKrkdtad(value, condition);
			return this;
		}
		
		public Builder setKrktxtc(String value){
			data.setKrktxtc(value);
			return this;
		}
		
		public Builder setKrktxtc(String value, ConditionEnum condition){
			data.setKrktxtc(value, condition);
			return this;
		}
		
		public Builder setKrkdels(short value){
			data.setKrkdels(value);
			return this;
		}
		
		public Builder setKrkdels(short value, ConditionEnum condition){
			data.setKrkdels(value, condition);
			return this;
		}
		
		public Builder setKrkdlad(Date value){
			data.setKrkdlad(value);
			return this;
		}
		
		public Builder setKrkdlad(Date value, ConditionEnum condition){
			data.setKrkdlad(value, condition);
			return this;
		}
		
	}
}

/*
 * Holds the key of a krk record, the single int krkkeyi, as a DataSetKey whose field metadata
 * matches KrkData's field 0. The setters and setLongField write krkkeyi and add index 0 to the
 * inherited modifiedFields set. The condition overloads also store a ConditionEnum in
 * fieldConditions. The copy constructor and clone go through assign, which copies the value and
 * all three inherited bookkeeping collections.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class KrkKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	
	// field index constants
	public static final int KRK_KRKKEYI_IDX = 0; // krkkeyi
	
	// table and field information
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 2, "krkkeyi", 0, 0)// idx 0
	};
	/**
	 * Uses the table name krk, the same as KrkData.TABLEINFO, so a key and its data set report the
	 * same getTabName.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("krk",FIELDINFO,LagoDbVersionEnum.LAGO_5_18_0.value);
	
	// indices of the key fields
	private static final int[] KEYLIST = new int[] {
		0// krkkeyi
	};
	
	// fields
	private int krkkeyi; // idx 0
	
	/**
	 * Default constructor for krk key object
	 */
	public KrkKeyObj() {
		super();
		clear();
	}

	/**
	 * Constructor for krk key object
	 * @param krkkeyi Field krkkeyi
	 */
	public KrkKeyObj(int krkkeyi) {
		super();
		clear();
		
		this.krkkeyi = krkkeyi;
		
		// Marks the key as set, so a key built from a value reports index 0 as modified, while the
		// default constructor leaves modifiedFields empty.
		modifiedFields.add(KRK_KRKKEYI_IDX);
	}

	/**
	 * Copy Constructor for krk key object
	 * @param dataset Data set to copy from
	 */
	public KrkKeyObj(KrkKeyObj dataset) {
		super();
		// No clear is needed here because assign overwrites krkkeyi and refills every bookkeeping
		// collection from the source.
		assign(dataset);
	}

	/**
	 * Clones this data set via Copy Constructor
	 * @return Clone of this data set
	 * @see DataSet#assign(AbstractDataSet)
	 */
	public KrkKeyObj clone() {
		return new KrkKeyObj(this);
	}

	/**
	 * Returns an empty KrkData with krkkeyi 0, not one filled from this key; the
	 * KrkData(KrkKeyObj) constructor copies the key instead.
	 */
	public KrkData createReferencedDataSet() {
		return new KrkData();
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
	
	public KrkKeyObj createDataSet() {
		return new KrkKeyObj();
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
	 * A key declares no table references, unlike KrkData, which returns KrkDataRef.TABLEREFINFO.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {};
	}

	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		// Any other AbstractDataSet subtype, KrkData included, is rejected before anything is
		// changed.
		if (!(value instanceof KrkKeyObj)) {
			throw new IllegalArgumentException("Expected KrkKeyObj");
		}

		KrkKeyObj dataset = (KrkKeyObj) value;

		krkkeyi = dataset.krkkeyi;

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
	 * Resets only modifiedFields and the value; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	public void clear() {
		modifiedFields.clear();
		krkkeyi = 0;
	}
	
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}

		if (!(value instanceof KrkKeyObj)) {
			return false;
		}

		KrkKeyObj other = (KrkKeyObj) value;

		// Equality looks at krkkeyi alone and ignores modified fields and conditions, which keeps
		// it consistent with hashCode.
		return (krkkeyi == other.krkkeyi);
	}

	/**
	 * Folds high bits into low ones with shift-xor steps. For example, 4096 becomes 4097 after the
	 * first step, then 4097^32^256 = 4385.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	public int hashCode() {
		return smear(krkkeyi);
	}

	/**
	 * Returns the raw krkkeyi, without the smearing that hashCode applies.
	 */
	public int getCMHash() {
		return krkkeyi;
	}

	public int getLongField(int nIdx) {
		
		switch (nIdx) {
		case KRK_KRKKEYI_IDX:
			return krkkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	} 
	
	/**
	 * Any index other than 0 throws before modifiedFields is touched.
	 */
	public void setLongField(int nIdx, int value) {
		
		switch (nIdx) {
		case KRK_KRKKEYI_IDX:
			krkkeyi = value;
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
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	} 
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setKrkkeyi(int value){
		
		krkkeyi = value;
		modifiedFields.add(KRK_KRKKEYI_IDX);
	}
	
	public int getKrkkeyi() {
		return krkkeyi;
	}
	
	public void setKrkkeyi(int value, ConditionEnum condition){
		setKrkkeyi(value);
		fieldConditions.put(KRK_KRKKEYI_IDX, condition);
	}
	
	/**
	 * Converts toKrkKeyObj DataSet
	 * @param krkkeyi of DataSet
	 * @return KrkKeyObj
	 */
	public static KrkKeyObj toKrkKeyObj(String krkkeyi) {
		// Parses decimal text, so "42" gives a key with krkkeyi 42 marked modified; null or
		// non-numeric text makes Integer.parseInt throw NumberFormatException.
		return new KrkKeyObj(Integer.parseInt(krkkeyi));
	}
}

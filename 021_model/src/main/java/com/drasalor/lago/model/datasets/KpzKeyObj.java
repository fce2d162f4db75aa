/*
 * Holds just the two key columns of the kpz table, with the same index constants, table name and
 * key field layout as KpzData but no Date column. KpzData.createKeyObj produces it, and
 * createReferencedDataSet produces an empty KpzData from it. Setters record the changed index in
 * modifiedFields and, in the conditional forms, a ConditionEnum in fieldConditions. assign copies
 * values and these collections from another KpzKeyObj, and toKpzKeyObj parses two strings into a
 * key.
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

@SuppressWarnings("unused")
public final class KpzKeyObj extends DataSetKey implements Cloneable, CMHashable  {
	private static final long serialVersionUID = 1L;

	
	public static final int KPZ_KPZKAVKEYI_IDX = 0;
	public static final int KPZ_KPZPAVKEYI_IDX = 1;
	
	//Columns
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KPZ_KPZKAVKEYI_IDX, 1, 2, "kpzkavkeyi", 0, 0 ),
		new FieldInfo(KPZ_KPZPAVKEYI_IDX, 1, 2, "kpzpavkeyi", 0, 0 )
	};
	
	//Table
	public static final TableInfo TABLEINFO = new TableInfo("kpz", FIELDINFO,LagoDbVersionEnum.LAGO_6_7_3.value);
	

	/**
	 * Both columns are key columns; getKeyList returns this shared array.
	 */
	private static final int[] KEYLIST = { KPZ_KPZKAVKEYI_IDX,KPZ_KPZPAVKEYI_IDX };

	//Table columns
	private int kpzkavkeyi;
	private int kpzpavkeyi;
	

	//Constructors
	public KpzKeyObj()
	{
		// Both keys start at 0 with no modified fields.
		clear();
	}
	public KpzKeyObj(int kpzkavkeyi,int kpzpavkeyi)
	{
		clear();
		this.kpzkavkeyi = kpzkavkeyi;
		this.kpzpavkeyi = kpzpavkeyi;
		// Both indexes are marked, so a key built from values reports each part as set.
		modifiedFields.add(KPZ_KPZKAVKEYI_IDX);
		modifiedFields.add(KPZ_KPZPAVKEYI_IDX);
	}

	
	//Clone Constructor
	public KpzKeyObj(KpzKeyObj dataset) {
		// assign copies both keys and replaces every tracking collection, so no clear() is needed
		// first.
		assign(dataset);
	}
	@Override
	public KpzKeyObj clone() {
		return new KpzKeyObj(this);
	}
	
	@Override
	public KpzData createReferencedDataSet() {
		// Returns an empty KpzData with keys 0 and the default date, not one filled from this key.
		return new KpzData();
	}
	
	

	
	//DataSet Special Methods
	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(int nIdx) {
		// FIELDINFO is indexed directly, so an index outside 0..1 throws
		// ArrayIndexOutOfBoundsException.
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
	public KpzKeyObj createDataSet() {
		return new KpzKeyObj();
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

	public TableRefInfo[] getTableRefInfo() {
		// A fresh empty array on each call, whereas KpzData takes its list from KpzDataRef.
		return new TableRefInfo[0];
	}
	
	//Base Methods
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only another KpzKeyObj is accepted; a KpzData is rejected as well.
		if (value instanceof KpzKeyObj) {
			KpzKeyObj dataset = (KpzKeyObj) value;
			kpzkavkeyi = dataset.kpzkavkeyi;
			kpzpavkeyi = dataset.kpzpavkeyi;
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}

			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected KpzKeyObj");
		}
	}

	@Override
	public void clear() {
		// Resets only modifiedFields; fieldConditions and notBindableFields keep their entries.
		modifiedFields.clear();
		kpzkavkeyi = 0;
		kpzpavkeyi = 0;
		
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof KpzKeyObj) {
			KpzKeyObj other = (KpzKeyObj) value;
			return    kpzkavkeyi == other.kpzkavkeyi && kpzpavkeyi == other.kpzpavkeyi;
		}

		return false;
	}
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	@Override
	public int hashCode() {
		// Same formula as KpzData.hashCode, so a row and its key object with equal keys hash
		// alike, though equals never matches across the two types.
		return smear(kpzkavkeyi ^ (kpzpavkeyi << 16));
	}
	
	public int getCMHash() {
		// First key only, as in KpzData.
		return kpzkavkeyi;
	}
	
	//Data Accessors
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case KPZ_KPZKAVKEYI_IDX:
				return this.kpzkavkeyi;
			case KPZ_KPZPAVKEYI_IDX:
				return this.kpzpavkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * No writeable check is made here; the index is recorded only after a valid key index is
	 * written.
	 */
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
		case KPZ_KPZKAVKEYI_IDX:
			kpzkavkeyi = value;
		    break;
		case KPZ_KPZPAVKEYI_IDX:
			kpzpavkeyi = value;
		    break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 *Get Numeric Field
	 * @param nIdx: index
	 * @return Field Value
	 */
	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case KPZ_KPZKAVKEYI_IDX:
			return this.kpzkavkeyi;
		case KPZ_KPZPAVKEYI_IDX:
			return this.kpzpavkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}


	//Key List
	public int[] getKeyList() {
		return KEYLIST;
	}

		//Field Get/Set Methods
	//Column kpzkavkeyi: int
	/**
	 * Set Method
	 * @Param value int
	 */
	public void setKpzkavkeyi(int value) {
		kpzkavkeyi = value;
		modifiedFields.add(KPZ_KPZKAVKEYI_IDX);
	}
	public int getKpzkavkeyi() {
		return this.kpzkavkeyi;
	}
	
	/**
	 * Set Method with Condition (special method)
	 * @Param value int
	 */
	public void setKpzkavkeyi(int value, ConditionEnum condition) {
		setKpzkavkeyi(value);
		// A repeated call replaces any earlier condition for this column.
		fieldConditions.put(KPZ_KPZKAVKEYI_IDX, condition);
	}
	
	//Column kpzpavkeyi: int
	/**
	 * Set Method
	 * @Param value int
	 */
	public void setKpzpavkeyi(int value) {
		kpzpavkeyi = value;
		modifiedFields.add(KPZ_KPZPAVKEYI_IDX);
	}
	public int getKpzpavkeyi() {
		return this.kpzpavkeyi;
	}
	
	/**
	 * Set Method with Condition (special method)
	 * @Param value int
	 */
	public void setKpzpavkeyi(int value, ConditionEnum condition) {
		setKpzpavkeyi(value);
		fieldConditions.put(KPZ_KPZPAVKEYI_IDX, condition);
	}
	
	//Special Methods
	
	public static KpzKeyObj toKpzKeyObj(String kpzkavkeyi, String kpzpavkeyi) {
		// Each string goes through Integer.parseInt, so null, blank or non-numeric text throws
		// NumberFormatException; for example "12" and "7" give a key with kpzkavkeyi 12 and
		// kpzpavkeyi 7, both marked modified.
		return new KpzKeyObj(Integer.parseInt(kpzkavkeyi), Integer.parseInt(kpzpavkeyi));
	}
	
	
}

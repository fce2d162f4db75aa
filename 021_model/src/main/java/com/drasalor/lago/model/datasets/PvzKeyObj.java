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

/**
 * PvzKeyObj DataSetKey class<br>
 * <b>DO NOT EDIT!</b>
 * <p>
 */
public final class PvzKeyObj extends DataSetKey implements Cloneable, CMHashable{
	private static final long serialVersionUID = 1l;
	
	// field indices
	public static final int PVZ_PVZPRVKEYI_IDX = 0;
	public static final int PVZ_PVZKVTKEYI_IDX = 1;
	public static final int PVZ_PVZSTOKEYI_IDX = 2;
	public static final FieldInfo[] FIELDINFO;
	static {
		FIELDINFO = new FieldInfo[3];
		FIELDINFO[0] = new FieldInfo(0, 1, 2, "pvzprvkeyi", 0, 0);
		FIELDINFO[1] = new FieldInfo(1, 1, 2, "pvzkvtkeyi", 0, 0);
		FIELDINFO[2] = new FieldInfo(2, 1, 2, "pvzstokeyi", 0, 0);
	}
	public static final TableInfo TABLEINFO = new TableInfo("pvz", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value);
	private static final int[] KEYLIST = new int[]{0, 1, 2};
	
	// data fields
	private int pvzprvkeyi;
	private int pvzkvtkeyi;
	private int pvzstokeyi;
	
	// Constructors and methods
	public PvzKeyObj() {
		clear();
	}
	
	public PvzKeyObj(int pvzprvkeyi, int pvzkvtkeyi, int pvzstokeyi) {
		clear();
		this.pvzprvkeyi = pvzprvkeyi;
		this.pvzkvtkeyi = pvzkvtkeyi;
		this.pvzstokeyi = pvzstokeyi;
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
	}
	
	@Override
	public PvzKeyObj clone() {
		return new PvzKeyObj(this);
	}
	
	public PvzKeyObj(PvzKeyObj dataset) {
		assign(dataset);
	}
	
	@Override
	public PvzData createReferencedDataSet() {
		return new PvzData();
	}
	
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	@Override
	public PvzKeyObj createDataSet() {
		return new PvzKeyObj();
	}
	
	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	@Override
	public TableRefInfo[] getTableRefInfo() {
		TableRefInfo[] tableRefInfo = {};
		return tableRefInfo;
	}
	
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof PvzKeyObj)) {
			throw new IllegalArgumentException("Expected PvzKeyObj");
		}
		
		PvzKeyObj dataset = (PvzKeyObj) value;
		this.pvzprvkeyi = dataset.pvzprvkeyi;
		this.pvzkvtkeyi = dataset.pvzkvtkeyi;
		this.pvzstokeyi = dataset.pvzstokeyi;
		this.modifiedFields.clear(); if (dataset.getModifiedFields() != null) this.modifiedFields.addAll(dataset.getModifiedFields());
		this.fieldConditions.clear(); if (dataset.getFieldConditions() != null) this.fieldConditions.putAll(dataset.getFieldConditions());
		this.notBindableFields.clear(); if (dataset.getNotBindableFields() != null) this.notBindableFields.addAll(dataset.getNotBindableFields());
	}
	
	@Override
	public void clear() {
		modifiedFields.clear();
		this.pvzprvkeyi = 0;
		this.pvzkvtkeyi = 0;
		this.pvzstokeyi = 0;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (!(value instanceof PvzKeyObj)) {
			return false;
		}
		PvzKeyObj other = (PvzKeyObj) value;
		return this.pvzprvkeyi == other.pvzprvkeyi && this.pvzkvtkeyi == other.pvzkvtkeyi && this.pvzstokeyi == other.pvzstokeyi;
	}
	
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		return smear(pvzprvkeyi ^ (pvzkvtkeyi << 10) ^ (pvzstokeyi << 21));
	}
	
	@Override
	public int getCMHash() {
		return pvzprvkeyi;
	}
	
	// LONG functions
	@Override
	public int getLongField(int nIdx) {
		int nRet;
		switch (nIdx) {
			case 0:
				nRet = pvzprvkeyi;
				break;
			case 1:
				nRet = pvzkvtkeyi;
				break;
			case 2:
				nRet = pvzstokeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return nRet;
	}
	
	public void setLongField(int nIdx, int value) {
		switch (nIdx) {
			case 0:
				pvzprvkeyi = value;
				break;
			case 1:
				pvzkvtkeyi = value;
				break;
			case 2:
				pvzstokeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	// NUMERIC functions
	@Override
	public int getNumericField(int nIdx) {
		int nRet;
		switch (nIdx) {
			case 0:
				nRet = pvzprvkeyi;
				break;
			case 1:
				nRet = pvzkvtkeyi;
				break;
			case 2:
				nRet = pvzstokeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return nRet;
	}
	
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	// setter für Feld pvzprvkeyi 
	public void setPvzprvkeyi(int value) {
		pvzprvkeyi = value;
		modifiedFields.add(PVZ_PVZPRVKEYI_IDX);
	}
	
	// getter für Feld pvzprvkeyi 
	public int getPvzprvkeyi() {
		return pvzprvkeyi;
	}
	
	// setter für Feld pvzprvkeyi mit Condition
	public void setPvzprvkeyi(int value, ConditionEnum condition) {
		setPvzprvkeyi(value);
		fieldConditions.put(PVZ_PVZPRVKEYI_IDX, condition);
	}
	
	// setter für Feld pvzkvtkeyi 
	public void setPvzkvtkeyi(int value) {
		pvzkvtkeyi = value;
		modifiedFields.add(PVZ_PVZKVTKEYI_IDX);
	}
	
	// getter für Feld pvzkvtkeyi 
	public int getPvzkvtkeyi() {
		return pvzkvtkeyi;
	}
	
	// setter für Feld pvzkvtkeyi mit Condition
	public void setPvzkvtkeyi(int value, ConditionEnum condition) {
		setPvzkvtkeyi(value);
		fieldConditions.put(PVZ_PVZKVTKEYI_IDX, condition);
	}
	
	// setter für Feld pvzstokeyi 
	public void setPvzstokeyi(int value) {
		pvzstokeyi = value;
		modifiedFields.add(PVZ_PVZSTOKEYI_IDX);
	}
	
	// getter für Feld pvzstokeyi 
	public int getPvzstokeyi() {
		return pvzstokeyi;
	}
	
	// setter für Feld pvzstokeyi mit Condition
	public void setPvzstokeyi(int value, ConditionEnum condition) {
		setPvzstokeyi(value);
		fieldConditions.put(PVZ_PVZSTOKEYI_IDX, condition);
	}
	
	// Convert methods
	public static PvzKeyObj toPvzKeyObj(String pvzprvkeyi, String pvzkvtkeyi, String pvzstokeyi) {
		return new PvzKeyObj(Integer.parseInt(pvzprvkeyi), Integer.parseInt(pvzkvtkeyi), Integer.parseInt(pvzstokeyi));
	}
}

/*
 * Holds the single integer key of an "ocm" row, reachable through a typed getter and setter and
 * through index-based field access on OCM_OCMKEYI_IDX. Every setter records the index in the
 * inherited modifiedFields set, and the conditional setter also stores a ConditionEnum in
 * fieldConditions. assign copies the value and all three tracking collections. Equality and both
 * hashes depend only on ocmkeyi.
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

public final class OcmKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private final static long serialVersionUID = 1L;
	
	public static final int OCM_OCMKEYI_IDX = 0;

	public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
			new FieldInfo(0, 1, 2, "ocmkeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("ocm", FIELDINFO, 0);
	
	/**
	 * The key list holds only index 0, so the one field is the whole key.
	 */
	private static final int[] KEYLIST = new int[]{0};

	private int ocmkeyi;

	public OcmKeyObj(){
		// clear zeroes the key and empties modifiedFields, so a fresh object reports no field as
		// set.
		clear();
	}
	
	public OcmKeyObj(final int ocmkeyi){
		clear();
		this.ocmkeyi = ocmkeyi;
		// Marking the index lets code reading modifiedFields see that the key was given.
		modifiedFields.add(OCM_OCMKEYI_IDX);
	}
	
	public OcmKeyObj(final OcmKeyObj dataset){
		// No clear() is needed here because assign overwrites the value and every tracking
		// collection; a null dataset fails in SafeGuard.notNull.
		assign(dataset);
	}
	
	/* CLONE */
	@Override
	public OcmKeyObj clone(){
		return new OcmKeyObj(this);
	}

	/* GETTER */
	public int numFields(){
		return FIELDINFO.length;
	}
	
	public int getFieldType(final int nIdx){
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx){
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx){
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx){
		return FIELDINFO[nIdx].getLength();
	}
	
	@Override
	public OcmKeyObj createDataSet(){
		return new OcmKeyObj();
	}
	
	@Override
	public OcmData createReferencedDataSet() {
		return new OcmData();
	}
	
	public String getTabName(){
		return TABLEINFO.getTable();
	}
	
	public FieldInfo[] getFieldInfoArr(){
		return FIELDINFO;
	}
	
	public TableInfo getTableInfo(){
		return TABLEINFO;
	}
	
	public TableRefInfo[] getTableRefInfo(){
		// A new empty array on each call means this key points to no other table.
		return new TableRefInfo[]{

		};
	}
	
	/* ASSIGN / CLEAR */
	public void assign(final AbstractDataSet value){
		SafeGuard.notNull(value, "DataSet to assign missing");
		if(value instanceof OcmKeyObj){
			final OcmKeyObj dataset = (OcmKeyObj)value;
			this.ocmkeyi = dataset.ocmkeyi;
			this.modifiedFields.clear();
			// The null checks leave this copy with empty collections when the source has none.
			if(dataset.getModifiedFields() != null){
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if(dataset.getFieldConditions() != null){
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if(dataset.getNotBindableFields() != null){
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		}
		else{
			// The class is final, so any AbstractDataSet other than an OcmKeyObj ends here.
			throw new IllegalArgumentException("Expected OcmKeyObj");
		}
	}

	@Override
	public void clear(){
		this.modifiedFields.clear();
		this.ocmkeyi = 0;
	}
	
	/* EQUALS / HASHCODE */
	@Override
	public boolean equals(final Object value){
		if(this == value){
			return true;
		}
		else if(value instanceof OcmKeyObj){
			final OcmKeyObj _value = (OcmKeyObj) value;
			// Only the key is compared, so objects with different modified sets or conditions are
			// still equal.
			return this.ocmkeyi == _value.ocmkeyi;
		}
		return false;
	}
	
	/**
	 * Spreads the higher bits of the hash code into the lower bits.
	 * @param hashCode the hash code to spread.
	 * @return the spread hash code.
	 */
	private final int smear(final int hashCode){
		int s_hc = hashCode;
		// Worked example for 4096: 4096>>>20 is 0 and 4096>>>12 is 1, giving 4097; then 4097>>>7
		// is 32 and 4097>>>4 is 256, so the result is 4097^32^256 = 4385.
		s_hc ^= s_hc >>> 20 ^ s_hc >>> 12;
		return s_hc ^ s_hc >>> 7 ^ s_hc >>> 4;
	}
	
	@Override
	public int hashCode(){
		return smear(this.ocmkeyi);
	}
	
	/* CMHASHABLE */
	public int getCMHash() {
		// Unlike hashCode, this returns the key unchanged, so key 4096 gives 4096 here but 4385
		// from hashCode.
		return this.ocmkeyi;
	}

	/* GET FIELD */
	public int getLongField(final int nIdx){
		switch(nIdx){
			case OCM_OCMKEYI_IDX:
				return this.ocmkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/* SET FIELD */
	public void setLongField(final int nIdx, final int value){
		switch(nIdx){
			case OCM_OCMKEYI_IDX:
				this.ocmkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This line runs only after a valid index, so a rejected index leaves modifiedFields
		// unchanged.
		this.modifiedFields.add(nIdx);
	}

	/* GET FIELD (Numeric) */
	@Override
	public int getNumericField(final int nIdx){
		int _value;
		switch(nIdx){
			case OCM_OCMKEYI_IDX:
				_value = this.ocmkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return _value;
	}
	
	/* KEYLIST */
	public int[] getKeyList(){
		return KEYLIST;
	}
	
	/* FIELD ACCESS */
    public void setOcmkeyi(final int value){
    	this.ocmkeyi = value;
		this.modifiedFields.add(OcmKeyObj.OCM_OCMKEYI_IDX);
    }

	public int getOcmkeyi(){
		return this.ocmkeyi;
	}
	
	/* QUALIFIED FIELD ACCESS */
    public void setOcmkeyi(final int value, final ConditionEnum condition){
    	setOcmkeyi(value);
    	// setOcmkeyi marks the field modified first; the condition is then stored under the same
    	// index.
    	this.fieldConditions.put(OcmKeyObj.OCM_OCMKEYI_IDX, condition);
    }
	
	/* UTILITY */
	public static OcmKeyObj toOcmKeyObj(final String ocmkeyi){
		OcmKeyObj _ocmkeyi;
		// Integer.parseInt throws NumberFormatException for null or non-numeric text, and the int
		// constructor marks the key as modified.
		_ocmkeyi = new OcmKeyObj(Integer.parseInt(ocmkeyi));
		return _ocmkeyi;
	}
	
}

/*
 * Holds one row of the ccn table: an int ccncltkeyi, three key strings ccnnamc, ccnsecc and
 * ccntagc, and the non-key string ccnvalc, with KEYLIST naming the first four indexes. The setters
 * call assertIsWriteable, reject null strings and record the index in modifiedFields, and the
 * condition variants also store a ConditionEnum in fieldConditions. createKeyObj and the CcnKeyObj
 * constructor convert between a row and its key object. getTableRefInfo hands out the reference
 * declared in CcnDataRef. The nested Builder works on a private copy and returns a fresh clone
 * from each build call.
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

public final class CcnData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// Field indexes
	public static final int CCN_CCNCLTKEYI_IDX = 0;
	public static final int CCN_CCNNAMC_IDX = 1;
	public static final int CCN_CCNSECC_IDX = 2;
	public static final int CCN_CCNTAGC_IDX = 3;
	public static final int CCN_CCNVALC_IDX = 4;

	// Field info
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(CCN_CCNCLTKEYI_IDX, 9, 2, "ccncltkeyi", 0, 0),
		new FieldInfo(CCN_CCNNAMC_IDX, 1, 14, "ccnnamc", 20, 0),
		new FieldInfo(CCN_CCNSECC_IDX, 1, 14, "ccnsecc", 40, 0),
		new FieldInfo(CCN_CCNTAGC_IDX, 1, 14, "ccntagc", 40, 0),
		new FieldInfo(CCN_CCNVALC_IDX, 0, 14, "ccnvalc", 2000, 0),
	};
	
	// Table info
	public static final TableInfo TABLEINFO = new TableInfo("ccn", FIELDINFO, 0);
	
	// Key field indexes
	private static final int[] KEYLIST = { 0,1,2,3} ;

	// Columns
	private int ccncltkeyi;
	private String ccnnamc;
	private String ccnsecc;
	private String ccntagc;
	private String ccnvalc;

	/**
	 * Default initialization
	 */
	public CcnData() {
		// Starting from clear gives non-null strings, which hashCode needs, and an empty
		// modifiedFields.
		this.clear();
	}
	
	/**
	 * Constructor with dataset key object
	 */
	public CcnData(CcnKeyObj key) {
		this.clear();
		
		// A null key fails at this first getter call.
		ccncltkeyi = key.getCcncltkeyi();
		ccnnamc = key.getCcnnamc();
		ccnsecc = key.getCcnsecc();
		ccntagc = key.getCcntagc();

		// ccnvalc keeps its cleared value. modifiedFields is then refilled from getKeyList, so
		// only indexes 0..3 are marked and ccnvalc stays unmarked.
		this.modifiedFields.clear();
		for (int i : this.getKeyList()) {
			this.modifiedFields.add(i);
		}
	}

	/**
	 * Constructor, get all key fields
	 */
	public CcnData(int ccncltkeyi , String ccnnamc , String ccnsecc , String ccntagc ) {
		// ccnvalc keeps the value clear gave it and stays unmarked. The strings are assigned
		// without the setters' null check or assertIsWriteable.
		this.clear();
		this.ccncltkeyi = ccncltkeyi;
		this.ccnnamc = ccnnamc;
		this.ccnsecc = ccnsecc;
		this.ccntagc = ccntagc;
		modifiedFields.add(CCN_CCNCLTKEYI_IDX);
		modifiedFields.add(CCN_CCNNAMC_IDX);
		modifiedFields.add(CCN_CCNSECC_IDX);
		modifiedFields.add(CCN_CCNTAGC_IDX);
	}

	/**
	 * Copy constructor
	 */
	public CcnData(CcnData dataset) {
		// assign copies all five columns and replaces the modified set, conditions and
		// non-bindable set with the source's, so no clear is needed first.
		assign(dataset);
	}

	@Override
	public CcnData clone() {
		// Because it uses the copy constructor, the clone carries over modifiedFields,
		// fieldConditions and notBindableFields along with the columns.
		return new CcnData(this);
	}

	/** ----------------------------------------------------
	 * Static methods for field info items
	 * ----------------------------------------------------
	 */

	public static int numCcnFields() {
		// The static variants let callers read the metadata without an instance. Like the instance
		// getters, they index FIELDINFO directly, so an index outside 0..4 throws
		// ArrayIndexOutOfBoundsException.
		return FIELDINFO.length;
	}

	public static int getCcnFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getCcnFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getCcnFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getCcnFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findCcnField(String fieldName) {
		// indexOf signals an unknown name with -1, and that result is turned into an
		// IllegalArgumentException naming the field.
		int idx = indexOf(CcnData.class, fieldName);
	    if (idx != -1) return idx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/** ----------------------------------------------------
	 * Interface implementation: AbstractDataSet
	 * ----------------------------------------------------
	 */

	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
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

	@Override
	public CcnData createDataSet() {
		return new CcnData();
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
		// Returns the shared static array from CcnDataRef rather than a copy.
		return CcnDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value) {
		// A null argument fails before the type check. A non-CcnData argument then throws with no
		// field changed.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CcnData) {
			CcnData dataset = (CcnData)value;
			ccncltkeyi = dataset.ccncltkeyi;
			ccnnamc = dataset.ccnnamc;
			ccnsecc = dataset.ccnsecc;
			ccntagc = dataset.ccntagc;
			ccnvalc = dataset.ccnvalc;
			// Each collection is emptied before copying, so a null collection on the source leaves
			// this object's collection empty.
			modifiedFields.clear();
			if(dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if(dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected CcnData");
		}
	}

	public void clear() {
		// Only modifiedFields is reset, and fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		ccncltkeyi = 0;
		ccnnamc = "";
		ccnsecc = "";
		ccntagc = "";
		ccnvalc = "";
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
	    if(value instanceof CcnData){
		    CcnData dataset = (CcnData)value;
			// Unlike hashCode, this also compares ccnvalc. Objects.equals compares null strings
			// without throwing.
			return ((ccncltkeyi == dataset.ccncltkeyi) && Objects.equals(ccnnamc, dataset.ccnnamc) && Objects.equals(ccnsecc, dataset.ccnsecc) && Objects.equals(ccntagc, dataset.ccntagc) && Objects.equals(ccnvalc, dataset.ccnvalc));
		} else {
			return false;
		}
	}

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
	
	@Override
	public int hashCode() {
		// Only the key columns feed the hash, which stays consistent with equals because equal
		// rows have equal keys. The three key strings must be non-null here. A string hash shifted
		// left by 24 keeps only its low 8 bits, so for ccntagc only those bits count.
		return smear(ccncltkeyi ^ (ccnnamc.hashCode() << 8) ^ (ccnsecc.hashCode() << 16) ^ (ccntagc.hashCode() << 24));
	}

	/** ----------------------------------------------------
	 * Interface implementation: CMHashable
	 * ----------------------------------------------------
	 */

	public int getCMHash() {
		// Uses only ccncltkeyi, so rows that share it share this hash.
		return ccncltkeyi;
	}

	/** ----------------------------------------------------
	 * Field access by index
	 * ----------------------------------------------------
	 */

	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case CCN_CCNCLTKEYI_IDX: return ccncltkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		// assertIsWriteable runs before the index is checked. The modified mark is added only on
		// the valid branch.
		assertIsWriteable();
		switch(nIdx) {
			case CCN_CCNCLTKEYI_IDX: {
				ccncltkeyi = value; 
				modifiedFields.add(nIdx);
				break;
			}
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public String getStringField(int nIdx) {
		String retval;
		switch(nIdx) {
			case CCN_CCNNAMC_IDX: retval = ccnnamc; break;
			case CCN_CCNSECC_IDX: retval = ccnsecc; break;
			case CCN_CCNTAGC_IDX: retval = ccntagc; break;
			case CCN_CCNVALC_IDX: retval = ccnvalc; break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retval;
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// The order is writeable check, then null check, then index check. A rejected call changes
		// nothing and marks nothing.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case CCN_CCNNAMC_IDX: ccnnamc = value; break;
			case CCN_CCNSECC_IDX: ccnsecc = value; break;
			case CCN_CCNTAGC_IDX: ccntagc = value; break;
			case CCN_CCNVALC_IDX: ccnvalc = value; break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid index, because the default branch throws.
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch(nIdx) {
			// Only ccncltkeyi is numeric, so the string indexes throw here.
			case CCN_CCNCLTKEYI_IDX: return ccncltkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public CcnKeyObj createKeyObj() {
		// ccnvalc is not part of the key object.
		return new CcnKeyObj(ccncltkeyi, ccnnamc, ccnsecc, ccntagc);
	}

	/** ----------------------------------------------------
	 * All getters and setters
	 * ----------------------------------------------------
	 */

	public int[] getKeyList() { 
		// Returns the shared static array, not a copy.
		return KEYLIST; 
	}

	public void setCcncltkeyi(int value) {
		assertIsWriteable();
	    ccncltkeyi = value;
	    modifiedFields.add(CCN_CCNCLTKEYI_IDX);
	}

	public int getCcncltkeyi() {
		return ccncltkeyi;
	}

	public void setCcncltkeyi(int value, ConditionEnum condition) {
		// The value is set and marked first, so a failing set leaves no condition recorded.
		setCcncltkeyi(value); 
		fieldConditions.put(CCN_CCNCLTKEYI_IDX, condition);
	}

	public void setCcnnamc(String value) {
	    // Here the null check runs before assertIsWriteable, the reverse of the order in
	    // setStringField.
	    SafeGuard.notNull(value, "Set method called with null value") ;
		assertIsWriteable();
	    ccnnamc = value;
	    modifiedFields.add(CCN_CCNNAMC_IDX);
	}

	public String getCcnnamc() {
		return ccnnamc;
	}

	public void setCcnnamc(String value, ConditionEnum condition) {
		setCcnnamc(value); 
		fieldConditions.put(CCN_CCNNAMC_IDX, condition);
	}

	public void setCcnsecc(String value) {
	    SafeGuard.notNull(value, "Set method called with null value") ;
		assertIsWriteable();
	    ccnsecc = value;
	    modifiedFields.add(CCN_CCNSECC_IDX);
	}

	public String getCcnsecc() {
		return ccnsecc;
	}

	public void setCcnsecc(String value, ConditionEnum condition) {
		setCcnsecc(value); 
		fieldConditions.put(CCN_CCNSECC_IDX, condition);
	}

	public void setCcntagc(String value) {
	    SafeGuard.notNull(value, "Set method called with null value") ;
		assertIsWriteable();
	    ccntagc = value;
	    modifiedFields.add(CCN_CCNTAGC_IDX);
	}

	public String getCcntagc() {
		return ccntagc;
	}

	public void setCcntagc(String value, ConditionEnum condition) {
		setCcntagc(value); 
		fieldConditions.put(CCN_CCNTAGC_IDX, condition);
	}

	public void setCcnvalc(String value) {
	    SafeGuard.notNull(value, "Set method called with null value") ;
		assertIsWriteable();
	    ccnvalc = value;
	    modifiedFields.add(CCN_CCNVALC_IDX);
	}

	public String getCcnvalc() {
		return ccnvalc;
	}

	public void setCcnvalc(String value, ConditionEnum condition) {
		setCcnvalc(value); 
		fieldConditions.put(CCN_CCNVALC_IDX, condition);
	}

	/** ----------------------------------------------------
	 * Builder
	 * ----------------------------------------------------
	 */
	public final static class Builder {

		/**
		 * A private working copy that is never handed out directly.
		 */
		final private CcnData data;

		public Builder() {
			data = new CcnData();
		}

		public Builder(final CcnData data) {
			// Cloning the argument means later changes to the caller's row do not reach the
			// builder.
			this.data = data.clone();
		}

		public CcnData build() {
			// Each build returns a new clone, so built rows are independent of each other and of
			// later builder calls.
			return data.clone();
		}

		public Builder setCcncltkeyi(int value) {
			// Delegates to the row's setter, so its writeable and null checks apply here too.
			data.setCcncltkeyi(value);
			return this;
		}

		public Builder setCcncltkeyi(int value, ConditionEnum condition) {
			data.setCcncltkeyi(value, condition);
			return this;
		}

		public Builder setCcnnamc(String value) {
			data.setCcnnamc(value);
			return this;
		}

		public Builder setCcnnamc(String value, ConditionEnum condition) {
			data.setCcnnamc(value, condition);
			return this;
		}

		public Builder setCcnsecc(String value) {
			data.setCcnsecc(value);
			return this;
		}

		public Builder setCcnsecc(String value, ConditionEnum condition) {
			data.setCcnsecc(value, condition);
			return this;
		}

		public Builder setCcntagc(String value) {
			data.setCcntagc(value);
			return this;
		}

		public Builder setCcntagc(String value, ConditionEnum condition) {
			data.setCcntagc(value, condition);
			return this;
		}

		public Builder setCcnvalc(String value) {
			data.setCcnvalc(value);
			return this;
		}

		public Builder setCcnvalc(String value, ConditionEnum condition) {
			data.setCcnvalc(value, condition);
			return this;
		}

	}

}

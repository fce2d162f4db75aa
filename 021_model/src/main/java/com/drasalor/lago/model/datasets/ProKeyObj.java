/*
 * Holds the two integer key values of a row of table pro, prokeyi and prokavkeyi, and exposes them
 * both by name and by field index. Every setter records the index it changed in the inherited
 * modifiedFields. The condition-taking setters also store a ConditionEnum per index in
 * fieldConditions. assign copies both values and those per-field collections from another
 * ProKeyObj, and both the copy constructor and clone go through it. Equality and hashCode depend
 * only on the two key values.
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

/**
 *
 * This class is a generated key object providing access to all key fields of the database table pro.
 *
 */
public final class ProKeyObj extends DataSetKey implements Cloneable, CMHashable {

	// ---> start of generated code <-----
	private static final long serialVersionUID = 1L;

	/* all field indices of "ProKeyObj" */
	public static final int PRO_PROKEYI_IDX = 0;
	/**
	 * These indices select entries in FIELDINFO. They are also the values kept in modifiedFields
	 * and the keys of fieldConditions.
	 */
	public static final int PRO_PROKAVKEYI_IDX = 1;

	/* all field informations of "ProKeyObj" */
	
	/** The field information array */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[]
		{ new FieldInfo(PRO_PROKEYI_IDX, 1, 2, "prokeyi", 0, 0)
		, new FieldInfo(PRO_PROKAVKEYI_IDX, 9, 2, "prokavkeyi", 0, 0)
		};
	
	/**
	 * getTabName reads the table name "pro" from here, and getTableInfo returns this shared
	 * instance.
	 */
	public static final TableInfo TABLEINFO
		= new TableInfo("pro", FIELDINFO, 0);
		
	/**
	 * getKeyList hands out this array itself. Every instance shares it.
	 */
	private static final int[] KEYLIST = { PRO_PROKEYI_IDX, PRO_PROKAVKEYI_IDX };
	
	/* all member variables of "ProKeyObj" */
	
	private int prokeyi;
	private int prokavkeyi;
	// ---> end of generated code <---

    public ProKeyObj() {
        // Clearing leaves both fields at 0 and no field marked as modified.
        clear();
    }
	
    public ProKeyObj(int prokeyi, int prokavkeyi) {
        clear();
        this.prokeyi = prokeyi;
        this.prokavkeyi = prokavkeyi;
		// Unlike the no-argument constructor, both fields start out marked as modified.
		modifiedFields.add(PRO_PROKEYI_IDX);
		modifiedFields.add(PRO_PROKAVKEYI_IDX);
    }

    public ProKeyObj(final ProKeyObj dataset) 
    {
        assign(dataset);
    }

    @Override
    public ProKeyObj clone() {
        // The copy goes through assign, so it also carries the source's modified, condition and
        // not-bindable entries.
        return new ProKeyObj(this);
    }

    @Override
    public ProData createReferencedDataSet() {
        return new ProData();
    }
	
	// ---> start of generated code <---
	public int numFields() {
		return FIELDINFO.length;
	}
	
	public int getFieldType(int nIdx) {
		// An index outside 0..1 fails with the array's ArrayIndexOutOfBoundsException.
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
	public ProKeyObj createDataSet() {
		return new ProKeyObj();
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
		// The key declares no table references, so the result is an empty array.
		return new TableRefInfo[0];
	}

	public void assign(AbstractDataSet value) {
		// Null is rejected here first. Any other non-ProKeyObj argument ends in
		// IllegalArgumentException.
		SafeGuard.notNull(value,"DataSet to assign missing");
		if(value instanceof ProKeyObj) {
			final ProKeyObj dataset = (ProKeyObj)value;
			this.prokeyi = dataset.prokeyi;
			this.prokavkeyi = dataset.prokavkeyi;
			// Each collection is cleared before copying, so no earlier state survives. A null
			// collection on the source leaves the target's collection empty.
			this.modifiedFields.clear();
			if(dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if(dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if(dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		}
		else {
			throw new IllegalArgumentException("Expected ProKeyObj");
		}
	}
	
	public void clear() {
		// fieldConditions and notBindableFields are left untouched by clear.
		modifiedFields.clear();
		this.prokeyi = 0;
		this.prokavkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if(this == value) {
		   return true;
		}
		if( value instanceof ProKeyObj ) {
			ProKeyObj other = (ProKeyObj)value;
			// Only the key values are compared, not modified flags or conditions, which keeps
			// equals consistent with hashCode.
			return(this.prokeyi == other.prokeyi
				&& this.prokavkeyi == other.prokavkeyi
				
			);
		}
		return false;
	}

	/**
	* Spreads the bits of the combined key value.
	*/
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// prokavkeyi is shifted into the upper 16 bits, so its high bits drop out and values above
		// 0xFFFF overlap prokeyi. For key (1,1), the combined value is 65537, and smear turns it
		// into 70160.
		return smear( (this.prokeyi << 0) ^ (this.prokavkeyi << 16) ^ 0 );
	}
	
	/**
	* Get the CMHash value, which is a key int value
	* 
	* @return The map key for a dataset object
	*/
	public int getCMHash() {
		// Only prokeyi is used, so keys that differ only in prokavkeyi share this value.
		return getProkeyi();
	}

	public int getLongField(int nIdx) {
		switch(nIdx) {
			case PRO_PROKEYI_IDX: return this.prokeyi;
			case PRO_PROKAVKEYI_IDX: return this.prokavkeyi;
			default: break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			case PRO_PROKEYI_IDX: this.prokeyi = value; break;
			case PRO_PROKAVKEYI_IDX: this.prokavkeyi = value; break;
			default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This line is reached only after a valid index has been stored, because the default case
		// throws first.
		this.modifiedFields.add(nIdx);
	}
	
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case PRO_PROKEYI_IDX: return this.prokeyi;
			case PRO_PROKAVKEYI_IDX: return this.prokavkeyi;
			default: break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	public int[] getKeyList() { return KEYLIST; }
    public void setProkeyi(int value) {
        this.prokeyi = value;
		modifiedFields.add(PRO_PROKEYI_IDX);
    }
	public int getProkeyi() { return this.prokeyi; }

	public void setProkeyi(int value, ConditionEnum condition) {
		this.setProkeyi(value);
		// A second call replaces the condition stored earlier for this index.
		fieldConditions.put(PRO_PROKEYI_IDX, condition);
	}
    public void setProkavkeyi(int value) {
        this.prokavkeyi = value;
		modifiedFields.add(PRO_PROKAVKEYI_IDX);
    }
	public int getProkavkeyi() { return this.prokavkeyi; }

	public void setProkavkeyi(int value, ConditionEnum condition) {
		this.setProkavkeyi(value);
		fieldConditions.put(PRO_PROKAVKEYI_IDX, condition);
	}
	// ---> end of generated code <-----

	public static ProKeyObj toProKeyObj(String prokeyi, String prokavkeyi)
	{
		// Integer.parseInt throws NumberFormatException for null or non-numeric text.
		return new ProKeyObj(Integer.parseInt(prokeyi), Integer.parseInt(prokavkeyi));
	}
}

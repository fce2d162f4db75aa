/*
 * Holds the single integer key of the "sai" table and records which of its fields were set, which
 * conditions apply to them and which are not bindable. The static FIELDINFO and TABLEINFO supply
 * the field metadata. The index-based accessors read and write the key through index 0, which is
 * also the only entry in KEYLIST. The setters, the int constructor and setLongField add index 0 to
 * modifiedFields, clear empties it, and assign replaces all three tracking collections with the
 * source's entries. Equality and hashing look only at the key value.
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

public final class SaiKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;

    public static final int SAI_SAIKEYI_IDX = 0;

    public final static FieldInfo[] FIELDINFO = new FieldInfo[] {
      new FieldInfo(0, 1, 2, "saikeyi", 0, 0),
      };
    public final static TableInfo TABLEINFO = new TableInfo("sai", FIELDINFO, 0);
    
    private static final int[] KEYLIST = {
      SAI_SAIKEYI_IDX
      };

    private int saikeyi;

    /**
     * The default constructor leaves the key at 0 with no field marked modified, so a fresh
     * instance reports nothing set.
     */
    public SaiKeyObj() {
        super();
        clear();
    }
    
    /**
     * Unlike the default constructor, this one marks the key field modified at once, so the given
     * value counts as set even when it is 0.
     */
    public SaiKeyObj(int saikeyi) {
        super();
        clear();
        this.saikeyi = saikeyi;
        this.modifiedFields.add(SAI_SAIKEYI_IDX);
    }

    /**
     * Copies the value and the tracking state through assign, so a null source fails in
     * SafeGuard.notNull.
     */
    public SaiKeyObj(final SaiKeyObj dataset) {
        super();
        assign(dataset);
    }

    @Override
    public SaiKeyObj clone() {
      SaiKeyObj clonedElement = new SaiKeyObj(this);
      return clonedElement;
    }

    @Override
    public SaiData createReferencedDataSet() {
      SaiData dataObj = new SaiData();
      return dataObj;
    }
    
    public int numFields() {
      return FIELDINFO.length;
    }

    /**
     * Index 0 is the only valid one here; any other index throws ArrayIndexOutOfBoundsException
     * from the array access, not the IllegalArgumentException the switch-based accessors throw.
     */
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
    public SaiKeyObj createDataSet() {
      return new SaiKeyObj();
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
     * Returns a new empty array on every call, so the table lists no references.
     */
    public TableRefInfo[] getTableRefInfo() {
      return new TableRefInfo[0];
    }

    @Override
    public void assign(final AbstractDataSet value) {    	
    	SafeGuard.notNull(value,"DataSet to assign missing");
    	if (value instanceof SaiKeyObj) {
	    	SaiKeyObj dataset = (SaiKeyObj) value;
	        saikeyi = dataset.saikeyi;
	
	        // Each collection is cleared before copying so entries from the previous state do not
	        // survive; a null collection on the source leaves the target's one empty.
	        this.modifiedFields.clear();
	        if (dataset.getModifiedFields()!=null)
	            this.modifiedFields.addAll(dataset.getModifiedFields());
	
	        this.fieldConditions.clear();
	        if (dataset.getFieldConditions() != null)
	            this.fieldConditions.putAll(dataset.getFieldConditions());
	                        this.notBindableFields.clear();
	        if (dataset.getNotBindableFields() != null)
	            this.notBindableFields.addAll(dataset.getNotBindableFields());
    	}
    	else throw new IllegalArgumentException("Expected SaiKeyObj");
    }
    
    /**
     * Only modifiedFields and the key are reset; fieldConditions and notBindableFields keep their
     * entries.
     */
    @Override
    public void clear() {
        this.modifiedFields.clear();
        saikeyi = 0;
    }

    @Override
    public boolean equals(final Object value) {
        if (this == value)
          return true;

        // Compares the key value alone, so two instances with the same key but different modified
        // fields or conditions are equal.
        if (value instanceof SaiKeyObj) {
        	SaiKeyObj other = (SaiKeyObj) value;  
          boolean equal = true;
          equal &= saikeyi == other.saikeyi;
          return equal;
        }
        return false;       
    }

    /**
     * Folds high bits into low bits with unsigned shifts: for example 16 stays 16 after the first
     * step, then becomes 16 ^ 0 ^ 1 = 17, while 0 maps to 0.
     */
    private final int smear(int hashCode) {
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    @Override
    public int hashCode() {
	  return smear(saikeyi);
   }

    /**
     * Returns the raw key, not the smeared hashCode, so key 16 gives 16 here but 17 from hashCode.
     */
    public int getCMHash() {
        return saikeyi;
    }

    @Override
    public int getLongField(int nIdx) {
	  switch (nIdx) {
	    case SAI_SAIKEYI_IDX:
	      return saikeyi;	      
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      
	    }
    }

    @Override
    public void setLongField(final int nIdx,final int value) {
	  switch (nIdx) {
	    case SAI_SAIKEYI_IDX: saikeyi = value;
        	this.modifiedFields.add(nIdx);
	      break;
		  default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());	      
	    }
    }


	public int getNumericField(int nIdx)  {
		switch (nIdx) {
		case SAI_SAIKEYI_IDX:
			return saikeyi;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}


    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setSaikeyi(final int value) {
	      saikeyi = value;
          this.modifiedFields.add(SAI_SAIKEYI_IDX);
    }

    public int getSaikeyi() {
	      return saikeyi;
    }

    /**
     * The value is set and marked modified first, then the condition is stored under the key's
     * field index.
     */
    public void setSaikeyi(final int value,ConditionEnum condition)
    {
        setSaikeyi(value);
       this.fieldConditions.put(SAI_SAIKEYI_IDX, condition);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text; "42"
     * yields a key of 42 that is already marked modified.
     */
    public static SaiKeyObj toSaiKeyObj(String saikeyi) {
		return new SaiKeyObj(Integer.parseInt(saikeyi));
	}
}

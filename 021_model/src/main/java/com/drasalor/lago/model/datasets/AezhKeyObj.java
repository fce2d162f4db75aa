/*
 * Holds the single-field key (aezhlogkeyi) of the "aezh" table, with static field and table
 * metadata that the generic dataset accessors read by index. Each setter and value constructor
 * records the field index in modifiedFields, while assign copies the value and all three tracking
 * collections from another key. Equality and hashing depend only on the key value, so two keys
 * with different tracking state still compare equal.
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

public final class AezhKeyObj extends DataSetKey implements Cloneable, CMHashable {

      private static final long serialVersionUID = 1L;
      public static final int AEZH_AEZHLOGKEYI_IDX = 0;

      public static final FieldInfo[] FIELDINFO = {
      	new FieldInfo(0, 1, 2, "aezhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)

      };

      public static final TableInfo TABLEINFO = new TableInfo("aezh", FIELDINFO, 0x00);
      /**
       * Index 0 alone forms the key, so this one field identifies the row.
       */
      private static final int[] KEYLIST = new int[] {0};


      /** Field: aezhlogkeyi */
      private int aezhlogkeyi;


      public AezhKeyObj() {
          clear();
      }

    /**
     * clear() runs first, then index 0 is marked modified so the supplied value counts as set.
     */
    public AezhKeyObj(final int aezhlogkeyi) {
        clear();

        this.aezhlogkeyi = aezhlogkeyi;
        modifiedFields.add(0);
    }

    /**
     * No clear() is needed, since assign empties and refills every tracking collection itself.
     */
    public AezhKeyObj(final AezhKeyObj dataset) {
        assign(dataset);
    }

      @Override
      public AezhKeyObj clone(){
          return new AezhKeyObj(this);
      }

      @Override
      public AezhData createReferencedDataSet(){
          return new AezhData();
      }

	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public AezhKeyObj createDataSet() {
        return new AezhKeyObj();
    }

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

    public TableInfo getTableInfo(){
        return TABLEINFO;
    }

    /**
     * The table has no references, so an empty array is returned.
     */
    public TableRefInfo[] getTableRefInfo() {
        return (new TableRefInfo[]{});
    }

    /**
     * Only another AezhKeyObj is accepted; any other dataset type raises IllegalArgumentException.
     */
    public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        if(value instanceof AezhKeyObj){
            final AezhKeyObj dataset = (AezhKeyObj) value;

            aezhlogkeyi = dataset.aezhlogkeyi;

            // Each collection is cleared before copying, so nothing from this key's earlier state
            // survives; a null source collection leaves it empty.
            modifiedFields.clear();
            if(dataset.getModifiedFields()!= null ) {
                modifiedFields.addAll(dataset.getModifiedFields());
            }

            fieldConditions.clear();
            if(dataset.getFieldConditions() != null){
                fieldConditions.putAll(dataset.getFieldConditions());
            }

            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null ) {
                notBindableFields.addAll(dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException("Expected AezhKeyObj");
        }
    }

    @Override
    public void clear() {
        modifiedFields.clear();

        aezhlogkeyi = 0;
    }

    @Override
    @SuppressWarnings("simplifiable-if-statement")
    public boolean equals(final Object value) {
        if( this == value) {
            return true;
		} else if(value instanceof AezhKeyObj) {
    		final AezhKeyObj other = (AezhKeyObj) value;
    		// Only the value is compared; modified fields and conditions are ignored.
    		return (aezhlogkeyi == other.aezhlogkeyi);
    	} else {
    		return false;
    	}
    }

    /**
     * Mixes high bits into low ones, for example 4096 becomes 4097 after the first step, then 4097
     * ^ 32 ^ 256 = 4385.
     */
    private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^(hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^(hashCode >>> 4);
    }

    /**
     * Consistent with equals, since both read only aezhlogkeyi.
     */
    @Override
    public int hashCode() {
           return smear(aezhlogkeyi);
    }

    /**
     * Unlike hashCode, the raw value is returned without smearing.
     */
    public int getCMHash() {
    	return aezhlogkeyi;
    }
    


    /**
     * Index 0 is the only valid index; any other throws IllegalArgumentException carrying the
     * DATASET_TYPE_MISMATCH text.
     */
    public int getLongField(final int nIdx) {
        switch(nIdx){
            case 0: return aezhlogkeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public void setLongField(final int nIdx, final int value) {
        switch(nIdx) {
            case 0:
                aezhlogkeyi = value;
                modifiedFields.add(nIdx);
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField(final int nIdx) {
        switch(nIdx){
            case 0: return aezhlogkeyi;

            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList(){
    	return KEYLIST;
    }

	public void setAezhlogkeyi(final int value) {
        aezhlogkeyi = value;
        this.modifiedFields.add(AEZH_AEZHLOGKEYI_IDX);
	}

	public int getAezhlogkeyi() {
        return aezhlogkeyi;
	}

	/**
	 * The value is set and marked modified first, then the condition is stored under the same
	 * index.
	 */
	public void setAezhlogkeyi(final int value, final ConditionEnum condition) {
        setAezhlogkeyi(value);
        this.fieldConditions.put(AEZH_AEZHLOGKEYI_IDX, condition);
	}

	// convenient methods //

	public static AezhKeyObj toAezhKeyObj(final String aezhlogkeyi) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text; the result
		// has index 0 marked modified.
		return new AezhKeyObj(Integer.parseInt(aezhlogkeyi));
	}

}

/*
 * Key object for the bty table that carries a single int, btykeyi, and records set fields in the
 * inherited modifiedFields collection. A value enters through the int constructor, setBtykeyi,
 * setLongField or toBtyKeyObj, and each of these marks index 0 as modified. clear resets both the
 * value and that mark. equals and hashCode depend on btykeyi alone, so keys with the same number
 * match whatever their marks or conditions. createReferencedDataSet links the key to a fresh
 * BtyData row.
 */
package com.drasalor.lago.model.datasets;

public final class BtyKeyObj extends com.drasalor.common.tools.dataset.DataSetKey implements Cloneable,com.drasalor.common.tools.types.CMHashable  {
    private static final long serialVersionUID = 1L;

    //--- get field index

    public static final int BTY_BTYKEYI_IDX = 0;

    //--- way to get information about the dataset and its fields

    public static final com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO = {
      new com.drasalor.common.tools.dataset.FieldInfo(BTY_BTYKEYI_IDX,1,2,"btykeyi",0,0),
    };

    public static final com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo("bty",FIELDINFO,0);

    /**
     * Shared by all instances and handed out as is by getKeyList; field 0 is the only key field.
     */
    private static final int[] KEYLIST = { 0 };

    /**
     * Starts at btykeyi 0 with nothing marked modified.
     */
    public BtyKeyObj()  { clear(); }
    public BtyKeyObj(int btykeyi)  { clear(); this.btykeyi = btykeyi; modifiedFields.add(BTY_BTYKEYI_IDX); }
    /**
     * Copies through assign, so the new key takes the source's value and its modified, condition
     * and not-bindable entries; a null source fails in SafeGuard.notNull.
     */
    public BtyKeyObj(BtyKeyObj dataset)  { assign(dataset); }
    @Override
    public BtyKeyObj clone()  { return new BtyKeyObj(this); }
    @Override
    public BtyData createReferencedDataSet()  { return new BtyData(); }

    public int numFields()  { return FIELDINFO.length; }
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    public BtyKeyObj createDataSet() { return new BtyKeyObj(); }
    public String getTabName() { return TABLEINFO.getTable(); }
    public com.drasalor.common.tools.dataset.FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    public com.drasalor.common.tools.dataset.TableInfo getTableInfo() { return TABLEINFO; }
    /**
     * Returns a new empty array, so this key declares no table references.
     */
    public com.drasalor.common.tools.dataset.TableRefInfo[] getTableRefInfo() { return new com.drasalor.common.tools.dataset.TableRefInfo[0]; }

    public void assign(com.drasalor.common.tools.dataset.AbstractDataSet value)  {
        com.drasalor.common.tools.exceptions.SafeGuard.notNull(value, "DataSet to assign missing");
        // Any other data set class is rejected, even one with the same single field.
        if( !(value instanceof BtyKeyObj) ) throw new IllegalArgumentException("Expected BtyKeyObj");
        BtyKeyObj dataset = (BtyKeyObj)value;
        this.btykeyi = dataset.btykeyi;

        // The target's own marks are cleared first, so afterwards it reports exactly the source's
        // modified fields; a null collection on the source leaves the target's empty.
        this.modifiedFields.clear();
        if( dataset.getModifiedFields() != null ) modifiedFields.addAll(dataset.getModifiedFields());

        this.fieldConditions.clear();
        if( dataset.getFieldConditions() != null ) this.fieldConditions.putAll(dataset.getFieldConditions());

        this.notBindableFields.clear();
        if( dataset.getNotBindableFields() != null ) notBindableFields.addAll(dataset.getNotBindableFields());
    }

    @Override
    public void clear()  {
        // Only modifiedFields and the value are reset; fieldConditions and notBindableFields keep
        // what they held.
        modifiedFields.clear();
        btykeyi = 0;
    }

    @Override
    public boolean equals(Object value)  {
        if( this == value) { return true; }
        if( !(value instanceof BtyKeyObj) ) { return false; }
        BtyKeyObj other = (BtyKeyObj)value;
        if( btykeyi != other.btykeyi ) { return false; }
        return true;
    }

    // spreads the higher bits of the hash code into the lower ones
    private final int smear(int hashCode) {
        // Example: btykeyi 4096 (0x1000) becomes 0x1001 after this line, then 0x1001 ^ 0x20 ^
        // 0x100 gives 0x1121, that is 4385.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    @Override
    public int hashCode()  {
        int code = 0;
        code ^= btykeyi; 
        return smear(code);
    }

    /**
     * Unlike hashCode, this returns the raw value without smearing.
     */
    public int getCMHash() {
        return btykeyi;
    }

    public int getLongField(int nIdx) {
        switch( nIdx ) {
            case BTY_BTYKEYI_IDX:
                return btykeyi;
            default: break;
        }

        // Reached for any index other than 0.
        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public void setLongField(int nIdx, int value) {
        switch( nIdx ) {
            case BTY_BTYKEYI_IDX:
                this.btykeyi = value;
                this.modifiedFields.add(nIdx);
                return;
            default: break;
        }

        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public int getNumericField(int nIdx) {
        switch( nIdx ) {
            case BTY_BTYKEYI_IDX:
                return this.btykeyi;
            default: break;
        }

        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    public int[] getKeyList()  { return KEYLIST; }

    //--- member handling code

    private int btykeyi;
    public void setBtykeyi(int value) { this.btykeyi = value; modifiedFields.add(BTY_BTYKEYI_IDX); }
    public int getBtykeyi() { return this.btykeyi; }
    /**
     * Goes through setBtykeyi, which marks field 0 modified, and then stores the condition for
     * that field.
     */
    public void setBtykeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition) { setBtykeyi(value); fieldConditions.put(BTY_BTYKEYI_IDX, condition); }

    //--- static helpers

    public static BtyKeyObj toBtyKeyObj(String btykeyi)  {
        // Integer.parseInt throws NumberFormatException on null or non-decimal text such as "12a";
        // valid text gives a key with field 0 marked modified.
        return new BtyKeyObj(Integer.parseInt(btykeyi));
    }

}

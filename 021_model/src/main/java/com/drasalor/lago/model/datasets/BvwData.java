/*
 * Row data set for the bvw table with four fields: three int columns and one short, bvwtyps.
 * KEYLIST names all four, so the whole row acts as its key. createKeyObj copies every field into a
 * BvwKeyObj, and equals and hashCode also use all four. Every setter, whether typed, index-based
 * or reached through the Builder, first calls the inherited assertIsWriteable and then adds the
 * field index to modifiedFields. The condition variants also store a ConditionEnum in
 * fieldConditions.
 */
package com.drasalor.lago.model.datasets;

public final class BvwData extends com.drasalor.common.tools.dataset.DataSet implements Cloneable,com.drasalor.common.tools.types.CMHashable  {
    private static final long serialVersionUID = 1L;

    //--- get field index

    public static final int BVW_BVWOBJKEYI_IDX = 0;
    public static final int BVW_BVWTYPS_IDX = 1;
    public static final int BVW_BVWKAVKEYI_IDX = 2;
    public static final int BVW_BVWBLDKEYI_IDX = 3;

    //--- way to get information about the dataset and its fields

    public static final com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO = {
      new com.drasalor.common.tools.dataset.FieldInfo(BVW_BVWOBJKEYI_IDX,1,2,"bvwobjkeyi",0,0),
      new com.drasalor.common.tools.dataset.FieldInfo(BVW_BVWTYPS_IDX,1,1,"bvwtyps",0,0),
      new com.drasalor.common.tools.dataset.FieldInfo(BVW_BVWKAVKEYI_IDX,9,2,"bvwkavkeyi",0,0),
      new com.drasalor.common.tools.dataset.FieldInfo(BVW_BVWBLDKEYI_IDX,9,2,"bvwbldkeyi",0,0),
    };

    public static final com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo("bvw",FIELDINFO,0);

    /**
     * All four indexes are key fields, listed in declaration order 0 to 3.
     */
    private static final int[] KEYLIST = { 0,1,2,3 };

    public BvwData()  { clear(); }
    /**
     * Copies the four key values and then marks every KEYLIST field modified, so the row reports
     * all four as set even when a value is 0.
     */
    public BvwData(BvwKeyObj key)  {
        clear();
        bvwobjkeyi = key.getBvwobjkeyi();
        bvwtyps = key.getBvwtyps();
        bvwkavkeyi = key.getBvwkavkeyi();
        bvwbldkeyi = key.getBvwbldkeyi();
        this.modifiedFields.clear();
        for( int field : getKeyList() ) {
            this.modifiedFields.add(field);
        }
    }
    /**
     * Each field is assigned directly, without assertIsWriteable, and is marked modified as it is
     * set.
     */
    public BvwData(int bvwobjkeyi,short bvwtyps,int bvwkavkeyi,int bvwbldkeyi)  { clear(); this.bvwobjkeyi = bvwobjkeyi; modifiedFields.add(BVW_BVWOBJKEYI_IDX);
    this.bvwtyps = bvwtyps; modifiedFields.add(BVW_BVWTYPS_IDX);
    this.bvwkavkeyi = bvwkavkeyi; modifiedFields.add(BVW_BVWKAVKEYI_IDX);
    this.bvwbldkeyi = bvwbldkeyi; modifiedFields.add(BVW_BVWBLDKEYI_IDX);
    }
    /**
     * No clear is needed because assign overwrites all four fields and replaces the three
     * bookkeeping collections from the source.
     */
    public BvwData(BvwData dataset)  { assign(dataset); }
    @Override
    public BvwData clone()  { return new BvwData(this); }

    /**
     * Static counterparts of the instance metadata getters, usable without a row; an index outside
     * 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static int numBvwFields()  { return FIELDINFO.length; }
    public static int getBvwFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public static String getBvwFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public static int getBvwFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public static int getBvwFieldLength(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    /**
     * indexOf signals an unknown name with -1, and this method turns that into an
     * IllegalArgumentException.
     */
    public static int findBvwField(String fieldName) {
        int bvw = indexOf(BvwData.class, fieldName);
        if( bvw != -1 )  { return bvw; }
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

    public int numFields()  { return FIELDINFO.length; }
    @Override
    public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
    public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }
    public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }
    public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }
    @Override
    public BvwData createDataSet() { return new BvwData(); }
    public String getTabName() { return TABLEINFO.getTable(); }
    public com.drasalor.common.tools.dataset.FieldInfo[] getFieldInfoArr() { return FIELDINFO; }
    public com.drasalor.common.tools.dataset.TableInfo getTableInfo() { return TABLEINFO; }
    /**
     * Returns the shared BvwDataRef array itself, not a copy.
     */
    public com.drasalor.common.tools.dataset.TableRefInfo[] getTableRefInfo() { return com.drasalor.lago.model.datasets.BvwDataRef.TABLEREFINFO; }

    public void assign(com.drasalor.common.tools.dataset.AbstractDataSet value)  {
        com.drasalor.common.tools.exceptions.SafeGuard.notNull(value, "DataSet to assign missing");
        if( !(value instanceof BvwData) ) throw new IllegalArgumentException("Expected BvwData");
        BvwData dataset = (BvwData)value;
        this.bvwobjkeyi = dataset.bvwobjkeyi;
        this.bvwtyps = dataset.bvwtyps;
        this.bvwkavkeyi = dataset.bvwkavkeyi;
        this.bvwbldkeyi = dataset.bvwbldkeyi;

        // The target's marks are replaced by the source's, not merged with them.
        this.modifiedFields.clear();
        if( dataset.getModifiedFields() != null ) modifiedFields.addAll(dataset.getModifiedFields());

        this.fieldConditions.clear();
        if( dataset.getFieldConditions() != null ) this.fieldConditions.putAll(dataset.getFieldConditions());

        this.notBindableFields.clear();
        if( dataset.getNotBindableFields() != null ) notBindableFields.addAll(dataset.getNotBindableFields());
    }

    /**
     * fieldConditions and notBindableFields survive; only the marks and the four values are reset.
     */
    public void clear()  {
        modifiedFields.clear();
        bvwobjkeyi = 0;
        bvwtyps = 0;
        bvwkavkeyi = 0;
        bvwbldkeyi = 0;
    }

    @Override
    public boolean equals(Object value)  {
        if( this == value) { return true; }
        if( !(value instanceof BvwData) ) { return false; }
        BvwData other = (BvwData)value;
        if( bvwobjkeyi != other.bvwobjkeyi ) { return false; }
        if( bvwtyps != other.bvwtyps ) { return false; }
        if( bvwkavkeyi != other.bvwkavkeyi ) { return false; }
        if( bvwbldkeyi != other.bvwbldkeyi ) { return false; }
        return true;
    }

    // spreads the higher bits of the hash code into the lower ones
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
    @Override
    public int hashCode()  {
        // Each field is shifted into its own byte before the XOR. For example, objkey 1, typs 2,
        // kav 3 and bld 4 give 0x04030201 before smear.
        int code = 0;
        code ^= bvwobjkeyi; 
        // bvwtyps is sign-extended before the shift, so -1 sets every bit from 8 upward.
        code ^= bvwtyps<<8; 
        code ^= bvwkavkeyi<<16; 
        // The shift by 24 keeps only the low 8 bits of bvwbldkeyi, so 256 contributes nothing;
        // likewise only the low 16 bits of bvwkavkeyi survive the shift by 16.
        code ^= bvwbldkeyi<<24; 
        return smear(code);
    }

    /**
     * Uses only bvwobjkeyi, so rows that differ in the other three fields share this value.
     */
    public int getCMHash() {
        return bvwobjkeyi;
    }

    /**
     * Index 1 (bvwtyps) is the only short field; asking for an int field here throws rather than
     * narrowing it.
     */
    @Override
    public short getShortField(int nIdx) {
        switch( nIdx ) {
            case BVW_BVWTYPS_IDX:
                return bvwtyps;
            default: break;
        }

        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setShortField(int nIdx, short value) {
        // The writeability check runs before the index is examined, so a read-only row fails even
        // for an invalid index.
        assertIsWriteable();
        switch( nIdx ) {
            case BVW_BVWTYPS_IDX:
                this.bvwtyps = value;
                this.modifiedFields.add(nIdx);
                return;
            default: break;
        }

        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public int getLongField(int nIdx) {
        switch( nIdx ) {
            case BVW_BVWOBJKEYI_IDX:
                return bvwobjkeyi;
            case BVW_BVWKAVKEYI_IDX:
                return bvwkavkeyi;
            case BVW_BVWBLDKEYI_IDX:
                return bvwbldkeyi;
            default: break;
        }

        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch( nIdx ) {
            case BVW_BVWOBJKEYI_IDX:
                this.bvwobjkeyi = value;
                break;
            case BVW_BVWKAVKEYI_IDX:
                this.bvwkavkeyi = value;
                break;
            case BVW_BVWBLDKEYI_IDX:
                this.bvwbldkeyi = value;
                break;
            default:
                throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        // Reached only after a valid case; index 1 or an unknown index throws in default without
        // touching modifiedFields.
        this.modifiedFields.add(nIdx);
    }

    public int getNumericField(int nIdx) {
        switch( nIdx ) {
            case BVW_BVWOBJKEYI_IDX:
                return this.bvwobjkeyi;
            case BVW_BVWTYPS_IDX:
                // The short is widened to int, keeping its sign.
                return this.bvwtyps;
            case BVW_BVWKAVKEYI_IDX:
                return this.bvwkavkeyi;
            case BVW_BVWBLDKEYI_IDX:
                return this.bvwbldkeyi;
            default: break;
        }

        throw new IllegalArgumentException(com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString());
    }

    /**
     * Builds the key from the current values, whether or not they are marked modified.
     */
    @Override
    public BvwKeyObj createKeyObj()  {
        return new BvwKeyObj(bvwobjkeyi,bvwtyps,bvwkavkeyi,bvwbldkeyi);
    }
    public int[] getKeyList()  { return KEYLIST; }

    //--- member handling code

    private int bvwobjkeyi;
    public void setBvwobjkeyi(int value) { assertIsWriteable(); this.bvwobjkeyi = value; modifiedFields.add(BVW_BVWOBJKEYI_IDX); }
    public int getBvwobjkeyi() { return this.bvwobjkeyi; }
    /**
     * Uses the plain setter, so the writeability check and the modified mark happen before the
     * condition is stored.
     */
    public void setBvwobjkeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition) { setBvwobjkeyi(value); fieldConditions.put(BVW_BVWOBJKEYI_IDX, condition); }
    private short bvwtyps;
    public void setBvwtyps(short value) { assertIsWriteable(); this.bvwtyps = value; modifiedFields.add(BVW_BVWTYPS_IDX); }
    public short getBvwtyps() { return this.bvwtyps; }
    public void setBvwtyps(short value, com.drasalor.common.tools.types.ConditionEnum condition) { setBvwtyps(value); fieldConditions.put(BVW_BVWTYPS_IDX, condition); }
    private int bvwkavkeyi;
    public void setBvwkavkeyi(int value) { assertIsWriteable(); this.bvwkavkeyi = value; modifiedFields.add(BVW_BVWKAVKEYI_IDX); }
    public int getBvwkavkeyi() { return this.bvwkavkeyi; }
    public void setBvwkavkeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition) { setBvwkavkeyi(value); fieldConditions.put(BVW_BVWKAVKEYI_IDX, condition); }
    private int bvwbldkeyi;
    public void setBvwbldkeyi(int value) { assertIsWriteable(); this.bvwbldkeyi = value; modifiedFields.add(BVW_BVWBLDKEYI_IDX); }
    public int getBvwbldkeyi() { return this.bvwbldkeyi; }
    public void setBvwbldkeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition) { setBvwbldkeyi(value); fieldConditions.put(BVW_BVWBLDKEYI_IDX, condition); }

    /**
     * Works on a private BvwData. The copying constructor clones the given row, so the builder
     * does not change the caller's instance. build returns a fresh clone on every call, so later
     * setter calls leave rows that were already built untouched.
     */
    public static final class Builder  {
       private final BvwData data;
       public Builder() { this.data = new BvwData(); }
       /**
        * Calling clone on a null argument throws NullPointerException.
        */
       public Builder(BvwData data) { this.data = data.clone(); }
       public BvwData build() { return data.clone(); }
       /**
        * Each builder setter delegates to the row's own setter, so assertIsWriteable and the
        * modified marks apply, and returns this for chaining.
        */
       public Builder setBvwobjkeyi(int value) { data.setBvwobjkeyi(value); return this;}
       public Builder setBvwobjkeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition) { data.setBvwobjkeyi(value, condition); return this;}
       public Builder setBvwtyps(short value) { data.setBvwtyps(value); return this;}
       public Builder setBvwtyps(short value, com.drasalor.common.tools.types.ConditionEnum condition) { data.setBvwtyps(value, condition); return this;}
       public Builder setBvwkavkeyi(int value) { data.setBvwkavkeyi(value); return this;}
       public Builder setBvwkavkeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition) { data.setBvwkavkeyi(value, condition); return this;}
       public Builder setBvwbldkeyi(int value) { data.setBvwbldkeyi(value); return this;}
       public Builder setBvwbldkeyi(int value, com.drasalor.common.tools.types.ConditionEnum condition) { data.setBvwbldkeyi(value, condition); return this;}
    }

}

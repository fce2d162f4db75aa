/*
 * Holds the values of one record of the iky table: an int, ikyktykeyi, and two strings, ikytabc
 * and ikyfldc, described by the static FIELDINFO and TABLEINFO metadata. Values are read and
 * written either through named accessors or through index-based methods that take the *_IDX
 * constants. Every successful write adds the field's index to the inherited modifiedFields set,
 * and the overloads with a ConditionEnum also store that condition in fieldConditions. The first
 * two fields form the key, which createKeyObj copies into an IkyKeyObj and the IkyKeyObj
 * constructor copies back. Builder collects settings on a private copy and hands out clones.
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

public final class IkyData extends DataSet implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    /**
     * Each index must equal the field's position in FIELDINFO, because the metadata accessors look
     * entries up by array position.
     */
    public final static int IKY_IKYKTYKEYI_IDX = 0;
    public final static int IKY_IKYTABC_IDX = 1;
    public final static int IKY_IKYFLDC_IDX = 2;

    public final static FieldInfo FIELDINFO[] = {
         new FieldInfo(IKY_IKYKTYKEYI_IDX, 9, 2, "ikyktykeyi", 0, 0)
        ,new FieldInfo(IKY_IKYTABC_IDX, 1, 14, "ikytabc", 20, 0)
        ,new FieldInfo(IKY_IKYFLDC_IDX, 0, 14, "ikyfldc", 250, 0)
    };
    public final static TableInfo TABLEINFO = new TableInfo("iky" , FIELDINFO, 0);
    /**
     * Key field indices in key order; getKeyList returns this shared array itself, so callers must
     * not change its contents.
     */
    private final static int[] KEYLIST = {IKY_IKYKTYKEYI_IDX,IKY_IKYTABC_IDX};

    private int ikyktykeyi;
    private String ikytabc;
    private String ikyfldc;

    public IkyData() {
        clear();
    }

        /**
         * Starts from cleared values, copies the two key values from key and leaves ikyfldc empty;
         * afterwards exactly the key fields are marked modified. No assertIsWriteable call happens
         * on this path.
         */
        public IkyData(IkyKeyObj key) {
        clear();
        this.ikyktykeyi= key.getIkyktykeyi();
        this.ikytabc= key.getIkytabc();
        modifiedFields.clear();
        for (int field : getKeyList()) {
            modifiedFields.add(field);
        }
    }

    /**
     * Ends in the same state as the IkyKeyObj-based constructor: both key fields set and marked
     * modified, and ikyfldc empty.
     */
    public IkyData(int ikyktykeyi, String ikytabc) {
        clear();
        this.ikyktykeyi= ikyktykeyi;
        this.ikytabc= ikytabc;
        modifiedFields.add(IKY_IKYKTYKEYI_IDX);
        modifiedFields.add(IKY_IKYTABC_IDX);
    }

    /**
     * Skips clear because assign overwrites all three values and replaces the modified, condition
     * and not-bindable entries with the source's. A null dataset fails in SafeGuard.notNull.
     */
    public IkyData(IkyData dataset) {
        assign(dataset);
    }

    @Override
    public  IkyData clone() {
        return new IkyData(this);
    }

    /**
     * The static lookups index FIELDINFO directly, so any index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException. The instance metadata methods below read the same array.
     */
    static public int numIkyFields() {
        return FIELDINFO.length;
    }

    static public int getIkyFieldType(int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    static public String getIkyFieldName(int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    static public int getIkyFieldFlags(int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    static public int getIkyFieldLength(int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }
    static public int findIkyField(String fieldName) {
        // indexOf is inherited, and its -1 result is turned into an IllegalArgumentException that
        // names the field.
        int nIdx = indexOf(IkyData.class, fieldName);
        if (nIdx != -1)
            return nIdx;
        throw new IllegalArgumentException("Illegal field name: " + fieldName);
    }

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
    public IkyData createDataSet() {
        return new IkyData();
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
        return IkyDataRef.TABLEREFINFO;
    }

    /**
     * Replaces this object's values and all three tracking collections with the source's rather
     * than merging them. Any other AbstractDataSet type throws IllegalArgumentException. A source
     * whose collection getter returns null leaves that collection empty here.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof IkyData) {
            IkyData dataset = (IkyData) value;
            ikyktykeyi = dataset.ikyktykeyi;
            ikytabc = dataset.ikytabc;
            ikyfldc = dataset.ikyfldc;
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
            return;
        }
        throw new IllegalArgumentException("Expected IkyData");
    }

    /**
     * Resets the values and forgets which fields were modified, but keeps fieldConditions and
     * notBindableFields.
     */
    public void clear() {
        modifiedFields.clear();
        ikyktykeyi = 0;
        ikytabc = "";
        ikyfldc = "";
    }

    /**
     * Compares the three stored values only, so objects with equal values but different modified
     * fields or conditions are equal.
     */
    @Override
    public boolean equals(final Object value) {
        if( this == value ) {
            return true;
        }
        if (value instanceof IkyData ) {
            IkyData other = (IkyData) value;
            return ikyktykeyi == other.ikyktykeyi 
                   && Objects.equals(ikytabc, other.ikytabc) 
                   && Objects.equals(ikyfldc, other.ikyfldc);
        }
        return false;
    }

    // Spreads the higher bits into the lower ones for a better hash distribution.
    private final int smear(final int hashCode) {
        int _hashCode = hashCode;
        _hashCode ^= (_hashCode >>> 20) ^ (_hashCode >>> 12);
        return _hashCode ^ (_hashCode >>> 7) ^ (_hashCode >>> 4);
    }
    
    @Override
    public int hashCode() {
        // Shift binds tighter than XOR, so the input is ikyktykeyi ^ (ikytabc.hashCode() << 16).
        // For ikyktykeyi 5 and ikytabc "a" (hash 97) that is 5 ^ 6356992 = 6356997 before
        // smearing. Only the key fields feed in, which stays consistent with equals. A null
        // ikytabc throws NullPointerException here.
        return smear(ikyktykeyi^ikytabc.hashCode()<<16);
    }

    /**
     * Uses ikyktykeyi alone, so records that differ only in their strings share this value.
     */
    public  int getCMHash() {
        return ikyktykeyi;
    }

    /**
     * Only ikyktykeyi is an int field; the string indices and unknown indices throw
     * IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
     */
    @Override
    public int getLongField(int nIdx) {
        switch (nIdx) {
          case IKY_IKYKTYKEYI_IDX:
              return ikyktykeyi;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public void setLongField(int nIdx, int value) {
        assertIsWriteable();
        switch (nIdx) {
          case IKY_IKYKTYKEYI_IDX:
              ikyktykeyi = value;
              modifiedFields.add(nIdx);
            break;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public String getStringField(int nIdx) {
        String value;
        switch (nIdx) {
          case IKY_IKYTABC_IDX:
              value = ikytabc;
              break;
          case IKY_IKYFLDC_IDX:
              value = ikyfldc;
              break;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    /**
     * Null is rejected for every index before the switch. The index is marked only after the
     * switch succeeds, so a failing index, including the int field 0, leaves modifiedFields
     * unchanged.
     */
    @Override
    public void setStringField(int nIdx, String value) {
        assertIsWriteable();
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
          case IKY_IKYTABC_IDX:
            ikytabc = value;
            break;
          case IKY_IKYFLDC_IDX:
            ikyfldc = value;
            break;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    /**
     * Same lookup and failure rule as getLongField.
     */
    public int getNumericField(int nIdx) {
        switch (nIdx) {
          case IKY_IKYKTYKEYI_IDX:
              return ikyktykeyi;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public IkyKeyObj createKeyObj() {
        return new IkyKeyObj(ikyktykeyi, ikytabc );
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setIkyktykeyi(int value) {
        assertIsWriteable();
        this.ikyktykeyi= value;
        modifiedFields.add(IKY_IKYKTYKEYI_IDX);
    }

    public int getIkyktykeyi() {
        return ikyktykeyi;
    }

    /**
     * The condition is stored only after the value setter returns, so a rejected write records no
     * condition.
     */
    public void setIkyktykeyi(int value, ConditionEnum condition ) {
        setIkyktykeyi(value);
        this.fieldConditions.put(IKY_IKYKTYKEYI_IDX,condition);
    }

    /**
     * Here the null check runs before assertIsWriteable, the reverse of the order in
     * setStringField.
     */
    public void setIkytabc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.ikytabc= value;
        modifiedFields.add(IKY_IKYTABC_IDX);
    }

    public String getIkytabc() {
        return ikytabc;
    }

    public void setIkytabc(String value, ConditionEnum condition ) {
        setIkytabc(value);
        this.fieldConditions.put(IKY_IKYTABC_IDX,condition);
    }

    public void setIkyfldc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        assertIsWriteable();
        this.ikyfldc= value;
        modifiedFields.add(IKY_IKYFLDC_IDX);
    }

    public String getIkyfldc() {
        return ikyfldc;
    }

    public void setIkyfldc(String value, ConditionEnum condition ) {
        setIkyfldc(value);
        this.fieldConditions.put(IKY_IKYFLDC_IDX,condition);
    }

    
    /**
     * Works on a private IkyData. The constructor clones the data it is given, and build returns a
     * further clone, so later builder calls change neither the caller's object nor earlier build
     * results.
     */
    public final static class Builder {
        private final IkyData data;
        
        public Builder() {
            data = new IkyData();
        }
        
        public Builder(IkyData data) {
            this.data = data.clone();
        }

        public IkyData build() {
            return data.clone();
        }
        public Builder setIkyktykeyi(int value) {
            this.data.setIkyktykeyi(value);
            return this;
        }

        public Builder setIkyktykeyi(int value, ConditionEnum condition) {
            this.data.setIkyktykeyi(value, condition );
            return this;
        }
        public Builder setIkytabc(String value) {
            this.data.setIkytabc(value);
            return this;
        }

        public Builder setIkytabc(String value, ConditionEnum condition) {
            this.data.setIkytabc(value, condition );
            return this;
        }
        public Builder setIkyfldc(String value) {
            this.data.setIkyfldc(value);
            return this;
        }

        public Builder setIkyfldc(String value, ConditionEnum condition) {
            this.data.setIkyfldc(value, condition );
            return this;
        }
    }
}

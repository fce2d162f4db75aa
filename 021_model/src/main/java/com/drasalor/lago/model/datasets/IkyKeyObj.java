/*
 * Holds only the two key values of an iky record, ikyktykeyi and ikytabc, with the same indices,
 * names and metadata as IkyData's first two FIELDINFO entries. It repeats IkyData's index-based
 * access, modified-field and condition tracking, equality and hashing, restricted to these two
 * fields. As a result, a key and the IkyData it came from produce the same hashCode and getCMHash.
 * None of its setters call assertIsWriteable. toIkyKeyObj builds a key from two strings.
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

import java.util.Objects;

public final class IkyKeyObj extends DataSetKey implements Cloneable, CMHashable {
    private static final long serialVersionUID = 1L;
    /**
     * Same values as IkyData's constants for these fields; each equals the field's position in
     * FIELDINFO.
     */
    public final static int IKY_IKYKTYKEYI_IDX = 0;
    public final static int IKY_IKYTABC_IDX = 1;

    public final static FieldInfo FIELDINFO[] = {
         new FieldInfo(IKY_IKYKTYKEYI_IDX, 9, 2, "ikyktykeyi", 0, 0)
        ,new FieldInfo(IKY_IKYTABC_IDX, 1, 14, "ikytabc", 20, 0)
    };
    public final static TableInfo TABLEINFO = new TableInfo("iky" , FIELDINFO, 0);
    private final static int[] KEYLIST = {IKY_IKYKTYKEYI_IDX,IKY_IKYTABC_IDX};

    private int ikyktykeyi;
    private String ikytabc;

    public IkyKeyObj() {
        clear();
    }

        /**
         * IkyData.createKeyObj and toIkyKeyObj build keys here, and both key fields end up marked
         * modified.
         */
        public IkyKeyObj(int ikyktykeyi, String ikytabc) {
        clear();
        this.ikyktykeyi= ikyktykeyi;
        this.ikytabc= ikytabc;
        modifiedFields.add(IKY_IKYKTYKEYI_IDX);
        modifiedFields.add(IKY_IKYTABC_IDX);
    }

    public IkyKeyObj(IkyKeyObj dataset) {
        assign(dataset);
    }

    @Override
    public  IkyKeyObj clone() {
        return new IkyKeyObj(this);
    }

    /**
     * Returns a new cleared IkyData rather than one filled from this key; the IkyData(IkyKeyObj)
     * constructor does that filling.
     */
    @Override
    public IkyData createReferencedDataSet() {
        return new IkyData();
    }

    public int numFields() {
        return FIELDINFO.length;
    }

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
    public IkyKeyObj createDataSet() {
        return new IkyKeyObj();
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
     * The key side declares no references, and a new empty array is created on each call.
     */
    public TableRefInfo[] getTableRefInfo() {
        return new TableRefInfo[] {};
    }

    /**
     * Follows the same copy rules as IkyData.assign, but accepts only IkyKeyObj sources. An
     * IkyData throws IllegalArgumentException even though it holds the same key fields.
     */
    public void assign(AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");
        if (value instanceof IkyKeyObj) {
            IkyKeyObj dataset = (IkyKeyObj) value;
            ikyktykeyi = dataset.ikyktykeyi;
            ikytabc = dataset.ikytabc;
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
        throw new IllegalArgumentException("Expected IkyKeyObj");
    }

    /**
     * Like IkyData.clear, this keeps fieldConditions and notBindableFields.
     */
    @Override
    public void clear() {
        modifiedFields.clear();
        ikyktykeyi = 0;
        ikytabc = "";
    }

    @Override
    public boolean equals(final Object value) {
        if( this == value ) {
            return true;
        }
        if (value instanceof IkyKeyObj ) {
            IkyKeyObj other = (IkyKeyObj) value;
            return ikyktykeyi == other.ikyktykeyi 
                   && Objects.equals(ikytabc, other.ikytabc) ;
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
        // Same formula as IkyData.hashCode; for example, ikyktykeyi 5 with ikytabc "a" smears
        // 6356997 in both classes.
        return smear(ikyktykeyi^ikytabc.hashCode()<<16 );
    }

    public  int getCMHash() {
        return ikyktykeyi;
    }

    public int getLongField(int nIdx) {
        switch (nIdx) {
          case IKY_IKYKTYKEYI_IDX:
              return ikyktykeyi;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * Key values are written without an assertIsWriteable call, here and in the named setters.
     */
    public void setLongField(int nIdx, int value) {
        switch (nIdx) {
          case IKY_IKYKTYKEYI_IDX:
              ikyktykeyi = value;
              modifiedFields.add(nIdx);
            break;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public String getStringField(int nIdx) {
        String value;
        switch (nIdx) {
          case IKY_IKYTABC_IDX:
              value = ikytabc;
              break;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    /**
     * Only index 1 is a string field. Marking happens after the switch, so a failing index marks
     * nothing.
     */
    public void setStringField(int nIdx, String value) {
        SafeGuard.notNull(value, "Set method called with null value");
        switch (nIdx) {
          case IKY_IKYTABC_IDX:
            ikytabc = value;
            break;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        modifiedFields.add(nIdx);
    }

    @Override
    public int getNumericField(int nIdx) {
        switch (nIdx) {
          case IKY_IKYKTYKEYI_IDX:
              return ikyktykeyi;
          default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    public int[] getKeyList() {
        return KEYLIST;
    }

    public void setIkyktykeyi(int value) {
        this.ikyktykeyi= value;
        modifiedFields.add(IKY_IKYKTYKEYI_IDX);
    }

    public int getIkyktykeyi() {
        return ikyktykeyi;
    }

    public void setIkyktykeyi(int value, ConditionEnum condition ) {
        setIkyktykeyi(value);
        this.fieldConditions.put(IKY_IKYKTYKEYI_IDX,condition);
    }

    public void setIkytabc(String value) {
        SafeGuard.notNull(value, "Set method called with null value");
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

    
    /**
     * Integer.parseInt turns "42" into 42, while null or non-numeric text throws
     * NumberFormatException. ikytabc is passed on without a null check.
     */
    public static IkyKeyObj toIkyKeyObj(final String ikyktykeyi, final String ikytabc) {
        return new IkyKeyObj(Integer.parseInt(ikyktykeyi), ikytabc);
    }
}

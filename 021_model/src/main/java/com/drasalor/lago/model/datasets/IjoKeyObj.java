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
 * Key Entity: IjoKeyObj
 * 
 * Key fields of the table ijo, referencing IjoData
 */
@SuppressWarnings("unused")
public final class IjoKeyObj extends DataSetKey
                                 implements Cloneable, CMHashable {

    /**
     * Must equal IjoData.IJO_IJOKEYI_IDX, and FIELDINFO must match IjoData's key entry, so the key
     * and the data set describe the same column.
     */
    public static final int IJO_IJOKEYI_IDX = 0;

    /** field descriptions of the key fields */
    public static final FieldInfo[] FIELDINFO = {
            new FieldInfo( IJO_IJOKEYI_IDX, 1, 2,
                    "ijokeyi", 0, 0) };

    public static final TableInfo TABLEINFO = new TableInfo( "ijo",
            FIELDINFO, 0);

    private static final long serialVersionUID = 1L;

    /** internal representation of the key object fields */
    private static final int[] KEYLIST = { IJO_IJOKEYI_IDX };

    /** Primary Key */
    private int ijokeyi;

    /** default construction */
    public IjoKeyObj() {
        this.clear();
    }

    /**
     * Construction with a Primary Key 
     * @param ijokeyi
     */
    public IjoKeyObj( int ijokeyi) {

        this.clear();

        this.ijokeyi = ijokeyi;
        // Marks the key as modified, so a key built from a number counts as set even when it is 0.
        modifiedFields.add( IJO_IJOKEYI_IDX);
    }

    public IjoKeyObj( final IjoKeyObj dataset) {
        assign( dataset);
    }

    /**
     * cloning function
     * 
     * @return cloned object
     */
    @Override
    public IjoKeyObj clone() {
        return new IjoKeyObj( this);
    }

    @Override
    public IjoData createReferencedDataSet() {
        // Returns an empty data set; this key's value is not copied into it.
        return new IjoData();
    }

    /**
     * reflexive field access with an override
     */
    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType( final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

    @Override
    public String getFieldName( final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

    @Override
    public int getFieldFlags( final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

    @Override
    public int getFieldLen( final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /** Generator Method for new instances of a DataSet */
    @Override
    public IjoKeyObj createDataSet() {
        return new IjoKeyObj();
    }

    /**
     * return the table name of the DataSet
     * 
     * @return table name
     */
    @Override
    public String getTabName() {
        return IjoKeyObj.TABLEINFO.getTable();
    }

    /**
     * Array with FieldInfo objects for each field of the DataSet
     * 
     * @return Array field information (table, field, length, flags)
     */
    @Override
    public FieldInfo[] getFieldInfoArr() {
        return IjoKeyObj.FIELDINFO;
    }

    /**
     * return the field information of the generating table
     * 
     * @return TableInfo object
     */
    @Override
    public TableInfo getTableInfo() {
        return TABLEINFO;
    }

    @Override
    public TableRefInfo[] getTableRefInfo() {
        // Returns a new empty array on each call, whereas IjoData shares IjoDataRef.TABLEREFINFO.
        return new TableRefInfo[0];
    }

    /**
     * assignment operator for DataSets
     * 
     * @param pValue
     *            The DataSet to be assigned
     */
    @Override
    public void assign( final AbstractDataSet pValue) {

        SafeGuard.notNull( pValue, "DataSet to assign missing");

        if( pValue instanceof IjoKeyObj) {
            final IjoKeyObj dataset = (IjoKeyObj) pValue;

            this.ijokeyi = dataset.ijokeyi;

            modifiedFields.clear();
            if( dataset.getModifiedFields() != null) {
                modifiedFields.addAll( dataset.getModifiedFields());
            }

            fieldConditions.clear();
            if( dataset.getFieldConditions() != null) {
                fieldConditions.putAll( dataset.getFieldConditions());
            }

            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null) {
                notBindableFields.addAll( dataset.getNotBindableFields());
            }
        } else {
            throw new IllegalArgumentException( "Expected IjoKeyObj");
        }
    }

    /** initialize the members of this DataSet */
    @Override
    public void clear() {

        // Resets only modifiedFields and the key; conditions and not-bindable fields are kept.
        modifiedFields.clear();

        this.ijokeyi = 0;
    }

    /**
     * equals method comparing the primary key
     */
    @Override
    public boolean equals( final Object pValue) {

        if( this == pValue) {
            return true;
        } else if( pValue instanceof IjoKeyObj) {
            // Only the key takes part, matching hashCode and getCMHash, which also use the key
            // alone.
            final IjoKeyObj other = (IjoKeyObj) pValue;

            /* compare primary key */
            return this.ijokeyi == other.ijokeyi;
        } else {
            return false;
        }
    }

    /**
     * private helper for hashCode() implementation
     */
    private final int smear( int hashCode) {

        hashCode ^= (hashCode >>> 20 ^ hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7 ^ hashCode >>> 4);
    }

    /**
     * hash code is derived from the primary key
     */
    @Override
    public int hashCode() {
        // Same smearing as IjoData, so a key object and a data set with the same key hash alike.
        return smear( this.ijokeyi);
    }

    /** returns the primary key of the current IjoKeyObj */
    @Override
    public int getCMHash() {
        return this.ijokeyi;
    }

    /**
     * getter for the int field <b>Ijokeyi</b>
     */
    @Override
    public int getLongField( final int nIdx) {
        int value;
        switch( nIdx) {

            case IJO_IJOKEYI_IDX:
                value = this.ijokeyi;
                break;

            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    /**
     * setter for the int field <b>Ijokeyi</b>
     */
    @Override
    public void setLongField( final int nIdx, final int value) {
        // Unlike the setters in IjoData, no writability check is made here or in setIjokeyi.
        switch( nIdx) {

            case IJO_IJOKEYI_IDX:
                this.ijokeyi = value;
                // The field is marked only inside the valid case; any other index throws first.
                modifiedFields.add( nIdx);
                break;

            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public int getNumericField( final int nIdx) {
        int value;
        switch( nIdx) {

            case IJO_IJOKEYI_IDX:
                value = this.ijokeyi;
                break;

            default:
                throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
        return value;
    }

    /**
     * Returns the key list of the table<br/>
     * 
     * @returns the key index list (0,..)
     */
    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    /** setter for attribute ijokeyi */
    public void setIjokeyi( final int ijokeyi) {

        this.ijokeyi = ijokeyi;

        modifiedFields.add( IJO_IJOKEYI_IDX);
    }

    /** getter for attribute ijokeyi */
    public int getIjokeyi() {
        return this.ijokeyi;
    }

    /** setter for condition Field ijokeyi */
    public void setIjokeyi( int value, ConditionEnum condition) {

        setIjokeyi( value);
        fieldConditions.put( IJO_IJOKEYI_IDX, condition);
    }

    public static IjoKeyObj toIjoKeyObj( String ijokeyi) {
        // Integer.parseInt accepts an optional sign, so "42" and "+42" both give key 42. Null,
        // blanks or non-digits throw NumberFormatException.
        return new IjoKeyObj( Integer.parseInt( ijokeyi));
    }
}

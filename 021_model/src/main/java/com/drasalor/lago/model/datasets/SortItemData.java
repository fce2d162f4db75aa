package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

/**
 * Sort item data object
 */
public final class SortItemData extends DataSet implements Cloneable, CMHashable {

    /** Field index - field */
    public static final int SORTITEM_FIELD_IDX = 0;
    /** Field index - table */
    public static final int SORTITEM_TABLE_IDX = 1;
    /** Field index - flags */
    public static final int SORTITEM_FLAGS_IDX = 2;

    /** Field information */
    private static final FieldInfo [] FIELDINFO = {
        new FieldInfo(SORTITEM_FIELD_IDX, 1, "field", 0),//0
        new FieldInfo(SORTITEM_TABLE_IDX, 5, "table", 0),//1
        new FieldInfo(SORTITEM_FLAGS_IDX, 2, "flags", 0) //2
    };

    /** List of key fields */
    private static final int [] KEYLIST = { };

    public static int getSortItemFieldLength( final int nIdx ) {
        return FIELDINFO[nIdx].getLength();
    }

    public static String getSortItemFieldName( final int nIdx ) {
        return FIELDINFO[nIdx].getField();
    }

    public static int getSortItemFieldType( final int nIdx ) {
        return FIELDINFO[nIdx].getType();
    }
    public static int getSortItemFieldFlags( final int nIdx ) {
        return FIELDINFO[nIdx].getFlags();
    }
    public static int numSortItemFields() {
        return FIELDINFO.length;
    }

    /**
     * A null name skips the search; a null or unknown name throws IllegalArgumentException naming
     * the value.
     */
    public static int findSortItemField( final String name ) {
        if( name != null ) {
            int nCount = numSortItemFields();
            for( int nIdx = 0; nIdx < nCount; ++nIdx )
                if( name.equals( getSortItemFieldName( nIdx ) ) )
                    return nIdx;
       }
       throw new IllegalArgumentException( "Illegal field name: " + name );
    }

    private short field;
    private String table;
    private int flags;


    public SortItemData() {
        clear();
    }

    public SortItemData( final SortItemData dataset ) {
        // Relies on assign overwriting all three fields, as clear is not called first.
        assign( dataset );
    }

    /** @return copy of this object */
    @Override
    public SortItemData clone() {
        return new SortItemData( this );
    }

    /** @return number of fields */
    @Override
    public int numFields() {
        return FIELDINFO.length;
    }

    /**
     * Copy data (assign)
     * @param dataSetObj
     * @throws NullPointerException if argument is null
     * @throws IllegalArgumentException if argument has wrong type (or not of type DataSet)
     */
    @Override
    public void assign(final AbstractDataSet dataSetObj) {
        // The writeable check runs before the null and type checks, so a read-only target fails
        // first whatever the argument.
        assertIsWriteable();
        if (dataSetObj == null) {
            throw new NullPointerException("DataSet to assign missing");
        }
        if (!(dataSetObj instanceof SortItemData dataset)) {
            throw new IllegalArgumentException("Illegal parameter type (found/expected: " +
                dataSetObj.getClass().getName() + '/' + getClass().getSimpleName() + ").");
        }
        // Only the three values are copied; no tracking state such as modifiedFields is touched
        // here.
        this.field = dataset.field;
        this.table = dataset.table;
        this.flags = dataset.flags;
    }


	@Override
    public int getFieldType(final int nIdx) {
        return FIELDINFO[nIdx].getType();
    }

	@Override
    public String getFieldName(final int nIdx) {
        return FIELDINFO[nIdx].getField();
    }

	@Override
    public int getFieldFlags(final int nIdx) {
        return FIELDINFO[nIdx].getFlags();
    }

	@Override
    public int getFieldLen(final int nIdx) {
        return FIELDINFO[nIdx].getLength();
    }

    /**
     * @return (empty) SortItem object of same type
     */
	@Override
    public SortItemData createDataSet() {
        return new SortItemData();
    }

    /**
     * @return TABLE name
     */
	@Override
    public String getTabName() {
        // Fixed name; this type has no TABLEINFO.
        return "sortItem";
    }

    /**
     * Reset all fields to their default values
     */
	@Override
    public void clear() {
        assertIsWriteable();

        this.field = 0;
        // table starts as "" rather than null, and every setter rejects null, so table stays
        // non-null.
        this.table = "";
        this.flags = 0;
    }

    @Override
    public int getNumericField(final int nIdx) {
        // field is widened from short; table has no numeric form and throws.
        return switch (nIdx) {
            case SORTITEM_FIELD_IDX -> this.field;
            case SORTITEM_FLAGS_IDX -> this.flags;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }
    /**
     * @param nIdx field index
     * @return field content as short
     * @throws IllegalArgumentException if argument has wrong type
     */
    @Override
    public short getShortField(final int nIdx) {
        // Only field is short; flags is read through getLongField and table through
        // getStringField.
        return switch (nIdx) {
            case SORTITEM_FIELD_IDX -> this.field;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Set short field content
     * @param nIdx field index
     * @param value value to be set
     * @throws IllegalArgumentException if argument has wrong type
     */
	@Override
    public void setShortField(final int nIdx, final short value) {
        assertIsWriteable();
        switch (nIdx) {
            case SORTITEM_FIELD_IDX:
                this.field = value;
                break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * @param nIdx field index
     * @return field content as int
     * @throws IllegalArgumentException if argument has wrong type
     */
    @Override
    public int getLongField(final int nIdx) {
        return switch (nIdx) {
            case SORTITEM_FLAGS_IDX -> this.flags;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Set int field content
     * @param nIdx field index
     * @param value value to be set
     * @throws IllegalArgumentException if argument has wrong type
     */
	@Override
    public void setLongField(final int nIdx, final int value) {
        assertIsWriteable();
        switch (nIdx) {
            case SORTITEM_FLAGS_IDX -> this.flags = value;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    /**
     * @param nIdx field index
     * @return field content as string
     * @throws IllegalArgumentException if argument has wrong type
     */
    @Override
    public String getStringField(final int nIdx) {
        return switch (nIdx) {
            case SORTITEM_TABLE_IDX -> this.table;
            default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        };
    }

    /**
     * Set string field content
     * @param nIdx field index
     * @param value value to be set
     * @throws IllegalArgumentException if argument has wrong type
     * @throws NullPointerException if argument is null
     */
	@Override
    public void setStringField(final int nIdx, final String value) {
        assertIsWriteable();
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        switch (nIdx) {
            case SORTITEM_TABLE_IDX:
                this.table = value;
				break;
            default:
                throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
    }

    @Override
    public DataSetKey createKeyObj() {
        // KEYLIST is empty, so there is no key object and callers get null.
        return null;
    }

    @Override
    public int[] getKeyList() {
        return KEYLIST;
    }

    // ---------------------------------------
    // getter/setter methods for predefined types:
    // ---------------------------------------

    public void setField( final short value) {
        assertIsWriteable();
        // No setter of this class records anything in modifiedFields.
        this.field = value;
    }

    public short getField() {
      return this.field;
  }

    public void setTable( final String value) throws NullPointerException {
        // The null check comes before assertIsWriteable here but after it in setStringField, so
        // for a null value the two may fail with different exceptions.
        if (value == null) {
            throw new NullPointerException("Set method called with null value");
        }
        assertIsWriteable();
        this.table = value;
    }

  public String getTable() {
    return this.table;
}

    public void setFlags( final int value) {
        assertIsWriteable();
        this.flags = value;
    }

  public int getFlags() {
    return this.flags;
}
}

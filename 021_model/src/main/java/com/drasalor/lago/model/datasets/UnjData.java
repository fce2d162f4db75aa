package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

/**
 * Represents a single data record, corresponding to one row - or one entry - in the database table called "unj".
 */
public final class UnjData
extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    /**
     * The field index of the field called {@code unjkeyi}.
     */
    public static final int UNJ_UNJKEYI_IDX = 0;
    /**
     * The field index of the field called {@code unjuntkeyi}.
     */
    public static final int UNJ_UNJUNTKEYI_IDX = 1;
    /**
     * The field index of the field called {@code unjnumi}.
     */
    public static final int UNJ_UNJNUMI_IDX = 2;
    /**
     * The field index of the field called {@code unjstad}.
     */
    public static final int UNJ_UNJSTAD_IDX = 3;
    /**
     * The field index of the field called {@code unjendd}.
     */
    public static final int UNJ_UNJENDD_IDX = 4;
    /**
     * The field index of the field called {@code unjimpc}.
     */
    public static final int UNJ_UNJIMPC_IDX = 5;
    /**
     * The field index of the field called {@code unjlogc}.
     */
    public static final int UNJ_UNJLOGC_IDX = 6;
    /**
     * The field index of the field called {@code unjinsi}.
     */
    public static final int UNJ_UNJINSI_IDX = 7;
    /**
     * The field index of the field called {@code unjupdi}.
     */
    public static final int UNJ_UNJUPDI_IDX = 8;
    /**
     * The field index of the field called {@code unjdeli}.
     */
    public static final int UNJ_UNJDELI_IDX = 9;
    /**
     * The field index of the field called {@code unjerri}.
     */
    public static final int UNJ_UNJERRI_IDX = 10;
    /**
     * The field index of the field called {@code unjwari}.
     */
    public static final int UNJ_UNJWARI_IDX = 11;
    /**
     * The field index of the field called {@code unjcnfc}.
     */
    public static final int UNJ_UNJCNFC_IDX = 12;
    /**
     * The field index of the field called {@code unjinfc}.
     */
    public static final int UNJ_UNJINFC_IDX = 13;
    /**
     * The field index of the field called {@code unjarts}.
     */
    public static final int UNJ_UNJARTS_IDX = 14;
    /**
     * Field list of this table.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(UNJ_UNJKEYI_IDX, 1, 2, "unjkeyi", 0, 0),
        new FieldInfo(UNJ_UNJUNTKEYI_IDX, 8, 2, "unjuntkeyi", 0, 0),
        new FieldInfo(UNJ_UNJNUMI_IDX, 0, 2, "unjnumi", 0, 0),
        new FieldInfo(UNJ_UNJSTAD_IDX, 2, 8, "unjstad", 0, 0),
        new FieldInfo(UNJ_UNJENDD_IDX, 2, 8, "unjendd", 0, 0),
        new FieldInfo(UNJ_UNJIMPC_IDX, 2, 14, "unjimpc", 250, 0),
        new FieldInfo(UNJ_UNJLOGC_IDX, 2, 14, "unjlogc", 250, 0),
        new FieldInfo(UNJ_UNJINSI_IDX, 2, 2, "unjinsi", 0, 0),
        new FieldInfo(UNJ_UNJUPDI_IDX, 2, 2, "unjupdi", 0, 0),
        new FieldInfo(UNJ_UNJDELI_IDX, 2, 2, "unjdeli", 0, 0),
        new FieldInfo(UNJ_UNJERRI_IDX, 2, 2, "unjerri", 0, 0),
        new FieldInfo(UNJ_UNJWARI_IDX, 2, 2, "unjwari", 0, 0),
        new FieldInfo(UNJ_UNJCNFC_IDX, 2, 14, "unjcnfc", 2000, 0),
        new FieldInfo(UNJ_UNJINFC_IDX, 2, 14, "unjinfc", 2000, 0),
        new FieldInfo(UNJ_UNJARTS_IDX, 2, 1, "unjarts", 0, 0)
    };
    /**
     * Information about the table this class is representing.
     */
    public static final TableInfo TABLEINFO = new TableInfo("unj", FIELDINFO, 0);

    // ---------------------------------------------------------------
    // Unique key index fields.
    // Key index provides a certain kind of data for quick data access
    // so we must ensure uniqueness.
    // ---------------------------------------------------------------
    private static final int[] KEYLIST = {0};

    /**
     * Each column's position in FIELDINFO equals its _IDX constant. The index-based accessors read
     * FIELDINFO by those constants, so the array order and the constants must be changed together.
     */
    private int unjkeyi;
    private int unjuntkeyi;
    private int unjnumi;
    private Date unjstad;
    private Date unjendd;
    private String unjimpc;
    private String unjlogc;
    private int unjinsi;
    private int unjupdi;
    private int unjdeli;
    private int unjerri;
    private int unjwari;
    private String unjcnfc;
    private String unjinfc;
    private short unjarts;

    /**
     * Creates a new instance with default field values.
     */
    public UnjData()
    {
        clear();
    }

    public UnjData( final UnjKeyObj keyObj )
    {
        // clear() resets every column and empties the modified set before the key is applied. A
        // null keyObj fails with a NullPointerException on the next line, after the reset.
        clear();
        unjkeyi = keyObj.getUnjkeyi();
        // The set is already empty after clear(); it is emptied again so that exactly the key
        // columns from getKeyList() end up marked, whatever happened before.
        this.modifiedFields.clear();
        // With KEYLIST = {0} this marks only unjkeyi, the same result as the int constructor
        // below. If more key columns are added, they are marked here without changes to this loop,
        // but their values would still have to be copied from keyObj above.
        for ( final int field : getKeyList() ) {
            this.modifiedFields.add( field );
        }
    }

    public UnjData( final int unjkeyi )
    {
        // Marks only the key, so a fresh record built from a key reports one modified field, which
        // is unjkeyi.
        this.clear();
        this.unjkeyi = unjkeyi;
        this.modifiedFields.add( UNJ_UNJKEYI_IDX );
    }

    public UnjData( final UnjData dataset )
    {
        // No clear() is needed because assign overwrites every column and all three tracking
        // collections. A null or foreign dataset leaves this new record unusable, since the call
        // throws.
        assign( dataset );
    }

    @Override
    public UnjData clone()
    {
        // Copies through the copy constructor rather than Object.clone, so the modified-field,
        // condition and not-bindable tracking are copied into fresh collections. The two Date
        // columns are not copied: clone and original hold the same Date objects, and calling
        // setTime on one shows in the other.
        return new UnjData( this );
    }

    public static int numUnjFields()
    {
        return FIELDINFO.length;
    }

    public static int getUnjFieldType( final int nIdx )
    {
        // Indexes outside 0 to 14 throw ArrayIndexOutOfBoundsException from the array access, not
        // IllegalArgumentException.
        return FIELDINFO[nIdx].getType();
    }

    public static String getUnjFieldName( final int nIdx )
    {
        return FIELDINFO[nIdx].getField();
    }

    public static int getUnjFieldFlags( final int nIdx )
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public static int getUnjFieldLength( final int nIdx )
    {
        return FIELDINFO[nIdx].getLength();
    }

    public static int findUnjField( final String fieldName )
    {
        // indexOf returns -1 for an unknown name. That is turned into an exception here, so
        // callers never receive -1.
        final int nIdx = indexOf( UnjData.class, fieldName );
        if ( nIdx != -1 )
        {
            return nIdx;
        }
        throw new IllegalArgumentException( "Illegal field name: " + fieldName );
    }

    public int numFields()
    {
        return FIELDINFO.length;
    }

    @Override
    public int getFieldType( final int nIdx )
    {
        return FIELDINFO[nIdx].getType();
    }

    public String getFieldName( final int nIdx )
    {
        return FIELDINFO[nIdx].getField();
    }

    public int getFieldFlags( final int nIdx )
    {
        return FIELDINFO[nIdx].getFlags();
    }

    public int getFieldLen( final int nIdx )
    {
        return FIELDINFO[nIdx].getLength();
    }

    @Override
    public UnjData createDataSet()
    {
        return new UnjData();
    }

    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    public FieldInfo[] getFieldInfoArr()
    {
        // Returns the shared static array without copying, so writing into it changes the field
        // list for every record.
        return FIELDINFO;
    }

    public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    public TableRefInfo[] getTableRefInfo()
    {
        return UnjDataRef.TABLEREFINFO;
    }

    public void assign( final AbstractDataSet dataSetAbstract )
    {
        // A null argument is stopped here before any column is touched. An argument of another
        // dataset type is rejected below, and this record is left unchanged in that case too.
        SafeGuard.notNull( dataSetAbstract, "DataSet to assign missing" );

        // Column values are copied only once the type is known, so a failed assign changes
        // nothing. No writability check is made here, so assign can overwrite a record that the
        // setters would refuse to change.
        if ( dataSetAbstract instanceof UnjData value )
        {
            this.unjkeyi = value.unjkeyi;
            this.unjuntkeyi = value.unjuntkeyi;
            this.unjnumi = value.unjnumi;
            // Dates are copied by reference, so the two records share these Date objects after the
            // assignment.
            this.unjstad = value.unjstad;
            this.unjendd = value.unjendd;
            this.unjimpc = value.unjimpc;
            this.unjlogc = value.unjlogc;
            this.unjinsi = value.unjinsi;
            this.unjupdi = value.unjupdi;
            this.unjdeli = value.unjdeli;
            this.unjerri = value.unjerri;
            this.unjwari = value.unjwari;
            this.unjcnfc = value.unjcnfc;
            this.unjinfc = value.unjinfc;
            this.unjarts = value.unjarts;

            // Must do a hard copy here
            this.modifiedFields.clear();
            if ( value.getModifiedFields() != null )
            {
                this.modifiedFields.addAll( value.getModifiedFields() );
            }

            // Must do a hard copy here
            this.fieldConditions.clear();
            if ( value.getFieldConditions() != null )
            {
                this.fieldConditions.putAll( value.getFieldConditions() );
            }

            // Must do a hard copy here
            this.notBindableFields.clear();
            if ( value.getNotBindableFields() != null )
            {
                this.notBindableFields.addAll( value.getNotBindableFields() );
            }
        }
        else
        {
            throw new IllegalArgumentException( "Expected UnjData" );
        }
    }

    /**
     * Resets all fields within this dataset to their default values.
     * <p>
     * This method does not mark any fields as "modified".
     */
    public void clear()
    {
        // Only the modified set is emptied. Field conditions and not-bindable fields survive a
        // clear(), so a record reused after clear() still carries its old conditions.
        this.modifiedFields.clear();

        this.unjkeyi = (int)0;
        this.unjuntkeyi = (int)0;
        this.unjnumi = (int)0;
        // A new Date is made for each column and each call, so records never share the default
        // Date object, and changing one start or end date leaves the default untouched.
        this.unjstad = new Date( CMDate.getDefaultDate().getTime() );
        this.unjendd = new Date( CMDate.getDefaultDate().getTime() );
        // Strings default to empty rather than null, matching the setters, which refuse null.
        this.unjimpc = "";
        this.unjlogc = "";
        this.unjinsi = (int)0;
        this.unjupdi = (int)0;
        this.unjdeli = (int)0;
        this.unjerri = (int)0;
        this.unjwari = (int)0;
        this.unjcnfc = "";
        this.unjinfc = "";
        this.unjarts = (short)0;
    }

    @Override
    public boolean equals( final Object o)
    {
        // Same instance short-cut. Dates compare by their millisecond value, so separate Date
        // objects holding the same time count as equal.
        if ( this == o )
        {
            return true;
        }
        if ( o instanceof UnjData other)
        {
            return this.unjkeyi == other.unjkeyi
                && this.unjuntkeyi == other.unjuntkeyi
                && this.unjnumi == other.unjnumi
                && Objects.equals( this.unjstad, other.unjstad )
                && Objects.equals( this.unjendd, other.unjendd )
                && Objects.equals( this.unjimpc, other.unjimpc )
                && Objects.equals( this.unjlogc, other.unjlogc )
                && this.unjinsi == other.unjinsi
                && this.unjupdi == other.unjupdi
                && this.unjdeli == other.unjdeli
                && this.unjerri == other.unjerri
                && this.unjwari == other.unjwari
                && Objects.equals( this.unjcnfc, other.unjcnfc )
                && Objects.equals( this.unjinfc, other.unjinfc )
                && this.unjarts == other.unjarts;
        }
        return false;
    }

    /**
     * Spreads the bits of the key so that keys differing only in their high bits still give
     * different low bits. Worked example: for 1048576 (bit 20 set), the first step gives 1048576 ^
     * 1 ^ 256 = 1048833, and the second gives 1048833 ^ 8194 ^ 65552 = 1122579. Zero maps to zero,
     * so a cleared record hashes to 0.
     */
    private final int smear( final int hashCode )
    {
        int h = hashCode;
        h ^= h >>> 20 ^ h >>> 12;
        return h ^ h >>> 7 ^ h >>> 4;
    }

    @Override
    public int hashCode()
    {
        // Only the key feeds the hash, while equals compares every column. This stays consistent
        // because equal records always share a key. Records with the same key but different column
        // values are unequal yet hash alike. Any column added to the hash must also be compared in
        // equals.
        return smear( this.unjkeyi );
    }

    public int getCMHash()
    {
        // Unlike hashCode, this returns the key unsmeared, so the two hashes differ for the same
        // record except when the smear leaves the value unchanged, as it does for 0 and 1.
        return this.unjkeyi;
    }

    @Override
    public short getShortField( final int nIdx )
    {
        // Only unjarts is held as a short. Any other index, including valid int columns, throws.
        switch ( nIdx )
        {
        case UNJ_UNJARTS_IDX:
            return this.unjarts;

        default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    @Override
    public void setShortField( final int nIdx, final short value )
    {
        // The writability check comes before the index check, so a read-only record reports that
        // first even for an index of the wrong type.
        this.assertIsWriteable();

        switch ( nIdx )
        {
        case UNJ_UNJARTS_IDX:
            this.unjarts = value;
            break;

        default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        // Reached only after a successful store. A rejected index throws before this, so the
        // modified set never gains an index of the wrong type.
        this.modifiedFields.add( nIdx );
    }

    @Override
    public int getLongField( final int nIdx )
    {
        // unjarts is not served here even though it is numeric. Use getNumericField or
        // getShortField for it.
        switch ( nIdx )
        {
        case UNJ_UNJKEYI_IDX:
            return this.unjkeyi;

        case UNJ_UNJUNTKEYI_IDX:
            return this.unjuntkeyi;

        case UNJ_UNJNUMI_IDX:
            return this.unjnumi;

        case UNJ_UNJINSI_IDX:
            return this.unjinsi;

        case UNJ_UNJUPDI_IDX:
            return this.unjupdi;

        case UNJ_UNJDELI_IDX:
            return this.unjdeli;

        case UNJ_UNJERRI_IDX:
            return this.unjerri;

        case UNJ_UNJWARI_IDX:
            return this.unjwari;

        default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    @Override
    public void setLongField( final int nIdx, final int value )
    {
        this.assertIsWriteable();

        switch ( nIdx )
        {
        case UNJ_UNJKEYI_IDX:
            this.unjkeyi = value;
            break;

        case UNJ_UNJUNTKEYI_IDX:
            this.unjuntkeyi = value;
            break;

        case UNJ_UNJNUMI_IDX:
            this.unjnumi = value;
            break;

        case UNJ_UNJINSI_IDX:
            this.unjinsi = value;
            break;

        case UNJ_UNJUPDI_IDX:
            this.unjupdi = value;
            break;

        case UNJ_UNJDELI_IDX:
            this.unjdeli = value;
            break;

        case UNJ_UNJERRI_IDX:
            this.unjerri = value;
            break;

        case UNJ_UNJWARI_IDX:
            this.unjwari = value;
            break;

        default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        // As above, a mismatched index throws before the field is marked, leaving the tracking
        // unchanged.
        this.modifiedFields.add( nIdx );
    }

    @Override
    public String getStringField( final int nIdx )
    {
        switch ( nIdx )
        {
        case UNJ_UNJIMPC_IDX:
            return this.unjimpc;

        case UNJ_UNJLOGC_IDX:
            return this.unjlogc;

        case UNJ_UNJCNFC_IDX:
            return this.unjcnfc;

        case UNJ_UNJINFC_IDX:
            return this.unjinfc;

        default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    @Override
    public void setStringField( final int nIdx, final String value )
    {
        this.assertIsWriteable();
        // Null is rejected before the index is checked, so a null value with a non-string index
        // reports the null, not the type mismatch.
        SafeGuard.notNull( value, "Set method called with null value" );

        switch ( nIdx )
        {
        case UNJ_UNJIMPC_IDX:
            this.unjimpc = value;
            break;

        case UNJ_UNJLOGC_IDX:
            this.unjlogc = value;
            break;

        case UNJ_UNJCNFC_IDX:
            this.unjcnfc = value;
            break;

        case UNJ_UNJINFC_IDX:
            this.unjinfc = value;
            break;

        default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        // Marked only after the store succeeded, so a rejected index leaves the modified set
        // unchanged.
        this.modifiedFields.add( nIdx );
    }

    @Override
    public Date getDateTimeField( final int nIdx )
    {
        switch ( nIdx )
        {
        case UNJ_UNJSTAD_IDX:
            return this.unjstad;

        case UNJ_UNJENDD_IDX:
            return this.unjendd;

        default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    @Override
    public void setDateTimeField( final int nIdx, final Date value )
    {
        this.assertIsWriteable();
        // Same order as for strings: the null check comes before the index check. The caller's
        // Date is stored as given, so later changes to that object change this record.
        SafeGuard.notNull( value, "Set method called with null value" );

        switch ( nIdx )
        {
        case UNJ_UNJSTAD_IDX:
            this.unjstad = value;
            break;

        case UNJ_UNJENDD_IDX:
            this.unjendd = value;
            break;

        default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        // Marked only after the store succeeded, so a rejected index leaves the modified set
        // unchanged.
        this.modifiedFields.add( nIdx );
    }

    /**
     * Covers every integer column plus unjarts, unlike getLongField, which rejects unjarts. Date
     * and string indices throw.
     */
    public int getNumericField( final int nIdx )
    {
        switch ( nIdx )
        {
        case UNJ_UNJKEYI_IDX:
            return this.unjkeyi;

        case UNJ_UNJUNTKEYI_IDX:
            return this.unjuntkeyi;

        case UNJ_UNJNUMI_IDX:
            return this.unjnumi;

        case UNJ_UNJINSI_IDX:
            return this.unjinsi;

        case UNJ_UNJUPDI_IDX:
            return this.unjupdi;

        case UNJ_UNJDELI_IDX:
            return this.unjdeli;

        case UNJ_UNJERRI_IDX:
            return this.unjerri;

        case UNJ_UNJWARI_IDX:
            return this.unjwari;

        case UNJ_UNJARTS_IDX:
            // The short is widened to int, so every short value is returned unchanged.
            return this.unjarts;

        default:
            throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    @Override
    public UnjKeyObj createKeyObj()
    {
        // Only unjkeyi goes into the key object, matching KEYLIST, which holds that single column.
        return new UnjKeyObj( unjkeyi );
    }

    /**
     * @return the keyList of the primary key of the table {@code unj}.
     */
    public int[] getKeyList()
    {
        // The shared static array is returned. Writing into it changes the key list for every
        // record and for the key-object constructor.
        return KEYLIST;
    }

    // =============================================================
    // Public Getters and Setters
    // =============================================================

    // -------------------------------------------------------------
    // unj.unjkeyi getter and setter methods
    // unjkeyi: Unique key index field.
    //          Key index provides a certain kind of data for quick
    //          data access so we must ensure uniqueness.
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjkeyi
     *     The value this field will be set to.
     */
    public void setUnjkeyi( final int unjkeyi )
    {
        // ---------------------------------------------------------------
        // Unique key index fields.
        // Key index provides a certain kind of data for quick data access
        // so we must ensure uniqueness.
        // ---------------------------------------------------------------
        this.assertIsWriteable();
        this.unjkeyi = unjkeyi;
        // Marks the key as modified even when the new value equals the old one. The same holds for
        // every setter.
        this.modifiedFields.add( UNJ_UNJKEYI_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public int getUnjkeyi()
    {
        return unjkeyi;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjkeyi
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjkeyi( final int unjkeyi, final ConditionEnum condition )
    {
        // The value is set first. If that throws, no condition is stored. The condition itself is
        // not checked for null and replaces any earlier one for this column.
        this.setUnjkeyi( unjkeyi );
        this.fieldConditions.put( UNJ_UNJKEYI_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjuntkeyi getter and setter methods
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjuntkeyi
     *     The value this field will be set to.
     */
    public void setUnjuntkeyi( final int unjuntkeyi )
    {
        this.assertIsWriteable();
        this.unjuntkeyi = unjuntkeyi;
        this.modifiedFields.add( UNJ_UNJUNTKEYI_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public int getUnjuntkeyi()
    {
        return unjuntkeyi;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjuntkeyi
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjuntkeyi( final int unjuntkeyi, final ConditionEnum condition )
    {
        this.setUnjuntkeyi( unjuntkeyi );
        this.fieldConditions.put( UNJ_UNJUNTKEYI_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjnumi getter and setter methods
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjnumi
     *     The value this field will be set to.
     */
    public void setUnjnumi( final int unjnumi )
    {
        this.assertIsWriteable();
        this.unjnumi = unjnumi;
        this.modifiedFields.add( UNJ_UNJNUMI_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public int getUnjnumi()
    {
        return unjnumi;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjnumi
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjnumi( final int unjnumi, final ConditionEnum condition )
    {
        this.setUnjnumi( unjnumi );
        this.fieldConditions.put( UNJ_UNJNUMI_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjstad getter and setter methods
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjstad
     *     The value this field will be set to.
     */
    public void setUnjstad( final Date unjstad )
    {
        // Here the null check comes before the writability check, the reverse of the generic
        // setters, so null on a read-only record reports the null. The caller's Date is stored
        // without a copy.
        SafeGuard.notNull( unjstad, "Set method called with null value" );
        this.assertIsWriteable();
        this.unjstad = unjstad;
        this.modifiedFields.add( UNJ_UNJSTAD_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public Date getUnjstad()
    {
        return unjstad;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjstad
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjstad( final Date unjstad, final ConditionEnum condition )
    {
        this.setUnjstad( unjstad );
        this.fieldConditions.put( UNJ_UNJSTAD_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjendd getter and setter methods
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjendd
     *     The value this field will be set to.
     */
    public void setUnjendd( final Date unjendd )
    {
        // Same order as setUnjstad: null is rejected before the writability check, and the Date is
        // kept by reference.
        SafeGuard.notNull( unjendd, "Set method called with null value" );
        this.assertIsWriteable();
        this.unjendd = unjendd;
        this.modifiedFields.add( UNJ_UNJENDD_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public Date getUnjendd()
    {
        return unjendd;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjendd
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjendd( final Date unjendd, final ConditionEnum condition )
    {
        this.setUnjendd( unjendd );
        this.fieldConditions.put( UNJ_UNJENDD_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjimpc getter and setter methods
    // unjimpc: Import source code
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjimpc
     *     The value this field will be set to.
     */
    public void setUnjimpc( final String unjimpc )
    {
        // ---------------------------------------------------------------
        // Import source code
        // ---------------------------------------------------------------
        SafeGuard.notNull( unjimpc, "Set method called with null value" );
        // Null has already been rejected above, so this string column is never null through this
        // path.
        this.assertIsWriteable();
        this.unjimpc = unjimpc;
        this.modifiedFields.add( UNJ_UNJIMPC_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public String getUnjimpc()
    {
        return unjimpc;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjimpc
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjimpc( final String unjimpc, final ConditionEnum condition )
    {
        this.setUnjimpc( unjimpc );
        this.fieldConditions.put( UNJ_UNJIMPC_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjlogc getter and setter methods
    // unjlogc: Log Datei
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjlogc
     *     The value this field will be set to.
     */
    public void setUnjlogc( final String unjlogc )
    {
        // ---------------------------------------------------------------
        // Log Datei
        // ---------------------------------------------------------------
        SafeGuard.notNull( unjlogc, "Set method called with null value" );
        this.assertIsWriteable();
        this.unjlogc = unjlogc;
        this.modifiedFields.add( UNJ_UNJLOGC_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public String getUnjlogc()
    {
        return unjlogc;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjlogc
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjlogc( final String unjlogc, final ConditionEnum condition )
    {
        this.setUnjlogc( unjlogc );
        this.fieldConditions.put( UNJ_UNJLOGC_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjinsi getter and setter methods
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjinsi
     *     The value this field will be set to.
     */
    public void setUnjinsi( final int unjinsi )
    {
        this.assertIsWriteable();
        this.unjinsi = unjinsi;
        this.modifiedFields.add( UNJ_UNJINSI_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public int getUnjinsi()
    {
        return unjinsi;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjinsi
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjinsi( final int unjinsi, final ConditionEnum condition )
    {
        this.setUnjinsi( unjinsi );
        this.fieldConditions.put( UNJ_UNJINSI_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjupdi getter and setter methods
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjupdi
     *     The value this field will be set to.
     */
    public void setUnjupdi( final int unjupdi )
    {
        this.assertIsWriteable();
        this.unjupdi = unjupdi;
        this.modifiedFields.add( UNJ_UNJUPDI_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public int getUnjupdi()
    {
        return unjupdi;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjupdi
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjupdi( final int unjupdi, final ConditionEnum condition )
    {
        this.setUnjupdi( unjupdi );
        this.fieldConditions.put( UNJ_UNJUPDI_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjdeli getter and setter methods
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjdeli
     *     The value this field will be set to.
     */
    public void setUnjdeli( final int unjdeli )
    {
        this.assertIsWriteable();
        this.unjdeli = unjdeli;
        this.modifiedFields.add( UNJ_UNJDELI_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public int getUnjdeli()
    {
        return unjdeli;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjdeli
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjdeli( final int unjdeli, final ConditionEnum condition )
    {
        this.setUnjdeli( unjdeli );
        this.fieldConditions.put( UNJ_UNJDELI_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjerri getter and setter methods
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjerri
     *     The value this field will be set to.
     */
    public void setUnjerri( final int unjerri )
    {
        this.assertIsWriteable();
        this.unjerri = unjerri;
        this.modifiedFields.add( UNJ_UNJERRI_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public int getUnjerri()
    {
        return unjerri;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjerri
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjerri( final int unjerri, final ConditionEnum condition )
    {
        this.setUnjerri( unjerri );
        this.fieldConditions.put( UNJ_UNJERRI_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjwari getter and setter methods
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjwari
     *     The value this field will be set to.
     */
    public void setUnjwari( final int unjwari )
    {
        this.assertIsWriteable();
        this.unjwari = unjwari;
        this.modifiedFields.add( UNJ_UNJWARI_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public int getUnjwari()
    {
        return unjwari;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjwari
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjwari( final int unjwari, final ConditionEnum condition )
    {
        this.setUnjwari( unjwari );
        this.fieldConditions.put( UNJ_UNJWARI_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjcnfc getter and setter methods
    // unjcnfc: programm configuration
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjcnfc
     *     The value this field will be set to.
     */
    public void setUnjcnfc( final String unjcnfc )
    {
        // ---------------------------------------------------------------
        // programm configuration
        // ---------------------------------------------------------------
        SafeGuard.notNull( unjcnfc, "Set method called with null value" );
        this.assertIsWriteable();
        this.unjcnfc = unjcnfc;
        this.modifiedFields.add( UNJ_UNJCNFC_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public String getUnjcnfc()
    {
        return unjcnfc;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjcnfc
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjcnfc( final String unjcnfc, final ConditionEnum condition )
    {
        this.setUnjcnfc( unjcnfc );
        this.fieldConditions.put( UNJ_UNJCNFC_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjinfc getter and setter methods
    // unjinfc: Import field configuration
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjinfc
     *     The value this field will be set to.
     */
    public void setUnjinfc( final String unjinfc )
    {
        // ---------------------------------------------------------------
        // Import field configuration
        // ---------------------------------------------------------------
        SafeGuard.notNull( unjinfc, "Set method called with null value" );
        this.assertIsWriteable();
        this.unjinfc = unjinfc;
        this.modifiedFields.add( UNJ_UNJINFC_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public String getUnjinfc()
    {
        return unjinfc;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjinfc
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjinfc( final String unjinfc, final ConditionEnum condition )
    {
        this.setUnjinfc( unjinfc );
        this.fieldConditions.put( UNJ_UNJINFC_IDX, condition );
    }

    // -------------------------------------------------------------
    // unj.unjarts getter and setter methods
    // unjarts: Datensatz aktiv
    // -------------------------------------------------------------
    /**
     * Sets the given value, overwriting the previous value without any further checks.
     *
     * @param unjarts
     *     The value this field will be set to.
     */
    public void setUnjarts( final short unjarts )
    {
        // ---------------------------------------------------------------
        // Datensatz aktiv
        // ---------------------------------------------------------------
        this.assertIsWriteable();
        this.unjarts = unjarts;
        this.modifiedFields.add( UNJ_UNJARTS_IDX );
    }

    /**
     * @return The current value of this field.
     */
    public short getUnjarts()
    {
        return unjarts;
    }

    /**
     * Sets this field to the given value and sets the SQL condition for this field.
     * This will overwrite any previous value or condition set for this field.
     *
     * @param unjarts
     *     The value this field will be set to.
     * @param condition
     *     The condition this field will be set to.
     */
    public void setUnjarts( final short unjarts, final ConditionEnum condition )
    {
        this.setUnjarts( unjarts );
        this.fieldConditions.put( UNJ_UNJARTS_IDX, condition );
    }


    /**
     * Used to build an instance of {@code UnjData}.
     */
    public static final class Builder
    {
        private final UnjData data;

        public Builder()
        {
            this.data = new UnjData();
        }

        public Builder( final UnjData data )
        {
            // The builder works on its own clone, so setter calls on the builder never reach the
            // record passed in. The two still share Date objects, as clone does not copy them. A
            // null argument fails with a NullPointerException here.
            this.data = data.clone();
        }

        public UnjData build()
        {
            // Each build returns a separate clone, so one builder can produce several records, and
            // later builder calls do not change records already built.
            return this.data.clone();
        }

        /**
        * @see UnjData#setUnjkeyi(int)
        */
        public Builder setUnjkeyi( final int unjkeyi )
        {
            // Goes through the record's own setter, so the writability check, the null checks and
            // the modified marking apply here too.
            data.setUnjkeyi( unjkeyi );
            return this;
        }

        /**
        * @see UnjData#setUnjkeyi(int, ConditionEnum)
        */
        public Builder setUnjkeyi( final int unjkeyi, final ConditionEnum condition )
        {
            data.setUnjkeyi( unjkeyi, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjuntkeyi(int)
        */
        public Builder setUnjuntkeyi( final int unjuntkeyi )
        {
            data.setUnjuntkeyi( unjuntkeyi );
            return this;
        }

        /**
        * @see UnjData#setUnjuntkeyi(int, ConditionEnum)
        */
        public Builder setUnjuntkeyi( final int unjuntkeyi, final ConditionEnum condition )
        {
            data.setUnjuntkeyi( unjuntkeyi, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjnumi(int)
        */
        public Builder setUnjnumi( final int unjnumi )
        {
            data.setUnjnumi( unjnumi );
            return this;
        }

        /**
        * @see UnjData#setUnjnumi(int, ConditionEnum)
        */
        public Builder setUnjnumi( final int unjnumi, final ConditionEnum condition )
        {
            data.setUnjnumi( unjnumi, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjstad(Date)
        */
        public Builder setUnjstad( final Date unjstad )
        {
            data.setUnjstad( unjstad );
            return this;
        }

        /**
        * @see UnjData#setUnjstad(Date, ConditionEnum)
        */
        public Builder setUnjstad( final Date unjstad, final ConditionEnum condition )
        {
            data.setUnjstad( unjstad, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjendd(Date)
        */
        public Builder setUnjendd( final Date unjendd )
        {
            data.setUnjendd( unjendd );
            return this;
        }

        /**
        * @see UnjData#setUnjendd(Date, ConditionEnum)
        */
        public Builder setUnjendd( final Date unjendd, final ConditionEnum condition )
        {
            data.setUnjendd( unjendd, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjimpc(String)
        */
        public Builder setUnjimpc( final String unjimpc )
        {
            data.setUnjimpc( unjimpc );
            return this;
        }

        /**
        * @see UnjData#setUnjimpc(String, ConditionEnum)
        */
        public Builder setUnjimpc( final String unjimpc, final ConditionEnum condition )
        {
            data.setUnjimpc( unjimpc, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjlogc(String)
        */
        public Builder setUnjlogc( final String unjlogc )
        {
            data.setUnjlogc( unjlogc );
            return this;
        }

        /**
        * @see UnjData#setUnjlogc(String, ConditionEnum)
        */
        public Builder setUnjlogc( final String unjlogc, final ConditionEnum condition )
        {
            data.setUnjlogc( unjlogc, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjinsi(int)
        */
        public Builder setUnjinsi( final int unjinsi )
        {
            data.setUnjinsi( unjinsi );
            return this;
        }

        /**
        * @see UnjData#setUnjinsi(int, ConditionEnum)
        */
        public Builder setUnjinsi( final int unjinsi, final ConditionEnum condition )
        {
            data.setUnjinsi( unjinsi, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjupdi(int)
        */
        public Builder setUnjupdi( final int unjupdi )
        {
            data.setUnjupdi( unjupdi );
            return this;
        }

        /**
        * @see UnjData#setUnjupdi(int, ConditionEnum)
        */
        public Builder setUnjupdi( final int unjupdi, final ConditionEnum condition )
        {
            data.setUnjupdi( unjupdi, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjdeli(int)
        */
        public Builder setUnjdeli( final int unjdeli )
        {
            data.setUnjdeli( unjdeli );
            return this;
        }

        /**
        * @see UnjData#setUnjdeli(int, ConditionEnum)
        */
        public Builder setUnjdeli( final int unjdeli, final ConditionEnum condition )
        {
            data.setUnjdeli( unjdeli, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjerri(int)
        */
        public Builder setUnjerri( final int unjerri )
        {
            data.setUnjerri( unjerri );
            return this;
        }

        /**
        * @see UnjData#setUnjerri(int, ConditionEnum)
        */
        public Builder setUnjerri( final int unjerri, final ConditionEnum condition )
        {
            data.setUnjerri( unjerri, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjwari(int)
        */
        public Builder setUnjwari( final int unjwari )
        {
            data.setUnjwari( unjwari );
            return this;
        }

        /**
        * @see UnjData#setUnjwari(int, ConditionEnum)
        */
        public Builder setUnjwari( final int unjwari, final ConditionEnum condition )
        {
            data.setUnjwari( unjwari, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjcnfc(String)
        */
        public Builder setUnjcnfc( final String unjcnfc )
        {
            data.setUnjcnfc( unjcnfc );
            return this;
        }

        /**
        * @see UnjData#setUnjcnfc(String, ConditionEnum)
        */
        public Builder setUnjcnfc( final String unjcnfc, final ConditionEnum condition )
        {
            data.setUnjcnfc( unjcnfc, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjinfc(String)
        */
        public Builder setUnjinfc( final String unjinfc )
        {
            data.setUnjinfc( unjinfc );
            return this;
        }

        /**
        * @see UnjData#setUnjinfc(String, ConditionEnum)
        */
        public Builder setUnjinfc( final String unjinfc, final ConditionEnum condition )
        {
            data.setUnjinfc( unjinfc, condition );
            return this;
        }

        /**
        * @see UnjData#setUnjarts(short)
        */
        public Builder setUnjarts( final short unjarts )
        {
            data.setUnjarts( unjarts );
            return this;
        }

        /**
        * @see UnjData#setUnjarts(short, ConditionEnum)
        */
        public Builder setUnjarts( final short unjarts, final ConditionEnum condition )
        {
            data.setUnjarts( unjarts, condition );
            return this;
        }
    }
}

package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.FieldInfo;

/** Real Dataset for <code>grd</code>. */
public final class GrdData extends com.drasalor.common.tools.dataset.DataSet implements Cloneable, com.drasalor.common.tools.types.CMHashable
{
    /** Field index for <i>grdkeyi</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDKEYI_IDX = 0;
    /** Field index for <i>grdktykeyi</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDKTYKEYI_IDX = 1;
    /** Field index for <i>grdbezc</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDBEZC_IDX = 2;
    /** Field index for <i>grdhfgs</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDHFGS_IDX = 3;
    /** Field index for <i>grdhori</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDHORI_IDX = 4;
    /** Field index for <i>grdhgai</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDHGAI_IDX = 5;
    /** Field index for <i>grdvfgs</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDVFGS_IDX = 6;
    /** Field index for <i>grdveri</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDVERI_IDX = 7;
    /** Field index for <i>grdvgai</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDVGAI_IDX = 8;
    /** Field index for <i>grdmati</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDMATI_IDX = 9;
    /** Field index for <i>grdmabi</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDMABI_IDX = 10;
    /** Field index for <i>grdmaii</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDMAII_IDX = 11;
    /** Field index for <i>grdmaoi</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDMAOI_IDX = 12;
    /** Field index for <i>grdpgli</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDPGLI_IDX = 13;
    /** Field index for <i>grdhglc</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDHGLC_IDX = 14;
    /** Field index for <i>grdvglc</i> in {@link #FIELDINFO}.@see #FIELDINFO*/
    public static final int GRD_GRDVGLC_IDX = 15;

    /** Field metadata for all fields */
    public static final com.drasalor.common.tools.dataset.FieldInfo[] FIELDINFO = 
    {
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDKEYI_IDX , 1 , 2 , "grdkeyi" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDKTYKEYI_IDX , 8 , 2 , "grdktykeyi" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDBEZC_IDX , 2 , 14 , "grdbezc" , 40 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDHFGS_IDX , 2 , 1 , "grdhfgs" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDHORI_IDX , 2 , 2 , "grdhori" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDHGAI_IDX , 2 , 2 , "grdhgai" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDVFGS_IDX , 2 , 1 , "grdvfgs" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDVERI_IDX , 2 , 2 , "grdveri" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDVGAI_IDX , 2 , 2 , "grdvgai" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDMATI_IDX , 2 , 2 , "grdmati" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDMABI_IDX , 2 , 2 , "grdmabi" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDMAII_IDX , 2 , 2 , "grdmaii" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDMAOI_IDX , 2 , 2 , "grdmaoi" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDPGLI_IDX , 2 , 2 , "grdpgli" , 0 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDHGLC_IDX , 2 , 14 , "grdhglc" , 2000 , 0 ),
            new com.drasalor.common.tools.dataset.FieldInfo( GRD_GRDVGLC_IDX , 2 , 14 , "grdvglc" , 2000 , 0 ),
    };

    /** Metadata for this table */
    public static final com.drasalor.common.tools.dataset.TableInfo TABLEINFO = new com.drasalor.common.tools.dataset.TableInfo( "grd" , FIELDINFO , 0 );

    /** Serial Version UID. Change on fields only! */
    private static final long serialVersionUID = 1L;

    /** Internal list of key fields */
    private static final int KEYLIST[] = { GRD_GRDKEYI_IDX };

    /** Internal storage for field grdkeyi */
    private int grdkeyi;

    /** Internal storage for field grdktykeyi */
    private int grdktykeyi;

    /** Internal storage for field grdbezc */
    private String grdbezc;

    /** Internal storage for field grdhfgs */
    private short grdhfgs;

    /** Internal storage for field grdhori */
    private int grdhori;

    /** Internal storage for field grdhgai */
    private int grdhgai;

    /** Internal storage for field grdvfgs */
    private short grdvfgs;

    /** Internal storage for field grdveri */
    private int grdveri;

    /** Internal storage for field grdvgai */
    private int grdvgai;

    /** Internal storage for field grdmati */
    private int grdmati;

    /** Internal storage for field grdmabi */
    private int grdmabi;

    /** Internal storage for field grdmaii */
    private int grdmaii;

    /** Internal storage for field grdmaoi */
    private int grdmaoi;

    /** Internal storage for field grdpgli */
    private int grdpgli;

    /** Internal storage for field grdhglc */
    private String grdhglc;

    /** Internal storage for field grdvglc */
    private String grdvglc;

    //
    // Constructor
    //

    /** Simple ctor */
    public GrdData()
    {
        // clear sets every value field to its default and empties modifiedFields, so a new object
        // reports no modified fields.
        clear();
    }

    /**
     * Ctor with key object.
     * Creates a new DataSet and copies the key fields
     * from <code>key</code>.
     * @param key Key of the data set
     */
    public GrdData( com.drasalor.lago.model.datasets.GrdKeyObj key )
    {
        this.clear();
        // Only the key is taken from key. All other fields keep the defaults set by clear.
        this.grdkeyi = key.getGrdkeyi();

        modifiedFields.clear();
        // After this loop the modified set holds exactly the key fields, here only
        // GRD_GRDKEYI_IDX, so a new record carries just its key as modified.
        for ( int keyIx : getKeyList() )
        {
            modifiedFields.add( keyIx );
        }
    }

    /**
     * Ctor with keys.
     * Creates a new DataSet with the given key fields.
     * @param grdkeyi Key field for grdkeyi
     */
    public GrdData( int grdkeyi )
    {
        this.clear();
        this.grdkeyi = grdkeyi;
        // Same result as the key-object ctor: grdkeyi is the only field marked modified. The value
        // is assigned directly, without assertIsWriteable.
        modifiedFields.add( GrdData.GRD_GRDKEYI_IDX );
    }

    /**
     * Copy ctor. Creates a new object and assigns the contents of
     * <code>dataset</code>.
     */
    public GrdData( GrdData dataset )
    {
        // Does not call clear first. assign overwrites every field and all three tracking
        // collections, so nothing is left at its default. A null dataset is rejected by the
        // SafeGuard check in assign.
        assign( dataset );
    }

    /**
     * Clones this data set.
     * @return Cloned data set
     */
    @Override
    public com.drasalor.lago.model.datasets.GrdData clone()
    {
        // Goes through the copy ctor instead of Object.clone. The copy therefore gets the values,
        // modification flags, conditions and non-bindable fields, each held in its own collection.
        return new GrdData( this );
    }

    //
    // Meta Data Methods
    //

    /** Return number of fields */
    public static int numGrdFields()
    {
       // 16, one entry per field. Each *_IDX constant equals its position in FIELDINFO, and the
       // metadata getters rely on this when they index FIELDINFO with the same numbers the typed
       // accessors use.
       return FIELDINFO.length;
    }

    /** Return type of field i */
    public static int getGrdFieldType( int nIdx )
    {
        // nIdx must lie in 0..15. Other values throw ArrayIndexOutOfBoundsException from the array
        // access, not the IllegalArgumentException thrown by the typed getters.
        return FIELDINFO[nIdx].getType();
    }

    /** Return name of field i */
    public static String getGrdFieldName( int nIdx )
    {
        return FIELDINFO[nIdx].getField();
    }

    /** Return flags of field i */
    public static int getGrdFieldFlags( int nIdx )
    {
        return FIELDINFO[nIdx].getFlags();
    }

    /** Return field length of field i */
    public static int getGrdFieldLength( int nIdx )
    {
        return FIELDINFO[nIdx].getLength();
    }

    /** Return index of field name */
    public static int findGrdField( String name )
    {
        // indexOf reports an unknown name as -1. This method turns that into an
        // IllegalArgumentException naming the field, so callers never get -1 back.
        int result = indexOf( GrdData.class, name );
        
        if ( result != -1 )
        {
            return result;
        }
        
        throw new IllegalArgumentException( "Illegal field name: " + name );
    }

    /**
     * Return number of fields.
     * Same value as returned by static method {@link #numGrdFields()}.
     */
    public int numFields()
    {
       // Same value as numGrdFields, 16.
       return FIELDINFO.length;
    }

    /** Return type of field i */
    @Override
    public int getFieldType( int nIdx )
    {
        // Same index range and the same exception as getGrdFieldType.
        return FIELDINFO[nIdx].getType();
    }

    /** Return name of field i */
    public String getFieldName( int nIdx )
    {
        return FIELDINFO[nIdx].getField();
    }

    /** Return flags of field i */
    public int getFieldFlags( int nIdx )
    {
        return FIELDINFO[nIdx].getFlags();
    }

    /** Return field length of field i */
    public int getFieldLen( int nIdx )
    {
        return FIELDINFO[nIdx].getLength();
    }
    
    /** Create new DataSet object of the same type */
    @Override
    public com.drasalor.lago.model.datasets.GrdData createDataSet()
    {
        // Unlike clone, the new object carries no values, flags or conditions from this one; it is
        // in the state clear leaves behind.
        return new GrdData();
    }
    
    /** Return table name */
    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    /** Return all field metadata for this table */
    public FieldInfo[] getFieldInfoArr()
    {
        // This is the shared static array itself, not a copy. Writing an element changes the
        // metadata seen by every GrdData.
        return FIELDINFO;
    }

    /** Return metadata for this table */
    public com.drasalor.common.tools.dataset.TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    /** Return all referencing metadata for this table */
    public com.drasalor.common.tools.dataset.TableRefInfo[] getTableRefInfo()
    {
        // Holds one entry: grd field 1 (grdktykeyi) refers to field 0 of kty. It is a shared
        // static array, like FIELDINFO.
        return GrdDataRef.TABLEREFINFO;
    }

    //
    // Generic Methods
    //

    /**
     * Copies all fields from <code>value</code>.
     * Overwrites existing values.
     */
    public void assign( com.drasalor.common.tools.dataset.AbstractDataSet value )
    {
        // Checked before the instanceof test. Without it a null would fail that test quietly and
        // end in the "Expected GrdData" exception, which hides the real cause.
        com.drasalor.common.tools.exceptions.SafeGuard.notNull( value , "DataSet to assign missing" );
        
        // Only a GrdData is accepted. Since the class is final, no other dataset type can pass,
        // even one with the same fields.
        if ( value instanceof com.drasalor.lago.model.datasets.GrdData dataset )
        {
            // Plain field copy. The String fields share references with the source, which is
            // harmless because Strings are immutable. Every field is written, so no earlier value
            // of this object survives.
            this.grdkeyi = dataset.grdkeyi;
            this.grdktykeyi = dataset.grdktykeyi;
            this.grdbezc = dataset.grdbezc;
            this.grdhfgs = dataset.grdhfgs;
            this.grdhori = dataset.grdhori;
            this.grdhgai = dataset.grdhgai;
            this.grdvfgs = dataset.grdvfgs;
            this.grdveri = dataset.grdveri;
            this.grdvgai = dataset.grdvgai;
            this.grdmati = dataset.grdmati;
            this.grdmabi = dataset.grdmabi;
            this.grdmaii = dataset.grdmaii;
            this.grdmaoi = dataset.grdmaoi;
            this.grdpgli = dataset.grdpgli;
            this.grdhglc = dataset.grdhglc;
            this.grdvglc = dataset.grdvglc;

            // The modification flags are copied, not recomputed, so the copy reports exactly the
            // fields the source reports as modified. The collection is cleared and refilled rather
            // than replaced, so this object never shares its flag set with the source. The null
            // check lets a source without a collection leave this one empty.
            this.modifiedFields.clear();
            if ( dataset.getModifiedFields() != null )
            {
                this.modifiedFields.addAll( dataset.getModifiedFields() );
            }

            // Conditions travel with the values, so the copy carries the same per-field conditions
            // as the source.
            this.fieldConditions.clear();
            if ( dataset.getFieldConditions() != null )
            {
                this.fieldConditions.putAll( dataset.getFieldConditions() );
            }

            // The same applies to the fields marked not bindable. All three collections are reset
            // first, so nothing from this object's earlier state is kept.
            this.notBindableFields.clear();
            if ( dataset.getNotBindableFields() != null )
            {
                this.notBindableFields.addAll( dataset.getNotBindableFields() );
            }
            return;
        }

        // Any other dataset type ends here with this object left untouched, because every
        // assignment sits inside the branch above.
        throw new IllegalArgumentException( "Expected GrdData" );
    }

    /**
     * Clears values to default values.
     */
    public void clear()
    {
        // FIXME clear only modified fields or all?
        this.modifiedFields.clear();

        // Only modifiedFields is reset above; fieldConditions and notBindableFields keep their
        // entries. All numeric fields return to 0.
        this.grdkeyi = 0;
        this.grdktykeyi = 0;
        // Strings are reset to "" rather than null, matching the setters, which refuse null. The
        // string getters of a cleared object therefore return "".
        this.grdbezc = "";
        this.grdhfgs = 0;
        this.grdhori = 0;
        this.grdhgai = 0;
        this.grdvfgs = 0;
        this.grdveri = 0;
        this.grdvgai = 0;
        this.grdmati = 0;
        this.grdmabi = 0;
        this.grdmaii = 0;
        this.grdmaoi = 0;
        this.grdpgli = 0;
        this.grdhglc = "";
        this.grdvglc = "";
    }

    /** Checks equality */
    @Override
    public boolean equals( Object value )
    {
        if ( this == value )
        {
            return true;
        }

        // A null argument fails instanceof and ends in false. Because GrdData is final, no
        // subclass instance can reach this branch.
        if ( value instanceof GrdData other )
        {
            // Compares all sixteen value fields but not modifiedFields, fieldConditions or
            // notBindableFields, so a copy whose flags or conditions differ still counts as equal.
            // Objects.equals keeps a null String field from throwing. This stays consistent with
            // hashCode because equal objects always have equal grdkeyi.
            return  this.grdkeyi == other.grdkeyi 
                && this.grdktykeyi == other.grdktykeyi 
                && java.util.Objects.equals( this.grdbezc, other.grdbezc )
                && this.grdhfgs == other.grdhfgs 
                && this.grdhori == other.grdhori 
                && this.grdhgai == other.grdhgai 
                && this.grdvfgs == other.grdvfgs 
                && this.grdveri == other.grdveri 
                && this.grdvgai == other.grdvgai 
                && this.grdmati == other.grdmati 
                && this.grdmabi == other.grdmabi 
                && this.grdmaii == other.grdmaii 
                && this.grdmaoi == other.grdmaoi 
                && this.grdpgli == other.grdpgli 
                && java.util.Objects.equals( this.grdhglc, other.grdhglc )
                && java.util.Objects.equals( this.grdvglc, other.grdvglc )
                ;
            }
        else
        {
            return false;
        }
    }


    /** Smear function */
    private final int smear( int hashCode )
    {
        // Folds the high bits of the value into the low bits, so keys that differ only in their
        // upper bits still differ in the bits a bucket index uses. Values below 16 pass through
        // unchanged because every shift is at least 4 bits wide: smear(0) is 0 and smear(1) is 1.
        hashCode ^= ( hashCode >>> 20 ) ^ ( hashCode >>> 12 );
        // Worked example: for 0x100000 the first step gives 0x100101, and this line gives 0x100101
        // ^ 0x2002 ^ 0x10010 = 0x112113. Only unsigned shifts and XOR are used, so every int,
        // negative ones included, has a defined result.
        return hashCode ^ ( hashCode >>> 7 ) ^ ( hashCode >>> 4 );
    }


    /**
     * Generates a hash code from the key fields.
     */
    @Override
    public int hashCode()
    {
        int hashCode = 0;
        // Starting from 0, hashCode ^ grdkeyi is just grdkeyi, so the hash depends on the key
        // field alone. Records with the same grdkeyi but different other values share a hash,
        // which is allowed because equals is stricter. Changing grdkeyi while the object sits in a
        // hash-based collection leaves it in the wrong bucket.
        hashCode = smear( hashCode ^ grdkeyi );
        return hashCode;
    }

    /** Returns the field hash value. Hash value is the first id value. */
    public int getCMHash()
    {
         // Returns the raw key without smear, so getCMHash and hashCode differ for keys of 16 and
         // above: key 0x100000 gives 1048576 here and 0x112113 from hashCode.
         return grdkeyi;
    }

    /**
     * Return the value of field i.
     * Only for short columns.
     * 
     * @param nIdx  An index in rage [0,{@link #numFields()}[, plz. Use service
     *              {@link #getFieldType(int)} first to find out the datatype of
     *              the column.
     * @return Returns the value of the field or throws and exception if field
     *         has an incompatible type.
     */
    @Override
    public short getShortField( int nIdx )
    {
        // Accepts only the two short fields, GRD_GRDHFGS_IDX (3) and GRD_GRDVFGS_IDX (6). Every
        // other index, in range or not, throws IllegalArgumentException with
        // DATASET_TYPE_MISMATCH.
        switch ( nIdx )
        {
        case GrdData.GRD_GRDHFGS_IDX:
            return grdhfgs;
        case GrdData.GRD_GRDVFGS_IDX:
            return grdvfgs;
        default:
            throw new IllegalArgumentException( com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    } 

    /** 
     * Set the value of field i.
     * Only for short columns.
     *
     * @param nIdx  An index in rage [0,{@link #numFields()}[, plz. Use service
     *              {@link #getFieldType(int)} first to find out the datatype of
     *              the column.
     */
    @Override
    public void setShortField( int nIdx, short value )
    {
        // Writeability is checked before the index, so a read-only object fails even for an index
        // that does not exist.
        assertIsWriteable();
        switch ( nIdx )
        {
        case GrdData.GRD_GRDHFGS_IDX:
            grdhfgs = value;
            break;
        case GrdData.GRD_GRDVFGS_IDX:
            grdvfgs = value;
            break;
        default:
            throw new IllegalArgumentException( com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        // Reached only after a valid case, so a rejected index stores nothing and marks nothing as
        // modified. The field is marked even when the new value equals the old one.
        modifiedFields.add( nIdx );
    }

    /**
     * Return the value of field i.
     * Only for long columns.
     * 
     * @param nIdx  An index in rage [0,{@link #numFields()}[, plz. Use service
     *              {@link #getFieldType(int)} first to find out the datatype of
     *              the column.
     * @return Returns the value of the field or throws and exception if field
     *         has an incompatible type.
     */
    @Override
    public int getLongField( int nIdx )
    {
        // The "long" fields are Java ints. The eleven int fields are accepted; the two short
        // fields are not and need getNumericField.
        switch ( nIdx )
        {
        case GrdData.GRD_GRDKEYI_IDX:
            return grdkeyi;
        case GrdData.GRD_GRDKTYKEYI_IDX:
            return grdktykeyi;
        case GrdData.GRD_GRDHORI_IDX:
            return grdhori;
        case GrdData.GRD_GRDHGAI_IDX:
            return grdhgai;
        case GrdData.GRD_GRDVERI_IDX:
            return grdveri;
        case GrdData.GRD_GRDVGAI_IDX:
            return grdvgai;
        case GrdData.GRD_GRDMATI_IDX:
            return grdmati;
        case GrdData.GRD_GRDMABI_IDX:
            return grdmabi;
        case GrdData.GRD_GRDMAII_IDX:
            return grdmaii;
        case GrdData.GRD_GRDMAOI_IDX:
            return grdmaoi;
        case GrdData.GRD_GRDPGLI_IDX:
            return grdpgli;
        default:
            throw new IllegalArgumentException( com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    /** 
     * Set the value of field i.
     * Only for long columns.
     * 
     * @param nIdx  An index in rage [0,{@link #numFields()}[, plz. Use service
     *              {@link #getFieldType(int)} first to find out the datatype of
     *              the column.
     */
    @Override
    public void setLongField( int nIdx, int value )
    {
        // As with setShortField, writeability is checked before the index is matched.
        assertIsWriteable();
        switch ( nIdx )
        {
        case GrdData.GRD_GRDKEYI_IDX:
            grdkeyi = value;
            break;
        case GrdData.GRD_GRDKTYKEYI_IDX:
            grdktykeyi = value;
            break;
        case GrdData.GRD_GRDHORI_IDX:
            grdhori = value;
            break;
        case GrdData.GRD_GRDHGAI_IDX:
            grdhgai = value;
            break;
        case GrdData.GRD_GRDVERI_IDX:
            grdveri = value;
            break;
        case GrdData.GRD_GRDVGAI_IDX:
            grdvgai = value;
            break;
        case GrdData.GRD_GRDMATI_IDX:
            grdmati = value;
            break;
        case GrdData.GRD_GRDMABI_IDX:
            grdmabi = value;
            break;
        case GrdData.GRD_GRDMAII_IDX:
            grdmaii = value;
            break;
        case GrdData.GRD_GRDMAOI_IDX:
            grdmaoi = value;
            break;
        case GrdData.GRD_GRDPGLI_IDX:
            grdpgli = value;
            break;
        default:
            throw new IllegalArgumentException( com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        // Reached only for one of the eleven int fields; a rejected index leaves both the value
        // and the flags unchanged.
        modifiedFields.add( nIdx );
    }

    /**
     * Return the value of field i.
     * Only for string columns.
     * 
     * @param nIdx  An index in rage [0,{@link #numFields()}[, plz. Use service
     *              {@link #getFieldType(int)} first to find out the datatype of
     *              the column.
     * @return Returns the value of the field or throws and exception if field
     *         has an incompatible type.
     */
    @Override
    public String getStringField( int nIdx )
    {
        // Only the three String fields are accepted: GRD_GRDBEZC_IDX (2), GRD_GRDHGLC_IDX (14) and
        // GRD_GRDVGLC_IDX (15).
        switch ( nIdx )
        {
        case GrdData.GRD_GRDBEZC_IDX:
            return grdbezc;
        case GrdData.GRD_GRDHGLC_IDX:
            return grdhglc;
        case GrdData.GRD_GRDVGLC_IDX:
            return grdvglc;
        default:
            throw new IllegalArgumentException( com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    /** 
     * Set the value of field i.
     * Only for string columns.
     *
     * @param nIdx  An index in rage [0,{@link #numFields()}[, plz. Use service
     *              {@link #getFieldType(int)} first to find out the datatype of
     *              the column.
     */
    @Override
    public void setStringField( int nIdx, String value )
    {
        // The order here is writeability, then null, then index. The named String setters check
        // null before writeability, so a null value on a read-only object fails differently
        // through the two paths.
        assertIsWriteable();
        com.drasalor.common.tools.exceptions.SafeGuard.notNull( value , "Set method called with null value" );
        switch ( nIdx )
        {
        case GrdData.GRD_GRDBEZC_IDX:
            grdbezc = value;
            break;
        case GrdData.GRD_GRDHGLC_IDX:
            grdhglc = value;
            break;
        case GrdData.GRD_GRDVGLC_IDX:
            grdvglc = value;
            break;
        default:
            throw new IllegalArgumentException( com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
        // Only a non-null value stored into a String field reaches this line.
        modifiedFields.add( nIdx );
    }

    /** 
     * Return the value of a numeric field.
     * This method can be used for all integer types.
     *
     * @param nIdx  An index in rage [0,{@link #numFields()}[, plz. Use service
     *              {@link #getFieldType(int)} first to find out the datatype of
     *              the column.
     * @return value of the field
     * @throws IllegalArgumentException Thrown on invalid field type
     */
    public int getNumericField( int nIdx )
    {
        // no assertion here, getters are allowed on readonly.
        switch ( nIdx )
        {
        // Accepts every int and short field. Short values are widened to int, so a negative short
        // stays negative. Only the three String fields are rejected.
        case GrdData.GRD_GRDKEYI_IDX:
            return grdkeyi;
        case GrdData.GRD_GRDKTYKEYI_IDX:
            return grdktykeyi;
        case GrdData.GRD_GRDHFGS_IDX:
            return grdhfgs;
        case GrdData.GRD_GRDHORI_IDX:
            return grdhori;
        case GrdData.GRD_GRDHGAI_IDX:
            return grdhgai;
        case GrdData.GRD_GRDVFGS_IDX:
            return grdvfgs;
        case GrdData.GRD_GRDVERI_IDX:
            return grdveri;
        case GrdData.GRD_GRDVGAI_IDX:
            return grdvgai;
        case GrdData.GRD_GRDMATI_IDX:
            return grdmati;
        case GrdData.GRD_GRDMABI_IDX:
            return grdmabi;
        case GrdData.GRD_GRDMAII_IDX:
            return grdmaii;
        case GrdData.GRD_GRDMAOI_IDX:
            return grdmaoi;
        case GrdData.GRD_GRDPGLI_IDX:
            return grdpgli;
        default:
            throw new IllegalArgumentException( com.drasalor.common.tools.exceptions.ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }
    }

    /** 
     * Creates a key object based on this dataset.
     * @return key object with key values.
     */
    @Override
    public com.drasalor.lago.model.datasets.GrdKeyObj createKeyObj()
    {
        // Built from the current grdkeyi, passed by value, so a later setGrdkeyi does not change a
        // key object that was already created.
        return new GrdKeyObj( grdkeyi );
    }
    
    /** 
     * Return a list of key fields for the current object.
     * Useful id to dynamically evaluate the key of a record.
     * Do not change the content of returned array, will corrupt the internal data
     * management!
     * 
     * @return The List of key field ids
     */
    public int[] getKeyList()
    {
        // Shared static array holding only GRD_GRDKEYI_IDX. The key-object ctor iterates over it,
        // so editing it changes which fields a new record marks as modified.
        return GrdData.KEYLIST;
    }

    /**
     * Sets the value of the field grdkeyi.
     * This is a key field. See also {@see #createKeyObj} to acces consistent key values.
     * @param value Value to set
     */
    public void setGrdkeyi( int value )
    {
        // The key can still change after construction; see hashCode for what that means inside
        // hash-based collections. The field is marked modified even when the value is unchanged.
        assertIsWriteable();
        this.grdkeyi = value;
        modifiedFields.add( GrdData.GRD_GRDKEYI_IDX );
    }

    /**
     * Returns the value of the field grdkeyi
     * This is a key field. See also {@see #createKeyObj} to acces consistent key values.
     * @return Value of field grdkeyi
     *
     */
    public int getGrdkeyi()
    {
        return this.grdkeyi;
    }

    /**
     * Sets the value and condition of the field grdkeyi.
     * This is a key field. See also {@see #createKeyObj} to acces consistent key values.
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdkeyi( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdkeyi( value );
        // The condition is stored only after the setter has succeeded, so if the setter throws, no
        // condition is recorded. A later call for the same field replaces the earlier condition.
        fieldConditions.put( GRD_GRDKEYI_IDX, condition );
    }

    /**
     * Sets the value of the field grdktykeyi.
     * 
     * @param value Value to set
     */
    public void setGrdktykeyi( int value )
    {
        assertIsWriteable();
        this.grdktykeyi = value;
        modifiedFields.add( GrdData.GRD_GRDKTYKEYI_IDX );
    }

    /**
     * Returns the value of the field grdktykeyi
     * 
     * @return Value of field grdktykeyi
     *
     */
    public int getGrdktykeyi()
    {
        return this.grdktykeyi;
    }

    /**
     * Sets the value and condition of the field grdktykeyi.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdktykeyi( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdktykeyi( value );
        fieldConditions.put( GRD_GRDKTYKEYI_IDX, condition );
    }

    /**
     * Sets the value of the field grdbezc.
     * 
     * @param value Value to set
     */
    public void setGrdbezc( String value )
    {
        // Null is rejected before writeability is checked. No length limit is applied here.
        com.drasalor.common.tools.exceptions.SafeGuard.notNull( value , "Set method called with null value" );
        assertIsWriteable();
        this.grdbezc = value;
        modifiedFields.add( GrdData.GRD_GRDBEZC_IDX );
    }

    /**
     * Returns the value of the field grdbezc
     * 
     * @return Value of field grdbezc
     *
     */
    public String getGrdbezc()
    {
        return this.grdbezc;
    }

    /**
     * Sets the value and condition of the field grdbezc.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdbezc( String value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdbezc( value );
        fieldConditions.put( GRD_GRDBEZC_IDX, condition );
    }

    /**
     * Sets the value of the field grdhfgs.
     * 
     * @param value Value to set
     */
    public void setGrdhfgs( short value )
    {
        // The caller must pass a short. An int has to be cast first, which drops the bits above
        // 16: (short)70000 is 4464.
        assertIsWriteable();
        this.grdhfgs = value;
        modifiedFields.add( GrdData.GRD_GRDHFGS_IDX );
    }

    /**
     * Returns the value of the field grdhfgs
     * 
     * @return Value of field grdhfgs
     *
     */
    public short getGrdhfgs()
    {
        return this.grdhfgs;
    }

    /**
     * Sets the value and condition of the field grdhfgs.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdhfgs( short value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdhfgs( value );
        fieldConditions.put( GRD_GRDHFGS_IDX, condition );
    }

    /**
     * Sets the value of the field grdhori.
     * 
     * @param value Value to set
     */
    public void setGrdhori( int value )
    {
        assertIsWriteable();
        this.grdhori = value;
        modifiedFields.add( GrdData.GRD_GRDHORI_IDX );
    }

    /**
     * Returns the value of the field grdhori
     * 
     * @return Value of field grdhori
     *
     */
    public int getGrdhori()
    {
        return this.grdhori;
    }

    /**
     * Sets the value and condition of the field grdhori.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdhori( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdhori( value );
        fieldConditions.put( GRD_GRDHORI_IDX, condition );
    }

    /**
     * Sets the value of the field grdhgai.
     * 
     * @param value Value to set
     */
    public void setGrdhgai( int value )
    {
        assertIsWriteable();
        this.grdhgai = value;
        modifiedFields.add( GrdData.GRD_GRDHGAI_IDX );
    }

    /**
     * Returns the value of the field grdhgai
     * 
     * @return Value of field grdhgai
     *
     */
    public int getGrdhgai()
    {
        return this.grdhgai;
    }

    /**
     * Sets the value and condition of the field grdhgai.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdhgai( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdhgai( value );
        fieldConditions.put( GRD_GRDHGAI_IDX, condition );
    }

    /**
     * Sets the value of the field grdvfgs.
     * 
     * @param value Value to set
     */
    public void setGrdvfgs( short value )
    {
        assertIsWriteable();
        this.grdvfgs = value;
        modifiedFields.add( GrdData.GRD_GRDVFGS_IDX );
    }

    /**
     * Returns the value of the field grdvfgs
     * 
     * @return Value of field grdvfgs
     *
     */
    public short getGrdvfgs()
    {
        return this.grdvfgs;
    }

    /**
     * Sets the value and condition of the field grdvfgs.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdvfgs( short value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdvfgs( value );
        fieldConditions.put( GRD_GRDVFGS_IDX, condition );
    }

    /**
     * Sets the value of the field grdveri.
     * 
     * @param value Value to set
     */
    public void setGrdveri( int value )
    {
        assertIsWriteable();
        this.grdveri = value;
        modifiedFields.add( GrdData.GRD_GRDVERI_IDX );
    }

    /**
     * Returns the value of the field grdveri
     * 
     * @return Value of field grdveri
     *
     */
    public int getGrdveri()
    {
        return this.grdveri;
    }

    /**
     * Sets the value and condition of the field grdveri.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdveri( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdveri( value );
        fieldConditions.put( GRD_GRDVERI_IDX, condition );
    }

    /**
     * Sets the value of the field grdvgai.
     * 
     * @param value Value to set
     */
    public void setGrdvgai( int value )
    {
        assertIsWriteable();
        this.grdvgai = value;
        modifiedFields.add( GrdData.GRD_GRDVGAI_IDX );
    }

    /**
     * Returns the value of the field grdvgai
     * 
     * @return Value of field grdvgai
     *
     */
    public int getGrdvgai()
    {
        return this.grdvgai;
    }

    /**
     * Sets the value and condition of the field grdvgai.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdvgai( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdvgai( value );
        fieldConditions.put( GRD_GRDVGAI_IDX, condition );
    }

    /**
     * Sets the value of the field grdmati.
     * 
     * @param value Value to set
     */
    public void setGrdmati( int value )
    {
        assertIsWriteable();
        this.grdmati = value;
        modifiedFields.add( GrdData.GRD_GRDMATI_IDX );
    }

    /**
     * Returns the value of the field grdmati
     * 
     * @return Value of field grdmati
     *
     */
    public int getGrdmati()
    {
        return this.grdmati;
    }

    /**
     * Sets the value and condition of the field grdmati.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdmati( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdmati( value );
        fieldConditions.put( GRD_GRDMATI_IDX, condition );
    }

    /**
     * Sets the value of the field grdmabi.
     * 
     * @param value Value to set
     */
    public void setGrdmabi( int value )
    {
        assertIsWriteable();
        this.grdmabi = value;
        modifiedFields.add( GrdData.GRD_GRDMABI_IDX );
    }

    /**
     * Returns the value of the field grdmabi
     * 
     * @return Value of field grdmabi
     *
     */
    public int getGrdmabi()
    {
        return this.grdmabi;
    }

    /**
     * Sets the value and condition of the field grdmabi.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdmabi( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdmabi( value );
        fieldConditions.put( GRD_GRDMABI_IDX, condition );
    }

    /**
     * Sets the value of the field grdmaii.
     * 
     * @param value Value to set
     */
    public void setGrdmaii( int value )
    {
        assertIsWriteable();
        this.grdmaii = value;
        modifiedFields.add( GrdData.GRD_GRDMAII_IDX );
    }

    /**
     * Returns the value of the field grdmaii
     * 
     * @return Value of field grdmaii
     *
     */
    public int getGrdmaii()
    {
        return this.grdmaii;
    }

    /**
     * Sets the value and condition of the field grdmaii.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdmaii( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdmaii( value );
        fieldConditions.put( GRD_GRDMAII_IDX, condition );
    }

    /**
     * Sets the value of the field grdmaoi.
     * 
     * @param value Value to set
     */
    public void setGrdmaoi( int value )
    {
        assertIsWriteable();
        this.grdmaoi = value;
        modifiedFields.add( GrdData.GRD_GRDMAOI_IDX );
    }

    /**
     * Returns the value of the field grdmaoi
     * 
     * @return Value of field grdmaoi
     *
     */
    public int getGrdmaoi()
    {
        return this.grdmaoi;
    }

    /**
     * Sets the value and condition of the field grdmaoi.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdmaoi( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdmaoi( value );
        fieldConditions.put( GRD_GRDMAOI_IDX, condition );
    }

    /**
     * Sets the value of the field grdpgli.
     * 
     * @param value Value to set
     */
    public void setGrdpgli( int value )
    {
        assertIsWriteable();
        this.grdpgli = value;
        modifiedFields.add( GrdData.GRD_GRDPGLI_IDX );
    }

    /**
     * Returns the value of the field grdpgli
     * 
     * @return Value of field grdpgli
     *
     */
    public int getGrdpgli()
    {
        return this.grdpgli;
    }

    /**
     * Sets the value and condition of the field grdpgli.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdpgli( int value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdpgli( value );
        fieldConditions.put( GRD_GRDPGLI_IDX, condition );
    }

    /**
     * Sets the value of the field grdhglc.
     * 
     * @param value Value to set
     */
    public void setGrdhglc( String value )
    {
        // Null is rejected before writeability is checked. No length limit is applied here.
        com.drasalor.common.tools.exceptions.SafeGuard.notNull( value , "Set method called with null value" );
        assertIsWriteable();
        this.grdhglc = value;
        modifiedFields.add( GrdData.GRD_GRDHGLC_IDX );
    }

    /**
     * Returns the value of the field grdhglc
     * 
     * @return Value of field grdhglc
     *
     */
    public String getGrdhglc()
    {
        return this.grdhglc;
    }

    /**
     * Sets the value and condition of the field grdhglc.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdhglc( String value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdhglc( value );
        fieldConditions.put( GRD_GRDHGLC_IDX, condition );
    }

    /**
     * Sets the value of the field grdvglc.
     * 
     * @param value Value to set
     */
    public void setGrdvglc( String value )
    {
        // Same checks in the same order as setGrdhglc.
        com.drasalor.common.tools.exceptions.SafeGuard.notNull( value , "Set method called with null value" );
        assertIsWriteable();
        this.grdvglc = value;
        modifiedFields.add( GrdData.GRD_GRDVGLC_IDX );
    }

    /**
     * Returns the value of the field grdvglc
     * 
     * @return Value of field grdvglc
     *
     */
    public String getGrdvglc()
    {
        return this.grdvglc;
    }

    /**
     * Sets the value and condition of the field grdvglc.
     * 
     * @param value value to set
     * @param condition Condition to set
     *
     */
    public void setGrdvglc( String value, com.drasalor.common.tools.types.ConditionEnum condition )
    {
        setGrdvglc( value );
        fieldConditions.put( GRD_GRDVGLC_IDX, condition );
    }

    /**
     * This class implements the builder pattern for the DataSet {@link GrdData}.
     */
    public static final class Builder
    {
        /** Internal dataset */
        private final GrdData data;

        /** No args ctor */
        public Builder()
        {
            // Starts from a cleared dataset with no modified fields.
            this.data = new GrdData();
        }

        /** Copy ctor. Makes a copy of the given dataset */
        public Builder( com.drasalor.lago.model.datasets.GrdData data )
        {
            // Works on a clone, so calls on the builder never change the caller's dataset. A null
            // argument throws NullPointerException here.
            this.data = data.clone();
        }

        /**
         * Build the dataset.
         * @return clone of internal dataset
         */
        public com.drasalor.lago.model.datasets.GrdData build()
        {
            // Returns a clone, so the builder stays usable and earlier results stay unchanged.
            // Each result carries the modification flags and conditions set through the builder.
            return this.data.clone();
        }

        /**
         * Set grdkeyi to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdkeyi( int value )
        {
            // Goes through the dataset's own setter, so the same writeability check and
            // modification tracking apply.
            this.data.setGrdkeyi( value );
            return this;
        }

        /**
         * Set grdkeyi to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdkeyi( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdkeyi( value, condition );
            return this;
        }

        /**
         * Set grdktykeyi to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdktykeyi( int value )
        {
            this.data.setGrdktykeyi( value );
            return this;
        }

        /**
         * Set grdktykeyi to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdktykeyi( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdktykeyi( value, condition );
            return this;
        }

        /**
         * Set grdbezc to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdbezc( String value )
        {
            // A null value is rejected by setGrdbezc before the builder returns.
            this.data.setGrdbezc( value );
            return this;
        }

        /**
         * Set grdbezc to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdbezc( String value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdbezc( value, condition );
            return this;
        }

        /**
         * Set grdhfgs to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdhfgs( short value )
        {
            // The short argument is passed through unchanged; any narrowing happens at the
            // caller's cast.
            this.data.setGrdhfgs( value );
            return this;
        }

        /**
         * Set grdhfgs to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdhfgs( short value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdhfgs( value, condition );
            return this;
        }

        /**
         * Set grdhori to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdhori( int value )
        {
            this.data.setGrdhori( value );
            return this;
        }

        /**
         * Set grdhori to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdhori( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdhori( value, condition );
            return this;
        }

        /**
         * Set grdhgai to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdhgai( int value )
        {
            this.data.setGrdhgai( value );
            return this;
        }

        /**
         * Set grdhgai to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdhgai( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdhgai( value, condition );
            return this;
        }

        /**
         * Set grdvfgs to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdvfgs( short value )
        {
            this.data.setGrdvfgs( value );
            return this;
        }

        /**
         * Set grdvfgs to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdvfgs( short value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdvfgs( value, condition );
            return this;
        }

        /**
         * Set grdveri to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdveri( int value )
        {
            this.data.setGrdveri( value );
            return this;
        }

        /**
         * Set grdveri to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdveri( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdveri( value, condition );
            return this;
        }

        /**
         * Set grdvgai to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdvgai( int value )
        {
            this.data.setGrdvgai( value );
            return this;
        }

        /**
         * Set grdvgai to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdvgai( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdvgai( value, condition );
            return this;
        }

        /**
         * Set grdmati to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdmati( int value )
        {
            this.data.setGrdmati( value );
            return this;
        }

        /**
         * Set grdmati to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdmati( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdmati( value, condition );
            return this;
        }

        /**
         * Set grdmabi to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdmabi( int value )
        {
            this.data.setGrdmabi( value );
            return this;
        }

        /**
         * Set grdmabi to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdmabi( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdmabi( value, condition );
            return this;
        }

        /**
         * Set grdmaii to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdmaii( int value )
        {
            this.data.setGrdmaii( value );
            return this;
        }

        /**
         * Set grdmaii to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdmaii( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdmaii( value, condition );
            return this;
        }

        /**
         * Set grdmaoi to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdmaoi( int value )
        {
            this.data.setGrdmaoi( value );
            return this;
        }

        /**
         * Set grdmaoi to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdmaoi( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdmaoi( value, condition );
            return this;
        }

        /**
         * Set grdpgli to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdpgli( int value )
        {
            this.data.setGrdpgli( value );
            return this;
        }

        /**
         * Set grdpgli to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdpgli( int value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdpgli( value, condition );
            return this;
        }

        /**
         * Set grdhglc to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdhglc( String value )
        {
            this.data.setGrdhglc( value );
            return this;
        }

        /**
         * Set grdhglc to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdhglc( String value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdhglc( value, condition );
            return this;
        }

        /**
         * Set grdvglc to the internal dataset
         * @param value value to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdvglc( String value )
        {
            this.data.setGrdvglc( value );
            return this;
        }

        /**
         * Set grdvglc to the internal dataset
         * @param value value to set
         * @param condition Condition to set
         * @return Reference to this builder
         */
        public com.drasalor.lago.model.datasets.GrdData.Builder setGrdvglc( String value, com.drasalor.common.tools.types.ConditionEnum condition )
        {
            this.data.setGrdvglc( value, condition );
            return this;
        }

    }


}

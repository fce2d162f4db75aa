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
 * Key object of the ddz table.
 */
public final class DdzKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    
    /** FIELDNAMETAG DDZKEYI_IDX : ddzkeyi */
    public static final int DDZ_DDZKEYI_IDX = 0;

    /** Array holding field metadata */
    public static final FieldInfo[] FIELDINFO =
    { 
        new FieldInfo( DDZ_DDZKEYI_IDX, 1, 2, "ddzkeyi", 0, 0 )    };
    
    /** Object holding FIELDINFO and tablename */
    public static final TableInfo TABLEINFO = new TableInfo( "ddz", FIELDINFO, 0 );
    
    /** the key_list of this DataSet */
    private static final int[] KEYLIST =    { DDZ_DDZKEYI_IDX   };

    /** ddzkeyi */
    private int ddzkeyi;
    
    /** default constructor */
    public DdzKeyObj()
    {
        super();
        clear();
    }    
    
    /** constructor for setting ALL data at once
      */
    public DdzKeyObj( final int ddzkeyi )
    {
        super();
        // clear() runs first, so the key field is the only one marked as modified.
        clear();    
         
        this.ddzkeyi = ddzkeyi;
        
        modifiedFields.add( DDZ_DDZKEYI_IDX );
    }
    
    /** copy constructor */
    public DdzKeyObj( final DdzKeyObj dataset )
    {
        super();
        // assign clears and refills all tracking state itself; a null argument is rejected by its
        // SafeGuard check.
        assign( dataset );
    }

    /** returns a clone of this as a Java Object */
    @Override
    public DdzKeyObj clone()
    {
        return new DdzKeyObj( this );
    }

    /** referenced data set factory
      * This returns an instance of the referenced data set
      */
    @Override
    public DdzData createReferencedDataSet()
    {
        // Returns a fresh DdzData with nothing set; it is not filled from this key.
        return new DdzData();
    }

    /** Returns the number of fields this dataset consists of */
    public int numFields()
    {
        return FIELDINFO.length;
    }

    /** Returns the type of a field by index
    * @param nIdx the field index, NEVER larger or equal than @see #numFields()
    */
    public int getFieldType( final int nIdx )
    {
        return FIELDINFO[ nIdx ].getType();
    }

    /** Returns the names a field by index
    * @param nIdx the field index, NEVER larger or equal than @see #numFields()
    */
    public String getFieldName( final int nIdx )
    {
        return FIELDINFO[ nIdx ].getField();
    }

    /** Returns the flags of a field by index
    * @param nIdx the field index, NEVER larger or equal than @see #numFields()
    */
    public int getFieldFlags( final int nIdx )
    {
        return FIELDINFO[ nIdx ].getFlags();
    }

    /** Returns the length of a field by index
    * @param nIdx the field index, NEVER larger or equal than @see #numFields()
    */
    public int getFieldLen( final int nIdx )
    {
        return FIELDINFO[ nIdx ].getLength();
    }

     /** returns an instance of this class, cleared and unbound
      */
    @Override
    public DdzKeyObj createDataSet()
    {
        return new DdzKeyObj();
    }

    /** Returns the table name.
     */
    public String getTabName()
    {
        return TABLEINFO.getTable();
    }

    /** Returns the array field information objects.
      * @return An Array of FieldInfo for this dataset.
      */
    public FieldInfo[] getFieldInfoArr()
    {
        return FIELDINFO;
    }

    /** Returns an object holding all information about the current table
      */
    public TableInfo getTableInfo()
    {
        return TABLEINFO;
    }

    /** returns the TableRefInfos of this dataset
      */
    public TableRefInfo[] getTableRefInfo()
    {
        // Each call returns a fresh empty array.
        return new TableRefInfo[0];
    }

    /** Assigns a DataSet to this DataSet, like "this = dataset"
     * this overwrites all values and internal information of the current DataSet
      * @param value the dataset to assign
      */
    public void assign( final AbstractDataSet value )
    {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        // Any other type, a DdzData included, falls through to the exception below.
        if( value instanceof DdzKeyObj dataset )
        {
            this.ddzkeyi = dataset.ddzkeyi;
            
            // The tracking state is replaced, not merged, and a null collection in the source
            // leaves the target's empty.
            modifiedFields.clear();
            if( dataset.getModifiedFields() != null )
            {
                modifiedFields.addAll( dataset.getModifiedFields() );
            }
            
            fieldConditions.clear();
            if( dataset.getFieldConditions() != null )
            {
                fieldConditions.putAll( dataset.getFieldConditions() );
            }
            notBindableFields.clear();
            if( dataset.getNotBindableFields() != null )
            {
                notBindableFields.addAll( dataset.getNotBindableFields() );
            }
            return;
        }
        throw new IllegalArgumentException( "Expected DdzKeyObj" );
    }

    /** Clears the dataset
      */
    @Override
    public void clear()
    {
        modifiedFields.clear();
        // Only the value and modifiedFields are reset; fieldConditions and notBindableFields keep
        // their entries.
        ddzkeyi = 0;
    }
    
    /** Compares the values of two datasets of this type */
    @Override
    public boolean equals( final Object value )
    {
        if( this == value )
        {
            return true;
        }
        if( value instanceof DdzKeyObj other )
        {
            return ( ( ddzkeyi == other.ddzkeyi ) );
        }
        return false;
    }
    
    /** Smeares the hash code to a cleaner appearance
     */
    private final int smear( int hashCode )
    { 
        // The two XOR rounds fold high bits into the low bits. Values below 16 come out unchanged,
        // while 16 becomes 17.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /** Returns the hash code for this DataSet */
    @Override
    public int hashCode()
    {
        // The hash is the smeared key value, for example 4096 becomes 4385. Equal keys always hash
        // alike.
        return smear( ddzkeyi  );
    }
    
    /** returns the hashcode used by CMMap
      */
    public int getCMHash() 
    {       
        // The CMMap hash is the raw key value without smearing, so it differs from hashCode for
        // values of 16 and above.
        return this.ddzkeyi;
    }
    
    
    /** getfield by index.
      * @param nIdx the field index, NEVER larger or equal than numFields()
      * @return value of type int
      */
    public int getLongField( final int nIdx )
    {
        switch ( nIdx )
        {
        case DDZ_DDZKEYI_IDX:
            return ddzkeyi;
        }
        throw  new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );       
    }

    /** setfield by index.
    * @param nIdx the field index, NEVER larger or equal than @see #numFields()
    */
    public void setLongField( final int nIdx, final int value )
    {
        
        switch ( nIdx )
        {
        case DDZ_DDZKEYI_IDX:
            this.ddzkeyi = value;
            break;
        default:
            throw  new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }        
        // The field is marked only after the switch, so an unknown index throws before
        // modifiedFields changes. No writability check is made here.
        modifiedFields.add( nIdx );
    }
    
    @Override
    public int getNumericField( final int nIdx )
    {
        switch ( nIdx )
        {
        case DDZ_DDZKEYI_IDX:
            return ddzkeyi;
        }
        throw  new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );       
    }
    
     
    /** returns this key objects KEYLIST
      */
    public int[] getKeyList()
    {
        // This returns the shared static array itself, so writing into it changes the key list for
        // every instance.
        return KEYLIST;
    }  

    public void setDdzkeyi(final int value)
    {
        this.ddzkeyi = value;
        modifiedFields.add( DDZ_DDZKEYI_IDX );
    }
    public int getDdzkeyi()
    {
        return ddzkeyi;
    }
    public void setDdzkeyi(final int value, ConditionEnum condition)
    {
        setDdzkeyi( value );
        fieldConditions.put( DDZ_DDZKEYI_IDX, condition );
    }
    
    /**
     * Builds a DdzKeyObj from String values 
     * Warning: This throws a NumberFormatException if the value is not a plain integer
     */   
    public static DdzKeyObj toDdzKeyObj( final String ddzkeyi )
    {
         // Integer.parseInt accepts an optional sign but no spaces, so " 7" throws, and null
         // throws NumberFormatException too.
         return new DdzKeyObj( Integer.parseInt( ddzkeyi ) );
    }   
}

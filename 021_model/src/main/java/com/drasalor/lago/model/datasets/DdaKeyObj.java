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
 * Key object of the dda table.
 */
public final class DdaKeyObj extends DataSetKey implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    
    /** FIELDNAMETAG DDADOKKEYI_IDX : ddadokkeyi */
    public static final int DDA_DDADOKKEYI_IDX = 0;
    /** FIELDNAMETAG DDAKAVKEYI_IDX : ddakavkeyi */
    public static final int DDA_DDAKAVKEYI_IDX = 1;
    /** FIELDNAMETAG DDADEPKEYI_IDX : ddadepkeyi */
    public static final int DDA_DDADEPKEYI_IDX = 2;

    /** Array holding field metadata */
    public static final FieldInfo[] FIELDINFO =
    { 
        new FieldInfo( DDA_DDADOKKEYI_IDX, 9, 2, "ddadokkeyi", 0, 0 ),
        new FieldInfo( DDA_DDAKAVKEYI_IDX, 9, 2, "ddakavkeyi", 0, 0 ),
        new FieldInfo( DDA_DDADEPKEYI_IDX, 9, 2, "ddadepkeyi", 0, 0 )    };
    
    /** Object holding FIELDINFO and tablename */
    public static final TableInfo TABLEINFO = new TableInfo( "dda", FIELDINFO, 0 );
    
    /** the key_list of this DataSet */
    private static final int[] KEYLIST =    { DDA_DDADOKKEYI_IDX,DDA_DDAKAVKEYI_IDX,DDA_DDADEPKEYI_IDX   };

    /** ddadokkeyi */
    private int ddadokkeyi;
    /** ddakavkeyi */
    private int ddakavkeyi;
    /** ddadepkeyi */
    private int ddadepkeyi;
    
    /** default constructor */
    public DdaKeyObj()
    {
        super();
        // Leaves all fields at 0 with nothing marked as modified.
        clear();
    }    
    
    /** constructor for setting ALL data at once
      */
    public DdaKeyObj( final int ddadokkeyi, final int ddakavkeyi, final int ddadepkeyi )
    {
        super();
        // clear() runs before the fields are set, so exactly the three key fields end up marked as
        // modified.
        clear();    
         
        this.ddadokkeyi = ddadokkeyi;
        this.ddakavkeyi = ddakavkeyi;
        this.ddadepkeyi = ddadepkeyi;
        
        modifiedFields.add( DDA_DDADOKKEYI_IDX );
        modifiedFields.add( DDA_DDAKAVKEYI_IDX );
        modifiedFields.add( DDA_DDADEPKEYI_IDX );
    }
    
    /** copy constructor */
    public DdaKeyObj( final DdaKeyObj dataset )
    {
        super();
        // assign clears and refills all tracking state itself, so no clear() is needed first. A
        // null argument is rejected by the SafeGuard check in assign.
        assign( dataset );
    }

    /** returns a clone of this as a Java Object */
    @Override
    public DdaKeyObj clone()
    {
        // Because the clone goes through the copy constructor, it also carries the modified marks
        // and field conditions.
        return new DdaKeyObj( this );
    }

    /** referenced data set factory
      * This returns an instance of the referenced data set
      */
    @Override
    public DdaData createReferencedDataSet()
    {
        return new DdaData();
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
        // An index outside 0..numFields()-1 throws ArrayIndexOutOfBoundsException.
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
    public DdaKeyObj createDataSet()
    {
        return new DdaKeyObj();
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
        // A key object has no table references, and each call returns a fresh empty array.
        return new TableRefInfo[0];
    }

    /** Assigns a DataSet to this DataSet, like "this = dataset"
     * this overwrites all values and internal information of the current DataSet
      * @param value the dataset to assign
      */
    public void assign( final AbstractDataSet value )
    {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        // Any other type, a DdaData included, falls through to the exception below.
        if( value instanceof DdaKeyObj dataset )
        {
            this.ddadokkeyi = dataset.ddadokkeyi;
            this.ddakavkeyi = dataset.ddakavkeyi;
            this.ddadepkeyi = dataset.ddadepkeyi;
            
            // The target's tracking state is replaced, not merged. modifiedFields, fieldConditions
            // and notBindableFields end up as copies of the source's, and a null collection in the
            // source leaves the target's empty.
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
        throw new IllegalArgumentException( "Expected DdaKeyObj" );
    }

    /** Clears the dataset
      */
    @Override
    public void clear()
    {
        // Only the values and modifiedFields are reset; fieldConditions and notBindableFields keep
        // their entries.
        modifiedFields.clear();
        ddadokkeyi = 0;
        ddakavkeyi = 0;
        ddadepkeyi = 0;
    }
    
    /** Compares the values of two datasets of this type */
    @Override
    public boolean equals( final Object value )
    {
        if( this == value )
        {
            return true;
        }
        if( value instanceof DdaKeyObj other )
        {
            return ( ( ddadokkeyi == other.ddadokkeyi )  
                && ( ddakavkeyi == other.ddakavkeyi )  
                && ( ddadepkeyi == other.ddadepkeyi ) );
        }
        return false;
    }
    
    /** Smeares the hash code to a cleaner appearance
     */
    private final int smear( int hashCode)
    { 
        // The two XOR rounds fold high bits into the low bits that bucket indexes use. Values
        // below 16 come out unchanged, while 16 becomes 17.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /** Returns the hash code for this DataSet */
    @Override
    public int hashCode()
    {
        // Each field is shifted into its own bit range before the XOR, so the key (1,1,1) gives 1
        // ^ 1024 ^ 2097152 = 2098177 before smearing. The ranges overlap: ddadokkeyi 1024 with the
        // others 0 hashes the same as ddakavkeyi 1, and bits of ddadepkeyi above bit 10 are
        // shifted out. equals still tells such keys apart.
        return smear( ddadokkeyi  ^ ( ddakavkeyi  << 10) ^ ( ddadepkeyi  << 21 ) );
    }
    
    /** returns the hashcode used by CMMap
      */
    public int getCMHash() 
    {       
        // Only ddadokkeyi counts here, so keys that differ just in the other two fields share a
        // CMMap hash. Equal keys always get the same one.
        return this.ddadokkeyi;
    }
    
    
    /** getfield by index.
      * @param nIdx the field index, NEVER larger or equal than numFields()
      * @return value of type int
      */
    public int getLongField( final int nIdx )
    {
        switch ( nIdx )
        {
        case DDA_DDADOKKEYI_IDX:
            return ddadokkeyi;
        case DDA_DDAKAVKEYI_IDX:
            return ddakavkeyi;
        case DDA_DDADEPKEYI_IDX:
            return ddadepkeyi;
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
        case DDA_DDADOKKEYI_IDX:
            this.ddadokkeyi = value;
            break;
        case DDA_DDAKAVKEYI_IDX:
            this.ddakavkeyi = value;
            break;
        case DDA_DDADEPKEYI_IDX:
            this.ddadepkeyi = value;
            break;
        default:
            throw  new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }        
        // The field is marked only after the switch, so an unknown index throws before
        // modifiedFields changes. Key setters make no writability check.
        modifiedFields.add( nIdx );
    }
    
    @Override
    public int getNumericField( final int nIdx )
    {
        switch ( nIdx )
        {
        case DDA_DDADOKKEYI_IDX:
            return ddadokkeyi;
        case DDA_DDAKAVKEYI_IDX:
            return ddakavkeyi;
        case DDA_DDADEPKEYI_IDX:
            return ddadepkeyi;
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

    public void setDdadokkeyi(final int value)
    {
        this.ddadokkeyi = value;
        modifiedFields.add( DDA_DDADOKKEYI_IDX );
    }
    public int getDdadokkeyi()
    {
        return ddadokkeyi;
    }
    public void setDdadokkeyi(final int value, ConditionEnum condition)
    {
        setDdadokkeyi( value );
        // The value is set and marked modified first; the condition is then stored under the same
        // field index.
        fieldConditions.put( DDA_DDADOKKEYI_IDX, condition );
    }
    
    public void setDdakavkeyi(final int value)
    {
        this.ddakavkeyi = value;
        modifiedFields.add( DDA_DDAKAVKEYI_IDX );
    }
    public int getDdakavkeyi()
    {
        return ddakavkeyi;
    }
    public void setDdakavkeyi(final int value, ConditionEnum condition)
    {
        setDdakavkeyi( value );
        fieldConditions.put( DDA_DDAKAVKEYI_IDX, condition );
    }
    
    public void setDdadepkeyi(final int value)
    {
        this.ddadepkeyi = value;
        modifiedFields.add( DDA_DDADEPKEYI_IDX );
    }
    public int getDdadepkeyi()
    {
        return ddadepkeyi;
    }
    public void setDdadepkeyi(final int value, ConditionEnum condition)
    {
        setDdadepkeyi( value );
        fieldConditions.put( DDA_DDADEPKEYI_IDX, condition );
    }
    
    /**
     * Builds a DdaKeyObj from String values 
     * Warning: This throws a NumberFormatException if a value is not a plain integer
     */   
    public static DdaKeyObj toDdaKeyObj( final String ddadokkeyi, final String ddakavkeyi, final String ddadepkeyi )
    {
         // Integer.parseInt accepts an optional sign but no spaces, so " 42" throws, and null
         // throws NumberFormatException too. The arguments are parsed left to right, so the first
         // bad one is reported.
         return new DdaKeyObj( Integer.parseInt( ddadokkeyi ), Integer.parseInt( ddakavkeyi ), Integer.parseInt( ddadepkeyi ) );
    }   
}

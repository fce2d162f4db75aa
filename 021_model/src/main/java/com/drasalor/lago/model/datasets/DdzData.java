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

/**
 * DataSet of the ddz table.
 */
public final class DdzData extends DataSet implements Cloneable, CMHashable
{
    private static final long serialVersionUID = 1L;
    
    /** FIELDNAMETAG DDZKEYI_IDX : ddzkeyi */
    public static final int DDZ_DDZKEYI_IDX = 0;
    /** FIELDNAMETAG DDZDZSKEYI_IDX : ddzdzskeyi */
    public static final int DDZ_DDZDZSKEYI_IDX = 1;
    /** FIELDNAMETAG DDZDRUKEYI_IDX : ddzdrukeyi */
    public static final int DDZ_DDZDRUKEYI_IDX = 2;
    /** FIELDNAMETAG DDZURFS_IDX : ddzurfs */
    public static final int DDZ_DDZURFS_IDX = 3;

    /** Array holding field metadata */
    public static final FieldInfo[] FIELDINFO =
    { 
        new FieldInfo( DDZ_DDZKEYI_IDX, 1, 2, "ddzkeyi", 0, 0 ),
        new FieldInfo( DDZ_DDZDZSKEYI_IDX, 8, 2, "ddzdzskeyi", 0, 0 ),
        new FieldInfo( DDZ_DDZDRUKEYI_IDX, 8, 2, "ddzdrukeyi", 0, 0 ),
        new FieldInfo( DDZ_DDZURFS_IDX, 2, 1, "ddzurfs", 0, 0 )    };
    
    /** Object holding FIELDINFO and tablename */
    public static final TableInfo TABLEINFO = new TableInfo( "ddz", FIELDINFO, 0 );
    
    /** the key_list of this DataSet */
    private static final int[] KEYLIST =    { DDZ_DDZKEYI_IDX   };

    /** ddzkeyi */
    private int ddzkeyi;
    /** ddzdzskeyi */
    private int ddzdzskeyi;
    /** ddzdrukeyi */
    private int ddzdrukeyi;
    /** ddzurfs */
    private short ddzurfs;
    
    /** default constructor, don't use this raw,try using a builder */
    public DdzData()
    {
        super();
        clear();
    }    
    
    /** constructor for setting the DataSetKey */
    public DdzData ( final DdzKeyObj key )
    {
        super();
        clear();
        // The key must not be null. Only its value is taken over, not its modified marks or
        // conditions.
        ddzkeyi = key.getDdzkeyi();
        
        // The marks are rebuilt from KEYLIST so that only the key field counts as modified.
        modifiedFields.clear();
        for( final int field : getKeyList() )
        {
            modifiedFields.add( field );
        }
    }
    
    /** constructor for setting the key field
      */
    public DdzData( final int ddzkeyi )
    {
        super();
        clear();    
         
        this.ddzkeyi = ddzkeyi;
        
        // Only the key field is marked, even though the other fields hold 0 from clear().
        modifiedFields.add( DDZ_DDZKEYI_IDX );
    }
    
    /** copy constructor */
    public DdzData( final DdzData dataset )
    {
        super();
        // assign sets up all values and tracking state, so no clear() is needed; a null argument
        // is rejected there.
        assign( dataset );
    }

    /** returns a clone of this as a Java Object */
    @Override
    public DdzData clone()
    {
        return new DdzData( this );
    }

    /** Returns the number of fields this dataset consists of */
    public static int numDdzFields()
        { return FIELDINFO.length; }

    /** Allows static access to the field type information - without instance creation
      * @param nIdx Field index in fieldinfo
      * @return The requested field type information
      */
    public static int getDdzFieldType( final int nIdx )
        { return FIELDINFO[nIdx].getType(); }

    /** Allows static access to the field name - without instance creation
      * @param nIdx Field index in fieldinfo
      * @return The requested field name
      */
    public static String getDdzFieldName( final int nIdx )
        { return FIELDINFO[nIdx].getField(); }

    /** Allows static access to the field flags information - without instance creation
      * @param nIdx Field index in fieldinfo
      * @return The requested field flag
      */
    public static int getDdzFieldFlags( final int nIdx )
        { return FIELDINFO[nIdx].getFlags(); }

    /** Allows static access to field length - without instance creation
      * @param nIdx Field index in fieldinfo
      * @return The requested field length
      */
    public static int getDdzFieldLength( final int nIdx )
        {return FIELDINFO[nIdx].getLength(); }

    /** Finds the field index for given field name
      * @param field Field name
      * @return Field index
      */
    public static int findDdzField( final String field )
    {
        // indexOf reports an unknown name as -1. That case is turned into an exception, so callers
        // never get -1 back.
        final int idx = indexOf( DdzData.class, field );
        if( idx != -1 )
        {
            return idx;
        }
        throw new IllegalArgumentException( "Illegal field name: "+field );
    }

    /** Returns the number of fields this dataset consists of */
    public int numFields()
    {
        return FIELDINFO.length;
    }

    /** Returns the type of a field by index
    * @param nIdx the field index, NEVER larger or equal than @see #numFields()
    */
    @Override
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
    public DdzData createDataSet()
    {
        return new DdzData();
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
        // This returns the shared static array from DdzDataRef, which holds no entries.
        return DdzDataRef.TABLEREFINFO;
    }

    /** Assigns a DataSet to this DataSet, like "this = dataset"
     * this overwrites all values and internal information of the current DataSet
      * @param value the dataset to assign
      */
    public void assign( final AbstractDataSet value )
    {
        SafeGuard.notNull( value, "DataSet to assign missing" );
        if( value instanceof DdzData dataset )
        {
            // Values are copied directly, without the assertIsWriteable check that the setters
            // make.
            this.ddzkeyi = dataset.ddzkeyi;
            this.ddzdzskeyi = dataset.ddzdzskeyi;
            this.ddzdrukeyi = dataset.ddzdrukeyi;
            this.ddzurfs = dataset.ddzurfs;
            
            // The target's tracking state is replaced, not merged, and a null collection in the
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
        throw new IllegalArgumentException( "Expected DdzData" );
    }

    /** Clears the dataset
      */
    public void clear()
    {
        modifiedFields.clear();
        // clear makes no writability check and resets only the values and modifiedFields.
        // fieldConditions and notBindableFields keep their entries.
        ddzkeyi = 0;
        ddzdzskeyi = 0;
        ddzdrukeyi = 0;
        ddzurfs = 0;
    }
    
    /** Compares the values of two datasets of this type */
    @Override
    public boolean equals( final Object value )
    {
        if( this == value )
        {
            return true;
        }
        if( value instanceof DdzData other )
        {
            // Compares field values only; modified marks, conditions and not bindable fields are
            // ignored.
            return ( ( ddzkeyi == other.ddzkeyi )  
                && ( ddzdzskeyi == other.ddzdzskeyi )  
                && ( ddzdrukeyi == other.ddzdrukeyi )  
                && ( ddzurfs == other.ddzurfs ) );
        }
        return false;
    }
    
    /** Smeares the hash code to a cleaner appearance
     */
    private final int smear( int hashCode)
    { 
        // Values below 16 pass through unchanged, while 4096 becomes 4385.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    /** Returns the hash code for this DataSet */
    @Override
    public int hashCode()
    {
        // Only the key field goes into the hash. Equal data sets always share a key, so this stays
        // consistent with equals, while rows with the same ddzkeyi but different other fields
        // collide.
        return smear( ddzkeyi  );
    }
    
    /** returns the hashcode used by CMMap
      */
    public int getCMHash() 
    {       
        // The CMMap hash is the raw key value without smearing.
        return this.ddzkeyi;
    }
    
    
    /** getfield by index.
      * @param nIdx the field index, NEVER larger or equal than numFields()
      * @return value of type short
      */
    @Override
    public short getShortField( final int nIdx )
    {
        switch ( nIdx )
        {
        // ddzurfs is the only short field. Asking for an int field here throws, and getLongField
        // throws for ddzurfs.
        case DDZ_DDZURFS_IDX:
            return ddzurfs;
        }
        throw  new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );       
    }

    /** setfield by index.
       * @param nIdx the field index, NEVER larger or equal than numFields()
       */
    @Override
    public void setShortField( final int nIdx, final short value)
    {
        // The writability check comes before the switch, so a rejected write changes neither the
        // field nor modifiedFields.
        assertIsWriteable();
        switch ( nIdx )
        {
        case DDZ_DDZURFS_IDX:
            this.ddzurfs = value;
            break;
        default:
            throw  new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }        
        modifiedFields.add( nIdx );
    }
           
    /** getfield by index.
      * @param nIdx the field index, NEVER larger or equal than numFields()
      * @return value of type int
      */
    @Override
    public int getLongField( final int nIdx )
    {
        switch ( nIdx )
        {
        case DDZ_DDZKEYI_IDX:
            return ddzkeyi;
        case DDZ_DDZDZSKEYI_IDX:
            return ddzdzskeyi;
        case DDZ_DDZDRUKEYI_IDX:
            return ddzdrukeyi;
        }
        throw  new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );       
    }

    /** setfield by index.
    * @param nIdx the field index, NEVER larger or equal than @see #numFields()
    */
    @Override
    public void setLongField( final int nIdx, final int value )
    {
        assertIsWriteable();
        switch ( nIdx )
        {
        case DDZ_DDZKEYI_IDX:
            this.ddzkeyi = value;
            break;
        case DDZ_DDZDZSKEYI_IDX:
            this.ddzdzskeyi = value;
            break;
        case DDZ_DDZDRUKEYI_IDX:
            this.ddzdrukeyi = value;
            break;
        default:
            throw  new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
        }        
        modifiedFields.add( nIdx );
    }
    
    public int getNumericField( final int nIdx )
    {
        switch ( nIdx )
        {
        case DDZ_DDZKEYI_IDX:
            return ddzkeyi;
        case DDZ_DDZDZSKEYI_IDX:
            return ddzdzskeyi;
        case DDZ_DDZDRUKEYI_IDX:
            return ddzdrukeyi;
        case DDZ_DDZURFS_IDX:
            // The short field is widened to int, so this is the one accessor that reads all four
            // fields.
            return ddzurfs;
        }
        throw  new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );       
    }
    
     
    /** creates a DdzKeyObj holding the key of this dataset
      */
    @Override
    public DdzKeyObj createKeyObj()
    {
        // The new key object marks ddzkeyi as modified, whatever this data set has marked.
        return new DdzKeyObj( ddzkeyi );
    }

    /** returns the KEYLIST of this dataset
      */
    public int[] getKeyList()
    {
        return KEYLIST;
    }  

    public void setDdzkeyi(final int value)
    {
        assertIsWriteable();
        this.ddzkeyi = value;
        modifiedFields.add( DDZ_DDZKEYI_IDX );
    }
    public int getDdzkeyi()
    {
        return ddzkeyi;
    }
    public void setDdzkeyi(final int value, ConditionEnum condition)
    {
        // This goes through setDdzkeyi, so the writability check and modified mark happen before
        // the condition is stored.
        setDdzkeyi( value );
        fieldConditions.put( DDZ_DDZKEYI_IDX, condition );
    }
    
    public void setDdzdzskeyi(final int value)
    {
        assertIsWriteable();
        this.ddzdzskeyi = value;
        modifiedFields.add( DDZ_DDZDZSKEYI_IDX );
    }
    public int getDdzdzskeyi()
    {
        return ddzdzskeyi;
    }
    public void setDdzdzskeyi(final int value, ConditionEnum condition)
    {
        setDdzdzskeyi( value );
        fieldConditions.put( DDZ_DDZDZSKEYI_IDX, condition );
    }
    
    public void setDdzdrukeyi(final int value)
    {
        assertIsWriteable();
        this.ddzdrukeyi = value;
        modifiedFields.add( DDZ_DDZDRUKEYI_IDX );
    }
    public int getDdzdrukeyi()
    {
        return ddzdrukeyi;
    }
    public void setDdzdrukeyi(final int value, ConditionEnum condition)
    {
        setDdzdrukeyi( value );
        fieldConditions.put( DDZ_DDZDRUKEYI_IDX, condition );
    }
    
    public void setDdzurfs(final short value)
    {
        assertIsWriteable();
        this.ddzurfs = value;
        modifiedFields.add( DDZ_DDZURFS_IDX );
    }
    public short getDdzurfs()
    {
        return ddzurfs;
    }
    public void setDdzurfs(final short value, ConditionEnum condition)
    {
        setDdzurfs( value );
        fieldConditions.put( DDZ_DDZURFS_IDX, condition );
    }
    
    /**
     * The Builder to create a DdzData object. Works on a copy and returns a copy on build.
     */
    public static final class Builder
    {
    	private final DdzData data;
    	
    	public Builder()
    	{
    		// Starts from a cleared data set with nothing marked modified.
    		data = new DdzData();
    	}

		public Builder( final DdzData data )
		{
			// The builder works on a copy, so later setter calls never reach the caller's object.
			// A null argument fails here.
			this.data = data.clone();
		}
		
		public DdzData build()
		{
			// Each build returns a new copy, so the builder can be reused and earlier results are
			// not changed by later setters.
			return data.clone();
		}

    	public Builder setDdzkeyi( final int value )
    	{
    		data.setDdzkeyi( value );
    		return this;
    	}
        public Builder setDdzkeyi(  final int value, final ConditionEnum condition )
        {
            data.setDdzkeyi( value, condition );
            return this;
        }
    	public Builder setDdzdzskeyi( final int value )
    	{
    		data.setDdzdzskeyi( value );
    		return this;
    	}
        public Builder setDdzdzskeyi(  final int value, final ConditionEnum condition )
        {
            data.setDdzdzskeyi( value, condition );
            return this;
        }
    	public Builder setDdzdrukeyi( final int value )
    	{
    		data.setDdzdrukeyi( value );
    		return this;
    	}
        public Builder setDdzdrukeyi(  final int value, final ConditionEnum condition )
        {
            data.setDdzdrukeyi( value, condition );
            return this;
        }
    	public Builder setDdzurfs( final short value )
    	{
    		data.setDdzurfs( value );
    		return this;
    	}
        public Builder setDdzurfs(  final short value, final ConditionEnum condition )
        {
            data.setDdzurfs( value, condition );
            return this;
        }
    }
}

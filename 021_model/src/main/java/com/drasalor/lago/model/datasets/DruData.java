/*
 * Holds one row of table dru as eighteen typed Java fields, each reachable either through a named
 * getter and setter or through the generic typed accessors, which switch on the index constants.
 * Each setter runs assertIsWriteable before storing and then records the index in the inherited
 * modifiedFields set. The variants taking a ConditionEnum also store that condition in
 * fieldConditions, so a caller can tell which fields were set and with what condition. Static
 * FIELDINFO and TABLEINFO describe the layout and back both the static and the instance metadata
 * methods. Copies go through assign, which the copy constructor, clone and the nested Builder all
 * reach, while the key object and both hashes come from drukeyi alone.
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

/**
 * Data set of table <code>dru</code>.
 */
public final class DruData extends DataSet implements Cloneable, CMHashable
{
	/**
	 * Version number to mark the current class implementation, used in (de-)serialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The index of field <code>drukeyi</code>.
	 */
	public static final int DRU_DRUKEYI_IDX = 0;

	/**
	 * The index of field <code>drupafkeyi</code>.
	 */
	public static final int DRU_DRUPAFKEYI_IDX = 1;

	/**
	 * The index of field <code>drubezc</code>.
	 */
	public static final int DRU_DRUBEZC_IDX = 2;

	/**
	 * The index of field <code>druknrc</code>.
	 */
	public static final int DRU_DRUKNRC_IDX = 3;

	/**
	 * The index of field <code>druvf1c</code>.
	 */
	public static final int DRU_DRUVF1C_IDX = 4;

	/**
	 * The index of field <code>druvf2c</code>.
	 */
	public static final int DRU_DRUVF2C_IDX = 5;

	/**
	 * The index of field <code>druvf3c</code>.
	 */
	public static final int DRU_DRUVF3C_IDX = 6;

	/**
	 * The index of field <code>druvf4c</code>.
	 */
	public static final int DRU_DRUVF4C_IDX = 7;

	/**
	 * The index of field <code>druvf5c</code>.
	 */
	public static final int DRU_DRUVF5C_IDX = 8;

	/**
	 * The index of field <code>druvf6c</code>.
	 */
	public static final int DRU_DRUVF6C_IDX = 9;

	/**
	 * The index of field <code>druvf7c</code>.
	 */
	public static final int DRU_DRUVF7C_IDX = 10;

	/**
	 * The index of field <code>druvf8c</code>.
	 */
	public static final int DRU_DRUVF8C_IDX = 11;

	/**
	 * The index of field <code>druvf9c</code>.
	 */
	public static final int DRU_DRUVF9C_IDX = 12;

	/**
	 * The index of field <code>druvf10c</code>.
	 */
	public static final int DRU_DRUVF10C_IDX = 13;

	/**
	 * The index of field <code>druartc</code>.
	 */
	public static final int DRU_DRUARTC_IDX = 14;

	/**
	 * The index of field <code>drumufs</code>.
	 */
	public static final int DRU_DRUMUFS_IDX = 15;

	/**
	 * The index of field <code>drusspc</code>.
	 */
	public static final int DRU_DRUSSPC_IDX = 16;

	/**
	 * The index of field <code>drubutc</code>.
	 */
	public static final int DRU_DRUBUTC_IDX = 17;

	/**
	 * The field info.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo( DRU_DRUKEYI_IDX, 1, 2, "drukeyi", 0, 0 ),
		new FieldInfo( DRU_DRUPAFKEYI_IDX, 10, 2, "drupafkeyi", 0, 0 ),
		new FieldInfo( DRU_DRUBEZC_IDX, 0, 14, "drubezc", 80, 0 ),
		new FieldInfo( DRU_DRUKNRC_IDX, 2, 14, "druknrc", 40, 0 ),
		new FieldInfo( DRU_DRUVF1C_IDX, 2, 14, "druvf1c", 2000, 0 ),
		new FieldInfo( DRU_DRUVF2C_IDX, 2, 14, "druvf2c", 2000, 0 ),
		new FieldInfo( DRU_DRUVF3C_IDX, 2, 14, "druvf3c", 2000, 0 ),
		new FieldInfo( DRU_DRUVF4C_IDX, 2, 14, "druvf4c", 2000, 0 ),
		new FieldInfo( DRU_DRUVF5C_IDX, 2, 14, "druvf5c", 2000, 0 ),
		new FieldInfo( DRU_DRUVF6C_IDX, 2, 14, "druvf6c", 2000, 0 ),
		new FieldInfo( DRU_DRUVF7C_IDX, 2, 14, "druvf7c", 2000, 0 ),
		new FieldInfo( DRU_DRUVF8C_IDX, 2, 14, "druvf8c", 2000, 0 ),
		new FieldInfo( DRU_DRUVF9C_IDX, 2, 14, "druvf9c", 2000, 0 ),
		new FieldInfo( DRU_DRUVF10C_IDX, 2, 14, "druvf10c", 2000, 0 ),
		new FieldInfo( DRU_DRUARTC_IDX, 2, 14, "druartc", 200, 0 ),
		new FieldInfo( DRU_DRUMUFS_IDX, 2, 1, "drumufs", 0, 0 ),
		new FieldInfo( DRU_DRUSSPC_IDX, 2, 14, "drusspc", 200, 0 ),
		new FieldInfo( DRU_DRUBUTC_IDX, 2, 14, "drubutc", 200, 0 ) };

	/**
	 * The table info. 
	 */
	public static final TableInfo TABLEINFO = new TableInfo( "dru", FIELDINFO, 0 );

	/**
	 * The key list field indices of the key Object generated from this dataset.
	 */
	private static final int[] KEYLIST = new int[] {0};

	/**
	 * Backing fields for the eighteen columns, declared in the same order as the index constants
	 * and FIELDINFO. clear starts the ints and the short at 0 and every String at the empty
	 * string. The String setters pass values through SafeGuard.notNull before storing them.
	 */
	private int drukeyi;
	private int drupafkeyi;
	private String drubezc;
	private String druknrc;
	private String druvf1c;
	private String druvf2c;
	private String druvf3c;
	private String druvf4c;
	private String druvf5c;
	private String druvf6c;
	private String druvf7c;
	private String druvf8c;
	private String druvf9c;
	private String druvf10c;
	private String druartc;

	/**
	 * The only short column; getShortField and setShortField accept just its index, and
	 * getNumericField widens it to int.
	 */
	private short drumufs;

	private String drusspc;
	private String drubutc;

	/**
	 * Creates an empty row through clear, so no field is marked modified.
	 */
	public DruData()
	{
		clear();
	}

	/**
	 * Starts from an empty row, takes drukeyi from the key object and then rebuilds modifiedFields
	 * from getKeyList. With KEYLIST holding just 0, exactly DRU_DRUKEYI_IDX ends up marked.
	 */
	public DruData( final DruKeyObj key )
	{
		clear();

		// Writes the field directly rather than through setDrukeyi, so assertIsWriteable is not
		// consulted and nothing is marked until the loop below.
		this.drukeyi = key.getDrukeyi();

		modifiedFields.clear();
		for( final int field : getKeyList() )
		{
			// Marks each key index, so a row built from a key reports its key column as set.
			modifiedFields.add( field );
		}
	}

	/**
	 * Same outcome as the key object constructor for a bare key value: an empty row whose only
	 * marked field is DRU_DRUKEYI_IDX.
	 */
	public DruData( final int drukeyi )
	{
		clear();
		this.drukeyi = drukeyi;
		modifiedFields.add( DRU_DRUKEYI_IDX );
	}
	/**
	 * Copy constructor without a call to clear; it relies on assign overwriting all eighteen
	 * values and replacing the modified set, the conditions and the not bindable set with those of
	 * the source.
	 */
	public DruData( final DruData dataset )
	{
		assign( dataset );
	}

	@Override
	public DruData clone()
	{
		// Returns a field-by-field copy through the copy constructor; String values are shared
		// between the two rows, which does no harm because Strings are immutable.
		return new DruData( this );
	}

	/**
	 * Returns the number of fields of this data set.
	 *
	 * @return the number of fields of this data set
	 */
	public static int numDruFields()
	{
	    // Eighteen, the length of FIELDINFO, so the valid indices run from 0 to 17.
	    return FIELDINFO.length;
	}

	/**
	 * Returns the field type of the specified field.
	 *
	 * @param nIdx the field index
	 * @return the field type
	 */
	public static int getDruFieldType( final int nIdx )
	{
	    // The static lookups let callers inspect the layout without an instance. They index
	    // FIELDINFO directly, so an index outside 0 to 17 throws ArrayIndexOutOfBoundsException
	    // rather than the type mismatch error used by the field accessors.
	    return FIELDINFO[ nIdx ].getType();
	}

	/**
	 * Returns the field name of the specified field.
	 *
	 * @param nIdx the field index
	 * @return the field name
	 */
	public static String getDruFieldName( final int nIdx )
	{
	    return FIELDINFO[ nIdx ].getField();
	}

	/**
	 * Returns the field flags of the specified field.
	 *
	 * @param nIdx the field index
	 * @return a combination of field flags
	 */
	public static int getDruFieldFlags( final int nIdx )
	{
	    return FIELDINFO[ nIdx ].getFlags();
	}

	/**
	 * Returns the field length (for strings) or 0.
	 *
	 * @param nIdx  the field index
	 * @return the field length
	 */
	public static int getDruFieldLength( final int nIdx )
	{
	    return FIELDINFO[ nIdx ].getLength();
	}

	/**
	 * Returns the index of the field (if existing).
	 *
	 * @param fieldName the field name
	 * @return the field index
	 * @throws IllegalArgumentException if no field with this name exists
	 */
	public static int findDruField( final String fieldName )
	{
	    // indexOf is inherited and looks the name up for this class, with -1 meaning not found.
	    // The check turns that -1 into an IllegalArgumentException, so this method never returns
	    // -1.
	    int i = indexOf( DruData.class, fieldName );
	    if( i != -1 )
	        return i;

	    throw new IllegalArgumentException( "Illegal field name: " + fieldName );
	}

	public int numFields()
	{
	    // The instance counterparts of the static lookups serve the DataSet contract; they read
	    // the same FIELDINFO, so both forms agree for every index.
	    return FIELDINFO.length;
	}

	@Override
	public int getFieldType( final int nIdx )
	{
	    return FIELDINFO[ nIdx ].getType();
	}

	public String getFieldName( final int nIdx )
	{
	    return FIELDINFO[ nIdx ].getField();
	}

	public int getFieldFlags( final int nIdx )
	{
	    return FIELDINFO[ nIdx ].getFlags();
	}

	public int getFieldLen( final int nIdx )
	{
	    return FIELDINFO[ nIdx ].getLength();
	}

	@Override
	public DruData createDataSet()
	{
	    // Returns a fresh empty row, not a copy of this one; clone produces a copy.
	    return new DruData();
	}

	public String getTabName()
	{
	    return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
	    // Hands out the shared static array itself rather than a copy, so every instance sees the
	    // same metadata objects.
	    return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
	    return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo()
	{
	    // The reference metadata lives in DruDataRef, not in this class.
	    return DruDataRef.TABLEREFINFO;
	}

	/**
	 * Overwrites this row with another DruData: first all eighteen values, then the modified set,
	 * the field conditions and the not bindable set, each cleared before being filled so none of
	 * this row's earlier state survives. Any other AbstractDataSet subtype is rejected with
	 * IllegalArgumentException after the null guard.
	 */
	public void assign( final AbstractDataSet value )
	{
		SafeGuard.notNull( value, "DataSet to assign missing" );
		if( value instanceof DruData )
		{
			final DruData dataset = ( DruData )value;

			// assign fields
			drukeyi = dataset.drukeyi;
			// The assignments copy every column, including the key; a new column needs a line here
			// as well as in clear and equals.
			drupafkeyi = dataset.drupafkeyi;
			drubezc = dataset.drubezc;
			druknrc = dataset.druknrc;
			druvf1c = dataset.druvf1c;
			druvf2c = dataset.druvf2c;
			druvf3c = dataset.druvf3c;
			druvf4c = dataset.druvf4c;
			druvf5c = dataset.druvf5c;
			druvf6c = dataset.druvf6c;
			druvf7c = dataset.druvf7c;
			druvf8c = dataset.druvf8c;
			druvf9c = dataset.druvf9c;
			druvf10c = dataset.druvf10c;
			druartc = dataset.druartc;
			drumufs = dataset.drumufs;
			drusspc = dataset.drusspc;
			drubutc = dataset.drubutc;

			// copy the modified fields, field conditions and not bindable fields
			modifiedFields.clear();
			// If the source returns null for one of these collections, the matching collection
			// here is simply left empty instead of failing.
			if( dataset.getModifiedFields() != null )
			{
				modifiedFields.addAll( dataset.getModifiedFields() );
			}

			// Conditions are copied together with the values so the copy keeps the same per-field
			// conditions the source was given.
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
		}
		else
		{
			throw new IllegalArgumentException( "Expected DruData" );
		}
	}

	/**
	 * Resets the values to 0 or the empty string and empties modifiedFields. fieldConditions and
	 * notBindableFields are left as they are, and assertIsWriteable is not called.
	 */
	public void clear()
	{
		modifiedFields.clear();
		drukeyi = 0;
		drupafkeyi = 0;
		drubezc = "";
		druknrc = "";
		druvf1c = "";
		druvf2c = "";
		druvf3c = "";
		druvf4c = "";
		druvf5c = "";
		druvf6c = "";
		druvf7c = "";
		druvf8c = "";
		druvf9c = "";
		druvf10c = "";
		druartc = "";
		drumufs = 0;
		drusspc = "";
		drubutc = "";
	}

	/**
	 * Value equality over all eighteen columns, with Strings compared through Objects.equals.
	 * modifiedFields, the field conditions and the not bindable fields are not compared, so two
	 * rows with equal values but different marks count as equal.
	 */
	@Override
	public boolean equals( final Object value )
	{
		if( this == value ) 
		{
			return true;
		}
		if( value instanceof DruData )
		{
			final DruData other = ( DruData )value;
			return drukeyi == other.drukeyi && drupafkeyi == other.drupafkeyi && Objects.equals( drubezc, other.drubezc ) && Objects.equals( druknrc, other.druknrc ) && Objects.equals( druvf1c, other.druvf1c ) && Objects.equals( druvf2c, other.druvf2c ) && Objects.equals( druvf3c, other.druvf3c ) && Objects.equals( druvf4c, other.druvf4c ) && Objects.equals( druvf5c, other.druvf5c ) && Objects.equals( druvf6c, other.druvf6c ) && Objects.equals( druvf7c, other.druvf7c ) && Objects.equals( druvf8c, other.druvf8c ) && Objects.equals( druvf9c, other.druvf9c ) && Objects.equals( druvf10c, other.druvf10c ) && Objects.equals( druartc, other.druartc ) && drumufs == other.drumufs&& Objects.equals( drusspc, other.drusspc ) && Objects.equals( drubutc, other.drubutc );
		}

		// Anything that is not a DruData, null included, is never equal to this row.
		return false;
	}

	// Spreads the bits of the hash code
	private final int smear( int hashCode )
	{
		// Folds the high bits downward with unsigned shifts. For example 4096 first becomes 4096 ^
		// 0 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385, so a value with only one high bit set reaches
		// the low bits.
		hashCode ^= ( hashCode >>> 20 ) ^ ( hashCode >>> 12 );
		return hashCode ^ ( hashCode >>> 7 ) ^ ( hashCode >>> 4 );
	}
	@Override
	public int hashCode()
	{
		// Only drukeyi feeds the hash, which keeps hashCode consistent with equals because equal
		// rows have equal keys; rows that differ only in other columns share a hash.
		return( smear( drukeyi ));
	}

	public int getCMHash()
	{
		// Unlike hashCode, this returns the raw key without smear, so a key of 4096 gives 4096
		// here but 4385 from hashCode.
		return( drukeyi  );
	}

	// Field Accessor Methods

	// ------- short fields ------
	@Override
	public short getShortField( final int nIdx ) 
	{
		// Only DRU_DRUMUFS_IDX is a short column. Any other index, whether valid for another type
		// or out of range, throws IllegalArgumentException with the type mismatch text.
		switch( nIdx )
		{
			case DRU_DRUMUFS_IDX:    return drumufs;

			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

	@Override
	public void setShortField( final int nIdx, final short value )
	{
		// Writeability is checked before the index is examined, and the field is marked only after
		// its value has been stored.
		assertIsWriteable();
		switch( nIdx )
		{
			case DRU_DRUMUFS_IDX:
				drumufs = value;
				modifiedFields.add( nIdx );
				break;

			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	// ------- int fields ------
	@Override
	public int getLongField( final int nIdx )
	{
		// Despite its name, this serves the int columns at indices 0 and 1; every other index
		// throws.
		switch( nIdx )
		{
			case DRU_DRUKEYI_IDX: return drukeyi;
			case DRU_DRUPAFKEYI_IDX: return drupafkeyi;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

	@Override
	public void setLongField( final int nIdx, final int value )
	{
		assertIsWriteable();
		switch( nIdx )
		{
			case DRU_DRUKEYI_IDX:
				drukeyi = value;
				break;
			case DRU_DRUPAFKEYI_IDX:
				drupafkeyi = value;
				break;

			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		// Marks the index after the switch. Because the default branch throws, only indices 0 and
		// 1 ever get here.
		modifiedFields.add( nIdx );
	}
	// ------- String fields ------
	@Override
	public String getStringField( final int nIdx ) 
	{
		// Serves the fifteen String columns at indices 2 to 14, 16 and 17. Indices 0, 1 and 15
		// belong to other types and throw just like out-of-range indices.
		switch( nIdx )
		{
			case DRU_DRUBEZC_IDX: return drubezc;
			case DRU_DRUKNRC_IDX: return druknrc;
			case DRU_DRUVF1C_IDX: return druvf1c;
			case DRU_DRUVF2C_IDX: return druvf2c;
			case DRU_DRUVF3C_IDX: return druvf3c;
			case DRU_DRUVF4C_IDX: return druvf4c;
			case DRU_DRUVF5C_IDX: return druvf5c;
			case DRU_DRUVF6C_IDX: return druvf6c;
			case DRU_DRUVF7C_IDX: return druvf7c;
			case DRU_DRUVF8C_IDX: return druvf8c;
			case DRU_DRUVF9C_IDX: return druvf9c;
			case DRU_DRUVF10C_IDX: return druvf10c;
			case DRU_DRUARTC_IDX: return druartc;
			case DRU_DRUSSPC_IDX: return drusspc;
			case DRU_DRUBUTC_IDX: return drubutc;

			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

	@Override
	public void setStringField( final int nIdx, final String value )
	{
		assertIsWriteable();
		// Here writeability is checked before the null guard, and both checks come before the
		// index is examined.
		SafeGuard.notNull( value, "Set method called with null value" );
		switch( nIdx )
		{
			case DRU_DRUBEZC_IDX:
				drubezc = value;
				break;
			case DRU_DRUKNRC_IDX:
				druknrc = value;
				break;
			case DRU_DRUVF1C_IDX:
				druvf1c = value;
				break;
			case DRU_DRUVF2C_IDX:
				druvf2c = value;
				break;
			case DRU_DRUVF3C_IDX:
				druvf3c = value;
				break;
			case DRU_DRUVF4C_IDX:
				druvf4c = value;
				break;
			case DRU_DRUVF5C_IDX:
				druvf5c = value;
				break;
			case DRU_DRUVF6C_IDX:
				druvf6c = value;
				break;
			case DRU_DRUVF7C_IDX:
				druvf7c = value;
				break;
			case DRU_DRUVF8C_IDX:
				druvf8c = value;
				break;
			case DRU_DRUVF9C_IDX:
				druvf9c = value;
				break;
			case DRU_DRUVF10C_IDX:
				druvf10c = value;
				break;
			case DRU_DRUARTC_IDX:
				druartc = value;
				break;
			case DRU_DRUSSPC_IDX:
				drusspc = value;
				break;
			case DRU_DRUBUTC_IDX:
				drubutc = value;
				break;

			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		// Reached only for a String index, since every other index leaves through the default
		// branch.
		modifiedFields.add( nIdx );
	}

	/**
	 * Reads any numeric column as an int: the two int fields as they are, and drumufs widened from
	 * short, so -1 stays -1. String indices throw.
	 */
	public int getNumericField( final int nIdx )
	{
		switch( nIdx )
		{
			case DRU_DRUKEYI_IDX:
				return drukeyi;
			case DRU_DRUPAFKEYI_IDX:
				return drupafkeyi;
			case DRU_DRUMUFS_IDX:
				return drumufs;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
    
	@Override
	public DruKeyObj createKeyObj()
	{
		// The key object carries drukeyi only, matching KEYLIST.
		return new DruKeyObj( drukeyi );
	}

	public int[] getKeyList()
	{
		// Returns the shared KEYLIST array, which holds only DRU_DRUKEYI_IDX; the key object
		// constructor iterates it to mark the key fields.
		return KEYLIST;
	}

	// Getter/Setter Methods

	public void setDrukeyi( final int value )
	{
		// Checks writeability, stores the value and marks the field, the same steps setLongField
		// performs for this index.
		assertIsWriteable();
		drukeyi = value ;
		modifiedFields.add( DRU_DRUKEYI_IDX );
	}

	public int getDrukeyi()
	{
		return drukeyi;
	}

	public void setDrukeyi( final int value, final ConditionEnum condition )
	{
		// Stores and marks the value through the plain setter first, so a failed check records no
		// condition. The put then replaces any earlier condition for this field.
		setDrukeyi(value);
		fieldConditions.put( DRU_DRUKEYI_IDX, condition );
	}

	public void setDrupafkeyi( final int value )
	{
		assertIsWriteable();
		drupafkeyi = value ;
		modifiedFields.add( DRU_DRUPAFKEYI_IDX );
	}

	public int getDrupafkeyi()
	{
		return drupafkeyi;
	}

	public void setDrupafkeyi( final int value, final ConditionEnum condition )
	{
		setDrupafkeyi(value);
		fieldConditions.put( DRU_DRUPAFKEYI_IDX, condition );
	}

	public void setDrubezc( final String value )
	{
		// The String setters run SafeGuard.notNull on the value before assertIsWriteable, then
		// store the value and mark the field.
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		drubezc = value ;
		modifiedFields.add( DRU_DRUBEZC_IDX );
	}

	public String getDrubezc()
	{
		return drubezc;
	}

	public void setDrubezc( final String value, final ConditionEnum condition )
	{
		setDrubezc(value);
		fieldConditions.put( DRU_DRUBEZC_IDX, condition );
	}

	public void setDruknrc( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druknrc = value ;
		modifiedFields.add( DRU_DRUKNRC_IDX );
	}

	public String getDruknrc()
	{
		return druknrc;
	}

	public void setDruknrc( final String value, final ConditionEnum condition )
	{
		setDruknrc(value);
		fieldConditions.put( DRU_DRUKNRC_IDX, condition );
	}

	public void setDruvf1c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf1c = value ;
		modifiedFields.add( DRU_DRUVF1C_IDX );
	}

	public String getDruvf1c()
	{
		return druvf1c;
	}

	public void setDruvf1c( final String value, final ConditionEnum condition )
	{
		setDruvf1c(value);
		fieldConditions.put( DRU_DRUVF1C_IDX, condition );
	}

	public void setDruvf2c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf2c = value ;
		modifiedFields.add( DRU_DRUVF2C_IDX );
	}

	public String getDruvf2c()
	{
		return druvf2c;
	}

	public void setDruvf2c( final String value, final ConditionEnum condition )
	{
		setDruvf2c(value);
		fieldConditions.put( DRU_DRUVF2C_IDX, condition );
	}

	public void setDruvf3c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf3c = value ;
		modifiedFields.add( DRU_DRUVF3C_IDX );
	}

	public String getDruvf3c()
	{
		return druvf3c;
	}

	public void setDruvf3c( final String value, final ConditionEnum condition )
	{
		setDruvf3c(value);
		fieldConditions.put( DRU_DRUVF3C_IDX, condition );
	}

	public void setDruvf4c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf4c = value ;
		modifiedFields.add( DRU_DRUVF4C_IDX );
	}

	public String getDruvf4c()
	{
		return druvf4c;
	}

	public void setDruvf4c( final String value, final ConditionEnum condition )
	{
		setDruvf4c(value);
		fieldConditions.put( DRU_DRUVF4C_IDX, condition );
	}

	public void setDruvf5c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf5c = value ;
		modifiedFields.add( DRU_DRUVF5C_IDX );
	}

	public String getDruvf5c()
	{
		return druvf5c;
	}

	public void setDruvf5c( final String value, final ConditionEnum condition )
	{
		setDruvf5c(value);
		fieldConditions.put( DRU_DRUVF5C_IDX, condition );
	}

	public void setDruvf6c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf6c = value ;
		modifiedFields.add( DRU_DRUVF6C_IDX );
	}

	public String getDruvf6c()
	{
		return druvf6c;
	}

	public void setDruvf6c( final String value, final ConditionEnum condition )
	{
		setDruvf6c(value);
		fieldConditions.put( DRU_DRUVF6C_IDX, condition );
	}

	public void setDruvf7c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf7c = value ;
		modifiedFields.add( DRU_DRUVF7C_IDX );
	}

	public String getDruvf7c()
	{
		return druvf7c;
	}

	public void setDruvf7c( final String value, final ConditionEnum condition )
	{
		setDruvf7c(value);
		fieldConditions.put( DRU_DRUVF7C_IDX, condition );
	}

	public void setDruvf8c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf8c = value ;
		modifiedFields.add( DRU_DRUVF8C_IDX );
	}

	public String getDruvf8c()
	{
		return druvf8c;
	}

	public void setDruvf8c( final String value, final ConditionEnum condition )
	{
		setDruvf8c(value);
		fieldConditions.put( DRU_DRUVF8C_IDX, condition );
	}

	public void setDruvf9c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf9c = value ;
		modifiedFields.add( DRU_DRUVF9C_IDX );
	}

	public String getDruvf9c()
	{
		return druvf9c;
	}

	public void setDruvf9c( final String value, final ConditionEnum condition )
	{
		setDruvf9c(value);
		fieldConditions.put( DRU_DRUVF9C_IDX, condition );
	}

	/**
	 * Same pattern as the other String setters; the index marked here, 13, is the one
	 * getStringField uses for this column.
	 */
	public void setDruvf10c( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druvf10c = value ;
		modifiedFields.add( DRU_DRUVF10C_IDX );
	}

	public String getDruvf10c()
	{
		return druvf10c;
	}

	public void setDruvf10c( final String value, final ConditionEnum condition )
	{
		setDruvf10c(value);
		fieldConditions.put( DRU_DRUVF10C_IDX, condition );
	}

	public void setDruartc( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		druartc = value ;
		modifiedFields.add( DRU_DRUARTC_IDX );
	}

	public String getDruartc()
	{
		return druartc;
	}

	public void setDruartc( final String value, final ConditionEnum condition )
	{
		setDruartc(value);
		fieldConditions.put( DRU_DRUARTC_IDX, condition );
	}

	public void setDrumufs( final short value )
	{
		// Takes a short, so a caller holding an int must cast; no other range check is made.
		assertIsWriteable();
		drumufs = value ;
		modifiedFields.add( DRU_DRUMUFS_IDX );
	}

	public short getDrumufs()
	{
		return drumufs;
	}

	public void setDrumufs( final short value, final ConditionEnum condition )
	{
		setDrumufs(value);
		fieldConditions.put( DRU_DRUMUFS_IDX, condition );
	}

	public void setDrusspc( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		drusspc = value ;
		modifiedFields.add( DRU_DRUSSPC_IDX );
	}

	public String getDrusspc()
	{
		return drusspc;
	}

	public void setDrusspc( final String value, final ConditionEnum condition )
	{
		setDrusspc(value);
		fieldConditions.put( DRU_DRUSSPC_IDX, condition );
	}

	/**
	 * Last of the String setters; its index, 17, is the highest in FIELDINFO.
	 */
	public void setDrubutc( final String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		drubutc = value ;
		modifiedFields.add( DRU_DRUBUTC_IDX );
	}

	public String getDrubutc()
	{
		return drubutc;
	}

	public void setDrubutc( final String value, final ConditionEnum condition )
	{
		setDrubutc(value);
		fieldConditions.put( DRU_DRUBUTC_IDX, condition );
	}
	/**
	 * Fluent wrapper that gathers values in a private DruData and hands out copies from build. The
	 * builder can therefore be reused, and rows it has already built do not change when it is
	 * modified further.
	 */
	public static final class Builder
	{
		private final DruData data;

		public Builder()
		{
			data = new DruData();
		}
		public Builder(final DruData data)
		{
			// Clones the seed, so later changes to the passed row do not reach the builder and
			// builder changes do not reach the passed row; the seed's modified marks and
			// conditions come along through assign.
			this.data = data.clone();
		}
		
		public DruData build()
		{
			// Each call returns a new clone, so two builds in a row give equal but distinct rows.
			return data.clone();
		}
		
		
		public Builder setDrukeyi( final int value )
		{
			// Each builder setter forwards to the matching DruData setter, so null checks,
			// writeability checks and modified marks behave exactly as they do on the row, and it
			// returns this for chaining.
			data.setDrukeyi( value );
			return this;
		}
		public Builder setDrukeyi( final int value, final ConditionEnum condition)
		{
			data.setDrukeyi( value, condition  );
			return this;
		}
		public Builder setDrupafkeyi( final int value )
		{
			data.setDrupafkeyi( value );
			return this;
		}
		public Builder setDrupafkeyi( final int value, final ConditionEnum condition)
		{
			data.setDrupafkeyi( value, condition  );
			return this;
		}
		public Builder setDrubezc( final String value )
		{
			data.setDrubezc( value );
			return this;
		}
		public Builder setDrubezc( final String value, final ConditionEnum condition)
		{
			data.setDrubezc( value, condition  );
			return this;
		}
		public Builder setDruknrc( final String value )
		{
			data.setDruknrc( value );
			return this;
		}
		public Builder setDruknrc( final String value, final ConditionEnum condition)
		{
			data.setDruknrc( value, condition  );
			return this;
		}
		public Builder setDruvf1c( final String value )
		{
			data.setDruvf1c( value );
			return this;
		}
		public Builder setDruvf1c( final String value, final ConditionEnum condition)
		{
			data.setDruvf1c( value, condition  );
			return this;
		}
		public Builder setDruvf2c( final String value )
		{
			data.setDruvf2c( value );
			return this;
		}
		public Builder setDruvf2c( final String value, final ConditionEnum condition)
		{
			data.setDruvf2c( value, condition  );
			return this;
		}
		public Builder setDruvf3c( final String value )
		{
			data.setDruvf3c( value );
			return this;
		}
		public Builder setDruvf3c( final String value, final ConditionEnum condition)
		{
			data.setDruvf3c( value, condition  );
			return this;
		}
		public Builder setDruvf4c( final String value )
		{
			data.setDruvf4c( value );
			return this;
		}
		public Builder setDruvf4c( final String value, final ConditionEnum condition)
		{
			data.setDruvf4c( value, condition  );
			return this;
		}
		public Builder setDruvf5c( final String value )
		{
			data.setDruvf5c( value );
			return this;
		}
		public Builder setDruvf5c( final String value, final ConditionEnum condition)
		{
			data.setDruvf5c( value, condition  );
			return this;
		}
		public Builder setDruvf6c( final String value )
		{
			data.setDruvf6c( value );
			return this;
		}
		public Builder setDruvf6c( final String value, final ConditionEnum condition)
		{
			data.setDruvf6c( value, condition  );
			return this;
		}
		public Builder setDruvf7c( final String value )
		{
			data.setDruvf7c( value );
			return this;
		}
		public Builder setDruvf7c( final String value, final ConditionEnum condition)
		{
			data.setDruvf7c( value, condition  );
			return this;
		}
		public Builder setDruvf8c( final String value )
		{
			data.setDruvf8c( value );
			return this;
		}
		public Builder setDruvf8c( final String value, final ConditionEnum condition)
		{
			data.setDruvf8c( value, condition  );
			return this;
		}
		public Builder setDruvf9c( final String value )
		{
			data.setDruvf9c( value );
			return this;
		}
		public Builder setDruvf9c( final String value, final ConditionEnum condition)
		{
			data.setDruvf9c( value, condition  );
			return this;
		}
		public Builder setDruvf10c( final String value )
		{
			data.setDruvf10c( value );
			return this;
		}
		public Builder setDruvf10c( final String value, final ConditionEnum condition)
		{
			data.setDruvf10c( value, condition  );
			return this;
		}
		public Builder setDruartc( final String value )
		{
			data.setDruartc( value );
			return this;
		}
		public Builder setDruartc( final String value, final ConditionEnum condition)
		{
			data.setDruartc( value, condition  );
			return this;
		}
		public Builder setDrumufs( final short value )
		{
			data.setDrumufs( value );
			return this;
		}
		public Builder setDrumufs( final short value, final ConditionEnum condition)
		{
			// Conditional variants forward the value and the condition together, so the built row
			// carries the condition in its fieldConditions.
			data.setDrumufs( value, condition  );
			return this;
		}
		public Builder setDrusspc( final String value )
		{
			data.setDrusspc( value );
			return this;
		}
		public Builder setDrusspc( final String value, final ConditionEnum condition)
		{
			data.setDrusspc( value, condition  );
			return this;
		}
		public Builder setDrubutc( final String value )
		{
			data.setDrubutc( value );
			return this;
		}
		public Builder setDrubutc( final String value, final ConditionEnum condition)
		{
			// Like the other conditional variants, this calls the row's conditional setter, which
			// stores the value before recording the condition.
			data.setDrubutc( value, condition  );
			return this;
		}
	}

}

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
 * Row object for table pflh. Every field is kept non-null, and modifiedFields records which field
 * indices were set since the last clear or assign.
 */
public final class PflhData
	extends DataSet
	implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each index constant must equal its entry's position in FIELDINFO and the first FieldInfo
	 * argument, because the index lookups and the typed switch cases rely on both.
	 */
	public static final int   PFLH_PFLHLOGKEYI_IDX = 0;
	public static final int   PFLH_PFLHACCS_IDX = 1;
	public static final int   PFLH_PFLHATSD_IDX   = 2;
	public static final int   PFLH_PFLHAINC_IDX  = 3;
	public static final int   PFLH_PFLHOBJKEYI_IDX = 4;
	public static final int   PFLH_PFLHTYPS_IDX   = 5;
	public static final int   PFLH_PFLHVARKEYI_IDX = 6;
	public static final int   PFLH_PFLHOSCKEYI_IDX  = 7;
	public static final int   PFLH_PFLHPTYKEYI_IDX  = 8;
	public static final int   PFLH_PFLHFLDC_IDX  = 9;
	public static final int   PFLH_PFLHDLAD_IDX  = 10;

	/** The field descriptions of table pflh. */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( PFLH_PFLHLOGKEYI_IDX, 1, 2, "pflhlogkeyi",0, LagoDbVersionEnum.LAGO_5_22_0.value ),
		new FieldInfo( PFLH_PFLHACCS_IDX, 0, 1, "pflhaccs", 0, 0 ),
		new FieldInfo( PFLH_PFLHATSD_IDX, 0, 8, "pflhatsd", 0, 0),
		new FieldInfo( PFLH_PFLHAINC_IDX, 2, 14, "pflhainc", 250, 0 ),
		new FieldInfo( PFLH_PFLHOBJKEYI_IDX, 8, 2, "pflhobjkeyi",0,0),
		new FieldInfo( PFLH_PFLHTYPS_IDX, 8, 1, "pflhtyps", 0, 0),
		new FieldInfo( PFLH_PFLHVARKEYI_IDX, 8, 2, "pflhvarkeyi",0,0),
		new FieldInfo( PFLH_PFLHOSCKEYI_IDX, 8, 2, "pflhosckeyi",0,0),
		new FieldInfo( PFLH_PFLHPTYKEYI_IDX, 8, 2, "pflhptykeyi",0,0),
		new FieldInfo( PFLH_PFLHFLDC_IDX, 2, 14, "pflhfldc",2000,0 ),
		new FieldInfo( PFLH_PFLHDLAD_IDX, 2, 8, "pflhdlad", 0, 0)
	};
	/** The table info. */
	public static final TableInfo TABLEINFO = new TableInfo( "pflh", FIELDINFO,  0 );
	/**
	 * pflhlogkeyi is the only key column, so createKeyObj, hashCode and getCMHash read only this
	 * field.
	 */
	private static final int[] KEYLIST = {PFLH_PFLHLOGKEYI_IDX};

	private int pflhlogkeyi;
	private short pflhaccs;
	private Date pflhatsd;
	private String pflhainc;
	private int pflhobjkeyi;
	private short pflhtyps;
	private int pflhvarkeyi;
	private int pflhosckeyi;
	private int pflhptykeyi;
	private String pflhfldc;
	private Date pflhdlad;

	/**
	 * Instantiates a new pflh data.
	 */
	public PflhData( ) {
		// Starts with every field at its default and no modified fields.
		clear( );
	}
	/**
	 * Instantiates a new pflh data.
	 * 
	 * @param key
	 *            the key
	 */
	public PflhData( final PflhKeyObj key ) {
		clear( );
		this.pflhlogkeyi = key.getPflhlogkeyi( );
		// Afterwards exactly the key fields count as modified, so the row can be used as a
		// key-only lookup.
		modifiedFields.clear( );
		for( final int field : getKeyList( ) )
			modifiedFields.add( field );
	}

	/**
	 * Instantiates a new pflh data.
	 * 
	 * 
	 * @param pflhlogkeyi
	 *            the pflhlogkeyi
	 */
	public PflhData( final int pflhlogkeyi ) {
		clear( );
		this.pflhlogkeyi = pflhlogkeyi;
		// Only the key is marked modified; the other fields keep their defaults and stay unmarked.
		modifiedFields.add( PFLH_PFLHLOGKEYI_IDX );
	}

	/**
	 * Instantiates a new pflh data.
	 * 
	 * @param dataset
	 *            the dataset
	 */
	public PflhData(final PflhData dataset) {
		// Takes the values and the modified, condition and not-bindable sets from the source. The
		// Date fields are copied by reference, so both objects share them.
		assign( dataset );
	}

	/**
	 * Duplicate this instance. Creates a copy of this class by using a
	 * copy constructor.
	 */
	@Override
	public PflhData clone( ) {
		// Built through the copy constructor rather than super.clone. The copy keeps the source's
		// modified fields and conditions.
		return new PflhData( this );
	}

	/**
	 * Returns the number of pflh fields.
	 * 
	 * 
	 * @return the int
	 */
	public static int numPflhFields( ) {
		return FIELDINFO.length;
	}

	/**
	 * Returns the field type of pflh.
	 * 
	 * @param nIdx
	 *            index to field, pflh.pflhlogkeyi has index 0
	 * 
	 * @return int the Field type.
	 */
	public static int getPflhFieldType( final int nIdx ) {
		// nIdx must be within 0 to 10. Any other value fails on the array access, not with
		// IllegalArgumentException.
		return FIELDINFO[nIdx].getType( );
	}

	/**
	 * Returns the field name of pflh
	 * 
	 * @param nIdx
	 *            index to field, pflh.pflhlogkeyi has index 0
	 * 
	 * @return the pflh field name
	 */
	public static String getPflhFieldName( final int nIdx ) {
		return FIELDINFO[nIdx].getField( );
	}

	/**
	 * Returns the field flags of pflh
	 * 
	 * @param nIdx
	 *            index to field, pflh.pflhlogkeyi has index 0
	 * @return The pflh field flags, as int
	 */
	public static int getPflhFieldFlags( final int nIdx ) {
		return FIELDINFO[nIdx].getFlags( );
	}

	/**
	 * Returns the field length of pflh.
	 * 
	 * @param nIdx
	 *            index to field, pflh.pflhlogkeyi has index 0
	 * 
	 * @return int field length in bytes.
	 */
	public static int getPflhFieldLength( final int nIdx ) {
		return FIELDINFO[nIdx].getLength( );
	}

	/**
	 * Returns the field index from fieldname
	 * 
	 * @param fieldName
	 *            the field name
	 * @return Field index of pflh
	 * @exception IllegalArgumentException
	 *                Unknown field name.
	 */
	public static int findPflhField( String fieldName ) {
		// Turns the -1 "not found" result into an exception, so callers never receive an invalid
		// index.
		int fieldIdxH = indexOf( PflhData.class, fieldName );
		if( fieldIdxH != -1 ) return fieldIdxH;
		throw new IllegalArgumentException( "Illegal field name: " + fieldName );
	}

	/**
	 * Returns the number of pflh fields.
	 * 
	 * @return the number of fields
	 */
	public int numFields( ) {
		// Returns the same count as numPflhFields.
		return FIELDINFO.length;
	}

	/**
	 * Returns the field type of the field.
	 * 
	 * @param nIdx
	 *            index to field, pflh.pflhlogkeyi has index 0
	 * 
	 * @return int the Field type.
	 */
	@Override
	public int getFieldType( final int nIdx ) {
		return FIELDINFO[nIdx].getType( );
	}

	/**
	 * Returns the name of the field from an index.
	 * 
	 * @param nIdx
	 *            index to field, pflh.pflhlogkeyi has index 0
	 * @return name of field
	 */
	public String getFieldName( final int nIdx ) {
		return FIELDINFO[nIdx].getField( );
	}

	/**
	 * Returns the field flags.
	 * 
	 * @param nIdx
	 *            index to field, pflh.pflhlogkeyi has index 0
	 * 
	 * @return the field flags, as int
	 */
	public int getFieldFlags( final int nIdx ) {
		return FIELDINFO[nIdx].getFlags( );
	}

	/**
	 * Returns the field length.
	 * 
	 * @param nIdx
	 *            index to field, pflh.pflhlogkeyi has index 0
	 * 
	 * @return int field length in bytes.
	 */
	public int getFieldLen( final int nIdx ) {
		return FIELDINFO[nIdx].getLength( );
	}

	/**
	 * Returns an new instance.
	 * 
	 * @return PflhData
	 */
	@Override
	public PflhData createDataSet( ) {
		return new PflhData( );
	}

	/**
	 * Table name from TABLEINFO; "pflh".
	 */
	public String getTabName( ) {
		return TABLEINFO.getTable( );
	}

	public FieldInfo[] getFieldInfoArr( ) {
		// Returns the shared static array itself. Writing into it changes the metadata for every
		// instance.
		return FIELDINFO;
	}

	public TableInfo getTableInfo( ) {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo( ) {
		// References to other tables are defined in PflhDataRef.
		return PflhDataRef.TABLEREFINFO;
	}

	/**
	 * Binds all fields to another dataset (copy all fields)
	 * 
	 * @param value
	 *            another dataset
	 */
	public void assign( final AbstractDataSet value ) {
		// A null source is rejected here with its own message. A non-null source of another
		// dataset type reaches the IllegalArgumentException below.
		SafeGuard.notNull( value, "DataSet to assign missing" );
		if( value instanceof PflhData ) {
			final PflhData dataset = (PflhData) value;
			pflhlogkeyi = dataset.pflhlogkeyi;
			pflhaccs = dataset.pflhaccs;
			pflhatsd = dataset.pflhatsd;
			pflhainc = dataset.pflhainc;
			pflhobjkeyi = dataset.pflhobjkeyi;
			pflhtyps = dataset.pflhtyps;
			pflhvarkeyi = dataset.pflhvarkeyi;
			pflhosckeyi = dataset.pflhosckeyi;
			pflhptykeyi = dataset.pflhptykeyi;
			pflhfldc = dataset.pflhfldc;
			pflhdlad = dataset.pflhdlad;
			// The three collections are replaced, not merged. They are emptied in place, so the
			// copy constructor depends on them existing before assign runs. If the source returns
			// null for one, it stays empty.
			modifiedFields.clear();
			if( dataset.getModifiedFields() != null )
				modifiedFields.addAll( dataset.getModifiedFields() );
			fieldConditions.clear();
			if( dataset.getFieldConditions() != null )
				fieldConditions.putAll( dataset.getFieldConditions() );
			notBindableFields.clear();
			if( dataset.getNotBindableFields() != null )
				notBindableFields.addAll( dataset.getNotBindableFields() );
		}
		else
			throw new IllegalArgumentException( "Expected PflhData" );
	}

	/**
	 * Empties only modifiedFields. Entries in fieldConditions and notBindableFields survive.
	 */
	public void clear() {
		modifiedFields.clear();
		pflhlogkeyi = 0;
		pflhaccs = 0;
		// Each instance gets its own Date holding the default time, so no two rows share one
		// default Date object.
		pflhatsd = new Date( CMDate.getDefaultDate().getTime() );
		// Strings default to "" rather than null, the same rule the setters enforce.
		pflhainc = "";
		pflhobjkeyi = 0;
		pflhtyps = 0;
		pflhvarkeyi = 0;
		pflhosckeyi = 0;
		pflhptykeyi = 0;
		pflhfldc = "";
		pflhdlad = new Date( CMDate.getDefaultDate().getTime() );
	}

	/**
	 * Returns true if this dataset has the same content as the given object.
	 * 
	 * @param value
	 *            Object to compare.
	 * @return boolean Indicates whether the current dataset is equal to the specified object.
	 */
	@Override
	public boolean equals( final Object value ) {
		// Compares all eleven values but not the modified, condition or not-bindable sets. Two
		// rows built differently can therefore be equal.
		if (this == value)
			return true;
		if( value instanceof PflhData ) {
			final PflhData other = (PflhData) value;
			return pflhlogkeyi == other.pflhlogkeyi &&
					pflhaccs == other.pflhaccs &&
					Objects.equals(pflhatsd, other.pflhatsd) &&
					Objects.equals(pflhainc, other.pflhainc) &&
					pflhobjkeyi == other.pflhobjkeyi &&
					pflhtyps == other.pflhtyps &&
					pflhvarkeyi == other.pflhvarkeyi &&
					pflhosckeyi == other.pflhosckeyi &&
					pflhptykeyi == other.pflhptykeyi &&
					Objects.equals(pflhfldc, other.pflhfldc) &&
					Objects.equals(pflhdlad, other.pflhdlad);
		}
		else return false;
	}

	/**
	 * Spreads high bits into the low ones so keys that differ only in upper bits still hash apart.
	 * Example: 0x100000 becomes 0x100101 after the first step, then 0x100101 ^ 0x2002 ^ 0x10010 =
	 * 0x112113.
	 */
	private final int smear( int hashCode ) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * @return int - The hashcode of this object is only built of the KEYS (UI) of this DataSet.
	 */
	@Override
	public int hashCode( ) {
		// Built from the key alone. Equal rows always share a key, so the equals/hashCode contract
		// holds. Rows with the same key but different values collide.
		return smear( pflhlogkeyi );
	}

	public int getCMHash() {
		// Returns the raw key without smearing.
		return pflhlogkeyi;
	}

	/**
	 * Returns the Short field value (internal data).<br>
	 * The method [1] <code> getPflhaccs() </code> is better.
	 * 
	 * @param nIdx
	 *            index of field (i.e. PflhData.PFLH_PFLHACCS_IDX for pflh.pflhaccs).
	 * @see #numFields
	 * @return short Short data value
	 * @exception IllegalArgumentException
	 *                Invalid field index.
	 */
	@Override
	public short getShortField( final int nIdx ) {
		// Only the two short columns are served. A valid index of another type still throws the
		// type mismatch error.
		switch ( nIdx ) {
			case PFLH_PFLHACCS_IDX:
				return pflhaccs;
			case PFLH_PFLHTYPS_IDX:
				return pflhtyps;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString( ) );
		}
	}

	/**
	 * Sets the Short field value (internal value).<br>
	 * The method [1] <code> setPflhaccs(...) </code> is better.
	 * 
	 * @param nIdx
	 *            index of field (i.e. PflhData.PFLH_PFLHACCS_IDX for pflh.pflhaccs).
	 * @param value
	 *            short field value
	 * @see #numFields
	 * @exception IllegalArgumentException
	 *                Invalid field index.
	 */
	@Override
	public void setShortField( final int nIdx, final short value ) {
		// Checked before any change, so a read-only dataset is never altered.
		assertIsWriteable( );
		switch ( nIdx ) {
			case PFLH_PFLHACCS_IDX:
				pflhaccs = value;
				break;
			case PFLH_PFLHTYPS_IDX:
				pflhtyps = value;
				break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString( ) );
		}
		// Reached only when the switch accepted the index, so a rejected index leaves
		// modifiedFields untouched.
		modifiedFields.add( nIdx );
	}

	/**
	 * Returns the Long field value (internal data).<br>
	 * The method [1] <code> getPflhlogkeyi() </code> is better.
	 * 
	 * @param nIdx
	 *            index of field (i.e. PflhData.PFLH_PFLHLOGKEYI_IDX for pflh.pflhlogkeyi).
	 * @see #numFields
	 * @return integer Long data value
	 * @exception IllegalArgumentException
	 *                Invalid field index.
	 */
	@Override
	public int getLongField( final int nIdx ) {
		switch ( nIdx ) {
			case PFLH_PFLHLOGKEYI_IDX:
				return pflhlogkeyi;
			case PFLH_PFLHOBJKEYI_IDX:
				return pflhobjkeyi;
			case PFLH_PFLHVARKEYI_IDX:
				return pflhvarkeyi;
			case PFLH_PFLHOSCKEYI_IDX:
				return pflhosckeyi;
			case PFLH_PFLHPTYKEYI_IDX:
				return pflhptykeyi;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString( ) );
		}
	}

	/**
	 * Sets the Long field value (internal value).<br>
	 * The method [1] <code> setPflhlogkeyi(...) </code> is better.
	 * 
	 * @param nIdx
	 *            index of field (i.e. PflhData.PFLH_PFLHLOGKEYI_IDX for pflh.pflhlogkeyi).
	 * @param value
	 *            integer field value
	 * @see #numFields
	 * @exception IllegalArgumentException
	 *                Invalid field index.
	 */
	@Override
	public void setLongField( final int nIdx, final int value ) {
		assertIsWriteable( );
		switch ( nIdx ) {
			case PFLH_PFLHLOGKEYI_IDX:
				pflhlogkeyi = value;
				break;
			case PFLH_PFLHOBJKEYI_IDX:
				pflhobjkeyi = value;
				break;
			case PFLH_PFLHVARKEYI_IDX:
				pflhvarkeyi = value;
				break;
			case PFLH_PFLHOSCKEYI_IDX:
				pflhosckeyi = value;
				break;
			case PFLH_PFLHPTYKEYI_IDX:
				pflhptykeyi = value;
				break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString( ) );
		}
		modifiedFields.add( nIdx );
	}

	/**
	 * Returns the String field value (internal data).<br>
	 * The method [1] <code> getPflhainc() </code> is better.
	 * 
	 * @param nIdx
	 *            index of field (i.e. PflhData.PFLH_PFLHAINC_IDX for pflh.pflhainc).
	 * @see #numFields
	 * @return String String data value
	 * @exception IllegalArgumentException
	 *                Invalid field index.
	 */
	@Override
	public String getStringField( final int nIdx ) {
		switch ( nIdx ) {
			case PFLH_PFLHAINC_IDX:
				return pflhainc;
			case PFLH_PFLHFLDC_IDX:
				return pflhfldc;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString( ) );
		}
	}

	/**
	 * Sets the String field value (internal value).<br>
	 * The method [1] <code> setPflhainc(...) </code> is better.
	 * 
	 * @param nIdx
	 *            index of field (i.e. PflhData.PFLH_PFLHAINC_IDX for pflh.pflhainc).
	 * @param value
	 *            String field value
	 * @see #numFields
	 * @exception IllegalArgumentException
	 *                Invalid field index.
	 */
	@Override
	public void setStringField( final int nIdx, final String value ) {
		assertIsWriteable( );
		// Null is refused, which keeps the string fields non-null.
		SafeGuard.notNull( value, "Set method called with null value" );
		switch ( nIdx ) {
			case PFLH_PFLHAINC_IDX:
				pflhainc = value;
				break;
			case PFLH_PFLHFLDC_IDX:
				pflhfldc = value;
				break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString( ) );
		}
		modifiedFields.add( nIdx );
	}

	/**
	 * Returns the DateTime field value (internal data).<br>
	 * The method [1] <code> getPflhatsd() </code> is better.
	 * 
	 * @param nIdx
	 *            index of field (i.e. PflhData.PFLH_PFLHATSD_IDX for pflh.pflhatsd).
	 * @see #numFields
	 * @return Date DateTime data value
	 * @exception IllegalArgumentException
	 *                Invalid field index.
	 */
	@Override
	public Date getDateTimeField( final int nIdx ) {
		switch ( nIdx ) {
			case PFLH_PFLHATSD_IDX:
				return pflhatsd;
			case PFLH_PFLHDLAD_IDX:
				return pflhdlad;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString( ) );
		}
	}

	/**
	 * Sets the DateTime field value (internal value).<br>
	 * The method [1] <code> setPflhatsd(...) </code> is better.
	 * 
	 * @param nIdx
	 *            index of field (i.e. PflhData.PFLH_PFLHATSD_IDX for pflh.pflhatsd).
	 * @param value
	 *            Date field value
	 * @see #numFields
	 * @exception IllegalArgumentException
	 *                Invalid field index.
	 */
	@Override
	public void setDateTimeField( final int nIdx, final Date value ) {
		assertIsWriteable( );
		SafeGuard.notNull( value, "Set method called with null value" );
		switch ( nIdx ) {
			case PFLH_PFLHATSD_IDX:
				pflhatsd = value;
				break;
			case PFLH_PFLHDLAD_IDX:
				pflhdlad = value;
				break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString( ) );
		}
		modifiedFields.add( nIdx );
	}

	/**
	 * Returns the Numeric field value (internal data).<br>
	 * The method [1] <code> getPflhlogkeyi() </code> or [2] <code> getPflhaccs() </code> is better.
	 * 
	 * @param nIdx
	 *            index of field (i.e. PflhData.PFLH_PFLHLOGKEYI_IDX for pflh.pflhlogkeyi).
	 * @see #numFields
	 * @return integer Numeric data value
	 * @exception IllegalArgumentException
	 *                Invalid field index.
	 */
	public int getNumericField(final int nIdx ) {
		// Serves both the int and the short columns, widening shorts to int. There is no matching
		// setter; the typed setters are used for writing.
		switch ( nIdx ) {
			case PFLH_PFLHLOGKEYI_IDX:
				return pflhlogkeyi;
			case PFLH_PFLHACCS_IDX:
				return pflhaccs;
			case PFLH_PFLHOBJKEYI_IDX:
				return pflhobjkeyi;
			case PFLH_PFLHTYPS_IDX:
				return pflhtyps;
			case PFLH_PFLHVARKEYI_IDX:
				return pflhvarkeyi;
			case PFLH_PFLHOSCKEYI_IDX:
				return pflhosckeyi;
			case PFLH_PFLHPTYKEYI_IDX:
				return pflhptykeyi;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString( ) );
		}
	}

	/**
	 * Returns the key object that fits to this dataset.
	 * 
	 * @return PflhKeyObj Key object
	 */
	@Override
	public PflhKeyObj createKeyObj( ) {
		// Only pflhlogkeyi goes into the key object.
		return new PflhKeyObj( pflhlogkeyi  );
	}

	/**
	 * Return the Keylist.
	 * 
	 * 
	 * @return the int [ ]
	 */
	public int[] getKeyList( ) {
		// Returns the shared static array; writing into it would change the key list for all
		// instances.
		return KEYLIST;
	}

	/**
	 * Sets the field pflhlogkeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 */
	public void setPflhlogkeyi( final int value ) {
		assertIsWriteable( );
		// Changing the key also changes hashCode. A row stored in a hash-based collection can no
		// longer be found after this.
		pflhlogkeyi = value;
		modifiedFields.add( PFLH_PFLHLOGKEYI_IDX );
	}

	/**
	 * Return the field pflhlogkeyi value from the dataset.
	 * 
	 * 
	 * @return the pflhlogkeyi
	 */
	public int getPflhlogkeyi( ) {
		return pflhlogkeyi;
	}

	/**
	 * Sets the field pflhlogkeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhlogkeyi( final int value, final ConditionEnum condition ) {
		setPflhlogkeyi( value );
		// The condition is recorded only after the value setter succeeds. A read-only dataset
		// therefore gets neither a value nor a condition.
		fieldConditions.put( PFLH_PFLHLOGKEYI_IDX, condition );
	}

	/**
	 * Sets the field pflhaccs value to the dataset.
	 * 
	 * @param value
	 *            short value to set
	 */
	public void setPflhaccs( final short value ) {
		assertIsWriteable( );
		pflhaccs = value;
		modifiedFields.add( PFLH_PFLHACCS_IDX );
	}

	/**
	 * Return the field pflhaccs value from the dataset.
	 * 
	 * 
	 * @return the pflhaccs
	 */
	public short getPflhaccs( ) {
		return pflhaccs;
	}

	/**
	 * Sets the field pflhaccs value to the dataset.
	 * 
	 * @param value
	 *            short value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhaccs( final short value, final ConditionEnum condition ) {
		setPflhaccs( value );
		fieldConditions.put( PFLH_PFLHACCS_IDX, condition );
	}

	/**
	 * Sets the field pflhatsd value to the dataset.
	 * 
	 * @param value
	 *            Date value to set
	 */
	public void setPflhatsd( final Date value ) {
		// Null is checked before writability, so a null on a read-only row reports the null.
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable( );
		// The caller's Date is stored by reference. Later changes to it alter this row without
		// marking the field modified.
		pflhatsd = value;
		modifiedFields.add( PFLH_PFLHATSD_IDX );
	}

	/**
	 * Return the field pflhatsd value from the dataset.
	 * 
	 * 
	 * @return the pflhatsd
	 */
	public Date getPflhatsd( ) {
		return pflhatsd;
	}

	/**
	 * Sets the field pflhatsd value to the dataset.
	 * 
	 * @param value
	 *            Date value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhatsd( final Date value, final ConditionEnum condition ) {
		setPflhatsd( value );
		fieldConditions.put( PFLH_PFLHATSD_IDX, condition );
	}

	/**
	 * Sets the field pflhainc value to the dataset.
	 * 
	 * @param value
	 *            String value to set
	 */
	public void setPflhainc( final String value ) {
		// Empty strings are accepted; only null is refused.
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable( );
		pflhainc = value;
		modifiedFields.add( PFLH_PFLHAINC_IDX );
	}

	/**
	 * Return the field pflhainc value from the dataset.
	 * 
	 * 
	 * @return the pflhainc
	 */
	public String getPflhainc( ) {
		return pflhainc;
	}

	/**
	 * Sets the field pflhainc value to the dataset.
	 * 
	 * @param value
	 *            String value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhainc( final String value, final ConditionEnum condition ) {
		setPflhainc( value );
		fieldConditions.put( PFLH_PFLHAINC_IDX, condition );
	}

	/**
	 * Sets the field pflhobjkeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 */
	public void setPflhobjkeyi( final int value ) {
		assertIsWriteable( );
		pflhobjkeyi = value;
		modifiedFields.add( PFLH_PFLHOBJKEYI_IDX );
	}

	/**
	 * Return the field pflhobjkeyi value from the dataset.
	 * 
	 * 
	 * @return the pflhobjkeyi
	 */
	public int getPflhobjkeyi( ) {
		return pflhobjkeyi;
	}

	/**
	 * Sets the field pflhobjkeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhobjkeyi( final int value, final ConditionEnum condition ) {
		setPflhobjkeyi( value );
		fieldConditions.put( PFLH_PFLHOBJKEYI_IDX, condition );
	}

	/**
	 * Sets the field pflhtyps value to the dataset.
	 * 
	 * @param value
	 *            short value to set
	 */
	public void setPflhtyps( final short value ) {
		assertIsWriteable( );
		pflhtyps = value;
		modifiedFields.add( PFLH_PFLHTYPS_IDX );
	}

	/**
	 * Return the field pflhtyps value from the dataset.
	 * 
	 * 
	 * @return the pflhtyps
	 */
	public short getPflhtyps( ) {
		return pflhtyps;
	}

	/**
	 * Sets the field pflhtyps value to the dataset.
	 * 
	 * @param value
	 *            short value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhtyps( final short value, final ConditionEnum condition ) {
		setPflhtyps( value );
		fieldConditions.put( PFLH_PFLHTYPS_IDX, condition );
	}

	/**
	 * Sets the field pflhvarkeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 */
	public void setPflhvarkeyi( final int value ) {
		assertIsWriteable( );
		pflhvarkeyi = value;
		modifiedFields.add( PFLH_PFLHVARKEYI_IDX );
	}

	/**
	 * Return the field pflhvarkeyi value from the dataset.
	 * 
	 * 
	 * @return the pflhvarkeyi
	 */
	public int getPflhvarkeyi( ) {
		return pflhvarkeyi;
	}

	/**
	 * Sets the field pflhvarkeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhvarkeyi( final int value, final ConditionEnum condition ) {
		setPflhvarkeyi( value );
		fieldConditions.put( PFLH_PFLHVARKEYI_IDX, condition );
	}

	/**
	 * Sets the field pflhosckeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 */
	public void setPflhosckeyi( final int value ) {
		assertIsWriteable( );
		pflhosckeyi = value;
		modifiedFields.add( PFLH_PFLHOSCKEYI_IDX );
	}

	/**
	 * Return the field pflhosckeyi value from the dataset.
	 * 
	 * 
	 * @return the pflhosckeyi
	 */
	public int getPflhosckeyi( ) {
		return pflhosckeyi;
	}

	/**
	 * Sets the field pflhosckeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhosckeyi( final int value, final ConditionEnum condition ) {
		setPflhosckeyi( value );
		fieldConditions.put( PFLH_PFLHOSCKEYI_IDX, condition );
	}

	/**
	 * Sets the field pflhptykeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 */
	public void setPflhptykeyi( final int value ) {
		assertIsWriteable( );
		pflhptykeyi = value;
		modifiedFields.add( PFLH_PFLHPTYKEYI_IDX );
	}

	/**
	 * Return the field pflhptykeyi value from the dataset.
	 * 
	 * 
	 * @return the pflhptykeyi
	 */
	public int getPflhptykeyi( ) {
		return pflhptykeyi;
	}

	/**
	 * Sets the field pflhptykeyi value to the dataset.
	 * 
	 * @param value
	 *            int value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhptykeyi( final int value, final ConditionEnum condition ) {
		setPflhptykeyi( value );
		fieldConditions.put( PFLH_PFLHPTYKEYI_IDX, condition );
	}

	/**
	 * Sets the field pflhfldc value to the dataset.
	 * 
	 * @param value
	 *            String value to set
	 */
	public void setPflhfldc( final String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable( );
		pflhfldc = value;
		modifiedFields.add( PFLH_PFLHFLDC_IDX );
	}

	/**
	 * Return the field pflhfldc value from the dataset.
	 * 
	 * 
	 * @return the pflhfldc
	 */
	public String getPflhfldc( ) {
		return pflhfldc;
	}

	/**
	 * Sets the field pflhfldc value to the dataset.
	 * 
	 * @param value
	 *            String value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhfldc( final String value, final ConditionEnum condition ) {
		setPflhfldc( value );
		fieldConditions.put( PFLH_PFLHFLDC_IDX, condition );
	}

	/**
	 * Sets the field pflhdlad value to the dataset.
	 * 
	 * @param value
	 *            Date value to set
	 */
	public void setPflhdlad( final Date value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable( );
		pflhdlad = value;
		modifiedFields.add( PFLH_PFLHDLAD_IDX );
	}

	/**
	 * Return the field pflhdlad value from the dataset.
	 * 
	 * 
	 * @return the pflhdlad
	 */
	public Date getPflhdlad( ) {
		return pflhdlad;
	}

	/**
	 * Sets the field pflhdlad value to the dataset.
	 * 
	 * @param value
	 *            Date value to set
	 * @param condition
	 *            the condition
	 */
	public void setPflhdlad( final Date value, final ConditionEnum condition ) {
		setPflhdlad( value );
		fieldConditions.put( PFLH_PFLHDLAD_IDX, condition );
	}
	
	/** Builder for PflhData instances. */
	public static final class Builder {
		
		/** The data. */
		private final PflhData data;
		
		/**
		 * Instantiates a new builder.
		 */
		public Builder( ) {
			// The builder owns a private instance that callers never see directly.
			data = new PflhData( );
		}
		
		/**
		 * Instantiates a new builder.
		 * 
		 * @param data the data
		 */
		public Builder( PflhData data ) {
			// Works on a copy, so the passed row is left unchanged. A null argument fails on the
			// clone call.
			this.data = data.clone( );
		}
		
		/**
		 * Builds a copy of the collected data.
		 * 
		 * @return the pflh data
		 */
		public PflhData build( ) {
			// Each call returns a separate copy, so later builder calls do not affect rows already
			// built. The copy keeps the fields marked modified by the builder.
			return data.clone( );
		}
		
		/**
		 * Sets the pflhlogkeyi.
		 * 
		 * @param pflhlogkeyi
		 *            the pflhlogkeyi
		 * @return the builder
		 */
		public Builder setPflhlogkeyi( final int pflhlogkeyi ) {
			// The builder's instance is never read-only, so the writability check here does not
			// fail.
			data.setPflhlogkeyi( pflhlogkeyi );
			return this;
		}
		
		/**
		 * Sets the pflhlogkeyi.
		 * 
		 * @param pflhlogkeyi
		 *            the pflhlogkeyi
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhlogkeyi( final int pflhlogkeyi, final ConditionEnum condition ) {
			data.setPflhlogkeyi( pflhlogkeyi, condition );
			return this;
		}
		
		/**
		 * Sets the pflhaccs.
		 * 
		 * @param pflhaccs
		 *            the pflhaccs
		 * @return the builder
		 */
		public Builder setPflhaccs( final short pflhaccs ) {
			data.setPflhaccs( pflhaccs );
			return this;
		}
		
		/**
		 * Sets the pflhaccs.
		 * 
		 * @param pflhaccs
		 *            the pflhaccs
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhaccs( final short pflhaccs, final ConditionEnum condition ) {
			data.setPflhaccs( pflhaccs, condition );
			return this;
		}
		
		/**
		 * Sets the pflhatsd.
		 * 
		 * @param pflhatsd
		 *            the pflhatsd
		 * @return the builder
		 */
		public Builder setPflhatsd( final Date pflhatsd ) {
			data.setPflhatsd( pflhatsd );
			return this;
		}
		
		/**
		 * Sets the pflhatsd.
		 * 
		 * @param pflhatsd
		 *            the pflhatsd
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhatsd( final Date pflhatsd, final ConditionEnum condition ) {
			data.setPflhatsd( pflhatsd, condition );
			return this;
		}
		
		/**
		 * Sets the pflhainc.
		 * 
		 * @param pflhainc
		 *            the pflhainc
		 * @return the builder
		 */
		public Builder setPflhainc( final String pflhainc ) {
			data.setPflhainc( pflhainc );
			return this;
		}
		
		/**
		 * Sets the pflhainc.
		 * 
		 * @param pflhainc
		 *            the pflhainc
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhainc( final String pflhainc, final ConditionEnum condition ) {
			data.setPflhainc( pflhainc, condition );
			return this;
		}
		
		/**
		 * Sets the pflhobjkeyi.
		 * 
		 * @param pflhobjkeyi
		 *            the pflhobjkeyi
		 * @return the builder
		 */
		public Builder setPflhobjkeyi( final int pflhobjkeyi ) {
			data.setPflhobjkeyi( pflhobjkeyi );
			return this;
		}
		
		/**
		 * Sets the pflhobjkeyi.
		 * 
		 * @param pflhobjkeyi
		 *            the pflhobjkeyi
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhobjkeyi( final int pflhobjkeyi, final ConditionEnum condition ) {
			data.setPflhobjkeyi( pflhobjkeyi, condition );
			return this;
		}
		
		/**
		 * Sets the pflhtyps.
		 * 
		 * @param pflhtyps
		 *            the pflhtyps
		 * @return the builder
		 */
		public Builder setPflhtyps( final short pflhtyps ) {
			data.setPflhtyps( pflhtyps );
			return this;
		}
		
		/**
		 * Sets the pflhtyps.
		 * 
		 * @param pflhtyps
		 *            the pflhtyps
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhtyps( final short pflhtyps, final ConditionEnum condition ) {
			data.setPflhtyps( pflhtyps, condition );
			return this;
		}
		
		/**
		 * Sets the pflhvarkeyi.
		 * 
		 * @param pflhvarkeyi
		 *            the pflhvarkeyi
		 * @return the builder
		 */
		public Builder setPflhvarkeyi( final int pflhvarkeyi ) {
			data.setPflhvarkeyi( pflhvarkeyi );
			return this;
		}
		
		/**
		 * Sets the pflhvarkeyi.
		 * 
		 * @param pflhvarkeyi
		 *            the pflhvarkeyi
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhvarkeyi( final int pflhvarkeyi, final ConditionEnum condition ) {
			data.setPflhvarkeyi( pflhvarkeyi, condition );
			return this;
		}
		
		/**
		 * Sets the pflhosckeyi.
		 * 
		 * @param pflhosckeyi
		 *            the pflhosckeyi
		 * @return the builder
		 */
		public Builder setPflhosckeyi( final int pflhosckeyi ) {
			data.setPflhosckeyi( pflhosckeyi );
			return this;
		}
		
		/**
		 * Sets the pflhosckeyi.
		 * 
		 * @param pflhosckeyi
		 *            the pflhosckeyi
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhosckeyi( final int pflhosckeyi, final ConditionEnum condition ) {
			data.setPflhosckeyi( pflhosckeyi, condition );
			return this;
		}
		
		/**
		 * Sets the pflhptykeyi.
		 * 
		 * @param pflhptykeyi
		 *            the pflhptykeyi
		 * @return the builder
		 */
		public Builder setPflhptykeyi( final int pflhptykeyi ) {
			data.setPflhptykeyi( pflhptykeyi );
			return this;
		}
		
		/**
		 * Sets the pflhptykeyi.
		 * 
		 * @param pflhptykeyi
		 *            the pflhptykeyi
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhptykeyi( final int pflhptykeyi, final ConditionEnum condition ) {
			data.setPflhptykeyi( pflhptykeyi, condition );
			return this;
		}
		
		/**
		 * Sets the pflhfldc.
		 * 
		 * @param pflhfldc
		 *            the pflhfldc
		 * @return the builder
		 */
		public Builder setPflhfldc( final String pflhfldc ) {
			data.setPflhfldc( pflhfldc );
			return this;
		}
		
		/**
		 * Sets the pflhfldc.
		 * 
		 * @param pflhfldc
		 *            the pflhfldc
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhfldc( final String pflhfldc, final ConditionEnum condition ) {
			data.setPflhfldc( pflhfldc, condition );
			return this;
		}
		
		/**
		 * Sets the pflhdlad.
		 * 
		 * @param pflhdlad
		 *            the pflhdlad
		 * @return the builder
		 */
		public Builder setPflhdlad( final Date pflhdlad ) {
			data.setPflhdlad( pflhdlad );
			return this;
		}
		
		/**
		 * Sets the pflhdlad.
		 * 
		 * @param pflhdlad
		 *            the pflhdlad
		 * @param condition
		 *            the condition
		 * @return the builder
		 */
		public Builder setPflhdlad( final Date pflhdlad, final ConditionEnum condition ) {
			data.setPflhdlad( pflhdlad, condition );
			return this;
		}
	}
}

/*
 * Holds one row of the "tsc" table as typed Java fields, with a static FIELDINFO schema whose
 * array positions match the *_IDX constants. Generic code reads and writes any column by index
 * through the getXxxField/setXxxField switches, and direct callers use the typed getters and
 * setters. Every setter, generic or typed, stores the value and adds the column index to the
 * inherited modifiedFields; the condition overloads also record a ConditionEnum in
 * fieldConditions. Hashing and key objects rest on the single key column tsckeyi. The nested
 * Builder edits a private copy and hands out clones.
 */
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
 * Row class for the "tsc" table; clone goes through the copy constructor, and CMHashable is served
 * by getCMHash.
 */
public final class TscData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Column indices; each value must equal the position of that column's FieldInfo in FIELDINFO,
	 * because every metadata accessor reads FIELDINFO[nIdx] directly and the typed switches use
	 * the same numbers.
	 */
	public static final int TSC_TSCKEYI_IDX = 0;
	public static final int TSC_TSCTYPS_IDX = 1;
	public static final int TSC_TSCTCOKEYI_IDX = 2;
	public static final int TSC_TSCSNMC_IDX = 3;
	public static final int TSC_TSCNLBC_IDX = 4;
	public static final int TSC_TSCDLAD_IDX = 5;
	public static final int TSC_TSCFRTS_IDX = 6;
	public static final int TSC_TSCTOTS_IDX = 7;
	public static final int TSC_TSCFRDS_IDX = 8;
	public static final int TSC_TSCTODS_IDX = 9;
	public static final int TSC_TSCREPS_IDX = 10;
	public static final int TSC_TSCTF1C_IDX = 11;
	public static final int TSC_TSCTF2C_IDX = 12;
	public static final int TSC_TSCTF3C_IDX = 13;
	public static final int TSC_TSCTF4C_IDX = 14;
	public static final int TSC_TSCTF5C_IDX = 15;
	public static final int TSC_TSCLF1I_IDX = 16;
	public static final int TSC_TSCLF2I_IDX = 17;
	public static final int TSC_TSCLF3I_IDX = 18;
	public static final int TSC_TSCLF4I_IDX = 19;
	public static final int TSC_TSCLF5I_IDX = 20;

	/**
	 * Schema of the 21 columns in index order; the first argument of each entry repeats its *_IDX
	 * constant. Adding a column means a new constant, an entry at that same position, a field, and
	 * cases in the matching switches, assign, clear and equals.
	 */
	public static final FieldInfo FIELDINFO[] = {
		new FieldInfo( TSC_TSCKEYI_IDX, 1, 2, "tsckeyi", 0, 0 ),
		new FieldInfo( TSC_TSCTYPS_IDX, 0, 1, "tsctyps", 0, 0 ),
		new FieldInfo( TSC_TSCTCOKEYI_IDX, 2, 2, "tsctcokeyi", 0, 0 ),
		new FieldInfo( TSC_TSCSNMC_IDX, 2, 14, "tscsnmc", 40, 0 ),
		new FieldInfo( TSC_TSCNLBC_IDX, 2, 14, "tscnlbc", 20, 0 ),
		new FieldInfo( TSC_TSCDLAD_IDX, 2, 8, "tscdlad", 0, 0 ),
		new FieldInfo( TSC_TSCFRTS_IDX, 2, 1, "tscfrts", 0, 0 ),
		new FieldInfo( TSC_TSCTOTS_IDX, 2, 1, "tsctots", 0, 0 ),
		new FieldInfo( TSC_TSCFRDS_IDX, 2, 1, "tscfrds", 0, 0 ),
		new FieldInfo( TSC_TSCTODS_IDX, 2, 1, "tsctods", 0, 0 ),
		new FieldInfo( TSC_TSCREPS_IDX, 2, 1, "tscreps", 0, 0 ),
		new FieldInfo( TSC_TSCTF1C_IDX, 2, 14, "tsctf1c", 250, 0 ),
		new FieldInfo( TSC_TSCTF2C_IDX, 2, 14, "tsctf2c", 250, 0 ),
		new FieldInfo( TSC_TSCTF3C_IDX, 2, 14, "tsctf3c", 250, 0 ),
		new FieldInfo( TSC_TSCTF4C_IDX, 2, 14, "tsctf4c", 250, 0 ),
		new FieldInfo( TSC_TSCTF5C_IDX, 2, 14, "tsctf5c", 250, 0 ),
		new FieldInfo( TSC_TSCLF1I_IDX, 2, 2, "tsclf1i", 0, 0 ),
		new FieldInfo( TSC_TSCLF2I_IDX, 2, 2, "tsclf2i", 0, 0 ),
		new FieldInfo( TSC_TSCLF3I_IDX, 2, 2, "tsclf3i", 0, 0 ),
		new FieldInfo( TSC_TSCLF4I_IDX, 2, 2, "tsclf4i", 0, 0 ),
		new FieldInfo( TSC_TSCLF5I_IDX, 2, 2, "tsclf5i", 0, 0 )
	};
	
	/**
	 * Table metadata shared by all instances; getTabName and getTableInfo both read from this one
	 * object.
	 */
	public static final TableInfo TABLEINFO = new TableInfo( "tsc", FIELDINFO, 0 );
	
	/**
	 * Only index 0 forms the key; the TscKeyObj constructor marks each entry of this list as
	 * modified.
	 */
	private static final int KEYLIST[] = { TSC_TSCKEYI_IDX };

	/**
	 * Field types follow the switch groups below: short for indices 1 and 6 to 10, int for 0, 2
	 * and 16 to 20, String for 3, 4 and 11 to 15, and Date for 5.
	 */
	private int tsckeyi;
	private short tsctyps;
	private int tsctcokeyi;
	private String tscsnmc;
	private String tscnlbc;
	private Date tscdlad;
	private short tscfrts;
	private short tsctots;
	private short tscfrds;
	private short tsctods;
	private short tscreps;
	private String tsctf1c;
	private String tsctf2c;
	private String tsctf3c;
	private String tsctf4c;
	private String tsctf5c;
	private int tsclf1i;
	private int tsclf2i;
	private int tsclf3i;
	private int tsclf4i;
	private int tsclf5i;
 
	/**
	 * Starts from the defaults set by clear, with no column marked as modified.
	 */
	public TscData() {
		super();
		clear();
	}
  
	/**
	 * Builds a row that carries only the key of the given key object, with every other column at
	 * its default.
	 */
	public TscData( TscKeyObj key ) {
		super();
		clear();
		// Reads the key before modifiedFields is touched; a null key object throws
		// NullPointerException here.
		tsckeyi = key.getTsckeyi();
		modifiedFields.clear();
		// Marks every key column, so code that consults modifiedFields sees the key as set even
		// though no setter was called.
		for( int field : getKeyList() ) {
			modifiedFields.add(field);
		}
	}  

	/**
	 * Gives the same result as the key-object constructor but from a bare int; the literal 0 added
	 * below is TSC_TSCKEYI_IDX, the only entry of KEYLIST.
	 */
	public TscData( int tsckeyi ) {
		super();
		clear();
		this.tsckeyi = tsckeyi;
		modifiedFields.add(0);
	}


	/**
	 * Used by clone; it skips clear because assign overwrites every column and refills all three
	 * tracking collections. Strings are immutable, but both rows hold the same Date object in
	 * tscdlad, so changing it in place through one row shows in the other.
	 */
	public TscData( TscData dataset ) {
		super();
		assign( dataset );
	}

	/**
	 * Goes through the copy constructor rather than Object.clone, so the copy also carries the
	 * source's modified fields, conditions and non-bindable fields.
	 */
	@Override
	public TscData clone() {
		return new TscData( this );
	}

	/**
	 * Static schema accessors; each indexes FIELDINFO directly, so an index outside 0 to 20 throws
	 * ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
	 */
	public static int numTscFields() {
		return FIELDINFO.length;
	}

	public static int getTscFieldType( int nIdx ) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getTscFieldName( int nIdx ) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getTscFieldFlags( int nIdx ) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getTscFieldLength( int nIdx ) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Maps a column name such as "tscsnmc" to its index through the inherited indexOf, treating -1
	 * as not found and turning it into IllegalArgumentException, so callers never get a negative
	 * index back.
	 */
	public static int findTscField( String fieldName ) {

		int nIdx = indexOf( TscData.class, fieldName );

		if( nIdx != -1 )
			return nIdx;

		throw new IllegalArgumentException( "Illegal field name: " + fieldName );
	}
	
	/**
	 * Instance versions of the static accessors, reachable through the DataSet type; they read the
	 * same FIELDINFO and fail the same way on a bad index.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public int getFieldType( int nIdx ) {
		return FIELDINFO[nIdx].getType();
	}

  	public String getFieldName( int nIdx ) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags( int nIdx ) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen( int nIdx ) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Factory for a blank row of this type, with defaults from clear and nothing marked as
	 * modified.
	 */
	@Override
	public TscData createDataSet() {
		return new TscData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Returns the static array itself, not a copy, so writing into it changes the schema seen by
	 * every row.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	/**
	 * Returns the shared array held by TscDataRef as it is.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return TscDataRef.TABLEREFINFO;
	}
	
	/**
	 * Copies every column and the three tracking collections from another TscData. A null argument
	 * is handed to SafeGuard.notNull first, and any other AbstractDataSet subtype is rejected with
	 * IllegalArgumentException.
	 */
	public void assign( AbstractDataSet value ) {

		SafeGuard.notNull( value, "DataSet to assign missing" );

		if( value instanceof TscData dataset ) {
			tsckeyi = dataset.tsckeyi;
			tsctyps = dataset.tsctyps;
			tsctcokeyi = dataset.tsctcokeyi;
			tscsnmc = dataset.tscsnmc;
			tscnlbc = dataset.tscnlbc;
			tscdlad = dataset.tscdlad;
			tscfrts = dataset.tscfrts;
			tsctots = dataset.tsctots;
			tscfrds = dataset.tscfrds;
			tsctods = dataset.tsctods;
			tscreps = dataset.tscreps;
			tsctf1c = dataset.tsctf1c;
			tsctf2c = dataset.tsctf2c;
			tsctf3c = dataset.tsctf3c;
			tsctf4c = dataset.tsctf4c;
			tsctf5c = dataset.tsctf5c;
			tsclf1i = dataset.tsclf1i;
			tsclf2i = dataset.tsclf2i;
			tsclf3i = dataset.tsclf3i;
			tsclf4i = dataset.tsclf4i;
			tsclf5i = dataset.tsclf5i;
  
			// Each tracking collection is cleared before it is filled from the source, so the
			// target mirrors the source; a null collection on the source leaves the target's
			// collection empty.
			modifiedFields.clear();
			if(dataset.getModifiedFields()!=null) modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if(dataset.getFieldConditions()!=null) fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if(dataset.getNotBindableFields()!=null) notBindableFields.addAll(dataset.getNotBindableFields());

		} else
			throw new IllegalArgumentException( "Expected TscData" );
	}

	/**
	 * Resets every column to its default: 0 for numbers, "" for text, and for the date the time
	 * taken from CMDate.getDefaultDate. Only modifiedFields is emptied; fieldConditions and
	 * notBindableFields keep their entries.
	 */
	public void clear() {
		
		modifiedFields.clear();
		tsckeyi = 0;
		tsctyps = 0;
		tsctcokeyi = 0;
		tscsnmc = "";
		tscnlbc = "";
		// Wraps the default's timestamp in a new Date, so each row gets its own Date object,
		// separate from the one getDefaultDate returns.
		tscdlad = new Date( CMDate.getDefaultDate().getTime() );
		tscfrts = 0;
		tsctots = 0;
		tscfrds = 0;
		tsctods = 0;
		tscreps = 0;
		tsctf1c = "";
		tsctf2c = "";
		tsctf3c = "";
		tsctf4c = "";
		tsctf5c = "";
		tsclf1i = 0;
		tsclf2i = 0;
		tsclf3i = 0;
		tsclf4i = 0;
		tsclf5i = 0;
 
	}
	
	/**
	 * Compares all 21 column values, using Objects.equals for String and Date. The tracking
	 * collections play no part, so new TscData() and new TscData(0) are equal even though the
	 * second has index 0 marked as modified.
	 */
	@Override
	public boolean equals( Object value ) {

		if( this == value )
			return true;

		if( value instanceof TscData other ) {
			return     tsckeyi == other.tsckeyi
				&& tsctyps == other.tsctyps
				&& tsctcokeyi == other.tsctcokeyi
				&& Objects.equals( tscsnmc, other.tscsnmc )
				&& Objects.equals( tscnlbc, other.tscnlbc )
				&& Objects.equals( tscdlad, other.tscdlad )
				&& tscfrts == other.tscfrts
				&& tsctots == other.tsctots
				&& tscfrds == other.tscfrds
				&& tsctods == other.tsctods
				&& tscreps == other.tscreps
				&& Objects.equals( tsctf1c, other.tsctf1c )
				&& Objects.equals( tsctf2c, other.tsctf2c )
				&& Objects.equals( tsctf3c, other.tsctf3c )
				&& Objects.equals( tsctf4c, other.tsctf4c )
				&& Objects.equals( tsctf5c, other.tsctf5c )
				&& tsclf1i == other.tsclf1i
				&& tsclf2i == other.tsclf2i
				&& tsclf3i == other.tsclf3i
				&& tsclf4i == other.tsclf4i
				&& tsclf5i == other.tsclf5i;
		}

		return false;
	}
 
	/**
	 * Mixes the high bits of the key into the low bits with two rounds of shifts and XOR. Keys 0
	 * to 15 come back unchanged because every shift then yields 0. For 4096, the first round gives
	 * 4096 ^ 1 = 4097, and the second XORs in 32 and 256, giving 4385.
	 */
	private final int smear( int i ) {

		i ^= (i >>> 20) ^ (i >>> 12);

		i ^= (i >>> 7) ^ (i >>> 4);

		return i;
	}
	
	/**
	 * Hashes only the key; this agrees with equals because equal rows have equal keys, and rows
	 * that differ only in other columns collide.
	 */
	@Override
	public int hashCode() {
		int smearedHash = smear( tsckeyi );
		return smearedHash;
	}

	/**
	 * Returns the raw key, unlike hashCode: a key of 16 gives 16 here but 17 there, since 16 >>> 4
	 * is 1.
	 */
	public int getCMHash() {
		return tsckeyi;
	}
  
	/**
	 * Reads a short column by index; int, String and Date indices fall through the switch to a
	 * DATASET_TYPE_MISMATCH error, as does any index outside 0 to 20.
	 */
	@Override
	public short getShortField( int nIdx ) {
		switch( nIdx ) {
			case TSC_TSCTYPS_IDX:
				return tsctyps;
	
			case TSC_TSCFRTS_IDX:
				return tscfrts;
	
			case TSC_TSCTOTS_IDX:
				return tsctots;
	
			case TSC_TSCFRDS_IDX:
				return tscfrds;
	
			case TSC_TSCTODS_IDX:
				return tsctods;
	
			case TSC_TSCREPS_IDX:
				return tscreps;
	
		}
  
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}
  
	/**
	 * assertIsWriteable runs before any field is touched. The index is added to modifiedFields
	 * only after a matching case, because the default branch throws first.
	 */
	@Override
	public void setShortField( int nIdx, short value ) {
		assertIsWriteable();
		switch( nIdx ) {
			case TSC_TSCTYPS_IDX:
				tsctyps = value;
				break;
  
			case TSC_TSCFRTS_IDX:
				tscfrts = value;
				break;
  
			case TSC_TSCTOTS_IDX:
				tsctots = value;
				break;
  
			case TSC_TSCFRDS_IDX:
				tscfrds = value;
				break;
  
			case TSC_TSCTODS_IDX:
				tsctods = value;
				break;
  
			case TSC_TSCREPS_IDX:
				tscreps = value;
				break;
  
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}

		modifiedFields.add( nIdx );
	}

	/**
	 * Despite the name, this reads the Java int columns; the short columns are not accepted here
	 * and need getShortField or getNumericField.
	 */
	@Override
	public int getLongField( int nIdx ) {

		switch( nIdx ) {
			case TSC_TSCKEYI_IDX:
				return tsckeyi;
	
			case TSC_TSCTCOKEYI_IDX:
				return tsctcokeyi;
	
			case TSC_TSCLF1I_IDX:
				return tsclf1i;
	
			case TSC_TSCLF2I_IDX:
				return tsclf2i;
	
			case TSC_TSCLF3I_IDX:
				return tsclf3i;
	
			case TSC_TSCLF4I_IDX:
				return tsclf4i;
	
			case TSC_TSCLF5I_IDX:
				return tsclf5i;
	
		}
  
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

	/**
	 * This setter can also change the key column, which changes hashCode, so a row held in a
	 * hash-based collection should be taken out before its key is set.
	 */
	@Override
	public void setLongField( int nIdx, int value ) {
		assertIsWriteable();
		switch( nIdx ) {
			case TSC_TSCKEYI_IDX:
				tsckeyi = value;
				break;
  
			case TSC_TSCTCOKEYI_IDX:
				tsctcokeyi = value;
				break;
  
			case TSC_TSCLF1I_IDX:
				tsclf1i = value;
				break;
  
			case TSC_TSCLF2I_IDX:
				tsclf2i = value;
				break;
  
			case TSC_TSCLF3I_IDX:
				tsclf3i = value;
				break;
  
			case TSC_TSCLF4I_IDX:
				tsclf4i = value;
				break;
  
			case TSC_TSCLF5I_IDX:
				tsclf5i = value;
				break;
  
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}

		modifiedFields.add( nIdx );
	}
  
	/**
	 * Reads one of the seven text columns; the date and numeric indices throw
	 * DATASET_TYPE_MISMATCH.
	 */
	@Override
	public String getStringField( int nIdx ) {
		switch( nIdx ) {
			case TSC_TSCSNMC_IDX:
				return tscsnmc;
	
			case TSC_TSCNLBC_IDX:
				return tscnlbc;
	
			case TSC_TSCTF1C_IDX:
				return tsctf1c;
	
			case TSC_TSCTF2C_IDX:
				return tsctf2c;
	
			case TSC_TSCTF3C_IDX:
				return tsctf3c;
	
			case TSC_TSCTF4C_IDX:
				return tsctf4c;
	
			case TSC_TSCTF5C_IDX:
				return tsctf5c;
	
		}
  
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}
  
	/**
	 * Null is rejected before the index is looked at, so a null value fails on the null check even
	 * when the index is not a text column.
	 */
	@Override
	public void setStringField( int nIdx, String value ) {
		
		assertIsWriteable();

		SafeGuard.notNull( value, "Set method called with null value" );
		
		switch(nIdx) {
			case TSC_TSCSNMC_IDX:
				tscsnmc = value;
				break;
  
			case TSC_TSCNLBC_IDX:
				tscnlbc = value;
				break;
  
			case TSC_TSCTF1C_IDX:
				tsctf1c = value;
				break;
  
			case TSC_TSCTF2C_IDX:
				tsctf2c = value;
				break;
  
			case TSC_TSCTF3C_IDX:
				tsctf3c = value;
				break;
  
			case TSC_TSCTF4C_IDX:
				tsctf4c = value;
				break;
  
			case TSC_TSCTF5C_IDX:
				tsctf5c = value;
				break;
  
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );

		}

		modifiedFields.add( nIdx );
	}

	/**
	 * Index 5 is the only date column; every other index throws.
	 */
	@Override
	public Date getDateTimeField( int nIdx ) {
		switch( nIdx ) {
			case TSC_TSCDLAD_IDX:
				return tscdlad;
	
		}

		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

	/**
	 * Unlike the other generic setters, this one marks the field inside its case block; the effect
	 * is the same, and nothing is marked when the index is wrong.
	 */
	@Override
	public void setDateTimeField( int nIdx, Date value ) {
		
		assertIsWriteable();
		
		SafeGuard.notNull( value, "Set method called with null value" );

		switch( nIdx ) {
			case TSC_TSCDLAD_IDX: {
				tscdlad = value;
				modifiedFields.add( nIdx );
				break;
			}

			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
  
	}
	
	/**
	 * Reads any numeric column as int, widening the short ones so callers can treat both groups
	 * alike; the text and date indices 3, 4, 5 and 11 to 15 throw.
	 */
	public int getNumericField( int nIdx ) {
    
		switch( nIdx ) {
			case TSC_TSCKEYI_IDX:
				return tsckeyi;
	
			case TSC_TSCTYPS_IDX:
				return tsctyps;
	
			case TSC_TSCTCOKEYI_IDX:
				return tsctcokeyi;
	
			case TSC_TSCFRTS_IDX:
				return tscfrts;
	
			case TSC_TSCTOTS_IDX:
				return tsctots;
	
			case TSC_TSCFRDS_IDX:
				return tscfrds;
	
			case TSC_TSCTODS_IDX:
				return tsctods;
	
			case TSC_TSCREPS_IDX:
				return tscreps;
	
			case TSC_TSCLF1I_IDX:
				return tsclf1i;
	
			case TSC_TSCLF2I_IDX:
				return tsclf2i;
	
			case TSC_TSCLF3I_IDX:
				return tsclf3i;
	
			case TSC_TSCLF4I_IDX:
				return tsclf4i;
	
			case TSC_TSCLF5I_IDX:
				return tsclf5i;
	
		}
	
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	 }
	
	/**
	 * Builds the key object from the current key value, so a later setTsckeyi does not change a
	 * key object made earlier.
	 */
	@Override
	public TscKeyObj createKeyObj() {
		return new TscKeyObj( tsckeyi );
	}
	/**
	 * Returns the static array itself, so any write into it changes the key list for every row.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
  
	/**
	 * Typed setters share one pattern: each stores the value and then adds its own column constant
	 * to modifiedFields. The text and date setters call SafeGuard.notNull before
	 * assertIsWriteable, the reverse of the order in setStringField and setDateTimeField.
	 */
	public void setTsckeyi( int value ) {
		assertIsWriteable();
		tsckeyi = value;
  
		modifiedFields.add( TSC_TSCKEYI_IDX );
	}
	public int getTsckeyi() {
		return tsckeyi;
	}
	/**
	 * Condition overloads run the plain setter first and store the condition under the same index
	 * only if that call returns normally, so a rejected value leaves fieldConditions as it was.
	 */
	public void setTsckeyi( int value, ConditionEnum condition ) {
		setTsckeyi( value );
		fieldConditions.put( TSC_TSCKEYI_IDX, condition );
	}
  
  
	public void setTsctyps( short value ) {
		assertIsWriteable();
		tsctyps = value;
  
		modifiedFields.add( TSC_TSCTYPS_IDX );
	}
	public short getTsctyps() {
		return tsctyps;
	}
	public void setTsctyps( short value, ConditionEnum condition ) {
		setTsctyps( value );
		fieldConditions.put( TSC_TSCTYPS_IDX, condition );
	}
  
  
	public void setTsctcokeyi( int value ) {
		assertIsWriteable();
		tsctcokeyi = value;
  
		modifiedFields.add( TSC_TSCTCOKEYI_IDX );
	}
	public int getTsctcokeyi() {
		return tsctcokeyi;
	}
	public void setTsctcokeyi( int value, ConditionEnum condition ) {
		setTsctcokeyi( value );
		fieldConditions.put( TSC_TSCTCOKEYI_IDX, condition );
	}
  
  
	/**
	 * First of the seven text setters; tscnlbc and tsctf1c to tsctf5c follow the same shape, so a
	 * null value fails before the writeability check.
	 */
	public void setTscsnmc( String value ) {
		
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();

		tscsnmc = value;
  
		modifiedFields.add( TSC_TSCSNMC_IDX );
	}
	public String getTscsnmc() {
		return tscsnmc;
	}
	public void setTscsnmc( String value, ConditionEnum condition ) {
		setTscsnmc( value );
		fieldConditions.put( TSC_TSCSNMC_IDX, condition );
	}
  
  
	public void setTscnlbc( String value ) {
		
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();

		tscnlbc = value;
  
		modifiedFields.add( TSC_TSCNLBC_IDX );
	}
	public String getTscnlbc() {
		return tscnlbc;
	}
	public void setTscnlbc( String value, ConditionEnum condition ) {
		setTscnlbc( value );
		fieldConditions.put( TSC_TSCNLBC_IDX, condition );
	}
  
  
	/**
	 * Stores the caller's Date object as it is, so a later in-place change to that object by the
	 * caller shows in this row.
	 */
	public void setTscdlad( Date value ) {
		
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();

		tscdlad = value;
  
		modifiedFields.add( TSC_TSCDLAD_IDX );
	}
	public Date getTscdlad() {
		return tscdlad;
	}
	public void setTscdlad( Date value, ConditionEnum condition ) {
		setTscdlad( value );
		fieldConditions.put( TSC_TSCDLAD_IDX, condition );
	}
  
  
	/**
	 * Short columns tscfrts, tsctots, tscfrds, tsctods and tscreps need no null check, since a
	 * primitive cannot be null.
	 */
	public void setTscfrts( short value ) {
		assertIsWriteable();
		tscfrts = value;
  
		modifiedFields.add( TSC_TSCFRTS_IDX );
	}
	public short getTscfrts() {
		return tscfrts;
	}
	public void setTscfrts( short value, ConditionEnum condition ) {
		setTscfrts( value );
		fieldConditions.put( TSC_TSCFRTS_IDX, condition );
	}
  
  
	public void setTsctots( short value ) {
		assertIsWriteable();
		tsctots = value;
  
		modifiedFields.add( TSC_TSCTOTS_IDX );
	}
	public short getTsctots() {
		return tsctots;
	}
	public void setTsctots( short value, ConditionEnum condition ) {
		setTsctots( value );
		fieldConditions.put( TSC_TSCTOTS_IDX, condition );
	}
  
  
	public void setTscfrds( short value ) {
		assertIsWriteable();
		tscfrds = value;
  
		modifiedFields.add( TSC_TSCFRDS_IDX );
	}
	public short getTscfrds() {
		return tscfrds;
	}
	public void setTscfrds( short value, ConditionEnum condition ) {
		setTscfrds( value );
		fieldConditions.put( TSC_TSCFRDS_IDX, condition );
	}
  
  
	public void setTsctods( short value ) {
		assertIsWriteable();
		tsctods = value;
  
		modifiedFields.add( TSC_TSCTODS_IDX );
	}
	public short getTsctods() {
		return tsctods;
	}
	public void setTsctods( short value, ConditionEnum condition ) {
		setTsctods( value );
		fieldConditions.put( TSC_TSCTODS_IDX, condition );
	}
  
  
	public void setTscreps( short value ) {
		assertIsWriteable();
		tscreps = value;
  
		modifiedFields.add( TSC_TSCREPS_IDX );
	}
	public short getTscreps() {
		return tscreps;
	}
	public void setTscreps( short value, ConditionEnum condition ) {
		setTscreps( value );
		fieldConditions.put( TSC_TSCREPS_IDX, condition );
	}
  
  
	public void setTsctf1c( String value ) {
		
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();

		tsctf1c = value;
  
		modifiedFields.add( TSC_TSCTF1C_IDX );
	}
	public String getTsctf1c() {
		return tsctf1c;
	}
	public void setTsctf1c( String value, ConditionEnum condition ) {
		setTsctf1c( value );
		fieldConditions.put( TSC_TSCTF1C_IDX, condition );
	}
  
  
	public void setTsctf2c( String value ) {
		
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();

		tsctf2c = value;
  
		modifiedFields.add( TSC_TSCTF2C_IDX );
	}
	public String getTsctf2c() {
		return tsctf2c;
	}
	public void setTsctf2c( String value, ConditionEnum condition ) {
		setTsctf2c( value );
		fieldConditions.put( TSC_TSCTF2C_IDX, condition );
	}
  
  
	public void setTsctf3c( String value ) {
		
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();

		tsctf3c = value;
  
		modifiedFields.add( TSC_TSCTF3C_IDX );
	}
	public String getTsctf3c() {
		return tsctf3c;
	}
	public void setTsctf3c( String value, ConditionEnum condition ) {
		setTsctf3c( value );
		fieldConditions.put( TSC_TSCTF3C_IDX, condition );
	}
  
  
	public void setTsctf4c( String value ) {
		
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();

		tsctf4c = value;
  
		modifiedFields.add( TSC_TSCTF4C_IDX );
	}
	public String getTsctf4c() {
		return tsctf4c;
	}
	public void setTsctf4c( String value, ConditionEnum condition ) {
		setTsctf4c( value );
		fieldConditions.put( TSC_TSCTF4C_IDX, condition );
	}
  
  
	public void setTsctf5c( String value ) {
		
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();

		tsctf5c = value;
  
		modifiedFields.add( TSC_TSCTF5C_IDX );
	}
	public String getTsctf5c() {
		return tsctf5c;
	}
	public void setTsctf5c( String value, ConditionEnum condition ) {
		setTsctf5c( value );
		fieldConditions.put( TSC_TSCTF5C_IDX, condition );
	}
  
  
	/**
	 * The int columns tsclf1i to tsclf5i follow the same pattern as the key setter, but they do
	 * not affect hashCode.
	 */
	public void setTsclf1i( int value ) {
		assertIsWriteable();
		tsclf1i = value;
  
		modifiedFields.add( TSC_TSCLF1I_IDX );
	}
	public int getTsclf1i() {
		return tsclf1i;
	}
	public void setTsclf1i( int value, ConditionEnum condition ) {
		setTsclf1i( value );
		fieldConditions.put( TSC_TSCLF1I_IDX, condition );
	}
  
  
	public void setTsclf2i( int value ) {
		assertIsWriteable();
		tsclf2i = value;
  
		modifiedFields.add( TSC_TSCLF2I_IDX );
	}
	public int getTsclf2i() {
		return tsclf2i;
	}
	public void setTsclf2i( int value, ConditionEnum condition ) {
		setTsclf2i( value );
		fieldConditions.put( TSC_TSCLF2I_IDX, condition );
	}
  
  
	public void setTsclf3i( int value ) {
		assertIsWriteable();
		tsclf3i = value;
  
		modifiedFields.add( TSC_TSCLF3I_IDX );
	}
	public int getTsclf3i() {
		return tsclf3i;
	}
	public void setTsclf3i( int value, ConditionEnum condition ) {
		setTsclf3i( value );
		fieldConditions.put( TSC_TSCLF3I_IDX, condition );
	}
  
  
	public void setTsclf4i( int value ) {
		assertIsWriteable();
		tsclf4i = value;
  
		modifiedFields.add( TSC_TSCLF4I_IDX );
	}
	public int getTsclf4i() {
		return tsclf4i;
	}
	public void setTsclf4i( int value, ConditionEnum condition ) {
		setTsclf4i( value );
		fieldConditions.put( TSC_TSCLF4I_IDX, condition );
	}
  
  
	public void setTsclf5i( int value ) {
		assertIsWriteable();
		tsclf5i = value;
  
		modifiedFields.add( TSC_TSCLF5I_IDX );
	}
	public int getTsclf5i() {
		return tsclf5i;
	}
	public void setTsclf5i( int value, ConditionEnum condition ) {
		setTsclf5i( value );
		fieldConditions.put( TSC_TSCLF5I_IDX, condition );
	}
  
  
  
	/**
	 * Collects settings in a private TscData, and build returns a clone, so the builder can go on
	 * being used and each built row is unaffected by later builder calls.
	 */
	public static final class Builder {

		private final TscData data;

		/**
		 * A fresh builder starts from the defaults of clear with no column marked.
		 */
		public Builder() {
			data = new TscData();
		}

		/**
		 * Copies the given row so the builder never changes it; a null argument throws
		 * NullPointerException at clone.
		 */
		public Builder( TscData data ) {
			this.data = data.clone();
		}

		/**
		 * The returned row keeps the builder's modifiedFields and fieldConditions, because clone
		 * copies them through assign.
		 */
		public TscData build() {
			return data.clone();
		}

		/**
		 * Each builder setter delegates to the TscData setter of the same name, so the same null
		 * checks, assertIsWriteable call and modifiedFields marking apply; it then returns this
		 * for chaining.
		 */
		public Builder setTsckeyi( int value )  {
			data.setTsckeyi( value );
			return this; 
		}
		public Builder setTsckeyi( int value, ConditionEnum condition ) {
			data.setTsckeyi( value, condition );
			return this; 
		}
  		public Builder setTsctyps( short value )  {
			data.setTsctyps( value );
			return this; 
		}
		public Builder setTsctyps( short value, ConditionEnum condition ) {
			data.setTsctyps( value, condition );
			return this; 
		}
  		public Builder setTsctcokeyi( int value )  {
			data.setTsctcokeyi( value );
			return this; 
		}
		public Builder setTsctcokeyi( int value, ConditionEnum condition ) {
			data.setTsctcokeyi( value, condition );
			return this; 
		}
  		public Builder setTscsnmc( String value )  {
			data.setTscsnmc( value );
			return this; 
		}
		public Builder setTscsnmc( String value, ConditionEnum condition ) {
			data.setTscsnmc( value, condition );
			return this; 
		}
  		public Builder setTscnlbc( String value )  {
			data.setTscnlbc( value );
			return this; 
		}
		public Builder setTscnlbc( String value, ConditionEnum condition ) {
			data.setTscnlbc( value, condition );
			return this; 
		}
  		/**
  		 * Passes the Date through unchanged; since build clones by reference copy, each built row
  		 * holds the caller's Date object until setTscdlad is called again.
  		 */
  		public Builder setTscdlad( Date value )  {
			data.setTscdlad( value );
			return this; 
		}
		public Builder setTscdlad( Date value, ConditionEnum condition ) {
			data.setTscdlad( value, condition );
			return this; 
		}
  		public Builder setTscfrts( short value )  {
			data.setTscfrts( value );
			return this; 
		}
		public Builder setTscfrts( short value, ConditionEnum condition ) {
			data.setTscfrts( value, condition );
			return this; 
		}
  		public Builder setTsctots( short value )  {
			data.setTsctots( value );
			return this; 
		}
		public Builder setTsctots( short value, ConditionEnum condition ) {
			data.setTsctots( value, condition );
			return this; 
		}
  		public Builder setTscfrds( short value )  {
			data.setTscfrds( value );
			return this; 
		}
		public Builder setTscfrds( short value, ConditionEnum condition ) {
			data.setTscfrds( value, condition );
			return this; 
		}
  		public Builder setTsctods( short value )  {
			data.setTsctods( value );
			return this; 
		}
		public Builder setTsctods( short value, ConditionEnum condition ) {
			data.setTsctods( value, condition );
			return this; 
		}
  		public Builder setTscreps( short value )  {
			data.setTscreps( value );
			return this; 
		}
		public Builder setTscreps( short value, ConditionEnum condition ) {
			data.setTscreps( value, condition );
			return this; 
		}
  		public Builder setTsctf1c( String value )  {
			data.setTsctf1c( value );
			return this; 
		}
		public Builder setTsctf1c( String value, ConditionEnum condition ) {
			data.setTsctf1c( value, condition );
			return this; 
		}
  		public Builder setTsctf2c( String value )  {
			data.setTsctf2c( value );
			return this; 
		}
		public Builder setTsctf2c( String value, ConditionEnum condition ) {
			data.setTsctf2c( value, condition );
			return this; 
		}
  		public Builder setTsctf3c( String value )  {
			data.setTsctf3c( value );
			return this; 
		}
		public Builder setTsctf3c( String value, ConditionEnum condition ) {
			data.setTsctf3c( value, condition );
			return this; 
		}
  		public Builder setTsctf4c( String value )  {
			data.setTsctf4c( value );
			return this; 
		}
		public Builder setTsctf4c( String value, ConditionEnum condition ) {
			data.setTsctf4c( value, condition );
			return this; 
		}
  		public Builder setTsctf5c( String value )  {
			data.setTsctf5c( value );
			return this; 
		}
		public Builder setTsctf5c( String value, ConditionEnum condition ) {
			data.setTsctf5c( value, condition );
			return this; 
		}
  		public Builder setTsclf1i( int value )  {
			data.setTsclf1i( value );
			return this; 
		}
		public Builder setTsclf1i( int value, ConditionEnum condition ) {
			data.setTsclf1i( value, condition );
			return this; 
		}
  		public Builder setTsclf2i( int value )  {
			data.setTsclf2i( value );
			return this; 
		}
		public Builder setTsclf2i( int value, ConditionEnum condition ) {
			data.setTsclf2i( value, condition );
			return this; 
		}
  		public Builder setTsclf3i( int value )  {
			data.setTsclf3i( value );
			return this; 
		}
		public Builder setTsclf3i( int value, ConditionEnum condition ) {
			data.setTsclf3i( value, condition );
			return this; 
		}
  		public Builder setTsclf4i( int value )  {
			data.setTsclf4i( value );
			return this; 
		}
		public Builder setTsclf4i( int value, ConditionEnum condition ) {
			data.setTsclf4i( value, condition );
			return this; 
		}
  		public Builder setTsclf5i( int value )  {
			data.setTsclf5i( value );
			return this; 
		}
		/**
		 * Last of the builder setters; like the others, it stores the condition on the builder's
		 * row, and build copies that condition into every row it returns afterwards.
		 */
		public Builder setTsclf5i( int value, ConditionEnum condition ) {
			data.setTsclf5i( value, condition );
			return this; 
		}
  
  
	}
  
  
}

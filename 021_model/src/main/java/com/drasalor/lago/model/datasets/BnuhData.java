/*
 * Holds one row of the bnuh table as typed fields. Alongside the values, each instance tracks
 * which fields were set, which comparison condition applies to each field, and which fields are
 * not bindable, all through collections inherited from DataSet. The static FIELDINFO array
 * describes every column by index, and the generic accessors such as getShortField and
 * setStringField switch on those same indices. A caller can therefore read and write a column
 * either through its named getter and setter or by index. Every setter on either path checks
 * writeability, stores the value and adds the field index to modifiedFields. Equality compares all
 * column values, hashing uses only the key, and the nested Builder works on a private copy and
 * hands out a further copy on build.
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
import com.drasalor.lago.model.enums.BnuInpEnum;
import com.drasalor.lago.model.enums.BnuSysEnum;

import java.util.Date;
import java.util.Objects;

/**
 * Dataset implementation for table bnuh
 */
public final class BnuhData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Field indices from 0 to 32 with no gaps, one for each of the 33 columns. Each constant must
	 * equal the position of its entry in FIELDINFO, because the metadata getters index that array
	 * directly and the generic accessors switch on the same numbers.
	 */
	public final static int BNUH_BNUHLOGKEYI_IDX    = 0;
	public final static int BNUH_BNUHACCS_IDX       = 1;
	public final static int BNUH_BNUHATSD_IDX       = 2;
	public final static int BNUH_BNUHAINC_IDX       = 3;
	public final static int BNUH_BNUHNAMC_IDX       = 4;
	public final static int BNUH_BNUHFNAC_IDX       = 5;
	public final static int BNUH_BNUHEXTS_IDX       = 6;
	public final static int BNUH_BNUHPHOC_IDX       = 7;
	public final static int BNUH_BNUHADRC_IDX       = 8;
	public final static int BNUH_BNUHEMAC_IDX       = 9;
	public final static int BNUH_BNUHINFC_IDX       = 10;
	public final static int BNUH_BNUHPROS_IDX       = 11;
	public final static int BNUH_BNUHTMOS_IDX       = 12;
	public final static int BNUH_BNUHTTUS_IDX       = 13;
	public final static int BNUH_BNUHTWES_IDX       = 14;
	public final static int BNUH_BNUHTTHS_IDX       = 15;
	public final static int BNUH_BNUHTFRS_IDX       = 16;
	public final static int BNUH_BNUHTSAS_IDX       = 17;
	public final static int BNUH_BNUHTSOS_IDX       = 18;
	public final static int BNUH_BNUHINIC_IDX       = 19;
	public final static int BNUH_BNUHLLGD_IDX       = 20;
	public final static int BNUH_BNUHLCKS_IDX       = 21;
	public final static int BNUH_BNUHFLCS_IDX       = 22;
	public final static int BNUH_BNUHKEYI_IDX       = 23;
	public final static int BNUH_BNUHPSHC_IDX       = 24;
	public final static int BNUH_BNUHPSSC_IDX       = 25;
	public final static int BNUH_BNUHPSTS_IDX		= 26;
	public final static int BNUH_BNUHINAC_IDX		= 27;
	public final static int BNUH_BNUHDLAD_IDX		= 28;
	public final static int BNUH_BNUHNLBI_IDX		= 29;
	public final static int BNUH_BNUHSYSS_IDX		= 30;
	public final static int BNUH_BNUHINPS_IDX		= 31;
	public final static int BNUH_BNUHLPCD_IDX		= 32;

	/**
	 * Column metadata in index order. Going by the accessors below, the third argument matches the
	 * Java type of the field: 2 for the three int fields, 1 for the shorts, 8 for the Dates and 14
	 * for the Strings. The fifth argument is nonzero only for the String fields. The last argument
	 * is either 0 or a LagoDbVersionEnum value, and the fourth is the lowercase column name.
	 */
	public static final FieldInfo[] FIELDINFO = {
	   new FieldInfo( BNUH_BNUHLOGKEYI_IDX,  1, 2,  "bnuhlogkeyi"  ,0,    LagoDbVersionEnum.LAGO_5_22_0.value )
	  ,new FieldInfo( BNUH_BNUHACCS_IDX,     0, 1,  "bnuhaccs"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHATSD_IDX,     0, 8,  "bnuhatsd"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHAINC_IDX,     2, 14, "bnuhainc"     ,250,  0 )
	  ,new FieldInfo( BNUH_BNUHNAMC_IDX,     2, 14, "bnuhnamc"     ,20,   0 )
	  ,new FieldInfo( BNUH_BNUHFNAC_IDX,     2, 14, "bnuhfnac"     ,80,   0 )
	  ,new FieldInfo( BNUH_BNUHEXTS_IDX,     2, 1,  "bnuhexts"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHPHOC_IDX,     2, 14, "bnuhphoc"     ,80,   0 )
	  ,new FieldInfo( BNUH_BNUHADRC_IDX,     2, 14, "bnuhadrc"     ,250,  0 )
	  ,new FieldInfo( BNUH_BNUHEMAC_IDX,     2, 14, "bnuhemac"     ,250,  0 )
	  ,new FieldInfo( BNUH_BNUHINFC_IDX,     2, 14, "bnuhinfc"     ,250,  0 )
	  ,new FieldInfo( BNUH_BNUHPROS_IDX,     2, 1,  "bnuhpros"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHTMOS_IDX,     2, 1,  "bnuhtmos"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHTTUS_IDX,     2, 1,  "bnuhttus"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHTWES_IDX,     2, 1,  "bnuhtwes"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHTTHS_IDX,     2, 1,  "bnuhtths"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHTFRS_IDX,     2, 1,  "bnuhtfrs"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHTSAS_IDX,     2, 1,  "bnuhtsas"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHTSOS_IDX,     2, 1,  "bnuhtsos"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHINIC_IDX,     2, 14, "bnuhinic"     ,10,   0 )
	  ,new FieldInfo( BNUH_BNUHLLGD_IDX,     2, 8,  "bnuhllgd"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHLCKS_IDX,     2, 1,  "bnuhlcks"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHFLCS_IDX,     2, 1,  "bnuhflcs"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHKEYI_IDX,     2, 2,  "bnuhkeyi"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHPSHC_IDX,     2, 14, "bnuhpshc"     ,2000, 0 )
	  ,new FieldInfo( BNUH_BNUHPSSC_IDX,     2, 14, "bnuhpssc"     ,2000, 0 )
	  ,new FieldInfo( BNUH_BNUHPSTS_IDX,     2, 1,  "bnuhpsts"		,0,    0 )
	  ,new FieldInfo( BNUH_BNUHINAC_IDX,     2, 14, "bnuhinac"     ,100,  0 )
	  ,new FieldInfo( BNUH_BNUHDLAD_IDX,     2, 8,  "bnuhdlad"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHNLBI_IDX,     2, 2,  "bnuhnlbi"     ,0,    0 )
	  ,new FieldInfo( BNUH_BNUHSYSS_IDX,     2, 1,  "bnuhsyss"     ,0,    LagoDbVersionEnum.LAGO_5_15_0.value )
	  ,new FieldInfo( BNUH_BNUHINPS_IDX,     2, 1,  "bnuhinps"     ,0,    LagoDbVersionEnum.LAGO_6_1_0.value)
	  ,new FieldInfo( BNUH_BNUHLPCD_IDX,     2, 8,  "bnuhlpcd"     ,0,    LagoDbVersionEnum.LAGO_6_6_2.value )
	};
	
	/**
	 * Table descriptor that pairs the table name returned by getTabName with FIELDINFO and a
	 * LagoDbVersionEnum value.
	 */
	public static final TableInfo TABLEINFO = new TableInfo( "bnuh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value );
	
	/**
	 * Indices of the key columns, holding only bnuhlogkeyi. The key-object constructor marks
	 * exactly these indices as modified, while createKeyObj, hashCode and getCMHash read that one
	 * field directly.
	 */
	private static final int[] KEYLIST = new int[] { BNUH_BNUHLOGKEYI_IDX };
	
	/**
	 * Column values, one per FIELDINFO entry: three ints, fifteen shorts, eleven Strings and four
	 * Dates. The String and Date fields are filled by clear and guarded by null checks in their
	 * setters, so they hold objects rather than null in normal use.
	 */
	private int         bnuhlogkeyi;
	private short       bnuhaccs;
	private Date		bnuhatsd;
	private String		bnuhainc;
	private String		bnuhnamc;
	private String		bnuhfnac;
	private short		bnuhexts;
	private String		bnuhphoc;
	private String		bnuhadrc;
	private String		bnuhemac;
	private String		bnuhinfc;
	private short		bnuhpros;
	private short		bnuhtmos;
	private short		bnuhttus;
	private short		bnuhtwes;
	private short		bnuhtths;
	private short		bnuhtfrs;
	private short		bnuhtsas;
	private short		bnuhtsos;
	private String		bnuhinic;
	private Date		bnuhllgd;
	private short		bnuhlcks;
	private short		bnuhflcs;
	private int			bnuhkeyi;
	private String		bnuhpshc;
	private String		bnuhpssc;
	private short		bnuhpsts;
	private String		bnuhinac;
	private Date 		bnuhdlad;
	private int 		bnuhnlbi;
	/**
	 * These two columns are stored as raw short codes. Their named getters and setters convert to
	 * and from BnuSysEnum and BnuInpEnum, while getShortField, setShortField and getNumericField
	 * expose the raw code.
	 */
	private short		bnuhsyss;
	private short	    bnuhinps;
	private Date        bnuhlpcd;
	
	/**
	 * C'tor
	 */
	public BnuhData() {
		// Starts from the defaults set by clear, with no field marked modified.
		clear();
	}
		
	/**
	 * C'tor initializing the key fields from the given key object
	 */
	public BnuhData( BnuhKeyObj key ) {
		// Defaults first, so every non-key column holds its clear value before the key is applied.
		clear();
		// The key is assigned directly rather than through setBnuhlogkeyi, so no writeability
		// check runs here; the loop below does the marking instead.
		bnuhlogkeyi = key.getBnuhlogkeyi();

		// Initialize the modified fields array with the contents of the keylist 
		this.modifiedFields.clear();
		// After this loop the only indices in modifiedFields are those of KEYLIST, so the new
		// dataset reports just its key column as set.
		for ( int field: this.getKeyList() ) {
			this.modifiedFields.add( field );
		}
	}
	
	/**
	 * Same end state as the key-object constructor: defaults, the given bnuhlogkeyi, and only that
	 * index marked modified.
	 */
	public BnuhData( int bnuhlogkeyi ) {
		clear();
		this.bnuhlogkeyi = bnuhlogkeyi;
		modifiedFields.add( BNUH_BNUHLOGKEYI_IDX );
	}
	
	/**
	 * Copy constructor. It skips clear because assign overwrites every column and refills the
	 * three tracking collections from the source. Strings and Dates are copied as references, so
	 * the copy and the source hold the same Date objects.
	 */
	public BnuhData( BnuhData dataset ) {
		assign( dataset );
	}
	
	@Override
	public BnuhData clone() {
		// Copies through the copy constructor, so both the values and the tracking state come
		// across via assign.
		return new BnuhData( this );
	}
	
	/**
	 * Static metadata lookups usable without an instance. Any index outside 0..32 throws
	 * ArrayIndexOutOfBoundsException from the array access itself.
	 */
	public static int numBnuhFields() {
        return FIELDINFO.length;
    }
    
    public static int getBnuhFieldType( final int nIdx ) {
    	return FIELDINFO[ nIdx ].getType(); 
    }
    
    public static String getBnuhFieldName( final int nIdx ) {
    	return FIELDINFO[ nIdx ].getField(); 
    }
    
    public static int getBnuhFieldFlags( final int nIdx ) {
    	return FIELDINFO[ nIdx ].getFlags(); 
    }
    
    public static int getBnuhFieldLength( final int nIdx ) {
    	return FIELDINFO[ nIdx ].getLength(); 
    }
    
    /**
     * Resolves a column name through the inherited indexOf. A result of -1 is turned into an
     * IllegalArgumentException, so callers of this method never receive -1 and need no check for
     * it.
     */
    public static int findBnuhField( final String fieldName ) {
    	final int nIdx = indexOf( BnuhData.class, fieldName );
    	if ( nIdx != -1 ) {
    		return nIdx;
    	}
    	
    	throw new IllegalArgumentException( "Illegal field name: " + fieldName );
    }
	
	/**
	 * Instance counterparts of the static lookups, reading the same FIELDINFO array with the same
	 * bounds behaviour.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public int getFieldType( final int nIdx ) {
		return FIELDINFO[ nIdx ].getType(); 
	}
		
	public String getFieldName( final int nIdx ) {
		return FIELDINFO[ nIdx ].getField(); 
	}
	
	public int getFieldFlags( final int nIdx ) {
		return FIELDINFO[ nIdx ].getFlags(); 
	}
	
	public int getFieldLen( final int nIdx ) {
		return FIELDINFO[ nIdx ].getLength(); 
	}
	
	@Override
	public BnuhData createDataSet() {
		return new BnuhData();
	}
	
	/**
	 * The name comes from TABLEINFO, the same descriptor that getTableInfo returns.
	 */
	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	
	public TableRefInfo[] getTableRefInfo() {
		// Reference descriptors are held by BnuhDataRef rather than by this class.
		return BnuhDataRef.TABLEREFINFO;
	}
		
	/**
	 * Copies every column, plus the modification, condition and not-bindable tracking, from
	 * another BnuhData. Null fails the SafeGuard check, and any other AbstractDataSet type throws
	 * IllegalArgumentException. Unlike the setters, this method does not call assertIsWriteable.
	 */
	public void assign( final AbstractDataSet value ) {
		SafeGuard.notNull( value, "DataSet to assign missing" );

		if ( value instanceof BnuhData ) {
			final BnuhData dataset = (BnuhData) value;
			
		// Columns are copied one field at a time. Any column added to this class must also be
		// added here, in clear, in equals and in the matching index switches, or copies and
		// comparisons will leave it out.
		this.bnuhlogkeyi = dataset.bnuhlogkeyi; 
		this.bnuhaccs = dataset.bnuhaccs; 
		this.bnuhatsd = dataset.bnuhatsd; 
		this.bnuhainc = dataset.bnuhainc; 
		this.bnuhnamc = dataset.bnuhnamc; 
		this.bnuhfnac = dataset.bnuhfnac; 
		this.bnuhexts = dataset.bnuhexts; 
		this.bnuhphoc = dataset.bnuhphoc; 
		this.bnuhadrc = dataset.bnuhadrc; 
		this.bnuhemac = dataset.bnuhemac; 
		this.bnuhinfc = dataset.bnuhinfc; 
		this.bnuhpros = dataset.bnuhpros; 
		this.bnuhtmos = dataset.bnuhtmos; 
		this.bnuhttus = dataset.bnuhttus; 
		this.bnuhtwes = dataset.bnuhtwes; 
		this.bnuhtths = dataset.bnuhtths; 
		this.bnuhtfrs = dataset.bnuhtfrs; 
		this.bnuhtsas = dataset.bnuhtsas; 
		this.bnuhtsos = dataset.bnuhtsos; 
		this.bnuhinic = dataset.bnuhinic; 
		this.bnuhllgd = dataset.bnuhllgd; 
		this.bnuhlcks = dataset.bnuhlcks; 
		this.bnuhflcs = dataset.bnuhflcs; 
		this.bnuhkeyi = dataset.bnuhkeyi; 
		this.bnuhpshc = dataset.bnuhpshc; 
		this.bnuhpssc = dataset.bnuhpssc; 
		this.bnuhpsts = dataset.bnuhpsts;
		
		this.bnuhinac = dataset.bnuhinac;

		this.bnuhdlad = dataset.bnuhdlad;
		this.bnuhnlbi = dataset.bnuhnlbi;
		
		this.bnuhsyss = dataset.bnuhsyss;
		this.bnuhinps = dataset.bnuhinps;
		this.bnuhlpcd = dataset.bnuhlpcd;
		

			// Each tracking collection is cleared before it is filled, so earlier entries in this
			// instance do not mix with the source's. A null collection in the source leaves the
			// target's collection empty.
			this.modifiedFields.clear();
			if ( dataset.getModifiedFields() != null ) {
				this.modifiedFields.addAll( dataset.getModifiedFields() );
			}
			
			this.fieldConditions.clear();
			if ( dataset.getFieldConditions() != null ) {
				this.fieldConditions.putAll( dataset.getFieldConditions() );
			}
			
			this.notBindableFields.clear();
			if ( dataset.getNotBindableFields() != null ) {
				this.notBindableFields.addAll( dataset.getNotBindableFields() );
			}
			
			// Returning here restricts the exception below to arguments of another type.
			return;
		}
		
		throw new IllegalArgumentException( "Expected BnuhData" );
	}	

	/**
	 * Resets every column to its default: 0 for numbers, the empty string for text, and for each
	 * date a new Date with the time of CMDate.getDefaultDate(). Each instance therefore gets its
	 * own Date objects. Only modifiedFields is emptied; fieldConditions and notBindableFields keep
	 * their entries.
	 */
	public void clear() {			
		modifiedFields.clear();
		
		bnuhlogkeyi = 0;
        bnuhaccs    = 0;
        bnuhatsd    = new Date( CMDate.getDefaultDate().getTime() ); 
        bnuhainc    = "";
        bnuhnamc    = "";
        bnuhfnac    = "";
        bnuhexts    = 0;
        bnuhphoc    = ""; 
        bnuhadrc    = ""; 
        bnuhemac    = ""; 
        bnuhinfc    = ""; 
        bnuhpros    = 0;
        bnuhtmos    = 0;
        bnuhttus    = 0;
        bnuhtwes    = 0;
        bnuhtths    = 0;
        bnuhtfrs    = 0;
        bnuhtsas    = 0;
        bnuhtsos    = 0;
        bnuhinic    = "";
        bnuhllgd    = new Date( CMDate.getDefaultDate().getTime() );
        bnuhlcks    = 0;
        bnuhflcs    = 0;
        bnuhkeyi    = 0;
        bnuhpshc    = "";
        bnuhpssc    = "";
        bnuhpsts    = 0;
        bnuhinac    = "";
        bnuhdlad	= new Date( CMDate.getDefaultDate().getTime() );
        bnuhnlbi    = 0;
        bnuhsyss    = 0;
        bnuhinps    = 0;
        bnuhlpcd    = new Date( CMDate.getDefaultDate().getTime() );
    }

	@Override
	public boolean equals( final Object value ) {
		// Identity short-cut before the field-by-field comparison.
		if ( this == value ) {
			return true;
		}
		// The class is final, so instanceof admits only exact BnuhData instances and the
		// comparison is symmetric.
		if ( value instanceof BnuhData ) {
			final BnuhData other = (BnuhData)value;
			
			// Compares all 33 columns, using Objects.equals for the String and Date fields. The
			// modification, condition and not-bindable tracking is ignored, so two datasets with
			// the same values but different sets of modified fields are equal.
			return bnuhlogkeyi == other.bnuhlogkeyi
					&& bnuhaccs == other.bnuhaccs
				    && Objects.equals( bnuhatsd, other.bnuhatsd )
				    && Objects.equals( bnuhainc, other.bnuhainc )
				    && Objects.equals( bnuhnamc, other.bnuhnamc )
				    && Objects.equals( bnuhfnac, other.bnuhfnac )
			        && bnuhexts == other.bnuhexts
			        && Objects.equals( bnuhphoc, other.bnuhphoc )
			        && Objects.equals( bnuhadrc, other.bnuhadrc )
			        && Objects.equals( bnuhemac, other.bnuhemac )
			        && Objects.equals( bnuhinfc, other.bnuhinfc )
			        && bnuhpros == other.bnuhpros
			        && bnuhtmos == other.bnuhtmos
			        && bnuhttus == other.bnuhttus
			        && bnuhtwes == other.bnuhtwes
			        && bnuhtths == other.bnuhtths
			        && bnuhtfrs == other.bnuhtfrs
			        && bnuhtsas == other.bnuhtsas
			        && bnuhtsos == other.bnuhtsos
			        && Objects.equals( bnuhinic, other.bnuhinic )
			        && Objects.equals( bnuhllgd, other.bnuhllgd )
			        && bnuhlcks == other.bnuhlcks
			        && bnuhflcs == other.bnuhflcs
			        && bnuhkeyi == other.bnuhkeyi
			        && Objects.equals( bnuhpshc, other.bnuhpshc )
			        && Objects.equals( bnuhpssc, other.bnuhpssc )
			        && bnuhpsts == other.bnuhpsts
					&& Objects.equals( bnuhinac, other.bnuhinac )
					&& Objects.equals( bnuhdlad, other.bnuhdlad )
					&& bnuhnlbi == other.bnuhnlbi
					&& bnuhsyss == other.bnuhsyss
					&& bnuhinps == other.bnuhinps
					&& Objects.equals( bnuhlpcd, other.bnuhlpcd );

		}
		
		return false;
	}
	
	/**
	 * Spreads the high bits of the value into the low bits with unsigned shifts and XOR. For 4096
	 * (0x1000) the first step gives 4096 ^ 0 ^ 1 = 4097, and the second gives 4097 ^ 32 ^ 256 =
	 * 4385. A small value such as 1 comes out unchanged.
	 */
	private final int smear( int hashCode ) {
		hashCode ^= ( hashCode >>> 20 ) ^ ( hashCode >>> 12 );
		return hashCode ^ ( hashCode >>> 7 ) ^ ( hashCode >>> 4 );
	}
	
	@Override
	public int hashCode() {
		// Hashes only the key column. This agrees with equals, since equal datasets have equal
		// keys, but datasets that differ only in other columns share a hash.
		return smear( bnuhlogkeyi );
	}

	/**
	 * Returns the raw key without the smear step that hashCode applies.
	 */
	public int getCMHash() {
		return bnuhlogkeyi;
	}

	@Override
	public short getShortField( final int nIdx ) {
		// Reads one of the fifteen short columns by index. Int, String and Date indices, like
		// unknown ones, throw IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
		return switch ( nIdx ) {
			case BNUH_BNUHACCS_IDX -> bnuhaccs;
			case BNUH_BNUHEXTS_IDX -> bnuhexts;
			case BNUH_BNUHPROS_IDX -> bnuhpros;
			case BNUH_BNUHTMOS_IDX -> bnuhtmos;
			case BNUH_BNUHTTUS_IDX -> bnuhttus;
			case BNUH_BNUHTWES_IDX -> bnuhtwes;
			case BNUH_BNUHTTHS_IDX -> bnuhtths;
			case BNUH_BNUHTFRS_IDX -> bnuhtfrs;
			case BNUH_BNUHTSAS_IDX -> bnuhtsas;
			case BNUH_BNUHTSOS_IDX -> bnuhtsos;
			case BNUH_BNUHLCKS_IDX -> bnuhlcks;
			case BNUH_BNUHFLCS_IDX -> bnuhflcs;
			case BNUH_BNUHPSTS_IDX -> bnuhpsts;
			case BNUH_BNUHSYSS_IDX -> bnuhsyss;
			case BNUH_BNUHINPS_IDX -> bnuhinps;
			default ->
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}
	
	@Override
	public void setShortField( final int nIdx, final short value ) {
		// Writeability is checked before the switch, so a dataset that is not writeable throws
		// even when the index is also wrong.
		assertIsWriteable();
		switch ( nIdx ) {
			case BNUH_BNUHACCS_IDX -> this.bnuhaccs = value;
			case BNUH_BNUHEXTS_IDX -> this.bnuhexts = value;
			case BNUH_BNUHPROS_IDX -> this.bnuhpros = value;
			case BNUH_BNUHTMOS_IDX -> this.bnuhtmos = value;
			case BNUH_BNUHTTUS_IDX -> this.bnuhttus = value;
			case BNUH_BNUHTWES_IDX -> this.bnuhtwes = value;
			case BNUH_BNUHTTHS_IDX -> this.bnuhtths = value;
			case BNUH_BNUHTFRS_IDX -> this.bnuhtfrs = value;
			case BNUH_BNUHTSAS_IDX -> this.bnuhtsas = value;
			case BNUH_BNUHTSOS_IDX -> this.bnuhtsos = value;
			case BNUH_BNUHLCKS_IDX -> this.bnuhlcks = value;
			case BNUH_BNUHFLCS_IDX -> this.bnuhflcs = value;
			case BNUH_BNUHPSTS_IDX -> this.bnuhpsts = value;
			case BNUH_BNUHSYSS_IDX -> this.bnuhsyss = value;
			case BNUH_BNUHINPS_IDX -> this.bnuhinps = value;
			default ->
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		// Reached only after a matching case, so a rejected index is never marked modified.
		modifiedFields.add( nIdx );
	}
	
	@Override
	public int getLongField( final int nIdx ) {
		// Covers the three int columns: bnuhlogkeyi, bnuhkeyi and bnuhnlbi.
		return switch ( nIdx ) {
			case BNUH_BNUHLOGKEYI_IDX -> this.bnuhlogkeyi;
			case BNUH_BNUHKEYI_IDX -> this.bnuhkeyi;
			case BNUH_BNUHNLBI_IDX -> this.bnuhnlbi;
			default ->
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}
	
	@Override
	public void setLongField( final int nIdx, int value ) {
		assertIsWriteable();
		switch ( nIdx ) {
			// Setting the key through this path changes what hashCode, getCMHash and createKeyObj
			// return.
			case BNUH_BNUHLOGKEYI_IDX -> this.bnuhlogkeyi = value;
			case BNUH_BNUHKEYI_IDX -> this.bnuhkeyi = value;
			case BNUH_BNUHNLBI_IDX -> this.bnuhnlbi = value;
			default ->
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add( nIdx );
	}
	
	@Override
	public String getStringField( final int nIdx ) {
		// Reads one of the eleven String columns by index; any other index throws the
		// type-mismatch exception.
		return switch ( nIdx ) {
			case BNUH_BNUHAINC_IDX -> this.bnuhainc;
			case BNUH_BNUHNAMC_IDX -> this.bnuhnamc;
			case BNUH_BNUHFNAC_IDX -> this.bnuhfnac;
			case BNUH_BNUHPHOC_IDX -> this.bnuhphoc;
			case BNUH_BNUHADRC_IDX -> this.bnuhadrc;
			case BNUH_BNUHEMAC_IDX -> this.bnuhemac;
			case BNUH_BNUHINFC_IDX -> this.bnuhinfc;
			case BNUH_BNUHINIC_IDX -> this.bnuhinic;
			case BNUH_BNUHPSHC_IDX -> this.bnuhpshc;
			case BNUH_BNUHPSSC_IDX -> this.bnuhpssc;
			case BNUH_BNUHINAC_IDX -> this.bnuhinac;
			default ->
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}
	
	@Override
	public void setStringField( final int nIdx, final String value ) {
		assertIsWriteable();
		
		// Here writeability is checked before null, while the named String setters check null
		// first, so the same bad call can fail with a different error depending on the path.
		SafeGuard.notNull( value, "Set method called with null value" );
		switch ( nIdx ) {
			case BNUH_BNUHAINC_IDX -> this.bnuhainc = value;
			case BNUH_BNUHNAMC_IDX -> this.bnuhnamc = value;
			case BNUH_BNUHFNAC_IDX -> this.bnuhfnac = value;
			case BNUH_BNUHPHOC_IDX -> this.bnuhphoc = value;
			case BNUH_BNUHADRC_IDX -> this.bnuhadrc = value;
			case BNUH_BNUHEMAC_IDX -> this.bnuhemac = value;
			case BNUH_BNUHINFC_IDX -> this.bnuhinfc = value;
			case BNUH_BNUHINIC_IDX -> this.bnuhinic = value;
			case BNUH_BNUHPSHC_IDX -> this.bnuhpshc = value;
			case BNUH_BNUHPSSC_IDX -> this.bnuhpssc = value;
			case BNUH_BNUHINAC_IDX -> this.bnuhinac = value;
			default ->
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add( nIdx );
	}
	
	@Override
	public Date getDateTimeField( final int nIdx ) {
		// Returns the stored Date object itself, not a copy.
		return switch ( nIdx ) {
			case BNUH_BNUHATSD_IDX -> this.bnuhatsd;
			case BNUH_BNUHLLGD_IDX -> this.bnuhllgd;
			case BNUH_BNUHDLAD_IDX -> this.bnuhdlad;
			case BNUH_BNUHLPCD_IDX -> this.bnuhlpcd;
			default ->
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}
	
	@Override
	public void setDateTimeField( final int nIdx, final Date value ) {
		assertIsWriteable();
		// Null is rejected here as well, keeping the Date columns filled whichever setter path is
		// used.
		SafeGuard.notNull( value, "Set method called with null value" );
		
		switch ( nIdx ) {
			case BNUH_BNUHATSD_IDX -> this.bnuhatsd = value;
			case BNUH_BNUHLLGD_IDX -> this.bnuhllgd = value;
			case BNUH_BNUHDLAD_IDX -> this.bnuhdlad = value;
			case BNUH_BNUHLPCD_IDX -> this.bnuhlpcd = value;
			default ->
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add( nIdx );
	}
	
	/**
	 * Widens each short and int column to int; for example, a bnuhaccs of 3 returns 3. It covers
	 * all eighteen numeric columns, and only String, Date or unknown indices throw.
	 */
	public int getNumericField( final int nIdx ) {
		return switch ( nIdx ) {
			case BNUH_BNUHLOGKEYI_IDX    -> bnuhlogkeyi;
			case BNUH_BNUHACCS_IDX       -> bnuhaccs;
			case BNUH_BNUHEXTS_IDX       -> bnuhexts;
			case BNUH_BNUHPROS_IDX       -> bnuhpros;
			case BNUH_BNUHTMOS_IDX       -> bnuhtmos;
			case BNUH_BNUHTTUS_IDX       -> bnuhttus;
			case BNUH_BNUHTWES_IDX       -> bnuhtwes;
			case BNUH_BNUHTTHS_IDX       -> bnuhtths;
			case BNUH_BNUHTFRS_IDX       -> bnuhtfrs;
			case BNUH_BNUHTSAS_IDX       -> bnuhtsas;
			case BNUH_BNUHTSOS_IDX       -> bnuhtsos;
			case BNUH_BNUHLCKS_IDX       -> bnuhlcks;
			case BNUH_BNUHFLCS_IDX       -> bnuhflcs;
			case BNUH_BNUHKEYI_IDX       -> bnuhkeyi;
			case BNUH_BNUHPSTS_IDX       -> bnuhpsts;
			case BNUH_BNUHNLBI_IDX       -> bnuhnlbi;
			case BNUH_BNUHSYSS_IDX       -> bnuhsyss;
			case BNUH_BNUHINPS_IDX		 -> bnuhinps;
			default ->
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}
	
	/**
	 * Creates a new key object
	 * 
	 * @return A BnuhKeyObj instance containing the primary key of this dataset instance
	 */
	@Override
	public BnuhKeyObj createKeyObj() {
		return new BnuhKeyObj( bnuhlogkeyi );
	}
	
	/**
	 * Returns the indices of the key fields of this dataset
	 * 
	 * @return All field indices of key fields of this dataset
	 */
	public int[] getKeyList() {
		// Returns the same static array on every call, without copying it.
		return KEYLIST;
	}

	/**
	 * Pattern shared by every named setter below: check writeability, store the value, then add
	 * the field index to modifiedFields. Storing the value again marks the index again, which has
	 * no further effect if modifiedFields is a set.
	 */
	public void setBnuhlogkeyi( int value ) {
		assertIsWriteable();
		this.bnuhlogkeyi = value;
		modifiedFields.add( BNUH_BNUHLOGKEYI_IDX );
	}

	public int getBnuhlogkeyi() {
		return bnuhlogkeyi;
	}

	/**
	 * The condition overloads call the plain setter first, so a failed writeability or null check
	 * stores no condition. A later plain set of the same field leaves any earlier condition in
	 * fieldConditions.
	 */
	public void setBnuhlogkeyi( int value, ConditionEnum condition ) {
		this.setBnuhlogkeyi( value );
		fieldConditions.put( BNUH_BNUHLOGKEYI_IDX, condition );
	}

	public void setBnuhaccs( short value ) {
		assertIsWriteable();
		this.bnuhaccs = value;
		modifiedFields.add( BNUH_BNUHACCS_IDX );
	}

	public short getBnuhaccs() {
		return bnuhaccs;
	}

	public void setBnuhaccs( short value, ConditionEnum condition ) {
		this.setBnuhaccs( value );
		fieldConditions.put( BNUH_BNUHACCS_IDX, condition );
	}

	/**
	 * The Date and String setters check for null before writeability, so a null value sent to a
	 * non-writeable dataset fails on the null check.
	 */
	public void setBnuhatsd( Date value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhatsd = value;
		modifiedFields.add( BNUH_BNUHATSD_IDX );
	}

	/**
	 * Returns the stored Date object, not a copy.
	 */
	public Date getBnuhatsd() {
		return bnuhatsd;
	}

	public void setBnuhatsd( Date value, ConditionEnum condition ) {
		this.setBnuhatsd( value );
		fieldConditions.put( BNUH_BNUHATSD_IDX, condition );
	}

	public void setBnuhainc( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhainc = value;
		modifiedFields.add( BNUH_BNUHAINC_IDX );
	}

	public String getBnuhainc() {
		return bnuhainc;
	}

	public void setBnuhainc( String value, ConditionEnum condition ) {
		this.setBnuhainc( value );
		fieldConditions.put( BNUH_BNUHAINC_IDX, condition );
	}

	public void setBnuhnamc( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhnamc = value;
		modifiedFields.add( BNUH_BNUHNAMC_IDX );
	}

	public String getBnuhnamc() {
		return bnuhnamc;
	}

	public void setBnuhnamc( String value, ConditionEnum condition ) {
		this.setBnuhnamc( value );
		fieldConditions.put( BNUH_BNUHNAMC_IDX, condition );
	}

	public void setBnuhfnac( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhfnac = value;
		modifiedFields.add( BNUH_BNUHFNAC_IDX );
	}

	public String getBnuhfnac() {
		return bnuhfnac;
	}

	public void setBnuhfnac( String value, ConditionEnum condition ) {
		this.setBnuhfnac( value );
		fieldConditions.put( BNUH_BNUHFNAC_IDX, condition );
	}

	public void setBnuhexts( short value ) {
		assertIsWriteable();
		this.bnuhexts = value;
		modifiedFields.add( BNUH_BNUHEXTS_IDX );
	}

	public short getBnuhexts() {
		return bnuhexts;
	}

	public void setBnuhexts( short value, ConditionEnum condition ) {
		this.setBnuhexts( value );
		fieldConditions.put( BNUH_BNUHEXTS_IDX, condition );
	}

	public void setBnuhphoc( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhphoc = value;
		modifiedFields.add( BNUH_BNUHPHOC_IDX );
	}

	public String getBnuhphoc() {
		return bnuhphoc;
	}

	public void setBnuhphoc( String value, ConditionEnum condition ) {
		this.setBnuhphoc( value );
		fieldConditions.put( BNUH_BNUHPHOC_IDX, condition );
	}

	public void setBnuhadrc( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhadrc = value;
		modifiedFields.add( BNUH_BNUHADRC_IDX );
	}

	public String getBnuhadrc() {
		return bnuhadrc;
	}

	public void setBnuhadrc( String value, ConditionEnum condition ) {
		this.setBnuhadrc( value );
		fieldConditions.put( BNUH_BNUHADRC_IDX, condition );
	}

	public void setBnuhemac( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhemac = value;
		modifiedFields.add( BNUH_BNUHEMAC_IDX );
	}

	public String getBnuhemac() {
		return bnuhemac;
	}

	public void setBnuhemac( String value, ConditionEnum condition ) {
		this.setBnuhemac( value );
		fieldConditions.put( BNUH_BNUHEMAC_IDX, condition );
	}

	public void setBnuhinfc( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhinfc = value;
		modifiedFields.add( BNUH_BNUHINFC_IDX );
	}

	public String getBnuhinfc() {
		return bnuhinfc;
	}

	public void setBnuhinfc( String value, ConditionEnum condition ) {
		this.setBnuhinfc( value );
		fieldConditions.put( BNUH_BNUHINFC_IDX, condition );
	}

	/**
	 * The short setters do no range check; any short value is stored as given.
	 */
	public void setBnuhpros( short value ) {
		assertIsWriteable();
		this.bnuhpros = value;
		modifiedFields.add( BNUH_BNUHPROS_IDX );
	}

	public short getBnuhpros() {
		return bnuhpros;
	}

	public void setBnuhpros( short value, ConditionEnum condition ) {
		this.setBnuhpros( value );
		fieldConditions.put( BNUH_BNUHPROS_IDX, condition );
	}

	public void setBnuhtmos( short value ) {
		assertIsWriteable();
		this.bnuhtmos = value;
		modifiedFields.add( BNUH_BNUHTMOS_IDX );
	}

	public short getBnuhtmos() {
		return bnuhtmos;
	}

	public void setBnuhtmos( short value, ConditionEnum condition ) {
		this.setBnuhtmos( value );
		fieldConditions.put( BNUH_BNUHTMOS_IDX, condition );
	}

	public void setBnuhttus( short value ) {
		assertIsWriteable();
		this.bnuhttus = value;
		modifiedFields.add( BNUH_BNUHTTUS_IDX );
	}

	public short getBnuhttus() {
		return bnuhttus;
	}

	public void setBnuhttus( short value, ConditionEnum condition ) {
		this.setBnuhttus( value );
		fieldConditions.put( BNUH_BNUHTTUS_IDX, condition );
	}

	public void setBnuhtwes( short value ) {
		assertIsWriteable();
		this.bnuhtwes = value;
		modifiedFields.add( BNUH_BNUHTWES_IDX );
	}

	public short getBnuhtwes() {
		return bnuhtwes;
	}

	public void setBnuhtwes( short value, ConditionEnum condition ) {
		this.setBnuhtwes( value );
		fieldConditions.put( BNUH_BNUHTWES_IDX, condition );
	}

	public void setBnuhtths( short value ) {
		assertIsWriteable();
		this.bnuhtths = value;
		modifiedFields.add( BNUH_BNUHTTHS_IDX );
	}

	public short getBnuhtths() {
		return bnuhtths;
	}

	public void setBnuhtths( short value, ConditionEnum condition ) {
		this.setBnuhtths( value );
		fieldConditions.put( BNUH_BNUHTTHS_IDX, condition );
	}

	public void setBnuhtfrs( short value ) {
		assertIsWriteable();
		this.bnuhtfrs = value;
		modifiedFields.add( BNUH_BNUHTFRS_IDX );
	}

	public short getBnuhtfrs() {
		return bnuhtfrs;
	}

	public void setBnuhtfrs( short value, ConditionEnum condition ) {
		this.setBnuhtfrs( value );
		fieldConditions.put( BNUH_BNUHTFRS_IDX, condition );
	}

	public void setBnuhtsas( short value ) {
		assertIsWriteable();
		this.bnuhtsas = value;
		modifiedFields.add( BNUH_BNUHTSAS_IDX );
	}

	public short getBnuhtsas() {
		return bnuhtsas;
	}

	public void setBnuhtsas( short value, ConditionEnum condition ) {
		this.setBnuhtsas( value );
		fieldConditions.put( BNUH_BNUHTSAS_IDX, condition );
	}

	public void setBnuhtsos( short value ) {
		assertIsWriteable();
		this.bnuhtsos = value;
		modifiedFields.add( BNUH_BNUHTSOS_IDX );
	}

	public short getBnuhtsos() {
		return bnuhtsos;
	}

	public void setBnuhtsos( short value, ConditionEnum condition ) {
		this.setBnuhtsos( value );
		fieldConditions.put( BNUH_BNUHTSOS_IDX, condition );
	}

	public void setBnuhinic( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhinic = value;
		modifiedFields.add( BNUH_BNUHINIC_IDX );
	}

	public String getBnuhinic() {
		return bnuhinic;
	}

	public void setBnuhinic( String value, ConditionEnum condition ) {
		this.setBnuhinic( value );
		fieldConditions.put( BNUH_BNUHINIC_IDX, condition );
	}

	/**
	 * Same null-then-writeability order as the other Date setters.
	 */
	public void setBnuhllgd( Date value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhllgd = value;
		modifiedFields.add( BNUH_BNUHLLGD_IDX );
	}

	public Date getBnuhllgd() {
		return bnuhllgd;
	}

	public void setBnuhllgd( Date value, ConditionEnum condition ) {
		this.setBnuhllgd( value );
		fieldConditions.put( BNUH_BNUHLLGD_IDX, condition );
	}

	public void setBnuhlcks( short value ) {
		assertIsWriteable();
		this.bnuhlcks = value;
		modifiedFields.add( BNUH_BNUHLCKS_IDX );
	}

	public short getBnuhlcks() {
		return bnuhlcks;
	}

	public void setBnuhlcks( short value, ConditionEnum condition ) {
		this.setBnuhlcks( value );
		fieldConditions.put( BNUH_BNUHLCKS_IDX, condition );
	}

	public void setBnuhflcs( short value ) {
		assertIsWriteable();
		this.bnuhflcs = value;
		modifiedFields.add( BNUH_BNUHFLCS_IDX );
	}

	public short getBnuhflcs() {
		return bnuhflcs;
	}

	public void setBnuhflcs( short value, ConditionEnum condition ) {
		this.setBnuhflcs( value );
		fieldConditions.put( BNUH_BNUHFLCS_IDX, condition );
	}

	/**
	 * bnuhkeyi is an ordinary int column, separate from the key column bnuhlogkeyi. Changing it
	 * affects neither hashCode nor createKeyObj.
	 */
	public void setBnuhkeyi( int value ) {
		assertIsWriteable();
		this.bnuhkeyi = value;
		modifiedFields.add( BNUH_BNUHKEYI_IDX );
	}

	public int getBnuhkeyi() {
		return bnuhkeyi;
	}

	public void setBnuhkeyi( int value, ConditionEnum condition ) {
		this.setBnuhkeyi( value );
		fieldConditions.put( BNUH_BNUHKEYI_IDX, condition );
	}

	public void setBnuhpshc( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhpshc = value;
		modifiedFields.add( BNUH_BNUHPSHC_IDX );
	}

	public String getBnuhpshc() {
		return bnuhpshc;
	}

	public void setBnuhpshc( String value, ConditionEnum condition ) {
		this.setBnuhpshc( value );
		fieldConditions.put( BNUH_BNUHPSHC_IDX, condition );
	}

	public void setBnuhpssc( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhpssc = value;
		modifiedFields.add( BNUH_BNUHPSSC_IDX );
	}

	public String getBnuhpssc() {
		return bnuhpssc;
	}

	public void setBnuhpssc( String value, ConditionEnum condition ) {
		this.setBnuhpssc( value );
		fieldConditions.put( BNUH_BNUHPSSC_IDX, condition );
	}

	/**
	 * The same short-setter pattern with no range check, despite the different spacing in the
	 * signature.
	 */
	public void setBnuhpsts ( short value) {
		assertIsWriteable();
		this.bnuhpsts = value;
		modifiedFields.add( BNUH_BNUHPSTS_IDX );
	}

	public short getBnuhpsts() {
		return bnuhpsts;
	}

	public void setBnuhpsts( short value, ConditionEnum condition ) {
		this.setBnuhpsts( value );
		fieldConditions.put( BNUH_BNUHPSTS_IDX, condition );
	}

	public void setBnuhinac( String value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhinac = value;
		modifiedFields.add( BNUH_BNUHINAC_IDX );
	}

	public String getBnuhinac() {
		return bnuhinac;
	}

	public void setBnuhinac( String value, ConditionEnum condition ) {
		this.setBnuhinac( value );
		fieldConditions.put( BNUH_BNUHINAC_IDX, condition );
	}

	public void setBnuhdlad( Date value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhdlad = value;
		modifiedFields.add( BNUH_BNUHDLAD_IDX );
	}

	public Date getBnuhdlad() {
		return bnuhdlad;
	}

	public void setBnuhdlad( Date value, ConditionEnum condition ) {
		this.setBnuhdlad( value );
		fieldConditions.put( BNUH_BNUHDLAD_IDX, condition );
	}

	/**
	 * Plain int column with no range check, so negative values are stored as given.
	 */
	public void setBnuhnlbi( int value ) {
		assertIsWriteable();
		this.bnuhnlbi = value;
		modifiedFields.add( BNUH_BNUHNLBI_IDX );
	}

	public int getBnuhnlbi() {
		return bnuhnlbi;
	}
	
	public void setBnuhnlbi( int value, ConditionEnum condition ) {
		this.setBnuhnlbi( value );
		fieldConditions.put( BNUH_BNUHNLBI_IDX, condition );
	}

	
	/**
	 * Stores the enum's short code taken from its value field. Writeability is checked first, and
	 * a null enum then throws NullPointerException at the dereference before the field or
	 * modifiedFields changes.
	 */
	public void setBnuhsyss(  BnuSysEnum value ) {
    	assertIsWriteable();
    	this.bnuhsyss = value.value;
    	modifiedFields.add( BNUH_BNUHSYSS_IDX );
    }
    
    /**
     * Maps the stored code back through BnuSysEnum.getEnum; after clear the stored code is 0.
     */
    public BnuSysEnum getBnuhsyss() {
		return BnuSysEnum.getEnum( bnuhsyss );
	}

	public void setBnuhsyss(  BnuSysEnum value, ConditionEnum condition ) {
    	this.setBnuhsyss( value );
    	fieldConditions.put( BNUH_BNUHSYSS_IDX, condition );
    }

	/**
	 * Same shape as setBnuhsyss: writeability check, then the enum's short code, then the index is
	 * marked modified.
	 */
	public void setBnuhinps(  BnuInpEnum value ) {
    	assertIsWriteable();
    	this.bnuhinps = value.value;
    	modifiedFields.add( BNUH_BNUHINPS_IDX );
    }
    
    /**
     * Maps the stored code back through BnuInpEnum.getEnum; after clear the stored code is 0.
     */
    public BnuInpEnum getBnuhinps() {
		return BnuInpEnum.getEnum( bnuhinps );
	}

	public void setBnuhinps( BnuInpEnum value, ConditionEnum condition ) {
    	this.setBnuhinps( value );
    	fieldConditions.put( BNUH_BNUHINPS_IDX, condition );
    }

	/**
	 * The last column in index order, following the same null-then-writeability pattern as the
	 * other Date setters.
	 */
	public void setBnuhlpcd( Date value ) {
		SafeGuard.notNull( value, "Set method called with null value" );
		assertIsWriteable();
		this.bnuhlpcd = value;
		modifiedFields.add( BNUH_BNUHLPCD_IDX );
	}

	public Date getBnuhlpcd() {
		return bnuhlpcd;
	}

	public void setBnuhlpcd( Date value, ConditionEnum condition ) {
		this.setBnuhlpcd( value );
		fieldConditions.put( BNUH_BNUHLPCD_IDX, condition );
	}

	
	/**
	 * Fluent wrapper around a private BnuhData. Each setter delegates to the dataset setter with
	 * the same signature, so the same writeability checks, null checks and modification tracking
	 * apply, and then returns the builder for chaining.
	 */
	public final static class Builder {

		private final BnuhData data;

		/**
		 * Starts from the default state of a new dataset, with nothing marked modified.
		 */
		public Builder() {
			data = new BnuhData();
		}
		
		/**
		 * Works on a clone, so building never alters the dataset passed in; a null argument throws
		 * NullPointerException at the clone call.
		 */
		public Builder( final BnuhData data ) {
			this.data = data.clone();
		}
		
		/**
		 * Returns a fresh clone on each call. One builder can therefore produce several datasets,
		 * and later setter calls do not change datasets already built.
		 */
		public BnuhData build() {
			return data.clone();	
		}

		/**
		 * Marks the key index modified exactly as the dataset setter does, including the
		 * writeability check.
		 */
		public Builder setBnuhlogkeyi( int value ){
			this.data.setBnuhlogkeyi( value );
			return this;
		}
		
		public Builder setBnuhlogkeyi( int value, ConditionEnum condition ){
			this.data.setBnuhlogkeyi( value, condition );
			return this;
		}
		
		public Builder setBnuhaccs( short value ){
			this.data.setBnuhaccs( value );
			return this;
		}
		
		public Builder setBnuhaccs( short value, ConditionEnum condition ){
			this.data.setBnuhaccs( value, condition );
			return this;
		}
		
		public Builder setBnuhatsd( Date value ){
			this.data.setBnuhatsd( value );
			return this;
		}
		
		public Builder setBnuhatsd( Date value, ConditionEnum condition ){
			this.data.setBnuhatsd( value, condition );
			return this;
		}
		
		/**
		 * A null String throws through the dataset setter's null check, leaving the builder's
		 * dataset unchanged.
		 */
		public Builder setBnuhainc( String value ){
			this.data.setBnuhainc( value );
			return this;
		}
		
		public Builder setBnuhainc( String value, ConditionEnum condition ){
			this.data.setBnuhainc( value, condition );
			return this;
		}
		
		public Builder setBnuhnamc( String value ){
			this.data.setBnuhnamc( value );
			return this;
		}
		
		public Builder setBnuhnamc( String value, ConditionEnum condition ){
			this.data.setBnuhnamc( value, condition );
			return this;
		}
		
		public Builder setBnuhfnac( String value ){
			this.data.setBnuhfnac( value );
			return this;
		}
		
		public Builder setBnuhfnac( String value, ConditionEnum condition ){
			this.data.setBnuhfnac( value, condition );
			return this;
		}
		
		public Builder setBnuhexts( short value ){
			this.data.setBnuhexts( value );
			return this;
		}
		
		public Builder setBnuhexts( short value, ConditionEnum condition ){
			this.data.setBnuhexts( value, condition );
			return this;
		}
		
		public Builder setBnuhphoc( String value ){
			this.data.setBnuhphoc( value );
			return this;
		}
		
		public Builder setBnuhphoc( String value, ConditionEnum condition ){
			this.data.setBnuhphoc( value, condition );
			return this;
		}
		
		public Builder setBnuhadrc( String value ){
			this.data.setBnuhadrc( value );
			return this;
		}
		
		public Builder setBnuhadrc( String value, ConditionEnum condition ){
			this.data.setBnuhadrc( value, condition );
			return this;
		}
		
		public Builder setBnuhemac( String value ){
			this.data.setBnuhemac( value );
			return this;
		}
		
		public Builder setBnuhemac( String value, ConditionEnum condition ){
			this.data.setBnuhemac( value, condition );
			return this;
		}
		
		public Builder setBnuhinfc( String value ){
			this.data.setBnuhinfc( value );
			return this;
		}
		
		public Builder setBnuhinfc( String value, ConditionEnum condition ){
			this.data.setBnuhinfc( value, condition );
			return this;
		}
		
		public Builder setBnuhpros( short value ){
			this.data.setBnuhpros( value );
			return this;
		}
		
		public Builder setBnuhpros( short value, ConditionEnum condition ){
			this.data.setBnuhpros( value, condition );
			return this;
		}
		
		public Builder setBnuhtmos( short value ){
			this.data.setBnuhtmos( value );
			return this;
		}
		
		public Builder setBnuhtmos( short value, ConditionEnum condition ){
			this.data.setBnuhtmos( value, condition );
			return this;
		}
		
		public Builder setBnuhttus( short value ){
			this.data.setBnuhttus( value );
			return this;
		}
		
		public Builder setBnuhttus( short value, ConditionEnum condition ){
			this.data.setBnuhttus( value, condition );
			return this;
		}
		
		public Builder setBnuhtwes( short value ){
			this.data.setBnuhtwes( value );
			return this;
		}
		
		public Builder setBnuhtwes( short value, ConditionEnum condition ){
			this.data.setBnuhtwes( value, condition );
			return this;
		}
		
		public Builder setBnuhtths( short value ){
			this.data.setBnuhtths( value );
			return this;
		}
		
		public Builder setBnuhtths( short value, ConditionEnum condition ){
			this.data.setBnuhtths( value, condition );
			return this;
		}
		
		public Builder setBnuhtfrs( short value ){
			this.data.setBnuhtfrs( value );
			return this;
		}
		
		public Builder setBnuhtfrs( short value, ConditionEnum condition ){
			this.data.setBnuhtfrs( value, condition );
			return this;
		}
		
		public Builder setBnuhtsas( short value ){
			this.data.setBnuhtsas( value );
			return this;
		}
		
		public Builder setBnuhtsas( short value, ConditionEnum condition ){
			this.data.setBnuhtsas( value, condition );
			return this;
		}
		
		public Builder setBnuhtsos( short value ){
			this.data.setBnuhtsos( value );
			return this;
		}
		
		public Builder setBnuhtsos( short value, ConditionEnum condition ){
			this.data.setBnuhtsos( value, condition );
			return this;
		}
		
		public Builder setBnuhinic( String value ){
			this.data.setBnuhinic( value );
			return this;
		}
		
		public Builder setBnuhinic( String value, ConditionEnum condition ){
			this.data.setBnuhinic( value, condition );
			return this;
		}
		
		public Builder setBnuhllgd( Date value ){
			this.data.setBnuhllgd( value );
			return this;
		}
		
		public Builder setBnuhllgd( Date value, ConditionEnum condition ){
			this.data.setBnuhllgd( value, condition );
			return this;
		}
		
		public Builder setBnuhlcks( short value ){
			this.data.setBnuhlcks( value );
			return this;
		}
		
		public Builder setBnuhlcks( short value, ConditionEnum condition ){
			this.data.setBnuhlcks( value, condition );
			return this;
		}
		
		public Builder setBnuhflcs( short value ){
			this.data.setBnuhflcs( value );
			return this;
		}
		
		public Builder setBnuhflcs( short value, ConditionEnum condition ){
			this.data.setBnuhflcs( value, condition );
			return this;
		}
		
		public Builder setBnuhkeyi( int value ){
			this.data.setBnuhkeyi( value );
			return this;
		}
		
		public Builder setBnuhkeyi( int value, ConditionEnum condition ){
			this.data.setBnuhkeyi( value, condition );
			return this;
		}
		
		public Builder setBnuhpshc( String value ){
			this.data.setBnuhpshc( value );
			return this;
		}
		
		public Builder setBnuhpshc( String value, ConditionEnum condition ){
			this.data.setBnuhpshc( value, condition );
			return this;
		}
		
		public Builder setBnuhpssc( String value ){
			this.data.setBnuhpssc( value );
			return this;
		}
		
		public Builder setBnuhpssc( String value, ConditionEnum condition ){
			this.data.setBnuhpssc( value, condition );
			return this;
		}
		
		public Builder setBnuhpsts( short value ){
			this.data.setBnuhpsts( value );
			return this;
		}
		
		public Builder setBnuhpsts( short value, ConditionEnum condition ){
			this.data.setBnuhpsts( value, condition );
			return this;
		}
	
		public Builder setBnuhinac( String value ){
			this.data.setBnuhinac( value );
			return this;
		}
		
		public Builder setBnuhinac( String value, ConditionEnum condition ){
			this.data.setBnuhinac( value, condition );
			return this;
		}
		
		public Builder setBnuhdlad( Date value ) {
			this.data.setBnuhdlad( value );
			return this;
		}
		
		public Builder setBnuhdlad( Date value, ConditionEnum condition ) {
			this.data.setBnuhdlad( value, condition );
			return this;
		}
		
		public Builder setBnuhnlbi( int value ) {
			this.data.setBnuhnlbi( value );
			return this;
		}
		
		public Builder setBnuhnlbi( int value, ConditionEnum condition ) {
			this.data.setBnuhnlbi( value, condition );
			return this;
		}
		
		/**
		 * A null enum throws inside the dataset setter after its writeability check, leaving the
		 * stored code unchanged.
		 */
		public Builder setBnuhsyss( BnuSysEnum value ) {
			data.setBnuhsyss( value );
			return this;
		}
		
		public Builder setBnuhsyss( BnuSysEnum value, ConditionEnum condition ) {
			data.setBnuhsyss( value, condition );
			return this;
		}
		
		public Builder setBnuhinps( BnuInpEnum value ) {
			data.setBnuhinps( value );
			return this;
		}
		
		public Builder setBnuhinps( BnuInpEnum value, ConditionEnum condition ) {
			data.setBnuhinps( value, condition );
			return this;
		}
		
		/**
		 * Like the other Date setters, this rejects null before any change reaches the builder's
		 * dataset.
		 */
		public Builder setBnuhlpcd( Date value ) {
			this.data.setBnuhlpcd( value );
			return this;
		}
		
		public Builder setBnuhlpcd( Date value, ConditionEnum condition ) {
			this.data.setBnuhlpcd( value, condition );
			return this;
		}
		
	}
	
}

/*
 * Holds one row of the pro table as 64 typed Java fields, with FIELDINFO, the *_IDX constants and
 * TABLEINFO describing the columns by position. Values move through named getters and setters or
 * through the index-based get/set*Field methods, which switch on the same constants. Every setter
 * calls the inherited assertIsWriteable and records the index in modifiedFields, and the
 * ConditionEnum overloads also store a condition in fieldConditions. Only prokeyi and prokavkeyi
 * feed hashCode, getCMHash and createKeyObj, while equals compares all 64 values. assign copies
 * values plus tracking state, and clone, the copy constructor and Builder all rest on it.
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
 * Cloneable is declared, but clone below builds the copy through the copy constructor rather than
 * Object.clone, so no CloneNotSupportedException path exists; CMHashable is satisfied by
 * getCMHash. The class is final, which lets assign treat its instanceof ProData test as an exact
 * type check.
 */
public final class ProData extends DataSet implements Cloneable, CMHashable
{
	/**
	 * Part of Java serialization: changing this number makes instances serialized under the old
	 * value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/*
	 * Field index constants
	 */
		
	public static final int PRO_PROKEYI_IDX = 0;
	/**
	 * Each *_IDX constant equals the first FieldInfo argument at the same array position, and the
	 * switch statements, KEYLIST and modifiedFields all use these numbers; renumbering one without
	 * its FIELDINFO entry and the switches would route reads and writes to the wrong field.
	 * Indexes 0 and 1 are the two key columns.
	 */
	public static final int PRO_PROKAVKEYI_IDX = 1;
	public static final int PRO_PROKATKEYI_IDX = 2;
	public static final int PRO_PROETYKEYI_IDX = 3;
	public static final int PRO_PROUNJKEYI_IDX = 4;
	public static final int PRO_PRORAFKEYI_IDX = 5;
	public static final int PRO_PROARTKEYI_IDX = 6;
	public static final int PRO_PROPRSNUMS_IDX = 7;
	public static final int PRO_PROMASKEYI_IDX = 8;
	public static final int PRO_PRORSZKEYI_IDX = 9;
	public static final int PRO_PROSTRKEYI_IDX = 10;
	public static final int PRO_PROBEZC_IDX = 11;
	public static final int PRO_PROKOPI_IDX = 12;
	public static final int PRO_PROINFC_IDX = 13;
	public static final int PRO_PROVNRS_IDX = 14;
	public static final int PRO_PROSNEI_IDX = 15;
	public static final int PRO_PROSNLI_IDX = 16;
	public static final int PRO_PROSATF_IDX = 17;
	public static final int PRO_PROPNRS_IDX = 18;
	public static final int PRO_PROPTYS_IDX = 19;
	public static final int PRO_PRONUMS_IDX = 20;
	public static final int PRO_PROWRFS_IDX = 21;
	public static final int PRO_PROWIDI_IDX = 22;
	public static final int PRO_PROHRFS_IDX = 23;
	public static final int PRO_PROHEII_IDX = 24;
	public static final int PRO_PROPOXI_IDX = 25;
	public static final int PRO_PROPOYI_IDX = 26;
	public static final int PRO_PROVF1C_IDX = 27;
	public static final int PRO_PROVF2C_IDX = 28;
	public static final int PRO_PROVF3C_IDX = 29;
	public static final int PRO_PROVF4C_IDX = 30;
	public static final int PRO_PROVF5C_IDX = 31;
	public static final int PRO_PROVF6C_IDX = 32;
	public static final int PRO_PROVF7C_IDX = 33;
	public static final int PRO_PROVF8C_IDX = 34;
	public static final int PRO_PROVF9C_IDX = 35;
	public static final int PRO_PROVF10C_IDX = 36;
	public static final int PRO_PRORFNS_IDX = 37;
	public static final int PRO_PROAKZS_IDX = 38;
	public static final int PRO_PROCNRS_IDX = 39;
	public static final int PRO_PROTYPS_IDX = 40;
	public static final int PRO_PROIMPC_IDX = 41;
	public static final int PRO_PRODLAD_IDX = 42;
	public static final int PRO_PROOWNC_IDX = 43;
	public static final int PRO_PROPFGS_IDX = 44;
	public static final int PRO_PROPOLI_IDX = 45;
	public static final int PRO_PROSNRS_IDX = 46;
	public static final int PRO_PRODELS_IDX = 47;
	public static final int PRO_PROFLGI_IDX = 48;
	public static final int PRO_PROVFRD_IDX = 49;
	public static final int PRO_PROVTOD_IDX = 50;
	public static final int PRO_PRORFGS_IDX = 51;
	public static final int PRO_PROARAF_IDX = 52;
	public static final int PRO_PROARRF_IDX = 53;
	public static final int PRO_PROVAFS_IDX = 54;
	public static final int PRO_PROREFS_IDX = 55;
	public static final int PRO_PROSPLI_IDX = 56;
	public static final int PRO_PROAPNS_IDX = 57;
	public static final int PRO_PRORAAF_IDX = 58;
	public static final int PRO_PRORARF_IDX = 59;
	public static final int PRO_PROINAC_IDX = 60;
	public static final int PRO_PROPOLC_IDX = 61;
	public static final int PRO_PROLVFS_IDX = 62;
	/**
	 * The highest index is 63, so valid indexes run 0..63 and FIELDINFO.length is 64. A new column
	 * needs the next number, a FIELDINFO entry at that position, a field, cases in the matching
	 * get/set*Field switches, and lines in assign, clear and equals.
	 */
	public static final int PRO_PROLSPD_IDX = 63;

	/**
	 * Entry i must sit at array position i, since the static and instance field-info lookups index
	 * this array directly by field index. Across the entries the third argument lines up with the
	 * Java type of the field: 1 with short, 2 with int, 4 with double, 8 with Date and 14 with
	 * String. The fifth argument is nonzero only on String entries, and the last three entries
	 * pass a LagoDbVersionEnum value where all others pass 0.
	 */
	public static final FieldInfo[] FIELDINFO = 
	{
		new FieldInfo( 0, 1, 2, "prokeyi", 0, 0 ),
		new FieldInfo( 1, 9, 2, "prokavkeyi", 0, 0 ),
		new FieldInfo( 2, 8, 2, "prokatkeyi", 0, 0 ),
		new FieldInfo( 3, 8, 2, "proetykeyi", 0, 0 ),
		new FieldInfo( 4, 10, 2, "prounjkeyi", 0, 0 ),
		new FieldInfo( 5, 10, 2, "prorafkeyi", 0, 0 ),
		new FieldInfo( 6, 10, 2, "proartkeyi", 0, 0 ),
		new FieldInfo( 7, 2, 1, "proprsnums", 0, 0 ),
		new FieldInfo( 8, 2, 2, "promaskeyi", 0, 0 ),
		new FieldInfo( 9, 10, 2, "prorszkeyi", 0, 0 ),
		new FieldInfo( 10, 10, 2, "prostrkeyi", 0, 0 ),
		new FieldInfo( 11, 0, 14, "probezc", 200, 0 ),
		new FieldInfo( 12, 2, 2, "prokopi", 0, 0 ),
		new FieldInfo( 13, 2, 14, "proinfc", 2000, 0 ),
		new FieldInfo( 14, 0, 1, "provnrs", 0, 0 ),
		new FieldInfo( 15, 0, 2, "prosnei", 0, 0 ),
		new FieldInfo( 16, 0, 2, "prosnli", 0, 0 ),
		new FieldInfo( 17, 2, 4, "prosatf", 0, 0 ),
		new FieldInfo( 18, 2, 1, "propnrs", 0, 0 ),
		new FieldInfo( 19, 0, 1, "proptys", 0, 0 ),
		new FieldInfo( 20, 2, 1, "pronums", 0, 0 ),
		new FieldInfo( 21, 2, 1, "prowrfs", 0, 0 ),
		new FieldInfo( 22, 2, 2, "prowidi", 0, 0 ),
		new FieldInfo( 23, 2, 1, "prohrfs", 0, 0 ),
		new FieldInfo( 24, 2, 2, "proheii", 0, 0 ),
		new FieldInfo( 25, 2, 2, "propoxi", 0, 0 ),
		new FieldInfo( 26, 2, 2, "propoyi", 0, 0 ),
		new FieldInfo( 27, 2, 14, "provf1c", 2000, 0 ),
		new FieldInfo( 28, 2, 14, "provf2c", 2000, 0 ),
		new FieldInfo( 29, 2, 14, "provf3c", 2000, 0 ),
		new FieldInfo( 30, 2, 14, "provf4c", 2000, 0 ),
		new FieldInfo( 31, 2, 14, "provf5c", 2000, 0 ),
		new FieldInfo( 32, 2, 14, "provf6c", 2000, 0 ),
		new FieldInfo( 33, 2, 14, "provf7c", 2000, 0 ),
		new FieldInfo( 34, 2, 14, "provf8c", 2000, 0 ),
		new FieldInfo( 35, 2, 14, "provf9c", 2000, 0 ),
		new FieldInfo( 36, 2, 14, "provf10c", 2000, 0 ),
		new FieldInfo( 37, 2, 1, "prorfns", 0, 0 ),
		new FieldInfo( 38, 2, 1, "proakzs", 0, 0 ),
		new FieldInfo( 39, 2, 1, "procnrs", 0, 0 ),
		new FieldInfo( 40, 2, 1, "protyps", 0, 0 ),
		new FieldInfo( 41, 2, 14, "proimpc", 100, 0 ),
		new FieldInfo( 42, 2, 8, "prodlad", 0, 0 ),
		new FieldInfo( 43, 2, 14, "proownc", 20, 0 ),
		new FieldInfo( 44, 2, 1, "propfgs", 0, 0 ),
		new FieldInfo( 45, 2, 2, "propoli", 0, 0 ),
		new FieldInfo( 46, 2, 1, "prosnrs", 0, 0 ),
		new FieldInfo( 47, 2, 1, "prodels", 0, 0 ),
		new FieldInfo( 48, 2, 2, "proflgi", 0, 0 ),
		new FieldInfo( 49, 2, 8, "provfrd", 0, 0 ),
		new FieldInfo( 50, 2, 8, "provtod", 0, 0 ),
		new FieldInfo( 51, 2, 1, "prorfgs", 0, 0 ),
		new FieldInfo( 52, 2, 4, "proaraf", 0, 0 ),
		new FieldInfo( 53, 2, 4, "proarrf", 0, 0 ),
		new FieldInfo( 54, 2, 1, "provafs", 0, 0 ),
		new FieldInfo( 55, 2, 1, "prorefs", 0, 0 ),
		new FieldInfo( 56, 2, 2, "prospli", 0, 0 ),
		new FieldInfo( 57, 2, 1, "proapns", 0, 0 ),
		new FieldInfo( 58, 2, 4, "proraaf", 0, 0 ),
		new FieldInfo( 59, 2, 4, "prorarf", 0, 0 ),
		new FieldInfo( 60, 2, 14, "proinac", 100, 0 ),
		new FieldInfo( 61, 2, 14, "propolc", 2000, LagoDbVersionEnum.LAGO_5_15_0.value ),
		new FieldInfo( 62, 2, 1, "prolvfs", 0, LagoDbVersionEnum.LAGO_6_1_0.value ),
		new FieldInfo( 63, 2, 8, "prolspd", 0, LagoDbVersionEnum.LAGO_6_6_0.value )
	};
	
	/**
	 * Ties the table name "pro" to the same FIELDINFO array; getTabName and getTableInfo both read
	 * this one shared object.
	 */
	public static final TableInfo TABLEINFO = new TableInfo( "pro", FIELDINFO, 0 );
	
	/** Private array containing the indexes of the key fields */
	private static final int[] KEYLIST = { PRO_PROKEYI_IDX, PRO_PROKAVKEYI_IDX }; 

	/**
	 * DataSet fields
	 */
	
	private int prokeyi;
	/**
	 * Second half of the two-part key: together with prokeyi it forms KEYLIST, the ProKeyObj from
	 * createKeyObj and the input to hashCode.
	 */
	private int prokavkeyi;
	private int prokatkeyi;
	private int proetykeyi;
	private int prounjkeyi;
	private int prorafkeyi;
	private int proartkeyi;
	/**
	 * short columns use Java short, so getNumericField widens them to int and their setters need a
	 * short argument; see setProprsnums for the cast rule.
	 */
	private short proprsnums;
	private int promaskeyi;
	private int prorszkeyi;
	private int prostrkeyi;
	/**
	 * String fields start as "" after clear, and every String setter passes its value to
	 * SafeGuard.notNull before storing it; no setter checks the text length against the number in
	 * the FIELDINFO entry.
	 */
	private String probezc;
	private int prokopi;
	private String proinfc;
	private short provnrs;
	private int prosnei;
	private int prosnli;
	/**
	 * One of five double columns; equals compares these with ==, and getDoubleField and
	 * getFractionField both return them.
	 */
	private double prosatf;
	private short propnrs;
	private short proptys;
	private short pronums;
	private short prowrfs;
	private int prowidi;
	private short prohrfs;
	private int proheii;
	private int propoxi;
	private int propoyi;
	private String provf1c;
	private String provf2c;
	private String provf3c;
	private String provf4c;
	private String provf5c;
	private String provf6c;
	private String provf7c;
	private String provf8c;
	private String provf9c;
	private String provf10c;
	private short prorfns;
	private short proakzs;
	private short procnrs;
	private short protyps;
	private String proimpc;
	/**
	 * One of four Date columns; clear gives each its own new Date built from
	 * CMDate.getDefaultDate(), while setters and assign store the reference they are given.
	 */
	private Date prodlad;
	private String proownc;
	private short propfgs;
	private int propoli;
	private short prosnrs;
	private short prodels;
	private int proflgi;
	private Date provfrd;
	private Date provtod;
	private short prorfgs;
	private double proaraf;
	private double proarrf;
	private short provafs;
	private short prorefs;
	private int prospli;
	private short proapns;
	private double proraaf;
	private double prorarf;
	private String proinac;
	private String propolc;
	private short prolvfs;
	/**
	 * Last column, index 63; the last FIELDINFO entry and the last line of assign, clear and
	 * equals all concern it.
	 */
	private Date prolspd;

	/**
	 * Leaves every column at its clear() default and modifiedFields empty, so a fresh instance
	 * reports no modified fields; createDataSet and the no-argument Builder rely on this.
	 */
	public ProData()
	{
		this.clear();
	}
	
	/**
	 * Builds a row carrying only its key: clear resets all columns, then the two key values are
	 * copied from the ProKeyObj, so a null key ends in a NullPointerException at the first getter
	 * call. The assignments write the fields directly and skip assertIsWriteable.
	 */
	public ProData( ProKeyObj key )
	{
		this.clear();	
		this.prokeyi = key.getProkeyi();
		this.prokavkeyi = key.getProkavkeyi();
		modifiedFields.clear(); // only the key fields count as modified
		// Marks exactly the indexes in KEYLIST, 0 and 1, so after construction modifiedFields
		// holds {0, 1} and nothing else.
		for ( int fieldIdx : this.getKeyList() )
		{
			modifiedFields.add( fieldIdx );
		}		
	}
	
	/**
	 * Same result as the ProKeyObj constructor, with both key values passed directly: new ProData(
	 * 5, 1 ) has prokeyi 5, prokavkeyi 1, every other column at its default and modifiedFields {0,
	 * 1}. fieldConditions is not touched.
	 */
	public ProData( int prokeyi, int prokavkeyi )
	{
		this.clear();
		this.prokeyi = prokeyi;
		this.prokavkeyi = prokavkeyi;
		modifiedFields.add( PRO_PROKEYI_IDX );
		modifiedFields.add( PRO_PROKAVKEYI_IDX );
	}
	
	/**
	 * 
	 * @param dataset dataset to copy
	 */
	public ProData( final ProData dataset )
	{
		// No clear() is needed first because assign overwrites every one of the 64 columns and
		// replaces the three tracking collections.
		this.assign( dataset );
	}

	/**
	 * 
	 * @return copy of dataset
	 */
	@Override
	public ProData clone()
	{
		// Goes through the copy constructor, so the copy carries the source's values, modified
		// indexes, field conditions and not-bindable indexes; String and Date values are shared
		// references, primitives are copied.
		return new ProData( this );
	}
	
	/**
	 * Static twin of numFields: returns 64, the length of FIELDINFO, without needing an instance.
	 */
	public static int numProFields()
	{
		return ( FIELDINFO.length );
	}
		
	/**
	 * Reads straight from FIELDINFO[nIdx], so any nIdx outside 0..63 throws
	 * ArrayIndexOutOfBoundsException rather than the DATASET_TYPE_MISMATCH error that the
	 * get/set*Field methods use.
	 */
	public static int getProFieldType( int nIdx )
	{
		return( FIELDINFO[ nIdx ].getType() );
	}

	/**
	 * Like the other static helpers, no bounds check guards the array access, so the index must
	 * lie in 0..63; findProField maps in the other direction, from a name to an index.
	 */
	public static String getProFieldName( int nIdx )
	{
		return( FIELDINFO[ nIdx ].getField() );
	}

	public static int getProFieldFlags( int nIdx )
	{
		return( FIELDINFO[ nIdx ].getFlags() );
	}
	
	public static int getProFieldLength( int nIdx )
	{
		return( FIELDINFO[ nIdx ].getLength() );
	}
	
	/**
	 * Looks the name up through the inherited static indexOf with this class; a result of -1
	 * becomes an IllegalArgumentException naming the field, any other result is returned as the
	 * index. Callers therefore never see -1 and need no sentinel check.
	 */
	public static int findProField( String fieldName )
	{
		int retVal = indexOf( ProData.class, fieldName );
		if ( retVal != -1 )
		{
			return ( retVal );
		}
		throw new IllegalArgumentException( "Illegal field name: " + fieldName );
	}

	/**
	 * Instance counterpart of numProFields, so code holding only a DataSet reference can ask for
	 * the column count; both return FIELDINFO.length, 64.
	 */
	public int numFields()
	{
		return ( FIELDINFO.length );
	}

	/**
	 * Same lookup as the static getProFieldType; getFieldName, getFieldFlags and getFieldLen below
	 * mirror the other static helpers and share their 0..63 precondition.
	 */
	@Override
	public int getFieldType( int nIdx )
	{
		return ( FIELDINFO[ nIdx ].getType() );
	}
	
	public String getFieldName( int nIdx )
	{
		return( FIELDINFO[ nIdx ].getField() );
	}

	public int getFieldFlags( int nIdx )
	{
		return( FIELDINFO[ nIdx ].getFlags() );
	}
	
	public int getFieldLen( int nIdx )
	{
		return( FIELDINFO[ nIdx ].getLength() );
	}
		
	/**
	 * Returns a new empty row, not a copy: unlike clone it carries no values or tracking state
	 * from this instance.
	 */
	@Override
	public ProData createDataSet()
	{
		return( new ProData() );
	}
	
	/**
	 * Returns the table name held by TABLEINFO, the same for every instance.
	 */
	public String getTabName()
	{
		return( TABLEINFO.getTable() );
	}
	
	/**
	 * Hands out the shared static array itself, so callers must treat it as read-only; a write
	 * into it would change the column description for every ProData.
	 */
	public FieldInfo[] getFieldInfoArr()
	{
		return( FIELDINFO );
	}
	
	public TableInfo getTableInfo()
	{
		return( TABLEINFO );
	}
	
	/**
	 * The reference metadata lives in ProDataRef, and this returns its TABLEREFINFO array as is.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		return( ProDataRef.TABLEREFINFO );
	}
	
	/**
	 * Copies every column and the three tracking collections from another ProData into this one.
	 * Unlike the setters it does not call assertIsWriteable and adds no modified or condition
	 * entries of its own; the target ends with exactly the source's sets and map, replacing
	 * whatever it held.
	 */
	public void assign( final AbstractDataSet dataset )
	{
		SafeGuard.notNull( dataset, "DataSet to assign missing" );
		// Because ProData is final, this instanceof test admits only ProData itself; any other
		// AbstractDataSet is rejected before a single field is written, so that failed call leaves
		// this object unchanged.
		if ( !( dataset instanceof ProData ) )
		{
			throw new IllegalArgumentException( "Expected ProData" );
		}
		ProData ds = ( ProData )dataset;
		// Plain assignments: primitives are copied by value, while String and Date columns end up
		// referring to the same objects as the source.
		this.prokeyi = ds.prokeyi; 
		this.prokavkeyi = ds.prokavkeyi; 
		this.prokatkeyi = ds.prokatkeyi; 
		this.proetykeyi = ds.proetykeyi; 
		this.prounjkeyi = ds.prounjkeyi; 
		this.prorafkeyi = ds.prorafkeyi; 
		this.proartkeyi = ds.proartkeyi; 
		this.proprsnums = ds.proprsnums; 
		this.promaskeyi = ds.promaskeyi; 
		this.prorszkeyi = ds.prorszkeyi; 
		this.prostrkeyi = ds.prostrkeyi; 
		this.probezc = ds.probezc; 
		this.prokopi = ds.prokopi; 
		this.proinfc = ds.proinfc; 
		this.provnrs = ds.provnrs; 
		this.prosnei = ds.prosnei; 
		this.prosnli = ds.prosnli; 
		this.prosatf = ds.prosatf; 
		this.propnrs = ds.propnrs; 
		this.proptys = ds.proptys; 
		this.pronums = ds.pronums; 
		this.prowrfs = ds.prowrfs; 
		this.prowidi = ds.prowidi; 
		this.prohrfs = ds.prohrfs; 
		this.proheii = ds.proheii; 
		this.propoxi = ds.propoxi; 
		this.propoyi = ds.propoyi; 
		this.provf1c = ds.provf1c; 
		this.provf2c = ds.provf2c; 
		this.provf3c = ds.provf3c; 
		this.provf4c = ds.provf4c; 
		this.provf5c = ds.provf5c; 
		this.provf6c = ds.provf6c; 
		this.provf7c = ds.provf7c; 
		this.provf8c = ds.provf8c; 
		this.provf9c = ds.provf9c; 
		this.provf10c = ds.provf10c; 
		this.prorfns = ds.prorfns; 
		this.proakzs = ds.proakzs; 
		this.procnrs = ds.procnrs; 
		this.protyps = ds.protyps; 
		this.proimpc = ds.proimpc; 
		this.prodlad = ds.prodlad; 
		this.proownc = ds.proownc; 
		this.propfgs = ds.propfgs; 
		this.propoli = ds.propoli; 
		this.prosnrs = ds.prosnrs; 
		this.prodels = ds.prodels; 
		this.proflgi = ds.proflgi; 
		this.provfrd = ds.provfrd; 
		this.provtod = ds.provtod; 
		this.prorfgs = ds.prorfgs; 
		this.proaraf = ds.proaraf; 
		this.proarrf = ds.proarrf; 
		this.provafs = ds.provafs; 
		this.prorefs = ds.prorefs; 
		this.prospli = ds.prospli; 
		this.proapns = ds.proapns; 
		this.proraaf = ds.proraaf; 
		this.prorarf = ds.prorarf; 
		this.proinac = ds.proinac; 
		this.propolc = ds.propolc; 
		this.prolvfs = ds.prolvfs; 
		this.prolspd = ds.prolspd; 
		// The collection is emptied before the source's entries are added, so the target's
		// modified set becomes the source's rather than a union; a field modified only on the
		// target is no longer marked afterwards.
		this.modifiedFields.clear();
		// A null collection from the source is treated as empty: the target keeps the cleared
		// collection instead of failing on addAll.
		if ( ds.getModifiedFields() != null )
		{
			this.modifiedFields.addAll( ds.getModifiedFields() );	
		}
		// Conditions are copied with putAll, so the target's map ends with the same
		// index-to-ConditionEnum pairs as the source.
		this.fieldConditions.clear();
		if ( ds.getFieldConditions() != null )
		{
			this.fieldConditions.putAll( ds.getFieldConditions() );	
		}
		// Not-bindable indexes follow the same clear-then-copy rule as modifiedFields.
		this.notBindableFields.clear();
		if ( ds.getNotBindableFields() != null )
		{
			this.notBindableFields.addAll( ds.getNotBindableFields() );	
		}
	}
	
	/**
	 * Resets every column to its default: 0 for int and short, 0.0 for double, "" for String and a
	 * new Date equal to CMDate.getDefaultDate() for Date. It does not call assertIsWriteable and
	 * leaves fieldConditions and notBindableFields as they are.
	 */
	public void clear()
	{
		// Only modifiedFields is emptied here, so after clear() no column counts as modified, yet
		// a condition stored earlier, say by setProbezc( "x", condition ), stays in
		// fieldConditions under index 11.
		this.modifiedFields.clear();
		this.prokeyi = 0; 
		this.prokavkeyi = 0; 
		this.prokatkeyi = 0; 
		this.proetykeyi = 0; 
		this.prounjkeyi = 0; 
		this.prorafkeyi = 0; 
		this.proartkeyi = 0; 
		this.proprsnums = 0; 
		this.promaskeyi = 0; 
		this.prorszkeyi = 0; 
		this.prostrkeyi = 0; 
		// Empty string, not null, so getProbezc and getStringField return "" on a cleared row and
		// equals compares "" with "" through Objects.equals.
		this.probezc = "";  
		this.prokopi = 0; 
		this.proinfc = "";  
		this.provnrs = 0; 
		this.prosnei = 0; 
		this.prosnli = 0; 
		this.prosatf = 0.0; 
		this.propnrs = 0; 
		this.proptys = 0; 
		this.pronums = 0; 
		this.prowrfs = 0; 
		this.prowidi = 0; 
		this.prohrfs = 0; 
		this.proheii = 0; 
		this.propoxi = 0; 
		this.propoyi = 0; 
		this.provf1c = "";  
		this.provf2c = "";  
		this.provf3c = "";  
		this.provf4c = "";  
		this.provf5c = "";  
		this.provf6c = "";  
		this.provf7c = "";  
		this.provf8c = "";  
		this.provf9c = "";  
		this.provf10c = "";  
		this.prorfns = 0; 
		this.proakzs = 0; 
		this.procnrs = 0; 
		this.protyps = 0; 
		this.proimpc = "";  
		// Each Date column gets its own new Date copied from the default date's millisecond value,
		// so the four Date fields never share one instance after clear, and mutating one does not
		// touch the others or the object getDefaultDate returned.
		this.prodlad = new Date( CMDate.getDefaultDate().getTime() ); 
		this.proownc = "";  
		this.propfgs = 0; 
		this.propoli = 0; 
		this.prosnrs = 0; 
		this.prodels = 0; 
		this.proflgi = 0; 
		this.provfrd = new Date( CMDate.getDefaultDate().getTime() ); 
		this.provtod = new Date( CMDate.getDefaultDate().getTime() ); 
		this.prorfgs = 0; 
		this.proaraf = 0.0; 
		this.proarrf = 0.0; 
		this.provafs = 0; 
		this.prorefs = 0; 
		this.prospli = 0; 
		this.proapns = 0; 
		this.proraaf = 0.0; 
		this.prorarf = 0.0; 
		this.proinac = "";  
		this.propolc = "";  
		this.prolvfs = 0; 
		this.prolspd = new Date( CMDate.getDefaultDate().getTime() ); 
	}
	
	/**
	 * Value equality over all 64 columns; modifiedFields, fieldConditions and notBindableFields
	 * play no part, so two rows with the same values but different modified sets or conditions
	 * compare equal.
	 */
	@Override
	public boolean equals( Object value )
	{
		// Identity shortcut: an object equals itself without walking the 64 comparisons.
		if ( this == value )
		{
			return ( true );
		}
		// instanceof is false for null, so equals(null) returns false here without a
		// NullPointerException; since the class is final, only ProData reaches the cast.
		if ( ( value instanceof ProData ) == false )
		{
			return ( false );
		}
		ProData other = ( ProData )value;
		// Primitives compare with ==, Strings and Dates with Objects.equals, so two distinct Date
		// objects with the same millisecond value count as equal. The && chain stops at the first
		// differing column, checking the keys first.
		return ( this.prokeyi == other.prokeyi ) &&
			   ( this.prokavkeyi == other.prokavkeyi ) &&
			   ( this.prokatkeyi == other.prokatkeyi ) &&
			   ( this.proetykeyi == other.proetykeyi ) &&
			   ( this.prounjkeyi == other.prounjkeyi ) &&
			   ( this.prorafkeyi == other.prorafkeyi ) &&
			   ( this.proartkeyi == other.proartkeyi ) &&
			   ( this.proprsnums == other.proprsnums ) &&
			   ( this.promaskeyi == other.promaskeyi ) &&
			   ( this.prorszkeyi == other.prorszkeyi ) &&
			   ( this.prostrkeyi == other.prostrkeyi ) &&
			   ( Objects.equals( this.probezc, other.probezc) ) &&
			   ( this.prokopi == other.prokopi ) &&
			   ( Objects.equals( this.proinfc, other.proinfc) ) &&
			   ( this.provnrs == other.provnrs ) &&
			   ( this.prosnei == other.prosnei ) &&
			   ( this.prosnli == other.prosnli ) &&
			   ( this.prosatf == other.prosatf ) &&
			   ( this.propnrs == other.propnrs ) &&
			   ( this.proptys == other.proptys ) &&
			   ( this.pronums == other.pronums ) &&
			   ( this.prowrfs == other.prowrfs ) &&
			   ( this.prowidi == other.prowidi ) &&
			   ( this.prohrfs == other.prohrfs ) &&
			   ( this.proheii == other.proheii ) &&
			   ( this.propoxi == other.propoxi ) &&
			   ( this.propoyi == other.propoyi ) &&
			   ( Objects.equals( this.provf1c, other.provf1c) ) &&
			   ( Objects.equals( this.provf2c, other.provf2c) ) &&
			   ( Objects.equals( this.provf3c, other.provf3c) ) &&
			   ( Objects.equals( this.provf4c, other.provf4c) ) &&
			   ( Objects.equals( this.provf5c, other.provf5c) ) &&
			   ( Objects.equals( this.provf6c, other.provf6c) ) &&
			   ( Objects.equals( this.provf7c, other.provf7c) ) &&
			   ( Objects.equals( this.provf8c, other.provf8c) ) &&
			   ( Objects.equals( this.provf9c, other.provf9c) ) &&
			   ( Objects.equals( this.provf10c, other.provf10c) ) &&
			   ( this.prorfns == other.prorfns ) &&
			   ( this.proakzs == other.proakzs ) &&
			   ( this.procnrs == other.procnrs ) &&
			   ( this.protyps == other.protyps ) &&
			   ( Objects.equals( this.proimpc, other.proimpc) ) &&
			   ( Objects.equals( this.prodlad, other.prodlad) ) &&
			   ( Objects.equals( this.proownc, other.proownc) ) &&
			   ( this.propfgs == other.propfgs ) &&
			   ( this.propoli == other.propoli ) &&
			   ( this.prosnrs == other.prosnrs ) &&
			   ( this.prodels == other.prodels ) &&
			   ( this.proflgi == other.proflgi ) &&
			   ( Objects.equals( this.provfrd, other.provfrd) ) &&
			   ( Objects.equals( this.provtod, other.provtod) ) &&
			   ( this.prorfgs == other.prorfgs ) &&
			   ( this.proaraf == other.proaraf ) &&
			   ( this.proarrf == other.proarrf ) &&
			   ( this.provafs == other.provafs ) &&
			   ( this.prorefs == other.prorefs ) &&
			   ( this.prospli == other.prospli ) &&
			   ( this.proapns == other.proapns ) &&
			   ( this.proraaf == other.proraaf ) &&
			   ( this.prorarf == other.prorarf ) &&
			   ( Objects.equals( this.proinac, other.proinac) ) &&
			   ( Objects.equals( this.propolc, other.propolc) ) &&
			   ( this.prolvfs == other.prolvfs ) &&
			   ( Objects.equals( this.prolspd, other.prolspd) );
	}
	
	/**
	 * Scatters bits of the combined key so that values differing only in high bits also differ in
	 * low bits. Worked from hashCode with prokeyi 5 and prokavkeyi 1: the input is 0x10005; h>>>20
	 * is 0 and h>>>12 is 0x10, so h becomes 0x10015; then h>>>7 is 0x200 and h>>>4 is 0x1001, and
	 * 0x10015 ^ 0x200 ^ 0x1001 gives 0x11214, which is 70164.
	 */
	private final int smear( int hashCode )
	{
		  hashCode ^= ( hashCode >>> 20 ) ^ ( hashCode >>> 12 );
		  return hashCode ^ ( hashCode >>> 7) ^ ( hashCode >>> 4);
	}
	
	/**
	 * Only the two key columns enter the hash, which keeps it consistent with equals: equal rows
	 * have equal keys and so equal hashes. prokavkeyi is shifted left 16 bits, so its top 16 bits
	 * drop out and it overlaps prokeyi's upper half; prokeyi 65536 with prokavkeyi 0 and prokeyi 0
	 * with prokavkeyi 1 both give 0x10000 before smear and share a hash.
	 */
	@Override
	public int hashCode()
	{
		return this.smear( this.prokeyi ^ ( this.prokavkeyi << 16 ) );
	}
	
	/**
	 * The CMHashable hash is just prokeyi, so rows that differ only in prokavkeyi, such as keys
	 * (5, 1) and (5, 2), share it.
	 */
	public int getCMHash()
	{
		return this.prokeyi;
	}
		
	/**
	 * Serves the 19 short columns only; an index of an int, double, String or Date column, or one
	 * outside 0..63, falls through the switch to the DATASET_TYPE_MISMATCH exception. For example
	 * getShortField( PRO_PROKEYI_IDX ) throws because prokeyi is an int.
	 */
	@Override
	public short getShortField( int nIdx )
	{
		switch ( nIdx )
		{
			case PRO_PROPRSNUMS_IDX: return proprsnums;
			case PRO_PROVNRS_IDX: return provnrs;
			case PRO_PROPNRS_IDX: return propnrs;
			case PRO_PROPTYS_IDX: return proptys;
			case PRO_PRONUMS_IDX: return pronums;
			case PRO_PROWRFS_IDX: return prowrfs;
			case PRO_PROHRFS_IDX: return prohrfs;
			case PRO_PRORFNS_IDX: return prorfns;
			case PRO_PROAKZS_IDX: return proakzs;
			case PRO_PROCNRS_IDX: return procnrs;
			case PRO_PROTYPS_IDX: return protyps;
			case PRO_PROPFGS_IDX: return propfgs;
			case PRO_PROSNRS_IDX: return prosnrs;
			case PRO_PRODELS_IDX: return prodels;
			case PRO_PRORFGS_IDX: return prorfgs;
			case PRO_PROVAFS_IDX: return provafs;
			case PRO_PROREFS_IDX: return prorefs;
			case PRO_PROAPNS_IDX: return proapns;
			case PRO_PROLVFS_IDX: return prolvfs;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}
	
	/**
	 * Write counterpart of getShortField over the same 19 indexes, for callers that address
	 * columns by number.
	 */
	@Override
	public void setShortField( int nIdx, short value )
	{
		// assertIsWriteable runs before the switch, so it is consulted even when the index turns
		// out not to name a short column.
		this.assertIsWriteable();
		switch ( nIdx )
		{
			case PRO_PROPRSNUMS_IDX: proprsnums = value; break;
			case PRO_PROVNRS_IDX: provnrs = value; break;
			case PRO_PROPNRS_IDX: propnrs = value; break;
			case PRO_PROPTYS_IDX: proptys = value; break;
			case PRO_PRONUMS_IDX: pronums = value; break;
			case PRO_PROWRFS_IDX: prowrfs = value; break;
			case PRO_PROHRFS_IDX: prohrfs = value; break;
			case PRO_PRORFNS_IDX: prorfns = value; break;
			case PRO_PROAKZS_IDX: proakzs = value; break;
			case PRO_PROCNRS_IDX: procnrs = value; break;
			case PRO_PROTYPS_IDX: protyps = value; break;
			case PRO_PROPFGS_IDX: propfgs = value; break;
			case PRO_PROSNRS_IDX: prosnrs = value; break;
			case PRO_PRODELS_IDX: prodels = value; break;
			case PRO_PRORFGS_IDX: prorfgs = value; break;
			case PRO_PROVAFS_IDX: provafs = value; break;
			case PRO_PROREFS_IDX: prorefs = value; break;
			case PRO_PROAPNS_IDX: proapns = value; break;
			case PRO_PROLVFS_IDX: prolvfs = value; break;
			// Throwing from default skips the modifiedFields.add below, so a rejected index is
			// never recorded as modified.
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		// Marks the index even when the new value equals the old one: no comparison with the
		// previous value is made.
		modifiedFields.add( nIdx );
	}
	
	/**
	 * Despite the name, these columns are the 20 Java int fields, including both keys; short
	 * columns are not accepted here even though their values would fit, so read them with
	 * getShortField or getNumericField.
	 */
	@Override
	public int getLongField( int nIdx )
	{
		switch ( nIdx )
		{
			case PRO_PROKEYI_IDX: return prokeyi;
			case PRO_PROKAVKEYI_IDX: return prokavkeyi;
			case PRO_PROKATKEYI_IDX: return prokatkeyi;
			case PRO_PROETYKEYI_IDX: return proetykeyi;
			case PRO_PROUNJKEYI_IDX: return prounjkeyi;
			case PRO_PRORAFKEYI_IDX: return prorafkeyi;
			case PRO_PROARTKEYI_IDX: return proartkeyi;
			case PRO_PROMASKEYI_IDX: return promaskeyi;
			case PRO_PRORSZKEYI_IDX: return prorszkeyi;
			case PRO_PROSTRKEYI_IDX: return prostrkeyi;
			case PRO_PROKOPI_IDX: return prokopi;
			case PRO_PROSNEI_IDX: return prosnei;
			case PRO_PROSNLI_IDX: return prosnli;
			case PRO_PROWIDI_IDX: return prowidi;
			case PRO_PROHEII_IDX: return proheii;
			case PRO_PROPOXI_IDX: return propoxi;
			case PRO_PROPOYI_IDX: return propoyi;
			case PRO_PROPOLI_IDX: return propoli;
			case PRO_PROFLGI_IDX: return proflgi;
			case PRO_PROSPLI_IDX: return prospli;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}
	
	/**
	 * Takes an int for the 20 int columns; writing a key index here changes the row's identity for
	 * hashCode, getCMHash and createKeyObj just as setProkeyi or setProkavkeyi would.
	 */
	@Override
	public void setLongField( int nIdx, int value )
	{
		this.assertIsWriteable();
		switch ( nIdx )
		{
			case PRO_PROKEYI_IDX: prokeyi = value; break;
			case PRO_PROKAVKEYI_IDX: prokavkeyi = value; break;
			case PRO_PROKATKEYI_IDX: prokatkeyi = value; break;
			case PRO_PROETYKEYI_IDX: proetykeyi = value; break;
			case PRO_PROUNJKEYI_IDX: prounjkeyi = value; break;
			case PRO_PRORAFKEYI_IDX: prorafkeyi = value; break;
			case PRO_PROARTKEYI_IDX: proartkeyi = value; break;
			case PRO_PROMASKEYI_IDX: promaskeyi = value; break;
			case PRO_PRORSZKEYI_IDX: prorszkeyi = value; break;
			case PRO_PROSTRKEYI_IDX: prostrkeyi = value; break;
			case PRO_PROKOPI_IDX: prokopi = value; break;
			case PRO_PROSNEI_IDX: prosnei = value; break;
			case PRO_PROSNLI_IDX: prosnli = value; break;
			case PRO_PROWIDI_IDX: prowidi = value; break;
			case PRO_PROHEII_IDX: proheii = value; break;
			case PRO_PROPOXI_IDX: propoxi = value; break;
			case PRO_PROPOYI_IDX: propoyi = value; break;
			case PRO_PROPOLI_IDX: propoli = value; break;
			case PRO_PROFLGI_IDX: proflgi = value; break;
			case PRO_PROSPLI_IDX: prospli = value; break;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}
	
	/**
	 * Covers the five double columns; getFractionField below returns the same values for the same
	 * indexes.
	 */
	public double getDoubleField( int nIdx )
	{
		switch ( nIdx )
		{
			case PRO_PROSATF_IDX: return prosatf;
			case PRO_PROARAF_IDX: return proaraf;
			case PRO_PROARRF_IDX: return proarrf;
			case PRO_PRORAAF_IDX: return proraaf;
			case PRO_PRORARF_IDX: return prorarf;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}
	
	/**
	 * Stores the double as given, negative values, infinities and NaN included: no range check
	 * happens before the index is marked modified.
	 */
	public void setDoubleField( int nIdx, double value )
	{
		this.assertIsWriteable();
		switch ( nIdx )
		{
			case PRO_PROSATF_IDX: prosatf = value; break;
			case PRO_PROARAF_IDX: proaraf = value; break;
			case PRO_PROARRF_IDX: proarrf = value; break;
			case PRO_PRORAAF_IDX: proraaf = value; break;
			case PRO_PRORARF_IDX: prorarf = value; break;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}
	
	/**
	 * Serves the 16 String columns; a Date or numeric index falls through to the mismatch
	 * exception.
	 */
	@Override
	public String getStringField( int nIdx )
	{
		switch ( nIdx )
		{
			case PRO_PROBEZC_IDX: return probezc;
			case PRO_PROINFC_IDX: return proinfc;
			case PRO_PROVF1C_IDX: return provf1c;
			case PRO_PROVF2C_IDX: return provf2c;
			case PRO_PROVF3C_IDX: return provf3c;
			case PRO_PROVF4C_IDX: return provf4c;
			case PRO_PROVF5C_IDX: return provf5c;
			case PRO_PROVF6C_IDX: return provf6c;
			case PRO_PROVF7C_IDX: return provf7c;
			case PRO_PROVF8C_IDX: return provf8c;
			case PRO_PROVF9C_IDX: return provf9c;
			case PRO_PROVF10C_IDX: return provf10c;
			case PRO_PROIMPC_IDX: return proimpc;
			case PRO_PROOWNC_IDX: return proownc;
			case PRO_PROINAC_IDX: return proinac;
			case PRO_PROPOLC_IDX: return propolc;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}
	
	/**
	 * Index-based String write: after the writeability check the value goes through
	 * SafeGuard.notNull, then the switch stores it in the matching field.
	 */
	@Override
	public void setStringField( int nIdx, String value )
	{
		this.assertIsWriteable();
		// The order here is writeability first, then the null check; the named String setters such
		// as setProbezc do the two checks the other way round.
		SafeGuard.notNull( value, "Set method called with null value");
		switch ( nIdx )
		{
			case PRO_PROBEZC_IDX: probezc = value; break;
			case PRO_PROINFC_IDX: proinfc = value; break;
			case PRO_PROVF1C_IDX: provf1c = value; break;
			case PRO_PROVF2C_IDX: provf2c = value; break;
			case PRO_PROVF3C_IDX: provf3c = value; break;
			case PRO_PROVF4C_IDX: provf4c = value; break;
			case PRO_PROVF5C_IDX: provf5c = value; break;
			case PRO_PROVF6C_IDX: provf6c = value; break;
			case PRO_PROVF7C_IDX: provf7c = value; break;
			case PRO_PROVF8C_IDX: provf8c = value; break;
			case PRO_PROVF9C_IDX: provf9c = value; break;
			case PRO_PROVF10C_IDX: provf10c = value; break;
			case PRO_PROIMPC_IDX: proimpc = value; break;
			case PRO_PROOWNC_IDX: proownc = value; break;
			case PRO_PROINAC_IDX: proinac = value; break;
			case PRO_PROPOLC_IDX: propolc = value; break;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}
	
	/**
	 * Returns the stored Date object itself, not a copy, so changing it through the returned
	 * reference changes the row's value without marking the index modified.
	 */
	@Override
	public Date getDateTimeField( int nIdx )
	{
		switch ( nIdx )
		{
			case PRO_PRODLAD_IDX: return prodlad;
			case PRO_PROVFRD_IDX: return provfrd;
			case PRO_PROVTOD_IDX: return provtod;
			case PRO_PROLSPD_IDX: return prolspd;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}
	
	/**
	 * Stores the given Date reference for one of the four Date columns; like the other index
	 * setters it checks writeability before anything else and marks the index only after a case
	 * matched.
	 */
	@Override
	public void setDateTimeField( int nIdx, Date value )
	{
		this.assertIsWriteable();
		SafeGuard.notNull( value, "Set method called with null value");
		switch ( nIdx )
		{
			case PRO_PRODLAD_IDX: prodlad = value; break;
			case PRO_PROVFRD_IDX: provfrd = value; break;
			case PRO_PROVTOD_IDX: provtod = value; break;
			case PRO_PROLSPD_IDX: prolspd = value; break;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}
	
	/**
	 * Reads any of the 39 integral columns, 19 short and 20 int, widened to int; a short column
	 * holding -1 comes back as -1, since widening keeps the sign. double, String and Date indexes
	 * throw the mismatch exception.
	 */
	public int getNumericField( int nIdx )
	{
		switch ( nIdx )
		{
			case PRO_PROKEYI_IDX: return prokeyi;
			case PRO_PROKAVKEYI_IDX: return prokavkeyi;
			case PRO_PROKATKEYI_IDX: return prokatkeyi;
			case PRO_PROETYKEYI_IDX: return proetykeyi;
			case PRO_PROUNJKEYI_IDX: return prounjkeyi;
			case PRO_PRORAFKEYI_IDX: return prorafkeyi;
			case PRO_PROARTKEYI_IDX: return proartkeyi;
			case PRO_PROPRSNUMS_IDX: return proprsnums;
			case PRO_PROMASKEYI_IDX: return promaskeyi;
			case PRO_PRORSZKEYI_IDX: return prorszkeyi;
			case PRO_PROSTRKEYI_IDX: return prostrkeyi;
			case PRO_PROKOPI_IDX: return prokopi;
			case PRO_PROVNRS_IDX: return provnrs;
			case PRO_PROSNEI_IDX: return prosnei;
			case PRO_PROSNLI_IDX: return prosnli;
			case PRO_PROPNRS_IDX: return propnrs;
			case PRO_PROPTYS_IDX: return proptys;
			case PRO_PRONUMS_IDX: return pronums;
			case PRO_PROWRFS_IDX: return prowrfs;
			case PRO_PROWIDI_IDX: return prowidi;
			case PRO_PROHRFS_IDX: return prohrfs;
			case PRO_PROHEII_IDX: return proheii;
			case PRO_PROPOXI_IDX: return propoxi;
			case PRO_PROPOYI_IDX: return propoyi;
			case PRO_PRORFNS_IDX: return prorfns;
			case PRO_PROAKZS_IDX: return proakzs;
			case PRO_PROCNRS_IDX: return procnrs;
			case PRO_PROTYPS_IDX: return protyps;
			case PRO_PROPFGS_IDX: return propfgs;
			case PRO_PROPOLI_IDX: return propoli;
			case PRO_PROSNRS_IDX: return prosnrs;
			case PRO_PRODELS_IDX: return prodels;
			case PRO_PROFLGI_IDX: return proflgi;
			case PRO_PRORFGS_IDX: return prorfgs;
			case PRO_PROVAFS_IDX: return provafs;
			case PRO_PROREFS_IDX: return prorefs;
			case PRO_PROSPLI_IDX: return prospli;
			case PRO_PROAPNS_IDX: return proapns;
			case PRO_PROLVFS_IDX: return prolvfs;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}
	
	/**
	 * Same five cases and results as getDoubleField, giving a fraction-typed read to pair with
	 * getNumericField.
	 */
	public double getFractionField( int nIdx )
	{
		switch ( nIdx )
		{
			case PRO_PROSATF_IDX: return prosatf;
			case PRO_PROARAF_IDX: return proaraf;
			case PRO_PROARRF_IDX: return proarrf;
			case PRO_PRORAAF_IDX: return proraaf;
			case PRO_PRORARF_IDX: return prorarf;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}
	
	/**
	 * Builds the key object from prokeyi and prokavkeyi in that order; passing it back to the
	 * ProKeyObj constructor yields a row with the same key and modifiedFields {0, 1}.
	 */
	@Override
	public ProKeyObj createKeyObj()
	{
		return new ProKeyObj( prokeyi, prokavkeyi );
	}
	
	/**
	 * Every call returns the same static KEYLIST array, {0, 1}; callers must not write into it,
	 * because that would change the key list, and the ProKeyObj constructor's marking, for every
	 * instance.
	 */
	public int[] getKeyList()
	{
		return( KEYLIST );
	}
	
	/**
	 * Named setters follow one pattern: assertIsWriteable, store, then mark the index, so if the
	 * check throws neither the field nor modifiedFields changes. As this is a key column, changing
	 * it on a row held in a HashSet or as a HashMap key leaves the row filed under its old hash.
	 */
	public void setProkeyi( int value )
	{
		this.assertIsWriteable();
		this.prokeyi = value;
		this.modifiedFields.add( PRO_PROKEYI_IDX );
	}
	
	public int getProkeyi()
	{
		return this.prokeyi;
	}
	
	/**
	 * Conditional overloads call the plain setter first and store the condition afterwards, so a
	 * failed writeability check stores no condition. A second call for the same index replaces the
	 * earlier condition, since Map.put keeps one entry per key.
	 */
	public void setProkeyi( int value, ConditionEnum condition )
	{
		this.setProkeyi( value );
		this.fieldConditions.put( PRO_PROKEYI_IDX, condition );
	}
	
	/**
	 * Second key column; the same hash and key-object effects as for setProkeyi apply when it
	 * changes.
	 */
	public void setProkavkeyi( int value )
	{
		this.assertIsWriteable();
		this.prokavkeyi = value;
		this.modifiedFields.add( PRO_PROKAVKEYI_IDX );
	}
	
	public int getProkavkeyi()
	{
		return this.prokavkeyi;
	}
	
	public void setProkavkeyi( int value, ConditionEnum condition )
	{
		this.setProkavkeyi( value );
		this.fieldConditions.put( PRO_PROKAVKEYI_IDX, condition );
	}
	
	/**
	 * From here on the int setters differ only in the field and index they touch; prokatkeyi is
	 * index 2 and takes part in equals but not in the key or the hash.
	 */
	public void setProkatkeyi( int value )
	{
		this.assertIsWriteable();
		this.prokatkeyi = value;
		this.modifiedFields.add( PRO_PROKATKEYI_IDX );
	}
	
	public int getProkatkeyi()
	{
		return this.prokatkeyi;
	}
	
	public void setProkatkeyi( int value, ConditionEnum condition )
	{
		this.setProkatkeyi( value );
		this.fieldConditions.put( PRO_PROKATKEYI_IDX, condition );
	}
	
	public void setProetykeyi( int value )
	{
		this.assertIsWriteable();
		this.proetykeyi = value;
		this.modifiedFields.add( PRO_PROETYKEYI_IDX );
	}
	
	public int getProetykeyi()
	{
		return this.proetykeyi;
	}
	
	public void setProetykeyi( int value, ConditionEnum condition )
	{
		this.setProetykeyi( value );
		this.fieldConditions.put( PRO_PROETYKEYI_IDX, condition );
	}
	
	public void setProunjkeyi( int value )
	{
		this.assertIsWriteable();
		this.prounjkeyi = value;
		this.modifiedFields.add( PRO_PROUNJKEYI_IDX );
	}
	
	public int getProunjkeyi()
	{
		return this.prounjkeyi;
	}
	
	public void setProunjkeyi( int value, ConditionEnum condition )
	{
		this.setProunjkeyi( value );
		this.fieldConditions.put( PRO_PROUNJKEYI_IDX, condition );
	}
	
	public void setProrafkeyi( int value )
	{
		this.assertIsWriteable();
		this.prorafkeyi = value;
		this.modifiedFields.add( PRO_PRORAFKEYI_IDX );
	}
	
	public int getProrafkeyi()
	{
		return this.prorafkeyi;
	}
	
	public void setProrafkeyi( int value, ConditionEnum condition )
	{
		this.setProrafkeyi( value );
		this.fieldConditions.put( PRO_PRORAFKEYI_IDX, condition );
	}
	
	public void setProartkeyi( int value )
	{
		this.assertIsWriteable();
		this.proartkeyi = value;
		this.modifiedFields.add( PRO_PROARTKEYI_IDX );
	}
	
	public int getProartkeyi()
	{
		return this.proartkeyi;
	}
	
	public void setProartkeyi( int value, ConditionEnum condition )
	{
		this.setProartkeyi( value );
		this.fieldConditions.put( PRO_PROARTKEYI_IDX, condition );
	}
	
	/**
	 * short setter: an int argument needs an explicit cast, and a value outside -32768..32767
	 * wraps when cast; ( short )40000 stores -25536, since 40000 - 65536 = -25536.
	 */
	public void setProprsnums( short value )
	{
		this.assertIsWriteable();
		this.proprsnums = value;
		this.modifiedFields.add( PRO_PROPRSNUMS_IDX );
	}
	
	public short getProprsnums()
	{
		return this.proprsnums;
	}
	
	/**
	 * Stores proprsnums and then the condition under index 7, PRO_PROPRSNUMS_IDX.
	 */
	public void setProprsnums( short value, ConditionEnum condition )
	{
		this.setProprsnums( value );
		this.fieldConditions.put( PRO_PROPRSNUMS_IDX, condition );
	}
	
	public void setPromaskeyi( int value )
	{
		this.assertIsWriteable();
		this.promaskeyi = value;
		this.modifiedFields.add( PRO_PROMASKEYI_IDX );
	}
	
	public int getPromaskeyi()
	{
		return this.promaskeyi;
	}
	
	public void setPromaskeyi( int value, ConditionEnum condition )
	{
		this.setPromaskeyi( value );
		this.fieldConditions.put( PRO_PROMASKEYI_IDX, condition );
	}
	
	public void setProrszkeyi( int value )
	{
		this.assertIsWriteable();
		this.prorszkeyi = value;
		this.modifiedFields.add( PRO_PRORSZKEYI_IDX );
	}
	
	public int getProrszkeyi()
	{
		return this.prorszkeyi;
	}
	
	public void setProrszkeyi( int value, ConditionEnum condition )
	{
		this.setProrszkeyi( value );
		this.fieldConditions.put( PRO_PRORSZKEYI_IDX, condition );
	}
	
	public void setProstrkeyi( int value )
	{
		this.assertIsWriteable();
		this.prostrkeyi = value;
		this.modifiedFields.add( PRO_PROSTRKEYI_IDX );
	}
	
	public int getProstrkeyi()
	{
		return this.prostrkeyi;
	}
	
	public void setProstrkeyi( int value, ConditionEnum condition )
	{
		this.setProstrkeyi( value );
		this.fieldConditions.put( PRO_PROSTRKEYI_IDX, condition );
	}
	
	/**
	 * Named String setters check for null before writeability, the reverse of setStringField; the
	 * text is not trimmed or length-checked, so any non-null string is stored as is.
	 */
	public void setProbezc( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.probezc = value;
		this.modifiedFields.add( PRO_PROBEZC_IDX );
	}
	
	public String getProbezc()
	{
		return this.probezc;
	}
	
	/**
	 * The condition goes in under index 11, the probezc column, after the value has been stored
	 * and marked.
	 */
	public void setProbezc( String value, ConditionEnum condition )
	{
		this.setProbezc( value );
		this.fieldConditions.put( PRO_PROBEZC_IDX, condition );
	}
	
	public void setProkopi( int value )
	{
		this.assertIsWriteable();
		this.prokopi = value;
		this.modifiedFields.add( PRO_PROKOPI_IDX );
	}
	
	public int getProkopi()
	{
		return this.prokopi;
	}
	
	public void setProkopi( int value, ConditionEnum condition )
	{
		this.setProkopi( value );
		this.fieldConditions.put( PRO_PROKOPI_IDX, condition );
	}
	
	public void setProinfc( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.proinfc = value;
		this.modifiedFields.add( PRO_PROINFC_IDX );
	}
	
	public String getProinfc()
	{
		return this.proinfc;
	}
	
	public void setProinfc( String value, ConditionEnum condition )
	{
		this.setProinfc( value );
		this.fieldConditions.put( PRO_PROINFC_IDX, condition );
	}
	
	public void setProvnrs( short value )
	{
		this.assertIsWriteable();
		this.provnrs = value;
		this.modifiedFields.add( PRO_PROVNRS_IDX );
	}
	
	public short getProvnrs()
	{
		return this.provnrs;
	}
	
	public void setProvnrs( short value, ConditionEnum condition )
	{
		this.setProvnrs( value );
		this.fieldConditions.put( PRO_PROVNRS_IDX, condition );
	}
	
	public void setProsnei( int value )
	{
		this.assertIsWriteable();
		this.prosnei = value;
		this.modifiedFields.add( PRO_PROSNEI_IDX );
	}
	
	public int getProsnei()
	{
		return this.prosnei;
	}
	
	public void setProsnei( int value, ConditionEnum condition )
	{
		this.setProsnei( value );
		this.fieldConditions.put( PRO_PROSNEI_IDX, condition );
	}
	
	public void setProsnli( int value )
	{
		this.assertIsWriteable();
		this.prosnli = value;
		this.modifiedFields.add( PRO_PROSNLI_IDX );
	}
	
	public int getProsnli()
	{
		return this.prosnli;
	}
	
	public void setProsnli( int value, ConditionEnum condition )
	{
		this.setProsnli( value );
		this.fieldConditions.put( PRO_PROSNLI_IDX, condition );
	}
	
	/**
	 * double setter: stores the value unchanged and marks index 17; equals later compares it with
	 * ==, so 0.1 + 0.2 stored here, which is 0.30000000000000004, is not equal to a stored 0.3.
	 */
	public void setProsatf( double value )
	{
		this.assertIsWriteable();
		this.prosatf = value;
		this.modifiedFields.add( PRO_PROSATF_IDX );
	}
	
	public double getProsatf()
	{
		return this.prosatf;
	}
	
	public void setProsatf( double value, ConditionEnum condition )
	{
		this.setProsatf( value );
		this.fieldConditions.put( PRO_PROSATF_IDX, condition );
	}
	
	public void setPropnrs( short value )
	{
		this.assertIsWriteable();
		this.propnrs = value;
		this.modifiedFields.add( PRO_PROPNRS_IDX );
	}
	
	public short getPropnrs()
	{
		return this.propnrs;
	}
	
	public void setPropnrs( short value, ConditionEnum condition )
	{
		this.setPropnrs( value );
		this.fieldConditions.put( PRO_PROPNRS_IDX, condition );
	}
	
	public void setProptys( short value )
	{
		this.assertIsWriteable();
		this.proptys = value;
		this.modifiedFields.add( PRO_PROPTYS_IDX );
	}
	
	public short getProptys()
	{
		return this.proptys;
	}
	
	public void setProptys( short value, ConditionEnum condition )
	{
		this.setProptys( value );
		this.fieldConditions.put( PRO_PROPTYS_IDX, condition );
	}
	
	public void setPronums( short value )
	{
		this.assertIsWriteable();
		this.pronums = value;
		this.modifiedFields.add( PRO_PRONUMS_IDX );
	}
	
	public short getPronums()
	{
		return this.pronums;
	}
	
	public void setPronums( short value, ConditionEnum condition )
	{
		this.setPronums( value );
		this.fieldConditions.put( PRO_PRONUMS_IDX, condition );
	}
	
	public void setProwrfs( short value )
	{
		this.assertIsWriteable();
		this.prowrfs = value;
		this.modifiedFields.add( PRO_PROWRFS_IDX );
	}
	
	public short getProwrfs()
	{
		return this.prowrfs;
	}
	
	public void setProwrfs( short value, ConditionEnum condition )
	{
		this.setProwrfs( value );
		this.fieldConditions.put( PRO_PROWRFS_IDX, condition );
	}
	
	public void setProwidi( int value )
	{
		this.assertIsWriteable();
		this.prowidi = value;
		this.modifiedFields.add( PRO_PROWIDI_IDX );
	}
	
	public int getProwidi()
	{
		return this.prowidi;
	}
	
	public void setProwidi( int value, ConditionEnum condition )
	{
		this.setProwidi( value );
		this.fieldConditions.put( PRO_PROWIDI_IDX, condition );
	}
	
	public void setProhrfs( short value )
	{
		this.assertIsWriteable();
		this.prohrfs = value;
		this.modifiedFields.add( PRO_PROHRFS_IDX );
	}
	
	public short getProhrfs()
	{
		return this.prohrfs;
	}
	
	public void setProhrfs( short value, ConditionEnum condition )
	{
		this.setProhrfs( value );
		this.fieldConditions.put( PRO_PROHRFS_IDX, condition );
	}
	
	public void setProheii( int value )
	{
		this.assertIsWriteable();
		this.proheii = value;
		this.modifiedFields.add( PRO_PROHEII_IDX );
	}
	
	public int getProheii()
	{
		return this.proheii;
	}
	
	public void setProheii( int value, ConditionEnum condition )
	{
		this.setProheii( value );
		this.fieldConditions.put( PRO_PROHEII_IDX, condition );
	}
	
	public void setPropoxi( int value )
	{
		this.assertIsWriteable();
		this.propoxi = value;
		this.modifiedFields.add( PRO_PROPOXI_IDX );
	}
	
	public int getPropoxi()
	{
		return this.propoxi;
	}
	
	public void setPropoxi( int value, ConditionEnum condition )
	{
		this.setPropoxi( value );
		this.fieldConditions.put( PRO_PROPOXI_IDX, condition );
	}
	
	public void setPropoyi( int value )
	{
		this.assertIsWriteable();
		this.propoyi = value;
		this.modifiedFields.add( PRO_PROPOYI_IDX );
	}
	
	public int getPropoyi()
	{
		return this.propoyi;
	}
	
	public void setPropoyi( int value, ConditionEnum condition )
	{
		this.setPropoyi( value );
		this.fieldConditions.put( PRO_PROPOYI_IDX, condition );
	}
	
	/**
	 * The ten provfNc columns sit at consecutive indexes 27..36, so provfNc has index 26 + N;
	 * provf10c is index 36.
	 */
	public void setProvf1c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf1c = value;
		this.modifiedFields.add( PRO_PROVF1C_IDX );
	}
	
	public String getProvf1c()
	{
		return this.provf1c;
	}
	
	public void setProvf1c( String value, ConditionEnum condition )
	{
		this.setProvf1c( value );
		this.fieldConditions.put( PRO_PROVF1C_IDX, condition );
	}
	
	public void setProvf2c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf2c = value;
		this.modifiedFields.add( PRO_PROVF2C_IDX );
	}
	
	public String getProvf2c()
	{
		return this.provf2c;
	}
	
	public void setProvf2c( String value, ConditionEnum condition )
	{
		this.setProvf2c( value );
		this.fieldConditions.put( PRO_PROVF2C_IDX, condition );
	}
	
	public void setProvf3c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf3c = value;
		this.modifiedFields.add( PRO_PROVF3C_IDX );
	}
	
	public String getProvf3c()
	{
		return this.provf3c;
	}
	
	public void setProvf3c( String value, ConditionEnum condition )
	{
		this.setProvf3c( value );
		this.fieldConditions.put( PRO_PROVF3C_IDX, condition );
	}
	
	public void setProvf4c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf4c = value;
		this.modifiedFields.add( PRO_PROVF4C_IDX );
	}
	
	public String getProvf4c()
	{
		return this.provf4c;
	}
	
	public void setProvf4c( String value, ConditionEnum condition )
	{
		this.setProvf4c( value );
		this.fieldConditions.put( PRO_PROVF4C_IDX, condition );
	}
	
	public void setProvf5c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf5c = value;
		this.modifiedFields.add( PRO_PROVF5C_IDX );
	}
	
	public String getProvf5c()
	{
		return this.provf5c;
	}
	
	public void setProvf5c( String value, ConditionEnum condition )
	{
		this.setProvf5c( value );
		this.fieldConditions.put( PRO_PROVF5C_IDX, condition );
	}
	
	public void setProvf6c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf6c = value;
		this.modifiedFields.add( PRO_PROVF6C_IDX );
	}
	
	public String getProvf6c()
	{
		return this.provf6c;
	}
	
	public void setProvf6c( String value, ConditionEnum condition )
	{
		this.setProvf6c( value );
		this.fieldConditions.put( PRO_PROVF6C_IDX, condition );
	}
	
	public void setProvf7c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf7c = value;
		this.modifiedFields.add( PRO_PROVF7C_IDX );
	}
	
	public String getProvf7c()
	{
		return this.provf7c;
	}
	
	public void setProvf7c( String value, ConditionEnum condition )
	{
		this.setProvf7c( value );
		this.fieldConditions.put( PRO_PROVF7C_IDX, condition );
	}
	
	public void setProvf8c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf8c = value;
		this.modifiedFields.add( PRO_PROVF8C_IDX );
	}
	
	public String getProvf8c()
	{
		return this.provf8c;
	}
	
	public void setProvf8c( String value, ConditionEnum condition )
	{
		this.setProvf8c( value );
		this.fieldConditions.put( PRO_PROVF8C_IDX, condition );
	}
	
	public void setProvf9c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf9c = value;
		this.modifiedFields.add( PRO_PROVF9C_IDX );
	}
	
	public String getProvf9c()
	{
		return this.provf9c;
	}
	
	public void setProvf9c( String value, ConditionEnum condition )
	{
		this.setProvf9c( value );
		this.fieldConditions.put( PRO_PROVF9C_IDX, condition );
	}
	
	public void setProvf10c( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provf10c = value;
		this.modifiedFields.add( PRO_PROVF10C_IDX );
	}
	
	public String getProvf10c()
	{
		return this.provf10c;
	}
	
	public void setProvf10c( String value, ConditionEnum condition )
	{
		this.setProvf10c( value );
		this.fieldConditions.put( PRO_PROVF10C_IDX, condition );
	}
	
	public void setProrfns( short value )
	{
		this.assertIsWriteable();
		this.prorfns = value;
		this.modifiedFields.add( PRO_PRORFNS_IDX );
	}
	
	public short getProrfns()
	{
		return this.prorfns;
	}
	
	public void setProrfns( short value, ConditionEnum condition )
	{
		this.setProrfns( value );
		this.fieldConditions.put( PRO_PRORFNS_IDX, condition );
	}
	
	public void setProakzs( short value )
	{
		this.assertIsWriteable();
		this.proakzs = value;
		this.modifiedFields.add( PRO_PROAKZS_IDX );
	}
	
	public short getProakzs()
	{
		return this.proakzs;
	}
	
	public void setProakzs( short value, ConditionEnum condition )
	{
		this.setProakzs( value );
		this.fieldConditions.put( PRO_PROAKZS_IDX, condition );
	}
	
	public void setProcnrs( short value )
	{
		this.assertIsWriteable();
		this.procnrs = value;
		this.modifiedFields.add( PRO_PROCNRS_IDX );
	}
	
	public short getProcnrs()
	{
		return this.procnrs;
	}
	
	public void setProcnrs( short value, ConditionEnum condition )
	{
		this.setProcnrs( value );
		this.fieldConditions.put( PRO_PROCNRS_IDX, condition );
	}
	
	public void setProtyps( short value )
	{
		this.assertIsWriteable();
		this.protyps = value;
		this.modifiedFields.add( PRO_PROTYPS_IDX );
	}
	
	public short getProtyps()
	{
		return this.protyps;
	}
	
	public void setProtyps( short value, ConditionEnum condition )
	{
		this.setProtyps( value );
		this.fieldConditions.put( PRO_PROTYPS_IDX, condition );
	}
	
	public void setProimpc( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.proimpc = value;
		this.modifiedFields.add( PRO_PROIMPC_IDX );
	}
	
	public String getProimpc()
	{
		return this.proimpc;
	}
	
	public void setProimpc( String value, ConditionEnum condition )
	{
		this.setProimpc( value );
		this.fieldConditions.put( PRO_PROIMPC_IDX, condition );
	}
	
	/**
	 * Date setters pass the value to SafeGuard.notNull, then store the reference itself, so a
	 * caller that mutates that Date afterwards changes this row's value too.
	 */
	public void setProdlad( Date value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.prodlad = value;
		this.modifiedFields.add( PRO_PRODLAD_IDX );
	}
	
	public Date getProdlad()
	{
		return this.prodlad;
	}
	
	public void setProdlad( Date value, ConditionEnum condition )
	{
		this.setProdlad( value );
		this.fieldConditions.put( PRO_PRODLAD_IDX, condition );
	}
	
	public void setProownc( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.proownc = value;
		this.modifiedFields.add( PRO_PROOWNC_IDX );
	}
	
	public String getProownc()
	{
		return this.proownc;
	}
	
	public void setProownc( String value, ConditionEnum condition )
	{
		this.setProownc( value );
		this.fieldConditions.put( PRO_PROOWNC_IDX, condition );
	}
	
	public void setPropfgs( short value )
	{
		this.assertIsWriteable();
		this.propfgs = value;
		this.modifiedFields.add( PRO_PROPFGS_IDX );
	}
	
	public short getPropfgs()
	{
		return this.propfgs;
	}
	
	public void setPropfgs( short value, ConditionEnum condition )
	{
		this.setPropfgs( value );
		this.fieldConditions.put( PRO_PROPFGS_IDX, condition );
	}
	
	public void setPropoli( int value )
	{
		this.assertIsWriteable();
		this.propoli = value;
		this.modifiedFields.add( PRO_PROPOLI_IDX );
	}
	
	public int getPropoli()
	{
		return this.propoli;
	}
	
	public void setPropoli( int value, ConditionEnum condition )
	{
		this.setPropoli( value );
		this.fieldConditions.put( PRO_PROPOLI_IDX, condition );
	}
	
	public void setProsnrs( short value )
	{
		this.assertIsWriteable();
		this.prosnrs = value;
		this.modifiedFields.add( PRO_PROSNRS_IDX );
	}
	
	public short getProsnrs()
	{
		return this.prosnrs;
	}
	
	public void setProsnrs( short value, ConditionEnum condition )
	{
		this.setProsnrs( value );
		this.fieldConditions.put( PRO_PROSNRS_IDX, condition );
	}
	
	public void setProdels( short value )
	{
		this.assertIsWriteable();
		this.prodels = value;
		this.modifiedFields.add( PRO_PRODELS_IDX );
	}
	
	public short getProdels()
	{
		return this.prodels;
	}
	
	public void setProdels( short value, ConditionEnum condition )
	{
		this.setProdels( value );
		this.fieldConditions.put( PRO_PRODELS_IDX, condition );
	}
	
	/**
	 * proflgi is an ordinary int column at index 48; any bit pattern, negative values included, is
	 * stored without masking.
	 */
	public void setProflgi( int value )
	{
		this.assertIsWriteable();
		this.proflgi = value;
		this.modifiedFields.add( PRO_PROFLGI_IDX );
	}
	
	public int getProflgi()
	{
		return this.proflgi;
	}
	
	public void setProflgi( int value, ConditionEnum condition )
	{
		this.setProflgi( value );
		this.fieldConditions.put( PRO_PROFLGI_IDX, condition );
	}
	
	public void setProvfrd( Date value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provfrd = value;
		this.modifiedFields.add( PRO_PROVFRD_IDX );
	}
	
	public Date getProvfrd()
	{
		return this.provfrd;
	}
	
	public void setProvfrd( Date value, ConditionEnum condition )
	{
		this.setProvfrd( value );
		this.fieldConditions.put( PRO_PROVFRD_IDX, condition );
	}
	
	public void setProvtod( Date value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.provtod = value;
		this.modifiedFields.add( PRO_PROVTOD_IDX );
	}
	
	public Date getProvtod()
	{
		return this.provtod;
	}
	
	public void setProvtod( Date value, ConditionEnum condition )
	{
		this.setProvtod( value );
		this.fieldConditions.put( PRO_PROVTOD_IDX, condition );
	}
	
	public void setProrfgs( short value )
	{
		this.assertIsWriteable();
		this.prorfgs = value;
		this.modifiedFields.add( PRO_PRORFGS_IDX );
	}
	
	public short getProrfgs()
	{
		return this.prorfgs;
	}
	
	public void setProrfgs( short value, ConditionEnum condition )
	{
		this.setProrfgs( value );
		this.fieldConditions.put( PRO_PRORFGS_IDX, condition );
	}
	
	/**
	 * Indexes 52, 53, 58 and 59 are the double columns proaraf, proarrf, proraaf and prorarf; with
	 * prosatf at 17 they make up the five cases of getDoubleField.
	 */
	public void setProaraf( double value )
	{
		this.assertIsWriteable();
		this.proaraf = value;
		this.modifiedFields.add( PRO_PROARAF_IDX );
	}
	
	public double getProaraf()
	{
		return this.proaraf;
	}
	
	public void setProaraf( double value, ConditionEnum condition )
	{
		this.setProaraf( value );
		this.fieldConditions.put( PRO_PROARAF_IDX, condition );
	}
	
	public void setProarrf( double value )
	{
		this.assertIsWriteable();
		this.proarrf = value;
		this.modifiedFields.add( PRO_PROARRF_IDX );
	}
	
	public double getProarrf()
	{
		return this.proarrf;
	}
	
	public void setProarrf( double value, ConditionEnum condition )
	{
		this.setProarrf( value );
		this.fieldConditions.put( PRO_PROARRF_IDX, condition );
	}
	
	public void setProvafs( short value )
	{
		this.assertIsWriteable();
		this.provafs = value;
		this.modifiedFields.add( PRO_PROVAFS_IDX );
	}
	
	public short getProvafs()
	{
		return this.provafs;
	}
	
	public void setProvafs( short value, ConditionEnum condition )
	{
		this.setProvafs( value );
		this.fieldConditions.put( PRO_PROVAFS_IDX, condition );
	}
	
	public void setProrefs( short value )
	{
		this.assertIsWriteable();
		this.prorefs = value;
		this.modifiedFields.add( PRO_PROREFS_IDX );
	}
	
	public short getProrefs()
	{
		return this.prorefs;
	}
	
	public void setProrefs( short value, ConditionEnum condition )
	{
		this.setProrefs( value );
		this.fieldConditions.put( PRO_PROREFS_IDX, condition );
	}
	
	/**
	 * prospli at index 56 is the last int column, the final case in getLongField and setLongField.
	 */
	public void setProspli( int value )
	{
		this.assertIsWriteable();
		this.prospli = value;
		this.modifiedFields.add( PRO_PROSPLI_IDX );
	}
	
	public int getProspli()
	{
		return this.prospli;
	}
	
	public void setProspli( int value, ConditionEnum condition )
	{
		this.setProspli( value );
		this.fieldConditions.put( PRO_PROSPLI_IDX, condition );
	}
	
	/**
	 * proapns, index 57, is a short column, readable through getShortField and, widened to int,
	 * through getNumericField.
	 */
	public void setProapns( short value )
	{
		this.assertIsWriteable();
		this.proapns = value;
		this.modifiedFields.add( PRO_PROAPNS_IDX );
	}
	
	public short getProapns()
	{
		return this.proapns;
	}
	
	public void setProapns( short value, ConditionEnum condition )
	{
		this.setProapns( value );
		this.fieldConditions.put( PRO_PROAPNS_IDX, condition );
	}
	
	public void setProraaf( double value )
	{
		this.assertIsWriteable();
		this.proraaf = value;
		this.modifiedFields.add( PRO_PRORAAF_IDX );
	}
	
	public double getProraaf()
	{
		return this.proraaf;
	}
	
	public void setProraaf( double value, ConditionEnum condition )
	{
		this.setProraaf( value );
		this.fieldConditions.put( PRO_PRORAAF_IDX, condition );
	}
	
	public void setProrarf( double value )
	{
		this.assertIsWriteable();
		this.prorarf = value;
		this.modifiedFields.add( PRO_PRORARF_IDX );
	}
	
	public double getProrarf()
	{
		return this.prorarf;
	}
	
	public void setProrarf( double value, ConditionEnum condition )
	{
		this.setProrarf( value );
		this.fieldConditions.put( PRO_PRORARF_IDX, condition );
	}
	
	public void setProinac( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.proinac = value;
		this.modifiedFields.add( PRO_PROINAC_IDX );
	}
	
	public String getProinac()
	{
		return this.proinac;
	}
	
	public void setProinac( String value, ConditionEnum condition )
	{
		this.setProinac( value );
		this.fieldConditions.put( PRO_PROINAC_IDX, condition );
	}
	
	/**
	 * propolc, index 61, is one of the three last columns whose FIELDINFO entry carries a
	 * LagoDbVersionEnum value; its setter works like every other String setter and does not
	 * consult that value.
	 */
	public void setPropolc( String value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.propolc = value;
		this.modifiedFields.add( PRO_PROPOLC_IDX );
	}
	
	public String getPropolc()
	{
		return this.propolc;
	}
	
	public void setPropolc( String value, ConditionEnum condition )
	{
		this.setPropolc( value );
		this.fieldConditions.put( PRO_PROPOLC_IDX, condition );
	}
	
	/**
	 * prolvfs, index 62, also has a LagoDbVersionEnum value in its FIELDINFO entry; the setter
	 * treats it like any other short column.
	 */
	public void setProlvfs( short value )
	{
		this.assertIsWriteable();
		this.prolvfs = value;
		this.modifiedFields.add( PRO_PROLVFS_IDX );
	}
	
	public short getProlvfs()
	{
		return this.prolvfs;
	}
	
	public void setProlvfs( short value, ConditionEnum condition )
	{
		this.setProlvfs( value );
		this.fieldConditions.put( PRO_PROLVFS_IDX, condition );
	}
	
	/**
	 * Last column, index 63; its Date setter follows the same null check, writeability check,
	 * store and mark sequence.
	 */
	public void setProlspd( Date value )
	{
		SafeGuard.notNull( value, "Set method called with null value" );
		this.assertIsWriteable();
		this.prolspd = value;
		this.modifiedFields.add( PRO_PROLSPD_IDX );
	}
	
	public Date getProlspd()
	{
		return this.prolspd;
	}
	
	public void setProlspd( Date value, ConditionEnum condition )
	{
		this.setProlspd( value );
		this.fieldConditions.put( PRO_PROLSPD_IDX, condition );
	}
	
	/**
	 * Builder for creating ProData instances by chaining setter calls.
	 */
	public static final class Builder
	{
		/** The private instance of the ProData created by this builder */
		private final ProData data;
		
		/**
		 * Starts from a fresh ProData, so only fields set through this builder are marked
		 * modified; new Builder().setProkeyi( 7 ).setProbezc( "x" ).build() yields prokeyi 7,
		 * probezc "x", every other column at its default and modified indexes {0, 11}.
		 */
		public Builder()
		{
			this.data = new ProData();
		}
		
		/** create a new Builder instance initialized with the values in the specified ProData */
		public Builder( ProData data )
		{
			// Works on a clone, so the ProData passed in is never changed by later builder calls,
			// while its values, modified indexes and conditions carry over into the builder's
			// copy. A null argument throws NullPointerException at data.clone().
			this.data = data.clone();
		}
		
		/** clones the ProData instance created by this builder before returning it */
		public ProData build()
		{
			// Returns a fresh clone on every call, so one builder can produce several independent
			// rows, and setting more values after build() does not alter rows already returned.
			return this.data.clone();
		}
		
		/**
		 * Each builder setter forwards to the same-named ProData setter and returns this for
		 * chaining; any exception from that setter, such as from its writeability check, passes
		 * straight to the caller and ends the chain there.
		 */
		public Builder setProkeyi( int value )
		{
			data.setProkeyi( value );
			return this;
		}
		
		/**
		 * Conditional variant: the value and the condition both land in the builder's private
		 * ProData and reach the built row through clone.
		 */
		public Builder setProkeyi( int value, ConditionEnum condition )
		{
			data.setProkeyi( value, condition );
			return this;
		}
		
		public Builder setProkavkeyi( int value )
		{
			data.setProkavkeyi( value );
			return this;
		}
		
		public Builder setProkavkeyi( int value, ConditionEnum condition )
		{
			data.setProkavkeyi( value, condition );
			return this;
		}
		
		public Builder setProkatkeyi( int value )
		{
			data.setProkatkeyi( value );
			return this;
		}
		
		public Builder setProkatkeyi( int value, ConditionEnum condition )
		{
			data.setProkatkeyi( value, condition );
			return this;
		}
		
		public Builder setProetykeyi( int value )
		{
			data.setProetykeyi( value );
			return this;
		}
		
		public Builder setProetykeyi( int value, ConditionEnum condition )
		{
			data.setProetykeyi( value, condition );
			return this;
		}
		
		public Builder setProunjkeyi( int value )
		{
			data.setProunjkeyi( value );
			return this;
		}
		
		public Builder setProunjkeyi( int value, ConditionEnum condition )
		{
			data.setProunjkeyi( value, condition );
			return this;
		}
		
		public Builder setProrafkeyi( int value )
		{
			data.setProrafkeyi( value );
			return this;
		}
		
		public Builder setProrafkeyi( int value, ConditionEnum condition )
		{
			data.setProrafkeyi( value, condition );
			return this;
		}
		
		public Builder setProartkeyi( int value )
		{
			data.setProartkeyi( value );
			return this;
		}
		
		public Builder setProartkeyi( int value, ConditionEnum condition )
		{
			data.setProartkeyi( value, condition );
			return this;
		}
		
		/**
		 * short builder setters take short as well, so int values need a cast at the call site,
		 * for example setProprsnums( ( short )3 ).
		 */
		public Builder setProprsnums( short value )
		{
			data.setProprsnums( value );
			return this;
		}
		
		public Builder setProprsnums( short value, ConditionEnum condition )
		{
			data.setProprsnums( value, condition );
			return this;
		}
		
		public Builder setPromaskeyi( int value )
		{
			data.setPromaskeyi( value );
			return this;
		}
		
		public Builder setPromaskeyi( int value, ConditionEnum condition )
		{
			data.setPromaskeyi( value, condition );
			return this;
		}
		
		public Builder setProrszkeyi( int value )
		{
			data.setProrszkeyi( value );
			return this;
		}
		
		public Builder setProrszkeyi( int value, ConditionEnum condition )
		{
			data.setProrszkeyi( value, condition );
			return this;
		}
		
		public Builder setProstrkeyi( int value )
		{
			data.setProstrkeyi( value );
			return this;
		}
		
		public Builder setProstrkeyi( int value, ConditionEnum condition )
		{
			data.setProstrkeyi( value, condition );
			return this;
		}
		
		/**
		 * String values reach ProData.setProbezc unchanged, so the builder adds no checks beyond
		 * those of the row setter.
		 */
		public Builder setProbezc( String value )
		{
			data.setProbezc( value );
			return this;
		}
		
		public Builder setProbezc( String value, ConditionEnum condition )
		{
			data.setProbezc( value, condition );
			return this;
		}
		
		public Builder setProkopi( int value )
		{
			data.setProkopi( value );
			return this;
		}
		
		public Builder setProkopi( int value, ConditionEnum condition )
		{
			data.setProkopi( value, condition );
			return this;
		}
		
		public Builder setProinfc( String value )
		{
			data.setProinfc( value );
			return this;
		}
		
		public Builder setProinfc( String value, ConditionEnum condition )
		{
			data.setProinfc( value, condition );
			return this;
		}
		
		public Builder setProvnrs( short value )
		{
			data.setProvnrs( value );
			return this;
		}
		
		public Builder setProvnrs( short value, ConditionEnum condition )
		{
			data.setProvnrs( value, condition );
			return this;
		}
		
		public Builder setProsnei( int value )
		{
			data.setProsnei( value );
			return this;
		}
		
		public Builder setProsnei( int value, ConditionEnum condition )
		{
			data.setProsnei( value, condition );
			return this;
		}
		
		public Builder setProsnli( int value )
		{
			data.setProsnli( value );
			return this;
		}
		
		public Builder setProsnli( int value, ConditionEnum condition )
		{
			data.setProsnli( value, condition );
			return this;
		}
		
		public Builder setProsatf( double value )
		{
			data.setProsatf( value );
			return this;
		}
		
		public Builder setProsatf( double value, ConditionEnum condition )
		{
			data.setProsatf( value, condition );
			return this;
		}
		
		public Builder setPropnrs( short value )
		{
			data.setPropnrs( value );
			return this;
		}
		
		public Builder setPropnrs( short value, ConditionEnum condition )
		{
			data.setPropnrs( value, condition );
			return this;
		}
		
		public Builder setProptys( short value )
		{
			data.setProptys( value );
			return this;
		}
		
		public Builder setProptys( short value, ConditionEnum condition )
		{
			data.setProptys( value, condition );
			return this;
		}
		
		public Builder setPronums( short value )
		{
			data.setPronums( value );
			return this;
		}
		
		public Builder setPronums( short value, ConditionEnum condition )
		{
			data.setPronums( value, condition );
			return this;
		}
		
		public Builder setProwrfs( short value )
		{
			data.setProwrfs( value );
			return this;
		}
		
		public Builder setProwrfs( short value, ConditionEnum condition )
		{
			data.setProwrfs( value, condition );
			return this;
		}
		
		public Builder setProwidi( int value )
		{
			data.setProwidi( value );
			return this;
		}
		
		public Builder setProwidi( int value, ConditionEnum condition )
		{
			data.setProwidi( value, condition );
			return this;
		}
		
		public Builder setProhrfs( short value )
		{
			data.setProhrfs( value );
			return this;
		}
		
		public Builder setProhrfs( short value, ConditionEnum condition )
		{
			data.setProhrfs( value, condition );
			return this;
		}
		
		public Builder setProheii( int value )
		{
			data.setProheii( value );
			return this;
		}
		
		public Builder setProheii( int value, ConditionEnum condition )
		{
			data.setProheii( value, condition );
			return this;
		}
		
		public Builder setPropoxi( int value )
		{
			data.setPropoxi( value );
			return this;
		}
		
		public Builder setPropoxi( int value, ConditionEnum condition )
		{
			data.setPropoxi( value, condition );
			return this;
		}
		
		public Builder setPropoyi( int value )
		{
			data.setPropoyi( value );
			return this;
		}
		
		public Builder setPropoyi( int value, ConditionEnum condition )
		{
			data.setPropoyi( value, condition );
			return this;
		}
		
		public Builder setProvf1c( String value )
		{
			data.setProvf1c( value );
			return this;
		}
		
		public Builder setProvf1c( String value, ConditionEnum condition )
		{
			data.setProvf1c( value, condition );
			return this;
		}
		
		public Builder setProvf2c( String value )
		{
			data.setProvf2c( value );
			return this;
		}
		
		public Builder setProvf2c( String value, ConditionEnum condition )
		{
			data.setProvf2c( value, condition );
			return this;
		}
		
		public Builder setProvf3c( String value )
		{
			data.setProvf3c( value );
			return this;
		}
		
		public Builder setProvf3c( String value, ConditionEnum condition )
		{
			data.setProvf3c( value, condition );
			return this;
		}
		
		public Builder setProvf4c( String value )
		{
			data.setProvf4c( value );
			return this;
		}
		
		public Builder setProvf4c( String value, ConditionEnum condition )
		{
			data.setProvf4c( value, condition );
			return this;
		}
		
		public Builder setProvf5c( String value )
		{
			data.setProvf5c( value );
			return this;
		}
		
		public Builder setProvf5c( String value, ConditionEnum condition )
		{
			data.setProvf5c( value, condition );
			return this;
		}
		
		public Builder setProvf6c( String value )
		{
			data.setProvf6c( value );
			return this;
		}
		
		public Builder setProvf6c( String value, ConditionEnum condition )
		{
			data.setProvf6c( value, condition );
			return this;
		}
		
		public Builder setProvf7c( String value )
		{
			data.setProvf7c( value );
			return this;
		}
		
		public Builder setProvf7c( String value, ConditionEnum condition )
		{
			data.setProvf7c( value, condition );
			return this;
		}
		
		public Builder setProvf8c( String value )
		{
			data.setProvf8c( value );
			return this;
		}
		
		public Builder setProvf8c( String value, ConditionEnum condition )
		{
			data.setProvf8c( value, condition );
			return this;
		}
		
		public Builder setProvf9c( String value )
		{
			data.setProvf9c( value );
			return this;
		}
		
		public Builder setProvf9c( String value, ConditionEnum condition )
		{
			data.setProvf9c( value, condition );
			return this;
		}
		
		public Builder setProvf10c( String value )
		{
			data.setProvf10c( value );
			return this;
		}
		
		public Builder setProvf10c( String value, ConditionEnum condition )
		{
			data.setProvf10c( value, condition );
			return this;
		}
		
		public Builder setProrfns( short value )
		{
			data.setProrfns( value );
			return this;
		}
		
		public Builder setProrfns( short value, ConditionEnum condition )
		{
			data.setProrfns( value, condition );
			return this;
		}
		
		public Builder setProakzs( short value )
		{
			data.setProakzs( value );
			return this;
		}
		
		public Builder setProakzs( short value, ConditionEnum condition )
		{
			data.setProakzs( value, condition );
			return this;
		}
		
		public Builder setProcnrs( short value )
		{
			data.setProcnrs( value );
			return this;
		}
		
		public Builder setProcnrs( short value, ConditionEnum condition )
		{
			data.setProcnrs( value, condition );
			return this;
		}
		
		public Builder setProtyps( short value )
		{
			data.setProtyps( value );
			return this;
		}
		
		public Builder setProtyps( short value, ConditionEnum condition )
		{
			data.setProtyps( value, condition );
			return this;
		}
		
		public Builder setProimpc( String value )
		{
			data.setProimpc( value );
			return this;
		}
		
		public Builder setProimpc( String value, ConditionEnum condition )
		{
			data.setProimpc( value, condition );
			return this;
		}
		
		/**
		 * The Date reference is stored in the builder's row and then shared by each built clone,
		 * since clone copies Date references; changing that Date object later changes every row
		 * built from it.
		 */
		public Builder setProdlad( Date value )
		{
			data.setProdlad( value );
			return this;
		}
		
		public Builder setProdlad( Date value, ConditionEnum condition )
		{
			data.setProdlad( value, condition );
			return this;
		}
		
		public Builder setProownc( String value )
		{
			data.setProownc( value );
			return this;
		}
		
		public Builder setProownc( String value, ConditionEnum condition )
		{
			data.setProownc( value, condition );
			return this;
		}
		
		public Builder setPropfgs( short value )
		{
			data.setPropfgs( value );
			return this;
		}
		
		public Builder setPropfgs( short value, ConditionEnum condition )
		{
			data.setPropfgs( value, condition );
			return this;
		}
		
		public Builder setPropoli( int value )
		{
			data.setPropoli( value );
			return this;
		}
		
		public Builder setPropoli( int value, ConditionEnum condition )
		{
			data.setPropoli( value, condition );
			return this;
		}
		
		public Builder setProsnrs( short value )
		{
			data.setProsnrs( value );
			return this;
		}
		
		public Builder setProsnrs( short value, ConditionEnum condition )
		{
			data.setProsnrs( value, condition );
			return this;
		}
		
		public Builder setProdels( short value )
		{
			data.setProdels( value );
			return this;
		}
		
		public Builder setProdels( short value, ConditionEnum condition )
		{
			data.setProdels( value, condition );
			return this;
		}
		
		public Builder setProflgi( int value )
		{
			data.setProflgi( value );
			return this;
		}
		
		public Builder setProflgi( int value, ConditionEnum condition )
		{
			data.setProflgi( value, condition );
			return this;
		}
		
		public Builder setProvfrd( Date value )
		{
			data.setProvfrd( value );
			return this;
		}
		
		public Builder setProvfrd( Date value, ConditionEnum condition )
		{
			data.setProvfrd( value, condition );
			return this;
		}
		
		public Builder setProvtod( Date value )
		{
			data.setProvtod( value );
			return this;
		}
		
		public Builder setProvtod( Date value, ConditionEnum condition )
		{
			data.setProvtod( value, condition );
			return this;
		}
		
		public Builder setProrfgs( short value )
		{
			data.setProrfgs( value );
			return this;
		}
		
		public Builder setProrfgs( short value, ConditionEnum condition )
		{
			data.setProrfgs( value, condition );
			return this;
		}
		
		public Builder setProaraf( double value )
		{
			data.setProaraf( value );
			return this;
		}
		
		public Builder setProaraf( double value, ConditionEnum condition )
		{
			data.setProaraf( value, condition );
			return this;
		}
		
		public Builder setProarrf( double value )
		{
			data.setProarrf( value );
			return this;
		}
		
		public Builder setProarrf( double value, ConditionEnum condition )
		{
			data.setProarrf( value, condition );
			return this;
		}
		
		public Builder setProvafs( short value )
		{
			data.setProvafs( value );
			return this;
		}
		
		public Builder setProvafs( short value, ConditionEnum condition )
		{
			data.setProvafs( value, condition );
			return this;
		}
		
		public Builder setProrefs( short value )
		{
			data.setProrefs( value );
			return this;
		}
		
		public Builder setProrefs( short value, ConditionEnum condition )
		{
			data.setProrefs( value, condition );
			return this;
		}
		
		public Builder setProspli( int value )
		{
			data.setProspli( value );
			return this;
		}
		
		public Builder setProspli( int value, ConditionEnum condition )
		{
			data.setProspli( value, condition );
			return this;
		}
		
		public Builder setProapns( short value )
		{
			data.setProapns( value );
			return this;
		}
		
		public Builder setProapns( short value, ConditionEnum condition )
		{
			data.setProapns( value, condition );
			return this;
		}
		
		public Builder setProraaf( double value )
		{
			data.setProraaf( value );
			return this;
		}
		
		public Builder setProraaf( double value, ConditionEnum condition )
		{
			data.setProraaf( value, condition );
			return this;
		}
		
		public Builder setProrarf( double value )
		{
			data.setProrarf( value );
			return this;
		}
		
		public Builder setProrarf( double value, ConditionEnum condition )
		{
			data.setProrarf( value, condition );
			return this;
		}
		
		public Builder setProinac( String value )
		{
			data.setProinac( value );
			return this;
		}
		
		public Builder setProinac( String value, ConditionEnum condition )
		{
			data.setProinac( value, condition );
			return this;
		}
		
		public Builder setPropolc( String value )
		{
			data.setPropolc( value );
			return this;
		}
		
		public Builder setPropolc( String value, ConditionEnum condition )
		{
			data.setPropolc( value, condition );
			return this;
		}
		
		public Builder setProlvfs( short value )
		{
			data.setProlvfs( value );
			return this;
		}
		
		public Builder setProlvfs( short value, ConditionEnum condition )
		{
			data.setProlvfs( value, condition );
			return this;
		}
		
		/**
		 * Last builder setter, for index 63; like the rest it only changes the builder's private
		 * row until build() clones it.
		 */
		public Builder setProlspd( Date value )
		{
			data.setProlspd( value );
			return this;
		}
		
		public Builder setProlspd( Date value, ConditionEnum condition )
		{
			data.setProlspd( value, condition );
			return this;
		}
	}
	
}

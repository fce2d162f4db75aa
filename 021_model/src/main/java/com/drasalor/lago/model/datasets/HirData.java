/*
 * Holds one row of the table "hir" as 21 typed fields, keyed by hirkeyi and hirvarkeyi, together
 * with the table's field metadata, which all instances share. Values can be written through named
 * setters or through index-based setters grouped by Java type. Both kinds call assertIsWriteable
 * first and then add the field's index constant to the inherited modifiedFields, so callers can
 * tell which fields were set. Overloads that take a ConditionEnum also store it in fieldConditions
 * under the same index. The nested Builder fills a private instance and hands out clones of it.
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
*
* Dataset "hir"
* Table hir
*/

public final class HirData extends DataSet implements Cloneable, CMHashable
{

	private static final long serialVersionUID = 1L;

	/* Name-Constants */

	/**
	*	Field-Name-constant for Field "HIRKEYI" (clear Name: "hirkeyi")
	*/
	public static final int HIR_HIRKEYI_IDX = 0;
	/**
	*	Field-Name-constant for Field "HIRVARKEYI" (clear Name: "hirvarkeyi")
	*/
	public static final int HIR_HIRVARKEYI_IDX = 1;
	/**
	*	Field-Name-constant for Field "HIRHIRKEYI" (clear Name: "hirhirkeyi")
	*/
	public static final int HIR_HIRHIRKEYI_IDX = 2;
	/**
	*	Field-Name-constant for Field "HIRBEZC" (clear Name: "hirbezc")
	*/
	public static final int HIR_HIRBEZC_IDX = 3;
	/**
	*	Field-Name-constant for Field "HIRMASKEYI" (clear Name: "hirmaskeyi")
	*/
	public static final int HIR_HIRMASKEYI_IDX = 4;
	/**
	*	Field-Name-constant for Field "HIRMTYS" (clear Name: "hirmtys")
	*/
	public static final int HIR_HIRMTYS_IDX = 5;
	/**
	*	Field-Name-constant for Field "HIRDTYS" (clear Name: "hirdtys")
	*/
	public static final int HIR_HIRDTYS_IDX = 6;
	/**
	*	Field-Name-constant for Field "HIRNUMI" (clear Name: "hirnumi")
	*/
	public static final int HIR_HIRNUMI_IDX = 7;
	/**
	*	Field-Name-constant for Field "HIRFLGI" (clear Name: "hirflgi")
	*/
	public static final int HIR_HIRFLGI_IDX = 8;
	/**
	*	Field-Name-constant for Field "HIRDEFC" (clear Name: "hirdefc")
	*/
	public static final int HIR_HIRDEFC_IDX = 9;
	/**
	*	Field-Name-constant for Field "HIRBNUNAMC" (clear Name: "hirbnunamc")
	*/
	public static final int HIR_HIRBNUNAMC_IDX = 10;
	/**
	*	Field-Name-constant for Field "HIRIMPC" (clear Name: "hirimpc")
	*/
	public static final int HIR_HIRIMPC_IDX = 11;
	/**
	*	Field-Name-constant for Field "HIRLF1I" (clear Name: "hirlf1i")
	*/
	public static final int HIR_HIRLF1I_IDX = 12;
	/**
	*	Field-Name-constant for Field "HIRLF2I" (clear Name: "hirlf2i")
	*/
	public static final int HIR_HIRLF2I_IDX = 13;
	/**
	*	Field-Name-constant for Field "HIRTF1C" (clear Name: "hirtf1c")
	*/
	public static final int HIR_HIRTF1C_IDX = 14;
	/**
	*	Field-Name-constant for Field "HIRTF2C" (clear Name: "hirtf2c")
	*/
	public static final int HIR_HIRTF2C_IDX = 15;
	/**
	*	Field-Name-constant for Field "HIRDLAD" (clear Name: "hirdlad")
	*/
	public static final int HIR_HIRDLAD_IDX = 16;
	/**
	*	Field-Name-constant for Field "HIRVFRD" (clear Name: "hirvfrd")
	*/
	public static final int HIR_HIRVFRD_IDX = 17;
	/**
	*	Field-Name-constant for Field "HIRVTOD" (clear Name: "hirvtod")
	*/
	public static final int HIR_HIRVTOD_IDX = 18;
	/**
	*	Field-Name-constant for Field "HIRRFGS" (clear Name: "hirrfgs")
	*/
	public static final int HIR_HIRRFGS_IDX = 19;
	/**
	*	Field-Name-constant for Field "HIRINAC" (clear Name: "hirinac")
	*/
	public static final int HIR_HIRINAC_IDX = 20;

	/**
	 * Index constants of the key fields, in key order: hirkeyi first, then hirvarkeyi. getKeyList
	 * returns this same array instance to every caller, and the key-object constructor marks
	 * exactly these indices as modified.
	 */
	private static final int[] KEYLIST;
	
	/**
	 * One entry per field, placed so that FIELDINFO[X_IDX] describes the field whose index
	 * constant is X_IDX. Its length of 21 is what numFields and numHirFields report, and the
	 * per-index lookups below index into it directly.
	 */
	public static final FieldInfo[] FIELDINFO;
	
	/**
	 * Table metadata built from the same array object as FIELDINFO, so field descriptions reached
	 * through TABLEINFO and through FIELDINFO are the same objects.
	 */
	public static final TableInfo TABLEINFO;
	
/**
 * FIELDINFO must be assigned before TABLEINFO is built, because the TableInfo constructor is given
 * the same array.
 */
static
	{
		// The first argument of each entry repeats that entry's own array position, 0 to 20. A new
		// field must be appended here, in the same order as its index constant, or every
		// index-based lookup shifts.
		FieldInfo[] fieldInfoArr = new FieldInfo[] {
new FieldInfo( HIR_HIRKEYI_IDX,	1,	2,	"hirkeyi",	0, 0 ),
new FieldInfo( HIR_HIRVARKEYI_IDX,	9,	2,	"hirvarkeyi",	0, 0 ),
new FieldInfo( HIR_HIRHIRKEYI_IDX,	10,	2,	"hirhirkeyi",	0, 0 ),
new FieldInfo( HIR_HIRBEZC_IDX,	0,	14,	"hirbezc",	40, 0 ),
new FieldInfo( HIR_HIRMASKEYI_IDX,	0,	2,	"hirmaskeyi",	0, 0 ),
new FieldInfo( HIR_HIRMTYS_IDX,	0,	1,	"hirmtys",	0, 0 ),
new FieldInfo( HIR_HIRDTYS_IDX,	0,	1,	"hirdtys",	0, 0 ),
new FieldInfo( HIR_HIRNUMI_IDX,	0,	2,	"hirnumi",	0, 0 ),
new FieldInfo( HIR_HIRFLGI_IDX,	2,	2,	"hirflgi",	0, 0 ),
new FieldInfo( HIR_HIRDEFC_IDX,	2,	14,	"hirdefc",	2000, 0 ),
new FieldInfo( HIR_HIRBNUNAMC_IDX,	2,	14,	"hirbnunamc",	20, 0 ),
new FieldInfo( HIR_HIRIMPC_IDX,	2,	14,	"hirimpc",	100, 0 ),
new FieldInfo( HIR_HIRLF1I_IDX,	2,	2,	"hirlf1i",	0, 0 ),
new FieldInfo( HIR_HIRLF2I_IDX,	2,	2,	"hirlf2i",	0, 0 ),
new FieldInfo( HIR_HIRTF1C_IDX,	2,	14,	"hirtf1c",	2000, 0 ),
new FieldInfo( HIR_HIRTF2C_IDX,	2,	14,	"hirtf2c",	2000, 0 ),
new FieldInfo( HIR_HIRDLAD_IDX,	2,	8,	"hirdlad",	0, 0 ),
new FieldInfo( HIR_HIRVFRD_IDX,	2,	8,	"hirvfrd",	0, 0 ),
new FieldInfo( HIR_HIRVTOD_IDX,	2,	8,	"hirvtod",	0, 0 ),
new FieldInfo( HIR_HIRRFGS_IDX,	2,	1,	"hirrfgs",	0, 0 ),
new FieldInfo( HIR_HIRINAC_IDX,	2,	14,	"hirinac",	100, 0 )
}    ;

		FIELDINFO = fieldInfoArr;
		// getTabName reads the table name back from this object rather than from a separate
		// constant.
		TABLEINFO = new TableInfo( "hir", fieldInfoArr, 0 );
		KEYLIST	= new int[] {
		HIR_HIRKEYI_IDX
		, HIR_HIRVARKEYI_IDX
		};
	
	}
	
	/**
	 * Integer and short fields start at 0 after clear(), and string fields start as "".
	 */
	private int hirkeyi;
	private int hirvarkeyi;
	private int hirhirkeyi;
	private String hirbezc;
	private int hirmaskeyi;
	private short hirmtys;
	private short hirdtys;
	private int hirnumi;
	private int hirflgi;
	private String hirdefc;
	private String hirbnunamc;
	private String hirimpc;
	private int hirlf1i;
	private int hirlf2i;
	private String hirtf1c;
	private String hirtf2c;
	/**
	 * The three Date fields hold Date object references. clear() gives each one its own new Date
	 * built from CMDate's default, while the setters and assign store whatever reference they are
	 * given.
	 */
	private Date hirdlad;
	private Date hirvfrd;
	private Date hirvtod;
	private short hirrfgs;
	private String hirinac;
	/**
		* Creates an entity of HirData
	*	 
		*/
		public HirData()
	{
		// Starts from the cleared defaults with an empty modifiedFields, so a new row has no
		// strings left null and nothing marked as modified.
		clear();			
	}
	
	/**
	 * After this runs, modifiedFields holds exactly the key indices from getKeyList, here {0, 1},
	 * so only the key counts as set. Passing a null key fails with a NullPointerException on
	 * key.getHirkeyi().
	 */
	public HirData( final HirKeyObj key )
	{
		clear();
		hirkeyi = key.getHirkeyi();
		hirvarkeyi = key.getHirvarkeyi();
		
		// clear() has already emptied the set. Clearing it again keeps the rule that only the key
		// indices end up marked, even if the lines above are changed to use setters.
		modifiedFields.clear();
		for( final int field : getKeyList() )
		{
			modifiedFields.add( field );
		}
	}
	
	/**
	 * Same result as the key-object constructor, but marks the two key indices directly instead of
	 * looping over getKeyList.
	 */
	public HirData(
		int hirkeyi,
		int hirvarkeyi
		)
	{
		clear();
		this.hirkeyi = hirkeyi;
		this.hirvarkeyi = hirvarkeyi;
		modifiedFields.add( HIR_HIRKEYI_IDX );
		modifiedFields.add( HIR_HIRVARKEYI_IDX );
	}
	
		
	/**
	 * No clear() is needed here, because assign overwrites all 21 value fields and replaces the
	 * contents of all three tracking collections.
	 */
	public HirData( final HirData dataset )
	{
		assign( dataset );
	}	
		
	/**
	 * Copies through the constructor instead of Object.clone. The tracking collections are
	 * refilled entry by entry through addAll and putAll. String and Date references are shared
	 * with the source, so calling setTime on a Date in one object also changes it in the other.
	 */
	public HirData clone()
	{
		return new HirData( this );
	}
			

	/**
	 * The static lookups index FIELDINFO directly. Any nIdx outside 0..20 throws
	 * ArrayIndexOutOfBoundsException, not the IllegalArgumentException used by the typed
	 * accessors.
	 */
	public static int numHirFields()
	{
		return FIELDINFO.length;
	}
	
	public static int getHirFieldType( final int nIdx )
	{
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getHirFieldName( final int nIdx )
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getHirFieldFlags( final int nIdx )
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getHirFieldLength( final int nIdx )
	{
		return FIELDINFO[nIdx].getLength();

	}
	
	/**
	 * indexOf comes from the superclass and signals "not found" with -1. That value is turned into
	 * an IllegalArgumentException here, so a caller never receives -1 and cannot mistake it for an
	 * index.
	 */
	public static int findHirField(final String fieldName)
	{
		final int idx = indexOf(HirData.class,fieldName);
		if (idx != -1)
		{
			return idx;
		}
		else
		{
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}
		
	/**
	 * These instance methods return the same data as the static getHir* helpers. They let code
	 * that only holds a DataSet reference read this table's metadata.
	 */
	public int numFields()
	{
		return FIELDINFO.length;
	}	
	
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
	
	/**
	 * Returns a new, cleared row, not a copy of this one. Use clone() when the values are needed.
	 */
	public HirData createDataSet()
	{
		return new HirData();
	}
		
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}
	
	public FieldInfo [] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}


	/**
	 * Returns the shared array held by HirDataRef, as it is, on every call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return HirDataRef.TABLEREFINFO;
	}


	/**
	 * Writes the fields directly and does not call assertIsWriteable, so it can overwrite values
	 * the typed setters would refuse. A source of any other class is rejected with
	 * IllegalArgumentException before any field is touched.
	 */
	public void assign( final AbstractDataSet obj )
	{
		SafeGuard.notNull( obj, "DataSet to assign missing" );
		
		if( !( obj instanceof HirData ) )
		{
			throw new IllegalArgumentException( "Expected HirData" );
		}
		
		final HirData o = (HirData) obj;
		
// Copies plain references for the String and Date fields, so the source and this object then point
// to the same Date objects.
hirkeyi = o.hirkeyi;
hirvarkeyi = o.hirvarkeyi;
hirhirkeyi = o.hirhirkeyi;
hirbezc = o.hirbezc;
hirmaskeyi = o.hirmaskeyi;
hirmtys = o.hirmtys;
hirdtys = o.hirdtys;
hirnumi = o.hirnumi;
hirflgi = o.hirflgi;
hirdefc = o.hirdefc;
hirbnunamc = o.hirbnunamc;
hirimpc = o.hirimpc;
hirlf1i = o.hirlf1i;
hirlf2i = o.hirlf2i;
hirtf1c = o.hirtf1c;
hirtf2c = o.hirtf2c;
hirdlad = o.hirdlad;
hirvfrd = o.hirvfrd;
hirvtod = o.hirvtod;
hirrfgs = o.hirrfgs;
hirinac = o.hirinac;
		
		// Replaces this object's modified set instead of merging into it, so afterwards both
		// objects report the same fields as set. A null collection on the source leaves this side
		// empty.
		modifiedFields.clear();
		if( o.getModifiedFields() != null )
		{
			modifiedFields.addAll( o.getModifiedFields() );
		}
		
		// Conditions and not-bindable markers are replaced in the same way. A copied row then
		// carries the same query conditions as its source.
		fieldConditions.clear();
		if( o.getFieldConditions() != null )
		{
			fieldConditions.putAll( o.getFieldConditions() );
		}
		
		notBindableFields.clear();
		if( o.getNotBindableFields() != null )
		{
			notBindableFields.addAll( o.getNotBindableFields() );
		}

	}
	
	
	/**
	 * Empties only modifiedFields. Entries in fieldConditions and notBindableFields stay in place,
	 * so a cleared row can still carry conditions set earlier.
	 */
	public void clear()
	{		
		modifiedFields.clear();
this.hirkeyi = 0;
this.hirvarkeyi = 0;
this.hirhirkeyi = 0;
this.hirbezc = "";
this.hirmaskeyi = 0;
this.hirmtys = 0;
this.hirdtys = 0;
this.hirnumi = 0;
this.hirflgi = 0;
this.hirdefc = "";
this.hirbnunamc = "";
this.hirimpc = "";
this.hirlf1i = 0;
this.hirlf2i = 0;
this.hirtf1c = "";
this.hirtf2c = "";
// Each Date field gets its own new Date with the default time. Changing one of them through
// setTime does not affect the others, other rows, or the value CMDate returns.
this.hirdlad = new Date( CMDate.getDefaultDate().getTime() );
this.hirvfrd = new Date( CMDate.getDefaultDate().getTime() );
this.hirvtod = new Date( CMDate.getDefaultDate().getTime() );
this.hirrfgs = 0;
this.hirinac = "";
	}



	/**
	 * Compares all 21 value fields and ignores the tracking collections. Two rows with the same
	 * values are equal even if different fields are marked as modified.
	 */
	public boolean equals( final Object obj )
	{
	    if( this == obj )
		{
	    	return true;
	    }
	    if( obj instanceof HirData )
		{
	    	final HirData o = ( HirData )obj;

	    	// Strings and Dates are compared with Objects.equals, so a null on both sides counts
	    	// as equal. Primitives are compared with ==.
	    	return ( ( ( ( ( ( ( ( ( ( ( ( ( ( ( ( ( ( ( ( ( hirkeyi == o.hirkeyi )
&& hirvarkeyi == o.hirvarkeyi )
&& hirhirkeyi == o.hirhirkeyi )
&& Objects.equals(this.hirbezc, o.hirbezc) )
&& hirmaskeyi == o.hirmaskeyi )
&& hirmtys == o.hirmtys )
&& hirdtys == o.hirdtys )
&& hirnumi == o.hirnumi )
&& hirflgi == o.hirflgi )
&& Objects.equals(this.hirdefc, o.hirdefc) )
&& Objects.equals(this.hirbnunamc, o.hirbnunamc) )
&& Objects.equals(this.hirimpc, o.hirimpc) )
&& hirlf1i == o.hirlf1i )
&& hirlf2i == o.hirlf2i )
&& Objects.equals(this.hirtf1c, o.hirtf1c) )
&& Objects.equals(this.hirtf2c, o.hirtf2c) )
&& Objects.equals(this.hirdlad, o.hirdlad) )
&& Objects.equals(this.hirvfrd, o.hirvfrd) )
&& Objects.equals(this.hirvtod, o.hirvtod) )
&& hirrfgs == o.hirrfgs )
&& Objects.equals(this.hirinac, o.hirinac) );	    
		}
		return false;
	}

	/**
	 * Mixes the high bits of hashCode into the low bits with XORs of shifted copies. For input
	 * 65537 (0x10001), the first step gives 0x10011 = 65553. The second step returns 0x10011 ^
	 * 0x200 ^ 0x1001 = 0x11210 = 70160.
	 */
	private final int smear( int hashCode )
	{	    
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses only the two key fields, and equals compares both of them, so equal rows always get
	 * equal hashes. The shift is done in int arithmetic despite the 16L, so only the low 16 bits
	 * of hirvarkeyi take part. For example, hirkeyi = 1 and hirvarkeyi = 1 give 0x10001, which
	 * smear turns into 70160.
	 */
	public int hashCode()
	{        
		return smear((int)(hirkeyi ^ (hirvarkeyi << 16L)));
	}
	
	/**
	 * Returns hirkeyi alone, so rows that differ only in hirvarkeyi get the same value.
	 */
	@Override
	public int getCMHash()
	{
		return hirkeyi;
	}

	/**
	 * Only the three short fields are accepted. Any other index, including an out-of-range one,
	 * throws IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
	 */
	public short getShortField( final int nIdx ) 
	{
		switch( nIdx )
		{
			case HIR_HIRMTYS_IDX: return this.hirmtys;
			case HIR_HIRDTYS_IDX: return this.hirdtys;
			case HIR_HIRRFGS_IDX: return this.hirrfgs;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	
	/**
	 * assertIsWriteable runs before the switch, and the index is marked only after a case has
	 * stored the value. A wrong index therefore throws without marking anything.
	 */
	public void setShortField( final int nIdx, final short value )
	{
		assertIsWriteable();
		
		switch( nIdx )
		{
			case HIR_HIRMTYS_IDX: this.hirmtys = value; break;
			case HIR_HIRDTYS_IDX: this.hirdtys = value; break;
			case HIR_HIRRFGS_IDX: this.hirrfgs = value; break;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}
	
	/**
	 * Covers the eight int fields. The short fields are not accepted here, even though their
	 * values would fit in an int. Use getNumericField to read both kinds.
	 */
	public int getLongField( final int nIdx )
	{
		switch( nIdx )
		{
			case HIR_HIRKEYI_IDX: return this.hirkeyi;
			case HIR_HIRVARKEYI_IDX: return this.hirvarkeyi;
			case HIR_HIRHIRKEYI_IDX: return this.hirhirkeyi;
			case HIR_HIRMASKEYI_IDX: return this.hirmaskeyi;
			case HIR_HIRNUMI_IDX: return this.hirnumi;
			case HIR_HIRFLGI_IDX: return this.hirflgi;
			case HIR_HIRLF1I_IDX: return this.hirlf1i;
			case HIR_HIRLF2I_IDX: return this.hirlf2i;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	
	public void setLongField( final int nIdx, final int value )
	{
		assertIsWriteable();
		
		switch( nIdx )
		{
			case HIR_HIRKEYI_IDX: this.hirkeyi = value; break;
			case HIR_HIRVARKEYI_IDX: this.hirvarkeyi = value; break;
			case HIR_HIRHIRKEYI_IDX: this.hirhirkeyi = value; break;
			case HIR_HIRMASKEYI_IDX: this.hirmaskeyi = value; break;
			case HIR_HIRNUMI_IDX: this.hirnumi = value; break;
			case HIR_HIRFLGI_IDX: this.hirflgi = value; break;
			case HIR_HIRLF1I_IDX: this.hirlf1i = value; break;
			case HIR_HIRLF2I_IDX: this.hirlf2i = value; break;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}
	
	public String getStringField( final int nIdx )
	{
		switch( nIdx )
		{
			case HIR_HIRBEZC_IDX: return this.hirbezc;
			case HIR_HIRDEFC_IDX: return this.hirdefc;
			case HIR_HIRBNUNAMC_IDX: return this.hirbnunamc;
			case HIR_HIRIMPC_IDX: return this.hirimpc;
			case HIR_HIRTF1C_IDX: return this.hirtf1c;
			case HIR_HIRTF2C_IDX: return this.hirtf2c;
			case HIR_HIRINAC_IDX: return this.hirinac;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	
	/**
	 * Here writeability is checked before null, whereas the named string setters check for null
	 * first. Both checks run before the switch, so a rejected call stores and marks nothing.
	 */
	public void setStringField( final int nIdx, final String value )
	{
		assertIsWriteable();
		SafeGuard.notNull( value, "Set method called with null value" );
		
		switch( nIdx )
		{
			case HIR_HIRBEZC_IDX: this.hirbezc = value; break;
			case HIR_HIRDEFC_IDX: this.hirdefc = value; break;
			case HIR_HIRBNUNAMC_IDX: this.hirbnunamc = value; break;
			case HIR_HIRIMPC_IDX: this.hirimpc = value; break;
			case HIR_HIRTF1C_IDX: this.hirtf1c = value; break;
			case HIR_HIRTF2C_IDX: this.hirtf2c = value; break;
			case HIR_HIRINAC_IDX: this.hirinac = value; break;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}
	
	/**
	 * Returns the stored Date reference itself, not a copy. Changing the returned object changes
	 * the row without adding anything to modifiedFields.
	 */
	public Date getDateTimeField( final int nIdx ) 
	{
		switch( nIdx )
		{
			case HIR_HIRDLAD_IDX: return this.hirdlad;
			case HIR_HIRVFRD_IDX: return this.hirvfrd;
			case HIR_HIRVTOD_IDX: return this.hirvtod;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}
	
	/**
	 * Stores the caller's Date reference. Later changes to that object show up in this row without
	 * being recorded as modifications.
	 */
	public void setDateTimeField( final int nIdx, final Date value )
	{
		assertIsWriteable();
		SafeGuard.notNull( value, "Set method called with null value" );
		
		switch( nIdx )
		{
			case HIR_HIRDLAD_IDX: this.hirdlad = value; break;
			case HIR_HIRVFRD_IDX: this.hirvfrd = value; break;
			case HIR_HIRVTOD_IDX: this.hirvtod = value; break;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}

	/**
	 * Accepts both the int fields and the short fields, widening the shorts to int. Only string
	 * and date indices, or unknown ones, throw.
	 */
	public int getNumericField( final int nIdx )
	{
		switch( nIdx )
		{
			case HIR_HIRKEYI_IDX: return this.hirkeyi;
			case HIR_HIRVARKEYI_IDX: return this.hirvarkeyi;
			case HIR_HIRHIRKEYI_IDX: return this.hirhirkeyi;
			case HIR_HIRMASKEYI_IDX: return this.hirmaskeyi;
			case HIR_HIRNUMI_IDX: return this.hirnumi;
			case HIR_HIRFLGI_IDX: return this.hirflgi;
			case HIR_HIRLF1I_IDX: return this.hirlf1i;
			case HIR_HIRLF2I_IDX: return this.hirlf2i;
			case HIR_HIRMTYS_IDX: return this.hirmtys;
			case HIR_HIRDTYS_IDX: return this.hirdtys;
			case HIR_HIRRFGS_IDX: return this.hirrfgs;
			default: throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

	/**
	 * Builds the key from the current hirkeyi and hirvarkeyi values, whether or not they are
	 * marked as modified.
	 */
	@Override
	public HirKeyObj createKeyObj()
	{
		return new HirKeyObj( hirkeyi
		, hirvarkeyi );
	}

	@Override
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**
	 * Every named setter follows this order: check writeability, store the value, then add its
	 * index to modifiedFields. A refused write changes neither the value nor the tracking.
	 */
	public void setHirkeyi( final int hirkeyi )
	{
		assertIsWriteable();
		this.hirkeyi = hirkeyi;
		modifiedFields.add( HIR_HIRKEYI_IDX );
	

	}
	
	public int getHirkeyi()
	{
		return this.hirkeyi;
	}
	
	/**
	 * Calls the plain setter first, so a refused or invalid write throws before any condition is
	 * recorded for HIR_HIRKEYI_IDX.
	 */
	public void setHirkeyi( final int hirkeyi, final ConditionEnum condition )
	{
		setHirkeyi( hirkeyi );
		fieldConditions.put( HIR_HIRKEYI_IDX, condition );
	}

	public void setHirvarkeyi( final int hirvarkeyi )
	{
		assertIsWriteable();
		this.hirvarkeyi = hirvarkeyi;
		modifiedFields.add( HIR_HIRVARKEYI_IDX );
	

	}
	
	public int getHirvarkeyi()
	{
		return this.hirvarkeyi;
	}
	
	/**
	 * Same pattern for the second key field: set the value first, then store the condition under
	 * HIR_HIRVARKEYI_IDX.
	 */
	public void setHirvarkeyi( final int hirvarkeyi, final ConditionEnum condition )
	{
		setHirvarkeyi( hirvarkeyi );
		fieldConditions.put( HIR_HIRVARKEYI_IDX, condition );
	}

	public void setHirhirkeyi( final int hirhirkeyi )
	{
		assertIsWriteable();
		this.hirhirkeyi = hirhirkeyi;
		modifiedFields.add( HIR_HIRHIRKEYI_IDX );
	

	}
	
	public int getHirhirkeyi()
	{
		return this.hirhirkeyi;
	}
	
	public void setHirhirkeyi( final int hirhirkeyi, final ConditionEnum condition )
	{
		setHirhirkeyi( hirhirkeyi );
		fieldConditions.put( HIR_HIRHIRKEYI_IDX, condition );
	}

	/**
	 * The string setters call SafeGuard.notNull before assertIsWriteable, the opposite order from
	 * setStringField. Both checks still run before the field is assigned.
	 */
	public void setHirbezc( final String hirbezc )
	{
		SafeGuard.notNull( hirbezc, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirbezc = hirbezc;
		modifiedFields.add( HIR_HIRBEZC_IDX );
	

	}
	
	public String getHirbezc()
	{
		return this.hirbezc;
	}
	
	public void setHirbezc( final String hirbezc, final ConditionEnum condition )
	{
		setHirbezc( hirbezc );
		fieldConditions.put( HIR_HIRBEZC_IDX, condition );
	}

	public void setHirmaskeyi( final int hirmaskeyi )
	{
		assertIsWriteable();
		this.hirmaskeyi = hirmaskeyi;
		modifiedFields.add( HIR_HIRMASKEYI_IDX );
	

	}
	
	public int getHirmaskeyi()
	{
		return this.hirmaskeyi;
	}
	
	public void setHirmaskeyi( final int hirmaskeyi, final ConditionEnum condition )
	{
		setHirmaskeyi( hirmaskeyi );
		fieldConditions.put( HIR_HIRMASKEYI_IDX, condition );
	}

	/**
	 * The short fields take a short parameter, so callers holding an int must cast. For example,
	 * (short) 40000 is stored as -25536.
	 */
	public void setHirmtys( final short hirmtys )
	{
		assertIsWriteable();
		this.hirmtys = hirmtys;
		modifiedFields.add( HIR_HIRMTYS_IDX );
	

	}
	
	public short getHirmtys()
	{
		return this.hirmtys;
	}
	
	public void setHirmtys( final short hirmtys, final ConditionEnum condition )
	{
		setHirmtys( hirmtys );
		fieldConditions.put( HIR_HIRMTYS_IDX, condition );
	}

	public void setHirdtys( final short hirdtys )
	{
		assertIsWriteable();
		this.hirdtys = hirdtys;
		modifiedFields.add( HIR_HIRDTYS_IDX );
	

	}
	
	public short getHirdtys()
	{
		return this.hirdtys;
	}
	
	public void setHirdtys( final short hirdtys, final ConditionEnum condition )
	{
		setHirdtys( hirdtys );
		fieldConditions.put( HIR_HIRDTYS_IDX, condition );
	}

	/**
	 * Marks HIR_HIRNUMI_IDX even when the new value equals the old one. Being marked means the
	 * field was set, not that its value changed.
	 */
	public void setHirnumi( final int hirnumi )
	{
		assertIsWriteable();
		this.hirnumi = hirnumi;
		modifiedFields.add( HIR_HIRNUMI_IDX );
	

	}
	
	public int getHirnumi()
	{
		return this.hirnumi;
	}
	
	public void setHirnumi( final int hirnumi, final ConditionEnum condition )
	{
		setHirnumi( hirnumi );
		fieldConditions.put( HIR_HIRNUMI_IDX, condition );
	}

	public void setHirflgi( final int hirflgi )
	{
		assertIsWriteable();
		this.hirflgi = hirflgi;
		modifiedFields.add( HIR_HIRFLGI_IDX );
	

	}
	
	public int getHirflgi()
	{
		return this.hirflgi;
	}
	
	public void setHirflgi( final int hirflgi, final ConditionEnum condition )
	{
		setHirflgi( hirflgi );
		fieldConditions.put( HIR_HIRFLGI_IDX, condition );
	}

	/**
	 * The same null-then-writeable order guards this field. Its FieldInfo entry carries 2000 where
	 * hirbezc's carries 40. Nothing in this setter checks the string against either number.
	 */
	public void setHirdefc( final String hirdefc )
	{
		SafeGuard.notNull( hirdefc, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirdefc = hirdefc;
		modifiedFields.add( HIR_HIRDEFC_IDX );
	

	}
	
	public String getHirdefc()
	{
		return this.hirdefc;
	}
	
	public void setHirdefc( final String hirdefc, final ConditionEnum condition )
	{
		setHirdefc( hirdefc );
		fieldConditions.put( HIR_HIRDEFC_IDX, condition );
	}

	public void setHirbnunamc( final String hirbnunamc )
	{
		SafeGuard.notNull( hirbnunamc, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirbnunamc = hirbnunamc;
		modifiedFields.add( HIR_HIRBNUNAMC_IDX );
	

	}
	
	public String getHirbnunamc()
	{
		return this.hirbnunamc;
	}
	
	public void setHirbnunamc( final String hirbnunamc, final ConditionEnum condition )
	{
		setHirbnunamc( hirbnunamc );
		fieldConditions.put( HIR_HIRBNUNAMC_IDX, condition );
	}

	public void setHirimpc( final String hirimpc )
	{
		SafeGuard.notNull( hirimpc, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirimpc = hirimpc;
		modifiedFields.add( HIR_HIRIMPC_IDX );
	

	}
	
	public String getHirimpc()
	{
		return this.hirimpc;
	}
	
	public void setHirimpc( final String hirimpc, final ConditionEnum condition )
	{
		setHirimpc( hirimpc );
		fieldConditions.put( HIR_HIRIMPC_IDX, condition );
	}

	public void setHirlf1i( final int hirlf1i )
	{
		assertIsWriteable();
		this.hirlf1i = hirlf1i;
		modifiedFields.add( HIR_HIRLF1I_IDX );
	

	}
	
	public int getHirlf1i()
	{
		return this.hirlf1i;
	}
	
	public void setHirlf1i( final int hirlf1i, final ConditionEnum condition )
	{
		setHirlf1i( hirlf1i );
		fieldConditions.put( HIR_HIRLF1I_IDX, condition );
	}

	public void setHirlf2i( final int hirlf2i )
	{
		assertIsWriteable();
		this.hirlf2i = hirlf2i;
		modifiedFields.add( HIR_HIRLF2I_IDX );
	

	}
	
	public int getHirlf2i()
	{
		return this.hirlf2i;
	}
	
	public void setHirlf2i( final int hirlf2i, final ConditionEnum condition )
	{
		setHirlf2i( hirlf2i );
		fieldConditions.put( HIR_HIRLF2I_IDX, condition );
	}

	public void setHirtf1c( final String hirtf1c )
	{
		SafeGuard.notNull( hirtf1c, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirtf1c = hirtf1c;
		modifiedFields.add( HIR_HIRTF1C_IDX );
	

	}
	
	public String getHirtf1c()
	{
		return this.hirtf1c;
	}
	
	public void setHirtf1c( final String hirtf1c, final ConditionEnum condition )
	{
		setHirtf1c( hirtf1c );
		fieldConditions.put( HIR_HIRTF1C_IDX, condition );
	}

	public void setHirtf2c( final String hirtf2c )
	{
		SafeGuard.notNull( hirtf2c, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirtf2c = hirtf2c;
		modifiedFields.add( HIR_HIRTF2C_IDX );
	

	}
	
	public String getHirtf2c()
	{
		return this.hirtf2c;
	}
	
	public void setHirtf2c( final String hirtf2c, final ConditionEnum condition )
	{
		setHirtf2c( hirtf2c );
		fieldConditions.put( HIR_HIRTF2C_IDX, condition );
	}

	/**
	 * Like setDateTimeField, this stores the caller's Date object without copying it. Later
	 * setTime calls on that object change this row's value without marking it again.
	 */
	public void setHirdlad( final Date hirdlad )
	{
		SafeGuard.notNull( hirdlad, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirdlad = hirdlad;
		modifiedFields.add( HIR_HIRDLAD_IDX );
	

	}
	
	public Date getHirdlad()
	{
		return this.hirdlad;
	}
	
	public void setHirdlad( final Date hirdlad, final ConditionEnum condition )
	{
		setHirdlad( hirdlad );
		fieldConditions.put( HIR_HIRDLAD_IDX, condition );
	}

	public void setHirvfrd( final Date hirvfrd )
	{
		SafeGuard.notNull( hirvfrd, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirvfrd = hirvfrd;
		modifiedFields.add( HIR_HIRVFRD_IDX );
	

	}
	
	public Date getHirvfrd()
	{
		return this.hirvfrd;
	}
	
	public void setHirvfrd( final Date hirvfrd, final ConditionEnum condition )
	{
		setHirvfrd( hirvfrd );
		fieldConditions.put( HIR_HIRVFRD_IDX, condition );
	}

	/**
	 * Stores the Date reference after the same checks. Nothing here compares it with hirvfrd or
	 * with any other date field.
	 */
	public void setHirvtod( final Date hirvtod )
	{
		SafeGuard.notNull( hirvtod, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirvtod = hirvtod;
		modifiedFields.add( HIR_HIRVTOD_IDX );
	

	}
	
	public Date getHirvtod()
	{
		return this.hirvtod;
	}
	
	public void setHirvtod( final Date hirvtod, final ConditionEnum condition )
	{
		setHirvtod( hirvtod );
		fieldConditions.put( HIR_HIRVTOD_IDX, condition );
	}

	/**
	 * Writes the last short field and marks HIR_HIRRFGS_IDX, the same as setShortField with that
	 * index.
	 */
	public void setHirrfgs( final short hirrfgs )
	{
		assertIsWriteable();
		this.hirrfgs = hirrfgs;
		modifiedFields.add( HIR_HIRRFGS_IDX );
	

	}
	
	public short getHirrfgs()
	{
		return this.hirrfgs;
	}
	
	public void setHirrfgs( final short hirrfgs, final ConditionEnum condition )
	{
		setHirrfgs( hirrfgs );
		fieldConditions.put( HIR_HIRRFGS_IDX, condition );
	}

	/**
	 * Writes the last string field. Its index, 20, is the highest, which matches FIELDINFO.length
	 * - 1.
	 */
	public void setHirinac( final String hirinac )
	{
		SafeGuard.notNull( hirinac, "Set method called with null value" );
		
		assertIsWriteable();
		this.hirinac = hirinac;
		modifiedFields.add( HIR_HIRINAC_IDX );
	

	}
	
	public String getHirinac()
	{
		return this.hirinac;
	}
	
	/**
	 * As with the other condition overloads, a null condition is passed on to fieldConditions.put
	 * without any check in this class.
	 */
	public void setHirinac( final String hirinac, final ConditionEnum condition )
	{
		setHirinac( hirinac );
		fieldConditions.put( HIR_HIRINAC_IDX, condition );
	}
	

	/**
	 * Each setter delegates to the same-named setter on a private HirData and returns this, so
	 * calls can be chained. The writeability and null checks of the row setters apply to builder
	 * calls too.
	 */
	public static final class Builder
	{
		private final HirData data;

		public Builder()
		{
			data = new HirData();
		}

		/**
		 * Clones the given row, so builder calls do not change the caller's object. Date
		 * references are still shared, as clone() shares them. A null argument fails with a
		 * NullPointerException.
		 */
		public Builder( final HirData data )
		{
			this.data = data.clone();
		}

		/**
		 * Each call returns a separate clone. Calling build, then a setter, then build again gives
		 * two independent rows. The built row keeps the builder's modifiedFields and
		 * fieldConditions.
		 */
		public HirData build()
		{
			return data.clone();
		}

		/**
		 * Marks HIR_HIRKEYI_IDX on the built row, just as calling setHirkeyi on the row directly
		 * would.
		 */
		public Builder setHirkeyi( final int value )
		{
			data.setHirkeyi( value );
			return this;
		}

		public Builder setHirkeyi( final int value, final ConditionEnum condition )
		{
			data.setHirkeyi( value, condition );
			return this;
		}
		public Builder setHirvarkeyi( final int value )
		{
			data.setHirvarkeyi( value );
			return this;
		}

		public Builder setHirvarkeyi( final int value, final ConditionEnum condition )
		{
			data.setHirvarkeyi( value, condition );
			return this;
		}
		public Builder setHirhirkeyi( final int value )
		{
			data.setHirhirkeyi( value );
			return this;
		}

		public Builder setHirhirkeyi( final int value, final ConditionEnum condition )
		{
			data.setHirhirkeyi( value, condition );
			return this;
		}
		/**
		 * A null value fails inside data.setHirbezc, and the builder's row stays unchanged.
		 */
		public Builder setHirbezc( final String value )
		{
			data.setHirbezc( value );
			return this;
		}

		public Builder setHirbezc( final String value, final ConditionEnum condition )
		{
			data.setHirbezc( value, condition );
			return this;
		}
		public Builder setHirmaskeyi( final int value )
		{
			data.setHirmaskeyi( value );
			return this;
		}

		public Builder setHirmaskeyi( final int value, final ConditionEnum condition )
		{
			data.setHirmaskeyi( value, condition );
			return this;
		}
		public Builder setHirmtys( final short value )
		{
			data.setHirmtys( value );
			return this;
		}

		public Builder setHirmtys( final short value, final ConditionEnum condition )
		{
			data.setHirmtys( value, condition );
			return this;
		}
		public Builder setHirdtys( final short value )
		{
			data.setHirdtys( value );
			return this;
		}

		public Builder setHirdtys( final short value, final ConditionEnum condition )
		{
			data.setHirdtys( value, condition );
			return this;
		}
		public Builder setHirnumi( final int value )
		{
			data.setHirnumi( value );
			return this;
		}

		public Builder setHirnumi( final int value, final ConditionEnum condition )
		{
			data.setHirnumi( value, condition );
			return this;
		}
		public Builder setHirflgi( final int value )
		{
			data.setHirflgi( value );
			return this;
		}

		public Builder setHirflgi( final int value, final ConditionEnum condition )
		{
			data.setHirflgi( value, condition );
			return this;
		}
		public Builder setHirdefc( final String value )
		{
			data.setHirdefc( value );
			return this;
		}

		public Builder setHirdefc( final String value, final ConditionEnum condition )
		{
			data.setHirdefc( value, condition );
			return this;
		}
		public Builder setHirbnunamc( final String value )
		{
			data.setHirbnunamc( value );
			return this;
		}

		public Builder setHirbnunamc( final String value, final ConditionEnum condition )
		{
			data.setHirbnunamc( value, condition );
			return this;
		}
		public Builder setHirimpc( final String value )
		{
			data.setHirimpc( value );
			return this;
		}

		public Builder setHirimpc( final String value, final ConditionEnum condition )
		{
			data.setHirimpc( value, condition );
			return this;
		}
		public Builder setHirlf1i( final int value )
		{
			data.setHirlf1i( value );
			return this;
		}

		public Builder setHirlf1i( final int value, final ConditionEnum condition )
		{
			data.setHirlf1i( value, condition );
			return this;
		}
		public Builder setHirlf2i( final int value )
		{
			data.setHirlf2i( value );
			return this;
		}

		public Builder setHirlf2i( final int value, final ConditionEnum condition )
		{
			data.setHirlf2i( value, condition );
			return this;
		}
		public Builder setHirtf1c( final String value )
		{
			data.setHirtf1c( value );
			return this;
		}

		public Builder setHirtf1c( final String value, final ConditionEnum condition )
		{
			data.setHirtf1c( value, condition );
			return this;
		}
		public Builder setHirtf2c( final String value )
		{
			data.setHirtf2c( value );
			return this;
		}

		public Builder setHirtf2c( final String value, final ConditionEnum condition )
		{
			data.setHirtf2c( value, condition );
			return this;
		}
		/**
		 * The builder's row keeps a reference to the given Date. Every row built afterwards shares
		 * that same object until the date is set again.
		 */
		public Builder setHirdlad( final Date value )
		{
			data.setHirdlad( value );
			return this;
		}

		public Builder setHirdlad( final Date value, final ConditionEnum condition )
		{
			data.setHirdlad( value, condition );
			return this;
		}
		public Builder setHirvfrd( final Date value )
		{
			data.setHirvfrd( value );
			return this;
		}

		public Builder setHirvfrd( final Date value, final ConditionEnum condition )
		{
			data.setHirvfrd( value, condition );
			return this;
		}
		public Builder setHirvtod( final Date value )
		{
			data.setHirvtod( value );
			return this;
		}

		public Builder setHirvtod( final Date value, final ConditionEnum condition )
		{
			data.setHirvtod( value, condition );
			return this;
		}
		public Builder setHirrfgs( final short value )
		{
			data.setHirrfgs( value );
			return this;
		}

		public Builder setHirrfgs( final short value, final ConditionEnum condition )
		{
			data.setHirrfgs( value, condition );
			return this;
		}
		public Builder setHirinac( final String value )
		{
			data.setHirinac( value );
			return this;
		}

		/**
		 * Stores the condition through the row's own overload, so built rows carry it in
		 * fieldConditions under HIR_HIRINAC_IDX.
		 */
		public Builder setHirinac( final String value, final ConditionEnum condition )
		{
			data.setHirinac( value, condition );
			return this;
		}
	}
}

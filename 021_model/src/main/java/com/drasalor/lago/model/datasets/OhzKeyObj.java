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
 * Abhängige Zuordnung
 *
*/
/*
 *   TABLE: ohz
 */

public final class OhzKeyObj extends DataSetKey
                             implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	public static final int OHZ_OHZHIRKEYI_IDX = 0;	// Design-Hierarchie
	public static final int OHZ_OHZVARKEYI_IDX = 1;	// Herkunfts-Variante
	public static final int OHZ_OHZOBJKEYI_IDX = 2;	// Nutzungsobjekt
	public static final int OHZ_OHZTYPS_IDX = 3;	// Typ

	/**
	 * The order of entries must match the _IDX constants, because getFieldType, getFieldName,
	 * getFieldFlags and getFieldLen look up FIELDINFO[nIdx] directly.
	 */
	public static final FieldInfo[] FIELDINFO =
	{
		new FieldInfo( OHZ_OHZHIRKEYI_IDX, 9, 2, "ohzhirkeyi", 0, 0 ), 	// hirkeyi
		new FieldInfo( OHZ_OHZVARKEYI_IDX, 9, 2, "ohzvarkeyi", 0, 0 ), 	// varkeyi
		new FieldInfo( OHZ_OHZOBJKEYI_IDX, 1, 2, "ohzobjkeyi", 0, 0 ), 	// objkeyi
		new FieldInfo( OHZ_OHZTYPS_IDX, 1, 1, "ohztyps", 0, 0 )         // s
	};
	public static final TableInfo TABLEINFO = new TableInfo("ohz", OhzKeyObj.FIELDINFO, 0);
	/**
	 * All four columns together form the key, and equals compares exactly these four.
	 */
	private static final int[] KEYLIST = {OHZ_OHZHIRKEYI_IDX, OHZ_OHZVARKEYI_IDX, OHZ_OHZOBJKEYI_IDX, OHZ_OHZTYPS_IDX};
	private int ohzhirkeyi;
	private int ohzvarkeyi;
	private int ohzobjkeyi;
	private short ohztyps;

	/**
	 * Standard constructor.
	 */
	public OhzKeyObj()
	{
		// Every column starts at 0 with no field marked as modified.
		clear();
	}

	/**
	 * Convenience constructor. Initializes all columns with the supplied initial values.
	 */
	public OhzKeyObj(int ohzhirkeyi, int ohzvarkeyi, int ohzobjkeyi, short ohztyps)
	{
		// clear() runs first so the modified set holds only the four flags added below.
		clear();
		this.ohzhirkeyi = ohzhirkeyi;
		this.ohzvarkeyi = ohzvarkeyi;
		this.ohzobjkeyi = ohzobjkeyi;
		this.ohztyps = ohztyps;

		modifiedFields.add( OHZ_OHZHIRKEYI_IDX );
		modifiedFields.add( OHZ_OHZVARKEYI_IDX );
		modifiedFields.add( OHZ_OHZOBJKEYI_IDX );
		modifiedFields.add( OHZ_OHZTYPS_IDX );
	}

	/**
	 * Convenience constructor. Initializes all columns with the supplied DataSet source.
	 */
	public OhzKeyObj(OhzKeyObj dataset)
	{
		// The state comes entirely from the source through assign. That covers values, modified
		// fields, field conditions and not-bindable fields.
		assign(dataset);
	}

 	/**
 	 * Create and return a deep copy of this DataSet.
 	 */
	@Override
	public OhzKeyObj clone()
	{
		// The copy goes through the copy constructor, so the flag collections get the source's
		// entries through addAll and putAll.
		return new OhzKeyObj(this);
	}

	@Override
	public OhzData createReferencedDataSet() {
		return new OhzData();
	}

	 /**
	 * @return Number of Fields
	 */
	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * @return Type for field number nIdx
	 */
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * @return Fieldname for field number nIdx
	 */
	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * @return Flags for field number nIdx
	 */
	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * @return Length for field number nIdx
	 */
	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public OhzKeyObj createDataSet()
	{
		return new OhzKeyObj();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	/**
	 * @return the table info
	 */
	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	/**
	 * @return ref info
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		// A key object carries no table references.
		return new TableRefInfo[] {};
	}

	/**
	 * Assign value to this DataSet
	 *
	 * @param value
	 */
	public void assign( AbstractDataSet value )
	{
		SafeGuard.notNull( value, "DataSet to assign missing" );
		// The class is final, so only an OhzKeyObj passes this check.
		if (!(value instanceof OhzKeyObj)) {
			throw new IllegalArgumentException("Expected OhzKeyObj");
		}

		OhzKeyObj dataset = (OhzKeyObj) value;

		ohzhirkeyi = dataset.ohzhirkeyi;
		ohzvarkeyi = dataset.ohzvarkeyi;
		ohzobjkeyi = dataset.ohzobjkeyi;
		ohztyps = dataset.ohztyps;

		// update modified fields
		modifiedFields.clear();
		if( dataset.getModifiedFields() != null )
		{
			modifiedFields.addAll(dataset.getModifiedFields());
		}

		fieldConditions.clear();
		if( dataset.getFieldConditions() != null )
		{
			fieldConditions.putAll(dataset.getFieldConditions());
		}

		// update notbindable fields
		notBindableFields.clear();
		if( dataset.getNotBindableFields() != null )
		{
			notBindableFields.addAll(dataset.getNotBindableFields());
		}
	}

	@Override
	public void clear()
	{
		// Only the modified set is reset here. Field conditions and not-bindable fields survive a
		// clear.
		modifiedFields.clear();
		ohzhirkeyi = 0;
		ohzvarkeyi = 0;
		ohzobjkeyi = 0;
		ohztyps = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		if (this == value)
		{
			return true;
		}
		if (!(value instanceof OhzKeyObj))
		{
			return false;
		}
		OhzKeyObj other = (OhzKeyObj)value;
		// Only the column values count. Modified flags and search conditions do not affect
		// equality.
		return ohzhirkeyi == other.ohzhirkeyi
			   &&  ohzvarkeyi == other.ohzvarkeyi
			   &&  ohzobjkeyi == other.ohzobjkeyi
			   &&  ohztyps == other.ohztyps;
	}

	/**
	 * Folds high bits into the low ones. For example, an input of 257 has no bits at 12 or above,
	 * so the first line leaves it at 257. The second line gives 257 ^ 2 ^ 16 = 275.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode>>>20) ^ (hashCode>>>12);
		return hashCode ^ (hashCode>>>7) ^ (hashCode>>>4);
	}

	@Override
	public int hashCode()
	{
		// The shifted columns overlap once a value exceeds 8 bits, and a negative ohztyps is
		// sign-extended into the high bits. Collisions are possible, but equals still tells the
		// objects apart. Example: hir=1, var=1 and the rest 0 gives 257, which smears to 275.
		return smear(ohzhirkeyi^(ohzvarkeyi<<8)^(ohzobjkeyi<<16)^(ohztyps<<24));
	}

	/**
	 * Only ohzhirkeyi feeds this hash, so keys that differ in the other columns share it.
	 */
	public int getCMHash() {
		return getOhzhirkeyi();
	}

	/**
	 * Only ohztyps is short-typed. Every other index throws.
	 */
	public short getShortField(int nIdx)
	{
		switch( nIdx )
		{
			case OHZ_OHZTYPS_IDX:
				return ohztyps;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

	public void setShortField(int nIdx, short value)
	{
		switch( nIdx )
		{
			case OHZ_OHZTYPS_IDX:
				ohztyps = value;
				break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		// This is reached only for a valid index, so a rejected index leaves the modified set
		// unchanged.
		modifiedFields.add( nIdx );
	}

	/**
	 * This returns int despite the name. ohztyps is not reachable here.
	 */
	public int getLongField(int nIdx)
	{
		switch( nIdx )
		{
			case OHZ_OHZHIRKEYI_IDX:
				return ohzhirkeyi;
			case OHZ_OHZVARKEYI_IDX:
				return ohzvarkeyi;
			case OHZ_OHZOBJKEYI_IDX:
				return ohzobjkeyi;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

	public void setLongField(int nIdx, int value)
	{
		switch( nIdx )
		{
			case OHZ_OHZHIRKEYI_IDX:
				ohzhirkeyi = value;
				break;
			case OHZ_OHZVARKEYI_IDX:
				ohzvarkeyi = value;
				break;
			case OHZ_OHZOBJKEYI_IDX:
				ohzobjkeyi = value;
				break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}

	/**
	 * ohztyps is widened from short to int.
	 */
	@Override
	public int getNumericField(int nIdx)
	{
		switch( nIdx )
		{
			case OHZ_OHZHIRKEYI_IDX:
				return ohzhirkeyi;
			case OHZ_OHZVARKEYI_IDX:
				return ohzvarkeyi;
			case OHZ_OHZOBJKEYI_IDX:
				return ohzobjkeyi;
			case OHZ_OHZTYPS_IDX:
				return ohztyps;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}

	/**
	 * This returns the shared static array, not a copy, so a write to it affects every instance.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * sets the field ohzhirkeyi ( Design-Hierarchie ) to value
	 *
	 * @param value
	 */
	public void setOhzhirkeyi( int value )
	{
		ohzhirkeyi = value;
		modifiedFields.add( OHZ_OHZHIRKEYI_IDX );
	}

	/**
	 * @return the value of the field ohzhirkeyi 
	 */
	public int getOhzhirkeyi()
	{
		return ohzhirkeyi;
	}


	/**
	 * sets the field ohzhirkeyi ( Design-Hierarchie ) to value with condition used for searching
	 *
	 * @param value, condition
	 */
	public void setOhzhirkeyi( int value, ConditionEnum condition )
	{
		// The value is set first. The condition then replaces any earlier condition for this
		// column.
		setOhzhirkeyi( value );
		fieldConditions.put( OHZ_OHZHIRKEYI_IDX, condition );
	}
	/**
	 * sets the field ohzvarkeyi ( Herkunfts-Variante ) to value
	 *
	 * @param value
	 */
	public void setOhzvarkeyi( int value )
	{
		ohzvarkeyi = value;
		modifiedFields.add( OHZ_OHZVARKEYI_IDX );
	}

	/**
	 * @return the value of the field ohzvarkeyi 
	 */
	public int getOhzvarkeyi()
	{
		return ohzvarkeyi;
	}


	/**
	 * sets the field ohzvarkeyi ( Herkunfts-Variante ) to value with condition used for searching
	 *
	 * @param value, condition
	 */
	public void setOhzvarkeyi( int value, ConditionEnum condition )
	{
		setOhzvarkeyi( value );
		fieldConditions.put( OHZ_OHZVARKEYI_IDX, condition );
	}
	/**
	 * sets the field ohzobjkeyi ( Nutzungsobjekt ) to value
	 *
	 * @param value
	 */
	public void setOhzobjkeyi( int value )
	{
		ohzobjkeyi = value;
		modifiedFields.add( OHZ_OHZOBJKEYI_IDX );
	}

	/**
	 * @return the value of the field ohzobjkeyi 
	 */
	public int getOhzobjkeyi()
	{
		return ohzobjkeyi;
	}


	/**
	 * sets the field ohzobjkeyi ( Nutzungsobjekt ) to value with condition used for searching
	 *
	 * @param value, condition
	 */
	public void setOhzobjkeyi( int value, ConditionEnum condition )
	{
		setOhzobjkeyi( value );
		fieldConditions.put( OHZ_OHZOBJKEYI_IDX, condition );
	}
	/**
	 * sets the field ohztyps ( Typ ) to value
	 *
	 * @param value
	 */
	public void setOhztyps( short value )
	{
		ohztyps = value;
		modifiedFields.add( OHZ_OHZTYPS_IDX );
	}

	/**
	 * @return the value of the field ohztyps 
	 */
	public short getOhztyps()
	{
		return ohztyps;
	}


	/**
	 * sets the field ohztyps ( Typ ) to value with condition used for searching
	 *
	 * @param value, condition
	 */
	public void setOhztyps( short value, ConditionEnum condition )
	{
		setOhztyps( value );
		fieldConditions.put( OHZ_OHZTYPS_IDX, condition );
	}


	/**
	 * Integer.parseInt and Short.parseShort throw NumberFormatException on null or non-numeric
	 * text. ohztyps must also fit in -32768..32767, so "70000" fails.
	 */
	public static OhzKeyObj toOhzKeyObj(String ohzhirkeyi, String ohzvarkeyi, String ohzobjkeyi, String ohztyps)
	{
		return new OhzKeyObj(
				Integer.parseInt(ohzhirkeyi),
				Integer.parseInt(ohzvarkeyi),
				Integer.parseInt(ohzobjkeyi),
				Short.parseShort(ohztyps));
	}
}

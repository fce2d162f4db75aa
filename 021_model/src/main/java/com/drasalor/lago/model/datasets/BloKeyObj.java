/*
 * Holds the three-part key of the blo table: two int fields and one short field. Generic dataset
 * code reads and writes these fields by index through the typed get and set methods. Every setter
 * records the touched index in the inherited modifiedFields set. The overloads taking a
 * ConditionEnum also record a where-clause mode in fieldConditions. Equality and hashing look only
 * at the three values, not at this tracking state.
 */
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

public final class BloKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	/*
	 * Fields
	 */
	public static final int BLO_BLOOBJKEYI_IDX = 0;
	public static final int BLO_BLOTYPS_IDX = 1;
	public static final int BLO_BLOKAVKEYI_IDX = 2;
	/**
	 * Row order must match the _IDX constants, because every per-index getter below reads
	 * FIELDINFO[nIdx] directly.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(BLO_BLOOBJKEYI_IDX,1,2,"bloobjkeyi",0,0),
		new FieldInfo(BLO_BLOTYPS_IDX,1,1,"blotyps",0,0),
		new FieldInfo(BLO_BLOKAVKEYI_IDX,9,2,"blokavkeyi",0,0)
	};

	@Override
	public BloData createReferencedDataSet() {
		return new BloData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public BloKeyObj createDataSet() {
		return new BloKeyObj();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	/**
	 * Static fields initialise in text order, so FIELDINFO, declared above, is already filled when
	 * this TableInfo is built. Moving this line above FIELDINFO would pass null.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("blo",FIELDINFO,0);

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * A fresh empty array on each call, so the key declares no references of its own.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}
	
	
	/*
	 * Keys
	 */

	private static final int[] KEYLIST = {BLO_BLOOBJKEYI_IDX,BLO_BLOTYPS_IDX,BLO_BLOKAVKEYI_IDX};

	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/*
	 * Constructors
	 */
	
	public BloKeyObj()
	{
		// clear zeroes the values and empties modifiedFields, so a new key reports no field as
		// set.
		clear();
	}

/**
 * Unlike the no-argument constructor, this one marks all three fields as modified, so the key
 * counts as fully specified.
 */
public BloKeyObj( int bloobjkeyi,short blotyps,int blokavkeyi )
	{
		clear();
		this.bloobjkeyi = bloobjkeyi;
		this.blotyps = blotyps;
		this.blokavkeyi = blokavkeyi;
		modifiedFields.add( BLO_BLOOBJKEYI_IDX );
        modifiedFields.add( BLO_BLOTYPS_IDX );
        modifiedFields.add( BLO_BLOKAVKEYI_IDX );
	}

	public BloKeyObj( final BloKeyObj dataset )
	{
		// The copy takes values, modified fields, conditions and non-bindable fields from the
		// source through assign.
		assign( dataset );
	}

	@Override
	public BloKeyObj clone()
	{
		return new BloKeyObj( this );
	}

	/*
	 * Assignment
	 */
	public void assign( AbstractDataSet value ) {
		SafeGuard.notNull( value, "DataSet to assign missing" );
		if( value instanceof BloKeyObj ) {
			BloKeyObj dataset = (BloKeyObj) value;
			bloobjkeyi = dataset.bloobjkeyi;
			blotyps = dataset.blotyps;
			blokavkeyi = dataset.blokavkeyi;
			// Each tracking collection is replaced, not merged, so this key ends with exactly the
			// source's state. A null collection on the source leaves it empty.
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				 modifiedFields.addAll( dataset.getModifiedFields() );
			}
			fieldConditions.clear();
			if( dataset.getFieldConditions( ) != null ) {
				fieldConditions.putAll( dataset.getFieldConditions() );
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				notBindableFields.addAll( dataset.getNotBindableFields() );
			}
		} else {
			// Only another BloKeyObj is accepted; any other dataset type is rejected here.
			throw new IllegalArgumentException("Expected BloKeyObj");
		}
	}
	/*
	 * Initialisation
	 */
	public void clear() {
		modifiedFields.clear();
		bloobjkeyi = 0;
		blotyps = 0;
		blokavkeyi = 0;
	}
	
	/**
	 * Compare
	 */
	public boolean equals(Object value)
	{
		if( this == value ) {
			return true;
		}
		if( !( value instanceof BloKeyObj ) ) {
			return false;
		}
		BloKeyObj other = (BloKeyObj) value;
		// Two keys with equal values are equal even if their modifiedFields or conditions differ.
		return bloobjkeyi == other.bloobjkeyi && blotyps == other.blotyps && blokavkeyi == other.blokavkeyi;
    }

    /**
     * Improve the quality of hash code distribution
     */
    private final int smear( int hashCode ) {
         // Folds high bits into low ones. Example: with all shifts of 1025 by 20 and 12 being 0,
         // it stays 1025, then 1025 ^ 8 ^ 64 gives 1097.
         hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
         return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

    public int hashCode() {
		// Fields are spread by shifts of 0, 10 and 21 bits before mixing. Example: bloobjkeyi 1,
		// blotyps 1, blokavkeyi 0 gives 1 ^ 1024 = 1025, which smear turns into 1097. Bits of
		// blokavkeyi above position 10 shift out and do not affect the hash.
		return 
			smear(((int) bloobjkeyi )
			 ^ ((int) blotyps << 10)
			 ^ ((int) blokavkeyi << 21)
		 );
	}

	public int getCMHash() {
		// Only bloobjkeyi feeds this hash, so keys that differ in the other two fields share it.
		return bloobjkeyi;
	}


	public short getShortField( int nIdx )
	{
		switch( nIdx ) {
// blotyps is the only short field; asking for either int index lands in default and throws.
case BLO_BLOTYPS_IDX: return blotyps;
default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
	}


	public void setShortField( int nIdx, short value )
	{
		switch( nIdx ) {
case BLO_BLOTYPS_IDX: blotyps = value; break;
default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		// Reached only after a valid index, since the default branch throws first.
		modifiedFields.add( nIdx );
	}


	/**
	 * Here "Long" covers the two int fields, indexes 0 and 2.
	 */
	public int getLongField( int nIdx )
	{
		int l;
		switch( nIdx ) {
case BLO_BLOOBJKEYI_IDX: l = bloobjkeyi; break;
case BLO_BLOKAVKEYI_IDX: l = blokavkeyi; break;
default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		return l;
	}


	public void setLongField( int nIdx, int value )
	{
		switch( nIdx ) {
case BLO_BLOOBJKEYI_IDX: bloobjkeyi = value; break;
case BLO_BLOKAVKEYI_IDX: blokavkeyi = value; break;
default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add( nIdx );
	}


	@Override
	public int getNumericField( int nIdx )
	{
		int l;
		switch( nIdx ) {
case BLO_BLOOBJKEYI_IDX: l = bloobjkeyi; break;
// The short is widened to int, so all three fields can be read through one method.
case BLO_BLOTYPS_IDX: l = blotyps; break;
case BLO_BLOKAVKEYI_IDX: l = blokavkeyi; break;
default:
			throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		return l;
	}

	/*
	 * Fields
	 */
	 private
	int
	bloobjkeyi;


	/**
	 * @param value
	 *		Wert
	 */
	
	public void setBloobjkeyi(  int value )
	{
		bloobjkeyi = value;
		modifiedFields.add( BLO_BLOOBJKEYI_IDX );
	}

	/**
	 * @return bloobjkeyi
	 */
	 
	public int getBloobjkeyi()
	{
		return bloobjkeyi;
	}


	/**
	 * @param value
	 *		set value
	 * @param condition
	 *		where clause condition mode
	 */

	public void setBloobjkeyi(  int value, final ConditionEnum condition  ) {
		setBloobjkeyi( value );
		// The condition stays in fieldConditions until assign replaces it; a later plain setter
		// call does not remove it.
		fieldConditions.put( BLO_BLOOBJKEYI_IDX, condition );
	}


	 private
	short
	blotyps;


	/**
	 * @param value
	 *		Wert
	 */
	
	public void setBlotyps(  short value )
	{
		blotyps = value;
		modifiedFields.add( BLO_BLOTYPS_IDX );
	}

	/**
	 * @return blotyps
	 */
	 
	public short getBlotyps()
	{
		return blotyps;
	}


	/**
	 * @param value
	 *		set value
	 * @param condition
	 *		where clause condition mode
	 */

	public void setBlotyps(  short value, final ConditionEnum condition  ) {
		setBlotyps( value );
		fieldConditions.put( BLO_BLOTYPS_IDX, condition );
	}


	 private
	int
	blokavkeyi;


	/**
	 * @param value
	 *		Wert
	 */
	
	public void setBlokavkeyi(  int value )
	{
		blokavkeyi = value;
		modifiedFields.add( BLO_BLOKAVKEYI_IDX );
	}

	/**
	 * @return blokavkeyi
	 */
	 
	public int getBlokavkeyi()
	{
		return blokavkeyi;
	}


	/**
	 * @param value
	 *		set value
	 * @param condition
	 *		where clause condition mode
	 */

	public void setBlokavkeyi(  int value, final ConditionEnum condition  ) {
		setBlokavkeyi( value );
		fieldConditions.put( BLO_BLOKAVKEYI_IDX, condition );
	}

	public static BloKeyObj toBloKeyObj(String bloobjkeyi, String blotyps, String blokavkeyi) {
		// A null, non-numeric or out-of-range string throws NumberFormatException. For example,
		// "40000" for blotyps exceeds the short range. The result has all three fields marked as
		// modified.
		return new BloKeyObj(Integer.parseInt(bloobjkeyi), Short.parseShort(blotyps), Integer.parseInt(blokavkeyi));
	}
	
}

/*
 * Holds the key of one "wio" record as a single int field at index 0, which is the only field, the
 * key list and the basis for equality and hashing. Setters and the int constructor record the
 * touched index in the inherited modifiedFields set, and the condition-taking setter also stores a
 * ConditionEnum in fieldConditions. Field metadata comes from the static FIELDINFO and TABLEINFO
 * tables, and createReferencedDataSet produces the matching full WioData.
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

public final class WioKeyObj extends DataSetKey implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;
	
	public static final int WIO_WIOKEYI_IDX = 0;

	/**
	 * Metadata for the one key field; its entry sits at position WIO_WIOKEYI_IDX, so the numFields
	 * and getField* lookups index it directly and throw ArrayIndexOutOfBoundsException for any
	 * index but 0.
	 */
	public static final FieldInfo FIELDINFO[] = {
		new FieldInfo( WIO_WIOKEYI_IDX, 1, 2, "wiokeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo( "wio", FIELDINFO, 0 );
	
	/**
	 * The same static array is handed out by getKeyList, so callers must not write to it.
	 */
	private static final int KEYLIST[] = new int[] {0};
	
	/*DataFields*/
	
	private int wiokeyi;
	
	/*Default constructor*/
	
	public WioKeyObj() {
		/*Initialize the data fields*/
		super();
		clear();
	}
	
	/**
	 * Unlike the default constructor, this marks field 0 as modified, so the key counts as set
	 * even when it is 0.
	 */
	public WioKeyObj( int wiokeyi ) {
		super();
		clear();
		this.wiokeyi = wiokeyi;
		modifiedFields.add(0);
	}
	
	/**
	 * No clear() is needed because assign overwrites the value and replaces all three inherited
	 * collections from the source.
	 */
	public WioKeyObj( WioKeyObj dataset ) {
		super();
		assign(dataset);
	}
	
	/*Self-clone method*/
	@Override
	public WioKeyObj clone() {
		return new WioKeyObj( this );
	}
	
	/*Reference dataset creation method*/
	@Override
	public WioData createReferencedDataSet() {
		// Each call returns a new WioData instance.
		return new WioData();
	}
	
	public int numFields() {
		return FIELDINFO.length;
	}
	public int getFieldType( int nIdx ) {
		return FIELDINFO[ nIdx ].getType();
	}
	public String getFieldName( int nIdx ) {
		return FIELDINFO[ nIdx ].getField();
	}
	public int getFieldFlags( int nIdx ) {
		return FIELDINFO[ nIdx ].getFlags();
	}
	public int getFieldLen( int nIdx ) {
		return FIELDINFO[ nIdx ].getLength();
	}
	
	@Override
	public WioKeyObj createDataSet() {
		return new WioKeyObj();
	}
	
	public String getTabName() {
		return TABLEINFO.getTable();
	}
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	/**
	 * The key object has no table references, so a new empty array is returned on each call.
	 */
	public TableRefInfo[] getTableRefInfo() {
		TableRefInfo info[] = { 
		};
		return info;
	}
	
	/**
	 * A null source goes to SafeGuard.notNull before anything is read, and a source of any other
	 * type ends in IllegalArgumentException with this object left unchanged.
	 */
	public void assign( AbstractDataSet value ) {
		SafeGuard.notNull( value
				, "DataSet to assign missing" );
		if ( value instanceof WioKeyObj ) {
			WioKeyObj dataset = (WioKeyObj)value;
			wiokeyi = dataset.wiokeyi;
			// Each collection is cleared before copying, so the result mirrors the source instead
			// of merging with earlier state, and a null collection on the source leaves it empty.
			modifiedFields.clear();
			if ( dataset.getModifiedFields() != null ) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if ( dataset.getFieldConditions() != null ) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if ( dataset.getNotBindableFields() != null ) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected WioKeyObj");
		}
	}
	
	/**
	 * Only the value and the modified set are reset; fieldConditions and notBindableFields keep
	 * their entries.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		wiokeyi = (int)0;
	}
	
	@Override
	public boolean equals(Object value) {
		if ( this == value ) {
			return true;
		}
		if ( value instanceof WioKeyObj ) {
			WioKeyObj other = (WioKeyObj) value;
			return ( wiokeyi == other.wiokeyi );
		}
		return false;
	}
	
	/**
	 * XOR-shift mixing that spreads high bits into low ones; for 4096, the first step gives 4096 ^
	 * 1 = 4097, then 4097 ^ 32 ^ 256 = 4385.
	 */
	private final int smear ( int hashCode ) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		return smear( wiokeyi );
	}
	
	/**
	 * Unlike hashCode, this returns the raw key without smearing.
	 */
	public int getCMHash() {
		return wiokeyi;
	}
	
	/**
	 * Index 0 is the only valid index; any other value throws IllegalArgumentException carrying
	 * the DATASET_TYPE_MISMATCH text.
	 */
	public int getLongField( int nIdx ) {
		switch ( nIdx ) {
			case WIO_WIOKEYI_IDX:
				return wiokeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public void setLongField( int nIdx, int value ) {
		switch ( nIdx ) {
			case WIO_WIOKEYI_IDX:
			{
				wiokeyi = value;
				modifiedFields.add(nIdx);
				return;
			}
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public int getNumericField( int nIdx ) {
		switch ( nIdx ) {
			case WIO_WIOKEYI_IDX:
				return wiokeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setWiokeyi( int value ) {
		wiokeyi = value;
		modifiedFields.add(WIO_WIOKEYI_IDX);
	}
	public int getWiokeyi() {
		return wiokeyi;
	}
	
	/**
	 * The value is set and marked modified first, then the condition is stored under the same
	 * index.
	 */
	public void setWiokeyi( int value, ConditionEnum condition ) {
		setWiokeyi(value);
		fieldConditions.put( WIO_WIOKEYI_IDX, condition );
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text; "42" gives a key
	 * of 42 with field 0 marked modified.
	 */
	public static WioKeyObj toWioKeyObj( String wiokeyi ) {
		return new WioKeyObj(Integer.parseInt(wiokeyi));
	}
}

/*
 * Holds only the lis key integer, with the same key metadata and modified and condition tracking
 * as LisData but without the other fields. LisData.createKeyObj builds one from a dataset's key,
 * and LisData's key constructor reads it back. Equality and hashing depend on the key alone.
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

public final class LisKeyObj extends DataSetKey implements Cloneable,CMHashable
{


	private static  final long serialVersionUID = 1L;

	public static final int LIS_LISKEYI_IDX = 0;
	/**
	 * Same single entry as the key entry in LisData.FIELDINFO, so index 0 means the key in both
	 * classes.
	 */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo( LIS_LISKEYI_IDX, 1, 2, "liskeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO=new TableInfo("lis",FIELDINFO,LagoDbVersionEnum.LAGO_6_4_1.value);
	private static  final int[] KEYLIST={ LIS_LISKEYI_IDX};

	private  int liskeyi;


	public LisKeyObj(){
		this.clear();
	}

	/**
	 * Marks index 0 as modified so the key counts as set.
	 */
	public LisKeyObj(final int liskeyi) {
		this.clear();
		this.liskeyi=liskeyi;
		this.modifiedFields.add(0);
	}



	public LisKeyObj(final LisKeyObj dataset) {
		this.assign(dataset);
	}

	@Override
	public LisKeyObj clone()  {
		return new LisKeyObj(this);
	}

	@Override
	public LisData createReferencedDataSet( )
	{
		// Returns a cleared LisData; the key held here is not copied into it.
		return new LisData( );
	}
	@Override
	public int numFields( )
	{
		return FIELDINFO.length;
	}
	@Override
	public int getFieldType( final int nIdx )
	{
		return FIELDINFO[ nIdx ].getType();
	}

	@Override
	public String getFieldName( final int nIdx )
	{
		return FIELDINFO[ nIdx ].getField();
	}

	@Override
	public int getFieldFlags( final int nIdx )
	{
		return FIELDINFO[ nIdx ].getFlags();
	}
	@Override
	public int getFieldLen( final int nIdx )
	{
		return FIELDINFO[ nIdx ].getLength();
	}

	@Override
	public LisKeyObj createDataSet( )
	{
		return new LisKeyObj();
	}
	@Override
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}
	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}
	@Override
	public TableRefInfo[] getTableRefInfo()
	{
		// A new empty array on each call; a key object lists no references.
		return new TableRefInfo[0];

	}
	@Override
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value,"DataSet to assign missing");
		// Any other type, LisData included, throws.
		if ( value instanceof LisKeyObj ) {
			final LisKeyObj dataset=(LisKeyObj)value;
			liskeyi = dataset.liskeyi;
			this.modifiedFields.clear();
			if(dataset.getModifiedFields()!=null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if(dataset.getFieldConditions()!=null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if(dataset.getNotBindableFields()!=null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}

		}
		else
		{
			throw new IllegalArgumentException("Expected LisKeyObj");
		}
	}

	@Override
	public void clear() {
		// Conditions and not-bindable fields keep their entries.
		this.modifiedFields.clear();
		this.liskeyi=0;
	}

	@Override
	public boolean equals(final Object value )
	{
		if ( this == value )
			return( true );
		if( value instanceof LisKeyObj ) {
			final LisKeyObj other = (LisKeyObj) value;
			// The tracking collections are ignored, as in LisData.equals.
			return (this.liskeyi == other.liskeyi )
			;
		}
		return false;
	}

	private final int smear(final int hashCode) {
		int newhash    =(hashCode ^ (hashCode >>>( 32-20 )) ^ (hashCode >>> (32-12)) );
		newhash= ( newhash ^ (newhash >>>7) ^ (newhash >>>4) );
		return newhash;
	}

	@Override
	public int hashCode() {
		// Uses the same smear as LisData, so a LisKeyObj and a LisData with the same key hash
		// alike, although equals never matches across the two types.
		return smear(liskeyi ) ;
	}
	@Override
	public int getCMHash() {
		return liskeyi;
	}

	public  int getLongField( final int nIdx )
	{
		switch ( nIdx )
		{

		case LIS_LISKEYI_IDX:
			return(liskeyi );

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Unlike LisData.setLongField, this makes no assertIsWriteable call before the write.
	 */
	public void setLongField(final int nIdx, final int value ) {
		switch ( nIdx ) {
		case LIS_LISKEYI_IDX:
			liskeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add( nIdx );
	}

	@Override
	public  int getNumericField( final int nIdx )
	{
		switch ( nIdx )
		{

		case LIS_LISKEYI_IDX:
			return(liskeyi );

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList( )
	{
		return LisKeyObj.KEYLIST;
	}

	/**
	 * No write check and no null check apply, since the key is a primitive int.
	 */
	public void setLiskeyi( final int value)
	{
		liskeyi = value;
		this.modifiedFields.add(0);
	}
	public int getLiskeyi( )
	{
		return liskeyi;
	}
	public  void setLiskeyi(final int value,final ConditionEnum condition)
	{
		setLiskeyi(value);
		this.fieldConditions.put(0,condition);
	}





	/**
	 * Parses with Integer.parseInt, so "42" gives key 42 with index 0 marked as modified, while
	 * null, empty or non-numeric text throws NumberFormatException.
	 */
	public static LisKeyObj toLisKeyObj(String liskeyi){
		return new LisKeyObj(Integer.parseInt(liskeyi));
	}






}

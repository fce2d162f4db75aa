/*
 * Holds one row of the lis table as typed fields (an int key, four dates and two strings),
 * together with the static FIELDINFO and TABLEINFO metadata that index-based callers use to find
 * fields. Every setter, typed or index-based, stores its value and adds that field's index to the
 * inherited modifiedFields set. The overloads that take a ConditionEnum also record it under the
 * same index in fieldConditions. clear, assign and the constructors reset or copy these tracking
 * collections along with the values. LisKeyObj carries the key alone, and the nested Builder
 * assembles instances through copies.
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

public final class LisData extends DataSet implements Cloneable,CMHashable
{

	private static  final long serialVersionUID = 1L;


	/**
	 * Each index matches the position of its FieldInfo entry in FIELDINFO and the number the typed
	 * setter adds to modifiedFields, so the three must be changed together.
	 */
	public static final int LIS_LISKEYI_IDX = 0;
	public static final int LIS_LISVFRD_IDX = 1;
	public static final int LIS_LISVTOD_IDX = 2;
	public static final int LIS_LISDLAD_IDX = 3;
	public static final int LIS_LISNLBC_IDX = 4;
	public static final int LIS_LISINAC_IDX = 5;
	public static final int LIS_LISLSPD_IDX = 6;
	/**
	 * Metadata in index order; only the last entry passes LagoDbVersionEnum.LAGO_6_6_4 as its
	 * final argument, where every other entry passes 0.
	 */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo( LIS_LISKEYI_IDX, 1, 2, "liskeyi", 0, 0),
			new FieldInfo( LIS_LISVFRD_IDX, 0, 8, "lisvfrd", 0, 0),
			new FieldInfo( LIS_LISVTOD_IDX, 0, 8, "lisvtod", 0, 0),
			new FieldInfo( LIS_LISDLAD_IDX, 2, 8, "lisdlad", 0, 0),
			new FieldInfo( LIS_LISNLBC_IDX, 2, 14, "lisnlbc", 80, 0),
			new FieldInfo( LIS_LISINAC_IDX, 2, 14, "lisinac", 100, 0),
			new FieldInfo( LIS_LISLSPD_IDX, 2, 8, "lislspd", 0, LagoDbVersionEnum.LAGO_6_6_4.value)
	};

	public static final TableInfo TABLEINFO=new TableInfo("lis",FIELDINFO,LagoDbVersionEnum.LAGO_6_4_1.value);
	/**
	 * Returned by getKeyList; the key integer at index 0 is its only entry.
	 */
	private static  final int[] KEYLIST={ LIS_LISKEYI_IDX};

	/**
	 * After clear, each date holds its own copy of the default date and both strings are empty.
	 */
	private  int liskeyi;
	private  Date lisvfrd ;
	private  Date lisvtod ;
	private  Date lisdlad ;
	private  String lisnlbc ;
	private  String lisinac ;
	private  Date lislspd;


	/**
	 * Starts from cleared values with nothing marked as modified.
	 */
	public LisData(){
		this.clear();
	}
	/**
	 * Takes the key from a LisKeyObj and marks exactly the indices in getKeyList as modified, so
	 * only the key counts as set on the new dataset.
	 */
	public LisData(final LisKeyObj key) {
		this.clear();
		this.liskeyi=key.getLiskeyi();
		this.modifiedFields.clear();
		for(final int idx: this.getKeyList()) {
			this.modifiedFields.add(idx);
		}
	}

	/**
	 * Gives the same result as the LisKeyObj constructor, but adds index 0, the key index,
	 * directly.
	 */
	public LisData(final int liskeyi) {
		this.clear();
		this.liskeyi=liskeyi;
		this.modifiedFields.add(0);
	}



	/**
	 * Does not call clear; assign overwrites every value and all three tracking collections.
	 */
	public LisData(final LisData dataset) {
		this.assign(dataset);
	}

	@Override
	public LisData clone( )
	{
		// Uses the copy constructor rather than Object.clone, so the tracking collections are
		// refilled through assign.
		return new LisData(this);
	}

	public static int numLisFields( )
	{
		return FIELDINFO.length;
	}

	public static int getLisFieldType(final int nIdx )
	{
		return FIELDINFO[ nIdx ].getType();
	}
	public static  String getLisFieldName( final int nIdx )
	{
		return FIELDINFO[ nIdx ].getField();
	}
	public static int getLisFieldFlags( final int nIdx )
	{
		return FIELDINFO[ nIdx ].getFlags();
	}

	public static int getLisFieldLength( final int nIdx )
	{
		return FIELDINFO[ nIdx ].getLength();
	}
	/**
	 * A name that indexOf cannot find (result -1) throws instead of returning -1.
	 */
	public static  int findLisField ( final String fieldName )
	{
		final int indexOf = indexOf(LisData.class, fieldName);
		if ( indexOf != -1 )
			return indexOf;
		throw new IllegalArgumentException("Illegal field name: " + fieldName );
	}
	@Override
	public int numFields( )
	{
		return FIELDINFO.length;
	}
	@Override
	public int getFieldType(final int nIdx )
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
	public LisData createDataSet( )
	{
		return new LisData();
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
		// The references are kept in LisDataRef, and the shared array itself is returned.
		return LisDataRef.TABLEREFINFO;

	}
	@Override
	public void assign(final AbstractDataSet value) {
		// Dates are copied by reference, so this dataset and the source share the same Date
		// objects; the setters replace them and never change them. Each tracking collection is
		// cleared first so that no old entry survives, and a null collection on the source leaves
		// it empty here.
		SafeGuard.notNull(value,"DataSet to assign missing");
		if ( value instanceof LisData ) {
			final LisData dataset=(LisData)value;
			liskeyi = dataset.liskeyi;
			lisvfrd = dataset.lisvfrd;
			lisvtod = dataset.lisvtod;
			lisdlad = dataset.lisdlad;
			lisnlbc = dataset.lisnlbc;
			lisinac = dataset.lisinac;
			lislspd = dataset.lislspd;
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
			throw new IllegalArgumentException("Expected LisData");
		}
	}

	@Override
	public void clear() {
		// Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
		this.modifiedFields.clear();
		this.liskeyi=0;
		// Each date gets a new Date built from the default date's time, so changing one of these
		// objects does not reach the others or the default.
		this.lisvfrd = new Date(CMDate.getDefaultDate().getTime());
		this.lisvtod = new Date(CMDate.getDefaultDate().getTime());
		this.lisdlad = new Date(CMDate.getDefaultDate().getTime());
		this.lisnlbc = "";
		this.lisinac = "";
		this.lislspd = new Date(CMDate.getDefaultDate().getTime());
	}

	@Override
	public boolean equals(final Object value )
	{
		if ( this == value )
			return( true );
		if( value instanceof LisData  ) {
			final LisData other = (LisData) value;
			// All seven values are compared, but the tracking collections are not, so two datasets
			// with equal values are equal even if different fields were marked as set.
			return (this.liskeyi == other.liskeyi )
				&& (Objects.equals( this.lisvfrd , other.lisvfrd ))
				&& (Objects.equals( this.lisvtod , other.lisvtod ))
				&& (Objects.equals( this.lisdlad , other.lisdlad ))
				&& (Objects.equals( this.lisnlbc , other.lisnlbc ))
				&& (Objects.equals( this.lisinac , other.lisinac ))
				&& (Objects.equals( this.lislspd , other.lislspd ))
			;
		}
		return false;
	}

	/**
	 * Folds high bits into low ones. For 4096, the first step gives 4096 ^ 1 = 4097, and the
	 * second gives 4097 ^ 32 ^ 256 = 4385. Small values such as 1 come back unchanged.
	 */
	private final int smear(final int hashCode) {
		int newhash    =(hashCode ^ (hashCode >>>( 32-20 )) ^ (hashCode >>> (32-12)) );
		newhash= ( newhash ^ (newhash >>>7) ^ (newhash >>>4) );
		return newhash;
	}

	@Override
	public int hashCode() {
		// Only the key is hashed, which stays consistent with equals because equal datasets always
		// have equal keys.
		return smear(liskeyi ) ;
	}
	@Override
	public int getCMHash() {
		// Returns the raw key, without the smear that hashCode applies.
		return liskeyi;
	}

	@Override
	public  int getLongField(final int nIdx )
	{
		// Only index 0 holds an int; any other index, including one outside FIELDINFO, throws the
		// type-mismatch error.
		switch ( nIdx )
		{

		case LIS_LISKEYI_IDX:
			return(liskeyi );

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public void setLongField(final int nIdx, final int value ) {
		// The write check runs before the index is examined.
		this.assertIsWriteable();
		switch ( nIdx ) {
		case LIS_LISKEYI_IDX:
			liskeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid index, so a rejected index never enters modifiedFields.
		this.modifiedFields.add( nIdx );
	}

	@Override
	public String getStringField(final int nIdx )
	{
		// Strings live at indices 4 and 5 only.
		switch ( nIdx ) {

		case LIS_LISNLBC_IDX:
			return( lisnlbc );

		case LIS_LISINAC_IDX:
			return( lisinac );

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value ) {
		this.assertIsWriteable();
		// Null is checked before the index, so a null value is refused even for an index that is
		// not a string field.
		SafeGuard.notNull(value,"Set method called with null value");
		switch ( nIdx ) {
		case LIS_LISNLBC_IDX:
			lisnlbc = value;
			break;
		case LIS_LISINAC_IDX:
			lisinac = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add( nIdx );
	}

	@Override
	public Date getDateTimeField(final int nIdx )
	{
		// Dates live at indices 1, 2, 3 and 6.
		switch ( nIdx ) {

		case LIS_LISVFRD_IDX:
			return( lisvfrd );

		case LIS_LISVTOD_IDX:
			return( lisvtod );

		case LIS_LISDLAD_IDX:
			return( lisdlad );

		case LIS_LISLSPD_IDX:
			return( lislspd );

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value ) {
		this.assertIsWriteable();
		SafeGuard.notNull(value,"Set method called with null value");
		switch ( nIdx ) {
		case LIS_LISVFRD_IDX:
			lisvfrd = value;
			break;
		case LIS_LISVTOD_IDX:
			lisvtod = value;
			break;
		case LIS_LISDLAD_IDX:
			lisdlad = value;
			break;
		case LIS_LISLSPD_IDX:
			lislspd = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add( nIdx );
	}

	/**
	 * Same lookup as getLongField: only the key index is numeric.
	 */
	public  int getNumericField(final int nIdx )
	{
		switch ( nIdx )
		{

		case LIS_LISKEYI_IDX:
			return(liskeyi );

		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public LisKeyObj createKeyObj( )
	{
		// The new key object has index 0 marked as modified, whatever was modified on this
		// dataset.
		return new LisKeyObj(liskeyi);
	}

	public int[] getKeyList( )
	{
		// Returns the shared static array, so callers must not change its contents.
		return LisData.KEYLIST;
	}

	public void setLiskeyi( final int value)
	{
		this.assertIsWriteable();
		liskeyi = value;
		this.modifiedFields.add(0);
	}
	public int getLiskeyi( )
	{
		return liskeyi;
	}
	/**
	 * The condition is stored only after setLiskeyi returns, so a write that throws records no
	 * condition.
	 */
	public  void setLiskeyi(final int value,final ConditionEnum condition)
	{
		setLiskeyi(value);
		this.fieldConditions.put(0,condition);
	}





	public void setLisvfrd(final Date value)
	{
		// Unlike setLiskeyi and the index-based setters, the null check here runs before
		// assertIsWriteable.
		SafeGuard.notNull(value,"Set method called with null value");
		this.assertIsWriteable();
		lisvfrd = value;
		this.modifiedFields.add(1);
	}
	public Date getLisvfrd( )
	{
		return lisvfrd;
	}
	public  void setLisvfrd(final Date value,final ConditionEnum condition)
	{
		setLisvfrd(value);
		this.fieldConditions.put(1,condition);
	}





	public void setLisvtod(final Date value)
	{
		SafeGuard.notNull(value,"Set method called with null value");
		this.assertIsWriteable();
		lisvtod = value;
		this.modifiedFields.add(2);
	}
	public Date getLisvtod( )
	{
		return lisvtod;
	}
	public  void setLisvtod(final Date value,final ConditionEnum condition)
	{
		setLisvtod(value);
		this.fieldConditions.put(2,condition);
	}





	public void setLisdlad(final Date value)
	{
		SafeGuard.notNull(value,"Set method called with null value");
		this.assertIsWriteable();
		lisdlad = value;
		this.modifiedFields.add(3);
	}
	public Date getLisdlad( )
	{
		return lisdlad;
	}
	public  void setLisdlad(final Date value,final ConditionEnum condition)
	{
		setLisdlad(value);
		this.fieldConditions.put(3,condition);
	}





	public void setLisnlbc( final String value)
	{
		SafeGuard.notNull(value,"Set method called with null value");
		this.assertIsWriteable();
		lisnlbc = value;
		this.modifiedFields.add(4);
	}
	public String getLisnlbc( )
	{
		return lisnlbc;
	}
	public  void setLisnlbc(final String value,final ConditionEnum condition)
	{
		setLisnlbc(value);
		this.fieldConditions.put(4,condition);
	}





	public void setLisinac( final String value)
	{
		SafeGuard.notNull(value,"Set method called with null value");
		this.assertIsWriteable();
		lisinac = value;
		this.modifiedFields.add(5);
	}
	public String getLisinac( )
	{
		return lisinac;
	}
	public  void setLisinac(final String value,final ConditionEnum condition)
	{
		setLisinac(value);
		this.fieldConditions.put(5,condition);
	}





	public void setLislspd(final Date value)
	{
		SafeGuard.notNull(value,"Set method called with null value");
		this.assertIsWriteable();
		lislspd = value;
		this.modifiedFields.add(6);
	}
	public Date getLislspd( )
	{
		return lislspd;
	}
	public  void setLislspd(final Date value,final ConditionEnum condition)
	{
		setLislspd(value);
		this.fieldConditions.put(6,condition);
	}





   /**
    * Works on a private copy: both constructors and build go through clone, so neither the dataset
    * passed in nor one already built changes on later setter calls. build can be called again to
    * get further copies. Each setter forwards to the LisData setter, so the same checks, modified
    * flags and conditions apply.
    */
   public static final class Builder{

	   private final LisData data;

	   public Builder(){
		   this.data=new LisData();
	   }

	   public Builder(final LisData data){
		   this.data=data.clone();
	   }

	   public LisData build(){
		   return this.data.clone();
	   }

	   public Builder setLiskeyi(final int value){
		   this.data.setLiskeyi(value);
		   return this;
	   }
	   public Builder setLiskeyi(final int value,final ConditionEnum condition){
		   this.data.setLiskeyi(value, condition);
		   return this;
	   }


	   public Builder setLisvfrd(final Date value){
		   this.data.setLisvfrd(value);
		   return this;
	   }
	   public Builder setLisvfrd(final Date value,final ConditionEnum condition){
		   this.data.setLisvfrd(value, condition);
		   return this;
	   }


	   public Builder setLisvtod(final Date value){
		   this.data.setLisvtod(value);
		   return this;
	   }
	   public Builder setLisvtod(final Date value,final ConditionEnum condition){
		   this.data.setLisvtod(value, condition);
		   return this;
	   }


	   public Builder setLisdlad(final Date value){
		   this.data.setLisdlad(value);
		   return this;
	   }
	   public Builder setLisdlad(final Date value,final ConditionEnum condition){
		   this.data.setLisdlad(value, condition);
		   return this;
	   }


	   public Builder setLisnlbc(final String value){
		   this.data.setLisnlbc(value);
		   return this;
	   }
	   public Builder setLisnlbc(final String value,final ConditionEnum condition){
		   this.data.setLisnlbc(value, condition);
		   return this;
	   }


	   public Builder setLisinac(final String value){
		   this.data.setLisinac(value);
		   return this;
	   }
	   public Builder setLisinac(final String value,final ConditionEnum condition){
		   this.data.setLisinac(value, condition);
		   return this;
	   }


	   public Builder setLislspd(final Date value){
		   this.data.setLislspd(value);
		   return this;
	   }
	   public Builder setLislspd(final Date value,final ConditionEnum condition){
		   this.data.setLislspd(value, condition);
		   return this;
	   }


   }

}

/*
 * Holds one row of the bty table as typed Java fields and exposes it through named getters and
 * setters and through index-based accessors driven by FIELDINFO. Each setter, whether named,
 * index-based or reached through the nested Builder, passes the inherited writeability check and
 * records the field index in the inherited modifiedFields. The condition-taking overloads also
 * store a ConditionEnum in fieldConditions. The key is the single field btykeyi, which KEYLIST,
 * createKeyObj, the key constructors, hashCode and getCMHash all use, while equals compares every
 * column. Copies made by clone, the copy constructor and assign carry the modified, condition and
 * not-bindable bookkeeping along with the values.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

/**
 * Implements CMHashable through getCMHash, which returns the raw key, while hashCode returns a
 * mixed form of the same value, so the two numbers differ for most keys.
 */
public final class BtyData extends DataSet implements Cloneable, CMHashable {
	
	/**
	 *  Serialization ID
	 */
	private static final long	serialVersionUID = 1L;

	/**
	 * Each index constant equals the position of its FieldInfo in FIELDINFO and is also passed as
	 * that entry's first argument. The index-based accessors and the static lookups depend on the
	 * two matching, so adding or reordering a column means renumbering both.
	 */
	public static final int BTY_BTYKEYI_IDX = 0;
	public static final int BTY_BTYBTYKEYI_IDX = 1;
	public static final int BTY_BTYBEZC_IDX = 2;
	public static final int BTY_BTYEDTI_IDX = 3;
	public static final int BTY_BTYPVSS_IDX = 4;
	public static final int BTY_BTYQUAS_IDX = 5;
	public static final int BTY_BTYARCS_IDX = 6;
	public static final int BTY_BTYPRTS_IDX = 7;
	public static final int BTY_BTYPVRS_IDX = 8;
	public static final int BTY_BTYFPRS_IDX = 9;
	public static final int BTY_BTYLDHS_IDX = 10;
	public static final int BTY_BTYFFHS_IDX = 11;
	public static final int BTY_BTYACDC_IDX = 12;
	public static final int BTY_BTYMRSS_IDX = 13;
	public static final int BTY_BTYAFMC_IDX = 14;
	public static final int BTY_BTYINAC_IDX = 15;
	public static final int BTY_BTYIDFS_IDX = 16;

	/**
	 * Seventeen entries in index order, so numFields and numBtyFields both return 17. In this
	 * table the third argument is 2 for the three int fields, 1 for the ten short fields and 14
	 * for the four String fields, and a new column should follow that pattern.
	 */
	public final static FieldInfo[] FIELDINFO = {
		
			//BTYKEYI
			new FieldInfo(BTY_BTYKEYI_IDX,1,2,"btykeyi", 0, 0),
			//BTYBTYKEYI
			new FieldInfo(BTY_BTYBTYKEYI_IDX,10,2,"btybtykeyi", 0, 0),
			//BTYBEZC
			new FieldInfo(BTY_BTYBEZC_IDX,0,14,"btybezc", 80, 0),
			//BTYEDTI
			new FieldInfo(BTY_BTYEDTI_IDX,2,2,"btyedti", 0, 0),
			//BTYPVSS
			new FieldInfo(BTY_BTYPVSS_IDX,2,1,"btypvss", 0, 0),
			//BTYQUAS
			new FieldInfo(BTY_BTYQUAS_IDX,2,1,"btyquas", 0, 0),
			//BTYARCS
			new FieldInfo(BTY_BTYARCS_IDX,2,1,"btyarcs", 0, 0),
			//BTYPRTS
			new FieldInfo(BTY_BTYPRTS_IDX,2,1,"btyprts", 0, 0),
			//BTYPVRS
			new FieldInfo(BTY_BTYPVRS_IDX,2,1,"btypvrs", 0, 0),
			//BTYFPRS
			new FieldInfo(BTY_BTYFPRS_IDX,0,1,"btyfprs", 0, 0),
			//BTYLDHS
			new FieldInfo(BTY_BTYLDHS_IDX,2,1,"btyldhs", 0, 0),
			//BTYFFHS
			new FieldInfo(BTY_BTYFFHS_IDX,2,1,"btyffhs", 0, 0),
			//BTYACDC
			new FieldInfo(BTY_BTYACDC_IDX,2,14,"btyacdc", 200, 0),
			//BTYMRSS
			new FieldInfo(BTY_BTYMRSS_IDX,2,1,"btymrss", 0, 0),
			//BTYAFMC
			new FieldInfo(BTY_BTYAFMC_IDX,2,14,"btyafmc", 200, 0),
			//BTYINAC
			new FieldInfo(BTY_BTYINAC_IDX,2,14,"btyinac", 80, 0),
			//BTYIDFS
			new FieldInfo(BTY_BTYIDFS_IDX,2,1,"btyidfs", 0, 0)
	};

	/**
	 * getTabName, getTableInfo and the field metadata accessors all read from this descriptor and
	 * from FIELDINFO.
	 */
	public final static TableInfo TABLEINFO = new TableInfo("bty",BtyData.FIELDINFO,0);

	/**
	 * Index 0 is BTY_BTYKEYI_IDX, so the key consists of btykeyi alone; the BtyKeyObj constructor
	 * marks exactly these indexes as modified.
	 */
	private final static int[] KEYLIST = { 0 }; 

	/**
	 * One Java field per FieldInfo entry; whether it is an int, short or String decides which
	 * accessor family (getLongField, getShortField or getStringField) serves it.
	 */
	private int btykeyi;
	private int btybtykeyi;
	private String  btybezc;
	private int btyedti;
	private short btypvss;
	private short btyquas;
	private short btyarcs;
	private short btyprts;
	private short btypvrs;
	private short btyfprs;
	private short btyldhs;
	private short btyffhs;
	private String  btyacdc;
	private short btymrss;
	private String  btyafmc;
	private String  btyinac;
	private short btyidfs;
	
	/**
	 * This class is not thread safe!
	 */
	
	public BtyData() {
		// Clearing gives the String fields empty strings instead of the default null.
		clear();
	}

	/**
	 * After clear, modifiedFields is refilled from getKeyList, so only index 0 ends up marked, the
	 * same outcome as the int constructor below.
	 */
	public BtyData(final BtyKeyObj key) {
		clear();
		this.btykeyi = key.getBtykeyi();
		this.modifiedFields.clear();
		for (int field : getKeyList()) {
            this.modifiedFields.add(field);
        }
	}

	/**
	 * Marks index 0 directly rather than through getKeyList; with KEYLIST holding only 0, this
	 * matches the BtyKeyObj constructor.
	 */
	public BtyData(final int id1) {
		this.clear();

		this.btykeyi = id1;

		this.modifiedFields.add(0);
	}

	
	/**
	 * No clear is needed because assign overwrites all seventeen fields and refills the three
	 * bookkeeping collections; a null argument is rejected by the SafeGuard check in assign.
	 */
	public BtyData(final BtyData dataset) {
		this.assign(dataset);
	}
	
	/**
	 * Goes through the copy constructor rather than Object.clone, so values and bookkeeping are
	 * copied field by field by assign.
	 */
	@Override
	public BtyData clone() {
		return new BtyData(this);
	}
	
	/**
	 * Static lookups usable without an instance; an index outside 0 to 16 fails the array access
	 * with ArrayIndexOutOfBoundsException.
	 */
	public static int numBtyFields() {
		return FIELDINFO.length;
	}

	public static int getBtyFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getBtyFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getBtyFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getBtyFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * indexOf signals an unknown name with -1, which is turned into an IllegalArgumentException,
	 * so callers never receive -1.
	 */
	public static int findBtyField(final String fieldName) {

		int nIdx = indexOf(BtyData.class, fieldName);
		if( nIdx != -1 ) {
		   return nIdx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Instance counterparts of the static lookups, reading the same FIELDINFO array.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return  FIELDINFO[nIdx].getLength();
	}

	
	/**
	 * Returns a fresh cleared instance, not a copy of this one; use clone to duplicate values.
	 */
	@Override
	public BtyData createDataSet() {
		return new BtyData();
	}

	
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * The same static array is returned to every instance.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo  getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		return BtyDataRef.TABLEREFINFO;
	}

	/**
	 * Copies every column and replaces this instance's modified, condition and not-bindable
	 * contents with the source's. Each target is cleared before its addAll or putAll, so no entry
	 * from the previous state survives. A null source is rejected by SafeGuard.notNull before the
	 * type check, and any other DataSet subtype throws IllegalArgumentException. Unlike the
	 * setters, assign does not call assertIsWriteable.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof BtyData) {
			final BtyData dataset = (BtyData) value;

			this.btykeyi = dataset.btykeyi;
			this.btybtykeyi = dataset.btybtykeyi;
			this.btybezc = dataset.btybezc;
			this.btyedti = dataset.btyedti;
			this.btypvss = dataset.btypvss;
			this.btyquas = dataset.btyquas;
			this.btyarcs = dataset.btyarcs;
			this.btyprts = dataset.btyprts;
			this.btypvrs = dataset.btypvrs;
			this.btyfprs = dataset.btyfprs;
			this.btyldhs = dataset.btyldhs;
			this.btyffhs = dataset.btyffhs;
			this.btyacdc = dataset.btyacdc;
			this.btymrss = dataset.btymrss;
			this.btyafmc = dataset.btyafmc;
			this.btyinac = dataset.btyinac;
			this.btyidfs = dataset.btyidfs;

			this.modifiedFields.clear();
			// A null collection on the source leaves this side empty instead of failing.
			if (dataset.getModifiedFields() != null) {
	            this.modifiedFields.addAll(dataset.getModifiedFields());
	        }

			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
	            this.fieldConditions.putAll(dataset.getFieldConditions());
	        }

			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
	            this.notBindableFields.addAll(dataset.getNotBindableFields());
	        }
			
		} else {
			throw new IllegalArgumentException("Expected BtyData");
		}
	}

	public void clear() {
		/*
		 * Resets all fields to 0 or the empty string and forgets which
		 * fields were modified.
		 */

		modifiedFields.clear();

		// Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
		// clear does not call assertIsWriteable.
		btykeyi = 0 ;
		btybtykeyi = 0 ;
		btybezc = "";
		btyedti = 0 ;
		btypvss = 0 ;
		btyquas = 0 ;
		btyarcs = 0 ;
		btyprts = 0 ;
		btypvrs = 0 ;
		btyfprs = 0 ;
		btyldhs = 0 ;
		btyffhs = 0 ;
		btyacdc = "";
		btymrss = 0 ;
		btyafmc = "";
		btyinac = "";
		btyidfs = 0 ;
	}
	
	/**
	 * Compares all seventeen column values, the Strings through Objects.equals. Change tracking,
	 * conditions and not-bindable marks are ignored, so two records with equal values but
	 * different modified sets are equal.
	 */
	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}

		if (value instanceof BtyData) {
			final BtyData other = (BtyData) value;

			return (this.btykeyi == other.btykeyi &&
					this.btybtykeyi == other.btybtykeyi &&
					Objects.equals(this.btybezc, other.btybezc) &&
					this.btyedti == other.btyedti &&
					this.btypvss == other.btypvss &&
					this.btyquas == other.btyquas &&
					this.btyarcs == other.btyarcs &&
					this.btyprts == other.btyprts &&
					this.btypvrs == other.btypvrs &&
					this.btyfprs == other.btyfprs &&
					this.btyldhs == other.btyldhs &&
					this.btyffhs == other.btyffhs &&
					Objects.equals(this.btyacdc, other.btyacdc) &&
					this.btymrss == other.btymrss &&
					Objects.equals(this.btyafmc, other.btyafmc) &&
					Objects.equals(this.btyinac, other.btyinac) &&
					this.btyidfs == other.btyidfs
				);
		} else {
			return false;
		}
	}

	/**
	 * Spreads high bits of the key into the low bits, which hash tables use to pick buckets.
	 * Example: 4096 has only bit 12 set; the first step gives 4096 ^ 1 = 4097, and the second
	 * gives 4097 ^ 32 ^ 256 = 4385. For 1, every shift yields 0, so the result stays 1.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses only btykeyi, which agrees with equals because equal records share the key; records
	 * that differ only in non-key columns share a hash.
	 */
	@Override
	public int hashCode() {
		return smear(btykeyi);
	}

	/**
	 * Returns the key unmixed: for btykeyi 4096 this gives 4096, while hashCode gives 4385.
	 */
	public int getCMHash() {
		return btykeyi;
    }

	@Override
	public short getShortField(final int field) {
		// Serves only the ten short columns; an int or String index, or one outside 0 to 16, falls
		// to default and throws with DATASET_TYPE_MISMATCH.
		switch (field) {
			case BTY_BTYPVSS_IDX:
				return btypvss;

			case BTY_BTYQUAS_IDX:
				return btyquas;

			case BTY_BTYARCS_IDX:
				return btyarcs;

			case BTY_BTYPRTS_IDX:
				return btyprts;

			case BTY_BTYPVRS_IDX:
				return btypvrs;

			case BTY_BTYFPRS_IDX:
				return btyfprs;

			case BTY_BTYLDHS_IDX:
				return btyldhs;

			case BTY_BTYFFHS_IDX:
				return btyffhs;

			case BTY_BTYMRSS_IDX:
				return btymrss;

			case BTY_BTYIDFS_IDX:
				return btyidfs;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int field, final short value) {
		// The writeability check runs before the switch, and modifiedFields is updated only after
		// a matching case, so a wrong index throws without marking anything.
		assertIsWriteable();

		switch (field) {
			case BTY_BTYPVSS_IDX:
				this.btypvss = value;
				break;

			case BTY_BTYQUAS_IDX:
				this.btyquas = value;
				break;

			case BTY_BTYARCS_IDX:
				this.btyarcs = value;
				break;

			case BTY_BTYPRTS_IDX:
				this.btyprts = value;
				break;

			case BTY_BTYPVRS_IDX:
				this.btypvrs = value;
				break;

			case BTY_BTYFPRS_IDX:
				this.btyfprs = value;
				break;

			case BTY_BTYLDHS_IDX:
				this.btyldhs = value;
				break;

			case BTY_BTYFFHS_IDX:
				this.btyffhs = value;
				break;

			case BTY_BTYMRSS_IDX:
				this.btymrss = value;
				break;

			case BTY_BTYIDFS_IDX:
				this.btyidfs = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		this.modifiedFields.add(field);
	}

	@Override
	public int getLongField(final int field) {
		// Covers only the three int columns; shorts are not widened here, so use getNumericField
		// for that.
		switch (field) {
			case BTY_BTYKEYI_IDX:
				return btykeyi;

			case BTY_BTYBTYKEYI_IDX:
				return btybtykeyi;

			case BTY_BTYEDTI_IDX:
				return btyedti;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int field, final int value) {
		// Same order as setShortField: check, dispatch, then mark. Setting index 0 changes the key
		// and with it hashCode and createKeyObj.
		assertIsWriteable();

		switch (field) {
			case BTY_BTYKEYI_IDX:
				this.btykeyi = value;
				break;

			case BTY_BTYBTYKEYI_IDX:
				this.btybtykeyi = value;
				break;

			case BTY_BTYEDTI_IDX:
				this.btyedti = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		this.modifiedFields.add(field);
	}

	@Override
	public String getStringField(final int field) {
		switch (field) {
			case BTY_BTYBEZC_IDX:
				return btybezc;

			case BTY_BTYACDC_IDX:
				return btyacdc;

			case BTY_BTYAFMC_IDX:
				return btyafmc;

			case BTY_BTYINAC_IDX:
				return btyinac;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int field, final String value) {
		assertIsWriteable();
		// Null is rejected after the writeability check but before dispatch, so a null value with
		// a non-String index fails on the null check rather than on the type mismatch.
		SafeGuard.notNull(value, "Set method called with null value");

		switch (field) {
			case BTY_BTYBEZC_IDX:
				this.btybezc = value;
				break;

			case BTY_BTYACDC_IDX:
				this.btyacdc = value;
				break;

			case BTY_BTYAFMC_IDX:
				this.btyafmc = value;
				break;

			case BTY_BTYINAC_IDX:
				this.btyinac = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		this.modifiedFields.add(field);
	}

	/**
	 * Returns the value of a numeric field as an int value. If the field is
	 * not a numeric field, an IllegalArgumentException with
	 * ErrorType.DATASET_TYPE_MISMATCH will be thrown.
	 */
	public int getNumericField(final int field) {
		// Widens each short column to int and returns the int columns unchanged, so a btypvss of
		// -5 comes back as -5. Only the four String indexes and out-of-range indexes throw.
		switch (field) {
			case BTY_BTYKEYI_IDX:
				return btykeyi;

			case BTY_BTYBTYKEYI_IDX:
				return btybtykeyi;

			case BTY_BTYEDTI_IDX:
				return btyedti;

			case BTY_BTYPVSS_IDX:
				return btypvss;

			case BTY_BTYQUAS_IDX:
				return btyquas;

			case BTY_BTYARCS_IDX:
				return btyarcs;

			case BTY_BTYPRTS_IDX:
				return btyprts;

			case BTY_BTYPVRS_IDX:
				return btypvrs;

			case BTY_BTYFPRS_IDX:
				return btyfprs;

			case BTY_BTYLDHS_IDX:
				return btyldhs;

			case BTY_BTYFFHS_IDX:
				return btyffhs;

			case BTY_BTYMRSS_IDX:
				return btymrss;

			case BTY_BTYIDFS_IDX:
				return btyidfs;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	

	@Override
	public BtyKeyObj createKeyObj() {
		// The key object carries only btykeyi, matching KEYLIST; passing it to the BtyKeyObj
		// constructor gives a record with that key and only index 0 marked.
		return new BtyKeyObj(this.btykeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Collects settings on a private BtyData and hands out copies. Each setter delegates to the
	 * matching BtyData setter, so writeability checks, the String null checks and modified-field
	 * marking all apply while building.
	 */
	public static final class Builder
	{
		private final BtyData data;
		public Builder() {
			data = new BtyData();
		}

		public Builder(final BtyData data) {
			// Clones the given record, so building never alters the caller's instance; its values
			// and change tracking become the starting point.
			this.data = data.clone();
		}

		public BtyData build() {
			// Returns a clone, so the builder stays reusable and later setter calls do not reach
			// records already built. Two build calls in a row give equal but distinct objects.
			return data.clone();
		}		
		
		// KEY FIELD BTYKEYI
		
		public Builder setBtykeyi(final int value){ 
			data.setBtykeyi(value);
			return this;
		}
		
		/**
		 * Condition overloads delegate to the record's two-argument setter, which sets the value
		 * and stores the condition under the field index.
		 */
		public Builder setBtykeyi(final int value,ConditionEnum condition){
			data.setBtykeyi(value, condition);
			return this;
		}
		
		public Builder setBtybtykeyi(final int value){ 
			data.setBtybtykeyi(value);
			return this;
		}
		
		public Builder setBtybtykeyi(final int value,ConditionEnum condition){
			data.setBtybtykeyi(value, condition);
			return this;
		}
		
		public Builder setBtybezc(final String value){ 
			data.setBtybezc(value);
			return this;
		}
		
		public Builder setBtybezc(final String value,ConditionEnum condition){
			data.setBtybezc(value, condition);
			return this;
		}
		
		public Builder setBtyedti(final int value){ 
			data.setBtyedti(value);
			return this;
		}
		
		public Builder setBtyedti(final int value,ConditionEnum condition){
			data.setBtyedti(value, condition);
			return this;
		}
		
		public Builder setBtypvss(final short value){ 
			data.setBtypvss(value);
			return this;
		}
		
		public Builder setBtypvss(final short value,ConditionEnum condition){
			data.setBtypvss(value, condition);
			return this;
		}
		
		public Builder setBtyquas(final short value){ 
			data.setBtyquas(value);
			return this;
		}
		
		public Builder setBtyquas(final short value,ConditionEnum condition){
			data.setBtyquas(value, condition);
			return this;
		}
		
		public Builder setBtyarcs(final short value){ 
			data.setBtyarcs(value);
			return this;
		}
		
		public Builder setBtyarcs(final short value,ConditionEnum condition){
			data.setBtyarcs(value, condition);
			return this;
		}
		
		public Builder setBtyprts(final short value){ 
			data.setBtyprts(value);
			return this;
		}
		
		public Builder setBtyprts(final short value,ConditionEnum condition){
			data.setBtyprts(value, condition);
			return this;
		}
		
		public Builder setBtypvrs(final short value){ 
			data.setBtypvrs(value);
			return this;
		}
		
		public Builder setBtypvrs(final short value,ConditionEnum condition){
			data.setBtypvrs(value, condition);
			return this;
		}
		
		public Builder setBtyfprs(final short value){ 
			data.setBtyfprs(value);
			return this;
		}
		
		public Builder setBtyfprs(final short value,ConditionEnum condition){
			data.setBtyfprs(value, condition);
			return this;
		}
		
		public Builder setBtyldhs(final short value){ 
			data.setBtyldhs(value);
			return this;
		}
		
		public Builder setBtyldhs(final short value,ConditionEnum condition){
			data.setBtyldhs(value, condition);
			return this;
		}
		
		public Builder setBtyffhs(final short value){ 
			data.setBtyffhs(value);
			return this;
		}
		
		public Builder setBtyffhs(final short value,ConditionEnum condition){
			data.setBtyffhs(value, condition);
			return this;
		}
		
		public Builder setBtyacdc(final String value){ 
			data.setBtyacdc(value);
			return this;
		}
		
		public Builder setBtyacdc(final String value,ConditionEnum condition){
			data.setBtyacdc(value, condition);
			return this;
		}
		
		public Builder setBtymrss(final short value){ 
			data.setBtymrss(value);
			return this;
		}
		
		public Builder setBtymrss(final short value,ConditionEnum condition){
			data.setBtymrss(value, condition);
			return this;
		}
		
		public Builder setBtyafmc(final String value){ 
			data.setBtyafmc(value);
			return this;
		}
		
		public Builder setBtyafmc(final String value,ConditionEnum condition){
			data.setBtyafmc(value, condition);
			return this;
		}
		
		public Builder setBtyinac(final String value){ 
			data.setBtyinac(value);
			return this;
		}
		
		public Builder setBtyinac(final String value,ConditionEnum condition){
			data.setBtyinac(value, condition);
			return this;
		}
		
		public Builder setBtyidfs(final short value){ 
			data.setBtyidfs(value);
			return this;
		}
		
		public Builder setBtyidfs(final short value,ConditionEnum condition){
			data.setBtyidfs(value, condition);
			return this;
		}
		
	}
	
	// KEY FIELD BTYKEYI
	
	public void setBtykeyi( final int value ) {
		// Changing the key changes hashCode, so a record should not be changed here while it sits
		// in a hash-based collection.
		assertIsWriteable();
		btykeyi = value;
		modifiedFields.add(BTY_BTYKEYI_IDX);
	}		
	
	public int getBtykeyi() {
		return btykeyi;
	}	
	
	public void setBtykeyi(final int value,ConditionEnum condition){
		// The value is set first, so a failing writeability check leaves fieldConditions
		// untouched. A later one-argument set keeps the stored condition, and a second conditional
		// set stores its new condition under the same index.
		setBtykeyi(value);
		fieldConditions.put(BTY_BTYKEYI_IDX, condition);
	}                                  	
	
	public void setBtybtykeyi( final int value ) {
		assertIsWriteable();
		btybtykeyi = value;
		modifiedFields.add(BTY_BTYBTYKEYI_IDX);
	}		
	
	public int getBtybtykeyi() {
		return btybtykeyi;
	}	
	
	public void setBtybtykeyi(final int value,ConditionEnum condition){
		setBtybtykeyi(value);
		fieldConditions.put(BTY_BTYBTYKEYI_IDX, condition);
	}                                  	
	
	public void setBtybezc( final String value ) {
		// The named String setters run the null check before the writeability check, the reverse
		// of setStringField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		btybezc = value;
		modifiedFields.add(BTY_BTYBEZC_IDX);
	}		
	
	public String getBtybezc() {
		return btybezc;
	}	
	
	public void setBtybezc(final String value,ConditionEnum condition){
		setBtybezc(value);
		fieldConditions.put(BTY_BTYBEZC_IDX, condition);
	}                                  	
	
	public void setBtyedti( final int value ) {
		assertIsWriteable();
		btyedti = value;
		modifiedFields.add(BTY_BTYEDTI_IDX);
	}		
	
	public int getBtyedti() {
		return btyedti;
	}	
	
	public void setBtyedti(final int value,ConditionEnum condition){
		setBtyedti(value);
		fieldConditions.put(BTY_BTYEDTI_IDX, condition);
	}                                  	
	
	/**
	 * Takes a short, so a caller holding an int must cast, and the cast keeps only the low 16
	 * bits: 70000 becomes 4464.
	 */
	public void setBtypvss( final short value ) {
		assertIsWriteable();
		btypvss = value;
		modifiedFields.add(BTY_BTYPVSS_IDX);
	}		
	
	public short getBtypvss() {
		return btypvss;
	}	
	
	public void setBtypvss(final short value,ConditionEnum condition){
		setBtypvss(value);
		fieldConditions.put(BTY_BTYPVSS_IDX, condition);
	}                                  	
	
	public void setBtyquas( final short value ) {
		assertIsWriteable();
		btyquas = value;
		modifiedFields.add(BTY_BTYQUAS_IDX);
	}		
	
	public short getBtyquas() {
		return btyquas;
	}	
	
	public void setBtyquas(final short value,ConditionEnum condition){
		setBtyquas(value);
		fieldConditions.put(BTY_BTYQUAS_IDX, condition);
	}                                  	
	
	public void setBtyarcs( final short value ) {
		assertIsWriteable();
		btyarcs = value;
		modifiedFields.add(BTY_BTYARCS_IDX);
	}		
	
	public short getBtyarcs() {
		return btyarcs;
	}	
	
	public void setBtyarcs(final short value,ConditionEnum condition){
		setBtyarcs(value);
		fieldConditions.put(BTY_BTYARCS_IDX, condition);
	}                                  	
	
	public void setBtyprts( final short value ) {
		assertIsWriteable();
		btyprts = value;
		modifiedFields.add(BTY_BTYPRTS_IDX);
	}		
	
	public short getBtyprts() {
		return btyprts;
	}	
	
	public void setBtyprts(final short value,ConditionEnum condition){
		setBtyprts(value);
		fieldConditions.put(BTY_BTYPRTS_IDX, condition);
	}                                  	
	
	public void setBtypvrs( final short value ) {
		assertIsWriteable();
		btypvrs = value;
		modifiedFields.add(BTY_BTYPVRS_IDX);
	}		
	
	public short getBtypvrs() {
		return btypvrs;
	}	
	
	public void setBtypvrs(final short value,ConditionEnum condition){
		setBtypvrs(value);
		fieldConditions.put(BTY_BTYPVRS_IDX, condition);
	}                                  	
	
	public void setBtyfprs( final short value ) {
		assertIsWriteable();
		btyfprs = value;
		modifiedFields.add(BTY_BTYFPRS_IDX);
	}		
	
	public short getBtyfprs() {
		return btyfprs;
	}	
	
	public void setBtyfprs(final short value,ConditionEnum condition){
		setBtyfprs(value);
		fieldConditions.put(BTY_BTYFPRS_IDX, condition);
	}                                  	
	
	public void setBtyldhs( final short value ) {
		assertIsWriteable();
		btyldhs = value;
		modifiedFields.add(BTY_BTYLDHS_IDX);
	}		
	
	public short getBtyldhs() {
		return btyldhs;
	}	
	
	public void setBtyldhs(final short value,ConditionEnum condition){
		setBtyldhs(value);
		fieldConditions.put(BTY_BTYLDHS_IDX, condition);
	}                                  	
	
	public void setBtyffhs( final short value ) {
		assertIsWriteable();
		btyffhs = value;
		modifiedFields.add(BTY_BTYFFHS_IDX);
	}		
	
	public short getBtyffhs() {
		return btyffhs;
	}	
	
	public void setBtyffhs(final short value,ConditionEnum condition){
		setBtyffhs(value);
		fieldConditions.put(BTY_BTYFFHS_IDX, condition);
	}                                  	
	
	public void setBtyacdc( final String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		btyacdc = value;
		modifiedFields.add(BTY_BTYACDC_IDX);
	}		
	
	public String getBtyacdc() {
		return btyacdc;
	}	
	
	public void setBtyacdc(final String value,ConditionEnum condition){
		setBtyacdc(value);
		fieldConditions.put(BTY_BTYACDC_IDX, condition);
	}                                  	
	
	public void setBtymrss( final short value ) {
		assertIsWriteable();
		btymrss = value;
		modifiedFields.add(BTY_BTYMRSS_IDX);
	}		
	
	public short getBtymrss() {
		return btymrss;
	}	
	
	public void setBtymrss(final short value,ConditionEnum condition){
		setBtymrss(value);
		fieldConditions.put(BTY_BTYMRSS_IDX, condition);
	}                                  	
	
	public void setBtyafmc( final String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		btyafmc = value;
		modifiedFields.add(BTY_BTYAFMC_IDX);
	}		
	
	public String getBtyafmc() {
		return btyafmc;
	}	
	
	public void setBtyafmc(final String value,ConditionEnum condition){
		setBtyafmc(value);
		fieldConditions.put(BTY_BTYAFMC_IDX, condition);
	}                                  	
	
	public void setBtyinac( final String value ) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		btyinac = value;
		modifiedFields.add(BTY_BTYINAC_IDX);
	}		
	
	public String getBtyinac() {
		return btyinac;
	}	
	
	public void setBtyinac(final String value,ConditionEnum condition){
		setBtyinac(value);
		fieldConditions.put(BTY_BTYINAC_IDX, condition);
	}                                  	
	
	/**
	 * Index 16 is the highest, so the field count is one more than this constant.
	 */
	public void setBtyidfs( final short value ) {
		assertIsWriteable();
		btyidfs = value;
		modifiedFields.add(BTY_BTYIDFS_IDX);
	}		
	
	public short getBtyidfs() {
		return btyidfs;
	}	
	
	public void setBtyidfs(final short value,ConditionEnum condition){
		setBtyidfs(value);
		fieldConditions.put(BTY_BTYIDFS_IDX, condition);
	}                                  	
	
}

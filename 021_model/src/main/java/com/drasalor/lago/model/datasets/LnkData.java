/*
 * Holds one row of the lnk table as eleven typed fields. The inherited modifiedFields,
 * fieldConditions and notBindableFields record which fields were set and under what condition.
 * Callers reach a field either through its named setter and getter or through the generic typed
 * accessors, which switch on the index constants. Both setter paths call assertIsWriteable before
 * storing and mark the index as modified afterwards. Static FIELDINFO and TABLEINFO describe the
 * columns, KEYLIST names the single key column, and LnkDataRef supplies the table references. The
 * nested Builder works on its own copy and hands out further copies on build.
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
 * Being final, no subclass can exist, so the instanceof tests in equals and assign accept exactly
 * this type.
 */
public final class LnkData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	//
	// Field indices
	//
	public static final int LNK_LNKKEYI_IDX = 0;

	/**
	 * Each index is the position of its entry in FIELDINFO and also the case label in the typed
	 * accessors. Renumbering one means keeping FIELDINFO order and every switch in step.
	 */
	public static final int LNK_LNKLCAKEYI_IDX = 1;

	public static final int LNK_LNKKAVKEYI_IDX = 2;

	public static final int LNK_LNKTYPS_IDX = 3;
	public static final int LNK_LNKSOBKEYI_IDX = 4;
	public static final int LNK_LNKDOBKEYI_IDX = 5;
	public static final int LNK_LNKNUMS_IDX = 6;
	public static final int LNK_LNKMASKEYI_IDX = 7;
	public static final int LNK_LNKMTYS_IDX = 8;
	public static final int LNK_LNKDLAD_IDX = 9;
	public static final int LNK_LNKIMPC_IDX = 10;

	//
	// Field informations
	//
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		   new FieldInfo(LNK_LNKKEYI_IDX, 1, 2, "lnkkeyi", 0, 0)
		 , new FieldInfo(LNK_LNKLCAKEYI_IDX, 10, 2, "lnklcakeyi", 0, 0)
		 , new FieldInfo(LNK_LNKKAVKEYI_IDX, 8, 2, "lnkkavkeyi", 0, 0)
		 , new FieldInfo(LNK_LNKTYPS_IDX, 0, 1, "lnktyps", 0, 0)
		 , new FieldInfo(LNK_LNKSOBKEYI_IDX, 0, 2, "lnksobkeyi", 0, 0)
		 , new FieldInfo(LNK_LNKDOBKEYI_IDX, 0, 2, "lnkdobkeyi", 0, 0)
		 , new FieldInfo(LNK_LNKNUMS_IDX, 2, 1, "lnknums", 0, 0)
		 , new FieldInfo(LNK_LNKMASKEYI_IDX, 2, 2, "lnkmaskeyi", 0, 0)
		 , new FieldInfo(LNK_LNKMTYS_IDX, 2, 1, "lnkmtys", 0, 0)
		 , new FieldInfo(LNK_LNKDLAD_IDX, 2, 8, "lnkdlad", 0, 0)
		 , new FieldInfo(LNK_LNKIMPC_IDX, 2, 14, "lnkimpc", 100, 0)
	};

	//
	// Table information
	//
	public static final TableInfo TABLEINFO = new TableInfo("lnk", FIELDINFO, 0);

	//
	// Key list array
	//
	private static final int[] KEYLIST = new int[] {
		LNK_LNKKEYI_IDX
	};

	//
	// Field values
	//
	private int lnkkeyi;
			
	 private int lnklcakeyi;
			
	 private int lnkkavkeyi;
			
	 private short lnktyps;
			
	 private int lnksobkeyi;
			
	 private int lnkdobkeyi;
			
	 private short lnknums;
			
	 private int lnkmaskeyi;
			
	 private short lnkmtys;
			
	 private Date lnkdlad;
			
	 private String lnkimpc;


	/**
	 * Default-Constructor
	 */
	public LnkData() {
		// clear sets every value to its start state and empties modifiedFields, so a new object
		// reports no field as set.
		clear();
	}

	/**
	 * Constructor to declare if all key fields are set
	 */
	public LnkData(LnkKeyObj key) {
		// Starts from cleared values and takes only the key from the key object. modifiedFields is
		// then emptied and refilled from getKeyList, so exactly the key column, index 0, counts as
		// set.
		clear();
		this.lnkkeyi = key.getLnkkeyi();
		this.modifiedFields.clear();
		for (int field : this.getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Constructor to declare if all key fields are set
	 */
	public LnkData(int lnkkeyi) {
		// Gives the same result as the key-object constructor, but marks LNK_LNKKEYI_IDX directly
		// instead of walking KEYLIST.
		clear();
		this.lnkkeyi = lnkkeyi;
		modifiedFields.add(LNK_LNKKEYI_IDX);
	}

	/**
	 * Copy-Constructor
	 */
	public LnkData(LnkData dataset) {
		// No clear is called first, since assign overwrites every value field and empties and
		// refills all three tracking collections.
		assign(dataset);
	}

	/**
	 * Builds a new instance through the copy constructor, so values and the modified, condition
	 * and not-bindable state all carry over.
	 */
	@Override
	public LnkData clone() {
		return new LnkData(this);
	}

	/**
	 * Utility Method to get the number of fields
	 */
	public static int numLnkFields() {
		// Returns 11, one entry per index constant.
		return FIELDINFO.length;
	}

	/**
	 * Utility Method to get the type of field
	 */
	public static int getLnkFieldType(int nIdx) {
		// The static helpers index FIELDINFO directly, so an index outside 0..10 throws
		// ArrayIndexOutOfBoundsException.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Utility Method to get the name of field
	 */
	public static String getLnkFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Utility Method to get the flags of field
	 */
	public static int getLnkFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Utility Method to get the length of field
	 */
	public static int getLnkFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Utility Method to find the field in the dataset
	 */	
	public static int findLnkField(final String fieldName) {
		// A result of -1 from indexOf means no field matched. That case becomes an
		// IllegalArgumentException naming the field, so callers never receive -1.
		final int indexOf = indexOf(LnkData.class, fieldName);
		if (indexOf != -1)
			return indexOf;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Utility Method to get the number of fields
	 */
	public int numFields() {
		// Instance counterparts of the static helpers; both read FIELDINFO, so they always agree.
		return FIELDINFO.length;
	}

	/**
	 * Utility Method to get the type of field
	 */
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Utility Method to get the name of field
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Utility Method to get the flags of field
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Utility Method to get the column-length of field
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Utility Method to create a new empty dataset object
	 */
	@Override
	public LnkData createDataSet() {
		// Returns a fresh cleared object, not a copy of this one.
		return new LnkData();
	}

	/**
	 * Get table name
	 */
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Get Fieldinfo-Array
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// The references live in LnkDataRef, and this returns that shared static array.
		return LnkDataRef.TABLEREFINFO;
	}

	/**
	 * Copy all field-values from other dataset
	 */
	public void assign(final AbstractDataSet value) {
		// Throws unless given an LnkData. The value fields are copied one by one. Then
		// modifiedFields, fieldConditions and notBindableFields are emptied and refilled from the
		// source, so this object ends with the source's tracking state rather than a merge of
		// both.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof LnkData) {

			final LnkData dataset = (LnkData) value;

			this.lnkkeyi = dataset.lnkkeyi;

			this.lnklcakeyi = dataset.lnklcakeyi;
			
			this.lnkkavkeyi = dataset.lnkkavkeyi;
					
			this.lnktyps = dataset.lnktyps;
			
			this.lnksobkeyi = dataset.lnksobkeyi;
			
			this.lnkdobkeyi = dataset.lnkdobkeyi;
			
			this.lnknums = dataset.lnknums;

			this.lnkmaskeyi = dataset.lnkmaskeyi;
			
			this.lnkmtys = dataset.lnkmtys;
			
			this.lnkdlad = dataset.lnkdlad;
			
			this.lnkimpc = dataset.lnkimpc;

			this.modifiedFields.clear();
			// A null collection on the source leaves the matching collection here empty instead of
			// failing.
			if (dataset.getModifiedFields() != null ) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}	
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null ) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null ) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}	
		} else {
			throw new IllegalArgumentException("Expected LnkData");
		}
	}

	/**
	 * Clears all values
	 */
	public void clear() {
		// Emptying modifiedFields first means a cleared object reports no field as set, even
		// though every value is reassigned below.
		this.modifiedFields.clear();
		
		this.lnkkeyi = 0;

		this.lnklcakeyi = 0;
		
		this.lnkkavkeyi = 0;
				
		this.lnktyps = 0;
		
		this.lnksobkeyi = 0;
		
		this.lnkdobkeyi = 0;
		
		this.lnknums = 0;

		this.lnkmaskeyi = 0;
		
		this.lnkmtys = 0;
		
		// Wraps the time of CMDate.getDefaultDate() in a new Date, so this instance holds its own
		// object and not the one returned by that call.
		this.lnkdlad = new Date(CMDate.getDefaultDate().getTime());
		
		this.lnkimpc = "";
	}
	
	/**
	 * Compares two datasets
	 */
	@Override
	public boolean equals(final Object value) {
		// Compares all eleven value fields but none of the tracking state. Two objects with equal
		// values but different modified fields or conditions are therefore equal.
		if (this == value) {
			return true;
		}
		if (value instanceof LnkData) {
			final LnkData other = (LnkData) value;
			return this.lnkkeyi == other.lnkkeyi
					&& this.lnklcakeyi == other.lnklcakeyi
					&& this.lnkkavkeyi == other.lnkkavkeyi
					&& this.lnktyps == other.lnktyps
					&& this.lnksobkeyi == other.lnksobkeyi
					&& this.lnkdobkeyi == other.lnkdobkeyi
					&& this.lnknums == other.lnknums
					&& this.lnkmaskeyi == other.lnkmaskeyi
					&& this.lnkmtys == other.lnkmtys
					&& Objects.equals(this.lnkdlad, other.lnkdlad)
					&& Objects.equals(this.lnkimpc, other.lnkimpc);
		}
		return false;
	}

	/**
	 * Spreads the bits of the hash code
	 */
	private final int smear(int hashCode) {
		// Folds high bits into low ones with xor shifts. For 4096 the first step gives 4096 ^ 0 ^
		// 1 = 4097, and the second gives 4097 ^ 32 ^ 256 = 4385.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	/**
	 * Hashcode
	 */
	@Override
	public int hashCode() {
		// Hashes only the key. This stays consistent with equals, because objects that are equal
		// always share lnkkeyi.
		return smear(this.lnkkeyi);
	}

	/**
	 * CMHash Hashcode
	 */
	public int getCMHash() {
		// Unlike hashCode, returns the key unsmeared, so 4096 gives 4096.
		return this.lnkkeyi;
	}

	/**
	 * Generic get Short-Field
	 */
	@Override
	public short getShortField(final int fieldIdx) {
		// Only the three short columns are valid here. Any other index, including the int columns,
		// throws the type-mismatch error.
		switch (fieldIdx) {
		case LNK_LNKTYPS_IDX:
			return this.lnktyps;
		case LNK_LNKNUMS_IDX:
			return this.lnknums;
		case LNK_LNKMTYS_IDX:
			return this.lnkmtys;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Generic set Short-Field
	 */
	@Override
	public void setShortField(final int fieldIdx, final short value) {
		assertIsWriteable();
		switch (fieldIdx) {
		case LNK_LNKTYPS_IDX:
			this.lnktyps = value;
			break;
		case LNK_LNKNUMS_IDX:
			this.lnknums = value;
			break;
		case LNK_LNKMTYS_IDX:
			this.lnkmtys = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a matching case, so a rejected index never marks a field as modified.
		modifiedFields.add(fieldIdx);
	}

	/**
	 * Generic get Long-Field
	 */
	@Override
	public int getLongField(final int fieldIdx) {
		// Serves the six int columns; the short columns and lnkdlad and lnkimpc are refused.
		switch (fieldIdx) {
		case LNK_LNKKEYI_IDX:
			return this.lnkkeyi;
		case LNK_LNKLCAKEYI_IDX:
			return this.lnklcakeyi;
		case LNK_LNKKAVKEYI_IDX:
			return this.lnkkavkeyi;
		case LNK_LNKSOBKEYI_IDX:
			return this.lnksobkeyi;
		case LNK_LNKDOBKEYI_IDX:
			return this.lnkdobkeyi;
		case LNK_LNKMASKEYI_IDX:
			return this.lnkmaskeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Generic set Long-Field
	 */
	@Override
	public void setLongField(final int fieldIdx, final int value) {
		// Accepts exactly the indices that getLongField reads, and marks the field modified only
		// after storing it.
		assertIsWriteable();
		switch (fieldIdx) {
		case LNK_LNKKEYI_IDX:
			this.lnkkeyi = value;
			break;
		case LNK_LNKLCAKEYI_IDX:
			this.lnklcakeyi = value;
			break;
		case LNK_LNKKAVKEYI_IDX:
			this.lnkkavkeyi = value;
			break;
		case LNK_LNKSOBKEYI_IDX:
			this.lnksobkeyi = value;
			break;
		case LNK_LNKDOBKEYI_IDX:
			this.lnkdobkeyi = value;
			break;
		case LNK_LNKMASKEYI_IDX:
			this.lnkmaskeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(fieldIdx);
	}

	/**
	 * Generic get Varchar-Field
	 */
	@Override
	public String getStringField(final int fieldIdx) {
		switch (fieldIdx) {
		case LNK_LNKIMPC_IDX:
			return this.lnkimpc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Generic set Varchar-Field
	 */
	@Override
	public void setStringField(final int fieldIdx, final String value) {
		assertIsWriteable();
		// The null check runs before the switch, so a null value is refused even when the index is
		// also wrong.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (fieldIdx) {
		case LNK_LNKIMPC_IDX:
			this.lnkimpc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(fieldIdx);
	}

	/**
	 * Generic get Datetime-Field
	 */
	@Override
	public Date getDateTimeField(final int fieldIdx) {
		switch (fieldIdx) {
		case LNK_LNKDLAD_IDX:
			return this.lnkdlad;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Generic set Datetime-Field
	 */
	@Override
	public void setDateTimeField(final int fieldIdx, final Date value) {
		assertIsWriteable();
		// As with strings, the value is checked before the index, and the given Date object is
		// stored as passed.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (fieldIdx) {
		case LNK_LNKDLAD_IDX:
			this.lnkdlad = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(fieldIdx);
	}

	/**
	 * Generic get Numeric-Fields as int
	 */
	public int getNumericField(final int fieldIdx) {
		// Widens the short columns to int, so any of the nine numeric columns can be read through
		// one method. lnkdlad and lnkimpc throw instead.
		switch (fieldIdx) {
		case LNK_LNKKEYI_IDX:
			return this.lnkkeyi;
		case LNK_LNKLCAKEYI_IDX:
			return this.lnklcakeyi;
		case LNK_LNKKAVKEYI_IDX:
			return this.lnkkavkeyi;
		case LNK_LNKTYPS_IDX:
			return this.lnktyps;
		case LNK_LNKSOBKEYI_IDX:
			return this.lnksobkeyi;
		case LNK_LNKDOBKEYI_IDX:
			return this.lnkdobkeyi;
		case LNK_LNKNUMS_IDX:
			return this.lnknums;
		case LNK_LNKMASKEYI_IDX:
			return this.lnkmaskeyi;
		case LNK_LNKMTYS_IDX:
			return this.lnkmtys;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	
	/**
	 * Clone the key fields as new Key-Object
	 */
	@Override
	public LnkKeyObj createKeyObj() {
		// Carries only lnkkeyi, the one column in KEYLIST.
		return new LnkKeyObj(this.lnkkeyi);
	}

	/**
	 * Return Key-Fieldlist
	 */
	public int[] getKeyList() {
		// Returns the shared static array that the key-object constructor iterates.
		return KEYLIST;
	}

	/**
	 * Program Interface
	 */	
	public void setLnkkeyi(final int value) {		
		// Each named setter calls assertIsWriteable, stores the value and then marks its index
		// modified, the same steps the generic setters take.
		assertIsWriteable();
		lnkkeyi = value;		
		modifiedFields.add(LNK_LNKKEYI_IDX);		
	}

	public int getLnkkeyi() {				
		return lnkkeyi;		
	}

	public void setLnkkeyi( final int value, final ConditionEnum condition) {					
		// The plain setter runs first, so the condition is recorded only after the write and its
		// modified mark have gone through. Conditions are keyed by field index and replace any
		// earlier condition for that field.
		setLnkkeyi( value);				
		fieldConditions.put(LNK_LNKKEYI_IDX, condition);		
	}
	
	public void setLnklcakeyi(final int value) {		
		assertIsWriteable(); 				
		lnklcakeyi = value;		
		modifiedFields.add(LNK_LNKLCAKEYI_IDX);		
	}

	public int getLnklcakeyi() {				
		return lnklcakeyi;		
	}

	public void setLnklcakeyi( final int value, final ConditionEnum condition) {					
		setLnklcakeyi( value);				
		fieldConditions.put(LNK_LNKLCAKEYI_IDX, condition);		
	}
	
	public void setLnkkavkeyi(final int value) {		
		assertIsWriteable(); 				
		lnkkavkeyi = value;		
		modifiedFields.add(LNK_LNKKAVKEYI_IDX);		
	}

	public int getLnkkavkeyi() {				
		return lnkkavkeyi;		
	}

	public void setLnkkavkeyi( final int value, final ConditionEnum condition) {					
		setLnkkavkeyi( value);				
		fieldConditions.put(LNK_LNKKAVKEYI_IDX, condition);		
	}
	
	public void setLnktyps(final short value) {		
		assertIsWriteable(); 				
		lnktyps = value;		
		modifiedFields.add(LNK_LNKTYPS_IDX);		
	}

	public short getLnktyps() {				
		return lnktyps;		
	}

	public void setLnktyps( final short value, final ConditionEnum condition) {					
		setLnktyps( value);				
		fieldConditions.put(LNK_LNKTYPS_IDX, condition);		
	}

	public void setLnksobkeyi(final int value) {		
		assertIsWriteable(); 				
		lnksobkeyi = value;		
		modifiedFields.add(LNK_LNKSOBKEYI_IDX);		
	}

	public int getLnksobkeyi() {				
		return lnksobkeyi;		
	}

	public void setLnksobkeyi( final int value, final ConditionEnum condition) {					
		setLnksobkeyi( value);				
		fieldConditions.put(LNK_LNKSOBKEYI_IDX, condition);		
	}
	
	public void setLnkdobkeyi(final int value) {		
		assertIsWriteable(); 				
		lnkdobkeyi = value;		
		modifiedFields.add(LNK_LNKDOBKEYI_IDX);		
	}

	public int getLnkdobkeyi() {				
		return lnkdobkeyi;		
	}

	public void setLnkdobkeyi( final int value, final ConditionEnum condition) {					
		setLnkdobkeyi( value);				
		fieldConditions.put(LNK_LNKDOBKEYI_IDX, condition);		
	}
	
	
	public void setLnknums(final short value) {		
		assertIsWriteable(); 				
		lnknums = value;		
		modifiedFields.add(LNK_LNKNUMS_IDX);		
	}

	public short getLnknums() {				
		return lnknums;		
	}

	public void setLnknums( final short value, final ConditionEnum condition) {					
		setLnknums( value);				
		fieldConditions.put(LNK_LNKNUMS_IDX, condition);		
	}

	public void setLnkmaskeyi(final int value) {		
		assertIsWriteable(); 				
		lnkmaskeyi = value;		
		modifiedFields.add(LNK_LNKMASKEYI_IDX);		
	}

	public int getLnkmaskeyi() {				
		return lnkmaskeyi;		
	}

	public void setLnkmaskeyi( final int value, final ConditionEnum condition) {					
		setLnkmaskeyi( value);				
		fieldConditions.put(LNK_LNKMASKEYI_IDX, condition);		
	}
	
	public void setLnkmtys(final short value) {		
		assertIsWriteable(); 				
		lnkmtys = value;		
		modifiedFields.add(LNK_LNKMTYS_IDX);		
	}

	public short getLnkmtys() {				
		return lnkmtys;		
	}

	public void setLnkmtys( final short value, final ConditionEnum condition) {					
		setLnkmtys( value);				
		fieldConditions.put(LNK_LNKMTYS_IDX, condition);		
	}

	public void setLnkdlad(final Date value) {						
		// Here the null check comes before assertIsWriteable, the reverse of the order in
		// setDateTimeField.
		SafeGuard.notNull(value, "Set method called with null value");		
		assertIsWriteable();								
		lnkdlad = value;		
		modifiedFields.add(LNK_LNKDLAD_IDX);		
	}

	public Date getLnkdlad() {				
		return lnkdlad;		
	}

	public void setLnkdlad( final Date value, final ConditionEnum condition) {					
		setLnkdlad( value);				
		fieldConditions.put(LNK_LNKDLAD_IDX, condition);		
	}
	
	public void setLnkimpc(final String value) {								
		// Like setLnkdlad, rejects null before the write check, so lnkimpc can only be replaced by
		// a non-null string.
		SafeGuard.notNull(value, "Set method called with null value");		
		assertIsWriteable();								
		lnkimpc = value;		
		modifiedFields.add(LNK_LNKIMPC_IDX);		
	}

	public String getLnkimpc() {				
		return lnkimpc;		
	}

	public void setLnkimpc( final String value, final ConditionEnum condition) {					
		setLnkimpc( value);				
		fieldConditions.put(LNK_LNKIMPC_IDX, condition);		
	}
	/**
	 * Program-Interface builder
	 */
	public static final class Builder {

		/**
		 * The builder's working copy. It is never handed out directly, only as clones.
		 */
		private final LnkData data;

		public Builder() {
			// Starts from a cleared object, so unset fields keep clear's defaults and no field
			// counts as modified.
			this.data = new LnkData();
		}

		public Builder(final LnkData data) {
			// Clones the given data, so builder setters never touch the caller's object, and its
			// tracking state is kept.
			this.data = data.clone();
		}

		public LnkData build() {
			// Returns a clone each time. Later builder calls therefore leave already built objects
			// unchanged, and repeated build calls give separate but equal objects.
			return data.clone();
		}
		
		public Builder setLnkkeyi(final int value) {
			// Every builder setter delegates to the matching LnkData setter, keeping its write
			// check, null check, modified marking and condition handling, and returns the builder
			// for chaining.
			data.setLnkkeyi(value);
			return this;
		}

		public Builder setLnkkeyi(final int value, final ConditionEnum condition) {
			data.setLnkkeyi(value, condition);
			return this;
		}
		
		public Builder setLnklcakeyi(final int value) {
			data.setLnklcakeyi(value);
			return this;
		}

		public Builder setLnklcakeyi(final int value, final ConditionEnum condition) {
			data.setLnklcakeyi(value, condition);
			return this;
		}
		
		public Builder setLnkkavkeyi(final int value) {
			data.setLnkkavkeyi(value);
			return this;
		}

		public Builder setLnkkavkeyi(final int value, final ConditionEnum condition) {
			data.setLnkkavkeyi(value, condition);
			return this;
		}
		
		public Builder setLnktyps(final short value) {
			data.setLnktyps(value);
			return this;
		}

		public Builder setLnktyps(final short value, final ConditionEnum condition) {
			data.setLnktyps(value, condition);
			return this;
		}

		public Builder setLnksobkeyi(final int value) {
			data.setLnksobkeyi(value);
			return this;
		}

		public Builder setLnksobkeyi(final int value, final ConditionEnum condition) {
			data.setLnksobkeyi(value, condition);
			return this;
		}
		
		public Builder setLnkdobkeyi(final int value) {
			data.setLnkdobkeyi(value);
			return this;
		}

		public Builder setLnkdobkeyi(final int value, final ConditionEnum condition) {
			data.setLnkdobkeyi(value, condition);
			return this;
		}
		
		public Builder setLnknums(final short value) {
			data.setLnknums(value);
			return this;
		}

		public Builder setLnknums(final short value, final ConditionEnum condition) {
			data.setLnknums(value, condition);
			return this;
		}

		public Builder setLnkmaskeyi(final int value) {
			data.setLnkmaskeyi(value);
			return this;
		}

		public Builder setLnkmaskeyi(final int value, final ConditionEnum condition) {
			data.setLnkmaskeyi(value, condition);
			return this;
		}
		
		public Builder setLnkmtys(final short value) {
			data.setLnkmtys(value);
			return this;
		}

		public Builder setLnkmtys(final short value, final ConditionEnum condition) {
			data.setLnkmtys(value, condition);
			return this;
		}
		
		public Builder setLnkdlad(final Date value) {
			data.setLnkdlad(value);
			return this;
		}

		public Builder setLnkdlad(final Date value, final ConditionEnum condition) {
			data.setLnkdlad(value, condition);
			return this;
		}
		
		public Builder setLnkimpc(final String value) {
			data.setLnkimpc(value);
			return this;
		}

		public Builder setLnkimpc(final String value, final ConditionEnum condition) {
			data.setLnkimpc(value, condition);
			return this;
		}
	}

}

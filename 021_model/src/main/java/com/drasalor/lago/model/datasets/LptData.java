/*
 * Holds one row of the lpt table as typed members, next to a static column table (FIELDINFO,
 * TABLEINFO) that the index constants point into. Values enter through named setters, index-based
 * typed setters, the constructors, assign or the nested Builder. Each setter calls
 * assertIsWriteable before storing and then adds the column index to the inherited modifiedFields,
 * and the condition overloads also put a ConditionEnum into fieldConditions. Typed getters and
 * setters dispatch on the index constant and reject indices of another type. Hashing rests on
 * lptkeyi alone, the only entry of the key list.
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

import java.util.Objects;

/*
 *	-----------------------------------------------------------------------			
 *	Name            : lpt	
 *	-----------------------------------------------------------------------
 */ 
 	 

public final class LptData extends DataSet implements Cloneable, CMHashable {



	//
	// Serialization
	//

	private static final long serialVersionUID = 1L;



	//
	// Field Information
	//

	public static final int LPT_LPTKEYI_IDX = 0;
	/**
	 * Each constant equals the position of its entry in FIELDINFO and is the case label in the
	 * typed accessors below, so a new column needs a matching array entry, a member and a case in
	 * every accessor of its type.
	 */
	public static final int LPT_LPTKTYKEYI_IDX = 1;
	public static final int LPT_LPTMNUKEYS_IDX = 2;
	public static final int LPT_LPTUCAKEYI_IDX = 3;
	public static final int LPT_LPTLPTKEYI_IDX = 4;
	public static final int LPT_LPTBEZC_IDX = 5;
	public static final int LPT_LPTTYPS_IDX = 6;
	public static final int LPT_LPTFLGI_IDX = 7;
	public static final int LPT_LPTLENS_IDX = 8;
	public static final int LPT_LPTINAC_IDX = 9;
	public static final int LPT_LPTERFD_IDX = 10;
	public static final int LPT_LPTERBC_IDX = 11;
	public static final int LPT_LPTDLAD_IDX = 12;
	public static final int LPT_LPTNLBC_IDX = 13;


	/**
	 * Static array containing field information including
	 * column disposition, type and flags
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(LPT_LPTKEYI_IDX, 1, 2, "lptkeyi", 0, 0 ),
		new FieldInfo(LPT_LPTKTYKEYI_IDX, 0, 2, "lptktykeyi", 0, 0 ),
		new FieldInfo(LPT_LPTMNUKEYS_IDX, 2, 1, "lptmnukeys", 0, 0 ),
		new FieldInfo(LPT_LPTUCAKEYI_IDX, 2, 2, "lptucakeyi", 0, 0 ),
		new FieldInfo(LPT_LPTLPTKEYI_IDX, 2, 2, "lptlptkeyi", 0, 0 ),
		new FieldInfo(LPT_LPTBEZC_IDX, 0, 14, "lptbezc", 80, 0 ),
		new FieldInfo(LPT_LPTTYPS_IDX, 0, 1, "lpttyps", 0, 0 ),
		new FieldInfo(LPT_LPTFLGI_IDX, 2, 1, "lptflgi", 0, 0 ),
		new FieldInfo(LPT_LPTLENS_IDX, 2, 1, "lptlens", 0, 0 ),
		new FieldInfo(LPT_LPTINAC_IDX, 2, 14, "lptinac", 100, 0 ),
		new FieldInfo(LPT_LPTERFD_IDX, 2, 8, "lpterfd", 0, 0 ),
		new FieldInfo(LPT_LPTERBC_IDX, 2, 14, "lpterbc", 80, 0 ),
		new FieldInfo(LPT_LPTDLAD_IDX, 2, 8, "lptdlad", 0, 0 ),
		new FieldInfo(LPT_LPTNLBC_IDX, 2, 14, "lptnlbc", 80, 0 ),
	};

	/**
	 * Table Information for the lpt database table
	 */
	public final static TableInfo TABLEINFO = new TableInfo("lpt", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_1.value);
	

	
	//
	// Key List
	//

	private final static int[] KEYLIST = {

	LPT_LPTKEYI_IDX 
	};
	
	
	

	/**
	 * lptkeyi, lptktykeyi, lptucakeyi and lptlptkeyi are int, lptmnukeys, lpttyps, lptflgi and
	 * lptlens are short, four columns are String and two are Date; the Java type decides which
	 * typed accessor reaches each one.
	 */
	private int lptkeyi;
	private int lptktykeyi;
	private short lptmnukeys;
	private int lptucakeyi;
	private int lptlptkeyi;
	private String lptbezc;
	private short lpttyps;
	private short lptflgi;
	private short lptlens;
	private String lptinac;
	private java.util.Date lpterfd;
	private String lpterbc;
	private java.util.Date lptdlad;
	private String lptnlbc;





	//
	// Constructors
	//
		
	public LptData() {
		
		super();
		// clear runs right after super(), so every member starts from its reset value and
		// modifiedFields starts empty; a new object therefore reports no changed columns.
		clear();
		
	}
	
	/**
	 * All values are reset, lptkeyi is taken from dKey, and modifiedFields ends up holding only
	 * the indices from getKeyList, which here is just LPT_LPTKEYI_IDX. A null dKey fails with
	 * NullPointerException at the getLptkeyi call.
	 */
	public LptData(LptKeyObj dKey) {

		super();
		clear();
		this.lptkeyi = dKey.getLptkeyi();
		// modifiedFields is emptied again so that only the key indices added in the loop remain
		// marked.
		modifiedFields.clear();
		for(int fieldIndex: getKeyList())
		{
			modifiedFields.add(fieldIndex);
		}		
	}
	
	/**
	 * Gives the same result as the key-object constructor for a plain int. For example, new
	 * LptData(7) reports exactly one changed column, LPT_LPTKEYI_IDX, holding 7.
	 */
	public LptData(int lptkeyi) {
		super();
		clear();
		this.lptkeyi = lptkeyi;
		modifiedFields.add(LPT_LPTKEYI_IDX);
	}
	
	/**
	 * assign copies values, modified-field indices, conditions and non-bindable fields, and throws
	 * IllegalArgumentException for anything but an LptData. Date members are copied by reference,
	 * so the copy and its source share the same Date objects.
	 */
	public LptData(LptData dataset) { assign(dataset); }
	
	
	//
	// Clone
	//
	
	@Override
	public LptData clone() { return new LptData(this); }

	
	//
	// Static Field Info Accessors
	//
	
	/**
	 * Static method to return number of fields in this table
	 * @return number of fields in this table
	 */
	public static int numLptFields() {

		// Returns 14, one for each entry in FIELDINFO.
		return FIELDINFO.length;
	}
	
	/**
	 * Static method to return the type of a field based on field index
	 * @param nIdx Field index of the column of interest
	 * @return integer containing the column type
	 */
	public static int getLptFieldType(int nIdx) {

		// An index outside 0 to 13 throws ArrayIndexOutOfBoundsException, as it does in every
		// accessor that indexes FIELDINFO.
		return FIELDINFO[nIdx].getType();
	}
	
	/**
	 * Static method to return the name of a field based on field index
	 * @param nIdx Field index of the column of interest
	 * @return string containing the column name
	 */
	public static String getLptFieldName(int nIdx) {

		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of the FIELDINFO entry at nIdx; like the other static accessors it needs
	 * no instance.
	 */
	public static int getLptFieldFlags(int nIdx) {

		return FIELDINFO[nIdx].getFlags();
	}
	
	/**
	 * Static method to return the length of a column based on field index
	 * @param nIdx Field index of the column of interest
	 * @return integer containing the column length
	 */
	public static int getLptFieldLength(int nIdx) {

		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Looks a column up by name through the inherited indexOf. A result of -1 means no match and
	 * becomes an IllegalArgumentException, so callers never receive -1.
	 */
	public static int findLptField(String fieldName) {
		int idx = indexOf(LptData.class, fieldName);
		if (idx != -1) {
			return idx;			
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}	

	//
	// Table Information and Data Management Interface
	//
	
	/**
	 * This routine returns the number of fields defined for this table.
	 * This method is not static but provides access to the data for
	 * an instance of the object
	 * @return the number of fields in this table
	 */
	public int numFields() { return FIELDINFO.length; }
	
	/**
	 * This routine returns the type of the field indicated by index nIdx
	 * This method overrides the default getFieldType method found in the
	 * abstract DataSet class.
	 * @param nIdx Field index of the column of interest
	 * @return the column type value from Field Information
	 */
	@Override
	public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }
		
	/**
	 * This routine returns a string representation of the field name of
	 * the column indicated by index nIdx.
	 * @param nIdx Field index of the column of interest
	 * @return a string cotaining the field name
	 */
	public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

	/**
	 * This routine returns integer flags representing informational bits
	 * about the field indicated by the field index nIdx.
	 * @param nIdx Field index of the column of interest
	 * @return an integer containing the column flags
	 */
	public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

	/**
	 * This routine returns the length value for the field indicated by nIdx
	 * @param nIdx Field index of the column of interest
	 * @return integer containing the column length
	 */
	public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }



	/**
	 * This routine returns a new data set object
	 * @return a new LptData object with no values set
	 */
	@Override
	public LptData createDataSet() { return new LptData(); }

	/**
	 * @return the table name of the current object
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

		// Returns the shared array from LptDataRef, which ties lptktykeyi, lptmnukeys and
		// lptucakeyi to column 0 of KtyData, MnuData and UcaData, and ties lptkeyi to column 1 of
		// LprData.
		return LptDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value) {
		
		// The source goes to SafeGuard.notNull before the type check. After that only an LptData
		// is accepted; any other AbstractDataSet leads to the IllegalArgumentException at the end.
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof LptData) {
			LptData ds = (LptData) value;
			lptkeyi = ds.lptkeyi;
			lptktykeyi = ds.lptktykeyi;
			lptmnukeys = ds.lptmnukeys;
			lptucakeyi = ds.lptucakeyi;
			lptlptkeyi = ds.lptlptkeyi;
			lptbezc = ds.lptbezc;
			lpttyps = ds.lpttyps;
			lptflgi = ds.lptflgi;
			lptlens = ds.lptlens;
			lptinac = ds.lptinac;
			// Dates are copied by reference rather than duplicated, so later changes to one of
			// these Date objects are seen through both rows.
			lpterfd = ds.lpterfd;
			lpterbc = ds.lpterbc;
			lptdlad = ds.lptdlad;
			lptnlbc = ds.lptnlbc;
			// Each bookkeeping collection is emptied before copying, so no entry from this
			// object's earlier state survives. A null collection on the source leaves this one
			// empty.
			modifiedFields.clear();
			
			if (null != ds.getModifiedFields()) {
				modifiedFields.addAll(ds.getModifiedFields());
			}
			
			fieldConditions.clear();
			
			if (null != ds.getFieldConditions()) {
				fieldConditions.putAll(ds.getFieldConditions());
			}
			
			notBindableFields.clear();
			
			if (null != ds.getNotBindableFields()) {
				notBindableFields.addAll(ds.getNotBindableFields());
			}
			
		} else {
			throw new IllegalArgumentException("Expected LptData");
		}
	}

	public void clear() {

		// Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
		// entries across clear.
		modifiedFields.clear();

		lptkeyi = (int)0;
		lptktykeyi = (int)0;
		lptmnukeys = (short)0;
		lptucakeyi = (int)0;
		lptlptkeyi = (int)0;
		lptbezc = "";
		lpttyps = (short)0;
		lptflgi = (short)0;
		lptlens = (short)0;
		lptinac = "";
		// Each date gets a new Date built from the default date's milliseconds, so rows never
		// share a Date object produced by clear.
		lpterfd = new java.util.Date(CMDate.getDefaultDate().getTime());
		lpterbc = "";
		lptdlad = new java.util.Date(CMDate.getDefaultDate().getTime());
		lptnlbc = "";
	}

	@Override
	public boolean equals(Object value) {
		
		if (this == value) {
			return true;
		}

		if (value instanceof LptData) {
			LptData other = (LptData) value;
			// Compares all fourteen column values, using Objects.equals so null strings and dates
			// are allowed. modifiedFields, fieldConditions and notBindableFields play no part, so
			// rows with the same values but different change tracking are equal.
			return lptkeyi == other.lptkeyi && lptktykeyi == other.lptktykeyi && lptmnukeys == other.lptmnukeys && lptucakeyi == other.lptucakeyi && lptlptkeyi == other.lptlptkeyi && Objects.equals(lptbezc, other.lptbezc) && lpttyps == other.lpttyps && lptflgi == other.lptflgi && lptlens == other.lptlens && Objects.equals(lptinac, other.lptinac) && Objects.equals(lpterfd, other.lpterfd) && Objects.equals(lpterbc, other.lpterbc) && Objects.equals(lptdlad, other.lptdlad) && Objects.equals(lptnlbc, other.lptnlbc);
		} else {
			return false;
		}
	}

	/**
	 * Mixes high bits into low bits with shifts and XORs. For example, 0x100000 becomes 0x100101
	 * after the first step, which adds the bits shifted by 20 and 12, and 0x112113 after the
	 * return line.
	 */
	private final int smear(int hash) {

		hash ^= (hash >>> 20) ^ (hash >>> 12);

		return hash ^ (hash >>> 7) ^ (hash >>> 4);
	}
	/**
	 * Hashes only lptkeyi. This stays consistent with equals because equal rows always have equal
	 * lptkeyi; rows that differ only in other columns share a hash.
	 */
	@Override
	public int hashCode() { return smear(this.lptkeyi); }

	/**
	 * Unlike hashCode, returns lptkeyi as is, without smear.
	 */
	public int getCMHash() { return this.lptkeyi; }

	@Override
	public short getShortField(int nIdx) {

		short retval = 0;
		// Only the four short columns are accepted. Any other index, including a valid int column,
		// throws with DATASET_TYPE_MISMATCH.
		switch(nIdx) {
			case LPT_LPTMNUKEYS_IDX:
			
				retval = this.lptmnukeys;
					break;
			case LPT_LPTTYPS_IDX:
			
				retval = lpttyps;
					break;
			case LPT_LPTFLGI_IDX:
			
				retval = lptflgi;
					break;
			case LPT_LPTLENS_IDX:
			
				retval = lptlens;
					break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retval;
	}

	@Override
	public void setShortField(int nIdx, short value) {

		// Writeability is checked before the switch, and the index is marked modified only after a
		// case matched, so a wrong index leaves modifiedFields unchanged.
		assertIsWriteable();
		switch(nIdx) {
			case LPT_LPTMNUKEYS_IDX:
					this.lptmnukeys = value;
					break;
			case LPT_LPTTYPS_IDX:
					lpttyps = value;
					break;
			case LPT_LPTFLGI_IDX:
					lptflgi = value;
					break;
			case LPT_LPTLENS_IDX:
					lptlens = value;
					break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(int nIdx) {

		int retval = 0;
		// Serves the four int columns and returns int; the short column lptmnukeys is read through
		// getShortField or getNumericField instead.
		switch(nIdx) {
			case LPT_LPTKEYI_IDX:
			
				retval = this.lptkeyi;
					break;
			case LPT_LPTKTYKEYI_IDX:
			
				retval = lptktykeyi;
					break;
			case LPT_LPTUCAKEYI_IDX:
			
				retval = lptucakeyi;
					break;
			case LPT_LPTLPTKEYI_IDX:
			
				retval = lptlptkeyi;
					break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retval;
	}

	@Override
	public void setLongField(int nIdx, int value) {

		// Setting LPT_LPTKEYI_IDX changes the value used by hashCode, getCMHash and createKeyObj,
		// so a row held in a hash-based collection is no longer found under its old hash.
		assertIsWriteable();
		switch(nIdx) {
			case LPT_LPTKEYI_IDX:
					this.lptkeyi = value;
					break;
			case LPT_LPTKTYKEYI_IDX:
					lptktykeyi = value;
					break;
			case LPT_LPTUCAKEYI_IDX:
					lptucakeyi = value;
					break;
			case LPT_LPTLPTKEYI_IDX:
					lptlptkeyi = value;
					break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {

		String retval = null;
		// Covers the four String columns. retval starts as null, but every case assigns it and the
		// default throws, so null comes back only if the stored string is null.
		switch(nIdx) {
			case LPT_LPTBEZC_IDX:
			
				retval = this.lptbezc;
					break;
			case LPT_LPTINAC_IDX:
			
				retval = lptinac;
					break;
			case LPT_LPTERBC_IDX:
			
				retval = lpterbc;
					break;
			case LPT_LPTNLBC_IDX:
			
				retval = lptnlbc;
					break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retval;
	}

	@Override
	public void setStringField(int nIdx, String value) {

		assertIsWriteable();
		// The value goes to SafeGuard.notNull after assertIsWriteable; the named string and date
		// setters call the two in the opposite order.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case LPT_LPTBEZC_IDX:
					this.lptbezc = value;
					break;
			case LPT_LPTINAC_IDX:
					lptinac = value;
					break;
			case LPT_LPTERBC_IDX:
					lpterbc = value;
					break;
			case LPT_LPTNLBC_IDX:
					lptnlbc = value;
					break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public java.util.Date getDateTimeField(int nIdx) {

		// Returns the stored Date object itself, so a caller who changes it changes this row
		// without the column being marked modified.
		java.util.Date retval = null;
		switch(nIdx) {
			case LPT_LPTERFD_IDX:
			
				retval = this.lpterfd;
					break;
			case LPT_LPTDLAD_IDX:
			
				retval = lptdlad;
					break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retval;
	}

	@Override
	public void setDateTimeField(int nIdx, java.util.Date value) {

		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case LPT_LPTERFD_IDX:
					// The caller's Date is stored by reference, not copied.
					this.lpterfd = value;
					break;
			case LPT_LPTDLAD_IDX:
					lptdlad = value;
					break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Reads any of the eight int or short columns as int, widening the shorts. For example,
	 * LPT_LPTLENS_IDX returns lptlens here, while getLongField would reject that index; string and
	 * date indices still throw.
	 */
	public int getNumericField(int nIdx) {

		int retval = 0;
		switch(nIdx) {
			case LPT_LPTKEYI_IDX:
			
				retval = this.lptkeyi;
					break;
			case LPT_LPTKTYKEYI_IDX:
			
				retval = lptktykeyi;
					break;
			case LPT_LPTMNUKEYS_IDX:
			
				retval = lptmnukeys;
					break;
			case LPT_LPTUCAKEYI_IDX:
			
				retval = lptucakeyi;
					break;
			case LPT_LPTLPTKEYI_IDX:
			
				retval = lptlptkeyi;
					break;
			case LPT_LPTTYPS_IDX:
			
				retval = lpttyps;
					break;
			case LPT_LPTFLGI_IDX:
			
				retval = lptflgi;
					break;
			case LPT_LPTLENS_IDX:
			
				retval = lptlens;
					break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retval;
	}
	
	/**
	 * This routine returns a key object based on the primary key for this
	 * table.
	 * @return a key object based on the primary key
	 */
	@Override
	public LptKeyObj createKeyObj() { return new LptKeyObj(lptkeyi); }

	/**
	 * This method returns an integer array of key field column numbers.
	 * @return an integer array of key field positions
	 */
	public int[] getKeyList() { return KEYLIST; }
	
	// 
	// Field Access Methods
	// 
	
	public void setLptkeyi(int value) {

		// The int and short setters follow the same steps: check writeability, store the value,
		// then add the fixed index to modifiedFields.
		assertIsWriteable();
		this.lptkeyi = value;
		modifiedFields.add(LPT_LPTKEYI_IDX);
	}

	public int getLptkeyi() {

		return this.lptkeyi;
	}

	public void setLptkeyi(int value, ConditionEnum condition) {

		// The value is set and marked first, so if assertIsWriteable throws, no condition is
		// stored for this column.
		setLptkeyi(value);
		fieldConditions.put(LPT_LPTKEYI_IDX, condition);
	}

	public void setLptktykeyi(int value) {

		assertIsWriteable();
		this.lptktykeyi = value;
		modifiedFields.add(LPT_LPTKTYKEYI_IDX);
	}

	public int getLptktykeyi() {

		return this.lptktykeyi;
	}

	public void setLptktykeyi(int value, ConditionEnum condition) {

		setLptktykeyi(value);
		fieldConditions.put(LPT_LPTKTYKEYI_IDX, condition);
	}

	public void setLptmnukeys(short value) {

		assertIsWriteable();
		this.lptmnukeys = value;
		modifiedFields.add(LPT_LPTMNUKEYS_IDX);
	}

	public short getLptmnukeys() {

		return this.lptmnukeys;
	}

	public void setLptmnukeys(short value, ConditionEnum condition) {

		setLptmnukeys(value);
		fieldConditions.put(LPT_LPTMNUKEYS_IDX, condition);
	}

	public void setLptucakeyi(int value) {

		assertIsWriteable();
		this.lptucakeyi = value;
		modifiedFields.add(LPT_LPTUCAKEYI_IDX);
	}

	public int getLptucakeyi() {

		return this.lptucakeyi;
	}

	public void setLptucakeyi(int value, ConditionEnum condition) {

		setLptucakeyi(value);
		fieldConditions.put(LPT_LPTUCAKEYI_IDX, condition);
	}

	public void setLptlptkeyi(int value) {

		assertIsWriteable();
		this.lptlptkeyi = value;
		modifiedFields.add(LPT_LPTLPTKEYI_IDX);
	}

	public int getLptlptkeyi() {

		return this.lptlptkeyi;
	}

	public void setLptlptkeyi(int value, ConditionEnum condition) {

		setLptlptkeyi(value);
		fieldConditions.put(LPT_LPTLPTKEYI_IDX, condition);
	}

	public void setLptbezc(String value) {

		// String and date setters pass the value to SafeGuard.notNull before the writeability
		// check.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.lptbezc = value;
		modifiedFields.add(LPT_LPTBEZC_IDX);
	}

	public String getLptbezc() {

		return this.lptbezc;
	}

	public void setLptbezc(String value, ConditionEnum condition) {

		setLptbezc(value);
		fieldConditions.put(LPT_LPTBEZC_IDX, condition);
	}

	public void setLpttyps(short value) {

		assertIsWriteable();
		this.lpttyps = value;
		modifiedFields.add(LPT_LPTTYPS_IDX);
	}

	public short getLpttyps() {

		return this.lpttyps;
	}

	public void setLpttyps(short value, ConditionEnum condition) {

		setLpttyps(value);
		fieldConditions.put(LPT_LPTTYPS_IDX, condition);
	}

	public void setLptflgi(short value) {

		assertIsWriteable();
		this.lptflgi = value;
		modifiedFields.add(LPT_LPTFLGI_IDX);
	}

	public short getLptflgi() {

		return this.lptflgi;
	}

	public void setLptflgi(short value, ConditionEnum condition) {

		setLptflgi(value);
		fieldConditions.put(LPT_LPTFLGI_IDX, condition);
	}

	public void setLptlens(short value) {

		assertIsWriteable();
		this.lptlens = value;
		modifiedFields.add(LPT_LPTLENS_IDX);
	}

	public short getLptlens() {

		return this.lptlens;
	}

	public void setLptlens(short value, ConditionEnum condition) {

		setLptlens(value);
		fieldConditions.put(LPT_LPTLENS_IDX, condition);
	}

	public void setLptinac(String value) {

		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.lptinac = value;
		modifiedFields.add(LPT_LPTINAC_IDX);
	}

	public String getLptinac() {

		return this.lptinac;
	}

	public void setLptinac(String value, ConditionEnum condition) {

		setLptinac(value);
		fieldConditions.put(LPT_LPTINAC_IDX, condition);
	}

	public void setLpterfd(java.util.Date value) {

		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// Stored by reference, so the caller and this row share the Date object.
		this.lpterfd = value;
		modifiedFields.add(LPT_LPTERFD_IDX);
	}

	public java.util.Date getLpterfd() {

		return this.lpterfd;
	}

	public void setLpterfd(java.util.Date value, ConditionEnum condition) {

		setLpterfd(value);
		fieldConditions.put(LPT_LPTERFD_IDX, condition);
	}

	public void setLpterbc(String value) {

		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.lpterbc = value;
		modifiedFields.add(LPT_LPTERBC_IDX);
	}

	public String getLpterbc() {

		return this.lpterbc;
	}

	public void setLpterbc(String value, ConditionEnum condition) {

		setLpterbc(value);
		fieldConditions.put(LPT_LPTERBC_IDX, condition);
	}

	public void setLptdlad(java.util.Date value) {

		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.lptdlad = value;
		modifiedFields.add(LPT_LPTDLAD_IDX);
	}

	public java.util.Date getLptdlad() {

		return this.lptdlad;
	}

	public void setLptdlad(java.util.Date value, ConditionEnum condition) {

		setLptdlad(value);
		fieldConditions.put(LPT_LPTDLAD_IDX, condition);
	}

	public void setLptnlbc(String value) {

		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.lptnlbc = value;
		modifiedFields.add(LPT_LPTNLBC_IDX);
	}

	public String getLptnlbc() {

		return this.lptnlbc;
	}

	public void setLptnlbc(String value, ConditionEnum condition) {

		setLptnlbc(value);
		fieldConditions.put(LPT_LPTNLBC_IDX, condition);
	}
	
	/**
	 * Collects values on a private LptData and hands out copies. The constructor that takes data
	 * clones it, and build returns a fresh clone each time, so the builder can keep changing after
	 * build without altering rows already returned. Dates stay shared between these copies because
	 * clone goes through assign.
	 */
	public static final class Builder {
	
		private final LptData data;
		
		public Builder() {
			// Starts from a cleared row with no modified columns, as the default LptData
			// constructor leaves it.
			this.data = new LptData();
		}

		public Builder(LptData data) {
			// A null data fails at data.clone() with NullPointerException.
			this.data = data.clone();
		}
		
		public LptData build() {
			// Each call returns a new object, so two builds from the same builder are equal but
			// not the same instance.
			return data.clone();
		}
		
		/**
		 * Each builder setter delegates to the matching LptData setter, so the same writeability
		 * and null checks and the same modified-field marking apply; it then returns this for
		 * chaining.
		 */
		public Builder setLptkeyi(int value) {

			data.setLptkeyi(value);
			
			return this;
		}

		public Builder setLptkeyi(int value, ConditionEnum condition) {

			data.setLptkeyi(value, condition);
			
			return this;
		}

		public Builder setLptktykeyi(int value) {

			data.setLptktykeyi(value);
			
			return this;
		}

		public Builder setLptktykeyi(int value, ConditionEnum condition) {

			data.setLptktykeyi(value, condition);
			
			return this;
		}

		public Builder setLptmnukeys(short value) {

			data.setLptmnukeys(value);
			
			return this;
		}

		public Builder setLptmnukeys(short value, ConditionEnum condition) {

			data.setLptmnukeys(value, condition);
			
			return this;
		}

		public Builder setLptucakeyi(int value) {

			data.setLptucakeyi(value);
			
			return this;
		}

		public Builder setLptucakeyi(int value, ConditionEnum condition) {

			data.setLptucakeyi(value, condition);
			
			return this;
		}

		public Builder setLptlptkeyi(int value) {

			data.setLptlptkeyi(value);
			
			return this;
		}

		public Builder setLptlptkeyi(int value, ConditionEnum condition) {

			data.setLptlptkeyi(value, condition);
			
			return this;
		}

		public Builder setLptbezc(String value) {

			data.setLptbezc(value);
			
			return this;
		}

		public Builder setLptbezc(String value, ConditionEnum condition) {

			data.setLptbezc(value, condition);
			
			return this;
		}

		public Builder setLpttyps(short value) {

			data.setLpttyps(value);
			
			return this;
		}

		public Builder setLpttyps(short value, ConditionEnum condition) {

			data.setLpttyps(value, condition);
			
			return this;
		}

		public Builder setLptflgi(short value) {

			data.setLptflgi(value);
			
			return this;
		}

		public Builder setLptflgi(short value, ConditionEnum condition) {

			data.setLptflgi(value, condition);
			
			return this;
		}

		public Builder setLptlens(short value) {

			data.setLptlens(value);
			
			return this;
		}

		public Builder setLptlens(short value, ConditionEnum condition) {

			data.setLptlens(value, condition);
			
			return this;
		}

		public Builder setLptinac(String value) {

			data.setLptinac(value);
			
			return this;
		}

		public Builder setLptinac(String value, ConditionEnum condition) {

			data.setLptinac(value, condition);
			
			return this;
		}

		/**
		 * The Date passes by reference into the builder's row and from there into every row that
		 * build returns.
		 */
		public Builder setLpterfd(java.util.Date value) {

			data.setLpterfd(value);
			
			return this;
		}

		public Builder setLpterfd(java.util.Date value, ConditionEnum condition) {

			data.setLpterfd(value, condition);
			
			return this;
		}

		public Builder setLpterbc(String value) {

			data.setLpterbc(value);
			
			return this;
		}

		public Builder setLpterbc(String value, ConditionEnum condition) {

			data.setLpterbc(value, condition);
			
			return this;
		}

		public Builder setLptdlad(java.util.Date value) {

			data.setLptdlad(value);
			
			return this;
		}

		public Builder setLptdlad(java.util.Date value, ConditionEnum condition) {

			data.setLptdlad(value, condition);
			
			return this;
		}

		public Builder setLptnlbc(String value) {

			data.setLptnlbc(value);
			
			return this;
		}

		/**
		 * Like the other condition setters, this leaves a condition behind only if setLptnlbc
		 * succeeded on the builder's row.
		 */
		public Builder setLptnlbc(String value, ConditionEnum condition) {

			data.setLptnlbc(value, condition);
			
			return this;
		}
	}}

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
import com.drasalor.lago.model.enums.DbuStatusEnum;

import java.util.Date;
import java.util.Objects;

/**
 * The objects of this class represent rows of the following database table:
 * 
 * Table name: dbu
 * Version: 6.1.0
 * 
 * [Fields]
 * dbukeyi: numeric
 * dbubezc: character, 200
 * dbuinfc: character, 2000
 * dbubuns: numeric
 * dbudlad: datetime
 * dbusrcc: character, MAX_INT, version limit: 6.2.0
 * dbulogc: character, MAX_INT, version limit: 6.2.0
 * dbustas: numeric, version limit: 6.2.0
 * dbubnunamc: character, 20, version limit: 6.2.0
 * dbucstc: character, 2000, version limit: 6.7.7
 * 
 * [Primary key]
 * dbukeyi
 */
public final class DbuData extends DataSet  implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;	


	//Field index constants
	@SuppressWarnings("hiding")
	public static final int DBU_DBUKEYI_IDX = 0;
	/**
	 * Each index constant must equal its entry's position in FIELDINFO and the position of the
	 * field in the class javadoc, because every field lookup below reads FIELDINFO[nIdx] directly.
	 * The last FieldInfo argument is 0 for fields of the base table version and carries the
	 * LagoDbVersionEnum value for fields added later.
	 */
	@SuppressWarnings("hiding")
	public static final int DBU_DBUBEZC_IDX = 1;
	@SuppressWarnings("hiding")
	public static final int DBU_DBUINFC_IDX = 2;
	@SuppressWarnings("hiding")
	public static final int DBU_DBUBUNS_IDX = 3;
	@SuppressWarnings("hiding")
	public static final int DBU_DBUDLAD_IDX = 4;
	@SuppressWarnings("hiding")
	public static final int DBU_DBUSRCC_IDX = 5;
	@SuppressWarnings("hiding")
	public static final int DBU_DBULOGC_IDX = 6;
	@SuppressWarnings("hiding")
	public static final int DBU_DBUSTAS_IDX = 7;
	@SuppressWarnings("hiding")
	public static final int DBU_DBUBNUNAMC_IDX = 8;
	@SuppressWarnings("hiding")
	public static final int DBU_DBUCSTC_IDX = 9;


	//dataset field info
	@SuppressWarnings("hiding")
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(DBU_DBUKEYI_IDX, 1, 2, "dbukeyi", 0, 0),
		new FieldInfo(DBU_DBUBEZC_IDX, 0, 14, "dbubezc", 200, 0),
		new FieldInfo(DBU_DBUINFC_IDX, 0, 14, "dbuinfc", 2000, 0),
		new FieldInfo(DBU_DBUBUNS_IDX, 2, 2, "dbubuns", 0, 0),
		new FieldInfo(DBU_DBUDLAD_IDX, 0, 8, "dbudlad", 0, 0),
		new FieldInfo(DBU_DBUSRCC_IDX, 2, 14, "dbusrcc", java.lang.Integer.MAX_VALUE, LagoDbVersionEnum.LAGO_6_2_0.value),
		new FieldInfo(DBU_DBULOGC_IDX, 2, 14, "dbulogc", java.lang.Integer.MAX_VALUE, LagoDbVersionEnum.LAGO_6_2_0.value),
		new FieldInfo(DBU_DBUSTAS_IDX, 2, 1, "dbustas", 0, LagoDbVersionEnum.LAGO_6_2_0.value),
		new FieldInfo(DBU_DBUBNUNAMC_IDX, 2, 14, "dbubnunamc", 20, LagoDbVersionEnum.LAGO_6_2_0.value),
		new FieldInfo(DBU_DBUCSTC_IDX, 2, 14, "dbucstc", 2000, LagoDbVersionEnum.LAGO_6_7_7.value)
	};

	//dataset table info
	@SuppressWarnings("hiding")
	public static final TableInfo TABLEINFO = new TableInfo("dbu", FIELDINFO, LagoDbVersionEnum.LAGO_6_1_0.value);

	//primary key information
	private static final int[] KEYLIST = {DbuData.DBU_DBUKEYI_IDX};


	//member variables
	private int dbukeyi;  //persistent
	private String dbubezc;  //persistent
	private String dbuinfc;  //persistent
	private int dbubuns;  //persistent
	/**
	 * Holds whatever Date reference was set or assigned. assign and clone copy the reference, so a
	 * copy shares the same mutable Date as its source.
	 */
	private Date dbudlad;  //persistent
	private String dbusrcc;  //persistent
	private String dbulogc;  //persistent
	/**
	 * Stored as the raw short code. The typed accessors convert it to and from DbuStatusEnum.
	 */
	private short dbustas;  //persistent
	private String dbubnunamc;  //persistent
	private String dbucstc;  //persistent


	public DbuData(){
		super();		
		clear();
	}

	/**
	 * Only the key is taken from the key object. Every key field is then marked modified so the
	 * key can act as a condition, while all other fields keep their clear() defaults and stay
	 * unmarked.
	 */
	public DbuData(final DbuKeyObj key) { 
		super();
		clear(); 
		this.dbukeyi = key.getDbukeyi(); 

		modifiedFields.clear();
		//initialize key condition
		for(int field: getKeyList()) {
			modifiedFields.add(field);
		}
	}


	public DbuData(final int dbukeyi) { 
		super();
		clear(); 
		this.dbukeyi = dbukeyi; 
		// Only the key index is marked modified. This matches the key-object constructor, because
		// KEYLIST holds this single field.
		modifiedFields.add(DbuData.DBU_DBUKEYI_IDX);
	} 


	/**
	 * All state comes through assign: values, modified fields, field conditions and not-bindable
	 * fields.
	 */
	public DbuData(final DbuData dataset) { 
		super();
		assign(dataset); 
	} 

	@Override
	public DbuData clone() { 
		// Uses the copy constructor, not Object.clone. Strings and the Date are shared with the
		// original, while the tracking collections are copied into new ones.
		return new DbuData(this);
	} 


	/**
	 * These static accessors throw ArrayIndexOutOfBoundsException for an index outside 0..9. They
	 * do not use the DATASET_TYPE_MISMATCH error.
	 */
	@SuppressWarnings("hiding")
	public static int numDbuFields() {
		return FIELDINFO.length;
	}

	@SuppressWarnings("hiding")
	public static int getDbuFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@SuppressWarnings("hiding")
	public static String getDbuFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@SuppressWarnings("hiding")
	public static int getDbuFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@SuppressWarnings("hiding")
	public static int getDbuFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@SuppressWarnings("hiding")
	public static int findDbuField(final String fieldName) {
		int idx = indexOf(DbuData.class, fieldName);
		// indexOf reports an unknown name as -1. It is turned into an exception here, so callers
		// never receive -1.
		if (idx != -1) {
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: "+ fieldName);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}


	@Override
	public DbuData createDataSet() {
		return new DbuData();
	}

	@Override
	public String getTabName() {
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
	public TableRefInfo[] getTableRefInfo() {
		// DbuDataRef holds an empty array, so this table declares no references.
		return DbuDataRef.TABLEREFINFO;
	}


	@Override
	public void assign(final AbstractDataSet value) {
		// A null argument is rejected by SafeGuard before the type check.
		SafeGuard.notNull(value,"DataSet to assign missing");
		if (value instanceof DbuData) {
			DbuData dataset = (DbuData)value;
			this.dbukeyi = dataset.dbukeyi;
			this.dbubezc = dataset.dbubezc;
			this.dbuinfc = dataset.dbuinfc;
			this.dbubuns = dataset.dbubuns;
			this.dbudlad = dataset.dbudlad;
			this.dbusrcc = dataset.dbusrcc;
			this.dbulogc = dataset.dbulogc;
			this.dbustas = dataset.dbustas;
			this.dbubnunamc = dataset.dbubnunamc;
			this.dbucstc = dataset.dbucstc;
			// Each tracking collection is cleared before copying, so assign replaces this
			// dataset's state rather than merging into it. Null collections from the source leave
			// the target empty.
			this.modifiedFields.clear();
			//copy modified fields, field conditions and not bindable fields of the dataset to assign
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
			// Only a DbuData is accepted. Any other dataset type, including DbuKeyObj, throws
			// here.
			throw new IllegalArgumentException("Expected DbuData");
		}
	}


	/**
	 * Resets all values and the modified set only. Field conditions and not-bindable fields
	 * survive a clear. The default date is copied into a new Date, so mutating dbudlad never
	 * alters the instance returned by CMDate.getDefaultDate().
	 */
	@Override
	public void clear() {
		//clear modifiedFields
		modifiedFields.clear();
		//default value of numeric field set to 0
		this.dbukeyi = 0;
		//default value of character field set to empty string
		this.dbubezc = "";
		//default value of character field set to empty string
		this.dbuinfc = "";
		//default value of numeric field set to 0
		this.dbubuns = 0;
		//default value of datetime field set to default date
		this.dbudlad = new Date(CMDate.getDefaultDate().getTime());
		//default value of character field set to empty string
		this.dbusrcc = "";
		//default value of character field set to empty string
		this.dbulogc = "";
		//default value of numeric field set to 0
		this.dbustas = 0;
		//default value of character field set to empty string
		this.dbubnunamc = "";
		//default value of character field set to empty string
		this.dbucstc = "";
	}


	@Override
	public boolean equals(final Object value) { 
		if (this == value) return true; 
		if (value instanceof DbuData) {
			DbuData other = (DbuData) value;
			// Compares field values only. Modified fields, conditions and not-bindable fields do
			// not count, so two rows with equal data are equal even when tracked differently.
			return 	this.dbukeyi == other.dbukeyi &&
					Objects.equals(this.dbubezc, other.dbubezc) &&
					Objects.equals(this.dbuinfc, other.dbuinfc) &&
					this.dbubuns == other.dbubuns &&
					Objects.equals(this.dbudlad, other.dbudlad) &&
					Objects.equals(this.dbusrcc, other.dbusrcc) &&
					Objects.equals(this.dbulogc, other.dbulogc) &&
					this.dbustas == other.dbustas &&
					Objects.equals(this.dbubnunamc, other.dbubnunamc) &&
					Objects.equals(this.dbucstc, other.dbucstc);
 
		} 
		return false; 
	}


	/**
	 * Mixes the key so that keys differing only in high bits still land in different hash buckets.
	 * For example, 0x100000 becomes 0x112113, and 0 stays 0.
	 */
	private final int smear(final int hashCode) { 
		//spreads the higher bits of the key into the lower bits
		int hash = hashCode;
		hash ^= (hash >>> 20) ^ (hash >>> 12);
		return hash ^ (hash >>> 7) ^ (hash >>> 4);
	} 


	/**
	 * Only the key is hashed. This stays consistent with equals, because equal datasets always
	 * have equal keys. Calling setDbukeyi on an instance held in a hashed collection makes it
	 * unreachable there.
	 */
	@Override
	public int hashCode() { 
		int hashCode = smear(dbukeyi);
		return hashCode;
	} 


	/**
	 * Returns the raw key without smear, so its value differs from hashCode for most keys.
	 */
	@Override
	public int getCMHash() {
		return dbukeyi;
	}


	@Override
	public short getShortField(final int nIdx) {
		short retValue;
		switch (nIdx) {
		case DBU_DBUSTAS_IDX:
			retValue = dbustas;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValue;
	}


	/**
	 * Only dbustas is a short field. Any other index throws before modifiedFields is touched.
	 */
	@Override
	public void setShortField(final int nIdx, final short value) {
		assertIsWriteable();
		switch (nIdx) {
		case DBU_DBUSTAS_IDX:
			dbustas = value;
			modifiedFields.add(nIdx);
			return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}


	@Override
	public int getLongField(final int nIdx) {
		int retValue;
		switch (nIdx) {
		case DBU_DBUKEYI_IDX:
			retValue = dbukeyi;
			break;						
		case DBU_DBUBUNS_IDX:
			retValue = dbubuns;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValue;
	}


	/**
	 * The field is marked modified only after the switch succeeds. An unknown index therefore
	 * throws without being recorded.
	 */
	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
		case DBU_DBUKEYI_IDX:
			dbukeyi = value;
			break;						
		case DBU_DBUBUNS_IDX:
			dbubuns = value;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}


	@Override
	public String getStringField(final int nIdx) {
		String retValue;
		switch (nIdx) {
		case DBU_DBUBEZC_IDX:
			retValue = dbubezc;
			break;						
		case DBU_DBUINFC_IDX:
			retValue = dbuinfc;
			break;						
		case DBU_DBUSRCC_IDX:
			retValue = dbusrcc;
			break;						
		case DBU_DBULOGC_IDX:
			retValue = dbulogc;
			break;						
		case DBU_DBUBNUNAMC_IDX:
			retValue = dbubnunamc;
			break;						
		case DBU_DBUCSTC_IDX:
			retValue = dbucstc;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValue;
	}


	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		// The null check runs before the index check. A null value throws even for an index that
		// is not a string field.
		SafeGuard.notNull(value,"Set method called with null value");

		switch (nIdx) {
		case DBU_DBUBEZC_IDX:
			dbubezc = value;
			break;						
		case DBU_DBUINFC_IDX:
			dbuinfc = value;
			break;						
		case DBU_DBUSRCC_IDX:
			dbusrcc = value;
			break;						
		case DBU_DBULOGC_IDX:
			dbulogc = value;
			break;						
		case DBU_DBUBNUNAMC_IDX:
			dbubnunamc = value;
			break;						
		case DBU_DBUCSTC_IDX:
			dbucstc = value;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}


	@Override
	public Date getDateTimeField(final int nIdx) {
		Date retValue;
		switch (nIdx) {
		case DBU_DBUDLAD_IDX:
			retValue = dbudlad;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValue;
	}


	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value,"Set method called with null value");

		switch (nIdx) {
		case DBU_DBUDLAD_IDX:
			dbudlad = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}


	/**
	 * Covers all three numeric fields. The short dbustas is widened to int here, although
	 * getLongField rejects its index.
	 */
	@Override
	public int getNumericField(final int nIdx) {
		int retValue;
		switch (nIdx) {
		case DBU_DBUKEYI_IDX:
			retValue = dbukeyi;
			break;						
		case DBU_DBUBUNS_IDX:
			retValue = dbubuns;
			break;						
		case DBU_DBUSTAS_IDX:
			retValue = dbustas;
			break;						
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retValue;
	}


	/**
	 * Builds the key from the current value only. Modified-field and condition state are not
	 * carried over.
	 */
	@Override
	public DbuKeyObj createKeyObj() {
		return new DbuKeyObj(this.dbukeyi);
	}


	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}




	/**
	 * Numeric (persistent)
	 * @param value data to be set (mandatory)
	 */
	public void setDbukeyi(final int value) {
		assertIsWriteable();
		// The write check runs first. In a read-only dataset the key stays unchanged and nothing
		// is marked.
		this.dbukeyi = value;
		modifiedFields.add(DbuData.DBU_DBUKEYI_IDX);
	}

	public int getDbukeyi() { 
		return this.dbukeyi;
	}


	/**
	 * Numeric (persistent)
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbukeyi(final int value, final ConditionEnum condition) {
		setDbukeyi(value);
		// The condition is stored only after the plain setter succeeds. A rejected value leaves
		// fieldConditions untouched.
		fieldConditions.put(DbuData.DBU_DBUKEYI_IDX, condition);
	}

	/**
	 * Character (persistent)
	 * Length: 200
	 * @param value data to be set (mandatory)
	 */
	public void setDbubezc(final String value) {
		// The declared length of 200 is not checked here. Only null is rejected, and that happens
		// before the write check.
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.dbubezc = value;
		modifiedFields.add(DbuData.DBU_DBUBEZC_IDX);
	}

	public String getDbubezc() { 
		return this.dbubezc;
	}


	/**
	 * Character (persistent)
	 * Length: 200
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbubezc(final String value, final ConditionEnum condition) {
		setDbubezc(value);
		fieldConditions.put(DbuData.DBU_DBUBEZC_IDX, condition);
	}

	/**
	 * Character (persistent)
	 * Length: 2000
	 * @param value data to be set (mandatory)
	 */
	public void setDbuinfc(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.dbuinfc = value;
		modifiedFields.add(DbuData.DBU_DBUINFC_IDX);
	}

	public String getDbuinfc() { 
		return this.dbuinfc;
	}


	/**
	 * Character (persistent)
	 * Length: 2000
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbuinfc(final String value, final ConditionEnum condition) {
		setDbuinfc(value);
		fieldConditions.put(DbuData.DBU_DBUINFC_IDX, condition);
	}

	/**
	 * Numeric (persistent)
	 * @param value data to be set (mandatory)
	 */
	public void setDbubuns(final int value) {
		assertIsWriteable();
		this.dbubuns = value;
		modifiedFields.add(DbuData.DBU_DBUBUNS_IDX);
	}

	public int getDbubuns() { 
		return this.dbubuns;
	}


	/**
	 * Numeric (persistent)
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbubuns(final int value, final ConditionEnum condition) {
		setDbubuns(value);
		fieldConditions.put(DbuData.DBU_DBUBUNS_IDX, condition);
	}

	/**
	 * Datetime (persistent)
	 * @param value data to be set (mandatory)
	 */
	public void setDbudlad(final Date value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		// The caller's Date is stored as is. Later changes the caller makes to that object show up
		// in this dataset.
		this.dbudlad = value;
		modifiedFields.add(DbuData.DBU_DBUDLAD_IDX);
	}

	public Date getDbudlad() { 
		return this.dbudlad;
	}


	/**
	 * Datetime (persistent)
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbudlad(final Date value, final ConditionEnum condition) {
		setDbudlad(value);
		fieldConditions.put(DbuData.DBU_DBUDLAD_IDX, condition);
	}

	/**
	 * Character (persistent)
	 * Length: MAX_INT
	 * @param value data to be set (mandatory)
	 */
	public void setDbusrcc(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.dbusrcc = value;
		modifiedFields.add(DbuData.DBU_DBUSRCC_IDX);
	}

	public String getDbusrcc() { 
		return this.dbusrcc;
	}


	/**
	 * Character (persistent)
	 * Length: MAX_INT
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbusrcc(final String value, final ConditionEnum condition) {
		setDbusrcc(value);
		fieldConditions.put(DbuData.DBU_DBUSRCC_IDX, condition);
	}

	/**
	 * Character (persistent)
	 * Length: MAX_INT
	 * @param value data to be set (mandatory)
	 */
	public void setDbulogc(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.dbulogc = value;
		modifiedFields.add(DbuData.DBU_DBULOGC_IDX);
	}

	public String getDbulogc() { 
		return this.dbulogc;
	}


	/**
	 * Character (persistent)
	 * Length: MAX_INT
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbulogc(final String value, final ConditionEnum condition) {
		setDbulogc(value);
		fieldConditions.put(DbuData.DBU_DBULOGC_IDX, condition);
	}

	/**
	 * Numeric (persistent)
	 * @param value data to be set (mandatory)
	 */
	public void setDbustas(final DbuStatusEnum value) {
		assertIsWriteable();
		// A null enum fails here with NullPointerException. The write check has already passed,
		// and the field is not marked.
		this.dbustas = value.value;
		modifiedFields.add(DbuData.DBU_DBUSTAS_IDX);
	}

	public DbuStatusEnum getDbustas() { 
		// The stored short is mapped back through DbuStatusEnum.getEnum.
		return DbuStatusEnum.getEnum(this.dbustas);
	}


	/**
	 * Numeric (persistent)
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbustas(final DbuStatusEnum value, final ConditionEnum condition) {
		setDbustas(value);
		fieldConditions.put(DbuData.DBU_DBUSTAS_IDX, condition);
	}

	/**
	 * Character (persistent)
	 * Length: 20
	 * @param value data to be set (mandatory)
	 */
	public void setDbubnunamc(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.dbubnunamc = value;
		modifiedFields.add(DbuData.DBU_DBUBNUNAMC_IDX);
	}

	public String getDbubnunamc() { 
		return this.dbubnunamc;
	}


	/**
	 * Character (persistent)
	 * Length: 20
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbubnunamc(final String value, final ConditionEnum condition) {
		setDbubnunamc(value);
		fieldConditions.put(DbuData.DBU_DBUBNUNAMC_IDX, condition);
	}

	/**
	 * Character (persistent)
	 * Length: 2000
	 * @param value data to be set (mandatory)
	 */
	public void setDbucstc(final String value) {
		SafeGuard.notNull(value,"Set method called with null value");
		assertIsWriteable();
		this.dbucstc = value;
		modifiedFields.add(DbuData.DBU_DBUCSTC_IDX);
	}

	public String getDbucstc() { 
		return this.dbucstc;
	}


	/**
	 * Character (persistent)
	 * Length: 2000
	 * @param value data to be set (mandatory)
	 * @param condition condition of data to be set  (mandatory)
	 */
	public void setDbucstc(final String value, final ConditionEnum condition) {
		setDbucstc(value);
		fieldConditions.put(DbuData.DBU_DBUCSTC_IDX, condition);
	}


 


	/**
	 * Collects values on a private DbuData. Each setter applies the same null and write checks as
	 * the dataset's own setter.
	 */
	public final static class Builder {
		private final DbuData data;
		
		public Builder() {
			data = new DbuData();
		}
		
		public Builder(final DbuData newData) {
			// Cloned so that later changes to the passed dataset do not reach the builder.
			data = newData.clone();
		}
		
		public DbuData build() {
			// Each build returns a separate clone, so the builder can keep being used without
			// affecting datasets it already returned.
			return data.clone();
		}

		/**
		 * Numeric (persistent)
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbukeyi(final int value) {
			data.setDbukeyi(value);
			return this;
		}
		
		/**
		 * Numeric (persistent)
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbukeyi(final int value, final ConditionEnum condition) {
			data.setDbukeyi(value, condition);
			return this;
		}
		
		
		/**
		 * Character (persistent)
		 * Length: 200
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbubezc(final String value) {
			data.setDbubezc(value);
			return this;
		}
		
		/**
		 * Character (persistent)
		 * Length: 200
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbubezc(final String value, final ConditionEnum condition) {
			data.setDbubezc(value, condition);
			return this;
		}
		
		
		/**
		 * Character (persistent)
		 * Length: 2000
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbuinfc(final String value) {
			data.setDbuinfc(value);
			return this;
		}
		
		/**
		 * Character (persistent)
		 * Length: 2000
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbuinfc(final String value, final ConditionEnum condition) {
			data.setDbuinfc(value, condition);
			return this;
		}
		
		
		/**
		 * Numeric (persistent)
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbubuns(final int value) {
			data.setDbubuns(value);
			return this;
		}
		
		/**
		 * Numeric (persistent)
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbubuns(final int value, final ConditionEnum condition) {
			data.setDbubuns(value, condition);
			return this;
		}
		
		
		/**
		 * Datetime (persistent)
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbudlad(final Date value) {
			data.setDbudlad(value);
			return this;
		}
		
		/**
		 * Datetime (persistent)
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbudlad(final Date value, final ConditionEnum condition) {
			data.setDbudlad(value, condition);
			return this;
		}
		
		
		/**
		 * Character (persistent)
		 * Length: MAX_INT
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbusrcc(final String value) {
			data.setDbusrcc(value);
			return this;
		}
		
		/**
		 * Character (persistent)
		 * Length: MAX_INT
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbusrcc(final String value, final ConditionEnum condition) {
			data.setDbusrcc(value, condition);
			return this;
		}
		
		
		/**
		 * Character (persistent)
		 * Length: MAX_INT
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbulogc(final String value) {
			data.setDbulogc(value);
			return this;
		}
		
		/**
		 * Character (persistent)
		 * Length: MAX_INT
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbulogc(final String value, final ConditionEnum condition) {
			data.setDbulogc(value, condition);
			return this;
		}
		
		
		/**
		 * Numeric (persistent)
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbustas(final DbuStatusEnum value) {
			data.setDbustas(value);
			return this;
		}
		
		/**
		 * Numeric (persistent)
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbustas(final DbuStatusEnum value, final ConditionEnum condition) {
			data.setDbustas(value, condition);
			return this;
		}
		
		
		/**
		 * Character (persistent)
		 * Length: 20
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbubnunamc(final String value) {
			data.setDbubnunamc(value);
			return this;
		}
		
		/**
		 * Character (persistent)
		 * Length: 20
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbubnunamc(final String value, final ConditionEnum condition) {
			data.setDbubnunamc(value, condition);
			return this;
		}
		
		
		/**
		 * Character (persistent)
		 * Length: 2000
		 * @param value data to be set (mandatory)
		 */
		public Builder setDbucstc(final String value) {
			data.setDbucstc(value);
			return this;
		}
		
		/**
		 * Character (persistent)
		 * Length: 2000
		 * @param value data to be set (mandatory)
		 * @param condition condition of data to be set  (mandatory)
		 */
		public Builder setDbucstc(final String value, final ConditionEnum condition) {
			data.setDbucstc(value, condition);
			return this;
		}
		
		 
	}

 
}

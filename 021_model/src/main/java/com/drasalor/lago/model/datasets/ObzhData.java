/*
 * Models a record of the table named "obzh" as thirteen typed fields, readable and writable both
 * through named getters and setters and through index-based accessors keyed by the FIELDINFO
 * positions. Every setter adds the field's index to the inherited modifiedFields set, and the
 * overloads taking a ConditionEnum also put that condition into fieldConditions, so later code can
 * see which fields were set and with what condition. Identity rests on the single key field
 * obzhlogkeyi: hashCode, getCMHash and createKeyObj read only it, while equals compares all
 * thirteen values. The nested Builder fills a private instance and hands out clones of it.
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

public final class ObzhData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions of the fields in FIELDINFO, which lists them in this same order 0 to 12; the same
	 * constants select the cases in every index-based getter and setter, so a new field needs a
	 * constant, a FIELDINFO entry at that position and cases in the matching switches.
	 */
	public static final int OBZH_OBZHLOGKEYI_IDX = 0;
	public static final int OBZH_OBZHACCS_IDX = 1;
	public static final int OBZH_OBZHATSD_IDX = 2;
	public static final int OBZH_OBZHAINC_IDX = 3;
	public static final int OBZH_OBZHOBJKEYI_IDX = 4;
	public static final int OBZH_OBZHTYPS_IDX = 5;
	public static final int OBZH_OBZHVARKEYI_IDX = 6;
	public static final int OBZH_OBZHAGRKEYI_IDX = 7;
	public static final int OBZH_OBZHBNUNAMC_IDX = 8;
	public static final int OBZH_OBZHROLKEYI_IDX = 9;
	public static final int OBZH_OBZHFLGI_IDX = 10;
	public static final int OBZH_OBZHDLAD_IDX = 11;
	public static final int OBZH_OBZHNLBI_IDX = 12;

	/**
	 * All static and instance metadata getters read this array by index, so an index outside 0..12
	 * throws ArrayIndexOutOfBoundsException instead of the type-mismatch error the value accessors
	 * use.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(OBZH_OBZHLOGKEYI_IDX, 1, 2, "obzhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(OBZH_OBZHACCS_IDX, 0, 1, "obzhaccs", 0, 0),
		new FieldInfo(OBZH_OBZHATSD_IDX, 0, 8, "obzhatsd", 0, 0),
		new FieldInfo(OBZH_OBZHAINC_IDX, 2, 14, "obzhainc", 250, 0),
		new FieldInfo(OBZH_OBZHOBJKEYI_IDX, 2, 2, "obzhobjkeyi", 0, 0),
		new FieldInfo(OBZH_OBZHTYPS_IDX, 2, 1, "obzhtyps", 0, 0),
		new FieldInfo(OBZH_OBZHVARKEYI_IDX, 2, 2, "obzhvarkeyi", 0, 0),
		new FieldInfo(OBZH_OBZHAGRKEYI_IDX, 2, 2, "obzhagrkeyi", 0, 0),
		new FieldInfo(OBZH_OBZHBNUNAMC_IDX, 2, 14, "obzhbnunamc", 20, 0),
		new FieldInfo(OBZH_OBZHROLKEYI_IDX, 2, 2, "obzhrolkeyi", 0, 0),
		new FieldInfo(OBZH_OBZHFLGI_IDX, 2, 2, "obzhflgi", 0, 0),
		new FieldInfo(OBZH_OBZHDLAD_IDX, 2, 8, "obzhdlad", 0, 0),
		new FieldInfo(OBZH_OBZHNLBI_IDX, 2, 2, "obzhnlbi", 0, 0)
	};
	
	public static final TableInfo TABLEINFO = new TableInfo("obzh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);	
	
	/**
	 * Holds only the index of obzhlogkeyi; the key-object constructor marks exactly these indices
	 * as modified.
	 */
	private static final int[] KEYLIST = {
		OBZH_OBZHLOGKEYI_IDX
	};

	private int obzhlogkeyi;
	private short obzhaccs;
	private Date obzhatsd;
	private String obzhainc;
	private int obzhobjkeyi;
	private short obzhtyps;
	private int obzhvarkeyi;
	private int obzhagrkeyi;
	private String obzhbnunamc;
	private int obzhrolkeyi;
	private int obzhflgi;
	private Date obzhdlad;
	private int obzhnlbi;

	/**
	 * Starts from the defaults set by clear(), which also leaves modifiedFields empty.
	 */
	public ObzhData() {
		clear();
	}

	/**
	 * After clear(), the modified set is reset and refilled from getKeyList(), so only the key
	 * field counts as set; a null key throws NullPointerException at key.getObzhlogkeyi().
	 */
	public ObzhData(ObzhKeyObj key) {
		clear();
		obzhlogkeyi = key.getObzhlogkeyi();
		this.modifiedFields.clear();
		for (int nIdx : this.getKeyList()) {
			this.modifiedFields.add(nIdx);
		}
	}

	/**
	 * Gives the same result as the key-object constructor but takes the value directly, relying on
	 * clear() having already emptied modifiedFields.
	 */
	public ObzhData(int obzhlogkeyi) {
		clear();
		this.obzhlogkeyi = obzhlogkeyi;
		this.modifiedFields.add(OBZH_OBZHLOGKEYI_IDX);
	}

	/**
	 * Copies values and the modified, condition and not-bindable state through assign, which
	 * checks the argument with SafeGuard.notNull.
	 */
	public ObzhData(ObzhData dataset) {
		assign(dataset);
	}

	@Override
	public ObzhData clone() {
		return new ObzhData(this);
	}

	public static int numObzhFields() {
		return FIELDINFO.length;
	}

	public static int getObzhFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getObzhFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getObzhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getObzhFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * The inherited indexOf returns -1 when the name is absent, and that case becomes an
	 * IllegalArgumentException, so callers never receive -1.
	 */
	public static int findObzhField(String fieldName) {
		int result = indexOf(ObzhData.class, fieldName);
		if (result != -1) {
			return result;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	/**
	 * Instance counterparts of the static metadata getters, reading the same FIELDINFO entries.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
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
	public ObzhData createDataSet() {
		return new ObzhData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}
	
	/**
	 * Returns the shared static array itself, so writing into it changes the metadata every
	 * instance sees.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * ObzhDataRef's array is empty, so no table references are declared.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return ObzhDataRef.TABLEREFINFO;
	}

	/**
	 * Overwrites all thirteen values and replaces the modified, condition and not-bindable
	 * collections with the source's; any type other than ObzhData throws IllegalArgumentException
	 * after the null check.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof ObzhData) {
			ObzhData dataset = (ObzhData) value;
			obzhlogkeyi = dataset.obzhlogkeyi;
			obzhaccs = dataset.obzhaccs;
			obzhatsd = dataset.obzhatsd;
			obzhainc = dataset.obzhainc;
			obzhobjkeyi = dataset.obzhobjkeyi;
			obzhtyps = dataset.obzhtyps;
			obzhvarkeyi = dataset.obzhvarkeyi;
			obzhagrkeyi = dataset.obzhagrkeyi;
			obzhbnunamc = dataset.obzhbnunamc;
			obzhrolkeyi = dataset.obzhrolkeyi;
			obzhflgi = dataset.obzhflgi;
			obzhdlad = dataset.obzhdlad;
			obzhnlbi = dataset.obzhnlbi;

			// Each collection is emptied before copying so earlier state on this object does not
			// mix with the source's; a null collection on the source leaves the matching one here
			// empty.
			this.modifiedFields.clear();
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
			throw new IllegalArgumentException("Expected ObzhData");
		}
	}

	/**
	 * Resets numbers to 0 and strings to empty and empties modifiedFields, but leaves
	 * fieldConditions and notBindableFields untouched.
	 */
	public void clear() {
		this.modifiedFields.clear();
		
		obzhlogkeyi = 0;
		obzhaccs = 0;
		// Each date gets its own Date built from the default date's milliseconds, so changing one
		// instance's date touches neither the default nor another instance.
		obzhatsd = new Date(CMDate.getDefaultDate().getTime());
		obzhainc = "";
		obzhobjkeyi = 0;
		obzhtyps = 0;
		obzhvarkeyi = 0;
		obzhagrkeyi = 0;
		obzhbnunamc = "";
		obzhrolkeyi = 0;
		obzhflgi = 0;
		obzhdlad = new Date(CMDate.getDefaultDate().getTime());
		obzhnlbi = 0;
	}

	@Override
	public boolean equals(Object value) {
		boolean result;

		if (this == value) {
			result = true;
		} else if (value instanceof ObzhData) {
			ObzhData other = (ObzhData) value;

			// Compares every value, with dates and strings through Objects.equals so null fields
			// compare without error; modified, condition and not-bindable state play no part.
			result = obzhlogkeyi == other.obzhlogkeyi
					&& obzhaccs == other.obzhaccs
					&& Objects.equals(obzhatsd, other.obzhatsd)
					&& Objects.equals(obzhainc, other.obzhainc)
					&& obzhobjkeyi == other.obzhobjkeyi
					&& obzhtyps == other.obzhtyps
					&& obzhvarkeyi == other.obzhvarkeyi
					&& obzhagrkeyi == other.obzhagrkeyi
					&& Objects.equals(obzhbnunamc, other.obzhbnunamc)
					&& obzhrolkeyi == other.obzhrolkeyi
					&& obzhflgi == other.obzhflgi
					&& Objects.equals(obzhdlad, other.obzhdlad)
					&& obzhnlbi == other.obzhnlbi;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Mixes high bits into low ones: first XOR with the value shifted right by 20 and by 12, then
	 * XOR the result with itself shifted right by 7 and by 4; >>> binds tighter than ^. For 4096
	 * the first step gives 4096 ^ 1 = 4097, then 4097 ^ 32 ^ 256 = 4385; for 1 every shift is 0
	 * and the result stays 1.
	 */
	private final int smear(int hashCode) {
		int tmp = hashCode;

		tmp ^= tmp >>> 20 ^ tmp >>> 12;
		return tmp ^ tmp >>> 7 ^ tmp >>> 4;
	}

	@Override
	public int hashCode() {
		int result = smear(obzhlogkeyi);
		
		return result;
	}

	
	/**
	 * Returns the key unsmeared, so it differs from hashCode for keys such as 4096 (4096 against
	 * 4385).
	 */
	public int getCMHash() {
		int result = obzhlogkeyi;

		return result;
	}

	@Override
	public short getShortField(int nIdx) {
		short result;
		switch (nIdx) {
		case OBZH_OBZHACCS_IDX:
			result = obzhaccs;
			break;
		case OBZH_OBZHTYPS_IDX:
			result = obzhtyps;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}
	
	
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
		case OBZH_OBZHACCS_IDX:
			obzhaccs = value;
			break;
		case OBZH_OBZHTYPS_IDX:
			obzhtyps = value;
			break;			
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	
	@Override
	public int getLongField(int nIdx) {
		int result;
		switch (nIdx) {
		case OBZH_OBZHLOGKEYI_IDX:
			result = obzhlogkeyi;
			break;
		case OBZH_OBZHOBJKEYI_IDX:
			result = obzhobjkeyi;
			break;
		case OBZH_OBZHVARKEYI_IDX:
			result = obzhvarkeyi;
			break;
		case OBZH_OBZHAGRKEYI_IDX:
			result = obzhagrkeyi;
			break;
		case OBZH_OBZHROLKEYI_IDX:
			result = obzhrolkeyi;
			break;
		case OBZH_OBZHFLGI_IDX:
			result = obzhflgi;
			break;
		case OBZH_OBZHNLBI_IDX:
			result = obzhnlbi;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}	
	
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case OBZH_OBZHLOGKEYI_IDX:
			obzhlogkeyi = value;
			break;
		case OBZH_OBZHOBJKEYI_IDX:
			obzhobjkeyi = value;
			break;
		case OBZH_OBZHVARKEYI_IDX:
			obzhvarkeyi = value;
			break;
		case OBZH_OBZHAGRKEYI_IDX:
			obzhagrkeyi = value;
			break;
		case OBZH_OBZHROLKEYI_IDX:
			obzhrolkeyi = value;
			break;
		case OBZH_OBZHFLGI_IDX:
			obzhflgi = value;
			break;
		case OBZH_OBZHNLBI_IDX:
			obzhnlbi = value;
			break;		
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	@Override
	public String getStringField(int nIdx) {
		String result;
		switch (nIdx) {
		case OBZH_OBZHAINC_IDX:
			result = obzhainc;
			break;
		case OBZH_OBZHBNUNAMC_IDX:
			result = obzhbnunamc;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}	
	
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case OBZH_OBZHAINC_IDX:
			obzhainc = value;
			break;
		case OBZH_OBZHBNUNAMC_IDX:
			obzhbnunamc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	@Override
	public Date getDateTimeField(int nIdx) {
		Date result;
		switch (nIdx) {
		case OBZH_OBZHATSD_IDX:
			result = obzhatsd;
			break;
		case OBZH_OBZHDLAD_IDX:
			result = obzhdlad;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}	
	
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case OBZH_OBZHATSD_IDX:
			obzhatsd = value;
			break;
		case OBZH_OBZHDLAD_IDX:
			obzhdlad = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	/**
	 * Reads any of the nine integer fields, widening the two shorts to int, so obzhaccs holding 5
	 * returns 5; string and date indices throw the type-mismatch IllegalArgumentException.
	 */
	public int getNumericField(int nIdx) {
		int result;
		switch (nIdx) {
		case OBZH_OBZHLOGKEYI_IDX:
			result = obzhlogkeyi;
			break;
		case OBZH_OBZHACCS_IDX:
			result = obzhaccs;
			break;
		case OBZH_OBZHOBJKEYI_IDX:
			result = obzhobjkeyi;
			break;
		case OBZH_OBZHTYPS_IDX:
			result = obzhtyps;
			break;
		case OBZH_OBZHVARKEYI_IDX:
			result = obzhvarkeyi;
			break;
		case OBZH_OBZHAGRKEYI_IDX:
			result = obzhagrkeyi;
			break;
		case OBZH_OBZHROLKEYI_IDX:
			result = obzhrolkeyi;
			break;
		case OBZH_OBZHFLGI_IDX:
			result = obzhflgi;
			break;
		case OBZH_OBZHNLBI_IDX:
			result = obzhnlbi;
			break;	
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}
	
	
	@Override
	public ObzhKeyObj createKeyObj() {
		return new ObzhKeyObj(obzhlogkeyi);
	}

	/**
	 * Returns the shared static array; changing its contents changes the key list for every
	 * instance.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	
	/**
	 * Each plain setter checks, stores, then records the index in modifiedFields, so a field
	 * counts as set even when the new value equals the old one.
	 */
	public void  setObzhlogkeyi(int value) {
		assertIsWriteable();
		obzhlogkeyi = value;
		this.modifiedFields.add(OBZH_OBZHLOGKEYI_IDX);
	}

	public int getObzhlogkeyi() {
		return obzhlogkeyi;
	}
	
	/**
	 * Each condition overload runs the plain setter first, so a rejected value leaves
	 * fieldConditions unchanged.
	 */
	public void  setObzhlogkeyi(int value, ConditionEnum condition) {
		setObzhlogkeyi(value);
		this.fieldConditions.put(OBZH_OBZHLOGKEYI_IDX, condition);
	}


	public void  setObzhaccs(short value) {
		assertIsWriteable();
		obzhaccs = value;
		this.modifiedFields.add(OBZH_OBZHACCS_IDX);
	}

	public short getObzhaccs() {
		return obzhaccs;
	}
	
	public void  setObzhaccs(short value, ConditionEnum condition) {
		setObzhaccs(value);
		this.fieldConditions.put(OBZH_OBZHACCS_IDX, condition);
	}


	/**
	 * Null is rejected before the writability check, and the Date is kept as given rather than
	 * copied.
	 */
	public void  setObzhatsd(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		obzhatsd = value;
		this.modifiedFields.add(OBZH_OBZHATSD_IDX);
	}

	public Date getObzhatsd() {
		return obzhatsd;
	}
	
	public void  setObzhatsd(Date value, ConditionEnum condition) {
		setObzhatsd(value);
		this.fieldConditions.put(OBZH_OBZHATSD_IDX, condition);
	}


	/**
	 * Empty strings are accepted; only null goes through the SafeGuard.notNull check.
	 */
	public void  setObzhainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		obzhainc = value;
		this.modifiedFields.add(OBZH_OBZHAINC_IDX);
	}

	public String getObzhainc() {
		return obzhainc;
	}
	
	public void  setObzhainc(String value, ConditionEnum condition) {
		setObzhainc(value);
		this.fieldConditions.put(OBZH_OBZHAINC_IDX, condition);
	}


	public void  setObzhobjkeyi(int value) {
		assertIsWriteable();
		obzhobjkeyi = value;
		this.modifiedFields.add(OBZH_OBZHOBJKEYI_IDX);
	}

	public int getObzhobjkeyi() {
		return obzhobjkeyi;
	}
	
	public void  setObzhobjkeyi(int value, ConditionEnum condition) {
		setObzhobjkeyi(value);
		this.fieldConditions.put(OBZH_OBZHOBJKEYI_IDX, condition);
	}


	public void  setObzhtyps(short value) {
		assertIsWriteable();
		obzhtyps = value;
		this.modifiedFields.add(OBZH_OBZHTYPS_IDX);
	}

	public short getObzhtyps() {
		return obzhtyps;
	}
	
	public void  setObzhtyps(short value, ConditionEnum condition) {
		setObzhtyps(value);
		this.fieldConditions.put(OBZH_OBZHTYPS_IDX, condition);
	}


	public void  setObzhvarkeyi(int value) {
		assertIsWriteable();
		obzhvarkeyi = value;
		this.modifiedFields.add(OBZH_OBZHVARKEYI_IDX);
	}

	public int getObzhvarkeyi() {
		return obzhvarkeyi;
	}
	
	public void  setObzhvarkeyi(int value, ConditionEnum condition) {
		setObzhvarkeyi(value);
		this.fieldConditions.put(OBZH_OBZHVARKEYI_IDX, condition);
	}


	public void  setObzhagrkeyi(int value) {
		assertIsWriteable();
		obzhagrkeyi = value;
		this.modifiedFields.add(OBZH_OBZHAGRKEYI_IDX);
	}

	public int getObzhagrkeyi() {
		return obzhagrkeyi;
	}
	
	public void  setObzhagrkeyi(int value, ConditionEnum condition) {
		setObzhagrkeyi(value);
		this.fieldConditions.put(OBZH_OBZHAGRKEYI_IDX, condition);
	}


	public void  setObzhbnunamc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		obzhbnunamc = value;
		this.modifiedFields.add(OBZH_OBZHBNUNAMC_IDX);
	}

	public String getObzhbnunamc() {
		return obzhbnunamc;
	}
	
	public void  setObzhbnunamc(String value, ConditionEnum condition) {
		setObzhbnunamc(value);
		this.fieldConditions.put(OBZH_OBZHBNUNAMC_IDX, condition);
	}


	public void  setObzhrolkeyi(int value) {
		assertIsWriteable();
		obzhrolkeyi = value;
		this.modifiedFields.add(OBZH_OBZHROLKEYI_IDX);
	}

	public int getObzhrolkeyi() {
		return obzhrolkeyi;
	}
	
	public void  setObzhrolkeyi(int value, ConditionEnum condition) {
		setObzhrolkeyi(value);
		this.fieldConditions.put(OBZH_OBZHROLKEYI_IDX, condition);
	}


	public void  setObzhflgi(int value) {
		assertIsWriteable();
		obzhflgi = value;
		this.modifiedFields.add(OBZH_OBZHFLGI_IDX);
	}

	public int getObzhflgi() {
		return obzhflgi;
	}
	
	public void  setObzhflgi(int value, ConditionEnum condition) {
		setObzhflgi(value);
		this.fieldConditions.put(OBZH_OBZHFLGI_IDX, condition);
	}


	public void  setObzhdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		obzhdlad = value;
		this.modifiedFields.add(OBZH_OBZHDLAD_IDX);
	}

	public Date getObzhdlad() {
		return obzhdlad;
	}
	
	public void  setObzhdlad(Date value, ConditionEnum condition) {
		setObzhdlad(value);
		this.fieldConditions.put(OBZH_OBZHDLAD_IDX, condition);
	}


	public void  setObzhnlbi(int value) {
		assertIsWriteable();
		obzhnlbi = value;
		this.modifiedFields.add(OBZH_OBZHNLBI_IDX);
	}

	public int getObzhnlbi() {
		return obzhnlbi;
	}
	
	public void  setObzhnlbi(int value, ConditionEnum condition) {
		setObzhnlbi(value);
		this.fieldConditions.put(OBZH_OBZHNLBI_IDX, condition);
	}


	/**
	 * Works on a private instance and hands out clones, so build() can be called repeatedly and
	 * each result is a separate object unaffected by later builder calls, though Date instances
	 * are still shared because clone copies references.
	 */
	public static final class Builder {
		private final ObzhData data;

		public Builder() {
			data = new ObzhData();
		}

		/**
		 * Clones the given dataset so builder calls never change it; a null argument throws
		 * NullPointerException at data.clone().
		 */
		public Builder(ObzhData data) {
			this.data = data.clone();
		}

		/**
		 * The clone carries the modified and condition state along with the values.
		 */
		public ObzhData build() {
			return data.clone();
		}
		
		
		/**
		 * Each builder setter delegates to the dataset's setter, so the same null and writability
		 * checks apply, and returns this for chaining.
		 */
		public Builder setObzhlogkeyi(int value) {
				data.setObzhlogkeyi(value);
				return this;
		}
		
		public Builder setObzhlogkeyi(int value, ConditionEnum condition) {
				data.setObzhlogkeyi(value, condition);
				return this;
		}

		public Builder setObzhaccs(short value) {
				data.setObzhaccs(value);
				return this;
		}
		
		public Builder setObzhaccs(short value, ConditionEnum condition) {
				data.setObzhaccs(value, condition);
				return this;
		}

		public Builder setObzhatsd(Date value) {
				data.setObzhatsd(value);
				return this;
		}
		
		public Builder setObzhatsd(Date value, ConditionEnum condition) {
				data.setObzhatsd(value, condition);
				return this;
		}

		public Builder setObzhainc(String value) {
				data.setObzhainc(value);
				return this;
		}
		
		public Builder setObzhainc(String value, ConditionEnum condition) {
				data.setObzhainc(value, condition);
				return this;
		}

		public Builder setObzhobjkeyi(int value) {
				data.setObzhobjkeyi(value);
				return this;
		}
		
		public Builder setObzhobjkeyi(int value, ConditionEnum condition) {
				data.setObzhobjkeyi(value, condition);
				return this;
		}

		public Builder setObzhtyps(short value) {
				data.setObzhtyps(value);
				return this;
		}
		
		public Builder setObzhtyps(short value, ConditionEnum condition) {
				data.setObzhtyps(value, condition);
				return this;
		}

		public Builder setObzhvarkeyi(int value) {
				data.setObzhvarkeyi(value);
				return this;
		}
		
		public Builder setObzhvarkeyi(int value, ConditionEnum condition) {
				data.setObzhvarkeyi(value, condition);
				return this;
		}

		public Builder setObzhagrkeyi(int value) {
				data.setObzhagrkeyi(value);
				return this;
		}
		
		public Builder setObzhagrkeyi(int value, ConditionEnum condition) {
				data.setObzhagrkeyi(value, condition);
				return this;
		}

		public Builder setObzhbnunamc(String value) {
				data.setObzhbnunamc(value);
				return this;
		}
		
		public Builder setObzhbnunamc(String value, ConditionEnum condition) {
				data.setObzhbnunamc(value, condition);
				return this;
		}

		public Builder setObzhrolkeyi(int value) {
				data.setObzhrolkeyi(value);
				return this;
		}
		
		public Builder setObzhrolkeyi(int value, ConditionEnum condition) {
				data.setObzhrolkeyi(value, condition);
				return this;
		}

		public Builder setObzhflgi(int value) {
				data.setObzhflgi(value);
				return this;
		}
		
		public Builder setObzhflgi(int value, ConditionEnum condition) {
				data.setObzhflgi(value, condition);
				return this;
		}

		public Builder setObzhdlad(Date value) {
				data.setObzhdlad(value);
				return this;
		}
		
		public Builder setObzhdlad(Date value, ConditionEnum condition) {
				data.setObzhdlad(value, condition);
				return this;
		}

		public Builder setObzhnlbi(int value) {
				data.setObzhnlbi(value);
				return this;
		}
		
		public Builder setObzhnlbi(int value, ConditionEnum condition) {
				data.setObzhnlbi(value, condition);
				return this;
		}

	}
	
}

/*
 * Holds one row of the rfp table as typed fields: eight numeric columns (int and short) and six
 * string columns. Each column can be reached by a named getter and setter or by an index constant
 * into FIELDINFO. Every write checks assertIsWriteable and records its index in the inherited
 * modifiedFields set. The overloads that take a ConditionEnum also store that condition in
 * fieldConditions, so a caller can tell which columns were set and with what condition. Copying
 * goes through assign, which clone, the copy constructor and the nested Builder all use, and which
 * copies the tracking state along with the values.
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

public final class RfpData extends DataSet implements Cloneable, CMHashable {
private static final long serialVersionUID = 1L;

	/**
	 * Each constant must equal its entry's position in FIELDINFO, because the metadata getters
	 * index that array directly and the typed accessors switch on these same values.
	 */
	public static final int RFP_RFPKEYI_IDX = 0;
	public static final int RFP_RFPRASKEYI_IDX = 1;
	public static final int RFP_RFPRFNS_IDX = 2;
	public static final int RFP_RFPRAFKEYI_IDX = 3;
	public static final int RFP_RFPDEPKEYI_IDX = 4;
	public static final int RFP_RFPPOXI_IDX = 5;
	public static final int RFP_RFPPOYI_IDX = 6;
	public static final int RFP_RFPSNRS_IDX = 7;
	public static final int RFP_RFPPNAC_IDX = 8;
	public static final int RFP_RFPVF1C_IDX = 9;
	public static final int RFP_RFPVF2C_IDX = 10;
	public static final int RFP_RFPVF3C_IDX = 11;
	public static final int RFP_RFPVF4C_IDX = 12;
	public static final int RFP_RFPVF5C_IDX = 13;

	/**
	 * Column metadata read back through getType, getField, getFlags and getLength; only the string
	 * columns have a nonzero fifth argument (80 for rfppnac, 2000 for each rfpvf column).
	 */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(RFP_RFPKEYI_IDX, 1, 2, "rfpkeyi", 0, 0),
			new FieldInfo(RFP_RFPRASKEYI_IDX, 8, 2, "rfpraskeyi", 0, 0),
			new FieldInfo(RFP_RFPRFNS_IDX, 0, 1, "rfprfns", 0, 0),
			new FieldInfo(RFP_RFPRAFKEYI_IDX, 8, 2, "rfprafkeyi", 0, 0),
			new FieldInfo(RFP_RFPDEPKEYI_IDX, 10, 2, "rfpdepkeyi", 0, 0),
			new FieldInfo(RFP_RFPPOXI_IDX, 0, 2, "rfppoxi", 0, 0),
			new FieldInfo(RFP_RFPPOYI_IDX, 0, 2, "rfppoyi", 0, 0),
			new FieldInfo(RFP_RFPSNRS_IDX, 0, 1, "rfpsnrs", 0, 0),
			new FieldInfo(RFP_RFPPNAC_IDX, 2, 14, "rfppnac", 80, 0),
			new FieldInfo(RFP_RFPVF1C_IDX, 2, 14, "rfpvf1c", 2000, 0),
			new FieldInfo(RFP_RFPVF2C_IDX, 2, 14, "rfpvf2c", 2000, 0),
			new FieldInfo(RFP_RFPVF3C_IDX, 2, 14, "rfpvf3c", 2000, 0),
			new FieldInfo(RFP_RFPVF4C_IDX, 2, 14, "rfpvf4c", 2000, 0),
			new FieldInfo(RFP_RFPVF5C_IDX, 2, 14, "rfpvf5c", 2000, 0)
		};

	public static final TableInfo TABLEINFO = new TableInfo("rfp", FIELDINFO, 0);

	/**
	 * The primary key is the single column rfpkeyi; the key constructor and createKeyObj both rely
	 * on this.
	 */
	private static final int KEYLIST[] = { RFP_RFPKEYI_IDX };
	private int rfpkeyi;
	private int rfpraskeyi;
	private short rfprfns;
	private int rfprafkeyi;
	private int rfpdepkeyi;
	private int rfppoxi;
	private int rfppoyi;
	private short rfpsnrs;
	private String rfppnac;
	private String rfpvf1c;
	private String rfpvf2c;
	private String rfpvf3c;
	private String rfpvf4c;
	private String rfpvf5c;

	/**
	 * Starts with every number at 0, every string empty and no column marked modified.
	 */
	public RfpData() {
		super();
		clear();
	}

	/**
	 * Takes the key from the key object; clear empties modifiedFields, and then exactly the
	 * key-list columns are marked, so only rfpkeyi counts as set.
	 */
	public RfpData(RfpKeyObj key) {
		super();
		clear();
		this.rfpkeyi = key.getRfpkeyi();
		modifiedFields.clear();
		for (final int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Same end state as the key-object constructor but from the raw value: clear empties
	 * modifiedFields, then only RFP_RFPKEYI_IDX is added.
	 */
	public  RfpData(int rfpkeyi) {
		clear();
		this.rfpkeyi = rfpkeyi;
		modifiedFields.add(RFP_RFPKEYI_IDX);
	}

	/**
	 * Copy constructor; assign copies the values together with the modified, condition and
	 * not-bindable state.
	 */
	public RfpData(RfpData x) {
		super();
		assign(x);
	}

	/**
	 * Returns a new row filled by assign instead of a field-by-field Object.clone copy, so the
	 * tracking state is copied as well.
	 */
	@Override
	public RfpData clone() {
		return new RfpData(this);
	}

	public static int numRfpFields() {
		return FIELDINFO.length;
	}

	/**
	 * Any index outside 0 to 13 ends in ArrayIndexOutOfBoundsException, as do the other metadata
	 * lookups by index.
	 */
	public static int getRfpFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getRfpFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getRfpFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getRfpFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Looks the name up through the inherited indexOf; a result of -1 means no column has that
	 * name, and the method throws instead of returning it, so callers only ever get a real index.
	 */
	public static int findRfpField(String fieldName) {
		final int nIdx = indexOf(RfpData.class, fieldName);
		if(nIdx != -1) {
			return nIdx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Instance forms of the static metadata lookups, for callers that hold only an instance.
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

	/**
	 * Factory for an empty row of this same type.
	 */
	@Override
	public RfpData createDataSet() {
		return new RfpData();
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
	 * The reference list is kept in the companion class RfpDataRef.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return RfpDataRef.TABLEREFINFO;
	}

	/**
	 * Overwrites every column and replaces, rather than merges, the three tracking collections
	 * with the other row's; a null source is checked by SafeGuard.notNull and a dataset of any
	 * other type throws. String values are shared between the rows, which is harmless since String
	 * is immutable.
	 */
	public void assign(AbstractDataSet anOther) {
		SafeGuard.notNull(anOther, "DataSet to assign missing");
		if (anOther instanceof RfpData) {
			final RfpData other = (RfpData) anOther;
			this.rfpkeyi = other.rfpkeyi;
			this.rfpraskeyi = other.rfpraskeyi;
			this.rfprfns = other.rfprfns;
			this.rfprafkeyi = other.rfprafkeyi;
			this.rfpdepkeyi = other.rfpdepkeyi;
			this.rfppoxi = other.rfppoxi;
			this.rfppoyi = other.rfppoyi;
			this.rfpsnrs = other.rfpsnrs;
			this.rfppnac = other.rfppnac;
			this.rfpvf1c = other.rfpvf1c;
			this.rfpvf2c = other.rfpvf2c;
			this.rfpvf3c = other.rfpvf3c;
			this.rfpvf4c = other.rfpvf4c;
			this.rfpvf5c = other.rfpvf5c;
			this.modifiedFields.clear();
			// These null checks let a source whose tracking getters return null leave this row
			// with empty tracking.
			if (other.getModifiedFields() != null) {
				this.modifiedFields.addAll(other.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (other.getFieldConditions() != null) {
				this.fieldConditions.putAll(other.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (other.getNotBindableFields() != null) {
				this.notBindableFields.addAll(other.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected RfpData");
		}
	}

	/**
	 * Resets the values and modifiedFields but leaves fieldConditions and notBindableFields as
	 * they were.
	 */
	public void clear() {
		modifiedFields.clear();
		this.rfpkeyi = 0;
		this.rfpraskeyi = 0;
		this.rfprfns = 0;
		this.rfprafkeyi = 0;
		this.rfpdepkeyi = 0;
		this.rfppoxi = 0;
		this.rfppoyi = 0;
		this.rfpsnrs = 0;
		this.rfppnac = "";
		this.rfpvf1c = "";
		this.rfpvf2c = "";
		this.rfpvf3c = "";
		this.rfpvf4c = "";
		this.rfpvf5c = "";}

	/**
	 * Compares column values only; modified fields and conditions play no part. Strings go through
	 * Objects.equals, which also tolerates null.
	 */
	@Override
	public boolean equals(Object anOther) {
		if(this == anOther) {
			return true;
		}
		if(anOther instanceof RfpData) {
			final RfpData other = (RfpData)anOther;
			return
					this.rfpkeyi == other.rfpkeyi
					&& this.rfpraskeyi == other.rfpraskeyi
					&& this.rfprfns == other.rfprfns
					&& this.rfprafkeyi == other.rfprafkeyi
					&& this.rfpdepkeyi == other.rfpdepkeyi
					&& this.rfppoxi == other.rfppoxi
					&& this.rfppoyi == other.rfppoyi
					&& this.rfpsnrs == other.rfpsnrs
					&& Objects.equals(this.rfppnac, other.rfppnac)
					&& Objects.equals(this.rfpvf1c, other.rfpvf1c)
					&& Objects.equals(this.rfpvf2c, other.rfpvf2c)
					&& Objects.equals(this.rfpvf3c, other.rfpvf3c)
					&& Objects.equals(this.rfpvf4c, other.rfpvf4c)
					&& Objects.equals(this.rfpvf5c, other.rfpvf5c);
		}
		return false;
	}

	/**
	 * Mixes high bits into low ones with XOR shifts. For example, key 0x100000 becomes 0x100101
	 * after the first line and 0x112113 after the second, so keys that differ only in high bits no
	 * longer all share zero low bits.
	 */
	private final int smear(int hashCode) {// Spreads higher bits of the key into the lower bits
	    hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	    return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	    }

	/**
	 * Hashes only the key column; this stays consistent with equals because rows that are equal
	 * always share the same rfpkeyi.
	 */
	@Override
	public int hashCode() {
		return smear(this.rfpkeyi
					);
	}

	/**
	 * Unlike hashCode, returns the key unmixed.
	 */
	public int getCMHash() {
		return this.rfpkeyi;
	}

	/**
	 * Typed reads by index: each accessor serves only the columns of its own Java type and
	 * otherwise throws IllegalArgumentException with DATASET_TYPE_MISMATCH. For example,
	 * getShortField(RFP_RFPKEYI_IDX) fails because that column is an int.
	 */
	@Override
	public short getShortField(int nIdx) {
		switch(nIdx) {
			case RFP_RFPRFNS_IDX:
				return rfprfns;
			case RFP_RFPSNRS_IDX:
				return rfpsnrs;
			default:
				break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * The writable check comes first, and an index of the wrong type throws before modifiedFields
	 * is touched, so a failed call marks nothing.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch(nIdx) {
			case RFP_RFPRFNS_IDX:
				rfprfns = value;
				break;
			case RFP_RFPSNRS_IDX:
				rfpsnrs = value;
				break;			
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Serves the six int columns; rfprfns and rfpsnrs must be read through getShortField.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case RFP_RFPKEYI_IDX:
				return rfpkeyi;
			case RFP_RFPRASKEYI_IDX:
				return rfpraskeyi;
			case RFP_RFPRAFKEYI_IDX:
				return rfprafkeyi;
			case RFP_RFPDEPKEYI_IDX:
				return rfpdepkeyi;
			case RFP_RFPPOXI_IDX:
				return rfppoxi;
			case RFP_RFPPOYI_IDX:
				return rfppoyi;
			default:
				break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			case RFP_RFPKEYI_IDX:
				rfpkeyi = value;
				break;
			case RFP_RFPRASKEYI_IDX:
				rfpraskeyi = value;
				break;
			case RFP_RFPRAFKEYI_IDX:
				rfprafkeyi = value;
				break;
			case RFP_RFPDEPKEYI_IDX:
				rfpdepkeyi = value;
				break;
			case RFP_RFPPOXI_IDX:
				rfppoxi = value;
				break;
			case RFP_RFPPOYI_IDX:
				rfppoyi = value;
				break;			
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		switch(nIdx) {
			case RFP_RFPPNAC_IDX:
				return rfppnac;
			case RFP_RFPVF1C_IDX:
				return rfpvf1c;
			case RFP_RFPVF2C_IDX:
				return rfpvf2c;
			case RFP_RFPVF3C_IDX:
				return rfpvf3c;
			case RFP_RFPVF4C_IDX:
				return rfpvf4c;
			case RFP_RFPVF5C_IDX:
				return rfpvf5c;
			default:
				break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Checks writability before null, whereas the named string setters check null first; either
	 * failure leaves the field and modifiedFields unchanged.
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case RFP_RFPPNAC_IDX:
				rfppnac = value;
				break;
			case RFP_RFPVF1C_IDX:
				rfpvf1c = value;
				break;
			case RFP_RFPVF2C_IDX:
				rfpvf2c = value;
				break;
			case RFP_RFPVF3C_IDX:
				rfpvf3c = value;
				break;
			case RFP_RFPVF4C_IDX:
				rfpvf4c = value;
				break;
			case RFP_RFPVF5C_IDX:
				rfpvf5c = value;
				break;			
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Reads any of the eight numeric columns as an int, widening the two shorts; string indices 8
	 * to 13 throw.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case RFP_RFPKEYI_IDX:
				return rfpkeyi;
			case RFP_RFPRASKEYI_IDX:
				return rfpraskeyi;
			case RFP_RFPRFNS_IDX:
				return rfprfns;
			case RFP_RFPRAFKEYI_IDX:
				return rfprafkeyi;
			case RFP_RFPDEPKEYI_IDX:
				return rfpdepkeyi;
			case RFP_RFPPOXI_IDX:
				return rfppoxi;
			case RFP_RFPPOYI_IDX:
				return rfppoyi;
			case RFP_RFPSNRS_IDX:
				return rfpsnrs;
			default:
				break;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Key object built from the current rfpkeyi, the same value the key constructor reads back
	 * through getRfpkeyi.
	 */
	@Override
	public RfpKeyObj createKeyObj() {
		return new RfpKeyObj(rfpkeyi);
	}

	/**
	 * Returns the shared static array itself, so a caller that changes it changes the key list for
	 * every row.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Every named setter follows the same order: writability check, assignment, then the column's
	 * index added to modifiedFields.
	 */
	public void setRfpkeyi(int rfpkeyi) {
		assertIsWriteable();
		this.rfpkeyi = rfpkeyi;
		modifiedFields.add(RFP_RFPKEYI_IDX);
	}

	public int getRfpkeyi() {
		return rfpkeyi;
	}
	
	/**
	 * Conditional overloads call the plain setter first, so the condition is stored only if that
	 * write succeeded; a later call replaces the column's earlier condition.
	 */
	public void setRfpkeyi(int rfpkeyi, ConditionEnum condition) {
		setRfpkeyi(rfpkeyi);
		this.fieldConditions.put(RFP_RFPKEYI_IDX, condition);
	}
	
	public void setRfpraskeyi(int rfpraskeyi) {
		assertIsWriteable();
		this.rfpraskeyi = rfpraskeyi;
		modifiedFields.add(RFP_RFPRASKEYI_IDX);
	}

	public int getRfpraskeyi() {
		return rfpraskeyi;
	}
	
	public void setRfpraskeyi(int rfpraskeyi, ConditionEnum condition) {
		setRfpraskeyi(rfpraskeyi);
		this.fieldConditions.put(RFP_RFPRASKEYI_IDX, condition);
	}
	
	public void setRfprfns(short rfprfns) {
		assertIsWriteable();
		this.rfprfns = rfprfns;
		modifiedFields.add(RFP_RFPRFNS_IDX);
	}

	public short getRfprfns() {
		return rfprfns;
	}
	
	public void setRfprfns(short rfprfns, ConditionEnum condition) {
		setRfprfns(rfprfns);
		this.fieldConditions.put(RFP_RFPRFNS_IDX, condition);
	}
	
	public void setRfprafkeyi(int rfprafkeyi) {
		assertIsWriteable();
		this.rfprafkeyi = rfprafkeyi;
		modifiedFields.add(RFP_RFPRAFKEYI_IDX);
	}

	public int getRfprafkeyi() {
		return rfprafkeyi;
	}
	
	public void setRfprafkeyi(int rfprafkeyi, ConditionEnum condition) {
		setRfprafkeyi(rfprafkeyi);
		this.fieldConditions.put(RFP_RFPRAFKEYI_IDX, condition);
	}
	
	public void setRfpdepkeyi(int rfpdepkeyi) {
		assertIsWriteable();
		this.rfpdepkeyi = rfpdepkeyi;
		modifiedFields.add(RFP_RFPDEPKEYI_IDX);
	}

	public int getRfpdepkeyi() {
		return rfpdepkeyi;
	}
	
	public void setRfpdepkeyi(int rfpdepkeyi, ConditionEnum condition) {
		setRfpdepkeyi(rfpdepkeyi);
		this.fieldConditions.put(RFP_RFPDEPKEYI_IDX, condition);
	}
	
	public void setRfppoxi(int rfppoxi) {
		assertIsWriteable();
		this.rfppoxi = rfppoxi;
		modifiedFields.add(RFP_RFPPOXI_IDX);
	}

	public int getRfppoxi() {
		return rfppoxi;
	}
	
	public void setRfppoxi(int rfppoxi, ConditionEnum condition) {
		setRfppoxi(rfppoxi);
		this.fieldConditions.put(RFP_RFPPOXI_IDX, condition);
	}
	
	public void setRfppoyi(int rfppoyi) {
		assertIsWriteable();
		this.rfppoyi = rfppoyi;
		modifiedFields.add(RFP_RFPPOYI_IDX);
	}

	public int getRfppoyi() {
		return rfppoyi;
	}
	
	public void setRfppoyi(int rfppoyi, ConditionEnum condition) {
		setRfppoyi(rfppoyi);
		this.fieldConditions.put(RFP_RFPPOYI_IDX, condition);
	}
	
	public void setRfpsnrs(short rfpsnrs) {
		assertIsWriteable();
		this.rfpsnrs = rfpsnrs;
		modifiedFields.add(RFP_RFPSNRS_IDX);
	}

	public short getRfpsnrs() {
		return rfpsnrs;
	}
	
	public void setRfpsnrs(short rfpsnrs, ConditionEnum condition) {
		setRfpsnrs(rfpsnrs);
		this.fieldConditions.put(RFP_RFPSNRS_IDX, condition);
	}
	
	/**
	 * String setters reject null before anything else, so a column holds at least the empty string
	 * that clear puts there.
	 */
	public void setRfppnac(String rfppnac) {
		SafeGuard.notNull(rfppnac, "Set method called with null value");
		assertIsWriteable();
		this.rfppnac = rfppnac;
		modifiedFields.add(RFP_RFPPNAC_IDX);
	}

	public String getRfppnac() {
		return rfppnac;
	}
	
	public void setRfppnac(String rfppnac, ConditionEnum condition) {
		setRfppnac(rfppnac);
		this.fieldConditions.put(RFP_RFPPNAC_IDX, condition);
	}
	
	public void setRfpvf1c(String rfpvf1c) {
		SafeGuard.notNull(rfpvf1c, "Set method called with null value");
		assertIsWriteable();
		this.rfpvf1c = rfpvf1c;
		modifiedFields.add(RFP_RFPVF1C_IDX);
	}

	public String getRfpvf1c() {
		return rfpvf1c;
	}
	
	public void setRfpvf1c(String rfpvf1c, ConditionEnum condition) {
		setRfpvf1c(rfpvf1c);
		this.fieldConditions.put(RFP_RFPVF1C_IDX, condition);
	}
	
	public void setRfpvf2c(String rfpvf2c) {
		SafeGuard.notNull(rfpvf2c, "Set method called with null value");
		assertIsWriteable();
		this.rfpvf2c = rfpvf2c;
		modifiedFields.add(RFP_RFPVF2C_IDX);
	}

	public String getRfpvf2c() {
		return rfpvf2c;
	}
	
	public void setRfpvf2c(String rfpvf2c, ConditionEnum condition) {
		setRfpvf2c(rfpvf2c);
		this.fieldConditions.put(RFP_RFPVF2C_IDX, condition);
	}
	
	public void setRfpvf3c(String rfpvf3c) {
		SafeGuard.notNull(rfpvf3c, "Set method called with null value");
		assertIsWriteable();
		this.rfpvf3c = rfpvf3c;
		modifiedFields.add(RFP_RFPVF3C_IDX);
	}

	public String getRfpvf3c() {
		return rfpvf3c;
	}
	
	public void setRfpvf3c(String rfpvf3c, ConditionEnum condition) {
		setRfpvf3c(rfpvf3c);
		this.fieldConditions.put(RFP_RFPVF3C_IDX, condition);
	}
	
	public void setRfpvf4c(String rfpvf4c) {
		SafeGuard.notNull(rfpvf4c, "Set method called with null value");
		assertIsWriteable();
		this.rfpvf4c = rfpvf4c;
		modifiedFields.add(RFP_RFPVF4C_IDX);
	}

	public String getRfpvf4c() {
		return rfpvf4c;
	}
	
	public void setRfpvf4c(String rfpvf4c, ConditionEnum condition) {
		setRfpvf4c(rfpvf4c);
		this.fieldConditions.put(RFP_RFPVF4C_IDX, condition);
	}
	
	public void setRfpvf5c(String rfpvf5c) {
		SafeGuard.notNull(rfpvf5c, "Set method called with null value");
		assertIsWriteable();
		this.rfpvf5c = rfpvf5c;
		modifiedFields.add(RFP_RFPVF5C_IDX);
	}

	public String getRfpvf5c() {
		return rfpvf5c;
	}
	
	public void setRfpvf5c(String rfpvf5c, ConditionEnum condition) {
		setRfpvf5c(rfpvf5c);
		this.fieldConditions.put(RFP_RFPVF5C_IDX, condition);
	}
	
	/**
	 * Fluent wrapper around a private RfpData; each setter forwards to the matching data setter,
	 * so the same checks and modified-field tracking apply.
	 */
	public static final class Builder {
		private final RfpData data;

		public Builder() {
			data = new RfpData();
		}
		
		/**
		 * Works on a clone, leaving the passed row unchanged.
		 */
		public Builder(RfpData clone) {
			data = clone.clone();
		}

		/**
		 * Returns a copy, so the builder can keep being changed and reused without altering rows
		 * it has already built.
		 */
		public RfpData build() {
			return data.clone();
		}
	
		public Builder setRfpkeyi(int rfpkeyi) {
			data.setRfpkeyi(rfpkeyi);
			return this;
		}
		
		public Builder setRfpkeyi(int rfpkeyi, ConditionEnum condition) {
			data.setRfpkeyi(rfpkeyi, condition);
			return this;
		}
		
		public Builder setRfpraskeyi(int rfpraskeyi) {
			data.setRfpraskeyi(rfpraskeyi);
			return this;
		}
		
		public Builder setRfpraskeyi(int rfpraskeyi, ConditionEnum condition) {
			data.setRfpraskeyi(rfpraskeyi, condition);
			return this;
		}
		
		public Builder setRfprfns(short rfprfns) {
			data.setRfprfns(rfprfns);
			return this;
		}
		
		public Builder setRfprfns(short rfprfns, ConditionEnum condition) {
			data.setRfprfns(rfprfns, condition);
			return this;
		}
		
		public Builder setRfprafkeyi(int rfprafkeyi) {
			data.setRfprafkeyi(rfprafkeyi);
			return this;
		}
		
		public Builder setRfprafkeyi(int rfprafkeyi, ConditionEnum condition) {
			data.setRfprafkeyi(rfprafkeyi, condition);
			return this;
		}
		
		public Builder setRfpdepkeyi(int rfpdepkeyi) {
			data.setRfpdepkeyi(rfpdepkeyi);
			return this;
		}
		
		public Builder setRfpdepkeyi(int rfpdepkeyi, ConditionEnum condition) {
			data.setRfpdepkeyi(rfpdepkeyi, condition);
			return this;
		}
		
		public Builder setRfppoxi(int rfppoxi) {
			data.setRfppoxi(rfppoxi);
			return this;
		}
		
		public Builder setRfppoxi(int rfppoxi, ConditionEnum condition) {
			data.setRfppoxi(rfppoxi, condition);
			return this;
		}
		
		public Builder setRfppoyi(int rfppoyi) {
			data.setRfppoyi(rfppoyi);
			return this;
		}
		
		public Builder setRfppoyi(int rfppoyi, ConditionEnum condition) {
			data.setRfppoyi(rfppoyi, condition);
			return this;
		}
		
		public Builder setRfpsnrs(short rfpsnrs) {
			data.setRfpsnrs(rfpsnrs);
			return this;
		}
		
		public Builder setRfpsnrs(short rfpsnrs, ConditionEnum condition) {
			data.setRfpsnrs(rfpsnrs, condition);
			return this;
		}
		
		/**
		 * A null string is passed straight to the data setter, which rejects it before the
		 * builder's row changes.
		 */
		public Builder setRfppnac(String rfppnac) {
			data.setRfppnac(rfppnac);
			return this;
		}
		
		public Builder setRfppnac(String rfppnac, ConditionEnum condition) {
			data.setRfppnac(rfppnac, condition);
			return this;
		}
		
		public Builder setRfpvf1c(String rfpvf1c) {
			data.setRfpvf1c(rfpvf1c);
			return this;
		}
		
		public Builder setRfpvf1c(String rfpvf1c, ConditionEnum condition) {
			data.setRfpvf1c(rfpvf1c, condition);
			return this;
		}
		
		public Builder setRfpvf2c(String rfpvf2c) {
			data.setRfpvf2c(rfpvf2c);
			return this;
		}
		
		public Builder setRfpvf2c(String rfpvf2c, ConditionEnum condition) {
			data.setRfpvf2c(rfpvf2c, condition);
			return this;
		}
		
		public Builder setRfpvf3c(String rfpvf3c) {
			data.setRfpvf3c(rfpvf3c);
			return this;
		}
		
		public Builder setRfpvf3c(String rfpvf3c, ConditionEnum condition) {
			data.setRfpvf3c(rfpvf3c, condition);
			return this;
		}
		
		public Builder setRfpvf4c(String rfpvf4c) {
			data.setRfpvf4c(rfpvf4c);
			return this;
		}
		
		public Builder setRfpvf4c(String rfpvf4c, ConditionEnum condition) {
			data.setRfpvf4c(rfpvf4c, condition);
			return this;
		}
		
		public Builder setRfpvf5c(String rfpvf5c) {
			data.setRfpvf5c(rfpvf5c);
			return this;
		}
		
		public Builder setRfpvf5c(String rfpvf5c, ConditionEnum condition) {
			data.setRfpvf5c(rfpvf5c, condition);
			return this;
		}
		
	}
	
}

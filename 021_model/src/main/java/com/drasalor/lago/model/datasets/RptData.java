/*
 * Holds one row of the rpt table as a mutable record of twelve fields, reachable both through
 * named getters and setters and through generic accessors keyed by the RPT_*_IDX constants. Each
 * setter that completes stores the value and adds its index to the inherited modifiedFields set,
 * and the condition overloads also put a ConditionEnum for that index into fieldConditions. The
 * static FIELDINFO and TABLEINFO describe the columns, and the instance metadata methods just read
 * them. Equality compares every field value, while hashCode, getCMHash and createKeyObj use only
 * rptkeyi, the sole entry of KEYLIST. The nested Builder fills a private record and hands out
 * clones of it.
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
 * CMHashable is met by getCMHash, which returns the raw key, and clone() is served by the copy
 * constructor rather than by Object.clone.
 */
public final class RptData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * The index constants run from 0 to 11 in column order, and each one is both a FIELDINFO slot
	 * and a switch label in the generic accessors, so renumbering one means changing both places.
	 */
	public static final int RPT_RPTKEYI_IDX = 0;
	public static final int RPT_RPTTYPS_IDX = 1;
	public static final int RPT_RPTBEZC_IDX = 2;
	public static final int RPT_RPTDESC_IDX = 3;
	public static final int RPT_RPTIDXC_IDX = 4;
	public static final int RPT_RPTFLGI_IDX = 5;
	public static final int RPT_RPTVNRS_IDX = 6;
	public static final int RPT_RPTVF1C_IDX = 7;
	public static final int RPT_RPTVF2C_IDX = 8;
	public static final int RPT_RPTVF3C_IDX = 9;
	public static final int RPT_RPTVF4C_IDX = 10;
	public static final int RPT_RPTVF5C_IDX = 11;

	/**
	 * Each FieldInfo gets its own index constant as first argument, so FIELDINFO[i] describes the
	 * field with index i, an ordering every metadata getter relies on.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(RPT_RPTKEYI_IDX, 1, 2, "rptkeyi", 0, 0),
		new FieldInfo(RPT_RPTTYPS_IDX, 0, 1, "rpttyps", 0, 0),
		new FieldInfo(RPT_RPTBEZC_IDX, 0, 14, "rptbezc", 80, 0),
		new FieldInfo(RPT_RPTDESC_IDX, 2, 14, "rptdesc", 200, 0),
		new FieldInfo(RPT_RPTIDXC_IDX, 2, 14, "rptidxc", 40, 0),
		new FieldInfo(RPT_RPTFLGI_IDX, 0, 2, "rptflgi", 0, 0),
		new FieldInfo(RPT_RPTVNRS_IDX, 0, 1, "rptvnrs", 0, 0),
		new FieldInfo(RPT_RPTVF1C_IDX, 2, 14, "rptvf1c", 2000, 0),
		new FieldInfo(RPT_RPTVF2C_IDX, 2, 14, "rptvf2c", 2000, 0),
		new FieldInfo(RPT_RPTVF3C_IDX, 2, 14, "rptvf3c", 2000, 0),
		new FieldInfo(RPT_RPTVF4C_IDX, 2, 14, "rptvf4c", 2000, 0),
		new FieldInfo(RPT_RPTVF5C_IDX, 2, 14, "rptvf5c", 2000, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("rpt", FIELDINFO, 0);

	/**
	 * Only rptkeyi is a key field; the key-object constructor marks exactly these entries as
	 * modified.
	 */
	private static final int[] KEYLIST = { RPT_RPTKEYI_IDX, };

	/**
	 * After clear() the numeric fields are 0 and the String fields are empty strings rather than
	 * null.
	 */
	private int rptkeyi;
	private short rpttyps;
	private String rptbezc;
	private String rptdesc;
	private String rptidxc;
	private int rptflgi;
	private short rptvnrs;
	private String rptvf1c;
	private String rptvf2c;
	private String rptvf3c;
	private String rptvf4c;
	private String rptvf5c;

	/**
	 * A fresh record has every field at its default and an empty modified set.
	 */
	public RptData() {
		clear();
	}

	/**
	 * Copies the key value and then marks exactly the KEYLIST fields as modified, so only the key
	 * counts as set; a null key fails with NullPointerException at key.getRptkeyi().
	 */
	public RptData(RptKeyObj key) {
		clear();
		this.rptkeyi = key.getRptkeyi();
		this.modifiedFields.clear();
		for		( final int field : getKeyList() ) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Gives the same state as the key-object constructor, but from a plain int.
	 */
	public RptData(int rptkeyi) {
		clear();
		this.rptkeyi = rptkeyi;
		this.modifiedFields.add(RptData.RPT_RPTKEYI_IDX);
	}

	/**
	 * Copies values and tracking state through assign; no clear() is needed first because assign
	 * overwrites every field and empties each tracking collection before filling it.
	 */
	public RptData(RptData dataset) {
		assign(dataset);
	}

	/**
	 * The new instance gets its own tracking collections filled from this one, while String values
	 * are shared by reference.
	 */
	@Override
	public RptData clone() {
		return new RptData(this);
	}

	/**
	 * The static variants read FIELDINFO directly, so an index outside 0 to 11 raises
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int numRptFields() {
		return RptData.FIELDINFO.length;
	}

	public static int getRptFieldType(final int nIdx) {
		return RptData.FIELDINFO[nIdx].getType();
	}

	public static String getRptFieldName(final int nIdx) {
		return RptData.FIELDINFO[nIdx].getField();
	}

	public static int getRptFieldFlags(final int nIdx) {
		return RptData.FIELDINFO[nIdx].getFlags();
	}

	public static int getRptFieldLength(final int nIdx) {
		return RptData.FIELDINFO[nIdx].getLength();
	}

	/**
	 * DataSet.indexOf reports an unknown name as -1, and that case is turned into
	 * IllegalArgumentException so -1 never reaches the index-based lookups.
	 */
	public static int findRptField(final String fieldName) {
		final int indexOf = DataSet.indexOf(RptData.class, fieldName);
		if(indexOf != -1) {
			return indexOf;
		}

		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * The instance metadata methods return the same answers as the static ones, for callers that
	 * work through the DataSet type.
	 */
	public int numFields() {
		return RptData.FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return RptData.FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return RptData.FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return RptData.FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return RptData.FIELDINFO[nIdx].getLength();
	}

	/**
	 * Lets generic code obtain an empty record of the same type.
	 */
	@Override
	public RptData createDataSet() {
		return new RptData();
	}

	public String getTabName() {
		return RptData.TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return RptData.FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return RptData.TABLEINFO;
	}

	/**
	 * Returns the static array held by RptDataRef itself, so every caller sees the same instance.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return RptDataRef.TABLEREFINFO;
	}

	/**
	 * Only RptData is accepted, and any other AbstractDataSet ends in IllegalArgumentException
	 * after the SafeGuard check. Each tracking collection is cleared before copying so none of
	 * this record's state survives, and a null collection on the source leaves the target
	 * collection empty.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if(value instanceof RptData) {
			final RptData dataset = (RptData)value;
			this.rptkeyi = dataset.rptkeyi;
			this.rpttyps = dataset.rpttyps;
			this.rptbezc = dataset.rptbezc;
			this.rptdesc = dataset.rptdesc;
			this.rptidxc = dataset.rptidxc;
			this.rptflgi = dataset.rptflgi;
			this.rptvnrs = dataset.rptvnrs;
			this.rptvf1c = dataset.rptvf1c;
			this.rptvf2c = dataset.rptvf2c;
			this.rptvf3c = dataset.rptvf3c;
			this.rptvf4c = dataset.rptvf4c;
			this.rptvf5c = dataset.rptvf5c;
			this.modifiedFields.clear();
			if(dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if(dataset.getFieldConditions() != null)
				this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if(dataset.getNotBindableFields() != null)
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			return ;
		}

		throw new IllegalArgumentException("Expected RptData");
	}

	/**
	 * Resets the values and the modified set but leaves fieldConditions and notBindableFields
	 * untouched, and it does not call assertIsWriteable.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.rptkeyi = 0;
		this.rpttyps = 0;
		this.rptbezc = "";
		this.rptdesc = "";
		this.rptidxc = "";
		this.rptflgi = 0;
		this.rptvnrs = 0;
		this.rptvf1c = "";
		this.rptvf2c = "";
		this.rptvf3c = "";
		this.rptvf4c = "";
		this.rptvf5c = "";
	}

	/**
	 * Only field values take part, so two records with equal data but different modified sets or
	 * conditions are equal.
	 */
	@Override
	public boolean equals(final Object value) {
		if(this == value)
			return true;
		else if(value instanceof RptData) {
			final RptData other = (RptData)value;
			if(this.rptkeyi != other.rptkeyi) return false;
			if(this.rpttyps != other.rpttyps) return false;
			if(!Objects.equals(this.rptbezc, other.rptbezc)) return false;
			if(!Objects.equals(this.rptdesc, other.rptdesc)) return false;
			if(!Objects.equals(this.rptidxc, other.rptidxc)) return false;
			if(this.rptflgi != other.rptflgi) return false;
			if(this.rptvnrs != other.rptvnrs) return false;
			if(!Objects.equals(this.rptvf1c, other.rptvf1c)) return false;
			if(!Objects.equals(this.rptvf2c, other.rptvf2c)) return false;
			if(!Objects.equals(this.rptvf3c, other.rptvf3c)) return false;
			if(!Objects.equals(this.rptvf4c, other.rptvf4c)) return false;
			if(!Objects.equals(this.rptvf5c, other.rptvf5c)) return false;
			return true;
		}
		else
			return false;
	}

	/**
	 * Spreads high bits of the key into the low bits with shifts and XORs. For example, key
	 * 1048576 (0x100000) becomes 0x100101 after the first line, then 0x100101 ^ 0x2002 ^ 0x10010 =
	 * 0x112113.
	 */
	private final int smear(int hashCode) {
	        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashing only the key stays consistent with equals, because equal records always share
	 * rptkeyi.
	 */
	@Override
	public int hashCode() {
		return smear(this.rptkeyi);
	}

	/**
	 * Unlike hashCode, this gives the key unmixed.
	 */
	public int getCMHash() {
		return this.rptkeyi;
	}

	/**
	 * Covers rpttyps and rptvnrs. Any other index, including valid indexes of other types, throws
	 * IllegalArgumentException with DATASET_TYPE_MISMATCH.
	 */
	@Override
	public short getShortField(final int nIdx) {
		final short result;
		switch (nIdx) {
			case RPT_RPTTYPS_IDX:
				result = this.rpttyps;
				break;
			case RPT_RPTVNRS_IDX:
				result = this.rptvnrs;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		assertIsWriteable();
		switch (nIdx) {
			case RPT_RPTTYPS_IDX:
				this.rpttyps = value;
				break;
			case RPT_RPTVNRS_IDX:
				this.rptvnrs = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Serves the two int fields, rptkeyi and rptflgi, under the same mismatch rule.
	 */
	@Override
	public int getLongField(final int nIdx) {
		final int result;
		switch (nIdx) {
			case RPT_RPTKEYI_IDX:
				result = this.rptkeyi;
				break;
			case RPT_RPTFLGI_IDX:
				result = this.rptflgi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	/**
	 * Can change the key just like setRptkeyi, after which hashCode and createKeyObj follow the
	 * new value.
	 */
	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case RPT_RPTKEYI_IDX:
				this.rptkeyi = value;
				break;
			case RPT_RPTFLGI_IDX:
				this.rptflgi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Serves the eight String fields; numeric indexes throw the mismatch exception.
	 */
	@Override
	public String getStringField(final int nIdx) {
		final String result;
		switch (nIdx) {
			case RPT_RPTBEZC_IDX:
				result = this.rptbezc;
				break;
			case RPT_RPTDESC_IDX:
				result = this.rptdesc;
				break;
			case RPT_RPTIDXC_IDX:
				result = this.rptidxc;
				break;
			case RPT_RPTVF1C_IDX:
				result = this.rptvf1c;
				break;
			case RPT_RPTVF2C_IDX:
				result = this.rptvf2c;
				break;
			case RPT_RPTVF3C_IDX:
				result = this.rptvf3c;
				break;
			case RPT_RPTVF4C_IDX:
				result = this.rptvf4c;
				break;
			case RPT_RPTVF5C_IDX:
				result = this.rptvf5c;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case RPT_RPTBEZC_IDX:
				this.rptbezc = value;
				break;
			case RPT_RPTDESC_IDX:
				this.rptdesc = value;
				break;
			case RPT_RPTIDXC_IDX:
				this.rptidxc = value;
				break;
			case RPT_RPTVF1C_IDX:
				this.rptvf1c = value;
				break;
			case RPT_RPTVF2C_IDX:
				this.rptvf2c = value;
				break;
			case RPT_RPTVF3C_IDX:
				this.rptvf3c = value;
				break;
			case RPT_RPTVF4C_IDX:
				this.rptvf4c = value;
				break;
			case RPT_RPTVF5C_IDX:
				this.rptvf5c = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}


	/**
	 * Reads any of the four numeric fields as int, with the short fields widened without loss
	 * (rpttyps of -5 returns -5), while String indexes throw the mismatch exception.
	 */
	public int getNumericField(final int nIdx) {
		final int result;
		switch (nIdx) {
			case RPT_RPTKEYI_IDX:
				result = this.rptkeyi;
				break;
			case RPT_RPTTYPS_IDX:
				result = this.rpttyps;
				break;
			case RPT_RPTFLGI_IDX:
				result = this.rptflgi;
				break;
			case RPT_RPTVNRS_IDX:
				result = this.rptvnrs;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	/**
	 * The returned key holds the current rptkeyi with that field marked modified, whether or not
	 * it was modified on this record.
	 */
	@Override
	public RptKeyObj createKeyObj() {
		return new RptKeyObj(this.rptkeyi);
	}

	public int[] getKeyList() {
		return RptData.KEYLIST;
	}

	/**
	 * Each named setter follows the generic pattern of checking writability, storing the value and
	 * marking its index as modified.
	 */
	public void setRptkeyi(final int value) {
		assertIsWriteable();
		this.rptkeyi = value;
		this.modifiedFields.add(RPT_RPTKEYI_IDX);
	}

	public int getRptkeyi() {
		return this.rptkeyi;
	}

	/**
	 * The condition overloads run the plain setter first, so a condition is stored only when that
	 * setter returns normally, and a later call replaces the earlier condition for the same index.
	 */
	public void setRptkeyi(final int value, final ConditionEnum condition) {
		setRptkeyi(value);
		this.fieldConditions.put(RPT_RPTKEYI_IDX, condition);
	}

	public void setRpttyps(final short value) {
		assertIsWriteable();
		this.rpttyps = value;
		this.modifiedFields.add(RPT_RPTTYPS_IDX);
	}

	public short getRpttyps() {
		return this.rpttyps;
	}

	public void setRpttyps(final short value, final ConditionEnum condition) {
		setRpttyps(value);
		this.fieldConditions.put(RPT_RPTTYPS_IDX, condition);
	}

	/**
	 * The named String setters pass the value to SafeGuard.notNull before checking writability.
	 */
	public void setRptbezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rptbezc = value;
		this.modifiedFields.add(RPT_RPTBEZC_IDX);
	}

	public String getRptbezc() {
		return this.rptbezc;
	}

	public void setRptbezc(final String value, final ConditionEnum condition) {
		setRptbezc(value);
		this.fieldConditions.put(RPT_RPTBEZC_IDX, condition);
	}

	public void setRptdesc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rptdesc = value;
		this.modifiedFields.add(RPT_RPTDESC_IDX);
	}

	public String getRptdesc() {
		return this.rptdesc;
	}

	public void setRptdesc(final String value, final ConditionEnum condition) {
		setRptdesc(value);
		this.fieldConditions.put(RPT_RPTDESC_IDX, condition);
	}

	public void setRptidxc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rptidxc = value;
		this.modifiedFields.add(RPT_RPTIDXC_IDX);
	}

	public String getRptidxc() {
		return this.rptidxc;
	}

	public void setRptidxc(final String value, final ConditionEnum condition) {
		setRptidxc(value);
		this.fieldConditions.put(RPT_RPTIDXC_IDX, condition);
	}

	public void setRptflgi(final int value) {
		assertIsWriteable();
		this.rptflgi = value;
		this.modifiedFields.add(RPT_RPTFLGI_IDX);
	}

	public int getRptflgi() {
		return this.rptflgi;
	}

	public void setRptflgi(final int value, final ConditionEnum condition) {
		setRptflgi(value);
		this.fieldConditions.put(RPT_RPTFLGI_IDX, condition);
	}

	public void setRptvnrs(final short value) {
		assertIsWriteable();
		this.rptvnrs = value;
		this.modifiedFields.add(RPT_RPTVNRS_IDX);
	}

	public short getRptvnrs() {
		return this.rptvnrs;
	}

	public void setRptvnrs(final short value, final ConditionEnum condition) {
		setRptvnrs(value);
		this.fieldConditions.put(RPT_RPTVNRS_IDX, condition);
	}

	public void setRptvf1c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rptvf1c = value;
		this.modifiedFields.add(RPT_RPTVF1C_IDX);
	}

	public String getRptvf1c() {
		return this.rptvf1c;
	}

	public void setRptvf1c(final String value, final ConditionEnum condition) {
		setRptvf1c(value);
		this.fieldConditions.put(RPT_RPTVF1C_IDX, condition);
	}

	public void setRptvf2c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rptvf2c = value;
		this.modifiedFields.add(RPT_RPTVF2C_IDX);
	}

	public String getRptvf2c() {
		return this.rptvf2c;
	}

	public void setRptvf2c(final String value, final ConditionEnum condition) {
		setRptvf2c(value);
		this.fieldConditions.put(RPT_RPTVF2C_IDX, condition);
	}

	public void setRptvf3c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rptvf3c = value;
		this.modifiedFields.add(RPT_RPTVF3C_IDX);
	}

	public String getRptvf3c() {
		return this.rptvf3c;
	}

	public void setRptvf3c(final String value, final ConditionEnum condition) {
		setRptvf3c(value);
		this.fieldConditions.put(RPT_RPTVF3C_IDX, condition);
	}

	public void setRptvf4c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rptvf4c = value;
		this.modifiedFields.add(RPT_RPTVF4C_IDX);
	}

	public String getRptvf4c() {
		return this.rptvf4c;
	}

	public void setRptvf4c(final String value, final ConditionEnum condition) {
		setRptvf4c(value);
		this.fieldConditions.put(RPT_RPTVF4C_IDX, condition);
	}

	public void setRptvf5c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.rptvf5c = value;
		this.modifiedFields.add(RPT_RPTVF5C_IDX);
	}

	public String getRptvf5c() {
		return this.rptvf5c;
	}

	public void setRptvf5c(final String value, final ConditionEnum condition) {
		setRptvf5c(value);
		this.fieldConditions.put(RPT_RPTVF5C_IDX, condition);
	}

    	/**
    	 * Changes collect on a private RptData, and build returns a fresh clone each time, so
    	 * later builder calls do not alter records already built and one builder can produce
    	 * several variants.
    	 */
    	public static final class Builder {
                private final RptData data;

        	public Builder() {
                    this.data = new RptData();
        	}

        /**
         * Cloning the argument keeps the builder from changing the caller's record; a null
         * argument throws NullPointerException at clone().
         */
        public Builder(RptData data) {
            this.data = data.clone();
        }

        public RptData build() {
            return data.clone();
        }

		/**
		 * Each builder setter delegates to the matching RptData setter, so the same null and
		 * writability checks apply, and returns this for chaining.
		 */
		public Builder setRptkeyi(final int value) {
			this.data.setRptkeyi(value);
			return this;
		}

		public Builder setRptkeyi(int value, final ConditionEnum condition) {
			this.data.setRptkeyi(value, condition);
			return this;
		}
		public Builder setRpttyps(final short value) {
			this.data.setRpttyps(value);
			return this;
		}

		public Builder setRpttyps(short value, final ConditionEnum condition) {
			this.data.setRpttyps(value, condition);
			return this;
		}
		public Builder setRptbezc(final String value) {
			this.data.setRptbezc(value);
			return this;
		}

		public Builder setRptbezc(String value, final ConditionEnum condition) {
			this.data.setRptbezc(value, condition);
			return this;
		}
		public Builder setRptdesc(final String value) {
			this.data.setRptdesc(value);
			return this;
		}

		public Builder setRptdesc(String value, final ConditionEnum condition) {
			this.data.setRptdesc(value, condition);
			return this;
		}
		public Builder setRptidxc(final String value) {
			this.data.setRptidxc(value);
			return this;
		}

		public Builder setRptidxc(String value, final ConditionEnum condition) {
			this.data.setRptidxc(value, condition);
			return this;
		}
		public Builder setRptflgi(final int value) {
			this.data.setRptflgi(value);
			return this;
		}

		public Builder setRptflgi(int value, final ConditionEnum condition) {
			this.data.setRptflgi(value, condition);
			return this;
		}
		public Builder setRptvnrs(final short value) {
			this.data.setRptvnrs(value);
			return this;
		}

		public Builder setRptvnrs(short value, final ConditionEnum condition) {
			this.data.setRptvnrs(value, condition);
			return this;
		}
		public Builder setRptvf1c(final String value) {
			this.data.setRptvf1c(value);
			return this;
		}

		public Builder setRptvf1c(String value, final ConditionEnum condition) {
			this.data.setRptvf1c(value, condition);
			return this;
		}
		public Builder setRptvf2c(final String value) {
			this.data.setRptvf2c(value);
			return this;
		}

		public Builder setRptvf2c(String value, final ConditionEnum condition) {
			this.data.setRptvf2c(value, condition);
			return this;
		}
		public Builder setRptvf3c(final String value) {
			this.data.setRptvf3c(value);
			return this;
		}

		public Builder setRptvf3c(String value, final ConditionEnum condition) {
			this.data.setRptvf3c(value, condition);
			return this;
		}
		public Builder setRptvf4c(final String value) {
			this.data.setRptvf4c(value);
			return this;
		}

		public Builder setRptvf4c(String value, final ConditionEnum condition) {
			this.data.setRptvf4c(value, condition);
			return this;
		}
		public Builder setRptvf5c(final String value) {
			this.data.setRptvf5c(value);
			return this;
		}

		public Builder setRptvf5c(String value, final ConditionEnum condition) {
			this.data.setRptvf5c(value, condition);
			return this;
		}
	}
}

/*
 * Holds one row of the brzh table as eight typed fields, plus static metadata (FIELDINFO,
 * TABLEINFO) that lets generic DataSet code look fields up by index or by name. Each successful
 * write, through a named setter or an index-based set*Field method, passes the base class's write
 * check and then records the field index in the inherited modifiedFields set. The condition
 * overloads also store a ConditionEnum in fieldConditions under the same index. Field 0 alone
 * forms the key and drives hashCode, getCMHash, createKeyObj and the BrzhKeyObj constructor. The
 * nested Builder works on a private clone and hands out a further clone on build.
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

public final class BrzhData extends DataSet implements Cloneable, CMHashable {
	/**
	 * These are the positions of the fields in FIELDINFO and the keys used in modifiedFields and
	 * fieldConditions. The named setters use these same numbers as literals, so renumbering means
	 * changing both.
	 */
	public static final int BRZH_BRZHLOGKEYI_IDX = 0;
	public static final int BRZH_BRZHACCS_IDX = 1;
	public static final int BRZH_BRZHATSD_IDX = 2;
	public static final int BRZH_BRZHAINC_IDX = 3;
	public static final int BRZH_BRZHBNUNAMC_IDX = 4;
	public static final int BRZH_BRZHROLKEYI_IDX = 5;
	public static final int BRZH_BRZHDLAD_IDX = 6;
	public static final int BRZH_BRZHNLBI_IDX = 7;
	
	/**
	 * One entry per field, placed so that FIELDINFO[i] carries index i. Every index-based metadata
	 * accessor reads this array directly, so an index outside 0..7 ends in
	 * ArrayIndexOutOfBoundsException. TABLEINFO, declared right after it, binds the table name
	 * "brzh" to this array.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(BrzhData.BRZH_BRZHLOGKEYI_IDX, 1, 2, "brzhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(BrzhData.BRZH_BRZHACCS_IDX, 0, 1, "brzhaccs", 0, 0),
		new FieldInfo(BrzhData.BRZH_BRZHATSD_IDX, 0, 8, "brzhatsd", 0, 0),
		new FieldInfo(BrzhData.BRZH_BRZHAINC_IDX, 2, 14, "brzhainc", 250, 0),
		new FieldInfo(BrzhData.BRZH_BRZHBNUNAMC_IDX, 2, 14, "brzhbnunamc", 20, 0),
		new FieldInfo(BrzhData.BRZH_BRZHROLKEYI_IDX, 2, 2, "brzhrolkeyi", 0, 0),
		new FieldInfo(BrzhData.BRZH_BRZHDLAD_IDX, 2, 8, "brzhdlad", 0, 0),
		new FieldInfo(BrzhData.BRZH_BRZHNLBI_IDX, 2, 2, "brzhnlbi", 0, 0),
	};	public static final TableInfo TABLEINFO = new TableInfo("brzh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);
	
	private static final long serialVersionUID = 1L;

	/**
	 * Field 0 on its own is the key; getKeyList hands out this shared array itself.
	 */
	private static final int[] KEYLIST = new int[] { 0 };
	
	private int brzhlogkeyi;
	private short brzhaccs;
	/**
	 * Date fields are mutable objects held by reference; assign and the setters store the given
	 * instance without copying it.
	 */
	private Date brzhatsd;
	private String brzhainc;
	private String brzhbnunamc;
	private int brzhrolkeyi;
	private Date brzhdlad;
	private int brzhnlbi;
	
	/**
	 * Starts from the cleared state with no field marked modified.
	 */
	public BrzhData() {
		clear();
	}
	
	/**
	 * Copies only the key value. After clear, modifiedFields is rebuilt from getKeyList, so the
	 * new row reports field 0, and nothing else, as modified. A null key ends in a
	 * NullPointerException at the getter call.
	 */
	public BrzhData(BrzhKeyObj key) {
		clear();
		this.brzhlogkeyi = key.getBrzhlogkeyi();
		
		modifiedFields.clear();
		for (int field: getKeyList()) modifiedFields.add(field);
	}
	
	/**
	 * Gives the same result as the key-object constructor, with index 0 marked directly.
	 */
	public BrzhData(final int brzhlogkeyi) {
		clear();
		this.brzhlogkeyi = brzhlogkeyi;
		modifiedFields.add(0);
	}
	
	/**
	 * Skips clear because assign overwrites all eight fields and replaces the three tracking
	 * collections from the source.
	 */
	public BrzhData(final BrzhData dataset) {
		assign(dataset);
	}
	
	/**
	 * Built on the copy constructor, so values and tracking entries are copied, but the Date
	 * fields point at the same Date instances as the source.
	 */
	@Override
	public BrzhData clone() {
		return new BrzhData(this);
	}

	public static int numBrzhFields() {
		return FIELDINFO.length;
	}
	
	public static int getBrzhFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getBrzhFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getBrzhFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getBrzhFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Resolves a name through the base class's indexOf. A -1 result becomes an
	 * IllegalArgumentException, so callers never see -1.
	 */
	public static int findBrzhField(final String fieldName) {
		int result = indexOf(BrzhData.class, fieldName);
		if (result != -1) return result;
		
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	/**
	 * These are instance counterparts of the static lookups, for code that holds only a DataSet
	 * reference.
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
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public BrzhData createDataSet() {
		return new BrzhData();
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
	 * Shares BrzhDataRef's array, which holds no entries.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return BrzhDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces this object's state with the source's. Values and references are copied as-is, and
	 * modifiedFields, fieldConditions and notBindableFields are emptied before the source's
	 * entries are added, so nothing from the earlier state survives. A null source fails in
	 * SafeGuard; any other DataSet type throws IllegalArgumentException before anything changes.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");		
		if (value instanceof BrzhData) {
			BrzhData data = (BrzhData) value;
			this.brzhlogkeyi = data.brzhlogkeyi;
			this.brzhaccs = data.brzhaccs;
			this.brzhatsd = data.brzhatsd;
			this.brzhainc = data.brzhainc;
			this.brzhbnunamc = data.brzhbnunamc;
			this.brzhrolkeyi = data.brzhrolkeyi;
			this.brzhdlad = data.brzhdlad;
			this.brzhnlbi = data.brzhnlbi;
			modifiedFields.clear();
			if (data.getModifiedFields() != null) modifiedFields.addAll(data.getModifiedFields());
			fieldConditions.clear();
			if (data.getFieldConditions() != null) fieldConditions.putAll(data.getFieldConditions());
			notBindableFields.clear();
			if (data.getNotBindableFields() != null) notBindableFields.addAll(data.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected BrzhData");
		}
	}

	/**
	 * Resets the values to their defaults and empties modifiedFields only; fieldConditions and
	 * notBindableFields keep their entries. Each Date default is a fresh copy of
	 * CMDate.getDefaultDate, so changing one row's date in place leaves the shared default and
	 * other rows untouched.
	 */
	public void clear() {
		modifiedFields.clear();
		this.brzhlogkeyi = 0;
		this.brzhaccs = 0;
		this.brzhatsd = new Date(CMDate.getDefaultDate().getTime());
		this.brzhainc = "";
		this.brzhbnunamc = "";
		this.brzhrolkeyi = 0;
		this.brzhdlad = new Date(CMDate.getDefaultDate().getTime());
		this.brzhnlbi = 0;
	}
	
	/**
	 * Compares all eight values, Dates and Strings by Objects.equals; modification and condition
	 * tracking plays no part.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof BrzhData) {
			BrzhData data = (BrzhData) value;
			return this.brzhlogkeyi == data.brzhlogkeyi &&
					this.brzhaccs == data.brzhaccs &&
					Objects.equals(this.brzhatsd, data.brzhatsd) &&
					Objects.equals(this.brzhainc, data.brzhainc) &&
					Objects.equals(this.brzhbnunamc, data.brzhbnunamc) &&
					this.brzhrolkeyi == data.brzhrolkeyi &&
					Objects.equals(this.brzhdlad, data.brzhdlad) &&
					this.brzhnlbi == data.brzhnlbi;
		}
		
		return false;
	}
	
	/**
	 * Spreads the high bits of the key into the low bits. For key 4096 (bit 12 only), 4096 ^
	 * (4096>>>12 = 1) gives 4097, and then 4097 ^ 32 ^ 256 gives 4385.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	/**
	 * Depends on the key alone. This stays consistent with equals, since equal rows share a key;
	 * rows with the same key but different values collide.
	 */
	@Override
	public int hashCode() {
		return smear(brzhlogkeyi);
	}
	
	/**
	 * Returns the unsmeared key, so 4096 stays 4096.
	 */
	public int getCMHash() {
		return brzhlogkeyi;
	}

	/**
	 * Only field 1 is short-typed; every other index, valid or not, throws the type-mismatch
	 * error.
	 */
	@Override
	public short getShortField(final int nIdx) {
		switch(nIdx) {
			case BrzhData.BRZH_BRZHACCS_IDX: return brzhaccs;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setShortField(final int nIdx, final short value) {
		// The write check runs before the index check, so a non-writable row fails even for a
		// wrong index.
		assertIsWriteable();
		switch(nIdx) {
			case BrzhData.BRZH_BRZHACCS_IDX:
				this.brzhaccs = value;
				modifiedFields.add(nIdx);	return;			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * Serves the three int fields (0, 5, 7). The short field 1 is not accepted here, unlike in
	 * getNumericField.
	 */
	@Override
	public int getLongField(final int nIdx) {
		switch(nIdx) {
			case BrzhData.BRZH_BRZHLOGKEYI_IDX: return brzhlogkeyi;
			case BrzhData.BRZH_BRZHROLKEYI_IDX: return brzhrolkeyi;
			case BrzhData.BRZH_BRZHNLBI_IDX: return brzhnlbi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch(nIdx) {
			case BrzhData.BRZH_BRZHLOGKEYI_IDX:
				this.brzhlogkeyi = value;
				break;
			case BrzhData.BRZH_BRZHROLKEYI_IDX:
				this.brzhrolkeyi = value;
				break;
			case BrzhData.BRZH_BRZHNLBI_IDX:
				this.brzhnlbi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a matching case, so a rejected index leaves modifiedFields untouched.
		modifiedFields.add(nIdx);
	}
		
	@Override
	public String getStringField(final int nIdx) {
		switch(nIdx) {
			case BrzhData.BRZH_BRZHAINC_IDX: return brzhainc;
			case BrzhData.BRZH_BRZHBNUNAMC_IDX: return brzhbnunamc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		// The null check comes before the switch, so a null value is rejected even for an index
		// that would otherwise fail as a mismatch.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case BrzhData.BRZH_BRZHAINC_IDX:
				this.brzhainc = value;
				break;
			case BrzhData.BRZH_BRZHBNUNAMC_IDX:
				this.brzhbnunamc = value;
				break;
		default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(final int nIdx) {
		switch(nIdx) {
			case BrzhData.BRZH_BRZHATSD_IDX: return brzhatsd;
			case BrzhData.BRZH_BRZHDLAD_IDX: return brzhdlad;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		// Follows the same order as setStringField: write check, then null check, then index.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case BrzhData.BRZH_BRZHATSD_IDX:
				this.brzhatsd = value;
				break;
			case BrzhData.BRZH_BRZHDLAD_IDX:
				this.brzhdlad = value;
				break;
		default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
		
	}
	
	/**
	 * Widens the short field 1 to int, so generic numeric code can read all four integer-typed
	 * fields through one call; string and date indexes throw.
	 */
	public int getNumericField(final int nIdx) {
		switch(nIdx) {
			case BrzhData.BRZH_BRZHLOGKEYI_IDX: return brzhlogkeyi;
			case BrzhData.BRZH_BRZHACCS_IDX: return brzhaccs;
			case BrzhData.BRZH_BRZHROLKEYI_IDX: return brzhrolkeyi;
			case BrzhData.BRZH_BRZHNLBI_IDX: return brzhnlbi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	/**
	 * The key object carries only field 0, and its modified set marks field 0.
	 */
	@Override
	public BrzhKeyObj createKeyObj() {
		return new BrzhKeyObj(brzhlogkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}
			
	/** BRZHLOGKEYI methods */
	public void setBrzhlogkeyi(final int value) {
		assertIsWriteable();
		this.brzhlogkeyi = value; 
		modifiedFields.add(0);
	}
	
	public int getBrzhlogkeyi() {
		return brzhlogkeyi;
	}
	
	/**
	 * Sets and marks the value first, then records the condition under the same index. A later
	 * plain setter call leaves the stored condition in place.
	 */
	public void setBrzhlogkeyi(final int value, final ConditionEnum condition) {
		setBrzhlogkeyi(value);
		fieldConditions.put(0, condition);
	}
			
	/** BRZHACCS methods */
	public void setBrzhaccs(final short value) {
		assertIsWriteable();
		this.brzhaccs = value; 
		modifiedFields.add(1);
	}
	
	public short getBrzhaccs() {
		return brzhaccs;
	}
	
	public void setBrzhaccs(final short value, final ConditionEnum condition) {
		setBrzhaccs(value);
		fieldConditions.put(1, condition);
	}
			
	/** BRZHATSD methods */
	public void setBrzhatsd(final Date value) {
		// Null is rejected before the write check, the reverse of the order in the index-based
		// setters.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.brzhatsd = value; 
		modifiedFields.add(2);
	}
	
	public Date getBrzhatsd() {
		return brzhatsd;
	}
	
	public void setBrzhatsd(final Date value, final ConditionEnum condition) {
		setBrzhatsd(value);
		fieldConditions.put(2, condition);
	}
			
	/** BRZHAINC methods */
	public void setBrzhainc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.brzhainc = value; 
		modifiedFields.add(3);
	}
	
	public String getBrzhainc() {
		return brzhainc;
	}
	
	public void setBrzhainc(final String value, final ConditionEnum condition) {
		setBrzhainc(value);
		fieldConditions.put(3, condition);
	}
			
	/** BRZHBNUNAMC methods */
	public void setBrzhbnunamc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.brzhbnunamc = value; 
		modifiedFields.add(4);
	}
	
	public String getBrzhbnunamc() {
		return brzhbnunamc;
	}
	
	public void setBrzhbnunamc(final String value, final ConditionEnum condition) {
		setBrzhbnunamc(value);
		fieldConditions.put(4, condition);
	}
			
	/** BRZHROLKEYI methods */
	public void setBrzhrolkeyi(final int value) {
		assertIsWriteable();
		this.brzhrolkeyi = value; 
		modifiedFields.add(5);
	}
	
	public int getBrzhrolkeyi() {
		return brzhrolkeyi;
	}
	
	public void setBrzhrolkeyi(final int value, final ConditionEnum condition) {
		setBrzhrolkeyi(value);
		fieldConditions.put(5, condition);
	}
			
	/** BRZHDLAD methods */
	public void setBrzhdlad(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.brzhdlad = value; 
		modifiedFields.add(6);
	}
	
	public Date getBrzhdlad() {
		return brzhdlad;
	}
	
	public void setBrzhdlad(final Date value, final ConditionEnum condition) {
		setBrzhdlad(value);
		fieldConditions.put(6, condition);
	}
			
	/** BRZHNLBI methods */
	public void setBrzhnlbi(final int value) {
		assertIsWriteable();
		this.brzhnlbi = value; 
		modifiedFields.add(7);
	}
	
	public int getBrzhnlbi() {
		return brzhnlbi;
	}
	
	public void setBrzhnlbi(final int value, final ConditionEnum condition) {
		setBrzhnlbi(value);
		fieldConditions.put(7, condition);
	}
			
	/** Builder class */
	public static final class Builder {
		/**
		 * This is the private working copy; callers never get this instance itself.
		 */
		private final BrzhData data;
		
		public Builder() {
			data = new BrzhData();
		}
		
		/**
		 * Clones the argument so that builder calls don't alter the caller's row; a null argument
		 * throws NullPointerException.
		 */
		public Builder(BrzhData data) {
			this.data = data.clone();
		}
		
		/**
		 * Returns a fresh clone each time, so later setter calls on the builder don't change rows
		 * already built, though Date instances remain shared.
		 */
		public BrzhData build() {
			return data.clone();
		}
		
			/** BRZHLOGKEYI methods */
		public Builder setBrzhlogkeyi(final int value) {
			// Delegates to the row's setter, so null checks, write checks and modification
			// tracking happen exactly as on a BrzhData.
			data.setBrzhlogkeyi(value);
			return this;
		}
		
		public Builder setBrzhlogkeyi(final int value, final ConditionEnum condition) {
			data.setBrzhlogkeyi(value, condition);
			return this;
		}
			
			/** BRZHACCS methods */
		public Builder setBrzhaccs(final short value) {
			data.setBrzhaccs(value);
			return this;
		}
		
		public Builder setBrzhaccs(final short value, final ConditionEnum condition) {
			data.setBrzhaccs(value, condition);
			return this;
		}
			
			/** BRZHATSD methods */
		public Builder setBrzhatsd(final Date value) {
			data.setBrzhatsd(value);
			return this;
		}
		
		public Builder setBrzhatsd(final Date value, final ConditionEnum condition) {
			data.setBrzhatsd(value, condition);
			return this;
		}
			
			/** BRZHAINC methods */
		public Builder setBrzhainc(final String value) {
			data.setBrzhainc(value);
			return this;
		}
		
		public Builder setBrzhainc(final String value, final ConditionEnum condition) {
			data.setBrzhainc(value, condition);
			return this;
		}
			
			/** BRZHBNUNAMC methods */
		public Builder setBrzhbnunamc(final String value) {
			data.setBrzhbnunamc(value);
			return this;
		}
		
		public Builder setBrzhbnunamc(final String value, final ConditionEnum condition) {
			data.setBrzhbnunamc(value, condition);
			return this;
		}
			
			/** BRZHROLKEYI methods */
		public Builder setBrzhrolkeyi(final int value) {
			data.setBrzhrolkeyi(value);
			return this;
		}
		
		public Builder setBrzhrolkeyi(final int value, final ConditionEnum condition) {
			data.setBrzhrolkeyi(value, condition);
			return this;
		}
			
			/** BRZHDLAD methods */
		public Builder setBrzhdlad(final Date value) {
			data.setBrzhdlad(value);
			return this;
		}
		
		public Builder setBrzhdlad(final Date value, final ConditionEnum condition) {
			data.setBrzhdlad(value, condition);
			return this;
		}
			
			/** BRZHNLBI methods */
		public Builder setBrzhnlbi(final int value) {
			data.setBrzhnlbi(value);
			return this;
		}
		
		public Builder setBrzhnlbi(final int value, final ConditionEnum condition) {
			// Like every builder setter, this returns the same builder for chaining.
			data.setBrzhnlbi(value, condition);
			return this;
		}
			
	}
}

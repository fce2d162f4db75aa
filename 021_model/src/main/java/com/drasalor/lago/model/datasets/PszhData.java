/*
 * Holds one record of the pszh table as ten typed values, plus the modified-field, condition and
 * not-bindable tracking that DataSet keeps for it. Each value can be read or written in two ways:
 * through its named getter and setter, or by index through the typed accessors, where the index is
 * one of the _IDX constants. Every setter first checks writeability, then stores the value, then
 * adds the field's index to modifiedFields. The conditioned overloads also put a ConditionEnum
 * into fieldConditions. Field 0 alone forms the key, shared with PszhKeyObj, and the nested
 * Builder fills a private copy and hands out clones.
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

public final class PszhData
	extends DataSet
	implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constant is the position of its field in FIELDINFO and also the case label used by the
	 * index accessors below, so renumbering a field means changing all three places together.
	 */
	public static final int PSZH_PSZHLOGKEYI_IDX = 0; 
	public static final int PSZH_PSZHACCS_IDX = 1; 
	public static final int PSZH_PSZHATSD_IDX = 2; 
	public static final int PSZH_PSZHAINC_IDX = 3; 
	public static final int PSZH_PSZHSHOKEYI_IDX = 4; 
	public static final int PSZH_PSZHPROKEYI_IDX = 5; 
	public static final int PSZH_PSZHKAVKEYI_IDX = 6; 
	public static final int PSZH_PSZHNUMI_IDX = 7; 
	public static final int PSZH_PSZHAFGS_IDX = 8; 
	public static final int PSZH_PSZHDLAD_IDX = 9; 
	
	/**
	 * The entries must stay in _IDX order, because the static and instance metadata accessors
	 * index straight into this array. An index outside 0..9 therefore throws
	 * ArrayIndexOutOfBoundsException here, not the IllegalArgumentException that the typed
	 * accessors throw.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "pszhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(1, 2, 1, "pszhaccs", 0, 0),
		new FieldInfo(2, 2, 8, "pszhatsd", 0, 0),
		new FieldInfo(3, 2, 14, "pszhainc", 250, 0),
		new FieldInfo(4, 8, 2, "pszhshokeyi", 0, 0),
		new FieldInfo(5, 8, 2, "pszhprokeyi", 0, 0),
		new FieldInfo(6, 8, 2, "pszhkavkeyi", 0, 0),
		new FieldInfo(7, 2, 2, "pszhnumi", 0, 0),
		new FieldInfo(8, 2, 1, "pszhafgs", 0, 0),
		new FieldInfo(9, 2, 8, "pszhdlad", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("pszh", FIELDINFO, 0); 
	/**
	 * Only field 0 is listed, so the key constructor, createKeyObj and hashCode all rest on the
	 * same single field.
	 */
	private static final int[] KEYLIST = {
		PSZH_PSZHLOGKEYI_IDX
	};
	
	/**
	 * The three object fields start non-null from clear(), and every setter passes them through
	 * SafeGuard.notNull before storing.
	 */
	private int pszhlogkeyi;
	private short pszhaccs;
	private Date pszhatsd;
	private String pszhainc;
	private int pszhshokeyi;
	private int pszhprokeyi;
	private int pszhkavkeyi;
	private int pszhnumi;
	private short pszhafgs;
	private Date pszhdlad;
	
	/**
	 * clear() sets every default and empties modifiedFields, so a new record reports nothing as
	 * modified.
	 */
	public PszhData() {
		super();
		clear();
	}
	
	/**
	 * Copies only the key value, then marks exactly the KEYLIST indices, here just 0, as modified.
	 * A null key throws NullPointerException at the getter call.
	 */
	public PszhData(PszhKeyObj key) {
		super();
		clear();
		this.pszhlogkeyi = key.getPszhlogkeyi();
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		};
	}
	
	/**
	 * Marks index 0 directly rather than through KEYLIST; the result matches because KEYLIST holds
	 * only 0.
	 */
	public PszhData(int pszhlogkeyi) {
		super();
		clear();
		this.pszhlogkeyi = pszhlogkeyi;
		modifiedFields.add(0);
	}
	
	/**
	 * assign copies references, so the copy shares its two Date objects with the source; changing
	 * a Date in place shows up in both records.
	 */
	public PszhData(PszhData dataset) {
		super();
		assign(dataset);
	}
	
	@Override
	public PszhData clone() {
		return new PszhData(this);
	}
	
	public static int numPszhFields() {
		return FIELDINFO.length;
	}
	
	public static int getPszhFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getPszhFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getPszhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getPszhFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Turns the -1 "not found" result of DataSet.indexOf into an IllegalArgumentException, so
	 * callers never get a negative index back.
	 */
	public static int findPszhField(String fieldName) {
		int i = DataSet.indexOf(PszhData.class, fieldName);
		if (i != -1) {
			return i;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}
	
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
	public PszhData createDataSet() {
		return new PszhData();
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
	 * PszhDataRef.TABLEREFINFO is an empty array, so this record declares no table references.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return PszhDataRef.TABLEREFINFO;
	}
	
	/**
	 * Accepts only a PszhData; any other AbstractDataSet throws IllegalArgumentException. All
	 * three tracking collections are cleared first and then refilled from the source, so the
	 * target's own earlier tracking is discarded. A null collection on the source side leaves the
	 * target's collection empty.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof PszhData dataset) {
			this.pszhlogkeyi = dataset.pszhlogkeyi;
			this.pszhaccs = dataset.pszhaccs;
			this.pszhatsd = dataset.pszhatsd;
			this.pszhainc = dataset.pszhainc;
			this.pszhshokeyi = dataset.pszhshokeyi;
			this.pszhprokeyi = dataset.pszhprokeyi;
			this.pszhkavkeyi = dataset.pszhkavkeyi;
			this.pszhnumi = dataset.pszhnumi;
			this.pszhafgs = dataset.pszhafgs;
			this.pszhdlad = dataset.pszhdlad;
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected PszhData");
		}
	}
	
	/**
	 * Each Date gets its own new copy of the default date, so separate records never share a
	 * mutable default. Only modifiedFields is emptied here; fieldConditions and notBindableFields
	 * keep their entries.
	 */
	public void clear() {
		modifiedFields.clear();
		this.pszhlogkeyi = 0;
		this.pszhaccs = 0;
		this.pszhatsd = new Date(CMDate.getDefaultDate().getTime());
		this.pszhainc = "";
		this.pszhshokeyi = 0;
		this.pszhprokeyi = 0;
		this.pszhkavkeyi = 0;
		this.pszhnumi = 0;
		this.pszhafgs = 0;
		this.pszhdlad = new Date(CMDate.getDefaultDate().getTime());
	}
	
	/**
	 * Compares all ten values and ignores the tracking collections. hashCode uses only the key,
	 * which stays consistent because equal records always have equal keys.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) return true;
		if (value instanceof PszhData other) {
			return (
				(pszhlogkeyi == other.pszhlogkeyi) &&
				(pszhaccs == other.pszhaccs) &&
				(Objects.equals(pszhatsd, other.pszhatsd)) &&
				(Objects.equals(pszhainc, other.pszhainc)) &&
				(pszhshokeyi == other.pszhshokeyi) &&
				(pszhprokeyi == other.pszhprokeyi) &&
				(pszhkavkeyi == other.pszhkavkeyi) &&
				(pszhnumi == other.pszhnumi) &&
				(pszhafgs == other.pszhafgs) &&
				(Objects.equals(pszhdlad, other.pszhdlad))
		);
		} else {
			return false;
		}
	}
	
	/**
	 * Folds high bits into the low bits with xor shifts. For example, 0x100000 first becomes
	 * 0x100101, then 0x100101 ^ 0x2002 ^ 0x10010 = 0x112113. A key of 0 stays 0.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return (hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4));
	}
	
	@Override
	public int hashCode() {
		return smear(pszhlogkeyi);
	}
	
	/**
	 * Returns the raw key without smear(), so this value differs from hashCode() for most keys.
	 */
	public int getCMHash() {
		return pszhlogkeyi;
	}
	
	/**
	 * Each typed accessor accepts only the indices whose field has that Java type. For example,
	 * getShortField(0) throws DATASET_TYPE_MISMATCH even though 0 is a valid field, because field
	 * 0 is an int. Out-of-range indices fall into the same default branch.
	 */
	@Override
	public short getShortField(int nIdx) {
		return (switch (nIdx) {
			case 1 -> pszhaccs;
			case 8 -> pszhafgs;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		});
	}
	
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
			case 1 -> pszhaccs = value;
			case 8 -> pszhafgs = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		// Marking happens only after the switch, so an index that throws leaves modifiedFields
		// untouched.
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Despite the name, this returns a Java int and covers the int fields 0 and 4 to 7.
	 */
	@Override
	public int getLongField(int nIdx) {
		return (switch (nIdx) {
			case 0 -> pszhlogkeyi;
			case 4 -> pszhshokeyi;
			case 5 -> pszhprokeyi;
			case 6 -> pszhkavkeyi;
			case 7 -> pszhnumi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		});
	}
	
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
			case 0 -> pszhlogkeyi = value;
			case 4 -> pszhshokeyi = value;
			case 5 -> pszhprokeyi = value;
			case 6 -> pszhkavkeyi = value;
			case 7 -> pszhnumi = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(nIdx);
	}
	
	@Override
	public String getStringField(int nIdx) {
		return (switch (nIdx) {
			case 3 -> pszhainc;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		});
	}
	
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// The null check runs before the index is examined, so a null value fails even when the
		// index is wrong.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case 3 -> {
				this.pszhainc = value;
				modifiedFields.add(nIdx);
			}
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	
	@Override
	public Date getDateTimeField(int nIdx) {
		return (switch (nIdx) {
			case 2 -> pszhatsd;
			case 9 -> pszhdlad;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		});
	}
	
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case 2 -> pszhatsd = value;
			case 9 -> pszhdlad = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Widens the two short fields (1 and 8) to int alongside the int fields. The date and string
	 * indices 2, 3 and 9 throw.
	 */
	public int getNumericField(int nIdx) {
		return (switch (nIdx) {
			case 0 -> pszhlogkeyi;
			case 1 -> pszhaccs;
			case 4 -> pszhshokeyi;
			case 5 -> pszhprokeyi;
			case 6 -> pszhkavkeyi;
			case 7 -> pszhnumi;
			case 8 -> pszhafgs;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		});
	}
	
	/**
	 * Goes through PszhKeyObj(int), so the new key has index 0 marked as modified.
	 */
	@Override
	public PszhKeyObj createKeyObj() {
		return new PszhKeyObj(pszhlogkeyi);
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setPszhlogkeyi(int value) {
		assertIsWriteable();
		this.pszhlogkeyi = value;
		modifiedFields.add(0);
	}
	
	public int getPszhlogkeyi() {
		return pszhlogkeyi;
	}
	
	/**
	 * The plain setter runs first, so if it throws the condition is never recorded.
	 */
	public void setPszhlogkeyi(int value, ConditionEnum condition) {
		setPszhlogkeyi(value);
		this.fieldConditions.put(0, condition);
	}
	
	public void setPszhaccs(short value) {
		assertIsWriteable();
		this.pszhaccs = value;
		modifiedFields.add(1);
	}
	
	public short getPszhaccs() {
		return pszhaccs;
	}
	
	public void setPszhaccs(short value, ConditionEnum condition) {
		setPszhaccs(value);
		this.fieldConditions.put(1, condition);
	}
	
	public void setPszhatsd(Date value) {
		// The null check comes before the writeability check here, the reverse of
		// setDateTimeField; a null on a read-only record fails on the null check.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.pszhatsd = value;
		modifiedFields.add(2);
	}
	
	public Date getPszhatsd() {
		return pszhatsd;
	}
	
	public void setPszhatsd(Date value, ConditionEnum condition) {
		setPszhatsd(value);
		this.fieldConditions.put(2, condition);
	}
	
	public void setPszhainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.pszhainc = value;
		modifiedFields.add(3);
	}
	
	public String getPszhainc() {
		return pszhainc;
	}
	
	public void setPszhainc(String value, ConditionEnum condition) {
		setPszhainc(value);
		this.fieldConditions.put(3, condition);
	}
	
	public void setPszhshokeyi(int value) {
		assertIsWriteable();
		this.pszhshokeyi = value;
		modifiedFields.add(4);
	}
	
	public int getPszhshokeyi() {
		return pszhshokeyi;
	}
	
	public void setPszhshokeyi(int value, ConditionEnum condition) {
		setPszhshokeyi(value);
		this.fieldConditions.put(4, condition);
	}
	
	public void setPszhprokeyi(int value) {
		assertIsWriteable();
		this.pszhprokeyi = value;
		modifiedFields.add(5);
	}
	
	public int getPszhprokeyi() {
		return pszhprokeyi;
	}
	
	public void setPszhprokeyi(int value, ConditionEnum condition) {
		setPszhprokeyi(value);
		this.fieldConditions.put(5, condition);
	}
	
	public void setPszhkavkeyi(int value) {
		assertIsWriteable();
		this.pszhkavkeyi = value;
		modifiedFields.add(6);
	}
	
	public int getPszhkavkeyi() {
		return pszhkavkeyi;
	}
	
	public void setPszhkavkeyi(int value, ConditionEnum condition) {
		setPszhkavkeyi(value);
		this.fieldConditions.put(6, condition);
	}
	
	public void setPszhnumi(int value) {
		assertIsWriteable();
		this.pszhnumi = value;
		modifiedFields.add(7);
	}
	
	public int getPszhnumi() {
		return pszhnumi;
	}
	
	public void setPszhnumi(int value, ConditionEnum condition) {
		setPszhnumi(value);
		this.fieldConditions.put(7, condition);
	}
	
	public void setPszhafgs(short value) {
		assertIsWriteable();
		this.pszhafgs = value;
		modifiedFields.add(8);
	}
	
	public short getPszhafgs() {
		return pszhafgs;
	}
	
	public void setPszhafgs(short value, ConditionEnum condition) {
		setPszhafgs(value);
		this.fieldConditions.put(8, condition);
	}
	
	public void setPszhdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.pszhdlad = value;
		modifiedFields.add(9);
	}
	
	public Date getPszhdlad() {
		return pszhdlad;
	}
	
	public void setPszhdlad(Date value, ConditionEnum condition) {
		setPszhdlad(value);
		this.fieldConditions.put(9, condition);
	}
	
	/**
	 * Setters delegate to the record's own setters, so invalid values throw at set time, not at
	 * build().
	 */
	public static final class Builder {
		
		private final PszhData data;
		
		public Builder() {
			this.data = new PszhData();
		}
		
		/**
		 * Cloning here keeps the caller's record untouched by later builder calls. A null argument
		 * throws NullPointerException.
		 */
		public Builder(PszhData data) {
			this.data = data.clone();
		}
		
		/**
		 * Each build() returns a separate clone, so later setter calls do not change records
		 * already built. The clones still share Date objects with the builder's copy.
		 */
		public PszhData build() {
			return data.clone();
		}
		
		public Builder setPszhlogkeyi(int value) {
			data.setPszhlogkeyi(value);
			return this;
		}
		
		public Builder setPszhlogkeyi(int value, ConditionEnum condition) {
			data.setPszhlogkeyi(value, condition);
			return this;
		}
		
		public Builder setPszhaccs(short value) {
			data.setPszhaccs(value);
			return this;
		}
		
		public Builder setPszhaccs(short value, ConditionEnum condition) {
			data.setPszhaccs(value, condition);
			return this;
		}
		
		public Builder setPszhatsd(Date value) {
			data.setPszhatsd(value);
			return this;
		}
		
		public Builder setPszhatsd(Date value, ConditionEnum condition) {
			data.setPszhatsd(value, condition);
			return this;
		}
		
		public Builder setPszhainc(String value) {
			data.setPszhainc(value);
			return this;
		}
		
		public Builder setPszhainc(String value, ConditionEnum condition) {
			data.setPszhainc(value, condition);
			return this;
		}
		
		public Builder setPszhshokeyi(int value) {
			data.setPszhshokeyi(value);
			return this;
		}
		
		public Builder setPszhshokeyi(int value, ConditionEnum condition) {
			data.setPszhshokeyi(value, condition);
			return this;
		}
		
		public Builder setPszhprokeyi(int value) {
			data.setPszhprokeyi(value);
			return this;
		}
		
		public Builder setPszhprokeyi(int value, ConditionEnum condition) {
			data.setPszhprokeyi(value, condition);
			return this;
		}
		
		public Builder setPszhkavkeyi(int value) {
			data.setPszhkavkeyi(value);
			return this;
		}
		
		public Builder setPszhkavkeyi(int value, ConditionEnum condition) {
			data.setPszhkavkeyi(value, condition);
			return this;
		}
		
		public Builder setPszhnumi(int value) {
			data.setPszhnumi(value);
			return this;
		}
		
		public Builder setPszhnumi(int value, ConditionEnum condition) {
			data.setPszhnumi(value, condition);
			return this;
		}
		
		public Builder setPszhafgs(short value) {
			data.setPszhafgs(value);
			return this;
		}
		
		public Builder setPszhafgs(short value, ConditionEnum condition) {
			data.setPszhafgs(value, condition);
			return this;
		}
		
		public Builder setPszhdlad(Date value) {
			data.setPszhdlad(value);
			return this;
		}
		
		public Builder setPszhdlad(Date value, ConditionEnum condition) {
			data.setPszhdlad(value, condition);
			return this;
		}
	}
}

/*
 * Describes one row of table kkzh. FIELDINFO and TABLEINFO give metadata per field index, and each
 * instance holds eight typed values plus the inherited modifiedFields, fieldConditions and
 * notBindableFields state. Every setter records the changed index in modifiedFields, whether it is
 * typed, generic by index, or reached through the nested Builder, and the overloads that take a
 * ConditionEnum also store that condition under the index. Generic getters and setters dispatch on
 * the index constants and reject an index whose field has another type. Identity and hashing rest
 * on kkzhlogkeyi, which createKeyObj copies into a KkzhKeyObj.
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

public final class KkzhData extends DataSet implements Cloneable,CMHashable {
// DATASET DEF BEGIN
	private static final long serialVersionUID = 1L;
	/**
	 * Each index constant equals the position of its field in FIELDINFO, and the same number is
	 * the key in modifiedFields and fieldConditions and the case label in the switch methods, so
	 * renumbering one without the others breaks all of these lookups.
	 */
	public static final int KKZH_KKZHLOGKEYI_IDX = 0;
	public static final int KKZH_KKZHACCS_IDX = 1;
	public static final int KKZH_KKZHATSD_IDX = 2;
	public static final int KKZH_KKZHAINC_IDX = 3;
	public static final int KKZH_KKZHKAVKEYI_IDX = 4;
	public static final int KKZH_KKZHKVTKEYI_IDX = 5;
	public static final int KKZH_KKZHNUMS_IDX = 6;
	public static final int KKZH_KKZHDLAD_IDX = 7;
	/**
	 * The metadata accessors below read straight from this array by index, so an index outside 0
	 * to 7 gets an ArrayIndexOutOfBoundsException from the array access rather than the
	 * IllegalArgumentException the switch methods throw; getFieldInfoArr hands out this shared
	 * array itself.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KKZH_KKZHLOGKEYI_IDX, 1, 2, "kkzhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(KKZH_KKZHACCS_IDX, 0, 1, "kkzhaccs", 0, 0),
		new FieldInfo(KKZH_KKZHATSD_IDX, 0, 8, "kkzhatsd", 0, 0),
		new FieldInfo(KKZH_KKZHAINC_IDX, 2, 14, "kkzhainc", 250, 0),
		new FieldInfo(KKZH_KKZHKAVKEYI_IDX, 8, 2, "kkzhkavkeyi", 0, 0),
		new FieldInfo(KKZH_KKZHKVTKEYI_IDX, 8, 2, "kkzhkvtkeyi", 0, 0),
		new FieldInfo(KKZH_KKZHNUMS_IDX, 2, 1, "kkzhnums", 0, 0),
		new FieldInfo(KKZH_KKZHDLAD_IDX, 2, 8, "kkzhdlad", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("kkzh",FIELDINFO,0);
// DATASET DEF END
	private static final int[] KEYLIST = {KKZH_KKZHLOGKEYI_IDX};
	private int kkzhlogkeyi;
	private short kkzhaccs;
	private Date kkzhatsd;
	private String kkzhainc;
	private int kkzhkavkeyi;
	private int kkzhkvtkeyi;
	private short kkzhnums;
	private Date kkzhdlad;
	public KkzhData() {
		clear();
	}
	/**
	 * clear sets the defaults, then modifiedFields is emptied and refilled from getKeyList, so
	 * only the key field counts as modified afterwards.
	 */
	public KkzhData(KkzhKeyObj key) {
		clear();
		this.kkzhlogkeyi = key.getKkzhlogkeyi();
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}
	public KkzhData(int kkzhlogkeyi) {
		clear();
		this.kkzhlogkeyi = kkzhlogkeyi;
		modifiedFields.add(KKZH_KKZHLOGKEYI_IDX);
	}
	public KkzhData(KkzhData dataset) { 
		assign(dataset);
	}
	/**
	 * Goes through the copy constructor and assign instead of Object.clone, so the tracking
	 * entries reach the clone through addAll and putAll.
	 */
	@Override
	public KkzhData clone() {
		return new KkzhData(this);
	}
	public static int numKkzhFields() {
		return FIELDINFO.length;
	}
	public static int getKkzhFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	public static String getKkzhFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	public static int getKkzhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	public static int getKkzhFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	/**
	 * indexOf yields -1 for an unknown name, and that case is turned into an
	 * IllegalArgumentException, so this method never returns -1.
	 */
	public static int findKkzhField(String fieldName) {
		int indexOf = indexOf(KkzhData.class, fieldName);
		if(indexOf != -1) {
			return indexOf;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
	public KkzhData createDataSet() {
		return new KkzhData();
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
	 * KkzhDataRef defines this array as empty, so a row of this table lists no references.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return KkzhDataRef.TABLEREFINFO;
	}
	/**
	 * Replaces rather than merges this row's values, modifiedFields, fieldConditions and
	 * notBindableFields with those of value, and a null source collection leaves the target
	 * emptied. Any argument that is not a KkzhData, a KkzhKeyObj included, is rejected with
	 * IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KkzhData) {
			KkzhData dataset = (KkzhData)value;
			this.kkzhlogkeyi = dataset.kkzhlogkeyi;
			this.kkzhaccs = dataset.kkzhaccs;
			// Date is mutable and only the reference is copied, so after assign, clone or the copy
			// constructor both rows point at the same Date object and changing it in place shows
			// in both.
			this.kkzhatsd = dataset.kkzhatsd;
			this.kkzhainc = dataset.kkzhainc;
			this.kkzhkavkeyi = dataset.kkzhkavkeyi;
			this.kkzhkvtkeyi = dataset.kkzhkvtkeyi;
			this.kkzhnums = dataset.kkzhnums;
			this.kkzhdlad = dataset.kkzhdlad;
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
			throw new IllegalArgumentException("Expected KkzhData");
		}
	}
	/**
	 * Empties modifiedFields, but leaves fieldConditions and notBindableFields as they were.
	 */
	public void clear() {
		modifiedFields.clear();
		this.kkzhlogkeyi = 0;
		this.kkzhaccs = 0;
		// Each date field gets its own new Date built from the default's milliseconds, so the two
		// fields and separate rows do not share one instance.
		this.kkzhatsd = new Date(CMDate.getDefaultDate().getTime());
		this.kkzhainc = "";
		this.kkzhkavkeyi = 0;
		this.kkzhkvtkeyi = 0;
		this.kkzhnums = 0;
		this.kkzhdlad = new Date(CMDate.getDefaultDate().getTime());
	}
	/**
	 * Compares all eight values but none of the tracking state, so rows with the same values and
	 * different modified fields or conditions are equal. Because the key is among the compared
	 * values, equal rows always have equal hash codes.
	 */
	@Override
	public boolean equals(Object value) {
	if (this == value) return true;
	if (value instanceof KkzhData) {
	KkzhData other = (KkzhData)value;
	return this.kkzhlogkeyi == other.kkzhlogkeyi
	 && this.kkzhaccs == other.kkzhaccs
	 && Objects.equals(this.kkzhatsd, other.kkzhatsd)
	 && Objects.equals(this.kkzhainc, other.kkzhainc)
	 && this.kkzhkavkeyi == other.kkzhkavkeyi
	 && this.kkzhkvtkeyi == other.kkzhkvtkeyi
	 && this.kkzhnums == other.kkzhnums
	 && Objects.equals(this.kkzhdlad, other.kkzhdlad)
	;
	}
	return false;
	}
	/**
	 * Folds high bits of the key into the low bits. For a key of 4096 the first step gives 4096 ^
	 * 0 ^ 1 = 4097, and the second gives 4097 ^ 32 ^ 256 = 4385.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	@Override
	public int hashCode() {
	return smear(this.kkzhlogkeyi);
	}
	/**
	 * Returns the key without mixing, so for key 4096 this gives 4096 where hashCode gives 4385.
	 */
	public int getCMHash() {
		return this.kkzhlogkeyi;
	}
	/**
	 * Serves only the two short fields; any other index, in range or not, gets an
	 * IllegalArgumentException carrying DATASET_TYPE_MISMATCH.
	 */
	@Override
	public short getShortField(int nIdx) {
		switch(nIdx) {
			case KKZH_KKZHACCS_IDX:
				return this.kkzhaccs;
			case KKZH_KKZHNUMS_IDX:
				return this.kkzhnums;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	/**
	 * The writability check runs first, and the index is added to modifiedFields only after the
	 * switch has accepted it, so a wrong index throws without touching the tracking state; the
	 * other generic setters follow the same order.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch(nIdx) {
			case KKZH_KKZHACCS_IDX:
				this.kkzhaccs = value;
				break;
			case KKZH_KKZHNUMS_IDX:
				this.kkzhnums = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	/**
	 * Serves the three int fields, the key included.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch(nIdx) {
			case KKZH_KKZHLOGKEYI_IDX:
				return this.kkzhlogkeyi;
			case KKZH_KKZHKAVKEYI_IDX:
				return this.kkzhkavkeyi;
			case KKZH_KKZHKVTKEYI_IDX:
				return this.kkzhkvtkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			case KKZH_KKZHLOGKEYI_IDX:
				this.kkzhlogkeyi = value;
				break;
			case KKZH_KKZHKAVKEYI_IDX:
				this.kkzhkavkeyi = value;
				break;
			case KKZH_KKZHKVTKEYI_IDX:
				this.kkzhkvtkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	@Override
	public String getStringField(int nIdx) {
		switch(nIdx) {
			case KKZH_KKZHAINC_IDX:
				return this.kkzhainc;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case KKZH_KKZHAINC_IDX:
				this.kkzhainc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	@Override
	public Date getDateTimeField(int nIdx) {
		switch(nIdx) {
			case KKZH_KKZHATSD_IDX:
				return this.kkzhatsd;
			case KKZH_KKZHDLAD_IDX:
				return this.kkzhdlad;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case KKZH_KKZHATSD_IDX:
				this.kkzhatsd = value;
				break;
			case KKZH_KKZHDLAD_IDX:
				this.kkzhdlad = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	/**
	 * Reads any int or short field as an int, widening the shorts, while the string and date
	 * indices 2, 3 and 7 are rejected like unknown ones.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case KKZH_KKZHLOGKEYI_IDX:
				return this.kkzhlogkeyi;
			case KKZH_KKZHACCS_IDX:
				return this.kkzhaccs;
			case KKZH_KKZHKAVKEYI_IDX:
				return this.kkzhkavkeyi;
			case KKZH_KKZHKVTKEYI_IDX:
				return this.kkzhkvtkeyi;
			case KKZH_KKZHNUMS_IDX:
				return this.kkzhnums;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	/**
	 * Takes a snapshot of the key, so later changes to this row do not reach the returned
	 * KkzhKeyObj.
	 */
	@Override
	public KkzhKeyObj createKeyObj() {
		return new KkzhKeyObj(this.kkzhlogkeyi);
	}
	public int[] getKeyList() {
		return KEYLIST;
	}
	/**
	 * Changing the key changes hashCode, so a row already held in a hash-based collection should
	 * be removed before this call and added again after it.
	 */
	public void setKkzhlogkeyi(int value) {
		assertIsWriteable();
		this.kkzhlogkeyi = value;
		modifiedFields.add(KKZH_KKZHLOGKEYI_IDX);
	}
	public int getKkzhlogkeyi() {
		return this.kkzhlogkeyi;
	}
	/**
	 * Sets and marks the value through the plain setter, then stores the condition for the field,
	 * replacing any condition stored earlier under that index.
	 */
	public void setKkzhlogkeyi(int value, ConditionEnum condition) {
		setKkzhlogkeyi(value);
		fieldConditions.put(KKZH_KKZHLOGKEYI_IDX, condition);
	}
	public void setKkzhaccs(short value) {
		assertIsWriteable();
		this.kkzhaccs = value;
		modifiedFields.add(KKZH_KKZHACCS_IDX);
	}
	public short getKkzhaccs() {
		return this.kkzhaccs;
	}
	public void setKkzhaccs(short value, ConditionEnum condition) {
		setKkzhaccs(value);
		fieldConditions.put(KKZH_KKZHACCS_IDX, condition);
	}
	/**
	 * Unlike setDateTimeField, the null check here runs before the writability check.
	 */
	public void setKkzhatsd(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kkzhatsd = value;
		modifiedFields.add(KKZH_KKZHATSD_IDX);
	}
	public Date getKkzhatsd() {
		return this.kkzhatsd;
	}
	public void setKkzhatsd(Date value, ConditionEnum condition) {
		setKkzhatsd(value);
		fieldConditions.put(KKZH_KKZHATSD_IDX, condition);
	}
	public void setKkzhainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kkzhainc = value;
		modifiedFields.add(KKZH_KKZHAINC_IDX);
	}
	public String getKkzhainc() {
		return this.kkzhainc;
	}
	public void setKkzhainc(String value, ConditionEnum condition) {
		setKkzhainc(value);
		fieldConditions.put(KKZH_KKZHAINC_IDX, condition);
	}
	public void setKkzhkavkeyi(int value) {
		assertIsWriteable();
		this.kkzhkavkeyi = value;
		modifiedFields.add(KKZH_KKZHKAVKEYI_IDX);
	}
	public int getKkzhkavkeyi() {
		return this.kkzhkavkeyi;
	}
	public void setKkzhkavkeyi(int value, ConditionEnum condition) {
		setKkzhkavkeyi(value);
		fieldConditions.put(KKZH_KKZHKAVKEYI_IDX, condition);
	}
	public void setKkzhkvtkeyi(int value) {
		assertIsWriteable();
		this.kkzhkvtkeyi = value;
		modifiedFields.add(KKZH_KKZHKVTKEYI_IDX);
	}
	public int getKkzhkvtkeyi() {
		return this.kkzhkvtkeyi;
	}
	public void setKkzhkvtkeyi(int value, ConditionEnum condition) {
		setKkzhkvtkeyi(value);
		fieldConditions.put(KKZH_KKZHKVTKEYI_IDX, condition);
	}
	public void setKkzhnums(short value) {
		assertIsWriteable();
		this.kkzhnums = value;
		modifiedFields.add(KKZH_KKZHNUMS_IDX);
	}
	public short getKkzhnums() {
		return this.kkzhnums;
	}
	public void setKkzhnums(short value, ConditionEnum condition) {
		setKkzhnums(value);
		fieldConditions.put(KKZH_KKZHNUMS_IDX, condition);
	}
	public void setKkzhdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kkzhdlad = value;
		modifiedFields.add(KKZH_KKZHDLAD_IDX);
	}
	public Date getKkzhdlad() {
		return this.kkzhdlad;
	}
	public void setKkzhdlad(Date value, ConditionEnum condition) {
		setKkzhdlad(value);
		fieldConditions.put(KKZH_KKZHDLAD_IDX, condition);
	}
	/**
	 * Collects changes on a private row and hands out copies: both the KkzhData constructor and
	 * build clone, so the caller's row and every built row are separate objects, and conditions
	 * and modified fields travel with each copy.
	 */
	public static final class Builder {
		private final KkzhData data;
		public Builder() {
			this.data = new KkzhData();
		}
		public Builder(KkzhData data) {
			this.data = data.clone();
		}
		/**
		 * Can be called repeatedly; each call returns a fresh copy while the builder keeps its own
		 * row for further changes.
		 */
		public KkzhData build() {
			return data.clone();
		}
		public Builder setKkzhlogkeyi(int value) {
			data.setKkzhlogkeyi(value);
			return this;
		}
		public Builder setKkzhlogkeyi(int value, ConditionEnum condition) {
			data.setKkzhlogkeyi(value, condition);
			return this;
		}
		public Builder setKkzhaccs(short value) {
			data.setKkzhaccs(value);
			return this;
		}
		public Builder setKkzhaccs(short value, ConditionEnum condition) {
			data.setKkzhaccs(value, condition);
			return this;
		}
		public Builder setKkzhatsd(Date value) {
			data.setKkzhatsd(value);
			return this;
		}
		public Builder setKkzhatsd(Date value, ConditionEnum condition) {
			data.setKkzhatsd(value, condition);
			return this;
		}
		public Builder setKkzhainc(String value) {
			data.setKkzhainc(value);
			return this;
		}
		public Builder setKkzhainc(String value, ConditionEnum condition) {
			data.setKkzhainc(value, condition);
			return this;
		}
		public Builder setKkzhkavkeyi(int value) {
			data.setKkzhkavkeyi(value);
			return this;
		}
		public Builder setKkzhkavkeyi(int value, ConditionEnum condition) {
			data.setKkzhkavkeyi(value, condition);
			return this;
		}
		public Builder setKkzhkvtkeyi(int value) {
			data.setKkzhkvtkeyi(value);
			return this;
		}
		public Builder setKkzhkvtkeyi(int value, ConditionEnum condition) {
			data.setKkzhkvtkeyi(value, condition);
			return this;
		}
		public Builder setKkzhnums(short value) {
			data.setKkzhnums(value);
			return this;
		}
		public Builder setKkzhnums(short value, ConditionEnum condition) {
			data.setKkzhnums(value, condition);
			return this;
		}
		public Builder setKkzhdlad(Date value) {
			data.setKkzhdlad(value);
			return this;
		}
		public Builder setKkzhdlad(Date value, ConditionEnum condition) {
			data.setKkzhdlad(value, condition);
			return this;
		}
	}
}

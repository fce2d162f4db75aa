/*
 * Holds one row of the cqu table as six typed fields, and describes that table through static
 * metadata: FIELDINFO, TABLEINFO and the reference list in CquDataRef. Values can be read and
 * written through named getters and setters or through index-based accessors keyed by the _IDX
 * constants. Every write first checks writability and then records the field index in the
 * inherited modifiedFields set. The condition overloads also store a ConditionEnum in
 * fieldConditions. Equality compares all six fields while hashing uses only the key field, and the
 * nested Builder works on a private copy so each build returns an independent instance.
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
import com.drasalor.lago.model.enums.CquObjectTypeEnum;

import java.util.Date;
import java.util.Objects;

public final class CquData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public final static int CQU_CQUKEYI_IDX = 0;
	public final static int CQU_CQUOBJKEYI_IDX = 1;
	public final static int CQU_CQUOBJTYPS_IDX = 2;
	public final static int CQU_CQUKAVKEYI_IDX = 3;
	public final static int CQU_CQUOSCKEYI_IDX = 4;
	public final static int CQU_CQUDLAD_IDX = 5;

	/**
	 * The first argument of each entry equals its _IDX constant, so the entries must stay in this
	 * order for the index-based accessors and the static lookups to agree.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "cqukeyi", 0, 0),
		new FieldInfo(1, 0, 2, "cquobjkeyi", 0, 0),
		new FieldInfo(2, 0, 1, "cquobjtyps", 0, 0),
		new FieldInfo(3, 0, 2, "cqukavkeyi", 0, 0),
		new FieldInfo(4, 0, 2, "cquosckeyi", 0, 0),
		new FieldInfo(5, 2, 8, "cqudlad", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("cqu", FIELDINFO, LagoDbVersionEnum.LAGO_5_16_0.value);

	/**
	 * Indexes of the key fields; only index 0 (cqukeyi) is listed, which matches the single field
	 * carried by CquKeyObj.
	 */
	private static final int[] KEYLIST = {0
	
	};

	private int cqukeyi;
	private int cquobjkeyi;
	private short cquobjtyps;
	private int cqukavkeyi;
	private int cquosckeyi;
	private Date cqudlad;

	public CquData() {

		clear();
	}

	/**
	 * A null key fails with NullPointerException at getCqukeyi.
	 */
	public CquData(CquKeyObj key) {

		clear();
		cqukeyi = key.getCqukeyi();
		// Refilling from KEYLIST leaves modifiedFields equal to the key indexes, here {0}, which
		// is the same state the int constructor produces.
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	public CquData(int cqukeyi) {

		clear();
		this.cqukeyi = cqukeyi;
		modifiedFields.add(0);
	}

	/**
	 * Everything comes from assign, including modified indexes, conditions and not-bindable
	 * fields, so clone() and the Builder yield objects that carry the source's change tracking.
	 */
	public CquData(CquData dataset) {

		assign(dataset);
	}

	@Override
	public CquData clone() {

		return new CquData(this);
	}

	public static int numCquFields() {

		return FIELDINFO.length;
	}

	/**
	 * These static lookups index FIELDINFO directly, so an nIdx outside 0 to 5 ends in
	 * ArrayIndexOutOfBoundsException rather than the IllegalArgumentException that the typed
	 * accessors throw.
	 */
	public static int getCquFieldType(int nIdx) {

		return FIELDINFO[nIdx].getType();
	}

	public static String getCquFieldName(int nIdx) {

		return FIELDINFO[nIdx].getField();
	}

	public static int getCquFieldFlags(int nIdx) {

		return FIELDINFO[nIdx].getFlags();
	}

	public static int getCquFieldLength(int nIdx) {

		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * A -1 result from the inherited indexOf becomes IllegalArgumentException, so callers get
	 * either a non-negative index or an exception.
	 */
	public static int findCquField(String fieldName) {

		int IdPos = indexOf(CquData.class, fieldName);
		if (IdPos != -1) {
			return IdPos;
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
	public CquData createDataSet() {

		return new CquData();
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

	public TableRefInfo[] getTableRefInfo() {

		return CquDataRef.TABLEREFINFO;
	}

	/**
	 * The parameter type is AbstractDataSet, but only a CquData can be copied; any other type
	 * throws IllegalArgumentException before any field changes.
	 */
	public void assign(AbstractDataSet value) {

		SafeGuard.notNull(value, "DataSet to assign missing");

		if (!(value instanceof CquData)) {
			throw new IllegalArgumentException("Expected CquData");
		}

		CquData dataset = (CquData) value;

		cqukeyi = dataset.cqukeyi;
		cquobjkeyi = dataset.cquobjkeyi;
		cquobjtyps = dataset.cquobjtyps;
		cqukavkeyi = dataset.cqukavkeyi;
		cquosckeyi = dataset.cquosckeyi;

		cqudlad = dataset.cqudlad;

		// Each tracking collection is emptied before copying, so the result mirrors the source
		// instead of merging with the target's earlier state; a null collection on the source
		// leaves the target's one empty.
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

	}

	public void clear() {

		modifiedFields.clear();
		cqukeyi = 0;
		cquobjkeyi = 0;
		cquobjtyps = 0;
		cqukavkeyi = 0;
		cquosckeyi = 0;

		// A new Date is built from the default's time, so instances do not hold the same default
		// Date object.
		cqudlad = new Date(CMDate.getDefaultDate().getTime());

	}

	@Override
	public boolean equals(Object value) {

		if (this == value) {
			return true;
		}

		if (!(value instanceof CquData)) {
			return false;
		}

		CquData other = (CquData) value;

		return cqukeyi == other.cqukeyi && cquobjkeyi == other.cquobjkeyi && cquobjtyps == other.cquobjtyps
				&& cqukavkeyi == other.cqukavkeyi && cquosckeyi == other.cquosckeyi
				&& Objects.equals(cqudlad, other.cqudlad);
	}

	/**
	 * Folds high bits into low bits with unsigned shifts. For example, 4096 becomes 4097 after the
	 * first step (4096 >>> 12 is 1), then 4097 ^ 32 ^ 256 gives 4385.
	 */
	private final int smear(int hashCode) {

		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Only cqukeyi is hashed; objects that are equal must have the same cqukeyi, so this stays
	 * consistent with equals.
	 */
	@Override
	public int hashCode() {

		return smear(cqukeyi);
	}

	/**
	 * Returns the raw key without smear, so the value can differ from hashCode, e.g. 4096 here
	 * versus 4385 there.
	 */
	public int getCMHash() {

		return cqukeyi;
	}

	/**
	 * Only index 2 holds a short; every other index, valid or not, throws IllegalArgumentException
	 * with the DATASET_TYPE_MISMATCH text.
	 */
	@Override
	public short getShortField(int nIdx) {

		switch (nIdx) {
			case CQU_CQUOBJTYPS_IDX:
				return cquobjtyps;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(int nIdx, short value) {

		assertIsWriteable();

		switch (nIdx) {
			case CQU_CQUOBJTYPS_IDX:
				cquobjtyps = value;
				modifiedFields.add(nIdx);
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

	}

	/**
	 * Covers the four int fields 0, 1, 3 and 4. Index 2 (the short) and index 5 (the date) throw,
	 * so callers must match the accessor to the field's type or use getNumericField.
	 */
	@Override
	public int getLongField(int nIdx) {

		switch (nIdx) {
			case CQU_CQUKEYI_IDX:
				return cqukeyi;
			case CQU_CQUOBJKEYI_IDX:
				return cquobjkeyi;
			case CQU_CQUKAVKEYI_IDX:
				return cqukavkeyi;
			case CQU_CQUOSCKEYI_IDX:
				return cquosckeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {

		assertIsWriteable();

		switch (nIdx) {
			case CQU_CQUKEYI_IDX:
				cqukeyi = value;
				break;

			case CQU_CQUOBJKEYI_IDX:
				cquobjkeyi = value;
				break;

			case CQU_CQUKAVKEYI_IDX:
				cqukavkeyi = value;
				break;

			case CQU_CQUOSCKEYI_IDX:
				cquosckeyi = value;
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This line is reached only after a matching case, so an unknown index throws without
		// marking anything modified.
		modifiedFields.add(nIdx);

	}

	@Override
	public Date getDateTimeField(int nIdx) {

		switch (nIdx) {
			case CQU_CQUDLAD_IDX:
				return cqudlad;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(int nIdx, Date value) {

		assertIsWriteable();
		// The null check runs before the index is examined, so a null value is refused even for an
		// index this method would reject.
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
			case CQU_CQUDLAD_IDX:

				cqudlad = value;
				modifiedFields.add(nIdx);
				break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Reads every field except the date at index 5 and widens the short at index 2 to int, so
	 * numeric columns can be read without knowing their exact type.
	 */
	public int getNumericField(int nIdx) {

		switch (nIdx) {
			case CQU_CQUKEYI_IDX:
				return cqukeyi;
			case CQU_CQUOBJKEYI_IDX:
				return cquobjkeyi;
			case CQU_CQUOBJTYPS_IDX:
				return cquobjtyps;
			case CQU_CQUKAVKEYI_IDX:
				return cqukavkeyi;
			case CQU_CQUOSCKEYI_IDX:
				return cquosckeyi;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Only the current cqukeyi goes into the key; the other five fields are not carried over.
	 */
	@Override
	public CquKeyObj createKeyObj() {

		return new CquKeyObj(cqukeyi);
	}

	public int[] getKeyList() {

		return KEYLIST;
	}

	public void setCqukeyi(int value) {

		assertIsWriteable();
		cqukeyi = value;
		modifiedFields.add(CQU_CQUKEYI_IDX);
	}

	public int getCqukeyi() {

		return cqukeyi;
	}

	/**
	 * The plain setter runs first, so a failed writability check stores no condition; otherwise
	 * the field is marked modified and its condition is recorded under the same index.
	 */
	public void setCqukeyi(int value, ConditionEnum condition) {

		setCqukeyi(value);
		fieldConditions.put(CQU_CQUKEYI_IDX, condition);
	}

	public void setCquobjkeyi(int value) {

		assertIsWriteable();
		cquobjkeyi = value;
		modifiedFields.add(CQU_CQUOBJKEYI_IDX);
	}

	public int getCquobjkeyi() {

		return cquobjkeyi;
	}

	public void setCquobjkeyi(int value, ConditionEnum condition) {

		setCquobjkeyi(value);
		fieldConditions.put(CQU_CQUOBJKEYI_IDX, condition);
	}

	/**
	 * Stores the enum's numeric value; a null enum fails with NullPointerException at value.value.
	 */
	public void setCquobjtyps(CquObjectTypeEnum value) {

		assertIsWriteable();
		cquobjtyps = value.value;
		modifiedFields.add(CQU_CQUOBJTYPS_IDX);
	}

	public CquObjectTypeEnum getCquobjtyps() {

		return CquObjectTypeEnum.getEnum(cquobjtyps);
	}

	public void setCquobjtyps(CquObjectTypeEnum value, ConditionEnum condition) {

		setCquobjtyps(value);
		fieldConditions.put(CQU_CQUOBJTYPS_IDX, condition);
	}

	public void setCqukavkeyi(int value) {

		assertIsWriteable();
		cqukavkeyi = value;
		modifiedFields.add(CQU_CQUKAVKEYI_IDX);
	}

	public int getCqukavkeyi() {

		return cqukavkeyi;
	}

	public void setCqukavkeyi(int value, ConditionEnum condition) {

		setCqukavkeyi(value);
		fieldConditions.put(CQU_CQUKAVKEYI_IDX, condition);
	}

	public void setCquosckeyi(int value) {

		assertIsWriteable();
		cquosckeyi = value;
		modifiedFields.add(CQU_CQUOSCKEYI_IDX);
	}

	public int getCquosckeyi() {

		return cquosckeyi;
	}

	public void setCquosckeyi(int value, ConditionEnum condition) {

		setCquosckeyi(value);
		fieldConditions.put(CQU_CQUOSCKEYI_IDX, condition);
	}

	/**
	 * Null is refused before the writability check runs.
	 */
	public void setCqudlad(Date value) {

		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();
		cqudlad = value;
		modifiedFields.add(CQU_CQUDLAD_IDX);
	}

	public Date getCqudlad() {

		return cqudlad;
	}

	public void setCqudlad(Date value, ConditionEnum condition) {

		setCqudlad(value);
		fieldConditions.put(CQU_CQUDLAD_IDX, condition);
	}

	/**
	 * The constructor that takes a dataset clones it, and build() clones again, so neither the
	 * input nor earlier built objects share state with the builder, and one builder can produce
	 * several independent instances.
	 */
	public static final class Builder {

		private final CquData data;

		public Builder() {

			this.data = new CquData();
		}

		public Builder(CquData data) {

			this.data = data.clone();
		}

		public CquData build() {

			return data.clone();
		}

		public Builder setCqukeyi(int value) {

			data.setCqukeyi(value);
			return this;
		}

		public Builder setCqukeyi(int value, ConditionEnum condition) {

			data.setCqukeyi(value, condition);
			return this;
		}

		public Builder setCquobjkeyi(int value) {

			data.setCquobjkeyi(value);
			return this;
		}

		public Builder setCquobjkeyi(int value, ConditionEnum condition) {

			data.setCquobjkeyi(value, condition);
			return this;
		}

		public Builder setCquobjtyps(CquObjectTypeEnum value) {

			data.setCquobjtyps(value);
			return this;
		}

		public Builder setCquobjtyps(CquObjectTypeEnum value, ConditionEnum condition) {

			data.setCquobjtyps(value, condition);
			return this;
		}

		public Builder setCqukavkeyi(int value) {

			data.setCqukavkeyi(value);
			return this;
		}

		public Builder setCqukavkeyi(int value, ConditionEnum condition) {

			data.setCqukavkeyi(value, condition);
			return this;
		}

		public Builder setCquosckeyi(int value) {

			data.setCquosckeyi(value);
			return this;
		}

		public Builder setCquosckeyi(int value, ConditionEnum condition) {

			data.setCquosckeyi(value, condition);
			return this;
		}

		public Builder setCqudlad(Date value) {

			data.setCqudlad(value);
			return this;
		}

		public Builder setCqudlad(Date value, ConditionEnum condition) {

			data.setCqudlad(value, condition);
			return this;
		}
	}
}

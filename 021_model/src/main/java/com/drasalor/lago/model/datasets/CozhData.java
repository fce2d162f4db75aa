/*
 * Holds one row of the cozh table as ten typed fields, each addressed by an index constant and
 * described by the FIELDINFO entry at that index. Values are read and written through per-field
 * accessors or through index-based get/set methods grouped by Java type. Every successful write
 * adds the field's index to the inherited modifiedFields set, and the condition overloads also
 * record a ConditionEnum in fieldConditions. Field 0 is the only key: it alone drives hashCode,
 * getCMHash and createKeyObj, while equals compares all ten values. The nested Builder edits a
 * private copy and hands out further copies.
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

public final class CozhData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each index constant equals the position of its entry in FIELDINFO and is the nIdx value the
	 * index-based accessors accept, so reordering one without the other breaks the mapping.
	 */
	public static final int COZH_COZHLOGKEYI_IDX = 0;
	public static final int COZH_COZHACCS_IDX = 1;
	public static final int COZH_COZHATSD_IDX = 2;
	public static final int COZH_COZHAINC_IDX = 3;
	public static final int COZH_COZHCWOKEYI_IDX = 4;
	public static final int COZH_COZHOBJKEYI_IDX = 5;
	public static final int COZH_COZHTYPS_IDX = 6;
	public static final int COZH_COZHKAVKEYI_IDX = 7;
	public static final int COZH_COZHFLGI_IDX = 8;
	public static final int COZH_COZHDLAD_IDX = 9;

	/**
	 * Per-field metadata in index order; the static and instance field-info methods read it by
	 * index, so an index outside 0 to 9 fails with ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(COZH_COZHLOGKEYI_IDX, 1, 2, "cozhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(COZH_COZHACCS_IDX, 0, 1, "cozhaccs", 0, 0),
		new FieldInfo(COZH_COZHATSD_IDX, 0, 8, "cozhatsd", 0, 0),
		new FieldInfo(COZH_COZHAINC_IDX, 2, 14, "cozhainc", 250, 0),
		new FieldInfo(COZH_COZHCWOKEYI_IDX, 8, 2, "cozhcwokeyi", 0, 0),
		new FieldInfo(COZH_COZHOBJKEYI_IDX, 8, 2, "cozhobjkeyi", 0, 0),
		new FieldInfo(COZH_COZHTYPS_IDX, 8, 1, "cozhtyps", 0, 0),
		new FieldInfo(COZH_COZHKAVKEYI_IDX, 8, 2, "cozhkavkeyi", 0, 0),
		new FieldInfo(COZH_COZHFLGI_IDX, 2, 2, "cozhflgi", 0, 0),
		new FieldInfo(COZH_COZHDLAD_IDX, 2, 8, "cozhdlad", 0, 0),
	};
	public static final TableInfo TABLEINFO = new TableInfo("cozh", FIELDINFO, 0);
	/**
	 * Indexes of the key fields, here only index 0; the key-object constructor marks exactly these
	 * as modified.
	 */
	private static final int[] KEYLIST = new int[] { 0 };

	private int cozhlogkeyi;
	private short cozhaccs;
	private java.util.Date cozhatsd;
	private String cozhainc;
	private int cozhcwokeyi;
	private int cozhobjkeyi;
	private short cozhtyps;
	private int cozhkavkeyi;
	private int cozhflgi;
	private java.util.Date cozhdlad;

	/**
	 * Starts with default values and an empty modified set.
	 */
	public CozhData() {
		clear();
	}

	/**
	 * Marks only the key indexes as modified, so the new row carries the key and nothing else; a
	 * null key throws NullPointerException when its value is read.
	 */
	public CozhData(CozhKeyObj key) {
		this.clear();
		cozhlogkeyi = key.getCozhlogkeyi();
		modifiedFields.clear();
		for (int i: getKeyList())
			modifiedFields.add(Integer.valueOf(i));
	}

	public CozhData(int cozhlogkeyi) {
		this.clear();
		this.cozhlogkeyi = cozhlogkeyi;
		modifiedFields.add(COZH_COZHLOGKEYI_IDX);
	}

	/**
	 * Copies every value and the three tracking collections through assign; clear is not needed
	 * because assign overwrites all of them.
	 */
	public CozhData(CozhData dataset) {
		assign(dataset);
	}

	/**
	 * Returns a new dataset built by the copy constructor rather than by Object.clone; the two
	 * Date fields still refer to the same Date objects as the source.
	 */
	@Override public CozhData clone() {
		return new CozhData(this);
	}

	public static int numCozhFields() {
		return FIELDINFO.length;
	}

	public static int getCozhFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getCozhFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getCozhFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getCozhFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Resolves a field name through the inherited indexOf lookup and turns its -1 not-found result
	 * into an IllegalArgumentException, so callers never receive -1.
	 */
	public static int findCozhField(String fieldName) {
		int result = indexOf(CozhData.class, fieldName);

		if (result != -1)
			return result;

		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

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

	public CozhData createDataSet() {
		return new CozhData();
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
	 * Returns the shared array from CozhDataRef, which holds no entries.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return CozhDataRef.TABLEREFINFO;
	}

	@SuppressWarnings("boxing")
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CozhData) {
			CozhData dataset = (CozhData)value;
			cozhlogkeyi = dataset.cozhlogkeyi;
			cozhaccs = dataset.cozhaccs;
			cozhatsd = dataset.cozhatsd;
			cozhainc = dataset.cozhainc;
			cozhcwokeyi = dataset.cozhcwokeyi;
			cozhobjkeyi = dataset.cozhobjkeyi;
			cozhtyps = dataset.cozhtyps;
			cozhkavkeyi = dataset.cozhkavkeyi;
			cozhflgi = dataset.cozhflgi;
			cozhdlad = dataset.cozhdlad;
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else
			throw new IllegalArgumentException("Expected CozhData");
	}

	/**
	 * Resets every value and empties modifiedFields, but leaves fieldConditions and
	 * notBindableFields as they are.
	 */
	public void clear() {
		modifiedFields.clear();
		cozhlogkeyi = 0;
		cozhaccs = 0;
		// A new Date copies the default date's time, so after clear this row does not share its
		// Date object with CMDate or with another cleared row.
		cozhatsd = new java.util.Date(CMDate.getDefaultDate().getTime());
		cozhainc = "";
		cozhcwokeyi = 0;
		cozhobjkeyi = 0;
		cozhtyps = 0;
		cozhkavkeyi = 0;
		cozhflgi = 0;
		cozhdlad = new java.util.Date(CMDate.getDefaultDate().getTime());
	}

	@SuppressWarnings("boxing")
	@Override public boolean equals(Object value) {
		if (this == value)
			return true;

		if (value instanceof CozhData) {
			CozhData other = (CozhData)value;
			return (cozhlogkeyi == other.cozhlogkeyi) &&
				   (cozhaccs == other.cozhaccs) &&
				   (Objects.equals(cozhatsd, other.cozhatsd)) &&
				   (Objects.equals(cozhainc, other.cozhainc)) &&
				   (cozhcwokeyi == other.cozhcwokeyi) &&
				   (cozhobjkeyi == other.cozhobjkeyi) &&
				   (cozhtyps == other.cozhtyps) &&
				   (cozhkavkeyi == other.cozhkavkeyi) &&
				   (cozhflgi == other.cozhflgi) &&
				   (Objects.equals(cozhdlad, other.cozhdlad));
		}

		return false;
	}

	/**
	 * Folds high bits into low bits with unsigned shifts and XORs: 0 stays 0, 16 becomes 17, and
	 * 1048576 (1 shifted left by 20) becomes 1122579.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		hashCode ^= (hashCode >>> 7) ^ (hashCode >>> 4);
		return hashCode;
	}

	@SuppressWarnings("boxing")
	@Override public int hashCode() {
		return smear(cozhlogkeyi);
	}

	/**
	 * Returns the key without the smear mixing that hashCode applies.
	 */
	public int getCMHash() {
		return cozhlogkeyi;
	}

	/**
	 * Serves only the two short fields, indexes 1 and 6; any other index throws
	 * IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
	 */
	public short getShortField(int nIdx) {
		short result;

		switch(nIdx) {
			case COZH_COZHACCS_IDX:
				result = cozhaccs;
				break;
			case COZH_COZHTYPS_IDX:
				result = cozhtyps;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@SuppressWarnings("boxing")
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch(nIdx) {
			case COZH_COZHACCS_IDX:
				cozhaccs = value;
				break;
			case COZH_COZHTYPS_IDX:
				cozhtyps = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Returns int values for the five int fields, indexes 0, 4, 5, 7 and 8.
	 */
	public int getLongField(int nIdx) {
		int result;

		switch(nIdx) {
			case COZH_COZHLOGKEYI_IDX:
				result = cozhlogkeyi;
				break;
			case COZH_COZHCWOKEYI_IDX:
				result = cozhcwokeyi;
				break;
			case COZH_COZHOBJKEYI_IDX:
				result = cozhobjkeyi;
				break;
			case COZH_COZHKAVKEYI_IDX:
				result = cozhkavkeyi;
				break;
			case COZH_COZHFLGI_IDX:
				result = cozhflgi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@SuppressWarnings("boxing")
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			case COZH_COZHLOGKEYI_IDX:
				cozhlogkeyi = value;
				break;
			case COZH_COZHCWOKEYI_IDX:
				cozhcwokeyi = value;
				break;
			case COZH_COZHOBJKEYI_IDX:
				cozhobjkeyi = value;
				break;
			case COZH_COZHKAVKEYI_IDX:
				cozhkavkeyi = value;
				break;
			case COZH_COZHFLGI_IDX:
				cozhflgi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public String getStringField(int nIdx) {
		String result;

		switch(nIdx) {
			case COZH_COZHAINC_IDX:
				result = cozhainc;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@SuppressWarnings("boxing")
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case COZH_COZHAINC_IDX:
				cozhainc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public java.util.Date getDateTimeField(int nIdx) {
		java.util.Date result;

		switch(nIdx) {
			case COZH_COZHATSD_IDX:
				result = cozhatsd;
				break;
			case COZH_COZHDLAD_IDX:
				result = cozhdlad;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object show through this
	 * row.
	 */
	public void setDateTimeField(int nIdx, java.util.Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case COZH_COZHATSD_IDX:
				cozhatsd = value;
				break;
			case COZH_COZHDLAD_IDX:
				cozhdlad = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Reads every integer-like field, indexes 0, 1 and 4 to 8, widening the shorts to int, so a
	 * cozhaccs of -5 comes back as -5; the String and Date fields at 2, 3 and 9 throw.
	 */
	public int getNumericField(int nIdx) {
		int result;

		switch(nIdx) {
			case COZH_COZHLOGKEYI_IDX:
				result = cozhlogkeyi;
				break;
			case COZH_COZHACCS_IDX:
				result = cozhaccs;
				break;
			case COZH_COZHCWOKEYI_IDX:
				result = cozhcwokeyi;
				break;
			case COZH_COZHOBJKEYI_IDX:
				result = cozhobjkeyi;
				break;
			case COZH_COZHTYPS_IDX:
				result = cozhtyps;
				break;
			case COZH_COZHKAVKEYI_IDX:
				result = cozhkavkeyi;
				break;
			case COZH_COZHFLGI_IDX:
				result = cozhflgi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	/**
	 * Builds a key object from the current key value; that key object marks index 0 modified
	 * whatever this row's modified set holds.
	 */
	public CozhKeyObj createKeyObj() {
		return new CozhKeyObj(cozhlogkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	@SuppressWarnings("boxing")
	public void setCozhlogkeyi(int value) {
		assertIsWriteable();
		cozhlogkeyi = value;
		modifiedFields.add(COZH_COZHLOGKEYI_IDX);
	}

	public int getCozhlogkeyi() {
		return cozhlogkeyi;
	}

	/**
	 * Sets the value through the plain setter, which marks it modified, then records the condition
	 * under the same index.
	 */
	public void setCozhlogkeyi(int value, ConditionEnum condition) {
		setCozhlogkeyi(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHLOGKEYI_IDX), condition);
	}

	@SuppressWarnings("boxing")
	public void setCozhaccs(short value) {
		assertIsWriteable();
		cozhaccs = value;
		modifiedFields.add(COZH_COZHACCS_IDX);
	}

	public short getCozhaccs() {
		return cozhaccs;
	}

	public void setCozhaccs(short value, ConditionEnum condition) {
		setCozhaccs(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHACCS_IDX), condition);
	}

	@SuppressWarnings("boxing")
	public void setCozhatsd(java.util.Date value) {
		// The null check here runs before the writeability check, the reverse of the order in the
		// index-based setters.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		cozhatsd = value;
		modifiedFields.add(COZH_COZHATSD_IDX);
	}

	public java.util.Date getCozhatsd() {
		return cozhatsd;
	}

	public void setCozhatsd(java.util.Date value, ConditionEnum condition) {
		setCozhatsd(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHATSD_IDX), condition);
	}

	@SuppressWarnings("boxing")
	public void setCozhainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		cozhainc = value;
		modifiedFields.add(COZH_COZHAINC_IDX);
	}

	public String getCozhainc() {
		return cozhainc;
	}

	public void setCozhainc(String value, ConditionEnum condition) {
		setCozhainc(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHAINC_IDX), condition);
	}

	@SuppressWarnings("boxing")
	public void setCozhcwokeyi(int value) {
		assertIsWriteable();
		cozhcwokeyi = value;
		modifiedFields.add(COZH_COZHCWOKEYI_IDX);
	}

	public int getCozhcwokeyi() {
		return cozhcwokeyi;
	}

	public void setCozhcwokeyi(int value, ConditionEnum condition) {
		setCozhcwokeyi(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHCWOKEYI_IDX), condition);
	}

	@SuppressWarnings("boxing")
	public void setCozhobjkeyi(int value) {
		assertIsWriteable();
		cozhobjkeyi = value;
		modifiedFields.add(COZH_COZHOBJKEYI_IDX);
	}

	public int getCozhobjkeyi() {
		return cozhobjkeyi;
	}

	public void setCozhobjkeyi(int value, ConditionEnum condition) {
		setCozhobjkeyi(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHOBJKEYI_IDX), condition);
	}

	@SuppressWarnings("boxing")
	public void setCozhtyps(short value) {
		assertIsWriteable();
		cozhtyps = value;
		modifiedFields.add(COZH_COZHTYPS_IDX);
	}

	public short getCozhtyps() {
		return cozhtyps;
	}

	public void setCozhtyps(short value, ConditionEnum condition) {
		setCozhtyps(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHTYPS_IDX), condition);
	}

	@SuppressWarnings("boxing")
	public void setCozhkavkeyi(int value) {
		assertIsWriteable();
		cozhkavkeyi = value;
		modifiedFields.add(COZH_COZHKAVKEYI_IDX);
	}

	public int getCozhkavkeyi() {
		return cozhkavkeyi;
	}

	public void setCozhkavkeyi(int value, ConditionEnum condition) {
		setCozhkavkeyi(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHKAVKEYI_IDX), condition);
	}

	@SuppressWarnings("boxing")
	public void setCozhflgi(int value) {
		assertIsWriteable();
		cozhflgi = value;
		modifiedFields.add(COZH_COZHFLGI_IDX);
	}

	public int getCozhflgi() {
		return cozhflgi;
	}

	public void setCozhflgi(int value, ConditionEnum condition) {
		setCozhflgi(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHFLGI_IDX), condition);
	}

	@SuppressWarnings("boxing")
	public void setCozhdlad(java.util.Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		cozhdlad = value;
		modifiedFields.add(COZH_COZHDLAD_IDX);
	}

	public java.util.Date getCozhdlad() {
		return cozhdlad;
	}

	public void setCozhdlad(java.util.Date value, ConditionEnum condition) {
		setCozhdlad(value);
		fieldConditions.put(Integer.valueOf(COZH_COZHDLAD_IDX), condition);
	}

	/**
	 * Collects changes on a private CozhData; each setter delegates to the dataset setter, so
	 * writeability and null checks apply at the call, not at build time.
	 */
	public static final class Builder {
		private final CozhData data;

		public Builder() {
			data = new CozhData();
		}

		public Builder(CozhData data) {
			// Copies the given row, so builder calls do not alter the caller's instance.
			this.data = new CozhData(data);
		}

		/**
		 * Returns a new copy on each call, carrying the modified set and conditions, so later
		 * builder calls do not change rows already built.
		 */
		public CozhData build() {
			return new CozhData(data);
		}

		public Builder setCozhlogkeyi(int value) {
			data.setCozhlogkeyi(value);
			return this;
		}

		public Builder setCozhlogkeyi(int value, ConditionEnum condition) {
			data.setCozhlogkeyi(value, condition);
			return this;
		}

		public Builder setCozhaccs(short value) {
			data.setCozhaccs(value);
			return this;
		}

		public Builder setCozhaccs(short value, ConditionEnum condition) {
			data.setCozhaccs(value, condition);
			return this;
		}

		public Builder setCozhatsd(java.util.Date value) {
			data.setCozhatsd(value);
			return this;
		}

		public Builder setCozhatsd(java.util.Date value, ConditionEnum condition) {
			data.setCozhatsd(value, condition);
			return this;
		}

		public Builder setCozhainc(String value) {
			data.setCozhainc(value);
			return this;
		}

		public Builder setCozhainc(String value, ConditionEnum condition) {
			data.setCozhainc(value, condition);
			return this;
		}

		public Builder setCozhcwokeyi(int value) {
			data.setCozhcwokeyi(value);
			return this;
		}

		public Builder setCozhcwokeyi(int value, ConditionEnum condition) {
			data.setCozhcwokeyi(value, condition);
			return this;
		}

		public Builder setCozhobjkeyi(int value) {
			data.setCozhobjkeyi(value);
			return this;
		}

		public Builder setCozhobjkeyi(int value, ConditionEnum condition) {
			data.setCozhobjkeyi(value, condition);
			return this;
		}

		public Builder setCozhtyps(short value) {
			data.setCozhtyps(value);
			return this;
		}

		public Builder setCozhtyps(short value, ConditionEnum condition) {
			data.setCozhtyps(value, condition);
			return this;
		}

		public Builder setCozhkavkeyi(int value) {
			data.setCozhkavkeyi(value);
			return this;
		}

		public Builder setCozhkavkeyi(int value, ConditionEnum condition) {
			data.setCozhkavkeyi(value, condition);
			return this;
		}

		public Builder setCozhflgi(int value) {
			data.setCozhflgi(value);
			return this;
		}

		public Builder setCozhflgi(int value, ConditionEnum condition) {
			data.setCozhflgi(value, condition);
			return this;
		}

		public Builder setCozhdlad(java.util.Date value) {
			data.setCozhdlad(value);
			return this;
		}

		public Builder setCozhdlad(java.util.Date value, ConditionEnum condition) {
			data.setCozhdlad(value, condition);
			return this;
		}
	}
}

/*
 * Represents one row of the table named "oat" in TABLEINFO as nine typed fields, keyed by oatkeyi
 * alone. Every setter, whether typed or index-based, checks writeability, stores the value and
 * adds the field's index to the inherited modifiedFields set. The overloads that take a
 * ConditionEnum also record that condition in fieldConditions. assign and the copy constructor
 * carry over both the values and these tracking collections. The nested Builder works on a private
 * clone, so objects it has built stay detached from it. Equality compares all nine values, while
 * hashing uses only the key.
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

public final class OatData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * These are the positions of the nine fields in FIELDINFO. The index-based accessors switch on
	 * these constants, and each accessor accepts only the indexes whose Java type it handles.
	 */
	public static final int OAT_OATKEYI_IDX = 0;
	public static final int OAT_OATOBJKEYI_IDX = 1;
	public static final int OAT_OATVARKEYI_IDX = 2;
	public static final int OAT_OATTYPS_IDX = 3;
	public static final int OAT_OATFNMC_IDX = 4;
	public static final int OAT_OATATYS_IDX = 5;
	public static final int OAT_OATFSZI_IDX = 6;
	public static final int OAT_OATNLBC_IDX = 7;
	public static final int OAT_OATDLAD_IDX = 8;

	/**
	 * There is one entry per field, in the same order as the index constants, and the first
	 * argument of each entry equals its position.
	 */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(0, 1, 2, "oatkeyi", 0, 0),
			new FieldInfo(1, 0, 2, "oatobjkeyi", 0, 0),
			new FieldInfo(2, 0, 2, "oatvarkeyi", 0, 0),
			new FieldInfo(3, 0, 1, "oattyps", 0, 0),
			new FieldInfo(4, 0, 14, "oatfnmc", 250, 0),
			new FieldInfo(5, 0, 1, "oatatys", 0, 0),
			new FieldInfo(6, 0, 2, "oatfszi", 0, 0),
			new FieldInfo(7, 2, 14, "oatnlbc", 20, 0),
			new FieldInfo(8, 2, 8, "oatdlad", 0, 0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("oat", FIELDINFO, 0);

	/**
	 * oatkeyi is the only key field, and createKeyObj and the key-object constructor use this same
	 * field.
	 */
	private static final int[] KEYLIST = { OAT_OATKEYI_IDX };

	private int oatkeyi;
	private int oatobjkeyi;
	private int oatvarkeyi;
	private short oattyps;
	private String oatfnmc;
	private short oatatys;
	private int oatfszi;
	private String oatnlbc;
	private Date oatdlad;

	/**
	 * Constructor with default initialization.
	 */
	public OatData() {
		// All fields get their defaults from clear, and nothing is marked modified.
		clear();
	}

	/**
	 * Constructs an OatData DataSet object with all of its
	 * table keys set to the values of provided key object,
	 * all other fields are set initially to default values.
	 * 
	 * @param key  The key values to initialize the table keys.
	 */
	public OatData(final OatKeyObj key) {
		// clear empties modifiedFields and the key is copied; modifiedFields is then rebuilt from
		// getKeyList, so exactly the key indexes (here only index 0) count as modified. A null key
		// throws NullPointerException at getOatkeyi.
		clear();
		this.oatkeyi   = key.getOatkeyi();
		modifiedFields.clear();
		for (final int keyField : getKeyList()) {
			modifiedFields.add(keyField);
		}
	}

	/**
	 * Constructs an OatData DataSet object with all of its
	 * table keys set to the values of provided parameters,
	 * all other fields are set initially to default values.
	 * 
	 * @param oatkeyi   The value for the key field oatkeyi.
	 */
	public OatData(final int oatkeyi) {
		// After clear, only OAT_OATKEYI_IDX is marked modified, so a fresh OatData(5) reports just
		// its key as set.
		clear();
		this.oatkeyi = oatkeyi;
		modifiedFields.add(OAT_OATKEYI_IDX);
	}

	/**
	 * Constructs an OatData DataSet object by assigning 
	 * the field values of an existing OatData object.
	 */
	public OatData(final OatData dataset) {
		// All state, including modifiedFields, fieldConditions and notBindableFields, comes from
		// assign.
		assign(dataset);
	}

	@Override
	public OatData clone() {
		return new OatData(this);
	}

	public static int numOatFields() {
		return FIELDINFO.length;
	}

	public static int getOatFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getOatFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getOatFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getOatFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Find the FIELDINFO index of the field associated with the given name
	 *
	 * @param fieldName Name of the field
	 * @return FIELDINFO index of the field
	 */
	public static int findOatField(final String fieldName) {

		// indexOf signals an unknown name with -1, which is turned into IllegalArgumentException
		// here, so callers either get a valid index or an exception.
		final int nRet = indexOf(OatData.class, fieldName);
		if (nRet != -1) return nRet;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);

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
	public OatData createDataSet() {
		return new OatData();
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
		// The reference list lives in OatDataRef and is the same array for all instances.
		return OatDataRef.TABLEREFINFO;
	}

	@Override
	public void assign(final AbstractDataSet value) {

		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof OatData) {
			final OatData dataset = (OatData) value;
			// Values are copied by reference. Strings are immutable, but both instances then point
			// to the same Date object for oatdlad.
			oatkeyi   = dataset.oatkeyi;
			oatobjkeyi = dataset.oatobjkeyi;
			oatvarkeyi = dataset.oatvarkeyi;
			oattyps   = dataset.oattyps;
			oatfnmc   = dataset.oatfnmc;
			oatatys   = dataset.oatatys;
			oatfszi   = dataset.oatfszi;
			oatnlbc   = dataset.oatnlbc;
			oatdlad   = dataset.oatdlad;
			// Each tracking collection is cleared before copying, so none of this instance's
			// earlier entries survive. A null collection on the source is skipped and leaves the
			// matching collection here empty.
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected OatData");
		}

	}

	@Override
	public void clear() {
		// Only modifiedFields is reset; fieldConditions and notBindableFields keep their entries.
		// Strings start empty rather than null, which matches the null checks in the setters.
		modifiedFields.clear();
		oatkeyi    = 0;
		oatobjkeyi = 0;
		oatvarkeyi = 0;
		oattyps    = 0;
		oatfnmc    = "";
		oatatys    = 0;
		oatfszi    = 0;
		oatnlbc    = "";
		// A new Date carrying the default date's time is created on each call, so instances never
		// share one default date object.
		oatdlad    = new Date(CMDate.getDefaultDate().getTime());
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof OatData) {
			final OatData other =  (OatData) value;
			// Compares field values only. Change tracking does not take part, so two rows with the
			// same values but different modifiedFields or conditions are equal.
			return oatkeyi  == other.oatkeyi
			    && oatobjkeyi == other.oatobjkeyi
			    && oatvarkeyi == other.oatvarkeyi
			    && oattyps   == other.oattyps
			    && Objects.equals(oatfnmc, other.oatfnmc)
			    && oatatys   == other.oatatys
			    && oatfszi   == other.oatfszi
			    && Objects.equals(oatnlbc, other.oatnlbc)
			    && Objects.equals(oatdlad, other.oatdlad)
			;
		}
		return false;
	}

	/**
	 * Folds the upper bits into the lower bits with shifts and XORs. For example, 4096 becomes
	 * 4097 after the first line and 4097 ^ 32 ^ 256 = 4385 after the second, while 0 stays 0.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Only the key takes part, which stays consistent with equals because equal objects always
		// have equal oatkeyi.
		return smear(oatkeyi);
	}

	public int getCMHash() {
		// Unlike hashCode, this returns the key without mixing.
		return oatkeyi;
	}

	@Override
	public short getShortField(final int nIdx) {
		final short value;
		switch (nIdx) {
		case OAT_OATTYPS_IDX:
			value = oattyps;
			break;
		case OAT_OATATYS_IDX:
			value = oatatys;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		this.assertIsWriteable();
		switch (nIdx) {
		case OAT_OATTYPS_IDX:
			oattyps = value;
			break;
		case OAT_OATATYS_IDX:
			oatatys = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This line is reached only for a valid index, because the default branch throws first, so
		// an invalid index leaves modifiedFields unchanged.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(final int nIdx) {
		// Covers the four int fields. The two short fields are read through getShortField or
		// getNumericField.
		final int value;
		switch (nIdx) {
		case OAT_OATKEYI_IDX:
			value = oatkeyi;
			break;
		case OAT_OATOBJKEYI_IDX:
			value = oatobjkeyi;
			break;
		case OAT_OATVARKEYI_IDX:
			value = oatvarkeyi;
			break;
		case OAT_OATFSZI_IDX:
			value = oatfszi;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		this.assertIsWriteable();
		switch (nIdx) {
		case OAT_OATKEYI_IDX:
			oatkeyi = value;
			break;
		case OAT_OATOBJKEYI_IDX:
			oatobjkeyi = value;
			break;
		case OAT_OATVARKEYI_IDX:
			oatvarkeyi = value;
			break;
		case OAT_OATFSZI_IDX:
			oatfszi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(final int nIdx) {
		final String value;
		switch (nIdx) {
		case OAT_OATFNMC_IDX:
			value = oatfnmc;
			break;
		case OAT_OATNLBC_IDX:
			value = oatnlbc;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		this.assertIsWriteable();
		// Here the writeable check runs before the null check, while the typed String and Date
		// setters check null first.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case OAT_OATFNMC_IDX:
			oatfnmc = value;
			break;
		case OAT_OATNLBC_IDX:
			oatnlbc = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(final int nIdx) {
		final Date value;
		switch (nIdx) {
		case OAT_OATDLAD_IDX:
			value = oatdlad;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		this.assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case OAT_OATDLAD_IDX:
			oatdlad = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(final int nIdx) {
		// Returns every numeric field as an int, widening the two shorts, so an oattyps of 3 comes
		// back as 3. String and Date indexes throw.
		final int value;
		switch (nIdx) {
		case OAT_OATKEYI_IDX:
			value = oatkeyi;
			break;
		case OAT_OATOBJKEYI_IDX:
			value = oatobjkeyi;
			break;
		case OAT_OATVARKEYI_IDX:
			value = oatvarkeyi;
			break;
		case OAT_OATTYPS_IDX:
			value = oattyps;
			break;
		case OAT_OATATYS_IDX:
			value = oatatys;
			break;
		case OAT_OATFSZI_IDX:
			value = oatfszi;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	public OatKeyObj createKeyObj() {
		// The key object carries only oatkeyi, the single entry of KEYLIST.
		return new OatKeyObj(oatkeyi);
	}

	public int[] getKeyList() {
		// Returns the shared static array itself rather than a copy.
		return KEYLIST;
	}

	public void setOatkeyi(final int value) {
		this.assertIsWriteable();
		this.oatkeyi = value;
		modifiedFields.add(OAT_OATKEYI_IDX);
	}

	public int getOatkeyi() {
		return this.oatkeyi;
	}

	public void setOatkeyi(final int value, final ConditionEnum condition) {
		// Delegates to the plain setter first, so writeability is checked and the field is marked
		// modified before the condition is stored. A later plain setter call leaves the stored
		// condition in place.
		setOatkeyi(value);
		fieldConditions.put(OAT_OATKEYI_IDX, condition);
	}

	public void setOatobjkeyi(final int value) {
		this.assertIsWriteable();
		this.oatobjkeyi = value;
		modifiedFields.add(OAT_OATOBJKEYI_IDX);
	}

	public int getOatobjkeyi() {
		return this.oatobjkeyi;
	}

	public void setOatobjkeyi(final int value, final ConditionEnum condition) {
		setOatobjkeyi(value);
		fieldConditions.put(OAT_OATOBJKEYI_IDX, condition);
	}

	public void setOatvarkeyi(final int value) {
		this.assertIsWriteable();
		this.oatvarkeyi = value;
		modifiedFields.add(OAT_OATVARKEYI_IDX);
	}

	public int getOatvarkeyi() {
		return this.oatvarkeyi;
	}

	public void setOatvarkeyi(final int value, final ConditionEnum condition) {
		setOatvarkeyi(value);
		fieldConditions.put(OAT_OATVARKEYI_IDX, condition);
	}

	public void setOattyps(final short value) {
		this.assertIsWriteable();
		this.oattyps = value;
		modifiedFields.add(OAT_OATTYPS_IDX);
	}

	public short getOattyps() {
		return this.oattyps;
	}

	public void setOattyps(final short value, final ConditionEnum condition) {
		setOattyps(value);
		fieldConditions.put(OAT_OATTYPS_IDX, condition);
	}

	public void setOatfnmc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.oatfnmc = value;
		modifiedFields.add(OAT_OATFNMC_IDX);
	}

	public String getOatfnmc() {
		return this.oatfnmc;
	}

	public void setOatfnmc(final String value, final ConditionEnum condition) {
		setOatfnmc(value);
		fieldConditions.put(OAT_OATFNMC_IDX, condition);
	}

	public void setOatatys(final short value) {
		this.assertIsWriteable();
		this.oatatys = value;
		modifiedFields.add(OAT_OATATYS_IDX);
	}

	public short getOatatys() {
		return this.oatatys;
	}

	public void setOatatys(final short value, final ConditionEnum condition) {
		setOatatys(value);
		fieldConditions.put(OAT_OATATYS_IDX, condition);
	}

	public void setOatfszi(final int value) {
		this.assertIsWriteable();
		this.oatfszi = value;
		modifiedFields.add(OAT_OATFSZI_IDX);
	}

	public int getOatfszi() {
		return this.oatfszi;
	}

	public void setOatfszi(final int value, final ConditionEnum condition) {
		setOatfszi(value);
		fieldConditions.put(OAT_OATFSZI_IDX, condition);
	}

	public void setOatnlbc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.oatnlbc = value;
		modifiedFields.add(OAT_OATNLBC_IDX);
	}

	public String getOatnlbc() {
		return this.oatnlbc;
	}

	public void setOatnlbc(final String value, final ConditionEnum condition) {
		setOatnlbc(value);
		fieldConditions.put(OAT_OATNLBC_IDX, condition);
	}

	public void setOatdlad(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.oatdlad = value;
		modifiedFields.add(OAT_OATDLAD_IDX);
	}

	public Date getOatdlad() {
		return this.oatdlad;
	}

	public void setOatdlad(final Date value, final ConditionEnum condition) {
		setOatdlad(value);
		fieldConditions.put(OAT_OATDLAD_IDX, condition);
	}

	/**
	 * Collects values on a private OatData through its setters, so modifiedFields and conditions
	 * build up exactly as with direct calls.
	 */
	public static final class Builder {

		private final OatData data;

		public Builder() {
			data = new OatData();
		}

		public Builder(final OatData data) {
			// Cloning keeps later builder calls from changing the caller's object.
			this.data = data.clone();
		}

		public OatData build() {
			// Each build returns a fresh clone, so one builder can produce several independent
			// objects, and later setter calls do not affect those already built.
			return data.clone();
		}

		public Builder setOatkeyi(final int value) {
			data.setOatkeyi(value);
			return this;
		}

		public Builder setOatkeyi(final int value, final ConditionEnum condition) {
			data.setOatkeyi(value, condition);
			return this;
		}

		public Builder setOatobjkeyi(final int value) {
			data.setOatobjkeyi(value);
			return this;
		}

		public Builder setOatobjkeyi(final int value, final ConditionEnum condition) {
			data.setOatobjkeyi(value, condition);
			return this;
		}

		public Builder setOatvarkeyi(final int value) {
			data.setOatvarkeyi(value);
			return this;
		}

		public Builder setOatvarkeyi(final int value, final ConditionEnum condition) {
			data.setOatvarkeyi(value, condition);
			return this;
		}

		public Builder setOattyps(final short value) {
			data.setOattyps(value);
			return this;
		}

		public Builder setOattyps(final short value, final ConditionEnum condition) {
			data.setOattyps(value, condition);
			return this;
		}

		public Builder setOatfnmc(final String value) {
			data.setOatfnmc(value);
			return this;
		}

		public Builder setOatfnmc(final String value, final ConditionEnum condition) {
			data.setOatfnmc(value, condition);
			return this;
		}

		public Builder setOatatys(final short value) {
			data.setOatatys(value);
			return this;
		}

		public Builder setOatatys(final short value, final ConditionEnum condition) {
			data.setOatatys(value, condition);
			return this;
		}

		public Builder setOatfszi(final int value) {
			data.setOatfszi(value);
			return this;
		}

		public Builder setOatfszi(final int value, final ConditionEnum condition) {
			data.setOatfszi(value, condition);
			return this;
		}

		public Builder setOatnlbc(final String value) {
			data.setOatnlbc(value);
			return this;
		}

		public Builder setOatnlbc(final String value, final ConditionEnum condition) {
			data.setOatnlbc(value, condition);
			return this;
		}

		public Builder setOatdlad(final Date value) {
			data.setOatdlad(value);
			return this;
		}

		public Builder setOatdlad(final Date value, final ConditionEnum condition) {
			data.setOatdlad(value, condition);
			return this;
		}

	}
}

/*
 * Holds one row of the crp table as five typed values and describes that table through static
 * field and table metadata. Values are read and written either through named getters and setters
 * or through index-based typed accessors, whose index constants match positions in FIELDINFO. Each
 * successful write first passes assertIsWriteable and then records the field index in
 * modifiedFields. The setters that take a condition also store a ConditionEnum per index in
 * fieldConditions. Copies go through assign, which the copy constructor, clone and the nested
 * Builder all use.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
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

public final class CrpData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions of the five values in FIELDINFO; the typed accessors switch on these, so they must
	 * stay in step with the array order.
	 */
	public static final int CRP_CRPOBJKEYI_IDX = 0;
	public static final int CRP_CRPVARKEYI_IDX = 1;
	public static final int CRP_CRPTYPS_IDX = 2;
	public static final int CRP_CRPBNUNAMC_IDX = 3;
	public static final int CRP_CRPRTSD_IDX = 4;

	/**
	 * Metadata per value in index order. Both the static and the instance lookups below index this
	 * array directly, so an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(CRP_CRPOBJKEYI_IDX, 0, 2, "crpobjkeyi", 0, 0),
		new FieldInfo(CRP_CRPVARKEYI_IDX, 0, 2, "crpvarkeyi", 0, 0),
		new FieldInfo(CRP_CRPTYPS_IDX, 0, 1, "crptyps", 0, 0),
		new FieldInfo(CRP_CRPBNUNAMC_IDX, 10, 14, "crpbnunamc", 20, 0),
		new FieldInfo(CRP_CRPRTSD_IDX, 0, 8, "crprtsd", 0, 0) };
	public static final TableInfo TABLEINFO = new TableInfo("crp", FIELDINFO, 0);

	/**
	 * Empty, so no field is listed as a key; createKeyObj returns null to match.
	 */
	private static final int[] KEYLIST = { /* empty */ };

	private int crpobjkeyi;
	private int crpvarkeyi;
	private short crptyps;
	private String crpbnunamc;
	private Date crprtsd;

	/**
	 * Starts from cleared defaults rather than Java's zero values, so the string is empty instead
	 * of null and the date holds a copy of the default date.
	 */
	public CrpData() {
		super();
		clear();
	}

	public CrpData(CrpData dataset) {
		super();
		assign(dataset);
	}

	@Override
	public CrpData clone() {
		return new CrpData(this);
	}

	public static int numCrpFields() {
		return FIELDINFO.length;
	}

	public static int getCrpFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getCrpFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getCrpFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getCrpFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Resolves a name to its index through the inherited indexOf. A name with no match comes back
	 * as -1 and is turned into an exception, so callers never receive -1.
	 */
	public static int findCrpField(final String fieldName) {
		final int indexOf = indexOf(CrpData.class, fieldName);
		if (indexOf != -1) {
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
	public CrpData createDataSet() {
		return new CrpData();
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
		return CrpDataRef.TABLEREFINFO;
	}

	
	/**
	 * Copies all five values and replaces this instance's modification, condition and non-bindable
	 * tracking with the source's, so the copy also knows which fields were set and under which
	 * condition. The String and Date references are shared with the source, not duplicated. Any
	 * other dataset type is rejected with IllegalArgumentException.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CrpData) {
			final CrpData dataset = (CrpData) value;
			this.crpobjkeyi = dataset.crpobjkeyi;
			this.crpvarkeyi = dataset.crpvarkeyi;
			this.crptyps = dataset.crptyps;
			this.crpbnunamc = dataset.crpbnunamc;
			this.crprtsd = dataset.crprtsd;
			// Cleared before copying so entries left from earlier use of this instance do not
			// survive; a null collection on the source leaves the target collection empty.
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
			throw new IllegalArgumentException("Expected CrpData");
		}
	}

	/**
	 * Resets the values to defaults and forgets modified fields; fieldConditions and
	 * notBindableFields are left as they are.
	 */
	public void clear() {
		modifiedFields.clear();
		crpobjkeyi = 0;
		crpvarkeyi = 0;
		crptyps = 0;
		crpbnunamc = "";
		// Built from the default's milliseconds, so the Date held here is a distinct object from
		// the one getDefaultDate returns.
		crprtsd = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Compares only the five values and ignores modification tracking and conditions, so a fresh
	 * dataset equals one whose fields were explicitly set to the same defaults; hashCode uses the
	 * same five values.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		} else if (value instanceof CrpData) {
			final CrpData other = (CrpData) value;
			return this.crpobjkeyi == other.crpobjkeyi && this.crpvarkeyi == other.crpvarkeyi
					&& this.crptyps == other.crptyps && Objects.equals(this.crpbnunamc, other.crpbnunamc) && Objects.equals(this.crprtsd, other.crprtsd);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(crpobjkeyi, crpvarkeyi, crptyps, crpbnunamc, crprtsd);
	}

	/**
	 * Only crptyps is a short. Any other index, for example CRP_CRPOBJKEYI_IDX (0), throws a
	 * type-mismatch error instead of converting.
	 */
	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
		case CRP_CRPTYPS_IDX:
			return this.crptyps;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
		case CRP_CRPTYPS_IDX:
			this.crptyps = value;
			modifiedFields.add(nIdx);
			return;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case CRP_CRPOBJKEYI_IDX:
			return this.crpobjkeyi;
		case CRP_CRPVARKEYI_IDX:
			return this.crpvarkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The index is recorded after the switch. For a rejected index such as 2 the exception is
	 * thrown first, so modifiedFields stays unchanged.
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case CRP_CRPOBJKEYI_IDX:
			this.crpobjkeyi = value;
			break;
		case CRP_CRPVARKEYI_IDX:
			this.crpvarkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
		case CRP_CRPBNUNAMC_IDX:
			return this.crpbnunamc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The writeability check runs before the null check, so a read-only dataset fails on
	 * writeability even when value is null.
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case CRP_CRPBNUNAMC_IDX:
			this.crpbnunamc = value;
			modifiedFields.add(nIdx);
			return;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
		case CRP_CRPRTSD_IDX:
			return this.crprtsd;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case CRP_CRPRTSD_IDX:
			this.crprtsd = value;
			modifiedFields.add(nIdx);
			return;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	
	/**
	 * Reads any of the three numeric values as an int, with crptyps widened from short; for
	 * example, a short 7 is returned as 7. The string and date indices throw.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case CRP_CRPOBJKEYI_IDX:
			return this.crpobjkeyi;
		case CRP_CRPVARKEYI_IDX:
			return this.crpvarkeyi;
		case CRP_CRPTYPS_IDX:
			return this.crptyps;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	
	/**
	 * Returns null because KEYLIST names no key fields.
	 */
	@Override
	public DataSetKey createKeyObj() {
		return null;
	}

	
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setCrpobjkeyi(int value) {
		assertIsWriteable();
		this.crpobjkeyi = value;
		modifiedFields.add(CRP_CRPOBJKEYI_IDX);
	}

	
	public int getCrpobjkeyi() {
		return crpobjkeyi;
	}

	/**
	 * Runs the plain setter first, so a read-only dataset throws before any condition is stored. A
	 * later call for the same field replaces that field's condition.
	 */
	public void setCrpobjkeyi(int value, ConditionEnum condition) {
		setCrpobjkeyi(value);
		fieldConditions.put(CRP_CRPOBJKEYI_IDX, condition);
	}

	public void setCrpvarkeyi(int value) {
		assertIsWriteable();
		this.crpvarkeyi = value;
		modifiedFields.add(CRP_CRPVARKEYI_IDX);
	}

	
	public int getCrpvarkeyi() {
		return crpvarkeyi;
	}

	public void setCrpvarkeyi(int value, ConditionEnum condition) {
		setCrpvarkeyi(value);
		fieldConditions.put(CRP_CRPVARKEYI_IDX, condition);
	}

	public void setCrptyps(short value) {
		assertIsWriteable();
		this.crptyps = value;
		modifiedFields.add(CRP_CRPTYPS_IDX);
	}

	
	public short getCrptyps() {
		return crptyps;
	}

	public void setCrptyps(short value, ConditionEnum condition) {
		setCrptyps(value);
		fieldConditions.put(CRP_CRPTYPS_IDX, condition);
	}

	/**
	 * Unlike setStringField, this checks for null before checking writeability.
	 */
	public void setCrpbnunamc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.crpbnunamc = value;
		modifiedFields.add(CRP_CRPBNUNAMC_IDX);
	}

	
	public String getCrpbnunamc() {
		return crpbnunamc;
	}

	public void setCrpbnunamc(String value, ConditionEnum condition) {
		setCrpbnunamc(value);
		fieldConditions.put(CRP_CRPBNUNAMC_IDX, condition);
	}

	public void setCrprtsd(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.crprtsd = value;
		modifiedFields.add(CRP_CRPRTSD_IDX);
	}

	
	public Date getCrprtsd() {
		return crprtsd;
	}

	public void setCrprtsd(Date value, ConditionEnum condition) {
		setCrprtsd(value);
		fieldConditions.put(CRP_CRPRTSD_IDX, condition);
	}


	/**
	 * Fluent construction around a private CrpData. Each setter delegates to the dataset's own
	 * setter, so the same null and writeability checks apply.
	 */
	public static final class Builder {
		private final CrpData data;

		public Builder() {
			data = new CrpData();
		}

		public Builder(CrpData data) {
			// Clones the given dataset so builder changes never alter the caller's instance.
			this.data = data.clone();
		}

		/**
		 * Returns a clone, so the builder can keep changing and be reused without affecting
		 * datasets already built.
		 */
		public CrpData build() {
			return data.clone();
		}

		public Builder setCrpobjkeyi(int value) {
			data.setCrpobjkeyi(value);
			return this;
		}

		public Builder setCrpobjkeyi(int value, ConditionEnum condition) {
			data.setCrpobjkeyi(value, condition);
			return this;
		}

		public Builder setCrpvarkeyi(int value) {
			data.setCrpvarkeyi(value);
			return this;
		}

		public Builder setCrpvarkeyi(int value, ConditionEnum condition) {
			data.setCrpvarkeyi(value, condition);
			return this;
		}

		public Builder setCrptyps(short value) {
			data.setCrptyps(value);
			return this;
		}

		public Builder setCrptyps(short value, ConditionEnum condition) {
			data.setCrptyps(value, condition);
			return this;
		}

		public Builder setCrpbnunamc(String value) {
			data.setCrpbnunamc(value);
			return this;
		}

		public Builder setCrpbnunamc(String value, ConditionEnum condition) {
			data.setCrpbnunamc(value, condition);
			return this;
		}

		public Builder setCrprtsd(Date value) {
			data.setCrprtsd(value);
			return this;
		}

		public Builder setCrprtsd(Date value, ConditionEnum condition) {
			data.setCrprtsd(value, condition);
			return this;
		}

	}
}

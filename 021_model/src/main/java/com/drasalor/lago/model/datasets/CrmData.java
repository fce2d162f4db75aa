/*
 * Holds one row of the table named crm as four typed values and tracks, in inherited collections,
 * which field indexes were set and which carry a query condition. Values are reached by named
 * getters and setters or by index through the long and string accessors, with FIELDINFO and the
 * index constants fixing which index is which. Equality covers all four values while hashing uses
 * only the key, and the nested Builder edits a private copy.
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

public final class CrmData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1;

	/**
	 * Indexes into FIELDINFO and the cases of the index-based accessors: int fields sit at 0 and
	 * 2, String fields at 1 and 3.
	 */
	public static final int CRM_CRMKEYI_IDX = 0;
	public static final int CRM_CRMBEZC_IDX = 1;
	public static final int CRM_CRMFLGI_IDX = 2;
	public static final int CRM_CRMMODC_IDX = 3;

	/*lint -e785 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 1, 2, "crmkeyi", 0, 0),
		new FieldInfo( 1, 0, 14, "crmbezc", 80, 0),
		new FieldInfo( 2, 2, 2, "crmflgi", 0, 0),
		new FieldInfo( 3, 2, 14, "crmmodc", 200, 0),
				};
	/*lint +e785 */

	public static final TableInfo TABLEINFO = new TableInfo("crm", FIELDINFO, 0);

	private int crmkeyi;
	private String crmbezc;
	private int crmflgi;
	private String crmmodc;

	/**
	 * Only index 0 forms the key; getKeyList hands out this same array on every call.
	 */
	private static final int[] KEYLIST = { CRM_CRMKEYI_IDX };

	public CrmData() {
		clear();
	}

	/**
	 * Marks exactly the KEYLIST indexes as modified, so only crmkeyi counts as set; a null key
	 * fails on the getCrmkeyi call.
	 */
	public CrmData(CrmKeyObj key) {
		clear();
		this.crmkeyi = key.getCrmkeyi();
		modifiedFields.clear();
		for (int i : getKeyList()) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Sets the key directly and marks index 0 modified, reaching the same state as the CrmKeyObj
	 * constructor.
	 */
	public CrmData(int crmkeyi) {
		clear();
		this.crmkeyi = crmkeyi;
		modifiedFields.add(0);
	}

	public CrmData(CrmData dataset) {
		assign(dataset);
	}

	/**
	 * Returns a separate CrmData with the same values, modified indexes, conditions and
	 * non-bindable indexes, built through the copy constructor and assign.
	 */
	@Override
	public CrmData clone() {
		return new CrmData(this);
	}

	/**
	 * These static lookups and their instance counterparts below read FIELDINFO directly, so an
	 * index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public static int numCrmFields() { return FIELDINFO.length; }
	public static int getCrmFieldType(final int nIdx) { return FIELDINFO[nIdx].getType(); }
	public static String getCrmFieldName(final int nIdx) { return FIELDINFO[nIdx].getField(); }
	public static int getCrmFieldFlags(final int nIdx) { return FIELDINFO[nIdx].getFlags(); }
	public static int getCrmFieldLength(final int nIdx) { return FIELDINFO[nIdx].getLength(); }

	/**
	 * Turns the -1 that indexOf returns for an unknown name into an IllegalArgumentException.
	 */
	public static int findCrmField(final String fieldName) {
		int index = indexOf(CrmData.class, fieldName);
		if (index != -1) {
			return index;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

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
	public CrmData createDataSet() {
		return new CrmData();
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
		return CrmDataRef.TABLEREFINFO;
	}

	/**
	 * Accepts only another CrmData, else throws IllegalArgumentException; after the four values it
	 * replaces this object's modified indexes, conditions and non-bindable indexes with the
	 * source's, skipping any the source reports as null.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof CrmData) {
			CrmData dataset = (CrmData) value;
			
		        this.crmkeyi = dataset.crmkeyi;
		        this.crmbezc = dataset.crmbezc;
		        this.crmflgi = dataset.crmflgi;
		        this.crmmodc = dataset.crmmodc;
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
			throw new IllegalArgumentException("Expected CrmData");
		}
	}

	/**
	 * Resets values to 0 and empty strings and forgets modified indexes, but leaves
	 * fieldConditions and notBindableFields as they are.
	 */
	public void clear() {
		modifiedFields.clear();
	        this.crmkeyi = 0;
	        this.crmbezc = "";
	        this.crmflgi = 0;
	        this.crmmodc = "";
	}

	/**
	 * Compares all four values, using Objects.equals for the strings; the tracking collections
	 * play no part, so rows filled in different ways can still be equal.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		} else if (value instanceof CrmData) {
			final CrmData other = (CrmData) value;
			return this.crmkeyi == other.crmkeyi && 
			        Objects.equals(this.crmbezc, other.crmbezc) && 
			        this.crmflgi == other.crmflgi && 
			        Objects.equals(this.crmmodc, other.crmmodc);
		} else {
			return false;
		}
	}
	
	/**
	 * Folds high bits of the value into the low ones; for key 16 the first step leaves 16, and the
	 * second gives 16 ^ 0 ^ 1 = 17.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses only the key, which stays consistent with equals because equal rows always have equal
	 * keys.
	 */
	@Override
	public int hashCode() {
		return smear(this.crmkeyi);
	}
	
	/**
	 * Unlike hashCode, returns the key unchanged.
	 */
	public int getCMHash() {
		return this.crmkeyi;
	}

	/**
	 * Serves only the int fields at 0 and 2; a String index or any other value throws with
	 * DATASET_TYPE_MISMATCH.
	 */
	@Override
	public int getLongField(final int nIdx) {
		int rets;
		switch (nIdx) {
			case 0:
				rets = this.crmkeyi;
				break;
			case 2:
				rets = this.crmflgi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rets;
	}

	/**
	 * Checks writability first and records the index only after the switch accepts it, so a
	 * rejected index leaves modifiedFields unchanged.
	 */
	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case 0:
		                crmkeyi = value;
				break;
			case 2:
		                crmflgi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(final int nIdx) {
		String rets;
		switch (nIdx) {
			case 1:
				rets = this.crmbezc;
				break;
			case 3:
				rets = this.crmmodc;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rets;
	}

	/**
	 * After the writability check, null is rejected before the index is examined; only 1 and 3 are
	 * accepted.
	 */
	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case 1:
		                crmbezc = value;
				break;
			case 3:
		                crmmodc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx) {
		int rets;
		switch (nIdx) {
			case 0:
				rets = this.crmkeyi;
				break;
			case 2:
				rets = this.crmflgi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return rets;
	}

	/**
	 * Builds a new CrmKeyObj from the current key value; later changes to this row do not affect
	 * it.
	 */
	@Override
	public CrmKeyObj createKeyObj() {
		return new CrmKeyObj(this.crmkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Each plain setter checks writability, stores the value and marks its index modified; the
	 * string setters reject null before that.
	 */
	public void setCrmkeyi(final int value) {
		assertIsWriteable(); 
		this.crmkeyi = value;
		modifiedFields.add(0);
	}

	public int getCrmkeyi() {
		return this.crmkeyi;
	}

	/**
	 * Each two-argument setter runs the plain setter first, so a rejected value or a read-only row
	 * leaves no condition behind; the condition is then stored under the same index.
	 */
	public void setCrmkeyi(final int value, final ConditionEnum condition) {
		setCrmkeyi(value);
		fieldConditions.put(0, condition);
	}

	public void setCrmbezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable(); 
		this.crmbezc = value;
		modifiedFields.add(1);
	}

	public String getCrmbezc() {
		return this.crmbezc;
	}

	public void setCrmbezc(final String value, final ConditionEnum condition) {
		setCrmbezc(value);
		fieldConditions.put(1, condition);
	}

	public void setCrmflgi(final int value) {
		assertIsWriteable(); 
		this.crmflgi = value;
		modifiedFields.add(2);
	}

	public int getCrmflgi() {
		return this.crmflgi;
	}

	public void setCrmflgi(final int value, final ConditionEnum condition) {
		setCrmflgi(value);
		fieldConditions.put(2, condition);
	}

	public void setCrmmodc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable(); 
		this.crmmodc = value;
		modifiedFields.add(3);
	}

	public String getCrmmodc() {
		return this.crmmodc;
	}

	public void setCrmmodc(final String value, final ConditionEnum condition) {
		setCrmmodc(value);
		fieldConditions.put(3, condition);
	}

	/**
	 * Collects values on its own CrmData copy, so setter calls never touch an object passed in or
	 * one already built.
	 */
	public static final class Builder {

		private final CrmData data;

		public Builder() {
			this.data = new CrmData();
		}

		public Builder(CrmData data) {
			this.data = data.clone();
		}

		/**
		 * Returns a fresh clone each time, so the builder can keep changing or build several rows
		 * without altering rows already built.
		 */
		public CrmData build() {
			return this.data.clone();
		}

		public Builder setCrmkeyi(final int value) {
			data.setCrmkeyi(value);
			return this;
		}

		public Builder setCrmkeyi(final int value, final ConditionEnum condition) {
			data.setCrmkeyi(value, condition);
			return this;
		}

		public Builder setCrmbezc(final String value) {
			data.setCrmbezc(value);
			return this;
		}

		public Builder setCrmbezc(final String value, final ConditionEnum condition) {
			data.setCrmbezc(value, condition);
			return this;
		}

		public Builder setCrmflgi(final int value) {
			data.setCrmflgi(value);
			return this;
		}

		public Builder setCrmflgi(final int value, final ConditionEnum condition) {
			data.setCrmflgi(value, condition);
			return this;
		}

		public Builder setCrmmodc(final String value) {
			data.setCrmmodc(value);
			return this;
		}

		public Builder setCrmmodc(final String value, final ConditionEnum condition) {
			data.setCrmmodc(value, condition);
			return this;
		}

	}

}

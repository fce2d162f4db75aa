/*
 * Holds one row of the "sss" table as three typed fields: a string key, a date and a second
 * string, with column metadata in FIELDINFO and TABLEINFO. Every setter checks writability, stores
 * the value and records the field's index in the inherited modifiedFields set. The condition
 * overloads also store a ConditionEnum in fieldConditions. Generic code reaches the fields by
 * index through the typed get/set…Field methods. SssKeyObj carries only the key, and a row can be
 * built from one or turned into one. Copies go through assign, and the nested Builder works on a
 * private clone.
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

/**
 * Equality compares all three fields but hashing uses only the key, so equal rows always share a
 * hash while rows that differ only in non-key fields collide.
 */
public final class SssData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * These indexes line up with the first FieldInfo argument of each entry, with the switch cases
	 * in the indexed accessors and with the entries kept in modifiedFields and fieldConditions.
	 */
	public static final int SSS_SSSBNUNAMC_IDX = 0;
	public static final int SSS_SSSDLAD_IDX = 1;
	public static final int SSS_SSSPSWC_IDX = 2;
	/**
	 * One entry per field in index order; every static and instance lookup below indexes this
	 * array directly, so an index outside 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 14, "sssbnunamc", 20, 0),
		new FieldInfo(1, 2, 8, "sssdlad", 0, 0),
		new FieldInfo(2, 0, 14, "ssspswc", 2000, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("sss", FIELDINFO, LagoDbVersionEnum.LAGO_6_1_9.value);
	/**
	 * Only the first field forms the primary key; the key constructor loops over this list and
	 * createKeyObj copies the same field.
	 */
	private static final int[] KEYLIST = new int[] { SSS_SSSBNUNAMC_IDX };
	
	private String sssbnunamc;
	private Date sssdlad;
	private String ssspswc;

	/**
	 * After clear() a new row has empty strings, the default date and no modified fields.
	 */
	public SssData()
	{
		clear();
	}

	/**
	 * Copies only the key out of key; the other two fields keep their cleared values and
	 * modifiedFields ends as exactly the KEYLIST indexes, here {0}.
	 */
	public SssData(final SssKeyObj key)
	{
		clear();
		sssbnunamc = key.getSssbnunamc();
		// Resets tracking so the loop below leaves exactly the key indexes marked.
		modifiedFields.clear();
		for (int i : getKeyList()) {
			//it's necessary to mark the primarykey as changed
			modifiedFields.add(i);
		}
	}

	/**
	 * new SssData("A") ends with key "A", the other fields cleared and modifiedFields = {0}.
	 */
	public SssData(final String sssbnunamc)
	{
		clear();
		this.sssbnunamc = sssbnunamc;
		
		modifiedFields.add(SSS_SSSBNUNAMC_IDX);
	}

	/**
	 * Used by clone(); assign copies the values and the tracking collections, so the copy reports
	 * the same modified fields and conditions as the source.
	 */
	public SssData(final SssData dataset) 
	{
		assign(dataset);
	}

	@Override
	public SssData clone() 
	{
		return new SssData(this);
	}

	/**
	 * Static lookups let callers read column metadata without an instance; pass one of the
	 * SSS_*_IDX constants.
	 */
	public static int numSssFields()
	{
		return FIELDINFO.length;
	}

	public static int getSssFieldType(final int nIdx) 
	{
		return FIELDINFO[nIdx].getType();
	}

	public static String getSssFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getSssFieldFlags(final int nIdx) 
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getSssFieldLength(final int nIdx) 
	{
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Turns the -1 not-found result of the inherited indexOf into an IllegalArgumentException that
	 * names the field.
	 */
	public static int findSssField(final String fieldName)
	{
		final int index = indexOf(SssData.class, fieldName);
		if (index != -1) {
			return index;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}


	/**
	 * Instance counterparts of the static lookups, for code that holds a dataset through its base
	 * type.
	 */
	public int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) 
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) 
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) 
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public SssData createDataSet()
	{
		return new SssData();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	// CHECKSTYLE.OFF: OverloadMethodsDeclarationOrder - would be unreadable
	public TableRefInfo[] getTableRefInfo()
	{
		// Hands back the shared, empty array from SssDataRef, so this table lists no references.
		return SssDataRef.TABLEREFINFO;
	}

	/**
	 * Replaces this row's values and bookkeeping with those of value. Each tracking collection is
	 * cleared first, so a null collection on the source leaves this one empty rather than keeping
	 * old entries. Field values are copied by reference, so the Date object is shared with the
	 * source.
	 */
	@SuppressWarnings({"checkstyle:CyclomaticComplexity", "javadoc:l"})
	public void assign(final AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof SssData dataset) {
			this.sssbnunamc = dataset.sssbnunamc;
			this.sssdlad = dataset.sssdlad;
			this.ssspswc = dataset.ssspswc;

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
			throw new IllegalArgumentException("Expected SssData");
		}
	}

	/**
	 * Resets the values and modifiedFields only; fieldConditions and notBindableFields keep their
	 * entries.
	 */
	public void clear() 
	{
		modifiedFields.clear();
		this.sssbnunamc = "";
		// A new Date built from the default date's milliseconds, so each cleared row holds its own
		// Date object.
		this.sssdlad = new Date(CMDate.getDefaultDate().getTime());
		this.ssspswc = "";
	}

	/**
	 * Only the three values count; modified fields and conditions are ignored, so two rows with
	 * the same values are equal however they were filled.
	 */
	@Override
	public boolean equals(final Object value) 
	{
		if (this == value) {
			return true;
		}
		if (value instanceof SssData other) {
			return Objects.equals(this.sssbnunamc, other.sssbnunamc) &&
					Objects.equals(this.sssdlad, other.sssdlad) &&
					Objects.equals(this.ssspswc, other.ssspswc);
		}
		return false;
	}
	
	// spreads the higher bits of the hash into the lower ones
	private final int smear(int hashCode) {
		// Two folding steps: 0x100000 becomes 0x100101 after the first and 0x112113 after the
		// second, so bit 20 also sets bits 0, 1 and 4.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Hashes only the key field; equal rows have equal keys, so this stays consistent with
		// equals.
		int hash = smear(sssbnunamc.hashCode());
		return hash;
	}

	@Override
	public String getStringField(final int nIdx)
	{
		String result;
		// Serves only the two string columns; index 1, the date, or any other index throws with
		// the DATASET_TYPE_MISMATCH text.
		switch (nIdx) {
		case SSS_SSSBNUNAMC_IDX: result = this.sssbnunamc; break;
		case SSS_SSSPSWC_IDX: result= this.ssspswc;	break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public void setStringField(final int nIdx, final String value)
	{
		// Writability is checked before nullness here, the reverse order of the named setters
		// below.
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case SSS_SSSBNUNAMC_IDX: this.sssbnunamc = value; break;
		case SSS_SSSPSWC_IDX: this.ssspswc = value;	break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only when the switch accepted nIdx, so a rejected index marks nothing.
		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(final int nIdx)
	{
		Date result;
		// Only index 1 is a date column; both string indexes throw here.
		switch (nIdx) {
		case SSS_SSSDLAD_IDX: result = this.sssdlad; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return result;
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value)
	{
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case SSS_SSSDLAD_IDX: 	this.sssdlad = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public SssKeyObj createKeyObj()
	{
		// The String constructor of SssKeyObj marks its field modified, so the returned key
		// reports the key as set.
		return new SssKeyObj(sssbnunamc);
	}

	/**
	 * Returns the shared KEYLIST array itself, not a copy.
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**
	 * Null is rejected before the writability check; a successful call marks index 0 modified even
	 * when the value is unchanged.
	 */
	public void setSssbnunamc(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.sssbnunamc = value;
		modifiedFields.add(SSS_SSSBNUNAMC_IDX);
	}

	public String getSssbnunamc() 
	{
		return this.sssbnunamc;
	}

	/**
	 * Runs the plain setter first, so a null value or a read-only row throws before any condition
	 * is stored.
	 */
	public void setSssbnunamc(final String value, final ConditionEnum condition)
	{
		setSssbnunamc(value);
		fieldConditions.put(SSS_SSSBNUNAMC_IDX, condition);
	}

	/**
	 * Keeps the caller's Date object itself, so later changes to that object show through
	 * getSssdlad.
	 */
	public void setSssdlad(final Date value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.sssdlad = value;
		modifiedFields.add(SSS_SSSDLAD_IDX);
	}

	public Date getSssdlad() 
	{
		return this.sssdlad;
	}

	public void setSssdlad(final Date value, final ConditionEnum condition)
	{
		setSssdlad(value);
		fieldConditions.put(SSS_SSSDLAD_IDX, condition);
	}

	public void setSsspswc(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ssspswc = value;
		modifiedFields.add(SSS_SSSPSWC_IDX);
	}

	public String getSsspswc() 
	{
		return this.ssspswc;
	}

	public void setSsspswc(final String value, final ConditionEnum condition)
	{
		setSsspswc(value);
		fieldConditions.put(SSS_SSSPSWC_IDX, condition);
	}

	/**
	 * Both constructors and build() clone, so builder setters change only the builder's own copy
	 * and never a row passed in or already returned.
	 */
	public static final class Builder {
		
		private final SssData data;
		
		public Builder() {
			this.data = new SssData();
		}
		
		public Builder(SssData data) {
			this.data = data.clone();
		}
		
		/**
		 * Each call returns a fresh copy, so one builder can produce several independent rows.
		 */
		public SssData build() {
			return this.data.clone();
		}
		
		/**
		 * Set the value for setSssbnunamc. 
		 */
		public Builder setSssbnunamc(final String value) 
		{
			this.data.setSssbnunamc(value);
			return this;
		}

		/**
		 * Set the value for setSssbnunamc with a condition parameter (e.g. for dataset)
		 */
		public Builder setSssbnunamc(final String value, final ConditionEnum condition) 
		{
			this.data.setSssbnunamc(value, condition);
			return this;
		}

		/**
		 * Set the value for setSssdlad. 
		 */
		public Builder setSssdlad(final Date value) 
		{
			this.data.setSssdlad(value);
			return this;
		}

		/**
		 * Set the value for setSssdlad with a condition parameter (e.g. for dataset)
		 */
		public Builder setSssdlad(final Date value, final ConditionEnum condition) 
		{
			this.data.setSssdlad(value, condition);
			return this;
		}

		/**
		 * Set the value for setSsspswc. 
		 */
		public Builder setSsspswc(final String value) 
		{
			this.data.setSsspswc(value);
			return this;
		}

		/**
		 * Set the value for setSsspswc with a condition parameter (e.g. for dataset)
		 */
		public Builder setSsspswc(final String value, final ConditionEnum condition) 
		{
			this.data.setSsspswc(value, condition);
			return this;
		}
	}
}

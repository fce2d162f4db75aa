/*
 * Carries only the key column of the "sss" table, with the same table metadata as SssData but a
 * one-entry FIELDINFO. It tracks set fields in modifiedFields and conditions in fieldConditions
 * like a full row does. SssData(SssKeyObj) reads its key and SssData.createKeyObj builds one, so
 * row and key convert both ways. createReferencedDataSet yields an empty SssData.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Objects;

public final class SssKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	
	public static final int SSS_SSSBNUNAMC_IDX = 0;
	/**
	 * Repeats the first FieldInfo of SssData, so index 0 means the same column in both classes.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 1, 14, "sssbnunamc", 20, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("sss", FIELDINFO, LagoDbVersionEnum.LAGO_6_1_9.value);
	private static final int[] KEYLIST = new int[] { SSS_SSSBNUNAMC_IDX };
	
	private String sssbnunamc;
	
	public SssKeyObj()
	{
		clear();
	}

	/**
	 * new SssKeyObj("A") ends with modifiedFields = {0}, as does every key that
	 * SssData.createKeyObj returns.
	 */
	public SssKeyObj(final String sssbnunamc)
	{
		clear();
		this.sssbnunamc = sssbnunamc;
		
		modifiedFields.add(SSS_SSSBNUNAMC_IDX);
	}

	/**
	 * Used by clone(); copies the key and all three tracking collections through assign.
	 */
	public SssKeyObj(final SssKeyObj dataset) 
	{
		assign(dataset);
	}

	@Override
	public SssKeyObj clone()
	{
		return new SssKeyObj(this);
	}

	@Override
	public SssData createReferencedDataSet()
	{
		return new SssData();
	}
	
	public int numFields()
	{
		return FIELDINFO.length;
	}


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
	public SssKeyObj createDataSet()
	{
		return new SssKeyObj();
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

	public TableRefInfo[] getTableRefInfo()
	{
		// Builds a new empty array on each call, where SssData returns the shared SssDataRef
		// array.
		return new TableRefInfo[0];
	}

	/**
	 * Same copy rules as SssData.assign: each tracking collection is cleared and then refilled
	 * from the source when the source's collection is not null.
	 */
	@SuppressWarnings({"checkstyle:CyclomaticComplexity", "javadoc:l"})
	public void assign(final AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof SssKeyObj dataset) {
			this.sssbnunamc = dataset.sssbnunamc;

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
			throw new IllegalArgumentException("Expected SssKeyObj");
		}
	}

	@Override
	public void clear() 
	{
		modifiedFields.clear();
		// Leaves the key as an empty string rather than null, so hashCode works on a cleared key.
		this.sssbnunamc = "";
	}

	@Override
	public boolean equals(final Object value) 
	{
		if (this == value) {
			return true;
		}
		if (value instanceof SssKeyObj other) {
			return Objects.equals(this.sssbnunamc, other.sssbnunamc);
		}
		return false;
	}
	
	// spreads the higher bits of the hash into the lower ones
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Same smear of the key's String hash as SssData.hashCode, so a key and a row with the
		// same key value hash alike, though equals never matches across the two classes.
		int hash = smear(sssbnunamc.hashCode());
		return hash;
	}


	public String getStringField(final int nIdx)
	{
		switch (nIdx) {
		case SSS_SSSBNUNAMC_IDX: return this.sssbnunamc; 
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The index-based and named setters here call no writability check, unlike those in SssData.
	 */
	public void setStringField(final int nIdx, final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case SSS_SSSBNUNAMC_IDX:
			this.sssbnunamc = value;
			break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setSssbnunamc(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		this.sssbnunamc = value;
		modifiedFields.add(SSS_SSSBNUNAMC_IDX);
	}

	public String getSssbnunamc() 
	{
		return this.sssbnunamc;
	}

	public void setSssbnunamc(final String value, final ConditionEnum condition)
	{
		setSssbnunamc(value);
		fieldConditions.put(SSS_SSSBNUNAMC_IDX, condition);
	}

	/**
	 * Static factory with the same effect as the String constructor.
	 */
	public static SssKeyObj toSssKeyObj(String sssbnunamc) {
		return new SssKeyObj( sssbnunamc);
	}
}

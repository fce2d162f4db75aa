/*
 * Holds only the three key columns of a cnf row, using the same index numbering, metadata and
 * modifiedFields/fieldConditions tracking as CnfData. CnfData.createKeyObj or toCnfKeyObj produce
 * it, and the CnfData(CnfKeyObj) constructor turns it back into a row by reading its three
 * getters. equals and hashCode use the same three columns and the same smeared formula as
 * CnfData.hashCode. A key and the row it came from therefore yield the same hash value.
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

public final class CnfKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * These indexes must match CnfData's, so index-based code can move between a key and a row.
	 */
	public static final int CNF_CNFNAMC_IDX = 0;
	public static final int CNF_CNFSECC_IDX = 1;
	public static final int CNF_CNFTAGC_IDX = 2;

	/**
	 * Matches the first three entries of CnfData.FIELDINFO, without the value column.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(CNF_CNFNAMC_IDX, 1, 14, "cnfnamc", 20, 0),
			new FieldInfo(CNF_CNFSECC_IDX, 1, 14, "cnfsecc", 40, 0),
			new FieldInfo(CNF_CNFTAGC_IDX, 1, 14, "cnftagc", 40, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("cnf", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[] { 0, 1, 2 };

	private String cnfnamc;
	private String cnfsecc;
	private String cnftagc;

	public CnfKeyObj() {
		clear();
	}

	/**
	 * All three columns are marked as modified, like CnfData's key constructor.
	 */
	public CnfKeyObj(String cnfnamc, String cnfsecc, String cnftagc) {
		clear();
		this.cnfnamc = cnfnamc;
		this.cnfsecc = cnfsecc;
		this.cnftagc = cnftagc;
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
	}

	public CnfKeyObj(CnfKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public CnfKeyObj clone() {
		return new CnfKeyObj(this);
	}

	/**
	 * Returns a fresh empty CnfData, and the key values are not copied into it. The
	 * CnfData(CnfKeyObj) constructor is what carries them over.
	 */
	@Override
	public CnfData createReferencedDataSet() {
		return new CnfData();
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

	@Override
	public CnfKeyObj createDataSet() {
		return new CnfKeyObj();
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
	 * A new empty array is allocated on every call instead of sharing CnfDataRef.TABLEREFINFO.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {};
	}

	/**
	 * Works like CnfData.assign restricted to the key columns. A CnfData argument is rejected even
	 * though it carries the same key.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof CnfKeyObj) {
			CnfKeyObj dataset = (CnfKeyObj) value;
			this.cnfnamc = dataset.cnfnamc;
			this.cnfsecc = dataset.cnfsecc;
			this.cnftagc = dataset.cnftagc;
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
			throw new IllegalArgumentException("Expected CnfKeyObj");
		}
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		cnfnamc = "";
		cnfsecc = "";
		cnftagc = "";
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof CnfKeyObj) {
			CnfKeyObj other = (CnfKeyObj) value;
			return Objects.equals(cnfnamc, other.cnfnamc)
					&& Objects.equals(cnfsecc, other.cnfsecc)
					&& Objects.equals(cnftagc, other.cnftagc);
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses the same formula as CnfData.hashCode, so the result depends only on the three key
	 * strings.
	 */
	@Override
	public int hashCode() {
		int hasch;
		hasch = cnfnamc.hashCode() ^ (cnfsecc.hashCode() << 10) ^ (cnftagc.hashCode() << 21);
		return smear(hasch);
	}

	/**
	 * Index 3, the value column in CnfData, throws here.
	 */
	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
			case 0:
				return cnfnamc;
			case 1:
				return cnfsecc;
			case 2:
				return cnftagc;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * The index is recorded only after a valid column has been stored, so a bad index leaves
	 * modifiedFields unchanged.
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case 0:
				cnfnamc = value;
				break;
			case 1:
				cnfsecc = value;
				break;
			case 2:
				cnftagc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setCnfnamc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.cnfnamc = value;
		modifiedFields.add(0);
	}

	public String getCnfnamc() {
		return cnfnamc;
	}
	
	/**
	 * The condition is stored under column 0 only after the null check in setCnfnamc has passed,
	 * and it replaces any earlier condition.
	 */
	public void setCnfnamc(String value, ConditionEnum condition)
	{
		setCnfnamc(value);
		fieldConditions.put(0, condition);
	}

	public void setCnfsecc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.cnfsecc = value;
		modifiedFields.add(1);
	}

	public String getCnfsecc() {
		return cnfsecc;
	}
	
	public void setCnfsecc(String value, ConditionEnum condition)
	{
		setCnfsecc(value);
		fieldConditions.put(1, condition);
	}

	public void setCnftagc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.cnftagc = value;
		modifiedFields.add(2);
	}

	public String getCnftagc() {
		return cnftagc;
	}
	
	public void setCnftagc(String value, ConditionEnum condition)
	{
		setCnftagc(value);
		fieldConditions.put(2, condition);
	}

	/**
	 * Equivalent to the three-argument constructor, so all three columns are flagged as modified.
	 */
	public static CnfKeyObj toCnfKeyObj(String cnfnamc, String cnfsecc, String cnftagc) {
		return new CnfKeyObj(cnfnamc, cnfsecc, cnftagc);
	}
}

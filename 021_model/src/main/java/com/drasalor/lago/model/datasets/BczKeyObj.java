/*
 * Carries only the two key fields of a bcz row, using the same indexes, field metadata and hash
 * formula as BczData, so a key and a full row with equal key values hash alike. It fulfils the
 * DataSetKey contract with index-based access over those two fields. Each set records its index in
 * modifiedFields, and the condition overloads also fill fieldConditions. Unlike BczData its
 * setters perform no write check, and it reports no table references.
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

public final class BczKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int BCZ_BCZBNUNAMC_IDX = 0;
	public static final int BCZ_BCZCLTKEYI_IDX = 1;

	/**
	 * Entries mirror the first two in BczData.FIELDINFO, and the index constants match BczData's,
	 * so both arrays must change together.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(BCZ_BCZBNUNAMC_IDX, 9, 14, "bczbnunamc", 20, 0),
		new FieldInfo(BCZ_BCZCLTKEYI_IDX, 9, 2, "bczcltkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("bcz", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[] { BCZ_BCZBNUNAMC_IDX, BCZ_BCZCLTKEYI_IDX };

	private String bczbnunamc; 										//Bahnungsnummer_Abkürzung
	private int bczcltkeyi;  										//Kunde I

	// Default constructor
	public BczKeyObj() {
		clear();
	}

	// Constructor bczbnunamc, bczcltkeyi
	public BczKeyObj(String bczbnunamc, int bczcltkeyi) {
		// Both fields are marked modified right after clear has emptied the set.
		clear();
		this.bczbnunamc = bczbnunamc;
		this.bczcltkeyi = bczcltkeyi;

		modifiedFields.add(BCZ_BCZBNUNAMC_IDX);
		modifiedFields.add(BCZ_BCZCLTKEYI_IDX);
	}

	// Clone constructor
	public BczKeyObj(BczKeyObj dataset) {
		// assign copies the values and all three tracking collections; a null source fails in
		// SafeGuard.notNull.
		assign(dataset);
	}

	@Override
	public BczKeyObj clone() {
		return new BczKeyObj(this);
	}

	@Override
	public BczData createReferencedDataSet() {
		// Returns a BczData holding the defaults from clear, not this key's values.
		return new BczData();
	}

	/** Returns number of fields of a Bcz data object */
	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	/** Returns type of field given the field's index */
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/** Returns name of field given the field's index */
	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/** Returns flags of field given the field's index */
	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/** Returns max length of field given the field's index */
	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public BczKeyObj createDataSet() {
		return new BczKeyObj();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return BczKeyObj.FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return BczKeyObj.TABLEINFO;
	}

	@Override
	public TableRefInfo[] getTableRefInfo() {
		// A new empty array on each call, since the key declares no links of its own.
		return new TableRefInfo[] { };
	}

	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only another BczKeyObj is accepted; a BczData with the same key values is rejected.
		if (value instanceof final BczKeyObj dataset) {
			bczbnunamc = dataset.bczbnunamc;
			bczcltkeyi = dataset.bczcltkeyi;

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
			throw new IllegalArgumentException("Expected BczKeyObj");
		}
	}

	@Override
	public void clear() {
		// Resets values and modifiedFields only; fieldConditions and notBindableFields keep their
		// contents.
		modifiedFields.clear();
		bczbnunamc = "";
		bczcltkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof final BczKeyObj other) {
			return Objects.equals(bczbnunamc, other.bczbnunamc)
					&& bczcltkeyi == other.bczcltkeyi;
		} else {
			return false;
		}
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Same formula as BczData.hashCode; example: key "A" with 1 gives smear(65 ^ 0x10000),
		// that is smear(65601).
		return smear(bczbnunamc.hashCode() ^ (bczcltkeyi << 16));
	}

	@Override
	public int getCMHash() {
		// Only the int key field feeds this hash.
		return bczcltkeyi;
	}

	/** Get method for a Long field */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case BCZ_BCZCLTKEYI_IDX:
				return bczcltkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/** Set method for a Long field */
	@Override
	public void setLongField(int nIdx, int value) {
		// No write check here, unlike BczData; the index is recorded only for the one valid field.
		switch (nIdx) {
			case BCZ_BCZCLTKEYI_IDX:
				bczcltkeyi = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
			case BCZ_BCZBNUNAMC_IDX:
				return bczbnunamc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/** Set method for a String field */
	@Override
	public void setStringField(int nIdx, String value) {
		// The null check comes before the index check, so a null value throws even for a wrong
		// index.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case BCZ_BCZBNUNAMC_IDX:
				bczbnunamc = value;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(int nIdx) {
		// Same single int field as getLongField.
		switch (nIdx) {
			case BCZ_BCZCLTKEYI_IDX:
				return bczcltkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/** Helper method for creating a key object from key values given as strings */
	public static BczKeyObj toBczKeyObj(String bczbnunamc, String bczcltkeyi) {
		// parseInt throws NumberFormatException for non-numeric text; "42" becomes 42, and
		// bczbnunamc is taken as given, so a null string is not rejected here.
		return new BczKeyObj(bczbnunamc, (int) Integer.parseInt(bczcltkeyi));
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setBczbnunamc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		bczbnunamc = value;
		// 0 and 1 in these setters are BCZ_BCZBNUNAMC_IDX and BCZ_BCZCLTKEYI_IDX.
		modifiedFields.add(0);
	}

	public String getBczbnunamc() {
		return bczbnunamc;
	}

	public void setBczbnunamc(String value, ConditionEnum condition) {
		setBczbnunamc(value);
		// The condition is stored only after the null check in setBczbnunamc has passed.
		fieldConditions.put(0, condition);
	}
	public void setBczcltkeyi(int value) {
		// Any int is accepted, including 0, the value clear uses.
		bczcltkeyi = value;
		modifiedFields.add(1);
	}

	public int getBczcltkeyi() {
		return bczcltkeyi;
	}

	public void setBczcltkeyi(int value, ConditionEnum condition) {
		setBczcltkeyi(value);
		fieldConditions.put(1, condition);
	}
}

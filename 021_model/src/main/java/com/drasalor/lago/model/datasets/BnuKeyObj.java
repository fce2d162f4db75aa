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

/**
 * Dataset -key- class <b>bnu</b>.<br>
 * Primary Key: bnunamc <br>
 */
public final class BnuKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Index of field bnunamc.
	 */
	public static final int BNU_BNUNAMC_IDX = 0;

	/** Metadata FIELDINFO. */
	public static final FieldInfo[] FIELDINFO = { //
	new FieldInfo(BNU_BNUNAMC_IDX, 1, 14, "bnunamc", 20, 0) };

	/** Metadata TABLEINFO. */
	public static final TableInfo TABLEINFO = new TableInfo("bnu", FIELDINFO, 0);

	/** Metadata KEYLIST. */
	private static final int[] KEYLIST = new int[] { BNU_BNUNAMC_IDX };

	/**
	 * Variable bnunamc.
	 */
	private String bnunamc; // #1 (PK)

	/**
	 * Constructor BnuKeyObj.
	 */
	public BnuKeyObj()
	{
		clear();
	}

	/**
	 * Constructor BnuKeyObj.
	 * 
	 */
	public BnuKeyObj(final String bnunamc)
	{
		clear();
		this.bnunamc = bnunamc;
		// Marks the key field as modified. A key from the no-argument constructor has an empty
		// modified set after clear().
		modifiedFields.add(BNU_BNUNAMC_IDX);
	}

	/**
	 * Copy constructor BnuKeyObj.
	 */
	public BnuKeyObj(final BnuKeyObj dataset)
	{
		// Copies the key value and all three tracking collections from the source.
		assign(dataset);
	}

	/**
	 * Clone Method BnuKeyObj.
	 */
	@Override
	public BnuKeyObj clone()
	{
		return new BnuKeyObj(this);
	}

	/**
	 * Erzeuge den referenzierten Datensatz BnuKeyObj.
	 */
	@Override
	public BnuData createReferencedDataSet()
	{
		return new BnuData();
	}

	/**
	 * Anzahl Felder BnuKeyObj.
	 */
	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Typ des Feldes BnuKeyObj.
	 */
	public int getFieldType(int nIdx)
	{
		// Only index 0 exists, so any other index fails on the array access.
		return (FIELDINFO[nIdx].getType());
	}

	/**
	 * Name des Feldes BnuKeyObj.
	 */
	public String getFieldName(int nIdx)
	{
		return (FIELDINFO[nIdx].getField());
	}

	/**
	 * Flags des Feldes BnuKeyObj.
	 */
	public int getFieldFlags(int nIdx)
	{
		return (FIELDINFO[nIdx].getFlags());
	}

	/**
	 * Länge des Feldes BnuKeyObj.
	 */
	public int getFieldLen(int nIdx)
	{
		return (FIELDINFO[nIdx].getLength());
	}

	/**
	 * Erzeuge eine neue Instanz von BnuKeyObj.
	 */
	@Override
	public BnuKeyObj createDataSet()
	{
		return (new BnuKeyObj());
	}

	/**
	 * Name der Tabelle BnuKeyObj.
	 */
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	/**
	 * Field array BnuKeyObj.
	 */
	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	/**
	 * Table info BnuKeyObj.
	 */
	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	/**
	 * Referenzen BnuKeyObj.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		return new TableRefInfo[0];
	}

	/**
	 * Daten kopieren BnuKeyObj.
	 */
	public void assign(final AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		// The class is final, so only a BnuKeyObj passes. Any other dataset throws before anything
		// is copied.
		if (!(value instanceof BnuKeyObj))
			throw new IllegalArgumentException("Expected BnuKeyObj");
		final BnuKeyObj dataset = (BnuKeyObj)value;
		bnunamc = dataset.bnunamc;
		// Each collection is cleared first, so this replaces the tracking state rather than
		// merging it. A null collection on the source leaves this one empty.
		modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
			modifiedFields.addAll(dataset.getModifiedFields());
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
			fieldConditions.putAll(dataset.getFieldConditions());
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
			notBindableFields.addAll(dataset.getNotBindableFields());
	}

	/**
	 * Initialisiere BnuKeyObj.
	 */
	@Override
	public void clear()
	{
		// Only the modified set is reset. Field conditions and non-bindable fields are kept.
		modifiedFields.clear();
		bnunamc = "";
	}

	/**
	 * Vergleiche BnuKeyObj.
	 */
	@Override
	public boolean equals(final Object value)
	{
		if (this == value)
			return true;
		if (!(value instanceof BnuKeyObj))
			return false;
		final BnuKeyObj other = (BnuKeyObj)value;
		// Only the key value counts, not modified fields or conditions. This keeps equality in
		// step with hashCode.
		return (Objects.equals(bnunamc, other.bnunamc));
	}

	/**
	 * Verteile die Bits des HashCodes BnuKeyObj.
	 */
	private final int smear(int hashCode)
	{
		// Folds high bits into low ones, for example 0x00100000 becomes 0x00112113. Values 0 to 15
		// pass through unchanged.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * HashCode BnuKeyObj.
	 */
	@Override
	public int hashCode()
	{
		return (smear(bnunamc.hashCode()));
	}

	/**
	 * Lese String-Variable BnuKeyObj.
	 */
	public String getStringField(final int nIdx)
	{
		switch (nIdx)
		{
			case BNU_BNUNAMC_IDX:
				return bnunamc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Schreibe String-Variable BnuKeyObj.
	 */
	public void setStringField(final int nIdx, final String value)
	{
		// Null is rejected before the index is checked, so a null value fails even for an unknown
		// index.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{
			case BNU_BNUNAMC_IDX:
				bnunamc = value;
				modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Funktion liefert die Schlüsselfelder BnuKeyObj.
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**
	 * setter for bnunamc.
	 * 
	 * @param value
	 *            bnunamc
	 */
	public void setBnunamc(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		bnunamc = value;
		modifiedFields.add(BNU_BNUNAMC_IDX);
	}

	/**
	 * getter for bnunamc.
	 * 
	 * @return bnunamc
	 */
	public String getBnunamc()
	{
		return bnunamc;
	}

	/**
	 * Condition setter for bnunamc.
	 * 
	 * @param value
	 *            bnunamc
	 * @param condition
	 *            condition
	 */
	public void setBnunamc(final String value, final ConditionEnum condition)
	{
		setBnunamc(value);
		// The condition is stored after the value setter runs, so the field is also marked
		// modified.
		fieldConditions.put(BNU_BNUNAMC_IDX, condition);
	}

	/**
	 * Convert method BnuKeyObj.
	 */
	public static BnuKeyObj toBnuKeyObj(final String bnunamc)
	{
		return new BnuKeyObj(bnunamc);
	}
}

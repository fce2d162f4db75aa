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

/**
 * Dataset key : <b>bnuh</b>.<br>
 * Primary Key: bnuhlogkeyi <br>
 */
public final class BnuhKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Index of field bnuhlogkeyi.
	 */
	public static final int BNUH_BNUHLOGKEYI_IDX = 0;

	/** Metadata FIELDINFO. */
	public static final FieldInfo[] FIELDINFO = { //
	new FieldInfo(BNUH_BNUHLOGKEYI_IDX, 1, 2, "bnuhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value) };

	/** Metadata TABLEINFO. */
	public static final TableInfo TABLEINFO = new TableInfo("bnuh", FIELDINFO, LagoDbVersionEnum.LAGO_5_14_0.value);

	/** Metadata KEYLIST. */
	private static final int[] KEYLIST =
	{ BNUH_BNUHLOGKEYI_IDX };

	/**
	 * Member field bnuhlogkeyi.
	 */
	private int bnuhlogkeyi;

	/**
	 * Constructor BnuhKeyObj.
	 */
	public BnuhKeyObj()
	{
		clear();
	}

	/**
	 * Constructor BnuhKeyObj.
	 * 
	 * @param bnuhlogkeyi
	 *            bnuhlogkeyi
	 */
	public BnuhKeyObj(final int bnuhlogkeyi)
	{
		clear();
		this.bnuhlogkeyi = bnuhlogkeyi;
		// Marks the key field as modified. The no-argument constructor leaves the modified set
		// empty.
		modifiedFields.add(BNUH_BNUHLOGKEYI_IDX);
	}

	/**
	 * Copy constructor BnuhKeyObj.
	 */
	public BnuhKeyObj(final BnuhKeyObj dataset)
	{
		// Copies the key value and all three tracking collections from the source.
		assign(dataset);
	}

	/**
	 * Clone Method BnuhKeyObj.
	 */
	@Override
	public BnuhKeyObj clone()
	{
		return new BnuhKeyObj(this);
	}

	/**
	 * Erzeuge den referenzierten Datensatz BnuhKeyObj.
	 */
	@Override
	public BnuhData createReferencedDataSet()
	{
		return new BnuhData();
	}

	/**
	 * Anzahl Felder BnuhKeyObj.
	 */
	public int numFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Typ des Feldes BnuhKeyObj.
	 */
	public int getFieldType(int nIdx)
	{
		// Only index 0 exists, so any other index fails on the array access.
		return (FIELDINFO[nIdx].getType());
	}

	/**
	 * Name des Feldes BnuhKeyObj.
	 */
	public String getFieldName(int nIdx)
	{
		return (FIELDINFO[nIdx].getField());
	}

	/**
	 * Flags des Feldes BnuhKeyObj.
	 */
	public int getFieldFlags(int nIdx)
	{
		return (FIELDINFO[nIdx].getFlags());
	}

	/**
	 * Länge des Feldes BnuhKeyObj.
	 */
	public int getFieldLen(int nIdx)
	{
		return (FIELDINFO[nIdx].getLength());
	}

	/**
	 * Erzeuge eine neue Instanz von BnuhKeyObj.
	 */
	@Override
	public BnuhKeyObj createDataSet()
	{
		return (new BnuhKeyObj());
	}

	/**
	 * Name der Tabelle BnuhKeyObj.
	 */
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	/**
	 * Field array BnuhKeyObj.
	 */
	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	/**
	 * Table info BnuhKeyObj.
	 */
	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	/**
	 * Referenzen BnuhKeyObj.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		// A new empty array is returned on each call.
		return new TableRefInfo[0];
	}

	/**
	 * Daten kopieren BnuhKeyObj.
	 */
	public void assign(final AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		// The class is final, so only a BnuhKeyObj passes. Any other dataset throws before
		// anything is copied.
		if (!(value instanceof BnuhKeyObj))
			throw new IllegalArgumentException("Expected BnuhKeyObj");
		final BnuhKeyObj dataset = (BnuhKeyObj)value;
		bnuhlogkeyi = dataset.bnuhlogkeyi;
		// Each collection is cleared first, so the source's tracking state replaces this one's
		// rather than merging with it.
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
	 * Initialisiere BnuhKeyObj.
	 */
	@Override
	public void clear()
	{
		modifiedFields.clear();
		// Zero is the reset value. smear(0) is 0, so a cleared key hashes to 0.
		bnuhlogkeyi = 0;
	}

	/**
	 * Vergleiche BnuhKeyObj.
	 */
	@Override
	public boolean equals(final Object value)
	{
		if (this == value)
			return true;
		if (!(value instanceof BnuhKeyObj))
			return false;
		final BnuhKeyObj other = (BnuhKeyObj)value;
		// Only the key value counts, not modified fields or conditions, matching hashCode.
		return (bnuhlogkeyi == other.bnuhlogkeyi);
	}

	/**
	 * Verteile die Bits des HashCodes BnuhKeyObj.
	 */
	private final int smear(int hashCode)
	{
		// Folds high bits into low ones, for example 0x00100000 becomes 0x00112113. Values 0 to 15
		// pass through unchanged.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * HashCode BnuhKeyObj.
	 */
	@Override
	public int hashCode()
	{
		return (smear(bnuhlogkeyi));
	}

	/**
	 * CMHash BnuhKeyObj.
	 */
	public int getCMHash()
	{
		// Returns the raw value without smearing. Key 5 gives 5 here and also from hashCode, but
		// key 0x00100000 differs between the two.
		return bnuhlogkeyi;
	}

	/**
	 * Lese Long-Variable BnuhKeyObj.
	 */
	public int getLongField(final int nIdx)
	{
		switch (nIdx)
		{
			case BNUH_BNUHLOGKEYI_IDX:
				return bnuhlogkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Schreibe Long-Variable BnuhKeyObj.
	 */
	public void setLongField(final int nIdx, final int value)
	{
		// Any int is accepted, including zero and negatives. Only the index is checked.
		switch (nIdx)
		{
			case BNUH_BNUHLOGKEYI_IDX:
				bnuhlogkeyi = value;
				modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Nummerisches Feld holen.
	 */
	@Override
	public int getNumericField(final int nIdx)
	{
		// Reads the same field as getLongField and fails the same way for any other index.
		switch (nIdx)
		{
			case BNUH_BNUHLOGKEYI_IDX:
				return bnuhlogkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Funktion liefert die Schlüsselfelder BnuhKeyObj.
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**
	 * setter for bnuhlogkeyi.
	 * 
	 * @param value
	 *            bnuhlogkeyi
	 */
	public void setBnuhlogkeyi(final int value)
	{
		bnuhlogkeyi = value;
		modifiedFields.add(BNUH_BNUHLOGKEYI_IDX);
	}

	/**
	 * getter for bnuhlogkeyi.
	 * 
	 * @return bnuhlogkeyi
	 */
	public int getBnuhlogkeyi()
	{
		return bnuhlogkeyi;
	}

	/**
	 * Condition setter for bnuhlogkeyi.
	 * 
	 * @param value
	 *            bnuhlogkeyi
	 * @param condition
	 *            condition
	 */
	public void setBnuhlogkeyi(final int value, final ConditionEnum condition)
	{
		setBnuhlogkeyi(value);
		// The condition is stored after the value setter runs, so the field is also marked
		// modified.
		fieldConditions.put(BNUH_BNUHLOGKEYI_IDX, condition);
	}

	/**
	 * Convert method BnuhKeyObj.
	 */
	public static BnuhKeyObj toBnuhKeyObj(final String bnuhlogkeyi)
	{
		// Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
		// out-of-range text such as "2147483648". A leading sign is accepted.
		return new BnuhKeyObj(Integer.parseInt(bnuhlogkeyi));
	}
}

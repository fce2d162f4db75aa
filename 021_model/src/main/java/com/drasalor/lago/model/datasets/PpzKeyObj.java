/*
 * Holds just the three key values of a ppz row and mirrors the row class's index constants, field
 * metadata and change tracking. Setters mark field indices in modifiedFields, and the
 * ConditionEnum overloads add entries to fieldConditions. assign copies values and all tracking
 * collections, and cloning is built on it. createReferencedDataSet produces a row type for the
 * same table, and toPpzKeyObj builds a key from three decimal strings.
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

/**
 * Datenobjekt mit den Schlüsseldaten der Tabelle ppz.
 */
public final class PpzKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Same index values as the key fields of the row class, so one index names the same field in
	 * both.
	 */
	public static final int PPZ_PPZPROKEYI_IDX = 0;
	public static final int PPZ_PPZSUBKEYI_IDX = 1;
	public static final int PPZ_PPZKAVKEYI_IDX = 2;

	// @formatter:off
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 9,  2, "ppzprokeyi", 0, 0),
		new FieldInfo( 1, 9,  2, "ppzsubkeyi", 0, 0),
		new FieldInfo( 2, 9,  2, "ppzkavkeyi", 0, 0),
	};
	// @formatter:on

	public static final TableInfo TABLEINFO = new TableInfo("ppz", PpzKeyObj.FIELDINFO, 0);

	private static final int[] KEYLIST = { PPZ_PPZPROKEYI_IDX, PPZ_PPZSUBKEYI_IDX, PPZ_PPZKAVKEYI_IDX };

	private int ppzprokeyi;
	private int ppzsubkeyi;
	private int ppzkavkeyi;

	// Constructors

	public PpzKeyObj() {
		// The key starts at 0, 0, 0 with no field marked modified.
		this.clear();
	}

	/**
	 * All three indices are marked, so a key built this way reports every field as modified.
	 */
	public PpzKeyObj(int in_ppzprokeyi, int in_ppzsubkeyi, int in_ppzkavkeyi) {
		this.clear();
		this.ppzprokeyi = in_ppzprokeyi;
		this.ppzsubkeyi = in_ppzsubkeyi;
		this.ppzkavkeyi = in_ppzkavkeyi;
		this.modifiedFields.add(PPZ_PPZPROKEYI_IDX);
		this.modifiedFields.add(PPZ_PPZSUBKEYI_IDX);
		this.modifiedFields.add(PPZ_PPZKAVKEYI_IDX);
	}

	public PpzKeyObj(PpzKeyObj dataset) {
		// Relies on assign to set every field and collection; no clear() is needed first.
		this.assign(dataset);
	}

	@Override
	public PpzKeyObj clone() {
		return new PpzKeyObj(this);
	}

	@Override
	public PpzData createReferencedDataSet() {
		// The returned row is empty; the key values are not copied into it.
		return new PpzData();
	}

	// Field Info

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
	public PpzKeyObj createDataSet() {
		return new PpzKeyObj();
	}

	/**
	 * Gibt den Tabellennamen zurück.
	 */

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
		// A new empty array on each call, because the key declares no table references.
		return new TableRefInfo[0];
	}

	/**
	 * Setzt alle Feldinhalte auf die Feldinhalte eines anderen DataSet-Objektes.
	 * 
	 * @param in Altdatenobjekt. Muss vom Typ PpzKeyObj sein.
	 */

	public void assign(AbstractDataSet in) {

		SafeGuard.notNull(in, "DataSet to assign missing");

		// A full row object is rejected here, even though it holds the same key fields.
		if (in instanceof PpzKeyObj) {
			PpzKeyObj dataset = (PpzKeyObj) in;

			this.ppzprokeyi = dataset.ppzprokeyi;
			this.ppzsubkeyi = dataset.ppzsubkeyi;
			this.ppzkavkeyi = dataset.ppzkavkeyi;

			// The source collections replace the existing ones; a null collection on the source
			// leaves the target empty.
			this.modifiedFields.clear();
			if ( dataset.getModifiedFields() != null )
				this.modifiedFields.addAll(dataset.getModifiedFields());

			this.fieldConditions.clear();
			if ( dataset.getFieldConditions() != null )
				this.fieldConditions.putAll(dataset.getFieldConditions());

			this.notBindableFields.clear();
			if ( dataset.getNotBindableFields() != null )
				this.notBindableFields.addAll(dataset.getNotBindableFields());
		}
		else {
			throw new IllegalArgumentException("Expected PpzKeyObj");
		}
	}

	/**
	 * Setzt alle Feldinhalte auf Initialwerte.
	 */

	@Override
	public void clear() {
		// fieldConditions and notBindableFields are not reset.
		this.modifiedFields.clear();
		this.ppzprokeyi = 0;
		this.ppzsubkeyi = 0;
		this.ppzkavkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {

		if (this == value)
			return true;

		if (value instanceof PpzKeyObj) {
			PpzKeyObj data = (PpzKeyObj) value;

			// Compares only the three values, so keys with equal values are equal regardless of
			// their change state or conditions.
			return this.ppzprokeyi == data.ppzprokeyi &&
				this.ppzsubkeyi == data.ppzsubkeyi &&
				this.ppzkavkeyi == data.ppzkavkeyi;
		}
		return false;
	}

	// Helper method for hashCode(): spreads the bits of the hash value.

	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Same formula as the row class, so a key and its row give the same hash. Example: 2, 0, 1
		// gives 2 ^ 0 ^ 2097152 = 2097154 before smearing.
		int hashCode = this.ppzprokeyi ^ (this.ppzsubkeyi << 10) ^ (this.ppzkavkeyi << 21);
		return smear(hashCode);
	}

	public int getCMHash() {
		// Matches the row's CM hash, since both use only ppzprokeyi.
		return this.ppzprokeyi;
	}

	public int getLongField(int nIdx) {
		switch (nIdx) {
		case PPZ_PPZPROKEYI_IDX:
			return this.ppzprokeyi;
		case PPZ_PPZSUBKEYI_IDX:
			return this.ppzsubkeyi;
		case PPZ_PPZKAVKEYI_IDX:
			return this.ppzkavkeyi;
		}

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Setzt den Wert des Feldes mit dem angegebenen Index als long.
	 * 
	 * @param nIdx Index des Feldes, dessen Wert gesetzt werden soll.
	 */

	public void setLongField(int nIdx, int value) {
		// No writeability check runs before the write, unlike the row class; an unknown index
		// throws before modifiedFields changes.
		switch (nIdx) {
		case PPZ_PPZPROKEYI_IDX:
			this.ppzprokeyi = value;
			break;
		case PPZ_PPZSUBKEYI_IDX:
			this.ppzsubkeyi = value;
			break;
		case PPZ_PPZKAVKEYI_IDX:
			this.ppzkavkeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case PPZ_PPZPROKEYI_IDX:
			return this.ppzprokeyi;
		case PPZ_PPZSUBKEYI_IDX:
			return this.ppzsubkeyi;
		case PPZ_PPZKAVKEYI_IDX:
			return this.ppzkavkeyi;
		}

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// Fields

	public void setPpzprokeyi(int value) {
		// Writes directly with no writeability check, then marks the index.
		this.ppzprokeyi = value;
		this.modifiedFields.add(PPZ_PPZPROKEYI_IDX);
	}

	public int getPpzprokeyi() {
		return this.ppzprokeyi;
	}

	public void setPpzprokeyi(int value, ConditionEnum condition) {
		// The value is set and marked before the condition is stored.
		setPpzprokeyi(value);
		this.fieldConditions.put(PPZ_PPZPROKEYI_IDX, condition);
	}

	public void setPpzsubkeyi(int value) {
		this.ppzsubkeyi = value;
		this.modifiedFields.add(PPZ_PPZSUBKEYI_IDX);
	}

	public int getPpzsubkeyi() {
		return this.ppzsubkeyi;
	}

	public void setPpzsubkeyi(int value, ConditionEnum condition) {
		setPpzsubkeyi(value);
		this.fieldConditions.put(PPZ_PPZSUBKEYI_IDX, condition);
	}

	public void setPpzkavkeyi(int value) {
		this.ppzkavkeyi = value;
		this.modifiedFields.add(PPZ_PPZKAVKEYI_IDX);
	}

	public int getPpzkavkeyi() {
		return this.ppzkavkeyi;
	}

	public void setPpzkavkeyi(int value, ConditionEnum condition) {
		setPpzkavkeyi(value);
		this.fieldConditions.put(PPZ_PPZKAVKEYI_IDX, condition);
	}

	/**
	 * Creates a new PpzKeyObj with the provided ppzprokeyi, ppzsubkeyi and ppzkavkeyi.
	 */

	public static PpzKeyObj toPpzKeyObj(String ppzprokeyi, String ppzsubkeyi, String ppzkavkeyi) {
		// Each string must parse as a decimal int, or Integer.parseInt throws
		// NumberFormatException and no key is built. Example: "12", "3", "7" gives the key 12, 3,
		// 7 with all three fields marked modified.
		return new PpzKeyObj(Integer.parseInt(ppzprokeyi), Integer.parseInt(ppzsubkeyi), Integer.parseInt(ppzkavkeyi));
	}

}

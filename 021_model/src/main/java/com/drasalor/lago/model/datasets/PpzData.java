/*
 * Holds one row of table ppz as four int fields, three of which (ppzprokeyi, ppzsubkeyi,
 * ppzkavkeyi) form the key. Each field is addressed by a fixed index that selects its FIELDINFO
 * entry and its case in the generic getLongField and setLongField switches. Every setter records
 * the field index in the inherited modifiedFields, and the overloads taking a ConditionEnum also
 * store it in fieldConditions. assign copies values together with those collections, so copies and
 * clones carry the change and condition state. The nested Builder edits a private copy and hands
 * out clones.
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

/**
 * Datenobjekt mit den Daten der Tabelle ppz.
 */
public final class PpzData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Positions in FIELDINFO; the index-based accessors and setLongField switch on these same
	 * values, so they must stay in step with the array order.
	 */
	public static final int PPZ_PPZPROKEYI_IDX = 0;
	public static final int PPZ_PPZSUBKEYI_IDX = 1;
	public static final int PPZ_PPZKAVKEYI_IDX = 2;
	public static final int PPZ_PPZEIDI_IDX = 3;

	// @formatter:off
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 9,  2, "ppzprokeyi", 0, 0),
		new FieldInfo( 1, 9,  2, "ppzsubkeyi", 0, 0),
		new FieldInfo( 2, 9,  2, "ppzkavkeyi", 0, 0),
		new FieldInfo( 3, 0,  2, "ppzeidi", 0, 0),
	};
	// @formatter:on

	public static final TableInfo TABLEINFO = new TableInfo("ppz", PpzData.FIELDINFO, 0);

	/**
	 * Only the first three fields are key fields; ppzeidi is data and is left out of createKeyObj
	 * and hashCode.
	 */
	private static final int[] KEYLIST = { PPZ_PPZPROKEYI_IDX, PPZ_PPZSUBKEYI_IDX, PPZ_PPZKAVKEYI_IDX };

	private int ppzprokeyi;
	private int ppzsubkeyi;
	private int ppzkavkeyi;
	private int ppzeidi;

	// Constructors

	public PpzData() {
		clear();
	}

	/**
	 * Builds a row that carries only the key, with ppzeidi left at 0.
	 */
	public PpzData(PpzKeyObj key) {
		this.clear();
		this.ppzprokeyi = key.getPpzprokeyi();
		this.ppzsubkeyi = key.getPpzsubkeyi();
		this.ppzkavkeyi = key.getPpzkavkeyi();
		// modifiedFields is cleared again and refilled from KEYLIST, so exactly the three key
		// indices (0, 1, 2) count as modified afterwards.
		this.modifiedFields.clear();
		for (int i : getKeyList()) {
			this.modifiedFields.add(i);
		}
	}

	/**
	 * Unlike the key-object constructor, this one marks the three key indices one by one; ppzeidi
	 * stays 0 and unmarked.
	 */
	public PpzData(int in_ppzprokeyi, int in_ppzsubkeyi, int in_ppzkavkeyi) {
		this.clear();
		this.ppzprokeyi = in_ppzprokeyi;
		this.ppzsubkeyi = in_ppzsubkeyi;
		this.ppzkavkeyi = in_ppzkavkeyi;
		this.modifiedFields.add(PPZ_PPZPROKEYI_IDX);
		this.modifiedFields.add(PPZ_PPZSUBKEYI_IDX);
		this.modifiedFields.add(PPZ_PPZKAVKEYI_IDX);
	}

	public PpzData(PpzData dataset) {
		// No clear() is needed here because assign overwrites all four fields and replaces all
		// three tracking collections.
		this.assign(dataset);
	}

	@Override
	public PpzData clone() {
		// Cloning goes through assign, so the copy also carries the modified fields, conditions
		// and non-bindable fields of the source.
		return new PpzData(this);
	}

	// Field info

	public static int numPpzFields() {
		return FIELDINFO.length;
	}

	public static int getPpzFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getPpzFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getPpzFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getPpzFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Sucht auf dem Datenobjekt nach dem Index des Feldes mit dem angegebenen Feldnamen.
	 */

	public static int findPpzField(String field) {

		// indexOf returns -1 when no field has that name, and that case is turned into an
		// exception instead of being returned.
		int nFld = indexOf(PpzData.class, field);

		if (nFld != -1) {
			return nFld;
		}
		throw new IllegalArgumentException("Illegal field name: " + field);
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
	public PpzData createDataSet() {
		return new PpzData();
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
		// Two references: ProData fields 0 and 1 map to ppzprokeyi and ppzkavkeyi, and KavData
		// field 0 maps to ppzkavkeyi.
		return PpzDataRef.TABLEREFINFO;
	}

	/**
	 * Setzt alle Feldinhalte auf die Feldinhalte eines anderen DataSet-Objektes.
	 * 
	 * @param in Altdatenobjekt. Muss vom Typ PpzData sein.
	 */

	public void assign(AbstractDataSet in) {

		SafeGuard.notNull(in, "DataSet to assign missing");

		// Any other AbstractDataSet subtype is rejected, even one with the same field layout.
		if (in instanceof PpzData) {
			PpzData dataset = (PpzData) in;

			this.ppzprokeyi = dataset.ppzprokeyi;
			this.ppzsubkeyi = dataset.ppzsubkeyi;
			this.ppzkavkeyi = dataset.ppzkavkeyi;
			this.ppzeidi = dataset.ppzeidi;

			// Each collection is cleared before copying, so nothing from this object's earlier
			// state survives, and a null collection on the source leaves the target empty.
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
			throw new IllegalArgumentException("Expected PpzData");
		}
	}

	/**
	 * Setzt alle Feldinhalte auf 0.
	 */

	public void clear() {
		// Only the values and modifiedFields are reset; fieldConditions and notBindableFields keep
		// their entries.
		this.modifiedFields.clear();
		this.ppzprokeyi = 0;
		this.ppzsubkeyi = 0;
		this.ppzkavkeyi = 0;
		this.ppzeidi = 0;
	}

	/**
	 * Liefert <code>true</code>, wenn die Felder der beiden Datenobjekte die gleichen Inhalte haben.
	 */

	@Override
	public boolean equals(Object value) {

		if (this == value)
			return true;

		if (value instanceof PpzData) {
			PpzData data = (PpzData) value;

			// All four values are compared, but modified fields and conditions are not, so two
			// rows with the same values but different change states are equal.
			return this.ppzprokeyi == data.ppzprokeyi &&
				this.ppzsubkeyi == data.ppzsubkeyi &&
				this.ppzkavkeyi == data.ppzkavkeyi &&
				this.ppzeidi == data.ppzeidi;
		}
		return false;
	}

	// Helper method for hashCode(): spreads the bits of the hash value.

	private final int smear(int hashCode) {
		// Folds high bits into low bits so that tables using only the low bits of the hash still
		// see the upper fields.
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// ppzeidi is left out, which keeps equal rows at equal hashes. Example: keys 1, 1, 1 give
		// 1 ^ 1024 ^ 2097152 = 2098177 before smearing.
		int hashCode = this.ppzprokeyi ^ (this.ppzsubkeyi << 10) ^ (this.ppzkavkeyi << 21);
		return smear(hashCode);
	}

	public int getCMHash() {
		// Uses only ppzprokeyi, so all rows with the same first key field share this hash.
		return this.ppzprokeyi;
	}

	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case PPZ_PPZPROKEYI_IDX:
			return this.ppzprokeyi;
		case PPZ_PPZSUBKEYI_IDX:
			return this.ppzsubkeyi;
		case PPZ_PPZKAVKEYI_IDX:
			return this.ppzkavkeyi;
		case PPZ_PPZEIDI_IDX:
			return this.ppzeidi;
		}

		// Reached only for an index outside 0..3.
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Setzt den Wert des Feldes mit dem angegebenen Index als long.
	 * 
	 * @param nIdx Index des Feldes, dessen Wert gesetzt werden soll.
	 */

	@Override
	public void setLongField(int nIdx, int value) {
		// The writeability check runs before the switch, and an unknown index throws before
		// modifiedFields is touched.
		this.assertIsWriteable();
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
		case PPZ_PPZEIDI_IDX:
			this.ppzeidi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case PPZ_PPZPROKEYI_IDX:
			return this.ppzprokeyi;
		case PPZ_PPZSUBKEYI_IDX:
			return this.ppzsubkeyi;
		case PPZ_PPZKAVKEYI_IDX:
			return this.ppzkavkeyi;
		case PPZ_PPZEIDI_IDX:
			return this.ppzeidi;
		}

		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	@Override
	public PpzKeyObj createKeyObj() {
		return new PpzKeyObj(this.ppzprokeyi, this.ppzsubkeyi, this.ppzkavkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// Fields

	public void setPpzprokeyi(int value) {
		this.assertIsWriteable();
		this.ppzprokeyi = value;
		this.modifiedFields.add(PPZ_PPZPROKEYI_IDX);
	}

	public int getPpzprokeyi() {
		return this.ppzprokeyi;
	}

	public void setPpzprokeyi(int value, ConditionEnum condition) {
		// The plain setter runs first, so if it throws, no condition is stored.
		setPpzprokeyi(value);
		this.fieldConditions.put(PPZ_PPZPROKEYI_IDX, condition);
	}

	public void setPpzsubkeyi(int value) {
		this.assertIsWriteable();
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
		this.assertIsWriteable();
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

	public void setPpzeidi(int value) {
		this.assertIsWriteable();
		this.ppzeidi = value;
		this.modifiedFields.add(PPZ_PPZEIDI_IDX);
	}

	public int getPpzeidi() {
		return this.ppzeidi;
	}

	public void setPpzeidi(int value, ConditionEnum condition) {
		setPpzeidi(value);
		this.fieldConditions.put(PPZ_PPZEIDI_IDX, condition);
	}

	public static final class Builder {

		/**
		 * A private working copy that callers never see directly.
		 */
		private final PpzData data;

		public Builder() {
			data = new PpzData();
		}

		public Builder(PpzData data) {
			// The source is cloned, so the builder's setters never change the object passed in.
			this.data = data.clone();
		}

		public PpzData build() {
			// Each build returns a new clone, so later setter calls on the builder do not alter
			// rows already built.
			return data.clone();
		}

		public Builder setPpzprokeyi(int value) {
			// Goes through the row setter, so the same writeability check and modified-field
			// marking apply.
			this.data.setPpzprokeyi(value);
			return this;
		}

		public Builder setPpzprokeyi(int value, ConditionEnum condition) {
			this.data.setPpzprokeyi(value, condition);
			return this;
		}

		public Builder setPpzsubkeyi(int value) {
			this.data.setPpzsubkeyi(value);
			return this;
		}

		public Builder setPpzsubkeyi(int value, ConditionEnum condition) {
			this.data.setPpzsubkeyi(value, condition);
			return this;
		}

		public Builder setPpzkavkeyi(int value) {
			this.data.setPpzkavkeyi(value);
			return this;
		}

		public Builder setPpzkavkeyi(int value, ConditionEnum condition) {
			this.data.setPpzkavkeyi(value, condition);
			return this;
		}

		public Builder setPpzeidi(int value) {
			this.data.setPpzeidi(value);
			return this;
		}

		public Builder setPpzeidi(int value, ConditionEnum condition) {
			this.data.setPpzeidi(value, condition);
			return this;
		}

	}

}

/*
 * Key-only counterpart of AcgData for table acg, carrying just acgkeyi with the same index-0
 * metadata and the inherited modified and condition tracking. AcgData.createKeyObj builds one from
 * a row, and the AcgData(AcgKeyObj) constructor turns one back into a row holding only the key.
 * createReferencedDataSet yields an empty AcgData, and toAcgKeyObj parses a key from its decimal
 * string form.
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
 * Schlüssel zu Tab-Tabelle Acg
 */
public final class AcgKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int ACG_ACGKEYI_IDX      = 0;


	/**
	 * Single descriptor with the same arguments as index 0 of AcgData.FIELDINFO, so index 0 means
	 * acgkeyi in both classes.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "acgkeyi", 0, 0)
	};

	/**
	 * Uses the same table name as AcgData's TABLEINFO.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("acg", FIELDINFO, 0);

	private static final int[] KEYLIST = new int[]{0};

	private int acgkeyi;
	
	/**
	 * Leeres Dataset erzeugen.  Alle Felder haben Standard-Initialisierungen.
	 */
	public AcgKeyObj() {
		// Sets the key to 0 and empties modifiedFields.
		clear();
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public AcgKeyObj(int acgkeyi) {
		clear();
		this.acgkeyi  = acgkeyi;

		// Marks the key as modified, as AcgData(int) does.
		modifiedFields.add(0);
	}
	
	/**
	 * Copy constructor
	 */
	public AcgKeyObj(AcgKeyObj pattern) {
		// Copies through assign, which takes the key and all three tracking collections from the
		// pattern.
		assign(pattern);
	}

	public AcgKeyObj clone() {
		return new AcgKeyObj(this);
	}

	public AcgData createReferencedDataSet() {
		return new AcgData();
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

	public AcgKeyObj createDataSet() {
		return new AcgKeyObj();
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
	 * Tabellenreferenzen bestimmen
	 */
	public TableRefInfo[] getTableRefInfo() {
		// Builds a new empty array on each call, while AcgData returns the shared AcgDataRef
		// array.
		return new TableRefInfo[0];
	}
	
	public void assign(AbstractDataSet pattern) {
		SafeGuard.notNull(pattern, "DataSet to assign missing");
		// Only another AcgKeyObj is accepted; the pattern variable binds it for the copy.
		if(!(pattern instanceof AcgKeyObj other)) throw new IllegalArgumentException("Expected AcgKeyObj");
		this.acgkeyi               = other.acgkeyi;


		/* Assign modified and condition fields */
		modifiedFields.clear();
		// Tracking state is replaced: each collection is cleared and refilled from the pattern
		// when the pattern returns one.
		if (pattern.getModifiedFields() != null) {
			modifiedFields.addAll(other.getModifiedFields());
		}
		fieldConditions.clear();
		if (pattern.getFieldConditions() != null) {
			fieldConditions.putAll(other.getFieldConditions());
		}
		notBindableFields.clear();
		if (pattern.getNotBindableFields() != null) {
			notBindableFields.addAll(other.getNotBindableFields());
		}
	}

	/**
	 * Alle Felder loeschen
	 */
	public void clear() {
		modifiedFields.clear();
		// Only modifiedFields is emptied; conditions and non-bindable fields stay.
		this.acgkeyi               = 0;
	}

	public boolean equals(Object pattern) {
		if (this == pattern) return true;
		if (!(pattern instanceof AcgKeyObj)) return false;
		AcgKeyObj other = (AcgKeyObj)pattern;
		// The key is the whole state, so equal keys mean equal objects and equal hash codes.
		return (
			this.acgkeyi == other.acgkeyi
		);
	}
	
	/**
	 * Same mixing as in AcgData, so a key of 4096 hashes to 4385 in both classes.
	 */
	private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	public int hashCode() {
		int hashCode = acgkeyi;
        return smear(hashCode);
	}
	
	public int getCMHash() {
		// Returns the raw key without smear.
		return acgkeyi;
	}

	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public int getLongField(int nIdx) {
		// Index 0 is the only field; any other index throws.
		switch(nIdx) {
		case 0 : return this.acgkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
		case 0 : this.acgkeyi = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Recorded only after a valid index has been written.
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case 0 : return this.acgkeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Get list of key field indices
	 * @return primary key fields
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}
		
	public void setAcgkeyi(int pattern) {
		this.acgkeyi = pattern;
		modifiedFields.add(0);
	}

	public int getAcgkeyi() {
		return acgkeyi;
	}
	
	public void setAcgkeyi(int pattern, ConditionEnum condition) {
		setAcgkeyi(pattern);
		fieldConditions.put(0, condition);
	}
	
	public static AcgKeyObj toAcgKeyObj(String stringValue) {
		// Integer.parseInt takes an optional sign and decimal digits: "42" gives key 42 with index
		// 0 marked modified, while null, blank or non-numeric text throws NumberFormatException.
		return new AcgKeyObj(Integer.parseInt(stringValue)); 
	}
}

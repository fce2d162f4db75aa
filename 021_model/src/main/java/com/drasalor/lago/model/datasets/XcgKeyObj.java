/*
 * Key dataset for the xcg table, holding one int column, xcgkeyi, at field index 0. The static
 * FIELDINFO and TABLEINFO describe that column and table, and the per-index getters read from
 * them, so any index other than 0 fails. The keyed constructor and the setters record index 0 in
 * the inherited modifiedFields set. assign copies the value together with the modified, condition
 * and not-bindable bookkeeping of another XcgKeyObj, while equality and hashing look only at the
 * key value.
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
 * Schlüssel zu Tabelle Xcg
 */
public final class XcgKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int XCG_XCGKEYI_IDX      = 0;


	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "xcgkeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("xcg", FIELDINFO, 0);

	/**
	 * getKeyList hands out this array itself, not a copy, so it lists index 0 as the only key
	 * field for every caller.
	 */
	private static final int[] KEYLIST = new int[]{0};

	private int xcgkeyi;
	
	/**
	 * Leeres Dataset erzeugen.  Alle Felder haben Standard-Initialisierungen.
	 */
	public XcgKeyObj() {
		// clear sets the key to 0 and empties modifiedFields, so a default-built key reports no
		// field as set.
		clear();
	}

	/**
	 * Erzeuge Dataset mit Primarykey
	 */
	public XcgKeyObj(int xcgkeyi) {
		clear();
		this.xcgkeyi = xcgkeyi;
		// Unlike the default constructor, this one marks field 0 as modified, so even an explicit
		// key of 0 counts as set.
		modifiedFields.add(0);
	}

	/**
	 * Copy constructor
	 */
	public XcgKeyObj(XcgKeyObj pattern) {
		// No clear is needed first, because assign overwrites the key and empties all three
		// bookkeeping collections before refilling them.
		assign(pattern);
	}

	public XcgKeyObj clone() {
		return new XcgKeyObj(this);
	}

	public XcgData createReferencedDataSet() {
		return new XcgData();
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

	public XcgKeyObj createDataSet() {
		return new XcgKeyObj();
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
		// A new empty array is returned on every call.
		return new TableRefInfo[0];
	}
	
	public void assign(AbstractDataSet pattern) {
		SafeGuard.notNull(pattern, "DataSet to assign missing");
		// Any other dataset type is rejected, including other key classes; a null pattern has
		// already failed the SafeGuard check above.
		if(!(pattern instanceof XcgKeyObj other)) throw new IllegalArgumentException("Expected XcgKeyObj");
		this.xcgkeyi              = other.xcgkeyi;


		/* Assign modified and condition fields */
		modifiedFields.clear();
		// pattern and other are the same object, so the null checks guard the copies from other;
		// each collection is cleared first so nothing of this object's earlier state survives.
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
		// Only modifiedFields is emptied here; fieldConditions and notBindableFields keep their
		// entries.
		this.xcgkeyi              = 0;
	}

	/**
	 * Only the key value is compared, so two keys with different modified sets or conditions are
	 * still equal.
	 */
	public boolean equals(Object pattern) {
		if (this == pattern) return true;
		if (!(pattern instanceof XcgKeyObj)) return false;
		XcgKeyObj other = (XcgKeyObj)pattern;
		return (
			this.xcgkeyi == other.xcgkeyi
		);
	}
	
	/**
	 * Mixes high bits into low bits: a key of 16 becomes 16 ^ (16 >>> 4) = 17, while keys 0 to 15
	 * are unchanged.
	 */
	private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	public int hashCode() {
		int hashCode = xcgkeyi;
        return smear(hashCode);
	}
	
	/**
	 * Unlike hashCode, this returns the raw key without smear, e.g. 16 stays 16.
	 */
	public int getCMHash() {
		return xcgkeyi;
	}

	/**
	 * Feld holen.  Q&D Methode.
	 * @param nIdx Laufender Index
	 * @return Entsprechendes Feld
	 */
	public int getLongField(int nIdx) {
		switch(nIdx) {
		case 0 : return this.xcgkeyi;
		}
		// Reached for every index except 0.
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
		case 0 : this.xcgkeyi = value; break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid index, so a rejected index leaves modifiedFields untouched.
		modifiedFields.add(nIdx);
	}
	
	public int getNumericField(int nIdx) {
		switch(nIdx) {
		case 0 : return this.xcgkeyi;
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
		
	public void setXcgkeyi(int pattern) {
		this.xcgkeyi = pattern;
		// The field is marked modified even when the new value equals the old one.
		modifiedFields.add(0);
	}

	public int getXcgkeyi() {
		return xcgkeyi;
	}
	
	public void setXcgkeyi(int pattern, ConditionEnum condition) {
		setXcgkeyi(pattern);
		// The value is set and marked first; the condition then replaces any earlier condition for
		// field 0.
		fieldConditions.put(0, condition);
	}
		
	public static XcgKeyObj toXcgKeyObj(String xcgkeyi) {
		// Integer.parseInt takes a decimal string: "42" gives key 42 marked modified, while null,
		// non-numeric or out-of-int-range text throws NumberFormatException.
		return new XcgKeyObj(Integer.parseInt(xcgkeyi)); 
	}
}

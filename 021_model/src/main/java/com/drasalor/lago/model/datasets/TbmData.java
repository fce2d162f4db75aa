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

import java.util.Arrays;
import java.util.Objects;

public final class TbmData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int TBM_TBMKEYI_IDX = 0;
	public static final int TBM_TBMKTYKEYI_IDX = 1;
	public static final int TBM_TBMBEZC_IDX = 2;
	public static final int TBM_TBMTDIS_IDX = 3;
	public static final int TBM_TBMTBMB_IDX = 4;

	// Feld-Info wird intern verwendet
	public final static FieldInfo[] FIELDINFO = {
	/*00*/new FieldInfo(0, 1, 2, "tbmkeyi", 0, 0),
	/*01*/new FieldInfo(1, 8, 2, "tbmktykeyi", 0, 0),
	/*02*/new FieldInfo(2, 0, 14, "tbmbezc", 80, 0),
	/*03*/new FieldInfo(3, 0, 1, "tbmtdis", 0, 0),
	/*04*/new FieldInfo(4, 2, 9, "tbmtbmb", 0, 0) };

	public final static TableInfo TABLEINFO = new TableInfo("tbm",
			FIELDINFO, 0);

	private static final int[] KEYLIST = {
		TBM_TBMKEYI_IDX
	};

	private int tbmkeyi;
	private int tbmktykeyi;
	private String tbmbezc;
	private short tbmtdis;
	private byte[] tbmtbmb;
	
	public TbmData() {
		clear();
	}

	/**
	 * Only tbmkeyi is taken from the key, and other fields keep their cleared values. Only the
	 * KEYLIST fields, here just tbmkeyi, are marked modified. A null key throws
	 * NullPointerException.
	 */
	public TbmData(TbmKeyObj key) {
		this.clear();
		this.tbmkeyi = key.getTbmkeyi();
		this.modifiedFields.clear();
		for(int field:getKeyList())
			this.modifiedFields.add(field);
	}
	
	public TbmData(int tbmkeyi) {
		super();
		this.clear();
		this.tbmkeyi = tbmkeyi;
		// Index 0 is TBM_TBMKEYI_IDX, so only the key is marked modified.
		this.modifiedFields.add(0);
	}

	public TbmData(final TbmData dataset) {
		assign(dataset);
	}

	//Klasse, die eine Tarifbasis beschreibt!

	@Override
	public TbmData clone() {
		return new TbmData(this);
	}

	/**
	 * Static counterpart of numFields, usable without an instance.
	 */
	public static int numTbmFields() {
		return TbmData.FIELDINFO.length;
	}

	public static int getTbmFieldType(final int nIdx) {
		return TbmData.FIELDINFO[nIdx].getType();
	}

	public static String getTbmFieldName(final int nIdx) {
		return TbmData.FIELDINFO[nIdx].getField();
	}

	public static int getTbmFieldFlags(final int nIdx) {
		return TbmData.FIELDINFO[nIdx].getFlags();
	}

	public static int getTbmFieldLength(final int nIdx) {
		return TbmData.FIELDINFO[nIdx].getLength();
	}

	public static int findTbmField(String fieldName) {
		// A result of -1 is treated as not found and turned into an IllegalArgumentException that
		// names the field.
		int res = indexOf(TbmData.class, fieldName);
		if (res == -1)
			throw new IllegalArgumentException("Illegal field name: "
					+ fieldName);
		else
			return res;
	}

	// Einfache Abfragen
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public TbmData createDataSet() {
		return new TbmData();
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

	public TableRefInfo[] getTableRefInfo() {
		return TbmDataRef.TABLEREFINFO;
	}

	/**
	 * Array Erzeugung -- vorhandene Daten anpassen
	 *
	 * @param value
	 *            Das DataSetData Objekt
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof TbmData) {
			TbmData dataset = (TbmData) value;

			this.tbmkeyi = dataset.tbmkeyi;
			this.tbmktykeyi = dataset.tbmktykeyi;
			this.tbmbezc = dataset.tbmbezc;
			this.tbmtdis = dataset.tbmtdis;
			// The blob is copied, so later writes to the source array do not reach this record.
			this.tbmtbmb = Arrays.copyOf(dataset.tbmtbmb,
					dataset.tbmtbmb.length);
			// Modified fields, conditions and non-bindable fields are replaced wholesale. A null
			// collection on the source leaves the matching one here empty.
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null)
				this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null)
				this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null)
				this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected TbmData");
		}
	}

	/**
	 * Array Loeschen
	 */
	public void clear() {

		this.modifiedFields.clear();
		this.tbmkeyi = 0;
		this.tbmktykeyi = 0;
		this.tbmbezc = "";
		this.tbmtdis = 0;
		this.tbmtbmb = AbstractDataSet.emptyBlob;
	}

	/**
	 * Gleichheit abfragen
	 *
	 * @param value
	 *            Das DataSetData Objekt
	 * @return True, wenn gleich
	 */
	@Override
	public boolean equals(final java.lang.Object value) {
		if (this == value)
			return true;

		if (value instanceof TbmData) {
			TbmData other = (TbmData) value;
			// The blob is compared by content with Arrays.equals and the text with Objects.equals,
			// so two records holding separate copies of the same data compare equal.
			return this.tbmkeyi == other.tbmkeyi
					&& this.tbmktykeyi == other.tbmktykeyi
					&& Objects.equals(this.tbmbezc, other.tbmbezc)
					&& this.tbmtdis == other.tbmtdis
					&& Arrays.equals(this.tbmtbmb, other.tbmtbmb);
		} else
			return false;
	}

	/**
	 * Exclusive or the two high bits into the low bits, and then spreads all
	 * the entropy to the rest of the bits.
	 *
	 * @param hashCode
	 *            the hash code
	 *
	 * @return final hash code
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Only the primary key feeds the hash. Equal records always share tbmkeyi, so this stays
		// consistent with equals, while records differing only in other fields collide.
		return smear(this.tbmkeyi);
	}

	/**
	 * CMHash des Objektes berechnen
	 *
	 * @return Der Hashcode
	 */
	public int getCMHash() {
		return this.tbmkeyi;
	}

	/**
	 * Wertabfrage ueber den Index Bei Integer wird ShortInt und Integer
	 * zurueckgegeben
	 *
	 * @param nIdx
	 *            Der Index des Feldes
	 * @return Der Wert
	 */
	@Override
	public short getShortField(final int nIdx) {
		short ret;

		switch (nIdx) {
		case TBM_TBMTDIS_IDX:
			ret = this.tbmtdis;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Wertzuweisung ueber den Index
	 *
	 * @param nIdx
	 *            Den Index des Feldes
	 * @param value
	 *            Den Wert
	 */
	@Override
	public void setShortField(final int nIdx, final short value) {
		this.assertIsWriteable();

		switch (nIdx) {
		case TBM_TBMTDIS_IDX:
			this.tbmtdis = value;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// The index is marked only after the switch accepts it. A wrong index throws without
		// touching any field or the modified set.
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Wertabfrage ueber den Index
	 *
	 * @param nIdx
	 *            Der Index des Feldes
	 * @return Der Wert
	 */
	@Override
	public int getLongField(final int nIdx) {
		int ret;

		switch (nIdx) {
		case TBM_TBMKEYI_IDX:
			ret = this.tbmkeyi;
			break;

		case TBM_TBMKTYKEYI_IDX:
			ret = this.tbmktykeyi;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Wertzuweisung ueber den Index
	 *
	 * @param nIdx
	 *            Den Index des Feldes
	 * @param value
	 *            Den Wert
	 */
	@Override
	public void setLongField(final int nIdx, final int value) {
		this.assertIsWriteable();

		switch (nIdx) {
		case TBM_TBMKEYI_IDX:
			this.tbmkeyi = value;
			break;

		case TBM_TBMKTYKEYI_IDX:
			this.tbmktykeyi = value;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Wertabfrage ueber den Index
	 *
	 * @param nIdx
	 *            Der Index des Feldes
	 * @return Der Wert
	 */
	@Override
	public String getStringField(final int nIdx) {
		String ret;

		switch (nIdx) {
		case TBM_TBMBEZC_IDX:
			ret = this.tbmbezc;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Wertzuweisung ueber den Index
	 *
	 * @param nIdx
	 *            Den Index des Feldes
	 * @param value
	 *            Den Wert
	 */
	@Override
	public void setStringField(final int nIdx, final String value) {
		this.assertIsWriteable();
		// Here the write check runs before the null check, while setTbmbezc checks for null first.
		// Either failure leaves the field unchanged.
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
		case TBM_TBMBEZC_IDX:
			this.tbmbezc = value;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * @param nIdx Der Index des Feldes
	 * @return Der Wert
	 */
	public byte[] getBlobField(final int nIdx) {
		byte[] ret;

		switch (nIdx) {
		case TBM_TBMTBMB_IDX:
			// This returns the stored array itself, not a copy.
			ret = this.tbmtbmb;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	public void setBlobField(final int nIdx, final byte[] value) {
		this.assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
		case TBM_TBMTBMB_IDX:
			// A copy of the caller's array is stored, so later changes to that array do not alter
			// this record.
			this.tbmtbmb = Arrays.copyOf(value, value.length);
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Wertabfrage ueber den Index
	 *
	 * @param nIdx
	 *            Der Index des Feldes
	 * @return Der Wert
	 */
	public int getNumericField(final int nIdx) {
		int ret;

		switch (nIdx) {
		case TBM_TBMKEYI_IDX:
			ret = this.tbmkeyi;
			break;

		case TBM_TBMKTYKEYI_IDX:
			ret = this.tbmktykeyi;
			break;

		case TBM_TBMTDIS_IDX:
			// tbmtdis is widened to int here. getLongField rejects this index, and getShortField
			// is the only other getter that accepts it.
			ret = this.tbmtdis;
			break;

		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Erzeugt ein KeyObject zu den DataSet-Daten
	 *
	 * @return Das KeyObjekt
	 */
	@Override
	public TbmKeyObj createKeyObj() {
		// The key carries only tbmkeyi, matching KEYLIST.
		return new TbmKeyObj(this.tbmkeyi);
	}

	// Property-Methoden
	/**
	 * Hier koennen die Schluesselfelder erzeugt werden
	 *
	 * @return Die Schluesselfelder
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Primaerschluessel der Tabelle
	 *
	 * Setzen
	 *
	 * @param value
	 *            Der Wert
	 */
	public void setTbmkeyi(final int value) {
		this.assertIsWriteable();

		this.tbmkeyi = value;

		this.modifiedFields.add(TBM_TBMKEYI_IDX);
	}

	/**
	 * Primaerschluessel der Tabelle
	 *
	 * Lesen
	 *
	 * @return Der Wert
	 */
	public int getTbmkeyi() {
		return tbmkeyi;
	}

	/**
	 * @param value Der Wert
	 * @param condition Die Bedingung
	 */
	public void setTbmkeyi(final int value, ConditionEnum condition) {
		setTbmkeyi(value);
		// The value is set and marked first, and then the condition is stored under the same
		// index.
		this.fieldConditions.put(TBM_TBMKEYI_IDX, condition);
	}

	/**
	 * Dieses Feld zeigt auf den Kostentyp, Dann aber kein Fremdschluessel zum
	 * KTY data set, sondern ein Kostentyp Key TbmKeyData : referencesOne KtyData
	 *
	 * TbmTData : referencedOne TbmTKeyData
	 * TbmKaData : referencedOne TbmKaKeyData
	 *
	 * Setzen
	 *
	 * @param value
	 *            Der Wert
	 */
	public void setTbmktykeyi(final int value) {
		this.assertIsWriteable();

		this.tbmktykeyi = value;

		this.modifiedFields.add(TBM_TBMKTYKEYI_IDX);
	}

	/**
	 * Dieses Feld zeigt auf den Kostentyp, Dann aber kein Fremdschluessel zum
	 * KTY data set, sondern ein Kostentyp Key TbmKeyData : referencesOne KtyData
	 *
	 * TbmTData : referencedOne TbmTKeyData
	 * TbmKaData : referencedOne TbmKaKeyData
	 *
	 * Lesen
	 *
	 * @return Der Wert
	 */
	public int getTbmktykeyi() {
		return tbmktykeyi;
	}

	/**
	 * @param value Der Wert
	 * @param condition Die Bedingung
	 */
	public void setTbmktykeyi(final int value, ConditionEnum condition) {
		setTbmktykeyi(value);
		this.fieldConditions.put(TBM_TBMKTYKEYI_IDX, condition);
	}

	/**
	 * Bezeichnung der Tarifbasis
	 *
	 * Setzen
	 *
	 * @param value
	 *            Der Wert
	 */
	public void setTbmbezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();

		this.tbmbezc = value;

		this.modifiedFields.add(TBM_TBMBEZC_IDX);
	}

	/**
	 * Bezeichnung der Tarifbasis
	 *
	 * Lesen
	 *
	 * @return Der Wert
	 */
	public String getTbmbezc() {
		return tbmbezc;
	}

	/**
	 * @param value Der Wert
	 * @param condition Die Bedingung
	 */
	public void setTbmbezc(final String value, ConditionEnum condition) {
		setTbmbezc(value);
		this.fieldConditions.put(TBM_TBMBEZC_IDX, condition);
	}

	/**
	 * Kodiert, ob es sich um eine Werte (=acc) oder Stufen Tarifbasis (=tier)
	 * handelt
	 *
	 * Setzen
	 *
	 * @param value
	 *            Der Wert
	 */
	public void setTbmtdis(final short value) {
		this.assertIsWriteable();

		this.tbmtdis = value;

		this.modifiedFields.add(TBM_TBMTDIS_IDX);
	}

	/**
	 * Kodiert, ob es sich um eine Werte (=acc) oder Stufen Tarifbasis (=tier)
	 * handelt
	 *
	 * Lesen
	 *
	 * @return Der Wert
	 */
	public short getTbmtdis() {
		return tbmtdis;
	}

	/**
	 * @param value Der Wert
	 * @param condition Die Bedingung
	 */
	public void setTbmtdis(final short value, ConditionEnum condition) {
		setTbmtdis(value);
		this.fieldConditions.put(TBM_TBMTDIS_IDX, condition);
	}

	/**
	 * Zu jeder tarifbasis gehoeren tarifobjekte, die diese repraesentieren.
	 * Dieses Feld / Blob enthaelt die Liste dieser Tarifobjekte.
	 * (kompliziert: eigentlich beinhaltet dieser Blob einen String on dem Format 
	 * ;string1;string2;...;stringn;   (Beginn und ende mit semicolon) 
	 *
	 * Setzen
	 *
	 * @param value
	 *            Der Wert
	 */
	public void setTbmtbmb(final byte[] value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();

		// Stores a copy, the same as setBlobField does.
		this.tbmtbmb = Arrays.copyOf(value, value.length);

		this.modifiedFields.add(TBM_TBMTBMB_IDX);
	}

	/**
	 * Zu jeder tarifbasis gehoeren tarifobjekte, die diese repraesentieren.
	 * Dieses Feld / Blob enthaelt die Liste dieser Tarifobjekte.
	 * (kompliziert: eigentlich beinhaltet dieser Blob einen String on dem Format 
	 * ;string1;string2;...;stringn;   (Beginn und ende mit semicolon) 
	 *
	 * Lesen
	 *
	 * @return Der Wert
	 */
	public byte[] getTbmtbmb() {
		return tbmtbmb;
	}

	/**
	 * @param value Der Wert
	 * @param condition Die Bedingung
	 */
	public void setTbmtbmb(final byte[] value, ConditionEnum condition) {
		setTbmtbmb(value);
		this.fieldConditions.put(TBM_TBMTBMB_IDX, condition);
	}

	/**
	 * Every setter delegates to TbmData, so the same null checks apply and each set field is
	 * marked modified on the builder's own copy.
	 */
	public static final class Builder {
		private final TbmData data;

		public Builder() {
			this.data = new TbmData();
		}

		public Builder(final TbmData data) {
			// The builder works on its own clone, so its setters never change the caller's record.
			// A null argument throws NullPointerException.
			this.data = data.clone();
		}

		public TbmData build() {
			// Each build returns a fresh clone, so the builder can keep going without altering
			// records it has already built.
			return data.clone();
		}

		public Builder setTbmkeyi(final int value) {
			data.setTbmkeyi(value);
			return this;
		}

		public Builder setTbmkeyi(final int value, ConditionEnum condition) {
			data.setTbmkeyi(value, condition);
			return this;
		}

		public Builder setTbmktykeyi(final int value) {
			data.setTbmktykeyi(value);
			return this;
		}

		public Builder setTbmktykeyi(final int value, ConditionEnum condition) {
			data.setTbmktykeyi(value, condition);
			return this;
		}

		public Builder setTbmbezc(final String value) {
			data.setTbmbezc(value);
			return this;
		}

		public Builder setTbmbezc(final String value, ConditionEnum condition) {
			data.setTbmbezc(value, condition);
			return this;
		}

		public Builder setTbmtdis(final short value) {
			data.setTbmtdis(value);
			return this;
		}

		public Builder setTbmtdis(final short value, ConditionEnum condition) {
			data.setTbmtdis(value, condition);
			return this;
		}

		public Builder setTbmtbmb(final byte[] value) {
			data.setTbmtbmb(value);
			return this;
		}

		public Builder setTbmtbmb(final byte[] value, ConditionEnum condition) {
			data.setTbmtbmb(value, condition);
			return this;
		}
	}
}

package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

/**
 * Holds one row of table "poz": the three key fields pozobjkeyi, pozmtys and pozptykeyi, plus
 * poznums and pozdlad. It also carries the inherited modified-field, field-condition and
 * not-bindable sets.
 */
public final class PozData extends DataSet implements Cloneable,
		CMHashable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1;

	/**
	 * These indices double as positions in FIELDINFO and as keys in modifiedFields and
	 * fieldConditions, so FIELDINFO must list the fields in exactly this order.
	 */
	public static final int POZ_POZOBJKEYI_IDX = 0;
	public static final int POZ_POZMTYS_IDX = 1;
	public static final int POZ_POZPTYKEYI_IDX = 2;
	public static final int POZ_POZNUMS_IDX = 3;
	public static final int POZ_POZDLAD_IDX = 4;

	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(POZ_POZOBJKEYI_IDX, 1, 2, "pozobjkeyi", 0, 0),
			new FieldInfo(POZ_POZMTYS_IDX, 1, 1, "pozmtys", 0, 0),
			new FieldInfo(POZ_POZPTYKEYI_IDX, 9, 2, "pozptykeyi", 0, 0),
			new FieldInfo(POZ_POZNUMS_IDX, 0, 1, "poznums", 0, 0),
			new FieldInfo(POZ_POZDLAD_IDX, 2, 8, "pozdlad", 0, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("poz", FIELDINFO,
			0);

	/**
	 * The primary key. hashCode, createKeyObj and PozKeyObj use the same three fields.
	 */
	private static final int[] KEYLIST = { POZ_POZOBJKEYI_IDX,
			POZ_POZMTYS_IDX, POZ_POZPTYKEYI_IDX };

	private int pozobjkeyi;
	private short pozmtys;
	private int pozptykeyi;
	private short poznums;
	private Date pozdlad;

	public PozData() {
		clear();
	}

	/**
	 * A null key throws NullPointerException. Only the three key fields end up marked as modified;
	 * poznums and pozdlad keep their defaults and stay unmarked.
	 */
	public PozData(final PozKeyObj key) {
		this.clear();

		pozobjkeyi = key.getPozobjkeyi();
		pozmtys = key.getPozmtys();
		pozptykeyi = key.getPozptykeyi();

		/**
		 * Set modified fields
		 */
		this.modifiedFields.clear();
		for (final int field : this.getKeyList())
			this.modifiedFields.add(field);
	}

	/**
	 * Gives the same result as the PozKeyObj constructor without building a key object first.
	 */
	public PozData(final int pozobjkeyi, final short pozmtys,
			final int pozptykeyi) {
		this.clear();
		this.pozobjkeyi = pozobjkeyi;
		this.pozmtys = pozmtys;
		this.pozptykeyi = pozptykeyi;
		this.modifiedFields.add(POZ_POZOBJKEYI_IDX);
		this.modifiedFields.add(POZ_POZMTYS_IDX);
		this.modifiedFields.add(POZ_POZPTYKEYI_IDX);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param dataset
	 *            The data which should be copied
	 */
	public PozData(final PozData dataset) {
		// No clear() runs here, because assign overwrites every field and all three tracking
		// collections. The pozdlad Date object is shared with the source, not copied.
		this.assign(dataset);
	}

	/**
	 * The clone and the original share one pozdlad Date instance.
	 */
	public PozData clone() {
		return new PozData(this);
	}

	/*
	 * ##Static
	 */

	/**
	 * @return The amount of fields of this table
	 */
	public static int numPozFields() {
		return FIELDINFO.length;
	}

	/**
	 * @param nIdx
	 *            The index of the field, the type of which should be returned
	 * @return The type of field
	 */
	public static int getPozFieldType(final int nIdx) {
		// An nIdx outside 0 to 4 throws ArrayIndexOutOfBoundsException, and so does every
		// FIELDINFO lookup below.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * @param nIdx
	 *            Index of field which name to be returned
	 * @return Name of field
	 */
	public static String getPozFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getPozFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * @param nIdx
	 *            Index of field which length to be returned
	 * @return Length of specified field
	 */
	public static int getPozFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findPozField(final String fieldName) {
		// indexOf reports an unknown name as -1. This turns that into an IllegalArgumentException,
		// so callers never receive -1.
		int idx = PozData.indexOf(PozData.class, fieldName);
		if (idx != -1)
			return idx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/*
	 * ##Instance
	 */
	/*
	 * Implementation of abstract methods.
	 */
	/**
	 * @return The amount field of this dataset
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * @param nIdx
	 *            The index of the field which type should be returned
	 * @return The type of field
	 */
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * @param nIdx
	 *            The index of the field which name should be returned
	 * @return The name of within database existing field
	 */
	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * @param nIdx
	 *            The index of the field
	 * @return The flags of the field
	 */
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * @return A clean new Instance of this DataSet
	 */
	public PozData createDataSet() {
		return new PozData();
	}

	/**
	 * @return The table name of this dataset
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
		return PozDataRef.TABLEREFINFO;
	}

	public void assign(final AbstractDataSet value) {
		// Null and any other DataSet subtype, including PozKeyObj, are rejected before any field
		// is touched.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof PozData))
			throw new IllegalArgumentException("Expected PozData");
		final PozData dataset = (PozData) value;
		pozobjkeyi = dataset.pozobjkeyi;
		pozmtys = dataset.pozmtys;
		pozptykeyi = dataset.pozptykeyi;
		poznums = dataset.poznums;
		pozdlad = dataset.pozdlad;

		// Tracking state is replaced, not merged: earlier modified flags, conditions and
		// not-bindable entries are dropped. A null collection on the source leaves the cleared one
		// empty.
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
	 * Set all fields to default values
	 */

	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// contents.
		modifiedFields.clear();
		pozobjkeyi = 0;
		pozmtys = 0;
		pozptykeyi = 0;
		poznums = 0;
		// A new Date is built from the default's milliseconds, so each instance owns its own
		// object.
		pozdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Indicates, whether an other object is identical to this dataset
	 * 
	 * @param value
	 *            The object which should be compared with this dataset
	 * @return Whether all fields are equal
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof PozData) {
			final PozData other = (PozData) value;

			// All five fields are compared, while hashCode mixes only the three key fields. Equal
			// rows therefore still get equal hashes.
			return pozobjkeyi == other.pozobjkeyi
					&& pozmtys == other.pozmtys
					&& pozptykeyi == other.pozptykeyi
					&& poznums == other.poznums
					&& Objects.equals(pozdlad, other.pozdlad);
		}
		return false;
	}

	private final int smear(int hashCode) {
		// Folds high bits into the low ones, so tables that index by the low bits still see every
		// key field.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * @return A fairly unique value
	 */
	public int hashCode() {
		// Example: keys 1, 1, 1 give 1 ^ 1024 ^ 2097152 = 2098177 before smearing. After the shift
		// only the low 11 bits of pozptykeyi remain, so 1 and 2049 contribute the same. A negative
		// pozmtys sign-extends over the upper bits.
		return smear(pozobjkeyi ^ (pozmtys << 10) ^ (pozptykeyi << 21));
	}

	public int getCMHash() {
		// Only pozobjkeyi is used, so rows that differ just in pozmtys or pozptykeyi share this
		// value.
		return pozobjkeyi;
	}

	/**
	 * @param nIdx
	 *            The index of the member whose value will be returned
	 * @return The value of the member
	 */
	public short getShortField(final int nIdx) {
		short value = 0;
		/**
		 * Select index
		 */
		switch (nIdx) {
		// Only the two short fields are accepted. Any other index, even a valid one, throws
		// DATASET_TYPE_MISMATCH.
		case POZ_POZMTYS_IDX:
			value = pozmtys;
			break;
		case POZ_POZNUMS_IDX:
			value = poznums;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	/**
	 * @param nIdx
	 *            The index of the member which will be set
	 * @param value
	 *            The value which will be set to the member
	 */
	public void setShortField(final int nIdx, final short value) {
		assertIsWriteable();
		/**
		 * Select index
		 */
		switch (nIdx) {
		case POZ_POZMTYS_IDX:
			pozmtys = value;
			break;
		case POZ_POZNUMS_IDX:
			poznums = value;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This is reached only for a valid index, so a rejected call marks nothing as modified.
		modifiedFields.add(nIdx);
	}

	/**
	 * @param nIdx
	 *            The index of the member whose value will be returned
	 * @return The value of the member
	 */
	public int getLongField(final int nIdx) {
		int value = 0;
		/**
		 * Select index
		 */
		switch (nIdx) {
		// Only the two int fields are accepted; the shorts and the date throw.
		case POZ_POZOBJKEYI_IDX:
			value = pozobjkeyi;
			break;
		case POZ_POZPTYKEYI_IDX:
			value = pozptykeyi;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	/**
	 * @param nIdx
	 *            The index of the member which will be set
	 * @param value
	 *            The value which will be set to the member
	 */
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		/**
		 * Select index
		 */
		switch (nIdx) {
		case POZ_POZOBJKEYI_IDX:
			pozobjkeyi = value;
			break;
		case POZ_POZPTYKEYI_IDX:
			pozptykeyi = value;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * @param nIdx
	 *            The index of the member whose value will be returned
	 * @return The value of the member
	 */
	public Date getDateTimeField(final int nIdx) {
		Date value = null;
		/**
		 * Select index
		 */
		switch (nIdx) {
		case POZ_POZDLAD_IDX:
			value = pozdlad;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	/**
	 * @param nIdx
	 *            The index of the member which will be set
	 * @param value
	 *            The value which will be set to the member
	 */
	public void setDateTimeField(final int nIdx, Date value) {
		assertIsWriteable();
		/**
		 * Safe guard checks
		 */
		SafeGuard.notNull(value, "Set method called with null value");
		/**
		 * Select index
		 */
		switch (nIdx) {
		// The null value is screened before the index is examined, so a null paired with a wrong
		// index reports the null.
		case POZ_POZDLAD_IDX:
			pozdlad = value;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx) {
		int value = 0;
		/**
		 * Select index
		 */
		switch (nIdx) {
		// The short fields are widened to int. pozdlad has no numeric form and throws.
		case POZ_POZOBJKEYI_IDX:
			value = pozobjkeyi;
			break;
		case POZ_POZMTYS_IDX:
			value = pozmtys;
			break;
		case POZ_POZPTYKEYI_IDX:
			value = pozptykeyi;
			break;
		case POZ_POZNUMS_IDX:
			value = poznums;
			break;
		default:
			throw new IllegalArgumentException(
					ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	public PozKeyObj createKeyObj() {
		// Only the key fields are copied; the new key object marks all three as modified.
		return new PozKeyObj(pozobjkeyi, pozmtys, pozptykeyi);
	}

	public int[] getKeyList() {
		// Every instance returns the same static array, so callers must not modify it.
		return PozData.KEYLIST;
	}

	/*
	 * ##Setter and Getter related to private members.
	 */
	public void setPozobjkeyi(final int value) {
		assertIsWriteable();
		pozobjkeyi = value;
		modifiedFields.add(POZ_POZOBJKEYI_IDX);
	}

	public int getPozobjkeyi() {
		return pozobjkeyi;
	}

	public void setPozobjkeyi(final int value,
			final ConditionEnum condition) {
		setPozobjkeyi(value);
		// The condition is stored after the value, under the same field index. clear() keeps it;
		// only assign replaces it.
		fieldConditions.put(POZ_POZOBJKEYI_IDX, condition);
	}

	public void setPozmtys(final short value) {
		assertIsWriteable();
		pozmtys = value;
		modifiedFields.add(POZ_POZMTYS_IDX);
	}

	public short getPozmtys() {
		return pozmtys;
	}

	public void setPozmtys(final short value,
			final ConditionEnum condition) {
		setPozmtys(value);
		fieldConditions.put(POZ_POZMTYS_IDX, condition);
	}

	public void setPozptykeyi(final int value) {
		assertIsWriteable();
		pozptykeyi = value;
		modifiedFields.add(POZ_POZPTYKEYI_IDX);
	}

	public int getPozptykeyi() {
		return pozptykeyi;
	}

	public void setPozptykeyi(final int value,
			final ConditionEnum condition) {
		setPozptykeyi(value);
		fieldConditions.put(POZ_POZPTYKEYI_IDX, condition);
	}

	public void setPoznums(final short value) {
		assertIsWriteable();
		poznums = value;
		modifiedFields.add(POZ_POZNUMS_IDX);
	}

	public short getPoznums() {
		return poznums;
	}

	public void setPoznums(final short value,
			final ConditionEnum condition) {
		setPoznums(value);
		fieldConditions.put(POZ_POZNUMS_IDX, condition);
	}

	public void setPozdlad(Date value) {
		// Here the null check runs before assertIsWriteable, the reverse of setDateTimeField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		pozdlad = value;
		modifiedFields.add(POZ_POZDLAD_IDX);
	}

	public Date getPozdlad() {
		return pozdlad;
	}

	public void setPozdlad(Date value,
			final ConditionEnum condition) {
		setPozdlad(value);
		fieldConditions.put(POZ_POZDLAD_IDX, condition);
	}

	/**
	 * Works on a private copy: the constructor clones its argument and build() returns a fresh
	 * clone. The builder can keep setting values after build() without altering earlier results,
	 * though clones still share the pozdlad Date.
	 */
	public static final class Builder {
		private final PozData data;

		public Builder() {
			data = new PozData();
		}

		public Builder(PozData data) {
			// A null argument throws NullPointerException.
			this.data = data.clone();
		}

		public PozData build() {
			return data.clone();
		}

		public Builder setPozobjkeyi(int value) {
			data.setPozobjkeyi(value);
			return this;
		}

		public Builder setPozobjkeyi(int value,
				ConditionEnum condition) {
			data.setPozobjkeyi(value, condition);
			return this;
		}

		public Builder setPozmtys(short value) {
			data.setPozmtys(value);
			return this;
		}

		public Builder setPozmtys(short value,
				ConditionEnum condition) {
			data.setPozmtys(value, condition);
			return this;
		}

		public Builder setPozptykeyi(int value) {
			data.setPozptykeyi(value);
			return this;
		}

		public Builder setPozptykeyi(int value,
				ConditionEnum condition) {
			data.setPozptykeyi(value, condition);
			return this;
		}

		public Builder setPoznums(short value) {
			data.setPoznums(value);
			return this;
		}

		public Builder setPoznums(short value,
				ConditionEnum condition) {
			data.setPoznums(value, condition);
			return this;
		}

		public Builder setPozdlad(Date value) {
			data.setPozdlad(value);
			return this;
		}

		public Builder setPozdlad(Date value,
				ConditionEnum condition) {
			data.setPozdlad(value, condition);
			return this;
		}
	}
}

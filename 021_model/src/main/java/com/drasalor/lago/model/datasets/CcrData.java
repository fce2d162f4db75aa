/*
 * Row object for the ccr table holding seven values, of which only the int in KEYLIST is the key.
 * Values are reached through typed getters and setters or through index-based accessors checked
 * against FIELDINFO. Every setter calls assertIsWriteable and adds its index to modifiedFields,
 * and the ConditionEnum overloads also store a condition. createKeyObj and the CcrKeyObj
 * constructor convert between row and key, assign backs both the copy constructor and clone, and
 * the nested Builder works on its own copy and hands out clones. equals compares every value,
 * while hashCode and getCMHash use only the key.
 */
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

public final class CcrData extends DataSet implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;
	public static final int CCR_CCRKEYI_IDX = 0;
	public static final int CCR_CCRERFD_IDX = 1;
	public static final int CCR_CCRENDD_IDX = 2;
	public static final int CCR_CCRSTAS_IDX = 3;
	public static final int CCR_CCRFEHI_IDX = 4;
	public static final int CCR_CCRCTNB_IDX = 5;
	public static final int CCR_CCRBNUNAMC_IDX = 6;

	/**
	 * FIELDINFO[i] is built with index i and must stay in that order, because both the static and
	 * the instance metadata getters index it directly.
	 */
	public static final FieldInfo[] FIELDINFO = { 
			new FieldInfo(CCR_CCRKEYI_IDX, 1, 2, "ccrkeyi", 0, 0), 
			new FieldInfo(CCR_CCRERFD_IDX, 2, 8, "ccrerfd", 0, 0), 
			new FieldInfo(CCR_CCRENDD_IDX, 2, 8, "ccrendd", 0, 0), 
			new FieldInfo(CCR_CCRSTAS_IDX, 2, 1, "ccrstas", 0, 0), 
			new FieldInfo(CCR_CCRFEHI_IDX, 2, 2, "ccrfehi", 0, 0), 
			new FieldInfo(CCR_CCRCTNB_IDX, 2, 14, "ccrctnb", 2147483647, 0), 
			new FieldInfo(CCR_CCRBNUNAMC_IDX, 2, 14, "ccrbnunamc", 20, 0) 
			};

	public static final TableInfo TABLEINFO = new TableInfo("ccr", FIELDINFO, LagoDbVersionEnum.LAGO_6_12_2.value);
	/**
	 * Only ccrkeyi is a key field; the CcrKeyObj constructor and createKeyObj both rely on this.
	 */
	private static final int[] KEYLIST = { CCR_CCRKEYI_IDX };
	private int ccrkeyi;
	private Date ccrerfd;
	private Date ccrendd;
	private short ccrstas;
	private int ccrfehi;
	private String ccrctnb;
	private String ccrbnunamc;

	public CcrData() {
		clear();
	}

	/**
	 * A null key throws NullPointerException at getCcrkeyi. After the key is copied,
	 * modifiedFields is rebuilt from getKeyList, so only the key field is marked modified and the
	 * other fields keep the defaults from clear().
	 */
	public CcrData(final CcrKeyObj key)
	{
		clear();
		this.ccrkeyi = key.getCcrkeyi();
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Marks only the key field modified, which gives the same tracking state as the CcrKeyObj
	 * constructor.
	 */
	public CcrData(final int ccrkeyi) {
		super();
		this.clear();
		this.ccrkeyi = ccrkeyi;
		this.modifiedFields.add(CCR_CCRKEYI_IDX);
	}

	/**
	 * Copies values and tracking state through assign; a null dataset fails in SafeGuard.notNull.
	 */
	public CcrData(final CcrData dataset) {
		this.assign(dataset);
	}

	@Override
	public CcrData clone() {
		return new CcrData(this);
	}

	/**
	 * Static forms of the metadata getters that work without an instance; they read the same
	 * FIELDINFO as numFields and the other instance getters.
	 */
	public static int numCcrFields() {
		return FIELDINFO.length;
	}

	public static int getCcrFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getCcrFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getCcrFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getCcrFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf, inherited from the superclass, reports a missing name as -1; this method turns that
	 * into an IllegalArgumentException, so callers never get -1 back.
	 */
	public static int findCcrField(final String fieldName) {
		final int indexOf = indexOf(CcrData.class, fieldName);
		if (indexOf != -1) {
			return indexOf;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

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
	public CcrData createDataSet() {
		return new CcrData();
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
		// CcrDataRef.TABLEREFINFO is shared by all instances and holds no entries.
		return CcrDataRef.TABLEREFINFO;
	}

	/**
	 * Copies all seven values, and the two Date fields are copied by reference, so the copy and
	 * the source share the same Date objects. Each tracking collection is cleared and refilled
	 * from the source, and a null collection on the source leaves this object's collection empty.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof CcrData)) {
			throw new IllegalArgumentException("Expected CcrData");
		}
		final CcrData dataset = (CcrData) value;
		this.ccrkeyi = dataset.ccrkeyi;
		this.ccrerfd = dataset.ccrerfd;
		this.ccrendd = dataset.ccrendd;
		this.ccrstas = dataset.ccrstas;
		this.ccrfehi = dataset.ccrfehi;
		this.ccrctnb = dataset.ccrctnb;
		this.ccrbnunamc = dataset.ccrbnunamc;

		this.modifiedFields.clear();
		if (dataset.getModifiedFields() != null) {
			this.modifiedFields.addAll(dataset.getModifiedFields());
		}

		this.fieldConditions.clear();
		if (dataset.getFieldConditions() != null) {
			this.fieldConditions.putAll(dataset.getFieldConditions());
		}

		this.notBindableFields.clear();
		if (dataset.getNotBindableFields() != null) {
			this.notBindableFields.addAll(dataset.getNotBindableFields());
		}
	}

	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries.
		this.modifiedFields.clear();
		this.ccrkeyi = 0;
		// Builds new Date instances from the default date's time, so right after clear the two
		// date fields are objects of their own, not shared with the default date or with other
		// rows.
		this.ccrerfd = new Date(CMDate.getDefaultDate().getTime());
		this.ccrendd = new Date(CMDate.getDefaultDate().getTime());
		this.ccrstas = (short) 0;
		this.ccrfehi = 0;
		this.ccrctnb = "";
		this.ccrbnunamc = "";
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof CcrData) {
			final CcrData other = (CcrData) value;
			// Unlike hashCode, equals compares all seven values, so two rows with the same key but
			// different data are unequal yet hash alike.
			return this.ccrkeyi == other.ccrkeyi
				&& Objects.equals(this.ccrerfd, other.ccrerfd)
				&& Objects.equals(this.ccrendd, other.ccrendd)
				&& this.ccrstas == other.ccrstas
				&& this.ccrfehi == other.ccrfehi
				&& Objects.equals(this.ccrctnb, other.ccrctnb)
				&& Objects.equals(this.ccrbnunamc, other.ccrbnunamc);
		}
		return false;
	}

	/**
	 * Uses the same bit mixing as the key object: for key 1 both steps leave 1, while for 16 the
	 * >>>4 term adds 1 and gives 17.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		return this.smear(this.ccrkeyi);
	}

	public int getCMHash() {
		return this.ccrkeyi;
	}

	@Override
	public short getShortField(final int nIdx) {
		switch (nIdx) {
			// Only ccrstas is a short field; every other index throws DATASET_TYPE_MISMATCH.
			case CCR_CCRSTAS_IDX:
				return this.ccrstas;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		// Writeability is checked before the index, so on a read-only object even an index that
		// holds no short fails in assertIsWriteable first.
		assertIsWriteable();
		switch (nIdx) {
			case CCR_CCRSTAS_IDX:
				this.ccrstas = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(final int nIdx) {
		switch (nIdx) {
			// Covers the two int fields, the key and ccrfehi.
			case CCR_CCRKEYI_IDX:
				return this.ccrkeyi;
			case CCR_CCRFEHI_IDX:
				return this.ccrfehi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case CCR_CCRKEYI_IDX:
				this.ccrkeyi = value;
				break;
			case CCR_CCRFEHI_IDX:
				this.ccrfehi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(final int nIdx) {
		switch (nIdx) {
			case CCR_CCRCTNB_IDX:
				return this.ccrctnb;
			case CCR_CCRBNUNAMC_IDX:
				return this.ccrbnunamc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		// Here the writeability check comes before the null check, whereas the typed string
		// setters check for null first.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case CCR_CCRCTNB_IDX:
				this.ccrctnb = value;
				break;
			case CCR_CCRBNUNAMC_IDX:
				this.ccrbnunamc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(final int nIdx) {
		switch (nIdx) {
			case CCR_CCRERFD_IDX:
				// Returns the stored Date object itself, not a copy.
				return this.ccrerfd;
			case CCR_CCRENDD_IDX:
				return this.ccrendd;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case CCR_CCRERFD_IDX:
				// The Date is stored as passed, so this row keeps a reference to the caller's
				// object.
				this.ccrerfd = value;
				break;
			case CCR_CCRENDD_IDX:
				this.ccrendd = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx) {
		switch (nIdx) {
			// Covers every numeric field, and ccrstas is widened from short to int with its sign
			// kept.
			case CCR_CCRKEYI_IDX:
				return this.ccrkeyi;
			case CCR_CCRSTAS_IDX:
				return this.ccrstas;
			case CCR_CCRFEHI_IDX:
				return this.ccrfehi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public CcrKeyObj createKeyObj() {
		// The key object takes only ccrkeyi, matching KEYLIST.
		return new CcrKeyObj(ccrkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setCcrkeyi(final int value) {
		assertIsWriteable();
		this.ccrkeyi = value;
		this.modifiedFields.add(CCR_CCRKEYI_IDX);
	}

	public int getCcrkeyi() {
		return this.ccrkeyi;
	}

	public void setCcrkeyi(final int value, final ConditionEnum condition) {
		// Delegating to setCcrkeyi means the writeability check and the modified flag come before
		// the condition is stored, so if that check throws, no condition is recorded.
		this.setCcrkeyi(value);
		this.fieldConditions.put(CCR_CCRKEYI_IDX, condition);
	}

	public void setCcrerfd(final Date value) {
		// The null check comes before assertIsWriteable, so a null value is reported first even on
		// an object that is not writeable.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ccrerfd = value;
		this.modifiedFields.add(CCR_CCRERFD_IDX);
	}

	public Date getCcrerfd() {
		return this.ccrerfd;
	}

	public void setCcrerfd(final Date value, final ConditionEnum condition) {
		this.setCcrerfd(value);
		this.fieldConditions.put(CCR_CCRERFD_IDX, condition);
	}

	public void setCcrendd(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ccrendd = value;
		this.modifiedFields.add(CCR_CCRENDD_IDX);
	}

	public Date getCcrendd() {
		return this.ccrendd;
	}

	public void setCcrendd(final Date value, final ConditionEnum condition) {
		this.setCcrendd(value);
		this.fieldConditions.put(CCR_CCRENDD_IDX, condition);
	}

	public void setCcrstas(final short value) {
		assertIsWriteable();
		this.ccrstas = value;
		this.modifiedFields.add(CCR_CCRSTAS_IDX);
	}

	public short getCcrstas() {
		return this.ccrstas;
	}

	public void setCcrstas(final short value, final ConditionEnum condition) {
		this.setCcrstas(value);
		this.fieldConditions.put(CCR_CCRSTAS_IDX, condition);
	}

	public void setCcrfehi(final int value) {
		assertIsWriteable();
		this.ccrfehi = value;
		this.modifiedFields.add(CCR_CCRFEHI_IDX);
	}

	public int getCcrfehi() {
		return this.ccrfehi;
	}

	public void setCcrfehi(final int value, final ConditionEnum condition) {
		this.setCcrfehi(value);
		this.fieldConditions.put(CCR_CCRFEHI_IDX, condition);
	}

	public void setCcrctnb(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ccrctnb = value;
		this.modifiedFields.add(CCR_CCRCTNB_IDX);
	}

	public String getCcrctnb() {
		return this.ccrctnb;
	}

	public void setCcrctnb(final String value, final ConditionEnum condition) {
		this.setCcrctnb(value);
		this.fieldConditions.put(CCR_CCRCTNB_IDX, condition);
	}

	public void setCcrbnunamc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ccrbnunamc = value;
		this.modifiedFields.add(CCR_CCRBNUNAMC_IDX);
	}

	public String getCcrbnunamc() {
		return this.ccrbnunamc;
	}

	public void setCcrbnunamc(final String value, final ConditionEnum condition) {
		this.setCcrbnunamc(value);
		this.fieldConditions.put(CCR_CCRBNUNAMC_IDX, condition);
	}

	/**
	 * Builder that fills a private copy of a data object and returns a fresh copy on build.
	 */
	public static final class Builder {
		/**
		 * Holds the working copy that the builder setters change; it never leaves the builder,
		 * because build hands out a clone.
		 */
		private final CcrData data;

		public Builder() {
			data = new CcrData();
		}

		public Builder(CcrData data) {
			// Cloning keeps later builder calls from changing the caller's object; a null data
			// throws NullPointerException here.
			this.data = data.clone();
		}

		public CcrData build() {
			// Each build returns an independent copy, so the builder can keep being changed and
			// built again, although Date values are still shared through assign.
			return data.clone();
		}

		public Builder setCcrkeyi(final int value) {
			// Builder setters delegate to the data setters and return this for chaining, so the
			// null and writeability checks of those setters apply unchanged.
			data.setCcrkeyi(value);
			return this;
		}

		public Builder setCcrkeyi(final int value, final ConditionEnum condition) {
			data.setCcrkeyi(value, condition);
			return this;
		}

		public Builder setCcrerfd(final Date value) {
			data.setCcrerfd(value);
			return this;
		}

		public Builder setCcrerfd(final Date value, final ConditionEnum condition) {
			data.setCcrerfd(value, condition);
			return this;
		}

		public Builder setCcrendd(final Date value) {
			data.setCcrendd(value);
			return this;
		}

		public Builder setCcrendd(final Date value, final ConditionEnum condition) {
			data.setCcrendd(value, condition);
			return this;
		}

		public Builder setCcrstas(final short value) {
			data.setCcrstas(value);
			return this;
		}

		public Builder setCcrstas(final short value, final ConditionEnum condition) {
			data.setCcrstas(value, condition);
			return this;
		}

		public Builder setCcrfehi(final int value) {
			data.setCcrfehi(value);
			return this;
		}

		public Builder setCcrfehi(final int value, final ConditionEnum condition) {
			data.setCcrfehi(value, condition);
			return this;
		}

		public Builder setCcrctnb(final String value) {
			data.setCcrctnb(value);
			return this;
		}

		public Builder setCcrctnb(final String value, final ConditionEnum condition) {
			data.setCcrctnb(value, condition);
			return this;
		}

		public Builder setCcrbnunamc(final String value) {
			data.setCcrbnunamc(value);
			return this;
		}

		public Builder setCcrbnunamc(final String value, final ConditionEnum condition) {
			data.setCcrbnunamc(value, condition);
			return this;
		}
	}
}

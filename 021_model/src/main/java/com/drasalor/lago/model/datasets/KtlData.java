/*
 * Holds one row of the ktl table as ten typed fields, with a static FIELDINFO/TABLEINFO
 * description that the inherited DataSet code can read by index. Every write records the field
 * index in modifiedFields after calling assertIsWriteable, whether it comes through a named
 * setter, an index-based setXxxField or the Builder. The condition overloads also store a
 * ConditionEnum in fieldConditions. The index constants, the FIELDINFO order and the switch cases
 * in the get/set methods must stay in step, since callers address fields by number. Identity rests
 * on ktlkeyi: it is the only key field and drives hashCode, getCMHash and createKeyObj, while
 * equals compares all ten values.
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

import java.util.Objects;

/**
 * CObject KTL
 */
public final class KtlData extends DataSet implements Cloneable, CMHashable
{

	private static final long serialVersionUID = 1L;
	/**
	 * Field positions used by every index-based accessor; each value equals the first argument of
	 * the FIELDINFO entry at that position, so adding or reordering a field means changing both
	 * places.
	 */
	public static final int KTL_KTLKEYI_IDX = 0;
	public static final int KTL_KTLKTYKEYI_IDX = 1;
	public static final int KTL_KTLABPKEYI_IDX = 2;
	public static final int KTL_KTLSAIKEYI_IDX = 3;
	public static final int KTL_KTLVGBKEYI_IDX = 4;
	public static final int KTL_KTLBEZC_IDX = 5;
	public static final int KTL_KTLCNLI_IDX = 6;
	public static final int KTL_KTLSZLS_IDX = 7;
	public static final int KTL_KTLSZDS_IDX = 8;
	public static final int KTL_KTLRQDI_IDX = 9;
	/**
	 * One entry per field in declaration order; numFields, the getFieldXxx lookups and
	 * findKtlField all read this array, so its order defines the index space 0..9.
	 */
	public static final FieldInfo FIELDINFO[] = {
		new FieldInfo(0, 1, 2, "ktlkeyi", 0, 0),
		new FieldInfo(1, 8, 2, "ktlktykeyi", 0, 0),
		new FieldInfo(2, 10, 2, "ktlabpkeyi", 0, 0),
		new FieldInfo(3, 10, 2, "ktlsaikeyi", 0, 0),
		new FieldInfo(4, 10, 2, "ktlvgbkeyi", 0, 0),
		new FieldInfo(5, 0, 14, "ktlbezc", 80, 0),
		new FieldInfo(6, 0, 2, "ktlcnli", 0, 0),
		new FieldInfo(7, 0, 1, "ktlszls", 0, 0),
		new FieldInfo(8, 0, 1, "ktlszds", 0, 0),
		new FieldInfo(9, 0, 2, "ktlrqdi", 0, 0)
	};
	/**
	 * Table description built from FIELDINFO; getTabName and getTableInfo both read this one
	 * shared instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("ktl",FIELDINFO,0);
	
	/**
	 * Only ktlkeyi is part of the key; getKeyList returns this array itself, not a copy, so
	 * callers must not write into it.
	 */
	private static final int[] KEYLIST = { KTL_KTLKEYI_IDX };
	
	private int ktlkeyi;
	private int ktlktykeyi;
	private int ktlabpkeyi;
	private int ktlsaikeyi;
	private int ktlvgbkeyi;
	/**
	 * The only String field; clear sets it to an empty string rather than null, and both setters
	 * for it pass the value to SafeGuard.notNull before assigning.
	 */
	private String ktlbezc;
	private int ktlcnli;
	/**
	 * The two short fields; by index they are reachable only through getShortField, setShortField
	 * and getNumericField.
	 */
	private short ktlszls;
	private short ktlszds;
	private int ktlrqdi;

	/**
	 * Builds empty instance
	 */
	public KtlData()
	{
		super();
		// clear sets every field to its zero value and empties modifiedFields, so a new instance
		// reports no changed fields.
		this.clear();
	}
	
	/**
	 * Builds an instance with empty data set but
	 * initialized with the given key.
	 * @pre key not null
	 */
	public KtlData(KtlKeyObj key)
	{
		super();
		this.clear();
		// Reading the key throws NullPointerException if key is null.
		this.ktlkeyi = key.getKtlkeyi();
		// clear has already emptied modifiedFields; after the loop it holds exactly the indices in
		// getKeyList, here just 0, so only the key counts as set.
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Gives the same result as the KtlKeyObj constructor: new KtlData(7) has ktlkeyi 7, every
	 * other field zeroed and only index 0 marked modified.
	 */
	public KtlData(int ktlkeyi)
	{
		super();
		this.clear();
		this.ktlkeyi = ktlkeyi;
		modifiedFields.add(KTL_KTLKEYI_IDX);
	}

	/**
	 * Copy constructor; assign overwrites all ten fields and the three tracking collections, so no
	 * clear call is needed first.
	 */
	public KtlData(KtlData dataset)
	{
		super();
		assign(dataset);
	}

	@Override
	public KtlData clone()
	{
		// Copies through the copy constructor instead of Object.clone, so values and tracking
		// state reach the copy by way of assign.
		return new KtlData(this);
	}

	public static int numKtlFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * The static lookups index FIELDINFO directly; an index outside 0..9 throws
	 * ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
	 */
	public static int getKtlFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public static String getKtlFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getKtlFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKtlFieldLength(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	public static int findKtlField(String fieldName)
	{
		// Turns the -1 not-found result of the inherited indexOf into an IllegalArgumentException,
		// so this method never returns -1.
		int indexOf = indexOf(KtlData.class, fieldName);
		if (indexOf != -1) {
			return indexOf;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Instance versions of the static lookups, reading the same FIELDINFO array with the same
	 * bounds behaviour.
	 */
	public int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public KtlData createDataSet()
	{
		// Returns a fresh empty instance, not a copy of this one.
		return new KtlData();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo()
	{
		// Returns the shared static array from KtlDataRef, not a copy.
		return KtlDataRef.TABLEREFINFO;
	}

	public void assign(AbstractDataSet value)
	{
		// A null argument goes to SafeGuard.notNull first; any type other than KtlData throws
		// IllegalArgumentException in the else branch without touching this instance.
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof KtlData) {
			final KtlData dataset = (KtlData) value;

			this.ktlkeyi = dataset.ktlkeyi;
			this.ktlktykeyi = dataset.ktlktykeyi;
			this.ktlabpkeyi = dataset.ktlabpkeyi;
			this.ktlsaikeyi = dataset.ktlsaikeyi;
			this.ktlvgbkeyi = dataset.ktlvgbkeyi;
			this.ktlbezc = dataset.ktlbezc;
			this.ktlcnli = dataset.ktlcnli;
			this.ktlszls = dataset.ktlszls;
			this.ktlszds = dataset.ktlszds;
			this.ktlrqdi = dataset.ktlrqdi;

			// Each tracking collection is emptied before copying so no entries of this instance
			// survive; a null collection on the source leaves the target empty.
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
		else {
			throw new IllegalArgumentException("Expected KtlData");
		}
	}

	public void clear()
	{
		// Resets values and modifiedFields only; fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		ktlkeyi = 0;
		ktlktykeyi = 0;
		ktlabpkeyi = 0;
		ktlsaikeyi = 0;
		ktlvgbkeyi = 0;
		ktlbezc = "";
		ktlcnli = 0;
		ktlszls = (short) 0;
		ktlszds = (short) 0;
		ktlrqdi = 0;
	}

	@Override
	public boolean equals(Object value)
	{
		// Compares all ten field values but none of the tracking state, so two rows with the same
		// data and different modified fields are equal.
		if (this == value) {
			return true;
		}
		if (value instanceof KtlData) {
			final KtlData other = (KtlData) value;
			return this.ktlkeyi == other.ktlkeyi
				&& this.ktlktykeyi == other.ktlktykeyi
				&& this.ktlabpkeyi == other.ktlabpkeyi
				&& this.ktlsaikeyi == other.ktlsaikeyi
				&& this.ktlvgbkeyi == other.ktlvgbkeyi
				&& Objects.equals(this.ktlbezc, other.ktlbezc)
				&& this.ktlcnli == other.ktlcnli
				&& this.ktlszls == other.ktlszls
				&& this.ktlszds == other.ktlszds
				&& this.ktlrqdi == other.ktlrqdi;
		}
		return false;
	}

	/**
	 * Folds high bits into low ones with shifts and XORs. For 4096 the first step adds 4096>>>12 =
	 * 1, giving 4097; the second returns 4097 ^ 32 ^ 256 = 4385. A small value such as 1 comes
	 * back unchanged.
	 */
	private final int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Uses only ktlkeyi, which stays consistent with equals because equal rows always share
		// that key.
		return smear(this.ktlkeyi);
	}

	public int getCMHash()
	{
		// Returns ktlkeyi without mixing, so key 4096 gives 4096 here but 4385 from hashCode.
		int hash = 0;
			hash = this.ktlkeyi;

		return hash;
	}

	@Override
	public short getShortField(int nIdx)
	{
		// Accepts only the two short fields, indices 7 and 8; any other index, including valid int
		// or String fields, throws with the DATASET_TYPE_MISMATCH text.
		switch (nIdx) {
			case KTL_KTLSZLS_IDX: return this.ktlszls;
			case KTL_KTLSZDS_IDX: return this.ktlszds;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(int nIdx, short value)
	{
		assertIsWriteable();
		switch (nIdx) {
			case KTL_KTLSZLS_IDX:
				this.ktlszls = value;
				break;
			case KTL_KTLSZDS_IDX:
				this.ktlszds = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a matching case, so a rejected index leaves modifiedFields unchanged.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(int nIdx)
	{
		// Covers the seven int fields; the shorts and ktlbezc are rejected here.
		switch (nIdx) {
			case KTL_KTLKEYI_IDX: return this.ktlkeyi;
			case KTL_KTLKTYKEYI_IDX: return this.ktlktykeyi;
			case KTL_KTLABPKEYI_IDX: return this.ktlabpkeyi;
			case KTL_KTLSAIKEYI_IDX: return this.ktlsaikeyi;
			case KTL_KTLVGBKEYI_IDX: return this.ktlvgbkeyi;
			case KTL_KTLCNLI_IDX: return this.ktlcnli;
			case KTL_KTLRQDI_IDX: return this.ktlrqdi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		switch (nIdx) {
			case KTL_KTLKEYI_IDX:
				this.ktlkeyi = value;
				break;
			case KTL_KTLKTYKEYI_IDX:
				this.ktlktykeyi = value;
				break;
			case KTL_KTLABPKEYI_IDX:
				this.ktlabpkeyi = value;
				break;
			case KTL_KTLSAIKEYI_IDX:
				this.ktlsaikeyi = value;
				break;
			case KTL_KTLVGBKEYI_IDX:
				this.ktlvgbkeyi = value;
				break;
			case KTL_KTLCNLI_IDX:
				this.ktlcnli = value;
				break;
			case KTL_KTLRQDI_IDX:
				this.ktlrqdi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Like the other index setters, marks the field only once the switch has accepted the
		// index.
		modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx)
	{
		switch (nIdx) {
			case KTL_KTLBEZC_IDX: return this.ktlbezc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value)
	{
		// assertIsWriteable and SafeGuard.notNull both run before the index is checked, so they
		// act on any index passed in.
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case KTL_KTLBEZC_IDX:
				this.ktlbezc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(int nIdx)
	{
		// Read-only view over all nine numeric fields: the shorts are widened to int, so a ktlszls
		// of -3 returns -3; only index 5 (ktlbezc) throws.
		switch (nIdx) {
			case KTL_KTLKEYI_IDX: return this.ktlkeyi;
			case KTL_KTLKTYKEYI_IDX: return this.ktlktykeyi;
			case KTL_KTLABPKEYI_IDX: return this.ktlabpkeyi;
			case KTL_KTLSAIKEYI_IDX: return this.ktlsaikeyi;
			case KTL_KTLVGBKEYI_IDX: return this.ktlvgbkeyi;
			case KTL_KTLCNLI_IDX: return this.ktlcnli;
			case KTL_KTLSZLS_IDX: return this.ktlszls;
			case KTL_KTLSZDS_IDX: return this.ktlszds;
			case KTL_KTLRQDI_IDX: return this.ktlrqdi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public KtlKeyObj createKeyObj()
	{
		// The new key holds the current ktlkeyi with index 0 marked modified by the KtlKeyObj
		// constructor; later changes to this row do not affect it.
		return new KtlKeyObj(this.ktlkeyi);
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**
	 * Each plain setter follows the same order of steps: write check, assignment, then the index
	 * is added to modifiedFields, even when the value is unchanged.
	 */
	public void setKtlkeyi(int value)
	{
		assertIsWriteable();
		this.ktlkeyi = value;
		modifiedFields.add(KTL_KTLKEYI_IDX);
	}

	public int getKtlkeyi()
	{
		return this.ktlkeyi;
	}

	public void setKtlkeyi(int value, ConditionEnum condition)
	{
		// Calls the plain setter first, so the write check and modified marking happen before the
		// condition is stored; if the setter throws, no condition is recorded.
		setKtlkeyi(value);
		fieldConditions.put(KTL_KTLKEYI_IDX, condition);
	}

	public void setKtlktykeyi(int value)
	{
		assertIsWriteable();
		this.ktlktykeyi = value;
		modifiedFields.add(KTL_KTLKTYKEYI_IDX);
	}

	public int getKtlktykeyi()
	{
		return this.ktlktykeyi;
	}

	public void setKtlktykeyi(int value, ConditionEnum condition)
	{
		setKtlktykeyi(value);
		fieldConditions.put(KTL_KTLKTYKEYI_IDX, condition);
	}

	public void setKtlabpkeyi(int value)
	{
		assertIsWriteable();
		this.ktlabpkeyi = value;
		modifiedFields.add(KTL_KTLABPKEYI_IDX);
	}

	public int getKtlabpkeyi()
	{
		return this.ktlabpkeyi;
	}

	public void setKtlabpkeyi(int value, ConditionEnum condition)
	{
		setKtlabpkeyi(value);
		fieldConditions.put(KTL_KTLABPKEYI_IDX, condition);
	}

	public void setKtlsaikeyi(int value)
	{
		assertIsWriteable();
		this.ktlsaikeyi = value;
		modifiedFields.add(KTL_KTLSAIKEYI_IDX);
	}

	public int getKtlsaikeyi()
	{
		return this.ktlsaikeyi;
	}

	public void setKtlsaikeyi(int value, ConditionEnum condition)
	{
		setKtlsaikeyi(value);
		fieldConditions.put(KTL_KTLSAIKEYI_IDX, condition);
	}

	public void setKtlvgbkeyi(int value)
	{
		assertIsWriteable();
		this.ktlvgbkeyi = value;
		modifiedFields.add(KTL_KTLVGBKEYI_IDX);
	}

	public int getKtlvgbkeyi()
	{
		return this.ktlvgbkeyi;
	}

	public void setKtlvgbkeyi(int value, ConditionEnum condition)
	{
		setKtlvgbkeyi(value);
		fieldConditions.put(KTL_KTLVGBKEYI_IDX, condition);
	}

	public void setKtlbezc(String value)
	{
		// Here SafeGuard.notNull is applied before assertIsWriteable and the assignment.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.ktlbezc = value;
		modifiedFields.add(KTL_KTLBEZC_IDX);
	}

	public String getKtlbezc()
	{
		return this.ktlbezc;
	}

	public void setKtlbezc(String value, ConditionEnum condition)
	{
		setKtlbezc(value);
		fieldConditions.put(KTL_KTLBEZC_IDX, condition);
	}

	public void setKtlcnli(int value)
	{
		assertIsWriteable();
		this.ktlcnli = value;
		modifiedFields.add(KTL_KTLCNLI_IDX);
	}

	public int getKtlcnli()
	{
		return this.ktlcnli;
	}

	public void setKtlcnli(int value, ConditionEnum condition)
	{
		setKtlcnli(value);
		fieldConditions.put(KTL_KTLCNLI_IDX, condition);
	}

	/**
	 * Takes a short, so a caller holding an int must cast, and numbers outside -32768..32767 wrap
	 * in that cast.
	 */
	public void setKtlszls(short value)
	{
		assertIsWriteable();
		this.ktlszls = value;
		modifiedFields.add(KTL_KTLSZLS_IDX);
	}

	public short getKtlszls()
	{
		return this.ktlszls;
	}

	public void setKtlszls(short value, ConditionEnum condition)
	{
		setKtlszls(value);
		fieldConditions.put(KTL_KTLSZLS_IDX, condition);
	}

	public void setKtlszds(short value)
	{
		assertIsWriteable();
		this.ktlszds = value;
		modifiedFields.add(KTL_KTLSZDS_IDX);
	}

	public short getKtlszds()
	{
		return this.ktlszds;
	}

	public void setKtlszds(short value, ConditionEnum condition)
	{
		setKtlszds(value);
		fieldConditions.put(KTL_KTLSZDS_IDX, condition);
	}

	public void setKtlrqdi(int value)
	{
		assertIsWriteable();
		this.ktlrqdi = value;
		modifiedFields.add(KTL_KTLRQDI_IDX);
	}

	public int getKtlrqdi()
	{
		return this.ktlrqdi;
	}

	public void setKtlrqdi(int value, ConditionEnum condition)
	{
		setKtlrqdi(value);
		fieldConditions.put(KTL_KTLRQDI_IDX, condition);
	}

	/**
	 * Builds an instance of KtlData
	 */
	public final static class Builder{

		/**
		 * The builder's private working copy; it never leaves the builder, because the constructor
		 * and build both work with clones.
		 */
		private final KtlData data;

		public Builder() {
			this.data = new KtlData();
		}
		
		public Builder(KtlData data) {
			// Clones the given row so builder calls never alter the caller's instance.
			this.data = data.clone();
		}
		
		public KtlData build() {
			// Each call returns a new clone, so objects already built keep their values when later
			// setters run, and build can be called repeatedly.
			return data.clone();
		}

		/**
		 * Builder setters delegate to the KtlData setters, keeping the same checks and
		 * modified-field marking, and return this for chaining.
		 */
		public Builder setKtlkeyi(int value)
		{
			this.data.setKtlkeyi(value);
			return this;
		}

		public Builder setKtlkeyi(int value, ConditionEnum condition)
		{
			this.data.setKtlkeyi(value, condition);
			return this;
		}

		public Builder setKtlktykeyi(int value)
		{
			this.data.setKtlktykeyi(value);
			return this;
		}

		public Builder setKtlktykeyi(int value, ConditionEnum condition)
		{
			this.data.setKtlktykeyi(value, condition);
			return this;
		}

		public Builder setKtlabpkeyi(int value)
		{
			this.data.setKtlabpkeyi(value);
			return this;
		}

		public Builder setKtlabpkeyi(int value, ConditionEnum condition)
		{
			this.data.setKtlabpkeyi(value, condition);
			return this;
		}

		public Builder setKtlsaikeyi(int value)
		{
			this.data.setKtlsaikeyi(value);
			return this;
		}

		public Builder setKtlsaikeyi(int value, ConditionEnum condition)
		{
			this.data.setKtlsaikeyi(value, condition);
			return this;
		}

		public Builder setKtlvgbkeyi(int value)
		{
			this.data.setKtlvgbkeyi(value);
			return this;
		}

		public Builder setKtlvgbkeyi(int value, ConditionEnum condition)
		{
			this.data.setKtlvgbkeyi(value, condition);
			return this;
		}

		public Builder setKtlbezc(String value)
		{
			this.data.setKtlbezc(value);
			return this;
		}

		public Builder setKtlbezc(String value, ConditionEnum condition)
		{
			this.data.setKtlbezc(value, condition);
			return this;
		}

		public Builder setKtlcnli(int value)
		{
			this.data.setKtlcnli(value);
			return this;
		}

		public Builder setKtlcnli(int value, ConditionEnum condition)
		{
			this.data.setKtlcnli(value, condition);
			return this;
		}

		public Builder setKtlszls(short value)
		{
			this.data.setKtlszls(value);
			return this;
		}

		public Builder setKtlszls(short value, ConditionEnum condition)
		{
			this.data.setKtlszls(value, condition);
			return this;
		}

		public Builder setKtlszds(short value)
		{
			this.data.setKtlszds(value);
			return this;
		}

		public Builder setKtlszds(short value, ConditionEnum condition)
		{
			this.data.setKtlszds(value, condition);
			return this;
		}

		public Builder setKtlrqdi(int value)
		{
			this.data.setKtlrqdi(value);
			return this;
		}

		public Builder setKtlrqdi(int value, ConditionEnum condition)
		{
			this.data.setKtlrqdi(value, condition);
			return this;
		}
	}
}

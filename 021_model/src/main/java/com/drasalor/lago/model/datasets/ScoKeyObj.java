/*
 * Carries the four ScoData values as a key, with the same column metadata, index constants,
 * equality, hashing and index-based accessors as ScoData. Setters record modified indexes, and
 * their conditional forms also store conditions, but unlike ScoData they make no writeability
 * check. createReferencedDataSet produces an empty ScoData, and the key reports no table
 * references. toScoKeyObj builds a key from four strings.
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

public final class ScoKeyObj extends DataSetKey 
	   implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	// Field indexes
	public final static int SCO_SCOOSZKEYI_IDX =	0;
	public final static int SCO_SCOOBJKEYI_IDX =		1;
	public final static int SCO_SCOTYPS_IDX =		2;
	public final static int SCO_SCOOSCKEYI_IDX =	3;

	/**
	 * Same entries as ScoData.FIELDINFO, so a given index names the same column on both types.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 9, 2, "scooszkeyi", 0, 0),
		new FieldInfo( 1, 1, 2, "scoobjkeyi", 0, 0),
		new FieldInfo( 2, 1, 1, "scotyps", 0, 0),
		new FieldInfo( 3, 1, 2, "scoosckeyi", 0, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("sco", FIELDINFO, 0);

	/**
	 * Every column is part of the key.
	 */
	private static final int[] KEYLIST = new int [] {
		0,
		1,
		2,
		3,
	};	

	// Field values
	private int scooszkeyi;
	private int scoobjkeyi;
	private short scotyps;
	private int scoosckeyi;

	public ScoKeyObj ()
	{
		clear();
	}

	/**
	 * Marks all four indexes modified, so a key built from values reports each column as set.
	 */
	public ScoKeyObj (final int scooszkeyi_,
	                  final int scoobjkeyi_,
	                  final short scotyps_,
	                  final int scoosckeyi_)
	{
		clear();
		scooszkeyi = scooszkeyi_;
		scoobjkeyi = scoobjkeyi_;
		scotyps = scotyps_;
		scoosckeyi = scoosckeyi_;

		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
		modifiedFields.add(3);
	}

	/**
	 * Copy constructor used by clone; assign replaces all values and sets.
	 */
	public ScoKeyObj (final ScoKeyObj data)
	{
		assign(data);
	}

	public ScoKeyObj clone()
	{
		return new ScoKeyObj(this);
	}

	/**
	 * Returns a fresh, zeroed ScoData rather than one filled from this key; the ScoData(ScoKeyObj)
	 * constructor does that filling.
	 */
	public ScoData createReferencedDataSet() {
		return new ScoData();
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	public int getFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}
	public int getFieldFlags (final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}
	
	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public ScoKeyObj createDataSet() {
		return new ScoKeyObj();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Returns a new empty array on each call, since the key declares no table references.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[] {};
	}

	/**
	 * Follows the same rules as ScoData.assign, but only a ScoKeyObj is accepted, so a ScoData
	 * with identical values is rejected.
	 */
	@Override
	public void assign(AbstractDataSet other) {
		SafeGuard.notNull(other, "DataSet to assign missing");
		if (!(other instanceof ScoKeyObj)) {
			throw new IllegalArgumentException("Expected " + ScoKeyObj.class.getSimpleName());
		}
		
		final ScoKeyObj data = (ScoKeyObj)other;

		scooszkeyi = data.scooszkeyi;
		scoobjkeyi = data.scoobjkeyi;
		scotyps = data.scotyps;
		scoosckeyi = data.scoosckeyi;

		modifiedFields.clear();
		if (data.getModifiedFields()!= null)
			modifiedFields.addAll(data.getModifiedFields());

		fieldConditions.clear();
		if (data.getFieldConditions() != null)
			fieldConditions.putAll(data.getFieldConditions());
		
		notBindableFields.clear();
		if (data.getNotBindableFields() != null)
			notBindableFields.addAll(data.getNotBindableFields());
	}

	/**
	 * Leaves conditions and not-bindable fields in place.
	 */
	public void clear ()
	{
		modifiedFields.clear();
		scooszkeyi = 0;
		scoobjkeyi = 0;
		scotyps = 0;
		scoosckeyi = 0;
	}

	/**
	 * Value-only comparison, and a ScoData never equals a key.
	 */
	public boolean equals (final Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof ScoKeyObj)) return false;
		
		final ScoKeyObj data = (ScoKeyObj)obj;
		return scooszkeyi == data.scooszkeyi && 
				scoobjkeyi == data.scoobjkeyi && 
				scotyps == data.scotyps && 
				scoosckeyi == data.scoosckeyi;
	}

	private final int smear (int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12); 
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses the same packing and smearing as ScoData.hashCode, so a key and a row with equal values
	 * hash alike; all fields 0 give 0.
	 */
	public int hashCode ()
	{
		return smear(this.scooszkeyi ^
	                     (this.scoobjkeyi << 8) ^
	                     (this.scotyps << 16) ^
	                     (this.scoosckeyi << 24));
	}
	
	/**
	 * Returns scooszkeyi alone, the same value ScoData.getCMHash gives for equal values.
	 */
	public int getCMHash() {
		return this.scooszkeyi;
	}

	public short getShortField(final int nIdx)
	{
		switch (nIdx)
		{
			case 2:
				return this.scotyps;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Makes no writeability check; only index 2 is accepted and marked.
	 */
	public void setShortField(final int nIdx, final short value)
	{
		switch (nIdx)
		{
			case 2:
				this.scotyps = value;

				// Add modified field
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(final int nIdx)
	{
		switch (nIdx)
		{
			case 0:
				return this.scooszkeyi;

			case 1:
				return this.scoobjkeyi;

			case 3:
				return this.scoosckeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	/**
	 * Marks the index only after a valid case. An unknown index throws before any change.
	 */
	public void setLongField(final int nIdx, final int value)
	{
		switch (nIdx)
		{
			case 0:
				this.scooszkeyi = value;
				break;
			case 1:
				this.scoobjkeyi = value;
				break;
			case 3:
				this.scoosckeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		// Add modified field
		modifiedFields.add(nIdx);
	}


	/**
	 * Reads any column as int, widening scotyps.
	 */
	public int getNumericField(final int nIdx)
	{
		switch (nIdx)
		{
			case 0:
				return this.scooszkeyi;

			case 1:
				return this.scoobjkeyi;

			case 2:
				return this.scotyps;

			case 3:
				return this.scoosckeyi;

		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}

	public int[] getKeyList() {
		return KEYLIST;
	}
	// Set scooszkeyi
	public void setScooszkeyi(final int scooszkeyi_) {
		// Assigns and marks index 0 directly, without the writeability check that ScoData's setter
		// makes.
		this.scooszkeyi = scooszkeyi_;
		modifiedFields.add(0);
	}
	// Get scooszkeyi
	public int getScooszkeyi() {
		return this.scooszkeyi;
	}
	/**
	 * The condition is stored under index 0 after the value is set, and a repeat call replaces it.
	 */
	public void setScooszkeyi(final int scooszkeyi_, final ConditionEnum scooszkeyi_conditionEnum) {
		setScooszkeyi(scooszkeyi_);
		fieldConditions.put(0, scooszkeyi_conditionEnum);
	}

	// Set scoobjkeyi
	public void setScoobjkeyi(final int scoobjkeyi_) {
		this.scoobjkeyi = scoobjkeyi_;
		modifiedFields.add(1);
	}
	// Get scoobjkeyi
	public int getScoobjkeyi() {
		return this.scoobjkeyi;
	}
	public void setScoobjkeyi(final int scoobjkeyi_, final ConditionEnum scoobjkeyi_conditionEnum) {
		setScoobjkeyi(scoobjkeyi_);
		fieldConditions.put(1, scoobjkeyi_conditionEnum);
	}

	// Set scotyps
	public void setScotyps(final short scotyps_) {
		this.scotyps = scotyps_;
		modifiedFields.add(2);
	}
	// Get scotyps
	public short getScotyps() {
		return this.scotyps;
	}
	public void setScotyps(final short scotyps_, final ConditionEnum scotyps_conditionEnum) {
		setScotyps(scotyps_);
		fieldConditions.put(2, scotyps_conditionEnum);
	}

	// Set scoosckeyi
	public void setScoosckeyi(final int scoosckeyi_) {
		this.scoosckeyi = scoosckeyi_;
		modifiedFields.add(3);
	}
	// Get scoosckeyi
	public int getScoosckeyi() {
		return this.scoosckeyi;
	}
	public void setScoosckeyi(final int scoosckeyi_, final ConditionEnum scoosckeyi_conditionEnum) {
		setScoosckeyi(scoosckeyi_);
		fieldConditions.put(3, scoosckeyi_conditionEnum);
	}

	/**
	 * Parses the strings left to right and throws NumberFormatException on the first one that is
	 * null, not numeric or out of range. scotyps must fit a short, so "40000" fails while "-1"
	 * gives -1. The value constructor then marks all four indexes modified.
	 */
	public static ScoKeyObj toScoKeyObj(final String scooszkeyi, final String scoobjkeyi, final String scotyps, final String scoosckeyi) {
		return new ScoKeyObj(Integer.parseInt(scooszkeyi), Integer.parseInt(scoobjkeyi), Short.parseShort(scotyps), Integer.parseInt(scoosckeyi));
	}
	
		
}

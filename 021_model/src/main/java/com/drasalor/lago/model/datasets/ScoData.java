/*
 * Holds one row of the sco table as four primitive fields, reached either by named getters and
 * setters or by index 0 to 3 through the generic field methods of the DataSet base. Every setter
 * records its index in the inherited modifiedFields set. The conditional setters also store a
 * ConditionEnum in fieldConditions under that same index. FIELDINFO and TABLEINFO describe the
 * columns, and ScoDataRef supplies the table references. ScoKeyObj carries the same four values as
 * a key and converts both ways through a constructor and createKeyObj. The nested Builder works on
 * a private clone and hands out further clones.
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

public final class ScoData extends DataSet
                 implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	// Field indexes
	public final static int SCO_SCOOSZKEYI_IDX =	0;
	public final static int SCO_SCOOBJKEYI_IDX =		1;
	public final static int SCO_SCOTYPS_IDX =		2;
	public final static int SCO_SCOOSCKEYI_IDX =	3;

	/**
	 * An entry's position in this array is the index used by every switch-based get and set method
	 * below and by the SCO_*_IDX constants, so reordering entries breaks them.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo( 0, 9, 2, "scooszkeyi", 0, 0),
		new FieldInfo( 1, 1, 2, "scoobjkeyi", 0, 0),
		new FieldInfo( 2, 1, 1, "scotyps", 0, 0),
		new FieldInfo( 3, 1, 2, "scoosckeyi", 0, 0)
	};

	/**
	 * getTabName reads its table name from this shared descriptor, and getTableInfo returns the
	 * descriptor itself.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("sco", FIELDINFO, 0);

	/**
	 * All four indexes form the key, so a ScoData built from a ScoKeyObj marks every column
	 * modified.
	 */
	private static final int[] KEYLIST = new int[] {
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

	/**
	 * Starts with all four values at zero and an empty modified set.
	 */
	public ScoData ()
	{
		clear();
	}

	/**
	 * Copies the key's values, then marks every index from getKeyList as modified, so the row
	 * reports all columns as set even when a value is zero.
	 */
	public ScoData (ScoKeyObj data)
	{
		clear();
		scooszkeyi = data.getScooszkeyi();
		scoobjkeyi = data.getScoobjkeyi();
		scotyps = data.getScotyps();
		scoosckeyi = data.getScoosckeyi();

		modifiedFields.clear();
		final int[] keyList = getKeyList();
		for (final int idx : keyList) {
			modifiedFields.add(idx);
		}
	}

	/**
	 * Marks the four indexes modified one by one, independent of KEYLIST.
	 */
	public ScoData (final int scooszkeyi,
	                     final int scoobjkeyi,
	                     final short scotyps,
	                     final int scoosckeyi)
	{
		clear();
		this.scooszkeyi = scooszkeyi;
		this.scoobjkeyi = scoobjkeyi;
		this.scotyps = scotyps;
		this.scoosckeyi = scoosckeyi;

		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
		modifiedFields.add(3);
	}

	/**
	 * Copy constructor used by clone. assign overwrites all four values and replaces the modified,
	 * condition and not-bindable sets, so no clear() is needed first.
	 */
	public ScoData (final ScoData data)
	{
		assign(data);
	}

	public ScoData clone()
	{
		return new ScoData(this);
	}

	public static int numScoFields ()
	{
		return FIELDINFO.length;
	}

	/**
	 * These static accessors index FIELDINFO directly, so an index outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
	 */
	public static int getScoFieldType (final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public static String getScoFieldName (final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getScoFieldFlags (final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getScoFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Looks the name up through the base class and turns the -1 not-found result into an
	 * IllegalArgumentException that names the field.
	 */
	public static int findScoField (final String fieldName)
	{
		final int fidx = indexOf(ScoData.class, fieldName);
		if (fidx != -1) {
			return fidx;
		}
	
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * These instance versions return the same values as the static accessors above, read from the
	 * same FIELDINFO array.
	 */
	public int numFields()
	{
		return  FIELDINFO.length;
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

	public ScoData createDataSet() {
		return new ScoData();
	}

	public String getTabName()
	{
		return  TABLEINFO.getTable();
	}

	/**
	 * Returns the shared static array itself, so a change made to an element through it is seen by
	 * every ScoData.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		return ScoDataRef.TABLEREFINFO;
	}

	/**
	 * A null argument goes to SafeGuard.notNull before the type check. Any DataSet other than a
	 * ScoData raises IllegalArgumentException before a value changes. A null collection on the
	 * source leaves the matching set here empty.
	 */
	@Override
	public void assign(AbstractDataSet other) {
		SafeGuard.notNull(other, "DataSet to assign missing");
		if (!(other instanceof ScoData)) {
			throw new IllegalArgumentException("Expected " + ScoData.class.getSimpleName());
		}
		
		final ScoData data = (ScoData)other;

		scooszkeyi = data.scooszkeyi;
		scoobjkeyi = data.scoobjkeyi;
		scotyps = data.scotyps;
		scoosckeyi = data.scoosckeyi;

		modifiedFields.clear();
		if (data.getModifiedFields() != null)
			modifiedFields.addAll(data.getModifiedFields());

		fieldConditions.clear();
		if (data.getFieldConditions() != null)
			fieldConditions.putAll(data.getFieldConditions());

		notBindableFields.clear();
		if (data.getNotBindableFields() != null)
			notBindableFields.addAll(data.getNotBindableFields());
	}

	/**
	 * Resets only the values and the modified set, so fieldConditions and notBindableFields keep
	 * their earlier contents.
	 */
	public void clear ()
	{
		modifiedFields.clear();
		this.scooszkeyi = 0;
		this.scoobjkeyi = 0;
		this.scotyps = 0;
		this.scoosckeyi = 0;
	}

	/**
	 * Compares only the four values and ignores modified fields and conditions. Because of the
	 * instanceof check, a ScoKeyObj holding the same values is never equal.
	 */
	public boolean equals (final Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof ScoData)) return false;
		
		final ScoData data = (ScoData)obj;
		return this.scooszkeyi == data.scooszkeyi && 
				this.scoobjkeyi == data.scoobjkeyi && 
				this.scotyps == data.scotyps && 
				this.scoosckeyi == data.scoosckeyi;
	}

	/**
	 * Folds high bits into the low ones with unsigned shifts, so the low bits of the result depend
	 * on the whole word.
	 */
	private final int smear (int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12); 
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Packs the values with shifts of 0, 8, 16 and 24 bits before smearing; with all four set to 1
	 * the packed value is 0x01010101. The shifted parts overlap. Only the low 8 bits of scoosckeyi
	 * survive the 24-bit shift, and a negative scotyps sign-extends into the upper 16 bits.
	 */
	public int hashCode ()
	{
		return smear(this.scooszkeyi ^
	                     (this.scoobjkeyi << 8) ^
	                     (this.scotyps << 16) ^
	                     (this.scoosckeyi << 24));
	}
	
	/**
	 * Returns scooszkeyi alone, so rows sharing it share this hash whatever the other fields hold.
	 */
	public int getCMHash() {
		return this.scooszkeyi;
	}

	/**
	 * Only index 2 is a short; any other index, valid int columns included, throws a type
	 * mismatch.
	 */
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
	 * The writeability check runs first, then the value and its modified mark are set. An invalid
	 * index throws without marking anything.
	 */
	public void setShortField(final int nIdx, final short value)
	{
		assertIsWriteable();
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

	/**
	 * Serves the int columns 0, 1 and 3 only. Index 2 is refused although it is numeric;
	 * getNumericField reads every column.
	 */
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
	 * The modified mark comes after the switch, which is passed only for indexes 0, 1 and 3
	 * because the default case throws.
	 */
	public void setLongField(final int nIdx, final int value)
	{
		assertIsWriteable();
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
	 * Reads any column as int and widens scotyps, so a scotyps of -5 comes back as -5.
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

	/**
	 * Builds the key from the current values only; modified marks and conditions are not carried
	 * over.
	 */
	public ScoKeyObj createKeyObj() {
		return new ScoKeyObj(this.scooszkeyi, this.scoobjkeyi, this.scotyps, this.scoosckeyi);
	}

	/**
	 * Setters change a private clone and build returns a further clone. Later builder calls
	 * therefore leave already-built objects' values alone, and the ScoData passed in keeps its
	 * values.
	 */
	public static final class Builder {
		private final ScoData data;
		
		public Builder() {
			data = new ScoData();
		}
		public Builder(final ScoData data) {
			this.data = data.clone();
		}		
		
		public ScoData build() { return this.data.clone(); }

		// Set scooszkeyi
		public Builder setScooszkeyi(final int scooszkeyi_) {
			data.setScooszkeyi(scooszkeyi_);
			return this;
		}
		/**
		 * Each setter forwards to the matching ScoData setter, so the built copy carries the same
		 * modified marks and conditions as direct calls would give.
		 */
		public Builder setScooszkeyi(final int scooszkeyi_, final ConditionEnum scooszkeyi_conditionEnum) {
			data.setScooszkeyi(scooszkeyi_, scooszkeyi_conditionEnum);
			return this;
		}
		// Set scoobjkeyi
		public Builder setScoobjkeyi(final int scoobjkeyi_) {
			data.setScoobjkeyi(scoobjkeyi_);
			return this;
		}
		public Builder setScoobjkeyi(final int scoobjkeyi_, final ConditionEnum scoobjkeyi_conditionEnum) {
			data.setScoobjkeyi(scoobjkeyi_, scoobjkeyi_conditionEnum);
			return this;
		}
		// Set scotyps
		public Builder setScotyps(final short scotyps_) {
			data.setScotyps(scotyps_);
			return this;
		}
		public Builder setScotyps(final short scotyps_, final ConditionEnum scotyps_conditionEnum) {
			data.setScotyps(scotyps_, scotyps_conditionEnum);
			return this;
		}
		// Set scoosckeyi
		public Builder setScoosckeyi(final int scoosckeyi_) {
			data.setScoosckeyi(scoosckeyi_);
			return this;
		}
		public Builder setScoosckeyi(final int scoosckeyi_, final ConditionEnum scoosckeyi_conditionEnum) {
			data.setScoosckeyi(scoosckeyi_, scoosckeyi_conditionEnum);
			return this;
		}
	}	
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	// Set scooszkeyi
	public void setScooszkeyi(final int scooszkeyi_) {
		// The check runs before both the assignment and the modified mark.
		assertIsWriteable();
		this.scooszkeyi = scooszkeyi_;
		modifiedFields.add(0);
	}
	// Get scooszkeyi
	public int getScooszkeyi() {
		return this.scooszkeyi;
	}
	/**
	 * Stores the condition only after the plain setter has returned, under the same index 0 it
	 * marked modified; a second call replaces the earlier condition.
	 */
	public void setScooszkeyi(final int scooszkeyi_, final ConditionEnum scooszkeyi_conditionEnum) {
		setScooszkeyi(scooszkeyi_);
		fieldConditions.put(0, scooszkeyi_conditionEnum);
	}

	// Set scoobjkeyi
	public void setScoobjkeyi(final int scoobjkeyi_) {
		assertIsWriteable();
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
		assertIsWriteable();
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
		assertIsWriteable();
		this.scoosckeyi = scoosckeyi_;
		modifiedFields.add(3);
	}
	// Get scoosckeyi
	public int getScoosckeyi() {
		return this.scoosckeyi;
	}
	/**
	 * Each setter group uses the fixed index of its SCO_*_IDX constant, so a column's setters and
	 * the index switches above must change together.
	 */
	public void setScoosckeyi(final int scoosckeyi_, final ConditionEnum scoosckeyi_conditionEnum) {
		setScoosckeyi(scoosckeyi_);
		fieldConditions.put(3, scoosckeyi_conditionEnum);
	}

}

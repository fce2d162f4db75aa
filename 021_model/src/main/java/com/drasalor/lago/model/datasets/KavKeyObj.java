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
 * Class representing the kav table.
 **/
public final class KavKeyObj extends DataSetKey implements Cloneable, CMHashable {

	/**
	 * Only one serialized layout of this class exists; changing the fields without raising this
	 * value can break reading older serialized keys.
	 */
	private static final long serialVersionUID = 1;

	/**
	 * Position of kavkeyi in FIELDINFO, KEYLIST and the modified-field set. It must match the
	 * first FieldInfo argument below.
	 */
	public static final int KAV_KAVKEYI_IDX                  = 0;

	/** FieldInfo array to below fields. */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KAV_KAVKEYI_IDX, 1, 2, "kavkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo( "kav", FIELDINFO, 0 );
	/** Array of key indexes. */
	private static final int[] KEYLIST = { KAV_KAVKEYI_IDX };
	/** Key field corresponding to the KAV_KAVKEYI column. */
	private int kavkeyi;

	/** Construct a KavKeyObj object with NULL values. */
	public KavKeyObj() {
		// Leaves kavkeyi at 0 with no field marked modified, so a fresh key sets nothing until a
		// setter runs.
		clear();
	}

	/**
	 * Construct a KavKeyObj object with the specified non-null fields.
	 * @param kavkeyi The value to set the field kavkeyi to.
	 */
	public KavKeyObj(final int kavkeyi) {
		clear();

		this.kavkeyi = kavkeyi;

		// Marks the key as modified, so a key built this way counts as set, unlike one from the
		// no-argument constructor.
		modifiedFields.add(KAV_KAVKEYI_IDX);
	}

	/**
	 * Copy constructor.
	 * @param dataset The instance to copy from.
	 */
	public KavKeyObj( final KavKeyObj dataset ) {
		// Everything is copied through assign, including the modified, condition and not-bindable
		// sets. A null source fails in SafeGuard.
		assign( dataset );
	}

	/**
	 * @return A cloned object.
	 */
	@Override
	public KavKeyObj clone() {
		return new KavKeyObj( this );
	}

	/**
	 * @return An empty object for the referenced table
	 */
	@Override
	public KavData createReferencedDataSet() {
		return new KavData();
	}

	/**
	 * @return The number of fields of this object.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * @return The field data (int data representation)
	 * @param nIdx The index of the field.
	 */
	public int getFieldType( final int nIdx ) {
		return FIELDINFO[nIdx].getType();
	}

    /**
	 * @return The name of the field specified by the index.
	 * @param nIdx The index of the field.
	 */
	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * @return The flags of the field specified by the index.
	 * @param nIdx The index of the field.
	 */
	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * @return The length of the field specified by the index.
	 * @param nIdx The index of the field.
	 */
	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * @return A new empty DataSet corresponding to class type
	 */
	@Override
	public KavKeyObj createDataSet() {
		return new KavKeyObj();
	}

	/**
	 * @return the name of the table this data corresponds to
	 */
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * @return FieldInfo array
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	/**
	 * @return table info
	 */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * @return table reference info (none for a key object)
	 */
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * Assign the values of {@code value} to {@code this} object.
	 * (deep copy)
	 * @param value The object to copy from.
	 * @throws IllegalArgumentException If {@code value} is null or it's type isn't dataset.
	 */
	public void assign(final AbstractDataSet value){
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only another KavKeyObj is accepted. Any other dataset, even another key type, ends in
		// IllegalArgumentException.
		if ( value instanceof KavKeyObj ){

			final KavKeyObj dataset = (KavKeyObj)value;

			this.kavkeyi = dataset.kavkeyi;

			// Cleared before adding, so the result mirrors the source instead of merging with what
			// this object held.
			modifiedFields.clear();
			if( dataset.getModifiedFields() != null ){
				this.modifiedFields.addAll( dataset.getModifiedFields() );
			}
			fieldConditions.clear();
			if( dataset.getFieldConditions() != null ){
				this.fieldConditions.putAll( dataset.getFieldConditions() );
			}
			notBindableFields.clear();
			if( dataset.getNotBindableFields() != null ){
				notBindableFields.addAll( dataset.getNotBindableFields() );
			}

		} else {
			throw new IllegalArgumentException( "Expected KavKeyObj" );
		}
	}

	/**
	 * Clear the object. ("nulify")
	 */
	@Override
	public void clear() {
		// Only the modified set is reset here; field conditions and not-bindable fields stay as
		// they were.
		modifiedFields.clear();

		this.kavkeyi = 0;
	}

	/**
	 * Checks if {@code value} is equal to {@code this}.
	 * @param value The object to compare with.
	 * @return True if the {@code value} is dataset of same type and value.
	 */
	@Override
	public boolean equals(final Object value) {
		if( this == value ){
			return true;
		}
		if ( value instanceof KavKeyObj ){
			final KavKeyObj other = (KavKeyObj)value;
			// Equality looks at the key value only; modified flags and conditions are ignored,
			// which keeps it consistent with hashCode.
			return this.kavkeyi == other.kavkeyi
			;
		}

		return false;
	}

	// Spreads the bits of the hash code.
	private final int smear( int hashCode ) {
		// Values below 16 come out unchanged (0 gives 0, 1 gives 1), while 16 becomes 17 through
		// the shift by 4.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * @return The calculated hash code of this object.
	 */
	@Override
	public int hashCode() {
		final int result = smear( kavkeyi );

		return result;
	}

	/**
	 * @return The calculated CMHash code of this object.
	 */
	public int getCMHash() {
		// A shift by 0 changes nothing, so the CMHash is the key value itself.
		int result = kavkeyi << 0;

		return result;
	}

	/**
	 * Get the int value of the specified field.
	 */
	public int getLongField(final int nIdx) {
		switch( nIdx ){
			case KAV_KAVKEYI_IDX: return this.kavkeyi;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

	/**
	 * Sets the int value of the specified field.
	 * @param nIdx The index of the field to set.
	 * @param value The value to set the field to.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch( nIdx ){
			// An index other than KAV_KAVKEYI_IDX throws before anything is marked modified.
			case KAV_KAVKEYI_IDX: this.kavkeyi = value; break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add(nIdx);
	}


    @Override
    public int getNumericField(int nIdx) {
      switch( nIdx ){
        case KAV_KAVKEYI_IDX: return kavkeyi;
      }
      throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
    }

	/**
	 * Gets the key list.
	 * @return The list of key indexes
	 */
	public int[] getKeyList() {
		// The shared static array is returned, so changing its contents changes the key list for
		// every instance.
		return KEYLIST;
	}

	/**
	 * Sets the value of field kavkeyi.
	 * @param value The value to set the field to.
	 */
	public void setKavkeyi( final int value ) {
		this.kavkeyi = value;
		modifiedFields.add(KAV_KAVKEYI_IDX);
	}

	/**
	 * Gets the value of field kavkeyi.
	 * @return The value of the field kavkeyi.
	 */
	public int getKavkeyi() {
		return kavkeyi;
	}

	/**
	 * Sets the value of field kavkeyi with condition.
	 * @param value The value to set the field to.
	 * @param condition The condition to set.
	 */
	public void setKavkeyi(final int value, final ConditionEnum condition) {
		setKavkeyi(value);
		fieldConditions.put(KAV_KAVKEYI_IDX, condition );
	}

	/**
	 * Created new KavKeyObj data
	 * @param kavkeyi KAVKEYI
	 */
	public static KavKeyObj toKavKeyObj(String kavkeyi) {
		// Accepts an optional sign and decimal digits only. Null, blank, non-numeric or
		// out-of-int-range text throws NumberFormatException.
		return new KavKeyObj(Integer.parseInt(kavkeyi));
	}

}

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
 * Class representing the kavh table.
 **/
public final class KavhKeyObj extends DataSetKey implements Cloneable, CMHashable {

	/**
	 * Only one serialized layout of this class exists; changing the fields without raising this
	 * value can break reading older serialized keys.
	 */
	private static final long serialVersionUID = 1;

	/**
	 * Position of kavhlogkeyi in FIELDINFO, KEYLIST and the modified-field set. It must match the
	 * first FieldInfo argument below.
	 */
	public static final int KAVH_KAVHLOGKEYI_IDX             = 0;

	/** FieldInfo array to below fields. */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KAVH_KAVHLOGKEYI_IDX, 1, 2, "kavhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value)
	};
	/**
	 * The last FieldInfo argument above takes a LagoDbVersionEnum value, where KavKeyObj passes 0
	 * at that position.
	 */
	public static final TableInfo TABLEINFO = new TableInfo( "kavh", FIELDINFO, 0 );
	/** Array of key indexes. */
	private static final int[] KEYLIST = { KAVH_KAVHLOGKEYI_IDX };
	/** Key field corresponding to the KAVH_KAVHLOGKEYI column. */
	private int kavhlogkeyi;

	/** Construct a KavhKeyObj object with NULL values. */
	public KavhKeyObj() {
		// Leaves kavhlogkeyi at 0 with no field marked modified.
		clear();
	}

	/**
	 * Construct a KavhKeyObj object with the specified non-null fields.
	 * @param kavhlogkeyi The value to set the field kavhlogkeyi to.
	 */
	public KavhKeyObj(final int kavhlogkeyi) {
		clear();

		this.kavhlogkeyi = kavhlogkeyi;

		// Marks the key as modified, so a key built this way counts as set.
		modifiedFields.add(KAVH_KAVHLOGKEYI_IDX);
	}

	/**
	 * Copy constructor.
	 * @param dataset The instance to copy from.
	 */
	public KavhKeyObj( final KavhKeyObj dataset ) {
		// Everything is copied through assign, including the modified, condition and not-bindable
		// sets. A null source fails in SafeGuard.
		assign( dataset );
	}

	/**
	 * @return A cloned object.
	 */
	@Override
	public KavhKeyObj clone() {
		return new KavhKeyObj( this );
	}

	/**
	 * @return An empty object for the referenced table
	 */
	@Override
	public KavhData createReferencedDataSet() {
		return new KavhData();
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
	public KavhKeyObj createDataSet() {
		return new KavhKeyObj();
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
		// Only another KavhKeyObj is accepted. Any other dataset ends in IllegalArgumentException.
		if ( value instanceof KavhKeyObj ){

			final KavhKeyObj dataset = (KavhKeyObj)value;

			this.kavhlogkeyi = dataset.kavhlogkeyi;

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
			throw new IllegalArgumentException( "Expected KavhKeyObj" );
		}
	}

	/**
	 * Clear the object. ("nulify")
	 */
	@Override
	public void clear() {
		// Only the modified set is reset; field conditions and not-bindable fields stay as they
		// were.
		modifiedFields.clear();

		this.kavhlogkeyi = 0;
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
		if ( value instanceof KavhKeyObj ){
			final KavhKeyObj other = (KavhKeyObj)value;
			// Equality compares the key value only, matching hashCode, which also uses only
			// kavhlogkeyi.
			return this.kavhlogkeyi == other.kavhlogkeyi
			;
		}

		return false;
	}

	// Spreads the bits of the hash code.
	private final int smear( int hashCode ) {
		// Values below 16 come out unchanged, while 16 becomes 17 through the shift by 4.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * @return The calculated hash code of this object.
	 */
	@Override
	public int hashCode() {
		final int result = smear( kavhlogkeyi );

		return result;
	}

	/**
	 * @return The calculated CMHash code of this object.
	 */
	public int getCMHash() {
		// A shift by 0 changes nothing, so the CMHash is the key value itself.
		int result = kavhlogkeyi << 0;

		return result;
	}

	/**
	 * Get the int value of the specified field.
	 */
	public int getLongField(final int nIdx) {
		switch( nIdx ){
			case KAVH_KAVHLOGKEYI_IDX: return this.kavhlogkeyi;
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
			// An index other than KAVH_KAVHLOGKEYI_IDX throws before anything is marked modified.
			case KAVH_KAVHLOGKEYI_IDX: this.kavhlogkeyi = value; break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add(nIdx);
	}


    @Override
    public int getNumericField(int nIdx) {
      switch( nIdx ){
        case KAVH_KAVHLOGKEYI_IDX: return kavhlogkeyi;
      }
      throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
    }

	/**
	 * Gets the key list.
	 * @return The list of key indexes
	 */
	public int[] getKeyList() {
		// The shared static array is returned, so changing its contents affects every instance.
		return KEYLIST;
	}

	/**
	 * Sets the value of field kavhlogkeyi.
	 * @param value The value to set the field to.
	 */
	public void setKavhlogkeyi( final int value ) {
		this.kavhlogkeyi = value;
		modifiedFields.add(KAVH_KAVHLOGKEYI_IDX);
	}

	/**
	 * Gets the value of field kavhlogkeyi.
	 * @return The value of the field kavhlogkeyi.
	 */
	public int getKavhlogkeyi() {
		return kavhlogkeyi;
	}

	/**
	 * Sets the value of field kavhlogkeyi with condition.
	 * @param value The value to set the field to.
	 * @param condition The condition to set.
	 */
	public void setKavhlogkeyi(final int value, final ConditionEnum condition) {
		setKavhlogkeyi(value);
		fieldConditions.put(KAVH_KAVHLOGKEYI_IDX, condition );
	}

	/**
	 * Created new KavhKeyObj data
	 * @param kavhlogkeyi KAVHLOGKEYI
	 */
	public static KavhKeyObj toKavhKeyObj(String kavhlogkeyi) {
		// Accepts an optional sign and decimal digits only. Null, blank, non-numeric or
		// out-of-int-range text throws NumberFormatException.
		return new KavhKeyObj(Integer.parseInt(kavhlogkeyi));
	}

}

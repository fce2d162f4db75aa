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
 * Class representing the kaz table.
 **/
public final class KazData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1;

	/**
	 * These indexes are positions in FIELDINFO and entries in the modified set. The first three
	 * are the key fields listed in KEYLIST.
	 */
	public static final int KAZ_KAZKOMKEYI_IDX               = 0;
	public static final int KAZ_KAZARTKEYI_IDX               = 1;
	public static final int KAZ_KAZKAVKEYI_IDX               = 2;
	public static final int KAZ_KAZNUMS_IDX                  = 3;
	public static final int KAZ_KAZDLAD_IDX                  = 4;

	/** FieldInfo array to below fields. */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KAZ_KAZKOMKEYI_IDX, 9, 2, "kazkomkeyi", 0, 0),
		new FieldInfo(KAZ_KAZARTKEYI_IDX, 9, 2, "kazartkeyi", 0, 0),
		new FieldInfo(KAZ_KAZKAVKEYI_IDX, 9, 2, "kazkavkeyi", 0, 0),
		new FieldInfo(KAZ_KAZNUMS_IDX, 2, 1, "kaznums", 0, 0),
		new FieldInfo(KAZ_KAZDLAD_IDX, 2, 8, "kazdlad", 0, 0)
	};
	/**
	 * Key order here (kom, art, kav) must match KEYLIST, createKeyObj and the KazKeyObj
	 * constructor.
	 */
	public static final TableInfo TABLEINFO = new TableInfo( "kaz", FIELDINFO, 0 );
	/** Array of key indexes. */
	private static final int[] KEYLIST = { KAZ_KAZKOMKEYI_IDX, KAZ_KAZARTKEYI_IDX, KAZ_KAZKAVKEYI_IDX };
	/** Key field corresponding to the KAZ_KAZKOMKEYI column. */
	private int kazkomkeyi;
	/** Key field corresponding to the KAZ_KAZARTKEYI column. */
	private int kazartkeyi;
	/** Key field corresponding to the KAZ_KAZKAVKEYI column. */
	private int kazkavkeyi;
	/** Field corresponding to the KAZ_KAZNUMS column. */
	private short kaznums;
	/** Field corresponding to the KAZ_KAZDLAD column. */
	private Date kazdlad;

	/** Construct a KazData object with NULL values. */
	public KazData() {
		// Sets the three keys and kaznums to 0 and kazdlad to the default date, with nothing
		// marked modified.
		clear();
	}

	/**
	 * Construct a KazData object with the key fields of the specified key.
	 * @param key The key to take the key fields from.
	 */
	public KazData( final KazKeyObj key ) {
		// The key must be non-null; its getters are called right after clear.
		clear();

		this.kazkomkeyi = key.getKazkomkeyi();
		this.kazartkeyi = key.getKazartkeyi();
		this.kazkavkeyi = key.getKazkavkeyi();

		// Ensures exactly the key fields, and nothing else, end up marked modified.
		modifiedFields.clear();
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Construct a KazData object with the specified non-null fields.
	 * @param kazkomkeyi The value to set the field kazkomkeyi to.
	 * @param kazartkeyi The value to set the field kazartkeyi to.
	 * @param kazkavkeyi The value to set the field kazkavkeyi to.
	 */
	public KazData(final int kazkomkeyi, final int kazartkeyi, final int kazkavkeyi) {
		clear();

		this.kazkomkeyi = kazkomkeyi;
		this.kazartkeyi = kazartkeyi;
		this.kazkavkeyi = kazkavkeyi;

		modifiedFields.add(KAZ_KAZKOMKEYI_IDX);
		modifiedFields.add(KAZ_KAZARTKEYI_IDX);
		modifiedFields.add(KAZ_KAZKAVKEYI_IDX);
	}

	/**
	 * Copy constructor.
	 * @param dataset The instance to copy from.
	 */
	public KazData( final KazData dataset ) {
		// Everything is copied through assign, so the copy carries the source's modified,
		// condition and not-bindable sets.
		assign( dataset );
	}

	/**
	 * @return A cloned object.
	 */
	@Override
	public KazData clone() {
		return new KazData( this );
	}

	public static int numKazFields() {
		return FIELDINFO.length;
	}

	public static int getKazFieldType( final int nIdx ){
		return FIELDINFO[nIdx].getType();
	}

	public static String getKazFieldName( final int nIdx ){
		return FIELDINFO[nIdx].getField();
	}

	public static int getKazFieldFlags( final int nIdx ){
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKazFieldLength( final int nIdx ){
		return FIELDINFO[nIdx].getLength();
	}

	public static int findKazField(String fieldName){
		  // indexOf signals an unknown name with -1, which becomes an IllegalArgumentException
		  // here, so callers never see -1.
		  final int idx = indexOf(KazData.class, fieldName);
		  if (idx != -1) {
		    return idx;
		  }
      throw new IllegalArgumentException("Illegal field name: " + fieldName );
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
	@Override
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
	public KazData createDataSet() {
		return new KazData();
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
	 * @return table reference info
	 */
	public TableRefInfo[] getTableRefInfo() {
		return KazDataRef.TABLEREFINFO;
	}

	/**
	 * Assign the values of {@code value} to {@code this} object.
	 * (deep copy)
	 * @param value The object to copy from.
	 * @throws IllegalArgumentException If {@code value} is null or it's type isn't dataset.
	 */
	public void assign(final AbstractDataSet value){
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only another KazData is accepted; a KazKeyObj or any other dataset throws.
		if ( value instanceof KazData ){

			final KazData dataset = (KazData)value;

			this.kazkomkeyi = dataset.kazkomkeyi;
			this.kazartkeyi = dataset.kazartkeyi;
			this.kazkavkeyi = dataset.kazkavkeyi;
			this.kaznums = dataset.kaznums;
			// The Date object is shared with the source, not copied, so mutating it through one
			// object shows in the other.
			this.kazdlad = dataset.kazdlad;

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
			throw new IllegalArgumentException( "Expected KazData" );
		}
	}

	/**
	 * Clear the object. ("nulify")
	 */
	public void clear() {
		// Only the modified set is reset; field conditions and not-bindable fields stay as they
		// were.
		modifiedFields.clear();

		this.kazkomkeyi = 0;
		this.kazartkeyi = 0;
		this.kazkavkeyi = 0;
		this.kaznums = 0;
		// A new Date per call, so objects never share the default date instance, and kazdlad is
		// never null after clear.
		this.kazdlad = new Date( CMDate.getDefaultDate().getTime() );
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
		if ( value instanceof KazData ){
			final KazData other = (KazData)value;
			// All five fields are compared, so two rows with equal keys but different kaznums or
			// kazdlad are not equal. hashCode uses only the keys, which stays consistent with
			// this.
			return Objects.equals( this.kazkomkeyi, other.kazkomkeyi )
				&& Objects.equals( this.kazartkeyi, other.kazartkeyi )
				&& Objects.equals( this.kazkavkeyi, other.kazkavkeyi )
				&& Objects.equals( this.kaznums, other.kaznums )
				&& Objects.equals( this.kazdlad, other.kazdlad )
			;
		}

		return false;
	}

	// Spreads the bits of the hash code.
	private final int smear( int hashCode ) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * @return The calculated hash code of this object.
	 */
	@Override
	public int hashCode() {
		// Shifts bind tighter than ^. With all three keys at 1, the input is 1 ^ 1024 ^ 2097152 =
		// 2098177. Bits of kazkavkeyi above its lowest 11 are shifted out.
		final int result = smear( kazkomkeyi
			^ kazartkeyi << 10
			^ kazkavkeyi << 21
		);

		return result;
	}

	/**
	 * @return The calculated CMHash code of this object.
	 */
	public int getCMHash() {
		// Only kazkomkeyi feeds the CMHash, so rows that differ in the other keys share a value.
		int result = kazkomkeyi << 0;

		return result;
	}

	/**
	 * Get the short value of the specified field.
	 */
	@Override
	public short getShortField(final int nIdx) {
		switch( nIdx ){
			case KAZ_KAZNUMS_IDX: return this.kaznums;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

	/**
	 * Sets the short value of the specified field.
	 * @param nIdx The index of the field to set.
	 * @param value The value to set the field to.
	 */
	@Override
	public void setShortField(final int nIdx, final short value) {
		// The writeable check comes before any change, so a read-only object is never left partly
		// modified.
		assertIsWriteable();
		switch( nIdx ){
			case KAZ_KAZNUMS_IDX: this.kaznums = value; break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Get the int value of the specified field.
	 */
	@Override
	public int getLongField(final int nIdx) {
		// Only the three int key fields are readable here; kaznums and kazdlad throw.
		switch( nIdx ){
			case KAZ_KAZKOMKEYI_IDX: return this.kazkomkeyi;
			case KAZ_KAZARTKEYI_IDX: return this.kazartkeyi;
			case KAZ_KAZKAVKEYI_IDX: return this.kazkavkeyi;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

	/**
	 * Sets the int value of the specified field.
	 * @param nIdx The index of the field to set.
	 * @param value The value to set the field to.
	 */
	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch( nIdx ){
			case KAZ_KAZKOMKEYI_IDX: this.kazkomkeyi = value; break;
			case KAZ_KAZARTKEYI_IDX: this.kazartkeyi = value; break;
			case KAZ_KAZKAVKEYI_IDX: this.kazkavkeyi = value; break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Get a Date field value.
	 */
	@Override
	public Date getDateTimeField(final int nIdx) {
		switch( nIdx ){
			case KAZ_KAZDLAD_IDX: return this.kazdlad;
		}
		throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
	}

	/**
	 * Set a Date field value
	 */
	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
        // Null is rejected after the writeable check but before the index is examined.
        SafeGuard.notNull(value, "Set method called with null value");
		switch( nIdx ){
			case KAZ_KAZDLAD_IDX: this.kazdlad = value; break;
			default:
				throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
		}
		modifiedFields.add(nIdx);
	}


    /**
     * kaznums is widened from short to int. kazdlad is not numeric and throws.
     */
    public int getNumericField(int nIdx) {
      switch( nIdx ){
          case KAZ_KAZKOMKEYI_IDX: return kazkomkeyi;
          case KAZ_KAZARTKEYI_IDX: return kazartkeyi;
          case KAZ_KAZKAVKEYI_IDX: return kazkavkeyi;
          case KAZ_KAZNUMS_IDX: return kaznums;
      }
      throw new IllegalArgumentException( ErrorType.DATASET_TYPE_MISMATCH.toString() );
    }

	@Override
	public KazKeyObj createKeyObj() {
		// The key is built from the current values only; modified flags and conditions are not
		// carried over.
		return new KazKeyObj(this.kazkomkeyi, this.kazartkeyi, this.kazkavkeyi);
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
	 * Sets the value of field kazkomkeyi.
	 * @param value The value to set the field to.
	 */
	public void setKazkomkeyi( final int value ) {
		assertIsWriteable();
		this.kazkomkeyi = value;
		modifiedFields.add(KAZ_KAZKOMKEYI_IDX);
	}

	/**
	 * Gets the value of field kazkomkeyi.
	 * @return The value of the field kazkomkeyi.
	 */
	public int getKazkomkeyi() {
		return kazkomkeyi;
	}

	/**
	 * Sets the value of field kazkomkeyi with condition.
	 * @param value The value to set the field to.
	 * @param condition The condition to set.
	 */
	public void setKazkomkeyi(final int value, final ConditionEnum condition) {
		setKazkomkeyi(value);
		// The condition is stored only after the value setter succeeds, so a rejected write
		// records no condition.
		fieldConditions.put(KAZ_KAZKOMKEYI_IDX, condition );
	}

	/**
	 * Sets the value of field kazartkeyi.
	 * @param value The value to set the field to.
	 */
	public void setKazartkeyi( final int value ) {
		assertIsWriteable();
		this.kazartkeyi = value;
		modifiedFields.add(KAZ_KAZARTKEYI_IDX);
	}

	/**
	 * Gets the value of field kazartkeyi.
	 * @return The value of the field kazartkeyi.
	 */
	public int getKazartkeyi() {
		return kazartkeyi;
	}

	/**
	 * Sets the value of field kazartkeyi with condition.
	 * @param value The value to set the field to.
	 * @param condition The condition to set.
	 */
	public void setKazartkeyi(final int value, final ConditionEnum condition) {
		setKazartkeyi(value);
		fieldConditions.put(KAZ_KAZARTKEYI_IDX, condition );
	}

	/**
	 * Sets the value of field kazkavkeyi.
	 * @param value The value to set the field to.
	 */
	public void setKazkavkeyi( final int value ) {
		assertIsWriteable();
		this.kazkavkeyi = value;
		modifiedFields.add(KAZ_KAZKAVKEYI_IDX);
	}

	/**
	 * Gets the value of field kazkavkeyi.
	 * @return The value of the field kazkavkeyi.
	 */
	public int getKazkavkeyi() {
		return kazkavkeyi;
	}

	/**
	 * Sets the value of field kazkavkeyi with condition.
	 * @param value The value to set the field to.
	 * @param condition The condition to set.
	 */
	public void setKazkavkeyi(final int value, final ConditionEnum condition) {
		setKazkavkeyi(value);
		fieldConditions.put(KAZ_KAZKAVKEYI_IDX, condition );
	}

	/**
	 * Sets the value of field kaznums.
	 * @param value The value to set the field to.
	 */
	public void setKaznums( final short value ) {
		assertIsWriteable();
		this.kaznums = value;
		modifiedFields.add(KAZ_KAZNUMS_IDX);
	}

	/**
	 * Gets the value of field kaznums.
	 * @return The value of the field kaznums.
	 */
	public short getKaznums() {
		return kaznums;
	}

	/**
	 * Sets the value of field kaznums with condition.
	 * @param value The value to set the field to.
	 * @param condition The condition to set.
	 */
	public void setKaznums(final short value, final ConditionEnum condition) {
		setKaznums(value);
		fieldConditions.put(KAZ_KAZNUMS_IDX, condition );
	}

	/**
	 * Sets the value of field kazdlad.
	 * @param value The value to set the field to.
	 */
	public void setKazdlad( final Date value ) {
        // Here null is rejected before the writeable check, so a null on a read-only object fails
        // with the null message.
        SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kazdlad = value;
		modifiedFields.add(KAZ_KAZDLAD_IDX);
	}

	/**
	 * Gets the value of field kazdlad.
	 * @return The value of the field kazdlad.
	 */
	public Date getKazdlad() {
		return kazdlad;
	}

	/**
	 * Sets the value of field kazdlad with condition.
	 * @param value The value to set the field to.
	 * @param condition The condition to set.
	 */
	public void setKazdlad(final Date value, final ConditionEnum condition) {
		setKazdlad(value);
		fieldConditions.put(KAZ_KAZDLAD_IDX, condition );
	}

	/**
	 * Collects values in a private KazData and hands out copies. All setters go through the
	 * KazData setters, so their writeable and null checks apply.
	 */
	public static final class Builder{

		private final KazData data;

		public Builder(){
			data = new KazData();
		}

		/**
		 * Copy constructor.
		 * @param data The data to copy from.
		 */
		public Builder(final KazData data) {
			// Cloned, so builder setters never change the caller's object.
			this.data = data.clone();
		}

		public KazData build() {
			// Each call returns a fresh copy, so build may be called repeatedly and later setters
			// do not alter objects already built.
			return data.clone();
		}

		/**
		 * Sets the value of field kazkomkeyi.
		 * @param value The value to set the field to.
		 */
		public Builder setKazkomkeyi( final int value ) {
			this.data.setKazkomkeyi( value );
			return this;
		}

		/**
		 * Sets the value of field kazkomkeyi with condition.
		 * @param value The value to set the field to.
		 * @param condition The condition to set.
		 */
		public Builder setKazkomkeyi(final int value, final ConditionEnum condition) {
			this.data.setKazkomkeyi( value, condition );
			return this;
		}
		/**
		 * Sets the value of field kazartkeyi.
		 * @param value The value to set the field to.
		 */
		public Builder setKazartkeyi( final int value ) {
			this.data.setKazartkeyi( value );
			return this;
		}

		/**
		 * Sets the value of field kazartkeyi with condition.
		 * @param value The value to set the field to.
		 * @param condition The condition to set.
		 */
		public Builder setKazartkeyi(final int value, final ConditionEnum condition) {
			this.data.setKazartkeyi( value, condition );
			return this;
		}
		/**
		 * Sets the value of field kazkavkeyi.
		 * @param value The value to set the field to.
		 */
		public Builder setKazkavkeyi( final int value ) {
			this.data.setKazkavkeyi( value );
			return this;
		}

		/**
		 * Sets the value of field kazkavkeyi with condition.
		 * @param value The value to set the field to.
		 * @param condition The condition to set.
		 */
		public Builder setKazkavkeyi(final int value, final ConditionEnum condition) {
			this.data.setKazkavkeyi( value, condition );
			return this;
		}
		/**
		 * Sets the value of field kaznums.
		 * @param value The value to set the field to.
		 */
		public Builder setKaznums( final short value ) {
			this.data.setKaznums( value );
			return this;
		}

		/**
		 * Sets the value of field kaznums with condition.
		 * @param value The value to set the field to.
		 * @param condition The condition to set.
		 */
		public Builder setKaznums(final short value, final ConditionEnum condition) {
			this.data.setKaznums( value, condition );
			return this;
		}
		/**
		 * Sets the value of field kazdlad.
		 * @param value The value to set the field to.
		 */
		public Builder setKazdlad( final Date value ) {
			this.data.setKazdlad( value );
			return this;
		}

		/**
		 * Sets the value of field kazdlad with condition.
		 * @param value The value to set the field to.
		 * @param condition The condition to set.
		 */
		public Builder setKazdlad(final Date value, final ConditionEnum condition) {
			this.data.setKazdlad( value, condition );
			return this;
		}
	}
}

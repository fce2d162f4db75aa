/*
 * Holds one row of the icf table as six typed fields, and tracks which field indexes were set
 * (modifiedFields) and any per-field ConditionEnum (fieldConditions). Each field has a fixed index
 * whose FIELDINFO entry supplies its type, name, flags and length. The generic typed accessors
 * dispatch on that index, while the named getters and setters reach the same fields directly.
 * Every setter checks assertIsWriteable, stores the value and records its index, so callers can
 * tell which fields were set explicitly. Copies, clones and the Builder all go through assign, and
 * createKeyObj carries icfkeyi over into an IcfKeyObj.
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

/**
 * Equality covers the six values, while hashCode and getCMHash use icfkeyi alone, so objects that
 * are equal always hash alike.
 */
public final class IcfData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * FIELDINFO is read by array position, so each index constant must match the place of its
	 * entry in that array.
	 */
	public static final int ICF_ICFKEYI_IDX    = 0;
	public static final int ICF_ICFPROKEYI_IDX = 1;
	public static final int ICF_ICFKAVKEYI_IDX = 2;
	public static final int ICF_ICFNUMS_IDX    = 3;
	public static final int ICF_ICFFLDC_IDX    = 4;
	public static final int ICF_ICFDLAD_IDX    = 5;

	/**
	 * Read by the get...Field... metadata methods. An index outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException there, not IllegalArgumentException.
	 */
	public static final FieldInfo[] FIELDINFO = 
	{
		new FieldInfo( ICF_ICFKEYI_IDX   , 1 , 2  , "icfkeyi"   , 0 , 0 ),
		new FieldInfo( ICF_ICFPROKEYI_IDX, 8 , 2  , "icfprokeyi", 0 , 0 ),
		new FieldInfo( ICF_ICFKAVKEYI_IDX, 8 , 2  , "icfkavkeyi", 0 , 0 ),
		new FieldInfo( ICF_ICFNUMS_IDX   , 0 , 1  , "icfnums"   , 0 , 0 ),
		new FieldInfo( ICF_ICFFLDC_IDX   , 0 , 14 , "icffldc"   , 40, 0 ),
		new FieldInfo( ICF_ICFDLAD_IDX   , 2 , 8  , "icfdlad"   , 0 , 0 )
	};

	public static final TableInfo TABLEINFO = new TableInfo("icf", FIELDINFO, 0);

	/**
	 * Only icfkeyi is listed, so the key constructor marks just that field, and createKeyObj
	 * copies just that value.
	 */
	private static final int[] KEYLIST = { ICF_ICFKEYI_IDX };

	private int icfkeyi;
	private int icfprokeyi;
	private int icfkavkeyi;
	private short icfnums;
	private String icffldc;
	private Date icfdlad;

	/**
	 * Starts from clear(): zero numbers, an empty icffldc and a fresh copy of the default date,
	 * with no field marked modified.
	 */
	public IcfData() {
		super();
		clear();
	}

	/**
	 * Takes only the key value from key and leaves every other field at its default. Afterwards
	 * modifiedFields holds exactly the indexes from getKeyList, here just ICF_ICFKEYI_IDX. A null
	 * key throws NullPointerException.
	 */
	public IcfData(IcfKeyObj key) {
		super();
		clear();
		this.icfkeyi = key.getIcfkeyi();
		this.modifiedFields.clear();
		for(final int field : getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	public IcfData(int icfkeyi) {
		super();
		clear();
		this.icfkeyi = icfkeyi;
		this.modifiedFields.add(ICF_ICFKEYI_IDX);
	}

	/**
	 * Copies the values and the tracking state through assign. icfdlad is copied by reference, so
	 * both objects share one Date instance.
	 */
	public IcfData(IcfData dataset) {
		super();
		assign(dataset);
	}

	/**
	 * Built with the copy constructor rather than Object.clone, so the result carries the same
	 * modified fields, conditions and not-bindable fields as this object.
	 */
	@Override
	public IcfData clone() {
		return new IcfData(this);
	}

	public static int numIcfFields() {
		return FIELDINFO.length;
	}

	public static int getIcfFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getIcfFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getIcfFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getIcfFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf reports an unknown name as -1, and that case is turned into an
	 * IllegalArgumentException, so callers never receive -1.
	 */
	public static int findIcfField(String fieldName) {
		final int indexOf = indexOf(IcfData.class, fieldName);
		if(indexOf != -1) {
			return indexOf;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public IcfData createDataSet() {
		return new IcfData();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	@Override
	public TableRefInfo[] getTableRefInfo() {
		return IcfDataRef.TABLEREFINFO;
	}

	/**
	 * Overwrites every value, and replaces the three tracking collections with the source's rather
	 * than merging them. If the source returns null for a collection, the target's stays empty. A
	 * null value fails SafeGuard, and anything that is not an IcfData is rejected.
	 */
	@Override
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if(value instanceof IcfData) {
			final IcfData dataset = (IcfData) value;
			this.icfkeyi = dataset.icfkeyi;
			this.icfprokeyi = dataset.icfprokeyi;
			this.icfkavkeyi = dataset.icfkavkeyi;
			this.icfnums = dataset.icfnums;
			this.icffldc = dataset.icffldc;
			this.icfdlad = dataset.icfdlad;
			this.modifiedFields.clear();
			if(dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if(dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if(dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
			return;
		}
		throw new IllegalArgumentException("Expected IcfData");
	}

	/**
	 * Resets the values and modifiedFields but leaves fieldConditions and notBindableFields as
	 * they are, and skips the writeable check. The date is copied from CMDate's default, so
	 * changing icfdlad later cannot alter that default.
	 */
	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.icfkeyi = 0;
		this.icfprokeyi = 0;
		this.icfkavkeyi = 0;
		this.icfnums = 0;
		this.icffldc = "";
		this.icfdlad = new Date(CMDate.getDefaultDate().getTime());
	}

	/**
	 * Only the six values are compared. Modified fields and conditions play no part, so two rows
	 * with the same data are equal however they were filled.
	 */
	@Override
	public boolean equals(Object value) {
		if(this == value)
			return true;
		if(value instanceof IcfData) {
			final IcfData other = (IcfData) value;
			return (
				this.icfkeyi == other.icfkeyi &&
				this.icfprokeyi == other.icfprokeyi &&
				this.icfkavkeyi == other.icfkavkeyi &&
				this.icfnums == other.icfnums &&
				Objects.equals(this.icffldc, other.icffldc) &&
				Objects.equals(this.icfdlad, other.icfdlad)
			);
		} else {
			return false;
		}
	}

	/**
	 * Folds high bits of the key into the low bits. For example, 4096 becomes 4096 ^ 1 = 4097
	 * after the first step, then 4097 ^ 32 ^ 256 = 4385.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Depends on icfkeyi only, which agrees with equals because equal objects share icfkeyi.
	 */
	@Override
	public int hashCode() {
		return smear(this.icfkeyi);
	}

	/**
	 * Unlike hashCode, returns icfkeyi without mixing.
	 */
	@Override
	public int getCMHash() {
		return this.icfkeyi;
	}

	/**
	 * icfnums is the only short field. Any other index throws the type-mismatch error, even one
	 * that is valid for another accessor.
	 */
	@Override
	public short getShortField(int nIdx) {
		switch(nIdx) {
			case ICF_ICFNUMS_IDX   : return this.icfnums;
			default:                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The writeable check runs before the index check, so a non-writeable object throws even for a
	 * wrong index.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch(nIdx) {
			case ICF_ICFNUMS_IDX    :
				this.icfnums = value;
				this.modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Serves the three int fields. icfnums is refused here even though getNumericField returns it.
	 */
	@Override
	public int getLongField(int nIdx) {
		final int ret;
		switch(nIdx) {
			case ICF_ICFKEYI_IDX    : ret = this.icfkeyi;break;
			case ICF_ICFPROKEYI_IDX : ret = this.icfprokeyi;break;
			case ICF_ICFKAVKEYI_IDX : ret = this.icfkavkeyi;break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch(nIdx) {
			case ICF_ICFKEYI_IDX    : this.icfkeyi = value;break;
			case ICF_ICFPROKEYI_IDX : this.icfprokeyi = value;break;
			case ICF_ICFKAVKEYI_IDX : this.icfkavkeyi = value;break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a matching case, so a rejected index never marks a field modified.
		this.modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {
		switch(nIdx) {
			case ICF_ICFFLDC_IDX   : return this.icffldc;
			default:                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Null is rejected after the writeable check but before the index is examined.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case ICF_ICFFLDC_IDX    :
				this.icffldc = value;
				this.modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public Date getDateTimeField(int nIdx) {
		switch(nIdx) {
			case ICF_ICFDLAD_IDX   : return this.icfdlad;
			default:                 throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The given Date instance is stored as it is, not copied.
	 */
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case ICF_ICFDLAD_IDX    :
				this.icfdlad = value;
				this.modifiedFields.add(nIdx);
				return;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Covers every numeric field, widening icfnums from short to int. Only icffldc and icfdlad
	 * throw.
	 */
	@Override
	public int getNumericField(int nIdx) {
		final int ret;
		switch(nIdx) {
			case ICF_ICFKEYI_IDX    : ret = this.icfkeyi;break;
			case ICF_ICFPROKEYI_IDX : ret = this.icfprokeyi;break;
			case ICF_ICFKAVKEYI_IDX : ret = this.icfkavkeyi;break;
			case ICF_ICFNUMS_IDX    : ret = this.icfnums;break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return ret;
	}

	/**
	 * Copies only icfkeyi. The new key's modifiedFields marks that field whatever this object's
	 * own state is.
	 */
	@Override
	public IcfKeyObj createKeyObj() {
		return new IcfKeyObj(this.icfkeyi);
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Marks the field modified even when value equals the current one.
	 */
	public void setIcfkeyi(int value) {
		assertIsWriteable();
		this.icfkeyi = value;
		this.modifiedFields.add(ICF_ICFKEYI_IDX);
	}

	public int getIcfkeyi() {
		return this.icfkeyi;
	}

	/**
	 * The value is set first, so a non-writeable object throws before any condition is stored. A
	 * later call replaces the condition, while the one-argument setter leaves an earlier condition
	 * in place.
	 */
	public void setIcfkeyi(int value, ConditionEnum condition) {
		setIcfkeyi(value);
		this.fieldConditions.put(ICF_ICFKEYI_IDX, condition);
	}

	public void setIcfprokeyi(int value) {
		assertIsWriteable();
		this.icfprokeyi = value;
		this.modifiedFields.add(ICF_ICFPROKEYI_IDX);
	}

	public int getIcfprokeyi() {
		return this.icfprokeyi;
	}

	public void setIcfprokeyi(int value, ConditionEnum condition) {
		setIcfprokeyi(value);
		this.fieldConditions.put(ICF_ICFPROKEYI_IDX, condition);
	}

	public void setIcfkavkeyi(int value) {
		assertIsWriteable();
		this.icfkavkeyi = value;
		this.modifiedFields.add(ICF_ICFKAVKEYI_IDX);
	}

	public int getIcfkavkeyi() {
		return this.icfkavkeyi;
	}

	public void setIcfkavkeyi(int value, ConditionEnum condition) {
		setIcfkavkeyi(value);
		this.fieldConditions.put(ICF_ICFKAVKEYI_IDX, condition);
	}

	public void setIcfnums(short value) {
		assertIsWriteable();
		this.icfnums = value;
		this.modifiedFields.add(ICF_ICFNUMS_IDX);
	}

	public short getIcfnums() {
		return this.icfnums;
	}

	public void setIcfnums(short value, ConditionEnum condition) {
		setIcfnums(value);
		this.fieldConditions.put(ICF_ICFNUMS_IDX, condition);
	}

	/**
	 * Here the null check comes before the writeable check, the reverse of the order in
	 * setStringField.
	 */
	public void setIcffldc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.icffldc = value;
		this.modifiedFields.add(ICF_ICFFLDC_IDX);
	}

	public String getIcffldc() {
		return this.icffldc;
	}

	public void setIcffldc(String value, ConditionEnum condition) {
		setIcffldc(value);
		this.fieldConditions.put(ICF_ICFFLDC_IDX, condition);
	}

	/**
	 * Keeps the caller's Date instance, so later changes to it show through getIcfdlad.
	 */
	public void setIcfdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.icfdlad = value;
		this.modifiedFields.add(ICF_ICFDLAD_IDX);
	}

	public Date getIcfdlad() {
		return this.icfdlad;
	}

	public void setIcfdlad(Date value, ConditionEnum condition) {
		setIcfdlad(value);
		this.fieldConditions.put(ICF_ICFDLAD_IDX, condition);
	}


	/**
	 * Builder for {@link IcfData} objects.
	 */
	public static final class Builder {
		/**
		 * Working copy owned by the builder; each setter changes it in place, subject to its
		 * writeable check.
		 */
		private final IcfData data;

		/**
		 * Starts from an empty data set.
		 */
		public Builder() {
			this.data = new IcfData();
		}

		/**
		 * Starts from a copy of the given data set.
		 * @param data
		 */
		public Builder(IcfData data) {
			// Clones the argument, so builder changes never reach the caller's object. A null
			// argument throws NullPointerException.
			this.data = data.clone();
		}

		/**
		 * Returns a copy of the built data set.
		 * @return
		 */
		public IcfData build() {
			// Returns a fresh clone on each call, so later builder calls do not change objects
			// already built.
			return this.data.clone();
		}


		/**
		 * Sets the <tt>icfkeyi</tt> field to the specified value.
		 * 
		 * This is the primary key for the <tt>icf</tt> table
		 * 
		 * @param value
		 */
		public Builder setIcfkeyi(int value) { data.setIcfkeyi(value); return this; }

		/**
		 * Also stores condition for icfkeyi in the copy's fieldConditions, after marking the field
		 * modified.
		 */
		public Builder setIcfkeyi(int value, ConditionEnum condition) { data.setIcfkeyi(value, condition); return this; }

		/**
		 * Sets the <tt>icfprokeyi</tt> field to the specified value.
		 * 
		 * References the table <tt>pro</tt>
		 * 
		 * @param value
		 */
		public Builder setIcfprokeyi(int value) { data.setIcfprokeyi(value); return this; }

		public Builder setIcfprokeyi(int value, ConditionEnum condition) { data.setIcfprokeyi(value, condition); return this; }

		/**
		 * Sets the <tt>icfkavkeyi</tt> field to the specified value.
		 * 
		 * References the table <tt>kav</tt>
		 * 
		 * @param value
		 */
		public Builder setIcfkavkeyi(int value) { data.setIcfkavkeyi(value); return this; }

		public Builder setIcfkavkeyi(int value, ConditionEnum condition) { data.setIcfkavkeyi(value, condition); return this; }

		/**
		 * Sets the <tt>icfnums</tt> field to the specified value.
		 * 
		 * @param value
		 */
		public Builder setIcfnums(short value) { data.setIcfnums(value); return this; }

		public Builder setIcfnums(short value, ConditionEnum condition) { data.setIcfnums(value, condition); return this; }

		/**
		 * Sets the <tt>icffldc</tt> field to the specified value.
		 * 
		 * @param value
		 */
		public Builder setIcffldc(String value) { data.setIcffldc(value); return this; }

		public Builder setIcffldc(String value, ConditionEnum condition) { data.setIcffldc(value, condition); return this; }

		/**
		 * Sets the <tt>icfdlad</tt> field to the specified value.
		 * 
		 * @param value
		 */
		public Builder setIcfdlad(Date value) { data.setIcfdlad(value); return this; }

		public Builder setIcfdlad(Date value, ConditionEnum condition) { data.setIcfdlad(value, condition); return this; }

	}
}

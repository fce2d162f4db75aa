/*
 * Holds one row of the kpz table: two int key columns and one Date column. Each column can be
 * reached by a named getter and setter, or by its index constant through the generic accessors.
 * Every setter writes the value and adds the column index to the inherited modifiedFields, and the
 * conditional setters also store a ConditionEnum in fieldConditions. assign copies values together
 * with these tracking collections. The static FIELDINFO and TABLEINFO describe the columns,
 * KEYLIST marks the first two as the key, createKeyObj turns them into a KpzKeyObj, and the nested
 * Builder edits a private copy and hands out clones.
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

@SuppressWarnings("unused")
public final class KpzData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	
	/**
	 * Index constants give each column's position in FIELDINFO and are the nIdx values the generic
	 * accessors switch on; 0 and 1 are the key columns, 2 is the Date column.
	 */
	public static final int KPZ_KPZKAVKEYI_IDX = 0;
	public static final int KPZ_KPZPAVKEYI_IDX = 1;
	public static final int KPZ_KPZDLAD_IDX = 2;
	
	//Columns
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KPZ_KPZKAVKEYI_IDX, 1, 2, "kpzkavkeyi", 0,  0),
		new FieldInfo(KPZ_KPZPAVKEYI_IDX, 1, 2, "kpzpavkeyi", 0,  0),
		new FieldInfo(KPZ_KPZDLAD_IDX, 2, 8, "kpzdlad", 0,  0),
	};
	
	//Table
	public static final TableInfo TABLEINFO = new TableInfo("kpz", FIELDINFO,LagoDbVersionEnum.LAGO_6_7_3.value);
	
	/**
	 * Key columns in order; getKeyList returns this same static array rather than a copy.
	 */
	private static final int[] KEYLIST = { KPZ_KPZKAVKEYI_IDX,KPZ_KPZPAVKEYI_IDX };

	//Table columns
	private int kpzkavkeyi;
	private int kpzpavkeyi;
	private Date kpzdlad;
	
    
	
	//Constructors
	public KpzData()
	{
		// Starts with both keys at 0, the default date and no modified fields.
		clear();
	}
	public KpzData(KpzKeyObj key)
	{
		clear();
		this.kpzkavkeyi = key.getKpzkavkeyi();
		this.kpzpavkeyi = key.getKpzpavkeyi();
		// clear has emptied modifiedFields; after this clear and the loop, exactly the two key
		// indexes are marked, the same result as the int constructor.
		modifiedFields.clear();
		for(int field: getKeyList()) {
			modifiedFields.add(field);
		}
	}
	public KpzData(int kpzkavkeyi,int kpzpavkeyi)
	{
		clear();
		this.kpzkavkeyi = kpzkavkeyi;
		this.kpzpavkeyi = kpzpavkeyi;
		modifiedFields.add(KPZ_KPZKAVKEYI_IDX);
		modifiedFields.add(KPZ_KPZPAVKEYI_IDX);
	}

	//Static Methods
	public static int numKpzFields() {
		return FIELDINFO.length;
	}
	public static int getKpzFieldType(int nIdx) {
		// FIELDINFO is indexed directly, so an index outside 0..2 throws
		// ArrayIndexOutOfBoundsException rather than the type-mismatch error.
		return FIELDINFO[nIdx].getType();
	}
	public static String getKpzFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	public static int getKpzFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	public static int getKpzFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	public static int findKpzField(String fieldName) {
		// indexOf answers -1 for an unknown name, and that case becomes an exception, so callers
		// never receive -1.
		int nFieldIdx = indexOf(KpzData.class, fieldName);
		if (nFieldIdx != -1) {
			return nFieldIdx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	//Clone Constructor
	public KpzData(KpzData dataset) {
		// No clear() runs here; assign sets all three columns and replaces the tracking
		// collections, so the copy matches the source in values and in modified, condition and
		// not-bindable state.
		assign(dataset);
	}
	@Override
	public KpzData clone() {
		return new KpzData(this);
	}
	
	
	//DataSet Special Methods
	public int numFields() {
		return numKpzFields();
	}
	@Override
	public int getFieldType(int nIdx) {
		return KpzData.getKpzFieldType(nIdx);
	}
	public String getFieldName(int nIdx) {
		return KpzData.getKpzFieldName(nIdx);
	}
	public int getFieldFlags(int nIdx) {
		return KpzData.getKpzFieldFlags(nIdx);
	}
	public int getFieldLen(int nIdx) {
		return KpzData.getKpzFieldLength(nIdx);
	}

	@Override
	public KpzData createDataSet() {
		return new KpzData();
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
		return KpzDataRef.TABLEREFINFO;
	}

	
	//Base Methods
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Any other dataset type throws IllegalArgumentException before a field is touched.
		if (value instanceof KpzData) {
			KpzData dataset = (KpzData) value;
			kpzkavkeyi = dataset.kpzkavkeyi;
			kpzpavkeyi = dataset.kpzpavkeyi;
			// The Date reference is shared with the source, not copied, so both objects see
			// changes made through the Date's own mutators.
			kpzdlad = dataset.kpzdlad;
			// Each tracking collection is emptied before copying, so the target keeps none of its
			// previous flags; a null collection on the source leaves it empty.
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}

			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}

		} else {
			throw new IllegalArgumentException("Expected KpzData");
		}
	}

	public void clear() {
		// Only modifiedFields is reset; entries in fieldConditions and notBindableFields stay as
		// they were.
		modifiedFields.clear();
		kpzkavkeyi = 0;
		kpzpavkeyi = 0;
		// A new Date is built from the default date's time, so each instance owns its own object.
		kpzdlad = new Date(CMDate.getDefaultDate().getTime());
		
	}

	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;
		if (value instanceof KpzData) {
			KpzData other = (KpzData) value;
			// Compares the date as well, while hashCode uses only the keys; equal objects still
			// hash alike because they have equal keys. Tracking collections are not compared.
			return    kpzkavkeyi == other.kpzkavkeyi && kpzpavkeyi == other.kpzpavkeyi && Objects.equals(kpzdlad, other.kpzdlad);
		}

		return false;
	}
	private final int smear(int hashCode) {
		// Spreads high bits into low ones. For keys 1 and 2 the input is 1 ^ (2 << 16) = 131073;
		// XOR with 131073 >>> 12 = 32 gives 131105, then XOR with 131105 >>> 7 = 1024 and 131105
		// >>> 4 = 8194 gives 140323.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	@Override
	public int hashCode() {
		// The second key is shifted 16 bits so it sits above a small first key before the two are
		// combined and smeared.
		return smear(kpzkavkeyi ^ (kpzpavkeyi << 16));
	}
	public int getCMHash() {
		// Uses only the first key, so rows differing only in kpzpavkeyi share a CMHash.
		return kpzkavkeyi;
	}

	//Data Accessors
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case KPZ_KPZKAVKEYI_IDX:
			return this.kpzkavkeyi;
		case KPZ_KPZPAVKEYI_IDX:
			return this.kpzpavkeyi;
		default:
			// Index 2 is the Date column and is read only through getDateTimeField, so here it
			// counts as a type mismatch.
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public void setLongField(int nIdx, int value) {
		// The writeable check runs before the index is examined, so it applies even to a bad
		// index.
		this.assertIsWriteable();

		switch (nIdx) {
		case KPZ_KPZKAVKEYI_IDX:
			kpzkavkeyi = value;
		    break;
		case KPZ_KPZPAVKEYI_IDX:
			kpzpavkeyi = value;
		    break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a valid key index was written, so a rejected index is never marked
		// modified.
		modifiedFields.add(nIdx);
	}
	@Override 
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
		case KPZ_KPZDLAD_IDX:
			return this.kpzdlad;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		this.assertIsWriteable();

		// The null check comes before the index switch, so a null value is rejected for any index.
		SafeGuard.notNull(value, "Set method called with null value");
		
		switch (nIdx) {
		case KPZ_KPZDLAD_IDX:
			kpzdlad = value;
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	/**
	 * Gives the same results as getLongField for the two key columns and rejects the Date index
	 * the same way.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case KPZ_KPZKAVKEYI_IDX:
			return this.kpzkavkeyi;
		case KPZ_KPZPAVKEYI_IDX:
			return this.kpzpavkeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}
	

	//Key Creator
	@Override
	public KpzKeyObj createKeyObj() {
    	// The int constructor marks both key fields modified; conditions and other flags of this
    	// row are not carried over.
    	return new KpzKeyObj(kpzkavkeyi, kpzpavkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	//Field Get/Set Methods
	//Column kpzkavkeyi: int
	public void setKpzkavkeyi(int value) {
		this.assertIsWriteable();
		kpzkavkeyi = value;
		modifiedFields.add(KPZ_KPZKAVKEYI_IDX);
	}
	public int getKpzkavkeyi() {
		return this.kpzkavkeyi;
	}
	
	/**
	 * Set Method with Condition (special method)
	 * @Param value int
	 */
	public void setKpzkavkeyi(int value, ConditionEnum condition) {
		setKpzkavkeyi(value);
		// The condition is stored only after setKpzkavkeyi returns, and a repeated call replaces
		// the earlier condition for this column.
		fieldConditions.put(KPZ_KPZKAVKEYI_IDX, condition);
	}
	
	//Column kpzpavkeyi: int
	public void setKpzpavkeyi(int value) {
		this.assertIsWriteable();
		kpzpavkeyi = value;
		modifiedFields.add(KPZ_KPZPAVKEYI_IDX);
	}
	public int getKpzpavkeyi() {
		return this.kpzpavkeyi;
	}
	
	/**
	 * Set Method with Condition (special method)
	 * @Param value int
	 */
	public void setKpzpavkeyi(int value, ConditionEnum condition) {
		setKpzpavkeyi(value);
		fieldConditions.put(KPZ_KPZPAVKEYI_IDX, condition);
	}
	
	//Column kpzdlad: Date
	public void setKpzdlad(Date value) {
		// Here null is checked before writeability, the reverse order of setDateTimeField.
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		kpzdlad = value;
		modifiedFields.add(KPZ_KPZDLAD_IDX);
	}
	public Date getKpzdlad() {
		return this.kpzdlad;
	}
	
	/**
	 * Set Method with Condition (special method)
	 * @Param value Date
	 */
	public void setKpzdlad(Date value, ConditionEnum condition) {
		setKpzdlad(value);
		fieldConditions.put(KPZ_KPZDLAD_IDX, condition);
	}
			
	//Builder
	public static final class Builder {

		/**
		 * Private working copy; each builder setter edits it in place through the KpzData setters
		 * and returns the builder for chaining.
		 */
		private final KpzData data;
		
		public Builder() {
			data = new KpzData();
		}
		
		public Builder(KpzData data) {
			// Cloning keeps the caller's object from being changed by later builder calls.
			this.data = data.clone();
		}
		
		public KpzData build() {
			// Returns a clone, so further builder calls do not affect rows already built.
			return data.clone();
		}

		public Builder setKpzkavkeyi(int value)
		{
			data.setKpzkavkeyi(value);
			return this;
		}
		public Builder setKpzkavkeyi(int value, ConditionEnum condition)
		{
			data.setKpzkavkeyi(value, condition);
			return this;
		}
		public Builder setKpzpavkeyi(int value)
		{
			data.setKpzpavkeyi(value);
			return this;
		}
		public Builder setKpzpavkeyi(int value, ConditionEnum condition)
		{
			data.setKpzpavkeyi(value, condition);
			return this;
		}
		public Builder setKpzdlad(Date value)
		{
			data.setKpzdlad(value);
			return this;
		}
		public Builder setKpzdlad(Date value, ConditionEnum condition)
		{
			data.setKpzdlad(value, condition);
			return this;
		}
		
	}
	
}

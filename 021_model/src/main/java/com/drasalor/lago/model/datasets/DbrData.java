/*
 * Holds one record of table dbr as seven typed columns that can be reached through named getters
 * and setters or by column index. FIELDINFO and TABLEINFO describe the columns statically, and the
 * _IDX constants index both that array and the switch-based accessors. Every setter records its
 * index in the inherited modifiedFields set, so callers can tell which columns were written.
 * Conditional setters also store a ConditionEnum per index in fieldConditions. Hashing rests on
 * dbrkeyi alone while equals compares all seven values, and DbrKeyObj carries just that key and
 * converts to and from this class.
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

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * The DataSet class for the records of table dbr.
 */

public final class DbrData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// field indices
	public static final int DBR_DBRKEYI_IDX = 0;
	/**
	 * The index values are also positions in FIELDINFO and case labels in the typed accessors, so
	 * reordering one means reordering all three.
	 */
	public static final int DBR_DBRBEZC_IDX = 1;
	public static final int DBR_DBRWGTB_IDX = 2;
	public static final int DBR_DBRBNUKEYI_IDX = 3;
	public static final int DBR_DBRFLGI_IDX = 4;
	public static final int DBR_DBRDLAD_IDX = 5;
	public static final int DBR_DBRKTYKEYI_IDX = 6;
	
	// static data
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			/* 0 */ new FieldInfo(DBR_DBRKEYI_IDX, 1, 2, "dbrkeyi", 0, 0),
			/* 1 */ new FieldInfo(DBR_DBRBEZC_IDX, 0, 14, "dbrbezc", 80, 0),
			/* 2 */ new FieldInfo(DBR_DBRWGTB_IDX, 0, 9, "dbrwgtb", 0, 0),
			/* 3 */ new FieldInfo(DBR_DBRBNUKEYI_IDX, 10, 2, "dbrbnukeyi", 0, 0),
			/* 4 */ new FieldInfo(DBR_DBRFLGI_IDX, 2, 2, "dbrflgi", 0, 0),
			/* 5 */ new FieldInfo(DBR_DBRDLAD_IDX, 2, 8, "dbrdlad", 0, 0),
			/* 6 */ new FieldInfo(DBR_DBRKTYKEYI_IDX, 2, 2, "dbrktykeyi", 0, LagoDbVersionEnum.LAGO_6_1_4.value)
	};
	
	/**
	 * Binds the name dbr to FIELDINFO; getTabName and getTableInfo read from it, and DbrKeyObj
	 * builds its own TableInfo with the same name and version value.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("dbr", FIELDINFO, LagoDbVersionEnum.LAGO_5_15_0.value);
	
	// key fields
	private static final int[] KEYLIST = new int[] { DBR_DBRKEYI_IDX };

	// fields
		
	private int dbrkeyi;
	private String dbrbezc;
	/**
	 * clear sets it to emptyBlob, and both setters copy a value that has passed SafeGuard.notNull;
	 * assign reads .length from the source without a null check of its own.
	 */
	private byte[] dbrwgtb;
	private int dbrbnukeyi;
	private int dbrflgi;
	private Date dbrdlad;
	private int dbrktykeyi;

	// constructors
	public DbrData()
	{
		// Resets every column to its default and leaves modifiedFields empty, so a fresh record
		// reports no written columns.
		clear();
	}
	
	/**
	 * Starts from cleared defaults, copies the key and then marks exactly the KEYLIST columns,
	 * e.g. a key holding 7 gives dbrkeyi 7 with modifiedFields {0}. A null key fails at the
	 * getDbrkeyi call with NullPointerException.
	 */
	public DbrData(final DbrKeyObj key)
	{
		clear();
		this.dbrkeyi = key.getDbrkeyi();
		modifiedFields.clear();
		
		for(int field : getKeyList())
			modifiedFields.add(field);
	}
	
	/**
	 * Gives the same state as the key-object constructor for a plain int: only index 0 is marked
	 * modified.
	 */
	public DbrData(final int dbrkeyi)
	{
		clear();
		this.dbrkeyi = dbrkeyi;
		
		modifiedFields.add(DBR_DBRKEYI_IDX);
	}

	/**
	 * Does not call clear; assign overwrites every column and replaces the three tracking
	 * collections with the source's contents.
	 */
	public DbrData(final DbrData dataset)
	{		
		assign(dataset);
	}

	// cloning
	@Override
	public DbrData clone() {
		// Goes through the copy constructor, so the blob is a fresh array while the String and
		// Date references are shared with this record.
		return new DbrData(this);
	}
	 
	/**
	 * Works on a private DbrData whose setters it forwards to, returning itself for chaining. Both
	 * the constructor taking a record and build clone, so neither the passed record nor one
	 * already built changes when the builder is used further, and repeated build calls give
	 * independent copies.
	 */
	public static final class Builder {
		 
		private final DbrData data;
			
		public Builder()
		{
			this.data = new DbrData();
		}
			
		public Builder(final DbrData data)
		{
			this.data = data.clone();
		}
		
		public DbrData build()
		{
			return this.data.clone(); 
		}
		
		public Builder setDbrkeyi(final int dbrkeyi)
		{
			this.data.setDbrkeyi(dbrkeyi);
			
			return this;
		}
		
		public Builder setDbrkeyi(final int dbrkeyi, final ConditionEnum condition)
		{
			this.data.setDbrkeyi(dbrkeyi, condition);
			
			return this;
		}
		
		public Builder setDbrbezc(final String dbrbezc)
		{
			this.data.setDbrbezc(dbrbezc);
			
			return this;
		}
		
		public Builder setDbrbezc(final String  dbrbezc, final ConditionEnum condition)
		{
			this.data.setDbrbezc(dbrbezc, condition);
			
			return this;
		}
		
		public Builder setDbrwgtb(final byte[] dbrwgtb)
		{
			this.data.setDbrwgtb(dbrwgtb);
			
			return this;
		}
		
		public Builder setDbrwgtb(final byte[] dbrwgtb, final ConditionEnum condition)
		{
			this.data.setDbrwgtb(dbrwgtb, condition);
			
			return this;
		}
		
		public Builder setDbrbnukeyi(final int dbrbnukeyi)
		{
			this.data.setDbrbnukeyi(dbrbnukeyi);
			
			return this;
		}
		
		public Builder setDbrbnukeyi(final int dbrbnukeyi, final ConditionEnum condition)
		{
			this.data.setDbrbnukeyi(dbrbnukeyi, condition);
			
			return this;
		}
		
		public Builder setDbrflgi(final int dbrflgi)
		{
			this.data.setDbrflgi(dbrflgi);
			
			return this;
		}
		
		public Builder setDbrflgi(final int dbrflgi, final ConditionEnum condition)
		{
			this.data.setDbrflgi(dbrflgi, condition);
			
			return this;
		}
		
		public Builder setDbrdlad(final Date dbrdlad)
		{
			this.data.setDbrdlad(dbrdlad);

			return this;
		}
		
		public Builder setDbrdlad(final Date dbrdlad, final ConditionEnum condition)
		{
			this.data.setDbrdlad(dbrdlad, condition);
			
			return this;
		}

		public Builder setDbrktykeyi(final int dbrktykeyi)
		{
			this.data.setDbrktykeyi(dbrktykeyi);

			return this;
		}
		
		public Builder setDbrktykeyi(final int dbrktykeyi, final ConditionEnum condition)
		{
			this.data.setDbrktykeyi(dbrktykeyi, condition);
			
			return this;
		}
	}
	 
	// statics
	public static int numDbrFields()
	{
		return DbrData.FIELDINFO.length;
	}

	/**
	 * These static lookups index FIELDINFO directly, so an index outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException instead of the IllegalArgumentException used by the typed
	 * accessors.
	 */
	public static int getDbrFieldType(final int nIdx)
	{
		return DbrData.FIELDINFO[nIdx].getType();
	}

	public static String getDbrFieldName(final int nIdx)
	{
		return DbrData.FIELDINFO[nIdx].getField();
	}

	public static int getDbrFieldFlags(final int nIdx)
	{
		return DbrData.FIELDINFO[nIdx].getFlags();
	}

	public static int getDbrFieldLength(final int nIdx)
	{
		return DbrData.FIELDINFO[nIdx].getLength();
	}

	public static int findDbrField(String fieldName)
	{
		// DataSet.indexOf reports an unknown name as -1, which is turned into an
		// IllegalArgumentException carrying the name.
		int index = DataSet.indexOf(DbrData.class, fieldName);
		
		if(index != -1)
			return index;
		else
			throw new IllegalArgumentException("Illegal field name: " +fieldName);
	}

	// implementation 
	public int numFields()
	{
		return DbrData.FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx)
	{
		return DbrData.FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx)
	{
		return DbrData.FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx)
	{
		return DbrData.FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx)
	{
		return DbrData.FIELDINFO[nIdx].getLength();
	}

	@Override
	public DbrData createDataSet()
	{
		return new DbrData();
	}

	public String getTabName()
	{
		return DbrData.TABLEINFO.getTable();
	}
	
	// dataset interface implementation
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
		// Returns the shared empty DbrDataRef array, so this table declares no references.
		return DbrDataRef.TABLEREFINFO;
	}
	
        public void assign(AbstractDataSet value)
	{
		// Accepts only a DbrData, and anything else throws IllegalArgumentException. Columns are
		// copied one by one, the blob through Arrays.copyOf. Each tracking collection is cleared
		// before the source's is added, so a null from a source getter leaves that collection
		// empty.
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if(value instanceof DbrData)
		{
			DbrData dataset = (DbrData) value;
			
			this.dbrkeyi = dataset.dbrkeyi;
			this.dbrbezc = dataset.dbrbezc;
			this.dbrwgtb = Arrays.copyOf(dataset.dbrwgtb, dataset.dbrwgtb.length);
			this.dbrbnukeyi = dataset.dbrbnukeyi;
			this.dbrflgi = dataset.dbrflgi;
			this.dbrdlad = dataset.dbrdlad;
			this.dbrktykeyi = dataset.dbrktykeyi;

			modifiedFields.clear();
			if(dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());

			fieldConditions.clear();
			if(dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());

			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());
		}
		else
			throw new IllegalArgumentException("Expected DbrData");
	}

	public void clear()
	{
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep what they
		// held. Each call builds a new Date from the default date's time, so cleared records get
		// their own Date instance.
		modifiedFields.clear();
		
		this.dbrkeyi = 0;
		this.dbrbezc = "";
		this.dbrwgtb = emptyBlob;
		this.dbrbnukeyi = 0;
		this.dbrflgi = 0;
		this.dbrdlad = new Date(CMDate.getDefaultDate().getTime());
		this.dbrktykeyi = 0;
	}

	@Override
	public boolean equals(final Object value)
	{
		// Compares all seven columns, the blob by content, but ignores modifiedFields,
		// fieldConditions and notBindableFields, so records that differ only in which columns were
		// written are equal.
		if (this == value)
			return true;

		if(value instanceof DbrData)
		{
			DbrData other = (DbrData)value;
			
			return (dbrkeyi == other.dbrkeyi) &&
					Objects.equals(dbrbezc, other.dbrbezc) &&
					Arrays.equals(dbrwgtb, other.dbrwgtb) &&
					(dbrbnukeyi == other.dbrbnukeyi) &&
					(dbrflgi == other.dbrflgi) &&
					Objects.equals(dbrdlad, other.dbrdlad) &&
					(dbrktykeyi == other.dbrktykeyi);
		}
		
		return false;
	}

	// smear for better hashCode implementation
	private final int smear(int hashCode)
	{
		// Folds high bits into low ones: for dbrkeyi 4096 the first step gives 4096 ^ 0 ^ 1 =
		// 4097, and the return gives 4097 ^ 32 ^ 256 = 4385.
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode()
	{
		// Uses only the key, which stays consistent with equals because equal records have equal
		// keys; getCMHash returns the same key without smearing.
		return smear(dbrkeyi);
	}
	
	// CMHashable support
	public int getCMHash()
	{
		return dbrkeyi;
	}
		
	// accessors
	@Override
	public int getLongField(final int idx)
	{
		// Only the int columns 0, 3, 4 and 6 are served; a valid index of another type, such as 1
		// for dbrbezc, falls to default and throws DATASET_TYPE_MISMATCH.
		switch(idx)
		{
		case DBR_DBRKEYI_IDX:
			return this.dbrkeyi;
		case DBR_DBRBNUKEYI_IDX:
			return this.dbrbnukeyi;
		case DBR_DBRFLGI_IDX:
			return this.dbrflgi;
		case DBR_DBRKTYKEYI_IDX:
			return this.dbrktykeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int idx, final int val)
	{
		// The write check runs before anything changes, and an index that is not an int column
		// throws before the modified mark at the end, so a rejected call leaves the record
		// untouched.
		assertIsWriteable();

		switch(idx)
		{
		case DBR_DBRKEYI_IDX:
			this.dbrkeyi = val;
			break;
		case DBR_DBRBNUKEYI_IDX:
			this.dbrbnukeyi = val;
			break;
		case DBR_DBRFLGI_IDX:
			this.dbrflgi = val;
			break;
		case DBR_DBRKTYKEYI_IDX:
			this.dbrktykeyi = val;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add((int)idx);
	}
	
	@Override
	public String getStringField(final int idx)
	{
		switch(idx)
		{
		case DBR_DBRBEZC_IDX:
			return this.dbrbezc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int idx, final String val)
	{
		// Writeability is checked before null here, the reverse order of setDbrbezc; either
		// failure leaves the column and its modified mark unchanged.
		assertIsWriteable();

		SafeGuard.notNull(val, "Set method called with null value");
		
		switch(idx)
		{
		case DBR_DBRBEZC_IDX:
			this.dbrbezc = val;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add((int)idx);
		
	}

	@Override
	public Date getDateTimeField(final int idx)
	{
		switch(idx)
		{
		case DBR_DBRDLAD_IDX:
			return this.dbrdlad;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(final int idx, final Date val)
	{
		assertIsWriteable();
		
		SafeGuard.notNull(val, "Set method called with null value");
		
		switch(idx)
		{
		case DBR_DBRDLAD_IDX:
			this.dbrdlad = val;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add((int)idx);

	}

	public byte[] getBlobField(final int idx)
	{
		switch(idx)
		{
		case DBR_DBRWGTB_IDX:
			return this.dbrwgtb;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setBlobField(final int idx, final byte[] val)
	{
		assertIsWriteable();

		SafeGuard.notNull(val, "Set method called with null value");

		switch(idx)
		{
		case DBR_DBRWGTB_IDX:
			// Stores a copy, so later changes to the caller's array do not reach the record.
			this.dbrwgtb = Arrays.copyOf(val, val.length);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add((int)idx);

	}

    public int getNumericField(final int index)
    {
    	// Serves the same four int columns as getLongField, with the same mismatch error for any
    	// other index.
    	switch(index)
    	{
    	case DBR_DBRKEYI_IDX:
    		return this.dbrkeyi;
    	case DBR_DBRBNUKEYI_IDX:
    		return this.dbrbnukeyi;
    	case DBR_DBRFLGI_IDX:
    		return this.dbrflgi;
    	case DBR_DBRKTYKEYI_IDX:
    		return this.dbrktykeyi;
    	default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
	}
    
    @Override
	public DbrKeyObj createKeyObj()
	{
		// The new key object gets index 0 marked modified by its constructor, whatever this
		// record's own marks are.
		return new DbrKeyObj(dbrkeyi);
	}

	public int[] getKeyList()
	{
		// Returns the shared static array itself.
		return KEYLIST;
	}

	public void setDbrkeyi(final int value)
	{
		assertIsWriteable();
		
		this.dbrkeyi = value;
		modifiedFields.add(DBR_DBRKEYI_IDX);
	}

	public int getDbrkeyi()
	{
		return this.dbrkeyi;
	}
	
	public void setDbrkeyi(final int value, final ConditionEnum condition)
	{
		// Sets and marks the column first, then stores the condition under the same index,
		// replacing any earlier one; the other conditional setters follow this pattern.
		setDbrkeyi(value);
		fieldConditions.put(DBR_DBRKEYI_IDX, condition);
	}

	public void setDbrbezc(final String value)
	{
		// The null check comes before the write check here.
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		this.dbrbezc = value;
		modifiedFields.add(DBR_DBRBEZC_IDX);
	}

	public String getDbrbezc()
	{
		return this.dbrbezc;
	}

	public void setDbrbezc(final String  value, final ConditionEnum condition)
	{
		setDbrbezc(value);
		fieldConditions.put(DBR_DBRBEZC_IDX, condition);
	}

	public void setDbrwgtb(final byte[] value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		this.dbrwgtb = Arrays.copyOf(value, value.length);
		modifiedFields.add(DBR_DBRWGTB_IDX);
	}

	public byte[] getDbrwgtb()
	{
		return this.dbrwgtb;
	}

	public void setDbrwgtb(final byte[] value, final ConditionEnum condition)
	{
		setDbrwgtb(value);
		fieldConditions.put(DBR_DBRWGTB_IDX, condition);
	}
	
	public void setDbrbnukeyi(final int value)
	{
		assertIsWriteable();
		
		this.dbrbnukeyi = value;
		modifiedFields.add(DBR_DBRBNUKEYI_IDX);
	}

	public int getDbrbnukeyi()
	{
		return this.dbrbnukeyi;
	}
	
	public void setDbrbnukeyi(final int value, final ConditionEnum condition)
	{
		setDbrbnukeyi(value);
		fieldConditions.put(DBR_DBRBNUKEYI_IDX, condition);
	}

	public void setDbrflgi(final int value)
	{
		assertIsWriteable();
		
		this.dbrflgi = value;
		modifiedFields.add(DBR_DBRFLGI_IDX);
	}

	public int getDbrflgi()
	{
		return this.dbrflgi;
	}
	
	public void setDbrflgi(final int value, final ConditionEnum condition)
	{
		setDbrflgi(value);
		fieldConditions.put(DBR_DBRFLGI_IDX, condition);
	}

	public void setDbrdlad(final Date value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		
		assertIsWriteable();
		
		// Keeps the given Date object itself, while setDbrwgtb copies its array.
		this.dbrdlad = value;
		modifiedFields.add(DBR_DBRDLAD_IDX);
	}

	public Date getDbrdlad()
	{
		return this.dbrdlad;
	}

	public void setDbrdlad(final Date value, final ConditionEnum condition)
	{
		setDbrdlad(value);
		fieldConditions.put(DBR_DBRDLAD_IDX, condition);
	}

	public void setDbrktykeyi(final int value)
	{
		assertIsWriteable();
		
		this.dbrktykeyi = value;
		modifiedFields.add(DBR_DBRKTYKEYI_IDX);
	}

	public int getDbrktykeyi()
	{
		return this.dbrktykeyi;
	}
	
	public void setDbrktykeyi(final int value, final ConditionEnum condition)
	{
		setDbrktykeyi(value);
		fieldConditions.put(DBR_DBRKTYKEYI_IDX, condition);
	}
}

/*
 * Holds one row of the hfc table as six typed fields and tracks which of them have been set, for
 * the DataSet framework it extends. Every setter, whether named or index-based, writes the field
 * and adds its index to the inherited modifiedFields set. The condition overloads also store a
 * ConditionEnum in fieldConditions under the same index. Static FIELDINFO and TABLEINFO describe
 * the columns, and the index constants are both the positions in that array and the cases of the
 * switch-based generic accessors. The key is hfckeyi alone, which HfcKeyObj carries, and Builder
 * assembles an instance through the same setters and hands back copies.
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

public final class HfcData
	extends DataSet
	implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	/** Index of field hfc/hfckeyi */
	public static final int HFC_HFCKEYI_IDX = 0;
	/** Index of field hfc/hfchfskeyi */
	public static final int HFC_HFCHFSKEYI_IDX = 1;
	/** Index of field hfc/hfcpthc */
	public static final int HFC_HFCPTHC_IDX = 2;
	/** Index of field hfc/hfcdlad */
	public static final int HFC_HFCDLAD_IDX = 3;
	/** Index of field hfc/hfcnlbc */
	public static final int HFC_HFCNLBC_IDX = 4;
	/** Index of field hfc/hfcbloc */
	public static final int HFC_HFCBLOC_IDX = 5;

	/** Database structure */
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(HFC_HFCKEYI_IDX, 1, 2, "hfckeyi", 0, 0),
		new FieldInfo(HFC_HFCHFSKEYI_IDX, 8, 2, "hfchfskeyi", 0, 0),
		new FieldInfo(HFC_HFCPTHC_IDX, 0, 14, "hfcpthc", 2000, 0),
		new FieldInfo(HFC_HFCDLAD_IDX, 2, 8, "hfcdlad", 0, 0),
		new FieldInfo(HFC_HFCNLBC_IDX, 2, 14, "hfcnlbc", 20, 0),
		new FieldInfo(HFC_HFCBLOC_IDX, 2, 14, "hfcbloc", Integer.MAX_VALUE, 0)
	};

	/** Table meta information */
	public static final TableInfo	TABLEINFO	= new TableInfo("hfc", FIELDINFO, LagoDbVersionEnum.LAGO_5_21_0.value);

	/** List of constants for primes keys **/
	private static final int[]	KEYLIST	= { 
		HFC_HFCKEYI_IDX
	};

	/**
	 * Class properties
	 */
	private int hfckeyi;
	private int hfchfskeyi;
	private String hfcpthc;
	private Date hfcdlad;
	private String hfcnlbc;
	private String hfcbloc;

  /**
   * Create an empty data set 
   */
  public HfcData ()
	{
		// Starts with the key at 0, the strings empty, the date at the default and no field marked
		// modified.
		clear();
	}

  /**
   * Create a data set with the given key
   * @param key the key object supplying hfckeyi
   */
  public HfcData ( HfcKeyObj key )
	{
		clear();
		hfckeyi = key.getHfckeyi();
		modifiedFields.clear();
		// clear() has already given every non-key field its default, and this loop marks each
		// index in KEYLIST, which holds only HFC_HFCKEYI_IDX, so the result has modifiedFields =
		// {0}.
		for ( int field: this.getKeyList() ) {
			modifiedFields.add(field);
		}		
	}

  /**
   * Create an data set with the given key
   * @param hfckeyi the key value
   */
  public HfcData (int hfckeyi )
	{
		clear();
		// Same result as the key-object constructor without needing one, e.g. new HfcData(7) holds
		// key 7 with only index 0 marked modified.
		this.hfckeyi = hfckeyi;
		modifiedFields.add(HFC_HFCKEYI_IDX);
	}
	
	/**
	 * Copy Constructor
	 */
	public HfcData( HfcData dataset )
	{
		// No clear() runs first, because assign overwrites all six values and replaces the
		// contents of the three inherited collections with the source's.
		assign(dataset);
	}
	
	/**
	 * Clone this DataSet.
	 * 
	 * @return a clone of this DataSet.
	 */
	@Override
	public HfcData clone()
	{
		// The copy refers to the same String and Date objects as the source, and its three
		// inherited collections start with the same entries.
		return new HfcData(this);
	}

	/**
	 * Class methods
	 */
	public static int numHfcFields()
	{
		return FIELDINFO.length;
	}

	public static int getHfcFieldType( int nIdx )
	{
		// The static accessors index FIELDINFO directly, so nIdx must be 0 to 5, and any other
		// value makes the array access throw ArrayIndexOutOfBoundsException.
		return FIELDINFO[nIdx].getType();
	}

	public static String getHfcFieldName(int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getHfcFieldFlags( int nIdx )
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getHfcFieldLength( int nIdx )
	{
		return FIELDINFO[nIdx].getLength();
	}
	
	public static int findHfcField( String fieldName )
	{
		int index = indexOf(HfcData.class, fieldName);
		// A -1 from indexOf is turned into an IllegalArgumentException, so callers never receive
		// -1 as an index.
		if (index != -1) {
			return index;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	/**
	 * The instance versions return the same metadata as the static getHfc methods, for code that
	 * holds only a DataSet reference.
	 */
	@Override
	public  int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public  int getFieldType( int nIdx )
	{
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public  String getFieldName( int nIdx )
	{
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public  int getFieldFlags( int nIdx )
	{
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public  int getFieldLen( int nIdx )
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public HfcData createDataSet()
	{
		// Gives a fresh, cleared instance rather than a copy of this one, whereas clone() makes a
		// copy.
		return new HfcData();
	}

	@Override
	public String getTabName()
	{
		return TABLEINFO.getTable();
	}
	
	@Override
	public FieldInfo[] getFieldInfoArr() 
	{
		return FIELDINFO;
	}
	
	@Override
	public TableInfo getTableInfo() 
	{
		return TABLEINFO;
	}
	
	@Override
	public  TableRefInfo[] getTableRefInfo() 
	{
		// HfcDataRef.TABLEREFINFO is an empty array, so this table lists no references.
		return HfcDataRef.TABLEREFINFO;
	}	
	
	/**
	 * Methods for identity objects
	 */
	@Override
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		// Only another HfcData is accepted, and any other type throws IllegalArgumentException
		// before a field is touched.
		if (value instanceof HfcData) {
			HfcData data = (HfcData) value;

			hfckeyi = data.hfckeyi;
			hfchfskeyi = data.hfchfskeyi;
			hfcpthc = data.hfcpthc;
			hfcdlad = data.hfcdlad;
			hfcnlbc = data.hfcnlbc;
			hfcbloc = data.hfcbloc;
			// Each inherited collection is cleared before copying, so entries from the earlier
			// state don't survive, and a null collection on the source leaves this one empty.
			modifiedFields.clear();
			if (data.getModifiedFields() != null) {
				modifiedFields.addAll(data.getModifiedFields());
			}
			fieldConditions.clear();
			if (data.getFieldConditions() != null) {
				fieldConditions.putAll(data.getFieldConditions());
			}
			notBindableFields.clear();
			if (data.getNotBindableFields() != null) {
				notBindableFields.addAll(data.getNotBindableFields());
			}
		} else
			throw new IllegalArgumentException("Expected HfcData");
	}

	public void clear()
	{
		// Only modifiedFields is reset, while fieldConditions and notBindableFields keep the
		// entries stored earlier.
		modifiedFields.clear();
		hfckeyi = 0;
		hfchfskeyi = 0;
		hfcpthc = "";
		// A new Date is built from the default's time, so instances don't share one Date object
		// after clearing.
		hfcdlad = new Date( CMDate.getDefaultDate().getTime() );
		hfcnlbc = "";
		hfcbloc = "";
	}

	@Override
	public boolean equals(Object value)
	{
		// Compares the six values only, not modifiedFields or fieldConditions. Two instances with
		// equal values but different changed-field sets are therefore equal, and hashing on
		// hfckeyi alone stays consistent because equal instances have equal keys.
		if ( this == value ) {
			return true;
		}
		
		if (!(value instanceof HfcData)) {
			return false;
		}

		HfcData data = (HfcData) value;
		return ( ( hfckeyi == data.hfckeyi)
		&& ( hfchfskeyi == data.hfchfskeyi)
		&& ( Objects.equals(hfcpthc, data.hfcpthc))
		&& ( Objects.equals(hfcdlad, data.hfcdlad))
		&& ( Objects.equals(hfcnlbc, data.hfcnlbc))
		&& ( Objects.equals(hfcbloc, data.hfcbloc)));
	}

	private final int smear(int hashCode)
	{
		// The XOR-shifts spread higher bits into the low bits. For 4096 (0x1000), 4096>>>12 is 1,
		// so h becomes 4097; then 4097>>>7 is 32 and 4097>>>4 is 256, and 4097^32^256 gives 4385.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		return smear(hfckeyi);
	}
	
	@Override
	public int getCMHash()
  {
		// Unlike hashCode, returns the raw key without smearing.
		return hfckeyi;
  }
			
	/**
	 * Methods for generic setting/getting of values
	 */
	@Override
	public int getLongField(int nIdx)
	{
		int retValue;

		// Only the two int fields are served here and in getNumericField, and string or date
		// indices throw IllegalArgumentException with DATASET_TYPE_MISMATCH.
		switch (nIdx) {
		case HFC_HFCKEYI_IDX:
			retValue = hfckeyi;
			break;
		case HFC_HFCHFSKEYI_IDX:
			retValue = hfchfskeyi;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		return retValue;
	}

	@Override
	public void setLongField(int nIdx , int value)
	{
		// If assertIsWriteable throws, neither the field nor modifiedFields has changed yet.
		assertIsWriteable();

		switch (nIdx) {
		case HFC_HFCKEYI_IDX:
			hfckeyi = value;
			break;
		case HFC_HFCHFSKEYI_IDX:
			hfchfskeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		// Reached only after a matching case, because an unknown index throws first, so no index
		// is marked without a write.
		modifiedFields.add(nIdx);
	}
	
	@Override
	public String getStringField(int nIdx)
	{
		String retValue;

		switch (nIdx) {
		case HFC_HFCPTHC_IDX:
			retValue = hfcpthc;
			break;
		case HFC_HFCNLBC_IDX:
			retValue = hfcnlbc;
			break;
		case HFC_HFCBLOC_IDX:
			retValue = hfcbloc;
			break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		return retValue;
	}

	@Override
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
		case HFC_HFCPTHC_IDX:
			hfcpthc = value;
			break;
		case HFC_HFCNLBC_IDX:
			hfcnlbc = value;
			break;
		case HFC_HFCBLOC_IDX:
			hfcbloc = value;
			break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(int nIdx)
	{
		Date retValue;

		switch (nIdx) {
		case HFC_HFCDLAD_IDX:
			// Returns the stored Date object itself, so a caller changing it alters this row
			// without marking the field modified.
			retValue = hfcdlad;
			break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		return retValue;
	}

	@Override
	public void setDateTimeField(int nIdx, Date value)
	{
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
		case HFC_HFCDLAD_IDX:
			hfcdlad = value;
			break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		modifiedFields.add(nIdx);
	}
	
	@Override
	public  int getNumericField(int nIdx)
	{
		int retValue;

		switch (nIdx) {
		case HFC_HFCKEYI_IDX:
			retValue = hfckeyi;
			break;
		case HFC_HFCHFSKEYI_IDX:
			retValue = hfchfskeyi;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

		return retValue;
	}	

	
	/**
	 * Key object creation
	 */
	@Override
	public HfcKeyObj createKeyObj()
	{
		// The key is built from the current hfckeyi only, so this instance's conditions are not
		// carried over, though the key constructor marks index 0 modified.
		return new HfcKeyObj(hfckeyi);
	}

	public int[] getKeyList()
	{
		// The primary key is a single field, since KEYLIST holds only HFC_HFCKEYI_IDX.
		return KEYLIST;
	}

	/**
	 * Methods for setting/getting values
	 */
	public void setHfckeyi(int value)
	{
		assertIsWriteable();
		hfckeyi = value;
		// Marks the field even when the value is unchanged, so modifiedFields records that a
		// setter ran, not whether the value differed.
		modifiedFields.add(HFC_HFCKEYI_IDX);
	}

	public int getHfckeyi()
	{
		return hfckeyi;
	}

	public void setHfckeyi(int value, ConditionEnum condition)
	{
		// The plain setter runs first, so the field is marked before the condition is stored, and
		// a later plain setter call leaves this condition in fieldConditions.
		setHfckeyi(value);
		fieldConditions.put(HFC_HFCKEYI_IDX, condition);
	}

	public void setHfchfskeyi(int value)
	{
		assertIsWriteable();
		hfchfskeyi = value;
		modifiedFields.add(HFC_HFCHFSKEYI_IDX);
	}

	public int getHfchfskeyi()
	{
		return hfchfskeyi;
	}

	public void setHfchfskeyi(int value, ConditionEnum condition)
	{
		setHfchfskeyi(value);
		fieldConditions.put(HFC_HFCHFSKEYI_IDX, condition);
	}

	public void setHfcpthc(String value)
	{
		// Null is checked before the writable check here, the opposite order from setStringField.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		hfcpthc = value;
		modifiedFields.add(HFC_HFCPTHC_IDX);
	}

	public String getHfcpthc()
	{
		return hfcpthc;
	}

	public void setHfcpthc(String value, ConditionEnum condition)
	{
		setHfcpthc(value);
		fieldConditions.put(HFC_HFCPTHC_IDX, condition);
	}

	public void setHfcdlad(Date value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		hfcdlad = value;
		modifiedFields.add(HFC_HFCDLAD_IDX);
	}

	public Date getHfcdlad()
	{
		return hfcdlad;
	}

	public void setHfcdlad(Date value, ConditionEnum condition)
	{
		setHfcdlad(value);
		fieldConditions.put(HFC_HFCDLAD_IDX, condition);
	}

	public void setHfcnlbc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		hfcnlbc = value;
		modifiedFields.add(HFC_HFCNLBC_IDX);
	}

	public String getHfcnlbc()
	{
		return hfcnlbc;
	}

	public void setHfcnlbc(String value, ConditionEnum condition)
	{
		setHfcnlbc(value);
		fieldConditions.put(HFC_HFCNLBC_IDX, condition);
	}

	public void setHfcbloc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		hfcbloc = value;
		modifiedFields.add(HFC_HFCBLOC_IDX);
	}

	public String getHfcbloc()
	{
		return hfcbloc;
	}

	public void setHfcbloc(String value, ConditionEnum condition)
	{
		setHfcbloc(value);
		fieldConditions.put(HFC_HFCBLOC_IDX, condition);
	}
	
	/**
	 * Builder for {@link HfcData}
	 */
	public static final class Builder
	{
		private final HfcData data;

		public Builder() 
		{
			this.data = new HfcData();
		}

		public Builder(HfcData data) 
		{
			// Cloned so that builder calls never alter the instance passed in.
			this.data = data.clone();
		}
		
		public HfcData build() 
		{
			// Each build() returns a separate copy, so later setter calls on the builder don't
			// change objects already built, and one builder can produce several variants.
			return data.clone();
		}
		
		public Builder setHfckeyi(int value)
		{
			data.setHfckeyi(value);
			return this;
		}
		public Builder setHfckeyi(int value, ConditionEnum condition)
		{
			data.setHfckeyi(value, condition);
			return this;
		}
		public Builder setHfchfskeyi(int value)
		{
			data.setHfchfskeyi(value);
			return this;
		}
		public Builder setHfchfskeyi(int value, ConditionEnum condition)
		{
			data.setHfchfskeyi(value, condition);
			return this;
		}
		public Builder setHfcpthc(String value)
		{
			data.setHfcpthc(value);
			return this;
		}
		public Builder setHfcpthc(String value, ConditionEnum condition)
		{
			data.setHfcpthc(value, condition);
			return this;
		}
		public Builder setHfcdlad(Date value)
		{
			data.setHfcdlad(value);
			return this;
		}
		public Builder setHfcdlad(Date value, ConditionEnum condition)
		{
			data.setHfcdlad(value, condition);
			return this;
		}
		public Builder setHfcnlbc(String value)
		{
			data.setHfcnlbc(value);
			return this;
		}
		public Builder setHfcnlbc(String value, ConditionEnum condition)
		{
			data.setHfcnlbc(value, condition);
			return this;
		}
		public Builder setHfcbloc(String value)
		{
			data.setHfcbloc(value);
			return this;
		}
		public Builder setHfcbloc(String value, ConditionEnum condition)
		{
			data.setHfcbloc(value, condition);
			return this;
		}
	}
}

/*
 * Holds only the three key columns of table "ats" (atsdayi, atswrkc, atsjobs), with the same index
 * constants and column metadata as the first three entries of AtsData. Setters store a value and
 * mark its column in the inherited modifiedFields, and the ConditionEnum overloads also record a
 * condition, so a key can carry conditions on its columns. createReferencedDataSet supplies an
 * empty AtsData for the row a key selects. hashCode and getCMHash use the same formulas as
 * AtsData, so a key and a row with equal key values agree on both. toAtsKeyObj builds a key from
 * three strings.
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

import java.util.Objects;

/** Builds a DataSetKey object which holds
 *	only the key fields of table "ats".
 */
public final class AtsKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	public static final int ATS_ATSDAYI_IDX = 0;
	public static final int ATS_ATSWRKC_IDX = 1;
	public static final int ATS_ATSJOBS_IDX = 2;
	/**
	 * The entries and order match the first three of AtsData.FIELDINFO, so an index means the same
	 * column in both classes.
	 */
	public static final FieldInfo FIELDINFO[] = {
		 new FieldInfo( 0, 1, 2, "atsdayi", 0, 0 ),
		 new FieldInfo( 1, 1, 14, "atswrkc", 40, 0 ),
		 new FieldInfo( 2, 1, 1, "atsjobs", 0, 0 ),
	};
	public static final TableInfo TABLEINFO = new TableInfo("ats", FIELDINFO, 0);

	private static final int KEYLIST[] = {
		0,1,2
	};

	private int atsdayi;
	private String atswrkc;
	private short atsjobs;

	public AtsKeyObj() 
	{
		super();
		this.clear();
	}

	/**
	 * Takes the key values as given and marks all three columns modified, as AtsData does for a
	 * new row.
	 */
	public AtsKeyObj(int atsdayi, String atswrkc, short atsjobs )
	{
		super();
		/* Create an initial (valid) DataSet */
		this.clear();
		/* Assign the values for the key columns */
		this.atsdayi = atsdayi;
		this.atswrkc = atswrkc;
		this.atsjobs = atsjobs;
		/* fill the modifiedFields array as is should be for new records */
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
	}

	/**
	 * Copy constructor; assign also copies the modified marks, conditions and not-bindable fields.
	 */
	public AtsKeyObj(AtsKeyObj dataset)
	{
		super();
		assign(dataset);
	}

	public AtsKeyObj clone()
	{
		return new AtsKeyObj(this);
	}

	public AtsKeyObj createDataSet()
	{
		return new AtsKeyObj();
	}

	public String getTabName()
	{
		return(TABLEINFO.getTable());
	}

	public FieldInfo[] getFieldInfoArr()
	{
		return FIELDINFO;
	}

	public TableInfo getTableInfo()
	{
		return(TABLEINFO);
	}

	/**
	 * Returns a new empty array on each call, so the key declares no table references.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		TableRefInfo[] dummy = new TableRefInfo[0];
		return(dummy);
	}

	/**
	 * Supplies a fresh AtsData, the full-row class this key selects; it starts cleared, with no
	 * column marked.
	 */
	@Override
	public AtsData createReferencedDataSet() 
	{
		return new AtsData();
	}
	
	public int numFields()
	{
		return (FIELDINFO.length);
	}

	public int getFieldType(int nIdx)
	{
		return (FIELDINFO[nIdx].getType());
	}

	public String getFieldName(int nIdx)
	{
		return (FIELDINFO[nIdx].getField());
	}

	public int getFieldFlags(int nIdx)
	{
		return (FIELDINFO[nIdx].getFlags());
	}

	public int getFieldLen(int nIdx)
	{
		return (FIELDINFO[nIdx].getLength());
	}

	/**
	 * Only another AtsKeyObj is accepted; an AtsData, even one with the same key values, throws
	 * IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof AtsKeyObj) {
			AtsKeyObj dataset = (AtsKeyObj) value;
			atsdayi = dataset.atsdayi;
			atswrkc = dataset.atswrkc;
			atsjobs = dataset.atsjobs;
			modifiedFields.clear();
			if(dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if(dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());
			notBindableFields.clear();
			if(dataset.getNotBindableFields() != null) 
				notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected AtsKeyObj");
		}
	}

	/**
	 * Resets the three key values and the modified marks; conditions and not-bindable fields are
	 * kept.
	 */
	public void clear()
	{
		modifiedFields.clear();
		atsdayi = 0;
		atswrkc = "";
		atsjobs = 0;
	}

	/**
	 * Compares the three key values only; an AtsData row never equals a key object, because the
	 * type test fails.
	 */
	public boolean equals(Object value)
	{
		if(this == value)
			return true;
		if (value instanceof AtsKeyObj) {
			AtsKeyObj other = (AtsKeyObj) value;
			return (
				atsdayi == other.atsdayi &&  
				Objects.equals(atswrkc, other.atswrkc) &&  
				atsjobs == other.atsjobs
				);
		}
		return false;
	}

	private final int smear(int hashCode) 
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Same formula as AtsData.hashCode, so a key and a row with the same key values hash alike
	 * even though equals between them is false.
	 */
	public int hashCode()
	{
		return smear(atsdayi ^ (atswrkc.hashCode() << 10) ^ (atsjobs << 21));
	}

	/**
	 *   Returns the result of the CMHash method in this data set class.
	 * 
	 *	 @return int
	 */
	@Override
	public int getCMHash() 
	{
		// Matches AtsData.getCMHash, which also returns atsdayi alone.
		return atsdayi;
	}

	@Override
	public short getShortField(int nIdx) 
	{
		final short value;
		switch(nIdx)
		{
			case ATS_ATSJOBS_IDX:
				value = this.atsjobs  ;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	@Override
	public void setShortField(int nIdx, short value) 
	{
		switch(nIdx)
		{
			case ATS_ATSJOBS_IDX:
				this.atsjobs = value  ;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Only atsdayi is an int column here; indexes 3 and 4, valid in AtsData, throw
	 * IllegalArgumentException.
	 */
	@Override
	public int getLongField(int nIdx) 
	{
		final int value;
		switch(nIdx)
		{
			case ATS_ATSDAYI_IDX:
				value = this.atsdayi  ;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	@Override
	public void setLongField(int nIdx, int value) 
	{
		switch(nIdx)
		{
			case ATS_ATSDAYI_IDX:
				this.atsdayi = value  ;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public String getStringField(int nIdx) 
	{
		final String value;
		switch(nIdx)
		{
			case ATS_ATSWRKC_IDX:
				value = this.atswrkc  ;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	@Override
	public void setStringField(int nIdx, String value) 
	{
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx)
		{
			case ATS_ATSWRKC_IDX:
				this.atswrkc = value  ;
				modifiedFields.add(nIdx);
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Widens atsjobs to int alongside atsdayi; the atswrkc index or any other throws.
	 */
	@Override
	public int getNumericField(int nIdx) 
	{
		final int value;
		switch(nIdx)
		{
			case ATS_ATSDAYI_IDX:
				value = this.atsdayi  ;
				break;
			case ATS_ATSJOBS_IDX:
				value = this.atsjobs  ;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setAtsdayi(int value)
	{
		this.atsdayi = value ;
		modifiedFields.add(ATS_ATSDAYI_IDX);
	}

	public int getAtsdayi()
	{
		return atsdayi;
	}

	/**
	 * The plain setter runs first, then the condition replaces any earlier one stored for this
	 * column.
	 */
	public void setAtsdayi(int value, ConditionEnum condition)
	{
		setAtsdayi(value);
		this.fieldConditions.put(ATS_ATSDAYI_IDX, condition);
	}

	public void setAtswrkc( String value )
	{
		SafeGuard.notNull(value, "Set method called with null value");
		atswrkc = value;
		modifiedFields.add(ATS_ATSWRKC_IDX);
	}

	public String getAtswrkc()
	{
		return atswrkc;
	}

	public void setAtswrkc(String value, ConditionEnum condition )
	{
		setAtswrkc(value);
		this.fieldConditions.put(ATS_ATSWRKC_IDX, condition);
	}

	public void setAtsjobs(short value)
	{
		this.atsjobs = value ;
		modifiedFields.add(ATS_ATSJOBS_IDX);
	}

	public short getAtsjobs()
	{
		return atsjobs;
	}

	public void setAtsjobs(short value, ConditionEnum condition)
	{
		setAtsjobs(value);
		this.fieldConditions.put(ATS_ATSJOBS_IDX, condition);
	}

	/**
	 * Parses with Integer.parseInt and Short.parseShort, so ("20", "X", "3") gives key (20, "X",
	 * 3), while a non-numeric part, or an atsjobs outside -32768 to 32767 such as "40000", throws
	 * NumberFormatException. atswrkc is taken as given.
	 */
	public static AtsKeyObj toAtsKeyObj(String atsdayi, String atswrkc, String atsjobs) 
	{
		return new AtsKeyObj(
			Integer.parseInt(atsdayi),
			atswrkc,
			Short.parseShort(atsjobs)
			);
	}
}

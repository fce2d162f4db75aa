/*
 * Holds one row of table "ats" with five columns, of which the three listed in KEYLIST (atsdayi,
 * atswrkc, atsjobs) form the key. The static FIELDINFO and TABLEINFO describe the columns in the
 * order of the *_IDX constants, so the index-based getters and setters, the static helpers and the
 * typed accessors all address a column by the same number. Every successful setter marks its
 * column in the inherited modifiedFields, and the overloads that take a ConditionEnum also record
 * it in fieldConditions. assign, and through it the copy constructor and clone, copies the values
 * together with this bookkeeping. equals compares all five values, while hashCode, getCMHash and
 * createKeyObj use only key columns, which ties a row to its AtsKeyObj. Builder collects changes
 * on its own copy.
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

import java.util.Objects;

public final class AtsData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;
	public static final int ATS_ATSDAYI_IDX = 0;
	public static final int ATS_ATSWRKC_IDX = 1;
	public static final int ATS_ATSJOBS_IDX = 2;
	public static final int ATS_ATSCNTI_IDX = 3;
	public static final int ATS_ATSJDUI_IDX = 4;
	/**
	 * Each entry's first argument equals its position in the array and the matching *_IDX
	 * constant, which is what lets the getters below read FIELDINFO[nIdx] directly.
	 */
	public static final FieldInfo FIELDINFO[] = {
		 new FieldInfo( 0, 1, 2, "atsdayi", 0, 0 ),
		 new FieldInfo( 1, 1, 14, "atswrkc", 40, 0 ),
		 new FieldInfo( 2, 1, 1, "atsjobs", 0, 0 ),
		 new FieldInfo( 3, 0, 2, "atscnti", 0, 0 ),
		 new FieldInfo( 4, 0, 2, "atsjdui", 0, 0 ),
	};
	public static final TableInfo TABLEINFO = new TableInfo("ats", FIELDINFO, 0);

	/**
	 * Indexes of the key columns atsdayi, atswrkc and atsjobs, the same three values that
	 * AtsKeyObj holds and createKeyObj copies.
	 */
	private static final int KEYLIST[] = {
		0,1,2
	};

	/*	Define fields for table "ats"	*/
	private int atsdayi;
	private String atswrkc;
	private short atsjobs;
	private int atscnti;
	private int atsjdui;

	/**
	 * Starts from the state set by clear(): numeric columns 0, atswrkc set to an empty string, no
	 * column marked modified.
	 */
	public AtsData() 
	{
		super();
		this.clear();
	}

	/**
	 * Copies the three key values from the key object and then marks exactly those columns, so a
	 * row built from key (5, "A", 2) has modifiedFields holding 0, 1 and 2 while atscnti and
	 * atsjdui stay 0 and unmarked.
	 */
	public AtsData(AtsKeyObj key)
	{
		super();
		/* Create an initial (valid) DataSet */
		this.clear();
		atsdayi = key.getAtsdayi();
		atswrkc = key.getAtswrkc();
		atsjobs = key.getAtsjobs();
		/* Clear the modifiedFields array */
		modifiedFields.clear();
		for(int keyIdx : getKeyList()) {
			this.modifiedFields.add(keyIdx);
		}
	}

	/**
	 * Gives the same result as the key-object constructor, but takes the key values directly and
	 * marks indexes 0 to 2 as modified.
	 */
	public AtsData(int atsdayi, String atswrkc, short atsjobs )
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
	 * Copy constructor; assign copies the five values and adds the source's modified marks,
	 * conditions and not-bindable fields into this object's collections.
	 */
	public AtsData(AtsData dataset)
	{
		super();
		assign(dataset);
	}

	public AtsData clone()
	{
		return new AtsData(this);
	}

	/**
	 * Static versions of the instance metadata getters; an index outside 0 to 4 fails with
	 * ArrayIndexOutOfBoundsException from the FIELDINFO array.
	 */
	public static int numAtsFields()
	{
		return (FIELDINFO.length);
	}

	public static int getAtsFieldType(int nIdx)
	{
		return (FIELDINFO[nIdx].getType());
	}

	public static String getAtsFieldName(int nIdx)
	{
		return (FIELDINFO[nIdx].getField());
	}

	public static int getAtsFieldFlags(int nIdx)
	{
		return (FIELDINFO[nIdx].getFlags());
	}

	public static int getAtsFieldLength(int nIdx)
	{
		return (FIELDINFO[nIdx].getLength());
	}

	/**
	 * Looks the name up through the inherited indexOf, where -1 means no such column; that case
	 * becomes an IllegalArgumentException instead of a negative index.
	 */
	public static int findAtsField(String fieldName)
	{
		int searchIdx = indexOf(AtsData.class, fieldName);
		if(searchIdx != -1)
			return(searchIdx);
		else
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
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

	public AtsData createDataSet()
	{
		return new AtsData();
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
	 * Points to the shared array in AtsDataRef, which is empty, so this table declares no
	 * references.
	 */
	public TableRefInfo[] getTableRefInfo()
	{
		return(AtsDataRef.TABLEREFINFO);
	}

	/**
	 * A null argument is rejected by SafeGuard, and any type other than AtsData throws
	 * IllegalArgumentException. Each bookkeeping collection is cleared before copying, so nothing
	 * from this object's earlier state survives, and a null collection on the source leaves the
	 * target one empty.
	 */
	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof AtsData) {
			AtsData dataset = (AtsData) value;
			atsdayi = dataset.atsdayi;
			atswrkc = dataset.atswrkc;
			atsjobs = dataset.atsjobs;
			atscnti = dataset.atscnti;
			atsjdui = dataset.atsjdui;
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
			throw new IllegalArgumentException("Expected AtsData");
		}
	}

	/**
	 * Resets all five values and the modified marks, but leaves fieldConditions and
	 * notBindableFields as they are.
	 */
	public void clear()
	{
		modifiedFields.clear();
		atsdayi = 0;
		atswrkc = "";
		atsjobs = 0;
		atscnti = 0;
		atsjdui = 0;
	}

	/**
	 * Compares all five column values and ignores marks and conditions; rows that are equal also
	 * share their key columns, so this agrees with hashCode, which reads only those.
	 */
	public boolean equals(Object value)
	{
		if(this == value)
			return true;
		if (value instanceof AtsData) {
			AtsData other = (AtsData) value;
			return (
				atsdayi == other.atsdayi &&  
				Objects.equals(atswrkc, other.atswrkc) &&  
				atsjobs == other.atsjobs &&  
				atscnti == other.atscnti &&  
				atsjdui == other.atsjdui
				);
		}
		return false;
	}

	/**
	 * Folds high bits into the low ones with shift-and-XOR steps, so tables that pick a bucket
	 * from the lowest bits still see differences that lie only in the upper bits.
	 */
	private final int smear(int hashCode) 
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	public int hashCode()
	{
		// Mixes only the key columns. For atsdayi 1, atswrkc "A" (hash 65) and atsjobs 1 the input
		// is 1 ^ 66560 ^ 2097152 = 2163713 before smearing; shifting the short left by 21 keeps
		// only its low 11 bits inside the int.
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
		// Uses atsdayi alone, so every row with the same atsdayi gives the same value whatever the
		// other key columns hold.
		return atsdayi;
	}

	/**
	 * Only atsjobs is stored as a short; any other index, including valid int or String columns,
	 * throws IllegalArgumentException with the type-mismatch error.
	 */
	public short getShortField(int nIdx)
	{
		short value;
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

	/**
	 * Writeability is checked before the index, so a read-only row fails even for a wrong index;
	 * only a successful write marks the column.
	 */
	public void setShortField(int nIdx, short value)
	{
		assertIsWriteable();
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

	public int getLongField(int nIdx)
	{
		int value;
		switch(nIdx)
		{
			case ATS_ATSDAYI_IDX:
				value = this.atsdayi  ;
				break;
			case ATS_ATSCNTI_IDX:
				value = this.atscnti  ;
				break;
			case ATS_ATSJDUI_IDX:
				value = this.atsjdui  ;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	/**
	 * The mark is added after the switch, which is reached only when the index named one of the
	 * three int columns, since the default branch throws.
	 */
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		switch(nIdx)
		{
			case ATS_ATSDAYI_IDX:
				this.atsdayi = value  ;
				break;
			case ATS_ATSCNTI_IDX:
				this.atscnti = value  ;
				break;
			case ATS_ATSJDUI_IDX:
				this.atsjdui = value  ;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public String getStringField(int nIdx)
	{
		String value;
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

	/**
	 * Null is rejected before the index is examined, so a null value throws even when nIdx is not
	 * the atswrkc index.
	 */
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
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
	 *	Operates the same as getLongField() but with a widening
	 *	primitive conversion so that short fields are returned as
	 *	ints rather than throwing an IllegalArgumentException.
	 *	This method will still throw an exception if you try to call
	 *	it on a String field however.
	 *	@param nIdx
	 *	@return int
	 */
	public int getNumericField(int nIdx)
	{
		int value;
		switch(nIdx)
		{
			case ATS_ATSDAYI_IDX:
				value = this.atsdayi  ;
				break;
			case ATS_ATSJOBS_IDX:
				value = this.atsjobs  ;
				break;
			case ATS_ATSCNTI_IDX:
				value = this.atscnti  ;
				break;
			case ATS_ATSJDUI_IDX:
				value = this.atsjdui  ;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return value;
	}

	/**
	 * The new key's constructor marks all three key columns modified, whatever marks this row
	 * holds.
	 */
	public AtsKeyObj createKeyObj()
	{
		return new AtsKeyObj (atsdayi, atswrkc, atsjobs);
	}

	/**
	 * Returns the shared static array itself, so writing into it would change the key list for
	 * every instance.
	 */
	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setAtsdayi(int value)
	{
		assertIsWriteable();
		this.atsdayi = value ;
		modifiedFields.add(ATS_ATSDAYI_IDX);
	}

	public int getAtsdayi()
	{
		return atsdayi;
	}

	/**
	 * Runs the plain setter first, so if it throws no condition is stored; a later call for the
	 * same column replaces the earlier condition in fieldConditions.
	 */
	public void setAtsdayi(int value, ConditionEnum condition)
	{
		setAtsdayi(value);
		this.fieldConditions.put(ATS_ATSDAYI_IDX, condition);
	}

	/**
	 * Null is rejected before the writeability check, the reverse of the order in setStringField.
	 */
	public void setAtswrkc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		atswrkc = value;
		modifiedFields.add(ATS_ATSWRKC_IDX);
	}

	public String getAtswrkc()
	{
		return atswrkc;
	}

	public void setAtswrkc(String value, ConditionEnum condition)
	{
		setAtswrkc(value);
		this.fieldConditions.put(ATS_ATSWRKC_IDX, condition);
	}

	public void setAtsjobs(short value)
	{
		assertIsWriteable();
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

	public void setAtscnti(int value)
	{
		assertIsWriteable();
		this.atscnti = value ;
		modifiedFields.add(ATS_ATSCNTI_IDX);
	}

	public int getAtscnti()
	{
		return atscnti;
	}

	public void setAtscnti(int value, ConditionEnum condition)
	{
		setAtscnti(value);
		this.fieldConditions.put(ATS_ATSCNTI_IDX, condition);
	}

	public void setAtsjdui(int value)
	{
		assertIsWriteable();
		this.atsjdui = value ;
		modifiedFields.add(ATS_ATSJDUI_IDX);
	}

	public int getAtsjdui()
	{
		return atsjdui;
	}

	public void setAtsjdui(int value, ConditionEnum condition)
	{
		setAtsjdui(value);
		this.fieldConditions.put(ATS_ATSJDUI_IDX, condition);
	}

	/**
	 * Works on a private copy: the copy constructor clones the given row and build() clones again,
	 * so later setter calls change neither the source row nor rows already built.
	 */
	public static final class Builder
	{
		private final AtsData data;
		
		public Builder()
		{
			this.data = new AtsData();
		}
		
		public Builder(AtsData data)
		{
			this.data = data.clone();
		}
		
		public AtsData build() 
		{
			return this.data.clone();
		}

		public Builder setAtsdayi(int value)
		{
			this.data.setAtsdayi(value);
			return this;
		}

		public Builder setAtsdayi(int value, ConditionEnum condition)
		{
			this.data.setAtsdayi(value, condition);
			return this;
		}

		public Builder setAtswrkc(String value)
		{
			this.data.setAtswrkc(value);
			return this;
		}

		public Builder setAtswrkc(String value, ConditionEnum condition)
		{
			this.data.setAtswrkc(value, condition);
			return this;
		}

		public Builder setAtsjobs(short value)
		{
			this.data.setAtsjobs(value);
			return this;
		}

		public Builder setAtsjobs(short value, ConditionEnum condition)
		{
			this.data.setAtsjobs(value, condition);
			return this;
		}

		public Builder setAtscnti(int value)
		{
			this.data.setAtscnti(value);
			return this;
		}

		public Builder setAtscnti(int value, ConditionEnum condition)
		{
			this.data.setAtscnti(value, condition);
			return this;
		}

		public Builder setAtsjdui(int value)
		{
			this.data.setAtsjdui(value);
			return this;
		}

		public Builder setAtsjdui(int value, ConditionEnum condition)
		{
			this.data.setAtsjdui(value, condition);
			return this;
		}
	}
}

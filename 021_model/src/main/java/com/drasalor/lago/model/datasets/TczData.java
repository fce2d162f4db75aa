/*
 * Holds one row of table "tcz" as eight typed fields; the first four, tczcobkeyi, tcztyps,
 * tczvarkeyi and tcztobkeyi, form the key listed in KEYLIST. Every setter, whether named or by
 * index, calls assertIsWriteable before assigning and then records the field's index in the
 * inherited modifiedFields; the condition variants also store a ConditionEnum under that index in
 * fieldConditions. Field metadata comes from FIELDINFO, whose positions equal the index constants,
 * and table references come from TczDataRef. createKeyObj and the TczKeyObj constructor convert
 * between row and key, and the nested Builder assembles rows through the same setters.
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

public final class TczData extends DataSet implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;

	public static final int 	TCZ_TCZCOBKEYI_IDX = 0x00;
	public static final int 	TCZ_TCZTYPS_IDX = 0x01;
	public static final int 	TCZ_TCZVARKEYI_IDX = 0x02;
	public static final int 	TCZ_TCZTOBKEYI_IDX = 0x03;
	public static final int 	TCZ_TCZTF1C_IDX = 0x04;
	public static final int 	TCZ_TCZTF2C_IDX = 0x05;
	public static final int 	TCZ_TCZLF1I_IDX = 0x06;
	public static final int 	TCZ_TCZLF2I_IDX = 0x07;

	/**
	 * Entries appear in index order 0 to 7, so FIELDINFO[TCZ_TCZTF1C_IDX] is the tcztf1c entry; a
	 * new field needs a new constant and an entry appended at the matching position.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(TCZ_TCZCOBKEYI_IDX, 1, 2, "tczcobkeyi", 0, 0),
		new FieldInfo(TCZ_TCZTYPS_IDX, 1, 1, "tcztyps", 0, 0),
		new FieldInfo(TCZ_TCZVARKEYI_IDX, 1, 2, "tczvarkeyi", 0, 0),
		new FieldInfo(TCZ_TCZTOBKEYI_IDX, 1, 2, "tcztobkeyi", 0, 0),
		new FieldInfo(TCZ_TCZTF1C_IDX, 2, 14, "tcztf1c", 250, 0),
		new FieldInfo(TCZ_TCZTF2C_IDX, 2, 14, "tcztf2c", 250, 0),
		new FieldInfo(TCZ_TCZLF1I_IDX, 2, 2, "tczlf1i", 0, 0),
		new FieldInfo(TCZ_TCZLF2I_IDX, 2, 2, "tczlf2i", 0, 0),
	};
	

	public static final TableInfo TABLEINFO = new TableInfo("tcz", FIELDINFO, 0);
	/**
	 * Lists the four key indices 0 to 3; getKeyList hands out this shared static array, so callers
	 * must not write into it.
	 */
	private static final int[] KEYLIST = { TCZ_TCZCOBKEYI_IDX, TCZ_TCZTYPS_IDX, TCZ_TCZVARKEYI_IDX, TCZ_TCZTOBKEYI_IDX };
	
	
	private int tczcobkeyi;
	private short tcztyps;
	private int tczvarkeyi;
	private int tcztobkeyi;
	private String tcztf1c;
	private String tcztf2c;
	private int tczlf1i;
	private int tczlf2i;
	
	
//Constructors

	public TczData() {
		clear();
	}
	

	/**
	 * The key must be non-null, since its getters are called directly; only its four values are
	 * taken, not its tracked fields or conditions.
	 */
	public TczData(TczKeyObj key) {
		clear();

//Set the Key

		tczcobkeyi = key.getTczcobkeyi();
		tcztyps = key.getTcztyps();
		tczvarkeyi = key.getTczvarkeyi();
		tcztobkeyi = key.getTcztobkeyi();
		

		modifiedFields.clear();
		// Marks exactly indices 0 to 3 as modified, so a row built from a key carries the key as
		// set and the four non-key fields as untouched defaults ("" and 0).
		for (int field : getKeyList())
			modifiedFields.add(field);


	}


	/**
	 * Each key value is marked modified right after it is assigned; the other four fields keep the
	 * defaults set by clear().
	 */
	public TczData(int tczcobkeyi, short tcztyps, int tczvarkeyi, int tcztobkeyi) {
		clear();

		this.tczcobkeyi = tczcobkeyi;
		modifiedFields.add(TCZ_TCZCOBKEYI_IDX);
		this.tcztyps = tcztyps;
		modifiedFields.add(TCZ_TCZTYPS_IDX);
		this.tczvarkeyi = tczvarkeyi;
		modifiedFields.add(TCZ_TCZVARKEYI_IDX);
		this.tcztobkeyi = tcztobkeyi;
		modifiedFields.add(TCZ_TCZTOBKEYI_IDX);
	}
	
	
//Static Methods
	
 	public static int numTczFields() {
		// Static counterparts of the instance metadata getters; an index outside 0 to 7 raises
		// ArrayIndexOutOfBoundsException from the array access.
		return FIELDINFO.length;
	}

	public static int getTczFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getTczFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getTczFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getTczFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	
	public static int findTczField(final String fieldName) {
		// A result of -1 from indexOf is treated as an unknown name and turned into
		// IllegalArgumentException; any other result is returned as the field index.
		int nFieldNum = indexOf(TczData.class, fieldName);
		
		if (nFieldNum != -1)
			return nFieldNum;
		else
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	
	
//Copy constructor
	
	public TczData(TczData dataset) {
		// No clear() is needed first, because assign overwrites all eight fields and all three
		// tracking collections.
		assign(dataset);
	}

	@Override
	public TczData clone() {
		return new TczData(this);
	}

	

//DataSet Methods

	public int numFields() {
		return FIELDINFO.length;
	}
	
	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	

	@Override
	public TczData createDataSet() {
		return new TczData();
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
		// Returns the shared TczDataRef array rather than a copy.
		return TczDataRef.TABLEREFINFO;
	}


	/**
	 * Accepts only another TczData and copies all eight fields, key and non-key alike; any other
	 * subtype raises IllegalArgumentException.
	 */
	public void assign(AbstractDataSet value) {
		
		SafeGuard.notNull(value, "DataSet to assign missing");
		
		if (value instanceof TczData) {
			
			TczData dataset = (TczData)value;
			

			tczcobkeyi = dataset.tczcobkeyi;
			tcztyps = dataset.tcztyps;
			tczvarkeyi = dataset.tczvarkeyi;
			tcztobkeyi = dataset.tcztobkeyi;

			
			tcztf1c = dataset.tcztf1c;
			tcztf2c = dataset.tcztf2c;
			tczlf1i = dataset.tczlf1i;
			tczlf2i = dataset.tczlf2i;
			

			
			
			// Replaces, rather than merges, this row's tracked indices, conditions and
			// non-bindable fields with the source's entries; a null collection from the source
			// leaves the matching one empty.
			modifiedFields.clear();

			if (dataset.getModifiedFields() != null)
				modifiedFields.addAll(dataset.getModifiedFields());


			fieldConditions.clear();

			if (dataset.getFieldConditions() != null)
				fieldConditions.putAll(dataset.getFieldConditions());

			notBindableFields.clear();

			if (dataset.getNotBindableFields() != null)
				notBindableFields.addAll(dataset.getNotBindableFields());


		}
		else
			throw new IllegalArgumentException("Expected TczData");
		
	}


	/**
	 * Resets the values and empties modifiedFields, but leaves fieldConditions and
	 * notBindableFields as they were.
	 */
	public void clear() {
		
		modifiedFields.clear();
		tczcobkeyi = 0;
		tcztyps = 0;
		tczvarkeyi = 0;
		tcztobkeyi = 0;


		// Text fields reset to "" rather than null, in line with the string setters, which pass
		// every value through SafeGuard.notNull.
		tcztf1c = "";
		tcztf2c = "";
		tczlf1i = 0;
		tczlf2i = 0;

	
	}
	
	

	@Override
	public boolean equals(Object value) {
	
		if (this == value)
			return true;

		if (value instanceof TczData) {
	
			TczData other = (TczData)value;
			// Compares all eight fields, with Objects.equals for the strings, while hashCode uses
			// only the four key fields; equal rows therefore always have equal keys and equal
			// hashes.
			return (	(tczcobkeyi == other.tczcobkeyi) &&
						(tcztyps == other.tcztyps) &&
						(tczvarkeyi == other.tczvarkeyi) &&
						(tcztobkeyi == other.tcztobkeyi) &&

						(Objects.equals(tcztf1c, other.tcztf1c)) &&
						(Objects.equals(tcztf2c, other.tcztf2c)) &&
						(tczlf1i == other.tczlf1i) &&
						(tczlf2i == other.tczlf2i) );

		}
		else
			return false;
	}

	
	
	
	/**
	 * Folds high bits into low ones: smear(1) stays 1, while smear(0x100000) becomes 0x112113.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	
	@Override
	public int hashCode() {
		
	// Packs the key fields into separate bytes before smearing: cob 1, typs 2, var 3, tob 4 give
	// 0x04030201. Larger values overlap and are XORed, and the short tcztyps is sign-extended, so
	// a negative value sets every bit from 8 upward.
	return smear(tczcobkeyi ^ (tcztyps << 8) ^ (tczvarkeyi << 16) ^ (tcztobkeyi << 24));

	}
	
	public int getCMHash() {
		// Returns the raw first key field only, so rows that differ only in the other key fields
		// share this value.
		return tczcobkeyi;
	}

	
	

	/**
	 * Only tcztyps is stored as a short; every other index, including int fields, raises
	 * IllegalArgumentException.
	 */
	@Override
	public short getShortField(int nIdx) {
		short value;
	
		switch (nIdx) {
	
		case TCZ_TCZTYPS_IDX:
			value = tcztyps;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		return value;
	}
	
	@Override
	public void setShortField(int nIdx, short value) {
		
		assertIsWriteable();
	
		switch (nIdx) {
	
		case TCZ_TCZTYPS_IDX:
			tcztyps = value;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		// Placed after the switch, so an index rejected by the default branch is never marked
		// modified.
		modifiedFields.add(nIdx);
			
		
	}
	
	/**
	 * Serves the five int fields; index 1 (tcztyps) and the two string indices fall to the default
	 * branch and raise IllegalArgumentException.
	 */
	@Override
	public int getLongField(int nIdx) {
		int value;
	
		switch (nIdx) {
	
		case TCZ_TCZCOBKEYI_IDX:
			value = tczcobkeyi;
			break;
		case TCZ_TCZVARKEYI_IDX:
			value = tczvarkeyi;
			break;
		case TCZ_TCZTOBKEYI_IDX:
			value = tcztobkeyi;
			break;
		case TCZ_TCZLF1I_IDX:
			value = tczlf1i;
			break;
		case TCZ_TCZLF2I_IDX:
			value = tczlf2i;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		return value;
	}
	@Override
	public void setLongField(int nIdx, int value) {
		
		assertIsWriteable();
	
		switch (nIdx) {
	
		case TCZ_TCZCOBKEYI_IDX:
			tczcobkeyi = value;
			break;
		case TCZ_TCZVARKEYI_IDX:
			tczvarkeyi = value;
			break;
		case TCZ_TCZTOBKEYI_IDX:
			tcztobkeyi = value;
			break;
		case TCZ_TCZLF1I_IDX:
			tczlf1i = value;
			break;
		case TCZ_TCZLF2I_IDX:
			tczlf2i = value;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		modifiedFields.add(nIdx);
			
		
	}

	
	
	/**
	 * Serves only the two text fields, indices 4 and 5.
	 */
	@Override
	public String getStringField(int nIdx) {
		String value;
	
		switch (nIdx) {
	
		case TCZ_TCZTF1C_IDX:
			value = tcztf1c;
			break;
		case TCZ_TCZTF2C_IDX:
			value = tcztf2c;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		return value;
	}
	
	@Override
	public void setStringField(int nIdx, String value) {
		
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		
	
		switch (nIdx) {
	
		case TCZ_TCZTF1C_IDX:
			tcztf1c = value;
			break;
		case TCZ_TCZTF2C_IDX:
			tcztf2c = value;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		modifiedFields.add(nIdx);
			
		
	}



	/**
	 * Covers every non-string field, widening tcztyps to int, so getNumericField(1) works where
	 * getLongField(1) throws; indices 4 and 5 are rejected.
	 */
	public int getNumericField(int nIdx) {
		int value;
	
		switch (nIdx) {
	
		case TCZ_TCZCOBKEYI_IDX:
			value = tczcobkeyi;
			break;
		case TCZ_TCZTYPS_IDX:
			value = tcztyps;
			break;
		case TCZ_TCZVARKEYI_IDX:
			value = tczvarkeyi;
			break;
		case TCZ_TCZTOBKEYI_IDX:
			value = tcztobkeyi;
			break;
		case TCZ_TCZLF1I_IDX:
			value = tczlf1i;
			break;
		case TCZ_TCZLF2I_IDX:
			value = tczlf2i;
			break;
		default:
			throw new IllegalArgumentException(	ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	
		return value;
	}



	@Override
	public TczKeyObj createKeyObj() {
		// Builds the key from the current values of the four key fields; the row's tracked fields
		// and conditions are not passed on.
		return new TczKeyObj(tczcobkeyi, tcztyps, tczvarkeyi, tcztobkeyi);
	}


	public int[] getKeyList() {
		return KEYLIST;
	}

	





	public void setTczcobkeyi(int value) {
		
		assertIsWriteable();
		
			tczcobkeyi = value;
			modifiedFields.add(TCZ_TCZCOBKEYI_IDX);
		
	}

	public int getTczcobkeyi() {
		return tczcobkeyi;
	}

	/**
	 * Calls the plain setter first, so the value passes assertIsWriteable and is marked modified
	 * before the condition is stored; a repeated call replaces the earlier condition.
	 */
	public void setTczcobkeyi(int value, ConditionEnum condition) {
	
	
		
			setTczcobkeyi(value);
			fieldConditions.put(TCZ_TCZCOBKEYI_IDX, condition);
		
	}
	
	
	
	public void setTcztyps(short value) {
		
		assertIsWriteable();
		
			tcztyps = value;
			modifiedFields.add(TCZ_TCZTYPS_IDX);
		
	}

	public short getTcztyps() {
		return tcztyps;
	}

	public void setTcztyps(short value, ConditionEnum condition) {
	
	
		
			setTcztyps(value);
			fieldConditions.put(TCZ_TCZTYPS_IDX, condition);
		
	}
	
	
	
	public void setTczvarkeyi(int value) {
		
		assertIsWriteable();
		
			tczvarkeyi = value;
			modifiedFields.add(TCZ_TCZVARKEYI_IDX);
		
	}

	public int getTczvarkeyi() {
		return tczvarkeyi;
	}

	public void setTczvarkeyi(int value, ConditionEnum condition) {
	
	
		
			setTczvarkeyi(value);
			fieldConditions.put(TCZ_TCZVARKEYI_IDX, condition);
		
	}
	
	
	
	public void setTcztobkeyi(int value) {
		
		assertIsWriteable();
		
			tcztobkeyi = value;
			modifiedFields.add(TCZ_TCZTOBKEYI_IDX);
		
	}

	public int getTcztobkeyi() {
		return tcztobkeyi;
	}

	public void setTcztobkeyi(int value, ConditionEnum condition) {
	
	
		
			setTcztobkeyi(value);
			fieldConditions.put(TCZ_TCZTOBKEYI_IDX, condition);
		
	}
	
	
	
	public void setTcztf1c(String value) {
		
		// Unlike setStringField, the null check comes before assertIsWriteable, so a null value is
		// rejected before writeability is checked.
		SafeGuard.notNull(value, "Set method called with null value");
			assertIsWriteable();
			tcztf1c = value;
			modifiedFields.add(TCZ_TCZTF1C_IDX);
		
	}

	public String getTcztf1c() {
		return tcztf1c;
	}

	public void setTcztf1c(String value, ConditionEnum condition) {
	
	
		
			setTcztf1c(value);
			fieldConditions.put(TCZ_TCZTF1C_IDX, condition);
		
	}
	
	
	
	public void setTcztf2c(String value) {
		
		SafeGuard.notNull(value, "Set method called with null value");
			assertIsWriteable();
			tcztf2c = value;
			modifiedFields.add(TCZ_TCZTF2C_IDX);
		
	}

	public String getTcztf2c() {
		return tcztf2c;
	}

	public void setTcztf2c(String value, ConditionEnum condition) {
	
	
		
			setTcztf2c(value);
			fieldConditions.put(TCZ_TCZTF2C_IDX, condition);
		
	}
	
	
	
	public void setTczlf1i(int value) {
		
		assertIsWriteable();
		
			tczlf1i = value;
			modifiedFields.add(TCZ_TCZLF1I_IDX);
		
	}

	public int getTczlf1i() {
		return tczlf1i;
	}

	public void setTczlf1i(int value, ConditionEnum condition) {
	
	
		
			setTczlf1i(value);
			fieldConditions.put(TCZ_TCZLF1I_IDX, condition);
		
	}
	
	
	
	public void setTczlf2i(int value) {
		
		assertIsWriteable();
		
			tczlf2i = value;
			modifiedFields.add(TCZ_TCZLF2I_IDX);
		
	}

	public int getTczlf2i() {
		return tczlf2i;
	}

	public void setTczlf2i(int value, ConditionEnum condition) {
	
	
		
			setTczlf2i(value);
			fieldConditions.put(TCZ_TCZLF2I_IDX, condition);
		
	}
	
	
	

	/**
	 * Wraps a private TczData that each setter changes through the row's own setters, so
	 * assertIsWriteable and modified-field tracking still apply.
	 */
	public static final class Builder {
		private final TczData data;
		public Builder() {
			this.data = new TczData();
		}
		public Builder(TczData data) {
			// Works on a clone, so the row passed in is never changed by the builder.
			this.data = data.clone();
		}
		public TczData build() {
			// Returns a fresh clone on each call, so one builder can produce several rows and
			// later setter calls do not alter rows already built.
			return data.clone();
		}
		public Builder setTczcobkeyi(int value) {
			data.setTczcobkeyi(value);
			return this;
		}
		public Builder setTczcobkeyi(int value, ConditionEnum condition) {
			data.setTczcobkeyi(value, condition);
			return this;
		}
		public Builder setTcztyps(short value) {
			data.setTcztyps(value);
			return this;
		}
		public Builder setTcztyps(short value, ConditionEnum condition) {
			data.setTcztyps(value, condition);
			return this;
		}
		public Builder setTczvarkeyi(int value) {
			data.setTczvarkeyi(value);
			return this;
		}
		public Builder setTczvarkeyi(int value, ConditionEnum condition) {
			data.setTczvarkeyi(value, condition);
			return this;
		}
		public Builder setTcztobkeyi(int value) {
			data.setTcztobkeyi(value);
			return this;
		}
		public Builder setTcztobkeyi(int value, ConditionEnum condition) {
			data.setTcztobkeyi(value, condition);
			return this;
		}
		public Builder setTcztf1c(String value) {
			data.setTcztf1c(value);
			return this;
		}
		public Builder setTcztf1c(String value, ConditionEnum condition) {
			data.setTcztf1c(value, condition);
			return this;
		}
		public Builder setTcztf2c(String value) {
			data.setTcztf2c(value);
			return this;
		}
		public Builder setTcztf2c(String value, ConditionEnum condition) {
			data.setTcztf2c(value, condition);
			return this;
		}
		public Builder setTczlf1i(int value) {
			data.setTczlf1i(value);
			return this;
		}
		public Builder setTczlf1i(int value, ConditionEnum condition) {
			data.setTczlf1i(value, condition);
			return this;
		}
		public Builder setTczlf2i(int value) {
			data.setTczlf2i(value);
			return this;
		}
		public Builder setTczlf2i(int value, ConditionEnum condition) {
			data.setTczlf2i(value, condition);
			return this;
		}
	}
	
}

/*
 * Holds one row of the frd table: two ints, two strings and five shorts, with the change tracking
 * and writability check inherited from DataSet. Each setter, whether called by name or by index,
 * checks writability with assertIsWriteable, rejects null strings, stores the value and adds the
 * field's index to modifiedFields. The ConditionEnum variants then record a condition in
 * fieldConditions. Generic code reaches fields through the index constants, the static FIELDINFO
 * table and the typed getters. createKeyObj and the FrdKeyObj constructor convert between a row
 * and its key, and Builder works on a private copy and hands out copies.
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

/**
 I am a version of the {@link FrdData} class.
 <p>
 I provide direct access to Frd fields.
 @see FrdData
 */
public final class FrdData extends DataSet implements Cloneable, CMHashable 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Index of the field 'frdkeyi' in DataSet {@link FrdData}.
	 */
	public static final int FRD_FRDKEYI_IDX = 0;


	/**
	 * Index of the field 'frdbnunamc' in DataSet {@link FrdData}.
	 */
	public static final int FRD_FRDBNUNAMC_IDX = 1;


	/**
	 * Index of the field 'frdcltkeyi' in DataSet {@link FrdData}.
	 */
	public static final int FRD_FRDCLTKEYI_IDX = 2;


	/**
	 * Index of the field 'frdyeas' in DataSet {@link FrdData}.
	 */
	public static final int FRD_FRDYEAS_IDX = 3;


	/**
	 * Index of the field 'frdfmos' in DataSet {@link FrdData}.
	 */
	public static final int FRD_FRDFMOS_IDX = 4;


	/**
	 * Index of the field 'frdfdys' in DataSet {@link FrdData}.
	 */
	public static final int FRD_FRDFDYS_IDX = 5;


	/**
	 * Index of the field 'frdtmos' in DataSet {@link FrdData}.
	 */
	public static final int FRD_FRDTMOS_IDX = 6;


	/**
	 * Index of the field 'frdtdys' in DataSet {@link FrdData}.
	 */
	public static final int FRD_FRDTDYS_IDX = 7;


	/**
	 * Index of the field 'frdinfc' in DataSet {@link FrdData}.
	 */
	public static final int FRD_FRDINFC_IDX = 8;


	/**
	 * Entries are in index order: each first argument equals its array position and its FRD_*_IDX
	 * constant. Every index-based accessor relies on this, so reordering or inserting entries must
	 * keep them aligned.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "frdkeyi", 0, 0)
		,
		new FieldInfo(1, 10, 14, "frdbnunamc", 20, 0)
		,
		new FieldInfo(2, 10, 2, "frdcltkeyi", 0, 0)
		,
		new FieldInfo(3, 0, 1, "frdyeas", 0, 0)
		,
		new FieldInfo(4, 0, 1, "frdfmos", 0, 0)
		,
		new FieldInfo(5, 0, 1, "frdfdys", 0, 0)
		,
		new FieldInfo(6, 2, 1, "frdtmos", 0, 0)
		,
		new FieldInfo(7, 2, 1, "frdtdys", 0, 0)
		,
		new FieldInfo(8, 2, 14, "frdinfc", 250, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("frd", FIELDINFO, 0);

	/**
	 * The key is field 0 alone; the FrdKeyObj constructor marks exactly these indices as modified.
	 */
	private static final int[] KEYLIST = {0};
	private int frdkeyi;
	private String frdbnunamc;
	private int frdcltkeyi;
	private short frdyeas;
	private short frdfmos;
	private short frdfdys;
	private short frdtmos;
	private short frdtdys;
	private String frdinfc;

	/**
	 * Creates a new instance of Frd.
	 */
	public FrdData()
	{
		// Starts from the defaults set by clear(): numbers 0, strings empty, nothing marked as
		// modified.
		clear();
	}

	public FrdData(final FrdKeyObj key)
	{
		clear();
		// A null key throws NullPointerException here.
		this.frdkeyi = key.getFrdkeyi();
		// After the key is copied, only the key fields from getKeyList are marked, so FrdData(key)
		// and FrdData(int) end in the same state.
		modifiedFields.clear();

		for(int field: getKeyList()) {
			modifiedFields.add(field);
		}
	}			

	public FrdData(int frdkeyi)
	{
		clear();
		this.frdkeyi = frdkeyi;
		modifiedFields.add(FRD_FRDKEYI_IDX);
	}

	/**
	 * Copy constructor, creates a new instance of Frd and copies the data from the given DataSet {@link FrdData}.
	 */
	public FrdData(final FrdData dataset)
	{
		// assign overwrites every field and replaces all three tracking collections, so no clear()
		// is needed.
		assign(dataset);
	}

	@Override
	public FrdData clone()
	{
		// Goes through the copy constructor, so the clone carries the same modified marks and
		// conditions as this row.
		return new FrdData(this);
	}


	/**
	 * Returns the number of fields of the table frd.
	 * @return number of fields of the table frd.
	 */
	public static int numFrdFields()
	{
		return FIELDINFO.length;
	}

	/**
	 * Returns the field type of field n of the table frd.
	 * @return field type of field n of the table frd.
	 */
	public static int getFrdFieldType(int n)
	{
		// Indexes FIELDINFO directly, so an index outside 0 to 8 throws
		// ArrayIndexOutOfBoundsException instead of the IllegalArgumentException the typed
		// accessors use.
		return FIELDINFO[n].getType();
	}

	/**
	 * Returns the field name of field n of the table frd.
	 * @return field name of field n of the table frd.
	 */
	public static String getFrdFieldName(int n)
	{
		return FIELDINFO[n].getField();
	}

	/**
	 * Returns the field flags of field n of the table frd.
	 * @return field flags of field n of the table frd.
	 */
	public static int getFrdFieldFlags(int n)
	{
		return FIELDINFO[n].getFlags();
	}

	/**
	 * Returns the field length of field n of the table frd.
	 * @return field length of field n of the table frd.
	 */
	public static int getFrdFieldLength(int n)
	{
		return FIELDINFO[n].getLength();
	}

	/**
	 * Returns the number of the Frd field 'fieldname'.
	 * @return number of the Frd field 'fieldname'.
	 */
	public static int findFrdField(final String fieldName)
	{
		// indexOf returns -1 for an unknown name. That case becomes an IllegalArgumentException
		// naming the field, so callers never receive -1.
		final int result = indexOf(FrdData.class, fieldName);
		if (result != -1) {
			return result;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	public int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx)
	{

		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx)
	{

		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public FrdData createDataSet()
	{
		return new FrdData();
	}

	public String getTabName()
	{
		// Reads the name from TABLEINFO, which is "frd".
		return FrdData.TABLEINFO.getTable();
	}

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
		// Returns the shared array defined in FrdDataRef, not a copy; it pairs frdcltkeyi and
		// frdbnunamc with field 0 of other datasets.
		return FrdDataRef.TABLEREFINFO;
	}			

	public void assign(AbstractDataSet value)
	{
		SafeGuard.notNull(value, "DataSet to assign missing");
		// FrdData is final, so only an exact FrdData passes; a null value is stopped just before
		// by SafeGuard.notNull.
		if (value instanceof FrdData)
		{
			final FrdData dataset = (FrdData)value;

			this.frdkeyi = dataset.frdkeyi;
			this.frdbnunamc = dataset.frdbnunamc;
			this.frdcltkeyi = dataset.frdcltkeyi;
			this.frdyeas = dataset.frdyeas;
			this.frdfmos = dataset.frdfmos;
			this.frdfdys = dataset.frdfdys;
			this.frdtmos = dataset.frdtmos;
			this.frdtdys = dataset.frdtdys;
			this.frdinfc = dataset.frdinfc;

			// Tracking state is copied by contents; a null collection on the source leaves this
			// one empty.
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}

			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}

			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}

		}
		else
		{
			throw new IllegalArgumentException("Expected FrdData");
		}
	}			


	public void clear()
	{
		// Only field values and change marks are reset; fieldConditions and notBindableFields keep
		// their entries.
		modifiedFields.clear();
		frdkeyi = 0;

		// Strings reset to empty rather than null, so a getter on a cleared row returns "".
		frdbnunamc = "";

		frdcltkeyi = 0;

		frdyeas = 0;

		frdfmos = 0;

		frdfdys = 0;

		frdtmos = 0;

		frdtdys = 0;

		frdinfc = "";

	}

	@Override
	public boolean equals(final Object value)
	{
		if (this == value) {
			return true;
		}
		if (value instanceof FrdData) {
			final FrdData other = (FrdData) value;
			// All nine fields take part, and Objects.equals lets the string comparisons cope with
			// null.
			return (this.frdkeyi == other.frdkeyi) &&
						 (Objects.equals(this.frdbnunamc, other.frdbnunamc)) &&
						 (this.frdcltkeyi == other.frdcltkeyi) &&
						 (this.frdyeas == other.frdyeas) &&
						 (this.frdfmos == other.frdfmos) &&
						 (this.frdfdys == other.frdfdys) &&
						 (this.frdtmos == other.frdtmos) &&
						 (this.frdtdys == other.frdtdys) &&
						 (Objects.equals(this.frdinfc, other.frdinfc));
		}

		return false;

	}

   private final int smear(int hashCode) 
   {
      // Folds the high bits into the low ones with unsigned shifts and XORs, the same steps as in
      // FpjKeyObj. 4096 becomes 4097 after this line and 4385 after the next; 0 stays 0.
      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
   }
	

	@Override
	public int hashCode()                          
	{
		// Hashes the key alone. Rows that are equal under equals share a key and so a hash, while
		// rows with the same key but other differing fields collide without being equal.
		return smear(frdkeyi);

	}

	public int getCMHash()
	{
		// Returns the raw key, without the mixing that hashCode applies.
		int cmhash = frdkeyi;
		return cmhash;
	}

	@Override
	public short getShortField(int nIdx)
	{
		{
			switch (nIdx)
			{
				case FRD_FRDYEAS_IDX:
					return frdyeas;
				case FRD_FRDFMOS_IDX:
					return frdfmos;
				case FRD_FRDFDYS_IDX:
					return frdfdys;
				case FRD_FRDTMOS_IDX:
					return frdtmos;
				case FRD_FRDTDYS_IDX:
					return frdtdys;

				default:
					// Indices of int or String fields also land here, so
					// getShortField(FRD_FRDKEYI_IDX) throws.
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

	}

	@Override
	public void setShortField(int nIdx, short value)
	{
		// Runs before the switch, so a row that is not writable fails before any field changes.
		assertIsWriteable();
		{
			switch (nIdx)
			{
				case FRD_FRDYEAS_IDX:
					this.frdyeas = value;
					break;																										
				case FRD_FRDFMOS_IDX:
					this.frdfmos = value;
					break;																										
				case FRD_FRDFDYS_IDX:
					this.frdfdys = value;
					break;																										
				case FRD_FRDTMOS_IDX:
					this.frdtmos = value;
					break;																										
				case FRD_FRDTDYS_IDX:
					this.frdtdys = value;
					break;																										
				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
			// Only a valid index reaches this line, so a rejected index leaves modifiedFields
			// untouched.
			modifiedFields.add(nIdx);
		}

	}

	@Override
	public int getLongField(int nIdx)
	{
		{
			switch (nIdx)
			{
				case FRD_FRDKEYI_IDX:
					return frdkeyi;
				case FRD_FRDCLTKEYI_IDX:
					return frdcltkeyi;

				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

	}

	@Override
	public void setLongField(int nIdx, int value)
	{
		assertIsWriteable();
		{
			switch (nIdx)
			{
				case FRD_FRDKEYI_IDX:
					this.frdkeyi = value;
					break;																										
				case FRD_FRDCLTKEYI_IDX:
					this.frdcltkeyi = value;
					break;																										
				// Short and string indices are refused here, even though getNumericField reads the
				// shorts.
				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
			modifiedFields.add(nIdx);
		}

	}

	@Override
	public String getStringField(int nIdx)
	{
		{
			switch (nIdx)
			{
				case FRD_FRDBNUNAMC_IDX:
					return frdbnunamc;
				case FRD_FRDINFC_IDX:
					return frdinfc;

				default:
					// Numeric indices are refused; only 1 and 8 hold strings.
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

	}

	@Override
	public void setStringField(int nIdx, String value)
	{
		assertIsWriteable();
		// A null value is refused before the index is examined.
		SafeGuard.notNull(value, "Set method called with null value");
		{
			switch (nIdx)
			{
				case FRD_FRDBNUNAMC_IDX:
					this.frdbnunamc = value;
					break;																										
				case FRD_FRDINFC_IDX:
					this.frdinfc = value;
					break;																										
				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
			modifiedFields.add(nIdx);
		}

	}


	public int getNumericField(int nIdx)
	{
		{
			// Covers every int and short field and widens shorts to int; only the string indices 1
			// and 8 fall to the default. For example, after setFrdyeas((short) 5),
			// getNumericField(FRD_FRDYEAS_IDX) returns 5 as an int.
			switch (nIdx)
			{
				case FRD_FRDKEYI_IDX:
					return frdkeyi;
				case FRD_FRDYEAS_IDX:
					return frdyeas;
				case FRD_FRDFMOS_IDX:
					return frdfmos;
				case FRD_FRDFDYS_IDX:
					return frdfdys;
				case FRD_FRDTMOS_IDX:
					return frdtmos;
				case FRD_FRDTDYS_IDX:
					return frdtdys;
				case FRD_FRDCLTKEYI_IDX:
					return frdcltkeyi;

				default:
					throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

	}		

	@Override
	public FrdKeyObj createKeyObj()
	{
		// Carries only the key value; conditions and modified marks stay on this row.
		return new FrdKeyObj(frdkeyi);
	}



	public int[] getKeyList()
	{
		return KEYLIST;
	}

	/**

	Viz název hierarchie   */
	public void setFrdkeyi(int value)
	{
		assertIsWriteable();
		this.frdkeyi = value;
		// Marked even when the value equals the old one, so the mark means "was set", not
		// "changed".
		modifiedFields.add(FRD_FRDKEYI_IDX);

	}

	/**

	Viz název hierarchie   */
	public int getFrdkeyi()
	{
		return frdkeyi;

	}
	public void setFrdkeyi(int value, ConditionEnum condition)
	{
		// Runs the plain setter first, so a failed writability check stores no condition.
		setFrdkeyi(value);
		fieldConditions.put(FRD_FRDKEYI_IDX, condition);
	}

	/**

NUN AN BNM BK	Viz číselník frd nubtyp	   */
	public void setFrdbnunamc(String value)
	{
		// Here null is checked before writability, the reverse of the order in setStringField;
		// either failure leaves the field unchanged.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.frdbnunamc = value;
		modifiedFields.add(FRD_FRDBNUNAMC_IDX);

	}

	/**

NUN AN BNM BK	Viz číselník frd nubtyp	   */
	public String getFrdbnunamc()
	{
		return frdbnunamc;

	}
	public void setFrdbnunamc(String value, ConditionEnum condition)
	{
		setFrdbnunamc(value);
		fieldConditions.put(FRD_FRDBNUNAMC_IDX, condition);
	}

	/**

cltkeyi	   */
	public void setFrdcltkeyi(int value)
	{
		assertIsWriteable();
		this.frdcltkeyi = value;
		modifiedFields.add(FRD_FRDCLTKEYI_IDX);

	}

	/**

cltkeyi	   */
	public int getFrdcltkeyi()
	{
		return frdcltkeyi;

	}
	public void setFrdcltkeyi(int value, ConditionEnum condition)
	{
		setFrdcltkeyi(value);
		fieldConditions.put(FRD_FRDCLTKEYI_IDX, condition);
	}

	/**

TNALJC HD	   */
	public void setFrdyeas(short value)
	{
		assertIsWriteable();
		this.frdyeas = value;
		// Takes any short without a range check and stores it as given.
		modifiedFields.add(FRD_FRDYEAS_IDX);

	}

	/**

TNALJC HD	   */
	public short getFrdyeas()
	{
		return frdyeas;

	}
	public void setFrdyeas(short value, ConditionEnum condition)
	{
		setFrdyeas(value);
		fieldConditions.put(FRD_FRDYEAS_IDX, condition);
	}

	/**

TRCMS HD	   */
	public void setFrdfmos(short value)
	{
		assertIsWriteable();
		this.frdfmos = value;
		modifiedFields.add(FRD_FRDFMOS_IDX);

	}

	/**

TRCMS HD	   */
	public short getFrdfmos()
	{
		return frdfmos;

	}
	public void setFrdfmos(short value, ConditionEnum condition)
	{
		setFrdfmos(value);
		fieldConditions.put(FRD_FRDFMOS_IDX, condition);
	}

	/**

DN HD	   */
	public void setFrdfdys(short value)
	{
		assertIsWriteable();
		this.frdfdys = value;
		modifiedFields.add(FRD_FRDFDYS_IDX);

	}

	/**

DN HD	   */
	public short getFrdfdys()
	{
		return frdfdys;

	}
	public void setFrdfdys(short value, ConditionEnum condition)
	{
		setFrdfdys(value);
		fieldConditions.put(FRD_FRDFDYS_IDX, condition);
	}

	/**

TRCMS HD	   */
	public void setFrdtmos(short value)
	{
		assertIsWriteable();
		this.frdtmos = value;
		modifiedFields.add(FRD_FRDTMOS_IDX);

	}

	/**

TRCMS HD	   */
	public short getFrdtmos()
	{
		return frdtmos;

	}
	public void setFrdtmos(short value, ConditionEnum condition)
	{
		setFrdtmos(value);
		fieldConditions.put(FRD_FRDTMOS_IDX, condition);
	}

	/**

DN HD	   */
	public void setFrdtdys(short value)
	{
		assertIsWriteable();
		this.frdtdys = value;
		modifiedFields.add(FRD_FRDTDYS_IDX);

	}

	/**

DN HD	   */
	public short getFrdtdys()
	{
		return frdtdys;

	}
	public void setFrdtdys(short value, ConditionEnum condition)
	{
		setFrdtdys(value);
		fieldConditions.put(FRD_FRDTDYS_IDX, condition);
	}

	/**

info	   */
	public void setFrdinfc(String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.frdinfc = value;
		modifiedFields.add(FRD_FRDINFC_IDX);

	}

	/**

info	   */
	public String getFrdinfc()
	{
		return frdinfc;

	}
	public void setFrdinfc(String value, ConditionEnum condition)
	{
		setFrdinfc(value);
		fieldConditions.put(FRD_FRDINFC_IDX, condition);
	}

	/**
	 * Collects settings in a private FrdData. Every setter delegates to the row's named setter, so
	 * the same writability and null checks apply, and returns this for chaining.
	 */
	public static final class Builder {
		private final FrdData data;

		public Builder() {
			// Starts from a cleared row, so unset fields build as 0 or empty strings and are not
			// marked as modified.
			data = new FrdData();
		}

		public Builder(final FrdData data) {
			// Clones the given row so that builder changes never reach the caller's object; a null
			// argument throws NullPointerException.
			this.data = data.clone();
		}

		public FrdData build() {
			// Returns a fresh clone each time, so built rows are independent of each other and of
			// later builder calls.
			return data.clone();
		}

		public Builder setFrdkeyi(final int value) {
			data.setFrdkeyi(value);
			return this;
		}

		public Builder setFrdkeyi(final int value, final ConditionEnum condition) {
			// The condition is stored on the builder's private row and travels with it through the
			// clone in build().
			data.setFrdkeyi(value, condition);
			return this;
		}

		public Builder setFrdbnunamc(final String value) {
			data.setFrdbnunamc(value);
			return this;
		}

		public Builder setFrdbnunamc(final String value, final ConditionEnum condition) {
			data.setFrdbnunamc(value, condition);
			return this;
		}

		public Builder setFrdcltkeyi(final int value) {
			data.setFrdcltkeyi(value);
			return this;
		}

		public Builder setFrdcltkeyi(final int value, final ConditionEnum condition) {
			data.setFrdcltkeyi(value, condition);
			return this;
		}

		public Builder setFrdyeas(final short value) {
			data.setFrdyeas(value);
			return this;
		}

		public Builder setFrdyeas(final short value, final ConditionEnum condition) {
			data.setFrdyeas(value, condition);
			return this;
		}

		public Builder setFrdfmos(final short value) {
			data.setFrdfmos(value);
			return this;
		}

		public Builder setFrdfmos(final short value, final ConditionEnum condition) {
			data.setFrdfmos(value, condition);
			return this;
		}

		public Builder setFrdfdys(final short value) {
			data.setFrdfdys(value);
			return this;
		}

		public Builder setFrdfdys(final short value, final ConditionEnum condition) {
			data.setFrdfdys(value, condition);
			return this;
		}

		public Builder setFrdtmos(final short value) {
			data.setFrdtmos(value);
			return this;
		}

		public Builder setFrdtmos(final short value, final ConditionEnum condition) {
			data.setFrdtmos(value, condition);
			return this;
		}

		public Builder setFrdtdys(final short value) {
			data.setFrdtdys(value);
			return this;
		}

		public Builder setFrdtdys(final short value, final ConditionEnum condition) {
			data.setFrdtdys(value, condition);
			return this;
		}

		public Builder setFrdinfc(final String value) {
			data.setFrdinfc(value);
			return this;
		}

		public Builder setFrdinfc(final String value, final ConditionEnum condition) {
			data.setFrdinfc(value, condition);
			return this;
		}
	}
}

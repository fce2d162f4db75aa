/*
 * Holds one row of table bldh as 45 typed Java fields and exposes them in three ways: named
 * getters and setters, index-based typed accessors keyed by the BLDH_*_IDX constants, and a fluent
 * Builder. Every successful setter call records the field index in the inherited modifiedFields
 * set. The setters that take a ConditionEnum also store it in fieldConditions, so callers can tell
 * which columns were touched and under what condition. FIELDINFO and TABLEINFO describe the
 * columns in the same order as the index constants, and the metadata methods read straight from
 * them. Identity rests on bldhlogkeyi, the only KEYLIST entry: hashCode and the key object use
 * only it, while equals compares every column.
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
 * Dataset Implementation for table BLDH
 *
*/

public final class BldhData extends DataSet implements Cloneable, CMHashable {

	/**
	 * Fixed serialization version id; it has to change if the serialized form of this class
	 * becomes incompatible with instances written earlier.
	 */
	private static final long serialVersionUID = 1L;

	// Index Constants

	public static final int BLDH_BLDHLOGKEYI_IDX = 0;
	/**
	 * The index constants, starting with the key at 0 just above, run from 0 to 44 with no gaps.
	 * Each must equal the position of its entry in FIELDINFO and that entry's first argument,
	 * because the metadata getters index FIELDINFO by these numbers and every typed switch below
	 * dispatches on them.
	 */
	public static final int BLDH_BLDHACCS_IDX = 1;
	public static final int BLDH_BLDHATSD_IDX = 2;
	public static final int BLDH_BLDHAINC_IDX = 3;
	public static final int BLDH_BLDHKEYI_IDX = 4;
	public static final int BLDH_BLDHBTYKEYI_IDX = 5;
	public static final int BLDH_BLDHIMJKEYI_IDX = 6;
	public static final int BLDH_BLDHBLDKEYI_IDX = 7;
	public static final int BLDH_BLDHBEZC_IDX = 8;
	public static final int BLDH_BLDHINFC_IDX = 9;
	public static final int BLDH_BLDHTYPS_IDX = 10;
	public static final int BLDH_BLDHFLAS_IDX = 11;
	public static final int BLDH_BLDHERFD_IDX = 12;
	public static final int BLDH_BLDHERBC_IDX = 13;
	public static final int BLDH_BLDHDLAD_IDX = 14;
	public static final int BLDH_BLDHNLBC_IDX = 15;
	public static final int BLDH_BLDHBENC_IDX = 16;
	public static final int BLDH_BLDHPOXI_IDX = 17;
	public static final int BLDH_BLDHPOYI_IDX = 18;
	public static final int BLDH_BLDHSBRI_IDX = 19;
	public static final int BLDH_BLDHSHOI_IDX = 20;
	public static final int BLDH_BLDHVF1C_IDX = 21;
	public static final int BLDH_BLDHVF2C_IDX = 22;
	public static final int BLDH_BLDHVF3C_IDX = 23;
	public static final int BLDH_BLDHVF4C_IDX = 24;
	public static final int BLDH_BLDHVF5C_IDX = 25;
	public static final int BLDH_BLDHVF6C_IDX = 26;
	public static final int BLDH_BLDHVF7C_IDX = 27;
	public static final int BLDH_BLDHVF8C_IDX = 28;
	public static final int BLDH_BLDHVF9C_IDX = 29;
	public static final int BLDH_BLDHVF10C_IDX = 30;
	public static final int BLDH_BLDHDELS_IDX = 31;
	public static final int BLDH_BLDHTMPS_IDX = 32;
	public static final int BLDH_BLDHMINF_IDX = 33;
	public static final int BLDH_BLDHMAXF_IDX = 34;
	public static final int BLDH_BLDHUSED_IDX = 35;
	public static final int BLDH_BLDHNVLS_IDX = 36;
	public static final int BLDH_BLDHSPES_IDX = 37;
	public static final int BLDH_BLDHHIDS_IDX = 38;
	public static final int BLDH_BLDHVFRD_IDX = 39;
	public static final int BLDH_BLDHLDHS_IDX = 40;
	public static final int BLDH_BLDHBWFS_IDX = 41;
	public static final int BLDH_BLDHBIDKEYI_IDX = 42;
	public static final int BLDH_BLDHCOAKEYI_IDX = 43;
	public static final int BLDH_BLDHINAC_IDX = 44;

	/** Field information */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(0, 1, 2, "bldhlogkeyi", 0,
					LagoDbVersionEnum.LAGO_5_22_0.value),
			new FieldInfo(1, 0, 1, "bldhaccs", 0, 0),
			new FieldInfo(2, 0, 8, "bldhatsd", 0, 0),
			new FieldInfo(3, 2, 14, "bldhainc", 250, 0),
			new FieldInfo(4, 8, 2, "bldhkeyi", 0, 0),
			new FieldInfo(5, 8, 2, "bldhbtykeyi", 0, 0),
			new FieldInfo(6, 10, 2, "bldhimjkeyi", 0, 0),
			new FieldInfo(7, 10, 2, "bldhbldkeyi", 0, 0),
			new FieldInfo(8, 0, 14, "bldhbezc", 250, 0),
			new FieldInfo(9, 2, 14, "bldhinfc", 2000, 0),
			new FieldInfo(10, 2, 1, "bldhtyps", 0, 0),
			new FieldInfo(11, 2, 1, "bldhflas", 0, 0),
			new FieldInfo(12, 2, 8, "bldherfd", 0, 0),
			new FieldInfo(13, 2, 14, "bldherbc", 20, 0),
			new FieldInfo(14, 2, 8, "bldhdlad", 0, 0),
			new FieldInfo(15, 2, 14, "bldhnlbc", 20, 0),
			new FieldInfo(16, 2, 14, "bldhbenc", 20, 0),
			new FieldInfo(17, 2, 2, "bldhpoxi", 0, 0),
			new FieldInfo(18, 2, 2, "bldhpoyi", 0, 0),
			new FieldInfo(19, 2, 2, "bldhsbri", 0, 0),
			new FieldInfo(20, 2, 2, "bldhshoi", 0, 0),
			new FieldInfo(21, 2, 14, "bldhvf1c", 2000, 0),
			new FieldInfo(22, 2, 14, "bldhvf2c", 2000, 0),
			new FieldInfo(23, 2, 14, "bldhvf3c", 2000, 0),
			new FieldInfo(24, 2, 14, "bldhvf4c", 2000, 0),
			new FieldInfo(25, 2, 14, "bldhvf5c", 2000, 0),
			new FieldInfo(26, 2, 14, "bldhvf6c", 2000, 0),
			new FieldInfo(27, 2, 14, "bldhvf7c", 2000, 0),
			new FieldInfo(28, 2, 14, "bldhvf8c", 2000, 0),
			new FieldInfo(29, 2, 14, "bldhvf9c", 2000, 0),
			new FieldInfo(30, 2, 14, "bldhvf10c", 2000, 0),
			new FieldInfo(31, 2, 1, "bldhdels", 0, 0),
			new FieldInfo(32, 2, 1, "bldhtmps", 0, 0),
			new FieldInfo(33, 2, 4, "bldhminf", 0, 0),
			new FieldInfo(34, 2, 4, "bldhmaxf", 0, 0),
			new FieldInfo(35, 2, 8, "bldhused", 0, 0),
			new FieldInfo(36, 2, 1, "bldhnvls", 0, 0),
			new FieldInfo(37, 2, 1, "bldhspes", 0, 0),
			new FieldInfo(38, 2, 1, "bldhhids", 0, 0),
			new FieldInfo(39, 2, 8, "bldhvfrd", 0, 0),
			new FieldInfo(40, 2, 1, "bldhldhs", 0, 0),
			new FieldInfo(41, 2, 1, "bldhbwfs", 0, 0),
			new FieldInfo(42, 2, 2, "bldhbidkeyi", 0, 0),
			new FieldInfo(43, 2, 2, "bldhcoakeyi", 0, 0),
			new FieldInfo(44, 2, 14, "bldhinac", 100,
					LagoDbVersionEnum.LAGO_5_8_0.value), };

	/** Table information */
	public static final TableInfo TABLEINFO = new TableInfo(
			"bldh", BldhData.FIELDINFO, 0);

	/**
	 * Only index 0 forms the primary key. The key-object constructor marks exactly these indexes
	 * as modified. getKeyList hands out this same array, so writing into the returned array would
	 * change the key list for every instance.
	 */
	private static final int[] KEYLIST = { 0 }; // bldhlogkeyi

	/**
	 * Primary key column: it alone feeds hashCode, getCMHash and createKeyObj, and clear resets it
	 * to 0.
	 */
	private int bldhlogkeyi;
	private short bldhaccs;
	/**
	 * Date columns are never null: clear gives each a fresh Date at CMDate's default time, and
	 * every setter, named or by index, rejects null.
	 */
	private Date bldhatsd;
	/**
	 * String columns start as the empty string after clear and, like the Date columns, can only be
	 * replaced by non-null values.
	 */
	private String bldhainc;
	private int bldhkeyi;
	private int bldhbtykeyi;
	private int bldhimjkeyi;
	private int bldhbldkeyi;
	private String bldhbezc;
	private String bldhinfc;
	private short bldhtyps;
	private short bldhflas;
	private Date bldherfd;
	private String bldherbc;
	private Date bldhdlad;
	private String bldhnlbc;
	private String bldhbenc;
	private int bldhpoxi;
	private int bldhpoyi;
	private int bldhsbri;
	private int bldhshoi;
	private String bldhvf1c;
	private String bldhvf2c;
	private String bldhvf3c;
	private String bldhvf4c;
	private String bldhvf5c;
	private String bldhvf6c;
	private String bldhvf7c;
	private String bldhvf8c;
	private String bldhvf9c;
	private String bldhvf10c;
	private short bldhdels;
	private short bldhtmps;
	/**
	 * The two double columns are reachable by index through getDoubleField and getFractionField,
	 * which return identical results, but not through getNumericField.
	 */
	private double bldhminf;
	private double bldhmaxf;
	private Date bldhused;
	private short bldhnvls;
	private short bldhspes;
	private short bldhhids;
	private Date bldhvfrd;
	private short bldhldhs;
	private short bldhbwfs;
	private int bldhbidkeyi;
	private int bldhcoakeyi;
	private String bldhinac;

	/**
	 * Constructs a new instances of the DataSet class for table bldh.
	 */
	public BldhData() {
		// clear() fills every column with its default so that no String or Date field is left
		// null; the new dataset starts with nothing marked modified.
		super();
		clear();
	}

	/**
	 * This constructor initializes the primary key fields with the key values
	 * from the specified key object.
	 * 
	 * @param key the specified key object provides the key values that the
	 *            primary key is initialized with.
	 */
	public BldhData(final BldhKeyObj key) {
		super();
		clear();
		// Only the key value is taken from the key object; a null key object throws
		// NullPointerException on this call.
		this.bldhlogkeyi = key.getBldhlogkeyi();
		// clear() already emptied the set, and refilling it from getKeyList leaves exactly {0}
		// marked as modified, even when the key value is 0.
		this.modifiedFields.clear();
		for (final int f : getKeyList()) {
			this.modifiedFields.add(f);
		}
	}

	/**
	 * This constructor initializes the primary key fields with the given values.
	 * 
	 * @param bldhlogkeyi required
	 */
	public BldhData(int bldhlogkeyi) {
		super();
		clear();
		// Marking index 0 records that the key was supplied. A dataset built with new BldhData(0)
		// therefore reports its key as modified, unlike one from the no-argument constructor with
		// the same value.
		this.bldhlogkeyi = bldhlogkeyi;
		this.modifiedFields.add(0);
	}

	/**
	 * Copy constructor.
	 * 
	 * @param dataset the dataset to copy
	 */
	public BldhData(final BldhData dataset) {
		super();
		// No clear() is needed because assign overwrites every column and refills all three
		// tracking collections from the source; the String and Date objects end up shared by
		// reference between the two datasets.
		assign(dataset);
	}

	/**
	 * Constructs and returns a new instances of the DataSet class for table bldh that is a 1:1 
	 * copy of this dataset.
	 * 
	 * @return new instance of BldhData
	 */
	@Override
	public BldhData clone() {
		// Copies through the copy constructor rather than Object.clone. The copy's tracking
		// collections are refilled entry by entry, not aliased, while Date objects remain shared
		// with the original.
		return new BldhData(this);
	}

	/**
	 * Returns 45, the number of FIELDINFO entries. Valid indexes for the lookups below are 0 to
	 * 44; any other index throws ArrayIndexOutOfBoundsException from the array access.
	 */
	public static int numBldhFields() {
		return FIELDINFO.length;
	}

	/**
	 * Reads column metadata by array position, which is only correct while FIELDINFO stays in
	 * index-constant order.
	 */
	public static int getBldhFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getBldhFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getBldhFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getBldhFieldLength(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Resolves a column name through the inherited indexOf, whose result -1 is treated here as "no
	 * such column". Instead of passing -1 on, it throws IllegalArgumentException naming the field,
	 * so callers either get a usable index or an exception.
	 */
	public static int findBldhField(final String fieldName) {
		final int idx = indexOf(BldhData.class, fieldName);
		if (idx != -1) {
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Instance counterparts of the static lookups, so code holding only a DataSet reference
	 * reaches the same FIELDINFO metadata.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Returns a fresh, cleared instance with nothing marked modified; unlike clone, it carries
	 * over no values, modified fields or conditions.
	 */
	@Override
	public BldhData createDataSet() {
		return new BldhData();
	}

	/**
	 * The name comes from TABLEINFO, which was built from the literal table name together with
	 * FIELDINFO.
	 */
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Returns the shared static array itself, not a copy, so replacing an element would affect
	 * every instance and all static lookups.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Reference metadata for this table is kept in the separate BldhDataRef class; this method
	 * only hands out its TABLEREFINFO array.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return BldhDataRef.TABLEREFINFO;
	}

	/**
	 * Overwrites this dataset with the values and tracking state of another BldhData. A null
	 * argument fails SafeGuard.notNull, and any other dataset type throws before a single field
	 * changes. Unlike the setters, it does not call assertIsWriteable.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof BldhData dataset) {
			this.bldhlogkeyi = dataset.bldhlogkeyi;
			this.bldhaccs = dataset.bldhaccs;
			this.bldhatsd = dataset.bldhatsd;
			this.bldhainc = dataset.bldhainc;
			this.bldhkeyi = dataset.bldhkeyi;
			this.bldhbtykeyi = dataset.bldhbtykeyi;
			this.bldhimjkeyi = dataset.bldhimjkeyi;
			this.bldhbldkeyi = dataset.bldhbldkeyi;
			this.bldhbezc = dataset.bldhbezc;
			this.bldhinfc = dataset.bldhinfc;
			this.bldhtyps = dataset.bldhtyps;
			this.bldhflas = dataset.bldhflas;
			this.bldherfd = dataset.bldherfd;
			this.bldherbc = dataset.bldherbc;
			this.bldhdlad = dataset.bldhdlad;
			this.bldhnlbc = dataset.bldhnlbc;
			this.bldhbenc = dataset.bldhbenc;
			this.bldhpoxi = dataset.bldhpoxi;
			this.bldhpoyi = dataset.bldhpoyi;
			this.bldhsbri = dataset.bldhsbri;
			this.bldhshoi = dataset.bldhshoi;
			this.bldhvf1c = dataset.bldhvf1c;
			this.bldhvf2c = dataset.bldhvf2c;
			this.bldhvf3c = dataset.bldhvf3c;
			this.bldhvf4c = dataset.bldhvf4c;
			this.bldhvf5c = dataset.bldhvf5c;
			this.bldhvf6c = dataset.bldhvf6c;
			this.bldhvf7c = dataset.bldhvf7c;
			this.bldhvf8c = dataset.bldhvf8c;
			this.bldhvf9c = dataset.bldhvf9c;
			this.bldhvf10c = dataset.bldhvf10c;
			this.bldhdels = dataset.bldhdels;
			this.bldhtmps = dataset.bldhtmps;
			this.bldhminf = dataset.bldhminf;
			this.bldhmaxf = dataset.bldhmaxf;
			this.bldhused = dataset.bldhused;
			this.bldhnvls = dataset.bldhnvls;
			this.bldhspes = dataset.bldhspes;
			this.bldhhids = dataset.bldhhids;
			this.bldhvfrd = dataset.bldhvfrd;
			this.bldhldhs = dataset.bldhldhs;
			this.bldhbwfs = dataset.bldhbwfs;
			this.bldhbidkeyi = dataset.bldhbidkeyi;
			this.bldhcoakeyi = dataset.bldhcoakeyi;
			this.bldhinac = dataset.bldhinac;
			// The tracking collections are cleared and refilled rather than replaced, so this
			// instance keeps its own collection objects; a null collection on the source simply
			// leaves the target's collection empty.
			this.modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			// Conditions are copied entry by entry, so a condition set on the source, for example
			// through setBldhlogkeyi(value, condition), applies to the copy as well.
			this.fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			// Reached for any AbstractDataSet that is not a BldhData; at this point no column or
			// collection has been touched.
			throw new IllegalArgumentException("Expected BldhData");
		}
	}

	/**
	 * Resets every column to its default (0 for numbers, the empty string for text, CMDate's
	 * default time for dates) and empties modifiedFields. It leaves fieldConditions and
	 * notBindableFields untouched and does not call assertIsWriteable.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.bldhlogkeyi = 0;
		this.bldhaccs = (short) 0;
		// Each Date column gets its own new Date holding the default time, so mutating one
		// column's Date cannot alter another column or the object CMDate returned.
		this.bldhatsd = new Date(CMDate.getDefaultDate().getTime());
		this.bldhainc = "";
		this.bldhkeyi = 0;
		this.bldhbtykeyi = 0;
		this.bldhimjkeyi = 0;
		this.bldhbldkeyi = 0;
		this.bldhbezc = "";
		this.bldhinfc = "";
		this.bldhtyps = (short) 0;
		this.bldhflas = (short) 0;
		this.bldherfd = new Date(CMDate.getDefaultDate().getTime());
		this.bldherbc = "";
		this.bldhdlad = new Date(CMDate.getDefaultDate().getTime());
		this.bldhnlbc = "";
		this.bldhbenc = "";
		this.bldhpoxi = 0;
		this.bldhpoyi = 0;
		this.bldhsbri = 0;
		this.bldhshoi = 0;
		this.bldhvf1c = "";
		this.bldhvf2c = "";
		this.bldhvf3c = "";
		this.bldhvf4c = "";
		this.bldhvf5c = "";
		this.bldhvf6c = "";
		this.bldhvf7c = "";
		this.bldhvf8c = "";
		this.bldhvf9c = "";
		this.bldhvf10c = "";
		this.bldhdels = (short) 0;
		this.bldhtmps = (short) 0;
		this.bldhminf = 0.0;
		this.bldhmaxf = 0.0;
		this.bldhused = new Date(CMDate.getDefaultDate().getTime());
		this.bldhnvls = (short) 0;
		this.bldhspes = (short) 0;
		this.bldhhids = (short) 0;
		this.bldhvfrd = new Date(CMDate.getDefaultDate().getTime());
		this.bldhldhs = (short) 0;
		this.bldhbwfs = (short) 0;
		this.bldhbidkeyi = 0;
		this.bldhcoakeyi = 0;
		this.bldhinac = "";
	}

	/**
	 * Compares all 45 columns, not just the key, and ignores modifiedFields, fieldConditions and
	 * notBindableFields, so datasets with equal values but different change tracking are equal.
	 * Dates and Strings go through Objects.equals and numbers through ==; for the double columns
	 * that makes 0.0 and -0.0 count as equal.
	 */
	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		// Only another BldhData can match, and because the class is final no subclass instance can
		// reach this branch.
		if (value instanceof BldhData other) {
			return this.bldhlogkeyi == other.bldhlogkeyi
					&& this.bldhaccs == other.bldhaccs
					&& Objects.equals(this.bldhatsd, other.bldhatsd)
					&& Objects.equals(this.bldhainc, other.bldhainc)
					&& this.bldhkeyi == other.bldhkeyi
					&& this.bldhbtykeyi == other.bldhbtykeyi
					&& this.bldhimjkeyi == other.bldhimjkeyi
					&& this.bldhbldkeyi == other.bldhbldkeyi
					&& Objects.equals(this.bldhbezc, other.bldhbezc)
					&& Objects.equals(this.bldhinfc, other.bldhinfc)
					&& this.bldhtyps == other.bldhtyps
					&& this.bldhflas == other.bldhflas
					&& Objects.equals(this.bldherfd, other.bldherfd)
					&& Objects.equals(this.bldherbc, other.bldherbc)
					&& Objects.equals(this.bldhdlad, other.bldhdlad)
					&& Objects.equals(this.bldhnlbc, other.bldhnlbc)
					&& Objects.equals(this.bldhbenc, other.bldhbenc)
					&& this.bldhpoxi == other.bldhpoxi
					&& this.bldhpoyi == other.bldhpoyi
					&& this.bldhsbri == other.bldhsbri
					&& this.bldhshoi == other.bldhshoi
					&& Objects.equals(this.bldhvf1c, other.bldhvf1c)
					&& Objects.equals(this.bldhvf2c, other.bldhvf2c)
					&& Objects.equals(this.bldhvf3c, other.bldhvf3c)
					&& Objects.equals(this.bldhvf4c, other.bldhvf4c)
					&& Objects.equals(this.bldhvf5c, other.bldhvf5c)
					&& Objects.equals(this.bldhvf6c, other.bldhvf6c)
					&& Objects.equals(this.bldhvf7c, other.bldhvf7c)
					&& Objects.equals(this.bldhvf8c, other.bldhvf8c)
					&& Objects.equals(this.bldhvf9c, other.bldhvf9c)
					&& Objects.equals(this.bldhvf10c, other.bldhvf10c)
					&& this.bldhdels == other.bldhdels
					&& this.bldhtmps == other.bldhtmps
					&& this.bldhminf == other.bldhminf
					&& this.bldhmaxf == other.bldhmaxf
					&& Objects.equals(this.bldhused, other.bldhused)
					&& this.bldhnvls == other.bldhnvls
					&& this.bldhspes == other.bldhspes
					&& this.bldhhids == other.bldhhids
					&& Objects.equals(this.bldhvfrd, other.bldhvfrd)
					&& this.bldhldhs == other.bldhldhs
					&& this.bldhbwfs == other.bldhbwfs
					&& this.bldhbidkeyi == other.bldhbidkeyi
					&& this.bldhcoakeyi == other.bldhcoakeyi
					&& Objects.equals(this.bldhinac, other.bldhinac);
		} else {
			// Reached for null and for any object that is not a BldhData.
			return false;
		}
	}

	/**
	 * Spreads high bits of the key into the low bits with two rounds of unsigned shifts and XOR.
	 * For 1048576 (0x100000), the first round XORs in 0x1 and 0x100, giving 0x100101. The second
	 * XORs in 0x100101>>>7 = 0x2002 and 0x100101>>>4 = 0x10010, giving 0x112113, which is 1122579.
	 * Keys from 0 to 15 come back unchanged.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses only the key, which stays consistent with equals because equal datasets always share a
	 * key. Changing bldhlogkeyi while the dataset sits in a hash-based collection changes its hash
	 * there.
	 */
	@Override
	public int hashCode() {
		return smear(this.bldhlogkeyi);
	}

	/**
	 * Unlike hashCode, this returns the raw key without smearing, so a key of 1048576 yields
	 * 1048576 here but 1122579 from hashCode.
	 */
	public int getCMHash() {
		return this.bldhlogkeyi;
	}

	/**
	 * Covers only the ten short columns. An index of another type, or one outside 0 to 44, throws
	 * IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text instead of converting the
	 * value.
	 */
	@Override
	public short getShortField(final int nIdx) {
		return switch (nIdx) {
		case BLDH_BLDHACCS_IDX -> this.bldhaccs;
		case BLDH_BLDHTYPS_IDX -> this.bldhtyps;
		case BLDH_BLDHFLAS_IDX -> this.bldhflas;
		case BLDH_BLDHDELS_IDX -> this.bldhdels;
		case BLDH_BLDHTMPS_IDX -> this.bldhtmps;
		case BLDH_BLDHNVLS_IDX -> this.bldhnvls;
		case BLDH_BLDHSPES_IDX -> this.bldhspes;
		case BLDH_BLDHHIDS_IDX -> this.bldhhids;
		case BLDH_BLDHLDHS_IDX -> this.bldhldhs;
		case BLDH_BLDHBWFS_IDX -> this.bldhbwfs;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		// Writeability is checked before the index, so a read-only dataset fails even for a wrong
		// index. The index is added to modifiedFields only after a matching case has stored the
		// value, so a throw leaves the tracking unchanged.
		assertIsWriteable();
		switch (nIdx) {
		case BLDH_BLDHACCS_IDX:
			this.bldhaccs = value;
			break;
		case BLDH_BLDHTYPS_IDX:
			this.bldhtyps = value;
			break;
		case BLDH_BLDHFLAS_IDX:
			this.bldhflas = value;
			break;
		case BLDH_BLDHDELS_IDX:
			this.bldhdels = value;
			break;
		case BLDH_BLDHTMPS_IDX:
			this.bldhtmps = value;
			break;
		case BLDH_BLDHNVLS_IDX:
			this.bldhnvls = value;
			break;
		case BLDH_BLDHSPES_IDX:
			this.bldhspes = value;
			break;
		case BLDH_BLDHHIDS_IDX:
			this.bldhhids = value;
			break;
		case BLDH_BLDHLDHS_IDX:
			this.bldhldhs = value;
			break;
		case BLDH_BLDHBWFS_IDX:
			this.bldhbwfs = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Serves the eleven int columns, including the key at index 0, and returns each as a Java int.
	 */
	@Override
	public int getLongField(final int nIdx) {
		return switch (nIdx) {
		case BLDH_BLDHLOGKEYI_IDX -> this.bldhlogkeyi;
		case BLDH_BLDHKEYI_IDX -> this.bldhkeyi;
		case BLDH_BLDHBTYKEYI_IDX -> this.bldhbtykeyi;
		case BLDH_BLDHIMJKEYI_IDX -> this.bldhimjkeyi;
		case BLDH_BLDHBLDKEYI_IDX -> this.bldhbldkeyi;
		case BLDH_BLDHPOXI_IDX -> this.bldhpoxi;
		case BLDH_BLDHPOYI_IDX -> this.bldhpoyi;
		case BLDH_BLDHSBRI_IDX -> this.bldhsbri;
		case BLDH_BLDHSHOI_IDX -> this.bldhshoi;
		case BLDH_BLDHBIDKEYI_IDX -> this.bldhbidkeyi;
		case BLDH_BLDHCOAKEYI_IDX -> this.bldhcoakeyi;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		// Writing index 0 here changes the primary key, and with it hashCode, getCMHash and
		// createKeyObj, exactly as setBldhlogkeyi does.
		assertIsWriteable();
		switch (nIdx) {
		case BLDH_BLDHLOGKEYI_IDX:
			this.bldhlogkeyi = value;
			break;
		case BLDH_BLDHKEYI_IDX:
			this.bldhkeyi = value;
			break;
		case BLDH_BLDHBTYKEYI_IDX:
			this.bldhbtykeyi = value;
			break;
		case BLDH_BLDHIMJKEYI_IDX:
			this.bldhimjkeyi = value;
			break;
		case BLDH_BLDHBLDKEYI_IDX:
			this.bldhbldkeyi = value;
			break;
		case BLDH_BLDHPOXI_IDX:
			this.bldhpoxi = value;
			break;
		case BLDH_BLDHPOYI_IDX:
			this.bldhpoyi = value;
			break;
		case BLDH_BLDHSBRI_IDX:
			this.bldhsbri = value;
			break;
		case BLDH_BLDHSHOI_IDX:
			this.bldhshoi = value;
			break;
		case BLDH_BLDHBIDKEYI_IDX:
			this.bldhbidkeyi = value;
			break;
		case BLDH_BLDHCOAKEYI_IDX:
			this.bldhcoakeyi = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Accepts only indexes 33 and 34; every other index throws, including those of the int and
	 * short columns.
	 */
	public double getDoubleField(final int nIdx) {
		return switch (nIdx) {
		case BLDH_BLDHMINF_IDX -> this.bldhminf;
		case BLDH_BLDHMAXF_IDX -> this.bldhmaxf;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Follows the same check-assign-record order as the other indexed setters, with only the two
	 * double columns valid.
	 */
	public void setDoubleField(final int nIdx, final double value) {
		assertIsWriteable();
		switch (nIdx) {
		case BLDH_BLDHMINF_IDX:
			this.bldhminf = value;
			break;
		case BLDH_BLDHMAXF_IDX:
			this.bldhmaxf = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Serves the 17 String columns: six single ones, the ten columns vf1c to vf10c at indexes 21
	 * to 30, and bldhinac at 44.
	 */
	@Override
	public String getStringField(final int nIdx) {
		return switch (nIdx) {
		case BLDH_BLDHAINC_IDX -> this.bldhainc;
		case BLDH_BLDHBEZC_IDX -> this.bldhbezc;
		case BLDH_BLDHINFC_IDX -> this.bldhinfc;
		case BLDH_BLDHERBC_IDX -> this.bldherbc;
		case BLDH_BLDHNLBC_IDX -> this.bldhnlbc;
		case BLDH_BLDHBENC_IDX -> this.bldhbenc;
		case BLDH_BLDHVF1C_IDX -> this.bldhvf1c;
		case BLDH_BLDHVF2C_IDX -> this.bldhvf2c;
		case BLDH_BLDHVF3C_IDX -> this.bldhvf3c;
		case BLDH_BLDHVF4C_IDX -> this.bldhvf4c;
		case BLDH_BLDHVF5C_IDX -> this.bldhvf5c;
		case BLDH_BLDHVF6C_IDX -> this.bldhvf6c;
		case BLDH_BLDHVF7C_IDX -> this.bldhvf7c;
		case BLDH_BLDHVF8C_IDX -> this.bldhvf8c;
		case BLDH_BLDHVF9C_IDX -> this.bldhvf9c;
		case BLDH_BLDHVF10C_IDX -> this.bldhvf10c;
		case BLDH_BLDHINAC_IDX -> this.bldhinac;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Both checks run before the switch, writeability first and then null, so a null value is
	 * rejected even when the index is not a String column.
	 */
	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case BLDH_BLDHAINC_IDX:
			this.bldhainc = value;
			break;
		case BLDH_BLDHBEZC_IDX:
			this.bldhbezc = value;
			break;
		case BLDH_BLDHINFC_IDX:
			this.bldhinfc = value;
			break;
		case BLDH_BLDHERBC_IDX:
			this.bldherbc = value;
			break;
		case BLDH_BLDHNLBC_IDX:
			this.bldhnlbc = value;
			break;
		case BLDH_BLDHBENC_IDX:
			this.bldhbenc = value;
			break;
		case BLDH_BLDHVF1C_IDX:
			this.bldhvf1c = value;
			break;
		case BLDH_BLDHVF2C_IDX:
			this.bldhvf2c = value;
			break;
		case BLDH_BLDHVF3C_IDX:
			this.bldhvf3c = value;
			break;
		case BLDH_BLDHVF4C_IDX:
			this.bldhvf4c = value;
			break;
		case BLDH_BLDHVF5C_IDX:
			this.bldhvf5c = value;
			break;
		case BLDH_BLDHVF6C_IDX:
			this.bldhvf6c = value;
			break;
		case BLDH_BLDHVF7C_IDX:
			this.bldhvf7c = value;
			break;
		case BLDH_BLDHVF8C_IDX:
			this.bldhvf8c = value;
			break;
		case BLDH_BLDHVF9C_IDX:
			this.bldhvf9c = value;
			break;
		case BLDH_BLDHVF10C_IDX:
			this.bldhvf10c = value;
			break;
		case BLDH_BLDHINAC_IDX:
			this.bldhinac = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Returns the stored Date object itself, so a caller mutating it changes this dataset without
	 * the index being recorded in modifiedFields.
	 */
	@Override
	public Date getDateTimeField(final int nIdx) {
		return switch (nIdx) {
		case BLDH_BLDHATSD_IDX -> this.bldhatsd;
		case BLDH_BLDHERFD_IDX -> this.bldherfd;
		case BLDH_BLDHDLAD_IDX -> this.bldhdlad;
		case BLDH_BLDHUSED_IDX -> this.bldhused;
		case BLDH_BLDHVFRD_IDX -> this.bldhvfrd;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		// The caller's Date is stored by reference, so later changes to that object show up in
		// this dataset without marking the field again.
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case BLDH_BLDHATSD_IDX:
			this.bldhatsd = value;
			break;
		case BLDH_BLDHERFD_IDX:
			this.bldherfd = value;
			break;
		case BLDH_BLDHDLAD_IDX:
			this.bldhdlad = value;
			break;
		case BLDH_BLDHUSED_IDX:
			this.bldhused = value;
			break;
		case BLDH_BLDHVFRD_IDX:
			this.bldhvfrd = value;
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Returns the 21 short and int columns as int, widening the shorts; doubles, Strings and Dates
	 * throw. For example, index 1 with bldhaccs set to 3 returns 3, while index 33 throws.
	 */
	public int getNumericField(final int nIdx) {
		return switch (nIdx) {
		case BLDH_BLDHLOGKEYI_IDX -> this.bldhlogkeyi;
		case BLDH_BLDHACCS_IDX -> this.bldhaccs;
		case BLDH_BLDHKEYI_IDX -> this.bldhkeyi;
		case BLDH_BLDHBTYKEYI_IDX -> this.bldhbtykeyi;
		case BLDH_BLDHIMJKEYI_IDX -> this.bldhimjkeyi;
		case BLDH_BLDHBLDKEYI_IDX -> this.bldhbldkeyi;
		case BLDH_BLDHTYPS_IDX -> this.bldhtyps;
		case BLDH_BLDHFLAS_IDX -> this.bldhflas;
		case BLDH_BLDHPOXI_IDX -> this.bldhpoxi;
		case BLDH_BLDHPOYI_IDX -> this.bldhpoyi;
		case BLDH_BLDHSBRI_IDX -> this.bldhsbri;
		case BLDH_BLDHSHOI_IDX -> this.bldhshoi;
		case BLDH_BLDHDELS_IDX -> this.bldhdels;
		case BLDH_BLDHTMPS_IDX -> this.bldhtmps;
		case BLDH_BLDHNVLS_IDX -> this.bldhnvls;
		case BLDH_BLDHSPES_IDX -> this.bldhspes;
		case BLDH_BLDHHIDS_IDX -> this.bldhhids;
		case BLDH_BLDHLDHS_IDX -> this.bldhldhs;
		case BLDH_BLDHBWFS_IDX -> this.bldhbwfs;
		case BLDH_BLDHBIDKEYI_IDX -> this.bldhbidkeyi;
		case BLDH_BLDHCOAKEYI_IDX -> this.bldhcoakeyi;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Same two columns and same results as getDoubleField.
	 */
	public double getFractionField(final int nIdx) {
		return switch (nIdx) {
		case BLDH_BLDHMINF_IDX -> this.bldhminf;
		case BLDH_BLDHMAXF_IDX -> this.bldhmaxf;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}

	/**
	 * Snapshots the current key value; later changes to bldhlogkeyi do not affect a key object
	 * that was already created.
	 */
	@Override
	public BldhKeyObj createKeyObj() {
		return new BldhKeyObj(this.bldhlogkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Same effect as setLongField(0, value): checks writeability, replaces the primary key and
	 * marks index 0.
	 */
	public void setBldhlogkeyi(final int value) {
		assertIsWriteable();
		this.bldhlogkeyi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHLOGKEYI_IDX);
	}

	/**
	 * Returns 0 for a dataset that was only cleared or built by the no-argument constructor.
	 */
	public int getBldhlogkeyi() {
		return this.bldhlogkeyi;
	}

	/**
	 * The plain setter runs first, so when the dataset is not writeable it throws and the
	 * condition is never stored; otherwise the condition is put under index 0.
	 */
	public void setBldhlogkeyi(final int value, final ConditionEnum condition) {
		setBldhlogkeyi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHLOGKEYI_IDX, condition);
	}

	/**
	 * Accepts any short value and records index 1 as modified, even when the new value equals the
	 * old one.
	 */
	public void setBldhaccs(final short value) {
		assertIsWriteable();
		this.bldhaccs = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHACCS_IDX);
	}

	public short getBldhaccs() {
		return this.bldhaccs;
	}

	/**
	 * Stores the condition under the same index the value was recorded under, so the two tracking
	 * collections stay in step for this column.
	 */
	public void setBldhaccs(final short value, final ConditionEnum condition) {
		setBldhaccs(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHACCS_IDX, condition);
	}

	/**
	 * The Date and String setters check for null before checking writeability, the reverse of
	 * setDateTimeField and setStringField, so a null on a read-only dataset fails on the null
	 * check first.
	 */
	public void setBldhatsd(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhatsd = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHATSD_IDX);
	}

	/**
	 * Never null, but it is the stored instance itself, so mutating it bypasses modifiedFields.
	 */
	public Date getBldhatsd() {
		return this.bldhatsd;
	}

	public void setBldhatsd(final Date value, final ConditionEnum condition) {
		setBldhatsd(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHATSD_IDX, condition);
	}

	/**
	 * An empty string is accepted and marks the column as modified just like any other value.
	 */
	public void setBldhainc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhainc = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHAINC_IDX);
	}

	public String getBldhainc() {
		return this.bldhainc;
	}

	public void setBldhainc(final String value, final ConditionEnum condition) {
		setBldhainc(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHAINC_IDX, condition);
	}

	/**
	 * A plain int column outside KEYLIST, so it takes part in equals but not in hashCode or the
	 * key object.
	 */
	public void setBldhkeyi(final int value) {
		assertIsWriteable();
		this.bldhkeyi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHKEYI_IDX);
	}

	public int getBldhkeyi() {
		return this.bldhkeyi;
	}

	public void setBldhkeyi(final int value, final ConditionEnum condition) {
		setBldhkeyi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHKEYI_IDX, condition);
	}

	/**
	 * Stores the value as given; nothing here checks that it refers to an existing row.
	 */
	public void setBldhbtykeyi(final int value) {
		assertIsWriteable();
		this.bldhbtykeyi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHBTYKEYI_IDX);
	}

	public int getBldhbtykeyi() {
		return this.bldhbtykeyi;
	}

	public void setBldhbtykeyi(final int value, final ConditionEnum condition) {
		setBldhbtykeyi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHBTYKEYI_IDX, condition);
	}

	public void setBldhimjkeyi(final int value) {
		assertIsWriteable();
		this.bldhimjkeyi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHIMJKEYI_IDX);
	}

	public int getBldhimjkeyi() {
		return this.bldhimjkeyi;
	}

	public void setBldhimjkeyi(final int value, final ConditionEnum condition) {
		setBldhimjkeyi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHIMJKEYI_IDX, condition);
	}

	/**
	 * Like the other int columns, it can also be written through setLongField(7, value) with the
	 * same tracking effect.
	 */
	public void setBldhbldkeyi(final int value) {
		assertIsWriteable();
		this.bldhbldkeyi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHBLDKEYI_IDX);
	}

	public int getBldhbldkeyi() {
		return this.bldhbldkeyi;
	}

	public void setBldhbldkeyi(final int value, final ConditionEnum condition) {
		setBldhbldkeyi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHBLDKEYI_IDX, condition);
	}

	/**
	 * Whatever the String's length, it is stored unchanged; no trimming or truncation happens
	 * here.
	 */
	public void setBldhbezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhbezc = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHBEZC_IDX);
	}

	public String getBldhbezc() {
		return this.bldhbezc;
	}

	public void setBldhbezc(final String value, final ConditionEnum condition) {
		setBldhbezc(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHBEZC_IDX, condition);
	}

	public void setBldhinfc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhinfc = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHINFC_IDX);
	}

	public String getBldhinfc() {
		return this.bldhinfc;
	}

	public void setBldhinfc(final String value, final ConditionEnum condition) {
		setBldhinfc(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHINFC_IDX, condition);
	}

	/**
	 * Short columns reached this way are also readable as int through getNumericField.
	 */
	public void setBldhtyps(final short value) {
		assertIsWriteable();
		this.bldhtyps = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHTYPS_IDX);
	}

	public short getBldhtyps() {
		return this.bldhtyps;
	}

	public void setBldhtyps(final short value, final ConditionEnum condition) {
		setBldhtyps(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHTYPS_IDX, condition);
	}

	public void setBldhflas(final short value) {
		assertIsWriteable();
		this.bldhflas = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHFLAS_IDX);
	}

	public short getBldhflas() {
		return this.bldhflas;
	}

	public void setBldhflas(final short value, final ConditionEnum condition) {
		setBldhflas(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHFLAS_IDX, condition);
	}

	/**
	 * A null Date is rejected here; to reset the column, pass a Date holding the default time, as
	 * clear does.
	 */
	public void setBldherfd(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldherfd = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHERFD_IDX);
	}

	public Date getBldherfd() {
		return this.bldherfd;
	}

	public void setBldherfd(final Date value, final ConditionEnum condition) {
		setBldherfd(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHERFD_IDX, condition);
	}

	/**
	 * Records index 13 as modified only after the null and writeability checks have passed.
	 */
	public void setBldherbc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldherbc = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHERBC_IDX);
	}

	public String getBldherbc() {
		return this.bldherbc;
	}

	public void setBldherbc(final String value, final ConditionEnum condition) {
		setBldherbc(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHERBC_IDX, condition);
	}

	public void setBldhdlad(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhdlad = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHDLAD_IDX);
	}

	public Date getBldhdlad() {
		return this.bldhdlad;
	}

	public void setBldhdlad(final Date value, final ConditionEnum condition) {
		setBldhdlad(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHDLAD_IDX, condition);
	}

	public void setBldhnlbc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhnlbc = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHNLBC_IDX);
	}

	public String getBldhnlbc() {
		return this.bldhnlbc;
	}

	public void setBldhnlbc(final String value, final ConditionEnum condition) {
		setBldhnlbc(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHNLBC_IDX, condition);
	}

	public void setBldhbenc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhbenc = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHBENC_IDX);
	}

	public String getBldhbenc() {
		return this.bldhbenc;
	}

	public void setBldhbenc(final String value, final ConditionEnum condition) {
		setBldhbenc(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHBENC_IDX, condition);
	}

	/**
	 * Accepts any int, negative values included; no range check is made.
	 */
	public void setBldhpoxi(final int value) {
		assertIsWriteable();
		this.bldhpoxi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHPOXI_IDX);
	}

	public int getBldhpoxi() {
		return this.bldhpoxi;
	}

	public void setBldhpoxi(final int value, final ConditionEnum condition) {
		setBldhpoxi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHPOXI_IDX, condition);
	}

	public void setBldhpoyi(final int value) {
		assertIsWriteable();
		this.bldhpoyi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHPOYI_IDX);
	}

	public int getBldhpoyi() {
		return this.bldhpoyi;
	}

	public void setBldhpoyi(final int value, final ConditionEnum condition) {
		setBldhpoyi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHPOYI_IDX, condition);
	}

	public void setBldhsbri(final int value) {
		assertIsWriteable();
		this.bldhsbri = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHSBRI_IDX);
	}

	public int getBldhsbri() {
		return this.bldhsbri;
	}

	public void setBldhsbri(final int value, final ConditionEnum condition) {
		setBldhsbri(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHSBRI_IDX, condition);
	}

	public void setBldhshoi(final int value) {
		assertIsWriteable();
		this.bldhshoi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHSHOI_IDX);
	}

	public int getBldhshoi() {
		return this.bldhshoi;
	}

	public void setBldhshoi(final int value, final ConditionEnum condition) {
		setBldhshoi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHSHOI_IDX, condition);
	}

	/**
	 * vf1c to vf10c are ten parallel String columns at indexes 21 to 30, and each setter behaves
	 * identically apart from its index.
	 */
	public void setBldhvf1c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf1c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF1C_IDX);
	}

	public String getBldhvf1c() {
		return this.bldhvf1c;
	}

	public void setBldhvf1c(final String value, final ConditionEnum condition) {
		setBldhvf1c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF1C_IDX, condition);
	}

	public void setBldhvf2c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf2c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF2C_IDX);
	}

	public String getBldhvf2c() {
		return this.bldhvf2c;
	}

	public void setBldhvf2c(final String value, final ConditionEnum condition) {
		setBldhvf2c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF2C_IDX, condition);
	}

	public void setBldhvf3c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf3c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF3C_IDX);
	}

	public String getBldhvf3c() {
		return this.bldhvf3c;
	}

	public void setBldhvf3c(final String value, final ConditionEnum condition) {
		setBldhvf3c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF3C_IDX, condition);
	}

	public void setBldhvf4c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf4c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF4C_IDX);
	}

	public String getBldhvf4c() {
		return this.bldhvf4c;
	}

	public void setBldhvf4c(final String value, final ConditionEnum condition) {
		setBldhvf4c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF4C_IDX, condition);
	}

	public void setBldhvf5c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf5c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF5C_IDX);
	}

	public String getBldhvf5c() {
		return this.bldhvf5c;
	}

	public void setBldhvf5c(final String value, final ConditionEnum condition) {
		setBldhvf5c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF5C_IDX, condition);
	}

	public void setBldhvf6c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf6c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF6C_IDX);
	}

	public String getBldhvf6c() {
		return this.bldhvf6c;
	}

	public void setBldhvf6c(final String value, final ConditionEnum condition) {
		setBldhvf6c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF6C_IDX, condition);
	}

	public void setBldhvf7c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf7c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF7C_IDX);
	}

	public String getBldhvf7c() {
		return this.bldhvf7c;
	}

	public void setBldhvf7c(final String value, final ConditionEnum condition) {
		setBldhvf7c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF7C_IDX, condition);
	}

	public void setBldhvf8c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf8c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF8C_IDX);
	}

	public String getBldhvf8c() {
		return this.bldhvf8c;
	}

	public void setBldhvf8c(final String value, final ConditionEnum condition) {
		setBldhvf8c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF8C_IDX, condition);
	}

	public void setBldhvf9c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf9c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF9C_IDX);
	}

	public String getBldhvf9c() {
		return this.bldhvf9c;
	}

	public void setBldhvf9c(final String value, final ConditionEnum condition) {
		setBldhvf9c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF9C_IDX, condition);
	}

	public void setBldhvf10c(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvf10c = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVF10C_IDX);
	}

	public String getBldhvf10c() {
		return this.bldhvf10c;
	}

	public void setBldhvf10c(final String value, final ConditionEnum condition) {
		setBldhvf10c(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVF10C_IDX, condition);
	}

	/**
	 * Any short value is stored; the column is treated purely as a number here.
	 */
	public void setBldhdels(final short value) {
		assertIsWriteable();
		this.bldhdels = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHDELS_IDX);
	}

	public short getBldhdels() {
		return this.bldhdels;
	}

	public void setBldhdels(final short value, final ConditionEnum condition) {
		setBldhdels(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHDELS_IDX, condition);
	}

	public void setBldhtmps(final short value) {
		assertIsWriteable();
		this.bldhtmps = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHTMPS_IDX);
	}

	public short getBldhtmps() {
		return this.bldhtmps;
	}

	public void setBldhtmps(final short value, final ConditionEnum condition) {
		setBldhtmps(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHTMPS_IDX, condition);
	}

	/**
	 * bldhminf and bldhmaxf are stored independently; nothing here relates the two values.
	 */
	public void setBldhminf(final double value) {
		assertIsWriteable();
		this.bldhminf = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHMINF_IDX);
	}

	public double getBldhminf() {
		return this.bldhminf;
	}

	public void setBldhminf(final double value, final ConditionEnum condition) {
		setBldhminf(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHMINF_IDX, condition);
	}

	public void setBldhmaxf(final double value) {
		assertIsWriteable();
		this.bldhmaxf = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHMAXF_IDX);
	}

	public double getBldhmaxf() {
		return this.bldhmaxf;
	}

	public void setBldhmaxf(final double value, final ConditionEnum condition) {
		setBldhmaxf(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHMAXF_IDX, condition);
	}

	/**
	 * Stores the caller's Date by reference, as every Date setter does.
	 */
	public void setBldhused(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhused = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHUSED_IDX);
	}

	public Date getBldhused() {
		return this.bldhused;
	}

	public void setBldhused(final Date value, final ConditionEnum condition) {
		setBldhused(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHUSED_IDX, condition);
	}

	public void setBldhnvls(final short value) {
		assertIsWriteable();
		this.bldhnvls = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHNVLS_IDX);
	}

	public short getBldhnvls() {
		return this.bldhnvls;
	}

	public void setBldhnvls(final short value, final ConditionEnum condition) {
		setBldhnvls(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHNVLS_IDX, condition);
	}

	public void setBldhspes(final short value) {
		assertIsWriteable();
		this.bldhspes = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHSPES_IDX);
	}

	public short getBldhspes() {
		return this.bldhspes;
	}

	public void setBldhspes(final short value, final ConditionEnum condition) {
		setBldhspes(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHSPES_IDX, condition);
	}

	public void setBldhhids(final short value) {
		assertIsWriteable();
		this.bldhhids = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHHIDS_IDX);
	}

	public short getBldhhids() {
		return this.bldhhids;
	}

	public void setBldhhids(final short value, final ConditionEnum condition) {
		setBldhhids(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHHIDS_IDX, condition);
	}

	/**
	 * Index 39 is recorded after the value is stored, matching setDateTimeField(39, value).
	 */
	public void setBldhvfrd(final Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhvfrd = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHVFRD_IDX);
	}

	public Date getBldhvfrd() {
		return this.bldhvfrd;
	}

	public void setBldhvfrd(final Date value, final ConditionEnum condition) {
		setBldhvfrd(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHVFRD_IDX, condition);
	}

	public void setBldhldhs(final short value) {
		assertIsWriteable();
		this.bldhldhs = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHLDHS_IDX);
	}

	public short getBldhldhs() {
		return this.bldhldhs;
	}

	public void setBldhldhs(final short value, final ConditionEnum condition) {
		setBldhldhs(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHLDHS_IDX, condition);
	}

	public void setBldhbwfs(final short value) {
		assertIsWriteable();
		this.bldhbwfs = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHBWFS_IDX);
	}

	public short getBldhbwfs() {
		return this.bldhbwfs;
	}

	public void setBldhbwfs(final short value, final ConditionEnum condition) {
		setBldhbwfs(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHBWFS_IDX, condition);
	}

	/**
	 * Another plain int column; together with bldhcoakeyi it closes the int group served by
	 * getLongField and getNumericField.
	 */
	public void setBldhbidkeyi(final int value) {
		assertIsWriteable();
		this.bldhbidkeyi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHBIDKEYI_IDX);
	}

	public int getBldhbidkeyi() {
		return this.bldhbidkeyi;
	}

	public void setBldhbidkeyi(final int value, final ConditionEnum condition) {
		setBldhbidkeyi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHBIDKEYI_IDX, condition);
	}

	public void setBldhcoakeyi(final int value) {
		assertIsWriteable();
		this.bldhcoakeyi = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHCOAKEYI_IDX);
	}

	public int getBldhcoakeyi() {
		return this.bldhcoakeyi;
	}

	public void setBldhcoakeyi(final int value, final ConditionEnum condition) {
		setBldhcoakeyi(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHCOAKEYI_IDX, condition);
	}

	/**
	 * Last column, index 44; it is also reachable through setStringField(44, value).
	 */
	public void setBldhinac(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.bldhinac = value;
		this.modifiedFields.add(BldhData.BLDH_BLDHINAC_IDX);
	}

	public String getBldhinac() {
		return this.bldhinac;
	}

	/**
	 * Like every conditional setter, a failure in the plain setter leaves both the value and the
	 * condition unchanged.
	 */
	public void setBldhinac(final String value, final ConditionEnum condition) {
		setBldhinac(value);
		this.fieldConditions.put(BldhData.BLDH_BLDHINAC_IDX, condition);
	}

	/**
	 * The Builder class provides a fluent interface to BldhData, i.e. building and setting data can be combined. The Builder works on a
	 * copy of the given DataSet, and the build method returns a further copy.
	 *
	 */
	public static final class Builder {

		/**
		 * The working copy that every builder setter mutates; it leaves the builder only as a
		 * clone returned by build().
		 */
		private final BldhData data;

		/**
		 * Starts from a cleared dataset, so only the fields set through the builder end up marked
		 * as modified.
		 */
		public Builder() {
			this.data = new BldhData();
		}

		/**
		 * Clones the given dataset, so the caller's instance is never changed by the builder; a
		 * null argument throws NullPointerException.
		 */
		public Builder(final BldhData data) {
			this.data = data.clone();
		}

		/**
		 * Returns another clone, so each built dataset is independent of later builder calls and
		 * carries the modified fields and conditions recorded so far. Calling
		 * setBldhkeyi(5).build() and then setBldhkeyi(7).build() yields two datasets holding 5 and
		 * 7.
		 */
		public BldhData build() {
			return this.data.clone();
		}

		/**
		 * Each builder setter delegates to the dataset setter of the same name and returns this
		 * builder. An exception thrown there propagates, and earlier calls in the chain stay
		 * applied to the working copy.
		 */
		public Builder setBldhlogkeyi(final int value) {
			this.data.setBldhlogkeyi(value);
			return this;
		}

		/**
		 * Conditional variants pass both the value and the condition through, so the built dataset
		 * carries the condition in fieldConditions.
		 */
		public Builder setBldhlogkeyi(final int value, final ConditionEnum condition) {
			this.data.setBldhlogkeyi(value, condition);
			return this;
		}

		public Builder setBldhaccs(final short value) {
			this.data.setBldhaccs(value);
			return this;
		}

		public Builder setBldhaccs(final short value, final ConditionEnum condition) {
			this.data.setBldhaccs(value, condition);
			return this;
		}

		/**
		 * A null Date throws from the dataset setter, so the chain stops with the working copy
		 * unchanged for this column.
		 */
		public Builder setBldhatsd(final Date value) {
			this.data.setBldhatsd(value);
			return this;
		}

		public Builder setBldhatsd(final Date value, final ConditionEnum condition) {
			this.data.setBldhatsd(value, condition);
			return this;
		}

		public Builder setBldhainc(final String value) {
			this.data.setBldhainc(value);
			return this;
		}

		public Builder setBldhainc(final String value, final ConditionEnum condition) {
			this.data.setBldhainc(value, condition);
			return this;
		}

		public Builder setBldhkeyi(final int value) {
			this.data.setBldhkeyi(value);
			return this;
		}

		public Builder setBldhkeyi(final int value, final ConditionEnum condition) {
			this.data.setBldhkeyi(value, condition);
			return this;
		}

		public Builder setBldhbtykeyi(final int value) {
			this.data.setBldhbtykeyi(value);
			return this;
		}

		public Builder setBldhbtykeyi(final int value, final ConditionEnum condition) {
			this.data.setBldhbtykeyi(value, condition);
			return this;
		}

		public Builder setBldhimjkeyi(final int value) {
			this.data.setBldhimjkeyi(value);
			return this;
		}

		public Builder setBldhimjkeyi(final int value, final ConditionEnum condition) {
			this.data.setBldhimjkeyi(value, condition);
			return this;
		}

		public Builder setBldhbldkeyi(final int value) {
			this.data.setBldhbldkeyi(value);
			return this;
		}

		public Builder setBldhbldkeyi(final int value, final ConditionEnum condition) {
			this.data.setBldhbldkeyi(value, condition);
			return this;
		}

		public Builder setBldhbezc(final String value) {
			this.data.setBldhbezc(value);
			return this;
		}

		public Builder setBldhbezc(final String value, final ConditionEnum condition) {
			this.data.setBldhbezc(value, condition);
			return this;
		}

		public Builder setBldhinfc(final String value) {
			this.data.setBldhinfc(value);
			return this;
		}

		public Builder setBldhinfc(final String value, final ConditionEnum condition) {
			this.data.setBldhinfc(value, condition);
			return this;
		}

		public Builder setBldhtyps(final short value) {
			this.data.setBldhtyps(value);
			return this;
		}

		public Builder setBldhtyps(final short value, final ConditionEnum condition) {
			this.data.setBldhtyps(value, condition);
			return this;
		}

		public Builder setBldhflas(final short value) {
			this.data.setBldhflas(value);
			return this;
		}

		public Builder setBldhflas(final short value, final ConditionEnum condition) {
			this.data.setBldhflas(value, condition);
			return this;
		}

		/**
		 * The Date is stored by reference in the working copy and remains shared through clone and
		 * build, since copying does not duplicate Date objects.
		 */
		public Builder setBldherfd(final Date value) {
			this.data.setBldherfd(value);
			return this;
		}

		public Builder setBldherfd(final Date value, final ConditionEnum condition) {
			this.data.setBldherfd(value, condition);
			return this;
		}

		public Builder setBldherbc(final String value) {
			this.data.setBldherbc(value);
			return this;
		}

		public Builder setBldherbc(final String value, final ConditionEnum condition) {
			this.data.setBldherbc(value, condition);
			return this;
		}

		public Builder setBldhdlad(final Date value) {
			this.data.setBldhdlad(value);
			return this;
		}

		public Builder setBldhdlad(final Date value, final ConditionEnum condition) {
			this.data.setBldhdlad(value, condition);
			return this;
		}

		public Builder setBldhnlbc(final String value) {
			this.data.setBldhnlbc(value);
			return this;
		}

		public Builder setBldhnlbc(final String value, final ConditionEnum condition) {
			this.data.setBldhnlbc(value, condition);
			return this;
		}

		public Builder setBldhbenc(final String value) {
			this.data.setBldhbenc(value);
			return this;
		}

		public Builder setBldhbenc(final String value, final ConditionEnum condition) {
			this.data.setBldhbenc(value, condition);
			return this;
		}

		public Builder setBldhpoxi(final int value) {
			this.data.setBldhpoxi(value);
			return this;
		}

		public Builder setBldhpoxi(final int value, final ConditionEnum condition) {
			this.data.setBldhpoxi(value, condition);
			return this;
		}

		public Builder setBldhpoyi(final int value) {
			this.data.setBldhpoyi(value);
			return this;
		}

		public Builder setBldhpoyi(final int value, final ConditionEnum condition) {
			this.data.setBldhpoyi(value, condition);
			return this;
		}

		public Builder setBldhsbri(final int value) {
			this.data.setBldhsbri(value);
			return this;
		}

		public Builder setBldhsbri(final int value, final ConditionEnum condition) {
			this.data.setBldhsbri(value, condition);
			return this;
		}

		public Builder setBldhshoi(final int value) {
			this.data.setBldhshoi(value);
			return this;
		}

		public Builder setBldhshoi(final int value, final ConditionEnum condition) {
			this.data.setBldhshoi(value, condition);
			return this;
		}

		/**
		 * Empty strings are accepted; only null is rejected by the delegated setter.
		 */
		public Builder setBldhvf1c(final String value) {
			this.data.setBldhvf1c(value);
			return this;
		}

		public Builder setBldhvf1c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf1c(value, condition);
			return this;
		}

		public Builder setBldhvf2c(final String value) {
			this.data.setBldhvf2c(value);
			return this;
		}

		public Builder setBldhvf2c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf2c(value, condition);
			return this;
		}

		public Builder setBldhvf3c(final String value) {
			this.data.setBldhvf3c(value);
			return this;
		}

		public Builder setBldhvf3c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf3c(value, condition);
			return this;
		}

		public Builder setBldhvf4c(final String value) {
			this.data.setBldhvf4c(value);
			return this;
		}

		public Builder setBldhvf4c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf4c(value, condition);
			return this;
		}

		public Builder setBldhvf5c(final String value) {
			this.data.setBldhvf5c(value);
			return this;
		}

		public Builder setBldhvf5c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf5c(value, condition);
			return this;
		}

		public Builder setBldhvf6c(final String value) {
			this.data.setBldhvf6c(value);
			return this;
		}

		public Builder setBldhvf6c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf6c(value, condition);
			return this;
		}

		public Builder setBldhvf7c(final String value) {
			this.data.setBldhvf7c(value);
			return this;
		}

		public Builder setBldhvf7c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf7c(value, condition);
			return this;
		}

		public Builder setBldhvf8c(final String value) {
			this.data.setBldhvf8c(value);
			return this;
		}

		public Builder setBldhvf8c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf8c(value, condition);
			return this;
		}

		public Builder setBldhvf9c(final String value) {
			this.data.setBldhvf9c(value);
			return this;
		}

		public Builder setBldhvf9c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf9c(value, condition);
			return this;
		}

		public Builder setBldhvf10c(final String value) {
			this.data.setBldhvf10c(value);
			return this;
		}

		public Builder setBldhvf10c(final String value, final ConditionEnum condition) {
			this.data.setBldhvf10c(value, condition);
			return this;
		}

		public Builder setBldhdels(final short value) {
			this.data.setBldhdels(value);
			return this;
		}

		public Builder setBldhdels(final short value, final ConditionEnum condition) {
			this.data.setBldhdels(value, condition);
			return this;
		}

		public Builder setBldhtmps(final short value) {
			this.data.setBldhtmps(value);
			return this;
		}

		public Builder setBldhtmps(final short value, final ConditionEnum condition) {
			this.data.setBldhtmps(value, condition);
			return this;
		}

		/**
		 * Any double is passed through unchanged; the builder adds no checks of its own.
		 */
		public Builder setBldhminf(final double value) {
			this.data.setBldhminf(value);
			return this;
		}

		public Builder setBldhminf(final double value, final ConditionEnum condition) {
			this.data.setBldhminf(value, condition);
			return this;
		}

		public Builder setBldhmaxf(final double value) {
			this.data.setBldhmaxf(value);
			return this;
		}

		public Builder setBldhmaxf(final double value, final ConditionEnum condition) {
			this.data.setBldhmaxf(value, condition);
			return this;
		}

		public Builder setBldhused(final Date value) {
			this.data.setBldhused(value);
			return this;
		}

		public Builder setBldhused(final Date value, final ConditionEnum condition) {
			this.data.setBldhused(value, condition);
			return this;
		}

		public Builder setBldhnvls(final short value) {
			this.data.setBldhnvls(value);
			return this;
		}

		public Builder setBldhnvls(final short value, final ConditionEnum condition) {
			this.data.setBldhnvls(value, condition);
			return this;
		}

		public Builder setBldhspes(final short value) {
			this.data.setBldhspes(value);
			return this;
		}

		public Builder setBldhspes(final short value, final ConditionEnum condition) {
			this.data.setBldhspes(value, condition);
			return this;
		}

		public Builder setBldhhids(final short value) {
			this.data.setBldhhids(value);
			return this;
		}

		public Builder setBldhhids(final short value, final ConditionEnum condition) {
			this.data.setBldhhids(value, condition);
			return this;
		}

		public Builder setBldhvfrd(final Date value) {
			this.data.setBldhvfrd(value);
			return this;
		}

		public Builder setBldhvfrd(final Date value, final ConditionEnum condition) {
			this.data.setBldhvfrd(value, condition);
			return this;
		}

		public Builder setBldhldhs(final short value) {
			this.data.setBldhldhs(value);
			return this;
		}

		public Builder setBldhldhs(final short value, final ConditionEnum condition) {
			this.data.setBldhldhs(value, condition);
			return this;
		}

		public Builder setBldhbwfs(final short value) {
			this.data.setBldhbwfs(value);
			return this;
		}

		public Builder setBldhbwfs(final short value, final ConditionEnum condition) {
			this.data.setBldhbwfs(value, condition);
			return this;
		}

		public Builder setBldhbidkeyi(final int value) {
			this.data.setBldhbidkeyi(value);
			return this;
		}

		public Builder setBldhbidkeyi(final int value, final ConditionEnum condition) {
			this.data.setBldhbidkeyi(value, condition);
			return this;
		}

		public Builder setBldhcoakeyi(final int value) {
			this.data.setBldhcoakeyi(value);
			return this;
		}

		public Builder setBldhcoakeyi(final int value, final ConditionEnum condition) {
			this.data.setBldhcoakeyi(value, condition);
			return this;
		}

		public Builder setBldhinac(final String value) {
			this.data.setBldhinac(value);
			return this;
		}

		/**
		 * Last builder method; it adds the condition for index 44 to the working copy's
		 * fieldConditions.
		 */
		public Builder setBldhinac(final String value, final ConditionEnum condition) {
			this.data.setBldhinac(value, condition);
			return this;
		}

	}
}

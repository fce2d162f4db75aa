/*
 * Holds one row of the komh table as 52 typed Java fields and exposes it two ways: through named
 * getters and setters, and through index-based accessors keyed by the KOMH_*_IDX constants.
 * FIELDINFO and TABLEINFO describe the columns so that inherited DataSet code can walk a row
 * generically by index. Every setter calls assertIsWriteable before storing, then records the
 * column index in the inherited modifiedFields. The overloads that take a ConditionEnum also store
 * that condition in fieldConditions under the same index. Equality compares all column values,
 * while hashing uses only the key column komhlogkeyi. The nested Builder fills a private copy and
 * hands out clones of it.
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
 * The class is final, so the instanceof tests in assign and equals can only match real KomhData
 * rows. clone is implemented through the copy constructor rather than Object.clone, so no
 * super.clone call or CloneNotSupportedException is involved.
 */
public final class KomhData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each KOMH_*_IDX constant is the column index used everywhere in this class. It is the
	 * position of the column's entry in FIELDINFO, the first FieldInfo argument, the case label in
	 * the typed switches, the value added to modifiedFields and the key used in fieldConditions.
	 * The values run from 0 to 51 without gaps. A new column needs the next free number here and
	 * an entry at that same position in FIELDINFO, because the static accessors read
	 * FIELDINFO[nIdx] directly.
	 */
	public static final int KOMH_KOMHLOGKEYI_IDX = 0;

	public static final int KOMH_KOMHACCS_IDX = 1;

	public static final int KOMH_KOMHATSD_IDX = 2;

	public static final int KOMH_KOMHAINC_IDX = 3;

	public static final int KOMH_KOMHKEYI_IDX = 4;

	public static final int KOMH_KOMHPROKEYI_IDX = 5;

	public static final int KOMH_KOMHKAVKEYI_IDX = 6;

	public static final int KOMH_KOMHKYPKEYI_IDX = 7;

	public static final int KOMH_KOMHRAKKEYI_IDX = 8;

	public static final int KOMH_KOMHUNJKEYI_IDX = 9;

	public static final int KOMH_KOMHDOKKEYI_IDX = 10;

	public static final int KOMH_KOMHRKPKEYI_IDX = 11;

	public static final int KOMH_KOMHTYPS_IDX = 12;

	public static final int KOMH_KOMHBEZC_IDX = 13;

	public static final int KOMH_KOMHKOPI_IDX = 14;

	public static final int KOMH_KOMHKACI_IDX = 15;

	public static final int KOMH_KOMHNUMS_IDX = 16;

	public static final int KOMH_KOMHVNRS_IDX = 17;

	public static final int KOMH_KOMHPOXI_IDX = 18;

	public static final int KOMH_KOMHPOYI_IDX = 19;

	public static final int KOMH_KOMHLF1I_IDX = 20;

	public static final int KOMH_KOMHLF2I_IDX = 21;

	public static final int KOMH_KOMHLF3I_IDX = 22;

	public static final int KOMH_KOMHLF4I_IDX = 23;

	public static final int KOMH_KOMHTF1C_IDX = 24;

	public static final int KOMH_KOMHTF2C_IDX = 25;

	public static final int KOMH_KOMHORDI_IDX = 26;

	public static final int KOMH_KOMHSNRS_IDX = 27;

	public static final int KOMH_KOMHPLAS_IDX = 28;

	public static final int KOMH_KOMHFLGI_IDX = 29;

	public static final int KOMH_KOMHIMPC_IDX = 30;

	public static final int KOMH_KOMHPFLS_IDX = 31;

	public static final int KOMH_KOMHIFLS_IDX = 32;

	public static final int KOMH_KOMHSPES_IDX = 33;

	public static final int KOMH_KOMHCHKI_IDX = 34;

	public static final int KOMH_KOMHWIDI_IDX = 35;

	public static final int KOMH_KOMHHEII_IDX = 36;

	public static final int KOMH_KOMHPOLI_IDX = 37;

	public static final int KOMH_KOMHNLBC_IDX = 38;

	public static final int KOMH_KOMHDLAD_IDX = 39;

	public static final int KOMH_KOMHRFGS_IDX = 40;

	public static final int KOMH_KOMHKCKI_IDX = 41;

	public static final int KOMH_KOMHBFLS_IDX = 42;

	public static final int KOMH_KOMHBSTS_IDX = 43;

	public static final int KOMH_KOMHIRFS_IDX = 44;

	public static final int KOMH_KOMHOVRC_IDX = 45;

	public static final int KOMH_KOMHVINC_IDX = 46;

	public static final int KOMH_KOMHKVNS_IDX = 47;

	public static final int KOMH_KOMHBCKI_IDX = 48;

	public static final int KOMH_KOMHBCIC_IDX = 49;

	public static final int KOMH_KOMHINAC_IDX = 50;

	public static final int KOMH_KOMHLYRC_IDX = 51;

	/**
	 * Column descriptors in index order, where entry n must describe the column whose constant
	 * equals n. Across the entries, the third argument follows the Java type of the field case by
	 * case: 1 for short, 2 for int, 8 for Date and 14 for String. The fifth argument is non-zero
	 * only for String columns. The last argument is zero except for komhlogkeyi, komhinac and
	 * komhlyrc, which carry a LagoDbVersionEnum value.
	 */
	public final static FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(KOMH_KOMHLOGKEYI_IDX, 1, 2, "komhlogkeyi", 0, LagoDbVersionEnum.LAGO_5_22_0.value),
		new FieldInfo(KOMH_KOMHACCS_IDX, 0, 1, "komhaccs", 0, 0),
		new FieldInfo(KOMH_KOMHATSD_IDX, 0, 8, "komhatsd", 0, 0),
		new FieldInfo(KOMH_KOMHAINC_IDX, 2, 14, "komhainc", 250, 0),
		new FieldInfo(KOMH_KOMHKEYI_IDX, 8, 2, "komhkeyi", 0, 0),
		new FieldInfo(KOMH_KOMHPROKEYI_IDX, 8, 2, "komhprokeyi", 0, 0),
		new FieldInfo(KOMH_KOMHKAVKEYI_IDX, 8, 2, "komhkavkeyi", 0, 0),
		new FieldInfo(KOMH_KOMHKYPKEYI_IDX, 10, 2, "komhkypkeyi", 0, 0),
		new FieldInfo(KOMH_KOMHRAKKEYI_IDX, 10, 2, "komhrakkeyi", 0, 0),
		new FieldInfo(KOMH_KOMHUNJKEYI_IDX, 10, 2, "komhunjkeyi", 0, 0),
		new FieldInfo(KOMH_KOMHDOKKEYI_IDX, 10, 2, "komhdokkeyi", 0, 0),
		new FieldInfo(KOMH_KOMHRKPKEYI_IDX, 10, 2, "komhrkpkeyi", 0, 0),
		new FieldInfo(KOMH_KOMHTYPS_IDX, 0, 1, "komhtyps", 0, 0),
		new FieldInfo(KOMH_KOMHBEZC_IDX, 0, 14, "komhbezc", 80, 0),
		new FieldInfo(KOMH_KOMHKOPI_IDX, 2, 2, "komhkopi", 0, 0),
		new FieldInfo(KOMH_KOMHKACI_IDX, 2, 2, "komhkaci", 0, 0),
		new FieldInfo(KOMH_KOMHNUMS_IDX, 2, 1, "komhnums", 0, 0),
		new FieldInfo(KOMH_KOMHVNRS_IDX, 0, 1, "komhvnrs", 0, 0),
		new FieldInfo(KOMH_KOMHPOXI_IDX, 2, 2, "komhpoxi", 0, 0),
		new FieldInfo(KOMH_KOMHPOYI_IDX, 2, 2, "komhpoyi", 0, 0),
		new FieldInfo(KOMH_KOMHLF1I_IDX, 2, 2, "komhlf1i", 0, 0),
		new FieldInfo(KOMH_KOMHLF2I_IDX, 2, 2, "komhlf2i", 0, 0),
		new FieldInfo(KOMH_KOMHLF3I_IDX, 2, 2, "komhlf3i", 0, 0),
		new FieldInfo(KOMH_KOMHLF4I_IDX, 2, 2, "komhlf4i", 0, 0),
		new FieldInfo(KOMH_KOMHTF1C_IDX, 2, 14, "komhtf1c", 200, 0),
		new FieldInfo(KOMH_KOMHTF2C_IDX, 2, 14, "komhtf2c", 200, 0),
		new FieldInfo(KOMH_KOMHORDI_IDX, 2, 2, "komhordi", 0, 0),
		new FieldInfo(KOMH_KOMHSNRS_IDX, 2, 1, "komhsnrs", 0, 0),
		new FieldInfo(KOMH_KOMHPLAS_IDX, 2, 1, "komhplas", 0, 0),
		new FieldInfo(KOMH_KOMHFLGI_IDX, 2, 2, "komhflgi", 0, 0),
		new FieldInfo(KOMH_KOMHIMPC_IDX, 2, 14, "komhimpc", 100, 0),
		new FieldInfo(KOMH_KOMHPFLS_IDX, 2, 1, "komhpfls", 0, 0),
		new FieldInfo(KOMH_KOMHIFLS_IDX, 2, 1, "komhifls", 0, 0),
		new FieldInfo(KOMH_KOMHSPES_IDX, 2, 1, "komhspes", 0, 0),
		new FieldInfo(KOMH_KOMHCHKI_IDX, 2, 2, "komhchki", 0, 0),
		new FieldInfo(KOMH_KOMHWIDI_IDX, 2, 2, "komhwidi", 0, 0),
		new FieldInfo(KOMH_KOMHHEII_IDX, 2, 2, "komhheii", 0, 0),
		new FieldInfo(KOMH_KOMHPOLI_IDX, 2, 2, "komhpoli", 0, 0),
		new FieldInfo(KOMH_KOMHNLBC_IDX, 2, 14, "komhnlbc", 20, 0),
		new FieldInfo(KOMH_KOMHDLAD_IDX, 2, 8, "komhdlad", 0, 0),
		new FieldInfo(KOMH_KOMHRFGS_IDX, 2, 1, "komhrfgs", 0, 0),
		new FieldInfo(KOMH_KOMHKCKI_IDX, 2, 2, "komhkcki", 0, 0),
		new FieldInfo(KOMH_KOMHBFLS_IDX, 2, 1, "komhbfls", 0, 0),
		new FieldInfo(KOMH_KOMHBSTS_IDX, 2, 1, "komhbsts", 0, 0),
		new FieldInfo(KOMH_KOMHIRFS_IDX, 2, 1, "komhirfs", 0, 0),
		new FieldInfo(KOMH_KOMHOVRC_IDX, 2, 14, "komhovrc", 2000, 0),
		new FieldInfo(KOMH_KOMHVINC_IDX, 2, 14, "komhvinc", 2000, 0),
		new FieldInfo(KOMH_KOMHKVNS_IDX, 2, 1, "komhkvns", 0, 0),
		new FieldInfo(KOMH_KOMHBCKI_IDX, 2, 2, "komhbcki", 0, 0),
		new FieldInfo(KOMH_KOMHBCIC_IDX, 2, 14, "komhbcic", 250, 0),
		new FieldInfo(KOMH_KOMHINAC_IDX, 2, 14, "komhinac", 100, LagoDbVersionEnum.LAGO_5_11_0.value),
		new FieldInfo(KOMH_KOMHLYRC_IDX, 2, 14, "komhlyrc", 100, LagoDbVersionEnum.LAGO_5_23_0.value)
	};

	/**
	 * Ties the table name "komh" to the same FIELDINFO array. getTabName reads the name back
	 * through this object, and getTableInfo returns this object itself.
	 */
	public final static TableInfo TABLEINFO = new TableInfo("komh", FIELDINFO, 0);

	/**
	 * Liste der Schlüssel.
	 */
	private static final int[] KEYLIST = { KOMH_KOMHLOGKEYI_IDX };

 	/**
 	 * The only key column. KEYLIST names just its index, hashCode and getCMHash derive from it
 	 * alone, and createKeyObj wraps it. Rows that share this value share a hash bucket even when
 	 * every other column differs.
 	 */
 	private int komhlogkeyi;

 	private short komhaccs;

 	/**
 	 * Both Date columns, this one and komhdlad, are reset by clear to a new Date copied from
 	 * CMDate.getDefaultDate(), so each instance starts with its own object. The setters and
 	 * assign, however, store the reference they are given, so a caller who later mutates that Date
 	 * also changes this row.
 	 */
 	private Date komhatsd;

 	/**
 	 * String columns start as "" in clear, and every String setter passes its value through
 	 * SafeGuard.notNull before storing it. equals still compares these fields with Objects.equals.
 	 */
 	private String komhainc;

 	private int komhkeyi;

 	private int komhprokeyi;

 	private int komhkavkeyi;

 	private int komhkypkeyi;

 	private int komhrakkeyi;

 	private int komhunjkeyi;

 	private int komhdokkeyi;

 	private int komhrkpkeyi;

 	/**
 	 * Short columns are widened to int when read through getNumericField, with the sign preserved,
 	 * so a stored -1 comes back as -1.
 	 */
 	private short komhtyps;

 	private String komhbezc;

 	private int komhkopi;

 	private int komhkaci;

 	private short komhnums;

 	private short komhvnrs;

 	private int komhpoxi;

 	private int komhpoyi;

 	private int komhlf1i;

 	private int komhlf2i;

 	private int komhlf3i;

 	private int komhlf4i;

 	private String komhtf1c;

 	private String komhtf2c;

 	private int komhordi;

 	private short komhsnrs;

 	private short komhplas;

 	private int komhflgi;

 	private String komhimpc;

 	private short komhpfls;

 	private short komhifls;

 	private short komhspes;

 	private int komhchki;

 	private int komhwidi;

 	private int komhheii;

 	private int komhpoli;

 	private String komhnlbc;

 	private Date komhdlad;

 	private short komhrfgs;

 	private int komhkcki;

 	private short komhbfls;

 	private short komhbsts;

 	private short komhirfs;

 	private String komhovrc;

 	private String komhvinc;

 	private short komhkvns;

 	private int komhbcki;

 	private String komhbcic;

 	private String komhinac;

 	private String komhlyrc;

	/**
	 * Standard-Konstruktor
	 */
	public KomhData() {
		// A default-built row holds every column at its clear() value and has nothing marked as
		// modified. createDataSet hands out rows in this same state.
		clear();
	}

	/**
	 * Builds a row identified by the given key object. The key must not be null, because its
	 * getter is called without any check.
	 */
	public KomhData(KomhKeyObj key) {
		// Starts from the defaults, so only the key column differs from a blank row.
		clear();

		// The key is assigned directly instead of through setKomhlogkeyi, so assertIsWriteable is
		// not consulted and nothing is marked at this point.
		this.komhlogkeyi = key.getKomhlogkeyi();

		// Leaves exactly the KEYLIST indexes marked as modified, which currently means only index
		// 0. The new row therefore reports just its key as set, for example a key of 42 with all
		// other columns at their defaults.
		modifiedFields.clear();
		for(int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}


	/**
	 * Konstruktor auf Basis des Primärschlüssels
	 */
	public KomhData(int komhlogkeyi) {
		// Starts from the defaults, as the key-object constructor does.
		clear();

		this.komhlogkeyi = komhlogkeyi;

		// Marks index 0 directly instead of iterating KEYLIST, which gives the same result while
		// KEYLIST holds only that index. For example, new KomhData(42) yields komhlogkeyi 42, all
		// other columns at their defaults, and only index 0 in modifiedFields.
		modifiedFields.add(KOMH_KOMHLOGKEYI_IDX);
	}

	public KomhData(KomhData dataset) {
		// clear is not called first, because assign overwrites every column and replaces all three
		// tracking collections anyway. A null argument is first met by the SafeGuard.notNull check
		// inside assign.
		assign(dataset);
	}

	@Override
	public KomhData clone() {
		// The clone receives the same column values, modified marks, conditions and not-bindable
		// marks as this row. Its Date fields refer to the same Date objects as this row's fields,
		// because assign copies references.
		return new KomhData(this);
	}

	/**
	 * Get the number of fields available in table KOMH.
	 *
	 * @return Number of fields
	 */
	public static int numKomhFields() {
		// The length is fixed at 52, so the valid indexes for the static accessors below are 0 to
		// 51. An index outside that range fails with ArrayIndexOutOfBoundsException from the array
		// lookup, not with the IllegalArgumentException that the typed accessors use.
		return FIELDINFO.length;
	}

	/**
	 * Get the type of a field.
	 *
	 * @param nIdx
	 *            Index of the field to analyze
	 *
	 * @return Type of the field.
	 */
	public static int getKomhFieldType(final int nIdx) {
		// Static twin of getFieldType, usable without an instance; both read the same FIELDINFO
		// entry.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Get the name of a field.
	 *
	 * @param nIdx
	 *            Index of the field to analyze
	 *
	 * @return Name of the field.
	 */
	public static String getKomhFieldName(final int nIdx) {

		// Returns the name stored in the descriptor, which is the lowercase column name, for
		// example "komhbezc" at index 13.
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Get the flags of a field.
	 *
	 * @param nIdx
	 *            Index of the field to analyze
	 *
	 * @return Flags of the field.
	 */
	public static int getKomhFieldFlags(final int nIdx) {

		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Get the length of a field.
	 *
	 * @param nIdx
	 *            Index of the field to analyze
	 *
	 * @return Length of the field.
	 */
	public static int getKomhFieldLength(final int nIdx) {

		// Reads the same FIELDINFO entry as getFieldLen, so the static and instance forms cannot
		// disagree.
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Find a field.
	 *
	 * @param fieldName
	 *            Name of the field to find
	 *
	 * @return Index of the field.
	 */
	public static int findKomhField(final String fieldName) {
		// indexOf is inherited and looks the name up for this class. It returns -1 when the name
		// is not found.
		final int nIdx = indexOf(KomhData.class, fieldName);
		// Any result other than -1 is passed through unchanged, so a caller of this method never
		// receives -1.
		if (nIdx != -1) {
			return nIdx;
		}

		// The message includes the requested name so the failing lookup can be identified from the
		// exception alone.
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Get the number of fields available in this data set.
	 *
	 * @return Number of fields
	 */
	public int numFields() {

		// Gives the same count as numKomhFields, in instance form for code that only holds a
		// DataSet reference.
		return FIELDINFO.length;
	}

	/**
	 * Get the type of a field.
	 *
	 * @param nIdx
	 *            Index of the field to analyze
	 *
	 * @return Type of the field.
	 */
	@Override
	public int getFieldType(final int nIdx) {

		// The instance accessors below mirror the static getKomh* accessors and have the same
		// index range of 0 to 51.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Get the name of a field.
	 *
	 * @param nIdx
	 *            Index of the field to analyze
	 *
	 * @return Name of the field.
	 */
	public String getFieldName(final int nIdx) {

		// Returns the same name that findKomhField accepts, so feeding this result into that
		// lookup should yield nIdx again.
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Get the flags of a field.
	 *
	 * @param nIdx
	 *            Index of the field to analyze
	 *
	 * @return Flags of the field.
	 */
	public int getFieldFlags(final int nIdx) {

		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Get the length of a field.
	 *
	 * @param nIdx
	 *            Index of the field to analyze
	 *
	 * @return Length of the field.
	 */
	public int getFieldLen(final int nIdx) {

		// Named getFieldLen, not getFieldLength; it reads the same descriptor value as the static
		// getKomhFieldLength.
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Factory (direkt erzeugt eine neue Instanz).
	 *
	 * @return newly created data set
	 */
	@Override
	public KomhData createDataSet() {
		// Returns a blank row with the clear() values and nothing marked, not a copy of this one;
		// use clone to get a copy.
		return new KomhData();
	}

	/**
	 * Return the table name connected to the data set.
	 *
	 * @return Name of the table
	 */
	public String getTabName() {

		// Reads the table name from the shared TABLEINFO rather than from a separate constant, so
		// the two cannot drift apart.
		return TABLEINFO.getTable();
	}

	/**
	 * Return a list of field informations.
	 *
	 * @return List of field information
	 */
	public FieldInfo[] getFieldInfoArr() {

		// Returns the shared static array itself, not a copy, so writing into it would change the
		// column descriptors seen by every KomhData.
		return FIELDINFO;
	}

	/**
	 * Return the table info.
	 *
	 * @return table information record of the data set
	 */
	public TableInfo getTableInfo() {

		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		// Reference information lives in KomhDataRef, and this method only forwards its static
		// TABLEREFINFO.
		return KomhDataRef.TABLEREFINFO;
	}

	/**
	 * Übernimmt den Inhalt eines anderen Datensatzes in diesen Datensatz
	 */
	public void assign(final AbstractDataSet o) {
		// The null check comes first, so a null argument is handled by SafeGuard instead of simply
		// failing the instanceof test below, which is false for null.
		SafeGuard.notNull(o, "DataSet to assign missing");
		// Any other AbstractDataSet subtype is not converted but falls through to the
		// IllegalArgumentException in the else branch.
		if (o instanceof KomhData) {
			final KomhData other = (KomhData) o;
 			// Copies column by column. There is no assertIsWriteable call here, so whatever that
 			// check guards in the setters is not checked by assign. A column left out of this list
 			// would not be copied, and a clone would then hold the Java default for its type,
 			// because the copy constructor never calls clear.
 			this.komhlogkeyi = other.komhlogkeyi;
 			this.komhaccs = other.komhaccs;
 			this.komhatsd = other.komhatsd;
 			this.komhainc = other.komhainc;
 			this.komhkeyi = other.komhkeyi;
 			this.komhprokeyi = other.komhprokeyi;
 			this.komhkavkeyi = other.komhkavkeyi;
 			this.komhkypkeyi = other.komhkypkeyi;
 			this.komhrakkeyi = other.komhrakkeyi;
 			this.komhunjkeyi = other.komhunjkeyi;
 			this.komhdokkeyi = other.komhdokkeyi;
 			this.komhrkpkeyi = other.komhrkpkeyi;
 			this.komhtyps = other.komhtyps;
 			this.komhbezc = other.komhbezc;
 			this.komhkopi = other.komhkopi;
 			this.komhkaci = other.komhkaci;
 			this.komhnums = other.komhnums;
 			this.komhvnrs = other.komhvnrs;
 			this.komhpoxi = other.komhpoxi;
 			this.komhpoyi = other.komhpoyi;
 			this.komhlf1i = other.komhlf1i;
 			this.komhlf2i = other.komhlf2i;
 			this.komhlf3i = other.komhlf3i;
 			this.komhlf4i = other.komhlf4i;
 			this.komhtf1c = other.komhtf1c;
 			this.komhtf2c = other.komhtf2c;
 			this.komhordi = other.komhordi;
 			this.komhsnrs = other.komhsnrs;
 			this.komhplas = other.komhplas;
 			this.komhflgi = other.komhflgi;
 			this.komhimpc = other.komhimpc;
 			this.komhpfls = other.komhpfls;
 			this.komhifls = other.komhifls;
 			this.komhspes = other.komhspes;
 			this.komhchki = other.komhchki;
 			this.komhwidi = other.komhwidi;
 			this.komhheii = other.komhheii;
 			this.komhpoli = other.komhpoli;
 			this.komhnlbc = other.komhnlbc;
 			this.komhdlad = other.komhdlad;
 			this.komhrfgs = other.komhrfgs;
 			this.komhkcki = other.komhkcki;
 			this.komhbfls = other.komhbfls;
 			this.komhbsts = other.komhbsts;
 			this.komhirfs = other.komhirfs;
 			this.komhovrc = other.komhovrc;
 			this.komhvinc = other.komhvinc;
 			this.komhkvns = other.komhkvns;
 			this.komhbcki = other.komhbcki;
 			this.komhbcic = other.komhbcic;
 			this.komhinac = other.komhinac;
 			this.komhlyrc = other.komhlyrc;
 			// Tracking state is replaced, not merged, so afterwards this row's modified marks,
 			// conditions and not-bindable marks are exactly those of the other row. For example,
 			// if this row had index 13 marked and the other only index 0, only index 0 remains
 			// marked.
 			this.modifiedFields.clear();
			// Each getter result is null-checked, so a missing collection on the other row just
			// leaves this row's collection empty after the clear above.
			if (other.getModifiedFields() != null) {
				this.modifiedFields.addAll(other.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (other.getFieldConditions() != null) {
				this.fieldConditions.putAll(other.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (other.getNotBindableFields() != null) {
				this.notBindableFields.addAll(other.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected KomhData");
		}
	}

	/**
	 * Initialize data set with default values.
	 */
	public void clear() {
		// Only the modified marks are cleared. fieldConditions and notBindableFields are left as
		// they were, so conditions set earlier stay attached to indexes whose values are now
		// reset.
		this.modifiedFields.clear();
 		// The defaults are 0 for numbers, "" for Strings and a copy of the CMDate default for
 		// Dates. assertIsWriteable is not consulted, and none of the reset columns is marked as
 		// modified.
 		komhlogkeyi = 0;
 		komhaccs = 0;
 		// Wrapping the value in new Date(...getTime()) gives this row a private Date, so mutating
 		// it cannot change CMDate's default or another row's value.
 		komhatsd = new Date(CMDate.getDefaultDate().getTime());
 		komhainc = "";
 		komhkeyi = 0;
 		komhprokeyi = 0;
 		komhkavkeyi = 0;
 		komhkypkeyi = 0;
 		komhrakkeyi = 0;
 		komhunjkeyi = 0;
 		komhdokkeyi = 0;
 		komhrkpkeyi = 0;
 		komhtyps = 0;
 		komhbezc = "";
 		komhkopi = 0;
 		komhkaci = 0;
 		komhnums = 0;
 		komhvnrs = 0;
 		komhpoxi = 0;
 		komhpoyi = 0;
 		komhlf1i = 0;
 		komhlf2i = 0;
 		komhlf3i = 0;
 		komhlf4i = 0;
 		komhtf1c = "";
 		komhtf2c = "";
 		komhordi = 0;
 		komhsnrs = 0;
 		komhplas = 0;
 		komhflgi = 0;
 		komhimpc = "";
 		komhpfls = 0;
 		komhifls = 0;
 		komhspes = 0;
 		komhchki = 0;
 		komhwidi = 0;
 		komhheii = 0;
 		komhpoli = 0;
 		komhnlbc = "";
 		komhdlad = new Date(CMDate.getDefaultDate().getTime());
 		komhrfgs = 0;
 		komhkcki = 0;
 		komhbfls = 0;
 		komhbsts = 0;
 		komhirfs = 0;
 		komhovrc = "";
 		komhvinc = "";
 		komhkvns = 0;
 		komhbcki = 0;
 		komhbcic = "";
 		komhinac = "";
 		komhlyrc = "";
 	}

	@Override
	public boolean equals(Object o) {
		// Identity shortcut before the long column comparison.
		if (this == o)
		    return true;
		// instanceof also returns false for null, so null needs no separate branch.
		if (!(o instanceof KomhData))
		    return false;

		KomhData other = (KomhData) o;
		// Compares all 52 column values but none of modifiedFields, fieldConditions or
		// notBindableFields, so two rows with the same values but different change marks are
		// equal. Dates and Strings go through Objects.equals, so value equality is used rather
		// than identity, and the && chain stops at the first difference.
		return this.komhlogkeyi == other.komhlogkeyi&&
  			this.komhaccs == other.komhaccs&&
  			Objects.equals(this.komhatsd, other.komhatsd)&&
  			Objects.equals(this.komhainc, other.komhainc)&&
  			this.komhkeyi == other.komhkeyi&&
  			this.komhprokeyi == other.komhprokeyi&&
  			this.komhkavkeyi == other.komhkavkeyi&&
  			this.komhkypkeyi == other.komhkypkeyi&&
  			this.komhrakkeyi == other.komhrakkeyi&&
  			this.komhunjkeyi == other.komhunjkeyi&&
  			this.komhdokkeyi == other.komhdokkeyi&&
  			this.komhrkpkeyi == other.komhrkpkeyi&&
  			this.komhtyps == other.komhtyps&&
  			Objects.equals(this.komhbezc, other.komhbezc)&&
  			this.komhkopi == other.komhkopi&&
  			this.komhkaci == other.komhkaci&&
  			this.komhnums == other.komhnums&&
  			this.komhvnrs == other.komhvnrs&&
  			this.komhpoxi == other.komhpoxi&&
  			this.komhpoyi == other.komhpoyi&&
  			this.komhlf1i == other.komhlf1i&&
  			this.komhlf2i == other.komhlf2i&&
  			this.komhlf3i == other.komhlf3i&&
  			this.komhlf4i == other.komhlf4i&&
  			Objects.equals(this.komhtf1c, other.komhtf1c)&&
  			Objects.equals(this.komhtf2c, other.komhtf2c)&&
  			this.komhordi == other.komhordi&&
  			this.komhsnrs == other.komhsnrs&&
  			this.komhplas == other.komhplas&&
  			this.komhflgi == other.komhflgi&&
  			Objects.equals(this.komhimpc, other.komhimpc)&&
  			this.komhpfls == other.komhpfls&&
  			this.komhifls == other.komhifls&&
  			this.komhspes == other.komhspes&&
  			this.komhchki == other.komhchki&&
  			this.komhwidi == other.komhwidi&&
  			this.komhheii == other.komhheii&&
  			this.komhpoli == other.komhpoli&&
  			Objects.equals(this.komhnlbc, other.komhnlbc)&&
  			Objects.equals(this.komhdlad, other.komhdlad)&&
  			this.komhrfgs == other.komhrfgs&&
  			this.komhkcki == other.komhkcki&&
  			this.komhbfls == other.komhbfls&&
  			this.komhbsts == other.komhbsts&&
  			this.komhirfs == other.komhirfs&&
  			Objects.equals(this.komhovrc, other.komhovrc)&&
  			Objects.equals(this.komhvinc, other.komhvinc)&&
  			this.komhkvns == other.komhkvns&&
  			this.komhbcki == other.komhbcki&&
  			Objects.equals(this.komhbcic, other.komhbcic)&&
  			Objects.equals(this.komhinac, other.komhinac)&&
  			Objects.equals(this.komhlyrc, other.komhlyrc);
	}
	
	/**
	 * Mixes the high bits of the key into its low bits with unsigned shifts and XORs. Values below
	 * 16 come out unchanged, because every shifted term is 0. 16 becomes 17, because 16 ^ (16 >>>
	 * 4) is 16 ^ 1. 1048576 (1 << 20) becomes 1048833 after the first step and 1122579 (0x112113)
	 * after the second.
	 */
	private final int smear(int hash) {
		// spread the bits of the key
		hash ^= (hash >>> 20) ^ (hash >>> 12);
		return hash ^ (hash >>> 7) ^ (hash >>> 4);
	}
	/**
	 * hashCode depends on the key column only, which stays consistent with equals because equal
	 * rows also have equal keys. Changing komhlogkeyi after the row has been put into a HashSet,
	 * or used as a HashMap key, leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		// primary key hash
		return smear(this.komhlogkeyi);
	}
	
	/**
	 * Returns the raw key without smear, so getCMHash and hashCode differ for keys of 16 and
	 * above; for a key of 16 this returns 16 while hashCode returns 17.
	 */
	public int getCMHash() {
		// primary key hash
		return this.komhlogkeyi;
	}

	@Override
	public short getShortField(final int nIdx) {
		// Covers exactly the 14 short columns. An index of an int, String or Date column, or one
		// outside 0 to 51, throws IllegalArgumentException with the DATASET_TYPE_MISMATCH text.
		// For example, index 0 (komhlogkeyi, an int) fails here and must be read with getLongField
		// or getNumericField.
		switch(nIdx) {
 		case KOMH_KOMHACCS_IDX: return komhaccs;
 		case KOMH_KOMHTYPS_IDX: return komhtyps;
 		case KOMH_KOMHNUMS_IDX: return komhnums;
 		case KOMH_KOMHVNRS_IDX: return komhvnrs;
 		case KOMH_KOMHSNRS_IDX: return komhsnrs;
 		case KOMH_KOMHPLAS_IDX: return komhplas;
 		case KOMH_KOMHPFLS_IDX: return komhpfls;
 		case KOMH_KOMHIFLS_IDX: return komhifls;
 		case KOMH_KOMHSPES_IDX: return komhspes;
 		case KOMH_KOMHRFGS_IDX: return komhrfgs;
 		case KOMH_KOMHBFLS_IDX: return komhbfls;
 		case KOMH_KOMHBSTS_IDX: return komhbsts;
 		case KOMH_KOMHIRFS_IDX: return komhirfs;
 		case KOMH_KOMHKVNS_IDX: return komhkvns;
 		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		// assertIsWriteable runs before the switch, so it is consulted even for an index that the
		// switch will then reject.
		assertIsWriteable();
		switch(nIdx) {
 		case KOMH_KOMHACCS_IDX: komhaccs = value; break;
 		case KOMH_KOMHTYPS_IDX: komhtyps = value; break;
 		case KOMH_KOMHNUMS_IDX: komhnums = value; break;
 		case KOMH_KOMHVNRS_IDX: komhvnrs = value; break;
 		case KOMH_KOMHSNRS_IDX: komhsnrs = value; break;
 		case KOMH_KOMHPLAS_IDX: komhplas = value; break;
 		case KOMH_KOMHPFLS_IDX: komhpfls = value; break;
 		case KOMH_KOMHIFLS_IDX: komhifls = value; break;
 		case KOMH_KOMHSPES_IDX: komhspes = value; break;
 		case KOMH_KOMHRFGS_IDX: komhrfgs = value; break;
 		case KOMH_KOMHBFLS_IDX: komhbfls = value; break;
 		case KOMH_KOMHBSTS_IDX: komhbsts = value; break;
 		case KOMH_KOMHIRFS_IDX: komhirfs = value; break;
 		case KOMH_KOMHKVNS_IDX: komhkvns = value; break;
 		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This line is reached only after a matching case, so a rejected index leaves both the
		// column and modifiedFields untouched.
		modifiedFields.add(nIdx);
 	}

	@Override
	public int getLongField(final int nIdx) {
		// Despite its name this returns int. It serves the 25 int columns, including the key at
		// index 0. Short columns are not served here; use getShortField or getNumericField for
		// those.
		switch(nIdx) {
 		case KOMH_KOMHLOGKEYI_IDX: return komhlogkeyi;
 		case KOMH_KOMHKEYI_IDX: return komhkeyi;
 		case KOMH_KOMHPROKEYI_IDX: return komhprokeyi;
 		case KOMH_KOMHKAVKEYI_IDX: return komhkavkeyi;
 		case KOMH_KOMHKYPKEYI_IDX: return komhkypkeyi;
 		case KOMH_KOMHRAKKEYI_IDX: return komhrakkeyi;
 		case KOMH_KOMHUNJKEYI_IDX: return komhunjkeyi;
 		case KOMH_KOMHDOKKEYI_IDX: return komhdokkeyi;
 		case KOMH_KOMHRKPKEYI_IDX: return komhrkpkeyi;
 		case KOMH_KOMHKOPI_IDX: return komhkopi;
 		case KOMH_KOMHKACI_IDX: return komhkaci;
 		case KOMH_KOMHPOXI_IDX: return komhpoxi;
 		case KOMH_KOMHPOYI_IDX: return komhpoyi;
 		case KOMH_KOMHLF1I_IDX: return komhlf1i;
 		case KOMH_KOMHLF2I_IDX: return komhlf2i;
 		case KOMH_KOMHLF3I_IDX: return komhlf3i;
 		case KOMH_KOMHLF4I_IDX: return komhlf4i;
 		case KOMH_KOMHORDI_IDX: return komhordi;
 		case KOMH_KOMHFLGI_IDX: return komhflgi;
 		case KOMH_KOMHCHKI_IDX: return komhchki;
 		case KOMH_KOMHWIDI_IDX: return komhwidi;
 		case KOMH_KOMHHEII_IDX: return komhheii;
 		case KOMH_KOMHPOLI_IDX: return komhpoli;
 		case KOMH_KOMHKCKI_IDX: return komhkcki;
 		case KOMH_KOMHBCKI_IDX: return komhbcki;
 		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		// Setting index 0 through this method changes the key, and with it hashCode, just as
		// setKomhlogkeyi does.
		switch(nIdx) {
 		case KOMH_KOMHLOGKEYI_IDX: komhlogkeyi = value; break;
 		case KOMH_KOMHKEYI_IDX: komhkeyi = value; break;
 		case KOMH_KOMHPROKEYI_IDX: komhprokeyi = value; break;
 		case KOMH_KOMHKAVKEYI_IDX: komhkavkeyi = value; break;
 		case KOMH_KOMHKYPKEYI_IDX: komhkypkeyi = value; break;
 		case KOMH_KOMHRAKKEYI_IDX: komhrakkeyi = value; break;
 		case KOMH_KOMHUNJKEYI_IDX: komhunjkeyi = value; break;
 		case KOMH_KOMHDOKKEYI_IDX: komhdokkeyi = value; break;
 		case KOMH_KOMHRKPKEYI_IDX: komhrkpkeyi = value; break;
 		case KOMH_KOMHKOPI_IDX: komhkopi = value; break;
 		case KOMH_KOMHKACI_IDX: komhkaci = value; break;
 		case KOMH_KOMHPOXI_IDX: komhpoxi = value; break;
 		case KOMH_KOMHPOYI_IDX: komhpoyi = value; break;
 		case KOMH_KOMHLF1I_IDX: komhlf1i = value; break;
 		case KOMH_KOMHLF2I_IDX: komhlf2i = value; break;
 		case KOMH_KOMHLF3I_IDX: komhlf3i = value; break;
 		case KOMH_KOMHLF4I_IDX: komhlf4i = value; break;
 		case KOMH_KOMHORDI_IDX: komhordi = value; break;
 		case KOMH_KOMHFLGI_IDX: komhflgi = value; break;
 		case KOMH_KOMHCHKI_IDX: komhchki = value; break;
 		case KOMH_KOMHWIDI_IDX: komhwidi = value; break;
 		case KOMH_KOMHHEII_IDX: komhheii = value; break;
 		case KOMH_KOMHPOLI_IDX: komhpoli = value; break;
 		case KOMH_KOMHKCKI_IDX: komhkcki = value; break;
 		case KOMH_KOMHBCKI_IDX: komhbcki = value; break;
 		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// As in the short setter, the index is marked only after a successful assignment.
		modifiedFields.add(nIdx);
 	}

	@Override
	public String getStringField(final int nIdx) {
		// Serves the 11 String columns and returns the stored reference.
		switch(nIdx) {
 		case KOMH_KOMHAINC_IDX: return komhainc;
 		case KOMH_KOMHBEZC_IDX: return komhbezc;
 		case KOMH_KOMHTF1C_IDX: return komhtf1c;
 		case KOMH_KOMHTF2C_IDX: return komhtf2c;
 		case KOMH_KOMHIMPC_IDX: return komhimpc;
 		case KOMH_KOMHNLBC_IDX: return komhnlbc;
 		case KOMH_KOMHOVRC_IDX: return komhovrc;
 		case KOMH_KOMHVINC_IDX: return komhvinc;
 		case KOMH_KOMHBCIC_IDX: return komhbcic;
 		case KOMH_KOMHINAC_IDX: return komhinac;
 		case KOMH_KOMHLYRC_IDX: return komhlyrc;
 		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value) {
		assertIsWriteable();
		// Both checks run before the switch, so a null value is caught by SafeGuard before the
		// index is examined. The named String setters perform the same two checks in the opposite
		// order.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
 		case KOMH_KOMHAINC_IDX: komhainc = value; break;
 		case KOMH_KOMHBEZC_IDX: komhbezc = value; break;
 		case KOMH_KOMHTF1C_IDX: komhtf1c = value; break;
 		case KOMH_KOMHTF2C_IDX: komhtf2c = value; break;
 		case KOMH_KOMHIMPC_IDX: komhimpc = value; break;
 		case KOMH_KOMHNLBC_IDX: komhnlbc = value; break;
 		case KOMH_KOMHOVRC_IDX: komhovrc = value; break;
 		case KOMH_KOMHVINC_IDX: komhvinc = value; break;
 		case KOMH_KOMHBCIC_IDX: komhbcic = value; break;
 		case KOMH_KOMHINAC_IDX: komhinac = value; break;
 		case KOMH_KOMHLYRC_IDX: komhlyrc = value; break;
 		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
 	}

	@Override
	public Date getDateTimeField(final int nIdx) {
		// Serves only komhatsd and komhdlad. The returned Date is the stored object, so changing
		// it alters the row without marking anything as modified.
		switch(nIdx) {
 		case KOMH_KOMHATSD_IDX: return komhatsd;
 		case KOMH_KOMHDLAD_IDX: return komhdlad;
 		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value) {
		assertIsWriteable();
		// The Date is stored by reference, not copied, unlike the fresh copies that clear creates.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
 		case KOMH_KOMHATSD_IDX: komhatsd = value; break;
 		case KOMH_KOMHDLAD_IDX: komhdlad = value; break;
 		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
 	}

	/**
	 * Number field getter.
	 *
	 * @param nIdx
	 *            Index of the field to retrieve
	 *
	 * @return Numeric field content
	 */
	public int getNumericField(int nIdx) {
		// Widens every short and int column to int, 39 cases in all, so callers can read numeric
		// columns without knowing which of the two types backs them. String and Date indexes throw
		// the same type-mismatch exception as the typed getters.
		switch(nIdx) {
 		case KOMH_KOMHLOGKEYI_IDX: return komhlogkeyi;
 		case KOMH_KOMHACCS_IDX: return komhaccs;
 		case KOMH_KOMHKEYI_IDX: return komhkeyi;
 		case KOMH_KOMHPROKEYI_IDX: return komhprokeyi;
 		case KOMH_KOMHKAVKEYI_IDX: return komhkavkeyi;
 		case KOMH_KOMHKYPKEYI_IDX: return komhkypkeyi;
 		case KOMH_KOMHRAKKEYI_IDX: return komhrakkeyi;
 		case KOMH_KOMHUNJKEYI_IDX: return komhunjkeyi;
 		case KOMH_KOMHDOKKEYI_IDX: return komhdokkeyi;
 		case KOMH_KOMHRKPKEYI_IDX: return komhrkpkeyi;
 		case KOMH_KOMHTYPS_IDX: return komhtyps;
 		case KOMH_KOMHKOPI_IDX: return komhkopi;
 		case KOMH_KOMHKACI_IDX: return komhkaci;
 		case KOMH_KOMHNUMS_IDX: return komhnums;
 		case KOMH_KOMHVNRS_IDX: return komhvnrs;
 		case KOMH_KOMHPOXI_IDX: return komhpoxi;
 		case KOMH_KOMHPOYI_IDX: return komhpoyi;
 		case KOMH_KOMHLF1I_IDX: return komhlf1i;
 		case KOMH_KOMHLF2I_IDX: return komhlf2i;
 		case KOMH_KOMHLF3I_IDX: return komhlf3i;
 		case KOMH_KOMHLF4I_IDX: return komhlf4i;
 		case KOMH_KOMHORDI_IDX: return komhordi;
 		case KOMH_KOMHSNRS_IDX: return komhsnrs;
 		case KOMH_KOMHPLAS_IDX: return komhplas;
 		case KOMH_KOMHFLGI_IDX: return komhflgi;
 		case KOMH_KOMHPFLS_IDX: return komhpfls;
 		case KOMH_KOMHIFLS_IDX: return komhifls;
 		case KOMH_KOMHSPES_IDX: return komhspes;
 		case KOMH_KOMHCHKI_IDX: return komhchki;
 		case KOMH_KOMHWIDI_IDX: return komhwidi;
 		case KOMH_KOMHHEII_IDX: return komhheii;
 		case KOMH_KOMHPOLI_IDX: return komhpoli;
 		case KOMH_KOMHRFGS_IDX: return komhrfgs;
 		case KOMH_KOMHKCKI_IDX: return komhkcki;
 		case KOMH_KOMHBFLS_IDX: return komhbfls;
 		case KOMH_KOMHBSTS_IDX: return komhbsts;
 		case KOMH_KOMHIRFS_IDX: return komhirfs;
 		case KOMH_KOMHKVNS_IDX: return komhkvns;
 		case KOMH_KOMHBCKI_IDX: return komhbcki;
 		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Factory.
	 *
	 * @return newly created key object
	 */
	@Override
	public KomhKeyObj createKeyObj() {

		// Takes a snapshot of the current key value, since an int is passed. Later key changes on
		// this row do not reach a key object that was already created.
		return new KomhKeyObj(komhlogkeyi);
	}

	/**
	 * Return a list of fields which are part of the primary key.
	 *
	 * @return List of field indexes part of the primary key.
	 */
	public int[] getKeyList() {
		// Returns the static array itself, so writing into it would change which indexes the
		// key-object constructor marks for every later row.
		return KEYLIST;
	}

	/**
	 * Setter.
	 *
	 * @param value komhlogkeyi
	*/
	public void setKomhlogkeyi(int value) {
		// The key is also the hash input, so a row held in a hash-based collection must be taken
		// out before this call and put back after it.
		assertIsWriteable();
		this.komhlogkeyi = value;
  		modifiedFields.add(KOMH_KOMHLOGKEYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhlogkeyi
	 */
	public int getKomhlogkeyi() {
		return komhlogkeyi;
	}

	public void setKomhlogkeyi(int value, ConditionEnum condition) {
		// The value is set and marked first. The condition is stored only if that call returns
		// normally, and it is stored under the same index as the value.
		setKomhlogkeyi(value);
		fieldConditions.put(KOMH_KOMHLOGKEYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhaccs
	*/
	public void setKomhaccs(short value) {
		assertIsWriteable();
		this.komhaccs = value;
  		modifiedFields.add(KOMH_KOMHACCS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhaccs
	 */
	public short getKomhaccs() {
		return komhaccs;
	}

	public void setKomhaccs(short value, ConditionEnum condition) {
		// The same order applies to every condition overload below: plain setter first, then
		// fieldConditions.put.
		setKomhaccs(value);
		fieldConditions.put(KOMH_KOMHACCS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhatsd
	*/
	public void setKomhatsd(Date value) {
		// Null is checked before writability here, the reverse of setDateTimeField. Either way
		// nothing is stored or marked if a check throws.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// Stores the caller's Date object itself, so later changes the caller makes to it show up
		// in this row.
		this.komhatsd = value;
  		modifiedFields.add(KOMH_KOMHATSD_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhatsd
	 */
	public Date getKomhatsd() {
		return komhatsd;
	}

	public void setKomhatsd(Date value, ConditionEnum condition) {
		setKomhatsd(value);
		fieldConditions.put(KOMH_KOMHATSD_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhainc
	*/
	public void setKomhainc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// The null check is the only validation, with no length or content check, so any non-null
		// String, including "", is stored as given and marked.
		this.komhainc = value;
  		modifiedFields.add(KOMH_KOMHAINC_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhainc
	 */
	public String getKomhainc() {
		return komhainc;
	}

	public void setKomhainc(String value, ConditionEnum condition) {
		setKomhainc(value);
		fieldConditions.put(KOMH_KOMHAINC_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhkeyi
	*/
	public void setKomhkeyi(int value) {
		assertIsWriteable();
		// Plain int column; any value, including 0 and negatives, is stored and marked.
		this.komhkeyi = value;
  		modifiedFields.add(KOMH_KOMHKEYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhkeyi
	 */
	public int getKomhkeyi() {
		return komhkeyi;
	}

	public void setKomhkeyi(int value, ConditionEnum condition) {
		setKomhkeyi(value);
		fieldConditions.put(KOMH_KOMHKEYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhprokeyi
	*/
	public void setKomhprokeyi(int value) {
		assertIsWriteable();
		this.komhprokeyi = value;
  		modifiedFields.add(KOMH_KOMHPROKEYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhprokeyi
	 */
	public int getKomhprokeyi() {
		return komhprokeyi;
	}

	public void setKomhprokeyi(int value, ConditionEnum condition) {
		setKomhprokeyi(value);
		fieldConditions.put(KOMH_KOMHPROKEYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhkavkeyi
	*/
	public void setKomhkavkeyi(int value) {
		assertIsWriteable();
		this.komhkavkeyi = value;
  		modifiedFields.add(KOMH_KOMHKAVKEYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhkavkeyi
	 */
	public int getKomhkavkeyi() {
		return komhkavkeyi;
	}

	public void setKomhkavkeyi(int value, ConditionEnum condition) {
		setKomhkavkeyi(value);
		fieldConditions.put(KOMH_KOMHKAVKEYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhkypkeyi
	*/
	public void setKomhkypkeyi(int value) {
		assertIsWriteable();
		this.komhkypkeyi = value;
  		modifiedFields.add(KOMH_KOMHKYPKEYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhkypkeyi
	 */
	public int getKomhkypkeyi() {
		return komhkypkeyi;
	}

	public void setKomhkypkeyi(int value, ConditionEnum condition) {
		setKomhkypkeyi(value);
		fieldConditions.put(KOMH_KOMHKYPKEYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhrakkeyi
	*/
	public void setKomhrakkeyi(int value) {
		assertIsWriteable();
		this.komhrakkeyi = value;
  		modifiedFields.add(KOMH_KOMHRAKKEYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhrakkeyi
	 */
	public int getKomhrakkeyi() {
		return komhrakkeyi;
	}

	public void setKomhrakkeyi(int value, ConditionEnum condition) {
		setKomhrakkeyi(value);
		fieldConditions.put(KOMH_KOMHRAKKEYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhunjkeyi
	*/
	public void setKomhunjkeyi(int value) {
		assertIsWriteable();
		this.komhunjkeyi = value;
  		modifiedFields.add(KOMH_KOMHUNJKEYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhunjkeyi
	 */
	public int getKomhunjkeyi() {
		return komhunjkeyi;
	}

	public void setKomhunjkeyi(int value, ConditionEnum condition) {
		setKomhunjkeyi(value);
		fieldConditions.put(KOMH_KOMHUNJKEYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhdokkeyi
	*/
	public void setKomhdokkeyi(int value) {
		assertIsWriteable();
		this.komhdokkeyi = value;
  		modifiedFields.add(KOMH_KOMHDOKKEYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhdokkeyi
	 */
	public int getKomhdokkeyi() {
		return komhdokkeyi;
	}

	public void setKomhdokkeyi(int value, ConditionEnum condition) {
		setKomhdokkeyi(value);
		fieldConditions.put(KOMH_KOMHDOKKEYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhrkpkeyi
	*/
	public void setKomhrkpkeyi(int value) {
		assertIsWriteable();
		this.komhrkpkeyi = value;
  		modifiedFields.add(KOMH_KOMHRKPKEYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhrkpkeyi
	 */
	public int getKomhrkpkeyi() {
		return komhrkpkeyi;
	}

	public void setKomhrkpkeyi(int value, ConditionEnum condition) {
		setKomhrkpkeyi(value);
		fieldConditions.put(KOMH_KOMHRKPKEYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhtyps
	*/
	public void setKomhtyps(short value) {
		assertIsWriteable();
		// Short column; the parameter is already a short, so no narrowing happens here.
		this.komhtyps = value;
  		modifiedFields.add(KOMH_KOMHTYPS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhtyps
	 */
	public short getKomhtyps() {
		return komhtyps;
	}

	public void setKomhtyps(short value, ConditionEnum condition) {
		setKomhtyps(value);
		fieldConditions.put(KOMH_KOMHTYPS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhbezc
	*/
	public void setKomhbezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// Stored as given; equals will compare it by content, not by reference.
		this.komhbezc = value;
  		modifiedFields.add(KOMH_KOMHBEZC_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhbezc
	 */
	public String getKomhbezc() {
		return komhbezc;
	}

	public void setKomhbezc(String value, ConditionEnum condition) {
		setKomhbezc(value);
		fieldConditions.put(KOMH_KOMHBEZC_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhkopi
	*/
	public void setKomhkopi(int value) {
		assertIsWriteable();
		this.komhkopi = value;
  		modifiedFields.add(KOMH_KOMHKOPI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhkopi
	 */
	public int getKomhkopi() {
		return komhkopi;
	}

	public void setKomhkopi(int value, ConditionEnum condition) {
		setKomhkopi(value);
		fieldConditions.put(KOMH_KOMHKOPI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhkaci
	*/
	public void setKomhkaci(int value) {
		assertIsWriteable();
		this.komhkaci = value;
  		modifiedFields.add(KOMH_KOMHKACI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhkaci
	 */
	public int getKomhkaci() {
		return komhkaci;
	}

	public void setKomhkaci(int value, ConditionEnum condition) {
		setKomhkaci(value);
		fieldConditions.put(KOMH_KOMHKACI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhnums
	*/
	public void setKomhnums(short value) {
		assertIsWriteable();
		this.komhnums = value;
  		modifiedFields.add(KOMH_KOMHNUMS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhnums
	 */
	public short getKomhnums() {
		return komhnums;
	}

	public void setKomhnums(short value, ConditionEnum condition) {
		setKomhnums(value);
		fieldConditions.put(KOMH_KOMHNUMS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhvnrs
	*/
	public void setKomhvnrs(short value) {
		assertIsWriteable();
		this.komhvnrs = value;
  		modifiedFields.add(KOMH_KOMHVNRS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhvnrs
	 */
	public short getKomhvnrs() {
		return komhvnrs;
	}

	public void setKomhvnrs(short value, ConditionEnum condition) {
		setKomhvnrs(value);
		fieldConditions.put(KOMH_KOMHVNRS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhpoxi
	*/
	public void setKomhpoxi(int value) {
		assertIsWriteable();
		this.komhpoxi = value;
  		modifiedFields.add(KOMH_KOMHPOXI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhpoxi
	 */
	public int getKomhpoxi() {
		return komhpoxi;
	}

	public void setKomhpoxi(int value, ConditionEnum condition) {
		setKomhpoxi(value);
		fieldConditions.put(KOMH_KOMHPOXI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhpoyi
	*/
	public void setKomhpoyi(int value) {
		assertIsWriteable();
		this.komhpoyi = value;
  		modifiedFields.add(KOMH_KOMHPOYI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhpoyi
	 */
	public int getKomhpoyi() {
		return komhpoyi;
	}

	public void setKomhpoyi(int value, ConditionEnum condition) {
		setKomhpoyi(value);
		fieldConditions.put(KOMH_KOMHPOYI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhlf1i
	*/
	public void setKomhlf1i(int value) {
		assertIsWriteable();
		this.komhlf1i = value;
  		modifiedFields.add(KOMH_KOMHLF1I_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhlf1i
	 */
	public int getKomhlf1i() {
		return komhlf1i;
	}

	public void setKomhlf1i(int value, ConditionEnum condition) {
		setKomhlf1i(value);
		fieldConditions.put(KOMH_KOMHLF1I_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhlf2i
	*/
	public void setKomhlf2i(int value) {
		assertIsWriteable();
		this.komhlf2i = value;
  		modifiedFields.add(KOMH_KOMHLF2I_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhlf2i
	 */
	public int getKomhlf2i() {
		return komhlf2i;
	}

	public void setKomhlf2i(int value, ConditionEnum condition) {
		setKomhlf2i(value);
		fieldConditions.put(KOMH_KOMHLF2I_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhlf3i
	*/
	public void setKomhlf3i(int value) {
		assertIsWriteable();
		this.komhlf3i = value;
  		modifiedFields.add(KOMH_KOMHLF3I_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhlf3i
	 */
	public int getKomhlf3i() {
		return komhlf3i;
	}

	public void setKomhlf3i(int value, ConditionEnum condition) {
		setKomhlf3i(value);
		fieldConditions.put(KOMH_KOMHLF3I_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhlf4i
	*/
	public void setKomhlf4i(int value) {
		assertIsWriteable();
		this.komhlf4i = value;
  		modifiedFields.add(KOMH_KOMHLF4I_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhlf4i
	 */
	public int getKomhlf4i() {
		return komhlf4i;
	}

	public void setKomhlf4i(int value, ConditionEnum condition) {
		setKomhlf4i(value);
		fieldConditions.put(KOMH_KOMHLF4I_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhtf1c
	*/
	public void setKomhtf1c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komhtf1c = value;
  		modifiedFields.add(KOMH_KOMHTF1C_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhtf1c
	 */
	public String getKomhtf1c() {
		return komhtf1c;
	}

	public void setKomhtf1c(String value, ConditionEnum condition) {
		setKomhtf1c(value);
		fieldConditions.put(KOMH_KOMHTF1C_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhtf2c
	*/
	public void setKomhtf2c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komhtf2c = value;
  		modifiedFields.add(KOMH_KOMHTF2C_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhtf2c
	 */
	public String getKomhtf2c() {
		return komhtf2c;
	}

	public void setKomhtf2c(String value, ConditionEnum condition) {
		setKomhtf2c(value);
		fieldConditions.put(KOMH_KOMHTF2C_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhordi
	*/
	public void setKomhordi(int value) {
		assertIsWriteable();
		this.komhordi = value;
  		modifiedFields.add(KOMH_KOMHORDI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhordi
	 */
	public int getKomhordi() {
		return komhordi;
	}

	public void setKomhordi(int value, ConditionEnum condition) {
		setKomhordi(value);
		fieldConditions.put(KOMH_KOMHORDI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhsnrs
	*/
	public void setKomhsnrs(short value) {
		assertIsWriteable();
		this.komhsnrs = value;
  		modifiedFields.add(KOMH_KOMHSNRS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhsnrs
	 */
	public short getKomhsnrs() {
		return komhsnrs;
	}

	public void setKomhsnrs(short value, ConditionEnum condition) {
		setKomhsnrs(value);
		fieldConditions.put(KOMH_KOMHSNRS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhplas
	*/
	public void setKomhplas(short value) {
		assertIsWriteable();
		this.komhplas = value;
  		modifiedFields.add(KOMH_KOMHPLAS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhplas
	 */
	public short getKomhplas() {
		return komhplas;
	}

	public void setKomhplas(short value, ConditionEnum condition) {
		setKomhplas(value);
		fieldConditions.put(KOMH_KOMHPLAS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhflgi
	*/
	public void setKomhflgi(int value) {
		assertIsWriteable();
		// Int column like the others, stored without any masking or range check.
		this.komhflgi = value;
  		modifiedFields.add(KOMH_KOMHFLGI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhflgi
	 */
	public int getKomhflgi() {
		return komhflgi;
	}

	public void setKomhflgi(int value, ConditionEnum condition) {
		setKomhflgi(value);
		fieldConditions.put(KOMH_KOMHFLGI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhimpc
	*/
	public void setKomhimpc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komhimpc = value;
  		modifiedFields.add(KOMH_KOMHIMPC_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhimpc
	 */
	public String getKomhimpc() {
		return komhimpc;
	}

	public void setKomhimpc(String value, ConditionEnum condition) {
		setKomhimpc(value);
		fieldConditions.put(KOMH_KOMHIMPC_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhpfls
	*/
	public void setKomhpfls(short value) {
		assertIsWriteable();
		this.komhpfls = value;
  		modifiedFields.add(KOMH_KOMHPFLS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhpfls
	 */
	public short getKomhpfls() {
		return komhpfls;
	}

	public void setKomhpfls(short value, ConditionEnum condition) {
		setKomhpfls(value);
		fieldConditions.put(KOMH_KOMHPFLS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhifls
	*/
	public void setKomhifls(short value) {
		assertIsWriteable();
		this.komhifls = value;
  		modifiedFields.add(KOMH_KOMHIFLS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhifls
	 */
	public short getKomhifls() {
		return komhifls;
	}

	public void setKomhifls(short value, ConditionEnum condition) {
		setKomhifls(value);
		fieldConditions.put(KOMH_KOMHIFLS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhspes
	*/
	public void setKomhspes(short value) {
		assertIsWriteable();
		this.komhspes = value;
  		modifiedFields.add(KOMH_KOMHSPES_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhspes
	 */
	public short getKomhspes() {
		return komhspes;
	}

	public void setKomhspes(short value, ConditionEnum condition) {
		setKomhspes(value);
		fieldConditions.put(KOMH_KOMHSPES_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhchki
	*/
	public void setKomhchki(int value) {
		assertIsWriteable();
		this.komhchki = value;
  		modifiedFields.add(KOMH_KOMHCHKI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhchki
	 */
	public int getKomhchki() {
		return komhchki;
	}

	public void setKomhchki(int value, ConditionEnum condition) {
		setKomhchki(value);
		fieldConditions.put(KOMH_KOMHCHKI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhwidi
	*/
	public void setKomhwidi(int value) {
		assertIsWriteable();
		this.komhwidi = value;
  		modifiedFields.add(KOMH_KOMHWIDI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhwidi
	 */
	public int getKomhwidi() {
		return komhwidi;
	}

	public void setKomhwidi(int value, ConditionEnum condition) {
		setKomhwidi(value);
		fieldConditions.put(KOMH_KOMHWIDI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhheii
	*/
	public void setKomhheii(int value) {
		assertIsWriteable();
		this.komhheii = value;
  		modifiedFields.add(KOMH_KOMHHEII_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhheii
	 */
	public int getKomhheii() {
		return komhheii;
	}

	public void setKomhheii(int value, ConditionEnum condition) {
		setKomhheii(value);
		fieldConditions.put(KOMH_KOMHHEII_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhpoli
	*/
	public void setKomhpoli(int value) {
		assertIsWriteable();
		this.komhpoli = value;
  		modifiedFields.add(KOMH_KOMHPOLI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhpoli
	 */
	public int getKomhpoli() {
		return komhpoli;
	}

	public void setKomhpoli(int value, ConditionEnum condition) {
		setKomhpoli(value);
		fieldConditions.put(KOMH_KOMHPOLI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhnlbc
	*/
	public void setKomhnlbc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komhnlbc = value;
  		modifiedFields.add(KOMH_KOMHNLBC_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhnlbc
	 */
	public String getKomhnlbc() {
		return komhnlbc;
	}

	public void setKomhnlbc(String value, ConditionEnum condition) {
		setKomhnlbc(value);
		fieldConditions.put(KOMH_KOMHNLBC_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhdlad
	*/
	public void setKomhdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// The second Date column behaves like komhatsd: it is stored by reference and marked.
		this.komhdlad = value;
  		modifiedFields.add(KOMH_KOMHDLAD_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhdlad
	 */
	public Date getKomhdlad() {
		return komhdlad;
	}

	public void setKomhdlad(Date value, ConditionEnum condition) {
		// The condition overload does not copy the Date either; the condition is attached to index
		// 39.
		setKomhdlad(value);
		fieldConditions.put(KOMH_KOMHDLAD_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhrfgs
	*/
	public void setKomhrfgs(short value) {
		assertIsWriteable();
		this.komhrfgs = value;
  		modifiedFields.add(KOMH_KOMHRFGS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhrfgs
	 */
	public short getKomhrfgs() {
		return komhrfgs;
	}

	public void setKomhrfgs(short value, ConditionEnum condition) {
		setKomhrfgs(value);
		fieldConditions.put(KOMH_KOMHRFGS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhkcki
	*/
	public void setKomhkcki(int value) {
		assertIsWriteable();
		this.komhkcki = value;
  		modifiedFields.add(KOMH_KOMHKCKI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhkcki
	 */
	public int getKomhkcki() {
		return komhkcki;
	}

	public void setKomhkcki(int value, ConditionEnum condition) {
		setKomhkcki(value);
		fieldConditions.put(KOMH_KOMHKCKI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhbfls
	*/
	public void setKomhbfls(short value) {
		assertIsWriteable();
		this.komhbfls = value;
  		modifiedFields.add(KOMH_KOMHBFLS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhbfls
	 */
	public short getKomhbfls() {
		return komhbfls;
	}

	public void setKomhbfls(short value, ConditionEnum condition) {
		setKomhbfls(value);
		fieldConditions.put(KOMH_KOMHBFLS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhbsts
	*/
	public void setKomhbsts(short value) {
		assertIsWriteable();
		this.komhbsts = value;
  		modifiedFields.add(KOMH_KOMHBSTS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhbsts
	 */
	public short getKomhbsts() {
		return komhbsts;
	}

	public void setKomhbsts(short value, ConditionEnum condition) {
		setKomhbsts(value);
		fieldConditions.put(KOMH_KOMHBSTS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhirfs
	*/
	public void setKomhirfs(short value) {
		assertIsWriteable();
		this.komhirfs = value;
  		modifiedFields.add(KOMH_KOMHIRFS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhirfs
	 */
	public short getKomhirfs() {
		return komhirfs;
	}

	public void setKomhirfs(short value, ConditionEnum condition) {
		setKomhirfs(value);
		fieldConditions.put(KOMH_KOMHIRFS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhovrc
	*/
	public void setKomhovrc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komhovrc = value;
  		modifiedFields.add(KOMH_KOMHOVRC_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhovrc
	 */
	public String getKomhovrc() {
		return komhovrc;
	}

	public void setKomhovrc(String value, ConditionEnum condition) {
		setKomhovrc(value);
		fieldConditions.put(KOMH_KOMHOVRC_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhvinc
	*/
	public void setKomhvinc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komhvinc = value;
  		modifiedFields.add(KOMH_KOMHVINC_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhvinc
	 */
	public String getKomhvinc() {
		return komhvinc;
	}

	public void setKomhvinc(String value, ConditionEnum condition) {
		setKomhvinc(value);
		fieldConditions.put(KOMH_KOMHVINC_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhkvns
	*/
	public void setKomhkvns(short value) {
		assertIsWriteable();
		this.komhkvns = value;
  		modifiedFields.add(KOMH_KOMHKVNS_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhkvns
	 */
	public short getKomhkvns() {
		return komhkvns;
	}

	public void setKomhkvns(short value, ConditionEnum condition) {
		setKomhkvns(value);
		fieldConditions.put(KOMH_KOMHKVNS_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhbcki
	*/
	public void setKomhbcki(int value) {
		assertIsWriteable();
		this.komhbcki = value;
  		modifiedFields.add(KOMH_KOMHBCKI_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhbcki
	 */
	public int getKomhbcki() {
		return komhbcki;
	}

	public void setKomhbcki(int value, ConditionEnum condition) {
		setKomhbcki(value);
		fieldConditions.put(KOMH_KOMHBCKI_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhbcic
	*/
	public void setKomhbcic(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komhbcic = value;
  		modifiedFields.add(KOMH_KOMHBCIC_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhbcic
	 */
	public String getKomhbcic() {
		return komhbcic;
	}

	public void setKomhbcic(String value, ConditionEnum condition) {
		setKomhbcic(value);
		fieldConditions.put(KOMH_KOMHBCIC_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhinac
	*/
	public void setKomhinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// komhinac is one of three columns whose descriptor carries a LagoDbVersionEnum value, but
		// this setter treats it exactly like the other String columns.
		this.komhinac = value;
  		modifiedFields.add(KOMH_KOMHINAC_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhinac
	 */
	public String getKomhinac() {
		return komhinac;
	}

	public void setKomhinac(String value, ConditionEnum condition) {
		setKomhinac(value);
		fieldConditions.put(KOMH_KOMHINAC_IDX, condition);
	}


	/**
	 * Setter.
	 *
	 * @param value komhlyrc
	*/
	public void setKomhlyrc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		// Last column, index 51. A new column would need its own setter pair here, plus entries in
		// FIELDINFO, clear, assign, equals and the matching typed switch.
		this.komhlyrc = value;
  		modifiedFields.add(KOMH_KOMHLYRC_IDX);
 	}

	/**
	 * Getter.
	 *
	 * @return komhlyrc
	 */
	public String getKomhlyrc() {
		return komhlyrc;
	}

	public void setKomhlyrc(String value, ConditionEnum condition) {
		setKomhlyrc(value);
		fieldConditions.put(KOMH_KOMHLYRC_IDX, condition);
	}


	/**
	 * Mutable helper that collects values on a private KomhData and returns independent copies of
	 * it; the builder itself is not a DataSet.
	 */
	public final static class Builder {

		private final KomhData data;

		public Builder() {
			// Starts from a blank row, so calling build() before any setter yields the clear()
			// defaults with nothing marked.
			this.data = new KomhData();
		}
		
		public Builder(KomhData data) {
			// Works on a clone, so later builder calls do not change the caller's row. The
			// existing modified marks and conditions of that row are carried over together with
			// its values.
			this.data = data.clone();
		}
		
		public KomhData build() {
			// Returns a fresh clone on each call, so one builder can produce several rows and
			// later setters do not reach rows already built. Date objects are still shared between
			// them, because clone copies Date references.
			return this.data.clone();
		}
 		public Builder setKomhlogkeyi(int value) {
 			// Each builder setter forwards to the matching KomhData setter and returns this for
 			// chaining, so the writability checks, null checks and modified marks apply exactly as
 			// they do on the row.
 			this.data.setKomhlogkeyi(value);
 			return this; 			
 		} 		public Builder setKomhlogkeyi(int value, ConditionEnum condition) {
 			// Condition form: sets the key, marks index 0 and stores the condition on the
 			// builder's private row, so every later build() carries it.
 			this.data.setKomhlogkeyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhaccs(short value) {
 			this.data.setKomhaccs(value);
 			return this; 			
 		} 		public Builder setKomhaccs(short value, ConditionEnum condition) {
 			this.data.setKomhaccs(value, condition);
 			return this; 			
 		} 		public Builder setKomhatsd(Date value) {
 			// The Date passed in is kept by reference in the private row and is then shared with
 			// every row that build() returns.
 			this.data.setKomhatsd(value);
 			return this; 			
 		} 		public Builder setKomhatsd(Date value, ConditionEnum condition) {
 			this.data.setKomhatsd(value, condition);
 			return this; 			
 		} 		public Builder setKomhainc(String value) {
 			this.data.setKomhainc(value);
 			return this; 			
 		} 		public Builder setKomhainc(String value, ConditionEnum condition) {
 			this.data.setKomhainc(value, condition);
 			return this; 			
 		} 		public Builder setKomhkeyi(int value) {
 			this.data.setKomhkeyi(value);
 			return this; 			
 		} 		public Builder setKomhkeyi(int value, ConditionEnum condition) {
 			this.data.setKomhkeyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhprokeyi(int value) {
 			this.data.setKomhprokeyi(value);
 			return this; 			
 		} 		public Builder setKomhprokeyi(int value, ConditionEnum condition) {
 			this.data.setKomhprokeyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhkavkeyi(int value) {
 			this.data.setKomhkavkeyi(value);
 			return this; 			
 		} 		public Builder setKomhkavkeyi(int value, ConditionEnum condition) {
 			this.data.setKomhkavkeyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhkypkeyi(int value) {
 			this.data.setKomhkypkeyi(value);
 			return this; 			
 		} 		public Builder setKomhkypkeyi(int value, ConditionEnum condition) {
 			this.data.setKomhkypkeyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhrakkeyi(int value) {
 			this.data.setKomhrakkeyi(value);
 			return this; 			
 		} 		public Builder setKomhrakkeyi(int value, ConditionEnum condition) {
 			this.data.setKomhrakkeyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhunjkeyi(int value) {
 			this.data.setKomhunjkeyi(value);
 			return this; 			
 		} 		public Builder setKomhunjkeyi(int value, ConditionEnum condition) {
 			this.data.setKomhunjkeyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhdokkeyi(int value) {
 			this.data.setKomhdokkeyi(value);
 			return this; 			
 		} 		public Builder setKomhdokkeyi(int value, ConditionEnum condition) {
 			this.data.setKomhdokkeyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhrkpkeyi(int value) {
 			this.data.setKomhrkpkeyi(value);
 			return this; 			
 		} 		public Builder setKomhrkpkeyi(int value, ConditionEnum condition) {
 			this.data.setKomhrkpkeyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhtyps(short value) {
 			this.data.setKomhtyps(value);
 			return this; 			
 		} 		public Builder setKomhtyps(short value, ConditionEnum condition) {
 			this.data.setKomhtyps(value, condition);
 			return this; 			
 		} 		public Builder setKomhbezc(String value) {
 			this.data.setKomhbezc(value);
 			return this; 			
 		} 		public Builder setKomhbezc(String value, ConditionEnum condition) {
 			this.data.setKomhbezc(value, condition);
 			return this; 			
 		} 		public Builder setKomhkopi(int value) {
 			this.data.setKomhkopi(value);
 			return this; 			
 		} 		public Builder setKomhkopi(int value, ConditionEnum condition) {
 			this.data.setKomhkopi(value, condition);
 			return this; 			
 		} 		public Builder setKomhkaci(int value) {
 			this.data.setKomhkaci(value);
 			return this; 			
 		} 		public Builder setKomhkaci(int value, ConditionEnum condition) {
 			this.data.setKomhkaci(value, condition);
 			return this; 			
 		} 		public Builder setKomhnums(short value) {
 			this.data.setKomhnums(value);
 			return this; 			
 		} 		public Builder setKomhnums(short value, ConditionEnum condition) {
 			this.data.setKomhnums(value, condition);
 			return this; 			
 		} 		public Builder setKomhvnrs(short value) {
 			this.data.setKomhvnrs(value);
 			return this; 			
 		} 		public Builder setKomhvnrs(short value, ConditionEnum condition) {
 			this.data.setKomhvnrs(value, condition);
 			return this; 			
 		} 		public Builder setKomhpoxi(int value) {
 			this.data.setKomhpoxi(value);
 			return this; 			
 		} 		public Builder setKomhpoxi(int value, ConditionEnum condition) {
 			this.data.setKomhpoxi(value, condition);
 			return this; 			
 		} 		public Builder setKomhpoyi(int value) {
 			this.data.setKomhpoyi(value);
 			return this; 			
 		} 		public Builder setKomhpoyi(int value, ConditionEnum condition) {
 			this.data.setKomhpoyi(value, condition);
 			return this; 			
 		} 		public Builder setKomhlf1i(int value) {
 			this.data.setKomhlf1i(value);
 			return this; 			
 		} 		public Builder setKomhlf1i(int value, ConditionEnum condition) {
 			this.data.setKomhlf1i(value, condition);
 			return this; 			
 		} 		public Builder setKomhlf2i(int value) {
 			this.data.setKomhlf2i(value);
 			return this; 			
 		} 		public Builder setKomhlf2i(int value, ConditionEnum condition) {
 			this.data.setKomhlf2i(value, condition);
 			return this; 			
 		} 		public Builder setKomhlf3i(int value) {
 			this.data.setKomhlf3i(value);
 			return this; 			
 		} 		public Builder setKomhlf3i(int value, ConditionEnum condition) {
 			this.data.setKomhlf3i(value, condition);
 			return this; 			
 		} 		public Builder setKomhlf4i(int value) {
 			this.data.setKomhlf4i(value);
 			return this; 			
 		} 		public Builder setKomhlf4i(int value, ConditionEnum condition) {
 			this.data.setKomhlf4i(value, condition);
 			return this; 			
 		} 		public Builder setKomhtf1c(String value) {
 			this.data.setKomhtf1c(value);
 			return this; 			
 		} 		public Builder setKomhtf1c(String value, ConditionEnum condition) {
 			this.data.setKomhtf1c(value, condition);
 			return this; 			
 		} 		public Builder setKomhtf2c(String value) {
 			this.data.setKomhtf2c(value);
 			return this; 			
 		} 		public Builder setKomhtf2c(String value, ConditionEnum condition) {
 			this.data.setKomhtf2c(value, condition);
 			return this; 			
 		} 		public Builder setKomhordi(int value) {
 			this.data.setKomhordi(value);
 			return this; 			
 		} 		public Builder setKomhordi(int value, ConditionEnum condition) {
 			this.data.setKomhordi(value, condition);
 			return this; 			
 		} 		public Builder setKomhsnrs(short value) {
 			this.data.setKomhsnrs(value);
 			return this; 			
 		} 		public Builder setKomhsnrs(short value, ConditionEnum condition) {
 			this.data.setKomhsnrs(value, condition);
 			return this; 			
 		} 		public Builder setKomhplas(short value) {
 			this.data.setKomhplas(value);
 			return this; 			
 		} 		public Builder setKomhplas(short value, ConditionEnum condition) {
 			this.data.setKomhplas(value, condition);
 			return this; 			
 		} 		public Builder setKomhflgi(int value) {
 			this.data.setKomhflgi(value);
 			return this; 			
 		} 		public Builder setKomhflgi(int value, ConditionEnum condition) {
 			this.data.setKomhflgi(value, condition);
 			return this; 			
 		} 		public Builder setKomhimpc(String value) {
 			this.data.setKomhimpc(value);
 			return this; 			
 		} 		public Builder setKomhimpc(String value, ConditionEnum condition) {
 			this.data.setKomhimpc(value, condition);
 			return this; 			
 		} 		public Builder setKomhpfls(short value) {
 			this.data.setKomhpfls(value);
 			return this; 			
 		} 		public Builder setKomhpfls(short value, ConditionEnum condition) {
 			this.data.setKomhpfls(value, condition);
 			return this; 			
 		} 		public Builder setKomhifls(short value) {
 			this.data.setKomhifls(value);
 			return this; 			
 		} 		public Builder setKomhifls(short value, ConditionEnum condition) {
 			this.data.setKomhifls(value, condition);
 			return this; 			
 		} 		public Builder setKomhspes(short value) {
 			this.data.setKomhspes(value);
 			return this; 			
 		} 		public Builder setKomhspes(short value, ConditionEnum condition) {
 			this.data.setKomhspes(value, condition);
 			return this; 			
 		} 		public Builder setKomhchki(int value) {
 			this.data.setKomhchki(value);
 			return this; 			
 		} 		public Builder setKomhchki(int value, ConditionEnum condition) {
 			this.data.setKomhchki(value, condition);
 			return this; 			
 		} 		public Builder setKomhwidi(int value) {
 			this.data.setKomhwidi(value);
 			return this; 			
 		} 		public Builder setKomhwidi(int value, ConditionEnum condition) {
 			this.data.setKomhwidi(value, condition);
 			return this; 			
 		} 		public Builder setKomhheii(int value) {
 			this.data.setKomhheii(value);
 			return this; 			
 		} 		public Builder setKomhheii(int value, ConditionEnum condition) {
 			this.data.setKomhheii(value, condition);
 			return this; 			
 		} 		public Builder setKomhpoli(int value) {
 			this.data.setKomhpoli(value);
 			return this; 			
 		} 		public Builder setKomhpoli(int value, ConditionEnum condition) {
 			this.data.setKomhpoli(value, condition);
 			return this; 			
 		} 		public Builder setKomhnlbc(String value) {
 			this.data.setKomhnlbc(value);
 			return this; 			
 		} 		public Builder setKomhnlbc(String value, ConditionEnum condition) {
 			this.data.setKomhnlbc(value, condition);
 			return this; 			
 		} 		public Builder setKomhdlad(Date value) {
 			// Same reference behaviour as setKomhatsd: the Date ends up shared with every row
 			// built afterwards.
 			this.data.setKomhdlad(value);
 			return this; 			
 		} 		public Builder setKomhdlad(Date value, ConditionEnum condition) {
 			this.data.setKomhdlad(value, condition);
 			return this; 			
 		} 		public Builder setKomhrfgs(short value) {
 			this.data.setKomhrfgs(value);
 			return this; 			
 		} 		public Builder setKomhrfgs(short value, ConditionEnum condition) {
 			this.data.setKomhrfgs(value, condition);
 			return this; 			
 		} 		public Builder setKomhkcki(int value) {
 			this.data.setKomhkcki(value);
 			return this; 			
 		} 		public Builder setKomhkcki(int value, ConditionEnum condition) {
 			this.data.setKomhkcki(value, condition);
 			return this; 			
 		} 		public Builder setKomhbfls(short value) {
 			this.data.setKomhbfls(value);
 			return this; 			
 		} 		public Builder setKomhbfls(short value, ConditionEnum condition) {
 			this.data.setKomhbfls(value, condition);
 			return this; 			
 		} 		public Builder setKomhbsts(short value) {
 			this.data.setKomhbsts(value);
 			return this; 			
 		} 		public Builder setKomhbsts(short value, ConditionEnum condition) {
 			this.data.setKomhbsts(value, condition);
 			return this; 			
 		} 		public Builder setKomhirfs(short value) {
 			this.data.setKomhirfs(value);
 			return this; 			
 		} 		public Builder setKomhirfs(short value, ConditionEnum condition) {
 			this.data.setKomhirfs(value, condition);
 			return this; 			
 		} 		public Builder setKomhovrc(String value) {
 			this.data.setKomhovrc(value);
 			return this; 			
 		} 		public Builder setKomhovrc(String value, ConditionEnum condition) {
 			this.data.setKomhovrc(value, condition);
 			return this; 			
 		} 		public Builder setKomhvinc(String value) {
 			this.data.setKomhvinc(value);
 			return this; 			
 		} 		public Builder setKomhvinc(String value, ConditionEnum condition) {
 			this.data.setKomhvinc(value, condition);
 			return this; 			
 		} 		public Builder setKomhkvns(short value) {
 			this.data.setKomhkvns(value);
 			return this; 			
 		} 		public Builder setKomhkvns(short value, ConditionEnum condition) {
 			this.data.setKomhkvns(value, condition);
 			return this; 			
 		} 		public Builder setKomhbcki(int value) {
 			this.data.setKomhbcki(value);
 			return this; 			
 		} 		public Builder setKomhbcki(int value, ConditionEnum condition) {
 			this.data.setKomhbcki(value, condition);
 			return this; 			
 		} 		public Builder setKomhbcic(String value) {
 			this.data.setKomhbcic(value);
 			return this; 			
 		} 		public Builder setKomhbcic(String value, ConditionEnum condition) {
 			this.data.setKomhbcic(value, condition);
 			return this; 			
 		} 		public Builder setKomhinac(String value) {
 			this.data.setKomhinac(value);
 			return this; 			
 		} 		public Builder setKomhinac(String value, ConditionEnum condition) {
 			this.data.setKomhinac(value, condition);
 			return this; 			
 		} 		public Builder setKomhlyrc(String value) {
 			// The last builder setter pair forwards like the others; a setter missing from this
 			// list only means the builder cannot set that column, while the row class still can.
 			this.data.setKomhlyrc(value);
 			return this; 			
 		} 		public Builder setKomhlyrc(String value, ConditionEnum condition) {
 			this.data.setKomhlyrc(value, condition);
 			return this; 			
 		} 		
	}

}

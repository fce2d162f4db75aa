/*
 * Holds one row of the "kom" table as 48 typed Java fields and reads or writes them through named
 * getters and setters or through index-based accessors keyed by the KOM_*_IDX constants. Every
 * write path, whether a named setter, a set*Field(int, ...) method or a key constructor, adds the
 * touched index to the inherited modifiedFields set. The conditioned setter overloads also store a
 * ConditionEnum per index in fieldConditions. FIELDINFO and TABLEINFO describe the columns in
 * index order, and KEYLIST names the two key columns that createKeyObj and the KomKeyObj
 * constructor use. clear resets the values, assign copies another instance wholesale, and the
 * nested Builder works on a private copy and hands out clones.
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
 * Values live in plain instance fields, and the inherited modifiedFields, fieldConditions and
 * notBindableFields collections carry per-index state beside them. Every index-based method
 * switches on the same numbers as the KOM_*_IDX constants, so adding a column needs a constant, a
 * FIELDINFO entry, a field, and matching lines in assign, clear, equals and each typed switch.
 */
public final class KomData extends DataSet implements Cloneable, CMHashable {

	private static final long	serialVersionUID		= 1L;

	/**
	 * Column indexes run from 0 to 47 with no gaps. Each one equals the position of its FIELDINFO
	 * entry and the literal case label used in the get/set*Field switches, so renumbering one
	 * index means changing all three places together.
	 */
	public static final int		KOM_KOMKEYI_IDX		= 0;
	public static final int		KOM_KOMKAVKEYI_IDX		= 1;
	public static final int		KOM_KOMPROKEYI_IDX		= 2;
	public static final int		KOM_KOMKYPKEYI_IDX		= 3;
	public static final int		KOM_KOMRAKKEYI_IDX		= 4;
	public static final int		KOM_KOMUNJKEYI_IDX		= 5;
	public static final int		KOM_KOMDOKKEYI_IDX		= 6;
	public static final int		KOM_KOMRKPKEYI_IDX		= 7;
	public static final int		KOM_KOMTYPS_IDX		= 8;
	public static final int		KOM_KOMBEZC_IDX		= 9;
	public static final int		KOM_KOMKOPI_IDX		= 10;
	public static final int		KOM_KOMKACI_IDX		= 11;
	public static final int		KOM_KOMNUMS_IDX		= 12;
	public static final int		KOM_KOMVNRS_IDX		= 13;
	public static final int		KOM_KOMPOXI_IDX		= 14;
	public static final int		KOM_KOMPOYI_IDX		= 15;
	public static final int		KOM_KOMLF1I_IDX		= 16;
	public static final int		KOM_KOMLF2I_IDX		= 17;
	public static final int		KOM_KOMLF3I_IDX		= 18;
	public static final int		KOM_KOMLF4I_IDX		= 19;
	public static final int		KOM_KOMTF1C_IDX		= 20;
	public static final int		KOM_KOMTF2C_IDX		= 21;
	public static final int		KOM_KOMORDI_IDX		= 22;
	public static final int		KOM_KOMSNRS_IDX		= 23;
	public static final int		KOM_KOMPLAS_IDX		= 24;
	public static final int		KOM_KOMFLGI_IDX		= 25;
	public static final int		KOM_KOMIMPC_IDX		= 26;
	public static final int		KOM_KOMPFLS_IDX		= 27;
	public static final int		KOM_KOMIFLS_IDX		= 28;
	public static final int		KOM_KOMSPES_IDX		= 29;
	public static final int		KOM_KOMCHKI_IDX		= 30;
	public static final int		KOM_KOMWIDI_IDX		= 31;
	public static final int		KOM_KOMHEII_IDX		= 32;
	public static final int		KOM_KOMPOLI_IDX		= 33;
	public static final int		KOM_KOMNLBC_IDX		= 34;
	public static final int		KOM_KOMDLAD_IDX		= 35;
	public static final int		KOM_KOMRFGS_IDX		= 36;
	public static final int		KOM_KOMKCKI_IDX		= 37;
	public static final int		KOM_KOMBFLS_IDX		= 38;
	public static final int		KOM_KOMBSTS_IDX		= 39;
	public static final int		KOM_KOMIRFS_IDX		= 40;
	public static final int		KOM_KOMOVRC_IDX		= 41;
	public static final int		KOM_KOMVINC_IDX		= 42;
	public static final int		KOM_KOMKVNS_IDX		= 43;
	public static final int		KOM_KOMBCKI_IDX		= 44;
	public static final int		KOM_KOMBCIC_IDX		= 45;
	public static final int		KOM_KOMINAC_IDX		= 46;
	public static final int		KOM_KOMLYRC_IDX		= 47;
	
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KOM_KOMKEYI_IDX, 1, 2, "komkeyi", 0, 0),
		new FieldInfo(KOM_KOMKAVKEYI_IDX, 9, 2, "komkavkeyi", 0, 0),
		new FieldInfo(KOM_KOMPROKEYI_IDX, 8, 2, "komprokeyi", 0, 0),
		new FieldInfo(KOM_KOMKYPKEYI_IDX, 10, 2, "komkypkeyi", 0, 0),
		new FieldInfo(KOM_KOMRAKKEYI_IDX, 10, 2, "komrakkeyi", 0, 0),
		new FieldInfo(KOM_KOMUNJKEYI_IDX, 10, 2, "komunjkeyi", 0, 0),
		new FieldInfo(KOM_KOMDOKKEYI_IDX, 10, 2, "komdokkeyi", 0, 0),
		new FieldInfo(KOM_KOMRKPKEYI_IDX, 10, 2, "komrkpkeyi", 0, 0),
		new FieldInfo(KOM_KOMTYPS_IDX, 0, 1, "komtyps", 0, 0),
		new FieldInfo(KOM_KOMBEZC_IDX, 0, 14, "kombezc", 80, 0),
		new FieldInfo(KOM_KOMKOPI_IDX, 2, 2, "komkopi", 0, 0),
		new FieldInfo(KOM_KOMKACI_IDX, 2, 2, "komkaci", 0, 0),
		new FieldInfo(KOM_KOMNUMS_IDX, 2, 1, "komnums", 0, 0),
		new FieldInfo(KOM_KOMVNRS_IDX, 0, 1, "komvnrs", 0, 0),
		new FieldInfo(KOM_KOMPOXI_IDX, 2, 2, "kompoxi", 0, 0),
		new FieldInfo(KOM_KOMPOYI_IDX, 2, 2, "kompoyi", 0, 0),
		new FieldInfo(KOM_KOMLF1I_IDX, 2, 2, "komlf1i", 0, 0),
		new FieldInfo(KOM_KOMLF2I_IDX, 2, 2, "komlf2i", 0, 0),
		new FieldInfo(KOM_KOMLF3I_IDX, 2, 2, "komlf3i", 0, 0),
		new FieldInfo(KOM_KOMLF4I_IDX, 2, 2, "komlf4i", 0, 0),
		new FieldInfo(KOM_KOMTF1C_IDX, 2, 14, "komtf1c", 200, 0),
		new FieldInfo(KOM_KOMTF2C_IDX, 2, 14, "komtf2c", 200, 0),
		new FieldInfo(KOM_KOMORDI_IDX, 2, 2, "komordi", 0, 0),
		new FieldInfo(KOM_KOMSNRS_IDX, 2, 1, "komsnrs", 0, 0),
		new FieldInfo(KOM_KOMPLAS_IDX, 2, 1, "komplas", 0, 0),
		new FieldInfo(KOM_KOMFLGI_IDX, 2, 2, "komflgi", 0, 0),
		new FieldInfo(KOM_KOMIMPC_IDX, 2, 14, "komimpc", 100, 0),
		new FieldInfo(KOM_KOMPFLS_IDX, 2, 1, "kompfls", 0, 0),
		new FieldInfo(KOM_KOMIFLS_IDX, 2, 1, "komifls", 0, 0),
		new FieldInfo(KOM_KOMSPES_IDX, 2, 1, "komspes", 0, 0),
		new FieldInfo(KOM_KOMCHKI_IDX, 2, 2, "komchki", 0, 0),
		new FieldInfo(KOM_KOMWIDI_IDX, 2, 2, "komwidi", 0, 0),
		new FieldInfo(KOM_KOMHEII_IDX, 2, 2, "komheii", 0, 0),
		new FieldInfo(KOM_KOMPOLI_IDX, 2, 2, "kompoli", 0, 0),
		new FieldInfo(KOM_KOMNLBC_IDX, 2, 14, "komnlbc", 20, 0),
		new FieldInfo(KOM_KOMDLAD_IDX, 2, 8, "komdlad", 0, 0),
		new FieldInfo(KOM_KOMRFGS_IDX, 2, 1, "komrfgs", 0, 0),
		new FieldInfo(KOM_KOMKCKI_IDX, 2, 2, "komkcki", 0, 0),
		new FieldInfo(KOM_KOMBFLS_IDX, 2, 1, "kombfls", 0, 0),
		new FieldInfo(KOM_KOMBSTS_IDX, 2, 1, "kombsts", 0, 0),
		new FieldInfo(KOM_KOMIRFS_IDX, 2, 1, "komirfs", 0, 0),
		new FieldInfo(KOM_KOMOVRC_IDX, 2, 14, "komovrc", 2000, 0),
		new FieldInfo(KOM_KOMVINC_IDX, 2, 14, "komvinc", 2000, 0),
		new FieldInfo(KOM_KOMKVNS_IDX, 2, 1, "komkvns", 0, 0),
		new FieldInfo(KOM_KOMBCKI_IDX, 2, 2, "kombcki", 0, 0),
		new FieldInfo(KOM_KOMBCIC_IDX, 2, 14, "kombcic", 250, 0),
		new FieldInfo(KOM_KOMINAC_IDX, 2, 14, "kominac", 100, LagoDbVersionEnum.LAGO_5_11_0.value),
		new FieldInfo(KOM_KOMLYRC_IDX, 2, 14, "komlyrc", 100, LagoDbVersionEnum.LAGO_5_23_0.value),
	};

	/**
	 * Table-level descriptor built from the name "kom" and the FIELDINFO array; getTabName and
	 * getTableInfo both answer from this one shared instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("kom", FIELDINFO, 0);

	/**
	 * Indexes of the two key columns, komkeyi and komkavkeyi. getKeyList returns this static array
	 * itself, so writing into it would change the key list seen by every instance.
	 */
	private static final int[] KEYLIST = new int[] {
		KOM_KOMKEYI_IDX,
		KOM_KOMKAVKEYI_IDX,
	};

	/**
	 * Declared in index order. The Java type of each field decides which typed accessor pair
	 * reaches it: 24 ints, 13 shorts, 10 Strings and the one Date, 48 in total.
	 */
	private int	komkeyi;
	private int	komkavkeyi;
	private int	komprokeyi;
	private int	komkypkeyi;
	private int	komrakkeyi;
	private int	komunjkeyi;
	private int	komdokkeyi;
	private int	komrkpkeyi;
	private short	komtyps;
	private String	kombezc;
	private int	komkopi;
	private int	komkaci;
	private short	komnums;
	private short	komvnrs;
	private int	kompoxi;
	private int	kompoyi;
	private int	komlf1i;
	private int	komlf2i;
	private int	komlf3i;
	private int	komlf4i;
	private String	komtf1c;
	private String	komtf2c;
	private int	komordi;
	private short	komsnrs;
	private short	komplas;
	private int	komflgi;
	private String	komimpc;
	private short	kompfls;
	private short	komifls;
	private short	komspes;
	private int	komchki;
	private int	komwidi;
	private int	komheii;
	private int	kompoli;
	private String	komnlbc;
	private Date	komdlad;
	private short	komrfgs;
	private int	komkcki;
	private short	kombfls;
	private short	kombsts;
	private short	komirfs;
	private String	komovrc;
	private String	komvinc;
	private short	komkvns;
	private int	kombcki;
	private String	kombcic;
	/**
	 * The last two String columns, the only ones whose FIELDINFO entries carry a nonzero last
	 * argument; every method in this class handles them like any other String column.
	 */
	private String kominac;
	private String komlyrc;

	/**
	 * Starts from clear(), so numbers are zero, strings are empty rather than null, komdlad holds
	 * its own default Date, and no column is marked modified.
	 */
	public KomData() {
		clear();
	}

	/**
	 * Seeds only the two key columns from the key object and marks exactly the KEYLIST indexes as
	 * modified, so the result describes a key-only dataset. A null key fails with a
	 * NullPointerException at the first getter call, after clear() has already run.
	 */
	public KomData(KomKeyObj key) {
		clear();
		komkeyi = key.getKomkeyi();
		komkavkeyi = key.getKomkavkeyi();
		modifiedFields.clear();
		// Iterating getKeyList() keeps the marked indexes in step with KEYLIST, here 0 and 1, and
		// leaves the rest of the modified set empty.
		for (int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Gives the same result as the KomKeyObj constructor but from raw values. The two indexes are
	 * added by constant here rather than through getKeyList.
	 */
	public KomData(int komkeyi, int komkavkeyi) {
		clear();
		this.komkeyi = komkeyi;
		this.komkavkeyi = komkavkeyi;
		modifiedFields.add(KOM_KOMKEYI_IDX);
		modifiedFields.add(KOM_KOMKAVKEYI_IDX);
	}

	/**
	 * Copy constructor. It calls no clear() because assign overwrites every field and all three
	 * tracking collections. A null argument fails in SafeGuard.notNull inside assign.
	 */
	public KomData(KomData dataset) {
		assign(dataset);
	}

	/**
	 * Copies through the copy constructor instead of Object.clone. The result gets its own
	 * tracking collections filled from this object's, while String and Date values are shared by
	 * reference.
	 */
	@Override
	public KomData clone() {
		return new KomData(this);
	}

	/**
	 * Static counterparts of the instance metadata methods, usable without an object. Each indexes
	 * FIELDINFO directly, so an index outside 0..47 raises ArrayIndexOutOfBoundsException, not the
	 * IllegalArgumentException that the typed accessors throw.
	 */
	public static int numKomFields() {
		return FIELDINFO.length;
	}

	public static int getKomFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getKomFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getKomFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKomFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Maps a column name to its index through the inherited indexOf lookup and treats -1 as not
	 * found. Unlike indexOf it never returns -1: an unknown name throws, so a caller that only
	 * wants to test for a name must use indexOf directly.
	 */
	public static int findKomField(String fieldName) {
		int indexOf = indexOf(KomData.class, fieldName);
		if (indexOf != -1) {
			return indexOf;
		}

		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * Instance forms of the static lookups above. They answer from the same shared FIELDINFO array
	 * and have the same out-of-range behaviour.
	 */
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

	/**
	 * Returns a fresh, cleared instance rather than a copy of this one; clone() is the call that
	 * duplicates values.
	 */
	@Override
	public KomData createDataSet() {
		return new KomData();
	}

	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * Returns the shared static array itself, so changing an element changes the metadata that
	 * every KomData reports.
	 */
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * Reference descriptors are kept in KomDataRef.TABLEREFINFO rather than in this class.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return KomDataRef.TABLEREFINFO;
	}

	/**
	 * Overwrites this object with another KomData: first every column value, then the
	 * modified-index set, the field conditions and the not-bindable set. Each collection is
	 * cleared before it is refilled, so none of this object's own state survives. A null argument
	 * fails in SafeGuard.notNull, and any other AbstractDataSet type throws
	 * IllegalArgumentException before anything changes. No assertIsWriteable call is made on this
	 * path.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(	value instanceof KomData )) {
			throw new IllegalArgumentException("Expected KomData");
		}

		KomData dataset = (KomData)value;

		// Strings and komdlad are copied by reference. Because Date is mutable, mutating the Date
		// obtained from one object's getter also changes the other object's komdlad.
		this.komkeyi = dataset.komkeyi;
		this.komkavkeyi = dataset.komkavkeyi;
		this.komprokeyi = dataset.komprokeyi;
		this.komkypkeyi = dataset.komkypkeyi;
		this.komrakkeyi = dataset.komrakkeyi;
		this.komunjkeyi = dataset.komunjkeyi;
		this.komdokkeyi = dataset.komdokkeyi;
		this.komrkpkeyi = dataset.komrkpkeyi;
		this.komtyps = dataset.komtyps;
		this.kombezc = dataset.kombezc;
		this.komkopi = dataset.komkopi;
		this.komkaci = dataset.komkaci;
		this.komnums = dataset.komnums;
		this.komvnrs = dataset.komvnrs;
		this.kompoxi = dataset.kompoxi;
		this.kompoyi = dataset.kompoyi;
		this.komlf1i = dataset.komlf1i;
		this.komlf2i = dataset.komlf2i;
		this.komlf3i = dataset.komlf3i;
		this.komlf4i = dataset.komlf4i;
		this.komtf1c = dataset.komtf1c;
		this.komtf2c = dataset.komtf2c;
		this.komordi = dataset.komordi;
		this.komsnrs = dataset.komsnrs;
		this.komplas = dataset.komplas;
		this.komflgi = dataset.komflgi;
		this.komimpc = dataset.komimpc;
		this.kompfls = dataset.kompfls;
		this.komifls = dataset.komifls;
		this.komspes = dataset.komspes;
		this.komchki = dataset.komchki;
		this.komwidi = dataset.komwidi;
		this.komheii = dataset.komheii;
		this.kompoli = dataset.kompoli;
		this.komnlbc = dataset.komnlbc;
		this.komdlad = dataset.komdlad;
		this.komrfgs = dataset.komrfgs;
		this.komkcki = dataset.komkcki;
		this.kombfls = dataset.kombfls;
		this.kombsts = dataset.kombsts;
		this.komirfs = dataset.komirfs;
		this.komovrc = dataset.komovrc;
		this.komvinc = dataset.komvinc;
		this.komkvns = dataset.komkvns;
		this.kombcki = dataset.kombcki;
		this.kombcic = dataset.kombcic;
		this.kominac = dataset.kominac;
		this.komlyrc = dataset.komlyrc;

		// Each collection is cleared even when the source reports null for it, so a null source
		// collection leaves this one empty instead of keeping stale entries.
		modifiedFields.clear();
		if (dataset.getModifiedFields() != null) {
			modifiedFields.addAll(dataset.getModifiedFields());
		}
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null) {
			fieldConditions.putAll(dataset.getFieldConditions());
		}
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null) {
			notBindableFields.addAll(dataset.getNotBindableFields());
		}
	}

	
	/**
	 * Resets every column to its empty value, zero for numbers and empty strings for String
	 * columns, and empties modifiedFields, so a cleared object reports no changed columns.
	 * fieldConditions and notBindableFields are left as they were.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.komkeyi = 0;
		this.komkavkeyi = 0;
		this.komprokeyi = 0;
		this.komkypkeyi = 0;
		this.komrakkeyi = 0;
		this.komunjkeyi = 0;
		this.komdokkeyi = 0;
		this.komrkpkeyi = 0;
		this.komtyps = 0;
		this.kombezc = "";
		this.komkopi = 0;
		this.komkaci = 0;
		this.komnums = 0;
		this.komvnrs = 0;
		this.kompoxi = 0;
		this.kompoyi = 0;
		this.komlf1i = 0;
		this.komlf2i = 0;
		this.komlf3i = 0;
		this.komlf4i = 0;
		this.komtf1c = "";
		this.komtf2c = "";
		this.komordi = 0;
		this.komsnrs = 0;
		this.komplas = 0;
		this.komflgi = 0;
		this.komimpc = "";
		this.kompfls = 0;
		this.komifls = 0;
		this.komspes = 0;
		this.komchki = 0;
		this.komwidi = 0;
		this.komheii = 0;
		this.kompoli = 0;
		this.komnlbc = "";
		// A new Date is built from the default's millisecond value, so each instance owns its
		// Date. Later mutation of it cannot reach the object CMDate returned or another cleared
		// instance.
		this.komdlad = new Date(CMDate.getDefaultDate().getTime());
		this.komrfgs = 0;
		this.komkcki = 0;
		this.kombfls = 0;
		this.kombsts = 0;
		this.komirfs = 0;
		this.komovrc = "";
		this.komvinc = "";
		this.komkvns = 0;
		this.kombcki = 0;
		this.kombcic = "";
		this.kominac = "";
		this.komlyrc = "";
	}

	/**
	 * Compares every column, not only the key, and uses Objects.equals for the String and Date
	 * columns. The tracking collections are ignored, so two objects with the same values but
	 * different modified sets or conditions are equal. The class is final, so instanceof here
	 * works like an exact class check and keeps the comparison symmetric.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof KomData) {
			KomData other = (KomData)value;
			return 
					komkeyi == other.komkeyi 
					&& komkavkeyi == other.komkavkeyi 
					&& komprokeyi == other.komprokeyi 
					&& komkypkeyi == other.komkypkeyi 
					&& komrakkeyi == other.komrakkeyi 
					&& komunjkeyi == other.komunjkeyi 
					&& komdokkeyi == other.komdokkeyi 
					&& komrkpkeyi == other.komrkpkeyi 
					&& komtyps == other.komtyps 
					&& Objects.equals(kombezc, other.kombezc)
					&& komkopi == other.komkopi 
					&& komkaci == other.komkaci 
					&& komnums == other.komnums 
					&& komvnrs == other.komvnrs 
					&& kompoxi == other.kompoxi 
					&& kompoyi == other.kompoyi 
					&& komlf1i == other.komlf1i 
					&& komlf2i == other.komlf2i 
					&& komlf3i == other.komlf3i 
					&& komlf4i == other.komlf4i 
					&& Objects.equals(komtf1c, other.komtf1c)
					&& Objects.equals(komtf2c, other.komtf2c)
					&& komordi == other.komordi 
					&& komsnrs == other.komsnrs 
					&& komplas == other.komplas 
					&& komflgi == other.komflgi 
					&& Objects.equals(komimpc, other.komimpc)
					&& kompfls == other.kompfls 
					&& komifls == other.komifls 
					&& komspes == other.komspes 
					&& komchki == other.komchki 
					&& komwidi == other.komwidi 
					&& komheii == other.komheii 
					&& kompoli == other.kompoli 
					&& Objects.equals(komnlbc, other.komnlbc)
					&& Objects.equals(komdlad, other.komdlad)
					&& komrfgs == other.komrfgs 
					&& komkcki == other.komkcki 
					&& kombfls == other.kombfls 
					&& kombsts == other.kombsts 
					&& komirfs == other.komirfs 
					&& Objects.equals(komovrc, other.komovrc)
					&& Objects.equals(komvinc, other.komvinc)
					&& komkvns == other.komkvns 
					&& kombcki == other.kombcki 
					&& Objects.equals(kombcic, other.kombcic)
					&& Objects.equals(kominac, other.kominac)
					&& Objects.equals(komlyrc, other.komlyrc)
					;
		}
		return false;
	}

	/**
	 * Spreads high bits into low ones with shifts and XORs, so hash tables that index by the low
	 * bits still see differences in komkavkeyi, which hashCode places in the upper half.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Hashes only the two key columns: << binds tighter than ^ and the leading + is unary, so the
	 * input is komkeyi ^ (komkavkeyi << 16). For komkeyi 1 and komkavkeyi 2 that is 1 ^ 131072 =
	 * 131073. smear XORs in 131073 >>> 12 = 32, giving 131105, then XORs in 131105 >>> 7 = 1024
	 * and 131105 >>> 4 = 8194, ending at 140323. Equal objects share both keys, so this stays
	 * consistent with equals.
	 */
	@Override
	public int hashCode() {
		return smear(
				+ komkeyi 
				^ komkavkeyi << 16 
		);
	}

	/**
	 * Uses komkeyi alone, so two rows that differ only in komkavkeyi get the same value here,
	 * unlike with hashCode.
	 */
	public int getCMHash() {
		return komkeyi;
	}

	/**
	 * Returns a short column by index; the literal case labels are the KOM_*_IDX values of the 13
	 * short columns. Any other index throws IllegalArgumentException carrying
	 * DATASET_TYPE_MISMATCH, whether it names an int, String or Date column or lies outside 0..47.
	 */
	@Override
	public short getShortField(int nIdx) {
		switch (nIdx) {
		case 8: return this.komtyps;
		case 12: return this.komnums;
		case 13: return this.komvnrs;
		case 23: return this.komsnrs;
		case 24: return this.komplas;
		case 27: return this.kompfls;
		case 28: return this.komifls;
		case 29: return this.komspes;
		case 36: return this.komrfgs;
		case 38: return this.kombfls;
		case 39: return this.kombsts;
		case 40: return this.komirfs;
		case 43: return this.komkvns;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Index-based counterpart of the named short setters. assertIsWriteable runs first, and the
	 * index is added to modifiedFields only after the switch, so an unmatched index throws with
	 * both the value and the modified set unchanged. No ConditionEnum is recorded on this path.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		assertIsWriteable();
		switch (nIdx) {
		case 8: this.komtyps = value; break;
		case 12: this.komnums = value; break;
		case 13: this.komvnrs = value; break;
		case 23: this.komsnrs = value; break;
		case 24: this.komplas = value; break;
		case 27: this.kompfls = value; break;
		case 28: this.komifls = value; break;
		case 29: this.komspes = value; break;
		case 36: this.komrfgs = value; break;
		case 38: this.kombfls = value; break;
		case 39: this.kombsts = value; break;
		case 40: this.komirfs = value; break;
		case 43: this.komkvns = value; break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * Covers the 24 int columns, including both keys, and returns them as Java ints. Other indexes
	 * throw as in getShortField.
	 */
	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case 0: return this.komkeyi;
		case 1: return this.komkavkeyi;
		case 2: return this.komprokeyi;
		case 3: return this.komkypkeyi;
		case 4: return this.komrakkeyi;
		case 5: return this.komunjkeyi;
		case 6: return this.komdokkeyi;
		case 7: return this.komrkpkeyi;
		case 10: return this.komkopi;
		case 11: return this.komkaci;
		case 14: return this.kompoxi;
		case 15: return this.kompoyi;
		case 16: return this.komlf1i;
		case 17: return this.komlf2i;
		case 18: return this.komlf3i;
		case 19: return this.komlf4i;
		case 22: return this.komordi;
		case 25: return this.komflgi;
		case 30: return this.komchki;
		case 31: return this.komwidi;
		case 32: return this.komheii;
		case 33: return this.kompoli;
		case 37: return this.komkcki;
		case 44: return this.kombcki;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Uses the same write sequence as setShortField for the int columns. Writing index 0 or 1
	 * changes what hashCode and createKeyObj derive, so an instance held in a hash-based
	 * collection should be taken out before its key changes.
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		switch (nIdx) {
		case 0: this.komkeyi = value; break;
		case 1: this.komkavkeyi = value; break;
		case 2: this.komprokeyi = value; break;
		case 3: this.komkypkeyi = value; break;
		case 4: this.komrakkeyi = value; break;
		case 5: this.komunjkeyi = value; break;
		case 6: this.komdokkeyi = value; break;
		case 7: this.komrkpkeyi = value; break;
		case 10: this.komkopi = value; break;
		case 11: this.komkaci = value; break;
		case 14: this.kompoxi = value; break;
		case 15: this.kompoyi = value; break;
		case 16: this.komlf1i = value; break;
		case 17: this.komlf2i = value; break;
		case 18: this.komlf3i = value; break;
		case 19: this.komlf4i = value; break;
		case 22: this.komordi = value; break;
		case 25: this.komflgi = value; break;
		case 30: this.komchki = value; break;
		case 31: this.komwidi = value; break;
		case 32: this.komheii = value; break;
		case 33: this.kompoli = value; break;
		case 37: this.komkcki = value; break;
		case 44: this.kombcki = value; break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * The same lookup scheme for the 10 String columns; the stored String is returned as is.
	 */
	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
		case 9: return this.kombezc;
		case 20: return this.komtf1c;
		case 21: return this.komtf2c;
		case 26: return this.komimpc;
		case 34: return this.komnlbc;
		case 41: return this.komovrc;
		case 42: return this.komvinc;
		case 45: return this.kombcic;
		case 46: return this.kominac;
		case 47: return this.komlyrc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Calls assertIsWriteable before the null check, the reverse of the named String setters. The
	 * order only decides which check reports first when both would fail.
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case 9: this.kombezc = value; break;
		case 20: this.komtf1c = value; break;
		case 21: this.komtf2c = value; break;
		case 26: this.komimpc = value; break;
		case 34: this.komnlbc = value; break;
		case 41: this.komovrc = value; break;
		case 42: this.komvinc = value; break;
		case 45: this.kombcic = value; break;
		case 46: this.kominac = value; break;
		case 47: this.komlyrc = value; break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/**
	 * komdlad is the only Date column, so only index 35 succeeds; the stored Date instance itself
	 * is returned.
	 */
	@Override
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
		case 35: return this.komdlad;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The modified mark is added inside the case rather than after the switch. The effect matches
	 * the other setters, because the default branch throws before any mark is made.
	 */
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case 35: { this.komdlad = value; this.modifiedFields.add(nIdx); break; }
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Reads any int or short column as an int, widening shorts, so callers can treat all 37
	 * numeric columns alike. String indexes and index 35 throw DATASET_TYPE_MISMATCH. There is no
	 * matching setter; writes go through setShortField or setLongField by type.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case 0: return this.komkeyi;
		case 1: return this.komkavkeyi;
		case 2: return this.komprokeyi;
		case 3: return this.komkypkeyi;
		case 4: return this.komrakkeyi;
		case 5: return this.komunjkeyi;
		case 6: return this.komdokkeyi;
		case 7: return this.komrkpkeyi;
		case 8: return this.komtyps;
		case 10: return this.komkopi;
		case 11: return this.komkaci;
		case 12: return this.komnums;
		case 13: return this.komvnrs;
		case 14: return this.kompoxi;
		case 15: return this.kompoyi;
		case 16: return this.komlf1i;
		case 17: return this.komlf2i;
		case 18: return this.komlf3i;
		case 19: return this.komlf4i;
		case 22: return this.komordi;
		case 23: return this.komsnrs;
		case 24: return this.komplas;
		case 25: return this.komflgi;
		case 27: return this.kompfls;
		case 28: return this.komifls;
		case 29: return this.komspes;
		case 30: return this.komchki;
		case 31: return this.komwidi;
		case 32: return this.komheii;
		case 33: return this.kompoli;
		case 36: return this.komrfgs;
		case 37: return this.komkcki;
		case 38: return this.kombfls;
		case 39: return this.kombsts;
		case 40: return this.komirfs;
		case 43: return this.komkvns;
		case 44: return this.kombcki;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Builds the key from the current values of the two KEYLIST columns, the reverse of the
	 * KomKeyObj constructor. It does not consult modifiedFields, so on a cleared object it yields
	 * zeros.
	 */
	@Override
	public KomKeyObj createKeyObj() {
		return new KomKeyObj(this.komkeyi, this.komkavkeyi);
	}

	/**
	 * Used by the KomKeyObj constructor to decide which indexes to mark; returns the shared array,
	 * not a copy.
	 */
	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * Every named setter follows one pattern: assertIsWriteable, then the assignment, then the
	 * column's index into modifiedFields. Setting the value a column already holds still marks it
	 * as modified.
	 */
	public void setKomkeyi(int value) {
		assertIsWriteable();
		this.komkeyi = value;
		modifiedFields.add(KOM_KOMKEYI_IDX);

	}

	public int getKomkeyi() {
		return this.komkeyi;
	}

	/**
	 * Each conditioned overload calls the plain setter first, so the condition is stored only once
	 * the value has been accepted. A later plain call keeps the stored condition, because the
	 * plain setter never touches fieldConditions.
	 */
	public void setKomkeyi(int value, ConditionEnum condition) {
		setKomkeyi(value);
		fieldConditions.put(KOM_KOMKEYI_IDX, condition);

	}

	/**
	 * Second key column; changing it alters hashCode and createKeyObj just as changing komkeyi
	 * does.
	 */
	public void setKomkavkeyi(int value) {
		assertIsWriteable();
		this.komkavkeyi = value;
		modifiedFields.add(KOM_KOMKAVKEYI_IDX);

	}

	public int getKomkavkeyi() {
		return this.komkavkeyi;
	}

	public void setKomkavkeyi(int value, ConditionEnum condition) {
		setKomkavkeyi(value);
		fieldConditions.put(KOM_KOMKAVKEYI_IDX, condition);

	}

	/**
	 * Non-key int column. The value is stored unchecked, so zero, negative numbers and the full
	 * int range are all accepted.
	 */
	public void setKomprokeyi(int value) {
		assertIsWriteable();
		this.komprokeyi = value;
		modifiedFields.add(KOM_KOMPROKEYI_IDX);

	}

	public int getKomprokeyi() {
		return this.komprokeyi;
	}

	public void setKomprokeyi(int value, ConditionEnum condition) {
		setKomprokeyi(value);
		fieldConditions.put(KOM_KOMPROKEYI_IDX, condition);

	}

	public void setKomkypkeyi(int value) {
		assertIsWriteable();
		this.komkypkeyi = value;
		modifiedFields.add(KOM_KOMKYPKEYI_IDX);

	}

	public int getKomkypkeyi() {
		return this.komkypkeyi;
	}

	public void setKomkypkeyi(int value, ConditionEnum condition) {
		setKomkypkeyi(value);
		fieldConditions.put(KOM_KOMKYPKEYI_IDX, condition);

	}

	public void setKomrakkeyi(int value) {
		assertIsWriteable();
		this.komrakkeyi = value;
		modifiedFields.add(KOM_KOMRAKKEYI_IDX);

	}

	public int getKomrakkeyi() {
		return this.komrakkeyi;
	}

	public void setKomrakkeyi(int value, ConditionEnum condition) {
		setKomrakkeyi(value);
		fieldConditions.put(KOM_KOMRAKKEYI_IDX, condition);

	}

	/**
	 * Same pattern as the other non-key int setters; the index recorded is KOM_KOMUNJKEYI_IDX, 5.
	 */
	public void setKomunjkeyi(int value) {
		assertIsWriteable();
		this.komunjkeyi = value;
		modifiedFields.add(KOM_KOMUNJKEYI_IDX);

	}

	public int getKomunjkeyi() {
		return this.komunjkeyi;
	}

	public void setKomunjkeyi(int value, ConditionEnum condition) {
		setKomunjkeyi(value);
		fieldConditions.put(KOM_KOMUNJKEYI_IDX, condition);

	}

	public void setKomdokkeyi(int value) {
		assertIsWriteable();
		this.komdokkeyi = value;
		modifiedFields.add(KOM_KOMDOKKEYI_IDX);

	}

	public int getKomdokkeyi() {
		return this.komdokkeyi;
	}

	public void setKomdokkeyi(int value, ConditionEnum condition) {
		setKomdokkeyi(value);
		fieldConditions.put(KOM_KOMDOKKEYI_IDX, condition);

	}

	public void setKomrkpkeyi(int value) {
		assertIsWriteable();
		this.komrkpkeyi = value;
		modifiedFields.add(KOM_KOMRKPKEYI_IDX);

	}

	public int getKomrkpkeyi() {
		return this.komrkpkeyi;
	}

	public void setKomrkpkeyi(int value, ConditionEnum condition) {
		setKomrkpkeyi(value);
		fieldConditions.put(KOM_KOMRKPKEYI_IDX, condition);

	}

	/**
	 * Short columns take a short argument, so any narrowing happens at the caller's cast. For
	 * example, (short) 40000 arrives here as 40000 - 65536 = -25536.
	 */
	public void setKomtyps(short value) {
		assertIsWriteable();
		this.komtyps = value;
		modifiedFields.add(KOM_KOMTYPS_IDX);

	}

	public short getKomtyps() {
		return this.komtyps;
	}

	public void setKomtyps(short value, ConditionEnum condition) {
		setKomtyps(value);
		fieldConditions.put(KOM_KOMTYPS_IDX, condition);

	}

	/**
	 * String setters check for null before writability, so a null value is reported by
	 * SafeGuard.notNull even on an object that is not writable. The value is stored as given; the
	 * 80 in kombezc's FIELDINFO entry is not consulted here.
	 */
	public void setKombezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kombezc = value;
		modifiedFields.add(KOM_KOMBEZC_IDX);

	}

	public String getKombezc() {
		return this.kombezc;
	}

	public void setKombezc(String value, ConditionEnum condition) {
		setKombezc(value);
		fieldConditions.put(KOM_KOMBEZC_IDX, condition);

	}

	public void setKomkopi(int value) {
		assertIsWriteable();
		this.komkopi = value;
		modifiedFields.add(KOM_KOMKOPI_IDX);

	}

	public int getKomkopi() {
		return this.komkopi;
	}

	public void setKomkopi(int value, ConditionEnum condition) {
		setKomkopi(value);
		fieldConditions.put(KOM_KOMKOPI_IDX, condition);

	}

	public void setKomkaci(int value) {
		assertIsWriteable();
		this.komkaci = value;
		modifiedFields.add(KOM_KOMKACI_IDX);

	}

	public int getKomkaci() {
		return this.komkaci;
	}

	public void setKomkaci(int value, ConditionEnum condition) {
		setKomkaci(value);
		fieldConditions.put(KOM_KOMKACI_IDX, condition);

	}

	/**
	 * Short column at index 12; it can be read back through getShortField or, widened to int,
	 * through getNumericField.
	 */
	public void setKomnums(short value) {
		assertIsWriteable();
		this.komnums = value;
		modifiedFields.add(KOM_KOMNUMS_IDX);

	}

	public short getKomnums() {
		return this.komnums;
	}

	public void setKomnums(short value, ConditionEnum condition) {
		setKomnums(value);
		fieldConditions.put(KOM_KOMNUMS_IDX, condition);

	}

	public void setKomvnrs(short value) {
		assertIsWriteable();
		this.komvnrs = value;
		modifiedFields.add(KOM_KOMVNRS_IDX);

	}

	public short getKomvnrs() {
		return this.komvnrs;
	}

	public void setKomvnrs(short value, ConditionEnum condition) {
		setKomvnrs(value);
		fieldConditions.put(KOM_KOMVNRS_IDX, condition);

	}

	/**
	 * Stored unchecked like every int column; kompoxi and kompoyi are independent, and setting one
	 * does not mark the other.
	 */
	public void setKompoxi(int value) {
		assertIsWriteable();
		this.kompoxi = value;
		modifiedFields.add(KOM_KOMPOXI_IDX);

	}

	public int getKompoxi() {
		return this.kompoxi;
	}

	public void setKompoxi(int value, ConditionEnum condition) {
		setKompoxi(value);
		fieldConditions.put(KOM_KOMPOXI_IDX, condition);

	}

	public void setKompoyi(int value) {
		assertIsWriteable();
		this.kompoyi = value;
		modifiedFields.add(KOM_KOMPOYI_IDX);

	}

	public int getKompoyi() {
		return this.kompoyi;
	}

	public void setKompoyi(int value, ConditionEnum condition) {
		setKompoyi(value);
		fieldConditions.put(KOM_KOMPOYI_IDX, condition);

	}

	public void setKomlf1i(int value) {
		assertIsWriteable();
		this.komlf1i = value;
		modifiedFields.add(KOM_KOMLF1I_IDX);

	}

	public int getKomlf1i() {
		return this.komlf1i;
	}

	public void setKomlf1i(int value, ConditionEnum condition) {
		setKomlf1i(value);
		fieldConditions.put(KOM_KOMLF1I_IDX, condition);

	}

	public void setKomlf2i(int value) {
		assertIsWriteable();
		this.komlf2i = value;
		modifiedFields.add(KOM_KOMLF2I_IDX);

	}

	public int getKomlf2i() {
		return this.komlf2i;
	}

	public void setKomlf2i(int value, ConditionEnum condition) {
		setKomlf2i(value);
		fieldConditions.put(KOM_KOMLF2I_IDX, condition);

	}

	public void setKomlf3i(int value) {
		assertIsWriteable();
		this.komlf3i = value;
		modifiedFields.add(KOM_KOMLF3I_IDX);

	}

	public int getKomlf3i() {
		return this.komlf3i;
	}

	public void setKomlf3i(int value, ConditionEnum condition) {
		setKomlf3i(value);
		fieldConditions.put(KOM_KOMLF3I_IDX, condition);

	}

	public void setKomlf4i(int value) {
		assertIsWriteable();
		this.komlf4i = value;
		modifiedFields.add(KOM_KOMLF4I_IDX);

	}

	public int getKomlf4i() {
		return this.komlf4i;
	}

	public void setKomlf4i(int value, ConditionEnum condition) {
		setKomlf4i(value);
		fieldConditions.put(KOM_KOMLF4I_IDX, condition);

	}

	/**
	 * komtf1c and komtf2c have identical FIELDINFO shapes, each with 200 as the fifth argument,
	 * and identical setter behaviour.
	 */
	public void setKomtf1c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komtf1c = value;
		modifiedFields.add(KOM_KOMTF1C_IDX);

	}

	public String getKomtf1c() {
		return this.komtf1c;
	}

	public void setKomtf1c(String value, ConditionEnum condition) {
		setKomtf1c(value);
		fieldConditions.put(KOM_KOMTF1C_IDX, condition);

	}

	public void setKomtf2c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komtf2c = value;
		modifiedFields.add(KOM_KOMTF2C_IDX);

	}

	public String getKomtf2c() {
		return this.komtf2c;
	}

	public void setKomtf2c(String value, ConditionEnum condition) {
		setKomtf2c(value);
		fieldConditions.put(KOM_KOMTF2C_IDX, condition);

	}

	/**
	 * Index 22; set it through this method or setLongField(22, ...), and both mark the same index.
	 */
	public void setKomordi(int value) {
		assertIsWriteable();
		this.komordi = value;
		modifiedFields.add(KOM_KOMORDI_IDX);

	}

	public int getKomordi() {
		return this.komordi;
	}

	public void setKomordi(int value, ConditionEnum condition) {
		setKomordi(value);
		fieldConditions.put(KOM_KOMORDI_IDX, condition);

	}

	public void setKomsnrs(short value) {
		assertIsWriteable();
		this.komsnrs = value;
		modifiedFields.add(KOM_KOMSNRS_IDX);

	}

	public short getKomsnrs() {
		return this.komsnrs;
	}

	public void setKomsnrs(short value, ConditionEnum condition) {
		setKomsnrs(value);
		fieldConditions.put(KOM_KOMSNRS_IDX, condition);

	}

	public void setKomplas(short value) {
		assertIsWriteable();
		this.komplas = value;
		modifiedFields.add(KOM_KOMPLAS_IDX);

	}

	public short getKomplas() {
		return this.komplas;
	}

	public void setKomplas(short value, ConditionEnum condition) {
		setKomplas(value);
		fieldConditions.put(KOM_KOMPLAS_IDX, condition);

	}

	/**
	 * Stored as a plain int; this setter applies no bit masking or validation.
	 */
	public void setKomflgi(int value) {
		assertIsWriteable();
		this.komflgi = value;
		modifiedFields.add(KOM_KOMFLGI_IDX);

	}

	public int getKomflgi() {
		return this.komflgi;
	}

	public void setKomflgi(int value, ConditionEnum condition) {
		setKomflgi(value);
		fieldConditions.put(KOM_KOMFLGI_IDX, condition);

	}

	/**
	 * Null is rejected before the writability check, as in every named String setter.
	 */
	public void setKomimpc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komimpc = value;
		modifiedFields.add(KOM_KOMIMPC_IDX);

	}

	public String getKomimpc() {
		return this.komimpc;
	}

	public void setKomimpc(String value, ConditionEnum condition) {
		setKomimpc(value);
		fieldConditions.put(KOM_KOMIMPC_IDX, condition);

	}

	public void setKompfls(short value) {
		assertIsWriteable();
		this.kompfls = value;
		modifiedFields.add(KOM_KOMPFLS_IDX);

	}

	public short getKompfls() {
		return this.kompfls;
	}

	public void setKompfls(short value, ConditionEnum condition) {
		setKompfls(value);
		fieldConditions.put(KOM_KOMPFLS_IDX, condition);

	}

	public void setKomifls(short value) {
		assertIsWriteable();
		this.komifls = value;
		modifiedFields.add(KOM_KOMIFLS_IDX);

	}

	public short getKomifls() {
		return this.komifls;
	}

	public void setKomifls(short value, ConditionEnum condition) {
		setKomifls(value);
		fieldConditions.put(KOM_KOMIFLS_IDX, condition);

	}

	public void setKomspes(short value) {
		assertIsWriteable();
		this.komspes = value;
		modifiedFields.add(KOM_KOMSPES_IDX);

	}

	public short getKomspes() {
		return this.komspes;
	}

	public void setKomspes(short value, ConditionEnum condition) {
		setKomspes(value);
		fieldConditions.put(KOM_KOMSPES_IDX, condition);

	}

	/**
	 * Int column at index 30; like the others it appears in getLongField and getNumericField but
	 * not in getShortField.
	 */
	public void setKomchki(int value) {
		assertIsWriteable();
		this.komchki = value;
		modifiedFields.add(KOM_KOMCHKI_IDX);

	}

	public int getKomchki() {
		return this.komchki;
	}

	public void setKomchki(int value, ConditionEnum condition) {
		setKomchki(value);
		fieldConditions.put(KOM_KOMCHKI_IDX, condition);

	}

	public void setKomwidi(int value) {
		assertIsWriteable();
		this.komwidi = value;
		modifiedFields.add(KOM_KOMWIDI_IDX);

	}

	public int getKomwidi() {
		return this.komwidi;
	}

	public void setKomwidi(int value, ConditionEnum condition) {
		setKomwidi(value);
		fieldConditions.put(KOM_KOMWIDI_IDX, condition);

	}

	public void setKomheii(int value) {
		assertIsWriteable();
		this.komheii = value;
		modifiedFields.add(KOM_KOMHEII_IDX);

	}

	public int getKomheii() {
		return this.komheii;
	}

	public void setKomheii(int value, ConditionEnum condition) {
		setKomheii(value);
		fieldConditions.put(KOM_KOMHEII_IDX, condition);

	}

	public void setKompoli(int value) {
		assertIsWriteable();
		this.kompoli = value;
		modifiedFields.add(KOM_KOMPOLI_IDX);

	}

	public int getKompoli() {
		return this.kompoli;
	}

	public void setKompoli(int value, ConditionEnum condition) {
		setKompoli(value);
		fieldConditions.put(KOM_KOMPOLI_IDX, condition);

	}

	/**
	 * Stored as given, even when longer than the 20 in its FIELDINFO entry.
	 */
	public void setKomnlbc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komnlbc = value;
		modifiedFields.add(KOM_KOMNLBC_IDX);

	}

	public String getKomnlbc() {
		return this.komnlbc;
	}

	public void setKomnlbc(String value, ConditionEnum condition) {
		setKomnlbc(value);
		fieldConditions.put(KOM_KOMNLBC_IDX, condition);

	}

	/**
	 * Stores the caller's Date instance itself. If the caller later mutates that Date, this column
	 * changes without being marked modified.
	 */
	public void setKomdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komdlad = value;
		modifiedFields.add(KOM_KOMDLAD_IDX);

	}

	/**
	 * Returns the stored instance, not a copy, so mutating it changes the column while bypassing
	 * assertIsWriteable and modifiedFields.
	 */
	public Date getKomdlad() {
		return this.komdlad;
	}

	public void setKomdlad(Date value, ConditionEnum condition) {
		setKomdlad(value);
		fieldConditions.put(KOM_KOMDLAD_IDX, condition);

	}

	/**
	 * Short column at index 36; as with every short setter, the value is stored unchecked.
	 */
	public void setKomrfgs(short value) {
		assertIsWriteable();
		this.komrfgs = value;
		modifiedFields.add(KOM_KOMRFGS_IDX);

	}

	public short getKomrfgs() {
		return this.komrfgs;
	}

	public void setKomrfgs(short value, ConditionEnum condition) {
		setKomrfgs(value);
		fieldConditions.put(KOM_KOMRFGS_IDX, condition);

	}

	public void setKomkcki(int value) {
		assertIsWriteable();
		this.komkcki = value;
		modifiedFields.add(KOM_KOMKCKI_IDX);

	}

	public int getKomkcki() {
		return this.komkcki;
	}

	public void setKomkcki(int value, ConditionEnum condition) {
		setKomkcki(value);
		fieldConditions.put(KOM_KOMKCKI_IDX, condition);

	}

	public void setKombfls(short value) {
		assertIsWriteable();
		this.kombfls = value;
		modifiedFields.add(KOM_KOMBFLS_IDX);

	}

	public short getKombfls() {
		return this.kombfls;
	}

	public void setKombfls(short value, ConditionEnum condition) {
		setKombfls(value);
		fieldConditions.put(KOM_KOMBFLS_IDX, condition);

	}

	public void setKombsts(short value) {
		assertIsWriteable();
		this.kombsts = value;
		modifiedFields.add(KOM_KOMBSTS_IDX);

	}

	public short getKombsts() {
		return this.kombsts;
	}

	public void setKombsts(short value, ConditionEnum condition) {
		setKombsts(value);
		fieldConditions.put(KOM_KOMBSTS_IDX, condition);

	}

	public void setKomirfs(short value) {
		assertIsWriteable();
		this.komirfs = value;
		modifiedFields.add(KOM_KOMIRFS_IDX);

	}

	public short getKomirfs() {
		return this.komirfs;
	}

	public void setKomirfs(short value, ConditionEnum condition) {
		setKomirfs(value);
		fieldConditions.put(KOM_KOMIRFS_IDX, condition);

	}

	/**
	 * komovrc and komvinc carry the largest fifth FIELDINFO argument in the table, 2000, but the
	 * setter treats them like every other String column.
	 */
	public void setKomovrc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komovrc = value;
		modifiedFields.add(KOM_KOMOVRC_IDX);

	}

	public String getKomovrc() {
		return this.komovrc;
	}

	public void setKomovrc(String value, ConditionEnum condition) {
		setKomovrc(value);
		fieldConditions.put(KOM_KOMOVRC_IDX, condition);

	}

	public void setKomvinc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komvinc = value;
		modifiedFields.add(KOM_KOMVINC_IDX);

	}

	public String getKomvinc() {
		return this.komvinc;
	}

	public void setKomvinc(String value, ConditionEnum condition) {
		setKomvinc(value);
		fieldConditions.put(KOM_KOMVINC_IDX, condition);

	}

	/**
	 * Short column at index 43; it is the last short column, and so the final case in
	 * getShortField and setShortField.
	 */
	public void setKomkvns(short value) {
		assertIsWriteable();
		this.komkvns = value;
		modifiedFields.add(KOM_KOMKVNS_IDX);

	}

	public short getKomkvns() {
		return this.komkvns;
	}

	public void setKomkvns(short value, ConditionEnum condition) {
		setKomkvns(value);
		fieldConditions.put(KOM_KOMKVNS_IDX, condition);

	}

	/**
	 * Last int column, index 44; the value is stored as given.
	 */
	public void setKombcki(int value) {
		assertIsWriteable();
		this.kombcki = value;
		modifiedFields.add(KOM_KOMBCKI_IDX);

	}

	public int getKombcki() {
		return this.kombcki;
	}

	public void setKombcki(int value, ConditionEnum condition) {
		setKombcki(value);
		fieldConditions.put(KOM_KOMBCKI_IDX, condition);

	}

	public void setKombcic(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kombcic = value;
		modifiedFields.add(KOM_KOMBCIC_IDX);

	}

	public String getKombcic() {
		return this.kombcic;
	}

	public void setKombcic(String value, ConditionEnum condition) {
		setKombcic(value);
		fieldConditions.put(KOM_KOMBCIC_IDX, condition);

	}

	/**
	 * kominac and komlyrc are the two columns added with a LagoDbVersionEnum value in FIELDINFO;
	 * their setters need no special handling here.
	 */
	public void setKominac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kominac = value;
		modifiedFields.add(KOM_KOMINAC_IDX);

	}

	public String getKominac() {
		return this.kominac;
	}

	public void setKominac(String value, ConditionEnum condition) {
		setKominac(value);
		fieldConditions.put(KOM_KOMINAC_IDX, condition);

	}

	/**
	 * Index 47, the highest column index; null is rejected first, then writability is checked.
	 */
	public void setKomlyrc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.komlyrc = value;
		modifiedFields.add(KOM_KOMLYRC_IDX);

	}

	public String getKomlyrc() {
		return this.komlyrc;
	}

	public void setKomlyrc(String value, ConditionEnum condition) {
		setKomlyrc(value);
		fieldConditions.put(KOM_KOMLYRC_IDX, condition);

	}

	/**
	 * Fluent wrapper that collects values in its own KomData and hands out copies. Each setter
	 * forwards to the matching KomData setter, so the same null checks, writability checks and
	 * modified-index tracking apply. build can be called repeatedly to get independent snapshots.
	 */
	public static final class Builder {
		/**
		 * Private working copy; it never escapes, because both the copying constructor and build
		 * go through clone().
		 */
		private final KomData	data;

		/**
		 * Starts from a cleared KomData with no modified columns and no recorded conditions.
		 */
		public Builder() {
			this.data = new KomData();
		}

		/**
		 * Copies the given object, so later builder calls leave the caller's instance untouched. A
		 * null argument fails with a NullPointerException on the clone() call.
		 */
		public Builder(KomData data) {
			this.data = data.clone();
		}

		/**
		 * Returns a clone, so further builder calls do not alter objects already built. Each
		 * result carries the modified indexes and conditions collected so far.
		 */
		public KomData build() {
			return data.clone();
		}

		/**
		 * Builder setters return this for chaining. Any exception from the KomData setter
		 * propagates and leaves the builder's earlier values as they were.
		 */
		public Builder setKomkeyi(int value) {
			data.setKomkeyi(value);
			return this;
		}

		/**
		 * The condition is stored only after KomData.setKomkeyi has accepted the value, as in the
		 * KomData overload.
		 */
		public Builder setKomkeyi(int value, ConditionEnum condition) {
			data.setKomkeyi(value, condition);
			return this;
		}

		public Builder setKomkavkeyi(int value) {
			data.setKomkavkeyi(value);
			return this;
		}

		public Builder setKomkavkeyi(int value, ConditionEnum condition) {
			data.setKomkavkeyi(value, condition);
			return this;
		}

		public Builder setKomprokeyi(int value) {
			data.setKomprokeyi(value);
			return this;
		}

		public Builder setKomprokeyi(int value, ConditionEnum condition) {
			data.setKomprokeyi(value, condition);
			return this;
		}

		public Builder setKomkypkeyi(int value) {
			data.setKomkypkeyi(value);
			return this;
		}

		public Builder setKomkypkeyi(int value, ConditionEnum condition) {
			data.setKomkypkeyi(value, condition);
			return this;
		}

		public Builder setKomrakkeyi(int value) {
			data.setKomrakkeyi(value);
			return this;
		}

		public Builder setKomrakkeyi(int value, ConditionEnum condition) {
			data.setKomrakkeyi(value, condition);
			return this;
		}

		public Builder setKomunjkeyi(int value) {
			data.setKomunjkeyi(value);
			return this;
		}

		public Builder setKomunjkeyi(int value, ConditionEnum condition) {
			data.setKomunjkeyi(value, condition);
			return this;
		}

		public Builder setKomdokkeyi(int value) {
			data.setKomdokkeyi(value);
			return this;
		}

		public Builder setKomdokkeyi(int value, ConditionEnum condition) {
			data.setKomdokkeyi(value, condition);
			return this;
		}

		public Builder setKomrkpkeyi(int value) {
			data.setKomrkpkeyi(value);
			return this;
		}

		public Builder setKomrkpkeyi(int value, ConditionEnum condition) {
			data.setKomrkpkeyi(value, condition);
			return this;
		}

		/**
		 * Takes a short like KomData.setKomtyps, so callers cast int values themselves.
		 */
		public Builder setKomtyps(short value) {
			data.setKomtyps(value);
			return this;
		}

		public Builder setKomtyps(short value, ConditionEnum condition) {
			data.setKomtyps(value, condition);
			return this;
		}

		/**
		 * A null value is rejected by KomData.setKombezc through SafeGuard.notNull, and the
		 * builder is left unchanged.
		 */
		public Builder setKombezc(String value) {
			data.setKombezc(value);
			return this;
		}

		public Builder setKombezc(String value, ConditionEnum condition) {
			data.setKombezc(value, condition);
			return this;
		}

		public Builder setKomkopi(int value) {
			data.setKomkopi(value);
			return this;
		}

		public Builder setKomkopi(int value, ConditionEnum condition) {
			data.setKomkopi(value, condition);
			return this;
		}

		public Builder setKomkaci(int value) {
			data.setKomkaci(value);
			return this;
		}

		public Builder setKomkaci(int value, ConditionEnum condition) {
			data.setKomkaci(value, condition);
			return this;
		}

		public Builder setKomnums(short value) {
			data.setKomnums(value);
			return this;
		}

		public Builder setKomnums(short value, ConditionEnum condition) {
			data.setKomnums(value, condition);
			return this;
		}

		public Builder setKomvnrs(short value) {
			data.setKomvnrs(value);
			return this;
		}

		public Builder setKomvnrs(short value, ConditionEnum condition) {
			data.setKomvnrs(value, condition);
			return this;
		}

		public Builder setKompoxi(int value) {
			data.setKompoxi(value);
			return this;
		}

		public Builder setKompoxi(int value, ConditionEnum condition) {
			data.setKompoxi(value, condition);
			return this;
		}

		public Builder setKompoyi(int value) {
			data.setKompoyi(value);
			return this;
		}

		public Builder setKompoyi(int value, ConditionEnum condition) {
			data.setKompoyi(value, condition);
			return this;
		}

		public Builder setKomlf1i(int value) {
			data.setKomlf1i(value);
			return this;
		}

		public Builder setKomlf1i(int value, ConditionEnum condition) {
			data.setKomlf1i(value, condition);
			return this;
		}

		public Builder setKomlf2i(int value) {
			data.setKomlf2i(value);
			return this;
		}

		public Builder setKomlf2i(int value, ConditionEnum condition) {
			data.setKomlf2i(value, condition);
			return this;
		}

		public Builder setKomlf3i(int value) {
			data.setKomlf3i(value);
			return this;
		}

		public Builder setKomlf3i(int value, ConditionEnum condition) {
			data.setKomlf3i(value, condition);
			return this;
		}

		public Builder setKomlf4i(int value) {
			data.setKomlf4i(value);
			return this;
		}

		public Builder setKomlf4i(int value, ConditionEnum condition) {
			data.setKomlf4i(value, condition);
			return this;
		}

		public Builder setKomtf1c(String value) {
			data.setKomtf1c(value);
			return this;
		}

		public Builder setKomtf1c(String value, ConditionEnum condition) {
			data.setKomtf1c(value, condition);
			return this;
		}

		public Builder setKomtf2c(String value) {
			data.setKomtf2c(value);
			return this;
		}

		public Builder setKomtf2c(String value, ConditionEnum condition) {
			data.setKomtf2c(value, condition);
			return this;
		}

		public Builder setKomordi(int value) {
			data.setKomordi(value);
			return this;
		}

		public Builder setKomordi(int value, ConditionEnum condition) {
			data.setKomordi(value, condition);
			return this;
		}

		public Builder setKomsnrs(short value) {
			data.setKomsnrs(value);
			return this;
		}

		public Builder setKomsnrs(short value, ConditionEnum condition) {
			data.setKomsnrs(value, condition);
			return this;
		}

		public Builder setKomplas(short value) {
			data.setKomplas(value);
			return this;
		}

		public Builder setKomplas(short value, ConditionEnum condition) {
			data.setKomplas(value, condition);
			return this;
		}

		public Builder setKomflgi(int value) {
			data.setKomflgi(value);
			return this;
		}

		public Builder setKomflgi(int value, ConditionEnum condition) {
			data.setKomflgi(value, condition);
			return this;
		}

		public Builder setKomimpc(String value) {
			data.setKomimpc(value);
			return this;
		}

		public Builder setKomimpc(String value, ConditionEnum condition) {
			data.setKomimpc(value, condition);
			return this;
		}

		public Builder setKompfls(short value) {
			data.setKompfls(value);
			return this;
		}

		public Builder setKompfls(short value, ConditionEnum condition) {
			data.setKompfls(value, condition);
			return this;
		}

		public Builder setKomifls(short value) {
			data.setKomifls(value);
			return this;
		}

		public Builder setKomifls(short value, ConditionEnum condition) {
			data.setKomifls(value, condition);
			return this;
		}

		public Builder setKomspes(short value) {
			data.setKomspes(value);
			return this;
		}

		public Builder setKomspes(short value, ConditionEnum condition) {
			data.setKomspes(value, condition);
			return this;
		}

		public Builder setKomchki(int value) {
			data.setKomchki(value);
			return this;
		}

		public Builder setKomchki(int value, ConditionEnum condition) {
			data.setKomchki(value, condition);
			return this;
		}

		public Builder setKomwidi(int value) {
			data.setKomwidi(value);
			return this;
		}

		public Builder setKomwidi(int value, ConditionEnum condition) {
			data.setKomwidi(value, condition);
			return this;
		}

		public Builder setKomheii(int value) {
			data.setKomheii(value);
			return this;
		}

		public Builder setKomheii(int value, ConditionEnum condition) {
			data.setKomheii(value, condition);
			return this;
		}

		public Builder setKompoli(int value) {
			data.setKompoli(value);
			return this;
		}

		public Builder setKompoli(int value, ConditionEnum condition) {
			data.setKompoli(value, condition);
			return this;
		}

		public Builder setKomnlbc(String value) {
			data.setKomnlbc(value);
			return this;
		}

		public Builder setKomnlbc(String value, ConditionEnum condition) {
			data.setKomnlbc(value, condition);
			return this;
		}

		/**
		 * Passes the Date straight to KomData.setKomdlad. Because clone shares Date references,
		 * objects returned by build still refer to the caller's Date instance.
		 */
		public Builder setKomdlad(Date value) {
			data.setKomdlad(value);
			return this;
		}

		public Builder setKomdlad(Date value, ConditionEnum condition) {
			data.setKomdlad(value, condition);
			return this;
		}

		public Builder setKomrfgs(short value) {
			data.setKomrfgs(value);
			return this;
		}

		public Builder setKomrfgs(short value, ConditionEnum condition) {
			data.setKomrfgs(value, condition);
			return this;
		}

		public Builder setKomkcki(int value) {
			data.setKomkcki(value);
			return this;
		}

		public Builder setKomkcki(int value, ConditionEnum condition) {
			data.setKomkcki(value, condition);
			return this;
		}

		public Builder setKombfls(short value) {
			data.setKombfls(value);
			return this;
		}

		public Builder setKombfls(short value, ConditionEnum condition) {
			data.setKombfls(value, condition);
			return this;
		}

		public Builder setKombsts(short value) {
			data.setKombsts(value);
			return this;
		}

		public Builder setKombsts(short value, ConditionEnum condition) {
			data.setKombsts(value, condition);
			return this;
		}

		public Builder setKomirfs(short value) {
			data.setKomirfs(value);
			return this;
		}

		public Builder setKomirfs(short value, ConditionEnum condition) {
			data.setKomirfs(value, condition);
			return this;
		}

		public Builder setKomovrc(String value) {
			data.setKomovrc(value);
			return this;
		}

		public Builder setKomovrc(String value, ConditionEnum condition) {
			data.setKomovrc(value, condition);
			return this;
		}

		public Builder setKomvinc(String value) {
			data.setKomvinc(value);
			return this;
		}

		public Builder setKomvinc(String value, ConditionEnum condition) {
			data.setKomvinc(value, condition);
			return this;
		}

		/**
		 * Forwards to KomData.setKomkvns, which marks index 43.
		 */
		public Builder setKomkvns(short value) {
			data.setKomkvns(value);
			return this;
		}

		public Builder setKomkvns(short value, ConditionEnum condition) {
			data.setKomkvns(value, condition);
			return this;
		}

		public Builder setKombcki(int value) {
			data.setKombcki(value);
			return this;
		}

		public Builder setKombcki(int value, ConditionEnum condition) {
			data.setKombcki(value, condition);
			return this;
		}

		public Builder setKombcic(String value) {
			data.setKombcic(value);
			return this;
		}

		public Builder setKombcic(String value, ConditionEnum condition) {
			data.setKombcic(value, condition);
			return this;
		}

		public Builder setKominac(String value) {
			data.setKominac(value);
			return this;
		}

		public Builder setKominac(String value, ConditionEnum condition) {
			data.setKominac(value, condition);
			return this;
		}
		
		/**
		 * Last builder setter, for index 47; KomData.setKomlyrc rejects a null value before
		 * anything is stored.
		 */
		public Builder setKomlyrc(String value) {
			data.setKomlyrc(value);
			return this;
		}

		public Builder setKomlyrc(String value, ConditionEnum condition) {
			data.setKomlyrc(value, condition);
			return this;
		}
	}

}

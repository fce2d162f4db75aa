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
 * Defines the IorData dataset class.
 */
public final class IorData extends DataSet implements Cloneable, CMHashable {

	/**
	 * Fixed at 1. Serialized datasets written with this value can be read back only while it stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each constant is both the position of its entry in FIELDINFO and the case label used by the
	 * typed switch methods. The entries must stay in this order, 0 through 35 with no gaps,
	 * because the field lookups index FIELDINFO directly.
	 */
	public static final int IOR_IORKEYI_IDX = 0;
	public static final int IOR_IORBLDKEYI_IDX = 1;
	public static final int IOR_IORBNUNAMC_IDX = 2;
	public static final int IOR_IORPOTKEYI_IDX = 3;
	public static final int IOR_IORADRKEYI_IDX = 4;
	public static final int IOR_IORPADKEYI_IDX = 5;
	public static final int IOR_IORAUFKEYI_IDX = 6;
	public static final int IOR_IORKATKEYI_IDX = 7;
	public static final int IOR_IORKTYKEYI_IDX = 8;
	public static final int IOR_IORPROKEYI_IDX = 9;
	public static final int IOR_IORARTKEYI_IDX = 10;
	public static final int IOR_IORNOTKEYI_IDX = 11;
	public static final int IOR_IORNTYS_IDX = 12;
	public static final int IOR_IOROTYS_IDX = 13;
	public static final int IOR_IORSTAS_IDX = 14;
	public static final int IOR_IORSNDS_IDX = 15;
	public static final int IOR_IORDORD_IDX = 16;
	public static final int IOR_IORTDUD_IDX = 17;
	public static final int IOR_IORDLDD_IDX = 18;
	public static final int IOR_IORFLGI_IDX = 19;
	public static final int IOR_IORNOFS_IDX = 20;
	public static final int IOR_IOROBRC_IDX = 21;
	public static final int IOR_IORPBRC_IDX = 22;
	public static final int IOR_IORETXC_IDX = 23;
	public static final int IOR_IORATXC_IDX = 24;
	public static final int IOR_IORVF1C_IDX = 25;
	public static final int IOR_IORVF2C_IDX = 26;
	public static final int IOR_IORVF3C_IDX = 27;
	public static final int IOR_IORVF4C_IDX = 28;
	public static final int IOR_IORVF5C_IDX = 29;
	public static final int IOR_IORVF6C_IDX = 30;
	public static final int IOR_IORVF7C_IDX = 31;
	public static final int IOR_IORVF8C_IDX = 32;
	public static final int IOR_IORVF9C_IDX = 33;
	public static final int IOR_IORVF10C_IDX = 34;
	/**
	 * The last column. Its FieldInfo entry carries LagoDbVersionEnum.LAGO_6_5_2.value as its final
	 * argument, where every other entry carries 0.
	 */
	public static final int IOR_IORINAC_IDX = 35;

	/**
	 * FieldInfo list.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(IOR_IORKEYI_IDX, 1, 2, "iorkeyi", 0, 0),
		new FieldInfo(IOR_IORBLDKEYI_IDX, 8, 2, "iorbldkeyi", 0, 0),
		new FieldInfo(IOR_IORBNUNAMC_IDX, 8, 14, "iorbnunamc", 20, 0),
		new FieldInfo(IOR_IORPOTKEYI_IDX, 10, 2, "iorpotkeyi", 0, 0),
		new FieldInfo(IOR_IORADRKEYI_IDX, 10, 2, "ioradrkeyi", 0, 0),
		new FieldInfo(IOR_IORPADKEYI_IDX, 10, 2, "iorpadkeyi", 0, 0),
		new FieldInfo(IOR_IORAUFKEYI_IDX, 10, 2, "ioraufkeyi", 0, 0),
		new FieldInfo(IOR_IORKATKEYI_IDX, 10, 2, "iorkatkeyi", 0, 0),
		new FieldInfo(IOR_IORKTYKEYI_IDX, 8, 2, "iorktykeyi", 0, 0),
		new FieldInfo(IOR_IORPROKEYI_IDX, 10, 2, "iorprokeyi", 0, 0),
		new FieldInfo(IOR_IORARTKEYI_IDX, 10, 2, "iorartkeyi", 0, 0),
		new FieldInfo(IOR_IORNOTKEYI_IDX, 2, 2, "iornotkeyi", 0, 0),
		new FieldInfo(IOR_IORNTYS_IDX, 2, 1, "iorntys", 0, 0),
		new FieldInfo(IOR_IOROTYS_IDX, 2, 1, "iorotys", 0, 0),
		new FieldInfo(IOR_IORSTAS_IDX, 0, 1, "iorstas", 0, 0),
		new FieldInfo(IOR_IORSNDS_IDX, 0, 1, "iorsnds", 0, 0),
		new FieldInfo(IOR_IORDORD_IDX, 2, 8, "iordord", 0, 0),
		new FieldInfo(IOR_IORTDUD_IDX, 2, 8, "iortdud", 0, 0),
		new FieldInfo(IOR_IORDLDD_IDX, 2, 8, "iordldd", 0, 0),
		new FieldInfo(IOR_IORFLGI_IDX, 2, 2, "iorflgi", 0, 0),
		new FieldInfo(IOR_IORNOFS_IDX, 2, 1, "iornofs", 0, 0),
		new FieldInfo(IOR_IOROBRC_IDX, 2, 14, "iorobrc", 2000, 0),
		new FieldInfo(IOR_IORPBRC_IDX, 2, 14, "iorpbrc", 2000, 0),
		new FieldInfo(IOR_IORETXC_IDX, 2, 14, "ioretxc", 200, 0),
		new FieldInfo(IOR_IORATXC_IDX, 2, 14, "ioratxc", 200, 0),
		new FieldInfo(IOR_IORVF1C_IDX, 2, 14, "iorvf1c", 2000, 0),
		new FieldInfo(IOR_IORVF2C_IDX, 2, 14, "iorvf2c", 2000, 0),
		new FieldInfo(IOR_IORVF3C_IDX, 2, 14, "iorvf3c", 2000, 0),
		new FieldInfo(IOR_IORVF4C_IDX, 2, 14, "iorvf4c", 2000, 0),
		new FieldInfo(IOR_IORVF5C_IDX, 2, 14, "iorvf5c", 2000, 0),
		new FieldInfo(IOR_IORVF6C_IDX, 2, 14, "iorvf6c", 2000, 0),
		new FieldInfo(IOR_IORVF7C_IDX, 2, 14, "iorvf7c", 2000, 0),
		new FieldInfo(IOR_IORVF8C_IDX, 2, 14, "iorvf8c", 2000, 0),
		new FieldInfo(IOR_IORVF9C_IDX, 2, 14, "iorvf9c", 2000, 0),
		new FieldInfo(IOR_IORVF10C_IDX, 2, 14, "iorvf10c", 2000, 0),
		new FieldInfo(IOR_IORINAC_IDX, 2, 14, "iorinac", 100,  LagoDbVersionEnum.LAGO_6_5_2.value)
	};

	/**
	 * TableInfo.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("ior", FIELDINFO, 0);

	/**
	 * Key list.
	 */
	private static final int[] KEYLIST = {
		IOR_IORKEYI_IDX
	};

	/**
	 * Each field's Java type decides which accessor family serves it. Int columns go through
	 * getLongField/setLongField, shorts through the short accessors, and Strings and Dates through
	 * their own. A new column has to be added to clear, assign, equals and the matching switch
	 * methods.
	 */
	private int iorkeyi;
	private int iorbldkeyi;
	private String iorbnunamc;
	private int iorpotkeyi;
	private int ioradrkeyi;
	private int iorpadkeyi;
	private int ioraufkeyi;
	private int iorkatkeyi;
	private int iorktykeyi;
	private int iorprokeyi;
	private int iorartkeyi;
	private int iornotkeyi;
	private short iorntys;
	private short iorotys;
	private short iorstas;
	private short iorsnds;
	private Date iordord;
	private Date iortdud;
	private Date iordldd;
	private int iorflgi;
	private short iornofs;
	private String iorobrc;
	private String iorpbrc;
	private String ioretxc;
	private String ioratxc;
	private String iorvf1c;
	private String iorvf2c;
	private String iorvf3c;
	private String iorvf4c;
	private String iorvf5c;
	private String iorvf6c;
	private String iorvf7c;
	private String iorvf8c;
	private String iorvf9c;
	private String iorvf10c;
	private String iorinac;

	/**
	 * Creates a std dataset initializing all the attributes.
	 */
	public IorData() {
		// Allow creation of a dataset with standard (default) values
		clear();
	}

	/**
	 * Creates a dataset initialized from the given key object.
	 * 
	 * @param key key object
	 */
	public IorData(IorKeyObj key) {
		// Allow creation of a dataset with key values taken from the key
		clear();
		// The key is dereferenced without a check, so a null key throws NullPointerException.
		// After this constructor only the key indices from getKeyList() are marked modified. All
		// other columns keep their cleared defaults and are unmarked.
		iorkeyi = key.getIorkeyi();
		modifiedFields.clear();
		// The loop is driven by getKeyList() rather than a fixed index, which keeps the marked set
		// in step with KEYLIST.
		for (int i : getKeyList()) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Creates a dataset initialized with key values.
	 * 
	 * @param iorkeyi key value
	 */
	public IorData(int iorkeyi) {
		// Allow creation of a dataset with key values set
		clear();
		// The field is assigned directly, so assertIsWriteable is bypassed, and only the key is
		// marked as modified.
		this.iorkeyi = iorkeyi;
		modifiedFields.add(IOR_IORKEYI_IDX);
	}

	/**
	 * Clones a dataset.
	 * 
	 * @param dataset dataset
	 */
	public IorData(IorData dataset) {
		// clear() does not run here. assign overwrites every column and replaces the
		// modified-field, condition and not-bindable sets with those of the source. Strings and
		// Dates are copied by reference, so the copy shares the source's Date objects, and
		// changing one in place shows in the other.
		assign(dataset);
	}

	/**
	 * Clones this object.
	 * 
	 * @return new object of this
	 */
	@Override
	public IorData clone() {
		// Built on the copy constructor rather than Object.clone, so there is no
		// CloneNotSupportedException path. The result carries the same values, modified fields,
		// conditions and not-bindable fields as this dataset.
		return new IorData(this);
	}

	/**
	 * @return number of fields of this dataset
	 */
	public static int numIorFields() {
		// Always 36, one entry per IOR_*_IDX constant.
		return FIELDINFO.length;
	}

	/**
	 * Returns the type of the field specified by nIdx
	 * 
	 * @param nIdx index of field
	 * @return type
	 */
	public static int getIorFieldType(int nIdx) {
		// nIdx must be in 0..35; any other value throws ArrayIndexOutOfBoundsException from the
		// array access.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the name of the field specified by nIdx
	 * 
	 * @param nIdx index of field
	 * @return name
	 */
	public static String getIorFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of the field specified by nIdx
	 * 
	 * @param nIdx index of field
	 * @return flags
	 */
	public static int getIorFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns length of the field specified by nIdx.
	 * 
	 * @param nIdx index of field
	 * @return length
	 */
	public static int getIorFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Finds the index of a field by the given name.
	 * 
	 * @param fieldName field name
	 * @return index
	 */
	public static int findIorField(String fieldName) {
		// An unknown name comes back as -1 and is turned into an exception here instead of being
		// returned.
		int idx = indexOf(IorData.class, fieldName);

		if (idx != -1) {
			return idx;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	/**
	 * Returns the same value as numIorFields(), which is 36.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * Returns the type of the field specified by nIdx
	 * 
	 * @param nIdx index of field
	 * @return type
	 */
	@Override
	public int getFieldType(int nIdx) {
		// Same range rule as the static variants: 0..35, otherwise ArrayIndexOutOfBoundsException.
		return FIELDINFO[nIdx].getType();
	}

	/**
	 * Returns the name of the field specified by nIdx
	 * 
	 * @param nIdx index of field
	 * @return name
	 */
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	/**
	 * Returns the flags of the field specified by nIdx
	 * 
	 * @param nIdx index of field
	 * @return flags
	 */
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Returns length of the field specified by nIdx.
	 * 
	 * @param nIdx index of field
	 * @return length
	 */
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/*
	 * Bindable Creation Methods
	 */

	/**
	 * Creates a new empty dataset.
	 * 
	 * @return empty dataset
	 */
	@Override
	public IorData createDataSet() {
		return new IorData();
	}

	/**
	 * Gets table/view name (main table).
	 * 
	 * @return table/view
	 */
	public String getTabName() {
		// Returns "ior", the table name held in TABLEINFO.
		return TABLEINFO.getTable();
	}

	/**
	 * @return {@link FieldInfo} array
	 */
	public FieldInfo[] getFieldInfoArr() {
		// Returns the shared static array, so callers must not replace its entries.
		return FIELDINFO;
	}

	/**
	 * @return table info
	 */
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo() {
		return IorDataRef.TABLEREFINFO;
	}

	/**
	 * Assigns the data of the given dataset.
	 * 
	 * @param value dataset to assign
	 */
	public void assign(AbstractDataSet value) {
		// Null goes to SafeGuard.notNull before the type test. instanceof is false for null, so
		// without this check a null would reach the "Expected IorData" exception below.
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof IorData) {
			IorData dataset = (IorData) value;

			// Columns are assigned directly, without assertIsWriteable and without marking fields
			// one by one. The bookkeeping is copied as a whole below.
			iorkeyi = dataset.iorkeyi;
			iorbldkeyi = dataset.iorbldkeyi;
			iorbnunamc = dataset.iorbnunamc;
			iorpotkeyi = dataset.iorpotkeyi;
			ioradrkeyi = dataset.ioradrkeyi;
			iorpadkeyi = dataset.iorpadkeyi;
			ioraufkeyi = dataset.ioraufkeyi;
			iorkatkeyi = dataset.iorkatkeyi;
			iorktykeyi = dataset.iorktykeyi;
			iorprokeyi = dataset.iorprokeyi;
			iorartkeyi = dataset.iorartkeyi;
			iornotkeyi = dataset.iornotkeyi;
			iorntys = dataset.iorntys;
			iorotys = dataset.iorotys;
			iorstas = dataset.iorstas;
			iorsnds = dataset.iorsnds;
			iordord = dataset.iordord;
			iortdud = dataset.iortdud;
			iordldd = dataset.iordldd;
			iorflgi = dataset.iorflgi;
			iornofs = dataset.iornofs;
			iorobrc = dataset.iorobrc;
			iorpbrc = dataset.iorpbrc;
			ioretxc = dataset.ioretxc;
			ioratxc = dataset.ioratxc;
			iorvf1c = dataset.iorvf1c;
			iorvf2c = dataset.iorvf2c;
			iorvf3c = dataset.iorvf3c;
			iorvf4c = dataset.iorvf4c;
			iorvf5c = dataset.iorvf5c;
			iorvf6c = dataset.iorvf6c;
			iorvf7c = dataset.iorvf7c;
			iorvf8c = dataset.iorvf8c;
			iorvf9c = dataset.iorvf9c;
			iorvf10c = dataset.iorvf10c;
			iorinac = dataset.iorinac;

			// Set modified fields from given dataset
			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) {
				modifiedFields.addAll(dataset.getModifiedFields());
			}

			// Set field conditions from given dataset
			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) {
				fieldConditions.putAll(dataset.getFieldConditions());
			}

			// Set not bindable fields from given dataset
			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		} else {
			// Any other AbstractDataSet type is rejected, even one with the same columns.
			throw new IllegalArgumentException("Expected IorData");
		}
	}

	/**
	 * Clears all fields in the dataset.
	 */
	public void clear() {
		// Only modifiedFields is reset; field conditions and not-bindable fields survive clear().
		// No assertIsWriteable runs here, so clear() goes ahead even where the setters' write
		// check would fail.
		modifiedFields.clear();

		iorkeyi = 0;
		iorbldkeyi = 0;
		// String columns default to "" rather than null, in line with the setters, which reject
		// null.
		iorbnunamc = "";
		iorpotkeyi = 0;
		ioradrkeyi = 0;
		iorpadkeyi = 0;
		ioraufkeyi = 0;
		iorkatkeyi = 0;
		iorktykeyi = 0;
		iorprokeyi = 0;
		iorartkeyi = 0;
		iornotkeyi = 0;
		iorntys = 0;
		iorotys = 0;
		iorstas = 0;
		iorsnds = 0;
		// Each date column gets its own Date built from the default's time. Changing one date in
		// place therefore leaves the other two alone, and also the object CMDate.getDefaultDate()
		// returned.
		iordord = new java.util.Date(CMDate.getDefaultDate().getTime());
		iortdud = new java.util.Date(CMDate.getDefaultDate().getTime());
		iordldd = new java.util.Date(CMDate.getDefaultDate().getTime());
		iorflgi = 0;
		iornofs = 0;
		iorobrc = "";
		iorpbrc = "";
		ioretxc = "";
		ioratxc = "";
		iorvf1c = "";
		iorvf2c = "";
		iorvf3c = "";
		iorvf4c = "";
		iorvf5c = "";
		iorvf6c = "";
		iorvf7c = "";
		iorvf8c = "";
		iorvf9c = "";
		iorvf10c = "";
		iorinac = "";
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}

		// The class is final, so this instanceof test cannot admit a subclass, and equals stays
		// symmetric.
		if (value instanceof IorData) {
			IorData other = (IorData) value;

			// Every column value is compared, but the modified-field, condition and not-bindable
			// bookkeeping is not. Two datasets with equal values are equal even when they mark
			// different fields as modified. Objects.equals compares null Strings or Dates without
			// throwing, and Dates compare by their millisecond time.
			return (iorkeyi == other.iorkeyi) && (iorbldkeyi == other.iorbldkeyi)
					&& Objects.equals(iorbnunamc, other.iorbnunamc) && (iorpotkeyi == other.iorpotkeyi)
					&& (ioradrkeyi == other.ioradrkeyi) && (iorpadkeyi == other.iorpadkeyi) && (ioraufkeyi == other.ioraufkeyi)
					&& (iorkatkeyi == other.iorkatkeyi) && (iorktykeyi == other.iorktykeyi) && (iorprokeyi == other.iorprokeyi)
					&& (iorartkeyi == other.iorartkeyi) && (iornotkeyi == other.iornotkeyi) && (iorntys == other.iorntys)
					&& (iorotys == other.iorotys) && (iorstas == other.iorstas) && (iorsnds == other.iorsnds)
					&& Objects.equals(iordord, other.iordord) && Objects.equals(iortdud, other.iortdud)
					&& Objects.equals(iordldd, other.iordldd) && (iorflgi == other.iorflgi) && (iornofs == other.iornofs)
					&& Objects.equals(iorobrc, other.iorobrc) && Objects.equals(iorpbrc, other.iorpbrc)
					&& Objects.equals(ioretxc, other.ioretxc) && Objects.equals(ioratxc, other.ioratxc)
					&& Objects.equals(iorvf1c, other.iorvf1c) && Objects.equals(iorvf2c, other.iorvf2c)
					&& Objects.equals(iorvf3c, other.iorvf3c) && Objects.equals(iorvf4c, other.iorvf4c)
					&& Objects.equals(iorvf5c, other.iorvf5c) && Objects.equals(iorvf6c, other.iorvf6c)
					&& Objects.equals(iorvf7c, other.iorvf7c) && Objects.equals(iorvf8c, other.iorvf8c)
					&& Objects.equals(iorvf9c, other.iorvf9c) && Objects.equals(iorvf10c, other.iorvf10c)
					&& Objects.equals(iorinac, other.iorinac);
		}
		return false;
	}

	private final int smear(int hashCode) {
		// Folds the high bits into the low ones, so keys that differ only in their upper bits
		// still spread across hash buckets. Example: 4096 (0x1000) becomes 4097 after the first
		// step, because 4096 >>> 12 is 1 and 4096 >>> 20 is 0. Then 4097 >>> 7 is 32 and 4097 >>>
		// 4 is 256, so the result is 4097 ^ 32 ^ 256 = 4385 (0x1121). Zero stays 0 and 1 stays 1.
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Only the key goes into the hash. This keeps hashCode consistent with equals, because
		// equal datasets always have the same iorkeyi. Setting iorkeyi changes the hash, so the
		// key must not be changed while the dataset is held in a hash-based collection.
		return smear(iorkeyi);
	}

	public int getCMHash() {
		// Returns the raw key without the smearing that hashCode applies, so the two hashes differ
		// for the same dataset. For key 4096 this returns 4096, while hashCode returns 4385.
		return iorkeyi;
	}

	/*
	 * Get/Set methods
	 */

	/**
	 * Gets short field value by index.
	 * 
	 * @param nIdx field index
	 */
	@Override
	public short getShortField(int nIdx) {
		// Only the five short columns are accepted. Any other index, including an out-of-range
		// one, throws IllegalArgumentException carrying the type-mismatch text.
		switch(nIdx) {
		case IOR_IORNTYS_IDX: return getIorntys();
		case IOR_IOROTYS_IDX: return getIorotys();
		case IOR_IORSTAS_IDX: return getIorstas();
		case IOR_IORSNDS_IDX: return getIorsnds();
		case IOR_IORNOFS_IDX: return getIornofs();
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets short field value by index.
	 * 
	 * @param nIdx field index
	 * @param value field value
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		// The write check runs before the index is looked at. modifiedFields is updated only after
		// a case has matched, so a rejected index leaves nothing marked.
		assertIsWriteable();

		switch(nIdx) {
		case IOR_IORNTYS_IDX:
			iorntys = value;
			break;
		case IOR_IOROTYS_IDX:
			iorotys = value;
			break;
		case IOR_IORSTAS_IDX:
			iorstas = value;
			break;
		case IOR_IORSNDS_IDX:
			iorsnds = value;
			break;
		case IOR_IORNOFS_IDX:
			iornofs = value;
			break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only after a case has assigned the value.
		modifiedFields.add(nIdx);
	}

	/**
	 * Gets long field value by index.
	 * 
	 * @param nIdx field index
	 */
	@Override
	public int getLongField(int nIdx) {
		// Despite the method name, these are 32-bit int columns. iorflgi is served here alongside
		// the key columns.
		switch(nIdx) {
		case IOR_IORKEYI_IDX: return getIorkeyi();
		case IOR_IORBLDKEYI_IDX: return getIorbldkeyi();
		case IOR_IORPOTKEYI_IDX: return getIorpotkeyi();
		case IOR_IORADRKEYI_IDX: return getIoradrkeyi();
		case IOR_IORPADKEYI_IDX: return getIorpadkeyi();
		case IOR_IORAUFKEYI_IDX: return getIoraufkeyi();
		case IOR_IORKATKEYI_IDX: return getIorkatkeyi();
		case IOR_IORKTYKEYI_IDX: return getIorktykeyi();
		case IOR_IORPROKEYI_IDX: return getIorprokeyi();
		case IOR_IORARTKEYI_IDX: return getIorartkeyi();
		case IOR_IORNOTKEYI_IDX: return getIornotkeyi();
		case IOR_IORFLGI_IDX: return getIorflgi();
		// Short columns such as iorntys are not served here; getShortField or getNumericField
		// returns them.
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets long field value by index.
	 * 
	 * @param nIdx field index
	 * @param value field value
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();

		switch(nIdx) {
		case IOR_IORKEYI_IDX:
			iorkeyi = value;
			break;
		case IOR_IORBLDKEYI_IDX:
			iorbldkeyi = value;
			break;
		case IOR_IORPOTKEYI_IDX:
			iorpotkeyi = value;
			break;
		case IOR_IORADRKEYI_IDX:
			ioradrkeyi = value;
			break;
		case IOR_IORPADKEYI_IDX:
			iorpadkeyi = value;
			break;
		case IOR_IORAUFKEYI_IDX:
			ioraufkeyi = value;
			break;
		case IOR_IORKATKEYI_IDX:
			iorkatkeyi = value;
			break;
		case IOR_IORKTYKEYI_IDX:
			iorktykeyi = value;
			break;
		case IOR_IORPROKEYI_IDX:
			iorprokeyi = value;
			break;
		case IOR_IORARTKEYI_IDX:
			iorartkeyi = value;
			break;
		case IOR_IORNOTKEYI_IDX:
			iornotkeyi = value;
			break;
		case IOR_IORFLGI_IDX:
			iorflgi = value;
			break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Gets String field value by index.
	 * 
	 * @param nIdx field index
	 */
	@Override
	public String getStringField(int nIdx) {
		// Only the sixteen String columns are served; any other index throws the type-mismatch
		// exception.
		switch(nIdx) {
		case IOR_IORBNUNAMC_IDX: return getIorbnunamc();
		case IOR_IOROBRC_IDX: return getIorobrc();
		case IOR_IORPBRC_IDX: return getIorpbrc();
		case IOR_IORETXC_IDX: return getIoretxc();
		case IOR_IORATXC_IDX: return getIoratxc();
		case IOR_IORVF1C_IDX: return getIorvf1c();
		case IOR_IORVF2C_IDX: return getIorvf2c();
		case IOR_IORVF3C_IDX: return getIorvf3c();
		case IOR_IORVF4C_IDX: return getIorvf4c();
		case IOR_IORVF5C_IDX: return getIorvf5c();
		case IOR_IORVF6C_IDX: return getIorvf6c();
		case IOR_IORVF7C_IDX: return getIorvf7c();
		case IOR_IORVF8C_IDX: return getIorvf8c();
		case IOR_IORVF9C_IDX: return getIorvf9c();
		case IOR_IORVF10C_IDX: return getIorvf10c();
		case IOR_IORINAC_IDX: return getIorinac();
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Sets String field value by index.
	 * 
	 * @param nIdx field index
	 * @param value field value
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Here the null check comes after the write check, while the named String and Date setters
		// check null first. With a null value and a failing write check, the two paths report
		// different errors. Null is also rejected before the index is validated, so a null with a
		// wrong index is reported as null.
		SafeGuard.notNull(value, "Set method called with null value");

		switch(nIdx) {
		case IOR_IORBNUNAMC_IDX:
			iorbnunamc = value;
			break;
		case IOR_IOROBRC_IDX:
			iorobrc = value;
			break;
		case IOR_IORPBRC_IDX:
			iorpbrc = value;
			break;
		case IOR_IORETXC_IDX:
			ioretxc = value;
			break;
		case IOR_IORATXC_IDX:
			ioratxc = value;
			break;
		case IOR_IORVF1C_IDX:
			iorvf1c = value;
			break;
		case IOR_IORVF2C_IDX:
			iorvf2c = value;
			break;
		case IOR_IORVF3C_IDX:
			iorvf3c = value;
			break;
		case IOR_IORVF4C_IDX:
			iorvf4c = value;
			break;
		case IOR_IORVF5C_IDX:
			iorvf5c = value;
			break;
		case IOR_IORVF6C_IDX:
			iorvf6c = value;
			break;
		case IOR_IORVF7C_IDX:
			iorvf7c = value;
			break;
		case IOR_IORVF8C_IDX:
			iorvf8c = value;
			break;
		case IOR_IORVF9C_IDX:
			iorvf9c = value;
			break;
		case IOR_IORVF10C_IDX:
			iorvf10c = value;
			break;
		case IOR_IORINAC_IDX:
			iorinac = value;
			break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Gets date or dateTime field value by index.
	 * 
	 * @param nIdx field index
	 */
	@Override
	public java.util.Date getDateTimeField(int nIdx) {
		// Only the three date columns are served. The stored Date object itself is returned, not a
		// copy.
		switch(nIdx) {
		case IOR_IORDORD_IDX: return getIordord();
		case IOR_IORTDUD_IDX: return getIortdud();
		case IOR_IORDLDD_IDX: return getIordldd();
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}

	}

	/**
	 * Sets date or dateTime field value by index.
	 * 
	 * @param nIdx field index
	 * @param value field value
	 */
	@Override
	public void setDateTimeField(int nIdx, java.util.Date value) {
		assertIsWriteable();
		// Same check order as setStringField. The given Date is stored as is, not copied.
		SafeGuard.notNull(value, "Set method called with null value");

		switch(nIdx) {
		case IOR_IORDORD_IDX:
			iordord = value;
			break;
		case IOR_IORTDUD_IDX:
			iortdud = value;
			break;
		case IOR_IORDLDD_IDX:
			iordldd = value;
			break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	 * Gets numeric field value (as int) by index.
	 * 
	 * @param nIdx field index
	 */
	public int getNumericField(int nIdx) {
		// Covers both int and short columns, widening shorts to int. String and date columns throw
		// the type-mismatch exception.
		switch(nIdx) {
		case IOR_IORKEYI_IDX: return getIorkeyi();
		case IOR_IORBLDKEYI_IDX: return getIorbldkeyi();
		case IOR_IORPOTKEYI_IDX: return getIorpotkeyi();
		case IOR_IORADRKEYI_IDX: return getIoradrkeyi();
		case IOR_IORPADKEYI_IDX: return getIorpadkeyi();
		case IOR_IORAUFKEYI_IDX: return getIoraufkeyi();
		case IOR_IORKATKEYI_IDX: return getIorkatkeyi();
		case IOR_IORKTYKEYI_IDX: return getIorktykeyi();
		case IOR_IORPROKEYI_IDX: return getIorprokeyi();
		case IOR_IORARTKEYI_IDX: return getIorartkeyi();
		case IOR_IORNOTKEYI_IDX: return getIornotkeyi();
		case IOR_IORNTYS_IDX: return getIorntys();
		case IOR_IOROTYS_IDX: return getIorotys();
		case IOR_IORSTAS_IDX: return getIorstas();
		case IOR_IORSNDS_IDX: return getIorsnds();
		case IOR_IORFLGI_IDX: return getIorflgi();
		case IOR_IORNOFS_IDX: return getIornofs();
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Creates a key object with key values set from this dataset.
	 * 
	 * @return key object
	 */
	@Override
	public IorKeyObj createKeyObj() {
		// Only iorkeyi forms the key, matching KEYLIST.
		return new IorKeyObj(this.iorkeyi);
	}

	/**
	 * Returns list of key field indices in dataset order.
	 * 
	 * @return key fields
	 */
	public int[] getKeyList() {
		// Returns the shared static array itself. Callers must not write into it, because every
		// instance and the IorData(IorKeyObj) constructor read the same array.
		return KEYLIST;
	}

	/**
	 * Changing the key also changes hashCode, so this must not be called while the dataset is held
	 * in a hash-based collection.
	 */
	public void setIorkeyi(int value) {
		assertIsWriteable();

			this.iorkeyi = value;

		modifiedFields.add(IOR_IORKEYI_IDX);
	}

	public int getIorkeyi() {
		return this.iorkeyi;
	}

	/**
	 * Sets iorkeyi to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorkeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorkeyi(int value, ConditionEnum condition) {
		// The plain setter runs first, so if its checks throw, no condition is recorded. A
		// condition already stored for this field is replaced, not added to.
		setIorkeyi(value);
		fieldConditions.put(IOR_IORKEYI_IDX, condition);
	}

	public void setIorbldkeyi(int value) {
		assertIsWriteable();

		this.iorbldkeyi = value;

		modifiedFields.add(IOR_IORBLDKEYI_IDX);
	}

	public int getIorbldkeyi() {
		return this.iorbldkeyi;
	}

	/**
	 * Sets iorbldkeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIorbldkeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorbldkeyi(int value, ConditionEnum condition) {
		setIorbldkeyi(value);
		fieldConditions.put(IOR_IORBLDKEYI_IDX, condition);
	}

	public void setIorbnunamc(String value) {
		// Unlike the int and short setters, the String and Date setters check for null before the
		// write check.
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorbnunamc = value;

		modifiedFields.add(IOR_IORBNUNAMC_IDX);
	}

	public String getIorbnunamc() {
		return this.iorbnunamc;
	}

	/**
	 * Sets iorbnunamc to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIorbnunamc(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorbnunamc(String value, ConditionEnum condition) {
		setIorbnunamc(value);
		fieldConditions.put(IOR_IORBNUNAMC_IDX, condition);
	}

	public void setIorpotkeyi(int value) {
		assertIsWriteable();

		this.iorpotkeyi = value;

		modifiedFields.add(IOR_IORPOTKEYI_IDX);
	}

	public int getIorpotkeyi() {
		return this.iorpotkeyi;
	}

	/**
	 * Sets iorpotkeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIorpotkeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorpotkeyi(int value, ConditionEnum condition) {
		setIorpotkeyi(value);
		fieldConditions.put(IOR_IORPOTKEYI_IDX, condition);
	}

	public void setIoradrkeyi(int value) {
		assertIsWriteable();

		this.ioradrkeyi = value;

		modifiedFields.add(IOR_IORADRKEYI_IDX);
	}

	public int getIoradrkeyi() {
		return this.ioradrkeyi;
	}

	/**
	 * Sets ioradrkeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIoradrkeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIoradrkeyi(int value, ConditionEnum condition) {
		setIoradrkeyi(value);
		fieldConditions.put(IOR_IORADRKEYI_IDX, condition);
	}

	public void setIorpadkeyi(int value) {
		assertIsWriteable();

		this.iorpadkeyi = value;

		modifiedFields.add(IOR_IORPADKEYI_IDX);
	}

	public int getIorpadkeyi() {
		return this.iorpadkeyi;
	}

	/**
	 * Sets iorpadkeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIorpadkeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorpadkeyi(int value, ConditionEnum condition) {
		setIorpadkeyi(value);
		fieldConditions.put(IOR_IORPADKEYI_IDX, condition);
	}

	public void setIoraufkeyi(int value) {
		assertIsWriteable();

		this.ioraufkeyi = value;

		modifiedFields.add(IOR_IORAUFKEYI_IDX);
	}

	public int getIoraufkeyi() {
		return this.ioraufkeyi;
	}

	/**
	 * Sets ioraufkeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIoraufkeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIoraufkeyi(int value, ConditionEnum condition) {
		setIoraufkeyi(value);
		fieldConditions.put(IOR_IORAUFKEYI_IDX, condition);
	}

	public void setIorkatkeyi(int value) {
		assertIsWriteable();

		this.iorkatkeyi = value;

		modifiedFields.add(IOR_IORKATKEYI_IDX);
	}

	public int getIorkatkeyi() {
		return this.iorkatkeyi;
	}

	/**
	 * Sets iorkatkeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIorkatkeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorkatkeyi(int value, ConditionEnum condition) {
		setIorkatkeyi(value);
		fieldConditions.put(IOR_IORKATKEYI_IDX, condition);
	}

	public void setIorktykeyi(int value) {
		assertIsWriteable();

		this.iorktykeyi = value;

		modifiedFields.add(IOR_IORKTYKEYI_IDX);
	}

	public int getIorktykeyi() {
		return this.iorktykeyi;
	}

	/**
	 * Sets iorktykeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIorktykeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorktykeyi(int value, ConditionEnum condition) {
		setIorktykeyi(value);
		fieldConditions.put(IOR_IORKTYKEYI_IDX, condition);
	}

	public void setIorprokeyi(int value) {
		assertIsWriteable();

		this.iorprokeyi = value;

		modifiedFields.add(IOR_IORPROKEYI_IDX);
	}

	public int getIorprokeyi() {
		return this.iorprokeyi;
	}

	/**
	 * Sets iorprokeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIorprokeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorprokeyi(int value, ConditionEnum condition) {
		setIorprokeyi(value);
		fieldConditions.put(IOR_IORPROKEYI_IDX, condition);
	}

	public void setIorartkeyi(int value) {
		assertIsWriteable();

		this.iorartkeyi = value;

		modifiedFields.add(IOR_IORARTKEYI_IDX);
	}

	public int getIorartkeyi() {
		return this.iorartkeyi;
	}

	/**
	 * Sets iorartkeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIorartkeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorartkeyi(int value, ConditionEnum condition) {
		setIorartkeyi(value);
		fieldConditions.put(IOR_IORARTKEYI_IDX, condition);
	}

	public void setIornotkeyi(int value) {
		assertIsWriteable();

		this.iornotkeyi = value;

		modifiedFields.add(IOR_IORNOTKEYI_IDX);
	}

	public int getIornotkeyi() {
		return this.iornotkeyi;
	}

	/**
	 * Sets iornotkeyi to the given value and adds the given condition to field conditions. Adding
	 * the field to modifiedFields is not required since the same procedure is performed when the
	 * value is set by calling <code>setIornotkeyi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIornotkeyi(int value, ConditionEnum condition) {
		setIornotkeyi(value);
		fieldConditions.put(IOR_IORNOTKEYI_IDX, condition);
	}

	public void setIorntys(short value) {
		assertIsWriteable();

		this.iorntys = value;

		modifiedFields.add(IOR_IORNTYS_IDX);
	}

	public short getIorntys() {
		return this.iorntys;
	}

	/**
	 * Sets iorntys to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorntys(short)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorntys(short value, ConditionEnum condition) {
		setIorntys(value);
		fieldConditions.put(IOR_IORNTYS_IDX, condition);
	}

	public void setIorotys(short value) {
		assertIsWriteable();

		this.iorotys = value;

		modifiedFields.add(IOR_IOROTYS_IDX);
	}

	public short getIorotys() {
		return this.iorotys;
	}

	/**
	 * Sets iorotys to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorotys(short)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorotys(short value, ConditionEnum condition) {
		setIorotys(value);
		fieldConditions.put(IOR_IOROTYS_IDX, condition);
	}

	public void setIorstas(short value) {
		assertIsWriteable();

		this.iorstas = value;

		modifiedFields.add(IOR_IORSTAS_IDX);
	}

	public short getIorstas() {
		return this.iorstas;
	}

	/**
	 * Sets iorstas to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorstas(short)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorstas(short value, ConditionEnum condition) {
		setIorstas(value);
		fieldConditions.put(IOR_IORSTAS_IDX, condition);
	}

	public void setIorsnds(short value) {
		assertIsWriteable();

		this.iorsnds = value;

		modifiedFields.add(IOR_IORSNDS_IDX);
	}

	public short getIorsnds() {
		return this.iorsnds;
	}

	/**
	 * Sets iorsnds to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorsnds(short)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorsnds(short value, ConditionEnum condition) {
		setIorsnds(value);
		fieldConditions.put(IOR_IORSNDS_IDX, condition);
	}

	public void setIordord(java.util.Date value) {
		// The caller's Date is stored without copying. If the caller later changes that object,
		// this dataset's value changes too, and the field is not marked modified again.
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

		this.iordord = value;

		modifiedFields.add(IOR_IORDORD_IDX);
	}

	/**
	 * Returns the stored Date itself, so changing it in place changes this dataset without marking
	 * the field modified.
	 */
	public java.util.Date getIordord() {
		return this.iordord;
	}

	/**
	 * Sets iordord to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIordord(java.util.Date)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIordord(java.util.Date value, ConditionEnum condition) {
		setIordord(value);
		fieldConditions.put(IOR_IORDORD_IDX, condition);
	}

	public void setIortdud(java.util.Date value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

		this.iortdud = value;

		modifiedFields.add(IOR_IORTDUD_IDX);
	}

	public java.util.Date getIortdud() {
		return this.iortdud;
	}

	/**
	 * Sets iortdud to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIortdud(java.util.Date)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIortdud(java.util.Date value, ConditionEnum condition) {
		setIortdud(value);
		fieldConditions.put(IOR_IORTDUD_IDX, condition);
	}

	public void setIordldd(java.util.Date value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

		this.iordldd = value;

		modifiedFields.add(IOR_IORDLDD_IDX);
	}

	public java.util.Date getIordldd() {
		return this.iordldd;
	}

	/**
	 * Sets iordldd to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIordldd(java.util.Date)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIordldd(java.util.Date value, ConditionEnum condition) {
		setIordldd(value);
		fieldConditions.put(IOR_IORDLDD_IDX, condition);
	}

	public void setIorflgi(int value) {
		assertIsWriteable();

		this.iorflgi = value;

		modifiedFields.add(IOR_IORFLGI_IDX);
	}

	public int getIorflgi() {
		return this.iorflgi;
	}

	/**
	 * Sets iorflgi to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorflgi(int)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorflgi(int value, ConditionEnum condition) {
		setIorflgi(value);
		fieldConditions.put(IOR_IORFLGI_IDX, condition);
	}

	public void setIornofs(short value) {
		assertIsWriteable();

		this.iornofs = value;

		modifiedFields.add(IOR_IORNOFS_IDX);
	}

	public short getIornofs() {
		return this.iornofs;
	}

	/**
	 * Sets iornofs to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIornofs(short)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIornofs(short value, ConditionEnum condition) {
		setIornofs(value);
		fieldConditions.put(IOR_IORNOFS_IDX, condition);
	}

	public void setIorobrc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorobrc = value;

		modifiedFields.add(IOR_IOROBRC_IDX);
	}

	public String getIorobrc() {
		return this.iorobrc;
	}

	/**
	 * Sets iorobrc to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorobrc(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorobrc(String value, ConditionEnum condition) {
		setIorobrc(value);
		fieldConditions.put(IOR_IOROBRC_IDX, condition);
	}

	public void setIorpbrc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorpbrc = value;

		modifiedFields.add(IOR_IORPBRC_IDX);
	}

	public String getIorpbrc() {
		return this.iorpbrc;
	}

	/**
	 * Sets iorpbrc to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorpbrc(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorpbrc(String value, ConditionEnum condition) {
		setIorpbrc(value);
		fieldConditions.put(IOR_IORPBRC_IDX, condition);
	}

	public void setIoretxc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.ioretxc = value;

		modifiedFields.add(IOR_IORETXC_IDX);
	}

	public String getIoretxc() {
		return this.ioretxc;
	}

	/**
	 * Sets ioretxc to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIoretxc(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIoretxc(String value, ConditionEnum condition) {
		setIoretxc(value);
		fieldConditions.put(IOR_IORETXC_IDX, condition);
	}

	public void setIoratxc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.ioratxc = value;

		modifiedFields.add(IOR_IORATXC_IDX);
	}

	public String getIoratxc() {
		return this.ioratxc;
	}

	/**
	 * Sets ioratxc to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIoratxc(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIoratxc(String value, ConditionEnum condition) {
		setIoratxc(value);
		fieldConditions.put(IOR_IORATXC_IDX, condition);
	}

	public void setIorvf1c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf1c = value;

		modifiedFields.add(IOR_IORVF1C_IDX);
	}

	public String getIorvf1c() {
		return this.iorvf1c;
	}

	/**
	 * Sets iorvf1c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf1c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf1c(String value, ConditionEnum condition) {
		setIorvf1c(value);
		fieldConditions.put(IOR_IORVF1C_IDX, condition);
	}

	public void setIorvf2c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf2c = value;

		modifiedFields.add(IOR_IORVF2C_IDX);
	}

	public String getIorvf2c() {
		return this.iorvf2c;
	}

	/**
	 * Sets iorvf2c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf2c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf2c(String value, ConditionEnum condition) {
		setIorvf2c(value);
		fieldConditions.put(IOR_IORVF2C_IDX, condition);
	}

	public void setIorvf3c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf3c = value;

		modifiedFields.add(IOR_IORVF3C_IDX);
	}

	public String getIorvf3c() {
		return this.iorvf3c;
	}

	/**
	 * Sets iorvf3c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf3c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf3c(String value, ConditionEnum condition) {
		setIorvf3c(value);
		fieldConditions.put(IOR_IORVF3C_IDX, condition);
	}

	public void setIorvf4c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf4c = value;

		modifiedFields.add(IOR_IORVF4C_IDX);
	}

	public String getIorvf4c() {
		return this.iorvf4c;
	}

	/**
	 * Sets iorvf4c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf4c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf4c(String value, ConditionEnum condition) {
		setIorvf4c(value);
		fieldConditions.put(IOR_IORVF4C_IDX, condition);
	}

	public void setIorvf5c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf5c = value;

		modifiedFields.add(IOR_IORVF5C_IDX);
	}

	public String getIorvf5c() {
		return this.iorvf5c;
	}

	/**
	 * Sets iorvf5c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf5c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf5c(String value, ConditionEnum condition) {
		setIorvf5c(value);
		fieldConditions.put(IOR_IORVF5C_IDX, condition);
	}

	public void setIorvf6c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf6c = value;

		modifiedFields.add(IOR_IORVF6C_IDX);
	}

	public String getIorvf6c() {
		return this.iorvf6c;
	}

	/**
	 * Sets iorvf6c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf6c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf6c(String value, ConditionEnum condition) {
		setIorvf6c(value);
		fieldConditions.put(IOR_IORVF6C_IDX, condition);
	}

	public void setIorvf7c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf7c = value;

		modifiedFields.add(IOR_IORVF7C_IDX);
	}

	public String getIorvf7c() {
		return this.iorvf7c;
	}

	/**
	 * Sets iorvf7c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf7c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf7c(String value, ConditionEnum condition) {
		setIorvf7c(value);
		fieldConditions.put(IOR_IORVF7C_IDX, condition);
	}

	public void setIorvf8c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf8c = value;

		modifiedFields.add(IOR_IORVF8C_IDX);
	}

	public String getIorvf8c() {
		return this.iorvf8c;
	}

	/**
	 * Sets iorvf8c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf8c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf8c(String value, ConditionEnum condition) {
		setIorvf8c(value);
		fieldConditions.put(IOR_IORVF8C_IDX, condition);
	}

	public void setIorvf9c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf9c = value;

		modifiedFields.add(IOR_IORVF9C_IDX);
	}

	public String getIorvf9c() {
		return this.iorvf9c;
	}

	/**
	 * Sets iorvf9c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf9c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf9c(String value, ConditionEnum condition) {
		setIorvf9c(value);
		fieldConditions.put(IOR_IORVF9C_IDX, condition);
	}

	public void setIorvf10c(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorvf10c = value;

		modifiedFields.add(IOR_IORVF10C_IDX);
	}

	public String getIorvf10c() {
		return this.iorvf10c;
	}

	/**
	 * Sets iorvf10c to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorvf10c(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorvf10c(String value, ConditionEnum condition) {
		setIorvf10c(value);
		fieldConditions.put(IOR_IORVF10C_IDX, condition);
	}

	public void setIorinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");

		assertIsWriteable();

			this.iorinac = value;

		modifiedFields.add(IOR_IORINAC_IDX);
	}

	public String getIorinac() {
		return this.iorinac;
	}

	/**
	 * Sets iorinac to the given value and adds the given condition to field conditions. Adding the
	 * field to modifiedFields is not required since the same procedure is performed when the value
	 * is set by calling <code>setIorinac(String)</code>.
	 * 
	 * @param value field value to set
	 * @param condition field condition to add
	 */
	public void setIorinac(String value, ConditionEnum condition) {
		setIorinac(value);
		fieldConditions.put(IOR_IORINAC_IDX, condition);
	}

	/**
	 * Builder for IorData datasets; each build returns a copy of the configured data.
	 */
	public static final class Builder {
		/**
		 * The builder's working dataset is never handed out directly; build() returns only copies
		 * of it.
		 */
		private final IorData data;
	
		/**
		 * Constructor.
		 */
		public Builder() {
			this.data = new IorData();
		}
	
		/**
		 * Constructor to set field values from the given Dataset.
		 * @param dataset dataset
		 */
		public Builder(IorData dataset) {
			// Cloned so that configuring the builder leaves the passed dataset unchanged. A null
			// dataset throws NullPointerException here.
			this.data = dataset.clone();
		}
	
		/**
		 * Builds the configured object of type IorData.
		 *
		 * @return configured object
		 */
		public IorData build() {
			// Each call returns a fresh copy, so datasets already built are not altered by later
			// setter calls on the builder. Dates are still shared by reference between the copies.
			return data.clone();
		}

		/**
		 * @param value field value
		 */
		public Builder setIorkeyi(int value) {
			// The dataset setter validates at once, so a null value or a failing write check
			// throws here rather than at build().
			data.setIorkeyi(value);
			return this;
		}

		/**
		 * Sets iorkeyi to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorkeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorkeyi(int value, ConditionEnum condition) {
			data.setIorkeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorbldkeyi(int value) {
			data.setIorbldkeyi(value);
			return this;
		}

		/**
		 * Sets iorbldkeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIorbldkeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorbldkeyi(int value, ConditionEnum condition) {
			data.setIorbldkeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorbnunamc(String value) {
			data.setIorbnunamc(value);
			return this;
		}

		/**
		 * Sets iorbnunamc to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIorbnunamc(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorbnunamc(String value, ConditionEnum condition) {
			data.setIorbnunamc(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorpotkeyi(int value) {
			data.setIorpotkeyi(value);
			return this;
		}

		/**
		 * Sets iorpotkeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIorpotkeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorpotkeyi(int value, ConditionEnum condition) {
			data.setIorpotkeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIoradrkeyi(int value) {
			data.setIoradrkeyi(value);
			return this;
		}

		/**
		 * Sets ioradrkeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIoradrkeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIoradrkeyi(int value, ConditionEnum condition) {
			data.setIoradrkeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorpadkeyi(int value) {
			data.setIorpadkeyi(value);
			return this;
		}

		/**
		 * Sets iorpadkeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIorpadkeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorpadkeyi(int value, ConditionEnum condition) {
			data.setIorpadkeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIoraufkeyi(int value) {
			data.setIoraufkeyi(value);
			return this;
		}

		/**
		 * Sets ioraufkeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIoraufkeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIoraufkeyi(int value, ConditionEnum condition) {
			data.setIoraufkeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorkatkeyi(int value) {
			data.setIorkatkeyi(value);
			return this;
		}

		/**
		 * Sets iorkatkeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIorkatkeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorkatkeyi(int value, ConditionEnum condition) {
			data.setIorkatkeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorktykeyi(int value) {
			data.setIorktykeyi(value);
			return this;
		}

		/**
		 * Sets iorktykeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIorktykeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorktykeyi(int value, ConditionEnum condition) {
			data.setIorktykeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorprokeyi(int value) {
			data.setIorprokeyi(value);
			return this;
		}

		/**
		 * Sets iorprokeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIorprokeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorprokeyi(int value, ConditionEnum condition) {
			data.setIorprokeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorartkeyi(int value) {
			data.setIorartkeyi(value);
			return this;
		}

		/**
		 * Sets iorartkeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIorartkeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorartkeyi(int value, ConditionEnum condition) {
			data.setIorartkeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIornotkeyi(int value) {
			data.setIornotkeyi(value);
			return this;
		}

		/**
		 * Sets iornotkeyi to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIornotkeyi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIornotkeyi(int value, ConditionEnum condition) {
			data.setIornotkeyi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorntys(short value) {
			data.setIorntys(value);
			return this;
		}

		/**
		 * Sets iorntys to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorntys(short)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorntys(short value, ConditionEnum condition) {
			data.setIorntys(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorotys(short value) {
			data.setIorotys(value);
			return this;
		}

		/**
		 * Sets iorotys to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorotys(short)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorotys(short value, ConditionEnum condition) {
			data.setIorotys(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorstas(short value) {
			data.setIorstas(value);
			return this;
		}

		/**
		 * Sets iorstas to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorstas(short)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorstas(short value, ConditionEnum condition) {
			data.setIorstas(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorsnds(short value) {
			data.setIorsnds(value);
			return this;
		}

		/**
		 * Sets iorsnds to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorsnds(short)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorsnds(short value, ConditionEnum condition) {
			data.setIorsnds(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIordord(java.util.Date value) {
			data.setIordord(value);
			return this;
		}

		/**
		 * Sets iordord to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIordord(java.util.Date)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIordord(java.util.Date value, ConditionEnum condition) {
			data.setIordord(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIortdud(java.util.Date value) {
			data.setIortdud(value);
			return this;
		}

		/**
		 * Sets iortdud to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIortdud(java.util.Date)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIortdud(java.util.Date value, ConditionEnum condition) {
			data.setIortdud(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIordldd(java.util.Date value) {
			data.setIordldd(value);
			return this;
		}

		/**
		 * Sets iordldd to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIordldd(java.util.Date)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIordldd(java.util.Date value, ConditionEnum condition) {
			data.setIordldd(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorflgi(int value) {
			data.setIorflgi(value);
			return this;
		}

		/**
		 * Sets iorflgi to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorflgi(int)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorflgi(int value, ConditionEnum condition) {
			data.setIorflgi(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIornofs(short value) {
			data.setIornofs(value);
			return this;
		}

		/**
		 * Sets iornofs to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIornofs(short)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIornofs(short value, ConditionEnum condition) {
			data.setIornofs(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorobrc(String value) {
			data.setIorobrc(value);
			return this;
		}

		/**
		 * Sets iorobrc to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorobrc(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorobrc(String value, ConditionEnum condition) {
			data.setIorobrc(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorpbrc(String value) {
			data.setIorpbrc(value);
			return this;
		}

		/**
		 * Sets iorpbrc to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorpbrc(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorpbrc(String value, ConditionEnum condition) {
			data.setIorpbrc(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIoretxc(String value) {
			data.setIoretxc(value);
			return this;
		}

		/**
		 * Sets ioretxc to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIoretxc(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIoretxc(String value, ConditionEnum condition) {
			data.setIoretxc(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIoratxc(String value) {
			data.setIoratxc(value);
			return this;
		}

		/**
		 * Sets ioratxc to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIoratxc(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIoratxc(String value, ConditionEnum condition) {
			data.setIoratxc(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf1c(String value) {
			data.setIorvf1c(value);
			return this;
		}

		/**
		 * Sets iorvf1c to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorvf1c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf1c(String value, ConditionEnum condition) {
			data.setIorvf1c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf2c(String value) {
			data.setIorvf2c(value);
			return this;
		}

		/**
		 * Sets iorvf2c to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorvf2c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf2c(String value, ConditionEnum condition) {
			data.setIorvf2c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf3c(String value) {
			data.setIorvf3c(value);
			return this;
		}

		/**
		 * Sets iorvf3c to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorvf3c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf3c(String value, ConditionEnum condition) {
			data.setIorvf3c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf4c(String value) {
			data.setIorvf4c(value);
			return this;
		}

		/**
		 * Sets iorvf4c to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorvf4c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf4c(String value, ConditionEnum condition) {
			data.setIorvf4c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf5c(String value) {
			data.setIorvf5c(value);
			return this;
		}

		/**
		 * Sets iorvf5c to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorvf5c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf5c(String value, ConditionEnum condition) {
			data.setIorvf5c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf6c(String value) {
			data.setIorvf6c(value);
			return this;
		}

		/**
		 * Sets iorvf6c to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorvf6c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf6c(String value, ConditionEnum condition) {
			data.setIorvf6c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf7c(String value) {
			data.setIorvf7c(value);
			return this;
		}

		/**
		 * Sets iorvf7c to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorvf7c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf7c(String value, ConditionEnum condition) {
			data.setIorvf7c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf8c(String value) {
			data.setIorvf8c(value);
			return this;
		}

		/**
		 * Sets iorvf8c to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorvf8c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf8c(String value, ConditionEnum condition) {
			data.setIorvf8c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf9c(String value) {
			data.setIorvf9c(value);
			return this;
		}

		/**
		 * Sets iorvf9c to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorvf9c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf9c(String value, ConditionEnum condition) {
			data.setIorvf9c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorvf10c(String value) {
			data.setIorvf10c(value);
			return this;
		}

		/**
		 * Sets iorvf10c to the given value and adds the given condition to field conditions.
		 * Adding the field to modifiedFields is not required since the same procedure is performed
		 * when the value is set by calling <code>setIorvf10c(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorvf10c(String value, ConditionEnum condition) {
			data.setIorvf10c(value, condition);
			return this;
		}

		/**
		 * @param value field value
		 */
		public Builder setIorinac(String value) {
			data.setIorinac(value);
			return this;
		}

		/**
		 * Sets iorinac to the given value and adds the given condition to field conditions. Adding
		 * the field to modifiedFields is not required since the same procedure is performed when
		 * the value is set by calling <code>setIorinac(String)</code>.
		 * 
		 * @param value field value to set
		 * @param condition field condition to add
		 */
		public Builder setIorinac(String value, ConditionEnum condition) {
			data.setIorinac(value, condition);
			return this;
		}
	}

}

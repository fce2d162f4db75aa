/*
 * Holds one row of the 'kav' table as 22 typed fields: six int values, one short, fourteen strings
 * and one Date. Each field can be read and written either through its own named getter and setter
 * or through the index-based accessors, which dispatch on the *_IDX constants. Every successful
 * write adds the field's index to the inherited modifiedFields set, and the condition overloads
 * also record a ConditionEnum in fieldConditions. FIELDINFO and TABLEINFO hold the per-field
 * metadata, and the nested Builder assembles an instance by working on a private copy.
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
 * <b>DESCRIPTOR: </b>This class is used for transfering tabledata in or out
 * tables with the prefix 'kav'.
 */
@SuppressWarnings({ "javadoc" })
public final class KavData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	public static final int KAV_KAVKEYI_IDX = 0;

	public static final int KAV_KAVKATKEYI_IDX = 1;

	public static final int KAV_KAVKVTKEYI_IDX = 2;

	public static final int KAV_KAVKAVKEYI_IDX = 3;

	public static final int KAV_KAVZPLKEYI_IDX = 4;

	public static final int KAV_KAVSTOKEYI_IDX = 5;

	// Indexes 6 and 8 through 20 are the string fields served by getStringField/setStringField.
	// Index 7 is the only short field and index 21 the only Date field.
	public static final int KAV_KAVBEZC_IDX = 6;

	public static final int KAV_KAVSPES_IDX = 7;

	public static final int KAV_KAVIMPC_IDX = 8;

	public static final int KAV_KAVVF1C_IDX = 9;

	public static final int KAV_KAVVF2C_IDX = 10;

	public static final int KAV_KAVVF3C_IDX = 11;

	public static final int KAV_KAVVF4C_IDX = 12;

	public static final int KAV_KAVVF5C_IDX = 13;

	public static final int KAV_KAVVF6C_IDX = 14;

	public static final int KAV_KAVVF7C_IDX = 15;

	public static final int KAV_KAVVF8C_IDX = 16;

	public static final int KAV_KAVVF9C_IDX = 17;

	public static final int KAV_KAVVF10C_IDX = 18;

	public static final int KAV_KAVBPRC_IDX = 19;

	public static final int KAV_KAVBPOC_IDX = 20;

	public static final int KAV_KAVDSTD_IDX = 21;

	// @formatter:off
	public static final FieldInfo[] FIELDINFO = { new FieldInfo(KAV_KAVKEYI_IDX, 1, 2, "kavkeyi", 0, 0),
		new FieldInfo(KAV_KAVKATKEYI_IDX, 8, 2, "kavkatkeyi", 0, 0),
		new FieldInfo(KAV_KAVKVTKEYI_IDX, 8, 2, "kavkvtkeyi", 0, 0),
		new FieldInfo(KAV_KAVKAVKEYI_IDX, 10, 2, "kavkavkeyi", 0, 0),
		new FieldInfo(KAV_KAVZPLKEYI_IDX, 10, 2, "kavzplkeyi", 0, 0),
		new FieldInfo(KAV_KAVSTOKEYI_IDX, 10, 2, "kavstokeyi", 0, 0),
		new FieldInfo(KAV_KAVBEZC_IDX, 0, 14, "kavbezc", 80, 0),
		new FieldInfo(KAV_KAVSPES_IDX, 2, 1, "kavspes", 0, 0),
		new FieldInfo(KAV_KAVIMPC_IDX, 2, 14, "kavimpc", 100, 0),
		new FieldInfo(KAV_KAVVF1C_IDX, 2, 14, "kavvf1c", 2000, 0),
		new FieldInfo(KAV_KAVVF2C_IDX, 2, 14, "kavvf2c", 2000, 0),
		new FieldInfo(KAV_KAVVF3C_IDX, 2, 14, "kavvf3c", 2000, 0),
		new FieldInfo(KAV_KAVVF4C_IDX, 2, 14, "kavvf4c", 2000, 0),
		new FieldInfo(KAV_KAVVF5C_IDX, 2, 14, "kavvf5c", 2000, 0),
		new FieldInfo(KAV_KAVVF6C_IDX, 2, 14, "kavvf6c", 2000, 0),
		new FieldInfo(KAV_KAVVF7C_IDX, 2, 14, "kavvf7c", 2000, 0),
		new FieldInfo(KAV_KAVVF8C_IDX, 2, 14, "kavvf8c", 2000, 0),
		new FieldInfo(KAV_KAVVF9C_IDX, 2, 14, "kavvf9c", 2000, 0),
		new FieldInfo(KAV_KAVVF10C_IDX, 2, 14, "kavvf10c", 2000, 0),
		new FieldInfo(KAV_KAVBPRC_IDX, 2, 14, "kavbprc", 20, 0),
		new FieldInfo(KAV_KAVBPOC_IDX, 2, 14, "kavbpoc", 20, 0),
		new FieldInfo(KAV_KAVDSTD_IDX, 2, 8, "kavdstd", 0, 0) };
	// @formatter:on

	public static final TableInfo TABLEINFO = new TableInfo("kav", FIELDINFO, 0);

	// Only kavkeyi is listed, so the key-object constructor marks just that field as modified and
	// createKeyObj builds the key from it alone. The same static array is returned to every
	// caller, so it must not be modified.
	private static final int[] KEYLIST = new int[] { KAV_KAVKEYI_IDX };

	// Identifying value: hashCode, getCMHash and createKeyObj all derive their result only from
	// this field.
	private int kavkeyi;

	private int kavkatkeyi;

	private int kavkvtkeyi;

	private int kavkavkeyi;

	private int kavzplkeyi;

	private int kavstokeyi;

	// String fields start as "" after clear(), and every named and index-based setter runs
	// SafeGuard.notNull on the new value before storing it.
	private String kavbezc;

	private short kavspes;

	private String kavimpc;

	private String kavvf1c;

	private String kavvf2c;

	private String kavvf3c;

	private String kavvf4c;

	private String kavvf5c;

	private String kavvf6c;

	private String kavvf7c;

	private String kavvf8c;

	private String kavvf9c;

	private String kavvf10c;

	private String kavbprc;

	private String kavbpoc;

	// Starts as a fresh Date copied from CMDate.getDefaultDate() in clear(), so each instance owns
	// its initial Date object.
	private Date kavdstd;

	public KavData()
	{
		// Sets every field to its empty value and clears modifiedFields, so a new instance starts
		// with nothing marked as changed.
		clear();
	}

	/**
	 * <b>DESCRIPTOR: </b> This constructor allows to fill a new dataset with a given set of key
	 * values.
	 * 
	 * @param key
	 *            key set with search values
	 */
	public KavData(final KavKeyObj key)
	{
		// clear() runs first so that every field other than the key holds its empty value before
		// the key is copied in.
		clear();
		this.kavkeyi = key.getKavkeyi();
		// The modified set is rebuilt from getKeyList(), so afterwards it contains exactly index
		// 0, marking only the key as set.
		this.modifiedFields.clear();
		for (final int field : getKeyList())
			this.modifiedFields.add(field);
	}

	// Shortcut for the key-object constructor: kavkeyi is taken directly and only index 0 is
	// marked as modified.
	public KavData(final int kavkeyi)
	{
		clear();
		this.kavkeyi = kavkeyi;
		this.modifiedFields.add(KAV_KAVKEYI_IDX);
	}

	public KavData(final KavData dataset)
	{
		// assign copies every field, modifiedFields, fieldConditions and notBindableFields, so the
		// copy has the same change state as its source.
		assign(dataset);
	}

	@Override
	public KavData clone()
	{
		// Goes through the copy constructor, so the clone carries the source's modified set and
		// conditions, and the new collections are separate from the source's. kavdstd is copied by
		// reference, so both instances hold the same Date object.
		return new KavData(this);
	}

	// The static metadata lookups read FIELDINFO by position, so an index outside 0..21 throws
	// ArrayIndexOutOfBoundsException.
	public static int numKavFields()
	{
		return FIELDINFO.length;
	}

	public static int getKavFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public static String getKavFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public static int getKavFieldFlags(final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getKavFieldLength(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	public static int findKavField(final String fieldName)
	{
		// Looks the name up through the inherited indexOf and turns the -1 "not found" result into
		// an IllegalArgumentException. A caller therefore either gets a valid index or an
		// exception, never -1.
		final int indexOf = indexOf(KavData.class, fieldName);
		if (indexOf != -1) return indexOf;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	// The instance metadata methods below return the same values as the static getKav* versions,
	// through the inherited instance API.
	public int numFields()
	{
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx)
	{
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx)
	{
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx)
	{
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx)
	{
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public KavData createDataSet()
	{
		return new KavData();
	}

	public String getTabName()
	{
		return TABLEINFO.getTable();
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
		// The reference metadata is held by KavDataRef, not by this class.
		return KavDataRef.TABLEREFINFO;
	}

	public void assign(final AbstractDataSet value)
	{
		// Any dataset type other than KavData is rejected with IllegalArgumentException before any
		// field is touched, so a failed assign leaves this instance unchanged.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof KavData)) throw new IllegalArgumentException("Expected KavData");
		final KavData dataset = (KavData) value;
		this.kavkeyi = dataset.kavkeyi;
		this.kavkatkeyi = dataset.kavkatkeyi;
		this.kavkvtkeyi = dataset.kavkvtkeyi;
		this.kavkavkeyi = dataset.kavkavkeyi;
		this.kavzplkeyi = dataset.kavzplkeyi;
		this.kavstokeyi = dataset.kavstokeyi;
		this.kavbezc = dataset.kavbezc;
		this.kavspes = dataset.kavspes;
		this.kavimpc = dataset.kavimpc;
		this.kavvf1c = dataset.kavvf1c;
		this.kavvf2c = dataset.kavvf2c;
		this.kavvf3c = dataset.kavvf3c;
		this.kavvf4c = dataset.kavvf4c;
		this.kavvf5c = dataset.kavvf5c;
		this.kavvf6c = dataset.kavvf6c;
		this.kavvf7c = dataset.kavvf7c;
		this.kavvf8c = dataset.kavvf8c;
		this.kavvf9c = dataset.kavvf9c;
		this.kavvf10c = dataset.kavvf10c;
		this.kavbprc = dataset.kavbprc;
		this.kavbpoc = dataset.kavbpoc;
		this.kavdstd = dataset.kavdstd;
		// Each tracking collection is cleared and then filled from the source, so the target's
		// earlier change state is replaced, not merged. Each source collection is read only when
		// it is non-null.
		this.modifiedFields.clear();
		if (dataset.getModifiedFields() != null) this.modifiedFields.addAll(dataset.getModifiedFields());
		this.fieldConditions.clear();
		if (dataset.getFieldConditions() != null) this.fieldConditions.putAll(dataset.getFieldConditions());
		this.notBindableFields.clear();
		if (dataset.getNotBindableFields() != null) this.notBindableFields.addAll(dataset.getNotBindableFields());
	}

	public void clear()
	{
		// Only modifiedFields is reset here. Entries in fieldConditions and notBindableFields
		// survive a clear().
		this.modifiedFields.clear();
		this.kavkeyi = 0;
		this.kavkatkeyi = 0;
		this.kavkvtkeyi = 0;
		this.kavkavkeyi = 0;
		this.kavzplkeyi = 0;
		this.kavstokeyi = 0;
		this.kavbezc = "";
		this.kavspes = 0;
		this.kavimpc = "";
		this.kavvf1c = "";
		this.kavvf2c = "";
		this.kavvf3c = "";
		this.kavvf4c = "";
		this.kavvf5c = "";
		this.kavvf6c = "";
		this.kavvf7c = "";
		this.kavvf8c = "";
		this.kavvf9c = "";
		this.kavvf10c = "";
		this.kavbprc = "";
		this.kavbpoc = "";
		// The default date is copied into a new Date object, so this instance never holds the
		// object that CMDate returns.
		this.kavdstd = new Date(CMDate.getDefaultDate().getTime());
	}

	@Override
	public boolean equals(final Object value)
	{
		if (this == value) return true;
		if (!(value instanceof KavData)) return false;
		final KavData other = (KavData) value;
		// Compares all 22 field values. The modified set, conditions and not-bindable fields play
		// no part, so two rows with equal values but different change state are equal.
		return this.kavkeyi == other.kavkeyi && this.kavkatkeyi == other.kavkatkeyi && this.kavkvtkeyi == other.kavkvtkeyi && this.kavkavkeyi == other.kavkavkeyi && this.kavzplkeyi == other.kavzplkeyi && this.kavstokeyi == other.kavstokeyi && Objects.equals(this.kavbezc, other.kavbezc) && this.kavspes == other.kavspes && Objects.equals(this.kavimpc, other.kavimpc) && Objects.equals(this.kavvf1c, other.kavvf1c) && Objects.equals(this.kavvf2c, other.kavvf2c) && Objects.equals(this.kavvf3c, other.kavvf3c) && Objects.equals(this.kavvf4c, other.kavvf4c) && Objects.equals(this.kavvf5c, other.kavvf5c) && Objects.equals(this.kavvf6c, other.kavvf6c) && Objects.equals(this.kavvf7c, other.kavvf7c) && Objects.equals(this.kavvf8c, other.kavvf8c) && Objects.equals(this.kavvf9c, other.kavvf9c) && Objects.equals(this.kavvf10c, other.kavvf10c) && Objects.equals(this.kavbprc, other.kavbprc) && Objects.equals(this.kavbpoc, other.kavbpoc) && Objects.equals(this.kavdstd, other.kavdstd);
	}

	// Spreads the high bits of the key into the low bits with shifts and XORs. For example,
	// 1048576 (0x100000) becomes 0x100101 after the first line, and 0x112113 (1122579) after the
	// second.
	private int smear(int hashCode)
	{
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode()
	{
		// Only kavkeyi feeds the hash. This stays consistent with equals, because equal instances
		// always have equal kavkeyi values.
		return smear(this.kavkeyi);
	}

	public int getCMHash()
	{
		// Unlike hashCode, this returns the raw key without smearing.
		return this.kavkeyi;
	}

	@Override
	public short getShortField(final int nIdx)
	{
		// Index 7 is the only short field, so every other index is treated as a type mismatch.
		switch (nIdx)
		{
			case KAV_KAVSPES_IDX:
				return this.kavspes;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int nIdx, final short value)
	{
		// The writeability check runs before the switch, and the index is added to modifiedFields
		// only after a successful assignment. An unknown index therefore throws without marking
		// anything as modified.
		assertIsWriteable();
		switch (nIdx)
		{
			case KAV_KAVSPES_IDX:
				this.kavspes = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getLongField(final int nIdx)
	{
		// Serves the six int fields at indexes 0 to 5. Indexes 6 to 21 throw the type-mismatch
		// IllegalArgumentException.
		switch (nIdx)
		{
			case KAV_KAVKEYI_IDX:
				return this.kavkeyi;
			case KAV_KAVKATKEYI_IDX:
				return this.kavkatkeyi;
			case KAV_KAVKVTKEYI_IDX:
				return this.kavkvtkeyi;
			case KAV_KAVKAVKEYI_IDX:
				return this.kavkavkeyi;
			case KAV_KAVZPLKEYI_IDX:
				return this.kavzplkeyi;
			case KAV_KAVSTOKEYI_IDX:
				return this.kavstokeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value)
	{
		// Same order as setShortField: check writeability, assign the matching int field, then
		// mark the index as modified.
		assertIsWriteable();
		switch (nIdx)
		{
			case KAV_KAVKEYI_IDX:
				this.kavkeyi = value;
				break;
			case KAV_KAVKATKEYI_IDX:
				this.kavkatkeyi = value;
				break;
			case KAV_KAVKVTKEYI_IDX:
				this.kavkvtkeyi = value;
				break;
			case KAV_KAVKAVKEYI_IDX:
				this.kavkavkeyi = value;
				break;
			case KAV_KAVZPLKEYI_IDX:
				this.kavzplkeyi = value;
				break;
			case KAV_KAVSTOKEYI_IDX:
				this.kavstokeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(final int nIdx)
	{
		// Covers indexes 6 and 8 through 20. Index 7 is the short field and 21 the Date field, so
		// both fall to the mismatch exception.
		switch (nIdx)
		{
			case KAV_KAVBEZC_IDX:
				return this.kavbezc;
			case KAV_KAVIMPC_IDX:
				return this.kavimpc;
			case KAV_KAVVF1C_IDX:
				return this.kavvf1c;
			case KAV_KAVVF2C_IDX:
				return this.kavvf2c;
			case KAV_KAVVF3C_IDX:
				return this.kavvf3c;
			case KAV_KAVVF4C_IDX:
				return this.kavvf4c;
			case KAV_KAVVF5C_IDX:
				return this.kavvf5c;
			case KAV_KAVVF6C_IDX:
				return this.kavvf6c;
			case KAV_KAVVF7C_IDX:
				return this.kavvf7c;
			case KAV_KAVVF8C_IDX:
				return this.kavvf8c;
			case KAV_KAVVF9C_IDX:
				return this.kavvf9c;
			case KAV_KAVVF10C_IDX:
				return this.kavvf10c;
			case KAV_KAVBPRC_IDX:
				return this.kavbprc;
			case KAV_KAVBPOC_IDX:
				return this.kavbpoc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(final int nIdx, final String value)
	{
		// Writeability is checked before the null check here, while the named string setters run
		// the null check first. For a null value on a read-only dataset, the failure that fires
		// first differs.
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{
			case KAV_KAVBEZC_IDX:
				this.kavbezc = value;
				break;
			case KAV_KAVIMPC_IDX:
				this.kavimpc = value;
				break;
			case KAV_KAVVF1C_IDX:
				this.kavvf1c = value;
				break;
			case KAV_KAVVF2C_IDX:
				this.kavvf2c = value;
				break;
			case KAV_KAVVF3C_IDX:
				this.kavvf3c = value;
				break;
			case KAV_KAVVF4C_IDX:
				this.kavvf4c = value;
				break;
			case KAV_KAVVF5C_IDX:
				this.kavvf5c = value;
				break;
			case KAV_KAVVF6C_IDX:
				this.kavvf6c = value;
				break;
			case KAV_KAVVF7C_IDX:
				this.kavvf7c = value;
				break;
			case KAV_KAVVF8C_IDX:
				this.kavvf8c = value;
				break;
			case KAV_KAVVF9C_IDX:
				this.kavvf9c = value;
				break;
			case KAV_KAVVF10C_IDX:
				this.kavvf10c = value;
				break;
			case KAV_KAVBPRC_IDX:
				this.kavbprc = value;
				break;
			case KAV_KAVBPOC_IDX:
				this.kavbpoc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public Date getDateTimeField(final int nIdx)
	{
		// Returns the stored Date object itself, not a copy.
		switch (nIdx)
		{
			case KAV_KAVDSTD_IDX:
				return this.kavdstd;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value)
	{
		assertIsWriteable();
		// The Date is stored by reference, so later changes to the caller's Date object are
		// visible through this dataset.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx)
		{
			case KAV_KAVDSTD_IDX:
				this.kavdstd = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx)
	{
		// Accepts every numeric field: the six int fields plus the short at index 7, widened to
		// int. Indexes 6 and 8 to 21 throw.
		switch (nIdx)
		{
			case KAV_KAVKEYI_IDX:
				return this.kavkeyi;
			case KAV_KAVKATKEYI_IDX:
				return this.kavkatkeyi;
			case KAV_KAVKVTKEYI_IDX:
				return this.kavkvtkeyi;
			case KAV_KAVKAVKEYI_IDX:
				return this.kavkavkeyi;
			case KAV_KAVZPLKEYI_IDX:
				return this.kavzplkeyi;
			case KAV_KAVSTOKEYI_IDX:
				return this.kavstokeyi;
			case KAV_KAVSPES_IDX:
				return this.kavspes;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public KavKeyObj createKeyObj()
	{
		// Built from kavkeyi alone, matching KEYLIST. The other field values do not affect the key
		// object.
		return new KavKeyObj(this.kavkeyi);
	}

	public int[] getKeyList()
	{
		return KEYLIST;
	}

	public void setKavkeyi(final int value)
	{
		assertIsWriteable();
		this.kavkeyi = value;
		this.modifiedFields.add(KAV_KAVKEYI_IDX);
	}

	public int getKavkeyi()
	{
		return this.kavkeyi;
	}

	public void setKavkeyi(final int value, final ConditionEnum condition)
	{
		// The plain setter runs first, so a failing writeability check leaves fieldConditions
		// untouched. A later call for the same field replaces the stored condition.
		setKavkeyi(value);
		this.fieldConditions.put(KAV_KAVKEYI_IDX, condition);
	}

	public void setKavkatkeyi(final int value)
	{
		assertIsWriteable();
		this.kavkatkeyi = value;
		this.modifiedFields.add(KAV_KAVKATKEYI_IDX);
	}

	public int getKavkatkeyi()
	{
		return this.kavkatkeyi;
	}

	public void setKavkatkeyi(final int value, final ConditionEnum condition)
	{
		setKavkatkeyi(value);
		this.fieldConditions.put(KAV_KAVKATKEYI_IDX, condition);
	}

	public void setKavkvtkeyi(final int value)
	{
		assertIsWriteable();
		this.kavkvtkeyi = value;
		this.modifiedFields.add(KAV_KAVKVTKEYI_IDX);
	}

	public int getKavkvtkeyi()
	{
		return this.kavkvtkeyi;
	}

	public void setKavkvtkeyi(final int value, final ConditionEnum condition)
	{
		setKavkvtkeyi(value);
		this.fieldConditions.put(KAV_KAVKVTKEYI_IDX, condition);
	}

	public void setKavkavkeyi(final int value)
	{
		assertIsWriteable();
		this.kavkavkeyi = value;
		this.modifiedFields.add(KAV_KAVKAVKEYI_IDX);
	}

	public int getKavkavkeyi()
	{
		return this.kavkavkeyi;
	}

	public void setKavkavkeyi(final int value, final ConditionEnum condition)
	{
		setKavkavkeyi(value);
		this.fieldConditions.put(KAV_KAVKAVKEYI_IDX, condition);
	}

	public void setKavzplkeyi(final int value)
	{
		assertIsWriteable();
		this.kavzplkeyi = value;
		this.modifiedFields.add(KAV_KAVZPLKEYI_IDX);
	}

	public int getKavzplkeyi()
	{
		return this.kavzplkeyi;
	}

	public void setKavzplkeyi(final int value, final ConditionEnum condition)
	{
		setKavzplkeyi(value);
		this.fieldConditions.put(KAV_KAVZPLKEYI_IDX, condition);
	}

	public void setKavstokeyi(final int value)
	{
		assertIsWriteable();
		this.kavstokeyi = value;
		this.modifiedFields.add(KAV_KAVSTOKEYI_IDX);
	}

	public int getKavstokeyi()
	{
		return this.kavstokeyi;
	}

	public void setKavstokeyi(final int value, final ConditionEnum condition)
	{
		setKavstokeyi(value);
		this.fieldConditions.put(KAV_KAVSTOKEYI_IDX, condition);
	}

	public void setKavbezc(final String value)
	{
		// The null check runs before assertIsWriteable in every named string and Date setter.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavbezc = value;
		this.modifiedFields.add(KAV_KAVBEZC_IDX);
	}

	public String getKavbezc()
	{
		return this.kavbezc;
	}

	public void setKavbezc(final String value, final ConditionEnum condition)
	{
		setKavbezc(value);
		this.fieldConditions.put(KAV_KAVBEZC_IDX, condition);
	}

	// kavspes is a short, so callers holding an int need an explicit cast before calling this
	// setter.
	public void setKavspes(final short value)
	{
		assertIsWriteable();
		this.kavspes = value;
		this.modifiedFields.add(KAV_KAVSPES_IDX);
	}

	public short getKavspes()
	{
		return this.kavspes;
	}

	public void setKavspes(final short value, final ConditionEnum condition)
	{
		setKavspes(value);
		this.fieldConditions.put(KAV_KAVSPES_IDX, condition);
	}

	public void setKavimpc(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavimpc = value;
		this.modifiedFields.add(KAV_KAVIMPC_IDX);
	}

	public String getKavimpc()
	{
		return this.kavimpc;
	}

	public void setKavimpc(final String value, final ConditionEnum condition)
	{
		setKavimpc(value);
		this.fieldConditions.put(KAV_KAVIMPC_IDX, condition);
	}

	public void setKavvf1c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf1c = value;
		this.modifiedFields.add(KAV_KAVVF1C_IDX);
	}

	public String getKavvf1c()
	{
		return this.kavvf1c;
	}

	public void setKavvf1c(final String value, final ConditionEnum condition)
	{
		setKavvf1c(value);
		this.fieldConditions.put(KAV_KAVVF1C_IDX, condition);
	}

	public void setKavvf2c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf2c = value;
		this.modifiedFields.add(KAV_KAVVF2C_IDX);
	}

	public String getKavvf2c()
	{
		return this.kavvf2c;
	}

	public void setKavvf2c(final String value, final ConditionEnum condition)
	{
		setKavvf2c(value);
		this.fieldConditions.put(KAV_KAVVF2C_IDX, condition);
	}

	public void setKavvf3c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf3c = value;
		this.modifiedFields.add(KAV_KAVVF3C_IDX);
	}

	public String getKavvf3c()
	{
		return this.kavvf3c;
	}

	public void setKavvf3c(final String value, final ConditionEnum condition)
	{
		setKavvf3c(value);
		this.fieldConditions.put(KAV_KAVVF3C_IDX, condition);
	}

	public void setKavvf4c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf4c = value;
		this.modifiedFields.add(KAV_KAVVF4C_IDX);
	}

	public String getKavvf4c()
	{
		return this.kavvf4c;
	}

	public void setKavvf4c(final String value, final ConditionEnum condition)
	{
		setKavvf4c(value);
		this.fieldConditions.put(KAV_KAVVF4C_IDX, condition);
	}

	public void setKavvf5c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf5c = value;
		this.modifiedFields.add(KAV_KAVVF5C_IDX);
	}

	public String getKavvf5c()
	{
		return this.kavvf5c;
	}

	public void setKavvf5c(final String value, final ConditionEnum condition)
	{
		setKavvf5c(value);
		this.fieldConditions.put(KAV_KAVVF5C_IDX, condition);
	}

	public void setKavvf6c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf6c = value;
		this.modifiedFields.add(KAV_KAVVF6C_IDX);
	}

	public String getKavvf6c()
	{
		return this.kavvf6c;
	}

	public void setKavvf6c(final String value, final ConditionEnum condition)
	{
		setKavvf6c(value);
		this.fieldConditions.put(KAV_KAVVF6C_IDX, condition);
	}

	public void setKavvf7c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf7c = value;
		this.modifiedFields.add(KAV_KAVVF7C_IDX);
	}

	public String getKavvf7c()
	{
		return this.kavvf7c;
	}

	public void setKavvf7c(final String value, final ConditionEnum condition)
	{
		setKavvf7c(value);
		this.fieldConditions.put(KAV_KAVVF7C_IDX, condition);
	}

	public void setKavvf8c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf8c = value;
		this.modifiedFields.add(KAV_KAVVF8C_IDX);
	}

	public String getKavvf8c()
	{
		return this.kavvf8c;
	}

	public void setKavvf8c(final String value, final ConditionEnum condition)
	{
		setKavvf8c(value);
		this.fieldConditions.put(KAV_KAVVF8C_IDX, condition);
	}

	public void setKavvf9c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf9c = value;
		this.modifiedFields.add(KAV_KAVVF9C_IDX);
	}

	public String getKavvf9c()
	{
		return this.kavvf9c;
	}

	public void setKavvf9c(final String value, final ConditionEnum condition)
	{
		setKavvf9c(value);
		this.fieldConditions.put(KAV_KAVVF9C_IDX, condition);
	}

	public void setKavvf10c(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavvf10c = value;
		this.modifiedFields.add(KAV_KAVVF10C_IDX);
	}

	public String getKavvf10c()
	{
		return this.kavvf10c;
	}

	public void setKavvf10c(final String value, final ConditionEnum condition)
	{
		setKavvf10c(value);
		this.fieldConditions.put(KAV_KAVVF10C_IDX, condition);
	}

	public void setKavbprc(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavbprc = value;
		this.modifiedFields.add(KAV_KAVBPRC_IDX);
	}

	public String getKavbprc()
	{
		return this.kavbprc;
	}

	public void setKavbprc(final String value, final ConditionEnum condition)
	{
		setKavbprc(value);
		this.fieldConditions.put(KAV_KAVBPRC_IDX, condition);
	}

	public void setKavbpoc(final String value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavbpoc = value;
		this.modifiedFields.add(KAV_KAVBPOC_IDX);
	}

	public String getKavbpoc()
	{
		return this.kavbpoc;
	}

	public void setKavbpoc(final String value, final ConditionEnum condition)
	{
		setKavbpoc(value);
		this.fieldConditions.put(KAV_KAVBPOC_IDX, condition);
	}

	public void setKavdstd(final Date value)
	{
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.kavdstd = value;
		this.modifiedFields.add(KAV_KAVDSTD_IDX);
	}

	public Date getKavdstd()
	{
		return this.kavdstd;
	}

	// The same pattern as the other condition setters: the value is stored and marked modified,
	// then the condition is put under index 21.
	public void setKavdstd(final Date value, final ConditionEnum condition)
	{
		setKavdstd(value);
		this.fieldConditions.put(KAV_KAVDSTD_IDX, condition);
	}

	// Collects values in a private KavData instance and returns copies of it. Each setter
	// delegates to the matching KavData setter, so it can throw the same exceptions.
	public static final class Builder
	{
		private final KavData data;

		public Builder()
		{
			data = new KavData();
		}

		public Builder(KavData data) {
			// Works on a clone, so later builder calls never change the dataset passed in. Its
			// modified set and conditions are carried over.
			this.data = data.clone();
		}

		public KavData build()
		{
			// Returns a clone on each call, so the builder can keep being changed and reused
			// without affecting datasets it has already returned.
			return data.clone();
		}

		public Builder setKavkeyi(int value)
		{
			this.data.setKavkeyi(value);
			return this;
		}

		/**
		 * Returns this builder, so value and condition calls can be chained, for example
		 * setKavkeyi(5, condition).setKavbezc("x").build().
		 */
		public Builder setKavkeyi(int value, ConditionEnum condition)
		{
			this.data.setKavkeyi(value, condition);
			return this;
		}

		public Builder setKavkatkeyi(int value)
		{
			this.data.setKavkatkeyi(value);
			return this;
		}

		public Builder setKavkatkeyi(int value, ConditionEnum condition)
		{
			this.data.setKavkatkeyi(value, condition);
			return this;
		}

		public Builder setKavkvtkeyi(int value)
		{
			this.data.setKavkvtkeyi(value);
			return this;
		}

		public Builder setKavkvtkeyi(int value, ConditionEnum condition)
		{
			this.data.setKavkvtkeyi(value, condition);
			return this;
		}

		public Builder setKavkavkeyi(int value)
		{
			this.data.setKavkavkeyi(value);
			return this;
		}

		public Builder setKavkavkeyi(int value, ConditionEnum condition)
		{
			this.data.setKavkavkeyi(value, condition);
			return this;
		}

		public Builder setKavzplkeyi(int value)
		{
			this.data.setKavzplkeyi(value);
			return this;
		}

		public Builder setKavzplkeyi(int value, ConditionEnum condition)
		{
			this.data.setKavzplkeyi(value, condition);
			return this;
		}

		public Builder setKavstokeyi(int value)
		{
			this.data.setKavstokeyi(value);
			return this;
		}

		public Builder setKavstokeyi(int value, ConditionEnum condition)
		{
			this.data.setKavstokeyi(value, condition);
			return this;
		}

		public Builder setKavbezc(String value)
		{
			this.data.setKavbezc(value);
			return this;
		}

		public Builder setKavbezc(String value, ConditionEnum condition)
		{
			this.data.setKavbezc(value, condition);
			return this;
		}

		/**
		 * The short parameter carries the same cast requirement as KavData.setKavspes.
		 */
		public Builder setKavspes(short value)
		{
			this.data.setKavspes(value);
			return this;
		}

		public Builder setKavspes(short value, ConditionEnum condition)
		{
			this.data.setKavspes(value, condition);
			return this;
		}

		public Builder setKavimpc(String value)
		{
			this.data.setKavimpc(value);
			return this;
		}

		public Builder setKavimpc(String value, ConditionEnum condition)
		{
			this.data.setKavimpc(value, condition);
			return this;
		}

		public Builder setKavvf1c(String value)
		{
			this.data.setKavvf1c(value);
			return this;
		}

		public Builder setKavvf1c(String value, ConditionEnum condition)
		{
			this.data.setKavvf1c(value, condition);
			return this;
		}

		public Builder setKavvf2c(String value)
		{
			this.data.setKavvf2c(value);
			return this;
		}

		public Builder setKavvf2c(String value, ConditionEnum condition)
		{
			this.data.setKavvf2c(value, condition);
			return this;
		}

		public Builder setKavvf3c(String value)
		{
			this.data.setKavvf3c(value);
			return this;
		}

		public Builder setKavvf3c(String value, ConditionEnum condition)
		{
			this.data.setKavvf3c(value, condition);
			return this;
		}

		public Builder setKavvf4c(String value)
		{
			this.data.setKavvf4c(value);
			return this;
		}

		public Builder setKavvf4c(String value, ConditionEnum condition)
		{
			this.data.setKavvf4c(value, condition);
			return this;
		}

		public Builder setKavvf5c(String value)
		{
			this.data.setKavvf5c(value);
			return this;
		}

		public Builder setKavvf5c(String value, ConditionEnum condition)
		{
			this.data.setKavvf5c(value, condition);
			return this;
		}

		public Builder setKavvf6c(String value)
		{
			this.data.setKavvf6c(value);
			return this;
		}

		public Builder setKavvf6c(String value, ConditionEnum condition)
		{
			this.data.setKavvf6c(value, condition);
			return this;
		}

		public Builder setKavvf7c(String value)
		{
			this.data.setKavvf7c(value);
			return this;
		}

		public Builder setKavvf7c(String value, ConditionEnum condition)
		{
			this.data.setKavvf7c(value, condition);
			return this;
		}

		public Builder setKavvf8c(String value)
		{
			this.data.setKavvf8c(value);
			return this;
		}

		public Builder setKavvf8c(String value, ConditionEnum condition)
		{
			this.data.setKavvf8c(value, condition);
			return this;
		}

		public Builder setKavvf9c(String value)
		{
			this.data.setKavvf9c(value);
			return this;
		}

		public Builder setKavvf9c(String value, ConditionEnum condition)
		{
			this.data.setKavvf9c(value, condition);
			return this;
		}

		public Builder setKavvf10c(String value)
		{
			this.data.setKavvf10c(value);
			return this;
		}

		public Builder setKavvf10c(String value, ConditionEnum condition)
		{
			this.data.setKavvf10c(value, condition);
			return this;
		}

		public Builder setKavbprc(String value)
		{
			this.data.setKavbprc(value);
			return this;
		}

		public Builder setKavbprc(String value, ConditionEnum condition)
		{
			this.data.setKavbprc(value, condition);
			return this;
		}

		public Builder setKavbpoc(String value)
		{
			this.data.setKavbpoc(value);
			return this;
		}

		public Builder setKavbpoc(String value, ConditionEnum condition)
		{
			this.data.setKavbpoc(value, condition);
			return this;
		}

		/**
		 * Passes the Date reference on unchanged. build() clones the data through the copy
		 * constructor, which copies this reference, so the built dataset holds the caller's Date
		 * object.
		 */
		public Builder setKavdstd(Date value)
		{
			this.data.setKavdstd(value);
			return this;
		}

		public Builder setKavdstd(Date value, ConditionEnum condition)
		{
			this.data.setKavdstd(value, condition);
			return this;
		}
	}
}

/*
 * Holds one row of the fdf table as twelve typed Java fields and reaches them two ways: named
 * getters and setters, and index-based accessors that switch on the index constants, which the
 * static FIELDINFO table also follows. Each setter first calls assertIsWriteable, then stores the
 * value and adds the field index to modifiedFields. The overloads that take a ConditionEnum also
 * store that comparator in fieldConditions under the same index. The three key columns fdfobjkeyi,
 * fdfmtys and fdffldc drive hashCode, createKeyObj and getKeyList. The nested Builder edits a
 * private copy and build returns a further copy, so built rows and the builder are separate
 * objects.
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
 * Data set of the database table fdf.
 */
public final class FdfData extends DataSet implements Cloneable, CMHashable{
	private static final long serialVersionUID = 1L;

	// Static metadata for the database fields and the table
	public static final int FDF_FDFOBJKEYI_IDX = 0;
	/**
	 * Each index constant is both the position of its entry in FIELDINFO and the switch label used
	 * by the index-based accessors, so it must equal the first argument of the matching FieldInfo.
	 */
	public static final int FDF_FDFMTYS_IDX = 1;
	public static final int FDF_FDFFLDC_IDX = 2;
	public static final int FDF_FDFMNUKEYS_IDX = 3;
	public static final int FDF_FDFBEZC_IDX = 4;
	public static final int FDF_FDFTYPS_IDX = 5;
	public static final int FDF_FDFFLGI_IDX = 6;
	public static final int FDF_FDFLENS_IDX = 7;
	public static final int FDF_FDFSCOS_IDX = 8;
	public static final int FDF_FDFPATC_IDX = 9;
	public static final int FDF_FDFPPDC_IDX = 10;
	public static final int FDF_FDFINAC_IDX = 11;
	/**
	 * Entry i describes the field whose index constant is i. Every metadata lookup below indexes
	 * this array directly, so an index outside 0..11 fails with ArrayIndexOutOfBoundsException,
	 * not the IllegalArgumentException the typed accessors throw.
	 */
	public static final FieldInfo[] FIELDINFO = { //
			new FieldInfo(0, 1, 2, "fdfobjkeyi", 0, 0), //
			new FieldInfo(1, 1, 1, "fdfmtys", 0, 0), //
			new FieldInfo(2, 1, 14, "fdffldc", 20, 0), //
			new FieldInfo(3, 10, 1, "fdfmnukeys", 0, 0), //
			new FieldInfo(4, 2, 14, "fdfbezc", 40, 0), //
			new FieldInfo(5, 2, 1, "fdftyps", 0, 0), //
			new FieldInfo(6, 2, 2, "fdfflgi", 0, 0), //
			new FieldInfo(7, 2, 1, "fdflens", 0, 0), //
			new FieldInfo(8, 2, 1, "fdfscos", 0, 0), //
			new FieldInfo(9, 2, 14, "fdfpatc", 80, 0), //
			new FieldInfo(10, 2, 14, "fdfppdc", Integer.MAX_VALUE, 0), //
			new FieldInfo(11, 2, 14, "fdfinac", 100, 0) };
	/**
	 * getTabName and getTableInfo read this object, and FdfDataRef calls getTableInfo on it with
	 * one column index for each reference it builds.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("fdf", FIELDINFO, 0);
	/**
	 * Key columns in the order createKeyObj and the key constructors use. getKeyList returns this
	 * very array, so all instances share one copy.
	 */
	private static final int[] KEYLIST = { FDF_FDFOBJKEYI_IDX, FDF_FDFMTYS_IDX, FDF_FDFFLDC_IDX };

	// Fields
	private int fdfobjkeyi;
	private short fdfmtys;
	/**
	 * hashCode calls fdffldc.hashCode(), so this field has to be non-null. The setters reject
	 * null, and clear sets it to an empty string.
	 */
	private String fdffldc;
	private short fdfmnukeys;
	private String fdfbezc;
	private short fdftyps;
	private int fdfflgi;
	private short fdflens;
	private short fdfscos;
	private String fdfpatc;
	private String fdfppdc;
	private String fdfinac;

	// Constructors
	public FdfData() {
		// clear resets every column and empties modifiedFields, so a fresh row starts with no
		// field marked as changed.
		this.clear();
	}

	/**
	 * Copies the three key columns from the key object and marks exactly those as modified. The
	 * loop reads getKeyList, so the marked indexes always follow KEYLIST.
	 */
	public FdfData(final FdfKeyObj key) {
		this.clear();
		this.fdfobjkeyi = key.getFdfobjkeyi();
		this.fdfmtys = key.getFdfmtys();
		this.fdffldc = key.getFdffldc();
		this.modifiedFields.clear();
		for (int field : this.getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Ends in the same state as the key-object constructor, but it adds the three key indexes by
	 * name instead of walking KEYLIST.
	 */
	public FdfData(final int fdfobjkeyi, final short fdfmtys, final String fdffldc) {
		this.clear();
		this.fdfobjkeyi = fdfobjkeyi;
		this.fdfmtys = fdfmtys;
		this.fdffldc = fdffldc;
		this.modifiedFields.add(FDF_FDFOBJKEYI_IDX);
		this.modifiedFields.add(FDF_FDFMTYS_IDX);
		this.modifiedFields.add(FDF_FDFFLDC_IDX);
	}

	/**
	 * Does not call clear. assign overwrites all twelve columns and replaces the modified,
	 * condition and not-bindable collections with the source's contents.
	 */
	public FdfData(final FdfData dataset) {
		this.assign(dataset);
	}

	@Override
	public FdfData clone() {
		// Goes through the copy constructor instead of Object.clone, so the copy carries the
		// source's change tracking and conditions as well as its values.
		return new FdfData(this);
	}

	// Static metadata methods
	public static int numFdfFields() {
		return FdfData.FIELDINFO.length;
	}

	public static int getFdfFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getFdfFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getFdfFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getFdfFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	public static int findFdfField(final String p_fieldname) {
		// indexOf signals an unknown name with -1, which is turned into an exception here, so
		// callers never see -1 from this method.
		int idx = DataSet.indexOf(FdfData.class, p_fieldname);
		if (idx != -1) {
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: " + p_fieldname);
	}

	// DataSet methods
	public int numFields() {
		return FdfData.FIELDINFO.length;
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
	public FdfData createDataSet() {
		// Returns an empty row, the same as the default constructor. None of this row's values or
		// tracking carry over.
		return new FdfData();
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

	/**
	 * Six references: kty, ety, aty, bty and fty each link their column 0 to fdfobjkeyi, and mnu
	 * links its column 0 to fdfmnukeys.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return FdfDataRef.TABLEREFINFO;
	}

	public void assign(final AbstractDataSet value) {
		// Both checks run before anything is copied. A null value or an object that is not an
		// FdfData throws and leaves this row unchanged.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof FdfData) {
			final FdfData dataset = (FdfData) value;
			this.fdfobjkeyi = dataset.fdfobjkeyi;
			this.fdfmtys = dataset.fdfmtys;
			this.fdffldc = dataset.fdffldc;
			this.fdfmnukeys = dataset.fdfmnukeys;
			this.fdfbezc = dataset.fdfbezc;
			this.fdftyps = dataset.fdftyps;
			this.fdfflgi = dataset.fdfflgi;
			this.fdflens = dataset.fdflens;
			this.fdfscos = dataset.fdfscos;
			this.fdfpatc = dataset.fdfpatc;
			this.fdfppdc = dataset.fdfppdc;
			this.fdfinac = dataset.fdfinac;
			// Each collection is emptied before the source's entries are added, so indexes left
			// over on this row do not survive. A null collection on the source leaves it empty.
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
		} else {
			throw new IllegalArgumentException("Expected " + FdfData.class.getSimpleName());
		}
	}

	public void clear() {
		// Only modifiedFields is reset here; fieldConditions and notBindableFields keep their
		// entries. Numeric columns become 0 and string columns become "".
		this.modifiedFields.clear();
		this.fdfobjkeyi = 0;
		this.fdfmtys = 0;
		this.fdffldc = "";
		this.fdfmnukeys = 0;
		this.fdfbezc = "";
		this.fdftyps = 0;
		this.fdfflgi = 0;
		this.fdflens = 0;
		this.fdfscos = 0;
		this.fdfpatc = "";
		this.fdfppdc = "";
		this.fdfinac = "";
	}

	@Override
	public boolean equals(Object value) {
		// Compares all twelve columns but ignores modifiedFields, fieldConditions and
		// notBindableFields. Two rows with the same values but different change tracking are
		// equal, and since equal rows share all key columns, they also share a hashCode.
		if (this == value) {
			return true;
		}
		if (!(value instanceof FdfData)) {
			return false;
		}
		final FdfData other = (FdfData) value;
		return (this.fdfobjkeyi == other.fdfobjkeyi) && //
				(this.fdfmtys == other.fdfmtys) && //
				Objects.equals(this.fdffldc, other.fdffldc) && //
				(this.fdfmnukeys == other.fdfmnukeys) && //
				Objects.equals(this.fdfbezc, other.fdfbezc) && //
				(this.fdftyps == other.fdftyps) && //
				(this.fdfflgi == other.fdfflgi) && //
				(this.fdflens == other.fdflens) && //
				(this.fdfscos == other.fdfscos) && //
				Objects.equals(this.fdfpatc, other.fdfpatc) && //
				Objects.equals(this.fdfppdc, other.fdfppdc) && //
				Objects.equals(this.fdfinac, other.fdfinac);

	}

	/**
	 * Folds the higher bits into the lower ones with shifted XORs, so hash tables that index by
	 * low bits still see differences in the high bits of the combined key.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Only the key columns count. For example, fdfobjkeyi 5, fdfmtys 1 and fdffldc "" (hash 0)
		// give 5 ^ 1024 = 1029. smear leaves 1029 unchanged in its first step, then returns 1029 ^
		// 8 ^ 64 = 1101.
		return smear(this.fdfobjkeyi ^ (this.fdfmtys << 10) ^ (this.fdffldc.hashCode() << 21));
	}

	public int getCMHash() {
		// Uses fdfobjkeyi alone, so rows that differ only in fdfmtys or fdffldc share this value.
		return fdfobjkeyi;
	}

	// Field I/O methods with index
	@Override
	public short getShortField(int p_idx) {
		// Each typed getter accepts only the indexes of columns with its Java type. Any other
		// index, including a valid one of another type, throws IllegalArgumentException carrying
		// the DATASET_TYPE_MISMATCH text.
		switch (p_idx) {
			case FDF_FDFMTYS_IDX:
				return fdfmtys;
			case FDF_FDFMNUKEYS_IDX:
				return fdfmnukeys;
			case FDF_FDFTYPS_IDX:
				return fdftyps;
			case FDF_FDFLENS_IDX:
				return fdflens;
			case FDF_FDFSCOS_IDX:
				return fdfscos;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(int p_idx, short value) {
		// The write check runs before the switch. The index is added only after a case matches, so
		// an index of the wrong type records nothing.
		assertIsWriteable();
		switch (p_idx) {
			case FDF_FDFMTYS_IDX:
				this.fdfmtys = value;
				break;
			case FDF_FDFMNUKEYS_IDX:
				this.fdfmnukeys = value;
				break;
			case FDF_FDFTYPS_IDX:
				this.fdftyps = value;
				break;
			case FDF_FDFLENS_IDX:
				this.fdflens = value;
				break;
			case FDF_FDFSCOS_IDX:
				this.fdfscos = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(p_idx);
	}

	@Override
	public int getLongField(int p_idx) {
		switch (p_idx) {
			case FDF_FDFOBJKEYI_IDX:
				return fdfobjkeyi;
			case FDF_FDFFLGI_IDX:
				return fdfflgi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int p_idx, int p_value) {
		assertIsWriteable();
		switch (p_idx) {
			case FDF_FDFOBJKEYI_IDX:
				fdfobjkeyi = p_value;
				break;
			case FDF_FDFFLGI_IDX:
				fdfflgi = p_value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(p_idx);
	}

	@Override
	public String getStringField(int p_idx) {
		switch (p_idx) {
			case FDF_FDFFLDC_IDX:
				return fdffldc;
			case FDF_FDFBEZC_IDX:
				return fdfbezc;
			case FDF_FDFPATC_IDX:
				return fdfpatc;
			case FDF_FDFPPDC_IDX:
				return fdfppdc;
			case FDF_FDFINAC_IDX:
				return fdfinac;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int p_idx, String value) {
		assertIsWriteable();
		// The null check comes before the switch, so a null value is rejected even when the index
		// would have caused a type mismatch.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (p_idx) {
			case FDF_FDFFLDC_IDX:
				this.fdffldc = value;
				break;
			case FDF_FDFBEZC_IDX:
				this.fdfbezc = value;
				break;
			case FDF_FDFPATC_IDX:
				this.fdfpatc = value;
				break;
			case FDF_FDFPPDC_IDX:
				this.fdfppdc = value;
				break;
			case FDF_FDFINAC_IDX:
				this.fdfinac = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(p_idx);
	}

	public int getNumericField(int p_idx) {
		// Widens every short and int column to int, so a stored fdfmtys of -3 comes back as int
		// -3. The string indexes throw here.
		switch (p_idx) {
			case FDF_FDFOBJKEYI_IDX:
				return fdfobjkeyi;
			case FDF_FDFMTYS_IDX:
				return fdfmtys;
			case FDF_FDFMNUKEYS_IDX:
				return fdfmnukeys;
			case FDF_FDFTYPS_IDX:
				return fdftyps;
			case FDF_FDFLENS_IDX:
				return fdflens;
			case FDF_FDFSCOS_IDX:
				return fdfscos;
			case FDF_FDFFLGI_IDX:
				return fdfflgi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	// KeyObj methods
	@Override
	public FdfKeyObj createKeyObj() {
		// Built from the current key values in KEYLIST order, whether or not they have been marked
		// as modified.
		return new FdfKeyObj(fdfobjkeyi, fdfmtys, fdffldc);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	// Field get/set methods
	public void setFdfobjkeyi(final int value) {
		// Named setters follow the same order as setLongField: write check, then the value, then
		// the modified mark.
		assertIsWriteable();
		this.fdfobjkeyi = value;
		this.modifiedFields.add(FDF_FDFOBJKEYI_IDX);
	}

	public int getFdfobjkeyi() {
		return fdfobjkeyi;
	}

	public void setFdfobjkeyi(final int value, final ConditionEnum comparator) {
		// The value is set first, so if assertIsWriteable throws, no comparator is stored for the
		// field.
		setFdfobjkeyi(value);
		this.fieldConditions.put(FDF_FDFOBJKEYI_IDX, comparator);
	}

	public void setFdfmtys(final short value) {
		assertIsWriteable();
		this.fdfmtys = value;
		this.modifiedFields.add(FDF_FDFMTYS_IDX);
	}

	public short getFdfmtys() {
		return fdfmtys;
	}

	public void setFdfmtys(final short value, final ConditionEnum comparator) {
		setFdfmtys(value);
		this.fieldConditions.put(FDF_FDFMTYS_IDX, comparator);
	}

	public void setFdffldc(final String value) {
		// String setters check for null before the write check, so a null value is reported ahead
		// of a read-only row.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.fdffldc = value;
		this.modifiedFields.add(FDF_FDFFLDC_IDX);
	}

	public String getFdffldc() {
		return fdffldc;
	}

	public void setFdffldc(final String value, final ConditionEnum comparator) {
		setFdffldc(value);
		this.fieldConditions.put(FDF_FDFFLDC_IDX, comparator);
	}

	public void setFdfmnukeys(final short value) {
		assertIsWriteable();
		this.fdfmnukeys = value;
		this.modifiedFields.add(FDF_FDFMNUKEYS_IDX);
	}

	public short getFdfmnukeys() {
		return fdfmnukeys;
	}

	public void setFdfmnukeys(final short value, final ConditionEnum comparator) {
		setFdfmnukeys(value);
		this.fieldConditions.put(FDF_FDFMNUKEYS_IDX, comparator);
	}

	public void setFdfbezc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.fdfbezc = value;
		this.modifiedFields.add(FDF_FDFBEZC_IDX);
	}

	public String getFdfbezc() {
		return fdfbezc;
	}

	public void setFdfbezc(final String value, final ConditionEnum comparator) {
		setFdfbezc(value);
		this.fieldConditions.put(FDF_FDFBEZC_IDX, comparator);
	}

	public void setFdftyps(final short value) {
		assertIsWriteable();
		this.fdftyps = value;
		this.modifiedFields.add(FDF_FDFTYPS_IDX);
	}

	public short getFdftyps() {
		return fdftyps;
	}

	public void setFdftyps(final short value, final ConditionEnum comparator) {
		setFdftyps(value);
		this.fieldConditions.put(FDF_FDFTYPS_IDX, comparator);
	}

	public void setFdfflgi(final int value) {
		assertIsWriteable();
		this.fdfflgi = value;
		this.modifiedFields.add(FDF_FDFFLGI_IDX);
	}

	public int getFdfflgi() {
		return fdfflgi;
	}

	public void setFdfflgi(final int value, final ConditionEnum comparator) {
		setFdfflgi(value);
		this.fieldConditions.put(FDF_FDFFLGI_IDX, comparator);
	}

	public void setFdflens(final short value) {
		assertIsWriteable();
		this.fdflens = value;
		this.modifiedFields.add(FDF_FDFLENS_IDX);
	}

	public short getFdflens() {
		return fdflens;
	}

	public void setFdflens(final short value, final ConditionEnum comparator) {
		setFdflens(value);
		this.fieldConditions.put(FDF_FDFLENS_IDX, comparator);
	}

	public void setFdfscos(final short value) {
		assertIsWriteable();
		this.fdfscos = value;
		this.modifiedFields.add(FDF_FDFSCOS_IDX);
	}

	public short getFdfscos() {
		return fdfscos;
	}

	public void setFdfscos(final short value, final ConditionEnum comparator) {
		setFdfscos(value);
		this.fieldConditions.put(FDF_FDFSCOS_IDX, comparator);
	}

	public void setFdfpatc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.fdfpatc = value;
		this.modifiedFields.add(FDF_FDFPATC_IDX);
	}

	public String getFdfpatc() {
		return fdfpatc;
	}

	public void setFdfpatc(final String value, final ConditionEnum comparator) {
		setFdfpatc(value);
		this.fieldConditions.put(FDF_FDFPATC_IDX, comparator);
	}

	public void setFdfppdc(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.fdfppdc = value;
		this.modifiedFields.add(FDF_FDFPPDC_IDX);
	}

	public String getFdfppdc() {
		return fdfppdc;
	}

	public void setFdfppdc(final String value, final ConditionEnum comparator) {
		setFdfppdc(value);
		this.fieldConditions.put(FDF_FDFPPDC_IDX, comparator);
	}

	public void setFdfinac(final String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		this.fdfinac = value;
		this.modifiedFields.add(FDF_FDFINAC_IDX);
	}

	public String getFdfinac() {
		return fdfinac;
	}

	public void setFdfinac(final String value, final ConditionEnum comparator) {
		setFdfinac(value);
		this.fieldConditions.put(FDF_FDFINAC_IDX, comparator);
	}

	// Builder
	public static final class Builder {
		/**
		 * A private row that each Builder setter changes in place. It is never handed out
		 * directly.
		 */
		private final FdfData data;

		public Builder() {
			this.data = new FdfData();
		}

		public Builder(final FdfData source) {
			// Clones the source, so later builder calls leave the caller's row untouched.
			this.data = source.clone();
		}

		public FdfData build() {
			// Returns a new clone on each call, so a row already built does not see later builder
			// setter calls, and repeated builds yield distinct objects.
			return this.data.clone();
		}

		public Builder setFdfobjkeyi(final int value) {
			// Delegates to the row setter, so the same write check, null check and modified
			// tracking apply. It returns this for chaining.
			data.setFdfobjkeyi(value);
			return this;
		}

		public Builder setFdfobjkeyi(final int value, final ConditionEnum comparator) {
			data.setFdfobjkeyi(value, comparator);
			return this;
		}

		public Builder setFdfmtys(final short value) {
			data.setFdfmtys(value);
			return this;
		}

		public Builder setFdfmtys(final short value, final ConditionEnum comparator) {
			data.setFdfmtys(value, comparator);
			return this;
		}

		public Builder setFdffldc(final String value) {
			data.setFdffldc(value);
			return this;
		}

		public Builder setFdffldc(final String value, final ConditionEnum comparator) {
			data.setFdffldc(value, comparator);
			return this;
		}

		public Builder setFdfmnukeys(final short value) {
			data.setFdfmnukeys(value);
			return this;
		}

		public Builder setFdfmnukeys(final short value, final ConditionEnum comparator) {
			data.setFdfmnukeys(value, comparator);
			return this;
		}

		public Builder setFdfbezc(final String value) {
			data.setFdfbezc(value);
			return this;
		}

		public Builder setFdfbezc(final String value, final ConditionEnum comparator) {
			data.setFdfbezc(value, comparator);
			return this;
		}

		public Builder setFdftyps(final short value) {
			data.setFdftyps(value);
			return this;
		}

		public Builder setFdftyps(final short value, final ConditionEnum comparator) {
			data.setFdftyps(value, comparator);
			return this;
		}

		public Builder setFdfflgi(final int value) {
			data.setFdfflgi(value);
			return this;
		}

		public Builder setFdfflgi(final int value, final ConditionEnum comparator) {
			data.setFdfflgi(value, comparator);
			return this;
		}

		public Builder setFdflens(final short value) {
			data.setFdflens(value);
			return this;
		}

		public Builder setFdflens(final short value, final ConditionEnum comparator) {
			data.setFdflens(value, comparator);
			return this;
		}

		public Builder setFdfscos(final short value) {
			data.setFdfscos(value);
			return this;
		}

		public Builder setFdfscos(final short value, final ConditionEnum comparator) {
			data.setFdfscos(value, comparator);
			return this;
		}

		public Builder setFdfpatc(final String value) {
			data.setFdfpatc(value);
			return this;
		}

		public Builder setFdfpatc(final String value, final ConditionEnum comparator) {
			data.setFdfpatc(value, comparator);
			return this;
		}

		public Builder setFdfppdc(final String value) {
			data.setFdfppdc(value);
			return this;
		}

		public Builder setFdfppdc(final String value, final ConditionEnum comparator) {
			data.setFdfppdc(value, comparator);
			return this;
		}

		public Builder setFdfinac(final String value) {
			data.setFdfinac(value);
			return this;
		}

		public Builder setFdfinac(final String value, final ConditionEnum comparator) {
			// Like the other condition variants, it stores the comparator on the builder's row,
			// and build copies it out together with the value and its modified mark.
			data.setFdfinac(value, comparator);
			return this;
		}

	}

}

/*
 * Holds one record of the table "rkp" as seventeen typed fields and exposes them both through
 * named getters and setters and through index-based accessors whose indexes come from the
 * RKP_*_IDX constants and the FIELDINFO array. Every setter first checks that the object is
 * writeable, then stores the value and adds the field's index to the inherited modifiedFields set.
 * The condition overloads also record a ConditionEnum in the inherited fieldConditions map. The
 * single key field rkpkeyi alone drives hashCode, getCMHash, createKeyObj and the key list, while
 * equals compares all seventeen values. The nested Builder edits a private copy and hands out
 * fresh copies.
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

public final class RkpData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each index constant must equal the position of its entry in FIELDINFO and the case label
	 * used in the typed switch methods below, so adding or moving a field means changing all three
	 * together.
	 */
	public static final int RKP_RKPKEYI_IDX = 0;
	public static final int RKP_RKPRAFKEYI_IDX = 1;
	public static final int RKP_RKPRAKKEYI_IDX = 2;
	public static final int RKP_RKPKYPKEYI_IDX = 3;
	public static final int RKP_RKPNUMS_IDX = 4;
	public static final int RKP_RKPPOXI_IDX = 5;
	public static final int RKP_RKPPOYI_IDX = 6;
	public static final int RKP_RKPORDI_IDX = 7;
	public static final int RKP_RKPBREI_IDX = 8;
	public static final int RKP_RKPHOEI_IDX = 9;
	public static final int RKP_RKPFTYS_IDX = 10;
	public static final int RKP_RKPHGAI_IDX = 11;
	public static final int RKP_RKPVGAI_IDX = 12;
	public static final int RKP_RKPFLGI_IDX = 13;
	public static final int RKP_RKPCIDC_IDX = 14;
	public static final int RKP_RKPGRPI_IDX = 15;
	public static final int RKP_RKPLYRC_IDX = 16;
	/**
	 * The first argument of each entry repeats that entry's array index, and numFields and
	 * numRkpFields both return this array's length of 17, so an entry's position here is the index
	 * that the accessors accept.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2, "rkpkeyi", 0, 0),
		new FieldInfo(1, 8, 2, "rkprafkeyi", 0, 0),
		new FieldInfo(2, 8, 2, "rkprakkeyi", 0, 0),
		new FieldInfo(3, 10, 2, "rkpkypkeyi", 0, 0),
		new FieldInfo(4, 0, 1, "rkpnums", 0, 0),
		new FieldInfo(5, 0, 2, "rkppoxi", 0, 0),
		new FieldInfo(6, 0, 2, "rkppoyi", 0, 0),
		new FieldInfo(7, 2, 2, "rkpordi", 0, 0),
		new FieldInfo(8, 2, 2, "rkpbrei", 0, 0),
		new FieldInfo(9, 2, 2, "rkphoei", 0, 0),
		new FieldInfo(10, 2, 1, "rkpftys", 0, 0),
		new FieldInfo(11, 2, 2, "rkphgai", 0, 0),
		new FieldInfo(12, 2, 2, "rkpvgai", 0, 0),
		new FieldInfo(13, 2, 2, "rkpflgi", 0, 0),
		new FieldInfo(14, 2, 14, "rkpcidc", 250,0),
		new FieldInfo(15, 2, 1, "rkpgrpi", 0, 0),
		new FieldInfo(16, 2, 14, "rkplyrc", 100,LagoDbVersionEnum.LAGO_5_23_0.value),
	};
	/**
	 * Binds the table name "rkp" to this field table; getTabName and getTableInfo read through
	 * this shared instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("rkp", RkpData.FIELDINFO, 0);
	/**
	 * The key consists of one column, index 0. getKeyList returns this same array object rather
	 * than a copy, so callers must not write into it.
	 */
	private static final int[] KEYLIST = {RKP_RKPKEYI_IDX};
	/**
	 * clear gives the int and short fields 0 and the two String fields "", so the String fields
	 * start non-null, and the setters reject null, keeping them that way.
	 */
	private int rkpkeyi;
	private int rkprafkeyi;
	private int rkprakkeyi;
	private int rkpkypkeyi;
	private short rkpnums;
	private int rkppoxi;
	private int rkppoyi;
	private int rkpordi;
	private int rkpbrei;
	private int rkphoei;
	private short rkpftys;
	private int rkphgai;
	private int rkpvgai;
	private int rkpflgi;
	private String rkpcidc;
	private short rkpgrpi;
	private String rkplyrc;

	/**
	 * clear sets every value to its default and empties modifiedFields, so a new record reports no
	 * changed fields.
	 */
	public RkpData() {
		this.clear();
	}

	/**
	 * After clear, only the key fields are marked as modified; with the one-entry key list this
	 * leaves exactly index 0 in modifiedFields, so later processing sees the key as set and
	 * nothing else.
	 */
	public RkpData(RkpKeyObj key) {
		this.clear();
		this.rkpkeyi = key.getRkpkeyi();
		this.modifiedFields.clear();
		for (int field : this.getKeyList()) {
			this.modifiedFields.add(field);
		}
	}

	/**
	 * Same result as the key-object constructor, marking index 0 directly instead of walking the
	 * key list.
	 */
	public RkpData(int rkpkeyi) {
		this.clear();
		this.rkpkeyi = rkpkeyi;
		this.modifiedFields.add(RKP_RKPKEYI_IDX);
	}


	/**
	 * Copies values and the three tracking collections through assign, so the copy starts with the
	 * source's modified set, conditions and non-bindable fields.
	 */
	public RkpData(RkpData dataset) {
		this.assign(dataset);
	}


	/**
	 * The copy gets its own tracking collections filled from this one, so later setter calls on
	 * either object do not change the other's modified set; the String values are shared, which is
	 * harmless because Java strings are immutable.
	 */
	@Override
	public RkpData clone() {
		return new RkpData(this);
	}


	public static int numRkpFields() {
		return RkpData.FIELDINFO.length;
	}


	/**
	 * These static lookups index FIELDINFO directly, so an index outside 0 to 16 raises
	 * ArrayIndexOutOfBoundsException rather than an IllegalArgumentException.
	 */
	public static int getRkpFieldType(int nIdx) {
		return RkpData.FIELDINFO[nIdx].getType();
	}


	public static String getRkpFieldName(int nIdx) {
		return RkpData.FIELDINFO[nIdx].getField();
	}


	public static int getRkpFieldFlags(int nIdx) {
		return RkpData.FIELDINFO[nIdx].getFlags();
	}


	public static int getRkpFieldLength(int nIdx) {
		return RkpData.FIELDINFO[nIdx].getLength();
	}


	/**
	 * DataSet.indexOf signals an unknown name with -1, which is turned into an
	 * IllegalArgumentException here, so a caller never receives a negative index.
	 */
	public static int findRkpField(String fieldName) {
		int nIdx = DataSet.indexOf(RkpData.class, fieldName);
		if (nIdx != -1) return nIdx;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * The instance methods below return the same answers as the static getRkp* helpers; they give
	 * the index-based metadata access required by the DataSet base type.
	 */
	public int numFields() {
		return RkpData.FIELDINFO.length;
	}


	@Override
	public int getFieldType(int nIdx) {
		return RkpData.FIELDINFO[nIdx].getType();
	}


	public String getFieldName(int nIdx) {
		return RkpData.FIELDINFO[nIdx].getField();
	}


	public int getFieldFlags(int nIdx) {
		return RkpData.FIELDINFO[nIdx].getFlags();
	}


	public int getFieldLen(int nIdx) {
		return RkpData.FIELDINFO[nIdx].getLength();
	}


	@Override
	public RkpData createDataSet() {
		return new RkpData();
	}


	public String getTabName() {
		return RkpData.TABLEINFO.getTable();
	}


	public FieldInfo[] getFieldInfoArr() {
		return RkpData.FIELDINFO;
	}


	public TableInfo getTableInfo() {
		return RkpData.TABLEINFO;
	}


	/**
	 * The reference descriptions come from the companion RkpDataRef class, not from FIELDINFO.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return RkpDataRef.TABLEREFINFO;
	}


	/**
	 * Replaces all of this object's state with the source's; it does not call assertIsWriteable. A
	 * null source fails in SafeGuard.notNull, and a non-null source of another DataSet type throws
	 * IllegalArgumentException before any field changes.
	 */
	public void assign(AbstractDataSet value) {

		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof RkpData dataset) {
			this.rkpkeyi = dataset.rkpkeyi;
			this.rkprafkeyi = dataset.rkprafkeyi;
			this.rkprakkeyi = dataset.rkprakkeyi;
			this.rkpkypkeyi = dataset.rkpkypkeyi;
			this.rkpnums = dataset.rkpnums;
			this.rkppoxi = dataset.rkppoxi;
			this.rkppoyi = dataset.rkppoyi;
			this.rkpordi = dataset.rkpordi;
			this.rkpbrei = dataset.rkpbrei;
			this.rkphoei = dataset.rkphoei;
			this.rkpftys = dataset.rkpftys;
			this.rkphgai = dataset.rkphgai;
			this.rkpvgai = dataset.rkpvgai;
			this.rkpflgi = dataset.rkpflgi;
			this.rkpcidc = dataset.rkpcidc;
			this.rkpgrpi = dataset.rkpgrpi;
			this.rkplyrc = dataset.rkplyrc;
			this.modifiedFields.clear();
			// The tracking collections are cleared and refilled rather than merged, so after
			// assign this object's modified set, conditions and non-bindable fields equal the
			// source's; a null collection on the source leaves the matching one here empty.
			if(dataset.getModifiedFields() != null) this.modifiedFields.addAll(dataset.getModifiedFields());
			this.fieldConditions.clear();
			if(dataset.getFieldConditions() != null) this.fieldConditions.putAll(dataset.getFieldConditions());
			this.notBindableFields.clear();
			if(dataset.getNotBindableFields() != null) this.notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected RkpData");
		}
	}


	/**
	 * Resets values and the modified set but leaves fieldConditions and notBindableFields as they
	 * are, so conditions set earlier remain stored after a clear.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.rkpkeyi = 0;
		this.rkprafkeyi = 0;
		this.rkprakkeyi = 0;
		this.rkpkypkeyi = 0;
		this.rkpnums = 0;
		this.rkppoxi = 0;
		this.rkppoyi = 0;
		this.rkpordi = 0;
		this.rkpbrei = 0;
		this.rkphoei = 0;
		this.rkpftys = 0;
		this.rkphgai = 0;
		this.rkpvgai = 0;
		this.rkpflgi = 0;
		this.rkpcidc = "";
		this.rkpgrpi = 0;
		this.rkplyrc = "";
	}


	/**
	 * Compares only the seventeen stored values, never the tracking collections, so two records
	 * with equal values but different modified sets are equal.
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value)
			return true;

		if (value instanceof RkpData dataset) {
			return this.rkpkeyi == dataset.rkpkeyi && this.rkprafkeyi == dataset.rkprafkeyi && this.rkprakkeyi == dataset.rkprakkeyi
				&& this.rkpkypkeyi == dataset.rkpkypkeyi && this.rkpnums == dataset.rkpnums && this.rkppoxi == dataset.rkppoxi
				&& this.rkppoyi == dataset.rkppoyi && this.rkpordi == dataset.rkpordi && this.rkpbrei == dataset.rkpbrei
				&& this.rkphoei == dataset.rkphoei && this.rkpftys == dataset.rkpftys && this.rkphgai == dataset.rkphgai
				&& this.rkpvgai == dataset.rkpvgai && this.rkpflgi == dataset.rkpflgi
				&& Objects.equals(this.rkpcidc, dataset.rkpcidc) && this.rkpgrpi == dataset.rkpgrpi
				&& Objects.equals(this.rkplyrc, dataset.rkplyrc);
		} else {
			return false;
		}
	}

	/**
	 * Folds higher bits down into lower ones so that keys differing only in high bits still spread
	 * across hash buckets. Worked example with 0x00100000: the first step XORs in 0x1 and 0x100,
	 * giving 0x00100101; XORing that with its shifts by 7 (0x2002) and by 4 (0x10010) returns
	 * 0x00112113.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}


	/**
	 * Hashing only the key stays consistent with equals, because equal records have equal keys;
	 * records that share a key but differ elsewhere simply collide.
	 */
	@Override
	public int hashCode() {
		return smear(this.rkpkeyi);
	}


	/**
	 * Unlike hashCode, this returns the raw key with no bit mixing.
	 */
	public int getCMHash() {
		return this.rkpkeyi;
	}


	/**
	 * Only the three short fields are accepted; any other index, including valid indexes of int or
	 * String fields, throws IllegalArgumentException carrying the DATASET_TYPE_MISMATCH text.
	 */
	@Override
	public short getShortField(int nIdx) {
		return switch (nIdx) {
			case RKP_RKPNUMS_IDX -> this.rkpnums;
			case RKP_RKPFTYS_IDX -> this.rkpftys;
			case RKP_RKPGRPI_IDX -> this.rkpgrpi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}


	/**
	 * The writability check runs before the switch, so on a read-only object even a wrong index
	 * fails on that check first.
	 */
	@Override
	public void setShortField(int nIdx, short value) {
		this.assertIsWriteable();
		switch (nIdx) {
			case RKP_RKPNUMS_IDX -> this.rkpnums = value;
			case RKP_RKPFTYS_IDX -> this.rkpftys = value;
			case RKP_RKPGRPI_IDX -> this.rkpgrpi = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only when a case matched, since the default case throws, so an invalid index
		// never lands in the modified set.
		this.modifiedFields.add(nIdx);
	}


	/**
	 * Covers the twelve int fields, including the key at index 0; the short and String indexes
	 * throw as in getShortField.
	 */
	@Override
	public int getLongField(int nIdx) {
		return switch (nIdx) {
			case RKP_RKPKEYI_IDX -> this.rkpkeyi;
			case RKP_RKPRAFKEYI_IDX -> this.rkprafkeyi;
			case RKP_RKPRAKKEYI_IDX -> this.rkprakkeyi;
			case RKP_RKPKYPKEYI_IDX -> this.rkpkypkeyi;
			case RKP_RKPPOXI_IDX -> this.rkppoxi;
			case RKP_RKPPOYI_IDX -> this.rkppoyi;
			case RKP_RKPORDI_IDX -> this.rkpordi;
			case RKP_RKPBREI_IDX -> this.rkpbrei;
			case RKP_RKPHOEI_IDX -> this.rkphoei;
			case RKP_RKPHGAI_IDX -> this.rkphgai;
			case RKP_RKPVGAI_IDX -> this.rkpvgai;
			case RKP_RKPFLGI_IDX -> this.rkpflgi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}


	@Override
	public void setLongField(int nIdx, int value) {
		this.assertIsWriteable();
		switch (nIdx) {
			case RKP_RKPKEYI_IDX -> this.rkpkeyi = value;
			case RKP_RKPRAFKEYI_IDX -> this.rkprafkeyi = value;
			case RKP_RKPRAKKEYI_IDX -> this.rkprakkeyi = value;
			case RKP_RKPKYPKEYI_IDX -> this.rkpkypkeyi = value;
			case RKP_RKPPOXI_IDX -> this.rkppoxi = value;
			case RKP_RKPPOYI_IDX -> this.rkppoyi = value;
			case RKP_RKPORDI_IDX -> this.rkpordi = value;
			case RKP_RKPBREI_IDX -> this.rkpbrei = value;
			case RKP_RKPHOEI_IDX -> this.rkphoei = value;
			case RKP_RKPHGAI_IDX -> this.rkphgai = value;
			case RKP_RKPVGAI_IDX -> this.rkpvgai = value;
			case RKP_RKPFLGI_IDX -> this.rkpflgi = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}


	@Override
	public String getStringField(int nIdx) {
		return switch (nIdx) {
			case RKP_RKPCIDC_IDX -> this.rkpcidc;
			case RKP_RKPLYRC_IDX -> this.rkplyrc;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}


	/**
	 * Here the writability check comes before the null check, whereas the named String setters
	 * check null first, so on a read-only object a null value fails differently depending on the
	 * path used.
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		this.assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
			case RKP_RKPCIDC_IDX -> this.rkpcidc = value;
			case RKP_RKPLYRC_IDX -> this.rkplyrc = value;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}


	/**
	 * Reads all fifteen non-String fields as int, widening the three shorts; only indexes 14 and
	 * 16 and out-of-range indexes throw.
	 */
	public int getNumericField(int nIdx) {
		return switch (nIdx) {
			case RKP_RKPKEYI_IDX -> this.rkpkeyi;
			case RKP_RKPRAFKEYI_IDX -> this.rkprafkeyi;
			case RKP_RKPRAKKEYI_IDX -> this.rkprakkeyi;
			case RKP_RKPKYPKEYI_IDX -> this.rkpkypkeyi;
			case RKP_RKPNUMS_IDX -> this.rkpnums;
			case RKP_RKPPOXI_IDX -> this.rkppoxi;
			case RKP_RKPPOYI_IDX -> this.rkppoyi;
			case RKP_RKPORDI_IDX -> this.rkpordi;
			case RKP_RKPBREI_IDX -> this.rkpbrei;
			case RKP_RKPHOEI_IDX -> this.rkphoei;
			case RKP_RKPFTYS_IDX -> this.rkpftys;
			case RKP_RKPHGAI_IDX -> this.rkphgai;
			case RKP_RKPVGAI_IDX -> this.rkpvgai;
			case RKP_RKPFLGI_IDX -> this.rkpflgi;
			case RKP_RKPGRPI_IDX -> this.rkpgrpi;
			default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	}


	/**
	 * Builds the key object from the current rkpkeyi, so a key changed after construction is
	 * reflected.
	 */
	@Override
	public RkpKeyObj createKeyObj() {
		return new RkpKeyObj(this.rkpkeyi);
	}


	public int[] getKeyList() {
		return RkpData.KEYLIST;
	}


	/**
	 * All named setters follow this shape: check writability, store the value, mark the field's
	 * index as modified. Setting a value equal to the current one still marks it.
	 */
	public void setRkpkeyi(int value) {
		this.assertIsWriteable();
		this.rkpkeyi = value;
		this.modifiedFields.add(RKP_RKPKEYI_IDX);
	}


	public int getRkpkeyi() {
		return this.rkpkeyi;
	}


	/**
	 * The plain setter runs first, so if it throws, no condition is stored; a later call for the
	 * same field replaces the earlier condition in the map.
	 */
	public void setRkpkeyi(int value, ConditionEnum condition) {
		this.setRkpkeyi(value);
		this.fieldConditions.put(RKP_RKPKEYI_IDX, condition);
	}


	public void setRkprafkeyi(int value) {
		this.assertIsWriteable();
		this.rkprafkeyi = value;
		this.modifiedFields.add(RKP_RKPRAFKEYI_IDX);
	}


	public int getRkprafkeyi() {
		return this.rkprafkeyi;
	}


	public void setRkprafkeyi(int value, ConditionEnum condition) {
		this.setRkprafkeyi(value);
		this.fieldConditions.put(RKP_RKPRAFKEYI_IDX, condition);
	}


	public void setRkprakkeyi(int value) {
		this.assertIsWriteable();
		this.rkprakkeyi = value;
		this.modifiedFields.add(RKP_RKPRAKKEYI_IDX);
	}


	public int getRkprakkeyi() {
		return this.rkprakkeyi;
	}


	public void setRkprakkeyi(int value, ConditionEnum condition) {
		this.setRkprakkeyi(value);
		this.fieldConditions.put(RKP_RKPRAKKEYI_IDX, condition);
	}


	public void setRkpkypkeyi(int value) {
		this.assertIsWriteable();
		this.rkpkypkeyi = value;
		this.modifiedFields.add(RKP_RKPKYPKEYI_IDX);
	}


	public int getRkpkypkeyi() {
		return this.rkpkypkeyi;
	}


	public void setRkpkypkeyi(int value, ConditionEnum condition) {
		this.setRkpkypkeyi(value);
		this.fieldConditions.put(RKP_RKPKYPKEYI_IDX, condition);
	}


	public void setRkpnums(short value) {
		this.assertIsWriteable();
		this.rkpnums = value;
		this.modifiedFields.add(RKP_RKPNUMS_IDX);
	}


	public short getRkpnums() {
		return this.rkpnums;
	}


	public void setRkpnums(short value, ConditionEnum condition) {
		this.setRkpnums(value);
		this.fieldConditions.put(RKP_RKPNUMS_IDX, condition);
	}


	public void setRkppoxi(int value) {
		this.assertIsWriteable();
		this.rkppoxi = value;
		this.modifiedFields.add(RKP_RKPPOXI_IDX);
	}


	public int getRkppoxi() {
		return this.rkppoxi;
	}


	public void setRkppoxi(int value, ConditionEnum condition) {
		this.setRkppoxi(value);
		this.fieldConditions.put(RKP_RKPPOXI_IDX, condition);
	}


	public void setRkppoyi(int value) {
		this.assertIsWriteable();
		this.rkppoyi = value;
		this.modifiedFields.add(RKP_RKPPOYI_IDX);
	}


	public int getRkppoyi() {
		return this.rkppoyi;
	}


	public void setRkppoyi(int value, ConditionEnum condition) {
		this.setRkppoyi(value);
		this.fieldConditions.put(RKP_RKPPOYI_IDX, condition);
	}


	public void setRkpordi(int value) {
		this.assertIsWriteable();
		this.rkpordi = value;
		this.modifiedFields.add(RKP_RKPORDI_IDX);
	}


	public int getRkpordi() {
		return this.rkpordi;
	}


	public void setRkpordi(int value, ConditionEnum condition) {
		this.setRkpordi(value);
		this.fieldConditions.put(RKP_RKPORDI_IDX, condition);
	}


	public void setRkpbrei(int value) {
		this.assertIsWriteable();
		this.rkpbrei = value;
		this.modifiedFields.add(RKP_RKPBREI_IDX);
	}


	public int getRkpbrei() {
		return this.rkpbrei;
	}


	public void setRkpbrei(int value, ConditionEnum condition) {
		this.setRkpbrei(value);
		this.fieldConditions.put(RKP_RKPBREI_IDX, condition);
	}


	public void setRkphoei(int value) {
		this.assertIsWriteable();
		this.rkphoei = value;
		this.modifiedFields.add(RKP_RKPHOEI_IDX);
	}


	public int getRkphoei() {
		return this.rkphoei;
	}


	public void setRkphoei(int value, ConditionEnum condition) {
		this.setRkphoei(value);
		this.fieldConditions.put(RKP_RKPHOEI_IDX, condition);
	}


	public void setRkpftys(short value) {
		this.assertIsWriteable();
		this.rkpftys = value;
		this.modifiedFields.add(RKP_RKPFTYS_IDX);
	}


	public short getRkpftys() {
		return this.rkpftys;
	}


	public void setRkpftys(short value, ConditionEnum condition) {
		this.setRkpftys(value);
		this.fieldConditions.put(RKP_RKPFTYS_IDX, condition);
	}


	public void setRkphgai(int value) {
		this.assertIsWriteable();
		this.rkphgai = value;
		this.modifiedFields.add(RKP_RKPHGAI_IDX);
	}


	public int getRkphgai() {
		return this.rkphgai;
	}


	public void setRkphgai(int value, ConditionEnum condition) {
		this.setRkphgai(value);
		this.fieldConditions.put(RKP_RKPHGAI_IDX, condition);
	}


	public void setRkpvgai(int value) {
		this.assertIsWriteable();
		this.rkpvgai = value;
		this.modifiedFields.add(RKP_RKPVGAI_IDX);
	}


	public int getRkpvgai() {
		return this.rkpvgai;
	}


	public void setRkpvgai(int value, ConditionEnum condition) {
		this.setRkpvgai(value);
		this.fieldConditions.put(RKP_RKPVGAI_IDX, condition);
	}


	public void setRkpflgi(int value) {
		this.assertIsWriteable();
		this.rkpflgi = value;
		this.modifiedFields.add(RKP_RKPFLGI_IDX);
	}


	public int getRkpflgi() {
		return this.rkpflgi;
	}


	public void setRkpflgi(int value, ConditionEnum condition) {
		this.setRkpflgi(value);
		this.fieldConditions.put(RKP_RKPFLGI_IDX, condition);
	}


	/**
	 * Rejects null before checking writability; the same order is used in setRkplyrc.
	 */
	public void setRkpcidc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.rkpcidc = value;
		this.modifiedFields.add(RKP_RKPCIDC_IDX);
	}


	public String getRkpcidc() {
		return this.rkpcidc;
	}


	/**
	 * Stores the condition only after setRkpcidc has accepted the value, so a null value leaves
	 * any earlier condition for this field in place.
	 */
	public void setRkpcidc(String value, ConditionEnum condition) {
		this.setRkpcidc(value);
		this.fieldConditions.put(RKP_RKPCIDC_IDX, condition);
	}


	public void setRkpgrpi(short value) {
		this.assertIsWriteable();
		this.rkpgrpi = value;
		this.modifiedFields.add(RKP_RKPGRPI_IDX);
	}


	public short getRkpgrpi() {
		return this.rkpgrpi;
	}


	public void setRkpgrpi(short value, ConditionEnum condition) {
		this.setRkpgrpi(value);
		this.fieldConditions.put(RKP_RKPGRPI_IDX, condition);
	}


	public void setRkplyrc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		this.assertIsWriteable();
		this.rkplyrc = value;
		this.modifiedFields.add(RKP_RKPLYRC_IDX);
	}


	public String getRkplyrc() {
		return this.rkplyrc;
	}


	public void setRkplyrc(String value, ConditionEnum condition) {
		this.setRkplyrc(value);
		this.fieldConditions.put(RKP_RKPLYRC_IDX, condition);
	}
	/**
	 * Collects setter calls on a private RkpData, so each Builder call passes through the same
	 * writability checks, null checks and modification tracking as the record's own setters.
	 */
	public static final class Builder {

		private final RkpData data;

		public Builder() {
			this.data = new RkpData();
		}

		/**
		 * Clones the given record, so building on an existing record never changes the caller's
		 * object.
		 */
		public Builder(RkpData data) {
			this.data = data.clone();
		}

		/**
		 * Returns a new copy on each call, so the builder can be reused and every built record
		 * carries the fields and conditions set so far without sharing state with the builder or
		 * with other built records.
		 */
		public RkpData build() {
			return this.data.clone();
		}

		/**
		 * Each Builder setter passes straight to the record setter of the same name and returns
		 * this builder for chaining; failures such as a null String propagate to the caller
		 * unchanged.
		 */
		public Builder setRkpkeyi(int value) {
			this.data.setRkpkeyi(value);
			return this;
		}

		public Builder setRkpkeyi(int value, ConditionEnum condition) {
			this.data.setRkpkeyi(value, condition);
			return this;
		}

		public Builder setRkprafkeyi(int value) {
			this.data.setRkprafkeyi(value);
			return this;
		}

		public Builder setRkprafkeyi(int value, ConditionEnum condition) {
			this.data.setRkprafkeyi(value, condition);
			return this;
		}

		public Builder setRkprakkeyi(int value) {
			this.data.setRkprakkeyi(value);
			return this;
		}

		public Builder setRkprakkeyi(int value, ConditionEnum condition) {
			this.data.setRkprakkeyi(value, condition);
			return this;
		}

		public Builder setRkpkypkeyi(int value) {
			this.data.setRkpkypkeyi(value);
			return this;
		}

		public Builder setRkpkypkeyi(int value, ConditionEnum condition) {
			this.data.setRkpkypkeyi(value, condition);
			return this;
		}

		public Builder setRkpnums(short value) {
			this.data.setRkpnums(value);
			return this;
		}

		public Builder setRkpnums(short value, ConditionEnum condition) {
			this.data.setRkpnums(value, condition);
			return this;
		}

		public Builder setRkppoxi(int value) {
			this.data.setRkppoxi(value);
			return this;
		}

		public Builder setRkppoxi(int value, ConditionEnum condition) {
			this.data.setRkppoxi(value, condition);
			return this;
		}

		public Builder setRkppoyi(int value) {
			this.data.setRkppoyi(value);
			return this;
		}

		public Builder setRkppoyi(int value, ConditionEnum condition) {
			this.data.setRkppoyi(value, condition);
			return this;
		}

		public Builder setRkpordi(int value) {
			this.data.setRkpordi(value);
			return this;
		}

		public Builder setRkpordi(int value, ConditionEnum condition) {
			this.data.setRkpordi(value, condition);
			return this;
		}

		public Builder setRkpbrei(int value) {
			this.data.setRkpbrei(value);
			return this;
		}

		public Builder setRkpbrei(int value, ConditionEnum condition) {
			this.data.setRkpbrei(value, condition);
			return this;
		}

		public Builder setRkphoei(int value) {
			this.data.setRkphoei(value);
			return this;
		}

		public Builder setRkphoei(int value, ConditionEnum condition) {
			this.data.setRkphoei(value, condition);
			return this;
		}

		public Builder setRkpftys(short value) {
			this.data.setRkpftys(value);
			return this;
		}

		public Builder setRkpftys(short value, ConditionEnum condition) {
			this.data.setRkpftys(value, condition);
			return this;
		}

		public Builder setRkphgai(int value) {
			this.data.setRkphgai(value);
			return this;
		}

		public Builder setRkphgai(int value, ConditionEnum condition) {
			this.data.setRkphgai(value, condition);
			return this;
		}

		public Builder setRkpvgai(int value) {
			this.data.setRkpvgai(value);
			return this;
		}

		public Builder setRkpvgai(int value, ConditionEnum condition) {
			this.data.setRkpvgai(value, condition);
			return this;
		}

		public Builder setRkpflgi(int value) {
			this.data.setRkpflgi(value);
			return this;
		}

		public Builder setRkpflgi(int value, ConditionEnum condition) {
			this.data.setRkpflgi(value, condition);
			return this;
		}

		public Builder setRkpcidc(String value) {
			this.data.setRkpcidc(value);
			return this;
		}

		public Builder setRkpcidc(String value, ConditionEnum condition) {
			this.data.setRkpcidc(value, condition);
			return this;
		}

		public Builder setRkpgrpi(short value) {
			this.data.setRkpgrpi(value);
			return this;
		}

		public Builder setRkpgrpi(short value, ConditionEnum condition) {
			this.data.setRkpgrpi(value, condition);
			return this;
		}

		public Builder setRkplyrc(String value) {
			this.data.setRkplyrc(value);
			return this;
		}

		/**
		 * Like the other condition overloads, the value is set and marked modified before the
		 * condition is stored on the private copy.
		 */
		public Builder setRkplyrc(String value, ConditionEnum condition) {
			this.data.setRkplyrc(value, condition);
			return this;
		}
	}
}

/*
 * Holds one lpr row as five typed fields: two int keys, two strings and a date. It records which
 * field indices were set in modifiedFields and any per-field ConditionEnum in fieldConditions.
 * Generic callers reach fields by index through FIELDINFO and the typed get/set*Field switches,
 * while the named getters and setters cover the same fields, and both paths mark the index as
 * modified. The key part converts to an LprKeyObj and back, and LprDataRef supplies the table
 * references. Builder edits a private clone and hands out further clones.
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

public final class LprData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each index constant must equal both the first FieldInfo argument and that entry's position
	 * in FIELDINFO, since the lookups below index the array directly.
	 */
	public static final int LPR_LPRLISKEYI_IDX = 0;
	public static final int LPR_LPRLPTKEYI_IDX = 1;
	public static final int LPR_LPRFLDC_IDX = 2;
	public static final int LPR_LPRDLAD_IDX = 3;
	public static final int LPR_LPRNLBC_IDX = 4;

	@Override
	public LprData createDataSet() {
		return new LprData();
	}

	/**
	 * Goes through assign, so the copy takes the values and also the modified indices, conditions
	 * and notBindableFields of the source.
	 */
	public LprData(LprData _value) {
		super();
		assign(_value);
	}

	@Override
	public LprData clone() {
		return new LprData(this);
	}

	public LprData() {
		super();
		clear();
	}

	/**
	 * Starts from clear() defaults and copies only the two key values; exactly the indices in
	 * KEYLIST end up marked modified, whatever the key object had marked.
	 */
	public LprData(LprKeyObj _Obj) {
		clear();
		this.lprliskeyi = _Obj.getLprliskeyi();
		this.lprlptkeyi = _Obj.getLprlptkeyi();
		modifiedFields.clear();
		for (int i : KEYLIST) {
			modifiedFields.add(i);
		}
	}

	/**
	 * Gives the same result as building from an LprKeyObj with these two values: defaults
	 * elsewhere and indices 0 and 1 marked modified.
	 */
	public LprData(int lprliskeyi, int lprlptkeyi) {
		clear();
		this.lprliskeyi = lprliskeyi;
		this.lprlptkeyi = lprlptkeyi;
		modifiedFields.add(0);
		modifiedFields.add(1);
	}

	/**
	 * Entries 0 and 1 repeat LprKeyObj.FIELDINFO, so the key layout is the same in both classes.
	 */
	public static final FieldInfo[] FIELDINFO = {
			new FieldInfo(LPR_LPRLISKEYI_IDX, 1, 2, "lprliskeyi", 0, 0),
			new FieldInfo(LPR_LPRLPTKEYI_IDX, 1, 2, "lprlptkeyi", 0, 0),
			new FieldInfo(LPR_LPRFLDC_IDX, 2, 14, "lprfldc", 2000, 0),
			new FieldInfo(LPR_LPRDLAD_IDX, 2, 8, "lprdlad", 0, 0),
			new FieldInfo(LPR_LPRNLBC_IDX, 2, 14, "lprnlbc", 80, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("lpr", FIELDINFO, LagoDbVersionEnum.LAGO_6_4_2.value);

	/**
	 * getKeyList hands out this array itself, not a copy, so a caller writing into it changes it
	 * for every instance.
	 */
	private static final int[] KEYLIST = { 0, 1 };

	private int lprliskeyi;
	private int lprlptkeyi;
	private String lprfldc;
	private Date lprdlad;
	private String lprnlbc;

	public static int numLprFields() {
		return FIELDINFO.length;
	}

	/**
	 * These static lookups index FIELDINFO directly, so an index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getLprFieldType(int _nIdx) {
		return FIELDINFO[_nIdx].getType();
	}

	public static String getLprFieldName(int _nIdx) { 
		return FIELDINFO[_nIdx].getField(); 
	}

	public static int getLprFieldFlags(int _nIdx) {
		return FIELDINFO[_nIdx].getFlags();
	}

	public static int getLprFieldLength(int _nIdx) {
		return FIELDINFO[_nIdx].getLength();
	}

	/**
	 * A -1 from indexOf, meaning no field has that name, becomes an IllegalArgumentException, so
	 * callers never receive -1.
	 */
	public static int findLprField(String _field) {
		int nidx = indexOf(LprData.class, _field);
		if (nidx != -1) {
			return nidx;
		}
		throw new IllegalArgumentException("Illegal field name: " + _field);
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int _nIdx) {
		return FIELDINFO[_nIdx].getType();
	}

	@Override
	public String getFieldName(int _nIdx) {
		return FIELDINFO[_nIdx].getField();
	}

	@Override
	public int getFieldFlags(int _nIdx) {
		return FIELDINFO[_nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int _nIdx) {
		return FIELDINFO[_nIdx].getLength();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	@Override
	public TableRefInfo[] getTableRefInfo() {
		return LprDataRef.TABLEREFINFO;
	}

	/**
	 * Copies all five values and replaces, rather than merges, the three bookkeeping collections
	 * with the source's; a null collection on the source leaves the target's one empty. The Date
	 * is copied by reference, so this object and the source share one Date instance. Any other
	 * AbstractDataSet type, LprKeyObj included, is rejected.
	 */
	@Override
	public void assign(AbstractDataSet _value) {
		SafeGuard.notNull(_value, "DataSet to assign missing");
		if (_value instanceof LprData) {
			LprData _dataset = (LprData)_value;
			this.lprliskeyi = _dataset.lprliskeyi;
			this.lprlptkeyi = _dataset.lprlptkeyi;
			this.lprfldc = _dataset.lprfldc;
			this.lprdlad = _dataset.lprdlad;
			this.lprnlbc = _dataset.lprnlbc;
			modifiedFields.clear();
			if (_dataset.getModifiedFields() != null) {
				modifiedFields.addAll(_dataset.getModifiedFields());
			}
			fieldConditions.clear();
			if (_dataset.getFieldConditions() != null) {
				fieldConditions.putAll(_dataset.getFieldConditions());
			}
			notBindableFields.clear();
			if (_dataset.getNotBindableFields() != null) {
				notBindableFields.addAll(_dataset.getNotBindableFields());
			}
			return;
		}
		throw new IllegalArgumentException("Expected LprData");
	}

	/**
	 * Resets the values and modifiedFields only; fieldConditions and notBindableFields survive a
	 * clear.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		lprliskeyi = 0;
		lprlptkeyi = 0;
		lprfldc = "";
		// A new Date is built from the default's time, so changing this field's Date in place
		// cannot alter the default.
		lprdlad = new Date(CMDate.getDefaultDate().getTime());
		lprnlbc = "";
	}

	/**
	 * Compares all five values, null-safe for the reference fields, but ignores the modified
	 * indices, conditions and notBindableFields. Equal rows therefore have equal keys, which keeps
	 * the key-only hashCode consistent.
	 */
	@Override
	public boolean equals(Object _obj) {
		if (this == _obj) {
			return true;
		}
		if (_obj instanceof LprData) {
			LprData _other = (LprData)_obj;
			return (this.lprliskeyi == _other.lprliskeyi)
				&& (this.lprlptkeyi == _other.lprlptkeyi)
				&& (this.lprfldc == _other.lprfldc || (this.lprfldc != null && this.lprfldc.equals(_other.lprfldc)))
				&& (this.lprdlad == _other.lprdlad || (this.lprdlad != null && this.lprdlad.equals(_other.lprdlad)))
				&& (this.lprnlbc == _other.lprnlbc || (this.lprnlbc != null && this.lprnlbc.equals(_other.lprnlbc)));
		}
		return false;
	}

	/**
	 * Folds higher bits into the low bits with shifts and XORs; for example 0x10001 becomes
	 * 0x10011 after the first step and 0x11210 at the end.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	/**
	 * Uses only the key fields, with lprlptkeyi moved into the upper half: keys 1 and 1 give
	 * 0x10001 before smear. The top 16 bits of lprlptkeyi are shifted out, so keys that differ
	 * only there collide.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash ^= this.lprliskeyi;
		hash ^= this.lprlptkeyi << 16;
		return smear(hash);
	}

	/**
	 * Returns lprliskeyi alone, so every row sharing that value gives the same result whatever its
	 * lprlptkeyi.
	 */
	@Override
	public int getCMHash() {
		return this.lprliskeyi;
	}

	/**
	 * Only indices 0 and 1 hold ints. A valid index of another type throws the same
	 * DATASET_TYPE_MISMATCH as an out-of-range one.
	 */
	@Override
	public int getLongField(int _nIdx) {
		switch (_nIdx) {
			case 0:
				return this.lprliskeyi;
			case 1:
				return this.lprlptkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int _nIdx, int _value) {
		assertIsWriteable();
		switch (_nIdx) {
			case 0:
				this.lprliskeyi = _value;
				break;
			case 1:
				this.lprlptkeyi = _value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// This line is reached only after a valid index, so a rejected call leaves modifiedFields
		// unchanged.
		modifiedFields.add(_nIdx);
	}

	@Override
	public String getStringField(int _nIdx) {
		switch (_nIdx) {
			case 2:
				return this.lprfldc;
			case 4:
				return this.lprnlbc;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int _nIdx, String _value) {
		assertIsWriteable();
		// The null check comes before the index check, so a null value is refused even when the
		// index is also wrong.
		SafeGuard.notNull(_value, "Set method called with null value");
		switch (_nIdx) {
			case 2:
				this.lprfldc = _value;
				break;
			case 4:
				this.lprnlbc = _value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(_nIdx);
	}

	@Override
	public Date getDateTimeField(int _nIdx) {
		switch (_nIdx) {
			case 3:
				return this.lprdlad;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setDateTimeField(int _nIdx, Date _value) {
		assertIsWriteable();
		SafeGuard.notNull(_value, "Set method called with null value");
		switch (_nIdx) {
			case 3:
				this.lprdlad = _value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(_nIdx);
	}

	/**
	 * Uses the same mapping as getLongField, since the two key fields are the only numeric ones.
	 */
	@Override
	public int getNumericField(int _nIdx) {
		switch (_nIdx) {
			case 0:
				return this.lprliskeyi;
			case 1:
				return this.lprlptkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The new key marks both fields modified, whatever this row had marked.
	 */
	@Override
	public LprKeyObj createKeyObj() {
		return new LprKeyObj(lprliskeyi, lprlptkeyi);
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setLprliskeyi(int _value) {
		assertIsWriteable();
		this.lprliskeyi = _value;
		modifiedFields.add(0);
	}

	public int getLprliskeyi() {
		return this.lprliskeyi;
	}

	/**
	 * The condition is stored only after the plain setter returns normally, so a rejected value
	 * leaves no condition behind. The same holds for every conditional setter below.
	 */
	public void setLprliskeyi(int _value, ConditionEnum _con) {
		setLprliskeyi(_value);
		fieldConditions.put(0, _con);
	}

	public void setLprlptkeyi(int _value) {
		assertIsWriteable();
		this.lprlptkeyi = _value;
		modifiedFields.add(1);
	}

	public int getLprlptkeyi() {
		return this.lprlptkeyi;
	}

	public void setLprlptkeyi(int _value, ConditionEnum _con) {
		setLprlptkeyi(_value);
		fieldConditions.put(1, _con);
	}

	public void setLprfldc(String _value) {
		SafeGuard.notNull(_value, "Set method called with null value");
		assertIsWriteable();
		this.lprfldc = _value;
		modifiedFields.add(2);
	}

	public String getLprfldc() {
		return this.lprfldc;
	}

	public void setLprfldc(String _value, ConditionEnum _con) {
		setLprfldc(_value);
		fieldConditions.put(2, _con);
	}

	public void setLprdlad(Date _value) {
		SafeGuard.notNull(_value, "Set method called with null value");
		assertIsWriteable();
		this.lprdlad = _value;
		modifiedFields.add(3);
	}

	public Date getLprdlad() {
		return this.lprdlad;
	}

	public void setLprdlad(Date _value, ConditionEnum _con) {
		setLprdlad(_value);
		fieldConditions.put(3, _con);
	}

	public void setLprnlbc(String _value) {
		SafeGuard.notNull(_value, "Set method called with null value");
		assertIsWriteable();
		this.lprnlbc = _value;
		modifiedFields.add(4);
	}

	public String getLprnlbc() {
		return this.lprnlbc;
	}

	public void setLprnlbc(String _value, ConditionEnum _con) {
		setLprnlbc(_value);
		fieldConditions.put(4, _con);
	}

	/**
	 * Mutates a private LprData that no caller can reach; a source passed in is cloned first and
	 * stays unchanged.
	 */
	public static final class Builder {

		private final LprData data;

		public Builder() {
			super();
			data = new LprData();
		}

		public Builder(LprData source) {
			super();
			data = source.clone();
		}

		/**
		 * Returns a fresh clone on each call, so later setter calls on the builder do not alter
		 * rows already built. Because of assign, these clones still share the Date object.
		 */
		public LprData build() {
			return data.clone();
		}

		/**
		 * Each builder setter delegates to the row's own setter, so the writeability checks, null
		 * checks, conditions and modified-field tracking apply unchanged.
		 */
		public Builder setLprliskeyi(int _value) {
			data.setLprliskeyi(_value);
			return this;
		}

		public Builder setLprliskeyi(int _value, ConditionEnum _con) {
			data.setLprliskeyi(_value, _con);
			return this;
		}

		public Builder setLprlptkeyi(int _value) {
			data.setLprlptkeyi(_value);
			return this;
		}

		public Builder setLprlptkeyi(int _value, ConditionEnum _con) {
			data.setLprlptkeyi(_value, _con);
			return this;
		}

		public Builder setLprfldc(String _value) {
			data.setLprfldc(_value);
			return this;
		}

		public Builder setLprfldc(String _value, ConditionEnum _con) {
			data.setLprfldc(_value, _con);
			return this;
		}

		public Builder setLprdlad(Date _value) {
			data.setLprdlad(_value);
			return this;
		}

		public Builder setLprdlad(Date _value, ConditionEnum _con) {
			data.setLprdlad(_value, _con);
			return this;
		}

		public Builder setLprnlbc(String _value) {
			data.setLprnlbc(_value);
			return this;
		}

		public Builder setLprnlbc(String _value, ConditionEnum _con) {
			data.setLprnlbc(_value, _con);
			return this;
		}
	}
}

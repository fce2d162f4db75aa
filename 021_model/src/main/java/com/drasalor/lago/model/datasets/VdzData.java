/*
 * Holds one row of the "vdz" table as five typed fields, reachable by name, by index or through
 * generic typed getters and setters. The static FIELDINFO, TABLEINFO and KEYLIST tables describe
 * that layout and are what the metadata overrides return. The base's modifiedFields and
 * fieldConditions record which fields were set and under what condition. Every setter, typed or
 * generic, calls assertIsWriteable, stores the value and marks that field index as modified.
 * Hashing and key objects use vdzkavkeyi alone, while equals compares all five values. The nested
 * Builder works on a private copy and hands out clones.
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

public final class VdzData extends DataSet implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	/**
	 * These indexes match the positions in FIELDINFO and are the keys stored in modifiedFields and
	 * fieldConditions.
	 */
	public final static int VDZ_VDZKAVKEYI_IDX            = 0;
	public final static int VDZ_VDZKDRKEYI_IDX            = 1;
	public final static int VDZ_VDZSTYS_IDX               = 2;
	public final static int VDZ_VDZSPOI_IDX               = 3;
	public final static int VDZ_VDZNUMI_IDX               = 4;

	/**
	 * Entries must stay in the order of the index constants, because the static accessors read
	 * FIELDINFO[nIdx] directly.
	 */
	public final static FieldInfo[] FIELDINFO =
	{
		new FieldInfo(VDZ_VDZKAVKEYI_IDX, 9, 2, "vdzkavkeyi",   0 , 0),
		new FieldInfo(VDZ_VDZKDRKEYI_IDX, 8, 2, "vdzkdrkeyi",   0 , 0),
		new FieldInfo(VDZ_VDZSTYS_IDX,    0, 1, "vdzstys"   ,   0 , 0),
		new FieldInfo(VDZ_VDZSPOI_IDX,    2, 2, "vdzspoi"   ,   0 , 0),
		new FieldInfo(VDZ_VDZNUMI_IDX,    2, 2, "vdznumi"   ,   0 , 0),
	};

	public final static TableInfo TABLEINFO = new TableInfo("vdz", FIELDINFO, 0);

	/**
	 * vdzkavkeyi is the only key field, and createKeyObj, hashCode and getCMHash read just that
	 * value.
	 */
	private final static int[] KEYLIST = { VDZ_VDZKAVKEYI_IDX };

	private int vdzkavkeyi = 0;
	private int vdzkdrkeyi = 0;
	private short vdzstys = 0x0;
	private int vdzspoi = 0;
	private int vdznumi = 0;

	public VdzData() {
		super();
		clear();
	}

	/**
	 * Only the key is taken from the VdzKeyObj. modifiedFields is then rebuilt from getKeyList, so
	 * afterwards exactly the key fields are marked.
	 */
	public VdzData(final VdzKeyObj key) {
		super();
		clear();
		this.vdzkavkeyi = key.getVdzkavkeyi();
		modifiedFields.clear();
		for (final int field : getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Only the key is marked as modified; the other four fields stay at zero and unmarked.
	 */
	public VdzData(final int vdzkavkeyi) {
		super();
		clear();
		this.vdzkavkeyi = vdzkavkeyi;
		this.modifiedFields.add(VDZ_VDZKAVKEYI_IDX);
	}

	/**
	 * assign copies the values and all three tracking collections, so the new object reports the
	 * same modified fields and conditions as the source.
	 */
	public VdzData(final VdzData dataset) {
		super();
		this.assign((AbstractDataSet)dataset);
	}

	@Override
	public VdzData clone() {
		final VdzData created = new VdzData(this);
		return created;
	}

	public static int numVdzFields() {
		return VdzData.FIELDINFO.length;
	}

	/**
	 * These static helpers index FIELDINFO directly. An index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException, not the IllegalArgumentException that the typed accessors
	 * throw.
	 */
	public static int getVdzFieldType(final int nIdx) {
		return VdzData.FIELDINFO[nIdx].getType();
	}

	public static String getVdzFieldName(final int nIdx) {
		return VdzData.FIELDINFO[nIdx].getField();
	}

	public static int getVdzFieldFlags(final int nIdx) {
		return VdzData.FIELDINFO[nIdx].getFlags();
	}

	public static int getVdzFieldLength(final int nIdx) {
		return VdzData.FIELDINFO[nIdx].getLength();
	}

	/**
	 * DataSet.indexOf signals a missing name with -1. That is turned into an exception here, so
	 * callers never receive -1.
	 */
	public static int findVdzField(final String fieldName) {
		final int index = DataSet.indexOf(VdzData.class, fieldName);
		if (index != -1) {
			return index;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}

	/**
	 * The instance metadata overrides delegate to the static helpers, so both routes read the same
	 * FIELDINFO.
	 */
	@Override
	public int numFields() {
		return VdzData.numVdzFields();
	}

	@Override
	public int getFieldType(final int nIdx) {
		return VdzData.getVdzFieldType(nIdx);
	}

	@Override
	public String getFieldName(final int nIdx) {
		return VdzData.getVdzFieldName(nIdx);
	}

	@Override
	public int getFieldFlags(final int nIdx) {
		return VdzData.getVdzFieldFlags(nIdx);
	}

	@Override
	public int getFieldLen(final int nIdx) {
		return VdzData.getVdzFieldLength(nIdx);
	}


	@Override
	public VdzData createDataSet() {
		return new VdzData();
	}

	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return VdzData.FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return VdzData.TABLEINFO;
	}

	/**
	 * The references live in VdzDataRef, and every instance returns that same shared array.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		return VdzDataRef.TABLEREFINFO;
	}

	@Override
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof VdzData)
		{
			final VdzData tv = (VdzData)value;
			this.vdzkavkeyi = tv.vdzkavkeyi;
			this.vdzkdrkeyi = tv.vdzkdrkeyi;
			this.vdzstys = tv.vdzstys;
			this.vdzspoi = tv.vdzspoi;
			this.vdznumi = tv.vdznumi;
			this.modifiedFields.clear();
			if (tv.getModifiedFields() != null) {
				this.modifiedFields.addAll(tv.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (tv.getFieldConditions() != null) {
				this.fieldConditions.putAll(tv.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (tv.getNotBindableFields() != null) {
				this.notBindableFields.addAll(tv.getNotBindableFields());
			}
		}
		else
			throw new IllegalArgumentException("Expected VdzData");
	}

	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.vdzkavkeyi = 0;
		this.vdzkdrkeyi = 0;
		this.vdzstys = 0x0;
		this.vdzspoi = 0;
		this.vdznumi = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}

		if (value instanceof VdzData)
		{
			final VdzData tv = (VdzData)value;
			return
				(this.vdzkavkeyi == tv.vdzkavkeyi)
				&&
				(this.vdzkdrkeyi == tv.vdzkdrkeyi)
				&&
				(this.vdzstys == tv.vdzstys)
				&&
				(this.vdzspoi == tv.vdzspoi)
				&&
				(this.vdznumi == tv.vdznumi)
			;
		}
		return false;
	}
	
	/**
	 * Folds high bits into low bits, so tables that index by the low bits still tell such keys
	 * apart. For example, 4096 becomes 4097 after the first line and 4385 after the second.
	 */
	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(this.vdzkavkeyi);
	}

	@Override
	public int getCMHash() {
		return this.vdzkavkeyi;
	}

	@Override
	public short getShortField(final int nIdx) {
		switch (nIdx) {
			case VDZ_VDZSTYS_IDX: return this.vdzstys;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setShortField(final int nIdx, final short value) {
		assertIsWriteable();
		switch (nIdx) {
			case VDZ_VDZSTYS_IDX:
			this.vdzstys = value;
			this.modifiedFields.add(nIdx);
			break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(final int nIdx) {
		switch (nIdx) {
			case VDZ_VDZKAVKEYI_IDX: return this.vdzkavkeyi;
			case VDZ_VDZKDRKEYI_IDX: return this.vdzkdrkeyi;
			case VDZ_VDZSPOI_IDX: return this.vdzspoi;
			case VDZ_VDZNUMI_IDX: return this.vdznumi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		assertIsWriteable();
		switch (nIdx) {
			case VDZ_VDZKAVKEYI_IDX: this.vdzkavkeyi = value; break;
			case VDZ_VDZKDRKEYI_IDX: this.vdzkdrkeyi = value; break;
			case VDZ_VDZSPOI_IDX: this.vdzspoi = value; break;
			case VDZ_VDZNUMI_IDX: this.vdznumi = value; break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
			case VDZ_VDZKAVKEYI_IDX: return this.vdzkavkeyi;
			case VDZ_VDZKDRKEYI_IDX: return this.vdzkdrkeyi;
			case VDZ_VDZSTYS_IDX: return this.vdzstys;
			case VDZ_VDZSPOI_IDX: return this.vdzspoi;
			case VDZ_VDZNUMI_IDX: return this.vdznumi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}


	@Override
	public VdzKeyObj createKeyObj() {
		return new VdzKeyObj(this.vdzkavkeyi);
	}

	@Override
	public int[] getKeyList() {
		return VdzData.KEYLIST;
	}

	public void setVdzkavkeyi(final int value) {
		assertIsWriteable();
		this.vdzkavkeyi = value;
		this.modifiedFields.add(VDZ_VDZKAVKEYI_IDX);
	}

	public int getVdzkavkeyi() {
		return this.vdzkavkeyi;
	}

	/**
	 * The value is set and marked first, and then the condition is stored under the same field
	 * index, replacing any earlier condition for that field; the other condition overloads follow
	 * the same pattern.
	 */
	public void setVdzkavkeyi(final int value, final ConditionEnum condition) {
		setVdzkavkeyi(value);
		this.fieldConditions.put(VDZ_VDZKAVKEYI_IDX, condition);
	}

	public void setVdzkdrkeyi(final int value) {
		assertIsWriteable();
		this.vdzkdrkeyi = value;
		this.modifiedFields.add(VDZ_VDZKDRKEYI_IDX);
	}

	public int getVdzkdrkeyi() {
		return this.vdzkdrkeyi;
	}

	public void setVdzkdrkeyi(final int value, final ConditionEnum condition) {
		setVdzkdrkeyi(value);
		this.fieldConditions.put(VDZ_VDZKDRKEYI_IDX, condition);
	}

	public void setVdzstys(final short value) {
		assertIsWriteable();
		this.vdzstys = value;
		this.modifiedFields.add(VDZ_VDZSTYS_IDX);
	}

	public short getVdzstys() {
		return this.vdzstys;
	}

	public void setVdzstys(final short value, final ConditionEnum condition) {
		setVdzstys(value);
		this.fieldConditions.put(VDZ_VDZSTYS_IDX, condition);
	}

	public void setVdzspoi(final int value) {
		assertIsWriteable();
		this.vdzspoi = value;
		this.modifiedFields.add(VDZ_VDZSPOI_IDX);
	}

	public int getVdzspoi() {
		return this.vdzspoi;
	}

	public void setVdzspoi(final int value, final ConditionEnum condition) {
		setVdzspoi(value);
		this.fieldConditions.put(VDZ_VDZSPOI_IDX, condition);
	}

	public void setVdznumi(final int value) {
		assertIsWriteable();
		this.vdznumi = value;
		this.modifiedFields.add(VDZ_VDZNUMI_IDX);
	}

	public int getVdznumi() {
		return this.vdznumi;
	}

	public void setVdznumi(final int value, final ConditionEnum condition) {
		setVdznumi(value);
		this.fieldConditions.put(VDZ_VDZNUMI_IDX, condition);
	}

	/**
	 * Both the constructor and build clone, so builder setters never change the caller's input or
	 * objects already built. Each build returns a separate copy.
	 */
	public final static class Builder {

		private final VdzData data;

		public Builder () {
			this.data = new VdzData();
		}

		public Builder (final VdzData data) {
			this.data = data.clone();
		}

		public VdzData build() {
			return this.data.clone();
		}

		/**
		 * Each setter returns the builder for chaining and records the same modified marks and
		 * conditions as the plain setters, which build carries over.
		 */
		public Builder setVdzkavkeyi(final int value) {
			this.data.setVdzkavkeyi(value);
			return this;
		}

		public Builder setVdzkavkeyi(final int value, final ConditionEnum condition) {
			this.data.setVdzkavkeyi(value, condition);
			return this;
		}

		public Builder setVdzkdrkeyi(final int value) {
			this.data.setVdzkdrkeyi(value);
			return this;
		}

		public Builder setVdzkdrkeyi(final int value, final ConditionEnum condition) {
			this.data.setVdzkdrkeyi(value, condition);
			return this;
		}

		public Builder setVdzstys(final short value) {
			this.data.setVdzstys(value);
			return this;
		}

		public Builder setVdzstys(final short value, final ConditionEnum condition) {
			this.data.setVdzstys(value, condition);
			return this;
		}

		public Builder setVdzspoi(final int value) {
			this.data.setVdzspoi(value);
			return this;
		}

		public Builder setVdzspoi(final int value, final ConditionEnum condition) {
			this.data.setVdzspoi(value, condition);
			return this;
		}

		public Builder setVdznumi(final int value) {
			this.data.setVdznumi(value);
			return this;
		}

		public Builder setVdznumi(final int value, final ConditionEnum condition) {
			this.data.setVdznumi(value, condition);
			return this;
		}
	}

}

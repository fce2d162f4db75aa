/*
 * Carries only the vdzkavkeyi key of a "vdz" row, using the same field index, modified marking and
 * condition handling as VdzData. It is produced by VdzData.createKeyObj or parsed from a string by
 * toVdzKeyObj. createReferencedDataSet supplies a blank VdzData. equals compares only the key, and
 * hashCode gives the same value as a VdzData with the same key.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

public final class VdzKeyObj extends DataSetKey implements Cloneable, CMHashable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Same index as the key field in VdzData, so a modified mark or condition refers to the same
	 * field in both classes.
	 */
	public final static int VDZ_VDZKAVKEYI_IDX            = 0;

	public final static FieldInfo[] FIELDINFO =
	{
		new FieldInfo(VDZ_VDZKAVKEYI_IDX, 9, 2, "vdzkavkeyi",   0 , 0),
	};

	public final static TableInfo TABLEINFO = new TableInfo("vdz", FIELDINFO, 0);

	private final static int[] KEYLIST = { VDZ_VDZKAVKEYI_IDX };

	private int vdzkavkeyi = 0;

	public VdzKeyObj () {
		super();
		clear();
	}

	public VdzKeyObj (final int vdzkavkeyi) {
		super();
		clear();
		this.vdzkavkeyi = vdzkavkeyi;
		this.modifiedFields.add(VDZ_VDZKAVKEYI_IDX);
	}

	/**
	 * assign copies the key and the three tracking collections.
	 */
	public VdzKeyObj (final VdzKeyObj dataset) {
		super();
		this.assign((AbstractDataSet)dataset);
	}

	@Override
	public VdzKeyObj clone() {
		final VdzKeyObj created = new VdzKeyObj(this);
		return created;
	}

	@Override
	public VdzData createReferencedDataSet() {
		return new VdzData();
	}

	@Override
	public int numFields() {
		return VdzKeyObj.FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx) {
		return VdzKeyObj.FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(final int nIdx) {
		return VdzKeyObj.FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(final int nIdx) {
		return VdzKeyObj.FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(final int nIdx) {
		return VdzKeyObj.FIELDINFO[nIdx].getLength();
	}

	@Override
	public VdzKeyObj createDataSet() {
		return new VdzKeyObj();
	}


	@Override
	public String getTabName() {
		return VdzKeyObj.TABLEINFO.getTable();
	}

	@Override
	public FieldInfo[] getFieldInfoArr() {
		return VdzKeyObj.FIELDINFO;
	}

	@Override
	public TableInfo getTableInfo() {
		return VdzKeyObj.TABLEINFO;
	}

	@Override
	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	@Override
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof VdzKeyObj)
		{
			final VdzKeyObj tk = (VdzKeyObj)value;
			this.vdzkavkeyi = tk.vdzkavkeyi;
			this.modifiedFields.clear();
			if (tk.getModifiedFields() != null) {
				this.modifiedFields.addAll(tk.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (tk.getFieldConditions() != null) {
				this.fieldConditions.putAll(tk.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (tk.getNotBindableFields() != null) {
				this.notBindableFields.addAll(tk.getNotBindableFields());
			}
		}
		else
			throw new IllegalArgumentException("Expected VdzKeyObj");
	}

	@Override
	public void clear() {
		this.modifiedFields.clear();
		this.vdzkavkeyi = 0;
	}


	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof VdzKeyObj)
		{
			VdzKeyObj tk = (VdzKeyObj)value;
			return
				(this.vdzkavkeyi == tk.vdzkavkeyi)
			;
		}
		return false;
	}
	
	/**
	 * Uses the same mixing as VdzData.smear, which keeps hashCode equal for a key and its row.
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
	public int getLongField(final int nIdx) {
		switch (nIdx) {
			case VDZ_VDZKAVKEYI_IDX: return this.vdzkavkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(final int nIdx, final int value) {
		switch (nIdx) {
			case VDZ_VDZKAVKEYI_IDX:
			this.vdzkavkeyi = value;
			this.modifiedFields.add(nIdx);
			break;

			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(final int nIdx) {
		switch (nIdx) {
			case VDZ_VDZKAVKEYI_IDX: return this.vdzkavkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int[] getKeyList() {
		return VdzKeyObj.KEYLIST;
	}


	public void setVdzkavkeyi(final int value) {
		this.vdzkavkeyi = value;
		this.modifiedFields.add(VDZ_VDZKAVKEYI_IDX);
	}

	public int getVdzkavkeyi() {
		return this.vdzkavkeyi;
	}

	public void setVdzkavkeyi(final int value, final ConditionEnum condition) {
		setVdzkavkeyi(value);
		this.fieldConditions.put(VDZ_VDZKAVKEYI_IDX, condition);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text such as
	 * "12a". "42" gives a key of 42 that is marked as modified.
	 */
	public static VdzKeyObj toVdzKeyObj(final String vdzkavkeyi) {
		return new VdzKeyObj(Integer.parseInt(vdzkavkeyi));
	}


}

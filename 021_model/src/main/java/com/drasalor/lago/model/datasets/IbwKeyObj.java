/*
 * Key object for the ibw table, carrying the same two fields as IbwData with the same field layout
 * and table name. Constructors and setters record the indices of written fields in the inherited
 * modifiedFields, and the condition setters add a ConditionEnum per index, as IbwData does. Unlike
 * IbwData, these setters make no writeability check. createReferencedDataSet yields an empty
 * IbwData, and IbwData's constructor that takes a key copies the values back. toIbwKeyObj builds a
 * key from text by parsing the first value as a decimal int.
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

import java.util.Objects;

public final class IbwKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int IBW_IBWLANKEYI_IDX = 0;

	public static final int IBW_IBWWORC_IDX = 1;

	/**
	 * Same entries as IbwData.FIELDINFO, ordered by the IDX constants. The metadata accessors
	 * index it directly, so an index outside 0..1 throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = { new FieldInfo(0, // IBW_IBWLANKEYI_IDX
			9, 2, "ibwlankeyi", 0, 0), new FieldInfo(1, // IBW_IBWWORC_IDX
					1, 14, "ibwworc", 200, 0) };

	public static final TableInfo TABLEINFO = new TableInfo("ibw", FIELDINFO, 0);

	private static final int[] KEYLIST = { IBW_IBWLANKEYI_IDX, IBW_IBWWORC_IDX };

	private int ibwlankeyi;
	private String ibwworc;

	public IbwKeyObj() {
		clear();
	}

	/**
	 * Both fields are marked modified as they are stored, so a key made this way reports both as
	 * set.
	 */
	public IbwKeyObj(int ibwlankeyi, String ibwworc) {
		clear();
		this.ibwlankeyi = ibwlankeyi;
		modifiedFields.add(IBW_IBWLANKEYI_IDX);

		this.ibwworc = ibwworc;
		modifiedFields.add(IBW_IBWWORC_IDX);

	}

	public IbwKeyObj(IbwKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public IbwKeyObj clone() {
		return new IbwKeyObj(this);
	}

	@Override
	public IbwData createReferencedDataSet() {
		return new IbwData();
	}

	@Override
	public int numFields() {
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	@Override
	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	@Override
	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	@Override
	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public IbwKeyObj createDataSet() {
		return new IbwKeyObj();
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
		// Returns a new empty array on each call, whereas IbwData returns the shared
		// IbwDataRef.TABLEREFINFO.
		return new TableRefInfo[] {};
	}

	@SuppressWarnings("unused")
	@Override
	public void assign(AbstractDataSet value) {
		// Copies both values and replaces the modified, condition and not-bindable collections
		// with the source's contents. A collection the source reports as null leaves the target's
		// one empty.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof IbwKeyObj) {
			IbwKeyObj dataset = (IbwKeyObj) value;
			this.ibwlankeyi = dataset.ibwlankeyi;
			this.ibwworc = dataset.ibwworc;
			this.modifiedFields.clear();
			if (( dataset.getModifiedFields() != null) ) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (( dataset.getFieldConditions() != null)) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (( dataset.getNotBindableFields() != null)) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}
			return;
		}
		throw new IllegalArgumentException("Expected IbwKeyObj");
	}

	@Override
	public void clear() {
		// Leaves fieldConditions and notBindableFields as they are.
		this.modifiedFields.clear();
		this.ibwlankeyi = 0;
		this.ibwworc = "";
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof IbwKeyObj) {
			IbwKeyObj other = (IbwKeyObj) value;
			// Only the two values count. Tracking state is ignored, and an IbwData with the same
			// values is never equal.
			return ibwlankeyi == other.ibwlankeyi && Objects.equals(ibwworc, other.ibwworc);
		} else {
			return false;
		}
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		// Uses the same formula as IbwData.hashCode, so a key and a record with equal values hash
		// alike. For example, ibwlankeyi 3 with ibwworc "" gives smear(3) = 3.
		return smear(this.ibwlankeyi ^ ibwworc.hashCode() << 16);
	}

	@Override
	public int getCMHash() {
		// Only ibwlankeyi contributes, matching IbwData.getCMHash.
		return ibwlankeyi;
	}

	@Override
	public int getLongField(int nIdx) {
		switch (nIdx) {
		case IBW_IBWLANKEYI_IDX:
			return ibwlankeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setLongField(int nIdx, int value) {
		// An index other than IBW_IBWLANKEYI_IDX throws before anything changes.
		switch (nIdx) {
		case IBW_IBWLANKEYI_IDX:
			ibwlankeyi = value;
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public String getStringField(int nIdx) {
		switch (nIdx) {
		case IBW_IBWWORC_IDX:
			return ibwworc;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public void setStringField(int nIdx, String value) {
		// Null is refused before the index is looked at, so a null value fails even for an index
		// the switch would reject.
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
		case IBW_IBWWORC_IDX:
			ibwworc = value;
			modifiedFields.add(nIdx);
			break;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getNumericField(int nIdx) {
		switch (nIdx) {
		case IBW_IBWLANKEYI_IDX:
			return ibwlankeyi;
		default:
			throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setIbwlankeyi(int ibwlankeyi) {
		this.ibwlankeyi = ibwlankeyi;
		modifiedFields.add(IBW_IBWLANKEYI_IDX);
	}

	public int getIbwlankeyi() {
		return ibwlankeyi;
	}

	public void setIbwlankeyi(int ibwlankeyi, ConditionEnum condition) {
		// The condition is stored only after the plain setter succeeds.
		setIbwlankeyi(ibwlankeyi);
		this.fieldConditions.put(IBW_IBWLANKEYI_IDX, condition);
	}

	public void setIbwworc(String ibwworc) {
		SafeGuard.notNull(ibwworc, "Set method called with null value");
		this.ibwworc = ibwworc;
		modifiedFields.add(IBW_IBWWORC_IDX);
	}

	public String getIbwworc() {
		return ibwworc;
	}

	public void setIbwworc(String ibwworc, ConditionEnum condition) {
		setIbwworc(ibwworc);
		this.fieldConditions.put(IBW_IBWWORC_IDX, condition);
	}

	/**
	 * Converts multiple string-values into a IbwKeyObj object.
	 *
	 * @param ibwlankeyi Value for the ibwlankeyi key-field
	 * @param ibwworc Value for the ibwworc key-field
	 * @return A IbwKeyObj object with the converted field-values
	 */
	public static IbwKeyObj toIbwKeyObj(String ibwlankeyi, String ibwworc) {
		// Only the first argument is parsed. ("42", "x") yields ibwlankeyi 42 and ibwworc "x",
		// while a first argument that is null, empty or not a decimal int, such as "4a", makes
		// Integer.parseInt throw NumberFormatException.
		return new IbwKeyObj(Integer.parseInt(ibwlankeyi), ibwworc);
	}

}

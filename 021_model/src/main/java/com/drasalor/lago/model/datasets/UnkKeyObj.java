/*
 * Key object for table "unk", holding an int field and a short field. Callers reach them through
 * named accessors or through indices that match the _IDX constants and the FIELDINFO order. Each
 * setter records the touched index in the inherited modifiedFields, and the condition variants
 * also store a ConditionEnum in fieldConditions. Equality and hashing use only the two values, not
 * this bookkeeping.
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

/**
 * Unk
 */
public final class UnkKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int UNK_UNKUNTKEYI_IDX = 0;
	public static final int UNK_UNKKTGS_IDX = 1;
	/**
	 * The getField* methods index straight into this array, so an index outside 0..1 raises
	 * ArrayIndexOutOfBoundsException, not the IllegalArgumentException that the switch-based
	 * accessors throw.
	 */
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(0, 9, 2, "unkuntkeyi", 0, 0),
		new FieldInfo(1, 1, 1, "unkktgs", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("unk", FIELDINFO, 0);
	private static final int[] KEYLIST = { 0, 1};
	
	private int unkuntkeyi;
	private short unkktgs;

	public UnkKeyObj() {
		clear();
	}

	/**
	 * Unlike the no-argument constructor, this one marks indices 0 and 1 as modified after clear,
	 * so a key built from values reports both fields as set.
	 */
	public UnkKeyObj(final int unkuntkeyi, final short unkktgs) {
		clear();


		this.unkuntkeyi = unkuntkeyi;
		this.unkktgs = unkktgs;
		modifiedFields.add(0);
		modifiedFields.add(1);

	}

	public UnkKeyObj(final UnkKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public UnkKeyObj clone() {
		return new UnkKeyObj(this);
	}

	@Override
	public UnkData createReferencedDataSet() {
		return new UnkData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(final int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

  @Override
  public UnkKeyObj createDataSet() {
    return new UnkKeyObj();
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

	public TableRefInfo[] getTableRefInfo() {
		return new TableRefInfo[0];
	}

	/**
	 * All three bookkeeping collections are cleared before copying, so this object mirrors the
	 * source instead of merging with its earlier state. A null collection on the source leaves the
	 * matching one here empty. Any other type, UnkData included, gets IllegalArgumentException.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof UnkKeyObj) {
			final UnkKeyObj dataset = (UnkKeyObj)value;
			unkuntkeyi = dataset.unkuntkeyi;
			unkktgs = dataset.unkktgs;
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
			return;
		}
		throw new IllegalArgumentException("Expected UnkKeyObj");
	}

	/**
	 * Resets both values to 0 and empties modifiedFields, but leaves fieldConditions and
	 * notBindableFields untouched.
	 */
	@Override
	public void clear() {
		modifiedFields.clear();
		unkuntkeyi = 0;
		unkktgs = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof UnkKeyObj) {
			final UnkKeyObj other = (UnkKeyObj) value;
			return (unkuntkeyi == other.unkuntkeyi) &&
				(unkktgs == other.unkktgs);
		}
		return false;
	}

	private final int smear( final int hashCode) { // Hashcode hardener
		int theHash = hashCode;
		theHash ^= (theHash >>> 20) ^ (theHash >>> 12);
		return (theHash ^ (theHash >>> 7) ^ (theHash >>> 4));
	} 

	/**
	 * The short is moved into the upper half before the XOR, and smear folds high bits down.
	 * Example: values 1 and 1 give 0x10001, which smear turns into 0x11210. A negative unkktgs is
	 * sign-extended first, so -1 contributes 0xFFFF0000.
	 */
	@Override
	public int hashCode() {
		int ret = unkuntkeyi;
		ret = ret ^ (unkktgs << 16);
		return smear(ret);
	}

	/**
	 * Only unkktgs counts here, so keys that differ only in unkuntkeyi share this value.
	 */
	public int getCMHash() {
		return unkktgs;
	}

	public short getShortField(final int nIdx) {
		switch(nIdx) {
			case UNK_UNKKTGS_IDX:
				return unkktgs;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * The index is marked modified only after the switch accepts it, so a wrong index throws
	 * without marking anything.
	 */
	public void setShortField(final int nIdx, final short value) {
		switch(nIdx) {
			case UNK_UNKKTGS_IDX:
				unkktgs = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}
	
	/**
	 * Returns the int field at index 0. Index 1 is rejected here, although getNumericField widens
	 * it.
	 */
	public int getLongField(final int nIdx) {
		switch(nIdx) {
			case UNK_UNKUNTKEYI_IDX:
				return unkuntkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(final int nIdx, final int value) {
		switch(nIdx) {
			case UNK_UNKUNTKEYI_IDX:
				unkuntkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx) {
		switch(nIdx) {
			case UNK_UNKUNTKEYI_IDX:
				return unkuntkeyi;
			case UNK_UNKKTGS_IDX:
				return unkktgs;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

  public void setUnkuntkeyi(final int value) {
		unkuntkeyi = value;
		modifiedFields.add(UNK_UNKUNTKEYI_IDX);
	}
	public int getUnkuntkeyi() {
		return unkuntkeyi;
	}
	public void setUnkuntkeyi(final int value, final ConditionEnum condition) {
		setUnkuntkeyi(value);
		fieldConditions.put(UNK_UNKUNTKEYI_IDX, condition);
	}
	

  public void setUnkktgs(final short value) {
		unkktgs = value;
		modifiedFields.add(UNK_UNKKTGS_IDX);
	}
	public short getUnkktgs() {
		return unkktgs;
	}
	public void setUnkktgs(final short value, final ConditionEnum condition) {
		setUnkktgs(value);
		fieldConditions.put(UNK_UNKKTGS_IDX, condition);
	}
	

  /**
   * Parses decimal strings. Null, non-numeric or out-of-range input throws NumberFormatException,
   * for example "40000" for the short.
   */
  public static UnkKeyObj toUnkKeyObj( final String unkuntkeyi, final String unkktgs) {
    return new UnkKeyObj( Integer.parseInt(unkuntkeyi),
      Short.parseShort(unkktgs));
  }
}

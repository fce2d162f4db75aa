/*
 * Key object for table "unt" with a single int field, reachable by name or by index 0. Setters
 * mark index 0 in the inherited modifiedFields, and the condition variant also stores a
 * ConditionEnum in fieldConditions. equals and hashCode look only at the value. toUntKeyObj builds
 * a key from text.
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
 * Unt
 */
public final class UntKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	public static final int UNT_UNTKEYI_IDX = 0;
	public static final FieldInfo[] FIELDINFO = { 
		new FieldInfo(0, 1, 2, "untkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("unt", FIELDINFO, 0);
	/**
	 * With one entry, the single field is the whole key. getKeyList hands out this shared array,
	 * so callers must not change it.
	 */
	private static final int[] KEYLIST = { 0};
	
	private int untkeyi;

	public UntKeyObj() {
		clear();
	}

	/**
	 * Marks index 0 as modified, whereas the no-argument constructor leaves modifiedFields empty.
	 */
	public UntKeyObj(final int untkeyi) {
		clear();


		this.untkeyi = untkeyi;
		modifiedFields.add(0);

	}

	public UntKeyObj(final UntKeyObj dataset) {
		assign(dataset);
	}

	@Override
	public UntKeyObj clone() {
		return new UntKeyObj(this);
	}

	@Override
	public UntData createReferencedDataSet() {
		return new UntData();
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
  public UntKeyObj createDataSet() {
    return new UntKeyObj();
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
	 * Clears and refills modifiedFields, fieldConditions and notBindableFields from the source, so
	 * nothing from this object's earlier state survives. A non-UntKeyObj argument throws
	 * IllegalArgumentException.
	 */
	public void assign(final AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof UntKeyObj) {
			final UntKeyObj dataset = (UntKeyObj)value;
			untkeyi = dataset.untkeyi;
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
		throw new IllegalArgumentException("Expected UntKeyObj");
	}

	@Override
	public void clear() {
		modifiedFields.clear();
		untkeyi = 0;
	}

	@Override
	public boolean equals(final Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof UntKeyObj) {
			final UntKeyObj other = (UntKeyObj) value;
			return (untkeyi == other.untkeyi);
		}
		return false;
	}

	private final int smear( final int hashCode) { // Hashcode hardener
		int theHash = hashCode;
		theHash ^= (theHash >>> 20) ^ (theHash >>> 12);
		return (theHash ^ (theHash >>> 7) ^ (theHash >>> 4));
	} 

	/**
	 * Example: untkeyi 1 stays 1, since every shift drops its only bit. 4096 becomes 4097 after
	 * the first step and 4385 after the second, spreading bit 12 into lower bits.
	 */
	@Override
	public int hashCode() {
		int ret = untkeyi;
		return smear(ret);
	}

	/**
	 * Returns untkeyi without smear. For 0 to 15 this matches hashCode, but 16 already gives 17
	 * from hashCode.
	 */
	public int getCMHash() {
		return untkeyi;
	}

	public int getLongField(final int nIdx) {
		switch(nIdx) {
			case UNT_UNTKEYI_IDX:
				return untkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	 * Index 0 is marked modified only after the switch accepts it, so any other index throws
	 * without marking.
	 */
	public void setLongField(final int nIdx, final int value) {
		switch(nIdx) {
			case UNT_UNTKEYI_IDX:
				untkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	public int getNumericField(final int nIdx) {
		switch(nIdx) {
			case UNT_UNTKEYI_IDX:
				return untkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

  public void setUntkeyi(final int value) {
		untkeyi = value;
		modifiedFields.add(UNT_UNTKEYI_IDX);
	}
	public int getUntkeyi() {
		return untkeyi;
	}
	/**
	 * The plain setter runs first, so the value is written and marked before the condition is
	 * stored under index 0.
	 */
	public void setUntkeyi(final int value, final ConditionEnum condition) {
		setUntkeyi(value);
		fieldConditions.put(UNT_UNTKEYI_IDX, condition);
	}
	

  /**
   * Integer.parseInt rejects null, non-numeric or out-of-range text with NumberFormatException, so
   * no key is built from such input.
   */
  public static UntKeyObj toUntKeyObj( final String untkeyi) {
    return new UntKeyObj( Integer.parseInt(untkeyi));
  }
}

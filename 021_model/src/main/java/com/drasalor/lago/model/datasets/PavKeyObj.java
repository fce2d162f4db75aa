/*
 * Carries only the pavkeyi key of a "pav" row, with the same field metadata, change tracking and
 * index-based access as PavData but a single int field. Its equals, hashCode and getCMHash use
 * that one value, and its smear matches PavData's, so a key and any row holding the same pavkeyi
 * hash alike. A key comes from PavData.createKeyObj, from an int, or from a decimal string, and
 * PavData(PavKeyObj) turns it back into a row holding just the key.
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

public final class PavKeyObj extends DataSetKey implements Cloneable,CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int PAV_PAVKEYI_IDX = 0;

	/**
	 * Mirrors entry 0 of PavData.FIELDINFO; both TABLEINFO objects name the same table.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
			new FieldInfo(PAV_PAVKEYI_IDX,1,2 ,"pavkeyi",0,0),
	};

	public static final TableInfo TABLEINFO = new TableInfo("pav",FIELDINFO,0);

	private static final int[] KEYLIST = new int[] {PAV_PAVKEYI_IDX};

	private int pavkeyi;

	public PavKeyObj() {
		clear();
	}

	public PavKeyObj(final int pavkeyi) {
		clear();
    	this.pavkeyi = pavkeyi;
		modifiedFields.add(PAV_PAVKEYI_IDX);
    }

	public PavKeyObj(final PavKeyObj value) {
		assign(value);
	}

	@Override
	public PavKeyObj clone() {
		return new PavKeyObj(this);
	}

	/**
	 * Returns an empty PavData, not one filled with this key; PavData(PavKeyObj) does that.
	 */
	@Override
	public PavData createReferencedDataSet() { return new PavData(); }

	@Override
	public int numFields() { return FIELDINFO.length; }

	@Override
	public int getFieldType(int nIdx) { return FIELDINFO[nIdx].getType(); }

	@Override
	public String getFieldName(int nIdx) { return FIELDINFO[nIdx].getField(); }

	@Override
	public int getFieldFlags(int nIdx) { return FIELDINFO[nIdx].getFlags(); }

	@Override
	public int getFieldLen(int nIdx) { return FIELDINFO[nIdx].getLength(); }

	@Override
	public PavKeyObj createDataSet() { return new PavKeyObj(); }

	@Override
    public String getTabName() { return TABLEINFO.getTable(); }

	@Override
	public FieldInfo[] getFieldInfoArr() { return FIELDINFO; }

	@Override
	public TableInfo getTableInfo() { return TABLEINFO; }

	/**
	 * A new empty array on each call: a key object declares no table references.
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() { return new TableRefInfo[]{}; }

	@Override
	public void assign(final AbstractDataSet value) {
        SafeGuard.notNull(value, "DataSet to assign missing");

        // Copies the key and replaces the three tracking collections, as PavData.assign does;
        // other types throw IllegalArgumentException.
        if (value instanceof PavKeyObj dataset) {
        	this.pavkeyi = dataset.pavkeyi;

			modifiedFields.clear();
			if (dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());

			fieldConditions.clear();
			if (dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());

			notBindableFields.clear();
			if (dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
		}
		else {
			throw new IllegalArgumentException("Expected PavKeyObj");
		}
    }

	@Override
	public void clear()  {
		// As in PavData, conditions and not-bindable fields survive a clear.
		modifiedFields.clear();

		pavkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) return true;

		if (value instanceof PavKeyObj other) {
			return pavkeyi == other.pavkeyi;
		}

    	return false;
    }

	// spreads the higher bits of the hash code into the lower ones
	private final int smear(int hashCode) {
		// Same mixing as PavData.smear, so 4096 becomes 4385 in both classes.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	public int hashCode() {
		return smear(pavkeyi);
		}

	@Override
	public int getCMHash() { return pavkeyi; }
	
	@Override
	public int getLongField(int nIdx) {
		 return switch (nIdx) {
         case PAV_PAVKEYI_IDX -> pavkeyi;

         default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         };
	}

	@Override
	public void setLongField(int nIdx,int value) {
        // Index 0 is the only field; any other index throws before modifiedFields is touched.
        switch (nIdx) {
		case PAV_PAVKEYI_IDX:
            pavkeyi = value;
            break;

        default:
            throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
        }
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		 return switch (nIdx) {
         case PAV_PAVKEYI_IDX -> pavkeyi;

         default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
         };
	}


	@Override
    public int[] getKeyList() { return KEYLIST; }


	public void setPavkeyi(int value) { pavkeyi = value; modifiedFields.add(PAV_PAVKEYI_IDX); }
	public int getPavkeyi() { return pavkeyi; }
	/**
	 * Sets and marks the key, then stores the criteria under index 0.
	 */
	public void setPavkeyi(int value,ConditionEnum criteria) { setPavkeyi(value); fieldConditions.put(PAV_PAVKEYI_IDX,criteria); }


	/**
	 * Parses with Integer.parseInt, so "42" gives a key of 42 marked modified, while null, empty
	 * or non-numeric text throws NumberFormatException.
	 */
	public static PavKeyObj toPavKeyObj(final String pavkeyi) {
		return new PavKeyObj(Integer.parseInt(pavkeyi));
	}
}

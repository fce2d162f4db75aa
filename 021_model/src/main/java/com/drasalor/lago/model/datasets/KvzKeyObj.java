/*
 * Holds the two-int key of the "kvz" table, with field metadata in static FIELDINFO and TABLEINFO
 * that every instance shares. Each way of setting a value stores it and adds the field's index to
 * the inherited modifiedFields set: the value constructor, the named setters and setLongField. The
 * overloads that take a ConditionEnum also store it in fieldConditions. assign copies the values
 * and all three inherited bookkeeping collections, and the copy constructor and clone both go
 * through it. equals and hashCode look only at the two int values.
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

public final class KvzKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int KVZ_KVZKATKEYI_IDX = 0;
	public static final int KVZ_KVZVGBKEYI_IDX = 1;
	/**
	 * Each entry sits at the position of its index constant, because the per-index getters below
	 * read FIELDINFO[fieldnum] directly and throw ArrayIndexOutOfBoundsException for any index
	 * past 1.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KVZ_KVZKATKEYI_IDX,9,2,"kvzkatkeyi",0,0),
		new FieldInfo(KVZ_KVZVGBKEYI_IDX,9,2,"kvzvgbkeyi",0,0)

	};
	public static final TableInfo TABLEINFO = new TableInfo( "kvz", FIELDINFO, 0);
	/**
	 * Both fields are key fields, in index order; getKeyList returns this shared array itself.
	 */
	private static final int[] KEYLIST = { KVZ_KVZKATKEYI_IDX, KVZ_KVZVGBKEYI_IDX };

	private int kvzkatkeyi;
	private int kvzvgbkeyi;

	public KvzKeyObj() {
		super();
		clear();
	}

	/**
	 * clear empties modifiedFields first, so afterwards exactly these two indexes are marked, even
	 * when a value is 0.
	 */
	public KvzKeyObj(int pdp_kvzkatkeyi, int pdp_kvzvgbkeyi) {
		super();
		clear();
		this.kvzkatkeyi = pdp_kvzkatkeyi;
		this.kvzvgbkeyi = pdp_kvzvgbkeyi;
		this.modifiedFields.add(KVZ_KVZKATKEYI_IDX);
		this.modifiedFields.add(KVZ_KVZVGBKEYI_IDX);
	}

	/**
	 * Everything comes from the source via assign, including its modified fields and conditions,
	 * so the copy is marked as edited exactly as the original is.
	 */
	public KvzKeyObj(KvzKeyObj pdp_rs) {
		super();
		assign(pdp_rs);
	}

	@Override
	public KvzKeyObj clone() {
		return new KvzKeyObj(this);
	}

	@Override
	public KvzData createReferencedDataSet() {
		return new KvzData();
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(int fieldnum) {
		return FIELDINFO[fieldnum].getType();
	}

	public String getFieldName(int fieldnum) {
		return FIELDINFO[fieldnum].getField();
	}

	public int getFieldFlags(int fieldnum) {
		return FIELDINFO[fieldnum].getFlags();
	}

	public int getFieldLen(int fieldnum) {
		return FIELDINFO[fieldnum].getLength();
	}

	@Override
	public KvzKeyObj createDataSet() {
		return new KvzKeyObj();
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
		TableRefInfo[] trinfo = new TableRefInfo[0];
		return trinfo;
	}

	public void assign(AbstractDataSet pda_in) {
		SafeGuard.notNull(pda_in, "DataSet to assign missing");
		// SafeGuard checks for null before this type test; any other AbstractDataSet subtype
		// throws IllegalArgumentException before a field changes.
		if (pda_in instanceof KvzKeyObj) {
			KvzKeyObj pdp_rs = (KvzKeyObj) pda_in;

			this.kvzkatkeyi = pdp_rs.kvzkatkeyi;
			this.kvzvgbkeyi = pdp_rs.kvzvgbkeyi;
			// Each collection is cleared before being filled, so entries that the target had and
			// the source lacks do not survive.
			this.modifiedFields.clear();
			if (pdp_rs.getModifiedFields() != null) {
				this.modifiedFields.addAll(pdp_rs.getModifiedFields());
			}
			this.fieldConditions.clear();
			if (pdp_rs.getFieldConditions() != null) {
				this.fieldConditions.putAll(pdp_rs.getFieldConditions());
			}
			this.notBindableFields.clear();
			if (pdp_rs.getNotBindableFields() != null) {
				this.notBindableFields.addAll(pdp_rs.getNotBindableFields());
			}
		} else {
			throw new IllegalArgumentException("Expected KvzKeyObj");
		}
	}

	@Override
	public void clear() {
		// Only the modified-field set and the two values are reset; fieldConditions and
		// notBindableFields keep their entries.
		this.modifiedFields.clear();
		this.kvzkatkeyi = 0;
		this.kvzvgbkeyi = 0;
	}

	// Object overrides
	@Override
	public boolean equals(Object value) {
		if(this == value)return true;
		if(value instanceof KvzKeyObj) {
			KvzKeyObj other = (KvzKeyObj)value;
			return (this.kvzkatkeyi == other.kvzkatkeyi && this.kvzvgbkeyi == other.kvzvgbkeyi);
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}


	@Override
	public int hashCode() {
		// Shifting the second value by 16 bits keeps swapped pairs apart before smearing: (1,0)
		// gives 1 while (0,1) gives 65536.
		return smear(this.kvzkatkeyi^(this.kvzvgbkeyi<<16));
	}

	public int getCMHash() {
		// Uses kvzkatkeyi alone, so keys that differ only in kvzvgbkeyi return the same value
		// here.
		return this.kvzkatkeyi;
	}

	public int getLongField(int nIdx) {
		int retVal=0;
		switch(nIdx) {
		case KVZ_KVZKATKEYI_IDX: retVal=this.kvzkatkeyi;break;
		case KVZ_KVZVGBKEYI_IDX: retVal=this.kvzvgbkeyi;break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retVal;
	}

	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
		case KVZ_KVZKATKEYI_IDX: this.kvzkatkeyi=value;break;
		case KVZ_KVZVGBKEYI_IDX: this.kvzvgbkeyi=value;break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for index 0 or 1, because the default branch throws before the modified set
		// is touched.
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		int retVal=0;
		switch(nIdx) {
		case KVZ_KVZKATKEYI_IDX: retVal=this.kvzkatkeyi;break;
		case KVZ_KVZVGBKEYI_IDX: retVal=this.kvzvgbkeyi;break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retVal;
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKvzkatkeyi(int pdp) {
		this.kvzkatkeyi=pdp;
		this.modifiedFields.add(KVZ_KVZKATKEYI_IDX);
	}

	public int getKvzkatkeyi() {
		return kvzkatkeyi;
	}

	public void setKvzkatkeyi(int pdp, ConditionEnum cond) {
		setKvzkatkeyi(pdp);
		// The condition is stored after the value, and a later call to the one-argument setter
		// leaves it in place.
		this.fieldConditions.put(KVZ_KVZKATKEYI_IDX, cond);
	}

	public void setKvzvgbkeyi(int pdp) {
		this.kvzvgbkeyi=pdp;
		this.modifiedFields.add(KVZ_KVZVGBKEYI_IDX);
	}

	public int getKvzvgbkeyi() {
		return kvzvgbkeyi;
	}

	public void setKvzvgbkeyi(int pdp, ConditionEnum cond) {
		setKvzvgbkeyi(pdp);
		this.fieldConditions.put(KVZ_KVZVGBKEYI_IDX, cond);
	}

	public static KvzKeyObj toKvzKeyObj(String kvzkatkeyi, String kvzvgbkeyi) {
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so no
		// key is built.
		return new KvzKeyObj(Integer.parseInt(kvzkatkeyi), Integer.parseInt(kvzvgbkeyi));
	}

}

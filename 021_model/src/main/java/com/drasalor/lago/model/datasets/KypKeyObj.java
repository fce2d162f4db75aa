/*
 * Represents the key of the "kyp" table as two ints, kypkeyi and kypkvtkeyi, with field metadata
 * in static FIELDINFO and TABLEINFO that every instance shares. The constructors, the named
 * setters and setLongField each add the field's index to the inherited modifiedFields set. The
 * overloads taking a ConditionEnum also store it in fieldConditions under that index. Copying by
 * clone, by the copy constructor or by assign carries the values together with the modified,
 * condition and not-bindable collections, while equality and hashing depend on the two values
 * only.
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

public final class KypKeyObj extends DataSetKey implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	public static final int KYP_KYPKEYI_IDX = 0;
	public static final int KYP_KYPKVTKEYI_IDX = 1;
	/**
	 * Array position must equal the index constant, since getFieldType, getFieldName and the other
	 * per-index getters index FIELDINFO directly.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(KYP_KYPKEYI_IDX,1,2,"kypkeyi",0,0),
		new FieldInfo(KYP_KYPKVTKEYI_IDX,9,2,"kypkvtkeyi",0,0)

	};
	public static final TableInfo TABLEINFO = new TableInfo( "kyp", FIELDINFO, 0);
	private static final int[] KEYLIST = { KYP_KYPKEYI_IDX, KYP_KYPKVTKEYI_IDX };

	private int kypkeyi;
	private int kypkvtkeyi;

	public KypKeyObj() {
		super();
		clear();
	}

	/**
	 * Both fields count as modified afterwards, zeros included, because they are added right after
	 * clear empties the set.
	 */
	public KypKeyObj(int pdp_kypkeyi, int pdp_kypkvtkeyi) {
		super();
		clear();
		this.kypkeyi = pdp_kypkeyi;
		this.kypkvtkeyi = pdp_kypkvtkeyi;
		this.modifiedFields.add(KYP_KYPKEYI_IDX);
		this.modifiedFields.add(KYP_KYPKVTKEYI_IDX);
	}

	/**
	 * No clear call is needed, since assign overwrites both values and replaces all three
	 * collections.
	 */
	public KypKeyObj(KypKeyObj pdp_rs) {
		super();
		assign(pdp_rs);
	}

	@Override
	public KypKeyObj clone() {
		return new KypKeyObj(this);
	}

	@Override
	public KypData createReferencedDataSet() {
		return new KypData();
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
	public KypKeyObj createDataSet() {
		return new KypKeyObj();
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
		// After the SafeGuard null check, only another KypKeyObj is accepted; anything else throws
		// before this object changes.
		if (pda_in instanceof KypKeyObj) {
			KypKeyObj pdp_rs = (KypKeyObj) pda_in;

			this.kypkeyi = pdp_rs.kypkeyi;
			this.kypkvtkeyi = pdp_rs.kypkvtkeyi;
			// Clear-then-addAll replaces rather than merges, and the null checks leave a
			// collection empty when the source returns none.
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
			throw new IllegalArgumentException("Expected KypKeyObj");
		}
	}

	@Override
	public void clear() {
		// fieldConditions and notBindableFields are left untouched, so conditions set earlier are
		// still present after clear.
		this.modifiedFields.clear();
		this.kypkeyi = 0;
		this.kypkvtkeyi = 0;
	}

	// Object overrides
	@Override
	public boolean equals(Object value) {
		if(this == value)return true;
		if(value instanceof KypKeyObj) {
			KypKeyObj other = (KypKeyObj)value;
			// Keys are equal when both ints match, even if only one of them carries modified
			// fields or conditions.
			return (this.kypkeyi == other.kypkeyi && this.kypkvtkeyi == other.kypkvtkeyi);
		}
		return false;
	}

	private final int smear(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}


	@Override
	public int hashCode() {
		// Example: kypkeyi 5 and kypkvtkeyi 2 combine to 5 ^ 131072 = 131077, which smear then
		// mixes with shifts of 20, 12, 7 and 4.
		return smear(this.kypkeyi^(this.kypkvtkeyi<<16));
	}

	public int getCMHash() {
		// Only kypkeyi feeds this hash, so keys with the same kypkeyi return the same value
		// whatever their kypkvtkeyi.
		return this.kypkeyi;
	}

	public int getLongField(int nIdx) {
		int retVal=0;
		switch(nIdx) {
		case KYP_KYPKEYI_IDX: retVal=this.kypkeyi;break;
		case KYP_KYPKVTKEYI_IDX: retVal=this.kypkvtkeyi;break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retVal;
	}

	/**
	 * An unknown index throws inside the switch, so modifiedFields only ever gains 0 or 1 here.
	 */
	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
		case KYP_KYPKEYI_IDX: this.kypkeyi=value;break;
		case KYP_KYPKVTKEYI_IDX: this.kypkvtkeyi=value;break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		int retVal=0;
		switch(nIdx) {
		case KYP_KYPKEYI_IDX: retVal=this.kypkeyi;break;
		case KYP_KYPKVTKEYI_IDX: retVal=this.kypkvtkeyi;break;
		default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return retVal;
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setKypkeyi(int pdp) {
		this.kypkeyi=pdp;
		this.modifiedFields.add(KYP_KYPKEYI_IDX);
	}

	public int getKypkeyi() {
		return kypkeyi;
	}

	/**
	 * The plain setter already marks the field modified; this overload adds the condition under
	 * the same index.
	 */
	public void setKypkeyi(int pdp, ConditionEnum cond) {
		setKypkeyi(pdp);
		this.fieldConditions.put(KYP_KYPKEYI_IDX, cond);
	}

	public void setKypkvtkeyi(int pdp) {
		this.kypkvtkeyi=pdp;
		this.modifiedFields.add(KYP_KYPKVTKEYI_IDX);
	}

	public int getKypkvtkeyi() {
		return kypkvtkeyi;
	}

	public void setKypkvtkeyi(int pdp, ConditionEnum cond) {
		setKypkvtkeyi(pdp);
		this.fieldConditions.put(KYP_KYPKVTKEYI_IDX, cond);
	}

	public static KypKeyObj toKypKeyObj(String kypkeyi, String kypkvtkeyi) {
		return new KypKeyObj(Integer.parseInt(kypkeyi), Integer.parseInt(kypkvtkeyi));
	}

}

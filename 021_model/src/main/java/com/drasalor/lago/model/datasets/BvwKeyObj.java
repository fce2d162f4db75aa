/*
 * Holds the four-column key of the bvw table as a DataSetKey: bvwobjkeyi, bvwtyps, bvwkavkeyi and
 * bvwbldkeyi, all of which KEYLIST names. Values arrive through the constructors, the named
 * setters or the index-based setters, and each of these writes records the field's index in the
 * inherited modifiedFields set. The two-argument setters also store a ConditionEnum in
 * fieldConditions. FIELDINFO is ordered to match the *_IDX constants, so the metadata getters read
 * it by index. equals and hashCode cover all four columns, while getCMHash uses only bvwobjkeyi.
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

public final class BvwKeyObj extends DataSetKey implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	// Field indexes
	public static final int BVW_BVWOBJKEYI_IDX = 0;
	public static final int BVW_BVWTYPS_IDX = 1;
	public static final int BVW_BVWKAVKEYI_IDX = 2;
	public static final int BVW_BVWBLDKEYI_IDX = 3;

	// Field info
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(BVW_BVWOBJKEYI_IDX, 1, 2, "bvwobjkeyi", 0, 0),
		new FieldInfo(BVW_BVWTYPS_IDX, 1, 1, "bvwtyps", 0, 0),
		new FieldInfo(BVW_BVWKAVKEYI_IDX, 9, 2, "bvwkavkeyi", 0, 0),
		new FieldInfo(BVW_BVWBLDKEYI_IDX, 9, 2, "bvwbldkeyi", 0, 0),
	};
	
	// Table info
	public static final TableInfo TABLEINFO = new TableInfo("bvw", FIELDINFO, 0);
	
	// Key field indexes
	private static final int[] KEYLIST = { 0,1,2,3} ;

	// Columns
	private int bvwobjkeyi;
	private short bvwtyps;
	private int bvwkavkeyi;
	private int bvwbldkeyi;

	/**
	 * Default initialization
	 */
	public BvwKeyObj() {
		// clear zeroes all four columns and empties modifiedFields, so a new key starts with
		// nothing marked.
		this.clear();
	}

	/**
	 * Constructor, get all fields
	 */
	public BvwKeyObj(int bvwobjkeyi , short bvwtyps , int bvwkavkeyi , int bvwbldkeyi ) {
		// Clearing first empties modifiedFields, and the four add calls after the assignments then
		// mark every column as modified.
		this.clear();
		this.bvwobjkeyi = bvwobjkeyi;
		this.bvwtyps = bvwtyps;
		this.bvwkavkeyi = bvwkavkeyi;
		this.bvwbldkeyi = bvwbldkeyi;
		modifiedFields.add(BVW_BVWOBJKEYI_IDX);
		modifiedFields.add(BVW_BVWTYPS_IDX);
		modifiedFields.add(BVW_BVWKAVKEYI_IDX);
		modifiedFields.add(BVW_BVWBLDKEYI_IDX);
	}

	/**
	 * Copy constructor
	 */
	public BvwKeyObj(BvwKeyObj dataset) {
		// No clear here, because assign overwrites all four columns and replaces modifiedFields,
		// fieldConditions and notBindableFields with the source's contents.
		assign(dataset);
	}

	@Override
	public BvwKeyObj clone() {
		// Goes through the copy constructor, so the clone carries the same columns, modified set,
		// conditions and non-bindable set.
		return new BvwKeyObj(this);
	}

	@Override
	public BvwData createReferencedDataSet() {
		// Nothing from this key is passed in, because the BvwData is built with its no-argument
		// constructor.
		return new BvwData();
	}
	
	/** ----------------------------------------------------
	 * Interface implementation: AbstractDataSet
	 * ----------------------------------------------------
	 */

	public int numFields() {
		return FIELDINFO.length;
	}
	
	public int getFieldType(int nIdx) {
		// nIdx indexes FIELDINFO directly, so a value outside 0..3 throws
		// ArrayIndexOutOfBoundsException rather than IllegalArgumentException, and the same holds
		// for the other metadata getters.
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	@Override
	public BvwKeyObj createDataSet() {
		return new BvwKeyObj();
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
		// Returns a new empty array on each call because this key declares no table references.
		return new TableRefInfo[0];
	}

	public void assign(AbstractDataSet value) {
		// A null argument fails here, before the type check. A non-BvwKeyObj argument then throws
		// IllegalArgumentException with no field changed.
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof BvwKeyObj) {
			BvwKeyObj dataset = (BvwKeyObj)value;
			bvwobjkeyi = dataset.bvwobjkeyi;
			bvwtyps = dataset.bvwtyps;
			bvwkavkeyi = dataset.bvwkavkeyi;
			bvwbldkeyi = dataset.bvwbldkeyi;
			// Each collection is cleared before copying so nothing from this object's earlier
			// state survives. A null collection on the source leaves the target's collection
			// empty.
			modifiedFields.clear();
			if(dataset.getModifiedFields() != null) modifiedFields.addAll(dataset.getModifiedFields());
			fieldConditions.clear();
			if(dataset.getFieldConditions() != null) fieldConditions.putAll(dataset.getFieldConditions());
            notBindableFields.clear();
            if(dataset.getNotBindableFields() != null) notBindableFields.addAll(dataset.getNotBindableFields());
		} else {
			throw new IllegalArgumentException("Expected BvwKeyObj");
		}
	}

	@Override
	public void clear() {
		// Only modifiedFields is reset here, so fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		bvwobjkeyi = 0;
		bvwtyps = 0;
		bvwkavkeyi = 0;
		bvwbldkeyi = 0;
	}

	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}

		if(value instanceof BvwKeyObj){
		    BvwKeyObj dataset = (BvwKeyObj)value;
			// All four columns must match, and the modified sets and conditions play no part.
			return ((bvwobjkeyi == dataset.bvwobjkeyi) && (bvwtyps == dataset.bvwtyps) && (bvwkavkeyi == dataset.bvwkavkeyi) && (bvwbldkeyi == dataset.bvwbldkeyi));
		} else {
			return false;
		}
	}

    private final int smear(int hashCode) {
        // Unsigned shifts mix the high bits into the low ones, so inputs that differ only in upper
        // bits still differ low down. For example, 0x100000 becomes 0x100101 after this line.
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }
	
	@Override
	public int hashCode() {
		// Each column is shifted before the XOR. For bvwobjkeyi=1, bvwtyps=2 and the rest 0, the
		// input is 1^512=513, which smear turns into 513^4^32=549. Shifting bvwbldkeyi by 24 keeps
		// only its low 8 bits, and a negative bvwtyps is sign-extended before its shift.
		return smear(bvwobjkeyi ^ (bvwtyps << 8) ^ (bvwkavkeyi << 16) ^ (bvwbldkeyi << 24));
	}

	/** ----------------------------------------------------
	 * Interface implementation: CMHashable
	 * ----------------------------------------------------
	 */

	public int getCMHash() {
		// Uses only bvwobjkeyi, so keys that share it share this hash even when the other columns
		// differ.
		return bvwobjkeyi;
	}

	/** ----------------------------------------------------
	 * Field access by index
	 * ----------------------------------------------------
	 */

	public short getShortField(int nIdx) {
		// Only bvwtyps is a short column, and any other index is reported as a type mismatch.
		switch(nIdx) {
			case BVW_BVWTYPS_IDX: return bvwtyps;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setShortField(int nIdx, short value) {
		switch(nIdx) {
			case BVW_BVWTYPS_IDX: {
				bvwtyps = value; 
				modifiedFields.add(nIdx);
				break;
			}
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(int nIdx) {
		switch(nIdx) {
			case BVW_BVWOBJKEYI_IDX: return bvwobjkeyi;
			case BVW_BVWKAVKEYI_IDX: return bvwkavkeyi;
			case BVW_BVWBLDKEYI_IDX: return bvwbldkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int nIdx, int value) {
		switch(nIdx) {
			case BVW_BVWOBJKEYI_IDX: bvwobjkeyi = value; break;
			case BVW_BVWKAVKEYI_IDX: bvwkavkeyi = value; break;
			case BVW_BVWBLDKEYI_IDX: bvwbldkeyi = value; break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// The modified mark comes after the switch, so an unknown index throws before anything is
		// recorded.
		modifiedFields.add(nIdx);
	}

	@Override
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case BVW_BVWOBJKEYI_IDX: return bvwobjkeyi;
			// The short column is widened to int here, so this method serves all four indexes.
			case BVW_BVWTYPS_IDX: return bvwtyps;
			case BVW_BVWKAVKEYI_IDX: return bvwkavkeyi;
			case BVW_BVWBLDKEYI_IDX: return bvwbldkeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/** ----------------------------------------------------
	 * All fields for the datamodel
	 * ----------------------------------------------------
	 */

	public int[] getKeyList() { 
		// Returns the shared static array, not a copy.
		return KEYLIST ; 
	}

	public void setBvwobjkeyi(int value) {
		bvwobjkeyi = value;
		modifiedFields.add(BVW_BVWOBJKEYI_IDX);
	}

	public int getBvwobjkeyi() {
		return bvwobjkeyi;
	}

	public void setBvwobjkeyi(int value, ConditionEnum condition) {
		setBvwobjkeyi(value); 
		// The value is set and marked first, and the condition is then stored under the same
		// index. If the set throws, no condition is recorded.
		fieldConditions.put(BVW_BVWOBJKEYI_IDX, condition);
	}

	public void setBvwtyps(short value) {
		bvwtyps = value;
		modifiedFields.add(BVW_BVWTYPS_IDX);
	}

	public short getBvwtyps() {
		return bvwtyps;
	}

	public void setBvwtyps(short value, ConditionEnum condition) {
		setBvwtyps(value); 
		fieldConditions.put(BVW_BVWTYPS_IDX, condition);
	}

	public void setBvwkavkeyi(int value) {
		bvwkavkeyi = value;
		modifiedFields.add(BVW_BVWKAVKEYI_IDX);
	}

	public int getBvwkavkeyi() {
		return bvwkavkeyi;
	}

	public void setBvwkavkeyi(int value, ConditionEnum condition) {
		setBvwkavkeyi(value); 
		fieldConditions.put(BVW_BVWKAVKEYI_IDX, condition);
	}

	public void setBvwbldkeyi(int value) {
		bvwbldkeyi = value;
		modifiedFields.add(BVW_BVWBLDKEYI_IDX);
	}

	public int getBvwbldkeyi() {
		return bvwbldkeyi;
	}

	public void setBvwbldkeyi(int value, ConditionEnum condition) {
		setBvwbldkeyi(value); 
		fieldConditions.put(BVW_BVWBLDKEYI_IDX, condition);
	}

	public static BvwKeyObj toBvwKeyObj(String bvwobjkeyi, String bvwtyps, String bvwkavkeyi, String bvwbldkeyi) {
	    // parseInt and parseShort throw NumberFormatException on non-numeric text, and bvwtyps
	    // must also fit in -32768..32767. The new key has all four columns marked as modified.
	    return new BvwKeyObj(
	        Integer.parseInt(bvwobjkeyi),
	        Short.parseShort(bvwtyps),
	        Integer.parseInt(bvwkavkeyi),
	        Integer.parseInt(bvwbldkeyi)
	    );
	}
}

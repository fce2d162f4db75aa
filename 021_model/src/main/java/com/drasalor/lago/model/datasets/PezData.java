/*
 * Holds one row of the pez table as four numeric values, and records in collections inherited from
 * DataSet which values were set and any per-field conditions. Generic code reads the values
 * through index-based accessors that rely on FIELDINFO and the index constants. Callers set values
 * through the named setters or the nested Builder, and each setter records its index in
 * modifiedFields. All four values form the key, so createKeyObj and the PezKeyObj constructor
 * convert between a row and its key.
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

public final class PezData extends DataSet implements Cloneable, CMHashable {

	private static final long serialVersionUID = 1L;

	public static final int PEZ_PEZPROKEYI_IDX = 0;
	public static final int PEZ_PEZKAVKEYI_IDX = 1;
	public static final int PEZ_PEZARTKEYI_IDX = 2;
	public static final int PEZ_PEZPRSNUMS_IDX = 3;
	/**
	 * Each entry's position matches its index constant, because the metadata getters index this
	 * array directly. Reordering entries or constants would pair names and types with the wrong
	 * values.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(PEZ_PEZPROKEYI_IDX, 9, 2, "pezprokeyi", 0, 0x0),
		new FieldInfo(PEZ_PEZKAVKEYI_IDX, 9, 2, "pezkavkeyi", 0, 0x0),
		new FieldInfo(PEZ_PEZARTKEYI_IDX, 9, 2, "pezartkeyi", 0, 0x0),
		new FieldInfo(PEZ_PEZPRSNUMS_IDX, 9, 1, "pezprsnums", 0, 0x0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("pez", FIELDINFO, 0);
	
	/**
	 * Every field belongs to the key, in index order. getKeyList returns this array itself, so
	 * writing into it changes it for all instances.
	 */
	private static final int[] KEYLIST = new int[] {
		PEZ_PEZPROKEYI_IDX, PEZ_PEZKAVKEYI_IDX, PEZ_PEZARTKEYI_IDX, PEZ_PEZPRSNUMS_IDX
	};
	
	private int pezprokeyi; // U4
	private int pezkavkeyi; // U4
	private int pezartkeyi; // U4
	private short pezprsnums; // U2

	public PezData() {
		clear();
	}
	
	/**
	 * Copies the key values, then marks exactly the key indices as modified so the new row reports
	 * its key fields as set. Conditions held by the key are not copied.
	 */
	public PezData(PezKeyObj key) {
		clear();
		this.pezprokeyi = key.getPezprokeyi();
		this.pezkavkeyi = key.getPezkavkeyi();
		this.pezartkeyi = key.getPezartkeyi();
		this.pezprsnums = key.getPezprsnums();
		
		modifiedFields.clear();
		for (int idx : getKeyList()) {
			modifiedFields.add(idx);
		}
	}
	
	/**
	 * Marks indices 0 to 3, which equal the four index constants, so every field counts as set.
	 */
	public PezData(int pezprokeyi, int pezkavkeyi, int pezartkeyi, short pezprsnums) {
		clear();
		this.pezprokeyi = pezprokeyi;
		this.pezkavkeyi = pezkavkeyi;
		this.pezartkeyi = pezartkeyi;
		this.pezprsnums = pezprsnums;
		modifiedFields.add(0);
		modifiedFields.add(1);
		modifiedFields.add(2);
		modifiedFields.add(3);
	}

	/**
	 * assign copies the values together with the modified, condition and not-bindable collections,
	 * so the copy tracks the same fields as the source.
	 */
	public PezData(PezData dataset) {
			assign(dataset);
		}
		
		@Override
		public PezData clone() {
			return new PezData(this);
		}
	
	public static int numPezFields() {
		return FIELDINFO.length;
	}
	
	public static int getPezFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getPezFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getPezFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getPezFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Any result from indexOf other than -1 is the field index. A result of -1 becomes an
	 * IllegalArgumentException that names the field.
	 */
	public static int findPezField(String fieldName) {
		int idx = indexOf(PezData.class, fieldName);
		if(idx != -1) {
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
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
	public PezData createDataSet() {
		return new PezData();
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
		return PezDataRef.TABLEREFINFO;
	}

	@Override
	public void assign(AbstractDataSet aValue) {
		// Any other dataset type, including a PezKeyObj, is refused with IllegalArgumentException
		// rather than converted.
		SafeGuard.notNull(aValue, "DataSet to assign missing");
		if (aValue instanceof PezData) {
			PezData dataset = (PezData)aValue;
			pezprokeyi = dataset.pezprokeyi;
			pezkavkeyi = dataset.pezkavkeyi;
			pezartkeyi = dataset.pezartkeyi;
			pezprsnums = dataset.pezprsnums;
			// Each collection is emptied before copying, so entries from this object's earlier
			// state do not survive. A null collection on the source leaves the target empty.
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
		} else {
			throw new IllegalArgumentException("Expected PezData");
		}
	}
	
	/**
	* Erase all the fields of dataset
	*/
	@Override
	public void clear() {
		// Only modifiedFields is reset here. fieldConditions and notBindableFields keep their
		// entries.
		modifiedFields.clear();
		pezprokeyi = 0;
		pezkavkeyi = 0;
		pezartkeyi = 0;
		pezprsnums = 0;
	}

	@Override
	public boolean equals(Object aValue) {
		if (this == aValue) {
			return true;
		}
		if (aValue instanceof PezData) {
			PezData other = (PezData)aValue;
			// Only the four values are compared, so rows with equal values but different modified
			// fields or conditions are equal, which keeps equals in step with hashCode.
			return pezprokeyi == other.pezprokeyi
				&& pezkavkeyi == other.pezkavkeyi
				&& pezartkeyi == other.pezartkeyi
				&& pezprsnums == other.pezprsnums;
		}
		return false;
	}
	
	/*
	 * These values prevent hashing on low-order bits look at
	 * java.util.HashMap.hash method
	 */
	private final int smear(int aHashCode) {
		// Example: an input of 1 << 24 (16777216), which comes from a row whose only nonzero value
		// is pezprsnums 1, becomes 16781328 after this line and 17961265 after the next, so its
		// low bits are no longer all zero.
		aHashCode ^= aHashCode >>> 20 ^ aHashCode >>> 12;
		return aHashCode ^ aHashCode >>> 7 ^ aHashCode >>> 4;
	}

	@Override
	public int hashCode() {
		// Shift binds tighter than XOR, so the values are packed at bit offsets 0, 8, 16 and 24.
		// For example, the values 1, 2, 3 and 4 give 1 ^ 512 ^ 196608 ^ 67108864 = 67305985. The
		// packed ranges overlap, so distinct rows can share a hash.
		return smear(pezprokeyi ^ pezkavkeyi << 8 ^ pezartkeyi << 16 ^ pezprsnums << 24);
	}

	@Override
	public int getCMHash() {
		// Only pezprokeyi feeds this hash, so all rows sharing that value get the same result.
		return pezprokeyi;
	}

	/**
	* Get unsigned(2) field from dataset
	*/
	public short getShortField(int nIdx) {
		// Only pezprsnums is held as a short. Every other index, valid or not, is rejected as a
		// type mismatch.
		switch (nIdx) {
			case PEZ_PEZPRSNUMS_IDX:
				return pezprsnums; //U2
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/**
	* Set unsigned(2) field of dataset
	*/
	public void setShortField(int nIdx, short aValue) {
		// The switch rejects a bad index before modifiedFields is touched, so a failed call leaves
		// the row unchanged.
		assertIsWriteable();
		switch (nIdx) {
			case PEZ_PEZPRSNUMS_IDX:
				pezprsnums = aValue; //U2
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	* Get unsigned(4) field from dataset
	*/
	public int getLongField(int nIdx) {
		int returnValue;
		switch (nIdx) {
			case PEZ_PEZPROKEYI_IDX: //U4
				returnValue = pezprokeyi;
				break;
			case PEZ_PEZKAVKEYI_IDX: //U4
				returnValue = pezkavkeyi;
				break;
			case PEZ_PEZARTKEYI_IDX: //U4
				returnValue = pezartkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return returnValue;
	}
	
	/**
	* Set unsigned(4) field of dataset
	*/
	public void setLongField(int nIdx, int aValue) {
		assertIsWriteable();
		switch (nIdx) {
			case PEZ_PEZPROKEYI_IDX: //U4
				pezprokeyi = aValue;
				break;
			case PEZ_PEZKAVKEYI_IDX: //U4
				pezkavkeyi = aValue;
				break;
			case PEZ_PEZARTKEYI_IDX: //U4
				pezartkeyi = aValue;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		modifiedFields.add(nIdx);
	}

	/**
	* Return unsigned fields as int
	*/
	public int getNumericField(int nIdx) {
		int returnValue;
		// Accepts all four indices and widens pezprsnums from short to int, so generic code can
		// read any field without knowing its Java type.
		switch (nIdx) {
			case PEZ_PEZPROKEYI_IDX: //U4
				returnValue = pezprokeyi; //U4
				break;
			case PEZ_PEZKAVKEYI_IDX: //U4
				returnValue = pezkavkeyi; //U4
				break;
			case PEZ_PEZARTKEYI_IDX: //U4
				returnValue = pezartkeyi; //U4
				break;
			case PEZ_PEZPRSNUMS_IDX: //U2
				returnValue = pezprsnums; //U2
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return returnValue;
	}
	
	@Override
	public PezKeyObj createKeyObj() {
		// The key constructor marks all four fields as modified. This row's modified flags and
		// conditions are not carried over.
		return new PezKeyObj(pezprokeyi,
				pezkavkeyi,
				pezartkeyi,
				pezprsnums
		);
	}
	
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	/**
	* Set methods
	*/

	public void setPezprokeyi(int aValue) {
		assertIsWriteable();
		pezprokeyi = aValue;
		modifiedFields.add(PEZ_PEZPROKEYI_IDX);
	}

	public int getPezprokeyi() {
		return pezprokeyi;
	}

	/**
	 * Calls the plain setter first, so the writeability check and the modified mark both apply,
	 * then records cond under the field's index.
	 */
	public void setPezprokeyi(int aValue, ConditionEnum cond) {
		setPezprokeyi(aValue);
		fieldConditions.put(PEZ_PEZPROKEYI_IDX, cond);
	}

	public void setPezkavkeyi(int aValue) {
		assertIsWriteable();
		pezkavkeyi = aValue;
		modifiedFields.add(PEZ_PEZKAVKEYI_IDX);
	}

	public int getPezkavkeyi() {
		return pezkavkeyi;
	}

	public void setPezkavkeyi(int aValue, ConditionEnum cond) {
		setPezkavkeyi(aValue);
		fieldConditions.put(PEZ_PEZKAVKEYI_IDX, cond);
	}

	public void setPezartkeyi(int aValue) {
		assertIsWriteable();
		pezartkeyi = aValue;
		modifiedFields.add(PEZ_PEZARTKEYI_IDX);
	}

	public int getPezartkeyi() {
		return pezartkeyi;
	}

	public void setPezartkeyi(int aValue, ConditionEnum cond) {
		setPezartkeyi(aValue);
		fieldConditions.put(PEZ_PEZARTKEYI_IDX, cond);
	}

	public void setPezprsnums(short aValue) {
		assertIsWriteable();
		pezprsnums = aValue;
		modifiedFields.add(PEZ_PEZPRSNUMS_IDX);
	}

	public short getPezprsnums() {
		return pezprsnums;
	}

	public void setPezprsnums(short aValue, ConditionEnum cond) {
		setPezprsnums(aValue);
		fieldConditions.put(PEZ_PEZPRSNUMS_IDX, cond);
	}

	/**
	 * Edits a private PezData and hands out copies of it, so one builder can produce several
	 * independent rows.
	 */
	public static final class Builder
	{
		private final PezData data;
		
		public Builder() {
			this.data = new PezData();
		}
		
		public Builder(PezData dataset) {
			this.data = dataset.clone();
		}
		
		public PezData build() {
			// Each build returns a fresh clone, so setters called afterwards do not alter rows
			// already built.
			return data.clone();
		}
		
		public Builder setPezprokeyi(int aValue) {
			data.setPezprokeyi(aValue);
			return this;
		}

		public Builder setPezprokeyi(int aValue, ConditionEnum cond) {
			data.setPezprokeyi(aValue, cond);
			return this;
		}

		public Builder setPezkavkeyi(int aValue) {
			data.setPezkavkeyi(aValue);
			return this;
		}

		public Builder setPezkavkeyi(int aValue, ConditionEnum cond) {
			data.setPezkavkeyi(aValue, cond);
			return this;
		}

		public Builder setPezartkeyi(int aValue) {
			data.setPezartkeyi(aValue);
			return this;
		}

		public Builder setPezartkeyi(int aValue, ConditionEnum cond) {
			data.setPezartkeyi(aValue, cond);
			return this;
		}

		public Builder setPezprsnums(short aValue) {
			data.setPezprsnums(aValue);
			return this;
		}

		public Builder setPezprsnums(short aValue, ConditionEnum cond) {
			data.setPezprsnums(aValue, cond);
			return this;
		}
	}
}

/*
 * Holds one row of the "epr" table as twenty typed fields, plus static metadata (FIELDINFO,
 * TABLEINFO, KEYLIST) that describes those columns by index. Fields can be read and written
 * through named getters and setters or through index-based accessors grouped by type (short, int,
 * String, Date), which reject an index of the wrong type with IllegalArgumentException. Each
 * successful write records the field index in the inherited modifiedFields set, and the setter
 * overloads that take a ConditionEnum also store it in fieldConditions. assign copies the values
 * together with these tracking collections, and the copy constructor, clone and the nested Builder
 * all rely on it. equals compares every value, while hashCode and getCMHash depend only on
 * eprkeyi.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.dataset.TableInfo;
import com.drasalor.common.tools.dataset.TableRefInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;

import java.util.Date;
import java.util.Objects;

/**
 * clone builds its copy through the copy constructor rather than Object.clone, so a copy carries
 * exactly what assign copies.
 */
public final class EprData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is a position in FIELDINFO. Each FieldInfo's first argument repeats its index,
	 * and the typed accessor switches use these names, so a reordering must be made in all three
	 * places.
	 */
	public static final int EPR_EPRKEYI_IDX = 0;
	public static final int EPR_EPRAIDI_IDX = 1;
	public static final int EPR_EPRBEZC_IDX = 2;
	public static final int EPR_EPRVERC_IDX = 3;
	public static final int EPR_EPRSVNC_IDX = 4;
	public static final int EPR_EPRURLC_IDX = 5;
	public static final int EPR_EPRINFC_IDX = 6;
	public static final int EPR_EPRLGDD_IDX = 7;
	public static final int EPR_EPRUPDD_IDX = 8;
	public static final int EPR_EPRRFGS_IDX = 9;
	public static final int EPR_EPRLF1I_IDX = 10;
	public static final int EPR_EPRLF2I_IDX = 11;
	public static final int EPR_EPRLF3I_IDX = 12;
	public static final int EPR_EPRLF4I_IDX = 13;
	public static final int EPR_EPRLF5I_IDX = 14;
	public static final int EPR_EPRVF1C_IDX = 15;
	public static final int EPR_EPRVF2C_IDX = 16;
	public static final int EPR_EPRVF3C_IDX = 17;
	public static final int EPR_EPRVF4C_IDX = 18;
	public static final int EPR_EPRVF5C_IDX = 19;

	/**
	 * There is one entry per column, in index order. The static and instance lookups index this
	 * array directly, so an index outside 0..19 raises ArrayIndexOutOfBoundsException there
	 * instead of the IllegalArgumentException thrown by the typed accessors.
	 */
	public static final FieldInfo[] FIELDINFO = {
		new FieldInfo(0, 1, 2 , "eprkeyi", 0, 0), 
		new FieldInfo(1, 0, 2 , "epraidi", 0, 0), 
		new FieldInfo(2, 2, 14 , "eprbezc", 80, 0), 
		new FieldInfo(3, 2, 14 , "eprverc", 200, 0), 
		new FieldInfo(4, 2, 14 , "eprsvnc", 80, 0), 
		new FieldInfo(5, 2, 14 , "eprurlc", 250, 0), 
		new FieldInfo(6, 2, 14 , "eprinfc", 2000, 0), 
		new FieldInfo(7, 0, 8 , "eprlgdd", 0, 0), 
		new FieldInfo(8, 0, 8 , "eprupdd", 0, 0), 
		new FieldInfo(9, 0, 1 , "eprrfgs", 0, 0), 
		new FieldInfo(10, 2, 2 , "eprlf1i", 0, 0), 
		new FieldInfo(11, 2, 2 , "eprlf2i", 0, 0), 
		new FieldInfo(12, 2, 2 , "eprlf3i", 0, 0), 
		new FieldInfo(13, 2, 2 , "eprlf4i", 0, 0), 
		new FieldInfo(14, 2, 2 , "eprlf5i", 0, 0), 
		new FieldInfo(15, 2, 14 , "eprvf1c", 250, 0), 
		new FieldInfo(16, 2, 14 , "eprvf2c", 250, 0), 
		new FieldInfo(17, 2, 14 , "eprvf3c", 250, 0), 
		new FieldInfo(18, 2, 14 , "eprvf4c", 250, 0), 
		new FieldInfo(19, 2, 14 , "eprvf5c", 250, 0) };

	/**
	 * getTabName reads the table name "epr" from here, and getTableInfo returns this shared
	 * instance.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("epr", EprData.FIELDINFO, 0);
	/**
	 * Only index 0 is listed, so eprkeyi is the sole key column. The key constructor marks exactly
	 * these indices as modified, and createKeyObj builds its key from the same field.
	 */
	private static final int[] KEYLIST = { 0 };

	/**
	 * The types follow the index groups: ints at 0, 1 and 10 to 14, Strings at 2 to 6 and 15 to
	 * 19, Dates at 7 and 8, and a short at 9. Each typed accessor accepts only the indices of its
	 * own type.
	 */
	private int eprkeyi;
	private int epraidi;
	private String eprbezc;
	private String eprverc;
	private String eprsvnc;
	private String eprurlc;
	private String eprinfc;
	private Date eprlgdd;
	private Date eprupdd;
	private short eprrfgs;
	private int eprlf1i;
	private int eprlf2i;
	private int eprlf3i;
	private int eprlf4i;
	private int eprlf5i;
	private String eprvf1c;
	private String eprvf2c;
	private String eprvf3c;
	private String eprvf4c;
	private String eprvf5c;


	/**
	 * After clear, every String is empty, both dates hold the default timestamp and no field is
	 * marked modified.
	 */
	public EprData() {
		clear();
	}

	/**
	 * clear has already emptied modifiedFields. Refilling the set from getKeyList means it ends
	 * holding only the key indices, which is {0} here. fieldConditions and notBindableFields are
	 * not touched.
	 */
	public EprData(EprKeyObj key) {
		this.clear();
		this.eprkeyi = key.getEprkeyi();
		this.modifiedFields.clear();
		for (int f : this.getKeyList()) {
			this.modifiedFields.add(f);
		}

	}

	/**
	 * The same result as the key-object constructor: only index 0 is marked modified, because
	 * clear emptied the set first.
	 */
	public EprData(int eprkeyi) {
		this.clear();
		this.eprkeyi = eprkeyi;
		this.modifiedFields.add(EprData.EPR_EPRKEYI_IDX);
	}

	/**
	 * clear is not called here. assign overwrites every field and all three tracking collections,
	 * so the copy's values and change state match the source.
	 */
	public EprData(EprData dataset) {
		this.assign(dataset);
	}

	public EprData clone() {
		return new EprData(this);
	}

	public static int numEprFields() {
		return FIELDINFO.length;
	}

	/**
	 * The static lookups take a raw array index and do no range check of their own.
	 */
	public static int getEprFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}

	public static String getEprFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}

	public static int getEprFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getEprFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * indexOf is inherited. A result of -1 is turned into IllegalArgumentException naming the
	 * field, so callers never receive -1 from this method.
	 */
	public static int findEprField(String fieldName) {
		int nIdx = indexOf(EprData.class, fieldName);

		if (nIdx != -1) {
			return nIdx;
		} else {
			throw new IllegalArgumentException("Illegal field name: " + fieldName);
		}
	}

	/**
	 * These return the same metadata as the static lookups above, reached through an instance.
	 */
	public int numFields() {
		return FIELDINFO.length;
	}

	public int getFieldType(int nIdx) {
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

	/**
	 * This returns a fresh cleared instance, not a copy of this one.
	 */
	public EprData createDataSet() {
		return new EprData();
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

	/**
	 * The reference array comes from EprDataRef and is returned as is.
	 */
	public TableRefInfo[] getTableRefInfo() {
		return EprDataRef.TABLEREFINFO;
	}

	/**
	 * A null argument goes to SafeGuard.notNull, and a non-EprData argument throws before any
	 * field is written, so a rejected argument leaves this dataset unchanged.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");

		if (value instanceof EprData) {
			EprData dataset = (EprData) value;

			// Assignment copies references, so both datasets share the same String and Date
			// objects. The setters replace references rather than mutate them, so a later setter
			// call on one side does not show on the other.
			this.eprkeyi = dataset.eprkeyi;
			this.epraidi = dataset.epraidi;
			this.eprbezc = dataset.eprbezc;
			this.eprverc = dataset.eprverc;
			this.eprsvnc = dataset.eprsvnc;
			this.eprurlc = dataset.eprurlc;
			this.eprinfc = dataset.eprinfc;
			this.eprlgdd = dataset.eprlgdd;
			this.eprupdd = dataset.eprupdd;
			this.eprrfgs = dataset.eprrfgs;
			this.eprlf1i = dataset.eprlf1i;
			this.eprlf2i = dataset.eprlf2i;
			this.eprlf3i = dataset.eprlf3i;
			this.eprlf4i = dataset.eprlf4i;
			this.eprlf5i = dataset.eprlf5i;
			this.eprvf1c = dataset.eprvf1c;
			this.eprvf2c = dataset.eprvf2c;
			this.eprvf3c = dataset.eprvf3c;
			this.eprvf4c = dataset.eprvf4c;
			this.eprvf5c = dataset.eprvf5c;
			// Each collection is cleared before it is refilled, so entries this dataset held
			// before do not survive. A null collection from the source leaves the matching one
			// here empty.
			this.modifiedFields.clear();

			if (dataset.getModifiedFields() != null) {
				this.modifiedFields.addAll(dataset.getModifiedFields());
			}

			this.fieldConditions.clear();

			if (dataset.getFieldConditions() != null) {
				this.fieldConditions.putAll(dataset.getFieldConditions());
			}

			this.notBindableFields.clear();

			if (dataset.getNotBindableFields() != null) {
				this.notBindableFields.addAll(dataset.getNotBindableFields());
			}

		} else {
			throw new IllegalArgumentException("Expected EprData");
		}
	}

	/**
	 * Only the values and modifiedFields are reset. fieldConditions and notBindableFields keep
	 * their entries, and no writability check is made.
	 */
	public void clear() {
		this.modifiedFields.clear();
		this.eprkeyi = 0;
		this.epraidi = 0;
		this.eprbezc = "";
		this.eprverc = "";
		this.eprsvnc = "";
		this.eprurlc = "";
		this.eprinfc = "";
		// Each date gets its own new Date copied from the default's timestamp, so instances never
		// share one Date object with each other or with CMDate's default.
		this.eprlgdd = new Date(CMDate.getDefaultDate().getTime());
		this.eprupdd = new Date(CMDate.getDefaultDate().getTime());
		this.eprrfgs = 0;
		this.eprlf1i = 0;
		this.eprlf2i = 0;
		this.eprlf3i = 0;
		this.eprlf4i = 0;
		this.eprlf5i = 0;
		this.eprvf1c = "";
		this.eprvf2c = "";
		this.eprvf3c = "";
		this.eprvf4c = "";
		this.eprvf5c = "";
	}

	/**
	 * Only the twenty values are compared. modifiedFields, fieldConditions and notBindableFields
	 * are ignored, so two rows with the same values are equal even if their change tracking
	 * differs.
	 */
	public boolean equals(Object arg0) {
		if (this == arg0) return true;

		if (arg0 instanceof EprData) {
			EprData that = (EprData) arg0;

			return this.eprkeyi == that.eprkeyi 
				&& this.epraidi == that.epraidi 
				&& Objects.equals(this.eprbezc, that.eprbezc)
				&& Objects.equals(this.eprverc, that.eprverc)
				&& Objects.equals(this.eprsvnc, that.eprsvnc)
				&& Objects.equals(this.eprurlc, that.eprurlc)
				&& Objects.equals(this.eprinfc, that.eprinfc)
				&& Objects.equals(this.eprlgdd, that.eprlgdd)
				&& Objects.equals(this.eprupdd, that.eprupdd)
				&& this.eprrfgs == that.eprrfgs 
				&& this.eprlf1i == that.eprlf1i 
				&& this.eprlf2i == that.eprlf2i 
				&& this.eprlf3i == that.eprlf3i 
				&& this.eprlf4i == that.eprlf4i 
				&& this.eprlf5i == that.eprlf5i 
				&& Objects.equals(this.eprvf1c, that.eprvf1c)
				&& Objects.equals(this.eprvf2c, that.eprvf2c)
				&& Objects.equals(this.eprvf3c, that.eprvf3c)
				&& Objects.equals(this.eprvf4c, that.eprvf4c)
				&& Objects.equals(this.eprvf5c, that.eprvf5c);
		} else {
			return false;
		}
	}

	/**
	 * ">>>" binds tighter than "^", so each line XORs the value with its shifted copies. Example:
	 * 4096 becomes 4096 ^ 0 ^ 1 = 4097, and then 4097 ^ 32 ^ 256 = 4385, which spreads the single
	 * high bit into lower bits.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	/**
	 * Only the key is hashed. This stays consistent with equals because equal rows always have
	 * equal eprkeyi, but rows that differ only in other columns share a hash.
	 */
	public int hashCode() {
		return this.smear(this.eprkeyi);
	}

	/**
	 * The key is returned unmixed: 4096 gives 4096 here, while hashCode gives 4385.
	 */
	public int getCMHash() {
		return this.eprkeyi;
	}

	/**
	 * Index 9 is the only short column. It can also be read, widened to int, through
	 * getNumericField.
	 */
	public short getShortField(int nIdx) {
		switch (nIdx) {
			case EPR_EPRRFGS_IDX: {
				return this.eprrfgs;
			}
			default: {
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * Writability is checked before the index. An unknown index throws before modifiedFields is
	 * updated.
	 */
	public void setShortField(int nIdx, short value) {
		this.assertIsWriteable();

		switch (nIdx) {
			case EPR_EPRRFGS_IDX: {
				this.eprrfgs = value;
				this.modifiedFields.add(nIdx);
				break;
			}
			default: {
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * Only the int columns (0, 1 and 10 to 14) are accepted. Unlike getNumericField, this method
	 * throws for the short index 9.
	 */
	public int getLongField(int nIdx) {
		switch (nIdx) {
			case EPR_EPRKEYI_IDX: {
				return this.eprkeyi;
			}
			case EPR_EPRAIDI_IDX: {
				return this.epraidi;
			}
			case EPR_EPRLF1I_IDX: {
				return this.eprlf1i;
			}
			case EPR_EPRLF2I_IDX: {
				return this.eprlf2i;
			}
			case EPR_EPRLF3I_IDX: {
				return this.eprlf3i;
			}
			case EPR_EPRLF4I_IDX: {
				return this.eprlf4i;
			}
			case EPR_EPRLF5I_IDX: {
				return this.eprlf5i;
			}
			default: {
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * The modifiedFields.add after the switch is reached only through a break, so an unknown index
	 * throws without marking anything. No fieldConditions entry is made on this path.
	 */
	public void setLongField(int nIdx, int value) {
		this.assertIsWriteable();

		switch (nIdx) {
			case EPR_EPRKEYI_IDX: {
				this.eprkeyi = value;
				break;
			}
			case EPR_EPRAIDI_IDX: {
				this.epraidi = value;
				break;
			}
			case EPR_EPRLF1I_IDX: {
				this.eprlf1i = value;
				break;
			}
			case EPR_EPRLF2I_IDX: {
				this.eprlf2i = value;
				break;
			}
			case EPR_EPRLF3I_IDX: {
				this.eprlf3i = value;
				break;
			}
			case EPR_EPRLF4I_IDX: {
				this.eprlf4i = value;
				break;
			}
			case EPR_EPRLF5I_IDX: {
				this.eprlf5i = value;
				break;
			}
			default: {
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

		this.modifiedFields.add(nIdx);
	}

	public String getStringField(int nIdx) {
		switch (nIdx) {
			case EPR_EPRBEZC_IDX: {
				return this.eprbezc;
			}
			case EPR_EPRVERC_IDX: {
				return this.eprverc;
			}
			case EPR_EPRSVNC_IDX: {
				return this.eprsvnc;
			}
			case EPR_EPRURLC_IDX: {
				return this.eprurlc;
			}
			case EPR_EPRINFC_IDX: {
				return this.eprinfc;
			}
			case EPR_EPRVF1C_IDX: {
				return this.eprvf1c;
			}
			case EPR_EPRVF2C_IDX: {
				return this.eprvf2c;
			}
			case EPR_EPRVF3C_IDX: {
				return this.eprvf3c;
			}
			case EPR_EPRVF4C_IDX: {
				return this.eprvf4c;
			}
			case EPR_EPRVF5C_IDX: {
				return this.eprvf5c;
			}
			default: {
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * Here the null check runs after the writability check, while the named String setters check
	 * for null first. A null value on this path therefore meets the two checks in the opposite
	 * order.
	 */
	public void setStringField(int nIdx, String value) {
		this.assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
			case EPR_EPRBEZC_IDX: {
				this.eprbezc = value;
				break;
			}
			case EPR_EPRVERC_IDX: {
				this.eprverc = value;
				break;
			}
			case EPR_EPRSVNC_IDX: {
				this.eprsvnc = value;
				break;
			}
			case EPR_EPRURLC_IDX: {
				this.eprurlc = value;
				break;
			}
			case EPR_EPRINFC_IDX: {
				this.eprinfc = value;
				break;
			}
			case EPR_EPRVF1C_IDX: {
				this.eprvf1c = value;
				break;
			}
			case EPR_EPRVF2C_IDX: {
				this.eprvf2c = value;
				break;
			}
			case EPR_EPRVF3C_IDX: {
				this.eprvf3c = value;
				break;
			}
			case EPR_EPRVF4C_IDX: {
				this.eprvf4c = value;
				break;
			}
			case EPR_EPRVF5C_IDX: {
				this.eprvf5c = value;
				break;
			}
			default: {
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

		this.modifiedFields.add(nIdx);
	}

	/**
	 * The stored Date reference itself is returned, not a copy.
	 */
	public Date getDateTimeField(int nIdx) {
		switch (nIdx) {
			case EPR_EPRLGDD_IDX: {
				return this.eprlgdd;
			}
			case EPR_EPRUPDD_IDX: {
				return this.eprupdd;
			}
			default: {
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * The caller's Date reference is stored without copying. Only index 7 and index 8 are
	 * accepted.
	 */
	public void setDateTimeField(int nIdx, Date value) {
		this.assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch (nIdx) {
			case EPR_EPRLGDD_IDX: {
				this.eprlgdd = value;
				break;
			}
			case EPR_EPRUPDD_IDX: {
				this.eprupdd = value;
				break;
			}
			default: {
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}

		this.modifiedFields.add(nIdx);
	}

	/**
	 * This covers every int column plus the short at index 9, widened with its sign kept: a short
	 * of -5 is returned as -5. String and Date indices throw.
	 */
	public int getNumericField(int nIdx) {
		switch (nIdx) {
			case EPR_EPRKEYI_IDX: {
				return this.eprkeyi;
			}
			case EPR_EPRAIDI_IDX: {
				return this.epraidi;
			}
			case EPR_EPRRFGS_IDX: {
				return this.eprrfgs;
			}
			case EPR_EPRLF1I_IDX: {
				return this.eprlf1i;
			}
			case EPR_EPRLF2I_IDX: {
				return this.eprlf2i;
			}
			case EPR_EPRLF3I_IDX: {
				return this.eprlf3i;
			}
			case EPR_EPRLF4I_IDX: {
				return this.eprlf4i;
			}
			case EPR_EPRLF5I_IDX: {
				return this.eprlf5i;
			}
			default: {
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
		}
	}

	/**
	 * The key object is built from eprkeyi alone, matching the single-entry KEYLIST.
	 */
	public EprKeyObj createKeyObj() {
		return new EprKeyObj(this.eprkeyi);
	}

	public int[] getKeyList() {
		return KEYLIST;
	}

	/**
	 * assertIsWriteable runs before the assignment, so a failed check leaves the value and
	 * modifiedFields unchanged. Writing the current value again still marks the field modified.
	 */
	public void setEprkeyi(int eprkeyi) {
		this.assertIsWriteable();
		this.eprkeyi = eprkeyi;
		this.modifiedFields.add(EPR_EPRKEYI_IDX);
	}

	public int getEprkeyi() {
		return this.eprkeyi;
	}

	/**
	 * The plain setter runs first, so its checks happen before the condition is stored. If a check
	 * throws, fieldConditions is untouched. The condition itself is not null-checked.
	 */
	public void setEprkeyi(int eprkeyi, ConditionEnum condition) {
		this.setEprkeyi(eprkeyi);
		this.fieldConditions.put(EPR_EPRKEYI_IDX, condition);
	}

	public void setEpraidi(int epraidi) {
		this.assertIsWriteable();
		this.epraidi = epraidi;
		this.modifiedFields.add(EPR_EPRAIDI_IDX);
	}

	public int getEpraidi() {
		return this.epraidi;
	}

	public void setEpraidi(int epraidi, ConditionEnum condition) {
		this.setEpraidi(epraidi);
		this.fieldConditions.put(EPR_EPRAIDI_IDX, condition);
	}

	/**
	 * The String and Date setters check for null before writability, the reverse of the order in
	 * setStringField and setDateTimeField.
	 */
	public void setEprbezc(String eprbezc) {
		SafeGuard.notNull(eprbezc, "Set method called with null value");
		this.assertIsWriteable();
		this.eprbezc = eprbezc;
		this.modifiedFields.add(EPR_EPRBEZC_IDX);
	}

	public String getEprbezc() {
		return this.eprbezc;
	}

	public void setEprbezc(String eprbezc, ConditionEnum condition) {
		this.setEprbezc(eprbezc);
		this.fieldConditions.put(EPR_EPRBEZC_IDX, condition);
	}

	public void setEprverc(String eprverc) {
		SafeGuard.notNull(eprverc, "Set method called with null value");
		this.assertIsWriteable();
		this.eprverc = eprverc;
		this.modifiedFields.add(EPR_EPRVERC_IDX);
	}

	public String getEprverc() {
		return this.eprverc;
	}

	public void setEprverc(String eprverc, ConditionEnum condition) {
		this.setEprverc(eprverc);
		this.fieldConditions.put(EPR_EPRVERC_IDX, condition);
	}

	public void setEprsvnc(String eprsvnc) {
		SafeGuard.notNull(eprsvnc, "Set method called with null value");
		this.assertIsWriteable();
		this.eprsvnc = eprsvnc;
		this.modifiedFields.add(EPR_EPRSVNC_IDX);
	}

	public String getEprsvnc() {
		return this.eprsvnc;
	}

	public void setEprsvnc(String eprsvnc, ConditionEnum condition) {
		this.setEprsvnc(eprsvnc);
		this.fieldConditions.put(EPR_EPRSVNC_IDX, condition);
	}

	public void setEprurlc(String eprurlc) {
		SafeGuard.notNull(eprurlc, "Set method called with null value");
		this.assertIsWriteable();
		this.eprurlc = eprurlc;
		this.modifiedFields.add(EPR_EPRURLC_IDX);
	}

	public String getEprurlc() {
		return this.eprurlc;
	}

	public void setEprurlc(String eprurlc, ConditionEnum condition) {
		this.setEprurlc(eprurlc);
		this.fieldConditions.put(EPR_EPRURLC_IDX, condition);
	}

	public void setEprinfc(String eprinfc) {
		SafeGuard.notNull(eprinfc, "Set method called with null value");
		this.assertIsWriteable();
		this.eprinfc = eprinfc;
		this.modifiedFields.add(EPR_EPRINFC_IDX);
	}

	public String getEprinfc() {
		return this.eprinfc;
	}

	public void setEprinfc(String eprinfc, ConditionEnum condition) {
		this.setEprinfc(eprinfc);
		this.fieldConditions.put(EPR_EPRINFC_IDX, condition);
	}

	/**
	 * The caller's Date is kept by reference. A later mutation of that object by the caller
	 * changes this field without marking it modified.
	 */
	public void setEprlgdd(Date eprlgdd) {
		SafeGuard.notNull(eprlgdd, "Set method called with null value");
		this.assertIsWriteable();
		this.eprlgdd = eprlgdd;
		this.modifiedFields.add(EPR_EPRLGDD_IDX);
	}

	public Date getEprlgdd() {
		return this.eprlgdd;
	}

	public void setEprlgdd(Date eprlgdd, ConditionEnum condition) {
		this.setEprlgdd(eprlgdd);
		this.fieldConditions.put(EPR_EPRLGDD_IDX, condition);
	}

	public void setEprupdd(Date eprupdd) {
		SafeGuard.notNull(eprupdd, "Set method called with null value");
		this.assertIsWriteable();
		this.eprupdd = eprupdd;
		this.modifiedFields.add(EPR_EPRUPDD_IDX);
	}

	public Date getEprupdd() {
		return this.eprupdd;
	}

	public void setEprupdd(Date eprupdd, ConditionEnum condition) {
		this.setEprupdd(eprupdd);
		this.fieldConditions.put(EPR_EPRUPDD_IDX, condition);
	}

	/**
	 * As a primitive, this field needs no null check, so only writability is checked before the
	 * index is marked.
	 */
	public void setEprrfgs(short eprrfgs) {
		this.assertIsWriteable();
		this.eprrfgs = eprrfgs;
		this.modifiedFields.add(EPR_EPRRFGS_IDX);
	}

	public short getEprrfgs() {
		return this.eprrfgs;
	}

	public void setEprrfgs(short eprrfgs, ConditionEnum condition) {
		this.setEprrfgs(eprrfgs);
		this.fieldConditions.put(EPR_EPRRFGS_IDX, condition);
	}

	/**
	 * The five int setters in this group follow the same pattern: a writability check, then the
	 * assignment, then the index of the field is marked.
	 */
	public void setEprlf1i(int eprlf1i) {
		this.assertIsWriteable();
		this.eprlf1i = eprlf1i;
		this.modifiedFields.add(EPR_EPRLF1I_IDX);
	}

	public int getEprlf1i() {
		return this.eprlf1i;
	}

	public void setEprlf1i(int eprlf1i, ConditionEnum condition) {
		this.setEprlf1i(eprlf1i);
		this.fieldConditions.put(EPR_EPRLF1I_IDX, condition);
	}

	public void setEprlf2i(int eprlf2i) {
		this.assertIsWriteable();
		this.eprlf2i = eprlf2i;
		this.modifiedFields.add(EPR_EPRLF2I_IDX);
	}

	public int getEprlf2i() {
		return this.eprlf2i;
	}

	public void setEprlf2i(int eprlf2i, ConditionEnum condition) {
		this.setEprlf2i(eprlf2i);
		this.fieldConditions.put(EPR_EPRLF2I_IDX, condition);
	}

	public void setEprlf3i(int eprlf3i) {
		this.assertIsWriteable();
		this.eprlf3i = eprlf3i;
		this.modifiedFields.add(EPR_EPRLF3I_IDX);
	}

	public int getEprlf3i() {
		return this.eprlf3i;
	}

	public void setEprlf3i(int eprlf3i, ConditionEnum condition) {
		this.setEprlf3i(eprlf3i);
		this.fieldConditions.put(EPR_EPRLF3I_IDX, condition);
	}

	public void setEprlf4i(int eprlf4i) {
		this.assertIsWriteable();
		this.eprlf4i = eprlf4i;
		this.modifiedFields.add(EPR_EPRLF4I_IDX);
	}

	public int getEprlf4i() {
		return this.eprlf4i;
	}

	public void setEprlf4i(int eprlf4i, ConditionEnum condition) {
		this.setEprlf4i(eprlf4i);
		this.fieldConditions.put(EPR_EPRLF4I_IDX, condition);
	}

	public void setEprlf5i(int eprlf5i) {
		this.assertIsWriteable();
		this.eprlf5i = eprlf5i;
		this.modifiedFields.add(EPR_EPRLF5I_IDX);
	}

	public int getEprlf5i() {
		return this.eprlf5i;
	}

	public void setEprlf5i(int eprlf5i, ConditionEnum condition) {
		this.setEprlf5i(eprlf5i);
		this.fieldConditions.put(EPR_EPRLF5I_IDX, condition);
	}

	/**
	 * The five String setters in this group reject null the same way as setEprbezc, keeping the
	 * rule that String fields are never null.
	 */
	public void setEprvf1c(String eprvf1c) {
		SafeGuard.notNull(eprvf1c, "Set method called with null value");
		this.assertIsWriteable();
		this.eprvf1c = eprvf1c;
		this.modifiedFields.add(EPR_EPRVF1C_IDX);
	}

	public String getEprvf1c() {
		return this.eprvf1c;
	}

	public void setEprvf1c(String eprvf1c, ConditionEnum condition) {
		this.setEprvf1c(eprvf1c);
		this.fieldConditions.put(EPR_EPRVF1C_IDX, condition);
	}

	public void setEprvf2c(String eprvf2c) {
		SafeGuard.notNull(eprvf2c, "Set method called with null value");
		this.assertIsWriteable();
		this.eprvf2c = eprvf2c;
		this.modifiedFields.add(EPR_EPRVF2C_IDX);
	}

	public String getEprvf2c() {
		return this.eprvf2c;
	}

	public void setEprvf2c(String eprvf2c, ConditionEnum condition) {
		this.setEprvf2c(eprvf2c);
		this.fieldConditions.put(EPR_EPRVF2C_IDX, condition);
	}

	public void setEprvf3c(String eprvf3c) {
		SafeGuard.notNull(eprvf3c, "Set method called with null value");
		this.assertIsWriteable();
		this.eprvf3c = eprvf3c;
		this.modifiedFields.add(EPR_EPRVF3C_IDX);
	}

	public String getEprvf3c() {
		return this.eprvf3c;
	}

	public void setEprvf3c(String eprvf3c, ConditionEnum condition) {
		this.setEprvf3c(eprvf3c);
		this.fieldConditions.put(EPR_EPRVF3C_IDX, condition);
	}

	public void setEprvf4c(String eprvf4c) {
		SafeGuard.notNull(eprvf4c, "Set method called with null value");
		this.assertIsWriteable();
		this.eprvf4c = eprvf4c;
		this.modifiedFields.add(EPR_EPRVF4C_IDX);
	}

	public String getEprvf4c() {
		return this.eprvf4c;
	}

	public void setEprvf4c(String eprvf4c, ConditionEnum condition) {
		this.setEprvf4c(eprvf4c);
		this.fieldConditions.put(EPR_EPRVF4C_IDX, condition);
	}

	public void setEprvf5c(String eprvf5c) {
		SafeGuard.notNull(eprvf5c, "Set method called with null value");
		this.assertIsWriteable();
		this.eprvf5c = eprvf5c;
		this.modifiedFields.add(EPR_EPRVF5C_IDX);
	}

	public String getEprvf5c() {
		return this.eprvf5c;
	}

	public void setEprvf5c(String eprvf5c, ConditionEnum condition) {
		this.setEprvf5c(eprvf5c);
		this.fieldConditions.put(EPR_EPRVF5C_IDX, condition);
	}

	/**
	 * The builder edits a private EprData. Each setter runs the same checks as the dataset's own
	 * setter, and build hands out copies.
	 */
	public static final class Builder {
		private final EprData data;
	
		public Builder() {
			this.data = new EprData();
		}
	
		/**
		 * The source is cloned, so builder calls never change src. Passing null throws
		 * NullPointerException at src.clone().
		 */
		public Builder(EprData src) {
			this.data = src.clone();
		}
	
		/**
		 * Every call returns a fresh clone, so later builder calls do not change datasets already
		 * built. Each result carries the modifiedFields and conditions gathered so far.
		 */
		public EprData build() {
			return this.data.clone();
		}
		/**
		 * Delegation means the value and modified-field checks are those of EprData. Returning
		 * this allows calls to be chained.
		 */
		public Builder setEprkeyi(int value) {
			this.data.setEprkeyi(value);
			return this;
		}
	
		public Builder setEprkeyi(int value, ConditionEnum condition) {
			this.data.setEprkeyi(value, condition);
			return this;
		}
		public Builder setEpraidi(int value) {
			this.data.setEpraidi(value);
			return this;
		}
	
		public Builder setEpraidi(int value, ConditionEnum condition) {
			this.data.setEpraidi(value, condition);
			return this;
		}
		public Builder setEprbezc(String value) {
			this.data.setEprbezc(value);
			return this;
		}
	
		public Builder setEprbezc(String value, ConditionEnum condition) {
			this.data.setEprbezc(value, condition);
			return this;
		}
		public Builder setEprverc(String value) {
			this.data.setEprverc(value);
			return this;
		}
	
		public Builder setEprverc(String value, ConditionEnum condition) {
			this.data.setEprverc(value, condition);
			return this;
		}
		public Builder setEprsvnc(String value) {
			this.data.setEprsvnc(value);
			return this;
		}
	
		public Builder setEprsvnc(String value, ConditionEnum condition) {
			this.data.setEprsvnc(value, condition);
			return this;
		}
		public Builder setEprurlc(String value) {
			this.data.setEprurlc(value);
			return this;
		}
	
		public Builder setEprurlc(String value, ConditionEnum condition) {
			this.data.setEprurlc(value, condition);
			return this;
		}
		public Builder setEprinfc(String value) {
			this.data.setEprinfc(value);
			return this;
		}
	
		public Builder setEprinfc(String value, ConditionEnum condition) {
			this.data.setEprinfc(value, condition);
			return this;
		}
		public Builder setEprlgdd(Date value) {
			this.data.setEprlgdd(value);
			return this;
		}
	
		public Builder setEprlgdd(Date value, ConditionEnum condition) {
			this.data.setEprlgdd(value, condition);
			return this;
		}
		public Builder setEprupdd(Date value) {
			this.data.setEprupdd(value);
			return this;
		}
	
		public Builder setEprupdd(Date value, ConditionEnum condition) {
			this.data.setEprupdd(value, condition);
			return this;
		}
		public Builder setEprrfgs(short value) {
			this.data.setEprrfgs(value);
			return this;
		}
	
		public Builder setEprrfgs(short value, ConditionEnum condition) {
			this.data.setEprrfgs(value, condition);
			return this;
		}
		public Builder setEprlf1i(int value) {
			this.data.setEprlf1i(value);
			return this;
		}
	
		public Builder setEprlf1i(int value, ConditionEnum condition) {
			this.data.setEprlf1i(value, condition);
			return this;
		}
		public Builder setEprlf2i(int value) {
			this.data.setEprlf2i(value);
			return this;
		}
	
		public Builder setEprlf2i(int value, ConditionEnum condition) {
			this.data.setEprlf2i(value, condition);
			return this;
		}
		public Builder setEprlf3i(int value) {
			this.data.setEprlf3i(value);
			return this;
		}
	
		public Builder setEprlf3i(int value, ConditionEnum condition) {
			this.data.setEprlf3i(value, condition);
			return this;
		}
		public Builder setEprlf4i(int value) {
			this.data.setEprlf4i(value);
			return this;
		}
	
		public Builder setEprlf4i(int value, ConditionEnum condition) {
			this.data.setEprlf4i(value, condition);
			return this;
		}
		public Builder setEprlf5i(int value) {
			this.data.setEprlf5i(value);
			return this;
		}
	
		public Builder setEprlf5i(int value, ConditionEnum condition) {
			this.data.setEprlf5i(value, condition);
			return this;
		}
		public Builder setEprvf1c(String value) {
			this.data.setEprvf1c(value);
			return this;
		}
	
		public Builder setEprvf1c(String value, ConditionEnum condition) {
			this.data.setEprvf1c(value, condition);
			return this;
		}
		public Builder setEprvf2c(String value) {
			this.data.setEprvf2c(value);
			return this;
		}
	
		public Builder setEprvf2c(String value, ConditionEnum condition) {
			this.data.setEprvf2c(value, condition);
			return this;
		}
		public Builder setEprvf3c(String value) {
			this.data.setEprvf3c(value);
			return this;
		}
	
		public Builder setEprvf3c(String value, ConditionEnum condition) {
			this.data.setEprvf3c(value, condition);
			return this;
		}
		public Builder setEprvf4c(String value) {
			this.data.setEprvf4c(value);
			return this;
		}
	
		public Builder setEprvf4c(String value, ConditionEnum condition) {
			this.data.setEprvf4c(value, condition);
			return this;
		}
		/**
		 * If the delegated setter throws, the builder's dataset keeps its old value, because the
		 * field is assigned only after both checks pass.
		 */
		public Builder setEprvf5c(String value) {
			this.data.setEprvf5c(value);
			return this;
		}
	
		public Builder setEprvf5c(String value, ConditionEnum condition) {
			this.data.setEprvf5c(value, condition);
			return this;
		}
	}

}

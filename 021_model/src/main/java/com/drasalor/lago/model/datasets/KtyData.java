/*
 * A mutable record for the "kty" table. It holds nine values, and the index constants 0 to 8 match
 * the FIELDINFO entries, so each value can be read and written both by named getters and setters
 * and by index through the DataSet methods. Every setter calls assertIsWriteable before changing a
 * value and then records the field index in the inherited modifiedFields set. The overloads that
 * take a ConditionEnum also store that condition in fieldConditions under the same index. Field 0
 * alone forms the key: KEYLIST holds only 0, createKeyObj and the key constructors use it, and
 * hashCode and getCMHash are derived from it. KtyDataRef supplies the table references, and the
 * nested Builder fills a private copy and hands out clones.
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

import java.util.Objects;

public final class KtyData extends DataSet implements Cloneable, CMHashable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constant is the position of its field in FIELDINFO and also the number the setters put
	 * into modifiedFields and fieldConditions, so both must stay aligned when a field is added or
	 * moved.
	 */
	public static final int KTY_KTYKEYI_IDX = 0;
	public static final int KTY_KTYVGBKEYI_IDX = 1;
	public static final int KTY_KTYKATKEYI_IDX = 2;
	public static final int KTY_KTYKVTKEYI_IDX = 3;
	public static final int KTY_KTYABPKEYI_IDX = 4;
	public static final int KTY_KTYBEZC_IDX = 5;
	public static final int KTY_KTYINAC_IDX = 6;
	public static final int KTY_KTYFLGI_IDX = 7;
	public static final int KTY_KTYETYKEYI_IDX = 8;
	
	/**
	 * The first constructor argument repeats the array position; entries 7 and 8 carry a
	 * LagoDbVersionEnum value in the last argument where the others carry 0.
	 */
	public static final FieldInfo[] FIELDINFO = { 
		/* 0*/ new FieldInfo(0, 1, 2, "ktykeyi", 0, 0),
		/* 1*/ new FieldInfo(1, 10, 2, "ktyvgbkeyi", 0, 0),
		/* 2*/ new FieldInfo(2, 10, 2, "ktykatkeyi", 0, 0),
		/* 3*/ new FieldInfo(3, 10, 2, "ktykvtkeyi", 0, 0),
		/* 4*/ new FieldInfo(4, 10, 2, "ktyabpkeyi", 0, 0),
		/* 5*/ new FieldInfo(5, 0, 14, "ktybezc", 40, 0),
		/* 6*/ new FieldInfo(6, 2, 14, "ktyinac", 100, 0),
		/* 7*/ new FieldInfo(7, 2, 2, "ktyflgi", 0, LagoDbVersionEnum.LAGO_6_11_4.value),
		/* 8*/ new FieldInfo(8, 2, 2, "ktyetykeyi", 0, LagoDbVersionEnum.LAGO_6_7_9.value),
		};
	public static final TableInfo TABLEINFO = new TableInfo("kty", FIELDINFO, 0);
	/**
	 * Only index 0 is a key field, and the KtyKeyObj constructor marks exactly these indexes as
	 * modified; getKeyList exposes this one static array, so writing into it would change the key
	 * list seen by every instance.
	 */
	private final static int[] KEYLIST = {0, };
	private int ktykeyi;
	private int ktyvgbkeyi;
	private int ktykatkeyi;
	private int ktykvtkeyi;
	private int ktyabpkeyi;
	private String ktybezc;
	private String ktyinac;
	private int ktyflgi;
	private int ktyetykeyi;

	/**
	 * Starts with all ints at 0, both strings empty and no field marked modified.
	 */
	public KtyData() {
		clear();
	}

	/**
	 * Sets only the key, then clears modifiedFields before marking the KEYLIST indexes, so a
	 * record built for a key lookup reports just field 0 as modified; a null key throws
	 * NullPointerException at getKtykeyi.
	 */
	public KtyData(KtyKeyObj key) {
		clear();
		this.ktykeyi = key.getKtykeyi();
		modifiedFields.clear();
		for (int index : getKeyList()) {
			modifiedFields.add(index);
		}
	}
	
	/**
	 * Gives the same result as the key-object constructor for a plain int: only index 0 ends up in
	 * modifiedFields.
	 */
	public KtyData(int ktykeyi) {
		clear();
		this.ktykeyi = ktykeyi;
		modifiedFields.add(KTY_KTYKEYI_IDX);
	}

	/**
	 * Because assign copies the values and the three tracking collections, the copy also reports
	 * the source's modified fields and conditions.
	 */
	public KtyData(KtyData dataset) {
		this.assign(dataset);
	}

	/**
	 * Delegates to the copy constructor, so the clone receives its values and tracking entries
	 * through assign rather than through Object.clone.
	 */
	@Override
	public KtyData clone() { //NOSONAR
		return new KtyData(this);
	}
	
	public static int numKtyFields() {
		return FIELDINFO.length;
	}
	
	public static int getKtyFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	
	public static String getKtyFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	
	public static int getKtyFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	
	public static int getKtyFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Any result from indexOf other than -1 is returned as the index; -1 becomes an
	 * IllegalArgumentException that includes the requested name.
	 */
	public static int findKtyField(String key) { // NOSONAR
		int idx = indexOf(KtyData.class, key);
		if (idx != -1) {
			return idx;
		}
		throw new IllegalArgumentException("Illegal field name: " + key);
	}

	public int numFields() {
		return FIELDINFO.length;
	}

	/**
	 * The index-based metadata getters read FIELDINFO directly, so an index outside 0 to 8 throws
	 * ArrayIndexOutOfBoundsException rather than the IllegalArgumentException used by the value
	 * accessors.
	 */
	@Override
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

	@Override
	public KtyData createDataSet() {
		return new KtyData();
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
		return KtyDataRef.TABLEREFINFO;
	}

	/**
	 * Copies all nine values from another KtyData and replaces this record's modifiedFields,
	 * fieldConditions and notBindableFields with the source's entries. A null source fails in
	 * SafeGuard, and any other DataSet type throws IllegalArgumentException before anything
	 * changes.
	 */
	public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (value instanceof KtyData) {
			final KtyData dataset = (KtyData) value;
			this.ktykeyi = dataset.ktykeyi;
			this.ktyvgbkeyi = dataset.ktyvgbkeyi;
			this.ktykatkeyi = dataset.ktykatkeyi;
			this.ktykvtkeyi = dataset.ktykvtkeyi;
			this.ktyabpkeyi = dataset.ktyabpkeyi;
			this.ktybezc = dataset.ktybezc;
			this.ktyinac = dataset.ktyinac;
			this.ktyflgi = dataset.ktyflgi;
			this.ktyetykeyi = dataset.ktyetykeyi;
			// Each collection is cleared first so that entries from this record's earlier state do
			// not survive; a null collection on the source leaves it empty.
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
			throw new IllegalArgumentException("Expected KtyData");
		}
	}

	/**
	 * Resets the values and modifiedFields only; fieldConditions and notBindableFields keep
	 * whatever they held.
	 */
	public void clear() {
		modifiedFields.clear();
		this.ktykeyi = 0;
		this.ktyvgbkeyi = 0;
		this.ktykatkeyi = 0;
		this.ktykvtkeyi = 0;
		this.ktyabpkeyi = 0;
		// Strings reset to empty rather than null, which matches the setters, since they reject
		// null.
		this.ktybezc = "";
		this.ktyinac = "";
		this.ktyflgi = 0;
		this.ktyetykeyi = 0;
	}

	@Override
	/** equality takes into consideration all fields
	 *	@param value object to compare
	 *	@return true if equal, false or different type if not
	 */
	public boolean equals(Object value) {
		if (this == value) { 
			return true;
		}
		if (value instanceof KtyData) {
			KtyData other = (KtyData) value;
			// Compares the nine values only, not modifiedFields or fieldConditions, so two records
			// with the same values are equal however their tracking state was reached.
			return ktykeyi == other.ktykeyi
				&& ktyvgbkeyi == other.ktyvgbkeyi
				&& ktykatkeyi == other.ktykatkeyi
				&& ktykvtkeyi == other.ktykvtkeyi
				&& ktyabpkeyi == other.ktyabpkeyi
				&& Objects.equals(ktybezc, other.ktybezc)
				&& Objects.equals(ktyinac, other.ktyinac)
				&& ktyflgi == other.ktyflgi
				&& ktyetykeyi == other.ktyetykeyi;
		}
		return false;
	}

	/** compute a hash code smear function spreading the bits of an integer
	 * @param hashCode integer to smear
	 * @return smeared integer
	 */
	private final int smear(int hashCode) {
		// Folds high bits down into the low bits. For example, 4096 becomes 4096 ^ 1 = 4097 after
		// the first step, and then 4097 ^ 32 ^ 256 = 4385. Any key from 0 to 15 comes back
		// unchanged, because every shift yields 0.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

	@Override
	/** compute a hash code so it can be used in maps and sets
	 *	@return the smeared key value
	 */
	public int hashCode() {
		// Only the key feeds the hash, which stays consistent with equals because equal records
		// always share ktykeyi.
		return smear(ktykeyi);
	}
	
	/** compute a non smeared shorter hashcode, only using the key fields
	 *	@return the computed hashcode
	 */
	public int getCMHash() {
		// Returns the raw key, so key 4096 gives 4096 here where hashCode gives 4385.
		return ktykeyi;
	}

	/** get long scalar field
	 *	@param nIdx the field index
	 *	@return the field value
	 *	@throws IllegalArgumentException if field type mismatch
	 */
	@Override
	public int getLongField(int nIdx) {
		// Covers the seven int fields; the string indexes 5 and 6 and any index outside 0 to 8
		// throw IllegalArgumentException.
		switch(nIdx) {
			case KTY_KTYKEYI_IDX: return ktykeyi;
			case KTY_KTYVGBKEYI_IDX: return ktyvgbkeyi;
			case KTY_KTYKATKEYI_IDX: return ktykatkeyi;
			case KTY_KTYKVTKEYI_IDX: return ktykvtkeyi;
			case KTY_KTYABPKEYI_IDX: return ktyabpkeyi;
			case KTY_KTYFLGI_IDX: return ktyflgi;
			case KTY_KTYETYKEYI_IDX: return ktyetykeyi;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
	}
	
	/** set long scalar field
	 *	@param nIdx the field index
	 *	@param value the value to set
	 *	@throws IllegalArgumentException if field type mismatch
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		// The writability check runs before the index is examined, so whatever assertIsWriteable
		// raises comes ahead of any index error.
		assertIsWriteable();
		switch(nIdx) {
			case KTY_KTYKEYI_IDX: ktykeyi = value; break;
			case KTY_KTYVGBKEYI_IDX: ktyvgbkeyi = value; break;
			case KTY_KTYKATKEYI_IDX: ktykatkeyi = value; break;
			case KTY_KTYKVTKEYI_IDX: ktykvtkeyi = value; break;
			case KTY_KTYABPKEYI_IDX: ktyabpkeyi = value; break;
			case KTY_KTYFLGI_IDX: ktyflgi = value; break;
			case KTY_KTYETYKEYI_IDX: ktyetykeyi = value; break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
		// This line is reached only after a matching case, so a rejected index leaves
		// modifiedFields unchanged; unlike the named setters with a ConditionEnum, no condition is
		// recorded here.
		modifiedFields.add(nIdx);
	}

	/** get string field
	 *	@param nIdx the field index
	 *	@return the field value
	 *	@throws IllegalArgumentException if field type mismatch
	 */
	@Override
	public String getStringField(int nIdx) { 
		switch(nIdx) {
			case KTY_KTYBEZC_IDX: return ktybezc;
			case KTY_KTYINAC_IDX: return ktyinac;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
	}
	
	/** set string field
	 *	@param nIdx the field index
	 *	@param value the field value to set, must not be <code>null</code>
	 *	@throws IllegalArgumentException if field type mismatch
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		// Here the writability check comes before the null check, while setKtybezc and setKtyinac
		// check for null first, so which error a read-only record given null raises depends on the
		// entry point.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx) {
			case KTY_KTYBEZC_IDX: ktybezc = value; break;
			case KTY_KTYINAC_IDX: ktyinac = value; break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
		}
		modifiedFields.add(nIdx);
	}


	/**
	 * Returns the same values as getLongField for the same indexes and throws in the same cases.
	 */
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case KTY_KTYKEYI_IDX: return ktykeyi;
			case KTY_KTYVGBKEYI_IDX: return ktyvgbkeyi;
			case KTY_KTYKATKEYI_IDX: return ktykatkeyi;
			case KTY_KTYKVTKEYI_IDX: return ktykvtkeyi;
			case KTY_KTYABPKEYI_IDX: return ktyabpkeyi;
			case KTY_KTYFLGI_IDX: return ktyflgi;
			case KTY_KTYETYKEYI_IDX: return ktyetykeyi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString()); 
	}

	@Override
	public KtyKeyObj createKeyObj() {
		return new KtyKeyObj(ktykeyi);
	}
	
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	public void setKtykeyi(int value) {
		assertIsWriteable();
		ktykeyi = value;
		// Marks index 0, the same value as KTY_KTYKEYI_IDX; each of the other named setters
		// likewise uses the literal index of its own field.
		modifiedFields.add(0);
	}

	public int getKtykeyi() {
		return ktykeyi;
	}
	
	public void setKtykeyi(int value, ConditionEnum condition) {
		setKtykeyi(value);
		// The value is set and marked modified before the condition is stored, so if setKtykeyi
		// throws, no condition is recorded; a later call for the same field replaces the earlier
		// condition.
		fieldConditions.put(0, condition);
	}
	
	public void setKtyvgbkeyi(int value) {
		assertIsWriteable();
		ktyvgbkeyi = value;
		modifiedFields.add(1);
	}

	public int getKtyvgbkeyi() {
		return ktyvgbkeyi;
	}
	
	public void setKtyvgbkeyi(int value, ConditionEnum condition) {
		setKtyvgbkeyi(value);
		fieldConditions.put(1, condition);
	}
	
	public void setKtykatkeyi(int value) {
		assertIsWriteable();
		ktykatkeyi = value;
		modifiedFields.add(2);
	}

	public int getKtykatkeyi() {
		return ktykatkeyi;
	}
	
	public void setKtykatkeyi(int value, ConditionEnum condition) {
		setKtykatkeyi(value);
		fieldConditions.put(2, condition);
	}
	
	public void setKtykvtkeyi(int value) {
		assertIsWriteable();
		ktykvtkeyi = value;
		modifiedFields.add(3);
	}

	public int getKtykvtkeyi() {
		return ktykvtkeyi;
	}
	
	public void setKtykvtkeyi(int value, ConditionEnum condition) {
		setKtykvtkeyi(value);
		fieldConditions.put(3, condition);
	}
	
	public void setKtyabpkeyi(int value) {
		assertIsWriteable();
		ktyabpkeyi = value;
		modifiedFields.add(4);
	}

	public int getKtyabpkeyi() {
		return ktyabpkeyi;
	}
	
	public void setKtyabpkeyi(int value, ConditionEnum condition) {
		setKtyabpkeyi(value);
		fieldConditions.put(4, condition);
	}
	
	public void setKtybezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		ktybezc = value;
		modifiedFields.add(5);
	}

	public String getKtybezc() {
		return ktybezc;
	}
	
	public void setKtybezc(String value, ConditionEnum condition) {
		setKtybezc(value);
		fieldConditions.put(5, condition);
	}
	
	public void setKtyinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		ktyinac = value;
		modifiedFields.add(6);
	}

	public String getKtyinac() {
		return ktyinac;
	}
	
	public void setKtyinac(String value, ConditionEnum condition) {
		setKtyinac(value);
		fieldConditions.put(6, condition);
	}
	
	public void setKtyflgi(int value) {
		assertIsWriteable();
		ktyflgi = value;
		modifiedFields.add(7);
	}

	public int getKtyflgi() {
		return ktyflgi;
	}
	
	public void setKtyflgi(int value, ConditionEnum condition) {
		setKtyflgi(value);
		fieldConditions.put(7, condition);
	}
	
	public void setKtyetykeyi(int value) {
		assertIsWriteable();
		ktyetykeyi = value;
		modifiedFields.add(8);
	}

	public int getKtyetykeyi() {
		return ktyetykeyi;
	}
	
	public void setKtyetykeyi(int value, ConditionEnum condition) {
		setKtyetykeyi(value);
		fieldConditions.put(8, condition);
	}
	
	/**
	 * Builder for KtyData.
	 */
	public final static class Builder {
		/**
		 * The builder's own record never leaves the builder directly, because both the copying
		 * constructor and build hand over clones.
		 */
		private final KtyData data;
		
		/** construct a KtyData builder using a new underlying dataset */
		public Builder() {
			data = new KtyData();
		}
		
		/** construct a KtyData builder using a clone of the provided data */
		public Builder(KtyData data) {
			// Cloning the supplied record keeps later builder calls from changing it; a null
			// argument throws NullPointerException.
			this.data = data.clone();
		}
		
		/** build the dataset */
		public KtyData build() {
			// Returns a fresh clone on each call, so one builder can produce several records and
			// later setter calls do not reach records already built; the modified fields and
			// conditions set through the builder travel with each clone.
			return data.clone();
		}
	
		public Builder setKtykeyi(int value) {
			data.setKtykeyi(value);
			return this;
		} 

		public Builder setKtykeyi(int value, ConditionEnum condition) {
			data.setKtykeyi(value, condition);
			return this;
		} 

		public Builder setKtyvgbkeyi(int value) {
			data.setKtyvgbkeyi(value);
			return this;
		} 

		public Builder setKtyvgbkeyi(int value, ConditionEnum condition) {
			data.setKtyvgbkeyi(value, condition);
			return this;
		} 

		public Builder setKtykatkeyi(int value) {
			data.setKtykatkeyi(value);
			return this;
		} 

		public Builder setKtykatkeyi(int value, ConditionEnum condition) {
			data.setKtykatkeyi(value, condition);
			return this;
		} 

		public Builder setKtykvtkeyi(int value) {
			data.setKtykvtkeyi(value);
			return this;
		} 

		public Builder setKtykvtkeyi(int value, ConditionEnum condition) {
			data.setKtykvtkeyi(value, condition);
			return this;
		} 

		public Builder setKtyabpkeyi(int value) {
			data.setKtyabpkeyi(value);
			return this;
		} 

		public Builder setKtyabpkeyi(int value, ConditionEnum condition) {
			data.setKtyabpkeyi(value, condition);
			return this;
		} 

		public Builder setKtybezc(String value) {
			data.setKtybezc(value);
			return this;
		} 

		public Builder setKtybezc(String value, ConditionEnum condition) {
			data.setKtybezc(value, condition);
			return this;
		} 

		public Builder setKtyinac(String value) {
			data.setKtyinac(value);
			return this;
		} 

		public Builder setKtyinac(String value, ConditionEnum condition) {
			data.setKtyinac(value, condition);
			return this;
		} 

		public Builder setKtyflgi(int value) {
			data.setKtyflgi(value);
			return this;
		} 

		public Builder setKtyflgi(int value, ConditionEnum condition) {
			data.setKtyflgi(value, condition);
			return this;
		} 

		public Builder setKtyetykeyi(int value) {
			data.setKtyetykeyi(value);
			return this;
		} 

		public Builder setKtyetykeyi(int value, ConditionEnum condition) {
			data.setKtyetykeyi(value, condition);
			return this;
		} 

	}
}

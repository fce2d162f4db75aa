/*
 * Holds one row of the agr table as six typed fields, reachable both through named getters and
 * setters and through index-based accessors driven by the static FIELDINFO table. Every setter
 * adds the field's index to the inherited modifiedFields set, and the conditional variants also
 * store a ConditionEnum in fieldConditions, so callers can tell which columns were set and how to
 * match them. The key is agrkeyi alone: it feeds getKeyList, createKeyObj and the hash, while
 * equals compares all six fields.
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

public final class AgrData extends DataSet implements Cloneable,CMHashable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each constant equals its entry's position in FIELDINFO and is the same number used by the
	 * switch statements, modifiedFields and fieldConditions, so these must change together.
	 */
	public static final int AGR_AGRKEYI_IDX = 0;
	public static final int AGR_AGRADRKEYI_IDX = 1;
	public static final int AGR_AGRCLTKEYI_IDX = 2;
	public static final int AGR_AGRBEZC_IDX = 3;
	public static final int AGR_AGRFLGI_IDX = 4;
	public static final int AGR_AGRINAC_IDX = 5;
	/**
	 * Position in this array is the field index, so getAgrFieldName(3) returns "agrbezc".
	 */
	public final static FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(AGR_AGRKEYI_IDX, 1, 2, "agrkeyi", 0, 0),
		new FieldInfo(AGR_AGRADRKEYI_IDX, 10, 2, "agradrkeyi", 0, 0),
		new FieldInfo(AGR_AGRCLTKEYI_IDX, 10, 2, "agrcltkeyi", 0, 0),
		new FieldInfo(AGR_AGRBEZC_IDX, 0, 14, "agrbezc", 40, 0),
		new FieldInfo(AGR_AGRFLGI_IDX, 2, 2, "agrflgi", 0, 0),
		new FieldInfo(AGR_AGRINAC_IDX, 2, 14, "agrinac", 100, LagoDbVersionEnum.LAGO_5_19_0.value)
	};
	/**
	 * AgrDataRef builds column subsets from this descriptor by field index.
	 */
	public static final TableInfo TABLEINFO = new TableInfo("agr",FIELDINFO,0);
	
	/**
	 * The static accessors index FIELDINFO directly, so an index outside 0..5 throws
	 * ArrayIndexOutOfBoundsException, not the IllegalArgumentException of the switch-based
	 * accessors.
	 */
	public static int numAgrFields() {
		return FIELDINFO.length;
	}
	public static int getAgrFieldType(int nIdx) {
		return FIELDINFO[nIdx].getType();
	}
	public static String getAgrFieldName(int nIdx) {
		return FIELDINFO[nIdx].getField();
	}
	public static int getAgrFieldFlags(int nIdx) {
		return FIELDINFO[nIdx].getFlags();
	}
	public static int getAgrFieldLength(int nIdx) {
		return FIELDINFO[nIdx].getLength();
	}
	/**
	 * DataSet.indexOf reports an unknown name as -1, which becomes an IllegalArgumentException
	 * here, so callers never see -1; "agrflgi" yields 4.
	 */
	public static int findAgrField(String fieldName) {
		int i = DataSet.indexOf(AgrData.class,fieldName);
		if (i!=-1) return i;
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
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
	
	public AgrData createDataSet() {
		return new AgrData();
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
		return AgrDataRef.TABLEREFINFO;
	}
	
	
    /**
     * Copies all six values and replaces this object's modifiedFields, fieldConditions and
     * notBindableFields with the source's contents, so the copy reports the same changes and
     * conditions; a null source collection leaves the target one empty. Any other type, AgrKeyObj
     * included, is rejected.
     */
    public void assign(AbstractDataSet value) {
		SafeGuard.notNull(value, "DataSet to assign missing");
		if (!(value instanceof AgrData)) throw new IllegalArgumentException("Expected AgrData");
		AgrData dataset = (AgrData)value;

		this.agrkeyi = dataset.agrkeyi;
		this.agradrkeyi = dataset.agradrkeyi;
		this.agrcltkeyi = dataset.agrcltkeyi;
		this.agrbezc = dataset.agrbezc;
		this.agrflgi = dataset.agrflgi;
		this.agrinac = dataset.agrinac;
		this.modifiedFields.clear();
		if (dataset.getModifiedFields()!=null) this.modifiedFields.addAll(dataset.getModifiedFields());
		this.fieldConditions.clear();
		if (dataset.getFieldConditions()!=null) this.fieldConditions.putAll(dataset.getFieldConditions());
		this.notBindableFields.clear();
		if (dataset.getNotBindableFields()!=null) this.notBindableFields.addAll(dataset.getNotBindableFields());
	}
	
	/**
	 * Both the copying constructor and build clone, so neither the dataset passed in nor an
	 * already built result changes when further builder setters are called.
	 */
	public static final class Builder {
		private final AgrData data;
		public Builder() {
			this.data = new AgrData();
		}
		public Builder(AgrData data) {
			this.data = data.clone();
		}
		public AgrData build() {
			return this.data.clone();
		}

			/**
			 * Builder setters delegate to the AgrData setters, so the same checks and
			 * modifiedFields tracking apply.
			 */
			public Builder setAgrkeyi(int value) {
				data.setAgrkeyi(value);
				return this;
			}
			public Builder setAgrkeyi(int value, ConditionEnum condition) {
				data.setAgrkeyi(value, condition);
				return this;
			}
			public Builder setAgradrkeyi(int value) {
				data.setAgradrkeyi(value);
				return this;
			}
			public Builder setAgradrkeyi(int value, ConditionEnum condition) {
				data.setAgradrkeyi(value, condition);
				return this;
			}
			public Builder setAgrcltkeyi(int value) {
				data.setAgrcltkeyi(value);
				return this;
			}
			public Builder setAgrcltkeyi(int value, ConditionEnum condition) {
				data.setAgrcltkeyi(value, condition);
				return this;
			}
			public Builder setAgrbezc(String value) {
				data.setAgrbezc(value);
				return this;
			}
			public Builder setAgrbezc(String value, ConditionEnum condition) {
				data.setAgrbezc(value, condition);
				return this;
			}
			public Builder setAgrflgi(int value) {
				data.setAgrflgi(value);
				return this;
			}
			public Builder setAgrflgi(int value, ConditionEnum condition) {
				data.setAgrflgi(value, condition);
				return this;
			}
			public Builder setAgrinac(String value) {
				data.setAgrinac(value);
				return this;
			}
			public Builder setAgrinac(String value, ConditionEnum condition) {
				data.setAgrinac(value, condition);
				return this;
			}
	}
	
	/**
	 * Resets the ints to 0 and the strings to "" and empties modifiedFields; fieldConditions and
	 * notBindableFields keep their contents.
	 */
	public void clear() {
		this.modifiedFields.clear();


		this.agrkeyi = 0;
		this.agradrkeyi = 0;
		this.agrcltkeyi = 0;
		this.agrbezc = "";
		this.agrflgi = 0;
		this.agrinac = "";
	}
	
	/**
	 * Change tracking is not compared, so rows with equal data but different modifiedFields are
	 * equal; equal rows always share agrkeyi, which keeps this consistent with hashCode.
	 */
	public boolean equals(Object value) {
		if (this==value) return true;
		if (!(value instanceof AgrData)) return false;
		AgrData obj = (AgrData)value;
		
		if (this.agrkeyi != obj.agrkeyi) return false;
		if (this.agradrkeyi != obj.agradrkeyi) return false;
		if (this.agrcltkeyi != obj.agrcltkeyi) return false;
		if (!Objects.equals(this.agrbezc,obj.agrbezc)) return false;
		if (this.agrflgi != obj.agrflgi) return false;
		if (!Objects.equals(this.agrinac,obj.agrinac)) return false;

		return true;
	}

	@Override
	public AgrData clone() {
		return new AgrData(this);
	}
	
	/**
	 * Calling clear means a new row starts with "" rather than null in both string columns.
	 */
	public AgrData() {
		super();
		this.clear();
	}
	
	/**
	 * Only the key value is taken, and exactly the indices from getKeyList, here just 0, end up
	 * marked as modified.
	 */
	public AgrData(AgrKeyObj key) {
		super();
		this.clear();
			this.agrkeyi = key.getAgrkeyi();
			this.modifiedFields.clear();
		for (int k : this.getKeyList()) {
			this.modifiedFields.add(k);
		}
	}
	
	public AgrData(int agrkeyi) {
		super();
		this.clear();
			this.agrkeyi = agrkeyi;
			this.modifiedFields.add(0);
	}

	/**
	 * clear is not needed because assign overwrites every field and all three tracking
	 * collections.
	 */
	public AgrData(AgrData dataset) {
		super();
		this.assign(dataset);
	}
	
	/**
	 * Mixes high bits into low ones; for 4096 the first step gives 4096 ^ 1 = 4097 and the second
	 * 4097 ^ 32 ^ 256 = 4385, while any value below 16 comes back unchanged.
	 */
	private final int smear(int hashCode) {
		hashCode ^= hashCode >>> 20 ^ hashCode >>> 12;
		return hashCode ^ hashCode >>> 7 ^ hashCode >>> 4;
	}

	@Override
	public int hashCode() {
		return smear(this.getCMHash());
	}
	/**
	 * Only agrkeyi counts, so changing other fields leaves the hash unchanged, and an AgrKeyObj
	 * with the same key hashes to the same value.
	 */
	public int getCMHash() {
		int hashCode = agrkeyi;
		return hashCode;
	}
	
	/**
	 * Serves only the int columns 0, 1, 2 and 4; a string column such as 3, or an unknown index,
	 * throws IllegalArgumentException with DATASET_TYPE_MISMATCH.
	 */
	@Override
	public int getLongField(int nIdx) {

		switch(nIdx) {
			case 0:
				return this.agrkeyi;
			case 1:
				return this.agradrkeyi;
			case 2:
				return this.agrcltkeyi;
			case 4:
				return this.agrflgi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	
	}
	
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();

		switch(nIdx) {
			case 0:
				this.agrkeyi = value;
				break;
			case 1:
				this.agradrkeyi = value;
				break;
			case 2:
				this.agrcltkeyi = value;
				break;
			case 4:
				this.agrflgi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public String getStringField(int nIdx) {

		switch(nIdx) {
			case 3:
				return this.agrbezc;
			case 5:
				return this.agrinac;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	
	}

	@Override
	public void setStringField(int nIdx, String value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");

		switch(nIdx) {
			case 3:
				this.agrbezc = value;
				break;
			case 5:
				this.agrinac = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
			}
			this.modifiedFields.add(nIdx);
	}
	public int getNumericField(int nIdx) {
		switch(nIdx) {
			case 0:
				return this.agrkeyi;
			case 1:
				return this.agradrkeyi;
			case 2:
				return this.agrcltkeyi;
			case 4:
				return this.agrflgi;
		}
		throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
	}
	@Override
	public AgrKeyObj createKeyObj() {
		return new AgrKeyObj(this.agrkeyi);
	}
	/**
	 * The same array instance is returned on every call, so a caller that writes into it changes
	 * the key list for all rows.
	 */
	private static final int[] KEYLIST = { 0 };
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}
	
	
	public void setAgrkeyi(int value) {
		assertIsWriteable();

		this.agrkeyi = value;
		this.modifiedFields.add(0);
	}
	
	public int getAgrkeyi() {
		return this.agrkeyi;
	}
	
	/**
	 * The plain setter runs first, so if it throws no condition is stored; a second call replaces
	 * the earlier condition for index 0.
	 */
	public void setAgrkeyi(int value, ConditionEnum condition) {
		this.setAgrkeyi(value);
		fieldConditions.put(0, condition);
	}
	
	public void setAgradrkeyi(int value) {
		assertIsWriteable();

		this.agradrkeyi = value;
		this.modifiedFields.add(1);
	}
	
	public int getAgradrkeyi() {
		return this.agradrkeyi;
	}
	
	public void setAgradrkeyi(int value, ConditionEnum condition) {
		this.setAgradrkeyi(value);
		fieldConditions.put(1, condition);
	}
	
	public void setAgrcltkeyi(int value) {
		assertIsWriteable();

		this.agrcltkeyi = value;
		this.modifiedFields.add(2);
	}
	
	public int getAgrcltkeyi() {
		return this.agrcltkeyi;
	}
	
	public void setAgrcltkeyi(int value, ConditionEnum condition) {
		this.setAgrcltkeyi(value);
		fieldConditions.put(2, condition);
	}
	
	/**
	 * The value passes SafeGuard.notNull before it is stored; clear uses "" as the blank value.
	 */
	public void setAgrbezc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.agrbezc = value;
		this.modifiedFields.add(3);
	}
	
	public String getAgrbezc() {
		return this.agrbezc;
	}
	
	public void setAgrbezc(String value, ConditionEnum condition) {
		this.setAgrbezc(value);
		fieldConditions.put(3, condition);
	}
	
	public void setAgrflgi(int value) {
		assertIsWriteable();

		this.agrflgi = value;
		this.modifiedFields.add(4);
	}
	
	public int getAgrflgi() {
		return this.agrflgi;
	}
	
	public void setAgrflgi(int value, ConditionEnum condition) {
		this.setAgrflgi(value);
		fieldConditions.put(4, condition);
	}
	
	public void setAgrinac(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();

		this.agrinac = value;
		this.modifiedFields.add(5);
	}
	
	public String getAgrinac() {
		return this.agrinac;
	}
	
	public void setAgrinac(String value, ConditionEnum condition) {
		this.setAgrinac(value);
		fieldConditions.put(5, condition);
	
	}
	private int agrkeyi;
	private int agradrkeyi;
	private int agrcltkeyi;
	private String agrbezc;
	private int agrflgi;
	private String agrinac;	
}

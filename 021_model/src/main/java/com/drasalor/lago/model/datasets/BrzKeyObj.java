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

import java.util.Objects;

/**
 * Key-only counterpart of BrzData. Its index constants, FIELDINFO entries and table name must
 * match BrzData's first two fields, so that a key and its row line up.
 */
public final class BrzKeyObj extends DataSetKey implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;

	// Indexes of fields of this dataset
	public static final int BRZ_BRZBNUNAMC_IDX = 0;
	public static final int BRZ_BRZROLKEYI_IDX = 1;
	
	// Meta info for this dataset
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 9, 14, "brzbnunamc", 20, 0),
		new FieldInfo(1, 9, 2, "brzrolkeyi", 0, 0)
	};
	public static final TableInfo TABLEINFO = new TableInfo("brz", FIELDINFO, 0);

	private static final int[] KEYLIST = {
		BRZ_BRZBNUNAMC_IDX, BRZ_BRZROLKEYI_IDX
	};

	// Attributes of this dataset
	private String brzbnunamc;
	private int brzrolkeyi;
	
	/**
	 * Constructor which also calls clear()
	 */
	public BrzKeyObj() {
		super();
		clear();
	}

	/**
	 * Constructs a new dataset and sets all fields which
	 * belong to the primary key of the dataset.
	 * The keys must be specified in the order of their occurence
	 * in the dataset.
	 */
	public BrzKeyObj(String brzbnunamc, int brzrolkeyi) {
		super();
		clear();
		this.brzbnunamc = brzbnunamc;
		this.brzrolkeyi = brzrolkeyi;
		modifiedFields.add(BRZ_BRZBNUNAMC_IDX);
		modifiedFields.add(BRZ_BRZROLKEYI_IDX);
	}

	/**
	 * Constructor of this Class which uses the
	 * <code>assign()</code> method to update the
	 * internal attributes. 
	 *
	 * @param dataset value to assign
	 */
	public BrzKeyObj(BrzKeyObj dataset) {
		assign(dataset);
	}

    /**
     * Clone an object
	 *
     * @return cloned object
     */
	@Override
    public BrzKeyObj clone() {
		return new BrzKeyObj(this);
   }

	@Override
	public BrzData createReferencedDataSet() {
		// Returns an empty BrzData with default values; this key's values are not copied into it.
		return new BrzData();
	}

	/**
	 * Getter for the total number of fields of this dataset
	 * 
	 * @return number of fields
	 */
    @Override
	public int numFields() {
		return FIELDINFO.length;
	}

    /**
     * Get the data type of a field by its index
     *
     * @param nIdx field index
	 *
     * @return data type
     */
    @Override
    public int getFieldType(int nIdx) {
      return FIELDINFO[nIdx].getType();
	}
	
	/**
	 * Get the name of a field by its index
	 * 
	 * @param nIdx field index
	 * 
	 * @return name of the field
	 */
    @Override
    public String getFieldName(int nIdx) {
      return FIELDINFO[nIdx].getField();
	}

	/**
	 * Get the flags of a field by its index
	 * 
	 * @param nIdx field index
	 * 
	 * @return flags of the field
	 */
    @Override
    public int getFieldFlags(int nIdx) {
      return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Get the length of a field by its index
	 * 
	 * @param nIdx field index
	 * 
	 * @return length of the field
	 */
    @Override
    public int getFieldLen(int nIdx) {
      return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Creates a new DataSet of the same type
	 * 
	 * @return new dataset
	 */
	@Override
	public BrzKeyObj createDataSet() {
		return new BrzKeyObj();
	}

	/**
	 * @return table name of dataset
	 */
	@Override
	public String getTabName() {
		return TABLEINFO.getTable();
	}

	/**
	 * @return field info array
	 */
	@Override
	public FieldInfo[] getFieldInfoArr() {
		return FIELDINFO;
	}

	/**
	 * @return TableInfo of the dataset
	 */
	@Override
	public TableInfo getTableInfo() {
		return TABLEINFO;
	}

	/**
	 * @return TableRefInfo of the dataset
	 */
	@Override
	public TableRefInfo[] getTableRefInfo() {
		// Builds a new empty array on every call, since keys carry no table references.
		return new TableRefInfo[]
				{

				};
	}

    /**
	 * @see #AbstractDataSet.assign(AbstractDataSet)
     */
	@Override
    public void assign(AbstractDataSet value) {
      SafeGuard.notNull(value, "DataSet to assign missing");
	  // Only another BrzKeyObj is accepted; a BrzData throws. Bookkeeping is replaced, and null
	  // collections in the source leave ours empty.
	  if (value instanceof BrzKeyObj dataset) {
		brzbnunamc = dataset.brzbnunamc;
		brzrolkeyi = dataset.brzrolkeyi;
		modifiedFields.clear();
		if (dataset.getModifiedFields() != null)
			modifiedFields.addAll(dataset.getModifiedFields());
		fieldConditions.clear();
		if (dataset.getFieldConditions() != null)
			fieldConditions.putAll(dataset.getFieldConditions());
		notBindableFields.clear();
		if (dataset.getNotBindableFields() != null)
			notBindableFields.addAll(dataset.getNotBindableFields());
      } else {
	   	throw new IllegalArgumentException("Expected BrzKeyObj");
      }
	}

	/**
	 * Clears the value of internal attributes. 
     * Each field will be set to it's default value. 
     */
	@Override
	public void clear() {
		// Only modifiedFields is reset; field conditions and not-bindable fields are kept.
		modifiedFields.clear();
		brzbnunamc = "";
		brzrolkeyi = 0;
	} // of method clear()
   
	/**
	 * @see #AbstractDataSet.equals(Object)
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof BrzKeyObj other) {
			return Objects.equals(brzbnunamc, other.brzbnunamc)
			&& brzrolkeyi == other.brzrolkeyi
			;
		}
		else
		{
			return false;
		}
	} // of method equals()

    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

	/**
	 * @see #AbstractDataSet.hashCode()
	 */
	@Override
	public int hashCode() {
		// Same formula over the same fields as BrzData.hashCode, so a key and its row hash alike,
		// although equals between the two types is false.
		return smear(brzbnunamc.hashCode() ^ brzrolkeyi << 16);
	} // of method hashCode()

	/**
	 * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
	 */
	public int getCMHash() {
		// Uses brzrolkeyi alone, matching BrzData.getCMHash for the same key.
		return brzrolkeyi;
	} // of method getCMHash()

	/**
	 * @see com.drasalor.common.tools.dataset.DataSet#getLongField(int)
	 */
	@Override
	public int getLongField(int nIdx) {
		// Only index 1 is numeric; index 0 throws a type mismatch.
		return switch (nIdx) {
		case BRZ_BRZROLKEYI_IDX -> brzrolkeyi;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	} // getLongField()
		 
	/**
	 * @see com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		// Unlike in BrzData, the setters here never call assertIsWriteable, so a key object can
		// always be changed.
		switch (nIdx) {
		case BRZ_BRZROLKEYI_IDX -> { 
			brzrolkeyi = value;
			modifiedFields.add(nIdx);
		}
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	} // setLongField()
		 
	/**
	 * @see com.drasalor.common.tools.dataset.DataSet#getStringField(int)
	 */
	@Override
	public String getStringField(int nIdx) {
		return switch (nIdx) {
		case BRZ_BRZBNUNAMC_IDX -> brzbnunamc;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	} // getStringField()
		 
	/**
	 * @see com.drasalor.common.tools.dataset.DataSet#setStringField(int, String)
	 */
	@Override
	public void setStringField(int nIdx, String value) {
		// Null is rejected before the index is checked.
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case BRZ_BRZBNUNAMC_IDX -> { 
			brzbnunamc = value;
			modifiedFields.add(nIdx);
		}
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	} // setStringField()
		 
	/**
	 * @see com.drasalor.common.tools.dataset.DataSetKey#getNumericField(int)
	 */
	@Override
	public int getNumericField(int nIdx) {
		return switch (nIdx) {
		case BRZ_BRZROLKEYI_IDX -> brzrolkeyi;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	} // getNumericField()
		 
	/**
	 * Getter for the indices of the key fields
	 * 
	 * @return array of key field indices
	 */
	@Override
	public int[] getKeyList() {
		return KEYLIST;
	}

	public void setBrzbnunamc(String value) {
		SafeGuard.notNull(value, "Set method called with null value");
		brzbnunamc = value;
		modifiedFields.add(BRZ_BRZBNUNAMC_IDX);
	}
	public String getBrzbnunamc() {
		return brzbnunamc;
	}
	/**
	 * The condition is stored only after the value is accepted; a null value throws first.
	 */
	public void setBrzbnunamc(String value, ConditionEnum condition) {
		setBrzbnunamc(value);
		fieldConditions.put(BRZ_BRZBNUNAMC_IDX, condition);
	}
	public void setBrzrolkeyi(int value) {
		brzrolkeyi = value;
		modifiedFields.add(BRZ_BRZROLKEYI_IDX);
	}
	public int getBrzrolkeyi() {
		return brzrolkeyi;
	}
	public void setBrzrolkeyi(int value, ConditionEnum condition) {
		setBrzrolkeyi(value);
		fieldConditions.put(BRZ_BRZROLKEYI_IDX, condition);
	}
	/**
	 * parseInt throws NumberFormatException for a null or non-numeric brzrolkeyi. brzbnunamc is
	 * stored unchecked, so a null here makes hashCode throw later.
	 */
	public static BrzKeyObj toBrzKeyObj(String brzbnunamc, String brzrolkeyi) {
			return new BrzKeyObj(brzbnunamc, Integer.parseInt(brzrolkeyi));
	}

} // of class

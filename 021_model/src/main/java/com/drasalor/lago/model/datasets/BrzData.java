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
 * Row of table brz with four fields, of which brzbnunamc and brzrolkeyi form the key. The index
 * constants, the FIELDINFO order and the switch cases in the typed accessors must stay aligned.
 */
public final class BrzData extends DataSet implements Cloneable, CMHashable {
	
	private static final long serialVersionUID = 1L;

	// Indexes of fields of this dataset
	public static final int BRZ_BRZBNUNAMC_IDX = 0;
	public static final int BRZ_BRZROLKEYI_IDX = 1;
	public static final int BRZ_BRZDLAD_IDX = 2;
	public static final int BRZ_BRZNLBI_IDX = 3;
	
	// Meta info for this dataset
	public static final FieldInfo[] FIELDINFO = new FieldInfo[] {
		new FieldInfo(0, 9, 14, "brzbnunamc", 20, 0),
		new FieldInfo(1, 9, 2, "brzrolkeyi", 0, 0),
		new FieldInfo(2, 2, 8, "brzdlad", 0, LagoDbVersionEnum.LAGO_5_14_0.value),
		new FieldInfo(3, 2, 2, "brznlbi", 0, LagoDbVersionEnum.LAGO_5_14_0.value)
	};
	public static final TableInfo TABLEINFO = new TableInfo("brz", FIELDINFO, 0);

	/**
	 * Key order must match the constructors and createKeyObj. getKeyList hands out this array
	 * itself, so changing its contents changes it for every instance.
	 */
	private static final int[] KEYLIST = {
		BRZ_BRZBNUNAMC_IDX, BRZ_BRZROLKEYI_IDX
	};

	// Attributes of this dataset
	private String brzbnunamc;
	private int brzrolkeyi;
	private Date brzdlad;
	private int brznlbi;
	
	/**
	 * Constructor which also calls clear()
	 */
	public BrzData() {
		super();
		clear();
	}

	/**
	 * Constructs a new dataset and sets all fields which
	 * belong to the primary key of the dataset.
	 * The keys must be specified in the order of their occurence
	 * in the dataset.
	 */
	public BrzData(BrzKeyObj key) {
		super();
		clear();
		brzbnunamc = key.getBrzbnunamc();
		brzrolkeyi = key.getBrzrolkeyi();
		modifiedFields.clear();
		// Only the key fields count as modified, so brzdlad and brznlbi keep their defaults from
		// clear() without being marked.
		for (int field: getKeyList()) {
			modifiedFields.add(field);
		}
	}

	/**
	 * Constructs a new dataset and sets all fields which
	 * belong to the primary key of the dataset.
	 * The keys must be specified in the order of their occurence
	 * in the dataset.
	 */
	public BrzData(String brzbnunamc, int brzrolkeyi) {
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
	public BrzData(BrzData dataset) {
		// Calls neither clear() nor a null check of its own; assign rejects null and sets every
		// field and all bookkeeping.
		assign(dataset);
	}

    /**
     * Clone an object
	 *
     * @return cloned object
     */
	@Override
    public BrzData clone() {
		// Copies through assign rather than Object.clone, so original and copy share the brzdlad
		// Date object, and changing it in place affects both.
		return new BrzData(this);
   }

	/**
	 * Getter for the total number of fields of this dataset
	 * 
	 * @return number of fields
	 */
    public static int numBrzFields() {
		return FIELDINFO.length;
	}

    /**
     * Get the data type of a field by its index
     *
     * @param nIdx field index
	 *
     * @return data type
     */
    public static int getBrzFieldType(int nIdx) {
      return FIELDINFO[nIdx].getType();
	}
	
	/**
	 * Get the name of a field by its index
	 * 
	 * @param nIdx field index
	 * 
	 * @return name of the field
	 */
    public static String getBrzFieldName(int nIdx) {
      return FIELDINFO[nIdx].getField();
	}

	/**
	 * Get the flags of a field by its index
	 * 
	 * @param nIdx field index
	 * 
	 * @return flags of the field
	 */
    public static int getBrzFieldFlags(int nIdx) {
      return FIELDINFO[nIdx].getFlags();
	}

	/**
	 * Get the length of a field by its index
	 * 
	 * @param nIdx field index
	 * 
	 * @return length of the field
	 */
    public static int getBrzFieldLength(int nIdx) {
      return FIELDINFO[nIdx].getLength();
	}

	/**
	 * Get the index of a field by its name
	 * 
	 * @param fieldName name of the field
	 * 
	 * @return index of the field
	 * 
	 * @throws IllegalArgumentException if there is no field with that name in this dataset
	 */
	public static int findBrzField(String fieldName) {
      // indexOf signals an unknown name with -1, which becomes an exception here.
      int nIdx = DataSet.indexOf(BrzData.class, fieldName);
      if (nIdx != -1)
         return nIdx;
      else {
         throw new IllegalArgumentException("Illegal field name: " + fieldName);
	  }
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
	public BrzData createDataSet() {
		return new BrzData();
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
		return BrzDataRef.TABLEREFINFO;
	}

    /**
	 * @see #AbstractDataSet.assign(AbstractDataSet)
     */
	@Override
    public void assign(AbstractDataSet value) {
      SafeGuard.notNull(value, "DataSet to assign missing");
	  // Only another BrzData is accepted; any other dataset type, BrzKeyObj included, throws
	  // IllegalArgumentException.
	  if (value instanceof BrzData dataset) {
    	brzbnunamc = dataset.brzbnunamc;
    	brzrolkeyi = dataset.brzrolkeyi;
    	brzdlad = dataset.brzdlad;
    	brznlbi = dataset.brznlbi;
		// Bookkeeping is replaced, not merged: modified fields, conditions and not-bindable fields
		// end up exactly as in the source, or empty where the source returns null.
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
	   	throw new IllegalArgumentException("Expected BrzData");
      }
	}

	/**
	 * Clears the value of internal attributes. 
     * Each field will be set to it's default value. 
     */
	@Override
	public void clear() {
		// Only modifiedFields is reset; field conditions and not-bindable fields survive a clear.
		modifiedFields.clear();
		brzbnunamc = "";
		brzrolkeyi = 0;
		// Built from the default's millisecond value, so this instance never holds the object that
		// CMDate returns.
		brzdlad = new Date(CMDate.getDefaultDate().getTime());
		brznlbi = 0;
	} // of method clear()
   
	/**
	 * @see #AbstractDataSet.equals(Object)
	 */
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (value instanceof BrzData other) {
			return Objects.equals(brzbnunamc, other.brzbnunamc)
			&& brzrolkeyi == other.brzrolkeyi
			&& Objects.equals(brzdlad, other.brzdlad)
			&& brznlbi == other.brznlbi
			;
		}
		else
		{
			return false;
		}
	} // of method equals()

    /**
     * Folds the upper bits into the lower ones, so hash tables that index by low bits still see
     * brzrolkeyi, which was shifted into the upper half. Example: name hash 0 and brzrolkeyi 1
     * give 0x10000, which smears to 0x11211.
     */
    private final int smear(int hashCode) {
        hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
        return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
    }

	/**
	 * @see #AbstractDataSet.hashCode()
	 */
	@Override
	public int hashCode() {
		// Shift binds tighter than XOR, so this is the name hash XOR (brzrolkeyi << 16). Only key
		// fields enter the hash, which keeps it consistent with equals, since equal datasets have
		// equal keys. A null brzbnunamc throws here.
		return smear(brzbnunamc.hashCode() ^ brzrolkeyi << 16);
	} // of method hashCode()

	/**
	 * @see com.drasalor.common.tools.types.CMHashable#getCMHash()
	 */
	public int getCMHash() {
		// Uses brzrolkeyi alone, so rows that differ only in brzbnunamc share this value.
		return brzrolkeyi;
	} // of method getCMHash()

	/**
	 * @see com.drasalor.common.tools.dataset.DataSet#getLongField(int)
	 */
	@Override
	public int getLongField(int nIdx) {
		// Serves only indices 1 and 3. The string and date fields, and any index outside 0..3,
		// throw a type mismatch.
		return switch (nIdx) {
		case BRZ_BRZROLKEYI_IDX -> brzrolkeyi;
		case BRZ_BRZNLBI_IDX -> brznlbi;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	} // getLongField()
		 
	/**
	 * @see com.drasalor.common.tools.dataset.DataSet#setLongField(int, int)
	 */
	@Override
	public void setLongField(int nIdx, int value) {
		assertIsWriteable();
		// An unknown index throws before modifiedFields.add, so a failed call never marks a field.
		switch (nIdx) {
		case BRZ_BRZROLKEYI_IDX -> brzrolkeyi = value;
		case BRZ_BRZNLBI_IDX -> brznlbi = value;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
		modifiedFields.add(nIdx);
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
		assertIsWriteable();
		// Here the writeable check runs before the null check, while the named setters check null
		// first. A null on a read-only dataset therefore fails differently depending on the path.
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
	 * @see com.drasalor.common.tools.dataset.DataSet#getDateTimeField(int)
	 */
	@Override
	public Date getDateTimeField(int nIdx) {
		return switch (nIdx) {
		case BRZ_BRZDLAD_IDX -> brzdlad;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	} // getDateTimeField()
		 
	/**
	 * @see com.drasalor.common.tools.dataset.DataSet#setDateTimeField(int, Date)
	 */
	@Override
	public void setDateTimeField(int nIdx, Date value) {
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch (nIdx) {
		case BRZ_BRZDLAD_IDX -> { 
			// Stores the caller's Date reference, so later changes to that object show up in this
			// dataset.
			brzdlad = value;
			modifiedFields.add(nIdx);
		}
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	} // setDateTimeField()
		 
	/**
	 * @see com.drasalor.common.tools.dataset.DataSet#getNumericField(int)
	 */
	@Override
	public int getNumericField(int nIdx) {
		return switch (nIdx) {
		case BRZ_BRZROLKEYI_IDX -> brzrolkeyi;
		case BRZ_BRZNLBI_IDX -> brznlbi;
		default -> throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		};
	} // getNumericField()
		 
	/**
	 * Creates a new DataSetKey for this dataset
	 * 
	 * @return new dataset key
	 */
	@Override
	public BrzKeyObj createKeyObj() {
		// The new key marks both fields as modified but carries no field conditions from this
		// dataset.
		return new BrzKeyObj(brzbnunamc, brzrolkeyi);
	}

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
		assertIsWriteable();
		brzbnunamc = value;
		modifiedFields.add(BRZ_BRZBNUNAMC_IDX);
	}
	public String getBrzbnunamc() {
		return brzbnunamc;
	}
	/**
	 * The value setter runs first, so if it throws for null or for a read-only dataset, no
	 * condition is stored.
	 */
	public void setBrzbnunamc(String value, ConditionEnum condition) {
		setBrzbnunamc(value);
		fieldConditions.put(BRZ_BRZBNUNAMC_IDX, condition);
	}
	public void setBrzrolkeyi(int value) {
		assertIsWriteable();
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
	public void setBrzdlad(Date value) {
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
		brzdlad = value;
		modifiedFields.add(BRZ_BRZDLAD_IDX);
	}
	public Date getBrzdlad() {
		return brzdlad;
	}
	public void setBrzdlad(Date value, ConditionEnum condition) {
		setBrzdlad(value);
		fieldConditions.put(BRZ_BRZDLAD_IDX, condition);
	}
	public void setBrznlbi(int value) {
		assertIsWriteable();
		brznlbi = value;
		modifiedFields.add(BRZ_BRZNLBI_IDX);
	}
	public int getBrznlbi() {
		return brznlbi;
	}
	public void setBrznlbi(int value, ConditionEnum condition) {
		setBrznlbi(value);
		fieldConditions.put(BRZ_BRZNLBI_IDX, condition);
	}
	/**
	 * Builder pattern for create instances of {@link BrzData}
	 */
	public static final class Builder {

		private final BrzData data;

		// --- Constructor ---------------------------------------------------
		public Builder() {
			data = new BrzData();
		}

		// --- Constructor ---------------------------------------------------
		public Builder(BrzData data) {
			// Works on a clone, so the builder never changes the dataset passed in.
			this.data = data.clone();
		}

		// ---- Build method -------------------------------------------------
		public BrzData build() {
			// Each build returns a separate copy, so later setter calls don't alter datasets
			// already built, though the brzdlad Date is still shared.
			return data.clone();
		}

		// ---- methods for each attribute ------------------------------------
		public Builder setBrzbnunamc(String value) {
			data.setBrzbnunamc(value);
			return this;
		}

		/**
		* Set the attribute brzbnunamc with an condition
		*/
		public Builder setBrzbnunamc(String value, ConditionEnum condition) {
			data.setBrzbnunamc(value, condition);
			return this;
		}

		public Builder setBrzrolkeyi(int value) {
			data.setBrzrolkeyi(value);
			return this;
		}

		/**
		* Set the attribute brzrolkeyi with an condition
		*/
		public Builder setBrzrolkeyi(int value, ConditionEnum condition) {
			data.setBrzrolkeyi(value, condition);
			return this;
		}

		public Builder setBrzdlad(Date value) {
			data.setBrzdlad(value);
			return this;
		}

		/**
		* Set the attribute brzdlad with an condition
		*/
		public Builder setBrzdlad(Date value, ConditionEnum condition) {
			data.setBrzdlad(value, condition);
			return this;
		}

		public Builder setBrznlbi(int value) {
			data.setBrznlbi(value);
			return this;
		}

		/**
		* Set the attribute brznlbi with an condition
		*/
		public Builder setBrznlbi(int value, ConditionEnum condition) {
			data.setBrznlbi(value, condition);
			return this;
		}

	} // of builder

} // of class

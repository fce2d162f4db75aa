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
 * Dataset for table "oco" with seven fields. equals compares all seven values, while hashCode and
 * getCMHash use only ocokeyi, so equal datasets hash alike. Modified flags and conditions take no
 * part in equality.
 */
public final class OcoData extends DataSet implements Cloneable, CMHashable {

	private final static long serialVersionUID = 1L;

	public static final int OCO_OCOKEYI_IDX = 0;
	public static final int OCO_OCOOBJKEYI_IDX = 1;
	public static final int OCO_OCOTYPS_IDX = 2;
	public static final int OCO_OCOVARKEYI_IDX = 3;
	public static final int OCO_OCODATD_IDX = 4;
	public static final int OCO_OCOBNUNAMC_IDX = 5;
	public static final int OCO_OCOTXTC_IDX = 6;

	/**
	 * Array positions must match the OCO_*_IDX constants, because every accessor indexes FIELDINFO
	 * directly with them. An index outside 0..6 throws ArrayIndexOutOfBoundsException.
	 */
	public static final FieldInfo[] FIELDINFO = new FieldInfo[]{
			new FieldInfo(0, 1, 2, "ocokeyi", 0, 0),
			new FieldInfo(1, 0, 2, "ocoobjkeyi", 0, 0),
			new FieldInfo(2, 0, 1, "ocotyps", 0, 0),
			new FieldInfo(3, 0, 2, "ocovarkeyi", 0, 0),
			new FieldInfo(4, 0, 8, "ocodatd", 0, 0),
			new FieldInfo(5, 0, 14, "ocobnunamc", 20, 0),
			new FieldInfo(6, 2, 14, "ocotxtc", 2000, 0)
	};

	public static final TableInfo TABLEINFO = new TableInfo("oco", FIELDINFO, 0);

	/**
	 * Only ocokeyi forms the key. This array is shared, so callers of getKeyList must not modify
	 * it.
	 */
	private static final int[] KEYLIST = new int[]{0};

	private int ocokeyi;
	private int ocoobjkeyi;
	private short ocotyps;
	private int ocovarkeyi;
	private Date ocodatd;
	private String ocobnunamc;
	private String ocotxtc;

	/**
	 * Empty constructor: Clears all fields and gives you a modifiable dataset.
	 */
	public OcoData(){
		clear();
	}
	
	/**
	 * Creates a dataset from the given key. The key fields are taken from the key
	 * and marked as modified, all other fields are cleared.
	 */
	public OcoData(final OcoKeyObj key){
		clear();
		// A null key throws NullPointerException here.
		ocokeyi = key.getOcokeyi();
		modifiedFields.clear();
		// Every KEYLIST field is marked modified. With KEYLIST {0} that is ocokeyi alone, and all
		// other fields keep their cleared defaults unmarked.
		for(int field : getKeyList()){
			modifiedFields.add(field);
		}
	}
	
	public OcoData(final int ocokeyi){
		clear();
		this.ocokeyi = ocokeyi;
		// Marks only the key as modified, even when the value is 0.
		modifiedFields.add(OCO_OCOKEYI_IDX);
	}
	
	public OcoData(final OcoData dataset){
		// There is no clear() first. assign overwrites every field and replaces the flags,
		// conditions and non-bindable fields with the source's.
		assign(dataset);
	}

	/* CLONE */
	@Override
	public OcoData clone(){
		return new OcoData(this);
	}

	/* ACCESS FIELD TYPE STATIC */
	public static int numOcoFields(){
		return FIELDINFO.length;
	}

	public static int getOcoFieldType(final int nIdx){
		return FIELDINFO[nIdx].getType();
	}

	public static String getOcoFieldName(final int nIdx){
		return FIELDINFO[nIdx].getField();
	}

	public static int getOcoFieldFlags(final int nIdx){
		return FIELDINFO[nIdx].getFlags();
	}

	public static int getOcoFieldLength(final int nIdx){
		return FIELDINFO[nIdx].getLength();
	}
	
	/**
	 * Returns the field index for the field with the given fieldName.
	 * @param fieldName of the field to retrieve.
	 * @return the index of the desired field.
	 * @throws IllegalArgumentException if the field could not be found.
	 */
	public static int findOcoField(final String fieldName){
		// indexOf reports an unknown name as -1. That case becomes an exception here, so callers
		// never receive -1.
		int _findOcoField = indexOf(OcoData.class, fieldName);
		if(_findOcoField != -1){
			return _findOcoField;
		}
		throw new IllegalArgumentException("Illegal field name: " + fieldName);
	}
	
	/* ACCESS FIELD TYPE */
	public int numFields(){
		return FIELDINFO.length;
	}

	@Override
	public int getFieldType(final int nIdx){
		return FIELDINFO[nIdx].getType();
	}

	public String getFieldName(final int nIdx){
		return FIELDINFO[nIdx].getField();
	}

	public int getFieldFlags(final int nIdx){
		return FIELDINFO[nIdx].getFlags();
	}

	public int getFieldLen(final int nIdx){
		return FIELDINFO[nIdx].getLength();
	}

	/* GETTER */
	@Override
	public OcoData createDataSet(){
		return new OcoData();
	}
	
	public String getTabName(){
		return TABLEINFO.getTable();
	}

	public FieldInfo[] getFieldInfoArr(){
		return FIELDINFO;
	}
	
	public TableInfo getTableInfo(){
		return TABLEINFO;
	}

	public TableRefInfo[] getTableRefInfo(){
		// A shared empty array, the same for every OcoData.
		return OcoDataRef.TABLEREFINFO;
	}
	
	/* ASSIGN / CLEAR */
	public void assign(final AbstractDataSet value){
		SafeGuard.notNull(value, "DataSet to assign missing");
		if(value instanceof OcoData){
			final OcoData dataset = (OcoData)value;
			this.ocokeyi = dataset.ocokeyi;
			this.ocoobjkeyi = dataset.ocoobjkeyi;
			this.ocotyps = dataset.ocotyps;
			this.ocovarkeyi = dataset.ocovarkeyi;
			// Copies the Date reference, so both datasets hold the same Date object afterwards.
			this.ocodatd = dataset.ocodatd;
			this.ocobnunamc = dataset.ocobnunamc;
			this.ocotxtc = dataset.ocotxtc;
			this.modifiedFields.clear();
			if(dataset.getModifiedFields() != null){
				modifiedFields.addAll(dataset.getModifiedFields());
			}
			this.fieldConditions.clear();
			if(dataset.getFieldConditions() != null){
				fieldConditions.putAll(dataset.getFieldConditions());
			}
			this.notBindableFields.clear();
			if(dataset.getNotBindableFields() != null){
				notBindableFields.addAll(dataset.getNotBindableFields());
			}
		}
		else{
			// The type check comes before any copying, so on this exception the dataset is left
			// unchanged.
			throw new IllegalArgumentException("Expected OcoData");
		}
	}

	public void clear(){
		// Resets values and modified flags only. Field conditions and non-bindable fields are
		// kept.
		this.modifiedFields.clear();
		this.ocokeyi = 0;
		this.ocoobjkeyi = 0;
		this.ocotyps = 0;
		this.ocovarkeyi = 0;
		// Each clear creates a new Date, so this dataset never holds the object returned by
		// getDefaultDate itself.
		this.ocodatd = new Date(CMDate.getDefaultDate().getTime());
		// Strings start empty, not null. Because the setters reject null, the string and date
		// getters do not return null.
		this.ocobnunamc = "";
		this.ocotxtc = "";
	}
	
	/* EQUALS / HASHCODE */
	@Override
	public boolean equals(final Object value){
		if(this == value){
			return true;
		}
		else if(value instanceof OcoData){
			final OcoData _value = (OcoData) value;
			return this.ocokeyi == _value.ocokeyi
				&& this.ocoobjkeyi == _value.ocoobjkeyi
				&& this.ocotyps == _value.ocotyps
				&& this.ocovarkeyi == _value.ocovarkeyi
				&& Objects.equals(this.ocodatd, _value.ocodatd)
				&& Objects.equals(this.ocobnunamc, _value.ocobnunamc)
				&& Objects.equals(this.ocotxtc, _value.ocotxtc);
		}
		return false;
	}
	
	/**
	 * Spreads the higher bits of the hash code into the lower bits.
	 * @param hashCode the hash code to spread.
	 * @return the spread hash code.
	 */
	private final int smear(final int hashCode){
		int s_hc = hashCode;
		s_hc ^= s_hc >>> 20 ^ s_hc >>> 12;
		return s_hc ^ s_hc >>> 7 ^ s_hc >>> 4;
	}
	
	@Override
	public int hashCode(){
		// Uses the key alone, so the hash stays consistent with equals while other fields change.
		// For example, key 0x100000 hashes to 0x112113.
		return smear(this.ocokeyi);
	}
	
	/* CMHASHABLE */
	public int getCMHash() {
		return this.ocokeyi;
	}

	/* GET FIELD */
	@Override
	public short getShortField(final int nIdx){
		// Only ocotyps is a short. Any other index, such as OCO_OCOKEYI_IDX, throws
		// DATASET_TYPE_MISMATCH.
		switch(nIdx){
			case OCO_OCOTYPS_IDX:
				return this.ocotyps;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	@Override
	public int getLongField(final int nIdx){
		int _value;
		switch(nIdx){
			case OCO_OCOKEYI_IDX:
				_value = this.ocokeyi;
				break;
			case OCO_OCOOBJKEYI_IDX:
				_value = this.ocoobjkeyi;
				break;
			case OCO_OCOVARKEYI_IDX:
				_value = this.ocovarkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return _value;
	}
	
	@Override
	public String getStringField(final int nIdx){
		String _value;
		switch(nIdx){
			case OCO_OCOBNUNAMC_IDX:
				_value = this.ocobnunamc;
				break;
			case OCO_OCOTXTC_IDX:
				_value = this.ocotxtc;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return _value;
	}
	
	@Override
	public Date getDateTimeField(final int nIdx){
		switch(nIdx){
			case OCO_OCODATD_IDX:
				return this.ocodatd;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	/* SET FIELD */
	@Override
	public void setShortField(final int nIdx, final short value){
		// Checked before the index, so a read-only dataset throws even for a wrong index.
		assertIsWriteable();
		switch(nIdx){
			case OCO_OCOTYPS_IDX:
				this.ocotyps = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		// Reached only for a valid index, so a failed call leaves the value and the modified flags
		// unchanged.
		this.modifiedFields.add(nIdx);
	}

	@Override
	public void setLongField(final int nIdx, final int value){
		assertIsWriteable();
		switch(nIdx){
			case OCO_OCOKEYI_IDX:
				this.ocokeyi = value;
				break;
			case OCO_OCOOBJKEYI_IDX:
				this.ocoobjkeyi = value;
				break;
			case OCO_OCOVARKEYI_IDX:
				this.ocovarkeyi = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}
	
	@Override
	public void setStringField(final int nIdx, final String value){
		assertIsWriteable();
		// Null is rejected before the index is checked.
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx){
			case OCO_OCOBNUNAMC_IDX:
				this.ocobnunamc = value;
				break;
			case OCO_OCOTXTC_IDX:
				this.ocotxtc = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	@Override
	public void setDateTimeField(final int nIdx, final Date value){
		assertIsWriteable();
		SafeGuard.notNull(value, "Set method called with null value");
		switch(nIdx){
			case OCO_OCODATD_IDX:
				this.ocodatd = value;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		this.modifiedFields.add(nIdx);
	}

	/* GET FIELD (Numeric) */
	public int getNumericField(final int nIdx){
		// Covers the int fields and ocotyps, which is widened from short. The date and string
		// indices throw DATASET_TYPE_MISMATCH.
		int _value;
		switch(nIdx){
			case OCO_OCOKEYI_IDX:
				_value = this.ocokeyi;
				break;
			case OCO_OCOOBJKEYI_IDX:
				_value = this.ocoobjkeyi;
				break;
			case OCO_OCOTYPS_IDX:
				_value = this.ocotyps;
				break;
			case OCO_OCOVARKEYI_IDX:
				_value = this.ocovarkeyi;
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
		return _value;
	}
	
	/* KEYLIST */
	@Override
	public OcoKeyObj createKeyObj(){
		// The key object is built from ocokeyi alone and holds its own copy of the int.
		return new OcoKeyObj(this.ocokeyi);
	}

	public int[] getKeyList(){
		return KEYLIST;
	}

	/* FIELD ACCESS */
    public void setOcokeyi(final int value){
		assertIsWriteable();
    	this.ocokeyi = value;
		// The flag is set even when the value does not change.
		this.modifiedFields.add(OCO_OCOKEYI_IDX);
    }

	public int getOcokeyi(){
		return this.ocokeyi;
	}

    public void setOcoobjkeyi(final int value){
		assertIsWriteable();
    	this.ocoobjkeyi = value;
		this.modifiedFields.add(OCO_OCOOBJKEYI_IDX);
    }

	public int getOcoobjkeyi(){
		return this.ocoobjkeyi;
	}

    public void setOcotyps(final short value){
		assertIsWriteable();
    	this.ocotyps = value;
		this.modifiedFields.add(OCO_OCOTYPS_IDX);
    }

	public short getOcotyps(){
		return this.ocotyps;
	}

    public void setOcovarkeyi(final int value){
		assertIsWriteable();
    	this.ocovarkeyi = value;
		this.modifiedFields.add(OCO_OCOVARKEYI_IDX);
    }

	public int getOcovarkeyi(){
		return this.ocovarkeyi;
	}

    public void setOcodatd(final Date value){
		// Null is checked before writeability, so a null on a read-only dataset reports the null
		// value.
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
    	// The Date is stored, not copied, so later changes to that object also change this
    	// dataset.
    	this.ocodatd = value;
		this.modifiedFields.add(OCO_OCODATD_IDX);
    }

	public Date getOcodatd(){
		return this.ocodatd;
	}

    public void setOcobnunamc(final String value){
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
    	this.ocobnunamc = value;
		this.modifiedFields.add(OCO_OCOBNUNAMC_IDX);
    }

	public String getOcobnunamc(){
		return this.ocobnunamc;
	}

    public void setOcotxtc(final String value){
		SafeGuard.notNull(value, "Set method called with null value");
		assertIsWriteable();
    	this.ocotxtc = value;
		this.modifiedFields.add(OCO_OCOTXTC_IDX);
    }

	public String getOcotxtc(){
		return this.ocotxtc;
	}

	/* QUALIFIED FIELD ACCESS */
    public void setOcokeyi(final int ocokeyi, final ConditionEnum condition){
    	// The plain setter runs first, so if its checks throw, no condition is recorded.
    	setOcokeyi(ocokeyi);
    	this.fieldConditions.put(OcoData.OCO_OCOKEYI_IDX, condition);
    }
    
    public void setOcoobjkeyi(final int ocoobjkeyi, final ConditionEnum condition){
    	setOcoobjkeyi(ocoobjkeyi);
    	this.fieldConditions.put(OcoData.OCO_OCOOBJKEYI_IDX, condition);
    }
    
    public void setOcotyps(final short ocotyps, final ConditionEnum condition){
    	setOcotyps(ocotyps);
    	this.fieldConditions.put(OcoData.OCO_OCOTYPS_IDX, condition);
    }
    
    public void setOcovarkeyi(final int ocovarkeyi, final ConditionEnum condition){
    	setOcovarkeyi(ocovarkeyi);
    	this.fieldConditions.put(OcoData.OCO_OCOVARKEYI_IDX, condition);
    }
    
    public void setOcodatd(final Date ocodatd, final ConditionEnum condition){
    	setOcodatd(ocodatd);
    	this.fieldConditions.put(OcoData.OCO_OCODATD_IDX, condition);
    }
    
    public void setOcobnunamc(final String ocobnunamc, final ConditionEnum condition){
    	setOcobnunamc(ocobnunamc);
    	this.fieldConditions.put(OcoData.OCO_OCOBNUNAMC_IDX, condition);
    }
    
    public void setOcotxtc(final String ocotxtc, final ConditionEnum condition){
    	setOcotxtc(ocotxtc);
    	this.fieldConditions.put(OcoData.OCO_OCOTXTC_IDX, condition);
    }
    
	/* FLUENT API */

	/**
	 * To instantiate a new Builder, use the syntax
	 * <pre>
	 * final {@link OcoData} data = new {@link OcoData.Builder}()
	 * 		.{@link com.drasalor.lago.model.datasets.OcoData.Builder#setOcokeyi(int) setOcokeyi(int)}
	 * 		.{@link com.drasalor.lago.model.datasets.OcoData.Builder#setOcoobjkeyi(int) setOcoobjkeyi(int)}
	 * 		.{@link com.drasalor.lago.model.datasets.OcoData.Builder#setOcotyps(short) setOcotyps(short)}
	 * 		.{@link com.drasalor.lago.model.datasets.OcoData.Builder#setOcovarkeyi(int) setOcovarkeyi(int)}
	 * 		.{@link com.drasalor.lago.model.datasets.OcoData.Builder#setOcodatd(java.util.Date) setOcodatd(java.util.Date)}
	 * 		.{@link com.drasalor.lago.model.datasets.OcoData.Builder#setOcobnunamc(java.lang.String) setOcobnunamc(java.lang.String)}
	 * 		.{@link com.drasalor.lago.model.datasets.OcoData.Builder#setOcotxtc(java.lang.String) setOcotxtc(java.lang.String)}
	 * 		.{@link com.drasalor.lago.model.datasets.OcoData.Builder#build() build()};
	 * </pre>
	 */
	public static final class Builder {

		/**
		 * Owned by the Builder and never handed out. build returns copies.
		 */
		private final OcoData data;

		public Builder(){
			data = new OcoData();
		}

		/**
		 * Instantiate the Builder with an existing dataset. This will become the starting
		 * point the object being built will have.
		 * @param data the dataset to start from; it is copied.
		 */
		public Builder(final OcoData data){
			// Cloned, so the Builder's setters never change the caller's dataset. A null argument
			// throws NullPointerException.
			this.data = data.clone();
		}

		/**
		 * Creates a copy of the dataset built so far.
		 * @return a new OcoData with all values set on this Builder.
	     */
		public OcoData build(){
			// Each call returns a fresh copy, so later setter calls do not affect datasets built
			// earlier. Modified flags and conditions are copied along with the values, but Date
			// objects are shared.
			return data.clone();
		}

	    /**
	     * setter for field ocokeyi.
	     * @param ocokeyi the value for the field ocokeyi.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcokeyi(final int ocokeyi){
			// Goes through the dataset's setter, so the same checks and modified flags apply.
			data.setOcokeyi(ocokeyi);
			return this;
		}

	    /**
	     * setter for field ocokeyi qualified by a ConditionEnum.
	     * @param ocokeyi the value for the field ocokeyi.
	     * @param  condition the ConditionEnum that the field ocokeyi should be compared with.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcokeyi(final int ocokeyi, final ConditionEnum condition){
			data.setOcokeyi(ocokeyi, condition);
			return this;
		}

	    /**
	     * setter for field ocoobjkeyi.
	     * @param ocoobjkeyi the value for the field ocoobjkeyi.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcoobjkeyi(final int ocoobjkeyi){
			data.setOcoobjkeyi(ocoobjkeyi);
			return this;
		}

	    /**
	     * setter for field ocoobjkeyi qualified by a ConditionEnum.
	     * @param ocoobjkeyi the value for the field ocoobjkeyi.
	     * @param  condition the ConditionEnum that the field ocoobjkeyi should be compared with.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcoobjkeyi(final int ocoobjkeyi, final ConditionEnum condition){
			data.setOcoobjkeyi(ocoobjkeyi, condition);
			return this;
		}

	    /**
	     * setter for field ocotyps.
	     * @param ocotyps the value for the field ocotyps.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcotyps(final short ocotyps){
			data.setOcotyps(ocotyps);
			return this;
		}

	    /**
	     * setter for field ocotyps qualified by a ConditionEnum.
	     * @param ocotyps the value for the field ocotyps.
	     * @param  condition the ConditionEnum that the field ocotyps should be compared with.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcotyps(final short ocotyps, final ConditionEnum condition){
			data.setOcotyps(ocotyps, condition);
			return this;
		}

	    /**
	     * setter for field ocovarkeyi.
	     * @param ocovarkeyi the value for the field ocovarkeyi.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcovarkeyi(final int ocovarkeyi){
			data.setOcovarkeyi(ocovarkeyi);
			return this;
		}

	    /**
	     * setter for field ocovarkeyi qualified by a ConditionEnum.
	     * @param ocovarkeyi the value for the field ocovarkeyi.
	     * @param  condition the ConditionEnum that the field ocovarkeyi should be compared with.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcovarkeyi(final int ocovarkeyi, final ConditionEnum condition){
			data.setOcovarkeyi(ocovarkeyi, condition);
			return this;
		}

	    /**
	     * setter for field ocodatd.
	     * @param ocodatd the value for the field ocodatd.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcodatd(final Date ocodatd){
			data.setOcodatd(ocodatd);
			return this;
		}

	    /**
	     * setter for field ocodatd qualified by a ConditionEnum.
	     * @param ocodatd the value for the field ocodatd.
	     * @param  condition the ConditionEnum that the field ocodatd should be compared with.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcodatd(final Date ocodatd, final ConditionEnum condition){
			data.setOcodatd(ocodatd, condition);
			return this;
		}

	    /**
	     * setter for field ocobnunamc.
	     * @param ocobnunamc the value for the field ocobnunamc.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcobnunamc(final String ocobnunamc){
			data.setOcobnunamc(ocobnunamc);
			return this;
		}

	    /**
	     * setter for field ocobnunamc qualified by a ConditionEnum.
	     * @param ocobnunamc the value for the field ocobnunamc.
	     * @param  condition the ConditionEnum that the field ocobnunamc should be compared with.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcobnunamc(final String ocobnunamc, final ConditionEnum condition){
			data.setOcobnunamc(ocobnunamc, condition);
			return this;
		}

	    /**
	     * setter for field ocotxtc.
	     * @param ocotxtc the value for the field ocotxtc.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcotxtc(final String ocotxtc){
			data.setOcotxtc(ocotxtc);
			return this;
		}

	    /**
	     * setter for field ocotxtc qualified by a ConditionEnum.
	     * @param ocotxtc the value for the field ocotxtc.
	     * @param  condition the ConditionEnum that the field ocotxtc should be compared with.
		 * @return this Builder instance for a fluent API.
	     */
		public Builder setOcotxtc(final String ocotxtc, final ConditionEnum condition){
			data.setOcotxtc(ocotxtc, condition);
			return this;
		}

	}
	
}

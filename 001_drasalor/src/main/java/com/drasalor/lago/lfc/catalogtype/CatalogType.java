/*
 * Cacheable description of one catalog type. It keeps the key and KtyData it was built from, an ID
 * formed from this class and the numeric key, one field list per data set kind, and an array of
 * property type keys. The constructor resets every list to an empty one through clear, so the
 * getters never hand back null. Cache timing comes from maxLifeTime and maxUnusedTime, which
 * callers may change, while version stays fixed at -1.
 */
package com.drasalor.lago.lfc.catalogtype;

import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.DataSetFields;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.ShoData;

public class CatalogType implements ICacheable {
	
	public static final String DOC_USRFLD_PREFIX = "dokvf";
		
	public static final String CAT_USRFLD_PREFIX = "katpf";
	
	public static final String CAT_VAR_USRFLD_PREFIX = "kavvf";
	
	public static final String CAT_VARTYPE_USRFLD_PREFIX = "kvtvf";
	
	public static final String DOC_PAGE_USRFLD_PREFIX = "dpgvf";
	
	public static final String SHO_USRFLD_PREFIX = "shovf";
	
	public static final String RFP_USRFLD_PREFIX = "rfpvf";
	
	public static final String AEZ_TREATMENT_TYPE_FLD = "aeztmtc";
	
	
	public static final int DOC_USRFLD_COUNT = 10;
        
	public static final int CAT_USRFLD_COUNT = 10; 
        
	public static final int CAT_VAR_USRFLD_COUNT = 10;
	
	public static final int CAT_VARTYPE_USRFLD_COUNT = 10;
	
	public static final int DOC_PAGE_USRFLD_COUNT = 5;
	
	public static final int SHO_USRFLD_COUNT = 10;
	
	public static final int RFP_USRFLD_COUNT = 5;
	
	public static final int AEZ_FLD_COUNT = 1;
	
	
    private final int version = -1;
    
    /**
     * Held in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    private long maxLifeTime = 1000 * 60 * 30;    // 30 min
    
    private long maxUnusedTime = 1000 * 60 * 20;  // 20 min
    
    
    private final KtyKeyObj ktyKeyObj;
    
    private final KtyData ktyData;
    
    private final ID id;
	
    
    private IFields catalogFields;
    
	private IFields catalogVariantFields;
	
	private IFields catalogVariantTypeFields;
	
	private IFields documentFields;
	
	private IFields pageFields;
	
	private IFields shopFields;
	
	private IFields rasterFields;
	
	private IFields aezFields;
	
	private FtyKeyObj[] propertyTypeKeys;
	

	/**
	 * A single zero-length array serves every instance and every list, since it has no elements
	 * that could change.
	 */
	private static final AbstractLagoField[] emptyFields = new AbstractLagoField[0];
        
	private static final FtyKeyObj[] emptyPropertyTypeKeys = new FtyKeyObj[0];
	
	
	
	public CatalogType(KtyData ktyData) {
		// The key is built from the argument, and the clone is what getCatalogTypeData returns, so
		// both describe the same row at construction.
		this.ktyKeyObj = ktyData.createKeyObj();
		this.ktyData = ktyData.clone();
		this.id = createID(this.ktyKeyObj);
            
        clear();
    }
    

	/**
	 * Called only from the constructor; each list gets a new DataSetFields bound to a new empty
	 * row of its data set kind, then an empty field array.
	 */
	private void clear() {
		this.documentFields = new DataSetFields(new DokData());
		documentFields.setFields(emptyFields);
		this.catalogFields = new DataSetFields(new KatData());
		catalogFields.setFields(emptyFields);
		this.catalogVariantFields = new DataSetFields(new KavData());
		catalogVariantFields.setFields(emptyFields);
		this.catalogVariantTypeFields = new DataSetFields(new KvtData());
		catalogVariantTypeFields.setFields(emptyFields);
		this.pageFields = new DataSetFields(new DpgData());
		pageFields.setFields(emptyFields);
		this.shopFields = new DataSetFields(new ShoData());
		shopFields.setFields(emptyFields);
		this.rasterFields = new DataSetFields(new RfpData());
		rasterFields.setFields(emptyFields);
		this.propertyTypeKeys = emptyPropertyTypeKeys;
		this.aezFields = new DataSetFields(new AezData());
		aezFields.setFields(emptyFields);
	}


	/**
	 * Static so a cache lookup can build the ID from a key alone; the constructor uses the same
	 * method, so an instance and a lookup for the same ktykeyi build their IDs from the same class
	 * and number.
	 */
	public static ID createID(KtyKeyObj ktyKeyObj) {
		return new ID(CatalogType.class, ktyKeyObj.getKtykeyi());
	}
    

	/**
	 * @return the catalogFields
	 */
	public IFields getCatalogFields() {
		return catalogFields;
	}


	/**
	 * @return the catalogVariantFields
	 */
	public IFields getCatalogVariantFields() {
		return catalogVariantFields;
	}


	/**
	 * @return the catalogVariantTypeFields
	 */
	public IFields getCatalogVariantTypeFields() {
		return catalogVariantTypeFields;
	}


	/**
	 * @return the rasterFields
	 */
	public IFields getRasterFields() {
		return rasterFields;
	}
	
	/**
	 * @return the aez fields
	 */
	public IFields getAezFields() {
	    return aezFields;
	}


	/**
	 * @return the documentFields
	 */
	public IFields getDocumentFields() {
		return documentFields;
	}


	/**
	 * @return the shopFields
	 */
	public IFields getShopFields() {
		return shopFields;
	}


	/**
	 * @return the pageFields
	 */
	public IFields getPageFields() {
		return pageFields;
	}


	public FtyKeyObj[] getPropertyTypes() {
		return propertyTypeKeys;
	}
	
	/**
	 * Keeps a clone, so later edits to the caller's array do not reach this object; a null
	 * argument raises NullPointerException. getPropertyTypes returns the held array itself.
	 */
	public void setPropertyTypes(FtyKeyObj[] propTypeKeys) {
		this.propertyTypeKeys = propTypeKeys.clone();
	}

	public KtyData getCatalogTypeData() {
        return ktyData;
    }
    
    public KtyKeyObj getCatalogTypeDataKey() {
        return ktyKeyObj;
    }
	

	/**
	 * Always -1, because the field is final and set at its declaration.
	 */
	public int getVersion() {
		return version;
	}

	@Override
	public ID getId() {
		return id;
	}

	public long getMaxLifeTime() {
        return maxLifeTime;
    }

	public void setMaxLifeTime(long value) {
        maxLifeTime = value;
    }

	public long getMaxUnusedTime() {
        return maxUnusedTime;
    }
	
	public void setMaxUnusedTime(long value) {
        maxUnusedTime = value;
    }
	
	
	public void setReadOnly() {
	}
    
    
}

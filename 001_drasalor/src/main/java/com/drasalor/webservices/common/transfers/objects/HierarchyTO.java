/*
 * Holds a hierarchy entry's key, variant key and variant name, its parent key and its name, plus
 * three further int values, in a bean with plain accessors and no logic. Ints start at 0 and
 * strings start empty.
 */
package com.drasalor.webservices.common.transfers.objects;

public class HierarchyTO {
  /** hierarchy key. */
    private int hirKey              = 0;
    /** hierarchy variant key. */
    private int varKey              = 0;
    /**  hierarchy variant name. */
    private String variantName      = "";
    /** The parent key. */
    private int parentKey           = 0;
    /** The hierarchy name. */
    private String name             = "";
    
    /**
     * masterKey, masterType and destinationType are stored and returned exactly as given. Nothing
     * here relates them to hirKey or parentKey.
     */
    private int masterKey           = 0;
    private int masterType          = 0;
    private int destinationType     = 0;
    
     
    public int getHirKey() {
		return hirKey;
	}

	public void setHirKey(int hirKey) {
		this.hirKey = hirKey;
	}

	public int getVarKey() {
		return varKey;
	}

	public void setVarKey(int varKey) {
		this.varKey = varKey;
	}

	public int getParentKey() {
		return parentKey;
	}

	public void setParentKey(int parentKey) {
		this.parentKey = parentKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMasterType() {
		return masterType;
	}

	public void setMasterType(int masterType) {
		this.masterType = masterType;
	}

	public int getDestinationType() {
		return destinationType;
	}

	public void setDestinationType(int destinationType) {
		this.destinationType = destinationType;
	}

	public int getMasterKey() {
		return masterKey;
	}

	public void setMasterKey(int masterKey) {
		this.masterKey = masterKey;
	}

	

	public String getVariantName() {
		return variantName;
	}

	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}


	

	/**
	 * The explicit super() only runs Object's constructor, so a new instance has just the field
	 * defaults above.
	 */
	public HierarchyTO() {
        super();
    }
}

/*
 * Holds only the two key fields of a gko row, kom key then kav key, with the same field table
 * layout, copy rules and change tracking as GkoData, so it can name a record without carrying
 * ordi. assign, clone and the copy constructor work as in GkoData but accept only GkoKeyObj.
 * GkoData builds one through createKeyObj and can be constructed from one, and
 * createReferencedDataSet gives the record type this key points at.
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

public final class GkoKeyObj extends DataSetKey implements Cloneable,CMHashable {

    private static final long serialVersionUID = 1L;

    public static final int GKO_GKOKOMKEYI_IDX = 0;
    public static final int GKO_GKOKAVKEYI_IDX = 1;

    /**
     * Indexes 0 and 1 match the key indexes of GkoData, so a field index means the same field in
     * both classes.
     */
    public static final FieldInfo[] FIELDINFO = {
        new FieldInfo(GKO_GKOKOMKEYI_IDX, 9, 2, "gkokomkeyi", 0, 0),
        new FieldInfo(GKO_GKOKAVKEYI_IDX, 9, 2, "gkokavkeyi", 0, 0)};

    public static final TableInfo TABLEINFO = new TableInfo("gko", GkoKeyObj.FIELDINFO, 0);
    private static final int[] KEYLIST = {GKO_GKOKOMKEYI_IDX, GKO_GKOKAVKEYI_IDX};
    
    private int gkokomkeyi;
    private int gkokavkeyi;
    
    public GkoKeyObj() {
    	clear();
    }
    
    /**
     * Create and initialize a GkoKeyObj with key fields.
     */
    public GkoKeyObj(int gkokomkeyi, int gkokavkeyi) {
    	clear();
    	this.gkokomkeyi = gkokomkeyi;
    	this.gkokavkeyi = gkokavkeyi;
        modifiedFields.add(GKO_GKOKOMKEYI_IDX);
        modifiedFields.add(GKO_GKOKAVKEYI_IDX);
    }
    
    /**
     * Create and initialize a GkoKeyObj from an existing object.
     */
    public GkoKeyObj(GkoKeyObj dataset) {
    	// assign replaces the values and all tracking collections, so no clear() is needed first.
    	assign(dataset);
    }
    
    @Override
	public GkoKeyObj  clone() {
		return new GkoKeyObj (this);
	}
    
    @Override
    public GkoData createReferencedDataSet() {
    	// Returns an empty GkoData without this key's values; the GkoData(GkoKeyObj) constructor
    	// is the path that copies them over.
    	return new GkoData();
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
    public GkoKeyObj createDataSet() {
    	return new GkoKeyObj();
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
    	// A new empty array on every call, since the key class declares no references, unlike
    	// GkoData, whose list lives in GkoDataRef.
    	return new TableRefInfo[0];
    }
    
    /**
     * Assign all fields from other DataSet
     * @param value
     */
    @Override
    public void assign( AbstractDataSet value ) {
    	 SafeGuard.notNull(value, "DataSet to assign missing" );
    	 // A GkoData is rejected too, even with the same key fields; createKeyObj is the way to
    	 // turn one into a key.
    	 if(value instanceof GkoKeyObj) {
    		 GkoKeyObj dataset = (GkoKeyObj)value;
    		 this.gkokomkeyi = dataset.gkokomkeyi;
    		 this.gkokavkeyi = dataset.gkokavkeyi;
    		 // The tracking collections are emptied and refilled from the source so this key ends
    		 // up matching it; null source collections leave them empty.
    		 modifiedFields.clear();
	    	 if(dataset.getModifiedFields()!=null) {
	    		 modifiedFields.addAll(dataset.getModifiedFields());
	    	 }
	    	 fieldConditions.clear();
	    	 if(dataset.getFieldConditions() != null) {
	    		 fieldConditions.putAll(dataset.getFieldConditions());
	    	 }
	    	 notBindableFields.clear();
	    	 if(dataset.getNotBindableFields()!= null) {
	    		 notBindableFields.addAll(dataset.getNotBindableFields());
	    	 }
    	 }
    	 else {
    		 throw new IllegalArgumentException("Expected GkoKeyObj");
    	 }
    }
    
    @Override
    public void clear() {
        // Leaves fieldConditions and notBindableFields as they are.
        modifiedFields.clear();
    	gkokomkeyi = 0;
    	gkokavkeyi = 0;
    }
    
    @Override
    public boolean equals(Object value) {
    	if(this == value) {
    		return true;
    	}
    	if(value instanceof GkoKeyObj) {
			GkoKeyObj other = (GkoKeyObj)value;
			// Only the two values count, and a GkoData never equals a key even with the same
			// values, because the type check fails.
			return this.gkokomkeyi==other.gkokomkeyi
                    && this.gkokavkeyi==other.gkokavkeyi;
		}
    	else {
    		return false;
    	}
    }
    
	// spreads the higher bits of the hash code into the lower bits
	private final int smear(int hashCode) {
	      hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
	      return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}

    @Override
    public int hashCode() {
    	// Same formula as GkoData.hashCode, so a record and its key hash alike; kom 3 with kav 0
    	// gives 3 before smearing and stays 3 after it.
    	return smear((gkokomkeyi^(gkokavkeyi<<16)));
    }
    
    /**
     * Get first key value as hash.
     * 
     * @return  int
     */
    @Override
    public int getCMHash() {
    	// The same first-key value that GkoData.getCMHash returns for the matching record.
    	return gkokomkeyi;
    }
    
    /**
     * Get long numeric field.
     */
    @Override
    public int getLongField( int nIdx ) {
    	switch( nIdx ) {
	    	case GKO_GKOKOMKEYI_IDX: return gkokomkeyi;
	    	case GKO_GKOKAVKEYI_IDX: return gkokavkeyi;
	    	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
    }
    
    /**
     * Set long numeric field.
     */
    @Override
    public void setLongField( int nIdx, int value ) {
    	// No write check here, unlike GkoData.setLongField; an unknown index still throws before
    	// the modified mark.
    	switch( nIdx ) {
			case GKO_GKOKOMKEYI_IDX:  gkokomkeyi = value; break;
			case GKO_GKOKAVKEYI_IDX:  gkokavkeyi = value; break;
		    default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
        modifiedFields.add(nIdx);
    }
   
    @Override
    public int getNumericField( final int nIdx ) {
    	switch( nIdx ) {
	    	case GKO_GKOKOMKEYI_IDX: return this.gkokomkeyi;
	    	case GKO_GKOKAVKEYI_IDX: return this.gkokavkeyi;
	    	default: throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
    	}
    }

    @Override
	public int[] getKeyList() {
    	return KEYLIST;
    }
    
 	/**
 	 * The plain setters store and mark modified without any write check; the conditional overloads
 	 * add the condition after calling them.
 	 */
 	public void setGkokomkeyi( int value ) {
 		this.gkokomkeyi = value;
 		modifiedFields.add(GKO_GKOKOMKEYI_IDX);
 	}

 	public int getGkokomkeyi() {
 		return gkokomkeyi;
 	}

 	public void setGkokomkeyi( int value, ConditionEnum condition ) {
 		setGkokomkeyi(value);
 		fieldConditions.put(GKO_GKOKOMKEYI_IDX, condition);
 	}
 	
 	public void setGkokavkeyi( int value ) {
 		this.gkokavkeyi = value;
 		modifiedFields.add(GKO_GKOKAVKEYI_IDX);
 	}

 	public int getGkokavkeyi() {
 		return gkokavkeyi;
 	}

 	public void setGkokavkeyi( int value, ConditionEnum condition ) {
 		setGkokavkeyi(value);
 		fieldConditions.put(GKO_GKOKAVKEYI_IDX, condition);
 	}

	public static GkoKeyObj toGkoKeyObj(String gkokomkeyi, String gkokavkeyi) {
		// Integer.parseInt throws NumberFormatException for null, blank or non-numeric input
		// before any key exists; "12" and "7" give kom 12 and kav 7, both marked modified.
		return new GkoKeyObj(Integer.parseInt(gkokomkeyi), Integer.parseInt(gkokavkeyi));
	}
}

/*
 * Holds one folio record: a nested PagData and two int values, doksnei and doksnli, with their
 * metadata in the static FIELDINFO table. The index-based accessors (getNumericField,
 * getLongField, setLongField, getDataSetField, setDataSetField) and the named getters and setters
 * all read and write the same three private fields. Each setter calls assertIsWriteable before
 * changing a value. The class declares no key fields and its setters update no modified-field set,
 * so createKeyObj yields null and getKeyList returns an empty array.
 */
package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.CMHashable;

public final class FolioData extends DataSet implements Cloneable, CMHashable {
	/**
	 * These are indexes into FIELDINFO; the order of the entries below must match these constants
	 * and the switch cases in the accessors.
	 */
	public static final int FOLIO_PAGDATA_IDX = 0;
	public static final int FOLIO_DOKSNEI_IDX = 1;
	public static final int FOLIO_DOKSNLI_IDX = 2;

    private static final FieldInfo[] FIELDINFO = {
			new FieldInfo	(0 ,  15, "pagdata"	,0)
		,	new FieldInfo	(0 ,   2, "doksnei"	,0)
		,	new FieldInfo	(0 ,   2, "doksnli"	,0)
	};

    
    private static final int[] KEYLIST = {
	};
	
	public static int getFolioFieldLength (int idx) { return FIELDINFO[idx].getLength();}
	public static String getFolioFieldName (int idx) { return FIELDINFO[idx].getField();}
	
	public static int getFolioFieldType (int idx) { return FIELDINFO[idx].getType();} 

	public static int getFolioFieldFlags (int idx) { return FIELDINFO[idx].getFlags();} 

	public static int numFolioFields () {return FIELDINFO.length;}

    /**
     * Scans the names in order and compares each one exactly, so the match is case-sensitive;
     * "doksnli" returns 2. A null name or an unknown name throws IllegalArgumentException instead
     * of returning -1.
     */
    public static int findFolioField (String fieldName)
    {	if(null != fieldName) {
			int nCount = numFolioFields();
			for(int nIdx = 0; nIdx < nCount; nIdx++) {
				if (fieldName.equals(getFolioFieldName(nIdx))) return nIdx;
			}
		}
		
    	throw new IllegalArgumentException("Illegal field name: "+fieldName);
    }
    

    public FolioData() 
	{	this.clear();   
	}
    
    public FolioData(FolioData folio)
    {assign(folio);
    }
    
	/**
	 * The copy is made through the copy constructor, so the PagData reference is shared with the
	 * original and not deep-copied.
	 */
	public FolioData clone() { return new FolioData(this);  }
    
    public int numFields() 				{return FIELDINFO.length;}
    
    /**
     * Writeability is checked before the null and type checks, so a read-only target fails even
     * when the input is bad; only the three fields are copied.
     */
    public void assign(AbstractDataSet dataSetObj)
    {   assertIsWriteable();
    	if(null == dataSetObj) throw new NullPointerException("DataSet to assign missing");
    	if(!(dataSetObj instanceof FolioData)) throw new IllegalArgumentException (
			"Illegal parameter type (found/expected: "+dataSetObj.getClass().getName()+'/'+"FolioData"+").");
		FolioData other = (FolioData) dataSetObj;
		pagdata = other.pagdata;
		doksnei = other.doksnei;
		doksnli = other.doksnli;
    }	

	public int getFieldType (int idx)
	{	return FIELDINFO[idx].getType();}

    public String getFieldName(int idx)
	{   return FIELDINFO[idx].getField();}

    public int getFieldFlags(int idx)
	{   return FIELDINFO[idx].getFlags();}

	public int getFieldLen(int idx) 
	{	return FIELDINFO[idx].getLength(); } 	    
    
    public FolioData createDataSet() {	return new FolioData();}
    

	public String getTabName()
	{	return "folio";	}

	public void clear()
	{	assertIsWriteable();
	
		pagdata = null;
		doksnei = 0;
		doksnli = 0;
    }	

	/**
	 * Index 0 holds a dataset rather than a number, so it falls to the default branch;
	 * getLongField below answers the same two indexes in the same way.
	 */
	public int getNumericField(int idx) {
		switch(idx) {
			case 1:	return doksnei;
			case 2:	return doksnli;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public int getLongField(int idx) {
		switch(idx) {
			case 1:	return doksnei;
			case 2:	return doksnli;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setLongField(int idx, int newVal) {
		assertIsWriteable();
	
		switch(idx) {
			case 1:	doksnei  = newVal; break;
			case 2:	doksnli  = newVal; break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public AbstractDataSet getDataSetField(int idx) {
		switch(idx) {
			case 0:	return pagdata;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}

	public void setDataSetField(int idx, AbstractDataSet dsData) {
		assertIsWriteable();
	
		switch(idx) {
			case 0:	
				// Null is accepted and clears the nested record; a non-null value must be a
				// PagData, otherwise the cast below is never reached.
				if (dsData != null) {
					if(!(dsData instanceof PagData)) throw new IllegalArgumentException (
						"Illegal type (found/expected: "+dsData.getClass().getName()+'/'+"PagData"+").");
				}
				pagdata = (PagData)dsData;	
				break;
			default:
				throw new IllegalArgumentException(ErrorType.DATASET_TYPE_MISMATCH.toString());
		}
	}


    /**
     * No key object is built for this dataset, which matches the empty KEYLIST.
     */
    public DataSetKey createKeyObj() {
    	return null;
    }
    

	public int[] getKeyList()
	{	return KEYLIST;
	}

	public void setPagdata(PagData value)
	{	assertIsWriteable();
		pagdata = (value);
	}
	
	public PagData getPagdata()
	{	return pagdata;
	}

	public void setDoksnei(int value)
	{	assertIsWriteable();
		doksnei = (value);
	}
	
	public int getDoksnei()
	{	return doksnei;
	}

	public void setDoksnli(int value)
	{	assertIsWriteable();
		doksnli = (value);
	}
	
	public int getDoksnli()
	{	return doksnli;
	}

	
	private PagData pagdata;
	private int doksnei;
	private int doksnli;
	


}

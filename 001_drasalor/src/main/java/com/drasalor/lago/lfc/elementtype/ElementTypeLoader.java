package com.drasalor.lago.lfc.elementtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementUniqueness;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public class ElementTypeLoader {
	
	private SQLAccess sqlAcc;
    
	public ElementTypeLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	public EtyData[] getElementTypes( EtyKeyObj[] etykeys ) throws ComoException {
		
        DataSetLoader daoService = new DataSetLoader(this.sqlAcc);
        EtyData[] etyData = null;
        DataSet[] dataSet = null;
        
        // Keys whose rows are not found may yield a shorter result than etykeys.
        dataSet = daoService.loadAll( etykeys );
        if ( dataSet != null && dataSet.length > 0 ) {
        	etyData = new EtyData[dataSet.length];
        	// System.arraycopy throws ArrayStoreException if any loaded DataSet is not an EtyData.
        	System.arraycopy(dataSet, 0, etyData, 0, dataSet.length);
        }
        
        // Null, not an empty array, when nothing was loaded. Callers must check for null.
        return etyData;
	}
    
    /**
     * Gets an element type by the key
     * 
     * @param etykey the element type key
     * 
     * @return the element type, or <code>null</code> if no element type was found
     * 
     * @throws ComoException Thrown on general errors
     */
    public EtyData getElementType( EtyKeyObj etykey ) throws ComoException {

    	SafeGuard.notNull( etykey, "Element type key object is null" );
    	
    	EtyData[] datas = null;
    	EtyKeyObj[] etyKeys = new EtyKeyObj[1];
    	etyKeys[0] = etykey;
    	
    	datas = this.getElementTypes( etyKeys );
    	
    	if ( datas != null && datas.length > 0 ) {
    		// Only the first loaded entry is returned. A single key is passed, so at most one is
    		// expected.
    		return datas[0];
    	}
    	
        return null;
    }
    
    /**
     * Reads the element types for a catalog type
     * 
     * @param ktykey the key of the catalog type
     * 
     * @return the element type keys for a catalogtype
     * 
     * @throws ComoException Thrown on general errors
     */
    public EtyKeyObj[] getElementTypeKeysForCatType( KtyKeyObj ktykey ) throws ComoException {

        String SQLCmd = null;
        Query query = null;
        
        SQLCmd = "SELECT %A FROM ety WHERE etyktykeyi = :1";
        
        query = new Query(SQLCmd, EtyData.class, this.sqlAcc);
        // A null ktykey fails here with NullPointerException.
        query.bind(0, ktykey.getKtykeyi() );
        List result = query.list();
        
        EtyKeyObj[] keys = new EtyKeyObj[result.size()];
        for(int i=0; i<result.size(); i++){
            // Only the key of each loaded row is kept. The rest of the data set is discarded.
            keys[i] = ((EtyData)result.get(i)).createKeyObj();
        }
        
        return keys;
    }
    
    /**
     * Reads all element types
     * 
     * @return the element types
     * 
     * @throws ComoException Thrown on general errors
     */
    public EtyData[] getAllElementTypes() throws ComoException {
        String SQLCmd = null;
        Query query = null;
        
        // Sorted by catalog type key only. The order within one catalog type is unspecified.
        SQLCmd = "SELECT %A FROM ety ORDER BY etyktykeyi";
        
        query = new Query(SQLCmd, EtyData.class, this.sqlAcc);
        List result = query.list();
        
        return (EtyData[])result.toArray(new EtyData[result.size()]);
    }
    
    /**
     * Gets an element type by the name
     * 
     * @param catalogTypeKey the catalog type key
     * @param elementTypeName the elementtypename
     * 
     * @return the element type, or <code>null</code> if no element type was found
     * 
     * @throws ComoException Thrown on general errors
     */
     public EtyData getElementTypeByName(KtyKeyObj catalogTypeKey, String elementTypeName) throws ComoException {
        String SQLCmd = null;
        Query query = null;
        
        // Exact, case-sensitive name match. isNameInUse, by contrast, compares case-insensitively,
        // so this can miss a name that the uniqueness check treats as taken.
        SQLCmd = "SELECT %A FROM ety WHERE etyktykeyi = :1  AND etybezc = :2";
        
        query = new Query(SQLCmd, EtyData.class, this.sqlAcc);
        query.bind(0, catalogTypeKey.getKtykeyi() );
        query.bind(1, elementTypeName);
        List result = query.list();
        
        EtyData[] res = (EtyData[])result.toArray(new EtyData[result.size()]);
        
        if ( res != null && res.length > 0 ) {
            // If several rows match, the first one returned by the query wins.
            return res[0];
        }
        
        return null;
    }

    /**
     * Gets the key info for an element type
     * 
     * @param catalogType the catalog type of the wanted key info
     * 
     * @return the key info
     * 
     * @throws ComoException Thrown on general errors
     */
    public KeyInfo getKeyInfo( KtyKeyObj catalogType) throws ComoException {
        KeyInfo keyInfo = ElementUniqueness.getKeyInfo( this.sqlAcc, catalogType );
        return keyInfo;
    }
}

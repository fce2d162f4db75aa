package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialKeys;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * Per-worker cache of the element keys to export. It is built once and then stored in the worker.
 */
public class Elements implements ICacheObject {

    private final List<ProKeyObj> elementKeys;

    /**
     * returns an object to access records of table PRO
     * @param worker the current worker
     * @return the element accessor
     * @throws ComoException 
     */
    public static Elements getElements(XmlExportWorker worker) throws ComoException
	{
    	Elements elements = worker.getObject(Elements.class);
    	if (elements == null) {
    		// differential?
    		DifferentialKeys keys = DifferentialKeysBag.getKeys(worker);
    		// A differential export limits the elements to the changed keys. Otherwise all
    		// products of the filter are used.
    		if (keys != null) {
    	    	elements = new Elements(keys.getElements());
    		} else {
    	    	elements = new Elements(worker.getFilter().getProducts());
    		}
    		worker.putObject(elements);
    	}
    	return elements;
	}
    
    /**
     * private constructor
     * @param elementKeys the element keys
     */
    private Elements(List<ProKeyObj> elementKeys)
    {
    	this.elementKeys = elementKeys;
    }
    
    /**
     * Returns the list stored at construction itself.
     */
    public List<ProKeyObj> getProducts() {
    	return elementKeys;
    }
}

/*
 * Holds the picture assignment keys returned by the worker's filter and indexes them by the key of
 * the object they belong to, with one map for element assignments and one for article assignments.
 * get builds the instance only when the worker has none stored for this class, then stores it with
 * putObject, so later calls on the same worker reuse the same indexes.
 */
package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.List;

public class PictAssignments implements ICacheObject {

    private final List<BozKeyObj> pictAssignments;
	private final ListMap<Integer, BozKeyObj> elementAssignments;
	private final ListMap<Integer, BozKeyObj> articleAssignments;
	
    /**
     * returns an object to access records of table BOZ
     * @param worker the current worker
     * @return the picture assignments accessor
     * @throws ComoException 
     */
    public static PictAssignments get(XmlExportWorker worker) throws ComoException
	{
    	PictAssignments pictAssignments = worker.getObject(PictAssignments.class);
    	if (pictAssignments == null) {
    		pictAssignments = new PictAssignments(worker.getFilter().getPictAssignments());
    		worker.putObject(pictAssignments);
    	}
    	return pictAssignments;
	}
    
    /**
     * private constructor
     * @param pictAssignments the picture assignment keys
     */
    private PictAssignments(List<BozKeyObj> pictAssignments)
    {
    	this.pictAssignments = pictAssignments;
    	elementAssignments = new ListMap<>();
    	articleAssignments = new ListMap<>();
    	for (BozKeyObj bozKey : pictAssignments) {
    		// Assignments of any other type are kept only in the full list returned by
    		// getPictAssignments().
    		if (bozKey.getBoztyps() == BoztypEnum.BOZ_ELEMENT.value) {
    			elementAssignments.add(bozKey.getBozobjkeyi(), bozKey);
    		} else if (bozKey.getBoztyps() == BoztypEnum.BOZ_ARTICLE.value) {
    			articleAssignments.add(bozKey.getBozobjkeyi(), bozKey);
    		}
    	}
    }
    
    public List<BozKeyObj> getPictAssignments() {
    	return pictAssignments;
    }

    /**
     * Only the element number is used, not its variant, so every variant of an element gets the
     * same assignments.
     */
    public List<BozKeyObj> getPictAssignments(ProKeyObj elementKey) {
    	return elementAssignments.get(elementKey.getProkeyi());
    }

    public List<BozKeyObj> getPictAssignments(ArtKeyObj createKeyObj) {
    	return articleAssignments.get(createKeyObj.getArtkeyi());
    }

}

/*
 * Holds one document page's fields, listed per variant and also indexed by element base key. Both
 * maps share the same ResequencingRasterfieldData objects, so the numbers the controller sets
 * through the variant lists are what hasConflicts compares per element.
 * getNewRasterFieldAdjustments and getNewElementMappings turn the numbered data into model copies
 * and into element-to-number entries.
 */
package com.drasalor.lago.lfc.interaction.layout.resequencing;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResequencingDocumentData
{
    private final ListMap<KavKeyObj, ResequencingRasterfieldData> rasterfieldVariants;
    /**
     * Keyed by element base key without the variant, so one list gathers that element's fields
     * across all variants of the page.
     */
    private final ListMap<Integer, ResequencingRasterfieldData> rasterfieldsOfElements;

    public ResequencingDocumentData()
    {
	this.rasterfieldVariants = new ListMap<KavKeyObj, ResequencingRasterfieldData>();
	this.rasterfieldsOfElements = new ListMap<Integer, ResequencingRasterfieldData>();
    }

    void addRasterfield(MRasterField rasterfield, KavKeyObj kavKey, ProKeyObj proKey)
    {
	ResequencingRasterfieldData rasterfieldData = new ResequencingRasterfieldData(rasterfield, proKey);
	this.rasterfieldVariants.add(kavKey, rasterfieldData);
	// Fields without an element still take part in numbering but stay out of the conflict index.
	if (null != proKey)
	{
	    this.rasterfieldsOfElements.add(proKey.getProkeyi(), rasterfieldData);
	}
    }

    public ListMap<KavKeyObj, ResequencingRasterfieldData> getRasterfieldVariants()
    {
	return rasterfieldVariants;
    }

    void sortRasterfields()
    {
	ListMap<KavKeyObj, ResequencingRasterfieldData> sortedRasterfieldVariants 
	    = new ListMap<KavKeyObj, ResequencingRasterfieldData>();
	for (KavKeyObj kavKey : this.rasterfieldVariants.keySet())
	{
	    // Sorts a copy using the position comparator. The objects themselves are unchanged, so the
	    // element index still points at them.
	    List<ResequencingRasterfieldData> rasterfields = new ArrayList<ResequencingRasterfieldData>(this.rasterfieldVariants.get(kavKey));
	    Collections.sort(rasterfields, new ResequencingRasterfieldPositionComparator());
	    sortedRasterfieldVariants.addAll(kavKey, rasterfields);
	}
	
	this.rasterfieldVariants.clear();
	this.rasterfieldVariants.addAll(sortedRasterfieldVariants);
    }

    public boolean hasConflicts()
    {
	for (Integer proBaseKey : this.rasterfieldsOfElements.keySet())
	{
	    // -1 means no number has been read yet. Element 7 on fields numbered 2 in one variant and
	    // 3 in another returns true, while 2 and 2 pass.
	    int newRasterfieldNumber = -1;
	    for (ResequencingRasterfieldData resequencingData : this.rasterfieldsOfElements.get(proBaseKey))
	    {
		if (-1 == newRasterfieldNumber)
		{
		    newRasterfieldNumber = resequencingData.getNewRasterfieldNumber();
		}
		else
		{
		    if (resequencingData.getNewRasterfieldNumber() != newRasterfieldNumber)
		    {
			return true;
		    }
		}
	    }
	}
	
	return false;
    }

    public List<MRasterField> getNewRasterFieldAdjustments(KavKeyObj kavKeyObj)
    {
	List<MRasterField> rasterfields = new ArrayList<MRasterField>();
	// A variant with no fields on this page yields an empty list.
	if (this.rasterfieldVariants.containsKey(kavKeyObj))
	{
	    for (ResequencingRasterfieldData rasterfieldData : this.rasterfieldVariants.get(kavKeyObj))
	    {
		MRasterField newRasterfield = MRasterField.createCopy(rasterfieldData.getRasterfield());
		// 0 is the unset default, so a field that was never numbered keeps its current number in
		// the copy.
		if (rasterfieldData.getNewRasterfieldNumber() > 0)
		{
		    newRasterfield.setRasterFieldNumber(rasterfieldData.getNewRasterfieldNumber());
		}
		else
		{
		    newRasterfield.setRasterFieldNumber(rasterfieldData.getCurrentRasterfieldNumber());
		}
		
		rasterfields.add(newRasterfield);
	    }
	}
	
	return rasterfields;
    }

    public Map<ProKeyObj, Short> getNewElementMappings()
    {
	Map<ProKeyObj, Short> elementMappings = new HashMap<ProKeyObj, Short>();
	for (KavKeyObj kavKey : this.rasterfieldVariants.keySet())
	{
	    for (ResequencingRasterfieldData rasterfieldData : this.rasterfieldVariants.get(kavKey))
	    {
		// 0 is the base key stored when no element was found, so such fields produce no mapping.
		// Each key pairs the element base key with the variant of the list it came from.
		if (0 != rasterfieldData.getProBaseKey())
		{
		    elementMappings.put(new ProKeyObj(rasterfieldData.getProBaseKey(), kavKey.getKavkeyi()), rasterfieldData.getNewRasterfieldNumber());
		}
	    }
	}
	
	return elementMappings;
    }
}

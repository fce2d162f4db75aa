/*
 * Collects raster fields for resequencing, grouped by document base key and page index, with each
 * group held in a ResequencingDocumentData. The controller fills it with addRasterfield, calls
 * sortRasterfields before numbering, then calls hasConflicts, and finally reads the per-document
 * field copies and element mappings. The query methods merge results across all groups.
 */
package com.drasalor.lago.lfc.interaction.layout.resequencing;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResequencingData
{
    //raster fields data per document and page
    private final Map<ResequencingDocumentKey, ResequencingDocumentData> documentsData = new HashMap<ResequencingDocumentKey, ResequencingDocumentData>();

    /**
     * Full document keys including the variant. Variants of the same document share one group in
     * documentsData.
     */
    private final Set<DokKeyObj> affectedDocuments = new HashSet<DokKeyObj>();

    public void sortRasterfields()
    {
	for (ResequencingDocumentKey documentKey : documentsData.keySet())
	{
	    this.documentsData.get(documentKey).sortRasterfields();
	}
    }

    public void addRasterfield(DokKeyObj dokKey, short pageIndex, MRasterField rasterfield, ProKeyObj proKey)
    {
	this.affectedDocuments.add(dokKey);

	// The key drops the variant, so all variants of a document page land in one group, where they
	// are split again by variant key.
	ResequencingDocumentKey key = new ResequencingDocumentKey(dokKey.getDokkeyi(), pageIndex);
	if (!this.documentsData.containsKey(key))
	{
	    this.documentsData.put(key, new ResequencingDocumentData());
	}

	this.documentsData.get(key).addRasterfield(rasterfield, new KavKeyObj(dokKey.getDokkavkeyi()), proKey);
    }

    public Map<ResequencingDocumentKey, ResequencingDocumentData> getDocumentsData()
    {
	return documentsData;
    }

    public boolean hasConflicts()
    {
	for (ResequencingDocumentKey key : this.documentsData.keySet())
	{
	    ResequencingDocumentData resequencingDocumentData = this.documentsData.get(key);
	    if (resequencingDocumentData.hasConflicts())
	    {
		return true;
	    }
	}
	return false;
    }

    public List<DokKeyObj> getAffectedDocuments()
    {
	List<DokKeyObj> affectedDocuments = new ArrayList<DokKeyObj>(this.affectedDocuments);
	// The comparator is built from the first entry, which get(0) cannot supply on an empty list.
	if (!affectedDocuments.isEmpty())
	{
	    Collections.sort(affectedDocuments,
		    DataSetComparator.createComparator(affectedDocuments.get(0), 0));
	}
	return affectedDocuments;
    }

    public List<MRasterField> getNewRasterFieldAdjustments(DokKeyObj dokKey)
    {
	List<MRasterField> rasterfields = new ArrayList<MRasterField>();

	// Gathers copies for the given variant from every page group of the base document, in the
	// map's iteration order.
	for (ResequencingDocumentKey key : this.documentsData.keySet())
	{
	    if (key.getDokBaseKey() == dokKey.getDokkeyi())
	    {
		ResequencingDocumentData resequencingDocumentData = this.documentsData.get(key);
		rasterfields
			.addAll(resequencingDocumentData.getNewRasterFieldAdjustments(new KavKeyObj(dokKey.getDokkavkeyi())));
	    }
	}

	return rasterfields;
    }

    public Map<ProKeyObj, Short> getNewElementMappings()
    {
	Map<ProKeyObj, Short> elementMappings = new HashMap<ProKeyObj, Short>();

	for (ResequencingDocumentKey key : this.documentsData.keySet())
	{
	    ResequencingDocumentData resequencingDocumentData = this.documentsData.get(key);
	    // When the same element key appears on more than one page, putAll lets the later group
	    // overwrite the earlier one.
	    elementMappings.putAll(resequencingDocumentData.getNewElementMappings());
	}

	return elementMappings;
    }
}

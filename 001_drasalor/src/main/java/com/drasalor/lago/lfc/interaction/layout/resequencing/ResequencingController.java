/*
 * Resequences the raster field numbers of the focused documents so that each page's fields per
 * variant run 1..n in position order, then writes the result into the layout model. run first
 * refuses when any variant of a focused document is not editable. It then collects fields per
 * document, page and variant into ResequencingData, sorts and numbers them, and aborts if one
 * element would end up on different numbers. run writes nothing to the layout model until both
 * checks have passed.
 */
package com.drasalor.lago.lfc.interaction.layout.resequencing;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResequencingController
{
    private final IWhiteboardPrelayoutInteractionModel interactionModel;

    public ResequencingController(IWhiteboardPrelayoutInteractionModel interactionModel)
    {
	super();
	this.interactionModel = interactionModel;
    }

    /**
     * Returns false after showing an error when a variant is not editable or numbering would
     * conflict. Returns true after the model has been updated.
     */
    public boolean run()
    {
	LayoutModel layoutModel = this.interactionModel.getLayoutModel();

	//are all variants editable?
	Set<KavKeyObj> affectedVariants = new HashSet<KavKeyObj>();
	SelectionContext selectionContext = this.interactionModel.getSelectionContext();
	IAssemblyDataSupplier assemblyDataSupplier = this.interactionModel.getAssemblyDataSupplier();
	for (DokKeyObj dokKey : selectionContext.getFocusedDocumentKeys())
	{
	    for (DokKeyObj dokKey2 : layoutModel.getDocumentVariants(dokKey.getDokkeyi()))
	    {
		affectedVariants.add(new KavKeyObj(dokKey2.getDokkavkeyi()));
	    }

	    // Removes the variants the supplier reports as editable for this document. Whatever
	    // remains after all documents are checked lacks edit rights.
	    affectedVariants.removeAll(assemblyDataSupplier
		    .getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));
	}

	if (!affectedVariants.isEmpty())
	{
	    this.interactionModel.showMissingVariantsError(affectedVariants);
	    return false;
	}

	ResequencingData resequencingData = new ResequencingData();

	//collect all the raster fields of the focused documents
	for (PrelayoutSpread spread : selectionContext.getFocusedDocuments())
	{
	    //is it a double-page layout? If yes, get data only on the first page 
	    boolean hasDoublePageLayout = ((PrelayoutPage) spread.getChild(0)).hasDoublePageLayout();
	    List<Integer> pageIndexes = new ArrayList<Integer>();
	    // With a double-page layout only page index 0 is read. Otherwise every child page index of
	    // the spread is read.
	    if (hasDoublePageLayout)
	    {
		pageIndexes.add(0);
	    }
	    else
	    {
		for (int i = 0; i < spread.getChildCount(); i++)
		{
		    pageIndexes.add(i);
		}
	    }

	    for (Integer pageIndex : pageIndexes)
	    {
		// Absolute page number: a spread starting at page 12 gives 13 for index 1. The field's
		// page offset is added on top of this to find the element placed on it.
		int pageNumber = spread.getSpread().getFirstPage() + pageIndex;

		for (DokKeyObj dokKey : layoutModel.getDocumentVariants(spread.getDocumentKey().getDokkeyi()))
		{
		    // Fields are requested one variant at a time, so each variant gets its own list, and
		    // each list is numbered separately below.
		    ListMap<DokKeyObj, MRasterField> documentRasterfields = this.interactionModel.getDocumentRasterfields(
			    dokKey.getDokkeyi(), Arrays.asList(new KavKeyObj(dokKey.getDokkavkeyi())),
			    pageIndex.shortValue());
		    for (DokKeyObj dokKey2 : documentRasterfields.keySet())
		    {
			List<MRasterField> rasterfields = documentRasterfields.get(dokKey2);
			for (MRasterField rasterField : rasterfields)
			{
			    resequencingData.addRasterfield(dokKey2, pageIndex.shortValue(), rasterField,
				    this.interactionModel.getFirstElementOfRasterfield(dokKey2,
					    pageNumber + rasterField.getPageOffset(),
					    rasterField.getRasterFieldNumber(), true));
			}
		    }
		}
	    }
	}

	// Must run before numbering, because numbers are assigned by list position.
	resequencingData.sortRasterfields();

	Map<DokKeyObj, Short> highestRasterfieldNumberMap = new HashMap<DokKeyObj, Short>();

	//now loop through all the rasterfields and assign new numbers
	Map<ResequencingDocumentKey, ResequencingDocumentData> documentsData = resequencingData.getDocumentsData();
	for (ResequencingDocumentKey resequencingDocumentKey : documentsData.keySet())
	{
	    ResequencingDocumentData documentData = documentsData.get(resequencingDocumentKey);

	    ListMap<KavKeyObj, ResequencingRasterfieldData> rasterfieldVariants = documentData.getRasterfieldVariants();
	    for (KavKeyObj kavKeyObj : rasterfieldVariants.keySet())
	    {
		List<ResequencingRasterfieldData> rasterfields = rasterfieldVariants.get(kavKeyObj);
		// Each variant's fields are numbered 1..n in sorted order. For example, three fields get
		// 1, 2, 3. The map keeps the highest number written for each document variant.
		for (short i = 1; i <= rasterfields.size(); i++)
		{
		    short newRasterfieldNumber = i;
		    ResequencingRasterfieldData rasterfieldData = rasterfields.get(newRasterfieldNumber - 1);

		    rasterfieldData.setNewRasterfieldNumber(newRasterfieldNumber);
		    DokKeyObj variantDokKey = new DokKeyObj(resequencingDocumentKey.getDokBaseKey(),
			    kavKeyObj.getKavkeyi());
		    // Numbering restarts at 1 for each page key, so the map ends up holding the largest
		    // count seen on any page of that document variant.
		    Short highestSoFar = highestRasterfieldNumberMap.get(variantDokKey);
		    if (null == highestSoFar || highestSoFar.shortValue() < newRasterfieldNumber)
		    {
			highestRasterfieldNumberMap.put(variantDokKey, newRasterfieldNumber);
		    }
		}
	    }
	}

	// Runs after numbering because it compares the new numbers of fields that share an element.
	if (resequencingData.hasConflicts())
	{
	    assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.ErrorResequencingNotPossible);
	    return false;
	}

	//now update the layout model with complete rasterfields and element references
	
	Map<ProKeyObj, Short> newElementMappings = resequencingData.getNewElementMappings();
	for (DokKeyObj dokKey : resequencingData.getAffectedDocuments())
	{
	    // Removed fields are appended after this value: a highest number of 5 with two removed
	    // fields gives 6 and 7.
	    short highestRasterFieldNumber = highestRasterfieldNumberMap.get(dokKey);

	    List<MRasterField> newRasterfieldsList = resequencingData.getNewRasterFieldAdjustments(dokKey);

	    LayoutDocument document = layoutModel.getDocument(dokKey);
	    // page is the absolute number used for element lookup. pageOffset is the zero-based index
	    // that getRasterFieldAdjustments takes.
	    for (int page = document.getWorkingPageFrom(); page <= document.getWorkingPageTo(); page++)
	    {
		int pageOffset = page - document.getWorkingPageFrom();
		List<MRasterField> rasterFieldAdjustments = document.getRasterFieldAdjustments(pageOffset);
		for (MRasterField mRasterField : rasterFieldAdjustments)
		{
		    if (mRasterField.isRemovedField())
		    {
			//add to the end, but keep track of any elements that were previously assigned to that rasterfield
			highestRasterFieldNumber++;
			short newRasterFieldNumber = highestRasterFieldNumber;

			MRasterField newRasterfield = MRasterField.createCopy(mRasterField);
			newRasterfield.setRasterFieldNumber(newRasterFieldNumber);
			newRasterfieldsList.add(newRasterfield);

			//check if there are elements mapped to this rasterfield and assign them to the new rasterfield
			ProKeyObj proKey = interactionModel.getFirstElementOfRasterfield(dokKey, page,
				mRasterField.getRasterFieldNumber(), true);
			if (null != proKey)
			{
			    newElementMappings.put(proKey, newRasterFieldNumber);
			}
		    }
		}
	    }
	    
	    // Replaces the document's adjustment list with the renumbered copies plus the appended
	    // removed fields.
	    document.resetRasterFieldAdjustments(newRasterfieldsList);
	}
	
	for (ProKeyObj proKey : newElementMappings.keySet())
	{
	    LayoutElement element = layoutModel.getElement(proKey);
	    // setProrfns receives the new number for each mapped element.
	    element.setProrfns(newElementMappings.get(proKey).shortValue());
	}
	
	return true;
    }
}

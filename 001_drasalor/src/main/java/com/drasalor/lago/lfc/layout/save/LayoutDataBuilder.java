/*
 * Reads the pending edits of a layout model and packs them into one LayoutData record of new,
 * changed and deleted documents, components, elements, element assignments, article assignments
 * and correction marks. prepareSaveDocument runs LayoutDataPreprocessor on the same model and may
 * add elements to it, so it has to run before build for those elements to be included. build fills
 * a fresh LayoutData in a fixed sequence. Each step asks the model for its own list of modified
 * items and picks the record type from the item's new, deleted or changed state.
 */
package com.drasalor.lago.lfc.layout.save;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.DataSetStatus;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutGroupElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDepartment;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.AkzKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.TczData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Converts the {@link LayoutModel} into data that can be saved.
 *
 */
public final class LayoutDataBuilder
{
	/**
	 * Shared with the preprocessor; build queries it again in every step, so edits made by
	 * prepareSaveDocument are seen.
	 */
	private final LayoutModel model;

	public LayoutDataBuilder(LayoutModel model)
	{
		super();
		this.model = model;
	}

	public void prepareSaveDocument() throws ComoException
	{
		// A new preprocessor is made per call; when its setting is on, it adds elements for empty
		// raster fields and reactivates elements in occupied ones.
		new LayoutDataPreprocessor(model).run();
	}

	public LayoutData build() throws ComoException
	{
		LayoutData data = new  LayoutData();
		addDocuments(data);
		// The keys of elements with a changed page range are computed before any component is
		// added, so components of those elements are resent even when they were not edited
		// themselves.
		addComponents(getChangedPageRangeElements(), data);
		
		// For group elements with modified assignments, addElements also adds assignment rows, and
		// addElementAssignments then adds rows for every modified group element.
		addElements(data);
		addElementAssignments(data);
		addElementArticleAssignments(data);
		
		addCorrectionMarks(data);
		// Deleted marks come from their own list in the model, separate from the modified ones,
		// and are not picked out by a flag here.
		addDeletedMarks(data);
		return data;
	}

	private void addElementArticleAssignments(LayoutData data)
	{
		List<LayoutElementArticleAssignment> assignments = model.getModifiedElementArticleAssignments();
		for (int i = 0; i < assignments.size(); i++)
		{
			LayoutElementArticleAssignment assignment = assignments.get(i);
			// An assignment that is neither new nor deleted produces no record; for article
			// assignments only creation and removal are saved.
			if(assignment.isNew())
			{
				data.addNewElementArticleAssignment(new NewElementArticleAssignment(assignment.createEditedAezData()));	
			}
			else if(assignment.isDeleted())
			{
				data.addDeletedElementArticleAssignment(new DeletedElementArticleAssignment(assignment.getKey()));
			}
		}
	}

	private void addDocuments(LayoutData layoutData)
	{
		List<LayoutDocument> modifiedLayoutDocuments = model.getModifiedDocuments();

		for (LayoutDocument layoutDocument : modifiedLayoutDocuments)
		{
			DokKeyObj dokKey = layoutDocument.getKey();			

			List<UpdateRasterFieldAdjustment> rfaDataArr = new ArrayList<UpdateRasterFieldAdjustment>();
			Collection<MRasterField> mRasterFields = layoutDocument.getRasterFieldAdjustments();
			
			
			// Only raster fields that the document reports as modified are kept. A document with
			// five adjustments, two of them edited, yields two update records.
			List<MRasterField> modifiedRasterFields = mRasterFields.stream()
					.filter(layoutDocument::isModified).toList();
		

			
			
			for (MRasterField mRasterField : modifiedRasterFields)
			{
				RfaData rfaData = mRasterField.createRfaData(dokKey);

				List<MDepartment> additionalDepartments = mRasterField.getAdditionalDepartments();
				// Departments added to and removed from the raster field are carried as two
				// separate key lists beside the RfaData.
				List<DepKeyObj> insDepKeyArr = getDepartments(additionalDepartments);

				List<MDepartment> removedAdditionalDepratments = mRasterField.getRemovedAdditionalDepartments();
				List<DepKeyObj> delDepKeyArr = getDepartments(removedAdditionalDepratments);

				int rasterFieldNumber = mRasterField.getRasterFieldNumber();
				UpdateRasterFieldAdjustment changedRasterField = new UpdateRasterFieldAdjustment(rfaData,
						rasterFieldNumber, insDepKeyArr, delDepKeyArr);
				rfaDataArr.add(changedRasterField);
			}
			
			
			
			// Page data, deleted adjustment keys and department annotations are taken for the
			// whole document, whichever raster fields changed.
			List<DpgData> editedPageDatas = layoutDocument.createEditedPageDatas();
			
			List<RfaKeyObj> deletedRasterFieldAdjustments = layoutDocument.getDeletedRasterFieldAdjustments();
			
			List<DdaData> editedDepartmentAnnotations = layoutDocument.createEditedDepartmentAnnotations();

			ChangedDocument changedDocument = new ChangedDocument(dokKey, editedPageDatas, rfaDataArr,
					deletedRasterFieldAdjustments, editedDepartmentAnnotations);

			layoutData.addChangedDocument(changedDocument);
		}

	}

	protected List<DepKeyObj> getDepartments(List<MDepartment> departments)
	{
		// A null list yields an empty list; otherwise each department's ID becomes a DepKeyObj, in
		// input order.
		return departments != null ? departments.stream().map(MDepartment::getID).map(DepKeyObj::new).toList()
				: Collections.emptyList();
	}

	private void addCorrectionMarks(LayoutData data)
	{
		List<LayoutCorrectionMark> modified = model.getModifiedCorrectionMarks();
		for (LayoutCorrectionMark corr : modified)
		{
			// Any modified mark that is not new counts as changed and is sent with both its
			// original and its edited data.
			if(corr.isNew())
			{
				data.addNewCorrectionMark(new NewCorrectionMark(corr.createEditedKorData()));
			}
			else
			{
				data.addChangedCorrectionMark(new ChangedCorrectionMark(corr.getOriginalKorData(), corr.createEditedKorData()));
			}
		}
	}

	private void addDeletedMarks(LayoutData data)
	{
		List<LayoutCorrectionMark> deleted = model.getDeletedCorrectionMarks();
		for (LayoutCorrectionMark corr : deleted)
		{
			// The deleted record is built from the mark's edited data, not its original data.
			data.addDeletedCorrectionMark(new DeletedCorrectionMark(corr.createEditedKorData()));
		}
	}

	private void addElementAssignments(LayoutData data)
	{
		List<LayoutGroupElement> modified = model.getModifiedGroupElements();
		for (LayoutGroupElement element : modified)
		{
			// Builds the full assignment list rather than a delta: one PpzData per assigned
			// element, numbered from 1 in assignment order. Each row carries the group's kav and
			// pro keys, with the assigned element's pro key as sub key. A group with three
			// assignments yields rows 1, 2 and 3.
			List<PpzData> assignments = new ArrayList<PpzData>();
			for (int i = 0; i < element.numAssignments(); i++)
			{
				PpzData ppzData = new PpzData();
				ppzData.setPpzeidi(i + 1);
				ppzData.setPpzkavkeyi(element.getKey().getProkavkeyi());
				ppzData.setPpzprokeyi(element.getKey().getProkeyi());
				ppzData.setPpzsubkeyi(element.getAssignment(i).getProkeyi());
				assignments.add(ppzData);
			}
			data.addChangedElementAssignment(new ChangedElementAssignment(element.getKey(), assignments));
		}
	}
	
	/**
	 * @return the element keys that have a changed page range, and therefore their
	 *         components must be transferred with a new main / kav / page data.
	 */
	protected Set<Integer> getChangedPageRangeElements()
	{
		List<LayoutElement> elements = model.getModifiedElements();
		// Keeps only modified elements whose page range changed and collects their pro keys;
		// duplicate keys collapse in the set.
		return elements.stream()
			.filter(LayoutElement::isModifiedPageRange)
			.map(LayoutElement::getKey)
			.map(ProKeyObj::getProkeyi)
			.collect(Collectors.toSet());
	}

	private void addComponents(Set<Integer> changedElementKeys, LayoutData data) throws ComoException
	{
		List<LayoutComponent> components = model.getModifiedComponents();
		List<LayoutComponent> elementComponents = model.getLayoutComponents(changedElementKeys);
		// Components that are themselves modified are dropped here, so the full pass below sends
		// them once rather than twice.
		elementComponents.removeAll(components);
		
		elementComponents.forEach(cmp -> {
			// Only original and edited main data are sent for these unedited components; blob,
			// z-order, thumbnail and copy texts stay null and the asset flag is false.
			ChangedComponent changedComponent = new ChangedComponent(cmp.getOriginalKomData(), cmp.createEditedKomData(), null, null, null, null, false);
			data.addChangedComponent(changedComponent);
		});
		
		addComponents(data, components);
	}

	private void addComponents(LayoutData data, List<LayoutComponent> components) throws ComoException
	{
		for (LayoutComponent cmp : components)
		{
			// New is tested before deleted, so a component flagged as both is saved as new.
			if (cmp.isNew())
			{
				addNewComponent(data, cmp);
			}
			else if(cmp.isDeleted())
			{
				data.addDeletedComponent(new DeletedComponent(cmp.getKey()));
			}
			else
			{
				addChangedComponent(data, cmp);
			}
		}
	}

	private void addChangedComponent(LayoutData data, LayoutComponent cmp) throws ComoException
	{
		// Each optional part is created only when its modified flag is set; otherwise it is null.
		ChangedComponent changedComponent = new ChangedComponent(cmp.getOriginalKomData(), //main
																 cmp.createEditedKomData(), //edited main
																 cmp.isModifiedBlob() ? cmp.createEditedBloData() : null, //blob
																 cmp.isModifiedZOrder() ? Arrays.asList(cmp.createEditedGkoDatas()) : null, 
																 cmp.isModifiedThumbnail() ? cmp.createEditedThnData() : null,																 
																 cmp.isModifiedCopyTexts() ? Arrays.asList(cmp.getCopyTexts()) : null,
																 cmp.isAssetReplacedByAssignedOne());
		// AKZ entries are split by status. Deleted ones contribute the key of their parent record,
		// New ones the parent AkzData itself, and any other status is ignored. The casts require
		// the parent key to be an AkzKeyObj and the parent to be an AkzData.
		List<AkzKeyObj> deletedAkzKeys = cmp.getAkzDatas().stream()
				.filter(a -> DataSetStatus.Deleted.equals(a.getStatus())).map(a -> (AkzKeyObj) a.getParent().createKeyObj()).toList();
	    changedComponent.getDeletedAkzKeys().addAll(deletedAkzKeys);
	    
	    List<AkzData> newAkzDatas = cmp.getAkzDatas().stream()
				.filter(a -> DataSetStatus.New.equals(a.getStatus())).map(a -> (AkzData) a.getParent()).toList();
	    changedComponent.getNewAkzDatas().addAll(newAkzDatas);
	    
		data.addChangedComponent(changedComponent);
	}

	private void addNewComponent(LayoutData data, LayoutComponent cmp) throws ComoException
	{
		TczData[] copyTexts = cmp.getCopyTexts();
		// A new component carries only the AKZ entries with status New.
		List<AkzData> newAkzDatas = cmp.getAkzDatas().stream()
				.filter(a -> DataSetStatus.New.equals(a.getStatus())).map(a -> (AkzData) a.getParent()).toList();
		// Unlike the changed case, every part is created regardless of modified flags; copy texts
		// are the only part null-checked here.
		data.addNewComponent(new NewComponent(cmp.createEditedKomData(), //main 
											  cmp.createEditedBloData(), //blob
				                                 Arrays.asList(cmp.createEditedGkoDatas()), 
				                                 cmp.createEditedThnData(),
				                                 copyTexts != null ? Arrays.asList(copyTexts) : null,
				                                 newAkzDatas
				                                 ));
	}

	private void addElements(LayoutData data)
	{
		List<LayoutElement> elements = model.getModifiedElements();
		for (LayoutElement element : elements)
		{
			// Same precedence as for components: new wins over deleted. Anything else is a change,
			// sent with original and edited ProData plus log entries.
			if (element.isNew())
			{
				data.addNewElement(new NewElement(element.createEditedProData(), element.getLogEntries()));
			}
			else if (element.isDeleted())
			{
				data.addDeletedElement(new DeletedElement(element.getKey()));
			}
			else
			{
				data.addChangedElement(
						new ChangedElement(element.getOriginalProData(), element.createEditedProData(), element.getLogEntries()));
			}
			// Runs for new and deleted elements too; rows are numbered the same way as in
			// addElementAssignments.
			if (element instanceof LayoutGroupElement)
			{
				LayoutGroupElement groupElement = (LayoutGroupElement) element;
				if (groupElement.isAssignmentsModified())
				{
					List<PpzData> assignments = new ArrayList<PpzData>();
					for (int a = 0; a < groupElement.numAssignments(); a++)
					{
						PpzData ppzData = new PpzData();
						ppzData.setPpzeidi(a + 1);
						ppzData.setPpzkavkeyi(element.getKey().getProkavkeyi());
						ppzData.setPpzprokeyi(element.getKey().getProkeyi());
						ppzData.setPpzsubkeyi(groupElement.getAssignment(a).getProkeyi());
						assignments.add(ppzData);
					}
					data.addChangedElementAssignment(new ChangedElementAssignment(element.getKey(), assignments));
				}
			}
		}
	}

}

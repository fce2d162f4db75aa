/*
 * Base for undoable commands that change the raster-field adjustments of one document page across
 * its variants. Subclasses call backupRasterFields before changing fields, and undo later hands
 * fresh copies of that snapshot back to each document. syncAdjustments gathers the existing
 * adjustments of every physical variant and passes them to RasterFieldAdjustmentsHandler to
 * renumber by size and position. It then replaces each affected adjustment and writes the new
 * numbers into the elements placed in those fields. The element assignments read during
 * syncAdjustments are kept so that undo can write the old numbers back to those elements.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.RasterFieldAdjustmentsHandler.SyncRasterFieldAdjustmentResult;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class RasterFieldCommand extends AbstractLayoutCommand {
	/**
	 * Gives the document and page the command works on. The variant part is swapped for each
	 * affected variant whenever per-variant keys are built.
	 */
	protected final DpgKeyObj pageKey;
	protected String description;
    /**
     * Document key mapped to copies of all its raster fields. Each backupRasterFields call clears
     * and refills it, so undo only sees the latest snapshot.
     */
    private Map<DokKeyObj, List<MRasterField>> backup = new HashMap<>(); //for undo
    /**
     * Field key (unique ID plus document variant) mapped to the element keys found in that field
     * before the last sync. syncAdjustments replaces the whole map on each call.
     */
    private Map<RfaKeyObj, List<ProKeyObj>> backupElementAssignments = new HashMap<>(); // for undo of element assignments
    
	protected RasterFieldCommand(final DpgKeyObj pageKey, List<KavKeyObj> affectedVariants) {
	    super(affectedVariants);
	    this.pageKey = pageKey;
		this.description = null;
    }
    
    /**
     * Model events are ignored by this command.
     */
    @Override
    public void modelStateUpdated(LayoutModelEvent lme) {
    }

    @Override
    public String getDescription(PrelayoutModel plModel) {
        // Stays null unless a subclass assigns it.
        return description;
    }

	@Override
	public void undo(PrelayoutModel prelayoutModel) throws ComoException {
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		for(DokKeyObj dokKey : backup.keySet()) {
			LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
			if(layoutDocument != null) {
				List<MRasterField> rasterfields = deepCopyOf(backup.get(dokKey));
			    layoutDocument.setRasterFieldAdjustments(rasterfields);
			    // restore element assignments for the same field
			    for (MRasterField mRasterfield : rasterfields) {
			        // Built the same way as the keys in getElementAssignments (field unique ID
			        // plus document variant), so restored fields match the recorded assignments.
			        RfaKeyObj rfaKeyObj = new RfaKeyObj(mRasterfield.getUniqueID(), dokKey.getDokkavkeyi());
                    if (backupElementAssignments.get(rfaKeyObj) != null) {
                        List<ProKeyObj> elements = backupElementAssignments.get(rfaKeyObj);
                        // Only element variants whose variant is equivalent to this document are
                        // given the restored number.
                        List<KavKeyObj> equiVarKeys = layoutDocument.getEquivalentVariantKeys();
                        for (ProKeyObj proKey : elements) {
                            // The old number is written to every variant of the element that is
                            // equivalent to the document, not only the variant that was recorded.
                            List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(proKey.getProkeyi());
                            for (ProKeyObj elementVariantKey : elementVariantKeys) {
                                if (!equiVarKeys.contains(new KavKeyObj(elementVariantKey.getProkavkeyi()))) {
                                    continue;
                                }
                                LayoutElement layoutElement = layoutModel.getElement(elementVariantKey);
                                if (layoutElement != null) {
                                    layoutElement.setProrfns(mRasterfield.getRasterFieldNumber());
                                }
                            }
                        }
                    }
                    // evict token and script code cache
                    evictTokenAndScriptCacheForRasterfield(prelayoutModel, rfaKeyObj);
			    }
			}
		}
	}
	
	@Override
	public Collection<Integer> getDocumentContexts() {
		// A single context: the document of the page.
		return Arrays.asList(pageKey.getDpgdokkeyi());
	}
	
	/**
	 * Checks each editable variant in turn and stops at the first denial. A variant whose document
	 * has no adjustment for the field is skipped, so the result is granted when no variant has
	 * one.
	 */
	protected CommandPermissionResult mayChangeRasterField(PrelayoutModel plModel, RfaKeyObj rasterFieldKey) {
		// Check whether the current user may change the field
		LayoutRightsChecker layoutRightsChecker = new LayoutRightsChecker(plModel);
		boolean mayPerform = true;
		Iterator<KavKeyObj> iter = getEditableVariants().iterator();
		while (iter.hasNext() && mayPerform) {
			KavKeyObj variant = iter.next();
			DokKeyObj docKey = new DokKeyObj(pageKey.getDpgdokkeyi(), variant.getKavkeyi());
			LayoutDocument document = plModel.getLayoutModel().getDocument(docKey);
			// Only the field ID is taken from rasterFieldKey; the variant comes from the loop, so
			// the caller's variant part has no effect.
			MRasterField rasterFieldAdjustment = document.getRasterFieldAdjustment(new RfaKeyObj(rasterFieldKey.getRfakeyi(), variant.getKavkeyi()));
			if (rasterFieldAdjustment != null) {
				mayPerform = mayPerform && layoutRightsChecker.mayChangeRasterfield(docKey, rasterFieldAdjustment);
			}
		}
		return mayPerform ? CommandPermissionResult.granted() : 
			CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
	}
	
    /**
     * For each given variant, copies every raster-field adjustment of that variant's document
     * under the document's own key. An empty set leaves the backup empty, and undo then restores
     * nothing.
     */
    protected void backupRasterFields(PrelayoutModel prelayoutModel, Set<KavKeyObj> variantKeys) {
        backup.clear();
        LayoutModel layoutModel = prelayoutModel.getLayoutModel();
        for (KavKeyObj variantKey : variantKeys) {

            DokKeyObj dokKey = new DokKeyObj(pageKey.getDpgdokkeyi(), variantKey.getKavkeyi());
            LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);

            DokKeyObj backupDokKey = layoutDocument.getKey();
            Collection<MRasterField> rasterFieldAdjustments = layoutDocument.getRasterFieldAdjustments();

            List<MRasterField> deepCopy = deepCopyOf(rasterFieldAdjustments);

            backup.put(backupDokKey, deepCopy);
        }
    }

	/**
	 * The page keys handed to the sync, together with the subset whose document uses a layout
	 * spanning both pages.
	 */
	private record DocPageSyncContext(List<DpgKeyObj> docPageKeys, Set<DpgKeyObj> docPageKeysWithDoublePageLayouts) { }

	/**
	 * Element assignments are read before applySyncResults replaces any adjustment. They are
	 * therefore still found under the old field numbers and keys, which is what
	 * updateAssignedElements looks up by.
	 */
	protected void syncAdjustments(PrelayoutModel prelayoutModel, Set<KavKeyObj> touchedVariants) {
		Map<DpgKeyObj, List<RfaData>> existingAdjustments = getExistingAdjustments(prelayoutModel);
		DocPageSyncContext syncContext = collectDocPageKeys(prelayoutModel, touchedVariants);

		Map<DpgKeyObj, List<SyncRasterFieldAdjustmentResult>> syncResult =
                RasterFieldAdjustmentsHandler.syncAdjustmentsBySizeAndPos(syncContext.docPageKeys(), syncContext.docPageKeysWithDoublePageLayouts(), existingAdjustments);

        // store element assignments
		Map<RfaKeyObj, List<ProKeyObj>> elementAssignments = getElementAssignments(prelayoutModel, touchedVariants);
		backupElementAssignments = elementAssignments;

		applySyncResults(prelayoutModel, syncResult, elementAssignments);
	}

	/**
	 * Adds one page key per touched variant. When that variant's document uses a
	 * RASTPAGE_TYPE_BOTH layout, page 1 is added as well and the key is marked. For example,
	 * variant 7 at page 2 with a double layout gives keys (doc,7,2) and (doc,7,1), with only
	 * (doc,7,2) marked.
	 */
	private DocPageSyncContext collectDocPageKeys(PrelayoutModel prelayoutModel, Set<KavKeyObj> touchedVariants) {
		List<DpgKeyObj> docPageKeys = new ArrayList<>();
		Set<DpgKeyObj> docPageKeysWithDoublePageLayouts = new HashSet<>();
		for (KavKeyObj variant : touchedVariants) {
			DpgKeyObj docPageKey = createDocPageKey(variant);
			docPageKeys.add(docPageKey);
			if (isDoublePageLayout(prelayoutModel, docPageKey)) {
				docPageKeys.add(createFirstPageKey(docPageKey));
				docPageKeysWithDoublePageLayouts.add(docPageKey);
			}
		}
		return new DocPageSyncContext(docPageKeys, docPageKeysWithDoublePageLayouts);
	}

	/**
	 * Keeps the document and page of pageKey and substitutes the variant.
	 */
	private DpgKeyObj createDocPageKey(KavKeyObj variant) {
		return new DpgKeyObj(pageKey.getDpgdokkeyi(), variant.getKavkeyi(), pageKey.getDpgsnrs());
	}

	private DpgKeyObj createFirstPageKey(DpgKeyObj docPageKey) {
		// The page number is fixed to 1, whatever the page of the incoming key.
		return new DpgKeyObj(docPageKey.getDpgdokkeyi(), docPageKey.getDpgkavkeyi(), (short) 1);
	}

	/**
	 * Handles each page key in the handler's result. It finds that variant's document and its
	 * equivalent documents, then, for each field result, replaces the adjustment, restores a
	 * removed one if needed and renumbers the assigned elements.
	 */
	private void applySyncResults(PrelayoutModel prelayoutModel, Map<DpgKeyObj, List<SyncRasterFieldAdjustmentResult>> syncResult,
			Map<RfaKeyObj, List<ProKeyObj>> elementAssignments) {
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		for (var entry : syncResult.entrySet()) {
			DpgKeyObj docPageKey = entry.getKey();
			LayoutDocument doc = getLayoutDocument(layoutModel, docPageKey);
			List<DokKeyObj> equivDocKeys = getEquivalentDocKeys(doc);

			for (var syncFieldResult : entry.getValue()) {
				MRasterField newAdjustment = replaceAdjustment(doc, syncFieldResult);
				restoreRemovedAdjustmentIfNecessary(doc, syncFieldResult);
				updateAssignedElements(prelayoutModel, layoutModel, elementAssignments, syncFieldResult, newAdjustment, equivDocKeys);
			}
		}
	}

	private LayoutDocument getLayoutDocument(LayoutModel layoutModel, DpgKeyObj docPageKey) {
		DokKeyObj docKey = new DokKeyObj(docPageKey.getDpgdokkeyi(), docPageKey.getDpgkavkeyi());
		return layoutModel.getDocument(docKey);
	}

	private List<DokKeyObj> getEquivalentDocKeys(LayoutDocument layoutDocument) {
		Collection<LayoutDocument> equiLayoutDocuments = layoutDocument.getEquivalences();
		return equiLayoutDocuments.stream().map(LayoutDocument::getKey).toList();
	}

	/**
	 * Builds the replacement from a copy of the old adjustment with the new unique ID, number and
	 * placement key. The old one is removed before the new one is set.
	 */
	private MRasterField replaceAdjustment(LayoutDocument doc, SyncRasterFieldAdjustmentResult syncFieldResult) {
		MRasterField oldAdjustment = doc.getRasterFieldAdjustment(syncFieldResult.getOldKey());
		MRasterField newAdjustment = MRasterField.createCopy(oldAdjustment);
		newAdjustment.setUniqueID(syncFieldResult.getNewKey().getRfakeyi());
		newAdjustment.setRasterFieldNumber(syncFieldResult.getNewNumber());
		newAdjustment.setRasterPlacementKey(syncFieldResult.getRasterFieldPlacementKey());
		doc.removeRasterFieldAdjustment(oldAdjustment);
		doc.setRasterFieldAdjustment(newAdjustment);
		return newAdjustment;
	}

	/**
	 * Does nothing unless the field now under the new key is marked removed. In that case a copy
	 * is put back under the old unique ID and number.
	 */
	private void restoreRemovedAdjustmentIfNecessary(LayoutDocument doc, SyncRasterFieldAdjustmentResult syncFieldResult) {
		MRasterField deletedAdjustment = doc.getRasterFieldAdjustment(syncFieldResult.getNewKey());
		if (deletedAdjustment == null || !deletedAdjustment.isRemovedField()) {
			return;
		}
		MRasterField restoredAdjustment = MRasterField.createCopy(deletedAdjustment);
		restoredAdjustment.setUniqueID(syncFieldResult.getOldKey().getRfakeyi());
		restoredAdjustment.setRasterFieldNumber(syncFieldResult.getOldNumber());
		doc.setRasterFieldAdjustment(restoredAdjustment);
	}

	private void updateAssignedElements(PrelayoutModel prelayoutModel, LayoutModel layoutModel,
			Map<RfaKeyObj, List<ProKeyObj>> elementAssignments, SyncRasterFieldAdjustmentResult syncFieldResult,
			MRasterField newAdjustment, List<DokKeyObj> equivDocKeys) {
		// Null when no assignments were recorded under the old key, for example when that variant
		// was not among the touched physical variants.
		List<ProKeyObj> elementKeys = elementAssignments.get(syncFieldResult.getOldKey());
		if (elementKeys == null) {
			return;
		}
		short newRasterFieldNumber = newAdjustment.getRasterFieldNumber();
		for (ProKeyObj eleKey : elementKeys) {
			updateElementRasterFieldNumber(prelayoutModel.getLayoutModel().getElement(eleKey), newRasterFieldNumber);
			// The same element in every equivalent document's variant also receives the new
			// number.
			updateEquivalentElements(layoutModel, eleKey, equivDocKeys, newRasterFieldNumber);
		}
	}

	private void updateEquivalentElements(LayoutModel layoutModel, ProKeyObj elementKey, List<DokKeyObj> equivDocKeys,
			short newRasterFieldNumber) {
		for (DokKeyObj equivDocKey : equivDocKeys) {
			// Rebuilds the element key with the equivalent document's variant; missing elements
			// are ignored by updateElementRasterFieldNumber.
			LayoutElement equivElement = layoutModel.getElement(new ProKeyObj(elementKey.getProkeyi(), equivDocKey.getDokkavkeyi()));
			updateElementRasterFieldNumber(equivElement, newRasterFieldNumber);
		}
	}

	private void updateElementRasterFieldNumber(LayoutElement element, short newRasterFieldNumber) {
		if (element != null) {
			element.setProrfns(newRasterFieldNumber);
		}
	}

	 /**
	  * For each document variant that is both physical and affected, records for every field the
	  * elements placed in it that belong to a variant equivalent to that document. Fields without
	  * elements get an empty list.
	  */
	 private Map<RfaKeyObj, List<ProKeyObj>> getElementAssignments(PrelayoutModel prelayoutModel, Set<KavKeyObj> affectedVariantKeys) {
		  LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		  List<KavKeyObj> physVarKeys = layoutModel.getPhysicalVariantsOfDocument(pageKey.getDpgdokkeyi());
		  // Touched variants that are not physical variants of the document are dropped here.
		  List<KavKeyObj> affectedVarKeys = physVarKeys.stream().filter(affectedVariantKeys::contains).toList();
		  List<DokKeyObj> affectedDokVarKeys = affectedVarKeys.stream().map(kavKey -> new DokKeyObj(pageKey.getDpgdokkeyi(), kavKey.getKavkeyi())).toList();

		  Map<RfaKeyObj, List<ProKeyObj>> elementAssignments = new HashMap<>();
		  for (DokKeyObj dokVarKey : affectedDokVarKeys) {
			  LayoutDocument layoutDocument = layoutModel.getDocument(dokVarKey);
			  if (layoutDocument == null) {
				  continue;
			}
			  List<KavKeyObj> equiVarKeys = layoutDocument.getEquivalentVariantKeys();
			  Collection<MRasterField> rasterFieldAdjustments = layoutDocument.getRasterFieldAdjustments();

			  for (MRasterField rasterField : rasterFieldAdjustments) {
				  RfaKeyObj rfaKey = new RfaKeyObj(rasterField.getUniqueID(), dokVarKey.getDokkavkeyi());
				  // The field's absolute page is the document's first working page plus the
				  // field's page offset. For example, start 10 and offset 1 means elements with
				  // the field's number are looked up on page 11.
				  int rasterFieldWorkingPage = layoutDocument.getWorkingPageFrom() + rasterField.getPageOffset();
				  List<LayoutElement> layoutElements = layoutModel.getElements(rasterField.getRasterFieldNumber(), rasterFieldWorkingPage);
				  List<ProKeyObj> assignedElements = layoutElements.stream().map(LayoutElement::getKey).toList();
				  List<ProKeyObj> affectedElementKeys = assignedElements.stream()
						  .filter(proKey -> equiVarKeys.contains(new KavKeyObj(proKey.getProkavkeyi())))
						  .toList();
				  elementAssignments.put(rfaKey, affectedElementKeys);
			  }
		  }
		  return elementAssignments;
	 }

	/**
	 * Asks the handler for a free number on this page for each affected variant and takes the
	 * largest, so one number can serve every variant.
	 */
	protected short calculateNewFieldNumber(PrelayoutModel prelayoutModel) {
	    Map<DpgKeyObj, List<RfaData>> existingAdjustments = getExistingAdjustments(prelayoutModel);
	    List<KavKeyObj> affectedVariants = getAffectedVariants();
	    
	    OptionalInt maxNumber = affectedVariants.stream().map(variantKey -> new DpgKeyObj(pageKey.getDpgdokkeyi(), variantKey.getKavkeyi(), pageKey.getDpgsnrs()))
	            .mapToInt(pageKey ->  {
	                return RasterFieldAdjustmentsHandler.calculateNewFieldNumber(existingAdjustments, pageKey);
	            }).max();
		return (short) maxNumber.orElse(1); // 1 if there are no affected variants
	}

	/**
	 * Returns the adjustments of every physical variant for each working page. The page part of
	 * each key holds the offset from the first working page, not the absolute page. For example,
	 * working pages 5 to 6 yield keys with pages 0 and 1.
	 */
	protected Map<DpgKeyObj, List<RfaData>> getExistingAdjustments(PrelayoutModel prelayoutModel) {
		Map<DpgKeyObj, List<RfaData>> existingAdjustments = new HashMap<>();
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
        int baseDokKey = pageKey.getDpgdokkeyi();
        List<KavKeyObj> kavKeys = layoutModel.getPhysicalVariantsOfDocument(baseDokKey);
		for (KavKeyObj kavKey : kavKeys) {
			DokKeyObj dokKey = new DokKeyObj(baseDokKey, kavKey.getKavkeyi());
			LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
			int workingPageFrom = layoutDocument.getWorkingPageFrom();
			int workingPageTo = layoutDocument.getWorkingPageTo();
			for (int pageNum = workingPageFrom; pageNum <= workingPageTo; pageNum++) {
                int pageOffset = pageNum - workingPageFrom;
                List<RfaData> adjustments = layoutDocument.getRasterFieldAdjustments(pageOffset).stream().map(field->field.createRfaData(dokKey)).collect(Collectors.toList());
				DpgKeyObj dpgKey = new DpgKeyObj(dokKey.getDokkeyi(), dokKey.getDokkavkeyi(), (short) pageOffset);
				existingAdjustments.put(dpgKey, adjustments);
			}
		}
		return existingAdjustments;
	}
	
	/**
	 * Returns a new list made of createCopy results; an empty input gives an empty list.
	 */
	private static List<MRasterField> deepCopyOf(Collection<MRasterField> fields) {
        return fields.stream().map(MRasterField::createCopy).collect(Collectors.toList());
	}
	
    /**
     * Only the layout of the document's first working page is examined; a missing layout counts as
     * not double.
     */
    private static boolean isDoublePageLayout(PrelayoutModel plModel, DpgKeyObj docPageKey) {
        DokKeyObj docKey = new DokKeyObj(docPageKey.getDpgdokkeyi(), docPageKey.getDpgkavkeyi());
        LayoutDocument doc = plModel.getLayoutModel().getDocument(docKey);
        MPageLayout pageLayout = plModel.getLayoutModel().getPageLayout(docKey, doc.getWorkingPageFrom());

        return pageLayout != null && pageLayout.getPageLayoutType().equals(PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH);
    }
}

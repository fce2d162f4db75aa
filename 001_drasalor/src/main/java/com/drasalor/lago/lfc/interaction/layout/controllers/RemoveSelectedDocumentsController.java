/*
 * Removes documents from the prelayout together with all their variants, elements and components,
 * and then brings the interaction model back in line. The no-argument removeSelectedDocuments
 * starts from the focused documents and expands them to physical variants. It then calls the
 * two-argument overload, which delegates the actual removal to removeDocuments. removeDocuments
 * widens the keys to every variant, creates automat jobs, evicts media, and removes documents,
 * elements and then components. It then unlocks the documents and prunes the preview queue and
 * selection. The collaborators are read once from the interaction model in the constructor, so the
 * constructor needs a non-null model.
 */
package com.drasalor.lago.lfc.interaction.layout.controllers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.CommandQueue;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class RemoveSelectedDocumentsController {
    private IWhiteboardPrelayoutInteractionModel interactionModel;
    private final IAssemblyDataSupplier assemblyDataSupplier;
    private final ILayoutInteractionModelDataProvider layoutDataProvider;
    private final LayoutModel layoutModel;
    private final PrelayoutModel prelayoutModel;
    private final AbstractPrelayoutSettings prelayoutSettings;
    
    public RemoveSelectedDocumentsController(IWhiteboardPrelayoutInteractionModel interactionModel) {
	this.interactionModel = interactionModel;
	this.assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
	this.layoutDataProvider = interactionModel.getLayoutDataProvider();
	this.layoutModel = interactionModel.getLayoutModel();
	this.prelayoutModel = interactionModel.getPrelayoutModel();
	this.prelayoutSettings = interactionModel.getPrelayoutSettings();
    }
    
    /**
     * Only documents the layout model reports as saved get jobs. A ComoException is logged and
     * rethrown unchecked, and because removeDocuments calls this before its removal loop, nothing
     * is removed in that case.
     */
    private void createAutomatJobs(Collection<DokKeyObj> docKeys) {
	try {
	    Collection<DokKeyObj> savedDocuments = getSavedDocuments(docKeys);
	    getLayoutDataProvider().createAutomatJobs(savedDocuments);
	} catch (ComoException e) {
	    Logger.APPLICATION.error("Not able to create automat jobs for catalog documents.", e);
	    throw new RuntimeException(e);
	}
    }
    
    /**
     * Gets all the document variants for given document parent keys.
     * @param dokKeys to search for
     * @return the keys
     */
    private Collection<DokKeyObj> getDocumentVariants(Collection<DokKeyObj> dokKeys) {
	// The set collapses duplicates. For example, two input variants that share base key 7 both
	// expand to the same variant list, and each variant is kept once. The returned order is
	// unspecified.
	HashSet<DokKeyObj> documentKeys = new HashSet<>();
	LayoutModel layoutModel = getLayoutModel();
	for(DokKeyObj dokKey : dokKeys) {
	    // find all the document variant keys of the base document
	    int baseDokKey = dokKey.getDokkeyi();
	    List<DokKeyObj> documentVariantKeys = layoutModel.getDocumentVariants(baseDokKey);
	    documentKeys.addAll(documentVariantKeys);
	}
	return documentKeys;
    }

    private IAssemblyDataSupplier getIAssemblyDataSupplier() {
	return this.assemblyDataSupplier;
    }
    
    public ILayoutInteractionModelDataProvider getLayoutDataProvider() {
	return layoutDataProvider;
    }
    
    private LayoutModel getLayoutModel() {
	return layoutModel;
    }
    
    private Collection<DokKeyObj> getLockedDocuments(Collection<DokKeyObj> docKeys) {
	// Keeps only keys whose lock the prelayout owns. unlockDocuments acts on this subset alone.
	return docKeys.stream().filter(docKey -> getPrelayoutModel().getDocumentLockState().isLockedByPrelayout(docKey)).collect(Collectors.toSet());
    }
  
    private PrelayoutModel getPrelayoutModel() {
	return prelayoutModel;
    }
    
    public AbstractPrelayoutSettings getPrelayoutSettings() {
	return prelayoutSettings;
    }
    
    private Collection<DokKeyObj> getSavedDocuments(Collection<DokKeyObj> docKeys) {
	return docKeys.stream().filter(docKey -> getLayoutModel().getDocument(docKey).isSaved()).collect(Collectors.toSet());
    }
    
    /**
     * Returns the expanded variant set rather than the input list, so callers can remove exactly
     * what was deleted. Automat jobs are created before the loop because getSavedDocuments looks
     * each document up in the layout model, and the loop later removes those documents.
     */
    public Collection<DokKeyObj> removeDocuments(List<DokKeyObj> dokKeys) {
	Collection<DokKeyObj> documentKeys = getDocumentVariants(dokKeys);
	
	final ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
	final MediaProvider mediaProvider = this.prelayoutModel.getMediaProvider();
	
	// create the automat jobs for the given documents
	createAutomatJobs(documentKeys);
	
	// Keys are gathered per document here and removed only after every document is gone. The order
	// is documents, then elements, then components.
	ArrayList<ProKeyObj> elemKeysToRemove = new ArrayList<ProKeyObj>();
	ArrayList<KomKeyObj> componentKeysToRemove = new ArrayList<KomKeyObj>();
	
	for (DokKeyObj documentKey : documentKeys) {
	    List<ProKeyObj> elementKeys = layoutModel.getElements(documentKey);
	    // collect gathered keys to remove them from the model!
	    elemKeysToRemove.addAll(elementKeys);
	    
	    for (ProKeyObj elementKey : elementKeys) {
		// Component keys are collected from each element before the elements themselves are
		// removed.
		List<KomKeyObj> componentKeys = layoutModel.getComponents(elementKey);
		componentKeysToRemove.addAll(componentKeys);
	    }
	    
	    // Element media assignments are evicted by base key, once per distinct base. For example,
	    // elements with base keys 5, 5 and 9 evict 5 and 9.
	    List<Integer> baseElemKeys = elementKeys.stream().map(ProKeyObj::getProkeyi).distinct().toList();
	    for (Integer baseElemKey : baseElemKeys) {
		dataProvider.evictElementMediaAssignment(baseElemKey);
	    }
	    
	    mediaProvider.evictElements(elementKeys);
	    layoutModel.removeDocument(documentKey);
	}
	
	for (ProKeyObj elemKey : elemKeysToRemove) {
	    layoutModel.removeElement(elemKey, false); 
	}
	
	for (KomKeyObj componentKey : componentKeysToRemove) {
	    layoutModel.removeComponent(componentKey);
	}
	
	// unlock documents locked by the prelayout
	unlockDocuments(documentKeys);
	
	// Preview queue and selection are pruned only when an interaction model is present.
	if (interactionModel != null) {
	    Collection<DokKeyObj> dodPreviewQueue = interactionModel.getDocPreviewQueue();
	    dodPreviewQueue.removeAll(documentKeys);
	    
	    Collection<DokKeyObj> selectedDokContextKeys = interactionModel.getSelectionDocumentContextKeys();
	    selectedDokContextKeys.removeAll(documentKeys);
	}

	return documentKeys;
    }
    
    
    /**
     * Works from distinct base keys. Two focused variants of base 3 yield one lookup, and all
     * physical variants of 3 are removed. The call is not silent, so the model is refreshed.
     */
    public void removeSelectedDocuments() {
	SelectionContext selectionContext = interactionModel.getSelectionContext();
	Collection<DokKeyObj> focusedDocumentKeys = selectionContext.getFocusedDocumentKeys();
	List<Integer> baseDokKeys = focusedDocumentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();
	ArrayList<DokKeyObj> dokKeysToRemove = new ArrayList<>();
	
	for (Integer baseDokKey : baseDokKeys) {
	    // find all the physical document variant keys of the base document
	    List<DokKeyObj> dokVarKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
	    dokKeysToRemove.addAll(dokVarKeys);
	}
	
        removeSelectedDocuments(dokKeysToRemove, false);
    }
        
    /**
     * The isSilent flag only suppresses the final refreshModel call. Every other step always runs.
     */
    public void removeSelectedDocuments(List<DokKeyObj> dokKeys, boolean isSilent) {
	VariantInfoAccessor via = interactionModel.getVariantInfoAccessor();
	
	Collection<DokKeyObj> removedDocumentKeys = removeDocuments(dokKeys);
	Collection<DokKeyObj> documents = interactionModel.getDocuments();
	
	documents.removeAll(removedDocumentKeys);
	
	interactionModel.refreshViewControlButtonStates();
	
	// When no documents remain, the view is reset to an empty state. Variant flags are cleared,
	// pending commands are dropped, the dirty flag is cleared and the provider caches are evicted.
	if (documents.isEmpty()) {
	    via.setAllVisible(false);
	    via.setAllEditable(false);
	    
	    // clear dirty state
	    CommandQueue commandQueue = interactionModel.getCommandQueue();
	    commandQueue.clear();
	    interactionModel.setDirtyState(false);
	    // clear data provider caches
	    ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
	    dataProvider.evictCaches();
	} else {
	    // If the remaining documents share one base key, they are preselected. For example,
	    // remaining bases {4, 4} collapse to {4}, size 1. Bases {4, 6} leave the selection
	    // unchanged.
	    Set<Integer> dokBaseKeys = documents.stream().map(DokKeyObj::getDokkeyi).collect(Collectors.toSet());
	    if (dokBaseKeys.size() == 1) {
		interactionModel.preselectDocuments(documents);
            }
	}
	
	// Runs in both branches, before any refresh.
	interactionModel.checkForOpenJobs();
	
	if (!isSilent) {
	    interactionModel.refreshModel();
	}
    }
    
    /**
     * Without auto-locking, only the prelayout's lock mark is cleared. With auto-locking, the
     * locked variant files are unlocked, and a warning dialog appears if that reports failure. A
     * ComoException here is rethrown after the model has already been changed.
     */
    private void unlockDocuments(Collection<DokKeyObj> dokKeys) {
 	    try {
 		Collection<DokKeyObj> lockedDocuments = getLockedDocuments(dokKeys);
 		if (!getPrelayoutSettings().isAutoLockDocuments()) {
 		    getPrelayoutModel().getDocumentLockState().unsetLockedByPrelayout(lockedDocuments);
 		} else {
 		    if (!getPrelayoutModel().getDocumentLockState().unlockDocuments(getLayoutDataProvider().getLockedDocumentVariantFiles(lockedDocuments.toArray(new DokKeyObj[] {})))) {
 			getIAssemblyDataSupplier().showErrorDialog(getLayoutDataProvider().getResourceText(PreLayoutViewResId.Warning_NotEveryDocumentUnlocked));
 		    }
 		}
 	    } catch (ComoException e) {
 		Logger.APPLICATION.error("Not able to unlock catalog documents.", e);
 		throw new RuntimeException(e);
 	    }
        }
}

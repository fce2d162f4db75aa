/*
 * Keeps the correction marks drawn on the correction document in step with the list of correction
 * stubs held in the controller's correction-stub property. The set openedCorrections records which
 * temporary correction ids count as drawn. Construction seeds that set from the property and
 * registers this manager as a listener. Each change event for the Corrections property then runs
 * synchronizeCorrections, which adds, updates and deletes marks and then restores or clears the
 * selection. Visibility follows the filtered-correction property, and the remove methods take
 * unsaved stubs (number 0) or the selected stub out of both the property list and the document.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.contentids.TempCorrId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Component manager for the correction marks
 */
public class CorrMarkComponentManager implements IBaseComponentManager, IPropertyChangeListener {
    private final CorrDocumentController controller;
    private final CorrPropertyIdWrapper idWrapper;
    /**
     * Ids of the marks taken as drawn on the document. Each synchronize compares them with the
     * property list to find marks to delete, then replaces the whole set.
     */
    private Set<TempCorrId> openedCorrections = new HashSet<>();
    /**
     * Written only by setVisibility; while false, filterCorrections hides every mark and shows
     * none.
     */
    private boolean showCorrections = true;
    /**
     * Set by select or restored after a synchronize, and null when no mark is selected; both
     * removeSelected variants use it to find the stub to delete.
     */
    private TempCorrId selectedTempCorrId;

    /**
     * init runs from the constructor, so the controller's correction-stub and filtered-correction
     * properties must already exist when this manager is built.
     */
    public CorrMarkComponentManager(final ICorrDocument corrDoc, final CorrPropertyIdWrapper idWrapper, final CorrDocumentController controller) {
        this.idWrapper = idWrapper;
        this.controller = controller;
        init();
    }

    /**
     * Records the ids of the stubs already in the property without drawing anything, then
     * subscribes to both properties so that later changes reach propertyChanged.
     */
    private void init() {
        List<CorrectionStubTO> corrs = getCorrections();
        for (CorrectionStubTO corr : corrs) {
            // Document comments are not drawn as marks, so they never enter openedCorrections
            // here.
            if (corr.getType() != CorrTypeEnum.DOCUMENT_COMMENT.value) {
                add(corr);
            }
        }
        controller.getCorrectionStubProperty().addPropertyChangeListener(this);
        controller.getFilteredCorrectionStubProperty().addPropertyChangeListener(this);
    }

    @Override
    public void select(final IGraphicComponentId id, boolean scrollToComponent) {
        // The cast means only a TempCorrId or null may be passed; a null id stores an empty
        // selection and leaves the document untouched.
        selectedTempCorrId = (TempCorrId) id;
        if (selectedTempCorrId == null)
            return;
        controller.getCorrDocument().selectObjects(Set.of(selectedTempCorrId), false, scrollToComponent);
        controller.getCorrDocument().selectObjects(new HashSet<>(Arrays.asList(selectedTempCorrId)), true,
                scrollToComponent);
    }

    @Override
    public void setVisibility(boolean flag, String... ids) {
        // The flag is stored and the filter reapplied; the ids varargs play no part here.
        showCorrections = flag;
        filterCorrections();
    }

    /**
     * Hides the mark of every stub in the property, then, when visibility is on, shows only the
     * ids listed in the filtered-correction property. For example, with marks 1, 2 and 3 and a
     * filter of [2, 3], all three are hidden and then 2 and 3 are shown. A null filter list leaves
     * every mark hidden.
     */
    private void filterCorrections() {
        // hide all the correction marks
        controller.getCorrDocument().showObjects(getCorrectionIds(), false);

        if (showCorrections) {
            IPropertyData<List<Integer>> filteredCorrectionsData = controller.getFilteredCorrectionStubProperty();
            HashSet<IGraphicComponentId> idsSet = new HashSet<>();
            ArrayList<TempCorrId> idsList = new ArrayList<>();
            List<Integer> filterdCorrs = filteredCorrectionsData.getValue();
            if (filterdCorrs != null) {
                for (Integer id : filterdCorrs) {
                    TempCorrId tmpId = new TempCorrId(id);
                    idsSet.add(tmpId);
                    idsList.add(tmpId);
                }
            }

            // repaint when some of the filtered corr marks are missing on the document
            List<CorrectionStubTO> corrStubs = controller.getCorrDocument().getCorrections(idsList);
            // For example, a filter of [4, 5] where the document returns a stub only for 4
            // compares 2 with 1 and triggers a repaint before the marks are shown.
            if (idsList.size() != corrStubs.size()) {
                controller.repaintCorrections();
            }

            // show only the filtered corr marks
            controller.getCorrDocument().showObjects(idsSet, true);
        }
    }

    /**
     * Builds one id for every stub in the property, document comments included; used to hide or
     * deselect all marks in a single call.
     */
    private Set<IGraphicComponentId> getCorrectionIds() {
        Set<IGraphicComponentId> ids = new HashSet<>();
        for (CorrectionStubTO corr : getCorrections()) {
            ids.add(new TempCorrId(corr.getTempCorrId()));
        }
        return ids;
    }

    /**
     * The remove methods edit the list returned here and then hand it back through setValue.
     */
    private List<CorrectionStubTO> getCorrections() {
        return controller.getCorrectionStubProperty().getValue();
    }

    /**
     * Synchronizes the correction marks drawn on the document with the corrections of the property.
     */
    private void synchronizeCorrections() {
        List<CorrectionStubTO> corrections = getCorrections();
        Set<TempCorrId> newOpenedCorrections = new HashSet<>();

        // The selection is captured before any mark changes, so that
        // restoreSelectionAfterSynchronize can reselect or clear it afterwards.
        TempCorrId selectedBeforeSynchronize =  selectedTempCorrId;
        // An empty property clears the whole document in one call; the loop then adds nothing, and
        // the delete loop below runs over the previously opened ids.
        if (corrections.isEmpty()) {
            controller.getCorrDocument().removeAllCorrections();
        }

        // are there corrections that have not yet been drawn on the document
        ArrayList<CorrectionStubTO> correctionsToAdd = new ArrayList<>();
        for (CorrectionStubTO corr : corrections) {
            TempCorrId corrId = new TempCorrId(corr.getTempCorrId());
            // Every stub id goes into the new set, document comments included, and that set
            // becomes openedCorrections at the end.
            newOpenedCorrections.add(corrId);

            if (openedCorrections.contains(corrId) || corr.getType() == CorrTypeEnum.DOCUMENT_COMMENT.value) {
                // deal with changes to the corr
                if (corr.getType() != CorrTypeEnum.DOCUMENT_COMMENT.value) {
                    CorrectionStubTO oldCorr = controller.getCorrDocument().getCorrection(corrId);
                    // A drawn mark is replaced only when the document's stored stub is not equal
                    // to the property's stub; a mark the document no longer holds (null) is left
                    // alone.
                    if(oldCorr!=null && !oldCorr.equals(corr)) {
                        controller.getCorrDocument().updateCorrection(new CorrectionStubTO(corr));
                    }
                }
            } else {
                // correction for the document have the type DOCUMENT_COMMENT
                // they are not to display as corr marks but handled by the property bar
                if (corr.getType() != CorrTypeEnum.DOCUMENT_COMMENT.value) {
                    correctionsToAdd.add(new CorrectionStubTO(corr));
                }
            }
        }

        controller.getCorrDocument().addCorrections(correctionsToAdd);

        // delete the corr marks that are no longer among the corrections
        openedCorrections.removeAll(newOpenedCorrections);
        for (TempCorrId id : openedCorrections) {
            controller.getCorrDocument().deleteCorrection(id);
        }
        openedCorrections = newOpenedCorrections;

        restoreSelectionAfterSynchronize(selectedBeforeSynchronize, newOpenedCorrections);
    }

    /**
     * Does nothing when nothing was selected. Otherwise it deselects every mark, then reselects
     * the old id if it is still among the current ids, or sets the selection to null if it is not.
     */
    private void restoreSelectionAfterSynchronize(TempCorrId selectedBeforeSynchronize, Set<TempCorrId> availableCorrectionIds) {
        if (selectedBeforeSynchronize == null)
            return;

        // deselect all corr marks. Needed for the case when two corr marks have been selected and single
        // one deleted.
        controller.getCorrDocument().selectObjects(getCorrectionIds(), false, false);

        if (availableCorrectionIds.contains(selectedBeforeSynchronize)) {
            // the correction mark that used to be selected is still available
            // on the document, so select it now again.
            selectedTempCorrId = selectedBeforeSynchronize;
            controller.getCorrDocument().selectObjects(new HashSet<>(Arrays.asList(selectedBeforeSynchronize)), true,
                    false);
        } else {
            selectedTempCorrId = null;
        }
    }

    /**
     * Removes unsaved stubs (number 0) from the property and the document. A stub is kept only
     * when its correction data has getKorvarkeyi 0 and another open document model shares
     * corrDocParamsTO's getDokkeyi but has a different getKavkeyi.
     */
    @Override
    public void removeUnsaved(CorrDocParamsTO corrDocParamsTO) {
        List<CorrectionStubTO> corrections = getCorrections();
        if (corrections == null) {
            return;
        }
        ArrayList<CorrectionStubTO> listToDelete = new ArrayList<>();

        // Matches are collected first, so that the removals below do not shift the indices this
        // loop walks.
        int count = corrections.size();
        for (int i = 0; i < count; i++) {
            if (corrections.get(i).getNumber() == 0) {
                listToDelete.add(corrections.get(i));
            }
        }

        for (CorrectionStubTO toDelete : listToDelete) {
            boolean diffVariantsOpened = false;

            KorData kordata = controller.getCorrectionData(toDelete.getTempCorrId());
            // Only correction data with getKorvarkeyi 0 looks at the other open document models;
            // the first model with the same getDokkeyi and a different getKavkeyi marks the stub
            // to keep.
            if (kordata.getKorvarkeyi() == 0) {
                Map<DataSetKey, CorrDocDataModel> documents = controller.getDocumentModels();
                for (CorrDocDataModel document : documents.values()) {
                    if (corrDocParamsTO.getDokkeyi() == document.getCorrDocParamsTO().getDokkeyi() &&
                            corrDocParamsTO.getKavkeyi() != document.getCorrDocParamsTO().getKavkeyi()) {
                        diffVariantsOpened = true;
                        break;
                    }
                }
            }

            // For example, getKorvarkeyi 0 with another variant of the same document open keeps
            // the stub, while getKorvarkeyi 5 removes it whatever is open.
            if (!diffVariantsOpened || kordata.getKorvarkeyi() != 0) {
                corrections.remove(toDelete);
                // The property is written back after each single removal, not once at the end.
                controller.getCorrectionStubProperty().setValue(corrections);

                TempCorrId corrIdToDelete =  new TempCorrId(toDelete.getTempCorrId());
                // The id leaves openedCorrections as its mark is deleted, so a later synchronize
                // does not try to delete it again.
                openedCorrections.remove(corrIdToDelete);
                controller.getCorrDocument().deleteCorrection(corrIdToDelete);
            }
        }
    }

    @Override
    public boolean hasUnsavedMarks() {
        List<CorrectionStubTO> corrections = getCorrections();
        for(CorrectionStubTO correctionStubTO : corrections) {
            if(correctionStubTO.getNumber()==0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void removeRemaining() {
        List<CorrectionStubTO> corrections = getCorrections();
        List<CorrectionStubTO> corrToRemove = corrections.stream()
                .filter(corr -> corr.getNumber() == 0)
                .toList();

        for (CorrectionStubTO toDelete : corrToRemove) {
            corrections.remove(toDelete);
            controller.getCorrectionStubProperty().setValue(corrections);

            TempCorrId corrIdToDelete =  new TempCorrId(toDelete.getTempCorrId());
            openedCorrections.remove(corrIdToDelete);
            controller.getCorrDocument().deleteCorrection(corrIdToDelete);

            clearSelectionIfRemoved( corrIdToDelete);
        }
    }

    @Override
    public void removeSelected(List<CorrDocumentController> corrDocs) {
        List<CorrectionStubTO> corrections = getCorrections();
        List<CorrectionStubTO> corrToRemove = selectedTempCorrId != null ?
                corrections.stream()
                        .filter(corr -> corr.getTempCorrId() == selectedTempCorrId.getId())
                        .toList() :
                Collections.emptyList();

        if (!corrToRemove.isEmpty()) {
            CorrectionStubTO toDelete = corrToRemove.get(0);
            corrections.remove(toDelete);

            IPropertyData<List<CorrectionStubTO>> propertyDatas = controller.getCorrectionStubProperty();
            propertyDatas.setValue(corrections);
            openedCorrections.remove(selectedTempCorrId);

            // The data set key is derived from the id of the correction-stub property itself.
            DataSetKey kdcKey = CorrPropertyIdWrapper.getDataSetKey(propertyDatas.getId().getPropertyId());
            // An element key of 0 or less gives no ProKeyObj, so corrMarkDeleted receives null for
            // it.
            ProKeyObj proKey = toDelete.getElementKey() > 0 ?
                    new ProKeyObj(toDelete.getElementKey(),
                            toDelete.getElementCatalogVariantKey())
                    : null;
            controller.corrMarkDeleted(kdcKey, proKey);

            // Controllers without a document are skipped; this controller's own document is
            // reached only if it is in the list.
            for (CorrDocumentController corrDoc : corrDocs) {
                ICorrDocument corrDocument = corrDoc.getCorrDocument();
                if (corrDocument != null) {
                    corrDocument.deleteCorrection(selectedTempCorrId);
                }
            }

            // The argument equals the selection, so the selection is always cleared and all marks
            // deselected here.
            clearSelectionIfRemoved( selectedTempCorrId);
        }
    }

    @Override
    public void removeSelected() {
        List<CorrectionStubTO> corrections = getCorrections();
        List<CorrectionStubTO> corrToRemove = selectedTempCorrId != null ?
                corrections.stream()
                        .filter(corr -> corr.getTempCorrId() == selectedTempCorrId.getId())
                        .toList() :
                Collections.emptyList();

        if (!corrToRemove.isEmpty()) {
            CorrectionStubTO toDelete = corrToRemove.get(0);
            corrections.remove(toDelete);

            controller.getCorrectionStubProperty().setValue(corrections);
            openedCorrections.remove(selectedTempCorrId);
            controller.getCorrDocument().deleteCorrection(selectedTempCorrId);

            clearSelectionIfRemoved( selectedTempCorrId);
        }
    }

    @Override
    public IGraphicComponentId getSelected() {
        return selectedTempCorrId;
    }

    /**
     * Clears the selection and deselects every mark only when the removed id is the selected one;
     * any other id leaves the selection as it is.
     */
    private void clearSelectionIfRemoved(TempCorrId removedCorrectionId) {
        if (removedCorrectionId != null && removedCorrectionId.equals(selectedTempCorrId)) {
            selectedTempCorrId = null;

            // make sure no corr mark is selected
            controller.getCorrDocument().selectObjects(getCorrectionIds(), false, false);
        }
    }

    /**
     * Linear search on the temp id that returns the first match, or null if none matches. A null
     * id throws a NullPointerException as soon as the list holds any stub.
     */
    @Override
    public CorrectionStubTO getById(final IGraphicComponentId id) {
        CorrectionStubTO result = null;
        TempCorrId tempCorrId = (TempCorrId) id;
        List<CorrectionStubTO> corrections = getCorrections();

        int count = corrections.size();
        for (int i = 0; i < count && result == null; i++) {
            if (corrections.get(i).getTempCorrId() == tempCorrId.getId()) {
                result = corrections.get(i);
            }
        }

        return result;
    }

    /**
     * Only records the id as drawn; the document itself is not touched.
     */
    private void add(CorrectionStubTO to) {
        openedCorrections.add(new TempCorrId(to.getTempCorrId()));
    }

    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Synchronizing happens only when the event's source id equals the wrapped Corrections id;
        // any other source does nothing here.
        if (event.getSourceId().equals(idWrapper.wrap(CorrectionPropertyId.Corrections))) {
            synchronizeCorrections();
        }
    }

    /**
     * Removes the unsaved corrections (number 0) from the document and from the correction property.
     */
    @Override
    public void revertUnsaved(CorrDocParamsTO corrDocParamsTO) {
        // Unlike removeUnsaved, corrDocParamsTO is not consulted. The property receives a fresh
        // ArrayList of the remaining stubs in a single setValue call.
        List<CorrectionStubTO> corrections = getCorrections();
        corrections.stream()
                .filter(correctionStub -> correctionStub.getNumber() == 0)
                .forEach(correctionStubToDelete -> {
                    TempCorrId corrIdToDelete = new TempCorrId(correctionStubToDelete.getTempCorrId());
                    openedCorrections.remove(corrIdToDelete);
                    controller.getCorrDocument().deleteCorrection(corrIdToDelete);
                });
        controller.getCorrectionStubProperty().setValue(new ArrayList<>(corrections.stream()
                .filter(correctionStub -> correctionStub.getNumber() != 0)
                .toList()));
    }
}

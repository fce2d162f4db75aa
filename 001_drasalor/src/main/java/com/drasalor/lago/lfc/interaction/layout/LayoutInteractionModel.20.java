package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.handlers.ManualElementSplitOrMergeHandler;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.layout.supplier.AssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.MRasterFieldVisitor;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.tools.RasterFieldModificator;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * View model behind the layout and prelayout interaction. It holds the layout and prelayout models
 * of the documents it was opened with, and `documents` decides whether a sync from elsewhere
 * forces a reload.
 */
public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

    private final Set<DokKeyObj> documents;
    private final KatKeyObj catalogKey;

    // the data model
    final ILayoutInteractionModelDataProvider dataProvider;
    public LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;

    // temp dir for pdf
    private final File tempDirectory;
    private final String printDocumentBaseURL;

    // element split or merge related
    private List<KavKeyObj> elementSplitSelection;
    private final boolean checkForOpenJobs;
    protected final ManualElementSplitOrMergeHandler manualElementSplitOrMergeHandler;

    /**
     * Visitor that collects, per document key, the layout raster fields sharing the unique ID of
     * one raster field key, restricted to documents whose variant is among the given variant keys.
     */
    private static class RasterFieldVariantCollector implements MRasterFieldVisitor {

        private final RfaKeyObj rasterFieldKey;
        private final Set<KavKeyObj> projectVariantKeys;
        private final ListMap<DokKeyObj, MRasterField> lookUp = new ListMap<>();

        public RasterFieldVariantCollector(RfaKeyObj rasterFieldKey, List<KavKeyObj> projectVariantKeys) {
            this.rasterFieldKey = rasterFieldKey;
            // Copied into a set for constant-time lookups during the visit; duplicate variant keys
            // collapse.
            this.projectVariantKeys = new HashSet<>(projectVariantKeys);
        }

        @Override
        public void visit(LayoutDocument document, short pageOffset, MRasterField rasterField, List<MElement> elements) {
            // A raster field's unique ID is matched against rfakeyi, so the same field is found in
            // every variant copy of a document.
            if (rasterField.getUniqueID() != rasterFieldKey.getRfakeyi()) {
                return;
            }
            if (!projectVariantKeys.contains(document.getVariantKey())) {
                return;
            }
            lookUp.add(document.getKey(), rasterField);
        }
    }

    /**
     * Writes all given documents into one PDF in the temp directory and returns its URL. The list
     * must not be empty, because the file name comes from the first document only. With dokkeyi
     * 12, dokkavkeyi 3 and working page 5 the name is "12_3_5.pdf".
     */
    private String printDocuments(LayoutInteractionModelPrinter printer, List<DokKeyObj> docsToBePrinted) {
        String fileName = "";
        File outputFile = null;
        LayoutDocument layoutDocument = layoutModel.getDocument(docsToBePrinted.get(0));

        fileName = layoutDocument.getKey().getDokkeyi() + "_" +
                layoutDocument.getKey().getDokkavkeyi() + "_" +
                layoutDocument.getWorkingPageFrom() + ".pdf";



        outputFile = new File(tempDirectory + File.separator + fileName);
        // A file left by an earlier print of the same first document and page is removed before
        // writing.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
            // The order is fixed: start, then the spreads of each document in list order, then
            // finish writes to the stream, which is closed only after that.
            printer.startDocument();

            for (DokKeyObj document : docsToBePrinted) {
                printer.addSpreads(document);
            }

            printer.finishDocument(outputStream);

        } catch (IOException e) {
            Logger.APPLICATION.error(e);
            // The IOException is logged, then rethrown unchecked to the caller.
            throw new ComoRuntimeException(e);
        } finally {

            // This runs in finally, so the output URL property is also set when writing failed and
            // the exception propagates.
            if (fileName.length() > 0) {
                // set URLs to property
                @SuppressWarnings("unchecked")
                ITypedPropertyData<StringArrayTO> printOutputData = (ITypedPropertyData) getPropertyData(
                        LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);                                

                StringArrayTO urlsTO = new StringArrayTO();

                urlsTO.setValues(new String[]{printDocumentBaseURL + fileName});

                printOutputData.setValue(urlsTO);
            }

        }
        // Same URL as the one stored in the print output property.
        return fileName.length() > 0 ? (printDocumentBaseURL + fileName) : null;
    }

    /**
     * Splits a raster field in a PrelayoutView
     * 
     * @param isHorizontalSplit Split horizontal or vertical
     */
    public void splitRasterfield(boolean isHorizontalSplit){

        // Only the first selected object is used, and it must be a PrelayoutRasterField or the
        // cast below throws.
        List<PrelayoutObject<?>> selectedObjects = new ArrayList<>(getSelectionContext().getPrelayoutObjects());
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        
        // check if something is selected currently
        if (selectedObjects.isEmpty()) {
            return;
        }

        PrelayoutRasterField selectedRf = (PrelayoutRasterField) selectedObjects.get(0);
        RfaKeyObj fieldKey = selectedRf.getKey();
        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(selectedRf
                .getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

        // find all editible raster fields to split
        List<PrelayoutRasterField> selectedRasterfields = prelayoutModel.getPLObjects(PrelayoutRasterField.class).stream()
                .filter(field -> field.getKey().getRfakeyi() == fieldKey.getRfakeyi()
                        && getVariantInfoAccessor().isEditable(new KavKeyObj(field.getDocumentKey().getDokkavkeyi())))
                .collect(Collectors.toList());

        // check if the rastefields are locked
        if (!isModifyable(selectedRasterfields)) {
            // Nothing is split when any copy is locked.
            assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
        } else {
                // check if the document has multiple pages
            PrelayoutPage prelayoutPage = selectedRf.getParent();
            LayoutDocument document = prelayoutPage.getDocument();            
            // If any original page entry has a raster key of 0, the page-offset filter is dropped
            // and all adjustments of the document count toward the free number.
            boolean skipFilter = Stream.of(document.getOriginalDpgDatas()).anyMatch(dpg -> dpg.getDpgraskeyi() == 0);
            List<MRasterField> rasterFieldAdjustmentsOfPage = document.getRasterFieldAdjustments().stream()
                    // in case of multiple pages, filter by page offset
                    .filter(rf -> rf.getPageOffset() == selectedRf.getPageOffset() || skipFilter)
                    .collect(Collectors.toList());
            
            // get the new number of the split raster fields
            short newRasterfieldNumber = detectFreeRasterfieldNumber(selectedRf.getDocumentKey().getDokkeyi(),
                    rasterFieldAdjustmentsOfPage);
            // create the command for splitting the rasterfield
            LayoutCommand rasterfieldSplitCommand = LayoutCommandFactory.getRasterFieldSplitCommand(selectedRf,
                    targetVariants, this, newRasterfieldNumber, isHorizontalSplit);
            // add command to stack and refresh the view
            addCommand(rasterfieldSplitCommand);
            // The command only changes the model, so both views are refreshed here to show the new
            // fields.
            refreshCurrentAssemblyModel(true);
            refreshEleRasSelection(true);
        }   
       
    }

    /**
     * Finds the maximum rasterField number for the given document to prevent naming collisions
     * when creating a new rasterfield
     * 
     * @param dokkeyi key of the parent document
     * @param rasterfields List of rasterfield adjustments of the document
     * @return number of new rasterfield
     */
    private short detectFreeRasterfieldNumber(int dokkeyi, List<MRasterField> rasterfields) {
        short maxRfNumber = 0;
        for (MRasterField rasterfield : rasterfields) {
            short rasterFieldNumber = rasterfield.getRasterFieldNumber();

            if (!(rasterfield.isRemovedField() && rasterfield.isAddedField())
                    && rasterFieldNumber > maxRfNumber) {                
                    maxRfNumber = rasterFieldNumber;
            }
            
        }
        return (short) (maxRfNumber + 1);
    }

    @Override
    public PrelayoutDocumentLockState getDocumentLockState() {
        return prelayoutModel.getDocumentLockState();
    }

    public void syncLayoutIfSameArticle() {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        try {
            // The documents changed by the sync are reduced to those of this model. Only if one of
            // them remains is the model reloaded.
            List<DokKeyObj> changedDocuments = dataProvider.syncLayoutIfSameArticle(new ArrayList<DokKeyObj>(
                    getSelectionContext().getFocusedDocumentKeys()));
            changedDocuments.retainAll(documents);
            if (!changedDocuments.isEmpty()) {
                reload();
            }
        } catch (ComoException e) {
            // Sync failures end in an error dialog and are not rethrown.
            assemblyDataSupplier.showErrorDialog(e.getMessage());
        }
    }

    /**
     * Collects the master documents affected by the focused documents and asks for confirmation.
     * With allDocumentVariants, every variant of each focused document's base key is included.
     */
    public void setJobsToDone(final boolean allDocumentVariants) {

        final SelectionContext selectionContext = getSelectionContext();
        final Set<DokKeyObj> affectedDocumentKeys = new HashSet<>(selectionContext.getFocusedDocumentKeys());

        if (allDocumentVariants) {
            for (DokKeyObj dokKeyObj : selectionContext.getFocusedDocumentKeys()) {
                affectedDocumentKeys.addAll(layoutModel.getDocumentVariants(dokKeyObj.getDokkeyi()));
            }
        }

        Set<DokKeyObj> affectedMasterDocumentKeys = new HashSet<DokKeyObj>();
        for (DokKeyObj dokKeyObj : affectedDocumentKeys) {
            final LayoutDocument document = layoutModel.getDocument(dokKeyObj);
            // Keys unknown to the layout model are skipped. Virtual documents map to their master,
            // and the set collapses masters shared by several of them.
            if (null != document) {
                affectedMasterDocumentKeys.add(document.isVirtual() ? document.getVirtualMasterKey() : document
                        .getKey());
            }
        }
        LayoutInteractionDialogFactory.showConfirmBeforeSetJobsToDoneDialog(this, allDocumentVariants, affectedMasterDocumentKeys); 
    }

    @Override
    public List<DokKeyObj> setJobsToDone(Collection<DokKeyObj> affectedDocuments) {
        List<DokKeyObj> retval = getLayoutDataProvider().setJobsToDone(affectedDocuments);
        // Open jobs are checked again so that state reflects the jobs just set to done.
        checkForOpenJobs();
        return retval;
    }

    public List<ArtData> getAssignedArticles(String rasterfieldId, DokKeyObj currentDocumentKey) {
        List<ArtData> artDatas = new ArrayList<>();
        // The supplier must be an AssemblyDataSupplier here; the cast throws otherwise.
        AssemblyDataSupplier assemblyDataSupplier = (AssemblyDataSupplier) getAssemblyDataSupplier();
        List<ArtKeyObj> articlesOfElement = layoutModel.getArticlesOfElement(assemblyDataSupplier.getElementOfRasterField(rasterfieldId,
                currentDocumentKey));

        for (LayoutArticle article : layoutModel.getArticles(articlesOfElement)) {
            // Edited copies are returned, so changes to them do not reach the layout model.
            artDatas.add(article.createEditedArtData());
        }
        return artDatas;
    }

    @Override
    public ListMap<DokKeyObj, MRasterField> getRasterfieldVariants(RfaKeyObj rasterFieldKey, List<KavKeyObj> editableVariants) {
        RasterFieldVariantCollector collector = new RasterFieldVariantCollector(rasterFieldKey,
                editableVariants);
        layoutModel.accept(collector);
        return collector.lookUp;
    }

    @Override
    public ListMap<DokKeyObj, MRasterField> getDocumentRasterfields(int documentBaseKey, List<KavKeyObj> variantKeys, short pageIndex) {
        DocumentRasterFieldCollector collector = new DocumentRasterFieldCollector(documentBaseKey, variantKeys, pageIndex);
        layoutModel.accept(collector);
        return collector.lookUp;
    }


    protected boolean isPrelayoutRasterField(PrelayoutObject<?> prelayoutObject) {
        return (prelayoutObject != null && prelayoutObject.getClass().isAssignableFrom(PrelayoutRasterField.class));
    }

    protected boolean isPrelayoutElement(final PrelayoutObject<?> prelayoutObject) {
        return prelayoutObject != null && prelayoutObject.getClass().isAssignableFrom(PrelayoutElement.class); 
    }    

    protected PrelayoutObject<?> getSelectedPrelayoutObject() {
        final SelectionContext selectionContext = getSelectionContext();
        final Set<PrelayoutObject<?>> prelayoutObjects = selectionContext.getPrelayoutObjects();
             
        // Takes the first object in the set's iteration order, or null when nothing is selected.
        return !prelayoutObjects.isEmpty() ? prelayoutObjects.stream().findFirst().get() : null;
    }

    protected boolean isPremissionToEditDenied() {
        RightsChecker rightsChecker = dataProvider.getRightsChecker();
        // Denied only when the catalog is the master catalog and the user lacks the right to edit
        // it.
        return !rightsChecker.mayEditMasterCatalog() && dataProvider.isMasterCatalog(catalogKey);
    }

    /**
     * Makes merging/splitting action on {@link PrelayoutRasterField} with all the
     * selected elements used inside of given raster field.
     * 
     */
    public boolean splitOrMergeElement() {
        SelectionContext selectionContext = getSelectionContext();
        final Set<PrelayoutRasterField> prelayoutRasterFields = selectionContext
                .getPrelayoutObjects(PrelayoutRasterField.class);
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        LayoutModel layoutModel = getLayoutModel();
        PrelayoutRasterField rasterFieldReference = null;
        
        if (!prelayoutRasterFields.isEmpty()) {
            rasterFieldReference = prelayoutRasterFields.iterator().next();
        }

        if (rasterFieldReference == null) {
            LayoutInteractionDialogFactory.showInfoDialog(this, "To be able to split or merge an element you must select the source raster field first.");
            return false;
        }

        List<ElementSplitChangeLog> changeLogs = new ArrayList<>();
        
        try {
            changeLogs = manualElementSplitOrMergeHandler.executeManualSplitOrMerge(rasterFieldReference);
        }
        // we can receive exception with various severity
        catch (ComoException ce) {
            switch (ce.getErrorType()) {
            case NO_PERMISSION:
                assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                return false;
            case RASTERFIELD_EXISTS_NOT_IN_ALL_EDITABLE_VARIANTS:
                assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.ActionManualSplitOrMergeElement_RasterFieldExistsNotInAllEditableVariants);
                return false;
            case NO_MANUAL_ELEMENT_SPLIT_OR_MERGE_POSSIBLE:
                LayoutInteractionDialogFactory.showInfoDialog(this, "The manual split or merge operation with the selected raster field is not possible because there is nothing to split or merge.");
                return false;
            // The mergeable part is carried out here, yet the method still returns false and skips
            // the model update that follows the try block.
            case PARTLY_MERGEABLE_WITH_DOUBLE_ELEMENT_ASSIGNMENT:
                // loading element data set to analyze and get mergeable elements
                Set<ProData> elementDataSet = null;
                try {
                    elementDataSet = manualElementSplitOrMergeHandler.loadElementDataSet(rasterFieldReference);
                    Set<ProData> partlyMergeableElemDataSets = manualElementSplitOrMergeHandler
                            .getPartlyMergableElementDataSets(elementDataSet);
                    // One variant key per partly mergeable element data set, in set iteration
                    // order.
                    List<KavKeyObj> variantKeys = partlyMergeableElemDataSets.stream()
                            .map(proData -> new KavKeyObj(proData.getProkavkeyi())).toList();
                    // execute action for complete elements
                    manualElementSplitOrMergeHandler.doSplitOrMergeElement(rasterFieldReference, partlyMergeableElemDataSets, variantKeys);

                    // format given information to present
                    List<KavKeyObj> notMergeableKavKeys = manualElementSplitOrMergeHandler.getNotMergeableVariantKeys(elementDataSet);
                    List<KavData> variantData = dataProvider.getCatalogVariantsData(this.getKatKey());
                    // Comma-joined names of the catalog variants that cannot be merged, e.g.
                    // "A,B".
                    String variantNames = variantData.stream()
                            .filter(kavData -> notMergeableKavKeys.contains(kavData.createKeyObj()))
                            .map(KavData::getKavbezc)
                            .collect(Collectors.joining(","));

                    String errorMessage = "The element merge will cause a double assignment of elements in raster field number [%d] in variants [%s]";

                    LayoutInteractionDialogFactory.showInfoDialog(this, String.format(errorMessage,rasterFieldReference.getRasterFieldNumber(), variantNames));                    
                } catch (ComoException comoException) {
                    Logger.APPLICATION.error(comoException);
                    LayoutInteractionDialogFactory.showInfoDialog(this, ce.getMessage());
                }
                return false;
            case DOUBLE_ELEMENT_ASSIGNMENT:
                LayoutInteractionDialogFactory.showInfoDialog(this, ce.getMessage());
                return false;
            default:
                return false;
            }
        }
        
        // Deleted and updated entries are removed from the layout model first. Updated and new
        // ones are then loaded again, so updated entries replace their old state instead of being
        // duplicated.
        List<DataSetKey> keysToBeLoaded = new ArrayList<>();
        boolean needBridgeRefresh = false;
        for (ElementSplitChangeLog changeLog : changeLogs) {
            for (KomKeyObj komKeyToRemove : changeLog.getDeletedComponents()) {
                layoutModel.removeComponent(komKeyToRemove);
            }

            for (KomKeyObj komKeyToRemove : changeLog.getUpdatedComponents()) {
                layoutModel.removeComponent(komKeyToRemove);
            }

            // The bridge refresh is needed only when elements changed; component-only changes skip
            // it.
            needBridgeRefresh |= 0 < changeLog.getUpdatedElements().length ||
                    0 < changeLog.getDeletedElements().length ||
                    0 < changeLog.getNewElements().length;


            for (ProKeyObj proKeyToRemove : changeLog.getDeletedElements()) {
                layoutModel.removeElement(proKeyToRemove, true);
            }

            for (ProKeyObj proKeyToRemove : changeLog.getUpdatedElements()) {
                layoutModel.removeElement(proKeyToRemove, true);
            }

            keysToBeLoaded.addAll(Arrays.asList(changeLog.getUpdatedComponents()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getNewComponents()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getUpdatedElements()));
            keysToBeLoaded.addAll(Arrays.asList(changeLog.getNewElements()));
        }

        // When the change logs only delete, the removals stay in the model but no refresh or dirty
        // state follows.
        if (!keysToBeLoaded.isEmpty()) {
            ModelPopulatorWrapper mpw = getModelPopulator();
            mpw.populateNewEntities(keysToBeLoaded);
            refreshModel();
            setDirtyState(true);

            if (needBridgeRefresh) {
                refreshCurrentAssemblyModel(true);
                refreshEleRasSelection(true);
            }
        }
        
        return true;
    }

    protected boolean isModifyComponentLayoutPermitted(Collection<DokKeyObj> dokKeys, boolean isGlobalScope) {
        SafeGuard.notNull(dokKeys);
        RightsChecker rightsChecker = dataProvider.getRightsChecker();
        DocumentRightsChecker documentsRightChecker = rightsChecker.createDocumentRightsChecker();
        return dokKeys.isEmpty() && !documentsRightChecker.mayModifyCompLayout(dokKeys.toArray(new DokKeyObj[0]),
                isGlobalScope);
    }    

    protected List<DokKeyObj> getContextDocumentKeys(final ProKeyObj proKey, final List<KavKeyObj> kavKeys) {
        // A null key or null variant list yields an empty list.
        if (proKey == null || kavKeys == null) {
            return Collections.emptyList();
        }

        try {
            // An empty variant list falls back to the element's own variant.
            return dataProvider.getDocumentsOfElements(proKey.getProkeyi(), kavKeys.isEmpty() ? Arrays
                    .asList(new KavKeyObj(proKey.getProkavkeyi())) : kavKeys);
        } catch (ComoException e) {
            // Lookup failures surface unchecked.
            throw new ComoRuntimeException(e);
        }
    }

    protected Collection<DokKeyObj> getContextDocumentKeys(int baseDocKey, List<KavKeyObj> kavKeys) {
        // A non-positive base key or no variants yields an empty collection.
        if (baseDocKey <= 0 || kavKeys == null || kavKeys.isEmpty()) {
            return Collections.emptyList();
        }

        // One document key per variant, all with the same base key; duplicate variants collapse in
        // the set.
        return kavKeys.stream()
                .map((kavKey) -> new DokKeyObj(baseDocKey, kavKey.getKavkeyi()))
                .collect(Collectors.toSet());
    }    

    @Override
    public void setElementSplitSelection(List<KavKeyObj> elementSplitSelection) {
        this.elementSplitSelection = elementSplitSelection;
    }

    public void setModified(List<ProKeyObj> elementVariants) {
        // The raster fields of the given element variants are updated through the visitor, then
        // the model is marked dirty.
        layoutModel.accept(new RasterFieldModificator(elementVariants));
        setDirtyState(true);
    }

    public ProData getElement(ProKeyObj proKey) {
        LayoutElement element = layoutModel.getElement(proKey);
        // Returns null when the element is not in the layout model; otherwise an edited copy.
        return element != null ? element.createEditedProData() : null;
    }

    private ProData getElementData(ProKeyObj proKey) {
        ProData elementRow = null;
        // Load errors are logged and give null instead of an exception.
        try {
            elementRow = dataProvider.getElementData(proKey);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return elementRow;
    }

    public void resequenceRasterfields() {
      // The confirmation dialog is shown only when the resequencing feature is visible; otherwise
      // nothing happens.
      if (LagoFeature.RESEQUENCING.isVisible()) {
        LayoutInteractionDialogFactory.showConfirmResequenceDialog(this);
      }
    }    


}

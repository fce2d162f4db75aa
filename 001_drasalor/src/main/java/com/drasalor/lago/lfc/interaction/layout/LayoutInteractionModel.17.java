package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.controllers.RemoveSelectedDocumentsController;
import com.drasalor.lago.lfc.interaction.layout.dialogs.ConfirmBeforeApplyPageLayoutDialog;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.ModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

    private final Set<DokKeyObj> documents;
    final ILayoutInteractionModelDataProvider dataProvider;
    public LayoutModel layoutModel;
    public PrelayoutModel prelayoutModel;
    private final IPropertyDataFactory propDataFactory = IF.getPropertyDataFactory();
    public final LayoutInteractionModelBuilder modelBuilder;
    private AbstractPrelayoutSettings prelayoutSettings = null;
    private Map<Integer, DocumentPopulation> documentPopulationMap;
    private final Set<DokKeyObj> docPreviewQueue = new HashSet<>();
    public AssemblyInteractionModel activeAssemblyModel = null;
    private DokKeyObj disbandedVariantDokKeyObj = null;

    /**
     * Save user selection
     */
    private void saveUserSettings() {
        Map<String, String> settings = new HashMap<>();

        settings.put(LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION, String.valueOf(isActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION)));

        List<IMenuOption> selectedOptions = getSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS);
        // The option is stored only when exactly one is selected. With none or several, the key is
        // left out, and restore then leaves the toolbar option unchanged.
        if (1 == selectedOptions.size()) {
            settings.put(LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS, selectedOptions.get(0).getObjectId());
        }

        selectedOptions = getSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS);
        if (1 == selectedOptions.size()) {
            settings.put(LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS, selectedOptions.get(0).getObjectId());
        }

        settings.put("LayoutMode", String.valueOf(getLayoutMode()));

        settings.put(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY, String.valueOf(isActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY)));

        settings.put(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, String.valueOf(isActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY)));
        settings.put("CheckBoxDocumentStickerVisibility", String.valueOf(isMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxDocumentStickerVisibility")));
        settings.put("CheckBoxPageStickerVisibility", String.valueOf(isMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxPageStickerVisibility")));
        settings.put("CheckBoxRasterFieldStickerVisibility", String.valueOf(isMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxRasterFieldStickerVisibility")));
        // With no current table matrix, the id "RadioOptionNoTableMatrix" is stored instead.
        // restoreUserSettings checks for this id.
        settings.put(
            "TableMatrixRadioGroup",
            null != prelayoutModel.getCurrentTableMatrix() ? String.valueOf(prelayoutModel.getCurrentTableMatrix().getId()) : "RadioOptionNoTableMatrix"
        );
        settings.put("CheckBoxRasterFieldTableStickerVisibility", String.valueOf(isMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxRasterFieldTableStickerVisibility")));

        // The secondary view is saved only while its property exists in the model.
        IPopupPropertyData<String> propertyData = (IPopupPropertyData<String>) getPropertyData(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW);
        if (null != propertyData) {
            settings.put(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW.name(), propertyData.getValue());
        }

        dataProvider.setUserSettings(settings, UserConfigObjectNameEnum.WEB_LAYOUT, UserConfigNameEnum.USER_SETTINGS);
    }

    /**
     * Load user selection
     */
    public void restoreUserSettings() {
        // Every setting below is applied only when its key is present, so settings saved by an
        // older layout keep their current defaults.
        Map<String, String> settings = dataProvider.getUserSettings(UserConfigObjectNameEnum.WEB_LAYOUT, UserConfigNameEnum.USER_SETTINGS);

        // toolbar
        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION)) {
            setActionSelected("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION, Boolean.parseBoolean(settings.get(LayoutInteractionModelBuilder.ACTION_VARIANTS_DIRECTION)));
        }

        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS)) {
            setSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS, settings.get(LayoutInteractionModelBuilder.ACTION_MAX_HORIZONTAL_DOCUMENTS));
        }
        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS)) {
            setSelectedOptions("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS, settings.get(LayoutInteractionModelBuilder.ACTION_ADJUST_RASTER_FIELDS));
        }
        LayoutMode layoutMode = null;
        // An unknown stored name makes valueOf throw IllegalArgumentException. That error is
        // logged and the mode falls back to null, then RASTER. A stored mode that is not visible
        // falls back the same way.
        try {
            if (settings.containsKey("LayoutMode")) {
                layoutMode = LayoutMode.valueOf(settings.get("LayoutMode"));
                if (!layoutMode.isVisible()) {
                    layoutMode = null;
                }
            }
        } catch (IllegalArgumentException e) {
            Logger.APPLICATION.error(e);
            layoutMode = null;
        }
        // This is called even when nothing was restored. A null mode becomes RASTER, so a layout
        // mode is always set after a restore.
        setLayoutMode(layoutMode);
        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY)) {
            setActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY, Boolean.parseBoolean(settings.get(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY)));
        } else {
            // With no saved value, raster field visibility follows whether the current layout mode
            // allows raster fields. This reads getLayoutMode(), so it must stay after
            // setLayoutMode above.
            setActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY, isRasterFieldsAllowed(getLayoutMode()));
        }

        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY)) {
            setActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY, Boolean.parseBoolean(settings.get(LayoutInteractionModelBuilder.ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY)));
        }
        if (settings.containsKey(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW.name())) {
            IPopupPropertyData<String> propertyData = (IPopupPropertyData<String>) getPropertyData(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW);
            if (null != propertyData) {
                propertyData.setValue(settings.get(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW.name()));
            }
        }
        if (settings.containsKey(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY)) {
            setActionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, Boolean.parseBoolean(settings.get(LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY)));
        }
        if (settings.containsKey("CheckBoxDocumentStickerVisibility")) {
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxDocumentStickerVisibility", Boolean.parseBoolean(settings.get("CheckBoxDocumentStickerVisibility")));
        }
        if (settings.containsKey("CheckBoxRasterFieldStickerVisibility")) {
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxRasterFieldStickerVisibility", Boolean.parseBoolean(settings.get("CheckBoxRasterFieldStickerVisibility")));
        }
        if (settings.containsKey("CheckBoxPageStickerVisibility")) {
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxPageStickerVisibility", Boolean.parseBoolean(settings.get("CheckBoxPageStickerVisibility")));
        }
        // The stored matrix id is checked against the current descriptors. An id that is missing
        // or no longer known becomes "RadioOptionNoTableMatrix". changeTableMatrix runs in every
        // case, but the radio option is selected only when a value was stored.
        String tableMarixId = "RadioOptionNoTableMatrix";
        if (settings.containsKey("TableMatrixRadioGroup")) {
            tableMarixId = settings.get("TableMatrixRadioGroup");
            Map<String, RasterFieldTableDescriptor> tableMatrixDescriptors = getRasterFieldTableMatrixDescriptors();
            tableMarixId = tableMatrixDescriptors.containsKey(tableMarixId) ? tableMarixId : "RadioOptionNoTableMatrix";
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, tableMarixId, true);
        }
        changeTableMatrix(tableMarixId);
        if (settings.containsKey("CheckBoxRasterFieldTableStickerVisibility")) {
            setMenuOptionSelected("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "CheckBoxRasterFieldTableStickerVisibility", Boolean.parseBoolean(settings.get("CheckBoxRasterFieldTableStickerVisibility")));
        }
    }

    /**
     * Performs the group action that belongs to the given layout mode; defaults to RASTER when null.
     */
    public void setLayoutMode(LayoutMode layoutMode) {
        // A null mode means RASTER. Each mode maps to one group action in "VisibilityActionGroup".
        // A failing action is logged and rethrown unchecked.
        if (null == layoutMode) {
            layoutMode = LayoutMode.RASTER;
        }
        try {
            switch (layoutMode) {
                case RASTER:
                    performGroupAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_PAGE_LAYOUT_MODE);
                    break;
                case ASSIGNMENT:
                    performGroupAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_ASSIGNMENT_MODE);
                    break;
                case LAYOUT:
                    performGroupAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_LAYOUT_MODE);
                    break;
                case DATA_EDIT:
                    performGroupAction("VisibilityActionGroup", LayoutInteractionModelBuilder.ACTION_DATA_EDIT_MODE);
                    break;
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    @Override
    public LayoutInteractionModelBuilder getModelBuilder() {
        return modelBuilder;
    }

    @Override
    public DocumentPopulation getDocumentPopulation(int dokKey) {
        // This creates a population lazily on first access and caches it per document key. It uses
        // the layout model and raster field number current at that time. Later calls return the
        // cached instance until addDocumentPopulation replaces it.
        if (!documentPopulationMap.containsKey(dokKey)) {
            DocumentPopulation documentPopulation = new DocumentPopulation(layoutModel, prelayoutSettings.getPageElementRasterFieldNumber());
            documentPopulation.setDocument(dokKey);
            documentPopulationMap.put(dokKey, documentPopulation);
        }
        return documentPopulationMap.get(dokKey);
    }

    @Override
    public void addDocumentPopulation(int dokKey, DocumentPopulation documentPopulation) {
        documentPopulationMap.put(dokKey, documentPopulation);
    }

    public synchronized void refreshHiresThumbnails(boolean applyPageLayout, boolean forceEleLayout){
        if(prelayoutSettings.isRefrshBeforePreviewGeneration()) {
            reload();
        }
        // When the page layout is applied, the refresh is handed to applyPageLayout through the
        // confirm action. Otherwise the refresh runs directly.
        if (applyPageLayout){
            applyPageLayout(forceEleLayout, ConfirmBeforeApplyPageLayoutDialog.ConfirmAction.APPLY_PAGE_LAYOUT_AND_REFRESH_HIRES_THUMBNAILS);
        } else {
            refreshHiresThumbnailsImpl();
        }
    }

    @Override
    public synchronized void refreshHiresThumbnailsImpl() {
        // Previews are requested only after the layout has been saved. If saving fails, nothing is
        // queued or submitted.
        if (saveLayout()) {
            List<DokKeyObj> documentsForPreview = new ArrayList<>(getSelectionContext().getFocusedDocumentKeys());
            // Focused keys are reduced to their base document keys, so a base document with
            // several focused variants is handled once. All of its editable variants are then
            // queued, not only the focused ones.
            Set<Integer> documentBaseKeys = documentsForPreview.stream().map( DokKeyObj::getDokkeyi ).collect(
                    Collectors.toSet());
            List<DokKeyObj> editableDocuments = new ArrayList<>();
            LayoutModel layoutModel = getLayoutModel();
            VariantInfoAccessor via = getVariantInfoAccessor();

            // collect every editable variant of each focused base document
            for( Integer dokBaseKey: documentBaseKeys){
                List<KavKeyObj> editableVariantsOfDocument = via.getEditableVariantsOfDocument(dokBaseKey, layoutModel);
                editableVariantsOfDocument.forEach( kavKey -> {
                    editableDocuments.add(new DokKeyObj(dokBaseKey, kavKey.getKavkeyi()));
                });
            }

            // Documents are queued before the job is submitted, so polling already sees them. They
            // stay queued if submitAutoJob throws.
            docPreviewQueue.addAll(editableDocuments);
            try {
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
                dataProvider.submitAutoJob(editableDocuments, true);

                // The status property is created only once, with an empty value. Polling removes
                // it again when the queue drains.
                if (null == getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS)) {
                    ITypedPropertyData<StringArrayTO> propertyData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS);
                    propertyData.setValue(new StringArrayTO());
                    addToGroup("MiscellaneousGroup", propertyData);
                }

            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
    }


    public synchronized void performHiresThumbnailPolling() {
        // The queue has drained and the status property is still present, so polling ends. The
        // property is removed and a reload is requested so the new previews are shown. If the
        // queue is empty but no status property exists, the else branch still asks the provider,
        // with an empty set.
        if (docPreviewQueue.isEmpty() && null != getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS)) {
            removeFromGroup("MiscellaneousGroup", getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS));
            setReloadNeeded(true);
        } else {
            try {
                List<String> finishedDocumentIds = new ArrayList<>();
                ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();

                // The provider gets a read-only view, so only this method removes entries from the
                // queue.
                List<DokKeyObj> finishedDocuments = dataProvider.checkAutoJobs(
                        Collections.unmodifiableSet(docPreviewQueue), layoutModel, prelayoutModel);

                List<PrelayoutSpread> spreads = prelayoutModel.getPLObjects(PrelayoutSpread.class);
                for (DokKeyObj dok : finishedDocuments) {
                    for (PrelayoutSpread prelayoutSpread : spreads) {
                        if (prelayoutSpread.getKey().getDocumentKey().equals(dok)) {
                            finishedDocumentIds.add(LayoutInteractionModelBuilder.getSpreadIdentifier(prelayoutSpread));
                        }
                    }
                }
                // Only documents reported as finished leave the queue. The rest are checked again
                // on the next poll.
                docPreviewQueue.removeAll(finishedDocuments);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
    }

    /**
     * This stops polling without requesting a reload, unlike a drained queue in
     * performHiresThumbnailPolling.
     */
    public void abortHiresThumbnailPolling() {
        docPreviewQueue.clear();
        if (null != getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS)) {
            removeFromGroup("MiscellaneousGroup", getPropertyData(LayoutInteractionPropertyId.ID_PREVIEW_JOB_STATUS));
        }
    }


    /**
     * This method reinitializes the current model instance, by reloading the current status from the server.
     * Opened documents remain in the opened state.
     */
    @Override
    public void reload() {
        // The active transaction is closed before any document is removed or reloaded.
        closeActiveTransaction();
        Set<Integer> docsToReload = new HashSet<>();
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        Set<DokKeyObj> dokKeys = getDocuments();
        LayoutModel layoutModel = getLayoutModel();
        PrelayoutModel prelayoutModel = getPrelayoutModel();
        List<DokKeyObj> dirtyDocumentKeys = getDirtyDocuments();
        // Dirty documents take precedence over a disbanded variant. Only when neither exists is
        // the model cleared for all documents.
        if (!dirtyDocumentKeys.isEmpty()) {
            RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);
            resolver.removeDocuments(dirtyDocumentKeys);
            docsToReload.addAll(dirtyDocumentKeys.stream().map( DokKeyObj::getDokkeyi ).collect(Collectors.toSet()));
        } else if(disbandedVariantDokKeyObj != null) {
            RemoveSelectedDocumentsController resolver = new RemoveSelectedDocumentsController(this);
            resolver.removeDocuments(List.of(disbandedVariantDokKeyObj));
            docsToReload.add(disbandedVariantDokKeyObj.getDokkeyi());
        } else {
            Set<Integer> baseKeysToLoad = documents.stream().map( DokKeyObj::getDokkeyi ).collect(Collectors.toSet());
            docsToReload.addAll(baseKeysToLoad);
            this.layoutModel.clear();
        }
        // Whichever branch ran, the base keys of all open documents are reloaded and the layout
        // model is cleared. This keeps opened documents open.
        Set<Integer> baseKeysToLoad = dokKeys.stream().map( DokKeyObj::getDokkeyi ).collect(Collectors.toSet());
        docsToReload.addAll(baseKeysToLoad);
        layoutModel.clear();
        // Caches are evicted before loading so that the load reads fresh data.
        dataProvider.evictCaches();
        prelayoutModel.getMediaProvider().clear();
        prelayoutModel.getTokenResultCache().clear();
        prelayoutModel.getScriptResultCache().clear();
        // Loading is skipped when no document is open. refreshModel still runs, showing the
        // cleared model.
        if (!baseKeysToLoad.isEmpty()) {
            try {
                List<DataSet> dataSets = dataProvider.loadLayout(false, false,
                        baseKeysToLoad.toArray(Integer[]::new));

                ModelPopulator populator = new DefaultModelPopulator(layoutModel);
                populator.add(dataSets);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }
        refreshModel();
    }

    @Override
    public List<PropertiesGroup> getGroups(String parentGroupId) {
        // While an assembly model is active, the assembly view shows that model's top-level
        // groups.
        if (("AssemblyViewGroup".equals(parentGroupId)) && (activeAssemblyModel != null)) {
            return activeAssemblyModel.getGroups(null);
        } else {
            return super.getGroups(parentGroupId);
        }
    }

    @Override
    public List<IPropertyId> getProperties(String groupId) {
        // A group is served by the active assembly model whenever that model knows the group id.
        // Otherwise this model serves it.
        if ((activeAssemblyModel != null) && (activeAssemblyModel.getGroup(groupId) != null)) {
            return activeAssemblyModel.getProperties(groupId);
        } else {
            return super.getProperties(groupId);
        }
    }

}

package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.eventlog.OpenDocumentPrelayoutLogEntry;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.ModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutDocumentLockState;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.interaction.PEModelIntitializationParametersTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * View model behind the layout and prelayout views. It keeps the keys of the loaded documents, the
 * head variants of each document, and the link between the layout model, the prelayout model and
 * the document locks.
 */
public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

    /**
     * Keys of all documents, loaded in this model.
     */
    private final Set<DokKeyObj> documents;

    /**
     * {@link KatKeyObj} used to look up the default variant.
     */
    private final KatKeyObj catalogKey;

    /**
     * Provides the data for this model.
     */
    final ILayoutInteractionModelDataProvider dataProvider;

    public LayoutModel layoutModel;

    public PrelayoutModel prelayoutModel;

    private LayoutInteractionModelListener modelListener;

    private AbstractPrelayoutSettings prelayoutSettings = null;

    private VariantInfoAccessor variantInfoAccessor;

    private final boolean checkForOpenJobs;

    private IAssemblyDataSupplier assemblyDataSupplier;

    protected final Map<DokKeyObj, List<KavKeyObj>> headVariants;

    /**
     * Unlocks the given documents in the database and shows an error dialog if not every document could be
     * unlocked.
     *
     * @param documentsToUnlock
     *            The keys of the documents to unlock.
     * @param isSilent
     *            Indicates, whether the model refresh should be skipped.
     *
     */
    @Override
    public void unlockDocumentsImpl(List<DokKeyObj> documentsToUnlock, boolean isSilent) {
        IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
        // An empty list does nothing: no unlock call and no refresh.
        if (!documentsToUnlock.isEmpty()) {
            PrelayoutDocumentLockState documentLockState = prelayoutModel.getDocumentLockState();
            try {
                boolean isSucceeded = documentLockState.unlockDocuments(dataProvider, documentsToUnlock);
                // A partial unlock only shows a warning. The refresh below still runs.
                if (!isSucceeded) {
                    ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
                    String message = dataProvider.getResourceText(PreLayoutViewResId.Warning_NotEveryDocumentUnlocked);
                    assemblyDataSupplier.showErrorDialog(message);
                }
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                // A ComoException is logged and rethrown unchecked, so the refresh is skipped.
                throw new ComoRuntimeException(e);
            }
            if (!isSilent) {
                refreshModel();
            }
        }
    }

    /**
     * Gives all loaded documents of the given variant.
     *
     * @param kavKey
     *            {@link KavKeyObj}
     * @return A List with all loaded documents of this variant
     */
    private List<DokKeyObj> getDocumentVariants(KavKeyObj kavKey) {
        // Collects document keys from the layout model whose variant key equals the given one. The
        // result is empty when none match.
        List<DokKeyObj> documentList = new ArrayList<DokKeyObj>();

        List<DokKeyObj> allDocuments = layoutModel.getDocuments();

        for (DokKeyObj dokKeyObj : allDocuments) {
            if (dokKeyObj.getDokkavkeyi() == kavKey.getKavkeyi()) {
                documentList.add(dokKeyObj);
            }
        }
        return documentList;
    }

    @Override
    public LayoutInteractionModelListener getModelListener() {
        return modelListener;
    }

    protected boolean isInitializationToObject(Object initializationObject) {
        SafeGuard.notNull(initializationObject);
        return initializationObject instanceof PEModelIntitializationParametersTO
                || initializationObject instanceof LayoutModelIntitializationParametersTO;
    }

    @Override
    public void resetInitializationObject(Object initializationObject) {
        // Only PEModelIntitializationParametersTO and LayoutModelIntitializationParametersTO are
        // accepted. Any other type fails before the model is touched.
        if(!isInitializationToObject(initializationObject)) {
            throw new ComoRuntimeException("Unsopported initialization object type, PEModelIntitializationParametersTO or LayoutModelIntitializationParametersTO expected.");
        }
        // Any open transaction is closed before the document set is rebuilt.
        closeActiveTransaction();

        IPropertyData<?> propertyData = getPropertyData(LayoutInteractionPropertyId.ID_DOCUMENT_LIST_RELOAD_NEEDED);
        // The reload flag property may be absent. In that case there is nothing to remove.
        if (propertyData != null) {
            removeFromGroup("MiscellaneousGroup", propertyData);
        }
        LayoutModelIntitializationParametersTO parametersTO = getLayoutModelInitializationParameters(initializationObject);
        // We don't want retain anything from the previous model,
        // so create new model initialization parameters.
        LayoutModelIntitializationParametersTO valuesToInitTO = new LayoutModelIntitializationParametersTO();

        // For each base document, exactly one variant is shown and all of its variants are
        // candidates for locking. Example: document 12 has variants {1,2,3} and the visible
        // variants are {2,5}; variant 2 is displayed and 1, 2 and 3 become editable candidates. If
        // none of the document's variants is visible, the data provider's first head variant is
        // shown.
        Set<KavKeyObj> kavsToDisplay = new HashSet<KavKeyObj>();
        Set<KavKeyObj> kavsToSetEditable = new HashSet<KavKeyObj>();
        Collection<KavKeyObj> visibleVariants = parametersTO.getVisibleVariants();
        for (Integer documentBaseKey : parametersTO.getDokBaseKeys()) {
            // On a data error this is an empty set. In that case nothing is marked editable, and
            // the head variant is looked up with an empty list.
            Set<KavKeyObj> documentVariants = getDocumentVariants(documentBaseKey.intValue());
            List<Integer> documentVariantsList = documentVariants.stream().map(KavKeyObj::getKavkeyi).distinct()
                    .toList();

            try {
                boolean containsVisibleVariant = false;
                // Set iteration order is unspecified, so when several variants of one document are
                // visible, any one of them may be chosen.
                for (KavKeyObj kavKey : documentVariants) {
                    if (visibleVariants.contains(kavKey)) {
                        kavsToDisplay.add(kavKey);
                        containsVisibleVariant = true;
                        break;
                    }
                }
                if (!containsVisibleVariant) {
                    KavKeyObj firstHeadVariant = dataProvider.getFirstDocumentHeadVariant(documentBaseKey,
                            documentVariantsList);
                    kavsToDisplay.add(firstHeadVariant);
                }
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
            // We 'll try to lock these variants!
            kavsToSetEditable.addAll(documentVariants);
        }

        valuesToInitTO.setDokBaseKeys(parametersTO.getDokBaseKeys());
        valuesToInitTO.setVisibleVariants(kavsToDisplay);
        valuesToInitTO.setEditableVariants(kavsToSetEditable);

        // Without auto-lock, documents are first loaded with no editable variants, so addDocuments
        // sets no locks. Only afterwards are the user's existing locks taken over. The order
        // matters: acquireOwnDocumentLocks only considers base keys that already have variants in
        // the layout model.
        if (!prelayoutSettings.isAutoLockDocuments()) {
            Collection<KavKeyObj> editableKavKeys = valuesToInitTO.getEditableVariants();
            if (!editableKavKeys.isEmpty()) {
                editableKavKeys.clear();
            }
            // Load all documents in prelayout, regardless of lock status
            addDocuments(valuesToInitTO.getDokBaseKeys().stream().collect(Collectors.toSet()),
                    valuesToInitTO.getVisibleVariants().stream().collect(Collectors.toSet()),
                    valuesToInitTO.getEditableVariants().stream().collect(Collectors.toSet()));
            Collection<Integer> documentBaseKeys = valuesToInitTO.getDokBaseKeys();
            List<KavKeyObj> editableVariants = variantInfoAccessor.getEditableVariants();
            // Immediately lock all documents for this user, in this prelayout
            acquireOwnDocumentLocks(documentBaseKeys, editableVariants);
        } else {
            // isDocumentUnlockNeeded adds the documents itself when it returns true. Adding them
            // again here is only done when it returned false, so each path loads the documents
            // exactly once.
            if (!isDocumentUnlockNeeded(valuesToInitTO.getDokBaseKeys(), valuesToInitTO.getVisibleVariants(), valuesToInitTO.getEditableVariants())) {
                addDocuments(valuesToInitTO.getDokBaseKeys().stream().collect(Collectors.toSet()),
                        valuesToInitTO.getVisibleVariants().stream().collect(Collectors.toSet()),
                        valuesToInitTO.getEditableVariants().stream().collect(Collectors.toSet()));
            }
        }

        refreshNavigationTreeData();

        // This property must exist. The result of getPropertyData is used without a null check.
        IPropertyData<Boolean> modelRebuildedPropertyData = (IPropertyData<Boolean>)
                getPropertyData(LayoutInteractionPropertyId.ID_MODEL_REBUILDED);
        modelRebuildedPropertyData.setValue(true);
    }

    protected LayoutModelIntitializationParametersTO getLayoutModelInitializationParameters(Object initializationObject) {

        LayoutModelIntitializationParametersTO parametersTO;// Get layout model initialization parameters
        // A null object yields empty parameters. Any type other than
        // PEModelIntitializationParametersTO is cast directly, so a wrong type raises
        // ClassCastException.
        if (initializationObject == null) {
            // No initialization object: start with empty parameters.
            parametersTO = new LayoutModelIntitializationParametersTO();
        } else if (initializationObject instanceof PEModelIntitializationParametersTO) {
           parametersTO = convertPEModelIntiParametersTO((PEModelIntitializationParametersTO) initializationObject);
        } else {
            parametersTO = (LayoutModelIntitializationParametersTO) initializationObject;
        }
        return parametersTO;
    }

    protected Set<KavKeyObj> getDocumentVariants(int docBaseKey) {
        // Base keys must be positive; zero is rejected too.
        SafeGuard.isTrue(docBaseKey > 0, "Given argument for parameter dokBaseKey is less then 0!");
        try {
            return dataProvider.getDocumentData(docBaseKey)
                    .stream()
                    .map(docData -> new KavKeyObj(docData.getDokkavkeyi()))
                    .collect(Collectors.toSet());
        } catch (ComoException ce) {
            // Only the message is logged and an empty set is returned, so callers cannot tell a
            // failure from a document without variants.
            Logger.APPLICATION.log(ce.getLocalizedMessage());
            return Collections.emptySet();
        }
    }

    private LayoutModelIntitializationParametersTO convertPEModelIntiParametersTO(PEModelIntitializationParametersTO parametersTO) {
        Set<Integer> dokBaseKeys = new HashSet<Integer>();
        Set<KavKeyObj> visibleVariants = new HashSet<KavKeyObj>();
        Set<KavKeyObj> editableVariants = new HashSet<KavKeyObj>();
        String[] parameterNames = parametersTO.getParameterNames();
        // Only the parameter named "documentMasterKeyVariantsArray" is acted on; all other names
        // are ignored.
        for (int i = 0; i < parameterNames.length; i++) {
            if ("documentMasterKeyVariantsArray".equals(parametersTO.getParameterNames()[i])) {
                KavKeyObj defaultVariant = dataProvider.getDefaultVariant(catalogKey);
                Set<KavKeyObj> variantSet = new HashSet<KavKeyObj>();
                if(null != defaultVariant && variantSet.contains(defaultVariant)) {
                    visibleVariants.add(defaultVariant);
                } else {
                    List<KavKeyObj> variantList = new ArrayList<KavKeyObj>(variantSet);
                    Collections.sort(variantList, DataSetComparator.createComparator(variantList.get(0), 0));
                    visibleVariants.add(variantList.get(0));
                }

                visibleVariants.addAll(variantSet);
                // We'll try to lock them
                editableVariants.addAll(variantSet);
            }
        }

        LayoutModelIntitializationParametersTO result = new LayoutModelIntitializationParametersTO();
        result.setDokBaseKeys(dokBaseKeys);
        result.setVisibleVariants(visibleVariants);
        result.setEditableVariants(editableVariants);

        return result;
    }

    @Override
    public void addDocuments(Collection<Integer> dokBaseKeys, Collection<KavKeyObj> visibleVariants,
            Collection<KavKeyObj> editableVariants) {
        // Copies every argument into a new set, because addDocumentsImpl calls retainAll on its
        // sets. The caller's collections therefore stay unchanged; callers of the Set overload
        // below get their sets trimmed.
        addDocuments(dokBaseKeys.stream().collect(Collectors.toSet()), visibleVariants.stream().collect(Collectors.toSet()), editableVariants.stream().collect(Collectors.toSet()));
    }

    public void addDocuments(Set<Integer> dokBaseKeys, Set<KavKeyObj> visibleVariants,
            Set<KavKeyObj> editableVariants) {
        try {
            // With invalid project variants an error is shown and nothing is loaded. documents
            // stays unchanged and no open-job check runs.
            if (!areProjectVariantsValid()) {
                IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
                assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.Error_changedProjectVariantsOpen);
                return;
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }

        List<DokKeyObj> addedDocumentKeys = addDocumentsImpl(dokBaseKeys, visibleVariants, editableVariants);
        // update the interaction model
        documents.addAll(addedDocumentKeys);

        checkForOpenJobs();

        refreshViewControlButtonStates();
    }

    /**
     * Checks, if documents of the given base keys, already loaded in the layout model, are locked by the current
     * user. If yes, these documents are marked as locked by the prelayout and the documents are added.
     *
     * @return true, if the documents were added here; false otherwise.
     */
    public boolean isDocumentUnlockNeeded(Collection<Integer> dokBaseKeys, Collection<KavKeyObj> visibleVariants,
            Collection<KavKeyObj> editableVariants) {
        // Only base keys whose variants are already in the layout model are checked. With a null
        // layout model, or none of them loaded, the result is false and nothing is added.
        Set<Integer> newDocKeys = new HashSet<>();

        // get all editable variants of current documents
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>(getVariantInfoAccessor().getEditableVariants());
        variants.addAll(editableVariants);

        // add all documents, which will be locked again afterwards
        for (Integer documentBaseKey : dokBaseKeys) {
            if (layoutModel != null) {
                List<DokKeyObj> dokKeys = layoutModel.getDocumentVariants(documentBaseKey);
                if (!dokKeys.isEmpty()) {
                    newDocKeys.add(documentBaseKey);
                }
            }
        }

        if (!newDocKeys.isEmpty()) {
            List<DvfKeyObj> documentsToUnlock = collectLockedDocumentsOfUser(newDocKeys, variants);
            // Mark the user's locked documents as locked by the prelayout
            if (!documentsToUnlock.isEmpty()) {
                try {
                    // Documents the user already locked are handed over to the prelayout before
                    // the documents are added.
                    getDocumentLockState().setLockedByPrelayout(documentsToUnlock);
                    addDocuments(dokBaseKeys.stream().collect(Collectors.toSet()), visibleVariants.stream().collect(Collectors.toSet()), editableVariants.stream().collect(Collectors.toSet()));
                    return true;
                } catch (ComoException e) {
                    Logger.APPLICATION.error(e);
                    throw new ComoRuntimeException(e);
                }
            }
        }
        return false;
    }

    public void acquireOwnDocumentLocks(Collection<Integer> dokBaseKeys, Collection<KavKeyObj> editableVariants) {
        Set<Integer> newDocKeys = new HashSet<>();

        // get all editable variants of current documents
        Set<KavKeyObj> variants = new HashSet<KavKeyObj>(getVariantInfoAccessor().getEditableVariants());
        variants.addAll(editableVariants);

        // add all documents, which will be locked again afterwards
        for (Integer documentBaseKey : dokBaseKeys) {
            // Unlike isDocumentUnlockNeeded, this expects layoutModel to be set.
            if (!layoutModel.getDocumentVariants(documentBaseKey).isEmpty()) {
                newDocKeys.add(documentBaseKey);
            }
        }

        try {
            PrelayoutDocumentLockState prelayoutDocumentLockState = getDocumentLockState();
            List<DvfKeyObj> lockedDocumentsOfuser = collectLockedDocumentsOfUser(newDocKeys, variants);
            // In pick-up mode the user's locks are still looked up but are not marked as locked by
            // the prelayout.
            if(!isPickUpMode()) {
                prelayoutDocumentLockState.setLockedByPrelayout(lockedDocumentsOfuser);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new ComoRuntimeException(e);
        }
    }

    private List<DvfKeyObj> collectLockedDocumentsOfUser(Set<Integer> newDocKeys, Set<KavKeyObj> variants) {
        // One key per base key and variant. Example: 2 base keys and 3 variants give 6 keys. If
        // either set is empty, the array is empty.
        DokKeyObj[] dokKeysToCheck = new DokKeyObj[newDocKeys.size() * variants.size()];

        int i = 0;
        for (Integer baseKey : newDocKeys) {
            for (KavKeyObj variant : variants) {
                dokKeysToCheck[i] = new DokKeyObj(baseKey.intValue(), variant.getKavkeyi());
                i++;
            }
        }

        List<DvfKeyObj> documentsToUnlock = new ArrayList<DvfKeyObj>();
        DvfData[] lockedDocumentVariantFiles = dataProvider.getLockedDocumentVariantFiles(dokKeysToCheck);
        for (DvfData dvfData : lockedDocumentVariantFiles) {
            // The lock owner is matched to the current user ignoring case. Locks held by other
            // users are never returned.
            if (dvfData.getDvfbenc().equalsIgnoreCase(dataProvider.getUser())) {
                documentsToUnlock.add(dvfData.createKeyObj());
            }
        }
        return documentsToUnlock;
    }

    @Override
    public Set<DokKeyObj> getDocuments() {
        // Returns the field itself, not a copy, so changes made by callers change this model.
        return documents;
    }

    private List<DokKeyObj> addDocumentsImpl(Set<Integer> baseDokKeys, Set<KavKeyObj> visibleVariants,
            Set<KavKeyObj> variantsToSetEditable) {
        Logger.APPLICATION.trace("ADD DOCUMENTS - Loading documents: " + baseDokKeys);
        // Initialize
        List<DokKeyObj> addedKeys = new ArrayList<DokKeyObj>();
        VariantInfoAccessor variantInfoAccessor = getVariantInfoAccessor();
        LayoutModel layoutModel = getLayoutModel();
        ILayoutInteractionModelDataProvider dataProvider = getLayoutDataProvider();
        PrelayoutModel prelayoutModel = getPrelayoutModel();
        AbstractPrelayoutSettings settings = prelayoutModel.getSettings();
        List<KavKeyObj> accessibleVariants = variantInfoAccessor.getAccessibleVariants();
        // Initial retent, just to make sure the input is up to requirements
        visibleVariants.retainAll(accessibleVariants);
        variantsToSetEditable.retainAll(accessibleVariants);
        Set<KavKeyObj> kavsToDisplay = new HashSet<KavKeyObj>();
        kavsToDisplay.addAll(visibleVariants);

        // VISIBILITY OF VARIANTS
        List<KavKeyObj> currentVisibleVariants = variantInfoAccessor.getVisibleVariants();
        // Compares sizes only. Example: 3 variants to display while 2 are visible gives true;
        // showing 2 different variants while 2 are visible gives false.
        boolean isRefreshNeeded = kavsToDisplay.size() > currentVisibleVariants.size();
        setVisibility(new ArrayList<KavKeyObj>(kavsToDisplay), true);

        // BASE DOCUMENTS
        if (!baseDokKeys.isEmpty()) {

            ModelPopulator populator = new DefaultModelPopulator(layoutModel);
            List<DataSet> dataSets = new ArrayList<>();
            List<OpenDocumentPrelayoutLogEntry> logEntries = new ArrayList<OpenDocumentPrelayoutLogEntry>();
            Set<DokKeyObj> alreadyOpenedDocumentKeys = this.getDocuments();
            // The layout is reloaded for the union of the already open and the new base documents.
            // Example: open {10,11}, new {11,12} loads {10,11,12}. As a result, addedKeys also
            // holds variants of documents that were already open.
            List<Integer> baseKeys = alreadyOpenedDocumentKeys.stream().map(DokKeyObj::getDokkeyi)
                    .distinct()
                    .collect(Collectors.toList());
            Set<Integer> baseDocumentKeys = new HashSet<Integer>();
            baseDocumentKeys.addAll(baseKeys);
            baseDocumentKeys.addAll(baseDokKeys);

            try {
                List<DataSet> layoutData = dataProvider.loadLayout(false, false, baseDocumentKeys.toArray(Integer[]::new));
                dataSets.addAll(layoutData);

                for (Integer documentBaseKey : baseDocumentKeys) {
                    // headVariants is refreshed for every variant of every reloaded document. A
                    // failed lookup is logged and skipped, leaving the earlier entry for that key
                    // in place.
                    List<DokData> existingDocumentData = dataProvider.getDocumentData(documentBaseKey.intValue());
                    existingDocumentData.forEach(dokData -> {
                        try {
                            List<KavKeyObj> equiVariantKeys = dataProvider.getEquivalentVariants(dokData.createKeyObj());
                            headVariants.put(dokData.createKeyObj(),equiVariantKeys);
                        } catch (ComoException ce) {
                            Logger.APPLICATION.error(ce);
                        }
                    });
                }
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }

            try {
                populator.add(dataSets);
            } catch (ComoException ce) {
                Logger.APPLICATION.error(ce);
                throw new ComoRuntimeException(ce);
            }
            // The keys are taken from the layout model after populating, so they reflect what was
            // actually loaded.
            baseDocumentKeys.stream()
                    .map(layoutModel::getDocumentVariants).forEach(addedKeys::addAll);

            logEntries.forEach(logEntry -> {
                try {
                    logEntry.setEndTime(dataProvider.getCurrentDate());
                    dataProvider.logEvent(logEntry);
                } catch (ComoException ce) {
                    Logger.APPLICATION.error(ce);
                    throw new ComoRuntimeException(ce);
                }
            });

            // The prelayout is only rebuilt when something was loaded and the feature is visible.
            if (!addedKeys.isEmpty() && LagoFeature.LAYOUTPLANNINGWITHALLVARIANTS.isVisible()) {
                prelayoutModel.rebuild();
            }

            isRefreshNeeded = true;
            Set<Integer> elementBaseKeys = new HashSet<Integer>();
            // Media assignments are requested for the element base keys of all loaded documents.
            // The image mode follows whether raster field details are shown.
            for (DokKeyObj dokKey : addedKeys) {
                for (ProKeyObj proKey : layoutModel.getElements(dokKey)) {
                    elementBaseKeys.add(proKey.getProkeyi());
                }
            }
            try {
                dataProvider.getElementMediaAssignments(getMediaAssignmentModelDataProvider(), elementBaseKeys,
                        isRasterFieldsDetailsVisible() ? MediaProvider.ImageMode.COMPONENTS : MediaProvider.ImageMode.ARTICLES);
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new ComoRuntimeException(e);
            }
        }

        // LOCKING
        Set<KavKeyObj> kavsToLock = new HashSet<KavKeyObj>();
        kavsToLock.addAll(variantsToSetEditable);
        if (settings.isAutoLockDocuments()) {
            kavsToLock.addAll(variantsToSetEditable);
        }
        if (!kavsToLock.isEmpty()) {
            Logger.APPLICATION.trace("ADD DOCUMENTS - Setting locks: " + kavsToLock);
            // Only the variants that setEditability reports as locked and editable are marked
            // editable in the accessor.
            List<KavKeyObj> lockedAndEditableVariantKeys = setEditability(variantsToSetEditable, true);
            variantInfoAccessor.setAllEditable(lockedAndEditableVariantKeys, true);
            isRefreshNeeded = true;
        }
        // Updates
        if (isRefreshNeeded) {
            Logger.APPLICATION.trace("ADD DOCUMENTS - Refreshing model!");
            refreshModel();
            refreshVariantAndPlanningView(true, true, true);
            // Only the requested base documents are preselected, not the ones that were already
            // open.
            preselectAllDocuments(baseDokKeys);
        }
        showCompressionStatistics();
        updateCompressionStatistics();
        // Return
        return addedKeys;
    }

    @Override
    public void checkForOpenJobs() {
        // Only done when enabled. With no loaded documents, the flag is set to false without a
        // query.
        if (checkForOpenJobs) {
            boolean userHasOpenJobs = false;
            if (!documents.isEmpty()) {
                userHasOpenJobs = dataProvider.isUserHasOpenJobsForDocuments(documents);
            }
            ((IPropertyData<Boolean>) getPropertyData(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS))
                    .setValue(Boolean.valueOf(userHasOpenJobs));
        }
    }

}
